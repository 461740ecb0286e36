/*
 * Deprecated instance wrapper around a native monitor. racm_init_handle allocates a native handle
 * and stores it in the handle field, and each other public method passes that field to a private
 * static native counterpart. Until racm_init_handle runs, every call passes 0. racm_free_handle
 * sets the field back to 0 only on success, and racm_env_is_init reports whether a positive handle
 * is currently held.
 */
package com.norrolix.console.racmon;

import com.norrolix.JNIUtil;

@Deprecated
public class RacMonDLL {
	/**
	 * Native handle owned by this instance. 0 means none is held, and only racm_init_handle and a
	 * successful racm_free_handle change it.
	 */
	private long handle = 0;
	static {
		// Loads the SSL library and then thirteen native libraries in this fixed order, before any
		// native method here can be bound.
		JNIUtil.loadSSLLibrary();
		JNIUtil.loadLibrary("dmutl");
		JNIUtil.loadLibrary("dmelog");
		JNIUtil.loadLibrary("dmos");
		JNIUtil.loadLibrary("dmmem");
		JNIUtil.loadLibrary("dmcalc");
		JNIUtil.loadLibrary("dmstrt");
		JNIUtil.loadLibrary("dmcpr");
		JNIUtil.loadLibrary("dmcvt");
		JNIUtil.loadLibrary("dmdcr");
		JNIUtil.loadLibrary("dmcyt");
		JNIUtil.loadLibrary("dmcomm");
		JNIUtil.loadLibrary("dmmout");
		JNIUtil.loadLibrary("dmcfg");
	}

	
	private static native long racm_alloc_handle();
	public boolean racm_init_handle() {
		handle = racm_alloc_handle();
		// Only a positive value counts as success. A 0 or negative result returns false, but it
		// still stays stored in handle.
		if (handle > 0) {
			return true;
		} else {
			return false;
		}

	}
	
	private static native int racm_init(long handle, String ini_path, String log_path);
	public boolean racm_init_env(String ini_path, String log_path) {
		int code =racm_init(handle, ini_path, log_path);
		// Maps the native result to a boolean: 0 is success and any other code gives false. The
		// code itself is not kept.
		if( code != 0) {
			return false;
		}
		return true;
	}
	
	private static native int racm_free_handle(long handle);
	public int racm_free_handle() {
		int code= racm_free_handle(handle);
		// The field is cleared only when the native call returns 0. After a failed free, the old
		// handle stays, and racm_env_is_init still reports true for a positive one.
		if( code == 0) {
			
			handle = 0;
		}
		return code;
	}
	
	private static native int racm_deinit(long handle);
	public int racm_deinit_env() {
		return racm_deinit(handle);
	}
	
	private static native RacMonSys racm_get_sys_info(long handle);
	public RacMonSys racm_get_sys_info() {
		return racm_get_sys_info(handle);
	}
	
	private static native int racm_get_ok_ep_arr(long handle, short[] ok_ep_arr);
	public int racm_get_ok_ep_arr(short[] ok_ep_arr) {
		return racm_get_ok_ep_arr(handle, ok_ep_arr);
	}
	
	private static native RacMonEp racm_get_nth_ep_info(long handle, short nth);
	public RacMonEp racm_get_nth_ep_info(short nth) {
		return racm_get_nth_ep_info(handle, nth);
	}
	
	private static native RacMonWatch racm_get_nth_watch_info(long handle, short nth);
	public RacMonWatch racm_get_nth_watch_info(short nth) {
		return racm_get_nth_watch_info(handle, nth);
	}
	
	private static native int racm_ep_break(long handle, short ep_seqno);
	public int racm_ep_break(short ep_seqno) {
		return racm_ep_break(handle, ep_seqno);
	}
	
	private static native int racm_ep_recover(long handle, short ep_seqno);
	public int racm_ep_recover(short ep_seqno) {
		return racm_ep_recover(handle, ep_seqno);
	}
	
	private static native int racm_ep_exit(long handle);
	public int racm_ep_exit() {
		return racm_ep_exit(handle);
	}
	
	private static native int racm_set_auto_on(long handle);
	public int racm_set_auto_on() {
		return racm_set_auto_on(handle);
	}
	
	private static native int racm_set_auto_off(long handle);
	public int racm_set_auto_off() {
		return racm_set_auto_off(handle);
	}
	
	private static native int racm_ep_start_single(long handle, short ep_seqno);
	public int racm_ep_start_single(short ep_seqno) {
		return racm_ep_start_single(handle, ep_seqno);
	}
	
	private static native int racm_ep_start_all(long handle);
	public int racm_ep_start_all() {
		return racm_ep_start_all(handle);
	}
	
	/**
	 * msg_len_out and get_flag are passed as objects, so the native side can set values in them in
	 * addition to the int it returns.
	 */
	private static native int racm_get_exec_msg(long handle, byte[] buf_msg, int buf_len, RacMonValueData msg_len_out, RacMonValueData get_flag);
	public int racm_get_exec_msg(byte[] buf_msg, int buf_len, RacMonValueData msg_len_out, RacMonValueData get_flag) {
		return racm_get_exec_msg(handle,buf_msg,buf_len,msg_len_out,get_flag);
	}
	private static native void racm_msg_event_wait(long handle);
	public void racm_msg_event_wait() {
		racm_msg_event_wait(handle);
	}
	
	private static native void racm_msg_event_exit(long handle);
	public void racm_msg_event_exit() {
		racm_msg_event_exit(handle);
	}
	
	private static native void racm_set_exit_event(long handle);
	public void racm_set_exit_event() {
		racm_set_exit_event(handle);
	}
	
	private static native boolean racm_get_exit_flag(long handle);
	public boolean racm_get_exit_flag() {
		return racm_get_exit_flag(handle);
	}
	/**
	 * Reports only whether a positive handle is stored. It says nothing about whether
	 * racm_init_env succeeded.
	 */
	public boolean racm_env_is_init() {
		if(handle > 0) {
			return true;
		}
		return false;
	}
	
}
