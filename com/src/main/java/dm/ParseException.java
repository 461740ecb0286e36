package dm;

/**
 * Lexical or syntax error of the SQL parser; the message names line, column and text (see
 * BaseNlex.throwLexException), errorCode is the parser's error code when one was given.
 */
public class ParseException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private Integer errorCode;

	public ParseException(String message) {
		super(message);
	}

	public ParseException(String message, Integer errorCode) {
		super(message);
		this.errorCode = errorCode;
	}

	public Integer getErrorCode() {
		return errorCode;
	}
}
