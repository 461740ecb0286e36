package com.norrolix.dts.core.service.code.pc;

import com.norrolix.dts.core.service.code.LVal;
import com.norrolix.dts.core.service.code.oci.OCILexer;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * Splits Pro*C source into tokens. The C text is split as OCILexer does; an embedded statement
 * EXEC SQL [AT db] [FOR n] whose keywords are one of the PC_ token kinds (for example
 * LOB APPEND) becomes one token of that kind, running from EXEC to its last keyword. Keywords are
 * matched without regard to case, with spaces and comments allowed between them.
 */
public class PCLexer {
    private final OCILexer lexer;
    /** Tokens read ahead and not returned yet. */
    private final List<LVal> pending = new ArrayList<>();
    private boolean eof;

    public PCLexer(Reader reader) {
        this.lexer = new OCILexer(reader);
    }

    /**
     * Returns the next token, or null at the end of the input.
     */
    public LVal yylex() throws IOException {
        LVal token = pending.isEmpty() ? lexer.yylex() : pending.remove(0);
        if (token == null || token.type != LVal.Type.LITERAL || !"EXEC".equalsIgnoreCase(token.value)
                || !isWord(0, "SQL")) {
            return token;
        }
        int w = 1;
        if (isWord(w, "AT")) {
            w += isWord(w + 1, ":") ? 3 : 2;
        }
        if (isWord(w, "FOR")) {
            w += isWord(w + 1, ":") ? 3 : 2;
        }
        for (LVal.Type type : LVal.Type.values()) {
            if (!type.name().startsWith("PC_") || type == LVal.Type.PC_XXX) {
                continue;
            }
            String[] keywords = type.name().substring(3).split("_");
            boolean match = true;
            for (int i = 0; i < keywords.length && match; i++) {
                match = isWord(w + i, keywords[i]);
            }
            if (match) {
                int last = indexOfWord(w + keywords.length - 1);
                StringBuilder value = new StringBuilder(token.value);
                for (int i = 0; i <= last; i++) {
                    value.append(pending.remove(0).value);
                }
                return new LVal(value.toString(), type, token.position);
            }
        }
        return token;
    }

    private boolean isWord(int n, String word) throws IOException {
        int index = indexOfWord(n);
        return index >= 0 && word.equalsIgnoreCase(pending.get(index).value);
    }

    /**
     * Index in pending of the n-th token (from 0) that is neither space nor comment, reading more
     * tokens as needed; -1 when the input ends first.
     */
    private int indexOfWord(int n) throws IOException {
        int count = -1;
        for (int i = 0; ; i++) {
            if (i == pending.size()) {
                LVal next = eof ? null : lexer.yylex();
                if (next == null) {
                    eof = true;
                    return -1;
                }
                pending.add(next);
            }
            LVal.Type type = pending.get(i).type;
            if (type != LVal.Type.SPACE && type != LVal.Type.COMMENT_LINE && type != LVal.Type.COMMENT_BLOCK
                    && ++count == n) {
                return i;
            }
        }
    }
}
