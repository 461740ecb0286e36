/*
 * Holds the deploy settings of one raft: its name, bound peer groups and current EPs. For redeploy
 * it also holds the EPs that already exist, are to be added or are to be deleted, plus an
 * operation code, primary URL and backup. DEFAULT_COMPARATOR orders rafts by the EP type of their
 * first EP and then by the number that ends the name. equals looks only at the name and the peer
 * groups.
 */
package com.norrolix.agent.plugin.deploy.model.dpc;

import com.norrolix.agent.plugin.XmlSet;
import com.norrolix.agent.plugin.deploy.model.DeployApplicable;
import com.norrolix.agent.plugin.deploy.model.DeployEp;
import com.norrolix.agent.plugin.deploy.model.RedeployBackup;

import com.norrolix.dem.client.model.dbtool.deploy.empp.DeployBpGroup;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 
* @ClassName: DeployRaft 
* @Description: DPC Raft
 */
public class DeployRaft implements DeployApplicable, Serializable{
	private static final long serialVersionUID = -3464735380247651012L;
	/**
	 * Orders by EP type in enum order, then by trailing name number: for one type, E0002 against
	 * E0010 gives 2 - 10 = -8, so E0002 sorts first. Each raft needs a non-null EP type here, so
	 * at least one of its EP lists must have an entry.
	 */
	public static final Comparator<DeployRaft> DEFAULT_COMPARATOR = new Comparator<DeployRaft>() {
		public int compare(DeployRaft r1, DeployRaft r2) {
			int ret = r1.getEpType().compareTo(r2.getEpType());
			if (ret != 0) {
				return ret;
			}
			return r1.getSeqNum() - r2.getSeqNum();
		}
	};
	
	public static final int OPERATION_NULL = 0;					// 无操作
	public static final int OPERATION_NEW = 1;						// 新增
	public static final int OPERATION_DEL = 2;							// 删除
	public static final int OPERATION_REBUILD = 3;					// 重构
	public static final int OPERATION_ADJUST = 4;  					// 调整
	public static final int OPERATION_SHADOW = 5;						// 仅针对EP进行imslave
	
	// 属性 --------------------------------------------------
	/**
	 * raft名称 
	 */
	private String name;

	/**
	 * 绑定的对等组
	 */
	private List<DeployBpGroup> bpGroupList = new ArrayList<DeployBpGroup>(0);
	
	/**
	 * raft组ep列表
	 */
	private List<DeployDpcEp> epList = Collections.emptyList();
	
	/**
	 * 重部前已有ep列表
	 */
	private List<DeployDpcEp> existEpList = new ArrayList<DeployDpcEp>(0);
	
	/**
	 * 重部后待新增ep列表
	 */
	private List<DeployDpcEp> addEpList = new ArrayList<DeployDpcEp>(0);
	
	/**
	 * 重部后待删除ep列表
	 */
	private List<DeployDpcEp> delEpList = new ArrayList<DeployDpcEp>(0);
	
	private int operation = OPERATION_NULL;
	
	// 重新部署时用
	private String primaryUrl;

	private RedeployBackup backup;
	
	public DeployRaft() {

	}

	public DeployRaft(String name) {
		this.name = name;

	}
	
	/**
	 * 根据名称获取raft序号，如E0001、E0002
	 */
	private int getSeqNum() {
		// Scans back over trailing digits and parses them: for "E0001" the loop stops at 'E' with
		// i = 0 and parses "0001" as 1, while "12" ends with i = -1 and parses as 12. A null name,
		// a name without trailing digits, or digits beyond int range all give 0.
		int ret = 0;
		if (name == null) {
			return ret;
		}
		int i = 0;
		for (i = name.length() - 1; i >= 0; i--) {
			char c = name.charAt(i);
			if (c < '0' || c > '9') {
				break;
			}
		}
		try {
			ret = Integer.parseInt(name.substring(i + 1));
		} catch (Exception e) {
		}
		return ret;
	}

	public String getName() {
		return name;
	}

	@XmlSet("raft")
	public void setName(String name) {
		this.name = name;
	}

	public List<DeployBpGroup> getBpGroupList() {
		return bpGroupList;
	}

	public void setBpGroupList(List<DeployBpGroup> bpGroupList) {
		this.bpGroupList = bpGroupList;
	}

	public List<DeployDpcEp> getEpList() {
		return epList;
	}

	/**
	 * The default list is Collections.emptyList(), which rejects additions, so a mutable list must
	 * be set here before EPs are added in place.
	 */
	public void setEpList(List<DeployDpcEp> epList) {
		this.epList = epList;
	}

	public List<DeployDpcEp> getExistEpList() {
		return existEpList;
	}

	public void setExistEpList(List<DeployDpcEp> existEpList) {
		this.existEpList = existEpList;
	}

	public List<DeployDpcEp> getAddEpList() {
		return addEpList;
	}

	public void setAddEpList(List<DeployDpcEp> addEpList) {
		this.addEpList = addEpList;
	}

	public List<DeployDpcEp> getDelEpList() {
		return delEpList;
	}

	public void setDelEpList(List<DeployDpcEp> delEpList) {
		this.delEpList = delEpList;
	}

	public DeployEp.EpType getEpType() {
		// Falls back to the first pre-existing EP when there are no current EPs, and is null when
		// both lists are empty.
		return epList.isEmpty() ? (existEpList.isEmpty() ? null : existEpList.get(0).getEpType()) : epList.get(0).getEpType();
	}


	public int getOperation() {
		return operation;
	}

	public void setOperation(int operation) {
		this.operation = operation;
	}

	public String getPrimaryUrl() {
		return primaryUrl;
	}

	public void setPrimaryUrl(String primaryUrl) {
		this.primaryUrl = primaryUrl;
	}

	public RedeployBackup getBackup() {
		return backup;
	}
	
	public void setBackup(RedeployBackup backup) {
		this.backup = backup;
	}

	@Override
	public String getApplyName() {
		return name;
	}
	
	/**
	 * 设置Raft名称过滤，与getApplyName方法返回值一致
	 */
	@Override
	public String getFilterName() {
		return name;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (!(obj instanceof DeployRaft)) {
			return false;
		}
		DeployRaft deployRaft = (DeployRaft)obj;
		if (!name.equals(deployRaft.getName())) {
			return false;
		}
		// If this raft has no peer groups but the other has some, they differ. If the other has
		// none, they are equal whatever this list holds. Otherwise the sizes must match and each
		// group here must appear in the other's list, in any order.
		if ((bpGroupList == null || bpGroupList.size() == 0)
				&& deployRaft.getBpGroupList() != null && deployRaft.getBpGroupList().size() != 0) {
			return false;
		}
		if (deployRaft.getBpGroupList() == null || deployRaft.getBpGroupList().size() == 0) {
			return true;
		} else if (bpGroupList.size() != deployRaft.getBpGroupList().size()) {
			return false;
		} else {
			for (DeployBpGroup bpGroup : bpGroupList) {
				if (!deployRaft.getBpGroupList().contains(bpGroup)) {
					return false;
				}
			}
		}
		return true;
	}
}
