/*
 * Builds ORDER BY proposals. It finds each enclosing select clause on the parser stack, then
 * collects that clause's FROM tables and its column-to-alias pairs. It asks for proposals for each
 * table. After each column proposal it inserts an alias proposal when the select list gives that
 * column an alias.
 */
package com.norrolix.isql.editor.assistant.state;

import com.norrolix.common.sql.util.SQLUtil;
import com.norrolix.isql.editor.assistant.RealYYStack;
import com.norrolix.isql.editor.assistant.SqlEditorSub;
import com.norrolix.isql.editor.assistant.bison.BisonRuleConstant;
import com.norrolix.isql.editor.assistant.bison.BisonUtil;
import com.norrolix.isql.editor.assistant.proposal.ProposalInfo;
import com.norrolix.isql.editor.assistant.state.model.NparTvObj;

import dm.dm_lst_node_t;
import dm.dm_lst_t;
import dm.npar.npar_select_item_t;
import dm.npar.npar_subquery_t;
import dm.parse.YYStack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import plsql.DBObjectType;

public class order_by_list extends BaseState {

    @Override
    public List<ProposalInfo> getSqlAssistant(SqlEditorSub sqlEditor, YYStack yyStack) {
        RealYYStack realYYStack = getRealYYStack(yyStack);
        // If the rule has no state, Integer.MIN_VALUE matches no stack slot, so no subqueries are
        // found and the result is empty.
        int selectClauseState  = getSelectClauseState();
        List<npar_subquery_t> subQueryObjList = new ArrayList<>();
        // Scanning from the top lists the innermost select first, followed by every enclosing one.
        for (int i = realYYStack.getSize() - 1; i >= 0; i--) {
            int state = realYYStack.getStateStack()[i];
            if (state == selectClauseState) {
                subQueryObjList.add((npar_subquery_t) realYYStack.getValueStack()[i]);
            }
        }
        List<NparTvObj> nparTvList = new ArrayList<>();
        Map<String, String> columnNameAndAliasMap = new HashMap<>();
        for (int i = 0; i < subQueryObjList.size(); i++) {
            npar_subquery_t subqueryObj = subQueryObjList.get(i);
            // The map is keyed by column name alone. When the same column has aliases in several
            // queries, the outer query, which is added later, wins.
            columnNameAndAliasMap.putAll(getColumnNameAndAliasMap(subqueryObj.query_exp.select_item_list));
            nparTvList.addAll(getFromTvList(subqueryObj.query_exp.from_clause_null));
        }
        List<ProposalInfo> totalList = new ArrayList<>();
        for (int i = 0; i < nparTvList.size(); i++) {
            totalList.addAll(getProposalInfoList(sqlEditor, nparTvList.get(i), true));
        }
        List<ProposalInfo> newTotalList = new ArrayList<>();
        // Example: in "select t.name n from t order by", the column proposal "name" is followed by
        // an ALIAS proposal "n". That alias proposal copies the column's description and stores
        // "name" as its second description.
        for (int i = 0; i < totalList.size(); i++) {
            ProposalInfo proposalInfo = totalList.get(i);
            if (proposalInfo.getType() == DBObjectType.COLUMN) {
                newTotalList.add(proposalInfo);
                if (columnNameAndAliasMap.containsKey(proposalInfo.getName())) {
                    ProposalInfo aliasProposalInfo = new ProposalInfo(columnNameAndAliasMap.get(proposalInfo.getName()), DBObjectType.ALIAS);
                    aliasProposalInfo.setDesc(proposalInfo.getDesc());
                    aliasProposalInfo.setDesc2(proposalInfo.getName());
                    newTotalList.add(aliasProposalInfo);
                }
            } else {
                newTotalList.add(proposalInfo);
            }
        }
        return newTotalList;
    }

    /**
     * 获取子查询状态
     * select_clause . sel_clause_app
     */
    public int getSelectClauseState() {
        List<Integer> stateList = BisonUtil.getStateFromFullSymbolStr(BisonRuleConstant.WITHOUT_INTO_SELECT_LOW);
        // A null or empty list means the rule string maps to no parser state.
        if (stateList == null || stateList.size() == 0) {
            return Integer.MIN_VALUE;
        } else {
            return stateList.get(0);
        }
    }

    /**
     * 获取列名与列别名映射
     *
     * @param dm_lst 查询项列表
     */
    private Map<String, String> getColumnNameAndAliasMap(dm_lst_t dm_lst) {
        Map<String, String> columnNameAndAlias = new HashMap<>();
        // Walks the linked select-item list until next is null. Items without an alias are
        // skipped.
        for (dm_lst_node_t dm_lst_node = dm_lst.start; dm_lst_node != null; dm_lst_node = dm_lst_node.next) {
            npar_select_item_t npar_select_item = (npar_select_item_t) dm_lst_node.data;
            if (npar_select_item.alias != null) {
                // Only the last part of a dotted expression is used as the key, so "t.name" is
                // stored under "name". Columns from different tables with the same name share one
                // entry.
                String[] nameArr = SQLUtil.splitFullName(npar_select_item.exp.toString());
                if (nameArr.length > 0) {
                    columnNameAndAlias.put(nameArr[nameArr.length - 1], npar_select_item.alias.toString());
                }
            }
        }
        return columnNameAndAlias;
    }
}
