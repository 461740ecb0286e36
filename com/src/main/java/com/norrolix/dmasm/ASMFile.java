package com.norrolix.dmasm;

import java.io.Serializable;

/**
 * An ASM file or directory as the native ASM interface reports it. name is the full ASM path, size
 * is in bytes, and dir_handle is the handle for listing the next entry of the same directory.
 */
public class ASMFile implements Serializable {
	private long id;
	private String name;
	private boolean dir_flag;
	private long size;
	private long dir_handle;
	private String createTime;
	private String modifyTime;

	public ASMFile() {
	}

	/** The file id, the handle the extend and truncate calls take. */
	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public boolean isDir_flag() {
		return dir_flag;
	}

	public long getSize() {
		return size;
	}

	public long getDir_handle() {
		return dir_handle;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getModifyTime() {
		return modifyTime;
	}
}
