/*
 * Read-only page that shows the last recorded execution instead of running anything. On show it
 * relabels the wizard button at index 2 for another run, hides stop and retry, and fills the
 * status label from the executor result stored in the metadata. Both task hooks below are empty
 * overrides, so showing this page starts no work and changes no buttons beyond those set here.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.estimate;

import com.norrolix.common.cutil.CDateUtil;
import com.norrolix.common.task.TaskExecutorResult;

public class BaseEstimateResultPage extends BaseEstimateExecuteSimplePage
{
	public BaseEstimateResultPage()
	{
		setName("Result");
		setDescription("");
		setTitle("上一次执行结果");
	}

	@Override
	public void afterCurrentPageShow()
	{
		super.afterCurrentPageShow();

		setDescription("");
		setTitle("上一次执行结果");

		getContainer().getButton(2).setTitle("再次执行评估");
		getContainer().getButton(2).enable();

		stopButton.hide();
		retryButton.hide();

		TaskExecutorResult taskExeuctorResult = getMetaData().getLastExecutorResult();
		try
		{
			// An execute id that is null or not a whole number falls back to -1.
			executeId = Long.parseLong(taskExeuctorResult.getExecuteId());
		}
		catch (Exception e)
		{
			executeId = -1L;
		}
		updateStatusLabel(taskExeuctorResult.getTaskCount(), taskExeuctorResult.getFinishedCount(),
				taskExeuctorResult.getFailedCount(), taskExeuctorResult.getCanceledCount(),
				taskExeuctorResult.getStartTime(), taskExeuctorResult.getEndTime(),
				CDateUtil.getTimeStr(taskExeuctorResult.getTotalTime()), true);
		refreshContentLayout(true);
	}

	@Override
	protected void updateButtonsAfterCurrentPageShow()
	{

	}

	@Override
	protected void executeTasks()
	{

	}

}
