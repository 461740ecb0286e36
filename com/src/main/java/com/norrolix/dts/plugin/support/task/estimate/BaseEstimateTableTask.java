/*
 * Produces the destination DDL script for one table, which the base task's destination check uses.
 * The source table is filled from the source catalog and the dialect adapter converts it into a
 * new destination table. Each part of that table is then rendered in a fixed order: create
 * statement, primary key, foreign keys, unique keys, checks, non-unique then unique indexes,
 * comments and triggers. Grants taken from the source table come last. Every fragment is closed
 * with a semicolon and a line separator, so the script can be split back into statements.
 */
package com.norrolix.dts.plugin.support.task.estimate;

import com.norrolix.common.i18n.Messages;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dts.core.dialect.Dialect;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.CheckConstraint;
import com.norrolix.dts.core.model.Comment;
import com.norrolix.dts.core.model.ForeignKey;
import com.norrolix.dts.core.model.Index;
import com.norrolix.dts.core.model.PrimaryKey;
import com.norrolix.dts.core.model.Privilege;
import com.norrolix.dts.core.model.Table;
import com.norrolix.dts.core.model.TransformItem;
import com.norrolix.dts.core.model.TransformObject;
import com.norrolix.dts.core.model.Trigger;
import com.norrolix.dts.core.model.UniqueKey;
import com.norrolix.dts.core.transformer.IPluginer;

import java.util.Arrays;
import java.util.HashSet;

public class BaseEstimateTableTask extends BaseEstimateTask {

	public BaseEstimateTableTask(IPluginer estimater, BaseItem estimateItem) {
		super(estimater, estimateItem);
		setTaskName(createTaskName(Messages.getMessage("task.name.estimatetable",
				transformer.getSourceDialect().getFullObjectName(estimateItem.getSourceTable()))));
	}

	@Override
	public int getTaskType() {
		return 305;
	}

	@Override
	public String replaceSql() throws Exception {
		Table table = item.getSourceTable();
		// Loads the table's details from the source database before conversion; this borrows a
		// source session and returns it.
		fillTransformObject(Arrays.asList((TransformObject) table));
		// destTable starts with only the source's schema, name and type; everything read from it
		// below is what convertTable sets.
		Table destTable = new Table();
		destTable.setSchemaName(table.getSchemaName());
		destTable.setName(table.getName());
		destTable.setType(table.getType());
		transformer.getDialectAdapter().convertTable(createTransformItem(item.getSourceObject()), table, destTable);
		StringBuilder definition = new StringBuilder();
		Dialect destDialect = transformer.getDestDialect();
		PrimaryKey pk = destTable.getPrimaryKey();
		// Picks one create-statement form, tested in this order. A partitioned table, or one whose
		// db type is 3, gets the full definition. A type 1 or 2 temporary table that has a key, or
		// a table with a clustered key, gets the key inline. Any other table is created without
		// constraints and its key is added afterwards.
		if (!StringUtil.isEmpty(destTable.getPartition()) || destTable.getTableDbType() == 3) {
			definition.append(destDialect.getTableDefinition(destTable));
			// The check trims the whole buffer, so it looks at the last non-blank character
			// written so far. For example, "CREATE TABLE T(...)" gets ";" appended, and an empty
			// fragment after an earlier statement adds nothing.
			if (!definition.toString().trim().endsWith(";"))
				definition.append(";");
		} else if ((destTable.getTempType() == 1 || destTable.getTempType() == 2) && pk != null) {
			definition.append(destDialect.getTableDefinitionWithPKOnly(destTable));
			if (!definition.toString().trim().endsWith(";"))
				definition.append(";");
		} else if (pk != null && pk.isClustered()) {
			definition.append(destDialect.getTableDefinitionWithPKOnly(destTable));
			if (!definition.toString().trim().endsWith(";"))
				definition.append(";");
		} else {
			definition.append(destDialect.getTableDefinitionWithoutConstraints(destTable));
			if (!definition.toString().trim().endsWith(";"))
				definition.append(";");
		}
		definition.append(StringUtil.LINE_SEPARATOR);
		// A clustered key, or any key of a partitioned, type 3 or temporary table, was already
		// emitted inline above, so only a remaining non-clustered key is added here.
		if (pk != null && !pk.isClustered() && StringUtil.isEmpty(destTable.getPartition())
				&& destTable.getTableDbType() != 3 && destTable.getTempType() != 1
				&& destTable.getTempType() != 2) {
			// An empty key name is replaced before rendering, so the add-key clause is never built
			// with an empty name.
			if (StringUtil.isEmpty(pk.getPrimaryKeyName()))
				pk.setPrimaryKeyName("PRIMARY KEY");
			definition.append(destDialect.getAddPrimaryKeyClause(destTable));
			if (!definition.toString().trim().endsWith(";"))
				definition.append(";");
			definition.append(StringUtil.LINE_SEPARATOR);
		}
		// A null array skips this block and an empty one writes nothing; the same holds for each
		// later block.
		ForeignKey fks[] = destTable.getForeignKeys();
		if (fks != null) {
			ForeignKey keys[] = fks;
			int length = keys.length;
			for (int i = 0; i < length; i++) {
				ForeignKey fk = keys[i];
				definition.append(destDialect.getAddForeignKeyClause(destTable, fk));
				if (!definition.toString().trim().endsWith(";"))
					definition.append(";");
				definition.append(StringUtil.LINE_SEPARATOR);
			}

		}
		UniqueKey uniqueKeys[] = destTable.getUniqueKey();
		if (uniqueKeys != null && uniqueKeys.length > 0) {
			UniqueKey keys[] = uniqueKeys;
			int length = keys.length;
			for (int i = 0; i < length; i++) {
				UniqueKey uniqueKey = keys[i];
				definition.append(destDialect.getAddUniqueClause(destTable, uniqueKey));
				if (!definition.toString().trim().endsWith(";"))
					definition.append(";");
				definition.append(StringUtil.LINE_SEPARATOR);
			}

		}
		CheckConstraint checkConstraints[] = destTable.getCheckConstraints();
		if (checkConstraints != null && checkConstraints.length > 0) {
			CheckConstraint constraints[] = checkConstraints;
			int length = constraints.length;
			for (int i = 0; i < length; i++) {
				CheckConstraint check = constraints[i];
				definition.append(destDialect.getAddCheckClause(destTable, check, false));
				if (!definition.toString().trim().endsWith(";"))
					definition.append(";");
				definition.append(StringUtil.LINE_SEPARATOR);
			}

		}
		// Non-unique indexes come before unique ones; both use the same index clause, so only
		// their position in the script tells them apart.
		Index nonUniqueIndicies[] = destTable.getNonUniqueIndicies();
		if (nonUniqueIndicies != null && nonUniqueIndicies.length > 0) {
			Index indexes[] = nonUniqueIndicies;
			int length = indexes.length;
			for (int i = 0; i < length; i++) {
				Index index = indexes[i];
				definition.append(destDialect.getIndexDefinition(index, destTable));
				if (!definition.toString().trim().endsWith(";"))
					definition.append(";");
				definition.append(StringUtil.LINE_SEPARATOR);
			}

		}
		Index uniqueIndicies[] = destTable.getUniqueIndicies();
		if (uniqueIndicies != null && uniqueIndicies.length > 0) {
			Index indexes[] = uniqueIndicies;
			int length = indexes.length;
			for (int i = 0; i < length; i++) {
				Index index = indexes[i];
				definition.append(destDialect.getIndexDefinition(index, destTable));
				if (!definition.toString().trim().endsWith(";"))
					definition.append(";");
				definition.append(StringUtil.LINE_SEPARATOR);
			}

		}
		Comment comments[] = destTable.getComments();
		if (comments != null && comments.length > 0) {
			Comment tableComments[] = comments;
			int length = tableComments.length;
			for (int i = 0; i < length; i++) {
				Comment comment = tableComments[i];
				definition.append(destDialect.getCommentDefinition(comment, destTable, false));
				if (!definition.toString().trim().endsWith(";"))
					definition.append(";");
				definition.append(StringUtil.LINE_SEPARATOR);
			}

		}
		Trigger triggers[] = destTable.getTriggers();
		if (triggers != null && triggers.length > 0) {
			for (int i = 0; i < triggers.length; i++) {
				// Triggers are rendered by the dialect adapter rather than the destination
				// dialect, with each trigger passed as both source and destination.
				definition.append(
						transformer.getDialectAdapter().getDestTriggerDefinition(triggers[i], triggers[i]));
				if (!definition.toString().trim().endsWith(";"))
					definition.append(";");
				definition.append(StringUtil.LINE_SEPARATOR);
			}

		}
		// Grants are read from the source table, not from destTable; table-level grants are
		// written before column-level ones.
		Privilege tablePrivileges[] = table.getPrivileges();
		Privilege colPrivileges[] = table.getColumnPrivileges();
		if (tablePrivileges != null) {
			Privilege privileges[] = tablePrivileges;
			int length = privileges.length;
			for (int i = 0; i < length; i++) {
				Privilege privilege = privileges[i];
				definition.append(destDialect.getGrantClause(privilege));
				if (!definition.toString().trim().endsWith(";"))
					definition.append(";");
				definition.append(StringUtil.LINE_SEPARATOR);
			}

		}
		if (colPrivileges != null) {
			Privilege privileges[] = colPrivileges;
			int length = privileges.length;
			for (int i = 0; i < length; i++) {
				Privilege privilege = privileges[i];
				definition.append(destDialect.getGrantClause(privilege));
				if (!definition.toString().trim().endsWith(";"))
					definition.append(";");
				definition.append(StringUtil.LINE_SEPARATOR);
			}

		}
		return definition.toString();
	}

	/**
	 * Wraps the estimated object as a transform item with the same source and destination schema
	 * and an empty strategy set; this is the context convertTable receives.
	 */
	private TransformItem createTransformItem(TransformObject estimateObject) {
		TransformItem item = new TransformItem();
		item.setSourceSchema(estimateObject.getSchemaName());
		item.setDestSchema(estimateObject.getSchemaName());
		item.setTransformStrategies(new HashSet<>());
		// Only item type 1 sets a table, using the same object on both sides; any other type
		// leaves both tables unset.
		switch (estimateObject.getItemType()) {
		case 1:
			item.setSourceTable((Table) estimateObject);
			item.setDestTable(item.getSourceTable());
			break;
		}
		return item;
	}
}
