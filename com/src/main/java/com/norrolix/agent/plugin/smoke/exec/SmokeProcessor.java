/*
 * Runs a whole smoke suite as a Callable that returns a TestcaseCounter. call() prepares the
 * default database environment once, then pulls files from a TestFileSet one at a time. Each file
 * is run synchronously by a new FileProcessor, and that processor is closed right after. Its
 * result is then tallied into the counter. The shared DBManager is closed in a finally block
 * whether the suite ends normally or by an exception.
 */
package com.norrolix.agent.plugin.smoke.exec;

import com.norrolix.agent.plugin.smoke.SmokeConfig;
import com.norrolix.agent.plugin.smoke.TestcaseCounter;
import com.norrolix.agent.plugin.smoke.db.DBManager;
import com.norrolix.agent.plugin.smoke.enums.ExecResult;
import com.norrolix.agent.plugin.smoke.enums.FailReason;
import com.norrolix.agent.plugin.smoke.parser.TestFileSet;
import com.norrolix.common.log.Log;
import com.norrolix.common.log.LogFactory;
import com.norrolix.common.util.MiscUtil;

import java.io.File;
import java.util.concurrent.Callable;

public class SmokeProcessor implements Callable<TestcaseCounter>{
    public static Log log = LogFactory.getLog(SmokeProcessor.class);

    public String path;
    public TestFileSet fileList;

    /**
     * Builds the file set from the path at once, so a problem with the path surfaces here, before
     * call().
     */
    public SmokeProcessor(String path) throws Exception {
        this.path = path;
        fileList = new TestFileSet(path);
    }

    @Override
    public TestcaseCounter call() {
        log.info("--Smoke test [" + path + "] start...");
        TestcaseCounter counter = new TestcaseCounter();

        DBManager dbManager = DBManager.getDBManager();
        try {
            // The database environment must be ready before the first FileProcessor opens its TEST
            // session.
            dbManager.initDBEnv(SmokeConfig.getDefaultDB());
            File file = null;
            // The loop ends when getNextFile returns null; an empty set returns a counter with
            // every count untouched.
            while ((file = fileList.getNextFile()) != null) {
                FileProcessor testFile = new FileProcessor(this, file);
                try {
                    // run() is called directly, not on a new thread, so files execute one after
                    // another in the order the set yields them.
                    testFile.run();
                }
                finally {
                    // Each processor is closed even when run() throws, before its result is read
                    // below.
                    MiscUtil.close(testFile);
                }

                if (testFile.execResult == ExecResult.TERMINATE) {
                    if (testFile.failReason == FailReason.TIMEOUT_LIMIT) {
                        ;
                    }
                }

                // Each file adds exactly one to the count that matches its result.
                switch (testFile.execResult) {
                    case SUCC: {
                        counter.addSuccessNum(1);
                        break;
                    }
                    case FAIL: {
                        counter.addFailNum(1);
                        break;
                    }
                    case TIMEOUT: {
                        counter.addTimeoutNum(1);;
                        break;
                    }
                    case TERMINATE: {
                        counter.addTerminateNum(1);
                        break;
                    }
                    default: break;
                }
            }
        }
        finally {
            // If the environment setup or the loop throws, the manager is still closed, and the
            // exception propagates instead of a counter being returned.
            MiscUtil.close(dbManager);
        }

        return counter;
    }
}
