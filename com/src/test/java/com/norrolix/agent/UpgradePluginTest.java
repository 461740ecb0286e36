package com.norrolix.agent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

import com.norrolix.agent.plugin.upgrade.UpgradePlugin;

class UpgradePluginTest {

	/** An upgrade pack that can't be unzipped (here: none was downloaded) fails with the unzip error naming the pack. */
	@Test
	void aPackThatCannotBeUnzippedFailsWithTheUnzipError() throws Exception {
		AgentTestSupport.HOME.toString(); // the agent home, before Agent loads
		Files.deleteIfExists(Paths.get(UpgradePlugin.UPGRADE_DOWNLOAD_DIR));
		Method prepare = UpgradePlugin.class.getDeclaredMethod("prepare");
		prepare.setAccessible(true);
		InvocationTargetException e = assertThrows(InvocationTargetException.class, () -> prepare.invoke(new UpgradePlugin("agent.ini")));
		AgentException cause = (AgentException) e.getCause();
		assertEquals(-40003, cause.errCode);
		assertEquals("Failed to unzip file: " + UpgradePlugin.UPGRADE_DOWNLOAD_DIR + "!", cause.getMessage());
	}
}
