/*
 * Plain holder that pairs a non-terminal name with the symbols that can start its alternatives.
 * BisonNonTerminalSymbolProgramUtil fills it as it parses the grammar. The list starts empty and
 * the setter replaces it.
 */
package com.norrolix.isql.editor.assistant.bison;

import java.util.ArrayList;
import java.util.List;

public class BisonNonTerminalSymbolProgram {

	private String nonTerminalSymbol;

	private List<String> postNonTerminalSymbolList = new ArrayList<String>();

	public String getNonTerminalSymbol() {
		return nonTerminalSymbol;
	}

	public void setNonTerminalSymbol(String nonTerminalSymbol) {
		this.nonTerminalSymbol = nonTerminalSymbol;
	}

	public List<String> getPostNonTerminalSymbolList() {
		return postNonTerminalSymbolList;
	}

	public void setPostNonTerminalSymbolList(List<String> postNonTerminalSymbolList) {
		this.postNonTerminalSymbolList = postNonTerminalSymbolList;
	}
}
