/*
 * Starts the agent from the command line. main prints a version banner, picks a plugin from the
 * first argument and lets that plugin check the arguments. It then generates the machine id and
 * may hand control to an upgrade. If no upgrade took over, it registers a shutdown hook that
 * destroys the plugin and starts it. The plugin and id live in static fields that the hook and
 * other code read. Every directory path is built from the agent home when the class initializes,
 * so the declaration order of those fields matters.
 */
package com.norrolix.agent;

import com.norrolix.agent.plugin.AbstractPlugin;
import com.norrolix.agent.plugin.AbstractPlugin.Type;
import com.norrolix.agent.plugin.AggregatePlugin;
import com.norrolix.agent.plugin.batch.command.CommandPlugin;
import com.norrolix.agent.plugin.batch.serverlog.ServerLogPlugin;
import com.norrolix.agent.plugin.batch.sql.SqlPlugin;
import com.norrolix.agent.plugin.batch.ssh.SshPlugin;
import com.norrolix.agent.plugin.batch.stack.StackPlugin;
import com.norrolix.agent.plugin.build.BuildPlugin;
import com.norrolix.agent.plugin.deploy.DeployPlugin;
import com.norrolix.agent.plugin.inspect.InspectPlugin;
import com.norrolix.agent.plugin.isql.ISQLPlugin;
import com.norrolix.agent.plugin.misc.DecryptPlugin;
import com.norrolix.agent.plugin.misc.EncryptPlugin;
import com.norrolix.agent.plugin.replace.ReplacePlugin;
import com.norrolix.agent.plugin.smoke.SmokePlugin;
import com.norrolix.agent.plugin.tpcc.TpccPlugin;
import com.norrolix.agent.plugin.upgrade.UpgradePlugin;
import com.norrolix.common.log.Log;
import com.norrolix.common.log.LogFactory;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.ProcessCallable;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.common.util.console.ConsoleUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class Agent {
	public static final String NAME = "Agent";
	
	// >>>>>>>>>>>>>>>> version >>>>>>>>>>>>>>>>
	// agent version
	public static final String VERSION = "7.0.3";
	// agent build/publish date, format: yyyy.MM.dd
	public static final String BUILD_DATE = "2023.04.17";
	// agent source number, part of the printed version string
	public static final int SRC_NUM = 16823;
	// agent series
	public static final Series SERIES = Series.DEV;
	
	// agent encoding
	public static final String ENCODING = "UTF-8";

	// version enum: DEV->PSN->ENT
	public enum Series { 
		/**
		 * Each constant keeps its own label, which toString returns, so the banner in main prints
		 * DEV, PSN or ENT.
		 */
		DEV("DEV"),
		PSN("PSN"), 
		ENT("ENT"); 
		private String name; 
		Series(String name) { this.name = name; }
		public String toString() { return this.name; }
	}
	
	// dir names
	public static final String DATA_STR = "data";
	public static final String REPO_STR = "repository";
	public static final String SERVICE_STR = "service";
	
	// <<<<<<<<<<<<<<<< version <<<<<<<<<<<<<<<<
	
	// >>>>>>>>>>>>>>>> path >>>>>>>>>>>>>>>>
	// agent home
	public static final String TMP_STR = "tmp";
	/**
	 * Declared before every path constant because they are all built from it during class
	 * initialization. getAgentHome can still read AGENT_HOME_PROP, declared further down, because
	 * that key is a compile-time constant.
	 */
	public static final String AGENT_HOME = getAgentHome();
	/**
	 * With -Dagent.home=/opt/agent this gives /opt/agent/data; the resources, repository and tmp
	 * paths below follow the same pattern.
	 */
	public static final String DATA_PATH = new StringBuilder(AGENT_HOME).append(SystemUtil.FILE_SEPARATOR).append(DATA_STR).toString();
	// agent resources
	public static final String RES_PATH = new StringBuilder(AGENT_HOME).append(SystemUtil.FILE_SEPARATOR).append("resources").toString();
	public static final String RES_PATH_TPCC = new StringBuilder(RES_PATH).append(SystemUtil.FILE_SEPARATOR).append("tpcc").toString();
	
	// agent repository
	public static final String REPO_PATH = new StringBuilder(AGENT_HOME).append(SystemUtil.FILE_SEPARATOR).append(REPO_STR).toString();
	/**
	 * Built from REPO_PATH, which has to be initialized first, e.g. /opt/agent/repository/batch.
	 */
	public static final String REPO_PATH_BATCH = new StringBuilder(REPO_PATH).append(SystemUtil.FILE_SEPARATOR).append("batch").toString();
	public static final String REPO_PATH_DEPLOY = new StringBuilder(REPO_PATH).append(SystemUtil.FILE_SEPARATOR).append("deploy").toString();
	public static final String REPO_PATH_GATHER = new StringBuilder(REPO_PATH).append(SystemUtil.FILE_SEPARATOR).append("gather").toString();
	public static final String REPO_PATH_REPLACE = new StringBuilder(REPO_PATH).append(SystemUtil.FILE_SEPARATOR).append("replace").toString();
	public static final String REPO_PATH_SERVICE = new StringBuilder(REPO_PATH).append(SystemUtil.FILE_SEPARATOR).append(SERVICE_STR).toString();
	public static final String REPO_PATH_TPCC = new StringBuilder(REPO_PATH).append(SystemUtil.FILE_SEPARATOR).append("tpcc").toString();
	// agent tmp
	public static final String TMP_PATH = new StringBuilder(AGENT_HOME).append(SystemUtil.FILE_SEPARATOR).append(TMP_STR).toString();
	// <<<<<<<<<<<<<<<< path <<<<<<<<<<<<<<<<
	
	// >>>>>>>>>>>>>>>> property >>>>>>>>>>>>>>>>
	// property key name: agent home
	public static final String AGENT_HOME_PROP = "agent.home";
	public static final String AGENT_PID_FILE = "agent.pid.file";
	public static final String AGENT_SERVICE_NAME = "DmAgentService";
	public static final String AGENT_SERVICE_CONFIG_FILE = AGENT_SERVICE_NAME + ".conf";
	// <<<<<<<<<<<<<<<< property <<<<<<<<<<<<<<<<

	// >>>>>>>>>>>>>>>> error code >>>>>>>>>>>>>>>>
	public static final int ERROR_CODE_COMMUNICATION_ERROR = 6001;
	public static final int ERROR_CODE_LOSE_CONNECTION = -6010;
	public static final int ERROR_CODE_NEED_MORE_PARAMS = -6804;
	public static final int ERROR_CODE_ORACLE_NEED_MORE_PARAMS = 1008;
	// <<<<<<<<<<<<<<<< error code <<<<<<<<<<<<<<<<
	
	// agent config
	public static final AgentConfig config = new AgentConfig();
	// agent logger
	public static final Log log = LogFactory.getLog(Agent.class);

	// global param
	public static AbstractPlugin plugin;
	/**
	 * id is assigned by main only after the plugin accepts its arguments; ini is read by upgrade
	 * but never assigned in this class.
	 */
	public static String ini;
	public static String id;
	/**
	 * Resolved once, when the class loads.
	 */
	public static String host = SystemUtil.getHostName();

	public static void main(String[] args) {
		ConsoleUtil.setConsoleTitle(NAME);
		com.norrolix.common.util.IdGenerator.generateAppId(NAME);
		// Prints e.g. Agent-V7.0.3.16823-<BUILD_DATE>-DEV.
		System.out.println(new StringBuilder(NAME).append("-V").append(VERSION).append(".").append(SRC_NUM).append("-").append(BUILD_DATE).append("-").append(SERIES).toString());
		// With no arguments the usage is printed and the process exits with status 0, so args[0]
		// below is only reached when at least one argument exists.
		if (args == null || args.length < 1) {
			printUsage();
			stop();
		}
		// The name is uppercased before it is matched against the plugin types, so "tpcc_load"
		// selects TPCC_LOAD.
		plugin = plugin(args[0].toUpperCase());
		// A plugin that rejects its arguments ends the process with status 0 before any id is
		// generated.
		if (!plugin.init(args)) stop();
		id = IdGenerator.genId();

		// When upgrade returns true, main returns before the shutdown hook is added, and the
		// plugin never starts.
		if (upgrade()) return;
		addShutdownHook();
		plugin.start();
	}
	
	public static void stop(int status) {
		System.exit(status);
	}
	public static void stop() {
		stop(0);
	}
	/**
	 * Ignores args and exits with status 0.
	 */
	public static void stop(String[] args) {
		stop();
	}
	
	/**
	 * Runs the command list by calling ProcessCallable directly on the calling thread; any
	 * exception from call reaches the caller.
	 */
	public static void start(List<String> cmds) throws Exception {
		new ProcessCallable(cmds, null, null, true).call();
	}
	
	/** 若有新的agent版本，则自动升级agent版本。 return 升级包解压后，无需继续执行plugin。 **/
	public static boolean upgrade() {
		// When upgrades are disabled this returns false at once. Any exception from the upgrade
		// also yields false, so startup goes on with the plugin.
		if (!(boolean)config.upgrade_enable.value) return false;
		try {
			return new UpgradePlugin(Agent.ini).doUpgrade(null);
		} catch (Exception e) {
			return false;
		}
	}
	
	private static void addShutdownHook() {
		// The hook reads the static plugin field at shutdown time and skips destroy when it is
		// null.
		Runtime.getRuntime().addShutdownHook(new Thread() {
			public void run() {
				if (plugin != null) MiscUtil.execute(() -> plugin.destroy());
			}
		});
	}

	private static void printUsage() {
		StringBuilder usage = new StringBuilder();
		usage.append("Usage:");
		usage.append("\nstart plugin ...");
		// The -d flag and the --list form are offered only on systems other than Windows.
		usage.append(new StringBuilder("\nstart ").append(!SystemUtil.isWindows() ? "[-d] " : "").append("agent.ini").toString());
		if (!SystemUtil.isWindows()) usage.append("\nstart (--list | -l)");
		usage.append("\n");
		
		// %-20s left-aligns the option in a 20-character column before its description.
		String fstr = "\n%-20s- %s";
		if (!SystemUtil.isWindows()) {
			usage.append(String.format(fstr, "-d", "start agent in the background"));
			usage.append(String.format(fstr, "--list | -l", "show agent process list"));
		}
		
		fstr = "\n  |-%-15s - %s";
		usage.append(String.format("\n%s", "plugin"));
		usage.append(String.format(fstr, "\"command\"", "execute commands"));
		usage.append(String.format(fstr, "\"decrypt\"", "decrypt ciphertext"));
		usage.append(String.format(fstr, "\"deploy\"", "build DM clusters"));
		usage.append(String.format(fstr, "\"encrypt\"", "encrypt plaintext"));
		usage.append(String.format(fstr, "\"inspect\"", "generate inspect report"));
		usage.append(String.format(fstr, "\"isql\"", "start sql command"));
		usage.append(String.format(fstr, "\"replace\"", "replace files"));
		usage.append(String.format(fstr, "\"smoke\"", "run smoke test"));
		usage.append(String.format(fstr, "\"sql\"", "execute sqls"));
		usage.append(String.format(fstr, "\"tpcc\"", "tpcc, run steps configed in agent.ini"));
		usage.append(String.format(fstr, "\"tpcc_index\"", "tpcc, run create table index"));
		usage.append(String.format(fstr, "\"tpcc_load\"", "tpcc, run load data"));
		usage.append(String.format(fstr, "\"tpcc_run\"", "tpcc, run test"));
		usage.append(String.format(fstr, "\"tpcc_table\"", "tpcc, run create table"));
		
		System.out.println(usage);
	}
	
	/**
	 * Names that are not a Type fall back to AggregatePlugin, as does any Type without a case
	 * below.
	 */
	private static AbstractPlugin plugin(String pluginName) {
		Type pluginType = null;
		try { pluginType = Type.valueOf(pluginName); } catch (Exception e) { return new AggregatePlugin(); }

		AbstractPlugin plugin = null;
		switch (pluginType) {
		case BUILD: plugin = new BuildPlugin(); break;
		case SMOKE: plugin = new SmokePlugin(); break;
		// All five TPCC types share one plugin class, which receives the chosen type itself.
		case TPCC: case TPCC_TABLE: case TPCC_LOAD: case TPCC_INDEX: case TPCC_RUN: plugin = new TpccPlugin(pluginType); break;
		case ISQL: plugin = new ISQLPlugin(); break;
		case DEPLOY: plugin = new DeployPlugin(); break;
		case INSPECT: plugin = new InspectPlugin(); break;
		case COMMAND: plugin = new CommandPlugin(); break;
		case ENCRYPT: plugin = new EncryptPlugin(); break;
		case DECRYPT: plugin = new DecryptPlugin(); break;
		case SQL: plugin = new SqlPlugin(); break;
		case REPLACE: plugin = new ReplacePlugin(); break;
		case SSH: plugin = new SshPlugin(); break;
		case STACK: plugin = new StackPlugin(); break;
		case SERVERLOG: plugin = new ServerLogPlugin(); break;
		default: plugin = new AggregatePlugin(); break;
		}
		return plugin;
	}
	
	private static String getAgentHome() {
		// Without the agent.home property, the home is the bare file separator.
		String home = System.getProperty(AGENT_HOME_PROP, SystemUtil.FILE_SEPARATOR);
		// Only values that start with "." are made absolute; if canonicalization fails, the
		// relative value is kept.
		if (home.startsWith(".")) try { home = new File(home).getCanonicalPath(); } catch (IOException e) {}
		return home;
	}
	
}
