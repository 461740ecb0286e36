/*
 * Declares name lookups over database objects for the editor assistant, either across the
 * database, within one schema or inside one package-like object. Most of them return lists of
 * String arrays whose column layout is set by the implementation; one returns ProposalInfo entries
 * for an object name. Every method carries the NO_TRANSACTION marker.
 */
package com.norrolix.isql.dao;

import com.norrolix.common.persistence.transaction.TransactionType;
import com.norrolix.isql.editor.assistant.proposal.ProposalInfo;

import java.util.List;

import plsql.DBObjectType;

public interface ISqlAssistantDao {

	@TransactionType("NO_TRANSACTION")
	public List<String[]> getDBObjectNames(DBObjectType objectType);

	@TransactionType("NO_TRANSACTION")
	public List<String[]> getSchemaObjectNames(String schName, DBObjectType objectType);

	@TransactionType("NO_TRANSACTION")
	public List<String[]> getColumnNamesFromSuquery(String sql);

	@TransactionType("NO_TRANSACTION")
	public List<String[]> getColumnNames(String schName, String objectName);

	@TransactionType("NO_TRANSACTION")
	public List<ProposalInfo> getAllSchemaObjects(String objectName);

	@TransactionType("NO_TRANSACTION")
	public List<String[]> getPackageObjects(DBObjectType objectType, String schName, String objectName);

	/**
	 * Two getSynonymNames overloads: this one takes only the object type, and the next one also
	 * narrows the lookup by schema name.
	 */
	@TransactionType("NO_TRANSACTION")
	public List<String[]> getSynonymNames(DBObjectType objectType);

	@TransactionType("NO_TRANSACTION")
	public List<String[]> getSynonymNames(String schName, DBObjectType objectType);
}
