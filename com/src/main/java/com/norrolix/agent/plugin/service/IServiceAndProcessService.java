package com.norrolix.agent.plugin.service;

import com.norrolix.common.osservice.dm.model.DmProcessScriptProps;
import com.norrolix.common.osservice.dm.model.process.BaseDmProcess;
import com.norrolix.common.osservice.os.model.OsServiceParams;
import com.norrolix.common.osservice.os.model.ProcessCmdLine;
import com.norrolix.common.osservice.os.model.ProcessParam;
import com.norrolix.common.osservice.os.model.ProcessParams;
import com.norrolix.common.util.CryptFieldModel;
import com.norrolix.common.util.system.ProcessData;

import java.rmi.Remote;
import java.util.List;
import java.util.Map;

/**
 * This controls services and processes on the host running the implementation, so PIDs, service
 * names and paths all refer to that host. Object arguments such as BaseDmProcess, ProcessParams
 * and DmProcessScriptProps arrive as copies over RMI. Results reach the caller only through return
 * values or exceptions.
 */
public interface IServiceAndProcessService extends Remote {
    /**
     * bin/dmserver IE2 dm.ini 这种形式的命令，无法执行过程控制
     *
     * @param baseProc
     * @param dmProcessScriptProps 过程脚本所需参数
     * @return
     * @throws Exception
     */
    public boolean startDmProcess(BaseDmProcess baseProc, DmProcessScriptProps dmProcessScriptProps) throws Exception ;

    public boolean isExistProcess(ProcessParams params) throws Exception ;

    /**
     * params 需要指定 scripts_dir和 dmserver_path, 其他参数可以不指定
     *
     * @param params               启动达梦数据库的参数列表 需要指定 scripts_dir和 dmserver_path, 其他参数可以不指定
     * @param dmProcessScriptProps 过程脚本所需参数
     * @return
     * @throws Exception
     */
    public boolean startDmProcess(ProcessParams params, DmProcessScriptProps dmProcessScriptProps) throws Exception ;

    public String getDmProcessScriptPath(BaseDmProcess baseProc, DmProcessScriptProps dmProcessScriptProps) throws Exception ;

    public String getDmProcessScriptPath(ProcessParams params, DmProcessScriptProps dmProcessScriptProps) throws Exception ;

    /**
     * 通过 sc query serviceName 命令, 判断服务是否存在
     * 使用 powershell命令 Get-Service形式获取可以看到不存在 DMSERVICEDMSERVERREPMH服务(写死的)
     *
     * @param dmServiceName 服务名, 如 DmServiceDMSERVER
     * @return true: 服务存在， false: 服务不存在
     */
    public boolean isRunningOsService(String dmServiceName) throws Exception ;

    public void checkpoint(String url, String storeSql, CryptFieldModel crypt) throws Exception ;

    public void stopOsService(String dmServiceName) throws Exception ;

    public void startOsService(String dmServiceName) throws Exception ;

    /**
     * This form takes no wait time. Use the overload below to control how long the stop waits.
     */
    public void stopProcessByPID(int PID) throws Exception ;

    public void stopProcessByPID(int PID, int waitTime) throws Exception ;

    public void deleteDmOsService(String serviceName, String dmServiceFilesDir) throws Exception ;

    public void createDmOsService(OsServiceParams osServiceParams, BaseDmProcess baseDmService
            ,String dmServiceFilesDir) throws Exception ;

    public boolean canCreateService() throws Exception ;

    /**
     * isForce selects a forced stop. The one-argument overload below leaves that choice to the
     * implementation.
     */
    public void stopProcess(ProcessParams params, boolean isForce) throws Exception ;

    public void stopProcess(ProcessParams params) throws Exception ;

    public List<Map<String, String>> getProcessList(List<String> keys) throws Exception ;

    public void execCommand(String cmd, String[] env) throws Exception ;

    public void execCommand6755(String cmd, String[] env) throws Exception ;

    public void execDmRman(String cmd, String username, String password) throws Exception ;

    /**
     * 根据端口获得占用该端口的进程PID, 目前只适用于 linux操作系统
     *
     * @param port 程序占用的端口
     * @return -1: 没有找到占用该端口的进程
     * 正常情况则说明占用端口的 进程PID
     */
    public int getPidByPort(int port) throws Exception ;

    /**
     * pid is an int here, while stopDmProcess(String pid, ...) and getDmProcess take it as a
     * String. Convert it when passing a value between them.
     */
    public String getServiceNameByPid(int pid) throws Exception ;

    public boolean checkProcessId(int pid, String processName) throws Exception ;

    public void createDmServiceScriptFilesForDEM(String dmHomePath, String startCmd, boolean isEl7) throws Exception ;

    public void createLinuxStartInstSh(String dmServiceFilesDir, String shContent, String user) throws Exception ;

    public ProcessData getProcessData(int pid, boolean getUserInfo) throws Exception ;

    /**
     * One remote call returns many processes. Prefer it to calling getProcessData once per pid
     * when many are needed.
     */
    public List<ProcessData> getProcessDatas(boolean getUserInfo, String[] filterKeys) throws Exception ;

    /**
     * 根据进程名，和进程参数中的过滤字段，获取该进程的命令行参数
     *
     * @param procName     进程名
     * @return 第一行为命令,其余行为参数, 只有一行时为 命令行参数为空
     */
    public ProcessCmdLine getProcessCmdLine(String procName) throws Exception ;

    /**
     * 根据过程的指定字段信息获取过程
     *
     * @param path
     * @param pid
     * @param params
     * @return
     * @throws Exception
     */
    public BaseDmProcess getDmProcess(String path, String pid, List<ProcessParam> params) throws Exception ;

    /**
     * 根据传入的配置内容，解析转化为 OsServiceParams 实体
     *
     * @param baseDmProcess         配置BaseDmProcess对象
     * @param content               配置内容
     * @param OsServiceParamSetName OsService赋值顺序的文件名(oss: os, service缩写, 不是装源)
     * @return null: 操作系统服务不存在、 非达梦服务
     * @throws Exception
     */
    public OsServiceParams getDmOsServiceParams(BaseDmProcess baseDmProcess, List<String> content, String OsServiceParamSetName) throws Exception ;

    /**
     * 执行shell命令停止 BaseDmProcess过程
     *
     * @param baseDmProcess
     * @param dmProcessScriptProps 参数，包括 scripts_dir，非必须的 new_user,passwd或目标过程信息
     * @return true: 过程存在, false: 过程不存在
     * @throws Exception 无法停止文件时、 OS用户行权失败时等
     */
    public boolean stopDmProcess(BaseDmProcess baseDmProcess, DmProcessScriptProps dmProcessScriptProps) throws Exception ;

    public boolean stopDmProcess(ProcessParams params, DmProcessScriptProps dmProcessScriptProps) throws Exception ;

    /**
     * 获取OS服务名, 当使用 sc query 无法判断时(服务名与父文件夹名不一致)
     *
     * @param itemsDir dmserver.ini 文件上两层目录（前提 dmserver.ini、dm_service_should_sh、auto_sc_status存在)
     * @return
     */
    public List<String> getDmServiceNameList(String itemsDir, int port) throws Exception ;

    /**
     * 扫描指定 os用户可以控制 的达梦os服务列表
     *
     * @param sshUser   os用户，如 dmdba
     * @param getParams true: 获取服务完整参数， 但是耗时更久，用于数据分析
     *                  false: 只获取基本参数，服务名、服务路径、描述
     * @return 达梦操作系统服务列表
     * @throws Exception
     */
    public List<OsServiceParams> getDmOsServiceList(String sshUser, boolean getParams) throws Exception ;

    public int getProcessId(String cmdscript, String keyword, String script_params, String keyword_params) throws Exception ;

    /**
     * 使用 commonwnd启动 DM过程，开启新的 CMD窗口显示 DM的日志信息
     * start <dm_backgroud_pro.bat所在路径>/dm_backgroud_pro.bat参数 的形式启动
     *
     * @param scriptFile .dm_backgroud_pro.bat路径 + dmserver.ini的其他启动参数
     * @throws Exception 当可执行文件不存在
     */
    public void startProcess(String scriptFile) throws Exception ;

    /**
     * @param pid  的合法性或名称是否能管理，放在 dm_agent_win状态注册函数中完成
     * @param args .dm_backgroud_pro.bat路径 + dmserver.ini的其他启动参数
     */
    public boolean stopDmProcess(String pid, String... args) throws Exception ;

    /**
     * 返回起停脚本路径是否包含 shell 起停命令的启动符
     *
     * @return 起停脚本路径中包含脚本的启动命令符时返回 true, 否则返回 false
     */
    public boolean isScriptStartCommand(List<String> scriptArgs) throws Exception ;

    /**
     * 从 dmserver.py脚本中获取指定的字段，可以通过 scripts_dir, 将参数赋予到非默认安装位置
     * 该字段值可以确定 dm_backgroud_pro.bat等文件路径
     *
     * @param fileName .dmserver.py文件或task.py路径
     * @param keyword  "dm_pro_script"
     * @return 返回字段在. 上的赋值，脚本启动字段赋值如："E:\\dmdb\\Administrator\\dmdbms\\bin\\dm_backgroud_pro.bat"
     * 不存在则返回null
     */
    public String getParamValueFromScriptFile(String fileName, String keyword) throws Exception ;

    /**
     * 根据达梦操作系统服务的 ServiceName关键字，获取该服务的 dmservice文件路径和 ini文件路径
     *
     * @param serviceName
     *              KEY—SERVER_PATH—VALUE： "E:\\dmdb\\Administrator\\dmdbms\\bin"
     *              KEY—INI_PATH—VALUE： "E:\\dmdb\\Administrator\\dmdbms\\data\DAMENG\\dm.ini"
     * @return 当目标 ServiceName不是达梦操作系统服务时为null
     * @throws Exception
     */
    public String[] getBinAndIniPathFromService(String serviceName, String osUser, String osPasswd) throws Exception ;
}
