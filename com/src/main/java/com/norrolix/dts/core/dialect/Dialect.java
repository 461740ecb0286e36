/*
 * Maps JDBC type codes to database type names and builds DDL text for one database: create and
 * drop statements, constraint clauses, grants, truncates and paged queries. registerColumnType
 * fills the columnTypes registry. getTypeName and getTypeCode read it, and canModifyPrecision and
 * canModifyScale fall back on getTypeCode when a name is not in their built-in lists. Statement
 * builders produce object names through getFullObjectName and getQuotedName, so a subclass changes
 * naming by overriding getQuote, getSchemaSeparator or supportsCatalog. Many hooks return null or
 * their input unchanged here, and callers must treat null as no statement.
 */
package com.norrolix.dts.core.dialect;

import com.norrolix.common.i18n.Messages;
import com.norrolix.common.sql.util.SQLUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dts.core.model.CheckConstraint;
import com.norrolix.dts.core.model.Column;
import com.norrolix.dts.core.model.Comment;
import com.norrolix.dts.core.model.Context;
import com.norrolix.dts.core.model.DMClass;
import com.norrolix.dts.core.model.DMPackage;
import com.norrolix.dts.core.model.DMType;
import com.norrolix.dts.core.model.Directory;
import com.norrolix.dts.core.model.ForeignKey;
import com.norrolix.dts.core.model.Index;
import com.norrolix.dts.core.model.Job;
import com.norrolix.dts.core.model.MView;
import com.norrolix.dts.core.model.Parameter;
import com.norrolix.dts.core.model.PrimaryKey;
import com.norrolix.dts.core.model.Privilege;
import com.norrolix.dts.core.model.Procedure;
import com.norrolix.dts.core.model.Program;
import com.norrolix.dts.core.model.Schedule;
import com.norrolix.dts.core.model.Sequence;
import com.norrolix.dts.core.model.Synonym;
import com.norrolix.dts.core.model.Table;
import com.norrolix.dts.core.model.TransformObject;
import com.norrolix.dts.core.model.Trigger;
import com.norrolix.dts.core.model.UniqueKey;
import com.norrolix.dts.core.service.TransformServiceException;

import java.security.MessageDigest;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class Dialect {

	public static final String DEFAULT_QUOTE = "`\"[";// 默认引号字符：反引号、双引号、方括号
	/**
	 * Keys are JDBC type codes and values are upper-cased names in registration order. The
	 * LinkedHashMap keeps codes in registration order, which getTypeCode relies on when several
	 * codes share a name.
	 */
	protected Map<Integer, List<String>> columnTypes = new LinkedHashMap<Integer, List<String>>();
	/**
	 * getKeywords returns this array itself, not a copy, so a caller's changes to it are visible
	 * here.
	 */
	protected String[] keywords;
	/**
	 * Null until a subclass calls setCreateTableSqlHeadAndBody; in this class only the two getters
	 * read these fields.
	 */
	protected String createTableSqlHead;
	protected String createTableSqlBody;
	protected char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
	protected MessageDigest messagedigest;
	/**
	 * Default limit returned by getMaxCharLength until setMaxCharLength replaces it.
	 */
	private int maxCharLength = 8188;

	private String dbCharset;

	/**
	 * Stores the name upper-cased and ignores a name already listed for the same code. For
	 * interval types, up to two parenthesised groups are removed, so "INTERVAL DAY(2) TO
	 * SECOND(6)" first becomes "INTERVAL DAY TO SECOND(6)" and then "INTERVAL DAY TO SECOND".
	 */
	public void registerColumnType(int code, String name) {
		if (name.toUpperCase().indexOf("INTERVAL") != -1) {
			int begin = name.indexOf('(');
			int end = name.indexOf(')');
			if ((begin != -1) && (end != -1))
				name = name.substring(0, begin) + name.substring(end + 1);
			// The second pass removes the trailing group, such as the fractional-second precision
			// after TO SECOND.
			begin = name.indexOf('(');
			end = name.indexOf(')');
			if ((begin != -1) && (end != -1))
				name = name.substring(0, begin) + name.substring(end + 1);
		}
		List<String> list = this.columnTypes.get(code);
		if (list == null) {
			list = new ArrayList<String>(1);
			this.columnTypes.put(code, list);
		}
		// Comparison is on the upper-cased form, so "varchar" and "VARCHAR" count as one entry.
		if (!list.contains(name.toUpperCase()))
			list.add(name.toUpperCase());
	}

	public void unregisterColumnType(int code) {
		this.columnTypes.remove(code);
	}

	/**
	 * getAddColumnSql and getModifyColumnSql cut the last character of a non-empty result. An
	 * override's output therefore has to end in a separator that can be dropped.
	 */
	public String getColumnSql(Table destTable, Column[] columnList) {
		return "";
	}

	/**
	 * Resolution order is as follows: with no names registered, return the hint. With one name,
	 * return it whatever the hint says. Otherwise take an exact case-insensitive match, then the
	 * first registered name contained in the hint, then the first registered name. For example,
	 * with names VARCHAR then VARCHAR2 and hint "VARCHAR2(20)", there is no exact match and
	 * VARCHAR is returned because it is found first. A null hint only works when at most one name
	 * is registered.
	 */
	public String getTypeName(int code, String typeNameHint) {
		List<String> typeNames = this.columnTypes.get(code);
		if ((typeNames == null) || (typeNames.isEmpty())) {
			return typeNameHint;
		}
		if (typeNames.size() == 1) {
			return typeNames.get(0);
		}
		for (String name : typeNames) {
			if (name.equalsIgnoreCase(typeNameHint)) {
				return name;
			}
		}
		for (String name : typeNames) {
			// This containment test is case-sensitive against upper-case names, so a lower-case
			// hint never matches here.
			if (typeNameHint.indexOf(name) != -1) {
				return name;
			}
		}
		return typeNames.get(0);
	}

	/**
	 * Returns null rather than an empty array for a code that was never registered.
	 */
	public String[] getTypeNames(int code) {
		List<String> typeNames = this.columnTypes.get(code);
		if (typeNames != null) {
			return typeNames.toArray(new String[typeNames.size()]);
		}
		return null;
	}

	/**
	 * Collects every code, in registration order, whose names include typeName ignoring case. For
	 * example, if NUMERIC is registered under codes 2 and 3, getTypeCode("numeric", 3) gives 3 and
	 * getTypeCode("numeric", 4) gives 2.
	 */
	public int getTypeCode(String typeName, int defaultValue) {
		List<Integer> codes = new ArrayList<Integer>();
		for (Integer code : this.columnTypes.keySet()) {
			List<String> typeNames = this.columnTypes.get(code);
			if ((typeNames == null) || (typeNames.isEmpty())) {
				continue;
			}
			for (String type : typeNames) {
				if (type.equalsIgnoreCase(typeName)) {
					codes.add(code);
					break;
				}
			}
		}
		// Integer.MIN_VALUE means no preference, as passed by canModifyPrecision and
		// canModifyScale, so it is never returned from here.
		if (codes.contains(defaultValue) && defaultValue != Integer.MIN_VALUE) {
			return defaultValue;
		}
		if (codes.size() > 0) {
			return codes.get(0);
		}
		// For an unregistered name, only the STRUCT and ARRAY defaults are passed through; every
		// other default turns into Types.OTHER.
		if (defaultValue == Types.STRUCT) {
			return Types.STRUCT;
		}
		if (defaultValue == Types.ARRAY) {
			return Types.ARRAY;
		}
		return Types.OTHER;
	}

	/**
	 * Codes come back in the order they were first registered.
	 */
	public Integer[] getTypeCodes() {
		return this.columnTypes.keySet().toArray(new Integer[this.columnTypes.size()]);
	}

	/**
	 * Merges all names into a HashSet, so duplicates across codes collapse and no order is kept.
	 */
	public String[] getTypeNames() {
		Set<String> typeNames = new HashSet<String>();
		for (List<String> types : this.columnTypes.values()) {
			typeNames.addAll(types);
		}
		return typeNames.toArray(new String[typeNames.size()]);
	}

	public String[] getKeywords() {
		return this.keywords;
	}

	public void setKeywords(String[] keywords) {
		this.keywords = keywords;
	}

	public boolean supportsIdentity() {
		return true;
	}

	public boolean supportsCatalog() {
		return true;
	}

	public boolean supportsSchema() {
		return true;
	}

	public String getCascadeConstraintsString() {
		return " CASCADE";
	}

	/**
	 * The base returns the query unchanged, so getPageSql in this class hands every thread the
	 * full query unless a subclass overrides this.
	 */
	public String getLimitString(String sql, long offset, long limit) {
		return sql;
	}

	public boolean supportsLimitOffset() {
		return false;
	}

	/**
	 * A subclass returning null here makes getQuotedName leave names bare.
	 */
	public String getQuote() {
		return "\"";
	}

	public char getSchemaSeparator() {
		return '.';
	}

	public abstract String getTableDefinition(Table table);

	/**
	 * Index, constraint, column and object names built in this class pass through this method,
	 * with embedded quotes handled by SQLUtil.processQuoteOfName. getGrantClause writes double
	 * quotes for its column and grantee directly instead.
	 */
	public String getQuotedName(String name) {
		// A dialect whose quote was never set (JDBC, ODBC) leaves names unquoted.
		if (getQuote() == null) {
			return name;
		}
		return getQuote() + SQLUtil.processQuoteOfName(name, getQuote()) + getQuote();
	}

	public String getSequenceDefinition(Sequence destSequence) {
		return null;
	}

	public String getProcedureParamClause(Parameter[] params) {
		return null;
	}

	public String getTableDefinitionWithPKOnly(Table destTable) {
		return null;
	}

	/**
	 * Falls back to the full definition, so a dialect without an override emits constraints inside
	 * the create statement.
	 */
	public String getTableDefinitionWithoutConstraints(Table destTable) {
		return getTableDefinition(destTable);
	}

	/**
	 * The catalog is passed as null, so the index name is qualified by schema only, even when
	 * supportsCatalog is true.
	 */
	public String getDropIndexSql(Index srcIndex) {
		return "DROP INDEX " + getFullObjectName(null, srcIndex.getSchemaName(), srcIndex.getIndexName());
	}

	/**
	 * Produces CREATE INDEX name ON table(...). The index name itself is quoted but not
	 * schema-qualified.
	 */
	public String getIndexDefinition(Index destIndex, Table destTable) {
		StringBuilder definition = new StringBuilder();
		definition.append("CREATE INDEX ");
		definition.append(getQuotedName(destIndex.getIndexName())).append(" ON ").append(getFullObjectName(destTable));
		definition.append('(');

		Column[] destColumns = destTable.getColumns();
		// The column list is used unless the index is function-based and has a non-empty
		// expression.
		if ((!destIndex.isFbi()) || (!StringUtil.isNotEmpty(destIndex.getExpression()))) {
			boolean isDesc = false;
			// Positions are 1-based indexes into destTable.getColumns() and must lie between 1 and
			// its length. The DESC flag is taken from the index column whose name matches the
			// table column.
			for (int i : destIndex.getColumnIndicies()) {
				Column tableColumn = destColumns[(i - 1)];
				for (Column indexColumn : destIndex.getIndexColumns()) {
					if (indexColumn.getColumnName().equalsIgnoreCase(tableColumn.getColumnName())) {
						isDesc = indexColumn.isDesc();
						break;
					}
				}
				definition.append(getQuotedName(tableColumn.getColumnName()));
				if (isDesc) {
					definition.append(" DESC");
				}
				definition.append(',');
			}
			// Removes the comma after the last column.
			definition.deleteCharAt(definition.length() - 1);
		} else {
			definition.append(getFbiExpression(destIndex, destColumns));
		}
		definition.append(')');

		return definition.toString();
	}

	/**
	 * Rewrites the stored expression so that the old column names become the destination column
	 * names. oldColumnNames[i] pairs with the i-th entry of getColumnIndicies. For example, old
	 * name A at position 2, where column 2 is now B, turns UPPER("A") into UPPER("B") and
	 * SUBSTR(A,1,2) into SUBSTR(B,1,2).
	 */
	protected String getFbiExpression(Index destIndex, Column[] destColumns) {
		String expression = destIndex.getExpression();
		String[] oldColumnNames = destIndex.getOldColumnNames();
		int i = 0;
		for (int j : destIndex.getColumnIndicies()) {
			// Out-of-range positions are skipped, but the counter still advances so later old
			// names stay paired with their positions.
			if ((j <= 0) || (j > destColumns.length)) {
				i++;
			} else {
				// Both the old name and the new name are quoted, so they are matched and inserted
				// literally.
				expression = expression.replaceAll("\"" + Pattern.quote(oldColumnNames[i]) + "\"",
						Matcher.quoteReplacement("\"" + destColumns[(j - 1)].getColumnName() + "\""));
				// An unquoted name is replaced only when followed directly by a comma or a closing
				// parenthesis. A name followed by a space or an operator is left unchanged.
				expression = expression.replaceAll(Pattern.quote(oldColumnNames[i]) + ",",
						Matcher.quoteReplacement(destColumns[(j - 1)].getColumnName() + ","));
				expression = expression.replaceAll(Pattern.quote(oldColumnNames[i]) + "\\)",
						Matcher.quoteReplacement(destColumns[(j - 1)].getColumnName() + ")"));
				i++;
			}
		}
		return expression;
	}

	/**
	 * The name list is checked first. Otherwise the registered code decides, with
	 * Integer.MIN_VALUE meaning no preferred code. The listed cases fall out of the switch to
	 * return true: they match the java.sql.Types values VARBINARY, BINARY, CHAR, NUMERIC, DECIMAL,
	 * VARCHAR, BLOB and CLOB. For example, a name registered only under VARCHAR's code returns
	 * true. An unregistered name maps to Types.OTHER and returns false.
	 */
	public boolean canModifyPrecision(String type) {
		type = type.toUpperCase();
		if ((type.equals("CHAR")) || (type.equals("VARCHAR")) || (type.equals("BINARY")) || (type.equals("VARBINARY"))
				|| (type.equals("NUMERIC")) || (type.equals("DECIMAL")) || (type.equals("BLOB")) ||

				(type.equals("CLOB")) || (type.startsWith("INTERVAL"))) {
			return true;
		}
		int code = getTypeCode(type, -2147483648);
		switch (code) {
		default:
			return false;
		case -3:
		case -2:
		case 1:
		case 2:
		case 3:
		case 12:
		case 2004:
		case 2005:
		}
		return true;
	}

	/**
	 * Only interval types that end in seconds accept a scale. The code fallback accepts the
	 * java.sql.Types values NUMERIC, DECIMAL, TIME and TIMESTAMP.
	 */
	public boolean canModifyScale(String type) {
		type = type.toUpperCase();
		if ((type.equals("NUMERIC")) || (type.equals("DECIMAL")) || (type.equals("TIME")) || (type.equals("TIMESTAMP"))
				|| ((type.startsWith("INTERVAL DAY")) && (type.indexOf("TO SECOND") != -1))
				|| ((type.startsWith("INTERVAL HOUR")) && (type.indexOf("TO SECOND") != -1))
				|| ((type.startsWith("INTERVAL MINUTE")) && (type.indexOf("TO SECOND") != -1))) {
			return true;
		}
		int code = getTypeCode(type, -2147483648);
		switch (code) {
		default:
			return false;
		case 2:
		case 3:
		case 92:
		case 93:
		}
		return true;
	}

	public String getFullObjectName(TransformObject obj) {
		if (obj == null) {
			return "";
		}
		return getFullObjectName(obj.getCatalogName(), obj.getSchemaName(), obj.getName());
	}

	/**
	 * The catalog is added only when non-empty and supportsCatalog is true. The schema is added
	 * whenever it is non-empty, and supportsSchema is not consulted. For example, ("db", "app",
	 * "T") with the default quote and separator gives "db"."app"."T".
	 */
	public String getFullObjectName(String catalogName, String schemaName, String objectName) {
		StringBuilder sb = new StringBuilder();

		if ((StringUtil.isNotEmpty(catalogName)) && (supportsCatalog())) {
			sb.append(getQuotedName(catalogName)).append(getSchemaSeparator());
		}

		if (StringUtil.isNotEmpty(schemaName)) {
			sb.append(getQuotedName(schemaName)).append(getSchemaSeparator());
		}

		sb.append(getQuotedName(objectName));
		return sb.toString();
	}

	/**
	 * A null key name becomes an empty string rather than the text null, then the table-based
	 * builder does the rest.
	 */
	public String getAddPrimaryKeyClause(Table destTable) {
		PrimaryKey pk = destTable.getPrimaryKey();
		if (pk == null) {
			return null;
		}

		String primayKeyName = pk.getPrimaryKeyName();
		if (primayKeyName != null)
			primayKeyName = getQuotedName(primayKeyName);
		else {
			primayKeyName = "";
		}

		return getAddPrimaryKeyClause(destTable, primayKeyName);
	}

	public abstract String getJdbcDriver();

	public abstract String getJdbcURL(String host, int port, String database, String server);

	/**
	 * The statement ends with a semicolon. getAddUniqueClause and getAddCheckClause omit one.
	 */
	public String getDropColumnSql(Table destTable, Column column) {
		StringBuffer sql = new StringBuffer();
		sql.append("ALTER TABLE ");
		sql.append(getFullObjectName(destTable));
		sql.append(" DROP COLUMN ").append(getQuotedName(column.getColumnName())).append(";");
		return sql.toString();
	}

	public String getAddColumnSql(Table destTable, Column column) {
		StringBuffer sql = new StringBuffer();
		sql.append("ALTER TABLE ");
		sql.append(getFullObjectName(destTable));
		sql.append(" ADD COLUMN ");
		// The column text comes entirely from getColumnSql, so this statement depends on a
		// subclass override of it.
		String columnSql = getColumnSql(destTable, new Column[] { column });
		if ((columnSql != null) && (columnSql.length() > 0)) {
			columnSql = columnSql.substring(0, columnSql.length() - 1);
		}
		sql.append(columnSql).append(";");
		return sql.toString();
	}

	public String getModifyColumnSql(Table destTable, Column column) {
		StringBuffer sql = new StringBuffer();
		sql.append("ALTER TABLE ");
		sql.append(getFullObjectName(destTable));
		String columnSql = getColumnSql(destTable, new Column[] { column });
		if ((columnSql != null) && (columnSql.length() > 0)) {
			columnSql = columnSql.substring(0, columnSql.length() - 1);
		}
		// Uses the MODIFY form. The column text comes from getColumnSql with its last character
		// cut, as in getAddColumnSql.
		sql.append(" MODIFY ").append(columnSql).append(";");
		return sql.toString();
	}

	public String getDropConstraintClause(Table destTable, String name) {
		StringBuffer sql = new StringBuffer();
		sql.append("ALTER TABLE ");
		sql.append(getFullObjectName(destTable));
		sql.append(" DROP CONSTRAINT ").append(getQuotedName(name)).append(";");
		return sql.toString();
	}

	public String getAddPrimaryKeyClauseWithoutName(Table destTable) {
		return getAddPrimaryKeyClause(destTable, "");
	}

	/**
	 * Returns null when there is no key or it has no columns. Column positions are 1-based into
	 * destTable.getColumns(). For example, key "PK_T" on positions 1 and 3 of (id, name, code)
	 * gives ALTER TABLE "s"."t" ADD CONSTRAINT "PK_T" PRIMARY KEY("id","code"); with the default
	 * quote.
	 */
	protected String getAddPrimaryKeyClause(Table destTable, String primayKeyName) {
		PrimaryKey primaryKey = destTable.getPrimaryKey();
		if (primaryKey == null) {
			return null;
		}
		int[] columnIndicies = primaryKey.getColumnIndicies();
		if ((columnIndicies != null) && (columnIndicies.length > 0)) {
			Column[] destColumns = destTable.getColumns();
			StringBuilder definitionClause = new StringBuilder();
			definitionClause.append("ALTER TABLE ").append(getFullObjectName(destTable)).append(" ADD CONSTRAINT ")
					.append(primayKeyName);

			if (primaryKey.isClustered()) {
				definitionClause.append(" CLUSTER ");
			}
			definitionClause.append(" PRIMARY KEY(");
			for (int i : columnIndicies) {
				String columnName = destColumns[(i - 1)].getColumnName();
				columnName = getQuotedName(columnName);
				definitionClause.append(columnName).append(',');
			}
			definitionClause.deleteCharAt(definitionClause.length() - 1);
			definitionClause.append(")");
			// Validity: null adds nothing, true adds a space, and false adds DISABLE.
			if (primaryKey.getValid() != null) {
				definitionClause.append(primaryKey.getValid().booleanValue() ? " " : " DISABLE ");
			}
			definitionClause.append(";");
			return definitionClause.toString();
		}
		return null;
	}

	public String getAddForeignKeyClause(Table destTable, ForeignKey foreignKey) {
		String foreignKeyName = foreignKey.getFkName();
		if (foreignKeyName != null)
			foreignKeyName = getQuotedName(foreignKeyName);
		else {
			foreignKeyName = "";
		}
		return getAddForeignKeyClause(destTable, foreignKey, foreignKeyName);
	}

	public String getAddForeignKeyClauseWithoutName(Table destTable, ForeignKey foreignKey) {
		return getAddForeignKeyClause(destTable, foreignKey, "");
	}

	/**
	 * The referencing columns come from positions in destTable. The referenced columns are taken
	 * by name from the foreign key, and the referenced table is qualified with its own catalog and
	 * schema.
	 */
	protected String getAddForeignKeyClause(Table destTable, ForeignKey foreignKey, String foreignKeyName) {
		int[] columnIndicies = foreignKey.getFkColumnIndicies();
		if ((columnIndicies != null) && (columnIndicies.length > 0)) {
			Column[] destColumns = destTable.getColumns();
			StringBuilder definitionClause = new StringBuilder();
			definitionClause.append("ALTER TABLE ").append(getFullObjectName(destTable)).append(" ADD");
			// The CONSTRAINT keyword is written only when a name is given, so the nameless variant
			// yields ALTER TABLE ... ADD FOREIGN KEY(...).
			if (StringUtil.isNotEmpty(foreignKeyName)) {
				definitionClause.append(" CONSTRAINT ").append(foreignKeyName);
			}
			definitionClause.append(" FOREIGN KEY(");
			for (int i : columnIndicies) {
				String columnName = destColumns[(i - 1)].getColumnName();
				columnName = getQuotedName(columnName);
				definitionClause.append(columnName).append(',');
			}
			definitionClause.deleteCharAt(definitionClause.length() - 1);
			definitionClause.append(") REFERENCES ")
					.append(getFullObjectName(foreignKey.getPkCatalogName(), foreignKey.getPkSchemaName(),
							foreignKey.getPkTableName()))
					.append('(');

			for (String columnName : foreignKey.getPkColumnNames()) {
				columnName = getQuotedName(columnName);
				definitionClause.append(columnName).append(',');
			}
			definitionClause.deleteCharAt(definitionClause.length() - 1);
			definitionClause.append(")");
			// Rule codes 0, 2 and 4 produce CASCADE, SET NULL and SET DEFAULT. Any other value
			// adds no clause. The delete rule below follows the same mapping.
			switch (foreignKey.getUpdateRule()) {
			case 0:
				definitionClause.append(" ON UPDATE CASCADE ");
				break;
			case 2:
				definitionClause.append(" ON UPDATE SET NULL ");
				break;
			case 4:
				definitionClause.append(" ON UPDATE SET DEFAULT ");
			}
			switch (foreignKey.getDeleteRule()) {
			case 0:
				definitionClause.append(" ON DELETE CASCADE ");
				break;
			case 2:
				definitionClause.append(" ON DELETE SET NULL ");
				break;
			case 4:
				definitionClause.append(" ON DELETE SET DEFAULT ");
			}
			if (foreignKey.isEnableIndex()) {
				definitionClause.append(" with index");
			}
			if (foreignKey.getValid() != null) {
				definitionClause.append(foreignKey.getValid().booleanValue() ? " " : " DISABLE ");
			}
			definitionClause.append(";");
			return definitionClause.toString();
		}
		return null;
	}

	public String getAddUniqueClause(Table destTable, UniqueKey uniqueKey) {
		String indexName = uniqueKey.getName();
		if (indexName != null)
			indexName = getQuotedName(indexName);
		else {
			indexName = "";
		}
		return getAddUniqueClause(destTable, uniqueKey, indexName);
	}

	public String getAddUniqueClauseWithoutName(Table destTable, UniqueKey uniqueKey) {
		return getAddUniqueClause(destTable, uniqueKey, "");
	}

	/**
	 * Unlike the key builders, a position outside 1..columns length is rejected here with
	 * TransformServiceException instead of failing on the array access.
	 */
	protected String getAddUniqueClause(Table destTable, UniqueKey uniqueKey, String uniqueName) {
		int[] columnIndicies = uniqueKey.getColumnIndices();
		if ((columnIndicies != null) && (columnIndicies.length > 0)) {
			Column[] destColumns = destTable.getColumns();
			StringBuilder definitionClause = new StringBuilder();
			definitionClause.append("ALTER TABLE ").append(getFullObjectName(destTable)).append(" ADD");
			if (StringUtil.isNotEmpty(uniqueName)) {
				definitionClause.append(" CONSTRAINT ").append(uniqueName);
			}
			definitionClause.append(" UNIQUE(");
			for (int i : columnIndicies) {
				if ((i < 1) || (i > destColumns.length)) {
					throw new TransformServiceException(Messages.getMessage("error.indexcolumn.noexist"));
				}
				String columnName = destColumns[(i - 1)].getColumnName();
				columnName = getQuotedName(columnName);
				definitionClause.append(columnName).append(',');
			}
			definitionClause.deleteCharAt(definitionClause.length() - 1);
			definitionClause.append(")");
			if (uniqueKey.getValid() != null) {
				definitionClause.append(uniqueKey.getValid().booleanValue() ? " " : " DISABLE ");
			}
			return definitionClause.toString();
		}
		return null;
	}

	/**
	 * Returns null for a null constraint. The check text is inserted as stored, with no name and
	 * no trailing semicolon. Validity true adds ENABLE, where the other builders add only a space.
	 */
	public String getAddCheckClause(Table destTable, CheckConstraint checkConstraint,
			boolean destObjectNameToUpperCase) {
		if (checkConstraint != null) {
			StringBuilder definitionClause = new StringBuilder();
			definitionClause.append("ALTER TABLE ").append(getFullObjectName(destTable)).append(" ADD CHECK(")
					.append(checkConstraint.getCheckInfo()).append(')');

			if (checkConstraint.getValid() != null) {
				definitionClause.append(checkConstraint.getValid().booleanValue() ? " ENABLE " : " DISABLE ");
			}
			return definitionClause.toString();
		}
		return null;
	}

	public String getCheckInfo(Table destTable, CheckConstraint checkConstraint, boolean destObjectNameToUpperCase) {
		return checkConstraint.getCheckInfo();
	}

	/**
	 * Builds GRANT priv[("col")] ON object TO "user" [WITH GRANT OPTION]. The grantee has embedded
	 * double quotes processed, but the column name and privilege name are written as given. For
	 * example, SELECT on column C of s.t for user U, grantable, gives GRANT SELECT("C") ON "s"."t"
	 * TO "U" WITH GRANT OPTION.
	 */
	public String getGrantClause(Privilege privilege) {
		StringBuilder sql = new StringBuilder(64);
		sql.append("GRANT ").append(privilege.getPrivName());
		if (StringUtil.isNotEmpty(privilege.getColumnName())) {
			sql.append("(\"").append(privilege.getColumnName()).append("\")");
		}
		sql.append(" ON ").append(
				getFullObjectName(privilege.getCatalogName(), privilege.getSchemaName(), privilege.getObjName()));
		sql.append(" TO \"").append(SQLUtil.processDoubleQuoteOfName(privilege.getUrName())).append("\"");
		if (privilege.isGrantable()) {
			sql.append(" WITH GRANT OPTION");
		}
		return sql.toString();
	}

	public String getSchemaDefinition(String schema) {
		return "CREATE SCHEMA " + getQuotedName(schema);
	}

	/**
	 * A type of 2 selects VIEW and anything else TABLE. The catalog is left out, and
	 * getCascadeConstraintsString is appended to views as well as tables.
	 */
	public String getDropTVSql(Table tv) {
		String sql = "DROP " + (tv.getType() == 2 ? "VIEW " : "TABLE ")
				+ getFullObjectName(null, tv.getSchemaName(), tv.getName()) + getCascadeConstraintsString();

		return sql;
	}

	/**
	 * Drop hooks for these object kinds return null in this class. getDropSql passes that null
	 * straight through, unlike the empty string it returns for a null object or an unlisted item
	 * type.
	 */
	public String getDropSequenceSql(Sequence sequence) {
		return null;
	}

	public String getDropPFSql(Procedure pf) {
		return null;
	}

	public String getDropPackageSql(DMPackage dmPackage) {
		return null;
	}

	public String getDropClassSql(DMClass dmClass) {
		return null;
	}

	public String getDropTypeSql(DMType dmType) {
		return null;
	}

	public String getDropSynonymSql(Synonym synonym) {
		return null;
	}

	public String getDropDirectorySql(Directory directory) {
		return null;
	}

	public String getDropContextSql(Context context) {
		return null;
	}

	public String getDropMViewSql(MView mview) {
		return null;
	}

	public String getDropTriggerSql(Trigger trigger) {
		return null;
	}

	/**
	 * Dispatches on the item type and casts to the matching model class, so the item type must
	 * agree with the object's actual class. Unlisted item types, such as 3 or 10, produce an empty
	 * string.
	 */
	public String getDropSql(TransformObject to) {
		if (to == null) {
			return "";
		}
		int itemType = to.getItemType();
		switch (itemType) {
		case 1:
		case 2:
			return getDropTVSql((Table) to);
		case 5:
		case 6:
			return getDropPFSql((Procedure) to);
		case 9:
			return getDropClassSql((DMClass) to);
		case 7:
			return getDropPackageSql((DMPackage) to);
		case 4:
			return getDropSequenceSql((Sequence) to);
		case 8:
		case 11:
			return getDropSynonymSql((Synonym) to);
		case 17:
			return getDropDirectorySql((Directory) to);
		case 15:
			return getDropTypeSql((DMType) to);
		case 19:
			return getDropContextSql((Context) to);
		case 20:
			return getDropJobSql((Job) to);
		case 21:
			return getDropProgramSql((Program) to);
		case 22:
			return getDropScheduleSql((Schedule) to);
		case 14:
			return getDropMViewSql((MView) to);
		case 12:
			return getDropTriggerSql((Trigger) to);
		}
		return "";
	}

	public String getChangeTriggerStatusSql(Trigger trigger) {
		return null;
	}

	public String getCommentDefinition(Comment comment, Table destTable, boolean destObjectNameToUpperCase) {
		return null;
	}

	/**
	 * Upper-casing changes the name on the passed object itself, so the caller sees the new name
	 * afterwards. Single quotes in the comment text are processed before it is embedded in the
	 * literal.
	 */
	public String getMviewCommentDefinition(MView destMview, boolean destObjectNameToUpperCase) {
		if (destObjectNameToUpperCase) {
			destMview.setName(destMview.getName().toUpperCase());
		}
		return "comment on view " + getFullObjectName(destMview) + " is '"
				+ SQLUtil.processSingleQuoteOfName(destMview.getComment()) + "'";
	}

	protected void setCreateTableSqlHeadAndBody(String createTableSqlHead, String createTableSqlBody) {
		this.createTableSqlHead = createTableSqlHead;
		this.createTableSqlBody = createTableSqlBody;
	}

	public String getCreateTableSqlHead() {
		return this.createTableSqlHead;
	}

	public String getCreateTableSqlBody() {
		return this.createTableSqlBody;
	}

	public int getMaxCharLength() {
		return this.maxCharLength;
	}

	public void setMaxCharLength(int maxCharLength) {
		this.maxCharLength = maxCharLength;
	}

	/**
	 * Temp type 1 adds GLOBAL TEMPORARY and 2 adds LOCAL TEMPORARY. Table type 3 adds VERTICAL,
	 * which takes precedence over HUGE. The name is schema-qualified without a catalog, and the
	 * head ends with a line separator so the column body can follow on a new line.
	 */
	public String getTableSqlHead(Table destTable) {
		StringBuilder definitionClause = new StringBuilder();
		definitionClause.append("CREATE");

		if (destTable.getTempType() == 1) {
			definitionClause.append(" GLOBAL TEMPORARY ");
		} else if (destTable.getTempType() == 2) {
			definitionClause.append(" LOCAL TEMPORARY ");
		}

		if (destTable.getTableDbType() == 3) {
			definitionClause.append(" VERTICAL ");
		} else if (destTable.isHugeTable()) {
			definitionClause.append(" HUGE ");
		}

		definitionClause.append(" TABLE ");

		definitionClause.append(getFullObjectName(null, destTable.getSchemaName(), destTable.getName()));

		definitionClause.append(StringUtil.LINE_SEPARATOR);

		return definitionClause.toString();
	}

	public String getTestQuery() {
		return "select 1";
	}

	/**
	 * Integer.MIN_VALUE here means this dialect names no specific error code.
	 */
	public int getCommunitionErrorCode() {
		return Integer.MIN_VALUE;
	}

	/**
	 * The call below has a static type of SQLException, so it resolves to the protected overload
	 * rather than recursing into this one. A throwable with no SQLException in it returns false.
	 */
	public boolean isConnectionError(Throwable e) {
		SQLException cause = SQLUtil.getSqlException(e);
		if (cause != null) {
			return isConnectionError(cause);
		}
		return false;
	}

	/**
	 * Checks the SQLSTATE class: a state starting with 08, the standard connection-exception
	 * class, counts as a connection error. A missing state or one shorter than two characters
	 * counts as not one.
	 */
	protected boolean isConnectionError(SQLException exception) {
		if (exception.getSQLState() == null) {
			return false;
		}
		if (exception.getSQLState().length() < 2) {
			return false;
		}
		return StringUtil.equalsIgnoreCase(exception.getSQLState().substring(0, 2), "08");
	}

	public String getTruncateSql(Table table) {
		return "TRUNCATE TABLE " + getFullObjectName(null, table.getSchemaName(), table.getName());
	}

	public String getDbCharset() {
		return this.dbCharset;
	}

	public void setDbCharset(String dbCharset) {
		this.dbCharset = dbCharset;
	}

	public boolean isBatchCommit() {
		return true;
	}

	public String getDropJobSql(Job destJob) {
		return null;
	}

	public String getDropProgramSql(Program destProgram) {
		return null;
	}

	public String getDropScheduleSql(Schedule destSchedule) {
		return null;
	}

	/**
	 * Returns two statements: one adds the column as AUTO_INCREMENT, and the other sets the
	 * table's counter to the column's seed. The table name is built with a literal dot and always
	 * includes the schema, instead of going through getFullObjectName and getSchemaSeparator.
	 */
	public String[] getAddAutoIncrementSql(Table destTable, Column autoColumn) {
		StringBuilder sql = new StringBuilder();
		sql.append("ALTER TABLE ").append(getQuotedName(destTable.getSchemaName())).append(".")
				.append(getQuotedName(destTable.getName()));
		sql.append(" ADD COLUMN ").append(getQuotedName(autoColumn.getColumnName())).append(" AUTO_INCREMENT;");

		StringBuilder sql1 = new StringBuilder();
		sql1.append("ALTER TABLE ").append(getQuotedName(destTable.getSchemaName())).append(".")
				.append(getQuotedName(destTable.getName())).append(" AUTO_INCREMENT =").append(autoColumn.getSeed())
				.append(";");
		return new String[] { sql.toString(), sql1.toString() };
	}

	public String getTableDefinitionWithAuto(Table destTable) {
		return null;
	}

	public boolean needSortWhenPage() {
		return false;
	}

	/**
	 * dbVersion is not used in this class. The start row and row count come from
	 * getStartAndBatchSize, then getLimitString applies them.
	 */
	public String getPageSql(String sql, int threadCount, int threadNo, long totalRows, int dbVersion) {
		long[] startAndBatchSize = getStartAndBatchSize(threadCount, totalRows, threadNo);
		long start = startAndBatchSize[0];
		long batchsize = startAndBatchSize[1];
		return getLimitString(sql, start, batchsize);
	}

	/**
	 * Uses integer division, and the last thread takes the remainder. For 10 rows and 3 threads
	 * the batch is 3, so threads 0, 1 and 2 get (start 0, size 3), (3, 3) and (6, 4). A
	 * threadCount of zero throws ArithmeticException.
	 */
	public long[] getStartAndBatchSize(long threadCount, long rowCount, int threadNo) {
		long batchSize = rowCount / threadCount;
		long start = threadNo * batchSize;
		if (threadNo == threadCount - 1) {
			batchSize = rowCount - start;
		}
		return new long[] { start, batchSize };
	}
}
