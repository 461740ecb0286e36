package dm.npar;

import dm.OMG;

/**
 * Holds parser error position and code; it has no decode or toString override.
 */
public class npar_error_t extends OMG {
	public int      					yy_lineno;// same to yylineno in lex,line number counter	
	public int      					yy_col;// record the length of the latest piece of yylval strings 
	public String yy_text;// if syn error, yyerror will set yy_text
	public int errcode;
			
}//end class
