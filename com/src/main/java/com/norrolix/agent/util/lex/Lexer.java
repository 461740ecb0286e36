package com.norrolix.agent.util.lex;

import java.io.IOException;
import java.io.Reader;

/**
 * define the minimal yylex interface to client
 * and the auto generated Yylex in target 
 * lang will extend this interface.
 * all your calls to Lexer functions must
 * operate through this interface.
 *
 */
public interface Lexer {

	/* To print error message to specific stream */
	void yyerror(String message);

	/* To get current position */
	Position yyposition();

	/* To close input stream */
	void yyclose() throws IOException;

	/* To reset input stream and current lexer state */
	void yyreset(Reader reader);

	/* To get current lexer state */
	int yystate();

	/* To change lexer current state */
	void yybegin(int state);

	/* To get current matched text */
	String yytext();

	/* To get the nth charactor of current matched text */
	char yycharat(int n);

	/* To get length of current matched text */
	int yylength();

	/* To push back n charactors of current matched text */
	void yypushback(int number);

	/* To get the next token from input stream */
	LVal yylex() throws IOException;
}
