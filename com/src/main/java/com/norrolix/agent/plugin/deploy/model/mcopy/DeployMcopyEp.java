/*
 * Deployment instance for an MCOPY cluster node, adding an xmalIp and xmalPortNum beside the
 * inherited instance port. XML fills both through the xmalHost and xmalPort keys.
 */
package com.norrolix.agent.plugin.deploy.model.mcopy;

import com.norrolix.agent.plugin.XmlSet;
import com.norrolix.agent.plugin.deploy.model.DeployEp;

/**
 * MCOPY集群部署实例
 *
 */
public class DeployMcopyEp extends DeployEp {

    private static final long serialVersionUID = -508350774416599956L;

    private String xmalIp;
    private int xmalPortNum;
    
    public DeployMcopyEp() {
        super();
    }

    /**
     * @return xmalIp
     */
    public String getXmalIp() {
        return xmalIp;
    }
    
    /**
     * @param xmalIp 要设置的 xmalIp
     */
    @XmlSet("xmalHost")
    public void setXmalIp(String xmalIp) {
        this.xmalIp = xmalIp;
    }

    /**
     * @return xmalPortNum
     */
    public int getXmalPortNum() {
        return xmalPortNum;
    }

    /**
     * @param xmalPortNum 要设置的 xmalPortNum
     */
    @XmlSet("xmalPort")
    public void setXmalPortNum(int xmalPortNum) {
        this.xmalPortNum = xmalPortNum;
    }
    
    /**
     * Ignores all three flags and always returns two ports: the instance port first, then
     * xmalPortNum.
     */
    @Override
    public int[] getPorts(boolean isDb, boolean isPs, boolean afterDwV3) {
        return new int[] {getInstPort(), getXmalPortNum()};
    }
    
    /**
     * The names match getPorts by index, so reordering one array needs the same change in the
     * other.
     */
    @Override
    public String[] getPortParamNames(boolean isDb, boolean isPs, boolean afterDwV3) {
    	return new String[] {"PORT_NUM", "XMAL_PORT_NUM"};
    }
    
}
