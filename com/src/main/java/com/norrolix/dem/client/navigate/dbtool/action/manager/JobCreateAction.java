/*
 * Opens the job dialog in create mode for a new job. doRun climbs to the enclosing JobsNode, then
 * chains three agent-service calls: operators, then steps, then schedules of a fresh empty Job.
 * Each call starts only from the previous one's success callback, and the last one draws the
 * dialog with all three lists. Any failure shows its own error and calls afterDoRun, ending the
 * chain; the success path calls afterDoRun only after the dialog is drawn.
 */
package com.norrolix.dem.client.navigate.dbtool.action.manager;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.manager.JobDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.norrolix.dem.client.navigate.dbtool.node.manager.JobNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.JobsNode;
import com.norrolix.dem.client.service.dbtool.manager.IAgentService;
import com.norrolix.dem.client.service.dbtool.manager.IAgentServiceAsync;
import com.norrolix.manager.model.Job;
import com.norrolix.manager.model.JobSchedule;
import com.norrolix.manager.model.JobStep;
import com.norrolix.manager.model.Operator;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import java.util.List;

public class JobCreateAction extends ToolTreeNodeAction {
	
	/**
	 * Created once per action instance and shared by all three nested calls.
	 */
	private IAgentServiceAsync jobService = (IAgentServiceAsync) GWT.create(IAgentService.class);
	
	public JobCreateAction(CommonTreeNode treeNode) {
		super(treeNode);
	}

	@Override
	protected void doRun(ListGridRecord... records) throws Exception {
		// walk up to the enclosing jobs folder node
		while (!(treeNode instanceof JobsNode)) {
			// Reassigns the treeNode field, so the callbacks and later runs use the folder node.
			// The start node must be a JobsNode or lie below one, else the climb hits a null
			// parent and throws.
			treeNode = treeNode.getParentNode();
		}
		jobService.getOperators(httpSession, null, false, new AsyncCallback<List<Operator>>() {

			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("获取操作员列表失败", caught);
				afterDoRun();
			}

			@Override
			public void onSuccess(final List<Operator> operatorList) {
				final Job job = new Job();
				final JobNode jobNode = new JobNode(treeNode, job);
				// The new node takes the folder node's session, while the service calls use the
				// inherited httpSession field.
				jobNode.setHttpSession(((ToolTreeNode) treeNode).getHttpSession());

				jobService.getJobSteps(httpSession, job, new AsyncCallback<List<JobStep>>() {

					@Override
					public void onFailure(Throwable caught) {
						SimpleMessageDialog.openError("获取作业步骤列表失败", caught);
						afterDoRun();
					}

					@Override
					public void onSuccess(final List<JobStep> stepList) {
						jobService.getJobSchedules(httpSession, job, new AsyncCallback<List<JobSchedule>>() {

							@Override
							public void onFailure(Throwable caught) {
								SimpleMessageDialog.openError("获取作业调度列表失败", caught);
								afterDoRun();
							}

							@Override
							public void onSuccess(List<JobSchedule> scheduleList) {
								// 1 = create mode
								new JobDialog(1, jobNode, operatorList, stepList, scheduleList).draw();
								afterDoRun();
							}
						});
					}
				});
			}
		});
	}

	@Override
	public String getActionName() {
		return "新建作业";
	}
	
	@Override
	protected boolean showMaskWhenDoRun() {
		return true;
	}	

	@Override
	public String getActionImage() {
		return Images.ADD;
	}
}
