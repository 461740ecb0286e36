/*
 * Stores dashboards as rows of dem.dbtool_dashboard, where the datasource column holds JSON whose
 * shape depends on the dashboard type. Create and modify write the row and then read it back
 * through getDashboardById. That method builds a single id filter for getDashboards. getDashboards
 * turns typed filters into AND conditions and maps each row to a Dashboard, picking the JSON
 * target class from the type column it has already read.
 */
package com.norrolix.dem.server.dao.dbtool.impl;

import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.service.Service;
import com.norrolix.common.util.IdGenerator;
import com.norrolix.common.util.JsonUtil;
import com.norrolix.dem.client.model.dbtool.dashboard.CustomDashboard;
import com.norrolix.dem.client.model.dbtool.dashboard.Dashboard;
import com.norrolix.dem.client.model.dbtool.dashboard.DashboardDatasource;
import com.norrolix.dem.client.model.dbtool.dashboard.DashboardFilter;
import com.norrolix.dem.server.dao.BaseDao;
import com.norrolix.dem.server.dao.dbtool.IDashboardDao;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 监控视图数据库访问实现
 */
@Service
public class DashboardDao extends BaseDao implements IDashboardDao {

	@Override
	public Dashboard createDashboard(Dashboard dashboard) {
		
		// The id is generated here rather than by the database, so the same value can be used to
		// read the row back after the insert.
		long dashboardId = IdGenerator.generate();
		
		StringBuilder sql = new StringBuilder();
		sql.append("insert into dem.dbtool_dashboard(id, user_id, type, name, description, datasource_idx, datasource) ");
		sql.append("values(?,?,?,?,?,?,?)");
		
		// Custom dashboards serialize customDashboard into the datasource column and standard ones
		// serialize dsList. getDashboards reverses the same choice, so both places must stay in
		// step with isCustomType.
		update(sql.toString(), 
				new Object[]{dashboardId, dashboard.userId, dashboard.type, dashboard.name, dashboard.desc, dashboard.dsIndex,
					dashboard.isCustomType() ? JsonUtil.toJson(dashboard.customDashboard) : JsonUtil.toJson(dashboard.dsList)});
		
		// The read-back fills gmt_create and gmt_modify, which the insert leaves to the database;
		// the result is null if the row cannot be found.
		return getDashboardById(dashboardId);
	}
	
	@Override
	public Dashboard modifyDashboard(Dashboard dashboard) {
		
		StringBuilder sql = new StringBuilder();
		sql.append("update dem.dbtool_dashboard set ");
		sql.append("name=?, description=?, type=?, datasource_idx=?, datasource=?, ");
		sql.append("gmt_modify=sysdate ");
		sql.append("where id=?");
		
		update(sql.toString(), 
				new Object[]{dashboard.name, dashboard.desc, dashboard.type, dashboard.dsIndex, 
						dashboard.isCustomType() ? JsonUtil.toJson(dashboard.customDashboard) : JsonUtil.toJson(dashboard.dsList),
						dashboard.id});
		// Only the listed columns change; user_id and gmt_create keep their stored values.
		return getDashboardById(dashboard.id);
	}
	
	@Override
	public void deleteDashboard(Dashboard dashboard) {
		
		StringBuilder sql = new StringBuilder();
		sql.append("delete from dem.dbtool_dashboard where id=?");
		
		update(sql.toString(), new Object[]{dashboard.id});
	}

	@Override
	public Dashboard getDashboardById(long id) {
		
		// Filter type 1 matches id, and the value is the id's decimal string, so 42 becomes "42".
		List<DashboardFilter> filterList = new ArrayList<DashboardFilter>(2);
		
		DashboardFilter filter = new DashboardFilter();
		filter.setFilterType(1);
		filter.setFilterValue(String.valueOf(id));
		filterList.add(filter);
		
		List<Dashboard> dashboardList = getDashboards(filterList);
		// Null when no row matches; otherwise the first row returned.
		return (null == dashboardList || dashboardList.size() == 0) ? null : dashboardList.get(0);
	}

	@Override
	public List<Dashboard> getDashboards(List<DashboardFilter> filters) {
		
		List<Object> paramList = new ArrayList<Object>(2);
		
		StringBuilder sqlBuilder = new StringBuilder(64);
		sqlBuilder.append("select id, user_id, type, name, description, datasource_idx, datasource, gmt_create, gmt_modify");
		// "where true" lets every filter append " and ..." without checking whether it is the
		// first. An empty list returns all rows, and a null list throws NullPointerException in
		// the loop below.
		sqlBuilder.append(" from dem.dbtool_dashboard where true ");
		
		// Filters are joined with AND, and types other than 1 to 4 add nothing. For [type 2 "7",
		// type 4 "12"] the query ends "where true  and user_id = ? and id != ?" with parameters
		// "7" and "12".
		for(DashboardFilter filter : filters) {
			if (1 == filter.getFilterType()) {
				//id
				sqlBuilder.append(" and id = ?");
				paramList.add(filter.getFilterValue());
			}
			if (2 == filter.getFilterType()) {
				//userId
				sqlBuilder.append(" and user_id = ?");
				paramList.add(filter.getFilterValue());
			}
			if (3 == filter.getFilterType()) {
				//name
				sqlBuilder.append(" and name = ?");
				paramList.add(filter.getFilterValue());
			}
			if (4 == filter.getFilterType()) {
				//not id
				sqlBuilder.append(" and id != ?");
				paramList.add(filter.getFilterValue());
			}
		}
		
		return select(sqlBuilder.toString(), paramList, new ResultSetProcessor<List<Dashboard>>(){

			@Override
			public List<Dashboard> process(ResultSet rs) throws SQLException {
				List<Dashboard> dashboardList = new ArrayList<Dashboard>(8);
				
				Dashboard dashboard = null;
				int index = 0;
				while (rs.next()) {
					// The counter restarts at 0 for each row and is incremented before every read,
					// so reads go to columns 1 through 9 in select-list order.
					index = 0;
					dashboard = new Dashboard();
					
					index++;
					dashboard.id = rs.getLong(index);
					
					index++;
					dashboard.userId = rs.getLong(index);
					
					index++;
					dashboard.type = rs.getString(index);
					
					index++;
					dashboard.name = rs.getString(index);
					
					index++;
					dashboard.desc = rs.getString(index);

					index++;
					dashboard.dsIndex = rs.getInt(index);
					
					// type was already read from column 3, so isCustomType can decide which class
					// column 7 is parsed into.
					if (dashboard.isCustomType()) {
						//custom dashboard
						index++;
						dashboard.customDashboard = JsonUtil.fromJson(rs.getString(index), CustomDashboard.class);
					}
					else {
						//standard dashboard
						index++;
						dashboard.dsList = JsonUtil.arrayFromJson(rs.getString(index), DashboardDatasource.class);
					}
					
					index++;
					dashboard.gmtCreate = rs.getString(index);
					
					index++;
					dashboard.gmtModify = rs.getString(index);
					
					dashboardList.add(dashboard);
				}
				
				return dashboardList;
			}
			
		});
	}

}
