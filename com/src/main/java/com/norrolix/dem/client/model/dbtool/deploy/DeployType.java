/*
 * Describes a deployment kind as an integer type code plus an optional DeployTypeCategory, and
 * turns the pair into a display name. getName chooses the label by category first and otherwise
 * falls back to the type-code table in getTypeStr.
 */
package com.norrolix.dem.client.model.dbtool.deploy;

import com.norrolix.common.cutil.CIDGenerator;
import com.norrolix.dem.client.model.BaseModel;

public class DeployType extends BaseModel {

	private static final long serialVersionUID = 1L;

	public DeployType() {
	};

	/**
	 * Only this constructor assigns an id from CIDGenerator; the no-arg form leaves id at 0.
	 */
	public DeployType(DeployTypeCategory category, int type) {
		this.category = category;
		this.type = type;
		this.id = CIDGenerator.getId();
	}
 
	private DeployTypeCategory category;

	public static final int TYPE_DB = 1;
	public static final int TYPE_MPP = 2;
	public static final int TYPE_DSC = 3;
	public static final int TYPE_REALTIME = 4;
	public static final int TYPE_RW = 5;
	public static final int TYPE_DFS = 6;
	public static final int TYPE_EMPP = 7;
	public static final int TYPE_MCOPY = 8;

	private int type;
	private long id;

	public long getId() {
		return id;
	}

	public DeployTypeCategory getCategory() {
		return this.category;
	}

	public void setCategory(DeployTypeCategory category) {
		this.category = category;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Unknown codes, including 0 from a default-constructed object, map to an empty string.
	 */
	public static String getTypeStr(int type) {
		switch (type) {
			case TYPE_DB :
				return "单实例";
			case TYPE_MPP :
				return "MPP";
			case TYPE_DSC :
				return "DMDSC";
			case TYPE_REALTIME :
				return "实时主备";
			case TYPE_RW :
				return "读写分离";
			case TYPE_DFS :
				return "分布式文件存储DFS";
			case TYPE_EMPP :
				return "DMDPC";
			case TYPE_MCOPY :
				return "多副本";
			default :
				return "";
		}
	}

	public String getTypeStr() {
		return getTypeStr(type);
	}

	/**
	 * Category checks use DeployTypeCategory.equals, which compares names. For example, TYPE_MPP
	 * under DW_4_0 gives "MPP主备", TYPE_DSC under DW_4_0 gives "DMDSC", and TYPE_DB under DDFS
	 * gives "DFS+单机".
	 */
	@Override
	public String getName() {
		if(category == null)return getTypeStr();
		if (category.equals(DeployTypeCategory.DDFS)) {
			switch (type) {
				case TYPE_DFS :
					return "DFS";
				case TYPE_DB :
					return "DFS+单机";
				case TYPE_MPP :
					return "DFS+MPP";
				case TYPE_DSC :
					return "DFS+DMDSC(DMTDD)";
				// DDFS has labels only for the four codes above, so any other type yields ""
				// rather than the generic label.
				default :
					return "";
			}
		} else if (category.equals(DeployTypeCategory.DW_2_1)
				|| category.equals(DeployTypeCategory.DW_4_0)) {
			switch (type) {
				case TYPE_MPP :
					return "MPP主备";
				default :
					return getTypeStr();
			}
		}
		// Any other category appends its name. For example, TYPE_RW with a category named "X"
		// gives "读写分离(X)".
		return getTypeStr() + "(" + category.getName() + ")";
	}
}
