/*
 * Interactive console installer for DM OS services. install() opens a Scanner on standard input
 * and runs a fixed chain of prompts: the bin directory, then the service type, then type-specific
 * parameters and a name postfix. It then builds and registers the OS service and checks it by
 * name. The private fields carry state between these steps: inputBinPath fills binPath, dmHome and
 * ownerGroupPower; inputServiceType fills serviceType; inputParams fills baseDmProcess,
 * depServiceList and the postfix; installService reads all of them. delete removes the service by
 * its name, and printHelp prints usage.
 */
package com.norrolix.common.osservice.tools.script.type;

import com.norrolix.common.osservice.dm.DmOsServiceTypeUtil;
import com.norrolix.common.osservice.dm.DmOsServiceUtil;
import com.norrolix.common.osservice.dm.DmProcessUtil;
import com.norrolix.common.osservice.dm.Typeable;
import com.norrolix.common.osservice.dm.model.process.BaseDmProcess;
import com.norrolix.common.osservice.dm.model.process.DmAP;
import com.norrolix.common.osservice.dm.model.process.DmASMSvr;
import com.norrolix.common.osservice.dm.model.process.DmASMSvrM;
import com.norrolix.common.osservice.dm.model.process.DmAuditMonitor;
import com.norrolix.common.osservice.dm.model.process.DmCSS;
import com.norrolix.common.osservice.dm.model.process.DmInstanceMonitor;
import com.norrolix.common.osservice.dm.model.process.DmJobMonitor;
import com.norrolix.common.osservice.dm.model.process.DmMonitor;
import com.norrolix.common.osservice.dm.model.process.DmServer;
import com.norrolix.common.osservice.dm.model.process.DmWatcher;
import com.norrolix.common.osservice.os.model.OsServiceParams;
import com.norrolix.common.osservice.os.model.ProcessParam;
import com.norrolix.common.osservice.tools.script.model.InputValueCheckModel;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Scanner;

public class DmServiceScript extends BaseServiceScript {

	@Override
	public void printHelp() {
		// Each help row is an empty string padded to seven columns as an indent, then the command
		// left-justified in 40 columns, then the description.
		String fmtStr = "%7s%-40s%s";
		String startupFileName = "service";
		// The script name shown in the help depends on the OS, so the usage lines read service.bat
		// on Windows and service.sh elsewhere.
		if (SystemUtil.isWindows()) {
			startupFileName += ".bat";
		} else {
			startupFileName += ".sh";
		}
		StringBuilder sb = new StringBuilder();
		sb.append("Usage: " + startupFileName + " { start | stop | delete | status | restart | install }")
				.append(SystemUtil.LINE_SEPARATOR);
		sb.append(String.format(fmtStr, "", startupFileName + " start [SERVICE_NAME]", "#start dm service"))
				.append(SystemUtil.LINE_SEPARATOR);
		sb.append(String.format(fmtStr, "", startupFileName + " stop [SERVICE_NAME]", "#stop dm service"))
				.append(SystemUtil.LINE_SEPARATOR);
		sb.append(String.format(fmtStr, "", startupFileName + " delete [SERVICE_NAME]", "#delete dm service"))
				.append(SystemUtil.LINE_SEPARATOR);
		sb.append(String.format(fmtStr, "", startupFileName + " restart [SERVICE_NAME]", "#restart dm service"))
				.append(SystemUtil.LINE_SEPARATOR);
		sb.append(String.format(fmtStr, "", startupFileName + " status [SERVICE_NAME]", "#show dm service's status"))
				.append(SystemUtil.LINE_SEPARATOR);
		// install is the only command listed without a SERVICE_NAME argument, because it asks for
		// everything interactively.
		sb.append(String.format(fmtStr, "", startupFileName + " install", "#install dm service"))
				.append(SystemUtil.LINE_SEPARATOR);
		System.out.println(sb.toString());
	}

	@Override
	public void install() throws Exception {

		// The order matters: inputParams needs serviceType, and for some types binPath;
		// installService needs every field. The finally block closes the scanner even when a step
		// throws.
		try {
			sc = new Scanner(System.in);

			this.inputBinPath();
			this.inputServiceType();
			this.inputParams();
			this.inputOthers();
			this.installService();
			// The service name checked here is the one inputParams set from the type and the
			// postfix.
			this.checkInstalledService(this.getServiceName());
		} finally {
			MiscUtil.close(sc);
		}
	}

	private void inputOthers() {
	}

	@Override
	public void writeServiceScriptFile(boolean isWindwos, String targetFilePath) throws Exception {
	}

	/**
	 * The scanner is shared by every input method and exists only while install runs.
	 */
	private Scanner sc = null;
	private String binPath = "";
	/**
	 * Set by checkBinPath to the parent of the accepted bin directory.
	 */
	private String dmHome = "";
	// 0: owner, 1: group
	private String[] ownerGroupPower;
	/**
	 * Holds the type code returned by DmOsServiceTypeUtil.getServiceType, not the exe name the
	 * user typed.
	 */
	private String serviceType = null;
	private BaseDmProcess baseDmProcess = null;
	private String serviceNamePostfix = "";
	/**
	 * Stays null for types that never ask for a dependency, and is then passed to
	 * getDmOsServiceParams as null.
	 */
	private List<String> depServiceList = null;

	/**
	 * Keeps prompting until a non-empty path passes checkBinPath; an exception from checkBinPath
	 * is not caught here and ends install.
	 */
	private void inputBinPath() throws Exception {
		StringBuilder sb = new StringBuilder();
		sb.append("input bin path ");
		sb.append(":");

		while (true) {
			System.out.print(sb.toString());
			String inputBinPath = StringUtil.trimToEmpty(sc.nextLine());
			if (StringUtil.isEmpty(inputBinPath)) {
				System.out.println("the bin path can be not empty!");
				continue;
			}
			boolean flag = this.checkBinPath(inputBinPath);
			if (flag) {
				this.binPath = inputBinPath;
				break;
			} else {
				System.out.println("the bin path is illegal!");
				continue;
			}
		}
	}

	/**
	 * Returns true only for an existing directory that holds both dmserver and dminit, with .exe
	 * added on Windows. As a side effect it records dmHome and the owner and group; for example,
	 * /opt/dm/bin gives dmHome /opt/dm.
	 */
	private boolean checkBinPath(String inputBinPath) throws Exception {
		File file = new File(inputBinPath);
		if (file.exists() && file.isDirectory()) {
			File dmserverFile = new File(inputBinPath, "dmserver" + (SystemUtil.isWindows() ? ".exe" : ""));
			File dminitFile = new File(inputBinPath, "dminit" + (SystemUtil.isWindows() ? ".exe" : ""));
			if (dmserverFile.exists() && dminitFile.exists()) {
				this.dmHome = file.getParent();
				this.ownerGroupPower = SystemUtil.getOwnerGroupPowerOfDirForLinux(this.dmHome);
				// An empty owner/group result aborts with an exception instead of asking for a
				// path again.
				if (this.ownerGroupPower.length == 0) {
					throw new Exception("failed to get the directory pwoer!");
				}
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
	
	private void installService() throws Exception {
		// Copies the prompted answers into the process model before the OS service parameters are
		// derived from it.
		this.baseDmProcess.setDmHome(this.dmHome);
		// The service's paths are built from dmHome and the bin directory's name.
		this.baseDmProcess.setBinDirName(new File(this.binPath).getName());
		// Takes entries 0 and 1 of ownerGroupPower as owner and group, in a new two-element array.
		this.baseDmProcess.setOwnerAndGroup(new String[] { this.ownerGroupPower[0], this.ownerGroupPower[1] });
		OsServiceParams osServiceParams = DmOsServiceUtil.getDmOsServiceParams(this.baseDmProcess, this.depServiceList,
				this.serviceNamePostfix);
		// binPath is passed again here, separately from the process model.
		DmOsServiceUtil.createDmOsService(osServiceParams, this.baseDmProcess, this.binPath);
	}

	/**
	 * Builds the process model for the chosen type and fills it from prompts. In each
	 * InputValueCheckModel the last argument is whether an empty answer is allowed. The postfix
	 * prompt and the service name are applied for every type.
	 */
	private void inputParams() {
		// The branches are tested in order, so the named types AMON, AP, IMON and JMON are matched
		// before the Typeable.isDb check.
		if (Typeable.equals(this.serviceType, "AMON")) {
			DmAuditMonitor process = new DmAuditMonitor();

			InputValueCheckModel inputValueCheckModel = new InputValueCheckModel("dm.ini path", null, "", 1, false);
			String value = this.inputValue(inputValueCheckModel);
			process.setPath(value);

			inputValueCheckModel = new InputValueCheckModel("dcr.ini path", null, "", 1, true);
			value = this.inputValue(inputValueCheckModel);
			process.setDcrIniPath(value);

			inputValueCheckModel = new InputValueCheckModel("userid", null, "", 0, false);
			value = this.inputValue(inputValueCheckModel);
			process.setFullUserId(value);

			this.baseDmProcess = process;
		} else if (Typeable.equals(this.serviceType, "AP")) {
			DmAP process = new DmAP();

			InputValueCheckModel inputValueCheckModel = new InputValueCheckModel("dmap.ini path", null, "", 1, true);
			String value = this.inputValue(inputValueCheckModel);
			process.setDmapIniPath(value);
			
			this.baseDmProcess = process;
		} else if (Typeable.equals(this.serviceType, "IMON")) {
			// IMON needs no extra prompts.
			this.baseDmProcess = new DmInstanceMonitor();
		} else if (Typeable.equals(this.serviceType, "JMON")) {
			DmJobMonitor process = new DmJobMonitor();

			InputValueCheckModel inputValueCheckModel = new InputValueCheckModel("userid", null, "", 0, false);
			String value = this.inputValue(inputValueCheckModel);
			process.setFullUserId(value);

			this.baseDmProcess = process;
		} else if (Typeable.isDb(this.serviceType)) {
			DmServer process = new DmServer();

			InputValueCheckModel inputValueCheckModel = new InputValueCheckModel("dm.ini path", null, "", 1, false);
			String value = this.inputValue(inputValueCheckModel);
			process.setPath(value);

			inputValueCheckModel = new InputValueCheckModel("dcr.ini path", null, "", 1, true);
			value = this.inputValue(inputValueCheckModel);
			process.setDcrIniPath(value);

			List<String> defaultValueList = new ArrayList<>();
			defaultValueList.add("open");
			defaultValueList.add("mount");
			inputValueCheckModel = new InputValueCheckModel("startup mode", defaultValueList, "open", 1, true);
			value = this.inputValue(inputValueCheckModel);
			// The mount flag is true only when the answer equals mount, ignoring case; an empty
			// answer takes the default open, so the flag is false.
			process.setMount(value.equalsIgnoreCase("mount"));

			defaultValueList = new ArrayList<>();
			defaultValueList.add("true");
			defaultValueList.add("false");
			inputValueCheckModel = new InputValueCheckModel("TDD type", defaultValueList, "false", 0, true);
			value = this.inputValue(inputValueCheckModel);
			// Boolean.parseBoolean is true only for true, ignoring case, so an empty answer falls
			// back to the default false.
			process.setDdfs(Boolean.parseBoolean(value));

			defaultValueList = new ArrayList<>();
			defaultValueList.add("BP");
			defaultValueList.add("SP");
			defaultValueList.add("MP");
			// dpc type has no default and may be empty, so setDPCMode can receive an empty string.
			inputValueCheckModel = new InputValueCheckModel("dpc type", defaultValueList, "", 0, true);
			value = this.inputValue(inputValueCheckModel);
			process.setDPCMode(value);

			// The dependent service may be left empty only when no dcr.ini path was given; an
			// empty answer still ends up as a single empty element in the list.
			inputValueCheckModel = new InputValueCheckModel("dependent service", null, "", 0,
					StringUtil.isEmpty(process.getDcrIniPath()));
			value = this.inputValue(inputValueCheckModel);
			this.depServiceList = new ArrayList<>();
			depServiceList.add(value);
			
			this.baseDmProcess = process;
		} else if (Typeable.equals(this.serviceType, "ASM")) {
			DmASMSvr process = new DmASMSvr();

			InputValueCheckModel inputValueCheckModel = new InputValueCheckModel("dcr.ini path", null, "", 1, false);
			String value = this.inputValue(inputValueCheckModel);
			process.setDcrIniPath(value);

			// ASM and ASMM both require a dcr.ini path and exactly one dependency service.
			inputValueCheckModel = new InputValueCheckModel("dependency service", null, "", 0, false);
			value = this.inputValue(inputValueCheckModel);
			this.depServiceList = new ArrayList<>();
			depServiceList.add(value);
			
			this.baseDmProcess = process;
		}  else if (Typeable.equals(this.serviceType, "ASMM")) {
			DmASMSvrM process = new DmASMSvrM();

			InputValueCheckModel inputValueCheckModel = new InputValueCheckModel("dcr.ini path", null, "", 1, false);
			String value = this.inputValue(inputValueCheckModel);
			process.setDcrIniPath(value);

			inputValueCheckModel = new InputValueCheckModel("dependency service", null, "", 0, false);
			value = this.inputValue(inputValueCheckModel);
			this.depServiceList = new ArrayList<>();
			depServiceList.add(value);
			
			this.baseDmProcess = process;
		} else if (Typeable.equals(this.serviceType, "CSS")) {
			DmCSS process = new DmCSS();

			InputValueCheckModel inputValueCheckModel = new InputValueCheckModel("dcr.ini path", null, "", 1, false);
			String value = this.inputValue(inputValueCheckModel);
			process.setDcrIniPath(value);

			inputValueCheckModel = new InputValueCheckModel("dfs.ini path", null, "", 1, true);
			value = this.inputValue(inputValueCheckModel);
			process.setDfsIniPath(value);
			
			this.baseDmProcess = process;
		} else if (Typeable.equals(this.serviceType, "CSSM")
				|| Typeable.equals(this.serviceType, "DRAS")
				|| Typeable.equals(this.serviceType, "DRS")
				|| Typeable.equals(this.serviceType, "DSS")
				|| Typeable.equals(this.serviceType, "DCS")) {
			// Each takes its ini file, CSSM as ini_path and the others as path; only DCS may leave
			// it out, and DCS also takes its server name.
			InputValueCheckModel inputValueCheckModel = new InputValueCheckModel("ini path", null, "", 1,
					Typeable.equals(this.serviceType, "DCS"));
			String value = this.inputValue(inputValueCheckModel);
			List<ProcessParam> paramList = new ArrayList<>();
			// For example, CSSM with answer /x/c.ini gives the param (ini_path, /x/c.ini), while
			// DRS with the same answer gives (path, /x/c.ini).
			paramList.add(new ProcessParam(Typeable.equals(this.serviceType, "CSSM") ? "ini_path" : "path", value));
			if (Typeable.equals(this.serviceType, "DCS")) {
				inputValueCheckModel = new InputValueCheckModel("server", null, "", 0, false);
				paramList.add(new ProcessParam("server", this.inputValue(inputValueCheckModel)));
			}
			// Unlike the other branches, the process here is built by DmProcessUtil from binPath,
			// the type and the param list.
			this.baseDmProcess = DmProcessUtil.getDmProcess(this.binPath, this.serviceType, paramList);
		} else if (Typeable.equals(this.serviceType, "MONITOR")) {
			DmMonitor process = new DmMonitor();

			InputValueCheckModel inputValueCheckModel = new InputValueCheckModel("dmmonitor.ini path", null, "", 1, false);
			String value = this.inputValue(inputValueCheckModel);
			process.setPath(value);
			
			this.baseDmProcess = process;
		} else if (Typeable.equals(this.serviceType, "WATCHER")) {
			DmWatcher process = new DmWatcher();

			InputValueCheckModel inputValueCheckModel = new InputValueCheckModel("dmwatcher.ini path", null, "", 1, false);
			String value = this.inputValue(inputValueCheckModel);
			process.setPath(value);
			
			this.baseDmProcess = process;
		}
		
		// The postfix is asked for every type and may not be empty.
		InputValueCheckModel inputValueCheckModel = new InputValueCheckModel("service postfix name", null, "", 0, false);
		String value = this.inputValue(inputValueCheckModel);
		this.serviceNamePostfix = value;
		
		// The service name is derived from the type code plus the postfix, so it can only be set
		// after both are known.
		setServiceName(DmOsServiceTypeUtil.getDmOsServiceName(this.serviceType, this.serviceNamePostfix));
	}

	/**
	 * Builds a prompt of the form "input field (choices) [default] :" and loops until it has an
	 * answer. An empty answer returns the default when there is one; otherwise it returns an empty
	 * string if the model allows empty answers, and asks again if not. A non-empty answer is
	 * passed to checkInputValue and its return value is used; if that throws, the message is
	 * printed and the prompt repeats.
	 */
	private String inputValue(InputValueCheckModel inputValueCheckModel) {
		StringBuilder sb = new StringBuilder();
		sb.append("input " + inputValueCheckModel.getFieldName());
		String selectValueStr = "";
		// Choices are shown only when the select list is non-empty.
		if (inputValueCheckModel.getSelectValueList().size() > 0) {
			selectValueStr = StringUtil.join(inputValueCheckModel.getSelectValueList().toArray());
		}
		if (StringUtil.isNotEmpty(selectValueStr)) {
			sb.append(" (" + selectValueStr + ")");
		}
		if (StringUtil.isNotEmpty(inputValueCheckModel.getDefaultValue())) {
			sb.append(" [" + inputValueCheckModel.getDefaultValue() + "]");
		}
		sb.append(" :");

		String returnValue = "";
		while (true) {
			System.out.print(sb.toString());
			String inputValue = StringUtil.trimToEmpty(sc.nextLine());
			if (StringUtil.isEmpty(inputValue)) {
				if (StringUtil.isNotEmpty(inputValueCheckModel.getDefaultValue())) {
					returnValue = inputValueCheckModel.getDefaultValue();
					break;
				} else {
					if (!inputValueCheckModel.isCanEmpty()) {
						System.out.println("the " + inputValueCheckModel.getFieldName() + " can be not empty!");
						continue;
					} else {
						break;
					}
				}
			} else {
				try {
					returnValue = inputValueCheckModel.checkInputValue(inputValue);
					break;
				} catch (Exception e) {
					System.out.println(e.getMessage());
					continue;
				}
			}
		}

		return returnValue;
	}

	/**
	 * The choices shown are exe names, one for each entry in Typeable.DM_EXE_TYPES whose exe name
	 * can be looked up; types whose lookup throws are left out without notice.
	 */
	private void inputServiceType() {
		StringBuilder sb = new StringBuilder();
		sb.append("input service type ");
		List<String> serviceTypeList = new ArrayList<>();
		for (String type : Typeable.DM_EXE_TYPES) {
			try {
				String exeName = DmOsServiceTypeUtil.getOsServiceExeName(type, true);
				serviceTypeList.add(exeName);
			} catch (Exception e) {
			}
		}
		sb.append("(" + StringUtil.join(serviceTypeList.toArray()) + ")");
		sb.append(":");

		while (true) {
			System.out.print(sb.toString());
			String inputExeName = StringUtil.trimToEmpty(sc.nextLine());
			if (StringUtil.isEmpty(inputExeName)) {
				System.out.println("the service type can be not empty!");
				continue;
			}

			try {
				// The typed exe name is mapped back to a type code; an unknown name throws and the
				// prompt repeats.
				String inputServiceType = DmOsServiceTypeUtil.getServiceType(inputExeName);
				this.serviceType = inputServiceType;
				break;
			} catch (Exception e) {
				System.out.println("the service type is illegal!");
				continue;
			}
		}
	}

	@Override
	public void delete() throws Exception {
		// Uses whatever service name is currently set on this script and passes an empty second
		// argument.
		DmOsServiceUtil.deleteDmOsService(this.getServiceName(), "");
	}

	public static void main(String[] args) {
		System.out.println(new Date(1611134342833L));
	}
}
