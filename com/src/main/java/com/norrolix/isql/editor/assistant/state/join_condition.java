package com.norrolix.isql.editor.assistant.state;

import com.norrolix.isql.editor.assistant.RealYYStack;
import com.norrolix.isql.editor.assistant.SqlEditorSub;
import com.norrolix.isql.editor.assistant.bison.BisonRuleConstant;
import com.norrolix.isql.editor.assistant.proposal.ProposalInfo;
import com.norrolix.isql.editor.assistant.state.model.NparTvObj;

import dm.dm_lst_node_t;
import dm.dm_lst_t;
import dm.npar.npar_normal_tv_t;
import dm.parse.YYStack;

import java.util.ArrayList;
import java.util.List;

public class join_condition extends BaseState {

    @Override
    public List<ProposalInfo> getSqlAssistant(SqlEditorSub sqlEditor, YYStack yyStack) {
        // Gives column proposals for a join ON condition from every table visible in the enclosing
        // FROM clauses and joins.
        RealYYStack realYYStack = getRealYYStack(yyStack);
        int fromTvState = getState(BisonRuleConstant.FROM_CLAUSE_NULL);
        int joinFromTvState = getState(BisonRuleConstant.JOIN_FROM_TV);
        List<Object> fromTvListObjList = new ArrayList<>();
        /**
         关于名词解释：例如这句语句 select * from join_test a left join join_test b on b.column_name join_test c left join join_test d on c.column_name
         - 第一个join_test   你应叫它表实体，也就是这里面就只有表名，没有别名，没有条件什么的，没有&alpha;;
         - 第一个join_test a 你应叫它表，也就是这个可以裸连在&alpha; 后面的结构；
         - join_test a left join join_test b on b.column_name 你可以叫它 join表结构，就是通过join将表拼接了起来；
         - 整套结构 join_test a left join join_test b on b.column_name join_test c left join join_test d on c.column_name 叫它from子句
         - select 子句 可以不加子句名，简单说：where * 需要注意联系上下文才能判别他指代的含义是什么。

         当光标后面继续提示关联条件时：
         列：fromTvState 代表 join_test a 形成的结构。
         列：joinFromTvState 代表 join_test a left join xx 形成的结构 ，此时的光标停在 xx上
         */
        for (int i = realYYStack.getSize() - 1; i >= 0; i--) {
            int state = realYYStack.getStateStack()[i];
            if (state == fromTvState) {
                addDmLstT(fromTvListObjList, realYYStack.getValueStack()[i]);
            }
            if (state == joinFromTvState) {
                // 给一个表实体，由该表实体，提示关联字段
                fromTvListObjList.add(realYYStack.getValueStack()[i - 2]);
            }
        }
        List<ProposalInfo> totalList = new ArrayList<>();
        if (fromTvListObjList.size() > 0) {
            for (int i = 0; i < fromTvListObjList.size(); i++) {
                if (fromTvListObjList.get(i) instanceof dm_lst_t) {
                    totalList.addAll(getProposalInfoFromFromClause(sqlEditor, (dm_lst_t) fromTvListObjList.get(i)));
                } else if (fromTvListObjList.get(i) instanceof dm_lst_node_t) {
                    NparTvObj nparTvObj = new NparTvObj(((dm_lst_node_t) fromTvListObjList.get(i)).data);
                    // A node wraps one table object, while a list is a whole FROM clause.
                    totalList.addAll(getProposalInfoList(sqlEditor, nparTvObj, true));
                }
            }
        }
        // Adds the pair of tables linked by the join now being typed, found from the top of the
        // stack.
        List<npar_normal_tv_t> normalTvList = getJoinConditionTvList(realYYStack, realYYStack.getSize() - 1);
        for (int i = 0; i < normalTvList.size(); i++) {
            NparTvObj nparTvObj = new NparTvObj(normalTvList.get(i));
            totalList.addAll(getProposalInfoList(sqlEditor, nparTvObj, true));
        }
        return totalList;
    }
}
