package com.norrolix.agent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.InputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.Permission;
import java.time.Duration;
import java.util.HashMap;

import org.junit.jupiter.api.Test;

import com.norrolix.agent.plugin.deploy.task.redeploy.RedeployDeleteBackupset;
import com.norrolix.common.task.TaskStatus;

/**
 * deploy starts, stops and builds database servers through the agent service; the server binaries are
 * not here, so the run stops at the missing server program. The deploy executor ends the JVM when the
 * run is over, so System.exit is caught (a security manager, which this Java still allows).
 */
class DeployPluginTest {

	@Test
	@SuppressWarnings("removal")
	void deployStopsAtTheMissingServerProgram() throws Exception {
		assumeTrue(Runtime.version().feature() < 18, "System.exit can be caught only with a security manager");
		Path dir = Files.createDirectories(Files.createTempDirectory(AgentTestSupport.HOME, "deploy").resolve("bin"));
		String server = dir.resolve("dmserver") + " " + dir.resolve("dm.ini");
		Path config = dir.resolve("startstop.xml");
		Files.write(config, ("<Config deployType=\"startstop\" start=\"true\" service=\"false\"><Eps><Ep name=\"DMTEST\" type=\"db\""
				+ " agentOuterIP=\"127.0.0.1\" agentPort=\"" + AgentTestSupport.service() + "\" binPath=\"" + dir + "\" iniPath=\""
				+ dir.resolve("dm.ini") + "\" startParam=\"" + server + "\"/></Eps></Config>").getBytes());
		int[] status = { Integer.MIN_VALUE };
		InputStream in = System.in;
		System.setIn(new PipedInputStream(new PipedOutputStream())); // the deploy console waits on it
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission perm) {
			}

			public void checkExit(int code) {
				status[0] = code;
				throw new SecurityException("exit " + code);
			}
		});
		String out;
		try {
			out = AgentTestSupport.runUntil("执行结束", "deploy", null, config.toString());
			for (int i = 0; i < 50 && status[0] == Integer.MIN_VALUE; i++) Thread.sleep(100);
		} finally {
			System.setSecurityManager(null);
			System.setIn(in);
		}
		assertTrue(out.contains("执行失败") && out.contains("dmserver) does not exist!"), out);
		assertEquals(-1, status[0], out);
	}

	/** A redeploy's backup-set cleanup given a target map that names no host has nothing to wait for. */
	@Test
	void backupsetCleanupWithNoHostEnds() {
		RedeployDeleteBackupset task = new RedeployDeleteBackupset();
		task.addTargetMainframe(new HashMap<>());
		assertTimeoutPreemptively(Duration.ofSeconds(10), task::run);
		assertEquals(TaskStatus.FINISHED, task.getTaskStatus());
	}
}
