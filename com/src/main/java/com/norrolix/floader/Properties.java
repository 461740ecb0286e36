package com.norrolix.floader;

public class Properties {

    // dmserver主机名或ip，"-H", server name
    public static final int FLDR_ATTR_SERVER = 1;
    // dmserver主机的登录用户名，"-U", login user name
    public static final int FLDR_ATTR_UID = 2;
    // dmserver主机的登录口令，"-P", login password
    public static final int FLDR_ATTR_PWD = 3;
    // 主机的端口号，"-N", port number
    public static final int FLDR_ATTR_PORT = 4;
    // 表名，"-T", table name
    public static final int FLDR_ATTR_TABLE = 5;
    // 带有自增字段的数据装载，"-I"
    public static final int FLDR_ATTR_SET_INDENTITY = 6;
    /**
     * Attribute ids for setAttribute and getAttribute; the numbers are fixed by the native library
     * and have gaps, so a new id cannot be inferred from its neighbours.
     */
    public static final int FLDR_ATTR_DATA_SORTED = 8;
    // " BACTH索引选项 "
    public static final int FLDR_ATTR_INDEX_OPTION = 9;
    // " 指定SEND的包大小 "
    public static final int FLDR_ATTR_DATA_SIZE = 11;
    // " 传输记录数"
    public static final int FLDR_ATTR_INSERT_ROWS = 12;
    // " 提交记录数"
    public static final int FLDR_ATTR_COMMIT_ROWS = 13;
    // " 处理记录数"
    public static final int FLDR_ATTR_PROCESS_ROWS = 14;
    // " 数据结点"
    public static final int FLDR_ATTR_SEND_NODE_NUM = 15;
    // " 终止记录数 "
    public static final int FLDR_ATTR_ERROR_ROWS = 16;
    // " BAD文件名 "
    public static final int FLDR_ATTR_BAD_FILE = 17;
    // 字符集，"-C", character set
    public static final int FLDR_ATTR_DATA_CHAR_SET = 19;
    // 控制文件名，"-F", control_file name
    public static final int FLDR_ATTR_CTRL_FILE = 22;
    // log文件名，"-L", log file name
    public static final int FLDR_ATTR_LOG_FILE = 24;
    // 跳过记录数，"-O", skip rows
    public static final int FLDR_ATTR_SKIP_ROWS = 25;
    // 加载记录数，"-LR", load rows
    public static final int FLDR_ATTR_LOAD_ROWS = 26;
    // 读取记录数，"-RR", read rows
    public static final int FLDR_ATTR_READ_ROWS = 27;
    // 直接路径加载，"-D"
    public static final int FLDR_ATTR_DIRECT_MODE = 28;
    // 提交行数，"-RC", rows commited
    public static final int FLDR_ATTR_ROWS_COMMIT = 29;
    // 允许错误行数，"-ERR",
    public static final int FLDR_ATTR_ERRORS_PERMIT = 30;
    // 加载模式，"-M"
    public static final int FLDR_ATTR_LOAD_MODE = 31;
    /**
     * Display log option.
     */
    public static final int FLDR_ATTR_DISPLAY_LOG = 32;
    /**
     * MPP node list.
     */
    public static final int FLDR_ATTR_MPP_NODES = 33;
    public static final int FLDR_ATTR_MPP_CLIENT = 34;
    // 证书路径，"-sslpath"
    public static final int FLDR_ATTR_SSL_PATH = 35;
    // 数据块导入时，大字段存放目录,"-fl"
    public static final int FLDR_ATTR_LOB_DIRECTORY = 36;
    public static final int FLDR_ATTR_MPP_LOCAL_FLAG = 37;
    // 本地模式buffersize, "-BUFFER_SIZE"
    public static final int FLDR_ATTR_BUFFER_SIZE = 38;
    // null表示模式, "-NT long"
    public static final int FLDR_ATTR_NULL_MODE = 39;
    // 不同客户端语言编码, "-LCODE"
    public static final int FLDR_ATTR_LOCAL_CODE = 40;
    // 密钥, "-KEY"
    public static final int FLDR_ATTR_SSL_PWD = 41;
    // 任务并行线程数, "-PL"
    public static final int FLDR_ATTR_TASK_THREAD_NUM = 42;
    /**
     * Server bulk-loader count.
     */
    public static final int FLDR_ATTR_SERVER_BLDR_NUM = 47;
    public static final int FLDR_ATTR_BDTA_SIZE = 48;
    /**
     * Compression flag.
     */
    public static final int FLDR_ATTR_COMMPRESS_FLAG = 49;
    public static final int FLDR_ATTR_BLOB_TYPE = 50;
    // oci动态库路径, "-ociDir"
    public static final int FLDR_ATTR_OCI_DIRECTORY = 51;
    public static final int FLDR_ATTR_ENABLE_CLASS_TYPE = 52;
    /**
     * Conflict handling flag.
     */
    public static final int FLDR_ATTR_CONFLICT_FLAG = 53;
    public static final int FLDR_ATTR_LOB_FIL_NAME = 54;
    public static final int FLDR_ATTR_CLIENT_LOB = 55;
    // bindcolums释放标志, "-DF", 0:不释放 1:释放
    public static final int FLDR_ATTR_FLUSH_FLAG = 56;
    // udp标志, "-A"
    public static final int FLDR_ATTR_UDPFLAG = 57;
    // 批量参数的单条执行, "-IGNORE"
    public static final int FLDR_ATTR_IGNORE_BATCH_ERRORS = 58;
    // null字符串存储方式，"-NULL"
    public static final int FLDR_ATTR_NULL_STR = 59;
    // 一对多索引页的起始页, "-SHP"
    public static final int FLDR_ATTR_SINGLE_HLDR_HP = 60;
    // IPV6启动标志。0不启动，1启动。dpi使用
    public static final int FLDR_ATTR_INET_TYPE = 61;
    // 是否有扩展位, true，无扩展位, false 有扩展位
    public static final int FLDR_ATTR_EP = 62;
    // 是否单文件生成。select into file的数据导出专用
    public static final int FLDR_ATTR_SINGLE_FILE = 63;
    // 是否分析xybase导出文件中的局域网信:"-LAN_MODE"
    public static final int FLDR_ATTR_LAN_MODE = 64;
    // 是否分析xybase导出文件中的强制转换模式:”-CNVT_MODE”
    public static final int FLDR_ATTR_CNVT_MODE = 65;
    // 主备库标志:“-PARALLEL”
    public static final int FLDR_ATTR_PARALLEL = 66;
    // 命令类型: “-SQL”
    public static final int FLDR_ATTR_SQL = 67;
    //os认证
    public static final int  FLDR_ATTR_OSAUTH_TYPE = 68;
    //用户名设置扩展性
    public static final int  FLDR_ATTR_UID_EXT = 69;
    //日志大小
    public static final int  FLDR_ATTR_LOG_SIZE = 70;
    //提交标志-ZD
    public static final int  FLDR_ATTR_COMMIT_OPTION = 71;
    //追加标志-AB
    public static final int  FLDR_ATTR_APPEND_OPTION = 72;
    //是否将数据的第一列作为列名处理。
    public static final int FLDR_ATTR_COLNAME_HEADING = 73;
    // 自定义环境线程处理丢弃数据时批数据下设置ignore属性
    public static final int FLDR_ATTR_IGNORE_AIMLESS_DATA = 74;
    //设置是否启用streaming支持. 1-启用 0-关闭。启用后，读取大字段为varchar01 lob类型。可避免因有特殊字符导致的大字段列截断问题
    public static final int FLDR_ATTR_LOB_AS_VARCHAR = 75;
    //与fldr_attr_lob_as_varchar配合使用，设置拼成大字段列所占接收缓冲区的大小。值为0或负数时采用默认值128K
    public static final int FLDR_ATTR_LOB_AS_VARCHAR_SIZE = 76;
    //loader工具日志级别
    public static final int FLDR_ATTR_LOG_LEVEL = 77;
    // loader工具是否启用重连功能（0或1）
    public static final int FLDR_ATTR_RECONN = 78;
    // loader工具重连时间间隔
    public static final int FLDR_ATTR_RECONN_TIME = 79;
}
