/*
 * Reads a database's catalog tables (SYSOBJECTS, SYSCOLUMNS, SYSINDEXES, SYSCONS, SYSTEXTS) into
 * the transform model: tables with columns, keys, indexes, comments, partition and storage
 * settings, plus routines, packages, types, synonyms, triggers, sequences, privileges and DDL
 * text. Nearly every method first passes the session's connection to inherited state with
 * setConnection, then queries through the inherited select helpers with a ResultSetProcessor.
 * fillTableInfo loads a table's columns, keys and indexes, and distributeIndicies splits the
 * indexes into unique and non-unique lists after dropping those that back keys. Listings append
 * getCheckPrivStrFrom and getCheckPrivStrWhere as a pair, because the WHERE text names aliases
 * that the FROM text adds.
 */
package com.norrolix.dts.plugin.support.service;

import com.norrolix.common.persistence.dao.DataAccessException;
import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.persistence.model.SQLTable;
import com.norrolix.common.persistence.session.Session;
import com.norrolix.common.service.ServiceException;
import com.norrolix.common.sql.util.SQLUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dts.core.dialect.Dialect;
import com.norrolix.dts.core.model.Column;
import com.norrolix.dts.core.model.Comment;
import com.norrolix.dts.core.model.ForeignKey;
import com.norrolix.dts.core.model.Index;
import com.norrolix.dts.core.model.PrimaryKey;
import com.norrolix.dts.core.model.Table;
import com.norrolix.dts.core.model.TransformStrategy;
import com.norrolix.dts.core.model.UniqueKey;
import com.norrolix.dts.core.service.ITransformService3;
import com.norrolix.dts.core.session.DTSSession;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Pattern;
import java.sql.PreparedStatement;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.sql.Types;
import com.norrolix.common.util.ByteUtil;
import com.norrolix.dts.core.model.DMPackage;
import com.norrolix.dts.core.model.Distribute;
import com.norrolix.dts.core.model.Procedure;
import com.norrolix.dts.core.model.Sequence;
import com.norrolix.tool.Globals;
import com.norrolix.dts.core.model.CheckConstraint;
import com.norrolix.dts.core.model.Parameter;
import com.norrolix.dts.core.model.Privilege;
import com.norrolix.dts.core.model.StorageOption;
import com.norrolix.dts.core.model.Trigger;
import com.norrolix.dts.core.model.Cipher;
import com.norrolix.dts.core.model.Crypto;
import com.norrolix.dts.core.model.DMClass;
import com.norrolix.dts.core.model.Synonym;
import com.norrolix.manager.model.Timer;
import com.norrolix.dts.core.model.Context;
import com.norrolix.dts.core.model.DMType;
import com.norrolix.dts.core.model.Directory;
import com.norrolix.dts.core.model.MView;
import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.dts.core.model.ForeignKeyRefedTable;
import com.norrolix.dts.core.model.Job;
import com.norrolix.dts.core.model.TransformObject;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.estimate.EstimateAddProcessor;
import com.norrolix.dts.core.model.estimate.EstimateDbConfigParam;
import com.norrolix.dts.core.model.estimate.EstimateStatistic;

/**
 * Overrides most catalog lookups of the parent reader with queries against this server's catalog.
 * Methods not overridden here keep the parent's behaviour. A few parent hooks, fillFbi and
 * isHashPartitionTable, are overridden to do nothing or to answer false.
 */
public class Dm7TransformService extends Dm6TransformService implements ITransformService3 {

	/**
	 * Same bit that localTimeZoneRealPrec clears from a TIMESTAMP scale before the JDBC precision
	 * is derived, so a stored scale of 0x1006 is treated as 6.
	 */
	public static final int DATA_LOCAL_TIME_ZONE_MASK = 0x1000; // data_local_time_zone标识

	/**
	 * Regex text for a standalone AS keyword. Before it must come one quote, whitespace,
	 * semicolon, dot, comma, closing parenthesis or closing brace. After it must come one quote,
	 * whitespace, semicolon, dot, comma, opening parenthesis or opening brace. The same literal is
	 * compiled into mvPattern.
	 */
	private final String separateChars = "(\\'|\\\"|\\s|;|\\.|,|\\)|\\})AS(\\'|\\\"|\\s|;|\\.|,|\\(|\\{)";
	/**
	 * Compiled lazily by getMViews or getMViewParameters the first time a definition needs
	 * splitting, then reused by this instance; its first match marks where a materialized view's
	 * subquery starts.
	 */
	private Pattern mvPattern = null;

	/**
	 * Alias name also written literally in getCheckPrivStrFrom and getTriggers. getTriggers adds a
	 * SYSOBJECTS entry under this alias when the privilege FROM fragment is empty, because its
	 * WHERE clause always joins through it.
	 */
	private static final String CHECK_PRIV_TAB_SCH = "SCH_OBJ_INNER";

	@Override
	public boolean hasSchemaObj(Session session, String schema) {
		setConnection(session.getConnection());
		StringBuffer sql = new StringBuffer();
		sql.append("select 1 from SYSOBJECTS WHERE SCHID=(SELECT ID FROM SYSOBJECTS WHERE TYPE$='SCH' AND NAME=?) ");
		// Any object whose SCHID equals the named schema's ID yields a row, so one row is enough
		// to report the schema as non-empty. An unknown schema name makes the subquery empty, and
		// the method answers false.
		SQLTable sqlTable = super.select(sql.toString(), new Object[] { schema });
		// 1.模式下存在对象
		if (sqlTable.getRowCount() > 0) {
			return true;
		}
		// 2.默认false
		return false;
	}

	/**
	 * Collects a table's indexes from one catalog query that returns one row per index key column,
	 * and merges those rows into Index objects. Tables whose tableDbType is 4 also gather the
	 * indexes of each child table found by getSubTables. Returns null when neither the table nor
	 * any child has an index, so callers must check for null.
	 */
	@Override
	public Index[] getIndices(Session session, final Table table) {
		setConnection(session.getConnection());
		ResultSetProcessor<Index[]> rsProcessor = new ResultSetProcessor<Index[]>() {

			@Override
			public Index[] process(ResultSet rs) throws SQLException {
				// Each row builds a fresh Index, so rows of one index merge into a single entry
				// only through Index equality. The TreeMap value keeps that index's columns sorted
				// by ordinal position, whatever order the rows arrive in.
				Map<Index, Map<Integer, Column>> indexMap = new HashMap<Index, Map<Integer, Column>>();
				String ascDesc = null;
				while (rs.next()) {
					String indexName = rs.getString(3);
					//索引名称为null的时候，不做任何处理
					if (indexName == null) {
						continue;
					}
					Index index = new Index();
					index.setSchemaName(table.getSchemaName());
					index.setTableName(table.getName());
					index.setIndexName(indexName);
					// Column 4 is the computed TYPE: 1 when XTYPE bit 0x01 is clear and 3
					// otherwise. An index with XTYPE 0x00 is therefore clustered, and one with
					// 0x01 is not.
					index.setClustered(rs.getInt(4) == 1);
					// Column 2 is NON_UNIQUE, which is 0 when ISUNIQUE is 'Y'. getBoolean turns 0
					// into false, and the negation then marks the index unique.
					index.setUnique(!rs.getBoolean(2));
					index.setId(rs.getLong(1));
					index.setBitmap(rs.getString(9).equalsIgnoreCase("BM"));
					// XTYPE bits are tested one at a time: 0x08 sets global, 0x8000 spatial and
					// 0x40 array. Bits 0x2000 and 0x02 then choose between the bitmap join,
					// function-based and plain branches below.
					int xtype = rs.getInt(10);
					index.setGlobal((xtype & 0x08) != 0);
					index.setSpatial((xtype & 0x8000) == 0x8000);
					index.setArray((xtype & 0x40) == 0x40);
					// Bitmap join is checked before function-based, so an index with both bits
					// takes this branch. The bitmap flag is cleared even if TYPE$ said BM, and the
					// join text comes from a separate indexdef query that runs for every row of
					// such an index.
					if ((xtype & 0x2000) == 0x2000) {
						index.setBitmapJoin(true);
						index.setBitmap(false);
						index.setBitmapJoinExp(getBitmapJoinExpression(session, index));
					} else if ((xtype & 0x2) == 0x2) {
						// Function-based indexes take their expression from column 8, which the
						// query fills through FBI_DEF only when XTYPE bit 0x02 is set. The other
						// branches store an empty expression.
						index.setFbi(true);
						index.setExpression(rs.getString(8));
					} else {
						index.setFbi(false);
						index.setExpression("");
					}
					// The map entry is created before the bitmap join check, so bitmap join
					// indexes, which get no columns, still appear in the result.
					Map<Integer, Column> indexColumns = indexMap.get(index);
					if (indexColumns == null) {
						indexColumns = new TreeMap<Integer, Column>();
						indexMap.put(index, indexColumns);
					}
					if (index.isBitmapJoin()) {
						continue;
					}
					// 当字段的索引序号为0时，取从1开始第一个未被占用的序号
					int ORDINAL_POSITION = rs.getInt(5);
					// With ordinals 1 and 2 already filled, a row reporting 0 is stored at 3. The
					// search only sees slots that earlier rows of the same index have already
					// filled.
					if (ORDINAL_POSITION == 0) {
						for (ORDINAL_POSITION = 1; indexColumns.get(ORDINAL_POSITION) != null; ORDINAL_POSITION++)
							;
					}
					// Column 7 is the column name and column 6 the key order. Only 'D' marks a
					// descending column, and a null order leaves the column's default untouched.
					Column column = new Column();
					column.setColumnName(rs.getString(7));
					ascDesc = rs.getString(6);
					if (ascDesc != null) {
						column.setDesc(ascDesc.equals("D"));
					}
					indexColumns.put(ORDINAL_POSITION, column);
				}
				// Indexes with no collected columns, such as bitmap join indexes, keep whatever
				// column array Index starts with.
				for (Index index : indexMap.keySet()) {
					Map<Integer, Column> indexColumns = indexMap.get(index);
					if (indexColumns.size() == 0) {
						continue;
					}
					index.setIndexColumns(indexColumns.values().toArray(new Column[indexColumns.size()]));
				}
				if (indexMap.size() == 0) {
					return null;
				}
				return indexMap.keySet().toArray(new Index[indexMap.size()]);
			}
		};

		StringBuilder sql = new StringBuilder();
		// The query joins index objects, the table found by name and schema, a filtered SYSINDEXES
		// and every column of that table. SF_COL_IS_IDX_KEY keeps only key columns, while bitmap
		// join indexes pass regardless, so each of them yields at least one row.
		sql.append("SELECT DISTINCT OBJ_INDS.ID,CASE INDS.ISUNIQUE WHEN 'Y' THEN 0 ELSE 1 END AS NON_UNIQUE,");
		sql.append("OBJ_INDS.NAME AS INDEX_NAME,CASE INDS.XTYPE & 0x01 WHEN 0 THEN 1 ELSE 3 END AS \"TYPE\",");
		sql.append("SF_GET_INDEX_KEY_SEQ(INDS.KEYNUM, INDS.KEYINFO, COLS.COLID) AS ORDINAL_POSITION,");
		sql.append("SF_GET_INDEX_KEY_ORDER(INDS.KEYNUM, INDS.KEYINFO, COLS.COLID) AS ASC_OR_DESC,");
		sql.append(" COLS.NAME AS COLUMN_NAME, CASE INDS.XTYPE & 0X02 WHEN 2 THEN FBI_DEF(OBJ_INDS.ID) end AS EXPRESS,INDS.TYPE$,INDS.XTYPE");
		sql.append(", SF_COL_IS_IDX_KEY(INDS.KEYNUM, INDS.KEYINFO, COLS.COLID)");

		// OBJ_INDS limits SYSOBJECTS to index objects; their PID is what links each index to the
		// table in the WHERE clause.
		sql.append("   FROM (SELECT T_FOR_PRIV.ID, T_FOR_PRIV.PID, T_FOR_PRIV.NAME FROM SYSOBJECTS T_FOR_PRIV ");
		sql.append("  WHERE T_FOR_PRIV.SUBTYPE$='INDEX' ");
		sql.append(") AS OBJ_INDS,");

		sql.append("(SELECT ID FROM SYSOBJECTS WHERE TYPE$ = 'SCHOBJ'and SUBTYPE$ = 'UTAB' and ");
		sql.append(" name=? and  SCHID=(select ID from SYSOBJECTS where TYPE$='SCH' and NAME=?)) TAB,");
		// Only index rows whose ROOTFILE is not -1, or that carry one of the listed XTYPE or FLAG
		// bits, are considered. The processor decodes several of the same XTYPE bits.
		sql.append(" (select * from SYSINDEXES where ROOTFILE != -1 or (XTYPE & 0x40) = 0x40 or (XTYPE & 0x1000) = 0x1000 or (XTYPE & 0x2000) = 0x2000 or (XTYPE & 0x08) = 0x08 "
				+ "or ((FLAG & 0x08) = 0x08 and (XTYPE & 0x01) = 0x01) "
				+ "or (XTYPE & 0x8000) = 0x8000) INDS,"
				+ " SYSCOLUMNS AS COLS ");
		sql.append("WHERE TAB.ID=COLS.ID AND TAB.ID=OBJ_INDS.PID AND INDS.ID=OBJ_INDS.ID  ");
		sql.append(" AND (SF_COL_IS_IDX_KEY(INDS.KEYNUM, INDS.KEYINFO, COLS.COLID)=1 or (INDS.XTYPE & 0x2000) = 0x2000)");
		// Ordering by NON_UNIQUE, TYPE, name and ordinal keeps each index's rows together. The
		// TreeMap enforces ordinal order within an index again.
		sql.append("ORDER BY NON_UNIQUE ASC,TYPE ASC,INDEX_NAME ASC,ORDINAL_POSITION ASC");
		// Parameters follow placeholder order: the table name for the TAB subquery first, then the
		// schema name.
		Index[] indices = super.select(sql.toString(), new Object[] { table.getName(), table.getSchemaName() }, rsProcessor);
		List<Index> indiceList = new ArrayList<Index>();
		// Child-table indexes are gathered by recursion, so a child that itself has tableDbType 4
		// is expanded too. A child returning null contributes nothing.
		if (table.getTableDbType() == 4) {
			Table[] subTables = getSubTables(session, table);
			for (Table subTable : subTables) {
				Index[] subIndices = getIndices(session, subTable);
				if (subIndices != null) {
					for (Index index : subIndices) {
						indiceList.add(index);
					}
				}
			}
		}
		// When children contributed indexes, the parent's own indexes are appended after theirs.
		// Otherwise the parent's result, which may be null, is returned unchanged.
		if (indiceList != null && indiceList.size() > 0) {
			if (indices != null) {
				for (Index index : indices) {
					indiceList.add(index);
				}
			}
			return indiceList.toArray(new Index[indiceList.size()]);
		}
		else return indices;
	}

	/**
	 * 从索引DDL中截取表名之后、GLOBAL或STORAGE之前的部分，作为Bitmap join的连接描述
	 */
	private String getBitmapJoinExpression(Session session, Index index) {
		// Three positions are found in the index DDL: idx_1 is the end of the first whole-token
		// occurrence of the table's full name, idx_2 the start of a whole-token GLOBAL, and idx_3
		// the start of a whole-token STORAGE. The text between the table name and the nearer
		// keyword is the join description. A failed search leaves -1, and then the method returns
		// an empty string.
		int idx_1 = 0;
		int idx_2 = 0;
		int idx_3 = 0;
		// indexDDL keeps its original case for the table-name search, so that search stays
		// case-sensitive. The keyword searches run on an upper-cased copy, so GLOBAL and STORAGE
		// match in any case.
		String indexDDL = getIndexDDL(session, index);
		String uindexDDL = StringUtil.trimToEmpty(indexDDL).toUpperCase();
		try {
			Dialect dialect = ((DTSSession) session).getDialect();
			String tableFullName = dialect.getFullObjectName(null, index.getSchemaName(), index.getTableName());

			// Each pass restarts one character after the previous hit, so a match at position 0 is
			// never tried. A hit counts only when isSep holds on both neighbours. A hit ending at
			// the last character makes charAt throw, and the catch turns that into -1.
			do {
				idx_1 = indexDDL.indexOf(tableFullName, idx_1 + 1);
			} while (idx_1 >= 0 && (!isSep(indexDDL.charAt(idx_1 - 1)) || !isSep(indexDDL.charAt(idx_1 + tableFullName.length()))));
			if (idx_1 >= 0) {
				idx_1 += tableFullName.length();
			}
		} catch (Exception e) {
			// Exceptions here, such as a session that is not a DTSSession or a charAt outside the
			// text, all mean there is no usable table position.
			idx_1 = -1;
		}
		try {
			do {
				idx_2 = uindexDDL.indexOf("GLOBAL", idx_2 + 1);
			} while (idx_2 >= 0 && (!isSep(uindexDDL.charAt(idx_2 - 1)) || !isSep(uindexDDL.charAt(idx_2 + 6))));
		} catch (Exception e) {
			idx_2 = -1;
		}
		try {
			do {
				idx_3 = uindexDDL.indexOf("STORAGE", idx_3 + 1);
			} while (idx_3 >= 0 && (!isSep(uindexDDL.charAt(idx_3 - 1)) || !isSep(uindexDDL.charAt(idx_3 + 7))));
		} catch (Exception e) {
			idx_3 = -1;
		}
		// Keeps the earlier keyword when GLOBAL was found. With GLOBAL at 80 and STORAGE at 95 the
		// end is 80; with GLOBAL missing it is STORAGE's position.
		idx_2 = (idx_2 > 0 ? (idx_2 < idx_3 ? idx_2 : idx_3) : idx_3);

		// Needs both positions, with the table name first. If the name ends at 40 and GLOBAL
		// starts at 90, characters 40 to 89 are returned trimmed.
		if (idx_1 > 0 && idx_2 > 0 && idx_1 < idx_2) {
			return StringUtil.trimToEmpty(indexDDL.substring(idx_1, idx_2));
		}
		return "";
	}

	/**
	 * 判断字符是间隔字符
	 */
	private boolean isSep(char ch) {
		// Token boundaries are space, tab, CR, LF, parentheses and semicolon. A quote, comma or
		// dot next to a match does not count, so a name touching one of those characters is
		// skipped.
		if (ch == ' ' || ch == '\t' || ch == '\r' || ch == '\n' || ch == '(' || ch == ')' || ch == ';') {
			return true;
		}
		return false;
	}

	/**
	 * 通过indexdef函数获取生成索引的DDL语句
	 */
	public String getIndexDDL(Session session, Index index) {
		// Runs indexdef with the index ID written into the SQL text and option 1. The processor
		// keeps the trimmed text of the last row and returns an empty string when there are no
		// rows.
		setConnection(session.getConnection());
		ResultSetProcessor<String> rsp = new ResultSetProcessor<String>() {

			@Override
			public String process(ResultSet rs) throws SQLException {
				String viewDDL = "";
				while (rs.next()) {
					viewDDL = StringUtil.trimToEmpty(rs.getString(1));
				}
				return viewDDL;
			}
		};
		StringBuilder sql = new StringBuilder();
		sql.append("select ");
		sql.append("indexdef");
		sql.append("(");
		sql.append(index.getId());
		sql.append(",");
		sql.append("1");
		sql.append(");");
		return super.select(sql.toString(), rsp);
	}

	/**
	 * 判断是否为系统自动生成的索引
	 */
	private boolean isSysIndex(Index index) {
		// An index counts as system-generated when its name is INDEX followed by its own ID,
		// compared ignoring case; for ID 33555 that is INDEX33555. distributeIndicies drops such
		// indexes from both lists, and the DDL queries exclude the same names.
		String name = index.getIndexName();
		String id = String.valueOf(index.getId());
		return name.equalsIgnoreCase(new StringBuilder("INDEX").append(id.trim()).toString());
	}

	/**
	 * Loads a table's details in dependency order. Columns come first because the compression step
	 * iterates them. Then come primary key, foreign keys, unique keys and checks, then indexes,
	 * which distributeIndicies matches against those keys. A null strategy set loads every part;
	 * otherwise each block runs only for the strategies in its condition. DataAccessException
	 * becomes ServiceException, while index, comment and partition failures are absorbed locally.
	 */
	@Override
	public void fillTableInfo(Session session, Table table, Set<TransformStrategy> transformStrategies) {
		try {
			setConnection(session.getConnection());
			// Columns are always loaded, so the compression block below always has an array to
			// iterate.
			Column[] columns = getColumns(session, table, transformStrategies == null || transformStrategies.contains(TransformStrategy.CREATE));
			table.setColumns(columns);
			PrimaryKey primaryKey = null;
			// The primary key is also fetched when only indexes are wanted, because
			// distributeIndicies needs its index ID to leave the key's own index out of the index
			// lists.
			if (transformStrategies == null || transformStrategies.contains(TransformStrategy.TRANSFORM_PRIMARY_KEY) || transformStrategies.contains(TransformStrategy.FORCE_CLUSTERD_PRIMARYKEY)
					|| transformStrategies.contains(TransformStrategy.FORCE_NOCLUSTERD_PRIMARYKEY) || transformStrategies.contains(TransformStrategy.TRANSFORM_INDEXES)) {
				primaryKey = getPrimaryKey(session, table);
				table.setPrimaryKey(primaryKey);
			}
			ForeignKey[] foreignKeys = null;
			// Foreign keys are loaded for index transfer too, so indexes that back a foreign key
			// can be skipped.
			if (transformStrategies == null || transformStrategies.contains(TransformStrategy.TRANSFORM_FOREIGN_KEY) || transformStrategies.contains(TransformStrategy.TRANSFORM_INDEXES)) {
				foreignKeys = getForeignKeys(session, table);
				table.setForeignKeys(foreignKeys);
			}
			UniqueKey[] uniqueKeys = null;
			// Unique keys are attached to the table only inside the index block below. When no
			// indexes were read, they are fetched but not stored.
			if (transformStrategies == null || transformStrategies.contains(TransformStrategy.TRANSFORM_UNIQUE_CONSTRAINTS)
					|| transformStrategies.contains(TransformStrategy.TRANSFORM_INDEXES)) {
				uniqueKeys = getUniqueKeys(session, table);
			}
			// Check constraints are read only for their own strategy, not for index or key
			// transfer.
			if (transformStrategies == null || transformStrategies.contains(TransformStrategy.TRANSFORM_CHECK_CONSTRAINTS)) {
				table.setCheckConstraints(getCheckInfo(session, table));
			}
			Index[] indicies = null;
			if (transformStrategies == null || transformStrategies.contains(TransformStrategy.TRANSFORM_UNIQUE_CONSTRAINTS) || transformStrategies.contains(TransformStrategy.TRANSFORM_FOREIGN_KEY)
					|| transformStrategies.contains(TransformStrategy.TRANSFORM_PRIMARY_KEY) || transformStrategies.contains(TransformStrategy.TRANSFORM_INDEXES)) {
				// If getIndices returns null, the length check throws inside this try. The catch
				// swallows it and indicies stays null, so the distribution step below is skipped.
				// Storage options cost one extra query per index.
				try {
					indicies = getIndices(session, table);
					if (indicies.length > 0 && (transformStrategies == null || transformStrategies.contains(TransformStrategy.TRANSFORM_INDEX_STORE_OPTION))) {
						for (Index index : indicies) {
							index.setIndexStorageOption(getIndexStorageOption(session, index));
						}
					}
				} catch (Exception e) {
				}
			}
			if (indicies != null) {
				table.setUniqueKey(uniqueKeys);
				distributeIndicies(table, indicies, primaryKey, foreignKeys, uniqueKeys);
			}
			if (transformStrategies == null || transformStrategies.contains(TransformStrategy.TRANSFORM_COMMENTS)) {
				Comment[] comments = null;
				try {
					// Comment lookup errors are ignored, and a null or empty result leaves the
					// table's existing comments in place.
					comments = getTableComments(session, table);
				} catch (Exception e) {
				}
				if (comments != null && comments.length > 0) {
					table.setComments(comments);
				}
			}

			if (transformStrategies == null || transformStrategies.contains(TransformStrategy.CREATE)) {
				// For the listed tableDbType codes, TABPARTDEF is tried first. getTablePartDef
				// lets its exceptions escape, and that is what routes this code to the fallback,
				// which extracts the partition clause from the full TABLEDEF text. Type 4 always
				// takes the TABLEDEF route.
				if (table.getTableDbType() == 6 || table.getTableDbType() == 8 || table.getTableDbType() == 11 || table.getTableDbType() == 26 || table.getTableDbType() == 28
						|| table.getTableDbType() == 24) {// 分区表
					try {
						String definition = getTablePartDef(session, table);
						table.setPartition(definition);
					} catch (Exception e) {
						String definition = getTableDef(session, table);
						table.setPartition(SQLUtil.getTablePartition(definition));
					}
				} else if (table.getTableDbType() == 4) {
					String definition = getTableDef(session, table);
					table.setPartition(SQLUtil.getTablePartition(definition));

				}
			}

			if (transformStrategies == null || transformStrategies.contains(TransformStrategy.TRANSFORM_COMPRESS)) {
				// Builds a quoted, comma-separated list of compressed columns. With A and C
				// compressed, the text is "A","C" once the trailing comma is removed, and compress
				// option 2 is set. With no compressed columns the list is empty and the option is
				// 0.
				StringBuilder colStr = new StringBuilder();
				for (Column column : columns) {
					if (column.isCompressed()) {
						colStr.append(new StringBuilder().append('\"').append(SQLUtil.processDoubleQuoteOfName(column.getColumnName())).append("\",").toString());
					}
				}
				if (colStr.length() > 0) {
					colStr.deleteCharAt(colStr.length() - 1);
					table.setCompressColumnList(colStr.toString());
					table.setCompressOption(2);
				} else {
					table.setCompressColumnList("");
					table.setCompressOption(0);
				}
			}
			// 获取表的存储
			if (transformStrategies == null || transformStrategies.contains(TransformStrategy.TRANSFORM_TABLE_STORE_OPTION)) {
				// A storage option already present on the table is kept, so a caller can preset it
				// and skip the catalog query.
				if (table.getTableStorageOption() == null) {
					table.setTableStorageOption(getTableStorageOption(session, table));
				}
			}
		} catch (DataAccessException dae) {
			throw new ServiceException(dae);
		}
	}

	/**
	 * Sorts a table's indexes into unique and non-unique arrays on the table. An index whose ID
	 * equals the primary key's index ID is left out and only passes on its clustered flag. Indexes
	 * that back any foreign key are left out too. The rest go through filterIndicies, which may
	 * attach columns to unique keys. Names of the form INDEX<id> are then removed from both lists.
	 */
	@Override
	public void distributeIndicies(Table table, Index[] indicies, PrimaryKey primaryKey, ForeignKey[] foreignKeys, UniqueKey[] uniqueKeys) {
		List<Index> uniqueIndicies = new ArrayList<Index>();
		List<Index> nonUniqueIndicies = new ArrayList<Index>();
		for (Index index : indicies) {
			// An index ID of -1 means the key has no linked index, so nothing is matched. The
			// clustered flag is only ever turned on here, never cleared.
			if (primaryKey != null && primaryKey.getIndexId() != -1 && primaryKey.getIndexId() == index.getId()) {
				/** 主键对应的索引不单独处理，只同步聚簇属性 */
				if (index.isClustered()) {
					primaryKey.setClustered(true);
				}
				continue;
			}
			if (foreignKeys != null) {
				boolean found = false;
				for (ForeignKey foreignKey : foreignKeys) {
					if (foreignKey.getIndexId() != -1 && foreignKey.getIndexId() == index.getId()) {
						found = true;
						break;
					}
				}
				if (found) {
					continue;
				}
			}
			filterIndicies(table, uniqueKeys, index, uniqueIndicies, nonUniqueIndicies);

		}
		// Both arrays are always set, possibly empty, so callers can read them without null checks
		// after this method ran.
		List<Index> indexList = new ArrayList<Index>();
		if (uniqueIndicies != null) {
			for (Index index : uniqueIndicies) {
				if (isSysIndex(index) == false) {
					indexList.add(index);
				}
			}
			table.setUniqueIndicies(indexList.toArray(new Index[indexList.size()]));
		}
		if (nonUniqueIndicies != null) {
			// toArray already copied the unique list into its own array, so clearing and replacing
			// the working list does not disturb what setUniqueIndicies received.
			indexList.clear();
			indexList = new ArrayList<Index>();
			for (Index index : nonUniqueIndicies) {
				if (isSysIndex(index) == false) {
					indexList.add(index);
				}
			}
			table.setNonUniqueIndicies(indexList.toArray(new Index[indexList.size()]));
		}
	}

	/**
	 * Builds the column subquery used by buildGetColumnSql, left-joining SYSCOLINFOS per column.
	 * When its INFO1 is null or has bits 2 and 3 both clear, the column's own type, scale and
	 * length are used. Otherwise a zero low INFO2 byte gives NUMBER, bit 3 set gives DATE, and
	 * anything else gives FLOAT. Scale and length switch only when bit 2 is set: scale becomes 0
	 * for a zero byte or 129 otherwise, and length becomes the byte itself.
	 */
	private String buildSysColumnsSql() {
		StringBuilder sql = new StringBuilder(" select A.name,A.id,A.colid,");
		sql.append(" CASE WHEN B.INFO1 IS NULL OR (((B.INFO1>>2) & 0x01)=0 AND ((B.INFO1>>3) & 0x01)=0) THEN A.TYPE$ WHEN (B.INFO2 & 0xFF) = 0 THEN 'NUMBER' WHEN ((B.INFO1>>3) & 0x01)=1 THEN 'DATE' ELSE 'FLOAT' END AS TYPE$,");
		sql.append("  CASE WHEN B.INFO1 IS NULL OR ((B.INFO1>>2) & 0x01)=0 THEN A.SCALE WHEN (B.INFO2 & 0xFF) = 0 THEN 0 ELSE 129 END AS SCALE,");
		sql.append("   CASE WHEN B.INFO1 IS NULL OR ((B.INFO1>>2) & 0x01)=0 THEN A.LENGTH$ ELSE (B.INFO2 & 0xFF) END AS LENGTH$,");
		// The raw SYSCOLINFOS INFO1 is also returned as VIR_COL; getColumns treats its bit 0 as
		// the virtual-column flag.
		sql.append("A.NULLABLE$,A.DEFVAL,A.info1,A.INFO2,B.INFO1 VIR_COL "); // 为了处理虚拟列
		sql.append(" from SYSCOLUMNS A LEFT JOIN SYSCOLINFOS B on A.ID=B.ID AND A.COLID=B.COLID");
		return sql.toString();
	}

	/**
	 * Builds the column query in one of three modes. With schema names, the first two result
	 * columns are schema and table name, and the names are inlined as quoted literals. With schema
	 * IDs, the first two are schema ID and table ID, and the IDs form an IN list. With neither,
	 * there is no prefix. A non-null table adds two placeholders: table name, then schema. The
	 * prefix shifts every later column by two, so processors must read positions that match the
	 * mode.
	 */
	private String buildGetColumnSql(List<String> schemaNames,List<Integer> schemaIds,Table table) {
		StringBuilder sql =new StringBuilder();
		sql.append(" select");
		if(schemaNames!=null && schemaNames.size()>0){
			sql.append(" col.schname,col.tname,");
		}else if(schemaIds!=null && schemaIds.size()>0){
			sql.append(" col.schid,col.id,");
		}
		// Without a prefix the positions are: 1 name, 2 colid, 3 nullable as 1 or 0, 4 INFO2 bit
		// 0, 5 type, 6 scale, 7 size from SF_GET_COLUMN_SIZE, 8 default, 9 to 12 cipher and hash
		// IDs and types, 13 INFO1, 14 VIR_COL, and 15 the table object's INFO6.
		sql.append(" col.name ,col.colid,case col.nullable$ when 'Y' then 1 else 0 end as isnull,");
		sql.append(" col.info2 & 0x1 as isautoincrement,col.type$,col.scale,   SF_GET_COLUMN_SIZE(col.type$, CAST (col.Length$ AS INT), CAST (col.scale AS INT)),  col.defval,");
		sql.append(" colcyt.enc_id ,colcyt.enc_type,colcyt.hash_id ,colcyt.hash_type,col.info1 ");
		sql.append(",vir_col,col.info6");
		sql.append(" from( select");
		if(schemaNames!=null && schemaNames.size()>0){
			sql.append(" sch.name as schname,sysobj.name as tname,");
		}
		sql.append(" sysobj.schid,sysobj.id, syscol.colid,syscol.name, syscol.defval, syscol.nullable$, syscol.info2,");
		sql.append(" syscol.type$, syscol.scale, syscol.length$,syscol.info1 ,syscol.vir_col ,sysobj.info6 from");
		sql.append("(").append(buildSysColumnsSql()).append(")as syscol");
		sql.append(",(select id,schid,name,info6 from sysobjects where TYPE$ = 'SCHOBJ' ");
		if(table!=null){
			sql.append("  and name=? and SCHID=(select ID from SYSOBJECTS where TYPE$='SCH' and NAME=?)");
		}
		sql.append(" ) as sysobj ");
		if(schemaNames!=null && schemaNames.size()>0){
			sql.append(",(select id,name from SYSOBJECTS where TYPE$='SCH' and NAME in(");
			int len = schemaNames.size();
			for (int i = 0; i < len; i++) {
				sql.append("'");
				// Each schema name is passed through processSingleQuoteOfName and wrapped in
				// single quotes; for names A and B the list reads 'A','B'.
				sql.append(SQLUtil.processSingleQuoteOfName(schemaNames.get(i)));
				sql.append("'");
				if(i<len-1){
					sql.append(",");
				}
			}
			sql.append(")) as sch ");
		}
		sql.append(" where syscol.id = sysobj.id");
		if(schemaNames!=null && schemaNames.size()>0){
			sql.append(" and sysobj.schid=sch.id ");
		}else if(schemaIds!=null && schemaIds.size()>0){
			sql.append(" and sysobj.schid in (");
			int len = schemaIds.size();
			for (int i = 0; i < len; i++) {
				sql.append(schemaIds.get(i));
				if(i<len-1){
					sql.append(",");
				}
			}
			sql.append(")");
		}
		// The cipher table is left-joined on table and column ID, so unencrypted columns still
		// appear with null cipher fields. Ordering by schema, table and column ID keeps each
		// table's columns in definition order.
		sql.append(" )col left join sys.syscolcyt colcyt on col.colid=colcyt.cid and colcyt.tid =col.id ");
		sql.append(" order by col.schid asc,col.id asc ,col.colid asc");
		return sql.toString();
	}

	/**
	 * Turns the column query rows into Column objects in column ID order, with columnIndex
	 * counting from 0. Identity columns, encrypted columns, user-scoped encryption and CLASS-typed
	 * columns each run further queries on the same connection while this result set is still being
	 * read.
	 */
	@Override
	public Column[] getColumns(Session session, Table table, boolean createTable) throws DataAccessException {
		setConnection(session.getConnection());
		String sql = buildGetColumnSql(null,null,table);
		ResultSetProcessor<Column[]> rsp = new ResultSetProcessor<Column[]>() {
			@Override
			public Column[] process(ResultSet rs) throws SQLException {
				List<Column> columnList = new ArrayList<Column>();
				int i = 0;
				while (rs.next()) {
					Column column = new Column();
					column.setColumnName(rs.getString(1));
					column.setNullable(rs.getInt(3) == 1 ? true : false);
					column.setColumnIndex(i++);
					// Identity detection needs three conditions: table type 1, column 4 equal to 1
					// (the double negation reduces to exactly that test), and a table that is not
					// huge.
					boolean autoIncrement = table.getType() == 1 && !(rs.getInt(4) == 1 ? false : true);
					autoIncrement &= !table.isHugeTable();
					String typeName = rs.getString(5);
					int scale = rs.getInt(6);
					// SOUND, IMAGE and BLOB with scale 5 map to STRUCT, as do names starting with
					// CLASS. Every other name goes through DTypeToSqlType, which returns
					// Types.NULL for names it does not list.
					if (((!"SOUND".equalsIgnoreCase(typeName)) && (!"IMAGE".equalsIgnoreCase(typeName)) && (!"BLOB".equalsIgnoreCase(typeName))) || (scale != 5)) {
						if (typeName.toUpperCase().startsWith("CLASS")) {
							column.setColumnType(Types.STRUCT);
						} else {
							column.setColumnType(DTypeToSqlType(typeName));
						}
					} else {
						column.setColumnType(Types.STRUCT);
					}
					// Precision is derived from the JDBC type rather than the name, so an INTEGER
					// column always reports 10, whatever size column 7 holds.
					int precision = CPrecToJdbcPrec(column.getColumnType(), rs.getInt(7), scale);
					// Character types with scale 7 are flagged as char; any other scale leaves the
					// flag off.
					if (typeName.equalsIgnoreCase("CHAR") || typeName.equalsIgnoreCase("CHARACTER") || typeName.equalsIgnoreCase("VARCHAR") || typeName.equalsIgnoreCase("VARCHAR2") || typeName.equalsIgnoreCase("NVARCHAR") || typeName.equalsIgnoreCase("NCHAR")) {
						if (scale == 7) {
							column.setChar(true);
						}
					}
					// Interval types take both precision and scale from the stored scale through
					// SQLUtil. CLASS types have their numeric reference replaced by a quoted
					// schema and name when getClassName finds one, and they report scale 0.
					if (typeName.toUpperCase().indexOf("INTERVAL") != -1) {
						column.setPrecision(SQLUtil.getIntervalTypePrecision(scale));
						column.setScale(SQLUtil.getIntervalTypeScale(scale));
					} else {
						if (typeName.toUpperCase().startsWith("CLASS")) {
							typeName = getClassName(typeName);
							column.setPrecision(precision);
							column.setScale(0);
						}else {
							column.setPrecision(precision);
							column.setScale(scale);
						}
					}
					column.setColumnTypeName(typeName);
					// Byte 24, bit 1 of the table's INFO6 selects the auto-increment path. An
					// INFO6 shorter than 25 bytes leaves the column a plain identity, read through
					// IDENT_SEED and IDENT_INCR.
					if (autoIncrement) {
						column.setIdentity(true);
						byte[] info6 = rs.getBytes(15);
						if (info6.length >= 25) {
							if (2 == (info6[24] & 2)) {
								column.setAutoIncrement(true);
							}
						}
						if (column.isAutoIncrement()) {
							// One query returns the table's current auto-increment value and the
							// AUTO_INCREMENT_INCREMENT setting. An empty value gives seed 1, an
							// empty increment leaves the increment unset, and a parse failure or a
							// missing row gives seed 1.
							SQLTable st = select("select auto_increment_cur(select id from sysobjects where TYPE$ = 'SCHOBJ' and name  =? and SCHID = (select ID from SYSOBJECTS where TYPE$='SCH' and NAME=?)) ,(SELECT PARA_VALUE FROM V$DM_INI WHERE PARA_NAME = 'AUTO_INCREMENT_INCREMENT')INCREMENT",  new Object[]{table.getName(), table.getSchemaName()});
							String seedStr = null;
							String incrementStr = null;
							if (st.getRowCount() > 0) {
								try {
									seedStr = StringUtil.toString(st.getRow(0).getValue(0));
									incrementStr = StringUtil.toString(st.getRow(0).getValue(1));
									if (StringUtil.isEmpty(seedStr)) {
										column.setSeed(1);
									} else {
										column.setSeed(Long.parseLong(seedStr));
									}
									if (!StringUtil.isEmpty(incrementStr)) {
										column.setIncrement(Long.parseLong(incrementStr));
									}
								} catch (Exception e) {
									e.printStackTrace();
									column.setSeed(1);
								}
							} else {
								column.setSeed(1);
							}
						} else {
							// The names are escaped for double quotes and wrapped as "S"."T", then
							// escaped for single quotes so the whole name fits inside the
							// IDENT_SEED string literal. The 1003 argument is passed through to
							// the inherited select unchanged. An empty seed gives 0; a missing row
							// or a parse error gives 1.
							SQLTable st = select(new StringBuilder().append("select IDENT_SEED('\"").append(SQLUtil.processSingleQuoteOfName(SQLUtil.processDoubleQuoteOfName(table.getSchemaName()))).append("\".\"").append(SQLUtil.processSingleQuoteOfName(SQLUtil.processDoubleQuoteOfName(table.getName()))).append("\"')").toString(), 1003);
							String seedStr = null;
							String incrementStr = null;
							if (st.getRowCount() > 0) {
								try {
									seedStr = StringUtil.toString(st.getRow(0).getValue(0));
									if (StringUtil.isEmpty(seedStr)) {
										column.setSeed(0);
									} else {
										column.setSeed(Long.parseLong(seedStr));
									}
								} catch (Exception e) {
									e.printStackTrace();
									column.setSeed(1);
								}
							} else {
								column.setSeed(1);
							}
							// The increment follows the same rules as the seed: empty gives 0, and
							// a missing row or a parse failure gives 1.
							st = select(new StringBuilder().append("select IDENT_INCR('\"").append(SQLUtil.processSingleQuoteOfName(SQLUtil.processDoubleQuoteOfName(table.getSchemaName()))).append("\".\"").append(SQLUtil.processSingleQuoteOfName(SQLUtil.processDoubleQuoteOfName(table.getName()))).append("\"')").toString(), 1003);
							if (st.getRowCount() > 0) {
								try {
									incrementStr = StringUtil.toString(st.getRow(0).getValue(0));
									if (StringUtil.isEmpty(incrementStr)) {
										column.setIncrement(0);
									} else {
										column.setIncrement(Long.parseLong(incrementStr));
									}
								} catch (Exception e) {
									e.printStackTrace();
									column.setIncrement(1);
								}
							} else {
								column.setIncrement(1);
							}
						}
					}
					column.setDefaultValue(rs.getString(8));
					// A non-empty encryption cipher ID is stored and its name fetched with
					// SF_GET_CIPHER_NAME, one extra query per encrypted column. A first row of
					// that result is required.
					String enc_cipher_id_str = rs.getString(9);
					if (!StringUtil.isEmpty(enc_cipher_id_str)) {
						int enc_cipher_id = Integer.parseInt(enc_cipher_id_str);
						column.setEnc_cipher_id(enc_cipher_id);
						StringBuilder sqlStr = new StringBuilder(64);
						sqlStr.append("select SF_GET_CIPHER_NAME(?)");
						SQLTable result_name = select(sqlStr.toString(), new Object[] { enc_cipher_id });
						column.setEnc_cipher_name(StringUtil.toString(result_name.getRow(0).getValue(0)));
					}
					// Only the first character of the encryption type is kept. A 'U' type also
					// loads, through getColumnUserNameListStr, the list of users bound to the
					// column.
					String enc_type_str = rs.getString(10);
					if (!StringUtil.isEmpty(enc_type_str)) {
						column.setEnc_type(enc_type_str.charAt(0));
					}
					if ('U' == column.getEnc_type()) {
						column.setEncUserLst(getColumnUserNameListStr(table.getSchemaName(), table.getName(), column.getColumnName()));
					}
					String hash_cipher_id_str = rs.getString(11);
					if (!StringUtil.isEmpty(hash_cipher_id_str)) {
						int hash_cipher_id = Integer.parseInt(hash_cipher_id_str);
						column.setHash_cipher_id(hash_cipher_id);
						StringBuilder sqlStr = new StringBuilder(64);
						sqlStr.append("select SF_GET_CIPHER_NAME(?)");
						SQLTable result_name = select(sqlStr.toString(), new Object[] { hash_cipher_id });
						column.setHash_cipher_name(StringUtil.toString(result_name.getRow(0).getValue(0)));
					}
					// The hash type keeps 'S' and turns every other non-empty value into 'H'.
					String hash_type_str = rs.getString(12);
					if (!StringUtil.isEmpty(hash_type_str)) {
						column.setHash_type(hash_type_str.equalsIgnoreCase("S") ? 'S' : 'H');
					}
					// INFO1 bit 0 marks compression. For a compressed DECIMAL column
					// (java.sql.Types value 3) of a huge table, bits 6 to 8 are read, and when
					// they equal exactly 4 the column is reported uncompressed. With INFO1 0x101,
					// (0x101 >> 6) & 7 is 4, so compression is cleared.
					long info1 = rs.getLong(13);
					column.setCompressed((info1 & 1) == 1);
					if (column.isCompressed() && column.getColumnType() == 3 && table.isHugeTable()) {
						long cpr_type = (info1 >> 6) & 7;
						if (cpr_type != 0 && (cpr_type & (~4)) == 0) {
							column.setCompressed(false);
						}
					}
					// The invisible flag, INFO1 bit 1, is read only for ordinary type-1 tables
					// that are not huge.
					if (table.getType() == 1 && !table.isHugeTable()) {
						column.setInvisible((((info1 >> 1) & 1) == 1));
					}
					// Column 14 is VIR_COL from SYSCOLINFOS. A null reads as 0, so columns without
					// extra info are not virtual.
					column.setVirtual((rs.getInt(14) & 1) == 1);
					columnList.add(column);
				}
				return columnList.toArray(new Column[columnList.size()]);
			}
		};
		// The table name and schema name fill, in that order, the two placeholders
		// buildGetColumnSql adds for a non-null table.
		return super.select(sql.toString(), new Object[] { table.getName(), table.getSchemaName() }, rsp);
	}

	/**
	 * Joins the user names bound to a column into a comma-separated list. Each name is passed
	 * through processDoubleQuoteOfName and wrapped in double quotes, so users U1 and U2 give
	 * "U1","U2". No users give an empty string.
	 */
	private String getColumnUserNameListStr(String schemaName, String tableName, String colName) {
		List<String> users = getColumnUserNames(schemaName, tableName, colName);
		String userStr = "";
		for (String user : users) {
			userStr += "\"" + SQLUtil.processDoubleQuoteOfName(user) + "\"" + ",";
		}
		if (userStr.length() > 0) {
			userStr = userStr.substring(0, userStr.length() - 1);
		}
		return userStr;
	}

	/**
	 * Finds the table by name and schema and the column by name within it, reads the syscolbyuser
	 * rows for that pair, and left-joins user objects for their names. A row whose user ID has no
	 * matching user yields a null name. Parameters follow the placeholders: table, schema, column.
	 */
	private List<String> getColumnUserNames(String schemaName, String tableName, String colName) {
		ResultSetProcessor<List<String>> rsp = new ResultSetProcessor<List<String>>() {
			@Override
			public List<String> process(ResultSet rs) throws SQLException {
				List<String> list = new ArrayList<String>();
				while (rs.next()) {
					list.add(rs.getString(1));
				}
				return list;
			}
		};
		StringBuilder sql = new StringBuilder(128);
		sql.append("select O.NAME from (select * from sys.syscolbyuser where TID=");
		sql.append("   (select id from SYSOBJECTS where TYPE$ = 'SCHOBJ' AND SUBTYPE$ = 'UTAB' and name=?");
		sql.append(" and SCHID=(select ID from SYSOBJECTS where TYPE$='SCH' and NAME=?))");
		sql.append(" and  CID=(select colid from syscolumns where id=TID AND NAME=?)");
		sql.append(" )U LEFT JOIN  (select ID ,NAME from SYSOBJECTS where TYPE$='UR' and SUBTYPE$='USER') O ON U.UID=O.ID");
		return super.select(sql.toString(), new Object[] { tableName, schemaName, colName }, rsp);
	}

	/**
	 * Resolves a type name of the form CLASS<id> to a quoted "schema"."name" for the class, Java
	 * class or type object with that ID. For CLASS1234, the ID 1234 is taken from the sixth
	 * character on and written directly into the query. When nothing matches, the input name is
	 * returned; with several rows, the last one wins.
	 */
	private String getClassName(String name) {
		String classId = "";
		classId = name.substring(5);
		ResultSetProcessor<String> rsProcessor = new ResultSetProcessor<String>() {
			@Override
			public String process(ResultSet rs) throws SQLException {
				String className = null;
				while (rs.next()) {
					className = "\"" + SQLUtil.processDoubleQuoteOfName(rs.getString(2)) + "\".\"" + SQLUtil.processDoubleQuoteOfName(rs.getString(1)) + "\"";
				}
				return className;
			}
		};
		StringBuilder sql = new StringBuilder(128);
		sql.append("select PKG.NAME, SCH.NAME from SYSOBJECTS PKG, SYSOBJECTS SCH where PKG.SCHID = SCH.ID ");
		sql.append(new StringBuilder().append("and PKG.TYPE$='SCHOBJ' and (PKG.SUBTYPE$='CLASS' or PKG.SUBTYPE$='JCLASS' or PKG.SUBTYPE$ = 'TYPE') and PKG.ID=").append(classId).toString());
		String className = select(sql.toString(), rsProcessor);
		if (StringUtil.isNotEmpty(className)) {
			return className;
		}
		return name;
	}

	/**
	 * Describes the columns of an arbitrary query from the prepared statement's metadata, without
	 * executing it. Identity columns get seed 1 and increment 1, since metadata carries no such
	 * settings. Any failure becomes a DataAccessException, and the statement is closed in finally
	 * in every case.
	 */
	@Override
	public Column[] getColumns(Session session, String sql) {
		setConnection(session.getConnection());
		PreparedStatement ps = null;
		try {
			ps = session.getConnection().prepareStatement(sql);
			ResultSetMetaData rsmd = ps.getMetaData();
			int columnCount = rsmd.getColumnCount();
			Column[] columns = new Column[columnCount];
			for (int i = 1; i <= columnCount; ++i) {
				Column column = new Column();
				column.setColumnName(rsmd.getColumnName(i));
				column.setColumnType(rsmd.getColumnType(i));
				column.setColumnTypeName(rsmd.getColumnTypeName(i));
				column.setPrecision(rsmd.getPrecision(i));
				column.setScale(rsmd.getScale(i));
				// ResultSetMetaData.isNullable returns 0 for columnNoNulls, 1 for nullable and 2
				// for unknown. Only 0 makes the column non-nullable, so unknown is treated as
				// nullable.
				column.setNullable(rsmd.isNullable(i) == 0 ? false : true);
				column.setIdentity(rsmd.isAutoIncrement(i));
				if (column.isIdentity()) {
					column.setSeed(1);
					column.setIncrement(1);
				}
				columns[i - 1] = column;
			}
			return columns;
		} catch (Exception e) {
			throw new DataAccessException(e);
		} finally {
			if (ps != null) {
				try {
					ps.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Maps rows of a caller-supplied column result set with its own layout: 1 name, 2 default, 3
	 * nullable, 4 identity flag, 5 type, 6 scale, 7 size, 8 to 11 cipher and hash IDs and types,
	 * 12 INFO1, 13 virtual flag. The caller owns rs and ps; only the seed and increment result
	 * sets opened here are closed here.
	 */
	public Column[] getColumns(Table table, ResultSet rs, Statement ps) throws Exception {
	  java.util.List<Column> columnList = new java.util.ArrayList<>();
	  int i = 0;
		while (rs.next()) {
			Column column = new Column();
			column.setColumnIndex(i++);
			column.setColumnName(rs.getString(1));
			column.setNullable(rs.getInt(3) == 1 ? true : false);
			boolean autoIncrement = table.getType() == 1 && !(rs.getInt(4) == 1 ? false : true);
			autoIncrement &= !table.isHugeTable();
			String typeName = rs.getString(5);
			int scale = rs.getInt(6);
			if ((!"SOUND".equalsIgnoreCase(typeName) && !"IMAGE".equalsIgnoreCase(typeName) && !"BLOB".equalsIgnoreCase(typeName)) || scale != 5) {
			        if (typeName.toUpperCase().startsWith("CLASS"))
	                    column.setColumnType(Types.STRUCT);
	                 else
	                    column.setColumnType(DTypeToSqlType(typeName));
	        } else {
	                column.setColumnType(Types.STRUCT);
	            }
	       int precision = CPrecToJdbcPrec(column.getColumnType(), rs.getInt(7), scale);
			if (typeName.toUpperCase().indexOf("INTERVAL") != -1) {
				column.setPrecision(SQLUtil.getIntervalTypePrecision(scale));
				column.setScale(SQLUtil.getIntervalTypeScale(scale));
			} else {
			  if (typeName.toUpperCase().startsWith("CLASS")) {
	                    typeName = getClassName(typeName);
	                    column.setPrecision(precision);
	                    column.setScale(0);
	                } else
	                {
	                    column.setPrecision(precision);
	                    column.setScale(scale);
	                }
			}
			column.setColumnTypeName(typeName);
			// 当autoIncrement为true，查询自增参数
			if (autoIncrement) {
				column.setIdentity(true);
				long seed = 1;
				long increment = 1;
				// Seed and increment run on the caller's Statement. The names are single-quote
				// escaped and joined as schema.table without double quotes. Both values stay 1
				// when the query returns no rows.
				ResultSet rs1 = ps.executeQuery(new StringBuilder().append("select IDENT_SEED('").append(SQLUtil.processSingleQuoteOfName(table.getSchemaName())).append(".").append(SQLUtil.processSingleQuoteOfName(table.getName())).append("')").toString());
				while (rs1.next()) {
					if (rs1.wasNull()) {
						seed = 0;
					} else {
						seed = rs1.getLong(1);
					}
				}
				column.setSeed(seed);
				rs1.close();
				rs1 = ps.executeQuery(new StringBuilder().append("select IDENT_INCR('").append(SQLUtil.processSingleQuoteOfName(table.getSchemaName())).append(".").append(SQLUtil.processSingleQuoteOfName(table.getName())).append("')").toString());
				while (rs1.next()) {
					if (rs1.wasNull()) {
						increment = 0;
					} else {
						increment = rs1.getInt(1);
					}
				}
				column.setIncrement(increment);
				rs1.close();
			}
			column.setDefaultValue(rs.getString(2));
			
	         String enc_cipher_id_str = rs.getString(8);
	            if(!StringUtil.isEmpty(enc_cipher_id_str)){
	                int enc_cipher_id = Integer.parseInt(enc_cipher_id_str);
	                column.setEnc_cipher_id(enc_cipher_id);
	                StringBuilder sqlStr = new StringBuilder(64);
	                sqlStr.append("select SF_GET_CIPHER_NAME(?)");
	                SQLTable result_name = super.select(sqlStr.toString(),new Object[]{enc_cipher_id});
	                column.setEnc_cipher_name(StringUtil.toString(result_name.getRow(0).getValue(0)));
	            }
	            String enc_type_str = rs.getString(9);
	            if(!StringUtil.isEmpty(enc_type_str)){
	                 // Here the encryption type keeps 'A' and turns every other non-empty value
	                 // into 'M'. The session-based getColumns keeps the raw first character
	                 // instead.
	                 column.setEnc_type(enc_type_str.equalsIgnoreCase("A") ? 'A' : 'M');
	            }
	            String hash_cipher_id_str = rs.getString(10);
	            if(!StringUtil.isEmpty(hash_cipher_id_str)){
	                int hash_cipher_id = Integer.parseInt(hash_cipher_id_str);
	                column.setHash_cipher_id(hash_cipher_id);
	                StringBuilder sqlStr = new StringBuilder(64);
	                sqlStr.append("select SF_GET_CIPHER_NAME(?)");
	                SQLTable result_name = super.select(sqlStr.toString(),new Object[]{hash_cipher_id});
	                column.setHash_cipher_name(StringUtil.toString(result_name.getRow(0).getValue(0)));
	            }
	            String hash_type_str = rs.getString(11);
	            if(!StringUtil.isEmpty(hash_type_str)){
	                column.setHash_type(hash_type_str.equalsIgnoreCase("S") ? 'S' : 'H');
	            }
	            long info1 = rs.getLong(12);
	            column.setCompressed(((info1 & 1) == 1) ? true: false);
	            if(column.isCompressed() && column.getColumnType() == 3 && table.isHugeTable() ){
	                // 压缩类型位（info1 的第6~8位）恰为 100 时视为不压缩
	                long cpr_type = (info1 >> 6) & 7;
	                if(cpr_type != 0 && (cpr_type & (~4)) == 0){
	                    column.setCompressed(false);
	                } 
	            }
			
			if (table.getType() == 1 && !table.isHugeTable()) {
				column.setInvisible(((info1 >> 1) & 1) == 1 ? true : false);
				
			}
			column.setVirtual((rs.getInt(13) & 1) == 1);
			columnList.add(column);
		}
		return columnList.toArray(new Column[columnList.size()]);
	}
	
	/**
	 * Always false, so this reader never treats a table as hash-partitioned, overriding the
	 * inherited check.
	 */
	@Override
	protected boolean isHashPartitionTable(Session session,Table table){
		return false;
	}

    /**
     * Collects the table's foreign keys from one query that returns one row per key column pair.
     * Rows merge per ForeignKey through its equality, and a TreeMap keeps each key's columns in
     * key sequence order. Returns null when the table has no foreign key.
     */
    @Override
    public ForeignKey[] getForeignKeys(Session session, final Table table) {
        setConnection(session.getConnection());
        ResultSetProcessor<ForeignKey[]> rsProcessor = new ResultSetProcessor<ForeignKey[]>() {
            @Override
            public ForeignKey[] process(ResultSet rs) throws SQLException {

                Map<ForeignKey, Map<Integer, String[]>> fkMap = new HashMap<ForeignKey, Map<Integer, String[]>>();

                while (rs.next()) {
                    ForeignKey foreignKey = new ForeignKey();

                    foreignKey.setFkName(rs.getString(8));
                    foreignKey.setPkSchemaName(rs.getString(1));
                    foreignKey.setPkTableName(rs.getString(2));
                    foreignKey.setFkSchemaName(table.getSchemaName());
                    foreignKey.setFkTableName(table.getName());
                    // Rules are read by label rather than position, so they depend on the
                    // DELETE_RULE and UPDATE_RULE aliases in the query.
                    foreignKey.setDeleteRule(rs.getShort("DELETE_RULE"));
                    foreignKey.setUpdateRule(rs.getShort("UPDATE_RULE"));
                    foreignKey.setForeignKeyId(rs.getLong(9));
                    foreignKey.setIndexId(rs.getLong(11));
                    // Column 12 is the ROOTPAGE of the key's index; any value above -1 counts as
                    // the index being enabled.
                    foreignKey.setEnableIndex(rs.getInt(12) > -1);// 外键是否开启索引
                    String valid = rs.getString(13);
                    if (null != valid) {
                        foreignKey.setValid(!valid.trim().toUpperCase().equals("N"));// 外键是否有效，默认有效，VALID 为 N 时无效
                    }

                    Map<Integer, String[]> columnNames = fkMap.get(foreignKey);
                    if (columnNames == null) {
                        columnNames = new TreeMap<Integer, String[]>();
                        fkMap.put(foreignKey, columnNames);
                    }
                    // A key sequence of 0 takes the first free slot from 1, so with slots 1 and 2
                    // filled the next 0 lands at 3.
                    int KEY_SEQ = rs.getInt(5);
                    if (KEY_SEQ == 0) {
                        KEY_SEQ = 1; // 单字段关联没有主外键字段顺序
                        while (columnNames.get(KEY_SEQ) != null) {
                            KEY_SEQ++;
                        }
                    }
                    // Each slot holds the referenced column at [0] and the referencing column at
                    // [1]. The loop below splits them into the two parallel arrays in the same
                    // order.
                    columnNames.put(KEY_SEQ, new String[] { rs.getString(3), rs.getString(4) });
                }

                for (ForeignKey fk : fkMap.keySet()) {
                    Map<Integer, String[]> columnNames = fkMap.get(fk);
                    if (columnNames.size() == 0) {
                        continue;
                    }
                    List<String> pkColumnNames = new ArrayList<String>(columnNames.size());
                    List<String> fkColumnNames = new ArrayList<String>(columnNames.size());
                    for (String[] names : columnNames.values()) {
                        pkColumnNames.add(names[0]);
                        fkColumnNames.add(names[1]);
                    }
                    fk.setFkColumnNames(fkColumnNames.toArray(new String[fkColumnNames.size()]));
                    fk.setPkColumnNames(pkColumnNames.toArray(new String[pkColumnNames.size()]));
                }

                if (fkMap.size() == 0) {
                    return null;
                }

                return fkMap.keySet().toArray(new ForeignKey[fkMap.size()]);
            }

        };
        StringBuilder sql = new StringBuilder();

        // T_REF holds this table's foreign-key constraints, with each key column and its key
        // number. T_REFED holds the key columns of every index a foreign key points to, with the
        // owning table's schema and name. They are joined on the referenced index and on equal key
        // numbers, and CONS_OBJ supplies the constraint name.
        sql.append(" SELECT T_REFED.SCHNAME AS PKTABLE_SCHEM,T_REFED.NAME  AS PKTABLE_NAME , T_REFED.REFED_COL_NAME AS PKCOLUMN_NAME,");
        sql.append(" T_REF.REF_COL_NAME AS FKCOLUMN_NAME,T_REF.REF_KEYNO AS KEY_SEQ , SF_GET_UPD_RULE(T_REF.FACTION) AS UPDATE_RULE,");
        sql.append(" SF_GET_DEL_RULE(T_REF.FACTION) AS DELETE_RULE, CONS_OBJ.NAME AS FK_NAME ,CONS_OBJ.ID, T_REFED.REFED_ID,T_REF.INDEXID,T_REF.ROOTPAGE ,T_REF.VALID ");
        sql.append("FROM (SELECT T_REF_CONS.ID  AS ID , T_REF_CONS.FINDEXID  AS REFED_ID ,SF_GET_INDEX_KEY_SEQ(T_REF_IND.KEYNUM, T_REF_IND.KEYINFO, T_REF_COL.COLID) AS REF_KEYNO ,");
        sql.append("  T_REF_COL.NAME  AS REF_COL_NAME ,T_REF_CONS.FACTION AS FACTION ,T_REF_CONS.INDEXID AS INDEXID ");
        sql.append(",T_REF_IND.ROOTPAGE   AS ROOTPAGE ,T_REF_TAB.ID   AS TABLEID ,T_REF_CONS.VALID FROM SYSCONS AS T_REF_CONS,");
        sql.append("  (SELECT NAME, ID FROM  SYSOBJECTS WHERE  SUBTYPE$='UTAB' AND NAME = ? AND SCHID   =");
        sql.append(" (SELECT ID FROM SYSOBJECTS WHERE TYPE$='SCH' AND NAME = ? )) AS T_REF_TAB,");
        sql.append(" SYSINDEXES AS T_REF_IND,SYSCOLUMNS AS T_REF_COL  WHERE T_REF_TAB.ID = T_REF_CONS.TABLEID");
        sql.append("   AND T_REF_CONS.TYPE$ ='F' AND T_REF_TAB.ID = T_REF_COL.ID AND T_REF_CONS.INDEXID  = T_REF_IND.ID    ");
        sql.append("  AND SF_COL_IS_IDX_KEY(T_REF_IND.KEYNUM, T_REF_IND.KEYINFO, T_REF_COL.COLID)=1) AS T_REF,");
        sql.append(" ( SELECT T_REFED_CONS.FINDEXID  AS REFED_ID , T_REFED_TAB.SCH_NAME  AS SCHNAME ,T_REFED_TAB.TAB_NAME AS NAME ,");
        sql.append("T_REFED_IND.ID  AS REFED_IND_ID ,SF_GET_INDEX_KEY_SEQ(T_REFED_IND.KEYNUM, T_REFED_IND.KEYINFO, T_REFED_COL.COLID) AS REFED_KEYNO ,");
        sql.append(" T_REFED_COL.NAME   AS REFED_COL_NAME ,T_REFED_CONS.TABLEID AS TABLEID FROM SYSCONS AS T_REFED_CONS,");
        sql.append(" (SELECT ID, PID FROM SYSOBJECTS WHERE SUBTYPE$='INDEX' AND TYPE$='TABOBJ') REFED_CONS_OBJ,");
        sql.append(" ( SELECT TAB.ID  AS ID , TAB.NAME AS TAB_NAME, SCH.NAME AS SCH_NAME");
        sql.append("  FROM SYSOBJECTS TAB,SYSOBJECTS SCH WHERE TAB.SUBTYPE$='UTAB'");
        sql.append(" AND SCH.TYPE$   ='SCH'  AND TAB.SCHID   =SCH.ID) AS T_REFED_TAB,");
        sql.append(" SYSINDEXES AS T_REFED_IND,SYSCOLUMNS AS T_REFED_COL");
        sql.append(" WHERE  T_REFED_CONS.FINDEXID=REFED_CONS_OBJ.ID AND T_REFED_TAB.ID = REFED_CONS_OBJ.PID  AND T_REFED_CONS.TYPE$='F'  AND T_REFED_TAB.ID    = T_REFED_COL.ID");
        sql.append("   AND T_REFED_CONS.FINDEXID  = T_REFED_IND.ID AND SF_COL_IS_IDX_KEY(T_REFED_IND.KEYNUM, T_REFED_IND.KEYINFO, T_REFED_COL.COLID)=1");
        sql.append(" ) AS T_REFED,(SELECT ID,NAME FROM SYSOBJECTS WHERE SUBTYPE$='CONS' AND TYPE$='TABOBJ') CONS_OBJ");
        sql.append(" WHERE T_REF.REFED_ID  = T_REFED.REFED_ID  AND T_REF.REF_KEYNO = T_REFED.REFED_KEYNO AND T_REF.ID=CONS_OBJ.ID AND T_REF.TABLEID =  T_REFED.TABLEID");
        sql.append(" ORDER BY KEY_SEQ ASC");

        // Parameters are the table name, then the schema name, matching the T_REF_TAB subquery.
        return super.select(sql.toString(), new Object[] { table.getName(), table.getSchemaName() }, rsProcessor);
    }

    /**
     * Reads the table's primary-key columns, ordered by key sequence through a TreeMap. Name, ID,
     * index ID and validity come from the last row, since all rows belong to one constraint. For
     * tableDbType 4, the first child table with a primary key supplies the result, and the table's
     * own key is returned only when no child has one. Returns null when there is no key.
     */
    @Override
    public PrimaryKey getPrimaryKey(Session session, final Table table) {

        setConnection(session.getConnection());
        // 从查询结果集中获取数据的处理类
        ResultSetProcessor<PrimaryKey> rsProcessor = new ResultSetProcessor<PrimaryKey>() {

            public PrimaryKey process(ResultSet rs) throws SQLException {
                PrimaryKey primaryKey = new PrimaryKey();

                // 用 TreeMap 对主键列按照顺序进行排序
                Map<Integer, String> columnNames = new TreeMap<>();

                while (rs.next()) {
                    columnNames.put(rs.getInt(2), rs.getString(1));
                    primaryKey.setPrimaryKeyName(rs.getString(3));
                    primaryKey.setId(rs.getLong(4));
                    primaryKey.setIndexId(rs.getLong(5));
                    String valid = rs.getString(6);
                    if (null != valid) {
                        primaryKey.setValid(!valid.trim().toUpperCase().equals("N"));// 主键是否有效，默认有效，VALID 为 N 时无效
                    }
                }

                if (columnNames.size() == 0) {
                    return null;
                }

                primaryKey.setColumnNames(columnNames.values().toArray(new String[columnNames.size()]));
                primaryKey.setTable(table);

                return primaryKey;
            }

        };

        StringBuilder sql = new StringBuilder();
        sql.append("SELECT COLS.NAME AS COLUMN_NAME,SF_GET_INDEX_KEY_SEQ(INDS.KEYNUM, INDS.KEYINFO, COLS.COLID) AS KEY_SEQ, CONS.NAME, CONS.ID,CONS.INDEXID,CONS.VALID");
        sql.append(" FROM SYSINDEXES INDS,(SELECT OBJ.NAME,CON.ID, CON.TYPE$,CON.TABLEID, CON.COLID  ,CON.INDEXID ,CON.VALID FROM SYSCONS AS CON,SYSOBJECTS AS OBJ");
        sql.append(" WHERE OBJ.SUBTYPE$='CONS'AND OBJ.ID=CON.ID) CONS , SYSCOLUMNS COLS,");
        sql.append(" (SELECT NAME,ID FROM SYSOBJECTS WHERE SUBTYPE$='UTAB' AND NAME = ? AND SCHID   =");
        sql.append(" ( SELECT ID FROM SYSOBJECTS WHERE NAME = ? AND TYPE$='SCH' ))TAB");
        sql.append(" WHERE CONS.TYPE$='P' AND CONS.INDEXID =INDS.ID AND TAB.ID =COLS.ID AND CONS.TABLEID =TAB.ID AND SF_COL_IS_IDX_KEY(INDS.KEYNUM, INDS.KEYINFO, COLS.COLID)=1");
        // The SQL orders by column name, but the TreeMap keyed by KEY_SEQ decides the final column
        // order.
        sql.append(" ORDER BY COLUMN_NAME ASC;");
        PrimaryKey primaryKey = super.select(sql.toString(), new Object[] { table.getName(), table.getSchemaName() },
                rsProcessor);

        // 有子表时，取第一个有主键的子表的主键
        if (table.getTableDbType() == 4) {
            Table[] subTables = getSubTables(session, table);
            for (Table subTable : subTables) {
                PrimaryKey subPrimaryKey = this.getPrimaryKey(session, subTable);
                if (subPrimaryKey != null) {
                    return subPrimaryKey;
                }
            }
        }

        return primaryKey;
    }

    /**
     * Lists tables whose parent ID equals the given table's object ID, filling only ID, name and
     * schema. That is enough for the recursive index and key lookups, which take a table's name
     * and schema. Returns an empty array when there are no children.
     */
    private Table[] getSubTables(Session session, Table parentTable) {
        setConnection(session.getConnection());
        // 从查询结果集中获取数据的处理类
        ResultSetProcessor<Table[]> rsProcessor = new ResultSetProcessor<Table[]>() {

            public Table[] process(ResultSet rs) throws SQLException {
                List<Table> tables = new ArrayList<Table>();
                while (rs.next()) {
                    Table table = new Table();
                    table.setObjId(rs.getInt(1));
                    table.setName(rs.getString(2));
                    table.setSchemaName(rs.getString(3));
                    tables.add(table);
                }
                return tables.toArray(new Table[tables.size()]);
            }

        };
        StringBuilder sql = new StringBuilder();
        sql.append("select STAB.ID,STAB.NAME,SSCH.NAME from SYSOBJECTS STAB,SYSOBJECTS MTAB,SYSOBJECTS SSCH");
        sql.append(" where STAB.TYPE$='SCHOBJ' AND STAB.SUBTYPE$  ='UTAB' AND STAB.SCHID=SSCH.ID AND SSCH.TYPE$='SCH' ");
        sql.append("AND STAB.PID=MTAB.ID AND MTAB.TYPE$ = 'SCHOBJ'AND MTAB.SUBTYPE$ = 'UTAB' AND MTAB.ID=?");
        return super.select(sql.toString(), new Object[] { Long.valueOf(parentTable.getObjId()) }, rsProcessor);
    }

    /**
     * Builds one query per requested type and collects every result into one array. A type equal
     * to TABLE_TYPES[0] lists tables; any other type lists views. likeStr filters names in Java
     * through patternCompile and patternMatch, and a null pattern keeps every name.
     */
    @Override
    public Table[] getTables(Session session, String schemaName, String tableTypes[], String likeStr) {
        setConnection(session.getConnection());
        List<Table> tableList = new ArrayList<Table>();
        StringBuilder sql = new StringBuilder();
        Pattern p;
        // One builder serves every pass and is emptied at the start of each one, so text from an
        // earlier type never reaches the next query.
        for (int i = 0, size = tableTypes.length; i < size; i++) {

            SQLTable sqlResult = null;
            String tableType = tableTypes[i];
            // 每种类型单独构造查询语句
            sql.setLength(0);

            // 表
            if (tableType.equalsIgnoreCase(TABLE_TYPES[0])) {
                sql.append("select TAB.NAME,TAB.ID,TAB.INFO3, TAB.SCHID,SCH.NAME from ");
                // 区分普通用户和系统用户
                sql.append("(SELECT T_FOR_PRIV.NAME, T_FOR_PRIV.ID, T_FOR_PRIV.INFO3,T_FOR_PRIV.SCHID FROM SYSOBJECTS T_FOR_PRIV");
                sql.append(getCheckPrivStrFrom(session));
                // Tables are also excluded when INFO3's low six bits are 0x0A or 0x20, when their
                // parent is anything but -1 or 0, or when INFO3 bit 32 is set. Names are excluded
                // when they match the CTI$...$x, ...$AUX or ...$ALOG patterns, where '_' in LIKE
                // matches one character.
                sql.append(
                        " WHERE T_FOR_PRIV.TYPE$ = 'SCHOBJ' AND T_FOR_PRIV.SUBTYPE$ = 'UTAB' AND T_FOR_PRIV.INFO3&0x3F NOT IN (0x0A, 0x20) and (T_FOR_PRIV.PID=-1 or T_FOR_PRIV.PID=0) ");
                sql.append(
                        " and (T_FOR_PRIV.INFO3 & 0x100000000) = 0  and   T_FOR_PRIV.NAME not like 'CTI$%$_' and T_FOR_PRIV. NAME not like '%$AUX' and T_FOR_PRIV. NAME not like '%$ALOG'");
                sql.append(getCheckPrivStrWhere(session, "T_FOR_PRIV.SCHID", "T_FOR_PRIV.ID", "T_FOR_PRIV.ID"));
                sql.append(") TAB,");

                sql.append("(SELECT NAME,ID FROM SYSOBJECTS  WHERE TYPE$ ='SCH'");
                sql.append(" AND NAME =?");
                sql.append(" ) SCH");
                sql.append(" WHERE TAB.SCHID =SCH.ID");

                // Row values are read by position: 0 name, 1 object ID, 2 INFO3, 3 schema ID, 4
                // schema name.
                sqlResult = super.select(sql.toString(), new Object[] { schemaName });
                if (sqlResult.getRowCount() > 0) {

                    p = patternCompile(likeStr);

                    for (int row = 0; row < sqlResult.getRowCount(); row++) {

                        String tableName = sqlResult.getRow(row).getValue(0).toString();
                        Table table = new Table();
                        table.setSchemaId(Integer.parseInt(sqlResult.getRow(row).getValue(3).toString()));
                        table.setCatalogName("");
                        table.setSchemaName(sqlResult.getRow(row).getValue(4).toString());
                        table.setName(tableName);

                        // The name filter runs before any further lookups, so a filtered-out table
                        // costs no distribution queries.
                        if (p != null) {

                            if (!this.patternMatch(p, tableName)) {
                                continue;
                            }
                        }

                        table.setType(1);
                        int dbType = 0;
                        long info3Byte0 = 0L;
                        long info3 = Long.parseLong(sqlResult.getRow(row).getValue(2).toString());
                        table.setObjId(Integer.parseInt(sqlResult.getRow(row).getValue(1).toString()));
                        info3Byte0 = info3 & 0xFF;// 低字节
                        if (((info3 & 0x00100000) == 0x00100000) || ((info3 & 0x00200000) == 0x00200000)) {// 物化视图
                            table.setMvTable(true);
                        } else {
                            table.setMvTable(false);
                        }
                        // Bit 6 marks a temporary table. The commit option tests all of INFO3
                        // above bit 15: exactly 1 gives 3 and exactly 0 gives 2. INFO3 0x10040
                        // shifts to 1 and gets option 3; any other higher bits leave the option
                        // unset.
                        long temp_type = (info3 & 0x00000040) >> 6; // 是否为TEMPORARY
                        if (temp_type != 0) {
                            table.setTempType((int) temp_type);
                            if ((info3 >> 16) == 1) {
                                table.setCommitOption(3); // ON COMMIT PRESERVE ROWS
                            }
                            if ((info3 >> 16) == 0) {
                                table.setCommitOption(2); // AS DEFAULT ON COMMIT DELETE ROWS
                            }
                        }
                        // OBJ_INFO3第49位分区标识
                        table.setIntervalFlag(((info3 >> 49) & 0x0000000000000001L) == 1);

                        // The low six bits give the table type. Types 17, 18 and 20 to 23 are
                        // folded into 3, and only the types listed below read row movement from
                        // bit 22.
                        dbType = (int) (info3Byte0 & 0x3F);
                        if ((dbType == 20) || (dbType == 21) || (dbType == 22) || (dbType == 23) || (dbType == 17)
                                || (dbType == 18)) {
                            dbType = 3; // 归结为水平分区表
                        }

                        if ((dbType == 6) || (dbType == 8) || (dbType == 11) || (dbType == 26) || (dbType == 28)
                                || (dbType == 24)) {
                            table.setEnableRowMovement(((info3 >> 22) & 0x00000001) != 0);
                        }

                        table.setTableDbType(dbType);
                        // Bit 34 of INFO3 carries the advance-log flag.
                        boolean advance_log = ((info3 >> 34) & 0x1) == 1;
                        table.setAdvanceLog(advance_log);

                        // 分布类型
                        int distributeType = -1;
                        // The distribution type comes from INFO3 bits 37 to 39, reached by
                        // shifting right by 8 and masking the top three bits of a 32-bit window.
                        // Bits 101 give 2, 001 give 3, 100 give 5, 010 give 1 and 011 give 4;
                        // anything else leaves -1. For example, 101 produces 0xA0000000 and type
                        // 2.
                        long info3Byte4 = info3 >> 8;
                        if ((info3Byte4 & 0xE0000000L) == 0xA0000000L) {
                            distributeType = 2;
                        } else if ((info3Byte4 & 0xE0000000L) == 0x20000000L) {
                            distributeType = 3;
                        } else if ((info3Byte4 & 0xE0000000L) == 0x80000000L) {
                            distributeType = 5;
                        } else if ((info3Byte4 & 0xE0000000L) == 0x40000000L) {
                            distributeType = 1;
                        } else if ((info3Byte4 & 0xE0000000L) == 0x60000000L) {
                            distributeType = 4;
                        }
                        table.setDistributeType(distributeType);
                        // 若是分布表，输出分布列信息
                        if (distributeType == 3 || distributeType == 5 || distributeType == 4) {
                            // Types 3, 4 and 5 load distribution columns. Types 4 and 5 also load
                            // per-distribution expressions and sites through getDistributes, which
                            // runs two or three queries per table.
                            table.setDisColumns(
                                    this.getDistributeColumns(session, table.getSchemaName(), table.getName()));
                            if (distributeType == 4 || distributeType == 5) {
                                table.setDistributes(
                                        this.getDistributes(session, table.getSchemaName(), table.getName(), distributeType));
                            }
                        }

                        // 添加 MV 标记表 过滤
                        if (!table.isMvTable()) {
                            // 过滤特定类型的表
                            if (!(   table.getTableDbType() == 5
                                    || table.getTableDbType() == 7
                                    || table.getTableDbType() == 9
                                    || table.getTableDbType() == 12)) {
                                // Only tables that are neither materialized-view tables nor of
                                // type 5, 7, 9 or 12 are kept. The attribute and distribution
                                // lookups above have already run for the dropped ones.
                                tableList.add(table);
                            }
                        }
                    }
                }
            }
            // 视图
            else {
                // Views read INFO1 instead of INFO3 and are ordered by object ID. Any bit in
                // 0x1FFFE0 marks a materialized view, which is left out here; getMViews selects
                // views with the same mask.
                sql.append("select TAB.NAME,TAB.ID,TAB.INFO1,TAB.SCHID ,SCH.NAME  from ");
                // 区分普通用户和系统用户
                sql.append(
                        "(SELECT T_FOR_PRIV.NAME, T_FOR_PRIV.ID, T_FOR_PRIV.INFO1,T_FOR_PRIV.SCHID FROM SYSOBJECTS T_FOR_PRIV ");
                sql.append(getCheckPrivStrFrom(session));
                sql.append(" WHERE T_FOR_PRIV.TYPE$ = 'SCHOBJ' AND T_FOR_PRIV.SUBTYPE$ = 'VIEW'");
                sql.append(getCheckPrivStrWhere(session, "T_FOR_PRIV.SCHID", "T_FOR_PRIV.ID", "T_FOR_PRIV.ID"));
                sql.append(") TAB,");

                sql.append("(SELECT NAME,ID FROM SYSOBJECTS  WHERE TYPE$ ='SCH'");
                sql.append(" AND NAME =?");
                sql.append(")SCH");
                sql.append(" WHERE TAB.SCHID =SCH.ID order by TAB.ID ");

                sqlResult = super.select(sql.toString(), new Object[] { schemaName });

                if (sqlResult.getRowCount() > 0) {

                    p = patternCompile(likeStr);

                    for (int row = 0; row < sqlResult.getRowCount(); row++) {
                        Table table = new Table();
                        table.setCatalogName("");
                        table.setSchemaId(Integer.parseInt(sqlResult.getRow(row).getValue(3).toString()));
                        table.setSchemaName(sqlResult.getRow(row).getValue(4).toString());
                        table.setName(sqlResult.getRow(row).getValue(0).toString());

                        if (p != null) {

                            if (!this.patternMatch(p, table.getName())) {
                                continue;
                            }
                        }

                        table.setType(2);
                        long info1 = Long.parseLong(sqlResult.getRow(row).getValue(2).toString());
                        table.setObjId(Integer.parseInt(sqlResult.getRow(row).getValue(1).toString()));
                        if ((info1 & 0x1FFFE0) != 0) {
                            table.setMvTable(true);
                        } else {
                            table.setMvTable(false);
                        }

                        // 过滤物化视图标识
                        if (!table.isMvTable()) {
                            tableList.add(table);
                        }
                    }
                }
            }
        }
        return tableList.toArray(new Table[tableList.size()]);

    }

    /**
     * Calls table_distributed_col for the schema and table and strips one leading '(' and one
     * trailing ')', so '(C1,C2)' becomes 'C1,C2'. Any failure, including an empty result, yields
     * an empty string instead of an exception.
     */
    private String getDistributeColumns(Session session, String schemaName, String tableName) {

        setConnection(session.getConnection());
        StringBuilder define = new StringBuilder();
        define.append("select table_distributed_col(?,?)");
        String distributeColumn = "";
        try {
            SQLTable sqlTable = super.select(define.toString(), new Object[] { schemaName, tableName });
            distributeColumn = String.valueOf(sqlTable.getRow(0).getValue(0)).trim();
            if (distributeColumn.startsWith("(")) {
                distributeColumn = distributeColumn.substring(1);
            }
            if (distributeColumn.endsWith(")")) {
                distributeColumn = distributeColumn.substring(0, distributeColumn.length() - 1);
            }
        } catch (Exception e) {
            // 无法获取分布信息
        }
        return distributeColumn;
    }

	/**
	 * 获取表的分布信息
	 * 
	 * @param session
	 * @param schemaName
	 * @param tableName
	 * @param type
	 * @return
	 */
	private List<Distribute> getDistributes(Session session, String schemaName, String tableName, int type) {
		// Type 4 calls TABLE_RANGE_OR_LIST_DIS_INFO three times, with flags 0, 1 and 2 for
		// options, expressions and sites. Type 5 calls it twice, with 0 and 1 for expressions and
		// sites. Options and sites split on commas and expressions on semicolons, and the i-th
		// entries form one Distribute. The lists must therefore line up, and the first list
		// decides the count. Other types return an empty list.
		setConnection(session.getConnection());

		List<Distribute> distributes = new ArrayList<Distribute>();
		StringBuilder define = new StringBuilder();
		define.append("select TABLE_RANGE_OR_LIST_DIS_INFO(?,?,?)");
		if (type == 4) {
			SQLTable sqlTable = super.select(define.toString(), new Object[] { schemaName, tableName, 0 });
			String distributeRopts = String.valueOf(sqlTable.getRow(0).getValue(0)).trim();
			sqlTable = super.select(define.toString(), new Object[] { schemaName, tableName, 1 });
			String distributeExps = String.valueOf(sqlTable.getRow(0).getValue(0)).trim();
			sqlTable = super.select(define.toString(), new Object[] { schemaName, tableName, 2 });
			String distributeSites = String.valueOf(sqlTable.getRow(0).getValue(0)).trim();
			String[] distributeRoptArr = distributeRopts.split(",");
			String[] distributeExpArr = distributeExps.split(";");
			String[] distributeSiteArr = distributeSites.split(",");
			for (int i = 0; i < distributeRoptArr.length; i++) {
				Distribute distribute = new Distribute();
				// An option of 'N' in any case gives type 0; any other text gives 1.
				if (distributeRoptArr[i].trim().toUpperCase().equals("N")) {
					distribute.setRoptType(0);
				} else {
					distribute.setRoptType(1);
				}
				// Each expression and site loses one outer pair of parentheses, so '(10)' becomes
				// '10'.
				String distributeExp = distributeExpArr[i].trim();
				if (distributeExp.startsWith("(")) {
					distributeExp = distributeExp.substring(1);
				}
				if (distributeExp.endsWith(")")) {
					distributeExp = distributeExp.substring(0, distributeExp.length() - 1);
				}
				distribute.setExp(distributeExp);
				String distributeSite = distributeSiteArr[i].trim();
				if (distributeSite.startsWith("(")) {
					distributeSite = distributeSite.substring(1);
				}
				if (distributeSite.endsWith(")")) {
					distributeSite = distributeSite.substring(0, distributeSite.length() - 1);
				}
				distribute.setSite(distributeSite);
				distributes.add(distribute);
			}
		}
		if (type == 5) {
			SQLTable sqlTable = super.select(define.toString(), new Object[] { schemaName, tableName, 0 });
			String distributeExps = String.valueOf(sqlTable.getRow(0).getValue(0)).trim();
			sqlTable = super.select(define.toString(), new Object[] { schemaName, tableName, 1 });
			String distributeSites = String.valueOf(sqlTable.getRow(0).getValue(0)).trim();
			String[] distributeExpArr = distributeExps.split(";");
			String[] distributeSiteArr = distributeSites.split(",");
			for (int i = 0; i < distributeExpArr.length; i++) {
				Distribute distribute = new Distribute();
				String distributeExp = distributeExpArr[i].trim();
				if (distributeExp.startsWith("(")) {
					distributeExp = distributeExp.substring(1);
				}
				if (distributeExp.endsWith(")")) {
					distributeExp = distributeExp.substring(0, distributeExp.length() - 1);
				}
				distribute.setExp(distributeExp);
				String distributeSite = distributeSiteArr[i].trim();
				if (distributeSite.startsWith("(")) {
					distributeSite = distributeSite.substring(1);
				}
				if (distributeSite.endsWith(")")) {
					distributeSite = distributeSite.substring(0, distributeSite.length() - 1);
				}
				distribute.setSite(distributeSite);
				distributes.add(distribute);
			}
			return distributes;
		}
		return distributes;
	}

	/**
	 * Does nothing here, because getIndices already reads function-based expressions from the
	 * EXPRESS column. The per-name lookup stays available as the separate protected dm7FillFbi.
	 */
	@Override
	protected void fillFbi(Session session, Index[] indices, Table table) {
		return;
	}

	/**
	 * 填充函数索引信息
	 * 
	 * @param session
	 * @param indices
	 * @param table
	 */
	protected void dm7FillFbi(Session session, final Index[] indices, Table table) {
		// Reads every index of the table with its FBI_DEF text, ID, TYPE$ and XTYPE, and copies
		// the values onto the array entry with the same exact name. The query does not test the
		// function-based bit, so each matched index is marked function-based and receives whatever
		// FBI_DEF returns. Unmatched rows are ignored, and a null or empty array returns before
		// any query runs.
		if (indices == null || indices.length <= 0) {
			return;
		}

		setConnection(session.getConnection());
		ResultSetProcessor<Object> rsp = new ResultSetProcessor<Object>() {

			@Override
			public Object process(ResultSet rs) throws SQLException {

				while (rs.next()) {
					String indexName = rs.getString(1);
					String expression = rs.getString(2);

					for (Index index : indices) {
						if (index.getIndexName().equals(indexName)) {
							index.setFbi(true);
							index.setExpression(expression);
							index.setId(rs.getLong(3));
							index.setBitmap(rs.getString(4).equalsIgnoreCase("BM"));
							index.setGlobal((rs.getInt(5) & 8) != 0);
							break;
						}
					}
				}

				return null;
			}
		};

		String sql = "select A.NAME, FBI_DEF(A.ID),A.ID ,D.TYPE$,D.XTYPE "
				+ "from SYSOBJECTS A,SYSOBJECTS B,SYSOBJECTS C ,SYSINDEXES D " + "where A.SUBTYPE$='INDEX' "
				+ "and A.PID=B.ID and B.SUBTYPE$='UTAB' " + "and B.NAME=? "
				+ "and B.SCHID=C.ID and C.TYPE$='SCH' and C.NAME=? and D.ID=A.ID";

		super.select(sql, new Object[] { table.getName(), table.getSchemaName() }, rsp);
	}

	/**
	 * Collects the table or view comment, which has a null column name, followed by the column
	 * comments. TABLE_TYPE is TABLE for type 1 and VIEW for anything else. A failure in either
	 * query is ignored, and the method returns null rather than an empty array when nothing was
	 * found.
	 */
	@Override
	public Comment[] getTableComments(Session session, final Table tv) {
		setConnection(session.getConnection());
		ResultSetProcessor<List<Comment>> rsp = new ResultSetProcessor<List<Comment>>() {

			@Override
			public List<Comment> process(ResultSet rs) throws SQLException {
				List<Comment> comments = new ArrayList<Comment>();
				while (rs.next()) {
					Comment comment = new Comment();
					comment.setSchemaName(tv.getSchemaName());
					comment.setTableName(tv.getName());
					comment.setColumnName(rs.getString(1));
					comment.setContent(rs.getString(2));
					comments.add(comment);
				}
				return comments;
			}
		};

		List<Comment> comments = new ArrayList<Comment>();

		String sql = "select null as COLNAME, COMMENT$ from SYSTABLECOMMENTS "
				+ "where SCHNAME=? and TVNAME=? and TABLE_TYPE=?";
		try {
			comments.addAll(select(sql,
					new Object[] { tv.getSchemaName(), tv.getName(), tv.getType() == 1 ? "TABLE" : "VIEW" }, rsp));
		} catch (Exception e1) {
		}
		sql = "select COLNAME, COMMENT$ from SYSCOLUMNCOMMENTS where SCHNAME=? and TVNAME=? and TABLE_TYPE=?";
		try {
			comments.addAll(super.select(sql,
					new Object[] { tv.getSchemaName(), tv.getName(), tv.getType() == 1 ? "TABLE" : "VIEW" }, rsp));
		} catch (Exception e1) {
		}

		return comments.size() > 0 ? comments.toArray(new Comment[comments.size()]) : null;
	}

	/**
	 * 获取表的分区定义
	 * 
	 * @param session
	 * @param table
	 * @return
	 * @throws DataAccessException
	 */
	private String getTablePartDef(Session session, Table table) throws DataAccessException {
		// Exceptions are not caught, including a missing first row, so fillTableInfo can fall back
		// to parsing TABLEDEF when TABPARTDEF fails.
		setConnection(session.getConnection());
		String schemaName = table.getSchemaName();
		String tableName = table.getName();
		StringBuilder define = new StringBuilder();
		define.append("select TABPARTDEF(?,?)");
		StringBuilder tableDefine = new StringBuilder();
		SQLTable sqlTable = super.select(define.toString(), new Object[] { schemaName, tableName });
		tableDefine.append(String.valueOf(sqlTable.getRow(0).getValue(0)).trim());
		return tableDefine.toString();
	}

	/**
	 * Returns the trimmed TABLEDEF text for the table. Any failure returns an empty string, so
	 * fillTableInfo's partition fallbacks receive empty text rather than an exception.
	 */
	@Override
	public String getTableDef(Session session, Table table) throws DataAccessException {
		setConnection(session.getConnection());
		String schemaName = table.getSchemaName();
		String tableName = table.getName();
		StringBuilder define = new StringBuilder();
		define.append("select TABLEDEF(?,?)");
		StringBuilder tableDefine = new StringBuilder();
		try {
			SQLTable sqlTable = super.select(define.toString(), new Object[] { schemaName, tableName });
			tableDefine.append(String.valueOf(sqlTable.getRow(0).getValue(0)).trim());
			return tableDefine.toString();
		} catch (Exception e) {
			return tableDefine.toString();
		}
	}

	/**
	 * Returns the SEQNO 0 text of the named view from SYSTEXTS, or an empty string when there is
	 * no such row.
	 */
	@Override
	public String getViewDefinition(Session session, Table view) throws DataAccessException {
		setConnection(session.getConnection());

		ResultSetProcessor<String> rsp = new ResultSetProcessor<String>() {

			@Override
			public String process(ResultSet rs) throws SQLException {
				if (rs.next()) {
					return rs.getString(1);
				}
				return "";
			}
		};

		String viewSQL = "";
		viewSQL = "select TXT from SYSTEXTS A, SYSOBJECTS B, SYSOBJECTS C "
				+ "where A.ID=B.ID and A.SEQNO=0 and B.SUBTYPE$='VIEW' and B.NAME=? and B.SCHID=C.ID and C.TYPE$='SCH' and C.NAME=?";

		return super.select(viewSQL, new Object[] { view.getName(), view.getSchemaName() }, rsp);
	}

	/**
	 * Lists the schema's sequences that pass the privilege filter and the likeStr pattern. Start
	 * and increment come from INFO3 and INFO4, and max, min and cache count from server functions.
	 * INFO1 bits 0, 8 and 16 give cycle, order and cache. Each kept sequence runs one more query
	 * for its current value.
	 */
	@Override
	public Sequence[] getSequences(Session session, final String schemaName, final String likeStr) {
		setConnection(session.getConnection());
		ResultSetProcessor<List<Sequence>> rsp = new ResultSetProcessor<List<Sequence>>() {

			@Override
			public List<Sequence> process(ResultSet rs) throws SQLException {
				List<Sequence> sequenceList = new ArrayList<Sequence>();
				Pattern p = patternCompile(likeStr);
				while (rs.next()) {
					Sequence sequence = new Sequence();
					sequence.setSchemaName(schemaName);
					sequence.setName(rs.getString(1));
					// Name filtering happens in Java after fetching, so the SQL returns every
					// sequence of the schema.
					if (p != null && !patternMatch(p, sequence.getName())) {
						continue;
					}

					sequence.setStart(rs.getString(2));
					sequence.setIncrement(rs.getString(3));
					sequence.setMaxValue(rs.getString(4));
					sequence.setMinValue(rs.getString(5));
					sequence.setCycle((rs.getInt(6) & 1) == 1);
					sequence.setOrder((rs.getInt(6) & 0x100) == 0x100);
					sequence.setCache((rs.getInt(6) & 0x10000) == 0x10000);
					sequence.setCacheExp(rs.getString(7));
					sequence.setCurValue(getCurrentSequenceValue(session, sequence));
					sequenceList.add(sequence);
				}
				return sequenceList;
			}
		};

		StringBuilder sql = new StringBuilder(128);
		sql.append(
				"select A.NAME, A.INFO3, A.INFO4, SF_SEQUENCE_GET_MAX(B.NAME, A.NAME), SF_SEQUENCE_GET_MIN(B.NAME, A.NAME), A.INFO1,")
				.append("SF_SEQUENCE_GET_CACHE_NUM(B.NAME, A.NAME) from ");
		sql.append(
				"(SELECT T_FOR_PRIV.NAME,T_FOR_PRIV.INFO3,T_FOR_PRIV.INFO4,T_FOR_PRIV.INFO1,T_FOR_PRIV.SCHID FROM SYSOBJECTS T_FOR_PRIV ");
		sql.append(getCheckPrivStrFrom(session));
		sql.append(" WHERE T_FOR_PRIV.SUBTYPE$='SEQ'");
		sql.append(getCheckPrivStrWhere(session, "T_FOR_PRIV.SCHID",
				"T_FOR_PRIV.ID", "T_FOR_PRIV.ID"));
		sql.append(
				") A, (SELECT ID,NAME FROM SYSOBJECTS WHERE TYPE$='SCH' AND NAME=?) B where   A.SCHID=B.ID ");
		List<Sequence> sequenceList = super.select(sql.toString(), new Object[] { schemaName }, rsp);
		return sequenceList.toArray(new Sequence[sequenceList.size()]);
	}

	/**
	 * Fills the passed sequence in place, matched by name and schema, from the same columns as
	 * getSequences minus the name. When no row matches, the sequence comes back unchanged.
	 */
	@Override
	public Sequence getSequenceParams(Session session, final Sequence sequence) throws DataAccessException {
		setConnection(session.getConnection());
		ResultSetProcessor<String> rsp = new ResultSetProcessor<String>() {

			@Override
			public String process(ResultSet rs) throws SQLException {
				if (rs != null && rs.next()) {
					sequence.setStart(rs.getString(1));
					sequence.setIncrement(rs.getString(2));
					sequence.setMaxValue(rs.getString(3));
					sequence.setMinValue(rs.getString(4));
					sequence.setCycle((rs.getInt(5) & 1) == 1);
					sequence.setOrder((rs.getInt(5) & 0x100) == 0x100);
					sequence.setCache((rs.getInt(5) & 0x10000) == 0x10000);
					sequence.setCacheExp(rs.getString(6));
					sequence.setCurValue(getCurrentSequenceValue(session, sequence));
				}
				return null;
			}
		};

		StringBuilder sql = new StringBuilder(128);
		sql.append(
				"select A.INFO3, A.INFO4, SF_SEQUENCE_GET_MAX(B.NAME, A.NAME), SF_SEQUENCE_GET_MIN(B.NAME, A.NAME), A.INFO1,")
				.append("SF_SEQUENCE_GET_CACHE_NUM(B.NAME, A.NAME) from ");
		sql.append(
				"(SELECT T_FOR_PRIV.NAME,T_FOR_PRIV.INFO3,T_FOR_PRIV.INFO4,T_FOR_PRIV.INFO1,T_FOR_PRIV.SCHID FROM SYSOBJECTS T_FOR_PRIV ");
		sql.append(getCheckPrivStrFrom(session));
		sql.append(" WHERE T_FOR_PRIV.SUBTYPE$='SEQ' AND T_FOR_PRIV.NAME=?");
		sql.append(getCheckPrivStrWhere(session, "T_FOR_PRIV.SCHID",
				"T_FOR_PRIV.ID", "T_FOR_PRIV.ID"));
		sql.append(
				") A, (SELECT ID,NAME FROM SYSOBJECTS WHERE TYPE$='SCH' AND NAME=?) B where A.SCHID=B.ID ");
		super.select(sql.toString(), new Object[] { sequence.getName(), sequence.getSchemaName() }, rsp);
		return sequence;
	}

	/**
	 * Asks SF_SEQ_CURRVAL with both names escaped for single quotes. If that query throws for any
	 * reason, it selects currval on the dialect's full object name instead. The first row's value
	 * is returned as text, so a first row is required.
	 */
	@Override
	public String getCurrentSequenceValue(Session session, Sequence sequence) {
		Dialect dialect = ((DTSSession) session).getDialect();
		StringBuilder sql = new StringBuilder();
		sql.append("select SF_SEQ_CURRVAL('").append(SQLUtil.processSingleQuoteOfName(sequence.getSchemaName()))
				.append("','").append(SQLUtil.processSingleQuoteOfName(sequence.getName())).append("')");

		SQLTable result = null;
		try {
			result = super.select(sql.toString());
		} catch (Exception e) {
			sql = new StringBuilder();
			sql.append("select ").append(dialect.getFullObjectName(null, sequence.getSchemaName(), sequence.getName()));
			sql.append(".currval");
			result = super.select(sql.toString());
		}
		return result.getRow(0).getValue(0).toString();
	}

	/**
	 * Lists the schema's procedures and functions, excluding objects with INFO1 bit 2 set. INFO1
	 * bit 0 selects the type, 6 when clear and 5 when set, and bit 1 the encryption flag; the
	 * SYSTEXTS text becomes the definition. For external routines, the location and function name
	 * are decoded from the INFO6 and INFO8 bytes, with the charset chosen by SF_GET_UNICODE_FLAG
	 * as an index into Globals.CHARSET_NAME_ARR_JAVA.
	 */
	@Override
	public Procedure[] getPFs(Session session, final String schema, final String likeStr) {
		setConnection(session.getConnection());
		ResultSetProcessor<Procedure[]> rsp = new ResultSetProcessor<Procedure[]>() {

			@Override
			public Procedure[] process(ResultSet rs) throws SQLException {
				List<Procedure> procedureList = new ArrayList<Procedure>();
				Pattern p = patternCompile(likeStr);
				while (rs.next()) {
					Procedure procedure = new Procedure();
					procedure.setSchemaName(schema);
					procedure.setName(rs.getString(2));
					if (p != null && !patternMatch(p, procedure.getName())) {
						continue;
					}

					procedure.setObjId(rs.getInt(1));
					int info1 = rs.getInt(3);
					int info2 = rs.getInt(4);
					boolean encrypted = (info1 >> 1 & 1) != 0;
					procedure.setEncrypt(encrypted);
					procedure.setType((info1 & 1) == 0 ? 6 : 5);
					procedure.setDefinition(rs.getString(8));
					procedure.setExternal(((info1 << 1 == 0)
							&& ((((info1 & 0x80) == 1) || info2 == Integer.valueOf('C') || info2 == Integer.valueOf('J')))));
					if (procedure.isExternal()) {
						byte[] info6 = rs.getBytes(5);
						byte[] info8 = rs.getBytes(6);
						int charset = rs.getInt(7);
						// A decoding failure is only logged. Location and function name stay
						// unset, and the routine is still added.
						try {
							if (info6 != null) {
								String location = ByteUtil.getString(info6, 0, info6.length,
										Globals.CHARSET_NAME_ARR_JAVA[charset]);
								procedure.setLocation(location);
							} else {
								procedure.setLocation("");
							}
							if (info8 != null) {
								String funName = ByteUtil.getString(info8, 0, info8.length,
										Globals.CHARSET_NAME_ARR_JAVA[charset]);
								procedure.setFunName(funName);
							} else {
								procedure.setFunName("");
							}
						} catch (Exception e) {
							log.error("Cast external function reference dir and reference function name error!");
						}

						if ((info1 & 0x80) == 1) {
							procedure.setExternalType(3);
						} else if (info2 == Integer.valueOf('C')) {
							procedure.setExternalType(4);
						} else if (info2 == Integer.valueOf('J')) {
							procedure.setExternalType(2);
						}
					}

					procedureList.add(procedure);
				}
				return procedureList.toArray(new Procedure[procedureList.size()]);
			}
		};

		StringBuilder sql = new StringBuilder();
		sql.append(
				"select A.ID, A.NAME, A.INFO1, A.INFO2, A.INFO6, A.INFO8,SF_GET_UNICODE_FLAG(), C.TXT from ");
		sql.append(
				"(SELECT T_FOR_PRIV.NAME, T_FOR_PRIV.INFO1, T_FOR_PRIV.INFO2, T_FOR_PRIV.ID, T_FOR_PRIV.INFO6, T_FOR_PRIV.INFO8, T_FOR_PRIV.SCHID FROM SYSOBJECTS T_FOR_PRIV");
		sql.append(getCheckPrivStrFrom(session));
		sql.append(" WHERE T_FOR_PRIV.SUBTYPE$='PROC' AND (T_FOR_PRIV.INFO1/4)&0x01=0 ");
		sql.append(getCheckPrivStrWhere(session, "T_FOR_PRIV.SCHID",
				"T_FOR_PRIV.ID", "T_FOR_PRIV.ID"));
		sql.append(
				")A, SYSOBJECTS B, SYSTEXTS C where A.SCHID=B.ID and B.TYPE$='SCH' and B.NAME=? and C.ID=A.ID");
		return super.select(sql.toString(), new Object[] { schema }, rsp);
	}

	/**
	 * Lists the schema's packages, with INFO1 bit 0 as header encryption and bit 1 as body
	 * encryption, then runs getPackageText once per package to fill the header and body
	 * definitions.
	 */
	@Override
	public DMPackage[] getPackages(Session session, final String schema, final String likeStr) {
		setConnection(session.getConnection());
		ResultSetProcessor<DMPackage[]> rsp = new ResultSetProcessor<DMPackage[]>() {

			@Override
			public DMPackage[] process(ResultSet rs) throws SQLException {
				List<DMPackage> packageList = new ArrayList<DMPackage>();
				Pattern p = patternCompile(likeStr);
				while (rs.next()) {
					DMPackage dmPackage = new DMPackage();
					dmPackage.setSchemaName(schema);
					dmPackage.setPackageId(rs.getInt(1));
					dmPackage.setName(rs.getString(2));
					if (p != null && !patternMatch(p, dmPackage.getName())) {
						continue;
					}

					int info1 = rs.getInt(3);
					dmPackage.setEncrypt((info1 & 0x01) != 0);
					dmPackage.setEncryptBody((info1 & 0x02) != 0);
					packageList.add(dmPackage);
				}
				return packageList.toArray(new DMPackage[packageList.size()]);
			}
		};

		StringBuilder sql = new StringBuilder();
		sql.append("select A.ID,A.NAME ,A.INFO1 from ");
		sql.append(
				"(select T_FOR_PRIV.ID,T_FOR_PRIV.NAME,T_FOR_PRIV.INFO1,T_FOR_PRIV.SCHID from SYSOBJECTS T_FOR_PRIV");
		sql.append(getCheckPrivStrFrom(session));
		sql.append(" where T_FOR_PRIV.SUBTYPE$='PKG'");
		sql.append(getCheckPrivStrWhere(session, "T_FOR_PRIV.SCHID",
				"T_FOR_PRIV.ID", "T_FOR_PRIV.ID"));
		sql.append(")A,SYSOBJECTS B where A.SCHID=B.ID and B.NAME=? and B.TYPE$='SCH'");

		DMPackage[] packages = super.select(sql.toString(), new Object[] { schema }, rsp);
		for (DMPackage dMPackage : packages) {
			String[] texts = getPackageText(dMPackage);
			dMPackage.setDefinition(texts[0]);
			dMPackage.setPackageBodyDefinition(texts[1]);
		}
		return packages;
	}

	/**
	 * 获取包的定义
	 * 
	 * @param pkg
	 *            包信息
	 * @return [0]包头的SQL语句，[1]包体的SQL语句
	 */
	private String[] getPackageText(DMPackage pkg) {
		// SEQNO indexes the result array directly: 0 for the header and 1 for the body. A package
		// without a body keeps an empty string there, and SEQNO values outside 0 and 1 do not fit
		// the array.
		ResultSetProcessor<String[]> rsp = new ResultSetProcessor<String[]>() {

			@Override
			public String[] process(ResultSet rs) throws SQLException {
				int seqno = 0;
				String[] defs = { "", "" };
				while (rs.next()) {
					seqno = rs.getInt(1);
					defs[seqno] = rs.getString(2);
				}
				return defs;
			}
		};
		String sql = "select SEQNO, TXT from SYSTEXTS where ID = ?";
		return select(sql, new Object[] { pkg.getPackageId() }, rsp);
	}
	
	/**
	 * Reads the routine's parameters from SYSCOLUMNS by its object ID, ordered by COLID. INFO1
	 * values 0, 1 and 2 become parameter types 1, 2 and 3, and any other value becomes 4.
	 */
	@Override
	public Parameter[] getParameters(Session session, Procedure procedure) {
		setConnection(session.getConnection());

		ResultSetProcessor<Parameter[]> rsProcessor = new ResultSetProcessor<Parameter[]>() {
			@Override
			public Parameter[] process(ResultSet rs) throws SQLException {
				List<Parameter> parameterList = new ArrayList<Parameter>();
				while (rs.next()) {
					Parameter parameter = new Parameter();
					parameter.setParaName(rs.getString(1));
					int type = rs.getInt(2);
					if (type == 0) {
						parameter.setParaType(1);
					} else if (type == 1) {
						parameter.setParaType(2);
					} else if (type == 2) {
						parameter.setParaType(3);
					} else{
						parameter.setParaType(4);
					}
					parameter.setDataType(rs.getString(3));
					parameter.setPrecision(rs.getInt(4));
					parameter.setScale(rs.getInt(5));
					parameter.setDefaultValue(rs.getString(6));
					parameterList.add(parameter);
				}
				return parameterList.toArray(new Parameter[parameterList.size()]);
			}
		};

		String sql = "select NAME,INFO1 as TYPE,TYPE$,LENGTH$,SCALE,DEFVAL,COLID from SYSCOLUMNS where ID=? order by COLID";
		
		return select(sql.toString(), new Object[] { procedure.getObjId() }, rsProcessor);
	}
	
	
	/**
	 * Lists triggers whose parent is the named table, keeping those with INFO1 bit 1 set and bit 5
	 * clear. INFO1 bit 4 gives encryption; bits 2 and 3 both zero give 'B' and anything else 'A';
	 * VALID 'Y' gives enabled. INFO1, INFO3 and INFO6 are stored raw because fillTriggers decodes
	 * the rest from them.
	 */
	@Override
	public Trigger[] getTableTriggers(Session session, Table table) {
		setConnection(session.getConnection());
		ResultSetProcessor<Trigger[]> rsProcessor = new ResultSetProcessor<Trigger[]>() {
			@Override
			public Trigger[] process(ResultSet rs) throws SQLException {
				List<Trigger> triggers = new ArrayList<Trigger>();
				while (rs.next()) {
					Trigger t = new Trigger();
					t.setType(3);
					t.setSchemaName(table.getSchemaName());
					t.setTableName(table.getName());
					t.setName(rs.getString(2));
					t.setId(rs.getInt(1));
					t.setInfo1(rs.getLong(3));
					t.setInfo3(rs.getLong(5));
					t.setInfo6(rs.getBytes(6));
					
					// decode flags from info1
					t.setEncrypt((t.getInfo1() >> 4  & 0x01L) != 0);
					t.setEType((t.getInfo1() >> 2 & 0x03L) == 0 ? 'B' : 'A');
					t.setEnabled(StringUtil.equalsIgnoreCase(rs.getString(4), "Y"));
					triggers.add(t);
				}
				return triggers.toArray(new Trigger[triggers.size()]);
			}
		};
		StringBuilder sql = new StringBuilder();
		sql.append(" select TRIG.ID , TRIG.NAME TRIG_NAME ,TRIG.INFO1 ,TRIG.VALID TRIG_VALID , TRIG.INFO3, TRIG.INFO6");
		sql.append(" from(SELECT T_FOR_PRIV.ID , T_FOR_PRIV.NAME ,T_FOR_PRIV.INFO1 ,T_FOR_PRIV.INFO3, T_FOR_PRIV.INFO6,T_FOR_PRIV.VALID, T_FOR_PRIV.SCHID ,T_FOR_PRIV.PID  FROM SYSOBJECTS T_FOR_PRIV");
		sql.append(getCheckPrivStrFrom(session));
		
		sql.append(" where T_FOR_PRIV.SUBTYPE$ ='TRIG'and T_FOR_PRIV.INFO1 & 0x00000002 = 2");
		// Here the parent ID, not the trigger ID, goes into the table argument of the privilege
		// check.
		sql.append(getCheckPrivStrWhere(session, "T_FOR_PRIV.SCHID", "T_FOR_PRIV.PID", "T_FOR_PRIV.ID"));
		sql.append(" and T_FOR_PRIV.INFO1 & 0x00000020 = 0 and T_FOR_PRIV.PID=(select ID from SYSOBJECTS where TYPE$ = 'SCHOBJ'and SUBTYPE$ = 'UTAB' and ");
		sql.append(" name=? and SCHID=(select ID from SYSOBJECTS where TYPE$='SCH' and NAME=?)))TRIG");
		return super.select(sql.toString(), new Object[] { table.getName(), table.getSchemaName() }, rsProcessor);
	}
	
	/**
	 * Reads the table's type 'U' SYSCONS rows with index ID, constraint name and validity. Column
	 * names are filled later by filterIndicies, when a matching unique index is distributed.
	 */
	@Override
	public UniqueKey[] getUniqueKeys(Session session, Table table) throws DataAccessException {
		setConnection(session.getConnection());
		
		ResultSetProcessor<UniqueKey[]> rsProcessor = new ResultSetProcessor<UniqueKey[]>() {
			@Override
			public UniqueKey[] process(ResultSet rs) throws SQLException {
				//Long indexId,String constraintName,Boolean isValid
				List<UniqueKey> uniqueKeys = new ArrayList<UniqueKey>();

				while (rs.next()) {
					UniqueKey uniqueKey = new UniqueKey();
					uniqueKey.setSchemaName(table.getSchemaName());
					uniqueKey.setTableName(table.getName());
					uniqueKey.setIndexId(rs.getInt(1));
					uniqueKey.setName(rs.getString(2));
					String valid = rs.getString(3);
					if (valid != null) {
						uniqueKey.setValid(!valid.trim().toUpperCase().equals("N"));
					}
					uniqueKeys.add(uniqueKey);
				}
				return uniqueKeys.toArray(new UniqueKey[uniqueKeys.size()]);
			}
		};

		StringBuilder sql = new StringBuilder(256);
		sql.append("select A.INDEXID, D.NAME,A.VALID from SYSCONS A, SYSOBJECTS D");
		sql.append(" where A.TYPE$='U' and A.ID=D.ID and D.SUBTYPE$='CONS' and A.TABLEID=(select id from SYSOBJECTS ");
		sql.append(" where SUBTYPE$='UTAB' and NAME=? and schid=(select id from  SYSOBJECTS where TYPE$='SCH' and NAME=?))");
		return select(sql.toString(), new Object[] { table.getName(), table.getSchemaName() }, rsProcessor);
	}
	
	/**
	 * Routes one index. A unique index whose ID matches a unique key's index ID is consumed by
	 * that key, which receives the index's column names, and it is not listed separately. Other
	 * unique indexes and all non-unique ones go to their lists. With a unique key on index 70,
	 * index 70 fills that key while index 71 lands in uniqueIndicies.
	 */
	@Override
	protected void filterIndicies(Table table,UniqueKey[] uniqueKeys, Index index, List<Index> uniqueIndicies, List<Index> nonUniqueIndicies) {
			// 判断索引是否为唯一索引
			if (index.isUnique()) {
				boolean find = false;
				// 获取该索引上的所有列名
				if(uniqueKeys!=null) {
					long indexId = index.getId();
					for (UniqueKey uk : uniqueKeys) {
						if(indexId == uk.getIndexId()) {
							uk.setColumnNames(index.getColumnNames());
							find = true;
							break;
						}
					}
				}
				if(!find) {
					uniqueIndicies.add(index);
				}
			} else {
				nonUniqueIndicies.add(index);
			}
	}

	/**
	 * Reads the CHECKINFO text and validity of each check constraint on the table. Validity keeps
	 * the model default when VALID is null and becomes false only for 'N'.
	 */
	@Override
	public CheckConstraint[] getCheckInfo(Session session,Table table) {
		setConnection(session.getConnection());
		ResultSetProcessor<CheckConstraint[]> rsProcessor = new ResultSetProcessor<CheckConstraint[]>() {
			@Override
			public CheckConstraint[] process(ResultSet rs) throws SQLException {
				List<CheckConstraint> strList = new ArrayList<CheckConstraint>();
				while (rs.next()) {
					CheckConstraint checkConstraint = new CheckConstraint();
					checkConstraint.setCheckInfo(rs.getString(1));
					String valid = rs.getString(2);
					if (valid != null) {
						checkConstraint.setValid(!valid.trim().toUpperCase().equals("N"));
					} 
					strList.add(checkConstraint);
				}
				return strList.toArray(new CheckConstraint[strList.size()]);
			}
		};

		StringBuilder sql = new StringBuilder(64);
		sql.append("select A.CHECKINFO ,A.VALID from SYSCONS A, SYSOBJECTS B, SYSOBJECTS C ");
		sql.append(" where A.TYPE$='C' and A.TABLEID=B.ID and B.SUBTYPE$='UTAB' and B.NAME=? and B.SCHID=C.ID and C.TYPE$='SCH' and C.NAME=?");
		return select(sql.toString(), new Object[] { table.getName(), table.getSchemaName()}, rsProcessor);
	}
	
	/**
	 * Joins the index's SYSINDEXES row, its tablespace by group ID, and fields cut from its
	 * SYSOBJECTS INFO1, INFO2 and INFO3 by division and masking. For INFO1 0x50003012 the branch
	 * number is 3, the no-branch number 1, the branch type 2 and the fill factor 80. Returns null
	 * when the join yields no row; otherwise the last row wins.
	 */
	private StorageOption getIndexStorageOption(Session session, Index index){
		setConnection(session.getConnection());
		ResultSetProcessor<StorageOption> rsProcessor = new ResultSetProcessor<StorageOption>() {
			@Override
			public StorageOption process(ResultSet rs) throws SQLException {
				StorageOption storageOption = null;
		    	while (rs.next()) {
		    		storageOption = new StorageOption();
		    		storageOption.setFileGroup(rs.getString(1));
		    		storageOption.setInitial(rs.getInt(2));
		    		storageOption.setNext(rs.getInt(3));
		    		storageOption.setMinExtents(rs.getInt(4));
		    		storageOption.setFillFactor(rs.getInt(8));
		    		storageOption.setMaxSize(rs.getInt(9));
		    		// Section and file sizes are stored as exponents of two, so a SECTIONSIZE of 4
		    		// becomes 16.
		    		storageOption.setHugeSection((long)Math.pow(2, rs.getDouble(10)));
		    		storageOption.setHugeFileSize((long)Math.pow(2, rs.getDouble(11)));
		    		int branchNum=rs.getInt(5);
			    	int noBranchNum=rs.getInt(6);
			    	// wasNull refers to the no-branch value just read. When it is null the branch
			    	// list holds only the branch number; otherwise it reads 'branch,nobranch',
			    	// such as '3,1'.
			    	if(rs.wasNull()) {
			    		storageOption.setBranchList(branchNum+"");
			    	}else {
			    		storageOption.setBranchList(branchNum+","+noBranchNum);
			    	}
		    		storageOption.setBranchOption(rs.getInt(7));	    		
		    	}
		    	return storageOption;
			}
		};
		
		StringBuilder sql = new StringBuilder();
    	sql.append(" select TS.name,IDX.INIT_EXTENTS,IDX.BATCH_ALLOC,IDX.MIN_EXTENTS,T.BRANCH_NUM,T.NOBRANCH_NUM,T.BRANCHTYPE,T.FILLACTOR,T.SPACELIMT ,T.SECTIONSIZE,T.FILESIZE FROM ");
    	sql.append(" (select * from SYSINDEXES where id=?) IDX,");
    	sql.append("SYS.V$TABLESPACE TS,");
    	sql.append("(");
    		sql.append("select ");
    		sql.append(" (info1 & 0x000FF000) / 4096  as BRANCH_NUM, ");
    		sql.append("(info1 & 0x00000FF0) / 16 as NOBRANCH_NUM, ");
    		sql.append("(info1 & 0x0000000F) as BRANCHTYPE, ");
    		sql.append("(info1 & 0xFF000000) / 16777216 as FILLACTOR,  ");	
    		sql.append("INFO2*(PAGE/1024)/1024  as SPACELIMT,");		
    		// SECTIONSIZE takes INFO3 bits 24 to 35 and FILESIZE bits 40 to 47, cut out by
    		// divisions by powers of two and then masks.
    		sql.append("info3/ 4096 / 4096 & 0x0FFF as SECTIONSIZE,");
            sql.append("info3/1024/1024/1024/1024 & 0xFF as FILESIZE,");
    		sql.append("ID");
    		sql.append(" from sysobjects where id=?");
    	sql.append(") T");
    	sql.append(" WHERE  IDX.groupid=TS.id ");
    	// The index ID fills both placeholders: the SYSINDEXES row and the SYSOBJECTS row.
    	return super.select(sql.toString(), new Object[] { index.getId(),index.getId() }, rsProcessor);
	}	

	/**
	 * Uses the lowest index ID under the table as the source of extent settings and tablespace
	 * name, and reads table-level bits from the table's SYSOBJECTS row. Huge tables join
	 * V$HUGE_TABLESPACE, skip the size limit and also load a column list through
	 * getHugeTableUnStateColumns. That nested query runs while this result set is still open.
	 */
	@Override
	public StorageOption getTableStorageOption(Session session, Table table){
		setConnection(session.getConnection());
		ResultSetProcessor<StorageOption> rsProcessor = new ResultSetProcessor<StorageOption>() {
			@Override
			public StorageOption process(ResultSet rs) throws SQLException {
				StorageOption storageOption = null;
		    	while (rs.next()) {
		    		storageOption = new StorageOption();
		    		storageOption.setFileGroup(rs.getString(1));
		    		storageOption.setInitial(rs.getInt(2));
		    		storageOption.setNext(rs.getInt(3));
		    		storageOption.setMinExtents(rs.getInt(4));
		    		storageOption.setFillFactor(rs.getInt(8));
		    		if(!table.isHugeTable()) {		    			
		    			storageOption.setMaxSize(rs.getInt(9));
		    		}
		    		storageOption.setHugeSection((long)Math.pow(2, rs.getDouble(10)));
		    		storageOption.setHugeFileSize((long)Math.pow(2, rs.getDouble(11)));
		    		storageOption.setUsingLongRow(rs.getInt(12)==1);
		    		storageOption.setWithDelta(rs.getInt(13)==0?false:true);		    		
		    		int branchNum=rs.getInt(5);
		    		int noBranchNum=rs.getInt(6);
		    		if(rs.wasNull()) {
		    			storageOption.setBranchList(branchNum+"");
		    		}else {
		    			storageOption.setBranchList(branchNum+","+noBranchNum);
		    		}
		    		storageOption.setBranchOption(rs.getInt(7));
		    		if(table.isHugeTable()) {
		    			storageOption.setUnStateColumnList(getHugeTableUnStateColumns(session, table));
		    		}
		    	}
		    	return storageOption;
			}
		};
		
		StringBuilder sql = new StringBuilder();
	    	sql.append(" select TS.name,IDX.INIT_EXTENTS,IDX.BATCH_ALLOC,IDX.MIN_EXTENTS,T.BRANCH_NUM,T.NOBRANCH_NUM,T.BRANCHTYPE,T.FILLACTOR,T.SPACELIMT ,T.SECTIONSIZE,T.FILESIZE,T.USERING_LONG_ROW,T.WITH_DELTA FROM ");
	    	sql.append(" (select min(ID) ID  from SYSOBJECTS where SUBTYPE$ = 'INDEX' and PID=?) IDX_OBJ,");
	    	sql.append("SYSINDEXES IDX,");
	    	if(table.isHugeTable()) {
	    		sql.append("SYS.V$HUGE_TABLESPACE TS,");
	    	}else {
	    		sql.append("SYS.V$TABLESPACE TS,");
	    	}
	    	sql.append("(");
	    		sql.append("select ");
	    		sql.append(" (info1 & 0x000FF000) / 4096  as BRANCH_NUM, ");
	    		sql.append("(info1 & 0x00000FF0) / 16 as NOBRANCH_NUM, ");
	    		sql.append("(info1 & 0x0000000F) as BRANCHTYPE, ");
	    		sql.append("(info1 & 0xFF000000) / 16777216 as FILLACTOR,  ");	
	    		sql.append("INFO2*(PAGE/1024)/1024  as SPACELIMT,");		
	    		// The masks differ from the index version: section size takes INFO3 bits 24 to 30,
	    		// WITH_DELTA bit 31 (any nonzero value meaning true), file size bits 40 to 44, and
	    		// the long-row flag bit 50.
	    		sql.append("info3/ 4096 / 4096 & 0x7F as SECTIONSIZE,");
	    		sql.append("info3/1024/1024/1024/1024 & 0x1F as FILESIZE,");
	    		sql.append("info3/1024/1024/1024/1024/1024 & 0x01 as USERING_LONG_ROW,");
	    		sql.append("info3/ 4096 / 4096 & 0x80 as WITH_DELTA,");
	    		sql.append("ID");
	    		sql.append(" from sysobjects TAB_OBJ where TAB_OBJ.id=?");
	    	sql.append(") T");
	    	sql.append(" WHERE  IDX_OBJ.id=IDX.id  and IDX.groupid=TS.id ");
	    	// The table's object ID fills both placeholders: as the parent of the index objects
	    	// and as the table's own SYSOBJECTS row.
	    	return super.select(sql.toString(), new Object[] { table.getObjId(),table.getObjId() }, rsProcessor);
	}
	
	/**
	 * Returns the names of the table's columns whose SYSCOLUMNS INFO1 bit 13 is clear, in catalog
	 * order.
	 */
	public List<String> getHugeTableUnStateColumns(Session session, Table table) {
		setConnection(session.getConnection());
		ResultSetProcessor<List<String>> rsProcessor = new ResultSetProcessor<List<String>>() {
			@Override
			public List<String> process(ResultSet rs) throws SQLException {
				List<String> columnList = new ArrayList<String>();
				
				while(rs.next()) {
					columnList.add(rs.getString(1));
				}
				
				return columnList;
			}
		};
		
		StringBuilder sql = new StringBuilder();
		sql.append(" select NAME from syscolumns where id=? and (info1 >> 13) & 0x0001 =0 ");
		return super.select(sql.toString(), new Object[] { table.getObjId() }, rsProcessor);
		
	}
	
	/**
	 * Completes a trigger that already carries ID, INFO1, INFO3, INFO6 and the encryption flag, as
	 * getTableTriggers or getViewTriggers set them. If several text rows exist, each one
	 * overwrites the values of the previous one.
	 */
	public void fillTriggers(Session session, Trigger trigger){
		setConnection(session.getConnection());
		ResultSetProcessor<Trigger[]> rsProcessor = new ResultSetProcessor<Trigger[]>() {
			@Override
			public Trigger[] process(ResultSet rs) throws SQLException {
				while (rs.next()) {
					long info3 = trigger.getInfo3();
					byte[] info6 = trigger.getInfo6();
					
			    	// column ids of a column-level trigger are stored in info6 as little-endian 16-bit values
			    	boolean hasColumns = "C".equalsIgnoreCase(rs.getString(4));
			    	int[] columnIndicies = null;
			    	if (hasColumns) {
			    		// For a column-level trigger, INFO3 bits 32 to 39 give the column count,
			    		// and INFO6 holds that many little-endian 16-bit column IDs. Bytes 03 00
			    		// 0A 01 with count 2 give IDs 3 and 266.
			    		long columnCount = (0xFF00000000L & info3) >> 32;
			    		if (columnCount > 0) {
			    			columnIndicies = new int[(int)columnCount];
			    			for (int i = 0; i < columnCount; i++) {
			    				int columnId = (0xFF & info6[i * 2]) | ((0xFF & info6[i * 2 + 1]) << 8);
			    				columnIndicies[i] = columnId;
			    			}
			    		}
			    	}
			    	trigger.setUType(hasColumns ? 'C' : 'T');
					trigger.setForIns("Y".equalsIgnoreCase(rs.getString(1)));
					trigger.setForDel("Y".equalsIgnoreCase(rs.getString(2)));
					trigger.setForUpd("Y".equalsIgnoreCase((rs.getString(3))));
					String text = rs.getString(7);
					// SQLUtil splits the text into the WHEN condition and the body; the body call
					// is told whether the trigger is unencrypted.
					trigger.setWhenCase(SQLUtil.getTriggerCondition(text));
					trigger.setTriggerBody(SQLUtil.getObjectBody(text, !trigger.isEncrypt()));
					String rsType=rs.getString(6);
			    	// Only 'R' keeps row level; anything else, including null, gives 'S'.
			    	if("R".equals(rsType)) {
						trigger.setRsType('R');
					}else {
						trigger.setRsType('S');
					}
			    	trigger.setAliasNew(StringUtil.trimToEmpty(rs.getString(9)));
					trigger.setAliasOld(StringUtil.trimToEmpty(rs.getString(8)));
					if (columnIndicies != null && columnIndicies.length > 0) {
						trigger.setColumnIndicies(columnIndicies);
					}
				}
				
				return null;
			}
		};
		long info1 = trigger.getInfo1();
		long info3 = trigger.getInfo3();
		StringBuilder sql = new StringBuilder();
		// The raw INFO3 and INFO1 values are written as numbers into the server's decoding
		// functions, and the trigger ID is written as a quoted value for the SYSTEXTS lookup.
		sql.append(new StringBuilder(" select TRIG_GET_IS_INSERT_FROM_INFO3(").append(info3).append("),").toString());
		sql.append(new StringBuilder("TRIG_GET_IS_DELETE_FROM_INFO3(").append(info3).append("), TRIG_GET_IS_UPDATE_FROM_INFO3(").append(info3).append("),").toString());
		sql.append(new StringBuilder(" TRIG_GET_TAB_OR_COL_LEVEL_FROM_INFO3(").append(info3).append("),TRIG_GET_EXE_TYPE_FROM_INFO1(").append(info1).append("),").toString());
		sql.append(new StringBuilder("TRIG_GET_ROW_OR_STMT_FROM_INFO1(").append(info1).append("),").toString());
		sql.append (new StringBuilder("TXTS.TXT, TRIG_GET_OLD_ROW_NAME(").append(trigger.getId()).append("), TRIG_GET_NEW_ROW_NAME(").append(trigger.getId()).append(")").toString());
		sql.append(new StringBuilder(" from SYSTEXTS TXTS where TXTS.ID ='").append(trigger.getId()).append("'").toString());
		super.select(sql.toString(), rsProcessor);
	}
	
	/**
	 * Reads grants on any object that has the routine's name in its schema, mapping privilege IDs
	 * to names with SF_GET_SYS_PRIV. The object type is fixed at 2, and grantable is true only for
	 * 'Y'.
	 */
	@Override
	public Privilege[] getPFPrivileges(Session session, Procedure pf){
		setConnection(session.getConnection());

		StringBuilder sql = new StringBuilder(64);
		sql.append("select SF_GET_SYS_PRIV(A.PRIVID),D.NAME, A.GRANTABLE from SYSGRANTS  A,SYSOBJECTS B ,SYSOBJECTS C ,SYSOBJECTS D");
		sql.append(" where B.NAME =? and C.NAME = ? ");
		sql.append(" and A.OBJID=B.ID and D.ID=A.URID and B.SCHID=C.ID;");
		SQLTable result = super.select(sql.toString(), new Object[] { pf.getName(), pf.getSchemaName()});
		int privCount = result.getRowCount();
		Privilege[] privileges = new Privilege[privCount];
		for (int i = 0; i < privCount; i++) {
			privileges[i] = new Privilege();
			privileges[i].setCatalogName(pf.getCatalogName());
			privileges[i].setSchemaName(pf.getSchemaName());
			privileges[i].setObjName(pf.getName());
			privileges[i].setObjType(2);
			privileges[i].setPrivName((String) result.getRow(i).getValue(0));
			privileges[i].setUrName((String) result.getRow(i).getValue(1));
			privileges[i].setGrantable("Y".equals(result.getRow(i).getValue(2)));
		}
		return privileges;
	}


	/**
	 * Returns the distinct tablespace names; getHugeFileGroups does the same over the huge
	 * tablespace view.
	 */
	@Override
	public String[] getFileGroups(Session session) {
		setConnection(session.getConnection());
		String sql = "select distinct name from SYS.V$TABLESPACE";
		SQLTable result = super.select(sql);
		String[] fileGroups = new String[result.getRowCount()];
		for (int i = 0; i < fileGroups.length; i++) {
			fileGroups[i] = (String) result.getRow(i).getValue(0);
		}
		return fileGroups;
	}

	@Override
	public String[] getHugeFileGroups(Session session) {
		setConnection(session.getConnection());
		String sql = "select distinct name from SYS.V$HUGE_TABLESPACE";
		SQLTable result = super.select(sql);
		String[] fileGroups = new String[result.getRowCount()];
		for (int i = 0; i < fileGroups.length; i++) {
			fileGroups[i] = (String) result.getRow(i).getValue(0);
		}
		return fileGroups;
	}

    /**
     * Same grant query as for routines, tagged with object type 3.
     */
    @Override
    public Privilege[] getSeqPrivileges(Session session, Sequence seq) {
        this.setConnection(session.getConnection());

        StringBuilder sql = new StringBuilder(64);
        sql.append("select SF_GET_SYS_PRIV(A.PRIVID),D.NAME ,A.GRANTABLE from SYSGRANTS  A,SYSOBJECTS B ,SYSOBJECTS C ,SYSOBJECTS D");
        sql.append(" where B.NAME=? and C.NAME=? and A.OBJID=B.ID and D.ID=A.URID and B.SCHID=C.ID");

        SQLTable result = super.select(sql.toString(), new Object[]{seq.getName(), seq.getSchemaName()});
        int privCount = result.getRowCount();
        Privilege[] privileges = new Privilege[privCount];

        for (int i = 0; i < privCount; i++) {
            privileges[i] = new Privilege();
            privileges[i].setCatalogName(seq.getCatalogName());
            privileges[i].setSchemaName(seq.getSchemaName());
            privileges[i].setObjName(seq.getName());
            privileges[i].setObjType(3); // 3 代表序列权限
            privileges[i].setPrivName((String) result.getRow(i).getValue(0));
            privileges[i].setUrName((String) result.getRow(i).getValue(1));
            privileges[i].setGrantable("Y".equals(result.getRow(i).getValue(2)));
        }

        return privileges;
    }

    /**
     * COLID -1 restricts the result to object-level grants; getTVColPrivileges reads the column
     * grants.
     */
    @Override
    public Privilege[] getTVPrivileges(Session session, Table tv) {
        this.setConnection(session.getConnection());

        StringBuilder sql = new StringBuilder(64);
        sql.append("select SF_GET_SYS_PRIV(A.PRIVID),D.NAME ,A.GRANTABLE from SYSGRANTS  A,SYSOBJECTS B ,SYSOBJECTS C ,SYSOBJECTS D");
        sql.append(" where B.NAME =?");
        sql.append(" and C.NAME =?");
        sql.append(" and A.OBJID=B.ID and D.ID=A.URID and B.SCHID=C.ID and COLID = -1");

        SQLTable result = super.select(sql.toString(), new Object[]{tv.getName(), tv.getSchemaName()});
        int privCount = result.getRowCount();
        Privilege[] privileges = new Privilege[privCount];
        for (int i = 0; i < privCount; i++) {
            privileges[i] = new Privilege();
            privileges[i].setCatalogName(tv.getCatalogName());
            privileges[i].setSchemaName(tv.getSchemaName());
            privileges[i].setObjName(tv.getName());
            privileges[i].setObjType(1);
            privileges[i].setPrivName((String) result.getRow(i).getValue(0));
            privileges[i].setUrName((String) result.getRow(i).getValue(1));
            privileges[i].setGrantable("Y".equals(result.getRow(i).getValue(2)));
        }
        return privileges;
    }

    /**
     * Reads column-level grants by joining SYSCOLUMNS on the grant's COLID, then finds each
     * column's position in tv.getColumns() by exact name. The table's columns must therefore be
     * loaded before this call. A name with no match leaves the index at the Privilege default.
     */
    @Override
    public Privilege[] getTVColPrivileges(Session session, Table tv) {
        this.setConnection(session.getConnection());

        StringBuilder sql = new StringBuilder(64);
        sql.append("select SF_GET_SYS_PRIV(A.PRIVID),D.NAME ,E.NAME,A.GRANTABLE");
        sql.append(" from SYSGRANTS  A,SYSOBJECTS B ,SYSOBJECTS C ,SYSOBJECTS D, SYSCOLUMNS E");
        sql.append(" where B.NAME =?");
        sql.append(" and C.NAME =?");
        sql.append(" and A.OBJID=B.ID and D.ID=A.URID and B.SCHID=C.ID and E.COLID=A.COLID and B.ID=E.ID");

        SQLTable result = super.select(sql.toString(), new Object[]{tv.getName(), tv.getSchemaName()});
        int privCount = result.getRowCount();
        Privilege[] privileges = new Privilege[privCount];
        for (int i = 0; i < privCount; i++) {
            privileges[i] = new Privilege();
            privileges[i].setCatalogName(tv.getCatalogName());
            privileges[i].setSchemaName(tv.getSchemaName());
            privileges[i].setObjName(tv.getName());
            privileges[i].setObjType(1);
            privileges[i].setPrivName((String) result.getRow(i).getValue(0));
            privileges[i].setUrName((String) result.getRow(i).getValue(1));
            privileges[i].setColumnName((String) result.getRow(i).getValue(2));
            privileges[i].setGrantable("Y".equals(result.getRow(i).getValue(3)));

            for (int index = 0; index < tv.getColumns().length; index++) {
                if (tv.getColumns()[index].getColumnName().equals(privileges[i].getColumnName())) {
                    privileges[i].setColumnIndex(index);
                    break;
                }
            }
        }
        return privileges;
    }

    /**
     * The crypto lookups and the per-crypto cipher lookups return empty lists or null without
     * touching the database; only getCiphers(Session) queries the server.
     */
    @Override
    public List<Crypto> getCryptos(Session session) {
    	/*无加密算法信息*/
        return new ArrayList<>(0);
    }

    @Override
    public Crypto getCrypto(Session session, int id) {
        return null;
    }

    /**
     * Reads distinct cipher IDs, names and types from V$CIPHERS. setConnection is not called here,
     * so the query relies on an earlier call having set the connection.
     */
    @Override
    public List<Cipher> getCiphers(Session session) {
        ResultSetProcessor<List<Cipher>> rsProcessor = new ResultSetProcessor<List<Cipher>>() {

            @Override
            public List<Cipher> process(ResultSet rs) throws SQLException {
                List<Cipher> cipherList = new ArrayList<Cipher>();
                while (rs.next()) {
                    Cipher cipher = new Cipher();
                    cipher.setId(rs.getInt(1));
                    cipher.setName(rs.getString(2));
                    cipher.setType(rs.getInt(3));

                    cipherList.add(cipher);
                }
                return cipherList;
            }
        };

        StringBuilder sql = new StringBuilder();
        sql.append("select distinct CYT_ID, CYT_NAME, CYT_TYPE from SYS.V$CIPHERS ");
        return select(sql.toString(), rsProcessor);

    }

    @Override
    public List<Cipher> getCiphers(Session session, int cyrpto_id) {
        return new ArrayList<>(0);
    }

    @Override
    public Cipher getCipher(Session session, int cyrpto_id, int cipher_id) {
        return null;
    }

    @Override
    public List<Cipher> getNoHashCiphers(Session session, int cyrpto_id) {
        return new ArrayList<>(0);
    }

    @Override
    public List<Cipher> getHashCiphers(Session session, int cyrpto_id) {
        return new ArrayList<>(0);
    }

    /**
     * Lists schema synonyms whose INFO1 bit 0 is clear. SF_DECODE_SYNONYM_OBJECT_NAME parts 1, 2
     * and 3 decode the target schema, object and link name from INFO6. Names are filtered in Java
     * after the query, and each kept synonym gets type 2 and null catalogs.
     */
    @Override
    public Synonym[] getSynonyms(final Session session, String schemaName, String likeStr) {
        this.setConnection(session.getConnection());
        final String schema = schemaName;

        ResultSetProcessor<Synonym[]> rsp = new ResultSetProcessor<Synonym[]>() {
            @Override
            public Synonym[] process(ResultSet rs) throws SQLException {
                List<Synonym> synonymList = new ArrayList<>();
                Synonym synonym = null;
                Pattern p = patternCompile(likeStr);
                while (rs.next()) {
                    synonym = new Synonym();
                    synonym.setCatalogName(null);
                    synonym.setSchemaName(schema);
                    synonym.setId(rs.getString(1));
                    synonym.setName(rs.getString(2));

                    // 按名称过滤
                    if (p != null && !patternMatch(p, synonym.getName())) {
                        continue;
                    }
                    synonym.setObjectSchemaName(rs.getString(3));
                    synonym.setObjectName(rs.getString(4));
                    synonym.setDbLink(rs.getString(5));
                    synonym.setObjectCatalogName(null);
                    synonym.setType(2);
                    synonymList.add(synonym);
                }
                return synonymList.toArray(new Synonym[synonymList.size()]);
            }
        };
        StringBuilder sql = new StringBuilder(128);
        sql.append(
                "select T_FOR_PRIV.ID,T_FOR_PRIV.NAME,SF_DECODE_SYNONYM_OBJECT_NAME(T_FOR_PRIV.INFO6, 1) as OBJ_SCH_NAME, SF_DECODE_SYNONYM_OBJECT_NAME(T_FOR_PRIV.INFO6, 2) as OBJ_TAB_NAME");
        sql.append(",SF_DECODE_SYNONYM_OBJECT_NAME(T_FOR_PRIV.INFO6, 3) as OBJ_DBLINK_NAME");
        sql.append(" from SYSOBJECTS T_FOR_PRIV,SYSOBJECTS SCH ");
        sql.append(getCheckPrivStrFrom(session));
        sql.append(
                " where T_FOR_PRIV.SUBTYPE$='SYNOM' and T_FOR_PRIV.INFO1&0x01=0x00 and T_FOR_PRIV.SCHID=SCH.ID  AND SCH.NAME=?");
        sql.append(getCheckPrivStrWhere(session, "T_FOR_PRIV.SCHID", "T_FOR_PRIV.ID", "T_FOR_PRIV.ID"));
        return super.select(sql.toString(), new Object[]{schemaName}, rsp);
    }

    /**
     * Fills the passed synonym's ID and target from the first matching row; the link name is not
     * read here. With no match the synonym comes back unchanged.
     */
    @Override
    public Synonym getSynonymParams(Session session, Synonym synonym) {
        this.setConnection(session.getConnection());

        final Synonym synonym2 = synonym;

        ResultSetProcessor<String> rsp = new ResultSetProcessor<String>() {
            @Override
            public String process(ResultSet rs) throws SQLException {
                if (rs != null && rs.next()) {
                    synonym2.setId(rs.getString(1));
                    synonym2.setObjectSchemaName(rs.getString(3));
                    synonym2.setObjectName(rs.getString(4));
                    synonym.setObjectCatalogName(null);
                }
                return null;
            }
        };
        StringBuilder sql = new StringBuilder(128);
        sql.append(
                "select T_FOR_PRIV.ID,T_FOR_PRIV.NAME,SF_DECODE_SYNONYM_OBJECT_NAME(T_FOR_PRIV.INFO6, 1) as OBJ_SCH_NAME, SF_DECODE_SYNONYM_OBJECT_NAME(T_FOR_PRIV.INFO6, 2) as OBJ_TAB_NAME");
        sql.append(" from  SYSOBJECTS T_FOR_PRIV, SYSOBJECTS SCH");
        sql.append(getCheckPrivStrFrom(session));
        sql.append(
                " where T_FOR_PRIV.SUBTYPE$='SYNOM' and T_FOR_PRIV.INFO1&0x01=0x00 AND T_FOR_PRIV.NAME=? and T_FOR_PRIV.SCHID=SCH.ID  AND SCH.NAME=?");
        sql.append(getCheckPrivStrWhere(session, "T_FOR_PRIV.SCHID", "T_FOR_PRIV.ID", "T_FOR_PRIV.ID"));
        super.select(sql.toString(), new Object[]{synonym.getName(), synonym.getSchemaName()}, rsp);
        return synonym;
    }

    /**
     * Lists the schema's classes and left-joins each to the class whose ID equals its INFO2, which
     * gives the parent's schema and name. Column 4 is INFO2, and a positive value marks the class
     * as derived. INFO1 bits 0, 1, 3 and 4 give header encryption, body encryption, not-final and
     * not-instantiable. Each class then costs one getClassText query.
     */
    @Override
    public DMClass[] getClasss(final Session session, final String schema, String likeStr) {
        this.setConnection(session.getConnection());
        final String like = likeStr;

        ResultSetProcessor<DMClass[]> rsp = new ResultSetProcessor<DMClass[]>() {
            @Override
            public DMClass[] process(ResultSet rs) throws SQLException {
                List<DMClass> classList = new ArrayList<>();
                Pattern p = patternCompile(like);
                while (rs.next()) {
                    DMClass dmClass = new DMClass();
                    dmClass.setSchemaName(schema);
                    dmClass.setClassId(rs.getInt(1));
                    dmClass.setName(rs.getString(2));

                    // 按名称过滤
                    if (p != null && !patternMatch(p, dmClass.getName())) {
                        continue;
                    }
                    int info1 = rs.getInt(3);
                    dmClass.setEncrypt((info1 & 0x01) != 0);
                    dmClass.setEncryptBody((info1 & 0x02) != 0);

                    if (rs.getLong(4) > 0) {
                        dmClass.setUnderParent(true);
                        dmClass.setParentSchemaName(rs.getString(5));
                        dmClass.setParentName(rs.getString(6));
                    } else {
                        dmClass.setUnderParent(false);
                    }

                    dmClass.setNotFinal(((info1 >> 3) & 0x01) != 0); // 第4位
                    dmClass.setNotInstantiable(((info1 >> 4) & 0x01) != 0); // 第5位

                    classList.add(dmClass);
                }
                return classList.toArray(new DMClass[classList.size()]);
            }
        };

        StringBuilder sql = new StringBuilder(128);
        sql.append("select T1.*,T2.SCHNAME AS PARENT_SCHEMANAME,T2.NAME AS PARENT_NAME FROM ");
        sql.append("( select A.ID, A.NAME,A.INFO1 ,A.INFO2 from ");
        sql.append(
                "(select T_FOR_PRIV.ID,T_FOR_PRIV.NAME,T_FOR_PRIV.INFO1,T_FOR_PRIV.INFO2,T_FOR_PRIV.SCHID from SYSOBJECTS T_FOR_PRIV");
        sql.append(getCheckPrivStrFrom(session));
        sql.append(" where T_FOR_PRIV.SUBTYPE$='CLASS' ");
        sql.append(getCheckPrivStrWhere(session, "T_FOR_PRIV.SCHID", "T_FOR_PRIV.ID", "T_FOR_PRIV.ID"));
        sql.append(") A,SYSOBJECTS B where A.SCHID=B.ID and B.NAME=? and B.TYPE$='SCH') T1 ");
        sql.append(" LEFT OUTER JOIN ");
        sql.append("( select A.ID,B.NAME SCHNAME, A.NAME NAME from ");
        sql.append(
                "(select T_FOR_PRIV.ID,T_FOR_PRIV.NAME,T_FOR_PRIV.SCHID from SYSOBJECTS T_FOR_PRIV ");
        // The parent subquery has no privilege filter, so a parent's name is found even when the
        // parent itself would be hidden from the listing.
        sql.append(" where T_FOR_PRIV.SUBTYPE$='CLASS' ");
        sql.append(") A,SYSOBJECTS B where A.SCHID=B.ID  and B.TYPE$='SCH') T2");
        sql.append(" ON T1.INFO2 = T2.ID ");
        DMClass[] dmClasses = super.select(sql.toString(), new Object[]{schema}, rsp);

        for (DMClass dmClass : dmClasses) {
            String[] texts = getClassText(dmClass);

            dmClass.setDefinition(texts[0]);
            dmClass.setClassBodyDefinition(texts[1]);
        }

        return dmClasses;
    }

    /**
     * Same SEQNO-indexed split as getPackageText: 0 is the specification, 1 the body, and a
     * missing part stays an empty string.
     */
    private String[] getClassText(DMClass cla) {
        ResultSetProcessor<String[]> rsp = new ResultSetProcessor<String[]>() {

            @Override
            public String[] process(ResultSet rs) throws SQLException {
                int seqno = 0;
                String[] defs = new String[]{"", ""};
                while (rs.next()) {
                    seqno = rs.getInt(1);
                    defs[seqno] = rs.getString(2);
                }
                return defs;
            }

        };

        String sql = "select SEQNO, TXT from SYSTEXTS where ID = ?";

        return select(sql, new Object[]{cla.getClassId()}, rsp);
    }

    /**
     * 兼容dm7存在的类型 CHAR 当成0x1处理
     */
    private int DTypeToSqlType(String typeName) {
        // Maps a catalog type name to a java.sql.Types code, ignoring case. Unlisted names return
        // Types.NULL, and interval and time-zone types return JAVA_OBJECT. UNKNOWN DATATYPE and
        // BFILE read as VARCHAR. NUMBER, DEC, DECIMAL and MONEY all map to DECIMAL, while NUMERIC
        // stays NUMERIC.
        int jdbcType = Types.NULL;
        if ("CHAR".equalsIgnoreCase(typeName)
                || "CHARACTER".equalsIgnoreCase(typeName)
                || "NCHAR".equalsIgnoreCase(typeName)) {
            jdbcType = Types.CHAR;
        } else if ("VARCHAR".equalsIgnoreCase(typeName)
                || "NVARCHAR".equalsIgnoreCase(typeName)
                || "NVARCHAR2".equalsIgnoreCase(typeName)
                || "NCHAR VARYING".equalsIgnoreCase(typeName)
                || "NATIONAL CHAR VARYING".equalsIgnoreCase(typeName)
                || "NCHARACTER VARYING".equalsIgnoreCase(typeName)
                || "NATIONAL CHARACTER VARYING".equalsIgnoreCase(typeName)
                || "STRING".equalsIgnoreCase(typeName)
                || "VARCHAR2".equalsIgnoreCase(typeName)
                || "CHAR VARYING".equalsIgnoreCase(typeName)
                || "CHARACTER VARYING".equalsIgnoreCase(typeName)
                || "BFILE".equalsIgnoreCase(typeName)) {
            jdbcType = Types.VARCHAR;
        } else if ("BIT".equalsIgnoreCase(typeName)) {
            jdbcType = Types.BIT;
        } else if ("BOOLEAN".equalsIgnoreCase(typeName)
                || "BOOL".equalsIgnoreCase(typeName)) {
            jdbcType = Types.BOOLEAN;
        } else if ("TINYINT".equalsIgnoreCase(typeName)
                || "BYTE".equalsIgnoreCase(typeName)) {
            jdbcType = Types.TINYINT;
        } else if ("SMALLINT".equalsIgnoreCase(typeName)
                || "SHORT".equalsIgnoreCase(typeName)) {
            jdbcType = Types.SMALLINT;
        } else if ("INT".equalsIgnoreCase(typeName)
                || "INTEGER".equalsIgnoreCase(typeName)
                || "BINARY_INTEGER".equalsIgnoreCase(typeName)
                || "PLS_INTEGER".equalsIgnoreCase(typeName)) {
            jdbcType = Types.INTEGER;
        } else if ("BIGINT".equalsIgnoreCase(typeName)) {
            jdbcType = Types.BIGINT;
        } else if ("NUMERIC".equalsIgnoreCase(typeName)) {
            jdbcType = Types.NUMERIC;
        } else if ("NUMBER".equalsIgnoreCase(typeName)
                || "DEC".equalsIgnoreCase(typeName)
                || "DECIMAL".equalsIgnoreCase(typeName)
                || "MONEY".equalsIgnoreCase(typeName)) {
            jdbcType = Types.DECIMAL;
        } else if ("REAL".equalsIgnoreCase(typeName)) {
            jdbcType = Types.REAL;
        } else if ("FLOAT".equalsIgnoreCase(typeName)) {
            jdbcType = Types.FLOAT;
        } else if ("DOUBLE".equalsIgnoreCase(typeName)
                || "DOUBLE PRECISION".equalsIgnoreCase(typeName)) {
            jdbcType = Types.DOUBLE;
        } else if ("LONGVARBINARY".equalsIgnoreCase(typeName)) {
            jdbcType = Types.LONGVARBINARY;
        } else if ("SOUND".equalsIgnoreCase(typeName)
                || "IMAGE".equalsIgnoreCase(typeName)
                || "BLOB".equalsIgnoreCase(typeName)) {
            jdbcType = Types.BLOB;
        } else if ("DATE".equalsIgnoreCase(typeName)) {
            jdbcType = Types.DATE;
        } else if ("TIME".equalsIgnoreCase(typeName)) {
            jdbcType = Types.TIME;
        } else if ("TIMESTAMP".equalsIgnoreCase(typeName)
                || "TIMESTAMP WITH LOCAL TIME ZONE"
                .equalsIgnoreCase(typeName)
                || "DATETIME".equalsIgnoreCase(typeName)) {
            // Plain TIMESTAMP and TIMESTAMP WITH LOCAL TIME ZONE share TIMESTAMP, while the WITH
            // TIME ZONE variants fall into JAVA_OBJECT below.
            jdbcType = Types.TIMESTAMP;
        } else if ("BINARY".equalsIgnoreCase(typeName)) {
            jdbcType = Types.BINARY;
        } else if ("VARBINARY".equalsIgnoreCase(typeName)) {
            jdbcType = Types.VARBINARY;
        } else if ("LONGVARCHAR".equalsIgnoreCase(typeName)) {
            jdbcType = Types.LONGVARCHAR;
        } else if ("CLOB".equalsIgnoreCase(typeName)
                || "TEXT".equalsIgnoreCase(typeName)) {
            jdbcType = Types.CLOB;
        } else if ("INTERVAL DAY".equalsIgnoreCase(typeName)
                || "INTERVAL HOUR".equalsIgnoreCase(typeName)
                || "INTERVAL MINUTE".equalsIgnoreCase(typeName)
                || "INTERVAL SECOND".equalsIgnoreCase(typeName)
                || "INTERVAL DAY() TO HOUR".equalsIgnoreCase(typeName)
                || "INTERVAL DAY() TO MINUTE".equalsIgnoreCase(typeName)
                || "INTERVAL DAY() TO SECOND".equalsIgnoreCase(typeName)
                || "INTERVAL HOUR() TO MINUTE".equalsIgnoreCase(typeName)
                || "INTERVAL HOUR() TO SECOND".equalsIgnoreCase(typeName)
                || "INTERVAL MINUTE() TO SECOND".equalsIgnoreCase(typeName)
                || "INTERVAL DAY TO HOUR".equalsIgnoreCase(typeName)
                || "INTERVAL DAY TO MINUTE".equalsIgnoreCase(typeName)
                || "INTERVAL DAY TO SECOND".equalsIgnoreCase(typeName)
                || "INTERVAL HOUR TO MINUTE".equalsIgnoreCase(typeName)
                || "INTERVAL HOUR TO SECOND".equalsIgnoreCase(typeName)
                || "INTERVAL MINUTE TO SECOND".equalsIgnoreCase(typeName)
                || "INTERVAL YEAR".equalsIgnoreCase(typeName)
                || "INTERVAL MONTH".equalsIgnoreCase(typeName)
                || "INTERVAL YEAR TO MONTH".equalsIgnoreCase(typeName)
                || "INTERVAL YEAR() TO MONTH".equalsIgnoreCase(typeName)
                || "TIME WITH TIME ZONE".equalsIgnoreCase(typeName)
                || "TIMESTAMP WITH TIME ZONE".equalsIgnoreCase(typeName)
                || "DATETIME WITH TIME ZONE".equalsIgnoreCase(typeName)) {
            jdbcType = Types.JAVA_OBJECT;
        } else if ("UNKNOWN DATATYPE".equalsIgnoreCase(typeName)) {
            jdbcType = Types.VARCHAR;
        } else if ("ARR".equalsIgnoreCase(typeName)
                || "SARR".equalsIgnoreCase(typeName)) {
            jdbcType = Types.ARRAY;
        } else if ("RECORD".equalsIgnoreCase(typeName)
                || "CLASS".equalsIgnoreCase(typeName)) {
            jdbcType = Types.STRUCT;
        }
        return jdbcType;
    }

	//根据java.sql.Types类型将服务器精度转换为JDBC精度
	private static final int CPrecToJdbcPrec(int jSqlType, int cprec, int scale) {
		// Cases are java.sql.Types values. Fixed-width types get fixed precisions: BIT and BOOLEAN
		// 1, TINYINT 3, SMALLINT 5, INTEGER 10, BIGINT 19, REAL 24, DOUBLE 53, DATE 10. Character,
		// binary, numeric, FLOAT and unlisted types pass the server size through.
		int jPrec = 0;
		switch (jSqlType) {
		case -7:
			jPrec = 1;
			break;
		case -6:
			jPrec = 3;
			break;
		case -5:
			jPrec = 19;
			break;
		case -4:
		case -3:
		case -2:
			jPrec = cprec;
			break;
		case -1:
			jPrec = cprec;
			break;
		case 0:
		case 2:
		case 3:
			jPrec = cprec;
			break;
		case 1:
		case 12:
			jPrec = cprec;
			break;
		case 4:
			jPrec = 10;
			break;
		case 5:
			jPrec = 5;
			break;
		case 6:
			jPrec = cprec;
			break;
		case 7:
			jPrec = 24;
			break;
		case 8:
			jPrec = 53;
			break;
		case 16:
			jPrec = 1;
			break;
		case 91:
			jPrec = 10;
			break;
		// TIME gives 8 at scale 0 and 9 plus the scale otherwise, so scale 3 gives 12.
		case 92:
			if (scale != 0) {
				jPrec = 9 + scale;
				break;
			}
			jPrec = 8;
			break;
		// TIMESTAMP gives 19 at scale 0; otherwise 20 plus the scale with bit 0x1000 removed.
		// Scales 6 and 0x1006 both give 26.
		case 93:
			if (scale != 0) {
				jPrec = 20 + localTimeZoneRealPrec(scale);
				break;
			}
			jPrec = 19;
			break;
		default:
			jPrec = cprec;
			break;
		}
		return jPrec;
	}

	//去掉精度中的0x1000标志位
	private static int localTimeZoneRealPrec(int prec) {
		// Clears bit 0x1000 and keeps the rest: 0x1006 becomes 6, and 6 stays 6.
		return prec & ~0x1000;
	}

	/**
	 * True only when SF_GET_PARA_VALUE(2,'MPP_INI') returns exactly the text 1. No row gives an
	 * empty string and false.
	 */
	public boolean isMpp(Session session) {
		this.setConnection(session.getConnection());
		ResultSetProcessor<String> rsp = new ResultSetProcessor<String>(){
			@Override
			public String process(ResultSet rs) throws SQLException {
				if(rs.next()){
					return rs.getString(1);
				}
				return "";
			}
		};
		StringBuilder sql = new StringBuilder();
        sql.append("SELECT SF_GET_PARA_VALUE(2,'MPP_INI')");
        return super.select(sql.toString(),rsp).equals("1");
	}

	/**
	 * True when the DPC_MODE setting read from v$dm_ini is above 0; no row gives false. The
	 * MPP_LOCAL hint goes to the server as part of the query text.
	 */
	public boolean isDpc(Session session) {
		this.setConnection(session.getConnection());
		ResultSetProcessor<Boolean> rsp = new ResultSetProcessor<Boolean>(){
			@Override
			public Boolean process(ResultSet rs) throws SQLException {
				if(rs.next()){
					if(rs.getInt(1)>0){
						return true;
					}
					return false;
				}
				return false;
			}
		};
		StringBuilder sql = new StringBuilder();
		sql.append("select /*+MPP_LOCAL*/ para_value from v$dm_ini where para_name = 'DPC_MODE'");
        return super.select(sql.toString(),rsp);
	}

	/**
	 * Returns the distinct instance names from the MPP configuration view, or an empty list when
	 * it has no rows.
	 */
	public List<String> getMppNodes(Session session) {
		this.setConnection(session.getConnection());
		ResultSetProcessor<List<String>> rsp = new ResultSetProcessor<List<String>>(){
			@Override
			public List<String> process(ResultSet rs) throws SQLException {
				List<String> mppNodes = new ArrayList<>();
				while (rs.next()) {
					mppNodes.add(rs.getString(1));
				}
				return mppNodes;
			}
		};
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT DISTINCT INST_NAME FROM SYS.V$MPP_CFG_ITEM");
		return super.select(sql.toString(), rsp);
	}


	/**
	 * Counts the table's rows. tableName is appended to the SQL exactly as given, so the caller
	 * must pass it already qualified and quoted as needed.
	 */
	public int getRowCount(Session session, String tableName) {
		this.setConnection(session.getConnection());
		ResultSetProcessor<Integer> rsp = new ResultSetProcessor<Integer> (){
			@Override
			public Integer process(ResultSet rs) throws SQLException {
				Integer rowCount = null;
				while (rs.next()) {
					rowCount = rs.getInt(1);
				}
				return rowCount;
			}
		};
		StringBuilder sql = new StringBuilder();
        sql.append("SELECT count(*) FROM ");
        sql.append(tableName);
        return super.select(sql.toString(),rsp);
	}

	/**
	 * Returns the server's SF_GET_UNICODE_FLAG value as text, or -1 when no row comes back.
	 */
	@Override
	public String getDbCharset(Session session, final String dbName) {
		this.setConnection(session.getConnection());
		ResultSetProcessor<String> rsp = new ResultSetProcessor<String>(){
			@Override
			public String process(ResultSet rs) throws SQLException {
				if(rs.next()){
					return String.valueOf(rs.getInt(1));
				}
				return "-1";
			}
		};
		StringBuilder sql = new StringBuilder();
	    sql.append("SELECT SF_GET_UNICODE_FLAG()");
	    return super.select(sql.toString(), rsp);
	}

	/**
	 * Lists public synonyms: TYPE$ DSYNOM with INFO1 bit 0 clear. The privilege fragments are
	 * built with validSch false, so no schema aliases are joined and only the object-level check
	 * applies. Each synonym gets type 1 and a null schema and catalogs.
	 */
	@Override
	public Synonym[] getPublicSynonym(Session session, final String likeStr) {
		this.setConnection(session.getConnection());
		ResultSetProcessor<Synonym[]> rsp = new ResultSetProcessor<Synonym[]>(){
			@Override
			public Synonym[] process(ResultSet rs) throws SQLException {
				List<Synonym> synonymList = new ArrayList<Synonym>();
				Pattern p=patternCompile(likeStr);
				while (rs.next()) {
					Synonym synonym = new Synonym();
					synonym.setCatalogName(null);
					synonym.setSchemaName(null);
					synonym.setId(rs.getString(1));
					synonym.setName(rs.getString(2));
					if(p!=null && !patternMatch(p, synonym.getName())){
	                    continue;
	                }
					synonym.setObjectSchemaName(rs.getString(3));
					synonym.setObjectName(rs.getString(4));
					synonym.setDbLink(rs.getString(5));
					synonym.setObjectCatalogName(null);
					synonym.setType(1);
					synonymList.add(synonym);
				}
				return synonymList.toArray(new Synonym[synonymList.size()]);
			}
		};
		StringBuilder sql = new StringBuilder(128);
		sql.append("select T_FOR_PRIV.ID, T_FOR_PRIV.NAME SYN_OBJ_NAME, SF_DECODE_SYNONYM_OBJECT_NAME(T_FOR_PRIV.INFO6, 1) as OBJ_SCH_NAME, SF_DECODE_SYNONYM_OBJECT_NAME(T_FOR_PRIV.INFO6, 2) as OBJ_TAB_NAME");
		sql.append(",SF_DECODE_SYNONYM_OBJECT_NAME(T_FOR_PRIV.INFO6, 3) as OBJ_DBLINK_NAME");
		sql.append("  from SYSOBJECTS T_FOR_PRIV");
		sql.append(getCheckPrivStrFrom(session, false));
		sql.append(" where T_FOR_PRIV.type$='DSYNOM' and T_FOR_PRIV.INFO1&0x01=0x00");
		sql.append(getCheckPrivStrWhere(session, "T_FOR_PRIV.SCHID", "T_FOR_PRIV.ID", "T_FOR_PRIV.ID", false));
		return super.select(sql.toString(), rsp);
	}


	/**
	 * The name placeholder is appended after the privilege fragment, so it stays the only
	 * parameter whether or not a check is added.
	 */
	@Override
	public Synonym getPublicSynonymParams(Session session, final Synonym synonym) {
		this.setConnection(session.getConnection());
		ResultSetProcessor<String> rsp = new ResultSetProcessor<String>(){
			@Override
			public String process(ResultSet rs) throws SQLException {
				if(rs!=null && rs.next()){
					synonym.setId(rs.getString(1));
					synonym.setObjectSchemaName(rs.getString(3));
					synonym.setObjectName(rs.getString(4));
					synonym.setObjectCatalogName(null);
				}
				return null;
			}
		};
		StringBuilder sql = new StringBuilder(128);
		sql.append("select T_FOR_PRIV.ID, T_FOR_PRIV.NAME SYN_OBJ_NAME, SF_DECODE_SYNONYM_OBJECT_NAME(T_FOR_PRIV.INFO6, 1) as OBJ_SCH_NAME, SF_DECODE_SYNONYM_OBJECT_NAME(T_FOR_PRIV.INFO6, 2) as OBJ_TAB_NAME");
		sql.append("  from SYSOBJECTS T_FOR_PRIV");
		sql.append(getCheckPrivStrFrom(session,false));
		sql.append(" where T_FOR_PRIV.type$='DSYNOM' and T_FOR_PRIV.INFO1&0x01=0x00");
		sql.append(getCheckPrivStrWhere(session, "T_FOR_PRIV.SCHID", "T_FOR_PRIV.ID", "T_FOR_PRIV.ID", false));
		sql.append(" AND T_FOR_PRIV.NAME=?");
		super.select(sql.toString(), new Object[]{synonym.getName()}, rsp);
		return synonym;
	}


	/**
	 * Delegates with a null trigger name, which leaves out the name condition and its parameter.
	 */
	@Override
	public Trigger[] getDatabaseAndSchemaTriggers(Session session, String schema, String likeStr) {
		return getTriggers(session, schema, null, likeStr);
	}

	/**
	 * Lists a schema's triggers, or one by name, and decodes them fully: event, timing, base
	 * object, enabled state, WHEN text and body, columns of column-level triggers, level, aliases
	 * and timer settings. Positions: 1 name, 2 INFO1, 3 INFO3, 4 VALID, 5 schema, 6 base object
	 * name, 7 text, 8 INFO6, 9 to 16 decoded flags and alias names, 17 base type, 18 parent ID.
	 */
	@Override
	public Trigger[] getTriggers(Session session, final String schema, final String triggerName, final String likeStr) {
		this.setConnection(session.getConnection());
		ResultSetProcessor<Trigger[]> rsp = new ResultSetProcessor<Trigger[]>(){
			@Override
			public Trigger[] process(ResultSet rs) throws SQLException {
				List<Trigger> triggerList = new ArrayList<Trigger>();
				final Pattern p = patternCompile(likeStr);
				while (rs.next()) {
					Trigger trigger = new Trigger();
					trigger.setSchemaName(rs.getString(5));
					trigger.setName(rs.getString(1));

					if(p != null && !patternMatch(p, trigger.getName())){
	                    continue;
	                }
					long info1 = rs.getLong(2);
					trigger.setEncrypt(((info1 >> 4) & 0x01L)!=0);
					long info3 = rs.getLong(3);
					//触发器类型
					long eType = (info1 >> 2) & 0x03;
					// Bits 2 and 3 of INFO1: 0 gives BEFORE and 1 gives AFTER; any other value
					// leaves the timing unset.
					if(eType == 0){
						trigger.setEType('B') ; //BEFORE;
					}else if(eType == 1){
						trigger.setEType('A') ; //AFTER;
					}

					trigger.setTriggerEvent(Trigger.getEvents(info3));
					//base obj
					trigger.setTableOwner(rs.getString(5));
					// Column 17 is the computed base type. INFO1 bit 1 set gives V for a view
					// parent and T otherwise. With bit 1 clear, (INFO1 / 64) & 3 equal to 1 gives
					// D, and any other value S. D, S, T and V become types 1 to 4, and only T and
					// V record a table name.
					String type = rs.getString(17);
					switch (type.charAt(0)) {
					case 'D' :
						trigger.setType(1);
						break;
					case 'S' :
						trigger.setType(2);
						break;
					case 'T' ://table
						trigger.setType(3);
						trigger.setTableName(rs.getString(6));
						break;
					case 'V' ://view
						trigger.setType(4);
						trigger.setTableName(rs.getString(6));
						break;
					default:
						break;
					}
					trigger.setEnabled(StringUtil.equalsIgnoreCase(rs.getString(4),"Y"));

					String text=rs.getString(7);
					trigger.setWhenCase(SQLUtil.getTriggerCondition(text));
					trigger.setTriggerBody(
							SQLUtil.getObjectBody(text,!trigger.isEncrypt())
							);

					//括号中的列表 为更新触发时，作用于这些列
					byte[] info6 = rs.getBytes(8);
					trigger.setForIns("Y".equalsIgnoreCase(rs.getString(9))); //for ins
					trigger.setForDel("Y".equalsIgnoreCase(rs.getString(10))); //for del
					trigger.setForUpd("Y".equalsIgnoreCase(rs.getString(11))); //for upd
					// u_type
					boolean hasColumns = "C".equalsIgnoreCase(rs.getString(12));
					// Column lists are built only for table and view triggers. Names come from the
					// parent's SYSCOLUMNS; if that lookup fails, the IDs are still filled and the
					// names stay null.
					if(hasColumns && (trigger.getType() == 3 || trigger.getType() == 4)){
						// info3第32~39位为列数
						long columnCount = ((0x000000FF00000000L  & info3) >> 32);
						if(columnCount > 0){
							int[] columnIndicies = new int[(int)columnCount];
							String[] columnNames = new String[(int)columnCount];

							SQLTable sqlTable = null;
							try {
								sqlTable = select("select colid,name from syscolumns where id=?",new Object[]{rs.getInt(18)});
							} catch (Exception e) {
							}
							for(int i=0;i<columnCount;i++){
								// Pairs are little-endian: bytes 0x0A then 0x01 give column 266.
								int columnId = (info6[i*2] & 0xFF) | (info6[i*2+1] & 0xFF)<<8;// 关联的列号
								columnIndicies[i] = columnId;
								if(sqlTable != null && sqlTable.getRowCount() > 0){
									for(int col=0;col<sqlTable.getRowCount();col++){
										if(Integer.parseInt(sqlTable.getRow(col).getValue(0).toString()) == columnId){
											columnNames[i] = sqlTable.getRow(col).getValue(1).toString();
										}
									}
								}
							}
							trigger.setColumnIndicies(columnIndicies);
							trigger.setColumnNames(columnNames);
						}
					}
					trigger.setUType(hasColumns ? 'C' : 'T') ;

					//REFERENCING [OLD [ROW] [AS] old_row_alias_name] [NEW [ROW] [AS] new_row_alias_name]
					String rsType = rs.getString(14);
					if("R".equals(rsType)){
						trigger.setRsType('R');
					}else{
						trigger.setRsType('S');
					}
					trigger.setAliasOld(StringUtil.trimToEmpty(rs.getString(15)));
					trigger.setAliasNew(StringUtil.trimToEmpty(rs.getString(16)));


					// Timer triggers decode INFO1 bits 8 to 11 as the schedule type. INFO3 bits 32
					// to 39 give the frequency interval, bits 40 to 47 the sub-interval, and bits
					// 48 and up the minute interval.
					if(trigger.getTriggerEvent()!=null && trigger.getTriggerEvent().toUpperCase().contains("TIMER")){
						Timer timer = new Timer();
						int offset=0;
						long sched = (info1 >> 8) & 0x0F;
						timer.setType(((int)sched));

						byte freq_interval = (byte)(info3 >> 32);
						byte freq_sub_interval = (byte)(info3 >> 40);
						int freq_minute_interval = (int)(info3 >> 48);
						timer.setFreqenceInterval(freq_interval);
						timer.setFreqenceSubInterval(freq_sub_interval);
						timer.setFreqenceMinuteInterval(freq_minute_interval);
						// INFO6 layout read here: byte 0 is 0 when there is no end date; bytes 1
						// to 3 are the start date and 4 to 8 the start time; 9 to 16 are the end
						// date and time or skipped bytes; 17 to 21 are the daily start time and 22
						// to 26 the daily end time. Both branches reach offset 17.
						boolean no_end_date_flag = (info6[offset++]==0);
						byte[] data = new byte[12];
						//startdate
						System.arraycopy(info6, offset, data, 0, 3);
						byte[] dt = Trigger.dm_date_decode(data);
						// The year is built from the first two decoded bytes, low byte first.
						short year = (short)(((dt[0]) & 0x00FF)+ ((dt[1]<<8)&0xFF00));
						int month = dt[2];
						int day = dt[3];
						String datetime = year+"-"+month+"-"+day;
						offset+=3;
						System.arraycopy(info6, offset, data, 0, 5);
						dt = Trigger.dm_time_decode(data);
						int hour = dt[4];
						int minute = dt[5];
						int second = dt[6];
						datetime += (" "+hour+":"+minute+":"+second);
						offset+=5;
						timer.setDuringStartDate(datetime);
						if(!no_end_date_flag){
							//end_date
							System.arraycopy(info6, offset, data, 0, 3);
							dt = Trigger.dm_date_decode(data);
							year = (short)(((dt[0]) & 0x00FF)+ ((dt[1]<<8)&0xFF00));
							month = dt[2];
							day = dt[3];
							datetime = year+"-"+month+"-"+day;
							offset+=3;
							System.arraycopy(info6, offset, data, 0, 5);
							dt = Trigger.dm_time_decode(data);
							hour = dt[4];
							minute = dt[5];
							second = dt[6];
							datetime += (" "+hour+":"+minute+":"+second);
							offset+=5;
							timer.setDuringEndDate(datetime);
						}else{
							// Without an end date, the eight date and time bytes are skipped so
							// the daily times are read at the same offset.
							offset += 4 * 2;
							timer.setDuringEndDate("");
						}
						//开始时间
						System.arraycopy(info6, offset, data, 0, 5);
						dt = Trigger.dm_time_decode(data);
						hour = dt[4];
						minute = dt[5];
						second = dt[6];
						datetime = hour+":"+minute+":"+second;
						offset+=5;
						timer.setStartTime(datetime);
						//结束时间
						System.arraycopy(info6, offset, data, 0, 5);
						dt = Trigger.dm_time_decode(data);
						hour = dt[4];
						minute = dt[5];
						second = dt[6];
						datetime = hour+":"+minute+":"+second;
						timer.setEndTime(datetime);
						trigger.setTimer(Trigger.buildTimerRate(timer));
					}


					triggerList.add(trigger);
				}
				return triggerList.toArray(new Trigger[triggerList.size()]);
			}
		};
		StringBuilder sql = new StringBuilder(128);
		sql.append("SELECT TRIG_OBJ.NAME TRIG_NAME , TRIG_OBJ.INFO1 ,TRIG_OBJ.INFO3 , TRIG_OBJ.VALID TRIG_VALID,TRIG_OBJ.SCH_NAME SCH_OBJ_NAME,OBJ_SCH_OBJ.NAME OBJ_SCH_OBJ_NAME,TRI_TXT.TXT,TRIG_OBJ.INFO6");
		sql.append(",TRIG_GET_IS_INSERT_FROM_INFO3(TRIG_OBJ.INFO3)");
		sql.append(",TRIG_GET_IS_DELETE_FROM_INFO3(TRIG_OBJ.INFO3)");
		sql.append(" ,TRIG_GET_IS_UPDATE_FROM_INFO3(TRIG_OBJ.INFO3)");
		sql.append(",TRIG_GET_TAB_OR_COL_LEVEL_FROM_INFO3(TRIG_OBJ.INFO3)");
		sql.append(",TRIG_GET_EXE_TYPE_FROM_INFO1(TRIG_OBJ.INFO1)");
		sql.append(",TRIG_GET_ROW_OR_STMT_FROM_INFO1(TRIG_OBJ.INFO1)");
		sql.append(",TRIG_GET_OLD_ROW_NAME(TRIG_OBJ.ID)");
		sql.append(" ,TRIG_GET_NEW_ROW_NAME(TRIG_OBJ.ID)");
		sql.append(", CASE WHEN (( TRIG_OBJ.INFO1 & 0X02) <> 0) THEN (");
		sql.append(" CASE WHEN ( OBJ_SCH_OBJ.SUBTYPE$ = 'VIEW') THEN 'V' ELSE 'T' END)");
		sql.append(" ELSE (CASE WHEN (( TRIG_OBJ.INFO1 / 64) & 0X03) = 0X01 THEN 'D' ELSE 'S' END)");
		sql.append(" END BASE_OBJECT_TYPE ");
		//trig_obj.pid  table id
		sql.append(",TRIG_OBJ.PID");
		sql.append(" from ");
		// The inner select reads SCH_OBJ_INNER.NAME and the WHERE below joins through
		// SCH_OBJ_INNER. When the privilege FROM fragment is empty, the alias is added here; when
		// checks are on, the fragment already supplies it.
		sql.append("(SELECT T_FOR_PRIV.*,SCH_OBJ_INNER.NAME AS SCH_NAME FROM SYSOBJECTS T_FOR_PRIV");
		String checkPrivStrFrom = getCheckPrivStrFrom(session);
		sql.append(checkPrivStrFrom);
		if(StringUtil.isEmpty(checkPrivStrFrom)){
			sql.append(",SYSOBJECTS as SCH_OBJ_INNER");
		}
		sql.append(" where T_FOR_PRIV.SUBTYPE$ ='TRIG' ");
		sql.append(getCheckPrivStrWhere(session, "T_FOR_PRIV.SCHID", "T_FOR_PRIV.ID", "T_FOR_PRIV.ID"));
		sql.append(" and SCH_OBJ_INNER.TYPE$='SCH' and SCH_OBJ_INNER.NAME=? and SCH_OBJ_INNER.ID=T_FOR_PRIV.SCHID");
		// INFO1 bit 5 set excludes the trigger, the same rule the table and view trigger lookups
		// use.
		sql.append(" and  T_FOR_PRIV.INFO1 & 0x00000020 = 0 ");
		sql.append(")TRIG_OBJ,");


		sql.append("SYSOBJECTS OBJ_SCH_OBJ,");
		sql.append("(select ID,TXT from SYSTEXTS) TRI_TXT");
		sql.append(" where  TRIG_OBJ.PID = OBJ_SCH_OBJ.ID AND TRIG_OBJ.ID=TRI_TXT.ID");
		// The name condition and its parameter are added together, keeping placeholder order:
		// schema first, then trigger name.
		if(triggerName!=null){
			sql.append(" and TRIG_OBJ.NAME =? ");
		}
		if(triggerName!=null){
			return super.select(sql.toString(), new Object[]{schema,triggerName}, rsp);
		}else{
			return super.select(sql.toString(), new Object[]{schema}, rsp);
		}
	}

	/**
	 * Looks up the trigger by schema and name through getTriggers and copies the first match's
	 * decoded fields onto the passed object; with no match the trigger comes back unchanged.
	 */
	@Override
	public Trigger getTriggerParameters(Session session,Trigger trigger) {
		Trigger[] triggers = getTriggers(session, trigger.getSchemaName(),trigger.getName(), null);
		if(triggers != null && triggers.length>0){
			trigger.setType(triggers[0].getType());
			trigger.setDefinition(triggers[0].getDefinition());
			trigger.setEnabled(triggers[0].isEnabled());
			trigger.setEType(triggers[0].getEType());
			trigger.setTableOwner(triggers[0].getTableOwner());

			trigger.setTriggerBody(triggers[0].getTriggerBody());

			trigger.setTriggerEvent(triggers[0].getTriggerEvent());
			trigger.setWhenCase(triggers[0].getWhenCase());
			trigger.setDescription(triggers[0].getDescription());

			//定时器
			trigger.setTimer(triggers[0].getTimer());
			trigger.setTableName(triggers[0].getTableName());

			trigger.setRsType(triggers[0].getRsType());
			trigger.setForIns(triggers[0].isForIns());
			trigger.setForDel(triggers[0].isForDel());
			trigger.setForUpd(triggers[0].isForUpd());
			trigger.setUType(triggers[0].getUType());
			trigger.setAliasNew(triggers[0].getAliasNew());
			trigger.setAliasOld(triggers[0].getAliasOld());
			trigger.setColumnNames(triggers[0].getColumnNames());
			trigger.setColumnIndicies(triggers[0].getColumnIndicies());
			trigger.setEncrypt(triggers[0].isEncrypt());
		}
		return trigger;
	}

	/**
	 * 获取视图上的触发器
	 */
	@Override
	public Trigger[] getViewTriggers(Session session, final Table view) {
		//查询视图上的触发器
		setConnection(session.getConnection());
		// Lists INSTEAD triggers ('I') on the named view as type 4, using the same INFO1 bit
		// filters as table triggers, and completes each through fillTriggers. That nested query
		// runs on the shared connection while this result set is still being read.
		ResultSetProcessor<Trigger[]> rsp = new ResultSetProcessor<Trigger[]>() {

			@Override
			public Trigger[] process(ResultSet rs) throws SQLException {
				List<Trigger> tList = new ArrayList<Trigger>();
				while (rs.next()) {
					Trigger t = new Trigger();
					t.setType(4);
					t.setSchemaName(view.getSchemaName());
					t.setTableName(view.getName());
					t.setName(rs.getString(2));
					t.setEType('I');
					t.setId(rs.getInt(1));
					t.setInfo1(rs.getLong(3));
					t.setInfo3(rs.getLong(5));
					t.setInfo6(rs.getBytes(6));
					t.setEncrypt((t.getInfo1() >> 4 & 0x1) != 0);
					t.setEnabled(StringUtil.equalsIgnoreCase(rs.getString(4), "Y"));
					fillTriggers(session, t);
					tList.add(t);
				}
				return tList.toArray(new Trigger[tList.size()]);
			}
		};

		StringBuilder sql = new StringBuilder();
		sql.append(" select TRIG.ID , TRIG.NAME TRIG_NAME ,TRIG.INFO1 ,TRIG.VALID TRIG_VALID , TRIG.INFO3, TRIG.INFO6");
		sql.append(" from(SELECT T_FOR_PRIV.ID , T_FOR_PRIV.NAME ,T_FOR_PRIV.INFO1 ,T_FOR_PRIV.INFO3, T_FOR_PRIV.INFO6,T_FOR_PRIV.VALID, T_FOR_PRIV.SCHID ,T_FOR_PRIV.PID  FROM SYSOBJECTS T_FOR_PRIV");
		sql.append(getCheckPrivStrFrom(session));
		sql.append(" where T_FOR_PRIV.SUBTYPE$ ='TRIG'");

		sql.append("and T_FOR_PRIV.INFO1 & 0x00000002 = 2");
		sql.append(getCheckPrivStrWhere(session, "T_FOR_PRIV.SCHID", "T_FOR_PRIV.ID", "T_FOR_PRIV.ID"));
		sql.append(" and T_FOR_PRIV.INFO1 & 0x00000020 = 0 and T_FOR_PRIV.PID=(select ID from SYSOBJECTS where TYPE$ = 'SCHOBJ");
		sql.append("'and SUBTYPE$ like 'VIEW' and ");
		sql.append(" name=? and SCHID=(select ID from SYSOBJECTS where TYPE$='SCH' and NAME=?)))TRIG");
		return super.select(sql.toString(), new Object[] { view.getName(), view.getSchemaName() }, rsp);
	}

	/**
	 * Lists the schema's materialized views: views with any INFO1 bit in 0x1FFFE0 that also have a
	 * SYSTEXTS row with SEQNO 1. The definition comes from VIEWDEF. setConnection is not called,
	 * so an earlier call must have set the connection.
	 */
	@Override
	public MView[] getMViews(Session session, final String schema, final String likeStr) {
		ResultSetProcessor<MView[]> rsp = new ResultSetProcessor<MView[]>() {

			@Override
			public MView[] process(ResultSet rs) throws SQLException {
				Pattern p = patternCompile(likeStr);
				List<MView> viewList = new ArrayList<MView>();
				if (mvPattern == null)
					mvPattern = Pattern.compile("(\\'|\\\"|\\s|;|\\.|,|\\)|\\})AS(\\'|\\\"|\\s|;|\\.|,|\\(|\\{)");
				Matcher asm = null;
				while (rs.next()) {
					MView view = new MView();
					view.setName(rs.getString(2));
					view.setSchemaName(rs.getString(3));
					if (p != null) {
						if (!patternMatch(p, view.getName()))
							continue;
					}
					int info1 = rs.getInt(4);
					// INFO1 decoding: 0x20 clear means refresh on demand and set means on commit;
					// 0x40 clear gives query option 2 and set gives 1. Bits 7 and 8 give: 0 option
					// 2, 128 fast, 256 complete, 384 force. 0x400 clear means primary-key refresh,
					// and set means rowid.
					if ((info1 & 0x20) == 0) {
						view.setRefreshDemand(true);
					} else {
						view.setRefreshCommit(true);
					}
					if ((info1 & 0x40) == 0) {
						view.setQueryOpt(2);
					} else {
						view.setQueryOpt(1);
					}
					switch (info1 & 0x180) {
					case 0:
						view.setRefreshOpt(2);
						break;
					case 128:
						view.setRefreshOpt(1);
						view.setRefreshFast(true);
						break;
					case 256:
						view.setRefreshOpt(1);
						view.setRefreshComplete(true);
						break;
					case 384:
						view.setRefreshOpt(1);
						view.setRefreshForce(true);
						break;
					}
					if ((info1 & 0x400) == 0) {
						view.setRefreshWithPrimarykey(true);
					} else {
						view.setRefreshWithRowid(true);
					}

					// The pattern runs on an upper-cased copy, and the match starts at the
					// delimiter before AS, so start + 1 cuts the unmodified text at AS. For
					// 'CREATE MATERIALIZED VIEW V AS SELECT 1' the subquery is 'AS SELECT 1'.
					// Without a match the subquery stays unset.
					String def = rs.getString(5);
					if (def != null && def.toUpperCase().indexOf("AS") != -1) {
						asm = mvPattern.matcher(def.toUpperCase());
						if (asm.find())
							view.setSubquery(def.substring(asm.start() + 1));
					}
					viewList.add(view);
				}
				return viewList.toArray(new MView[0]);
			}
		};

		StringBuilder sql = new StringBuilder(128);
		sql.append("select ");
		sql.append(" VIEW_OBJ.ID, VIEW_OBJ.NAME,  ");
		sql.append(" SCH_OBJ.NAME, VIEW_OBJ.INFO1, VIEWDEF(SCH_OBJ.NAME, VIEW_OBJ.NAME) DEFINATION");
		sql.append(" from ");
		sql.append("(select ID, NAME from SYSOBJECTS where TYPE$='SCH'");
		sql.append(" and name=?");
		sql.append(") SCH_OBJ, ");
		sql.append("(select T_FOR_PRIV.ID, T_FOR_PRIV.NAME, T_FOR_PRIV.INFO1, T_FOR_PRIV.INFO5, T_FOR_PRIV.SCHID from SYSOBJECTS T_FOR_PRIV ");
		sql.append(getCheckPrivStrFrom(session));
		sql.append(" where T_FOR_PRIV.SUBTYPE$='VIEW' and (T_FOR_PRIV.INFO1 & 0x001FFFE0)!=0");
		sql.append(getCheckPrivStrWhere(session, "T_FOR_PRIV.SCHID", "T_FOR_PRIV.ID", "T_FOR_PRIV.ID"));
		sql.append(") VIEW_OBJ,");
		sql.append(" (SELECT ID, TXT FROM SYSTEXTS WHERE SEQNO = 1) VIEW_TXT ");
		sql.append("where SCH_OBJ.ID=VIEW_OBJ.SCHID and VIEW_OBJ.ID=VIEW_TXT.ID");
		return super.select(sql.toString(), new Object[] { schema }, rsp);
	}

	/**
	 * Fills the passed view in place, with the same decoding as getMViews and placeholders in
	 * schema-then-name order. mvPattern is compiled here as well if getMViews has not run yet.
	 */
	@Override
	public MView getMViewParameters(Session session, MView mview) {
		ResultSetProcessor<MView[]> rsp = new ResultSetProcessor<MView[]>() {
			@Override
			public MView[] process(ResultSet rs) throws SQLException {
				if (rs != null && rs.next()) {
					mview.setName(rs.getString(2));
					mview.setSchemaName(rs.getString(3));
					int info1 = rs.getInt(4);
					if ((info1 & 0x20) == 0) {
						mview.setRefreshDemand(true);
					} else {
						mview.setRefreshCommit(true);
					}
					if ((info1 & 0x40) == 0) {
						mview.setQueryOpt(2);
					} else {
						mview.setQueryOpt(1);
					}
					switch (info1 & 0x180) {
					case 0:
						mview.setRefreshOpt(2);
						break;
					case 128:
						mview.setRefreshOpt(1);
						mview.setRefreshFast(true);
						break;
					case 256:
						mview.setRefreshOpt(1);
						mview.setRefreshComplete(true);
						break;
					case 384:
						mview.setRefreshOpt(1);
						mview.setRefreshForce(true);
						break;
					}
					if ((info1 & 0x400) == 0) {
						mview.setRefreshWithPrimarykey(true);
					} else {
						mview.setRefreshWithRowid(true);
					}

					String def = rs.getString(5);
					if (def != null && def.toUpperCase().indexOf("AS") != -1) {
						if (mvPattern == null)
							mvPattern = Pattern.compile("(\\'|\\\"|\\s|;|\\.|,|\\)|\\})AS(\\'|\\\"|\\s|;|\\.|,|\\(|\\{)");
						Matcher asm = mvPattern.matcher(def.toUpperCase());
						if (asm.find())
							mview.setSubquery(def.substring(asm.start() + 1));
					}
				}
				return null;
			}
		};

		StringBuilder sql = new StringBuilder(128);
		sql.append("select ");
		sql.append(" VIEW_OBJ.ID, VIEW_OBJ.NAME,  ");
		sql.append(" SCH_OBJ.NAME, VIEW_OBJ.INFO1,VIEWDEF(SCH_OBJ.NAME, VIEW_OBJ.NAME) DEFINATION ");
		sql.append(" from ");
		sql.append("(select ID, NAME from SYSOBJECTS where TYPE$='SCH'");
		sql.append(" and name=?");
		sql.append(") SCH_OBJ, ");
		sql.append("(select T_FOR_PRIV.ID, T_FOR_PRIV.NAME, T_FOR_PRIV.INFO1, T_FOR_PRIV.INFO5, T_FOR_PRIV.SCHID from SYSOBJECTS T_FOR_PRIV");
		sql.append(getCheckPrivStrFrom(session));
		sql.append(" where T_FOR_PRIV.SUBTYPE$='VIEW' and (T_FOR_PRIV.INFO1 & 0x001FFFE0)!=0 and T_FOR_PRIV.NAME=?");
		sql.append(getCheckPrivStrWhere(session, "T_FOR_PRIV.SCHID", "T_FOR_PRIV.ID", "T_FOR_PRIV.ID"));
		sql.append(") VIEW_OBJ,");
		sql.append(" (SELECT ID, TXT FROM SYSTEXTS WHERE SEQNO = 1) VIEW_TXT ");
		sql.append("where SCH_OBJ.ID=VIEW_OBJ.SCHID and VIEW_OBJ.ID=VIEW_TXT.ID");
		super.select(sql.toString(), new Object[] { mview.getSchemaName(), mview.getName() }, rsp);
		return mview;
	}

	/**
	 * Returns the VIEW-type table comment for the view, or null when it has none.
	 */
	@Override
	public String getMViewComment(Session session, MView mview) {
		setConnection(session.getConnection());
		ResultSetProcessor<String> rsp = new ResultSetProcessor<String>() {
			@Override
			public String process(ResultSet rs) throws SQLException {
				if (rs != null && rs.next()) {
					return rs.getString(1);
				}
				return null;
			}
		};
		StringBuilder sql = new StringBuilder();
		sql.append("select COMMENT$ from SYSTABLECOMMENTS where table_type='VIEW' and SCHNAME=? and TVNAME=?");
		return super.select(sql.toString(), new Object[] { mview.getSchemaName(), mview.getName() }, rsp);
	}

	/**
	 * Lists TYPE objects the way getClasss lists classes: same flag bits, the same INFO2-based
	 * parent join without a privilege filter on the parent side, and one getTypeText query per
	 * type for specification and body.
	 */
	@Override
	public DMType[] getTypes(Session session, final String schema, final String likeStr) {
		setConnection(session.getConnection());
		ResultSetProcessor<DMType[]> rsp = new ResultSetProcessor<DMType[]>() {
			@Override
			public DMType[] process(ResultSet rs) throws SQLException {
				List<DMType> typeList = new ArrayList<DMType>();
				DMType dmType;
				Pattern p = patternCompile(likeStr);
				while (rs.next()) {
					dmType = new DMType();
					dmType.setSchemaName(schema);
					dmType.setTypeId(rs.getInt(1));
					dmType.setName(rs.getString(2));
					if (p != null) {
						if (!patternMatch(p, dmType.getName()))
							continue;
					}
					int info1 = rs.getInt(3);
					dmType.setEncrypt((info1 & 0x1) != 0);
					dmType.setEncryptBody((info1 & 0x2) != 0);
					if (rs.getLong(4) > 0) {
						dmType.setUnderParent(true);
						dmType.setParentSchemaName(rs.getString(5));
						dmType.setParentName(rs.getString(6));
					} else {
						dmType.setUnderParent(false);
					}
					dmType.setNotFinal(((info1 >> 3) & 0x1) != 0);
					dmType.setNotInstantiable(((info1 >> 4) & 0x1) != 0);
					typeList.add(dmType);
				}
				return typeList.toArray(new DMType[typeList.size()]);
			}
		};
		StringBuilder sql = new StringBuilder();
		sql.append("select T1.*,T2.SCHNAME AS PARENT_SCHEMANAME,T2.NAME AS PARENT_NAME FROM ");
		sql.append("(select A.ID, A.NAME,A.INFO1,A.INFO2  from (SELECT T_FOR_PRIV.ID,T_FOR_PRIV.NAME,T_FOR_PRIV.INFO1,T_FOR_PRIV.INFO2,T_FOR_PRIV.SCHID FROM SYSOBJECTS T_FOR_PRIV");
		sql.append(getCheckPrivStrFrom(session));
		sql.append(" WHERE T_FOR_PRIV.SUBTYPE$='TYPE'");
		sql.append(getCheckPrivStrWhere(session, "T_FOR_PRIV.SCHID", "T_FOR_PRIV.ID", "T_FOR_PRIV.ID"));
		sql.append(") A,SYSOBJECTS B where  A.SCHID=B.ID and B.NAME=? and B.TYPE$='SCH')T1");
		sql.append(" LEFT OUTER JOIN ");
		sql.append("( select A.ID,B.NAME SCHNAME, A.NAME NAME from (select T_FOR_PRIV.ID,T_FOR_PRIV.NAME,T_FOR_PRIV.SCHID from SYSOBJECTS T_FOR_PRIV");
		sql.append(" where T_FOR_PRIV.SUBTYPE$='TYPE' ");
		sql.append(") A,SYSOBJECTS B where A.SCHID=B.ID  and B.TYPE$='SCH') T2");
		sql.append(" ON T1.INFO2 = T2.ID ");
		DMType[] dmTypes = super.select(sql.toString(), new Object[] { schema }, rsp);
		for (DMType type : dmTypes) {
			String[] texts = getTypeText(session, type);
			type.setDefinition(texts[0]);
			type.setTypeBodyDefinition(texts[1]);
		}
		return dmTypes;
	}

	/**
	 * SEQNO 0 fills the specification and 1 the body; a missing part stays an empty string.
	 */
	private String[] getTypeText(Session session, DMType type) {
		setConnection(session.getConnection());
		ResultSetProcessor<String[]> rsp = new ResultSetProcessor<String[]>() {
			@Override
			public String[] process(ResultSet rs) throws SQLException {
				int seqno = 0;
				String[] defs = { "", "" };
				while (rs.next()) {
					seqno = rs.getInt(1);
					defs[seqno] = rs.getString(2);
				}
				return defs;
			}
		};
		String sql = "select SEQNO, TXT from SYSTEXTS where ID = ?";
		return select(sql, new Object[] { type.getTypeId() }, rsp);
	}

	/**
	 * Lists directory objects with their path converted from INFO6 by bintochar and trimmed.
	 * Directories have no schema, so the privilege fragments are built without the schema join.
	 */
	@Override
	public Directory[] getDirectory(Session session, final String likeStr) {
		setConnection(session.getConnection());
		ResultSetProcessor<Directory[]> rsProcessor = new ResultSetProcessor<Directory[]>() {
			@Override
			public Directory[] process(ResultSet rs) throws SQLException {
				List<Directory> dirList = new ArrayList<Directory>();
				Directory dir;
				Pattern p = patternCompile(likeStr);
				while (rs.next()) {
					dir = new Directory();
					dir.setName(rs.getString(1));// DIR name
					if (p != null) {
						if (!patternMatch(p, dir.getName()))
							continue;
					}
					dir.setPath(StringUtil.trimToEmpty(rs.getString(2)));// DIR path
					dirList.add(dir);
				}
				return dirList.toArray(new Directory[0]);
			}
		};

		StringBuilder sql = new StringBuilder();
		sql.append("select T_FOR_PRIV.name, bintochar(T_FOR_PRIV.info6) from sysobjects T_FOR_PRIV");
		sql.append(getCheckPrivStrFrom(session, false));
		sql.append(" where T_FOR_PRIV.type$='DIR'");
		sql.append(getCheckPrivStrWhere(session, "T_FOR_PRIV.SCHID", "T_FOR_PRIV.ID", "T_FOR_PRIV.ID", false));

		return super.select(sql.toString(), rsProcessor);
	}

	/**
	 * Lists contexts, with the schema and name of their package decoded from INFO5 and INFO6. No
	 * privilege fragment is added here, unlike the other listings.
	 */
	@Override
	public Context[] getContext(Session session, final String likeStr) {
		setConnection(session.getConnection());
		ResultSetProcessor<Context[]> rsProcessor = new ResultSetProcessor<Context[]>() {

			@Override
			public Context[] process(ResultSet rs) throws SQLException {
				List<Context> contextList = new ArrayList<Context>();
				byte[] datas;
				int charset;
				Context context;
				Pattern p = patternCompile(likeStr);
				while (rs.next()) {
					context = new Context();
					context.setName(rs.getString(1));
					if (p != null) {
						if (!patternMatch(p, context.getName()))
							continue;
					}
					charset = rs.getInt(2);
					try {
						datas = rs.getBytes(3);
						// Each value's first two bytes are skipped and the rest is decoded with
						// the charset picked by SF_GET_UNICODE_FLAG, so a 6-byte value yields a
						// 4-byte string. An unsupported charset is logged and drops that context.
						context.setObjSchemaName(new String(datas, 2, datas.length - 2, Globals.CHARSET_NAME_ARR_JAVA[charset]));
						datas = rs.getBytes(4);
						context.setObjName(new String(datas, 2, datas.length - 2, Globals.CHARSET_NAME_ARR_JAVA[charset]));
						contextList.add(context);
					} catch (UnsupportedEncodingException e) {
						log.error("Decode fail!", e);
					}
				}
				return contextList.toArray(new Context[0]);
			}
		};

		StringBuilder sql = new StringBuilder();
		sql.append("select T_FOR_PRIV.name,sf_get_unicode_flag(), T_FOR_PRIV.info5, T_FOR_PRIV.info6 from sysobjects T_FOR_PRIV");
		sql.append(" where T_FOR_PRIV.SUBTYPE$='CONTEXT'");

		return super.select(sql.toString(), rsProcessor);
	}

	/**
	 * Defaults to the schema-aware form used by every schema-scoped listing.
	 */
	protected String getCheckPrivStrFrom(Session session) {
		return getCheckPrivStrFrom(session, true);
	}

	/**
	 * Adds the SCH_OBJ_INNER and USER_OBJ_INNER catalog aliases only when Globals.OPT_CHECK is on,
	 * validSch is true and the session's isSvi() is false; otherwise it returns an empty string.
	 * The matching getCheckPrivStrWhere call must pass the same validSch, because its schema-aware
	 * text joins through these aliases.
	 */
	protected String getCheckPrivStrFrom(Session session, boolean validSch) {
		if (Globals.OPT_CHECK && validSch && !((DTSSession) session).isSvi()) {
			return ", SYSOBJECTS SCH_OBJ_INNER," + " SYSOBJECTS USER_OBJ_INNER";
		} else {
			return "";
		}
	}

	/**
	 * Schema-aware by default, pairing with the one-argument getCheckPrivStrFrom.
	 */
	protected String getCheckPrivStrWhere(Session session, String schId, String tabId, String objId) {
		return getCheckPrivStrWhere(session, schId, tabId, objId, true);
	}

	/**
	 * Under the same session conditions, returns an AND clause calling SF_CHECK_PRIV_OPT with the
	 * current user, the user type, and the given table and object IDs. The schema-aware form also
	 * passes the ID and INFO1 of the USER object whose ID is the schema's PID; without validSch
	 * both are -1. When checks are off, it returns a single space so concatenation stays valid.
	 */
	protected String getCheckPrivStrWhere(Session session, String schId, String tabId, String objId, boolean validSch) {
		if (Globals.OPT_CHECK && !((DTSSession) session).isSvi()) {
			String checkStr = "";
			if (validSch) {
				checkStr = new StringBuilder(" and ").append("USER_OBJ_INNER").append(".SUBTYPE$ = '").append("USER").append("' and ")
						.append("SCH_OBJ_INNER").append(".ID = ").append(schId).append(" and ").append("SCH_OBJ_INNER").append(".PID = ").append("USER_OBJ_INNER")
						.append(".ID and SF_CHECK_PRIV_OPT(UID(), CURRENT_USERTYPE(), ").append(tabId).append(", ").append("USER_OBJ_INNER").append(".ID, ")
						.append("USER_OBJ_INNER").append(".INFO1, ").append(objId).append(") = 1 ").toString();
			} else {
				checkStr = new StringBuilder(" and SF_CHECK_PRIV_OPT(UID(), CURRENT_USERTYPE(), ").append(tabId).append(", -1, -1, ").append(objId).append(") = 1 ")
						.toString();
			}
			return checkStr;
		} else {
			return " ";
		}
	}


	
	/**
	 * Replaces the table's primary and foreign keys with reference information only. The first
	 * half of the UNION returns a 'P' row for each table that references this table's primary-key
	 * index, or one row with null names when none does. The second half returns an 'F' row for
	 * each foreign key, naming the referenced table.
	 */
	@Override
	protected void fillDestPkFk(Session session, final Table table) {
		setConnection(session.getConnection());

		ResultSetProcessor<Boolean> rsProcessor = new ResultSetProcessor<Boolean>() {
			public Boolean process(ResultSet rs) throws SQLException {
				PrimaryKey primaryKey = null;
				List<ForeignKey> foreignKeys = new ArrayList<ForeignKey>();
				ForeignKey foreignKey = null;
				while (rs.next()) {
					String type = rs.getString(1);
					String tname = rs.getString(2);
					String schname = rs.getString(3);
					if (type.equals("P")) {
						if (primaryKey == null) {
							primaryKey = new PrimaryKey();
							primaryKey.setForeignKeyRefedTables(new ArrayList<ForeignKeyRefedTable>());
						}
						// A 'P' row with a null name means nothing references the key. It still
						// creates the PrimaryKey, with an empty list of referencing tables.
						if (tname != null) {
							ForeignKeyRefedTable table1 = new ForeignKeyRefedTable();
							table1.setSchemaName(schname);
							table1.setName(tname);
							primaryKey.getForeignKeyRefedTables().add(table1);
						}
					} else if (type.equals("F")) {
						foreignKey = new ForeignKey();
						foreignKey.setPkSchemaName(schname);
						foreignKey.setPkTableName(tname);
						foreignKeys.add(foreignKey);
					}
				}
				// The table's primary key becomes null when it has none, and its foreign keys an
				// array that may be empty; each ForeignKey carries only the referenced schema and
				// name.
				table.setPrimaryKey(primaryKey);
				table.setForeignKeys(foreignKeys.toArray(new ForeignKey[foreignKeys.size()]));

				return true;
			}
		};

		StringBuilder sql = new StringBuilder();
		// UNION removes duplicate rows, so two foreign keys pointing at the same table, or two
		// referencing constraints in the same table, collapse into one row.
		sql.append("  select p_cons.type$,f_con_obj.name, f_con_obj.schname from  \n");
		sql.append(
				"(select type$,indexid from SYSCONS where TYPE$ = 'P'  and tableid= "
						+ "(select id from sysobjects where SUBTYPE$='UTAB' and name =? "
						// schema
						+ "AND schid =(select id from SYSOBJECTS where type$= 'SCH' and name = ?)) " + " )p_cons \n");
		// 以主键关联,找出引用主键的表对象
		sql.append(
				"  left join (select f_cons.findexid,obj.name as name, sch_obj.name as schname from  sysobjects obj,\n");
		sql.append(" sysobjects sch_obj,\n");
		sql.append(" (select * from SYSCONS where TYPE$ = 'F') f_cons \n");
		sql.append(
				" where obj.subtype$ like '_TAB' and sch_obj.type$='SCH' and obj.schid = sch_obj.id and f_cons.tableid = obj.id ) f_con_obj \n");
		sql.append(" on f_con_obj.findexid = p_cons.indexid  \n");
		sql.append(" union \n");
		// 以外键关联，找出指定表的外键
		sql.append(" select f_cons.type$ ,obj.name, sch_obj.name from \n");
		sql.append(" sysobjects obj,\n");
		sql.append(" sysobjects sch_obj,\n");
		sql.append(" (select * from SYSCONS where TYPE$ = 'P') p_cons,\n");
		sql.append(
				" (select * from SYSCONS where TYPE$ = 'F'  and tableid= (select id from sysobjects where SUBTYPE$='UTAB' and name =? "
						+ "AND schid =(select id from SYSOBJECTS where type$= 'SCH' and name = ?))  )f_cons \n");
		// 以外键关联
		sql.append(" where obj.subtype$ like '_TAB' and sch_obj.type$='SCH' and obj.schid = sch_obj.id \n");
		sql.append(" and  f_cons.findexid = p_cons.indexid AND p_cons.tableid = obj.id \n");
		
		// Placeholders follow the two halves: table and schema for the primary-key half, then
		// table and schema again for the foreign-key half.
		super.select(sql.toString(), new Object[] { table.getName(), table.getSchemaName(), table.getName(),
				table.getSchemaName() }, rsProcessor);

	}

	
	/**
	 * 检查对象在目标环境中是否存在
	 */
	@Override
	public boolean isDbObjectExist(Session session, TransformObject dbObject, int itemType) {
		// Item types 20 to 22 are checked against the job and scheduler views. The other types map
		// to a SYSOBJECTS filter: 0 and 1 tables, 2 views, 4 sequences, 5 and 6 routines, 7
		// packages, 8 synonyms, 9 classes, 11 public synonyms, 12 triggers, 14 materialized views,
		// 15 types or classes, 17 directories, 19 contexts. Any other type answers false.
		setConnection(session.getConnection());

		String schemaName = dbObject.getSchemaName();
		StringBuffer sql = new StringBuffer();


		SQLTable sqlTable = null;

		// 如果对比对象是DBMS_SCHEDULER.
		if (itemType == 21) {
			
			if(!this.isDbmsSchedulerExist(session))
				return false;
			// Scheduler names are compared upper-cased, and both scheduler types answer false
			// first when USER_SCHEDULER_PROGRAMS cannot be queried.
			sql.append("SELECT 1 FROM USER_SCHEDULER_PROGRAMS WHERE PROGRAM_NAME = ?");
			sqlTable = super.select(sql.toString(), new Object[] { dbObject.getName().toUpperCase() });
			if (sqlTable.getRowCount() > 0) {
				return true;
			} else {
				return false;
			}
			// 如果对象是作业调度器
		} else if (itemType == 22) {
			
			if(!this.isDbmsSchedulerExist(session))
				return false;
			sql.append("SELECT 1 FROM USER_SCHEDULER_SCHEDULES WHERE SCHEDULE_NAME = ?");
			sqlTable = super.select(sql.toString(), new Object[] { dbObject.getName().toUpperCase() });
			if (sqlTable.getRowCount() > 0) {
				return true;
			} else {
				return false;
			}
		}else if (itemType == 20) {
			Job job = (Job)dbObject;
			boolean enviroment = false;
			// 检查作业调度器是否存在
			try {
				// A numeric job name is looked up in SYSJOB.USER_JOBS, and the SYSJOB environment
				// is probed. A non-numeric name throws on parsing and a missing SYSJOB view throws
				// on the query; both paths fall to the scheduler jobs view with the name
				// upper-cased. Existence requires both an available environment and a row.
				sql.append("SELECT 1 FROM SYSJOB.USER_JOBS WHERE JOB = ?");
				int jobId = Integer.valueOf(job.getName());
				sqlTable = super.select(sql.toString(), new Object[] { jobId });
				enviroment = this.isJobEnviromentExist(session);
			} catch (Exception e) {
				enviroment = this.isDbmsSchedulerExist(session);
				if(!enviroment)
					return false;
				String sql1 = "SELECT 1 FROM USER_SCHEDULER_JOBS WHERE JOB_NAME = ?";
				sqlTable = super.select(sql1, new Object[] { job.getName().toUpperCase() });
			}
			
			if(enviroment && sqlTable.getRowCount()>0)
				return true;
			return false;
		}
		
		sql.append("select 1 from SYSOBJECTS where ");

		switch (itemType) {
		case 0:
		case 1:

			sql.append(" subtype$ = 'UTAB'");

			break;
		case 2:
			sql.append(" subtype$ = 'VIEW'");

			break;
		case 4:
			sql.append(" subtype$ = 'SEQ'");

			break;
		case 5:
		case 6:
			sql.append(" subtype$ = 'PROC'");

			break;
		case 7:
			sql.append(" subtype$ = 'PKG'");

			break;


		case 8:
			sql.append(" subtype$ = 'SYNOM'");

			break;
		case 9:
			sql.append(" subtype$ = 'CLASS'");

			break;
		case 17:
			sql.append(" type$='DIR' ");
			break;
		case 11:
			// Both INFO1 bit values are accepted, so every public synonym with a non-null INFO1
			// matches, whereas the listings take only bit 0 clear.
			sql.append(" type$='DSYNOM' and (INFO1&0x01=0x00 OR INFO1&0X01=0X01)");
			break;
		case 12:

			sql.append(" subtype$ = 'TRIG'");

			break;
		case 14:
			sql.append("subtype$ = 'VIEW' and (INFO1 & 0x001FFFE0)!=0 ");
			break;
			
		case 15:
			sql.append(" (subtype$ = 'TYPE' OR subtype$ = 'CLASS')");
			break;
		case 19:
			sql.append(" subtype$ = 'CONTEXT'");

			break;
		default:
			return false;
		}

		// With a schema, the parameters are schema then name. Without one, only the name is bound,
		// so an object with that name in any schema matches.
		if (StringUtil.isNotEmpty(schemaName)) {
			sql.append(" and schid =(select id from SYSOBJECTS where type$= 'SCH' and name = ?) and name = ?");
			sqlTable = super.select(sql.toString(), new Object[] { schemaName, dbObject.getName() });
		} else {
			sql.append(" and name = ?");
			sqlTable = super.select(sql.toString(), new Object[] { dbObject.getName() });
		}

		if (sqlTable.getRowCount() > 0) {
			return true;
		} else {
			return false;
		}

		

	}

	/** return the audit switch is on/off */
	public boolean needAudit(Session session) {
		// Reads the settings whose names contain ENABLE_AUDIT. Only the first row is inspected,
		// and only the value 1 turns auditing on. Any error, including a non-numeric value, gives
		// false.
		try {
			setConnection(session.getConnection());
			SQLTable table = select("select para_value from V$DM_INI where para_name like '%ENABLE_AUDIT%'");
			if (table.getRowCount() > 0) {
				if (Integer.parseInt(table.getRow(0).getValue(0).toString()) == 1)
					return true;
			}
			return false;
		} catch (Throwable e) {
			return false;
		}
	}


	/**
	 * Runs only when the session attribute audit is Boolean true. The call passes 4; then 1 for
	 * import or 2 otherwise; then 1 or 0 for start and for success; and the tag DTS. Errors are
	 * logged, not thrown.
	 */
	public void audit(Session session, boolean imp, boolean isStart, boolean succ) {
		try {
			if (session.get("audit") == null || ((Boolean) session.get("audit")) == false)
				return;
			setConnection(session.getConnection());
			execute(new StringBuilder("call SP_SET_SESS_AUD_INFO(4, ").append(imp ? 1 : 2).append(", ")
					.append(isStart ? 1 : 0).append(", ").append(succ ? 1 : 0).append(", 'DTS')").toString());
		} catch (Throwable e) {
			log.error("audit error!", e);
		}
	}

	/**
	 * Huge tables report used space in megabytes, converted to bytes to match the other branch, so
	 * 3 becomes 3145728. Other tables multiply used pages by the PAGE value. No row gives -1.
	 */
	@Override
	public long getTableUsed(Session session, final Table table) {
		setConnection(session.getConnection());

		ResultSetProcessor<Long> rsProcessor = new ResultSetProcessor<Long>() {
			public Long process(ResultSet rs) throws SQLException {
				if (rs.next()) {
					// 大字段表使用MB计数,转为与其它对象使用字节数为单位
					if (table.isHugeTable()) {
						return rs.getInt(1) * 1024 * 1024l;
					} else {
						return rs.getLong(1);
					}
				} else {
					return -1l;
				}
			}
		};

		String sql = "";

		if (table.isHugeTable()) {
			sql = "SELECT HUGE_TABLE_USED_SPACE(?,?);";
		} else {
			sql = "SELECT TABLE_USED_PAGES(?,?)*(PAGE)";
		}

		return select(sql.toString(), new Object[] { table.getSchemaName(), table.getName() }, rsProcessor).longValue();
	}

	/**
	 * True only when PARALLEL_POLICY is above 0 and MAX_PARALLEL_DEGREE is above 1. A missing or
	 * non-numeric value gives false through the catch.
	 */
	public boolean isParallel(Session session) {
		try {
			setConnection(session.getConnection());
			SQLTable table = select(
					"select (select para_value from v$dm_ini where para_name = 'PARALLEL_POLICY') as policy "
							+ ",(select para_value from v$dm_ini where para_name = 'MAX_PARALLEL_DEGREE') as maxDegree ");

			if (table.getRowCount() > 0) {
				if (Integer.parseInt(table.getRow(0).getValue(0).toString()) > 0
						&& Integer.parseInt(table.getRow(0).getValue(1).toString()) > 1)
					return true;
			}
			return false;
		} catch (Throwable e) {
			return false;
		}
	}

	/**
	 * 检查目标端是否存在SYSJOB
	 */
	private boolean isJobEnviromentExist(Session session) {
		// Probes SYSJOB.SYSJOBS; a query failure for any reason means the job environment counts
		// as absent.
		setConnection(session.getConnection());
		String sql = "SELECT 1 FROM SYSJOB.SYSJOBS";
		try {
			super.select(sql.toString());
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 检查目标端是否存在DBMS_SCHEDULER
	 */
	private boolean isDbmsSchedulerExist(Session session) {
		// Probes USER_SCHEDULER_PROGRAMS; a query failure for any reason means the scheduler
		// counts as absent.
		setConnection(session.getConnection());
		String sql = "SELECT 1 FROM USER_SCHEDULER_PROGRAMS";
		try {
			super.select(sql.toString());
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	
	/**
	 * 是否支持自增语法
	 */
	@Override
	public boolean isAutoIncrement(Session session) {
		// Only prepares the CREATE TABLE with AUTO_INCREMENT and never executes it, so no table is
		// created. A successful prepare is taken as support for the syntax, and any exception as
		// its absence.
		setConnection(session.getConnection());
		String sql = "CREATE TABLE DTS_AUTO_EXIST_TEST (A INT PRIMARY KEY AUTO_INCREMENT);";
		try {
			session.getConnection().prepareStatement(sql);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
	

	/**
	 * Assembles the table's DDL text: the TABLEDEF statement ending in a semicolon, then a blank
	 * line and COMMENT ON statements for the table and its columns, then each index's INDEXDEF
	 * text on its own line. The query excludes indexes named INDEX followed by their own ID, the
	 * same rule isSysIndex applies.
	 */
	@Override
	public String getTableCreateSql(Session session, Table table) {
		setConnection(session.getConnection());
		Dialect dialect = ((DTSSession)session).getDialect();
		StringBuilder ddl = new StringBuilder();
		// 获取建表语句
		{
			StringBuilder query = new StringBuilder();
			query.append("SELECT TABLEDEF(?, ?)");
			SQLTable st = super.select(query.toString(), new Object[] { table.getSchemaName(), table.getName() });
			if (st.getRowCount() > 0) {
				String def = StringUtil.toString(st.getRow(0).getValue(0));
				ddl.append(def);
				// A semicolon is added only when the trimmed definition lacks one, so each
				// statement ends with exactly one terminator.
				if (!StringUtil.trimToEmpty(def).endsWith(";")) {
					ddl.append(";");
				}
			}
		}

		// 获取备注语句
		StringBuilder query = new StringBuilder();
		ResultSetProcessor<String> rsp1 = new ResultSetProcessor<String>() {
			@Override
			public String process(ResultSet rs) throws SQLException {
				StringBuilder commentDef = new StringBuilder();
				while (rs.next()) {
					// A blank column name means the table comment and gives COMMENT ON TABLE
					// <name> IS '...'. Otherwise the statement is COMMENT ON COLUMN <name>."col"
					// IS '...', with the text passed through processSingleQuoteOfName. Each
					// statement ends with the system line separator.
					commentDef.append("COMMENT ON ");
					String columnName = StringUtil.trimToEmpty(rs.getString(1));
					String content = StringUtil.trimToEmpty(rs.getString(2));
					if (StringUtil.isNotEmpty(columnName)) {
						commentDef.append("COLUMN ");
					} else {
						commentDef.append("TABLE ");
					}
					commentDef.append(dialect.getFullObjectName(table));
					if (StringUtil.isNotEmpty(columnName)) {
						commentDef.append(".\"").append(columnName).append('"');
					}
					commentDef.append(" IS ");
					commentDef.append("'").append(SQLUtil.processSingleQuoteOfName(content)).append("';");
					commentDef.append(SystemUtil.LINE_SEPARATOR);
				}
				return commentDef.toString();
			}
		};

		// 表备注
		query.append("SELECT NULL AS COLNAME, COMMENT$ FROM SYS.SYSTABLECOMMENTS WHERE TABLE_TYPE='TABLE' AND SCHNAME=?");
		query.append("AND TVNAME=?");
		StringBuilder commentDDL = new StringBuilder();
		commentDDL.append(super.select(query.toString(), new Object[] { table.getSchemaName(), table.getName() }, rsp1));

		// 列备注
		query = new StringBuilder();
		query.append("SELECT COLNAME, COMMENT$ FROM SYS.SYSCOLUMNCOMMENTS WHERE TABLE_TYPE='TABLE' AND SCHNAME=?");
		query.append("AND TVNAME=?");
		commentDDL.append(super.select(query.toString(), new Object[] { table.getSchemaName(), table.getName() }, rsp1));

		if (commentDDL.length() > 0) {
			ddl.append(SystemUtil.LINE_SEPARATOR);
			ddl.append(SystemUtil.LINE_SEPARATOR);
			ddl.append(commentDDL.toString());
		}

		// 获取索引
		query = new StringBuilder();
		ResultSetProcessor<List<String>> indexRsp = new ResultSetProcessor<List<String>>() {
			@Override
			public List<String> process(ResultSet rs) throws SQLException {
				List<String> ddlList = new ArrayList<String>();
				while (rs.next()) {
					ddlList.add(StringUtil.trimToEmpty(rs.getString(1)));
				}
				return ddlList;
			}
		};
		query = new StringBuilder();
		query.append("SELECT INDEXDEF(ID, 1) FROM SYS.SYSOBJECTS WHERE PID = ").append(" (");
		query.append(
				"SELECT ID FROM SYS.SYSOBJECTS WHERE NAME=? AND TYPE$='SCHOBJ' AND SUBTYPE$='UTAB' "
				+ " AND SCHID=(SELECT ID FROM SYS.SYSOBJECTS WHERE NAME=? AND TYPE$='SCH'))");
		// In SQL, || binds tighter than !=, so NAME is compared with 'INDEX' concatenated to the
		// ID. For ID 1234, an index named INDEX1234 is dropped.
		query.append(" AND SUBTYPE$ = 'INDEX' AND NAME != 'INDEX' || ID");
		List<String> indexDDLList = super.select(query.toString(), new Object[] { table.getName(),
				table.getSchemaName() }, indexRsp);

		if (indexDDLList.size() > 0) {
			ddl.append(SystemUtil.LINE_SEPARATOR);
		}
		for (String indexDDL : indexDDLList) {
			ddl.append(SystemUtil.LINE_SEPARATOR + indexDDL);
		}
		return ddl.toString();
	}

	/**
	 * Builds DDL text for a source object by item type: 1 table with comments and indexes, 2 and
	 * 14 views, 3 schema, 4 sequence, 5 and 6 routines, 7, 9 and 15 package, class or type
	 * specification and body, 8 and 11 synonyms, 12 trigger, 17 directory, 19 context. Unknown
	 * types give an empty string.
	 */
	@Override
	public String getDDL(Session session, BaseItem item) {
		setConnection(session.getConnection());

		StringBuilder ddl = new StringBuilder();
		List<Object> params = new ArrayList<Object>();
		String schemaName = item.getSourceSchema();
		String objectName = item.getSourceObjectName();
		StringBuilder query = new StringBuilder();
		final Dialect dialect = ((DTSSession) session).getDialect();

		final TransformObject estimateObject = item.getSourceObject();
		switch (item.getItemType()) {
		case 1:
			// 获取DDL

			query.append("select TABLEDEF(?, ?)");
			params.add(schemaName);
			params.add(objectName);
			SQLTable st = super.select(query.toString(), params.toArray());
			if (st.getRowCount() > 0) {
				String def = StringUtil.toString(st.getRow(0).getValue(0));
				ddl.append(def);
				if (!StringUtil.trimToEmpty(def).endsWith(";")) {
					ddl.append(";");
				}
			}

			// 获取表及列备注
			query = new StringBuilder();
			ResultSetProcessor<String> rsp1 = new ResultSetProcessor<String>() {

				public String process(ResultSet rs) throws SQLException {
					StringBuilder commentDef = new StringBuilder();
					while (rs.next()) {
						commentDef.append("COMMENT ON ");
						String columnName = StringUtil.trimToEmpty(rs.getString(1));
						String content = StringUtil.trimToEmpty(rs.getString(2));
						if (StringUtil.isNotEmpty(columnName)) {
							commentDef.append("COLUMN ");
						} else {
							commentDef.append("TABLE ");
						}
						commentDef.append(dialect.getFullObjectName(estimateObject));
						if (StringUtil.isNotEmpty(columnName)) {
							commentDef.append(".\"").append(columnName).append('\"');
						}
						commentDef.append(" IS ").append("'").append(SQLUtil.processSingleQuoteOfName(content))
								.append("';");
						commentDef.append(SystemUtil.LINE_SEPARATOR);
					}
					return commentDef.toString();
				}
			};

			query.append(
					"select null as COLNAME, COMMENT$ from SYS.SYSTABLECOMMENTS where TABLE_TYPE='TABLE' and SCHNAME=?");
			query.append("and TVNAME=?");
			StringBuilder commentDDL = new StringBuilder();
			commentDDL.append(super.select(query.toString(), new Object[] { schemaName, objectName }, rsp1));

			query = new StringBuilder();
			query.append(
					"select COLNAME, COMMENT$ from SYS.SYSCOLUMNCOMMENTS where TABLE_TYPE='TABLE' and SCHNAME=?");
			query.append("and TVNAME=?");

			commentDDL.append(super.select(query.toString(), new Object[] { schemaName, objectName }, rsp1));
			if (commentDDL.length() > 0) {
				ddl.append(SystemUtil.LINE_SEPARATOR);
				ddl.append(SystemUtil.LINE_SEPARATOR);
				ddl.append(commentDDL.toString());
			}

			query = new StringBuilder();
			query.append("select indexdef(id, 1) from sys.sysobjects where pid = ");
			query.append(" (select id from sys.sysobjects where name=? and type$='SCHOBJ' and subtype$='UTAB' ");
			query.append(" and schid=(select id from sys.sysobjects where name=? and type$='SCH'))");
			query.append(" and subtype$ = 'INDEX' and name != 'INDEX' || id");

			ResultSetProcessor<List<String>> indexRsp = new ResultSetProcessor<List<String>>() {

				public List<String> process(ResultSet rs) throws SQLException {
					List<String> ddlList = new ArrayList<String>();
					while (rs.next()) {
						ddlList.add(StringUtil.trimToEmpty(rs.getString(1)));
					}
					return ddlList;
				}
			};
			List<String> indexDDLList = super.select(query.toString(), new Object[] { objectName, schemaName },
					indexRsp);
			if (indexDDLList.size() > 0) {
				ddl.append(SystemUtil.LINE_SEPARATOR);
			}
			for (String indexDDL : indexDDLList) {
				ddl.append(SystemUtil.LINE_SEPARATOR + indexDDL);
			}
			break;

		case 2:
		case 14:

			// 获取DDL
			query.append("select VIEWDEF(?, ?)");
			params.add(schemaName);
			params.add(objectName);
			st = super.select(query.toString(), params.toArray());
			if (st.getRowCount() > 0) {
				String def = StringUtil.toString(st.getRow(0).getValue(0));
				ddl.append(def);
				if (!StringUtil.trimToEmpty(def).endsWith(";")) {
					ddl.append(";");
				}
			}

			// 获取VIEW及列备注
			ResultSetProcessor<String> viewRsp = new ResultSetProcessor<String>() {

				public String process(ResultSet rs) throws SQLException {
					StringBuilder commentDef = new StringBuilder();
					while (rs.next()) {
						commentDef.append("COMMENT ON ");
						String columnName = StringUtil.trimToEmpty(rs.getString(1));
						String content = StringUtil.trimToEmpty(rs.getString(2));
						if (StringUtil.isNotEmpty(columnName)) {
							commentDef.append("COLUMN ");
						} else {
							commentDef.append("VIEW ");
						}
						commentDef.append(dialect.getFullObjectName(estimateObject));
						if (StringUtil.isNotEmpty(columnName)) {
							commentDef.append(".\"").append(columnName).append('\"');
						}
						commentDef.append(" IS ").append("'").append(SQLUtil.processSingleQuoteOfName(content))
								.append("';");
						commentDef.append(SystemUtil.LINE_SEPARATOR);
					}
					return commentDef.toString();
				}
			};

			query = new StringBuilder();
			query.append(
					"select null as COLNAME, COMMENT$ from SYS.SYSTABLECOMMENTS where TABLE_TYPE='VIEW' and SCHNAME=?");
			query.append("and TVNAME=?");
			commentDDL = new StringBuilder();
			commentDDL.append(super.select(query.toString(), new Object[] { schemaName, objectName }, viewRsp));

			query = new StringBuilder();
			query.append(
					"select COLNAME, COMMENT$ from SYS.SYSCOLUMNCOMMENTS where TABLE_TYPE='VIEW' and SCHNAME=?");
			query.append("and TVNAME=?");

			commentDDL.append(super.select(query.toString(), new Object[] { schemaName, objectName }, viewRsp));

			// View comments follow after a single line break, where table comments get a blank
			// line.
			if (commentDDL.length() > 0) {
				ddl.append(SystemUtil.LINE_SEPARATOR);
				ddl.append(commentDDL.toString());
			}
			break;

		case 3:
			// The schema's owner is the object whose ID is the schema's PID; when none is found,
			// AUTHORIZATION is left out.
			SQLTable table = super.select(
					"select u.name from sys.sysobjects o,sys.sysobjects u where o.pid=u.id and o.type$='SCH' AND o.NAME=?",
					new Object[] { objectName });
			String owner = null;
			if (table.getRowCount() > 0) {
				owner = StringUtil.toString(table.getRow(0).getValue(0));
			}

			ddl.append("CREATE SCHEMA \"");
			ddl.append(SQLUtil.processDoubleQuoteOfName(objectName));
			ddl.append('\"');

			if (StringUtil.isNotEmpty(owner)) {
				ddl.append(" AUTHORIZATION \"");
				ddl.append(SQLUtil.processDoubleQuoteOfName(owner));
				ddl.append('\"');
			}
			ddl.append(";");
			break;
		case 4:
			query.append(
					"select SEQDEF(id, 1) from sys.sysobjects where subtype$='SEQ' and name=? and schid=(select id from sys.sysobjects where type$='SCH' AND NAME=?);");
			params.add(objectName);
			params.add(schemaName);
			st = super.select(query.toString(), params.toArray());
			if (st.getRowCount() > 0) {
				String def = StringUtil.toString(st.getRow(0).getValue(0));
				ddl.append(def);
				if (!StringUtil.trimToEmpty(def).endsWith(";")) {
					ddl.append(";");
				}
			}
			break;
		case 5:
			// Type 5 selects routines with INFO1 bit 0 set and type 6 those with it clear,
			// matching getPFs, where a set bit gives type 5.
			query.append(
					"  select TXT from SYS.SYSTEXTS where id=(select id from sys.sysobjects where SUBTYPE$='PROC' and INFO1&0x01 = 0x01 and name=? and schid=(select id from sys.sysobjects where type$='SCH' AND NAME=?))");
			params.add(objectName);
			params.add(schemaName);
			st = super.select(query.toString(), params.toArray());
			if (st.getRowCount() > 0) {
				String def = StringUtil.toString(st.getRow(0).getValue(0));
				ddl.append(def);
				if (!StringUtil.trimToEmpty(def).endsWith(";")) {
					ddl.append(";");
				}
			}
			break;

		case 6:
			query.append(
					"  select TXT from SYS.SYSTEXTS where id=(select id from sys.sysobjects where SUBTYPE$='PROC' and INFO1&0x01 = 0 and name=? and schid=(select id from sys.sysobjects where type$='SCH' AND NAME=?))");
			params.add(objectName);
			params.add(schemaName);
			st = super.select(query.toString(), params.toArray());
			if (st.getRowCount() > 0) {
				String def = StringUtil.toString(st.getRow(0).getValue(0));
				ddl.append(def);
				if (!StringUtil.trimToEmpty(def).endsWith(";")) {
					ddl.append(";");
				}
			}

			break;

		case 7:
		case 9:
		case 15:
			String subtype = "";
			// The subtype comes from the source object's own item type, not the item's. If that is
			// none of 7, 9 or 15, the empty subtype finds no text and the DDL stays empty.
			if (estimateObject.getItemType() == 7) {
				subtype = "PKG";
			} else if (estimateObject.getItemType() == 9) {
				subtype = "CLASS";
			} else if (estimateObject.getItemType() == 15) {
				subtype = "TYPE";
			}

			query.append(
					" select SEQNO,TXT from SYS.SYSTEXTS where id=(select id from sys.sysobjects where SUBTYPE$=? and name=? and schid=(select id from sys.sysobjects where type$='SCH' AND NAME=?))");
			params.add(subtype);
			params.add(objectName);
			params.add(schemaName);
			st = super.select(query.toString(), params.toArray());
			// SEQNO 0 holds the specification and 1 the body. A blank line joins the two, and a
			// semicolon is appended only to the specification.
			String[] defs = new String[] { "", "" };
			for (int row = 0; row < st.getRowCount(); row++) {
				int seqno = 0;
				seqno = (Integer) st.getRow(row).getValue(0);
				defs[seqno] = StringUtil.toString(st.getRow(row).getValue(1));
			}
			if (StringUtil.isNotEmpty(defs[0])) {
				ddl.append(defs[0]);
				if (!StringUtil.trimToEmpty(defs[0]).endsWith(";")) {
					ddl.append(";");
				}
			}
			if (StringUtil.isNotEmpty(defs[1])) {
				if (StringUtil.isNotEmpty(defs[0])) {
					ddl.append(SystemUtil.LINE_SEPARATOR).append(SystemUtil.LINE_SEPARATOR);
				}

				ddl.append(defs[1]);
			}
			break;
		case 8:
		case 11:
			query.append(
					"select SF_DECODE_SYNONYM_OBJECT_NAME(INFO6, 1) as OBJ_SCH_NAME, SF_DECODE_SYNONYM_OBJECT_NAME(INFO6, 2) as OBJ_NAME  from SYS.SYSOBJECTS where name=? ");
			// Public synonyms (11) are matched by name only; schema synonyms are also matched by
			// schema, which supplies the second parameter.
			if (estimateObject.getItemType() == 11) {
				query.append(" and type$='DSYNOM'");
				table = super.select(query.toString(), new Object[] { objectName });
			} else {
				query.append(" and subtype$='SYNOM' and  SCHID=(SELECT ID FROM SYS.SYSOBJECTS WHERE type$='SCH' and NAME=?)");
				table = super.select(query.toString(), new Object[] { objectName, schemaName });
			}

			String synonymObjectSchema = null;
			String synonymObjectName = null;
			if (table.getRowCount() > 0) {
				synonymObjectSchema = StringUtil.toString(table.getRow(0).getValue(0));
				synonymObjectName = StringUtil.toString(table.getRow(0).getValue(1));
			}

			ddl.append("CREATE ");
			if (estimateObject.getItemType() == 11) {
				ddl.append("PUBLIC ");
			}
			ddl.append("SYNONYM \"");
			// The synonym's own schema qualifier is written only when the source object's type is
			// not 8; the target is always written as "schema"."name".
			if (estimateObject.getItemType() != 8) {
				ddl.append(SQLUtil.processDoubleQuoteOfName(schemaName));
				ddl.append("\".\"");
			}
			ddl.append(SQLUtil.processDoubleQuoteOfName(objectName));
			ddl.append("\" FOR \"");
			ddl.append(SQLUtil.processDoubleQuoteOfName(synonymObjectSchema));
			ddl.append("\".\"");
			ddl.append(SQLUtil.processDoubleQuoteOfName(synonymObjectName));
			ddl.append("\"");
			break;
		case 12:
			query.append(
					"  select TXT from SYS.SYSTEXTS where id=(select id from sys.sysobjects where SUBTYPE$='TRIG' and name=? and schid=(select id from sys.sysobjects where type$='SCH' AND NAME=?))");
			params.add(objectName);
			params.add(schemaName);
			st = super.select(query.toString(), params.toArray());
			if (st.getRowCount() > 0) {
				String def = StringUtil.toString(st.getRow(0).getValue(0));
				ddl.append(def);
				if (!StringUtil.trimToEmpty(def).endsWith(";")) {
					ddl.append(";");
				}
			}
			break;
		case 17:
			// The directory path is decoded with bintochar and passed through
			// processSingleQuoteOfName before it goes into the AS literal.
			table = super.select("select  bintochar(info6) from sys.sysobjects where type$='DIR' AND NAME=?",
					new Object[] { objectName });
			String dir = null;
			if (table.getRowCount() > 0) {
				dir = StringUtil.toString(table.getRow(0).getValue(0));
			}
			ddl.append("create directory \"");
			ddl.append(SQLUtil.processDoubleQuoteOfName(objectName));
			ddl.append("\" as '");
			ddl.append(SQLUtil.processSingleQuoteOfName(dir));
			ddl.append("';");
			break;
		case 19:
			final Context context = (Context) estimateObject;
			query.append(
					"select sf_get_unicode_flag(), info5, info6 from sys.sysobjects where type$ = 'SCHOBJ' and subtype$ = 'CONTEXT' and name=? ");

			// The package schema and name are decoded as in getContext, skipping two leading
			// bytes. A decoding failure is logged, and the DDL is still built from whatever the
			// context already held, leaving out the schema qualifier when that is empty.
			ResultSetProcessor<Void> rsp = new ResultSetProcessor<Void>() {

				public Void process(ResultSet rs) throws SQLException {
					if (rs.next()) {
						try {
							int charset = rs.getInt(1);
							byte[] datas = rs.getBytes(2);
							context.setObjSchemaName(new String(datas, 2, datas.length - 2,
									Globals.CHARSET_NAME_ARR_JAVA[charset]));
							datas = rs.getBytes(3);
							context.setObjName(
									new String(datas, 2, datas.length - 2, Globals.CHARSET_NAME_ARR_JAVA[charset]));

						} catch (Exception e) {
							log.error("fail!", e);
						}
					}
					return null;
				}
			};
			super.select(query.toString(), new Object[] { objectName }, rsp);
			ddl.append("create context ");
			ddl.append("\"" + SQLUtil.processDoubleQuoteOfName(objectName) + "\"");
			ddl.append(" using ");
			if (StringUtil.isNotEmpty(context.getObjSchemaName())) {
				ddl.append("\"" + SQLUtil.processDoubleQuoteOfName(context.getObjSchemaName()) + "\".");
			}
			ddl.append("\"" + SQLUtil.processDoubleQuoteOfName(context.getObjName()) + "\"");
			break;
		default:
			break;
		}

		return ddl.toString();

	}

	/**
	 * Reads version, charset, page size and case sensitivity from V$INSTANCE and server functions.
	 * The charset flag indexes Globals.CHARSET_NAME_ARR, and page size is converted to kilobytes,
	 * so 8192 becomes 8. createDestDbConfigParam runs even when no row came back.
	 */
	@Override
	public EstimateDbConfigParam getDbConfigParam(Session session) {
		setConnection(session.getConnection());
		String sql = "select svr_version ,SF_GET_UNICODE_FLAG(),SF_GET_PAGE_SIZE(), SF_GET_CASE_SENSITIVE_FLAG() from SYS.V$INSTANCE";
		ResultSetProcessor<EstimateDbConfigParam> rsp = new ResultSetProcessor<EstimateDbConfigParam>() {

			public EstimateDbConfigParam process(ResultSet rs) throws SQLException {
				EstimateDbConfigParam param = new EstimateDbConfigParam();
				if (rs.next()) {
					param.setVersion(rs.getString(1));
					param.setCharSet(Globals.CHARSET_NAME_ARR[rs.getInt(2)]);
					param.setPageSize(rs.getInt(3) / 1024);
					param.setCaseSensitive(rs.getBoolean(4));
				}
				createDestDbConfigParam(param);
				return param;
			}
		};
		return super.select(sql, rsp);
	}

	/**
	 * Feeds SQL texts to the estimate processor. A caller's querySql replaces the built query.
	 * Otherwise distinct statements are read from v$sql_history, bounded on START_TIME by the
	 * given dates as quoted literals. With only an end date, the text reads ' where
	 * cast(START_TIME as TIMESTAMP)<=...'.
	 */
	@Override
	public void getSqls(Session session, String querySql, String startDate, String endDate,
			final EstimateAddProcessor processor) {
		setConnection(session.getConnection());
		StringBuilder sql = new StringBuilder();
		if (StringUtil.isNotEmpty(querySql)) {
			sql.append(querySql);
		} else {

			sql.append("select  distinct top_sql_text from v$sql_history");
			boolean hasWhere = false;
			if (StringUtil.isNotEmpty(startDate)) {
				if (!hasWhere) {
					sql.append(" where ");
					hasWhere = true;
				} else {
					sql.append(" and ");
				}
				sql.append("  cast(START_TIME as TIMESTAMP)>='" + SQLUtil.processSingleQuoteOfName(startDate) + "'");
			}

			if (StringUtil.isNotEmpty(endDate)) {
				if (!hasWhere) {
					sql.append(" where ");
					hasWhere = true;
				} else {
					sql.append(" and ");
				}
				sql.append("  cast(START_TIME as TIMESTAMP)<='" + SQLUtil.processSingleQuoteOfName(endDate) + "'");
			}
		}
		ResultSetProcessor<List<String>> rsp = new ResultSetProcessor<List<String>>() {

			public List<String> process(ResultSet rs) throws SQLException {
				List<String> sqls = new ArrayList<String>();
				while (rs.next()) {
					String sql = rs.getString(1);
					// Duplicates are skipped by a linear search of the collected list, and reading
					// stops as soon as processor.add returns false.
					if (sqls.contains(sql)) {
						continue;
					}
					sqls.add(sql);
					EstimateStatistic statistic = new EstimateStatistic();
					statistic.setSourceSql(sql);
					if (!processor.add(statistic)) {
						break;
					}
				}
				return sqls;
			}
		};
		super.select(sql.toString(), rsp);
	}
}
