/*
 * Builds column-name completions from the parse stacks. For index and STAT ON column lists it
 * finds the first name list on the value stack and returns that table's columns at once. Otherwise
 * it gathers each table or subquery on the value stack, with its alias, then adds the INSERT
 * target when the next nonterminal is insert_tail and each UPDATE target found on the state stack.
 * It finishes with objects for codes 540, 716 and 550.
 */
package com.norrolix.isql.editor.assistant.state;

import com.norrolix.isql.editor.assistant.RealYYStack;
import com.norrolix.isql.editor.assistant.SqlEditorSub;
import com.norrolix.isql.editor.assistant.bison.BisonRuleConstant;
import com.norrolix.isql.editor.assistant.proposal.ProposalInfo;
import com.norrolix.isql.editor.assistant.state.model.NparTvObj;
import com.norrolix.isql.editor.assistant.state.model.ReqDataInfo;
import com.norrolix.isql.editor.assistant.state.model.UpdateOrInsertTvObj;

import dm.dm_lst_t;
import dm.npar.npar_alias_t;
import dm.npar.npar_full_tv_name_t;
import dm.npar.npar_select_stmt_t;
import dm.parse.YYStack;

import java.util.ArrayList;
import java.util.List;

import plsql.ParseUtil;

public class full_column_name extends BaseState {

	@Override
	public List<ProposalInfo> getSqlAssistant(SqlEditorSub sqlEditor, YYStack yystack) {
		int valueIndex = -1;
		Object tmpObj;
		List<ProposalInfo> totalList = new ArrayList<ProposalInfo>();
		if (stateEquals(yystack.stateAt(0), BisonRuleConstant.STAT_ON_ORG_STMT_2) ||
				stateEquals(yystack.stateAt(0), "create_tag replace_option partition_tag unique_tag KW_INDEX index_name " +
						"KW_ON full_table_name '(' . index_column_list ')' bm_join_index_clause_null " +
						"global_tag partition_clause storage_tag index_no_sort online_option_null reverse_option_null")) {
			/**
			 * 这种语法，table列后面带排序
			 * CREATE INDEX i_emp_de_job ON emp_details_view(department_id, job_id) --指定排序方式；
			 * STAT info ON TABLE1, 
			 * STAT INFO ON TABLE1(COLUMN1, 
			 * CREATE BITMAP INDEX gender_bm_idx ON employees(a.gender);
			 */
			while((valueIndex = findNotNullValueIndex(yystack, valueIndex + 1)) != -1) {
				// Each search starts one past the last hit, beginning at 0 because valueIndex
				// starts at -1.
				tmpObj = yystack.valueAt(valueIndex);
				if (tmpObj instanceof dm_lst_t) {
					String[] fullName = ParseUtil.extractFullName((dm_lst_t)tmpObj);
					appendList(totalList, getColumns(sqlEditor, fullName[0], fullName[1]));
					// Returning here skips the INSERT, UPDATE and fixed-code proposals below; if
					// no name list is found, the loop ends and those are still added.
					return totalList;
				}
			}
		} else { // 或 marge语法中对另外表的引用，其它等价于 exp
			while((valueIndex = findNotNullValueIndex(yystack, valueIndex + 1)) != -1) {
				tmpObj = yystack.valueAt(valueIndex);
				// Each table reference adds its own proposals, so two tables in one FROM clause
				// give two sets.
				if (tmpObj instanceof npar_full_tv_name_t) {
					UpdateOrInsertTvObj updateTvObj = new UpdateOrInsertTvObj();
					updateTvObj.setTvNameObj((npar_full_tv_name_t)tmpObj); 
					// The value found by searching from valueIndex - 1 becomes the alias only if
					// it is an npar_alias_t; otherwise the object has no alias.
					int prevIndex = findNotNullValueIndex(yystack, valueIndex - 1);
					tmpObj = prevIndex != -1 ? yystack.valueAt(prevIndex) : null; 
					if (tmpObj instanceof npar_alias_t)
						updateTvObj.setAliasObj((npar_alias_t)tmpObj);
					appendList(totalList, getProposalInfoList(sqlEditor, new NparTvObj(updateTvObj), true));
				} else if (tmpObj instanceof npar_select_stmt_t) {
					/**
					 * 这种类型：select emp2.emp_id from (select * from v_t1) emp2 where dept_id = 234; view方式
					 */
					UpdateOrInsertTvObj updateTvObj = new UpdateOrInsertTvObj();
					// A derived table is treated like a table, with the subquery in place of the
					// name, so its alias, such as emp2 above, is found the same way.
					updateTvObj.setSubQuery((npar_select_stmt_t)tmpObj);
					int prevIndex = findNotNullValueIndex(yystack, valueIndex - 1);
					tmpObj = prevIndex != -1 ? yystack.valueAt(prevIndex) : null; 
					if (tmpObj instanceof npar_alias_t)
						updateTvObj.setAliasObj((npar_alias_t)tmpObj);
					appendList(totalList, getProposalInfoList(sqlEditor, new NparTvObj(updateTvObj), true));
				}
			}
		}
		RealYYStack realYYStack = getRealYYStack(yystack);
		// The state index returned with the nonterminal is where the INSERT target is read from.
		ReqDataInfo reqDataInfo = getReqDataNextNonTerminalSymbol(realYYStack);
		String nextNonTerminalSymbol = reqDataInfo.getNonTerminalSymbol();
		if (nextNonTerminalSymbol.equals("insert_tail")) {
			/**
			 * 一、Insert状态
			 * 这种写法：insert into table１ || '_HIS' t
			 */
			UpdateOrInsertTvObj insertTvObj = getUpdateOrInsertTvObj(realYYStack, reqDataInfo.getStateIndex());
			NparTvObj nparTvObj = new NparTvObj(insertTvObj);
			totalList.addAll(getProposalInfoList(sqlEditor, nparTvObj, true));
		}
		// update 语句中被更新的对象
		int updateFromTvState = getState(BisonRuleConstant.UPDATE_STMT_BODY);
		int updateFromSubQueryState = getState(BisonRuleConstant.UPDATE_STMT_BODY_2);
		List<UpdateOrInsertTvObj> updateFromTvList = new ArrayList<UpdateOrInsertTvObj>();
		// Walks from the highest index down, so with UPDATE body states at indices 7 and 2 the
		// object from 7 is collected and proposed first; both state kinds are read the same way.
		for (int i = realYYStack.getSize() - 1; i >= 0; i--) {
			int state = realYYStack.getStateStack()[i];
			if (state == updateFromTvState) {
				UpdateOrInsertTvObj updateTvObj = getUpdateOrInsertTvObj(realYYStack, i);
				updateFromTvList.add(updateTvObj);
			} else if (state == updateFromSubQueryState) {
				UpdateOrInsertTvObj updateTvObj = getUpdateOrInsertTvObj(realYYStack, i);
				updateFromTvList.add(updateTvObj);
			}
		}
		if (updateFromTvList.size() > 0) {
			for (int i = 0; i < updateFromTvList.size(); i++) {
				UpdateOrInsertTvObj updateTvObj = updateFromTvList.get(i);
				NparTvObj nparTvObj = new  NparTvObj(updateTvObj);
				totalList.addAll(getProposalInfoList(sqlEditor, nparTvObj, true));
			}
		}
		// Added on every path that reaches here, after any table-derived proposals.
		appendList(totalList, getDBObjects(sqlEditor, 540));
		appendList(totalList, getDBObjects(sqlEditor, 716));
		appendList(totalList, getDBObjects(sqlEditor, 550));
		return totalList;
	}
}
