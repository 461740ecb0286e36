/*
 * Request body for starting or stopping a cluster, naming the run id, the cluster and the resource
 * IDs; its flags default to false, type to 0, and httpUrl to null.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.deploy.data;

import java.io.Serializable;
import java.util.List;

public class StartStopClusterRequestData implements Serializable {
    public long id;
    public String clusterId;
    public List<String> resourceIds;
    public boolean noLog = false;
    public int type = 0;
    public boolean primaryPrior = false;
    public String httpUrl;
    public boolean forceKill = false;
}
