/*
 * Runs a plugin's tasks on the shared task executor, optionally fed by an analyze task that
 * streams batches of tasks into a bounded queue for the dispatcher to drain. doExecute submits the
 * analyze task to a two-thread dispatcher pool. dispatchTasks then takes each batch, counts and
 * prepares it, and runs the tasks whose dependencies are finished; async tasks go through the task
 * runner and the rest are carried forward until an empty batch ends the stream. The end, cancel
 * and fail callbacks log each task, write it through the plugin's task writer, and release the
 * pending-async count that throttles dispatching. The redo paths rebuild canceled or failed tasks
 * from stored summaries and fail-task files.
 */
package com.norrolix.dts.core.transformer;

import com.norrolix.common.i18n.Messages;
import com.norrolix.common.log.Log;
import com.norrolix.common.log.LogFactory;
import com.norrolix.common.persistence.session.Session;
import com.norrolix.common.task.ITask;
import com.norrolix.common.task.ITaskExecutorListener;
import com.norrolix.common.task.Task;
import com.norrolix.common.task.TaskEvent;
import com.norrolix.common.task.TaskExecutor;
import com.norrolix.common.task.TaskStatus;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dts.core.Constant;
import com.norrolix.dts.core.log.TaskLogMsgFormater;
import com.norrolix.dts.core.log.task.FailTaskReader;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.BaseLogData;
import com.norrolix.dts.core.model.BaseSummary;
import com.norrolix.dts.core.model.DtsTaskExecutorResult;
import com.norrolix.dts.core.model.ItemStorageTask;
import com.norrolix.dts.core.model.PluginType;
import com.norrolix.dts.core.model.StorageTask;
import com.norrolix.dts.core.model.TaskDirectory;
import com.norrolix.dts.core.report.ReportGenerator;
import com.norrolix.dts.core.service.TransformServiceException;
import com.norrolix.dts.core.session.DTSSession;
import com.norrolix.dts.core.transformer.estimate.EstimaterMetaData;
import com.norrolix.dts.plugin.support.task.BaseAnalyzeTask;
import com.norrolix.dts.plugin.support.task.BaseAnalyzeTransformTask;
import com.norrolix.dts.plugin.support.task.BaseCopyDataTask;
import com.norrolix.dts.plugin.support.task.BaseTask;
import com.norrolix.dts.plugin.support.task.TaskContainer;
import com.norrolix.dts.plugin.support.task.TaskGroup;
import com.norrolix.dts.plugin.support.task.compare.BaseAnalyzeCompareTask;
import com.norrolix.dts.plugin.support.task.compare.BaseCompareTask;
import com.norrolix.dts.plugin.support.task.estimate.BaseAnalyzeEstimateTask;
import com.norrolix.dts.plugin.support.task.estimate.BaseEstimateTask;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Function;

public class BaseExecutor extends TaskExecutor {
	protected static final Log log = LogFactory.getLog(BaseExecutor.class);
	
	/**
	 * Source of metadata, writers, the task runner and new tasks; run and redo set it before
	 * anything else reads it.
	 */
	protected IPluginer pluginer;
	/**
	 * When set, counting is cumulative (resetCount), the dispatch count is the size of the given
	 * list, and writeTask also updates redo records.
	 */
	protected boolean retry = false;
	/**
	 * Bounded queue of task batches filled through addTask and drained by dispatchTasks, where an
	 * empty list marks the end of the stream; it is volatile because it is created and cleared
	 * from different threads.
	 */
	protected volatile BlockingQueue<List<ITask>> taskBuf;
	/**
	 * Queue capacity; once this many batches are waiting, addTask blocks until the dispatcher
	 * takes one.
	 */
	protected int bufSize = Constant.TASK_BUF_SIZE;	
	protected Lock createTaskBufferLock = new ReentrantLock();
	protected Lock addTaskBufferLock = new ReentrantLock();
	
	protected volatile long taskHaveAnalyed;
	
	protected BaseAnalyzeTask analyzeTask;
	private Future<?> analyzeTaskFuture;

	/**
	 * Raised by addAsynTask for each async task dispatched and lowered by releaseAsynTask when one
	 * ends, is canceled or fails; tryGetNextTask waits on it.
	 */
	public volatile int pendingAsynTaskCount;//需要异步执行的任务数
	protected Lock pendingAsynTaskCountLock = new ReentrantLock();
	/**
	 * Signalled on every release so a dispatcher blocked in tryGetNextTask rechecks the count.
	 */
	protected Condition startNextCondition = pendingAsynTaskCountLock.newCondition();

	
	@Override
	public void shutdown() {		
		// The buffer is dropped first, so batches still queued are discarded before the base
		// executor shuts down.
		clearTaskBuffer();
		ITask task = pluginer.getMetaData().getTask();
		if(task != null)
			task.reset();
		super.shutdown();
	}
	
	public void cancel(List<ITask> tasks, String msg) {
		super.cancel(tasks, msg);
		// A null list means cancel everything; the analyze task is also stopped when it is named,
		// and the dispatcher pool is shut down so no further batches are produced.
		if(tasks == null || (analyzeTask != null && tasks.contains(analyzeTask))) {
			if(analyzeTask != null)
				analyzeTask.cancel(msg);
			if(taskDispatcher != null) {
				canceled = true;
				taskDispatcher.shutdown();
			}
		}
	}
	
	public void run(IPluginer pluginer) {
		run(pluginer, true, false);		
	}
		
	public void run(IPluginer pluginer, boolean async, boolean runtime) {
		// The plugin must be set before execute, because every hook below reads it; retry is
		// cleared so counters reset as for a fresh run.
		this.pluginer = pluginer;
		retry = false;
		try {
			execute(null, async);
		} catch (Exception e) {
			// Failures are written to the plugin's log writer instead of being thrown to the
			// caller.
			logError(e.getMessage(), e);
		}
	}
	
	public void retryExecute(List<ITask> tasks, int retryfailedCount, int retryCanceledCount, boolean fromFile) throws Throwable {
		//复位到全部任务开始前的状态
		failedCount -= retryfailedCount;
		canceledCount -= retryCanceledCount;
		
		// Tasks rebuilt from files get an executor listener so their events reach this executor.
		if(fromFile) {
			for(ITask task : tasks) {
				task.addTaskListener(new TaskExecutor.TaskListener(this));				
			}			
		}
		super.retryExecute(tasks);
	}
	
	
	public void retryExecute(List<ITask> tasks, boolean async) throws Exception {
		retry = true;
		super.retryExecute(tasks, async);
	}
	
	/**
	 * On a retry the counters keep their previous values, so the new results are added on top.
	 */
	protected void resetCount(boolean retry) {
		if(retry)
			//计数采取累加的统计方式
			return;
		else
			super.resetCount(retry);
	}
	
	protected int getDispatchTaskCount(List<ITask> tasks) {
		if(retry)
			return tasks.size();
		else 
			return taskCount;
	}
	
	/**
	 * The analyze task is only created on a fresh run; on a clear-item redo, redo(List) has
	 * already placed it in analyzeTask.
	 */
	protected void doExecute(List<ITask> tasks, boolean async)
			throws Exception {
		if(!retry) {
			analyzeTask = createAnalyTask();
		}
		
		// The task is submitted on a fresh run or when Constant.CLEAR_ITEM is set. It gets index 0
		// under "i", a single executor listener, and is counted in taskCount like any other task.
		if(analyzeTask != null && (!retry || Constant.CLEAR_ITEM)) {
			createTaskBuffer();
			analyzeTask.setData("i", 0);
			analyzeTask.removeAllTaskListeners();
			analyzeTask.addTaskListener(new TaskExecutor.TaskListener(this));
			taskCount++;
			
			for(ITaskExecutorListener listener : executorListeners) {
				listener.executeStarted(Arrays.asList(new ITask[]{analyzeTask}));
			}
			// The future is kept so afterTasksFinished can wait for the analyze task before
			// closing writers.
			analyzeTaskFuture = taskDispatcher.submit(analyzeTask);
		}			
		super.doExecute(tasks, async);		
	}
	
	/**
	 * The item carries this executor into pluginer.createTask and is cleared in finally so it
	 * keeps no reference. Any exception, including a failed cast, yields null, and then doExecute
	 * skips the analyze path and dispatchTasks falls back to the base dispatch.
	 */
	protected BaseAnalyzeTask createAnalyTask() {
		BaseItem item = new BaseItem();
		try {
			item.setData(this);
			BaseAnalyzeTask task = (BaseAnalyzeTask)pluginer.createTask(item, 1);
			return task;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			item.setData(null);
		}
		return null;
	}
	
	/**
	 * Order: writers are initialised, the start of the run is logged, and then base setup runs.
	 */
	protected void before(boolean retry) {
		pluginer.initWriters(retry);
		logBeforeExecute(retry);
		super.before(retry);
	}
	
	protected void createTaskRunner() {
		taskRunner = pluginer.getTaskRunner();		
		taskRunner.setMultiThread(pluginer.getMetaData().isMultiThread());
	}
	
	protected void createTaskDispatcher() {
		// A fixed pool of two threads, so the analyze task submitted in doExecute can run
		// alongside one other submitted job.
		taskDispatcher = Executors.newFixedThreadPool(2); 
	}
	
	/**
	 * A retry logs only a retry-start line. A fresh run logs source and destination summaries and
	 * the start line, and an estimate of objects or of SQL not read from a file also logs both DB
	 * configs.
	 */
	private void logBeforeExecute(boolean retry) {
		if (retry) {
			logInfo(TaskLogMsgFormater.buildRetryStart());
		} else {
			BaseMetaData metaData = pluginer.getMetaData();
			logInfo(TaskLogMsgFormater.buildSourceSumary(metaData.getSourceSumary()));
			logInfo(TaskLogMsgFormater.buildDestSumary(metaData.getDestSumary()));
			logInfo(TaskLogMsgFormater.buildStart(pluginer.getPluginType().getName(), pluginer.getId()));
			if (metaData instanceof EstimaterMetaData) {
				EstimaterMetaData esMetaData = (EstimaterMetaData) metaData;
				if (esMetaData.isEstimateObject() || (esMetaData.isEstimateSql() && !esMetaData.isSqlFromFile())) {
					logInfo(TaskLogMsgFormater.BuildSourceDbConfig(esMetaData.getSourceDbConfigParam()));
					// With no explicit destination config, the one nested in the source config is
					// logged.
					if (esMetaData.getDestDbConfigParam() != null)
						logInfo(TaskLogMsgFormater.BuildDestDbConfig(esMetaData.getDestDbConfigParam()));
					else
						logInfo(TaskLogMsgFormater.BuildDestDbConfig(esMetaData.getSourceDbConfigParam().getDestDbConfigParam()));
				}
			}
		}
	}
	
	/**
	 * Null or empty input returns before beforeTasksStarted, as happens when retryExecuteClearItem
	 * passes null.
	 */
	protected void prepareTasks(List<ITask> tasks) {
		if(tasks == null || tasks.size() == 0)
			return;
		for(ITask task : tasks) {
			// Each task is counted before prepareTask, which can undo this for redone tasks. For
			// example, with a total of 10 that includes 2 errors, re-running those 2 adds 1 and
			// subtracts 1 for each, so taskCount stays 10 while failedCount drops to 0 and rises
			// again only if they fail.
			taskCount++;
			prepareTask(task);
		}	
		beforeTasksStarted(tasks);
	}
	
	protected void prepareTask(ITask task) {
		// This applies only to clear-item retries. Failed or canceled tasks are removed from their
		// counters and from the summary so that their new result is counted once.
		if(retry && Constant.CLEAR_ITEM) {
			if(task.getTaskStatus() == TaskStatus.ERROR) {
				failedCount--;
				taskCount--;
				dealRedoTask(task);
			}else if(task.getTaskStatus() == TaskStatus.CANCELED) {
				canceledCount--;
				taskCount--;
				dealRedoTask(task);
			} 
			
			//重试时将任务状态重置为等待
			((BaseTask)task).setTaskStatus(TaskStatus.WAITING);
		}
		super.prepareTask(task);
	}
	
	/**
	 * A transform plugin adjusts the summary by task type and status; compare and estimate plugins
	 * adjust it by item type and stored result, and only when the task has an item.
	 */
	private void dealRedoTask(ITask task) {
		if (pluginer.getPluginType() == PluginType.TRANSFORM) {
			pluginer.updateSummaryCount(task.getTaskType(), task.getTaskStatus().ordinal(), -1l);
		} else {
			BaseItem item = ((BaseTask) task).getItem();
			if (item != null) {
				if (task instanceof BaseCompareTask) {
					pluginer.updateSummaryCount(item.getItemType(), ((BaseCompareTask) task).getResult(), -1l);
				}
				if (task instanceof BaseEstimateTask) {
					pluginer.updateSummaryCount(item.getItemType(), ((BaseEstimateTask) task).getEstimateResult(), -1l);
				}
			}
		}
	}
	
	protected void beforeTasksStarted(List<ITask> tasks) {
		super.beforeTasksStarted(tasks);
		// startTime is taken from the base executor; because this runs for every batch, the begin
		// time is set again each time.
		pluginer.setBeginTime(startTime);
	}
	
	public int getTaskBufSize() {
		return taskBuf.size();
	}
	
	/**
	 * The method waits for the analyze task to end so it is done before counts are logged and
	 * writers closed; any exception from the wait is ignored.
	 */
	protected void afterTasksFinished(boolean successful) {
		try {
			if(analyzeTaskFuture != null) {
				analyzeTaskFuture.get();
			}
		}catch(Exception e) {
			
		}
		super.afterTasksFinished(successful);
		pluginer.setEndTime(endTime);
		// The status message is filled with the total, finished, failed and canceled counts and
		// the formatted total time.
		logInfo(TaskLogMsgFormater.buildEnd(Messages.getMessage("message.transformer.finished") + " " 
				+ MessageFormat.format(Messages.getMessage("page.label.status"), 
						taskCount, finishedCount, failedCount, canceledCount, 
						getTimeStr(totalTime))));
		pluginer.endWriters();
		pluginer.closeWriters();
		closeIdleSesssions(pluginer.getMetaData().getSourceSession());
		closeIdleSesssions(pluginer.getMetaData().getDestSession());
	}
	
	/**
	 * Null sessions are skipped; any Throwable from the cast or the close is printed and not
	 * thrown.
	 */
	private void closeIdleSesssions(Session session) {
		if (session == null)
			return;
		try {
			((DTSSession)session).closeIdleSessions();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	protected void after() {
		super.after();
	}

	/**
	 * A null dependency means the user canceled the task; otherwise the message names the task it
	 * depended on.
	 */
	protected String getCancelMsg(ITask dependentTask) {
		if (dependentTask == null)
			return Messages.getMessage("resulttable.tableitem.usercancele");
		else
			return Messages.getMessage("resulttable.tableitem.cancelDesc", dependentTask.getTaskName());
	}

	
	public static String getTimeStr(long timeUsed) {
		// For example, 3723045 ms gives 1 hour, 2 minutes (123045 / 60000), 3 seconds (3045 /
		// 1000) and 45 ms.
		long hours = timeUsed / (1000 * 60 * 60);
		long minutes = (timeUsed % (1000 * 60 * 60)) / (1000 * 60);
		long seconds = (timeUsed % (1000 * 60)) / 1000;
		long millisenconds = (timeUsed % (1000 * 60)) % 1000;
		StringBuilder strBuilder = new StringBuilder();
		if (hours > 0) {
			strBuilder.append(Messages.getMessage("dts.time.hour", hours));
		}
		if (minutes > 0) {
			strBuilder.append(Messages.getMessage("dts.time.minute", minutes));
		}
		if (seconds > 0) {
			strBuilder.append(Messages.getMessage("dts.time.second", seconds));
		}
		// For non-negative input the millisecond part is always appended, so 0 ms still produces
		// text.
		if (millisenconds >= 0) {
			strBuilder.append(Messages.getMessage("dts.time.millisecond", millisenconds));
		}
		return strBuilder.toString();
	}
	

	/**
	 * Containers are flattened to their tasks, and groups to theirs. Each task that runs or is
	 * canceled here is added to processedTasks, and the caller removes those from the pending
	 * list; tasks left out are retried in a later pass.
	 */
	protected void doDispatchTasks(List<ITask> taskContainers, List<ITask> processedTasks,
			List<ITask> asyncTasks, List<ITask> finalTasks) {
		for (ITask task1 : taskContainers) {
			List<ITask> runTasks = new ArrayList<ITask>();
			if (task1 instanceof TaskContainer) {
				TaskContainer taskContainer = (TaskContainer) task1;
				runTasks.addAll(taskContainer.getTasks());
			} else {
				runTasks.add(task1);
			}
			for (ITask t : runTasks) {
				List<ITask> tasks = new ArrayList<ITask>();
				if (t instanceof TaskGroup) {
					tasks.addAll(((TaskGroup) t).getTasks());
				} else {
					tasks.add(t);
				}
				for (ITask task : tasks) {
					// After a stop on error, every remaining task is marked processed without
					// running, so it drops out of the pending lists.
					if (!shouldContinue) {
						processedTasks.add(task);
						continue;
					}
					boolean canBeRun = true;
					if (processedTasks.contains(task))
						continue;
	
					// The task can run only if every dependency is FINISHED. A canceled or failed
					// dependency cancels the task, which is marked processed unless that
					// dependency lists it among its new tasks; a dependency still waiting or
					// running just holds the task back.
					for (ITask dependentTask : task.getDependentTasks()) {
						if (dependentTask.getTaskStatus() == TaskStatus.FINISHED) {
							continue;
						} else {
							// 依赖的任务未完成
							canBeRun = false;
							if (dependentTask.getTaskStatus() == TaskStatus.CANCELED
									|| dependentTask.getTaskStatus() == TaskStatus.ERROR) {
								task.cancel(MessageFormat.format(
										Messages.getMessage("resulttable.tableitem.cancelDesc"), dependentTask.getTaskName()));
								if (dependentTask.getNewTasks() == null)
									processedTasks.add(task);
								else if (!dependentTask.getNewTasks().contains(task))
									processedTasks.add(task);
								break;
							}
						}
					}
	
					// The execution dependency only has to reach a terminal status (finished,
					// canceled or error), not succeed.
					if (canBeRun && ((BaseTask)task).getExeDependTask() != null) {
						TaskStatus taskStatus = ((BaseTask) task).getExeDependTask().getTaskStatus();
						if (taskStatus != TaskStatus.FINISHED && taskStatus != TaskStatus.CANCELED
								&& taskStatus != TaskStatus.ERROR) {
							canBeRun = false;
						}
					}
	
					if (canBeRun) {
						// After a cancel, or if the task is already canceling, ready tasks are
						// canceled instead of run but still count as processed.
						if (canceled || task.getTaskStatus() == TaskStatus.CANCELING) {
							task.cancel(Messages.getMessage("resulttable.tableitem.usercancele"));
						} else {
							// Async tasks are started on the runner, counted in
							// pendingAsynTaskCount and tracked in asyncTasks for later waiting;
							// sync tasks run inline on the dispatcher thread.
							if(((Task)task).isAsync()) {
								taskRunner.asyncRun(task);					
								addAsynTask(task);
								asyncTasks.add(task);
							}else {
								taskRunner.syncRun(task);
							}
						}
						processedTasks.add(task);
					}
				}
			}
		}
	}
	
	@Override
	protected void taskStarted(TaskEvent event) {
		logInfo(TaskLogMsgFormater.buildTaskStarted(event.getTask()));
		super.taskStarted(event);
	}
	
	/**
	 * Synchronized because the runner threads report here and share the counters.
	 */
	protected synchronized void taskEnded(TaskEvent event) {
		ITask task = event.getTask();
		if (task.getNewTasks() != null) {
			// New tasks spawned by the ended task get the next index, a fresh listener and a place
			// in taskCount. A task that already has "i" is skipped, so one listed by several
			// parents is counted once.
			for (ITask newTask : task.getNewTasks()) {
				if (newTask.getData("i") != null) {
					continue;
				}
				newTask.setData("i", taskIndex++);
				newTask.removeAllTaskListeners();
				newTask.addTaskListener(new TaskExecutor.TaskListener(this));
				taskCount++;
			}
		}
		super.taskEnded(event);
		String warningMessage = event.getMessage();
		// A non-empty event message is kept under "e" and logged as a warning; otherwise the end
		// is logged as info.
		if (StringUtil.isNotEmpty(warningMessage)) {
			task.setData("e", warningMessage);
			logWarning(TaskLogMsgFormater.buildTaskEnded(task), warningMessage);
		} else {
			logInfo(TaskLogMsgFormater.buildTaskEnded(task));
		}
		writeTask(task, true);
		
		// Released last, so a dispatcher waiting in tryGetNextTask resumes only after the task is
		// written.
		releaseAsynTask(task);		
	}
		
	protected synchronized void taskCanceled(TaskEvent event) {
		super.taskCanceled(event);		
		ITask task = event.getTask();
		String cause = event.getMessage();
		// The cancel cause is stored under "e" before the task is written as not successful.
		task.setData("e", cause);
		logWarning(TaskLogMsgFormater.buildTaskCanceled(task), cause);
		writeTask(task, false);
		
		releaseAsynTask(task);	
	}
	
	protected synchronized void taskFailed(TaskEvent event) {
		super.taskFailed(event);
		// Without continue-on-error, shouldContinue makes doDispatchTasks skip everything left,
		// the dispatcher pool stops taking work, and the analyze task is told to stop.
		if (!pluginer.getMetaData().isContinueWhenError()) {
			shouldContinue = false;			
			taskDispatcher.shutdown();	
			if (analyzeTask != null)
				analyzeTask.setShouldContinue(false);
		}
		ITask task = event.getTask();
		Throwable t = event.getException();			
		// The exception is stored under "e" so the written task and the log carry it.
		task.setData("e", t);
		logError(TaskLogMsgFormater.buildTaskFailed(task), t);
		writeTask(task, false);
		
		releaseAsynTask(task);	
	}
	

	/**
	 * Success always writes a finish record and, on a retry, also updates the redo record to true.
	 * Failure on a retry updates only the redo record; on a first run it writes a fail record.
	 */
	protected void writeTask(ITask task, boolean success) {
		if (success) {
			pluginer.getTaskWriter().writeFinishTask(task);
			if (retry) {
				pluginer.getTaskWriter().redoTaskWrite(task, true);
			}
			return;
		} else {
			if (retry) {
				pluginer.getTaskWriter().redoTaskWrite(task, success);
			} else {
				pluginer.getTaskWriter().writeFailTask(task);
			}
		}
	}
	
	protected void logInfo(String message) {
		pluginer.getLogWriter().logInfo(message);
	}
	
	protected void logWarning(String message, String warn) {
		pluginer.getLogWriter().logWarn(message, warn, null);
	}
	
	protected void logError(String message, Throwable t) {
		// The SQL attached to a TransformServiceException goes to the log writer; other errors
		// pass an empty string.
		String sql="";
		if(t instanceof TransformServiceException) {
			sql = ((TransformServiceException)t).getSql();
		}
		pluginer.getLogWriter().logError(message, t, sql);
	}
	
	protected void createTaskBuffer() {
		// The lock stops two threads from each creating a queue. An existing queue is reused, and
		// only clearTaskBuffer nulls it so the next run recreates it.
		createTaskBufferLock.lock();
		try {
			if(taskBuf == null)
				taskBuf = new ArrayBlockingQueue<List<ITask>>(bufSize);
		}finally {
			createTaskBufferLock.unlock();
		}		
	}
	
	protected void clearTaskBuffer() {
		if(taskBuf != null) {
			taskBuf.clear();
		}
		taskBuf = null;
	}
	
	public void addTask(List<ITask> tasks) throws InterruptedException {
		// put blocks while the queue is full; the lock lets only one producer at a time wait to
		// insert, so batches enter in order.
		addTaskBufferLock.lock();
		try {
			taskBuf.put(tasks);
		}finally {
			addTaskBufferLock.unlock();
		}		
	}
	
	/**
	 * Returns false here, so processedTaskMap stays null and the two hooks below are not called
	 * from dispatchTasks.
	 */
	protected boolean needAnalyTaskDepend() {
		return false ;
	}
	
	protected void recordProcessTask(Map<Integer,List<String>> processedTaskMap, List<ITask> processedTasks) {
		
	}
	
	/**
	 * Should return the tasks to hold back until later; returns an empty list here, so nothing is
	 * held back.
	 */
	protected List<ITask> analyzeTasks(List<ITask> tasks, Map<Integer,List<String>> processedTaskMap, boolean emptyBuf){
		return new ArrayList<ITask>();
	}
	
	@Override
	protected void dispatchTasks(List<ITask> tasks) {		
		// Without an analyze task feeding the queue, or on a retry without clear-item, the base
		// dispatch handles the given list directly.
		if((retry && !Constant.CLEAR_ITEM) || analyzeTask == null) {
			super.dispatchTasks(tasks);
			return;
		}
		
		
		try {
			// 已经提交异步的任务，不包含未处理的任务
			List<ITask> asyncTasks = new ArrayList<ITask>();
			List<ITask> finalTasks = new ArrayList<ITask>();
			List<ITask> unprocessedTasks = new ArrayList<ITask>();
			List<ITask> finishTasks;
			boolean needAnalyTaskDepend = needAnalyTaskDepend();
			Map<Integer,List<String>> processedTaskMap = null;
			if(needAnalyTaskDepend) {
				processedTaskMap = new HashMap<Integer,List<String>>();
			}
			
			// Each pass blocks on take until the next batch arrives. A non-empty batch is
			// dispatched and its leftovers are kept; the empty end batch triggers the final drain
			// and the end of the run.
			while (true) {
				tasks = taskBuf.take();
				if (tasks.size() == 0) {
					if(needAnalyTaskDepend && unprocessedTasks.size() >0) {
						analyzeTasks(unprocessedTasks, processedTaskMap, true);
					}
					
					//空批次表示队列结束，仍需处理剩余未执行的任务
					taskRunner.awaitTasksTermination(asyncTasks);	
					// asyncTasks is cleared once all of them have terminated, so the drain loop
					// below tracks only the tasks it submits itself.
					asyncTasks.clear();
					//unprocessedTasks未处理完成的任务
					//需要处理依赖任务
					List<ITask> processedTasks = new ArrayList<ITask>();
					// After the stream ends, leftover tasks whose dependencies were not yet done
					// are retried round by round; each round depends on earlier async tasks
					// reaching a terminal status, otherwise unprocessedTasks never shrinks.
					while (unprocessedTasks.size() > 0) {
						doDispatchTasks(unprocessedTasks, processedTasks, asyncTasks, finalTasks);
						// Only the tasks that ran or were canceled in this round leave the list;
						// the others wait for the next round.
						unprocessedTasks.removeAll(processedTasks);
						waitTaskFinish();
						//已处理 清空
						processedTasks.clear();
						finishTasks = new ArrayList<ITask>();
						for (ITask task : asyncTasks) {
							if (task.getTaskStatus() == TaskStatus.FINISHED || task.getTaskStatus() == TaskStatus.CANCELED
									|| task.getTaskStatus() == TaskStatus.ERROR) {
								finishTasks.add(task);
							}
						}
						
						if(finishTasks.size() > 0) {
							// Finished tasks are awaited on the runner before they are dropped
							// from tracking.
							taskRunner.awaitTasksTermination(finishTasks);	
							asyncTasks.removeAll(finishTasks);
						}						
												
						//等待异步任务数低于最大线程数
						tryGetNextTask(taskRunner.getMaxThreads());
					}
					
					// Every async task still tracked is awaited before the runner is shut down and
					// the end-of-run bookkeeping runs on this dispatcher thread.
					taskRunner.awaitTasksTermination(asyncTasks);	
					asyncTasks.clear();

					taskRunner.shutdown();	
										
					afterTasksFinished(successful); 
					
					// The map is only non-null when needAnalyTaskDepend returned true.
					if(processedTaskMap != null) {
						processedTaskMap.clear();
						processedTaskMap = null;
					}
					break;
				} else {
					// Only the new batch is counted and prepared; carried-over tasks are appended
					// afterwards so they are not counted twice.
					prepareTasks(tasks);
					
					tasks.addAll(unprocessedTasks);
					unprocessedTasks.clear();
					
					//根据依赖关系方式实现依赖分析
					if(needAnalyTaskDepend) {						
						// Tasks that analyzeTasks holds back move to unprocessedTasks and skip
						// this pass.
						List<ITask> waitTasks = analyzeTasks(tasks, processedTaskMap, false);
						if(waitTasks.size() >0) {
							unprocessedTasks.addAll(waitTasks);
							tasks.removeAll(waitTasks);
						}
					}					

					List<ITask> processedTasks = new ArrayList<ITask>();
					
					doDispatchTasks(tasks, processedTasks, asyncTasks, finalTasks);
					//记录已经处理了的任务
					if(needAnalyTaskDepend) {
						recordProcessTask(processedTaskMap, processedTasks);
					}

					// Whatever was neither run nor cancelled in this pass stays in unprocessedTasks until a
					// later batch or the final drain.
					tasks.removeAll(processedTasks);
					if(tasks.size() >0)
						unprocessedTasks.addAll(tasks);
					
					//已处理 清空
					processedTasks.clear();

					// tryGetNextTask then blocks while the pending async count is at or above the
					// runner's thread limit, which holds the next take until a slot frees.
					waitTaskFinish();
					
					//等待异步任务数低于最大线程数
					tryGetNextTask(taskRunner.getMaxThreads());
					
					//移除已结束的异步任务
					finishTasks = new ArrayList<ITask>();
					// Async tasks that have reached a terminal status are awaited and dropped, so
					// asyncTasks only holds running ones.
					for (ITask task : asyncTasks) {
						if (task.getTaskStatus() == TaskStatus.FINISHED || task.getTaskStatus() == TaskStatus.CANCELED
								|| task.getTaskStatus() == TaskStatus.ERROR) {
							finishTasks.add(task);
						}
					}
					taskRunner.awaitTasksTermination(finishTasks);
					asyncTasks.removeAll(finishTasks);	
				}
			}
		} catch (Throwable t) {
			// Any Throwable, including an interrupt from take, ends dispatching and is logged.
			logError("TaskDispatcher Error", t);
		}
	}
	
	
	/**
	 * The method waits until fewer than count async tasks are pending or the executor is canceled.
	 * For example, with a limit of 4 and 4 pending, it waits until a release brings the count to 3
	 * and signals. An interrupt ends the wait early and is printed.
	 */
	protected void tryGetNextTask(int count) {
		pendingAsynTaskCountLock.lock();
		try {
			while (pendingAsynTaskCount >= count && !canceled) {
				startNextCondition.await();
			}

		} catch (InterruptedException ie) {
			ie.printStackTrace();
		} finally {
			pendingAsynTaskCountLock.unlock();
		}
	}

	protected void addAsynTask(ITask task) {
		pendingAsynTaskCountLock.lock();
		try {
			pendingAsynTaskCount ++;
		}finally {
			pendingAsynTaskCountLock.unlock();
		}
	}
	
	public void releaseAsynTask(ITask task) {
		// Only async tasks change the count, matching the increment that doExecute's dispatch
		// makes for each async task.
		if(!((Task) task).isAsync())
			return;
		
		pendingAsynTaskCountLock.lock();
		try {
			pendingAsynTaskCount --;
			startNextCondition.signalAll();
		}finally {
			pendingAsynTaskCountLock.unlock();
		}		
	}
	
	
	/**
	 * Stored tasks are grouped by item: the same item type, schema and object name (null counts as
	 * empty) add the task's directory, status and result under its name to the existing group;
	 * otherwise a new group is started.
	 */
	private void addItemStorageTask(List<ItemStorageTask> itemStorageTasks, StorageTask storageTask,TaskDirectory taskDirectory) {
		BaseItem item = storageTask.getItem();
		BaseItem existItem = null;
		for (ItemStorageTask itemStorageTask : itemStorageTasks) {
			existItem = itemStorageTask.getItem();
			if (item.getItemType() == existItem.getItemType() && looseCompare(item.getSourceSchema(), existItem.getSourceSchema()) && looseCompare(item.getSourceObjectName(), existItem.getSourceObjectName())) {
				itemStorageTask.putTaskDirctory(storageTask.getTaskName(), taskDirectory);
				itemStorageTask.putTaskStatus(storageTask.getTaskName(), storageTask.getTaskStatus());
				itemStorageTask.putTaskResult(storageTask.getTaskName(), storageTask.getResult());
				return;
			}
		}

		ItemStorageTask newItemStorageTask = new ItemStorageTask();
		newItemStorageTask.setItem(item);
		newItemStorageTask.putTaskDirctory(storageTask.getTaskName(), taskDirectory);
		newItemStorageTask.putTaskStatus(storageTask.getTaskName(), storageTask.getTaskStatus());
		newItemStorageTask.putTaskResult(storageTask.getTaskName(), storageTask.getResult());
		itemStorageTasks.add(newItemStorageTask);
		return;
	}
	
	private void createRedoTask(List<ItemStorageTask> itemStorageTasks, List<ITask> redoTasks, Map<Integer, String> sqlMap) throws Throwable {
		for (ItemStorageTask itemStorageTask : itemStorageTasks) {
			BaseItem item = itemStorageTask.getItem();
			// The plugin recreates every task for the item, and only those whose names were stored
			// are kept.
			List<ITask> tasks = pluginer.createTasks(itemStorageTask.getItem());
			for (ITask task : tasks) {
				if (!itemStorageTask.isContainTask(task.getTaskName()))
					continue;
				
				// 设置任务对应的sql
				if (sqlMap != null && sqlMap.size() > 0 && sqlMap.containsKey(itemStorageTask.getTaskDirectory(task.getTaskName()).getId())) {
					item.getDestObject().setDefinitionAutoGenerated(false);
					item.getDestObject().setDefinition(sqlMap.get(itemStorageTask.getTaskDirectory(task.getTaskName()).getId()));
				}
				
				BaseTask baseTask = (BaseTask) task;
				ITask exeDependTask = baseTask.getExeDependTask();
				// Dependencies on tasks outside the redo set are removed, so a recreated task does
				// not wait on one that will not be dispatched.
				if (exeDependTask != null && !itemStorageTask.isContainTask(exeDependTask.getTaskName()))
					baseTask.setExeDependTask(null);
				List<ITask> dependTasks = baseTask.getDependentTasks();
				List<ITask> removeDependTasks = new ArrayList<ITask>();
				for (ITask dependTask : dependTasks) {
					if (dependTask != null && !itemStorageTask.isContainTask(dependTask.getTaskName())) {
						removeDependTasks.add(dependTask);
					}
				}
				dependTasks.removeAll(removeDependTasks);

				// 任务数据恢复
				baseTask.setTaskStatus(TaskStatus.newByIndex(itemStorageTask.getTaskStatus(baseTask.getTaskName())));
				baseTask.setTaskDirectory(itemStorageTask.getTaskDirectory(baseTask.getTaskName()));
				if (baseTask instanceof BaseCompareTask) {
					((BaseCompareTask) task).setResult(itemStorageTask.getTaskResult(baseTask.getTaskName()));
				}
				
				if (baseTask instanceof BaseEstimateTask) {
					((BaseEstimateTask) task).setEstimateResult(itemStorageTask.getTaskResult(baseTask.getTaskName()));
				}
				
				redoTasks.add(baseTask);
			}
		}
	}

	/**
	 * Treats null as an empty string, so null and "" compare equal.
	 */
	protected final boolean looseCompare(String str1, String str2) {
		if (str1 == null)
			str1 = "";

		if (str2 == null)
			str2 = "";

		return str1.equals(str2);
	}

	public void redo(List<Integer> selectedList, IPluginer pluginer, boolean onlyRedoErrorData,
			Function<Boolean, Boolean> progressFuc) {
		// progressFuc is called with false before the tasks are collected and with true once they
		// are ready to run.
		this.retry = true;
		progressFuc.apply(false);
		this.pluginer = pluginer;
		
		//收集任务
		List<BaseLogData> baseLogDatas = ReportGenerator.getSummarys(pluginer.getPluginType(), pluginer.getMetaData().getPaths());
		Map<Integer, BaseSummary> summaryMap = new HashMap<Integer, BaseSummary>();
		for (BaseLogData baseLogData : baseLogDatas) {
			BaseSummary baseSummary = (BaseSummary) baseLogData;
			summaryMap.put(baseSummary.getKey(), baseSummary);
		}		
		// Counters are restored from the total summary so the redo adds to the earlier results.
		// The summary map is handed to the plugin, which later decrements and increments it per
		// task.
		BaseSummary summary = summaryMap.get(BaseSummary.KEY_TOTAL);
		this.canceledCount = (int) summary.getCount(TaskStatus.CANCELED.ordinal());
		this.failedCount = (int) summary.getCount(TaskStatus.ERROR.ordinal());
		this.finishedCount = (int) summary.getCount(TaskStatus.FINISHED.ordinal());
		this.taskCount = (int) summary.getTotal();
		this.startTime = System.currentTimeMillis();
		pluginer.setSummaryMap(summaryMap);
		
		FailTaskReader taskReader = new FailTaskReader(
				pluginer.getMetaData().getPaths().getFailTaskDirectoryPath(),
				pluginer.getMetaData().getPaths().getFailTaskPath());
					
		List<ITask> tasks = null;
		// Clear-item mode builds an analyze task of the plugin's type that re-reads the selected
		// fail tasks; an unmatched plugin type ends the redo. Otherwise the tasks are rebuilt
		// directly through getRedoTasks.
		if(Constant.CLEAR_ITEM) {
			ITask analyzeTask = null;
			if(pluginer.getPluginType() == PluginType.TRANSFORM) {
				analyzeTask = new BaseAnalyzeTransformTask(pluginer, this, selectedList, taskReader, null, onlyRedoErrorData);
			}else if(pluginer.getPluginType() == PluginType.COMPARE) {
				analyzeTask = new BaseAnalyzeCompareTask(pluginer, this, selectedList, taskReader, null, false);
			}else if(pluginer.getPluginType() == PluginType.ESTIMATE) {
				analyzeTask = new BaseAnalyzeEstimateTask(pluginer, this, selectedList, taskReader, null, false);
			}
			if(analyzeTask == null)
				return;
			tasks = Arrays.asList(new ITask[] {analyzeTask});
		}else {
			tasks = getRedoTasks(selectedList, taskReader, null);
		}
		if (tasks.size() == 0)
			return;
		
		createTaskRunner();
		progressFuc.apply(true);
		if (Constant.CLEAR_ITEM)
			redo(tasks);
		else
			redo(tasks, onlyRedoErrorData, true);
	}
	
	public List<ITask> getRedoTasks(List<Integer> selectedList, FailTaskReader taskReader, Map<Integer, String> sqlMap){
		// Sorts the caller's list in place. Stored tasks of type 1 are skipped, only canceled or
		// failed ones are collected, and the callback returns true each time to continue the
		// traversal.
		Collections.sort(selectedList);

		List<ITask> tasks = new ArrayList<ITask>();
		List<ItemStorageTask> itemStorageTasks = new ArrayList<ItemStorageTask>();
		taskReader.traverseTask(selectedList, (taskDirectory, storageTask) -> {
			if(storageTask.getTaskType() == 1)
				return true;
			if ((storageTask.getTaskStatus() == TaskStatus.CANCELED.ordinal()
					|| storageTask.getTaskStatus() == TaskStatus.ERROR.ordinal())) {
				try {
					addItemStorageTask(itemStorageTasks, storageTask, taskDirectory);
				} catch (Exception e1) {
						e1.printStackTrace();
				}
			}
			return true;
		});

		// Errors while recreating tasks are printed, and whatever was built up to that point is
		// returned.
		try {
			createRedoTask(itemStorageTasks, tasks, sqlMap);
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return tasks;
	}
	
	public void redo(List<ITask> tasks) {
		this.retry = true;
		
		// The method acts only when the first task is an analyze task; otherwise it does nothing.
		if(tasks.get(0) instanceof BaseAnalyzeTask) {
			analyzeTask = (BaseAnalyzeTask) tasks.get(0);
			if (pluginer.getPluginType() == PluginType.TRANSFORM) {
				// For a transform plugin, the summary for the analyze task's type gets +1 at
				// status -1.
				pluginer.updateSummaryCount(analyzeTask.getTaskType(), -1, 1l);
			}
			try {
				// A null list makes prepareTasks return immediately, so doExecute (retry with
				// clear-item) submits the analyze task, which then produces the batches.
				retryExecuteClearItem(null, true);
			} catch (Exception e) {
				e.printStackTrace();
			}			
			return;
		}
		
	}
	
	private void retryExecuteClearItem(List<ITask> tasks, boolean async) throws Exception {
		// Follows the before, prepare, execute sequence, with after in finally so it runs even if
		// execution throws.
		before(retry);
		prepareTasks(tasks);
		
		try {
			doExecute(tasks, async);
		} finally {
			after();
		}
	}
	
	public void redo(List<ITask> tasks, boolean onlyRedoErrorData, boolean fromFile) {
		if (tasks.size() == 0)
			return;
		
		int retryFailed = 0;
		int retryCanceled = 0;
		List<ITask> redoTasks = new ArrayList<ITask>();
		// Only canceled or failed tasks other than type 1 are redone. Each one is counted so that
		// retryExecute can subtract it, and it is removed from the summary before being reset to
		// WAITING.
		for (ITask task : tasks) {
			if(task.getTaskType() == 1)
				continue;
			if(task.getTaskStatus() != TaskStatus.CANCELED && task.getTaskStatus() != TaskStatus.ERROR)
				continue;
			
			if (task.getTaskStatus() == TaskStatus.CANCELED) {
				retryCanceled++;
			}
			
			if (task.getTaskStatus() == TaskStatus.ERROR) {
				retryFailed++;
			}
			
			if (pluginer.getPluginType() == PluginType.TRANSFORM) {
				pluginer.updateSummaryCount(task.getTaskType(), task.getTaskStatus().ordinal(), -1l);
			} else {
				BaseItem item = ((BaseTask) task).getItem();
				if (item != null) {
					if (task instanceof BaseCompareTask) {
						pluginer.updateSummaryCount(item.getItemType(),
								((BaseCompareTask) task).getResult(), -1l);
					}
					
					if (task instanceof BaseEstimateTask) {
						pluginer.updateSummaryCount(item.getItemType(),
								((BaseEstimateTask) task).getEstimateResult(), -1l);
					}
				}
			}
			
			((BaseTask)task).setTaskStatus(TaskStatus.WAITING);
			// Copy-data tasks are flagged as a retry and told whether to re-copy only the failed
			// data.
			if(task instanceof BaseCopyDataTask) {
				((BaseCopyDataTask)task).setRetryFailed(true);
				((BaseCopyDataTask)task).setOnlyRetryFailedData(onlyRedoErrorData);
			}
			// The "rf" entry is cleared before the task is re-run.
			task.setData("rf", null);
			redoTasks.add(task);
		}
		for(ITaskExecutorListener listener : executorListeners) {
			listener.executeStarted(redoTasks);
		}

		try {
			retryExecute(redoTasks, retryFailed, retryCanceled, fromFile);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
	}
	
	public DtsTaskExecutorResult getExecutorResult(String id, String executeId, boolean isFinished, boolean prepare) {
		return DtsTaskExecutorResult.buildDtsTaskExecutorResult(super.getExecutorResult(id, executeId, isFinished), prepare);
	}
	
	private int maxThread = -1;
	/**
	 * -1 means no override, so the configured thread count is reported.
	 */
	public int getMaxThread() {
		if(maxThread == -1)
			return pluginer.getMetaData().getConfig().getThreadCount();
		else
			return maxThread;
	}

	public void setMaxThread(int maxThread) {
		// Setting the current effective value does nothing. The field is stored before the runner
		// is updated, so getMaxThread reports the new value even if setMaxThreads fails; that
		// failure is printed.
		if(maxThread == getMaxThread())
			return;
		this.maxThread = maxThread;
		try {
			taskRunner.setMaxThreads(maxThread);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
