/*
 * Implements ISqlDebugReturn as a plain mutable bean: each setter stores its argument in a field
 * and the matching getter returns that same reference, with no copying, validation or null checks.
 * Lists passed in stay shared with the caller, so later edits to them show through this object.
 */
package com.norrolix.dem.client.model.dbtool.manager.debug;

import com.norrolix.dem.client.model.dbtool.manager.IExplainPlanEvent;
import com.norrolix.manager.model.ifs.IRunningItem;
import com.norrolix.manager.model.ifs.IStackItem;
import com.norrolix.manager.model.ifs.IVariable;

import java.util.List;

/**
 * @ClassName SqlDebugReturn
 */
public class SqlDebugReturn implements ISqlDebugReturn {
	/**
	 * Fixed so serialized instances keep the same stream identity; change it only when older
	 * serialized forms are allowed to stop loading.
	 */
	private static final long serialVersionUID = 7110544045483957058L;

	// 查询生成id
	private String generatorId;

	/**
	 * Both flags default to false, so a new instance reads as unfinished and unsuccessful until
	 * set.
	 */
	private boolean finish;

	private boolean success;

	// 点单步时返回
	private IRunningItem runningItem;

	// 所有stack
	private List<IStackItem> stackList;

	// 所有变量
	private List<IVariable> variableList;

	/**
	 * Like the other lists, null until its setter runs; the getters return null rather than an
	 * empty list.
	 */
	private List<IExplainPlanEvent> explainPlanList;

	@Override
	public String getGeneratorId() {
		return generatorId;
	}

	@Override
	public void setGeneratorId(String generatorId) {
		this.generatorId = generatorId;
	}

	@Override
	public List<IStackItem> getStackList() {
		return stackList;
	}

	@Override
	public void setStackList(List<IStackItem> stackList) {
		this.stackList = stackList;
	}

	@Override
	public List<IVariable> getVariableList() {
		return variableList;
	}

	@Override
	public void setVariableList(List<IVariable> variableList) {
		this.variableList = variableList;
	}

	@Override
	public IRunningItem getRunningItem() {
		return runningItem;
	}

	@Override
	public void setRunningItem(IRunningItem runningItem) {
		this.runningItem = runningItem;
	}

	/**
	 * @return the finish
	 */
	@Override
	public boolean isFinish() {
		return finish;
	}

	/**
	 * @param finish
	 *            the finish to set
	 */
	@Override
	public void setFinish(boolean finish) {
		this.finish = finish;
	}

	@Override
	public List<IExplainPlanEvent> getExplainPlanList() {
		return explainPlanList;
	}

	@Override
	public void setExplainPlanList(List<IExplainPlanEvent> explainPlanList) {
		this.explainPlanList = explainPlanList;
	}

	@Override
	public boolean isSuccess() {
		return success;
	}

	@Override
	public void setSuccess(boolean success) {
		this.success = success;
	}
}
