/*
 * Serves the agent's requests about database processes, operating-system services and raw
 * processes, mostly by handing them to DmProcessUtil, DmOsServiceUtil, OsServiceUtil, ProcessUtil
 * and SystemUtil. Several overloads turn ProcessParams into a BaseDmProcess and then reuse the
 * process-based versions. execDmRman writes the SQL to a control file beside the binaries, builds
 * the dmrman command line and runs it through execCommand6755, which adds setuid and setgid bits
 * around the run. getProcessId finds a PID by trying the port, then the service name, then the
 * start command. getDmServiceNameList filters service names by type prefix and can narrow them to
 * one by port. checkpoint opens a short JDBC session to issue a checkpoint.
 */
package com.norrolix.agent.plugin.service.impl;

import com.norrolix.agent.plugin.service.IServiceAndProcessService;
import com.norrolix.common.osservice.dm.DmOsServiceTypeUtil;
import com.norrolix.common.osservice.dm.DmOsServiceUtil;
import com.norrolix.common.osservice.dm.DmProcessUtil;
import com.norrolix.common.osservice.dm.model.DmProcessScriptProps;
import com.norrolix.common.osservice.dm.model.process.BaseDmProcess;
import com.norrolix.common.osservice.os.OsServiceUtil;
import com.norrolix.common.osservice.os.ProcessUtil;
import com.norrolix.common.osservice.os.model.OsServiceParams;
import com.norrolix.common.osservice.os.model.ProcessCmdLine;
import com.norrolix.common.osservice.os.model.ProcessParam;
import com.norrolix.common.osservice.os.model.ProcessParams;
import com.norrolix.common.util.CryptFieldModel;
import com.norrolix.common.util.FileUtil;
import com.norrolix.common.util.IdGenerator;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.ProcessCallable;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.common.util.system.ProcessData;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 达梦服务与进程服务接口实现
 * 
 */
public class ServiceAndProcessService extends BaseService implements
		IServiceAndProcessService {

	public boolean startDmProcess(BaseDmProcess dmProcess,
			DmProcessScriptProps dmProcessScriptProps) throws Exception {
		return DmProcessUtil.startDmProcess(dmProcess, dmProcessScriptProps);
	}

	public boolean stopDmProcess(BaseDmProcess dmProcess,
			DmProcessScriptProps dmProcessScriptProps) throws Exception {
		return DmProcessUtil.stopDmProcess(dmProcess, dmProcessScriptProps);
	}

	public List<OsServiceParams> getDmOsServiceList(String serviceType,
			boolean includeInfo) throws Exception {
		return DmOsServiceUtil.getDmOsServiceList(serviceType, includeInfo);
	}

	public void deleteDmOsService(String serviceName, String saveScriptDirPath)
			throws Exception {
		DmOsServiceUtil.deleteDmOsService(serviceName, saveScriptDirPath);
	}

	public void createDmOsService(OsServiceParams osServiceParams,
			BaseDmProcess dmProcess, String binDirPath) throws Exception {
		DmOsServiceUtil.createDmOsService(osServiceParams, dmProcess,
				binDirPath);
	}

	public boolean isExistProcess(ProcessParams processParams) throws Exception {
		return ProcessUtil.isExistProcess(processParams);
	}

	public String getDmProcessScriptPath(BaseDmProcess dmProcess,
			DmProcessScriptProps dmProcessScriptProps) throws Exception {

		return DmProcessUtil.getDmProcessScriptPath(dmProcess,
				dmProcessScriptProps);
	}

	/**
	 * Converts the parameters with DmProcessUtil.getDmProcess and calls the BaseDmProcess
	 * overload; the start and stop overloads below work the same way.
	 */
	public String getDmProcessScriptPath(ProcessParams processParams,
			DmProcessScriptProps dmProcessScriptProps) throws Exception {
		return getDmProcessScriptPath(DmProcessUtil.getDmProcess(processParams),
				dmProcessScriptProps);
	}

	public boolean startDmProcess(ProcessParams processParams,
			DmProcessScriptProps dmProcessScriptProps) throws Exception {
		return startDmProcess(DmProcessUtil.getDmProcess(processParams),
				dmProcessScriptProps);
	}

	public boolean stopDmProcess(ProcessParams processParams,
			DmProcessScriptProps dmProcessScriptProps) throws Exception {
		return stopDmProcess(DmProcessUtil.getDmProcess(processParams),
				dmProcessScriptProps);
	}

	public boolean stopDmProcess(String stopScriptFilePath, String... opts)
			throws Exception {

		return DmProcessUtil.stopDmProcess(stopScriptFilePath, opts);
	}

	public boolean isRunningOsService(String serviceName) throws Exception {
		// A null or empty name returns false without asking the OS.
		if (StringUtil.isEmpty(serviceName)) {
			return false;
		}
		return OsServiceUtil.isRunningOsService(serviceName);
	}

	/**
	 * Opens a new connection for each call, runs the checkpoint query, and in the finally block
	 * closes the statement and then the connection, even when the query fails.
	 */
	public void checkpoint(String url, String user, CryptFieldModel password)
			throws Exception {
		Connection conn = null;
		Statement stmt = null;
		try {
			// Loads the DM JDBC driver by name; if it is not on the classpath,
			// ClassNotFoundException reaches the caller.
			Class.forName("dm.jdbc.driver.DmDriver");
			conn = DriverManager.getConnection(url, user, password.getFieldStr());
			stmt = conn.createStatement();
			stmt.execute("select checkpoint(100)");
		} finally {
			MiscUtil.close(stmt);
			MiscUtil.close(conn);
		}
	}

	public void stopOsService(String serviceName) throws Exception {
		OsServiceUtil.stopOsService(serviceName);
	}

	public void startOsService(String serviceName) throws Exception {
		OsServiceUtil.startOsService(serviceName);
	}

	public void stopProcessByPID(int pid) throws Exception {
		ProcessUtil.stopProcessByPID(pid);
	}

	public void stopProcessByPID(int pid, int signal) throws Exception {
		ProcessUtil.stopProcessByPID(pid, signal);
	}

	public void stopProcess(ProcessParams processParams, boolean onlyOne)
			throws Exception {
		ProcessUtil.stopProcess(processParams, onlyOne);
	}

	public boolean canCreateService() {
		return OsServiceUtil.canCreateService();
	}

	/**
	 * Uses onlyOne = true by default.
	 */
	public void stopProcess(ProcessParams processParams) throws Exception {
		stopProcess(processParams, true);
	}

	public List<Map<String, String>> getProcessList(List<String> filterList)
			throws Exception {
		return ProcessUtil.getProcessList(filterList);
	}

	public void execCommand(String bin, String[] paramArr) throws Exception {
		ProcessUtil.execCommand(bin, paramArr);
	}

	public void startProcess(String cmdline) throws Exception {
		// Starts the command in the OS temp directory, then waits 200 ms before returning.
		ProcessUtil.startProcess(cmdline, SystemUtil.CURRENT_OS_TMPDIR);
		MiscUtil.sleep(200);
	}

	/**
	 * The special bits are set on the file named by paramArr[0], not on bin. They are added only
	 * on non-Windows systems when running as root. The finally block removes them on any
	 * non-Windows system, even when the command throws.
	 */
	public void execCommand6755(String bin, String[] paramArr)
			throws Exception {
		// CurrentOSType为非WINDOWS 并且 当前用户为ROOT时 进行6755行为
		if ((SystemUtil.getOS() != SystemUtil.OS_WINDOWS)
				&& SystemUtil.isRoot()) {
			SystemUtil.chmodXXXToFile(new File(paramArr[0]), "u+xs", false);
			SystemUtil.chmodXXXToFile(new File(paramArr[0]), "g+xs", false);

		}
		try {
			ProcessUtil.execCommand(bin, paramArr);
		} finally {
			if ((SystemUtil.getOS() != SystemUtil.OS_WINDOWS)) {
				SystemUtil.chmodXXXToFile(new File(paramArr[0]), "u-s", false);
				SystemUtil.chmodXXXToFile(new File(paramArr[0]), "g-s", false);
			}
		}
	}

	@Override
	public void execDmRman(String binPath, String sql, String dcrIni) throws Exception {

		// A generated id in the name gives each call its own control file inside binPath.
		File ctlfile = new File(binPath + SystemUtil.FILE_SEPARATOR
				+ "dmrman_txt_" + IdGenerator.generateStrId() + ".txt");

		File dmrmanFile = new File(binPath + SystemUtil.FILE_SEPARATOR
				+ "dmrman"
				+ (SystemUtil.getOS() == SystemUtil.OS_WINDOWS ? ".exe" : ""));

		FileUtil.writeText(ctlfile, sql, SystemUtil.CURRENT_OS_ENCODING);
		// CurrentOSType为非WINDOWS 并且 当前用户为ROOT时 获取相应文件的属主属组权限信息
		// 并将被拷贝的文件也赋相应的属主属组权限信息
		if ((SystemUtil.getOS() != SystemUtil.OS_WINDOWS) && SystemUtil.isRoot()) {
			String[] ownerGroup = SystemUtil.getOwnerGroupPowerOfDirForLinux(dmrmanFile
					.getParent());
			SystemUtil.chownToFile(ctlfile, ownerGroup, false);
		}
		List<String> commands = new ArrayList<String>();
		commands.add(dmrmanFile.getPath());
		commands.add("USE_AP=2");
		if (StringUtil.isNotEmpty(dcrIni)) {
			// On Windows, path values are wrapped in double quotes; on other systems they are
			// passed bare.
			if (SystemUtil.getOS() == SystemUtil.OS_WINDOWS) {
				commands.add("DCR_INI=\"" + dcrIni + "\"");
			} else {
				commands.add("DCR_INI=" + dcrIni);
			}
		}
		if (SystemUtil.getOS() == SystemUtil.OS_WINDOWS) {
			commands.add("ctlfile=\"" + ctlfile.getPath() + "\"");
		} else {
			commands.add("ctlfile=" + ctlfile.getPath());
			// On non-Windows systems the control file is also made mode 755 before the run.
			SystemUtil.chmod755ToFile(ctlfile);
		}
		// commands[0] is the dmrman path, so execCommand6755 toggles the setuid and setgid bits on
		// dmrman itself, while binPath is passed as bin.
		execCommand6755(binPath, commands.toArray(new String[0]));
	}

	public int getPidByPort(int port) throws Exception {
		return ProcessUtil.getProcessId(port);
	}

	public String getServiceNameByPid(int pid) throws Exception {
		String serviceName = OsServiceUtil.getOsServiceNameByPid(pid);
		return serviceName;
	}

	public boolean checkProcessId(int pid, String serviceType) throws Exception {
		return DmOsServiceUtil.checkProcessId(pid, serviceType);
	}

	public void createDmServiceScriptFilesForDEM(String binPath, String dmHome,
			boolean replace) throws Exception {
		// 创建服务脚本
		DmOsServiceUtil.createDmServiceScriptTempletFiles(binPath, dmHome,
				replace);
		// 创建相应安装卸载脚本
		File scriptDirFile = new File(binPath, "script");

		DmOsServiceUtil.createDmServiceInstallAndUninstallScriptFiles(
				scriptDirFile.getPath(), dmHome, replace);
	}

	public void createLinuxStartInstSh(String shFilePath, String binPath,
			String iniPath) throws Exception {

		DmProcessUtil.createLinuxStartInstSh(shFilePath, binPath, iniPath);
	}

	/**
	 * Any Throwable is logged and turned into an empty list, so callers get no exception from the
	 * lookup.
	 */
	public List<ProcessData> getProcessDatas(boolean computeSpeed,
			String[] filters) throws Exception {
		try {
			return SystemUtil.getProcessDatas(computeSpeed, filters);
		} catch (Throwable e) {
			log.warn("get processdatas error!",e);
		}
		return new ArrayList<ProcessData>();
	}

	/**
	 * On failure the error is logged at debug level and null is returned.
	 */
	public ProcessData getProcessData(int pid, boolean computeSpeed)
			throws Exception {
		try {
			return SystemUtil.getProcessData(pid, computeSpeed);
		} catch (Throwable e) {
			log.debug("get processdata error!",e);
		}
		return null;
	}

	public ProcessCmdLine getProcessCmdLine(String cmdLineStr) throws Exception {
		return DmProcessUtil.getDmProcessCmdLine(cmdLineStr);
	}

	public BaseDmProcess getDmProcess(String binPath, String serviceType,
			List<ProcessParam> paramList) throws Exception {
		return DmProcessUtil.getDmProcess(binPath, serviceType, paramList);
	}

	public OsServiceParams getDmOsServiceParams(BaseDmProcess dmProcess,
			List<String> depServiceList, String serviceNamePostfix)
			throws Exception {
		return DmOsServiceUtil.getDmOsServiceParams(dmProcess, depServiceList,
				serviceNamePostfix);
	}

	/**
	 * Two steps: collect the DM services whose names start with the type's prefix, then, if port >
	 * 0, look for the one whose PID owns that port. That service is returned alone in a
	 * one-element list. If no PID is found, nothing matches, or the lookup throws, the full
	 * filtered list is returned.
	 */
	public List<String> getDmServiceNameList(String serviceType, int port)
			throws Exception {
		List<OsServiceParams> osServiceParamsList = DmOsServiceUtil
				.getDmOsServiceList(false);
		List<String> serviceNameList = new ArrayList<String>();
		for (OsServiceParams osServiceParams : osServiceParamsList) {
			String serviceName = osServiceParams.getServiceName();
			// 如果serviceNamePrefix是dmservice, 那么会认为dmservicex等都是
			if (serviceName
					.startsWith(DmOsServiceTypeUtil
							.getOsServiceNamePrefix(serviceType))) {
				serviceNameList.add(serviceName);
			}
		}
		if (port > 0) {
			try {
				int pid = ProcessUtil.getProcessId(port);
				if (pid > 0) {
					for (String serviceName : serviceNameList) {
						int tmpPid = OsServiceUtil
								.getProcessIdByServiceName(serviceName);
						if (tmpPid == pid) {
							List<String> newServiceNameList = new ArrayList<String>();
							newServiceNameList.add(serviceName);
							return newServiceNameList;
						}
					}
				}
				return serviceNameList;
			} catch (Exception e) {
				return serviceNameList;
			}
		}
		return serviceNameList;
	}
	
	/**
	 * Each source's candidate is accepted at once when exeType is empty; otherwise it is accepted
	 * only if checkProcessId confirms the type, and a rejected one is reset to 0 so the next
	 * source is tried. Example: port "5236" maps to PID 1200, but the type check fails, so pid
	 * becomes 0 and the service name is tried next. A non-numeric port throws
	 * NumberFormatException.
	 */
	public int getProcessId(String port, String serviceName, String startCommand, String exeType)
			throws Exception {
		int pid = 0;
		if (StringUtil.isNotEmpty(port)) {
			// init port
			pid = getPidByPort(Integer.parseInt(port));
		}
		if (pid > 0) {
			if (StringUtil.isNotEmpty(exeType)) {
				if(checkProcessId(pid, exeType))
					return pid;
				else
					pid=0;		//重置pid
			} else {
				return pid;
			}
		}
		if (StringUtil.isNotEmpty(serviceName)) {
			// service name
			pid = OsServiceUtil.getProcessIdByServiceName(serviceName);
		}
		if (pid > 0) {
			if (StringUtil.isNotEmpty(exeType)) {
				if(checkProcessId(pid, exeType))
					return pid;
				else
					pid=0;		//重置pid
			} else {
				return pid;
			}
		}
		if (StringUtil.isNotEmpty(startCommand)) {
			List<String> startParams = ProcessUtil
					.splitStartCommand(startCommand);
			// A script start command is queried through its "status" output, and that PID is
			// returned without the exeType check; other commands are matched against the process
			// list, with their parameters used as filters.
			if (ProcessUtil.isScriptStartCommand(startParams)) {
				pid = getProcessIdByScriptStartCommand(startParams);
			} else {
				List<ProcessData> datas = getProcessDatas(false, startParams
						.toArray(new String[0]));
				if (datas != null && datas.size() > 0) {
					// The first process whose PID passes the check wins; if none passes, the
					// method returns whatever pid holds after the last entry.
					for (ProcessData data : datas) {
						pid = data.getPid();
						if (pid > 0) {
							if (StringUtil.isNotEmpty(exeType)) {
								if(checkProcessId(pid, exeType))
									return pid;
								else
									pid=0;		//重置pid
							} else {
								return pid;
							}
						}
					}
				}
			}
		}
		return pid;
	}

	/**
	 * 处理脚本获取pid
	 * @param startCommands
	 * @return
	 * @throws Exception
	 */
	private static int getProcessIdByScriptStartCommand(
			List<String> startCommands) throws Exception {
		if (startCommands == null || startCommands.size() == 0) {
			return 0;
		}

		ProcessCallable.ProcessProcessor processProcessor = new ProcessCallable.ProcessProcessor();
		String[] commandArray = new String[] { startCommands.get(0), "status" };
		ProcessCallable processCallable = new ProcessCallable(commandArray,
				null, processProcessor);
		processCallable.call();
		if (!processProcessor.isSuccess()) {
			return 0;
		}
		String text = StringUtil.trimToEmpty(processProcessor.getInfo());
		if (StringUtil.isNotEmpty(text)) {
			int pid = OsServiceUtil.getPidFromInitdServiceStatus(text);
			return pid;
		} else {
			return 0;
		}
	}

	public boolean isScriptStartCommand(List<String> startParams) {
		return ProcessUtil.isScriptStartCommand(startParams);
	}

	public String getParamValueFromScriptFile(String filePath, String paramName)
			throws Exception {
		return DmOsServiceUtil.getParmaValueFromScriptFile(new File(filePath),
				paramName);
	}

	public String[] getBinAndIniPathFromService(String serviceName,
			String binPathKey, String iniPathKey) throws Exception {
		return DmOsServiceUtil.getDmOsServiceBinAndIniPath(serviceName,
				binPathKey, iniPathKey);
	}
}
