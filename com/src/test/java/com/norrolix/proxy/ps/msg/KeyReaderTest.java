package com.norrolix.proxy.ps.msg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.norrolix.proxy.ProxyException;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class KeyReaderTest {

	@Test
	void missingKeyFileStopsTheCheck(@TempDir File dir) {
		ProxyException e = assertThrows(ProxyException.class,
				() -> KeyReader.checkProxyKey(new File(dir, KeyReader.KEY_FILE_NAME)));
		assertEquals(ProxyException.NOT_FIND_PROXY_KEY.errCode, e.errCode);
	}
}
