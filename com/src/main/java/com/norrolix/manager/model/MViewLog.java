package com.norrolix.manager.model;

public class MViewLog extends Table {
	private String iexp;
	private String nexp;
	private int purgeOpt;
	private String sexp;
	private boolean syn;
	private String tableName;
	private String withColumn;
	private int withOpt;

	public String getIexp() {
		return iexp;
	}

	public void setIexp(String iexp) {
		this.iexp = iexp;
	}

	public String getNexp() {
		return nexp;
	}

	public void setNexp(String nexp) {
		this.nexp = nexp;
	}

	public int getPurgeOpt() {
		return purgeOpt;
	}

	public void setPurgeOpt(int purgeOpt) {
		this.purgeOpt = purgeOpt;
	}

	public String getSexp() {
		return sexp;
	}

	public void setSexp(String sexp) {
		this.sexp = sexp;
	}

	public boolean isSyn() {
		return syn;
	}

	public void setSyn(boolean syn) {
		this.syn = syn;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getWithColumn() {
		return withColumn;
	}

	public void setWithColumn(String withColumn) {
		this.withColumn = withColumn;
	}

	public int getWithOpt() {
		return withOpt;
	}

	public void setWithOpt(int withOpt) {
		this.withOpt = withOpt;
	}

	@Override
	public void reset(DatabaseObject dbobj) {
		super.reset(dbobj);
		MViewLog mViewLog = (MViewLog) dbobj;
		iexp = mViewLog.iexp;
		nexp = mViewLog.nexp;
		purgeOpt = mViewLog.purgeOpt;
		sexp = mViewLog.sexp;
		syn = mViewLog.syn;
		tableName = mViewLog.tableName;
		withColumn = mViewLog.withColumn;
		withOpt = mViewLog.withOpt;
	}
}
