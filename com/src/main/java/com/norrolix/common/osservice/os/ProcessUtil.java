package com.norrolix.common.osservice.os;

import com.norrolix.common.log.Log;
import com.norrolix.common.log.LogFactory;
import com.norrolix.common.osservice.os.model.ExecData;
import com.norrolix.common.osservice.os.model.ProcessCmdLine;
import com.norrolix.common.osservice.os.model.ProcessParam;
import com.norrolix.common.osservice.os.model.ProcessParams;
import com.norrolix.common.util.CommonThread;
import com.norrolix.common.util.FileUtil;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.ProcessCallable;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.concurrent.TimeUnit;

import sun.misc.Signal;
import sun.misc.SignalHandler;

public class ProcessUtil {

	private static final Log log = LogFactory.getLog(ProcessUtil.class);

	public static void startProcess(String cmdline, String tmpDirPath) throws Exception {
		startProcess(ProcessCallable.getCmdArray(cmdline), tmpDirPath);
	}

	public static void startProcess(String[] commands, String tmpDirPath) throws Exception {
		if (commands == null || commands.length == 0) {
			throw new Exception("failed to start process: no commands!");
		}

		// 使用临时sh或bat执行的命令
		List<String> commandList = new ArrayList<>();
		
		// 如果第一个参数是文件，则判断文件是否存在
		boolean isFile = false;
		String path = StringUtil.trimToEmpty(commands[0]);
		if (StringUtil.isNotEmpty(path)) {
			if (SystemUtil.isWindows()) {
				isFile = path.contains("/") || path.contains("\\");
			} else {
				isFile = path.contains("/");
			}
		}
		
		if (isFile) {
			File tmpFile = new File(path);
			if (!tmpFile.exists()) {
				throw new Exception("failed to start process: file(" + path + ") does not exist!");
			}
		}

		if (!isScriptStartCommand(Arrays.asList(commands))) {
			
			String scriptTempletFileName = SystemUtil.isWindows() ? START_PROCESS_COMMON_BAT : START_PROCESS_WITH_SU_SH;
			commandList.add(getProcessStartScriptFilePath(tmpDirPath, scriptTempletFileName));

			for (int i = 0; i < commands.length; i++) {
				String tmpStr = StringUtil.trimToEmpty(commands[i]);
				if (StringUtil.isEmpty(tmpStr)) {
					continue;
				}

				if (SystemUtil.isWindows()) {
					// 参数中带有等号，则去掉其中的双引号后整体用双引号引起来
					if (tmpStr.contains("=")) {
						if (tmpStr.contains("\"")) {
							tmpStr = tmpStr.replace("\"", "");
						}
						tmpStr = '"' + tmpStr + '"';
					}
				} else {
					// 去掉参数外层的双引号
					if (tmpStr.startsWith("\"") && tmpStr.endsWith("\"")) {
						tmpStr = tmpStr.substring(1, tmpStr.length() - 1);
					}
				}

				commandList.add(tmpStr);
			}
		} else {
			commandList.addAll(Arrays.asList(commands));
		}

		ProcessCallable.ProcessProcessor processProcessor = new ProcessCallable.ProcessProcessor();
		ProcessCallable processCallable = new ProcessCallable(commandList, null, processProcessor, false);
		processCallable.call();

		if (!processProcessor.isSuccess()) {
			processCallable.throwException("failed to start process: " + StringUtil.join(commandList.toArray(new String[] {}), " "));
		}
	}

	private static String getProcessStartScriptFilePath(String tmpDirPath, String scriptTempletFileName) throws Exception {
		File tmpDirFile = new File(tmpDirPath);
		if (!tmpDirFile.exists()) {
			tmpDirFile.mkdirs();
		}

		File scriptFile = new File(tmpDirFile, scriptTempletFileName.substring(0, scriptTempletFileName.lastIndexOf("_")) + (SystemUtil.getOS() == 1 ? ".bat" : ".sh"));

		StringBuilder sb = new StringBuilder();

		BufferedReader br = null;
		InputStream is = null;
		try {
			String str = "";
			is = ProcessUtil.class.getClassLoader().getResourceAsStream("com/norrolix/common/osservice/os/script/resource/" + scriptTempletFileName);
			if (is != null) {
				br = new BufferedReader(new InputStreamReader(is, SystemUtil.CURRENT_OS_ENCODING));
				while ((str = br.readLine()) != null) {
					sb.append(str).append(SystemUtil.LINE_SEPARATOR);
				}
			}
		} finally {
			MiscUtil.close(is);
			MiscUtil.close(br);
		}

		if (!scriptFile.exists() || sb.length() != scriptFile.length()) {
			FileUtil.writeText(scriptFile, sb.toString());
		}

		if (!SystemUtil.isWindows()) {
			// 添加运行权限
			SystemUtil.chmodXXXToFile(scriptFile, "ugo+x", false);
		}
		return scriptFile.getPath();
	}

	public static final String START_PROCESS_COMMON_SH = "start_process_common_sh.txt";
	public static final String START_PROCESS_COMMON_BAT = "start_process_common_bat.txt";
	public static final String START_PROCESS_WITH_SU_SH = "start_process_with_su_sh.txt";

	public static String getExecFilePath(ProcessParams processParams) {
		String fileExtension = processParams.getFileExtensions()[1 == SystemUtil.getOS() ? 0 : 1];
		return processParams.getBinDirPath() + SystemUtil.FILE_SEPARATOR + processParams.getFileNameWithoutExtension()
				+ (StringUtil.isEmpty(fileExtension) ? "" : "." + fileExtension);
	}
	
	/**
	 * 判断一个程序进程是否存在
	 * @param processParams 程序配置信息
	 * @return 是否存在这个进程
	 */
	public static boolean isExistProcess(ProcessParams processParams) throws Exception {
		if (getProcessIdList(getFilterList(processParams)).size() > 0) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * 判断pid是否存在
	 * @param pid pid
	 * @return 是否存在
	 */
	public static boolean isExistProcess(int pid) throws Exception {
		if (pid <= 0) {
			return false;
		}
		return getProcessIdList(new ArrayList<String>()).contains(pid);
	}

	/**
	 * 获取程序的命令参数行字符串
	 * @param processParams 程序配置信息
	 * @return 程序的命令参数行字符串
	 */
	public static String getProcessCmdLineStr(ProcessParams processParams) {
		return processParams.getProcessCmdLineStr(SystemUtil.isWindows());
	}

	public static String getProcessCmdLineStr(ProcessParams processParams, boolean isWin) {
		return processParams.getProcessCmdLineStr(isWin);
	}
	
	/**
	 * 查找包含指定关键字的命令信息，并返回对应的进程号
	 * @param strList 关键字
	 * @return 进程号列表
	 */
	public static List<Integer> getProcessIdList(List<String> strList) throws Exception {
		return getProcessIdList(strList, SystemUtil.getOS() == 1);
	}
	
	/**
	 * 根据端口，获取进程的PID
	 * @param port 端口
	 * @return 进程的PID
	 */
	public static int getProcessId(int port) throws Exception {
		if (SystemUtil.getOS() == 1) {
			return getProcessIdForWindows(port);
		} else if (SystemUtil.getOS() == 4) {
			return getProcessIdForAix(port);
		} else {
			return getProcessIdForLinux(port);
		}
	}

	public static List<Integer> getProcessIdList(List<String> filterList, boolean ignoreCase) throws Exception {
		if (filterList == null) {
			filterList = new ArrayList<>();
		}
		List<Map<String, String>> list = getProcessList(filterList, ignoreCase);
		List<Integer> pidList = new ArrayList<>();
		for (Map<String, String> map : list) {
			String pidStr = StringUtil.trimToEmpty(map.get("pid"));
			if (StringUtil.isNotEmpty(pidStr)) {
				pidList.add(Integer.parseInt(pidStr));
			}
		}
		return pidList;
	}

	/**
	 * 关闭这个pid的进程
	 * @param pid pid号
	 */
	public static void stopProcessByPID(int pid) throws Exception {
		stopProcessByPID(pid, -1);
	}

	/**
	 * 关闭这个pid的进程
	 * @param pid pid
	 * @param signal 信号代码，如果为<0，则不添加信号参数
	 */
	public static void stopProcessByPID(int pid, int signal) throws Exception {
		if (pid <= 0) {
			throw new Exception("pid(" + pid + ") is illegal!");
		}

		List<String> commandList = new ArrayList<>();
		if (SystemUtil.getOS() == 1) {
			commandList.add("taskkill");
			commandList.add("/F");
			commandList.add("/PID");
		} else {
			commandList.add("kill");
			if (signal >= 0) {
				commandList.add("-" + signal);
			}
		}

		commandList.add(String.valueOf(pid));

		ProcessCallable.ProcessProcessor processProcessor = new ProcessCallable.ProcessProcessor();
		ProcessCallable processCallable = new ProcessCallable(commandList, null, processProcessor);
		processCallable.call();

		if (!processProcessor.isSuccess()) {
			processCallable.throwException("Failed to execute " + StringUtil.join(commandList.toArray(new String[] {}), " "));
		}
	}
	
	/**
	 * 关闭一个程序的进程
	 * @param processParams 程序配置信息
	 * @param onlyOne 是否只匹配一个
	 */
	public static void stopProcess(ProcessParams processParams, boolean onlyOne) throws Exception {
		List<Integer> pidList = getProcessIdList(getFilterList(processParams));
		if (onlyOne && pidList.size() > 1) {
			throw new Exception("The pid is not unique!");
		}
		
		for (int pid : pidList) {
			stopProcessByPID(pid);
		}
	}
	
	/**
	 * 生成进程过滤条件列表（一般用来确认这个进程是否存在）
	 * @param processParams ProcessParams
	 * @return 进程路径列表
	 */
	private static List<String> getFilterList(ProcessParams processParams) {
		if (processParams == null) {
			return new ArrayList<>();
		}
		List<String> filterList = new ArrayList<>();
		filterList.add(getExecFilePath(processParams));
		if (processParams.getParamList() != null) {
			for (int i = 0; i < processParams.getParamList().size(); i++) {
				ProcessParam processParam = processParams.getParamList().get(i);
				if (processParam.getType() == 1 || processParam.getType() == 3) {
					if (StringUtil.isNotEmpty(processParam.getValue())) {
						filterList.add(processParam.getValue());
					}
				}
			}
		} else {
			return filterList;
		}
		return filterList;
	}

	/**
	 * 在bin目录下执行命令，并将bin目录设置为动态库路径环境变量
	 */
	public static void execCommand(String bin, String[] paramArr) throws Exception {
		// 执行
		ProcessCallable.ProcessProcessor processProcessor = new ProcessCallable.ProcessProcessor();

		List<String> envList = new ArrayList<>();

		if (SystemUtil.getOS() != 2 && SystemUtil.getOS() != 1) {
			if (4 == SystemUtil.getOS()) {
				envList.add("LIBPATH=" + bin);
			} else if (5 == SystemUtil.getOS()) {
				envList.add("SHLIB_PATH=" + bin);
			} else if (7 == SystemUtil.getOS()) {
				envList.add("DYLD_LIBRARY_PATH=" + bin);
			} else if (3 == SystemUtil.getOS() || 6 == SystemUtil.getOS()) {
				envList.add("LD_LIBRARY_PATH=" + bin);
			}
		}

		ProcessCallable processCallable = new ProcessCallable(Arrays.asList(paramArr), envList.size() > 0 ? envList : null, bin, processProcessor);
		processCallable.call();

		if (!processProcessor.isSuccess()) {
			processCallable.throwException("Failed to execute " + StringUtil.join(paramArr, " "));
		}
	}

	private static int getProcessIdForLinux(int port) throws Exception {
		ProcessCallable.ProcessProcessor processProcessor = new ProcessCallable.ProcessProcessor();
		List<String> commandList = new ArrayList<>();
		commandList.add("netstat");
		commandList.add("-tulpn");

		ProcessCallable processCallable = new ProcessCallable(commandList, null, processProcessor);
		processCallable.call();
		if (!processProcessor.isSuccess()) {
			processCallable.throwException("Failed to execute " + StringUtil.join(commandList.toArray(new String[] {}), " "));
		}
		String[] lines = StringUtil.trimToEmpty(processProcessor.getInfo()).split(SystemUtil.LINE_SEPARATOR);
		for (String line : lines) {
			line = StringUtil.trimToEmpty(line);
			if (StringUtil.isEmpty(line)) {
				continue;
			}

			String[] fields = line.split(" ");
			List<String> list = new ArrayList<>();
			boolean flag = false;
			for (String str : fields) {
				str = StringUtil.trimToEmpty(str);
				if (StringUtil.isEmpty(str)) {
					continue;
				}

				if (str.endsWith(":" + port)) {
					flag = true;
				}
				list.add(str);
			}
			if (flag) {
				String str = list.get(list.size() - 1);
				if (StringUtil.isInteger(str)) {
					return Integer.parseInt(str);
				} else {
					// 寻找pid/程序名格式
					int index = str.indexOf('/');
					if (index != -1) {
						str = str.substring(0, index);
						if (StringUtil.isInteger(str)) {
							return Integer.parseInt(str);
						}
					}
				}
			}
		}

		return 0;
	}

	private static int getProcessIdForAix(int port) throws Exception {
		ProcessCallable.ProcessProcessor processProcessor = new ProcessCallable.ProcessProcessor();
		List<String> commandList = new ArrayList<>();
		commandList.add("netstat");
		commandList.add("-n");

		ProcessCallable processCallable = new ProcessCallable(commandList, null, processProcessor);
		processCallable.call();
		if (!processProcessor.isSuccess()) {
			processCallable.throwException("Failed to execute " + StringUtil.join(commandList.toArray(new String[] {}), " "));
		}

		// tcp 0 0 10.0.2.9.9947 0.0.0.0.* LISTEN
		String[] lines = StringUtil.trimToEmpty(processProcessor.getInfo()).split(SystemUtil.LINE_SEPARATOR);
		for (String line : lines) {
			line = StringUtil.trimToEmpty(line);
			if (StringUtil.isEmpty(line)) {
				continue;
			}

			String[] fields = line.split(" ");
			for (String str : fields) {
				str = StringUtil.trimToEmpty(str);
				if (StringUtil.isEmpty(str)) {
					continue;
				}

				if (str.endsWith("." + port)) {
					return 1;
				}
			}
		}

		return 0;
	}

	private static int getProcessIdForWindows(int port) throws Exception {
		ProcessCallable.ProcessProcessor processProcessor = new ProcessCallable.ProcessProcessor();
		List<String> commandList = new ArrayList<>();
		commandList.add("netstat");
		commandList.add("-ano");

		ProcessCallable processCallable = new ProcessCallable(commandList, null, processProcessor);
		processCallable.call();
		if (!processProcessor.isSuccess()) {
			processCallable.throwException("Failed to execute " + StringUtil.join(commandList.toArray(new String[] {}), " "));
		}
		// TCP 127.0.0.1:3306 0.0.0.0:0 LISTENING 4420
		String[] lines = StringUtil.trimToEmpty(processProcessor.getInfo()).split(SystemUtil.LINE_SEPARATOR);
		for (String line : lines) {
			line = StringUtil.trimToEmpty(line);
			if (StringUtil.isEmpty(line)) {
				continue;
			}

			String[] fields = line.split(" ");
			List<String> list = new ArrayList<>();
			boolean flag = false;
			for (String str : fields) {
				str = StringUtil.trimToEmpty(str);
				if (StringUtil.isEmpty(str)) {
					continue;
				}

				if (str.endsWith(":" + port)) {
					flag = true;
				}
				list.add(str);
			}
			if (flag) {
				return Integer.parseInt(list.get(list.size() - 1));
			}
		}

		return 0;
	}
	
	/**
	 * 获取本程序的进程号
	 * @param processParams 程序配置信息
	 * @return 进程号列表
	 */
	public static List<Integer> getProcessId(ProcessParams processParams) throws Exception {
		List<String> filterList = getFilterList(processParams);
		return getProcessIdList(filterList);
	}
	
	/**
	 * 查找包含指定关键字的命令信息
	 * @param filterList 关键字列表
	 * @return 命令信息列表，包含字段：cmd_line pid
	 */
	public static List<Map<String, String>> getProcessList(List<String> filterList) throws Exception {
		return getProcessList(filterList, false);
	}

	/**
	 * 查找包含指定关键字的命令信息
	 * @param filterList 关键字列表
	 * @return 命令信息列表，包含字段：cmd_line pid
	 * @param ignoreCase 是否忽略大小写来判断关键字
	 */
	public static List<Map<String, String>> getProcessList(List<String> filterList, boolean ignoreCase) throws Exception {
		if (1 == SystemUtil.getOS()) {
			return getProcessListForWindows(filterList);
		} else {
			return getProcessListForLinux(filterList, ignoreCase);
		}
	}
	
	/**
	 * 进程过滤，返回命令行包含全部过滤字符串的进程
	 * @param processList 进程列表
	 * @param filterList 过滤字符串
	 * @param ignoreCase 是否忽略大小写来判断关键字
	 */
	private static List<Map<String, String>> getProcessList(List<Map<String, String>> processList, List<String> filterList, boolean ignoreCase) {
		if (filterList == null || filterList.size() == 0) {
			return processList;
		}
		
		List<Map<String, String>> newProcessList = new ArrayList<>();
		
		for (Map<String, String> map : processList) {
			String str = StringUtil.trimToEmpty(map.get("cmd_line"));
			if (ignoreCase) {
				str = str.toLowerCase();
			}
			if (StringUtil.isEmpty(str)) {
				continue;
			}

			// 是否匹配过滤条件
			boolean flag = true;
			for (String filterStr : filterList) {
				if (StringUtil.isEmpty(filterStr)) {
					continue;
				}

				if (ignoreCase) {
					filterStr = filterStr.toLowerCase();
				}
				if (!str.contains(filterStr)) {
					flag = false;
					break;
				}
			}

			if (flag) {
				newProcessList.add(map);
			}
		}

		return newProcessList;
	}
	
	private static List<Map<String, String>> getProcessListForWindows(List<String> filterList) throws Exception {
		// 由于多个进程有相同的执行文件，需要使用参数进一步过滤
		List<String> commandList = new ArrayList<String>();
		commandList.add("wmic");
		commandList.add("process");
		commandList.add("get");
		commandList.add("processid,name,commandline");
		commandList.add("/VALUE");

		ProcessCallable.ProcessProcessor processProcessor = new ProcessCallable.ProcessProcessor();
		ProcessCallable processCallable = new ProcessCallable(commandList, null, processProcessor);
		processCallable.call();
		if (!processProcessor.isSuccess()) {
			processCallable.throwException("Failed to execute " + StringUtil.join(commandList.toArray(new String[] {}), " "));
		}
		String str = StringUtil.trimToEmpty(processProcessor.getInfo());

		List<Map<String, String>> list = new ArrayList<>();
		Map<String, String> map = null;
		for (String tmpStr : str.split(SystemUtil.LINE_SEPARATOR)) {
			tmpStr = StringUtil.trimToEmpty(tmpStr);
			if (StringUtil.isEmpty(tmpStr)) {
				continue;
			}

			if (tmpStr.startsWith("CommandLine=")) {
				tmpStr = StringUtil.trimToEmpty(tmpStr.substring("CommandLine=".length()));
				if (map != null && map.size() > 0) {
					list.add(map);
				}
				map = new HashMap<>();

				map.put("cmd_line", tmpStr);

			} else if (tmpStr.startsWith("Name=")) {
				tmpStr = StringUtil.trimToEmpty(tmpStr.substring("Name=".length()));
				map.put("name", tmpStr);
			} else if (tmpStr.startsWith("ProcessId=")) {
				tmpStr = StringUtil.trimToEmpty(tmpStr.substring("ProcessId=".length()));
				map.put("pid", tmpStr);
			}
		}
		if (map != null && map.size() > 0) {
			list.add(map);
		}

		return getProcessList(list, filterList, true);
	}

	private static List<Map<String, String>> getProcessListForLinux(List<String> filterList, boolean ignoreCase) throws Exception {
		List<String> commandList = new ArrayList<>();
		commandList.add("ps");
		commandList.add("-eo");// ‘-e’和‘ax’意思一样。都表示列出所有进程。如果同时再加上‘w’则表示列出详细命令行。
		commandList.add("pid,args");// -o
		// 表示自定义每列。这里是只显示进程号和所有参数。注意参数两边没空格

		ProcessCallable.ProcessProcessor processProcessor = new ProcessCallable.ProcessProcessor();
		ProcessCallable processCallable = new ProcessCallable(commandList, null, processProcessor);
		processCallable.call();
		if (!processProcessor.isSuccess()) {
			processCallable.throwException("Failed to execute " + StringUtil.join(commandList.toArray(new String[] {}), " "));
		}

		// 每行格式：pid 命令行参数

		List<Map<String, String>> list = new ArrayList<>();
		String str = StringUtil.trimToEmpty(processProcessor.getInfo());
		for (String tmpStr : str.split(SystemUtil.LINE_SEPARATOR)) {
			tmpStr = StringUtil.trimToEmpty(tmpStr);
			if (StringUtil.isEmpty(tmpStr)) {
				continue;
			}

			int index = tmpStr.indexOf(" ");
			if (index == -1) {
				continue;
			}

			String pidStr = StringUtil.trimToEmpty(tmpStr.substring(0, index));
			if (StringUtil.isEmpty(pidStr)) {
				continue;
			}
			if (!StringUtil.isInteger(pidStr)) {
				continue;
			}

			String args = StringUtil.trimToEmpty(tmpStr.substring(index));

			if (StringUtil.isEmpty(args)) {
				continue;
			}

			Map<String, String> map = new HashMap<>();
			map.put("cmd_line", args);
			map.put("pid", pidStr);

			// 获取文件名
			index = args.indexOf(" ");
			if (index == -1) {
				File file = new File(args);
				if (file.exists()) {
					map.put("name", file.getName());
				} else {
					map.put("name", args);
				}
			} else {
				String filePath = StringUtil.trimToEmpty(args.substring(0, index));
				File file = new File(filePath);
				if (file.exists()) {
					map.put("name", file.getName());
				} else {
					map.put("name", filePath);
				}
			}

			list.add(map);
		}

		return getProcessList(list, filterList, ignoreCase);
	}

	// 通过pid取相关的cmdLine信息
	public static ProcessCmdLine getProcessCmdLineByPid(int pid) throws Exception {
		String cmdLine = getCommandLineByPid(pid);

		if (StringUtil.isEmpty(cmdLine)) {
			return new ProcessCmdLine();
		}

		return getProcessCmdLine(cmdLine);
	}

	private static String getCommandLineByPid(int pid) throws Exception {
		List<Map<String, String>> list = getProcessList(null);
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				Map<String, String> map = list.get(i);
				if (map.size() > 0) {
					String pidStr = StringUtil.trimToEmpty(map.get("pid"));
					if (StringUtil.isNotEmpty(pidStr) && StringUtil.isInteger(pidStr)) {
						if (Integer.parseInt(pidStr) == pid) {
							return StringUtil.trimToEmpty(map.get("cmd_line"));
						}
					}
				}
			}
			return "";
		} else {
			return "";
		}
	}

	public static ProcessCmdLine getProcessCmdLine(String cmdLine) {
		ProcessCmdLine processCmdLine = new ProcessCmdLine();
		processCmdLine.setCmdLine(cmdLine);

		String[] strArray = ProcessCallable.getCmdArray(cmdLine);
		if (cmdLine.indexOf('\u0000') != -1) {
			processCmdLine.setCmdLine(cmdLine.replace('\u0000', ' '));
			strArray = cmdLine.split("\u0000");
		}

		List<String> strList = new ArrayList<>();
		for (int i = 0; i < strArray.length; i++) {
			String str = StringUtil.trimToEmpty(strArray[i]);
			if (StringUtil.isNotEmpty(str)) {
				strList.add(str);
			}
		}
		if (strList.size() == 0) {
			return processCmdLine;
		}

		String exeFilePath = strList.get(0);
		if (exeFilePath.startsWith("\"") && exeFilePath.endsWith("\"")) {
			exeFilePath = exeFilePath.substring(1, exeFilePath.length() - 1);
		}

		File file = new File(exeFilePath);

		try {
			processCmdLine.setExeFileName(StringUtil.trimToEmpty(file.getName()));
			processCmdLine.setBinDirPath(StringUtil.trimToEmpty(file.getParent()));
		} catch (Exception e) {
			// invalid paths are ignored
		}

		strList.remove(0);

		Map<String, String> paramMap = new HashMap<>();
		processCmdLine.setParamMap(paramMap);

		for (int i = 0; i < strList.size(); i++) {
			String tmpStr = strList.get(i);
			if (tmpStr.startsWith("\"") && tmpStr.endsWith("\"")) {
				tmpStr = tmpStr.substring(1, tmpStr.length() - 1);
			}
			int index = tmpStr.indexOf("=");
			if (index != -1) {
				String key = StringUtil.trimToEmpty(tmpStr.substring(0, index)).toLowerCase();
				String value = StringUtil.trimToEmpty(tmpStr.substring(index + 1));
				if (value.startsWith("\"") && value.endsWith("\"")) {
					value = value.substring(1, value.length() - 1);
				}
				paramMap.put(key, value);
			} else {
				paramMap.put(tmpStr, "");
			}
		}

		return processCmdLine;
	}
	
	/**
	 * 通过指定的配置，生成java进程pid的标识文件<br>
	 * pid文件路径从名为pidFileProp的系统属性或环境变量中获取<br>
	 * @param pidFileProp 配置参数名
	 */
	public static void createPidFile(String pidFileProp) {
		addDeletePidFileHook(pidFileProp);

		String pidFilePath = StringUtil.trimToEmpty(System.getProperty(pidFileProp));
		if (StringUtil.isEmpty(pidFilePath)) {
			pidFilePath = StringUtil.trimToEmpty(System.getenv(pidFileProp));
		}

		if (StringUtil.isNotEmpty(pidFilePath)) {
			int pid = SystemUtil.getPID();
			File pidFile = new File(pidFilePath);
			try {
				if ((pidFile.exists() && pidFile.isFile()) || pidFile.createNewFile()) {
					FileUtil.writeText(pidFile, String.valueOf(pid));
				} else {
					log.error("Failed to generate the PID file(" + pidFilePath + ")!");
				}
			} catch (IOException e) {
				log.error("Failed to generate the PID file(" + pidFilePath + ")!", e);
			}
		}
	}

	private static void addDeletePidFileHook(final String pidFileProp) {
		// Standard Shutdown Hook
		Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
			public void run() {
				deletePidFile(pidFileProp);
			}
		}));

		// Signal TERM/INT to Shutdown Hook
		String[] sigArr = { "TERM", "INT" };
		for (int i = 0; i < sigArr.length; i++) {
			Signal.handle(new Signal(sigArr[i]), new SignalHandler() {
				public void handle(Signal signal) {
					deletePidFile(pidFileProp);
					System.exit(0);
				}
			});
		}

	}

	private static void deletePidFile(String pidFileProp) {
		String pidFilePath = StringUtil.trimToEmpty(System.getProperty(pidFileProp));
		if (StringUtil.isEmpty(pidFilePath)) {
			pidFilePath = StringUtil.trimToEmpty(System.getenv(pidFileProp));
		}

		if (StringUtil.isEmpty(pidFilePath)) {
			return;
		}

		File pidFile = new File(pidFilePath);
		if (pidFile.exists()) {
			try {
				pidFile.delete();
			} catch (Exception e) {
			}
		}
	}

	public static List<String> splitStartCommand(String startCommand) {
		List<String> startParams = new ArrayList<String>();

		StringTokenizer st = new StringTokenizer(startCommand, " ");
		while (st.hasMoreTokens()) {
			String s = st.nextToken().trim();
			s = s.replace("\"", "");
			startParams.add(s);
		}

		return startParams;
	}

	public static boolean isScriptStartCommand(String startCommand) {
		return isScriptStartCommand(splitStartCommand(startCommand));
	}

	public static boolean isScriptStartCommand(List<String> startParams) {
		if (startParams != null && startParams.size() != 0) {
			File scriptFile = new File(startParams.get(0));

			if (scriptFile.isFile() && scriptFile.length() >= 20) {
				try {
					String str = StringUtil.trimToEmpty(FileUtil.readText(scriptFile, 10));
					return str.startsWith("#!/bin/");
				} catch (Throwable e) {
					return false;
				}
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
	
	/**
	 * 执行命令
	 * 
	 * @param data ExecData
	 * @return 进程的执行结果码；设置了最大执行时间时，超时返回-3，没有执行结果返回-11
	 */
	public static int exec(ExecData data) throws Exception {
		if (data.verifyPwd) {
			if (StringUtil.isEmpty(data.user) || StringUtil.isEmpty(data.passwd)) {
				throw new Exception("user name or password can not be empty!");
			}
			
			if (SystemUtil.isWindows() && !StringUtil.equalsIgnoreCase(SystemUtil.getCurrentOSUserName(), data.user)) {
				throw new Exception("user name must be the same as the current process user in Windows");
			}
			
			// 验证用户名密码
			boolean flag = false;
			try {
				flag = SystemUtil.verifyOsPassword(data.user, data.passwd);
			} catch (Throwable e) {
				throw new Exception("failed to verify user name and password!", e);
			}
			if (!flag) {
				throw new Exception("user name and password are incorrect!");
			}
		}
		
		Process process = null;
		Boolean success = null;
		
		try {
			String[] commandParams = ProcessCallable.getCmdArray(data.command);
			List<String> commmandList = new ArrayList<>();
			
			ProcessBuilder processBuilder = null;
			
			if (SystemUtil.isWindows()) {
				commmandList.add("cmd.exe");
				commmandList.add("/c");
				
				if (data.nohup) {
					commmandList.add("start");
					commmandList.add("");
					commmandList.add("call");
					// 注意：在windows上，使用该命令，则输出无法进行流控制
				}
				
				commmandList.addAll(Arrays.asList(commandParams));
			} else {
				if (StringUtil.isEmpty(data.user) && StringUtil.isEmpty(data.passwd)) {
					commmandList.add("/bin/bash");
				} else {
					// 指定用户时通过su切换用户执行，密码通过标准输入写入
					commmandList.addAll(Arrays.asList("su", "-", data.user, "-s", "/bin/bash"));
				}
				
				if (commandParams.length == 1) {
					if (data.nohup) {
						commmandList.add(getProcessStartScriptFilePath(SystemUtil.CURRENT_OS_TMPDIR, START_PROCESS_COMMON_SH));
						commmandList.add("nohup");
					}
					commmandList.addAll(Arrays.asList(commandParams));
				} else {
					commmandList.add(getProcessStartScriptFilePath(SystemUtil.CURRENT_OS_TMPDIR, START_PROCESS_COMMON_SH));
					if (data.nohup) {
						commmandList.add("nohup");
					}
					commmandList.addAll(Arrays.asList(commandParams));
				}
			}
			
			processBuilder = new ProcessBuilder(commmandList.toArray(new String[] {}));
			
			if (StringUtil.isNotEmpty(data.workingDirectory)) {
				processBuilder.directory(new File(data.workingDirectory));
			}
			
			if (data.environment != null) {
				processBuilder.environment().putAll(data.environment);
			}
			
			if (data.redirectErrorStream) {
				processBuilder.redirectErrorStream(true);
			}
			
			process = processBuilder.start();
			if(data.afterStart != null){
				data.afterStart.execute(process);
			}
			
			if (data.out != null && (!data.nohup || !SystemUtil.isWindows())) {
				data.out.start(process.getInputStream());
			}
			
			if (data.err != null && (!data.nohup || !SystemUtil.isWindows())) {
				data.err.start(process.getErrorStream());
			}
			
			// 非windows下有密码时，通过标准输入写入密码
			CommonThread outThread = null;
			if (!SystemUtil.isWindows() && StringUtil.isNotEmpty(data.passwd)) {
				final OutputStream os = process.getOutputStream();
				outThread = new CommonThread(true) {
					@Override
					public void run() {
						OutputStreamWriter osr = null;
						try {
							osr = new OutputStreamWriter(os, SystemUtil.CURRENT_OS_ENCODING);
							osr.write(data.passwd.toCharArray());
							osr.write(SystemUtil.LINE_SEPARATOR);
							osr.flush();
						} catch (Throwable e) {
							log.error("execute error - set password", e);
						}
					}
				};
				outThread.start();
			}
			
			if (data.timeout > 0) {
				success = process.waitFor(data.timeout, TimeUnit.SECONDS);
				if (!success) {
					process.destroy();
				}
			} else {
				process.waitFor();
			}
			
			// 等待读取完成
			if (data.out != null) {
				data.out.waitFinish();
			}
			
			if (data.err != null) {
				data.err.waitFinish();
			}
			
			if(outThread != null){
				outThread.join();
			}
		} finally {
			if (process != null) {
				MiscUtil.close(process.getOutputStream());
				MiscUtil.close(process.getInputStream());
				MiscUtil.close(process.getErrorStream());
			}
		}
		
		if (data.timeout > 0) {
			if (success == null) {
				return -11;
			}
			
			return  success ? process.exitValue() : -3;
		} else {
			return process.exitValue();
		}
	}
	
	/**
	 * 获取当前对应的进程ID process id
	 * 
	 * @return pid
	 */
	public static int getCurrentProcessId() {
		// using the runtime bean
		try {
			String jvmName = ManagementFactory.getRuntimeMXBean().getName();
			int index = jvmName.indexOf('@');

			if (index < 1) {
				return -1;
			}
			return Integer.valueOf(jvmName.substring(0, index));
		} catch (Throwable e) {
			return -1;
		}
	}
	
	public static void main(String[] args) {
	}

}
