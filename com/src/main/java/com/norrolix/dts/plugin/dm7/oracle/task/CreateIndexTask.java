/*
 * Wraps the base index creation so that the error for an already indexed column list ends the task
 * as cancelled, with a message, instead of failing it. Every other error is rethrown unchanged.
 */
package com.norrolix.dts.plugin.dm7.oracle.task;

import com.norrolix.common.i18n.Messages;
import com.norrolix.common.sql.util.SQLUtil;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.transformer.ITransformer;
import com.norrolix.dts.plugin.support.task.BaseCreateIndexTask;

import java.sql.SQLException;

public class CreateIndexTask extends BaseCreateIndexTask {
    public CreateIndexTask(ITransformer transformer, BaseItem transformItem) {
        super(transformer, transformItem);
    }

    @Override
    public void doRun() throws Throwable {
        try {
            super.doRun();
        } catch (Exception e) {
            // A null result means no SQLException was found, and the error is rethrown below.
            SQLException sqlException = SQLUtil.getSqlException(e);
            // if indexes has the same definition, just ignore it.
            if (sqlException != null && sqlException.getErrorCode() == 1408) {// ORA-01408: 此列列表已经索引
                taskCanceled(Messages.getMessage("message.index.exist"));
                return;
            }
            throw e;
        }
    }
}
