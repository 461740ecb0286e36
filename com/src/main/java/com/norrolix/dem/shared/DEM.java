/*
 * Holds process-wide static state shared by the client model and the server. It covers product
 * identity fields, the configuration, statistics and alert-rule objects, the current user and
 * preferences, request attribute and parameter names, and the directory names that PathUtil joins
 * into paths. Runtime switches follow two steps. initSysProperties fills PROPS with default string
 * values under the PROP_NAME keys. resetSysProperties then parses a map keyed the same way into
 * typed static flags and calls initRunModules, which rebuilds the ordered module list from
 * RUN_MODE and those flags. Only resetSysProperties is synchronized; the fields themselves are
 * plain, non-volatile statics.
 */
package com.norrolix.dem.shared;

import com.norrolix.dem.client.model.admin.User;
import com.norrolix.dem.client.model.dbtool.preference.Preference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DEM {
    
    public static String title = "达梦企业管理系统";
    public static String name = "DEM";
    public static String version = "7.0.3";
    public static int srcNum = 16823;
    public static String date = "2023.04.17";
    
    /** the DEM configuration object. */
    public static DemConfig config = new DemConfig();
    // DEM system stat info instance.
    public static final DemStat STAT = new DemStat();
    /**
     * Unlike STAT, this field and config are not final, so other code can replace the instances
     * outright.
     */
    public static DemAlertRule alertRule = new DemAlertRule();
    
    /** the current login user. */
    public static User currentUser;
    
    /** the DbTools preference */
    public static Preference preference = new Preference();
    
    /**
     * Index-aligned with the array on the next line: entry i here is a display name, and entry i
     * there is the name passed to Java for the same encoding. Both arrays must keep the same
     * length and order.
     */
    public static final String[] CHARSET_NAME_ARR = { "GB18030", "Unicode", "EUC-KR" };
    public static final String[] CHARSET_NAME_ARR_JAVA = { "GB18030", "Unicode", "EUC_KR" };// 对应 CHARSET_NAME_ARR 中的每一个
    
    public static final String REQUIRED_SYMBOL = "*";
    public static final String UNKNOW_DATA = "--";
    /**
     * 1 * 1024 * 1024 = 1,048,576 bytes.
     */
    public static final long JSON_BODY_LENGTH_LIMIT = 1 * 1024 * 1024;// 1M
    
    // 获取请求参数时的key attribute name
    public final static String REQ_ATTR_NAME_USER_ID = "USER-ID";
    public final static String REQ_ATTR_NAME_AUDIT_USER_OBJ = "AUDIT-USER-OBJ";// 审计日志操作对象
    public final static String REQ_ATTR_NAME_AUDIT_OPERATION = "AUDIT-OPERATION";// 审计日志操作
    public final static String REQ_ATTR_NAME_AUDIT_MODULE = "AUDIT-MODULE";// 审计日志操作模块
    public final static String REQ_ATTR_NAME_REQ_TOKEN = "REQ-TOKEN";// 请求令牌 token
    public final static String REQ_ATTR_NAME_NONCE = "NONCE";
    public final static String REQ_ATTR_NAME_TIMESTAMP = "TIMESTAMP";
    
    public static final String SQL_DEBUG_PART_EDITOR_NAME = "DEBUG";
    
    /**
     * Holds setting values as strings under the PROP_NAME keys. It is a plain HashMap filled by
     * initSysProperties, with no locking of its own.
     */
    public final static Map<String, String> PROPS = new HashMap<String, String>();// DEM配置信息
    public final static String PROP_NAME_RUN_MODE = "run_mode";
    public final static String PROP_NAME_DEPLOY1 = "deploy1";
    public final static String PROP_NAME_USE_BAK2 = "use_bak2";
    public final static String PROP_NAME_LOCK_CONN = "lock_conn";
    public final static String PROP_NAME_QIYUN2 = "qiyun2";
    public final static String PROP_NAME_QIYUN2_FUNCTIONS = "qiyun2_functions";
    public final static String PROP_NAME_HW_TEST = "hw_test";
    public final static String PROP_NAME_TD_XX = "td_xx";
    
    public final static String PROP_NAME_WUHAN_AI = "wuhan_ai";
    public final static String PROP_NAME_WUHAN_AI_NAME = "wuhan_ai_name";
    
    public final static String PROP_NAME_IM_ENABLE = "im_enable";
    public final static String PROP_NAME_IM_URL = "im_url";
    public final static String PROP_NAME_IM_SYSTEM = "im_system";
    public final static String PROP_NAME_IM_AUTHCODE = "im_authcode";
    public final static String PROP_NAME_IM_ORGAN = "im_organ";
    public final static String PROP_NAME_PROXY = "proxy";
    
    public final static String PROP_NAME_GRANT_VTI_ROLE = "grant_vti_role";// 授予新建用户vti权限角色
    
    public static void initSysProperties() {
        // The run mode default is an empty string; turning it into a RunMode is left to
        // RunMode.parse during a reset.
        PROPS.put(DEM.PROP_NAME_RUN_MODE, "");
        PROPS.put(DEM.PROP_NAME_DEPLOY1, "false");
        PROPS.put(DEM.PROP_NAME_USE_BAK2, "true");
        PROPS.put(DEM.PROP_NAME_LOCK_CONN, "false");
        PROPS.put(DEM.PROP_NAME_QIYUN2, "false");
        PROPS.put(DEM.PROP_NAME_QIYUN2_FUNCTIONS, "true");
        // This default copies whatever HW_TEST holds at call time rather than a literal, so
        // calling it after a reset carries the current value forward.
        PROPS.put(DEM.PROP_NAME_HW_TEST, String.valueOf(DEM.HW_TEST));
        PROPS.put(DEM.PROP_NAME_TD_XX, "false");
        PROPS.put(DEM.PROP_NAME_WUHAN_AI, "false");
        PROPS.put(DEM.PROP_NAME_WUHAN_AI_NAME, "");
        
        PROPS.put(DEM.PROP_NAME_IM_ENABLE, "false");
        PROPS.put(DEM.PROP_NAME_IM_URL, "");
        PROPS.put(DEM.PROP_NAME_IM_SYSTEM, "");
        PROPS.put(DEM.PROP_NAME_IM_AUTHCODE, "");
        PROPS.put(DEM.PROP_NAME_IM_ORGAN, "");
        PROPS.put(DEM.PROP_NAME_PROXY, "false");
        
        PROPS.put(DEM.PROP_NAME_GRANT_VTI_ROLE, "false");
    }
    
    /**
     * The lock is the DEM class object. Boolean.valueOf yields true only for "true" in any letter
     * case; a missing key or null yields false. For example, a map holding only deploy1=TRUE sets
     * DEPLOY1 true and USE_BAK2 false, even though USE_BAK2 starts out true.
     */
    public synchronized static void resetSysProperties(Map<String, String> props) {
        DEM.RUN_MODE = RunMode.parse(props.get(DEM.PROP_NAME_RUN_MODE));
        DEM.DEPLOY1 = Boolean.valueOf(props.get(DEM.PROP_NAME_DEPLOY1));
        DEM.USE_BAK2 = Boolean.valueOf(props.get(DEM.PROP_NAME_USE_BAK2));
        DEM.LOCK_CONN = Boolean.valueOf(props.get(DEM.PROP_NAME_LOCK_CONN));
        DEM.HW_TEST = Boolean.valueOf(props.get(DEM.PROP_NAME_HW_TEST));
        DEM.TD_XX = Boolean.valueOf(props.get(DEM.PROP_NAME_TD_XX));
        DEM.QIYUN2 = Boolean.valueOf(props.get(DEM.PROP_NAME_QIYUN2));
        DEM.QIYUN2_FUNCTIONS = Boolean.valueOf(props.get(DEM.PROP_NAME_QIYUN2_FUNCTIONS));
        
        DEM.WUHAN_AI = Boolean.valueOf(props.get(DEM.PROP_NAME_WUHAN_AI));
        // String settings are copied as they are, so a key missing from the map leaves the field
        // null rather than "".
        DEM.WUHAN_AI_NAME = props.get(DEM.PROP_NAME_WUHAN_AI_NAME);
        
        DEM.IM_ENABLE = Boolean.valueOf(props.get(DEM.PROP_NAME_IM_ENABLE));
        DEM.IM_URL = props.get(DEM.PROP_NAME_IM_URL);
        DEM.IM_SYSTEM = props.get(DEM.PROP_NAME_IM_SYSTEM);
        DEM.IM_AUTHCODE = props.get(DEM.PROP_NAME_IM_AUTHCODE);
        DEM.IM_ORGAN = props.get(DEM.PROP_NAME_IM_ORGAN);
        
        DEM.PROXY = Boolean.valueOf(props.get(DEM.PROP_NAME_PROXY));
        
        DEM.GRANT_VTI_ROLE = Boolean.valueOf(props.get(DEM.PROP_NAME_GRANT_VTI_ROLE));
        
        // Runs last and inside the same lock, so the module list is built from the run mode and
        // flags set just above.
        initRunModules();
    }
    
    /**
     * Null until the first reset. With null, initRunModules matches neither TOOL nor DMA and
     * builds the full module list.
     */
    public static RunMode RUN_MODE = null;// DEM系统运行模式
    public static boolean DEPLOY1 = false;// 版本：是否有金融版
    public static boolean USE_BAK2 = true;// 故障恢复是否使用云存储二备份，默认TRUE
    public static boolean LOCK_CONN = false;// 锁定分配新连接,默认FALSE
    
    public static boolean QIYUN2 = false;// 七云二环境
    public static boolean QIYUN2_FUNCTIONS = true;// 七云二环境下强制使用DFT或DFS
    
    // 检测打开
    public static boolean HW_TEST = false;
    /**
     * No property key maps to this flag, so resetSysProperties never changes it; only direct
     * assignment does.
     */
    public static boolean HW_TEST_700 = false;
    
    // 一体机定制化
    public static boolean TD_XX = false;
    
    // IM消息参数
    public static boolean IM_ENABLE = false;
    public static String IM_URL = "";
    public static String IM_SYSTEM = "";
    public static String IM_AUTHCODE = "";
    public static String IM_ORGAN = "";
    
    // AI相关
    public static boolean WUHAN_AI = false;
    public static String WUHAN_AI_NAME = "";
    
    // 是否开启代理功能
    public static boolean PROXY = false;
    
    // 授予新建用户vti权限角色
    public static boolean GRANT_VTI_ROLE = false;
    
    // *DEM业务配置信息相关
    public static String AGENT_FILE_ROOT_PATH = "dmagent";// 代理jar包父目录名
    public static String RES_FILE_ROOT_PATH = "resources";// 资源父目录名
    public static String RES_AWR_ROOT_PATH = "awr";// AWR文件根目录
    /**
     * Same name as AGENT_FILE_ROOT_PATH but under the resources directory, giving
     * /srv/app/resources/dmagent versus /srv/app/dmagent. PathUtil also uses it as the prefix of
     * the agent archive's file name.
     */
    public static String RES_AGENT_ROOT_PATH = "dmagent";// 代理jar包及版本检测文件根目录
    public static String RES_DOCUMENT_ROOT_PATH = "document";// 用户手册
    public static String RES_DTE_ROOT_PATH = "dte";// DTE
    public static String RES_DTS_ROOT_PATH = "dts";// DTS
    public static String RES_PRODUCT_ROOT_PATH = "product";// 产品
    /**
     * Appended under both the web app root and the agent directory, so two separate repository
     * trees exist.
     */
    public static String REPO_FILE_ROOT_PATH = "repository";// 版本仓库父目录名
    public static String REPO_BATCH_ROOT_PATH = "batch";// 批量仓库根目录
    public static String REPO_DASHBOARD_ROOT_PATH = "dashboard";// 灰度仓库根目录
    public static String REPO_DEPLOY_ROOT_PATH = "deploy";// 远程部署仓库根目录
    public static String DEPLOY_KEY_ROOT_PATH = "key";// 远程部署核心库密钥路径
    /**
     * Several SSL names share the same value. They stay distinct only because PathUtil appends
     * each one to a different parent.
     */
    public static String DEPLOY_SSL_ROOT_PATH = "ssl";// 远程部署核心库证书路径
    public static String REPO_DEPLOY1_ROOT_PATH = "deploy1";// 远程部署金融版仓库根目录
    public static String DEPLOY1_KEY_ROOT_PATH = "key";// 远程部署金融版密钥路径
    public static String DEPLOY1_SSL_ROOT_PATH = "ssl";// 远程部署金融版证书路径
    public static String REPO_RESOURCE_ROOT_PATH = "resource";// 资源库
    public static String DMA_ASM_ROOT_PATH = "dmasm";// dma asm文件夹
    public static String DMA_MONITOR_ROOT_PATH = "dmmonitor";// dmMonitor安装包
    public static String REPO_DTE_ROOT_PATH = "dte";// DTE程序包存放
    public static String REPO_DTS_ROOT_PATH = "dts";// DTS程序包存放
    public static String DTS_SSL_ROOT_PATH = "ssl";// DTS证书存放路径
    public static String REPO_INSPECT_ROOT_PATH = "inspect";// Inspect仓库
    public static String REPO_INSPECT_DB_ROOT_PATH = "inspect_db";// InspectDb仓库
    public static String REPO_MANAGER_ROOT_PATH = "manager";// 服务器管理仓库
    public static String MANAGER_SSL_ROOT_PATH = "ssl";// 服务器管理证书路径
    public static String REPO_MONITOR_ROOT_PATH = "monitor";// 数据监控
    public static String REPO_REPLACE_ROOT_PATH = "replace";// 灾备替换仓库根目录
    public static String REPO_RESOURCE_PKG_ROOT_PATH = "resource_pkg";// 资源包压缩存储目录
    public static String WEBINF_FILE_ROOT_PATH = "WEB-INF";// WebINF父目录名
    public static final boolean DM_BAO_MI_KE_JI = false;// 保密科技编译环境标志
    
    /**
     * Entries are separated by a semicolon.
     */
    public static String SUPPORT_ZIPS = ".zip;tar.gz";// Agent代理支持解压缩类型
    
    // 日志文件配置常量
    public static final String DEM_LOG_DIR_STR = "DEMLogDir";
    public static final String DEM_LOG_FILE_NAME_STR = "LogFileName";
    public static final String DEM_LOG_FILE_NAME_PREFIX = "DEMRunTimeLog";
    
    public static final String DMRAC = "DMDSC";
    public static final String DFS = "DFS";
    public static final String DMRAC_DFS = "DMTDD";
    public static final String DCSDB = "DCS后台库";
    
    // 文件上传、下载
    public static final String DOWNLOAD_SERVLET_NAME = "fileDownload";
    public static final String UPLOAD_SERVLET_NAME = "fileUpload";
    public static final String REQ_PARAM_IDENTITY = "identity";
    public static final String REQ_PARAM_CUSTOM_FILE_NAME = "customFileName";
    public static final String REQ_PARAM_DEL_FLAG = "delFlag";
    public static final String REQ_PARAM_UNCOMPRESS = "uncompress";
    public static final String REQ_PARAM_DEM_FLAG = "demFlag";
    public static final String REQ_PARAM_MODULE = "module";// 作为应用的功能模块标识,如 DMA_INSTALL
    public static final String REQ_ATTR_DEM_SESSION = "dem_session";
    
    /**
     * Null until initRunModules first runs. Each run builds a fresh list and then swaps the
     * reference, so code holding an earlier list keeps the old contents.
     */
    public static List<DemModule> runModules;
    
    /**
     * Three outcomes, tested in order. TOOL gets only MANAGER, DMA gets six modules, and every
     * other mode, null included, gets nineteen fixed modules plus up to four optional ones.
     */
    public static void initRunModules() {// 视系统运行模式初始化此列表，请维护好顺序
        List<DemModule> moduleList = new ArrayList<DemModule>();
        // Checked first, so in TOOL mode DEPLOY1, WUHAN_AI and PROXY have no effect.
        if (DEM.RUN_MODE == RunMode.TOOL) {
            moduleList.add(DemModule.MANAGER);
            DEM.runModules = moduleList;
            return;
        }
        
        // DMA mode also ignores the optional flags and returns early with its six modules.
        if (DEM.RUN_MODE == RunMode.DMA) {
            moduleList.add(DemModule.RESOURCE);
            moduleList.add(DemModule.ALERT);
            moduleList.add(DemModule.BACKUP);
            moduleList.add(DemModule.INSPECT);
            moduleList.add(DemModule.UD_SCRIPT);
            moduleList.add(DemModule.UD_SQL);
            DEM.runModules = moduleList;
            return;
        }
        
        moduleList.add(DemModule.MANAGER);
        moduleList.add(DemModule.DTS);
        // DEPLOY1 goes in just before DEPLOY. For example, a null run mode with DEPLOY1 true and
        // every other flag false gives twenty modules, with DEPLOY1 third.
        if (DEM.DEPLOY1) {
            moduleList.add(DemModule.DEPLOY1);
        }
        moduleList.add(DemModule.DEPLOY);
        moduleList.add(DemModule.DASHBOARD);
        moduleList.add(DemModule.REPLACE);
        moduleList.add(DemModule.BATCH);
        moduleList.add(DemModule.RESOURCE);
        moduleList.add(DemModule.ALERT);
        moduleList.add(DemModule.BACKUP);
        moduleList.add(DemModule.INSPECT);
        moduleList.add(DemModule.INSPECT_DB);
        moduleList.add(DemModule.UD_SCRIPT);
        moduleList.add(DemModule.UD_SQL);
        
        moduleList.add(DemModule.RESOURCE_PKG);
        
        moduleList.add(DemModule.USER);
        moduleList.add(DemModule.ROLE);
        moduleList.add(DemModule.AUDIT);
        moduleList.add(DemModule.SYSCONFIG);
        moduleList.add(DemModule.SYSSTAT);
        
        // The optional modules follow the fixed ones in a set order: WUHAN_AI, then PROXY, then
        // SMOKE.
        if (DEM.WUHAN_AI) {
            moduleList.add(DemModule.WUHAN_AI);
        }
        
        if (DEM.PROXY) {
            moduleList.add(DemModule.PROXY);
        }
        
        // Apart from this last entry, SMOKE mode gets the same list as the default mode.
        if (RUN_MODE == RunMode.SMOKE) {
            moduleList.add(DemModule.SMOKE);
        }
        
        // The list is published only once it is complete, so readers never see a partly built
        // list.
        DEM.runModules = moduleList;
    }
    
}
