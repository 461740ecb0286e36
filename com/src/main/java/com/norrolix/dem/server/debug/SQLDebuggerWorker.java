/*
 * Run loop that keeps calling the debugger's execDebug until a return code, the continue setting,
 * a breakpoint hit, or the stop, pause or shutdown flag ends it. It then reports the outcome
 * through the message processor and marks itself done. The flags are plain booleans set by pause,
 * stop and shutDown, and they are read only at the loop's checks.
 */
package com.norrolix.dem.server.debug;

import com.norrolix.common.event.AbstractNotifiable;
import com.norrolix.manager.model.BreakPoint;
import com.norrolix.manager.model.RunningItem;

import java.util.List;

/**
 * 存储过程调试器
 * 
 */
public class SQLDebuggerWorker extends AbstractNotifiable {

	// 调试消息处理器
	private IDebugMessageProcessor messageProcessor;

	// 调试器
	private SQLDebugger sqlDebugger;

	// 是否暂停
	private boolean pause = false;

	// 是否停止
	private boolean stop = false;

	// 是否关闭调试
	private boolean shutdown = false;

	/**
	 * 设置调试器
	 * 
	 * @param sqlDebugger
	 *            存储过程调试器
	 */
	public void setDebugger(SQLDebugger sqlDebugger) {
		this.sqlDebugger = sqlDebugger;
		this.messageProcessor = sqlDebugger.getMessageProcessor();
	}

	public void run() {
		// reset clears pause and stop but not shutdown, so a worker that has been shut down never
		// enters the loop body.
		reset();
		int retCode = 0;

		while (!stop && !pause && !shutdown) {

			// -9606、-9603 表示调试仍在进行，-9603 时继续执行；
			// 0 及其它返回码表示调试已经结束。
			retCode = sqlDebugger.execDebug();
			if (retCode != -9606 && retCode != 0 && retCode != -9603) {
				break;
			}
			if (retCode == -9603) {
				continue;
			}
			// 如果继续调试
			boolean continueDebug = sqlDebugger.isContinueDebug();
			// Without continue mode a single execDebug call is the whole run; a 0 code ends the
			// run in either mode.
			if (!continueDebug || retCode == 0) {
				break;
			}

			boolean endWhile = false;
			// 运行项目行号不大于0时，表示调试已经结束
			RunningItem item = getRunningItem();
			if (item.getLineNum() <= 0) {
				// Finish is sent here, and the method returns without the pause and final-message
				// handling below.
				messageProcessor.finish();
				return;
			}
			if (pause) {
				endWhile = true;
				break;
			}
			List<BreakPoint> bpList = sqlDebugger.getExecuteInfo().getBreakPointList();
			// Only the first breakpoint matching the method name (ignoring case) and the line is
			// consulted. Example: if two breakpoints share that line and the first is disabled,
			// the loop goes on even though the second is enabled.
			for (BreakPoint bp : bpList) {

				if (item.getMethodFullName().equalsIgnoreCase(bp.getMethodFullName())) {

					if (item.getLineNum() == bp.getLineNum()) {
						if (!bp.isSkip() && bp.isEnable()) {
							endWhile = true;
						}
						break;
					}
				}
			}
			if (endWhile) {
				break;
			}
		}

		if (shutdown) {
			this.isDone = true;
			return;
		}

		if (pause) {
			// The DAO is told to pause only after the loop has stopped calling execDebug.
			sqlDebugger.getDebugDao().pauseDebug();
		}

		// A stop, or a final code other than -9606 and -9603, sends finish; otherwise debuging is
		// sent.
		if (!stop && (retCode == -9606 || retCode == -9603)) {
			messageProcessor.debuging();
		} else {
			messageProcessor.finish();
		}

		this.isDone = true;
	}

	/**
	 * 获取运行项
	 * 
	 * @return 运行项
	 */
	private RunningItem getRunningItem() {
		try {
			return sqlDebugger.getDebugDao().getRunningItem();
		} catch (Exception e) {

			return new RunningItem();
		}
	}

	@Override
	public void reset() {
		this.pause = false;
		this.stop = false;
		super.reset();
	}

	/**
	 * 暂停执行
	 */
	public void pause() {
		this.pause = true;
	}

	/**
	 * 停止执行
	 */
	public void stop() {
		this.stop = true;
	}

	/**
	 * 终止调试
	 */
	public void shutDown() {
		this.shutdown = true;
	}
}
