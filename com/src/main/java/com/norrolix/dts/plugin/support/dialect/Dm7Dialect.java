/*
 * Adapts the inherited DM dialect for DM7: it adjusts type registrations and the time scale,
 * connects with host and port only, and rewrites pieces of DDL. Primary, foreign and unique key
 * clauses replace a constraint name of the form CONS plus the constraint id with an empty name,
 * and quote any other name. Check expressions are rescanned word by word so that table column
 * names get double quotes. The table header, index, trigger and drop methods emit DM7 syntax, and
 * jobs, programs and schedules are removed through BEGIN ... END blocks.
 */
package com.norrolix.dts.plugin.support.dialect;

import com.norrolix.common.util.StringUtil;
import com.norrolix.dts.core.Constant;
import com.norrolix.dts.core.model.CheckConstraint;
import com.norrolix.dts.core.model.Column;
import com.norrolix.dts.core.model.Context;
import com.norrolix.dts.core.model.Directory;
import com.norrolix.dts.core.model.ForeignKey;
import com.norrolix.dts.core.model.Index;
import com.norrolix.dts.core.model.Job;
import com.norrolix.dts.core.model.MView;
import com.norrolix.dts.core.model.PrimaryKey;
import com.norrolix.dts.core.model.Program;
import com.norrolix.dts.core.model.Schedule;
import com.norrolix.dts.core.model.Table;
import com.norrolix.dts.core.model.Trigger;
import com.norrolix.dts.core.model.UniqueKey;

import java.sql.Types;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Dm7Dialect extends DmDialect {

    public Dm7Dialect() {
    	// DECIMAL is unregistered before DEC and NUMBER are added for it.
    	unregisterColumnType(Types.DECIMAL);
		registerColumnType(Types.DECIMAL, "DEC");
		registerColumnType(Types.DECIMAL, "NUMBER");
		registerColumnType(Types.VARCHAR, "BFILE");
		registerColumnType(Types.TIMESTAMP, "TIMESTAMP WITH LOCAL TIME ZONE");
        // Sets the inherited maximum time scale to 9 for this dialect.
        MAX_SCALE_OF_TIME = 9;
    }

    @Override
    public String getJdbcDriver() {
        return "dm.jdbc.driver.DmDriver";
    }

    @Override
	public String getJdbcURL(String host, int port, String database, String server) {
		StringBuilder sb = new StringBuilder();
		sb.append("jdbc:dm://").append(host).append(":").append(port);
		return sb.toString();
	}

    @Override
    public boolean supportsCatalog() {return false;}

	@Override
	public String getCheckInfo(Table table, CheckConstraint checkConstraint, boolean destObjectNameToUpperCase) {
		// A null constraint or null check text yields null instead of a rewritten expression.
		if (checkConstraint == null || checkConstraint.getCheckInfo() == null) {
			return null;
		}

		String checkInfo = checkConstraint.getCheckInfo();
		// Strips casts of the form ::type, so a::integer > 0 becomes a > 0 before scanning.
		checkInfo = checkInfo.replaceAll("::\\w+", "");

		boolean isColumn;
		int checkIndex = 0;
		int startIndex;
		String column;

		StringBuilder newCheck = new StringBuilder("");
		// Each identifier-like word is visited in order; checkIndex marks how far the original
		// text has been copied, so words that are skipped are not copied here but reach the output
		// later along with the text after them.
		Pattern pattern = Pattern.compile("[a-zA-Z_]+\\w*");
		Matcher matcher = pattern.matcher(checkInfo);
		while (matcher.find()) {
			column = matcher.group();
			// BETWEEN, AND, OR and IN are never quoted, even if a column has one of these names.
			if ("BETWEEN".equalsIgnoreCase(column) || "AND".equalsIgnoreCase(column) || "OR".equalsIgnoreCase(column) || "IN".equalsIgnoreCase(column)) {
				continue;
			}
			// The length of the prefix minus its length with single quotes removed counts the
			// quotes before the word, and an odd count means the word lies inside a literal; in 'a
			// b' = c, the word b has one quote before it and is skipped.
			startIndex = matcher.start();
			// A word directly after a single quote, or anywhere inside a quoted literal, is taken
			// as literal text, not a name, and is left in place.
			if (startIndex != 0 && (checkInfo.charAt(startIndex - 1) == '\''
					|| (startIndex - checkInfo.substring(0, startIndex).replace("'", "").length()) % 2 == 1)) {
				continue;
			}

			if (startIndex != 0) {// copy the text before this name
				// When startIndex is 0, nothing precedes the word and checkIndex is still 0, so
				// there is nothing to copy.
				newCheck.append(checkInfo.substring(checkIndex, startIndex));
			}

			if (destObjectNameToUpperCase) {
				column = column.toUpperCase();
			}

			// quote the name only when it is a column of the table
			isColumn = false;
			// Matching against getColumnName is exact and case-sensitive, so when uppercasing is
			// off, a word whose case differs from the column's is left unquoted.
			for (Column norrolix7Column : table.getColumns()) {
				if (column.equals(norrolix7Column.getColumnName())) {
					isColumn = true;
					break;
				}
			}
			// This is skipped when the built text already ends in a double quote: for "AGE" > 0
			// the opening quote is copied, AGE is appended plain, and the closing quote arrives
			// with the tail, so the name is not quoted twice.
			if (isColumn && !newCheck.toString().trim().endsWith("\"")) {
				newCheck.append("\"").append(column).append("\"");
			} else {
				newCheck.append(column);
			}
			// Uppercasing these ASCII word characters keeps their length, so checkIndex lands just
			// after the word in the original text.
			checkIndex = startIndex + column.length();
		}
		// Copies the tail after the last handled word; with a column AGE and uppercasing on, age
		// BETWEEN 1 AND 9 becomes "AGE" BETWEEN 1 AND 9, with the skipped keywords and the numbers
		// arriving in this final copy.
		newCheck.append(checkInfo.substring(checkIndex));

		return newCheck.toString();
	}

	@Override
	protected boolean isSysCons(String name, String id) {
		// A name counts as system-generated when it equals cons followed by the trimmed id,
		// ignoring case, so id 42 matches cons42 or CONS42; callers check name for null first.
		return name.equalsIgnoreCase("cons" + id.trim());
	}

	@Override
	public String getAddPrimaryKeyClause(Table table) {
		PrimaryKey primaryKey = table.getPrimaryKey();
		// Without a primary key, the method returns null instead of a clause.
		if (primaryKey == null)
			return null;

		String primayKeyName = primaryKey.getPrimaryKeyName();
		// Null, empty or CONS-plus-id names become an empty string before the inherited overload
		// is called; any other name is quoted with getQuotedName.
		if (StringUtil.isNotEmpty(primayKeyName)) {
			if (isSysCons(primayKeyName, String.valueOf(primaryKey.getId()))) {
				primayKeyName = "";
			} else {
				primayKeyName = getQuotedName(primayKeyName);
			}
		} else {
			primayKeyName = "";
		}

		return getAddPrimaryKeyClause(table, primayKeyName);
	}

	@Override
	public String getAddForeignKeyClause(Table table, ForeignKey foreignKey) {
		String foreignKeyName = foreignKey.getFkName();
		// Applies the primary-key rule using the foreign key id: a null name or a CONS-plus-id
		// name becomes empty, and other names are quoted.
		if (foreignKeyName != null) {
			if (isSysCons(foreignKeyName, String.valueOf(foreignKey.getForeignKeyId()))) {
				foreignKeyName = "";
			} else {
				foreignKeyName = getQuotedName(foreignKeyName);
			}
		} else {
			foreignKeyName = "";
		}

		return getAddForeignKeyClause(table, foreignKey, foreignKeyName);
	}

	@Override
	public String getAddUniqueClause(Table table, UniqueKey uniqueKey) {
		String indexName = uniqueKey.getName();
		// Applies the same rule using the unique key's index id.
		if (indexName != null) {
			if (isSysCons(indexName, String.valueOf(uniqueKey.getIndexId()))) {
				indexName = "";
			} else {
				indexName = getQuotedName(indexName);
			}
		} else {
			indexName = "";
		}

		return getAddUniqueClause(table, uniqueKey, indexName);
	}

	/**
	 *
	 * @Description : 得到建表语句的头部，不包括列定义
	 * @Method_Name : getTableSqlHead
	 * @param destTable
	 * @return : String
	 */
	@Override
	public String getTableSqlHead(Table destTable) {
		StringBuilder definitionClause = new StringBuilder();
		// With schema qualification off, a schema definition and a line break come before CREATE,
		// and the table name below is left unqualified.
		if (!Constant.WITH_SCHEMA_WHEN_CREATE) {
			// 没有实例化schema的情况下，需要先实例化schema
			definitionClause.append(getSchemaDefinition(destTable.getSchemaName()));
			definitionClause.append(StringUtil.LINE_SEPARATOR);
		}
		definitionClause.append("CREATE");
		// A temp type of 1 gives GLOBAL TEMPORARY and 2 gives LOCAL TEMPORARY, while other values
		// add nothing. A table db type of 3 adds VERTICAL and takes precedence over the huge flag,
		// so type 1 on a huge table yields CREATE GLOBAL TEMPORARY  HUGE  TABLE, doubled spaces
		// included.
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

		// 生成带模式的表名
		if (Constant.WITH_SCHEMA_WHEN_CREATE) {
			definitionClause.append(getFullObjectName(null, destTable.getSchemaName(), destTable.getName()));
		} else {
			definitionClause.append(getFullObjectName(null, null, destTable.getName()));
		}
		definitionClause.append(StringUtil.LINE_SEPARATOR);
		return definitionClause.toString();
	}

	@Override
	public String getIndexDefinition(Index index, Table table) {
		// Clearing the flag mutates the caller's Index object, so it stays non-clustered after
		// this call whenever the table has a LONGVARCHAR, CLOB, BLOB or LONGVARBINARY column.
		if (index.isClustered() && testLob(table.getColumns())) {
			index.setClustered(false);
		}
		return super.getIndexDefinition(index, table);
	}

	/**
	 * determine whether the table include columns as below:
	 * <ul>
	 * <li>{@value Types#BLOB}</li>
	 * <li>{@value Types#CLOB}</li>
	 * <li>{@value Types#LONGVARCHAR}</li>
	 * <li>{@value Types#LONGVARBINARY}</li>
	 * <ul>
	 *
	 * @param destColumns columns to determine
	 * @return <tt>true</tt> if exclusive LOB type column included, otherwise
	 *         <tt>false</tt>
	 */
	private boolean testLob(final Column[] destColumns) {
		if (destColumns == null) {
			return false;
		}
		for (Column column : destColumns) {
			switch (column.getColumnType()) {
			case Types.LONGVARCHAR:
			case Types.CLOB:
			case Types.BLOB:
			case Types.LONGVARBINARY:
				return true;
			default:
			}
		}
		return false;
	}

    @Override
    public String getChangeTriggerStatusSql(Trigger trigger) {
        // Emits ALTER TRIGGER with ENABLE or DISABLE to match the trigger's current enabled flag,
        // ending with a semicolon.
        StringBuilder sql = new StringBuilder(32);
        sql.append("ALTER TRIGGER ");
        sql.append(getFullObjectName(trigger));
        if (trigger.isEnabled()) {
            sql.append(" ENABLE");
        } else {
            sql.append(" DISABLE");
        }
        sql.append(";");
        return sql.toString();
    }

    @Override
    public String getDropContextSql(Context context) {
    	// The context, directory and materialized view drops differ only in their keyword: DROP,
    	// the object kind, the full object name and a semicolon.
    	StringBuilder sql = new StringBuilder();
    	sql.append("DROP CONTEXT ");
        sql.append(getFullObjectName(context));
        sql.append(";");
        return sql.toString();
    }
    
    @Override
    public String getDropDirectorySql(Directory directory) {
    	StringBuilder sql = new StringBuilder();
    	sql.append("DROP DIRECTORY ");
        sql.append(getFullObjectName(directory));
        sql.append(";");
        return sql.toString();
    }
    
    @Override
    public String getDropMViewSql(MView mview) {
    	StringBuilder sql = new StringBuilder();
    	sql.append("DROP MATERIALIZED VIEW ");
        sql.append(getFullObjectName(mview));
        sql.append(";");
        return sql.toString();
    }
    
    @Override
    public String getDropJobSql(Job job) {
    	StringBuilder sql = new StringBuilder();
    	sql.append("BEGIN").append(StringUtil.LINE_SEPARATOR);
    	// New-version jobs are dropped by quoted name through DBMS_SCHEDULER.DROP_JOB; other jobs
    	// go through DBMS_JOB.REMOVE with the name unquoted, so a job named 7 gives BEGIN,
    	// DBMS_JOB.REMOVE(7); and END; on three lines.
    	if(job.isVersionNew()) {
    		sql.append("DBMS_SCHEDULER.DROP_JOB (");
    		sql.append("'").append(job.getName()).append("'");
    	} else {
    		sql.append(" DBMS_JOB.REMOVE(");
    		sql.append(job.getName());
    	}
        sql.append(");").append(StringUtil.LINE_SEPARATOR);
        sql.append("END;");
        return sql.toString();
    }
    
    @Override
    public String getDropProgramSql(Program program) {
    	StringBuilder sql = new StringBuilder();
    	sql.append("BEGIN").append(StringUtil.LINE_SEPARATOR);
    	// Program and schedule drops pass the quoted name and TRUE as a second argument inside the
    	// same BEGIN ... END; block.
    	sql.append("DBMS_SCHEDULER.DROP_PROGRAM(");
    	sql.append("'").append(program.getName()).append("'");
    	sql.append(",TRUE);").append(StringUtil.LINE_SEPARATOR);
    	sql.append("END;");
        return sql.toString();
    }
    
    @Override
    public String getDropScheduleSql(Schedule schedule) {
    	StringBuilder sql = new StringBuilder();
    	sql.append("BEGIN").append(StringUtil.LINE_SEPARATOR);
    	sql.append("DBMS_SCHEDULER.DROP_SCHEDULE(");
    	sql.append("'").append(schedule.getName()).append("'");
    	sql.append(",TRUE);").append(StringUtil.LINE_SEPARATOR);
    	sql.append("END;");
        return sql.toString();
    }
    
	@Override
	public String getAddCheckClause(Table table, CheckConstraint checkConstraint, boolean destObjectNameToUpperCase) {
		return doGetAddCheckClause(table, checkConstraint, destObjectNameToUpperCase, true);
	}
	
}
