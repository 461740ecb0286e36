/*
 * Static JNI bindings for controlling a service named by a byte array. Each method returns a
 * boolean, an int code or nothing. The constants give names to the int values for state and start
 * type.
 */
package com.norrolix.console.service;

import com.norrolix.JNIUtil;

public class ServiceDLL {
    /**
     * State codes 1..3, with -1 kept apart as the unknown value.
     */
    public static final int DM_SVC_STATE_RUNNING = 1;
    public static final int DM_SVC_STATE_STOPPED = 2;
    public static final int DM_SVC_STATE_PAUSED = 3;
    public static final int DM_SVC_STATE_UNKNOW = -1;

    /**
     * Start-type codes follow the same pattern, with -1 again for unknown.
     */
    public static final int DM_SVC_TYPE_AUTO = 1;
    public static final int DM_SVC_TYPE_DEMAND = 2;
    public static final int DM_SVC_TYPE_DISABLED = 3;
    public static final int DM_SVC_TYPE_UNKNOW = -1;

    static {
        JNIUtil.loadSSLLibrary();
        JNIUtil.loadLibrary(JNIUtil.isWindows() ? "zlib" : "z");
        // On Windows, dmutl and svc_ctl_dll are loaded directly first, and any Throwable is
        // swallowed so a failure there does not stop class loading. loadDmLibrarys then runs on
        // every platform.
        if(JNIUtil.isWindows()){
            try {
                JNIUtil.loadLibrary("dmutl");
                JNIUtil.loadLibrary("svc_ctl_dll");
            } catch (Throwable t) {
            }
        }
        JNIUtil.loadDmLibrarys("svc_ctl_dll");
    }
    public static native boolean startService(byte[] svc_name);
    public static native boolean stopService(byte[] svc_name);
    public static native boolean pauseService(byte[] svc_name);
    public static native boolean resumeService(byte[] svc_name);
    public static native int getStartType(byte[] svc_name);
    public static native boolean setStartType(byte[] svc_name, int start_type);
    public static native int getState(byte[] svc_name);
    public static native boolean isIntalled(byte[] svc_name);
    public static native void getServiceRegistryValue(byte[] ins_name ,byte[] item_name,byte[] item_value);
    public static native int modifyServiceRegistryValue(byte[] ins_name ,byte[] item_name,byte[] item_value);
}
