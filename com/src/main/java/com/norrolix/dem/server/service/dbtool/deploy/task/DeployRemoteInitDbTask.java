/*
 * Initializes a new database on a remote host by running the dminit tool through the agent. It
 * creates the data directory, builds the argument list from the endpoint and the init parameters,
 * logs a copy with passwords masked, and then runs the command in the server's bin directory.
 * Rollback deletes the instance directory under the host's deploy path.
 */
package com.norrolix.dem.server.service.dbtool.deploy.task;

import com.norrolix.common.excel.ExcelException;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.client.model.dbtool.deploy.DeployDBInitParam;
import com.norrolix.dem.client.model.dbtool.deploy.DeployEp;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMainframe;
import com.norrolix.dem.server.service.DMAgentServiceClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * {@link DeployRemoteInitDbTask} 数据库初始化任务
 */
public class DeployRemoteInitDbTask extends BaseDeployTask {
	protected DeployEp dmEp;
	private DeployDBInitParam dbInitParams;
	
	public DeployRemoteInitDbTask(DeployEp dmEp, DeployDBInitParam dbInitParams) {
		this.dmEp = dmEp;
		this.dbInitParams = dbInitParams;
	}

	@Override
	public String getTaskName() {
		return new StringBuilder(String.valueOf(dmEp.getInstName())).append("数据库初始化").toString();
	}

	@Override
	protected boolean doService() throws Throwable {
		DeployMainframe mainframe = dmEp.getDeployMainframe();
		boolean isWin = mainframe.isWin();
		
		String binPath = mainframe.getServerPath();
		
		// The executable name depends on the host OS, with the .exe suffix used only on Windows.
		String dminitPath = new StringBuilder(String.valueOf(binPath)).append(mainframe.getFileSeparator())
				.append(isWin ? "dminit.exe" : "dminit")
				.toString();
		
		String dataPath = dmEp.getPath();
		// The data directory is created before dminit runs, and PATH points at the same directory.
		DMAgentServiceClient.createNewFolder(mainframe.getHost(), dataPath);
		
		List<String> commandList = buildCommandList(dminitPath, dataPath);
		// 日志中隐藏口令
		List<String> logCommandList = new ArrayList<>();
		for (String command : commandList) {
			// Keeps the text up to and including "_PWD=" (5 characters) and replaces the rest, so
			// "SYSDBA_PWD=abc" is logged as "SYSDBA_PWD=******". Only the logged copy changes;
			// commandList keeps the real values.
			int pwdIndex = command.indexOf("_PWD=");
			logCommandList.add(pwdIndex >= 0 ? command.substring(0, pwdIndex + 5) + "******" : command);
		}
		log.info(new StringBuilder(String.valueOf(mainframe.getHost())).append("初始化执行命令:")
				.append(StringUtil.join(logCommandList.toArray(new String[logCommandList.size()]), " ")).toString());		
		try {
			DMAgentServiceClient.execCommands(mainframe.getHost(), binPath, commandList.toArray(new String[commandList.size()]));
		} catch (Exception e) {
			throw new Exception(new StringBuilder(String.valueOf(mainframe.getHost())).append("上的").append(getTaskName()).append("失败!").toString(), e);
		}
		
		return true;
	}
		
	/**
	 * Argument order: executable, PATH, PORT_NUM, each init parameter whose value is non-empty as
	 * KEY=value in map iteration order, the password arguments, and finally AUTO_OVERWRITE=1.
	 */
	protected List<String> buildCommandList(String dminitPath, String dataPath) {
		List<String> commandList = new ArrayList<>();
		commandList.add(dminitPath);		
		commandList.add(new StringBuilder("PATH=").append(dataPath).toString());
		commandList.add(new StringBuilder("PORT_NUM=").append(dmEp.getInstPort()).toString());
		
		Map<String, String> map = dbInitParams.getDbInitParamsMap();
		for (String keyStr : map.keySet()) {
			String value = map.get(keyStr);
			if (StringUtil.isNotEmpty(value)) {
				commandList.add(new StringBuilder(String.valueOf(keyStr)).append("=").append(value).toString());
			}
		}
		
		// The SYSDBO password is passed only when PRIV_FLAG, trimmed, equals "1"; otherwise that
		// entry is skipped. Each entry is read as [user, password], and a null or empty password
		// adds no argument.
		boolean privFlag = StringUtil.trimToEmpty(map.get("PRIV_FLAG")).equals("1");
		if (dbInitParams.getUserPasswords() != null) {
			for (String[] userPassword : dbInitParams.getUserPasswords()) {
				if(!privFlag && userPassword[0].equals("SYSDBO")) {
					continue;
				}				
				if (userPassword[1] != null && userPassword[1].length() > 0) {					
					commandList.add(new StringBuilder(String.valueOf(userPassword[0])).append("_PWD")
							.append("=").append(userPassword[1]).toString());
				}				
			}
		}
		commandList.add("AUTO_OVERWRITE=" + 1);
		return commandList;
	}
	
	@Override
	protected boolean rollbackService() {
		DeployMainframe mainframe = dmEp.getDeployMainframe();
		// The target is deployPath + separator + instance name; a failed delete is wrapped with
		// the host and instance name and rethrown.
		String instancePath = new StringBuilder(String.valueOf(mainframe.getDeployPath()))
				.append(mainframe.getFileSeparator()).append(dmEp.getInstName()).toString();
		try {
			DMAgentServiceClient.deleteRemoteFile(mainframe.getHost(), instancePath);
		} catch (Exception e) {
			throw new ExcelException(new StringBuilder(String.valueOf(mainframe.getHost())).append("上的实例")
					.append(dmEp.getInstName()).append("删除远程数据文件失败!").toString(), e);
		}
		return true;
	}
}
