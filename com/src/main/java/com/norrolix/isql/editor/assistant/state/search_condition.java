/*
 * Proposes completions inside a search condition from the table sources that the parser stack
 * shows around the cursor. A single top-down scan sorts each matching stack value by grammar state
 * into three lists: from-clause lists, UPDATE targets and DELETE targets. Each list is then turned
 * into proposals through the BaseState helpers, and the results are appended in that same order.
 */
package com.norrolix.isql.editor.assistant.state;

import com.norrolix.isql.editor.assistant.RealYYStack;
import com.norrolix.isql.editor.assistant.SqlEditorSub;
import com.norrolix.isql.editor.assistant.bison.BisonRuleConstant;
import com.norrolix.isql.editor.assistant.proposal.ProposalInfo;
import com.norrolix.isql.editor.assistant.state.model.NparTvObj;
import com.norrolix.isql.editor.assistant.state.model.UpdateOrInsertTvObj;

import dm.dm_lst_node_t;
import dm.dm_lst_t;
import dm.npar.npar_normal_tv_t;
import dm.parse.YYStack;

import java.util.ArrayList;
import java.util.List;

public class search_condition  extends BaseState{

	@Override
	public List<ProposalInfo> getSqlAssistant(SqlEditorSub sqlEditor,
			YYStack yyStack) {
		RealYYStack realYYStack = getRealYYStack(yyStack);

		// Each rule constant is turned into a state number once, before the scan, so every stack
		// entry is compared against these four values.
		int fromTvState = getState(BisonRuleConstant.FROM_CLAUSE_NULL);
		int updateFromTvState = getState(BisonRuleConstant.UPDATE_STMT_BODY);
		int updateFromSubQueryState = getState(BisonRuleConstant.UPDATE_STMT_BODY_2);

		int deleteFromTvState = getState(BisonRuleConstant.DELETE_STMT);
		List<Object> fromTvListObjList = new ArrayList<Object>();
		List<UpdateOrInsertTvObj> updateFromTvList = new ArrayList<UpdateOrInsertTvObj>();
		List<npar_normal_tv_t> deleteFromTvList = new ArrayList<npar_normal_tv_t>();
		// Collect the table sources visible from the condition, walking the parser stack from the top down
		for (int i = realYYStack.getSize() - 1; i >= 0; i--) {
			int state = realYYStack.getStateStack()[i];

			if (state == fromTvState) {
				addDmLstT(fromTvListObjList, realYYStack.getValueStack()[i]);
			} else if (state == updateFromTvState) {
				UpdateOrInsertTvObj updateTvObj = getUpdateOrInsertTvObj(realYYStack, i);
				updateFromTvList.add(updateTvObj);
			} else if (state == updateFromSubQueryState) {
				UpdateOrInsertTvObj updateTvObj =getUpdateOrInsertTvObj(realYYStack, i);
				updateFromTvList.add(updateTvObj);
			} else if (state == deleteFromTvState) {
				// For DELETE, the value at this depth must be a list node whose data is an
				// npar_normal_tv_t; any other type there throws ClassCastException.
				dm_lst_node_t tmpObj = (dm_lst_node_t) realYYStack
						.getValueStack()[i];
				deleteFromTvList.add((npar_normal_tv_t) tmpObj.data);
			}
		}
		List<ProposalInfo> totalList = new ArrayList<ProposalInfo>();
		if (fromTvListObjList.size() > 0) {

			for (int i = 0; i < fromTvListObjList.size(); i++) {
				totalList.addAll(getProposalInfoFromFromClause(sqlEditor,
						(dm_lst_t) fromTvListObjList.get(i)));
			}
		}
		if (updateFromTvList.size() > 0) {

			for (int i = 0; i < updateFromTvList.size(); i++) {
				UpdateOrInsertTvObj updateTvObj =updateFromTvList.get(i);
				NparTvObj nparTvObj=new NparTvObj(updateTvObj);
				totalList.addAll(getProposalInfoList(sqlEditor,nparTvObj,true));
			}
		}
		if (deleteFromTvList.size() > 0) {

			for (int i = 0; i < deleteFromTvList.size(); i++) {
				npar_normal_tv_t tmpTv = deleteFromTvList.get(i);
				NparTvObj nparTvObj=new NparTvObj(tmpTv);
				totalList.addAll(getProposalInfoList(sqlEditor,nparTvObj, true));
			}
			
		}
		return totalList;
	}
	
	

	
	
}
