/*
 * Describes a materialized view: its column list, defining subquery, build, query and refresh
 * option codes, refresh flags, two expressions with their enable flags, compression settings and a
 * storage option. mappingDestObject copies the definition for the destination, clear wipes the
 * text fields after the superclass reset, and isFilled treats the view as ready once it has a
 * subquery. Option codes are plain ints taken from the constants below, and 0 means the default in
 * every group.
 */
package com.norrolix.dts.core.model;

public class MView extends TransformObject {

	/**
	 * These are the build option codes stored in buildOpt. Nothing here checks that a value passed
	 * to setBuildOpt is one of these three.
	 */
	public static final int BUILD_OPT_DEFAULT = 0;

	public static final int BUILD_OPT_IMMEDIATE = 1;

	public static final int BUILD_OPT_DEFERRED = 2;

	/**
	 * Query option codes stored in queryOpt.
	 */
	public static final int QUERY_OPT_DEFAULT = 0;

	public static final int QUERY_OPT_ENABLE_QRW = 1;

	public static final int QUERY_OPT_DISABLE_QRW = 2;

	/**
	 * Refresh option codes stored in refreshOpt.
	 */
	public static final int REFRESH_OPT_DEFAULT = 0;

	public static final int REFRESH_OPT_REFRESH = 1;

	public static final int REFRESH_OPT_NEVER_REFRESH = 2;
	
	/**
	 * Compression codes for compressOption, which starts at COMPRESS_OPTION_DEFAULT.
	 */
	public static final int COMPRESS_OPTION_DEFAULT = 0;
	public static final int COMPRESS_OPTION_COMPRESS = 1;
	public static final int COMPRESS_OPTION_COMPRESS_COLUMN = 2;
	public static final int COMPRESS_OPTION_COMPRESS_OTHER_COLUMN = 3;
	
	/**
	 * 0表示默认，1表示compress，2表示compress对应的列，3表示nocompress 对应的列
	 */
	private int compressOption = 0;
	private String compressColumnList;
	private String column;
	private String subquery;
	private int buildOpt = 0;
	private int queryOpt = 0;
	private int refreshOpt = 0;
	private boolean refreshDemand;
	private boolean refreshCommit;
	private boolean refreshWithPrimarykey;
	private boolean refreshWithRowid;
	private boolean refreshFast;
	private boolean refreshComplete;
	private boolean refreshForce;
	/**
	 * sexp and nexp are free-text expressions paired with the canSexp and canNexp flags. Each flag
	 * is stored separately and is not derived from whether its text is null.
	 */
	private String sexp;
	private String nexp;
	private boolean canSexp;
	private boolean canNexp;
	/**
	 * This field is protected, so subclasses and classes in this package can read it directly.
	 */
	protected String comment;
	//Mview的存储项
	private StorageOption mviewStorageOption = new StorageOption();
	//Mview创建的sql中是否包含MvewStorageOption的配置
	private boolean includeMViewStorage;
	
	public String getColumn() {
		return column;
	}
	
	public void setColumn(String column) {
		this.column = column;
	}
	
	public String getSubquery() {
		return subquery;
	}
	
	public void setSubquery(String subquery) {
		this.subquery = subquery;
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
	
	public int getBuildOpt() {
		return buildOpt;
	}

	public void setBuildOpt(int buildOpt) {
		this.buildOpt = buildOpt;
	}

	public int getQueryOpt() {
		return queryOpt;
	}
	
	public void setQueryOpt(int queryOpt) {
		this.queryOpt = queryOpt;
	}
	
	public int getRefreshOpt() {
		return refreshOpt;
	}
	
	public void setRefreshOpt(int refreshOpt) {
		this.refreshOpt = refreshOpt;
	}
	
	public boolean isRefreshDemand() {
		return refreshDemand;
	}
	
	public void setRefreshDemand(boolean refreshDemand) {
		this.refreshDemand = refreshDemand;
	}
	
	public boolean isRefreshCommit() {
		return refreshCommit;
	}
	
	public void setRefreshCommit(boolean refreshCommit) {
		this.refreshCommit = refreshCommit;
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

	public boolean isRefreshFast() {
		return refreshFast;
	}

	public void setRefreshFast(boolean refreshFast) {
		this.refreshFast = refreshFast;
	}

	public boolean isRefreshComplete() {
		return refreshComplete;
	}

	public void setRefreshComplete(boolean refreshComplete) {
		this.refreshComplete = refreshComplete;
	}

	public boolean isRefreshForce() {
		return refreshForce;
	}

	public void setRefreshForce(boolean refreshForce) {
		this.refreshForce = refreshForce;
	}

	public String getSexp() {
		return sexp;
	}
	
	public void setSexp(String sexp) {
		this.sexp = sexp;
	}
	
	public String getNexp() {
		return nexp;
	}
	
	public boolean isCanSexp() {
		return canSexp;
	}

	public void setCanSexp(boolean canSexp) {
		this.canSexp = canSexp;
	}

	public boolean isCanNexp() {
		return canNexp;
	}

	public void setCanNexp(boolean canNexp) {
		this.canNexp = canNexp;
	}

	public void setNexp(String nexp) {
		this.nexp = nexp;
	}
	
	public String getComment() {
		return comment;
	}
	
	public void setComment(String comment) {
		this.comment = comment;
	}
	
	public StorageOption getMviewStorageOption() {
		return mviewStorageOption;
	}

	public void setMviewStorageOption(StorageOption mviewStorageOption) {
		this.mviewStorageOption = mviewStorageOption;
	}

	public boolean isIncludeMViewStorage() {
		return includeMViewStorage;
	}

	public void setIncludeMViewStorage(boolean includeMViewStorage) {
		this.includeMViewStorage = includeMViewStorage;
	}

	/**
	 * Copies catalog, schema, name, column, subquery, the three option codes, all refresh flags
	 * and both expressions with their flags. Compression settings, comment, the storage option and
	 * includeMViewStorage are not copied, so the copy keeps its defaults: compressOption 0, null
	 * texts, a fresh StorageOption and false.
	 */
	public TransformObject mappingDestObject() {
		MView destMView = new MView();
		destMView.setCatalogName(catalogName);
		destMView.setSchemaName(schemaName);
		destMView.setName(name);
		destMView.setColumn(column);
		destMView.setSubquery(subquery);
		destMView.setBuildOpt(buildOpt);
		destMView.setQueryOpt(queryOpt);
		destMView.setRefreshOpt(refreshOpt);
		destMView.setRefreshDemand(refreshDemand);
		destMView.setRefreshCommit(refreshCommit);
		destMView.setRefreshWithPrimarykey(refreshWithPrimarykey);
		destMView.setRefreshWithRowid(refreshWithRowid);
		destMView.setRefreshFast(refreshFast);
		destMView.setRefreshComplete(refreshComplete);
		destMView.setRefreshForce(refreshForce);
		destMView.setSexp(sexp);
		destMView.setNexp(nexp);
		destMView.setCanSexp(canSexp);
		destMView.setCanNexp(canNexp);
		return destMView;
	}
	
	/**
	 * After super.clear() this resets only column, subquery, sexp and nexp. Option codes, refresh
	 * flags, compression and storage settings keep their values, so a cleared view that was
	 * deferred still reports buildOpt 2.
	 */
	public void clear() {
		super.clear();
		setColumn(null);
		setSubquery(null);
		setSexp(null);
		setNexp(null);
	}

	/**
	 * Only the subquery decides this, so a view with columns and options set but a null subquery
	 * is not filled.
	 */
	public boolean isFilled() {
		if (subquery != null) {
			return true;
		}
		
		return false;
	}
}
