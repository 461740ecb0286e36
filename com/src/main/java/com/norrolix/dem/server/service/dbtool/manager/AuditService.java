/*
 * Serves database auditing as a session-taking service: audit conditions and settings on objects
 * and statements, audit records with counts, audit rules, SQL sequences, and maps from audit codes
 * to text. Every method ignores the session, and most hand their arguments straight to a single
 * IAuditDao fetched in the constructor. Settings, rules and sequences each pair a method that
 * applies a change with one that builds its DDL. Some DAO parameters are fixed to null here
 * because the service signatures have no argument for them. Three methods assemble results from
 * several DAO calls: one resolves three IDs to names, and two gather type and operation maps under
 * string keys.
 */
package com.norrolix.dem.server.service.dbtool.manager;

import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.dbtool.manager.IAuditService;
import com.norrolix.dem.server.service.dbtool.BaseToolService;
import com.norrolix.manager.dao.IAuditDao;
import com.norrolix.manager.model.AuditCondition;
import com.norrolix.manager.model.AuditRecord;
import com.norrolix.manager.model.AuditRecordQueryCondition;
import com.norrolix.manager.model.AuditRule;
import com.norrolix.manager.model.AuditSqlSequence;
import com.norrolix.manager.model.OrderByObject;
import com.norrolix.manager.model.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AuditService extends BaseToolService implements IAuditService {

	private IAuditDao auditDao;

	public AuditService() {
		super();
		auditDao = DaoFactory.getDao(IAuditDao.class);
	}

	@Override
	public List<AuditCondition> getAuditConditions(HttpSession httpSession, String name, String objName, int type) {
		return auditDao.getAuditConditions(name, objName, type);
	}

	@Override
	public void objAuditSetting(HttpSession httpSession, String objName, String objOwner, HashMap<String, AuditCondition[]> oldObjAuditings, HashMap<String, AuditCondition[]> origObjAuditings, AuditCondition[] oldSSAuditConds, AuditCondition[] origSSAuditConds) {
		// The DAO takes an extra argument between objOwner and the auditing maps, and this service
		// has no parameter for it, so it is always passed as null. buildObjAuditSettingDDL does
		// the same, so the applied change and its DDL are built from matching inputs.
		auditDao.objAuditSetting(objName, objOwner, null, oldObjAuditings, origObjAuditings, oldSSAuditConds, origSSAuditConds);
	}

	@Override
	public void stmtAuditSetting(HttpSession httpSession, User user, HashMap<String, AuditCondition[]> oldStmtAuditings, HashMap<String, AuditCondition[]> origStmtAuditings, AuditCondition[] oldSSAuditConds, AuditCondition[] origSSAuditConds) {
		// Statement auditing is keyed by a User rather than by an object name and owner, and no
		// null filler argument is passed.
		auditDao.stmtAuditSetting(user, oldStmtAuditings, origStmtAuditings, oldSSAuditConds, origSSAuditConds);
	}

	@Override
	public List<String> buildStmtAuditSetting(HttpSession httpSession, User user, HashMap<String, AuditCondition[]> oldStmtAuditings, HashMap<String, AuditCondition[]> origStmtAuditings, AuditCondition[] oldSSAuditConds, AuditCondition[] origSSAuditConds) {	
		return auditDao.buildStmtAuditSetting(user, oldStmtAuditings, origStmtAuditings, oldSSAuditConds, origSSAuditConds);
	}
	
	@Override
	public List<String> buildObjAuditSettingDDL(HttpSession httpSession, String objName, String objOwner, HashMap<String, AuditCondition[]> oldObjAuditings, HashMap<String, AuditCondition[]> origObjAuditings, AuditCondition[] oldSSAuditConds, AuditCondition[] origSSAuditConds) {		
		return auditDao.buildObjAuditSettingDDL(objName, objOwner, null, oldObjAuditings, origObjAuditings, oldSSAuditConds, origSSAuditConds);
	}

	@Override
	public long getAuditRecordsCount(HttpSession httpSession, String recordName, String recordObjName, AuditRecordQueryCondition condition) {
		return auditDao.getAuditRecordsCount(recordName, recordObjName, condition);
	}

	/**
	 * getAuditRecordsCount receives only the names and the condition. recordType and startRecordId
	 * go only to this fetch and its DDL builder.
	 */
	@Override
	public List<AuditRecord> getAuditRecords(HttpSession httpSession, String recordName, String recordObjName, int recordType, long startRecordId, AuditRecordQueryCondition condition) {
		return auditDao.getAuditRecords(recordName, recordObjName, recordType, startRecordId, condition);
	}

	@Override
	public String buildGetAuditRecordsDDL(HttpSession httpSession, String recordName, String recordObjName,int recordType, long startRecordId, AuditRecordQueryCondition condition) {
		return auditDao.buildGetAuditRecordsDDL(recordName, recordObjName, recordType, startRecordId, condition);
	}

	@Override
	public HashMap<Integer, String> getAuditTypeMap(HttpSession httpSession, int type, int subtype) {		
		return auditDao.getAuditTypeMap(type, subtype);
	}

	@Override
	public HashMap<Integer, String> getAuditOperationMap(HttpSession httpSession, int type, int subtype) {
		return auditDao.getAuditOperationMap(type, subtype);
	}

	@Override
	public Integer getStmtAuditOperationSubType(HttpSession httpSession, int operation_type, int type) {
		return auditDao.getStmtAuditOperationSubType(operation_type, type);
	}

	@Override
	public List<AuditRule> getAuditRules(HttpSession httpSession) {		
		return auditDao.getAuditRules();
	}
	
	/**
	 * Every filter, sort and window argument passes through unchanged; the overload above asks the
	 * DAO for rules with no arguments at all.
	 */
	@Override
	public List<AuditRule> getAuditRules(HttpSession httpSession, String ruleName, boolean useLike, boolean orderByDesc, long start, long end, OrderByObject orderBy) {		
		return auditDao.getAuditRules(ruleName,useLike,orderByDesc,start,end,orderBy);
	}

	@Override
	public AuditRule createAuditRule(HttpSession httpSession, AuditRule rule, String userName, String schName, String objName) {	
		// The DAO's last parameter is given null here and in modify and both DDL builders; the
		// rule instance passed in is what is returned.
		auditDao.createAuditRule(rule, userName, schName, objName, null);
		return rule;
	}

	@Override
	public String buildAuditRuleCreateDDL(HttpSession httpSession, AuditRule rule, String userName, String schName, String objName) {	
		return auditDao.buildAuditRuleCreateDDL(rule, userName, schName, objName, null);
	}

	@Override
	public String buildAuditRuleDropDDL(HttpSession httpSession, AuditRule rule) {
		return auditDao.buildAuditRuleDropDDL(rule);
	}

	@Override
	public AuditRule modifyAuditRule(HttpSession httpSession, AuditRule rule, AuditRule orgRule, String userName, String schName, String objName) {
		auditDao.modifyAuditRule(rule, orgRule, userName, schName, objName, null);
		return rule;
	}

	@Override
	public String buildAuditRuleModifyDDL(HttpSession httpSession, AuditRule rule, AuditRule orgRule, String userName, String schName, String objName) {		
		return auditDao.buildAuditRuleModifyDDL(rule, orgRule, userName, schName, objName, null);
	}	

	@Override
	public void dropAuditRule(HttpSession httpSession, AuditRule rule) {
		auditDao.dropAuditRule(rule);
	}

	@Override
	public String getNameByID(HttpSession httpSession, String  objId) {
		return auditDao.getNameByID(objId);
	}

	/**
	 * Makes one getNameByID call per ID and returns the names in fixed order: user, schema,
	 * object. The list always has exactly three entries, each being whatever the DAO returns for
	 * that ID.
	 */
	@Override
	public List<String> getUserSchemaObjNameByID(HttpSession httpSession, String userId, String schId, String objId) {
		List<String> nameList = new ArrayList<String>();
		nameList.add(auditDao.getNameByID(userId));
		nameList.add(auditDao.getNameByID(schId));
		nameList.add(auditDao.getNameByID(objId));
		return nameList;
	}

	@Override
	public int getMagicNum(HttpSession httpSession) {
		return auditDao.getMagicNum();
	}

	@Override
	public int getUnicodeFlag(HttpSession httpSession) {
		return auditDao.getUnicodeFlag();
	}

	@Override
	public HashMap<String, HashMap<Integer, String>> getAllAuditTypeMap(HttpSession httpSession) {
		HashMap<String, HashMap<Integer, String>> allHashMap =  new HashMap<String, HashMap<Integer, String>>();
		// Each key is the type number's string followed by the subtype, so type 2 subtype 3 gives
		// "2" + 3 = "23". Eight maps are stored: subtypes 0 to 3 for each of types 2 and 1.
		String objStr = String.valueOf(2);
		String stmtStr = String.valueOf(1);
		allHashMap.put(objStr+0, auditDao.getAuditTypeMap(2, 0));
		allHashMap.put(objStr+1, auditDao.getAuditTypeMap(2, 1));
		allHashMap.put(objStr+2, auditDao.getAuditTypeMap(2, 2));
		allHashMap.put(objStr+3, auditDao.getAuditTypeMap(2, 3));
		allHashMap.put(stmtStr+0, auditDao.getAuditTypeMap(1, 0));
		allHashMap.put(stmtStr+1, auditDao.getAuditTypeMap(1, 1));
		allHashMap.put(stmtStr+2, auditDao.getAuditTypeMap(1, 2));
		allHashMap.put(stmtStr+3, auditDao.getAuditTypeMap(1, 3));
		return allHashMap;
	}

	@Override
	public HashMap<String, HashMap<Integer, String>> getAllAuditOperationMap(HttpSession httpSession) {
		HashMap<String, HashMap<Integer, String>> allHashMap =  new HashMap<String, HashMap<Integer, String>>();
		// Uses the same key scheme as getAllAuditTypeMap but stores only seven maps. Type 1 skips
		// subtype 1, so get("11") on the result returns null rather than a map.
		String objStr = String.valueOf(2);
		String stmtStr = String.valueOf(1);
		allHashMap.put(objStr+0, auditDao.getAuditOperationMap(2, 0));
		allHashMap.put(objStr+1, auditDao.getAuditOperationMap(2, 1));
		allHashMap.put(objStr+2, auditDao.getAuditOperationMap(2, 2));
		allHashMap.put(objStr+3, auditDao.getAuditOperationMap(2, 3));
		allHashMap.put(stmtStr+0, auditDao.getAuditOperationMap(1, 0));
		allHashMap.put(stmtStr+2, auditDao.getAuditOperationMap(1, 2));
		allHashMap.put(stmtStr+3, auditDao.getAuditOperationMap(1, 3));
		return allHashMap;
	}

	@Override
	public List<String> buildAuditSqlSequenceCreateDDL(HttpSession httpSession, AuditSqlSequence sqlSeq) {
		return auditDao.buildAuditSqlSequenceCreateDDL(sqlSeq);
	}

	@Override
	public void createAuditSqlSequence(HttpSession httpSession, AuditSqlSequence sqlSeq) {
		auditDao.createAuditSqlSequence(sqlSeq);
	}

	@Override
	public List<AuditSqlSequence> getAuditSqlSequences(HttpSession httpSession) {
		return auditDao.getAuditSqlSequences();
	}
}
