package com.norrolix.dts.core.syntax.mysql;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class MysqlSqlTransformTest {

	/** Collapses the spacing the visitor leaves between tokens. */
	private static String normalize(String sql) {
		return sql.replaceAll("\\s+", " ").trim();
	}

	@Test
	void procedureKeepsItsParametersAndBody() {
		String procedure = "CREATE DEFINER=`root`@`localhost` PROCEDURE `add_one`(IN p_in INT, OUT p_out INT)\n"
				+ "BEGIN\n"
				+ "  DECLARE v_tmp INT DEFAULT 0;\n"
				+ "  SET v_tmp = p_in + 1;\n"
				+ "  SET p_out = v_tmp;\n"
				+ "END";
		// the header up to the name is dropped, parameters become name-mode-type, and the
		// declaration moves in front of BEGIN
		assertEquals("( p_in IN INT , p_out OUT INT ) AS v_tmp INT DEFAULT 0; BEGIN"
				+ " SET v_tmp = p_in + 1; SET p_out = v_tmp; END",
				normalize(MysqlSqlTransform.pftTransform(procedure)));
	}

	@Test
	void functionReturnsWithReturnKeyword() {
		String function = "CREATE FUNCTION twice(x INT) RETURNS INT DETERMINISTIC\nBEGIN\n  RETURN x * 2;\nEND";
		assertEquals("(x INT ) RETURN INT AS BEGIN RETURN x * 2; END",
				normalize(MysqlSqlTransform.pftTransform(function)));
	}

	@Test
	void doubleQuotedCommentKeepsItsQuoteInTheLiteral() {
		assertEquals("CREATE TABLE t1 (a INT COMMENT 'it''s a')",
				normalize(MysqlSqlTransform.pftTransform("CREATE TABLE t1 (a INT COMMENT \"it's a\")")));
	}
}
