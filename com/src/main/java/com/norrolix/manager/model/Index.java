package com.norrolix.manager.model;

public class Index extends DatabaseObject {
	private boolean array;
	private boolean asynchronous;
	private int asynchronousNums;
	private boolean bitmap;
	private boolean bitmapJoin;
	private String bitmapJoinExp;
	private boolean cluster;
	private String expression;
	private boolean fbi;
	private boolean global;
	private String initial;
	private String minextents;
	private boolean monitor;
	private String next;
	private boolean nosort;
	private boolean online;
	private int rebuildType;
	private boolean reverse;
	private boolean spatial;
	private Table table;
	private String tsId;
	private boolean unique;
	private boolean unusable;
	private String usedSpace;
	private boolean visible;

	public boolean isArray() {
		return array;
	}

	public void setArray(boolean array) {
		this.array = array;
	}

	public boolean isAsynchronous() {
		return asynchronous;
	}

	public void setAsynchronous(boolean asynchronous) {
		this.asynchronous = asynchronous;
	}

	public int getAsynchronousNums() {
		return asynchronousNums;
	}

	public void setAsynchronousNums(int asynchronousNums) {
		this.asynchronousNums = asynchronousNums;
	}

	public boolean isBitmap() {
		return bitmap;
	}

	public void setBitmap(boolean bitmap) {
		this.bitmap = bitmap;
	}

	public boolean isBitmapJoin() {
		return bitmapJoin;
	}

	public void setBitmapJoin(boolean bitmapJoin) {
		this.bitmapJoin = bitmapJoin;
	}

	public String getBitmapJoinExp() {
		return bitmapJoinExp;
	}

	public void setBitmapJoinExp(String bitmapJoinExp) {
		this.bitmapJoinExp = bitmapJoinExp;
	}

	public boolean isCluster() {
		return cluster;
	}

	public void setCluster(boolean cluster) {
		this.cluster = cluster;
	}

	public String getExpression() {
		return expression;
	}

	public void setExpression(String expression) {
		this.expression = expression;
	}

	public boolean isFbi() {
		return fbi;
	}

	public void setFbi(boolean fbi) {
		this.fbi = fbi;
	}

	public boolean isGlobal() {
		return global;
	}

	public void setGlobal(boolean global) {
		this.global = global;
	}

	public String getInitial() {
		return initial;
	}

	public void setInitial(String initial) {
		this.initial = initial;
	}

	public String getMinextents() {
		return minextents;
	}

	public void setMinextents(String minextents) {
		this.minextents = minextents;
	}

	public boolean isMonitor() {
		return monitor;
	}

	public void setMonitor(boolean monitor) {
		this.monitor = monitor;
	}

	public String getNext() {
		return next;
	}

	public void setNext(String next) {
		this.next = next;
	}

	public boolean isNosort() {
		return nosort;
	}

	public void setNosort(boolean nosort) {
		this.nosort = nosort;
	}

	public boolean isOnline() {
		return online;
	}

	public void setOnline(boolean online) {
		this.online = online;
	}

	public int getRebuildType() {
		return rebuildType;
	}

	public void setRebuildType(int rebuildType) {
		this.rebuildType = rebuildType;
	}

	public boolean isReverse() {
		return reverse;
	}

	public void setReverse(boolean reverse) {
		this.reverse = reverse;
	}

	public boolean isSpatial() {
		return spatial;
	}

	public void setSpatial(boolean spatial) {
		this.spatial = spatial;
	}

	public Table getTable() {
		return table;
	}

	public void setTable(Table table) {
		this.table = table;
	}

	public String getTsId() {
		return tsId;
	}

	public void setTsId(String tsId) {
		this.tsId = tsId;
	}

	public boolean isUnique() {
		return unique;
	}

	public void setUnique(boolean unique) {
		this.unique = unique;
	}

	public boolean isUnusable() {
		return unusable;
	}

	public void setUnusable(boolean unusable) {
		this.unusable = unusable;
	}

	public String getUsedSpace() {
		return usedSpace;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}
}
