/*
 * Aggregates the state models for all candidate next parser states of one prediction.
 * predictNextYYState fills every field: the candidate state numbers, their individual YYStateModel
 * entries, and the keyword, word and nonterminal lists merged across them without duplicates. The
 * id, built by genId from the state numbers, keys the cache in SqlAssistantUtil.
 */
package com.norrolix.isql.editor.assistant;

import java.util.List;

public class YYStateModels {
    /**唯一标示*/
    private String id;
    /**
     * 下一个状机列表
     */
    private List<Integer> nextYYstateList;
    /**
     * 状机列表
     */
    private List<YYStateModel> yyStateModelList;
    /** 关键字列表 */
    private List<String> nextKeyWordList;
    /** 以...字母开头的词语 */
    private List<String> nextLtWordList;
    /** 以...字符开头的词语 */
    private List<String> nextSymbolWordList;
    /**非终结符列表  */
    private List<NonTerminalSymbol> nextNonTerminalSymbolList;

    public List<String> getNextKeyWordList() {
        return nextKeyWordList;
    }
    
    public List<String> getNextLtWordList(){
        return this.nextLtWordList;
    }
    
    public List<String> getNextSymbolWordList(){
        return this.nextSymbolWordList;
    }
    
    /**
     * Like the other setters, this stores the list reference without copying, so doAssistant works
     * on a copy of the keyword list before changing it.
     */
    public void setNextKeyWordList(List<String> nextKeyWordList){
        this.nextKeyWordList = nextKeyWordList;
    }
    
    public void setNextLtWordList(List<String> nextLtWordList){
        this.nextLtWordList = nextLtWordList;
    }
    
    public void setNextSymbolWordList(List<String> nextSymbolWordList){
        this.nextSymbolWordList = nextSymbolWordList;
    }

    /**
     * @return the yyStateModelList
     */
    public List<YYStateModel> getYyStateModelList() {
        return yyStateModelList;
    }

    /**
     * @param yyStateModelList the yyStateModelList to set
     */
    public void setYyStateModelList(List<YYStateModel> yyStateModelList) {
        this.yyStateModelList = yyStateModelList;
    }

    /**
     * @return the nextYYstateList
     */
    public List<Integer> getNextYYstateList() {
        return nextYYstateList;
    }

    /**
     * @param nextYYstateList the nextYYstateList to set
     */
    public void setNextYYstateList(List<Integer> nextYYstateList) {
        this.nextYYstateList = nextYYstateList;
    }

    /**
     * @return the id
     */
    public String getId() {
        return id;
    }

    /**
     * @param id the id to set
     */
    public void setId(String id) {
        this.id = id;
    }
    
    /**
     * Joins the state numbers, each followed by an underscore, so [12, 40] gives "12_40_" and an
     * empty list gives an empty string. Order matters: [40, 12] gives a different id and therefore
     * a separate cache entry. A null list throws NullPointerException.
     */
    public static String genId(List<Integer> nextYYstateList){
        StringBuilder sb = new StringBuilder();
        for (Integer tmpObj : nextYYstateList) {
            sb.append(tmpObj).append("_");
        }
        return sb.toString();
    }

    /**
     * @return the nextNonTerminalSymbolList
     */
    public List<NonTerminalSymbol> getNextNonTerminalSymbolList() {
        return nextNonTerminalSymbolList;
    }

    /**
     * @param nextNonTerminalSymbolList the nextNonTerminalSymbolList to set
     */
    public void setNextNonTerminalSymbolList(List<NonTerminalSymbol> nextNonTerminalSymbolList) {
        this.nextNonTerminalSymbolList = nextNonTerminalSymbolList;
    }

}
