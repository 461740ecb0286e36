package com.norrolix.console.dwmon;

/**
 *描述当前dmdswatch监视器状态的日志信息的实体对象
 * 
 *
 */
public class DwMonMsg extends ReturnData{
	/**
	 * 当前dmdswatch监视器状态的日志信息
	 */
	private String msg;
	/**
	 * 标记当前dmdswatch监视器日志信息变化（0表示未变化，1表示已变化）
	 */
	private int msgFlag;

	/**
	 *  返回当前dmdswatch监视器状态的日志信息
	 * @return 当前dmdswatch监视器状态的日志信息
	 */
	public String getMsg() {
		return msg;
	}

	/**
	 * 设置当前dmdswatch监视器状态的日志信息
	 * @param msg 当前dmdswatch监视器状态的日志信息
	 */
	public void setMsg(String msg) {
		this.msg = msg;
	}

	/**
	 * 获取标记当前dmdswatch监视器日志信息变化
	 * @return 标记当前dmdswatch监视器日志信息
	 */
	public int getMsgFlag() {
		// Per the field note, 0 means the log message is unchanged and 1 means it changed; any
		// other int is still accepted.
		return msgFlag;
	}

	/**
	 * 设置标记当前dmdswatch监视器日志信息
	 * @param msgFlag 标记当前dmdswatch监视器日志信息变化
	 */
	public void setMsgFlag(int msgFlag) {
		this.msgFlag = msgFlag;
	}
}
