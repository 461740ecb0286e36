/*
 * Bundles a database site with its list of DatabaseTs records so that both travel as one
 * serializable object.
 */
package com.norrolix.dem.client.model.dbtool.dashboard;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseTs;

import java.io.Serializable;
import java.util.List;

/**
 * 用于方便传递数据
 */
public class DatabaseOverview implements Serializable {

    private static final long serialVersionUID = -9178296817749880304L;

    public DatabaseSite site; 
    public List<DatabaseTs> tsList;
}
