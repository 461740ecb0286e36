/*
 * Lists agent jobs under one branch. loadChild requests the jobs with a null first argument and a
 * false flag, adds a JobNode per result and ends the load on both outcomes. The export submenu
 * keeps the drop entry, as JobNode does. The fixed context menu combines create, export, filter
 * and job-history actions.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.navigate.dbtool.action.manager.JobCreateAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.JobHistoryAction;
import com.norrolix.dem.client.service.dbtool.manager.IAgentService;
import com.norrolix.dem.client.service.dbtool.manager.IAgentServiceAsync;
import com.norrolix.manager.model.Job;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

public class JobsNode extends FilterableTreeNode {

	final private IAgentServiceAsync jobService = GWT.create(IAgentService.class);

	public JobsNode(CommonTreeNode parentNode, Object nodeObject) {
		super(parentNode, nodeObject);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.norrolix.dem.client.navigate.dbtool.node.manager.ScriptableNode#initExportScriptActions()
	 */
	@Override
	protected void initExportScriptActions() {
		super.initExportScriptActions();
		exportScriptMenuAction.removeAction(exportAlterScriptMenuAction);
		exportScriptMenuAction.removeAction(separatorAction);
		exportScriptMenuAction.removeAction(exportSelectScriptMenuAction);
		exportScriptMenuAction.removeAction(exportInsertScriptMenuAction);
		exportScriptMenuAction.removeAction(exportUpdateScriptMenuAction);
		exportScriptMenuAction.removeAction(exportDeleteScriptMenuAction);
	}

	public String getNodeTitle() {
		return "作业";
	}

	protected boolean showMaskWhenLoad() {
		return true;
	}

	protected void loadChild() {
		// The request does not use the parent node's object, unlike the index and key lists, which
		// read a Table from the parent.
		jobService.getJobs(httpSession, null, false, new AsyncCallback<List<Job>>() {
			public void onSuccess(List<Job> result) {
				// An empty list adds no children but still finishes the load; a null list would
				// throw in this loop before afterLoadChild.
				for (Job job : result) {
					addChild(new JobNode(JobsNode.this, job));
				}
				afterLoadChild();
			}

			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError(getNodeTitle() + "获取失败!", caught);
				afterLoadChild();
			}
		});
	}

	public CommonContextAction[] getSingleActions() {
		// The same history action pair as on a single job, here bound to the list node.
		CommonContextAction[] actions = { new JobCreateAction(this), exportScriptMenuAction, separatorAction, getFilterSettingAction(), getFilterRemoveAction(), separatorAction,
				new JobHistoryAction(this, true), new JobHistoryAction(this, false), separatorAction, refreshAction };
		return actions;
	}
}
