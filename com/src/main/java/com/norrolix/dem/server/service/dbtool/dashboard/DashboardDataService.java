/*
 * Builds dashboard data for host machines and for groups of databases. Host metrics come from a
 * remote system service reached over RPC, and database data comes from a DAO run against JDBC
 * sessions that are opened for one call and then closed. Most group views (DPC, MPP, DSC, DW,
 * mcopy) follow the same flow. The code reads a site list through the DAO, matches sites to the
 * dashboard's data sources by name, and runs one DBSessionTask per matched site through
 * TaskExecutor. Each task writes live data into its site object, and the code then sorts the sites
 * and links them into other-site or standby lists. Each task opens its own session, makes it
 * SessionContext's current session before any DAO call, and closes it in finally.
 */
package com.norrolix.dem.server.service.dbtool.dashboard;

import com.norrolix.agent.plugin.inspect.grade.items.CpuUsedGradeItem;
import com.norrolix.agent.plugin.inspect.grade.items.DiskUsedGradeItem;
import com.norrolix.agent.plugin.inspect.grade.items.MemUsedGradeItem;
import com.norrolix.agent.plugin.inspect.grade.items.SwapUsedGradeItem;
import com.norrolix.agent.plugin.service.ISystemService;
import com.norrolix.agent.shared.SQLRow;
import com.norrolix.agent.util.SQLExecutor;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.persistence.session.SessionContext;
import com.norrolix.common.util.HttpUtil;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.rpc.Rpc;
import com.norrolix.common.util.system.CpuData;
import com.norrolix.common.util.system.DiskData;
import com.norrolix.common.util.system.MemData;
import com.norrolix.common.util.system.NetData;
import com.norrolix.common.util.task.Task;
import com.norrolix.common.util.task.TaskExecutor;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.model.dbtool.dashboard.Dashboard;
import com.norrolix.dem.client.model.dbtool.dashboard.DashboardDatasource;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseConf;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseGroupDpcOverview;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseGroupDpcSess;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseGroupDpcSite;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseGroupDpcTask;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseGroupDscSess;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseGroupDscSite;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseGroupDwSess;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseGroupDwSite;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseGroupMcopySess;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseGroupMcopySite;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseGroupMppSess;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseGroupMppSite;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseOverview;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseSess;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseSessInfo;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseSite;
import com.norrolix.dem.client.model.dbtool.dashboard.MainframeOverview;
import com.norrolix.dem.client.service.dbtool.dashboard.IDashboardDataService;
import com.norrolix.dem.server.dao.dbtool.IDashboardDataDao;
import com.norrolix.dem.server.service.dbtool.BaseToolService;
import com.norrolix.dem.server.session.DBSession;
import com.norrolix.dem.shared.ShowableException;

import dm.jdbc.driver.DmdbConnection;
import dm.jdbc.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Most interface methods delegate to static overloads that take the DAO and the client address as
 * arguments, so that logic does not depend on this instance or on the request bound to the current
 * thread.
 */
public class DashboardDataService extends BaseToolService implements IDashboardDataService {
	/**
	 * One DAO instance used by every method, and handed to the static overloads and to every
	 * DBSessionTask. Code that targets a specific data source sets SessionContext's current
	 * session before calling the DAO on it.
	 */
	private IDashboardDataDao dashboardDataDao = DaoFactory.getDao(IDashboardDataDao.class);

	/**
	 * Each entry is read as [host, port], with the port parsed by Integer.valueOf. Any exception
	 * for an entry (a short array, a non-numeric port, a failed service lookup) drops that entry
	 * silently, so the result can be shorter than hosts and keeps the input order of the entries
	 * that succeed.
	 */
	@Override
	public List<MainframeOverview> getMainframeOverviews(List<String[]> hosts) {
		List<MainframeOverview> overviews = new ArrayList<MainframeOverview>();
		for (String[] host : hosts) {
			try {
				overviews.add(getMainframeOverviewByUrl(host[0], Integer.valueOf(host[1])));
			} catch (Exception e) {
			}
		}
		return overviews;
	}

	@Override
	public MainframeOverview getMainframeOverview(DashboardDatasource ds) {
		String host = ds.ip;
		// A data source whose ip is "localhost" (in any case) is resolved to the client IP parsed
		// from the current request, so this needs a request bound to the thread.
		if (StringUtil.equalsIgnoreCase("localhost", host)) {
			host = HttpUtil.parseClientIp(getThreadLocalRequest());
		}
		return getMainframeOverviewByUrl(host, Integer.valueOf(ds.port));
	}

	/**
	 * Fills the overview in stages: machine, CPU, memory and swap, network, then disk. The first
	 * stage that throws ends the method, and the overview keeps whatever earlier stages filled.
	 * For example, if getMemData throws, the overview has ip, machineData, cpuData and any CPU
	 * grade item, but no memory, network or disk data. grade.check sees every grade item that is
	 * built, but gradeItemList only gets items whose score is above zero.
	 */
	public static MainframeOverview getMainframeOverviewByUrl(String host, int port) {
		MainframeOverview overview = new MainframeOverview();
		overview.ip = host;
		ISystemService systemService = Rpc.getService(host, port, 8000, 8000, ISystemService.class);
		try {
			// Machine data comes first. If it fails, nothing else is tried and only ip is set, so
			// a host that cannot be reached still yields an overview instead of an exception.
			overview.machineData = systemService.getMachineData();
		} catch (Exception e) {
			return overview;
		}

		try {
			overview.cpuData = systemService.getCpuData();
			// The CPU percentage is passed to its grade item as returned, while the memory, swap
			// and disk percentages below are divided by 100.0 first; a memory figure of 75 becomes
			// 0.75.
			CpuUsedGradeItem cpuUsedGradeItem = new CpuUsedGradeItem(overview.cpuData.getCpuUsedPercent());
			overview.grade.check(cpuUsedGradeItem);
			if (cpuUsedGradeItem.getScore() > 0)
				overview.gradeItemList.add(cpuUsedGradeItem);
		} catch (Exception e) {
			return overview;
		}

		try {
			overview.memData = systemService.getMemData();
			MemUsedGradeItem memUsedGradeItem = new MemUsedGradeItem(overview.memData.getMemUsedPercent() / 100.0);
			overview.grade.check(memUsedGradeItem);
			if (memUsedGradeItem.getScore() > 0)
				overview.gradeItemList.add(memUsedGradeItem);

			SwapUsedGradeItem swapUsedGradeItem = new SwapUsedGradeItem(overview.memData.getSwapUsedPercent() / 100.0);
			overview.grade.check(swapUsedGradeItem);
			if (swapUsedGradeItem.getScore() > 0)
				overview.gradeItemList.add(swapUsedGradeItem);
		} catch (Exception e) {
			return overview;
		}

		try {
			// Network data has no grade item, but a failure here still stops the disk stage from
			// running.
			overview.netData = systemService.getNetData(true);
		} catch (Exception e) {
			return overview;
		}

		try {
			// The total mount-used percentage is scaled to a fraction like the memory values. A
			// failure here is swallowed, and the overview returns with everything gathered up to
			// this point.
			overview.diskData = systemService.getDiskData(true);
			DiskUsedGradeItem diskUsedGradeItem = new DiskUsedGradeItem(
					overview.diskData.getTotalMountUsedPercent() / 100.0);
			overview.grade.check(diskUsedGradeItem);
			if (diskUsedGradeItem.getScore() > 0)
				overview.gradeItemList.add(diskUsedGradeItem);
		} catch (Exception e) {
			// nothing to do...
		}

		return overview;
	}

	private ISystemService getSystemService(DashboardDatasource ds) {
		String host = ds.ip;
		if (StringUtil.equalsIgnoreCase("localhost", host)) {
			host = HttpUtil.parseClientIp(getThreadLocalRequest());
		}
		String url = new StringBuilder().append("rpc://").append(host).append(":").append(CStringUtil.trimToEmpty(ds.port))
				.toString();
		return Rpc.getService(url, ISystemService.class);
	}

	/**
	 * Each of the four metric getters returns null instead of throwing when the lookup or the
	 * remote call fails, and testMainframeDashboard reads that null as a failed probe.
	 */
	@Override
	public CpuData getMainframeCpuData(DashboardDatasource ds) {
		try {
			return getSystemService(ds).getCpuData();
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public MemData getMainframeMemData(DashboardDatasource ds) {
		try {
			return getSystemService(ds).getMemData();
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public DiskData getMainframeDiskData(DashboardDatasource ds) {
		try {
			return getSystemService(ds).getDiskData(true);
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public NetData getMainframeNetData(DashboardDatasource ds) {
		try {
			return getSystemService(ds).getNetData(true);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * The session must be current before the DAO call so that the site record comes from this data
	 * source. Nothing is caught here, so connection and query errors reach the caller, and finally
	 * still closes whatever session was opened.
	 */
	@Override
	public DatabaseSite getCustomDatabaseSite(DashboardDatasource ds) {
		DBSession dbSession = null;
		try {
			dbSession = connect(ds, getRequestLocalhost());
			SessionContext.setCurrentSession(dbSession);
			return dashboardDataDao.getDatabaseSite();
		} finally {
			MiscUtil.close(dbSession);
		}
	}

	/**
	 * Runs ds.sql directly on the session's JDBC connection with 3000 passed to SQLExecutor; the
	 * DAO is not used, so no SessionContext setup is needed. Any failure, including a failed
	 * connect, is rethrown as a ShowableException that carries a fixed message and the cause.
	 */
	@Override
	public List<SQLRow> getCustomSqlData(DashboardDatasource ds) {
		DBSession dbSession = null;
		try {
			dbSession = connect(ds, getRequestLocalhost());
			return SQLExecutor.executeSql(dbSession.getConnection(), ds.sql, 3000);
		} catch (Exception e) {
			throw new ShowableException("自定义SQL执行失败!", e);
		} finally {
			MiscUtil.close(dbSession);
		}
	}

	@Override
	public DatabaseOverview getDatabaseOverview(HttpSession httpSession) {
		return getDatabaseOverview(httpSession, dashboardDataDao);
	}

	/**
	 * Combines the site record and the Ts list read through the DAO. No connection is opened here,
	 * so both reads use whatever session the DAO already resolves.
	 */
	public static DatabaseOverview getDatabaseOverview(HttpSession httpSession, IDashboardDataDao dashboardDataDao) {
		DatabaseOverview databaseOverview = new DatabaseOverview();
		databaseOverview.site = dashboardDataDao.getDatabaseSite();
		databaseOverview.tsList = dashboardDataDao.getDatabaseTs();
		return databaseOverview;
	}

	/**
	 * This call and the single-database calls below go straight to the DAO without opening a
	 * connection, so they act on the current session context and not on a dashboard data source.
	 */
	@Override
	public List<DatabaseSess> getDatabaseSesss(HttpSession httpSession) {
		return dashboardDataDao.getDatabaseSesss();
	}

	@Override
	public DatabaseSessInfo getDatabaseSessInfo(HttpSession httpSession, long sessId) {
		return dashboardDataDao.getDatabaseSessInfo(sessId);
	}

	@Override
	public List<DatabaseConf> getDatabaseConfs(HttpSession httpSession) {
		return dashboardDataDao.getDatabaseConfs();
	}

	@Override
	public void closeDatabaseSess(HttpSession httpSession, long sessId) {
		dashboardDataDao.closeDatabaseSess(sessId);
	}

	@Override
	public void cancleDatabaseSessOperation(HttpSession httpSession, long sessId) {
		dashboardDataDao.cancleDatabaseSessOperation(sessId);
	}

	@Override
	public String setDatabaseConf(HttpSession httpSession, String name, String value) {
		return dashboardDataDao.setDatabaseConf(name, value);
	}

	// =======================================================================
	// dpc
	// =======================================================================
	@Override
	public DatabaseGroupDpcOverview getDpcOverview(HttpSession httpSession, Dashboard dashboard) {
		// Reads the live site list with prop 0 through the static overload.
		return getDpcOverview(httpSession, dashboard, dashboardDataDao, getRequestLocalhost());
	}

	/**
	 * Puts three DAO reads together: the DPC stat, the site list with prop 0 (matched, refreshed
	 * by per-site tasks, sorted and linked), and the raft list.
	 */
	public static DatabaseGroupDpcOverview getDpcOverview(HttpSession httpSession, Dashboard dashboard,
			IDashboardDataDao dashboardDataDao, String requestLocalhost) {
		DatabaseGroupDpcOverview dpcOverview = new DatabaseGroupDpcOverview();
		dpcOverview.stat = dashboardDataDao.getDpcStat();
		dpcOverview.siteList = getDpcSites(httpSession, dashboard, 0, dashboardDataDao, requestLocalhost);
		dpcOverview.raftList = dashboardDataDao.getDpcRafts();
		return dpcOverview;
	}

	@Override
	public List<DatabaseGroupDpcSite> getDpcSites(HttpSession httpSession, Dashboard dashboard, int prop) {
		return getDpcSites(httpSession, dashboard, prop, dashboardDataDao, getRequestLocalhost());
	}

	/**
	 * prop is passed through to the DAO's site query unchanged. When a dashboard is given, each
	 * site with a data source is refreshed from its own database. The same list objects are then
	 * sorted and linked into other-site and standby lists in place.
	 */
	public static List<DatabaseGroupDpcSite> getDpcSites(HttpSession httpSession, Dashboard dashboard, int prop,
			IDashboardDataDao dashboardDataDao, String requestLocalhost) {
		List<DatabaseGroupDpcSite> siteList = dashboardDataDao.getDpcSites(prop);
		// Without sites or without a dashboard, the DAO list is returned as it is, unsorted and
		// unlinked, because the live refresh needs a data source for each site.
		if (siteList == null || siteList.size() == 0 || dashboard == null)
			return siteList;
		else {
			Map<String, DashboardDatasource> dsMap = getDashboardDatasourceMap(dashboard);
			DashboardDatasource ds = null;
			List<DBSessionTask<DatabaseGroupDpcSite, DatabaseSite>> taskList = new ArrayList<DBSessionTask<DatabaseGroupDpcSite, DatabaseSite>>(
					4);
			for (DatabaseGroupDpcSite site : siteList) {
				// DPC sites are matched by visible name. A site with no data source of that name
				// gets no live data, but it still takes part in sorting and linking below.
				ds = dsMap.get(site.getVisibleName());
				if (ds == null)
					continue;

				// The task connects to this site's own database and reads that database's site
				// record into ret. reset copies the record onto the site, and getRaftInfo then
				// adds raft details to the same site object.
				taskList.add(new DBSessionTask<DatabaseGroupDpcSite, DatabaseSite>(ds, site) {
					@Override
					protected void doRun() throws Exception {
						DBSession dbSession = null;
						try {
							dbSession = connect(ds, requestLocalhost);
							SessionContext.setCurrentSession(dbSession);
							ret = dashboardDataDao.getDatabaseSite();
							info.reset(ret);
							dashboardDataDao.getRaftInfo(info);
						} finally {
							MiscUtil.close(dbSession);
						}
					}
				});
			}
			// TaskExecutor is only created when there is work. The sort below calls compareTo on
			// site objects that the tasks have just updated.
			if (taskList.size() > 0)
				new TaskExecutor(taskList.toArray(new DBSessionTask[] {})).start();

			// sort site list
			Collections.sort(siteList, new Comparator<DatabaseGroupDpcSite>() {
				@Override
				public int compare(DatabaseGroupDpcSite o1, DatabaseGroupDpcSite o2) {
					return o1.compareTo(o2);
				}
			});

			// attach the other primary sites to the first one, and each raft's
			// other sites to its first site
			Map<Integer, List<DatabaseGroupDpcSite>> raftMap = new HashMap<Integer, List<DatabaseGroupDpcSite>>();
			List<DatabaseGroupDpcSite> raftSiteList = null;
			List<DatabaseGroupDpcSite> primarySiteList = new ArrayList<DatabaseGroupDpcSite>();
			// Walks the sorted list. Primary-or-normal sites are collected in primarySiteList, and
			// every site is grouped by raftId, with primary-or-normal sites pushed to the front of
			// their raft list. Example: sorted [A standby raft 1, B primary raft 1, C primary raft
			// 2] gives raft 1 = [B, A], raft 2 = [C] and primaries [B, C]. Then B.otherSiteList =
			// [C] and B.standbySiteList = [A].
			for (DatabaseGroupDpcSite site : siteList) {
				if (site.isPrimaryOrNormal())
					primarySiteList.add(site);

				raftSiteList = raftMap.get(site.raftId);
				if (raftSiteList == null) {
					raftSiteList = new ArrayList<DatabaseGroupDpcSite>();
					raftSiteList.add(site);
					raftMap.put(site.raftId, raftSiteList);
				} else {
					if (site.isPrimaryOrNormal())
						raftSiteList.add(0, site);
					else
						raftSiteList.add(site);
				}
			}
			// The sublists are copied into new ArrayLists, so the attached lists are not views
			// backed by siteList or by a raft list.
			if (primarySiteList.size() > 1)
				primarySiteList.get(0).otherSiteList = new ArrayList<DatabaseGroupDpcSite>(
						primarySiteList.subList(1, primarySiteList.size()));

			// A raft with a single site gets no standbySiteList, and neither does a lone primary's
			// otherSiteList above.
			for (List<DatabaseGroupDpcSite> tempSiteList : raftMap.values()) {
				if (tempSiteList.size() > 1)
					tempSiteList.get(0).standbySiteList = new ArrayList<DatabaseGroupDpcSite>(
							tempSiteList.subList(1, tempSiteList.size()));
			}

			return siteList;
		}
	}

	@Override
	public List<DatabaseGroupDpcTask> getDpcTasks(HttpSession httpSession) {
		return dashboardDataDao.getDpcTasks();
	}

	/**
	 * Groups the tasks by database name so that each database is connected once. For example,
	 * tasks for db1, db1 and db2 give two connections, one of which cancels two operations. A
	 * group whose name matches no data source is skipped silently.
	 */
	@Override
	public void cancleDpcTasks(HttpSession httpSession, Dashboard dashboard, List<DatabaseGroupDpcTask> tasks) {
		String requestLocalhost = getRequestLocalhost();
		Map<String, DashboardDatasource> dsMap = getDashboardDatasourceMap(dashboard);
		DashboardDatasource ds = null;
		Map<String, List<DatabaseGroupDpcTask>> taskMap = new HashMap<String, List<DatabaseGroupDpcTask>>(4);
		String taskDbName = null;
		for (DatabaseGroupDpcTask task : tasks) {
			taskDbName = task.getDbName();
			if (!taskMap.containsKey(taskDbName))
				taskMap.put(taskDbName, new ArrayList<DatabaseGroupDpcTask>());

			taskMap.get(taskDbName).add(task);
		}

		List<DBSessionTask<List<DatabaseGroupDpcTask>, Void>> taskList = new ArrayList<DBSessionTask<List<DatabaseGroupDpcTask>, Void>>(
				4);
		for (String dbName : taskMap.keySet()) {
			ds = dsMap.get(dbName);
			if (ds == null)
				continue;

			// The Void result type means these tasks only act through the DAO. Inside doRun, info
			// is this database's task list, and each task id is passed to the same cancel call
			// used for a single session.
			taskList.add(new DBSessionTask<List<DatabaseGroupDpcTask>, Void>(ds, taskMap.get(dbName)) {
				@Override
				protected void doRun() throws Exception {
					DBSession dbSession = null;
					try {
						dbSession = connect(ds, requestLocalhost);
						SessionContext.setCurrentSession(dbSession);
						for (DatabaseGroupDpcTask task : info) {
							dashboardDataDao.cancleDatabaseSessOperation(task.id);
						}
					} finally {
						MiscUtil.close(dbSession);
					}
				}
			});
		}
		if (taskList.size() > 0)
			new TaskExecutor(taskList.toArray(new DBSessionTask[] {})).start();
	}

	/**
	 * Gets sites through the instance getDpcSites with a null dashboard and prop 1, which returns
	 * the DAO list unsorted and unlinked, so the list is sorted here. Returns null, not an empty
	 * list, when there are no sites or no dashboard.
	 */
	@Override
	public List<DatabaseGroupDpcSess> getDpcSesss(HttpSession httpSession, Dashboard dashboard) {
		String requestLocalhost = getRequestLocalhost();

		List<DatabaseGroupDpcSite> siteList = getDpcSites(httpSession, null, 1);
		if (siteList == null || siteList.size() == 0 || dashboard == null)
			return null;
		else {
			Collections.sort(siteList, new Comparator<DatabaseGroupDpcSite>() {
				@Override
				public int compare(DatabaseGroupDpcSite o1, DatabaseGroupDpcSite o2) {
					return o1.compareTo(o2);
				}
			});

			Map<String, DashboardDatasource> dsMap = getDashboardDatasourceMap(dashboard);
			DashboardDatasource ds = null;
			List<DBSessionTask<DatabaseGroupDpcSite, List<DatabaseGroupDpcSess>>> taskList = new ArrayList<DBSessionTask<DatabaseGroupDpcSite, List<DatabaseGroupDpcSess>>>();
			for (DatabaseGroupDpcSite site : siteList) {
				// Matched by visible name, as in getDpcSites. Sites without a data source add no
				// sessions.
				ds = dsMap.get(site.getVisibleName());
				if (ds == null)
					continue;

				taskList.add(new DBSessionTask<DatabaseGroupDpcSite, List<DatabaseGroupDpcSess>>(ds, site) {
					@Override
					protected void doRun() throws Exception {
						DBSession dbSession = null;
						try {
							// ret is set to an empty list before connecting, so if connect or the
							// query throws, this task's ret is already an empty list for the merge
							// below.
							ret = new ArrayList<DatabaseGroupDpcSess>(4);
							dbSession = connect(ds, requestLocalhost);
							SessionContext.setCurrentSession(dbSession);
							List<DatabaseSess> sessList = dashboardDataDao.getDatabaseSesss();
							if (sessList == null || sessList.size() == 0)
								return;

							DatabaseGroupDpcSess dpcSess = null;
							for (DatabaseSess sess : sessList) {
								dpcSess = new DatabaseGroupDpcSess();
								// Each session row is tagged with the site's ip, port and dpc mode
								// before reset copies the session's own fields.
								dpcSess.ip = info.ip;
								dpcSess.port = info.port;
								dpcSess.dpcMode = info.dpcMode;
								dpcSess.reset(sess);
								ret.add(dpcSess);
							}
						} finally {
							MiscUtil.close(dbSession);
						}
					}
				});
			}
			if (taskList.size() > 0)
				new TaskExecutor(taskList.toArray(new DBSessionTask[] {})).start();

			// Sessions are concatenated in sorted site order, reading each task's ret after start
			// returns.
			List<DatabaseGroupDpcSess> sessList = new ArrayList<DatabaseGroupDpcSess>(8);
			for (DBSessionTask<DatabaseGroupDpcSite, List<DatabaseGroupDpcSess>> task : taskList) {
				sessList.addAll(task.ret);
			}
			return sessList;
		}
	}

	// =======================================================================
	// mpp
	// =======================================================================
	@Override
	public List<DatabaseGroupMppSess> getMppSesss(HttpSession httpSession, Dashboard dashboard) {
		// Site relations come from the static getMppSites with prop 1, which already holds
		// coordinator sites followed by their flattened DW sites. Every member with a matching
		// data source therefore contributes sessions.
		String requestLocalhost = getRequestLocalhost();

		List<DatabaseGroupMppSite> siteList = getMppSites(httpSession, 1, dashboard, dashboardDataDao, requestLocalhost);
		if (siteList == null || siteList.size() == 0 || dashboard == null)
			return null;
		else {
			Map<String, DashboardDatasource> dsMap = getDashboardDatasourceMap(dashboard);
			DashboardDatasource ds = null;
			List<DBSessionTask<DatabaseGroupMppSite, List<DatabaseGroupMppSess>>> taskList = new ArrayList<DBSessionTask<DatabaseGroupMppSite, List<DatabaseGroupMppSess>>>();
			for (DatabaseGroupMppSite site : siteList) {
				// MPP sites are matched by database name, not by visible name as in DPC.
				ds = dsMap.get(site.getDbName());
				if (ds == null)
					continue;

				taskList.add(new DBSessionTask<DatabaseGroupMppSite, List<DatabaseGroupMppSess>>(ds, site) {
					@Override
					protected void doRun() throws Exception {
						DBSession dbSession = null;
						try {
							ret = new ArrayList<DatabaseGroupMppSess>(4);
							dbSession = connect(ds, requestLocalhost);
							SessionContext.setCurrentSession(dbSession);
							List<DatabaseSess> sessList = dashboardDataDao.getDatabaseSesss();
							if (sessList == null || sessList.size() == 0)
								return;

							DatabaseGroupMppSess mppSess = null;
							for (DatabaseSess sess : sessList) {
								mppSess = new DatabaseGroupMppSess();
								mppSess.ip = info.ip;
								mppSess.port = info.port;
								mppSess.reset(sess);
								ret.add(mppSess);
							}
						} finally {
							MiscUtil.close(dbSession);
						}
					}
				});
			}
			if (taskList.size() > 0)
				new TaskExecutor(taskList.toArray(new DBSessionTask[] {})).start();

			List<DatabaseGroupMppSess> sessList = new ArrayList<DatabaseGroupMppSess>(8);
			for (DBSessionTask<DatabaseGroupMppSite, List<DatabaseGroupMppSess>> task : taskList) {
				sessList.addAll(task.ret);
			}
			return sessList;
		}
	}

	/**
	 * Sorts the DAO's MPP sites with their own compareTo and gives the first one a copy of the
	 * rest as otherSiteList; [C1, C2, C3] gives C1.otherSiteList = [C2, C3]. An empty or null list
	 * comes back unchanged.
	 */
	private static List<DatabaseGroupMppSite> getMppSitesOrder(HttpSession httpSession,
			IDashboardDataDao dashboardDataDao) {
		List<DatabaseGroupMppSite> siteList = dashboardDataDao.getMppSites();
		if (siteList == null || siteList.size() == 0)
			return siteList;
		else {
			Collections.sort(siteList, new Comparator<DatabaseGroupMppSite>() {
				@Override
				public int compare(DatabaseGroupMppSite o1, DatabaseGroupMppSite o2) {
					return o1.compareTo(o2);
				}
			});

			if (siteList.size() > 1)
				siteList.get(0).otherSiteList = new ArrayList<DatabaseGroupMppSite>(
						siteList.subList(1, siteList.size()));

			return siteList;
		}
	}

	/**
	 * @param prop
	 *            1：只返回站点关系，不查询实时数据
	 */
	public static List<DatabaseGroupMppSite> getMppSites(HttpSession httpSession, final int prop, final Dashboard dashboard,
			final IDashboardDataDao dashboardDataDao, final String requestLocalhost) {
		// Orders the coordinator sites, refreshes each matched one by reading its DW view on its
		// own connection, and then flattens every coordinator and its DW standbys into one list.
		// Without a dashboard, the ordered coordinator list is returned without any live data.
		List<DatabaseGroupMppSite> siteList = getMppSitesOrder(httpSession, dashboardDataDao);
		if (siteList == null || siteList.size() == 0 || dashboard == null)
			return siteList;
		else {
			Map<String, DashboardDatasource> dsMap = getDashboardDatasourceMap(dashboard);
			DashboardDatasource ds = null;
			List<DBSessionTask<DatabaseGroupMppSite, List<DatabaseGroupDwSite>>> dwSiteTaskList = new ArrayList<DBSessionTask<DatabaseGroupMppSite, List<DatabaseGroupDwSite>>>();
			for (DatabaseGroupMppSite site : siteList) {
				ds = dsMap.get(site.getDbName());
				if (ds == null)
					continue;

				dwSiteTaskList
						.add(new DBSessionTask<DatabaseGroupMppSite, List<DatabaseGroupDwSite>>(ds, site) {
							@Override
							protected void doRun() throws Exception {
								DBSession dbSession = null;
								try {
									dbSession = connect(ds, requestLocalhost);
									SessionContext.setCurrentSession(dbSession);
									// The coordinator's session is current at this point, so the
									// nested getDwSites reads the DW sites of that database and
									// runs its own nested tasks against the dashboard's data
									// sources. The first DW site is copied onto the coordinator;
									// when there is none, the coordinator's plain site record is
									// copied instead.
									ret = getDwSites(null, prop, dashboard, dashboardDataDao, requestLocalhost);
									if (ret != null && ret.size() > 0)
										info.reset(ret.get(0));
									else
										info.reset(dashboardDataDao.getDatabaseSite());
								} finally {
									MiscUtil.close(dbSession);
								}
							}
						});
			}
			if (dwSiteTaskList.size() > 0)
				new TaskExecutor(dwSiteTaskList.toArray(new DBSessionTask[] {})).start();

			// Flattening keeps order: each coordinator is followed by one new MPP site per entry
			// in its standbyList, built from that DW site's ip, port and reset. Coordinators A
			// (standbys d1, d2) and B (none) give [A, d1', d2', B].
			List<DatabaseGroupMppSite> newSiteList = new ArrayList<DatabaseGroupMppSite>();
			DatabaseGroupMppSite standby = null;
			for (DatabaseGroupMppSite site : siteList) {
				// coord site
				newSiteList.add(site);

				// dw site
				if (site.standbyList == null || site.standbyList.size() == 0)
					continue;

				for (DatabaseGroupDwSite dwSite : site.standbyList) {
					standby = new DatabaseGroupMppSite();
					standby.ip = dwSite.ip;
					standby.port = dwSite.port;
					standby.reset(dwSite);
					newSiteList.add(standby);
				}
			}
			return newSiteList;
		}
	}

	@Override
	public List<DatabaseGroupMppSite> getMppSites(HttpSession httpSession, Dashboard dashboard) {
		return getMppSites(httpSession, 0, dashboard, dashboardDataDao, getRequestLocalhost());
	}

	/**
	 * The session's database name picks the data source. When there is no match the method returns
	 * null without connecting; otherwise it reads the session info by sess.id on that database.
	 */
	@Override
	public DatabaseSessInfo getGroupSession(HttpSession httpSession, Dashboard dashboard, DatabaseSess sess) {
		Map<String, DashboardDatasource> dsMap = getDashboardDatasourceMap(dashboard);
		DashboardDatasource ds = dsMap.get(sess.getDbName());
		if (ds == null)
			return null;

		DBSession dbSession = null;
		try {
			dbSession = connect(ds, getRequestLocalhost());
			SessionContext.setCurrentSession(dbSession);
			return dashboardDataDao.getDatabaseSessInfo(sess.id);
		} finally {
			MiscUtil.close(dbSession);
		}
	}

	/**
	 * Same lookup as getGroupSession. An unmatched database name returns silently, and a match
	 * closes session sess.id on that database.
	 */
	@Override
	public void closeGroupSession(HttpSession httpSession, Dashboard dashboard, DatabaseSess sess) {
		Map<String, DashboardDatasource> dsMap = getDashboardDatasourceMap(dashboard);
		DashboardDatasource ds = dsMap.get(sess.getDbName());
		if (ds == null)
			return;

		DBSession dbSession = null;
		try {
			dbSession = connect(ds, getRequestLocalhost());
			SessionContext.setCurrentSession(dbSession);
			dashboardDataDao.closeDatabaseSess(sess.id);
		} finally {
			MiscUtil.close(dbSession);
		}
	}

	/**
	 * Same lookup again. A match cancels the current operation of session sess.id on that
	 * database.
	 */
	@Override
	public void cancleGroupSession(HttpSession httpSession, Dashboard dashboard, DatabaseSess sess) {
		Map<String, DashboardDatasource> dsMap = getDashboardDatasourceMap(dashboard);
		DashboardDatasource ds = dsMap.get(sess.getDbName());
		if (ds == null)
			return;

		DBSession dbSession = null;
		try {
			dbSession = connect(ds, getRequestLocalhost());
			SessionContext.setCurrentSession(dbSession);
			dashboardDataDao.cancleDatabaseSessOperation(sess.id);
		} finally {
			MiscUtil.close(dbSession);
		}
	}

	// =======================================================================
	// dsc
	// =======================================================================
	@Override
	public List<DatabaseGroupDscSess> getDscSesss(HttpSession httpSession, Dashboard dashboard) {
		// Uses getDscSitesOrder, so only a null site list gives null. An empty list leads to an
		// empty result, and a missing dashboard is not checked here.
		String requestLocalhost = getRequestLocalhost();

		List<DatabaseGroupDscSite> siteList = getDscSitesOrder(httpSession, dashboard, dashboardDataDao);
		if (siteList == null)
			return null;
		else {
			Map<String, DashboardDatasource> dsMap = getDashboardDatasourceMap(dashboard);
			DashboardDatasource ds = null;
			List<DBSessionTask<DatabaseGroupDscSite, List<DatabaseGroupDscSess>>> taskList = new ArrayList<DBSessionTask<DatabaseGroupDscSite, List<DatabaseGroupDscSess>>>(
					4);
			for (DatabaseGroupDscSite site : siteList) {
				// DSC sites are matched by database name. Each matched site contributes its
				// database's sessions tagged with the site's ip and port.
				ds = dsMap.get(site.getDbName());
				if (ds == null)
					continue;

				taskList.add(new DBSessionTask<DatabaseGroupDscSite, List<DatabaseGroupDscSess>>(ds, site) {
					@Override
					protected void doRun() throws Exception {
						DBSession dbSession = null;
						try {
							ret = new ArrayList<DatabaseGroupDscSess>(4);
							dbSession = connect(ds, requestLocalhost);
							SessionContext.setCurrentSession(dbSession);
							List<DatabaseSess> sessList = dashboardDataDao.getDatabaseSesss();
							if (sessList == null || sessList.size() == 0)
								return;

							DatabaseGroupDscSess dscSess = null;
							for (DatabaseSess sess : sessList) {
								dscSess = new DatabaseGroupDscSess();
								dscSess.ip = info.ip;
								dscSess.port = info.port;
								dscSess.reset(sess);
								ret.add(dscSess);
							}
						} finally {
							MiscUtil.close(dbSession);
						}
					}
				});
			}
			if (taskList.size() > 0)
				new TaskExecutor(taskList.toArray(new DBSessionTask[] {})).start();

			List<DatabaseGroupDscSess> sessList = new ArrayList<DatabaseGroupDscSess>(8);
			for (DBSessionTask<DatabaseGroupDscSite, List<DatabaseGroupDscSess>> task : taskList)
				sessList.addAll(task.ret);

			return sessList;
		}
	}

	/**
	 * Sorts the DAO's DSC sites and gives the first one a copy of the rest as otherSiteList; an
	 * empty or null list comes back unchanged.
	 */
	private static List<DatabaseGroupDscSite> getDscSitesOrder(HttpSession httpSession, Dashboard dashboard,
			IDashboardDataDao dashboardDataDao) {
		List<DatabaseGroupDscSite> siteList = dashboardDataDao.getDscSites();
		if (siteList == null || siteList.size() == 0)
			return siteList;
		else {
			Collections.sort(siteList, new Comparator<DatabaseGroupDscSite>() {
				@Override
				public int compare(DatabaseGroupDscSite o1, DatabaseGroupDscSite o2) {
					return o1.compareTo(o2);
				}
			});

			if (siteList.size() > 1)
				siteList.get(0).otherSiteList = new ArrayList<DatabaseGroupDscSite>(
						siteList.subList(1, siteList.size()));

			return siteList;
		}
	}

	@Override
	public List<DatabaseGroupDscSite> getDscSites(HttpSession httpSession, final int prop, final Dashboard dashboard) {
		return getDscSites(httpSession, prop, dashboard, dashboardDataDao, getRequestLocalhost());
	}

	/**
	 * prop 1 returns the ordered list before any data source lookup. Otherwise each matched site
	 * is refreshed in place from its own database's site record, and the same list is returned.
	 */
	public static List<DatabaseGroupDscSite> getDscSites(HttpSession httpSession, final int prop, final Dashboard dashboard,
			final IDashboardDataDao dashboardDataDao, final String requestLocalhost) {
		List<DatabaseGroupDscSite> siteList = getDscSitesOrder(httpSession, dashboard, dashboardDataDao);
		if (1 == prop || siteList == null || siteList.size() == 0)
			return siteList;
		else {
			Map<String, DashboardDatasource> dsMap = getDashboardDatasourceMap(dashboard);
			DashboardDatasource ds = null;
			List<DBSessionTask<DatabaseSite, DatabaseSite>> taskList = new ArrayList<DBSessionTask<DatabaseSite, DatabaseSite>>(
					4);
			for (DatabaseGroupDscSite site : siteList) {
				ds = dsMap.get(site.getDbName());
				if (ds == null)
					continue;

				taskList.add(new DBSessionTask<DatabaseSite, DatabaseSite>(ds, site) {
					@Override
					protected void doRun() throws Exception {
						DBSession dbSession = null;
						try {
							dbSession = connect(ds, requestLocalhost);
							SessionContext.setCurrentSession(dbSession);
							ret = dashboardDataDao.getDatabaseSite();
							info.reset(ret);
						} finally {
							MiscUtil.close(dbSession);
						}
					}
				});
			}
			if (taskList.size() > 0)
				new TaskExecutor(taskList.toArray(new DBSessionTask[] {})).start();

			return siteList;
		}
	}

	// =======================================================================
	// dw
	// =======================================================================
	@Override
	public List<DatabaseGroupDwSess> getDwSesss(HttpSession httpSession, Dashboard dashboard) {
		// getDwSitesRelation, when given a dashboard, returns the flattened primary, DSC endpoint
		// and standby list, so sessions are gathered from every member whose database name matches
		// a data source.
		String requestLocalhost = getRequestLocalhost();

		List<DatabaseGroupDwSite> siteList = getDwSitesRelation(httpSession, dashboard, dashboardDataDao,
				requestLocalhost);
		if (siteList == null || siteList.size() == 0)
			return null;
		else {
			Map<String, DashboardDatasource> dsMap = getDashboardDatasourceMap(dashboard);
			DashboardDatasource ds = null;
			List<DBSessionTask<DatabaseGroupDwSite, List<DatabaseGroupDwSess>>> taskList = new ArrayList<DBSessionTask<DatabaseGroupDwSite, List<DatabaseGroupDwSess>>>(
					4);
			for (DatabaseGroupDwSite site : siteList) {
				ds = dsMap.get(site.getDbName());
				if (ds == null)
					continue;

				taskList.add(new DBSessionTask<DatabaseGroupDwSite, List<DatabaseGroupDwSess>>(ds, site) {
					@Override
					protected void doRun() throws Exception {
						DBSession dbSession = null;
						try {
							ret = new ArrayList<DatabaseGroupDwSess>(4);
							dbSession = connect(ds, requestLocalhost);
							SessionContext.setCurrentSession(dbSession);
							List<DatabaseSess> sessList = dashboardDataDao.getDatabaseSesss();
							if (sessList == null || sessList.size() == 0)
								return;

							DatabaseGroupDwSess dwSess = null;
							for (DatabaseSess sess : sessList) {
								dwSess = new DatabaseGroupDwSess();
								dwSess.ip = info.ip;
								dwSess.port = info.port;
								dwSess.reset(sess);
								ret.add(dwSess);
							}
						} finally {
							MiscUtil.close(dbSession);
						}
					}
				});
			}
			if (taskList.size() > 0)
				new TaskExecutor(taskList.toArray(new DBSessionTask[] {})).start();

			List<DatabaseGroupDwSess> sessList = new ArrayList<DatabaseGroupDwSess>(8);
			for (DBSessionTask<DatabaseGroupDwSite, List<DatabaseGroupDwSess>> task : taskList)
				sessList.addAll(task.ret);

			return sessList;
		}
	}

	/**
	 * Sorts the DW sites and, when a dashboard is given, reads each site's DSC members on its own
	 * connection. It then builds one list: the primary's group (the primary and its DSC
	 * endpoints), followed by one group per standby. Within each group, entries are sorted by
	 * instance name.
	 */
	private static List<DatabaseGroupDwSite> getDwSitesRelation(HttpSession httpSession, Dashboard dashboard, IDashboardDataDao dashboardDataDao, final String requestLocalhost) {
		List<DatabaseGroupDwSite> siteList = dashboardDataDao.getDwSites();
		if (siteList == null || siteList.size() == 0)
			return siteList;
		else {
			Collections.sort(siteList, new Comparator<DatabaseGroupDwSite>() {
				@Override
				public int compare(DatabaseGroupDwSite o1, DatabaseGroupDwSite o2) {
					return o1.compareTo(o2);
				}
			});

			// Without a dashboard, the sorted DW list is returned without DSC expansion or standby
			// linking.
			if (dashboard == null)
				return siteList;
			else {
				// siteMap starts with each DW site under its database name. Tasks may replace an
				// entry with the DSC site of the same name, and every later lookup below goes
				// through this map.
				Map<String, DatabaseGroupDwSite> siteMap = new HashMap<String, DatabaseGroupDwSite>();
				for (DatabaseGroupDwSite site : siteList) {
					siteMap.put(site.getDbName(), site);
				}

				// Several tasks write siteMap, a plain HashMap, possibly from different threads,
				// so every put is guarded by this lock.
				final ReentrantLock dscSiteListLock = new ReentrantLock();
				Map<String, DashboardDatasource> dsMap = getDashboardDatasourceMap(dashboard);
				DashboardDatasource ds = null;
				List<DBSessionTask<DatabaseGroupDwSite, List<DatabaseGroupDscSite>>> dscTaskList = new ArrayList<DBSessionTask<DatabaseGroupDwSite, List<DatabaseGroupDscSite>>>();
				for (DatabaseGroupDwSite site : siteList) {
					ds = dsMap.get(site.getDbName());
					if (ds == null)
						continue;

					dscTaskList
							.add(new DBSessionTask<DatabaseGroupDwSite, List<DatabaseGroupDscSite>>(ds, site) {
								@Override
								protected void doRun() throws Exception {
									DBSession dbSession = null;
									try {
										dbSession = connect(ds, requestLocalhost);
										SessionContext.setCurrentSession(dbSession);
										ret = dashboardDataDao.getDscSites();
										if (ret == null || ret.size() == 0) {
											return;
										}
										info.dscEpList = new ArrayList<DatabaseGroupDscSite>();
										for (DatabaseGroupDscSite dscSite : ret) {
											// A DSC site with a different database name becomes a
											// DSC endpoint of this DW site and takes its mode and
											// archType. The DSC site with the DW site's own name
											// takes the DW site's fields via reset and replaces it
											// in siteMap.
											if (!StringUtil.equals(dscSite.getDbName(), info.getDbName())) {
												info.dscEpList.add(dscSite);
												dscSite.mode = info.mode;
												dscSite.archType = info.archType;
												continue;
											} else {
												dscSite.reset(info);
												try {
													dscSiteListLock.lock();
													siteMap.put(dscSite.getDbName(), dscSite);
												} finally {
													dscSiteListLock.unlock();
												}
											}
										}
									} finally {
										MiscUtil.close(dbSession);
									}
								}
							});
				}
				if (dscTaskList.size() > 0)
					new TaskExecutor(dscTaskList.toArray(new DBSessionTask[] {})).start();

				// collect the standby sites under the first (primary) site
				DatabaseGroupDwSite primarySite = siteMap.get(siteList.get(0).getDbName());
				// The primary is fetched through siteMap, so it may be the replacing DSC object.
				// With a single site, standbyList stays unset. Standbys are also fetched through
				// siteMap, in sorted order.
				if (siteList.size() > 1) {
					DatabaseGroupDwSite standbySite = null;
					primarySite.standbyList = new ArrayList<DatabaseGroupDwSite>();
					for (DatabaseGroupDwSite site : siteList) {
						if (site.isStandby()) {
							standbySite = siteMap.get(site.getDbName());
							primarySite.standbyList.add(standbySite);
						}
					}
				}

				// Each DSC endpoint of the primary shares the primary's standbyList object.
				// Example: primary "DW1" with endpoints "DW2" and "DW0" gives the group [DW0, DW1,
				// DW2], and the standby groups follow in standbyList order.
				List<DatabaseGroupDwSite> newSiteList = new ArrayList<DatabaseGroupDwSite>();
				List<DatabaseGroupDwSite> tempList = new ArrayList<DatabaseGroupDwSite>();
				tempList.add(primarySite);
				if (primarySite.dscEpList != null && primarySite.dscEpList.size() > 0) {
					for (DatabaseGroupDscSite dscSite : primarySite.dscEpList) {
						tempList.add(dscSite);
						if (primarySite.standbyList != null && primarySite.standbyList.size() > 0) {
							dscSite.standbyList = primarySite.standbyList;
						}
					}
				}
				Collections.sort(tempList, new Comparator<DatabaseGroupDwSite>() {
					@Override
					public int compare(DatabaseGroupDwSite o1, DatabaseGroupDwSite o2) {
						// When either instance name is empty, per CStringUtil.isEmpty, the pair
						// compares as equal; because Collections.sort is stable, such entries keep
						// their insertion order relative to each other.
						if (CStringUtil.isEmpty(o1.instanceName) || CStringUtil.isEmpty(o2.instanceName))
							return 0;

						return o1.instanceName.compareToIgnoreCase(o2.instanceName);
					}
				});
				newSiteList.addAll(tempList);

				// With no standbys, only the primary's group is returned.
				if (primarySite.standbyList == null || primarySite.standbyList.size() <= 0) {
					return newSiteList;
				} else {
					for (DatabaseGroupDwSite dwSite : primarySite.standbyList) {
						tempList = new ArrayList<DatabaseGroupDwSite>();
						tempList.add(dwSite);
						if (dwSite.dscEpList != null && dwSite.dscEpList.size() > 0) {
							tempList.addAll(dwSite.dscEpList);
						}
						Collections.sort(tempList, new Comparator<DatabaseGroupDwSite>() {
							@Override
							public int compare(DatabaseGroupDwSite o1, DatabaseGroupDwSite o2) {
								if (CStringUtil.isEmpty(o1.instanceName) || CStringUtil.isEmpty(o2.instanceName))
									return 0;

								return o1.instanceName.compareToIgnoreCase(o2.instanceName);
							}
						});
						newSiteList.addAll(tempList);
					}
					return newSiteList;
				}
			}
		}
	}

	/**
	 * Passes through to the DAO's session test on the current session context.
	 */
	@Override
	public void testHttpSession(HttpSession httpSession) {
		dashboardDataDao.testHttpSession();
	}

	/**
	 * Types "MF" and "Process" are probed through the host RPC service; every other type,
	 * including null, is probed by opening a database connection.
	 */
	@Override
	public DashboardDatasource testDashboard(String dashboardType, DashboardDatasource ds) {
		if (CStringUtil.equals(dashboardType, "MF")
				|| CStringUtil.equals(dashboardType, "Process"))
			return testMainframeDashboard(dashboardType, ds);
		else
			return testDbDashboard(dashboardType, ds, dashboardDataDao, getRequestLocalhost());
	}

	/**
	 * Success means CPU data came back non-null. The Throwable catch also covers errors that
	 * getMainframeCpuData does not catch itself. The same ds object is returned with aliveStatus
	 * set.
	 */
	private DashboardDatasource testMainframeDashboard(String dashboardType, DashboardDatasource ds) {
		try {
			if (getMainframeCpuData(ds) != null)
				ds.aliveStatus = "成功";
			else
				ds.aliveStatus = "失败";
		} catch (Throwable e) {
			ds.aliveStatus = "失败";
		}
		return ds;
	}

	/**
	 * The success status is written right after connecting, so a later throw from the driver cast,
	 * the svrMode read or the DAO call turns it back into failure. The session is closed in every
	 * case.
	 */
	public static DashboardDatasource testDbDashboard(String dashboardType, DashboardDatasource ds, IDashboardDataDao dashboardDataDao,
			final String requestLocalhost) {
		DBSession dbSession = null;
		try {
			dbSession = connect(ds, requestLocalhost);
			SessionContext.setCurrentSession(dbSession);
			ds.aliveStatus = "成功";
			DmdbConnection conn = (DmdbConnection) dbSession.getConnection();
			// Only svrMode 2 sets isStandby; any other value leaves the flag as it was, so a true
			// from an earlier test is kept.
			if (conn.svrMode == 2) {
				ds.isStandby = true;
			}

			// Only "DPC" reads the dpc mode into ds.type. A null type makes the string switch
			// throw, which the catch turns into the failure status.
			switch (dashboardType) {
			case "DPC":
				ds.type = dashboardDataDao.getDpcMode();
				break;
			default:
				break;
			}
		} catch (Throwable e) {
			ds.aliveStatus = "失败";
		} finally {
			MiscUtil.close(dbSession);
		}
		return ds;
	}

	/**
	 * @param prop
	 *            1：只返回站点关系，不查询实时数据
	 */
	@Override
	public List<DatabaseGroupDwSite> getDwSites(HttpSession httpSession, final int prop, final Dashboard dashboard) {
		return getDwSites(httpSession, prop, dashboard, dashboardDataDao, getRequestLocalhost());
	}

	/**
	 * prop 1 returns the relation list from getDwSitesRelation. Otherwise each matched site is
	 * refreshed from its own database, and standbys then get the archive send speeds that
	 * primaries report for them.
	 */
	public static List<DatabaseGroupDwSite> getDwSites(HttpSession httpSession, final int prop, final Dashboard dashboard, IDashboardDataDao dashboardDataDao,
			final String requestLocalhost) {
		List<DatabaseGroupDwSite> siteList = getDwSitesRelation(httpSession, dashboard, dashboardDataDao,
				requestLocalhost);
		if (siteList == null || siteList.size() == 0)
			return siteList;
		else {
			// The relation list, including its DSC connection tasks, is built even when prop is 1.
			if (1 == prop)
				return siteList;

			Map<String, DashboardDatasource> dsMap = getDashboardDatasourceMap(dashboard);
			DashboardDatasource ds = null;
			List<DBSessionTask<DatabaseGroupDwSite, DatabaseSite>> taskList = new ArrayList<DBSessionTask<DatabaseGroupDwSite, DatabaseSite>>();
			for (DatabaseGroupDwSite site : siteList) {
				ds = dsMap.get(site.getDbName());
				if (ds == null)
					continue;

				taskList.add(new DBSessionTask<DatabaseGroupDwSite, DatabaseSite>(ds, site) {
					@Override
					protected void doRun() throws Exception {
						DBSession dbSession = null;
						try {
							// A connect failure only records connStatus 2 and does not end the
							// task at this point.
							try {
								dbSession = connect(ds, requestLocalhost);
							} catch (Throwable e) {
								info.connStatus = 2;
							}
							SessionContext.setCurrentSession(dbSession);
							ret = dashboardDataDao.getDatabaseSite();
							info.reset(ret);
							// Sites that have standbys read their archive send-speed map. Other
							// sites read apply figures: data[0] as a Double speed and data[1] as a
							// Long delay from getRapplyStat, then task count and memory from
							// getRapplySys. Each read has its own try, so a failed read leaves
							// only its own fields unset.
							if (info.standbyList != null && info.standbyList.size() > 0)
								info.recntLogSendSpeedMap = dashboardDataDao.getArchSendInfoMap();
							else {//单机，读备机同步方式
								Object[] data = null;
								try {
									data = dashboardDataDao.getRapplyStat();
									info.recntApplySpeed = (Double) data[0];
									info.delay = (Long) data[1];
								} catch (Throwable e) {}
								try {
									data = dashboardDataDao.getRapplySys();
									info.taskNum = (Integer) data[0];
									info.taskMemUsed = (Long) data[1];
								} catch (Throwable e) {}
							}
							// Every site that reaches this point reads its watcher last.
							info.watcher = dashboardDataDao.getWatcher();
						} finally {
							MiscUtil.close(dbSession);
						}
					}
				});
			}
			if (taskList.size() > 0)
				new TaskExecutor(taskList.toArray(new DBSessionTask[] {})).start();

			// set site arch send speed
			List<DatabaseGroupDwSite> primarySiteList = new ArrayList<DatabaseGroupDwSite>();
			List<DatabaseGroupDwSite> standbySiteList = new ArrayList<DatabaseGroupDwSite>();
			// must normal or primary
			for (DatabaseGroupDwSite dwSite : siteList) {
				if (dwSite.isPrimaryOrNormal())
					primarySiteList.add(dwSite);
				else
					standbySiteList.add(dwSite);
			}
			// For each standby S and each primary P that has a speed map, the value in P's map
			// under S's instance name is stored in S's map under P's instance name. Example: P
			// "P1" with {"S1": 12.5} gives standby "S1" the map {"P1": 12.5}. A standby gets an
			// empty map as soon as any primary has a map, even if no value matches.
			if (standbySiteList.size() > 0) {
				// set standby arch send speed
				Double value = null;
				for (DatabaseGroupDwSite standbySite : standbySiteList) {
					for (DatabaseGroupDwSite primarySite : primarySiteList) {
						if (primarySite.recntLogSendSpeedMap == null)
							continue;

						if (standbySite.recntLogSendSpeedMap == null)
							standbySite.recntLogSendSpeedMap = new HashMap<String, Double>();

						value = primarySite.recntLogSendSpeedMap.get(standbySite.instanceName);
						if (value == null)
							continue;
						else
							standbySite.recntLogSendSpeedMap.put(primarySite.instanceName, value);
					}
				}
				// Both branches return the same list, with the speed maps filled in place.
				return siteList;
			} else
				return siteList;
		}
	}

	// =======================================================================
	// mcopy
	// =======================================================================
	@Override
	public List<DatabaseGroupMcopySite> getMcopySites(HttpSession httpSession, Dashboard dashboard) {
		return getMcopySites(httpSession, dashboard, dashboardDataDao, getRequestLocalhost());
	}

	/**
	 * Builds one site per data source in dsList order instead of reading a site list first, so
	 * dashboard must not be null. The steps are: refresh each site from its own database, read
	 * archive info from the primary's database, then sort and link the standbys.
	 */
	public static List<DatabaseGroupMcopySite> getMcopySites(HttpSession httpSession, Dashboard dashboard,
			IDashboardDataDao dashboardDataDao, final String requestLocalhost) {
		List<DBSessionTask<DatabaseSite, DatabaseSite>> taskList = new ArrayList<DBSessionTask<DatabaseSite, DatabaseSite>>(4);
		DashboardDatasource ds = null;
		DatabaseGroupMcopySite site = null;
		List<DatabaseGroupMcopySite> siteList = new ArrayList<DatabaseGroupMcopySite>(2);
		// 1. query site base info
		for (int i = 0; i < dashboard.dsList.size(); i++) {
			ds = dashboard.dsList.get(i);
			site = new DatabaseGroupMcopySite();
			site.ip = ds.ip;
			site.port = ds.port;
			siteList.add(site);

			// Each task reads the site record and raft info on its own connection. Standby sites
			// also read apply speed, delay, task count and task memory, each in its own try, so
			// one failed read leaves only its own fields unset.
			taskList.add(new DBSessionTask<DatabaseSite, DatabaseSite>(ds, site) {
				@Override
				protected void doRun() throws Exception {
					DBSession dbSession = null;
					try {
						dbSession = connect(ds, requestLocalhost);
						SessionContext.setCurrentSession(dbSession);
						ret = dashboardDataDao.getDatabaseSite();
						info.reset(ret);
						// getRaftInfo's return value replaces info, and the standby check and
						// apply fields that follow use that returned object.
						info = dashboardDataDao.getRaftInfo((DatabaseGroupMcopySite) info);
						if (info.isStandby()) {
							//set recntApplySpeed
							Object[] data = null;
							try {
								data = dashboardDataDao.getRapplyStat();
								((DatabaseGroupMcopySite) info).recntApplySpeed = (Double) data[0];
								((DatabaseGroupMcopySite) info).delay = (Long) data[1];
							} catch (Throwable e) {}
							try {
								data = dashboardDataDao.getRapplySys();
								((DatabaseGroupMcopySite) info).taskNum = (Integer) data[0];
								((DatabaseGroupMcopySite) info).taskMemUsed =  (Long) data[1];
							} catch (Throwable e) {}
						}
					} finally {
						MiscUtil.close(dbSession);
					}
				}
			});
		}
		if (taskList.size() > 0)
			new TaskExecutor(taskList.toArray(new DBSessionTask[] {})).start();

		// siteList and dsList share indexes until the sort below, so the first primary-or-normal
		// site's data source is found by index here. If none matches, ds stays null and the list
		// returns in dsList order, unsorted and without standbyList.
		DatabaseGroupMcopySite primarySite = null;
		ds = null;
		for (int i = 0; i < siteList.size(); i++) {
			primarySite = siteList.get(i);
			if (primarySite.isPrimaryOrNormal()) {
				ds = dashboard.dsList.get(i);
				break;
			}
		}

		// 2. query arch info
		if (ds == null)
			return siteList;

		// Archive status and send speed are read only from the primary's database, and the session
		// is closed in finally.
		DBSession dbSession = null;
		try {
			dbSession = connect(ds, requestLocalhost);
			SessionContext.setCurrentSession(dbSession);
			Map<String, String> statusInfoMap = dashboardDataDao.getArchStatusInfoMap();
			Map<String, Double> sendInfoMap = dashboardDataDao.getArchSendInfoMap();
			if (statusInfoMap != null && statusInfoMap.size() > 0) {
				// set site raft status valid
				int statusInvalidCount = 0;
				for (String status : statusInfoMap.values()) {
					if (!StringUtil.equals("VALID", status))
						statusInvalidCount++;
				}
				// The raft counts as valid when the non-"VALID" entries are at most half of all
				// entries, using integer division. With 5 entries, 2 invalid is valid and 3 is
				// not; with 4 entries, 2 invalid is still valid.
				primarySite.raftStatusValid = (statusInvalidCount <= statusInfoMap.size() / 2) ? true : false;

				// set site arch status, arch send speed
				Double value = null;
				String status = null;
				for (int i = 0; i < siteList.size(); i++) {
					site = siteList.get(i);

					// Status and speed are looked up by each site's instance name. A found speed
					// gets a new map keyed by the primary's instance name, which replaces any map
					// the site had.
					status = statusInfoMap.get(site.instanceName);
					if (status != null)
						site.archStatus = status;

					value = sendInfoMap.get(site.instanceName);
					if (value != null) {
						site.recntLogSendSpeedMap = new HashMap<String, Double>();
						site.recntLogSendSpeedMap.put(primarySite.instanceName, value);
					}
				}
			}
		} finally {
			MiscUtil.close(dbSession);
		}

		// 3. sort
		Collections.sort(siteList, new Comparator<DatabaseGroupMcopySite>() {
			@Override
			public int compare(DatabaseGroupMcopySite o1, DatabaseGroupMcopySite o2) {
				return o1.compareTo(o2);
			}
		});
		if (siteList.size() > 1)
			siteList.get(0).standbyList = new ArrayList<DatabaseGroupMcopySite>(siteList.subList(1, siteList.size()));

		return siteList;
	}

	/**
	 * Like getMcopySites, this creates one site per data source in dsList order and merges each
	 * task's sessions in that order. ret is preset to an empty list before connecting, so a failed
	 * connect still leaves an empty list for that site.
	 */
	@Override
	public List<DatabaseGroupMcopySess> getMcopySesss(HttpSession httpSession, Dashboard dashboard) {
		List<DBSessionTask<DatabaseGroupMcopySite, List<DatabaseGroupMcopySess>>> taskList = new ArrayList<DBSessionTask<DatabaseGroupMcopySite, List<DatabaseGroupMcopySess>>>(4);
		String requestLocalhost = getRequestLocalhost();
		DashboardDatasource ds = null;
		DatabaseGroupMcopySite site = null;
		List<DatabaseGroupMcopySite> siteList = new ArrayList<DatabaseGroupMcopySite>(2);

		// query the sessions of each site
		for (int i = 0; i < dashboard.dsList.size(); i++) {
			ds = dashboard.dsList.get(i);
			site = new DatabaseGroupMcopySite();
			site.ip = ds.ip;
			site.port = ds.port;
			siteList.add(site);

			taskList.add(new DBSessionTask<DatabaseGroupMcopySite, List<DatabaseGroupMcopySess>>(ds, site) {
				@Override
				protected void doRun() throws Exception {
					DBSession dbSession = null;
					try {
						ret = new ArrayList<DatabaseGroupMcopySess>(4);
						dbSession = connect(ds, requestLocalhost);
						SessionContext.setCurrentSession(dbSession);
						List<DatabaseSess> sessList = dashboardDataDao.getDatabaseSesss();
						if (sessList == null || sessList.size() == 0)
							return;

						DatabaseGroupMcopySess dwSess = null;
						for (DatabaseSess sess : sessList) {
							dwSess = new DatabaseGroupMcopySess();
							dwSess.ip = info.ip;
							dwSess.port = info.port;
							dwSess.reset(sess);
							ret.add(dwSess);
						}
					} finally {
						MiscUtil.close(dbSession);
					}
				}
			});
		}
		if (taskList.size() > 0)
			new TaskExecutor(taskList.toArray(new DBSessionTask[] {})).start();

		List<DatabaseGroupMcopySess> sessList = new ArrayList<DatabaseGroupMcopySess>(8);
		for (DBSessionTask<DatabaseGroupMcopySite, List<DatabaseGroupMcopySess>> task : taskList)
			sessList.addAll(task.ret);

		return sessList;
	}

	/**
	 * Keys data sources by getName. When two share a name, the later one in dsList wins, and a
	 * null dashboard fails at the dsList read.
	 */
	private static Map<String, DashboardDatasource> getDashboardDatasourceMap(Dashboard dashboard) {
		Map<String, DashboardDatasource> dsMap = new HashMap<String, DashboardDatasource>(4);
		for (DashboardDatasource ds : dashboard.dsList) {
			dsMap.put(ds.getName(), ds);
		}
		return dsMap;
	}

	private static DBSession connect(DashboardDatasource ds, String requestLocalhost) {
		DBSession dbSession = new DBSession();

		String host = ds.ip;
		if (StringUtil.equalsIgnoreCase("localhost", host))
			host = requestLocalhost;

		dbSession.setDriverClass("dm.jdbc.driver.DmDriver");
		String jdbcUrl = new StringBuilder().append("jdbc:dm://").append(host).append(":")
				.append(StringUtil.trimToEmpty(ds.port)).append("?dmclient=true&CONNECT_TIMEOUT=3000").toString();

		// Extra parameters are appended with "&" unless they already start with one, so "a=1" and
		// "&a=1" both end in "...CONNECT_TIMEOUT=3000&a=1".
		String params = StringUtil.trimToEmpty(ds.connParams);
		if (StringUtil.isNotEmpty(params))
			jdbcUrl += (params.startsWith("&") ? params : "&" + params);

		dbSession.setJdbcURL(jdbcUrl);
		dbSession.setUserName(StringUtil.trimToEmpty(ds.userName));
		dbSession.setPassword(StringUtil.trimToEmpty(ds.password));

		dbSession.connect();
		return dbSession;
	}

	/**
	 * Client IP of the request bound to the current thread, used wherever a data source's host is
	 * "localhost". The anonymous tasks and the static overloads receive it as an argument instead
	 * of calling this method.
	 */
	private String getRequestLocalhost() {
		return HttpUtil.parseClientIp(getThreadLocalRequest());
	}

	/**
	 * Carries one unit of per-database work for TaskExecutor. ds is the connection target, info is
	 * the input object (usually a site) that doRun updates in place, and ret is the result that
	 * callers read once start returns. Each use supplies its own doRun as an anonymous subclass.
	 */
	static class DBSessionTask<T1, T2> extends Task {
		public DashboardDatasource ds;
		public T1 info;
		public T2 ret;

		public DBSessionTask(DashboardDatasource ds, T1 info) {
			super();
			this.ds = ds;
			this.info = info;
		}
	}
}
