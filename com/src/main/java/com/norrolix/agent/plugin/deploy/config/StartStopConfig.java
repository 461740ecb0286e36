/*
 * Converts a start/stop job between XML and StartStopMetaData. Decoding reads the root's ids and
 * flags (start, service, noLog, forceKill, primaryPrior). It then builds one StartStopEp per Ep
 * child of the Eps element, adding RAFT attributes for DPC eps and an optional DbUrl. Encoding
 * mirrors this: encodeRoot writes deployType startstop and the flags, and encodeEp writes each ep
 * under the same attribute names.
 */
package com.norrolix.agent.plugin.deploy.config;

import com.norrolix.agent.plugin.deploy.model.ss.StartStopEp;
import com.norrolix.agent.plugin.deploy.model.ss.StartStopMetaData;
import com.norrolix.common.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Element;

public class StartStopConfig extends BaseDeployConfig<StartStopMetaData> {

    
    protected StartStopConfig(StartStopMetaData metaData) {
        super(metaData);
    }

    @Override
    protected void decodeConfig(Element root) throws Exception {
        // A null root leaves the metadata as it was.
        if(root == null) return;
        
        fillAttributeValue(root, "clusterId", metaData);
        fillAttributeValue(root, "executeId", metaData);
        fillAttributeValue(root, "start", metaData, true);
        fillAttributeValue(root, "service", metaData, true);
        fillAttributeValue(root, "noLog", metaData);
        fillAttributeValue(root, "forceKill", metaData);
        fillAttributeValue(root, "primaryPrior", metaData);

        decodeEps(root);
    }
    
    private void decodeEps(Element root) throws Exception {
        logInfo("解析待启停集群中的实例信息...");
        // Only the first Eps element is read. Without one the decode fails, while an Eps with no
        // Ep children yields an empty list.
        Element epsElement = root.element("Eps");
        if(epsElement == null) throw new Exception("no Eps!");
        List<StartStopEp> ssEps = new ArrayList<>();
        for(Object obj : epsElement.elements("Ep")) {
            Element epElement = (Element)obj;
            StartStopEp ssEp = new StartStopEp();
            fillAttributeValue(epElement, "name", ssEp, false);
            fillAttributeValue(epElement, "id", ssEp, false);
            fillAttributeValue(epElement, "type", ssEp, true);
            fillAttributeValue(epElement, "agentOuterIP", ssEp, true);
            fillAttributeValue(epElement, "agentPort", ssEp, true);
            fillAttributeValue(epElement, "binPath", ssEp, false);
            fillAttributeValue(epElement, "iniPath", ssEp, false);
            fillAttributeValue(epElement, "startParam", ssEp, false);
            fillAttributeValue(epElement, "serviceName", ssEp, false);
            fillAttributeValue(epElement, "openWatcher", ssEp);

            // The RAFT attributes are read only when isDpc holds for the ep as filled so far.
            if (ssEp.isDpc()) {
                fillAttributeValue(epElement, "mode", ssEp);
                fillAttributeValue(epElement, "raftId", ssEp);
                fillAttributeValue(epElement, "raftSelfId", ssEp);
            }

            // The URL comes from the trimmed text of an optional DbUrl child, not from an
            // attribute.
            Element epUrlElement = epElement.element("DbUrl");
            if(epUrlElement != null) {
                ssEp.setUrl(getElementTrimText(epUrlElement));
            }
            ssEps.add(ssEp);
        }
        metaData.setStartStopEps(ssEps);
    }

    @Override
    protected void encodeConfig(Object rootElement) {
        // The Eps element is created after the root attributes are set and receives every ep in
        // list order.
        encodeRoot(rootElement);
        Object epsElement = xmlWriter.addChildElement(rootElement, "Eps");
        encodeEp(epsElement);
    }
    
    protected void encodeRoot(Object rootElement) {
        xmlWriter.addAttribute(rootElement, "deployType", "startstop");
        xmlWriter.addAttribute(rootElement, "clusterId", metaData.getClusterId());
        // Booleans are passed as they are, and xmlWriter decides how they are rendered.
        xmlWriter.addAttribute(rootElement, "start", metaData.isStart());
        xmlWriter.addAttribute(rootElement, "service", metaData.isService());
        xmlWriter.addAttribute(rootElement, "noLog", metaData.isNoLog());
        xmlWriter.addAttribute(rootElement, "forceKill", metaData.isForceKill());
        xmlWriter.addAttribute(rootElement, "primaryPrior", metaData.isPrimaryPrior());
    }

    protected void encodeEp(Object epsElement) {
        // Eps are written in the list's order, which for decoded metadata is document order.
        metaData.getStartStopEps().forEach(ep -> {
            Object epElement = xmlWriter.addChildElement(epsElement, "Ep");
            xmlWriter.addAttribute(epElement, "name", ep.getInstName());
            xmlWriter.addAttribute(epElement, "id", ep.getDbId());
            xmlWriter.addAttribute(epElement, "type", ep.getType());
            xmlWriter.addAttribute(epElement, "agentOuterIP", ep.getAgentOuterIP());
            xmlWriter.addAttribute(epElement, "agentPort", ep.getAgentPort());
            xmlWriter.addAttribute(epElement, "binPath", ep.getBinPath());
            xmlWriter.addAttribute(epElement, "iniPath", ep.getIniPath());
            xmlWriter.addAttribute(epElement, "startParam", ep.getStartParam());
            xmlWriter.addAttribute(epElement, "serviceName", ep.getServiceName());
            xmlWriter.addAttribute(epElement, "openWatcher", ep.isOpenWatcher());

            // Encoding mirrors the decode condition, so non-DPC eps carry no mode, raftId or
            // raftSelfId attributes.
            if(ep.isDpc()) {
                xmlWriter.addAttribute(epElement, "mode", ep.getMode());
                xmlWriter.addAttribute(epElement, "raftId", ep.getRaftId());
                xmlWriter.addAttribute(epElement, "raftSelfId", ep.getRaftSelfId());
            }

            // The DbUrl child is emitted only for db eps with a non-empty URL and is marked with
            // the _EncryptElementText_ attribute.
            if(ep.isDb()) {
                if (StringUtil.isNotEmpty(ep.getUrl())) {
                    Object epUrlElement = xmlWriter.addChildElement(epElement, "DbUrl");
                    xmlWriter.addAttribute(epUrlElement, "_EncryptElementText_", "true");
                    xmlWriter.setElementValue(epUrlElement, ep.getUrl());
                }
            }
        });
    }
}
