/*
 * Holds the CSSM settings as plain fields with getters and setters: an id, a list of IP strings, a
 * log path and two log size limits.
 */
package com.norrolix.dem.client.model.dbtool.deploy.ini;

import com.norrolix.dem.client.model.BaseModel;

import java.util.List;

public class DmCssmIni extends BaseModel {

	private static final long serialVersionUID = -509675720119592468L;

	/**
	 * A marker string stored in cssmLogPath in place of a real path.
	 */
	public static final String LOG_PATH_DEFAULT = "<-DEFAULT->";//使用初始化dcr时默认生成的cssm.log路径

	private String cssmOguid;//CSSM_OGUID
	/**
	 * Starts null, and the setter stores the caller's list itself, so later changes to that list
	 * show here.
	 */
	private List<String> cssmCssIps;//CSSM_CSS_IPS
	private String cssmLogPath;//CSSM_LOG_PATH
	/**
	 * Defaults are 64 for the file size and 0 for the space limit; neither setter checks its
	 * range.
	 */
	private int cssmLogFileSize  = 64;//CSSM_LOG_FILE_SIZE
	private int cssmLogSpaceLimt = 0;//CSSM_LOG_SPACE_LIMIT
	
	public String getCssmOguid() {
		return cssmOguid;
	}

	public void setCssmOguid(String cssmOguid) {
		this.cssmOguid = cssmOguid;
	}

	public List<String> getCssmCssIps() {
		return cssmCssIps;
	}

	public void setCssmCssIps(List<String> cssmCssIps) {
		this.cssmCssIps = cssmCssIps;
	}

	public String getCssmLogPath() {
		return cssmLogPath;
	}

	public void setCssmLogPath(String cssmLogPath) {
		this.cssmLogPath = cssmLogPath;
	}

	public int getCssmLogFileSize() {
		return cssmLogFileSize;
	}

	public void setCssmLogFileSize(int cssmLogFileSize) {
		this.cssmLogFileSize = cssmLogFileSize;
	}

	public int getCssmLogSpaceLimt() {
		return cssmLogSpaceLimt;
	}

	public void setCssmLogSpaceLimt(int cssmLogSpaceLimt) {
		this.cssmLogSpaceLimt = cssmLogSpaceLimt;
	}

}
