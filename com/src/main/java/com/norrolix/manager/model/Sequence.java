package com.norrolix.manager.model;

/**
 * 序列对象类。用于描述数据库中一个序列的各种属性
 */
public class Sequence extends DatabaseObject {

	private Schema schema;

	public Schema getSchema() {
		return schema;
	}

	public void setSchema(Schema schema) {
		this.schema = schema;
	}

	/**
	 * 属性：初始序列值
	 */
	private String startValue;

	/**
	 * 属性：增量
	 */
	private String increment;

	/**
	 * 属性：最小值
	 */
	private String minValue;

	/**
	 * 属性：最大值
	 */
	private String maxValue;

	/**
	 * 属性：是否循环
	 */
	private boolean isCycle;

	/**
	 * 属性：是否采用缓存
	 */
	private boolean isCache;

	/**
	 * 属性：缓存大小
	 */
	private String cacheExp = "";

	/**
	 * 属性：是否需要保证序列号
	 */
	private boolean isOrder;

	/**
	 * 属性：当前序列号
	 */
	private String currentValue;

	/**
	 * 方法：获取初始序列值
	 * @return 返回初始序列值
	 */
	public String getStartValue() {
		return startValue;
	}

	/**
	 * 方法：设置初始序列值
	 * @param startValue， 初始序列值
	 */
	public void setStartValue(String startValue) {
		this.startValue = startValue;
	}

	/**
	 * 方法：获取序列增量
	 * @return， 返回序列增量
	 */
	public String getIncrement() {
		return increment;
	}

	/**
	 * 方法：设置序列增量
	 * @param increment， 序列增量
	 */
	public void setIncrement(String increment) {
		this.increment = increment;
	}

	/**
	 * 方法：获取序列最小值
	 * @return， 返回序列最小值
	 */
	public String getMinValue() {
		return minValue;
	}

	/**
	 * 方法：设置序列最小值
	 * @param minValue， 序列最小值
	 */
	public void setMinValue(String minValue) {
		this.minValue = minValue;
	}

	/**
	 * 方法：获取序列最大值
	 * @return， 序列最大值
	 */
	public String getMaxValue() {
		return maxValue;
	}

	/**
	 * 方法：设置序列最大值
	 * @param maxValue， 序列最大值
	 */
	public void setMaxValue(String maxValue) {
		this.maxValue = maxValue;
	}

	/**
	 * 方法：获取序列是否循环
	 * @return， 返回循环标志
	 */
	public boolean isCycle() {
		return isCycle;
	}

	/**
	 * 方法：设置序列是否循环标志
	 * @param isCycle； 循环标志
	 */
	public void setCycle(boolean isCycle) {
		this.isCycle = isCycle;
	}

	/**
	 * 方法：获取序列是否采用缓存
	 * @return，返回序列是否采用缓存
	 */
	public boolean isCache() {
		return isCache;
	}

	/**
	 * 方法：设置序列是否采用缓存
	 * @param isCache， 序列是否采用缓存
	 */
	public void setCache(boolean isCache) {
		this.isCache = isCache;
	}

	/**
	 * 方法：获取序列缓存大小
	 * @return， 返回序列缓存大小
	 */
	public String getCacheExp() {
		return cacheExp;
	}

	/**
	 * 方法：设置序列缓存大小
	 * @param cacheExp， 序列缓存大小
	 */
	public void setCacheExp(String cacheExp) {
		this.cacheExp = cacheExp;
	}

	/**
	 * 方法：获取序列是否需要保证序列号
	 * @return，返回是否需要保证序列号
	 */
	public boolean isOrder() {
		return isOrder;
	}

	/**
	 * 方法：设置序列是否需要保证序列号
	 * @param isOrder， 序列是否需要保证序列号
	 */
	public void setOrder(boolean isOrder) {
		this.isOrder = isOrder;
	}

	/**
	 * 方法：获取当前序列值
	 * @return，当前序列值
	 */
	public String getCurrentValue() {
		return currentValue;
	}

	/**
	 * 方法：设置当前序列值
	 * @param currentValue， 当前序列值
	 */
	public void setCurrentValue(String currentValue) {
		this.currentValue = currentValue;
	}

	@Override
	public String getFullName() {
		// Builds "schemaFullName.name". Throws NullPointerException if no schema has been set.
		StringBuilder fullName = new StringBuilder();
		fullName.append(schema.getFullName());
		fullName.append(".");
		fullName.append(super.getFullName());
		return fullName.toString();
	}

	@Override
	public void reset(DatabaseObject dbobj) {
		super.reset(dbobj);
		// The cast throws ClassCastException if dbobj is not a Sequence. The schema field is not
		// copied, so the reset object keeps its own schema.
		Sequence sequence = (Sequence)dbobj;
		startValue = sequence.startValue;
		increment = sequence.increment;
		minValue = sequence.minValue;
		maxValue = sequence.maxValue;
		isCycle = sequence.isCycle;
		isCache = sequence.isCache;
		cacheExp = sequence.cacheExp;
		isOrder = sequence.isOrder;
		currentValue = sequence.currentValue;
	}
}
