package com.norrolix.isql.editor.assistant.bison;

import java.io.Serializable;

/**
 * A "symbol go to state N" line of a grammar state in the parser generator's report: the
 * nonterminal and the state reached after it.
 */
public class BisonSymbolState implements Serializable {
	private static final long serialVersionUID = 1L;
	private String symbol;
	private int state;

	public String getSymbol() {
		return symbol;
	}

	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
