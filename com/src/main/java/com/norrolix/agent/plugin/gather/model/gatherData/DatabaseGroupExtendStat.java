/*
 * Adds per-standby entries to the group statistics record and merges a later sample into this one.
 * compress folds each incoming standby into the local entry with an equal resource id, or into a
 * new entry appended to the list, and then the finally block passes the same sample to the parent
 * merge.
 */
package com.norrolix.agent.plugin.gather.model.gatherData;

import com.norrolix.agent.plugin.gather.model.TimeSeriesData;
import com.norrolix.common.cutil.CStringUtil;

import java.util.ArrayList;
import java.util.List;

public class DatabaseGroupExtendStat extends DatabaseGroupStat {
    private static final long serialVersionUID = -4085290669848109046L;

    public String standbyInfoListString;

    public List<DatabaseGroupStandbyInfo> standbyInfoList = new ArrayList<>();

    @Override
    public TimeSeriesData compress(TimeSeriesData data) {
        if (data == null){
            // A null sample returns before the try, so the parent merge is skipped.
            return this;
        }

        try {
            DatabaseGroupExtendStat nextData = (DatabaseGroupExtendStat) data;

            // Returning here still runs the finally block, so the base metrics are still merged.
            if (nextData.standbyInfoList == null){
                return this;
            }

            if (standbyInfoList == null){
                standbyInfoList = new ArrayList<>();
            }

            for (DatabaseGroupStandbyInfo nextStandby:nextData.standbyInfoList){
                boolean find = false;
                for (DatabaseGroupStandbyInfo standby:standbyInfoList){
                    if (CStringUtil.equals(standby.getResID(), nextStandby.getResID())){
                        find = true;
                        standby.compress(nextStandby);
                        break;
                    }
                }

                if (!find){
                    // A new entry copies only the id and symbol from the incoming one; its metrics
                    // arrive through compress.
                    DatabaseGroupStandbyInfo newStandby = new DatabaseGroupStandbyInfo();
                    newStandby.setResID(nextStandby.getResID());
                    newStandby.setDbSymbol(nextStandby.getDbSymbol());
                    newStandby.compress(nextStandby);
                    standbyInfoList.add(newStandby);
                }
            }
            return this;
        } finally {
            super.compress(data);
        }
    }


}
