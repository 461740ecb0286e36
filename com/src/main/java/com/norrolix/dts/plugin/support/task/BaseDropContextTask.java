/*
 * Drops the item's destination context. The constructor names the task from the context's catalog,
 * schema and name, and buildDestSql asks the dialect for a single drop statement.
 */
package com.norrolix.dts.plugin.support.task;

import com.norrolix.common.i18n.Messages;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.Context;
import com.norrolix.dts.core.transformer.ITransformer;

public class BaseDropContextTask extends BaseTransformTask{

    public BaseDropContextTask(ITransformer transformer, BaseItem transformItem) {
        super(transformer, transformItem);
        // The name is put together from three separate parts instead of a model object, so each
        // getter on the destination context must return usable values.
        String destContextName = transformer.getDestDialect().getFullObjectName(transformItem.getDestContext().getCatalogName(),
        		transformItem.getDestContext().getSchemaName(),
        		transformItem.getDestContext().getName());
        setTaskName(createTaskName(Messages.getMessage("dts.task.name.dropcontext",destContextName)));
    }

    @Override
    public int getTaskType() {
        return 34;
    }

    @Override
    public String[] buildDestSql() {
    	// The context is read from the item again when the SQL is built, not kept from the
    	// constructor.
    	Context destContext = item.getDestContext();
        return new String[]{transformer.getDestDialect().getDropContextSql(destContext)};
    }
}
