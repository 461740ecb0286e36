package com.norrolix.common.event;

/**
 * 可在线程中运行、可反复使用的工作者基类; 子类在{@link #reset()}中复位自己的状态后调用super.reset()
 */
public abstract class AbstractNotifiable implements Runnable {

	/** 本次运行是否已结束 */
	protected boolean isDone;

	/**
	 * 复位, 以便再次运行
	 */
	public void reset() {
	}
}
