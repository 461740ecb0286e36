/*
 * Stores per-user preference name/value pairs in dem.dbtool_preference and reads them back, and
 * lists entries from dem.WUHAN_AI_INFO. Only rows with flag=1 count as live: savePerference
 * upserts them, getPreference reads them, and deletePerference clears the flag instead of removing
 * rows. The dma.databases.group.filter value is stored as JSON on save and parsed back into a
 * String array on read.
 */
package com.norrolix.dem.server.dao.dbtool.impl;

import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.service.Service;
import com.norrolix.common.util.JsonUtil;
import com.norrolix.dem.client.model.dbtool.ai.WuhanAIInfo;
import com.norrolix.dem.client.model.dbtool.preference.Preference;
import com.norrolix.dem.client.model.dbtool.preference.PreferenceFilter;
import com.norrolix.dem.server.dao.BaseDao;
import com.norrolix.dem.server.dao.dbtool.IPreferenceDao;

import dm.jdbc.util.StringUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Service
public class PreferenceDao extends BaseDao implements IPreferenceDao {
	@Override
	public void savePerference(Preference demPref) {
		StringBuilder sql = new StringBuilder();
		List<Object> paramList = new ArrayList<Object>();
		// For each preference the block looks for a live row; if found it updates the value, and
		// on no_data_found it inserts a new live row.
		sql.append(" declare num bigint;");
		sql.append(" begin");
		sql.append(" select user_id into num from dem.dbtool_preference where flag=1 and user_id=? and para_name=? and obj_name=?;");
		sql.append(" update dem.dbtool_preference set para_value=? where flag=1 and user_id=? and para_name=? and obj_name=?;");
		sql.append(" exception when no_data_found then ");
		sql.append(" insert into dem.dbtool_preference(para_name, obj_name, para_value,user_id,flag) values(?,?,?,?,1);");
		sql.append(" end;");
		List<Object[]> param_rows = new ArrayList<Object[]>();
		Map<String, Object> paraValueMap = demPref.getDEMPreferenceMap();
		// A null or empty map returns without running any statement.
		if(paraValueMap == null || paraValueMap.keySet().size() <= 0){
			return;
		}
		for(String paraName: paraValueMap.keySet()){
			Object paraValue = paraValueMap.get(paraName);
			if(paraValue == null)
				continue;
			if(StringUtil.equals("dma.databases.group.filter", paraName)){
				paraValue = JsonUtil.toJson(paraValue);
			}
			long userId = demPref.getUserId();
			// Eleven parameters in placeholder order: user, name, obj_name for the select; value,
			// user, name, obj_name for the update; name, obj_name, value, user for the insert;
			// obj_name is always the empty string.
			paramList = new ArrayList<Object>();
			paramList.add(userId);
			paramList.add(paraName);
			paramList.add("");
			paramList.add(paraValue);
			paramList.add(userId);
			paramList.add(paraName);
			paramList.add("");
			paramList.add(paraName);
			paramList.add("");
			paramList.add(paraValue);
			paramList.add(userId);
			param_rows.add(paramList.toArray(new Object[0]));
		}
		executeBatch(sql.toString(), param_rows);
	}

	@Override
	public Preference getPreference(final PreferenceFilter filter) {
		ResultSetProcessor<Preference> rsp = new ResultSetProcessor<Preference>() {
			@Override
			public Preference process(ResultSet rs) throws SQLException {
				Map<String, Object> paraValueMap = new HashMap<String, Object>(32);
				while (rs.next()) {
					// Reads para_name (column 1) and para_value (column 3); obj_name is selected
					// but not read.
					if(StringUtil.equals("dma.databases.group.filter", rs.getString(1))){
						paraValueMap.put(rs.getString(1), JsonUtil.array2FromJson(rs.getString(3), String.class));
					}else{
						paraValueMap.put(rs.getString(1), rs.getString(3));
					}
				}
				Preference demPref = new Preference();
				if(filter!=null){
					demPref.setUserId(filter.getUserId());
				}
				// With no rows the preference map is left unset rather than set to an empty map.
				if(paraValueMap.keySet().size()>0){
					demPref.setDEMPreferenceMap(paraValueMap);
				}
				return demPref;
			}
		};
		List<Object> paramList = new ArrayList<Object>();
		String sql = "select para_name, obj_name, para_value from dem.dbtool_preference where user_id=? and flag=1";
		if(filter!=null){
			paramList.add(filter.getUserId());
		}else{
			// Without a filter the query uses user id -1.
			paramList.add(-1L);
		}
		return select(sql, paramList, rsp);
	}
	
	@Override
	public void deletePerference(long userId) {
		List<Object> paramList = new ArrayList<Object>();
		// Rows stay in the table with flag=0, so a later save finds no live row and inserts a new
		// one.
		String sql = "update dem.dbtool_preference set flag=0 where user_id=?";
		paramList.add(userId);
		update(sql, paramList);
	}

	@Override
	public List<WuhanAIInfo> getWuhanAIInfos()
	{
		ResultSetProcessor<List<WuhanAIInfo>> rsp = new ResultSetProcessor<List<WuhanAIInfo>>()
		{
			@Override
			public List<WuhanAIInfo> process(ResultSet rs) throws SQLException
			{
				List<WuhanAIInfo> list = new ArrayList<>();
				while (rs.next())
				{
					// Columns are read in select order ID, NAME, URL; every row of the table is
					// returned, unfiltered.
					int index = 0;
					long id = rs.getLong(++index);
					String name = rs.getString(++index);
					String url = rs.getString(++index);
					WuhanAIInfo wuhanAIInfo = new WuhanAIInfo();
					wuhanAIInfo.setId(id);
					wuhanAIInfo.setName(name);
					wuhanAIInfo.setUrl(url);
					list.add(wuhanAIInfo);
				}
				return list;
			}
		};
		String sql = "select ID, NAME, URL from dem.WUHAN_AI_INFO";
		return select(sql, rsp);
	}
}
