package com.norrolix.dem.server.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseUdSqlStat;
import com.norrolix.agent.shared.SQLRow;
import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.persistence.session.SessionContext;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.dem.client.model.dma.Alert;
import com.norrolix.dem.client.model.dma.AlertRule;
import com.norrolix.dem.client.model.dma.GatherDataTable;
import com.norrolix.dem.client.model.dma.Mainframe;
import com.norrolix.dem.client.model.dma.Resource;
import com.norrolix.dem.client.model.dma.filter.BackupStatFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseUdSqlStatFilter;
import com.norrolix.dem.client.model.dma.filter.RuleFilter;
import com.norrolix.dem.server.DemRepository;
import com.norrolix.dem.server.dao.admin.ISYSMetadataDao;
import com.norrolix.dem.server.dao.dma.IAlertDao;
import com.norrolix.dem.server.dao.dma.IBackupDao;
import com.norrolix.dem.server.dao.dma.IUdSqlDao;
import com.norrolix.dem.server.service.dma.AlertService;
import com.norrolix.dem.server.session.DEMSession;
import com.norrolix.dem.shared.DEM;

/**
 * Repository queries that read the server's catalogue or lean on its SQL: the backup configs' count (API
 * v2 getBackupConfigs), a backup config's history, SYSMetadataListener's list of gathered-data tables, the
 * rules the alert check files under each resource, and the user-defined SQL results stored from the agents.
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

	/** DMAAlertCheckListener's reload: a rule saved on an alert is given under each of the alert's resources. */
	@Test
	void anAlertsRuleIsGivenForEachOfItsResources() {
		Alert alert = new Alert();
		alert.setTitle("mem");
		AlertRule rule = new AlertRule();
		rule.setRuleTemplItem(DEM.alertRule.mfMemUsedRate);
		rule.setOp(">");
		rule.setValue1("1");
		alert.setRuleList(Arrays.asList(rule));
		Resource host = new Mainframe();
		host.setId("host-1");
		alert.setResList(Arrays.asList(host));
		DaoFactory.getDao(IAlertDao.class).createAlert(alert, 1);
		RuleFilter notForbidden = new RuleFilter();
		notForbidden.setFilterType(6);
		List<AlertRule> rules = new AlertService().getRulesOfRes(null, Arrays.asList(notForbidden));
		assertTrue(rules.stream().anyMatch(r -> r.getAlertId() == alert.getId() && "host-1".equals(r.getResId())
				&& "MF".equals(r.getResType()) && r.getRuleItem() == DEM.alertRule.mfMemUsedRate), rules.toString());
	}

	/** DatabaseUdSqlStatProcessor's save of a user-defined SQL's first row, read back as DatabaseUdSqlPane reads it. */
	@Test
	void aUserDefinedSqlResultIsStoredAndReadBack() {
		DatabaseUdSqlStat stat = new DatabaseUdSqlStat();
		stat.udSqlId = 7;
		stat.setResID("db-1");
		stat.setTs(System.currentTimeMillis());
		stat.success = true;
		stat.result = new SQLRow();
		stat.result.putNumeric("N", 3);
		IUdSqlDao dao = DaoFactory.getDao(IUdSqlDao.class);
		dao.saveDatabaseUdSqlStat(Arrays.asList(stat));
		DatabaseUdSqlStatFilter filter = new DatabaseUdSqlStatFilter();
		filter.setFilterType(DatabaseUdSqlStatFilter.FILTER_TYPE_DETAIL);
		filter.setFilterValue("7");
		filter.setResId("db-1");
		List<DatabaseUdSqlStat> stats = dao.getDatabaseUdSqlStatList(filter, -1, -1);
		assertEquals(3, stats.get(0).result.getNumeric("N"));
	}
}
