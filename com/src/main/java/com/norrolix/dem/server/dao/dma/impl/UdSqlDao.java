/*
 * Stores user-defined SQL statements, the databases each one is linked to, and the recorded
 * results of running them. Statements live in a main table and their database links in a link
 * table; deletion only sets a flag to 0 in both. Reads go through views or filter on the flag.
 * Statement queries build their SQL text and a matching parameter list side by side, then pass
 * both to the inherited select with an anonymous processor that reads columns by position. The
 * run-result part saves stats in batches and reads either the latest result per statement and
 * database pair or a time-filtered history.
 */
package com.norrolix.dem.server.dao.dma.impl;

import com.norrolix.agent.plugin.gather.model.TimeSeriesData;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseUdSql;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseUdSqlStat;
import com.norrolix.agent.shared.SQLRow;
import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.service.Service;
import com.norrolix.common.util.DateUtil;
import com.norrolix.common.util.JsonUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.client.model.dma.Database;
import com.norrolix.dem.client.model.dma.Resource;
import com.norrolix.dem.client.model.dma.UdSql;
import com.norrolix.dem.client.model.dma.filter.DatabaseFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseUdSqlFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseUdSqlStatFilter;
import com.norrolix.dem.client.model.dma.filter.UdSqlFilter;
import com.norrolix.dem.server.dao.BaseDao;
import com.norrolix.dem.server.dao.dma.IDatabaseDao;
import com.norrolix.dem.server.dao.dma.IUdSqlDao;
import com.norrolix.dem.server.service.timeseries.TimeSeriesResultSetProcessor;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Service
public class UdSqlDao extends BaseDao implements IUdSqlDao {

	/**
	 * Taken from DaoFactory when the instance is built and used only by
	 * getUdSqlDetailResourceList.
	 */
	private IDatabaseDao dbDao =  DaoFactory.getDao(IDatabaseDao.class);
	
	// ---------------- 自定义SQL --------------------
	
	@Override
	public UdSql createUdSql(UdSql udSql){
		// The id is set before any insert so the main row and every link row written by
		// createUdSqlItems carry the same value; the caller gets the same object back with its id
		// filled.
		udSql.setId(generateId());
		
		StringBuilder sql = new StringBuilder();
		sql.append(" insert into dem.dma_ud_sql(id, name, description, sql, freq, timeout) values(?, ?, ?, ?, ?, ?);");
		update(sql.toString(), new Object[]{udSql.getId(), udSql.getName(), udSql.getDescription(), 
				udSql.getSql(), udSql.getFrequence(), udSql.getTimeout() });
		
		// Link rows are written in a second call, after the main row exists.
		createUdSqlItems(udSql);
		return udSql;
	}
	
	@Override
	public UdSql modifyUdSql(UdSql udSql){
		StringBuilder sql = new StringBuilder();
		// The begin/end block sends both updates as one statement with one parameter array; the id
		// is passed twice because each update has its own placeholder.
		sql.append("begin");
		//把删除的先置为为无效
		sql.append(" update dem.dma_ud_sql set gmt_modify = sysdate, name = ?, description = ?, freq = ?, timeout = ?, sql = ? where id = ?;");
		// Every existing link for this statement is flagged 0 rather than deleted, and
		// createUdSqlItems then inserts fresh rows for the current list, so a database kept across
		// the edit ends up with a flagged old row and a new one.
		sql.append(" update dem.dma_ud_sql_db set gmt_modify = sysdate, flag = 0 where ud_sql_id = ?;");
		sql.append(" end");
		update(sql.toString(),
				new Object[] {udSql.getName(), udSql.getDescription(), udSql.getFrequence(), udSql.getTimeout(), 
						udSql.getSql(), udSql.getId(), udSql.getId() });
		//重新创建目前用到的资源
		createUdSqlItems(udSql);
		return udSql;
	}
	
	private void createUdSqlItems(UdSql udSql) {
		// A null or empty resource list inserts nothing; after modifyUdSql that leaves only the
		// link rows just flagged 0.
		if (udSql.getResourceList() != null && udSql.getResourceList().size() > 0) {
			String sql = "insert into dem.dma_ud_sql_db(ud_sql_id, db_id) values(?, ?);";
			List<Object[]> param_rows = new ArrayList<>();
			for (Resource res : udSql.getResourceList()) {
				param_rows.add(new Object[] { udSql.getId(), res.getId() });
			}
			// One batch with one parameter row per resource, e.g. statement 7 with databases A and
			// B gives (7, A) and (7, B).
			executeBatch(sql, param_rows);
		}
	}

	
	@Override
	public void deleteUdSql(Long udSqlId){
		// Soft delete: both the statement and all of its links are flagged 0 and remain in the
		// tables.
		update(getDeleteUdSqlDDL(), new Object[]{udSqlId, udSqlId});
	}
	
	/**
	 * Shared by single and batch deletion; both placeholders take the same statement id.
	 */
	private String getDeleteUdSqlDDL(){
		StringBuilder sql = new StringBuilder();
		sql.append("begin");
		sql.append(" update dem.dma_ud_sql set flag = 0 where id = ?;");
		sql.append(" update dem.dma_ud_sql_db set flag = 0 where ud_sql_id = ?;");
		sql.append(" end");
		return sql.toString();
	}
	
	@Override
	public void deleteUdSqls(List<Long> udSqlIdList){
		List<Object[]> paramRowList = new ArrayList<>();
		// Each id becomes a two-element row holding that id twice, so three ids run the block
		// three times in one batch.
		for(int i=0;i<udSqlIdList.size();i++){
			paramRowList.add(new Object[]{udSqlIdList.get(i), udSqlIdList.get(i)});
		}
		executeBatch(getDeleteUdSqlDDL(), paramRowList);
	}
	
	@Override
	public UdSql getUdSqlById(long udSqlId){
		
		UdSqlFilter filter = new UdSqlFilter();
		// 1: 按ID过滤
		filter.setFilterType(1);
		filter.setFilterValue(String.valueOf(udSqlId));
		List<UdSql> udSqlList = getUdSqlList(Arrays.asList(filter), 0,0);
		if(udSqlList != null && udSqlList.size() > 0){
			// Returns the first matching row, or null when nothing matched.
			return udSqlList.get(0);
		}
		return null;
	}
	
	@Override
	public long getUdSqlCount(List<UdSqlFilter> filterList) {
		// The count comes from loading every matching row without paging and taking the list size;
		// a null list counts as 0.
		List<UdSql> udSqlList = getUdSqlList(filterList, 0, 0); 
		return udSqlList == null ? 0 : udSqlList.size();
	}
	
	@Override
	public List<UdSql> getUdSqlList(List<UdSqlFilter> filterList, long pageSize, long pageNum){
		StringBuilder sql = new StringBuilder();
		
		List<Object> paramList = new ArrayList<>();

		// 根据是否分页，构造SELECT语句
		if (pageSize > 0 && pageNum > 0) {
			// The first number is the count of rows before the requested page and the second is
			// the page size, e.g. pageSize 20 and pageNum 3 give "select top 40, 20". Paging
			// applies only when both arguments are positive.
			sql.append("select top ").append(pageSize * (pageNum - 1)).append(", ").append(pageSize);
		} else {
			sql.append("select");
		}
		// "where true" lets every filter append " and ..." without checking whether it is the
		// first condition.
		sql.append(" id, gmt_create, gmt_modify, name, description, sql, freq, timeout from dem.dma_valid_ud_sql_view where true");

		// Filters are combined with AND. An unknown type adds neither a clause nor a parameter, so
		// placeholders and parameters stay aligned.
		if(filterList != null && filterList.size() > 0){
			for(UdSqlFilter filter: filterList){
				// 1: ID, 2: 名称模糊, 3: 名称精确, 4: SQL内容, 5: 描述
				if(filter.getFilterType() == 1){
					sql.append(" and id = ?");
					paramList.add(filter.getFilterValue());
				}else if(filter.getFilterType() == 2){
					sql.append(" and name like ?");
					// Type 2 wraps the raw value in % for a substring match on the name as stored,
					// while types 4 and 5 trim and upper-case the value and compare against the
					// upper-cased column, e.g. " select " becomes "%SELECT%".
					paramList.add("%" + filter.getFilterValue() + "%");
				}else if(filter.getFilterType() == 3){
					sql.append(" and name = ?");
					paramList.add(filter.getFilterValue());
				}else if(filter.getFilterType() == 4){
					sql.append(" and upper(sql) like ?");
					paramList.add("%" + StringUtil.trimToEmpty(filter.getFilterValue()).toUpperCase() + "%");
				}else if(filter.getFilterType() == 5){
					sql.append(" and upper(description) like ?");
					paramList.add("%" + StringUtil.trimToEmpty(filter.getFilterValue()).toUpperCase() + "%");
				}
			}
		}
		sql.append(";");
		
		// Column indexes follow the select-list order, so reordering one requires the same change
		// to the other.
		ResultSetProcessor<List<UdSql>> rsp = new ResultSetProcessor<List<UdSql>>() {
			@Override
			public List<UdSql> process(ResultSet rs) throws SQLException {
				List<UdSql> udSqlList = new ArrayList<>();
				while (rs.next()) {
					UdSql udSql = new UdSql();
					int index = 1;
					udSql.setId(rs.getLong(index++));
					udSql.setGmtCreate(rs.getString(index++));
					udSql.setGmtModify(rs.getString(index++));

					udSql.setName(rs.getString(index++));
					udSql.setDescription(rs.getString(index++));
					udSql.setSql(rs.getString(index++));
					udSql.setFrequence(rs.getString(index++));
					// JDBC getInt returns 0 for a NULL timeout.
					udSql.setTimeout(rs.getInt(index++));

					udSqlList.add(udSql);
				}
				return udSqlList;
			}
		};
		return select(sql.toString(), paramList, rsp);
	}
	
	@Override
	public List<UdSql> getUdSqlListByDbIds(List<String> dbIds) {
		StringBuilder sql = new StringBuilder();
		List<Object> paramList = new ArrayList<>();
		sql.append("select ud_sql.id, ud_sql.gmt_create, ud_sql.gmt_modify, ud_sql.name, ud_sql.description, ud_sql.sql, ud_sql.freq, ud_sql.timeout "
				+ "from dem.dma_ud_sql ud_sql");
		
		// With no ids there is no join, and every statement with flag 1 is returned.
		if (dbIds != null && dbIds.size() >0) {
			// Distinct keeps a statement linked to several of the given databases from appearing
			// once per link; ids [a, b] produce "db_id in (?, ?)".
			sql.append(" inner join (select distinct ud_sql_id from dem.dma_ud_sql_db");
			sql.append(" where flag = 1 and db_id in (");
			for(int i=0; i<dbIds.size(); i++){
				if(i>0) sql.append(", ");
				sql.append("?");
				paramList.add(dbIds.get(i));
			}
			sql.append(")) ud_sql_db on ud_sql.id = ud_sql_db.ud_sql_id");
		}
		// Only statements with flag 1 are kept; inside the join, only links with flag 1 count.
		sql.append(" where ud_sql.flag = 1");
		
		return select(sql.toString(), paramList, new ResultSetProcessor<List<UdSql>>() {
			@Override
			public List<UdSql> process(ResultSet rs) throws SQLException {
				List<UdSql> udSqlList = new ArrayList<>();
				while(rs.next()){
					UdSql udSql = new UdSql();
					int index = 1;
					udSql.setId(rs.getLong(index++));
					udSql.setGmtCreate(rs.getString(index++));
					udSql.setGmtModify(rs.getString(index++));
					udSql.setName(rs.getString(index++));
					udSql.setDescription(rs.getString(index++));
					udSql.setSql(rs.getString(index++));
					udSql.setFrequence(rs.getString(index++));
					udSql.setTimeout(rs.getInt(index++));
					
					udSqlList.add(udSql);
				}
				return udSqlList;
			}
		});
	}
	
	
	@Override
	public List<Resource> getUdSqlResourceList(long udSqlId) {
		StringBuilder sql = new StringBuilder(256);
		List<Object> paramList = new ArrayList<>();
		// Reads the link view by statement id and fills only each resource's id and name.
		sql.append("select db_id , db_name");
		sql.append(" from dem.dma_valid_ud_sql_db_view");
		sql.append(" where ud_sql_id = ?;");
		paramList.add(udSqlId);

		ResultSetProcessor<List<Resource>> rsp = new ResultSetProcessor<List<Resource>>() {
			@Override
			public List<Resource> process(ResultSet rs) throws SQLException {
				List<Resource> list = new ArrayList<>();
				while (rs.next()) {
					Resource res = new Resource();
					res.setId(rs.getString(1));
					res.setName(rs.getString(2));
					list.add(res);
				}
				return list;
			}
		};
		return select(sql.toString(), paramList, rsp);
		
	}

	@Override
	public List<Resource> getUdSqlDetailResourceList(long udSqlId) {
		List<Resource> resourceList = new ArrayList<>();
		
		DatabaseFilter filter = new DatabaseFilter();
		// 21: 按自定义SQL的ID过滤
		filter.setFilterType(21);
		filter.setFilterValue(String.valueOf(udSqlId));
		
		List<Database> dbList = dbDao.getDatabases(0, 0, Arrays.asList(filter), Database.PROP_DBINFO);
		for(Database db: dbList){
			 resourceList.add(db);
		}
		
		return resourceList;
	}
	
	
	
	
	//自定义sql采集统计数据
	
	@Override
	public List<DatabaseUdSql> getDatabaseUdSqlList(DatabaseUdSqlFilter filter) {
		StringBuilder sql = new StringBuilder();
		List<Object> paramList = new ArrayList<>();
		//SELECT语句的各个列要跟ResultSetProcessor中的一一对应
		sql.append("select c.id, c.name, c.sql, c.freq, c.timeout, c.db_id, c.db_name");
		sql.append(" from dem.dma_valid_db_ud_sql_view c");
		
		// A null filter returns every row ordered by id. A single resId takes precedence over the
		// comma-separated resIds.
		if(filter != null){
			if(StringUtil.isNotEmpty(filter.getResId())){
				if(filter.getFilterType() == DatabaseUdSqlFilter.FILTER_TYPE_DB){
					sql.append(" where c.db_id = ? ");
				}else if(filter.getFilterType() == DatabaseUdSqlFilter.FILTER_TYPE_GROUP){
					sql.append(" where c.db_id in (select id from dem.dma_valid_db_view where gid = ?) ");
				}
				paramList.add(filter.getResId());
			}else if(StringUtil.isNotEmpty(filter.getResIds())){
				if(filter.getFilterType() == DatabaseUdSqlFilter.FILTER_TYPE_DB){
					sql.append(" where c.db_id in ( ");
				}else if(filter.getFilterType() == DatabaseUdSqlFilter.FILTER_TYPE_GROUP){
					sql.append(" where c.db_id in (select id from dem.dma_valid_db_view where gid in ( ");
				}
				// 1,23,56,78,3,66,83
				String[] resIds = StringUtil.splitString(filter.getResIds(), ",");
				String[] paramSymbol = new String[resIds.length];  
				Arrays.fill(paramSymbol, "?");  
				sql.append(StringUtil.join(paramSymbol));
				for (int i = 0; i < resIds.length; i++) {
					paramList.add(resIds[i]);
				}
				if(filter.getFilterType() == DatabaseUdSqlFilter.FILTER_TYPE_DB){
					sql.append(" ) ");
				}else if(filter.getFilterType() == DatabaseUdSqlFilter.FILTER_TYPE_GROUP){
					sql.append(" )) ");
				}
			}
		}
		// Ordering by statement id keeps all database rows of one statement together.
		sql.append(" order by c.id asc ");
		
		
		ResultSetProcessor<List<DatabaseUdSql>> rsp = new ResultSetProcessor<List<DatabaseUdSql>>() {
			@Override
			public List<DatabaseUdSql> process(ResultSet rs) throws SQLException {
				List<DatabaseUdSql> udSqlList = new ArrayList<>();
				while(rs.next()){
					DatabaseUdSql udSql = new DatabaseUdSql();
					int index = 1;
					
					udSql.id = rs.getLong(index++);
					udSql.name = rs.getString(index++);
					udSql.sql = rs.getString(index++);
					udSql.frequence = rs.getString(index++);
					udSql.timeout = rs.getInt(index++);
					udSql.dbId = rs.getString(index++);
					udSql.dbName = rs.getString(index++);
					
					udSqlList.add(udSql);
				}
				return udSqlList;
			}
		};
		
		return select(sql.toString(), paramList, rsp);
	}

	@Override
	public void saveDatabaseUdSqlStat(List<DatabaseUdSqlStat> statList) {
		// One row is written per stat. The result row is stored as JSON text, and readers turn it
		// back into an SQLRow with JsonUtil.fromJson.
		String sql = "insert into dem.dma_ud_sql_db_stat(ud_sql_id, db_id, ts, success, result, msg, escapes) values(?, ?, ?, ?, ?, ?, ?)";
		
		List<Object[]> paramList = new ArrayList<>(16);
		for(DatabaseUdSqlStat stat: statList){
			paramList.add(new Object[]{
				stat.udSqlId, stat.resId, stat.getTs(), stat.success, JsonUtil.toJson(stat.result), stat.msg, stat.escapes
			});
		}
		
		executeBatch(sql, paramList);
	}

	@Override
	public long getDatabaseUDSqlStatCount(DatabaseUdSqlStatFilter filter) {
		StringBuilder sql = new StringBuilder();
		List<Object> paramList = new ArrayList<>();
		
		sql.append("select count(1) from dem.dma_ud_sql_db_stat");
		// Both conditions are always present: the filter value supplies the statement id and resId
		// supplies the database id.
		sql.append(" where ud_sql_id = ? and db_id = ?");
		paramList.add(filter.getFilterValue());
		paramList.add(filter.getResId());
		
		//时间维度过滤
		if (filter.getLast() > 0) {
			sql.append(" and ts >= ? ");
			paramList.add(System.currentTimeMillis() - filter.getLast());
		} else if (StringUtil.isNotEmpty(filter.getStartDate()) && StringUtil.isNotEmpty(filter.getEndDate())) {
			sql.append(" and ts >= ? and ts <= ?");
			paramList.add(DateUtil.getTime(filter.getStartDate(), "yyyy-MM-dd HH:mm:ss"));
			paramList.add(DateUtil.getTime(filter.getEndDate(), "yyyy-MM-dd HH:mm:ss"));
		}
		
		// A count query yields one row; 0 is kept if no row comes back.
		ResultSetProcessor<Long> rsp = new ResultSetProcessor<Long>() {
			@Override
			public Long process(ResultSet rs) throws SQLException {
				long count = 0;
				if(rs.next()){
					count = rs.getLong(1);
				}
				return count;
			}
		};
		return select(sql.toString(), paramList, rsp);
	}

	@Override
	public List<DatabaseUdSqlStat> getDatabaseUdSqlStatList(DatabaseUdSqlStatFilter filter, long pageSize, long pageNum) {
		StringBuilder sql = new StringBuilder();
		List<Object> paramList = new ArrayList<>();
		
		ResultSetProcessor<List<DatabaseUdSqlStat>> rsp = null;
		// The LATEST mode gives one row per valid statement and database pair, and the DETAIL mode
		// gives the run history of one pair.
		if(filter.getFilterType() == DatabaseUdSqlStatFilter.FILTER_TYPE_LATEST){
			
			//SELECT语句的各个列要跟ResultSetProcessor中的一一对应
			sql.append("select c.id, c.name, c.sql, c.db_id, c.db_name, b.ts,");
			sql.append(" stat.success, stat.result, stat.msg, stat.escapes");
			sql.append(" from dem.dma_valid_db_ud_sql_view c ");
			// Subquery b finds the newest ts for each pair, and joining stat on that ts picks the
			// row of the latest run. The left joins keep pairs that have never run; their stat
			// columns are NULL, which JDBC reads as 0 or false for the numeric and boolean fields.
			sql.append(" left join (select max(ts) ts, ud_sql_id, db_id from dem.dma_ud_sql_db_stat group by ud_sql_id, db_id) b ");
			sql.append(" on b.ud_sql_id = c.id and b.db_id = c.db_id");
			sql.append(" left join dem.dma_ud_sql_db_stat stat");
			sql.append(" on stat.ts = b.ts and stat.ud_sql_id = b.ud_sql_id and stat.db_id = b.db_id");
			
			// resId takes precedence over resIds; with neither set, all pairs are returned.
			if(StringUtil.isNotEmpty(filter.getResId())){
				sql.append(" where c.db_id = ? ");
				paramList.add(filter.getResId());
			}else if(StringUtil.isNotEmpty(filter.getResIds())){
				sql.append(" where c.db_id in ( ");
				// 1,23,56,78,3,66,83
				String[] resIds = StringUtil.splitString(filter.getResIds(), ",");
				String[] paramSymbol = new String[resIds.length];  
				Arrays.fill(paramSymbol, "?");  
				sql.append(StringUtil.join(paramSymbol));
				for (int i = 0; i < resIds.length; i++) {
					paramList.add(resIds[i]);
				}
				sql.append(" ) ");
			}
			sql.append(" order by c.id asc ");
			
			
			rsp = new ResultSetProcessor<List<DatabaseUdSqlStat>>() {
				@Override
				public List<DatabaseUdSqlStat> process(ResultSet rs) throws SQLException {
					List<DatabaseUdSqlStat> udSqlStatList = new ArrayList<>();
					while(rs.next()){
						DatabaseUdSqlStat udSqlStat = new DatabaseUdSqlStat();
						int index = 1;
						
						udSqlStat.udSqlId = rs.getLong(index++);
						udSqlStat.udSqlName = rs.getString(index++);
						udSqlStat.sql = rs.getString(index++);
						udSqlStat.resId = rs.getString(index++);
						udSqlStat.resName = rs.getString(index++);
						udSqlStat.ts = rs.getLong(index++);
						udSqlStat.success = rs.getBoolean(index++);
						udSqlStat.result = JsonUtil.fromJson(rs.getString(index++), SQLRow.class);
						udSqlStat.msg = rs.getString(index++);
						udSqlStat.escapes = rs.getLong(index++);
						udSqlStatList.add(udSqlStat);
					}
					return udSqlStatList;
				}
			};
			
		}else if(filter.getFilterType() == DatabaseUdSqlStatFilter.FILTER_TYPE_DETAIL){
			
			// 根据是否分页，构造SELECT语句
			if (pageNum > 0 && pageSize > 0) {
				// The paging arithmetic is the same as in getUdSqlList.
				sql.append("select top ").append(pageSize * (pageNum - 1)).append(", ").append(pageSize);
			} else {
				sql.append("select");
			}
			//SELECT语句的各个列要跟ResultSetProcessor中的一一对应
			sql.append(" ud_sql_id, db_id, ts, success, result, msg, escapes ");
			sql.append(" from dem.dma_ud_sql_db_stat ");
			sql.append(" where ud_sql_id = ? and db_id = ?");
			
			paramList.add(filter.getFilterValue());
			paramList.add(filter.getResId());
			
			//时间维度过滤
			if (filter.getLast() > 0) {
				sql.append(" and ts >= ? ");
				paramList.add(System.currentTimeMillis() - filter.getLast());
			} else if (StringUtil.isNotEmpty(filter.getStartDate()) && StringUtil.isNotEmpty(filter.getEndDate())) {
				sql.append(" and ts >= ? and ts <= ?");
				paramList.add(DateUtil.getTime(filter.getStartDate(), "yyyy-MM-dd HH:mm:ss"));
				paramList.add(DateUtil.getTime(filter.getEndDate(), "yyyy-MM-dd HH:mm:ss"));
			}
			
			// 按时间排序：1 升序，2 降序
			if (filter.getOrder() == 1) {
				sql.append(" order by ts asc;");
			} else if (filter.getOrder() == 2) {
				sql.append(" order by ts desc;");
			}
			
			// The processor receives the filter. newData turns the current row into one stat in
			// select-list order, and the name fields stay unset because this query does not select
			// them.
			rsp = new TimeSeriesResultSetProcessor<DatabaseUdSqlStat>(filter) {
				
				@Override
				public TimeSeriesData newData(ResultSet rs) throws SQLException {
					int index = 1;
					DatabaseUdSqlStat udSqlStat = new DatabaseUdSqlStat();
					
					udSqlStat.udSqlId = rs.getLong(index++);
					udSqlStat.resId = rs.getString(index++);
					udSqlStat.ts = rs.getLong(index++);
					udSqlStat.success = rs.getBoolean(index++);
					udSqlStat.result = JsonUtil.fromJson(rs.getString(index++), SQLRow.class);
					udSqlStat.msg = rs.getString(index++);
					udSqlStat.escapes = rs.getLong(index++);
					
					return udSqlStat;
				}
			};
			
		}
		
		return select(sql.toString(), paramList, rsp);
	}

}
