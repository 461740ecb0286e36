/*
 * Models one node of a file tree, either a directory or a file, with sizes, counts and date
 * strings kept as plain values. Nodes link both ways: subFileList holds the children and
 * parentFile points up. The two links are set separately, so code that builds the tree must call
 * addSubFile on the parent and setParentFile on the child. getFullName walks the parentFile chain
 * to build a slash-separated path. getTypeDescription picks a display label from the directory
 * flag and the name's extension.
 */
package com.norrolix.dem.client.model.dma;

import com.norrolix.dem.client.model.BaseModel;

import java.util.LinkedList;
import java.util.List;

public class DdfsFile extends BaseModel {
	private static final long serialVersionUID = 869798305696578128L;

	private int id;
	private boolean isDir;
	private int pid;
	private long fileSize;
	private int copyNum;
	private int regionSize;
	private String createDate;
	private String modifyDate;
	private String accDate;
	private long lastSize;
	private long info1;
	private List<DdfsFile> subFileList;
	private DdfsFile parentFile;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id=id;
	}

	public boolean isDir() {

		return isDir;
	}
	public void setDir(boolean isDir) {
		this.isDir=isDir;
	}

	public int getPid() {

		return pid;
	}
	public void setPid(int pid) {
		this.pid=pid;
	}

	public long getFileSize() {

		return fileSize;
	}
	public void setFileSize(long fileSize) {
		this.fileSize=fileSize;
	}

	public int getCopyNum() {

		return copyNum;
	}
	public void setCopyNum(int copyNum) {
		this.copyNum=copyNum;
	}

	public int getRegionSize() {

		return regionSize;
	}
	public void setRegionSize(int regionSize) {
		this.regionSize=regionSize;
	}

	public String getCreateDate() {

		return createDate;
	}
	public void setCreateDate(String createDate) {
		this.createDate=createDate;
	}

	public String getModifyDate() {

		return modifyDate;
	}
	public void setModifyDate(String modifyDate) {
		this.modifyDate=modifyDate;
	}

	public String getAccDate() {

		return accDate;
	}
	public void setAccDate(String accDate) {
		this.accDate=accDate;
	}

	public long getLastSize() {

		return lastSize;
	}
	public void setLastSize(long lastSize) {
		this.lastSize=lastSize;
	}

	public long getInfo1() {

		return info1;
	}
	public void setInfo1(long info1) {
		this.info1=info1;
	}

	/**
	 * The directory flag is checked before any extension. Otherwise .dbf and .ctl names get their
	 * own labels, while .asm and every other name fall through to the same generic file label.
	 */
	public String getTypeDescription() {
		if (isDir()) {
			return "文件夹";
		} else if (getName().endsWith(".dbf")) {
			return "数据文件";
		} else if (getName().endsWith(".asm")) {
			return "文件";
		} else if (getName().endsWith(".ctl")) {
			return "控制文件";
		}
		return "文件";
	}

	public List<DdfsFile> getSubFileList() {
		return subFileList;
	}
	public void setSubFileList(List<DdfsFile> subFileList) {
		this.subFileList=subFileList;
	}
	public void addSubFile(DdfsFile subFile) {
		// subFileList stays null until the first addSubFile or setSubFileList call, so
		// getSubFileList can return null for a leaf.
		if (this.subFileList == null) {
			this.subFileList = new LinkedList<>();
		}
		this.subFileList.add(subFile);
	}

	public DdfsFile getParentFile() {
		return parentFile;
	}
	public void setParentFile(DdfsFile parentFile) {
		this.parentFile=parentFile;
	}

	public String getFullName() {
		// Recurses up the parent chain, and a node with no parent returns its bare name. Example:
		// root "/", child "data", grandchild "a.dbf". The child gets "/data" because "/" already
		// ends with a slash, and the grandchild gets "/data/a.dbf".
		if (this.parentFile != null) {
			String parentName = this.parentFile.getFullName();
			return parentName.endsWith("/") ? parentName + getName() : parentName + "/" + getName();
		}
		return  getName();
	}
}
