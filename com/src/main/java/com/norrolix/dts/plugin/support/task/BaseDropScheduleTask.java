/*
 * Drops the item's destination schedule. The constructor names the task from the schedule's
 * catalog, schema and name, and buildDestSql asks the dialect for one drop statement.
 */
package com.norrolix.dts.plugin.support.task;

import com.norrolix.common.i18n.Messages;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.Schedule;
import com.norrolix.dts.core.transformer.ITransformer;

public class BaseDropScheduleTask extends BaseTransformTask{

    public BaseDropScheduleTask(ITransformer transformer, BaseItem transformItem) {
        super(transformer, transformItem);
        // The item must hold a destination schedule when the task is built, because it is read
        // three times here.
        String destScheduleName = transformer.getDestDialect().getFullObjectName(transformItem.getDestSchedule().getCatalogName(),
        		transformItem.getDestSchedule().getSchemaName(),
        		transformItem.getDestSchedule().getName());
        setTaskName(createTaskName(Messages.getMessage("dts.task.name.dropschedule"),destScheduleName));
    }

    @Override
    public int getTaskType() {
        return 40;
    }

    @Override
    public String[] buildDestSql() {
    	// The schedule is read from the item again, not cached from the constructor.
    	Schedule destSchedule = item.getDestSchedule();
        return new String[]{transformer.getDestDialect().getDropScheduleSql(destSchedule)};
    }

}
