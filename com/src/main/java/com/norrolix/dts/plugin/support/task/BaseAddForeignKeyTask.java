/*
 * Produces the SQL that adds one foreign key to the destination table. The key is taken from the
 * item's data at construction and is also used for the task name and the object message.
 * buildDestSql renders it with its name and buildReplaceDestSql through the dialect's nameless
 * variant; each returns null when the dialect returns null.
 */
package com.norrolix.dts.plugin.support.task;

import com.norrolix.common.i18n.Messages;
import com.norrolix.dts.core.dialect.Dialect;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.ForeignKey;
import com.norrolix.dts.core.model.Table;
import com.norrolix.dts.core.model.TransformStrategy;
import com.norrolix.dts.core.transformer.ITransformer;

public  class BaseAddForeignKeyTask extends BaseTransformTask {

	protected ForeignKey foreignKey;

	public BaseAddForeignKeyTask(ITransformer transformer, BaseItem transformItem) {
		super(transformer, transformItem);
		// The item data must be a ForeignKey, or this cast throws ClassCastException.
		foreignKey = (ForeignKey) transformItem.getData();
		setTaskName(createTaskName(Messages.getMessage("task.name.addfk",
				transformer.getDestDialect().getFullObjectName(transformItem.getDestTable()), foreignKey.getFkName())));
	}

	@Override
	public int getTaskType() {
		return 18;
	}

	@Override
	public String[] buildDestSql() {
		Dialect dialect = transformer.getDestDialect();
		Table destTable = item.getDestTable();
		// The index flag is set only for source type 3, to true when the item's strategies contain
		// FK_WITH_INDEX. Because this changes the shared ForeignKey object, the flag stays set for
		// later calls, including buildReplaceDestSql.
		if (transformer.getSourceType() == 3)
			foreignKey.setEnableIndex(
					item.getTransformStrategies().contains(TransformStrategy.FK_WITH_INDEX));
		String sql = dialect.getAddForeignKeyClause(destTable, foreignKey);
		if (sql == null) {
			return null;
		}
		return new String[] { sql };
	}
	
	@Override
	public String[] buildReplaceDestSql() {
		Dialect dialect = transformer.getDestDialect();
		Table destTable = item.getDestTable();
		String sql = dialect.getAddForeignKeyClauseWithoutName(destTable, foreignKey);
		if (sql == null) {
			return null;
		}
		return new String[] { sql };
	}
	
	public ForeignKey getForeignKey() {
		return foreignKey;
	}

	@Override
	public String getTransformerObjectMsg() {
		return foreignKey.getFkName();
	}

}
