/*
 * Reads and writes admin user records and tracks their failed logins, all through SQL run by the
 * inherited update, select, call and executeBatch helpers. Each query is built by appending SQL
 * fragments to a StringBuilder while pushing the matching parameters into a list in the same
 * order, so placeholders and values stay aligned. appendUserFilterSql is shared by getUserCount
 * and getUsers, so both apply the same filters. login runs a stored procedure and then loads the
 * full user through getUserByID, which is itself a getUsers call with an id filter. Passwords go
 * through StringUtil.encrypt before they are stored or compared.
 */
package com.norrolix.dem.server.dao.admin.impl;

import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.persistence.model.SQLProcedure;
import com.norrolix.common.service.Service;
import com.norrolix.common.util.IdGenerator;
import com.norrolix.common.util.JsonUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.client.model.admin.Role;
import com.norrolix.dem.client.model.admin.User;
import com.norrolix.dem.client.model.admin.UserFilter;
import com.norrolix.dem.server.dao.BaseDao;
import com.norrolix.dem.server.dao.admin.IUserDao;
import com.norrolix.dem.shared.DEM;
import com.norrolix.dem.shared.DemPermission;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@Service
public class UserDao extends BaseDao implements IUserDao {

	public UserDao() {
	}

	@Override
	public void createUser(User user) {
		// The new id is set on the caller's User object before the insert, so the caller can read
		// it afterwards; flag is fixed to 1 in the SQL text rather than bound.
		user.setId(IdGenerator.generate());
		String sql = "insert into dem.admin_user(id, login_name, password, real_name, email, phone, sex, forbidden, role_id, type, flag)"
				+ " values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, 1);";
		// user type 2 is used for users created here
		update(sql, new Object[] {
			user.getId(), user.getLoginName(), StringUtil.encrypt(user.getNewPassword()), user.getRealName(), 
			user.getEmail(), user.getCellPhone(), user.getSex(), user.isForbidden(), user.getRole().getId(), 2
		});
	}

	@Override
	public void modifyUser(User oldUser, User newUser) {
		List<Object> paramList = new ArrayList<Object>();
		StringBuilder sql = new StringBuilder(64);
		sql.append("update dem.admin_user set real_name = ?, email = ?, phone = ?, sex = ?, role_id = ? ");
		
		paramList.add(newUser.getRealName());
		paramList.add(newUser.getEmail());
		paramList.add(newUser.getCellPhone());
		paramList.add(newUser.getSex());
		paramList.add(newUser.getRole().getId());
		// A null or empty new password leaves the stored password as it is; otherwise its clause
		// goes before the where clause so the id stays the last parameter.
		if(StringUtil.isNotEmpty(newUser.getNewPassword())) {
			sql.append(", password = ?");
			paramList.add(StringUtil.encrypt(newUser.getNewPassword()));
		}
		
		sql.append(" where id = ? ");
		paramList.add(oldUser.getId());
		
		// The forbidden flag is set by a separate statement, and only when the row update matched
		// at least one row, so an unknown id changes nothing.
		long updateCount = update(sql.toString(), paramList);
    	if(updateCount > 0) {
    		update("dem.forbidden_user(?, ?)", new Object[] {
        		oldUser.getId(),
        		newUser.isForbidden(),
        	});
    	}
	}
	
	@Override
	public void modifyCurrentUser(User oldUser, User newUser) {
		List<Object> paramList = new ArrayList<Object>();
		StringBuilder sql = new StringBuilder(64);
		// Unlike modifyUser, this leaves role_id and the forbidden flag untouched.
		sql.append("update dem.admin_user set real_name = ?, email = ?, phone = ?, sex = ?");
		
		paramList.add(newUser.getRealName());
		paramList.add(newUser.getEmail());
		paramList.add(newUser.getCellPhone());
		paramList.add(newUser.getSex());
		if(StringUtil.isNotEmpty(newUser.getNewPassword())) {
			sql.append(", password = ?");
			paramList.add(StringUtil.encrypt(newUser.getNewPassword()));
		}
		
		sql.append(" where id = ? ");
		paramList.add(oldUser.getId());
		// When a new password is given, the old one must also match: a wrong old password makes
		// the where clause match no row, so none of the fields are updated, names and email
		// included.
		if(StringUtil.isNotEmpty(newUser.getNewPassword())) {
			sql.append(" and password = ?");
			paramList.add(StringUtil.encrypt(newUser.getOldPassword()));
		}
		
		update(sql.toString(), paramList);
	}

    @Override
    public void deleteUser(User user) {
		String sql = "dem.delete_user(?, true)";
    	update(sql, new Object[] { 
    		user.getId() 
    	});
    }

	@Override
	public void deleteUsers(List<Long> userIdList) {
		// Each id becomes a one-element parameter row, so the procedure runs once per id in a
		// single batch.
		String sql = "dem.delete_user(?, true)";
		List<Object[]> paramRowsList = new ArrayList<Object[]>();
		for(int i = 0; i < userIdList.size(); i++) {
			paramRowsList.add(new Object[] { userIdList.get(i) });
		}
		executeBatch(sql, paramRowsList);
	}

	@Override
	public long getUserCount(List<UserFilter> filters) {
		StringBuilder sql = new StringBuilder();
		sql.append("select count(1) from ");
		sql.append("DEM.ADMIN_VALID_USER_VIEW");
		// "where true" lets every filter fragment begin with " and", whether or not any filters
		// are appended.
		sql.append(" admin_user where true");
    	
		List<Object> paramList = new ArrayList<Object>();
		appendUserFilterSql(sql, filters, paramList);
    		
    	// The count is the first cell of the first row, converted to long through its string form.
    	return Long.valueOf(select(sql.toString(), paramList.toArray(new Object[0])).getRow(0).getValue(0).toString());
	}
	
	private void appendUserFilterSql(StringBuilder sql, List<UserFilter> filters, List<Object> paramList) {
    	if(filters == null || filters.size() == 0) {
    		return;
    	}
    	
    	// Filters are joined with AND; a type not listed here is ignored, a type 5 filter with an
    	// empty string is skipped too, and repeating a type adds its condition again.
    	for(UserFilter filter : filters) {
    		// 5: search key over login name, real name, email and phone
    		if(filter.getFilterType() == 5 && StringUtil.isNotEmpty(filter.getFilterString())) {
    			// The key is trimmed, upper-cased and wrapped in %, so " ab" becomes "%AB%", bound
    			// once for each of the four columns; the phone column is compared without
    			// upper-casing.
    			String searchKey = StringUtil.trimToEmpty(filter.getFilterString());
    			sql.append(" and (upper(admin_user.login_name) like ? "
    					+ "or upper(admin_user.real_name) like ? "
    					+ "or upper(admin_user.email) like ? "
    					+ "or admin_user.phone like ?)");
    			paramList.add(new StringBuilder("%").append(searchKey.toUpperCase()).append("%").toString());
    			paramList.add(new StringBuilder("%").append(searchKey.toUpperCase()).append("%").toString());
    			paramList.add(new StringBuilder("%").append(searchKey.toUpperCase()).append("%").toString());
    			paramList.add(new StringBuilder("%").append(searchKey.toUpperCase()).append("%").toString());
    		}
    		// 1: id
    		else if(filter.getFilterType() == 1) {
    			sql.append(" and admin_user.id = ?");
    			paramList.add(filter.getFilterString());
    		}
    		// 8: comma separated id list
    		else if(filter.getFilterType() == 8) {
    			String value = StringUtil.trimToEmpty(filter.getFilterString());
    			// Each id gets its own ? placeholder, so "3,5,9" binds three values, passed as
    			// strings; an empty split adds no clause.
    			String[] idArr = StringUtil.splitString(value, ",");
    			if(idArr.length > 0) {
    				sql.append(" and admin_user.id in (");
    				String[] tmpArr = new String[idArr.length];
    				Arrays.fill(tmpArr, "?");
    				sql.append(StringUtil.join(tmpArr));
    				paramList.addAll(Arrays.asList(idArr));
    				sql.append(")");
    			}
    		}
    		// 2: login name
    		else if(filter.getFilterType() == 2) {
    			sql.append(" and admin_user.login_name = ?");
    			paramList.add(filter.getFilterString());
    		}
    		// 3: password
    		else if(filter.getFilterType() == 3) {
    			sql.append(" and admin_user.password = ?");
    			// The supplied text is encrypted first, so it matches the stored form of the
    			// password.
    			paramList.add(StringUtil.encrypt(filter.getFilterString()));
    		}
    		// 6: not forbidden
    		else if(filter.getFilterType() == 6) {
    			sql.append(" and admin_user.forbidden = ?");
    			// This filter always binds 0 and ignores the filter string.
    			paramList.add(0);
    		}
    		// 7: role id
    		else if(filter.getFilterType() == 7) {
    			sql.append(" and admin_user.role_id = ?");
    			paramList.add(filter.getFilterString());
    		}
    		// 9: fuzzy login name
    		else if(filter.getFilterType() == 9) {
    			sql.append(" and upper(admin_user.login_name) like ?");
    			paramList.add(new StringBuilder("%").append(StringUtil.trimToEmpty(filter.getFilterString()).toUpperCase()).append("%").toString());
    		}
    		// 10: fuzzy email
    		else if(filter.getFilterType() == 10) {
    			sql.append(" and upper(admin_user.email) like ?");
    			paramList.add(new StringBuilder("%").append(StringUtil.trimToEmpty(filter.getFilterString()).toUpperCase()).append("%").toString());
    		}
    		// 11: fuzzy phone
    		else if(filter.getFilterType() == 11) {
    			sql.append(" and upper(admin_user.phone) like ?");
    			paramList.add(new StringBuilder("%").append(StringUtil.trimToEmpty(filter.getFilterString()).toUpperCase()).append("%").toString());
    		}
    		// 12: forbidden state
    		else if(filter.getFilterType() == 12) {
    			sql.append(" and admin_user.forbidden = ?");
    			// "true" binds 0 and any other text binds 1, so true here selects users that are
    			// not forbidden.
    			paramList.add(Boolean.parseBoolean(filter.getFilterString()) ? 0 : 1);
    		}
    		// 14: sex
    		else if(filter.getFilterType() == 14) {
    			sql.append(" and admin_user.sex = ?");
    			paramList.add(filter.getFilterString());
    		}
    		// 13: user type
    		else if(filter.getFilterType() == 13) {
    			sql.append(" and admin_user.type = ?");
    			paramList.add(filter.getFilterString());
    		}
    		
    	}
	}

	@Override
	public List<User> getUsers(long pageSize, long pageNum, List<UserFilter> filters) {
		// Columns are read by position, so the order must match the 16 columns of the select list
		// below: eleven user columns, then five role columns; index restarts at 0 for each row.
		ResultSetProcessor<List<User>> rsProcessor = new ResultSetProcessor<List<User>>() {
			@Override
				public List<User> process(ResultSet rs) throws SQLException {
					User user = null;
					Role role = null;
					int index = 0;
					List<User> userList = new ArrayList<User>(64);
					while(rs.next()) {
						index = 0;
						user = new User();
						user.setId(rs.getLong(++index));
						user.setGmtCreate(rs.getString(++index));
						user.setGmtModify(rs.getString(++index));
						user.setLoginName(rs.getString(++index));
						// The stored password column is passed through StringUtil.decrypt and kept
						// in newPassword.
						user.setNewPassword(StringUtil.decrypt(rs.getString(++index)));
						user.setRealName(rs.getString(++index));
						user.setEmail(rs.getString(++index));
						user.setCellPhone(rs.getString(++index));
						user.setSex(rs.getString(++index));
						user.setForbidden(rs.getBoolean(++index));
						user.setType(rs.getInt(++index));
						
						role = new Role();
						role.setId(rs.getLong(++index));
						role.setName(rs.getString(++index));
						role.setDesc(rs.getString(++index));
						role.setType(rs.getInt(++index));
						// The role's permission column holds JSON that is parsed into a
						// DemPermission.
						role.setPermission(JsonUtil.fromJson(rs.getString(++index), DemPermission.class));
						user.setRole(role);
						
						userList.add(user);
					}
					return userList;
				}
		};
		
		StringBuilder sql = new StringBuilder();
		// Paging applies only when both values are positive, with the row offset computed first:
		// pageSize 20 and pageNum 3 give "top 40, 20"; otherwise every matching row is returned.
		if(pageSize > 0 && pageNum > 0) {
			sql.append("select top ").append(pageSize * (pageNum - 1)).append(", ").append(pageSize);
		}
		else {
			sql.append("select");
		}
		sql.append(" admin_user.id, admin_user.gmt_create, admin_user.gmt_modify, admin_user.login_name, admin_user.password, admin_user.real_name, admin_user.email, admin_user.phone, admin_user.sex, admin_user.forbidden, admin_user.type, ");
		sql.append(" admin_user.role_id, admin_role.name, admin_role.description, admin_role.type, admin_role.permission ");
    	
		List<Object> paramList = new ArrayList<Object>(8);
		sql.append(" from ").append("DEM.ADMIN_VALID_USER_VIEW").append(" admin_user, ").append("dem.admin_role").append(" admin_role");
    	// The join condition comes first, so every filter can follow with " and".
    	sql.append(" where ").append("admin_role.id = admin_user.role_id");
		appendUserFilterSql(sql, filters, paramList);
    	
    	return select(sql.toString(), paramList, rsProcessor);
	}

	@Override
	public User login(String loginName, String password) {
		String sql = "call dem.user_login(?, ?, ?, ?, ?, ?)";
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("loginName", loginName);
		paramMap.put("password", StringUtil.encrypt(password));
		paramMap.put("currTs", System.currentTimeMillis());
		// The lock time setting is in minutes and is turned into milliseconds in int arithmetic: 5
		// gives 300000.
		paramMap.put("lockTime", (int)DEM.config.user_login_lock_time.value * 60 * 1000);
		paramMap.put("loginLimitCount", DEM.config.user_login_limit_count.value);
		
		Object obj = call(sql, paramMap);
		// The first procedure result that has out values supplies the user id as its first out
		// value, and the full user is then loaded by id; if none does, null is returned.
		if(obj != null) {
			for(SQLProcedure p : (ArrayList<SQLProcedure>)obj) {
				if(p.getOutValues() != null) {
					long userid = (long) p.getOutValues().values().toArray()[0];
					return getUserByID(userid);
				}
			}
		}
		
		return null;
	}

	@Override
	public User getUserByID(long id) {
		UserFilter filter = new UserFilter();
		filter.setFilterString(String.valueOf(id));
		filter.setFilterType(1);
		// Zero page arguments select without a limit; anything other than exactly one match yields
		// null.
		List<User> users = getUsers(0L, 0L, Arrays.asList(filter));
		if(users != null && users.size() == 1) {
			return users.get(0);
		}
		
		return null;
	}
	
	@Override
	public int getUserLoginFailedCount(String loginName) {
		// A failure count only counts while its last failure is inside the lock window: with a
		// 5-minute lock, a failure 6 minutes ago gives 0, as does an unknown login name.
		String sql = "select failed from dem.admin_user where login_name = ? and failed_ts > ?";
		List<Object> paramList = new ArrayList<Object>();
		paramList.add(loginName);
		paramList.add(System.currentTimeMillis() - ((int)DEM.config.user_login_lock_time.value * 60 * 1000));
		
        ResultSetProcessor<Integer> rsp =  new ResultSetProcessor<Integer>() {
            @Override
            public Integer process(ResultSet rs) throws SQLException {
                if(rs.next()) {
                    return rs.getInt(1);
                }
                return 0;
            }
        };
        
        return select(sql, paramList, rsp);
	}
	
	@Override
	public void clearUserLoginFailedCount(String loginName) {
		// Both the count and its timestamp are reset, and an explicit commit is executed right
		// after the update.
		String sql = "update dem.admin_user set failed = 0, failed_ts = 0 where login_Name = ?";
        update(sql, new Object[] {
        	loginName
        });
        
        update("commit;");
	}
	
	@Override
	public void addUserLoginFailedCount(String loginName) {
        // Each failure raises the count and sets failed_ts to now, which restarts the window that
        // getUserLoginFailedCount checks.
        String sql = "update dem.admin_user set failed = failed + 1, failed_ts = ? where login_Name = ?";
        update(sql, new Object[] {
        	System.currentTimeMillis(),
        	loginName
        });
        
        update("commit;");
	}
	
}
