/*
 * Reads and changes the policy metadata kept in the SYSSSO tables: policies, levels, compartments
 * (Range), groups and labels, and how policies are applied to tables, other objects and users. It
 * builds SQL text and runs it through the select, execute, executes and update calls of its
 * superclass. Reads pass an anonymous ResultSetProcessor that maps rows to model objects. Writes
 * call stored procedures whose call text comes from public build*DDL methods, so callers can also
 * get the statements without running them. Names are escaped with SQLUtil.processSingleQuoteOfName
 * before quoting, and the paged list methods share one pattern of top clause, symbol filter and
 * OrderByObject ordering.
 */
package com.norrolix.manager.dao.impl;

import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.service.Service;
import com.norrolix.common.sql.util.SQLUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.manager.dao.IPolicyDao;
import com.norrolix.manager.dao.IUserDao;
import com.norrolix.manager.model.Group;
import com.norrolix.manager.model.Label;
import com.norrolix.manager.model.Level;
import com.norrolix.manager.model.ObjectPolicy;
import com.norrolix.manager.model.OrderByObject;
import com.norrolix.manager.model.Policy;
import com.norrolix.manager.model.Range;
import com.norrolix.manager.model.RangeGroupPriv;
import com.norrolix.manager.model.TablePolicy;
import com.norrolix.manager.model.User;
import com.norrolix.manager.model.UserPolicy;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Service
public class PolicyDao extends ToolJdbcDao implements IPolicyDao {

	@Override
	public List<Policy> getPolicys() {
		// Unfiltered and unpaged: a null symbol skips the where clause, and a null OrderByObject
		// falls back to sorting by NAME.
		return this.getPolicys(null, false, false, 0L, 0L, null);
	}

	/**
	 * Lists policies from SYSSSO.SYSMACPLYS. A non-empty symbol filters by NAME, either exactly
	 * or, with like, as a %symbol% pattern. When name is false, symbol is read as a numeric ID
	 * instead. Paging applies only when both pageSize and pageNum are positive.
	 */
	@Override
	public List<Policy> getPolicys(String symbol, boolean name, boolean like,
			long pageSize, long pageNum, OrderByObject obj) {
		ResultSetProcessor<List<Policy>> rsp = new ResultSetProcessor<List<Policy>>() {
			public List<Policy> process(ResultSet rs) throws SQLException {
				List<Policy> list = new ArrayList<Policy>();
				while (rs.next()) {
					Policy policy = new Policy();
					policy.setId(rs.getString(1));
					policy.setName(rs.getString(2));
					list.add(policy);
				}
				return list;
			}
		};
		StringBuilder sql = new StringBuilder();
		// Paging prefix: the first number is the row count of all earlier pages and the second is
		// the page size. For example, pageSize 20 and pageNum 3 give "top 40, 20".
		if (pageSize > 0 && pageNum > 0) {
			sql.append("select top ").append(pageSize * (pageNum - 1))
					.append(", ").append(pageSize);
		} else {
			sql.append("select ");
		}
		sql.append(" ID, NAME from ");
		sql.append(" SYSSSO.SYSMACPLYS ");
		if (StringUtil.isNotEmpty(symbol)) {
			sql.append(" where ");
			if (name) {
				sql.append(" NAME ");
				if (like) {
					sql.append("like ");
					sql.append("'%"
							+ SQLUtil.processSingleQuoteOfName(symbol) + "%'");
				} else {
					sql.append("= ");
					sql.append("'" + SQLUtil.processSingleQuoteOfName(symbol)
							+ "'");
				}
			} else {
				// ID search parses the trimmed symbol as a long, so a non-numeric symbol throws
				// NumberFormatException before any SQL runs.
				sql.append(" ID=").append(parseId(symbol));
			}
		}
		if (obj != null) {
			// An order type of 0 means no choice was made yet. The defaults (column 1, ascending)
			// are written back into the caller's obj, so the caller can see which order was used.
			if (obj.getOrderByType() == 0) {
				obj.setColIndex(1);
				obj.setOrderByType(1);
			}
			sql.append(" ORDER BY ");
			// Here only column index 1 maps to a column, NAME.
			switch (obj.getColIndex()) {
			case 1:
				sql.append("NAME");
				break;
			default:
				break;
			}
			switch (obj.getOrderByType()) {
			case 1:
				sql.append(" ASC");
				break;
			case 2:
				sql.append(" DESC");
				break;
			default:
				break;
			}
		} else {
			// With no OrderByObject, rows are sorted by NAME with no direction keyword.
			sql.append(" ORDER BY NAME");
		}
		return super.select(sql.toString(), rsp);
	}

	/**
	 * Runs the full unpaged query and takes the list size, so the count covers every row the paged
	 * calls would spread over pages.
	 */
	public int getPolicysCount(String symbol, boolean name, boolean like) {
		return this.getPolicys(symbol, name, like, 0l, 0l, null).size();
	}

	/**
	 * Trims before parsing, so padded input such as " 12 " is accepted.
	 */
	private static long parseId(String symbol) {
		return Long.parseLong(symbol.trim());
	}

	@Override
	public Policy getPolicy(String name) {
		ResultSetProcessor<Policy> rsp = new ResultSetProcessor<Policy>() {
			public Policy process(ResultSet rs) throws SQLException {
				Policy policy = null;
				// Returns null when no policy has this name; if several rows come back, the last
				// one read wins.
				while (rs.next()) {
					policy = new Policy();
					policy.setId(rs.getString(1));
					policy.setName(rs.getString(2));
				}
				return policy;
			}
		};
		StringBuilder sql = new StringBuilder();
		sql.append("select ID, NAME from SYSSSO.SYSMACPLYS where NAME = '");
		sql.append(SQLUtil.processSingleQuoteOfName(name));
		sql.append("'");
		return super.select(sql.toString(), rsp);
	}

	/**
	 * getUserPolicy calls this once per row. id is appended unquoted, so it must be the numeric id
	 * string as read from the PID column. It returns null when no policy matches.
	 */
	private Policy getPolicyById(String id) {
		ResultSetProcessor<Policy> rsp = new ResultSetProcessor<Policy>() {
			public Policy process(ResultSet rs) throws SQLException {
				Policy policy = null;
				while (rs.next()) {
					policy = new Policy();
					policy.setId(rs.getString(1));
					policy.setName(rs.getString(2));
				}
				return policy;
			}
		};
		StringBuilder sql = new StringBuilder();
		sql.append("select ID, NAME from SYSSSO.SYSMACPLYS where ID = ");
		sql.append(id);
		return super.select(sql.toString(), rsp);
	}

	@Override
	public void dropPolicy(Policy policy) {
		execute(this.buildPolicyDropDDL(policy));
	}

	@Override
	public void dropLabel(Label label) {
		execute(this.buildLabelDropDDL(label));
	}

	/**
	 * Passes the current name first and the new name second; the Policy object itself keeps its
	 * old name.
	 */
	@Override
	public void renamePolicy(Policy policy, String name) {
		StringBuilder sql = new StringBuilder(32);
		sql.append("call MAC_ALTER_POLICY");
		sql.append("(");
		sql.append("'" + SQLUtil.processSingleQuoteOfName(policy.getName())
				+ "',");
		sql.append("'" + SQLUtil.processSingleQuoteOfName(name) + "'");
		sql.append(")");
		execute(sql.toString());
	}

	@Override
	public void createPolicy(Policy policy) {
		String sql = buildPolicyCreateDDL(policy);
		update(sql);
		// Re-reads the policy by name right after creating it, so the caller's object receives the
		// id the database assigned. This relies on getPolicy finding the new row.
		policy.setId(this.getPolicy(policy.getName()).getId());
	}
	
	@Override
	public void createLabel(Label label) {
		String sql = buildLabelCreateDDL(label);
		update(sql);
		// The new label's id is found by reloading every label of its policy and matching on tag.
		// The first label with an equal tag supplies the id and create date; if none matches, the
		// label is left as it was.
		List<Label> labelList = this.getLabels(label.getPolicy());
		
		for (Label tlabel : labelList) {
			if (label.getLabel_tag() == tlabel.getLabel_tag()) {
				label.setId(tlabel.getId());
				label.setCreateDate(tlabel.getCreateDate());
				break;
			}
		}
		
	}

	@Override
	public String buildPolicyCreateDDL(Policy policy) {
		// The returned text includes a trailing semicolon after the call, for example call
		// MAC_CREATE_POLICY('P1');.
		StringBuilder sql = new StringBuilder(32);
		sql.append("call MAC_CREATE_POLICY");
		sql.append("('");
		sql.append(SQLUtil.processSingleQuoteOfName(policy.getName()));
		sql.append("');");
		return sql.toString();
	}
	
	@Override
	public String buildLabelCreateDDL(Label label) {
		// The tag is appended as a bare number and the value as an escaped, quoted string, for
		// example call MAC_CREATE_LABEL('P1',5,'x').
		String policyName = label.getPolicy().getName();
		StringBuilder sql = new StringBuilder(32);
		sql.append("call MAC_CREATE_LABEL");
		sql.append("('");
		sql.append(SQLUtil.processSingleQuoteOfName(policyName));
		sql.append("',");
		sql.append(label.getLabel_tag());
		sql.append(",");
		sql.append("'");
		sql.append(SQLUtil.processSingleQuoteOfName(label.getLabel_value()));
			sql.append("')");
		return sql.toString();
	}

	/**
	 * Reads the levels of one policy by its id. Each Level gets the passed policy object instead
	 * of loading the policy again.
	 */
	@Override
	public List<Level> getLevels(final Policy policy, boolean desc) {
		ResultSetProcessor<List<Level>> rsp = new ResultSetProcessor<List<Level>>() {
			public List<Level> process(ResultSet rs) throws SQLException {
				List<Level> levels = new ArrayList<Level>();
				while (rs.next()) {
					Level level = new Level();
					level.setPolicy(policy);
					level.setId(rs.getString(1));
					level.setName(rs.getString(2));
					levels.add(level);
				}
				return levels;
			}
		};
		StringBuilder sql = new StringBuilder(32);
		sql.append("select ID, NAME from ");
		sql.append("SYSSSO.SYSMACLVLS ");
		sql.append("where PID = ").append(policy.getId());
		// With desc true the levels come back by ID, highest first; otherwise no ORDER BY is added
		// and the row order is up to the database.
		if (desc) {
			sql.append(" order by ID DESC");
		}
		return super.select(sql.toString(), rsp);
	}

	@Override
	public void createLevel(Policy policy, List<Level> levelList) {
		// Builds one MAC_CREATE_LEVEL call per level, in list order, and hands them to executes
		// together.
		List<String> sqls = this.buildLevelCreateDDL(policy, levelList);
		this.executes(sqls);
	}

	@Override
	public List<String> buildLevelCreateDDL(Policy policy, List<Level> levelList) {
		List<String> sqlList = new ArrayList<String>();
		for (Level level : levelList) {
			sqlList.add(this.buildLevelCreateDDL(policy, level));
		}
		return sqlList;
	}

	/**
	 * The level's id is appended unquoted as the numeric level argument, between the quoted policy
	 * name and level name.
	 */
	@Override
	public String buildLevelCreateDDL(Policy policy, Level level) {
		StringBuilder sql = new StringBuilder(64);
		sql.append("call MAC_CREATE_LEVEL");
		sql.append("(");
		sql.append("'" + SQLUtil.processSingleQuoteOfName(policy.getName())
				+ "',");
		sql.append(level.getId() + ",");
		sql.append("'" + SQLUtil.processSingleQuoteOfName(level.getName())
				+ "'");
		sql.append(");");
		return sql.toString();
	}

	@Override
	public void dropLevel(Level level) {
		execute(this.buildLevelDropDDL(level));
	}

	@Override
	public void renameLevel(Level level, String name) {
		// Sends the policy name, the current level name and the new name. The level's policy must
		// be set, because its name is read through level.getPolicy().
		StringBuilder sql = new StringBuilder(32);
		sql.append("call MAC_ALTER_LEVEL");
		sql.append("(");
		sql.append("'"
				+ SQLUtil.processSingleQuoteOfName(level.getPolicy().getName())
				+ "',");
		sql.append("'" + SQLUtil.processSingleQuoteOfName(level.getName()) + "',");
		sql.append("'" + SQLUtil.processSingleQuoteOfName(name) + "'");
		sql.append(")");
		execute(sql.toString());
	}

	/**
	 * Compartments are read from SYSSSO.SYSMACCOMPS by policy id with no ordering. Each Range
	 * reuses the passed policy.
	 */
	@Override
	public List<Range> getRanges(final Policy policy) {
		ResultSetProcessor<List<Range>> rsp = new ResultSetProcessor<List<Range>>() {
			public List<Range> process(ResultSet rs) throws SQLException {
				List<Range> ranges = new ArrayList<Range>();
				while (rs.next()) {
					Range range = new Range();
					range.setPolicy(policy);
					range.setId(rs.getString(1));
					range.setName(rs.getString(2));
					ranges.add(range);
				}
				return ranges;
			}
		};
		StringBuilder sql = new StringBuilder(32);
		sql.append("select ID, NAME from ");
		sql.append("SYSSSO.SYSMACCOMPS ");
		sql.append("where PID = ").append(policy.getId());
		return super.select(sql.toString(), rsp);
	}

	@Override
	public void createRange(Policy policy, List<Range> rangeList) {
		// Same flow as createLevel: one MAC_CREATE_COMPARTMENT call per range, run together in
		// list order.
		List<String> sqls = this.buildRangeCreateDDL(policy, rangeList);
		this.executes(sqls);
	}

	@Override
	public List<String> buildRangeCreateDDL(Policy policy, List<Range> rangeList) {
		List<String> sqlList = new ArrayList<String>();
		for (Range range : rangeList) {
			sqlList.add(this.buildRangeCreateDDL(policy, range));
		}
		return sqlList;
	}

	@Override
	public String buildRangeCreateDDL(Policy policy, Range range) {
		// Argument order is policy name, then the numeric range id unquoted, then the range name.
		StringBuilder sql = new StringBuilder(32);
		sql.append("call MAC_CREATE_COMPARTMENT");
		sql.append("(");
		sql.append("'" + SQLUtil.processSingleQuoteOfName(policy.getName())
				+ "',");
		sql.append(range.getId() + ",");
		sql.append("'" + SQLUtil.processSingleQuoteOfName(range.getName())
				+ "'");
		sql.append(")");
		return sql.toString();
	}

	@Override
	public void dropRange(Range range) {
		execute(this.buildRangeDropDDL(range));
	}

	@Override
	public void renameRange(Range range, String name) {
		// Sends the policy name, the current compartment name and the new name. As with levels,
		// the Range object's own name stays unchanged.
		StringBuilder sql = new StringBuilder(32);
		sql.append("call MAC_ALTER_COMPARTMENT");
		sql.append("(");
		sql.append("'"
				+ SQLUtil.processSingleQuoteOfName(range.getPolicy().getName())
				+ "',");
		sql.append("'" + SQLUtil.processSingleQuoteOfName(range.getName())
				+ "',");
		sql.append("'" + SQLUtil.processSingleQuoteOfName(name) + "'");
		sql.append(")");
		execute(sql.toString());
	}

	/**
	 * PARENTID is kept as a string on each Group, so getParentGroup can later resolve it within
	 * the same policy.
	 */
	@Override
	public List<Group> getGroups(final Policy policy) {
		ResultSetProcessor<List<Group>> rsp = new ResultSetProcessor<List<Group>>() {
			public List<Group> process(ResultSet rs) throws SQLException {
				List<Group> groups = new ArrayList<Group>();
				while (rs.next()) {
					Group group = new Group();
					group.setPolicy(policy);
					group.setId(rs.getString(1));
					group.setName(rs.getString(2));
					group.setParentId(rs.getString(3));
					groups.add(group);
				}
				return groups;
			}
		};
		StringBuilder sql = new StringBuilder(32);
		sql.append("select ID, NAME, PARENTID from ");
		sql.append("SYSSSO.SYSMACGRPS ");
		sql.append("where PID = ").append(policy.getId());
		return super.select(sql.toString(), rsp);
	}

	/**
	 * Returns null when no group in the policy has that id. parentId is appended unquoted, so it
	 * must be numeric.
	 */
	@Override
	public Group getParentGroup(final Policy policy, String parentId) {
		ResultSetProcessor<Group> rsp = new ResultSetProcessor<Group>() {
			public Group process(ResultSet rs) throws SQLException {
				Group group = null;
				while (rs.next()) {
					group = new Group();
					group.setPolicy(policy);
					group.setId(rs.getString(1));
					group.setName(rs.getString(2));
				}
				return group;
			}
		};
		StringBuilder sql = new StringBuilder(32);
		sql.append("select ID, NAME from ");
		sql.append("SYSSSO.SYSMACGRPS ");
		sql.append("where PID = ").append(policy.getId());
		sql.append(" and ID = ").append(parentId);
		return super.select(sql.toString(), rsp);
	}

	@Override
	public void createGroup(final Group group, final String pgName) {
		execute(this.buildGroupCreateDDL(group, pgName));
	}

	@Override
	public String buildGroupCreateDDL(Group group, final String pgName) {
		StringBuilder sql = new StringBuilder();
		sql.append("call MAC_CREATE_GROUP");
		sql.append("(");
		sql.append("'"
				+ SQLUtil.processSingleQuoteOfName(group.getPolicy().getName())
				+ "',");
		sql.append(group.getId() + ",");
		sql.append("'" + SQLUtil.processSingleQuoteOfName(group.getName())
				+ "',");

		if (pgName != null) {
			sql.append("'" + SQLUtil.processSingleQuoteOfName(pgName) + "'");
		} else {
			sql.append("NULL");
		}
		sql.append(")");
		return sql.toString();
	}

	@Override
	public void modifyGroup(Group group, String pgName, String orgPgName) {
		// An empty string from the builder means the parent did not change, and then nothing runs.
		String sql = this.buildGroupModifyDDL(group, pgName, orgPgName);
		if (StringUtil.isNotEmpty(sql)) {
			execute(sql);
		}
	}

	@Override
	public String buildGroupModifyDDL(Group group, String pgName, String orgPgName) {
		// No call is built when the new and old parent names are equal. Otherwise a null new
		// parent is sent as NULL.
		if (StringUtil.equals(pgName, orgPgName)) {
			return "";
		}
		String policyName = group.getPolicy().getName();
		StringBuilder sql = new StringBuilder();
		sql.append("call MAC_ALTER_GROUP_PARENT");
		sql.append("(");
		sql.append("'" + SQLUtil.processSingleQuoteOfName(policyName) + "',");
		sql.append("'" + SQLUtil.processSingleQuoteOfName(group.getName()) + "',");
		if (pgName != null) {
			sql.append("'" + SQLUtil.processSingleQuoteOfName(pgName) + "'");
		} else {
			sql.append("NULL");
		}
		sql.append(")");
		return sql.toString();
	}

	@Override
	public void dropGroup(Group group) {
		execute(this.buildGroupDropDDL(group));
	}

	@Override
	public void renameGroup(Group group, String name) {
		// Sends the policy name, the current group name and the new name, in that order.
		StringBuilder sql = new StringBuilder(32);
		sql.append("call MAC_ALTER_GROUP");
		sql.append("(");
		sql.append("'"
				+ SQLUtil.processSingleQuoteOfName(group.getPolicy().getName())
				+ "',");
		sql.append("'" + SQLUtil.processSingleQuoteOfName(group.getName())
				+ "',");
		sql.append("'" + SQLUtil.processSingleQuoteOfName(name) + "'");
		sql.append(")");
		execute(sql.toString());
	}

	@Override
	public List<TablePolicy> getTablePolicy(long id) {
		// An empty suffix and a null order give every matching row sorted by PLY_TYPE.
		return this.getTablePolicy(id, 0L, 0l, "", null);
	}

	@Override
	public List<TablePolicy> getTablePolicy(long id, long pageSize,
			long pageNum, String surfixSql, OrderByObject obj) {
		ResultSetProcessor<List<TablePolicy>> rsp = new ResultSetProcessor<List<TablePolicy>>() {
			public List<TablePolicy> process(ResultSet rs) throws SQLException {
				List<TablePolicy> tps = new ArrayList<TablePolicy>();
				while (rs.next()) {
					TablePolicy tp = new TablePolicy();
					tp.setPolicy_name(rs.getString(1));
					// OPTIONS equal to 1 marks the column as hidden. The column name costs one
					// further query per row, from the table id (column 6) and COLID (column 2).
					tp.setColumnHidden(rs.getInt(3) == 1 ? true : false);
					tp.setCol_name(PolicyDao.this.getColumnName(rs.getLong(6),
							rs.getLong(2)));
					tp.setObj_name(rs.getString(4));
					tp.setSch_name(rs.getString(5));
					tp.setObj_type("TABLE");
					tps.add(tp);
				}
				return tps;
			}
		};
		StringBuilder sql = new StringBuilder(32);
		if (pageSize > 0 && pageNum > 0) {
			sql.append("select top ").append(pageSize * (pageNum - 1))
					.append(", ").append(pageSize);
		} else {
			sql.append("select ");
		}
		sql.append(" P.NAME, M.COLID, M.OPTIONS,TAB.NAME,SCH.NAME,M.TID,'TABLE_PLY' PLY_TYPE");
		sql.append(" FROM SYSSSO.SYSMACTABPLY M,SYSOBJECTS TAB,SYSOBJECTS SCH ,SYSSSO.SYSMACPLYS P WHERE M.PID=P.ID AND M.TID=TAB.ID AND TAB.SCHID=SCH.ID");

		// -100 means all tables, so no TID condition is added.
		if (id != -100L) {
			sql.append(" AND M.TID=");
			sql.append(id);
		}

		// surfixSql is appended as raw SQL after the join conditions, so any extra filter from a
		// caller must start with AND.
		sql.append(surfixSql);

		if (obj != null) {
			// The default for order type 0 is index 6, ascending. Index 6 is not one of the
			// sortable indexes, so this default produces no ORDER BY clause.
			if (obj.getOrderByType() == 0) {
				obj.setColIndex(6);
				obj.setOrderByType(1);
			}
			// Only index 1 (table name), 3 (schema name) and 4 (policy name) produce an ORDER BY;
			// any other index leaves the query unsorted.
			if (obj.getColIndex() == 1 || obj.getColIndex() == 3
					|| obj.getColIndex() == 4)
				sql.append(" ORDER BY ");
			switch (obj.getColIndex()) {
			case 1:
				sql.append("TAB.NAME");
				break;
			case 3:
				sql.append("SCH.NAME");
				break;
			case 4:
				sql.append("P.NAME");
				break;
			default:
				break;
			}
			if (obj.getColIndex() == 1 || obj.getColIndex() == 3
					|| obj.getColIndex() == 4) {
				switch (obj.getOrderByType()) {
				case 1:
					sql.append(" ASC");
					break;
				case 2:
					sql.append(" DESC");
					break;
				default:
					break;
				}
			}
		} else {
			// PLY_TYPE is the constant 'TABLE_PLY' in every row of this query.
			sql.append(" ORDER BY PLY_TYPE");
		}
		return super.select(sql.toString(), rsp);
	}

	/**
	 * Returns "" when the table has no column with that COLID; if several rows come back, the last
	 * name read is kept.
	 */
	private String getColumnName(final long tableID, final long colID) {
		ResultSetProcessor<String> rsp = new ResultSetProcessor<String>() {
			public String process(ResultSet rs) throws SQLException {
				String colName = "";
				while (rs.next()) {
					colName = rs.getString(1);
				}
				return colName;
			}
		};
		StringBuilder sql = new StringBuilder(32);
		sql.append("select NAME from SYSCOLUMNS where id = ");
		sql.append(tableID);
		sql.append(" and COLID= ");
		sql.append(colID);
		return super.select(sql.toString(), rsp);
	}

	@Override
	public void applyTablePolicy(TablePolicy tp) {
		execute(this.buildApplyTablePolicyDDL(tp));
	}

	@Override
	public String buildApplyTablePolicyDDL(TablePolicy tp) {
		StringBuilder sql = new StringBuilder(32);
		sql.append("call MAC_APPLY_TABLE_POLICY");
		sql.append("(");
		sql.append("'"
				+ SQLUtil.processSingleQuoteOfName(tp.getPolicy_name()) + "',");
		sql.append("'"
				+ SQLUtil.processSingleQuoteOfName(tp.getSch_name()) + "',");
		sql.append("'"
				+ SQLUtil.processSingleQuoteOfName(tp.getObj_name()) + "',");
		sql.append("'"
				+ SQLUtil.processSingleQuoteOfName(tp.getCol_name()) + "',");
		if (tp.getLabel() == null) {
			sql.append("NULL,");
		} else {
			sql.append("'"
					+ SQLUtil.processSingleQuoteOfName(tp.getLabel()) + "',");
		}
		if (tp.isColumnHidden())
			sql.append("1");
		else
			sql.append("0");
		sql.append(")");
		return sql.toString();
	}
	
	@Override
	public void dropTablePolicy(TablePolicy tp, boolean cascade) {
		execute(this.buildTablePolicyDropDDL(tp, cascade));
	}

	@Override
	public List<UserPolicy> getUserPolicy(User user) {
		// An empty suffix and a null order give every policy of the user, sorted by UID.
		return this.getUserPolicy(user, 0L, 0L, "", null);
	}

	@Override
	public List<UserPolicy> getUserPolicy(final User user, long pageSize,
			long pageNum, String surfixSql, OrderByObject obj) {
		ResultSetProcessor<List<UserPolicy>> rsp = new ResultSetProcessor<List<UserPolicy>>() {
			public List<UserPolicy> process(ResultSet rs) throws SQLException {
				List<UserPolicy> ups = new ArrayList<UserPolicy>();
				Map<String, User> userMap = new HashMap<String, User>();
				// The full user list is loaded before any row is read, even when user is given and
				// the map is never consulted.
				IUserDao userDao = DaoFactory.getDao(IUserDao.class);
				List<User> userList = userDao.getUsers();
				for (User u : userList) {
					userMap.put(u.getId(), u);
				}
				while (rs.next()) {
					UserPolicy up = new UserPolicy();
					// Each row costs one extra query to turn PID into a Policy object.
					Policy policy = PolicyDao.this
							.getPolicyById(rs.getString(1));
					up.setPolicy(policy);
					up.setName(policy.getName());
					if (null != user) {
						up.setUser(user);
					} else {
						String userId = rs.getString(7);
						up.setUser(userMap.get(userId));
					}
					up.setMaxLevel(rs.getString(2));
					up.setMinLevel(rs.getString(3));
					up.setDefLevel(rs.getString(4));
					up.setRowLevel(rs.getString(5));
					up.setPriv(rs.getInt(6));
					ups.add(up);
				}
				return ups;
			}
		};
		StringBuilder sql = new StringBuilder(32);
		if (pageSize > 0 && pageNum > 0) {
			sql.append("select top ").append(pageSize * (pageNum - 1))
					.append(", ").append(pageSize);
		} else {
			sql.append("select ");
		}
		// Labels are converted to text with SF_MAC_LABEL_TO_CHAR. The levels therefore hold
		// printable label strings, and getRangeGroupPrivList and getLabelLevelName later split
		// those strings on colons.
		sql.append(" PID, SF_MAC_LABEL_TO_CHAR(MAXREAD), SF_MAC_LABEL_TO_CHAR(MINWRITE), SF_MAC_LABEL_TO_CHAR(DEFTAG), SF_MAC_LABEL_TO_CHAR(ROWTAG), PRIVS,UID from SYSSSO.SYSMACUSRPLY");
		if (null != user) {

			sql.append(" where UID = ").append(user.getId());
		} else {
			// The always-true condition lets surfixSql begin with AND in both branches.
			sql.append(" where 1=1 ");
		}

		sql.append(surfixSql);

		if (obj != null) {
			if (obj.getOrderByType() == 0) {
				obj.setColIndex(1);
				obj.setOrderByType(1);
			}
			sql.append(" ORDER BY ");

			// Indexes 3 to 6 sort by the rendered label text, not by the stored label ids. Index 4
			// is DEFTAG and 6 is MINWRITE, which differs from their order in the select list.
			switch (obj.getColIndex()) {
			case 1:
				sql.append("UID");
				break;
			case 2:
				sql.append("PID");
				break;
			case 3:
				sql.append("SF_MAC_LABEL_TO_CHAR(MAXREAD)");
				break;
			case 4:
				sql.append("SF_MAC_LABEL_TO_CHAR(DEFTAG)");
				break;
			case 5:
				sql.append("SF_MAC_LABEL_TO_CHAR(ROWTAG)");
				break;
			case 6:
				sql.append("SF_MAC_LABEL_TO_CHAR(MINWRITE)");
				break;
			case 7:
				sql.append("PRIVS");
				break;
			default:
				break;
			}
			switch (obj.getOrderByType()) {
			case 1:
				sql.append(" ASC");
				break;
			case 2:
				sql.append(" DESC");
				break;
			default:
				break;
			}
		} else {
			sql.append(" ORDER BY UID");
		}
		return super.select(sql.toString(), rsp);
	}

	@Override
	public void applyUserPolicy(UserPolicy up, List<RangeGroupPriv> rangeList, List<RangeGroupPriv> groupList) {
		// The statements run first, then resetLabelInfo reads the stored labels back into up.
		// Reversing the order would reload the old values.
		executes(this.buildApplyUserPolicyDDL(up, rangeList, groupList));
		this.resetLabelInfo(up);
	}

	@Override
	public List<String> buildApplyUserPolicyDDL(UserPolicy up, List<RangeGroupPriv> rangeList, List<RangeGroupPriv> groupList) {
		String policyName = SQLUtil.processSingleQuoteOfName(up.getPolicy().getName());
		String userName = SQLUtil.processSingleQuoteOfName(up.getUser().getName());
		List<String> list = new ArrayList<String>();
		// 设置读、写、缺省、行
		StringBuilder sql = new StringBuilder(); 
		sql.append("call MAC_USER_SET_LEVELS");
		sql.append("(");
		sql.append("'" + policyName + "',");
		sql.append("'" + userName + "',");
		// 最高读、最低写、缺省、行
		this.setLevelParm(sql, up.getMaxLevel(), true);
		this.setLevelParm(sql, up.getMinLevel(), true);
		this.setLevelParm(sql, up.getDefLevel(), true);
		// The row level is the last argument, so it gets no trailing comma.
		this.setLevelParm(sql, up.getRowLevel(), false);
		sql.append(")");
		list.add(sql.toString());
		// 设置区间
		if (rangeList != null && rangeList.size() != 0) {
			sql = new StringBuilder(32);
			sql.append("call MAC_USER_SET_COMPARTMENTS");
			sql.append("(");
			sql.append("'" + policyName + "',");
			sql.append("'" + userName + "',");
			// 可读、可写、缺省、行
			this.setReadParam(sql, rangeList);
			// Parameter order is readable, writable, default, row. The read list names every
			// entry, while the others name only flagged entries. For example, A (write, def) and B
			// (row) give 'A,B','A','A','B'.
			this.setWriteParam(sql, rangeList);
			this.setDefParam(sql, rangeList);
			this.setRowParam(sql, rangeList);
			sql.append(")");
			list.add(sql.toString());
		}

		// 设置群组
		if (groupList != null && groupList.size() != 0) {
			sql = new StringBuilder(32);
			sql.append("call MAC_USER_SET_GROUPS");
			sql.append("(");
			sql.append("'" + policyName + "',");
			sql.append("'" + userName + "',");
			// 可读、可写、缺省、行
			this.setReadParam(sql, groupList);
			this.setWriteParam(sql, groupList);
			this.setDefParam(sql, groupList);
			this.setRowParam(sql, groupList);
			sql.append(")");
			list.add(sql.toString());
		}
		
		// 设置用户权限
		if (up.getPriv() != 0) {
			sql = new StringBuilder(32);
			sql.append("call MAC_USER_SET_USER_PRIVS");
			sql.append("(");
			sql.append("'" + policyName + "',");
			sql.append("'" + userName + "',");
			// Privileges are sent as one quoted string built by UserPolicy.getPolicyPrivStr from
			// the int value.
			sql.append("'" + UserPolicy.getPolicyPrivStr(up.getPriv()) + "'");
			sql.append(")");
			list.add(sql.toString());
		}
		return list;
	}
	
	/**
	 * Reloads the four rendered labels for this user and policy by UID and PID. If no row exists,
	 * up is left as it was.
	 */
	private void resetLabelInfo(UserPolicy up) {
		ResultSetProcessor<UserPolicy> rsp = new ResultSetProcessor<UserPolicy>() {
			public UserPolicy process(ResultSet rs) throws SQLException {
				UserPolicy up = null;
				while (rs.next()) {
					up = new UserPolicy();
					up.setMaxLevel(rs.getString(1));
					up.setMinLevel(rs.getString(2));
					up.setDefLevel(rs.getString(3));
					up.setRowLevel(rs.getString(4));
				}
				return up;
			}
		};
		StringBuilder sql = new StringBuilder(32);
		sql.append("select ");
		sql.append("SF_MAC_LABEL_TO_CHAR(MAXREAD), ");
		sql.append("SF_MAC_LABEL_TO_CHAR(MINWRITE), ");
		sql.append("SF_MAC_LABEL_TO_CHAR(DEFTAG), ");
		sql.append("SF_MAC_LABEL_TO_CHAR(ROWTAG)");
		sql.append(" from SYSSSO.SYSMACUSRPLY");
		sql.append(" where UID = ").append(up.getUser().getId());
		sql.append(" and PID = ").append(up.getPolicy().getId());
		UserPolicy tup = super.select(sql.toString(), rsp);
		
		if (tup != null) {
			up.setMaxLevel(tup.getMaxLevel());
			up.setDefLevel(tup.getDefLevel());
			up.setMinLevel(tup.getMinLevel());
			up.setRowLevel(tup.getRowLevel());
		}
	}

	/**
	 * A level name that StringUtil.isEmpty accepts becomes NULL; any other name is escaped and
	 * quoted.
	 */
	private void setLevelParm(StringBuilder sql, String levelName, boolean comma) {
		if (StringUtil.isEmpty(levelName)) {
			sql.append("NULL");
		} else {
			sql.append("'" + SQLUtil.processSingleQuoteOfName(levelName)
					+ "'");
		}
		if (comma) {
			sql.append(",");
		}
	}
	
	/**
	 * Joins every entry's name with commas inside one quoted string. A null or empty list yields
	 * ''. A comma always follows, because this is never the last argument.
	 */
	private void setReadParam(StringBuilder sql, List<RangeGroupPriv> list) {
		if (list != null && list.size() != 0) {
			sql.append("'");
			for (RangeGroupPriv model : list) {
				sql.append(SQLUtil.processSingleQuoteOfName(model.getName())
						+ ",");
			}
			// Removes the comma left after the last appended name.
			sql.deleteCharAt(sql.length() - 1);
			sql.append("',");
		} else {
			sql.append("'',");
		}
	}

	/**
	 * Collects only entries with isWrite set, in list order, and yields '' when there are none.
	 * Unlike setReadParam, it iterates the list without a null check.
	 */
	private void setWriteParam(StringBuilder sql, List<RangeGroupPriv> list) {
		StringBuilder write = new StringBuilder(32);
		for (RangeGroupPriv model : list) {
			if (model.isWrite()) {
				write.append(SQLUtil.processSingleQuoteOfName(model.getName())
						+ ",");
			}
		}
		if (write.length() != 0) {
			write.deleteCharAt(write.length() - 1);
			sql.append("'");
			sql.append(write.toString());
			sql.append("'");
		} else {
			sql.append("''");
		}
		sql.append(",");
	}

	/**
	 * Same as setWriteParam but driven by isDef, and it also ends with a comma.
	 */
	private void setDefParam(StringBuilder sql, List<RangeGroupPriv> list) {
		StringBuilder def = new StringBuilder(32);
		for (RangeGroupPriv model : list) {
			if (model.isDef()) {
				def.append(SQLUtil.processSingleQuoteOfName(model.getName())
						+ ",");
			}
		}
		if (def.length() != 0) {
			def.deleteCharAt(def.length() - 1);
			sql.append("'");
			sql.append(def.toString());
			sql.append("'");
		} else {
			sql.append("''");
		}
		sql.append(",");
	}

	/**
	 * Driven by isRow. It appends no trailing comma, because the row list is the procedure's last
	 * argument.
	 */
	private void setRowParam(StringBuilder sql, List<RangeGroupPriv> list) {
		StringBuilder row = new StringBuilder(32);
		for (RangeGroupPriv model : list) {
			if (model.isRow()) {
				row.append(SQLUtil.processSingleQuoteOfName(model.getName())
						+ ",");
			}
		}
		if (row.length() != 0) {
			row.deleteCharAt(row.length() - 1);
			sql.append("'");
			sql.append(row.toString());
			sql.append("'");
		} else {
			sql.append("''");
		}
	}
	
	@Override
	public void modifyUserPolicy(UserPolicy up, String orgMaxLevel, String orgMinLevel,
			String orgDefLevel, String orgRowLevel, List<RangeGroupPriv> rangeList,
			List<RangeGroupPriv> orgRangeList, List<RangeGroupPriv> groupList,
			List<RangeGroupPriv> orgGroupList, int orgPriv) {
		// Same order as applyUserPolicy: run only the changed-part statements, then reload the
		// labels into up.
		executes(buildModifyUserPolicyDDL(up, orgMaxLevel, orgMinLevel, orgDefLevel,
				orgRowLevel, rangeList, orgRangeList, groupList, orgGroupList, orgPriv));
		this.resetLabelInfo(up);
	}
	
	@Override
	public List<String> buildModifyUserPolicyDDL(UserPolicy up, String orgMaxLevel, String orgMinLevel,
			String orgDefLevel, String orgRowLevel, List<RangeGroupPriv> rangeList,
			List<RangeGroupPriv> orgRangeList, List<RangeGroupPriv> groupList,
			List<RangeGroupPriv> orgGroupList, int orgPriv) {

		String policyName = SQLUtil.processSingleQuoteOfName(up.getPolicy().getName());
		String userName = SQLUtil.processSingleQuoteOfName(up.getUser().getName());
		List<String> sqls = new ArrayList<String>();
		// 设置读、写、缺省、行
		if (!StringUtil.equals(up.getMaxLevel(), orgMaxLevel) || !StringUtil.equals(up.getMinLevel(), orgMinLevel)
				|| !StringUtil.equals(up.getDefLevel(), orgDefLevel) || !StringUtil.equals(up.getRowLevel(), orgRowLevel)) {
			// All four levels are resent when any one of them differs, because this call takes
			// them together.
			StringBuilder sql = new StringBuilder(32);
			sql.append("call MAC_USER_SET_LEVELS");
			sql.append("(");
			sql.append("'" + policyName + "',");
			sql.append("'" + userName + "',");
			// 最高读、最低写、缺省、行
			this.setLevelParm(sql, up.getMaxLevel(), true);
			this.setLevelParm(sql, up.getMinLevel(), true);
			this.setLevelParm(sql, up.getDefLevel(), true);
			this.setLevelParm(sql, up.getRowLevel(), false);
			sql.append(")");
			sqls.add(sql.toString());
		}
		// 设置区间
		if (this.isModify(rangeList, orgRangeList)) {
			// isModify reads both lists' sizes, so neither may be null here. A changed compartment
			// list resends every entry, not only the changed ones.
			StringBuilder sql = new StringBuilder(32);
			sql.append("call MAC_USER_SET_COMPARTMENTS");
			sql.append("(");
			sql.append("'").append(policyName).append("',");
			sql.append("'").append(userName).append("',");
			// 可读、可写、缺省、行
			this.setReadParam(sql, rangeList);
			this.setWriteParam(sql, rangeList);
			this.setDefParam(sql, rangeList);
			this.setRowParam(sql, rangeList);
			sql.append(")");
			sqls.add(sql.toString());
		}
		// 设置群组
		if (this.isModify(groupList, orgGroupList)) {
			StringBuilder sql = new StringBuilder(32);
			sql.append("call MAC_USER_SET_GROUPS");
			sql.append("(");
			sql.append("'" + policyName + "',");
			sql.append("'" + userName + "',");
			// 可读、可写、缺省、行
			this.setReadParam(sql, groupList);
			this.setWriteParam(sql, groupList);
			this.setDefParam(sql, groupList);
			this.setRowParam(sql, groupList);
			sql.append(")");
			sqls.add(sql.toString());
		}

		// 设置用户权限
		if (up.getPriv() != orgPriv) {
			// Runs whenever the value differs from orgPriv, including a change down to 0.
			StringBuilder sql = new StringBuilder(32);
			sql.append("call MAC_USER_SET_USER_PRIVS");
			sql.append("(");
			sql.append("'" + policyName + "',");
			sql.append("'" + userName + "',");
			// A new priv of 0 is sent as an empty string and never passed to getPolicyPrivStr.
			if (up.getPriv() != 0) {
				sql.append("'" + UserPolicy.getPolicyPrivStr(up.getPriv()) + "'");
			} else {
				sql.append("''");
			}
			sql.append(")");
			sqls.add(sql.toString());
		}
		return sqls;
	}
	
	/**
	 * Reports a change when sizes differ, when a current name has no equal name in orgList, or
	 * when the matched entry differs in any of the four flags. For example, cur [A] and org [B]
	 * have the same size, but A is never found, so true is returned. Order is ignored, and with
	 * duplicate names only the first match in orgList is compared.
	 */
	private boolean isModify(List<RangeGroupPriv> curList, List<RangeGroupPriv> orgList) {
		if (curList.size() != orgList.size()) {
			return true;
		}
		int size = orgList.size();
		String name = "";
		RangeGroupPriv orgPriv = null;
		for (RangeGroupPriv priv : curList) {
			name = priv.getName();
			int i = 0;
			for (; i < size; i++) {
				orgPriv = orgList.get(i);
				if (StringUtil.equals(name, orgPriv.getName())) {
					if (priv.isRead() != orgPriv.isRead() || priv.isDef() != orgPriv.isDef()
							|| priv.isRow() != orgPriv.isRow() || priv.isWrite() != orgPriv.isWrite()) {
						return true;
					}
					break;
				} else {
					continue;
				}
			}
			// i equals size only when the inner loop ran out without a name match.
			if (i == size) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void dropUserPolicy(UserPolicy up) {
		execute(this.buildUserPolicyDropDDL(up));
	}

	@Override
	public String getLabelLevelName(String label) {
		// Takes the text before the first colon and trims it, so " L1 :A:G" gives "L1". A label
		// without a colon makes indexOf return -1, and substring then throws.
		String name = label.substring(0, label.indexOf(':'));
		return StringUtil.trimToEmpty(name);
	}

	@Override
	public List<RangeGroupPriv> getRangeGroupPrivList(UserPolicy up, boolean range) {
		List<RangeGroupPriv> list = new ArrayList<RangeGroupPriv>();
		String label = up.getMaxLevel();
		String str = this.getValueStr(label, range);
		
		// No names in the read label means no entries at all, and the other three labels are not
		// examined.
		if (StringUtil.isEmpty(str)) {
			return list;
		}
		
		String[] vals = str.split(",");
		for (int i = 0; i < vals.length; i++) {
			// Skips empty pieces, such as the one between the commas in "A,,B".
			if (!StringUtil.isEmpty(vals[i])) {
				RangeGroupPriv priv = new RangeGroupPriv(vals[i]);
				priv.setRead(true);
				list.add(priv);
			}
		}
		
		label = up.getMinLevel();
		str = this.getValueStr(label, range);
		if (!StringUtil.isEmpty(str)) {
			vals = str.split(",");
			for (int i = 0; i < vals.length; i++) {
				if (!StringUtil.isEmpty(vals[i])) {
					RangeGroupPriv priv = this.getPriv(list, vals[i]);
					if (priv != null) {
						priv.setWrite(true);
					}
				}
			}
		}
		
		label = up.getDefLevel();
		str = this.getValueStr(label, range);
		if (!StringUtil.isEmpty(str)) {
			vals = str.split(",");
			for (int i = 0; i < vals.length; i++) {
				if (!StringUtil.isEmpty(vals[i])) {
					RangeGroupPriv priv = this.getPriv(list, vals[i]);
					if (priv != null) {
						priv.setDef(true);
					}
				}
			}
		}
		
		label = up.getRowLevel();
		str = this.getValueStr(label, range);
		if (!StringUtil.isEmpty(str)) {
			vals = str.split(",");
			for (int i = 0; i < vals.length; i++) {
				if (!StringUtil.isEmpty(vals[i])) {
					RangeGroupPriv priv = this.getPriv(list, vals[i]);
					if (priv != null) {
						priv.setRow(true);
					}
				}
			}
		}
		return list;
	}

	/**
	 * With range true it returns the text between the first and last colon; otherwise it returns
	 * the text after the last colon. For example, "L:A,B:G" gives "A,B" or "G". With range true
	 * the label needs two colons: with only one, the start index passes the end and substring
	 * throws.
	 */
	private String getValueStr(String label, boolean range) {
		int idx1 = label.indexOf(':');
		int idx2 = label.lastIndexOf(':');
		String str;
		if (range) {
			str = label.substring(idx1 + 1, idx2);
		} else {
			str = label.substring(idx2 + 1, label.length());
		}
		return str;
	}

	/**
	 * Linear search that returns the first entry with an equal name, or null.
	 */
	private RangeGroupPriv getPriv(List<RangeGroupPriv> list, String name) {
		for (RangeGroupPriv priv : list) {
			if (StringUtil.equals(priv.getName(), name)) {
				return priv;
			}
		}
		return null;
	}
	
	/**
	 * Filters by policy name through a join, not by policy id. Both id and tag come from L.ID, and
	 * the value is the text from SF_MAC_LABEL_TO_CHAR. createLabel uses this list to find a new
	 * label's id.
	 */
	@Override
	public List<Label> getLabels(final Policy policy) {
		ResultSetProcessor<List<Label>> rsp = new ResultSetProcessor<List<Label>>() {
			public List<Label> process(ResultSet rs) throws SQLException {
				List<Label> labels = new ArrayList<Label>();
				while (rs.next()) {
					Label label = new Label();
					label.setPolicy(policy);
					label.setId(rs.getString(2));
					label.setLabel_tag(rs.getLong(2));
					label.setLabel_value(rs.getString(3));
					labels.add(label);
				}
				return labels;
			}
		};
		StringBuilder sql = new StringBuilder(32);
		sql.append("SELECT P.NAME,L.ID, SF_MAC_LABEL_TO_CHAR(L.ID) FROM  ");
		sql.append("SYSSSO.SYSMACPLYS P,SYSSSO.SYSMACLABELS L ");
		sql.append("WHERE P.ID=L.PID and P.NAME='");
		sql.append(SQLUtil.processSingleQuoteOfName(policy.getName()));
		sql.append("';");
		return super.select(sql.toString(), rsp);
	}

	@Override
	public void modifyLabel(Label label, Label orgLabel) {
		String sql = this.buildLabelModifyDDL(label, orgLabel);
		if (StringUtil.isNotEmpty(sql)) {
			execute(sql);
		}
	}
	
	@Override
	public String buildLabelModifyDDL(Label label, Label orgLabel) {
		// orgLabel is used only to detect whether anything changed; the call itself carries the
		// new tag and value.
		if (label.getLabel_tag() == orgLabel.getLabel_tag()
				&& StringUtil.equals(label.getLabel_value(), orgLabel.getLabel_value())) {
			return "";
		}
		String policyName = label.getPolicy().getName();
		StringBuilder sql = new StringBuilder(32);
		sql.append("call MAC_ALTER_LABEL");
		sql.append("('");
		sql.append(SQLUtil.processSingleQuoteOfName(policyName));
		sql.append("',");
		sql.append(label.getLabel_tag());
		sql.append(",");
		sql.append("'");
		sql.append(SQLUtil.processSingleQuoteOfName(label.getLabel_value()));
		sql.append("')");
		return sql.toString();
	}
	
	
	/**
	 * Six quoted arguments: policy, object type, schema, object, column and label. The object type
	 * is inserted as is, while the other five go through quote escaping.
	 */
	@Override
	public String buildApplyObjectPolicyDDL(ObjectPolicy objectPolicy) {
		StringBuilder sql = new StringBuilder(32);
		sql.append("call MAC_APPLY_OBJ_POLICY");
		sql.append("('");
		sql.append(SQLUtil.processSingleQuoteOfName(objectPolicy.getPolicy_name()));
		sql.append("','");
		sql.append(objectPolicy.getObj_type());
		sql.append("','");
		sql.append(SQLUtil.processSingleQuoteOfName(objectPolicy.getSch_name()));
		sql.append("','");
		sql.append(SQLUtil.processSingleQuoteOfName(objectPolicy.getObj_name()));
		sql.append("','");
		sql.append(SQLUtil.processSingleQuoteOfName(objectPolicy.getCol_name()));
		sql.append("','");
		sql.append(SQLUtil.processSingleQuoteOfName(objectPolicy.getLabel()));
		sql.append("')");
		return sql.toString();
	}
	
	/**
	 * Same argument layout as buildApplyObjectPolicyDDL, but it calls MAC_ALTER_OBJ_POLICY.
	 */
	@Override
	public String buildAlterApplyObjectPolicyDDL(ObjectPolicy objectPolicy) {
		StringBuilder sql = new StringBuilder(32);
		sql.append("call MAC_ALTER_OBJ_POLICY");
		sql.append("('");
		sql.append(SQLUtil.processSingleQuoteOfName(objectPolicy.getPolicy_name()));
		sql.append("','");
		sql.append(objectPolicy.getObj_type());
		sql.append("','");
		sql.append(SQLUtil.processSingleQuoteOfName(objectPolicy.getSch_name()));
		sql.append("','");
		sql.append(SQLUtil.processSingleQuoteOfName(objectPolicy.getObj_name()));
		sql.append("','");
		sql.append(SQLUtil.processSingleQuoteOfName(objectPolicy.getCol_name()));
		sql.append("','");
		sql.append(SQLUtil.processSingleQuoteOfName(objectPolicy.getLabel()));
		sql.append("')");
		return sql.toString();
	}

	@Override
	public void applyObjectPolicy(ObjectPolicy objectPolicy) {
		String sql = 	this.buildApplyObjectPolicyDDL(objectPolicy);
		execute(sql);
	}
	
	@Override
	public List<ObjectPolicy> getObjPolicy(final long id, final long colID) {
		// Passes id and colID through unchanged; either may be -100 to drop that filter.
		return this.getObjPolicy(id, colID, 0L, 0L, "", null);
	}

	/**
	 * Lists object policies with the object name, schema, label text and catalog fields. The row
	 * mapper refines the type from SQLUtil.getObjType using INFO1 bits, COLID and parent lookups,
	 * so a single row can cost extra queries.
	 */
	@Override
	public List<ObjectPolicy> getObjPolicy(final long id, final long colID,final long pageSize,final long pageNum,final String surfixSql,final OrderByObject obj) {
		ResultSetProcessor<List<ObjectPolicy>> rsp = new ResultSetProcessor<List<ObjectPolicy>>() {
			public List<ObjectPolicy> process(ResultSet rs) throws SQLException {
				List<ObjectPolicy> objectPolicies = new ArrayList<ObjectPolicy>();
				while (rs.next()) {
					ObjectPolicy objectPolicy=new ObjectPolicy();
					// Columns are: 1 policy, 2 object name, 3 schema name, 4 label, 5 TYPE$, 6
					// SUBTYPE$, 7 schema id, 8 INFO1, 9 parent id, 10 COLID, 11 object id.
					String type=rs.getString(5);
					String subType=rs.getString(6);
					String objType=SQLUtil.getObjType(type, subType);
					//INFO1最低位为0的是function
					if ("PROCEDURE".equals(objType)&&((rs.getLong(8)&1)==0)){
						objType ="FUNCTION";
					}
					
					//根据INFO1区分触发器类型
					if("TRIGGER".equals(objType)){
						long INFO1=rs.getLong(8);
						// The checks run in order. Bit 2 clear with the 192 mask equal to 64 gives
						// TRIGGER_D; otherwise a 192 mask of 0 gives TRIGGER_S; otherwise bit 2
						// set leads to a parent lookup. For example, INFO1 66 fails the first two
						// tests and reaches the lookup. A trigger that matches none of these stays
						// TRIGGER.
						if((INFO1&2)==0&&(INFO1 & 192) == 64){
							objType="TRIGGER_D";
						}else if((INFO1&192)==0){
							objType="TRIGGER_S";
						}else if ((INFO1&2)==2) {
							// If the parent row is missing, the array holds nulls, so table_name
							// becomes null and the type becomes TRIGGER_T.
							String[] str=getPTableNameAndType(rs.getLong(9));
							if(str!=null&&str.length>=2){
								objectPolicy.setTable_name(str[1]);
								if("VIEW".equals(str[0])){
									objType="TRIGGER_V";
								}else{
									objType="TRIGGER_T";
								}
							}	
						}
					}
					//判断column级别还是table级别
					if("TABLE".equals(objType)&&rs.getLong(10)!=-1){
						// A COLID other than -1 marks a column-level entry, and the column name is
						// looked up from the object id and COLID.
						objType="COLUMN_T";
						objectPolicy.setCol_name(getColumnName(rs.getLong(11),
								rs.getLong(10)));
					}
					
					if("VIEW".equals(objType)&&rs.getLong(10)!=-1){
						objType="COLUMN_V";
						objectPolicy.setCol_name(getColumnName(rs.getLong(11),
								rs.getLong(10)));
					}
					
					if("INDEX".equals(objType)){
						String[] str=getPTableNameAndType(rs.getLong(9));
						if(str!=null&&str.length>=2){
							objectPolicy.setTable_name(str[1]);
						}				
					}
					objectPolicy.setPolicy_name(rs.getString(1));
					objectPolicy.setObj_name(rs.getString(2));
					//判断对象类型
					if(objType.equalsIgnoreCase("SCHEMA")){
						// For a schema object, its own name is also its schema name.
						objectPolicy.setSch_name(rs.getString(2));
					} else {
						objectPolicy.setSch_name(rs.getString(3));
					}
					//判断否有模式
					if(rs.getLong(7)==0){
						// A schema id of 0 blanks the schema name and overrides the branch above.
						objectPolicy.setSch_name("");
					}
					objectPolicy.setLabel(rs.getString(4));
					objectPolicy.setObj_type(objType);
					objectPolicies.add(objectPolicy);
				}
				return objectPolicies;
			}
		};
		StringBuilder sql = new StringBuilder(32);
		if (pageSize > 0 && pageNum > 0) {
			sql.append("select top ").append(pageSize * (pageNum - 1))
					.append(", ").append(pageSize);
		} else {
			sql.append("select ");
		}
		// PLY_TYPE is '' when SUBTYPE$ is UTAB or STAB and COLID is -1, and 'NOTABLE' otherwise.
		// It serves only as sort key index 6.
		sql.append(" P.NAME, O.NAME, S.NAME, SF_MAC_LABEL_TO_CHAR(L.ID), O.TYPE$, O.SUBTYPE$, S.ID,O.INFO1,O.PID,M.COLID,O.ID,(case when ((O.SUBTYPE$='UTAB' OR O.SUBTYPE$='STAB') AND M.COLID=-1)");
		sql.append(" THEN '' ELSE 'NOTABLE' END ) PLY_TYPE");
		sql.append(" FROM SYSSSO.SYSMACOBJ M,SYSSSO.SYSMACPLYS P ,SYSOBJECTS O,SYSOBJECTS S,SYSSSO.SYSMACLABELS L");
		sql.append(" WHERE P.ID=M.PID and O.ID=M.OBJID AND O.SCHID=S.ID AND M.TAG=L.ID");
		
		// -100 skips the object filter, and the colID check below works the same way.
		if (id != -100L) {
			sql.append(" AND M.OBJID=");
			sql.append(id);
		}

		if (colID != -100L) {
			sql.append(" AND M.COLID=");
			sql.append(colID);
		}

		// Raw SQL appended after the join conditions, so a caller's filter must start with AND.
		sql.append(surfixSql);

		if (obj != null) {
			if (obj.getOrderByType() == 0) {
				obj.setColIndex(1);
				obj.setOrderByType(1);
			}
			// Index 1 and indexes 3 to 6 produce an ORDER BY; index 2 or any other leaves the
			// result unsorted. The default written back for order type 0 is index 1, ascending.
			if (obj.getColIndex() == 1 || obj.getColIndex() == 3
					|| obj.getColIndex() == 4 || obj.getColIndex() == 5 || obj.getColIndex() == 6)
				sql.append(" ORDER BY ");
			switch (obj.getColIndex()) {
			case 1:
				sql.append("O.NAME");
				break;
			case 3:
				sql.append("S.NAME");
				break;
			case 4:
				sql.append("P.NAME");
				break;
			case 5:
				sql.append("SF_MAC_LABEL_TO_CHAR(L.ID)");
				break;
			case 6:
				sql.append("PLY_TYPE");
				break;
			default:
				break;
			}
			if (obj.getColIndex() == 1 || obj.getColIndex() == 3 || obj.getColIndex() == 4 || obj.getColIndex() == 5
					|| obj.getColIndex() == 6) {
				switch (obj.getOrderByType()) {
				case 1:
					sql.append(" ASC");  
					break;
				case 2:
					sql.append(" DESC");
					break;
				default:
					break;
				}
			}
		} else {
			sql.append(" ORDER BY O.NAME");
		}
		return super.select(sql.toString(), rsp);
	}
	
	/**
	 * Returns {SUBTYPE$, NAME} of the object with this id. The processor always builds a
	 * two-element array, which holds nulls when no row matches.
	 */
	private String[] getPTableNameAndType(final long pid){
		ResultSetProcessor<String[]> rsp = new ResultSetProcessor<String[]>() {
			public String[] process(ResultSet rs) throws SQLException {
				String[] result = new String[2];
				while(rs.next()){
					result[0]=rs.getString(1);
					result[1]=rs.getString(2);
				}
				return result;
			}
		};
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT SUBTYPE$,NAME FROM SYSOBJECTS WHERE ID=");
		sql.append(pid);
		return super.select(sql.toString(), rsp);
	}
	
	@Override
	public void AlterapplyObjectPolicy(ObjectPolicy objectPolicy) {
		// Same flow as applyObjectPolicy, but it runs the MAC_ALTER_OBJ_POLICY call.
		String sql = 	this.buildAlterApplyObjectPolicyDDL(objectPolicy);
		execute(sql);
	}
	
	@Override
	public void dropObjectPolicy(ObjectPolicy objectPolicy) {
		execute(this.buildObjectPolicyDropDDL(objectPolicy));
	}

	@Override
	public List<Level> getLevels(String symbol, boolean name, boolean like, long pageSize,
			long pageNum, OrderByObject obj) {
		
		// Loads all policies first, so each level's PID can be turned into a Policy through the
		// map. A PID not in the map gives a null policy, and the method runs two queries in all.
		List<Policy> policyList = this.getPolicys();
		
		final Map<String, Policy> policyMap = new HashMap<String, Policy>();
		for (Policy policy : policyList) {
			policyMap.put(policy.getId(), policy);
		}
		
		ResultSetProcessor<List<Level>> rsp = new ResultSetProcessor<List<Level>>() {
			public List<Level> process(ResultSet rs) throws SQLException {
				List<Level> levels = new ArrayList<Level>();
				while (rs.next()) {
					Level level = new Level();
					level.setId(rs.getString(1));
					level.setName(rs.getString(2));
					level.setPolicy(policyMap.get(rs.getString(3)));
					levels.add(level);
				}
				return levels;
			}
		};
		StringBuilder sql = new StringBuilder();
		if (pageSize > 0 && pageNum > 0) {
			sql.append("select top ").append(pageSize * (pageNum - 1))
					.append(", ").append(pageSize);
		} else {
			sql.append("select ");
		}
		sql.append(" ID, NAME,PID from ");
		sql.append(" SYSSSO.SYSMACLVLS ");
		// Same symbol filter as getPolicys: a name match, or a numeric ID when name is false.
		if (StringUtil.isNotEmpty(symbol)) {
			sql.append(" where ");
			if (name) {
				sql.append(" NAME ");
				if (like) {
					sql.append("like ");
					sql.append("'%"
							+ SQLUtil.processSingleQuoteOfName(symbol) + "%'");
				} else {
					sql.append("= ");
					sql.append("'" + SQLUtil.processSingleQuoteOfName(symbol)
							+ "'");
				}
			} else {
				sql.append(" ID=").append(parseId(symbol));
			}
		}
		if (obj != null) {
			if (obj.getOrderByType() == 0) {
				obj.setColIndex(1);
				obj.setOrderByType(1);
			}
			sql.append(" ORDER BY ");
			// Sortable indexes are 1 NAME, 2 ID and 3 PID.
			switch (obj.getColIndex()) {
			case 1:
				sql.append("NAME");
				break;
			case 2:
				sql.append("ID");
				break;
			case 3:
				sql.append("PID");
				break;
			default:
				break;
			}
			switch (obj.getOrderByType()) {
			case 1:
				sql.append(" ASC");
				break;
			case 2:
				sql.append(" DESC");
				break;
			default:
				break;
			}
		} else {
			sql.append(" ORDER BY NAME");
		}
		return super.select(sql.toString(), rsp);
	}
	
	public int getLevelsCount(String symbol, boolean name, boolean like) {
		// Counts by running the full unpaged query and taking the list size.
		return this.getLevels(symbol, name, like, 0l, 0l, null).size();
	}

	@Override
	public List<Range> getRanges(String symbol, boolean name, boolean like,
			long pageSize, long pageNum, OrderByObject obj) {
		
		// Same two-step flow as the paged getLevels, over SYSSSO.SYSMACCOMPS.
		List<Policy> policyList = this.getPolicys();
		final Map<String, Policy> policyMap = new HashMap<String, Policy>();
		for (Policy policy : policyList) {
			policyMap.put(policy.getId(), policy);
		}
		ResultSetProcessor<List<Range>> rsp = new ResultSetProcessor<List<Range>>() {
			public List<Range> process(ResultSet rs) throws SQLException {
				List<Range> ranges = new ArrayList<Range>();
				while (rs.next()) {
					Range range = new Range();
					range.setId(rs.getString(1));
					range.setName(rs.getString(2));
					range.setPolicy(policyMap.get(rs.getString(3)));
					ranges.add(range);
				}
				return ranges;
			}
		};
		StringBuilder sql = new StringBuilder();
		if (pageSize > 0 && pageNum > 0) {
			sql.append("select top ").append(pageSize * (pageNum - 1))
					.append(", ").append(pageSize);
		} else {
			sql.append("select ");
		}
		sql.append(" ID, NAME,PID from ");
		sql.append(" SYSSSO.SYSMACCOMPS ");
		if (StringUtil.isNotEmpty(symbol)) {
			sql.append(" where ");
			if (name) {
				sql.append(" NAME ");
				if (like) {
					sql.append("like ");
					sql.append("'%"
							+ SQLUtil.processSingleQuoteOfName(symbol) + "%'");
				} else {
					sql.append("= ");
					sql.append("'" + SQLUtil.processSingleQuoteOfName(symbol)
							+ "'");
				}
			} else {
				sql.append(" ID=").append(parseId(symbol));
			}
		}
		if (obj != null) {
			if (obj.getOrderByType() == 0) {
				obj.setColIndex(1);
				obj.setOrderByType(1);
			}
			sql.append(" ORDER BY ");
			switch (obj.getColIndex()) {
			case 1:
				sql.append("NAME");
				break;
			case 2:
				sql.append("ID");
				break;
			case 3:
				sql.append("PID");
				break;
			default:
				break;
			}
			switch (obj.getOrderByType()) {
			case 1:
				sql.append(" ASC");
				break;
			case 2:
				sql.append(" DESC");
				break;
			default:
				break;
			}
		} else {
			sql.append(" ORDER BY NAME");
		}
		return super.select(sql.toString(), rsp);
	}
	
	public int getRangesCount(String symbol, boolean name, boolean like) {
		// Counts by running the full unpaged query and taking the list size.
		return this.getRanges(symbol, name, like, 0l, 0l, null).size();
	}

	@Override
	public List<Group> getGroups(String symbol, boolean name, boolean like,
			long pageSize, long pageNum, OrderByObject obj) {

		// Same flow as the paged getLevels; PARENTID is read as column 4.
		List<Policy> policyList = this.getPolicys();
		final Map<String, Policy> policyMap = new HashMap<String, Policy>();
		for (Policy policy : policyList) {
			policyMap.put(policy.getId(), policy);
		}
		
		ResultSetProcessor<List<Group>> rsp = new ResultSetProcessor<List<Group>>() {
			public List<Group> process(ResultSet rs) throws SQLException {
				List<Group> groups = new ArrayList<Group>();
				while (rs.next()) {
					Group group = new Group();
					group.setId(rs.getString(1));
					group.setName(rs.getString(2));
					group.setPolicy(policyMap.get(rs.getString(3)));
					group.setParentId(rs.getString(4));
					groups.add(group);
				}
				return groups;
			}
		};
		StringBuilder sql = new StringBuilder();
		if (pageSize > 0 && pageNum > 0) {
			sql.append("select top ").append(pageSize * (pageNum - 1))
					.append(", ").append(pageSize);
		} else {
			sql.append("select ");
		}
		sql.append(" ID, NAME,PID, PARENTID from ");
		sql.append(" SYSSSO.SYSMACGRPS ");
		if (StringUtil.isNotEmpty(symbol)) {
			sql.append(" where ");
			if (name) {
				sql.append(" NAME ");
				if (like) {
					sql.append("like ");
					sql.append("'%"
							+ SQLUtil.processSingleQuoteOfName(symbol) + "%'");
				} else {
					sql.append("= ");
					sql.append("'" + SQLUtil.processSingleQuoteOfName(symbol)
							+ "'");
				}
			} else {
				sql.append(" ID=").append(parseId(symbol));
			}
		}
		if (obj != null) {
			if (obj.getOrderByType() == 0) {
				obj.setColIndex(1);
				obj.setOrderByType(1);
			}
			sql.append(" ORDER BY ");
			// Here index 3 sorts by PARENTID and index 4 by PID.
			switch (obj.getColIndex()) {
			case 1:
				sql.append("NAME");
				break;
			case 2:
				sql.append("ID");
				break;
			case 3:
				sql.append("PARENTID");
				break;
			case 4:
				sql.append("PID");
				break;
			default:
				break;
			}
			switch (obj.getOrderByType()) {
			case 1:
				sql.append(" ASC");
				break;
			case 2:
				sql.append(" DESC");
				break;
			default:
				break;
			}
		} else {
			sql.append(" ORDER BY NAME");
		}
		return super.select(sql.toString(), rsp);
	}
	
	public int getGroupsCount(String symbol, boolean name, boolean like) {
		// Counts by running the full unpaged query and taking the list size.
		return this.getGroups(symbol, name, like, 0l, 0l, null).size();
	}

	@Override
	public List<Label> getLabels(String symbol, boolean name, boolean like, long pageSize,
			long pageNum, OrderByObject obj) {
		
		List<Policy> policyList = this.getPolicys();
		
		final Map<String, Policy> policyMap = new HashMap<String, Policy>();
		for (Policy policy : policyList) {
			policyMap.put(policy.getId(), policy);
		}
		
		ResultSetProcessor<List<Label>> rsp = new ResultSetProcessor<List<Label>>() {
			public List<Label> process(ResultSet rs) throws SQLException {
				List<Label> labels = new ArrayList<Label>();
				while (rs.next()) {
					Label label = new Label();
					// Only tag, value text and policy are filled; unlike getLabels(Policy), the
					// label id is not set.
					label.setLabel_tag(rs.getLong(2));
					label.setLabel_value(rs.getString(3));
					label.setPolicy(policyMap.get(rs.getString(4)));
					labels.add(label);
				}
				return labels;
			}
		};
		StringBuilder sql = new StringBuilder();
		if (pageSize > 0 && pageNum > 0) {
			sql.append("select top ").append(pageSize * (pageNum - 1))
					.append(", ").append(pageSize);
		} else {
			sql.append("select ");
		}
		sql.append(" P.NAME,L.ID, SF_MAC_LABEL_TO_CHAR(L.ID),P.ID from ");
		sql.append(" SYSSSO.SYSMACPLYS P,SYSSSO.SYSMACLABELS L ");
		sql.append(" where P.ID=L.PID ");
		// The symbol is matched against the rendered label text, or as a numeric L.ID when name is
		// false. The clause starts with and because the join condition already opened the where.
		if (StringUtil.isNotEmpty(symbol)) {
			sql.append(" and ");
			if (name) {
				sql.append(" SF_MAC_LABEL_TO_CHAR(L.ID) ");
				if (like) {
					sql.append("like ");
					sql.append("'%"
							+ SQLUtil.processSingleQuoteOfName(symbol) + "%'");
				} else {
					sql.append("= ");
					sql.append("'" + SQLUtil.processSingleQuoteOfName(symbol)
							+ "'");
				}
			} else {
				sql.append(" L.ID=").append(parseId(symbol));
			}
		}
		if (obj != null) {
			if (obj.getOrderByType() == 0) {
				obj.setColIndex(1);
				obj.setOrderByType(1);
			}
			sql.append(" ORDER BY ");
			// Index 1, also the default, sorts by L.ID.
			switch (obj.getColIndex()) {
			case 1:
				sql.append("L.ID");
				break;
			case 2:
				sql.append("SF_MAC_LABEL_TO_CHAR(L.ID)");
				break;
			case 3:
				sql.append("P.NAME");
				break;
			default:
				break;
			}
			switch (obj.getOrderByType()) {
			case 1:
				sql.append(" ASC");
				break;
			case 2:
				sql.append(" DESC");
				break;
			default:
				break;
			}
		} else {
			sql.append(" ORDER BY L.ID");
		}
		return super.select(sql.toString(), rsp);
	}
	
	public int getLabelsCount(String symbol, boolean name, boolean like) {
		// Counts by running the full unpaged query and taking the list size.
		return this.getLabels(symbol, name, like, 0l, 0l, null).size();
	}

	/**
	 * Drops by escaped policy name; the returned text ends with a semicolon, like the create call.
	 */
	@Override
	public String buildPolicyDropDDL(Policy policy) {
		StringBuilder sql = new StringBuilder();
		sql.append("call MAC_DROP_POLICY('");
		sql.append(SQLUtil.processSingleQuoteOfName(policy.getName()));
		sql.append("');");
		return sql.toString();
	}

	@Override
	public String buildLabelDropDDL(Label label) {
		String policyName = label.getPolicy().getName();
		StringBuilder sql = new StringBuilder();
		sql.append("call MAC_DROP_LABEL('");
		sql.append(SQLUtil.processSingleQuoteOfName(policyName));
		sql.append("',");
		sql.append(label.getLabel_tag());
		sql.append(");");
		return sql.toString();
	}
	
	@Override
	public String buildLevelDropDDL(Level level) {
		StringBuilder sql = new StringBuilder(32);
		sql.append("call MAC_DROP_LEVEL");
		sql.append("(");
		sql.append("'"
				+ SQLUtil.processSingleQuoteOfName(level.getPolicy().getName()) + "',");
		sql.append("'" + SQLUtil.processSingleQuoteOfName(level.getName()) + "'");
		sql.append(");");
		return sql.toString();
	}

	@Override
	public String buildRangeDropDDL(Range range) {
		StringBuilder sql = new StringBuilder(32);
		sql.append("call MAC_DROP_COMPARTMENT");
		sql.append("(");
		sql.append("'"
				+ SQLUtil.processSingleQuoteOfName(range.getPolicy().getName()) + "',");
		sql.append("'" + SQLUtil.processSingleQuoteOfName(range.getName()) + "'");
		sql.append(");");
		return sql.toString();
	}

	@Override
	public String buildGroupDropDDL(Group group) {
		StringBuilder sql = new StringBuilder(32);
		sql.append("call MAC_DROP_GROUP");
		sql.append("(");
		sql.append("'"
				+ SQLUtil.processSingleQuoteOfName(group.getPolicy().getName()) + "',");
		sql.append("'" + SQLUtil.processSingleQuoteOfName(group.getName()) + "'");
		sql.append(");");
		return sql.toString();
	}

	@Override
	public String buildTablePolicyDropDDL(TablePolicy tp, boolean cascade) {
		StringBuilder sql = new StringBuilder(32);
		sql.append("call MAC_REMOVE_TABLE_POLICY");
		sql.append("(");
		sql.append("'"
				+ SQLUtil.processSingleQuoteOfName(tp.getPolicy_name()) + "',");
		sql.append("'"
				+ SQLUtil.processSingleQuoteOfName(tp.getSch_name()) + "',");
		sql.append("'"
				+ SQLUtil.processSingleQuoteOfName(tp.getObj_name()) + "',");
		sql.append(cascade ? "1" : "0");
		sql.append(");");
		return sql.toString();
	}

	@Override
	public String buildUserPolicyDropDDL(UserPolicy up) {
		StringBuilder sql = new StringBuilder(32);
		sql.append("call MAC_USER_REMOVE_POLICY");
		sql.append("(");
		sql.append("'"
				+ SQLUtil.processSingleQuoteOfName(up.getPolicy().getName()) + "',");
		sql.append("'"
				+ SQLUtil.processSingleQuoteOfName(up.getUser().getName()) + "'");
		sql.append(");");
		return sql.toString();
	}
	
	@Override
	public String buildObjectPolicyDropDDL(ObjectPolicy objectPolicy) {
		StringBuilder sql = new StringBuilder(32);
		sql.append("call MAC_DROP_OBJ_POLICY");
		sql.append("('");
		sql.append(SQLUtil.processSingleQuoteOfName(objectPolicy.getPolicy_name()));
		sql.append("','");
		sql.append(objectPolicy.getObj_type());
		sql.append("','");
		sql.append(SQLUtil.processSingleQuoteOfName(objectPolicy.getSch_name()));
		sql.append("','");
		sql.append(SQLUtil.processSingleQuoteOfName(objectPolicy.getObj_name()));
		sql.append("','");
		sql.append(SQLUtil.processSingleQuoteOfName(objectPolicy.getCol_name()));
		sql.append("');");
		return sql.toString();
	}
}
