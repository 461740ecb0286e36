/*
 * Models a table space with its size, status and usage figures and the list of data files it
 * holds. The list can be changed one file at a time, searched by path or replaced whole. clone
 * gives a copy with its own list, and each data file is cloned and pointed back at that copy.
 * Equality is left to the inherited equals.
 */
package com.norrolix.monitor.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TableSpace extends MonitorObject implements Cloneable {

	private int tableSpaceId;
	private int type;
	private int status;
	private int maxSize;
	private int totalSizeInPage;
	private int freeSizeInPage;
	private int totalSizeInM;
	private Double useRate;
	private int fileNum;
	/**
	 * Starts as an empty ArrayList, so add, remove and search work before setDataFileList is ever
	 * called.
	 */
	private List<DataFile> dataFileList = new ArrayList<DataFile>();

	public TableSpace() {
		super();
	}

	public TableSpace(String name) {
		super();
		this.setName(name);
	}

	public int getTableSpaceId() {
		return tableSpaceId;
	}

	public void setTableSpaceId(int tableSpaceId) {
		this.tableSpaceId = tableSpaceId;
	}

	public List<DataFile> getDataFileList() {
		return dataFileList;
	}

	public void setDataFileList(List<DataFile> dataFileList) {
		this.dataFileList = dataFileList;
	}

	public void addDataFile(DataFile dataFile) {
		this.dataFileList.add(dataFile);
	}

	public void removeDataFile(DataFile dataFile) {
		this.dataFileList.remove(dataFile);
	}

	public boolean containsDataFile(DataFile dataFile) {
		return this.dataFileList.contains(dataFile);
	}

	/**
	 * Scans the list in order and returns the first file whose path matches while ignoring case,
	 * so "/DATA/a.DBF" finds "/data/A.dbf". It returns null when nothing matches. Every stored
	 * file must have a non-null path.
	 */
	public DataFile getDataFileByPath(String filePath) {
		Iterator<DataFile> iterator = dataFileList.iterator();
		while (iterator.hasNext()) {
			DataFile dataFileItem = iterator.next();
			if (dataFileItem.getFilePath().equalsIgnoreCase(filePath)) {
				return dataFileItem;
			}
		}
		return null;
	}

	@Override
	public TableSpace clone() {
		TableSpace clonedFileGroup = null;
		try {
			// super.clone copies fields shallowly, so without the next step the copy would share
			// this object's list.
			clonedFileGroup = (TableSpace) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
			// On failure the stack trace is printed and null is returned, so callers must handle a
			// null result.
			return null;
		}
		clonedFileGroup.dataFileList = new ArrayList<DataFile>();
		for (DataFile dataFile : this.dataFileList) {
			// Each data file is cloned and the clone's table space is set to the copy, which
			// leaves the original files tied to this object.
			DataFile clonedDataFile = (DataFile) dataFile.clone();
			clonedDataFile.setTableSpace(clonedFileGroup);
		}
		return clonedFileGroup;
	}

	@Override
	public boolean equals(Object fileGroup) {
		return super.equals(fileGroup);
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getMaxSize() {
		return maxSize;
	}

	public void setMaxSize(int maxSize) {
		this.maxSize = maxSize;
	}

	public int getTotalSizeInPage() {
		return totalSizeInPage;
	}

	public void setTotalSizeInPage(int totalSizeInPage) {
		this.totalSizeInPage = totalSizeInPage;
	}

	public int getTotalSizeInM() {
		return totalSizeInM;
	}

	public void setTotalSizeInM(int totalSizeInM) {
		this.totalSizeInM = totalSizeInM;
	}

	public Double getUseRate() {
		return useRate;
	}

	public void setUseRate(Double useRate) {
		this.useRate = useRate;
	}

	public int getFileNum() {
		return fileNum;
	}

	public void setFileNum(int fileNum) {
		this.fileNum = fileNum;
	}

	public int getFreeSizeInPage() {
		return freeSizeInPage;
	}

	public void setFreeSizeInPage(int freeSizeInPage) {
		this.freeSizeInPage = freeSizeInPage;
	}

}
