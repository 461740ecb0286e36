/*
 * Writes the trigger DDL built by the base task into the SQL output file, and sets OR REPLACE on
 * the trigger when the item's strategies ask for it.
 */
package com.norrolix.dts.plugin.dm7.sql.task;

import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.TransformStrategy;
import com.norrolix.dts.core.transformer.ITransformer;
import com.norrolix.dts.plugin.support.task.BaseCreateTriggerTask;

public final class CreateTriggerTask extends BaseCreateTriggerTask implements IToSqlTask {
	public CreateTriggerTask(ITransformer transformer, BaseItem item) {
		super(transformer, item);
	}

	@Override
	public String[] buildDestSql() {
		// The replace flag is reset from the item's strategies on every call, so the generated
		// text always matches the current CREATE_OR_REPLACE choice.
		destTrigger.setReplace(item.getTransformStrategies().contains(TransformStrategy.CREATE_OR_REPLACE));
		return super.buildDestSql();
	}

	@Override
	public void doRun() throws Throwable {
		writeFile(transformer, buildDestSql(), true);
	}
}
