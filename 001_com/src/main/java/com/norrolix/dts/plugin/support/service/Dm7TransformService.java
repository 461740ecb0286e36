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

public class Dm7TransformService extends Dm6TransformService implements ITransformService3 {

	public static final int DATA_LOCAL_TIME_ZONE_MASK = 0x1000; // data_local_time_zone标识

	/**
	 * Matches AS only when a quote, whitespace, semicolon, dot, comma or bracket sits on both
	 * sides.
	 */
	private final String separateChars = "(\\'|\\\"|\\s|;|\\.|,|\\)|\\})AS(\\'|\\\"|\\s|;|\\.|,|\\(|\\{)";

	private Pattern mvPattern = null;

	private static final String CHECK_PRIV_TAB_SCH = "SCH_OBJ_INNER";

	@Override
	public boolean hasSchemaObj(Session session, String schema) {
		setConnection(session.getConnection());
		StringBuffer sql = new StringBuffer();
		// A schema that does not exist makes the subquery empty, so the result is false.
		sql.append("select 1 from SYSOBJECTS WHERE SCHID=(SELECT ID FROM SYSOBJECTS WHERE TYPE$='SCH' AND NAME=?) ");
		SQLTable sqlTable = super.select(sql.toString(), new Object[] { schema });
		// 1.模式下存在对象
		if (sqlTable.getRowCount() > 0) {
			return true;
		}
		// 2.默认false
		return false;
	}

	@Override
	public Index[] getIndices(Session session, final Table table) {
		setConnection(session.getConnection());
		ResultSetProcessor<Index[]> rsProcessor = new ResultSetProcessor<Index[]>() {

			@Override
			public Index[] process(ResultSet rs) throws SQLException {
				// Rows of one index merge only as far as Index equality treats the per-row
				// instances as the same key. The result order follows the HashMap, not the ORDER
				// BY.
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
					// TYPE is 1 when XTYPE bit 0x01 is clear, and only that value counts as
					// clustered.
					index.setClustered(rs.getInt(4) == 1);
					// NON_UNIQUE is 0 for unique indexes, so false here means unique.
					index.setUnique(!rs.getBoolean(2));
					index.setId(rs.getLong(1));
					index.setBitmap(rs.getString(9).equalsIgnoreCase("BM"));
					int xtype = rs.getInt(10);
					index.setGlobal((xtype & 0x08) != 0);
					index.setSpatial((xtype & 0x8000) == 0x8000);
					index.setArray((xtype & 0x40) == 0x40);
					// Bitmap join takes precedence: it clears the bitmap flag set from TYPE$ and
					// skips the function-based branch.
					if ((xtype & 0x2000) == 0x2000) {
						index.setBitmapJoin(true);
						index.setBitmap(false);
						index.setBitmapJoinExp(getBitmapJoinExpression(session, index));
					} else if ((xtype & 0x2) == 0x2) {
						index.setFbi(true);
						index.setExpression(rs.getString(8));
					} else {
						index.setFbi(false);
						index.setExpression("");
					}
					Map<Integer, Column> indexColumns = indexMap.get(index);
					if (indexColumns == null) {
						indexColumns = new TreeMap<Integer, Column>();
						indexMap.put(index, indexColumns);
					}
					// A bitmap join index keeps its empty column map and is returned without index
					// columns. Its rows pass the SQL filter for every table column, so listing
					// them would add each column.
					if (index.isBitmapJoin()) {
						continue;
					}
					// 当字段的索引序号为0时，取从1开始第一个未被占用的序号
					int ORDINAL_POSITION = rs.getInt(5);
					if (ORDINAL_POSITION == 0) {
						for (ORDINAL_POSITION = 1; indexColumns.get(ORDINAL_POSITION) != null; ORDINAL_POSITION++)
							;
					}
					Column column = new Column();
					column.setColumnName(rs.getString(7));
					ascDesc = rs.getString(6);
					if (ascDesc != null) {
						column.setDesc(ascDesc.equals("D"));
					}
					indexColumns.put(ORDINAL_POSITION, column);
				}
				for (Index index : indexMap.keySet()) {
					Map<Integer, Column> indexColumns = indexMap.get(index);
					if (indexColumns.size() == 0) {
						continue;
					}
					index.setIndexColumns(indexColumns.values().toArray(new Column[indexColumns.size()]));
				}
				// No rows gives null, not an empty array.
				if (indexMap.size() == 0) {
					return null;
				}
				return indexMap.keySet().toArray(new Index[indexMap.size()]);
			}
		};

		StringBuilder sql = new StringBuilder();
		sql.append("SELECT DISTINCT OBJ_INDS.ID,CASE INDS.ISUNIQUE WHEN 'Y' THEN 0 ELSE 1 END AS NON_UNIQUE,");
		sql.append("OBJ_INDS.NAME AS INDEX_NAME,CASE INDS.XTYPE & 0x01 WHEN 0 THEN 1 ELSE 3 END AS \"TYPE\",");
		sql.append("SF_GET_INDEX_KEY_SEQ(INDS.KEYNUM, INDS.KEYINFO, COLS.COLID) AS ORDINAL_POSITION,");
		sql.append("SF_GET_INDEX_KEY_ORDER(INDS.KEYNUM, INDS.KEYINFO, COLS.COLID) AS ASC_OR_DESC,");
		sql.append(" COLS.NAME AS COLUMN_NAME, CASE INDS.XTYPE & 0X02 WHEN 2 THEN FBI_DEF(OBJ_INDS.ID) end AS EXPRESS,INDS.TYPE$,INDS.XTYPE");
		sql.append(", SF_COL_IS_IDX_KEY(INDS.KEYNUM, INDS.KEYINFO, COLS.COLID)");

		sql.append("   FROM (SELECT T_FOR_PRIV.ID, T_FOR_PRIV.PID, T_FOR_PRIV.NAME FROM SYSOBJECTS T_FOR_PRIV ");
		sql.append("  WHERE T_FOR_PRIV.SUBTYPE$='INDEX' ");
		sql.append(") AS OBJ_INDS,");

		sql.append("(SELECT ID FROM SYSOBJECTS WHERE TYPE$ = 'SCHOBJ'and SUBTYPE$ = 'UTAB' and ");
		sql.append(" name=? and  SCHID=(select ID from SYSOBJECTS where TYPE$='SCH' and NAME=?)) TAB,");
		sql.append(" (select * from SYSINDEXES where ROOTFILE != -1 or (XTYPE & 0x40) = 0x40 or (XTYPE & 0x1000) = 0x1000 or (XTYPE & 0x2000) = 0x2000 or (XTYPE & 0x08) = 0x08 "
				+ "or ((FLAG & 0x08) = 0x08 and (XTYPE & 0x01) = 0x01) "
				+ "or (XTYPE & 0x8000) = 0x8000) INDS,"
				+ " SYSCOLUMNS AS COLS ");
		sql.append("WHERE TAB.ID=COLS.ID AND TAB.ID=OBJ_INDS.PID AND INDS.ID=OBJ_INDS.ID  ");
		// Bitmap join indexes are kept whatever the column's key membership.
		sql.append(" AND (SF_COL_IS_IDX_KEY(INDS.KEYNUM, INDS.KEYINFO, COLS.COLID)=1 or (INDS.XTYPE & 0x2000) = 0x2000)");
		sql.append("ORDER BY NON_UNIQUE ASC,TYPE ASC,INDEX_NAME ASC,ORDINAL_POSITION ASC");
		// Name comes first, then schema, matching the order of the placeholders.
		Index[] indices = super.select(sql.toString(), new Object[] { table.getName(), table.getSchemaName() }, rsProcessor);
		List<Index> indiceList = new ArrayList<Index>();
		// For table type 4, sub-table indexes are gathered recursively and placed before this
		// table's own. If there are none, the result is returned as is, possibly null.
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
		int idx_1 = 0;
		int idx_2 = 0;
		int idx_3 = 0;
		String indexDDL = getIndexDDL(session, index);
		String uindexDDL = StringUtil.trimToEmpty(indexDDL).toUpperCase();
		try {
			Dialect dialect = ((DTSSession) session).getDialect();
			String tableFullName = dialect.getFullObjectName(null, index.getSchemaName(), index.getTableName());

			do {
				// The search starts at idx_1 + 1, so a match at offset 0 is never taken. A match
				// that ends the string makes charAt throw, and the catch then sets -1. A session
				// that is not a DTSSession also ends with -1.
				idx_1 = indexDDL.indexOf(tableFullName, idx_1 + 1);
			} while (idx_1 >= 0 && (!isSep(indexDDL.charAt(idx_1 - 1)) || !isSep(indexDDL.charAt(idx_1 + tableFullName.length()))));
			if (idx_1 >= 0) {
				idx_1 += tableFullName.length();
			}
		} catch (Exception e) {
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
		// Takes whichever of GLOBAL or STORAGE comes first, e.g. GLOBAL at 40 and STORAGE at 55
		// gives 40. If GLOBAL is missing, STORAGE is used. If STORAGE is missing, the result is -1
		// even when GLOBAL was found.
		idx_2 = (idx_2 > 0 ? (idx_2 < idx_3 ? idx_2 : idx_3) : idx_3);

		// Returns the trimmed text between the end of the table name and the keyword. Without both
		// positions in that order, the result is "".
		if (idx_1 > 0 && idx_2 > 0 && idx_1 < idx_2) {
			return StringUtil.trimToEmpty(indexDDL.substring(idx_1, idx_2));
		}
		return "";
	}

	/**
	 * 判断字符是间隔字符
	 */
	private boolean isSep(char ch) {
		if (ch == ' ' || ch == '\t' || ch == '\r' || ch == '\n' || ch == '(' || ch == ')' || ch == ';') {
			return true;
		}
		return false;
	}

	/**
	 * 通过indexdef函数获取生成索引的DDL语句
	 */
	public String getIndexDDL(Session session, Index index) {
		setConnection(session.getConnection());
		ResultSetProcessor<String> rsp = new ResultSetProcessor<String>() {

			@Override
			public String process(ResultSet rs) throws SQLException {
				String viewDDL = "";
				// The last row wins. With no rows the result is "".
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
		// The id is written into the SQL as a number, not as a parameter.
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
		String name = index.getIndexName();
		String id = String.valueOf(index.getId());
		return name.equalsIgnoreCase(new StringBuilder("INDEX").append(id.trim()).toString());
	}

	@Override
	public void fillTableInfo(Session session, Table table, Set<TransformStrategy> transformStrategies) {
		try {
			setConnection(session.getConnection());
			// Null strategies means every step runs.
			Column[] columns = getColumns(session, table, transformStrategies == null || transformStrategies.contains(TransformStrategy.CREATE));
			table.setColumns(columns);
			PrimaryKey primaryKey = null;
			// The primary key is also read for TRANSFORM_INDEXES so that distributeIndicies can
			// drop its index.
			if (transformStrategies == null || transformStrategies.contains(TransformStrategy.TRANSFORM_PRIMARY_KEY) || transformStrategies.contains(TransformStrategy.FORCE_CLUSTERD_PRIMARYKEY)
					|| transformStrategies.contains(TransformStrategy.FORCE_NOCLUSTERD_PRIMARYKEY) || transformStrategies.contains(TransformStrategy.TRANSFORM_INDEXES)) {
				primaryKey = getPrimaryKey(session, table);
				table.setPrimaryKey(primaryKey);
			}
			ForeignKey[] foreignKeys = null;
			if (transformStrategies == null || transformStrategies.contains(TransformStrategy.TRANSFORM_FOREIGN_KEY) || transformStrategies.contains(TransformStrategy.TRANSFORM_INDEXES)) {
				foreignKeys = getForeignKeys(session, table);
				table.setForeignKeys(foreignKeys);
			}
			UniqueKey[] uniqueKeys = null;
			if (transformStrategies == null || transformStrategies.contains(TransformStrategy.TRANSFORM_UNIQUE_CONSTRAINTS)
					|| transformStrategies.contains(TransformStrategy.TRANSFORM_INDEXES)) {
				uniqueKeys = getUniqueKeys(session, table);
			}
			if (transformStrategies == null || transformStrategies.contains(TransformStrategy.TRANSFORM_CHECK_CONSTRAINTS)) {
				table.setCheckConstraints(getCheckInfo(session, table));
			}
			Index[] indicies = null;
			if (transformStrategies == null || transformStrategies.contains(TransformStrategy.TRANSFORM_UNIQUE_CONSTRAINTS) || transformStrategies.contains(TransformStrategy.TRANSFORM_FOREIGN_KEY)
					|| transformStrategies.contains(TransformStrategy.TRANSFORM_PRIMARY_KEY) || transformStrategies.contains(TransformStrategy.TRANSFORM_INDEXES)) {
				// Any exception here is dropped. If indicies is still null afterwards,
				// distribution at 303 is skipped.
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
				// Unique keys are stored only when indexes were fetched.
				table.setUniqueKey(uniqueKeys);
				distributeIndicies(table, indicies, primaryKey, foreignKeys, uniqueKeys);
			}
			if (transformStrategies == null || transformStrategies.contains(TransformStrategy.TRANSFORM_COMMENTS)) {
				Comment[] comments = null;
				try {
					comments = getTableComments(session, table);
				} catch (Exception e) {
				}
				if (comments != null && comments.length > 0) {
					table.setComments(comments);
				}
			}

			if (transformStrategies == null || transformStrategies.contains(TransformStrategy.CREATE)) {
				// If reading the partition definition fails, it is parsed from the full table DDL.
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
				StringBuilder colStr = new StringBuilder();
				for (Column column : columns) {
					if (column.isCompressed()) {
						// Names are quoted and comma-joined, e.g. "A","B" once the trailing comma
						// is removed. A list gives option 2; an empty list gives 0.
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
				// An existing storage option is kept.
				if (table.getTableStorageOption() == null) {
					table.setTableStorageOption(getTableStorageOption(session, table));
				}
			}
		} catch (DataAccessException dae) {
			throw new ServiceException(dae);
		}
	}

	@Override
	public void distributeIndicies(Table table, Index[] indicies, PrimaryKey primaryKey, ForeignKey[] foreignKeys, UniqueKey[] uniqueKeys) {
		List<Index> uniqueIndicies = new ArrayList<Index>();
		List<Index> nonUniqueIndicies = new ArrayList<Index>();
		for (Index index : indicies) {
			// An indexId of -1 means no linked index. The key's own index is skipped, but its
			// clustered flag is copied.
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
					// Indexes backing foreign keys are left out of both lists.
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
		List<Index> indexList = new ArrayList<Index>();
		if (uniqueIndicies != null) {
			for (Index index : uniqueIndicies) {
				// Names equal to INDEX plus the id are dropped from both lists, e.g. INDEX33554540
				// for id 33554540.
				if (isSysIndex(index) == false) {
					indexList.add(index);
				}
			}
			// The array is set even when empty.
			table.setUniqueIndicies(indexList.toArray(new Index[indexList.size()]));
		}
		if (nonUniqueIndicies != null) {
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

	private String buildSysColumnsSql() {
		StringBuilder sql = new StringBuilder(" select A.name,A.id,A.colid,");
		// If B.INFO1 has bit 2 or bit 3 set, the type is rewritten. A zero low byte of INFO2 gives
		// NUMBER with scale 0, bit 3 gives DATE, and otherwise FLOAT. Example: INFO1 0x04 and
		// INFO2 0x35 give FLOAT, scale 129, length 53.
		sql.append(" CASE WHEN B.INFO1 IS NULL OR (((B.INFO1>>2) & 0x01)=0 AND ((B.INFO1>>3) & 0x01)=0) THEN A.TYPE$ WHEN (B.INFO2 & 0xFF) = 0 THEN 'NUMBER' WHEN ((B.INFO1>>3) & 0x01)=1 THEN 'DATE' ELSE 'FLOAT' END AS TYPE$,");
		sql.append("  CASE WHEN B.INFO1 IS NULL OR ((B.INFO1>>2) & 0x01)=0 THEN A.SCALE WHEN (B.INFO2 & 0xFF) = 0 THEN 0 ELSE 129 END AS SCALE,");
		sql.append("   CASE WHEN B.INFO1 IS NULL OR ((B.INFO1>>2) & 0x01)=0 THEN A.LENGTH$ ELSE (B.INFO2 & 0xFF) END AS LENGTH$,");
		// B.INFO1 is null when SYSCOLINFOS has no row, because of the LEFT JOIN.
		sql.append("A.NULLABLE$,A.DEFVAL,A.info1,A.INFO2,B.INFO1 VIR_COL "); // 为了处理虚拟列
		sql.append(" from SYSCOLUMNS A LEFT JOIN SYSCOLINFOS B on A.ID=B.ID AND A.COLID=B.COLID");
		return sql.toString();
	}
}
