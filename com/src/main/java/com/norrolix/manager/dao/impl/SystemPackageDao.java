/*
 * Reports and switches the enabled state of the system packages held in the inherited
 * SYSTEM_PACKAGES list. getSystemPackages asks the database, for each entry, whether a PKG object
 * with that name exists, and stores the answer on the entry itself. changeSystemPackageStatus
 * calls a stored procedure and sets the flag only after the call returns.
 */
package com.norrolix.manager.dao.impl;

import com.norrolix.common.persistence.dao.DataAccessException;
import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.service.Service;
import com.norrolix.manager.dao.ISystemPackageDao;
import com.norrolix.manager.model.SystemPackage;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

@Service
public class SystemPackageDao extends ToolJdbcDao implements ISystemPackageDao{

	@Override
	public List<SystemPackage> getSystemPackages() {

		List<SystemPackage> spList = new ArrayList<SystemPackage>();
		for(SystemPackage sp : SYSTEM_PACKAGES){
			// The same objects are set in place and returned in a new list, so the flags reflect
			// the most recent call.
			sp.setEnable(isEnable(sp));
			spList.add(sp);
		}
		return spList;
	}
	private boolean isEnable(SystemPackage sp){
		String sql = "SELECT 1 FROM SYSOBJECTS WHERE NAME=? AND SUBTYPE$='PKG';";
		ResultSetProcessor<Boolean> rsp = new ResultSetProcessor<Boolean>() {
			@Override
			public Boolean process(ResultSet rs) throws SQLException {
				// The name is bound as a parameter; any matching row means enabled.
				if (rs.next()) {
					return true;
				}
				return false;
			}
		};
		return select(sql, new Object[] { sp.getName() }, rsp);
	}
	@Override
	public void changeSystemPackageStatus(SystemPackage sp, boolean enable) {
		try {
			StringBuilder sql = new StringBuilder();
			sql.append("call SP_CREATE_SYSTEM_PACKAGES(");
			sql.append(enable?1:0);
			sql.append(new StringBuilder(",'").append(sp.getName()).append("')").toString());
				
			update(sql.toString());
			sp.setEnable(enable);
		} catch (Exception e) {
			// Any failure is rethrown as a DataAccessException with the same message, and the flag
			// stays unchanged.
			throw new DataAccessException(e.getMessage(),e);
		}
	}
	

}
