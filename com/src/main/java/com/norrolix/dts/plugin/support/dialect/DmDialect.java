/*
 * Builds SQL text for one target database from the shared models of tables, columns, indexes,
 * keys, sequences, routines, comments and synonyms, covering CREATE, COMMENT and DROP statements.
 * The four table builders share one path. They take a head from getTableSqlHead, open a
 * parenthesis, and append column fragments from getColumnSql plus optional key and check
 * fragments, each ending in a comma. They then swap the final comma for a line break and a closing
 * parenthesis, and append table options in a fixed order: commit, partition, storage, compression,
 * auto-increment, row movement, advanced log, distribution. On that normal path each builder
 * records head and body through setCreateTableSqlHeadAndBody, while tables flagged as statistics
 * tables named stat$_ are created and dropped through dbms_stats calls instead.
 */
package com.norrolix.dts.plugin.support.dialect;

import com.norrolix.common.sql.util.SQLUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dts.core.dialect.Dialect;
import com.norrolix.dts.core.model.CheckConstraint;
import com.norrolix.dts.core.model.Column;
import com.norrolix.dts.core.model.Comment;
import com.norrolix.dts.core.model.DMClass;
import com.norrolix.dts.core.model.DMPackage;
import com.norrolix.dts.core.model.DMType;
import com.norrolix.dts.core.model.Distribute;
import com.norrolix.dts.core.model.ForeignKey;
import com.norrolix.dts.core.model.Index;
import com.norrolix.dts.core.model.Parameter;
import com.norrolix.dts.core.model.PrimaryKey;
import com.norrolix.dts.core.model.Procedure;
import com.norrolix.dts.core.model.Sequence;
import com.norrolix.dts.core.model.StorageOption;
import com.norrolix.dts.core.model.Synonym;
import com.norrolix.dts.core.model.Table;
import com.norrolix.dts.core.model.Trigger;
import com.norrolix.dts.core.model.UniqueKey;

import java.sql.Types;
import java.util.List;
import java.util.regex.Pattern;

public class DmDialect extends Dialect {
	/**
	 * Matches the keyword STORAGE, case-insensitive, followed by any run of whitespace, spaces or
	 * '|' characters and a parenthesised group that may hold one level of nested parentheses. For
	 * example "STORAGE (INITIAL 1, ON x(y))" is matched whole, so getPartitionStr can replace such
	 * clauses with a single space.
	 */
	private Pattern storagePattern = Pattern.compile("STORAGE[\\s| ]*\\(([^()]*(\\([^()]*\\))*[^()]*)*\\)", Pattern.CASE_INSENSITIVE);
	/**
	 * Upper bound on the fractional-seconds scale written for TIME and TIMESTAMP columns; a source
	 * scale of 9 is emitted as 6. The field is static and not final, so changing it affects every
	 * instance and subclass.
	 */
	protected static int MAX_SCALE_OF_TIME = 6;
	/**
	 * Registers several type names under one JDBC code, so both CHAR and CHARACTER map to
	 * Types.CHAR and both TIMESTAMP and DATETIME map to Types.TIMESTAMP.
	 */
	public DmDialect() {
		registerColumnType(Types.CHAR, "CHAR");
		registerColumnType(Types.CHAR, "CHARACTER");
		registerColumnType(Types.VARCHAR, "VARCHAR2");
		registerColumnType(Types.VARCHAR, "VARCHAR");

		registerColumnType(Types.CHAR, "NCHAR");
		registerColumnType(Types.VARCHAR, "NVARCHAR");
		registerColumnType(Types.VARCHAR, "NVARCHAR2");

		registerColumnType(Types.INTEGER, "INTEGER");
		registerColumnType(Types.INTEGER, "INT");

		registerColumnType(Types.DATE, "DATE");

		registerColumnType(Types.TIME, "TIME");

		registerColumnType(Types.TIMESTAMP, "TIMESTAMP");
		registerColumnType(Types.TIMESTAMP, "DATETIME");

		registerColumnType(Types.DECIMAL, "DEC");
		registerColumnType(Types.DECIMAL, "MONEY");

		registerColumnType(Types.DOUBLE, "DOUBLE PRECISION");

		registerColumnType(Types.CLOB, "CLOB");
		registerColumnType(Types.BLOB, "BLOB");

		// CLOB and BLOB are registered a second time under the long types, alongside TEXT and
		// IMAGE.
		registerColumnType(Types.LONGVARCHAR, "CLOB");
		registerColumnType(Types.LONGVARCHAR, "TEXT");

		registerColumnType(Types.LONGVARBINARY, "BLOB");
		registerColumnType(Types.LONGVARBINARY, "IMAGE");

		// Time-zone and interval type names all go under JAVA_OBJECT, which matches getTypeCode
		// sending any name containing "interval" to that code.
		registerColumnType(Types.JAVA_OBJECT, "DATETIME WITH TIME ZONE");
		registerColumnType(Types.JAVA_OBJECT, "INTERVAL DAY TO HOUR");
		registerColumnType(Types.JAVA_OBJECT, "INTERVAL DAY TO MINUTE");
		registerColumnType(Types.JAVA_OBJECT, "INTERVAL DAY TO SECOND");
		registerColumnType(Types.JAVA_OBJECT, "INTERVAL HOUR TO MINUTE");
		registerColumnType(Types.JAVA_OBJECT, "INTERVAL HOUR TO SECOND");
		registerColumnType(Types.JAVA_OBJECT, "INTERVAL MINUTE TO SECOND");
		registerColumnType(Types.JAVA_OBJECT, "INTERVAL YEAR TO MONTH");
	}

	@Override
	public int getCommunitionErrorCode() {
		return 6001;
	}

	@Override
	public String getJdbcDriver() {
		return "dm.jdbc.driver.DmDriver";
	}

	/**
	 * 系统约束或索引
	 * 
	 * @Title: isSysCons
	 * @param name
	 * @param id
	 * @return
	 *
	 */
	protected boolean isSysCons(String name, String id) {
		// The name must be non-null. A lower-cased name that starts with "index" and continues
		// only with a value Long.parseLong accepts counts as system-made, so "INDEX33555" yields
		// true and "INDEX_A" fails parsing and yields false.
		String name_lower = name.toLowerCase();
		// 系统索引
		if (name_lower.startsWith("index")) {
			// Because startsWith has already matched, indexOf returns 0 and this always takes the
			// text after the first five characters.
			String number = name_lower.substring(name_lower.indexOf("index") + 5);
			try {
				Long.parseLong(number);
				return true;
			} catch (Exception e) {
			}
		}
		return false;
	}

	/**
	 * Same index-name test as isSysCons, plus a constraint test against "cons" followed by the
	 * trimmed id. getPrimaryKeySql uses it to leave system-made names out of the CONSTRAINT
	 * clause.
	 */
	private boolean checkName(String name, String id) {
		String name_lower = name.toLowerCase();
		// 系统索引
		if (name_lower.startsWith("index")) {
			String number = name_lower.substring(name_lower.indexOf("index") + 5);
			try {
				Long.parseLong(number);
				return true;
			} catch (Exception e) {
			}
		}
		// 系统约束
		if (name.equalsIgnoreCase("cons" + id.trim())) {
			return true;
		}
		return false;
	}

	@Override
	public String getJdbcURL(String host, int port, String database, String server) {
		if (StringUtil.isEmpty(database)) {
			return "jdbc:dm://" + host + ":" + port + "?socketTimeout=5000";
		} else {
			return "jdbc:dm://" + host + ":" + port + "/" + database + "?socketTimeout=5000";
		}
	}

	@Override
	public String getLimitString(String originalSelect, long offset, long limit) {
		// Offset comes first, then the row count. For offset 20 and limit 10 the result is "select
		// top 20,10 * from (<original>)", with the original query wrapped as a subquery.
		return new StringBuilder("select top ").append(offset).append(",").append(limit).append(" * from (")
				.append(originalSelect).append(")").toString();
	}

	@Override
	public boolean supportsLimitOffset() {
		return true;
	}

	/**
	 * Assembles one CREATE INDEX statement in this order: kind keywords, quoted name, target
	 * table, column list or expression, then global and partition text, storage, ONLINE, REVERSE
	 * and PARALLEL options.
	 */
	@Override
	public String getIndexDefinition(Index index, Table table) {
		StringBuilder definition = new StringBuilder();
		definition.append("CREATE ");

		// CLUSTER can combine with any of the kinds below, but only one of UNIQUE, BITMAP, SPATIAL
		// or ARRAY is written, checked in that order, so a unique bitmap index is emitted as
		// UNIQUE only.
		if (index.isClustered()) {
			definition.append("CLUSTER ");
		}

		if (index.isUnique()) {
			definition.append("UNIQUE ");
		} else if (index.isBitmap() || index.isBitmapJoin()) {
			definition.append("BITMAP ");
		} else if (index.isSpatial()) {
			definition.append("SPATIAL ");
		} else if (index.isArray()) {
			definition.append("ARRAY ");
		}

		definition.append("INDEX ");
		// The index name is passed through SQLUtil.processQuoteOfName with the dialect quote
		// before being wrapped in that quote; a line break follows so ON starts a new line.
		definition.append(getQuote()).append(SQLUtil.processQuoteOfName(index.getIndexName(), getQuote()))
				.append(getQuote()).append(StringUtil.LINE_SEPARATOR);
		definition.append("ON ").append(getFullObjectName(table));

		// A bitmap join index writes its stored join expression after a space instead of a
		// parenthesised column list.
		if (index.isBitmapJoin()) {
			definition.append(" ").append(index.getBitmapJoinExp());
		} else {
			definition.append('(');

			Column[] columns = table.getColumns();

			// Function-based indexes with a non-empty expression delegate the whole column list to
			// getFbiExpression; otherwise the column positions are used.
			if (index.isFbi() && StringUtil.isNotEmpty(index.getExpression())) {
				definition.append(getFbiExpression(index, columns));
			} else {
				boolean isDesc = false;
				// Column positions are 1-based indexes into the table's columns, so position 2
				// refers to columns[1]. The DESC flag comes from the index column whose name
				// matches ignoring case.
				for (int columnIndex : index.getColumnIndicies()) {
					Column column = columns[columnIndex - 1];
					for (Column indexColumn : index.getIndexColumns()) {
						if (indexColumn.getColumnName().equalsIgnoreCase(column.getColumnName())) {
							isDesc = indexColumn.isDesc();
							break;
						}
					}
					definition.append(getQuote()).append(SQLUtil.processQuoteOfName(column.getColumnName(), getQuote()))
							.append(getQuote());
					if (isDesc) {
						definition.append(" DESC");
					}
					definition.append(',');
				}
				// Drops the trailing comma left by the loop, turning "\"A\",\"B\"," into
				// "\"A\",\"B\"".
				definition.deleteCharAt(definition.length() - 1);
			}
			definition.append(')');
		}

		if (index.isGlobal()) {
			definition.append(" GLOBAL ");
		}

		if (StringUtil.isNotEmpty(index.getPartition())) {
			definition.append(index.getPartition());
		}
		
		// A table-level index storage option takes precedence over the index's own option, which
		// is only a fallback when the table has none.
		StorageOption indexStoreOption = table.getIndexStorageOption();
		if(indexStoreOption == null) {
			indexStoreOption = index.getIndexStorageOption();
		}
		// Storage text is written only when the table asks for index storage and some option was
		// found.
		if(table.isIncludeIndexStorage() && indexStoreOption != null){
			// A max size of 0 means no DISKSPACE LIMIT line is written.
			if (indexStoreOption.getMaxSize() != 0) {
				definition.append(StringUtil.LINE_SEPARATOR);
				definition.append("DISKSPACE LIMIT ").append(indexStoreOption.getMaxSize());
			}
			definition.append(StringUtil.LINE_SEPARATOR);
			definition.append("STORAGE (INITIAL ");
			definition.append(indexStoreOption.getInitial()).append(", NEXT ").append(indexStoreOption.getNext()).append(", MINEXTENTS ").append(indexStoreOption.getMinExtents());
			definition.append(", on ");
			// The file group PRIMARY, in any case, is written bare; any other name is
			// double-quoted after SQLUtil.processDoubleQuoteOfName.
			if("PRIMARY".equalsIgnoreCase(indexStoreOption.getFileGroup())) {
				definition.append("PRIMARY");
			} else {
				definition.append('"').append(SQLUtil.processDoubleQuoteOfName(indexStoreOption.getFileGroup())).append('"');
			}
			definition.append(", FILLFACTOR ");
			definition.append(indexStoreOption.getFillFactor());
			definition.append(")");
		}
		// ONLINE needs both the requested flag and the index's own support check.
		if (index.isOnline() && index.supportOnline()) {
			definition.append(" ONLINE ");
		}
		if (index.isReverse()) {
			definition.append(" REVERSE ");
		}
		if (index.isParallel()) {
			definition.append(" PARALLEL  ");
			// A non-negative degree follows the keyword, so parallel number 4 gives " PARALLEL  4
			// "; a negative number leaves just the keyword.
			if (index.getParallelNum() >= 0) {
				definition.append((new StringBuilder(String.valueOf(index.getParallelNum()))).append(" ").toString());
			}
		}

		return definition.toString();
	}

	/**
	 * Passes isAuto as false, so AUTO_INCREMENT is never written through this entry point, while
	 * IDENTITY(seed,increment) still can be.
	 */
	@Override
	public String getColumnSql(Table destTable, Column[] destColumns) {
		return getColumnSql(destTable, destColumns, false); // 默认非版本低不进行自增列定义的拼接
	}

	/**
	 * Returns one fragment per column, each starting with a line break and ending with a comma.
	 * The table builders strip or replace the last comma. isAuto enables the AUTO_INCREMENT suffix
	 * for auto-increment identity columns.
	 */
	public String getColumnSql(Table destTable, Column[] destColumns, boolean isAuto) {
		StringBuilder definitionClause = new StringBuilder();

		String defaultValue = null;
		String quote = getQuote();
		// Manual virtual columns are appended after the given columns in a new array, so the
		// caller's array is left as it was and the virtual columns are always emitted last.
		Column[] manualVirtColums = destTable.getManualVirtColumns();
		if (manualVirtColums != null && manualVirtColums.length > 0) {
			int len = destColumns.length;
			Column[] newColumns = new Column[len + manualVirtColums.length];
			System.arraycopy(destColumns, 0, newColumns, 0, len);
			System.arraycopy(manualVirtColums, 0, newColumns, len, manualVirtColums.length);
			destColumns = newColumns;
		}
		for (Column column : destColumns) {
			definitionClause.append(StringUtil.LINE_SEPARATOR);
			definitionClause.append(" ").append(quote).append(SQLUtil.processDoubleQuoteOfName(column.getColumnName())).append(quote);

			int typeCode = column.getColumnType();
			String typeName = column.getColumnTypeName();
			// Upper-casing lets the comparisons below (BFILE, MONEY, VARCHAR2, interval and
			// time-zone names) work on any source casing.
			typeName = typeName.toUpperCase();

			definitionClause.append(" ");

			switch (typeCode) {
			case Types.CHAR:
			case Types.VARCHAR:
			case Types.BINARY:
			case Types.VARBINARY:
				definitionClause.append(typeName);
				// BFILE and zero precision get no length. Otherwise the precision goes in
				// parentheses, for example VARCHAR(20).
				if (!typeName.equalsIgnoreCase("BFILE") && column.getPrecision() != 0) {
					definitionClause.append('(').append(column.getPrecision());
					// Character-length semantics add " char", so precision 20 gives "VARCHAR2(20
					// char)".
					if (column.isChar()) {
						definitionClause.append(" char");
					}
					definitionClause.append(')');
				}

				// Forced JSON columns get an inline CHECK on their own quoted name, e.g.
				// CHECK("DOC" IS JSON).
				if (column.isForceJsonCheck()) {
					definitionClause.append(" CHECK(");
					definitionClause.append(quote).append(SQLUtil.processDoubleQuoteOfName(column.getColumnName())).append(quote);
					definitionClause.append(" IS JSON");
					definitionClause.append(")");
				}
				break;
			case Types.NUMERIC:
			case Types.DECIMAL:
				definitionClause.append(typeName);
				// MONEY, INT and INTEGER never take precision. Other names take
				// "(precision,scale)" only when precision is above 0 and scale is not negative, so
				// DECIMAL with 10 and 2 becomes DECIMAL(10,2), while precision 0 leaves plain
				// DECIMAL.
				if (!typeName.equals("MONEY") && !typeName.equals("INT") && !typeName.equals("INTEGER")) {
					if (column.getPrecision() > 0 && column.getScale() >= 0) {
						definitionClause.append('(').append(column.getPrecision()).append(',').append(column.getScale()).append(')');
					}
				}
				break;
			case Types.FLOAT:
				definitionClause.append(typeName);
				if (column.getPrecision() > 0) {
					definitionClause.append('(').append(column.getPrecision()).append(')');
				}
				break;
			case Types.TIMESTAMP:
			case Types.TIME:
				// Time-zone variants are rendered by getTimeColumnSql. An empty result means a
				// plain TIME or TIMESTAMP, handled below.
				String columnStr = getTimeColumnSql(typeName, column);
				if (StringUtil.isNotEmpty(columnStr)) {
					definitionClause.append(columnStr);
				} else {
					definitionClause.append(typeName);
					int scale = column.getScale();
					// A negative scale writes no parentheses. A scale of 9 is clamped to
					// MAX_SCALE_OF_TIME, giving TIMESTAMP(6), and a scale of 3 stays TIMESTAMP(3).
					if (scale >= 0) {
						if (scale > MAX_SCALE_OF_TIME) {
							scale = MAX_SCALE_OF_TIME;
						}
						definitionClause.append('(').append(scale).append(')');
					}
				}
				break;
			default:
				// Interval and time-zone names land here under JAVA_OBJECT and are rendered by
				// getTimeColumnSql. Otherwise a VARCHAR2 name arriving under another type code
				// still gets its precision, and every other name is written bare.
				columnStr = getTimeColumnSql(typeName, column);
				if (StringUtil.isNotEmpty(columnStr)) {
					definitionClause.append(columnStr);
				} else {
					if (typeName.equalsIgnoreCase("VARCHAR2")) {
						definitionClause.append(typeName);
						if (column.getPrecision() != 0) {
							definitionClause.append('(').append(column.getPrecision()).append(')');
						}
					} else {
						definitionClause.append(typeName);
					}
				}
				break;
			}
			// IDENTITY(seed,increment) is written only for identity columns not flagged
			// auto-increment and only when neither value equals Integer.MIN_VALUE; seed 1 and
			// increment 1 give " IDENTITY(1,1)".
			if (column.isIdentity() && (column.getSeed() != Integer.MIN_VALUE && column.getIncrement() != Integer.MIN_VALUE)) { // -2147483648long和BigInteger类型获取值相同，发现后再做修改时，所有的定义都需要修改
				if (!column.isAutoIncrement()) { // 版本高
					definitionClause.append(" IDENTITY(").append(column.getSeed()).append(',').append(column.getIncrement()).append(')');
				}
			}
			// The auto-increment path is the complement of the IDENTITY path. It fires only when
			// isAuto is true and the column is flagged auto-increment, and it checks the seed
			// alone.
			if (column.isIdentity() && (column.getSeed() != Integer.MIN_VALUE) && isAuto) { // 版本低
				if (column.isAutoIncrement()) {
					definitionClause.append(" AUTO_INCREMENT");
				}
			}

			defaultValue = column.getDefaultValue();
			// For virtual columns the default value is the generating expression. A missing value
			// becomes as(null) and an empty string becomes as(''), so a virtual column always gets
			// an as(...) clause in these three cases.
			if (column.isVirtual()) {
				if (StringUtil.isNotEmpty(defaultValue)) {
					defaultValue = defaultValue.trim();
					definitionClause.append(" as(").append(defaultValue).append(")");
					definitionClause.append(StringUtil.LINE_SEPARATOR);
				} else if (defaultValue == null) {
					definitionClause.append(" as(").append("null").append(")");
					definitionClause.append(StringUtil.LINE_SEPARATOR);
				} else if (defaultValue.equals("")) {
					definitionClause.append(" as(").append("''").append(")");
					definitionClause.append(StringUtil.LINE_SEPARATOR);
				}
			} else {
				if (StringUtil.isNotEmpty(defaultValue)) {
					defaultValue = defaultValue.trim();
					// Only NUMERIC and DECIMAL defaults flagged for it are rewritten by
					// replaceDefaultSchema. If that call throws, the exception is swallowed and
					// the trimmed original value is used.
					if ((column.getColumnType() == Types.NUMERIC || column.getColumnType() == Types.DECIMAL) && column.isReplaceDefaultSchema()) {
						try {
							defaultValue = this.replaceDefaultSchema(destTable, column, defaultValue);
						} catch (Exception e) {
						}
					}
					definitionClause.append(" DEFAULT ").append(defaultValue);
					definitionClause.append(StringUtil.LINE_SEPARATOR);
				}
			}
			// The invisibility keyword comes before the NULL or NOT NULL clause, and one of those
			// two is written for every column.
			if (column.isInvisible()) {
				definitionClause.append(" not visible ");
			}
			if (column.isNullable()) {
				definitionClause.append(" NULL");
			} else {
				definitionClause.append(" NOT NULL");
			}
			// Encryption clauses are written only for encryption types 'A', 'M' and 'U'. The
			// cipher is qualified by the crypto name when present, e.g. " with LIB.AES256".
			if (('A' == column.getEnc_type() || 'M' == column.getEnc_type() || 'U' == column.getEnc_type())) {
				definitionClause.append(" encrypt ");
				if (StringUtil.isNotEmpty(column.getEnc_cipher_name())) {
					definitionClause.append(" with ");
					if (StringUtil.isNotEmpty(column.getEnc_crypto_name())) {
						definitionClause.append(column.getEnc_crypto_name()).append(".");
					}
					definitionClause.append(column.getEnc_cipher_name());
				}
				// Type 'A' writes "auto by" with the password in double quotes, but only when a
				// password is set; without one just " encrypt " and the cipher remain.
				if ('A' == column.getEnc_type()) {
					if (StringUtil.isNotEmpty(column.getPassword())) {
						definitionClause.append(" auto ");
						definitionClause.append(" by ").append("\"" + column.getPassword() + "\"");
					}
				} else if ('M' == column.getEnc_type() || 'U' == column.getEnc_type()) {
					// Types 'M' and 'U' always write " manual ". The storage password follows in
					// single quotes after " wrapped " when it is wrapped, and in double quotes
					// otherwise, and an optional user list follows in user(...).
					definitionClause.append(" manual ");
					if (StringUtil.isNotEmpty(column.getEncColStoragePwd())) {
						definitionClause.append(" by ");
						if (column.isWrappedEncColStoragePwd()) {
							definitionClause.append(" wrapped ");
							definitionClause.append("'");
						} else {
							definitionClause.append("\"");
						}
						definitionClause.append(column.getEncColStoragePwd());
						if (column.isWrappedEncColStoragePwd()) {
							definitionClause.append("'");
						} else {
							definitionClause.append("\"");
						}
					}
					if (StringUtil.isNotEmpty(column.getEncUserLst())) {
						definitionClause.append(" user(");
						definitionClause.append(column.getEncUserLst());
						definitionClause.append(") ");
					}
				}
				// The hash clause is skipped when the hash cipher name is empty or the literal
				// text "null" in any case. Hash type 'S' adds salt, 'H' adds no salt, and other
				// types add neither.
				if (StringUtil.isNotEmpty(column.getHash_cipher_name())
						&& !column.getHash_cipher_name().toLowerCase().equals("null")) {
					definitionClause.append(" hash with ");
					if (StringUtil.isNotEmpty(column.getHash_crypto_name())) {
						definitionClause.append(column.getHash_crypto_name()).append(".");
					}
					definitionClause.append(column.getHash_cipher_name());
					if ('S' == column.getHash_type()) {
						definitionClause.append(" salt ");
					} else if ('H' == column.getHash_type()) {
						definitionClause.append(" no salt ");
					}
				}

			}
			// Columns listed as unstatted on a huge table with included storage get storage(stat
			// none).
			if (!stateColumn(destTable, column)) {
				definitionClause.append(" storage(stat none) ");
			}
			definitionClause.append(",");
		}
		return definitionClause.toString();
	}

	/**
	 * Renders interval and time-zone type names from the column's precision and scale, and returns
	 * an empty string for any other name so callers fall back to their own handling. typeName is
	 * expected upper-case, as getColumnSql supplies it.
	 */
	private String getTimeColumnSql(String typeName, Column column) {
		StringBuilder definitionClause = new StringBuilder();
		// Each interval branch keys on the leading field, and precision is written only when above
		// 0. For example "INTERVAL YEAR TO MONTH" with precision 4 becomes "INTERVAL YEAR(4) TO
		// MONTH".
		if (typeName.indexOf("INTERVAL ") != -1) {
			if (typeName.startsWith("INTERVAL YEAR")) {
				definitionClause.append("INTERVAL YEAR");
				if (column.getPrecision() > 0) {
					definitionClause.append("(").append(column.getPrecision()).append(")");
				}
				if (typeName.indexOf("MONTH") != -1) {
					definitionClause.append(" TO MONTH");
				}
			} else if (typeName.startsWith("INTERVAL MONTH")) {
				definitionClause.append("INTERVAL MONTH");
				if (column.getPrecision() > 0) {
					definitionClause.append("(").append(column.getPrecision()).append(")");
				}
			} else if (typeName.startsWith("INTERVAL DAY")) {
				definitionClause.append("INTERVAL DAY");
				if (column.getPrecision() > 0) {
					definitionClause.append("(").append(column.getPrecision()).append(")");
				}
				// SECOND is tested before MINUTE and HOUR, so the most precise trailing field
				// wins. "INTERVAL DAY TO SECOND" with precision 2 and scale 6 gives "INTERVAL
				// DAY(2) TO SECOND(6)".
				if (typeName.indexOf("SECOND") != -1) {
					definitionClause.append(" TO SECOND");
					if (column.getScale() > 0) {
						definitionClause.append("(").append(column.getScale()).append(")");
					}
				} else if (typeName.indexOf("MINUTE") != -1) {
					definitionClause.append(" TO MINUTE");
				} else if (typeName.indexOf("HOUR") != -1) {
					definitionClause.append(" TO HOUR");
				}
			} else if (typeName.startsWith("INTERVAL HOUR")) {
				definitionClause.append("INTERVAL HOUR");
				if (column.getPrecision() > 0) {
					definitionClause.append("(").append(column.getPrecision()).append(")");
				}
				if (typeName.indexOf("SECOND") != -1) {
					definitionClause.append(" TO SECOND");
					if (column.getScale() > 0) {
						definitionClause.append("(").append(column.getScale()).append(")");
					}
				} else if (typeName.indexOf("MINUTE") != -1) {
					definitionClause.append(" TO MINUTE");
				}
			} else if (typeName.startsWith("INTERVAL MINUTE")) {
				definitionClause.append("INTERVAL MINUTE");
				if (column.getPrecision() > 0) {
					definitionClause.append("(").append(column.getPrecision()).append(")");
				}
				if (typeName.indexOf("SECOND") != -1) {
					definitionClause.append(" TO SECOND");
					if (column.getScale() > 0) {
						definitionClause.append("(").append(column.getScale()).append(")");
					}
				}
			} else if (typeName.startsWith("INTERVAL SECOND")) {
				// For a leading SECOND field the scale goes inside the precision parentheses, e.g.
				// "INTERVAL SECOND(2,6)". With precision 0 neither value is written, even when a
				// scale is set.
				definitionClause.append("INTERVAL SECOND");
				if (column.getPrecision() > 0) {
					definitionClause.append("(").append(column.getPrecision());
					if (column.getScale() > 0) {
						definitionClause.append(",").append(column.getScale());
					}
					definitionClause.append(")");
				}
			}
		} else if (typeName.equals("TIME WITH TIME ZONE")) {
			// Scale follows the same clamping as plain TIME, so scale 9 gives "TIME(6) WITH TIME
			// ZONE".
			definitionClause.append("TIME");
			int scale = column.getScale();
			if (scale >= 0) {
				if (scale > MAX_SCALE_OF_TIME) {
					scale = MAX_SCALE_OF_TIME;
				}
				definitionClause.append('(').append(scale).append(')');
			}
			definitionClause.append(" WITH TIME ZONE");
		} else if (typeName.equals("TIMESTAMP WITH TIME ZONE") || typeName.equals("DATETIME WITH TIME ZONE")) {
			// Both TIMESTAMP and DATETIME time-zone names are written as TIMESTAMP, for example
			// "TIMESTAMP(3) WITH TIME ZONE".
			definitionClause.append("TIMESTAMP");
			int scale = column.getScale();
			if (scale >= 0) {
				if (scale > MAX_SCALE_OF_TIME) {
					scale = MAX_SCALE_OF_TIME;
				}
				definitionClause.append('(').append(scale).append(')');
			}
			definitionClause.append(" WITH TIME ZONE");
		} else if (typeName.equals("TIMESTAMP WITH LOCAL TIME ZONE")) {
			definitionClause.append("TIMESTAMP");
			int scale = column.getScale();
			if (scale >= 0) {
				if (scale > MAX_SCALE_OF_TIME) {
					scale = MAX_SCALE_OF_TIME;
				}
				definitionClause.append('(').append(scale).append(')');
			}
			definitionClause.append(" WITH LOCAL TIME ZONE");
		}
		// An empty string signals "not a special time type" to getColumnSql.
		return definitionClause.toString();
	}

	/**
	 * Returns false only when the table has a storage option, includes table storage, is a huge
	 * table, and the column name equals (via StringUtil.equals) an entry in the unstatted list;
	 * every other case keeps statistics.
	 */
	private boolean stateColumn(Table table, Column column) {
		StorageOption tableStoreOption = table.getTableStorageOption();
		if (tableStoreOption != null && table.isIncludeTableStorage() && table.isHugeTable()) {
			List<String> unStateColumns = tableStoreOption.getUnStateColumnList();
			if (unStateColumns != null) {
				for (String unStateColumn : unStateColumns) {
					if (StringUtil.equals(column.getColumnName(), unStateColumn)) {
						return false;
					}
				}
			}
		}
		return true;
	}

	/**
	 * 分布表 @Title: getDistributeSql @param destTable @return
	 *
	 */
	private String getDistributeSql(Table destTable) {
		// Maps the table's distribution type to a clause. Types 1 to 6 are handled, and any other
		// value yields an empty string.
		StringBuilder definitionClause = new StringBuilder();
		int disType = destTable.getDistributeType();
		switch (disType) {
		// Types 1 and 2 need no columns; types 3 to 5 insert getDisColumns verbatim.
		case 1:
			definitionClause.append(" DISTRIBUTED RANDOMLY");
			break;
		case 2:
			definitionClause.append(" DISTRIBUTED FULLY");
			break;
		case 3:
			definitionClause.append(" DISTRIBUTED BY HASH(");
			definitionClause.append(destTable.getDisColumns());
			definitionClause.append(")");
			break;
		case 4:
			// Each range entry becomes VALUES LESS THAN(...) for option 0 or VALUES EQU OR LESS
			// THAN(...) for option 1, followed by ON and its site, comma-separated.
			List<Distribute> rangeDistributes = destTable.getDistributes();
			definitionClause.append(" DISTRIBUTED BY RANGE(");
			definitionClause.append(destTable.getDisColumns());
			definitionClause.append(")(");
			for (Distribute distribute : rangeDistributes) {
				if (distribute.getRoptType() == 0) {
					definitionClause.append("VALUES LESS THAN(");
				} else if (distribute.getRoptType() == 1) {
					definitionClause.append("VALUES EQU OR LESS THAN(");
				}
				definitionClause.append(distribute.getExp());
				definitionClause.append(") ON ");
				definitionClause.append(distribute.getSite());
				definitionClause.append(",");
			}
			// Removes the comma after the last entry so the list closes as "...) ON s2)".
			definitionClause.deleteCharAt(definitionClause.lastIndexOf(","));
			definitionClause.append(")");
			break;
		case 5:
			List<Distribute> listDistributes = destTable.getDistributes();
			definitionClause.append(" DISTRIBUTED BY LIST(");
			definitionClause.append(destTable.getDisColumns());
			definitionClause.append(")(");
			for (Distribute distribute : listDistributes) {
				definitionClause.append("VALUES(");
				definitionClause.append(distribute.getExp());
				definitionClause.append(") ON ");
				definitionClause.append(distribute.getSite());
				definitionClause.append(",");
			}
			definitionClause.deleteCharAt(definitionClause.lastIndexOf(","));
			definitionClause.append(")");
			break;
		case 6:
			// Type 6 hashes on the primary key columns joined by commas and writes nothing when
			// there is no primary key.
			PrimaryKey pk = destTable.getPrimaryKey();
			if (pk != null) {
				definitionClause.append(" DISTRIBUTED BY HASH(");
				definitionClause.append(StringUtil.join(pk.getColumnNames(), ","));
				definitionClause.append(")");
			}
			break;
		}
		return definitionClause.toString();
	}

	/**
	 * 获取压缩选项相关语句 @Title: getTableCompressSql @param
	 * destTable @return
	 *
	 */
	private String getTableCompressSql(Table destTable) {
		// Compression options 1 to 3 map to whole-table, listed-column and all-but-listed-column
		// forms; the column list is inserted verbatim.
		StringBuilder definitionClause = new StringBuilder();
		if (destTable.getCompressOption() == 1) {
			definitionClause.append(" COMPRESS ");
		}
		if (destTable.getCompressOption() == 2) {
			definitionClause.append(" COMPRESS (").append(destTable.getCompressColumnList()).append(")");
		}
		if (destTable.getCompressOption() == 3) {
			definitionClause.append(" COMPRESS EXCEPT(").append(destTable.getCompressColumnList()).append(")");
		}
		return definitionClause.toString();
	}

	/**
	 * 获取表支持行迁移部分 @Title: getTableRowMoveMentSql @param
	 * destTable @return
	 *
	 */
	private String getTableRowMoveMentSql(Table destTable) {
		StringBuilder definitionClause = new StringBuilder();
		// Row movement is written only when the flag is set and the table is partitioned or has
		// one of the listed table type codes.
		if ((destTable.getIsPart() || destTable.getTableDbType() == 8 || destTable.getTableDbType() == 6
				|| destTable.getTableDbType() == 11 || destTable.getTableDbType() == 26
				|| destTable.getTableDbType() == 28 || destTable.getTableDbType() == 24)
				&& destTable.isEnableRowMovement()) {
			definitionClause.append(" ENABLE ROW MOVEMENT ");
		}
		return definitionClause.toString();
	}

	/**
	 * 获取表 ADVANCE_LOG 选项 @Title: getTableAdvanceLogSql @param
	 * destTable @return
	 *
	 */
	private String getTableAdvanceLogSql(Table destTable) {
		StringBuilder definitionClause = new StringBuilder();
		// Advanced log is written only when the flag is set, the interval flag is clear, and the
		// table type code is outside the excluded list.
		if (destTable.getTableDbType() != 1 && destTable.getTableDbType() != 2 && destTable.getTableDbType() != 19
				&& destTable.getTableDbType() != 26 && destTable.getTableDbType() != 28
				&& destTable.getTableDbType() != 24 && destTable.getTableDbType() != 33
				&& destTable.getTableDbType() != 36 && destTable.getTableDbType() != 38
				&& destTable.getTableDbType() != 34 && !destTable.isIntervalFlag() && destTable.isAdvanceLog()) {
			definitionClause.append(" WITH ADVANCED LOG ");
		}
		return definitionClause.toString();
	}

	/**
	 * 获取表的Storage 选项
	 *
	 * @param destTable
	 * @return String
	 */
	private String getTableStoreOptionSql(Table destTable) {
		// When table storage is requested, the storage option drives the clause; otherwise only
		// partitioned tables flagged as list partitioned get the fixed NOBRANCH storage text.
		StringBuilder definitionClause = new StringBuilder();
		StorageOption tableStoreOption = destTable.getTableStorageOption();
		if (destTable.isIncludeTableStorage()) {
			// Requested storage with no storage option produces nothing rather than an empty
			// clause.
			if (tableStoreOption == null) {
				return definitionClause.toString();
			}
			definitionClause.append(getStorageSql(destTable.isHugeTable(), tableStoreOption));
		} else {
			if(destTable.isPatitionAsList() && destTable.getIsPart()) {
					definitionClause.append("STORAGE( NOBRANCH )");
			}
		}
		return definitionClause.toString();
	}

	/**
	 * Builds the storage text for a table: an optional DISKSPACE LIMIT line, then either the
	 * huge-table form with section, filesize, delta and file group, or the regular form with
	 * extents, file group, fill factor, branch and long-row options.
	 */
	public String getStorageSql(boolean isHugeTable, StorageOption storageOption){
		StringBuilder definitionClause = new StringBuilder();
		// A max size of 0 writes no limit line.
		if (storageOption.getMaxSize() != 0) {
			definitionClause.append(StringUtil.LINE_SEPARATOR);
			definitionClause.append("DISKSPACE LIMIT ").append(storageOption.getMaxSize());
		}
		definitionClause.append(StringUtil.LINE_SEPARATOR);
		// The huge-table form always states WITH DELTA or WITHOUT DELTA.
		if (isHugeTable) {
			definitionClause.append("storage(section(");
			definitionClause.append(storageOption.getHugeSection());
			definitionClause.append("), filesize(");
			definitionClause.append(storageOption.getHugeFileSize());
			definitionClause.append(") ");
			if (storageOption.isWithDelta()) {
				definitionClause.append(",WITH DELTA ");
			} else {
				definitionClause.append(",WITHOUT DELTA ");
			}
			// In the huge-table form the file group is double-quoted as given, without SQLUtil
			// escaping, and is left out when empty.
			if(!StringUtil.isEmpty(storageOption.getFileGroup())) {
				definitionClause.append(", on \"");
				definitionClause.append(storageOption.getFileGroup());
				definitionClause.append("\"");
			}
			definitionClause.append(")");
		} else {
			definitionClause.append("STORAGE (INITIAL ");
			definitionClause.append(storageOption.getInitial());
			definitionClause.append(", NEXT ");
			definitionClause.append(storageOption.getNext());
			definitionClause.append(", MINEXTENTS ");
			definitionClause.append(storageOption.getMinExtents());
			definitionClause.append(", on ");
			// As in getIndexDefinition, PRIMARY is written bare and any other file group is
			// escaped and double-quoted.
			if("PRIMARY".equalsIgnoreCase(storageOption.getFileGroup())) {
				definitionClause.append("PRIMARY");
			} else {
				definitionClause.append('"').append(SQLUtil.processDoubleQuoteOfName(storageOption.getFileGroup())).append('"');
			}
			definitionClause.append(", FILLFACTOR ");
			definitionClause.append(storageOption.getFillFactor());

			// table 支持 nobranch,
			if (storageOption.getBranchOption() == 1) {
				// Branch option 1 writes NOBRANCH, option 2 appends the stored branch list
				// verbatim, and option 3 appends it after ensuring parentheses.
				definitionClause.append(", NOBRANCH ");
			}
			if (storageOption.getBranchOption() == 2) {
				definitionClause.append(", BRANCH ").append(storageOption.getBranchList());
			}
			if (storageOption.getBranchOption() == 3) {
				// Option 3 writes the parenthesised list back into the storage option, so "a,b" is
				// stored as "(a,b)". A later call finds both parentheses already present and does
				// not wrap it again.
				if (!storageOption.getBranchList().startsWith("(")) {
					storageOption.setBranchList("(" + storageOption.getBranchList());
				}
				if (!storageOption.getBranchList().endsWith(")")) {
					storageOption.setBranchList(storageOption.getBranchList() + ")");
				}
				definitionClause.append(", BRANCH ").append(storageOption.getBranchList());
			}

			// USING LONG ROW applies only to the regular, non-huge form.
			if (storageOption.isUsingLongRow()) {
				definitionClause.append(",USING LONG ROW ");
			}

			definitionClause.append(")");
		}
		return definitionClause.toString();
	}

	/**
	 * 获取表的commitOption 选项 @Title: getCommitOptionSql
	 *
	 */
	private String getCommitOptionSql(Table destTable) {
		// Option 1 and any unlisted value both produce an empty string; only 2 and 3 produce an ON
		// COMMIT clause.
		if (destTable.getCommitOption() == 1) { // 没有commitoption 直接返回空
		} else if (destTable.getCommitOption() == 2) {
			return " ON COMMIT DELETE ROWS ";
		} else if (destTable.getCommitOption() == 3) {
			return " ON COMMIT PRESERVE ROWS ";
		}
		return "";
	}

	/**
	 * 用于拼接自增列信息
	 * 
	 * @Title: getTableAutoIncrementSql
	 * @param destTable
	 * @return
	 *
	 */
	private String getTableAutoIncrementSql(Table destTable) {
		// The table must supply an auto column whenever its auto-increment flag is set. A seed of
		// 100 gives " AUTO_INCREMENT=100".
		if (!destTable.isAutoIncrement()) {
			return "";
		}
		Column autoColumn = destTable.getAutoColumn();
		return new StringBuilder(" AUTO_INCREMENT=").append(autoColumn.getSeed()).toString();
	}

	/**
	 * 获取主键拼接字符串
	 * 
	 * @Title: getPrimaryKeySql
	 * @param primaryKey
	 * @param destColumns
	 * @return
	 *
	 */
	private String getPrimaryKeySql(PrimaryKey primaryKey, Column[] destColumns) {
		// Returns the primary key fragment ending in a comma, or an empty string when the key has
		// no column positions, so callers can append it unconditionally.
		StringBuilder definitionClause = new StringBuilder();
		int[] columnIndicies = primaryKey.getColumnIndicies();
		if (columnIndicies != null && columnIndicies.length > 0) {
			definitionClause.append(StringUtil.LINE_SEPARATOR);
			definitionClause.append("  ");
			// A CONSTRAINT name is written only for names that checkName does not treat as
			// system-made, so a key named like "INDEX33555" or "CONS"+id is created unnamed.
			if (StringUtil.isNotEmpty(primaryKey.getPrimaryKeyName())
					&& !checkName(primaryKey.getPrimaryKeyName(), String.valueOf(primaryKey.getId()))) {
				definitionClause.append(" CONSTRAINT \"")
						.append(SQLUtil.processQuoteOfName(primaryKey.getPrimaryKeyName(), getQuote())).append("\"");
				definitionClause.append("  ");
			}
			if (primaryKey.isClustered()) {
				definitionClause.append("CLUSTER ");
			}
			definitionClause.append("PRIMARY KEY(");
			for (int columnIndex : columnIndicies) {
				// Column positions are 1-based, so position 1 names destColumns[0].
				definitionClause.append(getQuote()).append(SQLUtil.processDoubleQuoteOfName(destColumns[columnIndex - 1].getColumnName()))
						.append(getQuote()).append(',');
			}
			definitionClause.deleteCharAt(definitionClause.length() - 1);
			definitionClause.append(")");
			// A null valid flag writes neither ENABLE nor DISABLE.
			if (primaryKey.getValid() != null) {
				definitionClause.append(primaryKey.getValid() ? " ENABLE " : " DISABLE ");
			}
			definitionClause.append(",");
		}
		return definitionClause.toString();
	}

	/**
	 * 统计信息表（stat$_ 开头）通过 dbms_stats.create_stat_table 创建，其他表返回 null
	 */
	private String getDmStatTableDefinition(Table destTable) {
		// Returns null unless the name starts with "stat$_" in any case, which lets callers fall
		// back to a normal CREATE TABLE. The six-character prefix is cut off, so "STAT$_T1" is
		// passed as "T1".
		String tabName = destTable.getName();
		if (!tabName.toLowerCase().startsWith("stat$_")) {
			return null;
		}
		String createTableSqlHead = "";
		String createTableSqlBody = "call dbms_stats.create_stat_table('"
				+ SQLUtil.processSingleQuoteOfName(destTable.getSchemaName()) + "','"
				+ SQLUtil.processSingleQuoteOfName(tabName.substring(6)) + "');";
		// The head is recorded as empty and the whole call statement as the body.
		setCreateTableSqlHeadAndBody(createTableSqlHead, createTableSqlBody);
		return createTableSqlBody;
	}

	@Override
	public String getTableDefinition(Table destTable) {
		// Full definition: columns with auto-increment enabled, primary key, unique keys, foreign
		// keys and the check clause, then every table option including AUTO_INCREMENT.
		if (destTable.isDmStatTable()) {
			String define = getDmStatTableDefinition(destTable);
			if (StringUtil.isNotEmpty(define)) {
				return define;
			}
		}
		StringBuilder definitionClause = new StringBuilder();
		String quote = getQuote();
		String createTableSqlHead = getTableSqlHead(destTable);
		definitionClause.append(createTableSqlHead);
		definitionClause.append('(');

		Column[] destColumns = destTable.getColumns();
		// isAuto is true here, so auto-increment identity columns get the AUTO_INCREMENT suffix
		// rather than IDENTITY.
		definitionClause.append(getColumnSql(destTable, destColumns, true));

		PrimaryKey primaryKey = destTable.getPrimaryKey();
		if (primaryKey != null) {
			definitionClause.append(getPrimaryKeySql(primaryKey, destColumns));
		}

		// Unique keys are written unnamed, each with 1-based column positions and an optional
		// ENABLE or DISABLE; keys without columns are skipped.
		UniqueKey[] uniqueKeies = destTable.getUniqueKey();
		if (uniqueKeies != null) {
			for (UniqueKey uk : uniqueKeies) {
				int[] columnIndices = uk.getColumnIndices();
				if (columnIndices != null && columnIndices.length > 0) {
					definitionClause.append(StringUtil.LINE_SEPARATOR);
					definitionClause.append("  ");
					definitionClause.append("UNIQUE(");
					for (int columnIndex : columnIndices) {
						definitionClause.append(quote).append(SQLUtil.processDoubleQuoteOfName(destColumns[columnIndex - 1].getColumnName()))
								.append(quote).append(',');
					}
					definitionClause.deleteCharAt(definitionClause.length() - 1);
					definitionClause.append(")");
					if (uk.getValid() != null) {
						definitionClause.append(uk.getValid() ? " ENABLE " : " DISABLE ");
					}
					definitionClause.append(",");
				}
			}
		}

		// Foreign key columns come from 1-based positions, while referenced columns come from the
		// stored primary key column names and are quoted the same way.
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
						definitionClause.append(quote).append(SQLUtil.processDoubleQuoteOfName(destColumns[columnIndex - 1].getColumnName()))
								.append(quote).append(',');
					}
					definitionClause.deleteCharAt(definitionClause.length() - 1);

					definitionClause.append(") REFERENCES ").append(getFullObjectName(foreignKey.getPkCatalogName(),
							foreignKey.getPkSchemaName(), foreignKey.getPkTableName())).append('(');

					for (String columnName : pkColumnNames) {
						definitionClause.append(quote).append(SQLUtil.processDoubleQuoteOfName(columnName)).append(quote).append(',');
					}

					definitionClause.deleteCharAt(definitionClause.length() - 1);

					definitionClause.append(")");
					if (foreignKey.getValid() != null) {
						definitionClause.append(foreignKey.getValid() ? " ENABLE " : " DISABLE ");
					}
					definitionClause.append(",");
				}
			}
		}

		// The check clause is appended verbatim with a comma, so it must already be a complete
		// constraint fragment.
		String checkClause = destTable.getCheckClause();
		if (checkClause != null) {
			definitionClause.append(checkClause).append(",");
		}

		int length = definitionClause.length();
		// Every fragment ends in a comma, so the last character is always that comma. "(\n \"A\"
		// INT NOT NULL," becomes "(\n \"A\" INT NOT NULL\n" before ")" closes it.
		definitionClause.replace(length - 1, length, StringUtil.LINE_SEPARATOR);
		definitionClause.append(")");

		// TempTableCommitOption
		definitionClause.append(getCommitOptionSql(destTable));

		// Table options follow the closing parenthesis in this order; getDistributeSql always
		// comes last.
		definitionClause.append(getPartitionStr(destTable));

		definitionClause.append(getTableStoreOptionSql(destTable));

		definitionClause.append(getTableCompressSql(destTable));

		definitionClause.append(getTableAutoIncrementSql(destTable));

		definitionClause.append(getTableRowMoveMentSql(destTable));

		definitionClause.append(getTableAdvanceLogSql(destTable));

		definitionClause.append(getDistributeSql(destTable));

		// The body is everything after the head, starting with the opening parenthesis.
		String createTableSqlBody = definitionClause.substring(createTableSqlHead.length());
		setCreateTableSqlHeadAndBody(createTableSqlHead, createTableSqlBody);

		return definitionClause.toString();
	}

	/**
	 * Returns the table's partition text. Embedded STORAGE clauses are replaced by a space unless
	 * table storage is included and no table storage option exists, the only case where the
	 * partition text is kept as given.
	 */
	protected String getPartitionStr(Table destTable) {
		StringBuilder definitionClause = new StringBuilder();
		if (StringUtil.isNotEmpty(destTable.getPartition())) {
			// Without table storage, partition-level STORAGE clauses are removed; with a table
			// storage option, getTableStoreOptionSql supplies the storage text instead.
			if (!destTable.isIncludeTableStorage()) {
				definitionClause.append(storagePattern.matcher(destTable.getPartition()).replaceAll(" "));
			} else {
				if (destTable.getTableStorageOption() != null) {
					definitionClause.append(storagePattern.matcher(destTable.getPartition()).replaceAll(" "));
				} else {
					definitionClause.append(destTable.getPartition());
				}
			}
		}
		return definitionClause.toString();
	}

	/**
	 * Columns only, with auto-increment disabled and no key, check or AUTO_INCREMENT table
	 * clauses.
	 */
	@Override
	public String getTableDefinitionWithoutConstraints(Table destTable) {
		// 统计信息表通过 dbms_stats 创建
		if (destTable.isDmStatTable()) {
			String define = getDmStatTableDefinition(destTable);
			if (StringUtil.isNotEmpty(define)) {
				return define;
			}
		}

		StringBuilder definitionClause = new StringBuilder();
		String createTableSqlHead = getTableSqlHead(destTable);
		definitionClause.append(createTableSqlHead);
		definitionClause.append('(');

		Column[] destColumns = destTable.getColumns();
		// With no columns it returns only the head and "(" and records no head or body.
		if (destColumns == null || destColumns.length == 0) {
			return definitionClause.toString();
		}
		// The two-argument getColumnSql passes isAuto as false.
		definitionClause.append(getColumnSql(destTable, destColumns));

		int length = definitionClause.length();

		definitionClause.replace(length - 1, length, StringUtil.LINE_SEPARATOR);
		definitionClause.append(")");

		// TempTableCommitOption
		definitionClause.append(getCommitOptionSql(destTable));

		definitionClause.append(getPartitionStr(destTable));

		definitionClause.append(getTableStoreOptionSql(destTable));

		definitionClause.append(getTableCompressSql(destTable));

		definitionClause.append(getTableRowMoveMentSql(destTable));

		definitionClause.append(getTableAdvanceLogSql(destTable));

		definitionClause.append(getDistributeSql(destTable));

		String createTableSqlBody = definitionClause.substring(createTableSqlHead.length());
		setCreateTableSqlHeadAndBody(createTableSqlHead, createTableSqlBody);

		return definitionClause.toString();
	}

	/**
	 * Columns with auto-increment disabled plus the primary key; unique and foreign keys and
	 * checks are left out.
	 */
	@Override
	public String getTableDefinitionWithPKOnly(Table destTable) {
		// 统计信息表通过 dbms_stats 创建
		if (destTable.isDmStatTable()) {
			String define = getDmStatTableDefinition(destTable);
			if (StringUtil.isNotEmpty(define)) {
				return define;
			}
		}

		StringBuilder definitionClause = new StringBuilder();
		String createTableSqlHead = getTableSqlHead(destTable);
		definitionClause.append(createTableSqlHead);
		definitionClause.append("(");

		Column[] destColumns = destTable.getColumns();
		if (destColumns == null || destColumns.length == 0) {
			return definitionClause.toString();
		}
		definitionClause.append(getColumnSql(destTable, destColumns));

		PrimaryKey primaryKey = destTable.getPrimaryKey();
		if (primaryKey != null) {
			definitionClause.append(getPrimaryKeySql(primaryKey, destColumns));
		}

		int length = definitionClause.length();
		length = definitionClause.length();

		definitionClause.replace(length - 1, length, StringUtil.LINE_SEPARATOR);
		definitionClause.append(")");

		// TempTableCommitOption
		definitionClause.append(getCommitOptionSql(destTable));

		definitionClause.append(getPartitionStr(destTable));

		definitionClause.append(getTableStoreOptionSql(destTable));

		definitionClause.append(getTableCompressSql(destTable));

		definitionClause.append(getTableRowMoveMentSql(destTable));

		definitionClause.append(getTableAdvanceLogSql(destTable));

		definitionClause.append(getDistributeSql(destTable));

		String createTableSqlBody = definitionClause.substring(createTableSqlHead.length());
		setCreateTableSqlHeadAndBody(createTableSqlHead, createTableSqlBody);

		return definitionClause.toString();
	}

	/**
	 * Like getTableDefinitionWithPKOnly, but columns use auto-increment and the AUTO_INCREMENT
	 * table option is added after compression.
	 */
	@Override
	public String getTableDefinitionWithAuto(Table destTable) {
		// 统计信息表通过 dbms_stats 创建
		if (destTable.isDmStatTable()) {
			String define = getDmStatTableDefinition(destTable);
			if (StringUtil.isNotEmpty(define)) {
				return define;
			}
		}

		StringBuilder definitionClause = new StringBuilder();
		String createTableSqlHead = getTableSqlHead(destTable);
		definitionClause.append(createTableSqlHead);
		definitionClause.append("(");

		Column[] destColumns = destTable.getColumns();
		if (destColumns == null || destColumns.length == 0) {
			return definitionClause.toString();
		}
		definitionClause.append(getColumnSql(destTable, destColumns, true));

		PrimaryKey primaryKey = destTable.getPrimaryKey();
		if (primaryKey != null) {
			definitionClause.append(getPrimaryKeySql(primaryKey, destColumns));
		}

		int length = definitionClause.length();
		length = definitionClause.length();

		definitionClause.replace(length - 1, length, StringUtil.LINE_SEPARATOR);
		definitionClause.append(")");

		// TempTableCommitOption
		definitionClause.append(getCommitOptionSql(destTable));

		definitionClause.append(getPartitionStr(destTable));

		definitionClause.append(getTableStoreOptionSql(destTable));

		definitionClause.append(getTableCompressSql(destTable));

		// 自增列
		definitionClause.append(getTableAutoIncrementSql(destTable));

		definitionClause.append(getTableRowMoveMentSql(destTable));

		definitionClause.append(getTableAdvanceLogSql(destTable));

		definitionClause.append(getDistributeSql(destTable));

		String createTableSqlBody = definitionClause.substring(createTableSqlHead.length());
		setCreateTableSqlHeadAndBody(createTableSqlHead, createTableSqlBody);

		return definitionClause.toString();
	}

	/**
	 * Each option goes on its own line and CYCLE is added only for cycling sequences; the catalog
	 * is passed as null, so only schema and name qualify the sequence.
	 */
	@Override
	public String getSequenceDefinition(Sequence sequence) {
		StringBuilder sequenceDefinition = new StringBuilder();

		sequenceDefinition.append("CREATE SEQUENCE ")
				.append(getFullObjectName(null, sequence.getSchemaName(), sequence.getName())).append("\n INCREMENT BY ")
				.append(sequence.getIncrement()).append("\n START WITH ").append(sequence.getStart())
				.append("\n MAXVALUE ").append(sequence.getMaxValue()).append("\n MINVALUE ")
				.append(sequence.getMinValue()).append((sequence.isCycle() ? "\n CYCLE" : ""));

		return sequenceDefinition.toString();
	}

	/**
	 * Builds a routine's parameter list and optional return clause. An empty array yields "".
	 */
	@Override
	public String getProcedureParamClause(Parameter[] params) {
		if (params.length == 0) {
			return "";
		}
		String quote = getQuote();
		Parameter retParam = null;

		StringBuilder clause = new StringBuilder();
		clause.append('(');

		for (Parameter p : params) {
			// 4: 返回值参数
			if (p.getParaType() == 4) {
				// A parameter of type 4 is held back as the return type instead of being listed;
				// if several exist, the last one wins.
				retParam = p;
			} else {
				clause.append(quote).append(SQLUtil.processDoubleQuoteOfName(p.getParaName()));
				clause.append(quote);

				// Types 1, 2 and 3 add IN, OUT and IN OUT; any other type adds no mode word, so
				// the data type follows the name directly.
				switch (p.getParaType()) {
				case 1:
					clause.append(" IN ");
					break;
				case 2:
					clause.append(" OUT ");
					break;
				case 3:
					clause.append(" IN OUT ");
					break;
				}

				clause.append(p.getDataType());

				// Precision is added only when canModifyPrecision accepts the data type, and scale
				// only when canModifyScale also does, e.g. NUMBER(10,2).
				if (canModifyPrecision(p.getDataType())) {
					clause.append('(').append(p.getPrecision());
					if (canModifyScale(p.getDataType())) {
						clause.append(',').append(p.getScale());
					}
					clause.append(')');
				}
				// A null or empty default adds no DEFAULT clause.
				if (p.getDefaultValue() != null && !p.getDefaultValue().equals("")) {
					clause.append(" DEFAULT ").append(p.getDefaultValue());
				}
				clause.append(',');
			}

		}

		// If only a return parameter exists, the lone "(" is removed so no parameter list is written.
		if (clause.length() > 1) {
			// Removes the trailing comma before closing the list.
			clause.deleteCharAt(clause.length() - 1);

			clause.append(')');
		} else {
			clause.setLength(0);
		}

		// The return type follows the same precision and scale rules as the listed parameters.
		if (retParam != null) {
			clause.append(" RETURN ").append(retParam.getDataType());
			if (canModifyPrecision(retParam.getDataType())) {
				clause.append('(').append(retParam.getPrecision());
				if (canModifyScale(retParam.getDataType())) {
					clause.append(',').append(retParam.getScale());
				}
				clause.append(')');
			}
		}
		return clause.toString();
	}

	/**
	 * Statistics tables named stat$_ are dropped with dbms_stats.drop_stat_table using the name
	 * without its prefix; other objects become DROP TABLE for type 0 or 1, otherwise DROP VIEW.
	 * Every result ends with ";".
	 */
	@Override
	public String getDropTVSql(Table tv) {
		StringBuilder sql = new StringBuilder(32);
		if (tv.isDmStatTable() && tv.getName().toLowerCase().startsWith("stat$_")) {
			sql.append("call dbms_stats.drop_stat_table('").append(SQLUtil.processSingleQuoteOfName(tv.getSchemaName())).append("','")
					.append(SQLUtil.processSingleQuoteOfName(tv.getName().substring(6))).append("')");
		} else {
			sql.append("DROP ");
			// Type codes 0 and 1 are tables; every other type code is dropped as a view.
			if (tv.getType() == 1 || tv.getType() == 0) {
				sql.append("TABLE ");
			} else {
				sql.append("VIEW ");
			}
			sql.append(getFullObjectName(tv.getCatalogName(), tv.getSchemaName(), tv.getName()));
		}
		sql.append(";");
		return sql.toString();
	}

	@Override
	public String getDropSequenceSql(Sequence sequence) {
		StringBuilder sql = new StringBuilder(32);
		sql.append("DROP SEQUENCE ");
		sql.append(getFullObjectName(sequence.getCatalogName(), sequence.getSchemaName(), sequence.getName()));
		sql.append(";");
		return sql.toString();
	}

	@Override
	public String getDropPFSql(Procedure pf) {
		StringBuilder sql = new StringBuilder(32);
		sql.append("DROP ");
		// Type 5 is dropped as a procedure and every other type as a function.
		if (pf.getType() == 5) {
			sql.append("PROCEDURE ");
		} else {
			sql.append("FUNCTION ");
		}
		sql.append(getFullObjectName(pf.getCatalogName(), pf.getSchemaName(), pf.getName()));
		sql.append(";");
		return sql.toString();
	}

	@Override
	public String getDropPackageSql(DMPackage dmPackage) {
		StringBuilder sql = new StringBuilder(32);
		sql.append("DROP PACKAGE ");
		sql.append(getFullObjectName(dmPackage.getCatalogName(), dmPackage.getSchemaName(), dmPackage.getName()));
		sql.append(";");
		return sql.toString();
	}

	@Override
	public String getDropClassSql(DMClass dmClass) {
		StringBuilder sql = new StringBuilder(32);
		sql.append("DROP CLASS ");
		sql.append(getFullObjectName(dmClass.getCatalogName(), dmClass.getSchemaName(), dmClass.getName()));
		sql.append(";");
		return sql.toString();
	}

	@Override
	public String getDropTypeSql(DMType dmType) {
		StringBuilder sql = new StringBuilder(32);
		sql.append("DROP TYPE ");
		sql.append(getFullObjectName(dmType.getCatalogName(), dmType.getSchemaName(), dmType.getName()));
		sql.append(";");
		return sql.toString();
	}

	@Override
	public String getDropTriggerSql(Trigger trigger) {
		StringBuilder sql = new StringBuilder(32);
		sql.append("DROP TRIGGER ");
		sql.append(getFullObjectName(trigger));
		sql.append(";");
		return sql.toString();
	}

	/**
	 * 根据类型名称获取类型码
	 *
	 */
	@Override
	public int getTypeCode(String typeName, int typeCodeHint) {
		// INTERVAL DAY TO HOUR
		if (typeName.toLowerCase().indexOf("interval") != -1) {
			return Types.JAVA_OBJECT;
		}
		// Names without "interval" in any case are resolved by the base class using the hint.
		return super.getTypeCode(typeName, typeCodeHint);
	}

	/**
	 * Targets a column when a column name is present, otherwise a view for table type 2 and a
	 * table for all other types; the content is passed through SQLUtil.processSingleQuoteOfName
	 * inside single quotes.
	 */
	@Override
	public String getCommentDefinition(Comment comment, Table table, boolean destObjectNameToUpperCase) {
		StringBuilder commentDef = new StringBuilder();
		commentDef.append("COMMENT ON ");

		String columnName = comment.getColumnName();
		if (StringUtil.isNotEmpty(columnName)) {
			commentDef.append("COLUMN ");
		} else if (table.getType() == 2) {
			commentDef.append("VIEW ");
		} else {
			commentDef.append("TABLE ");
		}

		commentDef.append(getFullObjectName(table));

		if (StringUtil.isNotEmpty(columnName)) {
			// Only the column name is upper-cased on request; it is then double-quoted after the
			// full table name, e.g. T."COL".
			if (destObjectNameToUpperCase) {
				columnName = columnName.toUpperCase();
			}
			commentDef.append(".\"").append(columnName).append('"');
		}

		commentDef.append(" IS ").append("'").append(SQLUtil.processSingleQuoteOfName(comment.getContent())).append("'");
		return commentDef.toString();
	}

	@Override
	public String getDropSynonymSql(Synonym synonym) {
		StringBuilder sql = new StringBuilder(32);
		// Synonym type 1 is dropped as public; other types are dropped as private.
		if (synonym.getType() == 1) {
			sql.append("DROP PUBLIC SYNONYM ");
		} else {
			sql.append("DROP SYNONYM ");
		}
		sql.append(getFullObjectName(synonym.getCatalogName(), synonym.getSchemaName(), synonym.getName()));
		sql.append(";");
		return sql.toString();
	}

	/**
	 * Rewrites schema qualifiers in a default expression to the destination schema. A value naming
	 * the source schema has the quoted source prefix swapped; a value naming neither schema is
	 * handled by its dot-separated part count of 3 or 2, and anything else is returned unchanged.
	 */
	public String replaceDefaultSchema(Table destTable, Column destColumn, String defaultValue) {
		String destSchemaName = destTable.getSchemaName();
		String sourceSchemaName = destTable.getColumnMapFromSchema();
		int subStrNum = 0;
		if (StringUtil.isNotEmpty(defaultValue)) {
			// Part count from splitting on dots: "SEQ1.NEXTVAL" gives 2 and "S1.SEQ1.NEXTVAL"
			// gives 3.
			subStrNum = defaultValue.split("\\.").length;
		}
		// 特殊情况由于oracle 的自身原因 有可能 source的字段的默认值有sourceSchema 也有DestSchema
		// 多层处理
		if (StringUtil.isNotEmpty(defaultValue) && defaultValue.contains(sourceSchemaName)) { // 可能有 可能没有
			// Only the quoted form "SRC". is replaced with "DST".; an unquoted SRC. reference is
			// left as it is.
			defaultValue = StringUtil.replaceAll(defaultValue, "\"" + sourceSchemaName + "\".",
					"\"" + destSchemaName + "\".", false);
		} else if (StringUtil.isNotEmpty(defaultValue) && !defaultValue.contains(sourceSchemaName)
				&& !defaultValue.contains(destSchemaName) && (subStrNum == 3)) {
			// Oracle 版本小 中只有表有可能
			// 还有可能是ordervent.order_type//括号也要去掉
			String regexStr = defaultValue.replaceAll("\\(|\\)", "");
			// After removing parentheses, the text before the first dot is taken as the schema, so
			// "S1" from "S1.SEQ1.NEXTVAL" is what StringUtil.replaceAll replaces with the quoted
			// destination schema.
			regexStr = regexStr.substring(0, regexStr.indexOf("."));
			defaultValue = StringUtil.replaceAll(defaultValue, regexStr, "\"" + destSchemaName + "\"", false);
		} else if (StringUtil.isNotEmpty(defaultValue) && !defaultValue.contains(sourceSchemaName)
				&& !defaultValue.contains(destSchemaName) && (subStrNum == 2)) {
			// A two-part value wrapped in parentheses is qualified inside the brackets only; any
			// other two-part value gets the destination schema as a prefix.
			if ((defaultValue.charAt(0) == '(') || (defaultValue.charAt(defaultValue.length() - 1) == ')')) { // 去括号
				// For "(SEQ1.NEXTVAL)" the inner text "SEQ1.NEXTVAL" is replaced with
				// "\"DST\".SEQ1.NEXTVAL", keeping the parentheses around the qualified name.
				String regexStr = defaultValue.replaceAll("\\(|\\)", "");
				defaultValue = StringUtil.replaceAll(defaultValue, regexStr,
						"\"" + destSchemaName + "\"." + regexStr, false);
			} else {
				// 未发现 包含的点数大于 2个点的情况
				defaultValue = "\"" + destSchemaName + "\"." + defaultValue;
			}
		}
		return defaultValue;
	}

	/**
	 * Passes hasEnable as false, so any ENABLE or DISABLE state on the constraint is discarded
	 * before the base class builds the clause.
	 */
	@Override
	public String getAddCheckClause(Table table, CheckConstraint checkConstraint,
			boolean destObjectNameToUpperCase) {
		return doGetAddCheckClause(table, checkConstraint, destObjectNameToUpperCase, false);
	}
	
	/**
	 * Subclasses can pass hasEnable as true to keep the constraint's valid flag; a null constraint
	 * is passed to the base class unchanged.
	 */
	protected String doGetAddCheckClause(Table table, CheckConstraint checkConstraint,
			boolean destObjectNameToUpperCase, boolean hasEnable) {
		if(checkConstraint != null ) {
			if(!hasEnable) {
				// This modifies the caller's constraint object itself, so its valid flag stays
				// null after the call.
				checkConstraint.setValid(null);
			}
		}
		return super.getAddCheckClause(table, checkConstraint, destObjectNameToUpperCase);
	}
}
