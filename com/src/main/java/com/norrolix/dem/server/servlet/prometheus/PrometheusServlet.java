/*
 * Exposes database and mainframe statistics to Prometheus: a static block builds a DmDEMCollector
 * around a handler and registers it with the library's default registry, which MetricsServlet
 * serves. Each handle() call opens a DEMSession and reads the configured node lists. It then loads
 * the matching alive databases and hosts, followed by their latest UD SQL and disk stats, and
 * packs everything into a CollectedData keyed by name. The database and host passes are
 * independent of each other, and the session is closed in finally whatever happens.
 */
package com.norrolix.dem.server.servlet.prometheus;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseStat;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseUdSqlStat;
import com.norrolix.agent.plugin.gather.model.gatherData.MainframeStat;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.system.DiskData.FileStore;
import com.norrolix.dem.client.model.admin.SYSConfigFilter;
import com.norrolix.dem.client.model.dma.Database;
import com.norrolix.dem.client.model.dma.Mainframe;
import com.norrolix.dem.client.model.dma.filter.DatabaseFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseUdSqlStatFilter;
import com.norrolix.dem.client.model.dma.filter.MainframeDiskFilter;
import com.norrolix.dem.server.dao.admin.impl.SYSConfigDao;
import com.norrolix.dem.server.dao.dma.impl.DatabaseDao;
import com.norrolix.dem.server.dao.dma.impl.MainframeDao;
import com.norrolix.dem.server.dao.dma.impl.UdSqlDao;
import com.norrolix.dem.server.session.DEMSession;
import com.norrolix.dem.shared.DemConfig;

import io.prometheus.client.CollectorRegistry;
import io.prometheus.client.exporter.MetricsServlet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PrometheusServlet extends MetricsServlet {
	static {
		// Registration runs once, at class initialization; the handler keeps no cache, so every
		// call opens a new session and queries again.
		DmDEMCollector dmDBCollector = new DmDEMCollector(new CollectorHandler() {
			@Override
			public CollectedData handle() {
				CollectedData data = new CollectedData();

				DEMSession session = new DEMSession();
				try {
					MainframeDao mainframeDao = new MainframeDao();
					DatabaseDao databaseDao = new DatabaseDao();
					UdSqlDao udSqlDao = new UdSqlDao();
					SYSConfigDao configDao = new SYSConfigDao();
					// All four DAOs share this one connection, so connect() must come before the
					// setConnection calls.
					session.connect();
					configDao.setConnection(session.getConnection());
					databaseDao.setConnection(session.getConnection());
					mainframeDao.setConnection(session.getConnection());
					udSqlDao.setConnection(session.getConnection());
					SYSConfigFilter filter = new SYSConfigFilter();
					DemConfig config = configDao.getConfig(filter);
					// Entries are separated by ';': for example ' DB1; ;DB2 ' trims to 'DB1; ;DB2'
					// and splits into three parts, and the blank middle part is skipped, leaving
					// [DB1, DB2]. If the setting is empty, the database maps are never set and
					// stay null.
					String nodes = StringUtil.trimToEmpty(config.prometheus_metric_db_nodes.value);
					if (StringUtil.isNotEmpty(nodes)) {
						List<String> dbStrList = new ArrayList<String>();
						String[] strArr = StringUtil.trimToEmpty(nodes).split(";");
						for (int i = 0; i < strArr.length; i++) {
							String str = StringUtil.trimToEmpty(strArr[i]);
							if (!StringUtil.isNotEmpty(str)) {
								continue;
							}
							dbStrList.add(str);
						}
						Map<String, String> dbIdMap = new HashMap<String, String>();
						Map<String, DatabaseStat> map = new HashMap<String, DatabaseStat>();
						if(dbStrList.size()>0) {
							DatabaseFilter databaseFilter=new DatabaseFilter();
							databaseFilter.setFilterType(17);
							databaseFilter.setFilterValue(StringUtil.join(dbStrList.toArray(new String[0])));
							// The two PROP flags are OR-ed so the database info and its stat are
							// loaded in one call.
							List<Database> databaseList=databaseDao.getDatabases(0, 0, Arrays.asList(databaseFilter), Database.PROP_DBINFO|Database.PROP_DBSTAT);
							for(Database database:databaseList) {
								// Results are checked against the exact configured names, and only
								// alive databases are kept.
								if(dbStrList.contains(database.getName())) {
									if(database.isAlive()) {
										map.put(database.getName(), database.getDbStat());
										// dbIdMap maps ids back to names for the SQL stat rows; if
										// two alive databases share a name, the later stat wins in
										// map, while both ids stay here and their SQL stats merge
										// under that one name.
										dbIdMap.put(database.getId(), database.getName());
									}
								}
							}
						}
						data.setDbStatDatas(map);
						
						Map<String, List<DatabaseUdSqlStat>> dbUDSqlStatDataMap=new HashMap<String, List<DatabaseUdSqlStat>>();
						// Skipped when no listed database is alive, which leaves an empty but
						// non-null map.
						if(dbIdMap.size()>0) {
							DatabaseUdSqlStatFilter databaseUDSqlStatFilter = new DatabaseUdSqlStatFilter();
							databaseUDSqlStatFilter.setFilterType(DatabaseUdSqlStatFilter.FILTER_TYPE_LATEST);
							databaseUDSqlStatFilter.setResIds(StringUtil.join(dbIdMap.keySet().toArray()));
							
							List<DatabaseUdSqlStat> udSqlStatList=udSqlDao.getDatabaseUdSqlStatList(databaseUDSqlStatFilter,0,0);
							
							for(int i=0;i<udSqlStatList.size();i++) {
								DatabaseUdSqlStat udSqlStat=udSqlStatList.get(i);
								if(dbIdMap.containsKey(udSqlStat.getResID())) {
									String dbName=dbIdMap.get(udSqlStat.getResID());
									
									// Rows are grouped by database name, and each list is created
									// the first time its name is seen.
									List<DatabaseUdSqlStat> tmpList=dbUDSqlStatDataMap.get(dbName);
									if(tmpList==null) {
										tmpList=new ArrayList<DatabaseUdSqlStat>();
										dbUDSqlStatDataMap.put(dbName, tmpList);
									}
									tmpList.add(udSqlStat);
								}
							}
						}
						data.setDbUDSqlStatDatas(dbUDSqlStatDataMap);
						
					} 
					
					// Same parsing and matching by name as the database list (资源选择 stores the
					// chosen hosts' names).
					nodes = StringUtil.trimToEmpty(config.prometheus_metric_mf_nodes.value);
					if (StringUtil.isNotEmpty(nodes)) {
						List<String> mfStrList = new ArrayList<String>();
						String[] strArr = StringUtil.trimToEmpty(nodes).split(";");
						for (int i = 0; i < strArr.length; i++) {
							String str = StringUtil.trimToEmpty(strArr[i]);
							if (!StringUtil.isNotEmpty(str)) {
								continue;
							}
							mfStrList.add(str);
						}
						Map<String, String> mfIdMap = new HashMap<String, String>();
						Map<String, MainframeStat> mfStatMap = new HashMap<String, MainframeStat>();
						if(mfStrList.size()>0) {
							// Passes null for the filters and relies on the name check in the loop
							// below.
							List<Mainframe> mainframeList=mainframeDao.getMainframes(0, 0, null, Mainframe.PROP_MFSTAT);
							for(Mainframe mainframe:mainframeList) {
								// Only hosts whose name exactly matches a configured entry and
								// that are alive are kept.
								if(mfStrList.contains(mainframe.getName())) {
									if(mainframe.isAlive()) {
										mfIdMap.put(mainframe.getId(), mainframe.getName());
										mfStatMap.put(mainframe.getName(), mainframe.getMfStat());
									}
								}
							}
						}
						data.setMfStatDatas(mfStatMap);
						
						Map<String, List<FileStore>> mfDiskMap = new HashMap<String, List<FileStore>>();
						// With no alive listed host, the disk map is set empty rather than null.
						if(mfIdMap.size()>0) {
							MainframeDiskFilter mainframeDiskFilter=new MainframeDiskFilter();
							mainframeDiskFilter.setMfIds(StringUtil.join(mfIdMap.keySet().toArray(new String[0])));
							mainframeDiskFilter.setFilterType(MainframeDiskFilter.FILTER_TYPE_LATEST);
							List<MainframeStat> mainframeDiskStatList=mainframeDao.getMainframeDisks(mainframeDiskFilter);
							for(MainframeStat stat:mainframeDiskStatList) {
								if(mfIdMap.containsKey(stat.getResID())) {
									String mfHost=mfIdMap.get(stat.getResID());	
									// A host can appear in several stat rows, and their file
									// stores are appended to the same list.
									if(mfDiskMap.containsKey(mfHost)) {
										mfDiskMap.get(mfHost).addAll(stat.getDiskData().getFileStores());
									}else {
										List<FileStore> list=new ArrayList<FileStore>();
										mfDiskMap.put(mfHost, list);
										list.addAll(stat.getDiskData().getFileStores());
									}
								}
							}
						}
						data.setMfDiskDatas(mfDiskMap);
					}
				} finally {
					// Any DAO exception leaves handle() after the session is closed, and no data
					// is returned in that case.
					MiscUtil.close(session);
				}
				return data;
			}
		});
		CollectorRegistry.defaultRegistry.register(dmDBCollector);
	}

}
