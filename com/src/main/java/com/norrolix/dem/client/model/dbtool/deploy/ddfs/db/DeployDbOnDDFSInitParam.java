/*
 * Holds the initial settings for DDFS database instances: the default instance name prefix, plus a
 * starting database port that replaces the inherited one.
 */
package com.norrolix.dem.client.model.dbtool.deploy.ddfs.db;

import com.norrolix.dem.client.model.dbtool.deploy.ddfs.DeployDDFSEpInitParam;

/**
 * ddfs db初始化参数.
 */
public class DeployDbOnDDFSInitParam extends DeployDDFSEpInitParam {

    private static final long serialVersionUID = 4908026412666924426L;
    protected String dbOnDDFSInstNamePrefix = "DMDB"; // db节点前缀

    public DeployDbOnDDFSInitParam() {
        super();
        // Runs after super(), so 7236 overrides any port the parent constructor set.
        // DeployDbOnDDFSMetaData.createNewEp starts its free-port search from this value.
        setDbInitPort(7236);
    }

    public String getDbOnDDFSInstNamePrefix() {
        return dbOnDDFSInstNamePrefix;
    }

    public void setDbOnDDFSInstNamePrefix(String dbOnDDFSInstNamePrefix) {
        this.dbOnDDFSInstNamePrefix = dbOnDDFSInstNamePrefix;
    }

}
