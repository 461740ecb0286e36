package com.norrolix.agent.plugin.gather;

import com.norrolix.agent.Agent;
import com.norrolix.agent.plugin.gather.model.gatherData.MainframeInfo;
import com.norrolix.agent.plugin.gather.model.gatherData.MainframeIp;
import com.norrolix.agent.plugin.service.ISystemService;
import com.norrolix.agent.plugin.service.impl.SystemService;
import com.norrolix.agent.shared.Freq;
import com.norrolix.agent.util.msg.ReqMsg;
import com.norrolix.common.util.system.MachineData;

import java.util.HashMap;

/**
 * 主机信息采集
 */
public class MainframeInfoGather extends BaseMainframeGather<MainframeInfo> {

	@Override
	protected Freq getGatherFreq() {
		return Agent.config.gather_mf_info_freq.value;
	}

	@Override
	protected MainframeInfo doGatherData() throws Exception {
		return getMainframeInfo(new SystemService());
	}

	/**
	 * Host summary as seen through the given system service (local, or a remote agent's over RPC).
	 * The machine data gives the OS and CPU only as summary texts: the OS text is kept as the OS
	 * name, and the CPU text "desc x count" is split into description and count.
	 */
	public MainframeInfo getMainframeInfo(ISystemService systemService) throws Exception {
		MainframeInfo mfInfo = new MainframeInfo();
		mfInfo.setMfId(Agent.id);
		mfInfo.setTs(System.currentTimeMillis());
		mfInfo.setAgentVersion(Agent.VERSION);
		mfInfo.setAgentServicePort(Agent.config.service_port.value);
		mfInfo.setAgentHome(Agent.AGENT_HOME);

		MachineData machineData = systemService.getMachineData();
		mfInfo.setHostName(machineData.getHostName());
		mfInfo.setOsName(machineData.getOsSummary());
		mfInfo.setOs(systemService.getOS());
		mfInfo.setOsVendor("");
		mfInfo.setOsVersion("");
		mfInfo.setOsDataModel("");
		mfInfo.setOsArch("");
		String cpu = machineData.getCpuSummary();
		int x = cpu == null ? -1 : cpu.lastIndexOf(" x ");
		mfInfo.setCpuDesc(x < 0 ? cpu : cpu.substring(0, x));
		mfInfo.setCpuCount(x < 0 ? 0 : Integer.parseInt(cpu.substring(x + 3).trim()));
		mfInfo.setMemSize(machineData.getMemSize());

		// no MAC addresses are known through the service, so each address gets an empty MAC
		mfInfo.setIpList(MainframeIp.convert(systemService.getIPList(), new HashMap<String, String[]>()));
		return mfInfo;
	}

	@Override
	protected void beforeSendData() throws Exception {
		super.beforeSendData();
		// Message type 10 carries the host information.
		reqMsg = new ReqMsg(10, data);
	}
}
