/*
 * Builds completion proposals for an identifier at the cursor, using the parser's state stack.
 * getSqlAssistant looks at the top state first: schema-setting statements get objects of type 540,
 * and STAT_ON_ORG_STMT gets types 540 and 550. Otherwise it reads the nearest non-null value on
 * the stack. A partial word goes straight to getDBObjects. A trailing "." sends the qualifier
 * before it to getObjectByLastState. That method uses the nonterminal the parser expects next to
 * pick where the candidate tables come from: INSERT/UPDATE targets, FROM and JOIN lists, a
 * re-parse of the statement, or MERGE targets. Other nonterminals go to the matching state in
 * SqlAssistantUtil.stateMap.
 */
package com.norrolix.isql.editor.assistant.state;

import com.norrolix.common.sql.util.SQLUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.isql.editor.assistant.RealYYStack;
import com.norrolix.isql.editor.assistant.SqlAssistantUtil;
import com.norrolix.isql.editor.assistant.SqlEditorSub;
import com.norrolix.isql.editor.assistant.bison.BisonRuleConstant;
import com.norrolix.isql.editor.assistant.proposal.ProposalInfo;
import com.norrolix.isql.editor.assistant.state.model.NparTvObj;
import com.norrolix.isql.editor.assistant.state.model.ReqDataInfo;
import com.norrolix.isql.editor.assistant.state.model.UpdateOrInsertTvObj;

import dm.OMG;
import dm.dm_lst_node_t;
import dm.dm_lst_t;
import dm.lexer.NLex;
import dm.lpca.lpca_t;
import dm.npar.npar_alias_t;
import dm.npar.npar_full_tv_name_t;
import dm.npar.npar_normal_tv_t;
import dm.npar.npar_query_exp_t;
import dm.npar.npar_subquery_t;
import dm.parse.YYStack;
import dm.parse.assistant.SqlAssistantNparHandler;
import dm.parse.assistant.triable_select_item_t;
import dm.parse.parse;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import plsql.DBObjectType;

public class id extends BaseState {

    /**
     * 默认行为
     *
     * @param sqlEditor     编辑器
     * @param yystack       状态栈
     * @param fullSql       全部sql语句
     * @param startPartSql  完整sql语句的前半部分，包含光标前的一部分词
     * @param endPartSql    完整sql语句的后半部分
     */
    @Override
    public List<ProposalInfo> getSqlAssistant(SqlEditorSub sqlEditor, YYStack yystack, String fullSql, String startPartSql, String endPartSql) {
        List<ProposalInfo> totalList = new ArrayList<>();
        // Only ON_SCHEMA_NULL and SET_SCHEMA_STMT skip the value inspection below. They fall to
        // the else branch, which supplies type 540 objects alone.
        if (!stateEquals(yystack.stateAt(0), BisonRuleConstant.ON_SCHEMA_NULL)
                && !stateEquals(yystack.stateAt(0), BisonRuleConstant.SET_SCHEMA_STMT)) {
            if (stateEquals(yystack.stateAt(0), BisonRuleConstant.STAT_ON_ORG_STMT)) {
                appendList(totalList, getDBObjects(sqlEditor, 540));
                appendList(totalList, getDBObjects(sqlEditor, 550));
            } else {
                // findNotNullValueIndex skips null semantic values and returns -1 when none is
                // found. The fallback is a String, so that case still reaches the instanceof
                // String branch.
                int valueIndex = findNotNullValueIndex(yystack, 0);
                Object tmpObj = valueIndex != -1 ? yystack.valueAt(valueIndex) : "";
                // Higher stack indexes hold earlier tokens. For input "emp." the top value is "."
                // and searching again from one past it finds "emp", which becomes the parent name.
                if (StringUtil.equals(tmpObj.toString(), ".")) {
                    // 前一个词是"."，取其前面的对象名
                    valueIndex = findNotNullValueIndex(yystack, valueIndex + 1);
                    tmpObj = valueIndex != -1 ? yystack.valueAt(valueIndex) : "";
                    appendList(totalList, getObjectByLastState(sqlEditor, tmpObj.toString(), valueIndex, yystack, startPartSql, endPartSql));
                } else if (tmpObj instanceof String) {
                    appendList(totalList, getDBObjects(sqlEditor, (String) tmpObj));
                }
            }
        } else {
            appendList(totalList, getDBObjects(sqlEditor, 540));
        }
        return totalList;
    }

    /**
     * 根据上一个状态的不同获取列表
     *
     * @param sqlEditor     编辑器
     * @param parentStr     父对象名
     * @param valueIndex    父对象在状态栈中的index
     * @param yystack       状态栈
     * @param startPartSql  完整sql语句的前半部分，包含光标前的一部分词
     * @param endPartSql    完整sql语句的后半部分
     */
    private List<ProposalInfo> getObjectByLastState(SqlEditorSub sqlEditor, String parentStr, int valueIndex, YYStack yystack, String startPartSql, String endPartSql) {
        // The RealYYStack copy is indexed from the bottom, unlike yystack, whose index 0 is the
        // top state.
        RealYYStack realYYStack = getRealYYStack(yystack);
        // The number of parts decides the route below: more than one part goes to a catalog lookup
        // in getObjcets, and exactly one part is matched against the tables of the statement
        // itself.
        String[] parentStrArr = SQLUtil.splitFullName(parentStr);
        // Gives the nonterminal about to be reduced and its stack index. Without it no context is
        // known, so the result stays empty.
        ReqDataInfo reqDataInfo = getReqDataNextNonTerminalSymbol(realYYStack);
        List<ProposalInfo> totalList = new ArrayList<>();
        if (reqDataInfo == null) {
            return totalList;
        }
        String nextNonTerminalSymbol = reqDataInfo.getNonTerminalSymbol();
        if (nextNonTerminalSymbol.equals("insert_tail")) {
            // For insert_tail the target table is read at the reduction index itself.
            UpdateOrInsertTvObj insertTvObj = getUpdateOrInsertTvObj(realYYStack, reqDataInfo.getStateIndex());
            NparTvObj nparTvObj = new NparTvObj(insertTvObj);
            if (parentStrArr.length > 1) {
                totalList.addAll(getObjcets(sqlEditor, parentStrArr));
            } else if (parentStrArr.length == 1) {
                totalList.addAll(getProposalInfoList(sqlEditor, nparTvObj, false, parentStrArr[0]));
            }
        } else if (nextNonTerminalSymbol.equals("update_stmt_body")) {
            if (parentStrArr.length > 1) {
                totalList.addAll(getObjcets(sqlEditor, parentStrArr));
            } else if (parentStrArr.length == 1) {
                // The update target sits two slots above the reduction index. Insert targets use
                // other offsets (the index itself, or one below it for full_column_list), because
                // each offset follows the stack layout of its own rule.
                UpdateOrInsertTvObj updateTvObj = getUpdateOrInsertTvObj(realYYStack, reqDataInfo.getStateIndex() + 2);
                NparTvObj nparTvObj = new NparTvObj(updateTvObj);
                totalList.addAll(getProposalInfoList(sqlEditor, nparTvObj, false, parentStrArr[0]));
            }
            appendList(totalList, getFunctions(sqlEditor, parentStrArr));
        }
        // This is a new if, not an else-if. So insert_tail and update_stmt_body also reach the
        // final else, and the delegated proposals are appended to the ones added above.
        if (nextNonTerminalSymbol.equals("full_column_list")) {
            // A column list gets proposals only when the second value on the stack is the INSERT
            // keyword, compared without case. Otherwise this branch adds nothing.
            if (realYYStack.getValueStack()[1].toString().equalsIgnoreCase("insert")) {
                UpdateOrInsertTvObj insertTvObj = getUpdateOrInsertTvObj(realYYStack, reqDataInfo.getStateIndex() - 1);
                NparTvObj nparTvObj = new NparTvObj(insertTvObj);
                if (parentStrArr.length > 1) {
                    totalList.addAll(getObjcets(sqlEditor, parentStrArr));
                } else if (parentStrArr.length == 1) {
                    totalList.addAll(getProposalInfoList(sqlEditor, nparTvObj, false, parentStrArr[0]));
                }
                appendList(totalList, getFunctions(sqlEditor, parentStrArr));
            }
        } else if (nextNonTerminalSymbol.equals("search_condition") || nextNonTerminalSymbol.equals("group_null")
                || nextNonTerminalSymbol.equals("order_by") || nextNonTerminalSymbol.equals("sel_clause_app")
                || nextNonTerminalSymbol.equals("select_item_list") || nextNonTerminalSymbol.equals("join_condition")
                || nextNonTerminalSymbol.equals(BisonRuleConstant.MERGE_INTO_ON_NEXTNONTERMINAL)) {
            if (parentStrArr.length > 1) {
                totalList.addAll(getObjcets(sqlEditor, parentStrArr));
            } else if (parentStrArr.length == 1) {
                // Candidate tables come from four sources. Each is kept in its own list so it can
                // be wrapped in NparTvObj with the right constructor further down.
                List<Object> fromTvListObjList = new ArrayList<>();
                List<UpdateOrInsertTvObj> updateFromTvList = new ArrayList<>();
                List<npar_normal_tv_t> deleteFromTvList = new ArrayList<>();
                List<npar_normal_tv_t> joinConditionTvList = new ArrayList<>();
                if (nextNonTerminalSymbol.equals("search_condition") || nextNonTerminalSymbol.equals("group_null")
                        || nextNonTerminalSymbol.equals("select_item_list") || nextNonTerminalSymbol.equals("join_condition")) {
                    // Rule strings are turned into parser state numbers once, so each stack slot
                    // can be compared by integer.
                    int fromTvState = getState(BisonRuleConstant.FROM_CLAUSE_NULL);
                    int updateFromTvState = getState(BisonRuleConstant.UPDATE_STMT_BODY);
                    int updateFromSubQueryState = getState(BisonRuleConstant.UPDATE_STMT_BODY_2);
                    int deleteFromTvState = getState(BisonRuleConstant.DELETE_STMT);
                    int joinFromTvState = getState(BisonRuleConstant.JOIN_FROM_TV);
                    // Walking from the top down visits the innermost enclosing clauses first. The
                    // loop looks at every slot and does not stop early, so outer clauses are added
                    // too.
                    for (int i = realYYStack.getSize() - 1; i >= 0; i--) {
                        int state = realYYStack.getStateStack()[i];
                        if (state == fromTvState) {
                            addDmLstT(fromTvListObjList, realYYStack.getValueStack()[i]);
                        }
                        // UPDATE and DELETE targets are gathered only for search_condition, that
                        // is, a WHERE clause.
                        if (nextNonTerminalSymbol.equals("search_condition")) {
                            if (state == updateFromTvState) {
                                UpdateOrInsertTvObj updateTvObj = getUpdateOrInsertTvObj(realYYStack, i);
                                updateFromTvList.add(updateTvObj);
                            } else if (state == updateFromSubQueryState) {
                                UpdateOrInsertTvObj updateTvObj = getUpdateOrInsertTvObj(realYYStack, i);
                                updateFromTvList.add(updateTvObj);
                            } else if (state == deleteFromTvState) {
                                // For the DELETE state the stack value is a list node, and its
                                // data is the target table.
                                dm_lst_node_t tmpNodeObj = (dm_lst_node_t) realYYStack.getValueStack()[i];
                                deleteFromTvList.add((npar_normal_tv_t) tmpNodeObj.data);
                            }
                        }
                        // A JOIN_FROM_TV match takes the table two slots below it. That table is
                        // wrapped in a new one-element list so it can go through getFromTvList
                        // like any FROM list.
                        if (nextNonTerminalSymbol.equals("join_condition") && state == joinFromTvState) {
                            dm_lst_t lst_t = new dm_lst_t();
                            lst_t.addLast(((dm_lst_node_t) realYYStack.getValueStack()[i - 2]).data, false);
                            fromTvListObjList.add(lst_t);
                        }
                    }
                    if (nextNonTerminalSymbol.equals("join_condition")) {
                        /**
                         关于名词解释：例如这句语句 select * from join_test a left join join_test b on b.column_name join_test c left join join_test d on c.column_name
                         - 第一个join_test   你应叫它表实体，也就是这里面就只有表名，没有别名，没有条件什么的，没有&alpha;;
                         - 第一个join_test a 你应叫它表，也就是这个可以裸连在&alpha; 后面的结构；
                         - join_test a left join join_test b on b.column_name 你可以叫它 join表结构，就是通过join将表拼接了起来；
                         - 整套结构 join_test a left join join_test b on b.column_name join_test c left join join_test d on c.column_name 叫它from子句
                         - select 子句 可以不加子句名，单说：where * 需要注意联系上下文才能判别他指代的含义是什么。

                         这部分逻辑在提示join on 关联条件的时候，过滤出，匹配的两个【表实体】
                         */
                        List<npar_normal_tv_t> normalTvList = getJoinConditionTvList(realYYStack, reqDataInfo.getStateIndex());
                        joinConditionTvList.addAll(normalTvList);
                    }
                    if (nextNonTerminalSymbol.equals("select_item_list")) {
                        //该部分逻辑是查询子语句中的 表list的，是selct * 语句中的表。
                        String newSql = startPartSql + " " + TRIABLE_VALUE + (addCommaForTriableValue(endPartSql) ? " , " : " ") + endPartSql;
                        NLex lex = new NLex(new StringReader(newSql));
                        parse np = new parse(lex);
                        SqlAssistantNparHandler sqlAssistantAction = new SqlAssistantNparHandler(np);
                        try {
                            // The parse may fail on text that is still incomplete. The handler
                            // keeps whatever it built, so lpca and the stack are read afterwards
                            // anyway.
                            np.parse();
                        } catch (Exception e) {
                            // 解析失败时仍使用已得到的语句结构
                        }
                        lpca_t lpca = sqlAssistantAction.getLpca();
                        //利用辅助词获取语句结构
                        triable_select_item_t triableSelectItem = lpca.triable_select_item;
                        Object subObj = null;
                        Object parentObj = null;
                        if (triableSelectItem != null && triableSelectItem.select_item != null) {
                            parentObj = subObj = triableSelectItem.select_item;
                            // 找出最上层的父类
                            while (parentObj != null) {
                                subObj = parentObj;
                                if (subObj instanceof OMG) {
                                    if (subObj instanceof npar_query_exp_t) {
                                        npar_query_exp_t queryExp = (npar_query_exp_t) subObj;
                                        if (queryExp.from_clause_null != null) {
                                            fromTvListObjList.add(queryExp.from_clause_null);
                                        }
                                    }
                                    parentObj = ((OMG) subObj).getParentObj();
                                } else if (subObj instanceof dm_lst_t) {
                                    parentObj = ((dm_lst_t) subObj).getParentObj();
                                } else if (subObj instanceof dm_lst_node_t) {
                                    parentObj = ((dm_lst_node_t) subObj).getParentObj();
                                } else {
                                    break;
                                }
                            }
                        }
                        //从新的状态栈中取出表列表
                        RealYYStack newRealYYStack = getRealYYStack(sqlAssistantAction.getYystack());
                        // The re-parsed stack can hold lists still being built. Only a list whose
                        // first element is a table object counts as a FROM list.
                        for (int i = 0; i < newRealYYStack.getSize(); i++) {
                            if (newRealYYStack.getValueStack()[i] instanceof dm_lst_t) {
                                dm_lst_t tmpList = (dm_lst_t) newRealYYStack.getValueStack()[i];
                                if (NparTvObj.isTvObj(tmpList.start.data)) {
                                    fromTvListObjList.add(tmpList);
                                }
                            }
                        }
                    }
                } else if (nextNonTerminalSymbol.equals("order_by") || nextNonTerminalSymbol.equals("sel_clause_app")) {
                    // For ORDER BY and sel_clause_app, the FROM clause of every enclosing select
                    // clause on the stack is used.
                    int selectClauseState = getState(BisonRuleConstant.WITHOUT_INTO_SELECT_LOW);
                    for (int i = realYYStack.getSize() - 1; i >= 0; i--) {
                        int state = realYYStack.getStateStack()[i];
                        if (state == selectClauseState) {
                            npar_subquery_t subQueryObj = (npar_subquery_t) realYYStack.getValueStack()[i];
                            fromTvListObjList.add(subQueryObj.query_exp.from_clause_null);
                        }
                    }
                } else if (nextNonTerminalSymbol.equals(BisonRuleConstant.MERGE_INTO_ON_NEXTNONTERMINAL)) {
                    int index = -1;
                    // Scans every non-null value from the top of the stack down. Each full table
                    // name becomes a MERGE target.
                    while ((index = findNotNullValueIndex(yystack, index + 1)) != -1) {
                        Object tmpObj = yystack.valueAt(index);
                        if (tmpObj instanceof npar_full_tv_name_t) {
                            UpdateOrInsertTvObj updateTvObj = new UpdateOrInsertTvObj();
                            updateTvObj.setTvNameObj((npar_full_tv_name_t) tmpObj);
                            // The search starts one slot nearer the top, where a following alias
                            // would be. If that slot is null, the search can land on the name
                            // itself, which is not an alias and so is ignored.
                            int prevIndex = findNotNullValueIndex(yystack, index - 1);
                            tmpObj = prevIndex != -1 ? yystack.valueAt(prevIndex) : null;
                            if (tmpObj instanceof npar_alias_t) {
                                updateTvObj.setAliasObj((npar_alias_t) tmpObj);
                            }
                            updateFromTvList.add(updateTvObj);
                        } else if (tmpObj instanceof dm_lst_node_t && ((dm_lst_node_t) tmpObj).data instanceof npar_normal_tv_t) {
                            dm_lst_t dm_lst_t = new dm_lst_t();
                            dm_lst_t.add((dm_lst_node_t) tmpObj);
                            fromTvListObjList.add(dm_lst_t);
                        }
                    }
                }
                List<NparTvObj> nparTvObjList = new ArrayList<>();
                if (fromTvListObjList.size() > 0) {
                    for (int i = 0; i < fromTvListObjList.size(); i++) {
                        Object fromTvListObj = fromTvListObjList.get(i);
                        nparTvObjList.addAll(getFromTvList((dm_lst_t) fromTvListObj));
                    }
                }
                if (updateFromTvList.size() > 0) {
                    for (int i = 0; i < updateFromTvList.size(); i++) {
                        NparTvObj nparTvObj = new NparTvObj(updateFromTvList.get(i));
                        nparTvObjList.add(nparTvObj);
                    }
                }
                if (deleteFromTvList.size() > 0) {
                    for (int i = 0; i < deleteFromTvList.size(); i++) {
                        NparTvObj nparTvObj = new NparTvObj(deleteFromTvList.get(i));
                        nparTvObjList.add(nparTvObj);
                    }
                }
                if (joinConditionTvList.size() > 0) {
                    for (int j = 0; j < joinConditionTvList.size(); j++) {
                        NparTvObj nparTvObj = new NparTvObj(joinConditionTvList.get(j));
                        nparTvObjList.add(nparTvObj);
                    }
                }
                // Only normal, join and update/insert table objects produce proposals, and any
                // other type is skipped. Each call is given parentStr so results are matched to
                // the name or alias typed before the dot.
                if (nparTvObjList.size() > 0) {
                    NparTvObj nparTvObj = null;
                    for (int i = 0; i < nparTvObjList.size(); i++) {
                        nparTvObj = nparTvObjList.get(i);
                        if (nparTvObj.getType() == NparTvObj.TV_TYPE_NORMAL) {
                            totalList.addAll(getProposalInfoList(sqlEditor, nparTvObj, false, parentStr));
                        } else if (nparTvObj.getType() == NparTvObj.TV_TYPE_JOIN
                                || nparTvObj.getType() == NparTvObj.TV_TYPE_UPDATE_OR_INSERT) {
                            totalList.addAll(getProposalInfoList(sqlEditor, nparTvObj, false, parentStr));
                        }
                    }
                }
                // When no table in the statement matches the qualifier, the catalog lookup is used
                // instead.
                if (totalList.size() == 0) {
                    // 找不出来就全量查
                    totalList.addAll(getObjcets(sqlEditor, parentStrArr));
                }
            }
            // Function proposals are appended in every branch of this group, including the
            // fallback.
            appendList(totalList, getFunctions(sqlEditor, parentStrArr));
        } else {
            // 其余情况交给下一个非终结符对应的状态处理
            appendList(totalList, SqlAssistantUtil.stateMap.get(nextNonTerminalSymbol).getSqlAssistantForId(sqlEditor, yystack, parentStrArr));
        }
        return totalList;
    }

    /**
     * Returns nothing, because identifier proposals need the SQL text around the cursor and so
     * come only through the five-argument overload.
     */
    @Override
    public List<ProposalInfo> getSqlAssistant(SqlEditorSub sqlEditor, YYStack yystack) {
        return new ArrayList<>();
    }

    /**
     * Looks up the catalog by how many name parts were typed. No parts gives schemas, tables and
     * views. One part gives the tables and views under that name, plus columns found with only
     * that name. Two parts gives the columns of the second part under the first. Three or more
     * parts gives an empty list.
     */
    protected List<ProposalInfo> getObjcets(SqlEditorSub sqlEditor, String[] objArr) {
        List<ProposalInfo> totalList = new ArrayList<>();
        if (objArr.length == 0) {
            appendList(totalList, getDBObjects(sqlEditor, DBObjectType.SCHEMA));
            appendList(totalList, getDBObjects(sqlEditor, DBObjectType.TABLE));
            appendList(totalList, getDBObjects(sqlEditor, DBObjectType.VIEW));
        } else if (objArr.length == 1) {
            // table view column
            appendList(totalList, getDBObjects(sqlEditor, DBObjectType.TABLE, objArr[0]));
            appendList(totalList, getDBObjects(sqlEditor, DBObjectType.VIEW, objArr[0]));
            appendList(totalList, getColumns(sqlEditor, null, objArr[0]));
        } else if (objArr.length == 2) {
            appendList(totalList, getColumns(sqlEditor, objArr[0], objArr[1]));
        }
        return totalList;
    }
}
