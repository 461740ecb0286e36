/*
 * Holds settings for a SQL output file. These cover how data files are laid out (one per table,
 * shared, or one data file) and whether definitions, data or both are written. They also cover
 * splitting and split size, the data file and directory paths, and a flag for whether DDL has run
 * before DML. getType lets the option override the stored layout, and the file suffix is always
 * .sql.
 */
package com.norrolix.dts.core.model;

public class SqlTransformFile extends TransformFile {
	public static final int TYPE_EVERY_DATA_FILE = 0;			//每个数据表一个数据表
	public static final int TYPE_SHARE_DATA_FILE = 1;			//所有数据一个文件
	public static final int TYPE_ONE_DATA_FILE = 2;				//数据在数据表中存在一个数据文件
	
	public static final int OPTION_ALL = 0;						//表定义和数据都迁移
	public static final int OPTION_DEFINITION = 1;				//仅仅表定义下载
	public static final int OPTION_DATA = 2;					//仅仅导出数据
	
	private int type;
	private int option;											//任务选项，0代表表定义和数据都添加到该文件中，1代表仅表定义，2代表仅数据，
	private boolean defineExed; 								//对于DML文件，需要先执行DDL，标志DDL是否执行。
	private String dataFile;									//所有数据放在一个单独的数据文件中
	private String dataDir;										//在解析过程中创建的部分字段的路径，这是为了防止原始目录被统计进去，最终生成的路径应该是相对user path
	
	private boolean split;										//表明和数据放一起的文件是否分开生成
	private long splitSize;										//分片文件的大小
	public static final String DATA_DIR = "data";

	/**
	 * Marked transient, so Java serialization skips it and it comes back null after
	 * deserialization.
	 */
	private transient Object dataDocument;						//迁移时数据存放的载体
	
	/**
	 * For example, type TYPE_EVERY_DATA_FILE with option OPTION_DEFINITION returns
	 * TYPE_SHARE_DATA_FILE. Any other option returns the stored type unchanged.
	 */
	public int getType() {
		//如果用户需要使用选项是仅定义的方式，那么使用方式直接为定义文件到定义文件
		if (option == OPTION_DEFINITION) return TYPE_SHARE_DATA_FILE;
		return type;
	}
	
	public void setType(int type) {
		this.type = type;
	}
	
	public String getDataFile() {
		return dataFile;
	}
	public void setDataFile(String dataFile) {
		this.dataFile = dataFile;
	}
	public String getDataDir() {
		return dataDir;
	}
	public void setDataDir(String dataDir) {
		this.dataDir = dataDir;
	}
	public int getOption() {
		return option;
	}
	public void setOption(int option) {
		this.option = option;
	}
	public boolean isDefineExed() {
		return defineExed;
	}
	
	public void setDefineExed(boolean defineExed) {
		this.defineExed = defineExed;
	}
	public boolean isSplit() {
		return split;
	}

	public void setSplit(boolean split) {
		this.split = split;
	}

	public long getSplitSize() {
		return splitSize;
	}

	public void setSplitSize(long splitSize) {
		this.splitSize = splitSize;
	}

	@Override
	public String getDefaultFileSuffix() {
		return ".sql";
	}

	public Object getDataDocument() {
		return dataDocument;
	}

	public void setDataDocument(Object document) {
		this.dataDocument = document;
	}

}
