package com.norrolix.impExp;

import com.norrolix.JNIUtil;

import java.util.List;

/**
 * JNI bridge to the native import/export and SQL-script libraries; the static block loads them
 * when the class is first used.
 */
public class ImpExpDLL {

    /**
     * exp dm
     * @param expMode 导出模式
     * @param userid  用户id
     * @param schemaName 导出的模式
     * @param tableName 导出的模式下的表
     * @param expFilePath 导出dmp文件路径
     * @param logFilePath 导出日志文件路径
     */
    public static native int dll_exp_dm(int expMode , byte[] userid , byte[] schemaName , byte[] tableName , byte[] expFilePath , byte[] logFilePath);

    /**
     * imp dm
     * @param impMode 导入模式
     * @param userid 用户id
     * @param schemaName 导入的模式
     * @param tableName 导入的模式下的表
     * @param impFilePath 导入dmp文件路径
     * @param logFilePath 导入日志文件路径
     */
    public static native int dll_imp_dm(int impMode ,  byte[] userid , byte[] schemaName , byte[] tableName , byte[] impFilePath , byte[] logFilePath ,byte[] commonQueue);

    /**
     * Overload without a queue; passes null as commonQueue to the native call.
     */
    public static int dll_imp_dm(int impMode, byte[] userid , byte[] schemaName , byte[] tableName , byte[] impFilePath , byte[] logFilePath) {
    	return dll_imp_dm(impMode,userid , schemaName , tableName , impFilePath , logFilePath , null);
    }
    
    /**
     * 执行sql文件
     * @param userid
     * @param sqlFilePath
     * @param logFilePath
     */
    public static native int dll_exec_sql_file(byte[] userid , byte[] sqlFilePath ,byte[] logFilePath);
    
    /**
     * exp dm
     * @param data
     */
    private static native int dll_exp_dm2(String[][] data);
    
    /**
     * imp dm
     * @param data
     */
    private static native int dll_imp_dm2(String[][] data);
    
    /**
     * Requires a non-empty list of two-element pairs with both entries non-empty, otherwise throws
     * RuntimeException; the row arrays are reused, not copied.
     */
    private static String[][] checkParams(List<String[]> params) {
    	if(params == null || params.size()==0)
    		throw new RuntimeException("parameter list is empty!");
    	// Each row is replaced by the caller's array, so the width of 2 only sizes placeholders.
    	String[][] ps = new String[params.size()][2];
    	
    	for (int i = 0; i < params.size(); i++) {
    		String[] tmp = params.get(i);
    		if(tmp == null || tmp.length!=2 
    				||JNIUtil.isEmpty(tmp[0]) || JNIUtil.isEmpty(tmp[1]))
    			throw new RuntimeException("parameter is error!");
    		ps[i] = tmp;
    	}
    	return ps;
    }
    
    /**
     * Validates the name/value pairs before handing them to the native export.
     */
    public static int dll_exp_dm(List<String[]> params) {
    	return dll_exp_dm2(checkParams(params));
    }
    /**
     * Validates the name/value pairs before handing them to the native import.
     */
    public static int dll_imp_dm(List<String[]> params) {
    	return dll_imp_dm2(checkParams(params));
    }
    
    static {
    	// Load order keeps dependencies first: SSL and zlib, then dmdpi, then the tools that build
    	// on it; the zlib file name differs on Windows.
    	JNIUtil.loadSSLLibrary();
    	JNIUtil.loadLibrary(JNIUtil.isWindows() ? "zlib":"z");
    	JNIUtil.loadDmLibrarys("dmdpi");
    	JNIUtil.loadDmLibrarys("disql_dll");
    	JNIUtil.loadDmLibrarys(JNIUtil.isWindows() ? "dmfldr_dll":"dmfldr");
    	JNIUtil.loadDmLibrarys("dmp_dll");
    	JNIUtil.loadDmLibrarys("dmp_disql_dll_java");
    }
}
