/*
 * Paged list of inspection reports. The element list starts empty, so callers can add to it
 * without a null check.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.inspect.data;

import com.norrolix.dem.server.servlet.api.v2.base.data.PagingData;

import java.util.ArrayList;
import java.util.List;

public class InspectReportsData extends PagingData {
    public List<InspectReportData> elements;

    public InspectReportsData() {
        super();
        this.elements = new ArrayList<>();
    }
}
