/*
 * Extends the generic deploy config codec for mcopy metadata, adding the initXmalPort attribute on
 * Eps and the xmalHost and xmalPort attributes on each Ep in both directions. The DmMal, timer and
 * watcher-template encoders have empty bodies, so those sections are not written. The type check
 * validates and completes RAFT_SELF_ID values across all mainframes.
 */
package com.norrolix.agent.plugin.deploy.config;

import com.norrolix.agent.plugin.deploy.model.DeployEp;
import com.norrolix.agent.plugin.deploy.model.DeployMainframe;
import com.norrolix.agent.plugin.deploy.model.mcopy.DeployMcopyEp;
import com.norrolix.agent.plugin.deploy.model.mcopy.DeployMcopyEpInitParam;
import com.norrolix.agent.plugin.deploy.model.mcopy.DeployMcopyMetaData;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.dom4j.Element;

public class DeployMcopyConfig extends DeployConfig<DeployMcopyMetaData> {

    protected DeployMcopyConfig(DeployMcopyMetaData metaData, boolean needCheck) {
        super(metaData, needCheck);
    }

    @Override
    protected void decodeInitPorts(Element epsElement) {
        super.decodeInitPorts(epsElement);

        fillAttributeValue(epsElement, "initXmalPort", (DeployMcopyEpInitParam)metaData.getDeployEpInitParams());
    }

    @Override
    protected void doDecodeEp(Element epElement, DeployEp ep) throws Exception {
        super.doDecodeEp(epElement, ep);
        fillAttributeValue(epElement, "xmalHost", ep);
        fillAttributeValue(epElement, "xmalPort", ep);
    }

    /**
     * Every explicit RAFT_SELF_ID is reserved before any is assigned, and a repeat throws, so an
     * automatic id cannot take one declared later in the list. Example: explicit ids 0 and 2 with
     * two unset eps give the unset ones 1 and 3. Only 0 to 31 are tried, so once all are taken an
     * unset ep keeps its negative id. Eps without a DmArchIni are skipped.
     */
    @Override
    protected boolean checkEpTypeConfig(List<DeployMainframe> mainframeList) throws Exception {
        List<DeployEp> epList = new ArrayList<>();
        HashSet<Integer> raftSelfIdSet = new HashSet<>(3);
        for(DeployMainframe mf : mainframeList) {
            epList.addAll(mf.getEpList());
        }
        for(DeployEp ep : epList) {
            if(ep.getDmArchIni() == null) continue;
            int raftSelfId = ep.getDmArchIni().getRaftSelfId();
            if(raftSelfId > -1) {
                if(raftSelfIdSet.contains(raftSelfId)) {
                    throw new Exception("RAFT组内不能存在相同的RAFT_SELF_ID值:" + raftSelfId);
                } else {
                    raftSelfIdSet.add(raftSelfId);
                }
            }
        }
        // Give each ep without a RAFT_SELF_ID the lowest id not yet in use
        epList.forEach(ep -> {
            if(ep.getDmArchIni() != null && ep.getDmArchIni().getRaftSelfId() < 0) {
                for(int i = 0; i < 32; i++) {
                    if(!raftSelfIdSet.contains(i)) {
                        ep.getDmArchIni().setRaftSelfId(i);
                        raftSelfIdSet.add(i);
                        break;
                    }
                }
            }

        });
        return true;
    }

    @Override
    protected void encodeInitPorts(Object epsElement) {
        super.encodeInitPorts(epsElement);

        // As on the decode side, the cast requires the init params to be a DeployMcopyEpInitParam.
        DeployMcopyEpInitParam initParam = (DeployMcopyEpInitParam)metaData.getDeployEpInitParams();
        xmlWriter.addAttribute(epsElement, "initXmalPort", initParam.getXmalInitPort());
    }

    @Override
    protected void encodeDmMalIni(Object root) {

    }

    @Override
    protected void encodeTimerIni(Object root) {

    }

    @Override
    protected void encodeDmWatcherIniTemplate(Object root) {

    }

    /**
     * Every ep passed here must be a DeployMcopyEp, or the casts throw ClassCastException.
     */
    @Override
    protected void doEncodeEp(Object root, DeployEp ep) {
        super.doEncodeEp(root, ep);
        xmlWriter.addAttribute(root, "xmalHost", ((DeployMcopyEp)ep).getXmalIp());
        xmlWriter.addAttribute(root, "xmalPort", ((DeployMcopyEp)ep).getXmalPortNum());
    }
}
