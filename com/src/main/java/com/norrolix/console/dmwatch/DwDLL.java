/*
 * Loads a fixed chain of native libraries once, when the class is first initialized, and exposes
 * four static native calls over them. dw_get_group_info_by_name hands back a DwData, and each
 * byte-array argument travels with an explicit length.
 */
package com.norrolix.console.dmwatch;

import com.norrolix.JNIUtil;

@Deprecated
public class DwDLL {

	static {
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

		// JNIUtil.getOS() returning 1 selects the dmdw_dll library; every other value loads dmdw.
		if (JNIUtil.getOS() == 1) {	// win
			JNIUtil.loadLibrary("dmdw_dll");
		} else {
			JNIUtil.loadLibrary("dmdw");
		}
	}

	public static native int dw_init(byte[] inipath, int len);
	
	public static native int dw_deinit();
	
	public static native String[] dw_get_group_name();
	
	public static native DwData dw_get_group_info_by_name(byte[] group_name, int len);
}
