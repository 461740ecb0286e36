/*
 * Manages the operating-system processes of the database's services. It finds their control
 * scripts in a bin directory, writes and runs start and stop scripts, and converts between process
 * models and command-line parameters. Start and stop follow one sequence: derive a script name
 * inside <dmHome>/<binDirName>, write the script, set owner and mode 755 when getOS() is not 1,
 * run it through ProcessCallable with a ProcessProcessor that collects the outcome, then report
 * failure from the processor's error text or from a .log file named after the script.
 * getProcessParams and getDmProcess mirror each other around the service type from
 * DmOsServiceTypeUtil. getDmProcessCmdLine and getDmBinPathByPort work from a running process back
 * to its parameters or its bin directory, and every method is static with no shared fields.
 */
package com.norrolix.common.osservice.dm;

import com.norrolix.common.osservice.dm.model.DmProcessScriptProps;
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
import com.norrolix.common.osservice.dm.model.process.DmInstanceMonitor;
import com.norrolix.common.osservice.dm.model.process.DmJobMonitor;
import com.norrolix.common.osservice.dm.model.process.DmMonitor;
import com.norrolix.common.osservice.dm.model.process.DmServer;
import com.norrolix.common.osservice.dm.model.process.DmWatcher;
import com.norrolix.common.osservice.dm.script.LinuxServiceShellWriter;
import com.norrolix.common.osservice.os.ProcessUtil;
import com.norrolix.common.osservice.os.model.ProcessCmdLine;
import com.norrolix.common.osservice.os.model.ProcessParam;
import com.norrolix.common.osservice.os.model.ProcessParams;
import com.norrolix.common.util.FileUtil;
import com.norrolix.common.util.IdGenerator;
import com.norrolix.common.util.Pair;
import com.norrolix.common.util.ProcessCallable;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.common.util.system.ProcessData;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @desc  达梦数据库进程工具类
 *
 */
public class DmProcessUtil {
	
    /**
     * 功能：获取指定bin目录下所有的达梦脚本文件列表
     *
     * @param binPath 目录路径：bin绝对路径
     * @return
     */
    public static List<String> getDmProcessScriptPathsInBinPath(String binPath) {

        //创建控制文件列表
        List<String> pathList = new ArrayList<String>();
        // An empty binPath and a path that does not exist both give the same empty list as a
        // directory with no matching scripts, so no error is raised for either.
        if (StringUtil.isEmpty(binPath)) {
            return pathList;
        }
        File binDirFile = new File(binPath);
        if(!binDirFile.exists()){
        	return pathList;
        }
        // Only regular files directly inside binPath are considered; subdirectories are not
        // searched.
        for (File tmpFile : binDirFile.listFiles()) {
            if (tmpFile.isFile()) {
                String fileName = tmpFile.getName();
                // A file counts as a service script only if its name starts with "Dm" and
                // DmOsService.getTypeByOsServiceName maps the full name to a non-empty type; other
                // Dm* files are skipped. The returned entries are File.getPath() values, so they
                // are relative when binPath is relative.
                if (fileName.startsWith("Dm")) {
                    String type = DmOsService.getTypeByOsServiceName(fileName);
                    if (StringUtil.isNotEmpty(type)) {
                        pathList.add(tmpFile.getPath());
                    }
                }
            }
        }
        return pathList;
    }

    /**
     * 功能：获取文件路径
     *
     * @param dmProcess 进程
     * @param dmProcessScriptProps 进程脚本配置属性
     * @return
     */
    public static String getDmProcessScriptPath(BaseDmProcess dmProcess, DmProcessScriptProps dmProcessScriptProps){
        // The script goes in the bin directory rebuilt from dmHome and binDirName, e.g. dmHome
        // "/opt/dm" with binDirName "bin" gives "/opt/dm/bin".
        File binDirFile = new File(dmProcess.getDmHome(), dmProcess.getBinDirName());
        String serviceType = DmOsServiceTypeUtil.getServiceType(dmProcess);
        // The name is the service-type prefix, then the configured postfix or, when that is empty,
        // "_" plus a newly generated id, then ".bat" when getOS() returns 1 and ".sh" otherwise;
        // e.g. postfix "X1" gives "<prefix>X1.sh". With an empty postfix each call yields a
        // different name, so a caller must keep the returned path instead of calling again to find
        // the same script.
        String scriptFileName = DmOsServiceTypeUtil.getOsServiceNamePrefix(serviceType)
                + (StringUtil.isEmpty(dmProcessScriptProps.getScriptPostfix()) ? "_" + IdGenerator.generate() : dmProcessScriptProps.getScriptPostfix())
                + (SystemUtil.getOS() == 1 ? ".bat" : ".sh");
        File startScriptFile = new File(binDirFile, scriptFileName);
        return startScriptFile.getPath();
    }

    /**
     * 功能：启动dm进程
     *
     * @param dmProcess 进程
     * @param dmProcessScriptProps 进程脚本配置属性
     * @return 是否启动成功
     */
    public static boolean startDmProcess(BaseDmProcess dmProcess, DmProcessScriptProps dmProcessScriptProps) throws Exception {
        // binDirFile is needed only at the end, where its parent's "log" folder is searched for a
        // failure log.
        File binDirFile = new File(dmProcess.getDmHome(), dmProcess.getBinDirName());

        //创建控制文件列表
        File startScriptFile = new File(getDmProcessScriptPath(dmProcess,dmProcessScriptProps));

        StringBuilder sb = new StringBuilder();
        // When getOS() returns 1 the script holds only the executable's command line built from
        // getProcessParams, optionally followed by a blank line and EXIT; otherwise the whole
        // service script comes from LinuxServiceShellWriter and is later run with a "status" or
        // "start" verb.
        if(SystemUtil.getOS() == 1) {
            sb.append(ProcessUtil.getProcessCmdLineStr(getProcessParams(dmProcess)));
            sb.append(SystemUtil.LINE_SEPARATOR);
            if(dmProcessScriptProps.isNeedExit()){
                sb.append(SystemUtil.LINE_SEPARATOR);
                sb.append("EXIT");
            }
        }else{
            LinuxServiceShellWriter linuxServiceShellWriter = new LinuxServiceShellWriter(dmProcess);
            sb.append(linuxServiceShellWriter.getScriptContent());
        }
        sb.append(SystemUtil.LINE_SEPARATOR);

        //创建文件
        try {
            // The text is written in the current OS encoding; on the shell branch the file then
            // gets the process's owner and group and mode 755 so it can be executed. Any failure
            // in these steps is rethrown with the script path.
            FileUtil.writeText(startScriptFile, sb.toString(), SystemUtil.CURRENT_OS_ENCODING);
            if(SystemUtil.getOS() != 1){
                SystemUtil.chownToFile(startScriptFile,dmProcess.getOwnerAndGroup(),false);
                SystemUtil.chmod755ToFile(startScriptFile);
            }
        } catch (Exception e) {
            throw new Exception("Failed to create file(" + startScriptFile.getPath() + ")", e);
        }

        //创建命令行
        List<String> commandList = new ArrayList<String>();
        if(SystemUtil.getOS() == 1) {
            // Runs cmd.exe /c start "" call "<script>": the empty quoted argument fills start's
            // window-title slot, so the quoted script path is not taken as the title and the
            // script runs in a separate console.
            commandList.add("cmd.exe");
            commandList.add("/c");
            commandList.add("start");
            commandList.add("\"\"");
            commandList.add("call");
            commandList.add("\"" + startScriptFile.getPath() + "\"");
        }else{
            // The shell script is invoked with the "start" verb followed by each extra run
            // parameter rendered through Pair.toString().
            commandList.add(startScriptFile.getPath());
            commandList.add("start");
            if (dmProcessScriptProps.getScriptRunParams() != null) {
                for (Pair<String,String> pair : dmProcessScriptProps.getScriptRunParams()) {
                    commandList.add(pair.toString());
                }
            }
        }

        //判断进程是否已存在
        try {
            // Before launching, the code checks whether the process already runs: by matching its
            // process parameters when getOS() returns 1, or by running the script with "status"
            // and taking the processor's success as running. A match returns true without
            // launching. Any Throwable from this check is swallowed and the launch goes ahead as
            // if nothing were running.
            boolean exist = false;
            if (SystemUtil.getOS() == 1) {
                exist = ProcessUtil.isExistProcess(getProcessParams(dmProcess));
            } else {
                ProcessCallable.ProcessProcessor processProcessor = new ProcessCallable.ProcessProcessor();
                ProcessCallable processCallable = new ProcessCallable(Arrays.asList(startScriptFile.getPath(), "status"),
                        SystemUtil.getCurOsTmpDirPath(), processProcessor);
                processCallable.call();
                exist = processProcessor.isSuccess();
            }
            if(exist){
                return true;
            }
        } catch (Throwable e) {
        }

        //执行命令行
        ProcessCallable.ProcessProcessor processProcessor = new ProcessCallable.ProcessProcessor();
        // A fresh processor is used for the launch, so its success flag and error text reflect
        // only this command and not the status check.
        try {
            ProcessCallable processCallable = new ProcessCallable(commandList, SystemUtil.getCurOsTmpDirPath(), processProcessor);
            processCallable.call();
        } catch (Exception e) {
            throw new Exception("Failed to execute file(" + startScriptFile.getPath() + ")", e);
        } finally {
            // On the non-.bat path the script is deleted whether the launch succeeded or threw.
            // The .bat script is kept, because the detached console may still be reading it.
            // The log lookup below still uses its name, so that lookup does not depend on the
            // file existing.
            if (dmProcessScriptProps.isDeleteScript() && SystemUtil.getOS() != 1) {
                startScriptFile.delete();
            }
        }

        //如果处理失败，抛出异常
        if (!processProcessor.isSuccess()) {
            // A failed run is reported in this order: the trimmed error text captured by the
            // processor, else the trimmed contents of <dmHome>/log/<script name>.log, e.g.
            // /opt/dm/log/<prefix>X1.sh.log, where read errors are ignored. Only when both are
            // empty does the method return false instead of throwing.
            String errorLog = "";
            if (StringUtil.isNotEmpty(StringUtil.trimToEmpty(processProcessor.getErrorInfo()))) {
                errorLog = StringUtil.trimToEmpty(processProcessor.getErrorInfo());
            } else {
                //从文件中获取错误信息
                File logDirFile = new File(binDirFile.getParent(), "log");
                if (logDirFile.exists() && logDirFile.isDirectory()) {
                    File tmpLogFile = new File(logDirFile.getPath(), startScriptFile.getName() + ".log");
                    if (tmpLogFile.exists()) {
                        try {
                            errorLog = StringUtil.trimToEmpty(FileUtil.readText(tmpLogFile));
                        } catch (Exception e1) {
                        }
                    }
                }
            }
            if(StringUtil.isNotEmpty(errorLog)){
                throw new Exception("Failed to start dm process:" + errorLog);
            }else{
                return false;
            }
        }
        // true means the launch command itself reported success; the method does not wait for or
        // re-check the started process.
        return true;
    }

    /**
     * 功能：启动dm进程(非windows下会去除参数两端的引号)
     *
     * @param cmdline 命令字符串
     */
    public static void startDmProcess(String cmdline,String tmpDirPath) throws Exception {
        //创建命令行
        List<String> commandList = new ArrayList<String>();
        //获取脚本文件
        File tmpDirFile = new File(tmpDirPath);
        // The temp directory is created when missing.
        if(!tmpDirFile.exists()){
            tmpDirFile.mkdirs();
        }
        // One fixed script name per OS is shared by every call with the same tmpDirPath, e.g.
        // <tmp>/start_dm_process.sh.
        File scriptFile = new File(tmpDirFile, "start_dm_process" + (SystemUtil.getOS() == 1 ? ".bat" : ".sh"));
        StringBuilder sb = new StringBuilder();
        BufferedReader br = null;
        InputStream inputStream  = null;
        try {
            String str = "";
            // The template is a classpath resource named after the script with dots turned into
            // underscores plus ".txt", e.g. start_dm_process.sh becomes start_dm_process_sh.txt.
            // Each line is trimmed and rejoined with the platform line separator; if the resource
            // is missing or reading fails, the builder stays empty or partial and no error is
            // raised.
            inputStream = ProcessUtil.class.getClassLoader().getResourceAsStream("com/norrolix/common/osservice/dm/script/resource/" + scriptFile.getName().replace(".","_") + ".txt");
            if(inputStream != null) {
                br = new BufferedReader(new InputStreamReader(inputStream, SystemUtil.CURRENT_OS_ENCODING));
                while((str = br.readLine()) != null) {
                    str = StringUtil.trimToEmpty(str);
                    sb.append(str).append(SystemUtil.LINE_SEPARATOR);
                }
            }
        }catch (Exception e){
        }finally {
            if(br != null){
                br.close();
            }
        }
        // The script is rewritten only when it is missing or its file length differs from the
        // built text's character count, so an existing file of exactly that length is left as it
        // is.
        if(!scriptFile.exists() || sb.length() != scriptFile.length()){
            FileUtil.writeText(scriptFile,sb.toString());
        }
        // This method tests SystemUtil.isWindows() where the rest of the class tests getOS();
        // outside Windows the script is set to mode 755 on every call.
        if(!SystemUtil.isWindows()){
            SystemUtil.chmod755ToFile(scriptFile);
        }
        commandList.add(scriptFile.getPath());

        //参数
        String[] cmdArr = ProcessCallable.getCmdArray(cmdline);

        for(int i = 0;i < cmdArr.length; i++){
            String tmpStr = StringUtil.trimToEmpty(cmdArr[i]);
            if(StringUtil.isNotEmpty(tmpStr)) {
                // Blank tokens are dropped. Outside Windows a token wrapped in double quotes loses
                // them, e.g. "\"/opt/dm/dm.ini\"" becomes /opt/dm/dm.ini; on Windows the quotes
                // are kept.
                if (tmpStr.startsWith("\"") && tmpStr.endsWith("\"")) {
                    if (!SystemUtil.isWindows()) {
                        tmpStr = tmpStr.substring(1, tmpStr.length() - 1);
                    }
                }
                commandList.add(tmpStr);
            }
        }

        //执行命令行
        ProcessCallable.ProcessProcessor processProcessor = new ProcessCallable.ProcessProcessor();
        // The working directory is null here and a fourth argument false is passed, unlike the
        // other ProcessCallable calls in this class, which use the OS temp directory.
        ProcessCallable processCallable = new ProcessCallable(commandList, null, processProcessor,false);
        processCallable.call();

        //如果处理失败，抛出异常
        if (!processProcessor.isSuccess()) {
            // On failure processCallable.throwException raises the error, with the whole command
            // list joined by spaces in the message.
            processCallable.throwException("Failed to start process: " + StringUtil.join(commandList.toArray(new String[0]), " "));
        }
    }

    /**
     * 功能：停止dm进程
     *
     * @param dmProcess 进程
     * @param dmProcessScriptProps 进程脚本配置属性
     * @return 是否停止成功
     */
    public static boolean stopDmProcess(BaseDmProcess dmProcess,DmProcessScriptProps dmProcessScriptProps) throws Exception{

        // The script name is derived the same way as in getDmProcessScriptPath, so with an empty
        // postfix the stop script gets a fresh generated id of its own.
        File binDirFile = new File(dmProcess.getDmHome(), dmProcess.getBinDirName());
        String serviceType = DmOsServiceTypeUtil.getServiceType(dmProcess);
        String scriptFileName = DmOsServiceTypeUtil.getOsServiceNamePrefix(serviceType)
                + (StringUtil.isEmpty(dmProcessScriptProps.getScriptPostfix()) ? "_" + IdGenerator.generate() : dmProcessScriptProps.getScriptPostfix())
                + (SystemUtil.getOS() == 1 ? ".bat" : ".sh");
        File stopScriptFile = new File(binDirFile, scriptFileName);

        //构建脚本内容
        StringBuilder sb = new StringBuilder();
        if(SystemUtil.getOS() == 1) {
            // When getOS() returns 1 the running process is found by PID, matched on the
            // executable path and the type-specific values from getGrepStrList. No match returns
            // true before any script is written, one match becomes a forced taskkill line, and two
            // or more throw, so an ambiguous match kills nothing.
            List<Integer> pidList =  ProcessUtil.getProcessIdList(getGrepStrList(dmProcess),true);
            if(pidList.size() == 0){
                return true;
            }
            if(pidList.size() == 1){
                sb.append("taskkill /F /PID ").append(pidList.get(0)).append(SystemUtil.LINE_SEPARATOR);
            }else{
                throw new Exception("The queried PID is not unique!");
            }
        }else{
            // Otherwise the same LinuxServiceShellWriter script as for start is written and later
            // run with the "stop" verb.
            LinuxServiceShellWriter linuxServiceShellWriter = new LinuxServiceShellWriter(dmProcess);
            sb.append(linuxServiceShellWriter.getScriptContent());
        }
        sb.append(SystemUtil.LINE_SEPARATOR);

        //创建文件
        try {
            FileUtil.writeText(stopScriptFile, sb.toString(), SystemUtil.CURRENT_OS_ENCODING);
            if(SystemUtil.getOS() != 1){
                SystemUtil.chownToFile(stopScriptFile,dmProcess.getOwnerAndGroup(),false);
                SystemUtil.chmod755ToFile(stopScriptFile);
            }
        } catch (Exception e) {
            throw new Exception("Failed to create file(" + stopScriptFile.getPath() + ")", e);
        }

        //创建命令行
        List<String> commandList = new ArrayList<String>();
        // When getOS() returns 1 the .bat runs directly with no arguments; on other systems "stop"
        // and the run parameters follow the path.
        commandList.add(stopScriptFile.getPath());
        if(SystemUtil.getOS() != 1) {
            commandList.add("stop");
            //参数
            if (dmProcessScriptProps.getScriptRunParams() != null) {
                for (Pair<String,String> pair : dmProcessScriptProps.getScriptRunParams()) {
                    commandList.add(pair.toString());
                }
            }
        }

        //执行命令行
        ProcessCallable.ProcessProcessor processProcessor = new ProcessCallable.ProcessProcessor();
        try {
            ProcessCallable processCallable = new ProcessCallable(commandList, SystemUtil.getCurOsTmpDirPath(), processProcessor);
            processCallable.call();
        } catch (Exception e) {
            throw new Exception("Failed to execute file(" + stopScriptFile.getPath() + ")", e);
        } finally {
            // Unlike in startDmProcess, deletion here applies on both OS branches whenever
            // isDeleteScript is set, and runs whether the command succeeded or threw.
            if (dmProcessScriptProps.isDeleteScript()) {
                stopScriptFile.delete();
            }
        }

        //如果处理失败，抛出异常
        if (!processProcessor.isSuccess()) {
            // Failure reporting mirrors startDmProcess: processor error text first, then
            // <dmHome>/log/<script name>.log, then false when both are empty.
            String errorLog = "";
            if (StringUtil.isNotEmpty(StringUtil.trimToEmpty(processProcessor.getErrorInfo()))) {
                errorLog = StringUtil.trimToEmpty(processProcessor.getErrorInfo());
            } else {
                //从文件中获取错误信息
                File logDirFile = new File(binDirFile.getParent(), "log");
                if (logDirFile.exists() && logDirFile.isDirectory()) {
                    File tmpLogFile = new File(logDirFile.getPath(), stopScriptFile.getName() + ".log");
                    if (tmpLogFile.exists()) {
                        try {
                            errorLog = StringUtil.trimToEmpty(FileUtil.readText(tmpLogFile));
                        } catch (Exception e1) {
                        }
                    }
                }
            }
            if(StringUtil.isNotEmpty(errorLog)){
                throw new Exception("Failed to stop dm process:" + errorLog);
            }else{
                return false;
            }
        }
        return true;
    }

    /**
     * 功能：停止dm进程
     *
     * @param stopScriptFilePath 脚本文件路径
     * @param params 参数
     * @return 是否停止成功
     */
    public static boolean stopDmProcess(String stopScriptFilePath,String... params) throws Exception{

        //创建命令行
        List<String> commandList = new ArrayList<String>();
        // Runs an existing script without writing or deleting anything; "stop" always comes before
        // the extra params, e.g. ("<bin>/<script>.sh", "a") runs [<bin>/<script>.sh, stop, a], and
        // null or empty params add nothing.
        commandList.add(stopScriptFilePath);
        commandList.add("stop");
        //参数
        if (params != null && params.length > 0) {
            for (String param : params) {
                commandList.add(param);
            }
        }

        //执行命令行
        ProcessCallable.ProcessProcessor processProcessor = new ProcessCallable.ProcessProcessor();
        try {
            ProcessCallable processCallable = new ProcessCallable(commandList, SystemUtil.getCurOsTmpDirPath(), processProcessor);
            processCallable.call();
        } catch (Exception e) {
            throw new Exception("Failed to execute file(" + stopScriptFilePath + ")", e);
        }

        //如果处理失败，抛出异常
        if (!processProcessor.isSuccess()) {
            String errorLog = "";
            if (StringUtil.isNotEmpty(StringUtil.trimToEmpty(processProcessor.getErrorInfo()))) {
                errorLog = StringUtil.trimToEmpty(processProcessor.getErrorInfo());
            } else {
                //从文件中获取错误信息
                File logDirFile = new File(new File(stopScriptFilePath).getParent(), "log");
                if (logDirFile.exists() && logDirFile.isDirectory()) {
                    File tmpLogFile = new File(logDirFile.getPath(), new File(stopScriptFilePath).getName() + ".log");
                    if (tmpLogFile.exists()) {
                        try {
                            errorLog = StringUtil.trimToEmpty(FileUtil.readText(tmpLogFile));
                        } catch (Exception e1) {
                        }
                    }
                }
            }
            if(StringUtil.isNotEmpty(errorLog)){
                throw new Exception("Failed to stop dm process:" + errorLog);
            }else{
                return false;
            }
        }
        return true;
    }

    /**
     * windows下获取查询进程的grep参数
     * @param dmProcess 进程
     * @return
     */
    private static List<String> getGrepStrList(BaseDmProcess dmProcess){
        // Builds the strings used to pick the process's PID in stopDmProcess: first the full
        // executable path, with ".exe" appended when getOS() returns 1, then values taken from the
        // model for that service type.
        List<String> grepStrList = new ArrayList<String>();
        String serviceType = DmOsServiceTypeUtil.getServiceType(dmProcess);
        File binDirFile = new File(dmProcess.getDmHome(), dmProcess.getBinDirName());
        File exeFile = new File(binDirFile,DmOsServiceTypeUtil.getOsServiceExeName(serviceType, true) + (SystemUtil.getOS() == 1 ? ".exe" : ""));
        grepStrList.add(exeFile.getPath());
        // Each branch casts dmProcess to the model class for its type, so the object passed in
        // must be of the class matching its service type or a ClassCastException follows. The
        // checks run in order, and Typeable.isDb is tested only after AMON, AP, JMON and IMON.
        if (Typeable.equals(serviceType, "AMON")) {
            DmAuditMonitor dmAuditMonitor = (DmAuditMonitor) dmProcess;
            grepStrList.add(dmAuditMonitor.getPath());
            grepStrList.add(dmAuditMonitor.getDcrIniPath());
            grepStrList.add(dmAuditMonitor.getUserId());
        } else if (Typeable.equals(serviceType, "AP")) {
            DmAP dmAP = (DmAP) dmProcess;
            grepStrList.add(dmAP.getDmapIniPath());
        } else if (Typeable.equals(serviceType, "JMON")) {
            DmJobMonitor dmJobMonitor = (DmJobMonitor) dmProcess;
            grepStrList.add(dmJobMonitor.getUserId());
        }else if (Typeable.equals(serviceType, "IMON")) {
            //实例监视器无额外参数
        } else if (Typeable.isDb(serviceType)) {
            DmServer dmServer = (DmServer) dmProcess;
            grepStrList.add(dmServer.getPath());
            // The dcr_ini path is optional for database servers and is added only when set; the
            // CSS dfs_ini path below is handled the same way.
            if(StringUtil.isNotEmpty(dmServer.getDcrIniPath())) {
                grepStrList.add(dmServer.getDcrIniPath());
            }
        } else if (Typeable.equals(serviceType, "WATCHER")) {
            DmWatcher dmWatcher = (DmWatcher) dmProcess;
            // WATCHER and MONITOR prefer pathForDm7 when it is set, matching the value
            // getProcessParams puts on the command line for them.
            grepStrList.add(StringUtil.isNotEmpty(dmWatcher.getPathForDm7()) ? dmWatcher.getPathForDm7(): dmWatcher.getPath());
        } else if (Typeable.equals(serviceType, "MONITOR")) {
            DmMonitor dmMonitor = (DmMonitor) dmProcess;
            grepStrList.add(StringUtil.isNotEmpty(dmMonitor.getPathForDm7()) ? dmMonitor.getPathForDm7() : dmMonitor.getPath());
        } else if (Typeable.equals(serviceType, "ASM")) {
            DmASMSvr dmASMSvr = (DmASMSvr) dmProcess;
            grepStrList.add(dmASMSvr.getDcrIniPath());
        } else if (Typeable.equals(serviceType, "ASMM")) {
            DmASMSvrM dmASMSvr = (DmASMSvrM) dmProcess;
            grepStrList.add(dmASMSvr.getDcrIniPath());
        } else if (Typeable.equals(serviceType, "CSS")) {
            DmCSS dmCSS = (DmCSS) dmProcess;
            grepStrList.add(dmCSS.getDcrIniPath());
            if(StringUtil.isNotEmpty(dmCSS.getDfsIniPath())) {
                grepStrList.add(dmCSS.getDfsIniPath());
            }
        } else if (Typeable.equals(serviceType, "CSSM")) {
            DmCSSMonitor dmCSSMonitor = (DmCSSMonitor) dmProcess;
            grepStrList.add(dmCSSMonitor.getIniPath());
        } else if (Typeable.equals(serviceType, "DCS")) {
            DmDCS dmDCS = (DmDCS) dmProcess;
            grepStrList.add(dmDCS.getServer());
            grepStrList.add(dmDCS.getPath());
        } else if (Typeable.equals(serviceType, "DRAS")) {
            DmDRAS dmDRAS = (DmDRAS) dmProcess;
            grepStrList.add(dmDRAS.getPath());
        } else if (Typeable.equals(serviceType, "DRS")) {
            DmDRS dmDRS = (DmDRS) dmProcess;
            grepStrList.add(dmDRS.getPath());
        } else if (Typeable.equals(serviceType, "DSS")) {
            DmDSS dmDSS = (DmDSS) dmProcess;
            grepStrList.add(dmDSS.getPath());
        }
        return grepStrList;
    }

    /**
     * 功能：获取查询dm进程的进程参数对象
     * @return
     */
    static ProcessParams getProcessParams(BaseDmProcess dmProcess){
        // Produces the parameters that describe the process's command line: the executable in the
        // bin directory plus key/value entries for the service type, in the order they are added.
        // The third ProcessParam argument is a type code, and getDmProcess reads type 5 back to
        // tell pathForDm7 apart from the plain path.
        String serviceType = DmOsServiceTypeUtil.getServiceType(dmProcess);
        ProcessParams processParams = new ProcessParams();

        List<ProcessParam> paramList = processParams.getParamList();
        File binDirFile = new File(dmProcess.getDmHome(), dmProcess.getBinDirName());
        // The executable name here is the same one getGrepStrList uses before it appends ".exe";
        // setExeFilePath takes the directory and name separately.
        processParams.setExeFilePath(binDirFile.getPath(), DmOsServiceTypeUtil.getOsServiceExeName(serviceType, true));
        if (Typeable.equals(serviceType, "AMON")) {
            DmAuditMonitor dmAuditMonitor = (DmAuditMonitor) dmProcess;
            paramList.add(new ProcessParam("path", dmAuditMonitor.getPath()));
            paramList.add(new ProcessParam("dcr_ini", dmAuditMonitor.getDcrIniPath(), 3));
            // Audit and job monitors put getFullUserId on the command line, while getGrepStrList
            // matches on getUserId.
            paramList.add(new ProcessParam("userid", dmAuditMonitor.getFullUserId()));
        } else if (Typeable.equals(serviceType, "AP")) {
            DmAP dmAP = (DmAP) dmProcess;
            paramList.add(new ProcessParam("dmap_ini", dmAP.getDmapIniPath(), 3));
        } else if (Typeable.equals(serviceType, "JMON")) {
            DmJobMonitor dmJobMonitor = (DmJobMonitor) dmProcess;
            paramList.add(new ProcessParam("userid", dmJobMonitor.getFullUserId()));
        }else if (Typeable.equals(serviceType, "IMON")) {
            //实例监视器无额外参数
        } else if (Typeable.isDb(serviceType)) {
            DmServer dmServer = (DmServer) dmProcess;
            paramList.add(new ProcessParam("path", dmServer.getPath()));
            paramList.add(new ProcessParam("dcr_ini", dmServer.getDcrIniPath(), 3));
            // mount and -noconsole are flag entries with empty values, and dpc_mode is added only
            // when set, giving the order path, dcr_ini, mount, dpc_mode, -noconsole.
            if(dmServer.isMount()){
                paramList.add(new ProcessParam("mount", "",2));
            }
            if(StringUtil.isNotEmpty(dmServer.getDPCMode())){
                paramList.add(new ProcessParam("dpc_mode", dmServer.getDPCMode(), 1));
            }
            paramList.add(new ProcessParam("-noconsole", "",2));
        } else if (Typeable.equals(serviceType, "WATCHER")) {
            DmWatcher dmWatcher = (DmWatcher) dmProcess;
            // When pathForDm7 is set it is written as "path" with type 5 instead of the plain
            // path, and getDmProcess uses that type to put the value back into pathForDm7.
            if(StringUtil.isNotEmpty(dmWatcher.getPathForDm7())) {
                paramList.add(new ProcessParam("path", dmWatcher.getPathForDm7(), 5));
            }else{
                paramList.add(new ProcessParam("path", dmWatcher.getPath()));
            }
            paramList.add(new ProcessParam("-noconsole", "",2));
        } else if (Typeable.equals(serviceType, "MONITOR")) {
            DmMonitor dmMonitor = (DmMonitor) dmProcess;
            if(StringUtil.isNotEmpty(dmMonitor.getPathForDm7())) {
                paramList.add(new ProcessParam("path", dmMonitor.getPathForDm7(), 5));
            }else{
                paramList.add(new ProcessParam("path", dmMonitor.getPath()));
            }
        } else if (Typeable.equals(serviceType, "ASM")) {
            DmASMSvr dmASMSvr = (DmASMSvr) dmProcess;
            paramList.add(new ProcessParam("dcr_ini", dmASMSvr.getDcrIniPath()));
            paramList.add(new ProcessParam("-noconsole", "",2));
        } else if (Typeable.equals(serviceType, "ASMM")) {
            DmASMSvrM dmASMSvr = (DmASMSvrM) dmProcess;
            paramList.add(new ProcessParam("dcr_ini", dmASMSvr.getDcrIniPath()));
            paramList.add(new ProcessParam("-noconsole", "",2));
        } else if (Typeable.equals(serviceType, "CSS")) {
            DmCSS dmCSS = (DmCSS) dmProcess;
            paramList.add(new ProcessParam("dcr_ini", dmCSS.getDcrIniPath()));
            paramList.add(new ProcessParam("dfs_ini", dmCSS.getDfsIniPath(), 3));
            paramList.add(new ProcessParam("-noconsole", "",2));
        } else if (Typeable.equals(serviceType, "CSSM")) {
            DmCSSMonitor dmCSSMonitor = (DmCSSMonitor) dmProcess;
            paramList.add(new ProcessParam("ini_path", dmCSSMonitor.getIniPath()));
        } else if (Typeable.equals(serviceType, "DCS")) {
            DmDCS dmDCS = (DmDCS) dmProcess;
            paramList.add(new ProcessParam("server", dmDCS.getServer()));
            paramList.add(new ProcessParam("path", dmDCS.getPath()));
            paramList.add(new ProcessParam("-noconsole", "",2));
        } else if (Typeable.equals(serviceType, "DRAS")) {
            DmDRAS dmDRAS = (DmDRAS) dmProcess;
            paramList.add(new ProcessParam("path", dmDRAS.getPath()));
        } else if (Typeable.equals(serviceType, "DRS")) {
            DmDRS dmDRS = (DmDRS) dmProcess;
            paramList.add(new ProcessParam("path", dmDRS.getPath()));
            paramList.add(new ProcessParam("-noconsole", "",2));
        } else if (Typeable.equals(serviceType, "DSS")) {
            DmDSS dmDSS = (DmDSS) dmProcess;
            paramList.add(new ProcessParam("path", dmDSS.getPath()));
        }
        return processParams;
    }


    /**
     * 功能：通过进程路径获取达梦进程
     * @param processParams 进程路径对象
     * @return
     */
    public static BaseDmProcess getDmProcess(ProcessParams processParams){
        // The bin directory is the executable's parent, and the service type comes from its file
        // name without extension, e.g. /opt/dm/bin/dmserver.exe gives bin path /opt/dm/bin and a
        // type lookup on "dmserver".
        File execFile = new File(ProcessUtil.getExecFilePath(processParams));
        return getDmProcess(execFile.getParent(), DmOsServiceTypeUtil.getServiceType(FileUtil.getFileNameWithoutExtension(execFile.getPath())),processParams.getParamList());
    }

    /**
     * 功能：通过进程路径获取达梦进程
     * @param binPath 进程运行目录地址
     * @param serviceType 服务类型
     * @param paramList 进程参数对象列表
     * @return
     */
    public static BaseDmProcess getDmProcess(String binPath,String serviceType,List<ProcessParam> paramList){
        // Inverse of getProcessParams: creates the model for the service type and copies
        // recognised parameter keys into it. Keys are compared case-sensitively, unknown keys are
        // ignored, and a null paramList leaves only the fields set after the type branches.
        File binDirFile = new File(binPath);
        BaseDmProcess dmProcess;
        if (Typeable.equals(serviceType, "AMON")) {
            dmProcess = new DmAuditMonitor();
            DmAuditMonitor dmAuditMonitor = (DmAuditMonitor) dmProcess;
            if(paramList != null) {
                for (ProcessParam processParam : paramList) {
                    if (processParam.getKey().equals("path")) {
                        dmAuditMonitor.setPath(processParam.getValue());
                    } else if (processParam.getKey().equals("dcr_ini")) {
                        dmAuditMonitor.setDcrIniPath(processParam.getValue());
                    } else if (processParam.getKey().equals("userid")) {
                        dmAuditMonitor.setFullUserId(processParam.getValue());
                    }
                }
            }
        } else if (Typeable.equals(serviceType, "AP")) {
            dmProcess = new DmAP();
            DmAP dmAP = (DmAP) dmProcess;
            if(paramList != null) {
                for (ProcessParam processParam : paramList) {
                    if (processParam.getKey().equals("dmap_ini")) {
                        dmAP.setDmapIniPath(processParam.getValue());
                    }
                }
            }
        } else if (Typeable.equals(serviceType, "JMON")) {
            dmProcess = new DmJobMonitor();
            DmJobMonitor dmJobMonitor = (DmJobMonitor) dmProcess;
            if(paramList != null) {
                for (ProcessParam processParam : paramList) {
                    if (processParam.getKey().equals("userid")) {
                        dmJobMonitor.setFullUserId(processParam.getValue());
                    }
                }
            }
        }else if (Typeable.equals(serviceType, "IMON")) {
            // The instance monitor takes no parameters, so paramList is not read.
            dmProcess = new DmInstanceMonitor();
        } else if (Typeable.isDb(serviceType)) {
            dmProcess = new DmServer();
            DmServer dmServer = (DmServer) dmProcess;
            if(paramList != null) {
                for (ProcessParam processParam : paramList) {
                    if (processParam.getKey().equals("dcr_ini")) {
                        dmServer.setDcrIniPath(processParam.getValue());
                    } else if (processParam.getKey().equals("path")) {
                        dmServer.setPath(processParam.getValue());
                    } else if (processParam.getKey().equals("mount")) {
                        // Flag keys such as mount, ddfs and -noconsole set their boolean to true
                        // by their presence alone; their values are not read.
                        dmServer.setMount(true);
                    }else if (processParam.getKey().equals("ddfs")) {
                        dmServer.setDdfs(true);
                    }else if (processParam.getKey().equals("dpc_mode")) {
                        dmServer.setDPCMode(processParam.getValue());
                    }else if (processParam.getKey().equals("-noconsole")) {
                        dmServer.setNoConsole(true);
                    }
                }
            }
        } else if (Typeable.equals(serviceType, "WATCHER")) {
            dmProcess = new DmWatcher();
            DmWatcher dmWatcher = (DmWatcher) dmProcess;
            if(paramList != null) {
                for (ProcessParam processParam : paramList) {
                    if (processParam.getKey().equals("path")) {
                        // Type 5 on a "path" entry sends the value to pathForDm7, and any other
                        // type sends it to the plain path.
                        if(processParam.getType() == 5){
                            dmWatcher.setPathForDm7(processParam.getValue());
                        }else {
                            dmWatcher.setPath(processParam.getValue());
                        }
                    }else if(processParam.getKey().equals("-noconsole")) {
                        dmWatcher.setNoConsole(true);
                    }
                }
            }
        } else if (Typeable.equals(serviceType, "MONITOR")) {
            dmProcess = new DmMonitor();
            DmMonitor dmMonitor = (DmMonitor) dmProcess;
            if(paramList != null) {
                for (ProcessParam processParam : paramList) {
                    if (processParam.getKey().equals("path")) {
                        if (processParam.getType() == 5) {
                            dmMonitor.setPathForDm7(processParam.getValue());
                        } else {
                            dmMonitor.setPath(processParam.getValue());
                        }
                    }
                }
            }
        } else if (Typeable.equals(serviceType, "ASM")) {
            dmProcess = new DmASMSvr();
            DmASMSvr dmASMSvr = (DmASMSvr) dmProcess;
            if(paramList != null) {
                for (ProcessParam processParam : paramList) {
                    if (processParam.getKey().equals("dcr_ini")) {
                        dmASMSvr.setDcrIniPath(processParam.getValue());
                    }else if(processParam.getKey().equals("-noconsole")) {
                        dmASMSvr.setNoConsole(true);
                    }
                }
            }
        } else if (Typeable.equals(serviceType, "ASMM")) {
            dmProcess = new DmASMSvrM();
            DmASMSvrM dmASMSvr = (DmASMSvrM) dmProcess;
            if(paramList != null) {
                for (ProcessParam processParam : paramList) {
                    if (processParam.getKey().equals("dcr_ini")) {
                        dmASMSvr.setDcrIniPath(processParam.getValue());
                    }else if(processParam.getKey().equals("-noconsole")) {
                        dmASMSvr.setNoConsole(true);
                    }
                }
            }
        } else if (Typeable.equals(serviceType, "CSS")) {
            dmProcess = new DmCSS();
            DmCSS dmCSS = (DmCSS) dmProcess;
            if(paramList != null) {
                for (ProcessParam processParam : paramList) {
                    if (processParam.getKey().equals("dcr_ini")) {
                        dmCSS.setDcrIniPath(processParam.getValue());
                    }else if (processParam.getKey().equals("dfs_ini")) {
                        dmCSS.setDfsIniPath(processParam.getValue());
                    }else if(processParam.getKey().equals("-noconsole")) {
                        dmCSS.setNoConsole(true);
                    }
                }
            }
        } else if (Typeable.equals(serviceType, "CSSM")) {
            dmProcess = new DmCSSMonitor();
            DmCSSMonitor dmCSSMonitor = (DmCSSMonitor) dmProcess;
            if(paramList != null) {
                for (ProcessParam processParam : paramList) {
                    if (processParam.getKey().equals("ini_path")) {
                        dmCSSMonitor.setIniPath(processParam.getValue());
                    }
                }
            }
        } else if (Typeable.equals(serviceType, "DCS")) {
            dmProcess = new DmDCS();
            DmDCS dmDCS = (DmDCS) dmProcess;
            if(paramList != null) {
                for (ProcessParam processParam : paramList) {
                    if (processParam.getKey().equals("path")) {
                        dmDCS.setPath(processParam.getValue());
                    } else if (processParam.getKey().equals("server")) {
                        dmDCS.setServer(processParam.getValue());
                    }else if(processParam.getKey().equals("-noconsole")) {
                        dmDCS.setNoConsole(true);
                    }
                }
            }
        } else if (Typeable.equals(serviceType, "DRAS")) {
            dmProcess = new DmDRAS();
            DmDRAS dmDRAS = (DmDRAS) dmProcess;
            if(paramList != null) {
                for (ProcessParam processParam : paramList) {
                    if (processParam.getKey().equals("path")) {
                        dmDRAS.setPath(processParam.getValue());
                    }
                }
            }
        } else if (Typeable.equals(serviceType, "DRS")) {
            dmProcess = new DmDRS();
            DmDRS dmDRS = (DmDRS) dmProcess;
            if(paramList != null) {
                for (ProcessParam processParam : paramList) {
                    if (processParam.getKey().equals("path")) {
                        dmDRS.setPath(processParam.getValue());
                    }else if(processParam.getKey().equals("-noconsole")) {
                        dmDRS.setNoConsole(true);
                    }
                }
            }
        } else if (Typeable.equals(serviceType, "DSS")) {
            dmProcess = new DmDSS();
            DmDSS dmDSS = (DmDSS) dmProcess;
            if(paramList != null) {
                for (ProcessParam processParam : paramList) {
                    if (processParam.getKey().equals("path")) {
                        dmDSS.setPath(processParam.getValue());
                    }
                }
            }
        } else {
            // A service type that matches no branch ends in a RuntimeException naming it.
            throw new RuntimeException("Error Type:"+serviceType);
        }
        // The location is split from binPath: its last name becomes binDirName and its parent
        // dmHome, e.g. "/opt/dm/bin" gives binDirName "bin" and dmHome "/opt/dm", so new
        // File(dmHome, binDirName) elsewhere rebuilds the same directory.
        dmProcess.setBinDirName(binDirFile.getName());
        dmProcess.setDmHome(binDirFile.getParent());
        if(SystemUtil.getOS() != 1){
            // When getOS() is not 1 the owner and group of the bin directory are copied to the
            // model, and startDmProcess and stopDmProcess later chown their scripts to them. Only
            // the first two entries of the returned array are used.
            String[] ownerGroupPower = SystemUtil.getOwnerGroupPowerOfDirForLinux(binPath);
            dmProcess.setOwnerAndGroup(new String[]{ownerGroupPower[0],ownerGroupPower[1]});
        }
        return dmProcess;
    }

    /**
     * 功能：创建startinst.sh脚本文件
     * @param iniPath dm.ini路径
     * @param binPath bin目录路径
     * @param shFilePath startinst.sh路径
     */
    public static void createLinuxStartInstSh(String shFilePath,String binPath,String iniPath) throws Exception {
        //构建脚本内容
        try {
            // The script has three lines: #!/bin/sh, an export that prepends the bin directory to
            // the library path variable named by getLibPathName, and a command running dmserver
            // from binPath with iniPath as its argument, e.g. export <name>="/opt/dm/bin:$<name>"
            // then /opt/dm/bin/dmserver /opt/dm/data/dm.ini.
            File shFile = new File(shFilePath);
            File binDirFile = new File(binPath);
            StringBuilder shContent = new StringBuilder();
            shContent.append("#!/bin/sh").append(SystemUtil.LINE_SEPARATOR);
            String pathName = SystemUtil.getLibPathName();
            shContent.append("export ").append(pathName).append("=\"").append(binDirFile.getPath()).append(":$").append(pathName).append("\"");
            shContent.append(SystemUtil.LINE_SEPARATOR);
            shContent.append(binPath + SystemUtil.FILE_SEPARATOR + "dmserver ").append(iniPath);
            // No line separator follows the dmserver line. The file is written in the current OS
            // encoding and set to mode 755, and any failure, including the write, is rethrown with
            // the script path.
            FileUtil.writeText(shFile,shContent.toString(),SystemUtil.CURRENT_OS_ENCODING);
            SystemUtil.chmod755ToFile(shFile);
        }catch (Exception e){
            throw new Exception("Failed to create file(" +shFilePath+")",e);
        }
    }

    /**
     * 功能：将key变成小写，并将path去除掉
     * @param serviceType 服务类型
     * @param oldParamMap 老参数MAP
     * @return
     */
    private static Map<String,String> getParamMap(String serviceType, Map<String,String> oldParamMap){
        // Normalises parsed command-line parameters: an entry with a non-empty trimmed value keeps
        // it under the lower-cased key, and entries with empty values are kept only for database
        // types, where the key itself is inspected. E.g. {"PATH": "/opt/dm.ini"} gives
        // {path=/opt/dm.ini}; for a database, {"/opt/dm/dm.ini": "", "MOUNT": ""} gives
        // {path=/opt/dm/dm.ini, mount=true}.
        Map<String,String> paramMap = new HashMap<String,String>();
        // A null map yields an empty map.
        if(oldParamMap != null){
            for(String key : oldParamMap.keySet()){
                String value = StringUtil.trimToEmpty(oldParamMap.get(key));
                if(StringUtil.isEmpty(value)) {
                    if(Typeable.isDb(serviceType)){
                        value = key;
                        // A bare argument counts as the path when it ends with dm.ini in any case
                        // or names an existing file; mount and -noconsole become "true", and a
                        // bare dpc_mode keeps its original key text as value. Other bare arguments
                        // are dropped.
                        if(value.toLowerCase().endsWith("dm.ini") || new File(value).exists()) {
                            paramMap.put("path", value);
                        }else if(value.toLowerCase().equals("mount")){
                            paramMap.put("mount", "true");
                        }else if(value.toLowerCase().equals("dpc_mode")){
                            paramMap.put("dpc_mode", value);
                        }else if(value.toLowerCase().equals("-noconsole")){
                            paramMap.put("-noconsole", "true");
                        }
                    }
                }else {
                    paramMap.put(key.toLowerCase(), value);
                }
            }
            return paramMap;
        }
        return paramMap;
    }

    /**
     * 功能：获取达梦进程命令行对象
     *
     * @param commandLine 命令行
     * @return
     */
    public static ProcessCmdLine getDmProcessCmdLine(String commandLine) throws Exception {
        // Parses the command line, then lower-cases the executable name and cuts it at the first
        // dot, e.g. "DmServer.exe" gives "dmserver", to look up its service type.
        ProcessCmdLine processCmdLine = ProcessUtil.getProcessCmdLine(commandLine);
        String exeFileName = StringUtil.trimToEmpty(processCmdLine.getExeFileName()).toLowerCase();
        if (StringUtil.isEmpty(exeFileName)) {
            // With no executable name the parsed object is returned unchanged.
            return processCmdLine;
        }
        if(exeFileName.indexOf(".") != -1) {
            exeFileName = exeFileName.substring(0, exeFileName.indexOf("."));
        }

        //获取服务类型
        String serviceType = null;
        try{
            // If the name is not a known service the lookup throws, and an empty ProcessCmdLine is
            // returned instead of an exception.
            serviceType = DmOsServiceTypeUtil.getServiceType(exeFileName);
        }catch (Exception e){
            return new ProcessCmdLine();
        }
        // Otherwise the parameter map is replaced by the normalised one from getParamMap.
        Map<String,String> newMap = getParamMap(serviceType,processCmdLine.getParamMap());
        processCmdLine.setParamMap(newMap);
        return processCmdLine;
    }

    /**
     * 通过端口号获取DM进程的bin目录
     * @param port 端口
     * @throws Exception
     */
    public static String getDmBinPathByPort(int port) throws Exception{
        // Maps a listening port to its process id, then to the process's executable path, and
        // returns that executable's canonical parent directory, e.g. /opt/dm/bin/dmserver gives
        // /opt/dm/bin.
        int pid = ProcessUtil.getProcessId(port);
        //根据PID 查询进程详细信息.
        ProcessData processData = SystemUtil.getProcessData(pid, false);
        // A missing process record, an empty path or a failure resolving the canonical file all
        // return an empty string; exceptions from ProcessUtil.getProcessId or
        // SystemUtil.getProcessData are not caught here.
        if(processData == null){
            return "";
        }
        String path = StringUtil.trimToEmpty(processData.getPath());
        if(StringUtil.isEmpty(path)){
            return "";
        }
        try{
            File exeFile = new File(path);
            return exeFile.getCanonicalFile().getParent();
        }catch (Exception e){
            return "";
        }
    }
}
