/*
 * Progress page for the undeploy run, reusing DeployTaskPage's table, timer and service fields
 * while locking the buttons. Each refresh asks deployService for the execution message of deployId
 * and executeId, then updates the task table and status label. Once the message reports finished,
 * refresh cancels the timer, clears the deploy's running flag, updates the deploy node and
 * re-enables buttons 2 and 3.
 */
package com.norrolix.dem.client.panel.dbtool.deploy2.undeploy.wizard;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.model.dbtool.deploy.DeployExecutorMessageEvent;
import com.norrolix.dem.client.model.dbtool.deploy2.Deploy;
import com.norrolix.dem.client.panel.dbtool.deploy2.deploy.wizard.DeployTaskPage;
import com.google.gwt.user.client.rpc.AsyncCallback;

public class UndeployTaskPage extends DeployTaskPage {

	protected UndeployTaskPage(Deploy deploy) {
		super(deploy);
	}
	
	@Override
	protected void updateButtonsAfterCurrentPageShow() {
		// Every button except 1 is disabled while the undeploy runs; refresh re-enables 2 and 3
		// after it finishes.
		getContainer().getButton(1).setContents("下一步");
		getContainer().getButton(0).disable();
		getContainer().getButton(2).disable();
		getContainer().getButton(3).disable();
	}
	
	@Override
	public void afterCurrentPageShow() {
		super.afterCurrentPageShow();
		this.setDescription("正在执行卸载任务");
		// Runs after super.afterCurrentPageShow so these disables override whatever the parent
		// set.
		stopButton.disable();
		rollbackButton.disable();
		retryButton.disable();
	}
	
	@Override
	protected void refresh() {
		// Without an execution id there is nothing to query, so no request is sent.
		if(CStringUtil.isEmpty(executeId)) {
			return;
		}
		deployService.getExecuteMessage(deployId, executeId, new AsyncCallback<DeployExecutorMessageEvent>() {
			@Override
			public void onSuccess(DeployExecutorMessageEvent executorMessage) {
				if(executorMessage == null) {
					return;
				}
				taskTable.refreshData(1L);
				updateStatusLabel(executorMessage.getTaskCount(), executorMessage.getFinishedCount(),
						executorMessage.getFailedCount(), executorMessage.getCanceledCount(),
						executorMessage.getStartTime(), executorMessage.getEndTime(),
						executorMessage.getTotalTimeStr(),executorMessage.isFinished());
				if(executorMessage.isFinished()) {
					// Cancelling the timer stops later refreshes once the run is done.
					timer.cancel();
					deploy.setRunning(false);
					refreshDeployNode(null, executorMessage);
					setDescription("卸载完成!");
					getContainer().getButton(0).disable();
					getContainer().getButton(2).enable();
					getContainer().getButton(3).enable();
				}
			}
			@Override
			public void onFailure(Throwable caught) {
				// Failures are only printed; the status label and buttons stay as they were.
				caught.printStackTrace();
			}
		});
	}
	

}
