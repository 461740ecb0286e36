/*
 * Routes the DM CSS monitor of a DW deployment to the DSC metadata of the first DSC endpoint in
 * the group, and falls back to the parent page's storage when the group has none. Validation
 * copies the log file size, log space limit and log path into the monitor's ini. When a DSC
 * endpoint exists, it also copies that endpoint's CSS IPs and DCR OGUID.
 */
package com.norrolix.dem.client.panel.dbtool.deploy2.deploy.wizard.dw;

import com.norrolix.agent.plugin.deploy.model.DeployDscEps;
import com.norrolix.agent.plugin.deploy.model.dsc.DeployDmCssMonitor;
import com.norrolix.agent.plugin.deploy.model.dsc.DeployDscMetaData;
import com.norrolix.agent.plugin.deploy.model.ini.DmCssmIni;
import com.norrolix.agent.plugin.deploy.model.ini.DmDcrCfgIni;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dbtool.deploy2.Deploy;
import com.norrolix.dem.client.panel.dbtool.deploy2.deploy.wizard.dsc.DeployDmCssMonitorConfigPage;

import java.util.Iterator;

public class DeployDwDmCssMonitorConfigPage extends DeployDmCssMonitorConfigPage {


	
	public DeployDwDmCssMonitorConfigPage(Deploy metaData) {
		super(metaData);
	}

	/**
	 * Only the first element of the group's DSC endpoint list is used; with an empty list the
	 * parent page creates the monitor.
	 */
	protected DeployDmCssMonitor createDeployDmCssMonitor() {
		Iterator<DeployDscEps> racEpsIterator = metaData.getDeployDscEpsListFromGroup().iterator();
		if (racEpsIterator.hasNext()) {
			DeployDscEps racEps = racEpsIterator.next();
			DeployDscMetaData deployRacMetaData = racEps.getDscMetaData();
			return deployRacMetaData.createDeployDmCssMonitor();
		} else {
			return super.createDeployDmCssMonitor();
		}
	}

	/**
	 * Both the setter and the getter below pick the first endpoint. They therefore address the
	 * same metadata as long as the list order does not change between calls.
	 */
	protected void setCssMonitor(DeployDmCssMonitor cssm) {
		Iterator<DeployDscEps> racEpsIterator = metaData.getDeployDscEpsListFromGroup().iterator();
		if (racEpsIterator.hasNext()) {
			DeployDscEps racEps = racEpsIterator.next();
			DeployDscMetaData deployRacMetaData = racEps.getDscMetaData();
			deployRacMetaData.setCssMonitor(cssm);
		} else {
			super.setCssMonitor(cssm);
		}
	}
	protected DeployDmCssMonitor getCssMonitor() {
		Iterator<DeployDscEps> racEpsIterator = metaData.getDeployDscEpsListFromGroup().iterator();
		if (racEpsIterator.hasNext()) {
			DeployDscEps racEps = racEpsIterator.next();
			DeployDscMetaData deployRacMetaData = racEps.getDscMetaData();
			return deployRacMetaData.getCssMonitor();
		} else {
			return super.getCssMonitor();
		}
	}

	@Override
	protected boolean checkMonitorParaItem(DeployDmCssMonitor monitor) {
		DmCssmIni dmCssmIni = (DmCssmIni) monitor.getIni();
		// The accepted range is 16 to 2048. A result of -1 is treated as rejected, and the method
		// returns false before any ini field is written.
		int logFileSize = getIntergerValue(cssmLogFileSizeItem, 16, 2048);
		if(logFileSize==-1){
			return false;
		}else{
			dmCssmIni.setCssmLogFileSize(logFileSize);
		}
		String value = CStringUtil.trimToEmpty(cssmLogSpaceLimitItem.getValueAsString());
		int logSpaceLimit = -1;
		// An empty or non-numeric entry leaves -1, which fails the range test below, so it
		// produces the error dialog.
		try{
			logSpaceLimit = Integer.valueOf(value);
		}catch(Exception e){	
		}
		// Only 0 or 256 to 4096 pass. For example, 100 is rejected, while 0, 256 and 4096 are
		// stored.
		if (logSpaceLimit != 0 && (logSpaceLimit < 256 || logSpaceLimit > 4096)) {
			SimpleMessageDialog.openError("日志总空间大小值必须为0或者256~4096!");
			return false;
		}
		dmCssmIni.setCssmLogSpaceLimt(logSpaceLimit);
		value = CStringUtil.trimToEmpty(cssmLogPathItem.getValueAsString());
		// A blank path is stored as null rather than as an empty string.
		if (CStringUtil.isNotEmpty(value)) {
			dmCssmIni.setCssmLogPath(value);
		}else{
			dmCssmIni.setCssmLogPath(null);
		}
		// The IPs and the OGUID are copied only when a DSC endpoint exists; the OGUID number is
		// turned into text with String.valueOf.
		Iterator<DeployDscEps> racEpsIterator = metaData.getDeployDscEpsListFromGroup().iterator();
		if (racEpsIterator.hasNext()) {
			DeployDscEps racEps = racEpsIterator.next();
			DeployDscMetaData rmInfo = racEps.getDscMetaData();
			DmDcrCfgIni dmDcrCfgIni = rmInfo.getDmDcrCfgIni();
			dmCssmIni.setCssmCssIps(rmInfo.getCssmIps());
			dmCssmIni.setCssmOguid(String.valueOf(dmDcrCfgIni.getDcrOguid()));
		}
		
		return true;
	}

}
