/*
 * Generates the text of a POSIX sh service script that starts, stops, restarts, reports status for
 * and describes one database-related process. Lines are added through the inherited appendEx and
 * appendLine, with tabNum raised and lowered around each nested shell block. The constructors
 * record the install directory, the bin directory name and a service type. The constructor that
 * takes a process object also copies ini paths, mount, DPC and DDFS flags, and credentials into
 * fields through init. pack then emits fixed sections that read those fields: known values are
 * written literally, and missing ones become %NAME% tokens that the generated script treats as
 * unset.
 */
package com.norrolix.common.osservice.dm.script;

import com.norrolix.common.osservice.dm.DmOsServiceTypeUtil;
import com.norrolix.common.osservice.dm.Typeable;
import com.norrolix.common.osservice.dm.model.process.BaseDmProcess;
import com.norrolix.common.osservice.dm.model.process.DmAP;
import com.norrolix.common.osservice.dm.model.process.DmASMSvr;
import com.norrolix.common.osservice.dm.model.process.DmASMSvrM;
import com.norrolix.common.osservice.dm.model.process.DmAuditMonitor;
import com.norrolix.common.osservice.dm.model.process.DmCSS;
import com.norrolix.common.osservice.dm.model.process.DmCSSMonitor;
import com.norrolix.common.osservice.dm.model.process.DmDCS;
import com.norrolix.common.osservice.dm.model.process.DmDRAS;
import com.norrolix.common.osservice.dm.model.process.DmDRS;
import com.norrolix.common.osservice.dm.model.process.DmDSS;
import com.norrolix.common.osservice.dm.model.process.DmJobMonitor;
import com.norrolix.common.osservice.dm.model.process.DmMonitor;
import com.norrolix.common.osservice.dm.model.process.DmServer;
import com.norrolix.common.osservice.dm.model.process.DmWatcher;
import com.norrolix.common.util.FileUtil;
import com.norrolix.common.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/**
 * Holds per-service settings fixed at construction, plus the disable flag from setDisable; every
 * create method reads them while the script is assembled, and serviceType chooses which shell
 * lines each section emits.
 */
public class LinuxServiceShellWriter extends LinuxShellWriter {

	/**
	 * Service type string that is tested with Typeable throughout; it selects variables, startup
	 * arguments, stop options and the usage text.
	 */
	private String serviceType;

	/**
	 * Install directory written into DM_HOME; an empty or null value makes creatParamPart write
	 * the _REPLACE_SELF_DM_HOME token instead.
	 */
	private String dmHome;
	
	/**
	 * Sub-directory under DM_HOME that becomes DM_BIN_DIR, which holds the executable, the pids
	 * folder and the shared libraries.
	 */
	private String binName = "bin";

	/**
	 * Main ini path; its meaning depends on the type (db, AMON, DCS, DRAS, DRS, DSS, MONITOR,
	 * WATCHER or CSSM) and it is written as INI_PATH.
	 */
	private String iniFilePath;

	/**
	 * True only when a MONITOR or WATCHER process supplied a DM7 path; startup then passes the ini
	 * path bare instead of as path=.
	 */
	private boolean isDM7;

	/**
	 * DCS server value written as SERVER and passed as server= at startup.
	 */
	private String dcsServer;

	/**
	 * DCR ini path for db, AMON, ASM, ASMM and CSS types; for a database it also enables the
	 * dmasmtool wait and the default stop signal 2.
	 */
	private String dcrIniFilePath;

	/**
	 * DPC mode for database types, passed as dpc_mode= when set.
	 */
	private String dpcMode;

	/**
	 * DFS ini path, only filled for CSS and appended as dfs_ini=.
	 */
	private String dfsIniFilePath;

	/**
	 * Ini path for AP, written as DMAP_INI_PATH and passed as dmap_ini=.
	 */
	private String dmapIniFilePath;

	/**
	 * Database start mode flag; true writes START_MODE=mount, false writes START_MODE=open.
	 */
	private boolean mount = false;

	/**
	 * AMON and JMON credentials; with sslPath and sslPwd they are written into USER_ID, SSL_PATH
	 * and SSL_PWD and later joined into FULL_USER_ID.
	 */
	private String userId;
	private String sslPath;
	private String sslPwd;

	/**
	 * Name of the shell variable tested by the final dispatch; creatParamPart writes the matching
	 * IS_DISABLED= assignment as a literal, so both must keep the same spelling.
	 */
	public static final String SH_IS_DISABLED = "IS_DISABLED";
	/**
	 * Used both as the name of the generated shell function and as the first argument word that
	 * calls it, so changing it renames both together.
	 */
	public static final String GET_PARAM_VALUE = "get_param_value";

	/**
	 * Written as IS_DISABLED; when true the script answers only status and reports every other
	 * command as disabled.
	 */
	private boolean isDisable = false;

	/**
	 * Database only: true skips the dmasmtool readiness loop at start and sleeps a fixed 20
	 * seconds instead.
	 */
	private boolean isDDFS = false;

	/**
	 * 默认的构造方法
	 * 
	 * @param serviceType 服务类型@see Typeable.
	 */
	public LinuxServiceShellWriter(String serviceType) {
		// No install directory is known here, so the generated DM_HOME is the replacement token
		// and binName stays bin.
		this("", serviceType);
	}

	/**
	 *
	 * @param dmHome      达梦安装目录
	 * @param serviceType 服务类型@see Typeable.
	 */
	public LinuxServiceShellWriter(String dmHome, String serviceType) {
		// Uses the default bin directory name.
		this(dmHome, "bin", serviceType);
	}

	/**
	 *
	 * @param dmHome      达梦安装目录
	 * @param binName     达梦实例存储路径名（可指定为bin、bin32、bin64…）
	 * @param serviceType 服务类型@see Typeable.
	 */
	public LinuxServiceShellWriter(String dmHome, String binName, String serviceType) {
		// init receives no process, so every path, credential and flag field keeps its default and
		// the script contains %NAME% tokens.
		this.dmHome = dmHome;
		this.binName = binName;
		init(serviceType, null);
	}

	/**
	 * 
	 * @param dmProcess 根据指定的服务的具体信息来创建linux服务脚本
	 */
	public LinuxServiceShellWriter(BaseDmProcess dmProcess) {
		// Install directory, bin directory name and service type all come from the process, so the
		// type always matches the object that init casts.
		dmHome = dmProcess.getDmHome();
		binName = dmProcess.getBinDirName();
		serviceType = DmOsServiceTypeUtil.getServiceType(dmProcess);
		init(serviceType, dmProcess);
	}

	/**
	 * Copies type-specific fields out of dmProcess; the cast in each branch throws
	 * ClassCastException if the object's class does not match serviceType, and a type with no
	 * branch copies nothing.
	 */
	private void init(String serviceType, BaseDmProcess dmProcess) {
		this.serviceType = serviceType;
		if (dmProcess != null) {
			// Database types take INI, DCR, mount, DDFS and DPC settings together, which
			// creatParamPart writes as INI_PATH, DCR_INI_PATH, START_MODE, DDFS_FLAG and DPC_MODE.
			if (Typeable.isDb(serviceType)) {
				DmServer dmserver = (DmServer) dmProcess;
				this.iniFilePath = dmserver.getPath();
				this.dcrIniFilePath = dmserver.getDcrIniPath();
				this.mount = dmserver.isMount();
				isDDFS = dmserver.isDdfs();
				dpcMode = dmserver.getDPCMode();
			} else if (Typeable.equals(serviceType, "AP")) {
				DmAP dmap = (DmAP) dmProcess;
				this.dmapIniFilePath = dmap.getDmapIniPath();
			} else if (Typeable.equals(serviceType, "AMON")) {
				DmAuditMonitor dmAuditMonitor = (DmAuditMonitor) dmProcess;
				this.iniFilePath = dmAuditMonitor.getPath();
				this.dcrIniFilePath = dmAuditMonitor.getDcrIniPath();

				this.userId = dmAuditMonitor.getUserId();
				this.sslPath = dmAuditMonitor.getSslPath();
				this.sslPwd = dmAuditMonitor.getSslPwd();
			} else if (Typeable.equals(serviceType, "ASM")) {
				DmASMSvr dmASMSvr = (DmASMSvr) dmProcess;
				this.dcrIniFilePath = dmASMSvr.getDcrIniPath();
			} else if (Typeable.equals(serviceType, "ASMM")) {
				DmASMSvrM dmASMSvr = (DmASMSvrM) dmProcess;
				this.dcrIniFilePath = dmASMSvr.getDcrIniPath();
			} else if (Typeable.equals(serviceType, "CSS")) {
				DmCSS dmCSS = (DmCSS) dmProcess;
				this.dcrIniFilePath = dmCSS.getDcrIniPath();
				this.dfsIniFilePath = dmCSS.getDfsIniPath();
			} else if (Typeable.equals(serviceType, "CSSM")) {
				DmCSSMonitor dmCSSMonitor = (DmCSSMonitor) dmProcess;
				this.iniFilePath = dmCSSMonitor.getIniPath();
			}

			else if (Typeable.equals(serviceType, "DCS")) {
				DmDCS dmDCS = (DmDCS) dmProcess;
				this.iniFilePath = dmDCS.getPath();
				this.dcsServer = dmDCS.getServer();
			} else if (Typeable.equals(serviceType, "DRAS")) {
				DmDRAS dmDRAS = (DmDRAS) dmProcess;
				this.iniFilePath = dmDRAS.getPath();
			} else if (Typeable.equals(serviceType, "DRS")) {
				DmDRS dmDRS = (DmDRS) dmProcess;
				this.iniFilePath = dmDRS.getPath();
			} else if (Typeable.equals(serviceType, "DSS")) {
				DmDSS dmDSS = (DmDSS) dmProcess;
				this.iniFilePath = dmDSS.getPath();
			} else if (Typeable.equals(serviceType, "IMON")) {
				// IMON 没有需要读取的配置

			} else if (Typeable.equals(serviceType, "JMON")) {
				DmJobMonitor dmJobMonitor = (DmJobMonitor) dmProcess;
				this.userId = dmJobMonitor.getUserId();
				this.sslPath = dmJobMonitor.getSslPath();
				this.sslPwd = dmJobMonitor.getSslPwd();
			} else if (Typeable.equals(serviceType, "MONITOR")) {
				// A non-empty DM7 path wins over the normal path and sets isDM7; otherwise the
				// normal path is used and isDM7 stays false.
				DmMonitor dmMonitor = (DmMonitor) dmProcess;
				if (StringUtil.isNotEmpty(dmMonitor.getPathForDm7())) {
					this.iniFilePath = dmMonitor.getPathForDm7();
					this.isDM7 = true;
				} else {
					this.iniFilePath = dmMonitor.getPath();
				}

			} else if (Typeable.equals(serviceType, "WATCHER")) {
				DmWatcher dmWatcher = (DmWatcher) dmProcess;
				if (StringUtil.isNotEmpty(dmWatcher.getPathForDm7())) {
					this.iniFilePath = dmWatcher.getPathForDm7();
					this.isDM7 = true;
				} else {
					this.iniFilePath = dmWatcher.getPath();
				}
			}
		}
	}

	/**
	 * Sections are emitted in dependency order: creatParamPart sets ECHOOPT, ECHOEOPT and ECHOOPTC
	 * before creatEchoSuccessAndErrotPart expands them into MOVE_TO_COL and the colour commands,
	 * and the dispatch in createServiceEndPart must come last because it calls every function
	 * defined above it.
	 */
	@Override
	protected void pack() {
		// 脚本头部注释
		creatHeadCommentPart(serviceType);
		// 公用参数设置
		creatParamPart(serviceType);
		// 成功失败的输出函数
		creatEchoSuccessAndErrotPart();
		// 内部函数
		createFuncPart(serviceType);
		// 停止程序部分
		createKillprocPart();
		// 启动程序部分
		createStartPart(serviceType);
		// stop部分
		createStopPart();
		// 其它方法
		createOtherFuncPart(serviceType);
		// 服务结尾部分
		createServiceEndPart(serviceType);
	}

	/**
	 * Emits kill_cur_prog, which signals the process found by get_pid, logs to dmsvc_sh.log, and
	 * then either returns at once or polls every 5 seconds until the process is gone or
	 * KILL_PROG_WAIT_TIME runs out.
	 */
	private void createKillprocPart() {
		appendEx("#stop a program.");
		appendEx("kill_cur_prog() {");
		tabNum++;
		appendEx("get_pid");

		// 进程不在运行状态,直接退出
		appendEx("if [ \"x$pid\" = \"x\" ]");
		appendEx("then");
		tabNum++;
		appendEx("return 0");
		tabNum--;
		appendEx("fi");
		appendLine();

		// The shared log is created and then chowned to the DM_HOME owner so that a later run by
		// that owner can still append to it after root created it.
		appendEx("if [ ! -f \"$SERVICE_LOG_2_FILE\" ]");
		appendEx("then");
		tabNum++;
		appendEx("touch \"$SERVICE_LOG_2_FILE\"");
		appendEx("if [ \"$DIST_OS\" = \"AIX\" ]");
		appendEx("then");
		tabNum++;
		appendEx("chown $OWNER_NAME.$GROUP_NAME \"$SERVICE_LOG_2_FILE\"");
		tabNum--;
		appendEx("else");
		tabNum++;
		appendEx("chown $OWNER_NAME:$GROUP_NAME \"$SERVICE_LOG_2_FILE\"");
		tabNum--;
		appendEx("fi");
		tabNum--;
		appendEx("fi");
		appendLine();

		// Signal precedence: KILL_SIGNAL comes from the defaults, stop -s or stop_all, but a
		// stop_kill_signal=N argument parsed into PRARM_STOP_KILL_SIGNAL overrides all of them.
		appendEx("TMP_KILL_SIGNAL=\"$KILL_SIGNAL\"");
		appendEx("if [ \"x$PRARM_STOP_KILL_SIGNAL\" != \"x\" ]");
		appendEx("then");
		tabNum++;
		appendEx("TMP_KILL_SIGNAL=\"$PRARM_STOP_KILL_SIGNAL\"");
		tabNum--;
		appendEx("fi");

		appendEx("echo \"[$(date \"+%Y-%m-%d %H:%M:%S\")] [localhost] [$RANDOM_NUM] [$CUR_SERVICE_NAME] kill(signal:$TMP_KILL_SIGNAL) service($pid) by $CUR_USER_NAME\" >> \"$SERVICE_LOG_2_FILE\"");

		appendLine();
		// With no signal chosen, plain kill sends the default SIGTERM; otherwise for example
		// TMP_KILL_SIGNAL=2 produces kill -2 $pid.
		appendEx("if [ \"x$TMP_KILL_SIGNAL\" != \"x\" ]");
		appendEx("then");
		tabNum++;
		appendEx("kill \"-$TMP_KILL_SIGNAL\" $pid");
		tabNum--;
		appendEx("else");
		tabNum++;
		appendEx("kill $pid");
		tabNum--;
		appendEx("fi");
		appendLine();

		// $? here is the exit status of whichever kill branch ran, so a failed signal is logged
		// and returned to stop_service as its error code.
		appendEx("RETURN_CODE=$?");
		appendEx("if [ $RETURN_CODE -ne 0 ]");
		appendEx("then");
		tabNum++;
		appendEx("echo \"[$(date \"+%Y-%m-%d %H:%M:%S\")] [localhost] [$RANDOM_NUM] [$CUR_SERVICE_NAME] failed to kill service($pid) by $CUR_USER_NAME (code: $RETURN_CODE)\"  >> \"$SERVICE_LOG_2_FILE\"");

		appendEx("return $RETURN_CODE");
		tabNum--;
		appendEx("fi");

		appendLine();
		// stop_wait_flag=false makes stop report success as soon as the signal is delivered,
		// without waiting for the process to exit.
		appendEx("if [ \"$PRARM_STOP_WAIT_FLAG\" = \"false\" ]");
		appendEx("then");
		tabNum++;
		appendEx("return 0");
		tabNum--;
		appendEx("fi");
		appendLine();

		// get_pid is re-run on every pass, so the loop ends as soon as no matching process is
		// listed, and that exit is logged as a successful kill.
		appendEx("while [ \"x$pid\" != \"x\" ]");
		appendEx("do");
		tabNum++;
		appendEx("sleep 5");
		appendEx("get_pid");

		// 进程不在运行状态,直接退出
		appendEx("if [ \"x$pid\" = \"x\" ]");
		appendEx("then");
		tabNum++;
		appendEx("echo \"[$(date \"+%Y-%m-%d %H:%M:%S\")] [localhost] [$RANDOM_NUM] [$CUR_SERVICE_NAME] kill service by $CUR_USER_NAME successfully\"  >> \"$SERVICE_LOG_2_FILE\"");
		appendEx("return 0");
		tabNum--;
		appendEx("fi");
		appendLine();

		// Countdown example: starting from 180, each 5-second pass subtracts 5, so the 36th pass
		// reaches 0 and hits the timeout branch about 180 seconds after the signal.
		appendEx("KILL_PROG_WAIT_TIME=`expr $KILL_PROG_WAIT_TIME - 5`");
		appendEx("if [ $KILL_PROG_WAIT_TIME -le 0 ]");
		appendEx("then");
		tabNum++;
		// Database scripts only: with WAIT_OUTTIME_KILL_9=true the timeout sends kill -9 and keeps
		// looping, so the next pass sees the process gone; otherwise the timeout is written to the
		// service log and 1 is returned.
		if (Typeable.isDb(serviceType)) {
			appendEx("if [ \"$WAIT_OUTTIME_KILL_9\" = \"true\" ]");
			appendEx("then");
			tabNum++;
			appendEx("kill -9 $pid");
			tabNum--;
			appendEx("else");
			tabNum++;
		}

		appendEx("echo \"kill the process(pid:$pid) had timeout!\" > \"$SERVICE_LOG_FILE\"");
		appendEx("return 1");

		if (Typeable.isDb(serviceType)) {
			tabNum--;
			appendEx("fi");
		}

		tabNum--;
		appendEx("fi");
		tabNum--;
		appendEx("done");
		appendEx("return 0");
		tabNum--;
		appendEx("}");
		appendLine();
	}

	/**
	 * Emits the shebang, the chkconfig header and the LSB INIT INFO block that init tools read to
	 * register the script and order it among runlevels.
	 */
	private void creatHeadCommentPart(String serviceType) {
		String serviceName = DmOsServiceTypeUtil.getOsServiceNamePrefix(serviceType);
		if (Typeable.isDb(serviceType)) {
			// Database services get a generic XXX suffix in the displayed name, because the
			// per-instance name is not known here.
			serviceName += "XXX";
		}
		appendEx("#!/bin/sh");
		appendEx("#");
		appendEx("#");
		appendEx("# This shell script takes care of starting and stopping");
		appendEx("# the Norrolix " + serviceName + ".");
		appendEx("#");

		String[] levelArr = DmOsServiceTypeUtil.getDefaultKAndSLevel(serviceType);
		// chkconfig 行先写启动顺序(S),再写关闭顺序(K)
		appendEx("# chkconfig: 2345 " + levelArr[1] + " " + Integer.valueOf(levelArr[0]));
		appendEx("# description: " + DmOsServiceTypeUtil.getDmOsServiceDesc(serviceType, false) + ".");
		appendEx("# service name: " + serviceName);

		appendEx("# pidfile: $DM_BIN_DIR/pids/$CUR_SERVICE_NAME.pid");

		appendEx("# version: V8.0.0.0");
		appendLine();
		appendEx("### BEGIN INIT INFO");
		// %PROVIDES% is written as a literal token and is not substituted anywhere in this class.
		appendEx("# Provides: %PROVIDES%");
		appendEx("# Required-Start: $local_fs $remote_fs");
		appendEx("# Required-Stop: $local_fs $remote_fs");
		appendEx("# Default-Start: 2 3 4 5");
		appendEx("# Default-Stop: 0 1 6");
		appendEx("# Short-Description: start and stop "
				+ DmOsServiceTypeUtil.getOsServiceExeName(serviceType, false) + " service");
		appendEx("### END INIT INFO");
		appendLine();
	}

	/**
	 * Emits all global variables of the script: paths, flags, derived file names, startup
	 * arguments, library paths, log and pid directories, user checks, echo and ps detection, and
	 * the ps match string. Unsupported types throw RuntimeException from either of two type
	 * switches.
	 */
	private void creatParamPart(String serviceType) {
		if (StringUtil.isNotEmpty(dmHome)) {
			appendEx("DM_HOME=\"" + dmHome + "\"");
		} else {
			// The replacement token keeps the script syntactically valid; DM_BIN_DIR and every log
			// path built from it stay unusable until the token is replaced.
			appendEx("DM_HOME=\"_REPLACE_SELF_DM_HOME\"");
		}
		// JMON and IMON carry no ini path, so neither INI_PATH nor DCR_INI_PATH is written for
		// them; the later tests against those names then see empty values.
		if (!Typeable.equals(serviceType, "JMON") && !Typeable.equals(serviceType, "IMON")) {
			if (Typeable.equals(serviceType, "AMON")) {
				if (StringUtil.isNotEmpty(iniFilePath)) {
					appendEx("INI_PATH=\"" + iniFilePath + "\"");
				} else {
					appendEx("INI_PATH=%INI_PATH%");
				}
				if (StringUtil.isNotEmpty(dcrIniFilePath)) {
					appendEx("DCR_INI_PATH=\"" + dcrIniFilePath + "\"");
				} else {
					appendEx("DCR_INI_PATH=%DCR_INI_PATH%");
				}
			} else if (Typeable.equals(serviceType, "WATCHER") || Typeable.equals(serviceType, "MONITOR")
					|| Typeable.equals(serviceType, "CSSM") || Typeable.equals(serviceType, "DSS")
					|| Typeable.equals(serviceType, "DRS") || Typeable.equals(serviceType, "DRAS")) {
				// WATCHER,MONITOR,CSSM,DSS,DRS,DRAS
				if (StringUtil.isNotEmpty(iniFilePath)) {
					appendEx("INI_PATH=\"" + iniFilePath + "\"");
				} else {
					appendEx("INI_PATH=%INI_PATH%");
				}
			} else if (Typeable.equals(serviceType, "AP")) {
				// AP DMAP_INI_PATH
				if (StringUtil.isNotEmpty(dmapIniFilePath)) {
					appendEx("DMAP_INI_PATH=\"" + dmapIniFilePath + "\"");
				} else {
					appendEx("DMAP_INI_PATH=%DMAP_INI_PATH%");
				}
			} else if (Typeable.equals(serviceType, "DCS")) {
				if (StringUtil.isNotEmpty(iniFilePath)) {
					appendEx("INI_PATH=\"" + iniFilePath + "\"");
				} else {
					appendEx("INI_PATH=%INI_PATH%");
				}
				if (StringUtil.isNotEmpty(dcsServer)) {
					appendEx("SERVER=\"" + dcsServer + "\"");
				} else {
					appendEx("SERVER=%SERVER%");
				}
			} else if (Typeable.isDb(serviceType)) {
				if (StringUtil.isNotEmpty(iniFilePath)) {
					appendEx("INI_PATH=\"" + iniFilePath + "\"");
				} else {
					appendEx("INI_PATH=%INI_PATH%");
				}
				if (StringUtil.isNotEmpty(dcrIniFilePath)) {
					appendEx("DCR_INI_PATH=\"" + dcrIniFilePath + "\"");
				} else {
					appendEx("DCR_INI_PATH=%DCR_INI_PATH%");
				}
				if (StringUtil.isNotEmpty(dpcMode)) {
					appendEx("DPC_MODE=\"" + dpcMode + "\"");
				} else {
					appendEx("DPC_MODE=%DPC_MODE%");
				}
			} else if (Typeable.equals(serviceType, "ASM") || Typeable.equals(serviceType, "ASMM")) {
				if (StringUtil.isNotEmpty(dcrIniFilePath)) {
					appendEx("DCR_INI_PATH=\"" + dcrIniFilePath + "\"");
				} else {
					appendEx("DCR_INI_PATH=%DCR_INI_PATH%");
				}
			} else if (Typeable.equals(serviceType, "CSS")) {
				if (StringUtil.isNotEmpty(dcrIniFilePath)) {
					appendEx("DCR_INI_PATH=\"" + dcrIniFilePath + "\"");
				} else {
					appendEx("DCR_INI_PATH=%DCR_INI_PATH%");
				}
				if (StringUtil.isNotEmpty(dfsIniFilePath)) {
					appendEx("DFS_INI_PATH=\"" + dfsIniFilePath + "\"");
				} else {
					appendEx("DFS_INI_PATH=%DFS_INI_PATH%");
				}
			} else {
				// A type that matches none of the branches (and is not JMON or IMON) stops
				// generation here, before any startup arguments are built.
				throw new RuntimeException("no support!");
			}
		}

		appendLine();
		// 其它参数
		if (Typeable.isDb(serviceType)) {
			// MOUNT_FLAG
			appendEx("#mount or open");
			// START_MODE is the generated default; start_service still uses mount if a start mount
			// argument sets PARAM_START_MODE, even when this writes open.
			if (mount) {
				appendEx("START_MODE=mount");
			} else {
				appendEx("START_MODE=open");
			}
		} else if (Typeable.equals(serviceType, "AMON") || Typeable.equals(serviceType, "JMON")) {
			// Empty credentials still produce an empty assignment, so FULL_USER_ID below is built
			// from defined variables.
			if (StringUtil.isNotEmpty(userId)) {
				appendEx("USER_ID=\"" + userId + "\"");
			} else {
				appendEx("USER_ID=");
			}
			if (StringUtil.isNotEmpty(sslPath)) {
				appendEx("SSL_PATH=\"" + sslPath + "\"");
			} else {
				appendEx("SSL_PATH=");
			}
			if (StringUtil.isNotEmpty(sslPwd)) {
				appendEx("SSL_PWD=\"" + sslPwd + "\"");
			} else {
				appendEx("SSL_PWD=");
			}
		}

		// IS_DISABLED
		appendEx("IS_DISABLED=" + String.valueOf(isDisable));
		// DDFS FLAG
		if (Typeable.isDb(serviceType)) {
			appendEx("DDFS_FLAG=" + String.valueOf(isDDFS));
		}

		// SAVE_PROC_OUT
		appendEx("SAVE_PROC_OUT=false");

		appendLine();

		// Pid and log file names follow the name the script is installed under; for example a
		// script named DmServiceA writes DmServiceA.pid and DmServiceA.log.
		appendEx("CUR_SERVICE_NAME=`basename \"$0\"`");

		// AMON and JMON run through the svc_ctl_linux launcher with SERVICE_TYPE_NAME as its first
		// argument; every other type runs its own executable.
		if (!Typeable.equals(serviceType, "AMON") && !Typeable.equals(serviceType, "JMON")) {
			appendEx("EXEC_PROG_NAME=" + DmOsServiceTypeUtil.getOsServiceExeName(serviceType, true));
		} else {
			appendEx("EXEC_PROG_NAME=svc_ctl_linux");
		}
		appendEx("SERVICE_TYPE_NAME=" + DmOsServiceTypeUtil.getOsServiceExeName(serviceType, false));
		// DM_BIN_DIR is the base for the executable path, the pid file and the shared library
		// paths below.
		appendEx("DM_BIN_DIR=\"$DM_HOME/" + binName + "\"");

		appendEx("EXEC_PROG_FULL_PATH=\"$DM_BIN_DIR/$EXEC_PROG_NAME\"");
		appendEx("SERVICE_PID_FILE=\"$DM_BIN_DIR/pids/$CUR_SERVICE_NAME.pid\"");
		appendEx("SERVICE_LOG_FILE=\"$DM_HOME/log/$CUR_SERVICE_NAME.log\"");
		appendEx("SERVICE_LOG_2_FILE=\"$DM_HOME/log/dmsvc_sh.log\"");

		// Start output goes to /dev/null unless SAVE_PROC_OUT is true, and the generated value is
		// always false, so the service log stays free for the script's own messages.
		appendEx("START_SERVICE_LOG_FILE=\"$SERVICE_LOG_FILE\"");
		appendLine();

		appendEx("if [ \"$SAVE_PROC_OUT\" != \"true\" ]");
		appendEx("then");
		tabNum++;
		appendEx("START_SERVICE_LOG_FILE=\"/dev/null\"");
		tabNum--;
		appendEx("fi");
		appendLine();

		if (Typeable.isDb(serviceType)) {
			// Empty by default; whatever is placed here is expanded in front of the executable in
			// both database startup commands.
			appendEx("PRE_STARTUP_COMMANDS=\"\"");
			appendLine();
		}
		appendEx("#set run params");
		if (Typeable.isDb(serviceType)) {
			appendEx("#key:");
			appendEx("PARAM_START_MODE=\"\"");
		}
		appendEx("#key:start_wait_time");
		// Defaults that the key=value arguments parsed by analyse_input_params overwrite, for
		// example start_wait_time=30 replaces 15.
		appendEx("PRARM_START_WAIT_TIME=15");
		appendEx("#key:stop_wait_flag");
		appendEx("PRARM_STOP_WAIT_FLAG=true");
		appendEx("#key:stop_kill_signal");
		appendEx("PRARM_STOP_KILL_SIGNAL=");

		appendLine();
		// The owner and group of DM_HOME, read from columns 3 and 4 of ls -ld; the trailing /.
		// makes ls describe the directory itself even when DM_HOME is a symbolic link.
		appendEx("OWNER_NAME=`ls -ld \"$DM_HOME/.\" 2>/dev/null | awk 'NR==1{print $3}'`");
		appendEx("GROUP_NAME=`ls -ld \"$DM_HOME/.\" 2>/dev/null | awk 'NR==1{print $4}'`");
		appendLine();

		// STARTUP_PARAMS keeps escaped quotes for the eval in the startup command, while
		// PS_STARTUP_PARAMS is the unquoted form that appears in ps output and is used for
		// matching.
		appendEx("STARTUP_PARAMS=\"\"");
		appendEx("PS_STARTUP_PARAMS=\"\"");

		// An unset or unreplaced DMAP_INI_PATH leaves both parameter strings empty, so the AP
		// program then starts without arguments.
		if (Typeable.equals(serviceType, "AP")) {
			appendEx("if [ \"x$DMAP_INI_PATH\" != \"x\" -a \"$DMAP_INI_PATH\" != \"%DMAP_INI_PATH%\" ]");
			appendEx("then");
			tabNum++;
			appendEx("STARTUP_PARAMS=\"dmap_ini=\\\"$DMAP_INI_PATH\\\"\"");
			appendEx("PS_STARTUP_PARAMS=\"dmap_ini=$DMAP_INI_PATH\"");
			tabNum--;
			appendEx("fi");
		} else if (Typeable.equals(serviceType, "AMON") || Typeable.equals(serviceType, "JMON")) {
			// AMON

			if (Typeable.equals(serviceType, "AMON")) {
				// Example: INI_PATH=/data/dm.ini gives STARTUP_PARAMS as path="/data/dm.ini" and
				// PS_STARTUP_PARAMS as path=/data/dm.ini.
				appendEx("STARTUP_PARAMS=\"path=\\\"$INI_PATH\\\"\"");
				appendEx("PS_STARTUP_PARAMS=\"path=$INI_PATH\"");
				appendEx("if [ \"x$DCR_INI_PATH\" != \"x\" -a \"$DCR_INI_PATH\" != \"%DCR_INI_PATH%\" ]");
				appendEx("then");
				tabNum++;
				appendEx("STARTUP_PARAMS=\"$STARTUP_PARAMS dcr_ini=\\\"$DCR_INI_PATH\\\"\"");
				appendEx("PS_STARTUP_PARAMS=\"$PS_STARTUP_PARAMS dcr_ini=$DCR_INI_PATH\"");
				tabNum--;
				appendEx("fi");
			}
			// JMON,AMON
			appendEx("FULL_USER_ID=\"$USER_ID\"");
			// Example: USER_ID=u, SSL_PATH=/p and SSL_PWD=w join into FULL_USER_ID u#/p@w; when
			// the SSL values are empty it stays u.
			appendEx("if [ \"x$SSL_PATH\" != \"x\" ]");
			appendEx("then");
			tabNum++;
			appendEx("FULL_USER_ID=\"${FULL_USER_ID}#$SSL_PATH\"");
			tabNum--;
			appendEx("fi");
			appendEx("if [ \"x$SSL_PWD\" != \"x\" ]");
			appendEx("then");
			tabNum++;
			appendEx("FULL_USER_ID=\"${FULL_USER_ID}@$SSL_PWD\"");
			tabNum--;
			appendEx("fi");
			appendLine();
			// sed replaces every /, @ and # with a space, so userid=u#/p@w becomes userid=u  p w;
			// this spaced form, not the raw id, is what gets matched in ps output.
			appendEx("PS_TMP_USER_ID=`echo \"userid=$FULL_USER_ID\" | sed  's/[/@#]/ /g'`");
			if (Typeable.equals(serviceType, "AMON")) {
				appendEx("STARTUP_PARAMS=\"userid=$FULL_USER_ID $STARTUP_PARAMS\"");
				appendEx("PS_STARTUP_PARAMS=\"$PS_TMP_USER_ID $PS_STARTUP_PARAMS\"");
			} else {
				appendEx("STARTUP_PARAMS=\"userid=$FULL_USER_ID\"");
				appendEx("PS_STARTUP_PARAMS=\"$PS_TMP_USER_ID\"");
			}
		} else if (Typeable.equals(serviceType, "IMON")) {
			// IMON

		} else if (Typeable.equals(serviceType, "DSS") || Typeable.equals(serviceType, "DRS")
				|| Typeable.equals(serviceType, "DRAS") || Typeable.equals(serviceType, "MONITOR")
				|| Typeable.equals(serviceType, "WATCHER")) {
			// DSS,DRS,DRAS,MONITOR,WATCHER(DM7)
			if (isDM7) {
				// DM7 programs take the ini path as a bare quoted argument, for example
				// "/data/dmmonitor.ini", with no path= key.
				appendEx("STARTUP_PARAMS=\"\\\"$INI_PATH\\\"\"");
				appendEx("PS_STARTUP_PARAMS=\"$INI_PATH\"");
			} else {
				appendEx("STARTUP_PARAMS=\"path=\\\"$INI_PATH\\\"\"");
				appendEx("PS_STARTUP_PARAMS=\"path=$INI_PATH\"");
			}

		} else if (Typeable.equals(serviceType, "CSSM")) {
			appendEx("STARTUP_PARAMS=\"ini_path=\\\"$INI_PATH\\\"\"");
			appendEx("PS_STARTUP_PARAMS=\"ini_path=$INI_PATH\"");
		} else if (Typeable.equals(serviceType, "ASM") || Typeable.equals(serviceType, "ASMM")) {
			appendEx("STARTUP_PARAMS=\"dcr_ini=\\\"$DCR_INI_PATH\\\"\"");
			appendEx("PS_STARTUP_PARAMS=\"dcr_ini=$DCR_INI_PATH\"");
		} else if (Typeable.equals(serviceType, "DCS")) {
			// The server argument is always passed, and path= is appended only when INI_PATH is
			// set and not the unreplaced token.
			appendEx("STARTUP_PARAMS=\"server=$SERVER\"");
			appendEx("PS_STARTUP_PARAMS=\"server=$SERVER\"");
			appendEx("if [ \"x$INI_PATH\" != \"x\" -a \"$INI_PATH\" != \"%INI_PATH%\" ]");
			appendEx("then");
			tabNum++;
			appendEx("STARTUP_PARAMS=\"$STARTUP_PARAMS path=\\\"$INI_PATH\\\"\"");
			appendEx("PS_STARTUP_PARAMS=\"$PS_STARTUP_PARAMS path=$INI_PATH\"");
			tabNum--;
			appendEx("fi");

		} else if (Typeable.equals(serviceType, "CSS")) {
			appendEx("STARTUP_PARAMS=\"dcr_ini=\\\"$DCR_INI_PATH\\\"\"");
			appendEx("PS_STARTUP_PARAMS=\"dcr_ini=$DCR_INI_PATH\"");
			appendEx("if [ \"x$DFS_INI_PATH\" != \"x\" -a \"$DFS_INI_PATH\" != \"%DFS_INI_PATH%\" ]");
			appendEx("then");
			tabNum++;
			appendEx("STARTUP_PARAMS=\"$STARTUP_PARAMS dfs_ini=\\\"$DFS_INI_PATH\\\"\"");
			appendEx("PS_STARTUP_PARAMS=\"$PS_STARTUP_PARAMS dfs_ini=$DFS_INI_PATH\"");
			tabNum--;
			appendEx("fi");
		} else if (Typeable.isDb(serviceType)) {
			// The database always gets path=; dcr_ini= and dpc_mode= are appended only when their
			// variables are set and not still tokens.
			appendEx("STARTUP_PARAMS=\"path=\\\"$INI_PATH\\\"\"");
			appendEx("PS_STARTUP_PARAMS=\"path=$INI_PATH\"");

			appendEx("if [ \"x$DCR_INI_PATH\" != \"x\" -a \"$DCR_INI_PATH\" != \"%DCR_INI_PATH%\" ]");
			appendEx("then");
			tabNum++;
			appendEx("STARTUP_PARAMS=\"$STARTUP_PARAMS dcr_ini=\\\"$DCR_INI_PATH\\\"\"");
			appendEx("PS_STARTUP_PARAMS=\"$PS_STARTUP_PARAMS dcr_ini=$DCR_INI_PATH\"");
			tabNum--;
			appendEx("fi");

			appendLine();
			appendEx("if [ \"x$DPC_MODE\" != \"x\" -a \"$DPC_MODE\" != \"%DPC_MODE%\" ]");
			appendEx("then");
			tabNum++;
			appendEx("STARTUP_PARAMS=\"$STARTUP_PARAMS dpc_mode=\\\"$DPC_MODE\\\"\"");
			appendEx("PS_STARTUP_PARAMS=\"$PS_STARTUP_PARAMS dpc_mode=$DPC_MODE\"");
			tabNum--;
			appendEx("fi");

		} else {
			throw new RuntimeException("no support!");
		}

		appendLine();

		if (Typeable.isDb(serviceType)) {
			// Exported, so the database process launched later inherits this cap of 4 glibc malloc
			// arenas.
			appendEx("export MALLOC_ARENA_MAX=4");
			appendLine();
		}

		appendEx("#compatible with the old version script");
		appendEx("dm_home=\"$DM_HOME\"");

		appendLine();

		// Two $RANDOM values joined into one tag that marks every dmsvc_sh.log line written by a
		// single run of the script.
		appendEx("RANDOM_NUM=$RANDOM$RANDOM");

		appendLine();
		// Default stop signal: empty for most types, meaning SIGTERM; a database with a DCR ini
		// defaults to signal 2 instead.
		appendEx("KILL_SIGNAL=\"\"");

		if (Typeable.isDb(serviceType)) {
			appendEx("if [ \"x$DCR_INI_PATH\" != \"x\" -a \"$DCR_INI_PATH\" != \"%DCR_INI_PATH%\" ]");
			appendEx("then");
			tabNum++;
			appendEx("KILL_SIGNAL=\"2\"");
			tabNum--;
			appendEx("fi");
			appendLine();
		}
		appendEx("#kill process wait time(s)");
		// Total seconds kill_cur_prog waits for the process to exit, checked in 5-second steps.
		appendEx("KILL_PROG_WAIT_TIME=180");

		if (Typeable.isDb(serviceType)) {
			// Database only: false makes a stop timeout return failure, while true sends kill -9
			// when the timeout is reached.
			appendEx("WAIT_OUTTIME_KILL_9=false");
			appendLine();
			appendEx("#wait asmtool");
			// Number of dmasmtool connection attempts before a database start, 20 seconds apart,
			// so at most about 200 seconds of waiting.
			appendEx("WAIT_ASM_TIME_COUNT=10");
		}

		appendLine();
		appendEx("#os name");
		// uname output is normalized (HP-UX64 becomes HP-UX, SunOS becomes Solaris), and DIST_OS
		// then selects the ps commands, the chown syntax and the echo style.
		appendEx("DIST_OS=`uname`");
		appendEx("if [ \"$DIST_OS\" = \"HP-UX\" -o \"$DIST_OS\" = \"HP-UX64\" ]");
		appendEx("then");
		tabNum++;
			appendEx("DIST_OS=\"HP-UX\"");
			appendEx("PATH=$PATH:/sbin:/usr/sbin:/usr/bin:/usr/local/bin");
			appendLine();	
			// HP-UX Shared Library Path
			appendEx("SHLIB_PATH=\"$DM_HOME/tool/bin:$SHLIB_PATH\"");
			appendEx("export SHLIB_PATH");
			tabNum--;
		appendEx("elif [ \"$DIST_OS\" = \"SunOS\" ]");
		appendEx("then");
		tabNum++;
			appendEx("DIST_OS=\"Solaris\"");
			appendLine();
		
			// Solaris Shared Library Path
			appendEx("LD_LIBRARY_PATH=\"$DM_BIN_DIR:$LD_LIBRARY_PATH\"");
			appendEx("export LD_LIBRARY_PATH");
			tabNum--;
		appendEx("elif [ \"$DIST_OS\" = \"AIX\" ]");
		appendEx("then");
		tabNum++;
			// AIX Shared Library Path
			appendEx("LIBPATH=\"$DM_BIN_DIR:$LIBPATH\"");
			appendEx("export LIBPATH");
		tabNum--;
		appendEx("elif [ \"$DIST_OS\" = \"Darwin\" ]");
		appendEx("then");
		tabNum++;
		
		// Darwin Shared Library Path
		appendEx("DYLD_LIBRARY_PATH=\"$DM_BIN_DIR:$DYLD_LIBRARY_PATH\"");
		appendEx("export DYLD_LIBRARY_PATH");
		tabNum--;

		appendEx("elif [ \"$DIST_OS\" = \"Linux\" ]");
		appendEx("then");
		tabNum++;
		// Linux Library Path
		appendEx("LD_LIBRARY_PATH=\"$DM_BIN_DIR:$LD_LIBRARY_PATH\"");
		appendEx("export LD_LIBRARY_PATH");
		tabNum--;

		appendEx("elif [ \"$DIST_OS\" = \"FreeBSD\" ]");
		appendEx("then");
		tabNum++;
		// FreeBSD Library Path
		appendEx("LD_LIBRARY_PATH=\"$DM_BIN_DIR:$LD_LIBRARY_PATH\"");
		appendEx("export LD_LIBRARY_PATH");
		tabNum--;
		appendEx("fi");
		appendLine();


		// LOG DIR
		appendEx("#LOG DIR");
		// Log and pid directories are created on first use and handed to the DM_HOME owner, so
		// that files the owner creates there later do not fail on permissions.
		appendEx("if [ ! -d \"$DM_HOME/log\" ]");
		appendEx("then");
		tabNum++;
		appendEx("mkdir -p \"$DM_HOME/log\"");
		appendEx("if [ \"$DIST_OS\" = \"AIX\" ]");
		appendEx("then");
		tabNum++;
		appendEx("chown $OWNER_NAME.$GROUP_NAME \"$DM_HOME/log\"");
		tabNum--;
		appendEx("else");
		tabNum++;
		appendEx("chown $OWNER_NAME:$GROUP_NAME \"$DM_HOME/log\"");
		tabNum--;
		appendEx("fi");
		tabNum--;
		appendEx("fi");
		appendLine();

		// PIDS
		appendEx("#PIDS");
		appendEx("if [ ! -d \"$DM_BIN_DIR/pids\" ]");
		appendEx("then");
		tabNum++;
		appendEx("mkdir -p \"$DM_BIN_DIR/pids\"");
		appendEx("if [ \"$DIST_OS\" = \"AIX\" ]");
		appendEx("then");
		tabNum++;
		appendEx("chown $OWNER_NAME.$GROUP_NAME \"$DM_BIN_DIR/pids\"");
		tabNum--;
		appendEx("else");
		tabNum++;
		appendEx("chown $OWNER_NAME:$GROUP_NAME \"$DM_BIN_DIR/pids\"");
		tabNum--;
		appendEx("fi");
		tabNum--;
		appendEx("fi");
		appendLine();

		// GET LOGIN USER
		appendEx("#get dm user");
		// Tries the Solaris /usr/ucb/whoami first, then whoami on PATH; if neither works, the
		// failure goes to the service log and the script exits with 1.
		appendEx("/usr/ucb/whoami >/dev/null 2>/dev/null");
		appendEx("if [ $? -eq 0 ]");
		appendEx("then");
		tabNum++;
		appendEx("CUR_USER_NAME=`/usr/ucb/whoami`");
		tabNum--;
		appendEx("else");
		tabNum++;
		appendEx("whoami >/dev/null 2>/dev/null");
		appendEx("if [ $? -eq 0 ]");
		appendEx("then");
		tabNum++;
		appendEx("CUR_USER_NAME=`whoami`");
		tabNum--;
		appendEx("else");
		tabNum++;
		appendEx("if [ ! -f \"$SERVICE_LOG_FILE\" ]");
		appendEx("then");
		tabNum++;
		appendEx("touch \"$SERVICE_LOG_FILE\"");
		appendEx("if [ \"$DIST_OS\" = \"AIX\" ]");
		appendEx("then");
		tabNum++;
		appendEx("chown $OWNER_NAME.$GROUP_NAME \"$SERVICE_LOG_FILE\"");
		tabNum--;
		appendEx("else");
		tabNum++;
		appendEx("chown $OWNER_NAME:$GROUP_NAME \"$SERVICE_LOG_FILE\"");
		tabNum--;
		appendEx("fi");
		tabNum--;
		appendEx("fi");
		appendEx("echo \"failed to get whoami!\" > \"$SERVICE_LOG_FILE\"");
		appendEx("cat \"$SERVICE_LOG_FILE\"");
		appendEx("exit 1");
		tabNum--;
		appendEx("fi");
		tabNum--;
		appendEx("fi");
		appendLine();

		// Filled later by get_pid_user; the check that follows it stops any user other than root
		// or the DM_HOME owner before any command runs.
		appendEx("CUR_PROG_USER_NAME=\"\"");
		// CUR USER IS OWNER OR ROOT
		appendEx("if [ \"$CUR_USER_NAME\" != \"root\" -a \"$CUR_USER_NAME\" != \"$OWNER_NAME\" ]");
		appendEx("then");
			tabNum++;
			appendEx("echo \"please change $OWNER_NAME or root to execute the service script, otherwise may be failed !\"");
			appendEx("exit 1");
			tabNum--;
		appendEx("fi");
		appendLine();


		// GET CMD TEST
		appendEx("# Test Echo");
		// If echo -n prints just x, -n is used to suppress the newline; otherwise the System V \c
		// suffix is used instead.
		appendEx("ECHOTEST=`echo -n \"x\"`");
		appendEx("if [ \"$ECHOTEST\" = \"x\" ]");
		appendEx("then");
		tabNum++;
		appendEx("ECHOOPT=\"-n \"");
		appendEx("ECHOOPTC=\"\"");
		tabNum--;
		appendEx("else");
		tabNum++;
		appendEx("ECHOOPT=\"\"");
		appendEx("ECHOOPTC=\"\\c\"");
		tabNum--;
		appendEx("fi");
		appendLine();
		// ECHOEOPT becomes -e only where echo accepts it, so the escape sequences in the colour
		// commands are interpreted.
		appendEx("ECHOETEST=`echo -e \"x\"`");
		appendEx("if [ \"$ECHOETEST\" = \"x\" ]");
		appendEx("then");
		tabNum++;
		appendEx("ECHOEOPT=\"-e \"");
		tabNum--;
		appendEx("else");
		tabNum++;
		appendEx("ECHOEOPT=\"\"");
		tabNum--;
		appendEx("fi");
		appendLine();

		// PS_USER_SHOW_LENGTH ,PS_BIN
		appendEx("PS_USER_SHOW_LENGTH=16");
		// ps is looked up in /usr/ucb, /usr/bin and /bin in that order; if none is executable, the
		// script logs the error and exits with 1.
		appendEx("PS_BIN=\"/usr/ucb/ps\"");
		appendEx("if [ ! -x \"$PS_BIN\" ]");
		appendEx("then");
			tabNum++;
			appendEx("PS_BIN=\"/usr/bin/ps\"");
			appendEx("if [ ! -x \"$PS_BIN\" ]");
			appendEx("then");
				tabNum++;
				appendEx("PS_BIN=\"/bin/ps\"");
				appendEx("if [ ! -x \"$PS_BIN\" ]");
				appendEx("then");
					tabNum++;

					appendEx("if [ ! -f \"$SERVICE_LOG_FILE\" ]");
					appendEx("then");
					tabNum++;
					appendEx("touch \"$SERVICE_LOG_FILE\"");
					appendEx("if [ \"$DIST_OS\" = \"AIX\" ]");
					appendEx("then");
					tabNum++;
					appendEx("chown $OWNER_NAME.$GROUP_NAME \"$SERVICE_LOG_FILE\"");
					tabNum--;
					appendEx("else");
					tabNum++;
					appendEx("chown $OWNER_NAME:$GROUP_NAME \"$SERVICE_LOG_FILE\"");
					tabNum--;
					appendEx("fi");
					tabNum--;
					appendEx("fi");
					appendEx("echo \"failed to get ps!\" > \"$SERVICE_LOG_FILE\"");

					appendEx("cat \"$SERVICE_LOG_FILE\"");
					appendEx("exit 1");
					tabNum--;
					appendEx("fi");
				tabNum--;
				appendEx("fi");
			tabNum--;
			appendEx("fi");
		appendLine();

		if (Typeable.isDb(serviceType)) {
			// Non-empty only when a usable DCR ini path exists; start_service, the has_dcr_ini
			// command and the dmasmtool check all test it.
			appendEx("DCR_INI_PARAM=\"\"");
			appendEx("if [ \"x$DCR_INI_PATH\" != \"x\" -a \"$DCR_INI_PATH\" != \"%DCR_INI_PATH%\" ]");
			appendEx("then");
			tabNum++;
			appendEx("DCR_INI_PARAM=\"DCR_INI=$DCR_INI_PATH\"");
			tabNum--;
			appendEx("fi");
			appendLine();
		}

		// Fixed string that identifies this service's process in ps output; the arguments are
		// included so that two instances of one executable with different ini files are told
		// apart, for example /opt/dm/bin/dmserver path=/data/a/dm.ini.
		appendEx("GREP_FULL_STR=\"\"");
		appendEx("if [ \"x$PS_STARTUP_PARAMS\" = \"x\" ] ");
		appendEx("then");
		tabNum++;
		if (!Typeable.equals(serviceType, "AMON") && !Typeable.equals(serviceType, "JMON")) {
			appendEx("GREP_FULL_STR=\"$EXEC_PROG_FULL_PATH\"");
		} else {
			appendEx("GREP_FULL_STR=\"$EXEC_PROG_FULL_PATH $SERVICE_TYPE_NAME\"");
		}
		tabNum--;
		appendEx("else");
		tabNum++;
		if (!Typeable.equals(serviceType, "AMON") && !Typeable.equals(serviceType, "JMON")) {
			appendEx("GREP_FULL_STR=\"$EXEC_PROG_FULL_PATH $PS_STARTUP_PARAMS\"");
		} else {
			appendEx("GREP_FULL_STR=\"$EXEC_PROG_FULL_PATH $SERVICE_TYPE_NAME $PS_STARTUP_PARAMS\"");
		}
		tabNum--;
		appendEx("fi");
		appendLine();

		// 设置允许coredump
		appendEx("ulimit -c unlimited");
		appendLine();

	}

	/**
	 * Emits the colour settings and the echo_success and echo_failure functions, which print [ OK
	 * ] or [ FAILED ] aligned at column 60 and return 0 or 1.
	 */
	private void creatEchoSuccessAndErrotPart() {
		appendEx("BOOTUP=color");
		appendEx("RES_COL=60");
		// \033[60G moves the cursor to column RES_COL; 1;32, 1;31 and 0;39 set green, red and the
		// default colour.
		appendEx("MOVE_TO_COL=\"echo $ECHOEOPT $ECHOOPT \\\\033[${RES_COL}G$ECHOOPTC\"");
		appendEx("SETCOLOR_SUCCESS=\"echo $ECHOEOPT $ECHOOPT \\\\033[1;32m$ECHOOPTC\"");
		appendEx("SETCOLOR_FAILURE=\"echo $ECHOEOPT $ECHOOPT \\\\033[1;31m$ECHOOPTC\"");
		appendEx("SETCOLOR_NORMAL=\"echo $ECHOEOPT $ECHOOPT \\\\033[0;39m$ECHOOPTC\"");
		appendLine();
		appendEx("# -------------------------------functions start------------------------------");
		appendLine();

		// echo_success
		appendEx("echo_success() {");
		tabNum++;
		// FreeBSD gets plain text without cursor or colour escapes.
		appendEx("if [ \"$DIST_OS\" = \"FreeBSD\" ]");
		appendEx("then");
		tabNum++;
		appendEx("echo \"[ OK ]\"");
		tabNum--;
		appendEx("else");
		tabNum++;
		appendEx("[ \"$BOOTUP\" = \"color\" ] && $MOVE_TO_COL");
		appendEx("echo $ECHOOPT \"[ $ECHOOPTC\"");
		appendEx("[ \"$BOOTUP\" = \"color\" ] && $SETCOLOR_SUCCESS");
		appendEx("echo $ECHOOPT \"OK$ECHOOPTC\"");
		appendEx("[ \"$BOOTUP\" = \"color\" ] && $SETCOLOR_NORMAL");
		appendEx("echo $ECHOOPT \" ]$ECHOOPTC\"");
		appendEx("echo \"\"");
		tabNum--;
		appendEx("fi");
		appendEx("return 0");
		tabNum--;
		appendEx("}");
		appendLine();

		// echo_failure
		appendEx("echo_failure() {");
		tabNum++;
		appendEx("if [ \"$DIST_OS\" = \"FreeBSD\" ]");
		tabNum++;
		appendEx("then");
		appendEx("echo \"[ FAILED ]\"");
		tabNum--;
		appendEx("else");
		tabNum++;
		appendEx("[ \"$BOOTUP\" = \"color\" ] && $MOVE_TO_COL");
		appendEx("echo $ECHOOPT \"[ $ECHOOPTC\"");
		appendEx("[ \"$BOOTUP\" = \"color\" ] && $SETCOLOR_FAILURE");
		appendEx("echo $ECHOOPT \"FAILED$ECHOOPTC\"");
		appendEx("[ \"$BOOTUP\" = \"color\" ] && $SETCOLOR_NORMAL");
		appendEx("echo $ECHOOPT \" ]$ECHOOPTC\"");
		appendEx("echo \"\"");
		tabNum--;
		appendEx("fi");
		appendEx("return 1");
		tabNum--;
		appendEx("}");
		appendLine();

	}

	/**
	 * 内部函数
	 */
	private void createFuncPart(String serviceType) {
		// Emits helpers shared by the command functions: description output, database start-mode
		// parsing, argument parsing, parameter lookup, and locating the process and its owner
		// through ps.
		appendEx("#show_desc");
		appendEx("show_desc() {");
		tabNum++;
		appendEx("echo \"" + DmOsServiceTypeUtil.getDmOsServiceDesc(serviceType, false) + "\"");
		tabNum--;
		appendEx("}");
		appendLine();

		if (Typeable.isDb(serviceType)) {
			// set_param_start_mode
			appendEx("#set param for start_mode(mount)");
			// start mount sets mount mode; so does the literal argument dm_db_mount_flag when the
			// environment has dm_db_mount_flag=mount; anything else clears the mode.
			appendEx("set_param_start_mode() {");
			tabNum++;
			appendEx("if [ \"$1\" = \"mount\" ]");
			appendEx("then");
			tabNum++;
			appendEx("PARAM_START_MODE=\"mount\"");
			tabNum--;
			appendEx("elif [ \"$1\" = \"dm_db_mount_flag\" -a \"x$dm_db_mount_flag\" = \"xmount\" ]");
			appendEx("then");
			tabNum++;
			appendEx("PARAM_START_MODE=\"mount\"");
			tabNum--;
			appendEx("else");
			tabNum++;
			appendEx("PARAM_START_MODE=\"\"");
			tabNum--;
			appendEx("fi");
			tabNum--;
			appendEx("}");
			appendLine();
		}

		// analyse_input_params
		appendEx("#analyse script input params");
		// $1 is the command word and is shifted off, so $1 and $2 after the shift are the
		// command's first options.
		appendEx("analyse_input_params() {");
		tabNum++;
		appendEx("TMP_METHOD_NAME=\"$1\"");
		appendEx("shift");

		appendLine();

		appendEx("if [ \"$TMP_METHOD_NAME\" = \"start\" -o \"$TMP_METHOD_NAME\" = \"restart\" -o \"$TMP_METHOD_NAME\" = \"condrestart\" ]");
		appendEx("then");
		tabNum++;
		// 解析start_mode
		if (Typeable.isDb(serviceType)) {
			appendEx("set_param_start_mode \"$1\"");
		}else{
			appendEx(":");
		}		

		tabNum--;

		appendEx("elif [ \"$TMP_METHOD_NAME\" = \"stop\" ]");
		appendEx("then");
		tabNum++;
		// 解析KILL_SIGNAL
		if (Typeable.isDb(serviceType) || Typeable.equals(serviceType, "ASM") || Typeable.equals(serviceType, "ASMM")) {
			// stop -s N sets KILL_SIGNAL for db, ASM and ASMM; both words must be present, so a
			// bare -s changes nothing.
			appendEx("if [ \"x$1\" = \"x-s\" -a \"x$2\" != \"x\" ]");
			appendEx("then");
			tabNum++;
			appendEx("KILL_SIGNAL=\"$2\"");
			tabNum--;
			appendEx("fi");
		} else {
			appendEx(":");
		}
		tabNum--;
		appendEx("fi");
		appendLine();

		appendEx("#split key=value");
		// Arguments without = are skipped, so mount, -s and the signal number pass through without
		// error.
		appendEx("for TMP_PARAM in \"$@\"");
		appendEx("do");
		tabNum++;
		appendEx("echo \"$TMP_PARAM\" | grep \"=\" >/dev/null 2>&1");
		appendEx("RETURN_CODE=$?");
		appendEx("if [ $RETURN_CODE -ne 0 ]");
		appendEx("then");
		tabNum++;
		appendEx("continue");
		tabNum--;
		appendEx("fi");

		appendLine();
		// cut keeps only the first two =-separated fields, so a=b=c gives key a and value b.
		appendEx("TMP_KEY=`echo $TMP_PARAM | cut -f1 -d=`");
		appendEx("TMP_VALUE=`echo $TMP_PARAM | cut -f2 -d=`");
		// An argument such as =5 or start_wait_time= exits with code 4 before any command runs;
		// unknown keys with values are accepted and ignored.
		appendEx("if [ \"x$TMP_KEY\" = \"x\" -o \"x$TMP_VALUE\" = \"x\" ]");
		appendEx("then");
		tabNum++;
		appendEx("echo \"run parameter($TMP_PARAM) is illegal!\"");
		appendEx("exit 4");
		tabNum--;
		appendEx("fi");

		appendLine();
		appendEx("if [ \"$TMP_KEY\" = \"start_wait_time\" ]");
		appendEx("then");
		tabNum++;
		appendEx("PRARM_START_WAIT_TIME=$TMP_VALUE");
		tabNum--;
		appendEx("elif [ \"$TMP_KEY\" = \"stop_wait_flag\" ]");
		appendEx("then");
		tabNum++;
		appendEx("PRARM_STOP_WAIT_FLAG=$TMP_VALUE");
		tabNum--;
		appendEx("elif [ \"$TMP_KEY\" = \"stop_kill_signal\" ]");
		appendEx("then");
		tabNum++;
		appendEx("PRARM_STOP_KILL_SIGNAL=$TMP_VALUE");
		tabNum--;
		appendEx("fi");

		tabNum--;
		appendEx("done");
		tabNum--;
		appendEx("}");
		appendLine();

		// get param's value
		appendEx("#get param's value");
		// Prints the value for a name given as the second script argument, for example
		// get_param_value bin; an empty name returns nothing, and a still-unreplaced token prints
		// nothing.
		appendEx(GET_PARAM_VALUE+"() {");
		tabNum++;
		appendEx("if [ \"x$1\" = \"x\" ]");
		appendEx("then");
		tabNum++;
		appendEx("return");
		tabNum--;
		appendEx("fi");

		appendLine();
		appendEx("if [ \"$1\" = \"bin\" ]");
		appendEx("then");
		tabNum++;
		appendEx("echo \"$DM_BIN_DIR\"");
		tabNum--;

		// CSSM exposes its ini under the name ini_path, matching its startup argument; the other
		// listed types use path.
		if (Typeable.isDb(serviceType) || Typeable.equals(serviceType, "DCS") 
				|| Typeable.equals(serviceType, "DRAS")
				|| Typeable.equals(serviceType, "DRS") 
				|| Typeable.equals(serviceType, "DSS")
				|| Typeable.equals(serviceType, "MONITOR")
				|| Typeable.equals(serviceType, "WATCHER")
				|| Typeable.equals(serviceType, "CSSM")) {

			if (Typeable.equals(serviceType, "CSSM")) {
				appendEx("elif [ \"$1\" = \"ini_path\" ]");
			} else {
				appendEx("elif [ \"$1\" = \"path\" ]");
			}
			appendEx("then");
			tabNum++;
			appendEx("if [ \"$INI_PATH\" != \"%INI_PATH%\" ]");
			appendEx("then");
			tabNum++;
			appendEx("echo \"$INI_PATH\"");
			tabNum--;
			appendEx("fi");
			tabNum--;
		}

		if (Typeable.isDb(serviceType) || Typeable.equals(serviceType, "ASMM")
				|| Typeable.equals(serviceType, "ASM") || Typeable.equals(serviceType, "CSS")) {
			appendEx("elif [ \"$1\" = \"dcr_ini\" ]");
			appendEx("then");
			tabNum++;
			appendEx("if [ \"$DCR_INI_PATH\" != \"%DCR_INI_PATH%\" ]");
			appendEx("then");
			tabNum++;
			appendEx("echo \"$DCR_INI_PATH\"");
			tabNum--;
			appendEx("fi");
			tabNum--;
		}

		if (Typeable.equals(serviceType, "CSS")) {
			// CSS
			appendEx("elif [ \"$1\" = \"dfs_ini\" ]");
			appendEx("then");
			tabNum++;
			appendEx("if [ \"$DFS_INI_PATH\" != \"%DFS_INI_PATH%\" ]");
			appendEx("then");
			tabNum++;
			appendEx("echo \"$DFS_INI_PATH\"");
			tabNum--;
			appendEx("fi");
			tabNum--;
		}
		if (Typeable.equals(serviceType, "AP")) {
			// AP
			appendEx("elif [ \"$1\" = \"dmap_ini\" ]");
			appendEx("then");
			tabNum++;
			appendEx("if [ \"$DMAP_INI_PATH\" != \"%DMAP_INI_PATH%\" ]");
			appendEx("then");
			tabNum++;
			appendEx("echo \"$DMAP_INI_PATH\"");
			tabNum--;
			appendEx("fi");
			tabNum--;
		}
		appendEx("fi");
		tabNum--;
		appendEx("}");
		appendLine();

		// get the pid username
		appendEx("#get the pid username");
		// Sets CUR_PROG_USER_NAME to the user column of the last ps line that contains both the
		// pid and GREP_FULL_STR; user:16 widens that column so long user names are shown in full.
		appendEx("get_pid_user() {");
		tabNum++;
		appendEx("case \"$DIST_OS\" in");
		tabNum++;
		appendEx("'HP-UX')");
			tabNum++;
			appendEx("CUR_PROG_USER_NAME=`$PS_BIN -ef | grep $pid | grep -F \"$GREP_FULL_STR\" | grep -v \"grep\" | tail -1 | awk '{print $1}'`");
			appendEx(";;");
			tabNum--;

			appendEx("'Solaris')");
			tabNum++;
			appendEx("case \"$PS_BIN\" in");
			tabNum++;
			appendEx("'/usr/ucb/ps')");
			tabNum++;
			appendEx("CUR_PROG_USER_NAME=`$PS_BIN -auxww $pid | fgrep \"$GREP_FULL_STR\" | grep -v \"grep\" | tail -1 | awk '{print $1}'`");
			appendEx(";;");
			tabNum--;
			appendEx("'/usr/bin/ps')");
			tabNum++;
			appendEx("CUR_PROG_USER_NAME=`$PS_BIN -p $pid -eo user:$PS_USER_SHOW_LENGTH,args | fgrep \"$GREP_FULL_STR\" | grep -v \"grep\" | tail -1 | awk '{print $1}'`");
			appendEx(";;");
			tabNum--;
			appendEx("'/bin/ps')");
			tabNum++;
			appendEx("CUR_PROG_USER_NAME=`$PS_BIN -p $pid -eo user:$PS_USER_SHOW_LENGTH,args | fgrep \"$GREP_FULL_STR\" | grep -v \"grep\" | tail -1 | awk '{print $1}'`");
			appendEx(";;");
			tabNum--;

			appendEx("*)");
			tabNum++;
			appendEx("echo \"Unsupported ps command $PS_BIN\"");
			appendEx("exit 1");
			appendEx(";;");
			tabNum--;
			tabNum--;
			appendEx("esac");
			appendEx(";;");
			tabNum--;
		appendEx("'AIX')");
		tabNum++;
			appendEx("CUR_PROG_USER_NAME=`$PS_BIN -p $pid -eo user:$PS_USER_SHOW_LENGTH,args | grep -F \"$GREP_FULL_STR\" | grep -v \"grep\" | tail -1 | awk '{print $1}'`");
			appendEx(";;");
			tabNum--;
		appendEx("'FreeBSD')");
		tabNum++;
			appendEx("CUR_PROG_USER_NAME=`$PS_BIN -auxww $pid | fgrep \"$GREP_FULL_STR\" | grep -v \"grep\" | tail -1 | awk '{print $1}'`");
			appendEx(";;");
			tabNum--;

		// Linux
		appendEx("*)");
		tabNum++;
			appendEx("CUR_PROG_USER_NAME=`$PS_BIN -p $pid -eo user:$PS_USER_SHOW_LENGTH,args | grep -F \"$GREP_FULL_STR\" | grep -v \"grep\" | tail -1 | awk '{print $1}'`");
			appendEx(";;");
			tabNum--;
		tabNum--;
		appendEx("esac");
		tabNum--;
		appendEx("}");
		appendLine();

		// get the pid
		appendEx("#get the pid");
		// Sets pid from the last matching ps line, or leaves it empty when none matches; the pid
		// column is the second field for ps -ef and -auxww and the first for -eo pid,args.
		appendEx("get_pid() {");
		tabNum++;
		appendEx("pid=\"\"");
		appendEx("case \"$DIST_OS\" in");
		tabNum++;
		appendEx("'HP-UX')");
		tabNum++;
			appendEx("pid=`$PS_BIN -ef | grep -F \"$GREP_FULL_STR\" | grep -v \"grep\" | tail -1 | awk '{print $2}'`");
			appendEx(";;");
		tabNum--;

			appendEx("'Solaris')");
			tabNum++;
			appendEx("case \"$PS_BIN\" in");
			tabNum++;
			appendEx("'/usr/ucb/ps')");
			tabNum++;
			appendEx("pid=`$PS_BIN -auxww | fgrep \"$GREP_FULL_STR\" | grep -v \"grep\" | tail -1 | awk '{print $2}'`");
			appendEx(";;");
			tabNum--;
			appendEx("'/usr/bin/ps')");
			tabNum++;
			appendEx("pid=`$PS_BIN -eo pid,args | fgrep \"$GREP_FULL_STR\" | grep -v \"grep\" | tail -1 | awk '{print $1}'`");
			appendEx(";;");
			tabNum--;
			appendEx("'/bin/ps')");
			tabNum++;
			appendEx("pid=`$PS_BIN -eo pid,args | fgrep \"$GREP_FULL_STR\" | grep -v \"grep\" | tail -1 | awk '{print $1}'`");
			appendEx(";;");
			tabNum--;

			appendEx("*)");
			tabNum++;
			appendEx("echo \"Unsupported ps command $PS_BIN\"");
			appendEx("exit 1");
			appendEx(";;");
			tabNum--;
			tabNum--;
			appendEx("esac");
			appendEx(";;");
			tabNum--;
		appendEx("'AIX')");
		tabNum++;
			appendEx("pid=`$PS_BIN -eo pid,args | grep -F \"$GREP_FULL_STR\" | grep -v \"grep\" | tail -1 | awk '{print $1}'`");
			appendEx(";;");
			tabNum--;
		appendEx("'FreeBSD')");
		tabNum++;
			appendEx("pid=`$PS_BIN -auxww | fgrep \"$GREP_FULL_STR\" | grep -v \"grep\" | tail -1 | awk '{print $2}'`");
			appendEx(";;");
			tabNum--;
		appendEx("*)");
		tabNum++;
			appendEx("pid=`$PS_BIN -eo pid,args | grep -F \"$GREP_FULL_STR\" | grep -v \"grep\" | tail -1 | awk '{print $1}'`");
			appendEx(";;");
			tabNum--;
		tabNum--;
		appendEx("esac");
		tabNum--;
		appendEx("}");
		appendLine();

	}

	/**
	 * start方法
	 */
	private void createStartPart(String serviceType) {
		appendEx("# -------------------------------functions end------------------------------");
		appendLine();
		// Returns 2 if the service already runs, otherwise launches it in the background, waits
		// PRARM_START_WAIT_TIME seconds and checks again with get_pid, returning 1 if the process
		// has vanished.
		appendEx("start_service() {");
		tabNum++;
		appendEx("get_pid");
		// 是否已启动
		appendEx("if [ \"x$pid\" != \"x\" ]");
		appendEx("then");
		tabNum++;
		appendEx("echo \"$CUR_SERVICE_NAME (pid $pid) is running.\"");
		appendEx("return 2");
		tabNum--;
		appendEx("fi");

		appendLine();

		appendEx("if [ ! -f \"$SERVICE_LOG_FILE\" ]");
		appendEx("then");
		tabNum++;
		appendEx("touch \"$SERVICE_LOG_FILE\"");
		appendEx("if [ \"$DIST_OS\" = \"AIX\" ]");
		appendEx("then");
		tabNum++;
		appendEx("chown $OWNER_NAME.$GROUP_NAME \"$SERVICE_LOG_FILE\"");
		tabNum--;
		appendEx("else");
		tabNum++;
		appendEx("chown $OWNER_NAME:$GROUP_NAME \"$SERVICE_LOG_FILE\"");
		tabNum--;
		appendEx("fi");
		tabNum--;
		appendEx("fi");
		appendLine();

		appendEx("echo $ECHOOPT \"Starting $CUR_SERVICE_NAME: $ECHOOPTC\"");

		// 启动
		appendEx("cd \"$DM_BIN_DIR\"");

		appendLine();
		if (Typeable.isDb(serviceType)) {

			// TMP_START_MODE

			appendEx("TMP_START_MODE=\"\"");
			// Either the start mount argument or START_MODE=mount adds mount to the database
			// command line; otherwise nothing is added.
			appendEx("if [ \"$PARAM_START_MODE\" = \"mount\" -o \"$START_MODE\" = \"mount\" ]");
			appendEx("then");
			tabNum++;
			appendEx("TMP_START_MODE=\"mount\"");
			tabNum--;
			appendEx("fi");
			appendLine();
			
			appendEx("if [ \"x$DCR_INI_PARAM\" != \"x\" ]");
			appendEx("then");
			tabNum++;
			
			//ddfs 
			appendEx("if [ \"$DDFS_FLAG\" != \"true\" ]");
			appendEx("then");
			tabNum++;
			// Each pass feeds exit to dmasmtool and treats exit status 0 as the ASM service being
			// reachable; with 10 attempts the loop gives up after the tenth failure.
			appendEx("while [ $WAIT_ASM_TIME_COUNT -gt 0 ]");
			appendEx("do");
			tabNum++;
			appendEx("#test asmtool");
			appendEx("\"$DM_BIN_DIR/dmasmtool\" \"$DCR_INI_PARAM\" >/dev/null 2>&1 <<EOF");
			// Here-document body and terminator lines skip indentation, because sh only recognizes
			// the EOF terminator when it stands alone at the start of a line.
			appendEx("exit", true);
			appendEx("EOF", true);

			appendLine();
			appendEx("IS_READY_FLAG=$?");
			appendEx("if [ $IS_READY_FLAG -eq 0 ]");
			appendEx("then");
			tabNum++;
			appendEx("break;");
			tabNum--;
			appendEx("fi");

			appendEx("WAIT_ASM_TIME_COUNT=`expr $WAIT_ASM_TIME_COUNT - 1`");
			appendEx("echo \"failed to connnect dmasmtool, please wait 20 seconds...\"");
			appendEx("sleep 20");

			tabNum--;
			appendEx("done");
			
			appendLine();
			// After the loop the result is only reported; the start goes ahead even when dmasmtool
			// never answered.
			appendEx("if [ $IS_READY_FLAG -eq 0 ]");
			appendEx("then");
			tabNum++;
			appendEx("echo \"connnect dmasmtool successfully.\"");
			tabNum--;
			appendEx("else");
			tabNum++;
			appendEx("echo \"failed to connnect dmasmtool.\"");
			tabNum--;
			appendEx("fi");
			
			tabNum--;
			appendEx("else");
			tabNum++;
			// DDFS databases skip the dmasmtool check and just pause 20 seconds.
			appendEx("sleep 20");
			tabNum--;
			appendEx("fi");
			
			tabNum--;
			appendEx("fi");
			appendLine();
		}

		appendEx("if [ ! -f \"$SERVICE_LOG_2_FILE\" ]");
		appendEx("then");
		tabNum++;
		appendEx("touch \"$SERVICE_LOG_2_FILE\"");
		appendEx("if [ \"$DIST_OS\" = \"AIX\" ]");
		appendEx("then");
		tabNum++;
		appendEx("chown $OWNER_NAME.$GROUP_NAME \"$SERVICE_LOG_2_FILE\"");
		tabNum--;
		appendEx("else");
		tabNum++;
		appendEx("chown $OWNER_NAME:$GROUP_NAME \"$SERVICE_LOG_2_FILE\"");
		tabNum--;
		appendEx("fi");
		tabNum--;
		appendEx("fi");

		appendEx("echo \"[$(date \"+%Y-%m-%d %H:%M:%S\")] [localhost] [$RANDOM_NUM] [$CUR_SERVICE_NAME] start service by $CUR_USER_NAME\"  >> \"$SERVICE_LOG_2_FILE\"");

		appendLine();

		// When root starts a service owned by another user, the command runs through su - as the
		// owner; the unquoted EOO delimiter makes the outer shell expand all variables before the
		// owner's login shell receives the text.
		appendEx("if [ \"$CUR_USER_NAME\" = \"root\" -a \"$OWNER_NAME\" != \"root\" ]");
		appendEx("then");
		tabNum++;
		appendEx("if [ \"x$STARTUP_PARAMS\" = \"x\" ]");
		appendEx("then");
		tabNum++;
		appendEx("su - \"$OWNER_NAME\"<<EOO");
		// su - starts in the owner's home directory, so the bin directory is entered again inside
		// the here-document.
		appendEx("cd \"$DM_BIN_DIR\"", true);
		getStartupCmd(serviceType, false, true);
		appendEx("EOO", true);
		tabNum--;
		appendEx("else");
		tabNum++;
		appendEx("su - \"$OWNER_NAME\"<<EOO");
		appendEx("cd \"$DM_BIN_DIR\"", true);
		getStartupCmd(serviceType, true, true);
		appendEx("EOO", true);
		tabNum--;
		appendEx("fi");
		tabNum--;

		appendEx("else");
		tabNum++;
		appendEx("if [ \"x$STARTUP_PARAMS\" = \"x\" ]");
		appendEx("then");
		tabNum++;
		getStartupCmd(serviceType, false, false);
		tabNum--;
		appendEx("else");
		tabNum++;
		getStartupCmd(serviceType, true, false);
		tabNum--;
		appendEx("fi");
		tabNum--;
		appendEx("fi");

		appendLine();

		// 结束处理
		appendEx("RETURN_CODE=$?");
		// $? is the status of the launch, which is usually 0 even if the program dies later; hence
		// the sleep and the second get_pid check.
		appendEx("if [ $RETURN_CODE -eq 0 ]");
		appendEx("then");
		tabNum++;
		// Default 15 seconds, adjustable with start_wait_time=N.
		appendEx("sleep $PRARM_START_WAIT_TIME");

		appendEx("get_pid");

		// 进程不在运行状态
		appendEx("if [ \"x$pid\" = \"x\" ]");
		appendEx("then");
		tabNum++;
		appendEx("echo \"[$(date \"+%Y-%m-%d %H:%M:%S\")] [localhost] [$RANDOM_NUM] [$CUR_SERVICE_NAME] failed to start service by $CUR_USER_NAME (code:$RETURN_CODE)\"  >> \"$SERVICE_LOG_2_FILE\"");
		appendLine();
		appendEx("echo_failure");
		appendLine();
		appendEx("if [ \"$SAVE_PROC_OUT\" = \"true\" ]");
		appendEx("then");
		tabNum++;
		appendEx("cat \"$START_SERVICE_LOG_FILE\"");
		tabNum--;
		appendEx("fi");
		appendEx("return 1");
		tabNum--;
		appendEx("else");
		tabNum++;
		appendEx("echo \"[$(date \"+%Y-%m-%d %H:%M:%S\")] [localhost] [$RANDOM_NUM] [$CUR_SERVICE_NAME] start service($pid) by $CUR_USER_NAME successfully\"  >> \"$SERVICE_LOG_2_FILE\"");
		appendLine();
		appendEx("echo_success");
		appendEx("if [ ! -f \"$SERVICE_PID_FILE\" ]");
		appendEx("then");
		tabNum++;
		appendEx("touch \"$SERVICE_PID_FILE\"");
		appendEx("if [ \"$DIST_OS\" = \"AIX\" ]");
		appendEx("then");
		tabNum++;
		appendEx("chown $OWNER_NAME.$GROUP_NAME \"$SERVICE_PID_FILE\"");
		tabNum--;
		appendEx("else");
		tabNum++;
		appendEx("chown $OWNER_NAME:$GROUP_NAME \"$SERVICE_PID_FILE\"");
		tabNum--;
		appendEx("fi");
		tabNum--;
		appendEx("fi");
		// The pid file is written only after the process is confirmed; status_service reads it to
		// detect a dead service.
		appendEx("echo $pid > \"$SERVICE_PID_FILE\"");
		tabNum--;
		appendEx("fi");
		tabNum--;

		appendEx("else");
		tabNum++;
		appendEx("echo_failure");
		appendLine();
		appendEx("if [ \"$SAVE_PROC_OUT\" = \"true\" ]");
		appendEx("then");
		tabNum++;
		appendEx("cat \"$START_SERVICE_LOG_FILE\"");
		tabNum--;
		appendEx("fi");
		tabNum--;
		appendEx("fi");

		appendLine();
		appendEx("return $RETURN_CODE");
		tabNum--;
		appendEx("}");
		appendLine();
	}

	/**
	 * stop方法
	 */
	private void createStopPart() {
		// Returns 0 when nothing runs; otherwise only root or the process owner may stop it, and
		// the kill result decides success or failure.
		appendEx("stop_service() {");
		tabNum++;
		appendEx("get_pid");

		// 进程是否为已停止状态
		appendEx("if [ \"x$pid\" = \"x\" ]");
		appendEx("then");
		tabNum++;
		appendEx("echo \"$CUR_SERVICE_NAME service is stopped.\"");
		appendEx("return 0");
		tabNum--;
		appendEx("fi");
		appendLine();

		// A non-root user cannot stop a process owned by someone else; the check returns 1 before
		// any signal is sent.
		appendEx("get_pid_user");

		// 判断是否为当前用户的,根据情况提示即退出
		appendEx("if [ \"$CUR_USER_NAME\" != \"root\" ] && [ \"$CUR_PROG_USER_NAME\" != \"$CUR_USER_NAME\" ]");
		appendEx("then");
		tabNum++;
		appendEx("echo \"The process is not current user's, please change $CUR_PROG_USER_NAME or root to stop the process.\"");
		appendEx("return 1");
		tabNum--;
		appendEx("fi");
		appendLine();

		appendEx("if [ ! -f \"$SERVICE_LOG_FILE\" ]");
		appendEx("then");
		tabNum++;
		appendEx("touch \"$SERVICE_LOG_FILE\"");
		appendEx("if [ \"$DIST_OS\" = \"AIX\" ]");
		appendEx("then");
		tabNum++;
		appendEx("chown $OWNER_NAME.$GROUP_NAME \"$SERVICE_LOG_FILE\"");
		tabNum--;
		appendEx("else");
		tabNum++;
		appendEx("chown $OWNER_NAME:$GROUP_NAME \"$SERVICE_LOG_FILE\"");
		tabNum--;
		appendEx("fi");
		tabNum--;
		appendEx("fi");

		appendLine();

		appendEx("echo $ECHOOPT \"Stopping $CUR_SERVICE_NAME: $ECHOOPTC\"");
		// kill_cur_prog output replaces the service log, which is printed only when stopping
		// fails.
		appendEx("kill_cur_prog > \"$SERVICE_LOG_FILE\" 2>&1");
		appendLine();

		appendEx("RETURN_CODE=$?");
		appendEx("if [ $RETURN_CODE -eq 0 ]");
		appendEx("then");
		tabNum++;
		appendEx("echo_success");
		// The pid file is removed only on success, so a failed stop keeps it for status_service.
		appendEx("rm -f \"$SERVICE_PID_FILE\"");
		tabNum--;
		appendEx("else");
		tabNum++;
		appendEx("echo_failure");
		appendEx("cat \"$SERVICE_LOG_FILE\"");
		tabNum--;
		appendEx("fi");

		appendEx("return $RETURN_CODE");
		tabNum--;
		appendEx("}");

		appendLine();
	}

	/**
	 * 其它方法
	 */
	private void createOtherFuncPart(String serviceType) {
		// restart
		appendEx("restart_service() {");
		tabNum++;
		// stop_service's return code is ignored, so start_service runs even if stopping failed; it
		// then returns 2 if the process is still running.
		appendEx("stop_service");
		appendEx("start_service");
		tabNum--;
		appendEx("}");
		appendLine();

		// condrestart
		appendEx("condrestart_service() {");
		tabNum++;
		// Restarts only a running service; a stopped one returns 1 without starting.
		appendEx("get_pid");

		// 进程在运行状态时才重启
		appendEx("if [ \"x$pid\" != \"x\" ]");
		appendEx("then");
		tabNum++;
		appendEx("restart_service");
		tabNum--;
		appendEx("else");
		tabNum++;
		appendEx("echo \"$CUR_SERVICE_NAME service is not running.\"");
		appendEx("return 1");
		tabNum--;
		appendEx("fi");

		tabNum--;
		appendEx("}");
		appendLine();

		// status
		appendEx("status_service() {");
		tabNum++;
		// Exit codes follow the LSB init convention: 0 running, 1 not running but pid file
		// present, 3 stopped.
		appendEx("get_pid");

		// 是否已启动
		appendEx("if [ \"x$pid\" != \"x\" ]");
		appendEx("then");
		tabNum++;
		appendEx("echo \"$CUR_SERVICE_NAME (pid $pid) is running.\"");
		appendEx("return 0");
		tabNum--;
		appendEx("fi");
		appendLine();

		// 是否已停止并且建了pid文件
		appendEx("if [ -f \"$SERVICE_PID_FILE\" ]");
		appendEx("then");
		tabNum++;
		// Any non-empty content of the pid file counts as a stale pid, because get_pid has already
		// shown that no matching process is listed.
		appendEx("read pid < \"$SERVICE_PID_FILE\"");

		// 是否存在pid
		appendEx("if [ \"x$pid\" != \"x\" ]");
		appendEx("then");
		tabNum++;
		appendEx("echo \"$CUR_SERVICE_NAME dead but pid file exists\"");
		appendEx("return 1");
		tabNum--;
		appendEx("fi");

		tabNum--;
		appendEx("fi");
		appendEx("echo \"$CUR_SERVICE_NAME is stopped\"");
		appendEx("return 3");
		tabNum--;
		appendEx("}");
		appendLine();
	}

	/**
	 * Emits the top-level command dispatch: the disabled check first, then argument parsing, then
	 * a case on $1 that calls the matching function.
	 */
	private void createServiceEndPart(String serviceType) {
		// isDisable check
		appendEx("if [ \"$" + SH_IS_DISABLED + "\" = \"true\" ]");
		appendEx("then");
		tabNum++;
		appendEx("if [ \"$1\" = \"status\" ]");
		appendEx("then");
		tabNum++;
		appendEx("status_service");
		tabNum--;
		appendEx("else");
		tabNum++;
		appendEx("echo \"$CUR_SERVICE_NAME is disabled\"");
		tabNum--;
		appendEx("fi");
		appendEx("exit 0");
		tabNum--;
		appendEx("fi");
		appendLine();

		// Parsing runs before dispatch, so KILL_SIGNAL, start mode and wait settings are set
		// before any function reads them.
		appendEx("analyse_input_params \"$@\"");
		appendLine();

		appendEx("#see how we were called.");
		appendEx("case \"$1\" in");
		tabNum++;
		appendEx("start)");
		tabNum++;
		appendEx("start_service");
		appendEx(";;");
		tabNum--;

		appendEx("stop)");
		tabNum++;
		appendEx("stop_service");
		appendEx(";;");
		tabNum--;

		if (Typeable.isDb(serviceType) || Typeable.equals(serviceType, "ASM")
				|| Typeable.equals(serviceType, "ASMM")) {
			// stop_all forces signal 10 after parsing, overriding stop -s, although a
			// stop_kill_signal=N argument still wins inside kill_cur_prog.
			appendEx("stop_all)");
			tabNum++;
			appendEx("KILL_SIGNAL=\"10\"");
			appendEx("stop_service");
			appendEx(";;");
			tabNum--;
		}

		appendEx("status)");
		tabNum++;
		appendEx("status_service");
		appendEx(";;");
		tabNum--;

		appendEx("restart)");
		tabNum++;
		appendEx("restart_service");
		appendEx(";;");
		tabNum--;

		if (Typeable.isDb(serviceType)) {
			// Exit status 0 means a DCR ini is configured and 1 means none is, so callers can test
			// the script with an if statement.
			appendEx("has_dcr_ini)");
			tabNum++;
			appendEx("if [ \"x$DCR_INI_PARAM\" != \"x\" ]");
			appendEx("then");
			tabNum++;
			appendEx("exit 0");
			tabNum--;
			appendEx("else");

			tabNum++;
			appendEx("exit 1");
			tabNum--;
			appendEx("fi");
			appendEx(";;");
			tabNum--;
		}

		appendEx("desc)");
		tabNum++;
		appendEx("show_desc");
		appendEx(";;");
		tabNum--;

		// get_param_value
		appendEx(GET_PARAM_VALUE+")");
		tabNum++;
		// The parameter name is the second script argument, for example get_param_value dcr_ini.
		appendEx(GET_PARAM_VALUE+" \"$2\"");
		appendEx(";;");
		tabNum--;

		appendEx("condrestart)");
		tabNum++;
		appendEx("condrestart_service");
		appendEx(";;");
		tabNum--;

		appendEx("*)");
		tabNum++;

		// Database scripts list mount and -s; ASM and ASMM list -s without mount; every other type
		// shows the basic commands only.
		if (Typeable.isDb(serviceType)) {
			appendEx("echo \"Usage: $0 { start [ mount ] | stop [ -s signal ] | stop_all | status | condrestart | restart [ mount ] }\"");
		} else if (Typeable.equals(serviceType, "ASM") || Typeable.equals(serviceType, "ASMM")) {
			appendEx("echo \"Usage: $0 { start | stop [ -s signal ] | stop_all | status | condrestart | restart }\"");
		} else {
			appendEx("echo \"Usage: $0 { start | stop | status | condrestart | restart }\"");
		}
		appendEx("exit 1");
		appendEx(";;");
		tabNum--;

		tabNum--;
		appendEx("esac");
		appendLine();

		// Passes on the return code of the command function that ran, for example 2 from start
		// when the service was already running.
		appendEx("exit $?");
		appendLine();
	}

	/**
	 * Appends one background launch command that sends output to START_SERVICE_LOG_FILE; db,
	 * WATCHER, DRS, DCS, CSS, ASM and ASMM add -noconsole; ignoreTab writes the line flush-left
	 * for the su here-document.
	 */
	private void getStartupCmd(String serviceType, boolean hasStartupParam, boolean ignoreTab) {
		if (!hasStartupParam) {
			if (Typeable.equals(serviceType, "AMON") || Typeable.equals(serviceType, "JMON")) {
				// 没有参数
				appendEx(
						"\"$EXEC_PROG_FULL_PATH\" \"$SERVICE_TYPE_NAME\" > \"$START_SERVICE_LOG_FILE\" 2>&1 &",
						ignoreTab);
			} else if (Typeable.isDb(serviceType)) {
				// PRE_STARTUP_COMMANDS and TMP_START_MODE are unquoted, so when they are empty
				// they vanish from the command instead of becoming empty arguments.
				appendEx(
						"$PRE_STARTUP_COMMANDS \"$EXEC_PROG_FULL_PATH\" -noconsole $TMP_START_MODE > \"$START_SERVICE_LOG_FILE\" 2>&1 &",
						ignoreTab);
			} else if (Typeable.equals(serviceType, "WATCHER") || Typeable.equals(serviceType, "DRS")
					|| Typeable.equals(serviceType, "DCS") || Typeable.equals(serviceType, "CSS")
					|| Typeable.equals(serviceType, "ASM") || Typeable.equals(serviceType, "ASMM")) {
				appendEx(
						"\"$EXEC_PROG_FULL_PATH\" -noconsole > \"$START_SERVICE_LOG_FILE\" 2>&1 &",
						ignoreTab);
			} else {
				appendEx(
						"\"$EXEC_PROG_FULL_PATH\" > \"$START_SERVICE_LOG_FILE\" 2>&1 &",
						ignoreTab);
			}
		} else {
			if (Typeable.equals(serviceType, "AMON") || Typeable.equals(serviceType, "JMON")) {
				// eval re-parses the line so that the escaped quotes in STARTUP_PARAMS group each
				// path, even one with spaces, into a single argument; exec then replaces the
				// background subshell with the program.
				appendEx(
						"eval exec \"\\\"$EXEC_PROG_FULL_PATH\\\"\" \"$SERVICE_TYPE_NAME\" \"$STARTUP_PARAMS\" > \"$START_SERVICE_LOG_FILE\" 2>&1 &",
						ignoreTab);
			} else if (Typeable.isDb(serviceType)) {
				appendEx(
						"eval exec \"$PRE_STARTUP_COMMANDS\" \"\\\"$EXEC_PROG_FULL_PATH\\\"\" \"$STARTUP_PARAMS\" -noconsole $TMP_START_MODE > \"$START_SERVICE_LOG_FILE\" 2>&1 &",
						ignoreTab);
			} else if (Typeable.equals(serviceType, "WATCHER") || Typeable.equals(serviceType, "DRS")
					|| Typeable.equals(serviceType, "DCS") || Typeable.equals(serviceType, "CSS")
					|| Typeable.equals(serviceType, "ASM") || Typeable.equals(serviceType, "ASMM")) {
				appendEx(
						"eval exec \"\\\"$EXEC_PROG_FULL_PATH\\\"\" \"$STARTUP_PARAMS\" -noconsole > \"$START_SERVICE_LOG_FILE\" 2>&1 &",
						ignoreTab);
			} else {
				appendEx(
						"eval exec \"\\\"$EXEC_PROG_FULL_PATH\\\"\" \"$STARTUP_PARAMS\" > \"$START_SERVICE_LOG_FILE\" 2>&1 &",
						ignoreTab);
			}
		}
	}

	/**
	 * Read when creatParamPart writes IS_DISABLED.
	 */
	public boolean isDisable() {
		return isDisable;
	}

	/**
	 * Affects only scripts generated after this call, since the value is copied into the
	 * IS_DISABLED line at generation time.
	 */
	public void setDisable(boolean isDisable) {
		this.isDisable = isDisable;
	}

	/**
	 * Writes one template script for every type in Typeable.DM_EXE_TYPES into a fixed directory,
	 * creating the directory first.
	 */
	public static void main(String[] args) throws IOException {
		File outDirFile = new File("K:\\test\\service\\new111");
		outDirFile.mkdirs();
		List<String> serviceTypeList = Arrays.asList(Typeable.DM_EXE_TYPES);
		createPlatformAllServiceScript(serviceTypeList.toArray(new String[0]), outDirFile);
	}

	/**
	 * Types whose name prefix is empty are skipped; each file is named by the prefix and built
	 * with the type-only constructor, so every output still contains the DM_HOME and %NAME%
	 * tokens.
	 */
	private static void createPlatformAllServiceScript(String[] serviceTypeArr, File outDirFile) throws IOException {
		for (String serviceType : serviceTypeArr) {
			String serviceName = DmOsServiceTypeUtil.getOsServiceNamePrefix(serviceType);
			if (StringUtil.isEmpty(serviceName)) {
				continue;
			}
			File file = new File(outDirFile, serviceName);
			LinuxServiceShellWriter serviceFileCreater = new LinuxServiceShellWriter(serviceType);
			FileUtil.writeText(file, serviceFileCreater.getScriptContent(), "UTF-8");
		}
	}
}
