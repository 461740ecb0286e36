/*
 * Runs a table comparison as up to two subtasks made by the transformer: a definition compare
 * (type 221) when COMPARE_DEFINE is set, then a data compare (type 200) when COMPARE_DATA is set
 * and either row counts or data detail are requested. A failure in either subtask is held until
 * both have had their turn, and the definition error is rethrown first. The result is 1 when
 * either subtask reports differing rows, otherwise 3, and the summary count is updated once in
 * finally. cancel, progress, result text and the storage task all read from the two subtasks.
 */
package com.norrolix.dts.plugin.support.task.compare;

import com.norrolix.common.i18n.Messages;
import com.norrolix.common.task.TaskStatus;
import com.norrolix.dts.core.log.TaskLogMsgFormater;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.StorageTask;
import com.norrolix.dts.core.model.TransformStrategy;
import com.norrolix.dts.core.model.compare.CompareItem;
import com.norrolix.dts.core.transformer.IPluginer;

/**
 * 用于表比较, 里面包含两个子任务, 表定义比较和数据比较
 */
public class BaseCompareTableTask extends BaseCompareTask {

	public BaseCompareTableTask(IPluginer pluginer, BaseItem item) {
		super(pluginer, item);
	}

	@Override
	public int getTaskType() {
		return 217;
	}

	BaseCompareTableDefineTask compareDefineTask;
	BaseCompareDataTask compareDataTask;

	/**
	 * Each count stays at -2 when its subtask is not run or fails before reporting, and
	 * buildStorageTask stores it as it is.
	 */
	private long compareDefineDiffRowCount = -2;
	private long compareDataDiffRowCount = -2;

	@Override
	protected void doRun() throws Throwable {
		try {
			// A missing side sets result 2 or 0 without running either subtask; the finally block
			// still updates the summary.
			if (item.getSourceObject() == null) {
				setResult(2);
				return;
			}
			if (item.getDestObject() == null) {
				setResult(0);
				return;
			}
			Throwable defineThrowable = null;
			Throwable dataThrowable = null;
			if (item.getTransformStrategies().contains(
					TransformStrategy.COMPARE_DEFINE)) {
				try {
					// 比较定义
					compareDefineTask = (BaseCompareTableDefineTask) transformer
							.createTask(item, 221);
					transformer.getLogWriter().logInfo(
							TaskLogMsgFormater.buildTaskStarted(compareDefineTask));
					compareDefineTask.run();
					compareDefineDiffRowCount = compareDefineTask.getDiffRowCount();
				} catch (Throwable e) {

					defineThrowable = e;
					transformer.getLogWriter().logInfo(TaskLogMsgFormater.buildTaskFailed(compareDefineTask));
				} finally {
					// The subtask is marked FINISHED and logged as ended whether it succeeded or
					// failed.
					compareDefineTask.setTaskStatus(TaskStatus.FINISHED);
					transformer.getLogWriter().logInfo(TaskLogMsgFormater.buildTaskEnded(compareDefineTask));
				}
			}
			// A cancel during the definition compare skips the data compare and the final result.
			if (getTaskStatus() == TaskStatus.CANCELED) {
				return;
			}

			// 当只配置比较数据但不比较行数也不比较值的情况下 这里不做比较
			if (item.getTransformStrategies().contains(
					TransformStrategy.COMPARE_DATA)
					&& (((CompareItem) item).getDataConfig().isCompareRowCount() 
							|| ((CompareItem) item).getDataConfig().isCompareDataDetail())) {
				try {
					compareDataTask = (BaseCompareDataTask) transformer
							.createTask(item, 200);
					transformer.getLogWriter().logInfo(
							TaskLogMsgFormater.buildTaskStarted(compareDataTask));
					compareDataTask.run();
					compareDataDiffRowCount = compareDataTask.getDiffRowCount();
				} catch (Throwable e) {
					dataThrowable = e;
					transformer.getLogWriter().logInfo(TaskLogMsgFormater.buildTaskFailed(compareDataTask));
				} finally {
					compareDataTask.setTaskStatus(TaskStatus.FINISHED);
					transformer.getLogWriter().logInfo(TaskLogMsgFormater.buildTaskEnded(compareDataTask));
				}
			}
			// When both subtasks fail, only the definition error is thrown and the data error is
			// dropped.
			if (defineThrowable != null) {
				throw defineThrowable;
			}
			if (dataThrowable != null) {
				throw dataThrowable;
			}
			// getDiffRowCount returns only 0 or 1 here, so any difference in either subtask gives
			// result 1.
			setResult(getDiffRowCount() > 0 ? 1
					: 3);
		} finally {
			transformer
					.updateSummaryCount(item.getItemType(), getResult(), 1L);
		}
	}

	@Override
	public void cancel(String cause) {
		// Subtasks that have not been created yet are null and skipped; the running ones are
		// cancelled before this task.
		if (compareDefineTask != null) {
			compareDefineTask.cancel(cause);
		}
		if (compareDataTask != null) {
			compareDataTask.cancel(cause);
		}
		super.cancel(cause);
	}

	/**
	 * Until the data subtask exists, a fixed message about the definition compare is returned;
	 * after that, progress comes from the data subtask.
	 */
	public String getProgress() {
		if (compareDataTask == null) {
			return "正在对比表定义...";
		}
		return compareDataTask.getProgress();
	}

	@Override
	public String getResultDesc() {
		return super.getResultDesc();
	}

	@Override
	protected String doGetResultDesc() {
		// Each part is added only if its subtask was created; with both the text is the definition
		// message, ";", then the data message.
		StringBuffer result = new StringBuffer();
		if (compareDefineTask != null) {
			result.append(
					Messages.getMessage(
							"dts.compare.task.compareTableTask.result",
							compareDefineTask.doGetResultDesc()))
					.append(";");
		}
		if (compareDataTask != null) {
			result.append(Messages.getMessage(
					"dts.compare.task.compareTableTask.result.data",
					compareDataTask.doGetResultDesc()));
		}
		return result.toString();
	}

	@Override
	public long getDiffRowCount() {
		// Collapses both counts to a flag: definition 0 and data 37 gives 1, and 0 and 0 gives 0.
		if (compareDefineTask != null && compareDefineTask.getDiffRowCount() >0)
		{
			return 1;
		}
		if (compareDataTask != null && compareDataTask.getDiffRowCount() >0)
		{
			return 1;
		}
		
		return 0;
	}
	/**
	 * Returns empty text when the definition subtask was never created.
	 */
	public String getCompareDefineResultDesc() {
		if (compareDefineTask != null) {
			return compareDefineTask.getResultDesc();
		}
		return "";
	}

	public String getCompareDataResultDesc() {
		if (compareDataTask != null) {
			return compareDataTask.getResultDesc();
		}
		return "";
	}

	public long getCompareDataDiffRowCount() {
		return compareDataDiffRowCount;
	}

	public long getCompareDefineDiffRowCount() {
		return compareDefineDiffRowCount;
	}

	public void setCompareDataDiffRowCount(long compareDataDiffRowCount) {
		this.compareDataDiffRowCount = compareDataDiffRowCount;
	}

	public void setCompareDefineDiffRowCount(long compareDefineDiffRowCount) {
		this.compareDefineDiffRowCount = compareDefineDiffRowCount;
	}

	@Override
	protected void buildStorageTask(StorageTask storageTask) {
		super.buildStorageTask(storageTask);
		// Raw subtask counts are stored, not the 0 or 1 flag, so -2 reaches storage for a subtask
		// that did not report.
		storageTask.setDefineDiffRowCount(compareDefineDiffRowCount);
		storageTask.setDataDiffRowCount(compareDataDiffRowCount);
	}
}
