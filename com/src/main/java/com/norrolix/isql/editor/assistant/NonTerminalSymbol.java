/*
 * Represents a grammar non-terminal as its symbol name, the ordered list of symbols that follow it
 * in its rule, and a rule state. Equality compares the name and the following symbols element by
 * element, and does not compare the state.
 */
package com.norrolix.isql.editor.assistant;

import java.util.List;

/**
 * 语法解析非终结符
 *
 */

public class NonTerminalSymbol {
	
	// 当前符号
	private String current;
	
	// 当前符号对应规则的后继符号列表
	private List<String> nextList;
	
	// 当前符号对应规则状态
	private int state;

	public String getCurrent() {
		return current;
	}
	public List<String> getNextList() {
		return nextList;
	}
	public void setCurrent(String current) {
		this.current = current;
	}
	public void setNextList(List<String> nextList) {
		this.nextList = nextList;
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	
	@Override
	public boolean equals(Object obj){
		if(obj == null || !(obj instanceof NonTerminalSymbol)){
			return false;
		}
		
		NonTerminalSymbol tmpNonTerminalSymbol = (NonTerminalSymbol)obj;
		if(!tmpNonTerminalSymbol.getCurrent().equals(this.current)){
			return false;
		}
		
		// Two null lists count as equal, while a null list against a non-null list falls through
		// to false.
		if(tmpNonTerminalSymbol.getNextList() == null && this.nextList == null){
			return true;
		}
		
		if(tmpNonTerminalSymbol.getNextList() != null && this.nextList != null){
			if(tmpNonTerminalSymbol.getNextList().size() != this.nextList.size()){
				return false;
			}else{
				for(int i=0; i< nextList.size(); i++){
					if(!tmpNonTerminalSymbol.getNextList().get(i).equals(this.nextList.get(i))){
						return false;
					}
				}
				return true;
			}
		}
		return false;
	}
}
