package com.norrolix.proxy.ps.filter.dm6;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

import com.norrolix.common.util.buffer.Buffer;
import com.norrolix.proxy.ProxyException;
import com.norrolix.proxy.ps.Dm6Processor;
import com.norrolix.proxy.ps.msg.dm6.MSG;
import com.norrolix.proxy.share.Configuration;
import com.norrolix.proxy.share.Information;

class WallFilterTest {

	/** A user barred from DROP prepares a misspelled DROP: the wall can't read it and refuses it. */
	@Test
	void aStatementThatCannotBeParsedIsRefused() {
		Buffer buffer = Buffer.allocate(256, true, 2);
		buffer.skip(MSG.HEAD_LENGTH, true, true);
		buffer.writeBytes("DROP TABEL T".getBytes(StandardCharsets.UTF_8));
		buffer.writeByte((byte) 0);
		Dm6Processor processor = new Dm6Processor(null, null, null, buffer, 1, new Information.Session(1));
		processor.encoding = "UTF-8";
		processor.user = new Configuration.User();
		processor.user.wall = new Configuration.Wall();
		processor.user.wall.dropAllow.value = false;
		ProxyException e = assertThrows(ProxyException.class, () -> new WallFilter(processor).prepare(null));
		assertEquals(ProxyException.WALL_UNPARSED_NOT_ALLOW.errCode, e.errCode);
	}
}
