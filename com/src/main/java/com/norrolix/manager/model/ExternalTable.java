package com.norrolix.manager.model;

public class ExternalTable extends Table {
	private int createStyle;
	private String dir;
	private String dirFile;
	private String params;
	private String path;

	public int getCreateStyle() {
		return createStyle;
	}

	public void setCreateStyle(int createStyle) {
		this.createStyle = createStyle;
	}

	public String getDir() {
		return dir;
	}

	public void setDir(String dir) {
		this.dir = dir;
	}

	public String getDirFile() {
		return dirFile;
	}

	public void setDirFile(String dirFile) {
		this.dirFile = dirFile;
	}

	public String getParams() {
		return params;
	}

	public void setParams(String params) {
		this.params = params;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	@Override
	public void reset(DatabaseObject dbobj) {
		super.reset(dbobj);
		ExternalTable externalTable = (ExternalTable) dbobj;
		createStyle = externalTable.createStyle;
		dir = externalTable.dir;
		dirFile = externalTable.dirFile;
		params = externalTable.params;
		path = externalTable.path;
	}
}
