/*
 * Builds the code-completion proposal lists for the SQL editor by merging two sources: entries
 * from DBProposalCache, keyed by the editor's session, and objects parsed from the editor's own
 * SQL through SqlParseThread. The public find methods query the cache first, then scan the parse
 * tree, and join the two with appendListDistinct so that a local object already known to the
 * database appears once. Column lookups also resolve view and subquery columns by walking parsed
 * queries. The only shared state is the lazily built system-function list.
 */
package com.norrolix.isql.editor.assistant.proposal;

import com.norrolix.common.util.StringUtil;
import com.norrolix.isql.editor.SqlParseThread;
import com.norrolix.isql.editor.assistant.SqlEditorSub;
import com.norrolix.isql.model.DMFunction;
import com.norrolix.isql.model.FunItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import plsql.DBObjectType;
import plsql.ParseUtil;
import plsql.model.OMGBlock;
import plsql.model.OMGColumn;
import plsql.model.OMGObject;
import plsql.model.OMGPackage;
import plsql.model.OMGProcedure;
import plsql.model.OMGQuery;
import plsql.model.OMGSynonym;
import plsql.model.OMGTable;
import plsql.model.OMGView;

public class ProposalUtil {
	
	/**
	 * Filled on the first call to findSystemFunctions and returned unchanged after that.
	 */
	private static List<ProposalInfo> SYSTEM_FUNCTION_PROPOSALINFO_LIST = null;
	
	/**
	 * Returns the same list object on every call after the first, so callers that modify it change
	 * what later callers get.
	 */
	public static List<ProposalInfo> findSystemFunctions(){
		if(SYSTEM_FUNCTION_PROPOSALINFO_LIST!= null){
			return SYSTEM_FUNCTION_PROPOSALINFO_LIST;
		}
		List<ProposalInfo> funProposalInfoList = new ArrayList<ProposalInfo>();
		String funName;
		for (int i = 0; i < DMFunction.DM_FUNC_ALL_S.length; i++) {
			FunItem funItem= DMFunction.DM_FUNC_ALL_S[i];
			funName = funItem.getName();
			// Only catalog entries whose name contains "(" are used, cut at that character; for
			// example "SUBSTR(char, m, n)" becomes "SUBSTR", while an entry without "(" is
			// skipped.
			int index = funName.indexOf("(");
			if(index != -1){
				funName = funName.substring(0, index);
				funProposalInfoList.add(getProposalInfo(funName, DBObjectType.SYSTEM_FUNCTION));
			}
		}
		// Aggregate and analytic names are added after the catalog entries.
		for (String name : new String[]{"COUNT", "AVG", "MAX", "MIN", "SUM", "VAR_POP","VAR_SAMP", "VARIANCE",
			"STDDEV_POP", "STDDEV_SAMP", "STDDEV", "COVAR_POP", "COVAR_SAMP","CORR", "FIRST_VALUE",
			"LAST_VALUE", "LAG", "LEAD", "NTILE","RANK", "DENSE_RANK", "ROW_NUMBER",
			"PERCENT_RANK", "CUME_DIST", "RATIO_TO_REPORT", "PERCENTILE_CONT","PERCENTILE_DISC", "LISTAGG", "NTH_VALUE" }) {
			funProposalInfoList.add(getProposalInfo(name, DBObjectType.SYSTEM_FUNCTION));
		}
		SYSTEM_FUNCTION_PROPOSALINFO_LIST = funProposalInfoList;
		return SYSTEM_FUNCTION_PROPOSALINFO_LIST; 
	}
	
	/**
	 * 找出所有对象的自动提示内容：
	 * 1.本地sql中的临时对象内容<br/>
	 * 2.数据库中的内容<br/>
	 * @param sqlEditor sql编辑区域
	 * @return 所有自动提示信息  
	 */
	public static List<ProposalInfo> findAllObjects(SqlEditorSub sqlEditor, String schema){
		//1.从数据库中找
		List<ProposalInfo> dbProposalList = findFromDB(sqlEditor, new DBProposalKey(
										sqlEditor.getSession(),
										StringUtil.isNotEmpty(schema)? DBObjectType.ALL : DBObjectType.SCHEMA,
										schema));
		//2.从本地sql中找
		List<ProposalInfo> localProposalList = findFromLocal(sqlEditor, schema, 
															 DBObjectType.ALL, "", "");

		// The session's schema acts as the current schema, so an unqualified local object is
		// dropped when the database already lists it under that schema.
		return appendListDistinct(dbProposalList, localProposalList, 
				sqlEditor.getSession()!=null? sqlEditor.getSession().getSchema() : null);
	}
	
	/**
	 * 找出所有指定类型对象的自动提示内容：
	 * 1.本地sql中的临时对象内容<br/>
	 * 2.数据库中的内容<br/>
	 * @param sqlEditor sql编辑区域
	 * @param proposalType 指示要找的对象的类型
	 * @return 所有指定类型对象的自动提示内容  
	 */
	public static List<ProposalInfo> findDBObjects(SqlEditorSub sqlEditor, DBObjectType proposalType, String schema){
		//1.从数据库中找
		List<ProposalInfo> dbProposalList = findFromDB(sqlEditor, new DBProposalKey(
										sqlEditor.getSession(), proposalType, schema));
		//2.从本地sql中找
		List<ProposalInfo> localProposalList = findFromLocal(sqlEditor, schema, 
															 proposalType, "", "");

		// As in findAllObjects, the local scan uses the given schema, where an empty schema
		// matches objects in any schema.
		return appendListDistinct(dbProposalList, localProposalList, 
								  sqlEditor.getSession()!=null? sqlEditor.getSession().getSchema() : null);
	}

	/**
	 * 找出指定包内对象的自动提示内容：
	 * 1.本地sql中的临时对象内容<br/>
	 * 2.数据库中的内容<br/>
	 * @param sqlEditor sql编辑区域
	 * @param type 指示要找的对象的类型
	 * @param pkg 指定要找的对象所在的包
	 * @return 包中指定类型对象的自动提示内容
	 */
	public static List<ProposalInfo> findPackageObjects(SqlEditorSub sqlEditor, 
									DBObjectType type, String schema, String pkg){
		//1.从数据库中找
		List<ProposalInfo> dbProposalList = findFromDB(sqlEditor, new DBProposalKey(
										sqlEditor.getSession(), type,
										StringUtil.isEmpty(schema) && sqlEditor.getSession()!=null ? 
												sqlEditor.getSession().getSchema() : schema,
										pkg));
		//2.从本地sql中找
		List<ProposalInfo> localProposalList = findFromLocal(sqlEditor, schema, 
															 type, pkg, "");

		// The database key falls back to the session schema when none is given, but the local scan
		// keeps the given schema, so an empty schema there matches packages in every schema.
		return appendListDistinct(dbProposalList, localProposalList, 
				  				sqlEditor.getSession()!=null? sqlEditor.getSession().getSchema() : null);
	}
	
	
	/**
	 * 找出指定表的列的自动提示内容：
	 * 1.执行顺序：缓存、sql中定义的表、sql中定义的视图
	 * @param sqlEditor sql编辑区域
	 * @param schema  列所在表或子查询所在的模式
	 * @param tableName  列所在表或子查询的名称
	 * @param tableAliasName  列所在表或子查询的别名
	 * @return 表和子查询的列的自动提示内容
	 */
	public static List<ProposalInfo> findColumns(SqlEditorSub sqlEditor,
				String schema, String tableName, String tableAliasName){
		//1.从数据库中找
		List<ProposalInfo> dbProposalList = ProposalUtil.findFromDB(sqlEditor, 
				new DBProposalKey(sqlEditor.getSession(), schema, tableName, tableAliasName));
		// A non-empty database result is returned by itself; local tables and views are searched
		// only when the database has no columns for the table.
		if(dbProposalList != null && dbProposalList.size() > 0){
			return dbProposalList;
		}
		String currentSchema = sqlEditor.getSession()!=null? sqlEditor.getSession().getSchema() : null;
		List<ProposalInfo> localProposalList = new ArrayList<ProposalInfo>();
		//2.从本地sql中找
		appendListDistinct(localProposalList,
				ProposalUtil.findFromLocal(sqlEditor, schema, DBObjectType.COLUMN, tableName, tableAliasName), currentSchema);
		//2.1 从视图列表中找
		appendListDistinct(localProposalList,
				ProposalUtil.findColumnsOfOMGView(sqlEditor, schema, tableName, tableAliasName), currentSchema);
		
		// Both source lists are empty at this point, so the local list is returned unchanged, or
		// the database list as is when no local columns were found.
		return appendListDistinct(dbProposalList, localProposalList, currentSchema);
	}
	
	/**
	 * 找出子查询的列的自动提示内容：
	 * 1.执行顺序：缓存、sql中的子查询
	 * @param sqlEditor sql编辑区域
	 * @param subQuery  子查询
	 * @param subQueryAlias  子查询结果集的别名
	 * @return 子查询的列的自动提示内容
	 */
	public static List<ProposalInfo> findColumnsFromSubQuery(
			SqlEditorSub sqlEditor, String subQuery, String subQueryAlias){
		//先从缓存中找column
		List<ProposalInfo> proposalList = new ArrayList<ProposalInfo>();
		// Without a session the cache is not consulted.
		if(sqlEditor.getSession() != null){
			appendList(proposalList,
					DBProposalCache.getInstance().get(new DBProposalKey(
													sqlEditor.getSession(), subQuery, subQueryAlias)));
		}
		//从本地sql中找
		Iterator<OMGObject> localList = SqlParseThread.getInstance().getObjList(sqlEditor);
		OMGQuery omgQuery = null;
		// The parse tree is consulted only when the cache gave nothing, a parse tree exists and
		// the subquery text parses into a query object.
		if(proposalList.size() <= 0 && localList != null && (omgQuery = ParseUtil.getQueryObject(subQuery)) != null){
			return appendList(proposalList, findColumnsOfOMGQuery(sqlEditor, omgQuery, subQueryAlias));
		}
		return proposalList;
	}
	
	/**
	 * Collects the columns of every parsed view whose name equals tableName and whose schema
	 * passes checkSchema. Each column gets tableAliasName as its parent alias, or the view name
	 * when no alias is given.
	 */
	private static List<ProposalInfo> findColumnsOfOMGView(SqlEditorSub sqlEditor, String schema, 
												 String tableName, String tableAliasName){
		// Returns null, not an empty list, when no parse tree exists; appendList treats null as
		// nothing to add.
		Iterator<OMGObject> localList = SqlParseThread.getInstance().getObjList(sqlEditor);
		if(localList == null){
			return null;
		}
		List<ProposalInfo> localProposalList = new ArrayList<ProposalInfo>();
		OMGObject omgObject;
		while(localList.hasNext()){
			omgObject = localList.next();
			if( omgObject instanceof OMGView &&
				checkSchema(schema, omgObject) &&
				StringUtil.equals(omgObject.getName(), tableName)){
				OMGView view = (OMGView)omgObject;
				if(view.getQueryObject()!= null){
					appendList(localProposalList,
							findColumnsOfOMGQuery(sqlEditor, view.getQueryObject(), 
							StringUtil.isNotEmpty(tableAliasName)? 
								tableAliasName : view.getName()));
				}
			}
		}
		return localProposalList;
	}
	
	/**
	 * Turns the select list of a parsed query into column proposals, each tagged with
	 * subQueryAlias. Returns null when the editor has no parse tree, even though the iterator is
	 * not otherwise used.
	 */
	private static List<ProposalInfo> findColumnsOfOMGQuery(
							SqlEditorSub sqlEditor, OMGQuery omgQuery, String subQueryAlias){
		Iterator<OMGObject> localList = SqlParseThread.getInstance().getObjList(sqlEditor);
		if(localList == null){
			return null;
		}
		List<ProposalInfo> proposalList = new ArrayList<ProposalInfo>();
		List<OMGColumn> colList = omgQuery.getColumnList();
		List<OMGTable> tableList = omgQuery.getTableList();
		String tableName;
		for(OMGColumn col : colList){
			// A "*" entry is expanded from tables defined in the local SQL only, because
			// findFromLocal looks only at parsed table definitions.
			if(StringUtil.equals("*", col.getName())){
				OMGTable table;
				for(Iterator<OMGTable> tableIt = tableList.iterator();tableIt.hasNext();){
					table = tableIt.next();
					// An unqualified "*" expands every table in the FROM list.
					if(col.getTable() == null){
						appendList(proposalList,
								findFromLocal(sqlEditor,  table.getSchema(), DBObjectType.COLUMN, 
											  table.getName(), subQueryAlias));	
					}else if(( StringUtil.equals(col.getTable(), table.getName()) &&
								checkSchema(col.getSchema(), table) ) ||
							  StringUtil.equals(col.getTable(), table.getAlias()) ){
						appendList(proposalList,
								findFromLocal(sqlEditor,  table.getSchema(), DBObjectType.COLUMN, 
										      table.getName(), subQueryAlias));
						break;
					}
				}
			}else{
				tableName = col.getTable();
				// An unqualified column is given a table only when the query has exactly one
				// table, using its alias if set, else its name; otherwise the parent name stays
				// empty.
				if(StringUtil.isEmpty(tableName) && tableList.size() == 1){
					OMGTable table = tableList.get(0);
					tableName = table.getAlias()!= null ? table.getAlias() : table.getName();
				}
				// The column's alias wins over its name, so "SELECT a AS x" proposes "x".
				proposalList.add(getProposalInfoForColumn( col.getAlias()!= null ? 
																				col.getAlias() : col.getName(),
															tableName,
															subQueryAlias,
															col.getDataType()));
			}
		}
		return proposalList;
	}
	
	/**
	 * Adds partList to allList in place and returns allList; a null or empty partList leaves it
	 * untouched.
	 */
	public static <T> List<T> appendList(List<T> allList, List<T> partList){
		if(partList == null || partList.size()<= 0){
			return allList;
		}else{
			allList.addAll(partList);
		}
		return allList;
	}
	
	/**
	 * Adds local entries to dbProposalList in place and returns it, creating a new list when it is
	 * null and local entries exist. A local entry is skipped when it equals a database entry, or
	 * when it has no parent and matches a database entry by name and type whose parent is
	 * currentSchema. Example: local TABLE "T1" with no parent, database TABLE "T1" with parent
	 * "S1", currentSchema "S1": it is not added.
	 */
	public static List<ProposalInfo> appendListDistinct(List<ProposalInfo> dbProposalList,
			   List<ProposalInfo> localProposalList, String currentSchema){
		if(localProposalList == null || localProposalList.size() == 0){
			return dbProposalList;
		}
		if(dbProposalList == null){
			dbProposalList = new ArrayList<ProposalInfo>();
		}
		// New entries wait in addList until the loop ends, so each local entry is compared only
		// with the original database entries, and duplicates within the local list are all kept.
		List<ProposalInfo> addList = new ArrayList<ProposalInfo>();
		boolean add;
		for(ProposalInfo localInfo : localProposalList){
			add = true;
			for(ProposalInfo dbInfo : dbProposalList){
				if(localInfo.equals(dbInfo) ||			//与数据库中的内容重复则不添加
					(StringUtil.equals(localInfo.getName(), dbInfo.getName()) &&
					 localInfo.getParentName() == null &&	//数据库中的对象可能的SCRHEMA显示在parentName属性上
					 localInfo.getType() == dbInfo.getType() &&
					 StringUtil.equals(dbInfo.getParentName(),
							currentSchema))){
					add = false;
					break;
				}
			}
			if(add){
				addList.add(localInfo);
			}
		}
		dbProposalList.addAll(addList);
		return dbProposalList;
	}
	
	public static ProposalInfo getProposalInfo(String name, DBObjectType type){
		ProposalInfo proposalInfo = new ProposalInfo(name, type);
		return proposalInfo;
	}
	
	public static ProposalInfo getProposalInfo(String name, String parentName, DBObjectType type){
		ProposalInfo proposalInfo = new ProposalInfo(name, type);
		proposalInfo.setParentName(parentName);
		return proposalInfo;
	}
	
	public static List<ProposalInfo> getProposalInfoList(List<String> names, 
							String parentName, DBObjectType type){
		List<ProposalInfo> proposalInfoList = new ArrayList<ProposalInfo>();
		if(names == null || names.size() == 0){
			return proposalInfoList;
		}else{
			for(String name : names){
				proposalInfoList.add(getProposalInfo(name, parentName, type));
			}
		}
		return proposalInfoList;
	}
	
	/**
	 * Each array must hold the parent, such as the schema, at index 0 and the name at index 1.
	 */
	public static List<ProposalInfo> getProposalInfoList(List<String[]> fullNames, 
						DBObjectType type){
		List<ProposalInfo> proposalInfoList = new ArrayList<ProposalInfo>();
		if(fullNames == null || fullNames.size() == 0){
			return proposalInfoList;
		}else{
			for(String[] fullName : fullNames){
				proposalInfoList.add(getProposalInfo(fullName[1], fullName[0], type));
			}
		}
		return proposalInfoList;
	}
	
	
	/**
	 * 列的自动提示信息 
	 * @param columnName 列名称
	 * @param tableName 列所在的表或子查询名称
	 * @param tableAliasName 列所在的表或子查询的别名
	 * @param colDataType 列的数据类型
	 * @return 列的自动提示信息
	 */
	public static ProposalInfo getProposalInfoForColumn(
			String columnName, String tableName, String tableAliasName, String colDataType){
		ProposalInfo proposalInfo = new ProposalInfo(columnName, DBObjectType.COLUMN);
		proposalInfo.setParentName(tableName);
		proposalInfo.setParentAlias(tableAliasName);
		proposalInfo.setDesc(colDataType);
		return proposalInfo;
	}
	
	/**
	 * Reduces to: true when schema is empty, or when it equals the object's schema. An empty
	 * schema therefore means no schema filter.
	 */
	private static boolean checkSchema(String schema, OMGObject omgObject){
		boolean schemaValid = StringUtil.isNotEmpty(schema);
		return !(
				schemaValid && 
				(
					!schemaValid || 
					!StringUtil.equals(omgObject.getSchema(), schema)
				)
				 );
	}
	
	/**
	 * With no session the cache is skipped and a new empty list is returned.
	 */
	private static List<ProposalInfo> findFromDB(SqlEditorSub sqlEditor, DBProposalKey key){
		return sqlEditor.getSession()!=null ?
					DBProposalCache.getInstance().get(key) : new ArrayList<ProposalInfo>();
	}
	
	/**
	 * Scans the editor's parse tree and builds proposals whose parent is the object's schema,
	 * except for package members and columns. parentName names the package or table for the
	 * PROCEDURE, FUNCTION and COLUMN cases, and parentAlias is used only for columns.
	 */
	private static List<ProposalInfo> findFromLocal(SqlEditorSub sqlEditor,
			String schema, DBObjectType proposalType, String parentName, String parentAlias){
		List<ProposalInfo> localProposalList = new ArrayList<ProposalInfo>();
		//1.从语法树中找出对象
		Iterator<OMGObject> localList = SqlParseThread.getInstance().getObjList(sqlEditor);

		if(localList == null){
			return localProposalList;
		}
		OMGObject omgObject;
		while(localList.hasNext()){
			omgObject = localList.next();
			switch (proposalType) {
			// A procedure or function matches directly, through a synonym that points at one, or
			// as a member of the package named parentName. A member's parent is the package name.
			case PROCEDURE:
			case FUNCTION:
				if((omgObject.getType() == proposalType || checkSynonymType(sqlEditor, omgObject, proposalType)) &&
					checkSchema(schema, omgObject)){
					localProposalList.add(getProposalInfo(omgObject.getName(),
										omgObject.getSchema(), omgObject.getType()));
				}else if(	omgObject instanceof OMGPackage && checkSchema(schema, omgObject) &&
							StringUtil.equals(omgObject.getName(), parentName)){
					List<OMGProcedure> procList = ((OMGBlock)omgObject).getProcList();
					for(OMGProcedure proc : procList){
						if(proc.getType() == proposalType){
							localProposalList.add(getProposalInfo(proc.getName(), parentName, proposalType));
						}
					}
				}
				break;
			// Only parsed table definitions whose name equals parentName give columns; views are
			// handled by findColumnsOfOMGView.
			case COLUMN:
				if( omgObject instanceof OMGTable &&
					checkSchema(schema, omgObject) &&
					StringUtil.equals(omgObject.getName(), parentName)){
					for(OMGColumn col : ((OMGTable)omgObject).getColumnList()){
						localProposalList.add(getProposalInfoForColumn(col.getName(), parentName,
													parentAlias, col.getDataType()));
					}
				}
				break;
			// ALL ignores types and keeps every parsed object that passes the schema filter.
			case ALL:
				if(checkSchema(schema, omgObject)){
					localProposalList.add(getProposalInfo(omgObject.getName(),omgObject.getSchema(), omgObject.getType()));
				}
				break;
			default:
				if((omgObject.getType() == proposalType || checkSynonymType(sqlEditor, omgObject, proposalType)) &&
					checkSchema(schema, omgObject)){
					localProposalList.add(getProposalInfo(omgObject.getName(),omgObject.getSchema(), omgObject.getType()));
				}
				break;
			}
		}
		
		return localProposalList;
	}
	
	/**
	 * True only when the object is a synonym and the parse tree holds an object of proposalType
	 * whose name equals the synonym's target name. The target schema, when set, must match too.
	 * Each call scans the whole parse tree again.
	 */
	private static boolean checkSynonymType(SqlEditorSub sqlEditor,OMGObject synonym , DBObjectType proposalType){
		if(!(synonym instanceof OMGSynonym)){
			return false;
		}
		Iterator<OMGObject> localList = SqlParseThread.getInstance().getObjList(sqlEditor);
		if(localList == null){
			return false;
		}
		OMGObject tempObject;
		while(localList.hasNext()){
			tempObject = localList.next();
			if( tempObject.getType() == proposalType &&
				checkSchema(((OMGSynonym)synonym).getRelatedSchemaName(), tempObject) &&
				StringUtil.equals(((OMGSynonym)synonym).getRelatedObjectName(), tempObject.getName())){
				return true;
			}
		}
		
		return false;
	}
}
