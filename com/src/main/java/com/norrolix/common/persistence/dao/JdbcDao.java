package com.norrolix.common.persistence.dao;

import com.norrolix.common.log.Log;
import com.norrolix.common.log.LogFactory;
import com.norrolix.common.persistence.jdbc.JdbcSupport;
import com.norrolix.common.persistence.session.Session;
import com.norrolix.common.persistence.session.SessionContext;
import com.norrolix.common.service.Service;

import java.sql.Connection;

/**
 * JDBC access (see JdbcSupport) on the connection of the current session (SessionContext).
 */
@Service
public class JdbcDao extends JdbcSupport implements IJdbcDao {

	protected Log log = LogFactory.getLog(getClass());

	protected Session getSession() {
		return SessionContext.currentSession();
	}

	@Override
	protected Connection getConnection() {
		return getSession().getConnection();
	}
}
