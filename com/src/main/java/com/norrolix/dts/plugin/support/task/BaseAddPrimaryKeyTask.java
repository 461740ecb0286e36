/*
 * Produces the SQL that adds the primary key of the item's destination table. The constructor
 * captures the table and its key, names the task, and decides whether the task may run
 * asynchronously. buildDestSql and buildReplaceDestSql each ask the dialect for one clause, named
 * or nameless, and either wrap it in a one-element array or return null.
 */
package com.norrolix.dts.plugin.support.task;

import com.norrolix.common.i18n.Messages;
import com.norrolix.dts.core.Constant;
import com.norrolix.dts.core.dialect.Dialect;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.PrimaryKey;
import com.norrolix.dts.core.model.Table;
import com.norrolix.dts.core.model.TransformerConfigMode;
import com.norrolix.dts.core.transformer.ITransformer;

public class BaseAddPrimaryKeyTask extends BaseTransformTask {

	/**
	 * 主键信息
	 */
	protected PrimaryKey primaryKey;

	private Table destTable;

	private boolean async;

	public BaseAddPrimaryKeyTask(ITransformer transformer, BaseItem transformItem) {
		super(transformer, transformItem);
		destTable = transformItem.getDestTable();
		primaryKey = destTable.getPrimaryKey();
		setTaskName(
				createTaskName(Messages.getMessage("task.name.addpk", transformer.getDestDialect()
						.getFullObjectName(transformItem.getDestTable()), "")));

		// This is true if the global DDL_PARALLEL constant is set or the config enables parallel
		// primary-key creation. The config must be a TransformerConfigMode, or the cast throws.
		async = Constant.DDL_PARALLEL
				|| ((TransformerConfigMode) transformer.getMetaData().getConfig()).isCreatePkParallel();
	}

	public PrimaryKey getPrimaryKey() {
		return primaryKey;
	}

	@Override
	public boolean isAsync() {
		return async;
	}

	public Table getDestTable() {
		return destTable;
	}

	@Override
	public int getTaskType() {
		return 17;
	}

	@Override
	public String[] buildDestSql() {
		Dialect dialect = transformer.getDestDialect();
		// The table is fetched again from the item rather than from the cached field, so the
		// dialect gets whatever table the item holds now.
		Table destTable = item.getDestTable();
		String sql = dialect.getAddPrimaryKeyClause(destTable);
		if (sql == null) {
			return null;
		}
		return new String[] { sql };
	}
	
	@Override
	public String[] buildReplaceDestSql() {
		Dialect dialect = transformer.getDestDialect();
		Table destTable = item.getDestTable();
		String sql = dialect.getAddPrimaryKeyClauseWithoutName(destTable);
		if (sql == null) {
			return null;
		}
		return new String[] { sql };
	}
}
