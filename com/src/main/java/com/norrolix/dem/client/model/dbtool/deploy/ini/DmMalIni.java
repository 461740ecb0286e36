/*
 * Models a dmmal.ini file: its path, an optional cluster id, a list of node entries, and numeric
 * tuning values with defaults. The node list starts empty, and each DmMalIniNode can hold a
 * reference back to an owning DmMalIni. Nothing here sets that back reference when a node is
 * added, so the caller must keep both sides in step.
 */
package com.norrolix.dem.client.model.dbtool.deploy.ini;

import com.norrolix.dem.client.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：dmmal.ini配置文件模型
 */
public class DmMalIni extends BaseModel {
	private static final long serialVersionUID  = 4286985676337132339L;

	/**
	 * Key names for three of the numeric fields below. The other numeric fields have no key
	 * constant here.
	 */
	public static String MAL_CHECK_INTERVAL = "MAL_CHECK_INTERVAL";
	public static String MAL_CONN_FAIL_INTERVAL = "MAL_CONN_FAIL_INTERVAL";
	public static String MAL_COMPRESS_LEVEL = "MAL_COMPRESS_LEVEL";

	/** dmmal.ini文件路径 */
	private String malIniPath;
	/** 添加的实例节点 */
	private List<DmMalIniNode> malNodeList = new ArrayList<>();
	/**rac环境集群唯一id*/
	private String racId;

	/**
	 * Defaults are a check interval of 30, a connection-fail interval of 10 and a login timeout of
	 * 15. The buffer and pool sizes are longs, and malSysBufSize starts at 0.
	 */
	private int malCheckInterval = 30;
	private int malConnFailInterval = 10;
	private int malLoginTimeout = 15;
	private long malBufSize = 100;
	private long malSysBufSize = 0;
	private long malVpoolSize = 128;
	private int malCompressLevel = 0;

    public String getMalIniPath() {
        return malIniPath;
    }

    public void setMalIniPath(String malIniPath) {
        this.malIniPath = malIniPath;
    }

    /**
     * Returns the live list, so callers can add nodes to it directly.
     */
    public List<DmMalIniNode> getMalNodeList() {
        return malNodeList;
    }

    /**
     * Replaces the list reference. Passing null drops the empty-list default, and getMalNodeList
     * then returns null.
     */
    public void setMalNodeList(List<DmMalIniNode> malNodeList) {
        this.malNodeList = malNodeList;
    }

    public int getMalCheckInterval() {
        return malCheckInterval;
    }

    public void setMalCheckInterval(int malCheckInterval) {
        this.malCheckInterval = malCheckInterval;
    }

    public int getMalConnFailInterval() {
        return malConnFailInterval;
    }

    public void setMalConnFailInterval(int malConnFailInterval) {
        this.malConnFailInterval = malConnFailInterval;
    }

	/**
	 * Stores any int, with no check on the level's range.
	 */
	public void setMalCompressLevel(int malCompressLevel) {
		this.malCompressLevel = malCompressLevel;
	}

	public int getMalCompressLevel() {
		return malCompressLevel;
	}

	public int getMalLoginTimeout() {
		return malLoginTimeout;
	}

	public void setMalLoginTimeout(int malLoginTimeout) {
		this.malLoginTimeout = malLoginTimeout;
	}

	public long getMalBufSize() {
		return malBufSize;
	}

	public void setMalBufSize(long malBufSize) {
		this.malBufSize = malBufSize;
	}

	public long getMalSysBufSize() {
		return malSysBufSize;
	}

	public void setMalSysBufSize(long malSysBufSize) {
		this.malSysBufSize = malSysBufSize;
	}

	public long getMalVpoolSize() {
		return malVpoolSize;
	}

	public void setMalVpoolSize(long malVpoolSize) {
		this.malVpoolSize = malVpoolSize;
	}

	public String getRacId() {
		return racId;
	}

	public void setRacId(String racId) {
		this.racId = racId;
	}
}
