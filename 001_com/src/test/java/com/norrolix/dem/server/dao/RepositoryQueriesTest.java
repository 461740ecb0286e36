package com.norrolix.dem.server.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.persistence.session.SessionContext;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.dem.client.model.dma.GatherDataTable;
import com.norrolix.dem.client.model.dma.filter.BackupStatFilter;
import com.norrolix.dem.server.DemRepository;
import com.norrolix.dem.server.dao.admin.ISYSMetadataDao;
import com.norrolix.dem.server.dao.dma.IBackupDao;
import com.norrolix.dem.server.session.DEMSession;

/**
 * Repository queries that read the server's catalogue or lean on its SQL: the backup configs' count (API
 * v2 getBackupConfigs), a backup config's history and SYSMetadataListener's list of gathered-data tables.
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
	void backupHistoryListsTheRunsOfTheConfigsDatabases() throws Exception {
		try (Statement st = session.getConnection().createStatement()) {
			st.execute("INSERT INTO DEM.DMA_BACKUP_STAT(ID, BACKUP_ID, DB_ID, STATUS) VALUES(1, 7, '8', 129), (2, 7, '9', 129)");
		}
		try {
			// the filter as BackupHistoryPanel makes it: the config and the databases it backs up
			BackupStatFilter filter = new BackupStatFilter();
			filter.setBackupId("7");
			filter.getDbIdList().add("8");
			assertEquals(List.of("1"), DaoFactory.getDao(IBackupDao.class).getDatabaseBackupStats(filter, 1, 20).stream()
					.map(s -> s.getId()).collect(Collectors.toList()));
		} finally {
			try (Statement st = session.getConnection().createStatement()) {
				st.execute("DELETE FROM DEM.DMA_BACKUP_STAT");
			}
		}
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
}
