/*
 * Process-wide cache of SQL editor completion proposals loaded from a database session through
 * ISqlAssistantDao. Each load task reads its DBProposalKey fields to pick one DAO query, runs it
 * while holding the session's lock, and converts the returned name rows into ProposalInfo lists.
 * Cancelling a load calls "reset" on the session's connection by reflection. Each helper sets the
 * session as SessionContext's current session before using the DAO.
 */
package com.norrolix.isql.editor.assistant.proposal;

import com.norrolix.common.log.Log;
import com.norrolix.common.log.LogFactory;
import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.persistence.session.Session;
import com.norrolix.common.persistence.session.SessionContext;
import com.norrolix.common.util.ReflectUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.isql.dao.ISqlAssistantDao;
import com.norrolix.isql.editor.assistant.state.BaseState;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import plsql.DBObjectType;

public class DBProposalCache extends Cache<List<ProposalInfo>>{
	private Log log = LogFactory.getLog(this.getClass());
	private ISqlAssistantDao sqlAssistantDao = DaoFactory.getDao(ISqlAssistantDao.class);

	/**
	 * The holder class is loaded on the first getInstance call, so the single instance is built
	 * lazily and only once.
	 */
	private static class SqlAssistantCacheHandle {
		private final static DBProposalCache cache = new DBProposalCache(); 
	}
	
	private DBProposalCache() {
		super("SQL-ASSISTANT-CACHE", 100000);
	}
	
	public static DBProposalCache getInstance() {
		return SqlAssistantCacheHandle.cache;
	}

	@Override
	public CacheTask<List<ProposalInfo>> createNewTask(final CacheKey key) {
		return new CacheTask<List<ProposalInfo>>(key, new Callable<List<ProposalInfo>>() {
			@Override
			public List<ProposalInfo> call() throws Exception {
				// The cast sits outside the try, so a key of another type makes the task fail
				// instead of returning null.
				DBProposalKey pkey = (DBProposalKey) key;
				List<ProposalInfo> totalList = null;
				
				try {
					Session session = pkey.getSession();
					
					if (session != null && session.isConnect()) {
						// Holding the session lock keeps loads on one session from running at the
						// same time.
						synchronized(session) {
							// Branch order matters: a COLUMN key always loads columns, from its
							// subquery if one is set, otherwise from the table, even if pkg is
							// set; a non-empty pkg wins over ALL and the generic object lookup.
							if (pkey.getProposalType() == DBObjectType.COLUMN) {
								totalList = StringUtil.isNotEmpty(pkey.getSubQuery()) ? getColumnsFromSubQuery(session, pkey.getSubQuery(), pkey.getAlias()) : 
									getColumns(session, pkey.getSchema(), pkey.getTable(), pkey.getAlias());
							} else if (StringUtil.isNotEmpty(pkey.getPkg())){
								totalList = getPackageObjects(session, pkey.getProposalType(), pkey.getSchema(), pkey.getPkg());
							} else if (pkey.getProposalType() == DBObjectType.ALL) {
								totalList = getAllObjectsForSynonym(session, pkey.getSchema());
							} else {
								totalList = getDBObjects(session, pkey.getSchema(), pkey.getProposalType());
							}
						}
					}
				} catch (Exception ignore) {
					// Any failure is logged and null is returned, so Cache keeps serving the
					// earlier value.
					log.error(ignore.getMessage(), ignore);
				}
				return totalList;
			}
		}) {
			@Override
			public void cancle() {
				Session session = ((DBProposalKey)key).getSession();
				// Reset is only attempted on a session that is still connected.
				if (session != null && session.isConnect()) {
					ReflectUtil.executeMethod(session.getConnection(), "reset");
				}
			}
		};
	}
	
	private List<ProposalInfo> getPackageObjects(Session session, DBObjectType type, String schema, String pkg) {
		SessionContext.setCurrentSession(session);
		List<String[]> nameList = sqlAssistantDao.getPackageObjects(type, schema, pkg);
		// A null DAO result is replaced by an empty list before conversion.
		List<String[]> retNameList = (nameList != null ? nameList : new ArrayList<String[]>());
		return BaseState.getProposalInfoList(retNameList, type);
	}
	
	private List<ProposalInfo> getDBObjects(Session session, String schema, DBObjectType type) {
		SessionContext.setCurrentSession(session);
		List<ProposalInfo> totalList = new ArrayList<ProposalInfo>();
		List<String[]> nameList = null;

		// With a schema, objects and synonyms are looked up in that schema; without one,
		// database-wide; synonyms are labelled SCH_SYNONYM whatever type was asked for.
		if (StringUtil.isNotEmpty(schema)) {
			nameList = sqlAssistantDao.getSchemaObjectNames(schema, type);
			BaseState.appendList(totalList, BaseState.getProposalInfoList(nameList, type));
			nameList = sqlAssistantDao.getSynonymNames(schema, type);
			BaseState.appendList(totalList, BaseState.getProposalInfoList(nameList, DBObjectType.SCH_SYNONYM));
		} else {
			nameList = sqlAssistantDao.getDBObjectNames(type);
			BaseState.appendList(totalList, BaseState.getProposalInfoList(nameList, type));
			nameList = sqlAssistantDao.getSynonymNames(type);
			BaseState.appendList(totalList, BaseState.getProposalInfoList(nameList, DBObjectType.SCH_SYNONYM));
		}
		
		return totalList;
	}
	
	/**
	 * Each DAO row is read as at least three strings, with the alias passed as the third argument
	 * to getProposalInfoForColumn. Exceptions are swallowed, so the result may be empty or partly
	 * filled; since it is non-null, Cache stores it.
	 */
	private List<ProposalInfo> getColumns(Session session, String schema, String tableName, String tableAliasName) {
		List<ProposalInfo> totalList = new ArrayList<ProposalInfo>();
		
		try {
			SessionContext.setCurrentSession(session);
			List<String[]> columnList = sqlAssistantDao.getColumnNames(schema, tableName);
			if (columnList != null && columnList.size() > 0) {
				ProposalInfo proposalInfo;
				for (int i = 0; i < columnList.size(); i++) {
					String[] columnArr = columnList.get(i);
					proposalInfo = ProposalUtil.getProposalInfoForColumn(columnArr[0], columnArr[1], tableAliasName, columnArr[2]);
					totalList.add(proposalInfo);
				}
				return totalList;
			}
		} catch (Exception ignore) {
		}
		
		return totalList;
	}
	
	/**
	 * Exceptions here are not caught locally; they reach call(), which logs them and returns null.
	 */
	private List<ProposalInfo> getColumnsFromSubQuery(Session session, String subQuery, String aliasName) {
		SessionContext.setCurrentSession(session);
		List<String[]> totalList = sqlAssistantDao.getColumnNamesFromSuquery(subQuery);
		List<ProposalInfo> proposalInfoList = new ArrayList<ProposalInfo>();
		for (int i = 0; i < totalList.size(); i++) {
			String[] strArr = totalList.get(i);
			ProposalInfo proposalInfo = ProposalUtil.getProposalInfoForColumn(strArr[0], strArr[1], aliasName, strArr[2]);
			proposalInfoList.add(proposalInfo);
		}
		return proposalInfoList;
	}
	
	private List<ProposalInfo> getAllObjectsForSynonym(Session session, String schema) {
		SessionContext.setCurrentSession(session);
		// The DAO already returns ProposalInfo objects, so no conversion is done.
		List<ProposalInfo> totalList = sqlAssistantDao.getAllSchemaObjects(schema);
		return totalList;
	}
	
}
