/*
 * Default starting values for new MCOPY instances: a database start port of 9236 and an xmal start
 * port of 10007. XML can replace either value.
 */
package com.norrolix.agent.plugin.deploy.model.mcopy;

import com.norrolix.agent.plugin.XmlSet;
import com.norrolix.agent.plugin.deploy.model.DeployEpInitParam;

/**
 * MCOPY默认参数
 *
 */
public class DeployMcopyEpInitParam extends DeployEpInitParam {
    
    private static final long serialVersionUID = 5315656580245691173L;
    
    /**
     * xmal初始端口
     */
    private int xmalInitPort = 10007;
    
    /**
     * Field initialisers run before this body, so the override here replaces whatever start port
     * the parent constructor set.
     */
    public DeployMcopyEpInitParam() {
        setDbInitPort(9236);
    }
    
    /**
     * @return xmalInitPort
     */
    public int getXmalInitPort() {
        return xmalInitPort;
    }
    
    /**
     * @param xmalInitPort 要设置的 xmalInitPort
     */
    @XmlSet("initXmalPort")
    public void setXmalInitPort(int xmalInitPort) {
        this.xmalInitPort = xmalInitPort;
    }
    

}
