/*
 * Serializable pair of a symbol name and a rule number, set in the constructor and changeable
 * through the setters.
 */
package com.norrolix.isql.editor.assistant.bison;

import java.io.Serializable;

public class BisonKWReduceRule implements Serializable{
	private static final long serialVersionUID = 1L;
	private String name;
	private int rule;
	
	public BisonKWReduceRule(String name, int rule) {
		this.name = name;
		this.rule = rule;
	}
	public String getName() {
		return name;
	}
	public int getRule() {
		return rule;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setRule(int rule) {
		this.rule = rule;
	}
	
}
