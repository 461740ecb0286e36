package com.norrolix.console.backup;

import com.norrolix.JNIUtil;

public class DrmanDLL {

    /**
     * Algorithm flag values, carried in the low 16 bits of the flag passed to the extended
     * queries.
     */
    public static final int CYT_FLAG_INNER = 0;
    public static final int CYT_FLAG_OUTER = 1;
    public static final int CYT_FLAG_ALL = 2;
	/**
	 * Padding choice, which getCiphers(int, int) shifts into the high 16 bits.
	 */
	public static final int CYT_PAD_AND_NOPAD = 0;
	public static final int CYT_NOPAD = 1;
	public static final int CYT_PAD = 2;
	
    static {
		// The SSL library and the compression library, named zlib on Windows and z elsewhere, are
		// loaded before the rman library.
		JNIUtil.loadSSLLibrary();
		JNIUtil.loadLibrary(JNIUtil.isWindows() ? "zlib" : "z");
		JNIUtil.loadDmLibrarys(JNIUtil.isWindows() ? "dmrman_dll" : "dmrman");
    }

    public native static int dll_drman_execute_sql(byte[] sql, int lensql, byte[] outdir, int lentab, int last_sql);

    /**
     *
     * @param sql byte[]
     * @param lensql int
     * @param dmdfs_con_path byte[]
     * @param lenpath int
     * @param outdir byte[]
     * @param lentab int
     * @param last_sql int
     * @return int
     */
    public native static int dll_drman_execute_sql_dfs(byte[] sql, int lensql, byte[] dmdfs_con_path, int lenpath, byte[] outdir, int lentab,
                                                       int last_sql);

    /**
     *
     * @param inname byte[]
     * @param lenin int
     * @param outdir byte[]
     * @param lentab int
     * @param last int
     * @return int
     */
    public native static int dll_drman_execute_script(byte[] inname, int lenin, byte[] outdir, int lentab, int last);

    /**
     *
     * @param inname byte[]
     * @param lenin int
     * @param dmdfs_con_path byte[]
     * @param lenpath int
     * @param outdir byte[]
     * @param lentab int
     * @param last int
     * @return int
     */
    public native static int dll_drman_execute_script_dfs(byte[] inname, int lenin, byte[] dmdfs_con_path, int lenpath, byte[] outdir, int lentab,
                                                          int last);
    
    /**
     * This overload takes one more int, dumpBuffer, than the documented dll_drman_execute_sql_dfs.
     */
    public native static int dll_drman_execute_sql_dfs(byte[] arg, int lenf, byte[] arg2, int lento, byte[] arg3,
			int lenmsg, int arg4, int dumpBuffer);
    
    /**
     * This overload takes one more int, dumpBuffer, than the documented
     * dll_drman_execute_script_dfs.
     */
    public native static int dll_drman_execute_script_dfs(byte[] arg, int lenf, byte[] arg2, int lento, byte[] arg3,
			int lenmsg, int arg4, int dumpBuffer);

    /**
     *
     * @return BackupMonitor
     */
    public native static BackupMonitor dll_drman_get_backup_monitor();

    /**
     *
     * @return RecoverMonitor
     */
    public native static RecoverMonitor dll_drman_get_recover_monitor();

    /**
     *
     * @param pwd byte[]
     * @param lenpwd int
     * @return int
     */
    public native static int dll_res_set_encrypt(byte[] pwd, int lenpwd);

    /**
     *
     * @return int
     */
    public native static int dll_cyt_init();

    /**
     *
     * @return int
     */
    public native static int dll_cyt_deinit();

    /**
     *
     * @return String[]
     */
    public native static String[] dll_cyt_get_ciphers();

    /**
     *
     * @param padFlag int
     * @return String[]
     */
    public native static String[] dll_cyt_get_ciphers_ex(int padFlag);

    /**
     *
     * @return String[]
     */
    public native static String[] dll_cyt_get_hashs();

    /**
     *
     * @param padFlag int
     * @return String[]
     */
    public native static String[] dll_cyt_get_hashs_ex(int padFlag);

    /**
     *
     * @return String[]
     */
    public native static String[] dll_cyt_get_cryptos();

    /**
     *
     * @return java.lang.String[]
     */
    public static String[] getCiphers() {
        dll_cyt_init();
        String[] names = dll_cyt_get_ciphers();
        dll_cyt_deinit();
        return names;
    }

	/**
	 * 获取 支持算法
	 *
	 * @param para1 int 填充类型，放在高 16 位
	 * @param para2 int 算法标志，放在低 16 位
	 * @return java.lang.String[]
	 */
	public static String[] getCiphers(int para1, int para2) {
		dll_cyt_init();
		// Example: para1 CYT_PAD (2) and para2 CYT_FLAG_ALL (2) give 2<<16 = 131072 and a flag of
		// 131074. Because the parts are added, para2 must stay within 0..65535; otherwise it
		// carries into the padding bits.
		para1 = para1<<16;
		int flag = para1+para2;
		String[] names = dll_cyt_get_ciphers_ex(flag);
		if(names==null) {
			names = new String[0];
		}
		dll_cyt_deinit();
		return names;
	}

	/**
	 * The flag is passed unchanged, so high bits of 0 request CYT_PAD_AND_NOPAD.
	 */
	public static String[] getCiphers(int flag) {
		dll_cyt_init();
		String[] names = dll_cyt_get_ciphers_ex(flag);
		if (names == null) {
			names = new String[0];
		}
		dll_cyt_deinit();
		return names;
	}

    public static String[] getExternalHashs() {
        dll_cyt_init();
        String[] names = dll_cyt_get_hashs();
        dll_cyt_deinit();
        return names;
    }

    public static String[] getExternalHashs(int flag) {
        dll_cyt_init();
        String[] names = dll_cyt_get_hashs_ex(flag);
        if (names == null) {
            names = new String[0];
        }
        dll_cyt_deinit();
        return names;
    }

    public static String[] getExternalCryptos() {
        dll_cyt_init();
        String[] names = dll_cyt_get_cryptos();
        if (names == null) {
            return new String[0];
        }
        dll_cyt_deinit();
        return names;
    }

    // flag is one of CYT_FLAG_*; emptyFlag puts an empty default entry first in each list
    public static String[][] getCiphersAndHashsAndCryptos(int flag, boolean emptyFlag) {

        String[][] all = new String[3][];

        String[] strArr = null;

        dll_cyt_init();

        // get ciphers
        strArr = dll_cyt_get_ciphers_ex(flag);
        // With no native result, the slot becomes [""] when emptyFlag is set and an empty array
        // otherwise. It is never null.
        if (strArr == null) {
            if (emptyFlag) {
                all[0] = new String[]{""};
            } else {
                all[0] = new String[0];
            }
        } else if (strArr.length >= 0) {
            // An array length is never negative, so every non-null result reaches this branch.
            if (emptyFlag) {
                // One extra slot holds the leading "" entry. For example, 2 names become ["", a,
                // b].
                String[] tmpStrArr = new String[strArr.length + 1];
                tmpStrArr[0] = "";
                System.arraycopy(strArr, 0, tmpStrArr, 1, strArr.length);
                all[0] = tmpStrArr;
            } else {
                all[0] = strArr;
            }
        }

        // get hashs
        strArr = dll_cyt_get_hashs_ex(flag);
        if (strArr == null) {
            if (emptyFlag) {
                all[1] = new String[]{""};
            } else {
                all[1] = new String[0];
            }
        } else if (strArr.length >= 0) {
            // Same prepend as for ciphers.
            if (emptyFlag) {
                String[] tmpStrArr = new String[strArr.length + 1];
                tmpStrArr[0] = "";
                System.arraycopy(strArr, 0, tmpStrArr, 1, strArr.length);
                all[1] = tmpStrArr;
            } else {
                all[1] = strArr;
            }
        }

        //get cryptos
        strArr = dll_cyt_get_cryptos();
        if (strArr == null) {
            if (emptyFlag) {
                all[2] = new String[]{""};
            } else {
                all[2] = new String[0];
            }
        } else if (strArr.length >= 0) {
            // Same prepend as for ciphers.
            if (emptyFlag) {
                String[] tmpStrArr = new String[strArr.length + 1];
                tmpStrArr[0] = "";
                System.arraycopy(strArr, 0, tmpStrArr, 1, strArr.length);
                all[2] = tmpStrArr;
            } else {
                all[2] = strArr;
            }
        }

        dll_cyt_deinit();

        return all;
    }

    // not get default field
    public static String[][] getExternalCiphersAndHashsAndCryptos() {
        // Requests external algorithms only, with no leading empty entry in any list.
        return getCiphersAndHashsAndCryptos(CYT_FLAG_OUTER, false);
    }

}
