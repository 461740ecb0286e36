/*
 * Models the dmcssm monitor deployment: it holds a DmCssmIni and turns it into the ordered
 * key/value pairs written to dmcssm.ini. It also supplies that file's name, its location under the
 * deploy path and the CSSM process type.
 */
package com.norrolix.dem.client.model.dbtool.deploy.rac;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.model.dbtool.deploy.DeployDmMonitor;
import com.norrolix.dem.client.model.dbtool.deploy.ini.DmCssmIni;

import java.util.ArrayList;
import java.util.List;

public class DeployDmCssMonitor extends DeployDmMonitor{
	private DmCssmIni dmCssmIni=new DmCssmIni();

	public DmCssmIni getDmCssmIni() {
		return dmCssmIni;
	}

	public void setDmCssmIni(DmCssmIni dmCssmIni) {
		this.dmCssmIni = dmCssmIni;
	}
	
	@Override
	public List<String[]> getDmMonitorIniKeyValues(){
		List<String[]> dmIniValues=new ArrayList<String[]>();
		dmIniValues.add(new String[]{"CSSM_OGUID",dmCssmIni.getCssmOguid()});
		// CSSM_LOG_PATH is written only when the path is non-empty and is not the "<-DEFAULT->"
		// marker, compared ignoring case; otherwise the key is left out of the file.
		if(CStringUtil.isNotEmpty(dmCssmIni.getCssmLogPath())&&!"<-DEFAULT->".equalsIgnoreCase(dmCssmIni.getCssmLogPath())){
			dmIniValues.add(new String[]{"CSSM_LOG_PATH",dmCssmIni.getCssmLogPath()});
		}
		dmIniValues.add(new String[]{"CSSM_LOG_FILE_SIZE",dmCssmIni.getCssmLogFileSize()+""});
		dmIniValues.add(new String[]{"CSSM_LOG_SPACE_LIMIT",dmCssmIni.getCssmLogSpaceLimt()+""});
		// Adds one CSSM_CSS_IP entry per address, in list order, repeating the same key; an empty
		// list adds no CSS entries.
		for(String cssIp:dmCssmIni.getCssmCssIps()){
			dmIniValues.add(new String[]{"CSSM_CSS_IP",cssIp});
		}
		return dmIniValues;
	}
	/**
	 * 返回dmcssm.ini文件名
	 * @return
	 */
	public String getDmMonitorIniName(){
		return "dmcssm.ini";
	}
	
	/**
	 * 返回dmcssm.ini文件路径
	 * @return
	 */
	public String getDmMonitorIniPath(){
		// With deploy path /opt/dm and separator "/", this gives /opt/dm/dmcssm/dmcssm.ini.
		return getDeployMainframe().getDeployPath() + getDeployMainframe().getFileSeparator() + "dmcssm"+ getDeployMainframe().getFileSeparator() + getDmMonitorIniName();
	}
	public String getEpTypeStr(){
		return "监视器dmcssm";
	}
	
	/**
	 * 监视器进程类型标识
	 * @return
	 */
	protected String getProcessType(){
		return "CSSM";
	}
	
}
