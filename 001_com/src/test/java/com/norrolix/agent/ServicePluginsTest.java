package com.norrolix.agent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;

import com.norrolix.common.util.SystemUtil;

/**
 * command, stack, serverlog and replace: each asks the agent service named by agent_service_url
 * (started here in-process on 127.0.0.1) to do the work, and takes the output back through an
 * echo service of its own, which the service reaches at this machine's own non-loopback address.
 */
class ServicePluginsTest {

	private static void assumeEchoReachable(boolean su) {
		assumeTrue(!SystemUtil.getLocalIp().isEmpty(), "no non-loopback IPv4 address for the echo service");
		assumeTrue(!su || "root".equals(System.getProperty("user.name")), "the service runs scripts through su, which asks non-root for a password");
	}

	@Test
	void commandRunsTheIniCommandsThroughTheService() throws Exception {
		assumeEchoReachable(true);
		String out = AgentTestSupport.run("command", null, AgentTestSupport.ini("user", "root",
				"echo hello", "echo hello-from-$((6*7))").toString());
		assertTrue(out.contains("hello-from-42") && out.contains("succ: 1, fail: 0"), out);
	}

	@Test
	void stackWritesTheCommandOutputForTheResource() throws Exception {
		assumeEchoReachable(true);
		String out = AgentTestSupport.run("stack", null, AgentTestSupport.ini("stack_id", "9001", "stack_execute_id", "1",
				"user", "root", "resource", "proc1", "pid", "4242", "command", "echo stack of $pid$").toString());
		Path file = AgentTestSupport.HOME.resolve("repository/batch/9001_1/proc1.txt");
		assertTrue(Files.exists(file) && new String(Files.readAllBytes(file)).contains("stack of 4242"), out);
	}

	@Test
	void serverlogCopiesTheInstanceLogs() throws Exception {
		assumeEchoReachable(false);
		Path logs = Files.createTempDirectory(AgentTestSupport.HOME, "log");
		Files.write(logs.resolve("dm_INST1_202401.log"), "2024-01-02 10:00:00.000 [INFO] started\n".getBytes());
		String out = AgentTestSupport.run("serverlog", null, AgentTestSupport.ini("log_id", "9002", "log_execute_id", "1",
				"instance_name", "INST1", "server_log_path", logs.toString(), "begin_time", "2000-01-01 00:00:00",
				"end_time", "2099-12-31 23:59:59").toString());
		Path copy = AgentTestSupport.HOME.resolve("repository/batch/9002_1/INST1/dm_INST1_202401.log");
		assertTrue(Files.exists(copy) && new String(Files.readAllBytes(copy)).contains("[INFO] started"), out);
	}

	@Test
	void replacePutsTheZippedFilesIntoTheDestination() throws Exception {
		assumeEchoReachable(false);
		Path dir = Files.createTempDirectory(AgentTestSupport.HOME, "replace");
		Path dest = Files.createDirectories(dir.resolve("dest"));
		Files.write(dest.resolve("a.txt"), "old".getBytes());
		Path zip = dir.resolve("src.zip");
		try (ZipOutputStream z = new ZipOutputStream(Files.newOutputStream(zip))) {
			z.putNextEntry(new ZipEntry("a.txt"));
			z.write("new".getBytes());
		}
		String out = AgentTestSupport.run("replace", null, AgentTestSupport.ini("source_file", zip.toString(),
				"dest_directory", dest.toString()).toString());
		assertEquals("new", new String(Files.readAllBytes(dest.resolve("a.txt"))), out);
	}
}
