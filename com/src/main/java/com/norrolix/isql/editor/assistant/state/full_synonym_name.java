/*
 * Proposes synonym names. It chooses between the public synonym list and two numeric object codes
 * by looking at the second non-null parser stack value. A qualified lookup lists code 781 objects
 * inside the single named schema.
 */
package com.norrolix.isql.editor.assistant.state;

import com.norrolix.common.util.StringUtil;
import com.norrolix.isql.editor.assistant.SqlEditorSub;
import com.norrolix.isql.editor.assistant.proposal.ProposalInfo;

import dm.parse.YYStack;

import java.util.ArrayList;
import java.util.List;

public class full_synonym_name extends BaseState {
	@Override
	public List<ProposalInfo> getSqlAssistant(SqlEditorSub sqlEditor, YYStack yystack) {
		List<ProposalInfo> totalList = new ArrayList<ProposalInfo>();
		
		// The first non-null value is skipped and the one after it is read. If no first value
		// exists, the second search restarts at index 0, and a missing second value becomes an
		// empty string that takes the else branch.
		int valueIndex = findNotNullValueIndex(yystack, 0);
		valueIndex = findNotNullValueIndex(yystack, valueIndex + 1);
		
		Object tmpObj = valueIndex != -1 ? yystack.valueAt(valueIndex) : "";
		// The comparison ignores case, so public, PUBLIC and Public all match.
		if(StringUtil.equalsIgnoreCase("public", tmpObj.toString())) { //公共同义词
			appendList(totalList, getDBObjects(sqlEditor,"public synonym"));
		} else {//模式、本地同义词
			appendList(totalList, getDBObjects(sqlEditor, 540));
			appendList(totalList, getDBObjects(sqlEditor, 781));
		}
		return totalList;
	}
	
	@Override
	public List<ProposalInfo> getSqlAssistantForId(SqlEditorSub sqlEditor, YYStack yystack, String[] parentArr) {
		List<ProposalInfo> totalList = new ArrayList<ProposalInfo>();
		// A qualifier with any length other than one yields an empty list.
		if (parentArr != null && parentArr.length == 1) {
			appendList(totalList, getSchemaObjects(sqlEditor, parentArr[0], 781));
			return totalList;
		}
		return totalList;
	}
}
