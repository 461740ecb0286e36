/*
 * Serves dashboard requests by delegation. Dashboard create, modify, delete, lookup and filtered
 * listing go straight to a DAO taken from DaoFactory, while mainframe, database and database-group
 * statistic queries are forwarded to MainframeService, DatabaseService and GroupService instances
 * that each DashboardService creates for itself. Export writes the dashboard as JSON into a
 * repository directory under the web application path and returns where it went. Import parses
 * JSON back into a Dashboard. The delegates and the DAO are the only state the service holds.
 */
package com.norrolix.dem.server.service.dbtool.dashboard;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupDpcStat;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupDscStat;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupDwStat;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupMcopyStat;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupMppStat;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupRwStat;
import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.util.FileUtil;
import com.norrolix.common.util.JsonUtil;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.dem.client.model.dbtool.dashboard.Dashboard;
import com.norrolix.dem.client.model.dbtool.dashboard.DashboardFilter;
import com.norrolix.dem.client.model.dma.Database;
import com.norrolix.dem.client.model.dma.Mainframe;
import com.norrolix.dem.client.model.dma.filter.DatabaseFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseGroupDpcStatFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseGroupDscStatFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseGroupDwStatFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseGroupMcopyStatFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseGroupMppStatFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseGroupRwStatFilter;
import com.norrolix.dem.client.model.dma.filter.MainframeFilter;
import com.norrolix.dem.client.service.dbtool.dashboard.IDashboardService;
import com.norrolix.dem.server.dao.dbtool.IDashboardDao;
import com.norrolix.dem.server.service.BaseDemService;
import com.norrolix.dem.server.service.dma.DatabaseService;
import com.norrolix.dem.server.service.dma.GroupService;
import com.norrolix.dem.server.service.dma.MainframeService;
import com.norrolix.dem.server.util.PathUtil;
import com.norrolix.dem.shared.ShowableException;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * <pre>
 * <b>大盘的service类。</b>
 * <b>功能：</b>大盘的service类
 * <b>用法：</b>调用大盘service响应方法
 * <b>描述：</b>继承父类{@link BaseDemService}，实现接口{@link IDashboardService}
 * </pre>
 */
public class DashboardService extends BaseDemService implements IDashboardService {

    private static final long serialVersionUID = 4291198588467971166L;

    /**
     * Fetched once when the service is constructed; every dashboard persistence call on this
     * instance goes through it.
     */
    private IDashboardDao dashboardDao = DaoFactory.getDao(IDashboardDao.class);

    /**
     * Each DashboardService builds its own delegate services here instead of receiving shared
     * ones.
     */
    private MainframeService mfService = new MainframeService();

    private DatabaseService dbService = new DatabaseService();

    private GroupService groupService = new GroupService();

    @Override
    public Dashboard createDashboard(Dashboard dashboard) {
        return dashboardDao.createDashboard(dashboard);
    }

    @Override
    public Dashboard modifyDashboard(Dashboard dashboard) {
        return dashboardDao.modifyDashboard(dashboard);
    }

    @Override
    public void deleteDashboard(Dashboard dashboard) {
        dashboardDao.deleteDashboard(dashboard);
    }

    @Override
    public void deleteDashboards(List<Dashboard> dashboards) {
        // Deletes one dashboard at a time through deleteDashboard, and this loop does not group
        // the deletions, so an exception partway leaves earlier dashboards deleted and later ones
        // untouched.
        for (Dashboard dashboard : dashboards) {
            this.deleteDashboard(dashboard);
        }
    }

    @Override
    public Dashboard getDashboardById(long id) {
        return dashboardDao.getDashboardById(id);
    }

    @Override
    public List<Dashboard> getDashboards(List<DashboardFilter> filters) {
        return dashboardDao.getDashboards(filters);
    }

    @Override
    public String[] exportDashboard(Dashboard dashboard) {
        String filePath = PathUtil.getDashboardRepoPath();
        // The file name comes straight from the dashboard name, e.g. name "sales" gives
        // "sales.json".
        String fileName = dashboard.name + ".json";
        File baseDir = new File(PathUtil.getWebAppPath(), filePath);
        File file = new File(PathUtil.getWebAppPath(), filePath + SystemUtil.FILE_SEPARATOR + fileName);
        try {
            // The canonical base path gets a trailing separator so the target must lie inside the
            // repository directory itself. Without it, a sibling directory whose name merely
            // starts with the same text would pass. A name such as "../x" resolves outside the
            // directory, fails this check, and ends up as the ShowableException below.
            String basePath = baseDir.getCanonicalPath() + File.separator;
            if (!file.getCanonicalPath().startsWith(basePath)) {
                throw new IOException("大盘名称不合法: " + dashboard.name);
            }
            // Creates the repository directory on the first export. The result of mkdirs is not
            // checked here.
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            FileUtil.writeText(file, JsonUtil.toJson(dashboard));
        } catch (IOException e) {
            // Any IOException, including a rejected name, reaches the caller as a
            // ShowableException.
            throw new ShowableException("导出联机大盘失败!", e);
        }

        // Returns the relative repository path and the bare file name, e.g. {repoPath,
        // "sales.json"}, not an absolute path.
        return new String[] {filePath, fileName};
    }

    @Override
    public Dashboard importDashboard(String json) {
        try {
            // Every exception is swallowed and turned into null, so callers must null-check the
            // result to detect malformed JSON.
            return JsonUtil.fromJson(json, Dashboard.class);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public List<Mainframe> getMainframes(long pageSize, long pageNum, List<MainframeFilter> filters, int fillProps) {
        // Paging values and fillProps pass through unchanged; results are whatever
        // MainframeService returns.
        return mfService.getMainframes(pageSize, pageNum, filters, fillProps);
    }

    @Override
    public List<DatabaseGroupDpcStat> getDatabaseGroupDpcStatListForDashboard(DatabaseGroupDpcStatFilter filter) {
        // Each statistics method below hands its filter unchanged to the matching GroupService
        // query, so filtering and ordering are decided there.
        return groupService.getDatabaseGroupDpcStats(filter);
    }

    @Override
    public List<DatabaseGroupDscStat> getDatabaseGroupDscStatListForDashboard(DatabaseGroupDscStatFilter filter) {
        return groupService.getDatabaseGroupDscStats(filter);
    }

    @Override
    public List<DatabaseGroupMppStat> getDatabaseGroupMppStatListForDashboard(DatabaseGroupMppStatFilter filter) {
        return groupService.getDatabaseGroupMppStats(filter);
    }

    @Override
    public List<DatabaseGroupRwStat> getDatabaseGroupRwStatListForDashboard(DatabaseGroupRwStatFilter filter) {
        return groupService.getDatabaseGroupRWStats(filter);
    }

    @Override
    public List<DatabaseGroupDwStat> getDatabaseGroupDwStatListForDashboard(DatabaseGroupDwStatFilter filter) {
        return groupService.getDatabaseGroupDWStats(filter);
    }

    @Override
    public List<DatabaseGroupMcopyStat> getDatabaseGroupMcopyStatListForDashboard(DatabaseGroupMcopyStatFilter filter) {
        return groupService.getDatabaseGroupMcopyStats(filter);
    }

    @Override
    public List<Database> getDatabases(long pageSize, long pageNum, List<DatabaseFilter> filters, int fillProps) {
        return dbService.getDatabases(pageSize, pageNum, filters, fillProps);
    }

}
