package com.beldatra.lmt.trace.ctrl;

/**
 * 消息解析器  处理 查找下一个 接口 
 */

public  interface TraceOKListener 
{
     /**
     * 查找报文内容
     * @param str  内容
     * @param matchCase 是否分大小写
     * @param wholeWord 整个单词
     * @param findNextForward 往前面查找
     * @return boolean   是否找到，查找失败 return false 提示用户
     */
    boolean searchContent(String str, boolean matchCase , boolean wholeWord,boolean findNextForward);
   
}
