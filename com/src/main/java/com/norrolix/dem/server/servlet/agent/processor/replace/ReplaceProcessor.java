/*
 * Handles replace-job messages from agents. Type 601 stores an execution log entry, and type 602
 * records start and finish transitions, both as notifications and as a stored execution status.
 * Messages of any other type are ignored, and the method still returns true.
 */
package com.norrolix.dem.server.servlet.agent.processor.replace;

import com.norrolix.agent.plugin.replace.model.ReplaceExecuteMessage;
import com.norrolix.agent.plugin.service.model.ReplaceExecuteLog;
import com.norrolix.agent.util.msg.ReqMsg;
import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.task.TaskStatus;
import com.norrolix.common.util.JsonUtil;
import com.norrolix.dem.client.model.NotifyEvent;
import com.norrolix.dem.client.model.dbtool.replace.Replace;
import com.norrolix.dem.client.model.dbtool.replace.ReplaceFilter;
import com.norrolix.dem.server.dao.INotifyCenterDao;
import com.norrolix.dem.server.dao.dbtool.IReplaceDao;
import com.norrolix.dem.server.servlet.agent.processor.AbstractProcessor;

import java.util.Arrays;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ReplaceProcessor extends AbstractProcessor {
	
	protected final IReplaceDao upgradeDBDao=DaoFactory.getDao(IReplaceDao.class);
	protected final INotifyCenterDao notifyCenterDao=DaoFactory.getDao(INotifyCenterDao.class);
	
	@Override
	protected boolean doProcess(ReqMsg msg, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		String payload=msg.payload;
		if (msg.type==601) {
			ReplaceExecuteLog me=JsonUtil.fromJson(payload, ReplaceExecuteLog.class);
			upgradeDBDao.addReplaceExecuteLog(me);
		} else if (msg.type==602) {
			ReplaceExecuteMessage message=JsonUtil.fromJson(payload, ReplaceExecuteMessage.class);
			// Start sets the stored status to 1; finish sets it to 3 on success or 2 on failure. A
			// message with both flags performs both updates in that order, so it ends at 3 or 2.
			if (message.isStart()) {
				addNotifyEvent(message.getExecuteId(),message.getReplaceId(),TaskStatus.RUNNING);
				upgradeDBDao.modifyReplaceExecuteStatus(message.getReplaceId(),String.valueOf(message.getExecuteId()),1);
			}
			if (message.isFinished()) {
				addNotifyEvent(message.getExecuteId(),message.getReplaceId(),message.isSuccessful()?TaskStatus.FINISHED:TaskStatus.ERROR);
				upgradeDBDao.modifyReplaceExecuteStatus(message.getReplaceId(),String.valueOf(message.getExecuteId()),message.isSuccessful()?3:2);
			}
		}
		return true;
	}
	
	/**
	 * Writes a task-notify row with category 11 and the status ordinal, then sends a NotifyEvent
	 * with the users to notify and the matching replace record, which is updated with the status
	 * and execute id.
	 */
	private void addNotifyEvent(long executeId,long replaceId,TaskStatus taskStatus) {
		//向TaskNotify写
		notifyCenterDao.addTaskNotify(String.valueOf(replaceId),String.valueOf(executeId),11,taskStatus.ordinal(),"");
		//向NotifyCenter写
		NotifyEvent event=new NotifyEvent();
		event.setUserIdList(upgradeDBDao.getNotifytUserIds(String.valueOf(replaceId)));
		ReplaceFilter filter=new ReplaceFilter();
		// Filter type 0 is queried with the replace id as its value, and the first result is used.
		filter.setFilterType(0);
		filter.setFilterValue(String.valueOf(replaceId));
		List<Replace> list=upgradeDBDao.getReplaces(Arrays.asList(filter));
		// An empty or null result still sends the event, just without a notify model.
		if (list!=null&&list.size()>0) {
			Replace upgradeDB=list.get(0);
			upgradeDB.setTaskStatus(taskStatus);                  
			upgradeDB.setExecuteId(executeId);
			event.setNotifyModel(upgradeDB);
		}
		addEvent(String.valueOf(replaceId), NotifyEvent.DOMAIN, event);
	} 
}
