/*
 * Shows the summary of the previous run by reusing the execute page, with executeTasks and the
 * button update left empty so that showing the page starts nothing. It fills the status line from
 * the stored last result and relabels the wizard's third button for another run.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.compare;

import com.norrolix.common.cutil.CDateUtil;
import com.norrolix.common.task.TaskExecutorResult;

public class BaseCompareResultPage extends BaseCompareExecuteSimplePage {

	public BaseCompareResultPage() {
		setName("Result");
		setDescription("");
		setTitle("上一次执行结果");
	}

	@Override
	public void afterCurrentPageShow() {
		super.afterCurrentPageShow();
		setDescription("");
		setTitle("上一次执行结果");
		// Index 2 is the third wizard button; it is relabelled and enabled, while stop and retry
		// are hidden.
		getContainer().getButton(2).setTitle("再次执行对比");
		getContainer().getButton(2).enable();
		stopButton.hide();
		retryButton.hide();
		TaskExecutorResult lastResult = getMetaData().getLastExecutorResult();
		// Any parse failure, such as an id that is not numeric or is null, sets executeId to -1.
		try {
			executeId = Long.parseLong(lastResult.getExecuteId());
		} catch (Exception e) {
			executeId = -1L;
		}
		updateStatusLabel(lastResult.getTaskCount(), lastResult.getFinishedCount(), lastResult.getFailedCount(), lastResult.getCanceledCount(), lastResult.getStartTime(),
				lastResult.getEndTime(), CDateUtil.getTimeStr(lastResult.getTotalTime()), true);
		refreshContentLayout(true);
	}

	@Override
	protected void updateButtonsAfterCurrentPageShow() {

	}

	@Override
	protected void executeTasks() {

	}

}
