package com.norrolix.manager.model;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class FullNameTest {

	private static Schema schema(String name) {
		Schema schema = new Schema();
		schema.setName(name);
		return schema;
	}

	@Test
	void schemaObjectsArePrefixedWithTheQuotedSchema() {
		Table table = new Table();
		table.setSchema(schema("S"));
		table.setName("T\"1");
		assertEquals("\"S\".\"T\"\"1\"", table.getFullName());

		Function function = new Function();
		function.setSchema(schema("S"));
		function.setName("F");
		assertEquals("\"S\".\"F\"", function.getFullName());
	}

	@Test
	void namesStayPlainWhenQuotingIsOff() {
		Procedure procedure = new Procedure();
		procedure.setSchema(schema("S"));
		procedure.setName("p");
		procedure.setAddDoubleQuote(false);
		assertEquals("\"S\".p", procedure.getFullName());
	}

	@Test
	void triggerEventsComeFromTheInfo3Bits() {
		assertArrayEquals(new String[] { "CREATE", "DROP" }, Trigger.getEvents(0x5));
		assertArrayEquals(new String[0], Trigger.getEvents(0));
		assertEquals(true, Trigger.isDDLEvent(new String[] { "TRUNCATE" }));
		assertEquals(false, Trigger.isDDLEvent(new String[] { "TIMER" }));
	}
}
