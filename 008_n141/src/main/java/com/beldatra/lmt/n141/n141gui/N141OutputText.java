package com.beldatra.lmt.n141.n141gui;

/** 
 * @类型名 com.beldatra.lmt.n141.n141gui.N141OutputText
 * 测试输出窗口，与UMTS 141的输出窗口相同
 */
public class N141OutputText extends com.beldatra.lmt.umts141.n141gui.N141OutputText {
}
