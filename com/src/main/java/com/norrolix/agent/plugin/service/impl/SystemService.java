/*
 * Implements the system-query service by forwarding most calls to SystemUtil and OSUserUtil, plus
 * a few checks of its own. Those are a first-used-port scan over an array, a character-device test
 * using `ls -l`, a systemd layout check, and parsing of `ipcs -m` output. The only state is the
 * systemd unit directory, chosen once when the class loads and reused by isEL7. The CPU, memory,
 * network and disk getters turn any failure into a debug log entry and a null result, so callers
 * must check for null.
 */
package com.norrolix.agent.plugin.service.impl;

import com.norrolix.agent.plugin.service.ISystemService;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.common.util.system.CpuData;
import com.norrolix.common.util.system.DiskData;
import com.norrolix.common.util.system.MachineData;
import com.norrolix.common.util.system.MemData;
import com.norrolix.common.util.system.NetData;
import com.norrolix.common.util.system.user.OSUserUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

public class SystemService extends BaseService implements ISystemService {

    /**
     * Resolved by probing the filesystem during class initialization, so the choice stays fixed
     * for the life of the JVM even if directories appear later.
     */
    public final static String EL7_SYSTEMD_PATH = getEL7SystemdPath();
    public final static String EL7_SYSTEMD_PATH_ETC = "/etc/systemd/system";
    public final static String EL7_SERVICE_FILE_POSTFIX = ".service";

    /**
     * Prefers /usr/lib/systemd/system when it exists as a directory; otherwise it returns
     * /lib/systemd/system without checking that it exists, so callers still have to test the
     * returned path.
     */
    public static String getEL7SystemdPath() {
        String systemdPath = "/usr/lib/systemd/system";
        File file = new File(systemdPath);
        if(file.exists() && file.isDirectory()) {
            return systemdPath;
        }else{
            return "/lib/systemd/system";
        }
    }
    
    @Override
    public boolean isPortUsed(int port) throws RemoteException {
        return SystemUtil.isPortUsed(port);
    }
    
    @Override
    public int isPortUsed(int[] portArr) throws RemoteException {
        // Returns the index of the first port in use and stops there; for example [8080, 22] with
        // only 22 bound gives 1. An empty array, or no port in use, gives -1.
        for(int i=0;i<portArr.length;i++) {
            boolean flag = SystemUtil.isPortUsed(portArr[i]);
            if(flag) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getOS() throws RemoteException {
        return SystemUtil.getOS();
    }
    
    @Override
    public boolean isWindows() throws RemoteException {
        // 1 表示 Windows
        if (SystemUtil.CURRENT_OS == 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 校验路径是否为字符设备（裸设备）
     */
    @Override
    public boolean isLinuxDevRaw(String path) throws RemoteException {

        File file = new File(path);
        // Anything that exists but is neither a regular file nor a directory reaches the `ls`
        // branch, so block devices, FIFOs and sockets are told apart only by the listing below.
        if (!file.exists()) {
            return false;

        } else if (file.isFile()) { // 是文件类型
            return false;

        } else if (file.isDirectory()) { // 是目录类型
            return false;

        } else { // 是裸设备
            try {
                // The path is passed as its own argument rather than through a shell, so spaces in
                // it are not split.
                Process p = Runtime.getRuntime().exec(new String[] { "ls", "-l", path });
                BufferedReader br = new BufferedReader(new InputStreamReader(p.getInputStream()));
                String infoStr = "";
                while (true) {
                    infoStr = br.readLine();
                    if (null != infoStr) {
                        infoStr = StringUtil.trimToEmpty(infoStr);
                        // Blank lines are skipped rather than treated as a failed match.
                        if (!StringUtil.isNotEmpty(infoStr)) {
                            continue;
                        }
                        // In `ls -l` output the mode string starts with 'c' for a character
                        // device. Any line starting with 'c' returns true, and other non-empty
                        // lines are passed over until output ends.
                        if (infoStr.charAt(0) == 'c') {
                            return true;
                        }
                    } else {
                        // Reaching the end of output without a 'c' line means the path is not a
                        // character device.
                        return false;
                    }
                }

            } catch (IOException e) {
                e.printStackTrace();
                // Failure to start `ls` or to read its output is reported as not a character
                // device.
                return false;
            }

        }

    }

    @Override
    public String getOsTmpDirPath() throws Exception {
        return SystemUtil.getCurOsTmpDirPath();
    }



    /**
     * Returns a two-element array of the current OS user name and that user's group id as a
     * decimal string.
     */
    @Override
    public String[] getOsUserNameAndGroupId() {

        String userName = SystemUtil.getCurrentOSUserName();
        int groupId = SystemUtil.getGroupIdOfUser(userName);

        return new String[] { userName, String.valueOf(groupId) };
    }

    @Override
    public int getGroupIdOfOsUser(String userName) {

        return SystemUtil.getGroupIdOfUser(userName);
    }

    @Override
    public boolean isSudoer() {
        
        return SystemUtil.isSudoer();
    }

    @Override
    public boolean isRoot() {
        
        return SystemUtil.isRoot();
    }

    /**
     * All three conditions must hold: the OS is Linux, both unit directories exist as directories,
     * and `systemctl --version` exits with 0.
     */
    @Override
    public boolean isEL7() throws RemoteException{
        //1. el7 操作系统
        if (SystemUtil.getOS() == SystemUtil.OS_LINUX) {
            // 查看关键目录：比如/usr/lib/systemd/system和/etc/systemd/system
            boolean flag = new File(EL7_SYSTEMD_PATH).exists() && new File(EL7_SYSTEMD_PATH).isDirectory() && new File(EL7_SYSTEMD_PATH_ETC).exists() && new File(EL7_SYSTEMD_PATH_ETC).isDirectory();

            //2. 执行systemctl 查看返回值
            int returnCode = -1;
            try {
                // waitFor blocks until systemctl exits. Any Throwable leaves returnCode at -1, so
                // a missing systemctl makes the result false instead of throwing.
                Process process = Runtime.getRuntime().exec("systemctl --version");
                returnCode = process.waitFor();
            } catch (Throwable e1) {
            }

            if(flag && returnCode == 0) {
                return true;
            }else {
                return false;
            }
        }else {
            return false;
        }
    }

    /**
     * 解析 ipcs -m 的输出，返回非零的共享内存key列表
     */
    @Override
    public List<Long> getShmIdList() {
        List<Long> ipcsList = new ArrayList<Long>();

        // Each element is one output line; no output gives an empty list, not null.
        List<String> lineStrList = SystemUtil.execute(new String[]{"ipcs","-m"});
        if(lineStrList.size()==0){
            return ipcsList;
        }

        for (int i = 0; i < lineStrList.size(); i++) {
            String lineStr = StringUtil.trimToEmpty(lineStrList.get(i));
            // Only data rows start with a hex key, so header and title lines are skipped; the
            // match ignores case, so "0X" also passes.
            if(lineStr.toLowerCase().startsWith("0x")) {
                // example:
                // key
                // 0x00000000 32768
                final String[] strArr= lineStr.split(" ");
                final String idStr = StringUtil.trimToEmpty(strArr[0]);
                try {
                    // Parses the key column as hex after the two-character prefix, e.g.
                    // "0x0000002a" gives 42. A zero key is dropped, and unparsable tokens are
                    // silently ignored.
                    long id = Long.valueOf(idStr.substring(2), 16);
                    if(id != 0) {
                        ipcsList.add(id);
                    }
                } catch (Exception e) {
                }
            };
        }

        return ipcsList;
    }

    @Override
    public CpuData getCpuData() throws Exception{
        // Catches Throwable, including Errors, and returns null, so the declared Exception is
        // never thrown from here; the same pattern repeats in the three getters below.
        try{
             return SystemUtil.getCpuData();
        }catch(Throwable t){
            log.debug("get cpudata error!", t);
            return null;
        }
    }

    @Override
    public MemData getMemData() throws Exception{
        try{
            return SystemUtil.getMemData();
        }catch(Throwable t){
            log.debug("get memdata error!", t);
            return null;
        }
    }

    @Override
    public NetData getNetData(boolean computeSpeed) throws Exception{
        try{
            return SystemUtil.getNetData(computeSpeed);
        }catch(Throwable t){
            log.debug("get netdata error!", t);
            return null;
        }
    }

    @Override
    public DiskData getDiskData(boolean computeSpeed) throws Exception {
        try{
            return SystemUtil.getDiskData(computeSpeed);
        }catch(Throwable t){
            log.debug("get diskdata error!", t);
            return null;
        }
    }

    @Override
    public List<String> getIPList() throws Exception{
        // Unlike the resource getters above, failures here and in getMachineData propagate to the
        // caller.
        return SystemUtil.getLocalIp();
    }

    @Override
    public MachineData getMachineData() throws Exception{
        return SystemUtil.getMachineData();
    }

    @Override
    public String getLineSeparator() throws Exception{
        return SystemUtil.LINE_SEPARATOR;
    }

    @Override
    public String getFileSeparator() throws Exception{
        return SystemUtil.FILE_SEPARATOR;
    }
    
    @Override
    public boolean isExistOsUser(String user) throws Exception {
        return OSUserUtil.isExistOSUser(user);
    }

    @Override
    public boolean isExisOsUserAndGroup(String user, String group) throws Exception {
        return OSUserUtil.isExistOSUserAndGroup(user, group);
    }

    @Override
    public long currentTimeMillis() throws Exception {
        // Milliseconds since the epoch on this JVM's wall clock.
        return System.currentTimeMillis();
    }
    
    /**
     * Prints machine data, then exits with status -1 even when the call succeeded.
     */
    public static void main(String[] args) throws Exception {
        SystemService service = new SystemService();
        System.out.println(service.getMachineData().toString());
        System.out.println("end");
        System.exit(-1);
    }
}
