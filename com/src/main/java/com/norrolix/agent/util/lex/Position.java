/*
 * Mutable location in lexer input: character offset, line and column. toString prints line,
 * column, then offset, as in (2, 5, 40).
 */
package com.norrolix.agent.util.lex;

public class Position {
	public int yychar;
	public int yyline;
	public int yycolumn;
	
	public Position(int yychar, int yyline, int yycolumn) {
		this.yychar = yychar;
		this.yyline = yyline;
		this.yycolumn = yycolumn;
	}

	public Position reset()
	{
		this.yychar = 0;
		this.yyline = 0;
		this.yycolumn = 0;
		
		return this;
	}
	
	@Override
	public String toString() {
		return String.format("(%s, %s, %s)", yyline, yycolumn, yychar);
	}
}
