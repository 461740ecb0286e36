/*
 * Builds the full dm.ini value map for one instance, records it on the instance, and writes it to
 * the instance's host through the agent. User modifications go in first with upper-cased keys,
 * then the deployment's required pairs overwrite matching keys; rollback changes nothing.
 */
package com.norrolix.dem.server.service.dbtool.deploy.task;

import com.norrolix.dem.client.model.dbtool.deploy.DeployEp;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMainframe;
import com.norrolix.dem.server.service.DMAgentServiceClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 修改实例的dm.ini配置，合并用户修改项与部署所需的配置项
 * 
 */
public class DeployDmIniConfigTask extends BaseDeployTask {
	
	private DeployEp deployEp;
	private List<String[]> iniKeyValues;
	
	public DeployDmIniConfigTask(DeployEp deployEp, List<String[]> iniKeyValues){
		this.deployEp = deployEp;
		this.iniKeyValues = iniKeyValues;
	}
	
	@Override
	public String getTaskName() {
		return deployEp.getInstName() + "配置dm.ini";
	}

	@Override
	protected boolean doService() throws Throwable {
		DeployMainframe mainframe = deployEp.getDeployMainframe();
		String dmIniFilePath = deployEp.getDmIniPath();
		Map<String, String> iniValueMap = new HashMap();
		if(deployEp.getModifyIniValueMap() != null && deployEp.getModifyIniValueMap().size() > 0){
			for(String key: deployEp.getModifyIniValueMap().keySet()){
				// Keys are upper-cased to meet the deployment keys, which are put as given: user
				// port_num 5237 followed by deployment PORT_NUM 5236 leaves PORT_NUM at 5236.
				iniValueMap.put(key.toUpperCase(), deployEp.getModifyIniValueMap().get(key));
			}
		}
		for (String[] iniKeyValue : iniKeyValues) {
			// Each entry needs at least two elements: the key at index 0 and the value at index 1.
			iniValueMap.put(iniKeyValue[0], iniKeyValue[1]);
		}
		deployEp.setIniValueMap(iniValueMap);
		try {
			DMAgentServiceClient.replaceIniValue(mainframe.getHost(),
					dmIniFilePath, iniValueMap, true);
		} catch (Exception e) {
			throw new Exception("修改dm.ini文件失败!", e);
		}
		// Returns true after a successful write; callers receive that value.
		return true;
	}
	
	@Override
	protected boolean rollbackService() throws Throwable {
		return true;
	}
}
