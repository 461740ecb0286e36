/*
 * Serves the database tool's policy management requests on the server. Every method passes its
 * arguments, except the session, to one policy DAO and returns what the DAO gives back. The two
 * create methods that return a value instead return the object passed in. The HttpSession
 * parameter is accepted but never read, so nothing in this class differs by session. Write
 * operations mostly come in pairs: a build method that returns DDL text (a List of Strings for
 * list inputs and for user-policy apply and modify) and an action method that calls the DAO's
 * matching operation with the same arguments.
 */
package com.norrolix.dem.server.service.dbtool.manager;

import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.dbtool.manager.IPolicyService;
import com.norrolix.dem.server.service.dbtool.BaseToolService;
import com.norrolix.manager.dao.IPolicyDao;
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

import java.util.List;

public class PolicyService extends BaseToolService implements IPolicyService {

	/**
	 * Shared by every method of the instance; the null initializer runs first and is replaced by
	 * the factory's DAO in the constructor body, before any service method can be called.
	 */
	private IPolicyDao policyDao = null;

	public PolicyService() {
		super();
		// The DAO is looked up by its interface type once per service instance, not on each call.
		policyDao = DaoFactory.getDao(IPolicyDao.class);
	}

	@Override
	public List<Policy> getPolicys(HttpSession httpSession, String symbol, boolean name, boolean like, long pageSize, long pageNum, OrderByObject obj) {
		return policyDao.getPolicys(symbol, name, like, pageSize, pageNum, obj);
	}

	@Override
	public Policy getPolicy(HttpSession httpSession, String name) {
		return policyDao.getPolicy(name);
	}

	@Override
	public void dropPolicy(HttpSession httpSession, Policy policy) {
		policyDao.dropPolicy(policy);
	}

	@Override
	public Policy createPolicy(HttpSession httpSession, Policy policy) {
		policyDao.createPolicy(policy);
		return policy;
	}

	@Override
	public String buildPolicyCreateDDL(HttpSession httpSession, Policy policy) {
		return policyDao.buildPolicyCreateDDL(policy);
	}

	@Override
	public String buildPolicyDropDDL(HttpSession httpSession, Policy policy) {
		return policyDao.buildPolicyDropDDL(policy);
	}

	@Override
	public void renamePolicy(HttpSession httpSession, Policy policy, String name) {
		policyDao.renamePolicy(policy, name);
	}

	@Override
	public List<Level> getLevels(HttpSession httpSession, Policy policy, boolean desc) {
		return policyDao.getLevels(policy, desc);
	}

	@Override
	public void createLevel(HttpSession httpSession, Policy policy, List<Level> levelList) {
		policyDao.createLevel(policy, levelList);
	}

	@Override
	public List<String> buildLevelCreateDDL(HttpSession httpSession, Policy policy, List<Level> levelList) {
		return policyDao.buildLevelCreateDDL(policy, levelList);
	}

	@Override
	public String buildLevelCreateDDL(HttpSession httpSession, Policy policy, Level level) {
		return policyDao.buildLevelCreateDDL(policy, level);
	}

	@Override
	public String buildLevelDropDDL(HttpSession httpSession, Level level) {
		return policyDao.buildLevelDropDDL(level);
	}

	@Override
	public void dropLevel(HttpSession httpSession, Level level) {
		policyDao.dropLevel(level);
	}

	@Override
	public void renameLevel(HttpSession httpSession, Level level, String name) {
		policyDao.renameLevel(level, name);
	}

	@Override
	public List<Range> getRanges(HttpSession httpSession, Policy policy) {
		return policyDao.getRanges(policy);
	}

	@Override
	public void createRange(HttpSession httpSession, Policy policy, List<Range> rangeList) {
		policyDao.createRange(policy, rangeList);
	}

	@Override
	public List<String> buildRangeCreateDDL(HttpSession httpSession, Policy policy, List<Range> rangeList) {
		return policyDao.buildRangeCreateDDL(policy, rangeList);
	}

	@Override
	public String buildRangeCreateDDL(HttpSession httpSession, Policy policy, Range range) {
		return policyDao.buildRangeCreateDDL(policy, range);
	}

	@Override
	public String buildRangeDropDDL(HttpSession httpSession, Range range) {
		return policyDao.buildRangeDropDDL(range);
	}

	@Override
	public void dropRange(HttpSession httpSession, Range range) {
		policyDao.dropRange(range);
	}

	@Override
	public void renameRange(HttpSession httpSession, Range range, String name) {
		policyDao.renameRange(range, name);
	}

	@Override
	public List<Group> getGroups(HttpSession httpSession, Policy policy) {
		return policyDao.getGroups(policy);
	}

	@Override
	public Group getParentGroup(HttpSession httpSession, Policy policy, String parentId) {
		return policyDao.getParentGroup(policy, parentId);
	}

	@Override
	public void createGroup(HttpSession httpSession, Group group, String pgName) {
		policyDao.createGroup(group, pgName);
	}

	@Override
	public String buildGroupCreateDDL(HttpSession httpSession, Group group, String pgName) {
		return policyDao.buildGroupCreateDDL(group, pgName);
	}

	@Override
	public String buildGroupDropDDL(HttpSession httpSession, Group group) {
		return policyDao.buildGroupDropDDL(group);
	}

	@Override
	public void modifyGroup(HttpSession httpSession, Group group, String pgName, String orgPgName) {
		policyDao.modifyGroup(group, pgName, orgPgName);
	}

	@Override
	public String buildGroupModifyDDL(HttpSession httpSession, Group group, String pgName, String orgPgName) {
		return policyDao.buildGroupModifyDDL(group, pgName, orgPgName);
	}

	@Override
	public void dropGroup(HttpSession httpSession, Group group) {
		policyDao.dropGroup(group);
	}

	@Override
	public void renameGroup(HttpSession httpSession, Group group, String name) {
		policyDao.renameGroup(group, name);
	}

	@Override
	public List<TablePolicy> getTablePolicy(HttpSession httpSession, long id) {
		return policyDao.getTablePolicy(id);
	}

	@Override
	public void applyTablePolicy(HttpSession httpSession, TablePolicy tp) {
		policyDao.applyTablePolicy(tp);
	}

	@Override
	public String buildApplyTablePolicyDDL(HttpSession httpSession, TablePolicy tp) {
		return policyDao.buildApplyTablePolicyDDL(tp);
	}

	@Override
	public String buildApplyTablePolicyDropDDL(HttpSession httpSession, TablePolicy tp, boolean cascade) {
		return policyDao.buildTablePolicyDropDDL(tp,cascade);
	}

	@Override
	public void dropTablePolicy(HttpSession httpSession, TablePolicy tp, boolean cascade) {
		policyDao.dropTablePolicy(tp,cascade);
	}

	@Override
	public List<UserPolicy> getUserPolicy(HttpSession httpSession, User user, long pageSize, long pageNum, String surfixSql, OrderByObject obj) {
		return policyDao.getUserPolicy(user, pageSize, pageNum, surfixSql, obj);
	}

	@Override
	public List<UserPolicy> getUserPolicy(HttpSession httpSession, User user) {
		return policyDao.getUserPolicy(user);
	}

	@Override
	public void applyUserPolicy(HttpSession httpSession, UserPolicy up, List<RangeGroupPriv> rangeList, List<RangeGroupPriv> groupList) {
		policyDao.applyUserPolicy(up, rangeList, groupList);
	}

	@Override
	public List<String> buildApplyUserPolicyDDL(HttpSession httpSession, UserPolicy up, List<RangeGroupPriv> rangeList, List<RangeGroupPriv> groupList) {
		return policyDao.buildApplyUserPolicyDDL(up, rangeList, groupList);
	}

	@Override
	public String buildApplyUserPolicyDropDDL(HttpSession httpSession, UserPolicy up) {
		return policyDao.buildUserPolicyDropDDL(up);
	}

	@Override
	public void modifyUserPolicy(HttpSession httpSession, UserPolicy up, String orgMaxLevel, String orgMinLevel, String orgDefLevel, String orgRowLevel,
			List<RangeGroupPriv> rangeList, List<RangeGroupPriv> orgRangeList, List<RangeGroupPriv> groupList, List<RangeGroupPriv> orgGroupList,
			int orgPriv) {
		policyDao.modifyUserPolicy(up, orgMaxLevel, orgMinLevel, orgDefLevel, orgRowLevel, rangeList, orgRangeList, groupList, orgGroupList, orgPriv);
	}

	@Override
	public List<String> buildModifyUserPolicyDDL(HttpSession httpSession, UserPolicy up, String orgMaxLevel, String orgMinLevel, String orgDefLevel,
			String orgRowLevel, List<RangeGroupPriv> rangeList, List<RangeGroupPriv> orgRangeList, List<RangeGroupPriv> groupList,
			List<RangeGroupPriv> orgGroupList, int orgPriv) {
		return policyDao.buildModifyUserPolicyDDL(up, orgMaxLevel, orgMinLevel, orgDefLevel, orgRowLevel, rangeList, orgRangeList, groupList, orgGroupList,
				orgPriv);
	}

	@Override
	public void dropUserPolicy(HttpSession httpSession, UserPolicy up) {
		policyDao.dropUserPolicy(up);
	}

	@Override
	public String getLabelLevelName(HttpSession httpSession, String label) {
		return policyDao.getLabelLevelName(label);
	}

	@Override
	public List<RangeGroupPriv> getRangeGroupPrivList(HttpSession httpSession, UserPolicy up, boolean range) {
		return policyDao.getRangeGroupPrivList(up, range);
	}

	@Override
	public String buildLabelCreateDDL(HttpSession httpSession, Label label) {
		return policyDao.buildLabelCreateDDL(label);
	}

	@Override
	public String buildLabelDropDDL(HttpSession httpSession, Label label) {
		return policyDao.buildLabelDropDDL(label);
	}

	@Override
	public String buildLabelModifyDDL(HttpSession httpSession, Label label, Label orgLabel) {
		return policyDao.buildLabelModifyDDL(label, orgLabel);
	}

	@Override
	public Label createLabel(HttpSession httpSession, Label label) {
		policyDao.createLabel(label);
		return label;
	}

	@Override
	public void modifyLabel(HttpSession httpSession, Label label, Label orgLabel) {
		policyDao.modifyLabel(label, orgLabel);
	}

	@Override
	public List<Label> getLabels(HttpSession httpSession, Policy policy) {
		return policyDao.getLabels(policy);
	}

	@Override
	public void dropLabel(HttpSession httpSession, Label label) {
		policyDao.dropLabel(label);
	}

	@Override
	public String buildApplyObjectPolicyDDL(HttpSession httpSession, ObjectPolicy objectPolicy) {
		return policyDao.buildApplyObjectPolicyDDL(objectPolicy);
	}

	@Override
	public String buildApplyObjectPolicyDropDDL(HttpSession httpSession, ObjectPolicy objectPolicy) {
		return policyDao.buildObjectPolicyDropDDL(objectPolicy);
	}

	@Override
	public String buildAlterApplyObjectPolicyDDL(HttpSession httpSession, ObjectPolicy objectPolicy) {
		return policyDao.buildAlterApplyObjectPolicyDDL(objectPolicy);
	}

	@Override
	public void applyObjectPolicy(HttpSession httpSession, ObjectPolicy objectPolicy) {
		policyDao.applyObjectPolicy(objectPolicy);
	}

	@Override
	public void AlterapplyObjectPolicy(HttpSession httpSession, ObjectPolicy objectPolicy) {
		policyDao.AlterapplyObjectPolicy(objectPolicy);
	}

	@Override
	public List<ObjectPolicy> getObjPolicy(HttpSession httpSession, long id, long colID) {
		return policyDao.getObjPolicy(id, colID);
	}

	@Override
	public List<ObjectPolicy> getObjPolicy(HttpSession httpSession, long id, long colID, long pageSize, long pageNum, String surfixSql, OrderByObject obj) {
		return policyDao.getObjPolicy(id, colID, pageSize, pageNum, surfixSql, obj);
	}

	@Override
	public void dropObjectPolicy(HttpSession httpSession, ObjectPolicy objectPolicy) {
		policyDao.dropObjectPolicy(objectPolicy);
	}

	@Override
	public List<Policy> getPolicys(HttpSession httpSession) {
		return policyDao.getPolicys();
	}

	@Override
	public List<Level> getLevels(HttpSession httpSession, String symbol, boolean name, boolean like, long pageSize, long pageNum, OrderByObject obj) {
		return policyDao.getLevels(symbol, name, like, pageSize, pageNum, obj);
	}

	@Override
	public List<Range> getRanges(HttpSession httpSession, String symbol, boolean name, boolean like, long pageSize, long pageNum, OrderByObject obj) {
		return policyDao.getRanges(symbol, name, like, pageSize, pageNum, obj);
	}

	@Override
	public List<Group> getGroups(HttpSession httpSession, String symbol, boolean name, boolean like, long pageSize, long pageNum, OrderByObject obj) {
		return policyDao.getGroups(symbol, name, like, pageSize, pageNum, obj);
	}

	@Override
	public List<Label> getLabels(HttpSession httpSession, String symbol, boolean name, boolean like, long pageSize, long pageNum, OrderByObject obj) {
		return policyDao.getLabels(symbol, name, like, pageSize, pageNum, obj);
	}

	@Override
	public List<TablePolicy> getTablePolicy(HttpSession httpSession, long id, long pageSize, long pageNum, String surfixSql, OrderByObject obj) {
		return policyDao.getTablePolicy(id, pageSize, pageNum, surfixSql, obj);
	}
}
