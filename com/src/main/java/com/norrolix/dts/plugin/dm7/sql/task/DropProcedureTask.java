/*
 * Writes the drop statements for the given procedure object into the SQL output file; false
 * appends a separator line rather than flushing the writer.
 */
package com.norrolix.dts.plugin.dm7.sql.task;

import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.Procedure;
import com.norrolix.dts.core.transformer.ITransformer;
import com.norrolix.dts.plugin.support.task.BaseDropProcedureTask;

public class DropProcedureTask extends BaseDropProcedureTask implements IToSqlTask {

	public DropProcedureTask(ITransformer transformer, BaseItem item, Procedure obj) {
		super(transformer, item, obj);
	}

	public void doRun() throws Throwable {
		writeFile(transformer, buildDestSql(), false);
	}
}
