/*
 * Java binding to native audit libraries, whose static block loads SSL, zlib and the dmaud library
 * when the class loads. Static natives analyse audit log files into AuditRecord batches and write
 * audit records. The instance methods wrap the writer and keep the native stream handle between
 * open, write and close.
 */
package com.norrolix.audit;

import com.norrolix.JNIUtil;

public class AuditDll {

	/**
	 * Native writer stream handle from dll_audit_client_fil_open; 0 means the open failed. The
	 * write and close wrappers pass it on unchanged.
	 */
	private long handle;
    
	static 
	{
        JNIUtil.loadSSLLibrary();
        
        // The library name differs by platform: "zlib" on Windows, "z" otherwise.
        JNIUtil.loadLibrary(JNIUtil.isWindows() ? "zlib" : "z");
        
        JNIUtil.loadDmLibrarys("dmaud");
	}
	
	//---------------------------------------------------------------
	// audit analysis interface
	//---------------------------------------------------------------
    public static native int dll_audit_ananyze_begin(
        byte[] buf, int buf_len, int src_encrypt_type, 
        String[] filepaths, AuditRule[] brasArr , int arrslen);
	
    public static native int dll_audit_ananyze_begin_increase(
            byte[] buf, int buf_len, int src_encrypt_type,
        	String[] filepaths, AuditRule[] brasArr , int arrslen, 
        	byte[] filename, int last_index, int off_pos);
    
	public static native int dll_audit_ananyze_begin(
	    byte[] buf, int buf_len, int src_encrypt_type, 
	    byte[] key, int key_len, String[] filepaths, AuditRule[] brasArr , int arrslen);
			
	public static native long dll_audit_get_record_count();
	
	public static native AuditRecord[] dll_audit_get_records(int begin, int count);
	
	public static native void dll_audit_ananyze_end();
	
	//---------------------------------------------------------------
	// audit writer file client interface
	//---------------------------------------------------------------	
	public static native long dll_audit_client_fil_open(String filepath, String dbname);
	
	/*
	%description:
			写单行审计日志。
	%parameter:
			stm	设置好文件和 public key 后用此打开写入的文件流。
			userid	审计的用户 ID。
			username	审计的用户名称。
			role_id	审计的角色 ID。
			role_name	审计的角色名称。
			ip	审计的用户 IP。
			optype	操作类型。
			succ_flag	操作类型成功标志，1表示成功，0表示失败。
			statement	操作语句全文。
			description	描述信息。
	%return:
			加密审计文件成功返回  true，否则返回 false。
	*/
	public static native boolean dll_audit_client_arec_write(long stm, int userid, String username, int role_id, String role_name, 
			String ip,int optype, boolean succ_flag, String statement,String description);
	
	public static native void dll_audit_client_fil_close(long stm);
	

	
	/**
	 * Stores the returned handle even when it is 0, replacing any earlier one, and returns true
	 * only for a non-zero handle.
	 */
	public boolean openAuditClientFile(String filepath, String dbname)
	{
		handle = dll_audit_client_fil_open(filepath, dbname);
		
		if(handle != 0)
		{
			return true;
		}
		
		return false;
	}
	
	/**
	 * Needs a prior successful openAuditClientFile; the native result is returned as is.
	 */
	public boolean writeAuditClientArce(
			int userid, String username, int role_id, String role_name, String ip,
			int optype, boolean succ_flag, String statement,String description)
	{
		boolean flag = dll_audit_client_arec_write(
				handle, userid, username, role_id, role_name, ip, 
				optype, succ_flag, statement, description);
		
		return flag;
	}
	
	/**
	 * Passes the stored handle to the native close; the field is not cleared.
	 */
	public void closeAuditClientFile()
	{
		dll_audit_client_fil_close(handle);
	}
}
