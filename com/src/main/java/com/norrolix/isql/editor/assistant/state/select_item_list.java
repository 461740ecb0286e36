/*
 * Completes entries in a SELECT item list from two sources: the from clauses already on the parser
 * stack, and the from clauses found by re-parsing the statement with a placeholder item at the
 * cursor. The five-argument getSqlAssistant first adds the stack-based proposals. It runs the
 * re-parse only when text follows the cursor, then appends objects for code 540 and the functions
 * from getFunctions.
 */
package com.norrolix.isql.editor.assistant.state;

import com.norrolix.isql.editor.assistant.RealYYStack;
import com.norrolix.isql.editor.assistant.SqlEditorSub;
import com.norrolix.isql.editor.assistant.bison.BisonRuleConstant;
import com.norrolix.isql.editor.assistant.proposal.ProposalInfo;
import com.norrolix.isql.editor.assistant.state.model.NparTvObj;

import dm.dm_lst_t;
import dm.lexer.NLex;
import dm.lpca.lpca_t;
import dm.parse.YYStack;
import dm.parse.assistant.SqlAssistantNparHandler;
import dm.parse.assistant.triable_select_item_t;
import dm.parse.parse;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

public class select_item_list extends BaseState{
 
	@Override
	public List<ProposalInfo> getSqlAssistant(SqlEditorSub sqlEditor,
			YYStack yystack, String fullSql,String startPartSql,String endPartSql) {
		List<ProposalInfo> totalList
		=new ArrayList<ProposalInfo>();
		totalList
		.addAll(getSqlAssistant(sqlEditor,  yystack));
		// The re-parse runs only when some text follows the cursor; a case-insensitive match
		// between the text before the cursor and the whole statement means the cursor is at the
		// end.
		if(!fullSql.equalsIgnoreCase(startPartSql))
		totalList.addAll(getSqlAssistantInner(sqlEditor,
				yystack, fullSql,startPartSql,endPartSql));
		appendList(totalList, getDBObjects(sqlEditor,540));
		appendList(totalList, getFunctions(sqlEditor,null));
		return totalList;
	
	}

	
	public List<ProposalInfo> getSqlAssistantInner(SqlEditorSub sqlEditor,
			YYStack yystack
			, String fullSql,
			String startPartSql,
			String endPartSql
			) {
		 List<ProposalInfo> proposalInfoList=new ArrayList<ProposalInfo>();
		// Insert a placeholder item at the cursor and re-parse the whole statement
		String newSql=startPartSql+" "+TRIABLE_VALUE+(addCommaForTriableValue(endPartSql)?" , ":" ")+endPartSql;
		NLex lex = new NLex(new StringReader(newSql));
		parse np = new parse(lex);
		SqlAssistantNparHandler sqlAssistantAction = new SqlAssistantNparHandler(
				np);
		// Any exception from parsing is ignored; the state that the handler has collected is read
		// below either way.
		try {
			np.parse();
		} catch (Exception e) {
		}
		lpca_t lpca = sqlAssistantAction.getLpca();
		triable_select_item_t triableSelectItem = lpca.triable_select_item;
		List<Object>  fromTvListObjList=new ArrayList<Object>();
		 // Fills the list with the from-clause lists linked to the placeholder item and returns a
		 // marker object; a null marker ends the search with only those proposals.
		 Object subObj=getFromTvListForTriableSelectItem( triableSelectItem,fromTvListObjList);
			if (fromTvListObjList.size() > 0) {
				
				for (int i = 0; i < fromTvListObjList.size(); i++) {
					proposalInfoList.addAll(getProposalInfoFromFromClause(sqlEditor, (dm_lst_t)fromTvListObjList.get(i)));
				}
			}
			 if(subObj==null) return  proposalInfoList;
			 RealYYStack realYYStack = getRealYYStack(sqlAssistantAction.getYystack());
			 // Walks the new parse's stack upward from index 0, adding each list whose first
			 // element is a table source, and stops when it reaches the marker list itself.
			 for (int i = 0; i <realYYStack.getSize(); i++) {
					
					if(realYYStack.getValueStack()[i] instanceof dm_lst_t){
						dm_lst_t tmpList = (dm_lst_t) realYYStack.getValueStack()[i];
						if(	tmpList==subObj)
							break;
						if(NparTvObj.isTvObj(tmpList.start.data))
					     proposalInfoList.addAll( getProposalInfoFromFromClause(sqlEditor, tmpList));
					}
			 }
				
			
		return proposalInfoList;
		
	}
	@Override
	public List<ProposalInfo> getSqlAssistant(SqlEditorSub sqlEditor,
			YYStack yyStack) {

		 RealYYStack realYYStack = getRealYYStack(yyStack);

		int fromTvState = getState(BisonRuleConstant.FROM_CLAUSE_NULL);

		List<Object> fromTvListObjList = new ArrayList<Object>();

		// Scans from the top of the stack down, keeping only from-clause values; each list is then
		// split into NparTvObj entries by getFromTvList before proposals are built.
		for (int i = realYYStack.getSize() - 1; i >= 0; i--) {
			int state = realYYStack.getStateStack()[i];
			if (state == fromTvState) {
				addDmLstT(fromTvListObjList, realYYStack.getValueStack()[i]);
			}
		
		}
		List<NparTvObj> nparTvObjTvList = new ArrayList<NparTvObj>();
		for (int i = 0; i < fromTvListObjList.size(); i++) {
			Object fromTvList= fromTvListObjList.get(i);
			nparTvObjTvList.addAll(getFromTvList((dm_lst_t)fromTvList));
		}
		List<ProposalInfo> totalList = new ArrayList<ProposalInfo>();
		for (int i = 0; i < nparTvObjTvList.size(); i++) {
			totalList.addAll(getProposalInfoList(sqlEditor, nparTvObjTvList.get(i), true));
		
		}
		return totalList;
	}


}
