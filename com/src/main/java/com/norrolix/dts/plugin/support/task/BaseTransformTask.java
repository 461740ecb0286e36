/*
 * Runs statements built by subclasses on the destination database, with reconnect-and-retry on
 * connection errors and an optional fallback statement set. doRun executes buildDestSql's
 * statements on the shared destination session when Constant.DDL_PARALLEL is off, or on a pooled
 * session with a fresh service instance when it is on. retry reruns run() with isRetry set, which
 * makes taskStarted only mark the task RUNNING and makes the serial path probe the connection
 * first.
 */
package com.norrolix.dts.plugin.support.task;

import com.norrolix.common.persistence.dao.DataAccessException;
import com.norrolix.common.persistence.session.Session;
import com.norrolix.common.task.TaskStatus;
import com.norrolix.common.util.ReflectUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dts.core.Constant;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.service.IDbService;
import com.norrolix.dts.core.session.DTSSession;
import com.norrolix.dts.core.transformer.IPluginer;
import com.norrolix.dts.plugin.support.dialect.DmDialect;

public abstract class BaseTransformTask extends BaseTask {
    /**
     * Set only while retry's rerun of run() is in progress; the finally in retry clears it even
     * when run throws.
     */
    protected volatile boolean isRetry = false;

    public BaseTransformTask(IPluginer transformer) {
        this(transformer, null);
    }

    public BaseTransformTask(IPluginer transformer, BaseItem transformItem) {
        super(transformer, transformItem);
    }

    @Override
    public boolean isAsync() {
        return Constant.DDL_PARALLEL;
    }

    @Override
    public void taskEnded(String warn) {
        super.taskEnded(warn);
    }

    @Override
    public void taskCanceled(String cause) {
        super.taskCanceled(cause);
    }

    @Override
    public void taskFailed(Throwable t) {
        super.taskFailed(t);
    }

    /**
     * 重试执行任务
     */
    protected void retry() {
        // Replaces BaseTask.retry: it consumes a retry and calls run() directly on the current
        // thread rather than the superclass retry.
        this.retryCount++;
        try {
            this.isRetry = true;
            run();
        } finally {
            this.isRetry = false;
        }
    }

    /**
     * 开始任务
     */
    @Override
    public void taskStarted() {
        // On a retry only the status returns to RUNNING; the superclass start handling is not
        // repeated.
        if(isRetry){
           taskStatus = TaskStatus.RUNNING;
        } else {
            super.taskStarted();
        }
    }


    /**
     * 执行sqls在dest
     *
     * @throws Throwable
     */
    protected void doRun() throws Throwable {
        String[] sqls = buildDestSql();
        if(sqls == null || sqls.length <= 0) {
            return;
        }
        Session destSession =
                transformer.getMetaData().getDestSession();
        IDbService transformService =
                transformer.getDestService();
        if (!isAsync()) {
            // 同步执行(串行)
            if(this.getTaskStatus() == TaskStatus.CANCELED) {
                return;
            }
            // 重试时执行一次查询语句测试连接是否正常
            if (isRetry) {
                try {
                    transformService.executeSelect(destSession,
                            this.transformer.getDestDialect().getTestQuery());
                } catch (Throwable e) {
                    if (this.transformer.getDestDialect().isConnectionError(e)) {
                        destSession.connect();
                    }
                }
            }

            executeUpdateOnDestWithRetry(transformService, destSession, sqls);
        } else {
            // 异步执行(并行)
            Session newSession = null;
            try {
                // The borrowed session and a service created reflectively from the shared
                // service's class keep this task off the shared session; finally hands the session
                // back to the pool.
                newSession = borrowSession(false);
                IDbService newTransformService =
                        (IDbService) ReflectUtil
                        .newInstance(transformService.getClass());
                executeUpdateOnDestWithRetry(newTransformService, newSession, sqls);
            } finally {
                DTSSession sessionInside = (DTSSession) destSession;
                sessionInside.returnSession(newSession);
            }
        }
    }
    /**
     * 执行sql语句，连接异常时重连重试
     * @param transformService
     * @param session
     * @param sqls
     */
    protected void executeUpdateOnDestWithRetry(IDbService transformService,
                                                Session session, String[] sqls) {
            try {
                executeUpdateOnDest(transformService, session, sqls);
            } catch (RuntimeException e) {
                // Only RuntimeExceptions are retried and the session must be a DTSSession; each
                // recursion follows a true connectErrAndReconnect, so the budget bounds it, and
                // the list reruns from its first statement.
                if (!connectErrAndReconnect(e, (DTSSession) session, false)) {
                    throw e;
                }
                executeUpdateOnDestWithRetry(transformService, session, sqls);
            }
    }

    protected void executeUpdateOnDest(IDbService transformService,
            Session session, String[] sqls) {
        // Fallbacks are built first; on a DataAccessException they all run while statements before
        // the failure stay executed, and without fallbacks the error is rethrown. Empty statements
        // are skipped.
        String[] replaceSqls = buildReplaceDestSql();
        try {
            for (String sql : sqls) {
                if (StringUtil.isNotEmpty(sql)) {
                    if (Constant.LOG_DDL) {
                        transformer.getLogWriter().logSql(sql);
                    }
                    transformService.executeUpdate(session, sql);
                }
            }
        } catch (DataAccessException e) {
            if (replaceSqls == null || replaceSqls.length == 0) {
                throw e;
            }
            for (String sql : replaceSqls) {
                if (StringUtil.isNotEmpty(sql)) {
                    if (Constant.LOG_DDL) {
                        transformer.getLogWriter().logSql(sql);
                    }
                    transformService.executeUpdate(session, sql);
                }
            }
        }
    }

    /**
     * 构建目的端sql
     *
     * @return
     */
    public String[] buildDestSql() {
        return null;
    }

    /**
     * 构建目的端替换sql
     *
     * @return
     */
    public String[] buildReplaceDestSql() {
        return null;
    }

    /**
     * 是否支持基于Session编译
     *
     * @return
     */
    protected boolean supportSessionCompile() {
        // True only when the destination dialect is a DmDialect.
        if (transformer.getDestDialect() != null
                && transformer.getDestDialect() instanceof DmDialect) {
            return true;
        }
        return false;
    }

    public String getTransformerObjectMsg() {
        return "";
    }


}
