/*
 * Offers tablespace completions, choosing between huge tablespaces and the objects for code 551
 * based on a word already on the parser's value stack.
 */
package com.norrolix.isql.editor.assistant.state;

import com.norrolix.common.util.StringUtil;
import com.norrolix.isql.editor.assistant.SqlEditorSub;
import com.norrolix.isql.editor.assistant.proposal.ProposalInfo;

import dm.parse.YYStack;

import java.util.ArrayList;
import java.util.List;

public class tablespace_name extends BaseState {
	@Override
	public List<ProposalInfo> getSqlAssistant(SqlEditorSub sqlEditor,
			YYStack yystack) {
		List<ProposalInfo> totalList
		=new ArrayList<ProposalInfo>();
		
	// Takes the second non-null value, searching again just past the first hit; when the second
	// search returns -1, the empty string fails the HUGE test, so code 551 is used.
	int valueIndex=	findNotNullValueIndex(yystack, 0);
		valueIndex=	findNotNullValueIndex(yystack,valueIndex+ 1);
	Object tmpObj=valueIndex!=-1?yystack.valueAt(valueIndex):"";
		if(StringUtil.equalsIgnoreCase("HUGE",tmpObj.toString()))
		appendList(totalList,getDBObjects(sqlEditor,"huge tablespace"));
		else
		appendList(totalList,getDBObjects(sqlEditor,551));

		return totalList;
	
	}
	
	
	

}
