/*
 * Links one primary endpoint and a lazily created list of standby endpoints into a group. Each
 * endpoint that is added gets a back-reference to the group. setOguid pushes the group's value
 * into any member watcher config still at 0. The list getters filter standby endpoints by type, or
 * combine the primary and the standbys.
 */
package com.norrolix.agent.plugin.deploy.model;

import com.norrolix.common.cutil.CIDGenerator;

import java.util.ArrayList;
import java.util.List;

public class DeployGroup extends BaseModel
{
	private static final long	serialVersionUID	= 9173009965259283032L;
	
	public static final String GROUP_NAME_PREFIX = "GRP";

	/**
	 * Generated once at construction, and no setter exists to change it.
	 */
	private String id = CIDGenerator.generateId();
	// 组名，用于多个DW监视同一个库
	private String	groupName;
	// 主实例
	protected DeployEp	primaryEp;
	// 备实例
	protected List<DeployEp> standbyEpList;
	/** 记录组下所有订阅复制实例下的OGUID **/
	private int oguid;

	public String getId() {
		return id;
	}

	public String getGroupName()
	{
		return groupName;
	}

	public void setGroupName(String groupName)
	{
		this.groupName = groupName;
	}

	public DeployEp getPrimaryEp()
	{
		return primaryEp;
	}

	public void setPrimaryEp(DeployEp primaryEp)
	{
		// primaryEp must not be null, since the back-link call runs on it. A replaced primary
		// keeps its old group link.
		this.primaryEp = primaryEp;
		this.primaryEp.setDeployGroup(this);
	}

	public int getOguid() {
		return oguid;
	}

	//设置订阅复制实例OGUID，并同步到尚未设置OGUID的实例的dmwatcher配置中
	public void setOguid(int oguid) {
		// Only members still at 0 take the value, so a later call does not overwrite a member set
		// earlier. For example, 5 then 7 leaves earlier members at 5. Each member's watcher ini
		// must be non-null.
		this.oguid = oguid;
		for (DeployEp ep : getAllEpList()){
			if (ep.getDmWatcherIni().getInstOguid() == 0){
				ep.getDmWatcherIni().setInstOguid(oguid);
			}
		}
	}

	public void addStandbyEp(DeployEp standbyEp)
	{
		// The list is created on the first add.
		if (standbyEpList == null)
		{
			standbyEpList = new ArrayList<DeployEp>();
		}

		standbyEpList.add(standbyEp);
		standbyEp.setDeployGroup(this);
	}

	public void removeStandbyEp(DeployEp standbyEp)
	{
		if (standbyEpList != null)
		{
			standbyEpList.remove(standbyEp);
			// The group link is cleared even when the endpoint was not in the list, but only once
			// the list exists.
			standbyEp.setDeployGroup(null);
		}
	}

	public List<DeployEp> getStandbyEpList()
	{
		// Returns null before any standby is added, while the filtered variants below return a new
		// empty list.
		return standbyEpList;
	}

	public List<DeployEp> getStandbyEpList(DeployEp.EpType standbyEpType)
	{
		List<DeployEp> asyncEpList = new ArrayList<DeployEp>();
		if (standbyEpList != null){
			for (DeployEp standbyEp : standbyEpList){
				// Enum values are compared by identity.
				if(standbyEp.getEpType() == standbyEpType){
					asyncEpList.add(standbyEp);
				}
			}
			return asyncEpList;
		}else{
			return asyncEpList;
		}
	}

	public List<DeployEp> getNoStandbyEpList(DeployEp.EpType standbyEpType)
	{
		List<DeployEp> asyncEpList = new ArrayList<DeployEp>();
		if (standbyEpList != null){
			for (DeployEp standbyEp : standbyEpList){
				if(standbyEp.getEpType() != standbyEpType){
					asyncEpList.add(standbyEp);
				}
			}
			return asyncEpList;
		}else{
			return asyncEpList;
		}
	}

	
	public List<DeployEp> getAllEpList()
	{
		// The primary comes first, then the standbys in insertion order, in a new list on each
		// call.
		List<DeployEp> allEpList = new ArrayList<DeployEp>();
		if (primaryEp != null)
		{
			allEpList.add(primaryEp);
		}
		
		if (standbyEpList != null)
		{
			allEpList.addAll(standbyEpList);
		}
		
		return allEpList;
	}
	
	/** 获取Watcher配置信息*/
	public List<String[]> getDmWatcherCtrlKeyValues(){
		List<String[]> dmWatcherIniValues = new ArrayList<String[]>();
		// Produces a single line with the group name in brackets as a section header. A null
		// groupName yields "[null]".
		dmWatcherIniValues.add(new String[] { "["+groupName+"]" });
		return dmWatcherIniValues;
	}

}
