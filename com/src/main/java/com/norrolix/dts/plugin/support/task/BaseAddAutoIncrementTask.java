/*
 * Builds the destination SQL that makes one table column auto-incrementing. The constructor caches
 * the item's destination table and that table's auto column, and buildDestSql later hands both to
 * the destination dialect.
 */
package com.norrolix.dts.plugin.support.task;

import com.norrolix.common.i18n.Messages;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dts.core.dialect.Dialect;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.Column;
import com.norrolix.dts.core.model.Table;
import com.norrolix.dts.core.transformer.IPluginer;

public class BaseAddAutoIncrementTask extends BaseTransformTask {

	private Column autoColumn = null;
	private Table destTable = null;

	public BaseAddAutoIncrementTask(IPluginer transformer, BaseItem transformItem) {
		super(transformer, transformItem);
		this.destTable = transformItem.getDestTable();
		// Read once here, so buildDestSql does not see any later change to the table's auto
		// column.
		this.autoColumn = destTable.getAutoColumn();
		setTaskName(createTaskName(Messages.getMessage("task.name.addautoincrement", //$NON-NLS-1$
				transformer.getDestDialect().getFullObjectName(transformItem.getDestTable()), "")));
	}

	@Override
	public int getTaskType() {
		return 42;
	}

	@Override
	public String[] buildDestSql() {
		// 没有自增列，不需要添加
		if (autoColumn == null || StringUtil.isEmpty(autoColumn.getColumnName())) {
			return null;
		}
		Dialect dialect = transformer.getDestDialect();
		// The dialect's statement array is returned unchanged, without a null check, so it can
		// hold several statements, unlike the tasks below that wrap a single clause.
		return dialect.getAddAutoIncrementSql(destTable, autoColumn);
	}

}
