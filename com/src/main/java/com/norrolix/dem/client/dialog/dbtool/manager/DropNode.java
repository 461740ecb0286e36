/*
 * Records the progress of dropping one tree node in a batch delete dialog: the node, a status
 * code, an error detail and the caught throwable. The status is one of the four constants, and
 * getStatusDesc turns it into the Chinese text shown to the user.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.common.gwt.gui.CommonTreeNode;

/**
 * 在库表、域等.节点的删除对话框中，用于记录单个节点的删除情况（执行状态）
 */
class DropNode {

	public static final int STATUS_WAIT = 0; //等待
	public static final int STATUS_EXECUTING = 1; //删除中
	public static final int STATUS_FINISH = 2; //成功
	public static final int STATUS_ERROR = 3; //失败

	/**
	 * Starts at 0, which is STATUS_WAIT.
	 */
	private int status = 0;
	/**
	 * Starts empty rather than null, so it can be displayed before any error is set.
	 */
	private String detail = ""; //错误信息
	private CommonTreeNode node;
	private Throwable throwable;

	public DropNode(CommonTreeNode node) {
		this.node = node;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getStatusDesc() {
		String desc = "";
		// Any code other than the four constants leaves the description as an empty string.
		switch (status) {
		case STATUS_WAIT:
			desc = "等待...";
			break;
		case STATUS_EXECUTING:
			desc = "删除...";
			break;
		case STATUS_FINISH:
			desc = "成功";
			break;
		case STATUS_ERROR:
			desc = "失败";
			break;
		}
		return desc;
	}

	public CommonTreeNode getNode() {
		return node;
	}

	public void setNode(CommonTreeNode node) {
		this.node = node;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public Throwable getThrowable() {
		return throwable;
	}

	public void setThrowable(Throwable throwable) {
		this.throwable = throwable;
	}
}
