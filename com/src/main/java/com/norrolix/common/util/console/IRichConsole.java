package com.norrolix.common.util.console;

/**
 * 带颜色的控制台输出。
 */
public interface IRichConsole {

	void println(String text);

	void printlnRed(String text);

	/** 输出异常及其堆栈 */
	void printlnRed(Throwable t);

	void printlnGreen(String text);

	void printlnYellow(String text);
}
