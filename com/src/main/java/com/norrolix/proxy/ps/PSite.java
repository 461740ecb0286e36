/*
 * Runs a proxy site process. main reads four or five arguments into static fields, builds the
 * single instance and calls start(). start() checks the key, starts an Interactor thread and waits
 * until config is non-null. It then starts one Receiver per configured endpoint, one Worker and a
 * Listener on the bound port. Receivers feed the shared iQueue that the Worker drains, and the
 * static info and config are read by those threads and by the console commands. Once start()
 * returns, a pid file is written and, unless -noconsole is given, a loop reads console commands
 * until exit.
 */
package com.norrolix.proxy.ps;

import com.norrolix.common.osservice.os.ProcessUtil;
import com.norrolix.common.util.IdGenerator;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.proxy.Globals;
import com.norrolix.proxy.Site;
import com.norrolix.proxy.ps.msg.KeyReader;
import com.norrolix.proxy.share.Configuration;
import com.norrolix.proxy.share.Information;
import com.norrolix.proxy.share.Instruction;
import com.norrolix.proxy.share.KeyInfo;
import com.norrolix.proxy.share.Obj;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Formatter;
import java.util.Scanner;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class PSite extends Site {
	private static Logger logger = LogManager.getLogger(PSite.class);
	public static String name;
	public static int port;
	public static String msip;
	public static int msport;
	private ServerSocket serverSocket;
	/**
	 * volatile so the polling loop in start() and the Receiver and Worker threads see a value
	 * written by another thread.
	 */
	public static volatile Configuration config;
	public static final Information info = new Information();
	private static PSite site;
	/**
	 * Unbounded queue: Receivers add with put and never wait for space, and the Worker blocks in
	 * take until an item arrives.
	 */
	public static LinkedBlockingQueue<Instruction> iQueue = new LinkedBlockingQueue<Instruction>();
	/**
	 * Cleared only when a fifth argument equals -noconsole, ignoring case and surrounding
	 * whitespace.
	 */
	private static boolean consoleFlag = true; // 交互标志，默认有交互
	private KeyInfo keyInfo;

	/**
	 * 启动站点
	 * @throws Exception
	 */
	private void start() throws Exception {
		// 检验key文件
		keyInfo = KeyReader.checkProxyKey();
		// Must be set before the startup log line below, which appends Globals.series.
		Globals.series = keyInfo.getServerSeries();

		// 产生DMP APP ID
		IdGenerator.generateAppId("PSite");

		logger.info(new StringBuilder("PSite V8.1.4123-2019.4.14-").append(Globals.series).append(" starting...").toString());

		// 执行线程
		new Interactor().start();
		// Polls every 100 ms with no timeout, so start() and main go no further until config is
		// set.
		while (config == null) {
			Thread.sleep(100);
		}

		// Each msList entry is read as {host String, port Integer}; two entries start two
		// Receivers and msip/msport are then not used for receiving.
		if (config.msList.value != null && config.msList.value.size() > 0) { // 多个msite
			for (Object[] ms : config.msList.value) {
				new Receiver((String) ms[0], (Integer) ms[1]).start();
			}
		} else { // 单个msite
			new Receiver(msip, msport).start();
		}
		new Worker().start();
		try {
			// Binding happens after the Receiver and Worker threads are already running; a bind
			// failure ends the process with -10011 instead of throwing.
			serverSocket = new ServerSocket();
			serverSocket.bind(new InetSocketAddress(port));
		} catch (IOException e) {
			logger.error("Create socket fail!", e);
			System.exit(-10011);
		}
		// The Listener gets the socket only after it is bound, and "ready" is logged only after
		// that.
		new Listener(serverSocket).start();
		logger.info("PSite is ready.");
	}

	/**
	 * 输出key信息
	 */
	private void printKey() {
		if (keyInfo != null) {
			System.out.print(keyInfo.format());
		} else {
			System.out.print("no key information!");
		}
	}

	/**
	 * 退出站点<br>
	 * 停止接收连接
	 */
	private void exit() {
		// Closing the server socket stops new connections; System.exit then ends the JVM together
		// with every thread started in start().
		MiscUtil.close(serverSocket);

		logger.info("PSite shutdown successfully.");
		System.exit(0);
	}

	/**
	 * 关闭连接
	 */
	public static void stop(String[] args) {
		// site stays null until main has constructed it, so an earlier call does nothing.
		if (site != null) {
			site.exit();
		}
	}

	/**
	 * 输出当前会话到控制台
	 */
	private void session() {
		System.out.println(new StringBuilder("sessions: ").append(info.sessions.size()).toString());
	}
	/**
	 * 输出当前配置到控制台
	 */
	private void configuration() {
		System.out.println("----------PSite----------");
		System.out.println(new StringBuilder("name:   ").append(name).toString());
		System.out.println(new StringBuilder("port:   ").append(port).toString());
		System.out.println(new StringBuilder("msip:   ").append(msip).toString());
		System.out.println(new StringBuilder("msport:   ").append(msport).toString());
		System.out.println("----------MSite----------");
		try {
			System.out.println(Obj.config2String(config));
		} catch (Exception e) {
			logger.error("configuration convert to String fail!", e);
		}
	}

	/**
	 * 输出当前性能信息到控制台
	 */
	private void information() {
		// Dereferences config.stat, which is non-null only once start() has passed its wait loop.
		System.out.println(Obj.info2String(info, config.stat.slowSqls.value, config.stat.hfreqSqls.value,
				config.stat.slowSqlThreshold.value));
	}

	/**
	 * 检查启动参数是否合理
	 * @param args
	 */
	private static void checkArgs(String[] args) {
		// Fewer than four arguments, or any that StringUtil.hasEmpty rejects, end the process with
		// -10012; a non-numeric port makes Integer.valueOf throw out of main.
		if (args == null || args.length < 4 || StringUtil.hasEmpty(args)) {
			logger.error("Invalid arguments, usage as: psite name port msip msport");
			System.exit(-10012);
		}
		name = args[0];
		port = Integer.valueOf(args[1]);
		msip = args[2];
		msport = Integer.valueOf(args[3]);
		if (args.length > 4) { // 非交互标志
			consoleFlag = !StringUtil.equalsIgnoreCase("-noconsole", StringUtil.trimToEmpty(args[4]));
		}
	}

	/**
	 * 程序入口<br>
	 * 启动程序<br>
	 * 控制台交互
	 * @param args
	 */
	public static void main(String[] args) throws Exception {
		checkArgs(args);
		site = new PSite();
		site.start();
		// Written only after start() returns, so only once the listen port is bound.
		ProcessUtil.createPidFile("pid.file");
		if (consoleFlag) {
			Scanner scanner = new Scanner(System.in);
			while (true) {
				// next() returns one whitespace-separated token; it is lower-cased, so "INFO"
				// works, and unknown tokens are silently ignored.
				String input = StringUtil.trimToEmpty(scanner.next()).toLowerCase();
				if (StringUtil.equals(input, "help")) {
					// Left-justifies each command name in a 15-character column before its
					// description.
					String fstr = " |-%-15s %s\n";
					StringBuilder sb = new StringBuilder(128);
					Formatter formatter = new Formatter(sb);
					formatter.format("%s\n", "Usage:");
					formatter.format(fstr, "session", "show connect sessions count");
					formatter.format(fstr, "config", "show current configuration");
					formatter.format(fstr, "info", "show current psite information");
					formatter.format(fstr, "key", "show key information");
					formatter.format(fstr, "exit", "exit the program");
					formatter.close();
					System.out.println(sb.toString());
				} else if (StringUtil.equals(input, "session")) {
					site.session();
				} else if (StringUtil.equals(input, "config")) {
					site.configuration();
				} else if (StringUtil.equals(input, "info")) {
					site.information();
				} else if (StringUtil.equals(input, "key")) {
					site.printKey();
				} else if (StringUtil.equals(input, "exit")) {
					site.exit();
					scanner.close();
					break;
				}
			}
		}
	}
}
