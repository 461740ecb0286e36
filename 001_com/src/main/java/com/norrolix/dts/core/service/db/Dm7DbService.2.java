package com.norrolix.dts.core.service.db;

import com.norrolix.common.persistence.dao.DataAccessException;
import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.persistence.model.SQLTable;
import com.norrolix.common.persistence.session.Session;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dts.core.model.Comment;
import com.norrolix.dts.core.model.Index;
import com.norrolix.dts.core.model.StorageOption;
import com.norrolix.dts.core.model.Table;
import com.norrolix.dts.core.model.TransformObject;
import com.norrolix.dts.core.service.BaseDbService;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Loads storage options, definitions and related metadata for indexes and tables
 * on a DM7 database.
 */
public class Dm7DbService extends BaseDbService {

	private void fillIndexStorageOption(final Session session, final Index[] indexes) {

		this.setConnection(session.getConnection());

		ResultSetProcessor<StorageOption> rsProcessor = new ResultSetProcessor<StorageOption>() {

			@Override
			public StorageOption process(ResultSet rs) throws SQLException {
				// The map is built once per result set. Rows whose id is not among the requested
				// indexes are skipped, not failed.
				Map<Object, Index> map = toMap(indexes, ind -> ind.getId());
				StorageOption storageOption = null;
				for (; rs.next();) {
					long id = rs.getLong(1);
					Index index = map.get(id);
					if (index == null) {
						continue;
					}
					storageOption = new StorageOption();
					storageOption.setFileGroup(rs.getString(2));
					storageOption.setInitial(rs.getInt(3));
					storageOption.setNext(rs.getInt(4));
					storageOption.setMinExtents(rs.getInt(5));
					storageOption.setFillFactor(rs.getInt(9));
					storageOption.setMaxSize(rs.getInt(10));
					// SECTIONSIZE holds an exponent; a stored value of 6 becomes a section size of
					// 2^6 = 64. The double-to-long cast truncates, so exponents of 63 or more
					// clamp to Long.MAX_VALUE.
					storageOption.setHugeSection((long) Math.pow(2, rs.getDouble(11)));
					storageOption.setHugeFileSize((long) Math.pow(2, rs.getDouble(12)));

					int branchNum = rs.getInt(6);
					int noBranchNum = rs.getInt(7);
					// wasNull() reports only on the last column read, column 7. When NOBRANCH_NUM
					// is null, the branch list holds the branch number alone, such as "5" instead
					// of "5,0".
					if (rs.wasNull()) {
						storageOption.setBranchList(branchNum + "");
					} else {
						storageOption.setBranchList(branchNum + "," + noBranchNum);
					}
					storageOption.setBranchOption(rs.getInt(8));

					index.setIndexStorageOption(storageOption);
				}

				// Returns only the option built for the last matched row, or null when nothing
				// matched. Each index receives its own option through setIndexStorageOption.
				return storageOption;
			}
		};

		List<Object> params = Arrays.stream(indexes).map(Index::getId).collect(Collectors.toList());
		StringBuilder sql = new StringBuilder();
		sql.append(" SELECT IDX.ID,TS.NAME,IDX.INIT_EXTENTS,IDX.BATCH_ALLOC,IDX.MIN_EXTENTS,T.BRANCH_NUM,T.NOBRANCH_NUM,T.BRANCHTYPE,T.FILLACTOR,T.SPACELIMT ,T.SECTIONSIZE,T.FILESIZE FROM ");
		sql.append(" SYSINDEXES IDX,");
		sql.append("SYS.V$TABLESPACE TS,");
		sql.append("(");
		sql.append("SELECT ");
		// INFO1 packs several byte fields. For example, 0x12345678 & 0x000FF000 = 0x45000, divided
		// by 4096 gives BRANCH_NUM 0x45.
		sql.append(" (INFO1 & 0X000FF000) / 4096  AS BRANCH_NUM, ");
		sql.append("(INFO1 & 0X00000FF0) / 16 AS NOBRANCH_NUM, ");
		sql.append("(INFO1 & 0X0000000F) AS BRANCHTYPE, ");
		sql.append("(INFO1 & 0XFF000000) / 16777216 AS FILLACTOR,  ");
		// INFO2 counts pages, so multiplying by PAGE/1024/1024 converts it to megabytes.
		sql.append("INFO2*(PAGE/1024)/1024  AS SPACELIMT,");
		sql.append("INFO3/ 4096 / 4096 & 0x0FFF AS SECTIONSIZE,");
		sql.append("INFO3/1024/1024/1024/1024 & 0XFF AS FILESIZE,");
		sql.append("ID");
		sql.append(" FROM SYSOBJECTS ");
		sql.append(") T WHERE");
		sql.append(" IDX.ID IN");
		// One placeholder is produced per index, in the same order as params. An empty array
		// therefore gives an empty IN list.
		sql.append(doBuildInSql(indexes.length));
		sql.append(" AND IDX.ID= T.ID AND IDX.GROUPID=TS.ID ");

		// processFillSql may replace the built SQL, keyed by the given name. Any replacement must
		// keep the same column order and parameter count.
		super.select(processFillSql("dm.fillIndexStorageOption",sql.toString(),indexes,params), params.toArray(), rsProcessor);
	}

	@Override
	public void fillTableStorageOption(Session session, Table[] tables) {
		// Huge and normal tables read their tablespace from different views, so each group runs
		// its own query. An empty group runs no query.
		List<Table> hugeTables = new ArrayList<>();
		List<Table> normalTables = new ArrayList<>();
		for (Table table : tables) {
			if (table.isHugeTable()) {
				hugeTables.add(table);
			} else {
				normalTables.add(table);
			}
		}

		if (hugeTables.size() > 0) {
			fillTableStorageOption(session, hugeTables.toArray(new Table[0]), true);
		}

		if (normalTables.size() > 0) {
			fillTableStorageOption(session, normalTables.toArray(new Table[0]), false);
		}

	}

	private void fillTableStorageOption(Session session, final Table[] tables, boolean huge) {
		this.setConnection(session.getConnection());
		ResultSetProcessor<Void> rsProcessor = new ResultSetProcessor<Void>() {

			@Override
			public Void process(ResultSet rs) throws SQLException {
				Map<Object, Table> map = toMap(tables, t -> t.getObjId());
				StorageOption storageOption = null;
				for (; rs.next();) {
					long id = rs.getLong(1);
					Table table = map.get(id);
					if (table == null) {
						continue;
					}
					storageOption = new StorageOption();
					storageOption.setFileGroup(rs.getString(2));
					storageOption.setInitial(rs.getInt(3));
					storageOption.setNext(rs.getInt(4));
					storageOption.setMinExtents(rs.getInt(5));
					storageOption.setFillFactor(rs.getInt(9));
					// MaxSize is left unset for huge tables.
					if (!table.isHugeTable()) {
						storageOption.setMaxSize(rs.getInt(10));
					}
					storageOption.setHugeSection((long) Math.pow(2, rs.getDouble(11)));
					storageOption.setHugeFileSize((long) Math.pow(2, rs.getDouble(12)));
					// Columns 13 and 14 come from bits of INFO3 selected with different masks.
					// WITH_DELTA keeps bit 0x80 at its own position, so a set bit reads as 128 and
					// the test is for nonzero rather than for 1.
					storageOption.setUsingLongRow(rs.getInt(13) == 1);
					storageOption.setWithDelta(rs.getInt(14) != 0);

					int branchNum = rs.getInt(6);
					int noBranchNum = rs.getInt(7);
					if (rs.wasNull()) {
						storageOption.setBranchList(branchNum + "");
					} else {
						storageOption.setBranchList(branchNum + "," + noBranchNum);
					}
					storageOption.setBranchOption(rs.getInt(8));

					if (table.isHugeTable()) {
						// Runs another query for each huge table while this result set is still
						// open, on the same connection.
						storageOption.setUnStateColumnList(getHugeTableUnStateColumns(session,table));
					}

					table.setTableStorageOption(storageOption);
				}

				return null;
			}
		};

		List<Object> params = Arrays.stream(tables).map(TransformObject::getObjId)
				.collect(Collectors.toList());
		StringBuilder sql = new StringBuilder();
		sql.append(" SELECT T.ID,TS.NAME,IDX.INIT_EXTENTS,IDX.BATCH_ALLOC,IDX.MIN_EXTENTS,T.BRANCH_NUM,T.NOBRANCH_NUM,T.BRANCHTYPE,T.FILLACTOR,T.SPACELIMT ,T.SECTIONSIZE,T.FILESIZE,T.USERING_LONG_ROW,T.WITH_DELTA FROM ");
		// Uses the lowest-id index object of each table to find the table's storage parameters,
		// giving one row per table.
		sql.append(" (SELECT PID,MIN(ID) ID  FROM SYSOBJECTS WHERE SUBTYPE$ = 'INDEX' GROUP BY PID) IDX_OBJ,");
		sql.append("SYSINDEXES IDX,");
		if (huge) {
			sql.append("SYS.V$HUGE_TABLESPACE TS,");
		} else {
			sql.append("SYS.V$TABLESPACE TS,");
		}

		sql.append("(");
		sql.append("SELECT ");
		sql.append(" (INFO1 & 0X000FF000) / 4096  AS BRANCH_NUM, ");
		sql.append("(INFO1 & 0X00000FF0) / 16 AS NOBRANCH_NUM, ");
		sql.append("(INFO1 & 0X0000000F) AS BRANCHTYPE, ");
		sql.append("(INFO1 & 0XFF000000) / 16777216 AS FILLACTOR,  ");
		sql.append("INFO2*(PAGE/1024)/1024  AS SPACELIMT,");
		// These masks differ from the index query (0x7F and 0x1F rather than 0x0FFF and 0xFF). Bit
		// 0x80 of the same field is read separately as WITH_DELTA.
		sql.append("INFO3/ 4096 / 4096 & 0X7F AS SECTIONSIZE,");
		sql.append("INFO3/1024/1024/1024/1024 & 0X1F AS FILESIZE,");
		sql.append("INFO3/1024/1024/1024/1024/1024 & 0X01 AS USERING_LONG_ROW,");
		sql.append("INFO3/ 4096 / 4096 & 0X80 AS WITH_DELTA,");
		sql.append("ID");
		sql.append(" FROM SYSOBJECTS ");
		sql.append(") T");
		sql.append(" WHERE IDX_OBJ.PID=T.ID AND IDX_OBJ.ID=IDX.ID  AND IDX.GROUPID=TS.ID AND T.ID IN ");
		sql.append(doBuildInSql(tables.length));


		super.select(processFillSql(huge ? "dm.fillHugeTableStorageOption" : "dm.fillTableStorageOption", sql.toString(),tables,params), params.toArray(), rsProcessor);
	}



	/**
	 * get table part def
	 * @param table
	 * @throws DataAccessException
	 */
	private String getTablePartDef(Session session,Table table) throws DataAccessException {

		this.setConnection(session.getConnection());

		String schemaName = table.getSchemaName();
		String tableName = table.getName();
		StringBuilder define = new StringBuilder();
		define.append("SELECT TABPARTDEF(?,?)");

		SQLTable sqlTable = super.select(sqlProperties.getProperty("dm.getTablePartDef", define.toString()),new Object[] {schemaName,tableName});
		// Assumes a single row. A null value becomes the text "null", and a missing row makes
		// getRow fail.
		return String.valueOf(sqlTable.getRow(0).getValue(0)).trim();
	}

	/**
	 * get table definition
	 *
	 * @param table
	 * @throws DataAccessException
	 */
	protected String getTableDefinition(Session session,Table table) throws DataAccessException {

		this.setConnection(session.getConnection());

		String schemaName = table.getSchemaName();
		String tableName = table.getName();
		StringBuilder define = new StringBuilder();
		define.append("SELECT TABLEDEF(?,?)");
		try {

			SQLTable sqlTable = super.select(sqlProperties.getProperty("dm.getTableDefinition", define.toString()),new Object[] {schemaName,tableName});

			return String.valueOf(sqlTable.getRow(0).getValue(0)).trim();
		} catch (Exception e) {
			return "";
		}
	}

	@Override
	protected void fillTableDefinition(Session session,Table[] tables, boolean containSub) throws DataAccessException {

		this.setConnection(session.getConnection());

		for (Table table : tables) {

			String schemaName = table.getSchemaName();
			String tableName = table.getName();
			StringBuilder define = new StringBuilder();
			define.append("SELECT TABLEDEF(?,?)");
			try {

				SQLTable sqlTable = super.select(sqlProperties.getProperty("dm.getTableDefinition", define.toString()),new Object[] {schemaName,tableName});
				table.setDefinition(String.valueOf(sqlTable.getRow(0).getValue(0)).trim());
			} catch (Exception e1) {
				table.setDefinition("");
			}

		}


		// Comments and index DDL are appended only when containSub is set.
		if(!containSub)
			return;

		fillTableComments(session, tables);
		for (Table table:tables) {
			Comment[] comments = table.getComments();
			if (comments == null || comments.length == 0) {
				continue;
			}
			joinCommentDefinition(session, table, comments);
		}

		ResultSetProcessor<Void> rsp = new ResultSetProcessor<Void>() {

			@Override
			public Void process(ResultSet rs) throws SQLException {
				Map<String, StringBuffer> defMap = new HashMap<>();
				for (; rs.next();) {
					String sch = rs.getString(1);
					String tab = rs.getString(2);
					String key = getKey(sch, tab);
					// Every table that owns an index gets an entry, even if all its definitions
					// are null. Such a table still gets the ";" separator added below.
					if (defMap.get(key) == null) {
						defMap.put(key, new StringBuffer());
					}
					String def = rs.getString(3);
					if (def != null) {
						defMap.get(key).append(def);
					}
				}

				for (Table table : tables) {
					String key = getKey(table.getSchemaName(), table.getName());
					StringBuffer indexDef = defMap.get(key);
					if (indexDef != null) {
						StringBuilder define = new StringBuilder();
						define.append(table.getDefinition());
						// The separator is added only when the trimmed definition does not already
						// end with ";", which avoids a doubled separator.
						if(!StringUtil.trimToEmpty(define.toString()).endsWith(";")) {
							define.append(";");
						}
						// Index definitions are appended in result-set order with no separator
						// between them, so each INDEXDEF result must carry its own terminator.
						define.append(indexDef.toString());
						table.setDefinition(define.toString());
					}
				}

				return null;
			}
		};

		List<Object> params = new ArrayList<>();
		StringBuilder query = new StringBuilder();
		query.append("SELECT B.SCH,B.NAME,INDEXDEF(A.ID, 1) FROM SYS.SYSOBJECTS A,");
		query.append("(").append(buildTabSql(tables,params,"ID")).append(") B");
		query.append(" WHERE A.PID=B.ID ");
		// A.NAME != 'INDEX' excludes index objects named INDEX from the DDL.
		query.append(" AND A.SUBTYPE$ = 'INDEX' AND A.NAME != 'INDEX'");



		super.select(processFillSql("dm7.fillIndexDDL",query.toString(),tables, params), params, rsp);
	}


	private List<String> getHugeTableUnStateColumns(Session session,Table table) {
		this.setConnection(session.getConnection());
		ResultSetProcessor<List<String>> rsProcessor = new ResultSetProcessor<List<String>>() {

			@Override
			public List<String> process(ResultSet rs) throws SQLException {
				List<String> columnList = new ArrayList<String>();
				for (; rs.next();) {
					columnList.add(rs.getString(1));
				}
				return columnList;
			}
		};

		StringBuilder sql = new StringBuilder();
		// Bit 13 of INFO1 being 0 selects the columns that are gathered as unstate columns.
		sql.append(" SELECT NAME FROM SYSCOLUMNS WHERE ID=? AND (INFO1 >> 13) & 0X0001 =0 ");

		return super.select(sqlProperties.getProperty("dm.getHugeTableUnStateColumns", sql.toString()), new Object[] {table.getObjId()}, rsProcessor);
	}

	private String buildSysColumnsSql() {
		StringBuilder sql = new StringBuilder();
		sql.append(" SELECT A.NAME,A.ID,A.COLID,");
		// For columns with a SYSCOLINFOS row where bit 2 or bit 3 of INFO1 is set, the reported
		// type is NUMBER when the low byte of INFO2 is 0, DATE when bit 3 is set, and FLOAT
		// otherwise.
		sql.append(" CASE WHEN B.INFO1 IS NULL OR (((B.INFO1>>2) & 0X01)=0 AND ((B.INFO1>>3) & 0X01)=0) THEN A.TYPE$ WHEN (B.INFO2 & 0XFF) = 0 THEN 'NUMBER' WHEN ((B.INFO1>>3) & 0X01)=1 THEN 'DATE' ELSE 'FLOAT' END AS TYPE$,");
		// When the low byte of INFO2 is nonzero, SCALE is set to 129 and LENGTH$ takes that low
		// byte.
		sql.append("  CASE WHEN B.INFO1 IS NULL OR ((B.INFO1>>2) & 0X01)=0 THEN A.SCALE WHEN (B.INFO2 & 0XFF) = 0 THEN 0 ELSE 129 END AS SCALE,");
		sql.append("   CASE WHEN B.INFO1 IS NULL OR ((B.INFO1>>2) & 0X01)=0 THEN A.LENGTH$ ELSE (B.INFO2 & 0XFF) END AS LENGTH$,");
		sql.append("A.NULLABLE$,A.DEFVAL,A.INFO1,A.INFO2,B.INFO1 VIR_COL ");
		sql.append(" FROM SYSCOLUMNS A LEFT JOIN SYSCOLINFOS B ON A.ID=B.ID AND A.COLID=B.COLID");
		return sql.toString();
	}

}
