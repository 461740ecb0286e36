/*
 * Offers index names. Without a qualifier it reads the second non-null stack value: if that reads
 * CONTEXT in any case it lists CONTEXT INDEX objects, otherwise objects for code 423, and it
 * always adds code 540 objects. With exactly one qualifier it fetches code 423 objects through
 * getSchemaObjects.
 */
package com.norrolix.isql.editor.assistant.state;

import com.norrolix.common.util.StringUtil;
import com.norrolix.isql.editor.assistant.SqlEditorSub;
import com.norrolix.isql.editor.assistant.proposal.ProposalInfo;

import dm.parse.YYStack;

import java.util.ArrayList;
import java.util.List;

public class full_index_name extends BaseState {

	@Override
	public List<ProposalInfo> getSqlAssistant(SqlEditorSub sqlEditor, YYStack yystack) {
		List<ProposalInfo> totalList = new ArrayList<ProposalInfo>();
		int valueIndex = findNotNullValueIndex(yystack, 0);
		valueIndex = findNotNullValueIndex(yystack, valueIndex + 1);
		// A missing value becomes an empty string, which never equals CONTEXT, so the code 423
		// branch runs.
		Object tmpObj = valueIndex != -1 ? yystack.valueAt(valueIndex) : "";
		if (StringUtil.equalsIgnoreCase("CONTEXT", tmpObj.toString())) {
			/**
			 * CREATE CONTEXT INDEX anyIndex ON DOCUMENT(postit) INDEXTYPE IS TEXTINDEXTYPE PARAMETERS('LEXER mylex');
			 */
			appendList(totalList, getDBObjects(sqlEditor, "CONTEXT INDEX"));
		} else {
			// CREATE INDEX  i_emp_salary ON emp_details_view(salary desc);
			appendList(totalList, getDBObjects(sqlEditor, 423));
		}
		appendList(totalList, getDBObjects(sqlEditor, 540));
		return totalList;
	}

	
	@Override
	public List<ProposalInfo> getSqlAssistantForId(SqlEditorSub sqlEditor, YYStack yystack, String[] parentArr) {
		List<ProposalInfo> totalList = new ArrayList<ProposalInfo>();
		if (parentArr == null || parentArr.length != 1)
			return totalList;
		appendList(totalList, getSchemaObjects(sqlEditor, parentArr[0], 423));
		return totalList;
	}
}
