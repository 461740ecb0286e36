/*
 * Writes one destination table as a single Table XML element: a Definition, an optional Partition,
 * the Columns, then optional sections for primary key, unique keys, foreign keys, checks, indexes,
 * triggers, privileges and comments. Each optional section is written only when its
 * TransformStrategy is in the item's strategy set and the table actually has entries for it. The
 * definition text is the table's stored definition or, when that is empty, DDL from the
 * destination dialect after buildDefinitionFromSourceTable has pruned the table. Both methods
 * change the shared destination Table in place (columns, constraints, primary key clustering)
 * before or while writing. Later sections read those changed values. Constraint and index columns
 * are resolved by position in destTable.getColumns(), so that array's order must match the stored
 * indices.
 */
package com.norrolix.dts.plugin.dm7.xml.task;

import com.norrolix.common.i18n.Messages;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.xml.XMLStreamWriter;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.CheckConstraint;
import com.norrolix.dts.core.model.Column;
import com.norrolix.dts.core.model.Comment;
import com.norrolix.dts.core.model.ForeignKey;
import com.norrolix.dts.core.model.Index;
import com.norrolix.dts.core.model.PrimaryKey;
import com.norrolix.dts.core.model.Privilege;
import com.norrolix.dts.core.model.Table;
import com.norrolix.dts.core.model.TransformItem;
import com.norrolix.dts.core.model.TransformStrategy;
import com.norrolix.dts.core.model.Trigger;
import com.norrolix.dts.core.model.UniqueKey;
import com.norrolix.dts.core.transformer.ITransformer;

import java.util.Map;
import java.util.Set;

/**
 * @see Table
 */
public class CreateTableTask extends BaseXMLTask {

	/**
	 * The task name is the "task.table.create" message filled with the destination table's fully
	 * qualified name as the destination dialect formats it.
	 */
	public CreateTableTask(ITransformer transformer, BaseItem item) {
		super(transformer, item);
		String fullObjectName = transformer.getDestDialect().getFullObjectName(item.getDestTable());
		String msg = Messages.getMessage("task.table.create", fullObjectName);
		setTaskName(createTaskName(msg));
	}

	@Override
	public int getTaskType() {
		return 4;
	}

	/**
	 * Changes the shared destination Table, not a copy, and then asks the destination dialect for
	 * its DDL. Only buildXMLElement calls it, and only when no stored definition exists. The
	 * replaced column array is what the Columns section and every position lookup below then use.
	 */
	protected String buildDefinitionFromSourceTable() {
		Table destTable = item.getDestTable();
		Map<Column, Column> columnMapping = ((TransformItem) item).getColumnsMap();
		// An empty column map keeps the table's existing columns. Otherwise the new array follows
		// the map's key iteration order, which then defines the positions that constraint and
		// index indices point into.
		if (!columnMapping.isEmpty()) {
			destTable.setColumns(columnMapping.keySet().toArray(new Column[columnMapping.size()]));
		}

		Set<TransformStrategy> strategies = item.getTransformStrategies();
		// Each constraint kind whose strategy is absent is cleared before DDL generation, so the
		// dialect does not emit it. The matching XML sections below are gated by the same
		// strategies.
		if (!strategies.contains(TransformStrategy.TRANSFORM_PRIMARY_KEY)) {
			destTable.setPrimaryKey(null);
		}
		if (!strategies.contains(TransformStrategy.TRANSFORM_UNIQUE_CONSTRAINTS)) {
			destTable.setUniqueKey(null);
		}
		if (!strategies.contains(TransformStrategy.TRANSFORM_FOREIGN_KEY)) {
			destTable.setForeignKeys(null);
		}
		if (!strategies.contains(TransformStrategy.TRANSFORM_CHECK_CONSTRAINTS)) {
			destTable.setCheckClause(null);
		}

		return transformer.getDestDialect().getTableDefinition(destTable);
	}

	@Override
	protected void buildXMLElement() {
		Table destTable = item.getDestTable();

		Set<TransformStrategy> strategies = item.getTransformStrategies();
		// This runs before the Definition is produced, so the forced flag is already on the
		// primary key when the DDL and the PrimaryKey element are built. If both force strategies
		// are present, clustered wins. A table with no primary key is left unchanged.
		if (strategies.contains(TransformStrategy.FORCE_CLUSTERD_PRIMARYKEY)
				|| strategies.contains(TransformStrategy.FORCE_NOCLUSTERD_PRIMARYKEY)
				|| strategies.contains(TransformStrategy.TRANSFORM_PRIMARY_KEY)) {
			PrimaryKey primaryKey = destTable.getPrimaryKey();
			if (primaryKey != null) {
				if (strategies.contains(TransformStrategy.FORCE_CLUSTERD_PRIMARYKEY)) {
					primaryKey.setClustered(true);
				} else if (strategies.contains(TransformStrategy.FORCE_NOCLUSTERD_PRIMARYKEY)) {
					primaryKey.setClustered(false);
				}
			}
		}

		XMLStreamWriter xmlStreamWriter = getXMLStreamWriter();

		xmlStreamWriter.writeStartElement("Table");
		xmlStreamWriter.writeAttribute("name", destTable.getName());
		xmlStreamWriter.writeAttribute("schema", destTable.getSchemaName());
		// Temp type and db type are written as their String.valueOf text, with no validation.
		xmlStreamWriter.writeAttribute("tempType", String.valueOf(destTable.getTempType()));
		xmlStreamWriter.writeAttribute("dbType", String.valueOf(destTable.getTableDbType()));

		xmlStreamWriter.writeStartElement("Definition");
		String tableDefinition = destTable.getDefinition();
		// A stored definition takes precedence. Only an empty one triggers the dialect-generated
		// fallback, with its side effects on the table.
		if (StringUtil.isEmpty(tableDefinition)) {
			tableDefinition = buildDefinitionFromSourceTable();
		}
		xmlStreamWriter.writeCharacters(tableDefinition);
		xmlStreamWriter.writeEndElement(); // definition

		boolean dmStatTable = destTable.isDmStatTable();
		// Stat tables end right after Definition: no partition, columns, constraints or other
		// sections are written for them.
		if (dmStatTable) {
			xmlStreamWriter.writeEndElement(); // Table
			return;
		}

		if (StringUtil.isNotEmpty(destTable.getPartition())) {
			xmlStreamWriter.writeStartElement("Partition");
			xmlStreamWriter.writeCharacters(destTable.getPartition());
			xmlStreamWriter.writeEndElement(); // partition
		}

		xmlStreamWriter.writeStartElement("Columns");
		for (Column column : destTable.getColumns()) {
			xmlStreamWriter.writeStartElement("Column");
			xmlStreamWriter.writeAttribute("name", column.getColumnName());
			xmlStreamWriter.writeAttribute("type", column.getColumnTypeName());
			xmlStreamWriter.writeAttribute("typeCode", String.valueOf(column.getColumnType()));
			xmlStreamWriter.writeAttribute("precision", String.valueOf(column.getPrecision()));
			xmlStreamWriter.writeAttribute("scale", String.valueOf(column.getScale()));
			// The default attribute is omitted only when the default is null, while the null
			// attribute is always written.
			if (column.getDefaultValue() != null) {
				xmlStreamWriter.writeAttribute("default", String.valueOf(column.getDefaultValue()));
			}
			xmlStreamWriter.writeAttribute("null", String.valueOf(column.isNullable()));
			if (column.isIdentity()) {
				xmlStreamWriter.writeAttribute("identity", String.valueOf(true));
				xmlStreamWriter.writeAttribute("seed", String.valueOf(column.getSeed()));
				xmlStreamWriter.writeAttribute("increment", String.valueOf(column.getIncrement()));
			}
			if (column.isVirtual()) {
				xmlStreamWriter.writeAttribute("virtual", String.valueOf(true));
			}
			// Encryption attributes are written only for enc type 'A' or 'M'. Each name and the
			// password within that block is written only when non-empty.
			if ('A' == column.getEnc_type() || 'M' == column.getEnc_type()) {
				xmlStreamWriter.writeAttribute("encType", String.valueOf(column.getEnc_type()));
				if (StringUtil.isNotEmpty(column.getEnc_cipher_name())) {
					xmlStreamWriter.writeAttribute("encCipherName", column.getEnc_cipher_name());
				}
				if (StringUtil.isNotEmpty(column.getEnc_crypto_name())) {
					xmlStreamWriter.writeAttribute("encCryptoName", column.getEnc_crypto_name());
				}
				if (StringUtil.isNotEmpty(column.getPassword())) {
					// The password is written only in the form returned by StringUtil.encrypt,
					// never as the raw column value.
					xmlStreamWriter.writeAttribute("password", StringUtil.encrypt(column.getPassword()));
				}
				if (StringUtil.isNotEmpty(column.getHash_cipher_name())) {
					xmlStreamWriter.writeAttribute("hashCipherName", column.getHash_cipher_name());
				}
				if (StringUtil.isNotEmpty(column.getHash_crypto_name())) {
					xmlStreamWriter.writeAttribute("hashCryptoName", column.getHash_crypto_name());
				}
			}
			xmlStreamWriter.writeEndElement();
		}
		xmlStreamWriter.writeEndElement(); // columns

		if (strategies.contains(TransformStrategy.TRANSFORM_PRIMARY_KEY)) {
			PrimaryKey primaryKey = destTable.getPrimaryKey();
			if (primaryKey != null) {
				xmlStreamWriter.writeStartElement("PrimaryKey");
				xmlStreamWriter.writeAttribute("name", primaryKey.getPrimaryKeyName());
				xmlStreamWriter.writeAttribute("clustered", String.valueOf(primaryKey.isClustered()));
				if (primaryKey.getValid() != null) {
					xmlStreamWriter.writeAttribute("valid", String.valueOf(primaryKey.getValid()));
				}

				xmlStreamWriter.writeStartElement("Columns");
				// Primary key column indices are one-based. Index 1 resolves to getColumns()[0],
				// and an index of 0 or beyond the array length would fail.
				for (int index : primaryKey.getColumnIndicies()) {
					xmlStreamWriter.writeStartElement("Column");
					xmlStreamWriter.writeAttribute("name",
							destTable.getColumns()[index - 1].getColumnName());
					xmlStreamWriter.writeEndElement(); // column
				}
				xmlStreamWriter.writeEndElement(); // columns

				xmlStreamWriter.writeEndElement(); // pk
			}
		}

		if (strategies.contains(TransformStrategy.TRANSFORM_UNIQUE_CONSTRAINTS)) {
			UniqueKey[] uniqueKeys;
			uniqueKeys = destTable.getUniqueKey();
			// A null or zero-length unique key array writes no UniqueKeys element at all, rather
			// than an empty one.
			if (uniqueKeys != null && uniqueKeys.length > 0) {
				xmlStreamWriter.writeStartElement("UniqueKeys");
				for (UniqueKey uniquekey : uniqueKeys) {
					xmlStreamWriter.writeStartElement("UniqueKey");
					xmlStreamWriter.writeAttribute("name", uniquekey.getName());
					if (uniquekey.getValid() != null) {
						xmlStreamWriter.writeAttribute("valid", String.valueOf(uniquekey.getValid()));
					}

					xmlStreamWriter.writeStartElement("Columns");
					// Unique key indices are one-based, the same as the primary key's.
					for (int index : uniquekey.getColumnIndices()) {
						xmlStreamWriter.writeStartElement("Column");
						xmlStreamWriter.writeAttribute("name",
								destTable.getColumns()[index - 1].getColumnName());
						xmlStreamWriter.writeEndElement(); // column
					}
					xmlStreamWriter.writeEndElement(); // columns

					xmlStreamWriter.writeEndElement(); // uk
				}
				xmlStreamWriter.writeEndElement(); // uks
			}
		}

		if (strategies.contains(TransformStrategy.TRANSFORM_FOREIGN_KEY)) {
			ForeignKey[] foreignKeys;
			foreignKeys = destTable.getForeignKeys();
			if (foreignKeys != null && foreignKeys.length > 0) {
				xmlStreamWriter.writeStartElement("ForeignKeys");
				for (ForeignKey fk : foreignKeys) {
					xmlStreamWriter.writeStartElement("ForeignKey");
					xmlStreamWriter.writeAttribute("name", fk.getFkName());
					xmlStreamWriter.writeAttribute("referenceTable", fk.getPkTableName());
					xmlStreamWriter.writeAttribute("referenceSchema", fk.getPkSchemaName());
					if (fk.getValid() != null) {
						xmlStreamWriter.writeAttribute("valid", String.valueOf(fk.getValid()));
					}

					xmlStreamWriter.writeStartElement("ForeignKeyColumns");
					// Local foreign key columns are resolved by one-based position in this table.
					for (int index : fk.getFkColumnIndicies()) {
						xmlStreamWriter.writeStartElement("Column");
						xmlStreamWriter.writeAttribute("name",
								destTable.getColumns()[index - 1].getColumnName());
						xmlStreamWriter.writeEndElement(); // column
					}
					xmlStreamWriter.writeEndElement(); // columns

					xmlStreamWriter.writeStartElement("ReferenceColumns");
					// Referenced columns belong to the other table, so they are written by name
					// exactly as the foreign key stores them.
					for (String column : fk.getPkColumnNames()) {
						xmlStreamWriter.writeStartElement("Column");
						xmlStreamWriter.writeAttribute("name", column);
						xmlStreamWriter.writeEndElement(); // column
					}
					xmlStreamWriter.writeEndElement(); // columns

					xmlStreamWriter.writeEndElement(); // fk
				}
				xmlStreamWriter.writeEndElement(); // fks
			}
		}

		if (strategies.contains(TransformStrategy.TRANSFORM_CHECK_CONSTRAINTS)) {
			CheckConstraint[] checkConstraints = destTable.getCheckConstraints();
			if (checkConstraints != null && checkConstraints.length > 0) {
				xmlStreamWriter.writeStartElement("CheckConstraints");
				// Each check writes its check info as element text. The valid attribute appears
				// only when getValid() is non-null.
				for (CheckConstraint checkConstraint : checkConstraints) {
					xmlStreamWriter.writeStartElement("CheckConstraint");
					if (checkConstraint.getValid() != null) {
						xmlStreamWriter.writeAttribute("valid",
								String.valueOf(checkConstraint.getValid()));
					}
					xmlStreamWriter.writeCharacters(checkConstraint.getCheckInfo());
					xmlStreamWriter.writeEndElement(); // check-constraint
				}
				xmlStreamWriter.writeEndElement(); // check-constraints
			}
		}

		if (strategies.contains(TransformStrategy.TRANSFORM_INDEXES)) {

			Index[] uniqeIndicies = destTable.getUniqueIndicies();
			Index[] nonuniqeIndicies = destTable.getNonUniqueIndicies();

			Index[] indexes = null;
			// Non-unique indexes come first, then unique ones. With 2 non-unique and 1 unique, the
			// merged array has length 3: positions 0–1 hold the non-unique indexes and position 2
			// the unique one. If only one array is non-null, it is used as is. If both are null,
			// indexes stays null and no Indexes element is written.
			if (uniqeIndicies != null && nonuniqeIndicies != null) {
				indexes = new Index[uniqeIndicies.length + nonuniqeIndicies.length];
				System.arraycopy(nonuniqeIndicies, 0, indexes, 0, nonuniqeIndicies.length);
				System.arraycopy(uniqeIndicies, 0, indexes, nonuniqeIndicies.length, uniqeIndicies.length);
			} else if (uniqeIndicies != null)
				indexes = uniqeIndicies;
			else if (nonuniqeIndicies != null)
				indexes = nonuniqeIndicies;

			if (indexes != null && indexes.length > 0) {
				xmlStreamWriter.writeStartElement("Indexes");
				for (Index index : indexes) {
					xmlStreamWriter.writeStartElement("Index");
					xmlStreamWriter.writeAttribute("name", index.getIndexName());

					if (index.isClustered()) {
						xmlStreamWriter.writeAttribute("clustered", String.valueOf(true));
					}

					// The first matching flag in this order decides the type, so a unique bitmap
					// index is written as UNIQUE. An index with none of these flags gets no type
					// attribute.
					String indexType = "";
					if (index.isUnique()) {
						indexType = "UNIQUE";
					} else if (index.isBitmap()) {
						indexType = "BITMAP";
					} else if (index.isBitmapJoin()) {
						indexType = "BITMAP JOIN";
					} else if (index.isSpatial()) {
						indexType = "SPATIAL";
					} else if (index.isArray()) {
						indexType = "ARRAY";
					} else if (index.isFbi()) {
						indexType = "FBI";
					}
					if (StringUtil.isNotEmpty(indexType)) {
						xmlStreamWriter.writeAttribute("type", indexType);
					}

					// The join and function expressions are written only when the matching flag is
					// set and the expression is non-empty.
					if (index.isBitmapJoin() && StringUtil.isNotEmpty(index.getBitmapJoinExp())) {
						xmlStreamWriter.writeAttribute("bitmapJoinExp", index.getBitmapJoinExp());
					}

					if (index.isFbi() && StringUtil.isNotEmpty(index.getExpression())) {
						xmlStreamWriter.writeAttribute("fbiExp", index.getExpression());
					}

					// An index with null column indices is written without a Columns child.
					if (index.getColumnIndicies() != null) {
						xmlStreamWriter.writeStartElement("Columns");
						// Index column indices are one-based, the same as the key constraints'.
						for (int columnIndex : index.getColumnIndicies()) {
							xmlStreamWriter.writeStartElement("Column");

							String columnName = destTable.getColumns()[columnIndex - 1].getColumnName();
							xmlStreamWriter.writeAttribute("name", columnName);

							// The sort direction is found by matching the column name in
							// getIndexColumns(). The first match wins, and a name with no match
							// defaults to ascending.
							boolean isDesc = false;
							for (Column column : index.getIndexColumns()) {
								if (column.getColumnName().equals(columnName)) {
									isDesc = column.isDesc();
									break;
								}
							}
							// isDesc true writes "desc" and false writes "asc"; any reader of this
							// attribute depends on that exact mapping.
							xmlStreamWriter.writeAttribute("order", isDesc ? "desc" : "asc");
							xmlStreamWriter.writeEndElement(); // column
						}
						xmlStreamWriter.writeEndElement(); // columns
					}

					xmlStreamWriter.writeEndElement(); // index
				}
				xmlStreamWriter.writeEndElement();
			}
		}

		if (strategies.contains(TransformStrategy.TRANSFORM_TABLE_TRIGGERS)) {
			Trigger[] triggers = destTable.getTriggers();
			if (triggers != null && triggers.length > 0) {
				xmlStreamWriter.writeStartElement("Triggers");
				for (int i = 0; i < triggers.length; i++) {
					// Source triggers are read at the same position i as the destination triggers.
					// This requires the source table's trigger array to be at least as long and in
					// the same order.
					Trigger sourceTrigger = item.getSourceTable().getTriggers()[i];
					Trigger destTrigger = triggers[i];
					xmlStreamWriter.writeStartElement("Trigger");
					xmlStreamWriter.writeAttribute("name", destTrigger.getName());

					// Only rs type 'S' maps to the statement value; every other code is written as
					// row. Likewise, only e type 'A' maps to after, and anything else becomes
					// before.
					if (destTrigger.getRsType() == 'S') {
						xmlStreamWriter.writeAttribute("type", "statment");
					} else{
						xmlStreamWriter.writeAttribute("type", "row");
					}

					if (destTrigger.getEType() == 'A') {
						xmlStreamWriter.writeAttribute("when", "after");
					} else{
						xmlStreamWriter.writeAttribute("when", "before");
					}

					// The events are joined with commas, and a leading comma is removed. For
					// example, insert plus update gives "insert" then "insert,update". Delete
					// alone gives ",delete", which becomes "delete".
					String eventType = "";
					if (destTrigger.isForIns()) {
						eventType = "insert";
					}
					if (destTrigger.isForDel()) {
						eventType += ',' + "delete";
					}
					if (destTrigger.isForUpd()) {
						eventType += ',' + "update";
					}
					if (eventType.charAt(0) == ',') {
						eventType = eventType.substring(1);
					}
					xmlStreamWriter.writeAttribute("eventType", eventType);

					if (destTrigger.getAliasNew() != null) {
						xmlStreamWriter.writeAttribute("aliasNew", destTrigger.getAliasNew());
					}
					if (destTrigger.getAliasOld() != null) {
						xmlStreamWriter.writeAttribute("aliasOld", destTrigger.getAliasOld());
					}
					xmlStreamWriter.writeAttribute("valid", String.valueOf(destTrigger.isEnabled()));

					xmlStreamWriter.writeStartElement("definition");
					// The replace flag is set on the destination trigger from CREATE_OR_REPLACE
					// before the adapter builds the definition, so the generated text can reflect
					// it.
					destTrigger.setReplace(item.getTransformStrategies().contains(TransformStrategy.CREATE_OR_REPLACE));
					String triggerDefiniton = transformer.getDialectAdapter().getDestTriggerDefinition(sourceTrigger,
							destTrigger);
					xmlStreamWriter.writeCharacters(triggerDefiniton);
					xmlStreamWriter.writeEndElement(); // definition

					// Column-level triggers (u type 'C') list their columns. Here the indices are
					// used directly as zero-based positions: index 0 is getColumns()[0], unlike
					// the one-based key and index lists above.
					if (destTrigger.getUType() == 'C') {
						xmlStreamWriter.writeStartElement("Columns");
						for (int index : destTrigger.getColumnIndicies()) {
							xmlStreamWriter.writeStartElement("Column");
							xmlStreamWriter.writeAttribute("name",
									destTable.getColumns()[index].getColumnName());
							xmlStreamWriter.writeEndElement(); // column
						}
						xmlStreamWriter.writeEndElement();
					}

					xmlStreamWriter.writeEndElement(); // trigger
				}
				xmlStreamWriter.writeEndElement();
			}
		}

		if (strategies.contains(TransformStrategy.TRANSFORM_PRIVILEGES)) {
			Privilege[] privileges = destTable.getPrivileges();
			Privilege[] columnPrivileges = destTable.getColumnPrivileges();
			boolean hasPrivilege = privileges != null && privileges.length > 0;
			boolean hasColumnPrivilege = columnPrivileges != null && columnPrivileges.length > 0;
			// Table-level and column-level grants share one Privileges element. It is written when
			// either array is non-empty, with table-level entries first.
			if (hasPrivilege || hasColumnPrivilege) {
				xmlStreamWriter.writeStartElement("Privileges");
				if (hasPrivilege) {
					for (Privilege privilege : privileges) {
						xmlStreamWriter.writeStartElement("Privilege");
						xmlStreamWriter.writeAttribute("name", privilege.getPrivName());
						xmlStreamWriter.writeAttribute("userOrRoleName", privilege.getUrName());
						xmlStreamWriter.writeAttribute("withGrant",
								String.valueOf(privilege.isGrantable()));
						xmlStreamWriter.writeEndElement(); // privilege
					}
				}
				if (hasColumnPrivilege) {
					for (Privilege privilege : columnPrivileges) {
						xmlStreamWriter.writeStartElement("Privilege");
						xmlStreamWriter.writeAttribute("name", privilege.getPrivName());
						// A column privilege's column index is used as a zero-based position into
						// the table's columns.
						xmlStreamWriter.writeAttribute("columnName",
								destTable.getColumns()[privilege.getColumnIndex()].getColumnName());
						xmlStreamWriter.writeAttribute("userOrRoleName", privilege.getUrName());
						xmlStreamWriter.writeAttribute("withGrant",
								String.valueOf(privilege.isGrantable()));
						xmlStreamWriter.writeEndElement(); // privilege
					}
				}

				xmlStreamWriter.writeEndElement(); // privileges
			}
		}

		if (strategies.contains(TransformStrategy.TRANSFORM_COMMENTS)) {
			Comment[] comments = destTable.getComments();
			if (comments != null && comments.length > 0) {
				xmlStreamWriter.writeStartElement("Comments");
				for (Comment comment : comments) {
					xmlStreamWriter.writeStartElement("Comment");
					// A comment with an empty column name is written without a column attribute.
					if (StringUtil.isNotEmpty(comment.getColumnName()))
						xmlStreamWriter.writeAttribute("column", comment.getColumnName());
					xmlStreamWriter.writeAttribute("content", comment.getContent());
					xmlStreamWriter.writeEndElement(); // comment
				}
				xmlStreamWriter.writeEndElement(); // comments
			}
		}

		// Closes the Table element opened at the start. Every section above closes its own
		// elements, so this end tag pairs with that start.
		xmlStreamWriter.writeEndElement(); // table
	}

}
