/*
 * Holds what the grammar allows after one parser state: the state number plus the keywords, the
 * two kinds of word lists and the nonterminal symbols that may follow. predictNextYYState merges
 * several of these into a YYStateModels.
 */
package com.norrolix.isql.editor.assistant;

import java.util.List;

public class YYStateModel {
    /** 状态id */
    private int state;
    /** 关键字列表 */
    private List<String> nextKeyWordList;
    /** 以...字母开头的词语 */
    private List<String> nextLtWordList;
    /** 以...字符开头的词语 */
    private List<String> nextSymbolWordList;
    /**非终结符列表  */
    private List<NonTerminalSymbol> nextNonTerminalSymbolList;
    
    /**
     * Setters store the list reference itself, so changes the caller later makes to that list show
     * through the getter.
     */
    public void setNextKeyWordList(List<String> nextKeyWordList){
        this.nextKeyWordList = nextKeyWordList;
    }
    
    public List<String> getNextKeyWordList(){
        return this.nextKeyWordList;
    }
    
    public void setNextLtWordList(List<String> nextLtWordList){
        this.nextLtWordList = nextLtWordList;
    }
    
    public List<String> getNextLtWordList(){
        return this.nextLtWordList;
    }
    
    public void setNextSymbolWordList(List<String> nextSymbolWordList){
        this.nextSymbolWordList = nextSymbolWordList;
    }
    
    public List<String> getNextSymbolWordList(){
        return this.nextSymbolWordList;
    }
    
    /**
     * Parser state number; every list stays null until its setter is called.
     */
    public void setState(int state){
        this.state = state;
    }
    
    public int getState(){
        return this.state;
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
