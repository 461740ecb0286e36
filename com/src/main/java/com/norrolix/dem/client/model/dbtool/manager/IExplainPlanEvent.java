/*
 * Session event carrying an execution plan twice: as plain text and as an IExplainPlanInfo node
 * tree.
 */
package com.norrolix.dem.client.model.dbtool.manager;

/**
 * 执行执行计划
 */
public interface IExplainPlanEvent extends ISessionEvent{

	String getExplainPlan();

	void setExplainPlan(String explainPlan);

	IExplainPlanInfo getExplainPlanInfo();

	void setExplainPlanInfo(IExplainPlanInfo explainPlanInfo);

}
