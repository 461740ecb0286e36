package com.norrolix.dts.core.syntax.db2;

import org.antlr.v4.runtime.BailErrorStrategy;

/**
 * Stops the DB2 procedure parse at the first syntax error instead of recovering: ANTLR's
 * BailErrorStrategy throws a ParseCancellationException holding the RecognitionException.
 */
public class DB2ErrorStrategy extends BailErrorStrategy {
}
