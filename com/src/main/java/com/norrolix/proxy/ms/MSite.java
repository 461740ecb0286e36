/*
 * Command-line entry point of the monitor site. Startup parses arguments, checks the key, loads
 * configuration, binds the IService RMI object on the given port, then runs an interactive console
 * unless -noconsole is given. Static fields hold the state that the RMI service and InstructionBox
 * share: the live configuration, per-site Information and the instruction box. Main must run
 * checkArgs before start, because start reads configFile and port. Startup failures end the
 * process with ErrorCode values.
 */
package com.norrolix.proxy.ms;

import com.norrolix.common.osservice.os.ProcessUtil;
import com.norrolix.common.util.IdGenerator;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.common.util.rmi.RMIUtil;
import com.norrolix.proxy.ErrorCode;
import com.norrolix.proxy.Globals;
import com.norrolix.proxy.Site;
import com.norrolix.proxy.ps.msg.KeyReader;
import com.norrolix.proxy.share.Configuration;
import com.norrolix.proxy.share.Information;
import com.norrolix.proxy.share.Instruction;
import com.norrolix.proxy.share.KeyInfo;
import com.norrolix.proxy.share.Obj;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Formatter;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MSite extends Site {
	private static final Logger logger = LogManager.getLogger(MSite.class);
	
	public static           String            configFile;
	/**
	 * Volatile, so a reassigned configuration reference is seen by every thread reading it.
	 */
	public static volatile  Configuration     config;
	
	public static           List<Long>        demSessionIds;
	/**
	 * Information keyed by site name, read by the session and info console commands.
	 */
	public static final     Map<String, Information> infos;
	
	public static final	    InstructionBox    ibox;
	
	/**
	 * Set by main; stop does nothing while it is still null.
	 */
	private static MSite site;
	
	private        MonitorLogFlush monitorLogFlush;
	public  static String  name;
	public  static int     port;
	private        KeyInfo keyInfo;
	
	private        static Service          service;
	/**
	 * Console is on by default; only a fourth argument equal to -noconsole turns it off.
	 */
	private        static boolean          consoleFlag;
	
	static {
		config = new Configuration();
		
		demSessionIds = Collections.synchronizedList(new ArrayList<Long>());
		infos = Collections.synchronizedMap(new LinkedHashMap<String, Information>());
		
		ibox = new InstructionBox();
		
		consoleFlag = true;
	}
	
	private void start() throws Exception {
		// The key is read first, so its series is in Globals before the startup banner is logged.
		keyInfo = KeyReader.checkProxyKey();
		Globals.series = keyInfo.getServerSeries();
		IdGenerator.generateAppId("MSite");
		logger.info(new StringBuilder("MSite V").append(Globals.VERSION).append(".").append(Globals.SRC_NUM).append("-").append(Globals.BUILD_TS).append("-").append(Globals.series).append(" starting...").toString());
		// Passed to Obj.configLoad, and on failure the error message reports its value plus one.
		AtomicInteger cline = new AtomicInteger(0);
		//Loading configuration
		try {
			Obj.configLoad(configFile, config, cline);
		} catch (Throwable e) {
			logger.error(new StringBuilder("Load configuration fail, line ").append(cline.incrementAndGet()).append("!").toString());
			// Configuration failure ends the JVM here instead of throwing to main.
			System.exit(ErrorCode.MS_LOAD_INI_FAILURE);
		}
		
		//Bind RMI
		try {
			service = new Service();
			// Binds on the static port that checkArgs parsed.
			RMIUtil.bind(port, IService.class, service);
		} catch (Throwable e) {
			logger.error("Bind RMI service fail!", e);
			System.exit(ErrorCode.MS_BIND_RMI_FAILURE);
		}
		
		//Ready
		logger.info("MSite is ready.");
		
		// The monitor log flusher starts only after configuration loaded and RMI binding
		// succeeded.
		monitorLogFlush = new MonitorLogFlush();
		monitorLogFlush.start();
	}
	
	private void printKey(){
		if (keyInfo != null) {
			System.out.print(keyInfo.format());
		} else {
			System.out.print("no key information!");
		}
	}
	
	private void exit() {
		//监控数据落地
		if (monitorLogFlush != null) {
			monitorLogFlush.clean();
		}
		logger.info("MSite shutdown successfully.");
		System.exit(0);
	}
	
	/**
	 * Public static hook so another caller can end the site; args are ignored and the JVM exits
	 * with status 0.
	 */
	public static void stop(String[] args){
		if(site!=null){
			site.exit();
		}
	}
	
	private void session() {
		System.out.println(new StringBuilder("----------").append(name).append("----------").toString());
		System.out.println(new StringBuilder("PSite sessions: ").append(infos.size()).toString());
		Set<String> names = infos.keySet();
		for (String name : names) {
			System.out.println(new StringBuilder("----------").append(name).append("----------").toString());
			// Prints the size of each site's sessions collection.
			System.out.println(new StringBuilder("User sessions: ").append(infos.get(name).sessions.size()).toString());
		}
	}
	
	private void configuration() {
		try {
			System.out.println(Obj.config2String(config));
		} catch (Exception e) {
			logger.error("configuration convert to String fail!", e);
		}
	}
	
	private void information() {
		Set<String> names = infos.keySet();
		for (String name : names) {
			Information info = infos.get(name);
			System.out.println(new StringBuilder("----------").append(name).append("----------").toString());
			// Output is shaped by the current stat limits: slow-SQL count, high-frequency-SQL
			// count and slow-SQL threshold.
			System.out.println(Obj.info2String(info, config.stat.slowSqls.value, config.stat.hfreqSqls.value, config.stat.slowSqlThreshold.value));
		}
	}
	
	private void instruction(String type, Object[] infos) {
		// A null type only prints the queued instructions and creates nothing.
		if (type == null) {	//直接显示所有指令
			System.out.println(ibox.toString());
			return;
		}
		
		//创建指令
		try {
			// The instruction goes through this process's own RMI service on localhost at the
			// configured port, with a null id.
			IService service = RMIUtil.getService("localhost", port, IService.class);
			service.instruction(null, new Instruction(type, infos));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private static void checkArgs(String[] args) {
		// At least three non-empty arguments are required, or the process exits with
		// MS_INVALID_ARGS.
		if (args == null || args.length < 3 || StringUtil.hasEmpty(args)) {
			logger.error("Invalid arguments, usage as: msite proxy.ini name port");
			System.exit(ErrorCode.MS_INVALID_ARGS);
		}
		
		configFile = args[0];
		// A bare file name is resolved under PROXY_HOME/bin, or under the working directory when
		// PROXY_HOME is unset; "proxy.ini" with PROXY_HOME=/home/p becomes /home/p/bin/proxy.ini.
		if (configFile.indexOf(SystemUtil.FILE_SEPARATOR) == -1) {
			String proxyHomePath = System.getProperty("PROXY_HOME");
			if (StringUtil.isNotEmpty(proxyHomePath)) {
				configFile = new StringBuilder(proxyHomePath)
				.append(SystemUtil.FILE_SEPARATOR).append("bin").append(SystemUtil.FILE_SEPARATOR).append(configFile)
				.toString();
			} else {
				configFile = new StringBuilder(String.valueOf(System.getProperty("user.dir")))
				.append(SystemUtil.FILE_SEPARATOR).append(configFile)
				.toString();
			}
		}
		name = args[1];
		// A non-numeric port throws NumberFormatException from Integer.valueOf.
		port = Integer.valueOf(args[2]);
		if (args.length > 3) {
			// Compared after trimming and ignoring case.
			consoleFlag = !(StringUtil.equalsIgnoreCase("-noconsole", StringUtil.trimToEmpty(args[3])));
		}
	}
	
	public static void main(String[] args) throws Exception {
		checkArgs(args);
		site = new MSite();
		site.start();
		// The pid file is written only after start has returned.
		ProcessUtil.createPidFile(PID_FILE);
		if(consoleFlag) {
			Scanner scanner = new Scanner(System.in);
			String oinput = null, input = null;
			while (true) {
				// Commands are matched in lowercase, but the original line is kept so the inst
				// type and its values keep their case.
				oinput = StringUtil.trimToEmpty(scanner.nextLine());
				input = oinput.toLowerCase();
				if (StringUtil.equals(input, "help")) {
					String fstr = " |-%-15s %s\n";
					StringBuilder sb = new StringBuilder(128);
					Formatter formatter = new Formatter(sb);
					formatter.format("%s\n", "Usage:");
					formatter.format(fstr, "session", "show connect sessions count");
					formatter.format(fstr, "config", "show current configuration");
					formatter.format(fstr, "info", "show current psite information");
					formatter.format(fstr, "inst", "show or generate instructions, gen: inst ${TYPE} ${INFOS}");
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
				} else if (StringUtil.equals(input, "inst")) {
					site.instruction(null, null);
				} else if (input.startsWith("inst ")) {
					// Splits on runs of spaces: "inst T a b" gives type "T" and values ["a","b"],
					// while "inst T" gives null values.
					String[] oinputs = oinput.split("( )+");
					if (oinputs.length == 2) {
						site.instruction(oinputs[1], null);
					} else {
						site.instruction(oinputs[1], Arrays.copyOfRange(oinputs, 2, oinputs.length));
					}
				} else if (StringUtil.equals(input, "key")) {
					// Lines that match no command fall through and are ignored.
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
