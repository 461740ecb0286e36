/*
 * Deployment instance backed by a database that already exists, adding the paths of its ini and
 * DCR ini files to what DeployEp holds.
 */
package com.norrolix.dem.client.model.dbtool.deploy;

public class DeployExistDb extends  DeployEp {
    private String dbIniPath;
    private String dbDcrIniPath;
    
    public String getDbIniPath() {
        return dbIniPath;
    }

    public void setDbIniPath(String dbIniPath) {
        this.dbIniPath = dbIniPath;
    }

    public String getDbDcrIniPath() {
        return dbDcrIniPath;
    }

    public void setDbDcrIniPath(String dbDcrIniPath) {
        this.dbDcrIniPath = dbDcrIniPath;
    }
    
    /**
     * @return get ep type string
     */
    @Override
    public String getEpTypeStr() {
        // Returns a fixed Chinese label meaning an existing database, in place of the inherited
        // type string.
        return "已存在库";
    }
}
