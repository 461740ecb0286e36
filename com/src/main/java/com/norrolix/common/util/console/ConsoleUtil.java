package com.norrolix.common.util.console;

import org.jline.utils.AttributedString;
import org.jline.utils.AttributedStyle;

/**
 * 控制台输出：在终端上用颜色区分错误（红）、警告（黄）和成功（绿）。
 */
public class ConsoleUtil {

	private static final boolean COLOR = System.console() != null;

	public static void println(String text) {
		System.out.println(text);
	}

	public static void printlnRed(String text) {
		println(text, AttributedStyle.RED);
	}

	public static void printlnGreen(String text) {
		println(text, AttributedStyle.GREEN);
	}

	public static void printlnYellow(String text) {
		println(text, AttributedStyle.YELLOW);
	}

	private static void println(String text, int color) {
		System.out.println(COLOR ? new AttributedString(String.valueOf(text), AttributedStyle.DEFAULT.foreground(color)).toAnsi()
				: text);
	}

	/** 设置终端窗口的标题 */
	public static void setConsoleTitle(String title) {
		if (COLOR) {
			System.out.print("\u001b]0;" + title + "\u0007");
			System.out.flush();
		}
	}
}
