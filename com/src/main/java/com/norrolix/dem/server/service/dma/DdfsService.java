/*
 * Runs DDFS file queries against a database described by a Database model by swapping the thread's
 * current session for one connected to that database. Each public method saves the current
 * SessionContext session, opens a new session and makes it current so the DAO queries that
 * database. In finally it restores the saved session and closes the new one.
 */
package com.norrolix.dem.server.service.dma;

import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.persistence.session.Session;
import com.norrolix.common.persistence.session.SessionContext;
import com.norrolix.dem.client.model.dma.Database;
import com.norrolix.dem.client.model.dma.DdfsFile;
import com.norrolix.dem.client.service.dma.IDdfsService;
import com.norrolix.dem.server.dao.dma.IDdfsDao;

import java.util.List;

public class DdfsService extends BaseDmaService implements IDdfsService {
	
	
	/**
	 * The DAO methods take no database argument, so they query whichever session is current.
	 */
	private IDdfsDao ddfsDao = DaoFactory.getDao(IDdfsDao.class);
	
	public DdfsService() {
		super();
	}

	@Override
	public List<DdfsFile> getDdfsFiles(Database ddfsDB) {
		Session orgSession = SessionContext.currentSession();
		// Stays null if connecting throws, so the null check below skips closing.
		Session dbSession = null;
		try {
			dbSession = getDdfsDbSession(ddfsDB);
			SessionContext.setCurrentSession(dbSession);
			return this.ddfsDao.getDdfsFiles();
		} finally {
			// Restored before closing so the thread is not left holding the closed session.
			SessionContext.setCurrentSession(orgSession);
			if(dbSession != null) {
				dbSession.close();
			}
		}
	}

	@Override
	public DdfsFile getDdfsFileTree(Database ddfsDB) {
		Session orgSession = SessionContext.currentSession();
		Session dbSession = null;
		try {
			dbSession = getDdfsDbSession(ddfsDB);
			SessionContext.setCurrentSession(dbSession);
			return this.ddfsDao.getDdfsFileTree();
		} finally {
			SessionContext.setCurrentSession(orgSession);
			if(dbSession != null) {
				dbSession.close();
			}
		}
	}

	// Builds a service-name URL listing the primary and all standby addresses so the driver can switch over.
	private Session getDdfsDbSession(Database ddfsDb){
		Session dbSession = new Session();
		dbSession.setDriverClass("dm.jdbc.driver.DmDriver");
		String serviceName = "test";
		String url = "jdbc:dm://";
		url += serviceName+"?";
		url += serviceName+"=(";
		url += ddfsDb.getOuterIp() + ":"+ ddfsDb.getPort();
		url += ","+ ddfsDb.getInnerIp() + ":"+ ddfsDb.getPort();
		// With null or empty children, only the primary's two addresses are listed.
		if(ddfsDb.getChildren()!=null && ddfsDb.getChildren().size()>0) {
			for(Database standbyDdfsDb:ddfsDb.getChildren()) {
				url += "," + standbyDdfsDb.getOuterIp() + ":" + standbyDdfsDb.getPort();
				url += "," + standbyDdfsDb.getInnerIp()  + ":" + standbyDdfsDb.getPort();
			}
		}
		url += ")&doSwitch=true";
		
		dbSession.setJdbcURL(url);
		dbSession.setUserName(ddfsDb.getUserName());
		dbSession.setPassword(ddfsDb.getPassword());
		// A connect failure propagates into the caller's try, whose finally still restores the
		// original session.
		dbSession.connect();
		return dbSession;
	}
}
