/*
 * Describes one tablespace data file: its three path strings, total and free size, next and
 * maximum extension size, the auto-extend, keep and reuse codes, and the TableSpace it belongs to.
 * setFilePath also writes the inherited name, so the file's path serves as its object name. clone
 * builds a fresh instance field by field and gives it a TableSpace obtained from the owner's own
 * clone().
 */
package com.norrolix.manager.model;

/**
 * 	表空间文件对象类
 * 	定义表空间文件对象属性
 *
 */
public class TableSpaceFile extends DatabaseObject {
	
	/**
	 * 	文件路径
	 */
	private String filePath = "";
	/**
	 * 	文件路径
	 */
	private String desFilePath = "";
	/**
	 * 	文件路径
	 */
	private String clientPath = "";
	
	/**
	 * 	表空间文件总大小
	 */
	private long totalSize = 32;
	
	/**
	 * 	表空间文件空闲大小
	 */
	private long freeSize = 32;
	
	/**
	 * 	表空间文件自动扩展类型
	 */
	public static final int EXTEND_TYPE_DEF = 0;
	/**
	 * extendType starts at EXTEND_TYPE_DEF (0), and the keep and reuse codes below likewise start
	 * at their OFF value 0.
	 */
	public static final int EXTEND_TYPE_OFF = 1;
	public static final int EXTEND_TYPE_ON = 2;
	private int extendType = EXTEND_TYPE_DEF;
	
	/**
	 * 	表空间文件自动保持类型
	 */
	public static final int KEEP_TYPE_OFF = 0;
	public static final int KEEP_TYPE_ON = 1;
	private int keepType = KEEP_TYPE_OFF;
	
	/**
	 * 	表空间文件复用类型
	 */
	public static final int REUSE_TYPE_OFF = 0;
	public static final int REUSE_TYPE_ON = 1;
	private int reuseType = REUSE_TYPE_OFF;
	
	/**
	 * 	表空间文件下一次自动扩展值
	 */
	private long nextExtSize = 0;
	
	/**
	 * 	表空间文件最大扩展值
	 */
	private long maxExtSize = 0;
	
	/**
	 *  是否为新建表空间文件，修改时使用
	 */
	private boolean newFile = true;
	
	/**
	 * 	镜像路径
	 */
	private String mirrorPath = "";
	
	/**
	 * 	所属的表空间，modify时使用
	 */
	private TableSpace tableSpace;

    /**
	 * 文件路径
	 */
	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
		// Keeps the inherited name equal to the path, so anything that reads the object's name
		// sees the path. setDesFilePath and setClientPath change only their own field.
		this.name = filePath;
	}
	
    /**
	 * 文件路径
	 */
	public String getDesFilePath() {
		return desFilePath;
	}

	public void setDesFilePath(String desFilePath) {
		this.desFilePath = desFilePath;
	}
	
    /**
	 * 文件路径
	 */
	public String getClientPath() {
		return clientPath;
	}

	public void setClientPath(String clientPath) {
		this.clientPath = clientPath;
	}

	/**
	 * @return 表空间文件总大小
	 */
	public long getTotalSize() {
		return totalSize;
	}
	
	/**
	 * @param totalSize 表空间文件总大小
	 */
	public void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
	}
	
	/**
	 * @return 表空间文件可用大小
	 */
	public long getFreeSize() {
		return freeSize;
	}
	
	/**
	 * @param freeSize 表空间文件可用大小
	 */
	public void setFreeSize(long freeSize) {
		this.freeSize = freeSize;
	}
	
	/**
	 * @return 表空间文件下一次自动扩展值
	 */
	public long getNextExtSize() {
		return nextExtSize;
	}
	
	/**
	 * @param nextExtSize 表空间文件下一次自动扩展值
	 */
	public void setNextExtSize(long nextExtSize) {
		this.nextExtSize = nextExtSize;
	}
	
	/**
	 * @return 表空间文件最大扩展值
	 */
	public long getMaxExtSize() {
		return maxExtSize;
	}
	
	/**
	 * @param maxExtSize 表空间文件最大扩展值
	 */
	public void setMaxExtSize(long maxExtSize) {
		this.maxExtSize = maxExtSize;
	}
	
	/**
	 * @return 表空间文件自动扩展类型
	 */
	public int getExtendType() {
		return extendType;
	}
	
	/**
	 * @param extendType 表空间文件自动扩展类型
	 */
	public void setExtendType(int extendType) {
		this.extendType = extendType;
	}
	
	/**
	 * @return 表空间文件保持类型
	 */
	public int getKeepType() {
		return keepType;
	}
	
	/**
	 * @param keepType 表空间文件保持类型
	 */
	public void setKeepType(int keepType) {
		this.keepType = keepType;
	}
	
	/**
	 * @return 表空间文件复用类型
	 */
	public int getReuseType() {
		return reuseType;
	}
	
	/**
	 * @param reuseType 表空间文件复用类型
	 */
	public void setReuseType(int reuseType) {
		this.reuseType = reuseType;
	}
	
	/**
	 * 深度克隆表空间文件
	 */
	public TableSpaceFile clone() {
		// Copies each path into a new String object and keeps null as null. Sizes, codes and
		// newFile are copied by value.
		final TableSpaceFile obj = new TableSpaceFile();
		obj.filePath = (this.filePath != null) ? new String(this.filePath) : null;
		obj.desFilePath = (this.desFilePath != null)? new String(this.desFilePath) : null;
		obj.clientPath = (this.clientPath != null)? new String(this.clientPath) : null;
		obj.totalSize = this.totalSize;
		obj.freeSize = this.freeSize;
		obj.extendType = this.extendType;
		obj.keepType = this.keepType;
		obj.reuseType = this.reuseType;
		obj.nextExtSize = this.nextExtSize;
		obj.maxExtSize = this.maxExtSize;
		obj.newFile = this.newFile;
		// The owner is copied through TableSpace.clone() only when one is set; otherwise the
		// copy's tableSpace stays null.
		final TableSpace ts = this.getTableSpace();
		if (ts != null) {
			obj.setTableSpace(ts.clone());
		}
		return obj;
	}

	/**
	 * newFile starts as true, so a newly built file counts as new until setNewFile(false) is
	 * called.
	 */
	public boolean isNewFile() {
		return newFile;
	}

	public void setNewFile(boolean newFile) {
		this.newFile = newFile;
	}

	public TableSpace getTableSpace() {
		return tableSpace;
	}

	public void setTableSpace(TableSpace tableSpace) {
		this.tableSpace = tableSpace;
	}

	public void setMirrorPath(String mirrorPath) {
		this.mirrorPath = mirrorPath;
	}

	public String getMirrorPath() {
		return mirrorPath;
	}
	
}
