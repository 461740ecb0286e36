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
	List<AuditCondition> getAuditConditions(String schemaName, String objectName, int cond_type);
	List<AuditCondition> getAuditConditions(String ownerName, String objectName, String index, int cond_type);
	/**
	 * Success and failure settings are passed separately, both as maps of condition arrays and as
	 * flat condition lists.
	 */
	void objAuditSetting(String schemaName, String objectName, String index ,HashMap<String,AuditCondition[]> success_map, 
			HashMap<String,AuditCondition[]> failure_map, AuditCondition[] success_list_conds, AuditCondition[] failure_list_conds);
	void stmtAuditSetting(User user, HashMap<String, AuditCondition[]> success_map, 
			HashMap<String, AuditCondition[]> failure_map, AuditCondition[] success_list_conds, AuditCondition[] failure_list_conds);
	List<String> buildStmtAuditSetting(User user, HashMap<String, AuditCondition[]> success_map, 
			HashMap<String, AuditCondition[]> failure_map, AuditCondition[] success_list_conds, AuditCondition[] failure_list_conds);
	List<String> buildObjAuditSettingDDL(String schemaName, String objectName, String index,HashMap<String, AuditCondition[]> success_map, 
			HashMap<String, AuditCondition[]> failure_map, AuditCondition[] success_list, AuditCondition[] failure_list);
	long getAuditRecordsCount(String schemaName, String objectName, AuditRecordQueryCondition condObj);
	/**
	 * Here offset is an int while pageSize is a long, unlike the other paged methods.
	 */
	List<AuditRecord> getAuditRecords(String schemaName, String objectName, int offset, long pageSize, AuditRecordQueryCondition condObj);
	String buildGetAuditRecordsDDL(String schemaName, String objectName,  int offset, long pageSize, AuditRecordQueryCondition condObj);
	HashMap<Integer,String> getAuditTypeMap(int audit_type, int basic_ddl_audit_type);
	HashMap<Integer,String> getAuditOperationMap(int audit_type, int basic_ddl_audit_type);
	/**
	 * Takes the values returned by getMagicNum and getUnicodeFlag.
	 */
	Integer getStmtAuditOperationSubType(int magic_num, int unicode_flag);
	List<AuditRule> getAuditRules();
	/**
	 * auditFgIsAll and auditFgIsCommon filter which rules are returned; offset and pageSize page
	 * the result.
	 */
	List<AuditRule> getAuditRules(String schemaName, boolean auditFgIsAll, boolean auditFgIsCommon, long offset, long pageSize, OrderByObject orderByObj);
	void createAuditRule(AuditRule auditRuleObj, String ruleCond, String schemaName, String objectName, String operation);
	String buildAuditRuleCreateDDL(AuditRule auditRuleObj, String ruleCond, String schemaName, String objectName, String operation);
	void modifyAuditRule(AuditRule oldAuditRule, AuditRule auditRuleObj, String ruleCond, String schemaName, String objectName, String operation);
	String buildAuditRuleModifyDDL(AuditRule oldAuditRule, AuditRule auditRuleObj, String ruleCond, String schemaName, String objectName, String operation);
	void dropAuditRule(AuditRule auditRuleObj);
	String getNameByID(String uid);
	String getNameByID(String baseId, String relationId);
	int getMagicNum();
	int getUnicodeFlag();
	List<AuditSqlSequence> getAuditSqlSequences();
	List<String> buildAuditSqlSequenceCreateDDL(AuditSqlSequence auditSqlSequenceObj);
	void createAuditSqlSequence(AuditSqlSequence auditSqlSequenceObj);
	void dropAuditSqlSequence(AuditSqlSequence auditSqlSequenceObj);
	String buildAuditRuleDropDDL(AuditRule auditRule);
	String buildAuditSqlSequenceDropDDL(AuditSqlSequence sequenceObj);
}
