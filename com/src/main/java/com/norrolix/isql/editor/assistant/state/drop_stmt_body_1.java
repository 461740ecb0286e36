/*
 * Supplies completions inside a DROP statement from integer codes left on the parser value stack.
 * Without a qualifier, the first non-null value picks which objects to list, plus code 540
 * objects. With one qualifier, the third non-null value picks what getSchemaObjects fetches under
 * that qualifier.
 */
package com.norrolix.isql.editor.assistant.state;

import com.norrolix.isql.editor.assistant.SqlEditorSub;
import com.norrolix.isql.editor.assistant.proposal.ProposalInfo;

import dm.parse.YYStack;

import java.util.ArrayList;
import java.util.List;

/**
 * 如：
 * drop TABLE TABLESPACE    PROFILE USER ROLE  
 * VIEW INDEX 
 * MATERIALIZED 
 * TRIGGER FUNCTION PROCEDURE SEQUENCE  CONTEXT  
 * MESSAGE_TYPE QUEUE  SERVICE CONTRACT BIND  PRIORITY DATABASE   
 * LIBRARY SYNONYM PUBLIC  
 * TYPE BODY CONTROLFILE LOGFILE CONSUMER_GROUP
 */
public class drop_stmt_body_1 extends BaseState {

	@Override
	public List<ProposalInfo> getSqlAssistant(SqlEditorSub sqlEditor, YYStack yystack) {
		List<ProposalInfo> totalList = new ArrayList<ProposalInfo>();
		int valueIndex = findNotNullValueIndex(yystack, 0);
		// A missing value becomes an empty string, which fails the Integer test, so nothing is
		// proposed.
		Object tmpObj = valueIndex != -1 ? yystack.valueAt(valueIndex) : "";
		if (tmpObj instanceof Integer) {
			appendList(totalList, getDBObjects(sqlEditor, ((Integer) tmpObj).intValue()));
			appendList(totalList, getDBObjects(sqlEditor, 540));
		}
		return totalList;
	}

	@Override
	public List<ProposalInfo> getSqlAssistantForId(SqlEditorSub sqlEditor, YYStack yystack, String[] parentArr) {
		List<ProposalInfo> totalList = new ArrayList<ProposalInfo>();
		// Only a single-part qualifier is handled; null, empty or multi-part arrays give an empty
		// list.
		if (parentArr == null || parentArr.length != 1)
			return totalList;

		int valueIndex = findNotNullValueIndex(yystack, 0);
		Object tmpObj = valueIndex != -1 ? yystack.valueAt(valueIndex) : "";
		// Skips two non-null values and keeps the third; if a search returns -1, the next one
		// starts again at index 0 because -1 + 1 is 0.
		valueIndex = findNotNullValueIndex(yystack, valueIndex + 1);
		tmpObj = valueIndex != -1 ? yystack.valueAt(valueIndex) : "";
		valueIndex = findNotNullValueIndex(yystack, valueIndex + 1);
		tmpObj = valueIndex != -1 ? yystack.valueAt(valueIndex) : "";
		if (tmpObj instanceof Integer) {
			appendList(totalList, getSchemaObjects(sqlEditor, parentArr[0], ((Integer) tmpObj).intValue()));
		}
		return totalList;
	}
}
