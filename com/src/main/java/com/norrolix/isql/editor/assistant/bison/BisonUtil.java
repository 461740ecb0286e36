/*
 * Converts a Bison verbose report into parser-state data for SQL editor assistance, and serves
 * that data at runtime. resolveBisonOutputFile, run through main, reads the report in one pass
 * into BisonState objects keyed by state number. It then computes each state's candidate keyword
 * list and serializes everything as one BisonData object to a file. At runtime the synchronized
 * getters deserialize BisonData once from a classpath resource into the shared BISON_DATA field.
 * getYYStateModel turns one state into a YYStateModel of next keywords, tokens and non-terminals,
 * and caches it in YY_STATE_MODEL_MAP. Parsing writes to a file path while loading reads a
 * packaged resource, so the two steps only meet once the written file is copied into place.
 */
package com.norrolix.isql.editor.assistant.bison;

import com.norrolix.common.util.FileUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.isql.editor.assistant.NonTerminalSymbol;
import com.norrolix.isql.editor.assistant.ReservedWordUtil;
import com.norrolix.isql.editor.assistant.YYStateModel;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * @desc 分析Bison输出语法结构数据的工具类
 */
public class BisonUtil
{

    /**
     * Location of the Bison report that resolveBisonOutputFile reads; only that method uses it.
     */
    private static String OUT_PUT_FILE_PATH         = "k:/test/npar.output";

    /**
     * Target of writeToFile; it is public and not final, so a caller can change it before running
     * the parse.
     */
    public static String  STATE_MAP_OBJ_FILE_PATH   = "k:/test/bison.data";

    /**
     * Shared deserialized data; it stays null until a getter first loads it, and again after a
     * load that returned null.
     */
    public static BisonData                 BISON_DATA = null;

    /**
     * Per-state cache of built models, filled only by getYYStateModel; nothing shown removes
     * entries, so a model built once is returned for the rest of the run.
     */
    public static final Map<Integer, YYStateModel> YY_STATE_MODEL_MAP = new HashMap<Integer, YYStateModel>();

    
    /**
     * Gives the state-number-to-BisonState map that getYYStateModelFromBison reads; the same map
     * is reached by every caller because BISON_DATA is loaded once.
     */
    public static synchronized Map<Integer, BisonState> getBisonStateMap(){
        // Data is loaded lazily on first access; a failed load leaves BISON_DATA null and is
        // retried on the next call.
        if(BISON_DATA == null){
            BISON_DATA = loadBisonDataFromFile();
        }
        return BISON_DATA.getBisonStateMap();
    }

    /**
     * Gives the map keyed by non-terminal name that getNextNonTerminalSymbolList uses to decide
     * which next symbols count as program non-terminals.
     */
    public static synchronized Map<String, BisonPrograms> getBisonProgramMap(){
        if(BISON_DATA == null){
            BISON_DATA = loadBisonDataFromFile();
        }
        return BISON_DATA.getBisonProgramMap();
    }
    
    /**
     * Gives the map from normalized item text (the part after a rule's colon) to the distinct
     * states containing that item; getStateFromFullSymbolStr and equalState read it.
     */
    public static synchronized Map<String, List<Integer>> getFullSymbolStrMap(){
        if(BISON_DATA == null){
            BISON_DATA = loadBisonDataFromFile();
        }
        return BISON_DATA.getFullSymbolStrMap();
    }
    
    public static synchronized YYStateModel getYYStateModel(int state)
        throws Exception
    {
        // Models are built once per state and cached; the method is synchronized so the map is not
        // filled concurrently.
        YYStateModel yyStateModel = YY_STATE_MODEL_MAP.get(state);
        if(yyStateModel == null){
            try{
                yyStateModel = getYYStateModelFromBison(state);
            }
            catch(Exception e){
                // The cache is written only after a successful build, so a failed state is rebuilt
                // on the next request instead of caching a null.
                throw new Exception("获取状态(" + state + ")的信息失败!",e);
            }
            YY_STATE_MODEL_MAP.put(state, yyStateModel);
        }
        return yyStateModel;
    }

    /**
     * Works as a single-pass line state machine over the trimmed report. startProgramFlag collects
     * the grammar section, a short State header opens a new BisonState, and startRuleFlag stays on
     * from a state's first item line to the next blank line so that continuation lines are read as
     * items. The remaining lines are parsed as shift, reduce or goto actions. After the loop each
     * state's realKeyWordList is derived, and the result is written out.
     */
    protected static void resolveBisonOutputFile()
    {
        File outputFile = new File(OUT_PUT_FILE_PATH);
        // A missing file is only reported and execution continues; whether parsing proceeds
        // depends on the read below.
        if(!outputFile.exists()){
            System.err.println("文件(" + OUT_PUT_FILE_PATH + ")不存在!");
        }

        List<String> lineList = null;
        try{
            lineList = FileUtil.readLines(outputFile);
        }
        catch(IOException e){
            e.printStackTrace();
        }
        // A failed read leaves lineList null, so nothing is parsed or written.
        if(lineList == null) return;

        // 标识当前开始进行BisonState的解析
        boolean startStateFlag = false;
        // 标识开始获取数据
        boolean startRuleFlag = false;
        // 当前的BisonState
        BisonState bisonState = null;
        // 当前的BisonRule
        BisonRule curBisonRule = null;

        // 标识开始获取Bison的具体程序
        boolean startProgramFlag = false;
        // Raw grammar-section lines; after the loop they are handed to both
        // BisonNonTermSymbolKwUtil and BisonNonTerminalSymbolProgramUtil.
        List<String> bisonProgramContent = new ArrayList<String>();

        // A second state with the same number would replace the first one, since put overwrites by
        // key.
        Map<Integer, BisonState> bisonStateMap = new HashMap<Integer, BisonState>();

        // 标识字符串和所在状态的对应
        Map<String, List<Integer>> fullSymbolStrMap = new HashMap<String, List<Integer>>();

        for(int i = 0; i < lineList.size(); i++){
            // All later matching is done on the trimmed text, so indentation in the report never
            // affects which branch a line takes.
            String tmpStr = StringUtil.trimToEmpty(lineList.get(i));

            // Program lines are gathered until the terminals heading; the heading line itself is
            // skipped by the continue.
            if(startProgramFlag){
                if(tmpStr.equals("Terminals, with rules where they appear")){
                    startProgramFlag = false;
                    continue;
                }
                // A collected line is not skipped afterwards, but before the first State header
                // bisonState is null, so grammar lines can only touch the flags below.
                bisonProgramContent.add(tmpStr);
            }

            // 遇到语法段的标题（语法或Grammar），开始收集程序内容
            if(tmpStr.equals("语法") || tmpStr.equals("Grammar")){
                // The heading line itself is not collected, because the flag is set after the
                // collection check for this line.
                startProgramFlag = true;
            }
            else if(StringUtil.isEmpty(tmpStr)){
                // 为空行表示Rule已经解析完成
                if(startRuleFlag){
                    // A blank line closes the item block, so the following non-blank lines are
                    // read as actions, not items.
                    startRuleFlag = false;
                }
            }
            else{
                // 如果是以State 开始，表示BisonState解析开始.
	            if(tmpStr.startsWith("State ") && tmpStr.length() < 12){
	                // The length limit accepts "State " plus at most five more characters, e.g.
	                // "State 12345" (11 characters). Longer lines that start with State, such as
	                // conflict summaries, do not open a new state.
	                startStateFlag = true;
	            }
	
	            // The header line both creates the new state here and falls through to the block
	            // below, which reads its number.
	            if(startStateFlag){
	                // The previous state is stored when the next header appears; the last state
	                // in the file is stored after the loop.
	                if(bisonState != null){
	                	// 对KW开头的词尝试做裁剪处理
    					subResvdWord(bisonState);
	                    // Keyword trimming runs on each finished state before it is stored, so the
	                    // stored map never holds untrimmed keyword keys.
	                    bisonStateMap.put(bisonState.getState(), bisonState);
	                }
	                startStateFlag = false;
	                // 新建一个BisonState
	                bisonState = new BisonState();
	            }
	
	            // Lines before the first State header have no state to attach to and are ignored
	            // here.
	            if(bisonState != null){
	                String[] strArr = StringUtil.splitString(tmpStr, " ");
	                // "State 42" splits into two tokens and sets state 42; a header whose second
	                // token is not an integer leaves the state number at its default.
	                if(strArr.length == 2 && strArr[0].equals("State") &&
	                    StringUtil.isInteger(strArr[1])){
	                    bisonState.setState(Integer.parseInt(strArr[1]));
	                }
	                // 0         1    2       3
	                // 11             query_optimize_params :   %empty
	                else if((strArr.length > 3 && StringUtil.isInteger(strArr[0]) &&
	                    strArr[1].endsWith(":")) || startRuleFlag){
	                    // Once set, every non-blank line up to the next blank line goes through
	                    // this item branch, even without the rule-number pattern.
	                    if(!startRuleFlag){
	                        startRuleFlag = true;
	                    }
	
	                    List<BisonRule> bisonRuleList = bisonState.getRuleList();
	                    if(bisonRuleList == null){
	                        bisonRuleList = new ArrayList<BisonRule>();
	                        bisonState.setRuleList(bisonRuleList);
	                    }
	
	                    // The first colon separates "number non-terminal" from the item text;
	                    // continuation lines normally have none and fall to the else branch.
	                    int index = tmpStr.indexOf(":");
	
	                    if(index != -1){
	                        // 表示遇到了新的Rule规则
	                        curBisonRule = new BisonRule();
	
	                        // For "25 select: KW_SELECT . expr" the text before the colon is "25
	                        // select", giving rule 25 and non-terminal "select". A non-numeric
	                        // first token makes parseInt throw and aborts the whole parse.
	                        String ruleStr = StringUtil.trimToEmpty(tmpStr.substring(
	                            0,
	                            index));
	                        String[] ruleArr = StringUtil.splitString(ruleStr, " ");
	                        curBisonRule.setRule(Integer.parseInt(ruleArr[0]));
	                        curBisonRule.setNonTerminalSymbol(ruleArr[1]);
	
	
	                        // For the example above this is "KW_SELECT . expr", which becomes the
	                        // item's key in all three per-rule maps and in fullSymbolStrMap.
	                        String fullActionStr = StringUtil.trimToEmpty(tmpStr.substring(index + 1));
	                        // Normalizing before any map insert keeps the keys identical to those
	                        // looked up later through getStateFromFullSymbolStr.
	                        fullActionStr = replaceSpecialSymbolForFullSymbolStr(fullActionStr);
	                        List<String> fullSymbolStrList = curBisonRule.getFullSymbolStrList();
	                        if(fullSymbolStrList == null){
	                            fullSymbolStrList = new ArrayList<String>();
	                            curBisonRule.setFullSymbolStrList(fullSymbolStrList);
	                        }
	                        // A new BisonRule is created for each header line, so this list starts
	                        // with the header item and later "|" alternatives are appended to it.
	                        fullSymbolStrList.add(fullActionStr);
	
	                        Map<String, List<String>> allSymbolMap = curBisonRule.getAllSymbolMap();
	                        if(allSymbolMap == null){
	                            allSymbolMap = new HashMap<String, List<String>>();
	                            curBisonRule.setAllSymbolMap(allSymbolMap);
	                        }
	                        // For "KW_SELECT . expr [KW_FROM]" the list is [KW_SELECT, ., expr],
	                        // the dot at index 1; the bracketed lookahead is dropped.
	                        List<String> symbolList = tranfullSymbolStrToList(fullActionStr);
	                        allSymbolMap.put(fullActionStr, symbolList);
	
	                        Map<String, Integer> curSymbolIndexMap = curBisonRule.getCurSymbolIndexMap();
	                        if(curSymbolIndexMap == null){
	                            curSymbolIndexMap = new HashMap<String, Integer>();
	                            curBisonRule.setCurSymbolIndexMap(curSymbolIndexMap);
	                        }
	                        // The position of "." marks how far the rule has been matched in this
	                        // state; -1 means the item text had no dot, which later code uses as
	                        // an index base.
	                        curSymbolIndexMap.put(fullActionStr,symbolList.indexOf("."));
	                        // The rule is added to the state once, at its header line;
	                        // alternatives extend this same object.
	                        bisonRuleList.add(curBisonRule);
	
	                        // Items recur across states, so this list collects every state in
	                        // which the same normalized item text appears.
	                        List<Integer> stateList = fullSymbolStrMap.get(fullActionStr);
	                        if(stateList == null){
	                            stateList = new ArrayList<Integer>();
	                            fullSymbolStrMap.put(fullActionStr, stateList);
	                        }
	                        // Each item string maps to the distinct states containing it, so a
	                        // state number is added at most once.
	                        if(!stateList.contains(bisonState.getState()))
	                            stateList.add(bisonState.getState());
	                    }
	                    else{
	                        // 否则表示没有遇到新的Rule规则
	                        String[] tmpStrArr = StringUtil.splitString(tmpStr, " ");
	                        // A line whose second token starts with "|" is an alternative of the
	                        // current rule; curBisonRule must already exist from a preceding
	                        // header line or this throws.
	                        boolean flag = tmpStrArr.length > 2 &&
	                            tmpStrArr[1].startsWith("|");
	                        // In a line such as "26 | select_list . ',' expr" the leading number
	                        // is not recorded; the item joins curBisonRule and keeps that rule's
	                        // number and non-terminal.
	                        if(flag){
	                            // 表示有可能存在新的
	                            String fullActionStr = StringUtil.trimToEmpty(tmpStr.substring(tmpStr.indexOf("|") + 1));
	                            fullActionStr = replaceSpecialSymbolForFullSymbolStr(fullActionStr);
	                            // These per-rule maps exist because the header line that created
	                            // curBisonRule also created them.
	                            List<String> fullSymbolStrList = curBisonRule.getFullSymbolStrList();
	                            fullSymbolStrList.add(fullActionStr);
	
	                            Map<String, List<String>> allSymbolMap = curBisonRule.getAllSymbolMap();
	                            List<String> symbolList = tranfullSymbolStrToList(fullActionStr);
	                            allSymbolMap.put(fullActionStr, symbolList);
	
	                            Map<String, Integer> curSymbolIndexMap = curBisonRule.getCurSymbolIndexMap();
	                            curSymbolIndexMap.put(fullActionStr,symbolList.indexOf("."));
	
	
	                            List<Integer> stateList = fullSymbolStrMap.get(fullActionStr);
	                            if(stateList == null){
	                                stateList = new ArrayList<Integer>();
	                                fullSymbolStrMap.put(fullActionStr, stateList);
	                            }
	                            if(!stateList.contains(bisonState.getState()))
	                                stateList.add(bisonState.getState());
	                        }
	                    }
	
	                }
	                else{
	                    // The shift check must come before the goto check, because shift lines
	                    // also contain "go to state" and would otherwise be read as non-terminal
	                    // gotos.
	                    if(tmpStr.contains("shift, and go to state")){
	                        // 获取转移
	                        Map<String, BisonKeyWordState> keyWordStateMap = bisonState.getKeyWordStateMap();
	                        if(keyWordStateMap == null){
	                            keyWordStateMap = new LinkedHashMap<String, BisonKeyWordState>();
	                            bisonState.setKeyWordStateMap(keyWordStateMap);
	                        }
	                        // KW_CHAR	 shift, and go to state 53
	                        int index = tmpStr.indexOf("shift, and go to state");
	                        if(index != -1){
	                            String keyWord = StringUtil.trimToEmpty(tmpStr.substring(0,index));
	                            // The state number starts after the marker plus one character, so
	                            // the marker must be followed by a separator; the remainder must
	                            // be a bare integer or parseInt throws and aborts the whole parse.
	                            int state = Integer.parseInt(StringUtil.trimToEmpty(tmpStr.substring(index + 1 + "shift, and go to state".length())));
	                            // Shift entries pass -1 in the third argument, where reduce
	                            // entries pass their rule number.
	                            BisonKeyWordState keyWordState = new BisonKeyWordState(keyWord, state, -1);
	                            // LinkedHashMap keeps report order; a repeated token replaces the
	                            // value but keeps its first position.
	                            keyWordStateMap.put(keyWord, keyWordState);
	                        }
	                    }
	                    else if(tmpStr.contains("reduce using rule")){
	                        List<BisonKWReduceRule> reduceRuleList = bisonState.getReduceRuleList();
	                        if(reduceRuleList == null){
	                            reduceRuleList = new ArrayList<BisonKWReduceRule>();
	                            bisonState.setReduceRuleList(reduceRuleList);
	                        }
	                        // KW_KEY (KW_SQLID) reduce using rule 128 (sql_ID_as_name)
	                        // 0       1       2       3     4     5     6   7             8
	                        // 整理成KW_KEY, 128
	
	                        int index = tmpStr.indexOf("reduce using rule");
	                        // For "KW_KEY (KW_SQLID) reduce using rule 128 (sql_ID_as_name)" the
	                        // name is "KW_KEY (KW_SQLID)". The rule text starts one character past
	                        // the marker, so "128 (sql_ID_as_name)" yields 128 as its first token.
	                        String name = StringUtil.trimToEmpty(tmpStr.substring(0,index));
	                        int rule = Integer.parseInt(StringUtil.splitString(tmpStr.substring(index + 1 + "reduce using rule".length()),
	                            " ")[0]);
	
	                        // A lookahead written as "[KW_X] reduce using rule" leaves '[' right
	                        // before the marker; the name is re-cut one character earlier so the
	                        // bracket is excluded.
	                        if(tmpStr.charAt(index - 1) == '['){
	                            name = StringUtil.trimToEmpty(tmpStr.substring(0,index - 1));
	                        }
	
	                        // Every reduce line is kept in the reduce list whatever its name; only
	                        // the branches below decide whether it also enters the keyword map.
	                        BisonKWReduceRule bisonKWReduceRule = new BisonKWReduceRule(name,rule);
	                        reduceRuleList.add(bisonKWReduceRule);
	
	                        // Keyword and quoted-character lookaheads also enter the keyword map
	                        // with state -1 and their rule number. A reduce for a token that
	                        // already has a shift entry replaces that entry's value.
	                        if(name.startsWith("KW_") || name.startsWith("'"))
	                        { // 将KW_开头的放入到KeyWordStateMap中
	                            Map<String, BisonKeyWordState> keyWordStateMap = bisonState.getKeyWordStateMap();
	                            if(keyWordStateMap == null){
	                                keyWordStateMap = new LinkedHashMap<String, BisonKeyWordState>();
	                                bisonState.setKeyWordStateMap(keyWordStateMap);
	                            }
	                            BisonKeyWordState keyWordState = new BisonKeyWordState(name,
	                                -1, rule);
	                            keyWordStateMap.put(name, keyWordState);
	                        }
	                        else if(name.startsWith("$") || name.startsWith("LT_") ||
	                            name.startsWith("OP_") || name.startsWith("\"") ||
	                            name.startsWith("OPR_")){
	                            // 如果是$开头或者LT
	                        }
	                        else{
	                            // Names with no known prefix are only reported with the state
	                            // number and do not enter the keyword map.
	                            System.err.println("reduce using rule :" +
	                                bisonState.getState());
	                        }
	                    }
	
	                    else if(tmpStr.contains("转到状态") ||
	                        tmpStr.contains("go to state")){
	                        // 获取非结束符的转移
	                        List<BisonSymbolState> symbolStateList = bisonState.getSymbolStateList();
	                        if(symbolStateList == null){
	                            symbolStateList = new ArrayList<BisonSymbolState>();
	                            bisonState.setSymbolStateList(symbolStateList);
	                        }
	
	                        String[] tmpStrArr = StringUtil.splitString(tmpStr," ");
	
	                        BisonSymbolState symbolState = new BisonSymbolState();
	                        if(tmpStr.contains("转到状态")){
	                            // The localized form is "symbol 转到状态 N" and the English form
	                            // "symbol go to state N", hence the different state token index.
	                            symbolState.setSymbol(tmpStrArr[0]);
	                            symbolState.setState(Integer.parseInt(tmpStrArr[2]));
	                        }
	                        else{
	                            symbolState.setSymbol(tmpStrArr[0]);
	                            // For "expr go to state 77" the tokens are expr, go, to, state,
	                            // 77, so index 4 holds 77; a line of another shape throws here.
	                            symbolState.setState(Integer.parseInt(tmpStrArr[4]));
	                        }
	                        symbolStateList.add(symbolState);
	                    }
	                }
	
	
	            }
            }
        }

        if(bisonState != null){
            subResvdWord(bisonState);
            bisonStateMap.put(bisonState.getState(), bisonState);
        }

        // Filled only after all states are built, since each state's keywords depend on the
        // program keyword map resolved from the full grammar section.
        BisonData bisonData = new BisonData();
        // 表示解析程序内容
        Map<String, BisonNonTermSymbolKw> programRuleKwMap = BisonNonTermSymbolKwUtil.resolveBisonProgram(bisonProgramContent);

        // 为每个状态整理实际可用的关键字列表
        Iterator<Integer> stateIt = bisonStateMap.keySet().iterator();
        // Keywords are gathered in this order: those of goto targets (or, without gotos, the
        // state's KW_ keyword keys), then KW_ symbols right after the dot, then KW_ reduce
        // lookaheads. Duplicates are skipped, so the order is first-seen.
        while(stateIt.hasNext()){
            int key = stateIt.next();
            BisonState tmpBisonState = bisonStateMap.get(key);

            List<String> realKeyWordList = new ArrayList<String>();
            // 先从SymbolState对应的非终结符中获取关键字
            if(tmpBisonState.getSymbolStateList() != null &&
                tmpBisonState.getSymbolStateList().size() > 0){
                // For each goto symbol the keywords listed for that non-terminal in the grammar
                // are merged in.
                for(BisonSymbolState tmpBisonSymbolState : tmpBisonState.getSymbolStateList()){
                    String symbol = tmpBisonSymbolState.getSymbol();
                    // Non-terminals for reserved words are skipped so their keywords do not enter
                    // the candidate list.
                    if(symbol.contains("resvd") || symbol.contains("reserved")){
                        continue;
                    }
                    BisonNonTermSymbolKw programRuleKw = programRuleKwMap.get(tmpBisonSymbolState.getSymbol());
                    if(programRuleKw != null){
                        for(int i = 0; i < programRuleKw.getKwList().size(); i++){
                            if(!realKeyWordList.contains(programRuleKw.getKwList().get(i)))
                                realKeyWordList.add(programRuleKw.getKwList().get(i));
                        }
                    }
                }

            }
            else if(tmpBisonState.getKeyWordStateMap() != null){
                // Keyword keys from the map are used only when the state has no gotos at all.
                for(String keyWordStr : tmpBisonState.getKeyWordStateMap().keySet()){
                    if(keyWordStr.startsWith("KW_") &&
                        !realKeyWordList.contains(keyWordStr)){
                        realKeyWordList.add(keyWordStr);
                        continue;
                    }
                }
            }

            if(tmpBisonState.getRuleList() != null &&
                tmpBisonState.getRuleList().size() > 0){
                for(BisonRule tmpBisonRule : tmpBisonState.getRuleList()){
                    for(String fullSymbolStr : tmpBisonRule.getFullSymbolStrList()){
                        List<String> allSymbolList = tmpBisonRule.getAllSymbolMap().get(
                            fullSymbolStr);
                        // Every item text in fullSymbolStrList was put into the index map at the
                        // same time, so this unboxing finds a value.
                        int index = tmpBisonRule.getCurSymbolIndexMap().get(
                            fullSymbolStr);
                        // Takes the symbol right after the dot, the token the parser may accept
                        // next; with the dot at index -1 this looks at the first symbol instead.
                        if(allSymbolList.size() > index + 1 &&
                            allSymbolList.get(index + 1).startsWith("KW_") &&
                            !realKeyWordList.contains(allSymbolList.get(index + 1))){
                            realKeyWordList.add(allSymbolList.get(index + 1));
                        }
                    }
                }
            }

            // Only KW_ lookaheads are added; $default and other tokens are left out.
            if(tmpBisonState.getReduceRuleList() != null){
                for(BisonKWReduceRule tmpBisonKWReduceRule : tmpBisonState.getReduceRuleList()){
                    if(tmpBisonKWReduceRule.getName().startsWith("KW_") &&
                        !realKeyWordList.contains(tmpBisonKWReduceRule.getName())){
                        realKeyWordList.add(tmpBisonKWReduceRule.getName());
                        continue;
                    }
                }
            }

            // Fetched once per state; words in this list keep their underscores when the KW_
            // prefix is removed below.
            List<String> resvdWordWithUnderLineList = ReservedWordUtil.getResvdWordWithUnderLineList();

            for(int i = 0; i < realKeyWordList.size(); i++){
                // Every entry here starts with "KW_", so cutting three characters leaves the bare
                // word; e.g. "KW_ORDER_BY" becomes "ORDER BY" unless the word is a reserved word
                // that keeps its underscore.
                String tmpStr = realKeyWordList.get(i).substring(3);
                if(!resvdWordWithUnderLineList.contains(tmpStr)){
                    realKeyWordList.set(i,tmpStr.replace('_', ' '));
                }
                else{
                    realKeyWordList.set(i, tmpStr);
                }
            }
            // This list, not the raw keyword map, is what getYYStateModelFromBison hands out as
            // the next keywords.
            tmpBisonState.setRealKeyWordList(realKeyWordList);
        }

        bisonData.setBisonStateMap(bisonStateMap);
        // The same grammar lines are resolved a second time, here into programs keyed by
        // non-terminal name.
        bisonData.setBisonProgramMap(BisonNonTerminalSymbolProgramUtil.resolveBisonProgram(bisonProgramContent));
        bisonData.setFullSymbolStrMap(fullSymbolStrMap);
        // The result is serialized to a file path, while loading reads the classpath resource
        // "resource/bison.data", so the output must be copied there to take effect.
        writeToFile(bisonData);
    }

    
    // 对状态中KW_开头的关键字做裁剪处理
    // 即将KW_CHAR这样的全部切掉，只留下非key_char
    private static void subResvdWord(BisonState bisonState){
    	// Trimming needs both gotos and keyword transitions; otherwise the map is kept as is.
    	if(bisonState.getSymbolStateList() == null || bisonState.getKeyWordStateMap() == null)
    		return ;
    	
		// Splits keys into KW_ words, with the prefix removed, and other tokens, lets
		// ReservedWordUtil prune the word list, then rebuilds the map. With keys KW_SELECT,
		// KW_CHAR and '(' where CHAR is removed, the result is KW_SELECT then '('.
		Map<String, BisonKeyWordState> keyWordStateMap = bisonState.getKeyWordStateMap();
    	Map<String, BisonKeyWordState> newkeyWordStateMap = new LinkedHashMap<String, BisonKeyWordState>();
    	
    	Iterator<String> iterator = keyWordStateMap.keySet().iterator();
    	
    	List<String> keyWordList = new ArrayList<String>();
    	List<String> otherList   = new ArrayList<String>();
    	while(iterator.hasNext()){
    		String tmpStr = iterator.next();
    		if(tmpStr.startsWith("KW_")){
    			keyWordList.add(tmpStr.substring(3));
    		}else{
    			otherList.add(tmpStr);
    		}
    	}
    	
    	// 切除不应该属于预留字的Key
    	ReservedWordUtil.removeResvdWord(keyWordList);
    	
    	// Rebuilding the map puts the kept KW_ entries first and other tokens after, preserving
    	// each group's order.
    	for(int i = 0 ; i< keyWordList.size(); i++){
    		String key = "KW_" + keyWordList.get(i);
    		// Adding the prefix back gives the original key, so the kept entry keeps its own
    		// value.
    		newkeyWordStateMap.put(key, keyWordStateMap.get(key));
    	}
    	for(int i = 0 ; i< otherList.size(); i++){
    		String key = otherList.get(i);
    		newkeyWordStateMap.put(key, keyWordStateMap.get(key));
    	}
    	
    	// Replacing the map means pruned keywords are also missing from the keyword and symbol
    	// lists built later in getYYStateModelFromBison.
    	bisonState.setKeyWordStateMap(newkeyWordStateMap);
    }
    
    /**
     * Splits an item on spaces, keeping the dot as its own element, and cuts at the first
     * lookahead bracket; "expr . ',' expr [KW_AND]" gives [expr, ., ',', expr].
     */
    private static List<String> tranfullSymbolStrToList(String fullSymbolStr)
    {
        String[] symbolStrArr = StringUtil.splitString(fullSymbolStr, " ");
        List<String> symbolList = new ArrayList<String>();

        for(int i = 0; i < symbolStrArr.length; i++){
            String symbolStr = symbolStrArr[i];
            // Everything from the first "[" on is a lookahead set, not part of the rule's symbols.
            if(symbolStr.startsWith("["))
                break;
            symbolList.add(symbolStr);
        }
        return symbolList;
    }

    /**
     * Writes the whole BisonData graph with Java serialization; open or write failures are only
     * printed, so the caller cannot tell whether the file was written.
     */
    private static void writeToFile(BisonData bisonData)
    {
        File file = new File(STATE_MAP_OBJ_FILE_PATH);

        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        try{
            fos = new FileOutputStream(file);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(bisonData);

        }
        catch(FileNotFoundException e){
            e.printStackTrace();
        }
        catch(IOException e){
            e.printStackTrace();
        }
        finally{
            // If opening the stream failed, fos or oos is null and the close throws; the empty
            // catch absorbs it.
            try{
                fos.close();
                oos.close();
            }
            catch(Exception e){
            }
        }

    }

    /**
     * Class.getResourceAsStream resolves a name without a leading slash against BisonUtil's own
     * package, so the file must sit in a resource folder beside this class.
     */
    private static BisonData loadBisonDataFromFile()
    {
        // On any read failure this returns null, and the getters then throw NullPointerException
        // when dereferencing BISON_DATA.
        InputStream is = BisonUtil.class.getResourceAsStream("resource/bison.data");

        ObjectInputStream ois = null;

        try{
            ois = new ObjectInputStream(is);
            // Reading succeeds only if BisonData and the classes it references are
            // serialization-compatible with those that wrote the file.
            BisonData tmpBisonData = (BisonData)ois.readObject();
            return tmpBisonData;
        }
        catch(FileNotFoundException e){
            e.printStackTrace();
        }
        catch(IOException e){
            e.printStackTrace();
        }
        catch(ClassNotFoundException e){
            e.printStackTrace();
        }
        finally{
            try{
                ois.close();
                is.close();
            }
            catch(Exception e){
            }
        }
        return null;
    }


    /**
     * Returns false for every input; the argument is never read.
     */
    public static boolean isFullSql(BisonState bisonState){
        return false;
    }



    /**
     * Joins names with single spaces, e.g. [KW_SELECT, ., expr] becomes "KW_SELECT . expr", and an
     * empty list gives an empty string. For normalized tokens this matches the item-key format of
     * fullSymbolStrMap.
     */
    public static String getFullActionNameStr(List<String> actionNameList)
    {
        StringBuilder sb = new StringBuilder();
        for(int i = 0; i < actionNameList.size(); i++){
            sb.append(actionNameList.get(i));
            if(i < actionNameList.size() - 1){
                sb.append(" ");
            }
        }
        return sb.toString();
    }

    /**
     * Returns a new empty list for every input.
     */
    public static List<BisonState> getNextBisonStateList(BisonState curBisonState){
        List<BisonState> bisonStateList = new ArrayList<BisonState>();
        return bisonStateList;
    }


    /**
     * Collects, across all items of the rule, the distinct symbol right after the dot, keeping
     * only names found in the program map.
     */
    private static List<String> getNextNonTerminalSymbolList(BisonRule bisonRule)
    {
        Map<String, BisonPrograms> bisonProgramMap = getBisonProgramMap();

        // 获取转换动作的引发词，有可能是非终结符.
        List<String> nextNonTerminalSymbolList = new ArrayList<String>();
        List<String> fullSymbolStrList = bisonRule.getFullSymbolStrList();
        if(fullSymbolStrList != null){
            for(int i = 0; i < fullSymbolStrList.size(); i++){
                String fullSymbolStr = fullSymbolStrList.get(i);
                // Unboxing is safe here because every item text of the rule was stored in this map
                // when the rule was parsed.
                int curSymbolIndex = bisonRule.getCurSymbolIndexMap().get(fullSymbolStr);
                List<String> allSymbolList = bisonRule.getAllSymbolMap().get(fullSymbolStr);
                // A dot at the end means the item is complete and no next symbol exists.
                if(curSymbolIndex == allSymbolList.size() - 1){
                    continue;
                }

                // For [KW_SELECT, ., select_list] with the dot at 1 this takes select_list, which
                // is kept only if the program map knows it.
                String nexNonTerminalSymbol = allSymbolList.get(curSymbolIndex + 1);
                // Only symbols that are known program non-terminals are kept; keyword, literal and
                // LD_ tokens are excluded.
                if(!nextNonTerminalSymbolList.contains(nexNonTerminalSymbol) &&
                    !nexNonTerminalSymbol.startsWith("LD_") &&
                    !nexNonTerminalSymbol.startsWith("KW_") &&
                    !nexNonTerminalSymbol.startsWith("'") &&
                    bisonProgramMap.containsKey(nexNonTerminalSymbol)){
                    nextNonTerminalSymbolList.add(nexNonTerminalSymbol);
                }
            }
        }
        else{
            return nextNonTerminalSymbolList;
        }
        return nextNonTerminalSymbolList;
    }

    /**
     * Builds a model from the state's keyword map and rule items; an unknown state number ends in
     * an exception, which getYYStateModel wraps.
     */
    private static YYStateModel getYYStateModelFromBison(int state)
        throws Exception
    {
        YYStateModel yyStateModel = new YYStateModel();
        yyStateModel.setState(state);
        Map<Integer, BisonState> bisonStateMap = getBisonStateMap();
        BisonState bisonState = bisonStateMap.get(state);
        if(bisonState == null){
            throw new Exception("获取状态(" + state + ")Bison信息失败!");
        }

        List<String> nextKeyWordList = new ArrayList<String>();
        List<String> nextLtWordList = new ArrayList<String>();
        List<String> nextSymbolWordList = new ArrayList<String>();

        // Iterates in the LinkedHashMap order set while parsing and trimming, so list order
        // follows the report.
        Map<String, BisonKeyWordState> keyWordMap = bisonState.getKeyWordStateMap();
        if(keyWordMap != null && keyWordMap.size() > 0){
            Iterator<String> iterator = keyWordMap.keySet().iterator();
            while(iterator.hasNext()){
                String key = iterator.next();
                BisonKeyWordState keyWord = keyWordMap.get(key);
                // Type 1 entries are gathered but the list handed on is the state's precomputed
                // real keyword list instead.
                if(keyWord.getType() == BisonKeyWordState.TYPE_KW){
                    nextKeyWordList.add(keyWord.getKeyWord().substring(3));
                }
                else if(keyWord.getType() == BisonKeyWordState.TYPE_LT){
                    // Drops the first three characters of the token name, the same cut as for
                    // keywords.
                    nextLtWordList.add(keyWord.getKeyWord().substring(3));
                }
                else if(keyWord.getType() == BisonKeyWordState.TYPE_CHAR){
                    String symbol = keyWord.getKeyWord();
                    // Strips the surrounding quote characters, e.g. "'('" becomes "(".
                    nextSymbolWordList.add(symbol.substring(1,symbol.length()-1));
                }
            }
        }

        // realKeyWordList was computed during parsing and travels in the serialized data, so no
        // keyword derivation happens at runtime.
        yyStateModel.setNextKeyWordList(bisonState.getRealKeyWordList());
        yyStateModel.setNextLtWordList(nextLtWordList);
        yyStateModel.setNextSymbolWordList(nextSymbolWordList);

        // 下次可能的NonTerminal
        List<NonTerminalSymbol> nextNonTerminalSymbolList = new ArrayList<NonTerminalSymbol>();
        List<BisonRule> ruleList = bisonState.getRuleList();
        // Throws NullPointerException for a state with no rule lines.
        for(int i = 0; i < ruleList.size(); i++){
            BisonRule bisonRule = ruleList.get(i);
            NonTerminalSymbol nonTerminalSymbol = new NonTerminalSymbol();
            nonTerminalSymbol.setState(bisonState.getState());
            nonTerminalSymbol.setCurrent(bisonRule.getNonTerminalSymbol());
            List<String> nextList = getNextNonTerminalSymbolList(bisonRule);
            // Rules that offer no next program non-terminal are left out, so the model lists only
            // rules with somewhere to continue.
            if(nextList.size() == 0){
                continue;
            }

            nonTerminalSymbol.setNextList(nextList);
            nextNonTerminalSymbolList.add(nonTerminalSymbol);
        }

        yyStateModel.setNextNonTerminalSymbolList(nextNonTerminalSymbolList);

        return yyStateModel;
    }


    public static List<Integer> getStateFromFullSymbolStr(String fullSymbolStr)
    {
        return getFullSymbolStrMap().get(fullSymbolStr);
    }

    /**
     * True only if the given state is among those containing the item text; unknown text or an
     * empty list gives false.
     */
    public static boolean equalState(int state,String bisonRuleConstant)
    {
        List<Integer> stateList = getStateFromFullSymbolStr(bisonRuleConstant);
        if(stateList == null || stateList.size() == 0){
            return false;
        }
        for(Integer tmpState : stateList){
            // Compares Integer to int by unboxing, so values are compared, not references.
            if(tmpState == state){
                return true;
            }
        }
        return false;
    }

    // 将fullSymbolStr进行特殊符号替换
    private static String replaceSpecialSymbolForFullSymbolStr(String fullSymbolStr)
    {

        // 不含$@时无需转换
        if(fullSymbolStr.indexOf("$@") == -1){
            // Strings without $@ are returned unchanged, including their original spacing.
            return fullSymbolStr;
        }
        // 进行转换
        StringBuilder sb = new StringBuilder();
        // Tokens are rejoined with single spaces, so "$@12 . expr" becomes "$@XXX . expr", while a
        // token like "$@abc" is kept as is.
        for(String tmpStr : StringUtil.splitString(fullSymbolStr, " ")){
            // Bison's generated mid-rule names like "$@12" differ between runs; normalizing to
            // "$@XXX" makes item strings comparable as map keys.
            if(tmpStr.startsWith("$@") &&
                StringUtil.isInteger(tmpStr.substring(2))){
                tmpStr = "$@XXX";
            }
            sb.append(tmpStr).append(" ");
        }
        return StringUtil.trimToEmpty(sb.toString());
    }

    /**
     * Runs only the offline conversion from report to serialized file; it never loads data.
     */
    public static void main(String[] args)
        throws Exception
    {
        resolveBisonOutputFile();
    }

}
