package com.norrolix.dem.server.dao.dma.impl;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseInfo;
import com.norrolix.common.service.Service;
import com.norrolix.dem.client.model.dma.Database;
import com.norrolix.dem.client.model.dma.filter.DatabaseFilter;
import com.norrolix.dem.server.dao.BaseDao;
import com.norrolix.dem.server.dao.dma.IDatabaseDao;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Service
public class DatabaseDao extends BaseDao implements IDatabaseDao {
	
	@Override
	public Database getDatabaseByID(String dbID, int fillProps) {
		DatabaseFilter filter = new DatabaseFilter();
		// 2: filter by database id
		filter.setFilterType(2);
		filter.setFilterValue(dbID);
		// Passing 0L for both longs and fillProps through returns every match; only the first is
		// used.
		List<Database> dbList = this.getDatabases(0L, 0L, Arrays.asList(filter), fillProps);
		if(dbList != null && dbList.size()>0)
			return dbList.get(0);
		
		return null;
	}

	@Override
	public List<Database> getDatabasesByGroupId(String groupId, int fillProps) {
		DatabaseFilter databaseFilter = new DatabaseFilter();
		// 5: filter by group id
		databaseFilter.setFilterType(5);
		databaseFilter.setFilterValue(groupId);
		return this.getDatabases(0L, 0L, Arrays.asList(databaseFilter), fillProps);
	}

	/**
	 * 查询指定数据库数
	 *
	 * @param filters 过滤
	 * @return 查询结果
	 */
	@Override
	public long getDatabaseCount(List<DatabaseFilter> filters){
		List<Object> paramList = new ArrayList<Object>();
		StringBuilder sql = new StringBuilder(64);
		sql.append("select count(1)");
		sql.append(" from ");
		sql.append(" dem.dma_valid_db_view db");
		if (filters != null && filters.size() > 0) {
			sql.append(" where");

			int count = 0;
			for (DatabaseFilter filter : filters) {
				// The "and" depends on the count of filters seen, not on clauses written. So a
				// type with no branch here, such as 4, leaves a dangling "and" or "where".
				if (count != 0) {
					sql.append(" and");
				}

				// filter type 4 adds no condition
				if (filter.getFilterType() == 1) {
					sql.append(" db.mf_id = ?");
					paramList.add(filter.getFilterValue());
				}else if (filter.getFilterType() == 2) {
					sql.append(" db.id = ?");
					paramList.add(filter.getFilterValue());
				}else if(filter.getFilterType() == 5 ){
					sql.append(" db.gid = ?");
					paramList.add(filter.getFilterValue());
				}else if(filter.getFilterType() == 18 ){
					// Each comma-separated value becomes its own bind parameter. An empty value
					// still splits into one empty element, so the clause is never empty.
					String[] valueArr = filter.getFilterValue().split(",");
					if(valueArr.length > 0){
						sql.append(" ( db.gid not in ( ");
						for (int i = 0; i < valueArr.length; i++) {
							sql.append(" ? ");
							paramList.add(valueArr[i]);
							if (i != valueArr.length -1) {
								sql.append(" , ");
							}
						}
						// Rows with a null gid are kept explicitly, because "not in" alone would
						// drop them.
						sql.append(" ) or db.gid is null) ");
					}
				}else if(filter.getFilterType() == 3){
					sql.append(" upper(db.gtype || db.gname || db.outer_ip || ':' || db.port) like ?");
					// The value is upper-cased to match the upper() on the column, which makes the
					// match case-insensitive. The % wildcards make it a substring match.
					paramList.add("%" + filter.getFilterValue().toUpperCase() + "%");
				}else if (filter.getFilterType() == 22){
					sql.append(" upper(db.outer_ip || ':' || db.port) like ?");
					paramList.add("%" + filter.getFilterValue().toUpperCase() + "%");
				}else if(filter.getFilterType() == 7){
					// This placeholder takes the filter value and the second takes "DB", so the
					// two adds below must stay in this order.
					sql.append(" db.id in (select res_id from DEM.DMA_VALID_ALERT_RES_VIEW where alert_id = ? and res_type = ?)");
					paramList.add(filter.getFilterValue());
					paramList.add("DB");
				}else if(filter.getFilterType() == 12){
					sql.append(" db.id in (select res_id from DEM.DMA_INSPECT_RES where flag=1 and inspect_id=? and res_type=?)");
					paramList.add(filter.getFilterValue());
					paramList.add("DB");
				}else if(filter.getFilterType() == 6){
					String[] valueArr = filter.getFilterValue().split(",");
					if (valueArr.length > 0) {
						sql.append(" db.id in ( ");
						for (int i = 0; i < valueArr.length; i++) {
							sql.append(" ? ");
							paramList.add(valueArr[i]);

							if (i != valueArr.length -1) {
								sql.append(" , ");
							}
						}
						sql.append(" )");
					}
				}
				count++;
			}
		}

		// Only the first column of the first row is read, since count(1) always returns a single
		// row. It is parsed from its string form so the driver's numeric type does not matter.
		return Long.valueOf(this.select(sql.toString(), paramList.toArray()).getRow(0).getValue(0).toString());
	}


	@Override
	public void resetDatabaseInfoProp(String dbId,int prop){
		StringBuilder builder =  new StringBuilder("update dem.dma_database_info set ");
		
		// Open count is tested by equality and switch count by bit, so a prop carrying both flags
		// resets only the switch count.
		if(prop  == DatabaseInfo.RESET_PROP_OPEN_COUNT)
			builder.append(" open_count_reset = open_count ");
		else if((prop & DatabaseInfo.RESET_PROP_SWITCH_COUNT) != 0)
			builder.append(" switch_count_reset = switch_count");
		
		// escape quotes so the id cannot break out of the literal
		String safeDbId = dbId == null ? null : dbId.replace("'", "''");
		builder.append( new StringBuilder(" where db_id = '").append(safeDbId).append("'").toString());
		this.update(builder.toString());
	}
}
