/*
 * Builds the destination table's definition through the destination dialect's constraint-free
 * form, so keys and indexes are not part of the table created here.
 */
package com.norrolix.dts.plugin.dm7.oracle.task;

import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.Table;
import com.norrolix.dts.core.transformer.ITransformer;
import com.norrolix.dts.plugin.support.task.BaseCreateTableTask;

public final class CreateTableTask extends BaseCreateTableTask {
    public CreateTableTask(ITransformer transformer, BaseItem transformItem) {
        super(transformer, transformItem);
    }

    @Override
    protected String buildDefinition() {
        Table destTable = item.getDestTable();
        return transformer.getDestDialect().getTableDefinitionWithoutConstraints(destTable);
    }
}
