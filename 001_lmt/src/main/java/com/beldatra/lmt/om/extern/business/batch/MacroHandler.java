package com.beldatra.lmt.om.extern.business.batch;

import java.util.Map;

/**
 * 宏文件的处理接口类
 */
public interface MacroHandler
{
    /**
     * 根据宏路径获取宏文件的相关配置<br>
     * 返回值的MAP中的Key值定义在MacroConstant.java中
     * @param path 宏文件路径
     * @return 宏文件的相关属性值
     *         格式为:<宏文件属性名,属性值>
     */
    Map<String, Object> getMacroRelateCfg(String path);

}
