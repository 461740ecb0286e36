package com.norrolix.common.gwt.gui.model;

import java.io.Serializable;

/**
 * 文件上传的进度状态
 */
public class UploadProgress implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 未开始 */
	public static final int STATUS_NONE = 0;
	/** 上传中 */
	public static final int STATUS_UPLOADING = 1;
	/** 上传成功 */
	public static final int STATUS_SUCCESS = 2;
	/** 上传出错 */
	public static final int STATUS_ERROR = 3;

	/** [上传的文件名] */
	private String name;
	/** [状态] */
	private int status = STATUS_NONE;

	public UploadProgress() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
