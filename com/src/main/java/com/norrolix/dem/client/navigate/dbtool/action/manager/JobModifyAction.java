/*
 * Opens the job edit dialog for the selected job after loading its data in three chained async
 * calls: the operators, then the job's steps, then its schedules. Each call is made only from the
 * previous call's success callback, so the dialog gets all three lists at once. A failure at any
 * step shows its own error and ends the chain with afterDoRun, and no dialog opens.
 */
package com.norrolix.dem.client.navigate.dbtool.action.manager;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.manager.JobDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.norrolix.dem.client.navigate.dbtool.node.manager.JobNode;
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

public class JobModifyAction extends ToolTreeNodeAction {

	/**
	 * Async proxy shared by all three chained calls.
	 */
	private IAgentServiceAsync jobService = (IAgentServiceAsync) GWT
			.create(IAgentService.class);

	public JobModifyAction(CommonTreeNode treeNode) {
		super(treeNode);
	}

	@Override
	protected void doRun(ListGridRecord... records) throws Exception {
//		1.获取操作员列表
		jobService.getOperators(httpSession, null, false, new AsyncCallback<List<Operator>>() {
			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("获取操作员列表失败",caught);
				afterDoRun();
			}

			@Override
			public void onSuccess(final List<Operator> operatorList) {
//				2.获取job步骤列表
				jobService.getJobSteps(httpSession, (Job)treeNode.getNodeObject(), new AsyncCallback<List<JobStep>>() {

					@Override
					public void onFailure(Throwable caught) {
						SimpleMessageDialog.openError("获取作业步骤列表失败",caught);
						afterDoRun();
					}

					@Override
					public void onSuccess(final List<JobStep> stepList) {
//						3.获取作业调度列表
						jobService.getJobSchedules(httpSession, (Job)treeNode.getNodeObject(), new AsyncCallback<List<JobSchedule>>() {

							@Override
							public void onFailure(Throwable caught) {
								SimpleMessageDialog.openError("获取作业调度列表失败",caught);
								afterDoRun();
							}

							@Override
							public void onSuccess(
									List<JobSchedule> scheduleList) {
								// Reached only after all three calls succeed. operatorList and
								// stepList are final so that this nested callback can capture
								// them. The node must be a JobNode for the cast.
								JobDialog dialog = new JobDialog(2,
										(JobNode) treeNode, operatorList
										, stepList, scheduleList);
								dialog.draw();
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
		return "修改";
	}
	
	@Override
	protected boolean showMaskWhenDoRun(){
		return true;
	}

}
