/*
 * Runs a background loop that periodically asks the DEM center whether a newer agent build exists.
 * When one does, it downloads a zip, unpacks it into the upgrade temp folder, and writes a
 * launcher script and a log config there. It then saves the current config and either launches the
 * script directly or registers it in the service's conf file, and stops the agent. Public helpers
 * back up, delete, replace, merge, restart and roll back an installation in place. All share the
 * paths fixed once at class load from Agent.config, AGENT_HOME and TMP_PATH, while the
 * UPGRADE_IN_SYSTEMD variable carries systemd mode from the generated script to
 * isUpgradeInSystemd.
 */
package com.norrolix.agent.plugin.upgrade;

import com.norrolix.agent.Agent;
import com.norrolix.agent.AgentConfig;
import com.norrolix.agent.AgentException;
import com.norrolix.agent.AgentThread;
import com.norrolix.agent.plugin.AbstractPlugin;
import com.norrolix.agent.plugin.upgrade.model.VersionInfo;
import com.norrolix.agent.util.msg.ReqMsg;
import com.norrolix.agent.util.msg.RespMsg;
import com.norrolix.common.osservice.os.OsServiceUtil;
import com.norrolix.common.osservice.os.ProcessUtil;
import com.norrolix.common.util.FileUtil;
import com.norrolix.common.util.HttpUtil;
import com.norrolix.common.util.JsonUtil;
import com.norrolix.common.util.LineBuilder;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.Pair;
import com.norrolix.common.util.ProcessCallable;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.common.util.ZipUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 代理升级插件
 *
 */
public class UpgradePlugin extends AbstractPlugin {
	
	/**
	 * Combined with ".sh" or ".bat" to name the agent's launcher scripts in agent home.
	 */
	public static final String AGENT_RUNNER_FILE_NAME_PREFIX = "start";
	/**
	 * Also names the folder that holds DmAgentService.conf, which deleteOldAgent keeps.
	 */
	public static final String AGENT_SERVICE_FILE_NAME_PREFIX = "service";
	public static final String LOG_STR = "log";
	public static final String AGENT_UPGRADE_STR = "upgrade";
	public static final String AGENT_INI_STR = "agent.ini";
	public static final String OLD_AGENT_BACKUP_STR = "agent_bak";
	/**
	 * System property checked first by getJavaExeFullPath; it overrides every environment lookup.
	 */
	public static final String JAVA_EXE_FULL_PATH = "JAVA_EXE_FULL_PATH";
	
	public static final String UPGRADE_MAIN_CLASS = "com.norrolix.agent.plugin.upgrade.script.Startup";
	public static final String CHAR_SET = "utf-8";
	public static final int DOWNLOAD_BUF_SIZE = 1024 * 32;
	/**
	 * Drops one trailing "/" so that appending DEM_CENTER_SERVLET gives a single separator. It is
	 * read once at class load, so later config changes are not seen.
	 */
	public static final String DEM_CENTER_URL =
			Agent.config.center_url.value.toString().endsWith("/")
			? Agent.config.center_url.value.toString().substring(0, Agent.config.center_url.value.toString().length() - 1)
					: Agent.config.center_url.value.toString();
	public static final String DEM_CENTER_SERVLET = Agent.config.upgrade_center_servlet.value.toString();
	/**
	 * The zip sits in agent home rather than TMP_PATH, so prepare, which empties TMP_PATH, does
	 * not delete it before unzipping.
	 */
	public static final String UPGRADE_DOWNLOAD_DIR = Paths.get(Agent.AGENT_HOME, "agent_upgrade.zip").toString();
	public static final String UPGRADE_ROOT_DIR = Paths.get(Agent.TMP_PATH, "upgrade").toString();
	public static final String SCRIPT_FILE_PATH =
			Paths.get(UPGRADE_ROOT_DIR,
						"upgrade_startup" + (SystemUtil.getOS() == SystemUtil.OS_WINDOWS ? ".bat" : ".sh")
					).toString();
	/**
	 * Lives inside the unpacked folder, which is why copyNewAgentToDir filters this name out.
	 */
	public static final String OLD_CONFIG_PATH = Paths.get(UPGRADE_ROOT_DIR, "old_agent.ini").toString();
	public static final String NEW_CONFIG_PATH = Paths.get(Agent.AGENT_HOME, "agent.ini").toString();
	/**
	 * 10 * 1024 * 1024 = 10,485,760 bytes; a log folder at or under this total is backed up.
	 */
	public static final long LOG_FILE_PRESERVE_SIZE = 10 * 1024 * 1024;
	
	/**
	 * The key written into the service conf file, with the script path as its value.
	 */
	public static final String UPGRADE_SCRIPT_PATH_STR = "UPGRADE_SCRIPT_PATH";
	/**
	 * Exported as "true" by the generated Unix script in systemd mode and read back by
	 * isUpgradeInSystemd.
	 */
	public static final String UPGRADE_IN_SYSTEMD_STR = "UPGRADE_IN_SYSTEMD";
	
	
	/**
	 * Passed as the restart ini on every periodic check.
	 */
	private String iniFile;
	
	public UpgradePlugin(String iniFile) {
		super(AbstractPlugin.Type.UPGRADE);
		this.iniFile = iniFile;
	}
	
	/**
	 * Clears any leftover tmp/upgrade first, then loops forever. Each pass sleeps before checking,
	 * so with a frequency of 3600 the first check runs an hour after start.
	 */
	@Override
	protected void doStart() throws InterruptedException {
		
		clearTmpDir(Agent.AGENT_HOME);
		long checkFreq = Agent.config.upgrade_version_check_freq.value;
		AgentThread checkUpdate = new AgentThread(true) {
			@Override
			public void run() {
				while(true) {
					try {
						Thread.sleep(checkFreq * 1000L);
						doUpgrade(iniFile);						
					}catch (Exception e) {
						Agent.log.warn("upgrade fail", e);
					}
				}
			}
		};
		checkUpdate.start();
		Agent.log.info("Agent is checking upgrade every " + checkFreq + " seconds");
	}
	
	private boolean isWindows() {
		if(SystemUtil.getOS() == SystemUtil.OS_WINDOWS) {
			return true;
		}
		return false;
	}
	
    /**
     * run upgrade in program arguments. <br>
     * 
     * 1.check version to select upgrade agent.
     * 2.create a upgrade bat or shell. 
     * 3.run upgrade bat or shell.
     * 4.stop all plugin and exit.
     * 
     * @param autoRestartIni the file name of config file,if restart.
     */
	public boolean doUpgrade(String autoRestartIni) throws AgentException {
		
		// Steps run in a fixed order because each one depends on files the previous one made.
		try {
			String upgradeUrl = DEM_CENTER_URL + DEM_CENTER_SERVLET;
			//1.check version
			if(!needUpgrade(upgradeUrl)){
				log.info("Version of agent is up-to-date, no need to upgrade.");
				return false;
			}
			log.infoOrSysout("Start upgrading agent...");
			//2.download upgrade.
			downloadFile(upgradeUrl, UPGRADE_DOWNLOAD_DIR);
			//3.unzip upgrade pack and create log4j 2.xml configuration file. 
			prepare();
			//判断是否是以 systemd 方式安装的服务
			boolean upgradeInSystemd = false;
			// Systemd mode needs every one of these: a systemd host, an existing DmAgentService,
			// root rights, and the current process belonging to the DmAgentService.service unit.
			if(OsServiceUtil.isSystemd()){
				if((checkAgentService() && SystemUtil.isRoot()) && StringUtil.equals(OsServiceUtil.getOsServiceNameByPid(ProcessUtil.getCurrentProcessId()),"DmAgentService.service")) {
					upgradeInSystemd = true;
				}
			}
			//4.create automatically run script.
			createScript(SCRIPT_FILE_PATH, autoRestartIni, upgradeInSystemd);
			//5.save old ini to dir.
			saveOldConfig(OLD_CONFIG_PATH, "UTF-8");
			
			// In systemd mode the script is not launched here; instead
			// "UPGRADE_SCRIPT_PATH=<script path>" is appended to the service conf file.
			if(upgradeInSystemd){
				List<Pair<String, String>> paramList = new ArrayList<Pair<String, String>>();
				paramList.add(new Pair<String, String>(UPGRADE_SCRIPT_PATH_STR, SCRIPT_FILE_PATH));
				addAgentServiceEnvParams(paramList);
				log.infoOrSysout("Upgrade is ready, agent service will restart automatically.");	
			}else{
				//6.run script.
				runScript();
				log.infoOrSysout("Upgrade agent finished.Please run agent again.");				
			}

			//7.stop agent and plugins.
			final int exitCode = upgradeInSystemd ? 99 : 0;
			// Stopping runs on a new thread after one second, so this method returns true before
			// Agent.stop runs.
			new Thread() {
				@Override
				public void run() {
					MiscUtil.sleep(1000);
					Agent.stop(exitCode);
				}
			}.start();
			return true;
		}catch(Throwable e) {
			// Every Throwable from any step, including AgentExceptions already raised, is rethrown
			// as UPGRADE_FAIL.
			AgentException.UPGRADE_FAIL.throwException(e);
			return false;
		}
	}
	
	/**
	 * check version of current Agent.
	 * 
	 * @return true if Agent need to be upgrade.
	 */
	public boolean needUpgrade(String url) throws AgentException {
		
		ReqMsg reqMsg = new ReqMsg(130);
		try {
			RespMsg respMsg = http(url, reqMsg, RespMsg.class);
			if(respMsg == null) {
				AgentException.throwException("Failed to check agent version with DEM center server by HTTP POST!");
				return false;
			}
           // The response payload is parsed as VersionInfo JSON; a missing payload or an empty
           // version number counts as a failure.
           VersionInfo versionInfo = JsonUtil.fromJson(respMsg.payload, VersionInfo.class);
           if (versionInfo == null || StringUtil.isEmpty(versionInfo.getAgentVersionNum())) {
				AgentException.throwException("Failed to check agent version with DEM center server by HTTP POST!");
				return false;
			}
           // No upgrade happens when the version is at most 7.0.3, unless it is a DemTest build
           // whose source number exceeds 16823. For example, "7.0.3" with DemTest and source 16900
           // returns true, "7.0.3" without DemTest returns false, and "7.0.4" always returns true.
           if(StringUtil.compareVersion(versionInfo.getAgentVersionNum(), "7.0.3") <= 0
					&& (!versionInfo.isDemTest() || versionInfo.getAgentSrcNum() <= 16823)) {
	           return false;
           }
           return true;
		} catch (Exception e) {
			AgentException.UPGRADE_CHECK_VERSION_FAIL.throwException(e);
			return false;
		}
	}
	
	/**
	 * Method : request is used from client for upgrade center server.<br>
	 * 1.request dataStream by url.<br>
	 * 2.read dataStream to file.
	 * 
	 */
	public void downloadFile(String url, String destFile) throws AgentException {
		
		ReqMsg reqMsg = new ReqMsg(131);
		FileOutputStream oStream = null;
		try{
			// Opening the stream creates or truncates the destination before the request, so a
			// failed download leaves a partial or empty file behind.
			oStream = new FileOutputStream(new File(destFile));
			log.infoOrSysout("Start download upgrade pack...");
			HttpUtil.request(url, reqMsg, oStream);
			log.infoOrSysout("Finish download upgrade pack.");
        } catch (Exception e) {
			AgentException.UPGRADE_DOWNLOAD_FAIL.throwException(e);
        }finally {
        	// Closing in finally releases the file on both success and failure.
        	MiscUtil.close(oStream); 
        }
	}
	
	/**
	 * empty tmp dir if exists, otherwise create it.<br>
	 * unZip downloaded upgrade pack from center to tmp/upgrade dir.<br>
	 * create upgrade_log4j.xml in tmp/upgrade dir.<br>
	 * 
	 * @throws Exception
	 */
	private void prepare() throws Exception {
		
		log.infoOrSysout("Start clean and prepare work...");
		// Empties the whole TMP_PATH, not just the upgrade subfolder, so any earlier agent_bak
		// backup there is removed too.
		File tmpDir = new File(Agent.TMP_PATH);
		if(tmpDir.exists()) {
			FileUtil.empty(tmpDir);
		}else {
			tmpDir.mkdirs();
		}
        // unZip upgrade pack.
        try {
			// On failure the cause is dropped and only the zip path is reported in
			// UNZIP_FILE_FAIL.
			ZipUtil.unZip(UPGRADE_ROOT_DIR, UPGRADE_DOWNLOAD_DIR, true);
		} catch (Exception e) {
			AgentException.UNZIP_FILE_FAIL.throwException(new String[]{UPGRADE_DOWNLOAD_DIR});
		}
		// create upgrade_log4j.xml
		createLog4jXml(
				Paths.get(UPGRADE_ROOT_DIR, "upgrade_log4j.xml").toString()
		);
		log.infoOrSysout("Finish clean and prepare work.");
	}
	
	/**
	 * create a bat or shell , when windows use bat and linux use shell.
	 * 
	 * @param scriptFilePath the absolute file name of script file.
	 * @throws AgentException 
	 */
	private void createScript(String scriptFilePath,String autoRestartIni, boolean upgradeInSystemd) throws AgentException, IOException {
		
		log.infoOrSysout("Start create scripts for updating...");
		LineBuilder lb = new LineBuilder();
		String javaExePath = getJavaExeFullPath();
		// An empty Java path aborts with JAVA_NOT_FOUND before any script file is written.
		if(StringUtil.isEmpty(javaExePath)) {
			AgentException.JAVA_NOT_FOUND.throwException();
		}
		if(!isWindows()) {
			lb.appendLine("#!/bin/sh");
			if(upgradeInSystemd){
				lb.appendLine("export " + UPGRADE_IN_SYSTEMD_STR + "=true");
			}
		}
		lb.append("\"").append(javaExePath).append("\"").append(" ");
		// Quoting keeps the shell from expanding "*", so the JVM receives the lib wildcard and
		// loads every jar in that folder.
		lb.append("-cp \"").append(Paths.get(UPGRADE_ROOT_DIR, "lib").toString()).append(SystemUtil.FILE_SEPARATOR).append("*").append("\"").append(" ");
		lb.append("-Dnorrolix.log.file=\"").append(Paths.get(UPGRADE_ROOT_DIR, "upgrade_log4j.xml").toString()).append("\"").append(" ");
		lb.append("-D").append("agent.home").append("=\"").append(Agent.AGENT_HOME).append("\"").append(" ");
		lb.append(UPGRADE_MAIN_CLASS);
		// The ini name is appended unquoted as a single trailing argument.
		if(!StringUtil.isEmpty(autoRestartIni)){
			lb.append(" ").append(autoRestartIni);
		}
		//handle the suffix
		if(isWindows()) {
			// On Windows, EXIT goes on its own line after the command.
			lb.appendLine().append("EXIT");
		}else{
			if(!upgradeInSystemd){
				// Outside systemd the Java command is backgrounded with "&", so the shell script
				// returns without waiting for the upgrader.
				lb.append(" &");
			}			
		}
		File startupFile = new File(scriptFilePath);
		// Written in the OS default encoding so the local shell or cmd reads it correctly.
		FileUtil.writeText(startupFile, lb.toString(), SystemUtil.CURRENT_OS_ENCODING);
		//apply authority
		if(!isWindows()) {
			// Mode 755 lets runScript execute the file directly through its shebang.
			SystemUtil.chmod755ToFile(startupFile);
		}
		log.infoOrSysout("Finish create scripts for updating.");
	}
	
	/**
	 * Saving configInfo from AgentConfig to new File.
	 * 
	 * @param destFile destFile of config.
	 * @param encoding encoding of config file.
	 * @throws IOException cast by load method.
	 */
	private void saveOldConfig(String destFile, String encoding) throws IOException {
		
		log.infoOrSysout("Start save previous configs...");
		// Writes the live in-memory config, which mergeAgentConfig later reads back from this
		// file.
		Agent.config.save(destFile, encoding);
		log.infoOrSysout("Finish save previous configs.");
	}
	
	/**
	 * run the upgrade script and wait until the process result is available.
	 * 
	 * @throws AgentException cast by run file.
	 */
	private void runScript() throws AgentException {
		
		log.infoOrSysout("Start run scripts for updating...");
		List<String> commandList = new ArrayList<String>();
		// "start" takes the first quoted argument as a window title, so "agent upgrade" titles a
		// separate console in which "call" runs the script.
		if(isWindows()) {
			commandList.add("cmd.exe");
			commandList.add("/c");
			commandList.add("start");
			commandList.add("\"agent upgrade\"");
			commandList.add("call");
			commandList.add("\"" + SCRIPT_FILE_PATH + "\"");
		}else {
			commandList.add(SCRIPT_FILE_PATH);
		}
		
		ExecutorService executorService = Executors.newSingleThreadExecutor();
		ProcessCallable.ProcessProcessor processProcessor = new ProcessCallable.ProcessProcessor();
		executorService.submit(new ProcessCallable(commandList, Agent.AGENT_HOME, processProcessor));
		// Polls every 500 ms until the process result is available; there is no timeout.
		while(true) {
			if(processProcessor.isValid()) {
				break;
			}
			MiscUtil.sleep(500);
		}
		// Lets the single executor thread end once its task is done.
		executorService.shutdown();
		if(!processProcessor.isSuccess()) {
			// On failure the whole unpacked upgrade folder is deleted before UPGRADE_SCRIPT_FAIL
			// is thrown.
			FileUtil.delete(UPGRADE_ROOT_DIR);
			AgentException.UPGRADE_SCRIPT_FAIL.throwException();
		}
		log.infoOrSysout("Finish run scripts for upgrading.");
		
	}
	
	/**
	 * create upgrade_log4j.xml to tmp/upgrade dir.
	 * 
	 * @param logConfigFile absolute file name of log4j.xml.
	 * @throws IOException cast by create file or write file.
	 */
	private void createLog4jXml(String logConfigFile) throws IOException {
		
		// The config routes ERROR and above to the console and to a file appender.
		FileUtil.createPropertiesFile(logConfigFile);
		
		LineBuilder lb = new LineBuilder();
		lb.appendLine("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		lb.appendLine("<Configuration status=\"OFF\">");
		lb.appendLine("<Properties><Property name=\"LOG_PATTERN\" value=\"[%-5p - %d{yyyy-MM-dd HH:mm:ss}] %m%n\" /></Properties>");
		lb.appendLine("<Appenders>");
		lb.appendLine("<Console name=\"CONSOLE\" target=\"SYSTEM_OUT\"><PatternLayout pattern=\"${LOG_PATTERN}\" /></Console>");
		// The log path is relative ("../agent_bak/log/upgrade.log"), so it resolves against the
		// working directory of the process that loads this config.
		lb.appendLine("<File name=\"FILE\" append=\"true\" immediateFlush=\"true\" fileName=\"../" + OLD_AGENT_BACKUP_STR + "/" + LOG_STR + "/upgrade.log\" filePermissions=\"rw-rw-rw-\">");
		lb.appendLine("<PatternLayout pattern=\"${LOG_PATTERN}\" />");
		lb.appendLine("</File>");
		lb.appendLine("</Appenders>");
		lb.appendLine("<Loggers><Root level=\"ERROR\"><AppenderRef ref=\"CONSOLE\" /><AppenderRef ref=\"FILE\" /></Root></Loggers>s");
		lb.append("</Configuration>");
		
		FileUtil.writeText(new File(logConfigFile), lb.toString(), "UTF-8");
	}
	
	
	/**
	 * Copies everything in agentHome except tmp into tmp/agent_bak, deleting any older backup
	 * first. The log folder is copied only when its files total 10 MiB or less; otherwise its
	 * files are deleted, so a 12 MiB log folder is neither kept nor backed up. It throws if tmp is
	 * missing.
	 */
	public void copyOldAgentToTmp(String agentHome) throws Exception{
		File tmpDir = new File(agentHome,"tmp");
		if(tmpDir.exists() && tmpDir.isDirectory()){
			File oldAgentCopyDir = new File(tmpDir,OLD_AGENT_BACKUP_STR);
			FileUtil.delete(oldAgentCopyDir);
			oldAgentCopyDir.mkdirs();
			if(!(oldAgentCopyDir.exists() && oldAgentCopyDir.isDirectory())){
				throw new Exception( oldAgentCopyDir + " directory does not exist");
			}
			File[] files = new File(agentHome).listFiles();
			for(File file : files){
				if(file.isDirectory() && file.getName().equals("tmp")){
					continue;
				}
				if(file.isDirectory() && file.getName().equals(LOG_STR)){
					long logFileTotalSize = 0;
					// Only the direct children of the log folder are summed.
					for(File logFile : file.listFiles()){
						logFileTotalSize += logFile.length();
					}
					//日志总大小不超过10MB时保留，否则删除
					if(logFileTotalSize <= LOG_FILE_PRESERVE_SIZE){
						FileUtil.copy(file, oldAgentCopyDir);
					}else{
						for(File logFile : file.listFiles()){
							logFile.delete();
						}
					}
				}else{
					FileUtil.copy(file, oldAgentCopyDir);
				}
			}
		}else{
			throw new Exception(tmpDir.getPath() + " directory does not exist");
		}
	}
	
	
	/**
	 * Deletes everything in agentHome except the tmp and service folders and top-level .ini files.
	 * It stops at the first failed delete, leaving the files already removed gone.
	 */
	public void deleteOldAgent(String agentHome) throws Exception{
		File agentDir = new File(agentHome);
		if(agentDir.exists() && agentDir.isDirectory()){
			File[] files = new File(agentHome).listFiles((candidate) -> {
				if(candidate.isDirectory() && (candidate.getName().equals("tmp") || candidate.getName().equals(AGENT_SERVICE_FILE_NAME_PREFIX))){
					return false;
				}
				if(candidate.isFile() && candidate.getName().endsWith(".ini")){
					return false;
				}
				return true;
			});
			for(File file : files){
				if(!FileUtil.delete(file)){
					throw new Exception( file.getPath() + " file delete fail");
				}
			}
		}else{
			throw new Exception(agentHome + " directory does not exist");
		}
	}
	
	/**
	 * Copies the unpacked new agent into agentHome and restores 755 on start.sh and service.sh on
	 * Unix. It throws when either folder is missing.
	 */
	public void copyNewAgentToDir(String agentHome , String newAgentPath) throws Exception{
		File agentDir = new File(agentHome);
		if(agentDir.exists() && agentDir.isDirectory()){
			File newAgentDir = new File(newAgentPath);
			if(newAgentDir.exists() && newAgentDir.isDirectory()){
				File[] files = newAgentDir.listFiles((candidateDir,fileName) -> {
					// Matched by file name only, so the upgrade script, old_agent.ini and
					// upgrade_log4j.xml are never copied into agent home.
					if(fileName.equals(new File(SCRIPT_FILE_PATH).getName())){
						return false;
					}
					if(fileName.equals(new File(OLD_CONFIG_PATH).getName())){
						return false;
					}
					if(fileName.equals("upgrade_log4j.xml")){
						return false;
					}
					return true;
				});
				for(File file : files){
					FileUtil.copy(file, agentDir);
				}
				if(!isWindows()){
					SystemUtil.chmod755ToFile(new File(agentHome , AGENT_RUNNER_FILE_NAME_PREFIX + ".sh"));
					SystemUtil.chmod755ToFile(new File(agentHome , AGENT_SERVICE_FILE_NAME_PREFIX + ".sh"));
				}
			}else{
				throw new Exception(newAgentDir + " directory does not exist");
			}
		}else{
			throw new Exception(agentHome + " directory does not exist");
		}
	}
	
	/**
	 * Both files are read as UTF-8. newConfig.reset(oldConfig) is applied to the freshly shipped
	 * config, and the result overwrites newConfigPath.
	 */
	public void mergeAgentConfig(String oldConfigPath,String newConfigPath) throws IOException{
		AgentConfig oldConfig = new AgentConfig();
		oldConfig.load(oldConfigPath,"UTF-8");
		AgentConfig newConfig = new AgentConfig();
		newConfig.load(newConfigPath,"UTF-8");
		newConfig.reset(oldConfig);
		newConfig.save(newConfigPath,"UTF-8");
	}
	
	/**
	 * Picks one command. On Windows it runs "cmd /C service.bat start" when the service exists and
	 * the process is admin, otherwise "cmd /C start.bat <home>/agent.ini". On Unix it runs
	 * "service.sh start" when the service exists, the process is root and systemd mode is set,
	 * otherwise "start.sh -d <home>/agent.ini". It throws if the chosen script is absent.
	 */
	public void startAgent(String agentHome) throws Exception{
		
		List<String> commandList = new ArrayList<String>();
		if(isWindows()) {
			commandList.add("cmd.exe");
			commandList.add("/C");
			if(checkAgentService() && SystemUtil.isAdminForWindows()){
				File scriptFile = new File(agentHome,AGENT_SERVICE_FILE_NAME_PREFIX + ".bat");
				if(scriptFile.exists() && scriptFile.isFile()){
					commandList.add(scriptFile.getPath());
				}else{
					throw new Exception(scriptFile + " file does not exist");
				}
				commandList.add("start");
			}else{
				File scriptFile = new File(agentHome,AGENT_RUNNER_FILE_NAME_PREFIX + ".bat");
				if(scriptFile.exists() && scriptFile.isFile()){
					commandList.add(scriptFile.getPath());
				}else{
					throw new Exception(scriptFile + " file does not exist");
				}
				commandList.add(agentHome + SystemUtil.FILE_SEPARATOR + AGENT_INI_STR);
			}
		}else{
			// The systemd check reads the variable the generated script exports, not the live
			// service state.
			if(checkAgentService() && SystemUtil.isRoot() && isUpgradeInSystemd()){
				File scriptFile = new File(agentHome,AGENT_SERVICE_FILE_NAME_PREFIX + ".sh");
				if(scriptFile.exists() && scriptFile.isFile()){
					commandList.add(scriptFile.getPath());
				}else{
					throw new Exception(scriptFile + " file does not exist");
				}
				commandList.add("start");
			}else{
				File scriptFile = new File(agentHome,AGENT_RUNNER_FILE_NAME_PREFIX + ".sh");
				if(scriptFile.exists() && scriptFile.isFile()){
					commandList.add(scriptFile.getPath());
				}else{
					throw new Exception(scriptFile + " file does not exist");
				}
				commandList.add("-d");
				commandList.add(agentHome + SystemUtil.FILE_SEPARATOR + AGENT_INI_STR);
			}
		}
		// Launched with agentHome as the working directory and never waited on, so a failure
		// inside the started agent is not reported here.
		Runtime.getRuntime().exec(commandList.toArray(new String[0]), null, new File(agentHome));
	}
	
	/**
	 * Any error while querying the OS is logged and treated as "no service".
	 */
	private boolean checkAgentService() {
		
		try {	
			return OsServiceUtil.isExistOsService("DmAgentService");
		} catch (Exception e) {
			log.error("Failed to query the service(DmAgentService)!", e);
			return false;
		}
	}
	
	/**
	 * Each enabled step runs in order, and a failure in deleting or restoring returns before the
	 * later steps. iniFile only decides whether to restart: startAgent always uses agent.ini in
	 * AGENT_HOME.
	 */
	public void rollbackOldAgent(boolean cleanNewFiles,boolean rollbackFiles,String iniFile){
		log.info("start rollback to old agent");
		if(cleanNewFiles){
			try {
				deleteNewAgent(Agent.AGENT_HOME);
				log.info("delete new agent success");
			} catch (Exception e) {
				log.error("delete new agent failed",e);
				return;
			}
		}
		if(rollbackFiles){
			try {
				rollbackOldAgentFiles(Agent.AGENT_HOME);
				log.info("rollback old agent files success");
			} catch (Exception e) {
				log.error("rollback old agent files failed",e);
				return;
			}
		}
		if(!StringUtil.isEmpty(iniFile)){
			try {
				//confirm unix run permission
				if(!isWindows()){
					SystemUtil.chmod755ToFile(new File(Agent.AGENT_HOME,AGENT_RUNNER_FILE_NAME_PREFIX + ".sh"));
					SystemUtil.chmod755ToFile(new File(Agent.AGENT_HOME,AGENT_SERVICE_FILE_NAME_PREFIX + ".sh"));
				}
				startAgent(Agent.AGENT_HOME);
				log.info("restart old agent success");
			} catch (Exception e) {
				log.error("restart old agent failed",e);
			}
		}
	}
	
	/**
	 * Unlike deleteOldAgent, this keeps only the tmp folder, so .ini files and the service folder
	 * are removed too.
	 */
	private void deleteNewAgent(String agentHome) throws Exception {
		File agentHomeDir = new File(agentHome);
		if(agentHomeDir.exists() && agentHomeDir.isDirectory()){
			for(File oldFile : agentHomeDir.listFiles()){
				if(oldFile.getName().equals("tmp") && oldFile.isDirectory()){
					continue;
				}
				if(!FileUtil.delete(oldFile)){
					throw new Exception(oldFile.getPath() + " directory delete fail");
				}
			}
		}else{
			throw new Exception(agentHome + " directory does not exist");
		}
	}
	
	/**
	 * Copies the contents of tmp/agent_bak back over agent home; if no backup exists it does
	 * nothing and raises no error.
	 */
	private void rollbackOldAgentFiles(String agentHome) throws Exception {
		File agentHomeDir = new File(agentHome);
		if(agentHomeDir.exists() && agentHomeDir.isDirectory()){
			File oldAgentDir = new File(Agent.TMP_PATH, OLD_AGENT_BACKUP_STR);
			if(oldAgentDir.exists() && oldAgentDir.isDirectory()){
				for(File oldFile : oldAgentDir.listFiles()){
					FileUtil.copy(oldFile, agentHomeDir);
				}
			}
		}else{
			throw new Exception(agentHome + " directory does not exist");
		}
	}
	
	/**
	 * Removes only agentHome/tmp/upgrade, leaving any agent_bak backup in place.
	 */
	public void clearTmpDir(String agentHome){
		File tmpUpgradeDir = Paths.get(agentHome,"tmp",AGENT_UPGRADE_STR).toFile();
		if(tmpUpgradeDir.exists()){
			FileUtil.delete(tmpUpgradeDir);
		}
	}
	
	/**
	 * Search order is the JAVA_EXE_FULL_PATH property, then JAVA_HOME/jre/bin/java, then
	 * JRE_HOME/bin/java, then each PATH entry. For example, JAVA_HOME=/opt/jdk is tried as
	 * /opt/jdk/jre/bin/java only. The result is "" when nothing is found, never null.
	 */
	public String getJavaExeFullPath(){
		String javaExeFullPath = StringUtil.trimToEmpty(System.getProperty(JAVA_EXE_FULL_PATH));
	    if (StringUtil.isEmpty(javaExeFullPath)) {
	        String javaHome = StringUtil.trimToEmpty(System.getenv("JAVA_HOME"));
	        File javaFile = new File(javaHome,  "jre" + SystemUtil.FILE_SEPARATOR + "bin" + SystemUtil.FILE_SEPARATOR + "java" + (SystemUtil.OS_WINDOWS == SystemUtil.getOS() ? ".exe" : ""));
	        if (javaFile.exists() && javaFile.isFile()) {
	            javaExeFullPath = javaFile.getPath();
	        }
	        if (StringUtil.isEmpty(javaExeFullPath)) {
		        String jreHome = StringUtil.trimToEmpty(System.getenv("JRE_HOME"));
		        javaFile = new File(jreHome,  "bin" + SystemUtil.FILE_SEPARATOR + "java" + (SystemUtil.OS_WINDOWS == SystemUtil.getOS() ? ".exe" : ""));
		        if (javaFile.exists() && javaFile.isFile()) {
		            javaExeFullPath = javaFile.getPath();
		        } 
	        }
	        if (StringUtil.isEmpty(javaExeFullPath)) {
	            String path = StringUtil.trimToEmpty(System.getenv("PATH"));
	            List<String> pathList = new ArrayList<String>();
	            String[] pathArr = path.split(SystemUtil.PATH_SEPARATOR);
	            if (pathArr != null && pathArr.length > 0) {
	                for (String tmpStr : pathArr) {
	                    tmpStr = StringUtil.trimToEmpty(tmpStr);
	                    pathList.add(tmpStr);
	                }
	            }
	            for (String tmpStr : pathList) {
	                File tmpDirFile = new File(tmpStr);
	                if (tmpDirFile.exists() && tmpDirFile.isDirectory()) {
	                    File[] fileArr = tmpDirFile.listFiles();
	                    if (fileArr != null && fileArr.length > 0) {
	                        for (File tmpFile : fileArr) {
	                            // The name match ignores case, which matters for "JAVA.EXE" on
	                            // Windows; the file must also be executable.
	                            if (tmpFile.getName().equalsIgnoreCase("java" + (SystemUtil.OS_WINDOWS == SystemUtil.getOS()? ".exe" : ""))) {
	                                if (tmpFile.isFile() && tmpFile.canExecute()) {
	                                	javaExeFullPath = tmpFile.getPath();
	                                    break;
	                                }
	                            }
	                        }
	                    }
	                }
	                if (!StringUtil.isEmpty(javaExeFullPath)) {
	                    break;
	                }
	            }
	        }
	    }
	    // Even a path taken from the system property must exist, be a file and be executable, or
	    // "" is returned.
	    if (StringUtil.isEmpty(javaExeFullPath)) {
	    	return "";
	    }
	    File javaExeFile  = new File(javaExeFullPath);
	    if (javaExeFile.exists() && javaExeFile.isFile() && javaExeFile.canExecute()) {
	        return javaExeFullPath;
	    }
	    return "";
	}
	
	/**
	 * Keeps the trimmed existing text of the conf file and appends one KEY=VALUE line per pair,
	 * written back in the encoding it was read with. Existing lines with the same key are not
	 * removed, so "A=1" plus the script pair becomes "A=1", then "UPGRADE_SCRIPT_PATH=<path>",
	 * each followed by a line separator.
	 */
	public static void addAgentServiceEnvParams(List<Pair<String, String>> paramList) throws IOException{
		File configFile = new File(Agent.AGENT_HOME, AGENT_SERVICE_FILE_NAME_PREFIX + SystemUtil.FILE_SEPARATOR + "DmAgentService.conf");
		StringBuilder sb = new StringBuilder();
		String fileEncode = FileUtil.getFileEncode(configFile);
		sb.append(StringUtil.trimToEmpty(FileUtil.readText(configFile,fileEncode)));
		if(sb.length() > 0){
			sb.append(SystemUtil.LINE_SEPARATOR);
		}
		for(int i = 0;i < paramList.size();i++){
			Pair<String, String> pair = paramList.get(i);
			sb.append(pair.getKey()).append("=").append(pair.getValue());
			sb.append(SystemUtil.LINE_SEPARATOR);
		}
		FileUtil.writeText(configFile, sb.toString(), fileEncode);
	}
	
	/**
	 * Drops each line whose trimmed text before the first "=" is a listed key; all other lines,
	 * including those with no "=", are kept verbatim.
	 */
	public static void removeAgentServiceEnvParams(List<String> keyList) throws IOException{
		File configFile = new File(Agent.AGENT_HOME, AGENT_SERVICE_FILE_NAME_PREFIX + SystemUtil.FILE_SEPARATOR + "DmAgentService.conf");
		StringBuilder sb = new StringBuilder();
		String fileEncode = FileUtil.getFileEncode(configFile);
		List<String> lines = FileUtil.readLines(configFile, fileEncode);
		for(String line : lines){
			String tmpStr = StringUtil.trimToEmpty(line);
			int index = tmpStr.indexOf("=");
			if(index != -1){
				String key = StringUtil.trimToEmpty(tmpStr.substring(0, index));
				if(keyList.contains(key)){
					continue;
				}
			}
			sb.append(line).append(SystemUtil.LINE_SEPARATOR);		
		}
		FileUtil.writeText(configFile, sb.toString(), fileEncode);
	}
	
	/**
	 * True only when the variable equals "true" ignoring case; unset or any other value gives
	 * false.
	 */
	public static boolean isUpgradeInSystemd() {
		return Boolean.parseBoolean(StringUtil.trimToEmpty(System.getenv(UPGRADE_IN_SYSTEMD_STR)));
	}
	
}
