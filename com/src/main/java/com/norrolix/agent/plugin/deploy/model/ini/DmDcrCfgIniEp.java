/*
 * Holds the settings of one endpoint in a DCR config ini: name, sequence number, host, port,
 * shared-memory key and size, an ASM load path, a VIP and a check port. It also links to the
 * deploy endpoint it describes by id, name and host. Through its DmDcrCfgIniGrp, it reports that
 * group's name as its node name.
 */
package com.norrolix.agent.plugin.deploy.model.ini;

import com.norrolix.agent.plugin.deploy.model.BaseModel;

public class DmDcrCfgIniEp extends BaseModel {
    private static final long serialVersionUID = 9039660941490078085L;
    private String dcrEpName;
    /**
     * Int fields are 0 until set, so an unset port or sequence number reads as 0.
     */
    private int dcrEpSeqno;
    private String dcrEpHost;
    private int dcrEpPort;

    private int dcrEpShmKey;
    private int dcrEpShmSize;
    private String dcrEpAsmLoadPath;
    
    private String epId; //关联的 ep
    private String epName;
    private String epHost;

    private String dcrVip;
    private int dcrCheckPort;

    /**
     * Set only through setGroup; no reverse link is made here.
     */
    private DmDcrCfgIniGrp group;

    public String getDcrEpName() {
        return dcrEpName;
    }

    public void setDcrEpName(String dcrEpName) {
        this.dcrEpName = dcrEpName;
    }

    public int getDcrEpSeqno() {
        return dcrEpSeqno;
    }

    public void setDcrEpSeqno(int dcrEpSeqno) {
        this.dcrEpSeqno = dcrEpSeqno;
    }

    public String getDcrEpHost() {
        return dcrEpHost;
    }

    public void setDcrEpHost(String dcrEpHost) {
        this.dcrEpHost = dcrEpHost;
    }

    public int getDcrEpPort() {
        return dcrEpPort;
    }

    public void setDcrEpPort(int dcrEpPort) {
        this.dcrEpPort = dcrEpPort;
    }

    public int getDcrEpShmKey() {
        return dcrEpShmKey;
    }

    public void setDcrEpShmKey(int dcrEpShmKey) {
        this.dcrEpShmKey = dcrEpShmKey;
    }

    public int getDcrEpShmSize() {
        return dcrEpShmSize;
    }

    public void setDcrEpShmSize(int dcrEpShmSize) {
        this.dcrEpShmSize = dcrEpShmSize;
    }

    public String getDcrEpAsmLoadPath() {
        return dcrEpAsmLoadPath;
    }

    public void setDcrEpAsmLoadPath(String dcrEpAsmLoadPath) {
        this.dcrEpAsmLoadPath = dcrEpAsmLoadPath;
    }

    public String getEpId() {
        return epId;
    }

    public void setEpId(String epId) {
        this.epId = epId;
    }

    public String getEpName() {
        return epName;
    }

    public void setEpName(String epName) {
        this.epName = epName;
    }

    public String getEpHost() {
        return epHost;
    }

    public void setEpHost(String epHost) {
        this.epHost = epHost;
    }

    public DmDcrCfgIniGrp getGroup() {
        return group;
    }

    public void setGroup(DmDcrCfgIniGrp group) {
        this.group = group;
    }

    /**
     * Delegates to the group, so it throws NullPointerException until setGroup has been called
     * with a non-null group.
     */
    public String getNodeName() {
        return group.getDcrGrpName();
    }

    public String getDcrVip() {
        return dcrVip;
    }

    public void setDcrVip(String dcrVip) {
        this.dcrVip = dcrVip;
    }

    public int getDcrCheckPort() {
        return dcrCheckPort;
    }

    public void setDcrCheckPort(int dcrCheckPort) {
        this.dcrCheckPort = dcrCheckPort;
    }

    @Override
    public String toString() {
        return dcrEpName;
    }
}
