package com.norrolix.agent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;

import com.norrolix.agent.plugin.deploy.rpc.DMAgentClient;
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
		Path dest = replaceDestination();
		String out = AgentTestSupport.run("replace", null, replaceIni(dest).toString());
		assertEquals("new", new String(Files.readAllBytes(dest.resolve("a.txt"))), out);
		// retain_exist_file_props (on by default): the replaced file keeps its own mode
		assertEquals("rw-r-----", PosixFilePermissions.toString(Files.getPosixFilePermissions(dest.resolve("a.txt"))));
	}

	/** A one-shot run in its own process (as the console starts its batches) ends once it is over, though it published its echo service. */
	@Test
	void aOneShotRunEndsItsProcess() throws Exception {
		assumeEchoReachable(false);
		Path dest = replaceDestination();
		Path log = dest.resolveSibling("agent.log");
		Process agent = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "-cp", System.getProperty("java.class.path"),
				"-D" + Agent.AGENT_HOME_PROP + "=" + AgentTestSupport.HOME, "com.norrolix.agent.Agent", "replace", replaceIni(dest).toString())
				.redirectErrorStream(true).redirectOutput(log.toFile()).start();
		boolean ended = agent.waitFor(60, TimeUnit.SECONDS);
		agent.destroyForcibly();
		String out = new String(Files.readAllBytes(log));
		assertTrue(ended && out.contains("execute over"), out);
	}

	/** A deploy start and stop of a plain program through the agent service, as StartStopEpTask does them. */
	@Test
	void deployStartAndStopOfAProcessThroughTheService() throws Exception {
		String cmdline = "/bin/sleep 3217";
		DMAgentClient.startProcessWithCheck("127.0.0.1", AgentTestSupport.service(), cmdline, true);
		Thread.sleep(500);
		DMAgentClient.stopProcess("127.0.0.1", AgentTestSupport.service(), cmdline, null, 0, null);
		Path script = Paths.get(SystemUtil.CURRENT_OS_TMPDIR, "start_process_with_su.sh");
		assertTrue(Files.size(script) > 0 && DMAgentClient.getServiceAndProcessService("127.0.0.1", AgentTestSupport.service())
				.getProcessId(null, null, cmdline, null) == 0);
	}

	/** A destination folder holding a.txt ("old", mode 640), beside a src.zip that holds a.txt ("new"). */
	private static Path replaceDestination() throws Exception {
		Path dir = Files.createTempDirectory(AgentTestSupport.HOME, "replace");
		Path dest = Files.createDirectories(dir.resolve("dest"));
		Files.write(dest.resolve("a.txt"), "old".getBytes());
		Files.setPosixFilePermissions(dest.resolve("a.txt"), PosixFilePermissions.fromString("rw-r-----"));
		try (ZipOutputStream z = new ZipOutputStream(Files.newOutputStream(dir.resolve("src.zip")))) {
			z.putNextEntry(new ZipEntry("a.txt"));
			z.write("new".getBytes());
		}
		return dest;
	}

	private static Path replaceIni(Path dest) throws Exception {
		return AgentTestSupport.ini("source_file", dest.resolveSibling("src.zip").toString(), "dest_directory", dest.toString());
	}
}
