/*
 * Holds the metadata of one table, view or query source: columns, keys, indexes, triggers,
 * constraints, comments, storage and compression options, distribution and partition settings, and
 * the pieces of a generated create-table statement. Equality and hashing use only the inherited
 * catalogName, schemaName and name, so two instances with different columns still count as equal
 * and fall into the same hash bucket. reset strips the structural definition but keeps the storage
 * options and calls reset on them, while clear calls the superclass clear and then nulls most
 * reference fields. isFilled tells a loaded object from a stub, and mappingDestObject builds such
 * a stub for the destination side.
 */
package com.norrolix.dts.core.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 表。
 */
public class Table extends TransformObject {
	/** 查询转换。 */
	public final static int TYPE_QUERY = 0;
	/** 表类型。 */
	public final static int TYPE_TABLE = 1;
	/** 视图类型。 */
	public final static int TYPE_VIEW = 2;
	/**
	 * One of TYPE_QUERY, TYPE_TABLE or TYPE_VIEW, defaulting to a table. isFilled uses it to pick
	 * its completeness test, and mappingDestObject copies it to the destination stub. It is
	 * independent of tableDbType, which holds the finer kind codes declared below.
	 */
	private int type = TYPE_TABLE;
	/** Schema id。 */
	private int schemaId = -1;
	/** 列。 */
	private Column[] columns;
	/** 主键。 */
	private PrimaryKey primaryKey;
	/** 外键。 */
	private ForeignKey[] foreignKey;
	/** 唯一键。 */
	private UniqueKey[] uniqueKey;
	/** 非唯一索引。 */
	private Index[] nouniqueIndicies;
	/** 唯一索引。 */
	private Index[] uniqueIndicies;
	/**
	 * Triggers are nulled by clear but left in place by reset.
	 */
	private Trigger[] triggers;
	/** 检测约束。 */
	private CheckConstraint[] checkConstraints;
	/** 列权限。 */
	private Privilege[] columnPrivileges;
	/** 列的注释。 */
	private Comment[] comments;
	/** 检测子句 */
	private String checkClause;
	/** 表存储选项。 */
	private StorageOption tableStorageOption = null;
	/** 索引存储选项。 */
	private StorageOption indexStorageOption = null;
	/** 包含表存储选项。 */
	private boolean includeTableStorage;
	/** 包含索引存储选项。 */
	private boolean includeIndexStorage;
	/** 表中数据行数目。 */
	private long rowCount = -1;
	/** 分布类型。 */
    private int distributeType = -1;
	/** Distribute columns。 */
	private String disColumns = "";
	/** Distribute。 */
	private List<Distribute> distributes = new ArrayList<Distribute>();
	/** Partition。 */
	private String partition;
	/**
	 * Structured partition object kept beside the partition string. clear nulls it, reset leaves
	 * it alone, and mappingDestObject does not carry it over.
	 */
	private Partition part;//分区表
	
	/**
	 * Values for compressOption, which starts at COMPRESS_OPTION_DEFAULT. Nothing in this class
	 * checks that a value passed to the setter is one of these four.
	 */
	public static final int COMPRESS_OPTION_DEFAULT = 0;// 默认
	public static final int COMPRESS_OPTION_COMPRESS = 1;// 压缩表
	public static final int COMPRESS_OPTION_COMPRESS_COLUMN = 2;// 压缩列
	public static final int COMPRESS_OPTION_COMPRESS_OTHER_COLUMN = 3;// 压缩其他列

	/** Compress Option。 */
	private int compressOption = COMPRESS_OPTION_DEFAULT;
	/** 压缩列列表。 */
	private String compressColumnList;
	
	/**
	 * Codes for tableDbType. The values 10, 14 to 16 and 30 to 32 are not defined in this class,
	 * and the NDCT and HUGE2 groups below extend the same numbering, so compare against the named
	 * constants.
	 */
	public static final int TABLE_DB_TYPE_NORMAL = 0;// 普通表
	public static final int TABLE_DB_TYPE_GLOBAL_TEMP = 1;// GLOBAL TEMPORARY表
	public static final int TABLE_DB_TYPE_LOCAL_TEMP = 2;// LOCAL TEMPRARY表
	public static final int TABLE_DB_TYPE_VERTICAL = 3;// 列存储表
	public static final int TABLE_DB_TYPE_VERTICAL_PARTITION = 4;// 列存储分区表
	public static final int TABLE_DB_TYPE_VERTICAL_PARTITION_S = 5;// 列存储分区表，只导出定义
	public static final int TABLE_DB_TYPE_RANGE_PARTITION = 6;// 范围分区表
	public static final int TABLE_DB_TYPE_RANGE_PARTITION_S = 7;// 范围分区表，只导出定义
	public static final int TABLE_DB_TYPE_HASH_PARTITION = 8;// HASH分区表
	public static final int TABLE_DB_TYPE_HASH_PARTITION_S = 9;// HASH分区表，只导出定义
	public static final int TABLE_DB_TYPE_LIST_PARTITION = 11; // LIST分区表
	public static final int TABLE_DB_TYPE_LIST_PARTITION_S = 12; // LIST分区表，只导出定义
	public static final int TABLE_DB_TYPE_EXTERNAL = 13;// 外部表
	/**
	 * TABLE_DB_TYPE_HUGE is one of the codes isHugeTable accepts.
	 */
	public static final int TABLE_DB_TYPE_HUGE = 19; // HUGE表
	
	/**
	 * The NDCT vertical codes (17, 18 and 20 to 23) are not among the codes isHugeTable accepts.
	 */
	public static final int NDCT_TABLE_V_HASH_PARTITION = 20;//NDCT vertical hash partition
	public static final int NDCT_TABLE_V_HASH_PARTITION_S = 21;//NDCT vertical hash partition S
	public static final int NDCT_TABLE_V_RANGE_PARTITION = 17;//NDCT vertical range partition
	public static final int NDCT_TABLE_V_RANGE_PARTITION_S = 18;//NDCT vertical range partition S
	public static final int NDCT_TABLE_V_LIST_PARTITION = 22;//NDCT vertical list partition
	public static final int NDCT_TABLE_V_LIST_PARTITION_S = 23;//NDCT vertical list partition S
	
	/**
	 * All six NDCT huge codes, 24 to 29, make isHugeTable return true.
	 */
	public static final int NDCT_TABLE_HUG_HASH_PARTITION = 26;//NDCT huge hash partition
	public static final int NDCT_TABLE_HUG_HASH_PARTITION_S = 27;//NDCT huge hash partition S
	public static final int NDCT_TABLE_HUG_RANGE_PARTITION = 24;//NDCT huge range partition
	public static final int NDCT_TABLE_HUG_RANGE_PARTITION_S = 25;//NDCT huge range partition S
	public static final int NDCT_TABLE_HUG_LIST_PARTITION = 28;//NDCT huge list partition
	public static final int NDCT_TABLE_HUG_LIST_PARTITION_S = 29;//NDCT huge list partition S
	
	/**
	 * All seven HUGE2 codes, 33 to 39, make isHugeTable return true.
	 */
	public static final int TABLE_DB_TYPE_HUGE2 = 33; // HUGE表 --分位存储
	public static final int TABLE_DB_TYPE_HUGE2_RANGE_PARTITION = 34;// 范围分区表 (分位存储)
	public static final int TABLE_DB_TYPE_HUGE2_RANGE_PARTITION_S = 35;// 范围分区表，只导出定义 (分位存储)
	public static final int TABLE_DB_TYPE_HUGE2_HASH_PARTITION = 36;// HASH分区表 (分位存储)
	public static final int TABLE_DB_TYPE_HUGE2_HASH_PARTITION_S = 37;// HASH分区表，只导出定义 (分位存储)
	public static final int TABLE_DB_TYPE_HUGE2_LIST_PARTITION = 38;// LIST分区表 (分位存储)
	public static final int TABLE_DB_TYPE_HUGE2_LIST_PARTITION_S = 39;// LIST分区表，只导出定义 (分位存储)
	
	/**
	 * Defaults to TABLE_DB_TYPE_NORMAL. It is not touched by reset or clear and is not copied by
	 * mappingDestObject.
	 */
	private int tableDbType = TABLE_DB_TYPE_NORMAL; // 表类型
	/**
	 * 0:普通表 1：GLOBAL TEMPORARY表 2：LOCAL TEMPRARY表
	 */

	private int tempType = 0;
	private boolean mvTable = false;
	/**
	 * The head and body of the create-table statement are stored separately and set independently.
	 * clear nulls both, and reset keeps them.
	 */
	private String createTableSqlHead;
	private String createTableSqlBody;
	public void setCreateTableSqlBody(String createTableSqlBody) {
		this.createTableSqlBody = createTableSqlBody;
	}

	public void setCreateTableSqlHead(String createTableSqlHead) {
		this.createTableSqlHead = createTableSqlHead;
	}
	
	/**
	 * Values for commitOption. They start at 1 rather than 0, and COMMIT_OPTION_DEFAULT is the
	 * initial value.
	 */
	public final static int COMMIT_OPTION_DEFAULT = 1;
	public final static int COMMIT_OPTION_DELETE = 2;
	public final static int COMMIT_OPTION_RESERVE = 3;

	private int commitOption = COMMIT_OPTION_DEFAULT;
	/**
	 * A boxed Boolean that starts at false. setIsPart accepts null, and getIsPart then returns
	 * null, so a caller that unboxes the result must check for null first.
	 */
	private Boolean isPart=false;
	private boolean enableRowMovement = false;
	private String autoCompatilityTransformScript; 
	
	private boolean patitionAsList=false;
	/** 字段Auto  起始值不为1标识  */
	private boolean intervalFlag = false;
	/** 分区表、大字段表需要指定前置日志的选项 */
	private boolean advanceLog = false;
	/** 动态view **/
	private boolean dmStatTable = false; 
	/** used **/
	private long used = -1L; 
	
	

	/** 手动添加的虚拟列。 */
	private Column[] manualVirtColumns;
	/**查询SQL **/
	private String querySQL;
	
	/**  自增列对应列(数据库字典)**/
	 private Column autoColumn;
	
	
	 
	 /** 自增列是否含有列属性：auto_increment**/
	   /**列属性不为auto_increment说明自增从表中某列最大值开始 **/
	 public boolean isAutoIncrement(){	
		 // With no columns array there is nothing to scan, so the answer is false and autoColumn
		 // is left unchanged.
		 if(null==columns){
			 return false;
		 }
		 // Checks the columns in array order and stops at the first one that is both identity and
		 // auto-increment. If two columns qualify, only the earlier one is recorded.
		 for(  Column column: columns){
			 if(column.isIdentity()&&column.isAutoIncrement()){
				 // This query has a side effect: the match is cached for getAutoColumn, which
				 // therefore reflects the latest successful call. A miss leaves any earlier
				 // autoColumn in place.
				 this.autoColumn=column;
				 return true;
			 }
		 }
		 return false;	 			   		
	 }
	 /** 变换时，列mapping的schema**/ 
	private String columnMapFromSchema="";

	public Table() {
		// do nothing.
	}

	/**
	 * The name goes through setName, which this class overrides only to delegate to the
	 * superclass.
	 */
	public Table(String tableName) {
		setName(tableName);
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * @return the createTableSqlHead
	 */
	public String getCreateTableSqlHead() {
		return createTableSqlHead;
	}

	/**
	 * @return the createTableSqlBody
	 */
	public String getCreateTableSqlBody() {
		return createTableSqlBody;
	}

	/**
	 * 返回表中数据行的行数。
	 * 
	 * @return 表中数据行数。
	 */
	public long getRowCount() {
		// Stays -1 until a count is set, and neither reset nor clear restores it.
		return rowCount;
	}

	/**
	 * 设置表中数据行的行数。
	 * 
	 * @param rowCount 表中数据行数。
	 */
	public void setRowCount(long rowCount) {
		this.rowCount = rowCount;
	}

	/**
	 * 返回列。如果没有列，返回NULL。
	 * 
	 * @return 列。
	 */
	public Column[] getColumns() {
		// Returns the stored array itself, so writing into it changes this table's columns. Null
		// means the columns were never loaded or were cleared, and isFilled reports that as not
		// filled for non-view types.
		return columns;
	}

	/**
	 * 设置列数组。
	 * 
	 * @param columns
	 *            列数组。
	 */
	public void setColumns(Column[] columns) {
		this.columns = columns;
	}

	/**
	 * 返回检查约束。如果没有检测约束，返回NULL。
	 * 
	 * @return 检测约束。
	 */
	public CheckConstraint[] getCheckConstraints() {
		return checkConstraints;
	}

	/**
	 * 设置检查约束。
	 * 
	 * @param checkConstraints 检测约束。
	 */
	public void setCheckConstraints(CheckConstraint[] checkConstraints) {
		this.checkConstraints = checkConstraints;
	}

	/**
	 * 返回主键。如果没有主键，返回NULL。
	 * 
	 * @return 主键。
	 */
	public PrimaryKey getPrimaryKey() {
		return primaryKey;
	}

	/**
	 * 设置主键。
	 * 
	 * @param primaryKey
	 *            主键。
	 */
	public void setPrimaryKey(PrimaryKey primaryKey) {
		this.primaryKey = primaryKey;
	}

	/**
	 * 返回外键。如果没有外键，返回NULL。
	 * 
	 * @return 外键。
	 */
	public ForeignKey[] getForeignKeys() {
		return foreignKey;
	}

	/**
	 * 设置外键数组。
	 * 
	 * @param foreignKey
	 *            外键数组。
	 */
	public void setForeignKeys(ForeignKey[] foreignKey) {
		this.foreignKey = foreignKey;
	}

	/**
	 * 获得非唯一索引列表。如果没有非唯一索引，返回NULL。
	 * 
	 * @return 非唯一索引列表。
	 */
	public Index[] getNonUniqueIndicies() {
		return nouniqueIndicies;
	}

	/**
	 * 设置非唯一索引列表。
	 * 
	 * @param nouniqueIndicies
	 *            索引列表。
	 */
	public void setNonUniqueIndicies(Index[] nouniqueIndicies) {
		this.nouniqueIndicies = nouniqueIndicies;
	}

	/**
	 * 获得唯一索引列表。如果没有唯一索引，返回NULL。
	 * 
	 * @return 唯一索引列表。
	 */
	public Index[] getUniqueIndicies() {
		return uniqueIndicies;
	}

	/**
	 * 设置唯一索引列表。
	 * 
	 * @param uniqueIndicies
	 *            索引列表。
	 */
	public void setUniqueIndicies(Index[] uniqueIndicies) {
		this.uniqueIndicies = uniqueIndicies;
	}

	/**
	 * 返回检查子句。
	 * 
	 * @return 检查子句。如果没有检查子句返回NULL。
	 */
	public String getCheckClause() {
		return checkClause;
	}

	/**
	 * 设置检查子句。
	 * 
	 * @param checkClause
	 *            检查子句。
	 */
	public void setCheckClause(String checkClause) {
		this.checkClause = checkClause;
	}

	/**
	 * @return the uniqueKey
	 */
	public UniqueKey[] getUniqueKey() {
		return uniqueKey;
	}

	/**
	 * @param uniqueKey
	 *            the uniqueKey to set
	 */
	public void setUniqueKey(UniqueKey[] uniqueKey) {
		this.uniqueKey = uniqueKey;
	}

	public Trigger[] getTriggers() {
		return triggers;
	}

	public void setTriggers(Trigger[] triggers) {
		this.triggers = triggers;
	}

	/**
	 * @return the columnPrivileges
	 */
	public Privilege[] getColumnPrivileges() {
		return columnPrivileges;
	}

	/**
	 * @param columnPrivileges
	 *            the columnPrivileges to set
	 */
	public void setColumnPrivileges(Privilege[] columnPrivileges) {
		this.columnPrivileges = columnPrivileges;
	}

	public StorageOption getIndexStorageOption() {
		return indexStorageOption;
	}

	public void setIndexStorageOption(StorageOption indexStorageOption) {
		this.indexStorageOption = indexStorageOption;
	}

	public StorageOption getTableStorageOption() {
		return tableStorageOption;
	}

	public void setTableStorageOption(StorageOption tableStorageOption) {
		this.tableStorageOption = tableStorageOption;
	}

	/**
	 * @return Returns the partition.
	 */
	public String getPartition() {
		return partition;
	}

	/**
	 * @param partition
	 *            The partition to set.
	 */
	public void setPartition(String partition) {
		this.partition = partition;
	}

	public Partition getPart() {
		return part;
	}

	public int getCompressOption() {
		return compressOption;
	}

	public void setCompressOption(int compressOption) {
		this.compressOption = compressOption;
	}

	public String getCompressColumnList() {
		return compressColumnList;
	}

	public void setCompressColumnList(String compressColumnList) {
		this.compressColumnList = compressColumnList;
	}

	public void setPart(Partition part) {
		this.part = part;
	}

	/**
	 * @return includeTableStorage
	 */
	public boolean isIncludeTableStorage() {
		return includeTableStorage;
	}

	/**
	 * @param includeTableStorage
	 *            要设置的 includeTableStorage
	 */
	public void setIncludeTableStorage(boolean includeTableStorage) {
		this.includeTableStorage = includeTableStorage;
	}

	/**
	 * @return includeIndexStorage
	 */
	public boolean isIncludeIndexStorage() {
		return includeIndexStorage;
	}

	/**
	 * @param includeIndexStorage
	 *            要设置的 includeIndexStorage
	 */
	public void setIncludeIndexStorage(boolean includeIndexStorage) {
		this.includeIndexStorage = includeIndexStorage;
	}

	public void setComments(Comment[] comments) {
		this.comments = comments;
	}

	public Comment[] getComments() {
		return comments;
	}

	public void reset() {
		this.setDefinitionAutoGenerated(true);
		this.setDefinition(null);
		this.setReplace(false);
		columns = null;
		primaryKey = null;
		foreignKey = null;
		nouniqueIndicies = null;
		uniqueIndicies = null;
		checkConstraints = null;
		checkClause = null;
		comments = null;
		// The storage options are not replaced: the same StorageOption objects stay attached and
		// have reset called on them. A null option is skipped.
		if (tableStorageOption != null) {
			tableStorageOption.reset();
		}
		if (indexStorageOption != null) {
			indexStorageOption.reset();
		}
	}

	public int getTempType() {
		return tempType;
	}

	public void setTempType(int tempType) {
		this.tempType = tempType;
	}

	public int getTableDbType() {
		return tableDbType;
	}

	public void setTableDbType(int tableDbType) {
		this.tableDbType = tableDbType;
	}

	public boolean isMvTable() {
		return mvTable;
	}

	public void setMvTable(boolean mvTable) {
		this.mvTable = mvTable;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// Mixes catalog, schema and name with the multiplier 31, treating null as 0, to match
		// equals. With all three null the result is 31 * (31 * (31 * 1)) = 29791.
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((catalogName == null) ? 0 : catalogName.hashCode());
		result = prime * result
				+ ((schemaName == null) ? 0 : schemaName.hashCode());
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		return result;
	}

	public int getCommitOption() {
		return commitOption;
	}

	public void setCommitOption(int commitOption) {
		this.commitOption = commitOption;
	}

	/**
	 * Starts at -1 until a schema id is set.
	 */
	public int getSchemaId() {
		return schemaId;
	}

	public void setSchemaId(int schemaId) {
		this.schemaId = schemaId;
	}

	public Boolean getIsPart() {
		return isPart;
	}

	public void setIsPart(Boolean isPart) {
		this.isPart = isPart;
	}

	/**
	 * 获得分布类型。
	 * @return 分布类型。
	 */
	public int getDistributeType() {
		return distributeType;
	}

	/**
	 * 设置分布类型。
	 * 
	 * @param distributeType 分布类型。
	 */
	public void setDistributeType(int distributeType) {
		this.distributeType = distributeType;
	}

	/**
	 * 获得Distribute columns。
	 * 
	 * @return Distribute columns。
	 */
	public String getDisColumns() {
		// Starts as an empty string rather than null.
		return disColumns;
	}

	/**
	 * 设置Distribute columns。
	 * 
	 * @param disColumns 列列表。
	 */
	public void setDisColumns(String disColumns) {
		this.disColumns = disColumns;
	}

	/**
	 * Starts as an empty list, not null, but setDistributes can replace it with any list,
	 * including null.
	 */
	public List<Distribute> getDistributes() {
		return distributes;
	}

	public void setDistributes(List<Distribute> distributes) {
		this.distributes = distributes;
	}

	public boolean isEnableRowMovement() {
		return enableRowMovement;
	}

	public void setEnableRowMovement(boolean enableRowMovement) {
		this.enableRowMovement = enableRowMovement;
	}

	public String getAutoCompatilityTransformScript() {
		return autoCompatilityTransformScript;
	}

	public void setAutoCompatilityTransformScript(String autoCompatilityTransformScript) {
		this.autoCompatilityTransformScript = autoCompatilityTransformScript;
	}

	/**
	 * Gives schema.name, or just the name when the schema is null or empty. The catalog never
	 * appears: for example, schema "S" and name "T" give "S.T".
	 */
	public String toString() {
		if (schemaName == null || schemaName.length() == 0) {
			return this.name;
		} else {
			return new StringBuilder().append(schemaName).append('.').append(
					name).toString();
		}
	}
	
	/**
	 * The stub carries only catalog, schema, name and type. Columns, keys, tableDbType and every
	 * option stay at their defaults, so for a non-view type isFilled returns false until columns
	 * are set.
	 */
	public TransformObject mappingDestObject() {
		Table destTable = new Table();
		destTable.setCatalogName(catalogName);
		destTable.setSchemaName(schemaName);
		destTable.setName(name);
		destTable.setType(type);
		return destTable;
	}
    
	public boolean isPatitionAsList() {
		return patitionAsList;
	}

	public void setPatitionAsList(boolean patitionAsList) {
		this.patitionAsList = patitionAsList;
	}

	public boolean isIntervalFlag() {
		return intervalFlag;
	}

	public void setIntervalFlag(boolean intervalFlag) {
		this.intervalFlag = intervalFlag;
	}
	
    /**
     * True for TABLE_DB_TYPE_HUGE (19), the NDCT huge codes 24 to 29 and the HUGE2 codes 33 to 39.
     * For example, 25 gives true, while the NDCT vertical code 20 and the normal code 0 give
     * false.
     */
    public boolean isHugeTable(){
    	if (this.tableDbType == Table.NDCT_TABLE_HUG_HASH_PARTITION ||
    			this.tableDbType == Table.NDCT_TABLE_HUG_HASH_PARTITION_S ||
    			this.tableDbType == Table.NDCT_TABLE_HUG_LIST_PARTITION ||
				this.tableDbType == Table.NDCT_TABLE_HUG_LIST_PARTITION_S ||
    			this.tableDbType == Table.NDCT_TABLE_HUG_RANGE_PARTITION ||
				this.tableDbType == Table.NDCT_TABLE_HUG_RANGE_PARTITION_S ||
    			this.tableDbType == Table.TABLE_DB_TYPE_HUGE){
    		return true;
    	}else if (this.tableDbType == Table.TABLE_DB_TYPE_HUGE2 ||
    			this.tableDbType == Table.TABLE_DB_TYPE_HUGE2_HASH_PARTITION ||
				this.tableDbType == Table.TABLE_DB_TYPE_HUGE2_HASH_PARTITION_S ||
				this.tableDbType == Table.TABLE_DB_TYPE_HUGE2_LIST_PARTITION ||
				this.tableDbType == Table.TABLE_DB_TYPE_HUGE2_LIST_PARTITION_S ||
				this.tableDbType == Table.TABLE_DB_TYPE_HUGE2_RANGE_PARTITION ||
				this.tableDbType == Table.TABLE_DB_TYPE_HUGE2_RANGE_PARTITION_S){
    		return true;
    	}else{
    		return false;
    	}
    }

	public boolean isAdvanceLog() {
		return advanceLog;
	}

	public void setAdvanceLog(boolean advanceLog) {
		this.advanceLog = advanceLog;
	}

	@Override
	public boolean equals(Object obj) {
		 if (this == obj) {
			 return true;
		 }
		if (obj == null) {
			return false;
		}
		// Compares exact runtime classes, so an instance of a subclass never equals a plain Table,
		// even with the same names.
		if (getClass() != obj.getClass()) {
			return false;
		}

		Table other = (Table) obj;
		// Catalog, schema and name are compared null-safely, with two nulls counting as equal. No
		// other field takes part.
		if (catalogName == null) {
			if (other.catalogName != null) {
				return false;
			}
		} else if (!catalogName.equals(other.catalogName)) {
			return false;
		}
		if (schemaName == null) {
			if (other.schemaName != null) {
				return false;
			}
		} else if (!schemaName.equals(other.schemaName)) {
			return false;
		}
		if (name == null) {
			if (other.name != null) {
				return false;
			}
		} else if (!name.equals(other.name)) {
			return false;
		}
		return true;
	}

	@Override
	public void clear() {
		// Runs the superclass clear first, then nulls the structural fields; here the storage
		// options are dropped outright instead of being reset. Scalar settings such as
		// tableDbType, rowCount and compressOption keep their values, as do the distributes list,
		// disColumns, the partition string, querySQL and columnMapFromSchema.
		super.clear();
		setColumns(null);
		setPrimaryKey(null);
		setForeignKeys(null);
		setUniqueKey(null);
		setNonUniqueIndicies(null);
		setUniqueIndicies(null);
		setTriggers(null);
		setCheckConstraints(null);
		setColumnPrivileges(null);
		setComments(null);
		setCheckClause(null);
		setTableStorageOption(null);
		setIndexStorageOption(null);
		
		setCreateTableSqlBody(null);
		setCreateTableSqlHead(null);
		setPart(null);
		
		setAutoColumn(null);
		setManualVirtColumns(null);
	}

	public boolean isDmStatTable() {
		return dmStatTable;
	}

	public void setDmStatTable(boolean dmStatTable) {
		this.dmStatTable = dmStatTable;
	}

	@Override
	public void setName(String name) {
		super.setName(name);
	}

	public long getUsed() {
		return used;
	}

	public void setUsed(long used) {
		this.used = used;
	}

	public Column[] getManualVirtColumns() {
		return manualVirtColumns;
	}

	public void setManualVirtColumns(Column[] manualVirtColumns) {
		this.manualVirtColumns = manualVirtColumns;
	}

	public Column getAutoColumn() {
		return autoColumn;
	}

	public void setAutoColumn(Column autoColumn) {
		this.autoColumn = autoColumn;
	}

	public String getUsedStr() {
		// -1 is the unset marker and gives an empty string. Other negative values fall through to
		// the byte branch: for example, -5 gives "-5B".
		if(used==-1){
			return "";
		}
		// Binary units. 1024 * 1024 * 1024 is 2^30, which still fits in int arithmetic before it
		// is widened to long.
		long g = 1024 * 1024 * 1024;
		long m = 1024 * 1024;
		long k = 1024;
		String unit = "B";
		String sizeStr = "0";
		// Picks the largest unit the value reaches and divides in double. For example, 1536 gives
		// 1.5 with unit K, while 1000 stays "1000" with unit B.
		if(used>=g){
			unit = "G";
			sizeStr = String.valueOf(used*1.0/g);
		}else if(used>=m){
			unit = "M";
			sizeStr = String.valueOf(used*1.0/m);
		}else if(used>=k){
			unit = "K";
			sizeStr = String.valueOf(used*1.0/k);
		}else{
			unit = "B";
			sizeStr = String.valueOf(used);
		}
		// split takes a regular expression, hence the escaped dot. A byte count has no dot and
		// gives one part, which leaves sizeStr as it is.
		String[] arrs = sizeStr.split("\\.");
		if(arrs.length==2){
			// Keeps at most three fraction digits by truncation, not rounding: 1100 bytes is
			// 1.07421875 K and becomes "1.074K".
			if(arrs[1].length()>3){
				arrs[1] = arrs[1].substring(0,3);
			}
			// A fraction made only of zeros is dropped, so 2048 bytes (2.0 K) gives "2K" rather
			// than "2.0K".
			boolean allIsZero = true;
			for(int i=0;i<arrs[1].length();i++){
				if(arrs[1].charAt(i)!='0'){
					allIsZero = false;
					break;
				}
			}
			sizeStr = arrs[0];
			if(!allIsZero){
				sizeStr = sizeStr+"."+arrs[1];
			}
		}
		return sizeStr+unit;
	}

	public String getQuerySQL() {
		return querySQL;
	}

	public void setQuerySQL(String querySQL) {
		this.querySQL = querySQL;
	}

	/**
	 * Starts as an empty string rather than null.
	 */
	public String getColumnMapFromSchema() {
		return columnMapFromSchema;
	}

	public void setColumnMapFromSchema(String columnMapFromSchema) {
		this.columnMapFromSchema = columnMapFromSchema;
	}
	/** 判断对象是否加载完整。 */
	public boolean isFilled() {
		// A view counts as loaded once its definition is set. Tables and queries count as loaded
		// once a columns array exists, even an empty one.
		if (this.type == Table.TYPE_VIEW) {
			if (this.getDefinition() != null) {
				return true;
			} else {
				return false;
			}
		} else {
			if (this.columns != null) {
				return true;
			} else {
				return false;
			}
		}
	}
	
}
