/*
 * Group statistics record that differs from its parent only in its data type code.
 */
package com.norrolix.agent.plugin.gather.model.gatherData;

public class DatabaseGroupMppStat extends DatabaseGroupStat {
    private static final long serialVersionUID = -3528166528705480245L;

    @Override
    public int getDataType() {
        return 47;
    }
}
