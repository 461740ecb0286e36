package com.norrolix.manager.model;

/**
 * Describes one filter rule: which item is matched, how it is matched, the value to match, and
 * whether case is sensitive.
 */
public class FilterConstraint {

    public static final int ITEM_NAME = 0;
    /**
     * ITEM_NAME is the only item constant defined, so every filter matches on the name.
     */
    private int filterItem = ITEM_NAME;

    /**
     * 包含
     */
    public static final int TYPE_CONTAINS = 0;
    /**
     * 不包含
     */
    public static final int TYPE_UNCONTAIN = 1;
    /**
     * 等于
     */
    public static final int TYPE_EQUALS = 2;
    /**
     * The default is contains matching. With the default empty filterValue, contains would match
     * every name.
     */
    private int filterType = TYPE_CONTAINS;

    private String filterValue = "";

    /**
     * Matching is case-insensitive unless this is set.
     */
    private boolean caseSensitive = false;

    /**
     * get filterItem
     * @return filterItem
     */
    public int getFilterItem() {
        return filterItem;
    }

    /**
     * set filterItem
     * @param filterItem as a parameter
     */
    public void setFilterItem(int filterItem) {
        this.filterItem = filterItem;
    }

    /**
     * get filterType
     * @return filterType
     */
    public int getFilterType() {
        return filterType;
    }

    /**
     * set filterType
     * @param filterType as a parameter
     */
    public void setFilterType(int filterType) {
        this.filterType = filterType;
    }

    /**
     * get filterValue
     * @return filterValue
     */
    public String getFilterValue() {
        return filterValue;
    }

    /**
     * set filterValue
     * @param filterValue as a parameter
     */
    public void setFilterValue(String filterValue) {
        this.filterValue = filterValue;
    }

    /**
     * get caseSensitive
     * @return caseSensitive
     */
    public boolean isCaseSensitive() {
        return caseSensitive;
    }

    /**
     * set caseSensitive
     * @param caseSensitive as a parameter
     */
    public void setCaseSensitive(boolean caseSensitive) {
        this.caseSensitive = caseSensitive;
    }

}
