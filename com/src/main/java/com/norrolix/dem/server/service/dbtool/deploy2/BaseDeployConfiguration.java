/*
 * Reads a deployment config file into a metadata object and writes metadata back to a file, both
 * through a config object from BaseDeployConfig.createDeployConfig. Reading parses the root
 * element once, may flag DSC metadata as ordinary from the root's type attribute, and then hands
 * that same root to the config parser.
 */
package com.norrolix.dem.server.service.dbtool.deploy2;

import com.norrolix.agent.plugin.deploy.config.BaseDeployConfig;
import com.norrolix.agent.plugin.deploy.config.DeployConfig;
import com.norrolix.agent.plugin.deploy.model.BaseDeployMetaData;
import com.norrolix.agent.plugin.deploy.model.ClusterType;
import com.norrolix.agent.plugin.deploy.model.dsc.DeployDscMetaData;
import com.norrolix.common.util.MiscUtil;

import org.dom4j.Element;

public class BaseDeployConfiguration {
  public void fillMetaData(BaseDeployMetaData metaData, String configFilePath) throws Throwable {
    Element rootElement = DeployConfig.parseRootElement(configFilePath);
    // a PS cluster type without the 4 flag marks the DSC metadata as ordinary
    MiscUtil.execute(() -> {
      ClusterType clusterType = ClusterType.parseFromString(rootElement.attributeValue("type"));
      if (metaData instanceof DeployDscMetaData && clusterType.isPs()
          && (clusterType.getType() & 4) != 4) {
        ((DeployDscMetaData) metaData).setOrdinaryMetaData(true);
      }
    });
    // The ordinary flag, if set above, is already on metaData when it is passed here.
    BaseDeployConfig<?> deployConfig = BaseDeployConfig.createDeployConfig(metaData, false);
    deployConfig.parseConfig(rootElement);
  }

  /**
   * The config object is built from metaData alone, and the existing file is not read before it is
   * written.
   */
  public void saveFile(BaseDeployMetaData metaData, String configFilePath) throws Throwable {
    BaseDeployConfig<?> deployConfig = BaseDeployConfig.createDeployConfig(metaData, false);
    deployConfig.saveConfig(configFilePath, true);
  }
}
