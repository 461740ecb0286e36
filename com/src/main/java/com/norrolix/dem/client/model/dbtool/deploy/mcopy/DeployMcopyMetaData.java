/*
 * Creates and links the instances of an mcopy deployment. The constructor passes 11 to the parent
 * and turns archive configuration on. createNewEp uses the mcopy defaults to pick a name unique
 * across all mainframes and two ports unique on the given mainframe. configDmArchIni points each
 * instance at every other one, so it gives a full list only once all instances exist.
 */
package com.norrolix.dem.client.model.dbtool.deploy.mcopy;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.model.dbtool.deploy.DeployEp;
import com.norrolix.dem.client.model.dbtool.deploy.DeployEpInitParam;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMainframe;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMetaData;
import com.norrolix.dem.client.model.dbtool.deploy.ini.DmArchIni;
import com.norrolix.dem.client.model.dbtool.deploy.ini.DmArchIniNode;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 注释:部署元数据模型
 */
public class DeployMcopyMetaData extends DeployMetaData {

	private static final long serialVersionUID = 7100369651507580647L;

	public static final int MIN_COPY_NUMBER = 3;

	public static final int MAX_COPY_NUMBER = 9;

	public DeployMcopyMetaData() {
	}

	public DeployMcopyMetaData(String deployId) {
		super(deployId, 11);
		setConfigArch(true);
	}

	@Override
	protected DeployEpInitParam createDeployEpInitParam() {
		return new DeployMcopyEpInitParam();
	}

	@Override
	public DeployEp createNewEp(DeployMainframe mainframe, int epType) {
		DeployMcopyEp dmEp = new DeployMcopyEp();
		dmEp.setXmalIp(mainframe.getHost());
		dmEp.setEpType(epType);

		Set<String> instNameSet = new HashSet<String>();
		Set<Integer> instPortSet = new HashSet<Integer>();
		Set<Integer> xmalPortSet = new HashSet<Integer>();

		for (DeployMainframe tmpMainframe : this.getDeployMainframes()) {
			List<DeployEp> epList = tmpMainframe.getEpList();
			for (DeployEp tmpDmEp : epList) {
				instNameSet.add(tmpDmEp.getNativeInstName());
			}
		}
		// 端口只需与同一主机上的ep不冲突
		List<DeployEp> epList = mainframe.getEpList();
		for (DeployEp tmpDmEp : epList) {
			instPortSet.add(tmpDmEp.getInstPort());
			// Every ep on this mainframe is cast to DeployMcopyEp, so any other subtype here
			// throws ClassCastException.
			xmalPortSet.add(((DeployMcopyEp) tmpDmEp).getXmalPortNum());
		}

		int i = 1;
		// Suffixes are tried from 1 upward until the name is unused on any mainframe; i is
		// incremented after each use, so it ends one past the chosen suffix.
		String instName = getDeployEpInitParams().getInstNamePrefix() + CStringUtil.getAlignNumString(i++, 99);
		while (instNameSet.contains(instName)) {
			instName = getDeployEpInitParams().getInstNamePrefix() + CStringUtil.getAlignNumString(i++, 99);
		}
		dmEp.setInstName(instName);
		dmEp.setNativeInstName(instName);

		boolean isAscPort = true;
		int instPort = this.getDeployEpInitParams().getDbInitPort();
		// Counts up from the initial port and turns to counting down once it passes 65534. For
		// example, a start of 65534 that is taken goes to 65535, flips direction, returns to
		// 65534, and then moves to 65533.
		while (instPortSet.contains(instPort)) {
			instPort += isAscPort ? 1 : -1;
			if (instPort > 65534) {
				isAscPort = false;
				instPort += isAscPort ? 1 : -1;
			}

		}
		dmEp.setInstPort(instPort);

		isAscPort = true;
		int xmalPort = ((DeployMcopyEpInitParam) this.getDeployEpInitParams()).getXmalInitPort();
		// Runs the same search for the xmal port, starting again in ascending direction from its
		// own initial value.
		while (xmalPortSet.contains(xmalPort)) {
			xmalPort += isAscPort ? 1 : -1;
			if (xmalPort > 65534) {
				isAscPort = false;
				xmalPort += isAscPort ? 1 : -1;
			}
		}
		dmEp.setXmalPortNum(xmalPort);

		mainframe.addEp(dmEp);
		return dmEp;
	}

	@Override
	public void configDmArchIni(DeployEp deployEp) {
		List<DeployEp> allEps = this.getDeployEps();
		DmArchIni dmArchIni = deployEp.getDmArchIni();
		dmArchIni.setArchType(DmArchIni.ARCH_TYPE_LOCAL);
		dmArchIni.setNodeName("ARCHIVE_LOCAL1");
		// Clearing first makes repeated calls rebuild the list rather than append duplicates.
		dmArchIni.getArchIniNodeList().clear();
		int i = 1;
		for (DeployEp ep : allEps) {
			// Compared by reference. With three instances, each gets ARCHIVE_RAFT1 and
			// ARCHIVE_RAFT2, numbered in getDeployEps order.
			if (ep != deployEp) {
				DmArchIniNode dmArchIniNode = new DmArchIniNode();
				dmArchIniNode.setNodeName("ARCHIVE_RAFT" + i++);
				dmArchIniNode.setArchType(DmArchIni.ARCH_TYPE_RAFT);
				dmArchIniNode.setArchDest(ep.getInstName());
				dmArchIniNode.setArchDestIp(((DeployMcopyEp) ep).getXmalIp());
				dmArchIniNode.setArchDestPort(String.valueOf(((DeployMcopyEp) ep).getXmalPortNum()));
				dmArchIni.getArchIniNodeList().add(dmArchIniNode);
			}
		}
	}

}
