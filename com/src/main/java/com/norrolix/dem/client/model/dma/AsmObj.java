/*
 * Holds one ASM entry for display, which is a disk group, a directory or a file, tagged by an int
 * type. The type picks which wrapped object getName and getModifyTime read from: disk groups use
 * the ASMDiskGroup, and directories and files use the ASMFile. A name stored through setName
 * overrides the derived one. setAsmFile also copies the file's full name into path, so calling
 * setPath afterwards is the only way to make the two differ.
 */
package com.norrolix.dem.client.model.dma;

import com.norrolix.dmasm.ASMDiskGroup;
import com.norrolix.dmasm.ASMFile;

import java.io.Serializable;

/**
 * 数据库ASM
 * 
 */

public class AsmObj implements Serializable {
	/**
	 * Values for type. Any other value makes getTypeStr, getModifyTime and an unnamed getName
	 * return an empty string.
	 */
	public final static int TYPE_DISKGROUP = 1;
	public final static int TYPE_DIR = 2;
	public final static int TYPE_FILE = 3;

	private int type;

	private ASMDiskGroup diskGroup;
	private ASMFile asmFile;
	private String path;// 磁盘路径
	private String size;
	private String freeSize;
	private String name;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * The derived name is recomputed on every call and never cached. For directories and files
	 * only the text after the last slash is kept, so "+DATA/orcl/datafile" gives "datafile". A
	 * name without a slash is returned whole.
	 */
	public String getName() {
		if (name == null) {
			switch (type) {
			case TYPE_DISKGROUP:
				return diskGroup.getGroupName();
			case TYPE_DIR:
			case TYPE_FILE:
				String name = asmFile.getName();
				int pos = name.lastIndexOf("/");
				if (pos != -1)
					return name.substring(pos + 1);

				return name;
			default:
				return "";
			}
		}
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTypeStr() {
		switch (type) {
		case TYPE_DISKGROUP:
			return "磁盘组";
		case TYPE_DIR:
			return "目录";
		case TYPE_FILE:
			return "文件";
		default:
			return "";
		}
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getFreeSize() {
		return freeSize;
	}

	public void setFreeSize(String freeSize) {
		this.freeSize = freeSize;
	}

	/**
	 * Disk groups carry no modification time, so they return the empty string just like unknown
	 * types.
	 */
	public String getModifyTime() {
		switch (type) {
		case TYPE_DISKGROUP:
			return "";
		case TYPE_DIR:
		case TYPE_FILE:
			return asmFile.getModifyTime();
		default:
			return "";
		}
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public ASMDiskGroup getDiskGroup() {
		return diskGroup;
	}

	public void setDiskGroup(ASMDiskGroup diskGroup) {
		this.diskGroup = diskGroup;
	}

	public ASMFile getAsmFile() {
		return asmFile;
	}

	/**
	 * Reads asmFile.getName() before storing anything, so asmFile must be non-null.
	 */
	public void setAsmFile(ASMFile asmFile) {
		this.path = asmFile.getName();
		this.asmFile = asmFile;
	}

}
