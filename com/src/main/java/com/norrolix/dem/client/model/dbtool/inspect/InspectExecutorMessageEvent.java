/*
 * Executor message event for an inspection. It routes to a per-inspection domain, flags whether
 * execution has started, and derives report file names from one base name.
 */
package com.norrolix.dem.client.model.dbtool.inspect;

import com.norrolix.dem.client.model.task.BaseExecutorMessageEvent;

import de.novanic.eventservice.client.event.domain.Domain;
import de.novanic.eventservice.client.event.domain.DomainFactory;

public class InspectExecutorMessageEvent extends BaseExecutorMessageEvent {

	private static final long serialVersionUID = -5472798283409528924L;

	private static final String INSPECT_EXECUTOR_MESSAGE_DOMAIN = "inspect_executor_message_domain";

	/** 是否开始执行 */
	private boolean start = false;
	/** 报告文件名 */
	private String reportFileName;

	public static Domain getDomain(long inspectId) {
		// Converts the id to text, so both overloads map the same inspection to the same domain;
		// for example, 42 gives inspect_executor_message_domain_42.
		return getDomain(String.valueOf(inspectId));
	}

	public static Domain getDomain(String inspectId) {
		return DomainFactory.getDomain(INSPECT_EXECUTOR_MESSAGE_DOMAIN + "_" + inspectId);
	}

	public boolean isStart() {
		return start;
	}

	public void setStart(boolean start) {
		this.start = start;
	}

	public String getReportFileName() {
		return reportFileName;
	}

	public void setReportFileName(String reportFileName) {
		this.reportFileName = reportFileName;
	}

	public String getBriefReportFileName() {
		// The suffix is appended with no separator: base "r_" gives "r_brief.html", and a null
		// base gives "nullbrief.html".
		return reportFileName + "brief" + ".html";
	}

	public String getDetailDbReportFileName() {
		return reportFileName + "detail_db" + ".html";
	}

	public String getDetailTaskReportFileName() {
		return reportFileName + "detail_task" + ".html";
	}

	public String getDminiReportFileName() {
		return reportFileName + "dmini" + ".html";
	}
}
