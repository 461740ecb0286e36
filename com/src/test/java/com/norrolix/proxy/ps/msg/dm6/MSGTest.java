package com.norrolix.proxy.ps.msg.dm6;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norrolix.common.util.buffer.Buffer;
import com.norrolix.proxy.ProxyException;

import org.junit.jupiter.api.Test;

class MSGTest {

	@Test
	void errorResponseCarriesCodeAndText() {
		Buffer buffer = Buffer.allocate(256, true, 2);
		buffer.skip(MSG.HEAD_LENGTH, true, true);
		try {
			ProxyException.SESSION_CLOSE.throwException("x");
		} catch (ProxyException e) {
			MSG.encodeResponseWithError(buffer, e, "UTF-8");
			assertTrue(MSG.checkError(buffer));
			assertEquals(e.errCode, MSG.getSqlCode(buffer));
			assertEquals(e.getMessage(), MSG.getSimpleRsp(buffer, "UTF-8"));
			assertEquals(buffer.length() - MSG.HEAD_LENGTH, MSG.getLength(buffer));
		}
	}
}
