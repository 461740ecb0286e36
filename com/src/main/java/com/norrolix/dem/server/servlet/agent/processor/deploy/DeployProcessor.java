/*
 * Handles deployment messages from agents by message type: it updates and batch-adds deploy tasks,
 * records execution progress, saves log files and changes database auto-restart settings.
 * Execution updates first push a DeployExecutorMessageEvent to the deploy's upgrade domain, then
 * store it, then send start or finish notifications through addNotifyEvent. Every branch, and any
 * unmatched type, returns true. Exceptions from parsing, casts or DAOs reach process and mark the
 * response as failed.
 */
package com.norrolix.dem.server.servlet.agent.processor.deploy;

import com.norrolix.agent.plugin.deploy.model.DeployExecutorResult;
import com.norrolix.agent.plugin.deploy.model.DeployShowableTask;
import com.norrolix.agent.util.msg.ReqMsg;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.osservice.dm.log.DmLogFile;
import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.task.TaskStatus;
import com.norrolix.common.util.JsonUtil;
import com.norrolix.dem.client.model.NotifyEvent;
import com.norrolix.dem.client.model.dbtool.deploy.DeployExecutorMessageEvent;
import com.norrolix.dem.client.model.dbtool.deploy2.Deploy;
import com.norrolix.dem.client.model.dbtool.deploy2.DeployFilter;
import com.norrolix.dem.server.dao.INotifyCenterDao;
import com.norrolix.dem.server.dao.dbtool.IDeployDao2;
import com.norrolix.dem.server.dao.dma.IDatabaseDao;
import com.norrolix.dem.server.service.DMAgentServiceClient;
import com.norrolix.dem.server.servlet.agent.processor.AbstractProcessor;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DeployProcessor extends AbstractProcessor {

    protected final IDeployDao2 deployDao = DaoFactory.getDao(IDeployDao2.class);
    protected final INotifyCenterDao notifyCenterDao = DaoFactory.getDao(INotifyCenterDao.class);

    @Override
    protected boolean doProcess(ReqMsg reqMsg, HttpServletRequest request, HttpServletResponse response)
            throws Exception {

        String payload = reqMsg.payload;

        if (reqMsg.type == 800) {
            DeployShowableTask task = JsonUtil.fromJson(payload, DeployShowableTask.class);
            deployDao.updateTask(task);
            // 更新到任务信息表中
            if (CStringUtil.isNotEmpty(task.getStatusMsg())) {
                deployDao.saveTaskMsg(task);
            }
        } else if (reqMsg.type == 801) {
            // 批量保存任务列表
            List<DeployShowableTask> tasks =
                    JsonUtil.arrayFromJson(payload, DeployShowableTask.class);
            // A null or empty list skips the DAO call.
            if (tasks != null && tasks.size() > 0) {
                deployDao.addTasks(tasks.toArray(new DeployShowableTask[tasks.size()]));
            }
        } else if (reqMsg.type == 802) {
            // 执行信息更新
            DeployExecutorResult executor = JsonUtil.fromJson(payload, DeployExecutorResult.class);
            // Passing false means a non-null event is always built, and it is already pushed to
            // clients before updateExecute stores it.
            DeployExecutorMessageEvent event = showExecuteMessage(executor, false, null);
            deployDao.updateExecute(event);
            // Start and finish are checked separately, so a message flagged as both sends two
            // notifications, RUNNING first.
            if (executor.isStart()) {
                // 开始执行
                addNotifyEvent(executor.getExecuteId(), executor.getDeployId(), TaskStatus.RUNNING);
            }
            if (executor.isFinished()) {
                // 执行完成
                addNotifyEvent(executor.getExecuteId(), executor.getDeployId(),
                        executor.isSuccessful() ? TaskStatus.FINISHED : TaskStatus.ERROR);
            }
        } else if (reqMsg.type == 803) {
            DmLogFile dmLogFile = JsonUtil.fromJson(payload, DmLogFile.class);
            deployDao.saveDmLogFile(dmLogFile);
        } else if (reqMsg.type == 804) {
            // The payload is a JSON array of a database id and a boolean; any other element types
            // make the casts throw ClassCastException.
            Object[] dbIdAndStatus = JsonUtil.fromJson(payload, Object[].class);
            IDatabaseDao dbDao = DaoFactory.getDao(IDatabaseDao.class);
            dbDao.modifyDbAutoRestart(new String[] { (String) dbIdAndStatus[0] },
                    (Boolean) dbIdAndStatus[1], true);
        } else if (reqMsg.type == 805) {
            // Here the second array element is a string key. Auto restart is turned off for the
            // database, then the same id is passed to suppressAutoRestart in a map from that key
            // to a one-item list.
            Object[] dbIdAndStatus = JsonUtil.fromJson(payload, Object[].class);
            IDatabaseDao dbDao = DaoFactory.getDao(IDatabaseDao.class);
            dbDao.modifyDbAutoRestart(new String[] { (String) dbIdAndStatus[0] }, false, false);
            Map<String, List<String>> mfDbIds = new HashMap<String, List<String>>();
            mfDbIds.put((String) dbIdAndStatus[1],
                    Arrays.asList(new String[] { (String) dbIdAndStatus[0] }));
            DMAgentServiceClient.suppressAutoRestart(mfDbIds);
        }
        return true;
    }

    private DeployExecutorMessageEvent showExecuteMessage(DeployExecutorResult event, boolean status,
            List<DeployShowableTask> tasks) {
        // A true status returns null without building or sending any event.
        if (status) {
            return null;
        }
        DeployExecutorMessageEvent result = new DeployExecutorMessageEvent();
        result.setTaskObjId(String.valueOf(event.getDeployId()));
        result.setExecutorId(String.valueOf(event.getExecuteId()));
        result.setFinished(event.isFinished());
        result.setSuccessful(event.isSuccessful());
        result.setTaskCount(event.getTaskCount());
        result.setCanceledCount(event.getCanceledCount());
        result.setFailedCount(event.getFailedCount());
        result.setFinishedCount(event.getFinishedCount());
        result.setEndTime(event.getEndTime());
        result.setStartTime(event.getStartTime());
        result.setTotalTimeStr(String.valueOf(event.getTotalTime()));
        result.setRollback(event.isRollback());
        // The event goes to the client id and upgrade domain derived from the deploy id, so
        // clients watching that deploy see the progress.
        addEvent(result.getTaskObjId(),
                DeployExecutorMessageEvent.getUpgradeDomain(result.getTaskObjId()), result);
        return result;
    }

    private void addNotifyEvent(String executeId, String deployId, TaskStatus taskStatus) {
        NotifyEvent event = new NotifyEvent();
        event.setUserIdList(deployDao.getNotifytUserIds(deployId));
        DeployFilter filter = new DeployFilter();
        filter.setFilterType(1);
        filter.setFilterValue(deployId);
        // 查询出部署全信息
        Collection<Deploy> deploys = deployDao.getDeploys(Arrays.asList(filter));
        // With no matching deploy, the method returns before writing to the notify center or
        // sending any event.
        if ((deploys == null) || (deploys.size() == 0)) {
            return;
        }
        Deploy deploy = deploys.iterator().next();
        deploy.setTaskStatus(taskStatus);
        // The execute id string is parsed here, so a non-numeric id throws NumberFormatException.
        deploy.setExecuteId(Long.valueOf(executeId));
        event.setNotifyModel(deploy);
        // 消息中心添加数据
        notifyCenterDao.addTaskNotify(deployId, executeId, deploy.getNotifyModelType(),
                taskStatus.ordinal(), "");
        // 发送通知
        addEvent(deployId, NotifyEvent.DOMAIN, event);
    }


}
