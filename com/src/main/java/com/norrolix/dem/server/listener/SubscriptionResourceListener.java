/*
 * A background thread repeatedly gathers the subscribed resources, groups them by subscribing
 * user, and emails each user a report. A database subscription adds info, stats, the top
 * high-frequency, slow and error SQL, and deadlocks. A group subscription adds those details for
 * each database in the group, and a host subscription adds host info and stats. After each pass,
 * successful or not, the thread closes its session and sleeps for subscription_push_freq seconds.
 * An interrupt during that sleep sets the stop flag.
 */
package com.norrolix.dem.server.listener;

import com.norrolix.common.log.Log;
import com.norrolix.common.log.LogFactory;
import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.persistence.session.SessionContext;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.dem.client.model.admin.User;
import com.norrolix.dem.client.model.dma.Database;
import com.norrolix.dem.client.model.dma.Mainframe;
import com.norrolix.dem.client.model.dma.filter.DatabaseDeadlockFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseSqlFilter;
import com.norrolix.dem.client.model.dma.subscription.SubscriptionDatabaseInformation;
import com.norrolix.dem.client.model.dma.subscription.SubscriptionGroupInformation;
import com.norrolix.dem.client.model.dma.subscription.SubscriptionMainframeInformation;
import com.norrolix.dem.client.model.dma.subscription.SubscriptionResource;
import com.norrolix.dem.client.model.dma.subscription.SubscriptionResourceInformation;
import com.norrolix.dem.server.dao.admin.IUserDao;
import com.norrolix.dem.server.dao.dma.IDatabaseDao;
import com.norrolix.dem.server.dao.dma.IMainframeDao;
import com.norrolix.dem.server.session.DEMSession;
import com.norrolix.dem.server.util.DemMailUtil;
import com.norrolix.dem.shared.DEM;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

public class SubscriptionResourceListener implements ServletContextListener{

	/**
	 * Created in contextInitialized and asked to stop in contextDestroyed.
	 */
	private SubscriptionResourceThread subscriptionResourceThread;
	
	@Override
	public void contextDestroyed(ServletContextEvent sce) {
		if(this.subscriptionResourceThread != null){
			this.subscriptionResourceThread.doStop();
		}
		MiscUtil.waitThreadDead(this.subscriptionResourceThread, 1000);
	}

	@Override
	public void contextInitialized(ServletContextEvent sce) {
		this.subscriptionResourceThread = new SubscriptionResourceThread();
		this.subscriptionResourceThread.start();
	}
	
	class SubscriptionResourceThread extends AbstractListenerThread{

		private IUserDao userDao;
		
		private IDatabaseDao databaseDao;
		
		private IMainframeDao mainframeDao;
		
		private Log log;
		
		public SubscriptionResourceThread(){
			// The DAOs are fetched once here and reused on every pass.
			this.userDao = DaoFactory.getDao(IUserDao.class);
			this.databaseDao = DaoFactory.getDao(IDatabaseDao.class);
			this.mainframeDao = DaoFactory.getDao(IMainframeDao.class);
			this.log = LogFactory.getLog(SubscriptionResourceThread.class);
		}
		
		@Override
		public String getThreadName() {
			return "DMThread-Subscription-Resource";
		}

		@Override
		public void doRun() {
			DEMSession session = null;
			
			try{
				session = new DEMSession();
				session.connect();
				// The session must be current on this thread before doTask calls the DAOs.
				SessionContext.setCurrentSession(session);
				
				doTask();
			}catch(Throwable t){
				this.log.error("push subscription resource information error!", t);
			}finally{
				MiscUtil.close(session);
				try {
					// The sleep is in finally, so a failed pass waits as long as a successful one.
					// For example, a setting of 3600 gives 3600 * 1000 = 3,600,000 ms.
					Thread.sleep(DEM.config.subscription_push_freq.value.intValue() * 1000);
				} catch (InterruptedException e) {
					// An interrupt while sleeping sets the stop flag instead of propagating out of
					// doRun.
					setStopFlag(true);
				}
			}
			
		}
		
		private void doTask() throws Throwable{
			List<SubscriptionResource> ResourceList = this.databaseDao.getSubscriptionResources();
			
			if(ResourceList != null){
				// Maps user id to that user's collected information. It stays null when the
				// subscription list is empty, and the check after the loop uses that to skip
				// mailing.
				Map<Long, SubscriptionResourceInformation> resourceInformationMap = null;
				for(SubscriptionResource resource:ResourceList){
					if(resourceInformationMap == null){
						resourceInformationMap = new HashMap<Long, SubscriptionResourceInformation>();
					}
					// A user's first subscription looks the user up once and caches the result by
					// id, and later subscriptions for that user reuse it. If the user is not
					// found, the object is used only for this subscription and is never put in the
					// map, so it is never mailed.
					SubscriptionResourceInformation resourceInformation = resourceInformationMap.get(resource.getUserId());
					if(resourceInformation == null){
						resourceInformation = new SubscriptionResourceInformation();
						User user = this.userDao.getUserByID(resource.getUserId());
						if(user != null){
							resourceInformation.setUserName(user.getRealName());
							resourceInformation.setUserEmail(user.getEmail());
							resourceInformationMap.put(resource.getUserId(), resourceInformation);
						}
					}
					
					// The code's comments give 0 as a database, 1 as a group and 2 as a host. The
					// three ifs are independent, and any other type adds nothing.
					if(resource.getResourceType() == 0){	//数据库
						// The list is created before the lookup, so a user whose only subscribed
						// database is missing still gets an empty database list.
						if(resourceInformation.getDatabaseList() == null){
							resourceInformation.setDatabaseList(new ArrayList<SubscriptionDatabaseInformation>());
						}
						String dbId = resource.getResourceId();
						// The number of top entries asked for in each SQL list and in the deadlock
						// list, read from configuration on every pass.
						long count = DEM.config.subscription_sql_top.value.intValue();
						// OR-ing the two property flags asks for both database info and stats to
						// be loaded.
						Database database = this.databaseDao.getDatabaseByID(dbId, Database.PROP_DBINFO.intValue() | Database.PROP_DBSTAT.intValue());
						if(database == null){
							// A database that is not found skips only this subscription; the
							// user's other subscriptions are still processed.
							continue;
						}
						SubscriptionDatabaseInformation databaseInformation = new SubscriptionDatabaseInformation();
						databaseInformation.setId(database.getId());
						databaseInformation.setName(database.getName());
						databaseInformation.setDatabase(database);
						databaseInformation.setDatabaseInfo(database.getDbInfo());
						databaseInformation.setDatabaseStat(database.getDbStat());
						
						DatabaseSqlFilter databaseSqlFilter = new DatabaseSqlFilter();
						databaseSqlFilter.setFilterType(DatabaseSqlFilter.FILTER_TYPE_LATEST);
						databaseSqlFilter.setResId(database.getId());
						
						int sqlLogDataSource = DEM.config.db_sqllog_datasource.value;
						// A value of 1 selects the log-file queries; any other value selects the
						// view queries, as the inline comments note.
						if( sqlLogDataSource == 1){	//datasource是日志文件
							databaseInformation.setHfreqSqls(this.databaseDao.getDatabaseSqlLogFileHighFreq(databaseSqlFilter, count, 1L));
							databaseInformation.setSlowSqls(this.databaseDao.getDatabaseSqlLogFileSlow(databaseSqlFilter, count, 1L));
							databaseInformation.setErrorSqls(this.databaseDao.getDatabaseSqlLogFileError(databaseSqlFilter, count, 1L));
						}else{	//datasource是v$sqllog
							databaseInformation.setHfreqSqls(this.databaseDao.getDatabaseSqlLogViewHighFreq(databaseSqlFilter, count, 1L));
							databaseInformation.setSlowSqls(this.databaseDao.getDatabaseSqlLogViewSlow(databaseSqlFilter, count, 1L));
							databaseInformation.setErrorSqls(this.databaseDao.getDatabaseSqlLogViewError(databaseSqlFilter, count, 1L));
						}
						
						DatabaseDeadlockFilter databaseDeadLockFilter = new DatabaseDeadlockFilter();
						databaseDeadLockFilter.setResId(database.getId());
						databaseDeadLockFilter.setFilterType(DatabaseDeadlockFilter.TYPE_STAT);
						databaseInformation.setDatabaseDeadlocks(this.databaseDao.getDatabaseDeadlocks(databaseDeadLockFilter, count, 1L));
						
						resourceInformation.getDatabaseList().add(databaseInformation);
					}
					if(resource.getResourceType() == 1){	//分组
						if(resourceInformation.getGroupList() == null){
							resourceInformation.setGroupList(new ArrayList<SubscriptionGroupInformation>());
						}
						String groupId = resource.getResourceId();
						List<Database> groupDatabaseList = this.databaseDao.getDatabasesByGroupId(groupId, Database.PROP_DBINFO.intValue() | Database.PROP_DBSTAT.intValue());
						// A missing or empty group adds nothing, though the group list has already
						// been created.
						if(groupDatabaseList == null || groupDatabaseList.size() == 0){
							continue;
						}
						SubscriptionGroupInformation groupInformation = new SubscriptionGroupInformation();
						// The group name comes from the first database, since all of them were
						// fetched by the same group id.
						groupInformation.setName(groupDatabaseList.get(0).getGroup().getName());
						List<SubscriptionDatabaseInformation> databaseInformationList = new ArrayList<SubscriptionDatabaseInformation>();
						// Read once per group and shared by every database in it.
						long count = DEM.config.subscription_sql_top.value.intValue();
						for(Database database:groupDatabaseList){
							SubscriptionDatabaseInformation databaseInformation = new SubscriptionDatabaseInformation();
							databaseInformation.setId(database.getId());
							databaseInformation.setName(database.getName());
							databaseInformation.setDatabase(database);
							databaseInformation.setDatabaseInfo(database.getDbInfo());
							databaseInformation.setDatabaseStat(database.getDbStat());
							
							DatabaseSqlFilter databaseSqlFilter = new DatabaseSqlFilter();
							databaseSqlFilter.setFilterType(DatabaseSqlFilter.FILTER_TYPE_LATEST);
							databaseSqlFilter.setResId(database.getId());
							
							int sqlLogDataSource = DEM.config.db_sqllog_datasource.value;
							if( sqlLogDataSource == 1){	//datasource是日志文件
								databaseInformation.setHfreqSqls(this.databaseDao.getDatabaseSqlLogFileHighFreq(databaseSqlFilter, count, 1L));
								databaseInformation.setSlowSqls(this.databaseDao.getDatabaseSqlLogFileSlow(databaseSqlFilter, count, 1L));
								databaseInformation.setErrorSqls(this.databaseDao.getDatabaseSqlLogFileError(databaseSqlFilter, count, 1L));
							}else{	//datasource是v$sqllog
								databaseInformation.setHfreqSqls(this.databaseDao.getDatabaseSqlLogViewHighFreq(databaseSqlFilter, count, 1L));
								databaseInformation.setSlowSqls(this.databaseDao.getDatabaseSqlLogViewSlow(databaseSqlFilter, count, 1L));
								databaseInformation.setErrorSqls(this.databaseDao.getDatabaseSqlLogViewError(databaseSqlFilter, count, 1L));
							}
							
							DatabaseDeadlockFilter databaseDeadLockFilter = new DatabaseDeadlockFilter();
							databaseDeadLockFilter.setResId(database.getId());
							databaseDeadLockFilter.setFilterType(DatabaseDeadlockFilter.TYPE_STAT);
							databaseInformation.setDatabaseDeadlocks(this.databaseDao.getDatabaseDeadlocks(databaseDeadLockFilter, count, 1L));
							databaseInformationList.add(databaseInformation);
						}
						groupInformation.setDatabaseListInformation(databaseInformationList);
						resourceInformation.getGroupList().add(groupInformation);
					}
					if(resource.getResourceType() == 2){	//主机
						if(resourceInformation.getMainframeList() == null){
							resourceInformation.setMainframeList(new ArrayList<SubscriptionMainframeInformation>());
						}
						String mfId = resource.getResourceId();
						// Only the host stats property is requested here, unlike the database
						// lookups, which request both info and stats.
						Mainframe mainframe = this.mainframeDao.getMainframeById(mfId, Mainframe.PROP_MFSTAT);
						if(mainframe == null){
							continue;
						}
						SubscriptionMainframeInformation mainframeInformation = new SubscriptionMainframeInformation();
						mainframeInformation.setId(mainframe.getId());
						mainframeInformation.setName(mainframe.getName());
						mainframeInformation.setMainframeInfo(mainframe.getMfInfo());
						mainframeInformation.setMainframeStat(mainframe.getMfStat());
						resourceInformation.getMainframeList().add(mainframeInformation);
					}
				}
				
				// Null here only when the subscription list was empty, so no mail is sent.
				if(resourceInformationMap == null){	//没有订阅资源
					return;
				}
				for(SubscriptionResourceInformation resourceInformation:resourceInformationMap.values()){
					// Sends one mail per cached user, only to that user's address. The subject is
					// the current date-time in the default locale followed by a fixed label, and
					// the body is the collected information's toString.
					DemMailUtil.sendEMail(new String[]{resourceInformation.getUserEmail()}, null, new StringBuilder(DateFormat.getDateTimeInstance().format(new Date())).append(" DEM订阅信息").toString(), resourceInformation.toString(), null);
					// Logged once for each user mailed, not once per pass.
					log.info("push subscription resource information succ!");
				}
			}
		}
		
	}

}
