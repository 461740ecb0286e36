/*
 * Colours an input line token by token for the line reader. highlight lexes the text with
 * StringUtil.lex, tests each token against a fixed chain of static predicates and appends it to
 * one AttributedStringBuilder, styled with the first matching colour or left plain. Keyword and
 * datatype tests look words up in KeywordManager's lists. The error index and error pattern
 * setters keep no state, so only the config flag and the enable field change the result.
 */
package com.norrolix.agent.plugin.isql;

import com.norrolix.agent.Agent;
import com.norrolix.common.sql.KeywordManager;
import com.norrolix.common.util.LVal;
import com.norrolix.common.util.StringUtil;

import java.util.List;
import java.util.regex.Pattern;

import org.jline.reader.LineReader;
import org.jline.utils.AttributedString;
import org.jline.utils.AttributedStringBuilder;
import org.jline.utils.AttributedStyle;

public class Highlighter implements org.jline.reader.Highlighter {
    public static final int     COLOR_KW      = 6;
    public static final int     COLOR_COMMENT = 8;
    /**
     * Packs an RGB triple, 134 per channel, into one int as r + g*256 + b*65536.
     */
    public static final int     COLOR_VAL     = 134+134*256+134*256*256;
    public static final int     COLOR_DBTYPE  = 2;
    public static final int     COLOR_DBOBJ   = 3;

    /**
     * Read on every highlight call together with the global config flag; setting it false makes
     * highlight return the input unstyled.
     */
    public boolean              enable        = true;

    @Override
    public AttributedString highlight(LineReader reader, String input) {
        AttributedStringBuilder sb = new AttributedStringBuilder();
        // With the config switch off or this instance disabled, the input is returned without
        // styling.
        if (!Agent.config.isql_highlight_sql.value || !enable) {
            return sb.append(input).toAttributedString();
        }
        // Tokens are appended in lexing order, so the result is the tokens' values joined, with
        // style added per token.
        List<LVal> lexList = StringUtil.lex(input, true);
        for (int i = 0; i < lexList.size(); i++) {
            LVal val = lexList.get(i);
            if (isSpace(val)) {
                sb.append(val.value);
            } else if (isComment(val)) {
                sb.append(val.value, AttributedStyle.DEFAULT.foreground(COLOR_COMMENT));
            } else if (isValue(val)) {
                sb.append(val.value, AttributedStyle.DEFAULT.foreground(COLOR_VAL));
            } else if (isKewword(val, i > 0 ? lexList.get(i - 1) : null, i < lexList.size() - 1 ? lexList.get(i + 1) : null)) {
                sb.append(val.value, AttributedStyle.DEFAULT.foreground(COLOR_KW));
            } else if (isDBType(val)) {
                sb.append(val.value, AttributedStyle.DEFAULT.foreground(COLOR_DBTYPE));
            } else if (isDBObj(val)) {
                sb.append(val.value, AttributedStyle.DEFAULT.foreground(COLOR_DBOBJ));
            } else {
                sb.append(val.value);
            }
        }
        return sb.toAttributedString();
    }

    /**
     * The index and the pattern below are not stored, so highlight never marks an error span.
     */
    @Override
    public void setErrorIndex(int errorIndex) {
    }

    @Override
    public void setErrorPattern(Pattern errorPattern) {
    }

    /**
     * Scans the array in order and stops at the first match found by StringUtil.equalsIgnoreCase.
     * An empty array gives false.
     */
    private static final boolean is(String value, String[] types) {
        for (String type : types) {
            if (StringUtil.equalsIgnoreCase(value, type)) {
                return true;
            }
        }
        return false;
    }

    public static final boolean isSpace(LVal val) {
        if (val.type == LVal.Type.SPACE) {
            return true;
        }
        return false;
    }

    public static final boolean isComment(LVal val) {
        if (val.type == LVal.Type.COMMENT) {
            return true;
        }
        return false;
    }

    /**
     * Only these six lexer types count as literals and get COLOR_VAL.
     */
    public static final boolean isValue(LVal val) {
        if (val.type == LVal.Type.NUMERIC) {
            return true;
        }
        else if (val.type == LVal.Type.DECIMAL) {
            return true;
        }
        else if (val.type == LVal.Type.STRING) {
            return true;
        }
        else if (val.type == LVal.Type.BIN_STR) {
            return true;
        }
        else if (val.type == LVal.Type.HEX_STR) {
            return true;
        }
        else if (val.type == LVal.Type.HEX_NUMERIC) {
            return true;
        }
        return false;
    }

    public static final boolean isDBType(LVal val) {
        return is(val.value, KeywordManager.SQL_DATATYPES);
    }

    /**
     * True when the token's text matches an entry of KeywordManager.SQL_KEYWORDS; the neighbour
     * tokens do not change the result.
     */
    public static final boolean isKewword(LVal val, LVal pval, LVal nval) {
        if (!is(val.value, KeywordManager.SQL_KEYWORDS)) {
            return false;
        }
        return true;
    }

    /**
     * Fallback identifier test. "t1" is true by its first letter, "\"col\"" by the leading quote,
     * and "1a" is false.
     */
    public static final boolean isDBObj(LVal val) {
        String value = val.value;
        if (value.startsWith("\"")) {
            return true;
        }
        // This assumes a non-empty token; an empty value would throw here.
        char chr = value.charAt(0);
        if ('A' <= chr && chr <= 'Z') {
            return true;
        } else if ('a' <= chr && chr <= 'z') {
            return true;
        } else if (chr == '_') {
            return true;
        } else if ('\u4E00' <= chr && chr <= '\u9FA5') {
            return true;
        }
        return false;
    }

    /**
     * Prints each token lexed from a line that ends in an unclosed quote, one per line.
     */
    public static void main(String[] args) {
        String str = "select '";
        List<LVal> vals = StringUtil.lex(str, true);
        for (LVal val : vals) {
            System.out.println(val);
        }
    }
}
