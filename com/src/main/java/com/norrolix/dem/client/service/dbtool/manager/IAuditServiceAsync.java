/*
 * Asynchronous GWT client view of IAuditService. Each method keeps its synchronous partner's name
 * and parameter types, adds an AsyncCallback as the last argument and returns void. Results arrive
 * through the callback in boxed form, such as Long for the record count and Integer for
 * getMagicNum. Several parameter names here differ from IAuditService, but GWT matches the two
 * interfaces by position and type, so check the synchronous declaration for what each slot
 * carries.
 */
package com.norrolix.dem.client.service.dbtool.manager;

import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.IRemoteServiceAsync;
import com.norrolix.manager.model.AuditCondition;
import com.norrolix.manager.model.AuditRecord;
import com.norrolix.manager.model.AuditRecordQueryCondition;
import com.norrolix.manager.model.AuditRule;
import com.norrolix.manager.model.AuditSqlSequence;
import com.norrolix.manager.model.OrderByObject;
import com.norrolix.manager.model.User;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.HashMap;
import java.util.List;

public interface IAuditServiceAsync extends IRemoteServiceAsync{
	/**
	 * The two Strings and the int fill the schemaName, objectName and objectType slots of
	 * IAuditService.getAuditConditions, in that order.
	 */
	void getAuditConditions(HttpSession session, String ip, String schemaName, int category, AsyncCallback<List<AuditCondition>> callback);
	/**
	 * The ip and schemaName Strings reach IAuditService.objAuditSetting as its schemaName and
	 * objectName arguments.
	 */
	void objAuditSetting(HttpSession session,String ip, String schemaName,java.util.HashMap<String,AuditCondition[]> successAuditConditionMap, java.util.HashMap<String,AuditCondition[]> failedAuditConditionMap, AuditCondition[] deletedSuccessAuditConditions,
			AuditCondition[] deletedFailedAuditConditions, AsyncCallback<Void> callback);
	void stmtAuditSetting(HttpSession session,User user, java.util.HashMap<String,AuditCondition[]> successAuditConditionMap, java.util.HashMap<String,AuditCondition[]> failedAuditConditionMap, AuditCondition[] deletedSuccessAuditConditions,
			AuditCondition[] deletedFailedAuditConditions , AsyncCallback<Void> callback);
	void buildStmtAuditSetting( HttpSession session,User user, java.util.HashMap<String,AuditCondition[]> successAuditConditionMap,java.util.HashMap<String,AuditCondition[]> failedAuditConditionMap, AuditCondition[] deletedSuccessAuditConditions,
			AuditCondition[] deletedFailedAuditConditions , AsyncCallback<List<String>> callback);
	/**
	 * As with objAuditSetting, ip and schemaName fill the schemaName and objectName slots of
	 * IAuditService.buildObjAuditSettingDDL.
	 */
	void buildObjAuditSettingDDL(HttpSession session, String ip, String schemaName, java.util.HashMap<String,AuditCondition[]> successAuditConditionMap,java.util.HashMap<String,AuditCondition[]> failedAuditConditionMap, AuditCondition[] deletedSuccessAuditConditions,
			AuditCondition[] deletedFailedAuditConditions , AsyncCallback<List<String>> callback);	
	void getAuditRecordsCount(HttpSession session,String ip, String schemaName, AuditRecordQueryCondition queryCondition, AsyncCallback<Long> callback);
    /**
     * pageSize fills the int category slot and pageNum fills the long offset slot of
     * IAuditService.getAuditRecords. buildGetAuditRecordsDDL below uses the same mapping.
     */
    void getAuditRecords(HttpSession session,String ip, String schemaName,int pageSize,long pageNum, AuditRecordQueryCondition queryCondition, AsyncCallback<List<AuditRecord>> callback);
    void buildGetAuditRecordsDDL(HttpSession session,String ip, String schemaName,int pageSize,long pageNum, AuditRecordQueryCondition queryCondition, AsyncCallback<String> callback);
    void getAuditTypeMap(HttpSession session, int category, int magicnum, AsyncCallback<HashMap<Integer, String>> callback);
    /**
     * category here is passed as the type argument of IAuditService.getAuditOperationMap. magicnum
     * fills its magicNum slot.
     */
    void getAuditOperationMap(HttpSession session, int category, int magicnum, AsyncCallback<HashMap<Integer, String>> callback);
    void getStmtAuditOperationSubType(HttpSession session, int action ,int subType, AsyncCallback<Integer> callback);
    void getAuditRules(HttpSession session, AsyncCallback<List<AuditRule>> callback);
    /**
     * Overload of getAuditRules. GWT tells the two apart by their parameter lists, which must
     * match the two synchronous overloads.
     */
    void getAuditRules(HttpSession session, String keyword, boolean showAll, boolean showSys, long offset, long limit, OrderByObject order, AsyncCallback<List<AuditRule>> callback);
	void createAuditRule(HttpSession session,AuditRule auditRule, String option,String expression,
			String predicate, AsyncCallback<AuditRule> callback);
	void buildAuditRuleCreateDDL(HttpSession session,AuditRule auditRule, String option,String expression,
			String predicate, AsyncCallback<String> callback);
	void buildAuditRuleDropDDL(HttpSession session,AuditRule auditRule, AsyncCallback<String> callback);
	void modifyAuditRule(HttpSession session,AuditRule oldAuditRule, AuditRule auditRule, String option,String expression,
			String predicate, AsyncCallback<AuditRule> callback);
	void buildAuditRuleModifyDDL(HttpSession session,AuditRule oldAuditRule, AuditRule auditRule, String option,String expression,
			String predicate, AsyncCallback<String> callback);
	void dropAuditRule(HttpSession session,AuditRule auditRule, AsyncCallback<Void> callback);
	void getNameByID(HttpSession session, String id, AsyncCallback<String> callback);
	/**
	 * The int results of getMagicNum and getUnicodeFlag arrive through the callback boxed as
	 * Integer.
	 */
	void getMagicNum(HttpSession session, AsyncCallback<Integer> callback);
	void getUnicodeFlag(HttpSession session, AsyncCallback<Integer> callback);
    void getAllAuditTypeMap(HttpSession session, AsyncCallback<HashMap<String, HashMap<Integer, String>>> callback);
    void getAllAuditOperationMap(HttpSession session, AsyncCallback<HashMap<String, HashMap<Integer, String>>> callback);
    void getUserSchemaObjNameByID(HttpSession session, String objType, String user, String schema, AsyncCallback<List<String>> callback);
	void buildAuditSqlSequenceCreateDDL(HttpSession session, AuditSqlSequence auditSqlSequence, AsyncCallback<List<String>> callback);
	void createAuditSqlSequence(HttpSession session, AuditSqlSequence auditSqlSequence, AsyncCallback<Void> callback);
	void getAuditSqlSequences(HttpSession session, AsyncCallback<List<AuditSqlSequence>> callback);
}
