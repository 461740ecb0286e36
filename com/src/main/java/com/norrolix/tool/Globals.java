/*
 * Holds the tool suite's shared constants and process-wide switches, and resolves several of them
 * from JVM system properties when the class first initializes. Field initializers run top to
 * bottom before the static block, so the workspace-based file paths, the systemd probe, the
 * version string and the localized labels are fixed at load time. The static block then settles
 * the install home directory and overrides boolean switches from properties. Some effective switch
 * values are written back into system properties so that code reading properties sees the same
 * settings. The static maps and tree fields are mutable state shared by all callers, keyed by
 * database name.
 */
package com.norrolix.tool;

import com.norrolix.common.i18n.Messages;
import com.norrolix.common.tree.ITreeNode;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.tool.util.VersionUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class Globals {
	// 注册表信息
	public static final String REGISTRY_DM_NAME = "Norrolix";
	public static final String REGISTRY_DM_HOME_NAME = "DM_HOME";

	/**
	 * Read once from the vendor property sun.arch.data.model, so it is null on a JVM that does not
	 * set it; compare it against SUN_JVM_BUSWIDTH_32 or SUN_JVM_BUSWIDTH_64 with the constant on
	 * the left.
	 */
	public static final String SUN_JVM_BUSWIDTH_FLAG = System.getProperty("sun.arch.data.model");
	public static final String SUN_JVM_BUSWIDTH_32 = "32";
	public static final String SUN_JVM_BUSWIDTH_64 = "64";

	// 系统属性
	public static final String SYSTEM_PROPERTY_TOOL_WORKSPACE = "norrolix.tool.workspace";
	public static final String SYSTEM_PROPERTY_ISQL_EXPLORER_ROOT = "norrolix.isql.explorer.root";
	/**
	 * Same text as REGISTRY_DM_HOME_NAME; both name the DM_HOME property read below.
	 */
	public static final String SYSTEM_PROPERTY_DM_HOME = "DM_HOME";
	public static final String SYSTEM_PROPERTY_USER_DIR = "user.dir";
	public static final String SYSTEM_PROPERTY_USER_HOME = "user.home";

	/**
	 * Token that getToolWorkspacePath replaces inside the workspace property, passing the
	 * user.home property name as its substitute.
	 */
	public static final String DEF_USER_HOME = "@user.home";

	// 客户端完整版本号
	public static String DM_CLIENT_FULL_VERSION = VersionUtil.getShowFullVersion();
	// 联机更新地址
	public static final String DM_ONLINE_URL = "http://203.0.113.19:7070/dds/";
	// 联机更新地址
	public static final String DM_ONLINE_URL_BASE = DM_ONLINE_URL + "DdsBase.html";
	// 是否使用NEW_SERVICE_SHELL 释放shell
	public static boolean USER_NEW_SERVICE_SHELL = true;
	// 是否是8的版本。
	public static boolean DM8 = true;
	// 加密机相关
	// 加密机模式是否使用RMAN方式 默认true
	public static boolean CIPHER_USE_RMAN = true;
	// 是否是hegaoji版本，true：是，false：否
	public static final boolean DM_HEGAOJI = false;
	// 部分工具功能版本，true:是，false：否
	public static final boolean DM_GJB = true;
	// 部分工具功能版本，true:是，false：否
	public static final boolean DM_JUN = false;
	// 是否是安全四级版本
	public static final boolean DM_AN_QUAN_SI_JI = false;
	// 是否是OEM定制版本
	public static final boolean DM_LANGCHAO_OEM = false;
	// 是否是保密科技版本
	public static final boolean DM_BAO_MI_KE_JI = false;
	// 是否开启检查，可通过系统属性opt_check设置
	public static boolean OPT_CHECK = true;
	// 部分工具功能 不显示
	public static boolean HGCPML = false;
	// 是否是保密机版本，可通过系统属性BMJ设置
	public static boolean BMJ = false;
	// 是否可以设置保存密码
	public static boolean SAVE_PWD_ENABLE = true;
	// 是否授予VTI角色
	public static boolean GRANT_VTI_ROLE = false;
	// 定制版本
	public static boolean ZYJ82 = false;
	// 定制版本
	public static boolean ZB = false;
	// 定制版本（220版本）
	public static boolean HW_TEST = false;
	// 定制版本（700版本）
	public static boolean HW_TEST_700 = false;
	// 定制界面风格
	public static final boolean TD_XX = false;
	// 定制开关
	public static boolean YD_DPC = false;
	//是否加入用户组
	public static boolean USER_GROUP = false;
	//集群相关界面
	public static final boolean HAS_REMOTE_SERVICE = HGCPML;
	// 是否使用外部加密
	public static boolean EXTERNAL_ENCRYPT = true;
	
	/** 简易安装开关 */
	public static boolean SIMPLE_INSTALL = false;
	/** 是否为定制操作系统认证 */
	public static boolean IS_CUSTOM_OS_AUTH = false;
	/** 是否禁用跳转功能 */
	public static boolean DISABLE_JUMP = false;
	public static boolean JY_CPRZ = false;
	/** imp/exp工具是否使用JNI方式实现，默认false */
	public static boolean IMP_EXP_USE_JNI = false;
	/** 缺省字体名称 */
	public static String DEFAULT_FONT_NAME = "";
	/** 卸载文件列表开关 */ 
	public static boolean UNINSTALL_FILE_LIST = true;
	/** 简易安装类型 */
	public final static int SIMPLE_INSTALL_TYPE_DSC = 1, SIMPLE_INSTALL_TYPE_RWC = 2, SIMPLE_INSTALL_TYPE_MPP = 3, SIMPLE_INSTALL_TYPE_DATAWATCH = 4;
	/**
	 * Holds one of the four SIMPLE_INSTALL_TYPE_* codes declared above; it starts as the DSC value
	 * 1 and can be reassigned at run time.
	 */
	public static int SIMPLE_INSTALL_TYPE = SIMPLE_INSTALL_TYPE_DSC;
	
	/**
	 * Must stay declared above IS_EL7, because isEL7 builds a File from this field; a field
	 * declared later would still be null at that point, and new File(null) would throw
	 * NullPointerException and fail class initialization.
	 */
	public static final String EL7_SYSTEMD_PATH = getEL7SystemdPath();
	/**
	 * A compile-time constant, so isEL7 can read it whatever the declaration order; isEL7 requires
	 * this directory too.
	 */
	public static final String EL7_SYSTEMD_PATH_ETC = "/etc/systemd/system";
	public static final String EL7_SERVICE_FILE_POSTFIX = ".service";
	/**
	 * Evaluated once at class load, so loading Globals on Linux may start a systemctl process and
	 * block until that process exits.
	 */
	public static boolean IS_EL7 = isEL7();
	
	// 密码最小长度
	public static final int PASSWORD_MIN_LENGTH = 9;

	// 密码最大长度
	public static final int PASSWORD_MAX_LENGTH = 48;

	/**
	 * Indexes into the CHARSET_NAME_ARR arrays: 0 is GB18030, 1 is UTF-8 and 2 is EUC-KR, while
	 * index 3 exists only in CHARSET_NAME_ARR_HGCPML, which has four entries.
	 */
	public static final int CHARSET_GB18030 = 0;
	public static final int CHARSET_UNICODE = 1;
	public static final int CHARSET_EUC_KR = 2;
	public static final int CHARSET_UNICODE_HGCPML = 3;
	public static final String[] CHARSET_NAME_ARR = { "GB18030", "UTF-8", "EUC-KR" };
	public static final String[] CHARSET_NAME_ARR_HGCPML = { "GB18030", "UTF-8", "EUC-KR", "UNICODE" };
	/**
	 * Same positions as CHARSET_NAME_ARR but spelled as Java charset names; for example, index 2
	 * is EUC_KR here but EUC-KR in the display array.
	 */
	public static final String[] CHARSET_NAME_ARR_JAVA = { "GB18030", "UTF-8", "EUC_KR" };

	// 保存服务器连接文件名称
	public static final String SERVER_CONNECTION_FILE_NAME = "server_connection.xml";
	// 审计规则文件
	public static final String AUDIT_RULE_FILE_NAME = "audit_rule.xml";
	// Isql导入扩展组文件
	public static final String ISQL_IMPORT_EXT_GROUPS = "import_groups.xml";
	public static final String AUTO_REPLACE_FILE_NAME = "auto_replace.properties";

	// 服务器连接文件路径
	public static final String SERVER_CONNECTION_FILE_PATH = new File(Globals.getToolWorkspacePath(), SERVER_CONNECTION_FILE_NAME).getAbsolutePath();
	// 审计规则文件路径
	public static final String AUDIT_RULE_FILE_PATH = new File(Globals.getToolWorkspacePath(), AUDIT_RULE_FILE_NAME).getAbsolutePath();

	// 自动替换路径
	public static final String AUTO_REPLACE_FILE_PATH = new File(Globals.getToolWorkspacePath(), AUTO_REPLACE_FILE_NAME).getAbsolutePath();
	// 特殊复制替换路径
	public static final String SPECIAL_COPY_DIRECTORY = System.getProperty("DM_HOME") != null ? new StringBuilder(System.getProperty("DM_HOME")).append("/tool/SpecialCopy").toString() : null;

	public static final int SERVER_SERIES_PERSONAL = 1;
	public static final int SERVER_SERIES_STANDARD = 2;
	public static final int SERVER_SERIES_ENTERPRISE = 3;
	public static final int SERVER_SERIES_CLOUD = 4;
	public static final int SERVER_SERIES_SECURITY = 5; // 安全版
	public static final int SERVER_SERIES_TRUSTED = 6; // 可信版
	public static final int SERVER_SERIES_DEVELOP = 7; // 开发者版

	public static final int NAME_MAX_LENGTH = 128;

	// 搜索类型
	public static final int RT_TYPE_LIKE = 1;
	public static final int RT_TYPE_EQU = 2;
	
	// 定时备份 还原信息
	/**key:dbName */
    public static Map<String, Integer> restoreCountMap = new HashMap<String, Integer>();
    
    /**key:dbName */
    public static Map<String, ITreeNode> rooNodeMap = new HashMap<String, ITreeNode>();
    
    /**key:dbName */
    public static Map<String, Object[]> expandElementsMap = new HashMap<String, Object[]>();
    
    /**key:dbName */
    public static Map<String, Object[]> selectElementsMap = new HashMap<String, Object[]>();
    
    /**
     * Shared mutable tree node, null until some caller assigns it.
     */
    public static ITreeNode shelfNode = null;
    
    /**
     * Boxed Integer that stays null until set, as does showType; unboxing either while it is null
     * throws NullPointerException.
     */
    public static Integer viewType = null;
    
    public static Integer showType = null;
	
    // user type in SYS_USERS
	public static final int USER_TYPE_NORMAL = 0; // 普通用户
	public static final int USER_TYPE_AUDITOR = 1; // 审计账户
	public static final int USER_TYPE_POLICY = 2; // 标签账户

	public static final String SYSTEM_USER_SYS = "SYS";
	public static final String SYSTEM_USER_SYSDBA = "SYSDBA";
	public static final String SYSTEM_USER_SYSAUDITOR = "SYSAUDITOR";
	public static final String SYSTEM_USER_SYSSSO = "SYSSSO";
	public static final String SYSTEM_USER_SYSDBO = "SYSDBO";

	public static final String SYSTEM_ROLE_DBA = "DBA";
	public static final String SYSTEM_ROLE_DB_AUDIT_ADMIN = "DB_AUDIT_ADMIN";
	public static final String SYSTEM_ROLE_DB_POLICY_ADMIN = "DB_POLICY_ADMIN";

	public static final String JDBC_DRIVER = "dm.jdbc.driver.DmDriver";
	public static final String CONNECT_URL_PREFIX = "jdbc:dm://";

	public static final String SERVER_HOST = "LOCALHOST";
	public static final String SERVER_PORT = "5236";
	public static final int SERVER_PORT_LENGTH = 5;
	public static final String SERVER_USERNAME = "SYSDBA";
	public static final String SERVER_PASSWORD = "SYSDBA";

	public static final int ERROR_CODE_COMMUNICATION_ERROR = 6001;
	public static final int ERROR_CODE_ECJDBC_CONNECTION_CLOSED = 6060;
	public static final int ERROR_CODE_ECJDBC_CONNECTION_SWITCH_FAILED = 20001;
	public static final int ERROR_CODE_LOSE_CONNECTION = -6010;
	public static final int EC_BAK_INCREMENT_NOTHING = -8088;
	public static final int EC_BAK_BEGIN_LSN_BELOW_BASE_BEGIN_LSN = -8084;
	public static final int EC_PARSE_ERROR = -2007;

	// 重新输入密码属性
	public final static String SESSION_KEY_RECONNECT_PWD = "reconnect_dialog";
	public final static int SESSION_VALUE_RECONNECT_PWD_SHOW = 1;
	public final static int SESSION_VALUE_RECONNECT_PWD_UNSHOW = 2;

	public final static int ACTION_NEW = 1;
	public final static int ACTION_MODIFY = 2;
	public final static int ACTION_PROPERTY = 3;
	public final static int ACTION_RESET = 4;
	public final static int ACTION_DELETE = 5;

	/**
	 * Resolved through Messages once at class load, so these labels keep the language active then;
	 * each label pairs by position with SQL_FILE_FILTER_EXTENSIONS.
	 */
	public static final String[] SQL_FILE_FILTER_NAMES = { Messages.getMessage("file.filter.sql"), Messages.getMessage("file.filter.txt"), Messages.getMessage("file.filter.all") };
	/**
	 * Same length and order as SQL_FILE_FILTER_NAMES; the last entry holds two patterns separated
	 * by a semicolon.
	 */
	public static final String[] SQL_FILE_FILTER_EXTENSIONS = { "*.sql", "*.txt", "*.*;*" };
	public static final String[] DB_FILE_FILTER_NAMES = { Messages.getMessage("file.filter.dbf"), Messages.getMessage("file.filter.all") };
	/**
	 * Paired by position with DB_FILE_FILTER_NAMES.
	 */
	public static final String[] DB_FILE_FILTER_EXTENSIONS = { "*.dbf", "*.*;*" };

	/**
	 * Looked up once at class load, and being final it keeps that text for the life of the
	 * process.
	 */
	public static final String ENCRYPTED_TEXT = Messages.getMessage("tool.globals.encrypted_text");
	
	public static String SAMPLE_DIR_NAME = "samples";
    public static String SAMPLE_INSTANCE_SCRIPT = "instance_script";
    public static String SAMPLE_INI_SCRIPT = "ini_script";
    public static String SAMPLE_PACKAGE_SCRIPT = "package_script";
	
	/**
	 * Starts from the DM_HOME system property; the static block below supplies a fallback and
	 * normalizes the path.
	 */
	public static String DM_HOME = System.getProperty(REGISTRY_DM_HOME_NAME);
	/**
	 * The static block changes this to RAC only when DM8 is false.
	 */
	public static String RAC_NAME = "DSC";// 集群名称
		

	// 应用程序名称
	public static final String TOOL_NAME_MANAGER = "Manager";
	public static final String TOOL_NAME_MONITOR = "Monitor";
	public static final String TOOL_NAME_CONSOLE = "Console";
	public static final String TOOL_NAME_ANALYZER = "Analyzer";
	public static final String TOOL_NAME_DTS = "DTS";
	// 应用程序ID
	public static final int TOOL_ID_MANAGER = 0;
	public static final int TOOL_ID_MONITOR = 1;
	public static final int TOOL_ID_CONSOLE = 2;
	public static final int TOOL_ID_ANALYZER = 3;
	public static final int TOOL_ID_DTS = 4;

	static {
		// Fallback to the parent of the working directory, e.g. user.dir /opt/app/tool gives
		// /opt/app; getParent returns null for a root directory, which leaves DM_HOME null and
		// skips the next step.
		if (DM_HOME == null) {
			DM_HOME = new File(System.getProperty(SYSTEM_PROPERTY_USER_DIR)).getParent();
		}
		if (null != DM_HOME) {
			try {
				// The canonical form resolves .. segments and symbolic links; if that throws
				// IOException, the absolute path is used instead.
				DM_HOME = new File(DM_HOME).getCanonicalPath();
			} catch (IOException e) {
				DM_HOME = new File(DM_HOME).getAbsolutePath();
			}
			// Strips one trailing separator so that code appending File.separator and a name, as
			// the JDBC_CIPHER_PATH step does, does not produce a doubled separator.
			if (DM_HOME.endsWith(File.separator)) {
				DM_HOME = DM_HOME.substring(0, DM_HOME.length() - File.separator.length());
			}
		}
		// Publishes the compile-time flag as a system property for code that reads properties
		// rather than this class.
		System.setProperty("DM_BAO_MI_KE_JI",String.valueOf(Globals.DM_BAO_MI_KE_JI));
		// Boolean.valueOf returns true only for the text true in any letter case; any other text,
		// such as yes or 1, yields false rather than an exception.
		if(System.getProperty("BMJ") != null){
			try {
				BMJ = Boolean.valueOf(System.getProperty("BMJ")).booleanValue();
			} catch (Exception e) {
			}
		}
		// Written back whether or not it was overridden, so the property always holds the
		// effective value; for example, BMJ=TRUE is stored back as true.
		System.setProperty("BMJ",String.valueOf(BMJ));
		
		if(System.getProperty("USER_GROUP") != null){
			try {
				USER_GROUP = Boolean.valueOf(System.getProperty("USER_GROUP")).booleanValue();
			} catch (Exception e) {
			}
		}
		// Written back in the same way as BMJ.
		System.setProperty("USER_GROUP",String.valueOf(USER_GROUP));
		
		if (System.getProperty("SAVE_PWD_ENABLE") != null) {
			try {
				SAVE_PWD_ENABLE = Boolean.valueOf(System.getProperty("SAVE_PWD_ENABLE")).booleanValue();
			} catch (Exception e) {
			}
		}
		// Written back like BMJ; the switches read after this one, from grant_vti_role on, only
		// update fields and are not written back to properties.
		System.setProperty("SAVE_PWD_ENABLE", String.valueOf(SAVE_PWD_ENABLE));
		if (System.getProperty("grant_vti_role") != null) {
			try {
				GRANT_VTI_ROLE = Boolean.valueOf(System.getProperty("grant_vti_role", "false")).booleanValue();
			} catch (Exception e) {
			}
		}
		if (System.getProperty("opt_check") != null) {
			try {
				OPT_CHECK = Boolean.valueOf(System.getProperty("opt_check")).booleanValue();
			} catch (Exception e) {

			}
		}
		// Runs only when DM8 starts false; the DM8 property then decides its value, defaulting to
		// false when absent, and the cluster name switches to RAC whatever that property says.
		if (!DM8) {// 未启用DM8时由系统属性DM8决定
			DM8 = (Boolean.parseBoolean(System.getProperty("DM8", "false"))) ? true : false;
			RAC_NAME = "RAC";
		}
		if (System.getProperty("disable_jump") != null) {
			try {
				DISABLE_JUMP = Boolean.valueOf(System.getProperty("disable_jump")).booleanValue();
			} catch (Exception e) {
			}
		}
		if (System.getProperty("IMP_EXP_USE_JNI") != null) {
			try {
				IMP_EXP_USE_JNI = Boolean.valueOf(System.getProperty("IMP_EXP_USE_JNI")).booleanValue();
			} catch (Exception e) {
			}
		}
		if (System.getProperty("DEFAULT_FONT_NAME") != null) {
			try {
				DEFAULT_FONT_NAME = StringUtil.trimToEmpty(System.getProperty("DEFAULT_FONT_NAME"));
			} catch (Exception e) {
			}
		}
		// Fills JDBC_CIPHER_PATH only when it is unset and the directory
		// DM_HOME/bin/external_crypto_libs exists, so an explicit property is left untouched; this
		// uses DM_HOME after the fallback and normalization above.
		if(System.getProperty("JDBC_CIPHER_PATH") == null && DM_HOME != null) {
			File f = new File(DM_HOME + File.separator + "bin" + File.separator+"external_crypto_libs");
			if(f.exists()) {
				System.setProperty("JDBC_CIPHER_PATH", f.getAbsolutePath());

			}
		}
		
		
	}
	
	public static final String getToolPrefix(int appId) {
        StringBuilder prefix = new StringBuilder();
        prefix.append("/***");
        switch (appId) {
        case TOOL_ID_MANAGER:
            prefix.append(TOOL_NAME_MANAGER);
            break;
        case TOOL_ID_MONITOR:
            prefix.append(TOOL_NAME_MONITOR);
            break;
        case TOOL_ID_CONSOLE:
            prefix.append(TOOL_NAME_CONSOLE);
            break;
        case TOOL_ID_ANALYZER:
            prefix.append(TOOL_NAME_ANALYZER);
            break;
        case TOOL_ID_DTS:
            prefix.append(TOOL_NAME_DTS);
            break;
        }

        prefix.append("***/");
        return prefix.toString();
    }
	
	/**
	 * The body is empty, but calling any static method makes Globals initialize if it has not yet,
	 * which runs every field initializer and the static block.
	 */
	public static void DUMMY() {
		return;
	}
	
	 /**
     * 返回EL7系统的systemd文件目录
     */
    public static String getEL7SystemdPath(){
    	// Prefers /usr/lib/systemd/system and falls back to /lib/systemd/system when the first is
    	// missing or is not a directory; the fallback path itself is not checked.
    	String systemdPath = "/usr/lib/systemd/system";
    	File file = new File(systemdPath);
    	if(!file.exists() || !file.isDirectory()){
    		systemdPath = "/lib/systemd/system";
    	}
    	return systemdPath;
    }
    
	/**
	 * 判断是否为EL7系统（存在systemd目录且systemctl可用）
	 * 
	 * @return true : EL7 false ：其他
	 * 
	 */
	private static boolean isEL7() {
		// Non-Linux systems return false without probing files or starting a process.
		if (SystemUtil.getOS() == SystemUtil.OS_LINUX) {
			
			boolean systemdPathEL7 = new File(EL7_SYSTEMD_PATH).exists() && new File(EL7_SYSTEMD_PATH).isDirectory();
			boolean systemdPathetc = new File(EL7_SYSTEMD_PATH_ETC).exists() && new File(EL7_SYSTEMD_PATH_ETC).isDirectory();
			
			int returnCode = -1;
			try {
				// Starts systemctl and waits for it to exit; any Throwable, such as the command
				// not being found, leaves returnCode at -1, so the result is false.
				java.lang.Process p = Runtime.getRuntime().exec("systemctl --version");
				returnCode = p.waitFor();
			} catch (Throwable e) {
			}
			// True only when both systemd directories exist and systemctl exited with 0.
			if(systemdPathEL7&&systemdPathetc&&returnCode==0){
				return true;
			}else{
				return false;
			}
		}
		
		return false;
	}
	
	/**
	 * Tries the norrolix.tool.workspace property first, then the DM_HOME property with
	 * tool/workspace appended, then workspace under user.dir; each result is made absolute.
	 */
	public static String getToolWorkspacePath(){
		String toolsWorkspace = System.getProperty(Globals.SYSTEM_PROPERTY_TOOL_WORKSPACE);
		if(StringUtil.isNotEmpty(toolsWorkspace)){
			//@user.home--user.home
			toolsWorkspace = StringUtil.replaceVarForWorkspace(toolsWorkspace, Globals.DEF_USER_HOME, Globals.SYSTEM_PROPERTY_USER_HOME);
			return new File(toolsWorkspace).getAbsolutePath();
		}else{
			// Reads the DM_HOME system property, not the DM_HOME field, because the path-field
			// initializers call this method before that field and the static block have run; the
			// block's fallback value never reaches this method, since the block does not set the
			// property.
			String dmHome = System.getProperty(Globals.SYSTEM_PROPERTY_DM_HOME);
			if(StringUtil.isNotEmpty(dmHome)){
				return new File(dmHome, "tool" + SystemUtil.FILE_SEPARATOR + "workspace").getAbsolutePath();
			}else{
				// Example: with neither property set and user.dir /home/u/run, the result is
				// /home/u/run/workspace.
				return new File(System.getProperty(Globals.SYSTEM_PROPERTY_USER_DIR), "workspace").getAbsolutePath();
			}
		}
	}
		
	/**
	 * 脚本根路径及相关文件名
	 */
	public static final String SCRIPT_ROOT_PATH = "/script/root/";
	public static final String DM_SVC_CONF = "dm_svc.conf";// dm_svc.conf名称
	public static final String FILES_DATA = "files.data";

	public final static String SYSDBCA_NAME = "SYSDBCA";
	public final static String SYSDBCA_PWD = "SYSDBCA";
}
