/*
 * Generates SQL Server specific SQL text for table models: the JDBC driver class and URL,
 * bracket-quoted names, CREATE TABLE, ALTER TABLE and CREATE INDEX statements, and a WHERE clause
 * that splits rows between threads. getQuotedName and getFullObjectName supply the bracketing that
 * every DDL builder here uses. getTableDefinition and getTableDefinitionWithoutConstraints both
 * start from getColumnSql, whose column entries each end in a comma that the callers strip. Both
 * also record the head and body through setCreateTableSqlHeadAndBody before returning the joined
 * text. Key and index column positions are 1-based into table.getColumns().
 */
package com.norrolix.dts.plugin.support.dialect;

import com.norrolix.common.sql.util.SQLUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dts.core.dialect.Dialect;
import com.norrolix.dts.core.model.CheckConstraint;
import com.norrolix.dts.core.model.Column;
import com.norrolix.dts.core.model.ForeignKey;
import com.norrolix.dts.core.model.Index;
import com.norrolix.dts.core.model.PrimaryKey;
import com.norrolix.dts.core.model.Table;
import com.norrolix.dts.core.model.UniqueKey;

import java.sql.Types;
import java.text.MessageFormat;

public class SQLServerDialect extends Dialect {

	@Override
	public String getJdbcDriver() {
		return "com.microsoft.sqlserver.jdbc.SQLServerDriver";
	}

	@Override
	public String getJdbcURL(String host, int port, String database, String server) {
		//jdbc:sqlserver://127.0.0.1:1433;databasename=TEST
		if(StringUtil.isEmpty(database)){
			if (port == -1) {
				return new StringBuilder().append("jdbc:sqlserver://").append(host)
			             .append(";selectMethod=cursor").toString();
			}
			return new StringBuilder().append("jdbc:sqlserver://").append(host).append(":")
			             .append(port).append(";selectMethod=cursor").toString();
		}else{
			if (port == -1) {
				return new StringBuilder().append("jdbc:sqlserver://").append(host).append(";databasename=")
			             .append(database).append(";selectMethod=cursor").toString();
			}
			return new StringBuilder().append("jdbc:sqlserver://").append(host).append(":")
			             .append(port).append(";databasename=").append(database).append(";selectMethod=cursor").toString();
		}
	}

	@Override
	public String getTestQuery() {
		return "select 1";
	}

	@Override
	public int getCommunitionErrorCode() {
		return 0;
	}

	@Override
	public String getQuotedName(String name) {
		// The name goes through SQLUtil.processQuoteOfName with "]" as the quote before it is
		// wrapped in square brackets.
		return new StringBuilder().append('[').append(SQLUtil.processQuoteOfName(name, "]")).append(']').toString();
	}

	@Override
	public String getFullObjectName(String catalogName, String schemaName, String objectName) {
		// An empty catalog or schema is skipped, so only the object part is always present.
		// Catalog "c", schema "dbo" and object "t" give [c], [dbo] and [t], joined by
		// getSchemaSeparator().
		StringBuilder sb = new StringBuilder();

		if(!StringUtil.isEmpty(catalogName)){
			catalogName = SQLUtil.processQuoteOfName(catalogName,"]");
			sb.append('[').append(catalogName).append(']').append(getSchemaSeparator());
		}

		if(!StringUtil.isEmpty(schemaName)){
			schemaName = SQLUtil.processQuoteOfName(schemaName,"]");
			sb.append('[').append(schemaName).append(']').append(getSchemaSeparator());
		}

		objectName = SQLUtil.processQuoteOfName(objectName,"]");
		sb.append('[').append(objectName).append(']');

		return sb.toString();
	}

	@Override
	protected String getAddPrimaryKeyClause(Table table, String primayKeyName) {
		PrimaryKey primaryKey = table.getPrimaryKey();
		// A null result means there is no statement to run, either because there is no primary key
		// or because it lists no columns.
		if (primaryKey == null) {
			return null;
		}

		int[] columnIndicies = primaryKey.getColumnIndicies();
		if (columnIndicies == null || columnIndicies.length <= 0) {
			return null;
		}

		Column[] destColumns = table.getColumns();

		StringBuilder definitionClause = new StringBuilder();

		definitionClause.append("ALTER TABLE ").append(getFullObjectName(table)).append(" ADD ");
		// Without a name, SQL Server picks the constraint name itself.
		if (!StringUtil.isEmpty(primayKeyName)) {
			definitionClause.append("CONSTRAINT ").append(primayKeyName);
		}

		//添加主键时 需要添加 PRIMARY KEY 字符串
		definitionClause.append(" PRIMARY KEY ");
		//聚簇信息
		if(primaryKey.isClustered()){
			definitionClause.append("CLUSTERED ");
		}else{
			definitionClause.append("NONCLUSTERED ");
		}
		definitionClause.append("(");

		// Indices are 1-based, so index 1 reads destColumns[0]. Indices {1,3} over columns a, b, c
		// give "PRIMARY KEY CLUSTERED ([a],[c])" once the trailing comma is removed below.
		for (int columnIndex : columnIndicies) {
			String columnName = destColumns[columnIndex - 1].getColumnName();
			columnName = getQuotedName(columnName);
			definitionClause.append(columnName).append(',');
		}

		definitionClause.deleteCharAt(definitionClause.length() - 1);

		definitionClause.append(")");

		return definitionClause.toString();
	}

	@Override
	public String getColumnSql(Table destTable, Column[] destColumns) {
		StringBuilder definitionClause = new StringBuilder();
		String defaultValue = null;

		// Each column entry begins with a line separator and ends with a comma. Callers must strip
		// or replace the final comma.
		for (Column column : destColumns) {
			definitionClause.append(StringUtil.LINE_SEPARATOR);
			definitionClause.append("  ").append(getQuotedName(column.getColumnName()));

			// Virtual (computed) columns get no data type, identity, DEFAULT or NULLability. Their
			// expression is written as "as(...)" further down.
			if (!column.isVirtual()) {
				int typeCode = column.getColumnType();
				String typeName = column.getColumnTypeName();

				definitionClause.append("  ").append(typeName.toUpperCase());

				switch (typeCode) {
					case Types.VARBINARY:
					case Types.BINARY:
					case Types.CHAR:
					case Types.VARCHAR:
						//对UNIQUEIDENTIFIER类型的字段定义不添加precision
						if(!typeName.equalsIgnoreCase("uniqueidentifier")){
							definitionClause.append('(').append(column.getPrecision()).append(')');
						}
						break;
					/***
					 *
					 * 1.对SQL Server money类型的字段定义不添加precision和scale
					 * 2.当precision或scale小于0时 不添加
					 */
					case Types.NUMERIC:
					case Types.DECIMAL:
						// A DECIMAL column with precision 10 and scale 2 becomes "DECIMAL(10,2)".
						// MONEY, SMALLMONEY, a non-positive precision or a negative scale get no
						// suffix.
						if (!typeName.equalsIgnoreCase("money") && !typeName.equalsIgnoreCase("smallmoney")
								&& column.getPrecision() > 0 && column.getScale() >=0){
							definitionClause.append('(')
									.append(column.getPrecision()).append(',')
									.append(column.getScale())
									.append(')');
						}
						break;
					default:
						break;
				}
			}

			// 判断 identity 字段
			if (column.isIdentity() && column.getSeed() != Integer.MIN_VALUE && column.getIncrement() != Integer.MIN_VALUE) {
				definitionClause.append(" IDENTITY(").append(column.getSeed()).append(',').append(column.getIncrement()).append(')');
			}

			defaultValue = column.getDefaultValue();

			// 判断 comlumn 是否为虚拟列
			if (column.isVirtual()) {
				/*
				 * 默认值可能为空字符串，所以下面做了一次判断处理工作。
				 */
				if (StringUtil.isNotEmpty(defaultValue)) {
					defaultValue = defaultValue.trim();

					definitionClause.append(" as(").append(defaultValue).append(")");
					definitionClause.append(StringUtil.LINE_SEPARATOR);
				}else if(defaultValue == null){
					definitionClause.append(" as(").append("null").append(")");
					definitionClause.append(StringUtil.LINE_SEPARATOR);
				}else if(defaultValue.equals("")){
					definitionClause.append(" as(").append("''").append(")");
					definitionClause.append(StringUtil.LINE_SEPARATOR);
				}
			} else {
				// An empty default is treated like no default. A non-empty one is trimmed, and the
				// line separator after it puts NULL or NOT NULL on the next line.
				if (defaultValue != null && !defaultValue.equals("")) {
					defaultValue = defaultValue.trim();
					definitionClause.append(" DEFAULT ").append(defaultValue);
					definitionClause.append(StringUtil.LINE_SEPARATOR);
				}
			}

			if (!column.isVirtual()) {
				if (column.isNullable()) {
					definitionClause.append(" NULL");
				} else {
					definitionClause.append(" NOT NULL");
				}
			}
			definitionClause.append(",");
		}
		return definitionClause.toString();
	}

	/**
	 * 获取创建表的语句
	 */
	@Override
	public String getTableDefinition(Table destTable) {
		// The body opens with '(' and gets the column entries, then the primary key, unique keys,
		// foreign keys and the check clause. Each piece ends in a comma.
		String createTableSqlHead = this.getTableSqlHead(destTable);
		StringBuilder definitionClause =  new StringBuilder();
		definitionClause.append('(');
		Column[] destColumns = destTable.getColumns();
		/**
		 * 增加获取列定义
		 */
		definitionClause.append(getColumnSql(destTable, destColumns));

		//主键定义
		PrimaryKey primaryKey = destTable.getPrimaryKey();
		if (primaryKey != null ) {
			int[] columnIndicies = primaryKey.getColumnIndicies();
			if(columnIndicies != null && columnIndicies.length > 0) {
				definitionClause.append(StringUtil.LINE_SEPARATOR);

				definitionClause.append("  ");

				definitionClause.append("PRIMARY KEY(");
				// Same 1-based lookup as the column indices used for the ALTER TABLE primary key.
				for (int columnIndex : columnIndicies) {
					definitionClause.append(getQuotedName(destColumns[columnIndex - 1].getColumnName())).append(',');
				}
				definitionClause.deleteCharAt(definitionClause.length() - 1);
				definitionClause.append("),");
			}

		}
		//唯一键定义
		UniqueKey[] uniqueKeies = destTable.getUniqueKey();
		if(uniqueKeies != null) {
			for (UniqueKey uk : uniqueKeies) {
				int[] columnIndices = uk.getColumnIndices();
				if(columnIndices != null && columnIndices.length > 0) {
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

		//外键定义
		ForeignKey[] foreignKeys = destTable.getForeignKeys();
		if(foreignKeys != null) {
			for (ForeignKey foreignKey : foreignKeys) {
				int[] columnIndicies = foreignKey.getFkColumnIndicies();
				String[] pkColumnNames = foreignKey.getPkColumnNames();
				// The referenced column names are used as given, while the referencing columns are
				// resolved by position in this table.
				if(columnIndicies != null && columnIndicies.length > 0) {
					definitionClause.append(StringUtil.LINE_SEPARATOR);

					definitionClause.append("  ");

					definitionClause.append("FOREIGN KEY(");
					for (int columnIndex : columnIndicies) {
						definitionClause.append(getQuotedName(destColumns[columnIndex - 1].getColumnName())).append(',');
					}
					definitionClause.deleteCharAt(definitionClause.length() - 1);

					// The referenced table is qualified by catalog and schema.
					definitionClause.append(") REFERENCES ")
							.append(getFullObjectName(foreignKey.getPkCatalogName(), foreignKey.getPkSchemaName(), foreignKey.getPkTableName()))
							.append('(');
					for (String columnName : pkColumnNames) {
						definitionClause.append(getQuotedName(columnName)).append(',');
					}
					definitionClause.deleteCharAt(definitionClause.length() - 1);

					definitionClause.append("),");
				}
			}
		}
		//check 约束
		String checkClause = destTable.getCheckClause();
		// The check clause is inserted verbatim, with only a trailing comma added.
		if (checkClause != null) {
			definitionClause.append(checkClause).append(",");
		}

		int length = definitionClause.length();
		// The last character, the trailing comma, is swapped for a line separator before the
		// closing parenthesis.
		definitionClause.replace(length-1, length, StringUtil.LINE_SEPARATOR);

		definitionClause.append(')');
		String createTableSqlBody = definitionClause.toString();

		definitionClause = new StringBuilder();
		definitionClause.append(createTableSqlHead);
		definitionClause.append(createTableSqlBody);
		// The head and body are stored through the base class as well as returned joined.
		setCreateTableSqlHeadAndBody(createTableSqlHead,createTableSqlBody);
		return definitionClause.toString();
	}

	@Override
	public String getTableDefinitionWithoutConstraints(Table destTable) {
		String createTableSqlHead = this.getTableSqlHead(destTable);
		StringBuilder definitionClause =  new StringBuilder();
		definitionClause.append('(');
		Column[] destColumns = destTable.getColumns();
		definitionClause.append(getColumnSql(destTable, destColumns));

		int length = definitionClause.length();
		// With no constraints to add, the trailing comma of the last column is replaced directly
		// by ')'.
		definitionClause.replace(length-1, length, ")");
		String createTableSqlBody = definitionClause.toString();

		definitionClause = new StringBuilder();
		definitionClause.append(createTableSqlHead);
		definitionClause.append(createTableSqlBody);
		setCreateTableSqlHeadAndBody(createTableSqlHead,createTableSqlBody);
		return definitionClause.toString();
	}

	/**
	 * 获取索引定义
	 */
	@Override
	public String getIndexDefinition(Index index, Table table) {
		StringBuilder definition = new StringBuilder();
		definition.append("create ");
		// A unique clustered index named ix on column b, sorted descending, produces "create
		// unique  clustered index [ix] on [...]([b] desc)".
		if(index.isUnique()){
			definition.append("unique ");
		}
		if(index.isClustered()){
			definition.append(" clustered ");
		}
		definition.append("index ");

		definition.append(getQuotedName(index.getIndexName())).append(" on ").append(getFullObjectName(table.getCatalogName(),table.getSchemaName(),table.getName()));
		definition.append('(');
		Column[] tableColumns = table.getColumns();
		// Plain column lists are used unless the index is function-based and has a non-empty
		// expression. In that case getFbiExpression supplies the contents of the parentheses.
		if(!index.isFbi() || !StringUtil.isNotEmpty(index.getExpression())){
			boolean isDesc = false;
			for(int columnIndex:index.getColumnIndicies()){
				Column column = tableColumns[columnIndex - 1];
				// The desc flag comes from the index column whose name matches, compared
				// case-insensitively.
				for(Column indexColumn : index.getIndexColumns()){
					if(indexColumn.getColumnName().equalsIgnoreCase(column.getColumnName())){
						isDesc = indexColumn.isDesc();
						break;
					}
				}
				definition.append(getQuotedName(column.getColumnName()));
				if(isDesc){
					definition.append(" desc");
				}
				definition.append(',');
			}
			definition.deleteCharAt(definition.length() - 1);
		}else{
			definition.append(getFbiExpression(index,tableColumns));
		}
		definition.append(')');
		return definition.toString();
	}

	@Override
	public String getSchemaDefinition(String schema) {
		return null;
	}

	@Override
	public String getCascadeConstraintsString() {
		return "";
	}

	@Override
	public String getQuote() {
		// Identifiers in this class are quoted with brackets by getQuotedName and
		// getFullObjectName.
		return "";
	}

	@Override
	public String getTableSqlHead(Table destTable) {
		StringBuilder definitionClause =  new StringBuilder();
		definitionClause.append("CREATE TABLE ").append(getFullObjectName(destTable));
		definitionClause.append(StringUtil.LINE_SEPARATOR);
		return definitionClause.toString();
	}

	@Override
	protected String getAddForeignKeyClause(Table table, ForeignKey foreignKey, String foreignKeyName) {
		// This changes the caller's ForeignKey object before the base class builds the clause, so
		// the change lasts after the call.
		foreignKey.setEnableIndex(false);
		return super.getAddForeignKeyClause(table, foreignKey, foreignKeyName);
	}

	/**
	 * 生成check语句前清除valid属性
	 */
	@Override
	public String getAddCheckClause(Table table, CheckConstraint checkConstraint, boolean destObjectNameToUpperCase) {
		if(checkConstraint != null){
			// Setting the valid property to null changes the caller's CheckConstraint object
			// before the base class builds the clause.
			checkConstraint.setValid(null);
		}
		return super.getAddCheckClause(table, checkConstraint, destObjectNameToUpperCase);
	}

	@Override
	public String getPageSql(String querySql, int threadCount, int threadNum, long rowNum, int dbVersion) {
		// MessageFormat fills {0} with threadCount and {1} with threadNum and leaves %%LOCKRES%%
		// as literal text. With 4 threads and thread number 1 the result is " WHERE
		// ABS(BINARY_CHECKSUM(%%LOCKRES%%)%4)=1". MessageFormat formats numbers for the locale, so
		// counts of 1000 or more get grouping separators.
		String pageSql = MessageFormat.format(" WHERE ABS(BINARY_CHECKSUM(%%LOCKRES%%)%{0})={1}", threadCount,threadNum);
		// String.valueOf turns a null query into the text "null" rather than throwing.
		return new StringBuilder(String.valueOf(querySql)).append(pageSql).toString();
	}

}
