package com.norrolix.dmasm;

import java.io.Serializable;

/**
 * An ASM disk as the native ASM interface reports it; the size is in MB.
 */
public class ASMDisk implements Serializable {
	private String path;
	private long size;
	private String createTime;
	private String modifyTime;

	public ASMDisk() {
	}

	public String getPath() {
		return path;
	}

	public long getSize() {
		return size;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getModifyTime() {
		return modifyTime;
	}
}
