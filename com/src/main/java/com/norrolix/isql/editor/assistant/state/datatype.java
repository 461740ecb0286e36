/*
 * Offers completions where a data type is expected. The built-in type names from
 * SQLUtil.DM_DB_TYPES come first, then the database objects getDBObjects returns for codes 369,
 * 716, 1031 and 777, in that order.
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

public class datatype extends BaseState {

	/**
	 * Shared by every instance; stays null until the first call fills it, and the same list is
	 * reused afterwards.
	 */
	private static List<ProposalInfo> dataTypeList;

	@Override
	public List<ProposalInfo> getSqlAssistant(SqlEditorSub sqlEditor, YYStack yystack) {
		List<ProposalInfo> totalList = new ArrayList<ProposalInfo>();
		// 内建数据类型（只构建一次）
		if (dataTypeList == null)
			dataTypeList = getProposalInfoList(Arrays.asList(SQLUtil.DM_DB_TYPES), null, DBObjectType.DATA_TYPE);
		appendList(totalList, dataTypeList);
		appendList(totalList, getDBObjects(sqlEditor, 369));
		appendList(totalList, getDBObjects(sqlEditor, 716));
		appendList(totalList, getDBObjects(sqlEditor, 1031));
		appendList(totalList, getDBObjects(sqlEditor, 777));
		return totalList;
	}
}
