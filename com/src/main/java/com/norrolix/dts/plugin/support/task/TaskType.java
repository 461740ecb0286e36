/*
 * Integer codes that tasks report from getTaskType: OTHER is -1, GROUP is 0, object create and
 * drop steps run from 1 to 44, comparison tasks start at 200 and estimation tasks at 300. As int
 * fields of an interface they are implicitly public, static and final compile-time constants, so
 * callers may switch on them and the values are copied into calling classes at compile time;
 * changing a number means recompiling every class that uses it.
 */
package com.norrolix.dts.plugin.support.task;

public interface TaskType
{
	
	/**
	 * Code for tasks that fit none of the bands below.
	 */
	public final static int OTHER = -1;
	
	/**
	 * Returned by both TaskGroup and TaskContainer.
	 */
	public final static int GROUP = 0;
	/**
	 * Codes 1 to 44 cover analyzing, dropping and creating schema objects, deleting and copying
	 * rows, and adding keys, constraints, auto-increment and privileges.
	 */
	public final static int ANALYZE_TABLE = 1;
	public final static int CREATE_SCHEMA = 2;
	public final static int DROP_TABLE = 3;
	public final static int CREATE_TABLE = 4;
	public final static int DROP_VIEW = 5;
	public final static int CREATE_VIEW = 6;
	public final static int DROP_SEQUENCE = 7;
	public final static int CREATE_SEQUENCE = 8;
	public final static int DROP_PROCEDURE = 9;
	public final static int CREATE_PROCEDURE = 10;
	public final static int DROP_PACKAGE = 11;
	public final static int CREATE_PACKAGE = 12;
	public final static int CREATE_INDEX = 13;
	public final static int CREATE_COMMENT = 14;
	public final static int DELETE_ROW = 15;
	public final static int COPY_DATA = 16;
	public final static int ADD_PRIMARY_KEY = 17;
	public final static int ADD_FOREIGN_KEY = 18;
	public final static int ADD_UNIQUE = 19;
	public final static int ADD_CHECK = 20;
	public final static int CREATE_TRIGGER = 21;
	public final static int GRARNT_PRIVILEGE = 22;
	public final static int CREATE_SYNONYM = 23;
	public final static int DROP_SYNONYM = 24;
	public final static int DROP_CLASS = 25;
	public final static int CREATE_CLASS = 26;
	public final static int DROP_TRIGGER = 27;
	public final static int DROP_MVIEW = 28;
	public final static int CREATE_MVIEW = 29;
	public final static int DROP_TYPE = 30;
	public final static int CREATE_TYPE = 31;
	
	public final static int DROP_DIRECTORY = 32;
	public final static int CREATE_DIRECTORY = 33;
	public final static int DROP_CONTEXT = 34;
	public final static int CREATE_CONTEXT = 35;
	public final static int DROP_JOB = 36;
	public final static int CREATE_JOB = 37;
	public final static int DROP_PROGRAM = 38;
	public final static int CREATE_PROGRAM = 39;
	public final static int DROP_SCHEDULE = 40;
	public final static int CREATE_SCHEDULE = 41;
	public final static int ADD_AUTO_INCREMENT = 42;
	public final static int DROP_FUNCTION = 43;
	public final static int CREATE_FUNCTION = 44;
	// COMPARE

	public final static int COMPARE_DATA = 200;
	/**
	 * Comparison codes, from 200 to 222.
	 */
	public final static int COMPARE_SCHEMA = 201;
	public final static int COMPARE_CONTEXTS = 202;
	public final static int COMPARE_CONTEXT = 203;
	public final static int COMPARE_DIRECTORYS = 204;
	public final static int COMPARE_DIRECTORY = 206;
	public final static int COMPARE_DMCLASS = 207;
	public final static int COMPARE_DMPACKAGE = 208;
	public final static int COMPARE_DMTYPE = 209;
	public final static int COMPARE_JOB = 210;
	public final static int COMPARE_MVIEW = 211;
	public final static int COMPARE_PROCEDURE = 212;
	public final static int COMPARE_PUB_SYNONYMS = 213;
	public final static int COMPARE_SCHEDULE = 214;
	public final static int COMPARE_SEQUENCE = 215;
	public final static int COMPARE_SYNONYM = 216;
	public final static int COMPARE_TABLE = 217;
	public final static int COMPARE_TRIGGER = 218;
	public final static int COMPARE_VIEW = 219;
	public final static int COMPARE_PROGRAM = 220;
	public final static int COMPARE_TABLE_DEFINE = 221;
	public final static int COMPARE_FUNCTION = 222;

	// ESTIMATE

	public final static int ESTIMATE_SCHEMA = 300;
	/**
	 * Estimation codes, from 300 to 318, including SQL and code estimation alongside the object
	 * kinds.
	 */
	public final static int ESTIMATE_SEQUENCE = 301;
	public final static int ESTIMATE_DIRECTORY = 302;
	public final static int ESTIMATE_CONTEXT = 303;
	public final static int ESTIMATE_CLASS = 304;
	public final static int ESTIMATE_TABLE = 305;
	public final static int ESTIMATE_VIEW = 306;
	public final static int ESTIMATE_MVIEW = 307;
	public final static int ESTIMATE_TRIGGER = 308;
	public final static int ESTIMATE_PROCEDURE = 309;
	public final static int ESTIMATE_SYNONYM = 310;
	public final static int ESTIMATE_PACKAGE = 311;

	public final static int ESTIMATE_SQL = 312;
	
	public final static int ESTIMATE_TYPE = 313;

	public final static int ESTIMATE_JOB = 314;
	public final static int ESTIMATE_PROGRAM = 315;
	public final static int ESTIMATE_SCHEDULE = 316;
	public final static int ESTIMATE_CODE = 317;
	
	public final static int ESTIMATE_FUNCTION = 318;
}
