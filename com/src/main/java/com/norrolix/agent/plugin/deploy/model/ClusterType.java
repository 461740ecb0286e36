/*
 * Describes a cluster kind as an int type plus an optional product category, and converts it to
 * and from display names, uppercase group codes and lowercase config strings. Type constants are
 * distinct bits, and combined kinds are stored as sums, such as REALTIME+DSC = 12. parseFromString
 * reverses toString(type, false), while the group-code conversion ignores the category and can
 * lose the DSC bit.
 */
package com.norrolix.agent.plugin.deploy.model;

import com.norrolix.dem.client.model.dbtool.deploy.DeployTypeCategory;

public class ClusterType extends BaseModel {

	private static final long serialVersionUID = 4247471134402001579L;

	/**
	 * 单实例
	 */
	public final static int TYPE_DB = 1;

	/**
	 * 大规模并行
	 */
	public final static int TYPE_MPP = 2;

	/**
	 * 共享存储
	 */
	public final static int TYPE_DSC = 4;

	/**
	 * 实时主备
	 */
	public final static int TYPE_REALTIME = 8;

	/**
	 * 读写分离
	 */
	public final static int TYPE_TIMELY = 16;
	/**
	 * 分布式
	 */
	public final static int TYPE_DPC = 32;
	
	/**
	 * 多副本
	 */
	public final static int TYPE_MCOPY = 64;


	/**
	 * Taken from the instance's hash code at construction, so it depends on the object, not on its
	 * type or category.
	 */
	private long id = this.hashCode();
	private int clusterType;

	private DeployTypeCategory category;


	public ClusterType() {
		super();
	}

	public ClusterType(DeployTypeCategory category, int clusterType) {
		super();
		this.category = category;
		this.clusterType = clusterType;
	}

	public String getName() {
		return getClusterTypeName(this);
	}
	/**
	 * True only for the DW_4_0 category; the type bits are not consulted.
	 */
	public boolean isPs() {
		if(this.category!=null && this.category.equals(DeployTypeCategory.DW_4_0)) {
			return true;
		}
		return false;
	}

	/**
	 * Null category covers the basic kinds, DW_4_0 covers MPP plus realtime and timely with or
	 * without DSC, and any other category tests bits and appends the category name in brackets.
	 * Unmatched pairs, such as REALTIME with a null category, give "".
	 */
	public static String getClusterTypeName(ClusterType clusterType) {
		int type = clusterType.getType();
		DeployTypeCategory category = clusterType.getCategory();
		if (category == null) {
			switch (type) {
			case ClusterType.TYPE_DB:
				return "单实例";
			case ClusterType.TYPE_DSC:
				return "共享存储";
			case ClusterType.TYPE_DPC:
				return "分布式";
			case ClusterType.TYPE_MCOPY:
				return "多副本";
			case ClusterType.TYPE_MPP:
				return "大规模并行处理";
			}

		} else if (category.equals(DeployTypeCategory.DW_4_0)) {
			switch (type) {
			case ClusterType.TYPE_MPP:
				return "大规模并行处理主备";
			case ClusterType.TYPE_REALTIME:
				return "实时主备";
			case ClusterType.TYPE_REALTIME + ClusterType.TYPE_DSC:
				return "实时主备";
			case ClusterType.TYPE_TIMELY:
				return "读写分离";
			case ClusterType.TYPE_DSC + ClusterType.TYPE_TIMELY:
				return "读写分离";
			}
		} else {
			// Bits are tested in order MPP, REALTIME, TIMELY, so type 12 gives the realtime label
			// and type 10 (2+8) gives the MPP label.
			if ((type & ClusterType.TYPE_MPP) == ClusterType.TYPE_MPP) {
				return new StringBuilder("大规模并行处理").append("(").append(category.getName()).append(")").toString();
			} else if ((type & ClusterType.TYPE_REALTIME) == ClusterType.TYPE_REALTIME) {
				return new StringBuilder("实时主备").append("(").append(category.getName()).append(")").toString();
			} else if ((type & ClusterType.TYPE_TIMELY) == ClusterType.TYPE_TIMELY) {
				return new StringBuilder("读写分离").append("(").append(category.getName()).append(")").toString();
			}
		}
		return "";
	}

	/**
	 * DW and RW map only to plain REALTIME (8) and TIMELY (16), never to their DSC sums. DFS,
	 * OTHER and unknown codes give null, and a null code throws NullPointerException from the
	 * string switch.
	 */
	public static ClusterType parseFromGroupType(String groupType) {
		switch (groupType) {
		case "DPC":
			return new ClusterType(null, ClusterType.TYPE_DPC);
		case "MPP":
			return new ClusterType(null, ClusterType.TYPE_MPP);
		case "DSC":
			return new ClusterType(null, ClusterType.TYPE_DSC);
		case "DB":
			return new ClusterType(null, ClusterType.TYPE_DB);
		case "DW":
			return new ClusterType(DeployTypeCategory.DW_4_0, ClusterType.TYPE_REALTIME);
		case "RW":
			return new ClusterType(DeployTypeCategory.DW_4_0, ClusterType.TYPE_TIMELY);
		case "DFS":
			return null;
		case "MCOPY":
			return new ClusterType(null, ClusterType.TYPE_MCOPY);
		case "OTHER":
			return null;
		}
		return null;
	}
	
	/**
	 * Reads only the type, so the category is lost: DW_4_0 MPP gives MPP, which parses back with a
	 * null category, and type 12 gives DW, which parses back as 8. Unlisted values give OTHER.
	 */
	public static String convertToGroupType(ClusterType cluterType) {
		int type = cluterType.getType();
		switch (type) {
		case ClusterType.TYPE_DB:
			return "DB";
		case ClusterType.TYPE_DSC:
			return "DSC";
		case ClusterType.TYPE_DPC:
			return "DPC";
		case ClusterType.TYPE_MCOPY:
			return "MCOPY";
		case ClusterType.TYPE_MPP:
			return "MPP";
		case ClusterType.TYPE_REALTIME:
		case ClusterType.TYPE_REALTIME + ClusterType.TYPE_DSC:
			return "DW";
		case ClusterType.TYPE_TIMELY:
		case ClusterType.TYPE_TIMELY + ClusterType.TYPE_DSC:
			return "RW";
		}
		return "OTHER";
	}

	/**
	 * @param type
	 * @param ordinaryDw
	 *            是否是普通集群的实时主备、读写分离(共享存储集群的主备、读写分离需要加上后缀_dsc)
	 * @return
	 */
	public static String toString(ClusterType type, boolean ordinaryDw) {
		// Unlisted pairs, such as REALTIME with a null category or any category other than DW_4_0,
		// throw a RuntimeException.
		if (type.getCategory() == null) {
			switch (type.getType()) {
			case ClusterType.TYPE_DB:
				return "db";
			case ClusterType.TYPE_DSC:
				return "dsc";
			case ClusterType.TYPE_DPC:
				return "dpc";
			case ClusterType.TYPE_MCOPY:
				return "mcopy";
			case ClusterType.TYPE_MPP:
				return "mpp";
			}

		} else if (type.getCategory().equals(DeployTypeCategory.DW_4_0)) {
			switch (type.getType()) {
			case ClusterType.TYPE_MPP:
				return "dw_mpp";
			case ClusterType.TYPE_REALTIME:
				return "dw_realtime";
			case (ClusterType.TYPE_REALTIME + ClusterType.TYPE_DSC):
				// With ordinaryDw true, 12 is written as dw_realtime, which parseFromString reads
				// back as 8 without the DSC bit.
				return ordinaryDw ? "dw_realtime" : "dw_realtime_dsc";
			case ClusterType.TYPE_TIMELY:
				return "dw_timely";
			case (ClusterType.TYPE_TIMELY + ClusterType.TYPE_DSC):
				return ordinaryDw ? "dw_timely" : "dw_timely_dsc";
			}
		}
		throw new RuntimeException("unrecognized deploy type!");
	}

	/**
	 * Matching is exact and case-sensitive. Unlisted strings throw a RuntimeException naming the
	 * value.
	 */
	public static ClusterType parseFromString(String typeStr) {
		switch (typeStr) {
		case "mpp":
			return new ClusterType(null, ClusterType.TYPE_MPP);
		case "dsc":
			return new ClusterType(null, ClusterType.TYPE_DSC);
		case "db":
			return new ClusterType(null, ClusterType.TYPE_DB);
		case "dpc":
			return new ClusterType(null, ClusterType.TYPE_DPC);
		case "dw_mpp":
			return new ClusterType(DeployTypeCategory.DW_4_0, ClusterType.TYPE_MPP);
		case "dw_realtime":
			return new ClusterType(DeployTypeCategory.DW_4_0, ClusterType.TYPE_REALTIME);
		case "dw_realtime_dsc":
			return new ClusterType(DeployTypeCategory.DW_4_0, 
					ClusterType.TYPE_REALTIME + ClusterType.TYPE_DSC);
		case "dw_timely":
			return new ClusterType(DeployTypeCategory.DW_4_0, ClusterType.TYPE_TIMELY);
		case "dw_timely_dsc":
			return new ClusterType(DeployTypeCategory.DW_4_0, 
					ClusterType.TYPE_TIMELY + ClusterType.TYPE_DSC);
		case "mcopy":
			return new ClusterType(null, ClusterType.TYPE_MCOPY);
		default:
			throw new RuntimeException(
					new StringBuilder("type (").append(typeStr).append(") in config file is not supported!").toString());
		}
	}

	public long getId() {
		return id;
	}

	/**
	 * 部署类型
	 * 
	 * @return
	 */
	public int getType() {
		return clusterType;
	}

	public void setType(int clusterType) {
		this.clusterType = clusterType;
	}

	/**
	 * 产品种类
	 * 
	 * @return
	 */
	public DeployTypeCategory getCategory() {
		return category;
	}

	public void setCategory(DeployTypeCategory category) {
		this.category = category;
	}
}
