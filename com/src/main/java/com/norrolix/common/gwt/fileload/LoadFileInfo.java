package com.norrolix.common.gwt.fileload;

import java.io.Serializable;

/**
 * 服务端生成的待下载文件: 所在目录(相对于下载根目录)和文件名
 */
public class LoadFileInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 文本文件 */
	public static final int FILE_TYPE_TEXT = 0;
	/** 图片文件 */
	public static final int FILE_TYPE_IMAGE = 1;

	/** [文件名] */
	private String fileName;
	/** [文件所在目录] */
	private String fileParentPath;
	/** [文件类型] */
	private int fileType = FILE_TYPE_TEXT;

	public LoadFileInfo() {
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileParentPath() {
		return fileParentPath;
	}

	public void setFileParentPath(String fileParentPath) {
		this.fileParentPath = fileParentPath;
	}

	public int getFileType() {
		return fileType;
	}

	public void setFileType(int fileType) {
		this.fileType = fileType;
	}
}
