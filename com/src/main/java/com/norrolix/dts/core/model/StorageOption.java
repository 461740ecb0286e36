/*
 * Holds the storage settings for a table, index or sequence, including file group, extent sizes,
 * fill factor, limits, cluster branch index choice, huge-column sizes and layout flags.
 * isStorageOptionModified compares six of these settings to a fixed baseline, and reset restores
 * that same baseline. copyTO produces a new instance with every field carried over.
 */
package com.norrolix.dts.core.model;

import java.util.List;

/**
 * 表、索引、序列等中的存储选项定义。
 *
 */
public class StorageOption extends BaseModel {
	/**
	 * Starts as an empty string rather than PRIMARY, so a fresh instance reports itself modified
	 * until reset or setFileGroup assigns PRIMARY. It must be non-null when
	 * isStorageOptionModified runs, because equalsIgnoreCase is called on it.
	 */
	private String fileGroup = "";				//指定文件组。
	private int initial = 1;					//为该表分配的初始空间。(单位为PAGE数)
	private int next = 1;						//以后的扩展大小。(单位为PAGE数)
	private int fillFactor = 0;					//填充因子。
	private int minExtents = 1;					//最小扩展数。
	private int maxSize = 0;					//表或索引存储的最大空间限制
	/**
	 * Holds one of the BRANCH_OPTION_ constants declared below. The setter accepts any int without
	 * checking it.
	 */
	private int branchOption = 0;				//指定簇表的分支索引建立方式
	private String branchList;					//哪些字段建立簇表分支索引
	private long hugeSection = 65536L;			//超长字段的段大小
	private long hugeFileSize = 64L;			//超长字段的文件大小
	private boolean usingLongRow = false;		//是否启用新版长字段方式
	private boolean withDelta = false;			//是否创建增量更新表，适用于水平分区表
	private List<String> unStateColumnList;		//不需要变长存储的字段列表

	public static final int BRANCH_OPTION_DEFAULT = 0;						//不指定分支索引建立方式
	public static final int BRANCH_OPTION_NOBRANCH = 1;						//不建立分支索引
	public static final int BRANCH_OPTION_SINGLE_BRANCH = 2;				//如果簇表只包含一个簇索引字段，则建立单字段分支索引，反之不建立分支索引
	public static final int BRANCH_OPTION_DOUBLE_BRANCH = 3;				//如果簇表包含两个簇索引字段，则建立双字段分支索引，反之不建立分支索引
	
	public String getFileGroup() {
		return fileGroup;
	}
	public void setFileGroup(String fileGroup) {
		this.fileGroup = fileGroup;
	}
	public int getFillFactor() {
		return fillFactor;
	}
	public void setFillFactor(int fillFactor) {
		this.fillFactor = fillFactor;
	}
	public int getInitial() {
		return initial;
	}
	public void setInitial(int initial) {
		this.initial = initial;
	}
	public int getMaxSize() {
		return maxSize;
	}
	public void setMaxSize(int maxSize) {
		this.maxSize = maxSize;
	}
	public int getMinExtents() {
		return minExtents;
	}
	public void setMinExtents(int minExtents) {
		this.minExtents = minExtents;
	}
	public int getNext() {
		return next;
	}
	public void setNext(int next) {
		this.next = next;
	}
	public int getBranchOption() {
		return branchOption;
	}
	public void setBranchOption(int branchOption) {
		this.branchOption = branchOption;
	}
	public String getBranchList() {
		return branchList;
	}
	public void setBranchList(String branchList) {
		this.branchList = branchList;
	}
	
	/**
	 * Returns false only when fileGroup matches PRIMARY in any letter case and initial is 1, next
	 * is 1, fillFactor is 0, maxSize is 0 and minExtents is 1. For example, fileGroup primary with
	 * next 2 returns true. Branch, huge-column, long-row, delta and column-list settings play no
	 * part.
	 */
	public boolean isStorageOptionModified() {
		if (fileGroup.equalsIgnoreCase("PRIMARY")
				&& initial == 1 && next == 1 && fillFactor == 0 && maxSize == 0 && minExtents == 1) {
			return false;
		}
		return true;
	}
	public long getHugeSection() {
		return hugeSection;
	}
	public void setHugeSection(long hugeSection) {
		this.hugeSection = hugeSection;
	}
	public long getHugeFileSize() {
		return hugeFileSize;
	}
	public void setHugeFileSize(long hugeFileSize) {
		this.hugeFileSize = hugeFileSize;
	}
	public boolean isUsingLongRow() {
		return usingLongRow;
	}
	public void setUsingLongRow(boolean usingLongRow) {
		this.usingLongRow = usingLongRow;
	}
	public boolean isWithDelta() {
		return withDelta;
	}
	public void setWithDelta(boolean withDelta) {
		this.withDelta = withDelta;
	}
	/**
	 * Restores exactly the six fields that isStorageOptionModified checks, so right after reset it
	 * returns false. All other settings keep their current values.
	 */
	public void reset() {
		this.fileGroup = "PRIMARY";
		this.initial = 1;
		this.next = 1;
		this.fillFactor = 0;
		this.minExtents = 1;
		this.maxSize = 0;
	}
	public List<String> getUnStateColumnList() {
		return unStateColumnList;
	}
	public void setUnStateColumnList(List<String> unStateColumnList) {
		this.unStateColumnList = unStateColumnList;
	}
	
	/**
	 * Every field goes into a new instance. unStateColumnList is the same list object in both, so
	 * editing it through the copy also changes the original.
	 */
	public StorageOption copyTO() {
		StorageOption option = new StorageOption();
		
		option.setBranchList(branchList);
		option.setBranchOption(branchOption);
		option.setFileGroup(fileGroup);
		option.setFillFactor(fillFactor);
		option.setHugeFileSize(hugeFileSize);
		option.setHugeSection(hugeSection);
		option.setInitial(initial);
		option.setMaxSize(maxSize);
		option.setMinExtents(minExtents);
		option.setNext(next);
		option.setUnStateColumnList(unStateColumnList);
		option.setUsingLongRow(usingLongRow);
		option.setWithDelta(withDelta);
		
		return option;
	}
	
	
}
