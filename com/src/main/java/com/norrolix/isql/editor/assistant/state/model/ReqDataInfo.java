/*
 * Mutable holder of a non-terminal symbol name, a state index and a state number. The values are
 * set and read back through plain accessors, with no logic or validation.
 */
package com.norrolix.isql.editor.assistant.state.model;

public class ReqDataInfo {
	private String nonTerminalSymbol;
	private int stateIndex;
	private int state;
	public String getNonTerminalSymbol() {
		return nonTerminalSymbol;
	}
	public int getStateIndex() {
		return stateIndex;
	}
	public int getState() {
		return state;
	}
	public void setNonTerminalSymbol(String nonTerminalSymbol) {
		this.nonTerminalSymbol = nonTerminalSymbol;
	}
	public void setStateIndex(int stateIndex) {
		this.stateIndex = stateIndex;
	}
	public void setState(int state) {
		this.state = state;
	}

	
	
}
