/*
 * Declares the client-side asynchronous calls for managing policies and the levels, ranges, groups
 * and labels tied to them, and for applying policies to tables, users and objects. Every method
 * returns at once and delivers its outcome later through the trailing AsyncCallback: onSuccess
 * with the value, or onFailure when the call fails. Most changes come as a pair: a build...DDL
 * method that hands back a String or a list of Strings, and a method that takes the same arguments
 * and performs the change. The rename methods have no such partner. Every call takes the
 * HttpSession as its first argument.
 */
package com.norrolix.dem.client.service.dbtool.manager;

import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.IRemoteServiceAsync;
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
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

/**
 * GWT pairs this interface with a synchronous service interface of the same name without the Async
 * suffix. Each method here must match one there by name and parameter types, with the synchronous
 * return type moved into the callback's type argument; void becomes Void.
 */
public interface IPolicyServiceAsync extends IRemoteServiceAsync {

	void getPolicy(HttpSession session, String name, AsyncCallback<Policy> callback);

	/**
	 * AsyncCallback<Void> methods like this one get null in onSuccess, so success is signalled
	 * only by onSuccess being called.
	 */
	void dropPolicy(HttpSession session, Policy policy, AsyncCallback<Void> callback);

	/**
	 * Unlike most create calls, this one returns a Policy through the callback. GWT deserializes
	 * it as a new object, so the caller must use the returned value rather than expect the
	 * argument to be updated.
	 */
	void createPolicy(HttpSession session, Policy policy, AsyncCallback<Policy> callback);

	void buildPolicyCreateDDL(HttpSession session, Policy policy, AsyncCallback<String> callback);

	void buildPolicyDropDDL(HttpSession session, Policy policy, AsyncCallback<String> callback);

	void renamePolicy(HttpSession session, Policy policy, String name, AsyncCallback<Void> callback);

	void getLevels(HttpSession session, Policy policy, boolean includeDropped, AsyncCallback<List<Level>> callback);

	/**
	 * The list parameter lets one call create several levels. It pairs with the list overload of
	 * buildLevelCreateDDL below.
	 */
	void createLevel(HttpSession session, Policy policy, List<Level> level, AsyncCallback<Void> callback);

	/**
	 * The second argument's static type picks the overload. A List<Level> yields a List<String>,
	 * while a single Level, on the next line, yields one String.
	 */
	void buildLevelCreateDDL(HttpSession session, Policy policy, List<Level> levels, AsyncCallback<List<String>> callback);

	void buildLevelCreateDDL(HttpSession session, Policy policy, Level level, AsyncCallback<String> callback);

	/**
	 * Drop and rename of a level take only the Level, whereas create and the create-text builders
	 * also need the owning Policy.
	 */
	void buildLevelDropDDL(HttpSession session, Level level, AsyncCallback<String> callback);

	void dropLevel(HttpSession session, Level level, AsyncCallback<Void> callback);

	void renameLevel(HttpSession session, Level level, String name, AsyncCallback<Void> callback);

	void getRanges(HttpSession session, Policy policy, AsyncCallback<List<Range>> callback);

	/**
	 * Same shape as the level calls: list-based create, list and single-item text builders, and
	 * drop or rename by the Range alone.
	 */
	void createRange(HttpSession session, Policy policy, List<Range> range, AsyncCallback<Void> callback);

	void buildRangeCreateDDL(HttpSession session, Policy policy, List<Range> ranges, AsyncCallback<List<String>> callback);

	void buildRangeCreateDDL(HttpSession session, Policy policy, Range range, AsyncCallback<String> callback);

	void buildRangeDropDDL(HttpSession session, Range range, AsyncCallback<String> callback);

	void dropRange(HttpSession session, Range range, AsyncCallback<Void> callback);

	void renameRange(HttpSession session, Range range, String name, AsyncCallback<Void> callback);

	void getGroups(HttpSession session, Policy policy, AsyncCallback<List<Group>> callback);

	void getParentGroup(HttpSession session, Policy policy, String name, AsyncCallback<Group> callback);

	/**
	 * The parent is passed by name, not as a Group. The same group and parent name feed
	 * buildGroupCreateDDL.
	 */
	void createGroup(HttpSession session, Group group, String parentName, AsyncCallback<Void> callback);

	void buildGroupCreateDDL(HttpSession session, Group group, String parentName, AsyncCallback<String> callback);

	void buildGroupDropDDL(HttpSession session, Group group, AsyncCallback<String> callback);

	/**
	 * Takes the existing group plus the new parent name and new name. buildGroupModifyDDL takes
	 * the same three values in the same order.
	 */
	void modifyGroup(HttpSession session, Group oldGroup, String parentName, String newName, AsyncCallback<Void> callback);

	void buildGroupModifyDDL(HttpSession session, Group group, String parentName, String newName, AsyncCallback<String> callback);

	void dropGroup(HttpSession session, Group group, AsyncCallback<Void> callback);

	void renameGroup(HttpSession session, Group group, String name, AsyncCallback<Void> callback);

	/**
	 * Returns every table policy for the table id. The paged overload at the end of the interface
	 * adds start, limit, a name filter and ordering.
	 */
	void getTablePolicy(HttpSession session, long tableId, AsyncCallback<List<TablePolicy>> callback);

	void applyTablePolicy(HttpSession session, TablePolicy tablePolicy, AsyncCallback<Void> callback);

	void buildApplyTablePolicyDDL(HttpSession session, TablePolicy tablePolicy, AsyncCallback<String> callback);

	/**
	 * The enable flag appears in both the drop-text builder and dropTablePolicy and should be
	 * passed the same way to each.
	 */
	void buildApplyTablePolicyDropDDL(HttpSession session, TablePolicy tablePolicy, boolean enable, AsyncCallback<String> callback);

	void dropTablePolicy(HttpSession session, TablePolicy tablePolicy, boolean enable, AsyncCallback<Void> callback);

	/**
	 * Paged overload taking start, limit, a sort string and an OrderByObject. The two-argument
	 * form below takes only the user.
	 */
	void getUserPolicy(HttpSession session, User user, long start, long limit, String sort, OrderByObject order,
			AsyncCallback<List<UserPolicy>> callback);

	void getUserPolicy(HttpSession session, User user, AsyncCallback<List<UserPolicy>> callback);

	/**
	 * grants and revoke are separate lists of RangeGroupPriv. The matching builder returns a
	 * List<String> rather than one String.
	 */
	void applyUserPolicy(HttpSession session, UserPolicy userPolicy, List<RangeGroupPriv> grants, List<RangeGroupPriv> revoke,
			AsyncCallback<Void> callback);

	void buildApplyUserPolicyDDL(HttpSession session, UserPolicy userPolicy, List<RangeGroupPriv> grants, List<RangeGroupPriv> revoke,
			AsyncCallback<List<String>> callback);

	void buildApplyUserPolicyDropDDL(HttpSession session, UserPolicy userPolicy, AsyncCallback<String> callback);

	void dropUserPolicy(HttpSession session, UserPolicy userPolicy, AsyncCallback<Void> callback);

	void getLabelLevelName(HttpSession session, String name, AsyncCallback<String> callback);

	/**
	 * isGranted chooses which set of RangeGroupPriv entries for the user policy comes back.
	 */
	void getRangeGroupPrivList(HttpSession session, UserPolicy userPolicy, boolean isGranted, AsyncCallback<List<RangeGroupPriv>> callback);

	/**
	 * Takes the same eleven values as modifyUserPolicy, in the same order. A parameter added to
	 * one must be added at the same position in the other, and in the synchronous interface.
	 */
	void buildModifyUserPolicyDDL(HttpSession session, UserPolicy userPolicy, String name, String tablespaceName, String tempTablespaceName,
			String status, List<RangeGroupPriv> grants, List<RangeGroupPriv> revoke, List<RangeGroupPriv> grantGroups,
			List<RangeGroupPriv> revokeGroups, int lockStatus, AsyncCallback<List<String>> callback);

	void modifyUserPolicy(HttpSession session, UserPolicy userPolicy, String name, String tablespaceName, String tempTablespaceName, String status,
			List<RangeGroupPriv> grants, List<RangeGroupPriv> revoke, List<RangeGroupPriv> grantGroups, List<RangeGroupPriv> revokeGroups, int lockStatus,
			AsyncCallback<Void> callback);

	void buildLabelCreateDDL(HttpSession session, Label label, AsyncCallback<String> callback);

	void buildLabelDropDDL(HttpSession session, Label label, AsyncCallback<String> callback);

	/**
	 * Both the text builder and modifyLabel take the old label first and the new label second.
	 */
	void buildLabelModifyDDL(HttpSession session, Label oldLabel, Label label, AsyncCallback<String> callback);

	/**
	 * Returns the created Label through the callback, as a deserialized copy separate from the
	 * argument.
	 */
	void createLabel(HttpSession session, Label label, AsyncCallback<Label> callback);

	void modifyLabel(HttpSession session, Label oldLabel, Label label, AsyncCallback<Void> callback);

	void getLabels(HttpSession session, Policy policy, AsyncCallback<List<Label>> callback);

	void dropLabel(HttpSession session, Label label, AsyncCallback<Void> callback);

	void buildApplyObjectPolicyDDL(HttpSession session, ObjectPolicy objectPolicy, AsyncCallback<String> callback);

	void buildApplyObjectPolicyDropDDL(HttpSession session, ObjectPolicy objectPolicy, AsyncCallback<String> callback);

	void buildAlterApplyObjectPolicyDDL(HttpSession session, ObjectPolicy objectPolicy, AsyncCallback<String> callback);
	
	void applyObjectPolicy(HttpSession session, ObjectPolicy objectPolicy, AsyncCallback<Void> callback);

	/**
	 * The name's capitalisation must stay identical to the synchronous method's name, or GWT
	 * cannot match the pair. Its text partner is buildAlterApplyObjectPolicyDDL.
	 */
	void AlterapplyObjectPolicy(HttpSession session, ObjectPolicy objectPolicy, AsyncCallback<Void> callback);

	void getObjPolicy(HttpSession session, long start, long limit, AsyncCallback<List<ObjectPolicy>> callback);

	/**
	 * Filtered overload adding a table id, user id, table name and ordering to the start and limit
	 * of the form above.
	 */
	void getObjPolicy(HttpSession session, long start, long limit, long tableId, long userId, String table,
			OrderByObject order, AsyncCallback<List<ObjectPolicy>> callback);

	void dropObjectPolicy(HttpSession session, ObjectPolicy objectPolicy, AsyncCallback<Void> callback);

	void getPolicys(HttpSession session, AsyncCallback<List<Policy>> callback);

	/**
	 * The filtered listings for policies, levels, ranges, groups and labels share one shape: a
	 * name filter, a selectSys flag, a flag for the object kind, then start, limit and
	 * OrderByObject.
	 */
	void getPolicys(HttpSession session, String name, boolean selectSys, boolean selectPolicy, long start,
			long limit, OrderByObject order, AsyncCallback<List<Policy>> callback);
	
	void getLevels(HttpSession session, String name, boolean selectSys, boolean selectLevel, long start, long limit, OrderByObject order,
			AsyncCallback<List<Level>> callback);

	void getRanges(HttpSession session, String name, boolean selectSys, boolean selectRange, long start, long limit, OrderByObject order,
			AsyncCallback<List<Range>> callback);

	void getGroups(HttpSession session, String name, boolean selectSys, boolean selectGroup, long start, long limit, OrderByObject order,
			AsyncCallback<List<Group>> callback);

	void getLabels(HttpSession session, String name, boolean selectSys, boolean selectLabel, long start, long limit, OrderByObject order,
			AsyncCallback<List<Label>> callback);

	/**
	 * Paged form of getTablePolicy with a name filter and ordering.
	 */
	void getTablePolicy(HttpSession session, long tableId, long start, long limit, String name, OrderByObject order,
			AsyncCallback<List<TablePolicy>> callback);

}
