package com.norrolix.common.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 在后台线程中按行读取输入流（按系统缺省编码），每读到一行调用{@link #handle(String)}。
 */
public abstract class AsyncInputStreamHandle {

	private Thread thread;

	private volatile Throwable error;

	/** 处理一行 */
	public abstract void handle(String line) throws Exception;

	/** 开始在后台读取 */
	public void start(final InputStream in) {
		thread = new CommonThread(true) {
			@Override
			public void run() {
				try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, SystemUtil.CURRENT_OS_ENCODING))) {
					String line;
					while ((line = reader.readLine()) != null) {
						handle(line);
					}
				} catch (Throwable t) {
					error = t;
				}
			}
		};
		thread.setName("AsyncInputStreamHandle-" + thread.getId());
		thread.start();
	}

	/** 等待读取结束；读取或处理时出错则抛出该错误 */
	public void waitFinish() throws IOException {
		if (thread != null) {
			try {
				thread.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		if (error != null) {
			throw new IOException("handle input stream fail!", error);
		}
	}
}
