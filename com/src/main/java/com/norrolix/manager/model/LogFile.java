package com.norrolix.manager.model;

public class LogFile extends DatabaseObject {
	private boolean active;
	private String clientPath;
	private boolean newFile;
	private String path;
	private long size;
	private double useRatio;

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public String getClientPath() {
		return clientPath;
	}

	public void setClientPath(String clientPath) {
		this.clientPath = clientPath;
	}

	public boolean isNewFile() {
		return newFile;
	}

	public void setNewFile(boolean newFile) {
		this.newFile = newFile;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public void setUseRatio(double useRatio) {
		this.useRatio = useRatio;
	}

	@Override
	public void reset(DatabaseObject dbobj) {
		super.reset(dbobj);
		LogFile logFile = (LogFile) dbobj;
		active = logFile.active;
		clientPath = logFile.clientPath;
		newFile = logFile.newFile;
		path = logFile.path;
		size = logFile.size;
		useRatio = logFile.useRatio;
	}

	public LogFile clone() {
		LogFile obj = new LogFile();
		obj.reset(this);
		return obj;
	}
}
