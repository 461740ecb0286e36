/*
 * Shows the outcome of the previous deployment run in a one-page wizard and, on finish, swaps in a
 * fresh deployment wizard. The single page is a DeployTaskPage whose executeTasks is empty, so it
 * starts nothing. Its title, status line and task table are filled from the last execution result
 * held in the metadata. The container's button at index 2 is relabelled as a redeploy button.
 * performFinish then builds a new DeployWizard for the same deploy with newly created metadata and
 * adds its layout to the deploy panel.
 */
package com.norrolix.dem.client.panel.dbtool.deploy.wizard;

import com.norrolix.agent.plugin.deploy.model.DeployShowableTask;
import com.norrolix.common.gwt.gui.wizard.CommonWizard;
import com.norrolix.dem.client.model.dbtool.deploy.Deploy;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMetaData;
import com.norrolix.dem.client.model.task.BaseExecutorMessageEvent;
import com.norrolix.dem.client.panel.PanelEngine;
import com.norrolix.dem.client.panel.dbtool.deploy.DeployPanel;
import com.smartgwt.client.util.BooleanCallback;

/**
 * 部署结果导向类,用于对部署种类，部署结果显示
 */
public class DeployResultWizard extends CommonWizard {
	private DeployMetaData metaData;
	private Deploy deploy;
	private DeployPanel deployPanel;

	/**
	 * 构造函数
	 * 
	 * @param deploy
	 *            集群对象
	 * @param deployPanel
	 *            部署面板
	 * @param metaData
	 *            元数据对象
	 */
	public DeployResultWizard(Deploy deploy, DeployPanel deployPanel, DeployMetaData metaData) {
		this.deploy = deploy;
		this.metaData = metaData;
		this.deployPanel = deployPanel;
	}

	@Override
	public void addPages() {
		this.addPage(new DeployTaskPage(metaData) {
			@Override
			protected void updateButtonsAfterCurrentPageShow() {
				// 不需要做任何处理
			}

			/**
			 * 导向页面显示后操作
			 */
			@Override
			public void afterCurrentPageShow() {
				super.afterCurrentPageShow();
				setDescription("");
				setTitle("上一次执行结果");
				// Takes the executor id from the last execution result, so the inherited page
				// refers to that earlier run rather than to a new one.
				executeId = metaData.getLastExecuteResult().getExecutorId();
				getContainer().getButton(2).setTitle("重新部署");
				getContainer().getButton(2).enable();
				stopButton.hide();
				retryButton.hide();
				rollbackButton.hide();
				BaseExecutorMessageEvent selectedExecuteResult = metaData.getLastExecuteResult();
				updateStatusLabel(selectedExecuteResult.getTaskCount(), selectedExecuteResult.getFinishedCount(),
						selectedExecuteResult.getFailedCount(), selectedExecuteResult.getCanceledCount(),
						selectedExecuteResult.getStartTime(), selectedExecuteResult.getEndTime(),
						selectedExecuteResult.getTotalTimeStr(), true);
				refresh();
			}

			/**
			 * 执行任务
			 * 
			 * @param tasks
			 */
			@Override
			protected void executeTasks(DeployShowableTask[] tasks) {
				// 因为是查看上一次执行的结果，所以不需要执行任务
			}

			@Override
			protected void refresh() {
				taskTable.refreshData(1L);
			}
		});
	}

	/**
	 * 所有的都没有问题，可以完成向导
	 */
	@Override
	public boolean canFinish() {
		return true;
	}

	/**
	 * 完成向导后，重新启用一个部署向导，并加入布局
	 */
	@Override
	public void performFinish(BooleanCallback callback) {
		// The callback gets true first. The new wizard then receives metadata rebuilt from the
		// deploy's current type, so nothing from the shown run carries over into it.
		callback.execute(true);
		DeployWizard wizard = new DeployWizard(deploy, deployPanel);
		wizard.setMetaData(DeployMetaData.createDeployMetaData(deploy, deploy.getDeployType()));
		PanelEngine.getPanel(deployPanel.getPanelId()).addMember(wizard.getLayout());
	}
}
