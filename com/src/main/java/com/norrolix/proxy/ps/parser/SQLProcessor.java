/*
 * Lexes SQL text into token lists and works on them: plain tokenization, a capped tokenization
 * without whitespace, a check for literals, and a rewrite of brace escapes. The rewrite walks the
 * token list once and edits look-ahead tokens in place through next. It then rebuilds the text,
 * while a stack pairs each opening brace with its closing one.
 */
package com.norrolix.proxy.ps.parser;

import com.norrolix.common.util.StringUtil;
import com.norrolix.proxy.ps.parser.LVal.Type;

import java.io.IOException;
import java.io.StringReader;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

public class SQLProcessor {
	
	//词法分析
	public static List<LVal> lex(String sql)
		throws IOException {
		Lexer lexer = new Lexer(new StringReader(sql), false);
		int position = 0;
		LVal lval = null;
		List<LVal> lvalList = new ArrayList<>(32);
		while((lval = lexer.yylex()) != null) {
			// Every token gets a position, including whitespace and comments, so each position
			// equals its list index; escape relies on this when it passes a position to next.
			lval.position = position++;
			lvalList.add(lval);
		}
		return lvalList;
	}
	
	public static List<LVal> lexSkipWhitespace(String sql, int n)
		throws IOException {
		Lexer lexer = new Lexer(new StringReader(sql), false);
		int position = 0;
		LVal lval = null;
		List<LVal> lvalList = new ArrayList<>(32);
		// The loop stops once n non-whitespace tokens are kept. Skipped tokens still consume a
		// position, so positions here are not list indexes.
		while((lval = lexer.yylex()) != null && n > 0) {
			lval.position = position++;
			if(lval.type == Type.WHITESPACE_OR_COMMENT) {
				continue;
			} else {
				lvalList.add(lval);
				n--;
			}
		}
		return lvalList;
	}
	
	/**
	 * 处理转义的关键词
	 * @param sql SQL语句
	 * @return 处理后的SQL语句
	 * @throws IOException
	 */
	public static String escape(String sql, String[] keywords) 
		throws IOException {
		// The map stays null when no keywords are given, so every normal token passes through
		// unquoted. Keys are upper-cased, so matching ignores case.
		Map<String, Object> keywordMap = null;
		if(keywords != null && keywords.length > 0) {
			keywordMap = new HashMap<String, Object>();
			for(String keyword: keywords) {
				keywordMap.put(keyword.toUpperCase(), null);
			}
		}
		
		StringBuilder nsql = new StringBuilder();
		// There is one entry per opening brace. It is true when the brace opens a recognized
		// escape and both braces are dropped. It is false when the brace is copied, so its partner
		// is copied too.
		Stack<Boolean> stack = new Stack<Boolean>();
		List<LVal> lvalList = lex(sql);
	   
		for(int i=0; i<lvalList.size(); i++) {
			LVal token = lvalList.get(i);
			if(token.type == Type.NORMAL) {
				if(StringUtil.equals(token.value, "{")) {
					LVal firstToken = next(lvalList, i + 1);
					if(firstToken != null && firstToken.type == Type.NORMAL) {
						if(StringUtil.equalsIgnoreCase(firstToken.value, "escape") ||
								StringUtil.equalsIgnoreCase(firstToken.value, "call")) {
							stack.push(true);
						} else if(StringUtil.equalsIgnoreCase(firstToken.value, "oj")) {
							// The marker becomes an empty whitespace token, so it emits nothing
							// and only the text inside the braces remains.
							stack.push(true);
							firstToken.value = "";
							firstToken.type = Type.WHITESPACE_OR_COMMENT;
						} else if(StringUtil.equalsIgnoreCase(firstToken.value, "d")) {
							stack.push(true);
							firstToken.value = "date";
						} else if(StringUtil.equalsIgnoreCase(firstToken.value, "t")) {
							stack.push(true);
							firstToken.value = "time";
						} else if(StringUtil.equalsIgnoreCase(firstToken.value, "ts")) {
							stack.push(true);
							firstToken.value = "datetime";
						} else if(StringUtil.equalsIgnoreCase(firstToken.value, "fn")) {
							// The tokens {, fn, database, (, ), } come out as cur_database(). The
							// fn marker is blanked, and only a database name directly after it is
							// renamed.
							stack.push(true);
							firstToken.value = "";
							firstToken.type = Type.WHITESPACE_OR_COMMENT;
							LVal secondToken = next(lvalList, firstToken.position + 1);
							if(secondToken != null && secondToken.type == Type.NORMAL && 
									StringUtil.equalsIgnoreCase(secondToken.value, "database")) {
								secondToken.value = "cur_database";
							}
						} else if(StringUtil.equals(firstToken.value, "?")) {
							LVal secondToken = next(lvalList, firstToken.position + 1);
							if(secondToken != null && secondToken.type == Type.NORMAL && 
									StringUtil.equalsIgnoreCase(secondToken.value, "=")) {
								LVal thirdToken = next(lvalList, secondToken.position + 1);
								if(thirdToken != null && thirdToken.type == Type.NORMAL && 
										StringUtil.equalsIgnoreCase(thirdToken.value, "call")) {
									stack.push(true);
									thirdToken.value = "";
									thirdToken.type = Type.WHITESPACE_OR_COMMENT;
								} else {
									stack.push(false);
									nsql.append(token.value);
								}
							} else {
								stack.push(false);
								nsql.append(token.value);
							}
						} else {
							stack.push(false);
							nsql.append(token.value);
						}
					} else {
						stack.push(false);
						nsql.append(token.value);
					}
				} else if(StringUtil.equals(token.value, "}")) {
					if(stack.isEmpty() || !stack.pop()) {
						nsql.append(token.value);
					}
				} else if(keywordMap == null || !keywordMap.containsKey(token.value.toUpperCase())) {
					nsql.append(token.value);
				} else {
					nsql.append(new StringBuilder().append('\"')
						.append(StringUtil.processDoubleQuoteOfName(token.value.toUpperCase()))
						.append('\"')
						.toString());
				}
			} else if(token.type == Type.STRING) {
				nsql.append(new StringBuilder().append('\'')
						.append(StringUtil.processSingleQuoteOfName(token.value))
						.append('\'')
						.toString());
			} else {
				nsql.append(token.value);
			}
		}
	
		return nsql.toString();
	}

	/**
	 * Returns the first token at or after start that is not whitespace or a comment. If only such
	 * tokens remain, it returns the last of them. It returns null only when start is at or past
	 * the end, so callers check the type as well.
	 */
	private static LVal next(List<LVal> lvalList, int start) {
		LVal lval = null;
		for(int j=start, size=lvalList.size(); j<size; j++) {
			lval = lvalList.get(j);
			if(lval.type != Type.WHITESPACE_OR_COMMENT) {
				break;
			}
		}
		return lval;
	}
	
	public static boolean hasConst(String sql)
	    	throws IOException, SQLException {
		List<LVal> lvalList = lex(sql);
		if(lvalList == null || lvalList.size() == 0) {
			return false;
		}
		
		// Returns at the first literal-typed token, so a NULL token counts as a constant too.
		for(int i=0, size=lvalList.size(); i<size; i++) {
			LVal lval = lvalList.get(i);
			switch(lval.type) {
			case INT:
			case DOUBLE:
			case DECIMAL:
			case STRING:
			case HEX_INT:
			case NULL:
				return true;
			default:
				continue;
			}
		}
		return false;
	}
	public static void main(String[] args) throws IOException, SQLException {
		String sql = "where 1 = 2";
		long start = System.currentTimeMillis();
		System.out.println(hasConst(sql));
		System.out.println(new StringBuilder()
			.append("time: ")
			.append(System.currentTimeMillis() - start)
			.append("ms")
			.toString());
	}
}
