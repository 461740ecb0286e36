/*
 * Bundles an upgrade task with its upgrade file name, the linked product package id and its list
 * of ReplaceConfig entries. clear() and reset() each touch only some of these fields.
 * setReplaceConfigs keeps the caller's list reference.
 */
package com.norrolix.dem.client.model.dbtool.replace;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TaskMetaData implements Serializable{
	
	private static final long serialVersionUID = -5514961030930029494L;
	
	private Replace replace;
	
	// 升级文件的名字
	private String fileName;
	
	/**
	 * 关联数据库产品Id
	 */
	private long resPkgId;

	private List<ReplaceConfig> replaceConfigs = new ArrayList<ReplaceConfig>();
	
	public TaskMetaData() {
		super();
	}

	public Replace getReplace() {
		return replace;
	}

	public void setReplace(Replace replace) {
		this.replace = replace;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * Empties the file name and gives a new empty config list, but leaves replace and resPkgId as
	 * they were.
	 */
	public void clear() {
		this.fileName = "";
		this.replaceConfigs = new ArrayList<ReplaceConfig>();
	}
	
	/**
	 * Copies only the file name; replace, resPkgId and the config list keep this object's values.
	 */
	public void reset(TaskMetaData taskMetaData){
		this.setFileName(taskMetaData.getFileName());
	}

	public List<ReplaceConfig> getReplaceConfigs() {
		return replaceConfigs;
	}

	public void setReplaceConfigs(List<ReplaceConfig> itemConfigs) {
		this.replaceConfigs = itemConfigs;
	}

	public long getResPkgId() {
		return resPkgId;
	}

	public void setResPkgId(long resPkgId) {
		this.resPkgId = resPkgId;
	}

}
