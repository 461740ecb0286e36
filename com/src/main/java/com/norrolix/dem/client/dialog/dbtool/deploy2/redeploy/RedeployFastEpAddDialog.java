/*
 * A bulk form of the add-instance dialog: the parent parses typed text into rows grouped by host,
 * and checkFields turns each row into a new instance on a host found in mfMap. Each row gives
 * type, name, RAFT group, instance port, AP port and, for MP only, an MP port; BP, SP and MP are
 * the accepted types. A host goes into the inherited mfList once all its rows pass, and the first
 * bad host or row stops the check with an error. hintString explains this text layout to the user.
 */
package com.norrolix.dem.client.dialog.dbtool.deploy2.redeploy;

import com.norrolix.agent.plugin.deploy.model.DeployEp;
import com.norrolix.agent.plugin.deploy.model.DeployEp.EpType;
import com.norrolix.agent.plugin.deploy.model.DeployMainframe;
import com.norrolix.agent.plugin.deploy.model.dpc.DeployDpcEp;
import com.norrolix.agent.plugin.deploy.model.dpc.DeployMP;
import com.norrolix.agent.plugin.deploy.model.dpc.DeployRaft;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.deploy2.DeployFastEpAddDialog;
import com.norrolix.dem.client.model.dbtool.deploy2.Deploy;
import com.norrolix.dem.client.model.dma.Mainframe;

import java.util.List;
import java.util.Map;

/**
 * 快速添加实例
 */
public class RedeployFastEpAddDialog extends DeployFastEpAddDialog {
	
	/**
	 * Hosts keyed by the host strings in the parsed text, which the hint describes as outer IP
	 * addresses.
	 */
	protected Map<String, Mainframe> mfMap;
	
	/**
	 * Group name that every MP row must give in its third column.
	 */
	protected String mpRaftName;
	
	public RedeployFastEpAddDialog(Deploy deploy, Map<String, Mainframe> mfMap, String mpRaftName) {
		super(deploy);
		this.mfMap = mfMap;
		this.mpRaftName = mpRaftName;
	}

	@Override
	protected boolean checkFields() {
		// Cleared first so a retry after a failed check does not keep hosts added by the earlier
		// attempt.
		mfList.clear();
		
		Map<String, List<String[]>> map = parseImportText();
		DeployMainframe deployMf = null;
		for (Map.Entry<String, List<String[]>> entry : map.entrySet()) {
			String mfIp = entry.getKey();
			deployMf = this.newDeployMainframe(mfIp);
			if (deployMf == null) {
				SimpleMessageDialog.openError(mfIp + "主机不存在!");
				return false;
			}
			
			List<String[]> eps = entry.getValue();
			for (String[] ep : eps) {
				EpType type = null;
				
				try {
					type = EpType.valueOf(ep[0]);
				} catch (Exception e) {
					SimpleMessageDialog.openError("无效的实例类型:" + ep[0]);
					return false;
				}
				
				if (type != EpType.BP &&
					type != EpType.SP &&
					type != EpType.MP) {
					SimpleMessageDialog.openError("不支持的实例类型:" + ep[0]);
					return false;
				}
				
				// The instance is created before the column count is checked; the override below
				// ignores the name, group and shadow arguments.
				DeployEp newEp = createNewEp(deployMf, type, null, null, false);
				
				// Example: "MP MP_D MP_RAFT 5237 6237 7237" has six columns and passes; an SP row
				// needs five, and a sixth column on it is never read.
				if (type == EpType.MP) {
					if (ep.length < 6) {
						SimpleMessageDialog.openError("MP实例必须配置6列数据!");
						return false;
					}
				}
				else if (type == EpType.SP || type == EpType.BP) {
					if (ep.length < 5) {
						SimpleMessageDialog.openError("SP/BP实例必须配置5列数据!");
						return false;
					}
				}
				
				newEp.setInstName(ep[1]);
				
				if (type == EpType.MP) {
					// An MP row's group must equal mpRaftName exactly, such as MP_RAFT in the
					// hint.
					if (!CStringUtil.equals(ep[2], this.mpRaftName)) {
						SimpleMessageDialog.openError("MP实例的RAFT组名必须为:" + this.mpRaftName);
						return false;
					}
				}
				((DeployDpcEp)newEp).setDeployRaft(new DeployRaft(ep[2]));
				
				// Each port must parse and lie in 1024-65534; 5236 passes, 1023 and 65535 fail,
				// and text or a value beyond int range makes parseInt throw.
				int port = -1;
				try {
					port = Integer.parseInt(ep[3]);
				} catch (Exception e) {
					SimpleMessageDialog.openError("实例" + newEp.getInstName() + "的PORT_NUM不是有效的数值类型!");
					return false;
				}
				if (port < 1024 || port > 65534) {
					SimpleMessageDialog.openError("实例" + newEp.getInstName() + "的PORT_NUM有效值范围为1024-65534!");
					return false;
				}
				
				newEp.setInstPort(port);
				
				try {
					port = Integer.parseInt(ep[4]);
				} catch (Exception e) {
					SimpleMessageDialog.openError("实例" + newEp.getInstName() + "的AP_PORT_NUM不是有效的数值类型!");
					return false;
				}
				if (port < 1024 || port > 65534) {
					SimpleMessageDialog.openError("实例" + newEp.getInstName() + "的AP_PORT_NUM有效值范围为1024-65534!");
					return false;
				}
				
				((DeployDpcEp)newEp).setApPortNum(port);
				
				if (type == EpType.MP) {
					try {
						port = Integer.parseInt(ep[5]);
					} catch (Exception e) {
						SimpleMessageDialog.openError("实例" + newEp.getInstName() + "的MP_PORT不是有效的数值类型!");
						return false;
					}
					if (port < 1024 || port > 65534) {
						SimpleMessageDialog.openError("实例" + newEp.getInstName() + "的MP_PORT有效值范围为1024-65534!");
						return false;
					}
					
					((DeployMP)newEp).setMpPort(port);
				}
			}
			
			// The host is added only after every one of its rows has passed.
			mfList.add(deployMf);
		}
		
		return true;
	}
	
	@Override
	protected DeployMainframe newDeployMainframe(String ip) {
		// Returns null for an unknown host, which checkFields reports as a missing host.
		Mainframe mf = mfMap.get(ip);
		if (mf == null) {
			return null;
		}
		
		return this.metaData.createDeployMainframe(mf.getId(), mf.getMfInfo().getOuterIp(), mf.getMfInfo().getInnerIp(), 
				mf.getMfInfo().getAgentServicePort(), mf.getMfInfo().getIpList(), 
				mf.getMfInfo().getOs(), mf.getMfInfo().getHostName(), mf.getMfInfo().getOsName());
	}

	@Override
	protected String hintString() {
		// The example rows follow the column rules in checkFields: five columns for SP and BP, six
		// for MP.
		StringBuilder sb = new StringBuilder();
		sb.append("快速添加实例的配置规则如下:\n");
		sb.append("1. 用中括号将主机外网IP地址包起来,表示接下来的实例都配置在这台主机上,直到遇到下一个中括号包围的主机\n");
		sb.append("2. 每一个实例独占一行,需要配置六列数据:\n");
		sb.append("   实例类型(SP,MP,BP), 实例名, 所属RAFT组, PORT_NUM, AP_PORT_NUM, MP_PORT(只有MP需要配置).\n");
		sb.append("   数据之间用(多个)空格或者(多个)制表符分隔.\n");
		sb.append("3. #为注释符号,在一行中#后面所有的内容全部为注释\n");
		sb.append("4. 配置内容示例:\n\n");
		
		sb.append("#实例类型    #实例名    #RAFT组    #PORT_NUM    #AP_PORT_NUM    #MP_PORT\n");
		sb.append("[192.168.0.1]\n");
		sb.append("SP SP3   RAFT_SP1 5236 6236\n");
		sb.append("MP MP_D  MP_RAFT  5237 6237 7237\n");
		sb.append("MP MP_E  MP_RAFT  5238 6238 7238\n");
		
		sb.append("[192.168.0.2]\n");
		sb.append("BP BP1_D RAFT_1   5236 6236\n");
		
		sb.append("[192.168.0.3]\n");
		sb.append("BP BP1_E RAFT_1   5236 6236\n");
		sb.append("BP BP9_A RAFT_9   5237 6237\n");
		
		return sb.toString();
	}

	@Override
	protected DeployEp createNewEp(DeployMainframe mainframe, EpType type, String instName, String raftName, boolean shadow) {
		// Ignores instName, raftName and shadow; checkFields sets the name and group afterwards.
		return this.metaData.createAddEp(mainframe, type);
	}
}
