/*
 * Serializable record of one grammar rule within a parser state. It holds the rule number to
 * follow next, the non-terminal, the full symbol strings and per-symbol maps. Every field except
 * rule starts null, and the setters keep the caller's collections.
 */
package com.norrolix.isql.editor.assistant.bison;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class BisonRule implements Serializable{
	private static final long serialVersionUID = 1L;
	/*
	 * 下个状态需要迭代的规则
	 */
	private int rule =-1 ;
	/*
	 * 非终结符
	 */
	private String nonTerminalSymbol;
	
	private List<String> fullSymbolStrList;
	
	private Map<String,List<String>> allSymbolMap;
	
	/**
	 * Maps a symbol string to an integer index, stored and returned unchanged.
	 */
	private Map<String,Integer> curSymbolIndexMap;
	
	public int getRule() {
		return rule;
	}
	public void setRule(int rule) {
		this.rule = rule;
	}
	public String getNonTerminalSymbol() {
		return nonTerminalSymbol;
	}
	public void setNonTerminalSymbol(String nonTerminalSymbol) {
		this.nonTerminalSymbol = nonTerminalSymbol;
	}
	public List<String> getFullSymbolStrList() {
		return fullSymbolStrList;
	}
	public void setFullSymbolStrList(List<String> fullSymbolStrList) {
		this.fullSymbolStrList = fullSymbolStrList;
	}
	public Map<String, List<String>> getAllSymbolMap() {
		return allSymbolMap;
	}
	public void setAllSymbolMap(Map<String, List<String>> allSymbolMap) {
		this.allSymbolMap = allSymbolMap;
	}
	/**
	 * Static accessor for the serialization version constant, which is 1.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public Map<String, Integer> getCurSymbolIndexMap() {
		return curSymbolIndexMap;
	}
	public void setCurSymbolIndexMap(Map<String, Integer> curSymbolIndexMap) {
		this.curSymbolIndexMap = curSymbolIndexMap;
	}
	
}
