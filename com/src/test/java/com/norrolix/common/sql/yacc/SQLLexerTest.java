package com.norrolix.common.sql.yacc;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class SQLLexerTest {

	private static SQLLexer lex(String sql) throws IOException {
		SQLLexer lexer = new SQLLexer();
		lexer.parse(sql);
		return lexer;
	}

	@Test
	void semicolonEndsStatementAndStaysInIt() throws IOException {
		SQLLexer lexer = lex("select 1;  select 2;");
		assertEquals(Arrays.asList("select 1;", "select 2;"), lexer.getSqls());
		assertEquals(2, lexer.getSqlCount());
	}

	@Test
	void lastStatementNeedsNoSemicolon() throws IOException {
		assertEquals(Arrays.asList("select 1;", "select 2"), lex("select 1;\nselect 2  \n").getSqls());
	}

	@Test
	void slashLineEndsStatementAndIsDropped() throws IOException {
		assertEquals(Arrays.asList("select 1", "select 2;"), lex("select 1\n/\nselect 2;").getSqls());
	}

	@Test
	void plsqlBlockKeepsItsSemicolonsUntilSlash() throws IOException {
		String block = "create or replace procedure p as\nbegin\n  null;\nend;";
		assertEquals(Arrays.asList(block, "select 1;"), lex(block + "\n/\nselect 1;").getSqls());
	}

	@Test
	void semicolonInQuotesDoesNotSplit() throws IOException {
		assertEquals(Arrays.asList("select 'a;''b', \"c;d\" from t;"), lex("select 'a;''b', \"c;d\" from t;").getSqls());
	}

	@Test
	void semicolonInCommentsDoesNotSplit() throws IOException {
		assertEquals(Arrays.asList("select 1 -- x;y\n from t /* ; */;"), lex("select 1 -- x;y\n from t /* ; */;").getSqls());
	}

	@Test
	void commentBeforeStatementIsNotPartOfIt() throws IOException {
		assertEquals(Arrays.asList("select 1;"), lex("-- head\n/* c */ select 1;").getSqls());
	}

	@Test
	void emptyStatementsAreSkipped() throws IOException {
		assertEquals(Arrays.asList("select 1;"), lex(";;\n select 1;;").getSqls());
	}

	@Test
	void positionsGiveOffsetsLineAndColumn() throws IOException {
		String script = "select 1;\r\n  select 2;";
		SQLLexer lexer = lex(script);
		SQLLexer.SqlPosition p = lexer.getSqlPositions().get(1);
		assertEquals("select 2;", script.substring(p.startOffset, p.endOffset));
		assertEquals(1, p.startLine);
		assertEquals(2, p.startColumn);
	}

	@Test
	void listenerGetsEachStatementAndIncrementKeepsNoTexts() throws IOException {
		List<String> found = new ArrayList<String>();
		SQLLexer lexer = new SQLLexer(new StringReader("select 1; select 2;"));
		lexer.setIncrement(true);
		lexer.setSqlLexerListener(new SQLLexer.SQLLexerListener() {
			public void sqlStatementFound(String sql, SQLLexer.SqlPosition sqlPosition) {
				found.add(sql);
			}

			public void parseEnd() {
				found.add("<end>");
			}
		});
		lexer.parse();
		assertEquals(Arrays.asList("select 1;", "select 2;", "<end>"), found);
		assertEquals(0, lexer.getSqls().size());
		assertEquals(2, lexer.getSqlCount());
	}
}
