/*
 * Writes the drop statements for one class object into the SQL output file; passing false adds a
 * separator line instead of flushing the writer.
 */
package com.norrolix.dts.plugin.dm7.sql.task;

import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.DMClass;
import com.norrolix.dts.core.transformer.ITransformer;
import com.norrolix.dts.plugin.support.task.BaseDropClassTask;

public class DropClassTask extends BaseDropClassTask implements IToSqlTask {

	public DropClassTask(ITransformer transformer, BaseItem item, DMClass object) {
		super(transformer, item, object);
	}

	@Override
	public void doRun() throws Throwable {
		writeFile(transformer, buildDestSql(), false);
	}

}
