/*
 * Holds one lexer token: its text, its category and its position in the token sequence, plus a
 * demo that prints every token of a sample statement.
 */
package com.norrolix.proxy.ps.parser;

import java.io.IOException;
import java.io.StringReader;

public class LVal {

	public static enum Type {
		NORMAL,
		INT,
		DOUBLE,
		DECIMAL,
		STRING,
		HEX_INT,
		WHITESPACE_OR_COMMENT,
		NULL
	}

    public static final int MAX_DEC_LEN = 38;
	
    public String value;
    public Type type;
    /**
     * SQLProcessor.lex sets this so that it equals the token's list index; otherwise it stays 0.
     */
    public int position;

    public LVal() {
        reset();
    }
    
    public LVal(String value, Type type) {
    	this.value = value;
    	this.type = type;
    }

    public void reset() {
        value = "";
        type = Type.NORMAL;
    }
    
    @Override public String toString() {
    	return new StringBuilder()
    	.append(type)
    	.append(": ")
    	.append(value)
    	.toString();
    }
    
    public static void main(String[] args) throws IOException {
    	String sql = "select {'1''2'} /***/ from \"dual\";";
    	Lexer lexer = new Lexer(new StringReader(sql), true);
    	LVal lval = null;
    	while((lval = lexer.yylex()) != null) {
    		System.out.println(lval);
    	}
    	lexer.yyclose();
    }
}
