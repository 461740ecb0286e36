/*
 * Tracks the deletion progress of one AsmObj: a status code from the four constants, starting at
 * wait, plus a detail string that starts empty and a throwable that stays null until set;
 * getStatusDesc turns the code into a display label.
 */
package com.norrolix.dem.client.dialog.dma;

import com.norrolix.dem.client.model.dma.AsmObj;

class DropAsmObjNode {
	
	public static final int STATUS_WAIT = 0;
	public static final int STATUS_EXECUTING = 1;
	public static final int STATUS_FINISH = 2;
	public static final int STATUS_ERROR = 3;
	
	private int status;
	
	private String detail;
	private AsmObj node;
	private Throwable throwable;
	
	public DropAsmObjNode(AsmObj node){
		this.status = STATUS_WAIT;
		this.detail = "";
		this.node = node;
	}
	
	public int getStatus() {
		return status;
	}
	
	public void setStatus(int status) {
		this.status = status;
	}
	
	public String getStatusDesc(){
		// Starting from an empty string means any status outside 0 to 3 gets an empty label, since
		// no case matches.
		String desc = "";
		switch (status) {
		case STATUS_WAIT:
			desc = "等待...";
			break;
		case STATUS_EXECUTING:
			desc = "正在删除...";
			break;
		case STATUS_FINISH:
			desc = "成功";
			break;
		case STATUS_ERROR:
			desc = "删除失败";
			break;
		}
		return desc;
	}
	
	public AsmObj getNode() {
		return node;
	}
	
	public void setNode(AsmObj node) {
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
