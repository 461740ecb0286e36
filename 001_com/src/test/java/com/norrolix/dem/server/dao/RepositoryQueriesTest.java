package com.norrolix.dem.server.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseUdSqlStat;
import com.norrolix.agent.shared.SQLRow;
import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.persistence.session.SessionContext;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.dem.client.model.dma.GatherDataTable;
import com.norrolix.dem.client.model.dma.filter.DatabaseUdSqlStatFilter;
import com.norrolix.dem.server.DemRepository;
import com.norrolix.dem.server.dao.admin.ISYSMetadataDao;
import com.norrolix.dem.server.dao.dma.IBackupDao;
import com.norrolix.dem.server.dao.dma.IUdSqlDao;
import com.norrolix.dem.server.session.DEMSession;

/**
 * Repository queries that read the server's catalogue or lean on its SQL: the backup configs' count (API
 * v2 getBackupConfigs), SYSMetadataListener's list of gathered-data tables, and a user-defined SQL's results,
 * which the agents post and the database's 负载分析 shows.
 */
class RepositoryQueriesTest {

	private static DEMSession session;

	@BeforeAll
	static void open() throws Exception {
		DemRepository.open();
		session = new DEMSession();
		session.connect();
		SessionContext.setCurrentSession(session);
	}

	@AfterAll
	static void close() {
		SessionContext.setCurrentSession(null);
		MiscUtil.close(session);
		DemRepository.close();
	}

	@Test
	void backupConfigsAreCounted() {
		assertEquals(0, DaoFactory.getDao(IBackupDao.class).getBackupConfigCount(new ArrayList<>()));
	}

	@Test
	void gatheredDataTablesAreListedWithTheirComment() throws Exception {
		try (Statement st = session.getConnection().createStatement()) {
			st.execute("INSERT INTO DEM.DMA_GATHER_DATA_TABLE(ID, SCHEMA_NAME, TABLE_NAME, COLUMN_NAME, SAVE_DATA_TIME)"
					+ " VALUES('1', 'DEM', 'ADMIN_AUDIT', 'TS', 86400); COMMENT ON TABLE DEM.ADMIN_AUDIT IS 'audit'");
		}
		try {
			List<GatherDataTable> tables = DaoFactory.getDao(ISYSMetadataDao.class).getGatherDataTables();
			assertEquals(1, tables.size());
			assertEquals("audit", tables.get(0).getDesc());
		} finally {
			try (Statement st = session.getConnection().createStatement()) {
				st.execute("DELETE FROM DEM.DMA_GATHER_DATA_TABLE; COMMENT ON TABLE DEM.ADMIN_AUDIT IS NULL");
			}
		}
	}

	@Test
	void aUserDefinedSqlResultIsSavedAndListed() throws Exception {
		DatabaseUdSqlStat stat = new DatabaseUdSqlStat();
		stat.udSqlId = 1;
		stat.resId = "db1";
		stat.ts = System.currentTimeMillis();
		stat.success = true;
		stat.result = new SQLRow();
		stat.result.putNumeric("V", 2);
		IUdSqlDao dao = DaoFactory.getDao(IUdSqlDao.class);
		DatabaseUdSqlStatFilter filter = new DatabaseUdSqlStatFilter();
		filter.setFilterType(DatabaseUdSqlStatFilter.FILTER_TYPE_DETAIL);
		filter.setFilterValue("1");
		filter.setResId("db1");
		try {
			dao.saveDatabaseUdSqlStat(List.of(stat));
			assertEquals(2.0, dao.getDatabaseUdSqlStatList(filter, 0, 0).get(0).result.getNumeric("V"));
		} finally {
			try (Statement st = session.getConnection().createStatement()) {
				st.execute("DELETE FROM DEM.DMA_UD_SQL_DB_STAT");
			}
		}
	}
}
