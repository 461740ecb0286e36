/*
 * Declares the GWT RPC interface at relative path "audit" for database auditing. It covers audit
 * conditions on objects and on users' statements, audit records, audit rules and audit SQL
 * sequences, and it looks up maps from Integer codes to text. Every method takes the HttpSession
 * first and is annotated for module MANAGER with a DB_SESSION session. Several calls have a build*
 * partner that takes the same arguments and returns the statements as Strings instead, for example
 * objAuditSetting and buildObjAuditSettingDDL.
 */
package com.norrolix.dem.client.service.dbtool.manager;

import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.IRemoteService;
import com.norrolix.dem.shared.DemModule;
import com.norrolix.dem.shared.ServiceAnnotation;
import com.norrolix.dem.shared.ServiceAnnotation.Operation;
import com.norrolix.dem.shared.ServiceAnnotation.Session;
import com.norrolix.manager.model.AuditCondition;
import com.norrolix.manager.model.AuditRecord;
import com.norrolix.manager.model.AuditRecordQueryCondition;
import com.norrolix.manager.model.AuditRule;
import com.norrolix.manager.model.AuditSqlSequence;
import com.norrolix.manager.model.OrderByObject;
import com.norrolix.manager.model.User;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;

import java.util.HashMap;
import java.util.List;

@RemoteServiceRelativePath("audit")
public interface IAuditService extends IRemoteService {
    @ServiceAnnotation(module=DemModule.MANAGER,operation=Operation.GET,session = Session.DB_SESSION)
    List<AuditCondition> getAuditConditions(HttpSession session,String schemaName, String objectName, int objectType);    
    
    /**
     * Receives the whole change set in one call. Two maps, keyed by String, hold arrays of
     * conditions to apply for success and for failure. Two separate arrays list the success and
     * failure conditions to delete. buildObjAuditSettingDDL takes the same six arguments after the
     * session and returns a List of statement strings.
     */
    @ServiceAnnotation(module=DemModule.MANAGER,operation=Operation.GET,session = Session.DB_SESSION)
    void objAuditSetting(HttpSession session,String schemaName, String objectName,java.util.HashMap<String,AuditCondition[]> successAuditConditionMap,
            java.util.HashMap<String,AuditCondition[]> failedAuditConditionMap, AuditCondition[] deletedSuccessAuditConditions,
			AuditCondition[] deletedFailedAuditConditions);     

     /**
      * Same change-set shape as objAuditSetting, but aimed at a User instead of a schema and an
      * object name. buildStmtAuditSetting takes identical arguments and returns a List of Strings.
      */
     @ServiceAnnotation(module=DemModule.MANAGER,operation=Operation.GET,session = Session.DB_SESSION)
     void stmtAuditSetting(HttpSession session,User user,java.util.HashMap<String,AuditCondition[]> successAuditConditionMap,
            java.util.HashMap<String,AuditCondition[]> failedAuditConditionMap, AuditCondition[] deletedSuccessAuditConditions,
			AuditCondition[] deletedFailedAuditConditions);  
     
     @ServiceAnnotation(module=DemModule.MANAGER,operation=Operation.GET,session = Session.DB_SESSION)
     List<String> buildStmtAuditSetting(HttpSession session,User user,java.util.HashMap<String,AuditCondition[]> successAuditConditionMap,
             java.util.HashMap<String,AuditCondition[]> failedAuditConditionMap, AuditCondition[] deletedSuccessAuditConditions,
 			AuditCondition[] deletedFailedAuditConditions);   
    
     @ServiceAnnotation(module=DemModule.MANAGER,operation=Operation.GET,session = Session.DB_SESSION)
     List<String> buildObjAuditSettingDDL(HttpSession session, String schemaName, String objectName, java.util.HashMap<String, AuditCondition[]> successAuditConditionMap,
            java.util.HashMap<String,AuditCondition[]> failedAuditConditionMap, AuditCondition[] deletedSuccessAuditConditions,
			AuditCondition[] deletedFailedAuditConditions);    
     
     /**
      * Takes the ip, schemaName and query condition that are also passed to getAuditRecords and
      * buildGetAuditRecordsDDL, and returns the count as a long.
      */
     @ServiceAnnotation(module=DemModule.MANAGER,operation=Operation.GET,session = Session.DB_SESSION)
     long getAuditRecordsCount(HttpSession session, String ip,String schemaName,AuditRecordQueryCondition queryCondition);
     
     /**
      * Adds an int category and a long offset to the arguments of getAuditRecordsCount; the
      * offset's long type matches that count. buildGetAuditRecordsDDL below takes exactly the same
      * arguments and returns one String.
      */
     @ServiceAnnotation(module=DemModule.MANAGER,operation=Operation.GET,session = Session.DB_SESSION)     
     List<AuditRecord> getAuditRecords(HttpSession session, String ip,String schemaName,int category,long offset,AuditRecordQueryCondition queryCondition);
     
     @ServiceAnnotation(module=DemModule.MANAGER,operation=Operation.GET,session = Session.DB_SESSION)
     String buildGetAuditRecordsDDL(HttpSession session, String ip,String schemaName,int category,long offset,AuditRecordQueryCondition queryCondition);
     
     /**
      * Returns a map keyed by Integer code with String text. magicNum is an int supplied by the
      * caller, the same type that getMagicNum returns.
      */
     @ServiceAnnotation(module=DemModule.MANAGER,operation=Operation.GET,session = Session.DB_SESSION)
     HashMap<Integer, String> getAuditTypeMap(HttpSession session, int category, int magicNum);
     
     @ServiceAnnotation(module=DemModule.MANAGER,operation=Operation.GET,session = Session.DB_SESSION)
     HashMap<Integer, String> getAuditOperationMap(HttpSession session, int type, int magicNum);
     
     @ServiceAnnotation(module=DemModule.MANAGER,operation=Operation.GET,session = Session.DB_SESSION)
     Integer getStmtAuditOperationSubType(HttpSession session, int action ,int subType);
     
     /**
      * Overloaded. This form takes only the session. The next adds a keyword, showAll and showSys
      * flags, a long offset and limit, and an OrderByObject.
      */
     @ServiceAnnotation(module=DemModule.MANAGER,operation=Operation.GET,session = Session.DB_SESSION)
     List<AuditRule> getAuditRules(HttpSession session);
     
     @ServiceAnnotation(module=DemModule.MANAGER,operation=Operation.GET,session = Session.DB_SESSION)
     List<AuditRule> getAuditRules(HttpSession session, String keyword, boolean showAll, boolean showSys, long offset, long limit, OrderByObject order);
     
     /**
      * option, expression and predicate are passed as separate Strings beside the AuditRule.
      * buildAuditRuleCreateDDL takes the same arguments and returns one String instead of the
      * rule.
      */
     @ServiceAnnotation(module=DemModule.MANAGER,operation=Operation.SET,session = Session.DB_SESSION)
     AuditRule createAuditRule(HttpSession session,AuditRule auditRule, String option,String expression,
 			String predicate);
     
     @ServiceAnnotation(module=DemModule.MANAGER,operation=Operation.GET,session = Session.DB_SESSION)
     String buildAuditRuleCreateDDL(HttpSession session,AuditRule auditRule, String option,String expression,
 			String predicate);
     
     @ServiceAnnotation(module=DemModule.MANAGER,operation=Operation.GET,session = Session.DB_SESSION)
     String buildAuditRuleDropDDL(HttpSession session,AuditRule auditRule);
     
     /**
      * Takes both the old and the new AuditRule along with the three Strings.
      * buildAuditRuleModifyDDL has the same parameters and returns a String.
      */
     @ServiceAnnotation(module=DemModule.MANAGER,operation=Operation.SET,session = Session.DB_SESSION)
     AuditRule modifyAuditRule(HttpSession session,AuditRule oldAuditRule, AuditRule auditRule, String option,String expression,
 			String predicate);
     
     @ServiceAnnotation(module=DemModule.MANAGER,operation=Operation.GET,session = Session.DB_SESSION)
     String buildAuditRuleModifyDDL(HttpSession session,AuditRule oldAuditRule, AuditRule auditRule, String option,String expression,
 			String predicate);
     
     @ServiceAnnotation(module=DemModule.MANAGER,operation=Operation.SET,session = Session.DB_SESSION)
     void dropAuditRule(HttpSession session,AuditRule auditRule);
     
     @ServiceAnnotation(module=DemModule.MANAGER,operation=Operation.GET,session = Session.DB_SESSION)
     String getNameByID(HttpSession session, String id);
     
     @ServiceAnnotation(module=DemModule.MANAGER,operation=Operation.GET,session = Session.DB_SESSION)
     int getMagicNum(HttpSession session);
     
     @ServiceAnnotation(module=DemModule.MANAGER,operation=Operation.GET,session = Session.DB_SESSION)
     int getUnicodeFlag(HttpSession session);
     
     /**
      * Unlike getAuditTypeMap, which takes a category and magicNum, this returns all the inner
      * code maps at once under an outer String key. getAllAuditOperationMap has the same shape.
      */
     @ServiceAnnotation(module=DemModule.MANAGER,operation=Operation.GET,session = Session.DB_SESSION)
     HashMap<String, HashMap<Integer, String>> getAllAuditTypeMap(HttpSession session);
     
     @ServiceAnnotation(module=DemModule.MANAGER,operation=Operation.GET,session = Session.DB_SESSION)
     HashMap<String, HashMap<Integer, String>> getAllAuditOperationMap(HttpSession session);
     
     @ServiceAnnotation(module=DemModule.MANAGER,operation=Operation.GET,session = Session.DB_SESSION)
     List<String> getUserSchemaObjNameByID(HttpSession session, String objType, String user, String schema);    
     
     /**
      * Returns a List of Strings, so one sequence can yield more than one statement.
      * createAuditSqlSequence takes the same argument and returns nothing.
      */
     @ServiceAnnotation(module=DemModule.MANAGER,operation=Operation.GET,session = Session.DB_SESSION)
     List<String> buildAuditSqlSequenceCreateDDL(HttpSession session, AuditSqlSequence auditSqlSequence);    
	 
	 @ServiceAnnotation(module=DemModule.MANAGER,operation=Operation.SET,session = Session.DB_SESSION)
     void createAuditSqlSequence(HttpSession session, AuditSqlSequence auditSqlSequence);  
	 
	@ServiceAnnotation(module=DemModule.MANAGER,operation=Operation.GET, session=Session.DB_SESSION)
	public List<AuditSqlSequence> getAuditSqlSequences(HttpSession session);
}
