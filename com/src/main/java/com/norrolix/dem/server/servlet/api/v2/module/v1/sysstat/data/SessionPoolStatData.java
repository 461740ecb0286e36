/*
 * Serializable name and size pair for one session pool in the status response.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.sysstat.data;

import java.io.Serializable;

public class SessionPoolStatData implements Serializable {
    public String poolName;
    public int poolSize;
}
