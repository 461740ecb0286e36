/*
 * Writes the schema SQL that buildDestSql builds for the given schema name to the output file
 * through writeFile, passing true as the final argument.
 */
package com.norrolix.dts.plugin.dm7.sql.task;

import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.transformer.ITransformer;
import com.norrolix.dts.plugin.support.task.BaseCreateSchemaTask;

public final class CreateSchemaTask extends BaseCreateSchemaTask implements IToSqlTask {

	public CreateSchemaTask(ITransformer transformer, BaseItem transformItem, String schema) {
		super(transformer, transformItem, schema);
	}

	@Override
	public void doRun() throws Throwable {
		writeFile(this.transformer, buildDestSql(), true);
	}

}
