/*
 * Converts an undeploy job between XML and UndeployMetaData. Decoding takes executeId and
 * preserveDataFile from the root and builds one UndeployEp per Ep child of the Eps element.
 * Encoding writes deployType undeploy with preserveDataFile, then an Eps element holding each ep's
 * name, agent address, port and paths.
 */
package com.norrolix.agent.plugin.deploy.config;

import com.norrolix.agent.plugin.deploy.model.undeploy.UndeployEp;
import com.norrolix.agent.plugin.deploy.model.undeploy.UndeployMetaData;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Element;

public class UndeployConfig extends BaseDeployConfig<UndeployMetaData> {

    
    protected UndeployConfig(UndeployMetaData metaData) {
        super(metaData);
    }

    @Override
    protected void decodeConfig(Element root) throws Exception {
        // A null root leaves the metadata unchanged.
        if(root == null) return;
        
        fillAttributeValue(root, "executeId", metaData);
        fillAttributeValue(root, "preserveDataFile", metaData, true);

        decodeEps(root);
    }
    
    private void decodeEps(Element root) throws Exception {
        logInfo("解析待卸载集群中的实例信息...");
        // Only the first Eps element is read. A missing one raises an exception, and an empty one
        // gives an empty ep list.
        Element epsElement = root.element("Eps");
        if (epsElement == null) throw new Exception("no Eps!");
        List<UndeployEp> undeployEps = new ArrayList<>();
        for (Object obj : epsElement.elements("Ep")) {
            Element epElement = (Element)obj;
            UndeployEp undeployEp = new UndeployEp();
            fillAttributeValue(epElement, "name", undeployEp, false);
            fillAttributeValue(epElement, "agentOuterIP", undeployEp, true);
            fillAttributeValue(epElement, "agentPort", undeployEp, true);
            fillAttributeValue(epElement, "binPath", undeployEp, true);
            fillAttributeValue(epElement, "iniPath", undeployEp, false);
            // Eps are kept in document order.
            undeployEps.add(undeployEp);
        }
        metaData.setUndeployEps(undeployEps);
    }

    @Override
    protected void encodeConfig(Object rootElement) {
        encodeRoot(rootElement);

        Object epsElement = xmlWriter.addChildElement(rootElement, "Eps");
        encodeEp(epsElement);
    }

    protected void encodeRoot(Object rootElement) {
        xmlWriter.addAttribute(rootElement, "deployType", "undeploy");
        xmlWriter.addAttribute(rootElement, "preserveDataFile", metaData.isPreserveDataFile());
    }

    protected void encodeEp(Object epsElement) {
        // Eps are written in list order, using the same five attribute names that decodeEps reads.
        metaData.getUndeployEps().forEach(ep -> {
            Object epElement = xmlWriter.addChildElement(epsElement, "Ep");
            xmlWriter.addAttribute(epElement, "name", ep.getInstName());
            xmlWriter.addAttribute(epElement, "agentOuterIP", ep.getAgentOuterIP());
            xmlWriter.addAttribute(epElement, "agentPort", ep.getAgentPort());
            xmlWriter.addAttribute(epElement, "binPath", ep.getBinPath());
            xmlWriter.addAttribute(epElement, "iniPath", ep.getIniPath());
        });
    }
}
