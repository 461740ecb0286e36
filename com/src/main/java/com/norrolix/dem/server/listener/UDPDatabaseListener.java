/*
 * Runs a background thread, started and stopped with the servlet context, that periodically reads
 * monitoring data for a configured list of databases and pushes it as JSON over UDP to one
 * configured receiver. Each cycle opens a session, binds it to SessionContext, and runs doTask,
 * then closes the session and sleeps ten seconds. doTask decides from the elapsed-time counter
 * which of three message kinds are due: base info (index 9), config info (index 10) and status
 * info (index 11). For each named database it loads the record, then builds and sends each due
 * message through sendUDPMsg, which reads the receiver address on every call.
 */
package com.norrolix.dem.server.listener;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseDf;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseInfo;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseSession;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseSql;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseStat;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseTs;
import com.norrolix.common.log.Log;
import com.norrolix.common.log.LogFactory;
import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.persistence.session.SessionContext;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.client.model.dma.Database;
import com.norrolix.dem.client.model.dma.UDPDatabaseBaseInformation;
import com.norrolix.dem.client.model.dma.UDPDatabaseConfigInformation;
import com.norrolix.dem.client.model.dma.UDPDatabaseMsg;
import com.norrolix.dem.client.model.dma.UDPDatabaseSlowSql;
import com.norrolix.dem.client.model.dma.UDPDatabaseStatusInformation;
import com.norrolix.dem.client.model.dma.UDPDatabaseStorageInformation;
import com.norrolix.dem.client.model.dma.filter.DatabaseDeadlockFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseSessionFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseSqlFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseTsFilter;
import com.norrolix.dem.server.dao.dma.IDatabaseDao;
import com.norrolix.dem.server.session.DEMSession;
import com.norrolix.dem.shared.DEM;
import com.google.gson.Gson;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

public class UDPDatabaseListener implements ServletContextListener {
    private UDPDatabaseThread udpDatabaseThread;

    public UDPDatabaseListener() {}

    /**
     * Requests the worker to stop, then waits up to one second for it to finish; the worker may
     * still be sleeping its ten-second interval when this returns.
     */
    public void contextDestroyed(ServletContextEvent sce) {
        if(udpDatabaseThread != null)
            udpDatabaseThread.doStop();
        MiscUtil.waitThreadDead(udpDatabaseThread, 1000L);
    }

    public void contextInitialized(ServletContextEvent sce) {
        udpDatabaseThread = new UDPDatabaseThread();
        udpDatabaseThread.start();
    }

    /**
     * All fields are owned by this single thread, so the shared Gson and SimpleDateFormat
     * instances are used by one thread only.
     */
    class UDPDatabaseThread extends AbstractListenerThread {
        private IDatabaseDao databaseDao = DaoFactory.getDao(IDatabaseDao.class);
        private Log log = LogFactory.getLog(SubscriptionResourceListener.SubscriptionResourceThread.class);
        private static final long SLOW_SQL_COUNT = 10L; //慢SQL数量
        /**
         * freq is the sleep between cycles in milliseconds; freqCount is the total slept so far
         * and drives the schedule in doTask.
         */
        long freq = 10000L;
        long freqCount = 0L;
        Gson gson = new Gson();
        DateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        /**
         * Divisor turning byte-like counters into KB-scaled values for memory and IO figures.
         */
        long perKB = 1024L;
        public UDPDatabaseThread() {

        }

		public String getThreadName() {
            return "DMThread-UDPSubscription-Database";
        }

        /**
         * The session is set as the current session before doTask so that DAO calls made inside
         * doTask can use it; any error is logged and the cycle still sleeps.
         */
        public void doRun() {
            DEMSession session = null;
            try {
                try {
                    session = new DEMSession();
                    session.connect();
                    SessionContext.setCurrentSession(session);

					doTask();
                } catch (Throwable e) {
                    log.error("push udp subscription database information error!", e);
                }
            } finally {
                MiscUtil.close(session);
                try {
                    // freqCount grows only after a full sleep, so it stays a multiple of freq; an
                    // interrupt instead sets the stop flag and leaves freqCount unchanged.
                    Thread.sleep(freq);
                    freqCount += freq;
                } catch (InterruptedException e) {
                    setStopFlag(true);
                }
            }
        }

        private void doTask() throws Throwable {
        	// A kind is due when freqCount is a multiple of its configured period in milliseconds.
        	// On the first cycle freqCount is 0, so all three are due. With a 60-second period, it
        	// is due at 0, 60000, 120000 and so on. A 15-second period is due at 0, 30000, 60000,
        	// because freqCount moves only in 10000 steps. A zero period makes the modulo throw
        	// ArithmeticException, which doRun logs.
        	boolean r1 = (freqCount % (DEM.config.database_baseinfo_udp_send_freq.value.intValue() * 1000L)) == 0;
        	boolean r2 = (freqCount % (DEM.config.database_configinfo_udp_send_freq.value.intValue() * 1000L)) == 0;
        	boolean r3 = (freqCount % (DEM.config.database_statusinfo_udp_send_freq.value.intValue() * 1000L)) == 0;
        	if(!r1 && !r2 && !r3)
        		return;
        	
        	//数据库列表
        	String[] databaseNameList = StringUtil.splitString(StringUtil.trimToEmpty(DEM.config.database_info_udp_send_db_list.value), ";");
        	if(databaseNameList == null || databaseNameList.length == 0){
        		return;
        	}
        	for(String databaseName : databaseNameList) {
        		// Only the info and stat properties are requested; a database that is not found,
        		// or has no info, is skipped without affecting the others.
        		Database database = databaseDao.getDatabaseByName(databaseName, Database.PROP_DBINFO.intValue() | Database.PROP_DBSTAT.intValue());
        		if(database == null)
        			continue;
        		
        		DatabaseInfo databaseInfo = database.getDbInfo();
        		if(databaseInfo == null)
            		continue;
        		
        		DatabaseStat databaseStat = database.getDbStat(); //最新统计信息
                DatabaseTsFilter databaseTsFilter = new DatabaseTsFilter();
                databaseTsFilter.setShowType(1);
                databaseTsFilter.setResId(database.getId());
                // The tablespace list is fetched once per database and reused for both the config
                // total and the status per-file breakdown.
                List<DatabaseTs> databaseTsList = databaseDao.getDatabaseTs(databaseTsFilter);
                
        		//数据库基础信息
        		if(r1) {
	        		UDPDatabaseBaseInformation baseInformation = new UDPDatabaseBaseInformation();
	        		
	        		String svrVersion = databaseInfo.getSvrVersion();
	        		// Versions parsed as 7 or 8 give names DM7 or DM8; anything else gives the
	        		// generic name.
	        		int verNum = StringUtil.parseDBVersion(svrVersion);
					if(verNum == 7) {
						baseInformation.setName("DM7");
					}else if(verNum == 8) {
						baseInformation.setName("DM8");
					}else {
						baseInformation.setName("DM");
					}
					
					//版本
					baseInformation.setVersion(StringUtil.trimRightLineSeparator(StringUtil.trimToEmpty(svrVersion)));
					//安装时间（均为时间戳）
					baseInformation.setInstallTime(StringUtil.isNotEmpty(databaseInfo.getCreateTime()) ? StringUtil.trimToEmpty(dateformat.parse(databaseInfo.getCreateTime()).getTime()/1000 + "") : "");
					//进程名称
					baseInformation.setProcessName(StringUtil.trimToEmpty(databaseInfo.getProcName()));
					sendUDPMsg(database.getOuterIp(), database.getPort(), "9", baseInformation, gson);
        		}
        		
        		//数据库配置信息
        		if(r2) {
        			UDPDatabaseConfigInformation configInformation = new UDPDatabaseConfigInformation();
        			//实例名称
        			configInformation.setInstanceNames(StringUtil.trimToEmpty(databaseInfo.getInstanceName()));
        			//启动时间（均为时间戳）
        			try {
        				// Unlike the install time, a missing or unparsable start time is caught
        				// and sent as an empty string.
        				configInformation.setStartTime(StringUtil.trimToEmpty(dateformat.parse(databaseInfo.getStartTime()).getTime()/1000 + ""));
        			}catch(Exception e) {
        				configInformation.setStartTime("");
        			}
        			//内存大小（达梦系统参数配置分配的数据内存大小）
        			String maxSessionsKey = "MAX_SESSIONS";
        			String maxMemoryKey = "MAX_OS_MEMORY";
        			Map<String, List<String>> paraMap = databaseInfo.getDmIniParaValue(new String[] {maxSessionsKey, maxMemoryKey});
        			if(paraMap != null) {
        				if(databaseStat != null) {
        					try {
		        				// The parameter is treated as a percentage of memTotal. For
		        				// example, 80 and a memTotal of 2097152 give 80*2097152/102400 =
		        				// 1638, using integer division. If the value is not numeric, the
		        				// raw parameter text is sent instead.
		        				long maxMemoryPercent = Long.valueOf(paraMap.get(maxMemoryKey).get(0));
		        				configInformation.setMaxMemSize(StringUtil.trimToEmpty((maxMemoryPercent * databaseStat.getMemTotal() / (perKB*100)) + ""));
        					}catch(Exception e) {
        						//防止出错
        						configInformation.setMaxMemSize(StringUtil.trimToEmpty(paraMap.get(maxMemoryKey).get(0)));
        					}
        				}else {
        					configInformation.setMaxMemSize(StringUtil.trimToEmpty(paraMap.get(maxMemoryKey).get(0)));
        				}
        				//最大连接数
        				configInformation.setMaxConnNum(StringUtil.trimToEmpty(paraMap.get(maxSessionsKey).get(0)));
        			}
        			//存储总大小
        			if(databaseTsList != null) {
	        			// The storage total is the sum of totalSize over all tablespaces; an empty
	        			// list gives "0", while a null list leaves the field unset.
	        			long sum = 0;
	    				for( DatabaseTs databaseTs : databaseTsList ) {
	    					sum += databaseTs.getTotalSize();
	    				}
	    				
	    				configInformation.setStorageTotalSize(StringUtil.trimToEmpty(sum + ""));
        			}
        			
        			sendUDPMsg(database.getOuterIp(), database.getPort(), "10", configInformation, gson);
        		}
        		
        		//数据库状态信息
        		if(r3) {
        			UDPDatabaseStatusInformation statusInformation = new UDPDatabaseStatusInformation();
        			//存储物理地址、已使用空间
        			if(databaseTsList != null) {
        				List<UDPDatabaseStorageInformation> storageInfoList = new ArrayList<UDPDatabaseStorageInformation>();
        				UDPDatabaseStorageInformation storageInfo;
        				long sumUsed = 0;
        				for( DatabaseTs databaseTs : databaseTsList ) {
        					// Tablespaces with no data files add no entries and nothing to the
        					// used total.
        					if(databaseTs.getDfList() == null || databaseTs.getDfList().size() == 0)
        						continue;
        					
        					for( DatabaseDf databaseDf : databaseTs.getDfList() ) {
        						storageInfo = new UDPDatabaseStorageInformation();
        						storageInfo.setDataPath(StringUtil.trimToEmpty(databaseDf.getPath()));
        						storageInfo.setDataTotalSize(databaseDf.getTotalSize() + "");
        						// Used size is this file's own total minus this file's free space,
        						// so each file is counted once in sumUsed.
        						storageInfo.setDataUsedSize((databaseDf.getTotalSize() - databaseDf.getFreeSize()) + "");
        						
        						sumUsed += (databaseDf.getTotalSize() - databaseDf.getFreeSize());
        						storageInfoList.add(storageInfo);
        					}
        				}
        				
        				statusInformation.setDataStorageInfoList(storageInfoList);
        				// The real storage size is the used space summed over every listed data
        				// file, not the tablespace totals sent in the config message.
        				statusInformation.setRealStorageTotalSize(sumUsed+"");
        			}
        			//实际内存大小
        			if(databaseStat != null) {
        				// Memory used and combined file input plus output totals are divided by
        				// 1024 using integer division.
        				statusInformation.setRealMemSize((databaseStat.getMemUse() / perKB) + "");
        				//TPS
        				statusInformation.setTps(databaseStat.getTrxTotal() + "");
        				//磁盘繁忙程度
        				statusInformation.setIoBusySpeed(((databaseStat.getFioITotal() + databaseStat.getFioOTotal()) / perKB) + "");
        			}
        			//当前进程数量
        			if(databaseStat != null)
        				statusInformation.setCurProcessNum(StringUtil.trimToEmpty(databaseStat.getThreadCount() + ""));
        			//死锁数量
        			DatabaseDeadlockFilter databaseDeadLockFilter = new DatabaseDeadlockFilter();
            		databaseDeadLockFilter.setShowLastData(true);
            		databaseDeadLockFilter.setResId(database.getId());
            		// The deadlock count is requested only for the latest data of this resource.
            		statusInformation.setCurDeadLockNum(StringUtil.trimToEmpty(databaseDao.getDatabaseDeadlockCount(databaseDeadLockFilter) + ""));
            		//慢SQL数量
            		DatabaseSqlFilter databaseSqlFilter = new DatabaseSqlFilter();
            		databaseSqlFilter.setResId(database.getId());
            		databaseSqlFilter.setFilterType(DatabaseSqlFilter.FILTER_TYPE_LATEST);
            		List<DatabaseSql> slowSqlList = new ArrayList<DatabaseSql>();
                    int sqlLogDataSource = DEM.config.db_sqllog_datasource.value.intValue();
                    // A data source setting of 1 reads slow SQL from the SQL log files; any other
                    // value reads it from the view. Both are capped at SLOW_SQL_COUNT entries.
                    if(sqlLogDataSource == 1) {
                    	slowSqlList = databaseDao.getDatabaseSqlLogFileSlow(databaseSqlFilter, SLOW_SQL_COUNT, 1L);
                    }else{
                    	slowSqlList = databaseDao.getDatabaseSqlLogViewSlow(databaseSqlFilter, SLOW_SQL_COUNT, 1L);
                    }
                    if(slowSqlList != null) {
                    	List<UDPDatabaseSlowSql> list = new ArrayList<UDPDatabaseSlowSql>();
                    	for(DatabaseSql sql : slowSqlList) {
                    		UDPDatabaseSlowSql slowSql = new UDPDatabaseSlowSql();
                    		slowSql.setSql(StringUtil.trimToEmpty(sql.getSqlText()));
                    		slowSql.setExecTime(sql.getTimeUsed());
                    		list.add(slowSql);
                    	}
                    	statusInformation.setSlowSQLInfoList(list);
                    }
                    //当前连接数
                    DatabaseSessionFilter databaseSessionFilter = new DatabaseSessionFilter();
                    databaseSessionFilter.setResId(database.getId());
                    databaseSessionFilter.setLast(-1L);
                    // The filter's timestamp is set to the maximum session timestamp returned for
                    // the same resource before the sessions are listed.
                    databaseSessionFilter.setTs(databaseDao.getDatabaseSessionMaxTs(databaseSessionFilter));
                    databaseSessionFilter.setFilterType(DatabaseSessionFilter.TYPE_ALL);
                    List<DatabaseSession> databaseSessionList = databaseDao.getDatabaseSessions(databaseSessionFilter, -1L, -1L);
                    if(databaseSessionList != null) {
                    	long totalCount = 0;
                    	long activeCount = 0;
                    	Map<String, Boolean> userMap = new HashMap<String, Boolean>();
                    	// activeCount counts every returned session row, while totalCount takes
                    	// getSessCount from the row visited last. userMap keeps each user name
                    	// once.
                    	for(DatabaseSession databaseSession : databaseSessionList) {
                    		totalCount = databaseSession.getSessCount();
                    		activeCount += 1;
                    		if(!userMap.containsKey(databaseSession.getUserName())) {
                    			userMap.put(databaseSession.getUserName(), true);
                    		}
                    	}
                    	// Names are joined with ';' and the trailing separator is removed, so
                    	// users A, B and A give "A;B", in HashMap iteration order.
                    	StringBuilder usersBuilder = new StringBuilder();
                    	for(String userName : userMap.keySet()) {
                    		usersBuilder.append(userName+";");
                    	}
                    	if(usersBuilder.length() > 0)
                    		usersBuilder.deleteCharAt(usersBuilder.length()-1);
                    	
                    	statusInformation.setCurConnNum(StringUtil.trimToEmpty((totalCount) + ""));
                    	statusInformation.setCurActiveConnNum(StringUtil.trimToEmpty((activeCount) + ""));
                    	statusInformation.setCurUserList(usersBuilder.toString());
                    }
                    
        			// The status message is sent even if some sections stayed unset because their
        			// source data was null.
        			sendUDPMsg(database.getOuterIp(), database.getPort(), "11", statusInformation, gson);
        		}
        	}
        }
        
        /**
         * The JSON is built before the address is checked. An empty address, or one that does not
         * split on ':' into exactly two parts, makes the call return without sending. A
         * non-numeric port throws NumberFormatException to the caller.
         */
        private void sendUDPMsg(String databaseIp, String databasePort, String infoIndex, Object info, Gson gson) throws Throwable{
			UDPDatabaseMsg databaseMsg = new UDPDatabaseMsg();
			databaseMsg.setIp(databaseIp);
			databaseMsg.setPort(databasePort);
			databaseMsg.setIndex(infoIndex);
			databaseMsg.setValue(new Object[] {info});
			
			String msg = gson.toJson(databaseMsg);
			
			String address = StringUtil.trimToEmpty(DEM.config.database_info_udp_reciver_address.value);
			if(StringUtil.isEmpty(address))
				return;
			String[] ipPort = StringUtil.splitString(address, ":");
			if(ipPort == null || ipPort .length != 2)
				return;
			String ip = ipPort[0];
			int port = Integer.valueOf(ipPort[1]);
			
			//socket发送
			DatagramSocket ds = new DatagramSocket();
			byte[] data = msg.getBytes("UTF-8"); //数据
			DatagramPacket packet = new DatagramPacket(data,data.length,InetAddress.getByName(ip),port); //打包
			ds.send(packet); //发送
			ds.close();
			
			// The success log line depends on the index, so an index other than 9, 10 or 11 sends
			// without logging.
			if(StringUtil.equals(infoIndex,"9")) {
				log.info("push udp subscription database base information succ.");
			}else if(StringUtil.equals(infoIndex,"10")) {
				log.info("push udp subscription database config information succ.");
			}else if(StringUtil.equals(infoIndex,"11")) {
				log.info("push udp subscription database status information succ.");
			}
        }
    }

}
