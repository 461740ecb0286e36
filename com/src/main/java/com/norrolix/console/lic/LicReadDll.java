/*
 * Reads a license file into a LicData object through a single native method, passing it the path
 * bytes and the object's own buffers. The static block loads the native libraries when the class
 * initializes, before any native call can run.
 */
package com.norrolix.console.lic;

import com.norrolix.JNIUtil;

import java.io.UnsupportedEncodingException;

public class LicReadDll {
    static {
        JNIUtil.loadSSLLibrary();
        JNIUtil.loadLibrary(JNIUtil.isWindows() ? "zlib" : "z");
        JNIUtil.loadDmLibrarys("dmlic");
    }
    /**
     * The argument positions fix which buffer receives which field, so getLicInfo must keep this
     * exact order; the parameter names say nothing about contents.
     */
    public native static void get_lic_info(byte[] licstring, int len, byte[] pVerzion, byte[] pVerzion1,
                                           LicData lic, LicData licAux, byte[] pVerzion2,
                                           byte[] pVerzion3, byte[] pVerzion4, byte[] pVerzion5, byte[] pVerzion6,
                                           byte[] pVerzion7, byte[] pVerzion8, byte[] pVerzion9, byte[] pVerzion10,
                                           byte[] pVerzion11, byte[] pVerzion12, byte[] pVerzion13, byte[] pVerzion14,
                                           byte[] pVerzion15, byte[] pVerzion16, byte[] pVerzion17, byte[] pVerzion18,
                                           LicData licExt, byte[] ssn, byte[] tnl, byte[] tsl );

    public static void getLicInfo(String path_name, LicData licData, String charset) throws UnsupportedEncodingException {
        // The native side gets the raw bytes and their byte count, not the char count. In GBK each
        // Chinese character takes two bytes, so a path of 10 ASCII and 4 Chinese characters gives
        // a len of 18.
        byte[] licstring = null;
        if (null != charset)  licstring = path_name.getBytes(charset);
        else licstring = path_name.getBytes();
        // The same licData fills all three LicData slots, and each array is its live buffer, so
        // the results land directly in licData.
        get_lic_info(licstring, licstring.length, licData.getLic_version(), licData.getSeries_no(), licData, licData,
                licData.getServer_ver(), licData.getExpiry_date(), licData.getAuthorized_customer(), licData.getAuthorized_user_number(), 
                licData.getConcurrency_user_number(), licData.getMax_cpu_num(),
                licData.getNoactive_deadline(), licData.getHardware_id(), licData.getCheck_code(),
                licData.getProduct_type(), licData.getAuthorized_project(),
                licData.getCpu_type(), licData.getOs_type(),
                licData.getMax_core_num(), licData.getHardware_type(),
                licData.getCluster_type(), licData.getDate(), licData, licData.ssn, licData.tnl, licData.tsl);
    }

    public static void getLicInfo(String path_name, LicData licData) {
        try {
            // Without a charset, the path is encoded with the platform default.
            getLicInfo(path_name, licData, null);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
    
    public static void main(String args[]) throws UnsupportedEncodingException {
        String path_name = "E:\\outproject\\dmkey\\测试用key\\dm8_安全版_有限制.key";
        LicData license = new LicData();
        getLicInfo(path_name, license, "GBK");
        System.out.println(license);
    }
}
