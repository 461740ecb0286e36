package com.norrolix.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.LinkedHashMap;

import org.junit.jupiter.api.Test;

import com.norrolix.common.util.system.DiskData;

class JsonUtilTest {

	/** A host's disk data as the repository keeps it; the console sends it to the page by GWT-RPC. */
	@Test
	void aMapFieldIsReadIntoAMapThatGwtRpcSends() {
		DiskData disk = JsonUtil.fromJson("{\"diskStoreMap\":{\"vda\":{\"name\":\"vda\"}}}", DiskData.class);
		assertEquals(LinkedHashMap.class, disk.getDiskStoreMap().getClass());
		assertEquals("vda", disk.getDiskStoreMap().get("vda").getName());
	}
}
