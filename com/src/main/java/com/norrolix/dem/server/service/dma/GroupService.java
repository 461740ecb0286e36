/*
 * Manages database groups and discovers which databases belong to them. Group and member database
 * records are created, changed and read through DAOs. Discovery opens short-lived sessions to
 * remote databases, swapping the thread's current session in and restoring it in a finally block
 * so DAO calls run against the remote server. scanGroupSites is the main path: it gathers sites by
 * group type, adds async standbys, then assigns each a mainframe id, using a scratch table created
 * first and dropped afterwards. Stat queries and alert handling are passed straight to the DAOs.
 */
package com.norrolix.dem.server.service.dma;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupDpcStat;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupDscStat;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupDwStat;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupMcopyStat;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupMppStat;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupRwStat;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseStat;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseTable;
import com.norrolix.agent.plugin.gather.model.gatherData.MainframeInfo;
import com.norrolix.agent.plugin.service.model.DatabaseEnvironment;
import com.norrolix.common.cutil.CIDGenerator;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.osservice.dm.Typeable;
import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.persistence.session.Session;
import com.norrolix.common.persistence.session.SessionContext;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.task.Task;
import com.norrolix.common.util.task.TaskExecutor;
import com.norrolix.dem.client.model.dma.Database;
import com.norrolix.dem.client.model.dma.Group;
import com.norrolix.dem.client.model.dma.Resource;
import com.norrolix.dem.client.model.dma.filter.DatabaseFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseGroupDpcStatFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseGroupDscStatFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseGroupMcopyStatFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseGroupMppStatFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseGroupRwStatFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseGroupStatFilter;
import com.norrolix.dem.client.service.dma.IGroupService;
import com.norrolix.dem.server.dao.dma.IAlertDao;
import com.norrolix.dem.server.dao.dma.IDatabaseDao;
import com.norrolix.dem.server.dao.dma.IGroupDao;
import com.norrolix.dem.server.recycler.GarbageRecycler;
import com.norrolix.dem.server.recycler.Recyclable;
import com.norrolix.dem.server.service.DMAgentServiceClient;
import com.norrolix.manager.dao.ISchemaDao;
import com.norrolix.manager.dao.ITableDao;
import com.norrolix.manager.model.Schema;
import com.norrolix.manager.model.Table;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GroupService extends BaseDmaService implements IGroupService {
    private IGroupDao groupDao = DaoFactory.getDao(IGroupDao.class);
    private IDatabaseDao dbDao = DaoFactory.getDao(IDatabaseDao.class);
    private ISchemaDao schDao = DaoFactory.getDao(ISchemaDao.class);
    private ITableDao tabDao = DaoFactory.getDao(ITableDao.class);
    private IAlertDao alertDao = DaoFactory.getDao(IAlertDao.class);
    /**
     * Action codes for dbTableAction: 1 creates, 2 drops and 3 checks the scratch table. The calls
     * in this class pass the literal numbers rather than these fields.
     */
    private final int TABLE_CREATE = 1;
    private final int TABLE_DROP = 2;
    private final int TABLE_CHECK = 3;

    /**
     * Lists of database stats keyed by a request timestamp in milliseconds. The map is static, so
     * it is shared by every instance, and entries are removed by the recycler registered below.
     */
    private static ConcurrentHashMap<Long, List<DatabaseStat>> dbStatListMap = new ConcurrentHashMap<>();

    static {
        // Registers with the garbage recycler when the class loads. getRecycleObjIds reports every
        // key older than one minute as a string, and recycle parses that string back to a Long to
        // remove the entry.
        GarbageRecycler.registerRecyclable(new Recyclable() {
            public void recycle(String obj) {
                GroupService.removeMapValue(obj);
            }

            public List<String> getRecycleObjIds() {
                Iterator<Long> timeIterator = GroupService.dbStatListMap.keySet().iterator();
                List<String> removeMonitorIds = new ArrayList<>();
                Long requestTime = null;
                while (timeIterator.hasNext()) {
                    requestTime = timeIterator.next();
                    // A key stamped 61000 ms before now exceeds the 60000 ms limit and is
                    // reported; a key stamped 59000 ms ago stays.
                    if (System.currentTimeMillis() - requestTime.longValue() > 60000L) {
                        removeMonitorIds.add(String.valueOf(requestTime));
                    }
                }
                return removeMonitorIds;
            }
        });
    }

    /**
     * The key arrives as text from the recycler, so it must parse as a long; Long.valueOf throws
     * NumberFormatException otherwise.
     */
    private static void removeMapValue(String requestTime) {
        dbStatListMap.remove(Long.valueOf(requestTime));
    }

    /**
     * For type "DB", each resource is stored as an individual database and null is returned
     * without creating a group record. For any other type, the group is created first. Each
     * resource is then linked to the passed group and created as a database. A null or empty
     * resource list returns null for "DB" and the created group otherwise.
     */
    public Group createGroup(Group group) {
        if (CStringUtil.equals(group.getType(), "DB")) {
            if (group.getResList() == null || group.getResList().size() <= 0)
                return null;
            for (Resource db : group.getResList()) {
                this.dbDao.createDatabase((Database) db);
            }
            return null;
        }

        Group createGroup = this.groupDao.createGroup(group);
        if (group.getResList() == null || group.getResList().size() <= 0) {
            return createGroup;
        }
        for (Resource res : group.getResList()) {
            res.setGroup(group);
            // Writing the stored record's id back lets the caller's resource list match what was
            // persisted.
            res.setId(this.dbDao.createDatabase((Database) res).getId());
        }
        return createGroup;
    }

    /**
     * Updates the group by the old id and deletes the databases in delList by id. It then walks
     * the new resource list: resources that already carry an id are modified in place, and those
     * without one are created under the group.
     */
    public Group modifyGroup(Group oldGroup, Group newGroup, List<Database> delList) {
        Group modifyGroup = this.groupDao.modifyGroup(oldGroup.getId(), newGroup);
        if (delList != null && delList.size() > 0) {
            for (Database db : delList) {
                this.dbDao.deleteDatabase(db.getId());
            }
        }
        if (newGroup.getResList() == null || newGroup.getResList().size() <= 0) {
            return modifyGroup;
        }
        for (Resource res : newGroup.getResList()) {
            if (StringUtil.isNotEmpty(res.getId())) {
                this.dbDao.modifyDatabase(res.getId(), (Database) res);
                continue;
            }
            // The new group takes the old id so the created database points at the existing group
            // record. This changes newGroup itself, after modifyGroup has already run.
            newGroup.setId(oldGroup.getId());
            ((Database) res).setGroup(newGroup);
            this.dbDao.createDatabase((Database) res);
        }
        return modifyGroup;
    }

    public void deleteGroup(Group group) {
        this.groupDao.deleteGroup(group.getId());
    }

    /**
     * Returns the member sites for a group rooted at site. DDFS_DB and MP sites are listed by
     * querying the site itself and take the mainframe id of the first local match. All other types
     * go through the scratch-table path below: the site is queried according to groupType, async
     * standbys are added, and each database is matched to a mainframe.
     */
    public List<Database> scanGroupSites(Database site, String groupType) {
        List<Database> dbList = new ArrayList<>();
        Map<String, Database> asdbMap = new HashMap<>(8);
        List<Database> tempList = null;
        // The DDFS site itself leads the returned list, followed by each DDFS site found. Each
        // found site takes the mainframe id of its first local match.
        if ("DDFS_DB".equals(site.getType())) {
            dbList = scanDdfsSites(site);
            List<Database> newDbList = new ArrayList<>();
            newDbList.add(site);
            for (Database db : dbList) {
                List<MainframeInfo> infoList = this.groupDao.scanMainframeId(db);
                if (infoList.size() == 1) {
                    db.setMfId(infoList.get(0).getMfId());
                    newDbList.add(db);
                    continue;
                }
                db.setMfId(infoList.get(0).getMfId());
                newDbList.add(db);
            }

            dbList = newDbList;
            return dbList;
        } else if ("MP".equals(site.getType())) {
            dbList = scanEmppSites(site);
            List<Database> newDbList = new ArrayList<>();
            for (Database db : dbList) {
                List<MainframeInfo> infoList = this.groupDao.scanMainframeId(db);
                if (infoList.size() == 0)
                    continue;
                db.setMfId(infoList.get(0).getMfId());
                newDbList.add(db);
            }

            dbList = newDbList;
            return dbList;
        }

        // A generated name is used for a scratch table created on the site. A later check made
        // through a given address can then tell whether that address reaches the same database.
        String tableName = CIDGenerator.generate();
        dbTableAction(site, tableName, 1);
        // MPP: all primaries reported by the site, followed by the standbys of each primary.
        if (Typeable.equals(groupType, "MPP")) {
            List<Database> pdbList = scanMppPrimarySites(site);
            if (pdbList != null && pdbList.size() > 0) {
                dbList.addAll(pdbList);

                for (Database pdb : pdbList) {
                    tempList = scanMppStandbySites(pdb);
                    if (tempList != null && tempList.size() > 0)
                        dbList.addAll(tempList);
                }
            }
        } else if (Typeable.equals(groupType, "RW")) {
            site.setInstName(scanInstName(site));
            dbList.add(site);
            tempList = scanStandbySites(site, "TIMELY");
            if (tempList != null && tempList.size() > 0)
                dbList.addAll(tempList);
            else {
                tempList = scanStandbySites(site, "REALTIME");
                if (tempList != null && tempList.size() > 0)
                    dbList.addAll(tempList);
            }
        } else if (Typeable.equals(groupType, "DW")) {
            site.setInstName(scanInstName(site));
            dbList.add(site);
            tempList = scanStandbySites(site, "REALTIME");
            if (tempList != null && tempList.size() > 0)
                dbList.addAll(tempList);
        } else if (Typeable.equals(groupType, "DSC")) {
            tempList = scanRacSites(site);
            if (tempList != null && tempList.size() > 0)
                dbList.addAll(tempList);
        }

        for (Database db : dbList) {
            if (!db.isDb())
                continue;
            tempList = scanStandbySites(db, "ASYNC");
            if (tempList != null && tempList.size() > 0) {
                String dbKey = null;
                for (Database tempDb : tempList) {
                    // String.valueOf turns a null instance name into "null" rather than failing.
                    dbKey = new StringBuilder(String.valueOf(tempDb.getInstName())).append(tempDb.getOuterIp()).append(tempDb.getPort()).toString();
                    if (!asdbMap.containsKey(dbKey)) {
                        asdbMap.put(dbKey, tempDb);
                    }
                }
            }

        }

        // The map's values are appended after all type-specific sites, in hash order.
        if (asdbMap != null && asdbMap.size() > 0) {
            dbList.addAll(asdbMap.values());
        }
        // Each database gets a mainframe id, and those with none are removed. i is stepped back
        // after a removal so the element that slides into position i is not skipped.
        for (int i = 0; i < dbList.size(); i++) {
            Database db = dbList.get(i);
            String mfId = scanMainframeId(db, tableName);
            if (mfId == null) {
                dbList.remove(db);
                i--;
            } else {
                db.setMfId(mfId);
            }
        }
        // The scratch table is dropped only after all checks, because scanMainframeId needs it to
        // still exist.
        dbTableAction(site, tableName, 2);
        // For real databases, the mainframe id is set again from the first local match. Entries
        // whose isDb is false keep the id resolved above.
        for (Database db : dbList) {
            if (db.isDb()) {
                List<MainframeInfo> infoList = this.groupDao.scanMainframeId(db);
                if (infoList.size() == 1) {
                    db.setMfId(infoList.get(0).getMfId());

                    continue;
                }
                db.setMfId(infoList.get(0).getMfId());
            }

        }

        return dbList;
    }

    /**
     * A single local match is returned directly. With several candidates, each candidate's outer
     * IP is written into db and the scratch table is checked through it; the first address where
     * the check does not throw wins. After a match, db keeps that candidate's IP. Null means no
     * candidate reached the table.
     */
    private String scanMainframeId(Database db, String tableName) {
        List<MainframeInfo> infoList = this.groupDao.scanMainframeId(db);
        if (infoList.size() == 1) {
            return infoList.get(0).getMfId();
        }
        for (MainframeInfo info : infoList) {
            try {
                db.setOuterIp(info.getOuterIp());
                dbTableAction(db, tableName, 3);
                return info.getMfId();
            } catch (Exception e) {
            }
        }

        return null;
    }

    /**
     * Connects to the DDFS site and lists its sites with that site's session active. The original
     * session is put back, and the remote one closed, even when the query throws.
     */
    private List<Database> scanDdfsSites(Database ddfsDbSite) {
        Session orgSession = SessionContext.currentSession();
        Session dbSession = null;

        try {
            dbSession = connectDatabase(ddfsDbSite.getOuterIp(), ddfsDbSite.getPort(), ddfsDbSite.getUserName(), ddfsDbSite.getPassword(),
                    new StringBuilder(String.valueOf(ddfsDbSite.getUrlConnParams(""))).append("&mppLocal=false").toString());
            SessionContext.setCurrentSession(dbSession);
            List<Database> pdbList = this.groupDao.getDdfsSites(ddfsDbSite);

            return pdbList;
        } finally {
            SessionContext.setCurrentSession(orgSession);
            if (dbSession != null)
                dbSession.close();
        }
    }

    /**
     * Uses the same session handling as scanDdfsSites. Every returned MP site inherits the MP
     * site's user name and password, so later connections to it use those credentials.
     */
    private List<Database> scanEmppSites(Database mpSite) {
        Session orgSession = SessionContext.currentSession();
        Session dbSession = null;
        try {
            dbSession = connectDatabase(mpSite.getOuterIp(), mpSite.getPort(), mpSite.getUserName(), mpSite.getPassword(),
                    new StringBuilder(String.valueOf(mpSite.getUrlConnParams(""))).append("&mppLocal=false").toString());
            SessionContext.setCurrentSession(dbSession);
            List<Database> pdbList = this.groupDao.getEmppSites();
            for (Database db : pdbList) {
                db.setUserName(mpSite.getUserName());
                db.setPassword(mpSite.getPassword());
            }

            return pdbList;
        } finally {
            SessionContext.setCurrentSession(orgSession);
            if (dbSession != null)
                dbSession.close();
        }
    }

    /**
     * Lists MPP primaries through a session on primarySite and copies its credentials onto each
     * one. A null or empty list is returned as given.
     */
    private List<Database> scanMppPrimarySites(Database primarySite) {
        Session orgSession = SessionContext.currentSession();
        Session dbSession = null;

        try {
            dbSession = connectDatabase(primarySite.getOuterIp(), primarySite.getPort(), primarySite.getUserName(), primarySite.getPassword(),
                    new StringBuilder(String.valueOf(primarySite.getUrlConnParams(""))).append("&mppLocal=false").toString());
            SessionContext.setCurrentSession(dbSession);
            List<Database> pdbList = this.groupDao.getMppPrimarySites();
            if (pdbList != null && pdbList.size() > 0) {
                for (Database pdb : pdbList) {
                    pdb.setUserName(primarySite.getUserName());
                    pdb.setPassword(primarySite.getPassword());
                }

                return pdbList;
            }
            return pdbList;
        } finally {
            SessionContext.setCurrentSession(orgSession);
            if (dbSession != null)
                dbSession.close();
        }
    }

    /**
     * Reads the instance name through a session opened on db itself.
     */
    private String scanInstName(Database db) {
        Session orgSession = SessionContext.currentSession();
        Session dbSession = null;

        try {
            dbSession = connectDatabase(db.getOuterIp(), db.getPort(), db.getUserName(), db.getPassword(),
                    new StringBuilder(String.valueOf(db.getUrlConnParams(""))).append("&mppLocal=false").toString());
            SessionContext.setCurrentSession(dbSession);
            return this.groupDao.getInstName();
        } finally {
            SessionContext.setCurrentSession(orgSession);
            if (dbSession != null)
                dbSession.close();
        }
    }

    /**
     * The kind of standby queried depends on the server version reported by the open session: a
     * parsed number above 77171 asks for REALTIME standbys, otherwise MARCH. The standbys found
     * take the primary's credentials and EpSqno.
     */
    private List<Database> scanMppStandbySites(Database primarySite) {
        Session orgSession = SessionContext.currentSession();
        Session dbSession = null;
        String type = null;

        try {
            dbSession = connectDatabase(primarySite.getOuterIp(), primarySite.getPort(), primarySite.getUserName(), primarySite.getPassword(),
                    new StringBuilder(String.valueOf(primarySite.getUrlConnParams(""))).append("&mppLocal=false").toString());
            SessionContext.setCurrentSession(dbSession);

            if (StringUtil.parseDBSvnNumber(dbSession.getSessionMetaData().getServerVersion()) > 77171L) {
                type = "REALTIME";
            } else {
                type = "MARCH";
            }
            List<Database> sdbList = this.groupDao.getStandbySites(type);
            if (sdbList != null && sdbList.size() > 0) {
                for (Database sdb : sdbList) {
                    sdb.setUserName(primarySite.getUserName());
                    sdb.setPassword(primarySite.getPassword());
                    sdb.setEpSqno(primarySite.getEpSqno());
                }

                return sdbList;
            }
            return sdbList;
        } finally {
            SessionContext.setCurrentSession(orgSession);
            if (dbSession != null)
                dbSession.close();
        }
    }

    /**
     * Lists standbys of the given kind through a session on primarySite. Each standby takes the
     * primary's user name, password and EpSqno. Null or empty results pass through unchanged.
     */
    private List<Database> scanStandbySites(Database primarySite, final String type) {
        Session orgSession = SessionContext.currentSession();
        Session dbSession = null;
        try {
            dbSession = connectDatabase(primarySite.getOuterIp(), primarySite.getPort(), primarySite.getUserName(), primarySite.getPassword(),
                    new StringBuilder(String.valueOf(primarySite.getUrlConnParams(""))).append("&mppLocal=false").toString());
            SessionContext.setCurrentSession(dbSession);
            List<Database> sdbList = this.groupDao.getStandbySites(type);
            if (sdbList != null && sdbList.size() > 0) {
                for (Database sdb : sdbList) {
                    sdb.setUserName(primarySite.getUserName());
                    sdb.setPassword(primarySite.getPassword());
                    sdb.setEpSqno(primarySite.getEpSqno());
                }

                return sdbList;
            }
            return sdbList;
        } finally {
            SessionContext.setCurrentSession(orgSession);
            if (dbSession != null)
                dbSession.close();
        }
    }

    /**
     * Runs the RAC query through executeOnDatabase on site. Only entries whose isDb is true take
     * the site's credentials. A null result from the executor yields null.
     */
    protected List<Database> scanRacSites(final Database site) {
        Object ret = executeOnDatabase(site, new BaseDmaService.Executor<List<Database>>() {
            protected List<Database> doExecute() {
                List<Database> sdbList = GroupService.this.groupDao.getRacSites();
                if (sdbList != null && sdbList.size() > 0) {
                    for (Database sdb : sdbList) {
                        if (sdb.isDb()) {
                            sdb.setUserName(site.getUserName());
                            sdb.setPassword(site.getPassword());
                        }
                    }
                    return sdbList;
                }
                return sdbList;
            }
        });

        if (ret != null) {
            return (List) ret;
        }
        return null;
    }

    /**
     * Opens a session on db and creates, drops or checks the named table for action 1, 2 or 3; any
     * other code only opens and closes the session. Exceptions from the DAO propagate, and
     * scanMainframeId relies on this to reject an address.
     */
    private void dbTableAction(Database db, String tableName, int actionType) {
        Session orgSession = SessionContext.currentSession();
        Session dbSession = null;
        try {
            dbSession = connectDatabase(db.getOuterIp(), db.getPort(), db.getUserName(), db.getPassword(),
                    new StringBuilder(String.valueOf(db.getUrlConnParams(""))).append("&mppLocal=false").toString());
            SessionContext.setCurrentSession(dbSession);
            if (1 == actionType) {
                this.dbDao.createTable(tableName);
            } else if (2 == actionType) {
                this.dbDao.dropTable(tableName);
            } else if (3 == actionType) {
                this.dbDao.checkTable(tableName);
            }
        } finally {
            SessionContext.setCurrentSession(orgSession);
            if (dbSession != null)
                dbSession.close();
        }
    }

    public List<Group> getGroups() {
        return this.groupDao.getGroups();
    }

    /**
     * Loads the group with database fields selected by Database.PROP_DBINFO.
     */
    public Group getGroupById(String groupId) {
        return getGroup(groupId, Database.PROP_DBINFO);
    }

    /**
     * Returns null when no group has this id. Otherwise the group's databases are fetched with a
     * filter of type 5 carrying the group id, with dbFillProps choosing which fields are filled.
     * They are set as the group's resource list, which is empty when none match.
     */
    public Group getGroup(String groupId, int dbFillProps) {
        Group group = this.groupDao.getGroupById(groupId);
        if (group != null) {
            DatabaseFilter dbFilter = new DatabaseFilter();
            dbFilter.setFilterType(5);
            dbFilter.setFilterValue(groupId);
            List<Database> dbList = this.dbDao.getDatabases(0L, 0L, Arrays.asList(new DatabaseFilter[]{dbFilter}), dbFillProps);

            List<Resource> resList = new ArrayList<>(dbList.size());
            for (Database db : dbList) {
                resList.add(db);
            }
            group.setResList(resList);
            return group;
        }
        return group;
    }

    /**
     * Reads schemas from the first database in the group whose info is not a standby, and returns
     * them at once. Returns null when the group has no databases or all of them are standbys.
     */
    public List<Schema> getSchemas(String groupId) {
        Group group = getGroupById(groupId);
        if (group.getResList() == null || group.getResList().size() <= 0)
            return null;
        for (Resource res : group.getResList()) {
            Database db = (Database) res;
            if (db.getDbInfo().isStandby())
                continue;
            Session orgSession = SessionContext.currentSession();
            Session dbSession = null;
            try {
                dbSession = connectDatabase(db.getOuterIp(), db.getPort(), db.getUserName(), db.getPassword(),
                        new StringBuilder(String.valueOf(db.getUrlConnParams(""))).append("&mppLocal=false").toString());
                SessionContext.setCurrentSession(dbSession);
                return this.schDao.getSchemas();
            } finally {
                SessionContext.setCurrentSession(orgSession);
                if (dbSession != null)
                    dbSession.close();
            }
        }
        return null;
    }

    /**
     * Uses the same selection as getSchemas and returns the tables of the given schema from the
     * first non-standby database. A null schema returns null before any lookup.
     */
    public List<Table> getTables(String groupId, Schema schema) {
        if (schema == null)
            return null;
        Group group = getGroupById(groupId);
        if (group.getResList() == null || group.getResList().size() <= 0)
            return null;
        for (Resource res : group.getResList()) {
            Database db = (Database) res;
            if (db.getDbInfo().isStandby())
                continue;
            Session orgSession = SessionContext.currentSession();
            Session dbSession = null;
            try {
                dbSession = connectDatabase(db.getOuterIp(), db.getPort(), db.getUserName(), db.getPassword(),
                        new StringBuilder(String.valueOf(db.getUrlConnParams(""))).append("&mppLocal=false").toString());
                SessionContext.setCurrentSession(dbSession);
                return this.tabDao.getTables(schema, false);
            } finally {
                SessionContext.setCurrentSession(orgSession);
                if (dbSession != null)
                    dbSession.close();
            }
        }
        return null;
    }

    /**
     * Stores the table definition against each resource id; a null or empty list does nothing.
     */
    public void createDatabaseGroupTable(List<Resource> resourceList, DatabaseTable table) {
        if (resourceList == null || resourceList.size() == 0) {
            return;
        }
        for (Resource res : resourceList)
            this.dbDao.createDatabaseTable(res.getId(), table);
    }

    /**
     * Starts one task per database to fetch its start command and service name from the agent.
     * Returns the same list, whose Database objects the tasks update. Null or empty input is
     * returned unchanged.
     */
    public List<Database> getDatabaseEnvironment(List<Database> dbList) {
        if (dbList == null || dbList.size() == 0) {
            return dbList;
        }
        DatabaseEnvironmentTask[] tasks = new DatabaseEnvironmentTask[dbList.size()];
        for (int i = 0; i < tasks.length; i++) {
            tasks[i] = new DatabaseEnvironmentTask(dbList.get(i));
        }

        new TaskExecutor(tasks).start();
        return dbList;
    }

    /**
     * Each task holds one Database and writes the agent's start command and service name into it.
     */
    class DatabaseEnvironmentTask
            extends Task {
        private Database db;

        public DatabaseEnvironmentTask(Database db) {
            super(new Task[0]);
            this.db = db;
        }

        protected void doRun()
                throws Exception {
            // The port string must parse as an int; a non-numeric port throws
            // NumberFormatException before the agent is contacted.
            DatabaseEnvironment dbenv = DMAgentServiceClient.getDatabaseEnvironment(db.getOuterIp(), Integer.parseInt(db.getPort()), db.getUserName(), db.getPassword(), db.getInstName(), db.getType());

            db.setStartParam(dbenv.startCommand);
            db.setServiceName(dbenv.serviceName);
        }

        /**
         * Logs the failure after the base handling and returns this task. The database keeps
         * whatever start parameter and service name it already had.
         */
        public Task exception(Exception e) {
            super.exception(e);
            GroupService.log.error("get database environment fail!", e);
            return this;
        }
    }

    /**
     * Marks the group's alert histories as ignored through the alert DAO, keyed by group id.
     */
    public void ignoreGroupAlertHistories(Group group) {
        this.alertDao.ignoreGroupAlertHistories(group.getId());
    }

    /**
     * This and the stat getters below pass their filter straight to the group DAO.
     */
    public List<DatabaseGroupDwStat> getDatabaseGroupDWStats(DatabaseGroupStatFilter filter) {
        return groupDao.getDWStats(filter);
    }

    public List<DatabaseGroupRwStat> getDatabaseGroupRWStats(DatabaseGroupRwStatFilter filter) {
        return groupDao.getDatabaseGroupRWStats(filter);
    }

    public List<DatabaseGroupMppStat> getDatabaseGroupMppStats(DatabaseGroupMppStatFilter filter) {
        return groupDao.getDatabaseGroupMppStats(filter);
    }

    public List<DatabaseGroupDscStat> getDatabaseGroupDscStats(DatabaseGroupDscStatFilter filter) {
        return groupDao.getDatabaseGroupDscStats(filter);
    }

    public List<DatabaseGroupMcopyStat> getDatabaseGroupMcopyStats(DatabaseGroupMcopyStatFilter filter) {
        return groupDao.getDatabaseGroupMcopyStats(filter);
    }

    public List<DatabaseGroupDpcStat> getDatabaseGroupDpcStats(DatabaseGroupDpcStatFilter filter) {
        return groupDao.getDatabaseGroupDpcStats(filter);
    }

}
