package com.norrolix.agent.plugin.gather.model.gatherData;

import java.io.Serializable;

/**
 * A redo log file of the database (v$rlogfile): client path, full path and size in bytes.
 */
public class DatabaseRlogFile implements Serializable {
	private static final long serialVersionUID = 6472950195634618203L;

	private String fileName;
	private String filePath;
	private long fileSize;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}
}
