/*
 * Runs and cancels SQL for a SqlEditor through one executor per editor, kept in the shared map
 * from SQLExecMetaData that ResultProcessor also reads. execute creates and wires a blocking
 * executor on first use, then refreshes its session and preference-driven options on every call.
 * stop halts every executor that uses the same session and then resets that connection.
 */
package com.norrolix.dem.server.sql.editor;

import com.norrolix.common.persistence.jdbc.StatementPool;
import com.norrolix.common.persistence.session.Session;
import com.norrolix.common.util.ReflectUtil;
import com.norrolix.dem.client.common.util.CDEMPreferenceUtil;
import com.norrolix.dem.client.model.dbtool.preference.Preference;
import com.norrolix.dem.server.sql.SQLExecMetaData;
import com.norrolix.dem.server.sql.executor.BlockingSQLExecutor;
import com.norrolix.dem.server.sql.executor.IExecuteListener;
import com.norrolix.dem.server.sql.executor.SQLExecutor;
import com.norrolix.dem.server.sql.executor.SqlExecutorDocument;

import java.util.Map;

public class SqlEngine {

    public static boolean execute(SqlEditor sqlEditor, int type, IExecuteListener executeListener) {
        // Processors are wired only when the executor is created, so replacing them on the editor
        // afterwards does not reach an existing executor.
        SQLExecutor sqlExecutor = getSqlExecutorMap().get(sqlEditor);
        if (sqlExecutor == null) {
            sqlExecutor = new BlockingSQLExecutor(sqlEditor.getSession());
            sqlExecutor.setSqlDocument(new SqlExecutorDocument(sqlEditor));
            sqlExecutor.setMessageProcessor(sqlEditor.getMessageProcessor());
            sqlExecutor.setResultProcessor(sqlEditor.getResultProcessor());
            sqlExecutor.setSpoolProcessor(sqlEditor.getSpoolProcessor());

            getSqlExecutorMap().put(sqlEditor, sqlExecutor);
        }
        Preference ddsPreference = sqlEditor.getPreference();

        // These settings are copied on every call, so changes to the editor or its preferences
        // apply from the next execution.
        sqlExecutor.setSession(sqlEditor.getSession());
        sqlExecutor.setFlashbackQueryContion(sqlEditor.getFlashbackQueryContion());
        sqlExecutor.setAutoTraceLevel(sqlEditor.getAutoTraceLevel());

        sqlExecutor.setContinueWhenError(CDEMPreferenceUtil.isContinueWhenError(ddsPreference));
        sqlExecutor.setAutoCommit(CDEMPreferenceUtil.isAutoCommit(ddsPreference));
        sqlExecutor.setEscapeProcessing(CDEMPreferenceUtil.isEscapeProcessing(ddsPreference));
        sqlExecutor.setShowExplainPlan(CDEMPreferenceUtil.isShowPlan(ddsPreference));

        return sqlExecutor.execute(type, executeListener);
    }

    public static void stop(SqlEditor sqlEditor) {
        SQLExecutor sqlExecutor = getSqlExecutorMap().get(sqlEditor);
        if (sqlExecutor != null) {
            Session session = sqlExecutor.getSession();
            if (session != null) {
                // Executors are matched by session identity; every one that shares this session
                // and is not yet stopped gets stopped, including this editor's own.
                for (SQLExecutor executor : getSqlExecutorMap().values()) {
                    if (executor.getSession() == session && !executor.isStop()) {
                        executor.stop();
                    }
                }
                sqlExecutor.stop();
                // 通过反射重置连接，并从语句池中移除该连接
                try {
                    // Failures in the reset or the pool removal are swallowed.
                    ReflectUtil.executeMethod(session.getConnection(), "reset");
                    StatementPool.removeConnection(session.getConnection());

                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Performs the same steps as stop and returns nothing.
     */
    public static void isStop(SqlEditor sqlEditor) {
        SQLExecutor sqlExecutor = getSqlExecutorMap().get(sqlEditor);
        if (sqlExecutor != null) {
            Session session = sqlExecutor.getSession();
            if (session != null) {
                for (SQLExecutor executor : getSqlExecutorMap().values()) {
                    if (executor.getSession() == session && !executor.isStop()) {
                        executor.stop();
                    }
                }
                sqlExecutor.stop();
                // 通过反射重置连接，并从语句池中移除该连接
                try {
                    ReflectUtil.executeMethod(session.getConnection(), "reset");
                    StatementPool.removeConnection(session.getConnection());

                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Static map keyed by editor, shared by every method of this class.
     */
    public static Map<SqlEditor, SQLExecutor> getSqlExecutorMap() {
        return SQLExecMetaData.getSqlExecutorMap();
    }

}
