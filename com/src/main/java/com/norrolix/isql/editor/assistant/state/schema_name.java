/*
 * Offers schema-name completions: only the database objects that getDBObjects returns for code
 * 540, gathered into a new list on each call.
 */
package com.norrolix.isql.editor.assistant.state;

import com.norrolix.isql.editor.assistant.SqlEditorSub;
import com.norrolix.isql.editor.assistant.proposal.ProposalInfo;

import dm.parse.YYStack;

import java.util.ArrayList;
import java.util.List;

public class schema_name extends BaseState {

	@Override
	public List<ProposalInfo> getSqlAssistant(SqlEditorSub sqlEditor,
			YYStack yystack) {
			List<ProposalInfo> totalList
			=new ArrayList<>();
	
		 appendList(totalList,getDBObjects(sqlEditor,540));
		 return totalList;
		
	}

}
