/*
 * Declares the audit data operations: condition lookups by user and object, object-level and
 * statement-level audit settings, paged audit record queries with a matching count, rule and
 * SQL-sequence management, and lookups of names and codes. The setting methods take the new
 * conditions beside the original ones, both as maps keyed by string and as flat arrays. Each
 * setting method has a build method with the same parameters that returns a list of statements.
 */
package com.norrolix.manager.dao;

import com.norrolix.manager.model.AuditCondition;
import com.norrolix.manager.model.AuditRecord;
import com.norrolix.manager.model.AuditRecordQueryCondition;
import com.norrolix.manager.model.AuditRule;
import com.norrolix.manager.model.AuditSqlSequence;
import com.norrolix.manager.model.OrderByObject;
import com.norrolix.manager.model.User;

import java.util.HashMap;
import java.util.List;

/**
 * Audit conditions, records, rules and SQL sequences; build methods return the statements their
 * executing counterparts work with.
 */
public interface IAuditDao {
	List<AuditCondition> getAuditConditions(String userId, String objId, int level);
	/**
	 * Overload that adds a column id beside the user and object ids; both overloads take the same
	 * int level.
	 */
	List<AuditCondition> getAuditConditions(String userId, String objId, String colId, int level);
	/**
	 * The new and original conditions are passed twice, once as string-keyed maps and once as
	 * arrays, and buildObjAuditSettingDDL takes the same seven parameters in the same order.
	 */
	void objAuditSetting(String schName, String tvpName, String colName ,HashMap<String,AuditCondition[]> objAuditCondsMap, 
			HashMap<String,AuditCondition[]> orgObjAuditCondsMap, AuditCondition[] objAuditConds, AuditCondition[] orgObjAuditConds);
	/**
	 * Statement-level form of objAuditSetting, keyed by a User instead of schema, object and
	 * column names; buildStmtAuditSetting takes the same five parameters.
	 */
	void stmtAuditSetting(User user, HashMap<String, AuditCondition[]> stmtAuditCondsMap, 
			HashMap<String, AuditCondition[]> orgStmtAuditCondsMap, AuditCondition[] stmtAuditConds, AuditCondition[] orgStmtAuditConds);
	List<String> buildStmtAuditSetting(User user, HashMap<String, AuditCondition[]> stmtAuditCondsMap, 
			HashMap<String, AuditCondition[]> orgStmtAuditCondsMap, AuditCondition[] stmtAuditConds, AuditCondition[] orgStmtAuditConds);
	List<String> buildObjAuditSettingDDL(String schName, String tvpName, String colName,HashMap<String, AuditCondition[]> objAuditCondsMap, 
			HashMap<String, AuditCondition[]> orgObjAuditCondsMap, AuditCondition[] objAuditConds, AuditCondition[] orgObjAuditConds);
	/**
	 * Takes the same userId, objId and query condition as getAuditRecords, without the paging
	 * arguments.
	 */
	long getAuditRecordsCount(String userId, String objId, AuditRecordQueryCondition queryCondition);
	/**
	 * pageSize is an int here while pageNum is a long; buildGetAuditRecordsDDL takes the same
	 * parameter list and returns a single string.
	 */
	List<AuditRecord> getAuditRecords(String userId, String objId, int pageSize, long pageNum, AuditRecordQueryCondition queryCondition);
	String buildGetAuditRecordsDDL(String userId, String objId,  int pageSize, long pageNum, AuditRecordQueryCondition queryCondition);
	/**
	 * Both maps are keyed by Integer codes and chosen by a level type and a subtype.
	 */
	HashMap<Integer,String> getAuditTypeMap(int levelType, int subType);
	HashMap<Integer,String> getAuditOperationMap(int levelType, int subType);
	Integer getStmtAuditOperationSubType(int levelType, int type);
	List<AuditRule> getAuditRules();
	/**
	 * symbol, name and like filter which rules are returned; pageSize and pageNum page
	 * the result.
	 */
	List<AuditRule> getAuditRules(String symbol, boolean name, boolean like, long pageSize, long pageNum, OrderByObject obj);
	/**
	 * The user, schema, object and column names are passed apart from the rule; modifyAuditRule
	 * adds the original rule, and each build method mirrors its action's parameters.
	 */
	void createAuditRule(AuditRule rule, String userName, String schName, String objName, String colName);
	String buildAuditRuleCreateDDL(AuditRule rule, String userName, String schName, String objName, String colName);
	void modifyAuditRule(AuditRule rule, AuditRule orgRule, String userName, String schName, String objName, String colName);
	String buildAuditRuleModifyDDL(AuditRule rule, AuditRule orgRule, String userName, String schName, String objName, String colName);
	void dropAuditRule(AuditRule rule);
	String getNameByID(String id);
	/**
	 * Overload that adds a column id to the lookup.
	 */
	String getNameByID(String id, String colId);
	int getMagicNum();
	int getUnicodeFlag();
	List<AuditSqlSequence> getAuditSqlSequences();
	List<String> buildAuditSqlSequenceCreateDDL(AuditSqlSequence sqlSeq);
	void createAuditSqlSequence(AuditSqlSequence sqlSeq);
	void dropAuditSqlSequence(AuditSqlSequence sqlSeq);
	/**
	 * The drop builders for rules and SQL sequences each return one string, while
	 * buildAuditSqlSequenceCreateDDL returns a list.
	 */
	String buildAuditRuleDropDDL(AuditRule rule);
	String buildAuditSqlSequenceDropDDL(AuditSqlSequence sqlSeq);
}
