package com.norrolix.agent.plugin.deploy.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

class DeployDBInitParamTest {

	private static String value(List<String[]> rows, String key) {
		for (String[] row : rows) {
			if (row[0].equals(key)) {
				return row[1];
			}
		}
		return null;
	}

	/** The init pages' selects hold the codes as text; the summaries look the chosen codes up by that text. */
	@Test
	void summariesNameTheChosenPageCheckAndCharset() {
		DeployDBInitParam param = new DeployDBInitParam();
		param.setPageCheck(DeployDBInitParam.PAGECHECK_TYPE_STRICT);
		param.setCharset(DeployDBInitParam.CHARSET_UTF8);
		List<String[]> rows = param.getChineseKeyValues(true);
		assertEquals("严格检查", value(rows, "页面检查"));
		assertEquals("UTF-8", value(rows, "字符集"));

		com.norrolix.dem.client.model.dbtool.deploy.DeployDBInitParam clientParam =
				new com.norrolix.dem.client.model.dbtool.deploy.DeployDBInitParam();
		clientParam.setPageCheck(com.norrolix.dem.client.model.dbtool.deploy.DeployDBInitParam.PAGECHECK_TYPE_SIMPLE);
		clientParam.setCharset(com.norrolix.dem.client.model.dbtool.deploy.DeployDBInitParam.CHARSET_GB18030);
		rows = clientParam.getKeyValues(true);
		assertEquals("简单检查", value(rows, "页面检查"));
		assertEquals("GB18030", value(rows, "字符集"));
	}

	/** The deploy wizard shares one init template only when every instance's parameters are equal. */
	@Test
	void parametersWithAnotherLogSizeAreNotEqual() {
		DeployDBInitParam other = new DeployDBInitParam();
		other.setLogSize(1024);
		assertNotEquals(new DeployDBInitParam(), other);
	}
}
