/*
 * Shared base for the monitor services: it reads the site number from the session and turns it
 * into a filter condition that subclasses add to their filters before querying.
 */
package com.norrolix.dem.server.service.dbtool.monitor;

import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.server.service.dbtool.BaseToolService;
import com.norrolix.monitor.model.FilterCond;

import java.util.ArrayList;
import java.util.List;

public class BaseMonitorService extends BaseToolService{

    /**
     * Appends to the given list in place and returns that same list; a null list is replaced by a
     * new one. Nothing is added when the site number is 0 or below (getSeqNo gives -1 without a
     * session or database); e.g. seqno 3 adds column 0, opt 1, value "3".
     */
    public List<FilterCond> addSiteFilterCond(HttpSession httpSession, List<FilterCond> rowFilterCondList) {

        if (rowFilterCondList == null) {
            rowFilterCondList = new ArrayList<FilterCond>();
        }
        int seqNo = getSeqNo(httpSession);
        if (seqNo > 0) {
            FilterCond siteFilter = new FilterCond();
            siteFilter.setColNo(0);
            siteFilter.setOpt(1);
            siteFilter.setValue(String.valueOf(seqNo));
            rowFilterCondList.add(siteFilter);
        }
        return rowFilterCondList;
    }

    public int getSeqNo(HttpSession httpSession) {
        int seqNo = -1;
        if (httpSession != null && httpSession.getDatabase() != null) {
            seqNo = httpSession.getDatabase().getSeqno();
        }
        return seqNo;

    }
}
