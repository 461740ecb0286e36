/*
 * Proposes view names, switching on whether the second non-null stack value reads MATERIALIZED.
 * Code 540 objects are appended in both cases. A single qualifier lists code 573 objects in that
 * schema.
 */
package com.norrolix.isql.editor.assistant.state;

import com.norrolix.common.util.StringUtil;
import com.norrolix.isql.editor.assistant.SqlEditorSub;
import com.norrolix.isql.editor.assistant.proposal.ProposalInfo;

import dm.parse.YYStack;

import java.util.ArrayList;
import java.util.List;

public class full_view_name extends BaseState {
	
	@Override
	public List<ProposalInfo> getSqlAssistant(SqlEditorSub sqlEditor, YYStack yystack) {
		List<ProposalInfo> totalList = new ArrayList<ProposalInfo>();
		
		int valueIndex = findNotNullValueIndex(yystack, 0);
		// This reads the second non-null value. A -1 from the first search restarts the second
		// search at index 0, and a missing value becomes an empty string that takes the plain
		// branch.
		valueIndex = findNotNullValueIndex(yystack, valueIndex + 1);
		Object tmpObj = valueIndex != -1 ? yystack.valueAt(valueIndex) : "";
		if(StringUtil.equalsIgnoreCase("MATERIALIZED", tmpObj.toString())) { //物化视图
			appendList(totalList, getDBObjects(sqlEditor, "MATERIALIZED VIEW"));
		} else { //普通视图
			appendList(totalList, getDBObjects(sqlEditor, 573));
		}
		// This runs after either branch, so code 540 objects always follow the view list.
		appendList(totalList, getDBObjects(sqlEditor, 540));
		return totalList;
	}
	
	@Override
	public List<ProposalInfo> getSqlAssistantForId(SqlEditorSub sqlEditor, YYStack yystack, String[] parentArr) {
		List<ProposalInfo> totalList = new ArrayList<ProposalInfo>();
		// Only code 573 is searched within the named schema; the MATERIALIZED VIEW list is not
		// consulted on this path.
		if (parentArr != null && parentArr.length == 1) {
			appendList(totalList, getSchemaObjects(sqlEditor, parentArr[0], 573));
			return totalList;
		}
		return totalList;
	}
}
