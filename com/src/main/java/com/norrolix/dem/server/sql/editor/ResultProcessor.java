/*
 * Turns one statement's execution outcome into output for a SqlEditor. Update counts and printed
 * or out-parameter text go to the editor's message processor. Result sets are registered both in
 * the editor's result tab map and in a ResultDomainHandle, under one freshly generated id. process
 * filters out empty outcomes, stores the outcome and then calls run on the same thread. Explain
 * plans and auto-trace text are forwarded after the main result.
 */
package com.norrolix.dem.server.sql.editor;

import com.norrolix.common.cutil.CIDGenerator;
import com.norrolix.common.i18n.Messages;
import com.norrolix.common.persistence.model.SQLProcedure;
import com.norrolix.common.persistence.model.SQLResultSet;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.dem.server.sql.SQLExecMetaData;
import com.norrolix.dem.server.sql.executor.ExecuteResult;
import com.norrolix.dem.server.sql.executor.IMessageProcessor;
import com.norrolix.dem.server.sql.executor.IResultProcessor;

import java.util.Iterator;
import java.util.Map;

public class ResultProcessor implements IResultProcessor, Runnable {

    private SqlEditor sqlEditor;

    /**
     * Outcome most recently passed to process; run reads only this field, so process must set it
     * before run is invoked.
     */
    private ExecuteResult executeResult;

    private ResultDomainHandle resultDomainHandle;

    public ResultProcessor(SqlEditor sqlEditor) {
        this.sqlEditor = sqlEditor;
        resultDomainHandle = new ResultDomainHandle(sqlEditor, sqlEditor.getGeneratorId());
    }

    @Override
    public void process(ExecuteResult executeResult) {
        // An outcome with no result, no explain plan and no auto-trace produces no output at all.
        if (executeResult == null || (executeResult.getResult() == null && executeResult.getExplainPlan() == null && executeResult.getAutoTrace() == null)) {
            return;
        }
        this.executeResult = executeResult;
        run();
    }

    @Override
    public void run() {
        try {
            Object result = executeResult.getResult();

            if (result != null) {
                // Plain update counts are reported as affected rows, except for commit and
                // rollback (compared case-insensitively), which report nothing.
                if (result instanceof Integer || result instanceof Long) {
                    String sql = executeResult.getExecuteItem().sql;
                    if (!sql.equalsIgnoreCase("commit") && !sql.equalsIgnoreCase("rollback")) {
                        sqlEditor.getMessageProcessor().result(executeResult.getExecuteItem(), IMessageProcessor.MESSAGE_AFFECTED, result);
                    }
                } else if (result instanceof SQLResultSet) {
                    // The async flag is true for any executor type other than 2, so type 2 gives
                    // false.
                    int executeType = SQLExecMetaData.getSqlExecutorMap().get(sqlEditor).getType();
                    SQLResultSet sqlResultSet = (SQLResultSet) result;
                    sqlResultSet.setSql(executeResult.getSql());
                    addResultSet((SQLResultSet) result, 0, executeResult.getElapsedTime(), executeType != 2);
                } else if (result instanceof Iterator) {
                    Iterator<?> iterator = (Iterator<?>) result;
                    boolean hasShowPrintMessage = false;
                    int id = 0;
                    long affectedRows = 0;
                    SQLResultSet sqlResultSet = null;
                    while (iterator.hasNext()) {
                        SQLProcedure sqlProcedure = (SQLProcedure) iterator.next();
                        if (!hasShowPrintMessage) {
                            hasShowPrintMessage = true;
                            String printMessage = sqlProcedure.getPrintMessage();
                            if (printMessage != null) {
                                sqlEditor.getMessageProcessor().result(executeResult.getExecuteItem(), printMessage);
                            }
                        }
                        sqlResultSet = (SQLResultSet) sqlProcedure.getResult();
                        int count = sqlProcedure.getUpdateCount();
                        if (sqlResultSet != null) {
                            // Procedure result set ids start at 1, so three result sets get 1, 2
                            // and 3, while a single plain result set uses 0.
                            id++;
                            addResultSet(sqlResultSet, id, executeResult.getElapsedTime(), false);
                        } else if (count >= 0) {
                            affectedRows += count;
                        } else {
                            // outvalue
                            Map<String, Object> outValues = sqlProcedure.getOutValues();
                            // Each out value becomes a "name:value" line, and the whole block is
                            // sent as one message.
                            StringBuilder buffer = new StringBuilder();
                            for (String key : outValues.keySet()) {
                                buffer.append(key + ":" + outValues.get(key) + SystemUtil.LINE_SEPARATOR);
                            }

                            sqlEditor.getMessageProcessor().result(executeResult.getExecuteItem(), buffer.toString());
                        }
                    }

                    // sqlResultSet is reassigned on every iteration, so this closes only the
                    // statement of the final step's result set, and nothing when that step had
                    // none; close failures are ignored.
                    if (sqlResultSet != null) {
                        try {
                            sqlResultSet.getStatement().close();
                        } catch (Exception ex) {
                        }
                    }

                    // A total of 12000 is reported as the limit message with 10000; smaller totals
                    // are reported exactly, including 0 when every step returned a result set.
                    if (affectedRows > 10000L) {
                        sqlEditor.getMessageProcessor().result(executeResult.getExecuteItem(), IMessageProcessor.MESSAGE_AFFECTED_LIMIT, 10000L);
                    } else {
                        sqlEditor.getMessageProcessor().result(executeResult.getExecuteItem(), IMessageProcessor.MESSAGE_AFFECTED, affectedRows);
                    }
                }
            }

            String explainPlan = executeResult.getExplainPlan();
            if (explainPlan != null) {
                resultDomainHandle.addExplainPlan(explainPlan);
            }

            String autoTrace = executeResult.getAutoTrace();
            if (autoTrace != null) {
                resultDomainHandle.addAutoTrace(autoTrace);
            }

        } catch (RuntimeException ex) {
            // A runtime failure, such as an element that is not an SQLProcedure, is printed and
            // skips the explain plan and auto-trace still pending for this outcome.
            ex.printStackTrace();
        }
    }

    private void addResultSet(SQLResultSet resultSet, int id, long elapsedTime, boolean async) {
        // The same generated id keys both the editor's result tab entry and the domain handle
        // entry.
        String sqlResultGeneratorId = CIDGenerator.generate();
        sqlEditor.addResult(Messages.getMessage("isql.editor.result_processor.result_set"), resultSet, sqlResultGeneratorId, id, elapsedTime, async);
        resultDomainHandle.addResult(resultSet, sqlResultGeneratorId);
    }
}
