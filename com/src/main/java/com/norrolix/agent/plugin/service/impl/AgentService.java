package com.norrolix.agent.plugin.service.impl;

import com.norrolix.agent.Agent;
import com.norrolix.agent.plugin.gather.AbstractGather;
import com.norrolix.agent.plugin.service.IAgentService;
import com.norrolix.agent.plugin.service.model.LogInfo;
import com.norrolix.agent.plugin.service.model.ShellData;
import com.norrolix.agent.plugin.service.model.ShellLog;
import com.norrolix.agent.plugin.upgrade.UpgradePlugin;
import com.norrolix.agent.util.msg.ReqMsg;
import com.norrolix.agent.util.msg.RespMsg;
import com.norrolix.common.osservice.os.ProcessUtil;
import com.norrolix.common.osservice.os.model.ExecData;
import com.norrolix.common.util.AsyncInputStreamHandle;
import com.norrolix.common.util.DateUtil;
import com.norrolix.common.util.FileUtil;
import com.norrolix.common.util.HttpUtil;
import com.norrolix.common.util.LogLevel;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.common.util.rmi.RMIUtil;
import com.norrolix.common.util.system.ProcessData;
import com.sun.jna.Pointer;
import com.sun.jna.platform.win32.Kernel32;
import com.sun.jna.platform.win32.WinNT;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

public class AgentService extends BaseService implements IAgentService {
	
	private static String SHELL_SCRIPT_HEAD_NAME = "shellscript";
	
	public static final int LOGINFO_BUFFER_SIZE = 100;
	public static final int LOGINFO_BUFFER_TIME = 3000;
	
	private static Map<String, Process> processMap 
		= Collections.synchronizedMap(new HashMap<String, Process>());

	@Override
	public String getAgentId() {
		return Agent.id;
	}
	
	@Override
	public String getAgentHome() {
		return Agent.AGENT_HOME;
	}

	@Override
	public String getAgentUploadDir() {
		return Agent.config.repository_path.value;
	}

	@Override
	public String getAgentUploadDeployDir() {
		return getAgentUploadDir() + SystemUtil.FILE_SEPARATOR + "deploy";
	}


	@Override
	public String getOtherAgentId(String ip, int rmiPort) throws Exception {
		IAgentService agentService = RMIUtil.getService(ip, rmiPort, IAgentService.class);
		return agentService.getAgentId();
	}

	@Override
	public void suppressAutoRestart(String[] ids) throws Exception {
		if (ids == null || ids.length == 0)
			return;
		for (String id : ids) {
			if (StringUtil.isNotEmpty(id))
				AbstractGather.suppressAutoRestart(id);
		}
	}

	@Override
	public String echo(String content) {
		return content;
	}

	@Override
	public void print(String content) {
		System.out.print(content);
	}

	@Override
	public void println(String content) {
		print(content);
		System.out.println();
	}

	@Override
	public String checkConnectivity(List<String> ipList, int port, String token) {
		String logUrl = "";
		for (String ip : ipList) {
			IAgentService agentService;
			try {
				agentService = RMIUtil.getService(ip, port, IAgentService.class);
				boolean equals = agentService.checkToken(token);
				if (equals) {
					logUrl = ip + ":" + port;
					break;
				}
			} catch (Exception e) {
				continue;
			}
		}
		return logUrl;
	}
	
	@Override
	public boolean checkToken(String token) {
		return StringUtil.equals(Agent.id, token);
	}
	
	@Override
	public int executeShell(final ShellData shellData) throws Exception {
		final String id = shellData.getId();
		if (StringUtil.isEmpty(id)) {
			log.error("ShellData id cannot be null or empty!");
			return -1;
		}
		if (processMap.containsKey(id)) {
			log.error("Duplicate ShellData id : " + id + ".");
			return -2;
		}
		final StringBuilder command = new StringBuilder();
		for (String comm : shellData.getCommands()) {
			command.append(comm);
			command.append(StringUtil.LINE_SEPARATOR);
		}
		String name = "";
		if (SystemUtil.getOS() == SystemUtil.OS_LINUX) {
			name = SHELL_SCRIPT_HEAD_NAME + shellData.getId() + ".sh";
		} else if (SystemUtil.isWindows()) {
			name = SHELL_SCRIPT_HEAD_NAME + shellData.getId() + ".bat";
		}
		final File shellScript = new File(Agent.REPO_PATH_SERVICE, name);
		if (!isInsideDir(new File(Agent.REPO_PATH_SERVICE, ""), shellScript)) {
			log.error("Invalid ShellData id : " + id + ".");
			return -1;
		}
		shellScript.getParentFile().mkdirs();
		FileUtil.writeText(shellScript, command.toString(), SystemUtil.CURRENT_OS_ENCODING);
		if (!SystemUtil.isWindows()) {
			SystemUtil.chmodXXXToFile(shellScript, "ugo+x");
		}
		final ExecData execData = new ExecData();
		execData.user = shellData.getUser();
		execData.passwd = shellData.getPassword();
		execData.command = shellScript.getAbsolutePath();
		execData.workingDirectory = shellData.getWorkingDirectory();
		execData.timeout = shellData.getTimeout();
		final LinkedBlockingQueue<LogInfo> infoQueue = new LinkedBlockingQueue<LogInfo>();
		final LogInfoSendThread sendThread = new LogInfoSendThread(shellData, infoQueue);
		if (StringUtil.isNotEmpty(shellData.getLogUrl())) {
			execData.out = new AsyncInputStreamHandle() {
				@Override
				public void handle(String line) throws Exception {
					LogInfo info = new LogInfo();
					long ts = System.currentTimeMillis();
					info.setTimeFlag(ts);
					info.setLogLevel(LogLevel.INFO);
					info.setContent(line);
					infoQueue.put(info);
				}
			};
			execData.err = new AsyncInputStreamHandle() {
				@Override
				public void handle(String line) throws Exception {
					LogInfo info = new LogInfo();
					long ts = System.currentTimeMillis();
					info.setTimeFlag(ts);
					info.setLogLevel(LogLevel.ERROR);
					info.setContent(line);
					infoQueue.put(info);
				}
			};
		}
		try {
			execData.afterStart = (process)-> {
				processMap.put(shellData.getId(), process);
				if (sendThread != null) {
					sendThread.start();
				}
			};
			return ProcessUtil.exec(execData);
		} finally {
			if (shellScript.exists())
				shellScript.delete();
			processMap.remove(shellData.getId());
			if (sendThread != null) {
				sendThread.setStopFlag(true);
				try {
					sendThread.join();
				} catch (Throwable e) {}
			}
		}
	}
	
	@Override
	public void handleShellLog(ShellLog shellLog) {
		List<LogInfo> logInfoList = shellLog.getSendList();
		for (LogInfo logInfo : logInfoList) {
			StringBuilder sb = new StringBuilder();
			sb.append(DateUtil.getDate(logInfo.getTimeFlag(), "yyyy-MM-dd HH:mm:ss") + " - ");
			sb.append(logInfo.getLogLevel());
			sb.append(" - [" + shellLog.getPrefix() + "] - ");
			sb.append(logInfo.getContent());
			sb.append(SystemUtil.LINE_SEPARATOR);
			logInfo.setContent(sb.toString());
		}
		String url = shellLog.getHandleUrl();
		if  (StringUtil.isEmpty(url)) {
			for (LogInfo logInfo : logInfoList) {
				println(logInfo.getContent());
			}
		} else {
			ReqMsg reqMsg = new ReqMsg(500, shellLog);
			try {
				HttpUtil.request(url, reqMsg, RespMsg.class);
			} catch (Throwable e) {
				log.warn("handle log error - ", e);
			}
		}
	}
	
	@Override
	public void stopExecShell(ShellData shellData) {
		Process process = processMap.get(shellData.getId());
		if (process != null && process.isAlive()) {
			killProcessTree(process);
			process.destroy();
		}
	}
	
	private void killProcessTree(Process process) {
		try {
			Integer pid = null;
			if (SystemUtil.getOS() == SystemUtil.OS_WINDOWS) {
				Field f = process.getClass().getDeclaredField("handle");
				f.setAccessible(true);
				long handl = f.getLong(process);
				Kernel32 kernel = Kernel32.INSTANCE;
				WinNT.HANDLE handle = new WinNT.HANDLE();
				handle.setPointer(Pointer.createConstant(handl));
				pid = kernel.GetProcessId(handle);
			} else if (SystemUtil.getOS() == SystemUtil.OS_LINUX) {
				Field f = process.getClass().getDeclaredField("pid");
				f.setAccessible(true);
				pid = (Integer) f.get(process);
			}
			String cmd = getKillProcessTreeCmd(pid);
			Process killProcess = Runtime.getRuntime().exec(cmd);
			killProcess.waitFor();
			killProcess.destroy();
		} catch (Throwable e) {
			log.warn("execute error - kill process tree ", e);
		}
	}
	
	private static boolean isInsideDir(File baseDir, File file) throws IOException {
		return file.getCanonicalFile().toPath().startsWith(baseDir.getCanonicalFile().toPath());
	}
	
	private static String getKillProcessTreeCmd(Integer pid) {
		String result = "";
		if (pid == null)
			return result;
		if (SystemUtil.getOS() == SystemUtil.OS_WINDOWS) {
			result = "cmd.exe /c taskkill /PID " + pid + " /F /T";
		} else if (SystemUtil.getOS() == SystemUtil.OS_LINUX) {
			try {
				ProcessData data = SystemUtil.getProcessData(pid, false);
				String name = data.getName();
				result = "killall -q " + name;
			} catch (Throwable e) {}
		}
		return result;
	}

	@Override
	public Boolean isExecShellAlive(ShellData shellData) {
		Process process = processMap.get(shellData.getId());
		if (process == null)
			return false;
		return process.isAlive();
	}
	
	@Override
	public void upgradeAgent() throws Exception {
		new UpgradePlugin(Agent.ini).doUpgrade(Agent.ini);
	}

}
