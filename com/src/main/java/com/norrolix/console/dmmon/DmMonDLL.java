/*
 * Wraps the native monitor library behind instance methods that each forward to a private static
 * native function, passing the stored native handle as the first argument. The static block loads
 * the support libraries once at class initialisation, then one of two monitor libraries chosen by
 * JNIUtil.getOS(). Callers first obtain the handle with dmmon_init_handle and then prepare the
 * environment with dmmon_init_env; the remaining wrappers return the native status or data
 * unchanged, and dmmon_deinit_env and then dmmon_free_handle tear down the environment and the
 * handle. The string constants are command words, some with literal placeholders such as inst_name
 * and n in their text.
 */
package com.norrolix.console.dmmon;

import com.norrolix.JNIUtil;

/**
 * Each instance keeps its own handle field, and every wrapper reads that field at call time, so
 * whatever value the latest dmmon_init_handle call stored is what all later calls pass to native
 * code; until then they pass 0.
 */
@Deprecated
public class DmMonDLL {

	/** handle 控制信息存储的句柄 */
	private long handle = 0;

	/******************************************
	* definitions for status information
	******************************************/
	public static final int DMWMON_NOT_LOGIN = -5;

	/******************************************
	* enumerations for command type
	******************************************/
	/**Login groups' monitors */
	public static final String DMWMON_COMMAND_LOGIN = "login";
	/** Login out groups' monitors */
	public static final String DMWMON_COMMAND_LOGOUT = "logout";
	/** Start all sites */
	public static final String DMWMON_COMMAND_STARTUP_ALL = "startup all";
	/** Stop all sites */
	public static final String DMWMON_COMMAND_STOP_ALL = "stop all";
	/** Start certain site */
	public static final String DMWMON_COMMAND_STARTUP_INST = "startup inst_name";
	/** Stop certain site */
	public static final String DMWMON_COMMAND_STOP_INST = "stop inst_name";
	/** Let all instances join the opened site */
	public static final String DMWMON_COMMAND_INST_STARTUP_ALL = "inst startup all";
	/** Let all instances exit the opened site */
	public static final String DMWMON_COMMAND_INST_EXIT_ALL = "inst exit all";
	/** Let certain instance join the opened site */
	public static final String DMWMON_COMMAND_INST_STARTUP_SINGLE = "inst startup inst_name";
	/** Let certain instance exit the opened site */
	public static final String DMWMON_COMMAND_INST_EXIT_SINGLE = "inst exit inst_name";
	/** Switchover from primary to standby */
	public static final String DMWMON_COMMAND_SWITCHOVER = "switchover";
	/** Process takeover task */
	public static final String DMWMON_COMMAND_TAKEOVER = "takeover";
	/** Open certain site */
	public static final String DMWMON_COMMAND_OPEN_FORCE = "open force";
	/** Show help */
	public static final String DMWMON_COMMAND_HELP = "help";
	/** Show real-time status of sites */
	public static final String DMWMON_COMMAND_SHOW = "show";
	/** Show real-time status of asynchronous site */
	public static final String DMWMON_COMMAND_SHOW_ASYNC = "show async";
	/** Show real-time status of all asynchronous sites */
	public static final String DMWMON_COMMAND_SHOW_ALL = "show all";
	/** Quit */
	public static final String DMWMON_COMMAND_EXIT = "exit";
	/** Start command */
	public static final String DMWMON_COMMAND_INIT = "start";
	/**  Quit */
	public static final String DMWMON_COMMAND_Q = "q";
	/** Show monitor interval */
	public static final String DMWMON_COMMAND_SHOW_INTERVAL = "show i[nterval] n";

	static {
		// Runs once when the class is initialised, before any native method here can be called;
		// the SSL library and the shared support libraries are loaded ahead of the monitor library
		// loaded last.
		JNIUtil.loadSSLLibrary();
		JNIUtil.loadLibrary("dmutl");
		JNIUtil.loadLibrary("dmelog");
		JNIUtil.loadLibrary("dmos");
		JNIUtil.loadLibrary("dmmem");
		JNIUtil.loadLibrary("dmstrt");
		JNIUtil.loadLibrary("dmcpr");
		JNIUtil.loadLibrary("dmcvt");
		JNIUtil.loadLibrary("dmdcr");
		JNIUtil.loadLibrary("dmcyt");
		JNIUtil.loadLibrary("dmcomm");
		JNIUtil.loadLibrary("dmmout");
		JNIUtil.loadLibrary("dmcalc");
		JNIUtil.loadLibrary("dmcfg");
		JNIUtil.loadLibrary("dmuthr");
		JNIUtil.loadLibrary("dmsys");
		JNIUtil.loadLibrary("dmmsg");
		// 操作系统类型 1 时加载 dmwmon_dll
		if (JNIUtil.getOS() == 1) {
			// JNIUtil.getOS() returning 1 selects dmwmon_dll and any other value selects dmwmon,
			// so exactly one monitor library is loaded.
			JNIUtil.loadLibrary("dmwmon_dll");
		} else {
			JNIUtil.loadLibrary("dmwmon");
		}

	}

	/**
	 * 函数作用:申请控制信息存储的句柄.
	 *
	 * @return 句柄地址
	 * --------------------------------------------------------------------------
	 */
	private static native long dmmon_alloc_handle();

	/**
	 * Stores the native allocation result in handle before testing it, so a failed allocation
	 * leaves handle at 0 and returns false; any non-zero value counts as success.
	 */
	public boolean dmmon_init_handle() {
		this.handle = dmmon_alloc_handle();
		if (handle == 0)
			return false;
		else
			return true;
	}

	/**
	 * --------------------------------------------------------------------------<br>
	 * 函数作用 :释放控制信息存储的句柄.<br>
	 * @param handle 句柄地址, 直接传递<br>
	 * @return 0 成功；1失败<br>
	 * --------------------------------------------------------------------------
	 */
	private static native int dmmon_free_handle(long handle);

	/**
	 * Passes the current handle to the native free function and returns its status; the handle
	 * field keeps its value afterwards, so later wrappers would still pass that same value.
	 */
	public int dmmon_free_handle() {
		return dmmon_free_handle(this.handle);
	}

	/**
	 * --------------------------------------------------------------------------<br>
	 * 功能说明 :初始化监视器工具运行环境<br>
	 * @param handle  句柄地址, 直接传递 <br>
	 * @param ini_path  	指定配置文件的完全路径名 <br>
	 * @param ini_path_len  配置文件路径长度<br>
	 * @param log_path  	指定错误日志文件的完全路径名 <br>
	 * @param log_path_len  日志文件路径长度<br>
	 * @return 0 成功 -1  参数不合法或分配内存失败 -3  条件变量创建失败 -4  配置文件不存在或配置文件不合法 -100 错误日志初始化失败 -101  DMLOG.INI 文件不存在或配置文件不合法
	 * --------------------------------------------------------------------------
	 */
	private static native int dmmon_init(long handle, byte[] ini_path, int ini_path_len, byte[] log_path, int log_path_len);
	/**
	 * Collapses the native status to a boolean: only 0 yields true, so callers cannot tell which
	 * of the listed error codes occurred, for example -4 versus -100. Both byte arrays and their
	 * lengths go to native code unchanged, with no check that a length fits its array.
	 */
	public boolean dmmon_init_env(byte[] ini_path, int ini_path_len, byte[] log_path, int log_path_len) {
		int status = dmmon_init(this.handle, ini_path, ini_path_len, log_path, log_path_len);
		if (status == 0) return true;
		return false;
	}

	/**
	 * --------------------------------------------------------------------------<br>
	 * 功能说明 : 反初始化监视器工具运行环境<br>
	 * @param handle 句柄地址, 直接传递<br>
	 * @return 0<br>
	 * --------------------------------------------------------------------------
	 */
	private static native int dmmon_deinit(long handle);
	/**
	 * Returns the native status unchanged; it uses the handle, so it belongs before
	 * dmmon_free_handle in the teardown order.
	 */
	public int dmmon_deinit_env() {
		return dmmon_deinit(this.handle);
	}

	/**
	 * --------------------------------------------------------------------------<br>
	 * 功能说明 : Start all sites<br>
	 * @param handle 句柄地址, 直接传递<br>
	 * @return 0 成功；<br>
	 * 1 无允许的站点启动方式，请重新指定站点启动方式
	 * -4 全部站点启动失败<br>
	 *	 --------------------------------------------------------------------------
	 */
	private static native int dmmon_startup_all(long handle);
	/**
	 * Unlike dmmon_init_env this returns the raw code, so a caller must check for 0 itself; a 1 or
	 * -4 comes back as a plain value, not as an exception.
	 */
	public int dmmon_startup_all() {
		return dmmon_startup_all(this.handle);
	}

	/**
	 * --------------------------------------------------------------------------<br>
	 * 功能说明 : 停止站点<br>
	 * @param handle 句柄地址, 直接传递<br>
	 * @return 0 停止站点成功<br>
	 * --------------------------------------------------------------------------
	 */
	private static native int dmmon_stop_all(long handle);
	public int dmmon_stop_all() {
		return dmmon_stop_all(this.handle);
	}

	/**
	 * --------------------------------------------------------------------------<br>
	 * 功能说明 : 站点切换，将PRIMARY站点切换为STANDBY状态<br>
	 * @param handle 句柄地址, 直接传递<br>
	 * @return 0 成功<br>
	 * --------------------------------------------------------------------------
	 */
	private static native int dmmon_switchover(long handle);
	/**
	 * No state is checked on the Java side first; the command goes straight to native code with
	 * the current handle, as in the other command wrappers.
	 */
	public int dmmon_switchover() {
		return dmmon_switchover(this.handle);
	}

	/**
	 * --------------------------------------------------------------------------<br>
	 * 功能 : 接管站点<br>
	 * @param handle 句柄地址, 直接传递<br>
	 * @return 0 成功<br>
	 * --------------------------------------------------------------------------
	 */
	private static native int dmmon_takeover(long handle);
	public int dmmon_takeover() {
		return dmmon_takeover(this.handle);
	}

	/**
	 * --------------------------------------------------------------------------<br>
	 * 功能说明 : 强制打开站点<br>
	 * @param handle 句柄地址, 直接传递<br>
	 * @return 返回0<br>
	 * --------------------------------------------------------------------------
	 */
	private static native int dmmon_open_force(long handle);
	public int dmmon_open_force() {
		return dmmon_open_force(this.handle);
	}

	/**
	 * --------------------------------------------------------------------------<br>
	 * 功能说明 : 启动MOUNT或OPEN状态的实例<br>
	 * @param handle 句柄地址, 直接传递<br>
	 * @param inst_name  实例名<br>
	 * @param len 长度<br>
	 * @return 0				成功<br>
	 * 			1				系统未登入,请重新登录<br>
	 *			CMD_UNFINISHED	用户未结束当前工作，请重启工具后重新登录<br>
	 *			-1				连接已断开<br>
	 *			TASK_FINISHED	系统任务已完成，用户打开失败<br>
	 *			-4				启动指定实例失败<br>
	 * --------------------------------------------------------------------------
	 */
	private static native int dmmon_startup_single(long handle, byte[] inst_name, int len);
	/**
	 * The caller supplies both the name bytes and len; the array is neither copied nor measured
	 * here, and the byte encoding is whatever the caller used to produce it.
	 */
	public int dmmon_startup_single(byte[] inst_name, int len) {
		return dmmon_startup_single(this.handle, inst_name, len);
	}

	/**
	 * Takes the same name-and-length pair as dmmon_startup_single and returns the native status as
	 * is.
	 */
	private static native int dmmon_stop_single(long handle, byte[] inst_name, int len);
	public int dmmon_stop_single(byte[] inst_name, int len) {
		return dmmon_stop_single(this.handle, inst_name, len);
	}

	/**
	 * Acts on all instances with no argument beyond the handle.
	 */
	private static native int dmmon_inst_startup_all(long handle);
	public int dmmon_inst_startup_all() {
		return dmmon_inst_startup_all(this.handle);
	}

	private static native int dmmon_inst_exit_all(long handle);
	public int dmmon_inst_exit_all() {
		return dmmon_inst_exit_all(this.handle);
	}

	/**
	 * Follows the same name-and-length convention as the site-level single wrappers above.
	 */
	private static native int dmmon_inst_startup_single(long handle, byte[] inst_name, int len);
	public int dmmon_inst_startup_single(byte[] inst_name, int len) {
		return dmmon_inst_startup_single(this.handle, inst_name, len);
	}

	private static native int dmmon_inst_exit_single(long handle, byte[] inst_name, int len);
	public int dmmon_inst_exit_single(byte[] inst_name, int len) {
		return dmmon_inst_exit_single(this.handle, inst_name, len);
	}

	/**
	 * User name and password travel as byte arrays with explicit lengths and are handed to native
	 * code as given; this class keeps no copy of either.
	 */
	private static native int dmmon_login(long handle, byte[] user_name, int user_len, byte[] password, int pwd_len);
	public int dmmon_login(byte[] user_name, int user_len, byte[] password, int pwd_len) {
		return dmmon_login(this.handle, user_name, user_len, password, pwd_len);
	}

	/**
	 * Returns the native status directly; logout leaves the handle field untouched.
	 */
	private static native int dmmon_logout(long handle);
	public int dmmon_logout() {
		return  dmmon_logout(this.handle);
	}

	/**
	 * Declared void, so the caller gets no status back from the native wait.
	 */
	private static native void dmmon_msg_event_wait(long handle);
	public void dmmon_msg_event_wait() {
		dmmon_msg_event_wait(this.handle);
	}

	private static native void dmmon_msg_event_exit(long handle);
	public void dmmon_msg_event_exit() {
		dmmon_msg_event_exit(this.handle);
	}

	/**
	 * exec_msg is a caller-owned buffer of len bytes; the two DmMonValueData arguments are object
	 * references that native code can write into, so results beyond the int status can come back
	 * through them.
	 */
	private static native int dmmon_get_exec_msg(long handle, byte[] exec_msg, int len, DmMonValueData exec_msg_len, DmMonValueData get_flag);
	public int dmmon_get_exec_msg(byte[] exec_msg, int len, DmMonValueData exec_msg_len, DmMonValueData get_flag) {
		return dmmon_get_exec_msg(this.handle, exec_msg, len, exec_msg_len, get_flag);
	}

	/**
	 * Returns a DmMonData object produced by native code; the name bytes and len follow the same
	 * convention as the startup wrappers.
	 */
	private static native DmMonData dmmon_get_site_info_by_name(long handle, byte[] inst_name, int len);
	public DmMonData dmmon_get_site_info_by_name(byte[] inst_name, int len) {
		return dmmon_get_site_info_by_name(this.handle, inst_name, len);
	}

	// 获取群信息
	private static native DmMonGroup dmmon_get_group_info(long handle);
	/**
	 * Returns a DmMonGroup produced by native code for the current handle.
	 */
	public DmMonGroup dmmon_get_group_info() {
		return dmmon_get_group_info(this.handle);
	}

	/**
	 * nth is passed through with no range check on the Java side.
	 */
	private static native DmMonData dmmon_get_nth_async_info(long handle, int nth);
	public DmMonData dmmon_get_nth_async_info(int nth) {
		return dmmon_get_nth_async_info(this.handle, nth);
	}

	/**
	 * Each set/get pair from here on forwards one int setting to native state tied to the handle;
	 * the Java object caches none of them, so every getter asks native code afresh.
	 */
	private static native int dmmon_set_show_interval(long handle, int show_interval);
	public int dmmon_set_show_interval(int show_interval) {
		return dmmon_set_show_interval(this.handle, show_interval);
	}

	private static native int dmmon_get_show_interval(long handle);
	public int dmmon_get_show_interval() {
		return dmmon_get_show_interval(this.handle);
	}

	private static native int dmmon_set_log_interval(long handle, int log_interval);
	public int dmmon_set_log_interval(int log_interval) {
		return dmmon_set_log_interval(this.handle, log_interval);
	}

	private static native int dmmon_get_log_interval(long handle);
	public int dmmon_get_log_interval() {
		return dmmon_get_log_interval(this.handle);
	}

	private static native int dmmon_set_log_file_size(long handle, int log_file_size);
	public int dmmon_set_log_file_size(int log_file_size) {
		return dmmon_set_log_file_size(this.handle, log_file_size);
	}

	private static native int dmmon_get_log_file_size(long handle);
	public int dmmon_get_log_file_size() {
		return dmmon_get_log_file_size(this.handle);
	}

	private static native int dmmon_set_log_space_limit(long handle, int log_space_limit);
	public int dmmon_set_log_space_limit(int log_space_limit) {
		return dmmon_set_log_space_limit(this.handle, log_space_limit);
	}

	private static native int dmmon_get_log_space_limit(long handle);
	public int dmmon_get_log_space_limit() {
		return dmmon_get_log_space_limit(this.handle);
	}

	/**
	 * A boolean read from native state for this handle, re-read on every call.
	 */
	private static native boolean dmmon_get_exit_flag(long handle);
	public boolean dmmon_get_exit_flag() {
		return dmmon_get_exit_flag(this.handle);
	}

	private static native void dmmon_set_exit_event(long handle);
	public void dmmon_set_exit_event() {
		dmmon_set_exit_event(this.handle);
	}

	/**
	 * Read fresh from native code on each call, like the other getters, and returned unchanged.
	 */
	private static native int dmmon_get_confirm_value(long handle);
	public int dmmon_get_confirm_value() {
		return dmmon_get_confirm_value(this.handle);
	}

}
