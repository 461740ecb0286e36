/*
 * Holds the settings of one group in a DCR configuration: its type code, name, endpoint count,
 * disk-check count, endpoint list and a RAC id. The type code is read back as text through
 * getDcrGrpTypeStr, and toString joins the group name with its endpoint list.
 */
package com.norrolix.agent.plugin.deploy.model.ini;

import com.norrolix.agent.plugin.deploy.model.BaseModel;

import java.util.Arrays;
import java.util.List;

public class DmDcrCfgIniGrp extends BaseModel {

    private static final long serialVersionUID = -6169702175172881418L;
    private int dcrGrpType;
    private String dcrGrpName;
    private int dcrGrpNEp;
    /**
     * Starts at 60 unless a setter replaces it.
     */
    private int dcrGrpDskchkCnt = 60;
    private List<DmDcrCfgIniEp> eps;
    private String racId;
    
    public static final int DCR_GRP_TYPE_CSS = 1;
    public static final int DCR_GRP_TYPE_ASM = 2;
    public static final int DCR_GRP_TYPE_DB = 3;

	public int getDcrGrpType() {
		return dcrGrpType;
	}

	public void setDcrGrpType(int dcrGrpType) {
		this.dcrGrpType = dcrGrpType;
	}
	
	/**
	 * Maps the three type constants to their labels, so a type of 2 gives "ASM". Any other code,
	 * including the unset default 0, falls through to an empty string.
	 */
	public String getDcrGrpTypeStr() {
		switch (dcrGrpType) {
		case DCR_GRP_TYPE_CSS:
			return "CSS";
		case DCR_GRP_TYPE_ASM:
			return "ASM";
		case DCR_GRP_TYPE_DB:
			return "DB";
		}
		return "";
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
     * Always the fixed label "GRP", whatever the group's fields hold.
     */
    public String getNodeName() {
        return "GRP";
    }

    public String getRacId() {
        return racId;
    }

    public void setRacId(String racId) {
        this.racId = racId;
    }

	@Override
	public String toString() {
		// The endpoint list must be set first, since toArray is called on it directly; the result
		// is the name followed by the bracketed endpoint list.
		return dcrGrpName + Arrays.toString(eps.toArray());
	}
}
