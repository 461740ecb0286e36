/*
 * Task whose run writes the SQL built by its base class's buildDestSql through writeFile.
 */
package com.norrolix.dts.plugin.dm7.sql.task;

import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.transformer.ITransformer;
import com.norrolix.dts.plugin.support.task.BaseAddForeignKeyTask;

public class AddForeignKeyTask extends BaseAddForeignKeyTask implements IToSqlTask {


	public AddForeignKeyTask(ITransformer transformer, BaseItem transformItem) {
		super(transformer, transformItem);

	}

	@Override
	public void doRun() throws Throwable {

		// Builds the SQL on each run and hands it straight to writeFile with false as the final
		// flag.
		writeFile(transformer, buildDestSql(), false);
	}
}
