/*
 * Holds attributes shared by distributed cluster nodes: AP port, inner IP, owning raft, weight in
 * that raft, shadow flag and shadow source node. Subclasses override getEMppMode, getEMppModeStr
 * and supportShadow, whose base results are -1, an empty string and false. getProcessParams feeds
 * the mode string into the start parameters, and getPorts returns ports in the same order as the
 * names from getPortParamNames. DEFAULT_COMPARATOR gives a fixed ordering for node lists.
 */
package com.norrolix.agent.plugin.deploy.model.dpc;

import com.norrolix.agent.plugin.XmlSet;
import com.norrolix.agent.plugin.deploy.model.DeployEp;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.osservice.os.model.ProcessParam;
import com.norrolix.common.osservice.os.model.ProcessParams;

import java.util.Comparator;

/**
 * 类描述 : 计划实例-MDPC - 节点    仅作为父类统一保存分布式数据库集群节点的特有属性
 */
public class DeployDpcEp extends DeployEp {

    private static final long serialVersionUID = 3661186694551017961L;

    /**
     * Non-shadow nodes sort before shadow nodes, then lower raft self id first, then instance
     * names compared back to front; for "BP2" and "BP10" the reversed "2PB" and "01PB" differ at
     * '2' versus '0', so BP10 sorts first.
     */
    public static final Comparator<DeployDpcEp> DEFAULT_COMPARATOR = new Comparator<DeployDpcEp>() {

        @Override
        public int compare(DeployDpcEp ep1, DeployDpcEp ep2) {

            boolean shadow1 = ep1.isShadow();
            boolean shadow2 = ep2.isShadow();

            if (shadow1 != shadow2) return shadow1 ? 1 : -1;

            // Both nodes must have a DmArchIni here, as it is read without a null check.
            int raftSelfId1 = ep1.getDmArchIni().getRaftSelfId();
            int raftSelfId2 = ep2.getDmArchIni().getRaftSelfId();

            if (raftSelfId1 != raftSelfId2) return raftSelfId1 - raftSelfId2;

            String epNameReverse1 = CStringUtil.reverse(ep1.getInstName());
            String epNameReverse2 = CStringUtil.reverse(ep2.getInstName());

            return epNameReverse1.compareTo(epNameReverse2);
        }
    };

    public DeployDpcEp() {
        // Every DPC node starts with the database name NORROLIX; callers may overwrite it after
        // construction.
        getDeployDbInitParam().setDbName("NORROLIX");
    }

    //角色
    public static final int DPC_MODE_MP = 1;
    public static final int DPC_MODE_BP = 2;
    public static final int DPC_MODE_SP = 3;
    public static final int DPC_MODE_BS = 4;
    public static final String DPC_MODE_MP_STR = "MP";
    public static final String DPC_MODE_SP_STR = "SP";
    public static final String DPC_MODE_BP_STR = "BP";
    public static final String DPC_MODE_BS_STR = "BS";

    //私有属性
    private int apPortNum;

    //内网IP
    private String innerIp;

    //归属的域
    private DeployRaft deployRaft;

    //在RAFT内的权重
    private int weightInRaft;

    //是否为影子节点
    private boolean shadow;

    //影子库 影子节点对应的源库节点
    private DeployDpcEp shadowSourceEp;

    /**
     * 获取DPC节点角色
     */
    public int getEMppMode() {
        return -1;
    }

    /**
     * 获取DPC节点角色字符串
     */
    public String getEMppModeStr() {
        return "";
    }

    /**
     * 支持影子库
     */
    public boolean supportShadow() {
        return false;
    }

    public int getApPortNum() {
        return apPortNum;
    }

    @XmlSet("apPort")
    public void setApPortNum(int apPortNum) {
        this.apPortNum = apPortNum;
    }

    public String getInnerIp() {
        return innerIp;
    }

    @XmlSet("xmalHost")
    public void setInnerIp(String bpInnerIp) {
        this.innerIp = bpInnerIp;
    }

    public DeployRaft getDeployRaft() {
        return deployRaft;
    }

    public void setDeployRaft(DeployRaft deployRaft) {
        this.deployRaft = deployRaft;
    }

    public int getWeightInRaft() {
        return weightInRaft;
    }

    public void setWeightInRaft(int weightInRaft) {
        this.weightInRaft = weightInRaft;
    }

    public boolean isShadow() {
        return shadow;
    }

    @XmlSet("shadow")
    public void setShadow(boolean shadow) {
        this.shadow = shadow;
    }

    public DeployDpcEp getShadowSourceEp() {
        return shadowSourceEp;
    }

    public void setShadowSourceEp(DeployDpcEp shadowSourceEp) {
        this.shadowSourceEp = shadowSourceEp;
    }

    @Override
    public ProcessParams getProcessParams(boolean isParamForTempDb) {
        ProcessParams processParams = super.getProcessParams(isParamForTempDb);

        // The mode string is passed as dpc_mode, so a BP node flagged as BS starts with dpc_mode
        // BS.
        processParams.getParamList().add(new ProcessParam("dpc_mode", getEMppModeStr(), 1));

        // Removing and then re-adding -noconsole puts it at the end of the list, after dpc_mode.
        processParams.removeProcessParam("-noconsole");

        processParams.getParamList().add(new ProcessParam("-noconsole", "", 2));

        return processParams;
    }

    @Override
    public int[] getPorts(boolean afterDw, boolean afterDbInstall, boolean afterDeploy) {
        // Entries pair by index with getPortParamNames: the instance port goes with PORT_NUM and
        // the AP port with AP_PORT_NUM; the three stage flags are ignored, so every stage gets the
        // same pair.
        return new int[]{getInstPort(), getApPortNum()};
    }

    @Override
    public String[] getPortParamNames(boolean afterDw, boolean afterDbInstall, boolean afterDeploy) {
        return new String[]{"PORT_NUM", "AP_PORT_NUM"};
    }
}
