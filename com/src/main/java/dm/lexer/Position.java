package dm.lexer;

/**
 * A place in the scanned SQL text: 0-based line and column, with the token text found there
 * (p_yytext) and the identifier text of that token (ids), as the lexer reports them.
 */
public class Position {
	public int line_no;
	public int col_no;
	public String p_yytext;
	public String ids;

	public Position() {
	}

	public Position(int line_no, int col_no) {
		this.line_no = line_no;
		this.col_no = col_no;
	}

	public Position(int line_no, int col_no, String p_yytext, String ids) {
		this.line_no = line_no;
		this.col_no = col_no;
		this.p_yytext = p_yytext;
		this.ids = ids;
	}

	public int getLine_no() {
		return line_no;
	}

	public int getCol_no() {
		return col_no;
	}

	public String getP_yytext() {
		return p_yytext;
	}

	public String getIds() {
		return ids;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Position)) {
			return false;
		}
		Position p = (Position) o;
		return line_no == p.line_no && col_no == p.col_no;
	}

	@Override
	public int hashCode() {
		return line_no * 31 + col_no;
	}

	/** Prints "line.column", 1-based, as Bison's location output does. */
	@Override
	public String toString() {
		return (line_no + 1) + "." + (col_no + 1);
	}
}
