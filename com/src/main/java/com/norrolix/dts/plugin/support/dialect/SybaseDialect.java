/*
 * Supplies the Sybase-specific pieces the transfer framework asks a Dialect for: driver class, Tds
 * URL, test query, connection-error detection, and DDL text for tables, primary keys and indexes.
 * Calls to the three-argument getFullObjectName lose their catalog, because the override below
 * replaces it with null. The table builders share one pattern. Each column or constraint is
 * appended with a trailing comma. The last comma is then swapped for a closing token. Head and
 * body are handed to setCreateTableSqlHeadAndBody and also returned joined.
 */
package com.norrolix.dts.plugin.support.dialect;

import com.norrolix.common.util.StringUtil;
import com.norrolix.dts.core.dialect.Dialect;
import com.norrolix.dts.core.model.Column;
import com.norrolix.dts.core.model.ForeignKey;
import com.norrolix.dts.core.model.Index;
import com.norrolix.dts.core.model.PrimaryKey;
import com.norrolix.dts.core.model.Table;
import com.norrolix.dts.core.model.UniqueKey;

import java.sql.SQLException;
import java.sql.Types;

public class SybaseDialect extends Dialect {
	/** {@inheritDoc} */
	@Override
	protected boolean isConnectionError(SQLException e) {
		// The base checks run first. Only when they reject the exception is SQL state JZ006 also
		// accepted as a connection failure, compared without regard to case.
		if (super.isConnectionError(e)) {
			return true;
		}
		if (StringUtil.equalsIgnoreCase(e.getSQLState(), "JZ006")) {
			return true;
		}

		return false;
	}

	/** {@inheritDoc} */
	@Override
	public String getJdbcDriver() {
		return "com.sybase.jdbc4.jdbc.SybDataSource";
	}

	/** {@inheritDoc} */
	@Override
	public String getJdbcURL(String host, int port, String database, String server) {
		// Without a database the URL stops after the port: host h and port 5000 give
		// jdbc:sybase:Tds:h:5000. With database d it becomes jdbc:sybase:Tds:h:5000/d. The 4 given
		// to StringBuilder is only an initial capacity, which grows as needed.
		if (StringUtil.isEmpty(database)) {
			return new StringBuilder(4).append("jdbc:sybase:Tds:").append(host).append(":").append(port).toString();
		} else {
			return new StringBuilder(4).append("jdbc:sybase:Tds:").append(host).append(":").append(port).append("/").append(database).toString();
		}
	}

	/** {@inheritDoc} */
	@Override
	public String getTestQuery() {
		return "select 1";
	}

	
	/** {@inheritDoc} */
	@Override
	public int getCommunitionErrorCode() {
		return 0;
	}

	/** {@inheritDoc} */
	@Override
	public String getFullObjectName(String catalogName, String schemaName, String objectName) {
		// The catalog argument is dropped and null passed up, so results hold at most schema and
		// object. The foreign-key reference in getTableDefinition, which passes a catalog and a
		// null schema, therefore gets only what the base class builds from the table name.
		return super.getFullObjectName(null, schemaName, objectName);
	}

	/**
	 * 创建主键的SQL定义。
	 * 
	 * @param table 表
	 * @param primayKeyName 主键约束名，可为空
	 * @return 添加主键的语句，没有主键列时返回 null
	 */
	@Override
	protected String getAddPrimaryKeyClause(Table table, String primayKeyName) {
		PrimaryKey primaryKey = table.getPrimaryKey();
		if (primaryKey == null) {
			return null;
		}
		// Indices are 1-based positions into table.getColumns(), hence the -1 below. A null or
		// empty list means there is nothing to constrain, and null is returned instead of a
		// statement.
		int[] columnIndicies = primaryKey.getColumnIndicies();

		if (columnIndicies == null || columnIndicies.length <= 0) {
			return null;
		}

		// 主键目标列
		Column[] destColumns = table.getColumns();
		StringBuilder definitionClause = new StringBuilder();
		definitionClause.append("ALTER TABLE ").append(getFullObjectName(table)).append(" ADD ");
		// The CONSTRAINT clause is written only when a name is given; otherwise the key is added
		// unnamed.
		if (!StringUtil.isEmpty(primayKeyName)) {
			definitionClause.append("CONSTRAINT ").append(primayKeyName);
		}
		definitionClause.append(" PRIMARY KEY ");
		if(primaryKey.isClustered()){
			definitionClause.append("CLUSTERED ");
		}
		definitionClause.append("(");
		// Each quoted name is followed by a comma, and the trailing comma is removed after the
		// loop. For example, indices {2,1} over columns id, code yield (code,id) with each name
		// quoted. An index outside 1..columns.length throws ArrayIndexOutOfBoundsException.
		for (int columnIndex : columnIndicies) {
			String columnName = destColumns[columnIndex - 1].getColumnName();
			columnName = getQuotedName(columnName);
			definitionClause.append(columnName).append(',');
		}
		definitionClause.deleteCharAt(definitionClause.length() - 1);
		definitionClause.append(")");
		return definitionClause.toString();
	}



	/**
	 * Builds the whole CREATE TABLE statement. It writes one line per column with type, size,
	 * IDENTITY, DEFAULT and NULL or NOT NULL. Then come the table-level PRIMARY KEY, UNIQUE and
	 * FOREIGN KEY clauses and the raw check clause. This method and
	 * getTableDefinitionWithoutConstraints both store head and body, so whichever ran last decides
	 * what is stored.
	 */
	@Override
	public String getTableDefinition(Table destTable) {
		String createTableSqlHead = getTableSqlHead(destTable);
		StringBuilder definitionClause = new StringBuilder();
		definitionClause.append('(');
		String defaultValue = null;
		Column[] destColumns = destTable.getColumns();
		for (Column column : destColumns) {
			definitionClause.append(StringUtil.LINE_SEPARATOR);
			definitionClause.append("  ").append(getQuotedName(column.getColumnName()));
			int typeCode = column.getColumnType();
			String typeName = column.getColumnTypeName();
			// The reported type name is written upper-cased as is. The JDBC type code alone
			// decides which size suffix, if any, follows it.
			definitionClause.append("  ").append(typeName.toUpperCase());
			switch (typeCode) {
			case Types.VARBINARY:
			case Types.BINARY:
			case Types.CHAR:
			case Types.VARCHAR:
				// 当字段类型为 uniqueidentifier 的时候，不需要加 precision 参数
				if(!typeName.equalsIgnoreCase("uniqueidentifier")){
					definitionClause.append('(').append(column.getPrecision()).append(')');
				}
				break;
			case Types.DECIMAL:
			case Types.NUMERIC:
				// MONEY 和  SMALLMONEY 类型不需要加 precision 和 scale  
				if (!typeName.equalsIgnoreCase("money") && !typeName.equalsIgnoreCase("smallmoney")) {
					// DECIMAL with precision 10 and scale 2 becomes DECIMAL(10,2), and scale 0
					// still gives DECIMAL(10,0). Precision 0 or a negative scale leaves the bare
					// type name.
					if (column.getPrecision() > 0 && column.getScale() >= 0) {
						definitionClause.append('(').append(column.getPrecision()).append(',').append(column.getScale()).append(')');
					}
				}
				break;
			default:
				break;
			}
			// 种子和增量都已知时才输出 IDENTITY 子句
			if (column.isIdentity()) {
				// Integer.MIN_VALUE marks an unknown seed or increment. Seed 1 with increment 1
				// produces IDENTITY(1,1). Either value at MIN_VALUE drops the clause entirely.
				if ((column.getSeed() != Integer.MIN_VALUE && column.getIncrement() != Integer.MIN_VALUE)) 
					definitionClause.append(" IDENTITY(").append(column.getSeed()).append(',').append(column.getIncrement()).append(')');
			}

			defaultValue = column.getDefaultValue();
			// Null and empty defaults are skipped. Otherwise the trimmed text is copied verbatim,
			// with no quoting added.
			if (defaultValue != null && !defaultValue.equals("")) {
				defaultValue = defaultValue.trim();
				definitionClause.append(" DEFAULT ").append(defaultValue);
				definitionClause.append(StringUtil.LINE_SEPARATOR);
			}

			if (column.isNullable()) {
				definitionClause.append(" NULL");
			} else {
				definitionClause.append(" NOT NULL");
			}
			// Every column ends with a comma, even the last one; the leftover comma is replaced
			// after all clauses are appended.
			definitionClause.append(",");
		}

		PrimaryKey primaryKey = destTable.getPrimaryKey();
		if (primaryKey != null) {// PRIMARY KEY子句。
			int[] columnIndicies = primaryKey.getColumnIndicies();
			if (columnIndicies != null && columnIndicies.length > 0) {
				definitionClause.append(StringUtil.LINE_SEPARATOR);
				definitionClause.append("  ");
				definitionClause.append("PRIMARY KEY(");
				for (int columnIndex : columnIndicies) {
					// Same 1-based lookup as the column list; each quoted key column is followed
					// by a comma that is trimmed after the loop.
					definitionClause.append(getQuotedName(destColumns[columnIndex - 1].getColumnName())).append(',');
				}
				definitionClause.deleteCharAt(definitionClause.length() - 1);
				definitionClause.append("),");
			}
		}

		UniqueKey[] uniqueKeies = destTable.getUniqueKey();
		if (uniqueKeies != null) {// UNIQUE子句。
			for (UniqueKey uk : uniqueKeies) {
				int[] columnIndices = uk.getColumnIndices();

				if (columnIndices != null && columnIndices.length > 0) {
					definitionClause.append(StringUtil.LINE_SEPARATOR);
					definitionClause.append("  ");
					definitionClause.append("UNIQUE(");
					for (int columnIndex : columnIndices) {
						definitionClause.append(getQuotedName(destColumns[columnIndex - 1].getColumnName())).append(',');
					}
					definitionClause.deleteCharAt(definitionClause.length() - 1);
					definitionClause.append("),");
				}
			}
		}

		ForeignKey[] foreignKeys = destTable.getForeignKeys();
		if (foreignKeys != null) {
			for (ForeignKey foreignKey : foreignKeys) {
				int[] columnIndicies = foreignKey.getFkColumnIndicies();
				String[] pkColumnNames = foreignKey.getPkColumnNames();

				if (columnIndicies != null && columnIndicies.length > 0) {
					definitionClause.append(StringUtil.LINE_SEPARATOR);
					definitionClause.append("  ");
					definitionClause.append("FOREIGN KEY(");
					for (int columnIndex : columnIndicies) {
						definitionClause.append(getQuotedName(destColumns[columnIndex - 1].getColumnName())).append(',');
					}
					definitionClause.deleteCharAt(definitionClause.length() - 1);
					// The referenced table is named with the foreign key's catalog and no schema.
					// The referenced columns come by name from getPkColumnNames and are paired
					// with the local columns only by position.
					definitionClause.append(") REFERENCES ").append(getFullObjectName(foreignKey.getPkCatalogName(), null, foreignKey.getPkTableName())).append('(');
					for (String columnName : pkColumnNames) {
						definitionClause.append(getQuotedName(columnName)).append(',');
					}
					definitionClause.deleteCharAt(definitionClause.length() - 1);
					definitionClause.append("),");

				}
			}
		}
		// CHECK 子句
		String checkClause = destTable.getCheckClause();
		if (checkClause != null) {
			// The check clause is inserted as given, with no line separator or indentation before
			// it, unlike the other constraints.
			definitionClause.append(checkClause).append(",");
		}
		// This relies on the last character being a comma, which holds whenever the table has at
		// least one column.
		int length = definitionClause.length();
		// 将末尾多余的逗号替换为换行
		definitionClause.replace(length - 1, length, 
				StringUtil.LINE_SEPARATOR);
		definitionClause.append(')');
		String createTableSqlBody = definitionClause.toString();
		definitionClause = new StringBuilder();
		// SQL 语句拼接：
		definitionClause.append(createTableSqlHead);
		definitionClause.append(createTableSqlBody);
		// Head and body are stored separately before the joined statement is returned.
		setCreateTableSqlHeadAndBody(createTableSqlHead,createTableSqlBody);
		return definitionClause.toString();
	}

	/**
	 * Renders columns exactly as getTableDefinition does but emits no key, unique, foreign key or
	 * check clauses. The final comma is replaced directly by the closing parenthesis, with no line
	 * separator before it.
	 */
	@Override
	public String getTableDefinitionWithoutConstraints(Table destTable) {
		String createTableSqlHead = getTableSqlHead(destTable);
		StringBuilder definitionClause = new StringBuilder();
		definitionClause.append('(');
		String defaultValue = null;
		Column[] destColumns = destTable.getColumns();
		for (Column column : destColumns) {
			definitionClause.append(StringUtil.LINE_SEPARATOR);
			definitionClause.append("  ").append(getQuotedName(column.getColumnName()));
			int typeCode = column.getColumnType();
			String typeName = column.getColumnTypeName();
			definitionClause.append("  ").append(typeName.toUpperCase());
			switch (typeCode) {
			case Types.VARBINARY:
			case Types.BINARY:
			case Types.CHAR:
			case Types.VARCHAR:
				// 当字段类型为 uniqueidentifier 的时候，不需要加 precision 参数
				if(!typeName.equalsIgnoreCase("uniqueidentifier")){
					definitionClause.append('(').append(column.getPrecision()).append(')');
				}
				break;
			case Types.DECIMAL:
			case Types.NUMERIC:
				// MONEY 和  SMALLMONEY 类型不需要加 precision 和 scale  
				if (!typeName.equalsIgnoreCase("money") && !typeName.equalsIgnoreCase("smallmoney")) {
					if (column.getPrecision() > 0 && column.getScale() >= 0) {
						definitionClause.append('(').append(column.getPrecision()).append(',').append(column.getScale()).append(')');
					}
				}
				break;
			default:
				break;
			}
			// 种子和增量都已知时才输出 IDENTITY 子句
			if (column.isIdentity()) {
				if ((column.getSeed() != Integer.MIN_VALUE && column.getIncrement() != Integer.MIN_VALUE)) 
					definitionClause.append(" IDENTITY(").append(column.getSeed()).append(',').append(column.getIncrement()).append(')');
			}

			defaultValue = column.getDefaultValue();
			if (defaultValue != null && !defaultValue.equals("")) {
				defaultValue = defaultValue.trim();
				definitionClause.append(" DEFAULT ").append(defaultValue);
				definitionClause.append(StringUtil.LINE_SEPARATOR);
			}

			if (column.isNullable()) {
				definitionClause.append(" NULL");
			} else {
				definitionClause.append(" NOT NULL");
			}
			definitionClause.append(",");
		}

		// 将末尾多余的逗号替换为右括号
		int length = definitionClause.length();
		definitionClause.replace(length - 1, length, 
				")");
		String createTableSqlBody = definitionClause.toString();
		definitionClause = new StringBuilder();
		// SQL 语句拼接：
		definitionClause.append(createTableSqlHead);
		definitionClause.append(createTableSqlBody);
		setCreateTableSqlHeadAndBody(createTableSqlHead,createTableSqlBody);
		return definitionClause.toString();
	}
	/** {@inheritDoc} */
	@Override
	public String getIndexDefinition(Index index, Table table) {
		StringBuilder definition = new StringBuilder();
		definition.append("create ");

		// The unique and clustered keywords are independent and may both appear.
		if (index.isUnique()) {
			definition.append("unique ");
		}
		
		if(index.isClustered()){
			definition.append(" clustered ");
		}
		definition.append("index ");
		definition.append(getQuotedName(index.getIndexName())).append(" on ").append(getFullObjectName(table.getCatalogName(), table.getSchemaName(), table.getName()));

		definition.append('(');

		Column[] columns = table.getColumns();
		
		// A function-based index with a non-empty expression gets its column list from
		// getFbiExpression. Otherwise the list is built from the 1-based column indices.
		if (index.isFbi() && StringUtil.isNotEmpty(index.getExpression())) {
			definition.append(getFbiExpression(index, columns));
		} else {
			boolean isDesc = false;
			// For each indexed column, the first index column whose name matches
			// case-insensitively supplies the desc flag. desc is then written after the quoted
			// name.
			for (int columnIndex : index.getColumnIndicies()) {
				Column column = columns[columnIndex - 1];
				// 获取当前索引的作用列是否包含倒序索引
				for (Column indexColumn : index.getIndexColumns()) {
					if (indexColumn.getColumnName().equalsIgnoreCase(column.getColumnName())) {
						isDesc = indexColumn.isDesc();
						break;
					}
				}
				definition.append(getQuotedName(column.getColumnName()));
				if (isDesc) {
					definition.append(" desc");
				}
				definition.append(',');
			}
			definition.deleteCharAt(definition.length() - 1);
		}
		definition.append(')');
		return definition.toString();		
	}

	@Override
	public String getSchemaDefinition(String schema) {
		// No schema creation statement is produced for this dialect.
		return null;
	}

	/** {@inheritDoc} */
	@Override
	public String getCascadeConstraintsString() {
		return "";
	}

	@Override
	public String getTableSqlHead(Table destTable) {
		StringBuilder definitionClause = new StringBuilder();
		// The head ends with a line separator, so the body built by the table methods starts on
		// its own line.
		definitionClause.append("CREATE TABLE ").append(getFullObjectName(destTable));
		definitionClause.append(StringUtil.LINE_SEPARATOR);
		return definitionClause.toString();
	}
}
