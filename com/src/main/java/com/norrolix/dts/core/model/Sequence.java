/*
 * Describes a database sequence: its start, current, minimum and maximum values, its increment,
 * its cache, cycle and order settings, and whether migration begins at the next value or the
 * current one. Bounds and step are kept as strings, so no numeric checks happen here.
 * mappingDestObject copies the definition into a new Sequence for the destination, clear wipes it,
 * isFilled tests the increment, and toString renders a qualified name.
 */
package com.norrolix.dts.core.model;

/**
 * 用于产生唯一序列号。
 *
 */
public class Sequence extends TransformObject {
    private boolean cache;				//是否把序列值保留在内存中．
    private String cacheExp = "";		//在内存中要保留序列值的数量．
    private boolean cycle;				//指定序列值是否在一轮后重新循环（起始值开始）
    private String increment;			//序列值增值．
    private String maxValue;			//序列最大值．
    private String minValue;			//序列最小值.
    private boolean order;				//指定序列值是否按照请求次序产生.
    private String start;				//序列起始值.
    private String curValue;            //序列当前值
    private boolean startWithNext = true; //是否从序列的下一值开始迁移，否则从当前值开始
    
    public boolean isCache() {
        return cache;
    }

    public void setCache(boolean cache) {
        this.cache = cache;
    }

    public boolean isCycle() {
        return cycle;
    }

    public void setCycle(boolean cycle) {
        this.cycle = cycle;
    }

    public String getIncrement() {
        return increment;
    }

    public void setIncrement(String increment) {
        this.increment = increment;
    }

    public String getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(String maxValue) {
        this.maxValue = maxValue;
    }

    public String getMinValue() {
        return minValue;
    }

    public void setMinValue(String minValue) {
        this.minValue = minValue;
    }

    public boolean isOrder() {
        return order;
    }

    public void setOrder(boolean order) {
        this.order = order;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getCurValue() {
        return curValue;
    }

    public void setCurValue(String curValue) {
        this.curValue = curValue;
    }

    public String getCacheExp() {
        return cacheExp;
    }

    public void setCacheExp(String cacheExp) {
        this.cacheExp = cacheExp;
    }
    
    public boolean isStartWithNext() {
        return startWithNext;
    }

    /**
     * Whatever the parameter is called, its value goes straight into startWithNext, so passing
     * true means migration starts from the next value.
     */
    public void setStartWithNext(boolean startWithCur) {
        this.startWithNext = startWithCur;
    }

    /**
     * Adds the schema and a dot only when schemaName is non-null and non-empty. Schema SCOTT with
     * name SEQ1 gives SCOTT.SEQ1, while a null or empty schema gives just SEQ1.
     */
    public String toString() {
    	if (schemaName != null && schemaName.length() != 0)
    		return new StringBuilder(schemaName).append('.').append(name).toString();
    	return name;
    }

    /**
     * Builds the destination Sequence from name, catalog, schema and the definition fields. These
     * are strings and booleans, so later setter calls on either object do not affect the other.
     */
    @Override
    public TransformObject mappingDestObject() {
        Sequence destSequence = new Sequence();
        destSequence.setName(name);
        destSequence.setMinValue(minValue);
        destSequence.setMaxValue(maxValue);
        destSequence.setIncrement(increment);
        destSequence.setOrder(order);
        destSequence.setCycle(cycle);
        destSequence.setCurValue(curValue);
        destSequence.setStart(start);
        destSequence.setCache(cache);
        destSequence.setCacheExp(cacheExp);
        destSequence.setCatalogName(catalogName);
        destSequence.setSchemaName(schemaName);
        return destSequence;
    }

    /**
     * After the parent's clear, nulls the string settings and turns cache, cycle and order off.
     * Since increment becomes null, isFilled then returns false.
     */
    @Override
    public void clear() {
        super.clear();
        this.setMinValue(null);
        this.setMaxValue(null);
        this.setIncrement(null);
        this.setOrder(false);
        this.setCycle(false);
        this.setCurValue(null);
        this.setStart(null);
        this.setCache(false);
        this.setCacheExp(null);
    }

    /**
     * A sequence counts as filled once an increment has been set, regardless of bounds or start.
     */
    @Override
    public boolean isFilled() {
        if (increment != null) return true;
        return false;
    }

}
