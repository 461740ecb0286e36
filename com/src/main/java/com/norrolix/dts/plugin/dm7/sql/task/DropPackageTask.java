/*
 * Writes the drop statements for the given package object into the SQL output file; passing false
 * appends a separator line rather than flushing the writer.
 */
package com.norrolix.dts.plugin.dm7.sql.task;

import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.DMPackage;
import com.norrolix.dts.core.transformer.ITransformer;
import com.norrolix.dts.plugin.support.task.BaseDropPackageTask;

public class DropPackageTask extends BaseDropPackageTask implements IToSqlTask {

	public DropPackageTask(ITransformer transformer, BaseItem item, DMPackage object) {
		super(transformer, item, object);
	}

	public void doRun() throws Throwable {
		writeFile(transformer, buildDestSql(), false);
	}
}
