/*
 * Builds completion proposals for an expression position from the nonterminal the parser expects
 * next. For insert_tail it proposes the insert target. For search conditions, group_null, select
 * items, join conditions and column lists, it scans the real parser stack for FROM lists, INTO
 * targets, UPDATE and DELETE targets and JOIN table sources, then turns each kind into proposals
 * in that order. Select items are also reparsed with a placeholder so that tables named after the
 * cursor are found. The MERGE ON symbol returns table proposals alone; every other path ends by
 * appending function proposals.
 */
package com.norrolix.isql.editor.assistant.state;

import com.norrolix.isql.editor.assistant.RealYYStack;
import com.norrolix.isql.editor.assistant.SqlEditorSub;
import com.norrolix.isql.editor.assistant.bison.BisonRuleConstant;
import com.norrolix.isql.editor.assistant.proposal.ProposalInfo;
import com.norrolix.isql.editor.assistant.state.model.NparTvObj;
import com.norrolix.isql.editor.assistant.state.model.ReqDataInfo;
import com.norrolix.isql.editor.assistant.state.model.UpdateOrInsertTvObj;

import dm.dm_lst_node_t;
import dm.dm_lst_t;
import dm.lexer.NLex;
import dm.lpca.lpca_t;
import dm.npar.npar_alias_t;
import dm.npar.npar_full_tv_name_t;
import dm.npar.npar_normal_tv_t;
import dm.parse.YYStack;
import dm.parse.assistant.SqlAssistantNparHandler;
import dm.parse.assistant.triable_select_item_t;
import dm.parse.parse;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

public class exp extends BaseState {

	/**
	 * The plain form returns null; this state needs the SQL text and uses the five-argument
	 * overload.
	 */
	@Override
	public List<ProposalInfo> getSqlAssistant(SqlEditorSub sqlEditor, YYStack yystack) {
		return null;
	}
	
	/**
	 * Returns null only when no next nonterminal is found. Any other symbol, including one that
	 * matches no branch, still yields the function proposals.
	 */
	@Override
	public List<ProposalInfo> getSqlAssistant(SqlEditorSub sqlEditor, YYStack yystack, String fullSql, String startPartSql, String endPartSql) {
		RealYYStack realYYStack = getRealYYStack(yystack);
		List<ProposalInfo> totalList = new ArrayList<ProposalInfo>();
		// With no next nonterminal found, null is returned rather than function proposals.
		ReqDataInfo reqDataInfo = getReqDataNextNonTerminalSymbol(realYYStack);
		if (reqDataInfo == null) {
			return null;
		}
		String nextNonTerminalSymbol = reqDataInfo.getNonTerminalSymbol();
		if (nextNonTerminalSymbol.equals("insert_tail")) {
			/**
			 * 一、Insert状态
			 * 这种写法：insert into table１ || '_HIS' t
			 */
			UpdateOrInsertTvObj insertTvObj = getUpdateOrInsertTvObj(realYYStack, reqDataInfo.getStateIndex());
			NparTvObj nparTvObj = new NparTvObj(insertTvObj);
			totalList.addAll(getProposalInfoList(sqlEditor, nparTvObj, true));
		} else if (nextNonTerminalSymbol.equals("search_condition") || 
				nextNonTerminalSymbol.equals("group_null") || nextNonTerminalSymbol.equals("select_item_list") || 
				nextNonTerminalSymbol.equals("join_condition") || nextNonTerminalSymbol.equals("full_column_list")) {
			/**
			 * 二、Select, Update(二)，Delete状态；exp状态归为这类
			 * select t., group by table1.
			 */
			int fromTvState = getState(BisonRuleConstant.FROM_CLAUSE_NULL);
			// update(二)
			int updateFromTvState = getState(BisonRuleConstant.UPDATE_STMT_BODY);
			int updateFromSubQueryState = getState(BisonRuleConstant.UPDATE_STMT_BODY_2);
			int deleteFromTvState = getState(BisonRuleConstant.DELETE_STMT);
			int joinFromTvState = getState(BisonRuleConstant.JOIN_FROM_TV);
			int intoTvState = getState(BisonRuleConstant.INTO_TV);
			// Pass 2 casts every element of fromTvListObjList to dm_lst_t, so only such lists may
			// be added to it.
			List<Object> fromTvListObjList = new ArrayList<Object>();
			List<UpdateOrInsertTvObj> updateFromTvList = new ArrayList<UpdateOrInsertTvObj>();
			List<npar_normal_tv_t> deleteFromTvList = new ArrayList<npar_normal_tv_t>();
			List<npar_normal_tv_t> joinConditionTvList = new ArrayList<npar_normal_tv_t>();
			// Pass1: 判断Select， 查询出所有From级别的tv对象（全对象或别名对象）
			for (int i = realYYStack.getSize() - 1; i >= 0; i--) {
				// Runs from the last index down to 0, so entries are collected in reverse stack
				// order.
				int state = realYYStack.getStateStack()[i];
				if (state == fromTvState) {
					addDmLstT(fromTvListObjList, realYYStack.getValueStack()[i]);
				} 
				if (state == intoTvState) {
					// An INTO target is built from the entry above its state (i + 1), while UPDATE
					// targets below use index i itself.
					UpdateOrInsertTvObj updateTvObj = getUpdateOrInsertTvObj(realYYStack, i + 1);
					updateFromTvList.add(updateTvObj);
				}
				// UPDATE and DELETE targets are gathered only when the next symbol is
				// search_condition, so they are not offered for select items, group_null or column
				// lists.
				if (nextNonTerminalSymbol.equals("search_condition")) {
					if (state == updateFromTvState) {
						UpdateOrInsertTvObj updateTvObj = getUpdateOrInsertTvObj(realYYStack, i);
						updateFromTvList.add(updateTvObj);
					} else if (state == updateFromSubQueryState) {
						UpdateOrInsertTvObj updateTvObj = getUpdateOrInsertTvObj(realYYStack, i);
						updateFromTvList.add(updateTvObj);
					} else if (state == deleteFromTvState) {
						// The DELETE state's value must be a list node whose data is an
						// npar_normal_tv_t; any other type makes these casts throw
						// ClassCastException.
						dm_lst_node_t tmpObj = (dm_lst_node_t)realYYStack.getValueStack()[i];
						deleteFromTvList.add((npar_normal_tv_t)tmpObj.data);
					} 
				}
				/**
				 * JOIN 条件中引用的表，如：
				 * MERGE_TABLE_NAME2.product_id = MERGE_TABLE_1.product_id, 
				 * MERGE_TABLE_1.product_id = MERGE_TABLE_NAME2.product_id,
				 */
				if (nextNonTerminalSymbol.equals("join_condition") && state == joinFromTvState) {
					dm_lst_t lst_t = new dm_lst_t();
					// The table source for a JOIN sits two entries below the join_type state, and
					// it is wrapped in a list so it can be handled like a FROM list.
					lst_t.addLast(((dm_lst_node_t)realYYStack.getValueStack()[i - 2]).data, false);
					fromTvListObjList.add(lst_t);
				}
			}
			if (nextNonTerminalSymbol.equals("join_condition")) {
				// Tables referenced in the join condition itself are taken from the stack at the
				// state index of the next nonterminal.
				List<npar_normal_tv_t> normalTvList  = getJoinConditionTvList(realYYStack, reqDataInfo.getStateIndex());
				joinConditionTvList.addAll(normalTvList);
			}
			// The rebuilt text is startPartSql, a space, TRIABLE_VALUE, then " , " when
			// addCommaForTriableValue(endPartSql) is true or a single space otherwise, then
			// endPartSql. For startPartSql "SELECT" and endPartSql "from user1" with no comma,
			// this is "SELECT", space, TRIABLE_VALUE, space, "from user1".
			if (nextNonTerminalSymbol.equals("select_item_list")) {
				/**
				 * 这种类型，如：SELECT user1.user_id ， from user1
				 */
				String newSql = startPartSql + " " + TRIABLE_VALUE + 
						(addCommaForTriableValue(endPartSql) ? " , " : " ") + endPartSql;
				NLex lex = new NLex(new StringReader(newSql));
				parse np = new parse(lex); // 带占位符重新解析
				// The handler is attached to the parser before parse() runs, and its lpca and
				// stack are read only afterward.
				SqlAssistantNparHandler sqlAssistantAction = new SqlAssistantNparHandler(np);
				try {
					// Parse errors are ignored on purpose; whatever the handler has collected
					// before the failure is still used.
					np.parse();
				} catch (Exception e) {
				}
				lpca_t lpca = sqlAssistantAction.getLpca();
				triable_select_item_t triableSelectItem = lpca.triable_select_item;
				// The placeholder select item lets getFromTvListForTriableSelectItem add its FROM
				// lists to the same list used by pass 2.
				getFromTvListForTriableSelectItem(triableSelectItem, fromTvListObjList);
				
				// This scan walks the placeholder parse's stack, not the editor's, from index 0
				// upward.
				RealYYStack newRealYYStack = getRealYYStack(sqlAssistantAction.getYystack());
				for (int i = 0; i < newRealYYStack.getSize(); i++) {
					if (newRealYYStack.getValueStack()[i] instanceof dm_lst_t) {
						dm_lst_t tmpList = (dm_lst_t)newRealYYStack.getValueStack()[i];
						// Only lists whose first element is a table object are kept, because a
						// list may also hold a declared variable.
						if (NparTvObj.isTvObj(tmpList.start.data)) { // 也有可能是之前声明的变量（对象）
							fromTvListObjList.add(tmpList);
						}
					}
				}
			}
			// Pass2: 根据from_tv_list或者update_tv_list，查询或更新的对象（全对象或别名对象）
			if (fromTvListObjList.size() > 0) {
				// Every FROM list is flattened into table objects, and proposals follow list
				// order. Duplicate tables are not removed, so the same table can be proposed
				// twice.
				List<NparTvObj> normalTvList = new ArrayList<NparTvObj>();
				for (int i = 0; i < fromTvListObjList.size(); i++) {
					Object fromTvListObj = fromTvListObjList.get(i);
					normalTvList.addAll(getFromTvList((dm_lst_t)fromTvListObj));
				}
				NparTvObj nparTvObj = null;
				for (int i = 0; i < normalTvList.size(); i++) {
					nparTvObj = normalTvList.get(i);
					totalList.addAll(getProposalInfoList(sqlEditor, nparTvObj, true));
				}
			}
			// Holds both UPDATE targets and INTO targets gathered in pass 1.
			if (updateFromTvList.size() > 0) {
				for (int i = 0; i < updateFromTvList.size(); i++) {
					UpdateOrInsertTvObj updateTvObj = updateFromTvList.get(i);
					NparTvObj nparTvObj = new  NparTvObj(updateTvObj);
					totalList.addAll(getProposalInfoList(sqlEditor, nparTvObj, true));
				}
			}
			if (deleteFromTvList.size() > 0) {
				for (int i = 0; i < deleteFromTvList.size(); i++) {
					npar_normal_tv_t tmpTv = deleteFromTvList.get(i);
					NparTvObj nparTvObj = new  NparTvObj(tmpTv);
					totalList.addAll(getProposalInfoList(sqlEditor, nparTvObj, true));
				}
			}
			if (joinConditionTvList.size() > 0) {
				for (int j = 0; j < joinConditionTvList.size(); j++) {
					NparTvObj nparTvObj = new NparTvObj(joinConditionTvList.get(j));
					totalList.addAll(getProposalInfoList(sqlEditor, nparTvObj, true));
				}
			}
		} else if (nextNonTerminalSymbol.equals(BisonRuleConstant.MERGE_INTO_ON_NEXTNONTERMINAL)) {
			/**
			 * 这种类型，MERGE语法中的 ON 条件
			 */
			int valueIndex = -1;
			// Scans every non-null stack value. A full table name takes its alias from the nearest
			// non-null value at or below valueIndex - 1.
			while((valueIndex = findNotNullValueIndex(yystack, valueIndex + 1)) != -1) {
				Object tmpObj = yystack.valueAt(valueIndex);
				if (tmpObj instanceof npar_full_tv_name_t) {
					UpdateOrInsertTvObj updateTvObj = new UpdateOrInsertTvObj();
					updateTvObj.setTvNameObj((npar_full_tv_name_t)tmpObj); 
					int prevIndex = findNotNullValueIndex(yystack, valueIndex - 1);
					tmpObj = prevIndex != -1 ? yystack.valueAt(prevIndex) : null; 
					if (tmpObj instanceof npar_alias_t)
						updateTvObj.setAliasObj((npar_alias_t)tmpObj);
					appendList(totalList, getProposalInfoList(sqlEditor, new NparTvObj(updateTvObj), true));
				} else if (tmpObj instanceof dm_lst_node_t && ((dm_lst_node_t)tmpObj).data instanceof npar_normal_tv_t) {
					npar_normal_tv_t tmpTv = (npar_normal_tv_t)((dm_lst_node_t)tmpObj).data;
					NparTvObj nparTvObj = new NparTvObj(tmpTv);
					appendList(totalList, getProposalInfoList(sqlEditor, nparTvObj, true));
				}
			}
			// The MERGE branch returns here, so function proposals are never added to it.
			return totalList;
		}
		// 函数
		appendList(totalList, getFunctions(sqlEditor, null));
		return totalList;
	}
}
