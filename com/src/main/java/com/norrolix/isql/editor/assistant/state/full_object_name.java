/*
 * Supplies completion proposals for a full object name by reading the values the parser left on
 * its stack. An unqualified request picks its object list from the nearest non-null stack value
 * or, failing that, from the state on top. A request with a single qualifier lists all objects
 * under that parent name.
 */
package com.norrolix.isql.editor.assistant.state;

import com.norrolix.isql.editor.assistant.SqlEditorSub;
import com.norrolix.isql.editor.assistant.bison.BisonRuleConstant;
import com.norrolix.isql.editor.assistant.proposal.ProposalInfo;

import dm.parse.YYStack;

import java.util.ArrayList;
import java.util.List;

public class full_object_name extends BaseState {
	
	@Override
	public List<ProposalInfo> getSqlAssistant(SqlEditorSub sqlEditor, YYStack yystack) {
		List<ProposalInfo> totalList = new ArrayList<ProposalInfo>();
		// The search starts at index 0. A result of -1 means no value, and it becomes an empty
		// string, which is never an Integer, so control falls through to the state checks.
		int valueIndex = findNotNullValueIndex(yystack, 0);
		Object tmpObj1 = valueIndex != -1 ? yystack.valueAt(valueIndex) : "";
		if (tmpObj1 instanceof Integer) {
			appendList(totalList, getDBObjects(sqlEditor, ((Integer) tmpObj1).intValue()));
		} else if (stateEquals(yystack.stateAt(0), BisonRuleConstant.CREATE_CONTEXT_USING)) {
			appendList(totalList, getDBObjects(sqlEditor, 716));
		} else if(stateEquals(yystack.stateAt(0), BisonRuleConstant.CREATE_SYNONYM_STMT)) {//创建同义词
			appendList(totalList,getAllObjects(sqlEditor));
		} else {
			// The search resumes just past the first hit. When the first search found nothing, -1
			// + 1 restarts it at index 0.
			valueIndex = findNotNullValueIndex(yystack, valueIndex + 1);
			Object tmpObj2 = valueIndex != -1 ? yystack.valueAt(valueIndex) : "";
			// The second value is placed before the first, so a first value of VIEW and a second
			// of MATERIALIZED give the key MATERIALIZED VIEW.
			appendList(totalList, getDBObjects(sqlEditor, new StringBuilder(tmpObj2.toString()).append(" ").append(tmpObj1.toString()).toString()));
		}
		return totalList;
	}

	@Override
	public List<ProposalInfo> getSqlAssistantForId(SqlEditorSub sqlEditor, YYStack yystack, String[] parentArr) {
		List<ProposalInfo> totalList = new ArrayList<ProposalInfo>();
		// Only a one-part qualifier is served; a null or multi-part qualifier returns an empty
		// list.
		if (parentArr != null && parentArr.length == 1) {
			appendList(totalList, getAllObjects(sqlEditor, parentArr[0]));
			return totalList;
		}
		return totalList;
	}
}
