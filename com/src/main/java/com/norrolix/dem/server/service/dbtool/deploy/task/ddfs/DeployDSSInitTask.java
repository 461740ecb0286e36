/*
 * Initializes a DSS instance on a remote host. It builds a dmdssinit command line from the DSS
 * model's path, instance name, port and sizing values, and runs it in the server bin directory
 * through the agent. It then gives the data path to the DM DBA owner and writes the model's ini
 * overrides into dss.ini. Each step must succeed before the next one runs, and each failure is
 * rethrown with a message naming that step. Rollback deletes the instance directory under the data
 * path.
 */
package com.norrolix.dem.server.service.dbtool.deploy.task.ddfs;

import com.norrolix.common.excel.ExcelException;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMainframe;
import com.norrolix.dem.client.model.dbtool.deploy.ddfs.DeployDSS;
import com.norrolix.dem.server.service.DMAgentServiceClient;
import com.norrolix.dem.server.service.dbtool.deploy.task.BaseDeployTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeployDSSInitTask extends BaseDeployTask {
	
	protected DeployDSS dmEp;
	
	public DeployDSSInitTask(DeployDSS dmEp){
		this.dmEp = dmEp;
	}
	
	@Override
	public String getTaskName() {
		return "DSS-"+dmEp.getInstName()+"初始化";
	}

	@Override
	protected boolean doService() throws Throwable {
		DeployMainframe mainframe = dmEp.getDeployMainframe();
		boolean isWin = mainframe.isWin();
		//----------------------------初始化--------------
		String binPath = mainframe.getServerPath();
		// Windows hosts get the .exe name, and the separator comes from the target host rather
		// than from this server's platform.
		String dminitPath = binPath+mainframe.getFileSeparator()+(isWin?"dmdssinit.exe":"dmdssinit");
		List<String> commandList = new ArrayList<String>();
		String dataPath = dmEp.getPath();
		commandList.add(dminitPath);
		commandList.add("PATH="+dataPath);
		commandList.add("INST="+dmEp.getInstName());
		commandList.add("PORT="+dmEp.getInstPort());
		commandList.add("REGION_SIZE="+dmEp.getRegionSize());
		commandList.add("RLOG_SIZE="+dmEp.getRlogSize());
		commandList.add("DBF_SIZE="+dmEp.getDbfSize());
		commandList.add("PAGE_SIZE="+dmEp.getPageSize());
		commandList.add("PAGE_CHECK="+dmEp.getPageCheck());
		// When the listen IP is null or empty, the LISTEN_IP argument is left out entirely.
		if(StringUtil.isNotEmpty(dmEp.getListenIp())){
			commandList.add("LISTEN_IP="+dmEp.getListenIp());
		}
		log.info(getTaskName()+"执行命令:" + StringUtil.join(commandList.toArray(new String[commandList.size()])," "));
		try {
			DMAgentServiceClient.execCommands(mainframe.getHost(), binPath, commandList.toArray(new String[commandList.size()]));
		} catch(Exception e){
			throw new Exception(mainframe.getHost()+"上的"+getTaskName()+"失败!",e);
		}
		try {
			DMAgentServiceClient.chownToDMDBA(mainframe.getHost(), dataPath);
		} catch (Exception e) {
			throw new Exception("修改目录("+dataPath+")的所有者失败!", e);
		}
		// Keys are upper-cased before writing, so "port_num" and "PORT_NUM" map to one entry; if
		// the model holds both, whichever is iterated last wins.
		Map<String,String> iniValueMap = new HashMap<String,String>();
		if(dmEp.getModifyIniValueMap()!=null && dmEp.getModifyIniValueMap().size()>0){
			for(String key : dmEp.getModifyIniValueMap().keySet()){
				iniValueMap.put(key.toUpperCase(), dmEp.getModifyIniValueMap().get(key));
			}
		}
		try{
			// When the model has no overrides, an empty map is still passed.
			DMAgentServiceClient.replaceIniValue(mainframe.getHost(), dmEp.getDssIniPath(), iniValueMap, true);
			return true;
		}catch (Exception e) {
			throw new Exception("修改dss.ini文件失败!",e);
		}
	}

	@Override
	protected boolean rollbackService() {
		DeployMainframe mainframe = dmEp.getDeployMainframe();
		// For example, path /data and instance DSS1 give /data/DSS1 on a Unix host.
		String instancePath = dmEp.getPath()+mainframe.getFileSeparator()+dmEp.getInstName();
		try{
			DMAgentServiceClient.deleteRemoteFile(mainframe.getHost(), instancePath);
			return true;
		}catch (Exception e) {
			throw new ExcelException(mainframe.getHost()+"上的DSS-"+dmEp.getInstName()+"删除远程文件失败!",e);
		}
	}
}
