package com.norrolix.proxy.ps.parser;

import java.io.IOException;
import java.io.Reader;

import org.apache.commons.io.IOUtils;

/**
 * SQL lexer of the proxy's SQL checks. The tokens cover the whole text in order, so joining their
 * values gives the text back (except STRING values, see below):
 * blanks and comments (WHITESPACE_OR_COMMENT); 'strings' (STRING); numbers (INT, DECIMAL, DOUBLE,
 * HEX_INT); the word NULL; and as NORMAL names, "quoted names" as written and any other single
 * character. A STRING value is the text between the quotes with '' made ', or, with keepQuot, the
 * literal as written with its quotes.
 */
public class Lexer {
	private final Reader reader;
	private final boolean keepQuot;
	private String text;
	private int pos;

	public Lexer(Reader reader, boolean keepQuot) {
		this.reader = reader;
		this.keepQuot = keepQuot;
	}

	/**
	 * The next token, or null at the end of the text; an unterminated string, quoted name or
	 * comment throws an IOException.
	 */
	public LVal yylex() throws IOException {
		if (text == null) {
			text = IOUtils.toString(reader);
		}
		int len = text.length();
		if (pos >= len) {
			return null;
		}
		int start = pos;
		char c = text.charAt(pos);
		if (Character.isWhitespace(c)) {
			while (pos < len && Character.isWhitespace(text.charAt(pos))) {
				pos++;
			}
			return token(start, LVal.Type.WHITESPACE_OR_COMMENT);
		}
		if (text.startsWith("--", pos)) {
			int end = text.indexOf('\n', pos);
			pos = end < 0 ? len : end;
			return token(start, LVal.Type.WHITESPACE_OR_COMMENT);
		}
		if (text.startsWith("/*", pos)) {
			int end = text.indexOf("*/", pos + 2);
			if (end < 0) {
				throw new IOException("unterminated comment at " + start);
			}
			pos = end + 2;
			return token(start, LVal.Type.WHITESPACE_OR_COMMENT);
		}
		if (c == '\'' || c == '"') {
			pos = quoteEnd(start, c);
			if (c == '"' || keepQuot) {
				return token(start, c == '"' ? LVal.Type.NORMAL : LVal.Type.STRING);
			}
			return new LVal(text.substring(start + 1, pos - 1).replace("''", "'"), LVal.Type.STRING);
		}
		if (c == '0' && pos + 2 < len && (text.charAt(pos + 1) == 'x' || text.charAt(pos + 1) == 'X')
				&& Character.digit(text.charAt(pos + 2), 16) >= 0) {
			pos += 2;
			while (pos < len && Character.digit(text.charAt(pos), 16) >= 0) {
				pos++;
			}
			return token(start, LVal.Type.HEX_INT);
		}
		if (isDigit(c) || (c == '.' && pos + 1 < len && isDigit(text.charAt(pos + 1)))) {
			return number(start);
		}
		if (isNameChar(c)) {
			while (pos < len && (isNameChar(text.charAt(pos)) || isDigit(text.charAt(pos)))) {
				pos++;
			}
			LVal lval = token(start, LVal.Type.NORMAL);
			if (lval.value.equalsIgnoreCase("NULL")) {
				lval.type = LVal.Type.NULL;
			}
			return lval;
		}
		pos++;
		return token(start, LVal.Type.NORMAL);
	}

	public void yyclose() throws IOException {
		reader.close();
	}

	private LVal number(int start) {
		int len = text.length();
		LVal.Type type = LVal.Type.INT;
		while (pos < len && isDigit(text.charAt(pos))) {
			pos++;
		}
		if (pos < len && text.charAt(pos) == '.') {
			type = LVal.Type.DECIMAL;
			pos++;
			while (pos < len && isDigit(text.charAt(pos))) {
				pos++;
			}
		}
		if (pos < len && (text.charAt(pos) == 'e' || text.charAt(pos) == 'E')) {
			int e = pos + 1;
			if (e < len && (text.charAt(e) == '+' || text.charAt(e) == '-')) {
				e++;
			}
			if (e < len && isDigit(text.charAt(e))) {
				type = LVal.Type.DOUBLE;
				pos = e;
				while (pos < len && isDigit(text.charAt(pos))) {
					pos++;
				}
			}
		}
		return token(start, type);
	}

	/** Position after the closing quote; a doubled quote inside does not close. */
	private int quoteEnd(int start, char quote) throws IOException {
		int i = start + 1;
		while (true) {
			int end = text.indexOf(quote, i);
			if (end < 0) {
				throw new IOException("unterminated quote at " + start);
			}
			if (end + 1 < text.length() && text.charAt(end + 1) == quote) {
				i = end + 2;
				continue;
			}
			return end + 1;
		}
	}

	private LVal token(int start, LVal.Type type) {
		return new LVal(text.substring(start, pos), type);
	}

	private static boolean isDigit(char c) {
		return c >= '0' && c <= '9';
	}

	private static boolean isNameChar(char c) {
		return Character.isLetter(c) || c == '_' || c == '$' || c == '#';
	}
}
