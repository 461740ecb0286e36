/*
 * Row describing where one data file lives: its file id, tablespace id and name, data path and
 * mirror path, all kept as strings.
 */
package com.norrolix.console.model;

public class MappedFile {
	/**
	 * The ids are strings, so ordering or arithmetic on them needs parsing by the caller.
	 */
	private String filID;
	private String tsID;
	private String tsName;
	private String dataPath;
	private String mirrorPath;
	public String getFilID() {
		return filID;
	}
	public void setFilID(String filID) {
		this.filID = filID;
	}
	public String getTsID() {
		return tsID;
	}
	public void setTsID(String tsID) {
		this.tsID = tsID;
	}
	public String getTsName() {
		return tsName;
	}
	public void setTsName(String tsName) {
		this.tsName = tsName;
	}
	public String getDataPath() {
		return dataPath;
	}
	public void setDataPath(String dataPath) {
		this.dataPath = dataPath;
	}
	public String getMirrorPath() {
		return mirrorPath;
	}
	public void setMirrorPath(String mirrorPath) {
		this.mirrorPath = mirrorPath;
	}
	

}
