/*
 * Initialises a new database on a remote host. It creates the instance data directory, runs the
 * dminit executable from the endpoint's bin directory with a command built from the endpoint's
 * settings, and chowns the resulting files. Rollback deletes the data directory.
 */
package com.norrolix.agent.plugin.deploy.task;

import com.norrolix.agent.plugin.deploy.model.DeployDBInitParam;
import com.norrolix.agent.plugin.deploy.model.DeployEp;
import com.norrolix.agent.plugin.deploy.rpc.DMAgentClient;
import com.norrolix.common.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 在远端初始化数据库
 *
 *
 */
public class DeployRemoteInitDbTask extends BaseDeployTask {
	private DeployDBInitParam dbInitParams;
	
	public DeployRemoteInitDbTask(DeployEp dmEp) {
		super(dmEp);
		this.dbInitParams = dmEp.getDeployDbInitParam();
	}

	@Override
	public String getTaskName() {
		return "数据库初始化";
	}

	@Override
    protected boolean doService() throws Throwable {
		boolean isWin = mainframe.isWin();
		String binPath = deployEp.getBinPath();
		// The executable name gets .exe only when the host reports Windows.
		String dminitPath = binPath + mainframe.getFileSeparator() + (isWin ? "dminit.exe" : "dminit");
		String dataPath = deployEp.getPath();
		//创建数据目录并修改所有者
		DMAgentClient.createDirAndChown(mainframe.getOuterIp(), mainframe.getRmiPort(), dataPath);
		List<String> commandList = buildCommandList(dminitPath, dataPath);
    	logInfo("执行初始化命令[" + StringUtil.join(commandList.toArray(new String[commandList.size()]), " ") + "]");
    	step("执行初始化命令", () -> {
    		DMAgentClient.execCommand(mainframe.getOuterIp(), mainframe.getRmiPort(), binPath, commandList.toArray(new String[commandList.size()]));
    	});
    	step("修改数据库文件所有者", () -> {
    		DMAgentClient.chownFileToDMDBA(mainframe.getOuterIp(), mainframe.getRmiPort(), dataPath);
    	});
    	return true;
	}
	
	/**
	 * Builds the arguments in a fixed order: executable, PATH, PORT_NUM, each init parameter with
	 * a non-empty value, then AUTO_OVERWRITE=2. Example: data path /dm/data, port 5236 and pairs
	 * {PAGE_SIZE,16},{CASE_SENSITIVE,""} give [<bin>/dminit, PATH=/dm/data, PORT_NUM=5236,
	 * PAGE_SIZE=16, AUTO_OVERWRITE=2].
	 */
	protected List<String> buildCommandList(String dminitPath, String dataPath) {
    	List<String> commandList = new ArrayList<String>();
    	commandList.add(dminitPath);
    	commandList.add("PATH=" + dataPath);
		commandList.add("PORT_NUM=" + deployEp.getInstPort());
		List<String[]> kvList = dbInitParams.getDbInitParamsList();
		for (String[] kv : kvList) {
			// Each pair is read as the key at index 0 and the value at index 1; a pair with an
			// empty value is left out rather than passed as KEY=.
			if (StringUtil.isNotEmpty(kv[1])) {
				commandList.add(kv[0] + "=" + kv[1]);
			}
		}
		commandList.add("AUTO_OVERWRITE=2");
		return commandList;
	}

	@Override
	protected boolean rollbackService() throws Throwable {
		String instancePath = deployEp.getPath();
		//删除当前目录下的文件
		step("删除数据文件", () -> {
			DMAgentClient.deleteRemoteFile(mainframe.getOuterIp(), mainframe.getRmiPort(), instancePath);
		});
		return true;
	}
	
	

}
