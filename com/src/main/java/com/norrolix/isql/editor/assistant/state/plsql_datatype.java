/*
 * Builds the completions offered where a procedural data type is expected. It starts with the
 * built-in type names from SQLUtil.DM_DB_TYPES_FOR_PROC, then adds the database objects that
 * getDBObjects returns for four numeric codes, in a fixed order.
 */
package com.norrolix.isql.editor.assistant.state;

import com.norrolix.common.sql.util.SQLUtil;
import com.norrolix.isql.editor.assistant.SqlEditorSub;
import com.norrolix.isql.editor.assistant.proposal.ProposalInfo;

import dm.parse.YYStack;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import plsql.DBObjectType;

public class plsql_datatype extends BaseState {

	
	/**
	 * Built from the static type-name array on first use and then shared by every instance, so
	 * later calls reuse the same proposals instead of rebuilding them.
	 */
	private static List<ProposalInfo> dataTypeList=null;
	@Override
	public List<ProposalInfo> getSqlAssistant(SqlEditorSub sqlEditor,
			YYStack yystack) {
		List<ProposalInfo> totalList
		=new ArrayList<ProposalInfo>();
		if(dataTypeList==null){
			dataTypeList=getProposalInfoList(Arrays.asList(SQLUtil.DM_DB_TYPES_FOR_PROC),null, DBObjectType.DATA_TYPE);
		}
		appendList(totalList,dataTypeList);
		appendList(totalList,getDBObjects(sqlEditor,369));
		appendList(totalList,getDBObjects(sqlEditor,716));
		appendList(totalList,getDBObjects(sqlEditor,1031));
		appendList(totalList,getDBObjects(sqlEditor,777));
		return totalList;
	}

}
