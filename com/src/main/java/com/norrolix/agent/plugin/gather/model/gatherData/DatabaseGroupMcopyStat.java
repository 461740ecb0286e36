/*
 * Extended group statistics, with standby merging, reporting its own fixed data type code.
 */
package com.norrolix.agent.plugin.gather.model.gatherData;

public class DatabaseGroupMcopyStat extends DatabaseGroupExtendStat{
    private static final long serialVersionUID = -7724625188221463224L;

    @Override
    public int getDataType() {
        return 61;
    }
}
