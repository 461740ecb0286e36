/*
 * Cluster metadata for MCOPY deployments. It supplies MCOPY-specific defaults and creates new
 * instances with a generated unique name and free ports. It then builds each instance's archive
 * settings, linking it to every other instance in the deployment. createNewEp appends to a
 * mainframe's instance list, and configDmArchIni reads the whole deployment's list. Calling
 * createNewEp for each instance before configDmArchIni gives every archive a node for each peer.
 */
package com.norrolix.agent.plugin.deploy.model.mcopy;

import com.norrolix.agent.plugin.deploy.model.ClusterType;
import com.norrolix.agent.plugin.deploy.model.DeployEp;
import com.norrolix.agent.plugin.deploy.model.DeployEpInitParam;
import com.norrolix.agent.plugin.deploy.model.DeployMainframe;
import com.norrolix.agent.plugin.deploy.model.DeployMetaData;
import com.norrolix.agent.plugin.deploy.model.ini.DmArchIni;
import com.norrolix.agent.plugin.deploy.model.ini.DmArchIniNode;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DeployMcopyMetaData extends DeployMetaData {

    private static final long serialVersionUID = 7100369651507580647L;
    
    public static final int MIN_COPY_NUMBER = 3;
    
    public static final int MAX_COPY_NUMBER = 9;
    
    public DeployMcopyMetaData() {
    }

    /**
     * Enables archive configuration for this metadata through setConfigArch.
     */
    public DeployMcopyMetaData(String deployId, ClusterType type, boolean redeploy) {
        super(deployId, type, redeploy);
        setConfigArch(true);
    }
    
    /*
     * (non-Javadoc)
     * @see com.norrolix.agent.plugin.deploy.model.DeployMetaData#createDeployEpInitParam()
     */
    @Override
    protected DeployEpInitParam createDeployEpInitParam() {
        return new DeployMcopyEpInitParam();
    }
    
    /**
     * The new instance's xmalIp is the mainframe's outer IP. The type, raft name and shadow flag
     * are the arguments; only the type is stored.
     */
    @Override
    public DeployEp createNewEp(DeployMainframe mainframe, DeployEp.EpType type, String raftName, boolean shadow) {
        DeployMcopyEp dmEp = new DeployMcopyEp();
        dmEp.setXmalIp(mainframe.getOuterIp());
        dmEp.setEpType(type);
        dmEp.setIndependentBin(isIndependentBin());
        Set<String> instNameSet = new HashSet<>();
        Set<Integer> instPortSet = new HashSet<>();
        Set<Integer> xmalPortSet = new HashSet<>();
        // Names are collected from every mainframe, so the generated name is unique across the
        // whole deployment.
        for (DeployMainframe tmpMainframe : getDeployMainframes()) {
            List<DeployEp> epList = tmpMainframe.getEpList();
            for (DeployEp tmpDmEp : epList) {
                instNameSet.add(tmpDmEp.getNativeInstName());
            }
        }
        // Ports are collected only from the target mainframe, so ports need only be unique per
        // host. Each existing instance on it is cast to DeployMcopyEp, and any other subtype
        // throws ClassCastException.
        List<DeployEp> epList = mainframe.getEpList();
        for (DeployEp tmpDmEp : epList) {
            instPortSet.add(tmpDmEp.getInstPort());
            xmalPortSet.add(((DeployMcopyEp) tmpDmEp).getXmalPortNum());
        }
        // The same generated name becomes both instName and nativeInstName.
        String instName = newName(null, getDeployEpInitParams().getInstNamePrefix(), 99, instNameSet);
        dmEp.setInstName(instName);
        dmEp.setNativeInstName(instName);
        // Each port is chosen against its own set. An instance port therefore never conflicts with
        // another instance port on this host, but the sets are not checked against each other.
        dmEp.setInstPort(newPort(getDeployEpInitParams().getDbInitPort(), instPortSet));
        dmEp.setXmalPortNum(newPort(((DeployMcopyEpInitParam) getDeployEpInitParams()).getXmalInitPort(), xmalPortSet));
        // The instance joins the mainframe only after its name and ports are chosen, so later
        // calls treat them as taken.
        mainframe.addEp(dmEp);
        return dmEp;
    }
    
    /**
     * Makes the given instance archive locally as ARCHIVE_LOCAL1, then adds one RAFT node for each
     * other instance in getDeployEps order. For example, with instances A, B and C, configuring B
     * yields ARCHIVE_RAFT1 to A and ARCHIVE_RAFT2 to C.
     */
    @Override
    public void configDmArchIni(DeployEp deployEp) {
        List<DeployEp> allEps = getDeployEps();
        DmArchIni dmArchIni = deployEp.getDmArchIni();
        dmArchIni.setArchType(DmArchIni.ARCH_TYPE_LOCAL);
        dmArchIni.setNodeName("ARCHIVE_LOCAL1");
        // A custom archive path is kept; only the default path is replaced with the instance's
        // default destination.
        if (dmArchIni.isDefaultArchPath()) {
            dmArchIni.setArchDest(deployEp.getDefaultArchDest());
        }
        // Clearing first means repeated calls rebuild the node list instead of appending duplicate
        // peers.
        dmArchIni.getArchIniNodeList().clear();
        // one RAFT archive per other instance, numbered from 1
        int i = 1;
        for (DeployEp dmEp : allEps) {
            // Matching uses reference equality, so only the very same object is skipped.
            if (dmEp == deployEp) {
                continue;
            }
            DmArchIniNode dmArchIniNode = new DmArchIniNode();
            dmArchIniNode.setNodeName("ARCHIVE_RAFT" + i++);
            dmArchIniNode.setArchType(DmArchIni.ARCH_TYPE_RAFT);
            dmArchIniNode.setArchDest(dmEp.getInstName());
            dmArchIniNode.setArchDestIp(((DeployMcopyEp) dmEp).getXmalIp());
            dmArchIniNode.setArchDestPort(String.valueOf(((DeployMcopyEp) dmEp).getXmalPortNum()));
            // Each peer's raft and center ids are copied as they stand now. A later change to a
            // peer is picked up only when this runs again.
            dmArchIniNode.setArchDestId(dmEp.getDmArchIni().getRaftSelfId());
            dmArchIniNode.setArchCenterId(dmEp.getDmArchIni().getSelfCenterId());
            dmArchIni.getArchIniNodeList().add(dmArchIniNode);
        }
    }
	
}
