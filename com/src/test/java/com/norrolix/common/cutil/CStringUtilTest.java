package com.norrolix.common.cutil;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.norrolix.common.util.CryptFieldModel;

class CStringUtilTest {

	@Test
	void urlParamsAreReadAfterTheQuestionMarkAndTrimmed() {
		Map<String, String> expected = new LinkedHashMap<String, String>();
		expected.put("dispatch", "smoke");
		expected.put("auto_login_type", "1");
		expected.put("token", "a=b");
		assertEquals(expected, CStringUtil.analyzeUrlParams(
				"http://127.0.0.1:8080/dem/Dem.html?dispatch=smoke& auto_login_type = 1 &flag&token=a=b", true));
	}

	@Test
	void encryptedAutoLoginParamsReadBackAsTheConsoleDecryptsThem() {
		String crypt = CryptFieldModel.encrypt("user=admin&timestamp=42");
		Map<String, String> map = CStringUtil.analyzeUrlParams("Dem.html?auto_login_crypt_params=" + crypt, true);
		assertEquals("admin", CStringUtil.analyzeUrlParams(CryptFieldModel.decrypt(map.get("auto_login_crypt_params")), true).get("user"));
	}
}
