package com.norrolix.monitor.dao.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Collections;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.dem.server.session.DBSession;
import com.norrolix.manager.dao.impl.StandInSession;
import com.norrolix.monitor.dao.IPerformanceTuningDao;

/** The existing indexes shown beside an index advice (PerformanceTuningService.parseAdvices). */
class PerformanceTuningDaoTest {

	@TempDir
	Path dir;

	@Test
	void aTableNotFoundHasNoIndexes() throws Exception {
		DBSession session = StandInSession.open(dir);
		try {
			assertEquals(Collections.emptyList(),
					DaoFactory.getDao(IPerformanceTuningDao.class).getIndexsByTableName("SYSDBA", "NO_SUCH_TABLE"));
			assertEquals(Collections.emptyList(), DaoFactory.getDao(com.norrolix.dem.server.dao.dbtool.IPerformanceTuningDao.class)
					.getIndexsByTableName("SYSDBA", "NO_SUCH_TABLE"));
		} finally {
			StandInSession.close(session);
		}
	}
}
