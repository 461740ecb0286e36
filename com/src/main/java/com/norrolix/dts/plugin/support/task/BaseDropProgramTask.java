/*
 * Drops the item's destination program. The task label is built from the program's catalog, schema
 * and name, and buildDestSql returns the dialect's single drop statement for it.
 */
package com.norrolix.dts.plugin.support.task;

import com.norrolix.common.i18n.Messages;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.Program;
import com.norrolix.dts.core.transformer.ITransformer;

public class BaseDropProgramTask extends BaseTransformTask{
    public BaseDropProgramTask(ITransformer transformer, BaseItem transformItem) {
        super(transformer, transformItem);
        String destProgramName = transformer.getDestDialect().getFullObjectName(transformItem.getDestProgram().getCatalogName(),
        		transformItem.getDestProgram().getSchemaName(),
        		transformItem.getDestProgram().getName());
        // The localized message gets no arguments, and the program name is passed to
        // createTaskName separately.
        setTaskName(createTaskName(Messages.getMessage("dts.task.name.dropprogram"),destProgramName));
    }

    @Override
    public int getTaskType() {
        return 38;
    }

    @Override
    public String[] buildDestSql() {
    	Program destProgram = item.getDestProgram();
        return new String[]{transformer.getDestDialect().getDropProgramSql(destProgram)};
    }

}
