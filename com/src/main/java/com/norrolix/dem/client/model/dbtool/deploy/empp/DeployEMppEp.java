/*
 * Base class for EMPP instances (MP, SP, BP). It defines the endpoint type codes and their labels,
 * plus the mode codes. Subclasses supply the mode through getEMppMode and getEMppModeStr. Each
 * instance exposes two ports, the instance port and the AP port, and can belong to a raft cluster.
 * Process parameters add a dpc_mode entry from the subclass's mode string and keep -noconsole as
 * the final parameter.
 */
package com.norrolix.dem.client.model.dbtool.deploy.empp;

import com.norrolix.common.osservice.os.model.ProcessParam;
import com.norrolix.common.osservice.os.model.ProcessParams;
import com.norrolix.dem.client.model.dbtool.deploy.DeployEp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * EMPP部署实例基类.
 */
public class DeployEMppEp extends DeployEp {

    private static final long serialVersionUID = 3661186694551017961L;

    public final static int EP_TYPE_MP = 20; // MP
    public final static int EP_TYPE_SP = 21; // SP
    public final static int EP_TYPE_BP = 22; // BP

    /**
     * 获得节点的类型字符串描述.
     */
    @Override
    public String getEpTypeStr(int epType) {
        switch (epType) {
            case EP_TYPE_MP:
                return "MP";
            case EP_TYPE_SP:
                return "SP";
            case EP_TYPE_BP:
                return "BP";
            default:
                // Any code other than 20, 21 or 22 maps to an empty label, not null.
                return "";
        }
    }

    public final static int EMPP_MODE_MP = 1; // MP
    public final static int EMPP_MODE_BP = 2; // BP
    public final static int EMPP_MODE_SP = 3; // SP
    public final static String EMPP_MODE_MP_STR = "MP"; // MP
    public final static String EMPP_MODE_SP_STR = "SP"; // SP
    public final static String EMPP_MODE_BP_STR = "BP"; // BP

    private int apPortNum; // AP端口号
    private String innerIp; // 内部ip

    public DeployEMppEp() {
        super();
        // Every EMPP instance starts with this database name, and subclasses inherit it through
        // super().
        setDbName("NORROLIX");
    }

    /**
     * 实例模式.
     */
    public int getEMppMode() {
        // The base returns -1 and "" (below). Subclasses such as DeployBP override both so that
        // dpc_mode carries a real mode.
        return -1;
    }

    public String getEMppModeStr() {
        return "";
    }

    public int getApPortNum() {
        return apPortNum;
    }

    public void setApPortNum(int apPortNum) {
        this.apPortNum = apPortNum;
    }

    public boolean needConfigInnerIp() {
        // Always true at this level. A subclass would have to override this to skip inner-IP
        // configuration.
        return true;
    }

    public String getInnerIp() {
        return innerIp;
    }

    public void setInnerIp(String innerIp) {
        this.innerIp = innerIp;
    }

    @Override
    public List<String[]> getDmIniKeyValues(boolean isMpp, boolean isPs, boolean containCustom, boolean afterDwV3) {
        List<String[]> dmIniValues = new ArrayList<String[]>();
        dmIniValues.add(new String[]{"INSTANCE_NAME", getInstName()});
        dmIniValues.add(new String[]{"PORT_NUM", getInstPort() + ""});
        if (containCustom && getModifyIniValueMap() != null && getModifyIniValueMap().size() > 0) { // 写入需要第一次初始化就配置的参数与值
            dmIniValues.add(new String[]{"[自定义dm.ini参数配置]"});
            for (Map.Entry<String, String> entry : getModifyIniValueMap().entrySet()) {
                dmIniValues.add(new String[]{entry.getKey(), entry.getValue()});
            }
            return dmIniValues;
        } else {
            return dmIniValues;
        }
    }

    @Override
    public ProcessParams getProcessParams(boolean isPs) {
        ProcessParams processParams = super.getProcessParams(isPs);
        // Takes its value from getEMppModeStr, so on the base class dpc_mode is written with an
        // empty value.
        processParams.getParamList().add(new ProcessParam("dpc_mode", getEMppModeStr(), 1));
        // -noconsole移到参数列表末尾
        processParams.removeProcessParam("-noconsole");
        processParams.getParamList().add(new ProcessParam("-noconsole", "", 2));
        return processParams;
    }

    /**
     * 实例端口.
     */
    @Override
    public int[] getPorts(boolean isPs, boolean afterDwV3) {
        // Positions must match getPortParamNames: index 0 is PORT_NUM and index 1 is AP_PORT_NUM.
        return new int[]{getInstPort(), getApPortNum()};
    }

    @Override
    public String[] getPortParamNames(boolean isPs, boolean afterDwV3) {
        return new String[]{"PORT_NUM", "AP_PORT_NUM"};
    }

    /**
     * DeployBP reads this cluster to decide whether raft-specific ini entries and display text
     * apply. It requires more than one endpoint in the cluster.
     */
    private DeployRaft deployRaft; // raft集群

    public DeployRaft getDeployRaft() {
        return deployRaft;
    }

    public void setDeployRaft(DeployRaft deployRaft) {
        this.deployRaft = deployRaft;
    }
}
