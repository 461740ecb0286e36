/*
 * Drops the item's destination directory. The full name for the task label comes from its catalog,
 * schema and name, and the dialect supplies one drop statement.
 */
package com.norrolix.dts.plugin.support.task;

import com.norrolix.common.i18n.Messages;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.Directory;
import com.norrolix.dts.core.transformer.ITransformer;

public class BaseDropDirectoryTask extends BaseTransformTask{
    public BaseDropDirectoryTask(ITransformer transformer, BaseItem transformItem) {
        super(transformer, transformItem);
        // Building the name calls getDestDirectory three times, so the item must already hold a
        // directory when the task is created.
        String destDirectoryName = transformer.getDestDialect().getFullObjectName(transformItem.getDestDirectory().getCatalogName(),
                transformItem.getDestDirectory().getSchemaName(),
                transformItem.getDestDirectory().getName());
        setTaskName(createTaskName(Messages.getMessage("dts.task.name.dropdirectory",destDirectoryName)));
    }

    @Override
    public int getTaskType() {
        return 32;
    }

    @Override
    public String[] buildDestSql() {
        Directory destDirectory = item.getDestDirectory();
        // The array always has exactly one element, and what it contains is whatever the dialect
        // returns.
        return new String[]{transformer.getDestDialect().getDropDirectorySql(destDirectory)};
    }
}
