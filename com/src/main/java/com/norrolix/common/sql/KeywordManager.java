package com.norrolix.common.sql;

import com.norrolix.common.sql.util.SQLUtil;

import dm.lexer.NLex;
import dm.lexer.NlexKeyword;

import java.io.StringReader;

/**
 * Word lists for highlighting SQL: the keywords of the SQL parser's keyword table and the data
 * type names the tools offer.
 */
public class KeywordManager {

	/** Every keyword of the parser's keyword table, upper case. */
	public static final String[] SQL_KEYWORDS;

	/** The data type names offered for columns (SQLUtil.DM_DB_TYPES). */
	public static final String[] SQL_DATATYPES = SQLUtil.DM_DB_TYPES;

	static {
		NlexKeyword[] keywords = new NLex(new StringReader("")).nlex_keyword_get();
		SQL_KEYWORDS = new String[keywords.length];
		for (int i = 0; i < keywords.length; i++) {
			SQL_KEYWORDS[i] = keywords[i].getKeyword();
		}
	}
}
