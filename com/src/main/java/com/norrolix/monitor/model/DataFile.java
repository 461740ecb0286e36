/*
 * Models one data file of a table space and keeps the link both ways: setTableSpace detaches the
 * file from its old table space and adds it to the new one. clone copies every field but drops
 * that link, and equals identifies a file by its path plus its table space's name, both compared
 * ignoring case.
 */
package com.norrolix.monitor.model;

public class DataFile extends MonitorObject implements Cloneable {
	private long siteId; //所在实例ID
	private int fileId; //文件ID
	private int tableSpaceId; //所属表空间ID
	private String filePath; //文件路径
	private String mirrorFilePath;
	private long fileSize = 0L; //单位MB
	private double fileUseRatio;
	private TableSpace tableSpace;
	private boolean isNew;
	private int dbId;
	private long oldFileSize = 0;
	

	public long getSiteId() {
		return siteId;
	}

	public void setSiteId(long siteId) {
		this.siteId = siteId;
	}
	
	public TableSpace getTableSpace() {
		return tableSpace;
	}

	public void setTableSpace(TableSpace tableSpace) {
		if(this.tableSpace != null) {
			this.tableSpace.removeDataFile(this);
		}
		// A null argument throws here, after the file has already been taken out of its old table
		// space and before the field changes.
		if(!tableSpace.containsDataFile(this)) {
			tableSpace.addDataFile(this);
		}
		this.tableSpace = tableSpace;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getMirrorFilePath() {
		return mirrorFilePath;
	}

	public void setMirrorFilePath(String mirrorFilePath) {
		this.mirrorFilePath = mirrorFilePath;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	/**
	 * Zero counts as unset: with fileSize 100 and oldFileSize 0 this returns 100; after
	 * setOldFileSize(80) it returns 80.
	 */
	public long getOldFileSize() {
		if(oldFileSize == 0)
			return fileSize;
		return oldFileSize;
	}

	public void setOldFileSize(long oldFileSize) {
		this.oldFileSize = oldFileSize;
	}

	public double getFileUseRatio() {
		return fileUseRatio;
	}

	public void setFileUseRatio(double fileUseRatio) {
		this.fileUseRatio = fileUseRatio;
	}

	public boolean isNew() {
		return isNew;
	}

	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}

	public int getFileId() {
		return fileId;
	}

	public void setFileId(int fileId) {
		this.fileId = fileId;
	}

	public int getTableSpaceId() {
		return tableSpaceId;
	}

	public void setTableSpaceId(int tableSpaceId) {
		this.tableSpaceId = tableSpaceId;
	}
	
	@Override
	public Object clone() {
		DataFile cloneDataFile = null;
		try {
			cloneDataFile =  (DataFile) super.clone();
			// Set directly, not through setTableSpace, so the copy starts unlinked and the
			// original's table space is left alone.
			cloneDataFile.tableSpace = null;
			return cloneDataFile;
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public boolean equals(Object obj) {
		if(obj == null || !(obj instanceof DataFile)) {
			return false;
		} 
		if(obj == this) {
			return true;
		}
		DataFile dataFile = (DataFile) obj;
		// Needs non-null paths and table spaces on both sides; a clone, whose table space is null,
		// throws here.
		if(getFilePath().equalsIgnoreCase(dataFile.getFilePath())
				&& getTableSpace().getName().equalsIgnoreCase(dataFile.getTableSpace().getName())) {
			return true;
		}
		return false;
	}

	public int getDbId() {
		return dbId;
	}

	public void setDbId(int dbId) {
		this.dbId = dbId;
	}
	
}
