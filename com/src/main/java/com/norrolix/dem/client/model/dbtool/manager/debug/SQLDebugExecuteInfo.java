package com.norrolix.dem.client.model.dbtool.manager.debug;

import com.norrolix.manager.model.BreakPoint;
import com.norrolix.manager.model.DebugExplain;

import java.io.Serializable;
import java.util.List;

/**
 * @ClassName SQLDebugExecuteInfo
 */
public class SQLDebugExecuteInfo implements Serializable{

	/**
	 * Changing this value stops instances serialized under the current value from deserializing.
	 */
	private static final long serialVersionUID = 1956033780176888532L;
	/**
	 * All three fields stay null until set. The setters store the caller's list by reference, so
	 * later changes to that list show here. BreakPoint and DebugExplain elements must be
	 * serializable.
	 */
	private List<BreakPoint> breakPointList;
    private String sqlDebugGeneratorId;
    private List<DebugExplain> explainPlanList;
	/**
	 * @return the breakPointList
	 */
	public List<BreakPoint> getBreakPointList() {
		return breakPointList;
	}
	/**
	 * @param breakPointList the breakPointList to set
	 */
	public void setBreakPointList(List<BreakPoint> breakPointList) {
		this.breakPointList = breakPointList;
	}
	/**
	 * @return the sqlDebugGeneratorId
	 */
	public String getSqlDebugGeneratorId() {
		return sqlDebugGeneratorId;
	}
	/**
	 * @param sqlDebugGeneratorId the sqlDebugGeneratorId to set
	 */
	public void setSqlDebugGeneratorId(String sqlDebugGeneratorId) {
		this.sqlDebugGeneratorId = sqlDebugGeneratorId;
	}
	/**
	 * @return the explainPlanList
	 */
	public List<DebugExplain> getExplainPlanList() {
		return explainPlanList;
	}
	/**
	 * @param explainPlanList the explainPlanList to set
	 */
	public void setExplainPlanList(List<DebugExplain> explainPlanList) {
		this.explainPlanList = explainPlanList;
	}
}
