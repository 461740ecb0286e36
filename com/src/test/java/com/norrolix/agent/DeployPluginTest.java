package com.norrolix.agent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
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
import java.util.List;

import org.dom4j.Element;
import org.junit.jupiter.api.Test;

import com.norrolix.agent.plugin.AbstractXmlConfig;
import com.norrolix.agent.plugin.deploy.config.BaseDeployConfig;
import com.norrolix.agent.plugin.deploy.config.DIIX;
import com.norrolix.agent.plugin.deploy.model.BaseDeployMetaData;
import com.norrolix.agent.plugin.deploy.model.DeployEp;
import com.norrolix.agent.plugin.deploy.model.DeployMainframe;
import com.norrolix.agent.plugin.deploy.model.dsc.DeployDscMetaData;
import com.norrolix.agent.plugin.deploy.model.modify.IniModifyEp;
import com.norrolix.agent.plugin.deploy.model.modify.IniModifyEpIni;
import com.norrolix.agent.plugin.deploy.model.modify.IniModifyMetaData;
import com.norrolix.agent.plugin.deploy.task.redeploy.RedeployDeleteBackupset;
import com.norrolix.agent.plugin.deploy.task.redeploy.dpc.RedeployDpcRenameDirTask;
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

	/**
	 * A DSC deploy config read again, as the deploy job reads it, after one of its three instances was
	 * dropped: the DSC group of dmdcr_cfg.ini is reconciled and DCR_GRP_N_EP counts the two left.
	 */
	@Test
	void dscGroupCountFollowsARemovedInstance() throws Exception {
		Path dir = Files.createTempDirectory(AgentTestSupport.HOME, "dsc");
		Path config = dir.resolve("dsc.xml");
		BaseDeployMetaData metaData = null;
		for (int n = 3; n >= 2; n--) {
			StringBuilder eps = new StringBuilder();
			for (int i = 0; i < n; i++) eps.append("<Ep mainframeID=\"1\" type=\"DSC\" name=\"DSC" + i + "\"/>");
			Files.write(config, ("<Deploy deployType=\"deploy\" type=\"dsc\" name=\"dsc\"><Service enable=\"false\"/><Mainframes>"
					+ "<Mainframe id=\"1\" name=\"h1\" outerIP=\"127.0.0.1\" innerIP=\"127.0.0.1\" port=\"" + AgentTestSupport.service()
					+ "\" workingDirectory=\"" + dir + "\" binPath=\"" + dir + "\"/></Mainframes><Eps><Dsc type=\"DSC\">" + eps
					+ "</Dsc></Eps><DmServers/></Deploy>").getBytes());
			Element root = AbstractXmlConfig.parseRootElement(config.toString());
			if (metaData == null)
				metaData = BaseDeployMetaData.createDeployMetaData(root.attributeValue(DIIX.A_deployType), root.attributeValue(DIIX.A_type));
			BaseDeployConfig.createDeployConfig(metaData, false).parseConfig(root);
		}
		List<String[]> rows = ((DeployDscMetaData) metaData).getDmDcrCfgIni().getKeyValues(null, null, false);
		int at = 0;
		while (!"GRP_DSC".equals(rows.get(at).length > 1 ? rows.get(at)[1] : null)) at++;
		assertEquals("DCR_GRP_N_EP", rows.get(at + 1)[0]);
		assertEquals("2", rows.get(at + 1)[1]);
	}

	/**
	 * A redeploy's rename of a data directory that is not there fails the task; rolled back with the
	 * directory in place and no backup made, it leaves the directory alone.
	 */
	@Test
	void dataDirectoryRenameFailureFailsAndRollbackKeepsTheDirectory() throws Exception {
		Path data = Files.createTempDirectory(AgentTestSupport.HOME, "dpc").resolve("DATA");
		DeployMainframe mf = new DeployMainframe();
		mf.setOuterIp("127.0.0.1");
		mf.setRmiPort(AgentTestSupport.service());
		DeployEp ep = new DeployEp();
		ep.setDeployMainframe(mf);
		ep.setShadowIniPath(data.resolve("dm.ini").toString());
		RedeployDpcRenameDirTask task = new RedeployDpcRenameDirTask(ep);
		task.run();
		assertEquals(TaskStatus.ERROR, task.getTaskStatus());
		Files.write(Files.createDirectories(data).resolve("dm.ini"), "x".getBytes());
		task.setRollback(true);
		task.run();
		assertTrue(Files.exists(data.resolve("dm.ini")));
	}

	/**
	 * An ini modify of one path on two hosts, read, saved with each instance's old content and read
	 * again: each instance keeps its own ini, new content and old content.
	 */
	@Test
	void iniModifyOfOnePathOnTwoHostsKeepsEachInstance() throws Exception {
		Path config = Files.createTempDirectory(AgentTestSupport.HOME, "inimodify").resolve("inimodify.xml");
		String[] ips = { "10.0.0.1", "10.0.0.2" };
		StringBuilder eps = new StringBuilder();
		for (String ip : ips)
			eps.append("<Ep name=\"DM\" displayName=\"DM\" id=\"" + ip + "\" type=\"db\" agentOuterIP=\"" + ip + "\" agentPort=\"6364\">"
					+ "<Ini type=\"dm\" path=\"/opt/dm/data/dm.ini\" modifyType=\"offline\">new " + ip + "</Ini></Ep>");
		Files.write(config, ("<Deploy deployType=\"inimodify\"><Eps type=\"modify\">" + eps + "</Eps></Deploy>").getBytes());
		IniModifyMetaData metaData = null;
		for (int pass = 0; pass < 2; pass++) {
			metaData = new IniModifyMetaData();
			BaseDeployConfig.createDeployConfig(metaData, false).parseConfig(AbstractXmlConfig.parseRootElement(config.toString()));
			assertEquals(2, metaData.getIniModifyEpList().size());
			for (IniModifyEp ep : metaData.getIniModifyEpList()) {
				IniModifyEpIni ini = ep.getIniList().get(0);
				assertEquals(1, ep.getIniList().size());
				assertEquals("new " + ep.getAgentOuterIP(), ini.getContent());
				if (pass == 0) ini.setOldContent("old " + ep.getAgentOuterIP());
				else assertEquals("old " + ep.getAgentOuterIP(), ini.getOldContent());
			}
			BaseDeployConfig.createDeployConfig(metaData, false).saveConfig(config.toString(), false);
		}
		assertNotEquals(metaData.getIniModifyEpList().get(0).getAgentOuterIP(), metaData.getIniModifyEpList().get(1).getAgentOuterIP());
	}
}
