/*
 * When the web application starts, a background thread opens a database session and loads the
 * resource package record with id 1. It also loads the single user matched by an admin filter,
 * then checks the agent file on disk. If there is no record, it inserts one built from the file's
 * name, size and SHA-256 digest. If a record exists, it rewrites the name, version, digest and
 * size, but only when the stored digest differs. The thread does this once, because doRun sets its
 * stop flag in finally. On shutdown the listener asks the thread to stop and waits on it with a
 * limit of 1000.
 */
package com.norrolix.dem.server.listener;

import com.norrolix.common.log.Log;
import com.norrolix.common.log.LogFactory;
import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.persistence.session.SessionContext;
import com.norrolix.common.util.DigestUtil;
import com.norrolix.common.util.FileUtil;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.client.model.admin.User;
import com.norrolix.dem.client.model.admin.UserFilter;
import com.norrolix.dem.client.model.dma.ResourcePkg;
import com.norrolix.dem.server.dao.admin.IUserDao;
import com.norrolix.dem.server.dao.dma.IResourcePkgDao;
import com.norrolix.dem.server.session.DEMSession;
import com.norrolix.dem.server.util.PathUtil;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

/**
 * 该类用来检测agent文件是否存在，如果agent文件有更新，则更新数据库中对应的资源包记录
 */
public class ResourcePkgListener implements ServletContextListener {
	/**
	 * Assigned in contextInitialized, so it is null until the container has initialized the
	 * context.
	 */
	private InitResPkgDataThread initResPkgDataThread;
    
    public static final String DMAGENT_RES_DESC = "DEM系统自带的AGENT代理";	//dmagent表的描述信息

	@Override
	public void contextDestroyed(ServletContextEvent sce) {
		if (this.initResPkgDataThread != null) {
			this.initResPkgDataThread.doStop();
		}
		MiscUtil.waitThreadDead(this.initResPkgDataThread, 1000);
	}

	@Override
	public void contextInitialized(ServletContextEvent sce) {
		this.initResPkgDataThread = new InitResPkgDataThread();
		this.initResPkgDataThread.start();
	}
	
	class InitResPkgDataThread extends AbstractListenerThread {
		private IResourcePkgDao resourcePkgDao;
		private IUserDao userDao;
		private Log log;
		
		public InitResPkgDataThread() {
			// The DAOs and the log are fetched once, when the thread object is built on the
			// container thread before start is called.
			this.resourcePkgDao = DaoFactory.getDao(IResourcePkgDao.class);
			this.userDao = DaoFactory.getDao(IUserDao.class);
			this.log = LogFactory.getLog(InitResPkgDataThread.class);
		}

		@Override
		public String getThreadName() {
			return "DMThread-InitResPkgData";
		}
		
		@Override
		public void doRun() {
			DEMSession session = null;
			
			try {
				session = new DEMSession();
				session.connect();
				// Registers the session as current for this thread before doTask makes its DAO
				// calls.
				SessionContext.setCurrentSession(session);
				doTask();
			} catch (Throwable t) {
				this.log.error("failed to init resourse package data!", t);
			} finally {
				// Sets the stop flag whether doTask finished or threw, so the thread is marked to
				// stop after this single pass.
				setStopFlag(true);
				MiscUtil.close(session);
			}
		}
		
		private void doTask() throws Exception {
			// Id 1 is the fixed key for the built-in agent's record; a null result means it has
			// not been created yet.
			ResourcePkg oldResPkg = this.resourcePkgDao.getResourcePkgById(1L);	//需要数据库中key_id为1的记录是自带的agent
			UserFilter userFilter = new UserFilter();
			userFilter.setFilterString("admin");
			userFilter.setFilterType(2);
			List<User> userList = this.userDao.getUsers(0L, 0L, Arrays.asList(userFilter));
			// Exactly one matching user is required, and zero or several both abort the task. That
			// user's id becomes the owner of a newly created record.
			if (userList.size() != 1) {
				throw new Exception("failed to get admin's information");
			}
			
			File dmagentFile = FileUtil.getNewFile(PathUtil.getAgentFilePath());
			// A missing agent file aborts before any write, so an existing record stays as it was.
			if (! dmagentFile.exists()) {
				throw new Exception(new StringBuilder("dmagent file(").append(dmagentFile.getPath()).append(") do not exist!").toString());
			}
			if (oldResPkg == null) {
				ResourcePkg resPkg = new ResourcePkg();
				resPkg.setId(1L); //自带的
				resPkg.setDesc(DMAGENT_RES_DESC);
				resPkg.setFileSize(dmagentFile.length());
				resPkg.setName(dmagentFile.getName());
				// The digest covers the whole file and is the value later startups compare to tell
				// whether the file changed.
				resPkg.setSha256(DigestUtil.getDigest("SHA-256", dmagentFile));
				resPkg.setType(3);
				resPkg.setUserId(userList.get(0).getId());
				resPkg.setVersion("7.0.3");
				
				this.resourcePkgDao.createResourcePkg(resPkg);
			} else {
				String sha256 = DigestUtil.getDigest("SHA-256", dmagentFile);
				// If the fresh digest equals the stored one, nothing is written, so restarting
				// with an unchanged file makes no update.
				if (!StringUtil.equals(sha256, oldResPkg.getSha256())) {
					oldResPkg.setName(dmagentFile.getName());
					oldResPkg.setVersion("7.0.3");
					oldResPkg.setSha256(sha256);
					oldResPkg.setFileSize(dmagentFile.length());
					
					// The description, type and owning user of the existing record are kept; only
					// the four file-derived fields are replaced.
					this.resourcePkgDao.modifyResourcePkg(oldResPkg, true);
				}
			}
		}
	}
}
