package com.norrolix.agent.plugin.service;

import com.norrolix.agent.plugin.deploy.model.ss.StartStopEp;
import com.norrolix.agent.plugin.service.model.RemoteFile;
import com.norrolix.agent.plugin.service.model.RemoteFileFilter;
import com.norrolix.common.osservice.dm.log.DmLogFile;

import java.io.File;
import java.rmi.Remote;
import java.util.List;
import java.util.Map;

/**
 * Implementations act on the host running the service, so every path is resolved there and not on
 * the caller's machine. Transfers are stream based. uploadStart or downloadStart opens a stream
 * and yields its id, upload or download moves the data, and uploadFinish or downloadFinish must
 * follow to close the stream. download returns null at end of file. upload writes only bis[off,
 * off+len), but RMI sends the whole array, so pass a buffer sized to the data.
 */
public interface IFileService extends Remote {
    public boolean canWrite(String path) throws Exception ;

    public boolean canRead(String path) throws Exception ;

    public boolean canExecute(String path) throws Exception ;

    public boolean renameFileName(String path, String newName) throws Exception ;

    public void copyFile(String src, String dest) throws Exception ;

    public List<String> list(String path) throws Exception;

    /**
     * The filter is sent by value under RMI, so it must be serializable, and it is evaluated on
     * the implementation's host.
     */
    public List<String> list(String path, RemoteFileFilter filter) throws Exception ;

    public void moveFile(String src, String dest) throws Exception ;

    public void moveFiles(String srcDir, List<String> srcFileNames, String dest) throws Exception ;

    public boolean isEmptyDir(String path) throws Exception ;

    public String readText(String file) throws Exception ;

    public byte[] readBytes(String file) throws Exception ;

    public long getDirFreeSpace(String file) throws Exception ;

    public boolean existFile(String path, Boolean showExceptionMessage) throws Exception ;

    public boolean writeText(String file, String text) throws Exception ;

    /**
     * The formatted paths come back as a new map. Over RMI, changes made to the argument would not
     * reach the caller.
     */
    public Map<String, String> formatPath(Map<String, String> paths) throws Exception ;

    public boolean deleteFile(String path) throws Exception ;

    public void createFile(String path, String mode, String user) throws Exception ;

    /**
     * The argument order differs from createFile: here it is (path, user, group, mode), there it
     * is (path, mode, user). Check the positions when switching between them.
     */
    public void createFileAndChown(String path, String user, String group, String mode) throws  Exception ;

    public void createDir(String path) throws Exception ;

    public void createDirAndChown(String path, String mode) throws Exception ;

    public void scp(String src, String targetHost, String dest, String user) throws Exception ;

    public void scp(String src, String targetHost, String dest) throws Exception ;

    public void scpDir(String srcDir, String targetHost, String dest) throws Exception ;

    /**
     * 开启文件上传流
     *
     * @param fileName   包含扩展名的文件名
     * @param targetPath 目标文件路径
     */
    public String uploadStart(String fileName, String targetPath) throws Exception ;

    /**
     * @param fileStreamId 文件输入流 ID
     * @param bis          文件数据流
     * @throws Exception 读写异常
     */
    public void upload(String fileStreamId, byte[] bis, int off, int len) throws Exception ;

    /**
     * 关闭上传文件流
     *
     * @param fileStreamId 文件输出流 ID
     * @throws Exception
     */
    public void uploadFinish(String fileStreamId) throws Exception ;

    /**
     * 开启文件下载流
     *
     * @param filePath 下载文件路径（本机文件路径）
     * @return 入参 fileStreamId
     * @throws Exception
     */
    public String[] downloadStart(String filePath) throws Exception ;

    /**
     * @param fileStreamId 本机文件流 ID
     * @return 字节，当返回null时说明读到文件结尾
     * @throws Exception 读写异常
     */
    public byte[] download(String fileStreamId) throws Exception ;

    /**
     * 关闭本机文件输入流
     *
     * @param fileStreamId
     * @throws Exception
     */
    public void downloadFinish(String fileStreamId) throws Exception ;

    public void uploadToRemote(String fileStreamId, int remotePort, String remoteHost, String remoteFilePath) throws Exception ;

    public void unZip(String zipFile, String localDir, boolean coverCurrent) throws Exception ;

    public void unZip(String zipFile, String localDir, boolean coverCurrent, boolean preserveDirPath) throws Exception ;

    public void zip(String sourcePath, String targetPath) throws Exception ;

    /**
     * File objects travel as paths and are resolved on the implementation's host, not where they
     * were created.
     */
    public void zip(File[] sourceFiles, String targetPath) throws Exception ;

    public void zipFile(String sourceDir, String targetPath) throws Exception ;

    public void zipDmDataFiles(String sourceDir, String targetPath) throws Exception ;

    public void chownFileToUser(String path, String user) throws Exception ;

    public void modifyIniFile(String file, Map<String, String> properties, boolean modify_if_not_exist) throws Exception ;

    public void modifyIniFile(String file, String key, String value) throws Exception ;

    public Map<String, String> getKeyValuesFromFile(String file, String split) throws Exception ;

    public String[] getFileOwnerAndGroup(String file) throws Exception ;

    public RemoteFile getFile(String filePath) throws Exception ;

    public RemoteFile[] listFiles(String path) throws Exception ;

    public RemoteFile[] listFiles(String path, RemoteFileFilter filter) throws Exception ;

    public RemoteFile[] listDirectories(String path) throws Exception ;

    public RemoteFile[] listRoots() throws Exception ;

    public boolean deleteFile(RemoteFile file) throws Exception ;

    /**
     * 设置DM_HOME/bin 755, 递归其下所有文件/文件夹权限为 755
     *
     * @param dmHomePath
     * @param user
     * @throws Exception
     */
    public void changeDmBinDirPower(String dmHomePath, String user) throws Exception ;

    /**
     * java.io.File只有执行权限，而 linux命令 cd dir 需要 r + x 权限。
     *
     * @param dir          指定目录
     * @param user         os用户( 如：dmdba )
     * @param recursive    true: 递归检查子文件夹
     *                     false: 检查当前文件夹
     * @return 当所有文件和文件夹均能执行 linux命令 cd path 时，则返回true,
     */
    public boolean canCdToDir(String dir, String user, boolean recursive) throws Exception ;

    /**
     * linux 下使用 java.file命令无法获得隐藏文件的信息，所以对文件进行 sha256计算是使用 shell命令处理
     * <p>
     * file : 文件的路径
     *
     * @return 文件的 sha256值
     */
    public String getFileSHA256(String file) throws Exception ;

    /**
     * 获取D-ADE局点日志文件列表, 对于 oom-warning.log 只获取，仅当其分区下的D-ADE版本文件存在时
     *
     * @param ep     达梦服务 ep, 要确保该 ep的 dmservice路径存在(不能省略)
     * @return
     * @throws Exception
     */
    public List<DmLogFile> getDmMonitorLogFiles(StartStopEp ep) throws Exception;

    /**
     * 获取DM日志文件列表
     *
     * @param ep 达梦服务 ep, 要确保该 ep的 dmservice路径存在(不能省略)
     * @return
     * @throws Exception
     */
    public List<DmLogFile> getDmLogFiles(StartStopEp ep) throws Exception;

    /**
     * 读取日志文件的内容, 并更新返回
     *
     * @param firstRead 是否是第一次读取该文件 true: 第一次, false:不是第一次
     * @param logFile
     * @return 更新了filecontent, errorInfo, size属性的 log对象
     */
    public DmLogFile updateDmLogFile(boolean firstRead, DmLogFile logFile) throws Exception;

    /**
     * 对指定目录下的文件赋予权限 mode (不是递归)
     * javaIO创建文件是会使用系统 umask, 强制使用 DmUtil.RWXR_XR_X
     * linuxFileService是无法单独设置 mode的
     *
     * @param path 对其下文件赋予权限的目录
     * @param mode 如 DmUtil.RWXR_XR_X
     * @param ueDefaultMode
     * @throws Exception
     */
    public void chmodXXXToFileWithDeployUmask(String path, String mode, boolean ueDefaultMode) throws Exception ;
}
