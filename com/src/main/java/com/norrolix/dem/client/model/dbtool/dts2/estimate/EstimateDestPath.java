/*
 * Names the relative paths used by estimation: directory names for SQL, source-code and driver-jar
 * files, plus the log and data entries kept under logAndData.
 */
package com.norrolix.dem.client.model.dbtool.dts2.estimate;

public interface EstimateDestPath {

	/**
	 * Sql文件路径
	 */
	String SQL_FILE_PATH = "sqlfile";

	/**
	 * 源代码文件路径
	 */
	String CODE_FILE_PATH = "codefile";

	/**
	 * 驱动包文件路径
	 */
	String CODE_DRIVERR_PATH = "codeJarFile";

	String ESTIMATE_LOG = "logAndData/dts_estimate.log";
	String ESTIMATE_OBJECT = "logAndData/estimate_object";
	String ESTIMATE_SQLS = "logAndData/estimate_sqls";
	String ESTIMATE_CODE = "logAndData/estimate_code";
}
