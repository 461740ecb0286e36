/*
 * Creates the destination MySQL table and decides before the base run whether table comments are
 * carried over. beforeRun copies the source table's comments onto the destination table only when
 * TRANSFORM_COMMENTS is among the item's strategies, clears them otherwise, and removes that
 * strategy before calling the base class. buildDefinition asks the destination dialect for a
 * definition without constraints.
 */
package com.norrolix.dts.plugin.dm7.mysql.task;

import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.Table;
import com.norrolix.dts.core.model.TransformStrategy;
import com.norrolix.dts.core.transformer.ITransformer;
import com.norrolix.dts.plugin.support.task.BaseCreateTableTask;

public final class CreateTableTask extends BaseCreateTableTask {

    public CreateTableTask(ITransformer transformer, BaseItem transformItem) {
        super(transformer, transformItem);
    }

    @Override
    protected void beforeRun() throws Throwable {
        Table destTable = item.getDestTable();
        if (item.getTransformStrategies().contains(TransformStrategy.TRANSFORM_COMMENTS)) {
            destTable.setComments(item.getSourceTable().getComments());
        } else {
            destTable.setComments(null);
        }
        item.getTransformStrategies().remove(TransformStrategy.TRANSFORM_COMMENTS);
        super.beforeRun();
    }

    @Override
    protected String buildDefinition() {
        Table destTable = item.getDestTable();
        return transformer.getDestDialect().getTableDefinitionWithoutConstraints(destTable);
    }
}
