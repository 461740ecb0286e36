package com.norrolix.dts.core.service.code.oci;

import com.norrolix.dts.core.service.code.LVal;
import com.norrolix.dts.core.service.code.Position;

import java.io.IOException;
import java.io.Reader;

import org.apache.commons.io.IOUtils;

/**
 * Splits C source into tokens: spaces, // and block comments, quoted text (a backslash escapes
 * the next character, a doubled quote stays inside the text), numbers, names and single other
 * characters. A name starting with OCI that is followed by an opening parenthesis (spaces
 * allowed between) is one OCI_XXX token whose text runs up to and including the parenthesis.
 */
public class OCILexer {
    private final Reader reader;
    private String text;
    private int pos;
    private int line;
    private int column;

    public OCILexer(Reader reader) {
        this.reader = reader;
    }

    /**
     * Returns the next token, or null at the end of the input. The input is read on the first call.
     */
    public LVal yylex() throws IOException {
        if (text == null) {
            text = IOUtils.toString(reader);
        }
        if (pos >= text.length()) {
            return null;
        }
        int start = pos;
        Position position = new Position(pos, line, column);
        char c = text.charAt(pos);
        LVal.Type type;
        if (Character.isWhitespace(c)) {
            while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
                pos++;
            }
            type = LVal.Type.SPACE;
        } else if (text.startsWith("//", pos)) {
            while (pos < text.length() && text.charAt(pos) != '\n') {
                pos++;
            }
            type = LVal.Type.COMMENT_LINE;
        } else if (text.startsWith("/*", pos)) {
            int end = text.indexOf("*/", pos + 2);
            pos = end < 0 ? text.length() : end + 2;
            type = LVal.Type.COMMENT_BLOCK;
        } else if (c == '"' || c == '\'') {
            pos++;
            while (pos < text.length()) {
                char q = text.charAt(pos++);
                if (q == '\\') {
                    pos++;
                } else if (q == c) {
                    if (pos < text.length() && text.charAt(pos) == c) {
                        pos++;
                    } else {
                        break;
                    }
                }
            }
            pos = Math.min(pos, text.length());
            type = c == '"' ? LVal.Type.STRING_DQ : LVal.Type.STRING_Q;
        } else if (Character.isDigit(c)) {
            while (pos < text.length() && (Character.isLetterOrDigit(text.charAt(pos)) || text.charAt(pos) == '.')) {
                pos++;
            }
            type = LVal.Type.NUMERIC;
        } else if (Character.isLetter(c) || c == '_') {
            while (pos < text.length() && (Character.isLetterOrDigit(text.charAt(pos)) || text.charAt(pos) == '_')) {
                pos++;
            }
            type = LVal.Type.LITERAL;
            if (text.startsWith("OCI", start)) {
                int p = pos;
                while (p < text.length() && Character.isWhitespace(text.charAt(p))) {
                    p++;
                }
                if (p < text.length() && text.charAt(p) == '(') {
                    pos = p + 1;
                    type = LVal.Type.OCI_XXX;
                }
            }
        } else {
            pos++;
            type = LVal.Type.LITERAL;
        }
        String value = text.substring(start, pos);
        for (int i = 0; i < value.length(); i++) {
            if (value.charAt(i) == '\n') {
                line++;
                column = 0;
            } else {
                column++;
            }
        }
        return new LVal(value, type, position);
    }
}
