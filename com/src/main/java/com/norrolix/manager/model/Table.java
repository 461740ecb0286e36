/*
 * Holds the settings of one database table as plain fields. Most of them are int codes from the
 * public constant groups declared beside each field, with strings and lists for columns,
 * distribution and storage. The table is tied to a Schema, which supplies the first part of
 * getFullName as well as the schema name and id. The dbType code drives hasSubTable, isSubTable,
 * isHugeTable and isVerticalTable, which each compare it with a fixed set of constants. reset
 * first passes its argument to DatabaseObject.reset and then overwrites this table's own fields
 * from another Table, so one instance can be refreshed in place.
 */
package com.norrolix.manager.model;

import java.util.List;

/**
 * 	表对象类
 * 	定义表对象属性 
 *
 */
public class Table extends DatabaseObject {
	
	/**
	 * 	schema
	 */
	private Schema schema;
	
	public Schema getSchema() {
		return schema;
	}

	public void setSchema(Schema schema) {
		this.schema = schema;
	}
	
	/**
	 * Returns an empty string rather than null when no schema is attached, so callers can
	 * concatenate the result directly; getSchemaId below follows the same rule.
	 */
	public String getSchemaName() {
		return schema != null ? schema.getName() : "";
	}
	
	public String getSchemaId() {
		return schema != null ? schema.getId() : "";
	}
	
	/**
	 * Joins the schema's full name and the inherited full name with a dot, e.g. a schema full name
	 * S and a table full name T give "S.T". Unlike getSchemaName there is no null check, so
	 * calling this before setSchema throws NullPointerException.
	 */
	@Override
	public String getFullName() {
		StringBuilder fullName = new StringBuilder();
		fullName.append(schema.getFullName());
		fullName.append(".");
		fullName.append(super.getFullName());
		return fullName.toString();
	};
	
	/**
	 * 	表的类型
	 */
	private int type = 2;
	
	/**
	 * 	table type
	 */
	public static final int TABLE_TYPE_NORMAL = 1;
	/**
	 * tableType takes these codes and starts at TABLE_TYPE_NORMAL. It is a separate field from
	 * type above, whose default of 2 is written as a bare number.
	 */
	public static final int TABLE_TYPE_TEMP = 2;
	public static final int TABLE_TYPE_HUGE = 5;
	
	private int tableType = TABLE_TYPE_NORMAL;
	
	/**
	 *  数据库表的主分区类型
	 */
	public static final int TABLE_DB_TYPE_NORMAL = 0;
	
	/**
	 *  临时表类型
	 */
	public static final int TABLE_TEMP_TYPE_NO_TEMP = 0;        //非临时表
	/**
	 * tempType takes one of these three codes, starting at TABLE_TEMP_TYPE_NO_TEMP (0). The
	 * partition and storage codes that follow belong to dbType instead.
	 */
	public static final int TABLE_TEMP_TYPE_GLOBAL_TEMP = 1;    //全局临时表
	public static final int TABLE_TEMP_TYPE_LOCAL_TEMP = 2;     //局部临时表
	
	/**
	 * The methods hasSubTable, isSubTable, isHugeTable and isVerticalTable classify a table only
	 * by comparing dbType with these values. A new code is therefore recognised only once it is
	 * added to the matching method.
	 */
	public static final int TABLE_DB_TYPE_VERTICAL = 3;
	public static final int TABLE_DB_TYPE_SHARE_TEMP = 3;
	/**
	 * Each partitioned parent code P has its partition code, with the _S suffix, at P+1:
	 * VERTICAL_PARTITION 4 and 5, RANGE 6 and 7, HASH 8 and 9, LIST 11 and 12, and so on through
	 * HUGE2_LIST 38 and 39. hasSubTable accepts the parent codes and isSubTable accepts the _S
	 * codes.
	 */
	public static final int TABLE_DB_TYPE_VERTICAL_PARTITION = 4;
	public static final int TABLE_DB_TYPE_VERTICAL_PARTITION_S = 5;
	public static final int TABLE_DB_TYPE_RANGE_PARTITION = 6;
	public static final int TABLE_DB_TYPE_RANGE_PARTITION_S = 7;
	public static final int TABLE_DB_TYPE_HASH_PARTITION = 8;
	public static final int TABLE_DB_TYPE_HASH_PARTITION_S = 9;
	public static final int TABLE_DB_TYPE_BITMAP_JOIN = 10;
	public static final int TABLE_DB_TYPE_LIST_PARTITION = 11;
	public static final int TABLE_DB_TYPE_LIST_PARTITION_S = 12;
	public static final int TABLE_DB_TYPE_EXTERNAL = 13;
	public static final int TABLE_DB_TYPE_ARR = 14;
	public static final int TABLE_DB_TYPE_REMOTE = 15;
	
	/**
	 *  VERTICAL分区下的表类型
	 */
	public static final int TABLE_DB_TYPE_V_RANGE_PARTITION = 17;
	public static final int TABLE_DB_TYPE_V_RANGE_PARTITION_S = 18;
	/**
	 * TABLE_DB_TYPE_HUGE sits between the vertical range and vertical hash codes. isHugeTable
	 * counts it together with the HUG_ and HUGE2 families, while none of the partition checks
	 * accept it.
	 */
	public static final int TABLE_DB_TYPE_HUGE = 19;
	public static final int TABLE_DB_TYPE_V_HASH_PARTITION = 20;
	public static final int TABLE_DB_TYPE_V_HASH_PARTITION_S = 21;
	public static final int TABLE_DB_TYPE_V_LIST_PARTITION = 22;
	public static final int TABLE_DB_TYPE_V_LIST_PARTITION_S = 23;
	public static final int TABLE_DB_TYPE_HUG_RANGE_PARTITION = 24;
	public static final int TABLE_DB_TYPE_HUG_RANGE_PARTITION_S = 25;
	public static final int TABLE_DB_TYPE_HUG_HASH_PARTITION = 26;
	public static final int TABLE_DB_TYPE_HUG_HASH_PARTITION_S = 27;
	public static final int TABLE_DB_TYPE_HUG_LIST_PARTITION = 28;
	public static final int TABLE_DB_TYPE_HUG_LIST_PARTITION_S = 29;
	
	public static final int TABLE_DB_TYPE_BITMAP = 32;
	
	public static final int TABLE_DB_TYPE_HUGE2 = 33;
	public static final int TABLE_DB_TYPE_HUGE2_RANGE_PARTITION = 34;
	public static final int TABLE_DB_TYPE_HUGE2_RANGE_PARTITION_S = 35;
	public static final int TABLE_DB_TYPE_HUGE2_HASH_PARTITION = 36;
	public static final int TABLE_DB_TYPE_HUGE2_HASH_PARTITION_S = 37;
	public static final int TABLE_DB_TYPE_HUGE2_LIST_PARTITION = 38;
	public static final int TABLE_DB_TYPE_HUGE2_LIST_PARTITION_S = 39;
	
	/**
	 * dbType starts at TABLE_DB_TYPE_NORMAL (0), which no classification method accepts. A new
	 * Table therefore reports no sub-tables, is no sub-table, and is neither huge nor vertical
	 * until setDbType or reset changes it.
	 */
	private int dbType = TABLE_DB_TYPE_NORMAL;
	private int tempType = TABLE_TEMP_TYPE_NO_TEMP;
	
	/**
	 * 	是否为CLUSTER OR BASE LOCAL TABLE
	 */
	private boolean clusterPrimary;
	
	/**
	 * 	提交时是否保留行
	 */
	public static final int COMMIT_OPTION_DEFAULT = 1;
	public static final int COMMIT_OPTION_DELETE = 2;
	public static final int COMMIT_OPTION_RESERVE = 3;
	/**
	 * The commit codes run from 1 to 3, and a new table holds COMMIT_OPTION_DEFAULT until
	 * setCommitOption or reset replaces it.
	 */
	private int commitOption = COMMIT_OPTION_DEFAULT;
	
	public static final int LOG_OPTION_DEFAULT = 1;
	public static final int LOG_OPTION_NONE = 2;
	public static final int LOG_OPTION_LAST = 3;
	public static final int LOG_OPTION_ALL = 4;
	/**
	 * The log codes run from 1 to 4 with LOG_OPTION_DEFAULT as the starting value; setLogOption
	 * stores any int without checking it against this range.
	 */
	private int logOption = LOG_OPTION_DEFAULT;
	
	/**
	 * 	遇到错误时的选项值
	 */
	public static final int ERROR_OPTION_DEFAULT = 1;
	public static final int ERROR_OPTION_TRUNCATE = 2;
	public static final int ERROR_OPTION_DISABLE = 3;
	/**
	 * The error codes run from 1 to 3. Like the other option setters, setErrorOption accepts any
	 * int unchanged.
	 */
	private int errorOption = ERROR_OPTION_DEFAULT;
	
	/**
	 *  行移动设置
	 */
	public static final int ROW_MOVE_OPTION_DEFAULT = 0;
	public static final int ROW_MOVE_OPTION_ENABLE = 1;
	public static final int ROW_MOVE_OPTION_DISABLE = 2;
	/**
	 * Unlike most option groups here, which start at 1, the row-move codes start at 0, so the zero
	 * default is ROW_MOVE_OPTION_DEFAULT.
	 */
	private int rowMoveOption = ROW_MOVE_OPTION_DEFAULT;
	
	/**
	 *	表的分布设置
	 */
	public static final int DISTRIBUTE_OPTION_DEFAULT = 1;
	public static final int DISTRIBUTE_OPTION_DEFAULT_DISTRIBUTED = 2;
	public static final int DISTRIBUTE_OPTION_FULL = 3;
	public static final int DISTRIBUTE_OPTION_RANDOM = 4;
	public static final int DISTRIBUTE_OPTION_BY = 5;
	public static final int DISTRIBUTE_OPTION_BY_HASH = 6;
	public static final int DISTRIBUTE_OPTION_BY_RANGE = 7;
	public static final int DISTRIBUTE_OPTION_BY_LIST = 8;
	/**
	 * distributeOption takes one of the eight codes above, starting at 1. The column text and the
	 * two Distribute lists below are kept in separate fields and are not checked against this
	 * code.
	 */
	private int distributeOption = DISTRIBUTE_OPTION_DEFAULT;
	
	/**
	 * 	分布列
	 */
	private String distributeColumnList;
	
	/**
	 *  range分布列表 
	 */
	private List<Distribute> distributeRangeList;
	
	/**
	 *  list分布列表
	 */
	private List<Distribute> distributeListList;
	
	/**
	 * 	表空间列表
	 */
	private List<TableSpace> tableSpaceList;
	
	/**
	 * These storage settings are kept as text rather than numbers and are stored and returned
	 * unparsed. The defaults are "1" for the three extent values and "0" for fillFactor.
	 */
	private String iniExtents = "1";
	private String nextExtents = "1";
	private String minExtents = "1";
	private String fillFactor = "0";
	
	public static final int HASHPARTMAP_DEFAULT = 1;
	public static final int HASHPARTMAP_OLD = 2;
	public static final int HASHPARTMAP_NEW = 3;
	/**
	 * hashPartMap takes codes 1 to 3 and starts at HASHPARTMAP_DEFAULT.
	 */
	private int hashPartMap = HASHPARTMAP_DEFAULT;
	
	/**
	 * 	huge表的section、filesize属性
	 */
	private String section;
	private String fileSize;
	/**
	 * Unlike comment and indexTablespace, these huge-table strings and this list have no
	 * initializer, so their getters return null until a setter or reset assigns them.
	 */
	private List<String> unStateColumnList;
	
	/** 
	 * 	create table的字段
	 */
	
	public static final int COUNTER_OPTION_DEFAULT = 1;
	public static final int COUNTER_OPTION_WITH_COUNTER = 2;
	public static final int COUNTER_OPTION_WITHOUT_COUNTER = 3;
	/**
	 * counterOption takes codes 1 to 3 and starts at COUNTER_OPTION_DEFAULT.
	 */
	private int counterOption = COUNTER_OPTION_DEFAULT;
	
	/**
	 * The branchOption field below is public, so it can be changed directly as well as through
	 * setBranchOption; reset copies it either way.
	 */
	public static final int BRANCH_OPTION_DEFAULT = 1;
	public static final int BRANCH_OPTION_NOBRANCH = 2;
	public static final int BRANCH_OPTION_SINGLE_BRANCH = 3;
	public static final int BRANCH_OPTION_DOUBLE_BRANCH = 4;
	
	/**
	 * 	分支选项
	 */
	public int branchOption = BRANCH_OPTION_DEFAULT;
	
	/**
	 * 	分支列
	 */
	private String branchList;
	
	/**
	 * 	是否为分支表
	 */
	private boolean branch = false;
	
	/**
	 * 	空间大小是否受限制
	 */
	private boolean spaceLimited = false;
	
	/**
	 * 	限制空间值
	 */
	private String limitSpace;
	
	/**
	 * 	已使用空间值
	 */
	private String usedSpace;
	
	
	/**
	 * 	压缩
	 */
	public static final int COMPRESS_OPTION_DEFAULT = 1;
	public static final int COMPRESS_OPTION_COMPRESS = 2;
	public static final int COMPRESS_OPTION_COMPRESS_COLUMN = 3;
	public static final int COMPRESS_OPTION_COMPRESS_OTHER_COLUMN = 4;
	/**
	 * compressOption takes codes 1 to 4 and starts at COMPRESS_OPTION_DEFAULT. The column text for
	 * it is held separately in compressColumnList.
	 */
	private int compressOption = COMPRESS_OPTION_DEFAULT;
	
	private String compressColumnList;
	
	/**
	 * These two values are plain strings that start as null.
	 */
	private String hugeCompressLevel;
	private String hugeCompressQuery;
	
	/**
	 * 	长行
	 */
	private boolean useLongRow = false;
	
	/**
	 * 	是否带增量
	 */
	private boolean withDelta = false;
	
	/**
	 * 注释
	 */
	protected String comment = "";
	
	/**
	 * 	表的索引表空间
	 */
	protected String indexTablespace = "";

	/**
	 *  表的高级日志
	 */
	private boolean advancedLog = false;

	/**
	 *  表的逻辑日志
	 */
	private boolean addLogicLog = false;

	
	//动态表
	private boolean isDynamicTable = false;
    

	//锁定表
	public static final int LOCK_TYPE_ROOT       = 1;      //根节点锁定
	public static final int LOCK_TYPE_PARTITIONS = 2;      //分区锁定
    /**
     * lockType has no initializer, so it is 0 until setLockType or reset assigns it, and 0 matches
     * neither LOCK_TYPE_ROOT nor LOCK_TYPE_PARTITIONS.
     */
    private int lockType;
	
	
	/**
	 * IDENTITY 类型
	 */
	public static final int IDENTITY_TYPE_NULL = 0;//不支持
	public static final int IDENTITY_TYPE_IDENTITY = 1;//IDENTITY
	public static final int IDENTITY_TYPE_INCREMENT = 2;//自动增长
	/**
	 * IDENTITY_TYPE_NULL is 0, so the default identityType matches it.
	 */
	private int identityType = IDENTITY_TYPE_NULL;

	/**
	 * @return 表的类型
	 */
	public int getType() {
		return type;
	}

	/**
	 * @param type 表的类型
	 */
	public void setType(int type) {
		this.type = type;
	}
	
	/**
	 *  表类型
	 */
	public int getTableType() {
		return tableType;
	}
	
	public void setTableType(int tableType) {
		this.tableType = tableType;
	}
	
	/**
	 * @return 表的DbType
	 */
	public int getDbType() {
		return dbType;
	}

	/**
	 * @param 表的dbtype
	 */
	public void setDbType(int dbType) {
		this.dbType = dbType;
	}
	/**
	 * @return 临时表类型
	 */
	public int getTempType() {
		return tempType;
	}

	/**
	 * @param 临时表类型
	 */
	public void setTempType(int tempType) {
		this.tempType = tempType;
	}

	/**
	 *	是否有子表
	 *	如水平分区表，有子分区
	 */
	public boolean hasSubTable() {
		// Returns true only for the 13 parent partition codes listed. Their _S codes and every
		// other code give false, e.g. 0 or 19 (TABLE_DB_TYPE_HUGE).
		if ((dbType == TABLE_DB_TYPE_VERTICAL_PARTITION)
				|| (dbType == TABLE_DB_TYPE_RANGE_PARTITION)
				|| (dbType == TABLE_DB_TYPE_HASH_PARTITION)
				|| (dbType == TABLE_DB_TYPE_LIST_PARTITION)
				|| (dbType == TABLE_DB_TYPE_V_RANGE_PARTITION)
				|| (dbType == TABLE_DB_TYPE_V_HASH_PARTITION)
				|| (dbType == TABLE_DB_TYPE_V_LIST_PARTITION)
				|| (dbType == TABLE_DB_TYPE_HUG_RANGE_PARTITION)
				|| (dbType == TABLE_DB_TYPE_HUG_HASH_PARTITION)
				|| (dbType == TABLE_DB_TYPE_HUG_LIST_PARTITION)
				
				|| (dbType == TABLE_DB_TYPE_HUGE2_RANGE_PARTITION)
				|| (dbType == TABLE_DB_TYPE_HUGE2_HASH_PARTITION)
				|| (dbType == TABLE_DB_TYPE_HUGE2_LIST_PARTITION)
							
				) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 *	是否为子表
	 *	如水平分区表，的分区表
	 */
	public boolean isSubTable() {
		// Checks the _S codes that correspond to hasSubTable's parent codes, so for any dbType at
		// most one of the two methods is true. For example, 7 (RANGE_PARTITION_S) gives true here
		// and false there, while 6 gives the reverse.
		if ((dbType == TABLE_DB_TYPE_VERTICAL_PARTITION_S)
				|| (dbType == TABLE_DB_TYPE_HASH_PARTITION_S)
				|| (dbType == TABLE_DB_TYPE_LIST_PARTITION_S)
				|| (dbType == TABLE_DB_TYPE_RANGE_PARTITION_S)
				|| (dbType == TABLE_DB_TYPE_V_RANGE_PARTITION_S)
				|| (dbType == TABLE_DB_TYPE_V_HASH_PARTITION_S)
				|| (dbType == TABLE_DB_TYPE_V_LIST_PARTITION_S)
				|| (dbType == TABLE_DB_TYPE_HUG_RANGE_PARTITION_S)
				|| (dbType == TABLE_DB_TYPE_HUG_HASH_PARTITION_S)
				|| (dbType == TABLE_DB_TYPE_HUG_LIST_PARTITION_S)
				
				|| (dbType == TABLE_DB_TYPE_HUGE2_RANGE_PARTITION_S)
				|| (dbType == TABLE_DB_TYPE_HUGE2_HASH_PARTITION_S)
				|| (dbType == TABLE_DB_TYPE_HUGE2_LIST_PARTITION_S)
				) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 *	是否为CLUSTER OR BASE LOCAL TABLE
	 */
	public boolean isClusterPrimary() {
		return clusterPrimary;
	}
	
	/**
	 * @param clusterPrimary
	 *			是否为CLUSTER OR BASE LOCAL TABLE
	 */
	public void setClusterPrimary(boolean clusterPrimary) {
		this.clusterPrimary = clusterPrimary;
	}
	
	/**
	 * @return 提交时是否保留行
	 */
	public int getCommitOption() {
		return commitOption;
	}
	
	/**
	 * @param commitOption 提交时是否保留行 
	 */
	public void setCommitOption(int commitOption) {
		this.commitOption = commitOption;
	}
	
	/**
	 * @return 错误选项
	 */
	public int getErrorOption() {
		return errorOption;
	}
	
	/**
	 * @param errorOption 错误选项
	 */
	public void setErrorOption(int errorOption) {
		this.errorOption = errorOption;
	}
	
	/**
	 * @return 行移动设置
	 */
	public int getRowMoveOption() {
		return rowMoveOption;
	}
	
	/**
	 * @param rowMoveOption 行移动设置 
	 */
	public void setRowMoveOption(int rowMoveOption) {
		this.rowMoveOption = rowMoveOption;
	}
	
	public int getLogOption() {
		return logOption;
	}
	public void setLogOption(int logOption) {
		this.logOption = logOption;
	}
	
	/**
	 * @return 表的分布设置
	 */
	public int getDistributeOption() {
		return distributeOption;
	}
	
	/**
	 * @param distributeOption 表的分布设置
	 */
	public void setDistributeOption(int distributeOption) {
		this.distributeOption = distributeOption;
	}
	
	/**
	 * @return 分布列
	 */
	public String getDistributeColumnList() {
		return distributeColumnList;
	}
	
	/**
	 * @param distributeColumnList 分布列 
	 */
	public void setDistributeColumnList(String distributeColumnList) {
		this.distributeColumnList = distributeColumnList;
	}

	/**
	 *range分布列表相关方法
	 */
	public List<Distribute> getDistributeRangeList() {
		// Returns the stored list itself rather than a copy. Changes made through it show in this
		// table and in any table that shares the list through reset.
		return distributeRangeList;
	}
	
	public void setDistributeRangeList(List<Distribute> distributeRangeList) {
		this.distributeRangeList = distributeRangeList;
	}
	
	/**
	 *list分布列表相关方法
	 */
	public List<Distribute> getDistributeListList() {
		return distributeListList;
	}
	
	public void setDistributeListList(List<Distribute> distributeListList) {
		this.distributeListList = distributeListList;
	}
	
	/**
	 * @return 表空间列表
	 */
	public List<TableSpace> getTableSpaceList() {
		// Like the distribute lists, this returns the list this table holds, so a caller's edits
		// reach the table directly.
		return tableSpaceList;
	}
	
	/**
	 * @param tableSpaceList 表空间列表 
	 */
	public void setTableSpaceList(List<TableSpace> tableSpaceList) {
		this.tableSpaceList = tableSpaceList;
	}
	
	/**
	 * @return the iniExtents
	 */
	public String getIniExtents() {
		return iniExtents;
	}

	/**
	 * @param iniExtents the iniExtents to set
	 */
	public void setIniExtents(String iniExtents) {
		this.iniExtents = iniExtents;
	}

	/**
	 * @return the nextExtents
	 */
	public String getNextExtents() {
		return nextExtents;
	}

	/**
	 * @param nextExtents the nextExtents to set
	 */
	public void setNextExtents(String nextExtents) {
		this.nextExtents = nextExtents;
	}

	/**
	 * @return the minExtents
	 */
	public String getMinExtents() {
		return minExtents;
	}

	/**
	 * @param minExtents the minExtents to set
	 */
	public void setMinExtents(String minExtents) {
		this.minExtents = minExtents;
	}
	
	/**
	 * @return the fillFactor
	 */
	public String getFillFactor() {
		return fillFactor;
	}

	/**
	 * @param the fillFactor 
	 */
	public void setFillFactor(String fillFactor) {
		this.fillFactor = fillFactor;
	}

	/**
	 * @return the HASH version
	 */
	public int getHashPartMap() {
		return hashPartMap;
	}

	/**
	 * @param the hashPartMap 
	 */
	public void setHashPartMap(int hashPartMap) {
		this.hashPartMap = hashPartMap;
	}
	
	/**
	 *  huge表的section、filesize属性
	 */
	public String getSection() {
		return section;
	}
	
	public void setSection(String section) {
		this.section = section;
	}
	
	public String getFileSize() {
		return fileSize;
	}
	
	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}
	
	public List<String> getUnStateColumnList() {
		return unStateColumnList;
	}
	
	public void setUnStateColumnList(List<String> unStateColumnList) {
		this.unStateColumnList = unStateColumnList;
	}

	/**
	 * 	counter设置列表
	 */
	public int getCounterOption() {
		return counterOption;
	}
	
	public void setCounterOption(int counterOption) {
		this.counterOption = counterOption;
	}
	
	/**
	 *	branch 选项
	 */
	public int getBranchOption() {
		return branchOption;
	}
	
	public void setBranchOption(int branchOption) {
		this.branchOption = branchOption;
	}
	
	/**
	 *	branch列表
	 */
	public String getBranchList() {
		return branchList;
	}
	
	public void setBranchList(String branchList) {
		this.branchList = branchList;
	}
	
	/**
	 *	是否为分支
	 */
	public boolean isBranch() {
		return branch;
	}
	
	public void setBranch(boolean branch) {
		this.branch = branch;
	}
	
	/**
	 *  空间限制
	 */
	public boolean isSpaceLimited() {
		return spaceLimited;
	}
	
	public void setSpaceLimited(boolean spaceLimited) {
		this.spaceLimited = spaceLimited;
	}
	
	public String getLimitSpace() {
		return limitSpace;
	}
	
	public void setLimitSpace(String limitSpace) {
		this.limitSpace = limitSpace;
	}
	
	public String getUsedSpace() {
		return usedSpace;
	}
	
	public void setUsedSpace(String usedSpace) {
		this.usedSpace = usedSpace;
	}
	
	/**
	 * 	压缩
	 */
	public int getCompressOption() {
		return compressOption;
	}

	public void setCompressOption(int compressOption) {
		this.compressOption = compressOption;
	}
	
	/**
	 * 	压缩列表
	 */
	public String getCompressColumnList() {
		return compressColumnList;
	}
	
	public void setCompressColumnList(String compressColumnList) {
		this.compressColumnList = compressColumnList;
	}
	
	public String getHugeCompressLevel() {
		return hugeCompressLevel;
	}
	
	public void setHugeCompressLevel(String hugeCompressLevel) {
		this.hugeCompressLevel = hugeCompressLevel;
	}
	
	public String getHugeCompressQuery() {
		return hugeCompressQuery;
	}
	
	public void setHugeCompressQuery(String hugeCompressQuery) {
		this.hugeCompressQuery = hugeCompressQuery;
	}
	
	/**
	 * 	是否为长行表
	 */
	public boolean isUseLongRow() {
		return useLongRow;
	}
	
	public void setUseLongRow(boolean useLongRow) {
		this.useLongRow = useLongRow;
	}
	
	/**
	 * 	是否带增量
	 */
	public boolean isWithDelta() {
		return withDelta;
	}
	
	public void setWithDelta(boolean withDelta) {
		this.withDelta = withDelta;
	}
	
	/**
	 *  表注释
	 */
	public String getComment() {
		// comment starts as an empty string, as does indexTablespace, so both getters return
		// non-null unless a caller stores null.
		return comment;
	}
	
	public void setComment(String comment) {
		this.comment = comment;
	}

	/**
	 * 索引表空间设置
	 * @return
	 */
	public String getIndexTablespace() {
		return indexTablespace;
	}

	public void setIndexTablespace(String indexTablespace) {
		this.indexTablespace = indexTablespace;
	}
	
	/**
	 * 	是否高级日志
	 */
	public boolean isAdvancedLog() {
		return advancedLog;
	}
	
	public void setAdvancedLog(boolean advancedLog) {
		this.advancedLog = advancedLog;
	}
	
	public boolean isAddLogicLog() {
		return addLogicLog;
	}
	
	public void setAddLogicLog(boolean addLogicLog) {
		this.addLogicLog = addLogicLog;
	}
	
	//动态表
	public boolean isDynamicTable() {
		return isDynamicTable;
	}

	public void setDynamicTable(boolean isDynamicTable) {
		this.isDynamicTable = isDynamicTable;
	}

	//锁定表
	public int getLockType() {
		return lockType;
	}

	public void setLockType(int lockType) {
		this.lockType = lockType;
	}
	
	/**
	 * @return identity
	 */
	public int getIdentityType() {
		return identityType;
	}
	
	/**
	 * @param IDENTITY
	 */
	public void setIdentityType(int idntityType) {
		this.identityType = idntityType;
	}
	
	/**
	 *是否为huge表（包括一级二级），仅在海量表上使用
	 */
	public boolean isHugeTable(){
		// Accepts TABLE_DB_TYPE_HUGE (19), TABLE_DB_TYPE_HUGE2 (33) and both the parent and _S
		// codes of the HUG_ and HUGE2 partition families, 14 codes in all. For example, 25 and 38
		// give true, while 6 gives false.
		if ((dbType == TABLE_DB_TYPE_HUGE)
				|| (dbType == TABLE_DB_TYPE_HUG_RANGE_PARTITION)
				|| (dbType == TABLE_DB_TYPE_HUG_RANGE_PARTITION_S)
				|| (dbType == TABLE_DB_TYPE_HUG_HASH_PARTITION)
				|| (dbType == TABLE_DB_TYPE_HUG_HASH_PARTITION_S)
				|| (dbType == TABLE_DB_TYPE_HUG_LIST_PARTITION)
				|| (dbType == TABLE_DB_TYPE_HUG_LIST_PARTITION_S)
				|| (dbType == TABLE_DB_TYPE_HUGE2)
				|| (dbType ==TABLE_DB_TYPE_HUGE2_RANGE_PARTITION)
				|| (dbType ==TABLE_DB_TYPE_HUGE2_RANGE_PARTITION_S)
				|| (dbType ==TABLE_DB_TYPE_HUGE2_HASH_PARTITION)
				|| (dbType ==TABLE_DB_TYPE_HUGE2_HASH_PARTITION_S)
				|| (dbType ==TABLE_DB_TYPE_HUGE2_LIST_PARTITION)
				|| (dbType ==TABLE_DB_TYPE_HUGE2_LIST_PARTITION_S)

				) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 *是否为垂直表
	 */
	public boolean isVerticalTable(boolean isDpc){
		// With isDpc true only the six V_ partition codes count (17, 18 and 20 to 23); with isDpc
		// false TABLE_DB_TYPE_VERTICAL (3) is also accepted. For example, dbType 3 gives false
		// when isDpc is true and true when it is false, while 17 gives true either way.
		if (isDpc){
			if ((dbType == TABLE_DB_TYPE_V_RANGE_PARTITION)
					|| (dbType == TABLE_DB_TYPE_V_RANGE_PARTITION_S)
					|| (dbType == TABLE_DB_TYPE_V_HASH_PARTITION)
					|| (dbType == TABLE_DB_TYPE_V_HASH_PARTITION_S)
					|| (dbType == TABLE_DB_TYPE_V_LIST_PARTITION)
					|| (dbType == TABLE_DB_TYPE_V_LIST_PARTITION_S)
					) {
				return true;
			} else {
				return false;
			}
		}
		
		if ((dbType == TABLE_DB_TYPE_VERTICAL)
				|| (dbType == TABLE_DB_TYPE_V_RANGE_PARTITION)
				|| (dbType == TABLE_DB_TYPE_V_RANGE_PARTITION_S)
				|| (dbType == TABLE_DB_TYPE_V_HASH_PARTITION)
				|| (dbType == TABLE_DB_TYPE_V_HASH_PARTITION_S)
				|| (dbType == TABLE_DB_TYPE_V_LIST_PARTITION)
				|| (dbType == TABLE_DB_TYPE_V_LIST_PARTITION_S)
				) {
			return true;
		} else {
			return false;
		}
	}
	
	
	/**
	 * Expects dbobj to be a Table, since any other DatabaseObject makes the cast below throw
	 * ClassCastException. DatabaseObject.reset runs first, and then every Table field listed is
	 * overwritten, including fields that dbobj still holds at their defaults.
	 */
	@Override
	public void reset(DatabaseObject dbobj){
		super.reset( dbobj);
		Table table = (Table) dbobj;
		// Schema and the list fields are assigned by reference, so this object and dbobj share
		// them afterwards, and changing a list through one is seen by the other. rowMoveOption,
		// hugeCompressLevel and hugeCompressQuery are copied from dbobj as well. A new field is
		// carried over only once it is added to this list.
		this.schema = table.schema;
		this.comment = table.comment;
		this.indexTablespace = table.indexTablespace;
		this.dbType = table.dbType;
		this.tempType = table.tempType;
		this.commitOption = table.commitOption;
		this.compressColumnList = table.compressColumnList;
		this.limitSpace = table.limitSpace;
		this.spaceLimited = table.spaceLimited;
		this.usedSpace = table.usedSpace;
		this.branch = table.branch;
		this.branchOption = table.branchOption;
		this.branchList = table.branchList;
		this.clusterPrimary = table.clusterPrimary;
		this.compressOption = table.compressOption;
		this.counterOption = table.counterOption;
		this.distributeColumnList = table.distributeColumnList;
		this.distributeListList = table.distributeListList;
		this.distributeOption = table.distributeOption;
		this.distributeRangeList = table.distributeRangeList;
		this.errorOption = table.errorOption;
		this.fileSize = table.fileSize;
		this.fillFactor = table.fillFactor;
		this.iniExtents = table.iniExtents;
		this.logOption = table.logOption;
		this.minExtents = table.minExtents;
		this.nextExtents = table.nextExtents;
		this.section = table.section;
		this.tableSpaceList = table.tableSpaceList;
		this.tableType = table.tableType;
		this.type = table.type;
		this.unStateColumnList = table.unStateColumnList;
		this.useLongRow = table.useLongRow;
		this.withDelta = table.withDelta;
		this.advancedLog = table.advancedLog;
		this.addLogicLog = table.addLogicLog;
		this.isDynamicTable = table.isDynamicTable;
		this.hashPartMap = table.hashPartMap;
		this.lockType = table.lockType;
		this.identityType = table.identityType;
		this.rowMoveOption = table.rowMoveOption;
		this.hugeCompressLevel = table.hugeCompressLevel;
		this.hugeCompressQuery = table.hugeCompressQuery;
	}
}
