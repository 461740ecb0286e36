/*
 * Bundles a database's archive statistics (archive files, archive growth rates and archive queues)
 * into one gathered data point of resource type "DB". compress merges a later point into this one.
 * Queue entries are matched by type and growth entries by name, and each match is handed to that
 * entry's own compress. Unmatched entries are added as fresh copies. archFileList is carried but
 * not merged.
 */
package com.norrolix.agent.plugin.gather.model.gatherData;

import com.norrolix.agent.plugin.gather.model.BaseGatherData;
import com.norrolix.agent.plugin.gather.model.TimeSeriesData;
import com.norrolix.common.cutil.CStringUtil;

import java.util.ArrayList;
import java.util.List;

public class DatabaseArchStat extends BaseGatherData {
    private static final long serialVersionUID = 3613422764221279228L;
    
    private List<DatabaseArchFile> archFileList; // 归档文件数据
    private List<DatabaseArchFile> archFileIncreaseRateList; // 归档增长数据
    private List<DatabaseArchQueue> archQueueList;// 归档队列数据

    public List<DatabaseArchFile> getArchFileList() {
        return archFileList;
    }

    public void setArchFileList(List<DatabaseArchFile> archFileList) {
        this.archFileList = archFileList;
    }

    public List<DatabaseArchFile> getArchFileIncreaseRateList() {
        return archFileIncreaseRateList;
    }

    public void setArchFileIncreaseRateList(List<DatabaseArchFile> archFileIncreaseRateList) {
        this.archFileIncreaseRateList = archFileIncreaseRateList;
    }

    public List<DatabaseArchQueue> getArchQueueList() {
        return archQueueList;
    }

    public void setArchQueueList(List<DatabaseArchQueue> archQueueList) {
        this.archQueueList = archQueueList;
    }

    @Override
    public String getResType() {
        return "DB";
    }

    @Override
    public int getDataType() {
        return 38;
    }
    
    /**
     * Mutates and returns this object; a null argument returns early without counting a point.
     */
    @Override
    public TimeSeriesData compress(TimeSeriesData data) {
        if (data == null) {
            return this;
        }
        
        // The finally block runs incrementPoint even when the cast or a nested compress throws,
        // but not on the null early return above.
        try {
            DatabaseArchStat nextData = (DatabaseArchStat) data;

            // A null incoming list leaves this side untouched; a null list on this side is created
            // before merging so entries can be added.
            if (nextData.archQueueList != null) {
                
                if (archQueueList == null) {
                    archQueueList = new ArrayList<DatabaseArchQueue>();
                }

                // Each incoming entry is searched against the list as it grows. Suppose the
                // incoming data holds two entries of type "LOCAL" and this list has none. The
                // first one is added as a new entry, and the second then matches that new entry
                // and is compressed into it.
                for (DatabaseArchQueue nextArchQueue : nextData.archQueueList) {
                    boolean find = false;
                    for (DatabaseArchQueue archQueue : this.archQueueList) {
                        if (CStringUtil.equals(archQueue.getType(), nextArchQueue.getType())) {
                            find = true;
                            // Compress
                            archQueue.compress(nextArchQueue);
                            break;
                        }
                    }
                    
                    if (!find) {
                        // Compress
                        DatabaseArchQueue newArchQueue = new DatabaseArchQueue();
                        newArchQueue.setType(nextArchQueue.getType());
                        newArchQueue.compress(nextArchQueue);
                        
                        this.archQueueList.add(newArchQueue);
                    }
                }
            }

            if (nextData.archFileIncreaseRateList != null) {

                if (archFileIncreaseRateList == null) {
                    archFileIncreaseRateList = new ArrayList<DatabaseArchFile>();
                }

                // Matches growth-rate entries by name rather than type, otherwise following the
                // same find-or-add steps as the queue loop.
                for (DatabaseArchFile nextArchFile : nextData.archFileIncreaseRateList) {
                    boolean find = false;
                    for (DatabaseArchFile archFile : this.archFileIncreaseRateList) {
                        if (CStringUtil.equals(archFile.getName(), nextArchFile.getName())) {
                            find = true;
                            // Compress
                            archFile.compress(nextArchFile);
                            break;
                        }
                    }

                    if (!find) {
                        // Compress
                        DatabaseArchFile newArchFile = new DatabaseArchFile();
                        newArchFile.setName(nextArchFile.getName());
                        newArchFile.compress(nextArchFile);
                        
                        this.archFileIncreaseRateList.add(newArchFile);
                    }
                }
            }

            return this;
        } finally {
            // 时间点数据累加
            this.incrementPoint();
        }
    }
}
