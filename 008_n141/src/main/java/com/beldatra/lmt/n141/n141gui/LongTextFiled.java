package com.beldatra.lmt.n141.n141gui;

/** 
 * @類型名 com.beldatra.lmt.n141.n141gui.LongTextFiled
 * 长整数输入框，与UMTS 141的相同
 */
class LongTextFiled extends com.beldatra.lmt.umts141.n141gui.LongTextFiled {
}
