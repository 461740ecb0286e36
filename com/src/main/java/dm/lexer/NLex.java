package dm.lexer;

import dm.lpca.lpca_t;
import dm.npar.npar_error_t;
import dm.parse.Location;

import java.io.IOException;
import java.io.Reader;

/**
 * The SQL scanner the parser reads its tokens from.
 * <p>
 * Recognised: blanks; comments "-- ..." and "/* ... *&#47;" (a comment starting "/*+" is a hint and
 * sets lpca.hasHint; with lpca.nest_comment_flag comments nest); identifiers (keywords are looked
 * up in the keyword table, other words are upper-cased; "..." is a delimited identifier with ""
 * for a quote); string literals '...' with '' for a quote, N'...' and q'x...x'; numbers (integer,
 * decimal, exponent form) and 0x hexadecimal binaries; operators of two characters (&lt;= &gt;= &lt;&gt;
 * != || := =&gt; .. **) and single characters. Token numbers: see dm.parse.Lexer.
 * <p>
 * Positions are 0-based lines and columns, shifted by setStartLine/setStartColumn when the text
 * is one statement taken from a longer script; offsets in lex_token_t are UTF-8 byte counts.
 */
public class NLex extends BaseNlex {

	private Reader in;
	private Object yylval;
	private Position startPos;
	private Position endPos;

	public NLex(Reader in) {
		this.in = in;
		lex_token_t = p_lpca.v_token;
	}

	private Position position(int line, int column, String text, String ids) {
		if (startLine >= 0) {
			if (line == 0 && startColumn >= 0) {
				column += startColumn;
			}
			line += startLine;
		}
		return new Position(line, column, text, ids);
	}

	@Override
	public Position getStartPos() {
		return startPos;
	}

	@Override
	public Position getEndPos() {
		return endPos;
	}

	@Override
	public Object getLVal() {
		return yylval;
	}

	/** Where the error is: the one recorded on lpca, else the start of the current token. */
	public Position nlex_get_err_pos(lpca_t lpca) {
		return lpca.errorPosition != null ? lpca.errorPosition : currentTokenPosition();
	}

	@Override
	public int next_token() throws IOException {
		if (in != null) {
			yyreset(in);
			in = null;
		}
		int token = scan();
		dm.nlex.lex_token_t tok = p_lpca.v_token;
		tok.token = token;
		tok.offset = zzStartByte;
		tok.token_len = yybyte - zzStartByte;
		startPos = tok.startPosition = position(zzStartLine, zzStartColumn, yytext(), tok.ids);
		endPos = tok.endPosition = position(yyline, yycolumn, null, null);
		if (debug) {
			System.out.println("token " + token + " [" + yytext() + "] at " + startPos);
		}
		return token;
	}

	private int scan() {
		dm.nlex.lex_token_t tok = p_lpca.v_token;
		for (;;) {
			markStart();
			tok.value_str = tok.ids = tok.opstr = null;
			tok.lid_flag = false;
			yylval = null;
			int c = advance();
			if (c == -1) {
				return EOF;
			}
			if (Character.isWhitespace(c)) {
				continue;
			}
			if (c == '-' && peek(0) == '-') {
				while (peek(0) != -1 && peek(0) != '\n' && peek(0) != '\r') {
					advance();
				}
				p_lpca.has_comment = true;
				continue;
			}
			if (c == '/' && peek(0) == '*') {
				advance();
				if (peek(0) == '+') {
					p_lpca.hasHint = true;
				}
				skipComment();
				p_lpca.has_comment = true;
				continue;
			}
			if ((c == 'q' || c == 'Q' || c == 'n' || c == 'N') && peek(0) == '\'') {
				if (c == 'q' || c == 'Q') {
					return quotedString();
				}
				advance();
				return string();
			}
			if ((c == 'n' || c == 'N') && (peek(0) == 'q' || peek(0) == 'Q') && peek(1) == '\'') {
				advance();
				return quotedString();
			}
			if (c == '\'') {
				return string();
			}
			if (c == '"') {
				return delimitedIdentifier();
			}
			if (Character.isDigit(c) || (c == '.' && peek(0) != -1 && Character.isDigit(peek(0)))) {
				return number(c);
			}
			if (isIdentifierStart(c)) {
				while (peek(0) != -1 && isIdentifierPart(peek(0))) {
					advance();
				}
				return word(yytext());
			}
			String two = peek(0) == -1 ? null : "" + (char) c + (char) peek(0);
			if (two != null && ("<=".equals(two) || ">=".equals(two) || "<>".equals(two) || "!=".equals(two)
					|| "||".equals(two) || ":=".equals(two) || "=>".equals(two) || "..".equals(two) || "**".equals(two))) {
				advance();
				tok.opstr = two;
				yylval = two;
				return LT_OPERATOR;
			}
			yylval = String.valueOf((char) c);
			return c;
		}
	}

	private void skipComment() {
		int depth = 1;
		for (;;) {
			int c = advance();
			if (c == -1) {
				lexError("unterminated comment");
			} else if (c == '*' && peek(0) == '/') {
				advance();
				if (--depth == 0) {
					return;
				}
			} else if (c == '/' && peek(0) == '*' && p_lpca.nest_comment_flag) {
				advance();
				depth++;
			}
		}
	}

	private static boolean isIdentifierStart(int c) {
		return Character.isLetter(c) || c == '_' || c == '#' || c == '$' || c > 0x7f;
	}

	private static boolean isIdentifierPart(int c) {
		return isIdentifierStart(c) || Character.isDigit(c);
	}

	private int word(String text) {
		dm.nlex.lex_token_t tok = p_lpca.v_token;
		int kw = nlex_lookup_keyword(text, p_lpca);
		if (kw >= 0) {
			yylval = text.toUpperCase();
			return kw;
		}
		tok.ids = nlex_endlit(text, p_lpca);
		tok.rawids = text;
		tok.lid_flag = Character.isLetter(text.charAt(0)) && text.charAt(0) < 0x80;
		yylval = tok.ids;
		return LT_IDENTIFIER;
	}

	private int string() {
		StringBuilder sb = new StringBuilder();
		for (;;) {
			int c = advance();
			if (c == -1) {
				lexError("unterminated string");
			} else if (c == '\'') {
				if (peek(0) != '\'') {
					break;
				}
				advance();
			}
			sb.append((char) c);
		}
		return stringToken(sb.toString());
	}

	/** q'x...x': the text between the delimiters as it is, with ( [ { < closed by their partner. */
	private int quotedString() {
		advance();
		if (peek(0) == -1) {
			lexError("unterminated string");
		}
		advance();
		nlex_set_identifier(p_lpca, "q'" + zzBuffer.charAt(zzPos - 1));
		StringBuilder sb = new StringBuilder();
		for (;;) {
			int c = advance();
			if (c == -1) {
				lexError("unterminated string");
			}
			if (peek(0) == '\'' && nlex_judge(String.valueOf((char) c), p_lpca) == 1) {
				advance();
				break;
			}
			sb.append((char) c);
		}
		return stringToken(sb.toString());
	}

	private int stringToken(String value) {
		p_lpca.v_token.value_str = value;
		p_lpca.v_lex_litbuf = value;
		p_lpca.v_lex_litleng = value.length();
		yylval = value;
		return LT_STRING;
	}

	private int delimitedIdentifier() {
		StringBuilder sb = new StringBuilder();
		for (;;) {
			int c = advance();
			if (c == -1) {
				lexError("unterminated identifier");
			} else if (c == '"') {
				if (peek(0) != '"') {
					break;
				}
				advance();
			}
			sb.append((char) c);
		}
		dm.nlex.lex_token_t tok = p_lpca.v_token;
		tok.ids = sb.toString();
		tok.rawids = yytext();
		tok.lid_flag = tok.ids.length() > 0 && Character.isLetter(tok.ids.charAt(0)) && tok.ids.charAt(0) < 0x80;
		yylval = tok.ids;
		return LT_IDENTIFIER;
	}

	private int number(int first) {
		dm.nlex.lex_token_t tok = p_lpca.v_token;
		if (first == '0' && (peek(0) == 'x' || peek(0) == 'X')) {
			advance();
			while (peek(0) != -1 && Character.digit(peek(0), 16) >= 0) {
				advance();
			}
			tok.value_str = yytext();
			yylval = tok.value_str;
			return LT_BINARY;
		}
		boolean dot = first == '.';
		boolean exp = false;
		for (;;) {
			int c = peek(0);
			if (c != -1 && Character.isDigit(c)) {
				advance();
			} else if (c == '.' && !dot && !exp && peek(1) != '.') {
				dot = true;
				advance();
			} else if ((c == 'e' || c == 'E') && !exp && (isDigit(peek(1))
					|| ((peek(1) == '+' || peek(1) == '-') && isDigit(peek(2))))) {
				exp = true;
				advance();
				advance();
			} else {
				break;
			}
		}
		String text = yytext();
		tok.value_str = text;
		if (exp) {
			tok.value_real = strtod(text, null);
			yylval = tok.value_real;
			return LT_REAL;
		}
		if (!dot) {
			try {
				tok.value_int = strtol(text, 10);
				if (text.length() < 19 || Long.toString(tok.value_int).equals(text.replaceFirst("^0+(?=.)", ""))) {
					if (tok.value_int <= Integer.MAX_VALUE) {
						yylval = (int) tok.value_int;
						return LT_INTEGER;
					}
					yylval = tok.value_int;
					return LT_BIGINTEGER;
				}
			} catch (Exception e) {
				// too long for a long: a decimal
			}
		}
		yylval = text;
		return LT_DECIMAL;
	}

	private static boolean isDigit(int c) {
		return c != -1 && Character.isDigit(c);
	}

	private Position currentTokenPosition() {
		return position(zzStartLine, zzStartColumn, yytext(), p_lpca.v_token.ids);
	}

	private void lexError(String what) {
		Position pos = currentTokenPosition();
		p_lpca.errorPosition = pos;
		throwLexException(pos.line_no, pos.col_no, pos.p_yytext, null, false);
	}

	/**
	 * A syntax error reported by the parser: records its place on lpca (v_error, errorPosition)
	 * and raises a ParseException naming line, column and token.
	 */
	@Override
	public void yyerror(Location loc, String msg) {
		Position pos = currentTokenPosition();
		p_lpca.errorPosition = pos;
		npar_error_t err = p_lpca.v_error;
		if (err == null) {
			err = p_lpca.v_error = new npar_error_t();
		}
		err.yy_lineno = pos.line_no;
		err.yy_col = pos.col_no;
		err.yy_text = pos.p_yytext;
		throwLexException(pos.line_no, pos.col_no, pos.p_yytext, err.errcode == 0 ? null : err.errcode, true);
	}
}
