package dm.parse;

import dm.lexer.Position;

import java.io.IOException;

/**
 * What the parser asks of its scanner (the shape of a Bison Java parser's Lexer interface with
 * locations).
 * <p>
 * Token numbers: keywords carry the numbers of the keyword table in BaseNlex (268 and up), and a
 * one-character token is its character code. The numbers of the other tokens are set by the
 * grammar's token declarations, which are not in the tree; they are given here plainly from the
 * range 258..267 that the keyword table leaves free below its first keyword, so they only have to
 * be distinct. They must be replaced by the grammar's numbers once the grammar is back.
 */
public interface Lexer {

	/** End of input. */
	int EOF = 0;

	int LT_IDENTIFIER = 258;
	int LT_INTEGER = 259;
	int LT_BIGINTEGER = 260;
	int LT_DECIMAL = 261;
	int LT_REAL = 262;
	int LT_STRING = 263;
	int LT_BITSTRING = 264;
	int LT_BINARY = 265;
	/** An operator of more than one character; its text is in lex_token_t.opstr. */
	int LT_OPERATOR = 266;

	Position getStartPos();

	Position getEndPos();

	/** The semantic value of the token yylex returned last. */
	Object getLVal();

	int yylex() throws IOException;

	void yyerror(Location loc, String msg);
}
