/*
 * Carries the settings for one transfer run. These cover where the source comes from (mode, query
 * SQL or files), how data types are mapped, whether objects are checked for existence or replaced
 * at the destination, and which creation steps run in parallel. Only setQuerySQLs does more than
 * store its value: it strips one trailing semicolon from each statement. queryText and querySQLs
 * are stored independently, so nothing keeps them in step.
 */
package com.norrolix.dts.core.model;

import java.util.List;

public class TransformerConfigMode extends BaseConfigMode{

	private static final long serialVersionUID = 8093512577914351331L;
	private TransformMode transformMode;
	private String[] querySQLs;  //与queryText等价使用，为了解析进入队列时方便拆分
	private String queryText;   //传输语句
	private TransformFile transformFile;  //存储文件类型时，存储迁移文件信息
	private TransformFile[] transformFiles;  //文件传输时，源文件列表
	private boolean transformerDefault = false;
	private int useXML = -1;
	private List<DataTypeMapping> dataTypeMappings;//临时数据类型映射
	private boolean useDefaultDataTypeMap = true;
	private TransformItem tableTransformItem; //传输对象类型为表时，对示例对象的引用
	/**
	 * Boxed so that null, meaning not set, stays distinct from an explicit true or false.
	 */
	private Boolean objectExistCheck;
	private int lengthInChar = 1;
	private boolean createIndexParallel;
	private boolean createTableParallel;
	private boolean createPkParallel;

	//由调用方决定目标端对象是否进行替换，被设为true时才会进行替换操作，默认此值为false
	private boolean destReplace;

	public TransformMode getTransformMode() {
		return transformMode;
	}

	public void setTransformMode(TransformMode transformMode) {
		this.transformMode = transformMode;
	}

	public String[] getQuerySQLs() {
		return querySQLs;
	}

	/**
	 * The array reference is kept and its entries are rewritten in place, so the caller's array
	 * sees the same changes. Every entry must be non-null because trim is called on each.
	 */
	public void setQuerySQLs(String[] querySQLs) {
		this.querySQLs = querySQLs;
		// A null array is stored as null and nothing is normalized.
		if(querySQLs == null) {
			return;
		}
		// The for-each loop gives no position, so index tracks which slot to overwrite.
		int index = 0;
		for(String sql: querySQLs) {
			// Reassigning the loop variable leaves the array untouched; only the write below
			// changes it.
			sql = sql.trim();
			// Only entries ending in a semicolon after trimming are replaced, and only one
			// semicolon is removed. " SELECT 1; " becomes "SELECT 1" and "a;;" becomes "a;".
			// "SELECT 1 " keeps its trailing space because untouched entries are not trimmed.
			if(sql.endsWith(";")) {
				sql = sql.substring(0, sql.length() - 1);
				this.querySQLs[index] = sql;
			} 
			index++;
		}
	}

	public String getQueryText() {
		return queryText;
	}

	/**
	 * Stored as given, without the splitting or semicolon stripping that setQuerySQLs applies.
	 */
	public void setQueryText(String queryText) {
		this.queryText = queryText;
	}

	public TransformFile getTransformFile()
		{
		return transformFile;
		}

	public void setTransformFile(TransformFile transformFile)
		{
		this.transformFile = transformFile;
		}

	public TransformFile[] getTransformFiles() {
		return transformFiles;
	}

	public void setTransformFiles(TransformFile[] transformFiles) {
		this.transformFiles = transformFiles;
	}

	public boolean isTransformerDefault() {
		return transformerDefault;
	}

	public void setTransformerDefault(boolean transformerDefault) {
		this.transformerDefault = transformerDefault;
	}

	public int getUseXML() {
		return useXML;
	}

	public void setUseXML(int useXML) {
		this.useXML = useXML;
	}

	public List<DataTypeMapping> getDataTypeMappings() {
		return dataTypeMappings;
	}

	public void setDataTypeMappings(List<DataTypeMapping> dataTypeMappings) {
		this.dataTypeMappings = dataTypeMappings;
	}

	public boolean isUseDefaultDataTypeMap() {
		return useDefaultDataTypeMap;
	}

	public void setUseDefaultDataTypeMap(boolean useDefaultDataTypeMap) {
		this.useDefaultDataTypeMap = useDefaultDataTypeMap;
	}

	public TransformItem getTableTransformItem() {
		return tableTransformItem;
	}

	public void setTableTransformItem(TransformItem tableTransformItem) {
		this.tableTransformItem = tableTransformItem;
	}

	public Boolean getObjectExistCheck() {
		return objectExistCheck;
	}

	public void setObjectExistCheck(Boolean objectExistCheck) {
		this.objectExistCheck = objectExistCheck;
	}

	public boolean isDestReplace() {
		return destReplace;
	}

	public void setDestReplace(boolean destReplace) {
		this.destReplace = destReplace;
	}

	public int getLengthInChar() {
		return lengthInChar;
	}

	public void setLengthInChar(int lengthInChar) {
		this.lengthInChar = lengthInChar;
	}

	public boolean isCreateIndexParallel() {
		return createIndexParallel;
	}

	public void setCreateIndexParallel(boolean createIndexParallel) {
		this.createIndexParallel = createIndexParallel;
	}

	public boolean isCreateTableParallel() {
		return createTableParallel;
	}

	public void setCreateTableParallel(boolean createTableParallel) {
		this.createTableParallel = createTableParallel;
	}

	public boolean isCreatePkParallel() {
		return createPkParallel;
	}

	public void setCreatePkParallel(boolean createPkParallel) {
		this.createPkParallel = createPkParallel;
	}

}
