/*
 * Base for the deploy config classes, which read the parsed XML root into a typed metadata object
 * and can write it back out. createDeployConfig maps each metadata type to its config class, and
 * parseConfig hands the root to decodeConfig. saveConfig builds a "Deploy" root, optionally adds
 * the ids and URL that DeployPlugin reads back, lets the subclass add the rest through
 * encodeConfig and writes the file as UTF-8.
 */
package com.norrolix.agent.plugin.deploy.config;

import com.norrolix.agent.plugin.AbstractXmlConfig;
import com.norrolix.agent.plugin.deploy.model.BaseDeployMetaData;
import com.norrolix.agent.plugin.deploy.model.DeployMetaData;
import com.norrolix.agent.plugin.deploy.model.dpc.DeployDpcMetaData;
import com.norrolix.agent.plugin.deploy.model.dsc.DeployDscMetaData;
import com.norrolix.agent.plugin.deploy.model.mcopy.DeployMcopyMetaData;
import com.norrolix.agent.plugin.deploy.model.modify.IniModifyMetaData;
import com.norrolix.agent.plugin.deploy.model.ss.StartStopMetaData;
import com.norrolix.agent.plugin.deploy.model.undeploy.UndeployMetaData;
import com.norrolix.common.log.Log;
import com.norrolix.common.log.LogFactory;
import com.norrolix.common.xml.XMLHandlerFactory;
import com.norrolix.common.xml.XMLWriter;

import java.io.File;
import java.io.IOException;

import org.dom4j.Element;

public abstract class BaseDeployConfig<M extends BaseDeployMetaData> extends AbstractXmlConfig {
    protected static Log log = LogFactory.getLog(BaseDeployConfig.class);

    /**
     * The first matching instanceof check wins, so the order matters if one metadata type extends
     * another. needCheck is passed only to the deploy-type configs. Anything unmatched is cast to
     * DeployMetaData, which throws ClassCastException for other types.
     */
    public static BaseDeployConfig<?> createDeployConfig(BaseDeployMetaData metaData, boolean needCheck) {
        if (metaData instanceof UndeployMetaData) {
            return new UndeployConfig((UndeployMetaData) metaData);
        } else if (metaData instanceof StartStopMetaData) {
            return new StartStopConfig((StartStopMetaData) metaData);
        } else if (metaData instanceof IniModifyMetaData) {
            return new IniModifyConfig((IniModifyMetaData) metaData);
        } else if (metaData instanceof DeployDpcMetaData) {
            return new DeployDpcConfig((DeployDpcMetaData) metaData, needCheck);
        } else if (metaData instanceof DeployMcopyMetaData) {
            return new DeployMcopyConfig((DeployMcopyMetaData) metaData, needCheck);
        } else if (metaData instanceof DeployDscMetaData) {
            // DSC metadata marked as ordinary is handled by the generic DeployConfig instead of
            // DeployDscConfig.
            return ((DeployDscMetaData) metaData).isOrdinaryMetaData() ? new DeployConfig<DeployMetaData>((DeployMetaData) metaData, needCheck) : new DeployDscConfig((DeployDscMetaData) metaData, needCheck);
        } else {
            return new DeployConfig<DeployMetaData>((DeployMetaData) metaData, needCheck);
        }
    }


    /**
     * One writer per config instance, used only by saveConfig.
     */
    protected XMLWriter xmlWriter = XMLHandlerFactory.getDom4jXMLWriter(false);

    /**
     * The same metadata object the caller passed in, so parsing fills the caller's instance.
     */
    protected M metaData;


    protected BaseDeployConfig(M metaData) {
        this.metaData = metaData;
    }


    /**
     * Final, so subclasses change parsing only through decodeConfig.
     */
    public final void parseConfig(Element root) throws Exception {
        decodeConfig(root);
    }


    /**
     * filePath must have a parent directory component, because getParentFile() is used directly.
     * The parent directories and an empty file are created before anything is written.
     */
    public void saveConfig(String filePath, boolean saveAll) throws IOException {
        Object document = xmlWriter.createDocument();
        File configFile = new File(filePath);
        if (!configFile.getParentFile().exists()) {
            configFile.getParentFile().mkdirs();
        }
        if (!configFile.exists()) {
            configFile.createNewFile();
        }
        Object root = xmlWriter.addChildElement(document, "Deploy");
        // With saveAll these three root attributes are written under the same names that
        // DeployPlugin.deploy reads, so a saved file keeps its ids and callback URL.
        if (saveAll) {
            xmlWriter.addAttribute(root, DIIX.A_deployId, metaData.getDeployId());
            xmlWriter.addAttribute(root, DIIX.A_executeId, metaData.getExecuteId());
            xmlWriter.addAttribute(root, DIIX.A_httpUrl, metaData.getHttpUrl());
        }
        encodeConfig(root);
        xmlWriter.write(document, configFile, "UTF-8");
    }

    /**
     * Receives the "Deploy" root created by saveConfig and must add all remaining content to it.
     */
    protected abstract void encodeConfig(Object root);


    protected void logInfo(String msg) {
        log.info(msg);
    }


}
