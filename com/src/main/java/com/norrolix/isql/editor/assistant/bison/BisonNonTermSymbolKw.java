package com.norrolix.isql.editor.assistant.bison;

import java.util.ArrayList;
import java.util.List;

/**
 * A nonterminal of the grammar with the symbols its rules can start with; once expanded by
 * BisonNonTermSymbolKwUtil, the keywords (KW_...) it can start with.
 */
public class BisonNonTermSymbolKw {
	private String nonTerminalSymbol;
	private List<String> kwList = new ArrayList<String>();

	public String getNonTerminalSymbol() {
		return nonTerminalSymbol;
	}

	public void setNonTerminalSymbol(String nonTerminalSymbol) {
		this.nonTerminalSymbol = nonTerminalSymbol;
	}

	public List<String> getKwList() {
		return kwList;
	}
}
