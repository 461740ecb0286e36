/*
 * Pairs any object with a count and orders pairs by count, largest first.
 */
package com.norrolix.monitor.model;

public class ObjectStat implements Comparable<ObjectStat> {
	private Object object; //MonitorObject，可以是Table、View、Sequence等
	private long stat; //统计数量

	public ObjectStat() {
	}

	public ObjectStat(Object object, long stat) {
		this.object = object;
		this.stat = stat;
	}

	//按统计数量降序排列
	@Override
	public int compareTo(ObjectStat objectStat) {
		// Arguments are swapped for descending order: counts 5 and 9 give compare(9, 5) = 1, so 9
		// sorts first; Long.compare avoids subtraction overflow.
		return Long.compare(objectStat.stat, stat);
	}

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	public long getStat() {
		return stat;
	}

	public void setStat(long stat) {
		this.stat = stat;
	}
}
