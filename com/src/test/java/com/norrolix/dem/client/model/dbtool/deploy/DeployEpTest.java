package com.norrolix.dem.client.model.dbtool.deploy;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class DeployEpTest {

	/** The dm.ini a deploy writes gives REDOS_BUF_SIZE the buffer size, not the buffer count. */
	@Test
	void dmIniTakesTheRedoBufferSize() {
		DeployEp ep = new DeployEp();
		ep.getDmIni().setRedos_buf_size(2048);
		ep.getDmIni().setRedos_buf_num(8192);
		String value = null;
		for (String[] keyValue : ep.getDmIniKeyValues(false, false, false, true)) {
			if ("REDOS_BUF_SIZE".equals(keyValue[0])) {
				value = keyValue[1];
			}
		}
		assertEquals("2048", value);
	}
}
