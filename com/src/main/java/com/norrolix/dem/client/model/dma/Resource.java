/*
 * Base model for monitored resources, holding identity, type, alive status, owning cluster, health
 * grades and an alert summary. The alive status string drives both the styled label and its color.
 * getAlertCount turns the count from alertInfo into a colored badge. adjustResource regroups a
 * mixed list by resource kind. Mainframe and Process add their own reset overloads, which call
 * reset here first to copy these base fields.
 */
package com.norrolix.dem.client.model.dma;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.util.StyleUtil;
import com.norrolix.common.osservice.dm.Typeable;
import com.norrolix.dem.client.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class Resource extends BaseModel implements Typeable {
    private String id;				// 主键
    private String gmtCreate;		// 创建时间
    private String gmtModify;	    // 修改时间
    /**
     * Defaults to "DB", and the Mainframe and Process constructors overwrite it.
     */
    private String type = "DB";			// DB类型
    public static final String ALIVE_STATUS_SUCC = "成功";
    public static final String ALIVE_STATUS_FAIL = "失败";
    public static final String ALIVE_STATUS_UNKNOWN = "未知";
    public static final String ALIVE_STATUS_COLOR_SUCC = "#82B366";
    public static final String ALIVE_STATUS_COLOR_FAIL = "#B85450";
    public static final String ALIVE_STATUS_COLOR_UNKNOWN = "#FFB366";
    /**
     * Stays at the unknown status until setAliveStatus is called.
     */
    private String aliveStatus = ALIVE_STATUS_UNKNOWN; // 存活状态
    private Group group; // 所属集群，可以为空
    private int healthFullGrade;	// 健康分值满分
    private int healthGrade = -1;		// 健康分值实际获得分值
    private List<String[]> gradeItems; // 详细的健康评估各项目分数情况
    public ResourceAlert alertInfo; // 警报

	/**
	 * Copies by reference, so group, gradeItems and alertInfo end up shared with res.
	 */
	public void reset(Resource res) {
		super.reset(res);
		id = res.id;
		gmtCreate = res.gmtCreate;
		gmtModify = res.gmtModify;
		type = res.type;
		aliveStatus = res.aliveStatus;
		group = res.group;
		healthFullGrade = res.healthFullGrade;
		healthGrade = res.healthGrade;
		gradeItems = res.gradeItems;
		alertInfo = res.alertInfo;
	}

	public Resource() {
    	super();
    }

    public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setGmtCreate(String gmtCreate) {
		this.gmtCreate = gmtCreate;
	}

	public String getGmtCreate() {
		return this.gmtCreate;
	}

	public void setGmtModify(String gmtModify) {
		this.gmtModify = gmtModify;
	}

	public String getGmtModify() {
		return this.gmtModify;
	}

	public String getAliveStatus(boolean styled) {
		if (!styled) { return aliveStatus; }
		return StyleUtil.cusColorString(getAliveStatusColor(), null, aliveStatus, true, true, false, "30px");
	}

	public String getAliveStatusColor() {
		String color = ALIVE_STATUS_COLOR_SUCC;
		// Every status other than failure or unknown, including success or unexpected text, maps
		// to the success color.
		switch (aliveStatus) {
			case ALIVE_STATUS_FAIL :
				color = ALIVE_STATUS_COLOR_FAIL;
				break;
			case ALIVE_STATUS_UNKNOWN:
				color = ALIVE_STATUS_COLOR_UNKNOWN;
				break;
			default:
				color = ALIVE_STATUS_COLOR_SUCC;
				break;
		}
		return color;
	}

	public void setAliveStatus(String aliveStatus) {
		this.aliveStatus = aliveStatus;
	}

	public boolean isAlive() {
		return isAliveStatus(ALIVE_STATUS_SUCC);
	}

	public boolean isAliveStatus(String status) {
		return CStringUtil.equals(this.aliveStatus, status);
	}

	public static String getAlertCount(int alertCount, boolean styled) {
    	if (!styled) { return String.valueOf(alertCount); }

    	// Example in styled mode: 1500 shows "..." and 5 shows "5", both white on the failure
    	// color, while 0 or any negative count shows "0" in theme colors.
    	if (alertCount > 999) {
    		return StyleUtil.cusColorString("#FFFFFF", ALIVE_STATUS_COLOR_FAIL, "...", false, false, true);
    	} else if (alertCount > 0) {
			return StyleUtil.cusColorString("#FFFFFF", ALIVE_STATUS_COLOR_FAIL, String.valueOf(alertCount), false, false, true);
    	}
    	return StyleUtil.cusColorString("var(--theme_color_default)", "var(--theme_bgcolor_1)", "0", false, false, true);
	}

	public String getAlertCount(boolean styled) {
    	// A missing alertInfo counts as zero.
    	int alertCount = this.alertInfo == null ? 0 : this.alertInfo.count;
    	return getAlertCount(alertCount, styled);
	}

	@Override
	public String getType() {
		return type;
	}

	@Override
	public void setType(String type) {
		this.type = type;
	}

	public Group getGroup() {
		return this.group;
	}

	public void setGroup(Group group) {
		this.group = group;
	}

	// 返回如 ‘类型 - 名称’ 的集群全名，没有集群时返回空串
	public String getFullGroupName(int maxChars) {
		if (this.group == null) {
			return "";
		}
		return this.group.getFullGroupName(maxChars);
	}

	public int getHealthFullGrade() {
		return healthFullGrade;
	}

	public void setHealthFullGrade(int healthFullGrade) {
		this.healthFullGrade = healthFullGrade;
	}

	public int getHealthGrade() {
		return healthGrade;
	}

	public void setHealthGrade(int healthGrade) {
		this.healthGrade = healthGrade;
	}

	public List<String[]> getGradeItems() {
		return gradeItems;
	}

	public void setGradeItems(List<String[]> gradeItems) {
		this.gradeItems = gradeItems;
	}

	public boolean supportAutoRestart() {
		return supportAutoRestart(type);
	}

	/**
	 * Returns true for every type, so the argument has no effect.
	 */
	public static boolean supportAutoRestart(String type) {
		return true;
	}

	public boolean supportDbConnect() {
		return supportDbConnect(type);
	}

	public static boolean supportDbConnect(String type) {
		return Typeable.isDb(type);
	}

	// 按实例、进程、主机的顺序整理资源列表
	public static List<Resource> adjustResource(List<Resource> resList) {
		List<Database> dbList = new ArrayList<>();
		List<Mainframe> mfList = new ArrayList<>();
		List<Process> processList = new ArrayList<>();

		// Entries that are not a Database, Mainframe or Process are not carried into the result.
		for (Resource res: resList) {
			if (res instanceof Database) {
				dbList.add((Database) res);
			} else if (res instanceof Mainframe) {
				mfList.add((Mainframe) res);
			} else if (res instanceof Process) {
				processList.add((Process) res);
			}
		}

		// 实例主备调整
		dbList = Database.adjust(dbList);

		// 合并
		resList = new ArrayList<>(resList.size());
		// A new list is built, so the caller's list is left unchanged. Processes and hosts keep
		// their input order, and databases appear in the order Database.adjust returns.
		resList.addAll(dbList);
		resList.addAll(processList);
		resList.addAll(mfList);

		return resList;
	}
}
