/*
 * Declares a serializable result holder as paired getters and setters: a generator id, lists of
 * stack items, variables and explain-plan events, one running item, and two independent finish and
 * success flags.
 */
package com.norrolix.dem.client.model.dbtool.manager.debug;

import com.norrolix.dem.client.model.dbtool.manager.IExplainPlanEvent;
import com.norrolix.manager.model.ifs.IRunningItem;
import com.norrolix.manager.model.ifs.IStackItem;
import com.norrolix.manager.model.ifs.IVariable;

import java.io.Serializable;
import java.util.List;

public interface ISqlDebugReturn extends Serializable {

	public String getGeneratorId();

	public void setGeneratorId(String generatorId);

	public List<IStackItem> getStackList();

	public void setStackList(List<IStackItem> stackList);

	public List<IVariable> getVariableList();

	public void setVariableList(List<IVariable> variableList);

	public IRunningItem getRunningItem();

	public void setRunningItem(IRunningItem runningItem);

	/**
	 * @return the finish
	 */
	public boolean isFinish();

	/**
	 * @param finish
	 *            the finish to set
	 */
	public void setFinish(boolean finish);

	public List<IExplainPlanEvent> getExplainPlanList();

	public void setExplainPlanList(List<IExplainPlanEvent> explainPlanList);

	/**
	 * Separate from isFinish, so a result can be finished but unsuccessful; SqlDebugReturn starts
	 * both flags as false.
	 */
	public boolean isSuccess();

	public void setSuccess(boolean success);
}
