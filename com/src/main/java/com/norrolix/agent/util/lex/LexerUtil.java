package com.norrolix.agent.util.lex;

import com.norrolix.common.util.StringUtil;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

public class LexerUtil {

	/**
	 * To execute lexer lexicn over specified input
	 * and gather all result value to a list.
	 * don't forget to close the lexer after this execution.
	 * 
	 * @param yylexor
	 * @return 
	 * 		list of all lexicn units
	 * @throws IOException
	 */
	public static List<LVal> lex(Lexer yylexor)
	throws IOException {
	
		List<LVal> results = new ArrayList<LVal>();
		
		LVal lex = null;
		// A null from yylex marks end of input; an empty input gives an empty list.
		while ((lex = yylexor.yylex()) != null) {
			results.add(lex);
		}
		
		return results;
	}
	
	public static void main(String[] args) throws IOException {

		ParameterLexer lex = new ParameterLexer(new StringReader("pid %$pid$%"));
		StringBuilder sb = new StringBuilder();
		try {
			List<LVal> lvalList = LexerUtil.lex(lex);
			for(LVal lval : lvalList)
			{
				// Prints the value twice, not type and value.
				System.out.println(lval.value + ": " + lval.value);
				
				// Name match ignores case, so $PID$ is replaced as well; every other token is
				// copied back unchanged, giving "pid %1%".
				if(lval.isParameter() && StringUtil.equalsIgnoreCase(lval.getParameterName(), "pid"))
				{
					sb.append(1);
				}else
				{
					sb.append(lval.value);
				}
			}
		} finally {
			// Closed in finally so the reader is released even when lexing throws.
			lex.yyclose();
		}
		
		System.out.println(sb);
	}
}
