/*
 * Gives no completion proposals for the parser state it handles: getSqlAssistant builds a fresh
 * empty list and returns it, whatever editor or parse stack it is given.
 */
package com.norrolix.isql.editor.assistant.state;

import com.norrolix.isql.editor.assistant.SqlEditorSub;
import com.norrolix.isql.editor.assistant.bison.BisonRuleConstant;
import com.norrolix.isql.editor.assistant.proposal.ProposalInfo;

import dm.parse.YYStack;

import java.util.ArrayList;
import java.util.List;

public class OtherState extends BaseState {

	@Override
	public List<ProposalInfo> getSqlAssistant(SqlEditorSub sqlEditor,
			YYStack yystack) {
		List<ProposalInfo> totalList = new ArrayList<ProposalInfo>();
		stateEquals(yystack.stateAt(0), BisonRuleConstant.ALTER_SYSTEM_SET_STMT);
		return totalList;
	}
}
