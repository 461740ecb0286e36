package com.norrolix.manager.dao.impl;

import com.norrolix.common.persistence.dao.DataAccessException;
import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.service.Service;
import com.norrolix.common.sql.util.SQLUtil;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.manager.dao.IUserDao;
import com.norrolix.manager.model.DatabaseObject;
import com.norrolix.manager.model.OrderByObject;
import com.norrolix.manager.model.Privilege;
import com.norrolix.manager.model.User;
import com.norrolix.manager.model.UserInfo;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Database users. Grants and revokes of roles and privileges are built by RoleDao, as for roles.
 * The screens pass role privileges before system privileges, and the new user and info before
 * the original ones.
 */
@Service
public class UserDao extends ToolJdbcDao implements IUserDao {
	/** Tablespace choice of the user screen that means "the default one". */
	private static final String DEFAULT_TABLESPACE = "<--DEFAULT-->";

	@Override
	public User getUser(String name) {
		List<User> userList = getUsers(name, true, false, 0, 0, -1, null);
		return userList.size() > 0 ? userList.get(0) : null;
	}

	@Override
	public List<User> getUsers() {
		return getUsers(null, false, false, 0, 0, -1, null);
	}

	@Override
	public List<User> getUsers(int userType) {
		return getUsers(null, false, false, 0, 0, userType, null);
	}

	/**
	 * Users by name (like: containing symbol) or by id when symbol is given, one page of them when
	 * pageSize and pageNum are positive; a negative userType means every type.
	 */
	@Override
	public List<User> getUsers(String symbol, boolean name, boolean like, long pageSize, long pageNum, int userType,
			OrderByObject obj) {
		ResultSetProcessor<List<User>> rsp = new ResultSetProcessor<List<User>>() {
			@Override
			public List<User> process(ResultSet rs) throws SQLException {
				List<User> userList = new ArrayList<>();
				while (rs.next()) {
					User user = new User();
					user.setId(rs.getString(1));
					user.setName(rs.getString(2));
					user.setUserType(rs.getInt(3));
					user.setCreateDate(StringUtil.trimToEmpty(rs.getString(4)));
					user.setLocked(rs.getInt(5) == 1);
					userList.add(user);
				}
				return userList;
			}
		};

		List<Object> params = new ArrayList<>();
		StringBuilder sql = new StringBuilder(256);
		// 分页
		if (pageSize > 0 && pageNum > 0) {
			sql.append("select top ").append(pageSize * (pageNum - 1)).append(", ").append(pageSize);
		} else {
			sql.append("select ");
		}
		sql.append(" USR_OBJ.ID, USR_OBJ.NAME, USR_OBJ.INFO1, USR_OBJ.CRTDATE, USR.LOCKED_STATUS");
		sql.append(" from SYSOBJECTS USR_OBJ, SYS.SYSUSERS USR");
		sql.append(" where USR_OBJ.TYPE$='UR' and USR_OBJ.SUBTYPE$='USER' and USR_OBJ.ID = USR.ID");
		if (StringUtil.isNotEmpty(symbol)) {
			sql.append(" and ").append(getSymbolStr(symbol, name, like, "USR_OBJ.NAME", "USR_OBJ.ID"));
		}
		if (userType >= 0) {
			sql.append(" and USR_OBJ.INFO1 = ?");
			params.add(userType);
		}
		if (obj != null) {
			if (obj.getOrderByType() == 0) {
				obj.setColIndex(1);
				obj.setOrderByType(1);
			}
			sql.append(" ORDER BY ").append(obj.getColIndex() == 2 ? "USR_OBJ.CRTDATE" : "USR_OBJ.NAME");
			sql.append(obj.getOrderByType() == 2 ? " DESC" : " ASC");
		} else {
			sql.append(" ORDER BY USR_OBJ.NAME");
		}
		return super.select(sql.toString(), params, rsp);
	}

	@Override
	public int getUsersCount(String symbol, boolean name, boolean like, int userType) {
		return getUsers(symbol, name, like, 0, 0, userType, null).size();
	}

	@Override
	public void dropUser(User user, boolean cascade) {
		super.update(buildDropDDL(user, cascade));
	}

	@Override
	public String buildDropDDL(User user, boolean cascade) {
		return new StringBuilder("drop user ").append(user.getFullName()).append(cascade ? " cascade;" : ";").toString();
	}

	@Override
	public void lockUser(User user) {
		super.update(new StringBuilder("alter user ").append(user.getFullName()).append(" account lock;").toString());
	}

	@Override
	public void unlockUser(User user) {
		super.update(new StringBuilder("alter user ").append(user.getFullName()).append(" account unlock;").toString());
	}

	/**
	 * The stored password, policy, limits and default tablespaces (low and high 16 bits of INFO3)
	 * of the user; text fields the catalogue does not give are empty, authentication is by
	 * password.
	 */
	@Override
	public UserInfo getUserInfo(User user) {
		ResultSetProcessor<UserInfo> rsp = new ResultSetProcessor<UserInfo>() {
			@Override
			public UserInfo process(ResultSet rs) throws SQLException {
				UserInfo info = new UserInfo();
				info.setAuthType(1);
				info.setPasswordPolicy(-1);
				// The screen tells "no value" by an empty text, not by null.
				info.setSessionPerUser("");
				info.setConnectIdleTime("");
				info.setConnectTime("");
				info.setFailedLoginAttemps("");
				info.setPasswordLifeTime("");
				info.setPasswordReuseTime("");
				info.setPasswordReuseMax("");
				info.setPasswordLockTime("");
				info.setPasswordGraceTime("");
				info.setCpuPerSession("");
				info.setCpuPerCall("");
				info.setReadPerSession("");
				info.setReadPerCall("");
				info.setMemSpace("");
				info.setUserEncryptPassword("");
				info.setSpaceLimit("");
				info.setHashAlgorithm("");
				if (rs.next()) {
					info.setPassword(StringUtil.trimToEmpty(rs.getString(1)));
					info.setPasswordPolicy(rs.getInt(2));
					info.setSessionPerUser(StringUtil.trimToEmpty(rs.getString(3)));
					info.setFailedLoginAttemps(StringUtil.trimToEmpty(rs.getString(4)));
					info.setPasswordLifeTime(StringUtil.trimToEmpty(rs.getString(5)));
					info.setPasswordLockTime(StringUtil.trimToEmpty(rs.getString(6)));
					info.setTableSpace(rs.getString(7));
					info.setIndexTableSpace(rs.getString(8));
				}
				return info;
			}
		};
		StringBuilder sql = new StringBuilder(256);
		sql.append("select USR.PASSWORD, USR.PWD_POLICY, USR.SESS_PER_USER, USR.FAILED_ATTEMPS, USR.LIFE_TIME, USR.LOCK_TIME,");
		sql.append(" (select NAME from SYS.V$TABLESPACE where ID = USR_OBJ.INFO3 & 0xFFFF),");
		sql.append(" (select NAME from SYS.V$TABLESPACE where ID = USR_OBJ.INFO3 >> 16 & 0xFFFF)");
		sql.append(" from SYSOBJECTS USR_OBJ, SYS.SYSUSERS USR where USR_OBJ.ID = USR.ID and USR_OBJ.ID = ?");
		return super.select(sql.toString(), Arrays.<Object>asList(user.getId()), rsp);
	}

	@Override
	public String getProfileName(User user) {
		ResultSetProcessor<String> rsp = new ResultSetProcessor<String>() {
			@Override
			public String process(ResultSet rs) throws SQLException {
				return rs.next() ? rs.getString(1) : null;
			}
		};
		return super.select("select PROFILE from DBA_USERS where USERNAME = ?", Arrays.<Object>asList(user.getName()), rsp);
	}

	@Override
	public List<Privilege> getAllSysPrivileges(User user) {
		ResultSetProcessor<List<Privilege>> rsp = new ResultSetProcessor<List<Privilege>>() {
			@Override
			public List<Privilege> process(ResultSet rs) throws SQLException {
				List<Privilege> privList = new ArrayList<>();
				while (rs.next()) {
					Privilege priv = new Privilege();
					priv.setId(rs.getString(1));
					priv.setPrivName(rs.getString(2));
					privList.add(priv);
				}
				return privList;
			}
		};
		// The system privileges the user holds itself or through the roles granted to it.
		StringBuilder sql = new StringBuilder(256);
		sql.append("select distinct PRIVID, SF_GET_SYS_PRIV(PRIVID) from SYSGRANTS where PRIVID != -1 and OBJID = -1 and COLID = -1");
		sql.append(" and (URID = ? or URID in (select OBJID from SYSGRANTS where URID = ? and PRIVID = -1)) order by 2");
		return super.select(sql.toString(), Arrays.<Object>asList(user.getId(), user.getId()), rsp);
	}

	@Override
	public void createUser(final User user, UserInfo userInfo, Privilege[] rolePrivs, Privilege[] sysPrivs,
			HashMap<String, Privilege[]> objPrivsMap, HashMap<DatabaseObject, Privilege[]> objTypePrivsMap) {
		List<String> sqlList = buildUserCreateDDL(user, userInfo, rolePrivs, sysPrivs, objPrivsMap, objTypePrivsMap);
		super.update(sqlList.get(0));
		try {
			executes(sqlList.subList(1, sqlList.size()));
		} catch (DataAccessException e) {
			// As UserGroupDao does: a user left half granted is dropped again before rethrowing.
			MiscUtil.execute(() -> dropUser(user, true));
			throw e;
		}
		refresh(user);
	}

	@Override
	public List<String> buildUserCreateDDL(User user, UserInfo userInfo, Privilege[] rolePrivs, Privilege[] sysPrivs,
			HashMap<String, Privilege[]> objPrivsMap, HashMap<DatabaseObject, Privilege[]> objTypePrivsMap) {
		List<String> sqlList = new ArrayList<>();
		sqlList.add(getUserCreateSql(user, userInfo) + ";");
		sqlList.addAll(new RoleDao().getCreateAuthSqls(user.getFullName(), rolePrivs, 0, sysPrivs, 1, objPrivsMap,
				objTypePrivsMap));
		return sqlList;
	}

	@Override
	public void modifyUser(User user, User orgUser, UserInfo userInfo, UserInfo orgUserInfo, Privilege[] rolePrivs,
			Privilege[] orgRolePrivs, Privilege[] sysPrivs, Privilege[] orgSysPrivs,
			HashMap<String, Privilege[]> objPrivsMap, HashMap<String, Privilege[]> orgObjPrivsMap, boolean cascade,
			HashMap<DatabaseObject, Privilege[]> objTypePrivsMap) {
		executes(buildUserModifyDDL(user, orgUser, userInfo, orgUserInfo, rolePrivs, orgRolePrivs, sysPrivs, orgSysPrivs,
				objPrivsMap, orgObjPrivsMap, cascade, objTypePrivsMap));
		refresh(user);
	}

	/** One "alter user" with the changed options (none when nothing changed), then the grants. */
	@Override
	public List<String> buildUserModifyDDL(User user, User orgUser, UserInfo userInfo, UserInfo orgUserInfo,
			Privilege[] rolePrivs, Privilege[] orgRolePrivs, Privilege[] sysPrivs, Privilege[] orgSysPrivs,
			HashMap<String, Privilege[]> objPrivsMap, HashMap<String, Privilege[]> orgObjPrivsMap, boolean cascade,
			HashMap<DatabaseObject, Privilege[]> objTypePrivsMap) {
		List<String> sqlList = new ArrayList<>();
		StringBuilder sql = new StringBuilder();
		if (userInfo.getAuthType() != orgUserInfo.getAuthType() || !same(userInfo.getPassword(), orgUserInfo.getPassword())) {
			appendIdentified(sql, userInfo);
		}
		if (userInfo.getPasswordPolicy() != orgUserInfo.getPasswordPolicy() && userInfo.getPasswordPolicy() != -1) {
			sql.append(" password_policy ").append(userInfo.getPasswordPolicy());
		}
		if (!same(userInfo.getUserEncryptPassword(), orgUserInfo.getUserEncryptPassword())
				&& StringUtil.isNotEmpty(userInfo.getUserEncryptPassword())) {
			sql.append(" encrypt by ").append(SQLUtil.addDoubleQuoteToName(userInfo.getUserEncryptPassword()));
		}
		if (!same(userInfo.getSpaceLimit(), orgUserInfo.getSpaceLimit())) {
			sql.append(StringUtil.isNotEmpty(userInfo.getSpaceLimit()) ? " diskspace limit " + userInfo.getSpaceLimit()
					: " diskspace unlimited");
		}
		if (userInfo.isReadOnly() != orgUserInfo.isReadOnly()) {
			sql.append(userInfo.isReadOnly() ? " read only" : " not read only");
		}
		appendOptions(sql, userInfo, orgUserInfo);
		if (sql.length() > 0) {
			sqlList.add(new StringBuilder("alter user ").append(user.getFullName()).append(sql).append(";").toString());
		}
		sqlList.addAll(new RoleDao().getModifyAuthSqls(orgUser.getId(), user.getFullName(), rolePrivs, orgRolePrivs,
				sysPrivs, orgSysPrivs, objPrivsMap, orgObjPrivsMap, cascade, objTypePrivsMap));
		return sqlList;
	}

	/** The "create user" statement (without ';') for the user and its options. */
	@Override
	public String getUserCreateSql(User user, UserInfo userInfo) {
		StringBuilder sql = new StringBuilder("create user ").append(user.getFullName());
		appendIdentified(sql, userInfo);
		if (userInfo.getPasswordPolicy() != -1) {
			sql.append(" password_policy ").append(userInfo.getPasswordPolicy());
		}
		if (StringUtil.isNotEmpty(userInfo.getUserEncryptPassword())) {
			sql.append(" encrypt by ").append(SQLUtil.addDoubleQuoteToName(userInfo.getUserEncryptPassword()));
		}
		if (StringUtil.isNotEmpty(userInfo.getSpaceLimit())) {
			sql.append(" diskspace limit ").append(userInfo.getSpaceLimit());
		}
		if (userInfo.isReadOnly()) {
			sql.append(" read only");
		}
		appendOptions(sql, userInfo, null);
		return sql.toString();
	}

	@Override
	public String getUserDDL(User user) {
		return getUserCreateSql(user, getUserInfo(user));
	}

	/** Reloads the user by its name after a create or modify. */
	private void refresh(User user) {
		User newUser = getUser(user.getName());
		if (newUser != null) {
			user.reset(newUser);
		}
	}

	private void appendIdentified(StringBuilder sql, UserInfo userInfo) {
		if (userInfo.getAuthType() == 2) {
			sql.append(" identified externally");
		} else {
			sql.append(" identified by ").append(SQLUtil.addDoubleQuoteToName(StringUtil.trimToEmpty(userInfo.getPassword())));
		}
	}

	/**
	 * Profile or resource limits, password expiry, connection limits and default tablespaces; with
	 * org given, only those that differ from it.
	 */
	private void appendOptions(StringBuilder sql, UserInfo info, UserInfo org) {
		if (StringUtil.isNotEmpty(info.getProfileName())) {
			if (org == null || !same(info.getProfileName(), org.getProfileName())) {
				sql.append(" profile ").append(SQLUtil.addDoubleQuoteToName(info.getProfileName()));
			}
		} else {
			String[] values = limitValues(info);
			String[] orgValues = org == null ? null : limitValues(org);
			String sep = " limit ";
			for (int i = 0; i < values.length; i++) {
				if (StringUtil.isNotEmpty(values[i]) && (org == null || !same(values[i], orgValues[i]))) {
					sql.append(sep).append(ProfileDao.RESOURCES[i]).append(" ").append(values[i]);
					sep = ", ";
				}
			}
		}
		if (info.isPasswordExpire() && (org == null || !org.isPasswordExpire())) {
			sql.append(" password expire");
		}
		appendList(sql, "allow_ip", ipItems(info.getAllowIpList()), org == null ? null : ipItems(org.getAllowIpList()), org != null);
		appendList(sql, "not_allow_ip", ipItems(info.getUnAllowIpList()), org == null ? null : ipItems(org.getUnAllowIpList()), org != null);
		appendList(sql, "allow_datetime", dtItems(info.getAllowDtList()), org == null ? null : dtItems(org.getAllowDtList()), org != null);
		appendList(sql, "not_allow_datetime", dtItems(info.getUnAllowDtList()), org == null ? null : dtItems(org.getUnAllowDtList()),
				org != null);
		if (isTableSpace(info.getTableSpace()) && (org == null || !same(info.getTableSpace(), org.getTableSpace()))) {
			sql.append(" default tablespace ").append(SQLUtil.addDoubleQuoteToName(info.getTableSpace()));
		}
		if (isTableSpace(info.getIndexTableSpace()) && (org == null || !same(info.getIndexTableSpace(), org.getIndexTableSpace()))) {
			sql.append(" default index tablespace ").append(SQLUtil.addDoubleQuoteToName(info.getIndexTableSpace()));
		}
	}

	/** A connection limit list; when modifying, an emptied list is written as null. */
	private void appendList(StringBuilder sql, String keyword, List<String> items, List<String> orgItems, boolean modify) {
		if (modify ? items.equals(orgItems) : items.isEmpty()) {
			return;
		}
		sql.append(" ").append(keyword).append(" ").append(items.isEmpty() ? "null" : String.join(", ", items));
	}

	private List<String> ipItems(List<String> ipList) {
		List<String> items = new ArrayList<>();
		if (ipList != null) {
			for (String ip : ipList) {
				items.add(SQLUtil.addDoubleQuoteToName(ip));
			}
		}
		return items;
	}

	/** Each entry is [start, end], both already written as quoted date and time by the screen. */
	private List<String> dtItems(List<String[]> dtList) {
		List<String> items = new ArrayList<>();
		if (dtList != null) {
			for (String[] dt : dtList) {
				items.add(dt[0] + " to " + dt[1]);
			}
		}
		return items;
	}

	private static String[] limitValues(UserInfo info) {
		return new String[] { info.getSessionPerUser(), info.getConnectIdleTime(), info.getConnectTime(),
				info.getFailedLoginAttemps(), info.getPasswordLifeTime(), info.getPasswordReuseTime(),
				info.getPasswordReuseMax(), info.getPasswordLockTime(), info.getPasswordGraceTime(),
				info.getCpuPerSession(), info.getCpuPerCall(), info.getReadPerSession(), info.getReadPerCall(),
				info.getMemSpace() };
	}

	private boolean isTableSpace(String tableSpace) {
		return StringUtil.isNotEmpty(tableSpace) && !DEFAULT_TABLESPACE.equals(tableSpace);
	}

	/** Equal text, null counting as empty. */
	private boolean same(String str1, String str2) {
		return StringUtil.trimToEmpty(str1).equals(StringUtil.trimToEmpty(str2));
	}
}
