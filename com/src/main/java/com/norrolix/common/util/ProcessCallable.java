package com.norrolix.common.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.apache.commons.io.IOUtils;

/**
 * 执行外部命令：等待结束时把标准输出、错误输出和结果交给{@link ProcessProcessor}；
 * 不等待时只要进程启动即为成功，其输出被丢弃。
 */
public class ProcessCallable implements Callable<Integer> {

	private final List<String> commands;

	private final List<String> envs;

	private final String dir;

	private final ProcessProcessor processor;

	private final boolean wait;

	private Throwable error;

	public ProcessCallable(List<String> commands, String dir, ProcessProcessor processor) {
		this(commands, null, dir, processor, true);
	}

	public ProcessCallable(String[] commands, String dir, ProcessProcessor processor) {
		this(Arrays.asList(commands), null, dir, processor, true);
	}

	/** @param wait 是否等待进程结束 */
	public ProcessCallable(List<String> commands, String dir, ProcessProcessor processor, boolean wait) {
		this(commands, null, dir, processor, wait);
	}

	/** @param envs 追加的环境变量，形如"NAME=VALUE" */
	public ProcessCallable(List<String> commands, List<String> envs, String dir, ProcessProcessor processor) {
		this(commands, envs, dir, processor, true);
	}

	private ProcessCallable(List<String> commands, List<String> envs, String dir, ProcessProcessor processor,
			boolean wait) {
		this.commands = new ArrayList<String>(commands);
		this.envs = envs;
		this.dir = dir;
		this.processor = processor;
		this.wait = wait;
	}

	/** 执行，返回结果码（不等待时为0）；不能启动时结果码为-1 */
	@Override
	public Integer call() throws Exception {
		ProcessBuilder builder = new ProcessBuilder(commands);
		if (dir != null) {
			builder.directory(new File(dir));
		}
		if (envs != null) {
			Map<String, String> environment = builder.environment();
			for (String env : envs) {
				int index = env.indexOf('=');
				if (index > 0) {
					environment.put(env.substring(0, index), env.substring(index + 1));
				}
			}
		}
		if (!wait) {
			builder.redirectOutput(ProcessBuilder.Redirect.DISCARD).redirectError(ProcessBuilder.Redirect.DISCARD);
		} else if (processor == null) {
			builder.inheritIO();
		}
		Process process;
		try {
			process = builder.start();
		} catch (IOException e) {
			error = e;
			if (processor != null) {
				processor.finish(false, "", e.getMessage());
			}
			return -1;
		}
		if (!wait) {
			if (processor != null) {
				processor.finish(true, "", "");
			}
			return 0;
		}
		if (processor == null) {
			return process.waitFor();
		}
		StreamReader err = new StreamReader(process.getErrorStream());
		err.start();
		String info = IOUtils.toString(process.getInputStream(), SystemUtil.CURRENT_OS_ENCODING);
		int code = process.waitFor();
		err.join();
		processor.exitValue = code;
		processor.finish(code == 0, info, err.text);
		return code;
	}

	/** 以message（及错误输出）抛出异常 */
	public void throwException(String message) throws Exception {
		StringBuilder sb = new StringBuilder(message);
		if (processor != null) {
			String detail = StringUtil.isNotEmpty(StringUtil.trimToEmpty(processor.getErrorInfo()))
					? processor.getErrorInfo() : processor.getInfo();
			if (StringUtil.isNotEmpty(StringUtil.trimToEmpty(detail))) {
				sb.append(": ").append(detail.trim());
			}
		}
		throw new Exception(sb.toString(), error);
	}

	/** 把命令行按空白分开，双引号内的空白不分开（引号去掉） */
	public static String[] getCmdArray(String cmdline) {
		List<String> list = new ArrayList<String>();
		StringBuilder sb = new StringBuilder();
		boolean quoted = false, hasToken = false;
		for (int i = 0; i < cmdline.length(); i++) {
			char c = cmdline.charAt(i);
			if (c == '"') {
				quoted = !quoted;
				hasToken = true;
			} else if (Character.isWhitespace(c) && !quoted) {
				if (hasToken) {
					list.add(sb.toString());
					sb.setLength(0);
					hasToken = false;
				}
			} else {
				sb.append(c);
				hasToken = true;
			}
		}
		if (hasToken) {
			list.add(sb.toString());
		}
		return list.toArray(new String[0]);
	}

	private static class StreamReader extends Thread {

		private final InputStream in;

		private volatile String text = "";

		StreamReader(InputStream in) {
			this.in = in;
			setDaemon(true);
		}

		@Override
		public void run() {
			try {
				text = IOUtils.toString(in, SystemUtil.CURRENT_OS_ENCODING);
			} catch (IOException e) {
				text = e.getMessage();
			}
		}
	}

	/**
	 * 命令执行的结果：是否成功（结果码为0）、标准输出与错误输出；结果产生后valid为true。
	 */
	public static class ProcessProcessor {

		private volatile boolean valid;

		private boolean success;

		private String info;

		private String errorInfo;

		public int exitValue;

		void finish(boolean success, String info, String errorInfo) {
			this.success = success;
			this.info = info;
			this.errorInfo = errorInfo;
			this.valid = true;
		}

		public boolean isValid() {
			return valid;
		}

		public boolean isSuccess() {
			return success;
		}

		public String getInfo() {
			return info;
		}

		public String getErrorInfo() {
			return errorInfo;
		}
	}
}
