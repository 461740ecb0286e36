/*
 * Stores, updates, soft-deletes and queries resource package rows in DEM.DMA_RESOURCE_PKG using
 * positional SQL parameters. Deletion only sets FLAG to 0, and the read path returns only rows
 * with FLAG 1, so deleted packages drop out of every lookup. All lookups, including by-id and
 * count, funnel into the four-argument getResourcePkgs. That method joins each package to its
 * owner in DEM.ADMIN_USER, applies optional paging and appends one AND clause per filter through
 * appendFilterSql.
 */
package com.norrolix.dem.server.dao.dma.impl;

import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.service.Service;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.client.model.dma.ResourcePkg;
import com.norrolix.dem.client.model.dma.filter.ResourcePkgFilter;
import com.norrolix.dem.server.dao.BaseDao;
import com.norrolix.dem.server.dao.dma.IResourcePkgDao;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Service
public class ResourcePkgDao extends BaseDao implements IResourcePkgDao {

    @Override
    public long createResourcePkg(ResourcePkg resourcePkg) {
        // An id of 0 means unassigned, so a new one is generated and written back to the passed
        // object; that id is also the return value.
        if (resourcePkg.getId() == 0) {
            resourcePkg.setId(generateId());
        }
        StringBuilder sql = new StringBuilder();
        sql.append("INSERT INTO DEM.DMA_RESOURCE_PKG(ID, NAME, VERSION, TYPE, FILE_SIZE,");
        sql.append(" SHA256, USER_ID, DESCRIPTION, STORAGE_PATH)");
        sql.append(" values(?, ?, ?, ?, ?, ?, ?, ?, ?);");
        // The array order must follow the nine placeholders in the column list above.
        update(
                sql.toString(),
                new Object[] {resourcePkg.getId(), resourcePkg.getName(),
                        resourcePkg.getVersion(), resourcePkg.getType(),
                        resourcePkg.getFileSize(), resourcePkg.getSha256(), resourcePkg.getUserId(),
                        resourcePkg.getDesc(), resourcePkg.getStoragePath()});
        return resourcePkg.getId();
    }

    @Override
    public void modifyResourcePkg(ResourcePkg resourcePkg, boolean allField) {
        Object[] objs = new Object[] {};
        StringBuilder sql = new StringBuilder();
        // With allField true, name, version, type, size, hash and description are rewritten;
        // otherwise only version, type and description change. Both forms stamp GMT_MODIFY with
        // SYSDATE and bind the id last for the WHERE clause.
        if (allField) {
            sql.append("UPDATE DEM.DMA_RESOURCE_PKG SET NAME = ?, VERSION = ?,");
            sql.append(" TYPE = ?, FILE_SIZE = ?, SHA256 =?,");
            sql.append(" DESCRIPTION =?, GMT_MODIFY = SYSDATE WHERE ID = ?");
            objs =
                    new Object[] {resourcePkg.getName(), resourcePkg.getVersion(),
                            resourcePkg.getType(), resourcePkg.getFileSize(), resourcePkg.getSha256(),
                            resourcePkg.getDesc(), resourcePkg.getId()};
        } else {
            sql.append("UPDATE DEM.DMA_RESOURCE_PKG SET VERSION = ?,TYPE = ?, ");
            sql.append(" DESCRIPTION =?, GMT_MODIFY = SYSDATE WHERE ID = ?");
            objs =
                    new Object[] {resourcePkg.getVersion(), resourcePkg.getType(),
                            resourcePkg.getDesc(), resourcePkg.getId()};
        }
        update(sql.toString(), objs);

    }

    @Override
    public void modifyResourcePkg(ResourcePkg resourcePkg) {
        // The one-argument overload applies the partial update.
        modifyResourcePkg(resourcePkg, false);
    }

    @Override
    public void deleteResourcePkg(long resourcePkgId) {
        StringBuilder sql = new StringBuilder();
        // This is a soft delete: the row stays, but FLAG 0 hides it from getResourcePkgs, which
        // reads only FLAG 1.
        sql.append("UPDATE DEM.DMA_RESOURCE_PKG SET FLAG = 0, GMT_MODIFY = SYSDATE WHERE ID = ?;");
        update(sql.toString(), new Object[] {resourcePkgId});

    }

    @Override
    public void deleteResourcePkgs(List<Long> resourcePkgIds) {
        // A null or empty list issues no statement. Otherwise one placeholder is built per id, so
        // three ids give "ID in (?,?,?)", and the ids are bound in list order.
        if (resourcePkgIds != null && resourcePkgIds.size() != 0) {
            String[] strArr = new String[resourcePkgIds.size()];
            Arrays.fill(strArr, "?");
            StringBuilder sql = new StringBuilder();
            sql.append("UPDATE DEM.DMA_RESOURCE_PKG SET FLAG = 0, GMT_MODIFY = SYSDATE WHERE ID in (");
            sql.append(StringUtil.join(strArr, ","));
            sql.append(")");
            update(sql.toString(), resourcePkgIds.toArray());
        }
    }

    @Override
    public ResourcePkg getResourcePkgById(long resourcePkgId) {
        return getResourcePkgById(resourcePkgId, false);
    }

    @Override
    public ResourcePkg getResourcePkgById(long resourcePkgId, boolean withStoragePath) {
        ResourcePkgFilter filter = new ResourcePkgFilter();
        // Filter type 1 is the exact id match in appendFilterSql. No paging is applied, and the
        // first row is returned, or null if there is none.
        filter.setFilterType(1);
        filter.setFilterValue(String.valueOf(resourcePkgId));
        List<ResourcePkg> resourcePkgList = getResourcePkgs(Arrays.asList(filter), 0, 0, withStoragePath);
        if (resourcePkgList != null && resourcePkgList.size() > 0) {
            return resourcePkgList.get(0);
        }
        return null;
    }

    @Override
    public long getResourcePkgCount(List<ResourcePkgFilter> filterList) {
        // Counting loads every matching row without paging and returns the list size.
        List<ResourcePkg> resourcePkgList = getResourcePkgs(filterList, 0, 0);
        return resourcePkgList == null ? 0 : resourcePkgList.size();
    }

    @Override
    public List<ResourcePkg> getResourcePkgs(List<ResourcePkgFilter> filterList, long pageSize,
            long pageNum) {
        return getResourcePkgs(filterList, pageSize, pageNum, false);
    }

    @Override
    public List<ResourcePkg> getResourcePkgs(List<ResourcePkgFilter> filterList, long pageSize,
            long pageNum, boolean withStoragePath) {
        ResultSetProcessor<List<ResourcePkg>> rsp = new ResultSetProcessor<List<ResourcePkg>>() {

            @Override
            public List<ResourcePkg> process(ResultSet rs) throws SQLException {
                List<ResourcePkg> resourcePkgList = new ArrayList<ResourcePkg>();
                while (rs.next()) {
                    ResourcePkg resourcePkg = new ResourcePkg();
                    // Columns are read by position in the select order built below. The storage
                    // path, column 12, is read only when the same flag added it to the select
                    // list.
                    int index = 1;
                    resourcePkg.setId(rs.getLong(index++));
                    resourcePkg.setGmtCreate(rs.getString(index++));
                    resourcePkg.setGmtModify(rs.getString(index++));
                    resourcePkg.setName(rs.getString(index++));
                    resourcePkg.setVersion(rs.getString(index++));
                    resourcePkg.setType(rs.getInt(index++));
                    resourcePkg.setFileSize(rs.getLong(index++));
                    resourcePkg.setSha256(rs.getString(index++));
                    resourcePkg.setUserId(rs.getLong(index++));
                    resourcePkg.setUserName(rs.getString(index++));
                    resourcePkg.setDesc(rs.getString(index++));
                    if (withStoragePath) {
                        resourcePkg.setStoragePath(rs.getString(index++));
                    }
                    resourcePkgList.add(resourcePkg);
                }
                return resourcePkgList;
            }
        };

        StringBuilder sql = new StringBuilder();
        List<Object> paramList = new ArrayList<Object>();
        // Paging applies only when both values are positive. For pageSize 10 and pageNum 3 this
        // emits "SELECT TOP 20, 10": the count of rows before the page, then the page size. Either
        // value at 0 returns all rows.
        if (pageSize > 0 && pageNum > 0) {
            sql.append("SELECT TOP ").append(pageSize * (pageNum - 1)).append(", ").append(pageSize);
        } else {
            sql.append("SELECT");
        }
        sql.append(" PKG.ID, PKG.GMT_CREATE, PKG.GMT_MODIFY, PKG.NAME, PKG.VERSION,");
        sql.append(" PKG.TYPE, PKG.FILE_SIZE, PKG.SHA256, PKG.USER_ID, ");
        sql.append(" ADMIN_USER.LOGIN_NAME, PKG.DESCRIPTION");
        if (withStoragePath) {
            sql.append(" , PKG.STORAGE_PATH");
        }
        // The join on USER_ID supplies the login name, so a package whose user id has no
        // ADMIN_USER row is not returned.
        sql.append(" FROM DEM.DMA_RESOURCE_PKG PKG, DEM.ADMIN_USER ADMIN_USER");
        sql.append(" WHERE PKG.FLAG = 1 AND PKG.USER_ID = ADMIN_USER.ID ");
        appendFilterSql(sql, filterList, paramList);
        sql.append(";");
        return select(sql.toString(), paramList, rsp);
    }

    /**
     * Appends one AND condition per filter and adds its bound values to paramList in the same
     * order as the placeholders. Null filters and unknown filter types are skipped, and all values
     * are bound as strings.
     */
    private void appendFilterSql(StringBuilder sql, List<ResourcePkgFilter> filterList,
            List<Object> paramList) {
        if (filterList == null || filterList.size() <= 0) {
            return;
        }
        for (ResourcePkgFilter filter : filterList) {
            if (filter == null) {
                continue;
            } else if (filter.getFilterType() == 1) {
                sql.append(" AND PKG.ID = ?");
                paramList.add(filter.getFilterValue());
            } else if (filter.getFilterType() == 4) {
                // Type 4 matches the value as a case-insensitive substring of the name or the
                // version, so the same pattern is bound twice; "abc" becomes "%ABC%" for each
                // placeholder.
                sql.append(" AND (UPPER(PKG.NAME) LIKE ? OR UPPER(PKG.VERSION) LIKE ?)");
                paramList.add(new StringBuilder("%").append(filter.getFilterValue().toUpperCase()).append("%")
                        .toString());
                paramList.add(new StringBuilder("%").append(filter.getFilterValue().toUpperCase()).append("%")
                        .toString());
            } else if (filter.getFilterType() == 3) {
                sql.append(" AND PKG.USER_ID = ?");
                paramList.add(filter.getFilterValue());
            } else if (filter.getFilterType() == 5) {
                // Type 5 takes a comma-separated id list, so "3,7" yields "AND PKG.ID in (?,?)"
                // bound with "3" and "7". If splitting yields no ids, no condition is added.
                String[] ids = StringUtil.splitString(filter.getFilterValue(), ",");
                if (ids.length > 0) {
                    String[] tmpArr = new String[ids.length];
                    Arrays.fill(tmpArr, "?");
                    sql.append(" AND PKG.ID in (").append(StringUtil.join(tmpArr, ",")).append(")");
                    paramList.addAll(Arrays.asList(ids));
                }
            } else if (filter.getFilterType() == 6) {
                // Types 6 and 7 apply the same upper-cased substring match to the name alone or
                // the version alone.
                sql.append(" AND UPPER(PKG.NAME) LIKE ?");
                paramList.add(new StringBuilder("%").append(filter.getFilterValue().toUpperCase()).append("%")
                        .toString());
            } else if (filter.getFilterType() == 7) {
                sql.append(" AND UPPER(PKG.VERSION) LIKE ?");
                paramList.add(new StringBuilder("%").append(filter.getFilterValue().toUpperCase()).append("%")
                        .toString());
            }
        }

    }

}
