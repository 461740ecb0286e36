package com.norrolix.console.dwmon;

import com.norrolix.JNIUtil;

/**
 * DwMon3 Java Native Interface实现,将dwmon本地库中提供的底层功能直接实现
 * 与之对应的dwmon提供的所有的底层功能，都应当有一个对外的接口与之对应
 * 所有的具体实现在dwmon本地库中实现
 * 
 */
public class DwMonV3DLL {

    /**
     * The native handle starts at 0, meaning no handle is held. Call dwmon_init_handle before any
     * other method, because every wrapper passes this field to the native side as it stands.
     */
    public DwMonV3DLL() {
        this.handle = 0;
    }

    // 由dwmon_init_handle分配的本地句柄
    private long handle;

    static {
        // The SSL library and zlib are loaded ahead of dwmon, so they are already in the process
        // when the dwmon library is loaded. Keep this order when adding libraries.
        JNIUtil.loadSSLLibrary();
        // The same compression library has different base names: "zlib" on Windows and "z"
        // elsewhere.
        JNIUtil.loadLibrary(JNIUtil.isWindows() ? "zlib" : "z");

        // This runs once, when the class is initialised. If a library cannot be loaded, the first
        // use of the class fails, before any instance exists.
        JNIUtil.loadDmLibrarys("dwmon");
    }

    /**
     * The natives are static and take the handle explicitly, so all per-object state on the Java
     * side is just the handle field.
     */
    private static native long dwmon_alloc_handle();

    /**
     * 分配句柄
     * 
     * @return 分配成功返回true，否则返回false
     */
    public boolean dwmon_init_handle() {
    	// A return of 0 from the allocator means failure. The field is overwritten even then, so a
    	// handle held before a failed call is no longer reachable through this object.
    	handle = dwmon_alloc_handle();
        if (handle != 0)
        	return true;
        else
        	return false;
    }

    /**
     * Several natives here share a name with different parameter lists. JNI then binds each one by
     * the long form of the symbol name, which includes the argument signature, so changing a
     * parameter type changes the native symbol it binds to.
     */
    private static native DwMonMsg dwmon_get_error_msg_by_code(long handle, int return_code);

    /**
     * <说明> 返回错误码对应的错误信息
     *
     * <返回值> DwMonMsg类的对象。
     * 
     * <quote pub="1" lang="en" desc="返回错误码对应的错误信息.">
     * DwMonMsg dwmon_get_error_msg_by_code
     *          (
     *              int code
     *          );
     * </quote>
     */
    public DwMonMsg dwmon_get_error_msg_by_code(int return_code) {
        // The code is looked up against the current handle, so call this on the same object that
        // produced the code.
        return dwmon_get_error_msg_by_code(handle, return_code);
    }

    /**
     * Both paths are passed to the native side unchanged. A null String reaches it as a null
     * reference.
     */
    private static native int dwmon_init(long handle, String ctl_ini, String log_ini);

    /**
     * <说明> 初始化dwmon组件
     *
     * <返回值> 成功返回0，错误返回错误码。
     * 
     * <quote pub="1" lang="en" desc="初始化dwmon组件.">
     * int dwmon_init(const char *ctl_ini,const char *log_ini);
     * </quote>
     */
    public int dwmon_init_env(String ctl_ini, String log_ini) {
        // The public name differs from the native one, dwmon_init_env against dwmon_init, because
        // this class already uses the name dwmon_init_handle for handle allocation. A return of 0
        // means success and anything else is an error code for dwmon_get_error_msg_by_code.
        return dwmon_init(handle, ctl_ini, log_ini);
    }

    //消息同步事件
    private static native void dwmon_msg_event_wait(long handle);

    /**
     * <说明> 消息同步，等待消息到达通知
     *
     * <返回值> 无。
     * 
     * <quote pub="1" lang="en" desc="消息同步，等待消息到达通知.">
     * void dwmon_msg_event_wait(void);
     * </quote>
     */
    public void dwmon_msg_event_wait() {
    	// This blocks the calling thread until a message arrives or dwmon_set_msg_exit_event is
    	// signalled, so keep it off the UI thread.
    	dwmon_msg_event_wait(handle);
    }

    private static native DwMonMsg dwmon_get_exec_msg(long handle);

    /**
     * <说明> 获取新消息
     *
     * <返回值> 消息的DwMonMsg对象
     * 
     * <quote pub="1" lang="en" desc="从消息队列获取新消息.">
     * DwMonMsg dwmon_get_exec_msg(void);
     * </quote>
     */
    public DwMonMsg dwmon_get_exec_msg() {
        // Intended to be called after dwmon_msg_event_wait returns. It may return null when
        // nothing is queued, so check the result.
        return dwmon_get_exec_msg(handle);
    }

    private static native boolean dwmon_get_msg_exit_flag(long handle);

    /**
     * <说明> 返回消息自动退出标志
     *
     * <返回值> 自动退出标志
     * 
     * <quote pub="1" lang="en" desc="返回消息自动退出标志.">
     * dmBool dwmon_get_msg_exit_flag(void);
     * </quote>
     */
    public boolean dwmon_get_msg_exit_flag() {
        // A receiving loop should check this after each wake-up, so that the wake-up caused by
        // dwmon_set_msg_exit_event ends the loop rather than being read as a message.
        return dwmon_get_msg_exit_flag(handle);
    }

    private static native void dwmon_set_msg_exit_event(long handle);

    /**
     * <说明> 程序退出时调用，主要为了退出程序中接收消息的线程
     *
     * <返回值> 无。
     * 
     * <quote pub="1" lang="en" desc="程序退出时调用，主要为了退出程序中接收消息的线程.">
     * void dwmon_set_msg_exit_event(void);
     * </quote>
     */
    public void dwmon_set_msg_exit_event() {
    	// This wakes any thread blocked in dwmon_msg_event_wait. Call it before
    	// dwmon_msg_event_deinit so that a waiting thread is not left on a released event.
    	dwmon_set_msg_exit_event(handle);
    }

    private static native void dwmon_msg_event_deinit(long handle);

    /**
     * <说明> 消息同步事件处理过程释放资源，程序退出时调用
     *
     * <返回值> 无。
     * 
     * <quote pub="1" lang="en" desc="消息同步事件处理过程释放资源，程序退出时调用.">
     * void dwmon_msg_event_deinit(void);
     * </quote>
     */
    public void dwmon_msg_event_deinit() {
    	// This releases the event that dwmon_msg_event_wait blocks on, so call it only after the
    	// receiving thread has stopped.
    	dwmon_msg_event_deinit(handle);
    }

    private static native DwMonGrpNameArray dwmon_get_n_group(long handle);

    /**
     * <说明> 返回守护进程中的所有数据守护环境名
     *
     * <返回值> 数据守护环境名数组
     * 
     * <quote pub="1" lang="en" desc="返回所有数据守护环境.">
     * DwMonGrpNameArray dwmon_get_n_group(void)
     * </quote>
     */
    public DwMonGrpNameArray dwmon_get_n_group() {
        // The returned array lists the group names that the other group-level methods take as
        // grp_name.
        return dwmon_get_n_group(handle);
    }

    private static native DwMonGroup dwmon_get_group_info(long handle, String grp_name);

    /**
     * <说明> 返回某个数据守护环境信息
     *
     * <返回值> 执行成功返回DwMonGroup类的对象，范围内容参见对应类说明，否则返回NULL
     * 
     * <quote pub="1" lang="en" desc="返回某个数据守护环境信息.">
     * DwMonGroup dwmon_get_group_info(
     *          const char* grp_name);
     * </quote>
     */
    public DwMonGroup dwmon_get_group_info(String grp_name) {
        // Returns null when grp_name is unknown or the call fails.
        return dwmon_get_group_info(handle, grp_name);
    }

    private static native DwMonInstNameArray dwmon_get_split_sub_group_inst(long handle, String grp_name,
            String split_sub_grp_name);

    /**
     * <说明> 返回某个数据守护环境拆分组的实例信息
     *
     * <返回值> 执行成功返回DwMonInstNameArray类的对象，范围内容参见对应类说明，否则返回NULL
     * 
     * <quote pub="1" lang="en" desc="返回某个数据守护环境拆分组的实例信息.">
     * DwMonInstNameArray dwmon_get_split_sub_group_inst(
     *          const char* grp_name,
     *          const char* split_sub_grp_name);
     * </quote>
     */
    public DwMonInstNameArray dwmon_get_split_sub_group_inst(String grp_name, String split_sub_grp_name) {
        // Returns null on failure. The sub-group name is resolved inside grp_name.
        return dwmon_get_split_sub_group_inst(handle, grp_name, split_sub_grp_name);
    }

    @Deprecated
    private static native DwMonInst dwmon_get_nth_inst_info(long handle, String grp_name, int nth_inst);

    /**
     * <说明> 从数据守护环境中获取某个实例的完整信息
     *
     * <返回值> 执行成功返回DwMonInst类对象，范围内容参见对应类说明，失败返回NULL。
     * 
     * <quote pub="1" lang="en" desc="从数据守护环境中获取某个实例的完整信息.">
     * DwMonInst dwmon_get_nth_inst_info(
     *          const char* grp_name,
     *          int nth_inst);
     * </quote>
     */
    @Deprecated
    public DwMonInst dwmon_get_nth_inst_info(String grp_name, int nth_inst) {
        // Deprecated. Use dwmon_get_nth_instance_info, which takes the same arguments and calls a
        // different native.
        return dwmon_get_nth_inst_info(handle, grp_name, nth_inst);
    }

    @Deprecated
    private static native DwMonInst dwmon_get_inst_info_by_name(long handle, String grp_name, String inst_name);

    /**
     * <说明> 从数据守护环境中根据实例名获取某个实例的完整信息
     *
     * <返回值> 执行成功返回DwMonInst类对象，范围内容参见对应类说明，失败返回NULL。
     * 
     * <quote pub="1" lang="en" desc="从数据守护环境中根据实例名获取某个实例的完整信息.">
     * DwMonInst dwmon_get_inst_info_by_name(
     *          const char* grp_name,
     *          const char* inst_name);
     * </quote>
     */
    @Deprecated
    public DwMonInst dwmon_get_inst_info_by_name(String grp_name, String inst_name) {
        // Deprecated. Use dwmon_get_instance_info_by_name with the same arguments.
        return dwmon_get_inst_info_by_name(handle, grp_name, inst_name);
    }

    private static native DwMonArch dwmon_get_inst_arch_info(long handle, String grp_name, String inst_name);

    /**
     * <说明> 从数据守护环境中根据实例名获取ARCH信息
     *
     * <返回值> 执行成功返回DwMonArch类对象，失败返回NULL。
     * 
     * <quote pub="1" lang="en" desc="从数据守护环境中获取ARCH信息.">
     * DwMonArch dwmon_get_inst_arch_info(
     *          const char* grp_name,
     *          const char* inst_name
     * );
     * </quote>
     */
    public DwMonArch dwmon_get_inst_arch_info(String grp_name, String inst_name) {
        // Returns null on failure.
        return dwmon_get_inst_arch_info(handle, grp_name, inst_name);
    }

    private static native DwCtlInfo dwmon_get_watch_ctl_info(long handle, String grp_name, String inst_name);

    /**
     * <说明> 获取实例的控制信息
     *
     * <返回值> 执行成功返回类DwCtlInfo的对象，范围内容参见对应类说明，失败返回NULL。
     * 
     * <quote pub="1" lang="en" desc="获取实例的控制信息.">
     * DwCtlInfo dwmon_get_watch_ctl_info(
     *          const char* grp_name,
     *          const char* inst_name);
     * </quote>
     */
    public DwCtlInfo dwmon_get_watch_ctl_info(String grp_name, String inst_name) {
        // Returns null on failure.
        return dwmon_get_watch_ctl_info(handle, grp_name, inst_name);
    }

    private static native DwCtlItem dwmon_get_nth_watch_ctl_item(long handle, String grp_name, String inst_name,
            int item_num);

    /**
     * <说明> 获取实例控制信息中的某个控制项的信息
     *
     * <返回值> 执行成功返回类DwCtlItem的对象，范围内容参见对应类说明，失败返回NULL。
     * 
     * <quote pub="1" lang="en" desc="获取实例控制信息中的某个控制项的信息.">
     * DwCtlItem dwmon_get_nth_watch_ctl_item(
     *          const char* grp_name,
     *          const char* inst_name,
     *          int item_num);
     * </quote>
     */
    public DwCtlItem dwmon_get_nth_watch_ctl_item(String grp_name, String inst_name, int item_num) {
        // item_num picks one item from the control information for the instance. An out-of-range
        // index comes back as null.
        return dwmon_get_nth_watch_ctl_item(handle, grp_name, inst_name, item_num);
    }

    @Deprecated
    private static native DwMonInfo dwmon_get_monitor_info(long handle, String grp_name, String inst_name);

    /**
     * <说明> 获取数据守护环境中某个实例的监视信息
     *
     * <返回值> 执行成功返回类DwMonInfo的对象，范围内容参见对应类说明，失败返回NULL。
     * 
     * <quote pub="1" lang="en" desc="获取数据守护环境中某个实例的监视信息.">
     * DwMonInfo dwmon_get_monitor_info(
     *          const char* grp_name,
     *          const char* inst_name
     * );
     * </quote>
     */
    @Deprecated
    public DwMonInfo dwmon_get_monitor_info(String grp_name, String inst_name) {
        // Deprecated. Use dwmon_get_monitor_info_with_version, which has the same parameters.
        return dwmon_get_monitor_info(handle, grp_name, inst_name);
    }

    @Deprecated
    private static native int dwmon_set_cmd_execing(long handle);

    /**
     * <说明> 设置当前命令执行标志
     *
     * <返回值> 执行成功返回0，失败返回负错误码
     * 
     * <quote pub="1" lang="en" desc="设置当前命令执行中标志.">
     * int dwmon_set_cmd_execing(void);
     * </quote>
     */
    @Deprecated
    public int dwmon_set_cmd_execing() {
        // Deprecated. Use dwmon_set_cmd_execing_with_command. Pair it with
        // dwmon_reset_cmd_execing.
        return dwmon_set_cmd_execing(handle);
    }

    private static native int dwmon_reset_cmd_execing(long handle);

    /**
     * <说明> 重置当前命令执行标志
     *
     * <返回值> 重置成功返回0，失败返回负错误码
     * 
     * <quote pub="1" lang="en" desc="重置当前命令执行标志.">
     * int dwmon_reset_cmd_execing(void);
     * </quote>
     */
    public int dwmon_reset_cmd_execing() {
        // Clears the flag set by either setter. It returns 0 on success and a negative code on
        // failure.
        return dwmon_reset_cmd_execing(handle);
    }

    private static native DwMonData dwmon_get_dw_confirm(long handle);

    /**
     * <说明> 获得当前监视的数据守护组名
     *
     * <返回值> 执行成功返回DwMonData结构的数据组名，失败返回NULL。
     * 
     * <quote pub="1" lang="en" desc="获得当前监视的数据守护组名.">
     * DwMonData dwmon_get_dw_confirm(void);
     * </quote>
     */
    public DwMonData dwmon_get_dw_confirm() {
        // Getters that return DwMonData give null on failure rather than an error code.
        return dwmon_get_dw_confirm(handle);
    }

    private static native int dwmon_set_show_interval(long handle, int interval);

    /**
     * <说明> 设置展示文件刷新间隔
     *
     * <返回值> 执行成功返回0，失败返回负错误码
     * 
     * <quote pub="1" lang="en" desc="设置展示文件刷新间隔.">
     * int dwmon_set_show_interval(int interval);
     * </quote>
     */
    public int dwmon_set_show_interval(int interval) {
        // The interval is passed through unchecked, so range checks are left to the native side.
        // It returns 0 on success and a negative code on failure.
        return dwmon_set_show_interval(handle, interval);
    }

    private static native DwMonData dwmon_get_show_interval(long handle);

    /**
     * <说明> 获取显示文件刷新间隔
     *
     * <返回值> 执行成功返回DwMonData结构的显示文件刷新间隔值，失败返回NULL。
     * 
     * <quote pub="1" lang="en" desc="获取显示文件刷新间隔.">
     * DwMonData dwmon_get_show_interval(void);
     * </quote>
     */
    public DwMonData dwmon_get_show_interval() {
        // Returns null on failure.
        return dwmon_get_show_interval(handle);
    }

    private static native int dwmon_set_log_interval(long handle, int interval);

    /**
     * <说明> 设置检测间隔
     *
     * <返回值> 执行成功返回0，失败返回负错误码
     * 
     * <quote pub="1" lang="en" desc="设置检测间隔.">
     * int dwmon_set_log_interval(int interval);
     * </quote>
     */
    public int dwmon_set_log_interval(int interval) {
        // Passed through unchecked. It returns 0 on success and a negative code on failure.
        return dwmon_set_log_interval(handle, interval);
    }

    private static native DwMonData dwmon_get_log_interval(long handle);

    /**
     * <说明> 获取检测间隔
     *
     * <返回值> 执行成功返回DwMonData结构的检测间隔值，失败返回NULL。
     * 
     * <quote pub="1" lang="en" desc="获取检测间隔.">
     * DwMonData dwmon_get_log_interval(void);
     * </quote>
     */
    public DwMonData dwmon_get_log_interval() {
        // Returns null on failure.
        return dwmon_get_log_interval(handle);
    }

    private static native int dwmon_set_log_file_size(long handle, int log_file_size);

    /**
     * <说明> 设置日志文件大小
     *
     * <返回值> 执行成功返回0，失败返回负错误码
     * 
     * <quote pub="1" lang="en" desc="设置日志文件大小.">
     * int dwmon_set_log_file_size(int log_file_size);
     * </quote>
     */
    public int dwmon_set_log_file_size(int log_file_size) {
        // Passed through unchecked. It returns 0 on success and a negative code on failure.
        return dwmon_set_log_file_size(handle, log_file_size);
    }

    private static native DwMonData dwmon_get_log_file_size(long handle);

    /**
     * <说明> 获取日志文件大小
     *
     * <返回值> 执行成功返回DwMonData结构的日志文件大小值，失败返回NULL。
     * 
     * <quote pub="1" lang="en" desc="获取日志文件大小.">
     * DwMonData dwmon_get_log_file_size(void);
     * </quote>
     */
    public DwMonData dwmon_get_log_file_size() {
        // Returns null on failure.
        return dwmon_get_log_file_size(handle);
    }

    private static native DwMonData dwmon_get_log_path(long handle);

    /**
     * <说明> 获取日志路径
     *
     * <返回值> 执行成功返回DwMonData结构的日志路径值，失败返回NULL。
     * 
     * <quote pub="1" lang="en" desc="获取当前日志文件路径.">
     * DwMonData dwmon_get_log_path(void);
     * </quote>
     */
    public DwMonData dwmon_get_log_path() {
        // Returns null on failure.
        return dwmon_get_log_path(handle);
    }

    private static native int dwmon_set_log_space_limit(long handle, int space_limit);

    /**
     * <说明> 设置日志空间限制
     *
     * <返回值> 执行成功返回0，失败返回负错误码
     * 
     * <quote pub="1" lang="en" desc="设置日志空间限制.">
     * int dwmon_set_log_space_limit(int space_limit);
     * </quote>
     */
    public int dwmon_set_log_space_limit(int space_limit) {
        // Passed through unchecked. It returns 0 on success and a negative code on failure.
        return dwmon_set_log_space_limit(handle, space_limit);
    }

    private static native DwMonData dwmon_get_log_space_limit(long handle);

    /**
     * <说明> 获取日志空间限制
     *
     * <返回值> 执行成功返回DwMonData结构的日志空间限制值，失败返回NULL。
     * 
     * <quote pub="1" lang="en" desc="获取日志空间限制.">
     * DwMonData dwmon_get_log_space_limit(void);
     * </quote>
     */
    public DwMonData dwmon_get_log_space_limit() {
        // Returns null on failure.
        return dwmon_get_log_space_limit(handle);
    }

    private static native int dwmon_login(long handle, String user, String pwd);

    /**
     * <说明> 用户登录，在调用启动、停止、强制关闭、监测、打开、切换、接管等控制类接口前须首先调用此接口。
     *
     * <返回值> 成功登录返回0，错误返回错误码。
     * 
     * <quote pub="1" lang="en" desc="用户登录.">
     * int dwmon_login(const char *user, const char *pwd);
     * </quote>
     */
    public int dwmon_login(String user, String pwd) {
        // This must succeed before the control calls: startup, stop, kill, watch, open, switchover
        // and takeover. Those calls do not log in themselves.
        return dwmon_login(handle, user, pwd);
    }

    private static native int dwmon_logout(long handle);

    /**
     * <说明> 用户登出。
     * 须和dwmon_login()登入接口成对调用。
     *
     * <返回值> 成功登出返回0，错误返回错误码。
     * 
     * <quote pub="1" lang="en" desc="用户登出.">
     * int dwmon_logout(void);
     * </quote>
     */
    public int dwmon_logout() {
        // Pairs with dwmon_login on the same handle.
        return dwmon_logout(handle);
    }

    @Deprecated
    private static native int dwmon_set_para_value(long handle, String grp_name, String para, String value);

    /**
     * <说明> 修改参数文件内容
     *
     * <返回值> 成功更改，返回1，否则返回0。
     * 
     * <quote pub="1" lang="en" desc="修改参数文件内容.">
     * int dwmon_set_para_value(
     *           const char* grp_name,
     *           const char* para,
     *           const char* value);
     * </quote>
     */
    @Deprecated
    public int dwmon_set_para_value(String grp_name, String para, String value) {
        // Deprecated. Unlike most calls, this returns 1 on success and 0 otherwise, so a test for
        // 0 treats failure as success. For a whole group use dwmon_set_group_para_value.
        return dwmon_set_para_value(handle, grp_name, para, value);
    }

    private static native int dwmon_startup_watch(long handle, String grp_name);

    /**
     * <说明> 监测单个数据守护环境
     * 仅ODG系统有效。
     *
     * <返回值> 执行成功返回0，错误返回错误码。
     * 
     * <quote pub="1" lang="en" desc="监测单个数据守护环境.">
     * int dwmon_startup_watch(const char *grp_name);
     * </quote>
     */
    public int dwmon_startup_watch(String grp_name) {
        // Per its documentation, this takes effect only on ODG systems. It returns 0 on success.
        return dwmon_startup_watch(handle, grp_name);
    }

    private static native int dwmon_startup_watch_all(long handle);

    /**
     * <说明> 监测所有数据守护环境
     * 仅ODG系统有效。
     *
     * <返回值> 成功，返回0，失败返回错误码。
     * 
     * <quote pub="1" lang="en" desc="监测所有数据守护环境.">
     * int dwmon_startup_watch_all(void);
     * 
     * </quote>
     */
    public int dwmon_startup_watch_all() {
        // Takes effect only on ODG systems. It returns 0 on success.
        return dwmon_startup_watch_all(handle);
    }

    private static native int dwmon_stop_watch(long handle, String grp_name);

    /**
     * <说明> 停止监测单个数据守护环境
     * 仅ODG系统有效。
     *
     * <返回值> 执行成功返回0，错误返回错误码。
     * 
     * <quote pub="1" lang="en" desc="停止监测单个数据守护环境.">
     * int dwmon_stop_watch(const char *grp_name);
     * </quote>
     */
    public int dwmon_stop_watch(String grp_name) {
        // Takes effect only on ODG systems. It returns 0 on success.
        return dwmon_stop_watch(handle, grp_name);
    }

    private static native int dwmon_stop_watch_all(long handle);

    /**
     * <说明> 停止监测所有数据守护环境
     * 仅ODG系统有效。
     *
     * <返回值> 成功，返回0，失败返回错误码。
     * 
     * <quote pub="1" lang="en" desc="停止监测所有数据守护环境.">
     * int dwmon_stop_watch_all(void);
     * </quote>
     */
    public int dwmon_stop_watch_all() {
        // Takes effect only on ODG systems. It returns 0 on success.
        return dwmon_stop_watch_all(handle);
    }

    @Deprecated
    private static native int dwmon_startup_instance(long handle, String grp_name);

    /**
     * <说明> 启动单个实例
     *
     * <返回值> 执行成功返回0，错误返回错误码。
     * 
     * <quote pub="1" lang="en" desc="启动单个实例.">
     * int dwmon_startup_instance(const char *grp_name);
     * </quote>
     */
    @Deprecated
    public int dwmon_startup_instance(String grp_name) {
        // Deprecated, and it takes only a group name. The overload that also takes inst_name calls
        // a different native.
        return dwmon_startup_instance(handle, grp_name);
    }

    private static native int dwmon_startup_group(long handle, String grp_name);

    /**
     * <说明> 启动单个数据守护环境
     *
     * <返回值> 执行成功返回0，错误返回错误码。
     * 
     * <quote pub="1" lang="en" desc="启动单个数据守护环境.">
     * int dwmon_startup_group(const char *grp_name);
     * </quote>
     */
    public int dwmon_startup_group(String grp_name) {
        // Requires a prior dwmon_login. It returns 0 on success.
        return dwmon_startup_group(handle, grp_name);
    }

    @Deprecated
    private static native int dwmon_startup_instance_all(long handle);

    /**
     * <说明> 启动所有主备系统
     *
     * <返回值> 成功，返回0，失败返回错误码。
     * 
     * <quote pub="1" lang="en" desc="启动所有实例.">
     * int dwmon_startup_instance_all(void);
     * </quote>
     */    
    @Deprecated
    public int dwmon_startup_instance_all() {
        // Deprecated. Use dwmon_startup_group_all.
        return dwmon_startup_instance_all(handle);
    }

    private static native int dwmon_startup_group_all(long handle);

    /**
     * <说明> 启动所有数据守护环境
     *
     * <返回值> 成功，返回0，失败返回错误码。
     * 
     * <quote pub="1" lang="en" desc="启动所有数据守护环境.">
     * int dwmon_startup_group_all(void);
     * </quote>
     */
    public int dwmon_startup_group_all() {
        // Requires a prior dwmon_login. It returns 0 on success.
        return dwmon_startup_group_all(handle);
    }

    @Deprecated
    private static native int dwmon_stop_instance(long handle, String grp_name);

    /**
     * <说明> 关闭主备系统（主接口）
     *
     * <返回值> 成功，返回0，失败返回错误码。
     * 
     * <quote pub="1" lang="en" desc="关闭主备系统（主接口）.">
     * int dwmon_stop_instance(const char *grp_name);
     * </quote>
     */
    @Deprecated
    public int dwmon_stop_instance(String grp_name) {
        // Deprecated, group-only form. Use dwmon_stop_group, or the two-argument
        // dwmon_stop_instance for a single instance.
        return dwmon_stop_instance(handle, grp_name);
    }

    private static native int dwmon_stop_group(long handle, String grp_name);

    /**
     * <说明> 关闭指定数据守护环境
     *
     * <返回值> 执行成功返回0，失败返回错误码。
     * 
     * <quote pub="1" lang="en" desc="关闭指定数据守护环境.">
     * int dwmon_stop_group(const char *grp_name);
     * </quote>
     */
    public int dwmon_stop_group(String grp_name) {
        // Requires a prior dwmon_login. It returns 0 on success.
        return dwmon_stop_group(handle, grp_name);
    }

    @Deprecated
    private static native int dwmon_stop_instance_all(long handle);

    /**
     * <说明> 关闭所有主备系统
     *
     * <返回值> 执行成功返回0，失败返回错误码。
     * 
     * <quote pub="1" lang="en" desc="关闭所有主备系统.">
     * int dwmon_stop_instance_all(void);
     * </quote>
     */
    @Deprecated
    public int dwmon_stop_instance_all() {
        // Deprecated. Use dwmon_stop_group_all.
        return dwmon_stop_instance_all(handle);
    }

    private static native int dwmon_stop_group_all(long handle);

    /**
     * <说明> 关闭所有数据守护环境
     *
     * <返回值> 执行成功返回0，失败返回错误码。
     * 
     * <quote pub="1" lang="en" desc="关闭所有数据守护环境.">
     * int dwmon_stop_group_all(void);
     * </quote>
     */
    public int dwmon_stop_group_all() {
        // Requires a prior dwmon_login. It returns 0 on success.
        return dwmon_stop_group_all(handle);
    }

    private static native int dwmon_open_instance(long handle, String grp_name, String inst_name);

    /**
     * <说明> 打开主备系统（主接口）
     *
     * <返回值> 成功，返回0，失败返回错误码。
     * 
     * <quote pub="1" lang="en" desc="打开实例.">
     * int dwmon_open_instance(const char *grp_name, const char *inst_name);
     * </quote>
     */
    public int dwmon_open_instance(String grp_name, String inst_name) {
        // Requires a prior dwmon_login. It returns 0 on success.
        return dwmon_open_instance(handle, grp_name, inst_name);
    }

    private static native DwMonInstNameArray dwmon_get_switchover_standby(long handle, String grp_name);

    /**
     * <说明> 获取可做主从切换的备
     *
     * <返回值> 成功返回DwMonInstNameArray类的对象，范围内容参见对应类说明。失败返回NULL
     * 
     * <quote pub="1" lang="en" desc="获取可做主从切换的备.">
     * DwMonInstNameArray dwmon_get_switchover_standby(
     *          const char* grp_name);
     * </quote>
     */
    public DwMonInstNameArray dwmon_get_switchover_standby(String grp_name) {
        // Gives the candidates to pass as inst_name to dwmon_switchover. It returns null on
        // failure.
        return dwmon_get_switchover_standby(handle, grp_name);
    }

    private static native int dwmon_switchover(long handle, String grp_name, String inst_name);

    /**
     * <说明> 备库接管为主库
     *
     * <返回值> 成功，返回0，失败返回错误码。
     * 
     * <quote pub="1" lang="en" desc="备库接管为主库.">
     * int dwmon_switchover(
     *          const char* grp_name,
     *          const char* inst_name);
     * </quote>
     */    
    public int dwmon_switchover(String grp_name, String inst_name) {
        // inst_name should be one of the names returned by dwmon_get_switchover_standby for the
        // same group.
        return dwmon_switchover(handle, grp_name, inst_name);
    }

    private static native DwMonInstNameArray dwmon_get_takeover_standby(long handle, String grp_name,
            boolean force_flag);

    /**
     * <说明> 获取可做takeover的备或异常关闭的主的信息
     *
     * <返回值> 成功，返回DwMonInstNameArray类对象。失败或者无可用备，返回NULL。
     * 
     * <quote pub="1" lang="en" desc="获取可做takeover的备或异常关闭的主的信息.">
     * DwMonInstNameArray dwmon_get_takeover_standby(
     *              const char* grp_name,
     *              int force_flag);
     * </quote>
     */
    public DwMonInstNameArray dwmon_get_takeover_standby(String grp_name, boolean force_flag) {
        // Returns null both on failure and when there is no usable standby, so null does not by
        // itself mean an error. force_flag chooses which candidate set is returned; pair true with
        // dwmon_takeover_force and false with dwmon_takeover.
        return dwmon_get_takeover_standby(handle, grp_name, force_flag);
    }

    private static native int dwmon_takeover(long handle, String grp_name, String inst_name);

    /**
     * <说明> 确认主库崩溃后备库接管成功，生成新主备系统唯一标识，必须确认主库崩溃
     * 手动接管主库，仅ODG系统有效。
     *
     * <返回值> 成功，返回0，失败返回错误码。
     * 
     * <quote pub="1" lang="en" desc="确认主库崩溃后备库接管成功，生成新主备系统唯一标识，必须确认主库崩溃.">
     * int dwmon_takeover(
     *          const char* grp_name,
     *          const char* inst_name
     * );
     * </quote>
     */
    public int dwmon_takeover(String grp_name, String inst_name) {
        // Requires that the primary has crashed. It produces a new unique system identifier. It
        // takes effect only on ODG systems.
        return dwmon_takeover(handle, grp_name, inst_name);
    }

    private static native int dwmon_takeover_force(long handle, String grp_name, String inst_name);

    /**
     * <说明> 无论主库是否崩溃备库都接管成功，生成新主备系统唯一标识，数据可能不一致
     * 手动接管主库，仅ODG系统有效。
     *
     * <返回值> 成功，返回0，失败返回错误码。
     * 
     * <quote pub="1" lang="en" desc="无论主库是否崩溃备库都接管成功，生成新主备系统唯一标识，数据可能不一致.">
     * int dwmon_takeover_force(
     *          const char* grp_name,
     *          const char* inst_name
     * );
     * </quote>
     */
    public int dwmon_takeover_force(String grp_name, String inst_name) {
        // Takes over whether or not the primary is down, so the data may end up inconsistent. It
        // takes effect only on ODG systems.
        return dwmon_takeover_force(handle, grp_name, inst_name);
    }

    private static native int dwmon_check_mppctl(long handle);

    /**
     * <说明> 监测某些操作的成功与否，每个操作的位置忽略，仅判断是否真正执行成功
     *
     * <返回值> 返回int，执行成功返回0，失败返回错误码。
     * 
     * <quote pub="1" lang="en" desc="监测某些操作是否成功.">
     * int dwmon_check_mppctl(void);
     * </quote>
     */
    public int dwmon_check_mppctl() {
        // Must return 0 before dwmon_recover_mppctl or dwmon_get_mpp_site_info give meaningful
        // results.
        return dwmon_check_mppctl(handle);
    }

    private static native int dwmon_recover_mppctl(long handle);

    /**
     * <说明> 恢复某些操作的正常状态，只在dwmon_check_mppctl调用成功后有效
     *
     * <返回值> 返回int，执行成功返回0，失败返回错误码。
     * 
     * <quote pub="1" lang="en" desc="恢复某些操作的正常状态，只在dwmon_check_mppctl调用成功后有效.">
     * int dwmon_recover_mppctl(void);
     * </quote>
     */
    public int dwmon_recover_mppctl() {
        // Valid only after dwmon_check_mppctl has succeeded.
        return dwmon_recover_mppctl(handle);
    }

    private static native DwMonMpp dwmon_get_mpp_site_info(long handle);

    /**
     * <说明> 获得某些操作的各个位置执行结果，必须在调用dwmon_check_mppctl成功后调用，其中的位置没有顺序。
     *
     * <返回值> 执行成功返回对应DwMonMpp类的对象，范围内容参见对应类说明。
     * 
     * <quote pub="1" lang="en" desc="获得某些操作的各个位置执行结果，必须在调用dwmon_check_mppctl成功后调用，其中的位置没有顺序.">
     * DwMonMpp dwmon_get_mpp_site_info(void);
     * </quote>
     */
    public DwMonMpp dwmon_get_mpp_site_info() {
        // Valid only after dwmon_check_mppctl has succeeded. The sites in the result come in no
        // particular order, so do not rely on their position.
        return dwmon_get_mpp_site_info(handle);
    }

    private static native int dwmon_tip(long handle);

    /**
     * <说明> MPP命令调用成功查询TIP信息
     *
     * <返回值> 执行成功返回0，错误返回错误码。
     * 
     * <quote pub="1" lang="en" desc="MPP命令调用成功查询TIP信息.">
     * int dwmon_tip(void);
     * </quote>
     */
    public int dwmon_tip() {
        // Returns 0 on success.
        return dwmon_tip(handle);
    }

    private static native int dwmon_deinit(long handle);

    /**
     * <说明> 释放资源
     *
     * <返回值> 执行成功返回0，错误返回错误码。
     * 
     * <quote pub="1" lang="en" desc="释放资源.">
     * int dwmon_deinit(void);
     * </quote>
     */
    public int dwmon_deinit_env() {
        // Releases what dwmon_init_env set up. It is separate from dwmon_free_handle, which
        // releases the handle itself, so call this one first.
        return dwmon_deinit(handle);
    }

    private static native int dwmon_free_handle(long handle);

    /**
     * <说明> 释放句柄占用的资源
     *
     * <返回值> 成功返回0，失败返回负错误码。
     * 
     * <quote pub="1" lang="en" desc="释放句柄占用的资源.">
     * int dwmon_free_handle(void);
     * </quote>
     */    
    public int dwmon_free_handle() {
        // The handle field keeps its numeric value after this call.
        return dwmon_free_handle(handle);
    }

    private static native int dwmon_set_inst_recover_time(long handle, String grp_name, String inst_name,
            int min_time);

    /**
     * <说明> 设置实例的最小恢复时间
     *
     * <返回值> 成功返回0，失败返回负错误码。
     * 
     * <quote pub="1" lang="en" desc="设置实例的最小恢复时间.">
     * int dwmon_set_inst_recover_time(
     *              const char* grp_name,
     *              const char* inst_name,
     *              int min_time);
     * </quote>
     */
    public int dwmon_set_inst_recover_time(String grp_name, String inst_name, int min_time) {
        // min_time is passed through unchecked. It returns 0 on success and a negative code on
        // failure.
        return dwmon_set_inst_recover_time(handle, grp_name, inst_name, min_time);
    }

    private static native int dwmon_set_inst_arch_invalid(long handle, String grp_name, String inst_name);

    /**
     * <说明> 设置实例的INVALID时间
     *
     * <返回值> 成功返回0，失败返回负错误码。
     * 
     * <quote pub="1" lang="en" desc="设置实例ARCHIVE无效时间.">
     * int dwmon_set_inst_arch_invalid(
     *              const char* grp_name,
     *              const char* inst_name);
     * </quote>
     */
    public int dwmon_set_inst_arch_invalid(String grp_name, String inst_name) {
        // Returns 0 on success and a negative code on failure.
        return dwmon_set_inst_arch_invalid(handle, grp_name, inst_name);
    }

    @Deprecated
    private static native ArchSendInfo dwmon_get_inst_arch_send_info(long handle, String grp_name, String inst_name);

    /**
     * <说明> 获取实例归档远程投递对象的信息（过时）
     *
     * <返回值> 执行成功返回ArchSendInfo类对象，范围内容参见对应类说明，否则返回NULL。
     * 
     * <quote pub="1" lang="en" desc="从数据守护环境中获取归档远程投递对象的信息（过时）.">
     * ArchSendInfo dwmon_get_inst_arch_send_info(
     *          const char* grp_name,
     *          const char* inst_name);
     * </quote>
     */
    @Deprecated
    public ArchSendInfo dwmon_get_inst_arch_send_info(String grp_name, String inst_name) {
        // Deprecated. Use dwmon_get_ep_arch_send_info, which addresses the archive by endpoint and
        // destination.
        return dwmon_get_inst_arch_send_info(handle, grp_name, inst_name);
    }

    @Deprecated
    private static native ArchApplyInfo dwmon_get_inst_apply_info(long handle, String grp_name, String inst_name);

    /**
     * <说明> 获取实例Apply应用ip的信息（过时）
     *
     * <返回值> 成功，返回ArchApplyInfo类对象。失败或者无可用备，返回NULL。
     * 
     * <quote pub="1" lang="en" desc="从数据守护环境中获取Apply应用ip的信息（过时）.">
     * ArchApplyInfo dwmon_get_inst_apply_info(
     *          const char* grp_name,
     *          const char* inst_name);
     * </quote>
     */
    @Deprecated
    public ArchApplyInfo dwmon_get_inst_apply_info(String grp_name, String inst_name) {
        // Deprecated. Use dwmon_get_ep_nth_apply_info. Null can mean failure or that no standby is
        // available.
        return dwmon_get_inst_apply_info(handle, grp_name, inst_name);
    }

    private static native DwConfigInfo dwmon_get_watch_config_info(long handle, String grp_name, String inst_name);

    public DwConfigInfo dwmon_get_watch_config_info(String grp_name, String inst_name) {
        // Returns the native result unchanged, so a null can reach the caller.
        return dwmon_get_watch_config_info(handle, grp_name, inst_name);
    }

    @Deprecated
    private static native int dwmon_remove_instance(long handle, String grp_name, String inst_name);

    /**
     * <说明> 移除单个主备系统
     *
     * <返回值> 执行成功返回0，错误返回错误码。
     * 
     * <quote pub="1" lang="en" desc="移除单个主备系统.">
     * int dwmon_remove_instance(
     * 		const char *grp_name,
     *      const char *inst_name);
     * </quote>
     */
    @Deprecated
    public int dwmon_remove_instance(String grp_name, String inst_name) {
        // Deprecated. Use dwmon_detach_instance.
        return dwmon_remove_instance(handle, grp_name, inst_name);
    }

    private static native int dwmon_set_cmd_execing_with_command(long handle, String command);

    /**
     * <说明> 设置当前命令执行状态
     *
     * <返回值> 执行成功返回0，失败返回负错误码
     * 
     * <quote pub="1" lang="en" desc="设置当前命令执行状态.">
     * int dwmon_set_cmd_execing_with_command(
     * 		const char* command);
     * </quote>
     */
    public int dwmon_set_cmd_execing_with_command(String command) {
        // The command string is passed through unchanged. Pair this with dwmon_reset_cmd_execing.
        return dwmon_set_cmd_execing_with_command(handle, command);
    }

    private static native DwMonInfo dwmon_get_monitor_info_with_version(long handle, String grp_name, String inst_name);

    /**
     * <说明> 获取数据守护环境中某个实例的监视信息
     *
     * <返回值> 执行成功返回包含监视信息的DwMonInfo类的对象。
     * 
     * <quote pub="1" lang="en" desc="获取监视信息.">
     * DwMonInfo dwmon_get_monitor_info_with_version(
                    const char* grp_name,
                    const char* inst_name);
     * </quote>
     */
    public DwMonInfo dwmon_get_monitor_info_with_version(String grp_name, String inst_name) {
        // Replacement for the deprecated dwmon_get_monitor_info.
        return dwmon_get_monitor_info_with_version(handle, grp_name, inst_name);
    }

    private static native DwMonInst dwmon_get_nth_instance_info(long handle, String grp_name, int nth_inst);

    /**
     * <说明> 从数据守护环境中获取某个实例的完整信息
     *
     * <返回值> 执行成功返回DwMonInst类对象，范围内容参见对应类说明，失败返回NULL。
     * 
     * <quote pub="1" lang="en" desc="从数据守护环境中获取某个实例的完整信息.">
     * DwMonInst dwmon_get_nth_instance_info(
     *					const char* grp_name,
     *					int nth_inst
     *);
     * </quote>
     */
    public DwMonInst dwmon_get_nth_instance_info(String grp_name, int nth_inst) {
        // Replacement for dwmon_get_nth_inst_info. An out-of-range nth_inst gives null.
        return dwmon_get_nth_instance_info(handle, grp_name, nth_inst);
    }

    private static native DwMonInst dwmon_get_instance_info_by_name(long handle, String grp_name, String inst_name);

    /**
     * <说明> 从数据守护环境中根据实例名获取某个实例的完整信息
     *
     * <返回值> 执行成功返回DwMonInst类对象，范围内容参见对应类说明，失败返回NULL。
     * 
     * <quote pub="1" lang="en" desc="从数据守护环境中根据实例名获取某个实例的完整信息.">
     * DwMonInst dwmon_get_instance_info_by_name(
     *                const char* grp_name,
     *                const char* inst_name
     *);
     * </quote>
     */
    public DwMonInst dwmon_get_instance_info_by_name(String grp_name, String inst_name) {
        // Replacement for dwmon_get_inst_info_by_name. It returns null on failure.
        return dwmon_get_instance_info_by_name(handle, grp_name, inst_name);
    }

    private static native DwMonData dwmon_get_mpp_flag(long handle);

    /**
     * <说明> 获得当前监视的WATCH进程的MPP监视标志
     *
     * <返回值> 执行成功返回DwMonData结构的数据值，范围内容参见对应类说明，失败返回NULL。
     * 
     * <quote pub="1" lang="en" desc="获得当前监视的WATCH进程的MPP监视标志.">
     * DwMonData dwmon_get_mpp_flag(void);
     * </quote>
     */
    public DwMonData dwmon_get_mpp_flag() {
        // Returns null on failure.
        return dwmon_get_mpp_flag(handle);
    }

    private static native DwMonData dwmon_get_version(long handle);

    /**
     * <说明> 返回dmwatch版本信息
     *
     * <返回值> 执行成功返回dmwatch版本信息，失败返回NULL。
     * 
     * <quote pub="1" lang="en" desc="返回dmwatch版本信息.">
     * DwMonData dwmon_get_version(void);
     * </quote>
     */
    public DwMonData dwmon_get_version() {
        // Returns null on failure.
        return dwmon_get_version(handle);
    }

    @Deprecated
    private static native int dwmon_kill_instance(long handle, String grp_name);

    /**
     * <说明> 强制关闭主备系统（主接口）
     *
     * <返回值> 成功，返回0，失败返回错误码。
     * 
     * <quote pub="1" lang="en" desc="强制关闭主备系统（主接口）.">
     * int dwmon_kill_instance(const char* groupName);
     * </quote>
     */
    @Deprecated
    public int dwmon_kill_instance(String grp_name) {
        // Deprecated, group-only form. Use dwmon_kill_group, or the two-argument
        // dwmon_kill_instance for a single instance.
        return dwmon_kill_instance(handle, grp_name);
    }

    private static native int dwmon_kill_group(long handle, String grp_name);

    /**
     * <说明> 强制关闭指定数据守护环境
     *
     * <返回值> 执行成功返回0，失败返回错误码。
     * 
     * <quote pub="1" lang="en" desc="强制关闭指定数据守护环境.">
     * int dwmon_kill_group(const char *grp_name);
     * </quote>
     */
    public int dwmon_kill_group(String grp_name) {
        // Requires a prior dwmon_login. It returns 0 on success.
        return dwmon_kill_group(handle, grp_name);
    }

    @Deprecated
    private static native int dwmon_kill_instance_all(long handle);

    /**
     * <说明> 强制关闭所有主备系统
     *
     * <返回值> 执行成功返回0，失败返回错误码。
     * 
     * <quote pub="1" lang="en" desc="强制关闭所有主备系统.">
     * int dwmon_kill_instance_all(void);
     * </quote>
     */
    @Deprecated
    public int dwmon_kill_instance_all() {
        // Deprecated. Use dwmon_kill_group_all.
        return dwmon_kill_instance_all(handle);
    }

    private static native int dwmon_kill_group_all(long handle);

    /**
     * <说明> 强制关闭所有数据守护环境
     *
     * <返回值> 执行成功返回0，失败返回错误码。
     * 
     * <quote pub="1" lang="en" desc="强制关闭所有数据守护环境.">
     * int dwmon_kill_group_all(void);
     * </quote>
     */
    public int dwmon_kill_group_all() {
        // Requires a prior dwmon_login. It returns 0 on success.
        return dwmon_kill_group_all(handle);
    }

    private static native int dwmon_check_recover(long handle, String grp_name, String inst_name);

    /**
     * <说明> 检查实例recovering的任务是否完备
     *
     * <返回值> 执行成功，recovering完全返回1，不完备返回0，出错返回负值
     * 
     * <quote pub="1" lang="en" desc="检查实例recovering的任务是否完备.">
     * int dwmon_check_recover(
     *					const char* grp_name,
     *					const char* inst_name
     * );
     * </quote>
     */
    public int dwmon_check_recover(String grp_name, String inst_name) {
        // This is a three-way result: 1 means complete, 0 means incomplete and a negative value is
        // an error. Test for 1, because a test for 0 cannot tell incomplete from success.
        return dwmon_check_recover(handle, grp_name, inst_name);
    }

    private static native int dwmon_check_open(long handle, String grp_name, String inst_name);

    /**
     * <说明> 检查实例open的任务是否完备，主节点OPEN才完备
     *
     * <返回值> 执行成功，open完全返回1，不完备返回0，出错返回负值
     * 
     * <quote pub="1" lang="en" desc="检查实例open的任务是否完备.">
     * int dwmon_check_open(
     *					const char* grp_name,
     *					const char* inst_name
     * );
     * </quote>
     */
    public int dwmon_check_open(String grp_name, String inst_name) {
        // The same three-way result as dwmon_check_recover. Only an OPEN primary counts as
        // complete.
        return dwmon_check_open(handle, grp_name, inst_name);
    }

    private static native int dwmon_detach_instance(long handle, String grp_name, String inst_name);

    /**
     * <说明> 从订阅的数据守护环境中分离/删除某个实例
     *
     * <返回值> 执行成功返回0，失败返回负错误码
     * 
     * <quote pub="1" lang="en" desc="从订阅的数据守护环境中分离/删除某个实例.">
     * int dwmon_detach_instance(
     *					const char* grp_name,
     *					const char* inst_name
     * );
     * </quote>
     */
    public int dwmon_detach_instance(String grp_name, String inst_name) {
        // Returns 0 on success and a negative code on failure.
        return dwmon_detach_instance(handle, grp_name, inst_name);
    }

    private static native int dwmon_attach_instance(long handle, String grp_name, String inst_name);

    /**
     * <说明> 订阅/加入某个实例到本地的数据守护环境中
     *
     * <返回值> 执行成功返回0，失败返回负错误码
     * 
     * <quote pub="1" lang="en" desc="订阅/加入某个实例到本地的数据守护环境中.">
     * int dwmon_attach_instance(
     *					const char* grp_name,
     *					const char* inst_name
     * );
     * </quote>
     */
    public int dwmon_attach_instance(String grp_name, String inst_name) {
        // Returns 0 on success and a negative code on failure.
        return dwmon_attach_instance(handle, grp_name, inst_name);
    }   

    private static native int dwmon_set_group_arch_invalid(long handle, String grp_name);

    /**
     * <说明> 设置数据守护环境所有实例的的INVALID时间
     *
     * <返回值> 成功返回0，失败返回负错误码。
     * 
     * <quote pub="1" lang="en" desc="设置数据守护环境所有实例的的ARCHIVE无效时间.">
     * int dwmon_set_group_arch_invalid(
     *              const char* grp_name);
     * </quote>
     */
    public int dwmon_set_group_arch_invalid(String grp_name) {
        // The group form of dwmon_set_inst_arch_invalid. It returns 0 on success.
        return dwmon_set_group_arch_invalid(handle, grp_name);
    }

    private static native int dwmon_set_group_recover_time(long handle, String grp_name, int min);

    /**
     * <说明> 设置数据守护环境所有实例的的最小恢复时间
     *
     * <返回值> 成功返回0，失败返回负错误码。
     * 
     * <quote pub="1" lang="en" desc="设置数据守护环境所有实例的的最小恢复时间.">
     * int dwmon_set_group_recover_time(
     *              const char* grp_name,
     *              int min);
     * </quote>
     */
    public int dwmon_set_group_recover_time(String grp_name, int min) {
        // The group form of dwmon_set_inst_recover_time. It returns 0 on success.
        return dwmon_set_group_recover_time(handle, grp_name, min);
    }

    private static native int dwmon_set_group_para_value(long handle, String grp_name, String para, String value);

    /**
     * <说明> 修改数据守护环境所有实例参数文件内容
     *
     * <返回值> 成功更改，返回1，否则返回负错误码。
     * 
     * <quote pub="1" lang="en" desc="修改数据守护环境所有实例参数文件内容.">
     * int dwmon_set_group_para_value(
     *           const char* grp_name,
     *           const char* para,
     *           const char* value);
     * </quote>
     */
    public int dwmon_set_group_para_value(String grp_name, String para, String value) {
        // Returns 1 on success and a negative code on failure, so compare with 1 rather than 0.
        return dwmon_set_group_para_value(handle, grp_name, para, value);
    }

    private static native int dwmon_clear_inst_arch_send_info(long handle, String grp_name, String inst_name);

    /**
     * <说明> 清除归档中的某个节点的某个归档点信息
     *
     * <返回值> 成功更改，返回0，否则返回负错误码。
     * 
     * <quote pub="1" lang="en" desc="清除归档中的某个节点的某个归档点信息.">
     * int dwmon_clear_inst_arch_send_info(
     *           const char* grp_name,
     *           const char* inst_name);
     * </quote>
     */
    public int dwmon_clear_inst_arch_send_info(String grp_name, String inst_name) {
        // Returns 0 on success and a negative code on failure.
        return dwmon_clear_inst_arch_send_info(handle, grp_name, inst_name);
    }

    private static native int dwmon_clear_group_arch_send_info(long handle, String grp_name);

    /**
     * <说明> 清除归档中的所有归档点信息
     *
     * <返回值> 成功更改，返回0，否则返回负错误码。
     * 
     * <quote pub="1" lang="en" desc="清除归档中的所有归档点信息.">
     * int dwmon_clear_group_arch_send_info(
     *           const char* grp_name);
     * </quote>
     */
    public int dwmon_clear_group_arch_send_info(String grp_name) {
        // Returns 0 on success and a negative code on failure.
        return dwmon_clear_group_arch_send_info(handle, grp_name);
    }

    private static native int dwmon_clear_inst_rapply_info(long handle, String grp_name, String inst_name);

    /**
     * <说明> 清除重做应用中的某个节点的某个重做应用点信息
     *
     * <返回值> 成功更改，返回0，否则返回负错误码。
     * 
     * <quote pub="1" lang="en" desc="清除重做应用中的某个节点的某个重做应用点信息.">
     * int dwmon_clear_inst_rapply_info(
     *           const char* grp_name,
     *           const char* inst_name);
     * </quote>
     */
    public int dwmon_clear_inst_rapply_info(String grp_name, String inst_name) {
        // Returns 0 on success and a negative code on failure.
        return dwmon_clear_inst_rapply_info(handle, grp_name, inst_name);
    }

    private static native int dwmon_clear_group_rapply_info(long handle, String grp_name);

    /**
     * <说明> 清除重做应用中的所有重做应用点信息
     *
     * <返回值> 成功更改，返回0，否则返回负错误码。
     * 
     * <quote pub="1" lang="en" desc="清除重做应用中的所有重做应用点信息.">
     * int dwmon_clear_group_rapply_info(
     *           const char* grp_name);
     * </quote>
     */
    public int dwmon_clear_group_rapply_info(String grp_name) {
        // Returns 0 on success and a negative code on failure.
        return dwmon_clear_group_rapply_info(handle, grp_name);
    }

    private static native DcrConfigInfo dwmon_get_css_config_info(long handle, String grp_name, String inst_name);

    /**
     * <说明> 获取dmmonitorcss配置文件信息
     *
     * <返回值> 执行成功返回DcrConfigInfo类的对象，范围内容参见对应类说明，否则返回NULL。
     * 
     * <quote pub="1" lang="en" desc="获取dmmonitorcss配置文件信息.">
     * DcrConfigInfo* dwmon_get_css_config_info(
     *          	const char* grp_name,
     *      		const char* inst_name);
     * </quote>
     */
    public DcrConfigInfo dwmon_get_css_config_info(String grp_name, String inst_name) {
        // Returns null on failure.
        return dwmon_get_css_config_info(handle, grp_name, inst_name);
    }

    private static native DwDbInfo dwmon_get_instance_ep_info(long handle, String grp_name, String inst_name);

    /**
     * <说明> 获取实例的所有归档点信息
     *
	 * <返回值>：执行成功返回DwDbInfo类的对象，范围内容参见对应类说明；否则返回NULL
     * 
     * <quote pub="1" lang="en" desc="获取实例的所有归档点信息.">
     * DwDbInfo* dwmon_get_instance_ep_info(
     * 		const char* grp_name,
     * 		const char* inst_name);
     * </quote>
     */
    public DwDbInfo dwmon_get_instance_ep_info(String grp_name, String inst_name) {
        // Returns null on failure.
        return dwmon_get_instance_ep_info(handle, grp_name, inst_name);
    }

    private static native DwEpInfo dwmon_get_ep_info_by_name(long handle, String grp_name, String ep_name);

    /**
     * <说明> 根据归档点名字获取归档点信息
     *
	 * <返回值>：执行成功返回DwEpInfo类的对象，范围内容参见对应类说明；否则返回NULL
     * 
     * <quote pub="1" lang="en" desc="根据归档点名字获取归档点信息.">
     * DwEpInfo* dwmon_get_ep_info_by_name(
		* 		const char* grp_name,
		* 		const char* ep_name);
     * </quote>
     */
    public DwEpInfo dwmon_get_ep_info_by_name(String grp_name, String ep_name) {
        // Lookup by endpoint name within the group; no instance is needed.
        return dwmon_get_ep_info_by_name(handle, grp_name, ep_name);
    }

    private static native DwEpInfo dwmon_get_nth_ep_info(long handle, String grp_name, String inst_name, int nth_ep);

    /**
     * <说明> 根据索引获取归档点信息
     *
	 * <返回值>：执行成功返回DwEpInfo类的对象，范围内容参见对应类说明；否则返回NULL
     * 
     * <quote pub="1" lang="en" desc="根据索引获取归档点信息.">
     * DwEpInfo* dwmon_get_nth_ep_info(
		* 		const char* grp_name,
		* 		const char* inst_name,
        *       int nth_ep);
     * </quote>
     */
    public DwEpInfo dwmon_get_nth_ep_info(String grp_name, String inst_name, int nth_ep) {
        // An out-of-range nth_ep gives null.
        return dwmon_get_nth_ep_info(handle, grp_name, inst_name, nth_ep);
    }

    private static native DwMonData dwmon_get_source_instance_name(long handle, String grp_name, String inst_name);

    /**
     * <说明> 获取归档源机名字
     *
	 * <返回值>：执行成功返回DwMonData类的对象，范围内容参见对应类说明；否则返回NULL
     * 
     * <quote pub="1" lang="en" desc="获取归档源机名字.">
     * DwMonData* dwmon_get_source_instance_name(
		* 		const char* grp_name,
		* 		const char* inst_name);
     * </quote>
     */
    public DwMonData dwmon_get_source_instance_name(String grp_name, String inst_name) {
        // Returns null on failure.
        return dwmon_get_source_instance_name(handle, grp_name, inst_name);
    }

    private static native ArchSendInfo dwmon_get_ep_arch_send_info(long handle, String grp_name, String ep_arch_name, String dest_name);

    /**
     * <说明> 获取归档远程投递对象的信息
     *
	 * <返回值>：执行成功返回ArchSendInfo类的对象，范围内容参见对应类说明；否则返回NULL
     * 
     * <quote pub="1" lang="en" desc="获取归档远程投递对象的信息.">
     * ArchSendInfo dwmon_get_ep_arch_send_info(
        *          const char* grp_name,
        *          const char* ep_arch_name,
        *          const char* dest_name);
     * </quote>
     */
    public ArchSendInfo dwmon_get_ep_arch_send_info(String grp_name, String ep_arch_name, String dest_name) {
        // Returns null on failure.
        return dwmon_get_ep_arch_send_info(handle, grp_name, ep_arch_name, dest_name);
    }

    private static native ApplyNumInfo dwmon_get_n_apply(long handle, String grp_name, String ep_arch_name);

    /**
     * <说明> 获取Apply应用ip的个数
     *
	 * <返回值>：执行成功返回ApplyNumInfo类的对象，范围内容参见对应类说明；否则返回NULL
     * 
     * <quote pub="1" lang="en" desc="获取Apply应用ip的个数.">
     * ApplyNumInfo dwmon_get_n_apply(
        *          const char* grp_name,
        *          const char* ep_arch_name);
     * </quote>
     */
    public ApplyNumInfo dwmon_get_n_apply(String grp_name, String ep_arch_name) {
        // The count returned here bounds the nth_apply index used by the two methods that follow.
        return dwmon_get_n_apply(handle, grp_name, ep_arch_name);
    }

    private static native ApplyLsnInfo dwmon_get_ep_nth_apply_lsn_info(long handle, String grp_name, String ep_arch_name, int nth_apply);

    /**
     * <说明> 根据索引获取Apply应用ip的当前apply_lsn信息
     *
	 * <返回值>：执行成功返回ApplyLsnInfo类的对象，范围内容参见对应类说明；否则返回NULL
     * 
     * <quote pub="1" lang="en" desc="根据索引获取Apply应用ip的当前apply_lsn信息.">
     * ApplyLsnInfo dwmon_get_ep_nth_apply_lsn_info(
        *          const char* grp_name,
        *          const char* ep_arch_name,
        *          int nth_apply);
     * </quote>
     */
    public ApplyLsnInfo dwmon_get_ep_nth_apply_lsn_info(String grp_name, String ep_arch_name, int nth_apply) {
        // nth_apply should fall within the count from dwmon_get_n_apply. Otherwise null is
        // expected.
        return dwmon_get_ep_nth_apply_lsn_info(handle, grp_name, ep_arch_name, nth_apply);
    }

    private static native ArchApplyInfo dwmon_get_ep_nth_apply_info(long handle, String grp_name, String ep_arch_name, int nth_apply);

    /**
     * <说明> 根据索引获取Apply应用ip信息
     *
	 * <返回值>：执行成功返回ArchApplyInfo类的对象，范围内容参见对应类说明；否则返回NULL
     * 
     * <quote pub="1" lang="en" desc="根据索引获取Apply应用ip信息.">
     * ArchApplyInfo dwmon_get_ep_nth_apply_info(
        *          const char* grp_name,
        *          const char* ep_arch_name,
        *          int n_apply);
     * </quote>
     */
    public ArchApplyInfo dwmon_get_ep_nth_apply_info(String grp_name, String ep_arch_name, int n_apply) {
        // n_apply is an index, not a count, despite its name, and it is bounded by
        // dwmon_get_n_apply.
        return dwmon_get_ep_nth_apply_info(handle, grp_name, ep_arch_name, n_apply);
    }

    private static native int dwmon_stop_instance(long handle, String grp_name, String inst_name);

    /**
     * <说明> 关闭主备系统的某个实例
     *
	 * <返回值>：成功，返回0，失败返回错误码
     * 
     * <quote pub="1" lang="en" desc="关闭主备系统的某个实例.">
     * int dwmon_stop_instance(
        * 		const char* grp_name,
        *       const char* inst_name);
     * </quote>
     */
    public int dwmon_stop_instance(String grp_name, String inst_name) {
        // The two-argument form stops a single instance. It binds to a different native from the
        // deprecated group-only form.
        return dwmon_stop_instance(handle, grp_name, inst_name);
    }

    private static native int dwmon_startup_instance(long handle, String grp_name, String inst_name);

    /**
     * <说明> 启动主备系统的某个节点
     *
	 * <返回值>：成功，返回0，失败返回错误码
     * 
     * <quote pub="1" lang="en" desc="启动主备系统的某个节点.">
     * int dwmon_startup_instance(
        * 		const char* grp_name,
        *       const char* inst_name);
     * </quote>
     */
    public int dwmon_startup_instance(String grp_name, String inst_name) {
        // Single-instance startup. It returns 0 on success.
        return dwmon_startup_instance(handle, grp_name, inst_name);
    }

    private static native int dwmon_kill_instance(long handle, String grp_name, String inst_name);

    /**
     * <说明> 强制关闭主备系统的某个节点
     *
	 * <返回值>：成功，返回0，失败返回错误码
     * 
     * <quote pub="1" lang="en" desc="强制关闭主备系统的某个节点.">
     * int dwmon_kill_instance(
        * 		const char* grp_name,
        *       const char* inst_name);
     * </quote>
     */
    public int dwmon_kill_instance(String grp_name, String inst_name) {
        // Single-instance forced shutdown. It returns 0 on success.
        return dwmon_kill_instance(handle, grp_name, inst_name);
    }

    private static native int dwmon_set_group_auto_restart_on(long handle, String grp_name);

    public int dwmon_set_group_auto_restart_on(String grp_name) {
        // Returns the native code unchanged.
        return dwmon_set_group_auto_restart_on(handle, grp_name);
    }

    private static native int dwmon_set_group_auto_restart_off(long handle, String grp_name);

    public int dwmon_set_group_auto_restart_off(String grp_name) {
        // Returns the native code unchanged.
        return dwmon_set_group_auto_restart_off(handle, grp_name);
    }
}
