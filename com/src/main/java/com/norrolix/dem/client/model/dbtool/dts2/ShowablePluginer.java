/*
 * Describes one DTS plugin as shown to the user: its type id, wizard, category and metadata. For
 * both the source and destination database it holds the type number and name, JDBC driver, URL and
 * driver version. It also holds flags for destination name case and identity support and for
 * source LIMIT/OFFSET support. Every field is plain storage behind accessors, and no method
 * derives one value from another, so keeping source and destination fields consistent is up to the
 * caller.
 */
package com.norrolix.dem.client.model.dbtool.dts2;

import com.norrolix.dem.client.model.BaseModel;
import com.norrolix.dts.core.model.Category;

public class ShowablePluginer extends BaseModel{
	private int typeId;
	private String wizard;
	private Category category;
	/**
	 * sourceType and destType are stored apart from sourceTypeName and destTypeName; setting the
	 * number never updates the name, or the reverse.
	 */
	private int sourceType;			// 源端db类型编号
	private int destType;			// 目标端db类型编号
	/**
	 * The driver and URL strings for each side are null until set and are not checked against the
	 * type numbers.
	 */
	private String sourceJdbcDriver;
	private String sourceJdbcURL;
	private String destJdbcDriver;
	private String destJdbcURL;
	/**
	 * These boolean flags are false until set. A plugin whose settings are never filled in reports
	 * no upper-casing, no identity support and no LIMIT/OFFSET support.
	 */
	private boolean dialectAdapterDestObjectNameToUpperCase;
	private boolean destSupportIdentity;
	/**
	 * Null by default; no quote string is supplied unless setDestQuote is called.
	 */
	private String destQuote;
	private boolean sourceSupportLimitOffset;
	private String sourceDbDriverVersion;
	private String destDbDriverVersion;
	/**
	 * A static constant, so it is shared by all instances and is not part of any plugin's own
	 * state.
	 */
	public static final String IMP_TRANSFORMOBJ_FILE_PATH = "impTransformObjFile";
	
	private String sourceTypeName;	//源端类型名称
	private String destTypeName;	//目标端类型名称
	
	/**
	 * Null until setMetaData is called; the setter stores the reference given, without copying it.
	 */
	private DtsCMetaData metaData;	//元数据
	
	public int getTypeId() {
		return typeId;
	}
	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}
	public String getWizard() {
		return wizard;
	}
	public void setWizard(String wizard) {
		this.wizard = wizard;
	}
	public Category getCategory() {
		return category;
	}
	public void setCategory(Category category) {
		this.category = category;
	}
	public int getSourceType() {
		return sourceType;
	}
	public void setSourceType(int sourceType) {
		this.sourceType = sourceType;
	}
	public int getDestType() {
		return destType;
	}
	public void setDestType(int destType) {
		this.destType = destType;
	}
	public String getSourceJdbcDriver() {
		return sourceJdbcDriver;
	}
	public void setSourceJdbcDriver(String sourceJdbcDriver) {
		this.sourceJdbcDriver = sourceJdbcDriver;
	}
	public String getSourceJdbcURL() {
		return sourceJdbcURL;
	}
	public void setSourceJdbcURL(String sourceJdbcURL) {
		this.sourceJdbcURL = sourceJdbcURL;
	}
	public String getDestJdbcDriver() {
		return destJdbcDriver;
	}
	public void setDestJdbcDriver(String destJdbcDriver) {
		this.destJdbcDriver = destJdbcDriver;
	}
	public String getDestJdbcURL() {
		return destJdbcURL;
	}
	public void setDestJdbcURL(String destJdbcURL) {
		this.destJdbcURL = destJdbcURL;
	}
	public boolean isDialectAdapterDestObjectNameToUpperCase() {
		return dialectAdapterDestObjectNameToUpperCase;
	}
	public void setDialectAdapterDestObjectNameToUpperCase(
			boolean dialectAdapterDestObjectNameToUpperCase) {
		this.dialectAdapterDestObjectNameToUpperCase = dialectAdapterDestObjectNameToUpperCase;
	}
	public boolean isDestSupportIdentity() {
		return destSupportIdentity;
	}
	public void setDestSupportIdentity(boolean destSupportIdentity) {
		this.destSupportIdentity = destSupportIdentity;
	}
	public String getDestQuote() {
		return destQuote;
	}
	public void setDestQuote(String destQuote) {
		this.destQuote = destQuote;
	}
	public boolean isSourceSupportLimitOffset() {
		return sourceSupportLimitOffset;
	}
	public void setSourceSupportLimitOffset(boolean sourceSupportLimitOffset) {
		this.sourceSupportLimitOffset = sourceSupportLimitOffset;
	}
	public String getSourceDbDriverVersion() {
		return sourceDbDriverVersion;
	}
	public void setSourceDbDriverVersion(String sourceDbDriverVersion) {
		this.sourceDbDriverVersion = sourceDbDriverVersion;
	}
	public String getDestDbDriverVersion() {
		return destDbDriverVersion;
	}
	public void setDestDbDriverVersion(String destDbDriverVersion) {
		this.destDbDriverVersion = destDbDriverVersion;
	}
	public String getSourceTypeName() {
		return sourceTypeName;
	}
	public void setSourceTypeName(String sourceTypeName) {
		this.sourceTypeName = sourceTypeName;
	}
	public String getDestTypeName() {
		return destTypeName;
	}
	public void setDestTypeName(String destTypeName) {
		this.destTypeName = destTypeName;
	}
	public void setMetaData(DtsCMetaData metaData) {
		this.metaData = metaData;
	}
	public DtsCMetaData getMetaData() {
		return metaData;
	}
	
}
