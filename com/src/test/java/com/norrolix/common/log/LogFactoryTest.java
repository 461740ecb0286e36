package com.norrolix.common.log;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LogFactoryTest {

	/**
	 * LogFactory reads norrolix.log.file once, when it is loaded, so it is loaded afresh here: a
	 * JDK logging file named there gives JDK loggers and becomes the JDK logging configuration.
	 */
	@Test
	void aJdkLoggingFileGivesJdkLoggers(@TempDir Path dir) throws Exception {
		String file = Files.writeString(dir.resolve("logging.properties"), ".level=INFO\n").toString();
		String logFile = System.getProperty("norrolix.log.file");
		String jdkFile = System.getProperty("java.util.logging.config.file");
		System.setProperty("norrolix.log.file", file);
		try (URLClassLoader loader = new URLClassLoader(new URL[] {
				LogFactory.class.getProtectionDomain().getCodeSource().getLocation() }, ClassLoader.getPlatformClassLoader())) {
			Object log = loader.loadClass(LogFactory.class.getName()).getMethod("getLog", String.class).invoke(null, "test");
			assertEquals(JdkLog.class.getName(), log.getClass().getName());
			assertEquals(new File(file).getAbsolutePath(), System.getProperty("java.util.logging.config.file"));
		} finally {
			restore("norrolix.log.file", logFile);
			restore("java.util.logging.config.file", jdkFile);
		}
	}

	private static void restore(String key, String value) {
		if (value == null) {
			System.clearProperty(key);
		} else {
			System.setProperty(key, value);
		}
	}
}
