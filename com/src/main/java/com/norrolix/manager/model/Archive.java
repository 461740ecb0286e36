/*
 * Holds archive settings as a mutable DatabaseObject: a type string, a destination, sizes and
 * limits, a timer name, an incoming path and three flags. The type is a plain String that no
 * setter checks against ARCH_TYPES, and it starts as ARCH_TYPE_LOCAL. Validity is kept in a field
 * of this class rather than the inherited one, and clone builds a separate Archive by copying
 * fields one at a time.
 */
package com.norrolix.manager.model;

public class Archive extends DatabaseObject implements Cloneable{
	// 归档文件类型
	public static final String ARCH_TYPE_LOCAL = "LOCAL";
	public static final String ARCH_TYPE_ASYNC = "ASYNC";
	public static final String ARCH_TYPE_SYNC = "SYNC";
	public static final String ARCH_TYPE_REALTIME = "REALTIME";
	public static final String ARCH_TYPE_TIMELY = "TIMELY";
	public static final String ARCH_TYPE_REMOTE = "REMOTE";
	/**
	 * Gathers the six type strings above, in declaration order.
	 */
	public static final String[] ARCH_TYPES = { ARCH_TYPE_LOCAL,ARCH_TYPE_ASYNC,ARCH_TYPE_SYNC,
		ARCH_TYPE_REALTIME,ARCH_TYPE_TIMELY,ARCH_TYPE_REMOTE};

	/**
	 * A fresh instance has non-null strings, a file size of 64, and a space limit and flush buffer
	 * size of zero.
	 */
	private String archType = ARCH_TYPE_LOCAL;
	private String archDest = "";
	private long archFileSize = 64L;
	private long archSpaceLimit = 0L;
	private String archTimerName = "";
	private String archIncomingPath = "";
	private long archFlushBufSize = 0L;
	/**
	 * Hides the inherited valid field, so the isValid and setValid overrides below read and write
	 * only this copy.
	 */
	private boolean valid = true;
	private boolean newArch = true; 
	private boolean archHangFlag = true;

	public String getArchType() {
		return archType;
	}

	public void setArchType(String archType) {
		this.archType = archType;
	}

	public String getArchDest() {
		return archDest;
	}

	public void setArchDest(String archDest) {
		this.archDest = archDest;
	}

	public long getArchFileSize() {
		return archFileSize;
	}

	public void setArchFileSize(long archFileSize) {
		this.archFileSize = archFileSize;
	}

	public long getArchSpaceLimit() {
		return archSpaceLimit;
	}

	public void setArchSpaceLimit(long archSpaceLimit) {
		this.archSpaceLimit = archSpaceLimit;
	}

	public String getArchTimerName() {
		return archTimerName;
	}

	public void setArchTimerName(String archTimerName) {
		this.archTimerName = archTimerName;
	}

	public String getArchIncomingPath() {
		return archIncomingPath;
	}

	public void setArchIncomingPath(String archIncomingPath) {
		this.archIncomingPath = archIncomingPath;
	}

	public long getArchFlushBufSize() {
		return archFlushBufSize;
	}

	public void setArchFlushBufSize(long archFlushBufSize) {
		this.archFlushBufSize = archFlushBufSize;
	}

	@Override
	public boolean isValid() {
		return valid;
	}

	@Override
	public void setValid(boolean valid) {
		this.valid = valid;
	}

	public boolean isNewArch() {
		return newArch;
	}

	public void setNewArch(boolean newArch) {
		this.newArch = newArch;
	}
	public boolean getArchHangFlag() {
		return archHangFlag;
	}

	public void setArchHangFlag(boolean archHangFlag) {
		this.archHangFlag = archHangFlag;
	}
	/**
	 * Copies id and name from DatabaseObject, plus every field declared here, into a new Archive.
	 * Any other inherited state keeps the defaults of a fresh object, because super.clone is never
	 * called.
	 */
	public Object clone() {
		Archive object = new Archive();
		object.id = this.id; 
		object.name = this.name; 
		object.archType=this.archType;
		object.archDest=this.archDest; 
		object.archFileSize=this.archFileSize;
		object.archSpaceLimit=this.archSpaceLimit; 
		object.archTimerName=this.archTimerName; 
		object.archIncomingPath=this.archIncomingPath; 
		object.archFlushBufSize=this.archFlushBufSize; 
		object.valid=this.valid;
		object.newArch=this.newArch;
		object.archHangFlag=this.archHangFlag;
		return object;
	}
}
