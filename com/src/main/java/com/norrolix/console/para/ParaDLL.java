/*
 * Static JNI bindings into native parameter code. Every method here is native. The static block
 * loads the needed libraries the first time the class is used, so any call to a native method
 * comes after those loads.
 */
package com.norrolix.console.para;

import com.norrolix.JNIUtil;

public class ParaDLL {
	static {
		JNIUtil.loadSSLLibrary();
		// The compression library name depends on the platform: "zlib" on Windows, "z" elsewhere.
		// It and the SSL library load before the dmpara libraries.
		JNIUtil.loadLibrary(JNIUtil.isWindows() ? "zlib" : "z");
		JNIUtil.loadDmLibrarys("dmpara");
	}

	public static native int dll_sys_ini(byte[] sys_name, int length1, byte[] log_name, int length2, byte[] err_txt, int length3);
	@Deprecated
	public static native int dll_sys_ini_with_dcr(byte[] dcr_path, int length1, byte[] err_txt, int length2);
	public static native int dll_get_page_size();
	public static native int dll_get_extent_size();
	public static native int dll_get_case_sensitive_flag();
	public static native int dll_get_unicode_flag();
	public static native int dll_get_dec_int64_flag();
	public static native int dll_get_enable_policy();
    /**
     * Takes a caller-created ParaData rather than returning a value.
     */
    public static native void dll_get_global_version(ParaData paraData);
	public static native long dll_get_db_version();
}
