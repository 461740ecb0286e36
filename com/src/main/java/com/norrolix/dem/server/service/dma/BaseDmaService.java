/*
 * Base for DMA services that run work against a DM database over JDBC. executeOnDatabase opens a
 * session via connectDatabase, keeps it as the SessionContext current session while an Executor
 * runs, then restores the previous session and closes the new one.
 */
package com.norrolix.dem.server.service.dma;

import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.persistence.session.Session;
import com.norrolix.common.persistence.session.SessionContext;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.client.model.dma.Database;
import com.norrolix.dem.server.service.BaseDemService;
import com.norrolix.manager.dao.IDatabaseDao;

public class BaseDmaService extends BaseDemService {

    /**
     * Non-static inner class, so each callback needs an enclosing service instance; doExecute runs
     * while the database session is current.
     */
    public abstract class Executor<T> {
        protected abstract T doExecute();
    }
    
    public Object executeOnDatabase(Database site, Executor<?> exec) {
    	Session orgSession = SessionContext.currentSession();
        Session dbSession = null;
        try {
        	dbSession = this.connectDatabase(site.getOuterIp(), site.getPort(), site.getUserName(), site.getPassword(), site.getUrlConnParams(""));
        	SessionContext.setCurrentSession(dbSession);
            return exec.doExecute();
        }
        finally {
        	// Runs whether doExecute returns or throws: the caller's session is restored, then the
        	// database session closed; if connecting failed, only the restore happens.
        	SessionContext.setCurrentSession(orgSession);
            if(dbSession != null)
            	dbSession.close();
        }
    }
    
    /**
     * 连接DMA数据库
     */
    protected Session connectDatabase(String host, String port, String username, String password, String urlParams) {
		Session dbSession = new Session();

        // 数据库驱动
        String databaseDriver = "dm.jdbc.driver.DmDriver";
        dbSession.setDriverClass(databaseDriver);
        
        String params = StringUtil.trimToEmpty(urlParams);
        if (StringUtil.isNotEmpty(params))
        	params = params.startsWith("&") ? params : "&" + params;
        
        // 数据库URL
        String databaseURL = "jdbc:dm://" + host + ":" + port + "?socketTimeout=10000" + params ;
                
        dbSession.setJdbcURL(databaseURL);
        dbSession.setHost(host);
        dbSession.setPort(port);

        // 用户名
        dbSession.setUserName(username);

        // 密码
        dbSession.setPassword(password);
                
        // 连接服务器
        dbSession.connect();

        // The new session stays current on return, so a direct caller must restore the previous
        // one itself.
        SessionContext.setCurrentSession(dbSession);
		// Any metadata failure is swallowed; the connected session is still returned, possibly
		// without these attributes.
		try {
			IDatabaseDao databaseDao = DaoFactory.getDao(IDatabaseDao.class);
			com.norrolix.manager.model.Database database = databaseDao.getDatabase();
			dbSession.set("DATABASE", database);
			dbSession.setSuspend("SUSPEND".equals(database.getInstanceStatus()));
            dbSession.setMount("MOUNT".equals(database.getInstanceStatus()));
            String dbversion = database.getServerVersion();
            dbSession.getSessionMetaData().setServerVersion(dbversion);
            // Version is the text between the last dash and the last "trunc": x-1.2trunc gives
            // 1.2; otherwise it stays unset.
            int endIndex = dbversion.lastIndexOf("trunc");
            if (endIndex >= 0) {
                int beginIndex = dbversion.substring(0, endIndex).lastIndexOf("-");
                if (beginIndex >= 0 && beginIndex < endIndex)
                    dbSession.getSessionMetaData().setDatabaseVersion(dbversion.substring(beginIndex + 1, endIndex));
            }
        }
		catch(Exception e) {
			// 忽略
		}
        return dbSession;
	}

}
