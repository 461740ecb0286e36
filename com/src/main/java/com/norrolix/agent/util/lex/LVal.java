/*
 * Token record produced by a Lexer's yylex: the matched text, its category and where it began in
 * the input. A PARAMETER token keeps its $-delimited text, and getParameterName extracts the inner
 * name.
 */
package com.norrolix.agent.util.lex;

public class LVal {
	public enum Type 
	{
	    LITERAL,
	    SPACE,
	    COMMENT_LINE,
	    COMMENT_BLOCK,
	    COMMENT_SQL,
	    STRING_Q,
	    STRING_DQ,
	    NUMERIC,
	    HEX_NUMERIC, 					// 0x123a1b, 0123a1b
	    NUMERIC_WITH_BOUNDARY,			// 123a1b
	    DECIMAL,
	    REAL,
	    PARAMETER						// $PARAMETER$
	}

	/**
	 * text of this lval
	 */
	public String value = "";
	
	/**
	 * type of this lval
	 */
	public Type type = Type.LITERAL;
	
	/**
	 * position of this lval in input
	 */
	public Position position = new Position(0, 0, 0);

	public LVal(String value, Type attr, Position position) {
		super();
		this.value = value;
		this.type = attr;
		this.position = position;
	}
	
	public void reset()
	{
		this.value = "";
		this.type = Type.LITERAL;
		// Zeroes the held Position object in place, so any other holder of the same instance sees
		// the change.
		this.position.reset();
	}
	
	@Override
	public String toString() {
		return String.format("%s %s: %s", this.position, this.type, this.value);
	}

	public static final String PARAMETER_PREFIX = "$";
    public static final String PARAMETER_SUFFIX = "$";
	
	public boolean isParameter()
	{
	    if(this.type == Type.PARAMETER)
	    {
	        return true;
	    }
	    
	    return false;
	}
	
	public String getParameterName()
	{
	    if(!isParameter())
	    {
	        return null;
	    }
	    
	    // Strips one character from each end: "$pid$" has length 5, so substring(1, 4) yields
	    // "pid". This needs value to hold both delimiters.
	    return this.value.substring(
	        PARAMETER_PREFIX.length(),
	        this.value.length() - PARAMETER_SUFFIX.length()
	    );
	}
}
