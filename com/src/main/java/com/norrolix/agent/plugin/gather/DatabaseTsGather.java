/*
 * Collects tablespace and datafile usage for each configured database. doGatherData loops over the
 * entries whose isDb() is true and calls getDatabaseTsList for each. A non-empty result is wrapped
 * in a DatabaseTsStat, and a failure is logged for that database only. getDatabaseTsList runs one
 * join of v$tablespace and v$datafile, first asking for real_free_size and falling back to
 * free_size. It folds the per-datafile rows into one DatabaseTs per tablespace id, which holds its
 * datafiles and summed free and max sizes. beforeSendData wraps the list in a ReqMsg.
 */
package com.norrolix.agent.plugin.gather;

import com.norrolix.agent.Agent;
import com.norrolix.agent.plugin.gather.model.GatherDatabase;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseDf;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseTs;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseTsStat;
import com.norrolix.agent.shared.Freq;
import com.norrolix.agent.util.msg.ReqMsg;
import com.norrolix.common.util.MiscUtil;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DatabaseTsGather extends BaseDatabaseGather<List<DatabaseTsStat>> {
	@Override
	protected Freq getGatherFreq() {
		return Agent.config.gather_db_tablespace_freq.value;
	}

	@Override
	protected List<DatabaseTsStat> doGatherData() throws Exception {
		if (dbList == null || dbList.size() == 0) {
			return null;
		}
		List<DatabaseTsStat> dbStatList = new ArrayList<>();
		DatabaseTsStat dbStat = null;
		for (GatherDatabase db : dbList) {
			if (!db.isDb()) {
				continue;
			}
			try {
				List<DatabaseTs> tsList = getDatabaseTsList(db);
				// A database with no tablespace rows contributes no stat at all.
				if (tsList.size() > 0) {
					dbStat = new DatabaseTsStat();
					dbStat.setResID(db.getDbId());
					// Every tablespace from one call shares the same tsTs, so the first element's
					// timestamp stands for the whole list.
					dbStat.setTs(tsList.get(0).getTs());
					dbStat.setTsList(tsList);
					dbStatList.add(dbStat);
				}
			} catch (Throwable e) {
				printGatherDataException(e, db);
			}
		}

		// Unlike the empty-input case, this returns an empty list rather than null when every
		// database was skipped or failed.
		return dbStatList;
	}

	@Override
	protected void beforeSendData() throws Exception {
		super.beforeSendData();
		reqMsg = new ReqMsg(22, data);
	}

	/**
	 * Both variants select the same number of columns in the same order, so the row-reading code
	 * works with either. Both views are filtered on their rowid, and the rows are ordered by
	 * tablespace id and then datafile id.
	 */
	private String buildSql(boolean useNew) {
		StringBuilder sql = new StringBuilder(128);
		sql.append("select");
		sql.append(" page, ts.id, ts.name, ts.type$, ts.status$, ts.total_size, ts.file_num,");
		if (useNew) {
			sql.append(" df.group_id, df.id, df.path, df.status$, df.total_size, df.real_free_size, df.max_size, df.auto_extend");
		} else {
			sql.append(" df.group_id, df.id, df.path, df.status$, df.total_size, df.free_size, df.max_size, df.auto_extend");
		}
		sql.append(" from sys.v$tablespace ts, sys.v$datafile df");
		sql.append(" where ");
		sql.append(getMppSiteFilter("ts.rowid"));
		sql.append(" and ");
		sql.append(getMppSiteFilter("df.rowid"));
		sql.append(" and ");
		sql.append(" ts.id = df.group_id");
		sql.append(" order by ts.id, df.id;");

		return sql.toString();
	}

	public List<DatabaseTs> getDatabaseTsList(GatherDatabase db) throws SQLException {
		Map<Integer, DatabaseTs> tsMap = new HashMap<Integer, DatabaseTs>();
		Connection conn = null;
		Statement stmt = null;
		ResultSet rs = null;
		try {
			long tsTs = System.currentTimeMillis();
			conn = getConnection(db);
			stmt = conn.createStatement();

			// retry with the free_size column if real_free_size cannot be queried
			try {
				rs = executeQuery(stmt, buildSql(true));
			} catch (Exception e) {
				// Closes any partial result before reusing the same statement. If the fallback
				// query also throws, the exception reaches doGatherData's per-database catch.
				MiscUtil.close(rs);
				rs = executeQuery(stmt, buildSql(false));
			}

			while (rs.next()) {
				int index = 1;
				// Page size in KB, so page counts times pageSize give KB: an 8192-byte page gives
				// 8, and 1000 pages become 8000 KB.
				int pageSize = rs.getInt(index++) / 1024;
				int tsId = rs.getInt(index++);
				// There is one row per datafile, so a tablespace spans several rows; the map
				// reuses its object, and these fields are rewritten with the same values.
				DatabaseTs ts = tsMap.get(tsId);
				if (ts == null) {
					ts = new DatabaseTs();
					tsMap.put(tsId, ts);
				}
				ts.setId(tsId);
				ts.setName(rs.getString(index++));
				ts.setType(rs.getInt(index++));
				ts.setStatus(rs.getInt(index++));
				ts.setTotalSize(rs.getLong(index++) * pageSize);
				ts.setFileNum(rs.getInt(index++));
				if (ts.dfList == null) {
					ts.dfList = new ArrayList<DatabaseDf>(16);
				}

				DatabaseDf df = new DatabaseDf();
				df.setDbId(db.getDbId());
				df.setGroupId(rs.getInt(index++));
				df.setId(rs.getInt(index++));
				df.setPath(rs.getString(index++));
				df.setStatus(rs.getInt(index++));
				df.setTotalSize(rs.getLong(index++) * pageSize);
				df.setFreeSize(rs.getLong(index++) * pageSize);
				// Kept unscaled, unlike the page-based sizes above.
				df.setMaxSize(rs.getInt(index++));
				df.setAutoExtend(rs.getInt(index++));
				df.setName(new File(df.getPath()).getName());
				ts.dfList.add(df);

				// Accumulates in KB across the tablespace's datafiles.
				ts.freeSize += df.getFreeSize();
				// A file without auto-extend adds its total size converted from KB to MB: 12800
				// pages of 8 KB is 102400 KB, which adds 100. Otherwise the file's max_size is
				// added as read.
				ts.maxSize += (df.getAutoExtend() == 0 ? df.getTotalSize() / 1024 : df.getMaxSize());
				ts.ts = tsTs;
				ts.dbId = db.getDbId();
			}
			// HashMap order applies here, so the returned tablespaces need not follow the query's
			// ts.id ordering.
			return new ArrayList<DatabaseTs>(tsMap.values());
		} finally {
			MiscUtil.close(rs);
			MiscUtil.close(stmt);
			MiscUtil.close(conn);
		}
	}

	/**
	 * Runs getDatabaseTsList against a local instance and prints each tablespace's name, file
	 * count and sizes, plus each datafile's used percentages.
	 */
	public static void main(String[] args) throws SQLException {
		DatabaseTsGather gather = new DatabaseTsGather();
		GatherDatabase db = new GatherDatabase();
		db.setHost("localhost");
		db.setPort("5236");
		db.setUserName("SYSDBA");
		db.setPassword("SYSDBA");
		List<DatabaseTs> dbTsList = gather.getDatabaseTsList(db);
		for (DatabaseTs ts : dbTsList) {
			System.out.println("==============");
			System.out.println(ts.getName());
			System.out.println(ts.getFileNum());
			System.out.println(new StringBuilder().append("FreeSize: ").append(ts.getFreeSize()).append("KB").toString());
			System.out.println(new StringBuilder().append("TotalSize: ").append(ts.getTotalSize()).append("KB").toString());
			System.out.println(new StringBuilder().append("MaxSize: ").append(ts.getMaxSize()).append("MB").toString());

			for (DatabaseDf df : ts.getDfList()) {
				System.out.println(String.format("%s: %s, %s", df.getName(), df.getUsedPercent(), df.getUsedPercentAlloced()));
			}
		}
	}

}
