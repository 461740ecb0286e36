/*
 * Handles inspection messages from agents by their numeric type. Type 700 updates one stored task,
 * and type 701 publishes an executor-start event and then stores a batch of tasks. Type 702
 * publishes an execution progress event, stores it, and records notifications when the run starts
 * or finishes. Every event is pushed through the inherited addEvent, keyed by the inspection's
 * object id.
 */
package com.norrolix.dem.server.servlet.agent.processor.inspect;

import com.norrolix.agent.plugin.inspect.model.InspectExecutorResult;
import com.norrolix.agent.plugin.inspect.model.InspectShowableTask;
import com.norrolix.agent.util.msg.ReqMsg;
import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.task.TaskStatus;
import com.norrolix.common.util.JsonUtil;
import com.norrolix.dem.client.model.NotifyEvent;
import com.norrolix.dem.client.model.dbtool.inspect.Inspect;
import com.norrolix.dem.client.model.dbtool.inspect.InspectExecutorMessageEvent;
import com.norrolix.dem.client.model.dbtool.inspect.InspectFilter;
import com.norrolix.dem.client.model.dbtool.inspect.InspectTaskMessageEvent;
import com.norrolix.dem.server.dao.INotifyCenterDao;
import com.norrolix.dem.server.dao.dbtool.IInspectDao;
import com.norrolix.dem.server.service.task.TaskUtil;
import com.norrolix.dem.server.servlet.agent.processor.AbstractProcessor;
import com.norrolix.dem.shared.ShowableException;

import java.util.Arrays;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class InspectProcessor extends AbstractProcessor {
	
	/**
	 * Each processor instance gets its DAOs from DaoFactory once, when it is built, and uses them
	 * for task, execution and inspection lookups.
	 */
	protected final IInspectDao inspectDao=DaoFactory.getDao(IInspectDao.class);
	protected final INotifyCenterDao notifyCenterDao=DaoFactory.getDao(INotifyCenterDao.class);
	
	@Override
	protected boolean doProcess(ReqMsg msg, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		String payload=msg.payload;
		// A message type other than 700, 701 or 702 is ignored, and the method still returns true.
		if (msg.type==700) {
			InspectShowableTask m=JsonUtil.fromJson(payload, InspectShowableTask.class);
			inspectDao.updateTask(m);
		} else if (msg.type==701) {
			List<InspectShowableTask> ms=JsonUtil.arrayFromJson(payload, InspectShowableTask.class);
			// A null or empty batch publishes nothing and stores nothing.
			if (ms!=null&&ms.size()>0) {
				// The start event is published before the tasks are stored; in start mode the
				// result argument may be null because it is never read.
				showExecuteMessage(null, true, ms);
				inspectDao.addTasks(ms.toArray(new InspectShowableTask[ms.size()]));
			}
		} else if (msg.type==702) {
			InspectExecutorResult er=JsonUtil.fromJson(payload, InspectExecutorResult.class);
			// In non-start mode the same event that was published is what gets persisted by
			// updateExecute.
			InspectExecutorMessageEvent message=showExecuteMessage(er, false, null);
			inspectDao.updateExecute(message);

			//向NotifyCenter写
			if (er.isStart()) {
				addNotifyEvent(er.getExecuteId(),er.getInspectId(),TaskStatus.RUNNING);
			}
			if (er.isFinished()) {
				addNotifyEvent(er.getExecuteId(),er.getInspectId(),er.isSuccessful()?TaskStatus.FINISHED:TaskStatus.ERROR);
			}
		}
		return true;
	}
	
	/**
	 * Writes a task-notify row with category 9 and the status ordinal, then sends a NotifyEvent
	 * carrying the users to notify and a snapshot of the inspection.
	 */
	private void addNotifyEvent(String executeId,String inspectId,TaskStatus taskStatus) {
		//向TaskNotify写
		notifyCenterDao.addTaskNotify(inspectId,executeId,9,taskStatus.ordinal(),"");
		//向NotifyCenter写
		NotifyEvent event=new NotifyEvent();
		event.setUserIdList(inspectDao.getNotifytUserIds(inspectId));
		InspectFilter filter=new InspectFilter();
		// The filter is filter type 1 with the inspection id as its value, and only the first
		// match is used.
		filter.setFilterType(1);
		filter.setFilterValue(inspectId);
		List<Inspect> list=inspectDao.getInspects(Arrays.asList(filter));
		// If no inspection matches, the event is still sent, with user ids but no notify model.
		if (list!=null&&list.size()>0) {
			Inspect inspect=list.get(0);
			inspect.setTaskStatus(taskStatus);
			// Long.valueOf throws NumberFormatException if the execute id is null or not numeric,
			// which aborts the notification after the task-notify row is already written.
			inspect.setExecuteId(Long.valueOf(executeId));
			event.setNotifyModel(inspect);
		}
		addEvent(inspectId, NotifyEvent.DOMAIN, event);
	}
	
	private void showTaskMessage(InspectShowableTask task) {
		InspectTaskMessageEvent event=new InspectTaskMessageEvent();
		event.setExecutorId(task.getExecuteId());
		event.setTaskId(task.getId());
		event.setTaskStatus(task.getTaskStatus());
		event.setExecutorMsg(task.getExecutorMsg());
		event.setStatusMsg(task.getStatusMsg());
		event.setTimeStr(task.getTimeStr());
		// Only the exception's message is carried over, wrapped in a ShowableException; a missing
		// exception stays null.
		if (task.getException()==null) {
			event.setException(null);
		} else {
			event.setException(new ShowableException(task.getException().getMessage()));
		}
		addEvent(task.getTaskObjId(), InspectTaskMessageEvent.getDomain(task.getTaskObjId()), event);
	}

	/**
	 * Works in two modes: with start true it announces a batch and returns null, and otherwise it
	 * builds, publishes and returns a full progress event from the result.
	 */
	private InspectExecutorMessageEvent showExecuteMessage(InspectExecutorResult er,boolean start,List<InspectShowableTask> tasks) {
		if (start) {
			if (tasks!=null&&tasks.size()>0) {
				InspectExecutorMessageEvent event=new InspectExecutorMessageEvent();
				// The target and executor ids for the whole batch are read from the first task
				// only.
				event.setTaskObjId(tasks.get(0).getTaskObjId());
				event.setExecutorId(tasks.get(0).getExecuteId());
				event.setStart(true);
				addEvent(event.getTaskObjId(), InspectExecutorMessageEvent.getDomain(event.getTaskObjId()), event);
			}
			return null;
		}
		InspectExecutorMessageEvent event=new InspectExecutorMessageEvent();
		event.setTaskObjId(String.valueOf(er.getInspectId()));
		event.setExecutorId(String.valueOf(er.getExecuteId()));
		event.setFinished(er.isFinished());
		event.setSuccessful(er.isSuccessful());
		
		event.setTaskCount(er.getTaskCount());
		event.setCanceledCount(er.getCanceledCount());
		event.setFailedCount(er.getFailedCount());
		event.setFinishedCount(er.getFinishedCount());
		event.setEndTime(er.getEndTime());
		event.setStartTime(er.getStartTime());
		// The raw total time is turned into display text with TaskUtil.getTimeStr.
		event.setTotalTimeStr(TaskUtil.getTimeStr(er.getTotalTime()));
		event.setReportFileName(er.getReportFileName());
		
		addEvent(event.getTaskObjId(), InspectExecutorMessageEvent.getDomain(event.getTaskObjId()), event);
		return event;
	}
}
