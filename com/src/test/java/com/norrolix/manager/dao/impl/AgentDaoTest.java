package com.norrolix.manager.dao.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.sql.Statement;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.dem.server.session.DBSession;
import com.norrolix.manager.dao.IAgentDao;
import com.norrolix.manager.model.JobHistory;

/**
 * AgentDao.getJobHistory (AgentService.getJobHistory, the job browse panel) through DaoFactory, a connected
 * DBSession and the database stand-in.
 */
class AgentDaoTest {

	@TempDir
	static Path dir;

	private static DBSession session;

	@BeforeAll
	static void setUp() throws Exception {
		session = StandInSession.open(dir);
		// A server that is not a cluster: its history tables have neither EP_SEQNO nor RAFT_NAME.
		try (Statement st = session.getConnection().createStatement()) {
			st.execute("CREATE SCHEMA SYSJOB;"
					+ "CREATE TABLE SYSJOB.SYSJOBHISTORIES2(EXEC_ID INT, NAME VARCHAR(128), START_TIME VARCHAR(30),"
					+ " END_TIME VARCHAR(30), ERRCODE INT, ERRINFO VARCHAR(256), HAS_NOTIFIED INT);"
					+ "CREATE TABLE SYSJOB.SYSSTEPHISTORIES2(EXEC_ID INT, NAME VARCHAR(128), STEPNAME VARCHAR(128),"
					+ " START_TIME VARCHAR(30), END_TIME VARCHAR(30), ERRTYPE INT, ERRCODE INT, ERRINFO VARCHAR(256),"
					+ " RETRY_ATTEMPTS INT);"
					+ "INSERT INTO SYSJOB.SYSJOBHISTORIES2 VALUES(1, 'J1', '2024-01-01 10:00:00', '2024-01-01 10:00:01', 0, 'ok', 0);"
					+ "INSERT INTO SYSJOB.SYSSTEPHISTORIES2 VALUES(1, 'J1', 'S1', '2024-01-01 10:00:00', '2024-01-01 10:00:01', 0, 0, 'ok', 0)");
		}
	}

	@AfterAll
	static void tearDown() {
		StandInSession.close(session);
	}

	@Test
	void jobHistoryLoadsWithoutClusterColumns() {
		List<JobHistory> history = DaoFactory.getDao(IAgentDao.class).getJobHistory(null, 0, 0);
		assertEquals(List.of("J1/", "J1/S1"),
				history.stream().map(h -> h.getJobName() + "/" + h.getStepName()).sorted().collect(Collectors.toList()));
	}
}
