package com.norrolix.manager.model;

public class MView extends View {
	private int buildOpt;
	private String column;
	private String lastRefreshTime;
	private String lastRefreshType;
	private String nexp;
	private int queryOpt;
	private boolean refreshCommit;
	private boolean refreshComplete;
	private boolean refreshDefault;
	private boolean refreshDelete;
	private boolean refreshDemand;
	private boolean refreshFast;
	private boolean refreshForce;
	private int refreshOpt;
	private boolean refreshTruncate;
	private boolean refreshWithPrimarykey;
	private boolean refreshWithRowid;
	private String sexp;
	private String subquery;

	public int getBuildOpt() {
		return buildOpt;
	}

	public void setBuildOpt(int buildOpt) {
		this.buildOpt = buildOpt;
	}

	public String getColumn() {
		return column;
	}

	public void setColumn(String column) {
		this.column = column;
	}

	public String getLastRefreshTime() {
		return lastRefreshTime;
	}

	public void setLastRefreshTime(String lastRefreshTime) {
		this.lastRefreshTime = lastRefreshTime;
	}

	public String getLastRefreshType() {
		return lastRefreshType;
	}

	public void setLastRefreshType(String lastRefreshType) {
		this.lastRefreshType = lastRefreshType;
	}

	public String getNexp() {
		return nexp;
	}

	public void setNexp(String nexp) {
		this.nexp = nexp;
	}

	public int getQueryOpt() {
		return queryOpt;
	}

	public void setQueryOpt(int queryOpt) {
		this.queryOpt = queryOpt;
	}

	public boolean isRefreshCommit() {
		return refreshCommit;
	}

	public void setRefreshCommit(boolean refreshCommit) {
		this.refreshCommit = refreshCommit;
	}

	public boolean isRefreshComplete() {
		return refreshComplete;
	}

	public void setRefreshComplete(boolean refreshComplete) {
		this.refreshComplete = refreshComplete;
	}

	public boolean isRefreshDefault() {
		return refreshDefault;
	}

	public void setRefreshDefault(boolean refreshDefault) {
		this.refreshDefault = refreshDefault;
	}

	public boolean isRefreshDelete() {
		return refreshDelete;
	}

	public void setRefreshDelete(boolean refreshDelete) {
		this.refreshDelete = refreshDelete;
	}

	public boolean isRefreshDemand() {
		return refreshDemand;
	}

	public void setRefreshDemand(boolean refreshDemand) {
		this.refreshDemand = refreshDemand;
	}

	public boolean isRefreshFast() {
		return refreshFast;
	}

	public void setRefreshFast(boolean refreshFast) {
		this.refreshFast = refreshFast;
	}

	public boolean isRefreshForce() {
		return refreshForce;
	}

	public void setRefreshForce(boolean refreshForce) {
		this.refreshForce = refreshForce;
	}

	public int getRefreshOpt() {
		return refreshOpt;
	}

	public void setRefreshOpt(int refreshOpt) {
		this.refreshOpt = refreshOpt;
	}

	public boolean isRefreshTruncate() {
		return refreshTruncate;
	}

	public void setRefreshTruncate(boolean refreshTruncate) {
		this.refreshTruncate = refreshTruncate;
	}

	public boolean isRefreshWithPrimarykey() {
		return refreshWithPrimarykey;
	}

	public void setRefreshWithPrimarykey(boolean refreshWithPrimarykey) {
		this.refreshWithPrimarykey = refreshWithPrimarykey;
	}

	public boolean isRefreshWithRowid() {
		return refreshWithRowid;
	}

	public void setRefreshWithRowid(boolean refreshWithRowid) {
		this.refreshWithRowid = refreshWithRowid;
	}

	public String getSexp() {
		return sexp;
	}

	public void setSexp(String sexp) {
		this.sexp = sexp;
	}

	public String getSubquery() {
		return subquery;
	}

	public void setSubquery(String subquery) {
		this.subquery = subquery;
	}

	@Override
	public void reset(DatabaseObject dbobj) {
		super.reset(dbobj);
		MView mView = (MView) dbobj;
		buildOpt = mView.buildOpt;
		column = mView.column;
		lastRefreshTime = mView.lastRefreshTime;
		lastRefreshType = mView.lastRefreshType;
		nexp = mView.nexp;
		queryOpt = mView.queryOpt;
		refreshCommit = mView.refreshCommit;
		refreshComplete = mView.refreshComplete;
		refreshDefault = mView.refreshDefault;
		refreshDelete = mView.refreshDelete;
		refreshDemand = mView.refreshDemand;
		refreshFast = mView.refreshFast;
		refreshForce = mView.refreshForce;
		refreshOpt = mView.refreshOpt;
		refreshTruncate = mView.refreshTruncate;
		refreshWithPrimarykey = mView.refreshWithPrimarykey;
		refreshWithRowid = mView.refreshWithRowid;
		sexp = mView.sexp;
		subquery = mView.subquery;
	}
}
