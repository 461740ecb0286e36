/*
 * Offers candidates from three object codes. An unqualified request merges code 540, 550 and 573
 * objects, while a single qualifier limits the search to codes 573 and 550 in that schema. The
 * parser stack is ignored.
 */
package com.norrolix.isql.editor.assistant.state;

import com.norrolix.isql.editor.assistant.SqlEditorSub;
import com.norrolix.isql.editor.assistant.proposal.ProposalInfo;

import dm.parse.YYStack;

import java.util.ArrayList;
import java.util.List;

public class full_tv_name extends BaseState {
	
	@Override
	public List<ProposalInfo> getSqlAssistant(SqlEditorSub sqlEditor, YYStack yyStack_test) {
		List<ProposalInfo> totalList = new ArrayList<ProposalInfo>();
		appendList(totalList, getDBObjects(sqlEditor, 540));
		appendList(totalList, getDBObjects(sqlEditor, 550));
		appendList(totalList, getDBObjects(sqlEditor, 573));
		return totalList;
	}
	
	@Override
	public List<ProposalInfo> getSqlAssistantForId(SqlEditorSub sqlEditor, YYStack yystack, String[] parentArr) {
		List<ProposalInfo> totalList = new ArrayList<ProposalInfo>();
		if (parentArr != null && parentArr.length == 1) {
			// Schema results list code 573 before 550, the reverse of the unqualified order. A
			// qualifier of any other length returns nothing.
			appendList(totalList, getSchemaObjects(sqlEditor, parentArr[0], 573));
			appendList(totalList, getSchemaObjects(sqlEditor, parentArr[0], 550));
			return totalList;
		}
		return totalList;
	}
}
