package com.norrolix.common.script;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class SystemFunctionTest {

	@Test
	void replaceTakesSearchAndReplacementLiterally() {
		SystemFunction f = new SystemFunction();
		assertEquals("1,5", f.replace("1.5", ".", ","));
		assertEquals("cost $2", f.replace("cost E2", "E", "$"));
	}
}
