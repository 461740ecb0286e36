/*
 * Represents one lexical token of SQL text: its raw text, its Type and the Position where it
 * begins. A clone shares the same Position object with its source.
 */
package com.norrolix.proxy.share;

public class LVal implements Cloneable {

	public static final int MAX_DEC_LEN = 38;
	
	/**
	 * yychar 当前词所在行首在总体SQL文本中的偏移，等于2表示在所在行的第3个字符(下标为2)
	 * yyline 当前词所在的行数，等于1表示在第2行(从0开始计数)
	 * yycolumn  当前词所在行的偏移，等于3表示在所在行的第4个字符
	 * start 当前词的在整个SQL文本的偏移，等于5表示在整个SQL文本的第6个字符(下标为5)
	 */
	public static class Position{
		public long yychar = 0;
		public int yyline = 0;
		public int yycolumn = 0;
		public long start = 0;
		
		public Position(long yychar, int yyline, int yycolumn, long start) {
			super();
			this.yychar = yychar;
			this.yyline = yyline;
			this.yycolumn = yycolumn;
			this.start = start;
		}

		/**
		 * Zeroes yychar, yyline and yycolumn but leaves start unchanged, and returns this so calls
		 * can chain.
		 */
		public Position reset(){
			yychar = 0;
			yyline = 0;
			yycolumn = 0;
			return this;
		}
	}
	
	public enum Type{
		NUMERIC,
		DECIMAL,
		STRING,
		BIN_STR,
		HEX_STR,
		HEX_NUMERIC,
		COMMENT,
		SPACE,
		LITERAL;
	}
	
	public String value = "";
	public Type type = Type.LITERAL;
	public Position position = new Position(0,0,0,0);

	public LVal(String value, Type type, Position position) {
		super();
		this.value = value;
		this.type = type;
		this.position = position;
	}
	
	/**
	 * Resets position in place, which also changes any clone that shares the same Position.
	 */
	public void reset(){
		value = "";
		type = Type.LITERAL;
		position.reset();
	}
	
	@Override
	public String toString() {
		return String.format("%s-(%s, %s, %s) %s: %s", position.start, position.yychar, position.yyline, position.yycolumn, type, value);
	}
	
	@Override
	protected LVal clone() {
		try {
			return (LVal)super.clone();
		} catch (CloneNotSupportedException e) {
			return this;
		}
	}
}
