/*
 * Holds the data of an estimate report on top of BaseReportData: a source EstimateDbInfo, a dest
 * flag, four show flags and, for each of the object, SQL and code groups, an integer list, a
 * double and a list of EstimateReportStatic rows. Every accessor only reads or writes its own
 * field, with no check or copy, so a list passed to a setter is the same object later returned by
 * its getter and stays shared with the caller.
 */
package com.norrolix.dts.core.model.estimate.report;

import com.norrolix.dts.core.model.BaseReportData;

import java.util.List;

public class EstimateReportData extends BaseReportData {
	private static final long serialVersionUID = -7351050308906463443L;

	private boolean dest;
	
	private EstimateDbInfo sourceDbInfo;
	
	/**
	 * Only this flag starts true; the other three show flags start false, so a fresh instance has
	 * just this one set until a setter changes it.
	 */
	private boolean showDbInfo=true;
	
	private boolean showObject=false;
	
	private boolean showSql=false;
	
	private boolean showCode=false;
	
	private List<Integer> objectCompatible;
	
	/**
	 * Starts at 0.0 and is never derived from objectCompatible or objectData here; whatever the
	 * caller sets is kept as given, and sqlRadio and codeRadio behave the same way.
	 */
	private double objectRadio;
	
	/**
	 * Only the object group has this nested string list; the SQL and code groups have no matching
	 * field.
	 */
	private List<List<String>> objectTypeCompatible;
	
	private List<EstimateReportStatic> objectData;
	
	private List<Integer> sqlCompatible;
	
	private double sqlRadio;
	
	private List<EstimateReportStatic> sqlData;
	
	private List<Integer> codeCompatible;
	
	private double codeRadio;
	
	private List<EstimateReportStatic> codeData;
	
	public boolean isDest() {
		return dest;
	}

	public void setDest(boolean dest) {
		this.dest = dest;
	}

	public EstimateDbInfo getSourceDbInfo() {
		return sourceDbInfo;
	}

	public void setSourceDbInfo(EstimateDbInfo sourceDbInfo) {
		this.sourceDbInfo = sourceDbInfo;
	}

	public List<Integer> getObjectCompatible() {
		return objectCompatible;
	}

	public void setObjectCompatible(List<Integer> objectCompatible) {
		this.objectCompatible = objectCompatible;
	}

	public List<Integer> getSqlCompatible() {
		return sqlCompatible;
	}

	public void setSqlCompatible(List<Integer> sqlCompatible) {
		this.sqlCompatible = sqlCompatible;
	}

	public List<Integer> getCodeCompatible() {
		return codeCompatible;
	}

	public void setCodeCompatible(List<Integer> codeCompatible) {
		this.codeCompatible = codeCompatible;
	}

	public double getObjectRadio() {
		return objectRadio;
	}

	public void setObjectRadio(double objectRadio) {
		this.objectRadio = objectRadio;
	}

	public double getCodeRadio() {
		return codeRadio;
	}

	public void setCodeRadio(double codeRadio) {
		this.codeRadio = codeRadio;
	}

	public double getSqlRadio() {
		return sqlRadio;
	}

	public void setSqlRadio(double sqlRadio) {
		this.sqlRadio = sqlRadio;
	}

	public List<List<String>> getObjectTypeCompatible() {
		return objectTypeCompatible;
	}

	public void setObjectTypeCompatible(List<List<String>> objectTypeCompatible) {
		this.objectTypeCompatible = objectTypeCompatible;
	}

	public boolean isShowDbInfo() {
		return showDbInfo;
	}

	public boolean isShowObject() {
		return showObject;
	}

	public boolean isShowSql() {
		return showSql;
	}

	public boolean isShowCode() {
		return showCode;
	}

	public void setShowDbInfo(boolean showDbInfo) {
		this.showDbInfo = showDbInfo;
	}

	public void setShowObject(boolean showObject) {
		this.showObject = showObject;
	}

	public void setShowSql(boolean showSql) {
		this.showSql = showSql;
	}

	public void setShowCode(boolean showCode) {
		this.showCode = showCode;
	}

	public List<EstimateReportStatic> getObjectData() {
		return objectData;
	}

	public void setObjectData(List<EstimateReportStatic> objectData) {
		this.objectData = objectData;
	}

	public List<EstimateReportStatic> getSqlData() {
		return sqlData;
	}

	public void setSqlData(List<EstimateReportStatic> sqlData) {
		this.sqlData = sqlData;
	}

	public List<EstimateReportStatic> getCodeData() {
		return codeData;
	}

	public void setCodeData(List<EstimateReportStatic> codeData) {
		this.codeData = codeData;
	}
}
