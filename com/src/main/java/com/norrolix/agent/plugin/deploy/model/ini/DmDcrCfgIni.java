/*
 * Turns the cluster configuration held in its fields into the ordered rows that make up
 * dmdcr_cfg.ini. Each row is a String array: three elements (key, value, description) for a
 * setting, or one element for a bracketed section header. getKeyValues writes the three global
 * settings, then for each group its header and group settings, then for each endpoint its header
 * and the settings that group's type calls for.
 */
package com.norrolix.agent.plugin.deploy.model.ini;

import com.norrolix.agent.plugin.deploy.model.DeployEp;
import com.norrolix.agent.plugin.deploy.model.DeployMetaData;
import com.norrolix.common.cutil.CStringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Model of dmdcr_cfg.ini: global rows first, then a bracketed section per group, each followed by
 * a section per endpoint.
 */
public class DmDcrCfgIni extends BaseIni {
    private static final long serialVersionUID = -8779179891825296944L;
    /**
     * Written as DCR_VTD_PATH; if never set, the row carries a null value.
     */
    private String dcrVtdPath;
    /**
     * Written as DCR_N_GRP. It is set on its own and never taken from the size of the groups list,
     * so the two can disagree.
     */
    private int dcrNgRP;
    private int dcrOguid;

    //集群中的组
    private List<DmDcrCfgIniGrp> groups;

    public String getDcrVtdPath() {
        return dcrVtdPath;
    }

    public void setDcrVtdPath(String dcrVtdPath) {
        this.dcrVtdPath = dcrVtdPath;
    }

    public int getDcrNgRP() {
        return dcrNgRP;
    }

    public void setDcrNgRP(int dcrNgRP) {
        this.dcrNgRP = dcrNgRP;
    }

    public int getDcrOguid() {
        return dcrOguid;
    }

    public void setDcrOguid(int dcrOguid) {
        this.dcrOguid = dcrOguid;
    }

    public List<DmDcrCfgIniGrp> getGroups() {
        return groups;
    }

    public void setGroups(List<DmDcrCfgIniGrp> groups) {
        this.groups = groups;
    }

    @Override
    public String getIniName(){
        return "dmdcr_cfg.ini";
    }

    @Override
    public List<String[]> getKeyValues(DeployEp deployEp, DeployMetaData metaData, boolean containCustom) {
        // Example: one CSS group with two endpoints gives 3 global rows, 5 rows for the group
        // (header plus 4 keys) and 4 rows per endpoint (header plus 3 keys), so 16 rows in all.
        List<String[]> paramList = new ArrayList<String[]>();
        // String.valueOf turns an unset int field into "0" rather than leaving the key out.
        paramList.add(new String[] {"DCR_N_GRP", String.valueOf(getDcrNgRP()), "集群环境包括多少个group，取值范围1~16"});
        paramList.add(new String[] {"DCR_VTD_PATH", getDcrVtdPath(), "Voting Disk路径"});
        paramList.add(new String[] {"DCR_OGUID", String.valueOf(getDcrOguid()), "消息标识，dmcssm登录dmcss消息校验用"});

        // groups must be set before this runs; a null list throws NullPointerException.
        List<DmDcrCfgIniGrp> groups = getGroups();
        // An empty list yields only the three global rows.
        for (DmDcrCfgIniGrp group : groups) {
            paramList.add(new String[] {"[" + group.getNodeName() + "]"});
            paramList.add(new String[] {"DCR_GRP_TYPE", group.getDcrGrpTypeStr(), "组类型(CSS/ASM/DB)"});
            paramList.add(new String[] {"DCR_GRP_NAME", group.getDcrGrpName(), "组名"});
            // Comes from the group's stored count, not from the size of its endpoint list.
            paramList.add(new String[] {"DCR_GRP_N_EP", String.valueOf(group.getDcrGrpNEp()), "组内节点个数N"});
            paramList.add(new String[] {"DCR_GRP_DSKCHK_CNT", String.valueOf(group.getDcrGrpDskchkCnt()), "磁盘心跳机制，容错时间"});

            // A group whose endpoint list is null throws NullPointerException here, once its
            // header and group rows have already been added.
            for (DmDcrCfgIniEp ep : group.getEps()) {
                // Endpoint sections are headed by ep.getNodeName(), which returns the group name,
                // so each endpoint repeats its group's header.
                paramList.add(new String[] {"[" + ep.getNodeName() + "]"});
                // Type codes 1, 2 and 3 pick the CSS, ASM or DB key set; any other code writes the
                // section header with no keys.
                if (group.getDcrGrpType() == DmDcrCfgIniGrp.DCR_GRP_TYPE_CSS) { // CSS
                    paramList.add(new String[] {"DCR_EP_NAME", ep.getDcrEpName(), "节点名"});
                    paramList.add(new String[] {"DCR_EP_HOST", ep.getDcrEpHost(), "节点IP地址"});
                    paramList.add(new String[] {"DCR_EP_PORT", String.valueOf(ep.getDcrEpPort()), "节点TCP监听端口"});
                } else if (group.getDcrGrpType() == DmDcrCfgIniGrp.DCR_GRP_TYPE_ASM) { // ASM
                    paramList.add(new String[] {"DCR_EP_NAME", ep.getDcrEpName(), "节点名"});
                    // Shared memory key and size are numbers turned into text, so unset values
                    // appear as "0".
                    paramList.add(new String[] {"DCR_EP_SHM_KEY", String.valueOf(ep.getDcrEpShmKey()), "共享内存标识"});
                    paramList.add(new String[] {"DCR_EP_SHM_SIZE", String.valueOf(ep.getDcrEpShmSize()), "共享内存大小"});
                    paramList.add(new String[] {"DCR_EP_HOST", ep.getDcrEpHost(), "节点IP地址"});
                    paramList.add(new String[] {"DCR_EP_PORT", String.valueOf(ep.getDcrEpPort()), "节点TCP监听端口"});
                    paramList.add(new String[] {"DCR_EP_ASM_LOAD_PATH", ep.getDcrEpAsmLoadPath(), "ASM磁盘扫描路径"});
                } else if (group.getDcrGrpType() == DmDcrCfgIniGrp.DCR_GRP_TYPE_DB) { // DB
                    paramList.add(new String[] {"DCR_EP_NAME", ep.getDcrEpName(), "节点名"});
                    paramList.add(new String[] {"DCR_EP_SEQNO", String.valueOf(ep.getDcrEpSeqno()), "组内序号"});
                    // DCR_EP_HOST is written for DB endpoints only when a VIP is set; without one
                    // neither line appears.
                    if (CStringUtil.isNotEmpty(ep.getDcrVip())) {
                        paramList.add(new String[] {"DCR_VIP", ep.getDcrVip(), "节点VIP(DB有效，表示配置的虚拟IP)"});
                        paramList.add(new String[] {"DCR_EP_HOST", ep.getDcrEpHost(), "节点IP地址"});
                    }
                    // Port and check port are written for every DB endpoint, whether or not a VIP
                    // is set.
                    paramList.add(new String[] {"DCR_EP_PORT", String.valueOf(ep.getDcrEpPort()), "节点TCP监听端口"});
                    paramList.add(new String[] {"DCR_CHECK_PORT", String.valueOf(ep.getDcrCheckPort()), "DCR检查端口号"});
                }
            }
        }
        return paramList;
    }
}
