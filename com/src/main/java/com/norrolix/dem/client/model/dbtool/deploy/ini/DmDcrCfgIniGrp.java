/*
 * One group of the DCR configuration: its type code, name, endpoint count, disk check count,
 * endpoint list and owning rac id. The type is stored as an int and getDcrGrpTypeStr turns it into
 * a label; everything else is plain get and set.
 */
package com.norrolix.dem.client.model.dbtool.deploy.ini;

import com.norrolix.dem.client.model.BaseModel;

import java.util.List;

public class DmDcrCfgIniGrp extends BaseModel{

	private static final long serialVersionUID = -6169702175172881418L;
	
	// DcrGrp属性
	public static final int DCR_GRP_TYPE_CSS = 1;
	public static final int DCR_GRP_TYPE_ASM = 2;
	public static final int DCR_GRP_TYPE_DB = 3;
	private int dcrGrpType;// dcr_cfgi的dcr_grp_type
	private String dcrGrpName;// dcr_cfgi的dcr_grp_name
	/**
	 * Stored on its own and never taken from eps.size(), so it can disagree with the actual number
	 * of endpoints.
	 */
	private int dcrGrpNEp;// dcr_cfgi的dcr_grp_n_ep
	private int dcrGrpDskchkCnt = 60;// dcr_cfgi的dcr_grp_dskchk_cnt(默认值为1)(通常设置为60)
	
	private List<DmDcrCfgIniEp> eps;//组内节点
	
	//使用属性
	private String racId;//所属racID

	public int getDcrGrpType() {
		return dcrGrpType;
	}

	public void setDcrGrpType(int dcrGrpType) {
		this.dcrGrpType = dcrGrpType;
	}
	
	/**
	 * Maps 1, 2 and 3 to CSS, ASM and DB; any other value, including the unset default 0, gives an
	 * empty string.
	 */
	public String getDcrGrpTypeStr() {
		switch(dcrGrpType){
		case 1 :
			return "CSS";
		case 2 :
			return "ASM";
		case 3 :
			return "DB";
		default:
			return "";
		}
	}

	public String getDcrGrpName() {
		return dcrGrpName;
	}

	public void setDcrGrpName(String dcrGrpName) {
		this.dcrGrpName = dcrGrpName;
	}

	public int getDcrGrpNEp() {
		return dcrGrpNEp;
	}

	public void setDcrGrpNEp(int dcrGrpNEp) {
		this.dcrGrpNEp = dcrGrpNEp;
	}

	public int getDcrGrpDskchkCnt() {
		return dcrGrpDskchkCnt;
	}

	public void setDcrGrpDskchkCnt(int dcrGrpDskchkCnt) {
		this.dcrGrpDskchkCnt = dcrGrpDskchkCnt;
	}

	
	public List<DmDcrCfgIniEp> getEps() {
		return eps;
	}

	public void setEps(List<DmDcrCfgIniEp> eps) {
		this.eps = eps;
	}

	/**
	 * Returns the fixed text GRP for every group, whereas each DmDcrCfgIniEp returns its group's
	 * dcrGrpName.
	 */
	@Override
	public String getNodeName() {
		return "GRP";
	}

	public String getRacId() {
		return racId;
	}

	public void setRacId(String racId) {
		this.racId = racId;
	}

}
