package com.norrolix.common.util;

/**
 * SQL文本的词：文本、种类和位置，由{@link StringUtil#lex(String, boolean)}产生。
 */
public class LVal {

	/**
	 * yychar 词所在行首在整个文本中的偏移；yyline 词所在的行（从0计）；
	 * yycolumn 词在所在行中的偏移；start 词在整个文本中的偏移。
	 */
	public static class Position {
		public int yychar;
		public int yyline;
		public int yycolumn;
		public int start;

		public Position(int yychar, int yyline, int yycolumn, int start) {
			this.yychar = yychar;
			this.yyline = yyline;
			this.yycolumn = yycolumn;
			this.start = start;
		}
	}

	public enum Type {
		NUMERIC, DECIMAL, STRING, BIN_STR, HEX_STR, HEX_NUMERIC, COMMENT, SPACE, LITERAL
	}

	public String value;

	public Type type;

	public Position position;

	public LVal(String value, Type type, Position position) {
		this.value = value;
		this.type = type;
		this.position = position;
	}

	@Override
	public String toString() {
		return position.start + "-(" + position.yychar + ", " + position.yyline + ", " + position.yycolumn + ") " + type
				+ ": " + value;
	}
}
