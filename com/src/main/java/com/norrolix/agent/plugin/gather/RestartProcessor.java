/*
 * Runs restart requests one at a time on its own thread. process enqueues a Task. run takes tasks
 * from the queue and starts either an OS service or a command, unless a pid check shows the
 * process is still running or its id is in the skip set. skip and unskip let other threads hold
 * back restarts for an id.
 */
package com.norrolix.agent.plugin.gather;

import com.norrolix.agent.AgentThread;
import com.norrolix.agent.plugin.service.impl.ServiceAndProcessService;
import com.norrolix.common.log.Log;
import com.norrolix.common.log.LogFactory;
import com.norrolix.common.osservice.os.OsServiceUtil;
import com.norrolix.common.osservice.os.ProcessUtil;
import com.norrolix.common.osservice.os.model.ExecData;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.StringUtil;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

class RestartProcessor extends AgentThread {
    public static final class Task {
        public String id;
        public String service;
        public String command;
        public String user;
        public String password;
        /**
         * Defaults to true and is copied into ExecData for command restarts.
         */
        public boolean verifyPwd = true;
        public String port;
        public String resourceType;
        /**
         * When true, the task is dropped if a process matching port, service, command and resource
         * type is still found.
         */
        public boolean ensure;
    }

    private Log log = LogFactory.getLog(RestartProcessor.class);
    private final LinkedBlockingQueue<Task> TASKS = new LinkedBlockingQueue<Task>();
    /**
     * Ids whose restarts are held back. The set is checked when a task is taken, not when it is
     * queued, so a skip added after process still takes effect.
     */
    private volatile Set<String> SKIP_IDS = ConcurrentHashMap.newKeySet();

    public void process(Task task) {
        MiscUtil.put(TASKS, task);
    }

    public void skip(String id) {
        // Null or empty ids are ignored.
        if (StringUtil.isNotEmpty(id)) {
            SKIP_IDS.add(id);
        }
    }

    public void unskip(String id) {
        SKIP_IDS.remove(id);
    }

    @Override
    public void run() {
        while (true) {
            MiscUtil.execute(() -> {
                Task task = MiscUtil.take(TASKS);
                // A null from take ends only this pass; the outer loop takes the next task.
                if (task == null) {
                    return;
                }

                // The ensure check comes before the skip check, so ensure lookups also run for
                // skipped ids.
                if (task.ensure && !ensureRestart(task)) {
                    return;
                }

                if (SKIP_IDS.contains(task.id)) {
                    return;
                }

                restart(task);
            });
        }
    }

    /**
     * Returns true only when the lookup gives pid 0 or when the lookup throws, so an error still
     * lets the restart go ahead.
     */
    private boolean ensureRestart(Task task) {
        boolean ensure = true;
        try {
            ServiceAndProcessService serviceAndProcessService = new ServiceAndProcessService();
            int pid = serviceAndProcessService.getProcessId(task.port, task.service, task.command, task.resourceType);
            ensure = (pid == 0);
        } catch (Throwable e) {
            log.error("(" + task.command + ") auto restart ensure fail!", e);
        }
        return ensure;
    }

    private void restart(Task task) {
        try {
            log.info("(" + task.command + ") auto restart start...");
            // A service name takes precedence over the command. If both are empty nothing is
            // started, but both log lines are still written.
            if (StringUtil.isNotEmpty(task.service)) {
                OsServiceUtil.startOsService(task.service);
            } else if (StringUtil.isNotEmpty(task.command)) {
                ExecData execData = new ExecData();
                execData.command = task.command;
                execData.user = task.user;
                execData.passwd = task.password;
                execData.verifyPwd = task.verifyPwd;
                execData.nohup = true;
                ProcessUtil.exec(execData);
            }
            log.info("(" + task.command + ") auto restart finish.");
        } catch (Throwable e) {
            log.error("(" + task.command + ") auto restart error!", e);
        }
    }
}
