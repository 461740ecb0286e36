/*
 * Models a cluster that groups resources of one type, with its timestamps kept as strings and its
 * member resources in resList. Both getNameForDisplay and toString build their text through
 * getFullGroupName with no length limit, so they share its type-dash-name format.
 */
package com.norrolix.dem.client.model.dma;

import com.norrolix.common.osservice.dm.Typeable;
import com.norrolix.dem.client.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class Group extends BaseModel implements Typeable {
    private String id;			   // ID
    private String desc;			// 描述
    private String gmtCreate;		// 创建时间
    private String gmtModify;	    // 修改时间
    private String type;			// DB类型
    /**
     * Starts as an empty list, so getResList is non-null unless setResList is given null.
     */
    private List<Resource> resList = new ArrayList<>();

    public long restartCount; // 自动重启次数
    public long switchCount = -1; // 切换次数，-1 表示没有数据

    public Group() {
    	super();
    }

    public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public List<Resource> getResList() {
		return resList;
	}

	public void setResList(List<Resource> resList) {
		this.resList = resList;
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

	@Override
	public String getType() {
		return type;
	}

	@Override
	public void setType(String type) {
		this.type = type;
	}

    public String getNameForDisplay() {
    	return getFullGroupName(0);
    }

	// 返回如 ‘类型 - 名称’ 的全名，maxChars 大于 0 时超长截断
	public String getFullGroupName(int maxChars) {
		String fgName = type + " - " + getName();

		// Truncates only when maxChars is positive and shorter than the full name. Example: type
		// "DB" and name "orders" give "DB - orders" (11 chars). With maxChars 5 this keeps "DB - "
		// and appends "...", while maxChars 0 or 20 returns the whole name.
		if (0 < maxChars && maxChars < fgName.length()) {
			fgName = fgName.substring(0, maxChars) + "...";
		}
		return fgName;
	}

	@Override
	public String toString() {
		return "集群:" + getFullGroupName(0);
	}
}
