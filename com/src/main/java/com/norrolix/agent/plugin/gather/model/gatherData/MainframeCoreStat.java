/*
 * Bundles one MainframeCore with its list of MainframeCoreHistory entries into a gathered record
 * tagged with the MF resource type.
 */
package com.norrolix.agent.plugin.gather.model.gatherData;

import com.norrolix.agent.plugin.gather.model.BaseGatherData;

import java.util.ArrayList;
import java.util.List;

public class MainframeCoreStat extends BaseGatherData {
    private static final long serialVersionUID = 8471190846081527246L;

    MainframeCore mfCore;

    /**
     * Starts as an empty list, so the getter returns non-null unless null is passed to the setter;
     * the setter stores the caller's list itself rather than a copy.
     */
    List<MainframeCoreHistory> mfCoreHistoryList = new ArrayList<MainframeCoreHistory>();

    public MainframeCoreStat() {

    }

    public void setMfCoreHistoryList(List<MainframeCoreHistory> mfCoreHistoryList) {
        this.mfCoreHistoryList = mfCoreHistoryList;
    }

    public List<MainframeCoreHistory> getMfCoreHistoryList() {
        return mfCoreHistoryList;
    }

    public void setMainframeCore(MainframeCore mfCore) {
        this.mfCore = mfCore;
    }

    public MainframeCore getMainframeCore() {
        return mfCore;
    }

    @Override
    public String getResType() {
        return "MF";
    }

    @Override
    public int getDataType() {
        return 16;
    }
}
