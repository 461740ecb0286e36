/*
 * Models a DCS endpoint of a DFS deployment and derives its files, ini entries, port list and
 * launch command from its fields. Paths are built from the host's deploy or server path and file
 * separator, and the ini path also includes the DW port. getProcessParams points the process at
 * that ini and at the inner IP and port of the linked DeployDCSDb, so that link must be set before
 * launch parameters are built. Ports and their parameter names come back as parallel arrays.
 */
package com.norrolix.dem.client.model.dbtool.deploy.ddfs;

import com.norrolix.common.osservice.os.model.ProcessParam;
import com.norrolix.common.osservice.os.model.ProcessParams;

import java.util.ArrayList;
import java.util.List;

public class DeployDCS extends DeployDDFSEp {

	private static final long serialVersionUID = -7497523265720783615L;
	
	/**
	 * The no-arg constructor sets this as the instance port; a later setInstPort call replaces it.
	 */
	public static final int DCS_DEFAULT_PORT = 3333; 
	/** 微区大小 */
	private int microSize = 2;
	/** 宏区大小 */
	private int greatSize = 10 * 1024;
	/** 页大小 */
	private int pageSize = 8;
	/** 内存池大小 */
	private int memoryPool = 100;
	/** 线程数 */
	private int taskThreadNum = 10;
	
	private DeployDCSDb deployDCSDb;

	public DeployDCS() {
		super();
		this.setInstPort(DCS_DEFAULT_PORT);
	}
	/**
	 * 返回EP类型
	 * @return
	 */
	public int getEpType(){
		return EP_TYPE_DCS;
	}
	public String getFullName() {
		return "DCS(" + getDeployMainframe().getHost() + ":" + getInstPort() + ")";
	}
	public int getMicroSize() {
		return microSize;
	}
	public void setMicroSize(int microSize) {
		this.microSize = microSize;
	}
	public int getGreatSize() {
		return greatSize;
	}
	public void setGreatSize(int greatSize) {
		this.greatSize = greatSize;
	}
	public int getPageSize() {
		return pageSize;
	}
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
	public int getMemoryPool() {
		return memoryPool;
	}
	public void setMemoryPool(int memoryPool) {
		this.memoryPool = memoryPool;
	}
	public int getTaskThreadNum() {
		return taskThreadNum;
	}
	public void setTaskThreadNum(int taskThreadNum) {
		this.taskThreadNum = taskThreadNum;
	}
	
	/**
	 * 获得DCS INI 的路径
	 * @return
	 */
	public String getDcsIniPath(){
		// For example, data path "P", separator "/" and DW port 5000 give "P/5000/dcs.ini". The
		// data path comes from getPath.
		return getDataFilePath()+ getDeployMainframe().getFileSeparator()
				+ getDwPort() + getDeployMainframe().getFileSeparator() + "dcs.ini";
	}

	public String getDcsKeyPath() {

			// Lives under the server path rather than the deploy path, so it does not depend on
			// the DW port.
			return getDeployMainframe().getServerPath() + getDeployMainframe().getFileSeparator() + "dcs.key";
	}
	 public String getDataFilePath() {
	        return getPath();
	    }

	@Override
	public String getPath() {
		// Built from the host's deploy path and this EP's type string only, so DCS instances on
		// one host are told apart by the DW port folder that getDcsIniPath adds.
		return getDeployMainframe().getDeployPath() + getDeployMainframe().getFileSeparator() + getEpTypeStr();
	}
	/**
	 * 返回DCS实例配置文件键值对
	 * @param isPs
	 * @return
	 */
	public List<String[]> getDcsIniKeyValues(boolean isPs){
		// Only the memory pool and thread count go into the ini, and DW_PORT_NUM is added only
		// when isPs is true. The micro, macro and page sizes appear only in getDcsConfigKeyValues.
		List<String[]> dmIniValues = new ArrayList<String[]>();
		dmIniValues.add(new String[]{"MEMORY_POOL",String.valueOf(this.getMemoryPool())});
		dmIniValues.add(new String[]{"TASK_THREAD_NUM",String.valueOf(this.getTaskThreadNum())});
		if(isPs)dmIniValues.add(new String[]{"DW_PORT_NUM",String.valueOf(this.getDwPort())});
		return dmIniValues;
	}

	public List<String[]> getDcsConfigKeyValues() {
		// Labelled list for display. It includes the three size settings that the ini list leaves
		// out.
		List<String[]> strs = new ArrayList<>();
		strs.add(new String[] { "内存池大小", String.valueOf(this.getMemoryPool()) });
		strs.add(new String[] { "任务线程个数", String.valueOf(this.getTaskThreadNum()) });

		strs.add(new String[] { "微区大小", String.valueOf(this.getMicroSize()) });
		strs.add(new String[] { "宏区大小", String.valueOf(this.getGreatSize()) });
		strs.add(new String[] { "页大小", String.valueOf(this.getPageSize()) });

		return strs;
	}
	
	public DeployDCSDb getDeployDCSDb() {
		return deployDCSDb;
	}

	public void setDeployDCSDb(DeployDCSDb deployDCSDb) {
		this.deployDCSDb = deployDCSDb;
	}
	@Override
	public ProcessParams getProcessParams(boolean isPs) {
		ProcessParams processParams = new ProcessParams();
		processParams.setExeFilePath(getDeployMainframe().getServerPath(), "dmdcs");
		processParams.getParamList().add(new ProcessParam("path", getDcsIniPath(), true));
		// getDeployDCSDb() must be non-null here, or this line throws NullPointerException.
		processParams.getParamList().add(new ProcessParam("server", getDeployDCSDb().getInnerIp() + ":" + getDeployDCSDb().getInstPort(), false));
		// Removing "-noconsole" before adding it again keeps the list from holding it twice if
		// ProcessParams already carried one.
		processParams.removeProcessParam("-noconsole");
		processParams.getParamList().add(new ProcessParam("-noconsole", "", 2));
		return processParams;
	}

	public int[] getPorts(boolean isPs , boolean afterDwV3) {
		int[] ports = super.getPorts(isPs , afterDwV3);
		if(isPs){
			// When isPs is true, the DW port is appended after the base ports. For example, base
			// [3333] and DW port 5000 give [3333, 5000].
			int[] addPorts = new int[] { getDwPort()};
			int[] newPorts = new int[ports.length + addPorts.length];
			System.arraycopy(ports, 0, newPorts, 0, ports.length);
			System.arraycopy(addPorts, 0, newPorts, ports.length, addPorts.length);
			return newPorts;
		}
		return ports;
	}

	public String[] getPortParamNames(boolean isPs , boolean afterDwV3) {
		String[] portParams = super.getPortParamNames(isPs , afterDwV3);
		if(isPs){
			// Must stay in step with getPorts so that each name lines up with its port by index.
			String[] addPortParamNames = new String[] { "DW_PORT_NUM" };
			String[] newPortParamNames = new String[portParams.length + addPortParamNames.length];
			System.arraycopy(portParams, 0, newPortParamNames, 0, portParams.length);
			System.arraycopy(addPortParamNames, 0, newPortParamNames, portParams.length, addPortParamNames.length);
			return newPortParamNames;
		}
		return portParams;
	}

}
