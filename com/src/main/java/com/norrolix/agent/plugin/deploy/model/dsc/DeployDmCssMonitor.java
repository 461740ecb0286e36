/*
 * Configures the dmcssm monitor: it builds a DmCssmIni and places its files in a dmcssm directory.
 * That directory sits under its own deploy path, or under the mainframe's deploy path when that is
 * empty, and holds dmcssm.ini.
 */
package com.norrolix.agent.plugin.deploy.model.dsc;

import com.norrolix.agent.plugin.deploy.model.DeployDmMonitor;
import com.norrolix.agent.plugin.deploy.model.DeployEp;
import com.norrolix.agent.plugin.deploy.model.ini.BaseIni;
import com.norrolix.agent.plugin.deploy.model.ini.DmCssmIni;
import com.norrolix.common.cutil.CStringUtil;

import java.util.List;

public class DeployDmCssMonitor extends DeployDmMonitor {
	private static final long serialVersionUID = -9021456880636153380L;

	@Override
	protected BaseIni createIni() {
		return new DmCssmIni();
	}

	@Override
	public List<String[]> getDmMonitorIniKeyValues() {
		// The cast relies on the base class holding the DmCssmIni that createIni builds.
		DmCssmIni dmCssmIni = (DmCssmIni) getIni();
		return dmCssmIni.getKeyValues(null, null, false);
	}

	@Override
	public String getDmMonitorIniName() {
		return "dmcssm.ini";
	}

	@Override
	public String getDmMonitorDeployPath() {
		// With an empty deployPath, a mainframe path of /opt/dm and separator /, this gives
		// /opt/dm/dmcssm, so getIniPath yields /opt/dm/dmcssm/dmcssm.ini.
		return CStringUtil.isEmpty(deployPath) ? (getDeployMainframe().getDeployPath() + getDeployMainframe().getFileSeparator() + "dmcssm")
				: (deployPath + getDeployMainframe().getFileSeparator() + "dmcssm");
	}

	@Override
	public String getIniPath() {
		return getDmMonitorDeployPath() + getDeployMainframe().getFileSeparator() + getDmMonitorIniName();
	}

	@Override
	public DeployEp.EpType getEpType() {
		return DeployEp.EpType.CSSM;
	}
	
	@Override
	public String getEpTypeStr() {
		return "监视器dmcssm";
	}

	@Override
	protected String getProcessType() {
		return "CSSM";
	}
}
