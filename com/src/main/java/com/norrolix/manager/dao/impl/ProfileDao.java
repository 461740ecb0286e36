package com.norrolix.manager.dao.impl;

import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.service.Service;
import com.norrolix.common.util.StringUtil;
import com.norrolix.manager.dao.IProfileDao;
import com.norrolix.manager.model.OrderByObject;
import com.norrolix.manager.model.Profile;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Resource-limit profiles, read from DBA_PROFILES (one row per profile and resource: PROFILE,
 * RESOURCE_NAME, LIMIT) and changed with CREATE / ALTER / DROP PROFILE.
 */
@Service
public class ProfileDao extends ToolJdbcDao implements IProfileDao {

	/**
	 * Resource names in the order of {@link #getLimits(Profile)} and {@link #setLimit}, and of a
	 * user's limit values (UserDao).
	 */
	static final String[] RESOURCES = { "SESSION_PER_USER", "CONNECT_IDLE_TIME", "CONNECT_TIME",
			"FAILED_LOGIN_ATTEMPS", "PASSWORD_LIFE_TIME", "PASSWORD_REUSE_TIME", "PASSWORD_REUSE_MAX",
			"PASSWORD_LOCK_TIME", "PASSWORD_GRACE_TIME", "CPU_PER_SESSION", "CPU_PER_CALL", "READ_PER_SESSION",
			"READ_PER_CALL", "MEM_SPACE" };

	@Override
	public List<Profile> getProfiles() {
		return getProfiles(null, true, false, 0, 0, null);
	}

	/**
	 * Profiles have no id in DBA_PROFILES, so symbol is always matched against the profile name.
	 */
	@Override
	public List<Profile> getProfiles(String symbol, boolean name, boolean like, long pageSize, long pageNum,
			OrderByObject orderBy) {
		ResultSetProcessor<List<Profile>> rsp = new ResultSetProcessor<List<Profile>>() {
			@Override
			public List<Profile> process(ResultSet rs) throws SQLException {
				List<Profile> profileList = new ArrayList<>();
				while (rs.next()) {
					Profile profile = new Profile();
					profile.setName(rs.getString(1));
					for (int i = 0; i < RESOURCES.length; i++) {
						setLimit(profile, i, StringUtil.trimToEmpty(rs.getString(i + 2)));
					}
					profileList.add(profile);
				}
				return profileList;
			}
		};

		StringBuilder sql = new StringBuilder(1024);
		if (pageSize > 0 && pageNum > 0) {
			sql.append("select top ").append(pageSize * (pageNum - 1)).append(", ").append(pageSize);
		} else {
			sql.append("select ");
		}
		// one row a profile: each resource's LIMIT becomes a column
		sql.append(" PROFILE");
		for (String resource : RESOURCES) {
			sql.append(", max(case when RESOURCE_NAME='").append(resource).append("' then LIMIT end)");
		}
		sql.append(" from SYS.DBA_PROFILES");
		List<Object> params = new ArrayList<>();
		if (StringUtil.isNotEmpty(symbol)) {
			if (like) {
				sql.append(" where PROFILE like ?");
				params.add("%" + symbol + "%");
			} else {
				sql.append(" where PROFILE = ?");
				params.add(symbol);
			}
		}
		sql.append(" group by PROFILE ORDER BY PROFILE");
		if (orderBy != null) {
			// the profile name is the only sortable column
			if (orderBy.getOrderByType() == 0) {
				orderBy.setColIndex(1);
				orderBy.setOrderByType(1);
			}
			sql.append(orderBy.getOrderByType() == 2 ? " DESC" : " ASC");
		}
		return super.select(sql.toString(), params, rsp);
	}

	@Override
	public int getProfilesCount(String symbol, boolean name, boolean like) {
		return getProfiles(symbol, name, like, 0, 0, null).size();
	}

	@Override
	public List<String> getProfileNames() {
		ResultSetProcessor<List<String>> rsp = new ResultSetProcessor<List<String>>() {
			@Override
			public List<String> process(ResultSet rs) throws SQLException {
				List<String> nameList = new ArrayList<>();
				while (rs.next()) {
					nameList.add(rs.getString(1));
				}
				return nameList;
			}
		};
		return super.select("select distinct PROFILE from SYS.DBA_PROFILES ORDER BY PROFILE", rsp);
	}

	@Override
	public List<String[]> getProfileResourceLimit(Profile profile) {
		ResultSetProcessor<List<String[]>> rsp = new ResultSetProcessor<List<String[]>>() {
			@Override
			public List<String[]> process(ResultSet rs) throws SQLException {
				List<String[]> limitList = new ArrayList<>();
				while (rs.next()) {
					limitList.add(new String[] { rs.getString(1), StringUtil.trimToEmpty(rs.getString(2)) });
				}
				return limitList;
			}
		};
		List<Object> params = new ArrayList<>();
		params.add(profile.getName());
		return super.select("select RESOURCE_NAME, LIMIT from SYS.DBA_PROFILES where PROFILE = ? ORDER BY RESOURCE_NAME", params, rsp);
	}

	/**
	 * The CREATE statement of the profile as stored in the database; empty when it is not found.
	 */
	@Override
	public String getProfileDDL(Profile profile) {
		List<Profile> profileList = getProfiles(profile.getName(), true, false, 0, 0, null);
		return profileList.isEmpty() ? "" : buildCreateProfileDDL(profileList.get(0));
	}

	@Override
	public String buildCreateProfileDDL(Profile profile) {
		StringBuilder sql = new StringBuilder(128);
		sql.append("CREATE PROFILE ").append(profile.getFullName());
		appendLimits(sql, getLimits(profile), null);
		sql.append(";");
		return sql.toString();
	}

	/**
	 * Only limits that are set and differ from the old profile are written, so clearing a field
	 * leaves that limit unchanged; with no change the result is empty.
	 */
	@Override
	public String buildModifyProfileDDL(Profile newProfile, Profile oldProfile) {
		StringBuilder sql = new StringBuilder(128);
		sql.append("ALTER PROFILE ").append(oldProfile.getFullName());
		if (!appendLimits(sql, getLimits(newProfile), getLimits(oldProfile))) {
			return "";
		}
		sql.append(";");
		return sql.toString();
	}

	@Override
	public String buildDropProfileDDL(Profile profile, boolean cascade) {
		return new StringBuilder("DROP PROFILE ").append(profile.getFullName()).append(cascade ? " CASCADE;" : ";").toString();
	}

	@Override
	public void createProfile(Profile profile) {
		super.update(buildCreateProfileDDL(profile));
	}

	@Override
	public void modifyProfile(Profile newProfile, Profile oldProfile) {
		String sql = buildModifyProfileDDL(newProfile, oldProfile);
		if (StringUtil.isNotEmpty(sql)) {
			super.update(sql);
		}
	}

	@Override
	public void dropProfile(Profile profile, boolean cascade) {
		super.update(buildDropProfileDDL(profile, cascade));
	}

	/**
	 * Appends " LIMIT name value, ..." for every non-empty value that differs from orgValues
	 * (all non-empty values when orgValues is null); returns whether anything was appended.
	 */
	private static boolean appendLimits(StringBuilder sql, String[] values, String[] orgValues) {
		boolean first = true;
		for (int i = 0; i < RESOURCES.length; i++) {
			if (StringUtil.isEmpty(values[i]) || (orgValues != null && StringUtil.equals(values[i], orgValues[i]))) {
				continue;
			}
			sql.append(first ? " LIMIT " : ", ").append(RESOURCES[i]).append(' ').append(toLimit(values[i]));
			first = false;
		}
		return !first;
	}

	/**
	 * A limit is a number or one of the keywords UNLIMITED / DEFAULT; anything else is rejected
	 * before it reaches the SQL text.
	 */
	private static String toLimit(String value) {
		String limit = value.trim().toUpperCase();
		if (limit.equals("UNLIMITED") || limit.equals("DEFAULT") || limit.matches("\\d+(\\.\\d+)?")) {
			return limit;
		}
		throw new IllegalArgumentException("Invalid limit value: " + value);
	}

	private static String[] getLimits(Profile p) {
		return new String[] { p.getSessionPerUser(), p.getConnectIdleTime(), p.getConnectTime(),
				p.getFailedLoginAttemps(), p.getPasswordLifeTime(), p.getPasswordReuseTime(), p.getPasswordReuseMax(),
				p.getPasswordLockTime(), p.getPasswordGraceTime(), p.getCpuPerSession(), p.getCpuPerCall(),
				p.getReadPerSession(), p.getReadPerCall(), p.getMemSpace() };
	}

	private static void setLimit(Profile p, int index, String value) {
		switch (index) {
			case 0: p.setSessionPerUser(value); break;
			case 1: p.setConnectIdleTime(value); break;
			case 2: p.setConnectTime(value); break;
			case 3: p.setFailedLoginAttemps(value); break;
			case 4: p.setPasswordLifeTime(value); break;
			case 5: p.setPasswordReuseTime(value); break;
			case 6: p.setPasswordReuseMax(value); break;
			case 7: p.setPasswordLockTime(value); break;
			case 8: p.setPasswordGraceTime(value); break;
			case 9: p.setCpuPerSession(value); break;
			case 10: p.setCpuPerCall(value); break;
			case 11: p.setReadPerSession(value); break;
			case 12: p.setReadPerCall(value); break;
			default: p.setMemSpace(value); break;
		}
	}
}
