/*
 * Receives task progress posted over HTTP as a JSON request message, checks its token, and passes
 * the decoded task data both to client event queues and to the DTS configuration store.
 * processPost parses the request into a DtsReqMsg and drops it after a parse failure, a null
 * result or a rejected token; otherwise it hands the message to a new TaskProcessor2. The
 * processor runs the fixed cycle from RequestProcessor: open a DEMSession and make it current in
 * SessionContext, run doProcess, then close the session and write a RespMsg carrying the success
 * flag. Events go out through addEvent, which picks an EventExecutorService per client id; the
 * processor passes the id of the task or result concerned.
 */
package com.norrolix.dem.server.servlet;

import com.norrolix.agent.util.msg.RespMsg;
import com.norrolix.common.log.Log;
import com.norrolix.common.log.LogFactory;
import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.persistence.session.SessionContext;
import com.norrolix.common.task.TaskExecutorResult;
import com.norrolix.common.task.TaskStatus;
import com.norrolix.common.util.HttpUtil;
import com.norrolix.common.util.JsonUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.client.model.NotifyEvent;
import com.norrolix.dem.client.model.dbtool.dts2.DtsFilter;
import com.norrolix.dem.client.model.dbtool.dts2.DtsMode;
import com.norrolix.dem.client.model.dbtool.dts2.DtsModeType;
import com.norrolix.dem.client.model.dbtool.dts2.DtsShowableTask;
import com.norrolix.dem.client.model.task.BaseExecutorMessageEvent;
import com.norrolix.dem.client.model.task.BaseTaskMessageEvent;
import com.norrolix.dem.server.dao.INotifyCenterDao;
import com.norrolix.dem.server.dao.dbtool.IDtsConfigDao2;
import com.norrolix.dem.server.service.dbtool.dts.DtsReqMsg;
import com.norrolix.dem.server.service.dbtool.dts.DtsService2;
import com.norrolix.dem.server.service.task.TaskUtil;
import com.norrolix.dem.server.session.DEMSession;
import com.norrolix.dem.shared.DEM;
import com.norrolix.dts.core.model.DtsTaskExecutorResult;
import com.google.gwt.user.server.rpc.AbstractRemoteServiceServlet;

import de.novanic.eventservice.client.event.Event;
import de.novanic.eventservice.client.event.domain.Domain;
import de.novanic.eventservice.service.EventExecutorService;
import de.novanic.eventservice.service.EventExecutorServiceFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 *         DTS获取(TRANSFORM)相关数据的Servlet
 */
public class DtsTransformServlet extends AbstractRemoteServiceServlet {
    private static final long serialVersionUID = 1L;

    public static final String URL = "/dts_transform";

    public static final String REQ_PARAM_DATA = "data";

    private Log log = LogFactory.getLog(DtsTransformServlet.class);

    /**
     * Bad requests get no reply at all: after a parse failure, a null message or a token that
     * checkToken rejects against the configured validity, it only logs and returns without writing
     * a response body. Only a valid message reaches a processor, which writes the reply itself.
     */
    protected void processPost(HttpServletRequest request,
            HttpServletResponse response) throws Throwable {
        log.debug("ParameterMap:" + request.getParameterMap());

        DtsReqMsg msg = null;
        try {
            msg = HttpUtil.parse(request, DtsReqMsg.class);
        } catch (Exception e) {
            log.warn("Msg parse fail!", e);
            return;
        }
        if (msg == null) {
            log.warn("Msg is null!");
            return;
        }
        log.debug("token:" + StringUtil.trimToEmpty(msg.token));
        log.debug("data:" + StringUtil.trimToEmpty(JsonUtil.toJson(msg)));

        RequestProcessor processor = null;
        if (!msg.checkToken(DEM.config.message_token_validity.value)) {
            log.warn("Invalid msg token (" + msg.token + ") from ("
                    + HttpUtil.parseClientIp(request) + ")!");
            return;
        } else {
            // 从内置DTS工具获取数据
            processor = new TaskProcessor2();
            processor.process(msg, request, response);
            return;
        }
    }

    /**
     * Template for handling one request: process calls beforeProcess, doProcess and afterProcess
     * in that order, and subclasses override only doProcess. A new instance is built for each
     * request, so respData and session are never shared between requests.
     */
    class RequestProcessor {

        protected Object respData;
        protected DEMSession session;

        protected String getClassPrefix() {
            return this.getClass().getSimpleName();
        }

        public void process(DtsReqMsg reqMsg, HttpServletRequest request,
                HttpServletResponse response) {
            boolean success = false;
            try {
                // If opening the session fails, nothing else runs and no response is written.
                beforeProcess();
            } catch (Throwable t) {
                log.error(getClassPrefix() + " - Before process fail!", t);
                return;
            }
            try {
                // A throw here leaves success false; the finally block still closes the session
                // and replies with a failure flag before the return completes.
                success = doProcess(reqMsg, request, response);
            } catch (Throwable t) {
                log.error(getClassPrefix() + " - Do process fail!", t);
                return;
            } finally {
                try {
                    afterProcess(success, response);
                } catch (Throwable t) {
                    log.error(getClassPrefix() + " - After process fail!", t);
                }
            }
        }

        /**
         * Connects a new session and makes it the current one in SessionContext before doProcess
         * runs.
         */
        protected void beforeProcess() {
            session = new DEMSession();
            session.connect();
            SessionContext.setCurrentSession(session);
        }

        /**
         * Runs even when doProcess throws: it closes the session first, then wraps respData and
         * success in a RespMsg reply. An IOException from writing the reply is logged by process.
         */
        protected void afterProcess(boolean success,
                HttpServletResponse response) throws IOException {
            if (session != null) {
                session.close();
            }
            HttpUtil.response(response, new RespMsg(respData, success));
        }

        /**
         * Default handles nothing and reports failure; subclasses return true once the payload is
         * handled.
         */
        protected boolean doProcess(DtsReqMsg msg,
                HttpServletRequest request, HttpServletResponse response)
                throws Exception {
            return false;
        }

    }

    // 从内置DTS工具获得数据并解析
    class TaskProcessor2 extends RequestProcessor {

        protected final IDtsConfigDao2 dtsConfigDao = DaoFactory
                .getDao(IDtsConfigDao2.class);

        protected final INotifyCenterDao notifyCenterDao = DaoFactory
                .getDao(INotifyCenterDao.class);

        /**
         * Dispatches on msg.type: 111 parses the payload as a JSON array of DtsShowableTask, 113
         * as one DtsTaskExecutorResult; any other type is ignored yet still answered with success.
         * For each handled type it records the time in DtsService2.timeMap, pushes a client event,
         * then persists through dtsConfigDao.
         */
        @Override
        protected boolean doProcess(DtsReqMsg msg,
                HttpServletRequest request, HttpServletResponse response)
                throws Exception {
            String payload = msg.payload;
            if (msg.type == 111) {
                List<DtsShowableTask> tasks = JsonUtil.arrayFromJson(payload,
                        DtsShowableTask.class);
                // Only the first task's id keys the time record and the event queue, while the
                // whole array goes into the event. An empty array makes get(0) throw, which
                // process logs before answering with success false.
                TaskUtil.recordTime(DtsService2.timeMap, tasks.get(0).getTaskObjId());
                // 添加事件message到ClientEventService
                addEvent(tasks.get(0).getTaskObjId(),
                        BaseTaskMessageEvent.getDomain(tasks.get(0).getTaskObjId()),
                        new BaseTaskMessageEvent(tasks.toArray(new DtsShowableTask[0])));
                dtsConfigDao.updateTasks(tasks);
            } else if (msg.type == 113) {
                TaskExecutorResult result = (TaskExecutorResult) JsonUtil
                        .fromJson(payload, DtsTaskExecutorResult.class);
                TaskUtil.recordTime(DtsService2.timeMap, result.getId());
                // 添加事件message到ClientEventService
                addEvent(result.getId(),
                        BaseExecutorMessageEvent.getDomain(result.getId()),
                        new BaseExecutorMessageEvent(result));
                dtsConfigDao.updateExecuteResult(result, DtsShowableTask.class);
                // Start and finish are checked separately, so a result flagged as both produces a
                // RUNNING notice followed by FINISHED or ERROR.
                if (result.isStart()) {
                    addNotifyEvent2(msg.getPluginType(), result.getId(),
                            result.getExecuteId(), TaskStatus.RUNNING);
                }
                if (result.isFinished()) {
                    addNotifyEvent2(msg.getPluginType(), result.getId(),
                            result.getExecuteId(),
                            result.isSuccessful() ? TaskStatus.FINISHED
                                    : TaskStatus.ERROR);
                }
            }
            return true;
        }

        /**
         * Writes a notify-center record and then pushes a NotifyEvent to the task's notify users.
         * taskType starts at 1 and is replaced when pluginType matches an enum ordinal: ESTIMATE
         * gives 6 and COMPARE gives 13, so a pluginType equal to COMPARE.ordinal() stores 13 and
         * sets the same value as the mode's notify model type.
         */
        private void addNotifyEvent2(int pluginType, String id, String executeId,
                TaskStatus taskStatus) {
            int taskType = 1;
            if (pluginType == DtsModeType.ESTIMATE.ordinal()) {
                taskType = 6;
            } else if (pluginType == DtsModeType.COMPARE.ordinal()) {
                taskType = 13;
            }

            notifyCenterDao.addTaskNotify(id, executeId, taskType,
                    taskStatus.ordinal(), "");

            // 消息推送
            NotifyEvent event = new NotifyEvent();
            event.setUserIdList(dtsConfigDao.getNotifytUserIds(id));
            // Two filters narrow the mode lookup: filter type 1 matches the task id and type 3 the
            // plugin type as text.
            List<DtsFilter> dtsFilters = new ArrayList<DtsFilter>();
            DtsFilter dtsFilter = new DtsFilter();
            dtsFilter.setFilterType(1);
            dtsFilter.setFilterValue(id);
            dtsFilters.add(dtsFilter);

            dtsFilter = new DtsFilter();
            dtsFilter.setFilterType(3);
            dtsFilter.setFilterValue(String.valueOf(pluginType));
            dtsFilters.add(dtsFilter);

            Collection<DtsMode> modes = dtsConfigDao.getDtsModes(dtsFilters);

            DtsMode mode = null;
            // Only the first mode returned is used; when none is found the event is still pushed
            // but carries no notify model. executeId must parse as a long here, otherwise
            // NumberFormatException ends the call after the notify record is written but before
            // the event is sent.
            if (modes != null && modes.size() > 0) {
                mode = modes.iterator().next();
                mode.setTaskStatus(taskStatus);
                mode.setExecuteId(Long.valueOf(executeId));
                mode.setNotifyModelType(taskType);

                event.setNotifyModel(mode);
            }

            addEvent(id, NotifyEvent.DOMAIN, event);
        }
    }

    /**
     * Queues the event under the given domain in the EventExecutorService that the library factory
     * returns for clientId.
     */
    protected void addEvent(String clientId, Domain domain, Event event) {
        getEventExecutorService(clientId).addEvent(domain, event);
    }

    protected EventExecutorService getEventExecutorService(String clientId) {
        EventExecutorServiceFactory theEventExecutorServiceFactory = EventExecutorServiceFactory
                .getInstance();
        return theEventExecutorServiceFactory.getEventExecutorService(clientId);
    }

}
