/*
 * Builds and runs the destination CREATE INDEX statement for one item. buildDestSql first rewrites
 * the index's 1-based source column positions into destination positions. It then sets the global,
 * online and parallel flags from the item's strategies and sessions, and asks the destination
 * dialect for the definition; each setter changes the Index itself. If execution fails with a
 * DataAccessException wrapping another one, the statement is rebuilt once under a generated name
 * and run again.
 */
package com.norrolix.dts.plugin.support.task;

import com.norrolix.common.i18n.Messages;
import com.norrolix.common.persistence.dao.DataAccessException;
import com.norrolix.common.persistence.session.Session;
import com.norrolix.dts.core.Constant;
import com.norrolix.dts.core.dialect.Dialect;
import com.norrolix.dts.core.log.TaskLogMsgFormater;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.Column;
import com.norrolix.dts.core.model.Index;
import com.norrolix.dts.core.model.Table;
import com.norrolix.dts.core.model.TransformItem;
import com.norrolix.dts.core.model.TransformStrategy;
import com.norrolix.dts.core.model.TransformerConfigMode;
import com.norrolix.dts.core.service.IDbService;
import com.norrolix.dts.core.transformer.ITransformer;

public class BaseCreateIndexTask extends BaseTransformTask {

	protected Index index;
	private boolean async;

	public BaseCreateIndexTask(ITransformer transformer, BaseItem transformItem) {
		super(transformer, transformItem);
		this.index = (Index) transformItem.getData();
		this.setTaskName(createTaskName(Messages.getMessage("task.name.createindex",
				transformer.getDestDialect().getFullObjectName(transformItem.getDestTable()), index.getIndexName())));
		async = Constant.DDL_PARALLEL
				|| ((TransformerConfigMode) transformer.getMetaData().getConfig()).isCreateIndexParallel();
	}

	public Index getIndex() {
		return index;
	}

	@Override
	public boolean isAsync() {
		return async;
	}

	@Override
	public int getTaskType() {
		return 13;
	}

	@Override
	public String[] buildDestSql() {
		Table destTable = item.getDestTable();

		// Remap the index's source column positions to positions in the destination table
		if (!this.index.isFbi() && this.index.getColumnIndicies() != null && this.index.getColumnIndicies().length > 0) {

			// There is one slot per index column, filled in order through j. Each position must
			// find a match or the method throws.
			int[] columnIndexes = new int[this.index.getColumnIndicies().length];

			int j = 0;
			Column[] srcColumns = this.item.getSourceTable().getColumns();
			for (int columnIndex : this.index.getColumnIndicies()) {
				boolean find = false;
				for (int i = 0; i < destTable.getColumns().length; i++) {
					// With no column map, destination column i is matched by comparing the name of
					// source column i (wrapped with modulo) to the indexed source column. For
					// example, an index on source column 3 that matches at i = 2 stores 3.
					if (((TransformItem) this.item).getColumnsMap().isEmpty()) {
						if (srcColumns[i % srcColumns.length].getColumnName()
								.equalsIgnoreCase(srcColumns[columnIndex - 1].getColumnName())) {
							find = true;
							columnIndexes[j++] = i + 1;
							break;
						}
					} else if (columnIndex > 0 && ((TransformItem) this.item).getColumnsMap().get(destTable.getColumns()[i])
							.getColumnName().equalsIgnoreCase(srcColumns[columnIndex - 1].getColumnName())) {
						find = true;
						columnIndexes[j++] = i + 1;
						break;
					}
				}
				if (!find) {
					throw new RuntimeException(Messages.getMessage("error.createindex.column.lose"));
				}
			}
			// The remapped positions replace the source ones on the Index, which the dialect reads
			// below.
			this.index.setColumnIndicies(columnIndexes);
		}

		// Only a non-global index on a table where isPatitionAsList and getIsPart both hold is
		// switched to global, and only under FORCE_GLOBAL_INDEX.
		if (!index.isGlobal() && destTable.isPatitionAsList()
				&& destTable.getIsPart()
				&& item.getTransformStrategies().contains(TransformStrategy.FORCE_GLOBAL_INDEX)) {
			index.setGlobal(true);
		}

		// An online build needs FORCE_ONLINE_INDEX and a non-MPP destination session, or a non-MPP
		// source session when there is no destination session. It also needs a table not flagged
		// huge and an index whose supportOnline is true.
		if (item.getTransformStrategies().contains(TransformStrategy.FORCE_ONLINE_INDEX)
				&& ((transformer.getMetaData().getDestSession() != null
						&& !transformer.getMetaData().getDestSession().isMpp())
						|| (transformer.getMetaData().getDestSession() == null
								&& transformer.getMetaData().getSourceSession() != null
								&& !transformer.getMetaData().getSourceSession().isMpp()))
				&& !destTable.isHugeTable() && index.supportOnline()) {
			index.setOnline(true);
		}
		if (item.getTransformStrategies().contains(TransformStrategy.PARALLEL_INDEX)) {
			index.setParallel(true);
			index.setParallelNum(((TransformItem) this.item).getParallelIndexNum());
		}

		Dialect dialect = transformer.getDestDialect();
		String sql = dialect.getIndexDefinition(index, destTable);
		if (sql == null)
			return null;
		return new String[] { sql };
	}

	@Override
	protected void executeUpdateOnDest(IDbService transformService, Session session, String[] sqls) {
		try {
			super.executeUpdateOnDest(transformService, session, sqls);
		} catch (DataAccessException dae) {
			// The retry happens only when the cause is itself a DataAccessException; anything else
			// is rethrown unchanged.
			if (!(dae.getCause() instanceof DataAccessException)) {
				throw dae;
			}
			// Retry once under a generated index name
			logWarn(TaskLogMsgFormater.buildTaskLog(this), Messages.getMessage("error.indexdefinition.get"),
					null);
			String oldName = index.getIndexName();
			// The nanoTime suffix gives the rebuilt SQL a fresh name. The old name is restored
			// right after, so getTransformerObjectMsg still reports it.
			index.setIndexName("INDEX" + String.valueOf(System.nanoTime()));
			String sql = transformer.getDestDialect().getIndexDefinition(index, item.getDestTable());
			index.setIndexName(oldName);
			super.executeUpdateOnDest(transformService, session, new String[] { sql });
		}
	}

	@Override
	public String getTransformerObjectMsg() {
		return index.getIndexName();
	}

}
