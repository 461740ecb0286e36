/*
 * Implements the batch RPC service. It forwards progress and output text to tasks held in the
 * plugins' static task maps, uploads matching server log files to the host and port parsed from
 * the echo URL, and runs a stack script as a given user while streaming its output back. A stack
 * export runs check, export and clear in that order, and export fills in the directory that clear
 * deletes. Output lines pass through a queue to an InfoSendThread, which sends them in batches
 * through the remote write method. Each step reports progress through echo on the remote service
 * named by the data's echoUrl, and each failure is rethrown with that step's prefix.
 */
package com.norrolix.agent.plugin.service.impl;

import com.norrolix.agent.Agent;
import com.norrolix.agent.plugin.AbstractPlugin.Type;
import com.norrolix.agent.plugin.batch.serverlog.ServerLogPlugin;
import com.norrolix.agent.plugin.batch.serverlog.ServerLogTask;
import com.norrolix.agent.plugin.batch.serverlog.model.ServerLogData;
import com.norrolix.agent.plugin.batch.stack.StackPlugin;
import com.norrolix.agent.plugin.batch.stack.StackTask;
import com.norrolix.agent.plugin.batch.stack.model.StackData;
import com.norrolix.agent.plugin.deploy.rpc.DMAgentClient;
import com.norrolix.agent.plugin.service.IBatchService;
import com.norrolix.common.osservice.os.ProcessUtil;
import com.norrolix.common.osservice.os.model.ExecData;
import com.norrolix.common.util.AsyncInputStreamHandle;
import com.norrolix.common.util.DateUtil;
import com.norrolix.common.util.Encoding;
import com.norrolix.common.util.EncodingDetector;
import com.norrolix.common.util.FileUtil;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.common.util.rpc.Rpc;
import com.norrolix.common.util.task.Task;
import com.norrolix.common.util.task.TaskProgress;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Date;
import java.util.Properties;
import java.util.concurrent.LinkedBlockingQueue;

public class BatchService extends BaseService implements IBatchService {

    /**
     * When the queue holds more lines than this, InfoSendThread sends at once; it is also the most
     * lines drained into one batch.
     */
    public static final int INFO_BUFFER_SIZE = 100;

    /**
     * Milliseconds since the last send after which InfoSendThread sends whatever is queued.
     * Because the thread polls every 500 ms, the real gap can reach about 3500 ms.
     */
    public static final int INFO_BUFFER_TIME = 3000;

    @Override
    public void echo(Type type, String taskId, TaskProgress progress) {
        // Looks the task up by id in the map for the given type; an unknown type or id makes the
        // call do nothing.
        Task task = null;
        switch (type) {
        case STACK:
            task = StackPlugin.TASK_MAP.get(taskId);
            break;
        case SERVERLOG:
            task = ServerLogPlugin.TASK_MAP.get(taskId);
            break;
        default:
            break;
        }
        if (task != null) {
            task.progress(progress);
        }
    }

    @Override
    public void write(Type type, String taskId, String info) {
        // Unlike echo, there is no null check, so the task id must already be registered in the
        // map that matches the type.
        switch (type) {
        case STACK:
            StackTask stackTask = StackPlugin.TASK_MAP.get(taskId);
            stackTask.write(info);
            break;
        case SERVERLOG:
            ServerLogTask logTask = ServerLogPlugin.TASK_MAP.get(taskId);
            logTask.write(info);
            break;
        default:
            break;
        }
    }

    @Override
    public void exportLog(ServerLogData data) {
        // The echoUrl names both the service that receives progress echoes and, through its host
        // and port, the upload target.
        IBatchService batchService = Rpc.getService(data.echoUrl, IBatchService.class);
        export(batchService, data);
    }

    private void export(IBatchService batchService, ServerLogData data) {
        Properties properties = Rpc.parseUrl(data.echoUrl);
        String ip = (String) properties.get("host");
        // The cast requires parseUrl to store the port as an Integer.
        Integer port = (Integer) properties.get("port");
        // Converted to epoch milliseconds so they can be compared directly with File.lastModified.
        long beginTime = DateUtil.getTime(data.beginTime, "yyyy-MM-dd HH:mm:ss");
        long endTime = DateUtil.getTime(data.endTime, "yyyy-MM-dd HH:mm:ss");
        batchService.echo(Type.SERVERLOG, data.id, ServerLogPlugin.getTaskProgressWithStep(1, "start exporting file..."));
        InputStreamReader isr = null;
        BufferedReader br = null;
        try {
            File serverLogDir = new File(data.path);
            if (!serverLogDir.exists() || !serverLogDir.isDirectory()) {
                throw new RuntimeException(new StringBuilder(ServerLogPlugin.getStepPrefix(1)).append("the server log path does not exist!").toString());
            }
            for (File file : serverLogDir.listFiles()) {
                // Matches names that start with "dm_" plus the instance name, ignoring case, and
                // that were modified at or after beginTime; for instance name "DB1", both
                // "dm_DB1_a.log" and "DM_db1.log" qualify.
                if (StringUtil.startWithIgnoreCase(file.getName(), new StringBuilder("dm_").append(data.instanceName).toString())
                        && file.lastModified() >= beginTime) {
                    // a file modified after the end time is skipped if its first entry is already past the end time
                    if (file.lastModified() > endTime) {
                        // Closes the readers left open by the previous file before opening the
                        // next one; the finally block closes the last pair.
                        MiscUtil.close(br);
                        MiscUtil.close(isr);
                        EncodingDetector detector = new EncodingDetector();
                        // The detector's result is an index into Encoding.javaname, which gives
                        // the charset name used to decode the file.
                        isr = new InputStreamReader(new FileInputStream(file), Encoding.javaname[detector.detectEncoding(file, 10000)]);
                        br = new BufferedReader(isr);
                        String line = null;
                        Date logDate = null;
                        if ((line = br.readLine()) != null && StringUtil.isNotEmpty(line)) {
                            int idx = line.indexOf('[');
                            // The timestamp is the text before the space that precedes '['. If '['
                            // sits at index 24, substring(0, 23) is parsed. If there is no '[', or
                            // it is at index 0, or the parse fails, the file is uploaded anyway.
                            if (idx > 0 && (logDate = DateUtil.parse(line.substring(0, idx - 1), "yyyy-MM-dd HH:mm:ss.SSS")) != null
                                    && logDate.getTime() > endTime) {
                                // Skips the upload; the open readers are closed when the next file
                                // is read or in finally.
                                continue;
                            }
                        }
                    }
                    // The file keeps its own name under uploadFilePath; the listener ignores
                    // upload progress.
                    DMAgentClient.uploadFile(ip, port, data.uploadFilePath, file.getName(), file, new DMAgentClient.UploadFileListener() {
                        @Override
                        public void refreshUploadPercent(long uploaded, long total) {
                        }
                    });
                }
            }
        } catch (Throwable e) {
            // Every failure, including the missing-directory error above, is rewrapped under the
            // step 1 prefix, so the inner message survives only as the cause.
            throw new RuntimeException(new StringBuilder(ServerLogPlugin.getStepPrefix(1)).append("failed to export file!").toString(), e);
        } finally {
            MiscUtil.close(br);
            MiscUtil.close(isr);
        }
    }

    @Override
    public void exportStack(StackData data) {
        IBatchService batchService = Rpc.getService(data.echoUrl, IBatchService.class);
        // If check or export throws, clear never runs and the script directory stays on disk.
        check(batchService, data);
        export(batchService, data);
        clear(batchService, data);
    }

    private void check(IBatchService batchService, StackData data) {
        batchService.echo(Type.STACK, data.id, StackPlugin.getTaskProgressWithStep(1, "start checking environment..."));
        checkUser(batchService, data);
    }

    private void checkUser(IBatchService batchService, StackData data) {
        // Both values are needed because executeShell runs the script as this user with this
        // password.
        if (StringUtil.isEmpty(data.user.getFieldStr()) || StringUtil.isEmpty(data.password.getFieldStr())) {
            throw new RuntimeException(new StringBuilder(StackPlugin.getStepPrefix(1)).append("user or password can not be empty!").toString());
        }
        batchService.echo(Type.STACK, data.id, StackPlugin.getTaskProgressWithStep(1, "user and password pass"));
    }

    private void export(IBatchService batchService, StackData data) {
        // Shared queue: the process output handler puts lines in and InfoSendThread drains them.
        LinkedBlockingQueue<String> infoQueue = new LinkedBlockingQueue<String>();
        // The id is appended directly with no separator; batchExecuteId 12 and id "ab" give
        // directory "12ab" under REPO_PATH_BATCH.
        data.sourceFileDirectory = getBatchRepoDirectory(new StringBuilder(String.valueOf(data.batchExecuteId)).append(data.id).toString());
        batchService.echo(Type.STACK, data.id, StackPlugin.getTaskProgressWithStep(2, "start exporting file..."));
        try {
            File batchDir = new File(data.sourceFileDirectory);
            if (!batchDir.exists()) {
                batchDir.mkdirs();
            }
            File scriptFile = new File(batchDir, getScriptFileName("script"));
            FileUtil.writeText(scriptFile, data.command, SystemUtil.CURRENT_OS_ENCODING);
            executeShell(batchService, scriptFile, data, infoQueue);
        } catch (Throwable e) {
            String msg = StringUtil.trimToEmpty(e.getMessage());
            // A leading space is added only when there is a message, so the result reads
            // "...failed to export file! boom" or just "...failed to export file!".
            msg = StringUtil.isNotEmpty(msg) ? new StringBuilder(" ").append(msg).toString() : msg;
            throw new RuntimeException(new StringBuilder(StackPlugin.getStepPrefix(2)).append("failed to export file!").append(msg).toString(), e);
        }
    }

    private void clear(IBatchService batchService, StackData data) {
        batchService.echo(Type.STACK, data.id, StackPlugin.getTaskProgressWithStep(3, "start clearing files..."));
        try {
            File batchDir = new File(data.sourceFileDirectory);
            // Deletes only a path that begins with REPO_PATH_BATCH, so a directory outside the
            // batch repository is left alone.
            if (batchDir.exists() && batchDir.getPath().startsWith(Agent.REPO_PATH_BATCH)) {
                FileUtil.delete(batchDir);
            }
        } catch (Exception e) {
            throw new RuntimeException(new StringBuilder(StackPlugin.getStepPrefix(3)).append("failed to delete files!").toString(), e);
        }
    }

    private int executeShell(IBatchService batchService, File shellScript, StackData data, LinkedBlockingQueue<String> infoQueue) throws Exception {
        if (!SystemUtil.isWindows()) {
            // On non-Windows systems the script path is run directly as the command, so it must
            // carry the execute bit.
            if (!shellScript.canExecute()) {
                SystemUtil.chmodXXXToFile(shellScript, "ugo+x");
            }
        }
        InfoSendThread sendThread = new InfoSendThread(batchService, data.id, infoQueue);
        ExecData execData = new ExecData();
        execData.user = data.user.getFieldStr();
        execData.passwd = data.password.getFieldStr();
        execData.command = shellScript.getAbsolutePath();
        // Standard error is merged into standard output, so both streams reach the queue.
        execData.redirectErrorStream = true;
        execData.out = new AsyncInputStreamHandle() {
            @Override
            public void handle(String e) throws Exception {
                // The queue is unbounded, so put does not block the output reader.
                infoQueue.put(e);
            }
        };
        // The sender starts only after the process has started.
        execData.afterStart = (p) -> {
            if (sendThread != null) {
                sendThread.start();
            }
        };
        try {
            return ProcessUtil.exec(execData);
        } finally {
            // Whether exec returns or throws, the flag stops the polling loop and join waits until
            // the thread has flushed the remaining queued lines; an interrupt during join is
            // ignored.
            if (sendThread != null) {
                sendThread.setStopFlag(true);
                try {
                    sendThread.join();
                } catch (Throwable e) {
                }
            }
        }
    }

    private String getScriptFileName(String fileName) {
        // "script" becomes "script.bat" on Windows and "script.sh" elsewhere.
        return new StringBuilder(String.valueOf(fileName)).append((SystemUtil.isWindows()) ? ".bat" : ".sh").toString();
    }

    private String getBatchRepoDirectory(String batchExecuteTaskId) {
        return new StringBuilder(Agent.REPO_PATH_BATCH).append(SystemUtil.FILE_SEPARATOR).append(batchExecuteTaskId).toString();
    }

}
