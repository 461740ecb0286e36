/*
 * Offers sequence-name completions: the database objects that getDBObjects returns for code 540,
 * followed by those for code 630, in a new list on each call.
 */
package com.norrolix.isql.editor.assistant.state;

import com.norrolix.isql.editor.assistant.SqlEditorSub;
import com.norrolix.isql.editor.assistant.proposal.ProposalInfo;

import dm.parse.YYStack;

import java.util.ArrayList;
import java.util.List;

public class sequence_name extends BaseState {

	@Override
	public List<ProposalInfo> getSqlAssistant(SqlEditorSub sqlEditor,
			YYStack yystack) {
		List<ProposalInfo> totalList
		=new ArrayList<ProposalInfo>();
		appendList(totalList,getDBObjects(sqlEditor,540));
		appendList(totalList,getDBObjects(sqlEditor,630));
		return totalList;
	}

}
