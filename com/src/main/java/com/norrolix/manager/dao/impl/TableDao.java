package com.norrolix.manager.dao.impl;

import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.persistence.model.SQLColumn;
import com.norrolix.common.service.Service;
import com.norrolix.common.sql.util.SQLUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.manager.dao.ICommentDao;
import com.norrolix.manager.dao.IPackageDao;
import com.norrolix.manager.dao.ITableDao;
import com.norrolix.manager.model.CheckConstraint;
import com.norrolix.manager.model.Column;
import com.norrolix.manager.model.Constraint;
import com.norrolix.manager.model.DatabaseObject;
import com.norrolix.manager.model.Distribute;
import com.norrolix.manager.model.ExternalTable;
import com.norrolix.manager.model.ForeignKey;
import com.norrolix.manager.model.Index;
import com.norrolix.manager.model.IndexColumn;
import com.norrolix.manager.model.Key;
import com.norrolix.manager.model.OrderByObject;
import com.norrolix.manager.model.Partition;
import com.norrolix.manager.model.PartitionItem;
import com.norrolix.manager.model.PartitionModel;
import com.norrolix.manager.model.PartitionStorage;
import com.norrolix.manager.model.PrimaryKey;
import com.norrolix.manager.model.QueryObject;
import com.norrolix.manager.model.Schema;
import com.norrolix.manager.model.SubPartition;
import com.norrolix.manager.model.Table;
import com.norrolix.manager.model.TableCreateColumnModel;
import com.norrolix.manager.model.TableSpace;
import com.norrolix.manager.model.TableSpaceMoveInfo;
import com.norrolix.manager.model.UniqueConstraint;
import com.norrolix.manager.model.View;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Tables, their columns, indexes, keys and constraints: the queries, the DDL builders and the
 * actions.
 */
@Service
public class TableDao extends ToolJdbcDao implements ITableDao {

	/** Index rows the object manager shows (the same filter as the tablespace index list). */
	private static final String INDEX_FILTER = "(select * from SYSINDEXES where ROOTFILE != -1 or (XTYPE & 0x40) = 0x40 or (XTYPE & 0x1000) = 0x1000"
			+ " or (XTYPE & 0x2000) = 0x2000 or (XTYPE & 0x08) = 0x08 or ((FLAG & 0x08) = 0x08 and (XTYPE & 0x01) = 0x01) or (XTYPE & 0x8000) = 0x8000)";

	/** Size of a column as shown: SF_GET_COLUMN_SIZE over COLS.TYPE$, LENGTH$ and SCALE. */
	private static final String COLUMN_SIZE = "SF_GET_COLUMN_SIZE(COLS.TYPE$, CAST (COLS.LENGTH$ AS INT), CAST (COLS.SCALE AS INT))";

	/** One partition key column in TABPARTDEF text: a quoted or plain name followed by , or ). */
	private static final Pattern PART_COLUMN = Pattern.compile("\\G\\s*(\"(?:[^\"]|\"\")*\"|[^,()\\s\"]+)\\s*([,)])");

	private static final ResultSetProcessor<List<String>> STRING_LIST_RSP = new ResultSetProcessor<List<String>>() {
		@Override
		public List<String> process(ResultSet rs) throws SQLException {
			List<String> list = new ArrayList<String>();
			while (rs.next()) {
				list.add(rs.getString(1));
			}
			return list;
		}
	};

	private static final ResultSetProcessor<String> STRING_RSP = new ResultSetProcessor<String>() {
		@Override
		public String process(ResultSet rs) throws SQLException {
			return rs.next() ? StringUtil.trimToEmpty(rs.getString(1)) : "";
		}
	};

	/** Rows of NAME, TYPE$, size, SCALE as [name, type as written in DDL]. */
	private static final ResultSetProcessor<List<List<String>>> NAME_TYPE_RSP = new ResultSetProcessor<List<List<String>>>() {
		@Override
		public List<List<String>> process(ResultSet rs) throws SQLException {
			List<List<String>> list = new ArrayList<List<String>>();
			while (rs.next()) {
				list.add(Arrays.asList(rs.getString(1), getRealTypeName(rs, 2)));
			}
			return list;
		}
	};

	@Override
	public List<Table> getTables(Schema schema, boolean comment) {
		return getTables(schema, 2, comment);
	}

	@Override
	public List<Table> getTables(Schema schema, int type, boolean comment) {
		return getTables(schema, null, false, type, comment, null, false);
	}

	@Override
	public List<Table> getTables(Schema schema, Table parentTable, int type, boolean comment) {
		return getTables(schema, parentTable, false, type, comment, null, false);
	}

	@Override
	public List<Table> getTables(Schema schema, Table parentTable, boolean incSubTable, int type, boolean comment,
			String symbol, boolean name) {
		List<Table> tableList = getTables(schema.getId(), false, false, parentTable == null ? null : parentTable.getId(),
				false, false, symbol, name, false, type, null, incSubTable, false, comment, 0, 0, null, true);
		// The caller's schema object is kept on every table, as in the view list.
		for (Table table : tableList) {
			table.setSchema(schema);
		}
		return tableList;
	}

	@Override
	public List<Table> getTables(String schSymbol, boolean schName, boolean schLike, String tabSymbol, boolean tabName,
			boolean tabLike, String symbol, boolean name, boolean like, int type, boolean incSubTable, boolean comment,
			long pageSize, long pageNum, OrderByObject obj) {
		return getTables(schSymbol, schName, schLike, tabSymbol, tabName, tabLike, symbol, name, like, type, null,
				incSubTable, false, comment, pageSize, pageNum, obj, true);
	}

	@Override
	public List<Table> getTables(String schSymbol, boolean schName, boolean schLike, String tabSymbol, boolean tabName,
			boolean tabLike, String symbol, boolean name, boolean like, int type, List<Integer> dbTypeList,
			boolean incSubTable, boolean incExternalTable, boolean comment, long pageSize, long pageNum, OrderByObject obj) {
		return getTables(schSymbol, schName, schLike, tabSymbol, tabName, tabLike, symbol, name, like, type, dbTypeList,
				incSubTable, incExternalTable, comment, pageSize, pageNum, obj, true);
	}

	/**
	 * tabSymbol names the parent table: with it only its sub-tables (partitions) are listed; without
	 * it incSubTable decides whether sub-tables are listed besides the top-level tables. check turns
	 * the privilege filter on.
	 */
	@Override
	public List<Table> getTables(String schSymbol, boolean schName, boolean schLike, String tabSymbol, boolean tabName,
			boolean tabLike, String symbol, boolean name, boolean like, int type, List<Integer> dbTypeList,
			boolean incSubTable, boolean incExternalTable, boolean comment, long pageSize, long pageNum, OrderByObject obj,
			boolean check) {
		return selectTables(schSymbol, schName, schLike, tabSymbol, tabName, tabLike, symbol, name, like, type, dbTypeList,
				incSubTable, incExternalTable ? 1 : 0, comment, pageSize, pageNum, obj, check);
	}

	@Override
	public int getTablesCount(String schSymbol, boolean schName, boolean schLike, String tabSymbol, boolean tabName,
			boolean tabLike, String symbol, boolean name, boolean like, int type, boolean incSubTable) {
		return getTables(schSymbol, schName, schLike, tabSymbol, tabName, tabLike, symbol, name, like, type, incSubTable,
				false, 0, 0, null).size();
	}

	@Override
	public List<ExternalTable> getExternalTables(Schema schema, boolean comment) {
		List<ExternalTable> tableList = getExternalTables(schema.getId(), false, false, null, false, false, comment, null);
		for (ExternalTable table : tableList) {
			table.setSchema(schema);
		}
		return tableList;
	}

	@Override
	public List<ExternalTable> getExternalTables(String schemaSymbol, boolean schemaName, boolean schemaLike, String symbol,
			boolean name, boolean like, boolean comment, OrderByObject obj) {
		List<ExternalTable> tableList = new ArrayList<ExternalTable>();
		for (Table table : selectTables(schemaSymbol, schemaName, schemaLike, null, false, false, symbol, name, like, 0,
				null, false, 2, comment, 0, 0, obj, true)) {
			tableList.add((ExternalTable) table);
		}
		return tableList;
	}

	/**
	 * The table list of every getTables/getExternalTables overload. extMode: 0 leaves external
	 * tables out, 1 lists them too, 2 lists only them (as ExternalTable). Materialized-view tables
	 * and logs are listed by MViewDao, not here.
	 */
	private List<Table> selectTables(String schSymbol, boolean schName, boolean schLike, String tabSymbol, boolean tabName,
			boolean tabLike, String symbol, boolean name, boolean like, int type, List<Integer> dbTypeList,
			boolean incSubTable, final int extMode, final boolean comment, long pageSize, long pageNum, OrderByObject obj,
			boolean check) {
		ResultSetProcessor<List<Table>> rsp = new ResultSetProcessor<List<Table>>() {
			@Override
			public List<Table> process(ResultSet rs) throws SQLException {
				List<Table> tableList = new ArrayList<Table>();
				while (rs.next()) {
					Table table = extMode == 2 ? new ExternalTable() : new Table();
					int index = readTable(rs, 1, table);
					// TAB_OBJ.INFO1, TAB_OBJ.INFO2 (space limit in M), CRTDATE, VALID, comment
					long info1 = rs.getLong(index++);
					table.setBranch((info1 & 0xf) != 0);
					table.setFillFactor(String.valueOf((info1 & 0xFF000000L) >> 24));
					long spaceLimit = rs.getLong(index++);
					table.setSpaceLimited(spaceLimit != 0);
					table.setLimitSpace(String.valueOf(spaceLimit));
					table.setCreateDate(StringUtil.trimToEmpty(rs.getString(index++)));
					table.setValid(StringUtil.equalsIgnoreCase(rs.getString(index++), "Y"));
					table.setComment(comment ? StringUtil.trimToEmpty(rs.getString(index)) : "");
					tableList.add(table);
				}
				return tableList;
			}
		};

		StringBuilder sql = new StringBuilder(256);
		appendTop(sql, pageSize, pageNum);
		sql.append(" TAB_OBJ.ID, TAB_OBJ.NAME, TAB_OBJ.SUBTYPE$, TAB_OBJ.INFO3, SCH_OBJ.ID, SCH_OBJ.NAME,");
		sql.append(" TAB_OBJ.INFO1, TAB_OBJ.INFO2*(PAGE/1024)/1024, TAB_OBJ.CRTDATE, TAB_OBJ.VALID");
		if (comment) {
			sql.append(", (select COMMENT$ from SYSTABLECOMMENTS where table_type='TABLE' and SCHNAME=SCH_OBJ.NAME and TVNAME=TAB_OBJ.NAME) TAB_COMMENT");
		}
		sql.append(" from ");
		sql.append("(select distinct TAB_OBJ_INNER.ID, TAB_OBJ_INNER.NAME, TAB_OBJ_INNER.SUBTYPE$, TAB_OBJ_INNER.INFO1, TAB_OBJ_INNER.INFO2,");
		sql.append(" TAB_OBJ_INNER.INFO3, TAB_OBJ_INNER.SCHID, TAB_OBJ_INNER.CRTDATE, TAB_OBJ_INNER.VALID");
		sql.append(" from SYSOBJECTS TAB_OBJ_INNER");
		// Sub-tables of a named parent are listed without the privilege filter: the parent was
		// checked when it was listed.
		boolean priv = check && StringUtil.isEmpty(tabSymbol);
		if (priv) {
			sql.append(getCheckPrivStrFrom()); // 权限控制：from
		}
		sql.append(" where TAB_OBJ_INNER.TYPE$='SCHOBJ' and ").append(getSubTypeStr("TAB_OBJ_INNER.SUBTYPE$", type));
		sql.append(" and TAB_OBJ_INNER.INFO3&0x100000!=0x100000 and TAB_OBJ_INNER.INFO3&0x200000!=0x200000");
		sql.append(" and TAB_OBJ_INNER.INFO3&0x3F not in (0x0A, 0x20) and (TAB_OBJ_INNER.INFO3 & 0x100000000) = 0");
		sql.append(" and TAB_OBJ_INNER.NAME not like 'CTI$%$_' and TAB_OBJ_INNER.NAME not like '%$AUX'");
		if (extMode != 1) {
			sql.append(" and TAB_OBJ_INNER.INFO3&0x3F").append(extMode == 2 ? " = " : " != ").append(Table.TABLE_DB_TYPE_EXTERNAL);
		}
		if (dbTypeList != null && dbTypeList.size() > 0) {
			sql.append(" and TAB_OBJ_INNER.INFO3&0x3F in (").append(StringUtil.join(dbTypeList.toArray(), ", ")).append(")");
		}
		if (StringUtil.isNotEmpty(tabSymbol)) {
			sql.append(" and TAB_OBJ_INNER.PID in (select ID from SYSOBJECTS where")
					.append(getSymbolStr(tabSymbol, tabName, tabLike)).append(")");
		} else if (!incSubTable) {
			sql.append(" and (TAB_OBJ_INNER.PID=-1 or TAB_OBJ_INNER.PID=0)");
		}
		if (StringUtil.isNotEmpty(symbol)) {
			sql.append(" and ").append(getSymbolStr(symbol, name, like, "TAB_OBJ_INNER.NAME", "TAB_OBJ_INNER.ID"));
		}
		if (priv) {
			sql.append(" and ").append(getCheckPrivStrWhere("TAB_OBJ_INNER.SCHID", "TAB_OBJ_INNER.ID",
					"TAB_OBJ_INNER.ID")); // 权限控制：where
		}
		sql.append(") TAB_OBJ, ");
		appendSchema(sql, schSymbol, schName, schLike);
		sql.append(" where TAB_OBJ.SCHID=SCH_OBJ.ID");
		appendOrderBy(sql, obj, "TAB_OBJ.NAME", "SCH_OBJ.NAME", "TAB_OBJ.CRTDATE");
		return select(sql.toString(), rsp);
	}

	/**
	 * Dynamic (V$) tables of the schema, listed under its system tables; only their names are
	 * known.
	 */
	@Override
	public List<Table> getDynamicTable(final Schema schema) {
		ResultSetProcessor<List<Table>> rsp = new ResultSetProcessor<List<Table>>() {
			@Override
			public List<Table> process(ResultSet rs) throws SQLException {
				List<Table> tableList = new ArrayList<Table>();
				while (rs.next()) {
					Table table = new Table();
					table.setName(rs.getString(1));
					table.setSchema(schema);
					table.setType(1);
					table.setDynamicTable(true);
					tableList.add(table);
				}
				return tableList;
			}
		};
		return select("select NAME from V$DYNAMIC_TABLES where SCHNAME = ? order by NAME", new Object[] { schema.getName() }, rsp);
	}

	@Override
	public List<String> getTableNames(String schemaName, int type) {
		return getTableNames(schemaName, type, null);
	}

	@Override
	public List<String> getTableNames(String schemaName, int type, List<Integer> excDbTypeList) {
		StringBuilder sql = new StringBuilder();
		sql.append("select distinct TAB_OBJ_INNER.NAME from SYSOBJECTS TAB_OBJ_INNER");
		sql.append(getCheckPrivStrFrom());
		sql.append(" where TAB_OBJ_INNER.TYPE$='SCHOBJ' and ").append(getSubTypeStr("TAB_OBJ_INNER.SUBTYPE$", type));
		sql.append(" and TAB_OBJ_INNER.SCHID in (select ID from SYSOBJECTS where TYPE$='SCH' and NAME=?)");
		if (excDbTypeList != null && excDbTypeList.size() > 0) {
			sql.append(" and TAB_OBJ_INNER.INFO3&0x3F not in (").append(StringUtil.join(excDbTypeList.toArray(), ", ")).append(")");
		}
		sql.append(" and ").append(getCheckPrivStrWhere("TAB_OBJ_INNER.SCHID", "TAB_OBJ_INNER.ID", "TAB_OBJ_INNER.ID"));
		return select(sql.toString(), new Object[] { schemaName }, STRING_LIST_RSP);
	}

	@Override
	public List<Column> getColumns(final Table table, final boolean comment) {
		ResultSetProcessor<List<Column>> rsp = new ResultSetProcessor<List<Column>>() {
			@Override
			public List<Column> process(ResultSet rs) throws SQLException {
				List<Column> columnList = new ArrayList<Column>();
				while (rs.next()) {
					Column column = new Column();
					column.setName(rs.getString(1));
					column.setId(rs.getString(2));
					column.setTable(table);
					SQLColumn sqlColumn = column.getSqlColumn();
					sqlColumn.setName(column.getName());
					String typeName = rs.getString(3);
					// CLASS types take scale 0 (see the view columns)
					int[] sizeScale = SQLUtil.getSizeScale(typeName, rs.getInt(4),
							typeName.toUpperCase().startsWith("CLASS") ? 0 : rs.getInt(5));
					sqlColumn.setTypeName(typeName);
					sqlColumn.setSize(sizeScale[0]);
					sqlColumn.setScale(sizeScale[1]);
					sqlColumn.setAllowNull(StringUtil.equalsIgnoreCase(rs.getString(6), "Y"));
					sqlColumn.setDefaultValue(rs.getString(7));
					// INFO1 bit 1 marks an invisible column, INFO2 bit 0 an identity column.
					sqlColumn.setVisible((rs.getLong(8) & 0x02) == 0);
					sqlColumn.setIdentity((rs.getLong(9) & 0x01) == 1);
					// SYSCOLCYT: 'A' transparent (1), 'M'/'U' semi-transparent (2); hash 'S' salted (0)
					String encType = StringUtil.trimToEmpty(rs.getString(10));
					sqlColumn.setEnc_type(encType.startsWith("A") ? 1 : (encType.startsWith("M") || encType.startsWith("U") ? 2 : 0));
					sqlColumn.setEnc_cipher_name(rs.getString(11));
					sqlColumn.setHash_cipher_name(rs.getString(12));
					sqlColumn.setHash_type(StringUtil.equalsIgnoreCase(rs.getString(13), "S") ? 0 : 1);
					// SYSCOLINFOS.INFO1 bit 0 marks a virtual column; its expression is DEFVAL.
					sqlColumn.setVisualColumn((rs.getInt(14) & 0x01) == 1);
					sqlColumn.setPrimaryKey(rs.getInt(15) > 0);
					sqlColumn.setComment(comment ? StringUtil.trimToEmpty(rs.getString(16)) : "");
					columnList.add(column);
				}
				return columnList;
			}
		};

		List<Object> params = new ArrayList<Object>();
		StringBuilder sql = new StringBuilder(512);
		sql.append("select COLS.NAME, COLS.COLID, COLS.TYPE$, ").append(COLUMN_SIZE).append(", COLS.SCALE, COLS.NULLABLE$, COLS.DEFVAL,");
		sql.append(" COLS.INFO1, COLS.INFO2, CYT.ENC_TYPE,");
		sql.append(" case when CYT.ENC_ID is null then null else SF_GET_CIPHER_NAME(CYT.ENC_ID) end,");
		sql.append(" case when CYT.HASH_ID is null then null else SF_GET_CIPHER_NAME(CYT.HASH_ID) end, CYT.HASH_TYPE, VIR.INFO1,");
		sql.append(" (select count(*) from SYSCONS CONS, SYSINDEXES INDS where CONS.TABLEID=COLS.ID and CONS.TYPE$='P'");
		sql.append(" and INDS.ID=CONS.INDEXID and SF_COL_IS_IDX_KEY(INDS.KEYNUM, INDS.KEYINFO, COLS.COLID)=1) IS_PK");
		if (comment) {
			sql.append(", (select COMMENT$ from SYSCOLUMNCOMMENTS where SCHNAME=? and TVNAME=? and COLNAME=COLS.NAME and TABLE_TYPE='TABLE') COL_COMMENT");
			params.add(table.getSchemaName());
			params.add(table.getName());
		}
		sql.append(" from SYSCOLUMNS COLS left join SYS.SYSCOLCYT CYT on CYT.TID=COLS.ID and CYT.CID=COLS.COLID");
		sql.append(" left join SYSCOLINFOS VIR on VIR.ID=COLS.ID and VIR.COLID=COLS.COLID");
		sql.append(" where COLS.ID=? order by COLS.COLID");
		params.add(table.getId());
		List<Column> columnList = select(sql.toString(), params.toArray(), rsp);

		IPackageDao pkgDao = null;
		long[] ident = null;
		for (Column column : columnList) {
			SQLColumn sqlColumn = column.getSqlColumn();
			if (sqlColumn.getTypeName().startsWith("CLASS")) {
				if (pkgDao == null) {
					pkgDao = DaoFactory.getDao(IPackageDao.class);
				}
				sqlColumn.setTypeName(pkgDao.getClassName(sqlColumn.getTypeName()));
			}
			if (sqlColumn.isIdentity()) {
				if (ident == null) {
					ident = getIdentity(table);
				}
				sqlColumn.setI_seed(ident[0]);
				sqlColumn.setI_increment(ident[1]);
			}
		}
		return columnList;
	}

	/** {seed, increment} of the table's identity column. */
	private long[] getIdentity(Table table) {
		ResultSetProcessor<long[]> rsp = new ResultSetProcessor<long[]>() {
			@Override
			public long[] process(ResultSet rs) throws SQLException {
				return rs.next() ? new long[] { rs.getLong(1), rs.getLong(2) } : new long[] { 1, 1 };
			}
		};
		String fullName = SQLUtil.addDoubleQuoteToName(table.getSchemaName()) + "." + SQLUtil.addDoubleQuoteToName(table.getName());
		return select("select IDENT_SEED(?), IDENT_INCR(?)", new Object[] { fullName, fullName }, rsp);
	}

	@Override
	public boolean getColumnAutoEncrypt() {
		String sql = new StringBuilder("select para_value from v$dm_ini where ").append(getSeqnoStr())
				.append(" and para_name = 'AUTO_ENCRYPT'").toString();
		return "1".equals(select(sql, STRING_RSP));
	}

	@Override
	public List<String> getColumnNames(Table model) {
		return getColumnNames(model.getSchemaName(), model.getName());
	}

	@Override
	public List<String> getColumnNames(String schemaName, String tableName) {
		StringBuilder sql = new StringBuilder();
		sql.append("select NAME from SYSCOLUMNS where ID in (");
		sql.append("select ID from SYSOBJECTS where TYPE$='SCHOBJ' and SUBTYPE$ in ('UTAB', 'STAB') and NAME=?");
		sql.append(" and SCHID in (select ID from SYSOBJECTS where TYPE$='SCH' and NAME=?)");
		sql.append(") order by COLID");
		return select(sql.toString(), new Object[] { tableName, schemaName }, STRING_LIST_RSP);
	}

	@Override
	public List<List<String>> getColumnNamesWithType(Table model) {
		String sql = new StringBuilder("select COLS.NAME, COLS.TYPE$, ").append(COLUMN_SIZE)
				.append(", COLS.SCALE from SYSCOLUMNS COLS where COLS.ID=? order by COLS.COLID").toString();
		return select(sql, new Object[] { model.getId() }, NAME_TYPE_RSP);
	}

	@Override
	public List<String> getPartitionColumns(Table table) {
		String def = select("select TABPARTDEF(?, ?)", new Object[] { table.getSchemaName(), table.getName() }, STRING_RSP);
		// The key columns are the list in the first parentheses: PARTITION BY RANGE("A", "B") ...
		List<String> columns = new ArrayList<String>();
		int start = def.indexOf('(');
		if (start < 0) {
			return columns;
		}
		Matcher matcher = PART_COLUMN.matcher(def);
		matcher.region(start + 1, def.length());
		while (matcher.find()) {
			String column = matcher.group(1);
			columns.add(column.startsWith("\"") ? SQLUtil.removeDoubleQuoteOfName(column.substring(1, column.length() - 1)) : column);
			if (")".equals(matcher.group(2))) {
				break;
			}
		}
		return columns;
	}

	@Override
	public List<Index> getTableIndexes(Table table) {
		return getTableIndexes(table, null, false);
	}

	@Override
	public List<Index> getTableIndexes(Table model, String symbol, boolean name) {
		// The table is listed already, so its indexes are read without the privilege filter.
		List<Index> indexList = getTableIndexs(model.getSchemaId(), false, false, model.getId(), false, false, symbol, name,
				false, 0, 0, false, null);
		for (Index index : indexList) {
			index.setTable(model);
		}
		return indexList;
	}

	@Override
	public List<Index> getTableIndexs(String schSymbol, boolean schName, boolean schLike, String tabSymbol,
			boolean tabName, boolean tabLike, String symbol, boolean name, boolean like, long pageSize, long pageNum,
			OrderByObject obj) {
		return getTableIndexs(schSymbol, schName, schLike, tabSymbol, tabName, tabLike, symbol, name, like, pageSize,
				pageNum, true, obj);
	}

	@Override
	public List<Index> getTableIndexs(String schSymbol, boolean schName, boolean schLike, String tabSymbol,
			boolean tabName, boolean tabLike, String symbol, boolean name, boolean like, long pageSize, long pageNum,
			boolean check, OrderByObject obj) {
		ResultSetProcessor<List<Index>> rsp = new ResultSetProcessor<List<Index>>() {
			@Override
			public List<Index> process(ResultSet rs) throws SQLException {
				List<Index> indexList = new ArrayList<Index>();
				while (rs.next()) {
					Index index = new Index();
					int i = 1;
					index.setId(rs.getString(i++));
					index.setName(rs.getString(i++));
					index.setCreateDate(StringUtil.trimToEmpty(rs.getString(i++)));
					boolean valid = StringUtil.equalsIgnoreCase(rs.getString(i++), "Y");
					index.setValid(valid);
					index.setEnable(valid);
					index.setUnique(StringUtil.equalsIgnoreCase(rs.getString(i++), "Y"));
					index.setBitmap(StringUtil.equalsIgnoreCase(rs.getString(i++), "BM"));
					// XTYPE: 0x01 clear clustered, 0x02 function based, 0x08 global, 0x40 array,
					// 0x2000 bitmap join (never also bitmap or function based), 0x8000 spatial
					int xtype = rs.getInt(i++);
					index.setCluster((xtype & 0x01) == 0);
					index.setGlobal((xtype & 0x08) != 0);
					index.setArray((xtype & 0x40) == 0x40);
					index.setSpatial((xtype & 0x8000) == 0x8000);
					index.setBitmapJoin((xtype & 0x2000) == 0x2000);
					if (index.isBitmapJoin()) {
						index.setBitmap(false);
					}
					index.setFbi(!index.isBitmapJoin() && (xtype & 0x02) == 0x02);
					index.setTsId(rs.getString(i++));
					index.setInitial(rs.getString(i++));
					index.setNext(rs.getString(i++));
					index.setMinextents(rs.getString(i++));
					index.setExpression(StringUtil.trimToEmpty(rs.getString(i++)));
					// The rows read here carry no visibility flag: indexes are shown as visible.
					index.setVisible(true);
					Table table = new Table();
					readTable(rs, i, table);
					index.setTable(table);
					indexList.add(index);
				}
				return indexList;
			}
		};

		StringBuilder sql = new StringBuilder(256);
		appendTop(sql, pageSize, pageNum);
		sql.append(" IDX_OBJ.ID, IDX_OBJ.NAME, IDX_OBJ.CRTDATE, IDX_OBJ.VALID, INDS.ISUNIQUE, INDS.TYPE$, INDS.XTYPE,");
		sql.append(" INDS.GROUPID, INDS.INIT_EXTENTS, INDS.BATCH_ALLOC, INDS.MIN_EXTENTS,");
		sql.append(" case INDS.XTYPE & 0x02 when 2 then FBI_DEF(IDX_OBJ.ID) end,");
		sql.append(" TAB_OBJ.ID, TAB_OBJ.NAME, TAB_OBJ.SUBTYPE$, TAB_OBJ.INFO3, SCH_OBJ.ID, SCH_OBJ.NAME");
		sql.append(" from ");
		sql.append("(select distinct IDX_OBJ_INNER.ID, IDX_OBJ_INNER.NAME, IDX_OBJ_INNER.PID, IDX_OBJ_INNER.CRTDATE, IDX_OBJ_INNER.VALID");
		sql.append(" from SYSOBJECTS IDX_OBJ_INNER");
		if (check) {
			sql.append(getCheckPrivStrFrom()); // 权限控制：from
		}
		sql.append(" where IDX_OBJ_INNER.SUBTYPE$='INDEX'");
		if (StringUtil.isNotEmpty(symbol)) {
			sql.append(" and ").append(getSymbolStr(symbol, name, like, "IDX_OBJ_INNER.NAME", "IDX_OBJ_INNER.ID"));
		}
		if (check) {
			sql.append(" and ").append(getCheckPrivStrWhere("IDX_OBJ_INNER.SCHID", "IDX_OBJ_INNER.PID",
					"IDX_OBJ_INNER.ID")); // 权限控制：where
		}
		sql.append(") IDX_OBJ, ").append(INDEX_FILTER).append(" INDS, ");
		sql.append("(select ID, NAME, SUBTYPE$, INFO3, SCHID from SYSOBJECTS where TYPE$='SCHOBJ'");
		if (StringUtil.isNotEmpty(tabSymbol)) {
			sql.append(" and ").append(getSymbolStr(tabSymbol, tabName, tabLike));
		}
		sql.append(") TAB_OBJ, ");
		appendSchema(sql, schSymbol, schName, schLike);
		sql.append(" where INDS.ID=IDX_OBJ.ID and TAB_OBJ.ID=IDX_OBJ.PID and SCH_OBJ.ID=TAB_OBJ.SCHID");
		appendOrderBy(sql, obj, "IDX_OBJ.NAME", "SCH_OBJ.NAME", "TAB_OBJ.NAME", "IDX_OBJ.CRTDATE");
		return select(sql.toString(), rsp);
	}

	@Override
	public int getTableIndexsCount(String schSymbol, boolean schName, boolean schLike, String tabSymbol,
			boolean tabName, boolean tabLike, String symbol, boolean name, boolean like) {
		return getTableIndexs(schSymbol, schName, schLike, tabSymbol, tabName, tabLike, symbol, name, like, 0, 0, null)
				.size();
	}

	@Override
	public boolean checkIndexExist(Index index) {
		ResultSetProcessor<Boolean> rsp = new ResultSetProcessor<Boolean>() {
			@Override
			public Boolean process(ResultSet rs) throws SQLException {
				return rs.next() && rs.getInt(1) > 0;
			}
		};
		return select("select count(*) from SYSOBJECTS where SUBTYPE$='INDEX' and NAME=? and SCHID=?",
				new Object[] { index.getName(), index.getTable().getSchemaId() }, rsp);
	}

	@Override
	public List<IndexColumn> getIndexColumns(Index index) {
		ResultSetProcessor<List<IndexColumn>> rsp = new ResultSetProcessor<List<IndexColumn>>() {
			@Override
			public List<IndexColumn> process(ResultSet rs) throws SQLException {
				List<IndexColumn> columnList = new ArrayList<IndexColumn>();
				while (rs.next()) {
					IndexColumn column = new IndexColumn();
					column.setName(rs.getString(1));
					column.setTypeName(getRealTypeName(rs, 2));
					column.setId(rs.getString(5));
					column.setAsc(!StringUtil.equalsIgnoreCase(rs.getString(6), "D"));
					columnList.add(column);
				}
				return columnList;
			}
		};
		StringBuilder sql = new StringBuilder(256);
		sql.append("select COLS.NAME, COLS.TYPE$, ").append(COLUMN_SIZE).append(", COLS.SCALE, COLS.COLID,");
		sql.append(" SF_GET_INDEX_KEY_ORDER(INDS.KEYNUM, INDS.KEYINFO, COLS.COLID)");
		sql.append(" from SYSCOLUMNS COLS, SYSINDEXES INDS, SYSOBJECTS IDX_OBJ");
		sql.append(" where INDS.ID=? and IDX_OBJ.ID=INDS.ID and COLS.ID=IDX_OBJ.PID");
		sql.append(" and SF_COL_IS_IDX_KEY(INDS.KEYNUM, INDS.KEYINFO, COLS.COLID)=1");
		sql.append(" order by SF_GET_INDEX_KEY_SEQ(INDS.KEYNUM, INDS.KEYINFO, COLS.COLID)");
		return select(sql.toString(), new Object[] { index.getId() }, rsp);
	}

	@Override
	public String getIndexDDL(Index index) {
		return select("select INDEXDEF(?, 1)", new Object[] { index.getId() }, STRING_RSP);
	}

	@Override
	public List<Integer> getTableUniqueIndex(Table model) {
		ResultSetProcessor<List<Integer>> rsp = new ResultSetProcessor<List<Integer>>() {
			@Override
			public List<Integer> process(ResultSet rs) throws SQLException {
				List<Integer> idList = new ArrayList<Integer>();
				while (rs.next()) {
					idList.add(rs.getInt(1));
				}
				return idList;
			}
		};
		return select("select IDX_OBJ.ID from SYSOBJECTS IDX_OBJ, SYSINDEXES INDS where IDX_OBJ.SUBTYPE$='INDEX' and IDX_OBJ.PID=?"
				+ " and INDS.ID=IDX_OBJ.ID and INDS.ISUNIQUE='Y' order by IDX_OBJ.ID", new Object[] { model.getId() }, rsp);
	}

	@Override
	public List<String> getTableUnqieIndexColumnName(Table model, int indexID) {
		StringBuilder sql = new StringBuilder(128);
		sql.append("select COLS.NAME from SYSCOLUMNS COLS, SYSINDEXES INDS where INDS.ID=? and COLS.ID=?");
		sql.append(" and SF_COL_IS_IDX_KEY(INDS.KEYNUM, INDS.KEYINFO, COLS.COLID)=1");
		sql.append(" order by SF_GET_INDEX_KEY_SEQ(INDS.KEYNUM, INDS.KEYINFO, COLS.COLID)");
		return select(sql.toString(), new Object[] { indexID, model.getId() }, STRING_LIST_RSP);
	}

	@Override
	public PrimaryKey getPrimaryKey(final Table table) {
		ResultSetProcessor<PrimaryKey> rsp = new ResultSetProcessor<PrimaryKey>() {
			@Override
			public PrimaryKey process(ResultSet rs) throws SQLException {
				if (!rs.next()) {
					return null;
				}
				PrimaryKey pk = new PrimaryKey();
				readConstraint(rs, pk);
				pk.setTable(table);
				return pk;
			}
		};
		return select(getConstraintSql("P", ""), new Object[] { table.getId() }, rsp);
	}

	@Override
	public List<String> getPrimaryKeyColumns(Table table, boolean isIndexValid) {
		StringBuilder sql = new StringBuilder(256);
		sql.append("select COLS.NAME from SYSCONS CONS, SYSINDEXES INDS, SYSCOLUMNS COLS");
		sql.append(" where CONS.TABLEID=? and CONS.TYPE$='P' and INDS.ID=CONS.INDEXID and COLS.ID=CONS.TABLEID");
		sql.append(" and SF_COL_IS_IDX_KEY(INDS.KEYNUM, INDS.KEYINFO, COLS.COLID)=1");
		if (isIndexValid) {
			sql.append(" and exists (select 1 from SYSOBJECTS where ID=CONS.INDEXID and VALID='Y')");
		}
		sql.append(" order by SF_GET_INDEX_KEY_SEQ(INDS.KEYNUM, INDS.KEYINFO, COLS.COLID)");
		return select(sql.toString(), new Object[] { table.getId() }, STRING_LIST_RSP);
	}

	@Override
	public List<List<String>> getPrimaryKeyColumnsWithType(String schName, String tabName) {
		StringBuilder sql = new StringBuilder(512);
		sql.append("select COLS.NAME, COLS.TYPE$, ").append(COLUMN_SIZE).append(", COLS.SCALE");
		sql.append(" from SYSCONS CONS, SYSINDEXES INDS, SYSCOLUMNS COLS, SYSOBJECTS TAB");
		sql.append(" where TAB.TYPE$='SCHOBJ' and TAB.SUBTYPE$ in ('UTAB', 'STAB') and TAB.NAME=?");
		sql.append(" and TAB.SCHID=(select ID from SYSOBJECTS where TYPE$='SCH' and NAME=?)");
		sql.append(" and CONS.TABLEID=TAB.ID and CONS.TYPE$='P' and INDS.ID=CONS.INDEXID and COLS.ID=TAB.ID");
		sql.append(" and SF_COL_IS_IDX_KEY(INDS.KEYNUM, INDS.KEYINFO, COLS.COLID)=1");
		sql.append(" order by SF_GET_INDEX_KEY_SEQ(INDS.KEYNUM, INDS.KEYINFO, COLS.COLID)");
		return select(sql.toString(), new Object[] { tabName, schName }, NAME_TYPE_RSP);
	}

	@Override
	public List<ForeignKey> getForeignKey(final Table table) {
		ResultSetProcessor<List<ForeignKey>> rsp = new ResultSetProcessor<List<ForeignKey>>() {
			@Override
			public List<ForeignKey> process(ResultSet rs) throws SQLException {
				List<ForeignKey> fkList = new ArrayList<ForeignKey>();
				while (rs.next()) {
					ForeignKey fk = new ForeignKey();
					readConstraint(rs, fk);
					fk.setTable(table);
					// 0 cascade, 2 set null, 3 no action, 4 set default
					fk.setUpdateAction(rs.getInt(4));
					fk.setUpdateRef(fk.getUpdateAction() != 3);
					fk.setDeleteAction(rs.getInt(5));
					fk.setDeleteRef(fk.getDeleteAction() != 3);
					fkList.add(fk);
				}
				return fkList;
			}
		};
		return select(getConstraintSql("F", ", SF_GET_UPD_RULE(CONS.FACTION), SF_GET_DEL_RULE(CONS.FACTION)"),
				new Object[] { table.getId() }, rsp);
	}

	@Override
	public List<String> getForeignKeyColumnNames(ForeignKey foreignKey) {
		return getKeyColumnNames(foreignKey.getId(), "INDEXID");
	}

	@Override
	public List<String> getForeignKeyRefColumnNames(ForeignKey foreignKey) {
		return getKeyColumnNames(foreignKey.getId(), "FINDEXID");
	}

	@Override
	public Table getForeignKeyRefTable(ForeignKey foreignKey) {
		ResultSetProcessor<Table> rsp = new ResultSetProcessor<Table>() {
			@Override
			public Table process(ResultSet rs) throws SQLException {
				if (!rs.next()) {
					return null;
				}
				Table table = new Table();
				readTable(rs, 1, table);
				return table;
			}
		};
		StringBuilder sql = new StringBuilder(256);
		sql.append("select TAB_OBJ.ID, TAB_OBJ.NAME, TAB_OBJ.SUBTYPE$, TAB_OBJ.INFO3, SCH_OBJ.ID, SCH_OBJ.NAME");
		sql.append(" from SYSCONS CONS, SYSOBJECTS IDX_OBJ, SYSOBJECTS TAB_OBJ, SYSOBJECTS SCH_OBJ");
		sql.append(" where CONS.ID=? and IDX_OBJ.ID=CONS.FINDEXID and TAB_OBJ.ID=IDX_OBJ.PID and SCH_OBJ.ID=TAB_OBJ.SCHID");
		return select(sql.toString(), new Object[] { foreignKey.getId() }, rsp);
	}

	@Override
	public List<UniqueConstraint> getUniqueConstraints(final Table table) {
		ResultSetProcessor<List<UniqueConstraint>> rsp = new ResultSetProcessor<List<UniqueConstraint>>() {
			@Override
			public List<UniqueConstraint> process(ResultSet rs) throws SQLException {
				List<UniqueConstraint> uniqueList = new ArrayList<UniqueConstraint>();
				while (rs.next()) {
					UniqueConstraint unique = new UniqueConstraint();
					readConstraint(rs, unique);
					unique.setTable(table);
					uniqueList.add(unique);
				}
				return uniqueList;
			}
		};
		List<UniqueConstraint> uniqueList = select(getConstraintSql("U", ""), new Object[] { table.getId() }, rsp);
		for (UniqueConstraint unique : uniqueList) {
			unique.setColumns(getKeyColumnNames(unique.getId(), "INDEXID").toArray(new String[0]));
		}
		return uniqueList;
	}

	@Override
	public List<CheckConstraint> getCheckConstraints(final Table table) {
		ResultSetProcessor<List<CheckConstraint>> rsp = new ResultSetProcessor<List<CheckConstraint>>() {
			@Override
			public List<CheckConstraint> process(ResultSet rs) throws SQLException {
				List<CheckConstraint> checkList = new ArrayList<CheckConstraint>();
				while (rs.next()) {
					CheckConstraint check = new CheckConstraint();
					readConstraint(rs, check);
					check.setTable(table);
					check.setConstraintExpr(rs.getString(4));
					checkList.add(check);
				}
				return checkList;
			}
		};
		return select(getConstraintSql("C", ", CONS.CHECKINFO"), new Object[] { table.getId() }, rsp);
	}

	/**
	 * The table's constraints of one SYSCONS type: ID, NAME, VALID and the extra columns, ordered
	 * by name; the table id is the one parameter.
	 */
	private static String getConstraintSql(String consType, String extraColumns) {
		return new StringBuilder("select CONS_OBJ.ID, CONS_OBJ.NAME, CONS.VALID").append(extraColumns)
				.append(" from SYSCONS CONS, SYSOBJECTS CONS_OBJ where CONS.TABLEID=? and CONS.TYPE$='").append(consType)
				.append("' and CONS_OBJ.ID=CONS.ID order by CONS_OBJ.NAME").toString();
	}

	/** Reads ID, NAME, VALID; a constraint is enabled while VALID is Y. */
	private static void readConstraint(ResultSet rs, DatabaseObject cons) throws SQLException {
		cons.setId(rs.getString(1));
		cons.setName(rs.getString(2));
		boolean valid = StringUtil.equalsIgnoreCase(rs.getString(3), "Y");
		cons.setValid(valid);
		cons.setEnable(valid);
	}

	/**
	 * Key columns, in key order, of the index that the constraint names in indexColumn (INDEXID:
	 * its own index, FINDEXID: the referenced key of a foreign key), on that index's table.
	 */
	private List<String> getKeyColumnNames(String consId, String indexColumn) {
		StringBuilder sql = new StringBuilder(256);
		sql.append("select COLS.NAME from SYSCONS CONS, SYSINDEXES INDS, SYSOBJECTS IDX_OBJ, SYSCOLUMNS COLS");
		sql.append(" where CONS.ID=? and INDS.ID=CONS.").append(indexColumn);
		sql.append(" and IDX_OBJ.ID=INDS.ID and COLS.ID=IDX_OBJ.PID");
		sql.append(" and SF_COL_IS_IDX_KEY(INDS.KEYNUM, INDS.KEYINFO, COLS.COLID)=1");
		sql.append(" order by SF_GET_INDEX_KEY_SEQ(INDS.KEYNUM, INDS.KEYINFO, COLS.COLID)");
		return select(sql.toString(), new Object[] { consId }, STRING_LIST_RSP);
	}

	/**
	 * The tablespace holding the index (or the table's first index) with its files:
	 * NAME(path, path).
	 */
	@Override
	public String getOwnerTableSpace(DatabaseObject table) {
		ResultSetProcessor<String> rsp = new ResultSetProcessor<String>() {
			@Override
			public String process(ResultSet rs) throws SQLException {
				StringBuilder ts = new StringBuilder();
				List<String> pathList = new ArrayList<String>();
				while (rs.next()) {
					if (ts.length() == 0) {
						ts.append(rs.getString(1));
					}
					if (rs.getString(2) != null) {
						pathList.add(rs.getString(2));
					}
				}
				if (pathList.size() > 0) {
					ts.append('(').append(StringUtil.join(pathList.toArray(), ", ")).append(')');
				}
				return ts.toString();
			}
		};
		boolean huge = table instanceof Table && ((Table) table).isHugeTable();
		StringBuilder sql = new StringBuilder(256);
		if (huge) {
			sql.append("select TS.NAME, F.PATHNAME from ").append(queryV$("V$HUGE_TABLESPACE")).append(" TS left join ")
					.append(queryV$("V$HUGE_TABLESPACE_PATH")).append(" F on F.ID=TS.ID");
		} else {
			sql.append("select TS.NAME, F.PATH from ").append(queryV$("V$TABLESPACE")).append(" TS left join ")
					.append(queryV$("V$DATAFILE")).append(" F on F.GROUP_ID=TS.ID");
		}
		sql.append(" where TS.ID=(select GROUPID from SYSINDEXES where ID=");
		sql.append(table instanceof Index ? "?" : "(select min(ID) from SYSOBJECTS where SUBTYPE$='INDEX' and PID=?)");
		sql.append(")");
		return select(sql.toString(), new Object[] { table.getId() }, rsp);
	}

	/**
	 * {used, occupied} space: in K from the used and occupied pages, or for a huge table its used
	 * space (M) and 0. An external table has no storage.
	 */
	@Override
	public long[] getTableUsedAndOccupySpace(String schName, String tabName, int tableDbType) {
		if (tableDbType == Table.TABLE_DB_TYPE_EXTERNAL) {
			return new long[] { 0, 0 };
		}
		ResultSetProcessor<long[]> rsp = new ResultSetProcessor<long[]>() {
			@Override
			public long[] process(ResultSet rs) throws SQLException {
				return rs.next() ? new long[] { rs.getLong(1), rs.getLong(2) } : new long[] { -1, -1 };
			}
		};
		Table table = new Table();
		table.setDbType(tableDbType);
		if (table.isHugeTable()) {
			return select("select HUGE_TABLE_USED_SPACE(?, ?), 0", new Object[] { schName, tabName }, rsp);
		}
		return select("select TABLE_USED_PAGES(?, ?)*(PAGE/1024), TABLE_USED_SPACE(?, ?)*(PAGE/1024)",
				new Object[] { schName, tabName, schName, tabName }, rsp);
	}

	@Override
	public String getTableDDL(Table table) {
		return getTableDDL(table, 0);
	}

	/**
	 * TABLEDEF text of the table; the tree knows no other definition function, so sfIndex (2 for a
	 * materialized-view log) reads the same.
	 */
	@Override
	public String getTableDDL(Table table, int sfIndex) {
		return select("select TABLEDEF(?, ?)", new Object[] { table.getSchemaName(), table.getName() }, STRING_RSP);
	}

	/** COMMENT statements of the table and of its commented columns, one a line, or "". */
	@Override
	public String getTableCommentDDL(Table table) {
		ICommentDao commentDao = DaoFactory.getDao(ICommentDao.class);
		List<String> sqlList = new ArrayList<String>();
		String comment = commentDao.getComment(table);
		if (StringUtil.isNotEmpty(comment)) {
			sqlList.add(commentDao.buildSetCommentDDL(table, comment));
		}
		for (Column column : getColumns(table, true)) {
			if (StringUtil.isNotEmpty(column.getSqlColumn().getComment())) {
				sqlList.add(commentDao.buildSetCommentDDL(column, column.getSqlColumn().getComment()));
			}
		}
		return StringUtil.join(sqlList.toArray(), "\n");
	}

	/** Whether browsed rows may be edited: views only when updatable, external tables never. */
	@Override
	public boolean tableCanModify(Table tv) {
		if (tv instanceof View) {
			return !"0".equals(select("select SF_VIEW_IS_UPDATABLE(?, ?)", new Object[] { tv.getSchemaName(), tv.getName() },
					STRING_RSP));
		}
		return tv.getDbType() != Table.TABLE_DB_TYPE_EXTERNAL;
	}

	/**
	 * Reads ID, NAME, SUBTYPE$, INFO3 of a table and ID, NAME of its schema from index on; returns
	 * the index after them. INFO3: low six bits the table kind, next two the temporary kind.
	 */
	private static int readTable(ResultSet rs, int index, Table table) throws SQLException {
		table.setId(rs.getString(index++));
		table.setName(rs.getString(index++));
		table.setType(StringUtil.equalsIgnoreCase(rs.getString(index++), "STAB") ? 1 : 2);
		long info3 = rs.getLong(index++);
		table.setTempType((int) ((info3 & 0xff) >> 6));
		table.setDbType((int) (info3 & 0x3f));
		table.setUseLongRow(((info3 >> 50) & 0x01) == 1);
		// The delta flag shares its byte with the huge table section size.
		table.setWithDelta(table.isHugeTable() && ((info3 >> 31) & 0x01) == 1);
		Schema schema = new Schema();
		schema.setId(rs.getString(index++));
		schema.setName(rs.getString(index++));
		table.setSchema(schema);
		return index;
	}

	/** TYPE$, size, SCALE from column index on, as the type is written in DDL, e.g. VARCHAR(20). */
	private static String getRealTypeName(ResultSet rs, int index) throws SQLException {
		String typeName = rs.getString(index);
		int[] sizeScale = SQLUtil.getSizeScale(typeName, rs.getInt(index + 1), rs.getInt(index + 2));
		return SQLUtil.getRealTypeName(typeName, sizeScale[0], sizeScale[1]);
	}

	/** 1 system tables, 2 user tables, otherwise both. */
	private static String getSubTypeStr(String column, int type) {
		return column + (type == 1 ? "='STAB'" : (type == 2 ? "='UTAB'" : " in ('UTAB', 'STAB')"));
	}

	/** "select top offset, count" when both are positive, else "select ". */
	private static void appendTop(StringBuilder sql, long pageSize, long pageNum) {
		if (pageSize > 0 && pageNum > 0) {
			sql.append("select top ").append(pageSize * (pageNum - 1)).append(", ").append(pageSize);
		} else {
			sql.append("select ");
		}
	}

	private void appendSchema(StringBuilder sql, String schSymbol, boolean schName, boolean schLike) {
		sql.append("(select ID, NAME from SYSOBJECTS where TYPE$='SCH'");
		if (StringUtil.isNotEmpty(StringUtil.trimToEmpty(schSymbol))) {
			sql.append(" and ").append(getSymbolStr(schSymbol, schName, schLike));
		}
		sql.append(") SCH_OBJ");
	}

	/**
	 * ORDER BY the obj column (1-based into columns) and direction; an order type of 0 becomes the
	 * first column ascending on obj, as in the other lists; without obj the first column.
	 */
	private static void appendOrderBy(StringBuilder sql, OrderByObject obj, String... columns) {
		sql.append(" ORDER BY ");
		if (obj == null) {
			sql.append(columns[0]);
			return;
		}
		if (obj.getOrderByType() == 0) {
			obj.setColIndex(1);
			obj.setOrderByType(1);
		}
		int colIndex = obj.getColIndex();
		sql.append(columns[colIndex >= 1 && colIndex <= columns.length ? colIndex - 1 : 0]);
		sql.append(obj.getOrderByType() == 2 ? " DESC" : " ASC");
	}

	// ---- table, column and partition DDL ----
	private static final String DEFAULT_TS = "<--DEFAULT-->";

	/* ---------------------------------------------------------------- create / modify / drop */

	public void createTable(Table table, SQLColumn[] columns, String partitionSql, List<String> constraintSqls) {
		// Run with the real passwords, as the dialog's preview shows them masked.
		executes(buildTableCreateDDL(table, columns, partitionSql, constraintSqls, true));
		// As the view's create: the created table is read back, so the tree node the dialog adds has its id
		// (which its column, constraint and index lists look up)
		List<Table> tableList = getTables(table.getSchema(), null, false, 2, false, table.getName(), true);
		if (tableList.size() > 0) {
			table.reset(tableList.get(0));
		}
	}

	/**
	 * CREATE TABLE with the options the table carries, then the given constraint statements, then
	 * the table and column comments. partitionSql is the partition clause from buildPartitionSql (or null).
	 */
	public List<String> buildTableCreateDDL(Table table, SQLColumn[] columns, String partitionSql, List<String> constraintSqls,
			boolean showPassword) {
		List<String> sqlList = new ArrayList<String>();
		boolean huge = table.getTableType() == Table.TABLE_TYPE_HUGE;
		StringBuilder sql = new StringBuilder("CREATE ");
		if (table.getTableType() == Table.TABLE_TYPE_TEMP) {
			sql.append("GLOBAL TEMPORARY ");
		} else if (huge) {
			sql.append("HUGE ");
		}
		sql.append("TABLE ").append(table.getFullName()).append(StringUtil.LINE_SEPARATOR).append("(");
		List<String> pkColumns = new ArrayList<String>();
		for (int i = 0; i < columns.length; i++) {
			sql.append(StringUtil.LINE_SEPARATOR).append(" ").append(buildColumnDef(table, columns[i], true, showPassword));
			if (i < columns.length - 1) {
				sql.append(",");
			}
			if (columns[i].isPrimaryKey()) {
				pkColumns.add(quoteName(table, columns[i].getName()));
			}
		}
		if (pkColumns.size() > 0) {
			sql.append(",").append(StringUtil.LINE_SEPARATOR).append(" ");
			sql.append(table.isClusterPrimary() ? "CLUSTER PRIMARY KEY(" : "PRIMARY KEY(").append(String.join(", ", pkColumns)).append(")");
		}
		sql.append(StringUtil.LINE_SEPARATOR).append(")");

		if (table.getTableType() == Table.TABLE_TYPE_TEMP) {
			if (table.getCommitOption() == Table.COMMIT_OPTION_DELETE) {
				sql.append(" ON COMMIT DELETE ROWS");
			} else if (table.getCommitOption() == Table.COMMIT_OPTION_RESERVE) {
				sql.append(" ON COMMIT PRESERVE ROWS");
			}
		}
		if (StringUtil.isNotEmpty(partitionSql)) {
			sql.append(StringUtil.LINE_SEPARATOR).append(partitionSql);
		}
		if (table.isSpaceLimited() && StringUtil.isNotEmpty(table.getLimitSpace())) {
			sql.append(" DISKSPACE LIMIT ").append(Long.parseLong(table.getLimitSpace().trim()));
		}
		appendTableStorage(sql, table, huge);
		appendCompress(sql, table, huge);
		if (table.getRowMoveOption() == Table.ROW_MOVE_OPTION_ENABLE) {
			sql.append(" ENABLE ROW MOVEMENT");
		} else if (table.getRowMoveOption() == Table.ROW_MOVE_OPTION_DISABLE) {
			sql.append(" DISABLE ROW MOVEMENT");
		}
		switch (table.getLogOption()) {
		case Table.LOG_OPTION_NONE:
			sql.append(" LOG NONE");
			break;
		case Table.LOG_OPTION_LAST:
			sql.append(" LOG LAST");
			break;
		case Table.LOG_OPTION_ALL:
			sql.append(" LOG ALL");
			break;
		}
		if (table.isAdvancedLog()) {
			sql.append(" WITH ADVANCED LOG");
		}
		if (table.isAddLogicLog()) {
			sql.append(" ADD LOGIC LOG");
		}
		if (table.getErrorOption() == Table.ERROR_OPTION_TRUNCATE) {
			sql.append(" WHEN ERROR TRUNCATE");
		} else if (table.getErrorOption() == Table.ERROR_OPTION_DISABLE) {
			sql.append(" WHEN ERROR DISABLE");
		}
		appendDistribute(sql, table);
		sql.append(";");
		sqlList.add(sql.toString());

		if (constraintSqls != null) {
			for (String consSql : constraintSqls) {
				sqlList.add(terminate(consSql));
			}
		}
		if (StringUtil.isNotEmpty(table.getComment())) {
			sqlList.add(DaoFactory.getDao(ICommentDao.class).buildSetCommentDDL(table, table.getComment()));
		}
		for (SQLColumn column : columns) {
			if (StringUtil.isNotEmpty(column.getComment())) {
				sqlList.add(buildColumnCommentDDL(table, column.getName(), column.getComment()));
			}
		}
		return sqlList;
	}

	public void modifyTable(Table table, Table orgTable, List<TableCreateColumnModel> curColumnList,
			List<TableCreateColumnModel> orgColumnList, List<TableCreateColumnModel> addColumnList,
			List<TableCreateColumnModel> deleteColumnList) {
		// Same statements as the dialog's preview (all = false), with the real passwords.
		executes(buildTableModifyDDL(table, orgTable, curColumnList, orgColumnList, addColumnList, deleteColumnList,
				false, true));
	}

	/**
	 * ALTER TABLE statements that turn orgTable's columns (orgColumnList, matched to the current
	 * rows by their old column id) into curColumnList, plus the comment changes. With all set,
	 * every existing column is redefined even when unchanged.
	 */
	public List<String> buildTableModifyDDL(Table table, Table orgTable, List<TableCreateColumnModel> curColumnList,
			List<TableCreateColumnModel> orgColumnList, List<TableCreateColumnModel> addColumnList,
			List<TableCreateColumnModel> deleteColumnList, boolean all, boolean showPassword) {
		List<String> sqlList = new ArrayList<String>();
		List<String> commentList = new ArrayList<String>();
		String alter = "ALTER TABLE " + orgTable.getFullName() + " ";
		List<String> orgPk = new ArrayList<String>();
		List<String> curPk = new ArrayList<String>();
		for (TableCreateColumnModel org : orgColumnList) {
			if (org.getColumn().isPrimaryKey()) {
				orgPk.add(org.getOldColumnId());
			}
		}

		for (TableCreateColumnModel model : deleteColumnList) {
			sqlList.add(alter + "DROP COLUMN " + quoteName(orgTable, findOrgColumn(orgColumnList, model).getName()) + ";");
		}
		List<String> pkNames = new ArrayList<String>();
		for (TableCreateColumnModel model : curColumnList) {
			SQLColumn col = model.getColumn();
			if (col.isPrimaryKey()) {
				pkNames.add(quoteName(orgTable, col.getName()));
				curPk.add(model.isNewColumn() ? null : model.getOldColumnId());
			}
			if (model.isNewColumn()) {
				continue;
			}
			SQLColumn org = findOrgColumn(orgColumnList, model);
			if (!StringUtil.equals(col.getName(), org.getName())) {
				sqlList.add(alter + "RENAME COLUMN " + quoteName(orgTable, org.getName()) + " TO "
						+ quoteName(orgTable, col.getName()) + ";");
			}
			if (all || isColumnDefChanged(col, org)) {
				sqlList.add(alter + "MODIFY " + buildColumnDef(orgTable, col, false, showPassword) + ";");
			}
			if (col.isVisible() != org.isVisible()) {
				sqlList.add(alter + "ALTER COLUMN " + quoteName(orgTable, col.getName())
						+ (col.isVisible() ? " SET VISIBLE;" : " SET INVISIBLE;"));
			}
			if (!StringUtil.equals(StringUtil.trimToEmpty(col.getComment()), StringUtil.trimToEmpty(org.getComment()))) {
				commentList.add(buildColumnCommentDDL(orgTable, col.getName(), col.getComment()));
			}
		}
		for (TableCreateColumnModel model : addColumnList) {
			SQLColumn col = model.getColumn();
			sqlList.add(alter + "ADD COLUMN " + buildColumnDef(orgTable, col, true, showPassword) + ";");
			if (StringUtil.isNotEmpty(col.getComment())) {
				commentList.add(buildColumnCommentDDL(orgTable, col.getName(), col.getComment()));
			}
		}
		if (!orgPk.equals(curPk)) {
			if (orgPk.size() > 0) {
				sqlList.add(alter + "DROP PRIMARY KEY;");
			}
			if (pkNames.size() > 0) {
				sqlList.add(alter + "ADD PRIMARY KEY(" + String.join(", ", pkNames) + ");");
			}
		}
		if (!StringUtil.equals(StringUtil.trimToEmpty(table.getComment()), StringUtil.trimToEmpty(orgTable.getComment()))) {
			sqlList.add(DaoFactory.getDao(ICommentDao.class).buildSetCommentDDL(orgTable,
					StringUtil.trimToEmpty(table.getComment())));
		}
		sqlList.addAll(commentList);
		return sqlList;
	}

	public void dropTable(Table table, boolean cascade) {
		update(buildDropDDL(table, cascade));
	}

	public String buildDropDDL(Table table, boolean cascade) {
		return "DROP TABLE " + table.getFullName() + (cascade ? " CASCADE;" : ";");
	}

	public void dropColumn(Column column, boolean cascade) {
		update(buildColumnDropDDL(column, cascade));
	}

	public String buildColumnDropDDL(Column column, boolean cascade) {
		return "ALTER TABLE " + column.getTable().getFullName() + " DROP COLUMN " + SQLUtil.addDoubleQuoteToName(column.getName())
				+ (cascade ? " CASCADE;" : ";");
	}

	/**
	 * newTableName comes from the client already quoted as the quote preference asks.
	 */
	public void renameTable(Table table, String newTableName) {
		update("ALTER TABLE " + table.getFullName() + " RENAME TO " + newTableName + ";");
	}

	/**
	 * newColumnName comes from the client already quoted as the quote preference asks.
	 */
	public void renameColumn(Column column, String newColumnName) {
		update("ALTER TABLE " + column.getTable().getFullName() + " RENAME COLUMN " + SQLUtil.addDoubleQuoteToName(column.getName()) + " TO "
				+ newColumnName + ";");
	}

	public void truncateTable(Table table) {
		update("TRUNCATE TABLE " + table.getFullName() + ";");
	}

	/* ---------------------------------------------------------------- external tables */

	public void createExternalTable(ExternalTable extTable, SQLColumn[] sqlColumns) {
		executes(buildExternalTableCreateDDL(extTable, sqlColumns, true));
	}

	/**
	 * CREATE EXTERNAL TABLE with its source by create style (1 control file, 2 control file in a
	 * directory, 3 data file with parameters, 4 data file in a directory with parameters), then the
	 * comments.
	 */
	public List<String> buildExternalTableCreateDDL(ExternalTable newExternalTable, SQLColumn[] sqlColumns,
			boolean showPassword) {
		List<String> sqlList = new ArrayList<String>();
		StringBuilder sql = new StringBuilder("CREATE EXTERNAL TABLE ").append(newExternalTable.getFullName());
		sql.append(StringUtil.LINE_SEPARATOR).append("(");
		for (int i = 0; i < sqlColumns.length; i++) {
			sql.append(StringUtil.LINE_SEPARATOR).append(" ")
					.append(buildColumnDef(newExternalTable, sqlColumns[i], true, showPassword));
			if (i < sqlColumns.length - 1) {
				sql.append(",");
			}
		}
		sql.append(StringUtil.LINE_SEPARATOR).append(")").append(StringUtil.LINE_SEPARATOR);
		switch (newExternalTable.getCreateStyle()) {
		case 1:
			sql.append("FROM '").append(SQLUtil.processSingleQuoteOfName(newExternalTable.getPath())).append("'");
			break;
		case 2:
			sql.append("FROM DEFAULT DIRECTORY ").append(SQLUtil.addDoubleQuoteToName(newExternalTable.getDir()));
			sql.append(" LOCATION ('").append(SQLUtil.processSingleQuoteOfName(newExternalTable.getDirFile())).append("')");
			break;
		case 3:
			sql.append("FROM DATAFILE '").append(SQLUtil.processSingleQuoteOfName(newExternalTable.getPath())).append("'");
			appendParms(sql, newExternalTable.getParams());
			break;
		case 4:
			sql.append("FROM DATAFILE DEFAULT DIRECTORY ").append(SQLUtil.addDoubleQuoteToName(newExternalTable.getDir()));
			sql.append(" LOCATION ('").append(SQLUtil.processSingleQuoteOfName(newExternalTable.getDirFile())).append("')");
			appendParms(sql, newExternalTable.getParams());
			break;
		}
		sql.append(";");
		sqlList.add(sql.toString());
		if (StringUtil.isNotEmpty(newExternalTable.getComment())) {
			sqlList.add(DaoFactory.getDao(ICommentDao.class).buildSetCommentDDL(newExternalTable,
					newExternalTable.getComment()));
		}
		for (SQLColumn column : sqlColumns) {
			if (StringUtil.isNotEmpty(column.getComment())) {
				sqlList.add(buildColumnCommentDDL(newExternalTable, column.getName(), column.getComment()));
			}
		}
		return sqlList;
	}

	public void modifyExternalTable(ExternalTable extTable, ExternalTable orgExtTable, SQLColumn[] sqlColumns,
			SQLColumn[] orgSqlColumns) {
		executes(buildExternalTableModifyDDL(extTable, orgExtTable, sqlColumns, orgSqlColumns, true));
	}

	/**
	 * An external table holds no data of its own: a changed column or source is applied by dropping
	 * and re-creating it; otherwise only the changed comments are written.
	 */
	public List<String> buildExternalTableModifyDDL(ExternalTable newExternalTable, ExternalTable orgExternalTable,
			SQLColumn[] sqlColumns, SQLColumn[] orgSqlColumns, boolean showPassword) {
		boolean recreate = sqlColumns.length != orgSqlColumns.length
				|| newExternalTable.getCreateStyle() != orgExternalTable.getCreateStyle()
				|| !StringUtil.equals(newExternalTable.getPath(), orgExternalTable.getPath())
				|| !StringUtil.equals(newExternalTable.getDir(), orgExternalTable.getDir())
				|| !StringUtil.equals(newExternalTable.getDirFile(), orgExternalTable.getDirFile())
				|| !StringUtil.equals(StringUtil.trimToEmpty(newExternalTable.getParams()), StringUtil.trimToEmpty(orgExternalTable.getParams()));
		for (int i = 0; !recreate && i < sqlColumns.length; i++) {
			recreate = !StringUtil.equals(sqlColumns[i].getName(), orgSqlColumns[i].getName())
					|| isColumnDefChanged(sqlColumns[i], orgSqlColumns[i]);
		}
		List<String> sqlList = new ArrayList<String>();
		if (recreate) {
			sqlList.add(buildDropDDL(orgExternalTable, false));
			sqlList.addAll(buildExternalTableCreateDDL(newExternalTable, sqlColumns, showPassword));
			return sqlList;
		}
		if (!StringUtil.equals(StringUtil.trimToEmpty(newExternalTable.getComment()), StringUtil.trimToEmpty(orgExternalTable.getComment()))) {
			sqlList.add(DaoFactory.getDao(ICommentDao.class).buildSetCommentDDL(orgExternalTable,
					StringUtil.trimToEmpty(newExternalTable.getComment())));
		}
		for (int i = 0; i < sqlColumns.length; i++) {
			if (!StringUtil.equals(StringUtil.trimToEmpty(sqlColumns[i].getComment()), StringUtil.trimToEmpty(orgSqlColumns[i].getComment()))) {
				sqlList.add(buildColumnCommentDDL(orgExternalTable, sqlColumns[i].getName(), sqlColumns[i].getComment()));
			}
		}
		return sqlList;
	}

	/* ---------------------------------------------------------------- partitions */

	/**
	 * Horizontal partition clause from the partition tree: PARTITION BY, one SUBPARTITION BY per
	 * lower level (with its template when the level uses one), then the partition items.
	 */
	public String buildPartitionSql(int tableType, Partition partition) {
		boolean huge = tableType == Table.TABLE_TYPE_HUGE;
		StringBuilder sql = new StringBuilder("PARTITION BY ");
		sql.append(Partition.getTypeSqlText(partition.getType())).append("(").append(partition.getColumnList()).append(")");
		if (StringUtil.isNotEmpty(partition.getIntervalExp())) {
			sql.append(" INTERVAL(").append(partition.getIntervalExp()).append(")");
		}
		for (Partition sub = partition.getSubPartition(); sub != null; sub = sub.getSubPartition()) {
			sql.append(StringUtil.LINE_SEPARATOR).append("SUBPARTITION BY ").append(Partition.getTypeSqlText(sub.getType()));
			sql.append("(").append(sub.getColumnList()).append(")");
			if (sub.isUseTemplate() && sub.getTemplatePartitionItems() != null) {
				sql.append(" SUBPARTITION TEMPLATE ").append(buildPartitionItems(sub.getTemplatePartitionItems(), true, huge));
			}
		}
		if (partition.getPartitionItems() != null && partition.getPartitionItems().size() > 0) {
			sql.append(StringUtil.LINE_SEPARATOR).append(buildPartitionItems(partition.getPartitionItems(), false, huge));
		}
		return sql.toString();
	}

	/**
	 * Partition clause from the dialog's partition tables. partitionType: 1 range, 2 hash, 3 list,
	 * 4 vertical. A hash table split evenly by count writes PARTITIONS n instead of its items.
	 */
	public String buildPartitionSql(int tableType, int partitionType, String rangeColumnStr,
			PartitionModel[] rangePartModels, SubPartition[] rangeSubPartModels, String hashColumnStr,
			boolean hashUsePartitionNum, String hashPartitionNum, PartitionModel[] hashPartModels,
			SubPartition[] hashSubPartModels, PartitionModel[] vertPartModels, String listColumnStr,
			PartitionModel[] listPartModels, SubPartition[] listSubPartModels, String intervalColumnExp) {
		boolean huge = tableType == Table.TABLE_TYPE_HUGE;
		StringBuilder sql = new StringBuilder("PARTITION BY ");
		switch (partitionType) {
		case 1:
			sql.append("RANGE(").append(rangeColumnStr).append(")");
			if (StringUtil.isNotEmpty(intervalColumnExp)) {
				sql.append(" INTERVAL(").append(intervalColumnExp).append(")");
			}
			appendSubPartitionBy(sql, rangeSubPartModels);
			appendPartitionModels(sql, rangePartModels, 1, huge);
			break;
		case 2:
			sql.append("HASH(").append(hashColumnStr).append(")");
			appendSubPartitionBy(sql, hashSubPartModels);
			if (hashUsePartitionNum) {
				sql.append(" PARTITIONS ").append(Integer.parseInt(hashPartitionNum.trim()));
			} else {
				appendPartitionModels(sql, hashPartModels, 2, huge);
			}
			break;
		case 3:
			sql.append("LIST(").append(listColumnStr).append(")");
			appendSubPartitionBy(sql, listSubPartModels);
			appendPartitionModels(sql, listPartModels, 3, huge);
			break;
		case 4:
			sql.append("COLUMN");
			appendPartitionModels(sql, vertPartModels, 4, huge);
			break;
		}
		return sql.toString();
	}

	public void managerPartition(Table table, List<PartitionModel> addPartModelList, List<String> dropPartitionList,
			String splitPartName, List<String> splitExpList, List<PartitionModel> splitPartModelList,
			String mergePartName, String mergePart1, String mergePart2, boolean mergeByPart, String exchangePartName,
			String exchangeSchemaName, String exchangeTableName) {
		executes(buildPartitionManager(table, addPartModelList, dropPartitionList, splitPartName, splitExpList,
				splitPartModelList, mergePartName, mergePart1, mergePart2, mergeByPart, exchangePartName,
				exchangeSchemaName, exchangeTableName));
	}

	/**
	 * Add, drop, split, merge and exchange of the partitions of a partitioned table, in that order;
	 * an empty list or name leaves its step out. Merging not by name takes the partitions' 1-based
	 * numbers.
	 */
	public List<String> buildPartitionManager(Table table, List<PartitionModel> addPartModelList,
			List<String> dropPartitionList, String splitPartName, List<String> splitExpList,
			List<PartitionModel> splitPartModelList, String mergePartName, String mergePart1, String mergePart2,
			boolean mergeByPart, String exchangePartName, String exchangeSchemaName, String exchangeTableName) {
		List<String> sqlList = new ArrayList<String>();
		String alter = "ALTER TABLE " + table.getFullName() + " ";
		int dbType = table.getDbType();
		int partType = (dbType == Table.TABLE_DB_TYPE_LIST_PARTITION || dbType == Table.TABLE_DB_TYPE_HUG_LIST_PARTITION
				|| dbType == Table.TABLE_DB_TYPE_HUGE2_LIST_PARTITION) ? 3
				: (dbType == Table.TABLE_DB_TYPE_HASH_PARTITION || dbType == Table.TABLE_DB_TYPE_HUG_HASH_PARTITION
						|| dbType == Table.TABLE_DB_TYPE_HUGE2_HASH_PARTITION) ? 2 : 1;
		boolean huge = table.isHugeTable();
		if (addPartModelList != null) {
			for (PartitionModel part : addPartModelList) {
				sqlList.add(alter + "ADD " + buildPartitionModel(part, partType, huge) + ";");
			}
		}
		if (dropPartitionList != null) {
			for (String part : dropPartitionList) {
				sqlList.add(alter + "DROP PARTITION " + SQLUtil.addDoubleQuoteToName(part) + ";");
			}
		}
		if (StringUtil.isNotEmpty(splitPartName)) {
			StringBuilder sql = new StringBuilder(alter).append("SPLIT PARTITION ").append(SQLUtil.addDoubleQuoteToName(splitPartName));
			sql.append(partType == 3 ? " VALUES(" : " AT(").append(String.join(", ", splitExpList)).append(") INTO (");
			for (int i = 0; i < splitPartModelList.size(); i++) {
				sql.append(i == 0 ? "" : ", ").append(buildPartitionModel(splitPartModelList.get(i), 2, huge));
			}
			sqlList.add(sql.append(");").toString());
		}
		if (StringUtil.isNotEmpty(mergePartName)) {
			String from = mergeByPart ? SQLUtil.addDoubleQuoteToName(mergePart1) : String.valueOf(Integer.parseInt(mergePart1.trim()));
			String to = mergeByPart ? SQLUtil.addDoubleQuoteToName(mergePart2) : String.valueOf(Integer.parseInt(mergePart2.trim()));
			sqlList.add(alter + "MERGE PARTITIONS " + from + ", " + to + " INTO PARTITION " + SQLUtil.addDoubleQuoteToName(mergePartName) + ";");
		}
		if (StringUtil.isNotEmpty(exchangePartName)) {
			StringBuilder sql = new StringBuilder(alter).append("EXCHANGE PARTITION ").append(SQLUtil.addDoubleQuoteToName(exchangePartName));
			sql.append(" WITH TABLE ");
			if (StringUtil.isNotEmpty(exchangeSchemaName)) {
				sql.append(SQLUtil.addDoubleQuoteToName(exchangeSchemaName)).append(".");
			}
			sqlList.add(sql.append(SQLUtil.addDoubleQuoteToName(exchangeTableName)).append(";").toString());
		}
		return sqlList;
	}

	/* ---------------------------------------------------------------- table options */

	public void moveTableSpace(TableSpaceMoveInfo tableSpaceMove, int level) {
		update(buildMoveTableSpaceDDL(tableSpaceMove, level));
	}

	/**
	 * level is the tree depth of the moved table below its partitioned root: 0 the table itself, 2
	 * one of its partitions, deeper a subpartition (tableFullName is then the root's).
	 */
	public String buildMoveTableSpaceDDL(TableSpaceMoveInfo tableSpaceMove, int level) {
		StringBuilder sql = new StringBuilder("ALTER TABLE ").append(tableSpaceMove.getTableFullName()).append(" MOVE ");
		if (level != 0) {
			sql.append(level > 2 ? "SUBPARTITION " : "PARTITION ").append(SQLUtil.addDoubleQuoteToName(tableSpaceMove.getPartitionName())).append(" ");
		}
		sql.append("TABLESPACE ").append(SQLUtil.addDoubleQuoteToName(tableSpaceMove.getTableSpaceName())).append(";");
		return sql.toString();
	}

	/**
	 * limit false (limitSpace "0") removes the limit.
	 */
	public void modifyTableSpaceLimit(Table table, String limitSpace, boolean limit) {
		update("ALTER TABLE " + table.getFullName() + " MODIFY DISKSPACE "
				+ (limit ? "LIMIT " + Long.parseLong(limitSpace.trim()) : "UNLIMITED") + ";");
	}

	public void rebuildTable(Table table) {
		update("ALTER TABLE " + table.getFullName() + " REBUILD INDEX;");
	}

	public void rebuildTableColumn(Table table) {
		update("ALTER TABLE " + table.getFullName() + " REBUILD COLUMNS;");
	}

	public void usingLongRow(Table table) {
		update("ALTER TABLE " + table.getFullName() + " ENABLE USING LONG ROW;");
	}

	public void withDelta(Table table, boolean enable) {
		update("ALTER TABLE " + table.getFullName() + (enable ? " WITH DELTA;" : " WITHOUT DELTA;"));
	}

	/**
	 * truncate clears the advanced log and wins over enable.
	 */
	public void advancedLog(Table table, boolean enable, boolean truncate) {
		update("ALTER TABLE " + table.getFullName()
				+ (truncate ? " TRUNCATE ADVANCED LOG;" : enable ? " WITH ADVANCED LOG;" : " WITHOUT ADVANCED LOG;"));
	}

	public void logicLog(Table table, boolean enable) {
		update("ALTER TABLE " + table.getFullName() + (enable ? " ADD LOGIC LOG;" : " DROP LOGIC LOG;"));
	}

	public void visibleColumn(Column column, boolean visible) {
		update("ALTER TABLE " + column.getTable().getFullName() + " ALTER COLUMN " + SQLUtil.addDoubleQuoteToName(column.getName())
				+ (visible ? " SET VISIBLE;" : " SET INVISIBLE;"));
	}

	/* ---------------------------------------------------------------- statistics */

	/**
	 * allColumns: histograms on all columns, otherwise indexedColumns: on the indexed columns only, otherwise
	 * none; cascade: also the table's indexes.
	 */
	public void updateTableStatistic(Table table, boolean allColumns, boolean cascade, boolean indexedColumns) {
		String methodOpt = allColumns ? "FOR ALL COLUMNS SIZE AUTO"
				: indexedColumns ? "FOR ALL INDEXED COLUMNS SIZE AUTO" : "FOR ALL COLUMNS SIZE 1";
		update("call DBMS_STATS.GATHER_TABLE_STATS(?, ?, null, 100, false, ?, 1, 'AUTO', ?);",
				Arrays.<Object>asList(table.getSchemaName(), table.getName(), methodOpt, cascade));
	}

	public void resetTableStatistic(Table table) {
		update("call DBMS_STATS.DELETE_TABLE_STATS(?, ?);",
				Arrays.<Object>asList(table.getSchemaName(), table.getName()));
	}

	public void updateColumnStatistic(Column column) {
		update("STAT 100 ON " + column.getTable().getFullName() + "(" + SQLUtil.addDoubleQuoteToName(column.getName()) + ");");
	}

	public void resetColumnStatistic(Column column) {
		update("call DBMS_STATS.DELETE_COLUMN_STATS(?, ?, ?);",
				Arrays.<Object>asList(column.getTable().getSchemaName(), column.getTable().getName(), column.getName()));
	}

	/* ---------------------------------------------------------------- query designer */

	/**
	 * SELECT over the chosen objects (queryObjects) with the output columns (outColumnQueryObjects, all
	 * columns when none), their aliases and sort orders, and the conditions (condColumnQueryObjects) each
	 * joined to the next by its own link operator; check adds WITH CHECK OPTION.
	 */
	public String buildQueryDDL(QueryObject[] queryObjects, QueryObject[] outColumnQueryObjects, QueryObject[] condColumnQueryObjects,
			boolean flag, boolean check, boolean flag2, boolean flag3) {
		StringBuilder sql = new StringBuilder("SELECT ");
		List<String> orders = new ArrayList<String>();
		if (outColumnQueryObjects == null || outColumnQueryObjects.length == 0) {
			sql.append("*");
		} else {
			for (int i = 0; i < outColumnQueryObjects.length; i++) {
				QueryObject col = outColumnQueryObjects[i];
				sql.append(i == 0 ? "" : ", ").append(col.getFullName(false));
				if (StringUtil.isNotEmpty(col.getColumnAliasName())) {
					sql.append(" AS \"").append(SQLUtil.processDoubleQuoteOfName(col.getColumnAliasName())).append("\"");
				}
				if (StringUtil.equals(col.getColumnOrder(), QueryObject.ORDERS[1])) {
					orders.add(col.getFullName(false) + " ASC");
				} else if (StringUtil.equals(col.getColumnOrder(), QueryObject.ORDERS[2])) {
					orders.add(col.getFullName(false) + " DESC");
				}
			}
		}
		sql.append(StringUtil.LINE_SEPARATOR).append("FROM ");
		if (queryObjects != null) {
			for (int i = 0; i < queryObjects.length; i++) {
				sql.append(i == 0 ? "" : ", ").append(queryObjects[i].getFullName(true));
			}
		}
		if (condColumnQueryObjects != null && condColumnQueryObjects.length > 0) {
			sql.append(StringUtil.LINE_SEPARATOR).append("WHERE ");
			for (int i = 0; i < condColumnQueryObjects.length; i++) {
				QueryObject cond = condColumnQueryObjects[i];
				if (i > 0) {
					sql.append(" ").append(condColumnQueryObjects[i - 1].getColumnLopts()).append(" ");
				}
				sql.append(cond.getFullName(false)).append(" ").append(cond.getColumnRopts());
				if (!cond.getColumnRopts().endsWith("null")) {
					sql.append(" ").append(cond.getColumnRoptValue());
				}
			}
		}
		if (orders.size() > 0) {
			sql.append(StringUtil.LINE_SEPARATOR).append("ORDER BY ").append(String.join(", ", orders));
		}
		if (check) {
			sql.append(StringUtil.LINE_SEPARATOR).append("WITH CHECK OPTION");
		}
		return sql.toString();
	}

	/* ---------------------------------------------------------------- helpers */

	/**
	 * Column definition: name, type, AS (virtual) or DEFAULT, IDENTITY, nullability, encryption;
	 * create adds NOT VISIBLE and the column constraints, a MODIFY (create false) states NULL too.
	 */
	private String buildColumnDef(Table table, SQLColumn column, boolean create, boolean showPassword) {
		StringBuilder sql = new StringBuilder(quoteName(table, column.getName())).append(" ");
		sql.append(SQLUtil.getRealTypeName(column.getTypeName(), column.getSize(), column.getScale()));
		if (column.isVisualColumn()) {
			sql.append(" AS (").append(column.getDefaultValue()).append(")");
		} else if (StringUtil.isNotEmpty(column.getDefaultValue())) {
			sql.append(" DEFAULT ").append(column.getDefaultValue());
		}
		if (column.isIdentity()) {
			sql.append(" IDENTITY(").append(column.getI_seed()).append(", ").append(column.getI_increment()).append(")");
		}
		if (!column.isAllowNull()) {
			sql.append(" NOT NULL");
		} else if (!create) {
			sql.append(" NULL");
		}
		if (create) {
			if (!column.isVisible()) {
				sql.append(" NOT VISIBLE");
			}
			if (column.isUnique() && !column.isPrimaryKey()) {
				sql.append(" UNIQUE");
			}
			if (StringUtil.isNotEmpty(column.getCheckConstraint())) {
				sql.append(" CHECK(").append(column.getCheckConstraint()).append(")");
			}
			if (StringUtil.isNotEmpty(column.getRefConstraint())) {
				sql.append(" REFERENCES ").append(column.getRefConstraint());
			}
		}
		// enc_type: 0 none, 1 transparent (AUTO), 2 semi-transparent (MANUAL)
		if (column.getEnc_type() != 0) {
			sql.append(" ENCRYPT");
			if (StringUtil.isNotEmpty(column.getEnc_cipher_name())) {
				sql.append(" WITH ").append(column.getEnc_cipher_name());
			}
			if (column.getEnc_type() == 1) {
				if (StringUtil.isNotEmpty(column.getEnc_password())) {
					sql.append(" AUTO BY \"").append(password(column.getEnc_password(), showPassword, true)).append("\"");
				}
			} else {
				sql.append(" MANUAL");
				if (StringUtil.isNotEmpty(column.getEncColStoragePwd())) {
					if (column.isWrappedEncColStoragePwd()) {
						sql.append(" BY WRAPPED '").append(password(column.getEncColStoragePwd(), showPassword, false)).append("'");
					} else {
						sql.append(" BY \"").append(password(column.getEncColStoragePwd(), showPassword, true)).append("\"");
					}
				}
				if (StringUtil.isNotEmpty(column.getEncUserLst())) {
					sql.append(" USER(").append(column.getEncUserLst()).append(")");
				}
			}
			if (StringUtil.isNotEmpty(column.getHash_cipher_name())) {
				sql.append(" HASH WITH ").append(column.getHash_cipher_name()).append(column.getHash_type() == 0 ? " SALT" : " NO SALT");
			}
		}
		return sql.toString();
	}

	private static String password(String password, boolean showPassword, boolean doubleQuote) {
		if (!showPassword) {
			return "******";
		}
		return doubleQuote ? SQLUtil.processDoubleQuoteOfName(password) : SQLUtil.processSingleQuoteOfName(password);
	}

	/**
	 * True when the column's definition (type, default or expression, identity, nullability,
	 * encryption) differs; name, visibility and comment are handled apart.
	 */
	private static boolean isColumnDefChanged(SQLColumn col, SQLColumn org) {
		return !StringUtil.equalsIgnoreCase(col.getTypeName(), org.getTypeName()) || col.getSize() != org.getSize()
				|| col.getScale() != org.getScale() || col.isVisualColumn() != org.isVisualColumn()
				|| !StringUtil.equals(StringUtil.trimToEmpty(col.getDefaultValue()), StringUtil.trimToEmpty(org.getDefaultValue()))
				|| col.isIdentity() != org.isIdentity() || col.getI_seed() != org.getI_seed()
				|| col.getI_increment() != org.getI_increment() || col.isAllowNull() != org.isAllowNull()
				|| col.getEnc_type() != org.getEnc_type()
				|| !StringUtil.equals(StringUtil.trimToEmpty(col.getEnc_cipher_name()), StringUtil.trimToEmpty(org.getEnc_cipher_name()))
				|| !StringUtil.equals(StringUtil.trimToEmpty(col.getEnc_password()), StringUtil.trimToEmpty(org.getEnc_password()))
				|| !StringUtil.equals(StringUtil.trimToEmpty(col.getHash_cipher_name()), StringUtil.trimToEmpty(org.getHash_cipher_name()))
				|| col.getHash_type() != org.getHash_type()
				|| !StringUtil.equals(StringUtil.trimToEmpty(col.getEncUserLst()), StringUtil.trimToEmpty(org.getEncUserLst()))
				|| !StringUtil.equals(StringUtil.trimToEmpty(col.getEncColStoragePwd()), StringUtil.trimToEmpty(org.getEncColStoragePwd()));
	}

	private static SQLColumn findOrgColumn(List<TableCreateColumnModel> orgColumnList, TableCreateColumnModel model) {
		for (TableCreateColumnModel org : orgColumnList) {
			if (StringUtil.equals(org.getOldColumnId(), model.getOldColumnId())) {
				return org.getColumn();
			}
		}
		return model.getColumn();
	}

	private static String buildColumnCommentDDL(Table table, String columnName, String comment) {
		return "COMMENT ON COLUMN " + table.getFullName() + "." + quoteName(table, columnName) + " IS '"
				+ SQLUtil.processSingleQuoteOfName(StringUtil.trimToEmpty(comment)) + "';";
	}

	/**
	 * name written the way like's full name is (quoted unless the object's quoting is off).
	 */
	private static String quoteName(DatabaseObject like, String name) {
		DatabaseObject obj = new DatabaseObject();
		obj.reset(like);
		obj.setName(name);
		return obj.getFullName();
	}

	/**
	 * Constraint statements handed in by the caller may end without ";"; the lists here are shown
	 * as one script.
	 */
	private static String terminate(String sql) {
		return sql.trim().endsWith(";") ? sql : sql + ";";
	}

	private static void appendParms(StringBuilder sql, String params) {
		if (StringUtil.isNotEmpty(params)) {
			sql.append(" PARMS(").append(params).append(")");
		}
	}

	/**
	 * STORAGE(...) with the given items; nothing when all are empty. Extents and fill factor do
	 * not apply to huge tables, and the default tablespace is left out.
	 */
	private static void appendStorage(StringBuilder sql, List<String> items, boolean huge, String ini, String next,
			String min, String fill, String ts) {
		List<String> all = new ArrayList<String>();
		if (!huge) {
			addItem(all, "INITIAL ", ini);
			addItem(all, "NEXT ", next);
			addItem(all, "MINEXTENTS ", min);
			addItem(all, "FILLFACTOR ", fill);
		}
		if (StringUtil.isNotEmpty(ts) && !DEFAULT_TS.equals(ts)) {
			all.add("ON " + SQLUtil.addDoubleQuoteToName(ts));
		}
		if (items != null) {
			all.addAll(items);
		}
		if (all.size() > 0) {
			sql.append(" STORAGE(").append(String.join(", ", all)).append(")");
		}
	}

	private static void addItem(List<String> items, String key, String value) {
		if (StringUtil.isNotEmpty(StringUtil.trimToEmpty(value))) {
			items.add(key + Long.parseLong(value.trim()));
		}
	}

	private void appendTableStorage(StringBuilder sql, Table table, boolean huge) {
		List<String> items = new ArrayList<String>();
		List<TableSpace> tsList = table.getTableSpaceList();
		String ts = null;
		if (tsList != null && tsList.size() == 1) {
			ts = tsList.get(0).getName();
		} else if (tsList != null && tsList.size() > 1) {
			List<String> names = new ArrayList<String>();
			for (TableSpace t : tsList) {
				names.add(SQLUtil.addDoubleQuoteToName(t.getName()));
			}
			items.add("ON (" + String.join(", ", names) + ")");
		}
		if (table.getHashPartMap() == Table.HASHPARTMAP_OLD || table.getHashPartMap() == Table.HASHPARTMAP_NEW) {
			items.add("HASHPARTMAP(" + (table.getHashPartMap() == Table.HASHPARTMAP_NEW ? 1 : 0) + ")");
		}
		if (huge) {
			if (StringUtil.isNotEmpty(StringUtil.trimToEmpty(table.getSection()))) {
				items.add("SECTION(" + Long.parseLong(table.getSection().trim()) + ")");
			}
			if (StringUtil.isNotEmpty(StringUtil.trimToEmpty(table.getFileSize()))) {
				items.add("FILESIZE(" + Long.parseLong(table.getFileSize().trim()) + ")");
			}
			if (table.getUnStateColumnList() != null && table.getUnStateColumnList().size() > 0) {
				List<String> names = new ArrayList<String>();
				for (String name : table.getUnStateColumnList()) {
					names.add(quoteName(table, name));
				}
				items.add("STAT NONE ON (" + String.join(", ", names) + ")");
			}
		}
		if (table.getCounterOption() == Table.COUNTER_OPTION_WITH_COUNTER) {
			items.add("WITH COUNTER");
		} else if (table.getCounterOption() == Table.COUNTER_OPTION_WITHOUT_COUNTER) {
			items.add("WITHOUT COUNTER");
		}
		if (table.getBranchOption() == Table.BRANCH_OPTION_NOBRANCH) {
			items.add("NOBRANCH");
		} else if (table.getBranchOption() == Table.BRANCH_OPTION_SINGLE_BRANCH) {
			items.add("BRANCH " + Integer.parseInt(table.getBranchList().trim()));
		} else if (table.getBranchOption() == Table.BRANCH_OPTION_DOUBLE_BRANCH) {
			String[] branch = table.getBranchList().split(",");
			items.add("BRANCH(" + Integer.parseInt(branch[0].trim()) + ", " + Integer.parseInt(branch[1].trim()) + ")");
		}
		if (table.isWithDelta()) {
			items.add("WITH DELTA");
		}
		if (table.isUseLongRow()) {
			items.add("USING LONG ROW");
		}
		appendStorage(sql, items, huge, table.getIniExtents(), table.getNextExtents(), table.getMinExtents(),
				table.getFillFactor(), ts);
	}

	/**
	 * Compress option 2 all columns, 3 the listed columns, 4 all but the listed columns; a huge
	 * table adds its level and query rate.
	 */
	private static void appendCompress(StringBuilder sql, Table table, boolean huge) {
		int option = table.getCompressOption();
		if (option < Table.COMPRESS_OPTION_COMPRESS || option > Table.COMPRESS_OPTION_COMPRESS_OTHER_COLUMN) {
			return;
		}
		sql.append(" COMPRESS");
		if (huge && StringUtil.isNotEmpty(table.getHugeCompressLevel())) {
			sql.append(" LEVEL ").append(Integer.parseInt(table.getHugeCompressLevel().trim()));
		}
		if (huge && StringUtil.isNotEmpty(table.getHugeCompressQuery())) {
			sql.append(" ").append(table.getHugeCompressQuery());
		}
		if (option == Table.COMPRESS_OPTION_COMPRESS_COLUMN) {
			sql.append("(").append(table.getCompressColumnList()).append(")");
		} else if (option == Table.COMPRESS_OPTION_COMPRESS_OTHER_COLUMN) {
			sql.append(" EXCEPT(").append(table.getCompressColumnList()).append(")");
		}
	}

	/**
	 * Distribution option 2 default, 3 fully, 4 randomly, 6 by hash, 7 by range, 8 by list; range
	 * and list entries carry their values ("[v1,v2]") and the site they go to.
	 */
	private static void appendDistribute(StringBuilder sql, Table table) {
		switch (table.getDistributeOption()) {
		case Table.DISTRIBUTE_OPTION_DEFAULT_DISTRIBUTED:
			sql.append(" DISTRIBUTED");
			break;
		case Table.DISTRIBUTE_OPTION_FULL:
			sql.append(" DISTRIBUTED FULLY");
			break;
		case Table.DISTRIBUTE_OPTION_RANDOM:
			sql.append(" DISTRIBUTED RANDOMLY");
			break;
		case Table.DISTRIBUTE_OPTION_BY_HASH:
			sql.append(" DISTRIBUTED BY HASH(").append(table.getDistributeColumnList()).append(")");
			break;
		case Table.DISTRIBUTE_OPTION_BY_RANGE:
		case Table.DISTRIBUTE_OPTION_BY_LIST:
			boolean range = table.getDistributeOption() == Table.DISTRIBUTE_OPTION_BY_RANGE;
			sql.append(range ? " DISTRIBUTED BY RANGE(" : " DISTRIBUTED BY LIST(").append(table.getDistributeColumnList()).append(")(");
			List<Distribute> list = range ? table.getDistributeRangeList() : table.getDistributeListList();
			for (int i = 0; i < list.size(); i++) {
				Distribute distribute = list.get(i);
				String exp = StringUtil.trimToEmpty(distribute.getExpListStr());
				if (exp.startsWith("[") && exp.endsWith("]")) {
					exp = exp.substring(1, exp.length() - 1);
				}
				sql.append(i == 0 ? "" : ", ").append("VALUES ");
				if (range) {
					sql.append(distribute.getRoptType() == 1 ? "EQU OR LESS THAN " : "LESS THAN ");
				}
				sql.append("(").append(exp).append(") ON ").append(distribute.getSite());
			}
			sql.append(")");
			break;
		}
	}

	/**
	 * "(PARTITION p VALUES ..., ...)" from the partition tree's items; each item's own
	 * subpartition items follow it in parentheses.
	 */
	private static String buildPartitionItems(List<PartitionItem> items, boolean sub, boolean huge) {
		StringBuilder sql = new StringBuilder("(");
		for (int i = 0; i < items.size(); i++) {
			PartitionItem item = items.get(i);
			sql.append(i == 0 ? "" : ", ").append(sub ? "SUBPARTITION " : "PARTITION ").append(SQLUtil.addDoubleQuoteToName(item.getName()));
			if (item.getType() == 0) {
				sql.append(item.getOpType() == 1 ? " VALUES EQU OR LESS THAN (" : " VALUES LESS THAN (").append(item.getValue()).append(")");
			} else if (item.getType() == 2) {
				sql.append(" VALUES (").append(item.getValue()).append(")");
			}
			PartitionStorage storage = item.getStorage();
			if (storage != null) {
				appendStorage(sql, null, huge, storage.getInitExtents(), storage.getNextExtents(),
						storage.getMinExtents(), storage.getFillFactor(), storage.getTableSpace());
			}
			if (item.getSubPartitionItems() != null && item.getSubPartitionItems().size() > 0) {
				sql.append(" ").append(buildPartitionItems(item.getSubPartitionItems(), true, huge));
			}
		}
		return sql.append(")").toString();
	}

	private static void appendSubPartitionBy(StringBuilder sql, SubPartition[] subParts) {
		if (subParts == null) {
			return;
		}
		for (SubPartition sub : subParts) {
			if (sub != null) {
				sql.append(" SUBPARTITION BY ").append(Partition.getTypeSqlText(sub.getType() - 1));
				sql.append("(").append(sub.getColumnStr()).append(")");
			}
		}
	}

	private static void appendPartitionModels(StringBuilder sql, PartitionModel[] parts, int type, boolean huge) {
		if (parts == null || parts.length == 0) {
			return;
		}
		sql.append(StringUtil.LINE_SEPARATOR).append("(");
		for (int i = 0; i < parts.length; i++) {
			sql.append(i == 0 ? "" : ",").append(StringUtil.LINE_SEPARATOR).append(" ");
			sql.append(buildPartitionModel(parts[i], type, huge));
		}
		sql.append(StringUtil.LINE_SEPARATOR).append(")");
	}

	/**
	 * One partition: type 1 range (borderType 1 for less or equal), 2 hash, 3 list, 4 vertical
	 * (its column group), then its storage and subpartition description.
	 */
	private static String buildPartitionModel(PartitionModel part, int type, boolean huge) {
		StringBuilder sql = new StringBuilder("PARTITION ").append(SQLUtil.addDoubleQuoteToName(part.getName()));
		switch (type) {
		case 1:
			sql.append(part.getBorderType() == 1 ? " VALUES EQU OR LESS THAN (" : " VALUES LESS THAN (").append(part.getExp()).append(")");
			break;
		case 3:
			sql.append(" VALUES (").append(part.getExp()).append(")");
			break;
		case 4:
			sql.append(" (").append(part.getColumnList()).append(")");
			break;
		}
		appendStorage(sql, null, huge || type == 4, part.getInitExtents(), part.getNextExtents(), part.getMinExtents(),
				part.getFillFactor(), part.getTableSpace());
		if (StringUtil.isNotEmpty(StringUtil.trimToEmpty(part.getSubStr()))) {
			sql.append(" ").append(part.getSubStr().trim());
		}
		return sql.toString();
	}

	// ---- index, constraint and key DDL ----
	// ---------------------------------------------------------------- index

	public String buildIndexCreateDDL(Index index, TableSpace ts, IndexColumn[] indexColumns, boolean useReplace) {
		StringBuilder sql = new StringBuilder(128);
		sql.append("create ");
		if (useReplace) {
			sql.append("or replace ");
		}
		if (index.isCluster()) {
			sql.append("cluster ");
		}
		if (index.isUnique()) {
			sql.append("unique ");
		} else if (index.isBitmap() || index.isBitmapJoin()) {
			sql.append("bitmap ");
		} else if (index.isSpatial()) {
			sql.append("spatial ");
		} else if (index.isArray()) {
			sql.append("array ");
		}
		sql.append("index ").append(index.getFullName());
		sql.append(" on ").append(index.getTable().getFullName());
		if (index.isBitmapJoin()) {
			// The join clause holds the column list, the from list and the where condition.
			sql.append(" ").append(index.getBitmapJoinExp());
		} else if (index.isFbi()) {
			sql.append("(").append(index.getExpression()).append(")");
		} else {
			sql.append("(");
			for (int i = 0; i < indexColumns.length; i++) {
				if (i > 0) {
					sql.append(", ");
				}
				sql.append(SQLUtil.addDoubleQuoteToName(indexColumns[i].getName()));
				sql.append(indexColumns[i].isAsc() ? " asc" : " desc");
			}
			sql.append(")");
		}
		if (index.isGlobal()) {
			sql.append(" global");
		}
		sql.append(getIndexStorageStr(index, ts));
		if (index.isNosort()) {
			sql.append(" nosort");
		}
		if (index.isOnline()) {
			sql.append(" online");
		}
		if (index.isReverse()) {
			sql.append(" reverse");
		}
		if (index.isUnusable()) {
			sql.append(" unusable");
		}
		return sql.toString();
	}

	public void createIndex(Index index, TableSpace ts, IndexColumn[] indexColumns, boolean useReplace) {
		super.update(buildIndexCreateDDL(index, ts, indexColumns, useReplace));
		resetCreated(index, index.getTable(), false);
		if (ts != null) {
			index.setTsId(ts.getId());
		}
	}

	public List<String> buildIndexModifyDDL(Index index, Index orgIndex, TableSpace ts, TableSpace orgTs,
			IndexColumn[] indexColumns, IndexColumn[] orgIndexColumns) {
		List<String> sqlList = new ArrayList<String>();
		// An index definition cannot be altered in place: any change drops the index and creates it
		// again with the new definition and storage.
		if (index.isCluster() != orgIndex.isCluster() || index.isUnique() != orgIndex.isUnique()
				|| index.isBitmap() != orgIndex.isBitmap() || index.isBitmapJoin() != orgIndex.isBitmapJoin()
				|| index.isSpatial() != orgIndex.isSpatial() || index.isArray() != orgIndex.isArray()
				|| index.isFbi() != orgIndex.isFbi() || index.isReverse() != orgIndex.isReverse()
				|| index.isGlobal() != orgIndex.isGlobal()
				|| !StringUtil.equals(StringUtil.trimToEmpty(index.getExpression()), StringUtil.trimToEmpty(orgIndex.getExpression()))
				|| !StringUtil.equals(StringUtil.trimToEmpty(index.getBitmapJoinExp()), StringUtil.trimToEmpty(orgIndex.getBitmapJoinExp()))
				|| !sameIndexColumns(indexColumns, orgIndexColumns)
				|| !StringUtil.equals(ts == null ? null : ts.getName(), orgTs == null ? null : orgTs.getName())
				|| !StringUtil.equals(StringUtil.trimToEmpty(index.getInitial()), StringUtil.trimToEmpty(orgIndex.getInitial()))
				|| !StringUtil.equals(StringUtil.trimToEmpty(index.getNext()), StringUtil.trimToEmpty(orgIndex.getNext()))
				|| !StringUtil.equals(StringUtil.trimToEmpty(index.getMinextents()), StringUtil.trimToEmpty(orgIndex.getMinextents()))) {
			sqlList.add(buildTableIndexDeleteDDL(orgIndex));
			sqlList.add(buildIndexCreateDDL(index, ts, indexColumns, false));
		}
		return sqlList;
	}

	public void modifyIndex(Index index, Index orgIndex, TableSpace ts, TableSpace orgTs, IndexColumn[] indexColumns,
			IndexColumn[] orgIndexColumns) {
		List<String> sqlList = buildIndexModifyDDL(index, orgIndex, ts, orgTs, indexColumns, orgIndexColumns);
		if (sqlList.isEmpty()) {
			return;
		}
		executes(sqlList);
		// The index was created again, so it has a new id.
		resetCreated(index, index.getTable(), false);
		if (ts != null) {
			index.setTsId(ts.getId());
		}
	}

	public String buildTableIndexDeleteDDL(Index index) {
		return "drop index " + getIndexFullName(index);
	}

	public void dropTableIndex(Index index) {
		super.update(buildTableIndexDeleteDDL(index));
	}

	public String buildRebuildIndexDDL(Index index) {
		StringBuilder sql = new StringBuilder(64);
		sql.append("alter index ").append(getIndexFullName(index)).append(" rebuild");
		// Rebuild types in the order the rebuild dialog offers them: 0 default, 1 nosort, 2 online,
		// 3 share, 4 exclusive.
		switch (index.getRebuildType()) {
		case 1:
			sql.append(" nosort");
			break;
		case 2:
			sql.append(" online");
			break;
		case 3:
			sql.append(" share");
			// Only a shared rebuild may run as asynchronous tasks; a count below 1 leaves the
			// server's default count.
			if (index.isAsynchronous()) {
				sql.append(" asynchronous");
				if (index.getAsynchronousNums() > 0) {
					sql.append(" ").append(index.getAsynchronousNums());
				}
			}
			break;
		case 4:
			sql.append(" exclusive");
			break;
		}
		return sql.toString();
	}

	public void rebuildIndex(Index index) {
		super.update(buildRebuildIndexDDL(index));
	}

	public void renameIndex(Index index, String newName) {
		// newName comes from the client already quoted as the quote preference asks.
		super.update("alter index " + getIndexFullName(index) + " rename to " + newName);
	}

	public void visibleIndex(Index index, boolean visible) {
		super.update("alter index " + getIndexFullName(index) + (visible ? " visible" : " invisible"));
	}

	public void disableIndex(Index index) {
		super.update("alter index " + getIndexFullName(index) + " unusable");
	}

	public void monitorIndex(Index index, boolean monitor) {
		super.update("alter index " + getIndexFullName(index) + (monitor ? " monitoring usage" : " nomonitoring usage"));
	}

	/**
	 * noInvalidate and force are the no_invalidate and force arguments of gather_index_stats.
	 */
	public void updateIndexStatistic(Index index, boolean noInvalidate, boolean force) {
		super.update("call dbms_stats.gather_index_stats(?, ?, no_invalidate => " + noInvalidate + ", force => " + force + ")",
				Arrays.<Object>asList(index.getTable().getSchemaName(), index.getName()));
	}

	public void resetIndexStatistic(Index index) {
		super.update("call dbms_stats.delete_index_stats(?, ?)",
				Arrays.<Object>asList(index.getTable().getSchemaName(), index.getName()));
	}

	// ---------------------------------------------------------------- primary key

	public String buildPrimaryKeyCreateDDL(PrimaryKey pk, String[] pkColumns) {
		return "alter table " + pk.getTable().getFullName() + getAddConstraintStr(pk) + "primary key("
				+ getColumnsStr(pkColumns) + ")";
	}

	public void createPrimayKey(PrimaryKey pk, String[] pkColumns) {
		super.update(buildPrimaryKeyCreateDDL(pk, pkColumns));
		resetCreated(pk, pk.getTable(), true);
	}

	public String buildPrimaryKeyModifyDDL(PrimaryKey pk, String[] pkColumns, String[] orgPkColumns) {
		return joinSql(getPrimaryKeyModifySqls(pk, pkColumns, orgPkColumns));
	}

	public void modifyPrimayKey(PrimaryKey pk, String[] pkColumns, String[] orgPkColumns) {
		List<String> sqlList = getPrimaryKeyModifySqls(pk, pkColumns, orgPkColumns);
		executes(sqlList);
		if (sqlList.size() > 1) {
			resetCreated(pk, pk.getTable(), true);
		}
	}

	/**
	 * A changed column list drops the key and adds it again; an empty new list only drops it.
	 */
	private List<String> getPrimaryKeyModifySqls(PrimaryKey pk, String[] pkColumns, String[] orgPkColumns) {
		List<String> sqlList = new ArrayList<String>();
		if (!Arrays.equals(pkColumns, orgPkColumns)) {
			sqlList.add(buildTableConstriantDropDDL(pk.getTable(), pk.getName(), false));
			if (pkColumns != null && pkColumns.length > 0) {
				sqlList.add(buildPrimaryKeyCreateDDL(pk, pkColumns));
			}
		}
		return sqlList;
	}

	// ---------------------------------------------------------------- foreign key

	/**
	 * refTable and refColumns are the foreign key's own table and columns, primaryTable and
	 * primaryColumns the referenced ones.
	 */
	public String buildForeignKeyCreateDDL(ForeignKey foreignKey, Table refTable, String[] refColumns,
			Table primaryTable, String[] primaryColumns) {
		return getForeignKeyDDL(foreignKey, refTable.getFullName(), refColumns, primaryTable.getFullName(),
				primaryColumns);
	}

	public String buildForeignKeyCreateDDL(ForeignKey foreignKey, String schemaName, String tableName,
			String[] columns, String refSchemaName, String refTableName, String[] refColumns) {
		return getForeignKeyDDL(foreignKey,
				SQLUtil.addDoubleQuoteToName(schemaName) + "." + SQLUtil.addDoubleQuoteToName(tableName), columns,
				SQLUtil.addDoubleQuoteToName(refSchemaName) + "." + SQLUtil.addDoubleQuoteToName(refTableName),
				refColumns);
	}

	public void createForeignKey(ForeignKey foreignKey, Table refTable, String[] refColumns, Table primaryTable,
			String[] primaryColumns) {
		super.update(buildForeignKeyCreateDDL(foreignKey, refTable, refColumns, primaryTable, primaryColumns));
		resetCreated(foreignKey, refTable, true);
	}

	public String buildForeignKeyModifyDDL(ForeignKey fk, String[] fkColumns, Table pkTable, String[] pkColumns,
			ForeignKey orgFk) {
		return joinSql(getForeignKeyModifySqls(fk, fkColumns, pkTable, pkColumns, orgFk));
	}

	public void modifyForeignKey(ForeignKey fk, String[] fkColumns, Table pkTable, String[] pkColumns, ForeignKey orgFk) {
		executes(getForeignKeyModifySqls(fk, fkColumns, pkTable, pkColumns, orgFk));
		resetCreated(fk, fk.getTable(), true);
	}

	/**
	 * The original columns and reference are not known here, so the key is always dropped and added
	 * again with the new definition.
	 */
	private List<String> getForeignKeyModifySqls(ForeignKey fk, String[] fkColumns, Table pkTable,
			String[] pkColumns, ForeignKey orgFk) {
		List<String> sqlList = new ArrayList<String>();
		sqlList.add(buildTableConstriantDropDDL(orgFk.getTable(), orgFk.getName(), false));
		sqlList.add(buildForeignKeyCreateDDL(fk, fk.getTable(), fkColumns, pkTable, pkColumns));
		return sqlList;
	}

	private String getForeignKeyDDL(ForeignKey fk, String tableFullName, String[] columns, String refTableFullName,
			String[] refColumns) {
		StringBuilder sql = new StringBuilder(128);
		sql.append("alter table ").append(tableFullName).append(getAddConstraintStr(fk));
		sql.append("foreign key(").append(getColumnsStr(columns)).append(")");
		sql.append(" references ").append(refTableFullName).append("(").append(getColumnsStr(refColumns)).append(")");
		sql.append(getForeignKeyActionStr(" on update ", fk.getUpdateAction()));
		sql.append(getForeignKeyActionStr(" on delete ", fk.getDeleteAction()));
		return sql.toString();
	}

	/**
	 * Action codes: 0 cascade, 2 set null, 4 set default; 3 (no action) and other codes add nothing.
	 */
	private String getForeignKeyActionStr(String prefix, int action) {
		switch (action) {
		case 0:
			return prefix + "cascade";
		case 2:
			return prefix + "set null";
		case 4:
			return prefix + "set default";
		default:
			return "";
		}
	}

	// ---------------------------------------------------------------- check and unique

	public String buildCheckConstraintCreateDDL(CheckConstraint check) {
		return "alter table " + check.getTable().getFullName() + getAddConstraintStr(check) + "check("
				+ check.getConstraintExpr() + ")";
	}

	public void createCheckConstraint(CheckConstraint check) {
		super.update(buildCheckConstraintCreateDDL(check));
		resetCreated(check, check.getTable(), true);
	}

	public String buildCheckConstraintModifyDDL(CheckConstraint check, CheckConstraint orgCheck) {
		return joinSql(getCheckConstraintModifySqls(check, orgCheck));
	}

	public void modifyCheckConstraint(CheckConstraint check, CheckConstraint orgCheck) {
		List<String> sqlList = getCheckConstraintModifySqls(check, orgCheck);
		executes(sqlList);
		if (!sqlList.isEmpty()) {
			resetCreated(check, check.getTable(), true);
		}
	}

	private List<String> getCheckConstraintModifySqls(CheckConstraint check, CheckConstraint orgCheck) {
		List<String> sqlList = new ArrayList<String>();
		if (!StringUtil.equals(check.getName(), orgCheck.getName())
				|| !StringUtil.equals(StringUtil.trimToEmpty(check.getConstraintExpr()),
						StringUtil.trimToEmpty(orgCheck.getConstraintExpr()))) {
			sqlList.add(buildConstraintDropDDL(orgCheck, false));
			sqlList.add(buildCheckConstraintCreateDDL(check));
		}
		return sqlList;
	}

	public String buildUniqueConstraintCreateDDL(UniqueConstraint unique) {
		return "alter table " + unique.getTable().getFullName() + getAddConstraintStr(unique) + "unique("
				+ getColumnsStr(unique.getColumns()) + ")";
	}

	public void createUniqueConstraint(UniqueConstraint unique) {
		super.update(buildUniqueConstraintCreateDDL(unique));
		resetCreated(unique, unique.getTable(), true);
	}

	public String buildUniqueConstraintModifyDDL(UniqueConstraint unique, UniqueConstraint orgUnique) {
		return joinSql(getUniqueConstraintModifySqls(unique, orgUnique));
	}

	public void modifyUniqueConstraint(UniqueConstraint unique, UniqueConstraint orgUnique) {
		List<String> sqlList = getUniqueConstraintModifySqls(unique, orgUnique);
		executes(sqlList);
		if (!sqlList.isEmpty()) {
			resetCreated(unique, unique.getTable(), true);
		}
	}

	private List<String> getUniqueConstraintModifySqls(UniqueConstraint unique, UniqueConstraint orgUnique) {
		List<String> sqlList = new ArrayList<String>();
		if (!StringUtil.equals(unique.getName(), orgUnique.getName())
				|| !Arrays.equals(unique.getColumns(), orgUnique.getColumns())) {
			sqlList.add(buildConstraintDropDDL(orgUnique, false));
			sqlList.add(buildUniqueConstraintCreateDDL(unique));
		}
		return sqlList;
	}

	// ---------------------------------------------------------------- drop, rename, status

	public String buildConstraintDropDDL(Constraint cons, boolean cascade) {
		return getDropConstraintDDL(getConsTable(cons).getFullName(), cons.getFullName(), cascade);
	}

	public void dropConstraint(Constraint cons, boolean cascade) {
		super.update(buildConstraintDropDDL(cons, cascade));
	}

	public String buildKeyDropDDL(Key key, boolean cascade) {
		return getDropConstraintDDL(getConsTable(key).getFullName(), key.getFullName(), cascade);
	}

	public void dropKey(Key key, boolean cascade) {
		super.update(buildKeyDropDDL(key, cascade));
	}

	/**
	 * consName is the stored name, so it is always quoted.
	 */
	public String buildTableConstriantDropDDL(Table table, String consName, boolean cascade) {
		return getDropConstraintDDL(table.getFullName(), SQLUtil.addDoubleQuoteToName(consName), cascade);
	}

	public void dropTableConstraint(Table table, String consName, boolean cascade) {
		super.update(buildTableConstriantDropDDL(table, consName, cascade));
	}

	private String getDropConstraintDDL(String tableFullName, String consFullName, boolean cascade) {
		return "alter table " + tableFullName + " drop constraint " + consFullName + (cascade ? " cascade" : "");
	}

	public void renameConstraint(Constraint constraint, String newName) {
		super.update(getRenameConstraintDDL(constraint, newName));
	}

	public void renameKey(Key key, String newName) {
		super.update(getRenameConstraintDDL(key, newName));
	}

	/**
	 * newName comes from the client already quoted as the quote preference asks.
	 */
	private String getRenameConstraintDDL(DatabaseObject cons, String newName) {
		return "alter table " + getConsTable(cons).getFullName() + " rename constraint " + cons.getFullName() + " to "
				+ newName;
	}

	public void enableConstraint(DatabaseObject obj) {
		super.update("alter table " + getConsTable(obj).getFullName() + " enable constraint " + obj.getFullName());
	}

	public void disableConstraint(DatabaseObject obj) {
		super.update("alter table " + getConsTable(obj).getFullName() + " disable constraint " + obj.getFullName());
	}

	// ---------------------------------------------------------------- helpers

	/**
	 * The table of a check, unique, primary or foreign key constraint.
	 */
	private Table getConsTable(DatabaseObject cons) {
		if (cons instanceof CheckConstraint) {
			return ((CheckConstraint) cons).getTable();
		} else if (cons instanceof UniqueConstraint) {
			return ((UniqueConstraint) cons).getTable();
		} else if (cons instanceof PrimaryKey) {
			return ((PrimaryKey) cons).getTable();
		}
		return ((ForeignKey) cons).getTable();
	}

	/**
	 * An index lives in its table's schema.
	 */
	private String getIndexFullName(Index index) {
		return index.getTable().getSchema().getFullName() + "." + index.getFullName();
	}

	/**
	 * " add constraint <name> ", or " add constraint " for a constraint the server names.
	 */
	private String getAddConstraintStr(DatabaseObject cons) {
		return StringUtil.isNotEmpty(cons.getName()) ? " add constraint " + cons.getFullName() + " " : " add constraint ";
	}

	private String getColumnsStr(String[] columns) {
		StringBuilder str = new StringBuilder();
		for (int i = 0; i < columns.length; i++) {
			if (i > 0) {
				str.append(",");
			}
			str.append(SQLUtil.addDoubleQuoteToName(columns[i]));
		}
		return str.toString();
	}

	/**
	 * storage(initial, next, minextents, on "TS") with the values that are set; huge tables take no
	 * extent values. Empty when nothing is set.
	 */
	private String getIndexStorageStr(Index index, TableSpace ts) {
		List<String> items = new ArrayList<String>();
		if (!index.getTable().isHugeTable()) {
			if (StringUtil.isNotEmpty(StringUtil.trimToEmpty(index.getInitial()))) {
				items.add("initial " + Long.parseLong(index.getInitial().trim()));
			}
			if (StringUtil.isNotEmpty(StringUtil.trimToEmpty(index.getNext()))) {
				items.add("next " + Long.parseLong(index.getNext().trim()));
			}
			if (StringUtil.isNotEmpty(StringUtil.trimToEmpty(index.getMinextents()))) {
				items.add("minextents " + Long.parseLong(index.getMinextents().trim()));
			}
		}
		if (ts != null) {
			items.add("on " + SQLUtil.addDoubleQuoteToName(ts.getName()));
		}
		return items.isEmpty() ? "" : " storage(" + String.join(", ", items) + ")";
	}

	private boolean sameIndexColumns(IndexColumn[] columns, IndexColumn[] orgColumns) {
		int len = columns == null ? 0 : columns.length;
		if (len != (orgColumns == null ? 0 : orgColumns.length)) {
			return false;
		}
		for (int i = 0; i < len; i++) {
			if (!StringUtil.equals(columns[i].getName(), orgColumns[i].getName())
					|| columns[i].isAsc() != orgColumns[i].isAsc()) {
				return false;
			}
		}
		return true;
	}

	private String joinSql(List<String> sqlList) {
		return String.join(";" + StringUtil.LINE_SEPARATOR, sqlList);
	}

	/**
	 * Reads back id, name and creation date of an index (cons false) or constraint (cons true) just
	 * created on table. A constraint without a name is found by its kind, the newest of that kind.
	 */
	private void resetCreated(final DatabaseObject obj, Table table, boolean cons) {
		ResultSetProcessor<Object> rsp = new ResultSetProcessor<Object>() {
			@Override
			public Object process(ResultSet rs) throws SQLException {
				if (rs.next()) {
					obj.setId(rs.getString(1));
					obj.setName(rs.getString(2));
					obj.setCreateDate(StringUtil.trimToEmpty(rs.getString(3)));
				}
				return null;
			}
		};

		List<Object> params = new ArrayList<Object>();
		StringBuilder sql = new StringBuilder(256);
		sql.append("select OBJ.ID, OBJ.NAME, OBJ.CRTDATE from SYSOBJECTS OBJ, SYSOBJECTS TAB, SYSOBJECTS SCH");
		if (cons) {
			sql.append(", SYSCONS CONS where OBJ.SUBTYPE$='CONS' and CONS.ID=OBJ.ID and CONS.TABLEID=TAB.ID");
		} else {
			sql.append(" where OBJ.SUBTYPE$='INDEX' and OBJ.PID=TAB.ID");
		}
		sql.append(" and TAB.SCHID=SCH.ID and SCH.TYPE$='SCH' and SCH.NAME=? and TAB.NAME=?");
		params.add(table.getSchemaName());
		params.add(table.getName());
		if (StringUtil.isNotEmpty(obj.getName())) {
			sql.append(" and OBJ.NAME=?");
			params.add(obj.getName());
		} else {
			sql.append(" and CONS.TYPE$=? order by OBJ.ID desc");
			params.add(obj instanceof PrimaryKey ? "P" : obj instanceof ForeignKey ? "F" : obj instanceof CheckConstraint ? "C" : "U");
		}
		super.select(sql.toString(), params, rsp);
	}
}
