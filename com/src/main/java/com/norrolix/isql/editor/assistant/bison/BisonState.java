/*
 * Serializable description of one bison parser state. It holds the state number, the rules in the
 * state, its reduce rules, its keyword transitions keyed by symbol, symbol states and the keywords
 * that really apply there. All collections start null and the setters store the caller's objects.
 */
package com.norrolix.isql.editor.assistant.bison;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class BisonState  implements Serializable{

	private static final long serialVersionUID = 1L;

	private int state;
	/*
	 * 规则列表
	 */
	private List<BisonRule> ruleList;
	/*
	 * 规则减少列表
	 */
	private List<BisonKWReduceRule> reduceRuleList;
	/*
	 * 关键字
	 */
	private Map<String,BisonKeyWordState> keyWordStateMap;
	
	private List<BisonSymbolState> symbolStateList;
	/*
	 * 该状态下的真实状态关键字
	 */
	private List<String> realKeyWordList;
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	public Map<String, BisonKeyWordState> getKeyWordStateMap() {
		return keyWordStateMap;
	}
	public void setKeyWordStateMap(Map<String, BisonKeyWordState> keyWordStateMap) {
		this.keyWordStateMap = keyWordStateMap;
	}
	
	/**
	 * Checks the keyword map for the LT_IDENTIFIER key, and returns false rather than failing when
	 * the map has not been set.
	 */
	public boolean hasLT_IDENTIFIER(){
		if(keyWordStateMap == null){
			return false;
		}
		return keyWordStateMap.containsKey("LT_IDENTIFIER");
	}
	
	/**
	 * True only when there are two or more rules. A null or single-rule list gives false.
	 */
	public boolean isMultiRule(){
		if(ruleList!= null &&ruleList.size() > 1 ){
			return true;
		}
		return false;
	}
	public List<BisonRule> getRuleList() {
		return ruleList;
	}
	public void setRuleList(List<BisonRule> ruleList) {
		this.ruleList = ruleList;
	}
	public List<BisonSymbolState> getSymbolStateList() {
		return symbolStateList;
	}
	public void setSymbolStateList(List<BisonSymbolState> symbolStateList) {
		this.symbolStateList = symbolStateList;
	}
	public List<BisonKWReduceRule> getReduceRuleList() {
		return reduceRuleList;
	}
	public void setReduceRuleList(List<BisonKWReduceRule> reduceRuleList) {
		this.reduceRuleList = reduceRuleList;
	}
	public List<String> getRealKeyWordList() {
		return realKeyWordList;
	}
	public void setRealKeyWordList(List<String> realKeyWordList) {
		this.realKeyWordList = realKeyWordList;
	}
	
}
