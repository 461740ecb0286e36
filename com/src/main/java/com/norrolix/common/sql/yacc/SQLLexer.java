package com.norrolix.common.sql.yacc;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Splits a SQL script into statements, reading it as a stream.
 * <ul>
 * <li>A statement ends after a ';' that is outside quotes and comments, except in a PL/SQL
 * statement (one starting with BEGIN or DECLARE, or CREATE [OR REPLACE] PROCEDURE, FUNCTION,
 * PACKAGE, TRIGGER, TYPE, CLASS or JAVA), whose ';' belong to its body.</li>
 * <li>A line holding only '/' (outside quotes and comments) ends any statement; the '/' itself
 * is not part of it. The end of the input ends the last statement.</li>
 * <li>Quotes: '...' and "..." (a doubled quote stays inside); comments: "-- ..." to the end of
 * the line and "/* ... *&#47;".</li>
 * <li>A statement's text starts at its first character that is neither blank nor part of a
 * comment, and runs to its ';' inclusive (to its last non-blank character when it ends
 * otherwise); empty statements are skipped.</li>
 * </ul>
 * Each statement's SqlPosition gives its character offsets in the input (the text is
 * input.substring(startOffset, endOffset)) and the 0-based line and column where it starts.
 * Every statement is passed to the listener as it is found; in increment mode the texts are
 * not also kept in getSqls(), so a large script is not held in memory.
 */
public class SQLLexer {

	/** Where a statement is in the input. */
	public static class SqlPosition {
		/** Character offset of the statement's first character. */
		public int startOffset;
		/** Character offset just past the statement's last character. */
		public int endOffset;
		/** 0-based line of the first character. */
		public int startLine;
		/** 0-based column of the first character. */
		public int startColumn;

		public SqlPosition(int startOffset, int endOffset, int startLine, int startColumn) {
			this.startOffset = startOffset;
			this.endOffset = endOffset;
			this.startLine = startLine;
			this.startColumn = startColumn;
		}
	}

	/** Told of each statement as it is found, and of the end of the input. */
	public interface SQLLexerListener {
		void sqlStatementFound(String sql, SqlPosition sqlPosition);

		void parseEnd();
	}

	private static final int CODE = 0, SINGLE = 1, DOUBLE = 2, BLOCK_COMMENT = 3;

	private Reader reader;
	private boolean increment;
	private SQLLexerListener sqlLexerListener;
	private ArrayList<String> sqls = new ArrayList<String>();
	private List<SqlPosition> sqlPositions = new ArrayList<SqlPosition>();
	private int sqlCount;

	/* scanning state */
	private int state;
	private int offset;
	private int line;
	private StringBuilder cur = new StringBuilder();
	private int curStart, curLine, curColumn;
	private boolean hasCode;
	private List<String> firstWords = new ArrayList<String>();
	private StringBuilder word = new StringBuilder();
	private int pushback = -1;

	public SQLLexer() {
	}

	public SQLLexer(Reader reader) {
		this.reader = reader;
	}

	public void setIncrement(boolean increment) {
		this.increment = increment;
	}

	public void setSqlLexerListener(SQLLexerListener sqlLexerListener) {
		this.sqlLexerListener = sqlLexerListener;
	}

	/** The statements found (not kept in increment mode). */
	public ArrayList<String> getSqls() {
		return sqls;
	}

	public List<SqlPosition> getSqlPositions() {
		return sqlPositions;
	}

	/** Number of statements found. */
	public int getSqlCount() {
		return sqlCount;
	}

	/** Splits the reader given to the constructor. */
	public void parse() throws IOException {
		parse(reader);
	}

	public void parse(String sql) throws IOException {
		parse(new StringReader(sql));
	}

	public void parse(Reader in) throws IOException {
		sqls.clear();
		sqlPositions.clear();
		sqlCount = 0;
		state = CODE;
		offset = line = 0;
		resetStatement();
		StringBuilder text = new StringBuilder();
		while (readLine(in, text)) {
			scanLine(text.toString());
			offset += text.length();
			line++;
		}
		endWord();
		emit(trimmedEnd());
		if (sqlLexerListener != null) {
			sqlLexerListener.parseEnd();
		}
	}

	/** Reads one line with its terminator (\n, \r\n or \r); false at the end of the input. */
	private boolean readLine(Reader in, StringBuilder text) throws IOException {
		text.setLength(0);
		int c;
		while ((c = pushback >= 0 ? pushback : in.read()) != -1) {
			pushback = -1;
			text.append((char) c);
			if (c == '\n') {
				break;
			}
			if (c == '\r') {
				int n = in.read();
				if (n == '\n') {
					text.append('\n');
				} else {
					pushback = n;
				}
				break;
			}
		}
		return text.length() > 0;
	}

	private void scanLine(String text) {
		if (state == CODE && text.trim().equals("/")) {
			endWord();
			emit(trimmedEnd());
			return;
		}
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			char next = i + 1 < text.length() ? text.charAt(i + 1) : 0;
			switch (state) {
			case SINGLE:
			case DOUBLE:
				append(c);
				if (c == (state == SINGLE ? '\'' : '"')) {
					if (next == c) {
						append(next);
						i++;
					} else {
						state = CODE;
					}
				}
				break;
			case BLOCK_COMMENT:
				if (hasCode) {
					append(c);
				}
				if (c == '*' && next == '/') {
					if (hasCode) {
						append(next);
					}
					i++;
					state = CODE;
				}
				break;
			default:
				if (c == '-' && next == '-') {
					endWord();
					if (hasCode) {
						String rest = text.substring(i);
						int eol = rest.indexOf('\n') >= 0 ? rest.indexOf('\n') : rest.indexOf('\r');
						String comment = eol < 0 ? rest : rest.substring(0, eol);
						for (int k = 0; k < comment.length(); k++) {
							append(comment.charAt(k));
						}
						i += comment.length() - 1;
					} else {
						i = text.length();
					}
					break;
				}
				if (c == '/' && next == '*') {
					endWord();
					if (hasCode) {
						append(c);
						append(next);
					}
					i++;
					state = BLOCK_COMMENT;
					break;
				}
				if (Character.isWhitespace(c)) {
					endWord();
					if (hasCode) {
						append(c);
					}
					break;
				}
				hasCodeAt(i);
				append(c);
				if (c == '\'') {
					endWord();
					state = SINGLE;
				} else if (c == '"') {
					endWord();
					state = DOUBLE;
				} else if (Character.isLetterOrDigit(c) || c == '_' || c == '$' || c == '#') {
					word.append(c);
				} else {
					endWord();
					if (c == ';' && !isPlsql()) {
						emit(cur.toString());
					}
				}
			}
		}
	}

	private void hasCodeAt(int i) {
		if (!hasCode) {
			hasCode = true;
			curStart = offset + i;
			curLine = line;
			curColumn = i;
		}
	}

	private void append(char c) {
		if (hasCode) {
			cur.append(c);
		}
	}

	private void endWord() {
		if (word.length() > 0) {
			if (firstWords.size() < 6) {
				firstWords.add(word.toString().toUpperCase(Locale.ROOT));
			}
			word.setLength(0);
		}
	}

	/** True for a statement whose ';' belong to a PL/SQL body. */
	private boolean isPlsql() {
		if (firstWords.isEmpty()) {
			return false;
		}
		String first = firstWords.get(0);
		if (first.equals("BEGIN") || first.equals("DECLARE")) {
			return true;
		}
		if (!first.equals("CREATE")) {
			return false;
		}
		int i = 1;
		if (firstWords.size() > 2 && firstWords.get(1).equals("OR") && firstWords.get(2).equals("REPLACE")) {
			i = 3;
		}
		if (i >= firstWords.size()) {
			return false;
		}
		switch (firstWords.get(i)) {
		case "PROCEDURE":
		case "FUNCTION":
		case "PACKAGE":
		case "TRIGGER":
		case "TYPE":
		case "CLASS":
		case "JAVA":
			return true;
		default:
			return false;
		}
	}

	private String trimmedEnd() {
		int n = cur.length();
		while (n > 0 && Character.isWhitespace(cur.charAt(n - 1))) {
			n--;
		}
		return cur.substring(0, n);
	}

	private void emit(String sql) {
		boolean empty = !hasCode || sql.equals(";");
		if (!empty) {
			SqlPosition pos = new SqlPosition(curStart, curStart + sql.length(), curLine, curColumn);
			sqlCount++;
			sqlPositions.add(pos);
			if (!increment) {
				sqls.add(sql);
			}
			resetStatement();
			if (sqlLexerListener != null) {
				sqlLexerListener.sqlStatementFound(sql, pos);
			}
		} else {
			resetStatement();
		}
	}

	private void resetStatement() {
		cur.setLength(0);
		hasCode = false;
		firstWords.clear();
		word.setLength(0);
	}
}
