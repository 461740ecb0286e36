/*
 * Creates, queries, starts, stops, enables, disables and deletes operating-system services on
 * Windows and Linux by running command-line tools and reading or writing service files. Most
 * public methods call SystemUtil.getOS() and send code 1 to a Windows helper built on sc, net and
 * registry reads, and every other code to a Linux helper that asks isSystemd whether to use
 * systemctl with unit files or the service command with init.d scripts and rc-directory links.
 * Child processes run through ProcessCallable with a ProcessProcessor, whose success flag, exit
 * value and captured output the helpers parse line by line. Service status travels as an int: 4
 * running, 1 stopped, 2 anything else. The class keeps no state between calls, so the platform and
 * init-system checks run again on each call, and each isSystemd call starts a systemctl process.
 */
package com.norrolix.common.osservice.os;

import com.norrolix.common.log.Log;
import com.norrolix.common.log.LogFactory;
import com.norrolix.common.osservice.os.model.LinuxInitdOsServiceParams;
import com.norrolix.common.osservice.os.model.LinuxSystemdOsServiceParams;
import com.norrolix.common.osservice.os.model.OsServiceParams;
import com.norrolix.common.osservice.os.model.ProcessParams;
import com.norrolix.common.osservice.os.model.WindowsOsServiceParams;
import com.norrolix.common.util.FileUtil;
import com.norrolix.common.util.ProcessCallable;
import com.norrolix.common.util.ProcessCallable.ProcessProcessor;
import com.norrolix.common.util.RegistryUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 用来操作操作系统的服务
 *
 */
public class OsServiceUtil {
	public static final Log log = LogFactory.getLog(OsServiceUtil.class);

	/**
	 * 创建操作系统的服务。如果是linux操作系统，需要root用户进行操作
	 *
	 * @param osServiceParams 服务的配置信息
	 * @throws Exception 各种情况的错误信息
	 */
	public static void createOsService(OsServiceParams osServiceParams) throws Exception {
		// Any failure below is rethrown with the service name, including a ClassCastException when
		// the params subtype does not match the branch taken, for example a Windows params object
		// passed on a Linux host.
		try {
			if (SystemUtil.getOS() == 1) {
				createOsServiceForWindows(osServiceParams);
			} else {
				createOsServiceForLinux(osServiceParams);
			}
		} catch (Exception e) {
			// The service name is read from the params again here, so the message names the
			// service whose creation failed.
			throw new Exception("Failed to create os service(" + osServiceParams.getServiceName() + ").", e);
		}
	}

	/**
	 * 查询操作系统的服务的状态
	 *
	 * @param serviceName 服务名
	 * @return 服务状态：4表示运行，1表示停止，2表示其他状态
	 * @throws Exception 各种情况的异常
	 */
	public static int getOsServiceStatus(String serviceName) throws Exception {
		// The platform helpers return 4, 1 or 2; any exception they raise, including one from
		// throwException, is wrapped with a generic message and the original kept as its cause.
		try {
			if (SystemUtil.getOS() == 1) {
				return getOsServiceStatusForWindows(serviceName);
			} else {
				return getOsServiceStatusForLinux(serviceName);
			}
		} catch (Exception e) {
			throw new Exception("Failed to get service status", e);
		}
	}

	/**
	 * 判断操作系统服务是否处于运行状态
	 *
	 * @param serviceName 服务名
	 * @return 如果服务存在且正在运行，那么返回true，否则返回false
	 * @throws Exception 各种情况的异常
	 */
	public static boolean isRunningOsService(String serviceName) throws Exception {
		// Only code 4 counts as running; on Windows a service that does not exist yields 2 and so
		// gives false here instead of an exception.
		if (getOsServiceStatus(serviceName) == 4) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 判断操作系统服务是否处于停止状态
	 *
	 * @param serviceName 服务名
	 * @return 如果服务处于停止状态，那么返回true，否则返回false
	 * @throws Exception 各种情况的异常
	 */
	public static boolean isStoppedOsService(String serviceName) throws Exception {
		// Only code 1 counts as stopped. On Linux the status helper falls back to 1 when systemd
		// prints nothing or no pid is found in init.d output, so those cases also report true.
		if (getOsServiceStatus(serviceName) == 1) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 删除操作系统的服务。如果是linux操作系统，系统脚本会做适当的处理
	 *
	 * @param serviceName       服务名
	 * @param stopService       删除服务前是否停止服务，true：是，false：否
	 * @param saveScriptDirPath 对于initd管理的linux系统，该字段表示保留脚本文件的目录，脚本会被移动到该目录而不是被删除。如果该字段为空，
							    那么脚本会被删除。对于其他系统，该字段没有作用
	 * @throws Exception 各种情况的异常信息
	 */
	public static void deleteOsService(String serviceName, boolean stopService, String saveScriptDirPath)
			throws Exception {
		// STEP0、停止服务
		if (stopService) {
			// Stopping happens first, and an exception from stopOsService leaves the service
			// registered because the delete step below is never reached.
			stopOsService(serviceName);
		}

		// STEP1、开始删除服务
		if (SystemUtil.getOS() == 1) {
			// Windows removal runs sc delete; saveScriptDirPath plays no part on this branch.
			deleteOsServiceForWindows(serviceName);
		} else {
			// The Linux path disables boot start before removing the unit file or init.d script.
			deleteOsServiceForLinux(serviceName, saveScriptDirPath);
		}
	}

	/**
	 * 该方法是为了确认当前是否能创建操作系统服务，对于linux操作系统而言，普通用户是无法创建服务的，需要root用户
	 *
	 * @return 如果是linux操作系统，当前用户是root，那么返回true，否则返回false。如果是windows操作系统，当前用户是管理员，那么返回true，否则返回false
	 */
	public static boolean canCreateService() {
		if (SystemUtil.getOS() == 1) {
			// Administrator rights on Windows and root on Linux are the conditions this check
			// reports; no service command is run.
			return SystemUtil.isAdminForWindows();
		} else {
			return SystemUtil.isRoot();
		}
	}

	/**
	 * 启动操作系统的服务
	 *
	 * @param serviceName 服务名
	 * @throws Exception 如果出错的话，抛出异常，包含异常具体信息
	 */
	public static void startOsService(String serviceName) throws Exception {
		// Delegates with a null parameter list, so both overloads build the same command.
		startOsService(serviceName, null);
	}

	/**
	 * 启动操作系统的服务
	 *
	 * @param serviceName    服务名
	 * @param startParamList 启动参数列表
	 * @throws Exception 如果出错的话，抛出异常，包含异常具体信息
	 */
	public static void startOsService(String serviceName, List<String> startParamList) throws Exception {
		// Declared before the try so the result can be checked after it, outside the block that
		// wraps launch errors.
		ProcessProcessor processProcessor = null;
		ProcessCallable processCallable = null;

		if (SystemUtil.getOS() == 1) {
			// windows
			try {
				// On Windows a service already at status 4 returns at once without running net
				// start; the Linux branch has no such pre-check and always runs the start command.
				int osServiceStatus = getOsServiceStatus(serviceName);
				if (osServiceStatus == 4) {
					return;
				}

				// Arguments go as separate array elements, so a service name with spaces stays one
				// argument.
				String[] commandArray = new String[] { "net", "start", serviceName };

				processProcessor = new ProcessProcessor();
				processCallable = new ProcessCallable(commandArray, null, processProcessor);
				processCallable.call();
			} catch (Exception e) {
				throw new Exception("Failed to start service(" + serviceName + ").", e);
			}

			// The outcome check sits outside the try, so an error raised here by throwException is
			// not wrapped again in the "Failed to start" exception.
			if (processProcessor.isSuccess()) {
				return;
			} else {
				processCallable.throwException("Failed to start service(" + serviceName + ").");
			}
		} else {
			// linux
			try {
				List<String> commandList = new ArrayList<String>();
				// systemctl puts the verb before the name while the service command puts it after,
				// e.g. "systemctl start foo" versus "service foo start".
				if (OsServiceUtil.isSystemd()) {
					commandList.add("systemctl");
					commandList.add("start");
					commandList.add(serviceName);
				} else {
					commandList.add("service");
					commandList.add(serviceName);
					commandList.add("start");
				}

				processProcessor = new ProcessProcessor();
				processCallable = new ProcessCallable(commandList, null, processProcessor);
				processCallable.call();
			} catch (Exception e) {
				throw new Exception("Failed to start service(" + serviceName + ").", e);
			}

			// As on Windows, a non-success result is reported through throwException outside the
			// launch try block.
			if (processProcessor.isSuccess()) {
				return;
			} else {
				processCallable.throwException("Failed to start service(" + serviceName + ").");
			}
		}
	}

	/**
	 * 停止指定的服务
	 *
	 * @param serviceName 要停止的服务名
	 * @throws Exception 如果出错的话，抛出异常，包含异常具体信息
	 */
	public static void stopOsService(String serviceName) throws Exception {
		try {
			if (SystemUtil.getOS() == 1) {
				// A service already at status 1 returns without running net stop; status 2, which
				// includes a missing service, still goes on to net stop.
				int osServiceStatus = getOsServiceStatus(serviceName);
				if (osServiceStatus == 1) {
					return;
				}

				ProcessProcessor processProcessor = new ProcessProcessor();

				String[] commandArray = new String[] { "net", "stop", serviceName };
				ProcessCallable processCallable = new ProcessCallable(commandArray, null, processProcessor);
				processCallable.call();

				if (!processProcessor.isSuccess()) {
					processCallable.throwException("Failed to stop service(" + serviceName + ").");
				}
			} else {
				List<String> commandList = new ArrayList<String>();
				// Same verb-ordering split as in startOsService, chosen by the live isSystemd
				// check.
				if (OsServiceUtil.isSystemd()) {
					commandList.add("systemctl");
					commandList.add("stop");
					commandList.add(serviceName);
				} else {
					commandList.add("service");
					commandList.add(serviceName);
					commandList.add("stop");
				}

				ProcessProcessor processProcessor = new ProcessProcessor();

				ProcessCallable processCallable = new ProcessCallable(commandList, null, processProcessor);
				processCallable.call();

				if (!processProcessor.isSuccess()) {
					processCallable.throwException("Failed to stop service(" + serviceName + ").");
				}
			}
		} catch (Exception e) {
			// Unlike startOsService, the result checks are inside the try, so errors from
			// throwException are wrapped here as well.
			throw new Exception("Failed to stop service(" + serviceName + ").", e);
		}
	}

	/**
	 * 重启操作系统的服务
	 *
	 * @param serviceName 服务名
	 * @throws Exception 如果出错的话，抛出异常，包含异常具体信息
	 */
	public void restartOsService(String serviceName) throws Exception {
		// STEP0、停止服务，失败会直接抛出异常
		stopOsService(serviceName);

		// STEP1、启动服务
		startOsService(serviceName);
	}

	/**
	 * 将操作系统的服务设置成开机启动。如果是linux操作系统，操作系统脚本会适当的处理
	 *
	 * @param serviceName  服务名
	 * @param defaultKLevel 对于linux系统，设置默认的kill级别，对于windows系统，这个字段值没有意义
	 * @param defaultSLevel 对于linux系统，设置默认的start级别，对于windows系统，这个字段值没有意义
	 * @return 如果设置成功就返回0
	 * @throws Exception 各种情况的异常信息
	 */
	public static int enableOsService(String serviceName, String defaultKLevel, String defaultSLevel) throws Exception {
		// The kill and start levels are only passed to the Linux helper; the Windows branch
		// ignores them and switches the start type with sc config.
		if (SystemUtil.getOS() == 1) {
			return enableOsServiceForWindows(serviceName);
		} else {
			return enableOsServiceForLinux(serviceName, defaultKLevel, defaultSLevel);
		}
	}

	/**
	 * 取消将操作系统的服务设置成开机启动。如果是linux操作系统，系统脚本会做适当的处理
	 *
	 * @param serviceName 服务名
	 * @throws Exception 各种情况的异常信息
	 */
	public static void disableOsService(String serviceName) throws Exception {
		// Windows sets the start type back to demand; Linux uses systemctl disable or removes
		// rc-directory links.
		if (SystemUtil.getOS() == 1) {
			disableOsServiceForWindows(serviceName);
		} else {
			disableOsServiceForLinux(serviceName);
		}
	}

	/**
	 * 判断操作系统的服务是否已经被设置成开机启动
	 *
	 * @param serviceName 服务名
	 * @return 如果操作系统的服务已经被设置成开机启动，返回true，否则返回false
	 * @throws Exception 各种情况的异常信息
	 */
	public static boolean isEnableOsService(String serviceName) throws Exception {
		// Windows reads START_TYPE from sc qc output; Linux asks systemctl is-enabled or looks for
		// S links in two run-level directories.
		if (SystemUtil.getOS() == 1) {
			return isEnableOsServiceForWindows(serviceName);
		} else {
			return isEnableOsServiceForLinux(serviceName);
		}
	}

	/**
	 * 判断操作系统服务是否存在
	 *
	 * @param serviceName 服务名
	 * @return 如果操作系统的服务存在，返回true，否则返回false
	 * @throws Exception 各种情况的异常信息
	 */
	public static boolean isExistOsService(String serviceName) throws Exception {
		// Windows probes with sc query and its exit code; Linux only checks for unit or script
		// files on disk.
		if (SystemUtil.getOS() == 1) {
			return isExistOsServiceForWindows(serviceName);
		} else {
			return isExistOsServiceForLinux(serviceName);
		}
	}

	/**
	 * 获取操作系统注册的服务列表
	 *
	 * @param filterList 过滤服务的列表，只会获取服务名中包含这些字符串的服务。只要满足其中一个就行
	 * @return 操作系统注册的服务列表
	 * @throws Exception 各种情况的异常信息
	 */
	public static List<OsServiceParams> getOsServiceList(List<String> filterList) throws Exception {
		// Both platform helpers treat a null filter list as empty.
		if (SystemUtil.getOS() == 1) {
			return getOsServiceListForWindows(filterList);
		} else {
			return getOsServiceListForLinux(filterList);
		}
	}

	/**
	 * 获取操作系统指定的已注册的服务
	 *
	 * @param serviceName 已注册的服务名
	 * @return 服务的参数信息
	 * @throws Exception 各种情况的异常信息
	 */
	public static OsServiceParams getOsServiceParams(String serviceName) throws Exception {
		// The returned object is a platform subtype: Windows params, or systemd or init.d params
		// on Linux.
		if (SystemUtil.getOS() == 1) {
			return getOsServiceParamsForWindows(serviceName);
		} else {
			return getOsServiceParamsForLinux(serviceName);
		}
	}

	/**
	 * 根据服务名获取服务对应的进程编号
	 *
	 * @param serviceName 服务名
	 * @return 如果服务不存在或者没有运行，或者没获取到进程ID，那么返回0，否则返回进程对应的PID
	 * @throws Exception 如果出错的话，抛出异常，包含异常具体信息
	 */
	public static int getProcessIdByServiceName(String serviceName) throws Exception {
		// The PID lookup runs only for a running service; any other status, including a missing
		// Windows service, returns 0 without querying further.
		int osServiceStatus = getOsServiceStatus(serviceName);
		if (osServiceStatus != 4) {
			return 0;
		}

		if (SystemUtil.getOS() == 1) {
			return getProcessIdByServiceNameForWindows(serviceName);
		} else {
			return getProcessIdByServiceNameForLinux(serviceName);
		}
	}

	/**
	 * 综合服务的进程ID以及进程参数来获取对应的进程ID信息
	 *
	 * @param serviceName   服务名
	 * @param processParams 指定的进程相关参数
	 * @return 如果服务存在且运行，那么返回服务对应的进程编号，如果根据服务没找到进程，则按进程参数查找，返回匹配的第一条记录，都没有则返回0
	 * @throws Exception 如果出错的话，抛出异常，包含异常具体信息
	 */
	public static int getProcessId(String serviceName, ProcessParams processParams) throws Exception {
		// An empty service name skips the service lookup and goes straight to matching by process
		// parameters.
		if (StringUtil.isNotEmpty(serviceName)) {
			int pid = getProcessIdByServiceName(serviceName);
			if (pid != 0) {
				return pid;
			}
		}

		// When several processes match, the first entry of the list ProcessUtil returns is taken.
		List<Integer> processIdList = ProcessUtil.getProcessId(processParams);
		if (processIdList.size() > 0) {
			return processIdList.get(0);
		} else {
			return 0;
		}
	}

	/**
	 * 对于linux操作系统，判断服务是否存在
	 *
	 * @param serviceName 服务名
	 * @return 如果服务存在，返回true否则返回false
	 * @throws Exception 各种异常信息
	 */
	private static boolean isExistOsServiceForLinux(String serviceName) throws Exception {
		// STEP0、判断操作系统是否为systemd管理的系统
		if (OsServiceUtil.isSystemd()) { // systemd
			// Candidate unit files are gathered first and the service exists if any one of them is
			// present.
			List<File> fileList = new ArrayList<File>();

			// /usr/lib/systemd/system或者/lib/systemd/system自建服务文件目录
			fileList.add(new File(OsServiceUtil.getUserSystemdPath(), serviceName));
			// For "foo" four paths are tried, foo and foo.service in each directory; for
			// "foo.service" only the two exact names are tried.
			if (!serviceName.endsWith(".service")) {
				fileList.add(new File(OsServiceUtil.getUserSystemdPath(), serviceName + ".service"));
			}

			// 系统服务文件目录
			fileList.add(new File("/etc/systemd/system", serviceName));
			if (!serviceName.endsWith(".service")) {
				fileList.add(new File("/etc/systemd/system", serviceName + ".service"));
			}
			for (File tmpFile : fileList) {
				if (tmpFile.exists()) {
					return true;
				}
			}

			return false;
		} else { // init.d
			// The init.d check is only whether a file with the service name exists in the init.d
			// directory.
			return new File(OsServiceConstant.LINUX_INITD_SERVICE_DIR, serviceName).exists();
		}
	}

	/**
	 * 对于windows操作系统，判断服务是否存在
	 *
	 * @param serviceName 服务名
	 * @return 如果服务存在返回true，否则返回false
	 * @throws Exception 各种异常
	 */
	private static boolean isExistOsServiceForWindows(String serviceName) throws Exception {
		// STEP0、sc query SERVICE_NAME
		ProcessProcessor processProcessor = new ProcessProcessor();
		// sc query exits successfully when the service is registered, which is all this method
		// needs.
		String[] commandArray = new String[] { "sc", "query", serviceName };
		ProcessCallable processCallable = new ProcessCallable(commandArray, null, processProcessor);
		processCallable.call();

		// The exit value field of the processor is read directly to tell the missing-service code
		// apart from other failures.
		if (processProcessor.isSuccess()) {
			return true;
		} else {
			// 1060：服务不存在
			if (processProcessor.exitValue == 1060) {
				return false;
			} else {
				processCallable.throwException("Failed o execute 'SC QUERY' for service(" + serviceName + ")");
			}
		}

		// STEP1、返回结果
		return true;
	}

	/**
	 * 对于windows系统，创建指定的操作系统服务
	 *
	 * @param osServiceParams 服务参数
	 * @throws Exception 各种情况的异常信息
	 */
	private static void createOsServiceForWindows(OsServiceParams osServiceParams) throws Exception {
		// Callers must pass a WindowsOsServiceParams; any other subtype fails this cast.
		WindowsOsServiceParams windowsOsServiceParams = (WindowsOsServiceParams) osServiceParams;

		String serviceName = windowsOsServiceParams.getServiceName();
		String binPath = windowsOsServiceParams.getBinPath();
		String displayName = windowsOsServiceParams.getDisplayName();
		String serviceDesc = windowsOsServiceParams.getDesc();

		// STEP0、执行SC创建命令
		List<String> commandList = new ArrayList<String>();
		commandList.add("sc");
		commandList.add("create");
		commandList.add(serviceName);
		// sc takes each option as a name ending in "=" followed by the value as a separate
		// argument, so "binPath=" and its path are added as two elements.
		commandList.add("binPath=");
		commandList.add(binPath);
		// Start type is set to auto only when requested; otherwise sc applies its own default.
		if (osServiceParams.isAuto()) {
			commandList.add("start=");
			commandList.add("auto");
		}
		commandList.add("DisplayName=");
		// String.valueOf turns a null display name into the text "null" instead of throwing.
		commandList.add(String.valueOf(displayName));

		ProcessProcessor processProcessor = new ProcessProcessor();
		ProcessCallable processCallable = new ProcessCallable(commandList, null, processProcessor);
		processCallable.call();
		if (!processProcessor.isSuccess()) {
			processCallable.throwException("Failed to execute 'SC'. ");
		}

		// STEP1、设置服务的描述信息
		String[] commandArray = new String[] { "sc", "description", serviceName, String.valueOf(serviceDesc) };
		// The description step needs the service created above; if it fails, the service from step
		// 0 stays registered and only the exception reports the error.
		processProcessor = new ProcessProcessor();
		processCallable = new ProcessCallable(commandArray, null, processProcessor);
		processCallable.call();
		if (!processProcessor.isSuccess()) {
			processCallable.throwException("Failed to set the service's description");
		}
	}

	/**
	 * 对于Linux系统，创建指定的服务
	 *
	 * @param osServiceParams 服务参数
	 * @throws Exception 各种情况的异常信息
	 */
	private static void createOsServiceForLinux(OsServiceParams osServiceParams) throws Exception {
		// On systemd hosts the params must be LinuxSystemdOsServiceParams; the unit file is
		// written under the directory from getUserSystemdPath and then enabled with empty levels,
		// which the systemd branch of enableOsServiceForLinux never reads.
		if (OsServiceUtil.isSystemd()) {
			LinuxSystemdOsServiceParams linuxSystemdOsServiceParams = (LinuxSystemdOsServiceParams) osServiceParams;
			String serviceName = linuxSystemdOsServiceParams.getServiceName();

			// STEP0、生成服务对应的配置文件($userSystemdPath/$serviceName.service)
			FileUtil.writeText(
					new File(OsServiceUtil.getUserSystemdPath(), serviceName + ".service"),
					getSystemdServiceConfigFileContent(linuxSystemdOsServiceParams), SystemUtil.CURRENT_OS_ENCODING);

			// STEP1、设置开机启动
			enableOsServiceForLinux(serviceName, "", "");
		} else {
			LinuxInitdOsServiceParams linuxInitdOsServiceParams = (LinuxInitdOsServiceParams) osServiceParams;
			String serviceName = linuxInitdOsServiceParams.getServiceName();
			// The levels are turned into strings by concatenation because enableOsServiceForLinux
			// builds link names such as "K80foo" from text.
			String defaultKLevel = linuxInitdOsServiceParams.getKillLevel() + "";
			String defaultSLevel = linuxInitdOsServiceParams.getStartLevel() + "";

			// STEP0、把脚本链接、复制或者移动到init.d目录中
			File systemServiceFile = new File(OsServiceConstant.LINUX_INITD_SERVICE_DIR, serviceName);

			// 3：创建软链接
			if (linuxInitdOsServiceParams.getScriptAction() == 3) {
				// Script action 3 links the original script into init.d; the exit status of ln is
				// not inspected, only awaited.
				String commandArray[] = new String[] { "ln", "-s", linuxInitdOsServiceParams.getScriptPath(),
						systemServiceFile.getPath() };
				Process process = Runtime.getRuntime().exec(commandArray);
				process.waitFor();
			} else {
				// 从linuxInitdOsServiceParams.getScriptPath复制到systemServiceFile
				FileUtil.copy(new File(linuxInitdOsServiceParams.getScriptPath()), systemServiceFile);

				// 1：移动，复制后删除原脚本
				if (linuxInitdOsServiceParams.getScriptAction() == 1) {
					// Action 1 is a move made of copy then delete; the boolean result of delete is
					// discarded, and any other action value leaves the copy alone.
					new File(linuxInitdOsServiceParams.getScriptPath()).delete();
				}
			}

			// STEP0.1、把脚本的权限设定为755
			SystemUtil.chmod755ToFile(systemServiceFile);

			// STEP1、设置开机启动
			enableOsServiceForLinux(serviceName, defaultKLevel, defaultSLevel);
		}
	}

	/**
	 * 该属性为了适应各种操作系统存储systemd服务文件的目录
	 *
	 * @return 返回systemd的配置文件目录
	 */
	private static String getUserSystemdPath() {
		// Prefers /usr/lib/systemd/system when it is a directory and otherwise returns
		// /lib/systemd/system without checking that it exists.
		File file1 = new File("/usr/lib/systemd/system");
		if (file1.exists() && file1.isDirectory()) {
			return "/usr/lib/systemd/system";
		} else {
			return "/lib/systemd/system";
		}
	}

	/**
	 * 判断当前操作系统是否为systemd管理的操作系统
	 *
	 * @return 如果是该操作系统返回true，否则返回false
	 */
	public static boolean isSystemd() {
		// Only OS code 2 can be systemd; every other code, including 3, 4 and 5, is treated as
		// init.d without running anything.
		if (SystemUtil.getOS() == 2) {
			File userSystemdDirPath = new File(OsServiceUtil.getUserSystemdPath());
			File etcSystemdDirPath = new File("/etc/systemd/system");
			boolean systemdDirsExist = userSystemdDirPath.exists() && userSystemdDirPath.isDirectory() && etcSystemdDirPath.exists()
					&& etcSystemdDirPath.isDirectory();

			// -1 stays as the result when systemctl cannot be launched, so the check below fails
			// and the host counts as non-systemd.
			int returnCode = -1;
			try {
				// Runtime.exec(String) splits the command on whitespace; a zero exit from the
				// version query, together with both directories existing, marks systemd.
				Process process = Runtime.getRuntime().exec("systemctl --version");
				returnCode = process.waitFor();
			} catch (Throwable e) {
				// systemctl不可用，按非systemd处理
			}
			if (systemdDirsExist && (returnCode == 0)) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * 生成systemd服务配置文件的内容
	 *
	 * @param linuxSystemdOsServiceParams systemd服务配置参数
	 * @return 对应的systemd配置文件内容的字符串表示
	 */
	private static String getSystemdServiceConfigFileContent(LinuxSystemdOsServiceParams linuxSystemdOsServiceParams) {
		// Builds the unit text in [Unit], [Service], [Install] order using the platform line
		// separator.
		StringBuilder stringBuilder = new StringBuilder();
		// STEP0、[Unit]部分
		stringBuilder.append("[Unit]").append(SystemUtil.LINE_SEPARATOR);
		stringBuilder.append("Description=").append(linuxSystemdOsServiceParams.getDesc())
				.append(SystemUtil.LINE_SEPARATOR);

		// The two targets are prepended when absent, e.g. "syslog.target" becomes
		// "remote-fs.target network.target syslog.target", and an empty value becomes
		// "remote-fs.target network.target " with a trailing space; the check is a substring test.
		String afterStr = StringUtil.trimToEmpty(linuxSystemdOsServiceParams.getAfter());
		if (!afterStr.contains("network.target")) {
			afterStr = "network.target " + afterStr;
		}
		if (!afterStr.contains("remote-fs.target")) {
			afterStr = "remote-fs.target " + afterStr;
		}

		// Two blank lines separate [Unit] from [Service]; they only affect layout.
		stringBuilder.append("After=").append(afterStr).append(SystemUtil.LINE_SEPARATOR);
		stringBuilder.append(SystemUtil.LINE_SEPARATOR);
		stringBuilder.append(SystemUtil.LINE_SEPARATOR);

		// STEP1、[Service]部分
		stringBuilder.append("[Service]").append(SystemUtil.LINE_SEPARATOR);

		// STEP1.1、【必须】forking、oneshot、dbus、simple等
		stringBuilder.append("Type=").append(linuxSystemdOsServiceParams.getType()).append(SystemUtil.LINE_SEPARATOR);

		// STEP1.2、【可选】PID文件
		if (StringUtil.isNotEmpty(linuxSystemdOsServiceParams.getPidFile())) {
			// PIDFile and the keys after it are written only when non-empty, while Type, ExecStart
			// and ExecStop above and below are always written with whatever the params hold.
			stringBuilder.append("PIDFile=").append(linuxSystemdOsServiceParams.getPidFile())
					.append(SystemUtil.LINE_SEPARATOR);
		}

		// STEP1.3、【必须】启动命令
		stringBuilder.append("ExecStart=").append(linuxSystemdOsServiceParams.getExecStart())
				.append(SystemUtil.LINE_SEPARATOR);

		// STEP1.4、停止命令
		stringBuilder.append("ExecStop=").append(linuxSystemdOsServiceParams.getExecStop())
				.append(SystemUtil.LINE_SEPARATOR);

		// STEP1.5、使用独立的/tmp目录
		stringBuilder.append("PrivateTmp=true").append(SystemUtil.LINE_SEPARATOR);

		// STEP1.6、【可选】运行服务的用户组
		if (StringUtil.isNotEmpty(linuxSystemdOsServiceParams.getGroup())) {
			stringBuilder.append("Group=").append(linuxSystemdOsServiceParams.getGroup())
					.append(SystemUtil.LINE_SEPARATOR);
		}

		// STEP1.7、【可选】运行服务的用户
		if (StringUtil.isNotEmpty(linuxSystemdOsServiceParams.getUser())) {
			stringBuilder.append("User=").append(linuxSystemdOsServiceParams.getUser()).append(SystemUtil.LINE_SEPARATOR);
		}

		// STEP1.8、【可选】环境变量文件
		if (StringUtil.isNotEmpty(linuxSystemdOsServiceParams.getEnvFile())) {
			stringBuilder.append("EnvironmentFile=").append(linuxSystemdOsServiceParams.getEnvFile())
					.append(SystemUtil.LINE_SEPARATOR);
		}

		// STEP1.9、【可选】重启策略
		if (StringUtil.isNotEmpty(linuxSystemdOsServiceParams.getRestart())) {
			stringBuilder.append("Restart=").append(linuxSystemdOsServiceParams.getRestart())
					.append(SystemUtil.LINE_SEPARATOR);
		}

		// STEP1.10、【可选】重启前的等待时间
		if (StringUtil.isNotEmpty(linuxSystemdOsServiceParams.getRestartSec())) {
			stringBuilder.append("RestartSec=").append(linuxSystemdOsServiceParams.getRestartSec())
					.append(SystemUtil.LINE_SEPARATOR);
		}

		// STEP1.11、【可选】强制重启的退出状态
		if (StringUtil.isNotEmpty(linuxSystemdOsServiceParams.getRestartForceExitStatus())) {
			stringBuilder.append("RestartForceExitStatus=")
					.append(linuxSystemdOsServiceParams.getRestartForceExitStatus())
					.append(SystemUtil.LINE_SEPARATOR);
		}
		// No section header follows this blank line, so TasksMax and the Limit keys still belong
		// to the [Service] section.
		stringBuilder.append(SystemUtil.LINE_SEPARATOR);

		// 任务数不限制
		stringBuilder.append("TasksMax=infinity").append(SystemUtil.LINE_SEPARATOR);
		// core文件大小不限制
		stringBuilder.append("LimitCORE=infinity").append(SystemUtil.LINE_SEPARATOR);
		// 最多能够打开的file descriptor数量
		stringBuilder.append("LimitNOFILE=100000").append(SystemUtil.LINE_SEPARATOR);
		// 最多能够开启的进程数量
		stringBuilder.append("LimitNPROC=100000").append(SystemUtil.LINE_SEPARATOR);

		// STEP2、[Install]部分
		stringBuilder.append(SystemUtil.LINE_SEPARATOR);
		// WantedBy is what systemctl enable uses to hook the unit into multi-user.target.
		stringBuilder.append("[Install]").append(SystemUtil.LINE_SEPARATOR);
		stringBuilder.append("WantedBy=multi-user.target").append(SystemUtil.LINE_SEPARATOR);

		return stringBuilder.toString();
	}

	/**
	 * 获取linux服务的状态
	 *
	 * @param serviceName 服务名
	 * @return 服务状态：4表示运行，1表示停止，2表示其他状态
	 * @throws Exception 各种情况的异常信息
	 */
	private static int getOsServiceStatusForLinux(String serviceName) throws Exception {
		// systemctl is-active prints a single state word, which is mapped below.
		if (OsServiceUtil.isSystemd()) {
			// systemd
			// STEP1、systemctl is-active $serviceName
			ProcessProcessor processProcessor = new ProcessProcessor();

			String[] commandArray = new String[] { "systemctl", "is-active", serviceName };
			ProcessCallable processCallable = new ProcessCallable(commandArray, null, processProcessor);
			processCallable.call();

			// 获取执行输出信息
			String errInfo = StringUtil.trimToEmpty(processProcessor.getInfo());
			// "active" maps to 4, "inactive" to 1, any other word such as "failed" to 2; empty
			// output falls through to the final return of 1.
			if (StringUtil.isNotEmpty(errInfo)) {
				if (errInfo.equalsIgnoreCase("active")) {
					return 4;
				} else if (errInfo.equalsIgnoreCase("inactive")) {
					return 1;
				} else {
					return 2;
				}
			}
		} else {
			// STEP1、service $serviceName status
			ProcessProcessor processProcessor = new ProcessProcessor();

			// service NAME status output is searched for a "(pid N)" fragment instead of relying
			// on its exit code.
			String[] commandArray = new String[] { "service", serviceName, "status" };
			ProcessCallable processCallable = new ProcessCallable(commandArray, null, processProcessor);
			processCallable.call();

			// STEP2、判断执行情况
			if (!processProcessor.isSuccess() && StringUtil.isEmpty(StringUtil.trimToEmpty(processProcessor.getInfo()))) {
				// Failure is raised only when the command failed and printed nothing, since status
				// scripts may exit non-zero while still printing useful text.
				processCallable.throwException("Failed to execute " + StringUtil.join(commandArray, " "));
			}

			// STEP3:获取执行结果信息
			String infoStr = StringUtil.trimToEmpty(processProcessor.getInfo());
			if (StringUtil.isNotEmpty(infoStr)) {
				// A parsed pid means running (4); any other output leads to 1, so this branch
				// never returns 2.
				int pid = OsServiceUtil.getPidFromInitdServiceStatus(infoStr);
				if (pid != 0) {
					return 4;
				}
			}
		}
		// Shared fallback: stopped for both systemd with empty output and init.d without a pid.
		return 1;
	}

	/**
	 * 获取windows系统注册的指定服务的状态
	 *
	 * @param serviceName 服务名
	 * @return 服务状态：4表示运行，1表示停止，2表示其他状态（包括服务不存在）
	 * @throws Exception 各种情况的异常信息
	 */
	private static int getOsServiceStatusForWindows(String serviceName) throws Exception {
		// STEP0、sc query SERVICE_NAME
		ProcessProcessor processProcessor = new ProcessProcessor();
		// sc query output holds a STATE line whose text names the current state.
		String[] commandArray = new String[] { "sc", "query", serviceName };
		ProcessCallable processCallable = new ProcessCallable(commandArray, null, processProcessor);
		processCallable.call();

		if (!processProcessor.isSuccess()) {
			// 1060：服务不存在
			if (processProcessor.exitValue == 1060) {
				// The not-registered exit code is mapped to status 2 instead of an exception.
				return 2;
			} else {
				processCallable.throwException("Failed to execute 'SC QUERY' for service(" + serviceName + ")");
			}
		}

		// STEP1、获取sc命令执行返回的信息
		String info = processProcessor.getInfo();

		// STEP2、分析执行返回的信息（'STATE' 字段），判断服务的状态
		String[] split = info.split("\r\n");
		// Only the first line beginning with STATE decides the result; the output is split on
		// CRLF.
		for (String line : split) {
			line = StringUtil.trimToEmpty(line);
			if (!line.startsWith("STATE")) {
				continue;
			}

			// A line like "STATE : 4 RUNNING" gives 4 and one containing STOPPED gives 1, compared
			// in upper case.
			if (line.toUpperCase().contains("RUNNING")) {
				// 运行状态
				return 4;
			} else if (line.toUpperCase().contains("STOPPED")) {
				// 停止状态
				return 1;
			} else {
				// Any other state, such as a pending one, ends the scan and the method returns 2.
				break;
			}
		}

		// STEP3、如果都没有匹配，返回'其他状态'
		return 2;
	}

	/**
	 * 对于linux操作系统，删除指定的服务
	 *
	 * @param serviceName 服务名
	 * @param saveScriptDirPath 对于initd管理的系统，该字段表示保留脚本文件的目录，脚本会被移动到该目录而不是被删除。如果该字段为空，
							    那么脚本会被删除
	 * @return 成功返回0
	 * @throws Exception 各种情况的异常信息
	 */
	private static int deleteOsServiceForLinux(String serviceName, String saveScriptDirPath) throws Exception {
		// STEP1、取消服务开机自启动
		disableOsService(serviceName);
		// STEP2、服务的脚本或配置文件存在，那么删除
		if (OsServiceUtil.isSystemd()) {
			// Only the .service file in the user systemd directory is removed; a unit under
			// /etc/systemd/system is left in place.
			File currentFile = new File(OsServiceUtil.getUserSystemdPath(), serviceName + ".service");
			if (currentFile.exists() && currentFile.isFile()) {
				currentFile.delete();
			}
		} else {
			File systemServiceFile = new File(OsServiceConstant.LINUX_INITD_SERVICE_DIR, serviceName);
			if (systemServiceFile.exists() && systemServiceFile.isFile()) {
				// An empty save directory deletes the init.d script; otherwise FileUtil.move
				// relocates it into that directory.
				if (StringUtil.isEmpty(saveScriptDirPath)) {
					systemServiceFile.delete();
				} else {
					FileUtil.move(systemServiceFile, new File(saveScriptDirPath));
				}
			}
		}

		// The 0 is returned on every path that does not throw.
		return 0;
	}

	/**
	 * 对于windows操作系统，删除指定的服务
	 *
	 * @param serviceName 服务名
	 * @throws Exception 各种情况的异常信息
	 */
	private static void deleteOsServiceForWindows(String serviceName) throws Exception {
		// STEP1、sc delete serviceName
		String[] commandArray = new String[] { "sc", "delete", serviceName };

		ProcessProcessor processProcessor = new ProcessProcessor();
		ProcessCallable processCallable = new ProcessCallable(commandArray, null, processProcessor);
		processCallable.call();
		// A non-success result from sc delete is raised through throwException with the service
		// name.
		if (!processProcessor.isSuccess()) {
			processCallable.throwException("Failed to execute 'SC DELETE' for service(" + serviceName + ")");
		}
	}

	/**
	 * 对于linux系统，disable指定的服务
	 *
	 * @param serviceName 服务名
	 * @throws Exception 各种情况的异常信息
	 */
	private static void disableOsServiceForLinux(String serviceName) throws Exception {
		if (OsServiceUtil.isSystemd()) {
			// systemctl disable removes the links that enable created from the unit's WantedBy
			// setting.
			String[] commandArray = new String[] { "systemctl", "disable", serviceName };
			ProcessProcessor processProcessor = new ProcessProcessor();
			ProcessCallable processCallable = new ProcessCallable(commandArray, null, processProcessor);
			processCallable.call();
			if (!processProcessor.isSuccess()) {
				processCallable.throwException("Failed to execute 'systemctl disable' for service(" + serviceName + ")");
			}
		} else {
			// 删除各运行级别rc目录中的链接文件
			if (SystemUtil.getOS() == 2 || SystemUtil.getOS() == 3) {
				// Mirrors enableOsServiceForLinux: K links are removed from levels 0, 1 and 6 and
				// S links from levels 2 to 5.
				deleteInitdLRcdConfigFile("/etc/rc0.d", false, serviceName);
				deleteInitdLRcdConfigFile("/etc/rc1.d", false, serviceName);
				deleteInitdLRcdConfigFile("/etc/rc2.d", true, serviceName);
				deleteInitdLRcdConfigFile("/etc/rc3.d", true, serviceName);
				deleteInitdLRcdConfigFile("/etc/rc4.d", true, serviceName);
				deleteInitdLRcdConfigFile("/etc/rc5.d", true, serviceName);
				deleteInitdLRcdConfigFile("/etc/rc6.d", false, serviceName);
			} else if (SystemUtil.getOS() == 4) {
				// OS code 4 keeps its run-level directories under /etc/rc.d.
				deleteInitdLRcdConfigFile("/etc/rc.d/rc0.d", false, serviceName);
				deleteInitdLRcdConfigFile("/etc/rc.d/rc1.d", false, serviceName);
				deleteInitdLRcdConfigFile("/etc/rc.d/rc2.d", true, serviceName);
				deleteInitdLRcdConfigFile("/etc/rc.d/rc3.d", true, serviceName);
				deleteInitdLRcdConfigFile("/etc/rc.d/rc4.d", true, serviceName);
				deleteInitdLRcdConfigFile("/etc/rc.d/rc5.d", true, serviceName);
				deleteInitdLRcdConfigFile("/etc/rc.d/rc6.d", false, serviceName);
			} else if (SystemUtil.getOS() == 5) {
				// OS code 5 uses /sbin and only four run-level directories, matching the links the
				// enable method creates there.
				deleteInitdLRcdConfigFile("/sbin/rc0.d", false, serviceName);
				deleteInitdLRcdConfigFile("/sbin/rc1.d", false, serviceName);
				deleteInitdLRcdConfigFile("/sbin/rc2.d", true, serviceName);
				deleteInitdLRcdConfigFile("/sbin/rc3.d", true, serviceName);
			} else {
				// Init.d codes other than 2 to 5 are rejected, and the same message is used by the
				// enable, query and level methods.
				throw new Exception("Do not support the current OS");
			}
		}
	}

	/**
	 * 删除该rc目录下以K或者S开头，中间是不超过3位的数字，结尾是serviceName的服务配置文件
	 *
	 * @param rcDirPath   rc启动文件目录
	 * @param start       开机启动(如果为false，表示关机)
	 * @param serviceName 服务名
	 */
	private static void deleteInitdLRcdConfigFile(String rcDirPath, boolean start, String serviceName) {
		// A missing rc directory is skipped silently, so disabling an unlinked service is not an
		// error.
		File rcd1File = new File(rcDirPath);
		if (rcd1File.exists() && rcd1File.isDirectory()) {
			for (File file : rcd1File.listFiles()) {
				String name = file.getName();
				// true selects S (start) links and false selects K (kill) links.
				String kOrSStr = start ? "S" : "K";

				if (name.startsWith(kOrSStr) && name.endsWith(serviceName)) {
					// For "S20foo" and service "foo" the text between the prefix and the name is
					// "20"; "S20bar-foo" gives "20bar-", which is not an integer and is kept.
					String numberStr = name.substring(1, name.length() - serviceName.length());
					if (StringUtil.isInteger(numberStr)) {
						// Only level numbers of up to three digits match, so "S1234foo" is not
						// deleted.
						if (numberStr.length() < 4) {
							file.delete();
						}
					}
				}
			}
		}
	}

	/**
	 * 判断该rc目录是否存在指定的服务配置文件
	 *
	 * @param rcDirPath   rc目录
	 * @param start       启动还是停止(如果为false，表示停止)
	 * @param serviceName 服务名
	 * @return 服务已经存在的话，那么返回true，否则返回false
	 */
	private static boolean isExistInitdRcdConfigFile(String rcDirPath, boolean start, String serviceName) {
		// Existence is reduced to whether the path lookup returned a non-empty string.
		String initdRcdConfigFilePath = OsServiceUtil.getInitdRcdConfigFilePath(rcDirPath, start, serviceName);
		if (StringUtil.isNotEmpty(initdRcdConfigFilePath)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 获取该rc目录的服务配置文件路径
	 *
	 * @param rcDirPath   rc目录
	 * @param start       启动还是停止(如果为false，表示停止)
	 * @param serviceName 服务名
	 * @return 如果配置文件存在，那么返回配置文件路径，否则返回""
	 */
	private static String getInitdRcdConfigFilePath(String rcDirPath, boolean start, String serviceName) {
		File rcd1File = new File(rcDirPath);
		if (rcd1File.exists() && rcd1File.isDirectory()) {
			// The first matching file is returned; File.listFiles gives no ordering guarantee, so
			// with several matches which one wins is not fixed.
			for (File file : rcd1File.listFiles()) {
				String name = file.getName();
				String kOrSStr = start ? "S" : "K";

				if (name.startsWith(kOrSStr) && name.endsWith(serviceName)) {
					String numberStr = name.substring(1, name.length() - serviceName.length());
					if (StringUtil.isInteger(numberStr)) {
						if (numberStr.length() < 4) {
							return file.getPath();
						}
					}
				}
			}

			// An empty string means no match, and callers test it with StringUtil.isNotEmpty.
			return "";
		} else {
			return "";
		}
	}

	/**
	 * 对于windows操作系统，禁用服务的'开机自启动'
	 *
	 * @param serviceName 服务名
	 * @return 成功返回0
	 * @throws Exception 各种情况的异常信息
	 */
	private static int disableOsServiceForWindows(String serviceName) throws Exception {
		// STEP1、sc config SERVICE_NAME start= demand
		String[] commandArray = new String[] { "sc", "config", serviceName, "start=", "demand" };
		// Boot start is removed by switching the start type to demand, leaving the service
		// registered.
		ProcessProcessor processProcessor = new ProcessProcessor();
		ProcessCallable processCallable = new ProcessCallable(commandArray, null, processProcessor);
		processCallable.call();

		if (!processProcessor.isSuccess()) {
			processCallable.throwException("Failed to execute 'sc config start=demand' for service(" + serviceName + ")");
		}

		// STEP2、返回结果
		return 0;
	}

	/**
	 * 对于linux系统，设置服务开机启动。systemd系统使用systemctl enable，
	 * initd系统在各运行级别的rc目录中创建Sxx（启动）或Kxx（关闭）链接，xx为启动或关闭的顺序级别
	 *
	 * @param serviceName  服务名
	 * @param defaultKLevel 对于initd系统，设置默认的kill级别
	 * @param defaultSLevel 对于initd系统，设置默认的start级别
	 * @return 如果设置成功就返回0
	 * @throws Exception 各种情况的异常信息
	 */
	private static int enableOsServiceForLinux(String serviceName, String defaultKLevel, String defaultSLevel)
			throws Exception {
		// On systemd the levels are ignored and systemctl enable does the work.
		if (OsServiceUtil.isSystemd()) {
			String[] commandArray = new String[] { "systemctl", "enable", serviceName };
			ProcessProcessor processProcessor = new ProcessProcessor();
			ProcessCallable processCallable = new ProcessCallable(commandArray, null, processProcessor);
			processCallable.call();

			if (!processProcessor.isSuccess()) {
				processCallable.throwException("Failed to execute 'systemctl enable' for service(" + serviceName + ")");
			}
		} else {
			// STEP0、如果defaultKLevel或者defaultSLevel为空，那么抛出异常，因为在运行ln -s的时候，这个不可以为空
			if (StringUtil.isEmpty(defaultKLevel) || StringUtil.isEmpty(defaultSLevel)) {
				// Both levels are needed because they form part of every link name built below.
				throw new Exception("start or kill's level can not be empty!");
			}

			// STEP1、解析$defaultServiceDir/$serviceName的路径
			File systemServiceFile = new File(OsServiceConstant.LINUX_INITD_SERVICE_DIR, serviceName);
			String systemServicePath = systemServiceFile.getPath();

			// For "foo" with K "80" and S "20", this creates /etc/rc0.d/K80foo, rc1.d/K80foo,
			// rc2.d to rc5.d S20foo and rc6.d/K80foo, all pointing at the init.d script.
			if (SystemUtil.getOS() == 2 || SystemUtil.getOS() == 3) {
				String kLevel = defaultKLevel;
				String[] commandArray = new String[] { "ln", "-s", systemServicePath,
						"/etc/rc0.d/K" + kLevel + serviceName };
				// waitFor makes each link finish before the next starts; its exit status is
				// discarded, so the method returns 0 whether or not ln succeeded.
				Process process = Runtime.getRuntime().exec(commandArray);
				process.waitFor();

				commandArray = new String[] { "ln", "-s", systemServicePath,
						"/etc/rc1.d/K" + kLevel + serviceName };
				process = Runtime.getRuntime().exec(commandArray);
				process.waitFor();

				String sLevel = defaultSLevel;
				commandArray = new String[] { "ln", "-s", systemServicePath,
						"/etc/rc2.d/S" + sLevel + serviceName };
				process = Runtime.getRuntime().exec(commandArray);
				process.waitFor();

				commandArray = new String[] { "ln", "-s", systemServicePath,
						"/etc/rc3.d/S" + sLevel + serviceName };
				process = Runtime.getRuntime().exec(commandArray);
				process.waitFor();

				commandArray = new String[] { "ln", "-s", systemServicePath,
						"/etc/rc4.d/S" + sLevel + serviceName };
				process = Runtime.getRuntime().exec(commandArray);
				process.waitFor();

				commandArray = new String[] { "ln", "-s", systemServicePath,
						"/etc/rc5.d/S" + sLevel + serviceName };
				process = Runtime.getRuntime().exec(commandArray);
				process.waitFor();

				kLevel = defaultKLevel;
				commandArray = new String[] { "ln", "-s", systemServicePath,
						"/etc/rc6.d/K" + kLevel + serviceName };
				process = Runtime.getRuntime().exec(commandArray);
				process.waitFor();
			} else if (SystemUtil.getOS() == 4) {
				// OS code 4 builds the same seven links under /etc/rc.d.
				String kLevel = defaultKLevel;
				String[] commandArray = new String[] { "ln", "-s", systemServicePath,
						"/etc/rc.d/rc0.d/K" + kLevel + serviceName };
				Process process = Runtime.getRuntime().exec(commandArray);
				process.waitFor();

				commandArray = new String[] { "ln", "-s", systemServicePath,
						"/etc/rc.d/rc1.d/K" + kLevel + serviceName };
				process = Runtime.getRuntime().exec(commandArray);
				process.waitFor();

				String sLevel = defaultSLevel;
				commandArray = new String[] { "ln", "-s", systemServicePath,
						"/etc/rc.d/rc2.d/S" + sLevel + serviceName };
				process = Runtime.getRuntime().exec(commandArray);
				process.waitFor();

				commandArray = new String[] { "ln", "-s", systemServicePath,
						"/etc/rc.d/rc3.d/S" + sLevel + serviceName };
				process = Runtime.getRuntime().exec(commandArray);
				process.waitFor();

				commandArray = new String[] { "ln", "-s", systemServicePath,
						"/etc/rc.d/rc4.d/S" + sLevel + serviceName };
				process = Runtime.getRuntime().exec(commandArray);
				process.waitFor();

				commandArray = new String[] { "ln", "-s", systemServicePath,
						"/etc/rc.d/rc5.d/S" + sLevel + serviceName };
				process = Runtime.getRuntime().exec(commandArray);
				process.waitFor();

				kLevel = defaultKLevel;
				commandArray = new String[] { "ln", "-s", systemServicePath,
						"/etc/rc.d/rc6.d/K" + kLevel + serviceName };
				process = Runtime.getRuntime().exec(commandArray);
				process.waitFor();
			} else if (SystemUtil.getOS() == 5) {
				// OS code 5 only links levels 0 and 1 as K and 2 and 3 as S under /sbin.
				String kLevel = defaultKLevel;
				String[] commandArray = new String[] { "ln", "-s", systemServicePath,
						"/sbin/rc0.d/K" + kLevel + serviceName };
				Process process = Runtime.getRuntime().exec(commandArray);
				process.waitFor();
				commandArray = new String[] { "ln", "-s", systemServicePath,
						"/sbin/rc1.d/K" + kLevel + serviceName };
				process = Runtime.getRuntime().exec(commandArray);
				process.waitFor();

				String sLevel = defaultSLevel;
				commandArray = new String[] { "ln", "-s", systemServicePath,
						"/sbin/rc2.d/S" + sLevel + serviceName };
				process = Runtime.getRuntime().exec(commandArray);
				process.waitFor();

				commandArray = new String[] { "ln", "-s", systemServicePath,
						"/sbin/rc3.d/S" + sLevel + serviceName };
				process = Runtime.getRuntime().exec(commandArray);
				process.waitFor();
			} else {
				// The unsupported-OS exception is raised only after the level check above has
				// passed.
				throw new Exception("Do not support the current OS");
			}
		}

		// STEP3、返回标识
		return 0;
	}

	/**
	 * 对于windows操作系统，设置服务开机启动
	 *
	 * @param serviceName 服务名
	 * @return 操作成功返回0
	 * @throws Exception 各种情况的异常信息
	 */
	private static int enableOsServiceForWindows(String serviceName) throws Exception {
		// STEP1、sc config SERVICE_NAME start= auto
		String[] commandArray = new String[] { "sc", "config", serviceName, "start=", "auto" };
		// sc config start= auto makes the service start at boot without starting it now.
		ProcessProcessor processProcessor = new ProcessProcessor();
		ProcessCallable processCallable = new ProcessCallable(commandArray, null, processProcessor);
		processCallable.call();

		// STEP2、判断是否运行成功
		if (!processProcessor.isSuccess()) {
			processCallable.throwException("Failed to execute 'sc config start=auto' for service(" + serviceName + ")");
		}

		// STEP3、返回标识信息
		return 0;
	}

	/**
	 * 对于windows操作系统，判断指定的服务是否被设置成开机自动启动
	 *
	 * @param serviceName 服务名
	 * @return 被设置成开机自动启动，返回true，否则返回false
	 * @throws Exception 各种情况的异常信息
	 */
	private static boolean isEnableOsServiceForWindows(String serviceName) throws Exception {
		// STEP0、sc qc SERVICE_NAME
		ProcessProcessor processProcessor = new ProcessProcessor();
		// sc qc prints the service configuration, including its START_TYPE line.
		String[] commandArray = new String[] { "sc", "qc", serviceName };
		ProcessCallable processCallable = new ProcessCallable(commandArray, null, processProcessor);
		processCallable.call();

		if (!processProcessor.isSuccess()) {
			processCallable.throwException("Failed o execute 'SC QC' for service(" + serviceName + ")");
		}

		// STEP1、获取sc命令执行返回的信息
		String info = processProcessor.getInfo();

		// STEP2、分析执行返回的信息（'START_TYPE' 字段），判断服务是否开机启动
		String[] split = info.split(SystemUtil.LINE_SEPARATOR);
		for (String line : split) {
			line = StringUtil.trimToEmpty(line);
			// A line like "START_TYPE : 2 AUTO_START" counts as enabled; any other start type
			// leaves the scan to end with false.
			if (line.startsWith("START_TYPE") && line.toUpperCase().contains("AUTO_START")) {
				// '开机启动'
				return true;
			}
		}

		// STEP3、返回结果
		return false;
	}

	/**
	 * 对于linux系统，判断出指定的服务是否为开机自动启动
	 *
	 * @param serviceName 服务名
	 * @return 被设置成开机自动启动，返回true，否则返回false
	 * @throws Exception 各种情况的异常信息
	 */
	private static boolean isEnableOsServiceForLinux(String serviceName) throws Exception {
		if (OsServiceUtil.isSystemd()) {
			// systemd
			// STEP1、systemctl is-enabled $serviceName
			String[] commandArray = new String[] { "systemctl", "is-enabled", serviceName };
			ProcessProcessor processProcessor = new ProcessProcessor();
			ProcessCallable processCallable = new ProcessCallable(commandArray, null, processProcessor);
			processCallable.call();

			// 'systemctl is-enabled' exits non-zero for disabled units, so a non-zero exit throws
			// only when no state text was printed.
			if (!processProcessor.isSuccess() && StringUtil.isEmpty(StringUtil.trimToEmpty(processProcessor.getInfo()))) {
				processCallable.throwException("Failed o execute " + StringUtil.join(commandArray, " "));
			}

			String info = StringUtil.trimToEmpty(processProcessor.getInfo());
			// Only the exact word "enabled" returns true; other states printed by is-enabled give
			// false.
			if (info.equals("enabled")) {
				return true;
			}
		} else {
			if (SystemUtil.getOS() == 2 || SystemUtil.getOS() == 3) {
				// A service counts as enabled only when S links exist in both run levels 3 and 5;
				// links in other levels are not consulted.
				if (OsServiceUtil.isExistInitdRcdConfigFile("/etc/rc3.d", true, serviceName)
						&& OsServiceUtil.isExistInitdRcdConfigFile("/etc/rc5.d", true,
								serviceName)) {
					return true;
				}
			} else if (SystemUtil.getOS() == 4) {
				if (OsServiceUtil.isExistInitdRcdConfigFile("/etc/rc.d/rc3.d", true, serviceName)
						&& OsServiceUtil.isExistInitdRcdConfigFile("/etc/rc.d/rc5.d", true,
								serviceName)) {
					return true;
				}
			} else if (SystemUtil.getOS() == 5) {
				// OS code 5 checks its levels 2 and 3 instead.
				if (OsServiceUtil.isExistInitdRcdConfigFile("/sbin/rc2.d", true, serviceName)
						&& OsServiceUtil.isExistInitdRcdConfigFile("/sbin/rc3.d", true,
								serviceName)) {
					return true;
				}
			} else {
				throw new Exception("Do not support the current OS");
			}
		}

		// Reached for systemd states other than enabled and for init.d services missing either S
		// link.
		return false;
	}

	/**
	 * 对于linux系统，获取操作系统注册的服务列表
	 *
	 * @param filterList 过滤服务的列表，只会获取服务名中包含这些字符串的服务。只要满足其中一个就行
	 * @return 操作系统已注册的服务列表
	 * @throws Exception 各种情况的异常信息
	 */
	private static List<OsServiceParams> getOsServiceListForLinux(List<String> filterList) throws Exception {
		// A null filter is replaced by an empty list so the loops below can run; what an empty
		// filter means differs by branch.
		if (filterList == null) {
			filterList = new ArrayList<String>();
		}

		List<OsServiceParams> osServiceParamsList = new ArrayList<OsServiceParams>();

		if (OsServiceUtil.isSystemd()) {
			// systemd
			// STEP1、systemctl -l --type=service
			ProcessProcessor processProcessor = new ProcessProcessor();
			// systemctl -l --type=service lists loaded service units with full-width columns.
			String[] commandArr = new String[] { "systemctl", "-l", "--type=service" };
			ProcessCallable processCallable = new ProcessCallable(commandArr, null, processProcessor);
			processCallable.call();

			if (!processProcessor.isSuccess()) {
				processCallable.throwException("Failed to execute " + StringUtil.join(commandArr, " "));
			}

			// STEP2、在返回的信息中读取服务名(第一个字段为服务名，之后含有loaded的行才是已加载的服务)

			String output = StringUtil.trimToEmpty(processProcessor.getInfo());
			String[] split = output.split(SystemUtil.LINE_SEPARATOR);

			List<String> serviceNameList = new ArrayList<String>();
			// Each line is split on single spaces and the empty tokens from repeated spaces are
			// dropped.
			for (int i = 0; i < split.length; i++) {
				String line = StringUtil.trimToEmpty(split[i]);
				String[] split2 = line.split(" ");
				List<String> list = new ArrayList<String>();
				for (int j = 0; j < split2.length; j++) {
					String tmp = StringUtil.trimToEmpty(split2[j]);
					if (StringUtil.isNotEmpty(tmp)) {
						list.add(tmp);
					}
				}

				// 去掉行首的状态标记
				if (list.size() > 0) {
					// A leading token shorter than three characters is taken as a status marker
					// and removed, so "* foo.service loaded failed failed Foo" still yields
					// "foo.service" as the first token.
					if (list.get(0).length() < 3) {
						list.remove(0);
					}
				}

				for (int j = 0; j < list.size(); j++) {
					String tmp = StringUtil.trimToEmpty(list.get(j));
					if (StringUtil.isNotEmpty(tmp)) {
						// A line counts only if some token is exactly "loaded"; header lines such
						// as "UNIT LOAD ACTIVE" do not match.
						if (tmp.equals("loaded")) {
							serviceNameList.add(list.get(0));
							break;
						}
					}
				}
			}

			// STEP3、对于和filterList中字符匹配到的服务名进行进一步的获取工作，否则舍弃
			List<String> newServiceNameList = new ArrayList<String>();
			// A name is kept if it contains any filter entry as a substring; an empty filter keeps
			// every name.
			if (filterList.size() > 0) {
				for (int i = 0; i < serviceNameList.size(); i++) {
					String serviceName = serviceNameList.get(i);
					boolean isExist = false;
					for (int j = 0; j < filterList.size(); j++) {
						if (serviceName.contains(filterList.get(j))) {
							isExist = true;
							break;
						}
					}
					if (isExist) {
						newServiceNameList.add(serviceName);
					}
				}
			} else {
				newServiceNameList.addAll(serviceNameList);
			}

			// STEP4、用服务名再次获取补充新的信息
			for (int i = 0; i < newServiceNameList.size(); i++) {
				OsServiceParams osServiceParams = new OsServiceParams();
				String serviceName = newServiceNameList.get(i);
				osServiceParams.setServiceName(serviceName);
				osServiceParams.setDisplayName(serviceName);

				// Failures reading the enabled state or the description are ignored, so one bad
				// unit does not stop the listing and the field keeps its default.
				try {
					osServiceParams.setAuto(OsServiceUtil.isEnableOsService(serviceName));
				} catch (Exception e2) {
					// 获取失败时不设置
				}

				try {
					String desc = OsServiceUtil.getLinuxSystemdServicePropByShowCommand(serviceName, "Description");
					osServiceParams.setDesc(desc);
				} catch (Exception e) {
					// 获取失败时不设置
				}

				osServiceParamsList.add(osServiceParams);
			}
			return osServiceParamsList;
		} else {
			// STEP1、遍历init.d目录下的脚本文件
			File file = new File(OsServiceConstant.LINUX_INITD_SERVICE_DIR);
			// Only executable files in init.d are listed; the displayed name is the file name
			// itself.
			for (File tmpFile : file.listFiles()) {
				if (tmpFile.canExecute()) {
					boolean matched = false;
					String serviceName = tmpFile.getName();
					// Here a name is kept only when it contains some filter entry, so an empty
					// filter list yields an empty result, unlike the systemd branch.
					for (int i = 0; i < filterList.size(); i++) {
						if (serviceName.contains(filterList.get(i))) {
							matched = true;
							break;
						}
					}

					// STEP1.1、只有匹配过滤条件的服务才加入列表
					if (matched) {
						OsServiceParams osServiceParams = new OsServiceParams();
						osServiceParams.setServiceName(serviceName);
						osServiceParams.setDisplayName(serviceName);
						// On this branch an exception from isEnableOsService is not caught and
						// ends the whole listing.
						osServiceParams.setAuto(OsServiceUtil.isEnableOsService(serviceName));
						osServiceParamsList.add(osServiceParams);
					}
				}
			}
			return osServiceParamsList;
		}
	}

	/**
	 * 对于windows系统，获取操作系统注册的服务列表
	 *
	 * @param filterList 过滤服务的列表，只会获取服务名中包含这些字符串的服务。只要满足其中一个就行
	 * @return 操作系统已注册的服务列表
	 * @throws Exception 各种情况的异常信息
	 */
	private static List<OsServiceParams> getOsServiceListForWindows(List<String> filterList) throws Exception {
		if (filterList == null) {
			filterList = new ArrayList<String>();
		}

		List<OsServiceParams> osServiceParamsList = new ArrayList<OsServiceParams>();

		// STEP0、执行 sc query type=service
		ProcessProcessor processProcessor = new ProcessProcessor();
		// getCmdArray turns the single command string into the argument array ProcessCallable
		// takes.
		String command = "sc query type=service";
		String[] commandArray = ProcessCallable.getCmdArray(command);
		ProcessCallable processCallable = new ProcessCallable(commandArray, null, processProcessor);
		processCallable.call();

		if (!processProcessor.isSuccess()) {
			processCallable.throwException("Failed o execute 'SC QUERY TYPE=SERVICE'");
		}

		List<String> serviceNameList = new ArrayList<String>();
		String output = StringUtil.trimToEmpty(processProcessor.getInfo());
		String[] split = output.split(SystemUtil.LINE_SEPARATOR);
		for (int i = 0; i < split.length; i++) {
			String line = StringUtil.trimToEmpty(split[i]);
			// For "SERVICE_NAME: foo" the text after the first colon, trimmed, gives "foo".
			if (line.startsWith("SERVICE_NAME:")) {
				int lastIndexOf = line.indexOf(":");
				String serviceName = line.substring(lastIndexOf + 1);

				serviceName = StringUtil.trimToEmpty(serviceName);
				if (StringUtil.isNotEmpty(serviceName)) {
					boolean matched = false;
					// As with the init.d listing, a name is kept only when it contains a filter
					// entry, so an empty list gives no services.
					for (int j = 0; j < filterList.size(); j++) {
						if (serviceName.contains(filterList.get(j))) {
							matched = true;
							break;
						}
					}
					if (matched) {
						serviceNameList.add(serviceName);
					}
				}
			}
		}

		// STEP1、循环注册表分析每个对应的服务信息
		for (int i = 0; i < serviceNameList.size(); i++) {
			String serviceName = serviceNameList.get(i);

			OsServiceParams osServiceParams = new OsServiceParams();
			osServiceParams.setServiceName(serviceName);

			// Each kept service is read from the registry; one service without registry values
			// throws and ends the whole listing.
			Map<String, String> map = getWindowsServicePropsByReg(serviceName);
			osServiceParams.setDisplayName(StringUtil.trimToEmpty(map.get("DisplayName")));
			osServiceParams.setDesc(StringUtil.trimToEmpty(map.get("Description")));
			// The registry Start value is compared as text, so only "0x2" sets auto to true.
			osServiceParams.setAuto(StringUtil.trimToEmpty(map.get("Start")).equalsIgnoreCase("0x2"));

			osServiceParamsList.add(osServiceParams);
		}

		return osServiceParamsList;
	}

	/**
	 * 对于linux系统，获取操作系统已注册的服务参数信息
	 *
	 * @param serviceName 服务名
	 * @return 服务对应的参数信息
	 * @throws Exception 各种情况的异常信息
	 */
	private static OsServiceParams getOsServiceParamsForLinux(String serviceName) throws Exception {
		// The concrete subtype depends on isSystemd, and the shared fields are filled after the
		// branch.
		OsServiceParams osServiceParams = null;

		if (OsServiceUtil.isSystemd()) {
			// systemd
			osServiceParams = new LinuxSystemdOsServiceParams();
			LinuxSystemdOsServiceParams linuxSystemdOsServiceParams = (LinuxSystemdOsServiceParams) osServiceParams;

			// Values come from systemctl cat, i.e. the unit file text; a key that appears twice
			// keeps its last value because later puts overwrite earlier ones.
			Map<String, String> map = getLinuxSystemdServicePropsByCatCommand(serviceName);
			linuxSystemdOsServiceParams.setAfter(StringUtil.trimToEmpty(map.get("After")));
			linuxSystemdOsServiceParams.setDesc(StringUtil.trimToEmpty(map.get("Description")));
			linuxSystemdOsServiceParams.setExecStart(StringUtil.trimToEmpty(map.get("ExecStart")));
			linuxSystemdOsServiceParams.setExecStop(StringUtil.trimToEmpty(map.get("ExecStop")));
			linuxSystemdOsServiceParams.setGroup(StringUtil.trimToEmpty(map.get("Group")));
			linuxSystemdOsServiceParams.setUser(StringUtil.trimToEmpty(map.get("User")));
			linuxSystemdOsServiceParams.setPidFile(StringUtil.trimToEmpty(map.get("PIDFile")));
			linuxSystemdOsServiceParams.setType(StringUtil.trimToEmpty(map.get("Type")));
		} else {
			osServiceParams = new LinuxInitdOsServiceParams();
			LinuxInitdOsServiceParams linuxInitdOsServiceParams = (LinuxInitdOsServiceParams) osServiceParams;

			File file = new File(OsServiceConstant.LINUX_INITD_SERVICE_DIR, serviceName);
			// The init.d script must exist, otherwise the method throws before any level lookup.
			if (!file.exists()) {
				throw new Exception("The file(" + file.getPath() + ") does not exist!");
			}
			linuxInitdOsServiceParams.setScriptPath(file.getPath());

			// Index 0 holds the kill level and index 1 the start level, as produced by
			// getLinuxInitdKAndSLevel.
			String[] kAndSLevel = getLinuxInitdKAndSLevel(serviceName);
			linuxInitdOsServiceParams.setKillLevel(kAndSLevel[0]);
			linuxInitdOsServiceParams.setStartLevel(kAndSLevel[1]);
		}

		// The enabled flag comes from a fresh isEnableOsService call, and the display name is set
		// to the service name on Linux.
		osServiceParams.setAuto(OsServiceUtil.isEnableOsService(serviceName));
		osServiceParams.setServiceName(serviceName);
		osServiceParams.setDisplayName(serviceName);

		return osServiceParams;
	}

	/**
	 * 对于windows系统，获取操作系统已注册的服务参数信息
	 *
	 * @param serviceName 服务名
	 * @return 服务对应的参数信息
	 * @throws Exception 各种情况的异常信息
	 */
	private static OsServiceParams getOsServiceParamsForWindows(String serviceName) throws Exception {
		WindowsOsServiceParams windowsOsServiceParams = new WindowsOsServiceParams();

		// Registry values drive every field; a service with no values makes
		// getWindowsServicePropsByReg throw.
		Map<String, String> map = getWindowsServicePropsByReg(serviceName);
		windowsOsServiceParams.setDisplayName(StringUtil.trimToEmpty(map.get("DisplayName")));
		windowsOsServiceParams.setDesc(StringUtil.trimToEmpty(map.get("Description")));
		windowsOsServiceParams.setAuto(StringUtil.trimToEmpty(map.get("Start")).equalsIgnoreCase("0x2"));

		windowsOsServiceParams.setServiceName(serviceName);
		// The registry ImagePath is stored as the binPath used when creating Windows services.
		windowsOsServiceParams.setBinPath(StringUtil.trimToEmpty(map.get("ImagePath")));

		return windowsOsServiceParams;
	}

	/**
	 * 根据serviceName服务获取key所对应的属性
	 *
	 * @param serviceName 服务名
	 * @param key         systemctl show $serviceName返回的属性名
	 * @return 对应key属性的值，如果不包含key这个属性，那么返回""
	 * @throws Exception 执行systemctl show $serviceName出错的话，抛出异常
	 */
	private static String getLinuxSystemdServicePropByShowCommand(String serviceName, String key) throws Exception {
		// A missing key yields "" because a null from the map is trimmed to empty.
		Map<String, String> map = getLinuxSystemdServicePropsByShowCommand(serviceName);
		return StringUtil.trimToEmpty(map.get(key));
	}

	/**
	 * 通过systemctl show获取linux操作系统中的systemd服务的属性以及对应的值
	 *
	 * @param serviceName 要获取的服务名
	 * @return 服务对应的属性及值
	 * @throws Exception systemctl show $serviceName执行出错的话，抛出异常
	 */
	private static Map<String, String> getLinuxSystemdServicePropsByShowCommand(String serviceName) throws Exception {
		// LinkedHashMap keeps properties in the order systemctl show prints them.
		Map<String, String> map = new LinkedHashMap<String, String>();

		ProcessProcessor processProcessor = new ProcessProcessor();
		ProcessCallable processCallable = new ProcessCallable(new String[] { "systemctl", "show", serviceName }, null,
				processProcessor);
		processCallable.call();

		if (!processProcessor.isSuccess()) {
			processCallable.throwException("Failed to execute 'systemctl show' for service(" + serviceName + ")");
		}

		String output = StringUtil.trimToEmpty(processProcessor.getInfo());
		String[] split = output.split(SystemUtil.LINE_SEPARATOR);

		for (int i = 0; i < split.length; i++) {
			String line = StringUtil.trimToEmpty(split[i]);
			if (StringUtil.isEmpty(line)) {
				continue;
			}

			// Lines split at the first "=", so "Environment=A=1" gives key "Environment" and value
			// "A=1"; lines without "=" are skipped.
			int index = line.indexOf("=");
			if (index != -1) {
				map.put(StringUtil.trimToEmpty(line.substring(0, index)),
						StringUtil.trimToEmpty(line.substring(index + 1)));
			}
		}

		return map;
	}

	/**
	 * 通过systemctl show $serviceName获取到的属性和服务配置文件中的属性不太一样，
	 * 所以用systemctl cat来获取配置文件中的属性
	 *
	 * @param serviceName 服务名
	 * @return 解析$serviceName.service后的属性
	 * @throws Exception 各种出错的异常信息
	 */
	private static Map<String, String> getLinuxSystemdServicePropsByCatCommand(String serviceName) throws Exception {
		Map<String, String> map = new LinkedHashMap<String, String>();

		// STEP1、systemctl cat $serviceName获取配置文件内容
		ProcessProcessor processProcessor = new ProcessProcessor();
		ProcessCallable processCallable = new ProcessCallable(new String[] { "systemctl", "cat", serviceName }, null,
				processProcessor);
		processCallable.call();

		if (!processProcessor.isSuccess()) {
			processCallable.throwException("Failed to execute 'systemctl cat' for service(" + serviceName + ")");
		}

		// STEP2、解析出属性
		String output = StringUtil.trimToEmpty(processProcessor.getInfo());
		String[] split = output.split(SystemUtil.LINE_SEPARATOR);

		for (int i = 0; i < split.length; i++) {
			String line = StringUtil.trimToEmpty(split[i]);
			if (StringUtil.isEmpty(line)) {
				continue;
			}

			// Section headers like "[Service]" have no "=" and are skipped; keys from different
			// sections share one map.
			int index = line.indexOf("=");
			if (index != -1) {
				map.put(StringUtil.trimToEmpty(line.substring(0, index)),
						StringUtil.trimToEmpty(line.substring(index + 1)));
			}
		}

		return map;
	}

	/**
	 * 获取windows系统中指定的服务注册信息
	 *
	 * @param serviceName 要获取属性的服务名
	 * @return windows服务的属性及对应的值列表，如果获取失败，那么抛出异常
	 * @throws Exception 各种异常信息
	 */
	private static Map<String, String> getWindowsServicePropsByReg(String serviceName) throws Exception {
		// Values are always read from ControlSet001 under HKLM, whatever control set the system is
		// currently using.
		String regControlSet = "HKLM\\SYSTEM\\ControlSet001";
		String path = regControlSet + "\\Services\\" + serviceName;
		Map<String, String> map = RegistryUtil.getValues(path);
		// An empty map is treated as a missing service, so callers get an exception instead of
		// blank fields.
		if (map.size() == 0) {
			throw new Exception("Failed to get the reg information for service(" + serviceName + ")");
		}
		return map;
	}

	/**
	 * 获取指定服务的'kill级别'以及'开机启动级别'
	 *
	 * @param serviceName 要获取的服务名
	 * @return 获取成功，返回一个字符串数组，第一个元素是'kill级别'，第二个元素是'开机启动级别'
	 * @throws Exception 获取失败的话，抛出异常信息
	 */
	private static String[] getLinuxInitdKAndSLevel(String serviceName) throws Exception {
		// STEP0、准备
		String kFilePath = "";
		// Empty paths stand for "not found", as returned by getInitdRcdConfigFilePath.
		String sFilePath = "";

		// STEP1、查看服务启动文件
		if (SystemUtil.getOS() == 2 || SystemUtil.getOS() == 3) {
			// The kill level is taken from a K link in run level 0 and the start level from an S
			// link in run level 3.
			kFilePath = getInitdRcdConfigFilePath("/etc/rc0.d", false, serviceName);
			sFilePath = getInitdRcdConfigFilePath("/etc/rc3.d", true, serviceName);
		} else if (SystemUtil.getOS() == 4) {
			kFilePath = getInitdRcdConfigFilePath("/etc/rc.d/rc0.d", false, serviceName);
			sFilePath = getInitdRcdConfigFilePath("/etc/rc.d/rc3.d", true, serviceName);
		} else if (SystemUtil.getOS() == 5) {
			kFilePath = getInitdRcdConfigFilePath("/sbin/rc0.d", false, serviceName);
			sFilePath = getInitdRcdConfigFilePath("/sbin/rc3.d", true, serviceName);
		} else {
			throw new Exception("Do not support the current OS");
		}

		// STEP2、得到kFilePath或者sFilePath文件，如果两个文件都不存在，则抛出异常
		File kFile = new File(kFilePath);
		File sFile = new File(sFilePath);
		// The method throws only when neither link is found; one found link is enough to continue.
		if (!kFile.exists() && !sFile.exists()) {
			throw new Exception("Failed to find rc file!");
		}

		// STEP3、得到'kill级别'以及'开机启动级别'
		String killLevel = kFile.getName().substring(1, kFile.getName().length() - serviceName.length());
		String startLevel = sFile.getName().substring(1, sFile.getName().length() - serviceName.length());
		return new String[] { killLevel, startLevel };
	}

	/**
	 * 根据pid获取对应进程的服务名
	 *
	 * @param pid 进程
	 * @return 返回操作系统服务名，否则返回""
	 * @throws Exception 常规异常信息
	 */
	public static String getOsServiceNameByPid(int pid) throws Exception {
		// Windows scans sc queryex output for the pid; Linux checks the pid of each listed service
		// in turn.
		if (SystemUtil.getOS() == 1) { // windows
			return OsServiceUtil.getOsServiceNameByPidForWindows(pid);
		} else { // linux
			return OsServiceUtil.getOsServiceNameByPidForLinux(pid);
		}
	}

	/**
	 * Lists every service, since the "" filter is contained in any name, then compares each
	 * running service's pid with the requested one and returns the first name that matches, or ""
	 * when none does; each service costs extra status and pid commands.
	 */
	private static String getOsServiceNameByPidForLinux(int pid) throws Exception {
		// STEP0、获取所有的服务
		List<OsServiceParams> osServiceList = OsServiceUtil.getOsServiceList(Arrays.asList(""));

		// STEP1、分别对比各个服务对应的进程ID和指定的进程ID是否一样
		for (OsServiceParams osServiceParams : osServiceList) {
			// getProcessIdByServiceName returns 0 for services that are not running, so those are
			// skipped unless pid is itself 0.
			int processId = OsServiceUtil.getProcessIdByServiceName(osServiceParams.getServiceName());
			if (pid == processId) {
				return osServiceParams.getServiceName();
			}
		}

		// STEP2、返回结果
		return "";
	}

	/**
	 * Walks sc queryex output, where each SERVICE_NAME line is followed by that service's PID
	 * line, and returns the name preceding the first PID line equal to pid, or "" if none is
	 * equal.
	 */
	private static String getOsServiceNameByPidForWindows(int pid) throws Exception {
		ProcessProcessor processProcessor = new ProcessProcessor();
		String command = "sc queryex type=service";
		String[] commandArray = ProcessCallable.getCmdArray(command);
		ProcessCallable processCallable = new ProcessCallable(commandArray, null, processProcessor);
		processCallable.call();

		if (!processProcessor.isSuccess()) {
			processCallable.throwException("Failed o execute " + StringUtil.join(commandArray));
		}

		// STEP1、分析结果
		String output = StringUtil.trimToEmpty(processProcessor.getInfo());
		String[] split = output.split(SystemUtil.LINE_SEPARATOR);

		boolean found = false;
		String value = "";

		for (int i = 0; i < split.length; i++) {
			String line = StringUtil.trimToEmpty(split[i]);

			if (line.startsWith("SERVICE_NAME:")) {
				int lastIndexOf = line.indexOf(":");
				String serviceName = line.substring(lastIndexOf + 1);

				serviceName = StringUtil.trimToEmpty(serviceName);
				if (StringUtil.isNotEmpty(serviceName)) {
					// value always holds the most recent service name, which is the one a
					// following PID line belongs to.
					value = serviceName;
				}
			}

			if (line.startsWith("PID")) {
				int lastIndexOf = line.indexOf(":");
				if (lastIndexOf != -1) {
					String pidStr = line.substring(lastIndexOf + 1);
					pidStr = StringUtil.trimToEmpty(pidStr);
					// The pid is compared as text, e.g. "PID : 1234" matches pid 1234 after
					// trimming.
					if (pidStr.equals((pid + ""))) {
						found = true;
						break;
					}
				}
			}
		}

		// STEP2、返回结果
		if (found) {
			return value;
		} else {
			return "";
		}
	}

	/**
	 * 根据服务获取当前服务执行所对应的进程，仅支持linux的系统服务
	 *
	 * @param serviceName 服务名
	 * @return 如果服务没有执行，或者未获取到，返回0，否则返回服务进程的id
	 * @throws Exception 执行命令出错的话，抛出异常
	 */
	private static int getProcessIdByServiceNameForLinux(String serviceName) throws Exception {
		if (OsServiceUtil.isSystemd()) {
			// systemd
			// STEP1、执行命令
			ProcessProcessor processProcessor = new ProcessProcessor();
			// systemctl status output carries a "Main PID:" line for running units.
			String[] commandArray = new String[] { "systemctl", "status", serviceName };
			ProcessCallable processCallable = new ProcessCallable(commandArray, null, processProcessor);
			processCallable.call();

			// STEP2、判断执行情况
			if (!processProcessor.isSuccess()) {
				// Unlike the init.d branch, any non-success result throws here, even when output
				// was printed.
				processCallable.throwException("Failed to execute " + StringUtil.join(commandArray, " "));
			}

			// STEP3:获取执行结果信息
			String infoStr = StringUtil.trimToEmpty(processProcessor.getInfo());
			if (StringUtil.isNotEmpty(infoStr)) {
				// Output without a "Main PID" match gives 0.
				int pid = OsServiceUtil.getPidFromSystemdServiceStatus(infoStr);
				return pid;
			}
		} else {
			// STEP1、执行命令
			ProcessProcessor processProcessor = new ProcessProcessor();
			String[] commandArray = new String[] { "service", serviceName, "status" };
			ProcessCallable processCallable = new ProcessCallable(commandArray, null, processProcessor);
			processCallable.call();

			// STEP2、判断执行情况
			if (!processProcessor.isSuccess() && StringUtil.isEmpty(StringUtil.trimToEmpty(processProcessor.getInfo()))) {
				// As in the status check, only a failed command with no output raises an error.
				processCallable.throwException("Failed to execute " + StringUtil.join(commandArray, " "));
			}

			// STEP3:获取执行结果信息
			String infoStr = StringUtil.trimToEmpty(processProcessor.getInfo());
			if (StringUtil.isNotEmpty(infoStr)) {
				int pid = OsServiceUtil.getPidFromInitdServiceStatus(infoStr);
				return pid;
			}
		}
		return 0;
	}

	/**
	 * 根据服务获取当前服务执行所对应的进程ID号，仅支持Windows的系统服务
	 *
	 * @param serviceName 服务名
	 * @return 如果还没有执行，那么返回0，否则返回服务进程的id
	 * @throws Exception 各种异常信息
	 */
	private static int getProcessIdByServiceNameForWindows(String serviceName) throws Exception {
		ProcessProcessor processProcessor = new ProcessProcessor();
		// sc queryex reports the PID of the service's process along with its state.
		String[] commandArray = new String[] { "sc", "queryex", serviceName };
		ProcessCallable processCallable = new ProcessCallable(commandArray, null, processProcessor);
		processCallable.call();

		if (!processProcessor.isSuccess()) {
			processCallable.throwException("Failed o execute " + StringUtil.join(commandArray));
		}

		// STEP1、分析结果
		String output = StringUtil.trimToEmpty(processProcessor.getInfo());
		String[] split = output.split(SystemUtil.LINE_SEPARATOR);

		for (int i = 0; i < split.length; i++) {
			String line = StringUtil.trimToEmpty(split[i]);
			// The first PID line with an integer value is returned; with no such line the result
			// is 0.
			if (line.startsWith("PID")) {
				int lastIndexOf = line.indexOf(":");
				if (lastIndexOf != -1) {
					String pidStr = line.substring(lastIndexOf + 1);
					pidStr = StringUtil.trimToEmpty(pidStr);
					if (StringUtil.isInteger(pidStr)) {
						return Integer.parseInt(pidStr);
					}
				}
			}
		}

		// STEP2、返回信息
		return 0;
	}

	/**
	 * 从initd管理的service serviceName status 返回的结果中获取pid
	 *
	 * @param statusStr service serviceName status 返回的结果
	 * @return 如果返回信息中能解析出pid，那么返回pid，否则返回0
	 */
	public static int getPidFromInitdServiceStatus(String statusStr) {
		// Matches fragments like "(pid 1234)"; the possessive quantifiers accept any run of
		// whitespace and digits.
		String regex = "\\(pid\\s++\\d++\\)";
		Pattern pa = Pattern.compile(regex);
		Matcher mat = pa.matcher(statusStr);
		while (mat.find()) {
			String str = StringUtil.trimToEmpty(mat.group());
			if (StringUtil.isNotEmpty(str)) {
				// The parentheses are stripped and the last space-separated token is the number,
				// e.g. "(pid 1234)" gives "pid 1234" and then 1234.
				str = StringUtil.trimToEmpty(str.substring(1, str.length() - 1));
				String[] split = str.split(" ");
				if (StringUtil.isInteger(StringUtil.trimToEmpty(split[split.length - 1]))) {
					return Integer.parseInt(StringUtil.trimToEmpty(split[split.length - 1]));
				}
			}
		}
		return 0;
	}

	/**
	 * 从systemctl status serviceName 返回的结果中获取pid
	 *
	 * @param statusStr systemctl status serviceName 返回的结果
	 * @return 如果返回信息中能解析出pid，那么返回pid，否则返回0
	 */
	private static int getPidFromSystemdServiceStatus(String statusStr) {
		// Matches "Main PID: 5678"; splitting on spaces leaves 5678 as the last token.
		String regex = "Main PID: \\d++";
		Pattern pa = Pattern.compile(regex);
		Matcher mat = pa.matcher(statusStr);

		while (mat.find()) {
			String str = StringUtil.trimToEmpty(mat.group());
			if (StringUtil.isNotEmpty(str)) {
				String[] split = str.split(" ");
				// The first match whose last token is an integer wins; no match gives 0.
				if (StringUtil.isInteger(StringUtil.trimToEmpty(split[split.length - 1]))) {
					return Integer.parseInt(StringUtil.trimToEmpty(split[split.length - 1]));
				}
			}
		}
		return 0;
	}

	/**
	 * Runs the Windows status lookup for a fixed name and prints any exception's stack trace.
	 */
	public static void main(String[] args) {
		try {
			OsServiceUtil.getOsServiceStatusForWindows("fewfew");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
