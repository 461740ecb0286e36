/*
 * Lists the candidates where a procedure name is expected. Without a qualifier it gathers database
 * objects for four numeric codes plus all procedures. With one qualifier it limits three of those
 * codes to that schema and still appends the procedures.
 */
package com.norrolix.isql.editor.assistant.state;

import com.norrolix.isql.editor.assistant.SqlEditorSub;
import com.norrolix.isql.editor.assistant.proposal.ProposalInfo;

import dm.parse.YYStack;

import java.util.ArrayList;
import java.util.List;

public class full_proc_name extends BaseState {
	
	@Override
	public List<ProposalInfo> getSqlAssistant(SqlEditorSub sqlEditor, YYStack yystack) {
		List<ProposalInfo> totalList = new ArrayList<ProposalInfo>();
		// Each call appends to the list, so proposals keep the order of these codes and procedures
		// come last.
		appendList(totalList, getDBObjects(sqlEditor, 540));
		appendList(totalList, getDBObjects(sqlEditor, 716));
		appendList(totalList, getDBObjects(sqlEditor, 1031));
		appendList(totalList, getDBObjects(sqlEditor, 777));
		appendList(totalList, getProcedures(sqlEditor, null));
		return totalList;
	}
	
	@Override
	public List<ProposalInfo> getSqlAssistantForId(SqlEditorSub sqlEditor, YYStack yystack, String[] parentArr) {
		List<ProposalInfo> totalList = new ArrayList<ProposalInfo>();
		// Code 540 has no schema-scoped lookup here. A null or multi-part qualifier skips this
		// block but still reaches getProcedures with that same array.
		if (parentArr != null && parentArr.length == 1) {
			appendList(totalList, getSchemaObjects(sqlEditor, parentArr[0], 716));
			appendList(totalList, getSchemaObjects(sqlEditor, parentArr[0], 1031));
			appendList(totalList, getSchemaObjects(sqlEditor, parentArr[0], 777));
		}
		appendList(totalList, getProcedures(sqlEditor, parentArr));
		return totalList;
	}
}
