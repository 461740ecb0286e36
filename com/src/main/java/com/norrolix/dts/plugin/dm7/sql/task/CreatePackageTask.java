/*
 * Writes the package SQL that buildDestSql builds for the item to the output file through
 * writeFile, passing true as the final argument.
 */
package com.norrolix.dts.plugin.dm7.sql.task;

import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.transformer.ITransformer;
import com.norrolix.dts.plugin.support.task.BaseCreatePackageTask;

public class CreatePackageTask extends BaseCreatePackageTask implements IToSqlTask {

	public CreatePackageTask(ITransformer transformer, BaseItem transformItem) {
		super(transformer, transformItem);
	}

	@Override
	public void doRun() throws Throwable {
		writeFile(this.transformer, buildDestSql(), true);
	}
}
