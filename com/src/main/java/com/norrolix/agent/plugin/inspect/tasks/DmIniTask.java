/*
 * Fills the dm.ini section of the shared report content from the DatabaseInfo that
 * DatabaseSummaryTask stored. The full map is stored along with a map of entries whose first two
 * values differ. When each entry holds only one value, the second map is the full map.
 */
package com.norrolix.agent.plugin.inspect.tasks;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseInfo;
import com.norrolix.agent.plugin.inspect.model.InspectReport;
import com.norrolix.agent.plugin.inspect.model.InspectShowableTask;
import com.norrolix.common.util.StringUtil;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DmIniTask extends BaseGroupTask {
    public DmIniTask(TaskMetaData metaData) {
        super(metaData, InspectShowableTask.TASK_NAME_DM_INI);
    }

    @Override
    public int getTaskType() {
        return 12;
    }

    @Override
    protected void doRun() throws Throwable {
        InspectReport.InspectReportContent content = getMetaData().getContent();
        content.setEnableDmini(true);

        DatabaseInfo dbInfo = getMetaData().getDbInfo();
        // The section stays enabled even when there is nothing to show, and both maps are then
        // left unset.
        if(dbInfo.getDmIniMap() == null || dbInfo.getDmIniMap().size() == 0){
            return;
        }
        Map<String, List<String>> iniMap = dbInfo.getDmIniMap();
        Map<String, List<String>> dirtyIniMap = iniMap;
        // Only the first entry's list is checked: if it has more than one value, every entry is
        // compared and must hold at least two values. Example: {A:[1,1], B:[2,3]} gives a dirty
        // map of {B:[2,3]}, in the source map's iteration order.
        if(iniMap.values().iterator().next().size() > 1){
            dirtyIniMap = new LinkedHashMap<>(iniMap.size() / 10);
            for(Map.Entry<String, List<String>> entry : iniMap.entrySet()){
                if(! StringUtil.equals(entry.getValue().get(0), entry.getValue().get(1))){
                    dirtyIniMap.put(entry.getKey(), entry.getValue());
                }
            }
        }

        content.setDminiMap(iniMap);
        content.setDirtyDminiMap(dirtyIniMap);
    }
}
