/*
 * Build identity constants that MSite logs at startup, plus a mutable series string MSite sets
 * from key information.
 */
package com.norrolix.proxy;

public class Globals {
	public static final String VERSION 	  = "8.1"; 		//版本号
	public static final int    SRC_NUM    = 4123; 		//源代码标号，用于标识源代码版本
	public static final String BUILD_TS   = "2019.4.14";//源代码编译时间戳
	public static final String ENCODING   = "UTF-8";	//编码
	
	public static String series;

}
