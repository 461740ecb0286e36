/*
 * Integer codes 1 to 8 that DataConvertor stores in each BindItem to give the native binder the
 * column's C type.
 */
package com.norrolix.floader;

public class DataTypes {
	public static final int FLDR_C_BINARY = 1;
	public static final int FLDR_C_CHAR = 2;
	public static final int FLDR_C_TINYINT = 3;
	public static final int FLDR_C_SHORT = 4;
	public static final int FLDR_C_INT = 5;
	public static final int FLDR_C_BIGINT = 6;
	public static final int FLDR_C_FLOAT = 7;
	public static final int FLDR_C_DOUBLE = 8;
}
