package com.norrolix.proxy.ps.parser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class SQLProcessorTest {

	@Test
	void escapeClausesAreRewrittenAndConstantsFound() throws Exception {
		assertEquals("select date 'it''s', \"T\" from dual -- c",
				SQLProcessor.escape("select {d 'it''s'}, \"T\" from dual -- c", null));
		assertTrue(SQLProcessor.hasConst("where a = 'x'"));
		assertFalse(SQLProcessor.hasConst("where a = ? and \"B\" = c"));
	}
}
