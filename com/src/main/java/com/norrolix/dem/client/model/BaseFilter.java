package com.norrolix.dem.client.model;

/**
 * A query condition: a filter type code (defined by each subclass) and its value.
 */
public class BaseFilter extends BaseModel {

    private static final long serialVersionUID = -1108611763305260494L;

    private int filterType;
    private String filterValue;

    public int getFilterType() {
        return filterType;
    }

    public void setFilterType(int filterType) {
        this.filterType = filterType;
    }

    public String getFilterValue() {
        return filterValue;
    }

    public void setFilterValue(String filterValue) {
        this.filterValue = filterValue;
    }
}
