package com.norrolix.common.util.console;

import com.norrolix.common.util.ExceptionUtil;

/**
 * 取得控制台输出。
 */
public class RichConsoleFactory {

	private static final IRichConsole CONSOLE = new IRichConsole() {

		@Override
		public void println(String text) {
			ConsoleUtil.println(text);
		}

		@Override
		public void printlnRed(String text) {
			ConsoleUtil.printlnRed(text);
		}

		@Override
		public void printlnRed(Throwable t) {
			ConsoleUtil.printlnRed(t == null ? "null" : ExceptionUtil.stackTrace(t));
		}

		@Override
		public void printlnGreen(String text) {
			ConsoleUtil.printlnGreen(text);
		}

		@Override
		public void printlnYellow(String text) {
			ConsoleUtil.printlnYellow(text);
		}
	};

	public static IRichConsole getRichConsole() {
		return CONSOLE;
	}
}
