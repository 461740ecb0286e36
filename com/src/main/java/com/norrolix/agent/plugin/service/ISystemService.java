/*
 * Remote contract for querying the host the agent runs on: port use, OS kind and flavour, temp
 * directory, OS users and groups, sudo and root rights, shared-memory ids, machine, CPU, memory,
 * network and disk snapshots, IP list, line and file separators, and the current time. Each method
 * takes simple arguments or none and returns a plain value or a data object, so callers can query
 * them in any order.
 */
package com.norrolix.agent.plugin.service;

import com.norrolix.common.util.system.CpuData;
import com.norrolix.common.util.system.DiskData;
import com.norrolix.common.util.system.MachineData;
import com.norrolix.common.util.system.MemData;
import com.norrolix.common.util.system.NetData;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;

public interface ISystemService extends Remote {
    public boolean isPortUsed(int port) throws RemoteException ;

    /**
     * Unlike the single-port check, this overload takes several ports and returns an int rather
     * than a boolean, so its result is more than a plain yes or no.
     */
    public int isPortUsed(int[] port) throws RemoteException ;

    public int getOS() throws RemoteException ;

    public boolean isWindows() throws RemoteException ;

    public boolean isLinuxDevRaw(String filePath) throws RemoteException ;

    /**
     * Declares Exception instead of RemoteException like its neighbours, so callers need the
     * broader catch.
     */
    public String getOsTmpDirPath() throws Exception ;

    public String[] getOsUserNameAndGroupId() throws RemoteException ;

    /**
     * 根据传入的 userName, 查看 user，group文件来获取该用户的 groupId
     *
     * @param userName
     * @return 0： 无法判断或不存在, 正数: 对应 userName的 groupId
     */
    public int getGroupIdOfOsUser(String userName) throws RemoteException ;

    public boolean isSudoer() throws RemoteException ;

    public boolean isEL7() throws RemoteException ;

    public List<Long> getShmIdList() throws RemoteException ;

    public MachineData getMachineData() throws Exception ;

    public CpuData getCpuData() throws Exception ;

    public MemData getMemData() throws Exception ;

    public NetData getNetData(boolean all) throws Exception ;

    public DiskData getDiskData(boolean physics) throws Exception ;

    public List<String> getIPList() throws Exception ;

    public boolean isRoot() throws Exception ;

    public String getLineSeparator() throws Exception ;

    public String getFileSeparator() throws Exception ;

    public boolean isExistOsUser(String userName) throws Exception ;

    /**
     * 判断 linux的某用户和其组使用是否存在
     *
     * @param userName  os用户
     * @param groupName os用户组
     * @return true: 用户属于用户组, false: 用户不属于用户组
     * @throws Exception
     */
    public boolean isExisOsUserAndGroup(String userName, String groupName) throws Exception ;

    /**
     * 获取系统当前时间
     *
     * @return
     */
    public long currentTimeMillis() throws Exception ;
}
