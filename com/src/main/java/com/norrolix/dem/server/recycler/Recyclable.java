package com.norrolix.dem.server.recycler;

import java.util.List;

/**
 * 可被回收的对象
 */
public abstract class Recyclable
{
	/**
	 * 获取可回收对象id集合
	 * @return 可回收对象ids
	 */
	public abstract List<String> getRecycleObjIds();
	/**
	 * 回收
	 * @param recycleObjId
	 */
	public abstract void recycle(String recycleObjId);

}
