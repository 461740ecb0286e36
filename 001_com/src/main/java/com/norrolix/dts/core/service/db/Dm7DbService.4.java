package com.norrolix.dts.core.service.db;

import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.persistence.model.SQLTable;
import com.norrolix.common.persistence.session.Session;
import com.norrolix.common.sql.util.SQLUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dts.core.dialect.Dialect;
import com.norrolix.dts.core.model.Column;
import com.norrolix.dts.core.model.ForeignKeyRefedTable;
import com.norrolix.dts.core.model.Table;
import com.norrolix.dts.core.service.BaseDbService;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Dm7DbService extends BaseDbService {

	@Override
	protected long[] getSeedAndIncrement(Session session, Table table,Column column) throws SQLException {
		// The connection must be set before any select, because the queries below run on it.
		setConnection(session.getConnection());
		long seed = 1;
		long increment = 1;
		SQLTable sqlTable = null;
		// a configured query takes precedence over the built-in ones
		String querySql = sqlProperties.getProperty("dm.getSeedAndIncrement");
		if(StringUtil.isNotEmpty(querySql)) {
			sqlTable = select(querySql,new Object[] {table.getSchemaName(),table.getName()});
		} else if(column.isAutoIncrement()) {						
			sqlTable = select("SELECT AUTO_INCREMENT_CUR(SELECT ID FROM SYSOBJECTS WHERE TYPE$ = 'SCHOBJ'  "
				+"AND SCHID = (SELECT ID FROM SYSOBJECTS WHERE TYPE$='SCH' AND NAME=?) AND NAME  =?) ,"
				+"(SELECT PARA_VALUE FROM V$DM_INI WHERE PARA_NAME = 'AUTO_INCREMENT_INCREMENT')INCREMENT",
				new Object[]{table.getSchemaName(),table.getName()});
		}else {
			// Other identity columns are queried through the dialect's fully qualified name, which
			// is passed twice for the two functions.
			Dialect dialect = getDialect(session);
			sqlTable = select("SELECT IDENT_SEED(?),IDENT_INCR(?)",new Object[]{dialect.getFullObjectName(table),dialect.getFullObjectName(table)});
		}
		// If no row comes back, the defaults of seed 1 and increment 1 are returned.
		if (sqlTable.getRowCount() > 0) {
			try {
				String seedStr = StringUtil.toString(sqlTable.getRow(0).getValue(0));
				String incrementStr = StringUtil.toString(sqlTable.getRow(0).getValue(1));
				// A null or empty column value keeps the default of 1 for that field only.
				if (StringUtil.isNotEmpty(seedStr)) {
					seed = Long.parseLong(seedStr);
				}
				if (StringUtil.isNotEmpty(incrementStr)) {
					increment = Long.parseLong(incrementStr);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return new long[] { seed, increment };
	}
	/**
	 * Maps a JDBC type code and a column precision to a display precision. Fixed-width numeric and
	 * date types ignore cprec, and character, binary, decimal and unknown codes pass cprec through
	 * unchanged.
	 */
	private static final int CPrecToJdbcPrec(int jSqlType, int cprec, int scale) {
		int jPrec = 0;
		switch (jSqlType) {
		case -7: /* BIT */
			jPrec = 1;
			break;
		case -6: /* TINYINT */
			jPrec = 3;
			break;
		case -5: /* BIGINT */
			jPrec = 19;
			break;
		case -4: /* LONGVARBINARY */
		case -3: /* VARBINARY */
		case -2: /* BINARY */
			jPrec = cprec;;
			break;
		case -1: /* LONGVARCHAR */
			jPrec = cprec;
			break;
		case 0:  /* NULL */
		case 3: /*DECIMAL*/
		case 2: /*NUMERIC*/
			jPrec = cprec;			
			break;
		case 1: /* CHAR */
		case 12: /* VARCHAR */
			jPrec = cprec;
			break;
		case 4: /* INTEGER */
			jPrec = 10;
			break;
		case 5: /* SMALLINT */
			jPrec = 5;
			break;
		case 6: /* FLOAT */
			jPrec = cprec;
			break;
		case 7: /* REAL */
			jPrec = 24;
			break;
		case 8: /* DOUBLE */
			jPrec = 53;
			break;
		case 16: /* BOOLEAN */
			jPrec = 1;
			break;
		case 91: /* DATE */
			jPrec = 10;
			break;
		case 92: /* TIME */
			if( scale != 0 ){
				// Only the low bits of the scale count, so a TIME scale of 3 gives 9 + 3 = 12
				// characters, e.g. "HH:MM:SS.fff" with one extra position.
				jPrec = 9+scale; 
			}else{
				jPrec = 8;
			}
			break;
		case 93: /* TIMESTAMP */
			// A TIMESTAMP scale of 6 gives 20 + 6 = 26; with the 0x1000 flag set (0x1006) the
			// result is still 26.
			if( scale != 0 ){
				// the 0x1000 flag bit is not part of the scale
				jPrec = 20+(scale & ~0x1000);/*20 <==> length("YYYY-MM-DD HH:MM:SS.")*/;
			}else{
				jPrec = 19;
			}
			break;
		default:
			jPrec = cprec;
			break;
		}
		return jPrec;
	}
	// 按对象ID（名称第5位之后）查找带模式名的类名，找不到时返回原名
	private String getClassName(String name) {
		String classId = "";
		// The object ID is taken from everything after the first five characters of the name. A
		// name shorter than five characters makes substring throw.
		classId = name.substring(5);
		ResultSetProcessor<String> rsProcessor = new ResultSetProcessor<String>() {
			@Override
			public String process(ResultSet rs) throws SQLException {
				String className = null;
				// If several rows match, the last one wins. No rows leaves className null, so the
				// caller falls back to the original name.
				while (rs.next()) {
					className = new StringBuilder("\"")
							.append(SQLUtil.processDoubleQuoteOfName(rs.getString(2))).append("\".\"")
							.append(SQLUtil.processDoubleQuoteOfName(rs.getString(1))).append("\"").toString();
				}
				return className;
			}
		};
		StringBuilder sql = new StringBuilder(128);
		sql.append(
				"SELECT PKG.NAME, SCH.NAME FROM SYSOBJECTS PKG, SYSOBJECTS SCH WHERE PKG.SCHID = SCH.ID ");
		sql.append("AND PKG.TYPE$='SCHOBJ' AND (PKG.SUBTYPE$='CLASS' OR PKG.SUBTYPE$='JCLASS' OR PKG.SUBTYPE$ = 'TYPE') AND PKG.ID=?"); /* subtype TYPE是 UDT */
		String className = select(sql.toString(), new Object[] { classId }, rsProcessor);
		if (StringUtil.isNotEmpty(className)) {
			return className;
		} else {
			return name;
		}
	}

	// 获取列的用户名，逗号拼接
	private String getColumnUserNameListStr(String tableName, String colName) {
		List<String> users = getColumnUserNames(tableName, colName);
		String userStr = "";
		for (String user : users) {
			userStr += "\"" + SQLUtil.processDoubleQuoteOfName(user) + "\"" + ",";
		}
		if (userStr.length() > 0) {
			// Drops the trailing comma, giving for example "A","B". An empty list yields an empty
			// string.
			userStr = userStr.substring(0, userStr.length() - 1);
		}
		return userStr;
	}

	private List<String> getColumnUserNames(final String tableName, final String colName) {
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
		// Table and column are matched by name only, with no schema filter, so a same-named table
		// in another schema can also match.
		sql.append("SELECT O.NAME FROM (SELECT * FROM SYS.SYSCOLBYUSER WHERE TID=");
		sql.append("   (SELECT ID FROM SYSOBJECTS WHERE TYPE$ = 'SCHOBJ' AND SUBTYPE$ = 'UTAB' AND NAME=?)");
		sql.append(" AND  CID=(SELECT COLID FROM SYSCOLUMNS WHERE ID=TID AND NAME=?)");
		sql.append(" )U LEFT JOIN  (SELECT ID ,NAME FROM SYSOBJECTS WHERE TYPE$='UR' AND SUBTYPE$='USER') O ON U.UID=O.ID");
		return super.select(sql.toString(), new Object[] { tableName, colName }, rsp);
	}

	@Override
	public void fillForeignKeys(Session session, Table[] tables) {
		setConnection(session.getConnection());
		ResultSetProcessor<Void> rsp = getForeignKeyResultSetProcessor(tables, (rs, foreignKey) -> {
			foreignKey.setUpdateRule(rs.getShort(9));
			foreignKey.setDeleteRule(rs.getShort(10));
			foreignKey.setForeignKeyId(rs.getLong(11));
			foreignKey.setIndexId(rs.getLong(12));
			// A ROOTPAGE value of -1 or lower means the index is treated as disabled.
			foreignKey.setEnableIndex(rs.getInt(13) > -1);
			String valid = rs.getString(14);
			// A null VALID leaves the default untouched. Any value other than "N", ignoring case
			// and surrounding blanks, counts as valid.
			if (valid != null)
				foreignKey.setValid(!valid.trim().toUpperCase().equals("N"));
			return true;
		});
		List<Object> params = new ArrayList<Object>();
		StringBuilder sql = new StringBuilder();
		sql.append(
				" SELECT T_REF.SCH,T_REF.NAME, CONS_OBJ.NAME AS FK_NAME ,T_REFED.SCHNAME AS PKTABLE_SCHEM,T_REFED.NAME  AS PKTABLE_NAME ");
		sql.append(
				",T_REF.REF_KEYNO AS KEY_SEQ, T_REFED.REFED_COL_NAME AS PKCOLUMN_NAME,T_REF.REF_COL_NAME AS FKCOLUMN_NAME ");
		sql.append(
				" , SF_GET_UPD_RULE(T_REF.FACTION) AS UPDATE_RULE,SF_GET_DEL_RULE(T_REF.FACTION) AS DELETE_RULE");
		sql.append(" ,CONS_OBJ.ID, T_REF.INDEXID,T_REF.ROOTPAGE ,T_REF.VALID ");
		sql.append("FROM (SELECT T_REF_TAB.SCH,T_REF_TAB.NAME,T_REF_CONS.ID  AS ID , T_REF_CONS.FINDEXID  AS REFED_ID ,");
		sql.append("SF_GET_INDEX_KEY_SEQ(T_REF_IND.KEYNUM, T_REF_IND.KEYINFO, T_REF_COL.COLID) AS REF_KEYNO ,");
		sql.append("  T_REF_COL.NAME  AS REF_COL_NAME ,T_REF_CONS.FACTION AS FACTION ,T_REF_CONS.INDEXID AS INDEXID ");
		sql.append(",T_REF_IND.ROOTPAGE   AS ROOTPAGE ,T_REF_TAB.ID   AS TABLEID ,T_REF_CONS.VALID ");
		sql.append("FROM SYSCONS AS T_REF_CONS,");
		sql.append("(").append(buildTabSql(tables, params, "ID")).append(") AS T_REF_TAB,");
		sql.append(" SYSINDEXES AS T_REF_IND,SYSCOLUMNS AS T_REF_COL  WHERE T_REF_TAB.ID = T_REF_CONS.TABLEID");
		sql.append("   AND T_REF_CONS.TYPE$ ='F' ");
		sql.append("AND T_REF_TAB.ID = T_REF_COL.ID ");
		sql.append("AND T_REF_CONS.INDEXID  = T_REF_IND.ID    ");
		sql.append("  AND SF_COL_IS_IDX_KEY(T_REF_IND.KEYNUM, T_REF_IND.KEYINFO, T_REF_COL.COLID)=1) AS T_REF,");
		sql.append(
				" ( SELECT T_REFED_CONS.FINDEXID  AS REFED_ID , T_REFED_TAB.SCH_NAME  AS SCHNAME ,T_REFED_TAB.TAB_NAME AS NAME ,");
		sql.append(
				"T_REFED_IND.ID  AS REFED_IND_ID ,SF_GET_INDEX_KEY_SEQ(T_REFED_IND.KEYNUM, T_REFED_IND.KEYINFO, T_REFED_COL.COLID) AS REFED_KEYNO ,");
		sql.append(
				" T_REFED_COL.NAME   AS REFED_COL_NAME ,T_REFED_CONS.TABLEID AS TABLEID FROM SYSCONS AS T_REFED_CONS,");
		sql.append(
				" (SELECT ID, PID FROM SYSOBJECTS WHERE SUBTYPE$='INDEX' AND TYPE$='TABOBJ') REFED_CONS_OBJ,");
		sql.append(" ( SELECT TAB.ID  AS ID , TAB.NAME AS TAB_NAME, SCH.NAME AS SCH_NAME");
		sql.append("  FROM SYSOBJECTS TAB,SYSOBJECTS SCH WHERE TAB.SUBTYPE$='UTAB'");
		sql.append(" AND SCH.TYPE$   ='SCH'  AND TAB.SCHID   =SCH.ID) AS T_REFED_TAB,");
		sql.append(" SYSINDEXES AS T_REFED_IND,SYSCOLUMNS AS T_REFED_COL");
		sql.append(
				" WHERE  T_REFED_CONS.FINDEXID=REFED_CONS_OBJ.ID AND T_REFED_TAB.ID = REFED_CONS_OBJ.PID  AND T_REFED_CONS.TYPE$='F'  AND T_REFED_TAB.ID    = T_REFED_COL.ID");
		sql.append(
				"   AND T_REFED_CONS.FINDEXID  = T_REFED_IND.ID AND SF_COL_IS_IDX_KEY(T_REFED_IND.KEYNUM, T_REFED_IND.KEYINFO, T_REFED_COL.COLID)=1");
		sql.append(
				" ) AS T_REFED,(SELECT ID,NAME FROM SYSOBJECTS WHERE SUBTYPE$='CONS' AND TYPE$='TABOBJ') CONS_OBJ");
		sql.append(
				" WHERE T_REF.REFED_ID  = T_REFED.REFED_ID  AND T_REF.REF_KEYNO = T_REFED.REFED_KEYNO AND T_REF.ID=CONS_OBJ.ID AND T_REF.TABLEID =  T_REFED.TABLEID");
		// Rows are sorted by key position so that multi-column foreign keys are assembled in
		// column order.
		sql.append(" ORDER BY KEY_SEQ ASC");
		// A configured "dm.fillForeignKeys" query may replace the built-in one. The params are
		// filled in by buildTabSql.
		super.select(processFillSql("dm.fillForeignKeys", sql.toString(), tables, params), params.toArray(), rsp);
	}
	
	
	@Override
	public void fillPrimaryKey(Session session, Table[] tables) {
		setConnection(session.getConnection());
		ResultSetProcessor<Void> rsp = getPrimaryKeyResultSetProcessor(tables, (rs, primaryKey) -> {
			primaryKey.setId(rs.getLong(6));
			primaryKey.setIndexId(rs.getLong(7));
			String valid = rs.getString(8);
			// As with foreign keys, only an explicit "N" marks the key as invalid, and null keeps
			// the default.
			if (valid != null)
				primaryKey.setValid(!valid.trim().toUpperCase().equals("N"));
			return true;
		});
		List<Object> params = new ArrayList<Object>();
		StringBuilder sql = new StringBuilder();
		sql.append(
				"SELECT TAB.SCH,TAB.NAME,CONS.NAME,SF_GET_INDEX_KEY_SEQ(INDS.KEYNUM, INDS.KEYINFO, COLS.COLID) AS KEY_SEQ,COLS.NAME AS COLUMN_NAME");
		sql.append(", CONS.ID,CONS.INDEXID,CONS.VALID");
		sql.append(" FROM SYSINDEXES INDS,(SELECT OBJ.NAME,CON.ID, CON.TYPE$,CON.TABLEID, CON.COLID  ,CON.INDEXID ,CON.VALID FROM SYSCONS AS CON,SYSOBJECTS AS OBJ");
		sql.append(" WHERE OBJ.SUBTYPE$='CONS'AND OBJ.ID=CON.ID) CONS , SYSCOLUMNS COLS,");
		sql.append("(").append(buildTabSql(tables, params, "ID")).append(") TAB ");
		sql.append(
				" WHERE CONS.TYPE$='P' AND CONS.INDEXID =INDS.ID AND TAB.ID =COLS.ID AND CONS.TABLEID =TAB.ID AND SF_COL_IS_IDX_KEY(INDS.KEYNUM, INDS.KEYINFO, COLS.COLID)=1");
		// Primary key columns arrive sorted by column name, not by KEY_SEQ.
		sql.append(" ORDER BY COLUMN_NAME ASC;");
		super.select(processFillSql("dm.fillPrimaryKey", sql.toString(), tables, params), params.toArray(), rsp);
		for (Table table : tables) {
			// Type 4 tables are handled by recursing into their sub tables. The last sub table
			// that has a primary key supplies the parent's key.
			if (table.getTableDbType() == 4) { // 分区表的主键返回的时候，主键实际上是存在与子分区表之上的，所以要获取其子分区表，去设置主键
				Table[] subTables = getSubTables(session, table);
				fillPrimaryKey(session, subTables);
				for (Table subTable : subTables) { // 子分区表主键遍历，因为分区表的主键是包含在每一个子分区表中的且都是相等的
					if (subTable.getPrimaryKey() != null) {
						table.setPrimaryKey(subTable.getPrimaryKey());
					}
				}
			}
		}
	}
	


	@Override
	public void fillPrimaryKeyReferedTables(Session session, Table[] tables) {
		setConnection(session.getConnection());
		ResultSetProcessor<Void> rsp = new ResultSetProcessor<Void>() {
			@Override
			public Void process(ResultSet rs) throws SQLException {
				Map<Long, List<ForeignKeyRefedTable>> fkRefedTableMap = new HashMap<Long, List<ForeignKeyRefedTable>>();
				while (rs.next()) {
					long indexId = rs.getLong(1);
					// Rows are grouped by the referenced index ID, so one primary key can collect
					// several referencing tables.
					if (fkRefedTableMap.get(indexId) == null) {
						fkRefedTableMap.put(indexId, new ArrayList<ForeignKeyRefedTable>());
					}
					ForeignKeyRefedTable fkRefedTable = new ForeignKeyRefedTable();
					fkRefedTable.setSchemaName(rs.getString(2));
					fkRefedTable.setName(rs.getString(3));
					fkRefedTableMap.get(indexId).add(fkRefedTable);
				}
				// Each table must already have a primary key, since getPrimaryKey() is
				// dereferenced here. Run fillPrimaryKey first. A key that nothing references gets
				// a null list.
				for (Table table : tables) {
					table.getPrimaryKey()
							.setForeignKeyRefedTables(fkRefedTableMap.get(table.getPrimaryKey().getIndexId()));
				}
				return null;
			}
		};
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT F.FINDEXID ,SCH.NAME,T.NAME FROM SYSOBJECTS T,SYSOBJECTS SCH ,");
		sql.append("(SELECT TABLEID,FINDEXID FROM SYSCONS WHERE TYPE$='F' AND FINDEXID IN ");// F即外键，查询所有外键的FINDEXID
		// The IN list has one placeholder per table, in table order. It must stay aligned with the
		// params loop below.
		sql.append(doBuildInSql(tables.length));// 通过查询条件筛选，只保留需要的
		sql.append(") F");
		sql.append(" WHERE T.SCHID=SCH.ID AND T.ID=F.TABLEID");
		List<Object> params = new ArrayList<Object>();
		// 这里加上了每张表的PrimaryKey也就是F.FINDEXID,有上面的InSql筛选，这里只会存在表的主键
		for (Table table : tables) {
			// A table without a primary key throws here before any query runs.
			params.add(table.getPrimaryKey().getIndexId());
		}
		super.select(
				processFillSql("dm7.fillPrimaryKeyReferedTables", sql.toString(), tables, params),
				params, rsp);
	}
}
