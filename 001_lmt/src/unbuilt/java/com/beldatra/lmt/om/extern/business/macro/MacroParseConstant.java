package com.beldatra.lmt.om.extern.business.macro;

/**
 *定义宏解析器需要定义的常量
 */

public final class MacroParseConstant {

	/**
	 * 宏的类型(普通宏或者双机宏)。
	 */
	public static final String CONFIG_MACRO_TYPE = "CONFIG_MACRO_TYPE";
	
	/**
	 * 设置宏类型为普通宏(DEFINE_MACRO_TYPE_NORMAL)
	 */
	public static final String DEFINE_MACRO_TYPE_NORMAL = "";
	
	/**
	 * 设置宏类型为双机宏(DEFINE_MACRO_TYPE_REDUNDANCE)
	 */
	public static final String DEFINE_MACRO_TYPE_REDUNDANCE = "_redundance";
	
	/**
	 * 标识客户端相对安装目录的宏路径标识	
	 */
	public static final String CONFIG_MACRO_DIR = "CONFIG_MACRO_DIR";
	
	/**
	 * 标识客户端是否需要读入宏的索引文件	
	 */
	public static final String CONFIG_READ_INDEX_FILE = "CONFIG_READ_INDEX_FILE";
	
	/**
	 * 版本目录标识
	 */
	public static final String STR_VERSION_DIR = "STR_VERSION_DIR";
	
	/**
	 * 配置是否需要解密宏的键值串
	 */
	public static final String CONFIG_MARCO_ENCRYPTED = "CONFIG_MARCO_ENCRYPTED";
	
	/**
	 * 配置是否沿用LMT 宏目录的大小写敏感
	 */
	public static final String CONFIG_CASE_SENSITIVE = "CONFIG_CASE_SENSITIVE";
	
	/**
	 * 是否支持轻边类公共参数
	 */
	public static final String CONFIG_COMMPARAM_SUPPORT = "CONFIG_COMMPARAM_SUPPORT";
	
	/**
	 * 轻边类公共参数是否需要装入宏模板
	 * 如果不需要装入宏模板，则在命令框面板还需要生成轻边类的公共参数
	 */
	public static final String CONFIG_COMMPARAM_IN_MARCO = "CONFIG_COMMPARAM_IN_MARCO";
	
	/**
	 * 配置隐藏指定的指令参数
	 */
	public final static String CONFIG_HIDEPARALIST = "CONFIG_HIDEPARALIST";
	
	/**
	 * 配置隐藏指定的指令
	 */
	public final static String CONFIG_HIDECMDLIST = "CONFIG_HIDECMDLIST";
	
	/**
	 * 配置需要处理的产品名。需要定义成与 Mappingconfig.xml 中的 Product name 属性相对应的名字。
	 */
	public static final String CONFIG_PRODUCTNAME = "CONFIG_PRODUCTNAME";
	
	/**
	 * 配置宏的多存放目录的属性
	 * 
	 * <pre>
	 * 		多存放目录的属性(MOC_CONFIG)为一串键值串，属性键值使用逗号分隔，键值分别为:
	 *      1. attr：属性名，用于区分何种属性的目录，如：SDH,ADSL,也可存放其它部件宏；
	 *      2. onlineDir：多目录宏在线的存放目录名，为空则使用缺省目录:$INP_DEST_MOC$
	 *      3. clientDir: 多目录宏在本地的存放目录名，相对于Client的相对目录;
	 *      4. clientBak：多目录宏生成的备份目录，相对于某一指定目录。为空为不生成备份；
	 *      5. moid：对应 MOC_CONFIG中的MMLProduct.cfg配置的Mapping moid;
	 * </pre>
	 */
	public final static String CONFIG_MOC_CONFIG = "CONFIG_MOC_CONFIG";


}
