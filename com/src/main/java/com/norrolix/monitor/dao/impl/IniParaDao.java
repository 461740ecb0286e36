/*
 * Reads the database's ini parameters into IniItem objects and writes a new parameter value
 * through a stored procedure call. The read query can be narrowed by parameter name. Each row gets
 * the control type of the matching default item from DMIni.
 */
package com.norrolix.monitor.dao.impl;

import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.service.Service;
import com.norrolix.common.sql.util.SQLUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.manager.model.OrderByObject;
import com.norrolix.monitor.Constant;
import com.norrolix.monitor.dao.IIniParaDao;
import com.norrolix.monitor.model.FilterCond;
import com.norrolix.tool.model.DMIni;
import com.norrolix.tool.model.IniItem;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

@Service
public class IniParaDao extends BaseDao implements IIniParaDao {

	@Override
	public List<IniItem> getDMIni(final List<FilterCond> filterCondList, OrderByObject obj) {
		ResultSetProcessor<List<IniItem>> rsProcessor = new ResultSetProcessor<List<IniItem>>() {
			@Override
			public List<IniItem> process(ResultSet rs) throws SQLException {

				List<IniItem> items = new ArrayList<IniItem>();
				IniItem[] defaultItems = DMIni.getIniItems(DMIni.DM_INI);
				String siteId,name,value,sys_value,file_value,min_value,max_value,type,desc ;
				IniItem newItem;
				while (rs.next()) {
					siteId = rs.getString(1);
					name = rs.getString(2);
					value = rs.getString(3);
					sys_value = rs.getString(4);
					file_value = rs.getString(5);
					min_value = rs.getString(6);
					max_value = rs.getString(7);
					type = rs.getString(8).trim();  //去除末尾空格
					desc = rs.getString(9);
					// PARA_TYPE text maps to property codes: READ ONLY 3, IN FILE 0, SYS 2,
					// SESSION 1. Any other text keeps the default 3.
					int property = 3;
					if(type.equals("READ ONLY")) {
						property = 3;
					} else if(type.equals("IN FILE")) {
						property = 0;
					} else if(type.equals("SYS")) {
						property = 2;
					} else if(type.equals("SESSION")) {
						property = 1;
					}
					newItem = new IniItem(name.trim(),"",desc,0,min_value,max_value,"","",property,"");
					newItem.siteId = siteId;
					newItem.value = value;		//当前生效值
					newItem.sys_value = sys_value;	//下次生效值
					newItem.file_value = file_value; //文件值
					// The control type is copied from the first default item whose trimmed name
					// matches case-insensitively; without a match it keeps whatever the
					// constructor set.
					for(IniItem item : defaultItems) {
						if(item.name.trim().equalsIgnoreCase(name.trim())) {
							newItem.controlType = item.controlType;
							break;
						}
					}
					items.add(newItem);
				}
				return items;
			}
		};

		// SQL语句
		StringBuilder sql = new StringBuilder(128);
		sql.append("select SF_GET_EP_SEQNO(A.rowid),A.PARA_NAME,A.PARA_VALUE,A.SESS_VALUE,A.FILE_VALUE,A.MIN_VALUE,A.MAX_VALUE,A.PARA_TYPE,A.DESCRIPTION");
		sql.append(" FROM \"SYS\".\"V$DM_INI\" A ");

		// 构建WHERE子句
		sql.append("\r\n WHERE 100>99 ");
		// Sorting by seqno and name is added only when the filter list is null; a non-null list,
		// even an empty one, leaves the row order to the database.
		if (filterCondList != null) {
			for (FilterCond filterCond : filterCondList) {
				// Only column 1, the parameter name, is filtered, as an uppercase substring match:
				// "buf" gives UCASE(A.PARA_NAME) like '%BUF%'. Other column numbers are ignored.
				switch (filterCond.getColNo()) {
				case 1:
					//参数名的过滤
					sql.append(" and UCASE(A.PARA_NAME) like '%").append(SQLUtil.processSingleQuoteOfName(filterCond.getValue().toUpperCase())).append("%'");
					break;
				default:
					break;
				}
			}
		}
		else {
			// 构建排序
			sql.append(" ORDER BY SF_GET_EP_SEQNO(rowid), A.PARA_NAME");
		}
		if(Constant.DEBUG)
			System.out.println(new StringBuilder("[sql]:").append(sql.toString()).toString());
		return super.select(sql.toString(), rsProcessor);
	}

	@Override
	public void setParaValue(IniItem item,String newValue) {
		// Scope is 2 for property 0, 1 for properties 1 and 2, and 0 otherwise. It becomes the
		// last procedure argument, after a 1/0 flag that is 1 only for property 1.
		int scope = 0;
		if(item.getProperties() == 0) {
			scope = 2;
		}
		else if(item.getProperties() == 1 || item.getProperties() == 2) {
			scope = 1;
		}
		StringBuilder sql = new StringBuilder(64);
		sql.append("call SF_SET_SYSTEM_PARA_VALUE ('").append(item.name == null ? null : item.name.replace("'", "''")).append("',");
		// Numeric values are inlined bare, others single-quoted with inner quotes doubled:
		// property 2 with value abc yields call SF_SET_SYSTEM_PARA_VALUE ('NAME','abc',0,1);.
		if(StringUtil.isNumerical(newValue)) {
			sql.append(newValue);
		}
		else {
			sql.append("'").append(newValue == null ? null : newValue.replace("'", "''")).append("'");
		}
		sql.append(",");
		sql.append(item.getProperties()==1?"1":"0");
		sql.append(",");
		sql.append(scope);
		sql.append(");");
		if (Constant.DEBUG)
			System.out.println(new StringBuilder("[sql]:").append(sql.toString()).toString());
		
		super.update(sql.toString());
	}

}
