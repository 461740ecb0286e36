/*
 * Drops a scheduler job in the destination. The constructor labels the task with the job's full
 * name, and buildDestSql builds a single drop statement after aligning the destination job's
 * version flag with the source job.
 */
package com.norrolix.dts.plugin.support.task;

import com.norrolix.common.i18n.Messages;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.Job;
import com.norrolix.dts.core.transformer.ITransformer;

public class BaseDropJobTask extends BaseTransformTask{

    public BaseDropJobTask(ITransformer transformer, BaseItem transformItem) {
        super(transformer, transformItem);
        String destJobName = transformer.getDestDialect().getFullObjectName(transformItem.getDestJob().getCatalogName(),
        		transformItem.getDestJob().getSchemaName(),
        		transformItem.getDestJob().getName());
        setTaskName(createTaskName(Messages.getMessage("dts.task.name.dropjob"),destJobName));
    }

    @Override
    public int getTaskType() {
        return 36;
    }

    @Override
    public String[] buildDestSql() {
        Job destJob = item.getDestJob();
    	// This changes the destination job object in place. It also needs a source job on the
    	// item, otherwise a NullPointerException is thrown before the SQL is built.
    	destJob.setVersionNew(item.getSourceJob().isVersionNew());
        return new String[]{transformer.getDestDialect().getDropJobSql(destJob)};
    }

}
