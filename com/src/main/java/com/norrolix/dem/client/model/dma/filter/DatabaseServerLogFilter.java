package com.norrolix.dem.client.model.dma.filter;

public class DatabaseServerLogFilter extends BaseDmaDataFilter {

    private static final long serialVersionUID = -761236081850848425L;

    private String level;
    private String search;

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getSearch() {
        return search;
    }

    public void setSearch(String search) {
        this.search = search;
    }
}
