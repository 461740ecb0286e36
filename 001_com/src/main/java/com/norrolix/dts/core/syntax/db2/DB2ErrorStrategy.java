package com.norrolix.dts.core.syntax.db2;

import org.antlr.v4.runtime.BailErrorStrategy;
import org.antlr.v4.runtime.DefaultErrorStrategy;
import org.antlr.v4.runtime.Parser;
import org.antlr.v4.runtime.RecognitionException;
import org.antlr.v4.runtime.Token;

/**
 * Stops the DB2 procedure parse at the first syntax error instead of recovering: the error
 * handling is handed to ANTLR's BailErrorStrategy, which throws a ParseCancellationException
 * holding the RecognitionException.
 */
public class DB2ErrorStrategy extends DefaultErrorStrategy {

    private final BailErrorStrategy bail = new BailErrorStrategy();

    public DB2ErrorStrategy() {
    }

    @Override
    public void recover(Parser recognizer, RecognitionException e) {
        bail.recover(recognizer, e);
    }

    @Override
    public Token recoverInline(Parser recognizer) throws RecognitionException {
        return bail.recoverInline(recognizer);
    }

    @Override
    public void sync(Parser recognizer) {
        bail.sync(recognizer);
    }
}
