package com.norrolix.proxy.ps.msg.dm6;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norrolix.common.util.buffer.Buffer;
import com.norrolix.proxy.ps.Dm6Processor;
import com.norrolix.proxy.ProxyException;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Method;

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

	/** A 600-byte body arriving 100 bytes per read is loaded whole. */
	@Test
	void processorLoadsAMessageSplitOverReads() throws Exception {
		byte[] msg = new byte[MSG.HEAD_LENGTH + 600];
		msg[MSG.OFFSET_BODY_LEN + 1] = 600 >> 8;
		msg[MSG.OFFSET_BODY_LEN] = (byte) 600;
		InputStream in = new ByteArrayInputStream(msg) {
			public synchronized int read(byte[] b, int off, int len) {
				return super.read(b, off, Math.min(len, 100));
			}
		};
		Buffer buffer = Buffer.allocate(256, true, 2);
		Dm6Processor processor = new Dm6Processor(null, null, null, buffer, 1, null);
		Method load = Dm6Processor.class.getDeclaredMethod("load", InputStream.class);
		load.setAccessible(true);
		load.invoke(processor, in);
		assertEquals(msg.length, buffer.length());
	}
}
