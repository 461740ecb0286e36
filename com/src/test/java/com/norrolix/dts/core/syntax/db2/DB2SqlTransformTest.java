package com.norrolix.dts.core.syntax.db2;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class DB2SqlTransformTest {

	/** Collapses the spacing the visitor leaves between tokens. */
	private static String normalize(String sql) {
		return sql.replaceAll("\\s+", " ").trim();
	}

	@Test
	void procedureIsRewrittenFromItsParameterList() {
		String procedure = "CREATE OR REPLACE PROCEDURE ADD_ONE (IN P_IN INTEGER, OUT P_OUT INTEGER)\n"
				+ "LANGUAGE SQL\n"
				+ "BEGIN\n"
				+ "  DECLARE V_TMP INTEGER;\n"
				+ "  SET V_TMP = P_IN + 1;\n"
				+ "  SET P_OUT = V_TMP;\n"
				+ "END";
		String result = normalize(DB2SqlTransform.transformProcedure(procedure));

		// parameters as name, mode, type; the options are dropped and AS opens the body
		assertTrue(result.startsWith("(P_IN IN INTEGER ,P_OUT OUT INTEGER ) AS"), result);
		// the declaration moves in front of BEGIN without its DECLARE keyword
		assertTrue(result.contains("AS V_TMP INTEGER; BEGIN"), result);
		assertTrue(result.contains("SET V_TMP = P_IN + 1; SET P_OUT = V_TMP; END"), result);
		assertFalse(result.contains("CREATE"), result);
		assertFalse(result.contains("LANGUAGE"), result);
		assertFalse(result.contains("DECLARE"), result);
	}

	@Test
	void syntaxErrorIsReported() {
		assertThrows(RuntimeException.class, () -> DB2SqlTransform.transformProcedure("CREATE PROCEDURE P1 ( BEGIN"));
	}
}
