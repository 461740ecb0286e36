package com.norrolix.dts.core.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class ColumnTest {

	@Test
	void copyKeepsTheStoragePassword() {
		Column column = new Column();
		column.setEncColStoragePwd("secret");
		assertEquals("secret", column.copyTo().getEncColStoragePwd());
	}
}
