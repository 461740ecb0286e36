/*
 * Describes a database instance deployed on DDFS. It reports its own endpoint type, keeps its
 * archive directory under the instance path, and exposes a single port, the instance port, under
 * the dm.ini key PORT_NUM.
 */
package com.norrolix.dem.client.model.dbtool.deploy.ddfs.db;

import com.norrolix.dem.client.model.dbtool.deploy.ddfs.DeployDDFSEp;

/**
 * ddfs db实例.
 */
public class DeployDbOnDDFS extends DeployDDFSEp {

    private static final long serialVersionUID = -3086826469727454104L;

    @Override
    public int getEpType() {
        return EP_TYPE_DB_ON_DDFS;
    }

    @Override
    public String getArchPath() {
        // The separator comes from the owning mainframe, so the path uses that host's separator
        // style. With path "/opt/db1" and separator "/", the result is "/opt/db1/arch".
        return getPath() + getDeployMainframe().getFileSeparator() + "arch";
    }

    @Override
    public int[] getPorts(boolean isPs, boolean afterDwV3) {
        // Both flags are ignored. The one-element result lines up index for index with the single
        // name returned by getPortParamNames.
        return new int[]{getInstPort()};
    }

    @Override
    public String[] getPortParamNames(boolean isPs, boolean afterDwV3) {
        return new String[]{"PORT_NUM"};
    }
}
