/*
 * Serializable record of one test script's result, queued by the log processor and written as a
 * SMOKE_LOG row; its subclass adds a core value.
 */
package com.norrolix.agent.plugin.smoke.online;

import com.norrolix.agent.plugin.smoke.enums.ExecResult;
import com.norrolix.agent.plugin.smoke.enums.FailReason;

import java.io.Serializable;
import java.util.Date;

public class SmokeLog implements Serializable{

	private static final long serialVersionUID = 1l;
	
	public String runid; //runid
	public String server; //数据库服务
	public String testCase; //脚本文件名
	public Date gmtTime; //GMT日期
	public String message; //异常信息
	public ExecResult status; //执行结果状态码
	public FailReason causeFlag; //错误类型
	public long runTime; //运行时间
}
