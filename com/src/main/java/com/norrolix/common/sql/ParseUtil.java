/*
 * Splits a string of SQL statements with SQLLexer and trims leading and trailing line breaks and
 * spaces from a single statement while keeping its offsets in step. parseSqls returns the lexer
 * after parsing, or null on IOException. processSql changes the SqlPosition it is given in place,
 * so that position must describe the same span as the string.
 */
package com.norrolix.common.sql;

import com.norrolix.common.sql.yacc.SQLLexer;
import com.norrolix.common.util.SystemUtil;

import java.io.IOException;

/**
 * 提供对plsql块SQL语句的分解功能
 */
public class ParseUtil extends plsql.ParseUtil {
	
	/**
	 * 分解SQL语句串
	 * 
	 * @param str SQL语句串。
	 * @return 已经分解好位置信息的词法分析器
	 */
	public static SQLLexer parseSqls(String str) {
		SQLLexer lex = new SQLLexer();
		try {
			lex.parse(str);
			return lex;
		} catch (IOException e) {
			return null;
		}
	}
	
	/**
	 * 去掉SQL首尾的换行和空格，并相应调整位置偏移
	 */
	public static String processSql(String sqlString, SQLLexer.SqlPosition sqlPosition) {
		// Null or empty input is returned as is, and sqlPosition is left unchanged.
		if (sqlString == null || sqlString.length() == 0) {
			return sqlString;
		}
		String temp = sqlString;
		int len = SystemUtil.LINE_SEPARATOR.length();
		// Each character dropped from the front moves startOffset forward by one. For "\r\n
		// select", four characters go and startOffset grows by 4.
		while (temp.length() > 0 && (temp.charAt(0) == '\r' || temp.charAt(0) == '\n' || temp.charAt(0) == ' ')) {
			temp = temp.substring(1);
			sqlPosition.startOffset++;
		}
		while (temp.startsWith(SystemUtil.LINE_SEPARATOR)) {
			temp = temp.substring(len);
			sqlPosition.startOffset += len;
		}
		while (temp.endsWith(SystemUtil.LINE_SEPARATOR)) {
			temp = temp.substring(0, temp.length() - len);
			sqlPosition.endOffset -= len;
		}
		// Each character dropped from the end lowers endOffset by one, mirroring the front
		// trimming.
		while (temp.length() > 0 && (temp.charAt(temp.length() - 1) == '\r' || temp.charAt(temp.length() - 1) == '\n' || temp.charAt(temp.length() - 1) == ' ')) {
			temp = temp.substring(0, temp.length() - 1);
			sqlPosition.endOffset--;
		}
		return temp;
	}

}
