/*
 * Declares the client-side contract for a remote service that reads and changes security policies
 * and their parts: levels, ranges, groups and labels, plus policy assignments to tables, users and
 * objects. Every method takes the caller's HttpSession first. Each carries a ServiceAnnotation
 * naming the MANAGER module and a DB_SESSION session, with operation GET for reads and SET for
 * changes. Most change methods have a build...DDL twin that takes the same arguments, returns
 * statement text as a String or a list of Strings, and is tagged GET rather than SET.
 */
package com.norrolix.dem.client.service.dbtool.manager;

import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.IRemoteService;
import com.norrolix.dem.shared.DemModule;
import com.norrolix.dem.shared.ServiceAnnotation;
import com.norrolix.dem.shared.ServiceAnnotation.Operation;
import com.norrolix.dem.shared.ServiceAnnotation.Session;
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
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;

import java.util.List;

/**
 * GWT resolves "policy" against the module base URL to reach the server endpoint, so changing this
 * path means changing the server mapping with it.
 */
@RemoteServiceRelativePath("policy")
public interface IPolicyService extends IRemoteService {
	/**
	 * Filtered listing of policies, taking a keyword, two flags, an offset and limit, and an
	 * OrderByObject; the overload further down takes only the session.
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	List<Policy> getPolicys(HttpSession httpSession, String keyword, boolean startsWith, boolean withComment, long offset,
			long limit, OrderByObject orderByObject);
	
	/**
	 * Returns a single Policy looked up by its name string, whereas drop, rename and the DDL
	 * builders take the whole Policy object.
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	Policy getPolicy(HttpSession httpSession, String policyName);

	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.SET, session = Session.DB_SESSION)
	void dropPolicy(HttpSession httpSession, Policy policy);

	/**
	 * Unlike most SET methods here, createPolicy returns a value: a Policy of the same type it was
	 * given.
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.SET, session = Session.DB_SESSION)
	Policy createPolicy(HttpSession httpSession, Policy policy);
	
	/**
	 * Takes exactly the same arguments as createPolicy, but the annotation marks it GET, so it is
	 * classed with the reads even though it yields DDL text.
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
    String buildPolicyCreateDDL(HttpSession httpSession, Policy policy);

    @ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
    String buildPolicyDropDDL(HttpSession httpSession, Policy policy);

	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.SET, session = Session.DB_SESSION)
	void renamePolicy(HttpSession httpSession, Policy policy, String newName);

	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	List<Level> getLevels(HttpSession httpSession, Policy policy, boolean withComment);
	
	/**
	 * Level creation is batch-only: a List of Level is tied to one Policy, and there is no
	 * single-Level create method.
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.SET, session = Session.DB_SESSION)
	void createLevel(HttpSession httpSession, Policy policy, List<Level> levels);

    /**
     * The list overload returns a List of Strings, while the single-Level overload just below
     * returns one String; both take the owning Policy.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
    List<String> buildLevelCreateDDL(HttpSession httpSession, Policy policy, List<Level> levels);

    @ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
    String buildLevelCreateDDL(HttpSession httpSession, Policy policy, Level level);

    /**
     * The drop builder for a level takes only the Level, with no Policy argument; dropLevel and
     * renameLevel follow the same shape.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
    String buildLevelDropDDL(HttpSession httpSession, Level level);

	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.SET, session = Session.DB_SESSION)
	void dropLevel(HttpSession httpSession, Level level);

	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.SET, session = Session.DB_SESSION)
	void renameLevel(HttpSession httpSession, Level level, String newName);

	/**
	 * Ranges repeat the level layout: a listing by Policy, a list-taking create, list and single
	 * create builders, and drop and rename methods that take only the Range.
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	List<Range> getRanges(HttpSession httpSession, Policy policy);
	
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.SET, session = Session.DB_SESSION)
	void createRange(HttpSession httpSession, Policy policy, List<Range> ranges);

    @ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
    List<String> buildRangeCreateDDL(HttpSession httpSession, Policy policy, List<Range> ranges);

    @ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
    String buildRangeCreateDDL(HttpSession httpSession, Policy policy, Range range);

    @ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
    String buildRangeDropDDL(HttpSession httpSession, Range range);

	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.SET, session = Session.DB_SESSION)
	void dropRange(HttpSession httpSession, Range range);

	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.SET, session = Session.DB_SESSION)
	void renameRange(HttpSession httpSession, Range range, String newName);

	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	List<Group> getGroups(HttpSession httpSession, Policy policy);
	
	/**
	 * Resolves a group from the policy and a group full name given as a String; the create and
	 * modify methods below also refer to parents by full-name String.
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
    Group getParentGroup(HttpSession httpSession, Policy policy, String groupFullName);

	/**
	 * Group creation takes the parent by full name instead of a Policy object; buildGroupCreateDDL
	 * takes the same Group and parent name.
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.SET, session = Session.DB_SESSION)
	void createGroup(HttpSession httpSession, Group group, String parentGroupFullName);

    @ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
    String buildGroupCreateDDL(HttpSession httpSession, Group group, String parentGroupFullName);

    @ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
    String buildGroupDropDDL(HttpSession httpSession, Group group);

	/**
	 * Changes name and parent in one call, using the parameter spelled newPatrentName; renameGroup
	 * below changes only the name.
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.SET, session = Session.DB_SESSION)
	void modifyGroup(HttpSession httpSession, Group group, String newName, String newPatrentName);

    @ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
    String buildGroupModifyDDL(HttpSession httpSession, Group group, String newName, String newPatrentName);

	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.SET, session = Session.DB_SESSION)
	void dropGroup(HttpSession httpSession, Group group);

	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.SET, session = Session.DB_SESSION)
	void renameGroup(HttpSession httpSession, Group group, String newName);
	
	/**
	 * Keyed by a numeric policy_id rather than a Policy object; the paging overload at the end of
	 * the interface takes the same id.
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	List<TablePolicy> getTablePolicy(HttpSession httpSession, 
			 long policy_id
			);
	
	
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.SET, session = Session.DB_SESSION)
	void applyTablePolicy(HttpSession httpSession, TablePolicy tablePolicy);
	
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	String buildApplyTablePolicyDDL(HttpSession httpSession, TablePolicy tablePolicy);
	
	/**
	 * Both this builder and dropTablePolicy take the same drop_applies flag alongside the
	 * TablePolicy.
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	String buildApplyTablePolicyDropDDL(HttpSession httpSession, TablePolicy tablePolicy, boolean drop_applies);

	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.SET, session = Session.DB_SESSION)
	void dropTablePolicy(HttpSession httpSession, TablePolicy tablePolicy, boolean drop_applies);
	
	/**
	 * Overloads getUserPolicy: this one adds offset, limit, a keyword and ordering, while the next
	 * one takes only the session and User.
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	List<UserPolicy> getUserPolicy(HttpSession httpSession, User user, 
			long offset, long limit, String keyword, OrderByObject orderByObject );
	
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
    List<UserPolicy> getUserPolicy(HttpSession httpSession, User user 
            );
	
	/**
	 * Applying a user policy takes two RangeGroupPriv lists, max then prohibited; the matching
	 * builder returns a List of Strings, not one String.
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.SET, session = Session.DB_SESSION)
	void applyUserPolicy(HttpSession httpSession, UserPolicy userPolicy, 
			List<RangeGroupPriv> max_priv_list, List<RangeGroupPriv> prohibited_priv_list);
	
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	List<String> buildApplyUserPolicyDDL(HttpSession httpSession, UserPolicy userPolicy, 
			List<RangeGroupPriv> max_priv_list, List<RangeGroupPriv> prohibited_priv_list);
	
	/**
	 * The drop builder takes only the UserPolicy, with no privilege lists, matching
	 * dropUserPolicy.
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
    String buildApplyUserPolicyDropDDL(HttpSession httpSession, UserPolicy userPolicy);

	/**
	 * The four String arguments are the new label, level, compartment and group names. They are
	 * followed by two pairs of RangeGroupPriv lists and oldSelectedRow. The builder below names
	 * the pairs oldmax/oldprohibited then newmax/newprohibited, so the first pair here holds the
	 * old lists and the pair ending in 2 holds the new ones.
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.SET, session = Session.DB_SESSION)
	void modifyUserPolicy(HttpSession httpSession, UserPolicy userPolicy, 
			 String newLabelName, String newLevelName,  String newCompartment, String newGroupName,
			List<RangeGroupPriv> max_priv_list, List<RangeGroupPriv> prohibited_priv_list, 
			List<RangeGroupPriv> max_priv_list2, List<RangeGroupPriv> prohibited_priv_list2,
			int oldSelectedRow);
	
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
    List<String> buildModifyUserPolicyDDL(HttpSession httpSession, UserPolicy userPolicy, 
            String newLabelName, String newLevelName,  String newCompartment, String newGroupName,
            List<RangeGroupPriv> oldmax_priv_list, List<RangeGroupPriv> oldprohibited_priv_list, 
            List<RangeGroupPriv> newmax_priv_list, List<RangeGroupPriv> newprohibited_priv_list,
            int oldSelectedRow);
	
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.SET, session = Session.DB_SESSION)
	void dropUserPolicy(HttpSession httpSession, UserPolicy userPolicy);

	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	String getLabelLevelName(HttpSession httpSession, String labelName);

	/**
	 * The max_privs flag is the only input besides the session and UserPolicy that shapes which
	 * RangeGroupPriv list comes back.
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
		List<RangeGroupPriv> getRangeGroupPrivList(HttpSession httpSession, UserPolicy user_policy, boolean max_privs);
	
	/**
	 * Label builders cover create, drop and modify; modify in both its builder and its SET form
	 * takes the old and the new Label together.
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
    String buildLabelCreateDDL(HttpSession httpSession, Label label);

    @ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
    String buildLabelDropDDL(HttpSession httpSession, Label label);

    @ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
    String buildLabelModifyDDL(HttpSession httpSession, Label oldLabel, Label newLabel);

    /**
     * Like createPolicy, createLabel returns an object of the type it was passed.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.SET, session = Session.DB_SESSION)
    Label createLabel(HttpSession httpSession, Label label);

    @ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.SET, session = Session.DB_SESSION)
    void modifyLabel(HttpSession httpSession, Label oldLabel, Label newLabel);

    @ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
    List<Label> getLabels(HttpSession httpSession, Policy policy);

    @ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.SET, session = Session.DB_SESSION)
    void dropLabel(HttpSession httpSession, Label label);

    /**
     * Object policies have three builders, for apply, drop and alter, matched by the SET methods
     * applyObjectPolicy, AlterapplyObjectPolicy and dropObjectPolicy.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
    String buildApplyObjectPolicyDDL(HttpSession httpSession, ObjectPolicy objectPolicy);

    @ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
    String buildApplyObjectPolicyDropDDL(HttpSession httpSession, ObjectPolicy objectPolicy);

    @ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
    String buildAlterApplyObjectPolicyDDL(HttpSession httpSession, ObjectPolicy objectPolicy);

    @ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.SET, session = Session.DB_SESSION)
    void applyObjectPolicy(HttpSession httpSession, ObjectPolicy objectPolicy);

    /**
     * Like the other methods that change state, this one is tagged Operation.SET.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.SET, session = Session.DB_SESSION)
    void AlterapplyObjectPolicy(HttpSession httpSession, ObjectPolicy objectPolicy);

    /**
     * Overloads getObjPolicy: this form takes only offset and limit, while the next adds userId,
     * tabId, a keyword and ordering.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
    List<ObjectPolicy> getObjPolicy(HttpSession httpSession, long offset, long limit);

    @ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
    List<ObjectPolicy> getObjPolicy(HttpSession httpSession, long offset, long limit, long userId, long tabId,
            String keyWord, OrderByObject order);

    
    @ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.SET, session = Session.DB_SESSION)
    void dropObjectPolicy(HttpSession httpSession, ObjectPolicy objectPolicy);
    
    /**
     * Session-only overload of getPolicys, with no keyword, flags, paging or ordering.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
    List<Policy> getPolicys(HttpSession httpSession);

	/**
	 * Condition-based listing shared with getRanges and getGroups below: conditionString,
	 * isConditionStatement, isReversed, startPosition, recordNumber and an OrderByObject, in that
	 * order.
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	List<Level> getLevels(HttpSession httpSession, String conditionString, boolean isConditionStatement,
			boolean isReversed, long startPosition, long recordNumber, OrderByObject orderByObject);
	
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	List<Range> getRanges(HttpSession httpSession, String conditionString, boolean isConditionStatement,
			boolean isReversed, long startPosition, long recordNumber, OrderByObject orderByObject);
	
    @ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
    List<Group> getGroups(HttpSession httpSession, String conditionString, boolean isConditionStatement,
            boolean isReversed, long startPosition, long recordNumber, OrderByObject orderByObject);
    
    /**
     * Label listing uses a different parameter set from the condition-based listings: keyword,
     * isReversed, isAscending, offset and limit.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
    List<Label> getLabels(
            HttpSession httpSession,
             String keyword,
             boolean isReversed, boolean isAscending,
             long offset, long limit, OrderByObject orderBy
            );
    /**
     * In this overload offset and limit come before policy_id, so callers must keep the order
     * straight because all three are long values.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
    List<TablePolicy> getTablePolicy(
            HttpSession httpSession,
             long offset, long limit, long policy_id,  String keyword, OrderByObject orderBy
            );
}
