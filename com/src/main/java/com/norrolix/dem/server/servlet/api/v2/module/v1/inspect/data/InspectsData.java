/*
 * Paged list of automatic inspections. The element list is created empty, so callers can append
 * without checking for null.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.inspect.data;

import com.norrolix.dem.server.servlet.api.v2.base.data.PagingData;

import java.util.ArrayList;
import java.util.List;

public class InspectsData extends PagingData {
    public List<InspectData> elements;

    public InspectsData() {
        super();
        this.elements = new ArrayList<>();
    }
}
