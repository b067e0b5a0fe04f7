/*
 * Holds the shared constant values of the tool. These include message and assertion IDs, command
 * codes, byte offsets into binary message buffers, request paths and header templates for
 * hand-built HTTP requests, status and task codes, and display strings. Nearly every member is a
 * static final value read directly by other code. The only state is two non-final static fields,
 * the metrology tag and a font, each reached through a static getter and setter. initFont writes a
 * given font into the Swing UIManager defaults under a fixed list of component keys, and the
 * private constructor leaves only static use.
 */
package com.beldatra.lmt.util.data;

import java.awt.Font;
import java.util.Arrays;
import java.util.List;

import javax.swing.UIManager;

/**
 * 程序配置常量类.<br>
 * 用于存放有关本程序的配置信息的常量.
 * 
 */
public final class Constants
{
    public static final int FLAG_ONLYSAVE = 10;
    public static final int MAX_OFFLINE_SCAN_DSP = 126;
    public static final int FLAG_LINE = 2;
    
    public static final int AXISINDEX_LEFT = 0;
    
    // 断言ID标识码：用于消息确认
    // _socket_traceData监测界面实时刷新
    public static final int DBG_RPM_FFT_MONITOR = 0x0000507B;
    
    // 进入gsm online scan信令监测界面,开始一次或连续监测
    public static final int DBG_RPM_GSM_ONLINE_SCAN_MONITOR = 0x00001389;
    
    // 进入gsm off online scan信令监测界面,开始一次或连续监测
    public static final int DBG_RPM_GSM_OFFLINE_SCAN_MONITOR = 0x00001389 + 1;
    
    // 进入RPM GUL离线扫描
    public static final int DBG_RPM_OFFLINE_SCAN_MONITOR = 0x0000C350;
    
    // 进入monitorMMSChange
    public static final int DBG_RPM_GSM_CODEC_MODE_TEST = 0x00001389 + 2;
    
    // 板级RTWP断言ID
    public static final int DBG_BOARD_RTWP = 0x000003EB;
    
    // 模块名称:n141
    public static final String MODULE_N141 = "n141";
    
    // 模块名称:gsmn141
    public static final String MODULE_GSMN141 = "gsmn141";
    
    // 模块名称:umtsn141
    public static final String MODULE_UMTSN141 = "umtsn141";
    
    // 下载bin plus文件浏览器请求
    public static final String N141_HTTP_BIN_REQ = "POST /api/bin/141binpass";
    
    // 免密码登陆下载bin plus文件浏览器请求
    public static final String N141_HTTP_BIN_REQ_NO_SEC = "POST /api/nosec/141binpass";
    
    // 主流程中使用监测界面回显信息展现方式的消息ID
    public static final List<Integer> showRptTimeList = Arrays.asList(0x00000301,
        0x00000302,
        0x00000305,
        0x000003E8,
        0x000003E9,
        0x000003EA,
        0x000003EB,
        0x000003EC,
        0x000003ED,
        0x00000403,
        0x000007D4,
        0x00000D02,
        0x00000D0A,
        0x000007DB,
        0x00001101,
        0x00004E21,
        0x00004E27,
        0x00004E2B,
        0x00004E32,
        0x00004E36,
        0x000050DD,
        0x000050DE,
        0x00004E2D,
        0x00004E35,
        0x00004617);
    
    // 如果在mmf文件头包含此字符串，则mmf文件分解时特殊处理
    public static final String MMF_FILE_HEAD_SPECIAL_TAG = "<M2000>";
    
    // 代理模式和非代理模式时141请求URL路径
    public static final String N141_HTTP_URL_API = "/api/bin/141applet?cmdcode=5136,29764";
    
    // 代理模式lte141请求URL路径
    public static final String LTE141_HTTP_URL_API = "/api/bin/141applet?cmdcode=5136,29764&_sid=";
    
    // 代理模式umts141请求URL路径
    public static final String UMTS141_HTTP_URL_API = "/api/bin/141appletumts?cmdcode=5136,29764&_sid=";
    
    public static final String IFTS_UNSUPPORTED_EXPLAIN_MSG = "WebLMT_IFTS_UNSUPPORTED_EXPLAIN_MSG";
    
    /**
     * The method token keeps its trailing space so a request line is built by plain concatenation:
     * HTTP_URL_GET_METHOD + "/path" + HTTP_HEADER gives "GET /path HTTP/1.1" followed by the
     * header lines.
     */
    public static final String HTTP_URL_GET_METHOD = "GET ";
    
    public static final String UNDER_LINE = "_";
    
    /**
     * A dot is a regex metacharacter, so String.split needs Pattern.quote(IP_POINT) to split on it
     * literally, while indexOf and replace already take it as plain text.
     */
    public static final String IP_POINT = ".";
    
    /**
     * Charset name in the form taken by String.getBytes(String) and Charset.forName; every Java
     * platform is required to support UTF-8.
     */
    public static final String CODING_STYLE = "UTF-8";
    
    /**
     * The header line has no CRLF of its own, so the session id and the line end must both follow
     * this prefix.
     */
    public static final String COOKIE_SID_STRING = "Cookie: _sid=";
    
    /**
     * 消息头字段位置
     */
    // 机框号
    public static final byte BYTE_RACK_OFFSET = 0;
    
    // 子框号
    public static final byte BYTE_SUBRACK_OFFSET = 4;
    
    // 槽位号
    public static final byte BYTE_SLOT_OFFSET = 8;
    
    // DBS编码
    public static final byte BYTE_MANAGERCN_OFFSET = 12;
    
    // DBS配置流水号
    public static final byte BYTE_MANAGERSRN_OFFSET = 16;
    
    // 端口
    public static final byte BYTE_PORTNO_OFFSET = 20;
    
    // 逻辑子单元地址
    public static final byte BYTE_DEVICEADD_OFFSET = 24;
    
    // 消息方向
    public static final byte BYTE_MSGDIRECT_OFFSET = 28;
    
    // 消息体长度
    public static final byte BYTE_BODYLEN_OFFSET = 32;
    
    /**
     * 单站验证交互机框号置为14。
     */
    public static final byte VECTOR = 14;
    
    public static final byte ZERO = 0;
    
    /**
     * Shared by every caller in the class loader and defaulting to MET, which matches neither
     * METROLOGY_ONE (IMP) nor METROLOGY_ZERO (EMT), so a comparison against those two sees neither
     * until setMetrology is called.
     */
    private static String metrology = "MET";
    
    /**
     * @return 返回加载超时配置文件,如果有配置的超时为IMP，其他MET
     */
    public static String getMetrology()
    {
        return metrology;
    }
    
    /**
     * @param metrology 给加载超时的配置文件复制
     */
    public static void setMetrology(String metrology)
    {
        // Nothing is checked: null or any other string is stored as is and returned by
        // getMetrology to all later callers.
        Constants.metrology = metrology;
    }
    
    /**
     * These tags are exact-case strings, so any text matched against them must use the same
     * spelling, including the Recive spelling of FEFRECIVE.
     */
    public static final String FEFSEND = "FEFSend";
    
    public static final String FEFRECIVE = "FEFRecive";// 直流输入开收信休表结果和交流直流输入开收信信息为信令监测FEF断言所用
    
    /**
     * Starts with a space and the protocol version and ends with "Host: " and no line break, so it
     * sits between the request path and the host name, leaving the host, its CRLF and the closing
     * blank line to be appended; for example HTTP_URL_POST_METHOD + MONITOR_HTTP_URL_API +
     * HTTP_HEADER + host.
     */
    public static final String HTTP_HEADER =
        " HTTP/1.1\r\nUser-Agent:Mozilla/5.0 (Windows; U; Windows NT 5.1; zh-CN; rv:1.9) Gecko/2008052906 Firefox/3.0\r\nAccept:text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8\r\nAccept-Language:zh-cn,zh;q=0.5\r\nAccept-Encoding:gzip,deflate\r\nAccept-Charset:gb2312,utf-8;q=0.7,*;q=0.7\r\nKeep-Alive:300\r\nConnection:keep-alive\r\nHost: ";
    
    public static final String HTTP_URL_POST_METHOD = "POST ";
    
    // 维护模块POST请求（访问代理MTS）
    public static final String MAINTENACE_HTTP_URL_API =
        "/api/bin/maintenanceapplet?cmdcode=5147,5144,5148,5136";
    
    // 代理模式和非代理模式时监测请求URL路径
    public static final String MONITOR_HTTP_URL_API =
        "/api/bin/monitorapplet?cmdcode=3556,3559,3560,37124,47427";
    
    /**
     * Same shape as HTTP_HEADER, with a leading space and a trailing "Host: ", but sends
     * Proxy-Connection instead of Connection and a shorter Accept list.
     */
    public static final String HTTP_HEADER_PROXY =
        " HTTP/1.1\r\nAccept: */*\r\nAccept-Encoding:gzip,deflate\r\nAccept-Charset:gb2312,utf-8;q=0.7,*;q=0.7\r\nKeep-Alive:300\r\nProxy-Connection: Keep-Alive\r\nUser-Agent:Java/1.1\r\nHost: ";
    
    /**
     * Prefix of the Digest Authorization header with no line end; the filled-in HTTP_HEADER_PROXY2
     * completes it and supplies the CRLF.
     */
    public static final String HTTP_HEADER_PROXY1 = "Authorization:Digest ";
    
    /**
     * Uses numbered {n} placeholders of the java.text.MessageFormat kind: {0} nonce, {1} uri, {2}
     * cnonce, {4} nc, {5} response and {6} username. Index 3 appears nowhere, so if MessageFormat
     * fills it, an argument in that slot is ignored, and the pattern has no single quotes for
     * MessageFormat to treat as quoting.
     */
    public static final String HTTP_HEADER_PROXY2 =
        "username=\"{6}\",realm=\"Proxy\",nonce=\"{0}\",uri=\"{1}\",cnonce=\"{2}\",nc={4},algorithm=MD5,response=\"{5}\",qop=\"auth\"\r\n";
    
    // 监测轮询请求（非代理模式）
    public static final String MONITOR_HTTP_URL_POLL_MML =
        "POST " + "/api/mml/exec";
    
    // 监测轮询请求（非代理模式）bin请求
    public static final String MONITOR_HTTP_URL_POLL_BIN =
        "POST " + "/api/bin/monitorbinpass";
    
    // 维护模块MTS 透传消息异常上报命令码
    public static final int CMDCODE_MTS_COMMRED_RESPONSE = 0x0000141B;
    
    // 维护模块消息透传上报命令码
    public static final int CMDCODE_MTS_TRANS_RESPONSE = 0x00001410;
    
    // 与实时工具应对标识｛EMT：非验证；IMP：验证
    public static final String METROLOGY_ONE = "IMP";
    
    // 与实时工具应对标识｛EMT：非验证；IMP：验证
    public static final String METROLOGY_ZERO = "EMT";
    
    public static final String METROLOGY_CABLELEN = "cableLen";
    
    public static final String METROLOGY_CABLELENFT = "cableLenFT";
    
   
    
    public static final int MAX_TEXT_COUNT = 2000;
    
    public static final short MSG_TYPE_BOARD = 0x0001;// 跟踪消息
    
    public static final short MSG_TYPE_BAM = 0x0002;// BAM消息
    
    public static final short STATUS_NORMAL = 0x0001;// 正常状态
    
    public static final short STATUS_STOP = 0x0002;// 停止状态
    
    public static final short STATUS_OVERFLOW = 0x0003;// 溢出状态
    
    public static final short STATUS_ERROR = 0x0004;// 创建消息文件失败
    
    public static final short STATUS_DELETE = 0x0005;// 当DELETE跟踪后，跟踪消息未返回的状态
    
    /**
     * -1 lies outside the 1 to 5 range of the other STATUS_ codes, so it cannot be mistaken for a
     * real status.
     */
    public static final short STATUS_INVALID = -1;// 无效的状态
    
    // GSM无线参数上报断言ID
    public static final int DBG_RPM_CELL_GENERAL_THRUPUT = 0x00001101;
    
    /**
     * 0x00000D02 is also an entry of showRptTimeList, as are the values of
     * DBG_RPM_CELL_GENERAL_THRUPUT, DBG_RPM_RRU_TEMP and DBG_BOARD_RTWP; the list holds literals,
     * so changing one of these constants leaves the list unchanged.
     */
    public static final int DBG_RPM_CELL_USERS_STATISTIC = 0x00000D02;
    
    // rrc温度上报断言ID
    public static final int DBG_RPM_RRU_TEMP = 0x00000302;
    
    // fdr温度上报断言ID
    public static final int DBG_RPM_FDR_TEMP = 0x00009101;
    
    // DBG_RPM_RRU_FFT上报断言ID
    public static final int DBG_RPM_RRU_FFT = 0x0000507B;
    
    // GUL离线扫描上报断言ID
    public static final int DBG_GUL_SCAN = 0x00005080;
    
    // DTP监测
    public static final int DBG_DTP_MONITOR = 0x000050DF;
    
    // RPM UL离线扫描上报断言ID
    public static final int DBG_RPM_UL_WIDEFREQ_SCAN = 0x00002000;
    
    // UPCH扫描
    public static final int DBG_RPM_UL_UPCH_SCAN = 0x00005079;
    
    /**
     * Task states run from -1 through 4 and only TASK_STATE_INIT is negative, so state >=
     * TASK_IN_PROGRESS separates tasks that have started from new ones.
     */
    public static final int TASK_STATE_INIT = -1;// 任务初始化状态
    
    public static final int TASK_IN_PROGRESS = 0;// 执行中
    
    public static final int TASK_SUCCESS = 1;// 成功
    
    public static final int TASK_FAIL = 2;// 失败
    
    public static final int TASK_STATE_STOP = 3;// 中止状态
    
    public static final int TASK_STATE_ABNORMAL_EXIT = 4;// 异常退出
    
    // CMPv2任务Cateronyid(空任务借用)：用于检测是否有结果上报
    public static final String CMPV2_CAT_STRING = "9999999999";
    
    // XML解析出错处理时，错误信息内容字符串长度
    public static final int CMPV2_XML_ERROR_LEN = 120;
    
    // 添加跟踪类CMPV2
    public static final short TRACE_CMPV2 = (short) 0xF10A;
    
    /**
     * The node type names differ in case ("Length" against the lower-case rest), so a
     * case-sensitive comparison must use each exactly as written.
     */
    public final static String NODETYPE_PARA = "para";
    
    public final static String NODETYPE_LENGTH = "Length";
    
    public final static String NODETYPE_SWITCH = "switch";
    
    public final static String NODETYPE_CASE = "case";
    
    public final static String NODETYPE_STRUCT = "struct";
    
    public final static String NODETYPE_REPEAT = "repeat";
    
    public static final String PHASE = "Phase Discrimination";
    
    public static final String FREQUENCY = "Frequency Discrimination";
    
    // GSM跟踪显示最大长度
    public static final short MAX_CONTENT_LENGTH = 20;
    
    // 请求类型
    // 跟踪监测业务通路
    public static final String TRACE_HTTP_URL =
        "/api/bin/traceapplet?cmdcode=259,266,270,271";
    
    // 跟踪上报命令码
    public static final int CMDCODE_TRACE_REPORT = 0x00000103;
    
    // 监测上报命令码
    public static final int CMDCODE_MONITOR_REPORT = 0x00000DE7;
    
    public static final int CMDCODE_TRACE_REPORT_F = 0x0000010F;
    
    // 跟踪状态上报命令码
    public static final int CMDCODE_TRACE_STATUS_REPORT = 0x0000010A;
    
    public static final int CMDCODE_TRACE_STATUS_REPORT_E = 0x0000010E;
    
    // 定义UMTS TRACE_HTTP_ACTION文件的个数
    public static final short TRACE_FILE_NUMBER = 3;
    
    // POST请求行回车换行
    public static final String TRACE_HTTP_CRLF = "\r\n\r\n";
    
    // 删除跟踪
    public static final String DELETE_TRACE = "del_trace";
    
    // 停止跟踪
    public static final String STOP_TRACE = "stop_trace";
    
    // 跟踪二进制上报命令码
    public static final String MONITOR_HTTP_URL_TRACE_BIN = "POST "
        + "/api/bin/trace";
    
    // 代理跟踪二进制上报命令码
    public static final String MONITOR_HTTP_URL_PROXY_TRACE_BIN = "POST "
        + "/api/bin/proxyTrace";
    
    /**
     * The (short) cast is required because 0xF107 is above Short.MAX_VALUE, which makes the stored
     * value negative; a field read from a buffer as an unsigned int must be narrowed to short, or
     * this value masked with HEX_FOUR, before the two can be compared.
     */
    public static final short PROXY_PNP_TRACETYPE = (short) 0xF107;
    
    // 删除监测
    public static final String DELETE_MONITOR = "stop_monitor";
    
    // 监测二进制上报命令码
    public static final String MONITOR_HTTP_URL_MONITOR_BIN = "POST "
        + "/api/bin/monitor";
    
    /**
     * The file resource codes 0x0000 to 0x0013 are all distinct and leave no gaps, though the GSM,
     * UMTS and LTE pairs interleave (DLL_RES_GSM 8, TABLE_HEAD_GSM 9, DLL_RES_UMTS 0x0A, and so
     * on); the next unused value is 0x0014.
     */
    public static final short FILE_ERRORCODE = 0x0000;
    
    public static final short FILE_MESSAGE_NAME = 0x0001;
    
    public static final short FILE_MESSAGE_TYPE = 0x0002;
    
    public static final short FILE_DLL_RES = 0x0003;
    
    public static final short FILE_MESSAGE_DIRECTION = 0x0004;
    
    public static final short FILE_MESSAGE_COLOR = 0x0005;
    
    public static final short FILE_PID_RES = 0x0006;
    
    public static final short FILE_TABLE_HEAD = 0x0007;
    
    public static final short FILE_DLL_RES_GSM = 0x0008;
    
    public static final short FILE_DLL_RES_UMTS = 0x000A;
    
    public static final short FILE_DLL_RES_LTE = 0x000C;
    
    public static final short FILE_TABLE_HEAD_GSM = 0x0009;
    
    public static final short FILE_TABLE_HEAD_UMTS = 0x000B;
    
    public static final short FILE_TABLE_HEAD_LTE = 0x000D;
    
    public static final short FILE_MESSAGE_TYPES = 0x000E;
    
    public static final short FILE_TRACE_MSG_TYPES_COM = 0x000F;
    
    public static final short FILE_TRACE_MSG_TYPES_GSM = 0x0010;
    
    public static final short FILE_TRACE_MSG_TYPES_UMTS = 0x0011;
    
    public static final short FILE_TRACE_MSG_TYPES_LTE = 0x0012;
    
    public static final short FILE_TRACE_PID_UMTS = 0x0013;
    
    /**
     * String twin of INTERFERENCE_DETECT_VOID; 32767 is Short.MAX_VALUE, the largest value a
     * signed 16-bit field can hold.
     */
    public static final String INTERFERENCE_DETECT_VOID_STRING = "32767";
    
    public static final short INTERFERENCE_DETECT_VOID = 32767;
    
    /**
     * 65535 is the largest unsigned 16-bit value, kept here as a string, so it is matched against
     * text rather than numbers.
     */
    public static final String POSITION_INVALID_VALUE = "65535";
    
    public static final String INVALID_DISPLAY_STRING = "N/A";
    
    // 删除握手消息
    public static final String MONITOR_HTTP_URL_TRACE_HANDSHAKE = "POST "
        + "/api/bin/tracehandshake";
    
    // 代表数据颜色,如：0 灰色,1 深灰色（边框为0颜色）
    public static final String MSG_COLOR_OUT = "0";// 去消息输出
    
    /**
     * The color codes are one-character strings, "0" through "6" with no gaps, so they are
     * compared with equals rather than as ints or with ==.
     */
    public static final String MSG_COLOR_IN = "1";// 入消息输出
    
    public static final String MSG_COLOR_ALERT = "2";// 告警信息输出,
    
    public static final String MSG_COLOR_DEFAULT = "3";// 默认信息输出;
    
    public static final String MSG_COLOR_STD = "4";// 边框：亮绿色，表示标准信息
    
    public static final String MSG_COLOR_NOTSTD = "5";// 边框：亮灰色，表示非标准信息
    
    public static final String MSG_COLOR_TEXT = "6";// 边框：亮黄色，表示文本信息
    
    /**
     * View types are numbered 1 to 6, with TRC_INNER continuing the same sequence, so the next
     * free view type is 7.
     */
    public static final int TRC_VIEWTYPE_COMMON = 1;
    
    public static final int TRC_VIEWTYPE_TXT = 2;
    
    public static final int TRC_VIEWTYPE_NO_EXPLAIN = 3;
    
    public static final int TRC_VIEWTYPE_CDT = 4;// VBS
    
    public static final int TRC_VIEWTYPE_TXT_ONLY = 5;
    
    public static final int TRC_INNER = 6; // UMTS
    
    // 附件地址类型
    public static final int ADDRESSTYPR_IPV4 = 1;
    
    public static final int ADDRESSTYPR_MAC = 2;
    
    public static final int ADDRESSTYPR_IPV6 = 3;
    
    // 信令收发方向
    public static final int DIRECTION_RX = 0;
    
    public static final int DIRECTION_TX = 1;
    
    public static final int MSGTYPE_SIGNALING = 0x0C;// 信令子类型
    
    public static final String MSGSUBTYPE_REQUEST_UNICAST_TRANSMISSION =
        "REQUEST_UNICAST_TRANSMISSION";
    
    public static final String MSGSUBTYPE_GRANT_UNICAST_TRANSMISSION =
        "GRANT_UNICAST_TRANSMISSION";
    
    public static final String MSGSUBTYPE_CANCEL_UNICAST_TRANSMISSION =
        "CANCEL_UNICAST_TRANSMISSION";
    
    /**
     * The names pair with the ADDRESSTYPR_ codes in the same order: 1 is IPV4, 2 is MAC, 3 is
     * IPV6.
     */
    public static final String STR_ADDRESSTYPE_IPV4 = "IPV4";
    
    public static final String STR_ADDRESSTYPE_MAC = "MAC";
    
    public static final String STR_ADDRESSTYPE_IPV6 = "IPV6";
    
    public static final String MSGSUBTYPE_ACKNOWLEDGE_CANCEL_UNICAST_TRANSMISSION =
        "ACKNOWLEDGE_CANCEL_UNICAST_TRANSMISSION";
    
    public static final int NUM_ZERO = 0;
    
    /**
     * This Chinese label, unlike the ASCII values around it, needs a charset that covers it, such
     * as CODING_STYLE, whenever it is turned into bytes.
     */
    public static final String CHANNEL_STATE = "通道的处理状态";
    
    public static final int NUM_ONE = 1;
    
    public static final int NUM_TWO = 2;
    
    public static final int NUM_THREE = 3;
    
    public static final int NUM_TWENTY = 20;
    
    public static final int NUM_TWENTYONE = 21;
    
    public static final char ZERO_CHAR = '0';
    
    /**
     * Same text as STRING_SPECPARABODY; likewise RMESSAGE_NAME equals STRING_REALMESSAGEBODY, and
     * RECEIVE_NAME and SEND_NAME equal SRING_RECEIVED and STRING_SEND, so equals treats each pair
     * as one value.
     */
    public static final String DBATAINFO_NAME = "SpecParaBody";
    
    public static final String RECEIVE_NAME = "receive";
    
    public static final String SEND_NAME = "send";
    
    public static final String RMESSAGE_NAME = "RealMessageBody";
    
    /**
     * Masks for unsigned reads: b & HEX_TWO turns a byte of -1 into 255, and s & HEX_FOUR turns a
     * short of -1 into 65535.
     */
    public static final int HEX_TWO = 0xFF;
    
    public static final int HEX_FOUR = 0xFFFF;
    
    /**
     * As an int literal all 32 bits are set, so the value is -1: x & HEX_EIGHT returns x
     * unchanged, and widening it to long gives -1L rather than 4294967295.
     */
    public static final int HEX_EIGHT = 0xFFFFFFFF;
    
    public static final String NONE = "";
    
    // --------------------------PPPOE begin
    // 方向
    // ---------------------------------------------------------
    
    public static final short BYTE_USPROTOCOLTYPE_OFFSET = 1; /*
                                                               * 上下行标志(上行2,下行1, 默认上行)
                                                               */
    
    public static final String PPP_REVICER = "PPPRevicer";
    
    public static final String PPP_SENDER = "PPPSender";
    
    /**
     * The separator contains no regex metacharacters, so String.split with it splits on the
     * literal three characters.
     */
    public static final String DATA_NAME_DIVISION = "-_-";
    
    // --------------------------PPPOE end
    // 方向---------------------------------------------------------
    
    
    // 与后台Applet交互接口
    // 模块
    public static final String MODULE_MONITOR = "monitor";
    
    public static final String MODULE_MAINTENANCE = "maintenance";
    
    public static final String MODULE_TRACE = "trace";
    
    // 透传数据紧急ID
    public static final int TRANS_TASK_ID = 0xFFFFFF85;
    
    public static final String TRANS_MSG = "TransMsg";
    
    // 透传接口构造内容
    public static final String TRANS_INTERFACE_DATA = "Data";
    
    public static final String TRANS_INTERFACE_DATATYPE = "DataType";
    
    public static final String TRANS_INTERFACE_DATALEN = "DataLen";
    
    public static final String MAINTENANCE_INTERFACE_CMDTYPE = "CmdType";
    
    public static final String MAINTENANCE_INTERFACE_PARALEN = "ParaLen";
    
    // 维护接口位置
    public static final short MAINTENANCE_CMDTYPE_POSITION = 4;
    
    /**
     * CmdType starts at 4 and ParaLen at 6, so CmdType spans two bytes; in the pass-through layout
     * DataType (10) and DataLen (12) are two bytes each, with Data starting at 14.
     */
    public static final short MAINTENANCE_PARALEN_POSITION = 6;
    
    // 透传接口位置
    // 数据类型在缓冲区中的起始位置
    public static final short TRANS_INTERFACE_DATATYPE_POSITION = 10;
    
    // 数据长度在缓冲区中的起始位置
    public static final short TRANS_INTERFACE_DATALEN_POSITION = 12;
    
    // 数据在缓冲区中的起始位置
    public static final short TRANS_INTERFACE_DATA_POSITION = 14;
    
    // 任务ID在缓冲区中的起始位置
    public static final short COMM_INTERFACE_TASKID_POSITION = 8;
    
    // 串口命令字在缓冲区中的起始位置
    public static final short COMM_INTERFACE_SERIALCMD_POSITION = 9;
    
    // 串口命令相关
    // 作为公共接口传参时使用,因为共同的返回中会包含这两个项,为了减少分割过程时统一处理,则2个人为构造数据代替
    public static final String COMM_INTERFACE_TASKID = "TaskId";
    
    /**
     * Same text as SERIAL_INTERFACE_SERIALCMD, and COMM_INTERFACE_TASKID equals
     * SERIAL_INTERFACE_TASKID, so either name matches the same key.
     */
    public static final String COMM_INTERFACE_SERIALCMD = "SerialCmd";
    
    public static final byte CMDTYPE_OUTPUT = 0x03; // 配置输出
    
    // 命令ID
    public static final String SERIAL_INTERFACE_SERIALCMD = "SerialCmd";
    
    // 任务ID
    public static final String SERIAL_INTERFACE_TASKID = "TaskId";
    
    /**
     * 60 * 1024 = 61440 bytes, folded at compile time because both operands are constants.
     */
    public static final int MAX_MSG_LEN = 60 * 1024;
    
    /**
     * Built once when the class initializes; java.awt.Font does not check that the family is
     * installed, and an unknown family name falls back to the Dialog logical font.
     */
    public static final Font APPLET_FONT_CN = new Font("SimSun",
        Font.PLAIN,
        12);
    
    public static final Font APPLET_FONT_EN = new Font("Fixedsys",
        Font.PLAIN,
        12);
    
    /* 以下是计算的分配地址，引用messageFilter. */
    
    // 逻辑子单元地址
    public static final byte INT_MAMASINDEX_OFFSET = 0;
    
    // DRC号
    public static final byte BYTE_DRC_OFFSET = 4;
    
    // 目标MAC地址
    public static final byte ARRAY_MACDESMAC_OFFSET = 5;
    
    // 源MAC地址
    public static final byte ARRAY_MACSRCMAC_OFFSET = 13;
    
    // VLAN类型
    public static final byte SHORT_MACVLANTYPE_OFFSET = 21;
    
    // VLAN优先级
    public static final byte BYTE_MACVLANPRIO_OFFSET = 23;
    
    // VLAN ID
    public static final byte SHORT_MACVLANID_OFFSET = 24;
    
    // 上层协议类型
    public static final byte SHORT_MACVLANPROTTYPE_OFFSET = 26;
    
    // 端口号
    public static final byte SHORT_PORTDOT_OFFSET = 28;
    
    // 接收消息
    public static final String SRING_RECEIVED = "receive";
    
    public static final String STRING_SEND = "send";
    
    /**
     * The link id is a short at 0x0C, and the next field starts at 0x0E, giving it two bytes.
     * After it, the direction, HDLC address, frame type, N(R), N(S) and P/F fields each take one
     * byte, from 0x0E to 0x13.
     */
    public static final short BYTE_LINKID_OFFSET = 0x0c;
    
    // 数据帧方向（收/发）
    public static final byte BYTE_DIRECTION_OFFSET = 0x0E;
    
    // HDLC链路地址
    public static final byte BYTE_HDLCADDRESS_OFFSET = 0x0F;
    
    // 帧类型
    public static final byte BYTE_FRAMETYPE_OFFSET = 0x10;
    
    // 序列号N(R)
    public static final byte BYTE_NR_OFFSET = 0x11;
    
    // 序列号N(S)
    public static final byte BYTE_NS_OFFSET = 0x12;
    
    // 探测标志位P（F）
    public static final byte BYTE_PF_OFFSET = 0x13;
    
    // MMF跟踪文件中包含此标识
    public static final String STRING_INVALID = "Invalid";
    
    // MMF跟踪文件中包含此标识
    public static final String STRING_REALMESSAGEBODY = "RealMessageBody";
    
    // MMF跟踪文件中包含此标识
    public static final String STRING_SPECPARABODY = "SpecParaBody";
    
    // MMF跟踪文件中包含此标识
    public static final String STRING_TRANSMIT = "Transmit";
    
    // MMF跟踪文件中包含此标识
    public static final String STRING_ALLLINKS = "alllinks";
    
    // MMF跟踪文件包含此标识
    public static final String DIR_NODEB_TO_RNC = "NODEB->RNC";
    
    // MMF跟踪文件包含此标识
    public static final String DIR_RNC_TO_NODEB = "RNC->NODEB";
    
    // MMF跟踪文件包含此标识
    public static final String DIR_ERROR_DIR = "ERROR";
    
    // ALCAP消息头与NBAP等消息头格式不同
    
    // 方向
    public static final int BYTE_DIR_OFFSET = 0x00;
    
    // 端口号
    public static final int BYTE_PORT_OFFSET = 0x01;
    
    // 触发信息
    public static final int BYTE_MSGTRIGGER_OFFSET = 0x02;
    
    // 过程码
    public static final int BYTE_PROCEDURCODE_OFFSET = 0x03;
    
    // qaaq12消息编号
    public static final int BYTE_QAA12MSGID_OFFSET = 0x04;
    
    // GSM INTERFACE
    public static final int NUM_ONE_HUNDRED = 100;
    
    public static final int ALCAP_MESSAGE_TYPE = 2;
    
    // bts tch通道编号0x00C0在消息中的偏移量
    public static final int STATE_CELL_NAME_POS = 0x0000;
    
    // TRXID通道编号0x00C0在消息中的偏移量
    public static final int STATE_TRXID_POS = 3;
    
    // TRXNO通道编号0x00C0在消息中的偏移量
    public static final int STATE_TRXNO_POS = 4;
    
    // GsmPool端口显示状态
    public static final int STATE_CELL_NO_POS = 2;
    
    /**
     * In the channel-state layout the TRX id shares offset 2 with STATE_CELL_NO_POS, and the
     * configured and current types share offset 4, so the two names in each pair read the same
     * byte.
     */
    public static final int STATE_TRX_ID_POS = 2;
    
    public static final int STATE_CHN_ID_POS = 3;
    
    public static final int STATE_CONFIGURED_TYPE_POS = 4;
    
    public static final int STATE_CURRENT_TYPE_POS = 4;
    
    public static final int STATE_SUB_CHANNEL_TYPE_POS = 5;
    
    public static final int STATE_SUB_CHANNEL_ID_POS = 6;
    
    public static final int STATE_SUB_CHANNEL_STATUS_POS = 7;
    
    /**
     * Any read at this offset needs a buffer longer than 18 bytes.
     */
    public static final int STATE_SUB_CHANNEL_STATUS_RINGCIRCLE_POS = 18;
    
    // 未连接
    public static final int STATE_IDLE = 1;
    
    // 业务
    public static final int STATE_WORKING = 2;
    
    // 锁定
    public static final int STATE_LOCK_SHUTDOWN = 3;
    
    // 从通道
    public static final int STATE_SUBORDINATE_CHANNEL = 4;
    
    // 故障
    public static final int STATE_FAULTY = 5;
    
    // 未安装
    public static final int STATE_UNINSTALLED = 6;
    
    // 通道名称
    // 电话通道
    public static final String PDTCH_CHANNEL = "PDTCH";
    
    // AID ID位于消息中的位置
    public static final int AID_ID_POS = 0x00;
    
    // AID 状态位于消息中的位置
    public static final int AID_STATUS_POS = 0x02;
    
    /**
     * The PDTCH offsets repeat STATE_TRX_ID_POS, STATE_CHN_ID_POS and STATE_SUB_CHANNEL_ID_POS (2,
     * 3 and 6).
     */
    public static final int PDTCH_TRX_ID_POS = 2;
    
    public static final int PDTCH_CHN_ID_POS = 3;
    
    public static final int PDTCH_SUB_CHANNEL_ID_POS = 6;
    
    public static final String ACCESS_DENIED = "AccessDenied";
    
    // LBM小区监测类型
    public static final int TYPE_COMMON = 0;
    
    public static final int TYPE_BTS = 1;
    
    public static final int TYPE_BTS_ACT = 2;
    
    /**
     * 0x8863 and 0x8864 exceed Short.MAX_VALUE, so both casts yield negative shorts; a 16-bit type
     * field read as an int only matches after masking these with HEX_FOUR or narrowing the field
     * to short.
     */
    public static final short PPPOEDISCOVER = (short) 0x8863;
    
    public static final short PPPOESESSION = (short) 0x8864;
    
    
    public static final String PPPoe_UNSUPPORTED_EXPLAIN_MSG =
        "WebLMT_UNSUPPORTED_EXPLAIN_MSG";
    
    /**
     * Default returned by getFontToBeSet until setFontToBeSet is called; it is shared by all
     * callers and never reaches Swing by itself, since initFont only applies the Font it is
     * passed.
     */
    private static Font fontToBeSet = new Font("Arial", Font.PLAIN, 12);
    
    private Constants()
    {
    }
    
    // 设置字体
    public static void initFont(Font font)
    {
        // Keys of Swing UIDefaults font entries; ToggleButton.font is listed twice, so it is
        // simply written twice with the same font.
        String fontItemNames[] =
            { "Button.font", "ToggleButton.font", "RadioButton.font",
                "CheckBox.font", "ColorChooser.font", "ToggleButton.font",
                "ComboBox.font", "ComboBoxItem.font", "InternalFrame.titleFont",
                "Label.font", "List.font", "MenuBar.font", "Menu.font",
                "MenuItem.font", "RadioButtonMenuItem.font",
                "CheckBoxMenuItem.font", "PopupMenu.font", "OptionPane.font",
                "OptionPane.messageFont", "OptionPane.buttonFont",
                "Panel.font", "ProgressBar.font", "ScrollPane.font",
                "Viewport.font",
                "TabbedPane.font", "TableHeader.font", "TextField.font",
                "PasswordField.font", "TextArea.font", "TextPane.font",
                "EditorPane.font", "TitledBorder.font", "ToolBar.font",
                "ToolTip.font", "Tree.font", "Table.font" };
        // 为所有字体项设置字体
        for (int i = 0; i < fontItemNames.length; i++)
        {
            // UIManager.put changes the defaults only for components that read them afterwards;
            // components already built keep their font until their UI is reinstalled, for example
            // with SwingUtilities.updateComponentTreeUI. Passing a null font removes each key from
            // the defaults.
            UIManager.put(fontItemNames[i], font);
        }
    }
    
    public static Font getFontToBeSet()
    {
        return fontToBeSet;
    }
    
    public static void setFontToBeSet(Font fontToBeSet)
    {
        // Replaces the shared default with no check; null is stored as is and later returned by
        // getFontToBeSet.
        Constants.fontToBeSet = fontToBeSet;
    }
}
