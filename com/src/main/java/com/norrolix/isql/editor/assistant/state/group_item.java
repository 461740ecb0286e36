/*
 * Collects the table sources recorded by FROM clauses on the parser stack and turns each one into
 * proposals. It scans the real stack for entries in the FROM_CLAUSE_NULL state and gathers their
 * values as lists. It then expands each list into NparTvObj entries and requests proposals for
 * each entry.
 */
package com.norrolix.isql.editor.assistant.state;

import com.norrolix.isql.editor.assistant.RealYYStack;
import com.norrolix.isql.editor.assistant.SqlEditorSub;
import com.norrolix.isql.editor.assistant.bison.BisonRuleConstant;
import com.norrolix.isql.editor.assistant.proposal.ProposalInfo;
import com.norrolix.isql.editor.assistant.state.model.NparTvObj;

import dm.dm_lst_t;
import dm.parse.YYStack;

import java.util.ArrayList;
import java.util.List;

public class group_item extends BaseState {

	@Override
	public List<ProposalInfo> getSqlAssistant(SqlEditorSub sqlEditor, YYStack yyStack) {
		RealYYStack realYYStack = getRealYYStack(yyStack);
		int fromTvState = getState(BisonRuleConstant.FROM_CLAUSE_NULL);
		List<Object> fromTvListObjList = new ArrayList<Object>();
		// The scan runs from the highest index down to 0, so a stack holding several FROM clauses
		// contributes each of them, collected in that order.
		for (int i = realYYStack.getSize() - 1; i >= 0; i--) {
			int state = realYYStack.getStateStack()[i];
			if (state == fromTvState) {
				addDmLstT(fromTvListObjList, realYYStack.getValueStack()[i]);
			}
		}
		List<NparTvObj> nparTvObjTvList = new ArrayList<NparTvObj>();
		for (int i = 0; i < fromTvListObjList.size(); i++) {
			Object fromTvListObj = fromTvListObjList.get(i);
			// Every collected value is cast to dm_lst_t, and the cast throws ClassCastException if
			// addDmLstT stored any other type.
			nparTvObjTvList.addAll(getFromTvList((dm_lst_t) fromTvListObj));
		}
		List<ProposalInfo> totalList = new ArrayList<ProposalInfo>();
		for (int i = 0; i < nparTvObjTvList.size(); i++) {
			// The same true flag is passed for every entry, and results are appended in entry
			// order.
			totalList.addAll(getProposalInfoList(sqlEditor, nparTvObjTvList.get(i), true));
		}
		return totalList;
	}
}
