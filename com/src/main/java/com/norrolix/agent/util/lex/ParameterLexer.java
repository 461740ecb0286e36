package com.norrolix.agent.util.lex;

import java.io.IOException;
import java.io.Reader;

/**
 * Splits text into PARAMETER tokens ($name$, name made of letters, digits and '_') and LITERAL
 * runs of everything else, so that a caller can replace the parameters and copy the rest back
 * unchanged. A '$' that does not open a parameter stays in the literal text.
 */
public class ParameterLexer implements Lexer {

	public static final int YYINITIAL = 0;

	private Reader reader;
	private String input;
	private int pos;
	private int start;
	private int state = YYINITIAL;
	private int line;
	private int column;

	public ParameterLexer(Reader reader) {
		yyreset(reader);
	}

	@Override
	public void yyerror(String message) {
		System.err.println(message);
	}

	@Override
	public Position yyposition() {
		return new Position(start, line, column);
	}

	@Override
	public void yyclose() throws IOException {
		if (reader != null) {
			reader.close();
		}
	}

	@Override
	public void yyreset(Reader reader) {
		this.reader = reader;
		this.input = null;
		this.pos = 0;
		this.start = 0;
		this.line = 0;
		this.column = 0;
		this.state = YYINITIAL;
	}

	@Override
	public int yystate() {
		return state;
	}

	@Override
	public void yybegin(int state) {
		this.state = state;
	}

	@Override
	public String yytext() {
		return input.substring(start, pos);
	}

	@Override
	public char yycharat(int n) {
		return input.charAt(start + n);
	}

	@Override
	public int yylength() {
		return pos - start;
	}

	@Override
	public void yypushback(int number) {
		pos -= number;
	}

	@Override
	public LVal yylex() throws IOException {
		if (input == null) {
			StringBuilder sb = new StringBuilder();
			char[] buf = new char[1024];
			for (int n; (n = reader.read(buf)) > 0;) {
				sb.append(buf, 0, n);
			}
			input = sb.toString();
		}
		// advance line and column over the previous token
		for (int i = start; i < pos; i++) {
			if (input.charAt(i) == '\n') {
				line++;
				column = 0;
			} else {
				column++;
			}
		}
		start = pos;
		if (pos >= input.length()) {
			return null;
		}
		int end = parameterEnd(pos);
		if (end > 0) {
			pos = end;
			return new LVal(yytext(), LVal.Type.PARAMETER, yyposition());
		}
		pos++;
		while (pos < input.length() && (input.charAt(pos) != '$' || parameterEnd(pos) < 0)) {
			pos++;
		}
		return new LVal(yytext(), LVal.Type.LITERAL, yyposition());
	}

	/** end index (exclusive) of a parameter starting at from, or -1 when there is none */
	private int parameterEnd(int from) {
		if (input.charAt(from) != '$') {
			return -1;
		}
		int i = from + 1;
		while (i < input.length() && (Character.isLetterOrDigit(input.charAt(i)) || input.charAt(i) == '_')) {
			i++;
		}
		return i > from + 1 && i < input.length() && input.charAt(i) == '$' ? i + 1 : -1;
	}
}
