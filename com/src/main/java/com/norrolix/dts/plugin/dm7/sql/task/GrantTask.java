/*
 * Writes the grant statements for the given privileges into the SQL output file; passing false
 * appends a separator line rather than flushing the writer.
 */
package com.norrolix.dts.plugin.dm7.sql.task;

import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.Privilege;
import com.norrolix.dts.core.transformer.ITransformer;
import com.norrolix.dts.plugin.support.task.BaseGrantTask;

public class GrantTask extends BaseGrantTask implements IToSqlTask {

	public GrantTask(ITransformer transformer, BaseItem item, Privilege[] privileges) {
		super(transformer, item, privileges);
	}

	public void doRun() throws Throwable {
		writeFile(transformer, buildDestSql(), false);
	}
}
