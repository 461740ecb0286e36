/*
 * Instance wrapper for a native cluster-monitor library. cssm_init_handle stores a native handle
 * in the handle field, and each public method passes that field to a private static native
 * counterpart. It returns the native int code or result object unchanged. Calls made before
 * cssm_init_handle pass 0. cssm_free_handle leaves the field as it was, so the handle's lifetime
 * is tracked only on the native side.
 */
package com.norrolix.cssm;

import com.norrolix.JNIUtil;

public class CssMonDLL {
	/**
	 * Native handle for this instance. It is 0 until cssm_init_handle stores a result, and no
	 * method here resets it.
	 */
	private long handle = 0;

	static {
		// Loads the SSL library and the platform's zlib ("zlib" on Windows, "z" elsewhere), then
		// the dmcssmon libraries, so the natives below can resolve on first use.
		JNIUtil.loadSSLLibrary();
		JNIUtil.loadLibrary(JNIUtil.isWindows() ? "zlib" : "z");
		JNIUtil.loadDmLibrarys("dmcssmon");
	}

	private static native long cssm_alloc_handle();
	public boolean cssm_init_handle() {
		handle = cssm_alloc_handle();
		// Any non-zero handle counts as success, negative values included. A 0 result is still
		// stored and returns false; the older RacMonDLL instead requires a positive value.
		if (handle != 0) {
			return true;
		} else {
			return false;
		}
	}

	private static native CssMonMsg cssm_get_error_msg_by_code(long handle,int code);
	public CssMonMsg cssm_get_error_msg_by_code(int code) {
		return cssm_get_error_msg_by_code(handle, code);
	}

	private static native int cssm_free_handle(long handle);
	public int cssm_free_handle() {
		// The native code is returned as is, and the handle field keeps its value whatever the
		// result.
		int code= cssm_free_handle(handle);
		return code;
	}
	
	private static native int cssm_init(long handle, String ini_path, String log_path);
	/**
	 * Returns the native int code directly, unlike RacMonDLL.racm_init_env, which reduces it to a
	 * boolean.
	 */
	public int cssm_init_env(String ini_path, String log_path) {
		return cssm_init(handle,ini_path,log_path);
	}

	private static native int cssm_deinit(long handle);
	public int cssm_deinit_env() {
		return cssm_deinit(handle);
	}

	//消息事件
	private static native void cssm_msg_event_wait(long handle);
	/**
	 * Exposes the native message event through the stored handle. The class adds no waiting or
	 * looping of its own around it.
	 */
	public void cssm_msg_event_wait(){
		cssm_msg_event_wait(handle);
	}

	private static native CssMonMsg cssm_get_exec_msg(long handle);
	/**
	 * Returns whatever CssMonMsg the native side builds. No check or conversion happens here.
	 */
	public CssMonMsg cssm_get_exec_msg(){
		return cssm_get_exec_msg(handle);
	}

	private static native boolean cssm_get_msg_exit_flag(long handle);
	public boolean cssm_get_msg_exit_flag(){
		return cssm_get_msg_exit_flag(handle);
	}

	private static native void cssm_set_msg_exit_event(long handle);
	public void cssm_set_msg_exit_event(){
		cssm_set_msg_exit_event(handle);
	}
	private static native void cssm_msg_event_deinit(long handle);
	public void cssm_msg_event_deinit(){
		cssm_msg_event_deinit(handle);
	}
	/*
	 * 获取当前本地节点是否为css主节点
	 */
	private static native CssMonMasterEpInfo cssm_get_master_css_info(long handle);
	public CssMonMasterEpInfo cssm_get_master_css_info(){
		return cssm_get_master_css_info(handle);
	}
	/*
	 * 获取当前集群主asm节点信息
	 */
	private static native CssMonMasterEpInfo cssm_get_master_asm_info(long handle);
	public CssMonMasterEpInfo cssm_get_master_asm_info(){
		return cssm_get_master_asm_info(handle);
	}
	/*
	 * 获取当前主db节点信息
	 */
	private static native CssMonMasterEpInfo cssm_get_master_db_info(long handle, String group_name);
	/**
	 * group_name selects which group's master is reported, while the css and asm variants above
	 * take no group.
	 */
	public CssMonMasterEpInfo cssm_get_master_db_info(String group_name){
		return cssm_get_master_db_info(handle,group_name);
	}

	/*
	 *获取css_name对应的css_seqno节点的ci_auto_flag属性
	 */
	private static native boolean cssm_get_css_auto_flag(long handle, String css_name);
	public boolean cssm_get_css_auto_flag(String css_name){
		return cssm_get_css_auto_flag(handle,css_name);
	}

	private static native CssMonGrpNameArray cssm_get_n_group(long handle);
	public CssMonGrpNameArray cssm_get_n_group(){
		return cssm_get_n_group(handle);
	}

	/*
	 * 获取指定group_name的节点名列表
	 */
	private static native CssMonEpNameArray cssm_get_n_ep(long handle, String group_name);
	public CssMonEpNameArray cssm_get_n_ep(String group_name){
		return cssm_get_n_ep(handle,group_name);
	}

	/*
	 * 获取group_name对应的组信息
	 */
	private static native CssMonGrpInfo cssm_get_group_info_by_name(long handle,String group_name);
	public CssMonGrpInfo cssm_get_group_info_by_name(String group_name){
		return cssm_get_group_info_by_name(handle,group_name);
	}

	/*
	 * 获取当前节点对应值
	 */
	private static native CssMonEpInfo cssm_get_ep_info_by_name(long handle, String group_name, String ep_name);
	public CssMonEpInfo cssm_get_ep_info_by_name(String group_name, String ep_name){
		return cssm_get_ep_info_by_name(handle,group_name, ep_name);
	}

	//dcr info
	private static native CssMonHeaderConfigInfo cssm_get_header_config_info(long handle);
	public CssMonHeaderConfigInfo cssm_get_header_config_info(){
		return cssm_get_header_config_info(handle);
	}

	/**
	 * The config getters narrow step by step: the header takes no key, the group takes a group
	 * name, and the ep takes a group and an ep name.
	 */
	private static native CssMonGroupConfigInfo cssm_get_group_config_info(long handle, String dcr_group_name);
	public CssMonGroupConfigInfo cssm_get_group_config_info(String dcr_group_name){
		return cssm_get_group_config_info(handle,dcr_group_name);
	}

	private static native CssMonEpConfigInfo cssm_get_ep_config_info(long handle, String dcr_group_name, String dcr_ep_name);
	public CssMonEpConfigInfo cssm_get_ep_config_info(String dcr_group_name, String dcr_ep_name){
		return cssm_get_ep_config_info(handle,dcr_group_name, dcr_ep_name);
	}

	private static native CssMonitorInfo cssm_get_monitor_info(long handle);
	public CssMonitorInfo cssm_get_monitor_info(){
		return cssm_get_monitor_info(handle);
	}

	//css相关操作，返回errcode
	private static native int cssm_css_startup(long handle);
	public int cssm_css_startup(){
		return cssm_css_startup(handle);
	}

	private static native int cssm_css_stop(long handle);
	public int cssm_css_stop(){
		return cssm_css_stop(handle);
	}

	//group相关操作，返回errcode
	private static native int cssm_open_force(long handle, String group_name);
	public int cssm_open_force(String group_name){
		return cssm_open_force(handle,group_name);
	}

	private static native int cssm_ep_startup(long handle, String group_name);
	public int cssm_ep_startup(String group_name){
		return cssm_ep_startup(handle,group_name);
	}

	private static native int cssm_ep_stop(long handle, String group_name);
	public int cssm_ep_stop(String group_name){
		return cssm_ep_stop(handle,group_name);
	}

	private static native int cssm_ep_break(long handle, String group_name);
	public int cssm_ep_break(String group_name){
		return cssm_ep_break(handle,group_name);
	}

	private static native int cssm_ep_recover(long handle, String group_name);
	public int cssm_ep_recover(String group_name){
		return cssm_ep_recover(handle,group_name);
	}

	/**
	 * Unlike the other group operations, halt also takes an ep_name, so it targets one ep within
	 * the group.
	 */
	private static native int cssm_ep_halt(long handle, String group_name, String ep_name);
	public int cssm_ep_halt(String group_name, String ep_name){
		return cssm_ep_halt(handle,group_name,ep_name);
	}

	private static native CssMonAutoInfo cssm_get_css_auto_info(long handle, String css_name);
	/**
	 * Returns the flag together with names and restart values as one CssMonAutoInfo.
	 * cssm_get_css_auto_flag returns only a boolean for the same css_name.
	 */
	public CssMonAutoInfo cssm_get_css_auto_info(String css_name) {
		return cssm_get_css_auto_info(handle, css_name);
	}

	private static native int cssm_set_group_auto_restart(long handle, String group_name, byte auto_restart_flag);
	/**
	 * The flag is passed as a single byte. Its accepted values are decided by the native side, not
	 * checked here.
	 */
	public int cssm_set_group_auto_restart(String group_name, byte auto_restart_flag) {
		return cssm_set_group_auto_restart(handle, group_name, auto_restart_flag);
	}

	private static native int cssm_extend_node(long handle);
	/**
	 * Takes no argument besides the handle and returns the native int code unchanged.
	 */
	public int cssm_extend_node() {
		return cssm_extend_node(handle);
	}

	private static native int cssm_check_crash_over(long handle, String grp_name);
	/**
	 * Returns the native int code for the named group without interpreting it.
	 */
	public int cssm_check_crash_over(String grp_name) {
		return cssm_check_crash_over(handle, grp_name);
	}
}
