/*
 * Session event that carries an explain plan as a string together with an info object describing
 * it; both are stored as given and returned unchanged by their getters.
 */
package com.norrolix.dem.client.model.dbtool.manager;

/**
 * 解释计划事件
 */
public class ExplainPlanEvent extends SessionEvent implements IExplainPlanEvent {

	private static final long serialVersionUID = -2102118015902820533L;

	/**
	 * 解释计划动态图
	 */
	private String explainPlan;

	/**
	 * 解释计划动态图相关信息
	 */
	private IExplainPlanInfo explainPlanInfo;

	@Override
	public String getExplainPlan() {
		return explainPlan;
	}

	@Override
	public void setExplainPlan(String explainPlan) {
		this.explainPlan = explainPlan;
	}

	@Override
	public IExplainPlanInfo getExplainPlanInfo() {
		return explainPlanInfo;
	}

	@Override
	public void setExplainPlanInfo(IExplainPlanInfo explainPlanInfo) {
		this.explainPlanInfo = explainPlanInfo;
	}

}
