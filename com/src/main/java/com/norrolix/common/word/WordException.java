package com.norrolix.common.word;

/**
 * Word读写异常
 */
public class WordException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public WordException(String message) {
		super(message);
	}

	public WordException(Throwable cause) {
		super(cause);
	}

	public WordException(String message, Throwable cause) {
		super(message, cause);
	}
}
