/*
 * Records one keyword transition of a parser state: the symbol text, a target state and a rule
 * number. The type is worked out once in the constructor from the symbol's prefix. It stays
 * correct because the keyword has no setter.
 */
package com.norrolix.isql.editor.assistant.bison;

import java.io.Serializable;

public class BisonKeyWordState implements Serializable{
	private static final long serialVersionUID = 1L;
	
	public static final int TYPE_KW = 1;
	
	public static final int TYPE_LT = 2;
	
	public static final int TYPE_CHAR = 3;
	
	public static final int TYPE_OTHER = 4;
	
	private String keyWord;
	private int state;
	private int rule;
	private int type;
	public BisonKeyWordState(String keyWord , int state,int rule) {
		this.keyWord = keyWord;
		this.state = state;
		this.rule = rule;
		this.type = getKeyWordType(keyWord);
	}
	public String getKeyWord() {
		return keyWord;
	}
	public int getState() {
		return state;
	}
	
	
	/*
	 * 获取关键字类型
	 */
	private int getKeyWordType(String keyWord){
		// The prefix tests run in order, so "LT_" wins first, then "KW_". A quoted symbol is
		// TYPE_CHAR only when it is shorter than five characters: "'('" (length 3) is TYPE_CHAR,
		// and a longer quoted string falls through to TYPE_OTHER.
		if(keyWord.startsWith("LT_")) {
			return TYPE_LT;
		}else if (keyWord.startsWith("KW_")){
			return TYPE_KW;
		}else if (keyWord.startsWith("'") && keyWord.length() < 5){
			return TYPE_CHAR;
		}else {
			return TYPE_OTHER;
		}
	}
	
	public int getType() {
		return type;
	}
	public int getRule() {
		return rule;
	}
	public void setRule(int rule) {
		this.rule = rule;
	}
}
