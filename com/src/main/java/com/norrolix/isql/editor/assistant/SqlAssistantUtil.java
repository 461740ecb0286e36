/*
 * Produces SQL completion proposals for the text before the cursor. doAssistant lexes and parses
 * that prefix, asks the parser handler which parser states could come next, and predictNextYYState
 * merges the per-state models from BisonUtil into one YYStateModels, also caching it by id in
 * YYSTATEMODELS_MAP. Each expected grammar nonterminal is routed through stateMap to a BaseState
 * handler that returns object proposals. Expected keywords are adjusted, sorted alphabetically and
 * turned into keyword proposals. The combined list is ordered by each proposal's sort key and then
 * grouped by owning schema, and the remaining static helpers locate the word that precedes a
 * cursor offset.
 */
package com.norrolix.isql.editor.assistant;

import com.norrolix.common.persistence.session.Session;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.isql.editor.assistant.bison.BisonRuleConstant;
import com.norrolix.isql.editor.assistant.bison.BisonUtil;
import com.norrolix.isql.editor.assistant.proposal.ProposalInfo;
import com.norrolix.isql.editor.assistant.state.BaseState;
import com.norrolix.isql.editor.assistant.state.OtherState;
import com.norrolix.isql.editor.assistant.state.cipher_name;
import com.norrolix.isql.editor.assistant.state.datatype;
import com.norrolix.isql.editor.assistant.state.dblink_name;
import com.norrolix.isql.editor.assistant.state.drop_stmt_body_1;
import com.norrolix.isql.editor.assistant.state.exp;
import com.norrolix.isql.editor.assistant.state.full_column_name;
import com.norrolix.isql.editor.assistant.state.full_fun_name;
import com.norrolix.isql.editor.assistant.state.full_index_name;
import com.norrolix.isql.editor.assistant.state.full_object_name;
import com.norrolix.isql.editor.assistant.state.full_proc_name;
import com.norrolix.isql.editor.assistant.state.full_synonym_name;
import com.norrolix.isql.editor.assistant.state.full_table_name;
import com.norrolix.isql.editor.assistant.state.full_trigger_name;
import com.norrolix.isql.editor.assistant.state.full_tv_name;
import com.norrolix.isql.editor.assistant.state.full_view_name;
import com.norrolix.isql.editor.assistant.state.group_item;
import com.norrolix.isql.editor.assistant.state.id;
import com.norrolix.isql.editor.assistant.state.join_condition;
import com.norrolix.isql.editor.assistant.state.order_by_list;
import com.norrolix.isql.editor.assistant.state.plsql_datatype;
import com.norrolix.isql.editor.assistant.state.schema_name;
import com.norrolix.isql.editor.assistant.state.search_condition;
import com.norrolix.isql.editor.assistant.state.select_item_list;
import com.norrolix.isql.editor.assistant.state.sequence_name;
import com.norrolix.isql.editor.assistant.state.tablespace_name;
import com.norrolix.isql.editor.assistant.state.user_name;

import dm.lexer.NLex;
import dm.parse.YYStack;
import dm.parse.assistant.SqlAssistantNparHandler;
import dm.parse.parse;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import plsql.DBObjectType;

/**
 * The suppression covers the raw LinkedHashSet built in appandList.
 */
@SuppressWarnings("unchecked")
public class SqlAssistantUtil {

    /**
     * Cache of merged state models keyed by the id from YYStateModels.genId; each prediction puts
     * its result here, replacing any earlier entry with the same id, and nothing here removes
     * entries.
     */
    public static Map<String, YYStateModels> YYSTATEMODELS_MAP = new HashMap<String, YYStateModels>();
    /**
     * Maps a grammar rule name to the handler that builds proposals for it. It must be declared
     * before the static block below, because static initializers run in textual order and
     * initStateMap writes into this map.
     */
    public static Map<String, BaseState>     stateMap          = new HashMap<String, BaseState>();
    static {
        //初始化状态机对应的处理类
        initStateMap();
    }

    /**
     * Registers one handler instance per BaseState subclass under its simple class name, then
     * aliases related rule names to that same instance, so from_tv_list, from_tv, normal_tv and
     * update_stmt_body all share the full_tv_name handler. Each alias must come after the handler
     * it copies, since it is read back with stateMap.get; an earlier placement would store null.
     * Rule names not registered here get no proposals, because lookups returning null are skipped.
     */
    private static void initStateMap() {
        stateMap.put(full_tv_name.class.getSimpleName(), new full_tv_name());
        stateMap.put("from_tv_list", stateMap.get(full_tv_name.class.getSimpleName()));
        stateMap.put("from_tv", stateMap.get(full_tv_name.class.getSimpleName()));
        stateMap.put("normal_tv", stateMap.get(full_tv_name.class.getSimpleName()));

        stateMap.put(id.class.getSimpleName(), new id());
        stateMap.put(search_condition.class.getSimpleName(), new search_condition());
        stateMap.put(join_condition.class.getSimpleName(), new join_condition());
        stateMap.put(select_item_list.class.getSimpleName(), new select_item_list());

        stateMap.put("select_item", stateMap.get(select_item_list.class.getSimpleName()));
        stateMap.put("opt_argument_list", stateMap.get(select_item_list.class.getSimpleName()));

        stateMap.put(exp.class.getSimpleName(), new exp());
        stateMap.put("bool_exp", stateMap.get(exp.class.getSimpleName()));
        stateMap.put(BisonRuleConstant.MERGE_INTO_ON_NEXTNONTERMINAL, stateMap.get(exp.class.getSimpleName()));
        stateMap.put("exp_list", stateMap.get(exp.class.getSimpleName()));

        stateMap.put(group_item.class.getSimpleName(), new group_item());

        stateMap.put(order_by_list.class.getSimpleName(), new order_by_list());
        stateMap.put("order_by_item", stateMap.get(order_by_list.class.getSimpleName()));
        stateMap.put("order_by", stateMap.get(order_by_list.class.getSimpleName()));

        stateMap.put(full_column_name.class.getSimpleName(), new full_column_name());
        stateMap.put("full_column_list", stateMap.get(full_column_name.class.getSimpleName()));
        stateMap.put("column_list", stateMap.get(full_column_name.class.getSimpleName()));
        stateMap.put("index_column_list", stateMap.get(full_column_name.class.getSimpleName()));
        stateMap.put("index_column_name", stateMap.get(full_column_name.class.getSimpleName()));
        stateMap.put("ins_value_list", stateMap.get(full_column_name.class.getSimpleName()));
        stateMap.put("update_stmt_body", stateMap.get(full_tv_name.class.getSimpleName()));
        stateMap.put("set_value_list", stateMap.get(full_column_name.class.getSimpleName()));
        stateMap.put("set_value_node", stateMap.get(full_column_name.class.getSimpleName()));
        stateMap.put("set_col_list", stateMap.get(full_column_name.class.getSimpleName()));

        stateMap.put(datatype.class.getSimpleName(), new datatype());
        stateMap.put(plsql_datatype.class.getSimpleName(), new plsql_datatype());
        stateMap.put(drop_stmt_body_1.class.getSimpleName(), new drop_stmt_body_1());

        stateMap.put(user_name.class.getSimpleName(), new user_name());
        stateMap.put(tablespace_name.class.getSimpleName(), new tablespace_name());
        stateMap.put(sequence_name.class.getSimpleName(), new sequence_name());

        stateMap.put("qualified_name", stateMap.get(id.class.getSimpleName()));
        stateMap.put("namespace", stateMap.get(id.class.getSimpleName()));

        stateMap.put(schema_name.class.getSimpleName(), new schema_name());
        stateMap.put("full_schema_name", stateMap.get(schema_name.class.getSimpleName()));

        stateMap.put(full_table_name.class.getSimpleName(), new full_table_name());
        stateMap.put("table_name", stateMap.get(full_table_name.class.getSimpleName()));
        stateMap.put("create_table_action", stateMap.get(full_table_name.class.getSimpleName()));

        stateMap.put(full_index_name.class.getSimpleName(), new full_index_name());
        stateMap.put("index_name", stateMap.get(full_index_name.class.getSimpleName()));

        stateMap.put(full_view_name.class.getSimpleName(), new full_view_name());
        stateMap.put("view_name", stateMap.get(full_view_name.class.getSimpleName()));

        stateMap.put(full_proc_name.class.getSimpleName(), new full_proc_name());
        stateMap.put(full_fun_name.class.getSimpleName(), new full_fun_name());
        stateMap.put(full_trigger_name.class.getSimpleName(), new full_trigger_name());
        stateMap.put(cipher_name.class.getSimpleName(), new cipher_name());
        stateMap.put(dblink_name.class.getSimpleName(), new dblink_name());
        stateMap.put(full_synonym_name.class.getSimpleName(), new full_synonym_name());
        stateMap.put("raw_call_proc_stmt", stateMap.get(full_proc_name.class.getSimpleName()));

        stateMap.put(full_object_name.class.getSimpleName(), new full_object_name());
        stateMap.put("full_obj_name", stateMap.get(full_object_name.class.getSimpleName()));

        // doAssistant fetches this entry by the literal key OtherState, so this class's simple
        // name must stay that string.
        stateMap.put(OtherState.class.getSimpleName(), new OtherState());
    }

    /**
     * 提供提示列表
     */
    public static List<ProposalInfo> doAssistant(SqlEditorSub sqlEditor, String fullSql, String startPartSql, String endPartSql) {
        List<ProposalInfo> sqlAssistantList = new ArrayList<ProposalInfo>();
        // Only the text before the cursor is lexed, so the end of the parser's input corresponds
        // to the cursor position.
        NLex lex = new NLex(new StringReader(startPartSql));
        parse np = new parse(lex);
        // Built around the parser before parse runs; predictNextYYState later reads the candidate
        // next states from it.
        SqlAssistantNparHandler sqlAssistantAction = new SqlAssistantNparHandler(np);
        
        // The prefix is cut at the cursor and is usually unfinished SQL, so a parse exception is
        // swallowed and prediction still proceeds.
        try {
            np.parse();
        } catch (Exception e) {
            
        }
        YYStateModels yystate = null;
        try {
            yystate = predictNextYYState(sqlAssistantAction);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If prediction threw, there is nothing to suggest and an empty list is returned.
        if (yystate == null) {
            return sqlAssistantList;
        }
        //对于非终结符的填充
        if (yystate.getNextNonTerminalSymbolList() != null && yystate.getNextNonTerminalSymbolList().size() > 0) {
            // Proposals from every expected nonterminal are merged through appandList, so
            // duplicates are dropped and first-seen order is kept.
            for (NonTerminalSymbol nonTerminalSymbol : yystate.getNextNonTerminalSymbolList()) {
                List<ProposalInfo> list = getNonTerminalSymbolAssistant(sqlEditor, nonTerminalSymbol, np.getYystack(), fullSql, startPartSql, endPartSql);
                if (list != null && list.size() > 0) {
                    appandList(sqlAssistantList, list);
                }
            }
        }else{
            // With no expected nonterminal, the OtherState handler is invoked with the parser
            // stack alone.
            stateMap.get("OtherState").getSqlAssistant(sqlEditor, np.getYystack());
        }
        //填充其他关键字
        if (yystate.getNextKeyWordList() != null && yystate.getNextKeyWordList().size() > 0) {
            int count = yystate.getNextKeyWordList().size();
            // Copied so the edits below do not change the keyword list held by the cached
            // YYStateModels.
            List<String> nextKeyWordList = new ArrayList<String>(count);
            nextKeyWordList.addAll(yystate.getNextKeyWordList());
            // ROWNUM together with USER is taken as the signal to also offer UID, TRXID, SESSID
            // and ROWID; appandList skips any of them already present.
            if(nextKeyWordList.contains("ROWNUM") && nextKeyWordList.contains("USER")){
                List<String> newKwList=new ArrayList<String>();
                newKwList.add("UID");
                newKwList.add("TRXID");
                newKwList.add("SESSID");
                newKwList.add("ROWID");
                appandList(nextKeyWordList,newKwList);
            }
            // The token spellings COMMITED and UNCOMMITED are replaced by COMMITTED and
            // UNCOMMITTED; the replacement is appended at the end, but the sort below puts it back
            // in order.
            if(nextKeyWordList.contains("COMMITED")){
                nextKeyWordList.remove("COMMITED");
                nextKeyWordList.add("COMMITTED");
            }
            if(nextKeyWordList.contains("UNCOMMITED")){
                nextKeyWordList.remove("UNCOMMITED");
                nextKeyWordList.add("UNCOMMITTED");
            }
            // Plain String.compareTo order, comparing character codes, so ROWID comes before
            // ROWNUM.
            Collections.sort(nextKeyWordList, new Comparator<String>() {

                @Override
                public int compare(String o1, String o2) {
                    return o1.compareTo(o2);
                }
            });
            // Keyword proposals are built with a null parent name and join the object proposals
            // before the final re-sort.
            sqlAssistantList.addAll(BaseState.getProposalInfoList(nextKeyWordList, null, DBObjectType.KEY_WORD));
        }
        // Without a session an empty user name is passed, which the current-user grouping then
        // compares parent names against.
        return sortProposalInfoList(sqlAssistantList,sqlEditor.getSession()==null? "":sqlEditor.getSession().getUserName());
    }
    
    /**
     * Orders proposals in two passes. A stable sort by getSort ascending comes first; one scan
     * then splits the list into current-user, other and system groups and appends them in that
     * order, so each group keeps its sort order. System means parent SYS, CTISYS or SYSAUDITOR, or
     * the two named tables under SYSDBA. Example with userName APP: A (sort 2, SYS), B (sort 3,
     * HR), C (sort 5, APP) become C, B, A.
     */
    private static List<ProposalInfo> sortProposalInfoList(List<ProposalInfo> proposalInfoList, final String userName){
        
        Collections.sort(proposalInfoList, new Comparator<ProposalInfo>()
        {
            @Override
            public int compare(ProposalInfo o1, ProposalInfo o2)
            {
                // Collections.sort is stable, so proposals with equal sort values keep their
                // incoming order.
                int reCode = o1.getSort() - o2.getSort();
                return reCode;
            }
        });

        List<ProposalInfo> newList = new ArrayList<ProposalInfo>();
        List<ProposalInfo> otherList = new ArrayList<ProposalInfo>();
        List<ProposalInfo> curList = new ArrayList<ProposalInfo>();
        List<ProposalInfo> sysList = new ArrayList<ProposalInfo>();
        for (int i = 0; i < proposalInfoList.size(); i++) {
            ProposalInfo info = proposalInfoList.get(i);
            // The system test runs first, so a session logged in as SYS still sees SYS objects in
            // the last group, and other SYSDBA objects fall into the user or other group.
            if(StringUtil.equalsIgnoreCase(info.getParentName(), "SYS") || 
                    StringUtil.equalsIgnoreCase(info.getParentName(), "CTISYS") || 
                    StringUtil.equalsIgnoreCase(info.getParentName(), "SYSAUDITOR") || 
                    (StringUtil.equalsIgnoreCase(info.getParentName(), "SYSDBA") && StringUtil.equalsIgnoreCase(info.getName(), "##PLAN_TABLE")) || 
                    (StringUtil.equalsIgnoreCase(info.getParentName(), "SYSDBA") && StringUtil.equalsIgnoreCase(info.getName(), "##HISTOGRAMS_TABLE"))){
                sysList.add(info);
                continue;
            }
            if(StringUtil.equalsIgnoreCase(info.getParentName(), userName))
            {
                 curList.add(info);
            }else{
                otherList.add(info);
            }
        }
        newList.addAll(curList);
        newList.addAll(otherList);
        newList.addAll(sysList);
        return newList;
    }

    /**
     * 获得非终结符下一节点信息
     * @param sqlEditor
     * @param nonTerminalSymbol
     * @param fullSql
     * @param startPartSql
     * @param endPartSql
     * @return
     */
    private static List<ProposalInfo> getNonTerminalSymbolAssistant(SqlEditorSub sqlEditor, NonTerminalSymbol nonTerminalSymbol,
                                                                    YYStack yyStack,
                                                                    String fullSql, String startPartSql, String endPartSql) {
        List<ProposalInfo> list = new ArrayList<ProposalInfo>();
        // A symbol with a next list expands to several rule names, each handled by the full
        // getSqlAssistant overload, which also receives the SQL around the cursor. Otherwise only
        // the symbol's current name is looked up and the two-argument overload is used. In both
        // paths, names absent from stateMap yield nothing.
        if (nonTerminalSymbol.getNextList() != null) {//下一个词是非终结符
            for (String name : nonTerminalSymbol.getNextList()) {
                BaseState state = stateMap.get(name);
                if (state != null) {
                    appandList(list,
                               state.getSqlAssistant(sqlEditor, yyStack, fullSql, startPartSql,
                                                     endPartSql));
                }
            }
        } else {//下一个词是终结符
            BaseState state = stateMap.get(nonTerminalSymbol.getCurrent());
            if (state != null) {
                appandList(list, state.getSqlAssistant(sqlEditor, yyStack));
            }
        }
        return list;
    }

    /**
     * 获取下一个状态机信息,是否有非终结符
     * @param nparHandler
     * @return
     */
    private static YYStateModels predictNextYYState(SqlAssistantNparHandler nparHandler) throws Exception {
        // Candidate states gathered during parse; their order fixes the id, so the same states in
        // another order make a separate cache entry.
        List<Integer> nextYYstateList = nparHandler.getNext_yystate_list();
        String id = YYStateModels.genId(nextYYstateList);
        YYStateModels yyStateModels = new YYStateModels();
        yyStateModels.setId(id);
        yyStateModels.setNextYYstateList(nextYYstateList);
        List<YYStateModel> yyStateModelList = new ArrayList<YYStateModel>();
        List<String> nextKeyWordList = new ArrayList<String>();
        List<String> nextLtWordList = new ArrayList<String>();
        List<String> nextSymbolWordList = new ArrayList<String>();
        List<NonTerminalSymbol> nextNonTerminalSymbolList = new ArrayList<NonTerminalSymbol>();
        // Each state's lists are merged with appandList, which drops duplicates across states
        // while keeping first-seen order: keywords [FROM, WHERE] and [WHERE, GROUP] give [FROM,
        // WHERE, GROUP]. If BisonUtil supplies a null list, addAll throws and doAssistant ends up
        // with no model.
        for (int i = 0; i < nextYYstateList.size(); i++) {
            int state = nextYYstateList.get(i);
            YYStateModel yyStateModel = BisonUtil.getYYStateModel(state);
            yyStateModelList.add(yyStateModel);
            appandList(nextKeyWordList, yyStateModel.getNextKeyWordList());
            appandList(nextLtWordList, yyStateModel.getNextLtWordList());
            appandList(nextSymbolWordList, yyStateModel.getNextSymbolWordList());
            appandList(nextNonTerminalSymbolList, yyStateModel.getNextNonTerminalSymbolList());
        }
        yyStateModels.setYyStateModelList(yyStateModelList);
        yyStateModels.setNextKeyWordList(nextKeyWordList);
        yyStateModels.setNextLtWordList(nextLtWordList);
        yyStateModels.setNextSymbolWordList(nextSymbolWordList);
        yyStateModels.setNextNonTerminalSymbolList(nextNonTerminalSymbolList);
        YYSTATEMODELS_MAP.put(id, yyStateModels);
        return yyStateModels;
    }

    /**合并List*/
    private static <T> List<T> appandList(List<T> allList, List<T> partList) {
        // Concatenates both lists, then rebuilds allList through a LinkedHashSet, so duplicates
        // from either list vanish and first occurrences keep their positions: [a, b] and [b, c]
        // give [a, b, c]. allList is changed in place, which is why callers can ignore the return
        // value, and partList must be non-null.
        List<T> newList = new ArrayList<T>();
        newList.addAll(allList);
        newList.addAll(partList);
        allList.clear();
        allList.addAll(new LinkedHashSet(newList));
        return allList;
    }

    /**
     * Characters that end a word when scanning backward: space, carriage return, newline, tab,
     * comma, opening parenthesis, dot and @.
     */
    public static boolean isSeparateChar(char character) {
        switch (character) {
            // caso space,return,newline
            case ' ':
            case '\r':
            case '\n':
            case '\t':
            case ',':
            case '(':
            case '.':
            case '@':
                return true;
        }
        return false;
    }

    /**
     * Scans backward to find where the word ending at offset begins, returning the index just
     * after the nearest separator, or 0 if none precedes it. A non-empty text needs offset of at
     * least 1, since charAt(offset - 1) is read first. Example: "from abc" with offset 8 stops at
     * the space at index 4 and returns 5.
     */
    public static int getPreviousWordOffset(String text, int offset) {
        if (StringUtil.isEmpty(text)) {
            return 0;
        }
        // A word ending in a double quote is treated as a quoted identifier: separators count only
        // after its opening quote has been found, so spaces and dots inside the quotes stay part
        // of the word.
        boolean hasDoubleQuote = text.charAt(offset - 1) == '\"' ? true : false;
        boolean finishDoubleQuoteFlag = false;
        for (int i = offset - (hasDoubleQuote ? 2 : 1); i >= 0; i--) {
            // Reaching index 0 returns 0 without testing that character, so a separator at index 0
            // still yields 0.
            if (i == 0) {
                return 0;
            }
            if (hasDoubleQuote) {
                // A quote directly before the closing one opens an empty quoted name.
                if (i == offset - 2 && text.charAt(i) == '\"') {
                    finishDoubleQuoteFlag = true;
                } else if (text.charAt(i) == '\"' && i >= 1 && text.charAt(i - 1) == '\"') {
                    i--;//跳过'""'
                } else if (text.charAt(i) == '\"') {
                    finishDoubleQuoteFlag = true;
                } else if (finishDoubleQuoteFlag && isSeparateChar(text.charAt(i))) {//查找到，结束
                    return i + 1;
                }
            } else if (isSeparateChar(text.charAt(i))) {//查找到，结束
                return i + 1;
            }
        }
        return 0;
    }

    /**
     * Qualifies an empty previousWord with the name before a trailing dot in text; a non-empty
     * previousWord, or text without a trailing dot, returns previousWord unchanged. Example: text
     * "select * from APP." with previousWord "" gives "APP.".
     */
    public static String getPreviousWord(String text, String previousWord) {
        if (text.length() == 0) {
            return previousWord;
        }
        if (StringUtil.isEmpty(previousWord)) {
            text = StringUtil.trimToEmpty(text);
            if (text.length() > 0 && text.charAt(text.length() - 1) == '.') {//找到“.”，取schema
                // Trimming both before and after removing the dot lets "APP ." still yield APP.
                text = StringUtil.trimToEmpty(text.substring(0, text.length() - 1));
                int index = getPreviousWordOffset(text, text.length());
                previousWord = text.substring(index) + "." + previousWord;
            }
        }
        return previousWord;
    }

    /**
     * Manual driver: connects a session, requests proposals for an INSERT prefix ending at an open
     * parenthesis, prints each proposal name and closes the session.
     */
    public static void main(String[] args) {
        Session session = new Session();
        session.setHost("LOCALHOST");
        session.setPort("5236");
        session.setPassword("SYSDBA");
        session.setUserName("SYSDBA");
        session.connect();
        String sql = "insert into test (";
        List<ProposalInfo> sqlAssistantList = doAssistant(null, sql, sql, sql);
        for (ProposalInfo proposalInfo : sqlAssistantList) {
            System.out.println(proposalInfo.getName());
        }
        MiscUtil.close(session);
    }

}
