/*
 * Sets dm.ini of an instance, either writing saved raw text back or merging key values into the
 * existing file. The constructor used decides the mode: a non-null rawContent selects the restore
 * path and the matching task name.
 */
package com.norrolix.agent.plugin.deploy.task;

import com.norrolix.agent.plugin.deploy.model.DeployEp;
import com.norrolix.agent.plugin.deploy.rpc.DMAgentClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeployDmIniConfigTask extends BaseDeployTask {
	private List<String[]> iniKeyValues;
	private String rawContent;
	
	public DeployDmIniConfigTask(DeployEp deployEp,List<String[]> iniKeyValues) {
		super(deployEp);
		this.iniKeyValues=iniKeyValues;
	}
	
	public DeployDmIniConfigTask(DeployEp deployEp, String rawContent) {
		super(deployEp);
		this.rawContent = rawContent;
	}
	
	@Override
	public String getTaskName() {
		return rawContent != null ? "还原dm.ini" : "配置dm.ini";
	}
	
	@Override
	protected boolean doService() throws Throwable {
		String dmIniFilePath=deployEp.getIniPath();

		if(rawContent != null) {
			step("还原dm.ini文件", () -> {
				DMAgentClient.writeText(mainframe.getOuterIp(), mainframe.getRmiPort(), dmIniFilePath, rawContent);
			});
			return true;
		}

		// Keys from the ini model are upper-cased, then iniKeyValues are put after them, so a pair
		// with the same exact key wins: PORT_NUM=5236 from the model and {"PORT_NUM","5237"} give
		// 5237, while a lower-case key in iniKeyValues stays a separate entry.
		Map<String,String> iniValueMap=new HashMap<>();
		if(deployEp.getIni() != null && deployEp.getIni().getModifyIniValueMap() != null && deployEp.getIni().getModifyIniValueMap().size()>0) {
			for (String key : deployEp.getIni().getModifyIniValueMap().keySet()) {
				iniValueMap.put(key.toUpperCase(), deployEp.getIni().getModifyIniValueMap().get(key));
			}
		}
		
		for(String[] iniKeyValue:iniKeyValues) {
			iniValueMap.put(iniKeyValue[0], iniKeyValue[1]);
		}
		
		// The merged map is stored on deployEp before the remote edit, so it is set even if that
		// edit fails.
		deployEp.setIniValueMap(iniValueMap);
			
		step("修改dm.ini文件", () -> {
			DMAgentClient.modifyIniFile(mainframe.getOuterIp(), mainframe.getRmiPort(), dmIniFilePath, iniValueMap, true);
		});
		
		return true;
	}

	@Override
	protected boolean rollbackService() throws Throwable {
		return true;
	}
}
