/*
 * Describes one proposal lookup: the session, the object type and optional schema, table, alias,
 * subquery and package. The constructors each set the fields for one kind of lookup, and
 * generateKey joins the session id, type and every non-empty part with "_" to form the cache key.
 * DBProposalCache reads the same fields through the getters to choose its query.
 */
package com.norrolix.isql.editor.assistant.proposal;

import com.norrolix.common.persistence.session.Session;
import com.norrolix.common.util.StringUtil;

import plsql.DBObjectType;

public class DBProposalKey extends CacheKey {
	private Session session;
	private DBObjectType proposalType;
	private String schema;
	private String table;
	private String alias;
	private String subQuery;
	private String pkg;
	
	/**
	 * 构造提示项cache的key基本数据
	 * @param session
	 * @param proposalType
	 * @param schema
	 */
	public DBProposalKey(Session session, DBObjectType proposalType, String schema) {
		this.session = session;
		this.proposalType = proposalType;
		this.schema = schema;
	}
	
	/**
	 * 构造表字段提示项cache的key数据
	 * @param session
	 * @param schema
	 * @param tableName
	 * @param tableAliasName
	 */
	public DBProposalKey(Session session, String schema, String tableName, String tableAliasName) {
		// Chaining with a null schema and then assigning it keeps the COLUMN type fixed for every
		// table key.
		this(session, DBObjectType.COLUMN, null);
		this.schema = schema;
		this.table = tableName;
		this.alias = tableAliasName;
	}
	
	/**
	 * 构造from后面的子查询的key数据
	 * @param session
	 * @param subQuery
	 * @param aliasName
	 */
	public DBProposalKey(Session session, String subQuery, String aliasName) {
		// The subquery text is part of generateKey(), so two subqueries with the same alias in
		// one session get separate entries.
		this(session, DBObjectType.COLUMN, null);
		this.alias = aliasName;
		setSubQuery(subQuery);
	}
	
	/**
	 * 构造package成员提示项cache的key数据
	 * @param session
	 * @param proposalType
	 * @param schema
	 * @param pkg
	 */
	public DBProposalKey(Session session, DBObjectType proposalType, String schema, String pkg) {
		this(session, proposalType, schema);
		this.pkg = pkg;
	}

	/* (non-Javadoc)
	 * @see com.norrolix.isql.editor.assistant.proposal.CacheKey#generateKey()
	 */
	@Override
	public String generateKey() {
		// The session must be non-null, since its id starts the key. Empty parts are skipped, so
		// the key does not record which field a part came from; e.g. schema HR, table EMP, alias e
		// give the session id, "_", the type, then "_HR_EMP_e".
		return new StringBuilder().append(session.getId()).append("_")
		.append(proposalType)
		.append(StringUtil.isNotEmpty(schema) ? new StringBuilder().append("_").append(schema).toString() : "")
		.append(StringUtil.isNotEmpty(table) ? new StringBuilder().append("_").append(table).toString() : "")
		.append(StringUtil.isNotEmpty(alias) ? new StringBuilder().append("_").append(alias).toString() : "")
		.append(StringUtil.isNotEmpty(subQuery) ? new StringBuilder().append("_").append(subQuery).toString() : "")
		.append(StringUtil.isNotEmpty(pkg) ? new StringBuilder().append("_").append(pkg).toString() : "").toString();
	}

	public Session getSession() {
		return session;
	}

	/**
	 * The key is rebuilt on each call, so changing a field after a lookup changes which entry
	 * later gets and puts use.
	 */
	public void setProposalType(DBObjectType proposalType) {
		this.proposalType = proposalType;
	}

	public DBObjectType getProposalType() {
		return proposalType;
	}

	public void setSchema(String schema) {
		this.schema = schema;
	}

	public String getSchema() {
		return schema;
	}

	public String getTable() {
		return table;
	}

	public void setTable(String table) {
		this.table = table;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getPkg() {
		return pkg;
	}

	public void setPkg(String pkg) {
		this.pkg = pkg;
	}
	

	public void setSubQuery(String subQuery) {
		this.subQuery = subQuery;
	}
	
	public String getSubQuery() {
		return subQuery;
	}
	
	
}
