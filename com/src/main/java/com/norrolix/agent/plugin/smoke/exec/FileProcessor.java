/*
 * Runs one test file on the current thread and records its outcome in the execResult and
 * failReason state inherited from ExecProcessor. run() opens a session on the TEST database,
 * registers it as the default session under key "0", and seeds the schema substitution. It then
 * decodes the file into labels and hands them to the inherited execute. Any Throwable is turned
 * into a result and reason. The finally block always measures elapsed time, reports to the online
 * log when that is enabled, and logs the end at a level chosen by the result.
 */
package com.norrolix.agent.plugin.smoke.exec;

import com.norrolix.agent.AgentException;
import com.norrolix.agent.plugin.smoke.SmokeConfig;
import com.norrolix.agent.plugin.smoke.enums.DBType;
import com.norrolix.agent.plugin.smoke.enums.ExecResult;
import com.norrolix.agent.plugin.smoke.enums.FailReason;
import com.norrolix.agent.plugin.smoke.online.OnlineLogProcessor;
import com.norrolix.agent.plugin.smoke.parser.TestFileParser;
import com.norrolix.common.log.Log;
import com.norrolix.common.log.LogFactory;
import com.norrolix.common.util.ExceptionUtil;

import java.io.File;

public class FileProcessor extends ExecProcessor implements Runnable {
    public static Log log = LogFactory.getLog(FileProcessor.class);

    public File file;
    /**
     * Owning suite runner, kept so a file run can reach the processor that created it.
     */
    public SmokeProcessor smokeProcessor;

    /**
     * Wall-clock milliseconds the run took, set in run()'s finally block before the online log
     * reads this object.
     */
    public long runTime;

    public FileProcessor(SmokeProcessor smokeProcessor, File file) {
        super(null);
        this.file = file;
        this.smokeProcessor = smokeProcessor;
    }

    @Override
    public void run() {
        log.info("--Test file [" + file.getAbsolutePath() + "] start...");
        long startTime = 0L;
        try {
            startTime = System.currentTimeMillis();
            // Outcome starts as success and stays that way unless execute or the catch block below
            // records a failure.
            failReason = FailReason.NONE;
            execResult = ExecResult.SUCC;

            dbSession = dbManager.getDBSession(SmokeConfig.GLOBAL.getDB(DBType.TEST.name()));
            // Later steps can look up this session under the key "0" as the default.
            dbsessionMapping.put("0", dbSession); // add default dbsession
            // Stores the connection's current schema under @SCHEMA in the substitution map.
            replaceMap.put(ReplaceMap.KEY_SCHEMA, dbSession.getConnection().getSchema());

            labels = TestFileParser.decode(file);
            // A file that decodes to no labels returns early and still counts as SUCC, since the
            // finally block runs with the initial result.
            if (labels == null || labels.size() == 0) return;
            execute(labels);
        }
        catch (Throwable e) {
            // A connect failure is matched by error code and ends the file as TERMINATE with
            // reason LOGIN. Any other error is FAIL with CLIENT_ERROR and the full stack trace as
            // its message.
            if (e instanceof AgentException && ((AgentException)e).errCode == AgentException.SMOKE_CONNECT_FAIL.errCode) {
                failed(ExecResult.TERMINATE, FailReason.LOGIN, e.toString());
            }
            else {
                failed(ExecResult.FAIL, FailReason.CLIENT_ERROR, ExceptionUtil.stackTrace(e));
            }
            log.error(e);
        }
        finally {
            runTime = startTime != 0L ? System.currentTimeMillis() - startTime : 0L;
            if (SmokeConfig.GLOBAL.onlineEnable) {
                OnlineLogProcessor.getInstance().log(this);
            }

            // TERMINATE logs at fatal level. FAIL or TIMEOUT have codes above SUCC's 0, so they
            // log at error level. SUCC logs at info level.
            if (execResult == ExecResult.TERMINATE)
                log.fatal("--Test file [" + file.getAbsolutePath() + "] end：" + execResult.name());
            else if (execResult.intValue() > ExecResult.SUCC.intValue())
                log.error("--Test file [" + file.getAbsolutePath() + "] end：" + execResult.name());
            else
                log.info("--Test file [" + file.getAbsolutePath() + "] end：" + execResult.name());
        }
    }
}
