package com.norrolix.common.sql.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.sql.SQLException;

import org.junit.jupiter.api.Test;

class SQLUtilTest {

	@Test
	void singleQuotesAreDoubled() {
		assertEquals("O''Neil''s", SQLUtil.processSingleQuoteOfName("O'Neil's"));
	}

	@Test
	void doubleQuotesAreDoubledAndUndone() {
		assertEquals("a\"\"b", SQLUtil.processDoubleQuoteOfName("a\"b"));
		assertEquals("a\"b", SQLUtil.removeDoubleQuoteOfName("a\"\"b"));
		assertEquals("\"a\"\"b\"", SQLUtil.addDoubleQuoteToName("a\"b"));
	}

	@Test
	void escapeNameEscapesPatternCharacters() {
		assertEquals("T\\_A\\%\\\\", SQLUtil.getEscapeName("T_A%\\", "\\"));
	}

	@Test
	void splitFullNameKeepsDotsInQuotes() {
		assertArrayEquals(new String[] { "\"S.1\"", "T" }, SQLUtil.splitFullName("\"S.1\".T"));
	}

	@Test
	void sqlExceptionIsFoundInCauses() {
		SQLException se = new SQLException("x");
		assertSame(se, SQLUtil.getSqlException(new RuntimeException(new IllegalStateException(se))));
		assertNull(SQLUtil.getSqlException(new RuntimeException()));
	}

	@Test
	void objectBodyIsTheTextFromAs() {
		assertEquals("as select 1 from dual", SQLUtil.getObjectBody("create view v as select 1 from dual", false));
		assertEquals("BEGIN null; END;", SQLUtil.getObjectBody("create trigger t after insert on x for each row BEGIN null; END;", true));
	}

	@Test
	void triggerConditionIsTheWhenClause() {
		assertEquals("new.a > (1)", SQLUtil.getTriggerCondition("create trigger t before insert on x when (new.a > (1)) begin null; end;"));
		assertEquals("", SQLUtil.getTriggerCondition("create trigger t before insert on x begin null; end;"));
	}

	@Test
	void intervalScaleHoldsBothPrecisions() {
		assertEquals(2, SQLUtil.getIntervalTypePrecision(0x26));
		assertEquals(6, SQLUtil.getIntervalTypeScale(0x26));
	}
}
