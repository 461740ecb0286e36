/*
 * Pairs a message text with an integer flag, beside the inherited return code. Neither value is
 * checked here.
 */
package com.norrolix.cssm;

public class CssMonMsg extends ReturnData{
	private String msg;
	private int msgFlag;

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public int getMsgFlag() {
		return msgFlag;
	}

	public void setMsgFlag(int msgFlag) {
		this.msgFlag = msgFlag;
	}

}
