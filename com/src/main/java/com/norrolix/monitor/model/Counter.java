package com.norrolix.monitor.model;

/**
 * A performance counter and its sampled figures. statType 1 keeps the value as read, 2 turns the
 * raw value's change into a rate per second. A maxValue of -1 means no value was recorded yet.
 */
public class Counter extends MonitorObject {
	private String displayName;
	private String description;
	private String unit;
	private String category;
	private int categoryId;
	private int statType;
	private double value;
	private double avgValue;
	private double maxValue = -1;
	private double minValue;
	private double rawValue;
	private double firstRawValue;
	private long time;
	private long beginTime;
	private int valueCount;

	public Counter() {
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getCategory() {
		return category;
	}

	public int getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public int getStatType() {
		return statType;
	}

	public void setStatType(int statType) {
		this.statType = statType;
	}

	public double getValue() {
		return value;
	}

	public void setValue(double value) {
		this.value = value;
	}

	public double getAvgValue() {
		return avgValue;
	}

	public void setAvgValue(double avgValue) {
		this.avgValue = avgValue;
	}

	public double getMaxValue() {
		return maxValue;
	}

	public void setMaxValue(double maxValue) {
		this.maxValue = maxValue;
	}

	public double getMinValue() {
		return minValue;
	}

	public void setMinValue(double minValue) {
		this.minValue = minValue;
	}

	public double getRawValue() {
		return rawValue;
	}

	public void setRawValue(double rawValue) {
		this.rawValue = rawValue;
	}

	public double getFirstRawValue() {
		return firstRawValue;
	}

	public void setFirstRawValue(double firstRawValue) {
		this.firstRawValue = firstRawValue;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public long getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(long beginTime) {
		this.beginTime = beginTime;
	}

	public int getValueCount() {
		return valueCount;
	}

	public void increaseValueCount() {
		valueCount++;
	}
}
