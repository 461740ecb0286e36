/*
 * Wraps the dmrwm native library through JNI. The static block loads the shared libraries when the
 * class is initialised, and each instance holds one native handle. dmrwm_init_handle must run
 * first to obtain that handle. Every other public method passes the handle, with its own
 * arguments, to a private static native method of the same name and returns whatever that call
 * returns, except dmrwm_init_env, which turns the result into a boolean. The string constants are
 * command words, and DmRwmData and DmRwmGroup are the record types the native side returns.
 */
package com.norrolix.console.dmrwm;

import com.norrolix.JNIUtil;

@Deprecated
public class DmRwmDLL {
	/**
	 * Nothing in this class compares against this value, because native int results are handed
	 * back to callers unchanged.
	 */
	public static final int DMRWM_NOT_LOGIN = -5;
	//命令
	public static final String DMRWM_COMMAND_LOGIN = "login"; // 登录
	public static final String DMRWM_COMMAND_LOGOUT = "logout"; // 注销当前登录用户
	public static final String DMRWM_COMMAND_TIP = "tip"; // 显示RWT代理连接状态
	public static final String DMRWM_COMMAND_STARTUP_ALL = "startup all"; // 启动集群服务器
	public static final String DMRWM_COMMAND_STOP_ALL = "stop all"; // 停止集群服务器
	/**
	 * Command text for a single instance contains the literal word inst_name, while the methods
	 * below take the instance name separately as bytes plus a length.
	 */
	public static final String DMRWM_COMMAND_STARTUP_INST = "startup inst_name"; // 启动实例
	public static final String DMRWM_COMMAND_STOP_INST = "stop inst_name"; // 停止实例
	public static final String DMRWM_COMMAND_INST_STARTUP_ALL = "inst startup all"; // 启动本地服务器所有实例
	public static final String DMRWM_COMMAND_INST_EXIT_ALL = "inst exit all"; // 关闭本地服务器所有实例
	public static final String DMRWM_COMMAND_INST_STARTUP_SINGLE = "inst startup inst_name"; // 启动本地服务器实例,需输入实例名
	public static final String DMRWM_COMMAND_INST_EXIT_SINGLE = "inst exit inst_name"; // 关闭本地服务器实例,需输入实例名
	public static final String DMRWM_COMMAND_SWITCHOVER_INST = "switchover inst_name"; // 主备切换
	public static final String DMRWM_COMMAND_RECOVER_INST = "recover inst_name"; // 重新应用归档日志,需指定实例
	public static final String DMRWM_COMMAND_TAKEOVER_USE_INST = "takeover use inst_name"; // 接管原主机器Mgr(监视者)代理
	public static final String DMRWM_COMMAND_CHOOSE = "choose"; // 重新选择访问的对象
	public static final String DMRWM_COMMAND_OPEN_ALL = "open all"; // 执行open all
	public static final String DMRWM_COMMAND_OPEN_INST = "open inst_name"; // 执行open inst_name
	public static final String DMRWM_COMMAND_HELP = "help"; // 获取帮助信息
	public static final String DMRWM_COMMAND_SHOW = "show"; // 打印输出集群信息
	public static final String DMRWM_COMMAND_EXIT = "exit"; // 结束RWM主控工具
	public static final String DMRWM_COMMAND_INIT = "start"; // 以start启动RWT代理
	
	static {
		// The SSL library is loaded before every other library in this block.
		JNIUtil.loadSSLLibrary();
		// 动态库加载顺序需根据动态库依赖关系进行调整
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
		// A getOS() result of 1 loads the library named dmrwm_dll, and any other value loads
		// dmrwm. Either one is loaded last, after all the libraries above.
		if(JNIUtil.getOS()==1) {
			JNIUtil.loadLibrary("dmrwm_dll");
		}else {
			JNIUtil.loadLibrary("dmrwm");
		}
	
	}
	
	/**
	 * Native handle, where 0 means none. Only dmrwm_init_handle assigns it, so any wrapper called
	 * before that passes 0 to native code.
	 */
	private long handle = 0;

	private static native long dmrwm_alloc_handle();

	/**
	 * The allocation result is stored even when it is 0, so a failed call leaves the handle at 0
	 * and returns false. Any other value returns true.
	 */
	public boolean dmrwm_init_handle() {
		handle = dmrwm_alloc_handle();
		if (handle == 0) {
			return false;
		}
		return true;
	}

	private static native int dmrwm_free_handle(long handle);

	/**
	 * Frees the native handle but leaves the field holding the old value, so no wrapper may be
	 * called on this instance after this.
	 */
	public int dmrwm_free_handle() {
		return dmrwm_free_handle(handle);
	}

	private static native int dmrwm_init(long handle, byte[] ini_path, int ini_len, byte[] log_path, int log_len);

	/**
	 * Only a native result of 0 yields true, and every other code becomes false, so the caller
	 * never sees the exact failure code. Lengths travel apart from the arrays: for example, an
	 * ASCII path of nine characters is passed with ini_len 9.
	 */
	public boolean dmrwm_init_env(byte[] ini_path, int ini_len, byte[] log_path, int log_len) {
		if (dmrwm_init(handle, ini_path, ini_len, log_path, log_len) == 0) {
			return true;
		}
		return false;
	}

	private static native int dmrwm_deinit(long handle);

	public int dmrwm_deinit_env() {
		return dmrwm_deinit(handle);
	}

	private static native int dmrwm_login(long handle, byte[] username, int user_len, byte[] password, int pwd_len);

	/**
	 * Returns the native login result unchanged, and the username and password bytes go to native
	 * code exactly as given, with their lengths.
	 */
	public int dmrwm_login(byte[] username, int user_len, byte[] password, int pwd_len) {
		return dmrwm_login(handle, username, user_len, password, pwd_len);
	}

	private static native int dmrwm_logout(long handle);

	public int dmrwm_logout() {
		return dmrwm_logout(handle);
	}

	private static native void dmrwm_msg_event_wait(long handle);

	/**
	 * Returns nothing, so the caller learns no outcome. dmrwm_msg_event_exit acts on the same
	 * handle.
	 */
	public void dmrwm_msg_event_wait() {
		dmrwm_msg_event_wait(handle);
	}

	private static native void dmrwm_msg_event_exit(long handle);

	public void dmrwm_msg_event_exit() {
		dmrwm_msg_event_exit(handle);
	}

	private static native int dmrwm_get_exec_msg(long handle, byte[] buf_msg, int buf_len, DmRwmValueData msg_len_out,
			DmRwmValueData get_flag);

	/**
	 * The caller owns buf_msg and both DmRwmValueData objects. buf_len is forwarded without any
	 * check against buf_msg.length.
	 */
	public int dmrwm_get_exec_msg(byte[] buf_msg, int buf_len, DmRwmValueData msg_len_out, DmRwmValueData get_flag) {
		return dmrwm_get_exec_msg(handle, buf_msg, buf_len, msg_len_out, get_flag);
	}

	private static native int dmrwm_open_all(long handle);

	public int dmrwm_open_all() {
		return dmrwm_open_all(handle);
	}

	private static native int dmrwm_open_single(long handle, byte[] inst_name, int len);

	/**
	 * As in every instance-name wrapper here, the name is raw bytes and len is forwarded without
	 * any check against inst_name.length.
	 */
	public int dmrwm_open_single(byte[] inst_name, int len) {
		return dmrwm_open_single(handle, inst_name, len);
	}

	private static native int dmrwm_recover(long handle, byte[] inst_name, int len);

	public int dmrwm_recover(byte[] inst_name, int len) {
		return dmrwm_recover(handle, inst_name, len);
	}

	private static native int dmrwm_switchover(long handle, byte[] inst_name, int len);

	public int dmrwm_switchover(byte[] inst_name, int len) {
		return dmrwm_switchover(handle, inst_name, len);
	}

	private static native int dmrwm_takeover_use(long handle, byte[] inst_name, int len);

	public int dmrwm_takeover_use(byte[] inst_name, int len) {
		return dmrwm_takeover_use(handle, inst_name, len);
	}

	private static native int dmrwm_startup_all(long handle);

	public int dmrwm_startup_all() {
		return dmrwm_startup_all(handle);
	}

	private static native int dmrwm_stop_all(long handle);

	public int dmrwm_stop_all() {
		return dmrwm_stop_all(handle);
	}

	private static native int dmrwm_startup_single(long handle, byte[] inst_name, int len);

	public int dmrwm_startup_single(byte[] inst_name, int len) {
		return dmrwm_startup_single(handle, inst_name, len);
	}

	private static native int dmrwm_stop_single(long handle, byte[] inst_name, int len);

	public int dmrwm_stop_single(byte[] inst_name, int len) {
		return dmrwm_stop_single(handle, inst_name, len);
	}

	private static native int dmrwm_inst_startup_all(long handle);

    public int dmrwm_inst_startup_all() {
        return dmrwm_inst_startup_all(handle);
    }

    private static native int dmrwm_inst_exit_all(long handle);

    public int dmrwm_inst_exit_all() {
        return dmrwm_inst_exit_all(handle);
    }

    private static native int dmrwm_inst_startup_single(long handle, byte[] inst_name, int len);

    public int dmrwm_inst_startup_single(byte[] inst_name, int len) {
        return dmrwm_inst_startup_single(handle, inst_name, len);
    }

    private static native int dmrwm_inst_exit_single(long handle, byte[] inst_name, int len);

    public int dmrwm_inst_exit_single(byte[] inst_name, int len) {
        return dmrwm_inst_exit_single(handle, inst_name, len);
    }
    

	private static native String[] dmrwm_get_all_inst_name(long handle);

	/**
	 * The array comes straight from native code, with no null or empty check here.
	 */
	public String[] dmrwm_get_all_inst_name() {
		return dmrwm_get_all_inst_name(handle);
	}
	
	private static native String[] dmrwm_get_all_choose_name(long handle);

	public String[] dmrwm_get_all_choose_name() {
		return dmrwm_get_all_choose_name(handle);
	}

	private static native DmRwmData[] dmrwm_get_inst_list(long handle);

	public DmRwmData[] dmrwm_get_inst_list() {
		return dmrwm_get_inst_list(handle);
	}

	private static native DmRwmData dmrwm_get_inst_info_by_name(long handle, byte[] inst_name, int len);

	public DmRwmData dmrwm_get_inst_info_by_name(byte[] inst_name, int len) {
		return dmrwm_get_inst_info_by_name(handle, inst_name, len);
	}

	private static native DmRwmData dmrwm_get_nth_inst_info(long handle, int nth);

	/**
	 * nth is forwarded with no range check against the list from dmrwm_get_inst_list.
	 */
	public DmRwmData dmrwm_get_nth_inst_info(int nth) {
		return dmrwm_get_nth_inst_info(handle, nth);
	}

	private static native DmRwmGroup dmrwm_get_group_info(long handle);

	public DmRwmGroup dmrwm_get_group_info() {
		return dmrwm_get_group_info(handle);
	}

	private static native int dmrwm_tip(long handle);

	public int dmrwm_tip() {
		return dmrwm_tip(handle);
	}

	private static native boolean dmrwm_get_exit_flag(long handle);

	/**
	 * Reads the native exit flag for this handle. dmrwm_set_exit_event below acts on the same
	 * handle.
	 */
	public boolean dmrwm_get_exit_flag() {
		return dmrwm_get_exit_flag(handle);
	}

	private static native void dmrwm_set_exit_event(long handle);

	public void dmrwm_set_exit_event() {
		dmrwm_set_exit_event(handle);
	}
}
