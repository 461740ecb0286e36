/*
 * Base for DFS endpoints. It supplies type codes and labels for the DSS, DCS, DCS database, DRS,
 * front-end database and DRAS EPs, an inner IP, and a single-port list that subclasses extend.
 */
package com.norrolix.dem.client.model.dbtool.deploy.ddfs;

import com.norrolix.dem.client.model.dbtool.deploy.DeployEp;

public class DeployDDFSEp extends DeployEp {
	public static final int EP_TYPE_DSS = 6;
	public static final int EP_TYPE_DCS = 7;
	public static final int EP_TYPE_DCS_DB = 8;
	public static final int EP_TYPE_DRS = 9;
	/**分布式文件系统 数据库*/
	public static final int EP_TYPE_DB_ON_DDFS = 10;
	
	public static final int EP_TYPE_DRAS = 11;
	
	public static final String DCSTOOL_SCRIPT_DIR = "dcstool_script";

	private static final long serialVersionUID = 8003694285608358445L;

	private String innerIp;

	@Override
	public String getEpTypeStr(int epType) {
		switch (epType) {
			case EP_TYPE_DSS :
				return "DSS";
			case EP_TYPE_DCS :
				return "DCS";
			case EP_TYPE_DCS_DB :
				return "DCS后台库";
			case EP_TYPE_DRS :
				return "DRS";
			case EP_TYPE_DB_ON_DDFS :
				return "前端库";
			case EP_TYPE_DRAS :
				return "DRAS";
			default :
				return "";
		}
	};

	/**
	 * 返回实例内部IP
	 * 
	 * @return
	 */
	public String getInnerIp() {
		return innerIp;
	}

	/**
	 * 设置实例内部IP
	 * 
	 * @param innerIp
	 */
	public void setInnerIp(String innerIp) {
		this.innerIp = innerIp;
	}

	/**
	 * True for every EP type except EP_TYPE_DB_ON_DDFS.
	 */
	public boolean needConfigInnerIp() {
		if (getEpType() != EP_TYPE_DB_ON_DDFS)
			return true;
		return false;
	}

	public int[] getPorts(boolean isPs , boolean afterDwV3) {
		return new int[]{this.getInstPort()};
	}

	public String[] getPortParamNames(boolean isPs , boolean afterDwV3){
		return new String[] { "端口" };
	}
}
