package com.norrolix.agent.plugin.service.model;

import java.io.Serializable;

/**
 * A file or directory on an agent's host as listed by the file service; type is 1 for a file and
 * 2 for a directory.
 */
public class RemoteFile implements Serializable {

	private static final long serialVersionUID = -5013546270349171208L;

	private String name;
	private int type;
	private String path;
	private String absolutePath;
	private long length;
	private String fileSize;
	private long lastModified;
	private String lastModifiedDate;
	private boolean canRead;
	private boolean canWrite;
	private boolean canExecute;
	private boolean rootFile;
	private RemoteFile parent;

	public RemoteFile() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean isFile() {
		return type == 1;
	}

	public boolean isDirectory() {
		return type == 2;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getAbsolutePath() {
		return absolutePath;
	}

	public void setAbsolutePath(String absolutePath) {
		this.absolutePath = absolutePath;
	}

	public long getLength() {
		return length;
	}

	public void setLength(long length) {
		this.length = length;
	}

	public String getFileSize() {
		return fileSize;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}

	public long getLastModified() {
		return lastModified;
	}

	public void setLastModified(long lastModified) {
		this.lastModified = lastModified;
	}

	public String getLastModifiedDate() {
		return lastModifiedDate;
	}

	public void setLastModifiedDate(String lastModifiedDate) {
		this.lastModifiedDate = lastModifiedDate;
	}

	public boolean canRead() {
		return canRead;
	}

	public void setCanRead(boolean canRead) {
		this.canRead = canRead;
	}

	public boolean canWrite() {
		return canWrite;
	}

	public void setCanWrite(boolean canWrite) {
		this.canWrite = canWrite;
	}

	public boolean canExecute() {
		return canExecute;
	}

	public void setCanExecute(boolean canExecute) {
		this.canExecute = canExecute;
	}

	public boolean isRootFile() {
		return rootFile;
	}

	public void setRootFile(boolean rootFile) {
		this.rootFile = rootFile;
	}

	public RemoteFile getParent() {
		return parent;
	}

	public void setParent(RemoteFile parent) {
		this.parent = parent;
	}
}
