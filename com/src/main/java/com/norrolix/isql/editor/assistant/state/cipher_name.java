/*
 * Offers completions at this parser state from one source only: the database objects that
 * getDBObjects returns for code 811, appended to a new list.
 */
package com.norrolix.isql.editor.assistant.state;

import com.norrolix.isql.editor.assistant.SqlEditorSub;
import com.norrolix.isql.editor.assistant.proposal.ProposalInfo;

import dm.parse.YYStack;

import java.util.ArrayList;
import java.util.List;

public class cipher_name extends BaseState {

	@Override
	public List<ProposalInfo> getSqlAssistant(SqlEditorSub sqlEditor, YYStack yystack) {
		List<ProposalInfo> totalList = new ArrayList<ProposalInfo>();
		appendList(totalList, getDBObjects(sqlEditor, 811));
		return totalList;
	}
}
