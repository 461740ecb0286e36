/*
 * Group statistics record that overrides only getDataType, with a different fixed code.
 */
package com.norrolix.agent.plugin.gather.model.gatherData;

public class DatabaseGroupRwStat extends DatabaseGroupStat {

    private static final long serialVersionUID = 3170147878164221773L;

    @Override
    public int getDataType() {
        return 49;
    }
}
