package dm.lexer;

import dm.OMG;

import java.io.IOException;
import java.io.Reader;

/**
 * Input side of the SQL scanner: reads the whole text once and walks it character by character,
 * keeping the 0-based line and column, the character offset and the UTF-8 byte offset of the
 * current place and of the start of the current token.
 */
public abstract class BaseFlex extends OMG {

	protected String zzBuffer = "";
	/** Character offset of the next character to read. */
	protected int zzPos;
	protected int yyline;
	protected int yycolumn;
	protected int yybyte;

	protected int zzStartPos;
	protected int zzStartLine;
	protected int zzStartColumn;
	protected int zzStartByte;

	protected boolean debug;

	protected void yyreset(Reader in) throws IOException {
		StringBuilder sb = new StringBuilder();
		char[] buf = new char[4096];
		int n;
		while ((n = in.read(buf)) != -1) {
			sb.append(buf, 0, n);
		}
		zzBuffer = sb.toString();
		zzPos = yyline = yycolumn = yybyte = 0;
		markStart();
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	/** The character i places ahead of the current one, or -1 past the end. */
	protected int peek(int i) {
		int p = zzPos + i;
		return p < zzBuffer.length() ? zzBuffer.charAt(p) : -1;
	}

	/** Consumes one character; a CR LF pair counts as one line break. */
	protected int advance() {
		if (zzPos >= zzBuffer.length()) {
			return -1;
		}
		char c = zzBuffer.charAt(zzPos++);
		// UTF-8 length; each half of a surrogate pair counts 2 of its 4 bytes
		yybyte += c < 0x80 ? 1 : c < 0x800 || Character.isSurrogate(c) ? 2 : 3;
		if (c == '\n' || (c == '\r' && peek(0) != '\n')) {
			yyline++;
			yycolumn = 0;
		} else if (c != '\r') {
			yycolumn++;
		}
		return c;
	}

	protected void markStart() {
		zzStartPos = zzPos;
		zzStartLine = yyline;
		zzStartColumn = yycolumn;
		zzStartByte = yybyte;
	}

	/** Text of the current token. */
	public String yytext() {
		return zzBuffer.substring(zzStartPos, zzPos);
	}
}
