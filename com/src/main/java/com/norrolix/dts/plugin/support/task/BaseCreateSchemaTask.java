/*
 * Builds a task that synchronously runs one destination statement, the destination dialect's
 * definition SQL for a single schema name.
 */
package com.norrolix.dts.plugin.support.task;

import com.norrolix.common.i18n.Messages;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.transformer.ITransformer;

/**
 * 创建模式任务
 *
 */
public class BaseCreateSchemaTask extends BaseTransformTask {
    protected String schema;

    public BaseCreateSchemaTask(ITransformer transformer, BaseItem transformItem, String schema) {
        super(transformer, transformItem);
        this.schema = schema;
        // The schema name fills the localized task-name message before createTaskName wraps it.
        setTaskName(createTaskName(Messages.getMessage("task.name.createschema", schema)));
    }

    @Override
    public String[] buildDestSql() {
        // Always yields exactly one statement.
        return new String[] { transformer.getDestDialect().getSchemaDefinition(schema) };
    }

    @Override
    public int getTaskType() {
        return 2;
    }

    @Override
    public boolean isAsync() {
        return false;
    }

}
