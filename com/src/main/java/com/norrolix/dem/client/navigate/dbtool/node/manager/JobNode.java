/*
 * Represents one agent job as a leaf node. property chains three asynchronous calls: job steps,
 * then schedules, then the latest history entry. Each call starts only from the previous success
 * callback, so the property dialog opens only after all three return. A failure at any stage shows
 * an error naming that stage and ends the chain. The context menu is fixed and does not vary by
 * user type.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.manager.JobPropertyDialog;
import com.norrolix.dem.client.navigate.dbtool.action.manager.JobCreateAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.JobHistoryAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.JobModifyAction;
import com.norrolix.dem.client.service.dbtool.manager.IAgentService;
import com.norrolix.dem.client.service.dbtool.manager.IAgentServiceAsync;
import com.norrolix.manager.model.Job;
import com.norrolix.manager.model.JobHistory;
import com.norrolix.manager.model.JobSchedule;
import com.norrolix.manager.model.JobStep;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

public class JobNode extends ScriptableNode {

	/**
	 * One proxy serves all three nested requests in property.
	 */
	private IAgentServiceAsync jobService = GWT.create(IAgentService.class);

	public JobNode(CommonTreeNode parentNode, Object nodeObject) {
		super(parentNode, nodeObject);
	}

	public String getNodeImage() {
		return Images.AGENT_JOB;
	}

	/* (non-Javadoc)
	 * @see com.norrolix.common.gwt.gui.CommonTreeNode#property()
	 */
	@Override
	public void property() {
		jobService.getJobSteps(httpSession, (Job) nodeObject, new AsyncCallback<List<JobStep>>() {
			@Override
			public void onSuccess(final List<JobStep> jobSteps) {
				// jobSteps is final so the deeper callbacks can pass it to the dialog once the
				// later requests finish; jobSchedules is captured the same way.
				jobService.getJobSchedules(httpSession, (Job) nodeObject, new AsyncCallback<List<JobSchedule>>() {
					@Override
					public void onSuccess(final List<JobSchedule> jobSchedules) {
						jobService.getJobHistory(httpSession, (Job) nodeObject, 1L, 1L, new AsyncCallback<List<JobHistory>>() {
							@Override
							public void onSuccess(List<JobHistory> jobHistory) {
								// A null or empty history list gives the dialog null as the last
								// run; otherwise only the first element is used.
								new JobPropertyDialog(httpSession, JobNode.this, jobHistory == null || jobHistory.size() <= 0 ? null : jobHistory.get(0), jobSteps, jobSchedules)
										.draw();
							}

							@Override
							public void onFailure(Throwable caught) {
								SimpleMessageDialog.openError("获取作业上次执行信息失败!", caught);
							}
						});
					}

					@Override
					public void onFailure(Throwable caught) {
						SimpleMessageDialog.openError("获取作业调度信息失败!", caught);
					}
				});
			}

			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("获取作业步骤信息失败!", caught);
			}
		});
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.norrolix.dem.client.navigate.dbtool.node.manager.ScriptableNode#initExportScriptActions()
	 */
	@Override
	protected void initExportScriptActions() {
		super.initExportScriptActions();
		// Unlike the index and key nodes, the drop script entry is kept for every job; only alter,
		// the separator and the select, insert, update and delete entries are removed.
		exportScriptMenuAction.removeAction(exportAlterScriptMenuAction);
		exportScriptMenuAction.removeAction(separatorAction);
		exportScriptMenuAction.removeAction(exportSelectScriptMenuAction);
		exportScriptMenuAction.removeAction(exportInsertScriptMenuAction);
		exportScriptMenuAction.removeAction(exportUpdateScriptMenuAction);
		exportScriptMenuAction.removeAction(exportDeleteScriptMenuAction);
	}

	public boolean hasChild() {
		// Always a leaf, so this class does not override loadChild.
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.norrolix.common.gwt.gui.CommonTreeNode#getSingleActions()
	 */
	public CommonContextAction[] getSingleActions() {
		// The two JobHistoryAction instances differ only by their boolean flag, and new instances
		// are built on each call.
		CommonContextAction[] actions = { new JobCreateAction(this), new JobModifyAction(this), exportScriptMenuAction, separatorAction, new JobHistoryAction(this, true),
				new JobHistoryAction(this, false), separatorAction, dropAction, separatorAction, refreshAction, propertyAction };
		return actions;
	}

}
