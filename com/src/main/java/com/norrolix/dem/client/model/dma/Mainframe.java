/*
 * Extends Resource with host data: the gathered info and stats, login credentials, a working
 * directory and display constants for host lists. When mfInfo is present it feeds most derived
 * values: the fallback name, the agent version, the latest heartbeat time and the warning check.
 * getNameForDisplay HTML-escapes getName and colors it with the failure color when isWarn is true.
 * The PROP_* values are bit flags meant to be OR-ed into a mask.
 */
package com.norrolix.dem.client.model.dma;

import com.norrolix.agent.plugin.gather.model.gatherData.MainframeInfo;
import com.norrolix.agent.plugin.gather.model.gatherData.MainframeStat;
import com.norrolix.common.cutil.CDateUtil;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.util.CHtmlUtil;
import com.norrolix.common.gwt.util.StyleUtil;
import com.norrolix.common.util.CryptFieldModel;
import com.norrolix.dem.client.Images;

import java.util.List;

public class Mainframe extends Resource {

	public static final int RESOURCE_KEY_MEM = 1;//内存
	public static final int RESOURCE_KEY_SWAP = 2;//交换区
	public static final int RESOURCE_KEY_FILE_SYSTEM = 3;//文件系统

    private boolean hasName;// 是否配置名字
    public static final String IP = "IP";
    public static final String IP_FILTER_NAME = "upper(host)";// 主机名过滤用的列
    public static final String STATUS = "连接";
    public static final String ALARM_COUNT = "警告";
    public static final String OS = "操作系统";
    public static final String CPU = "处理器";
    public static final String CPU_USER = "用户CPU";
    public static final String CPU_SYS = "系统CPU";
    public static final String CPU_WAIT = "CPU等待";
    public static final String MEM = "内存";
    public static final String ARCHITECTURE = "系统类型";
    public static final String HOSTNAME = "主机名";
    public static final String MAC = "MAC地址";
    public static final String SEARCH_HINT = "IP/主机名/MAC地址";

    // getAll返回模型的掩码
    public static final Integer PROP_NULL = 0;
    public static final Integer PROP_MFSTAT = 1<<1; // mf_stat
    public static final Integer PROP_SUBSCRIPTION = 1<<2; // subscription_mf
    public static final Integer PROP_HEALTH_GRADE = 1<<3; // health_grade
    public static final Integer PROP_ALERT_INFO = 1<<4; // 警报
    /**
     * PROP_NULL adds nothing, so PROP_ALL is 2|4|8|16 = 30, and bit 1<<0 is not used by any flag
     * here.
     */
    public static final Integer PROP_ALL = PROP_NULL | PROP_MFSTAT | PROP_SUBSCRIPTION | PROP_HEALTH_GRADE | PROP_ALERT_INFO; // 获取所有

    private MainframeInfo mfInfo;
    private MainframeStat mfStat;
    private String selectTime;

    private boolean hasSubscription;
    // 登陆信息
    private CryptFieldModel username = new CryptFieldModel();
    /**
     * Both credentials are stored in CryptFieldModel wrappers, and their getters and setters pass
     * plain strings through getFieldStr and setFieldStr.
     */
    private CryptFieldModel password = new CryptFieldModel();
    private String workingDirectory;

	public Mainframe() {
        // Replaces Resource's default type "DB", so each new instance is typed as a host.
        this.setType("MF");
    }


    public boolean isHasName() {
        return hasName;
    }

    public void setHasName(boolean hasName) {
        this.hasName = hasName;
    }

    public void setMfInfo(MainframeInfo mfInfo) {
        this.mfInfo = mfInfo;
    }

    public MainframeInfo getMfInfo() {
        return mfInfo;
    }

    public void setMfStat(MainframeStat mfStat) {
        this.mfStat = mfStat;
    }

    public MainframeStat getMfStat() {
        return mfStat;
    }

    public String getAgentVersion() {
    	if (mfInfo != null) {
			return mfInfo.getAgentVersion();
		}
		return "";
	}

	//  获取界面上显示的心跳时间
	public String getLatestTimeStr() {
		// A ts of 0, which getLatestTime returns when mfInfo is null, yields an empty string
		// rather than a formatted epoch date.
		long ts = getLatestTime();
		if (ts > 0) {
			return CDateUtil.getDateTimeString(ts);
		}
		return "";
	}

	// 获取最新时间戳
	public long getLatestTime() {
    	long ts = 0;
		if (mfInfo != null) {
			ts = mfInfo.getTs();
		}
		return ts;
	}

    public void setSelectTime(String time) {
        this.selectTime = time;
    }

    public String getSelectTime() {
        return selectTime;
    }

    /**
     * This overloads Resource.reset rather than overriding it, so a call through a Resource-typed
     * reference copies only the base fields. The username, password, working directory and
     * subscription flag are not copied here.
     */
    public void reset(Mainframe newMf) {
    	super.reset(newMf);
		this.hasName = newMf.hasName;
		this.mfInfo = newMf.mfInfo;
		this.mfStat = newMf.mfStat;
		this.selectTime = newMf.selectTime;
	}

	// 默认返回名字，没有就返回外网IP，最后返回全部IP
	@Override
    public String getName() {
		// mfInfo is consulted only when the configured name is empty. With no configured name and
		// no mfInfo the result is an empty string.
		String name = super.getName();
		if (CStringUtil.isNotEmpty(name)) {
			return name;
		}

		if (mfInfo != null) {
			if (CStringUtil.isNotEmpty(mfInfo.getOuterIp())) {
				return mfInfo.getOuterIp();
			} else if (CStringUtil.isNotEmpty(mfInfo.getIpsForDisplay())) {
				return mfInfo.getIpsForDisplay();
			}
		}
		return "";
	}

	public String getNameForDisplay() {
		if (isWarn()) {
			return StyleUtil.colorString(CHtmlUtil.html2Escape(getName()), ALIVE_STATUS_COLOR_FAIL);
		} else {
			return CHtmlUtil.html2Escape(getName());
		}
	}

    // 需要警告的情况：网络未配置、Agent版本不符、或外网IP不在IP列表中
    public boolean isWarn() {
		// The checks run in order, and the first hit returns true. A null mfInfo skips this
		// network check, but getAgentVersion then returns "", so the version check below warns
		// anyway.
		if (mfInfo != null && !mfInfo.isNetCfg()) {
			return true;
		}

		// The agent version must compare equal to "7.0.3" under CStringUtil.compareVersion, so
		// both older and newer agents warn.
		if (CStringUtil.isEmpty(getAgentVersion())
				|| CStringUtil.compareVersion("7.0.3", getAgentVersion()) != 0) {
			// Agent版本不符，需要警告
			return true;
		}

		// Agent版本正常，再对IP进行判断是否需要警告
		if (mfInfo != null && CStringUtil.isNotEmpty(mfInfo.getOuterIp())) {
			// Reached only when the agent version matches, which needs a non-null mfInfo. It warns
			// when the outer IP is set but absent from the IP list.
			List<String> ipList = mfInfo.getIpListName();
			if (!ipList.contains(mfInfo.getOuterIp())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public String toString() {
		return getName();
	}

	public boolean getHasSubscription() {
		return this.hasSubscription;
	}

	public void setHasSubscription(boolean hasSubscription) {
		this.hasSubscription = hasSubscription;
	}

	public String getUsername() {
		return username.getFieldStr();
	}

	public void setUsername(String username) {
    	this.username.setFieldStr(username);
	}

	public String getPassword() {
		return password.getFieldStr();
	}

	public void setPassword(String password) {
    	this.password.setFieldStr(password);
	}

	public String getWorkingDirectory() {
		return workingDirectory;
	}

	public void setWorkingDirectory(String workingDirectory) {
		this.workingDirectory = workingDirectory;
	}

	public String getAliveStatusImg() {
		// Every status other than failure and unknown, including success, maps to the normal icon.
		String img = Images.MAINFRAME_STATUS;
		switch (getAliveStatus(false)) {
			case ALIVE_STATUS_FAIL :
				img = Images.MAINFRAME_STATUS_FAIL;
				break;
			case ALIVE_STATUS_UNKNOWN:
				img = Images.MAINFRAME_STATUS_UNKNOWN;
				break;
			default:
				img = Images.MAINFRAME_STATUS;
				break;
		}
		return img;
	}
}
