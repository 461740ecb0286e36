/*
 * Carries an undeploy request: a preserveDataFile option and the list of UndeployEp instances to
 * remove.
 */
package com.norrolix.agent.plugin.deploy.model.undeploy;

import com.norrolix.agent.plugin.XmlSet;
import com.norrolix.agent.plugin.deploy.model.BaseDeployMetaData;

import java.util.ArrayList;
import java.util.List;

public class UndeployMetaData extends BaseDeployMetaData {
    private static final long serialVersionUID = 3310961982491985877L;

    //反安装时，是否把文件移动到快照保存
    private boolean preserveDataFile = true;
    /**
     * Starts empty; setUndeployEps swaps in a caller's list as is.
     */
    private List<UndeployEp> undeployEps = new ArrayList<>();

    public UndeployMetaData() {
    }

    public UndeployMetaData(String deployId) {
        super(deployId);
    }

    public boolean isPreserveDataFile() {
        return preserveDataFile;
    }

    /**
     * preserveDataFile starts as true, so it only becomes false when the XML attribute explicitly
     * says so.
     */
    @XmlSet("preserveDataFile")
    public void setPreserveDataFile(boolean preserveDataFile) {
        this.preserveDataFile = preserveDataFile;
    }

    public List<UndeployEp> getUndeployEps() {
        return undeployEps;
    }

    public void setUndeployEps(List<UndeployEp> undeployEps) {
        this.undeployEps = undeployEps;
    }
}
