package com.norrolix.proxy.share;

import java.io.IOException;
import java.io.Reader;

import org.apache.commons.io.IOUtils;

/**
 * Lexer of the proxy's settings text (user entries such as "u"/"p"@allow_ip[..]->"dbu"/"dbp"@ip:port).
 * The tokens cover the text in order: SPACE, COMMENT (-- to the line end, or /* *&#47;), words of
 * letters, digits, '_', '$' and '.' (NUMERIC, DECIMAL, HEX_NUMERIC or LITERAL), and any other
 * single character as LITERAL. With keepQuot, a text in single or double quotes is one STRING
 * token holding what is between the quotes, a doubled quote read as one; without it quote
 * characters are single-character tokens.
 */
public class Lexer {
	/** Text of the quoted text or comment being read when the input ended, else null. */
	public String ltstr;
	/** Offset of the token being read. */
	public long start;

	private final Reader reader;
	private final boolean keepQuot;
	private String text;
	private int pos;

	public Lexer(Reader reader, boolean keepQuot) {
		this.reader = reader;
		this.keepQuot = keepQuot;
	}

	/**
	 * The next token, or null at the end of the text; an unterminated quote or comment sets ltstr
	 * and throws an IOException.
	 */
	public LVal yylex() throws IOException {
		if (text == null) {
			text = IOUtils.toString(reader);
		}
		int len = text.length();
		if (pos >= len) {
			return null;
		}
		start = pos;
		char c = text.charAt(pos);
		if (Character.isWhitespace(c)) {
			while (pos < len && Character.isWhitespace(text.charAt(pos))) {
				pos++;
			}
			return token(LVal.Type.SPACE);
		}
		if (text.startsWith("--", pos)) {
			int end = text.indexOf('\n', pos);
			pos = end < 0 ? len : end;
			return token(LVal.Type.COMMENT);
		}
		if (text.startsWith("/*", pos)) {
			int end = text.indexOf("*/", pos + 2);
			if (end < 0) {
				fail();
			}
			pos = end + 2;
			return token(LVal.Type.COMMENT);
		}
		if (keepQuot && (c == '\'' || c == '"')) {
			StringBuilder value = new StringBuilder();
			int i = pos + 1;
			while (true) {
				int end = text.indexOf(c, i);
				if (end < 0) {
					fail();
				}
				value.append(text, i, end);
				if (end + 1 < len && text.charAt(end + 1) == c) {
					value.append(c);
					i = end + 2;
					continue;
				}
				pos = end + 1;
				return new LVal(value.toString(), LVal.Type.STRING, yyposition(start));
			}
		}
		if (isWordChar(c)) {
			while (pos < len && isWordChar(text.charAt(pos))) {
				pos++;
			}
			String word = text.substring((int) start, pos);
			LVal.Type type = LVal.Type.LITERAL;
			if (word.matches("[0-9]+")) {
				type = LVal.Type.NUMERIC;
			} else if (word.matches("[0-9]+\\.[0-9]*|\\.[0-9]+")) {
				type = LVal.Type.DECIMAL;
			} else if (word.matches("0[xX][0-9a-fA-F]+")) {
				type = LVal.Type.HEX_NUMERIC;
			}
			return token(type);
		}
		pos++;
		return token(LVal.Type.LITERAL);
	}

	/**
	 * Position of an offset: its line (from 0), its column in that line, and in yychar the offset
	 * where that line starts.
	 */
	public LVal.Position yyposition(long start) {
		int offset = (int) Math.min(start, text == null ? 0 : text.length());
		int lineStart = offset == 0 ? 0 : text.lastIndexOf('\n', offset - 1) + 1;
		int line = 0;
		for (int i = 0; i < lineStart; i++) {
			if (text.charAt(i) == '\n') {
				line++;
			}
		}
		return new LVal.Position(lineStart, line, offset - lineStart, start);
	}

	public void yyclose() throws IOException {
		reader.close();
	}

	private void fail() throws IOException {
		ltstr = text.substring((int) start);
		pos = text.length();
		throw new IOException("unterminated text at " + start);
	}

	private LVal token(LVal.Type type) {
		return new LVal(text.substring((int) start, pos), type, yyposition(start));
	}

	private static boolean isWordChar(char c) {
		return Character.isLetterOrDigit(c) || c == '_' || c == '$' || c == '.';
	}
}
