/*
 * Wraps one native loader handle behind JNI and exposes its lifecycle to Java. The checks imply
 * this call order: allocInstance, then setAttribute calls, then initializeInstance, then column
 * binds and row sends through DataConvertor, then finish, uninitialize and free. setAttribute
 * refuses to run once initialization has succeeded. Each public method forwards the stored handle
 * to a static native method, and a handle of -1 means not allocated for getSendRows and free.
 */
package com.norrolix.floader;

import com.norrolix.JNIUtil;

public class Instance {
    // 结构体头指针
    private long handle;
    // true once the handle has been initialized
    // this will be set by init method
    private boolean initialized;

    // false after alloc and init
    private boolean finished;


    public static final int OS_WINDOWS = 1;
    public static final int OS_OTHER = 2;

    static {
        // Runs once when the class is first initialized and loads the native libraries before any
        // native method below can be called.
        JNIUtil.loadSSLLibrary();
        JNIUtil.loadLibrary(JNIUtil.isWindows()?"zlib":"z");
        JNIUtil.loadDmLibrarys("dmdpi");
        JNIUtil.loadDmLibrarys(JNIUtil.isWindows()?"dmfldr_dll":"dmfldr");
        JNIUtil.loadDmLibrarys("dmfldr_dll_java");
    }

    public Instance() {
        // -1 is the unallocated marker that getSendRows and free test.
        this.handle = -1;
    }

    private static native long fldr_Alloc_Instance();

    private static native boolean fldr_Set_Attribute(long handle, int attrId, String value);

    private static native String fldr_Get_Attribute(long handle, int attrId);

    private static native boolean fldr_Initialize_Instance(long handle, String server, String user, String pwd, String table);

    private static native boolean fldr_Send_Rows(long handle,long rows,int threadNum,int seqNo);

    private static native boolean fldr_Bind_Columns(long handle, int colNumber, int type, String datefmt
            , Object data, int maxcollen, int[] indLen, int threadNum);

    private static native boolean fldr_Bind_Columns_Direct(long handle, int colNumber, int type, String datefmt
            , Object data, int maxcollen, int[] indLen, int threadNum);

    private static native long fldr_Batch(long handle);

    private static native boolean fldr_Finish_Inner(long handle);

    private static native boolean fldr_Unitialize_Inner(long handle);

    private static native boolean fldr_Uninitialize_Inner(long handle);

    private static native void fldr_Free_Instance(long handle);

    private static native String fldr_Get_ErrorMsg(long handle);

    private static native long fldr_Set_Control(long handle, String controlFileName);

    private static native long fldr_Get_Sendrows(long handle);


    // try to alloc handle, true if succ, otherwise false
    public boolean allocInstance() {
        this.handle = fldr_Alloc_Instance();
        // Zero from the native allocator means allocation failed, and false is returned with the
        // handle left at that zero.
        if (this.handle == 0L) {
            return false;
        }
        this.finished = false;
        return true;
    }

    // initialize handle
    public boolean initializeInstance(
            String  server,     // server
            String  uid,        // uid user
            String  pwd,        // password
            String  table) {    // table name

        boolean ret = false;

        ret = fldr_Initialize_Instance(this.handle, server, uid, pwd, table);
        // Only a successful native initialization sets initialized, which then makes setAttribute
        // return false and lets uninitialize proceed.
        if (ret) {
            this.initialized = true;
            this.finished = false;
        }
        return ret;
    }

    // set attribute by id, only allowed before the handle is initialized
    public boolean setAttribute(int attr_id, String value) {
        if (this.initialized) {
            return false;
        }

        if (value == null || value.length() == 0) {
            return false;
        }

        // The insert, commit and process row counts are rejected here even before initialization,
        // though getAttribute can still read them.
        if (attr_id == Properties.FLDR_ATTR_INSERT_ROWS
                || attr_id == Properties.FLDR_ATTR_COMMIT_ROWS
                || attr_id == Properties.FLDR_ATTR_PROCESS_ROWS) {
            return false;
        }

        if (value.isEmpty()) {
            return false;
        }
        boolean result =  fldr_Set_Attribute(this.handle,attr_id, value);
        return result;
    }

    public String getAttribute(int attr_id) {
        String value = fldr_Get_Attribute(this.handle, attr_id);
        return value;
    }
    /**
     * Binds one column's data for the given thread number on this handle; DataConvertor calls this
     * for each BindItem that is not direct.
     */
    public boolean fldr_Bind_Columns_ex(int colNumber, int type, String format, Object param, int maxlen, int[] indLen, int threadNum){

        return fldr_Bind_Columns(this.handle, colNumber,type, format, param, maxlen, indLen, threadNum);

    }

    public boolean fldr_Bind_Columns_Direct_ex(int colNumber, int type, String format, Object param, int maxlen, int[] indLen, int threadNum){

        return fldr_Bind_Columns_Direct(this.handle, colNumber,type, format, param, maxlen, indLen, threadNum);

    }

    public boolean fldr_Send_Rows_ex(long rows,int threadNum, int seqNo){
        return fldr_Send_Rows(this.handle, rows, threadNum, seqNo);
    }


    public long setControl(String ctlFile) {

        return fldr_Set_Control(this.handle, ctlFile);

    }

    public long getSendRows() {
        // Before allocation or after free there is no handle, so 0 is returned without calling
        // native code.
        if (this.handle != -1) {
            return fldr_Get_Sendrows(this.handle);
        }
        return 0L;

    }

    public long batch() {
        long rs;

        rs = fldr_Batch(this.handle);
        return rs;
    }

    public boolean finish() {
        boolean ret = false;

        ret = fldr_Finish_Inner(this.handle);
        return ret;
    }

    /**
     * Kept alongside uninitialize; both require an earlier successful initialize but call
     * different native entry points.
     */
    @Deprecated
    public boolean unitialize() {
        if (!this.initialized) {
            return false;
        }

        boolean ret = false;

        ret = fldr_Unitialize_Inner(this.handle);
        return ret;
    }

    public boolean uninitialize() {
        if (!this.initialized) {
            return false;
        }

        boolean ret = false;

        ret = fldr_Uninitialize_Inner(this.handle);
        return ret;
    }

    public void free() {
        // Checking for -1 and resetting to it afterwards makes a second free call do nothing.
        if (handle != -1){
            fldr_Free_Instance(this.handle);
            this.handle = -1;
        }
        return;
    }

    public String  getErrorMsg() {
        String error = fldr_Get_ErrorMsg(this.handle);
        return error;
    }


    /**
     * Allocates one handle, which first triggers the static library loading.
     */
    public static void main(String[] args) {
        Instance i = new Instance();
        i.allocInstance();
    }

    /**
     * Tests only whether the os.name property starts with "Win"; every other system maps to
     * OS_OTHER.
     */
    private static int getOS() {
        String osname = System.getProperty("os.name");
        if (osname.startsWith("Win")) {
            return OS_WINDOWS;
        }
        return OS_OTHER;
    }
}
