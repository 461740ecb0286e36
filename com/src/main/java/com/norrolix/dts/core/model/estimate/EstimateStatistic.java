/*
 * Records the outcome of estimating one statement or object. It holds the source SQL and converted
 * SQL, the exception text and error position for each side, and a result code. It also records
 * where the statement came from: archive name, file name, schema and object. EstimateItem reads
 * sourceSql or fileName from it for its source object name, and EstimateStatistics collects
 * instances in a list.
 */
package com.norrolix.dts.core.model.estimate;

import com.norrolix.dts.core.model.BaseLogData;

import java.util.List;

/**
 * 对象评估数据
 * 二级列表的一行数据，即某一个语句
 */
public class EstimateStatistic extends BaseLogData {

	private static final long serialVersionUID = 117638206569726577L;
	/**
	 * Starts as an empty string rather than null, so readers such as EstimateItem get "" when no
	 * SQL was set.
	 */
	private String sourceSql = "";
	private String destSql = "";
	private String sourceException;
	private String destException;
	/**
	 * -1 marks that no source error position was recorded; the same convention holds for the
	 * column and for the destination line and column.
	 */
	private int sourceErrorLine = -1;
	private int sourceErrorCol = -1;
	private String sourceErrorText;
	private int destErrorLine = -1;
	private int destErrorCol = -1;
	private String destErrorText;
	/**
	 * Starts at 0, the value of EstimateResult.ESTIMATE_UNKONW; the setter accepts any int without
	 * checking it against the defined codes.
	 */
	private int estimateResult = 0;
	/**
	 * Null until set, since no empty list is created, so callers must check before iterating.
	 */
	private List<EstimateCode> estimateCodes;
	private String zipName;
	private String fileName;
	// 源端对象与目标端转换后的预览对象
	private String schemaName;
	private String objectName;
	/**
	 * -1 until set; objectTypeName is held separately and is not derived from this code.
	 */
	private int objectType = -1;
	private String objectTypeName;
	// 标记是否为超大sql
	private boolean bigSql = false;

	public String getSourceSql() {
		return sourceSql;
	}
	public String getDestSql() {
		return destSql;
	}
	public int getEstimateResult() {
		return estimateResult;
	}
	public void setSourceSql(String sourceSql) {
		this.sourceSql = sourceSql;
	}
	public void setDestSql(String destSql) {
		this.destSql = destSql;
	}
	public void setEstimateResult(int estimateResult) {
		this.estimateResult = estimateResult;
	}
	public List<EstimateCode> getEstimateCodes() {
		return estimateCodes;
	}
	public void setEstimateCodes(List<EstimateCode> estimateCodes) {
		this.estimateCodes = estimateCodes;
	}
	public String getZipName() {
		return zipName;
	}
	public void setZipName(String zipName) {
		this.zipName = zipName;
	}
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public int getSourceErrorLine() {
		return sourceErrorLine;
	}

	public void setSourceErrorLine(int sourceErrorLine) {
		this.sourceErrorLine = sourceErrorLine;
	}

	public int getSourceErrorCol() {
		return sourceErrorCol;
	}

	public void setSourceErrorCol(int sourceErrorCol) {
		this.sourceErrorCol = sourceErrorCol;
	}

	public String getSourceErrorText() {
		return sourceErrorText;
	}

	public void setSourceErrorText(String sourceErrorText) {
		this.sourceErrorText = sourceErrorText;
	}

	public int getDestErrorLine() {
		return destErrorLine;
	}

	public void setDestErrorLine(int destErrorLine) {
		this.destErrorLine = destErrorLine;
	}

	public int getDestErrorCol() {
		return destErrorCol;
	}

	public void setDestErrorCol(int destErrorCol) {
		this.destErrorCol = destErrorCol;
	}

	public String getDestErrorText() {
		return destErrorText;
	}

	public void setDestErrorText(String destErrorText) {
		this.destErrorText = destErrorText;
	}

	public String getSourceException() {
		return sourceException;
	}

	public void setSourceException(String sourceException) {
		this.sourceException = sourceException;
	}

	public String getDestException() {
		return destException;
	}

	public void setDestException(String destException) {
		this.destException = destException;
	}

	public String getSchemaName() {
		return schemaName;
	}

	public void setSchemaName(String schemaName) {
		this.schemaName = schemaName;
	}

	public String getObjectName() {
		return objectName;
	}

	public void setObjectName(String objectName) {
		this.objectName = objectName;
	}

	public int getObjectType() {
		return objectType;
	}

	public void setObjectType(int objectType) {
		this.objectType = objectType;
	}

	public String getObjectTypeName() {
		return objectTypeName;
	}

	public void setObjectTypeName(String objectTypeName) {
		this.objectTypeName = objectTypeName;
	}

	public boolean isBigSql() {
		return bigSql;
	}

	public void setBigSql(boolean bigSql) {
		this.bigSql = bigSql;
	}
}
