/*
 * Proposes table names: code 540 and 550 objects when the name is unqualified, and code 550
 * objects within one schema when a single qualifier is given. Neither method reads the parser
 * stack, and any other qualifier length returns nothing.
 */
package com.norrolix.isql.editor.assistant.state;

import com.norrolix.isql.editor.assistant.SqlEditorSub;
import com.norrolix.isql.editor.assistant.proposal.ProposalInfo;

import dm.parse.YYStack;

import java.util.ArrayList;
import java.util.List;

public class full_table_name extends BaseState {
	
	@Override
	public List<ProposalInfo> getSqlAssistant(SqlEditorSub sqlEditor, YYStack yystack) {
		List<ProposalInfo> totalList = new ArrayList<ProposalInfo>();
		appendList(totalList, getDBObjects(sqlEditor, 540));
		appendList(totalList, getDBObjects(sqlEditor, 550));
		return totalList;
	}
	
	@Override
	public List<ProposalInfo> getSqlAssistantForId(SqlEditorSub sqlEditor, YYStack yystack, String[] parentArr) {
		List<ProposalInfo> totalList = new ArrayList<ProposalInfo>();
		if (parentArr != null && parentArr.length == 1) {
			appendList(totalList, getSchemaObjects(sqlEditor, parentArr[0], 550));
			return totalList;
		}
		return totalList;
	}
}
