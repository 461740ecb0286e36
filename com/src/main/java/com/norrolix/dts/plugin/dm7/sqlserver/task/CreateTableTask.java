/*
 * Creates the destination table without its constraints. buildDefinition asks the destination
 * dialect for the bare table definition of the item's destination table.
 */
package com.norrolix.dts.plugin.dm7.sqlserver.task;

import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.Table;
import com.norrolix.dts.core.transformer.ITransformer;
import com.norrolix.dts.plugin.support.task.BaseCreateTableTask;

public final class CreateTableTask extends BaseCreateTableTask {

    public CreateTableTask(ITransformer transformer, BaseItem item) {
        super(transformer, item);
    }

    @Override
    protected String buildDefinition() {
        Table destTable = item.getDestTable();
        String createTableDefinition = transformer.getDestDialect().getTableDefinitionWithoutConstraints(destTable);
        return createTableDefinition;
    }
}
