/*
 * Static client that drives a remote agent over RPC: the public methods resolve a stub for the
 * system, file, service-and-process or agent interface at the given host and port through
 * getDMAgentService, then forward one call or a short sequence of calls. No stub is kept between
 * calls; apart from two constants the class holds no state, so every helper pays for its own
 * lookup. Uploads and downloads move file content in chunks inside a remote session that is opened
 * with uploadStart or downloadStart, keyed by the returned id, and closed with the matching finish
 * call. Process and OS service helpers pair a status or pid query with start and stop requests.
 * The backup and restore helpers build statement text that execDmRman runs on the remote host.
 */
package com.norrolix.agent.plugin.deploy.rpc;

import com.norrolix.agent.plugin.deploy.model.ss.StartStopEp;
import com.norrolix.agent.plugin.service.IAgentService;
import com.norrolix.agent.plugin.service.IFileService;
import com.norrolix.agent.plugin.service.IServiceAndProcessService;
import com.norrolix.agent.plugin.service.ISystemService;
import com.norrolix.common.osservice.dm.DmOsServiceTypeUtil;
import com.norrolix.common.osservice.dm.log.DmLogFile;
import com.norrolix.common.osservice.dm.model.DmProcessScriptProps;
import com.norrolix.common.osservice.dm.model.process.BaseDmProcess;
import com.norrolix.common.osservice.os.ProcessUtil;
import com.norrolix.common.osservice.os.model.OsServiceParams;
import com.norrolix.common.osservice.os.model.ProcessParams;
import com.norrolix.common.util.IdGenerator;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.rpc.Rpc;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 客户端:通过RPC和agent通讯
 */
public class DMAgentClient {

    /**
     * Callback that uploadFile drives with the bytes sent so far and the file length. It fires
     * each time a further tenth of the file has gone, and once more at the end if the last chunk
     * did not fire it. An empty file produces a single call with (0, 0), so a listener that
     * divides by nTotalSize must handle zero.
     */
    public static interface UploadFileListener {

        /**
         * 重新设置进度条百分比
         */
        public void refreshUploadPercent(long nCompactSize, long nTotalSize);
    }

    /**
     * 获取服务的最大等待时间
     */
    private static final int MAX_WAIT_TIME = 60 * 1000;

    /**
     * 上传文件的过程中的 读取本地文件的缓存区大小
     */
    private static final int UPLOAD_BUFFER_SIZE = 32 * 1024;

    /**
     * Resolves a stub of the requested interface on the agent at ip:rmiPort. A null result becomes
     * an Exception whose message names host and port, so callers never get null back. Every helper
     * below calls this on each invocation, because the class keeps no stub in a field.
     */
    private static <T> T getDMAgentService(String ip, int rmiPort, Class<T> iservcieClass) throws Exception {
        T agentService = Rpc.getService(ip, rmiPort, iservcieClass);

        if (agentService == null) {
            throw new Exception(new StringBuilder("Get service(").append(ip).append(":").append(rmiPort)
                    .append(")").append(" failed!").toString());
        }
        return agentService;
    }

    /**
     * 获系统服务.
     *
     * @return .
     */
    public static ISystemService getSystemService(String ip, int rmiport) throws Exception {
        return getDMAgentService(ip, rmiport, ISystemService.class);
    }

    /**
     * 得到文件服务器
     *
     * @return
     */
    private static IFileService getFileService(String ip, int rmiport) throws Exception {
        return getDMAgentService(ip, rmiport, IFileService.class);
    }

    /**
     * 得到服务进程服务及.
     *
     * @return .
     */
    public static IServiceAndProcessService getServiceAndProcessService(String ip, int rmiport) throws Exception {
        return getDMAgentService(ip, rmiport, IServiceAndProcessService.class);
    }

    /**
     * 得到agent服务。
     *
     * @return .
     */
    private static IAgentService getAgentService(String ip, int rmiport) throws Exception {
        return getDMAgentService(ip, rmiport, IAgentService.class);
    }

    /**
     * <p/>
     * 说明:获取agent中存放安装包等上传文件的目录.
     * <p/>
     *
     * @param ip
     * @return .
     */
    public static String getUploadDeployDir(String ip, int port) throws Exception {
        IAgentService service = getAgentService(ip, port);
        // Returns the directory the remote agent reports for uploaded install packages; the value
        // describes the remote host's file system.
        return service.getAgentUploadDeployDir();
    }

    /**
     * 测试agent 与所在主机通信.
     *
     * @param ip
     * @param rmiport
     * @throws Exception
     */
    public static void testRmi(String ip, int rmiport) throws Exception {
        IAgentService dmagentService = getAgentService(ip, rmiport);
        // The returned id is discarded: the call only proves that the lookup and one remote call
        // both succeed, and any failure surfaces as the thrown exception.
        dmagentService.getAgentId();
    }

    /**
     * 得到指定OS的类型值
     *
     * @param ip
     * @param rmiport
     * @return
     * @throws Exception
     */
    public static int getOS(String ip, int rmiport) throws Exception {
        ISystemService systemService = getSystemService(ip, rmiport);
        // Returns the agent's OS type code unchanged; this class does not interpret the value.
        return systemService.getOS();
    }

    /**
     * 判断目标机器是否windows.
     *
     * @param ip
     * @param rmiport
     * @return True | False|
     * @throws Exception
     */
    public static boolean isWindows(String ip, int rmiport) throws Exception {
        ISystemService systemService = getSystemService(ip, rmiport);
        // The answer describes the remote host, and each call does its own lookup, so asking
        // several system facts costs one lookup per helper.
        return systemService.isWindows();
    }

    /**
     * 判断指定端口是不是已经被占用.
     *
     * @param ip
     * @param rmiport
     * @param port
     * @return
     * @throws Exception
     */
    public static boolean isPortUsed(String ip, int rmiport, int port) throws Exception {
        ISystemService systemService = getSystemService(ip, rmiport);
        // The port check runs on the remote host, not on the machine running this client.
        return systemService.isPortUsed(port);
    }

    /**
     * 判断端口权限
     *
     * @param ip
     * @param rmiport
     * @param portArr
     * @return 远程调用失败时返回-1
     * @throws Exception
     */
    public static int isPortUsed(String ip, int rmiport, int[] portArr) throws Exception {
        // The lookup sits outside the try, so a failed lookup still throws. Only a RemoteException
        // from the remote check itself is turned into -1; any other result from the agent passes
        // through unchanged.
        ISystemService systemService = getSystemService(ip, rmiport);
        try {
            return systemService.isPortUsed(portArr);
        } catch (RemoteException e) {
            return -1;
        }
    }

    /**
     * 读取系统文件分割符。
     */
    public static String getFileSeparator(String ip, int port) throws Exception {
        ISystemService systemService = getSystemService(ip, port);
        // The separator belongs to the remote host and can differ from the local File.separator
        // when this client manages a host with another OS.
        return systemService.getFileSeparator();
    }

    /**
     * 判断目标机器是否el7操作系统.
     *
     * @param ip
     * @param rmiport
     * @return True | False
     * @throws Exception
     */
    public static boolean isEL7(String ip, int rmiport) throws Exception {
        ISystemService systemService = getSystemService(ip, rmiport);
        return systemService.isEL7();
    }

    /**
     * 创建文件夹，如果父目录不存在就先创建父目录。 新创建文件夹 所有者改为dmdba.
     */
    public static void createDirAndChown(String ip, int rmiport, String newDirPath) throws Exception {
        IFileService fileService = getFileService(ip, rmiport);
        // The owner is always the literal dmdba; callers cannot choose another user through this
        // helper.
        fileService.createDirAndChown(newDirPath, "dmdba");
    }

    /**
     * 创建文件 所有者改为dmdba.
     *
     * @param filePath 文件路径
     * @param fileObj  文件内容
     * @param encoding 编码
     */
    public static void createFileAndChown(String ip, int rmiport, String filePath, String fileObj, String encoding) throws Exception {
        IFileService fileService = getFileService(ip, rmiport);
        // The whole content is passed as one string in a single remote call, together with the
        // encoding name and the fixed owner dmdba.
        fileService.createFileAndChown(filePath, fileObj, encoding, "dmdba");
    }

    /**
     * 创建文件夹，所有者改为dmdba.
     *
     * @param ip
     * @param rmiport
     * @param parentPath        文件的父目录
     * @param newFolderFileName 文件夹名称
     * @return
     * @throws Exception
     */
    public static boolean createNewFolder(String ip, int rmiport, String parentPath, String newFolderFileName) throws Exception {
        // Joins parent and name through addFileSepartorToDir, then delegates to the path overload.
        // For example, parent C:\deploy\ and name bin give C:\deploy/bin.
        String filePath = new StringBuilder(addFileSepartorToDir(parentPath)).append(newFolderFileName).toString();
        return createNewFolder(ip, rmiport, filePath);
    }

    /**
     * 创建文件夹，所有者改为dmdba.
     *
     * @param ip
     * @param rmiport
     * @param newDirPath 新文件绝对路径
     * @return .
     */
    public static boolean createNewFolder(String ip, int rmiport, String newDirPath) throws Exception {

        // 如果目标服务器不存在就创建，并且改为dmdba用户
        IFileService fileService = getFileService(ip, rmiport);
        // Failure shows only as an exception from the remote call; whenever that call returns, the
        // result is true.
        fileService.createDirAndChown(newDirPath, "dmdba");
        return true;
    }

    /**
     * 添加/到文件夹末端.
     */
    private static String addFileSepartorToDir(String dir) {
        // Strips every trailing backslash, then appends one forward slash unless one is already
        // there. So /opt/dm/ stays unchanged, /opt/dm becomes /opt/dm/, and an input made only of
        // backslashes becomes just /.
        while (dir.endsWith("\\")) {
            dir = dir.substring(0, dir.length() - 1);
        }

        if (!dir.endsWith("/")) {
            dir = new StringBuilder(dir).append("/").toString();
        }
        return dir;
    }

    /**
     * 删除文件.
     *
     * @param ip
     * @param rmiport
     * @param deleteFilePath 要删除的文件绝对路径
     * @throws Exception
     */
    public static boolean deleteRemoteFile(String ip, int rmiport, String deleteFilePath) throws Exception {
        IFileService fileService = getFileService(ip, rmiport);
        // Returns the agent's boolean result as is.
        return fileService.deleteFile(deleteFilePath);
    }

    /**
     * 文件是否存在.
     *
     * @param ip
     * @param rmiport
     * @param filePath
     * @param isFile   True|False 表示文件还是文件夹
     * @return .
     * @throws Exception
     */
    public static boolean existFile(String ip, int rmiport, String filePath, Boolean isFile) throws Exception {
        IFileService fileService = getFileService(ip, rmiport);
        // isFile is a boxed Boolean forwarded unchanged; isDirExists below passes false for the
        // folder form of the check.
        return fileService.existFile(filePath, isFile);
    }

    /**
     * 判断某个路径是否是一个文件夹。并且该路径存在
     */
    public static boolean isDirExists(String ip, int rmiport, String dirPath) throws Exception {
        IFileService fileService = getFileService(ip, rmiport);
        // Reuses existFile with isFile set to false, the folder form of that remote check.
        return fileService.existFile(dirPath, false);
    }

    /**
     * Forwards the emptiness check for path to the agent and returns its answer.
     */
    public static boolean isEmptyDir(String ip, int rmiport, String path) throws Exception {
        IFileService fileService = getFileService(ip, rmiport);
        return fileService.isEmptyDir(path);
    }

    /**
     * 上传目录.
     */
    public static void uploadDirectory(String ip, int rmiport, String destFileDirectory, File sourceFileDirectory, UploadFileListener refreshLabel)
            throws Exception {
        // Obtains one file-service stub and reuses it for the whole recursive upload, instead of
        // doing a lookup per file.
        IFileService fileService = getFileService(ip, rmiport);
        uploadDirectory(fileService, destFileDirectory, sourceFileDirectory, refreshLabel);
    }

    /**
     * 上传目录.
     *
     * @param fileService         文件服务
     * @param destFileDirectory   目标路径
     * @param sourceFileDirectory 源文件
     * @throws Exception
     */
    public static void uploadDirectory(IFileService fileService, String destFileDirectory, File sourceFileDirectory, UploadFileListener refreshLabel) throws Exception {
        // Walks the local tree depth-first. Files are uploaded under their own name into
        // destFileDirectory, and each subdirectory recurses with destFileDirectory plus / and its
        // name, so source a containing b/c.txt uploaded to /t ends up at /t/b/c.txt. listFiles
        // gives no fixed order. The listener is handed to each uploadFile call, so progress
        // restarts for every file.
        File[] files = sourceFileDirectory.listFiles();
        for (File tmpFile : files) {
            if (tmpFile.isFile()) {
                // 文件
                uploadFile(fileService, destFileDirectory, tmpFile.getName(), tmpFile, refreshLabel);
            } else {
                uploadDirectory(fileService, new StringBuilder(destFileDirectory).append("/").append(tmpFile.getName()).toString(), tmpFile, refreshLabel);
            }
        }
    }

    /**
     * 上传文件.
     *
     * @param ip                文件所在服务器地址.
     * @param rmiport
     * @param destFileDirectory 目标路径
     * @param destFileName      目标文件名，不能写当前文件
     * @param sourceFile        a File .
     * @throws Exception .
     */
    public static void uploadFile(String ip, int rmiport, String destFileDirectory, String destFileName, File sourceFile, UploadFileListener refreshLabel)
            throws Exception {
        // Looks up the stub once and delegates to the stub overload below.
        IFileService fileService = getFileService(ip, rmiport);
        uploadFile(fileService, destFileDirectory, destFileName, sourceFile, refreshLabel);
    }

    /**
     * 上传文件.
     *
     * @param fileService       文件服务
     * @param destFileDirectory 存放到目标机器的目录
     * @param destFileName      目标文件名
     * @param sourceFile        原文件
     * @throws Exception .
     */
    public static void uploadFile(IFileService fileService, String destFileDirectory, String destFileName, File sourceFile, UploadFileListener refreshLabel) throws Exception {
        // Progress is reported in steps of a tenth of the file, rounded up; a 1000-byte file gives
        // refreshLabelRate 100, so the first report fires once at least 100 bytes have been sent.
        long nTotalSize = sourceFile.length();
        long nCompactSize = 0;
        long refreshLabelRate = (long) Math.ceil(nTotalSize / 10.0);
        // prepushSize is the next threshold and advances by one step per report. For a 102400-byte
        // file (step 10240, buffer 32768), the chunks end at 32768, 65536, 98304 and 102400, and
        // each crosses the current threshold, giving four reports and no final extra call.
        long prepushSize = refreshLabelRate;
        // haspush records whether the most recent chunk produced a report, which decides whether
        // the final call after the loop is needed.
        boolean haspush = false;

        FileInputStream fis = null;
        String uploadId = null;
        try {
            // The local stream is opened before the remote session, so a missing local file fails
            // before any upload starts. uploadId then stays null, and the finally block still
            // calls uploadFinish(null) and drops whatever it throws.
            fis = new FileInputStream(sourceFile);
            uploadId = fileService.uploadStart(destFileDirectory, destFileName);
            // 根据文件大小，动态调整buffer大小, 防止多次RPC通信
            // 最大2MB, 最小32KB
            int nBufferCount = 10; // 基准buffer个数
            // The cast applies to the result of Math.min, which is capped at 1 GiB and so fits an
            // int; dividing by 10 aims for about ten chunks. A 50 MiB file gives 5 MiB, capped to
            // 2 MiB. A 100 KiB file gives 10 KiB, raised to 32 KiB. A 1 MiB file gives 104857,
            // rounded down to 102400, a multiple of 1024.
            int nBufferSize = (int) Math.min(sourceFile.length(), 1L * 1024 * 1024 * 1024) / nBufferCount;
            if (nBufferSize > 2 * 1024 * 1024) {
                nBufferSize = 2 * 1024 * 1024;
            } else if (nBufferSize <= UPLOAD_BUFFER_SIZE) {
                nBufferSize = UPLOAD_BUFFER_SIZE;
            } else {
                nBufferSize = (nBufferSize / 1024) * 1024;
            }
            byte[] buffer = new byte[nBufferSize];
            // Loops until the bytes sent reach the length read at the start. Each chunk is sent
            // with its actual read count, so a short last read sends only the bytes it filled.
            while (nCompactSize < nTotalSize) {
                int iReadCount = fis.read(buffer);
                fileService.upload(uploadId, buffer, 0, iReadCount);
                nCompactSize += iReadCount;
                if (refreshLabel != null) {
                    if (nCompactSize >= prepushSize) {
                        refreshLabel.refreshUploadPercent(nCompactSize, nTotalSize);
                        prepushSize += refreshLabelRate;
                        haspush = true;
                    } else {
                        haspush = false;
                    }
                }
            }
            // If the last chunk did not cross a threshold, one final report hands the listener the
            // completed total; an empty file skips the loop and reports (0, 0) here.
            if (refreshLabel != null) {
                if (!haspush) {
                    refreshLabel.refreshUploadPercent(nCompactSize, nTotalSize);
                }
            }
        } finally {
            try {
                // uploadFinish runs on success and on failure to end the remote session. Any
                // Throwable from it is dropped, so it cannot replace an exception thrown by the
                // upload itself.
                fileService.uploadFinish(uploadId);
            } catch (Throwable t) {

            }

            // The local stream is closed last, after the remote session has been finished.
            MiscUtil.close(fis);
        }
    }

    /**
     * 将远程文件下载到本地.
     *
     * @param ip             远程机器ip
     * @param rmiport        端口
     * @param destFile       本地文件
     * @param sourceFilePath 远程源文件目路径.
     * @throws Exception .
     */
    public static void downloadFile(String ip, int rmiport, File destFile, String sourceFilePath) throws Exception {
        IFileService fileService = getFileService(ip, rmiport);
        // 初始化pos
        long pos = 0;
        FileOutputStream fis = null;
        try {
            fis = new FileOutputStream(destFile);
            // downloadStart returns a String array; only its first element, used as the session
            // id, is read here.
            String[] ret = fileService.downloadStart(sourceFilePath);
            String downloadId = ret[0];

            byte[] buffer = new byte[0];
            int len = 0;
            // Chunks are pulled and written until download returns null, which ends the loop. An
            // empty array writes zero bytes and the loop continues.
            while (len > -1) {
                buffer = fileService.download(downloadId);
                if (buffer != null) {
                    len = buffer.length;
                    fis.write(buffer, 0, len);
                    pos = pos + len;
                } else {
                    len = -1;
                }
            }
            // downloadFinish is reached only after the loop completes; an exception from a chunk
            // skips it, and the finally block only closes the local stream.
            fileService.downloadFinish(downloadId);
        } finally {
            MiscUtil.close(fis);
        }
    }

    /**
     * 压缩指定文件夹到zip文件.
     *
     * @param ip           远程ip地址
     * @param rmiport
     * @param fileDirPath  源文件夹
     * @param zipFilePath  目标zip文件。
     * @throws Exception
     */
    public static void zip(String ip, int rmiport, String fileDirPath, String zipFilePath) throws Exception {
        IFileService fileService = getFileService(ip, rmiport);
        // Both paths are on the remote host; the archive is built there.
        fileService.zip(fileDirPath, zipFilePath);
    }

    /**
     * 解压zip文件到指定文件夹.
     *
     * @param ip
     * @param rmiport
     * @param zipFilePath      被解压文件路径
     * @param dirPathToUnZip   存放到目录
     * @param deleteFile       是否删除被解压文件
     */
    public static void unZip(String ip, int rmiport, String zipFilePath, String dirPathToUnZip, boolean deleteFile) throws Exception {
        IFileService fileService = getFileService(ip, rmiport);

        // 确保目标文件夹建立，同时如果该文件夹不同户是dmdba，则改成它
        fileService.createDirAndChown(dirPathToUnZip, "dmdba");
        // The agent receives the target directory first and the zip path second, the reverse of
        // this method's parameter order; the fourth argument is always true.
        fileService.unZip(dirPathToUnZip, zipFilePath, deleteFile, true);
        // A failed ownership change after extraction is ignored, so the method returns normally
        // once unZip has succeeded.
        try {
            // 确保解压后的文件夹所有者为dmdba
            fileService.chownFileToUser(dirPathToUnZip, "dmdba");
        } catch (Exception e) {

        }
    }

    /**
     * Returns the agent's listing of dirPath on the remote host as a list of strings.
     */
    public static List<String> listDir(String ip, int rpcPort, String dirPath) throws Exception {
        IFileService fileService = getFileService(ip, rpcPort);
        return fileService.list(dirPath);
    }

    /**
     * 拷贝源文件到目标文件.
     *
     * @param ip       拥有源文件的机器。
     * @param rmiport
     * @param src      源文件
     * @param dest     目标文件
     * @return Ture | False .
     * @throws Exception .
     */
    public static boolean copyFile(String ip, int rmiport, String src, String dest) throws Exception {
        IFileService fileService = getFileService(ip, rmiport);
        // The return value is always true; a failed copy shows only as an exception from the
        // remote call.
        fileService.copyFile(src, dest);
        return true;
    }

    /**
     * 是否有读操作权限
     *
     * @param ip
     * @param rmiport
     * @param path
     * @return
     */
    public static boolean canRead(String ip, int rmiport, String path) throws Exception {
        IFileService fileService = getFileService(ip, rmiport);
        // The permission check runs on the remote host, not against the local file system.
        return fileService.canRead(path);
    }

    /**
     * 是否有写操作权限
     *
     * @param ip
     * @param rmiport
     * @param path
     * @return
     */
    public static boolean canWrite(String ip, int rmiport, String path) throws Exception {
        IFileService fileService = getFileService(ip, rmiport);
        // Also used by checkDeployPathForExcludeSystemPath for Windows hosts and for non-root
        // users.
        return fileService.canWrite(path);
    }

    /**
     * 将内容写入一个文本文件. 此方法不适合写入过大的内容。(支持到rpc的最大支持长度)
     *
     * @param ip
     * @param rmiport
     * @param filePath     文件路径
     * @param content      文件内容
     * @return 成功写入内容返回True
     * @throws Exception .
     */
    public static boolean writeText(String ip, int rmiport, String filePath, String content) throws Exception {
        IFileService fileService = getFileService(ip, rmiport);
        return fileService.writeText(filePath, content);
    }

    /**
     * 将 filePath 改为 destfilePath. 包括文件名.
     *
     * @param ip           Agent 所在远程机器地址.
     * @param rpcPort
     * @param filePath     源文件名称
     * @param destFilePath 新文件名称
     * @return true 表示成功
     * @throws Exception.
     */
    public static boolean renameFileName(String ip, int rpcPort, String filePath, String destFilePath) throws Exception {
        IFileService fileService = getFileService(ip, rpcPort);
        // Both paths are full paths on the remote host, and the agent's boolean is returned
        // unchanged.
        return fileService.renameFileName(filePath, destFilePath);

    }

    /**
     * 从其他服务器 打开一个文件并将它写入本地指定位置文件.
     *
     * @param ip             指定服务器.
     * @param rmiport
     * @param sourceFile     被拷贝文件路径
     * @param targetIp       拷贝到目标ip
     * @param targetPort     端口
     * @param targetFilePath 目标位置。
     * @throws Exception 默认的错误.
     */
    public static void uploadRemoteFile(String ip, int rmiport, String sourceFile, String targetIp, int targetPort, String targetFilePath) throws Exception {
        IFileService fileService = getFileService(ip, rmiport);
        // The agent at ip is told to send its file to the agent at targetIp:targetPort. This
        // method only issues that command, and no file bytes pass through the local process.
        fileService.uploadToRemote(targetIp, targetPort, sourceFile, targetFilePath);
    }

    /**
     * 改变dm的bin目录的权限, 所有者为dmdba.
     */
    public static void changeBinPathPower(String ip, int rmiport, String binPath) throws Exception {
        IFileService fileService = getFileService(ip, rmiport);
        // The owner name is fixed to dmdba; binPath is the only path handed to the agent.
        fileService.changeDmBinDirPower(binPath, "dmdba");
    }

    /**
     * 给文件设置权限(根据deploy的umask)).
     *
     * @param filePath   文件路径.
     * @param chmodValue 权限值 777 667 ...
     * @param isDir      是否是文件夹.
     */
    public static void chmodXXXToFileWithDeployUmask(String ip, int rmiport, String filePath, String chmodValue, boolean isDir) throws Exception {
        IFileService fileService = getFileService(ip, rmiport);
        // chmodValue stays a string and is not parsed or checked here; isDir tells the agent which
        // kind of path it is handling.
        fileService.chmodXXXToFileWithDeployUmask(filePath, chmodValue, isDir);
    }

    /**
     * 改变文件所有者为 dmdba.
     *
     * @param path
     */
    public static void chownFileToDMDBA(String ip, int rmiport, String path) throws Exception {
        IFileService fileService = getFileService(ip, rmiport);
        // Uses the same literal user dmdba as the other ownership helpers in this class.
        fileService.chownFileToUser(path, "dmdba");
    }

    /**
     * 修改ini文件,按键值的修改方式.
     *
     * @param ip
     * @param rmiport
     * @param iniFilePath     ini文件路径
     * @param iniValueMap     要修改的内容map对象
     * @param addWhenNotExist 当不存在时是否添加
     */
    public static void modifyIniFile(String ip, int rmiport, String iniFilePath, Map<String, String> iniValueMap, boolean addWhenNotExist) throws Exception {
        IFileService fileService = getFileService(ip, rmiport);
        // The map is sent as it is; keys and values are not validated here.
        fileService.modifyIniFile(iniFilePath, iniValueMap, addWhenNotExist);
    }

    /**
     *  改变文件中的某个字符.
     *
     * @param iniFilePath 文件路径
     * @param oldStr      原字符
     * @param newStr      新字符
     */
    public static void modifyIniFile(String ip, int rmiport, String iniFilePath, String oldStr, String newStr) throws Exception {
        IFileService fileService = getFileService(ip, rmiport);
        // This overload takes two Strings and selects plain text replacement, while the Map
        // overload above edits by key.
        fileService.modifyIniFile(iniFilePath, oldStr, newStr);
    }

    /**
     * 压缩 dm data数据文件并返回压缩文件的路径.
     *
     * @param ip           IP地址
     * @param rmiport
     * @param dataFilePath 数据文件夹所在文件夹
     * @return data压缩包的路径
     */
    public static String zipDmDataFiles(String ip, int rmiport, String dataFilePath) throws Exception {
        IFileService fileService = getFileService(ip, rmiport);
        // The archive is written inside the data directory itself, named with a freshly generated
        // id for each call; for example /data/dmdb gives /data/dmdb/dataFile_<id>.zip. The
        // returned path is on the remote host.
        String localDbZipFilePath = new StringBuilder(dataFilePath).append("/").append("dataFile_").append(IdGenerator.generateStrId()).append(".zip")
                .toString();
        fileService.zipDmDataFiles(dataFilePath, localDbZipFilePath);
        return localDbZipFilePath;
    }

    /**
     * 获取DM监视器的日志文件.
     *
     * @param ep 启停端点信息.
     * @return List<DmLogFile>  DM监视器日志文件集合
     * @throws Exception 默认的错误抛出
     */
    public static List<DmLogFile> getDmMonitorLogFiles(StartStopEp ep) throws Exception {
        // Host and port come from the endpoint's outer agent address and agent port, and the whole
        // endpoint object is also forwarded to the agent.
        IFileService fileService = getFileService(ep.getAgentOuterIP(), ep.getAgentPort());
        return fileService.getDmMonitorLogFiles(ep);
    }

    /**
     * 获取指定DM实例日志文件集合.
     *
     * @param ep 启停端点信息.
     * @return List<DmLogFile>  DM实例日志文件集合
     * @throws Exception 默认的错误抛出
     */
    public static List<DmLogFile> getDmLogFiles(StartStopEp ep) throws Exception {
        IFileService fileService = getFileService(ep.getAgentOuterIP(), ep.getAgentPort());
        return fileService.getDmLogFiles(ep);
    }

    /**
     * 返回更新后的DmLogFile对象
     *
     * @param changeProcessRunningMode True|False
     * @param logFile
     * @throws Exception
     */
    public static DmLogFile updateDmLogFile(String ip, int rmiport, boolean changeProcessRunningMode, DmLogFile logFile) throws Exception {
        IFileService fileService = getFileService(ip, rmiport);
        // The caller should use the returned object, which comes back from the remote call, rather
        // than the logFile it passed in.
        return fileService.updateDmLogFile(changeProcessRunningMode, logFile);
    }

    /**
     * 执行命令.
     *
     * @param bin         执行命令的bin文件路径
     * @param commands    命令参数列表
     */
    public static void execCommand(String ip, int rmiport, String bin, String[] commands) throws Exception {
        IServiceAndProcessService dMAgentService = getServiceAndProcessService(ip, rmiport);
        // bin and commands are passed unchanged; dmctlcvt below builds such a command array.
        dMAgentService.execCommand(bin, commands);
    }

    /**
     * 注册服务. windows 注册 os服务.
     *
     * @param ip          .
     * @param rmiport
     * @param serviceName 服务名称
     * @param binToRun    bin目录路径
     * @param exeType     服务类型
     * @param params      服务注册参数
     * @param dependServiceName 依赖服务
     * @throws Exception
     */
    public static void regRemoteService(String ip, int rmiport, String serviceName, String binToRun, String exeType, ProcessParams params, String dependServiceName) throws Exception {
        IServiceAndProcessService dmAgentService = getServiceAndProcessService(ip, rmiport);

        // Three remote steps run in order: the agent builds a process description from the binary,
        // type and parameter list, then service parameters from that description, then creates the
        // service from both.
        BaseDmProcess dmProcess = dmAgentService.getDmProcess(binToRun, exeType, params.getParamList());
        List<String> depServiceList = new ArrayList<String>();
        // Only a non-empty dependency name is added; otherwise the list stays empty.
        if (StringUtil.isNotEmpty(dependServiceName)) {
            depServiceList.add(dependServiceName);
        }

        // serviceName must begin with the OS service name prefix for exeType, because exactly that
        // many leading characters are cut off. With a prefix of length 8, a 14-character name
        // keeps its last 6 characters; a name shorter than the prefix makes substring throw.
        String innerServiceName = serviceName.substring(DmOsServiceTypeUtil.getOsServiceNamePrefix(exeType).length());

        OsServiceParams osServiceParams = dmAgentService.getDmOsServiceParams(dmProcess, depServiceList, innerServiceName);

        // The third argument is always an empty string.
        dmAgentService.createDmOsService(osServiceParams, dmProcess, "");

    }

    /**
     * 删除指定的服务.
     *
     * @param ip          .
     * @param rmiport
     * @param serviceName
     * @param binPath     bin目录路径
     * @throws Exception
     */
    public static void deleteRemoteDMService(String ip, int rmiport, String serviceName, String binPath) throws Exception {
        IServiceAndProcessService dmAgentService = getServiceAndProcessService(ip, rmiport);

        dmAgentService.deleteDmOsService(serviceName, binPath);

    }

    /**
     * 启动指定的服务.
     *
     * @param ip
     * @param rmiport
     * @param serviceName
     * @throws Exception
     */
    public static void startRemoteService(String ip, int rmiport, String serviceName) throws Exception {
        IServiceAndProcessService dmAgentService = getServiceAndProcessService(ip, rmiport);
        // Starts the service without checking its current state; startServiceWithCheck adds that
        // check.
        dmAgentService.startOsService(serviceName);
    }

    /**
     * 停止指定PID的DM进程<br/>
     * 如果cmdLine是DM最新的shell脚本进程 那么使用shell脚本命令停止,否则使用pid停止<br/>
     * 注：shell方式会停止DM进程可能并不就是当前的进程，请注意<br/>
     *
     * @param ip             .
     * @param rmiport
     * @param cmdLine        进程启动命令
     * @param dmTypeConstant
     * @param killSignal     kill信号量, 大于0时作为停止参数传入
     * @param beforeStop     在未正式stop前
     * @throws Exception
     */
    public static void stopProcess(String ip, int rmiport, String cmdLine, String dmTypeConstant, int killSignal, MiscUtil.ThrowableExecute beforeStop)
            throws Exception {
        IServiceAndProcessService agentService = getServiceAndProcessService(ip, rmiport);
        // A positive pid means a matching process was found. Zero or less means there is nothing
        // to stop, and beforeStop is then not run.
        int pid = agentService.getProcessId(null, null, cmdLine, dmTypeConstant);
        if (pid > 0) { // 进程确实存在，则要停止
            // beforeStop runs only after the process is known to exist and before any stop request
            // is sent.
            MiscUtil.execute(beforeStop);
            List<String> startParams = ProcessUtil.splitStartCommand(cmdLine);
            // When the first token of the split command is a start script, the script is asked to
            // stop instead of killing the pid. stop_wait_flag=false is always sent, and
            // stop_kill_signal is added only for a positive signal; for example 9 gives
            // stop_kill_signal=9.
            if (agentService.isScriptStartCommand(startParams)) {// shell方式
                List<String> opts = new ArrayList<String>(1);
                opts.add("stop_wait_flag=false");
                if (killSignal > 0) {
                    opts.add(new StringBuilder("stop_kill_signal=").append(killSignal).toString());
                }
                // startParams.get(0) is the script path taken from the start command line.
                agentService.stopDmProcess(startParams.get(0), opts.toArray(new String[opts.size()]));
            } else {
                agentService.stopProcessByPID(pid);
            }
        }
    }

    /**
     * 根据进程真实命令，停止进程。如果不存在，则不会有任何处理.
     *
     * @param ip      远程机器IP
     * @param rmiport
     * @param cmdline 全命令行
     * @throws Exception
     */
    public static void stopProcess(String ip, int rmiport, String cmdline) throws Exception {
        IServiceAndProcessService dmAgentService = getServiceAndProcessService(ip, rmiport);
        // Only cmdline is given to the lookup; the other three arguments are null.
        int pid = dmAgentService.getProcessId(null, null, cmdline, null);
        if (pid > 0) {
            dmAgentService.stopProcessByPID(pid);
        }
    }

    /**
     * 停止指定的os 服务. 该方法会判别服务是否是运行状态 如果不是，则什么都不做。 如果是，则停止.
     *
     * @param ip       .
     * @param rmiport
     * @param serviceName 服务名称
     * @throws Exception -
     */
    public static void stopRemoteService(String ip, int rmiport, String serviceName) throws Exception {
        // Unlike stopService, a service that is not running is left alone without an exception,
        // while a failing status query still propagates.
        IServiceAndProcessService dmAgentService = getServiceAndProcessService(ip, rmiport);
        // 如果是运行状态，才stop
        if (dmAgentService.isRunningOsService(serviceName)) {
            dmAgentService.stopOsService(serviceName);
        }
    }

    /**
     * 是否是服务运行状态.
     *
     * @param ip
     * @param rmiport
     * @param serviceName
     * @return True | False True表示在运行状态
     * @throws Exception
     */
    public static boolean isServiceRunning(String ip, int rmiport, String serviceName) throws Exception {
        IServiceAndProcessService dmAgentService = getServiceAndProcessService(ip, rmiport);
        return dmAgentService.isRunningOsService(serviceName);
    }

    /**
     * True 表示远程机器正在运行 cmdline命令. 全命令.
     *
     * @param ip
     * @param rmiport
     * @param cmdline .
     * @return 进程是否有指定命令在运行
     */
    public static boolean isRunning(String ip, int rmiport, String cmdline) throws Exception {
        IServiceAndProcessService dmAgentService = getServiceAndProcessService(ip, rmiport);
        // Any positive pid counts as running; the pid itself is not returned.
        int pid = dmAgentService.getProcessId(null, null, cmdline, null);
        if (pid > 0) {
            return true;
        }
        return false;
    }

    /**
     * 得到启停脚本路径.
     *
     * @param ip               ip .
     * @param rmiport
     * @param processParams    .
     * @param dmProcessScripts
     * @return .
     * @throws Exception
     */
    public static String getScriptPath(String ip, int rmiport, ProcessParams processParams, DmProcessScriptProps dmProcessScripts) throws Exception {
        IServiceAndProcessService service = getServiceAndProcessService(ip, rmiport);
        // Only resolves the script path on the remote host; nothing is started.
        return service.getDmProcessScriptPath(processParams, dmProcessScripts);

    }

    /**
     * 启动远程DM进程.<br/>
     *
     * @param ip                   ip
     * @param rmiport
     * @param processParams        启停参数
     * @param dmProcessScriptProps 启停脚本属性
     * @return True 表示进程启动成功了。
     * @throws Exception
     */
    public static boolean startRemoteProcess(String ip, int rmiport, ProcessParams processParams, DmProcessScriptProps dmProcessScriptProps)
            throws Exception {
        IServiceAndProcessService dMAgentService = getServiceAndProcessService(ip, rmiport);
        // The agent's boolean is returned as is; startProcessWithCheck turns false into an
        // exception.
        return dMAgentService.startDmProcess(processParams, dmProcessScriptProps);

    }

    /**
     * 启动一个OS 服务 如果已经在运行，则直接返回<br/>
     *
     * @param ip
     * @param rmiport
     * @param serviceName os服务名称
     * @param withCheck   是否确定服务完全启动完毕了.
     * @throws Exception .
     */
    public static void startServiceWithCheck(String ip, int rmiport, String serviceName, boolean withCheck) throws Exception {
        IServiceAndProcessService agentService = getServiceAndProcessService(ip, rmiport);
        // A failing status query is swallowed and treated as not running, so the service is
        // started anyway.
        boolean existService = false;
        try {
            existService = agentService.isRunningOsService(serviceName);
        } catch (Exception e) {

        }
        // 已存在，直接返回
        if (existService) {
            return;
        }

        // 不存在，才启动服务
        agentService.startOsService(serviceName);
        if (withCheck) {
            // 再次确认该服务是否启动
            // 最多等待 MAX_WAIT_TIME
            int time = 0;
            // Every miss, whether isRunningOsService returns false or throws, lands in the catch,
            // sleeps one second and adds 1000 to time. After the n-th miss time is n*1000, and the
            // last exception is rethrown once that exceeds MAX_WAIT_TIME, so on the 61st miss
            // after about 61 seconds. An interrupt during the sleep is ignored and polling
            // continues.
            while (true) {
                try {
                    // 如果服务已经读到该服务，就break
                    if (agentService.isRunningOsService(serviceName)) {
                        break;
                    } else {
                        throw new Exception(new StringBuilder("无法检测到服务").append(serviceName).append("在运行!").toString());
                    }
                } catch (Exception e) {
                    // 第一次check，先sleep 1000
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e1) {
                    }
                    time += 1000;
                    // 已经等待超过最大时间，抛出异常
                    if (time > MAX_WAIT_TIME) {
                        throw e;
                    }
                }
            }
        }
    }

    /**
     * 启动一个DM 进程 如果已经存在，则直接返回，否则启动并判断是否启动成功.
     *
     * @param ip
     * @param rmiport
     * @param processParams        启停参数
     * @param dmProcessScriptProps 启停脚本属性
     * @param withCheck            启动后，是否检测该进程在运行
     * @throws Exception .
     */
    public static void startProcessWithCheck(String ip, int rmiport, ProcessParams processParams, DmProcessScriptProps dmProcessScriptProps, boolean withCheck)
            throws Exception {
        IServiceAndProcessService dmAgentService = getServiceAndProcessService(ip, rmiport);
        // An already existing process is left alone, and withCheck is not applied.
        if (dmAgentService.isExistProcess(processParams)) {
            return;
        }

        // cmdLine is built only for the error messages; it costs an extra isWindows lookup and
        // remote call before the start request.
        String cmdLine = ProcessUtil.getProcessCmdLineStr(processParams, isWindows(ip, rmiport));

        boolean success = dmAgentService.startDmProcess(processParams, dmProcessScriptProps);

        // A false start result throws at once, whatever withCheck says.
        if (!success) {
            throw new Exception(new StringBuilder("启动进程(").append(cmdLine).append(")失败!").toString());
        } else if (withCheck) {
            // The check is a single immediate query with no retry or delay.
            boolean running = dmAgentService.isExistProcess(processParams);
            if (running) {
                return;
            }
            throw new Exception(new StringBuilder("启动后,无法检测到(").append(cmdLine).append(")进程在运行,请检测是否启动后退出!").toString());
        }
    }

    /**
     * 启动一个DM 进程(非os服务)， 如果已经存在，则直接返回，否则启动并判断是否启动成功.
     *
     * @param ip
     * @param rmiport
     * @param cmdline   启动命令(使用空格分开的字符串)
     * @param withCheck 启动后，是否检测该进程在运行
     * @throws Exception .
     */
    public static void startProcessWithCheck(String ip, int rmiport, String cmdline, boolean withCheck) throws Exception {
        IServiceAndProcessService dmAgentService = getServiceAndProcessService(ip, rmiport);
        // A positive pid for this exact command line means the process is already running, and
        // nothing else happens.
        if (dmAgentService.getProcessId(null, null, cmdline, null) > 0) {
            return;
        } else {
            // 判断启动方式，是否是脚本启动
            List<String> startParams = ProcessUtil.splitStartCommand(cmdline);// 得到启动命令及其参数
            // For a start script, start_wait_time=2 is appended, so a command line a becomes a
            // start_wait_time=2. The later process lookup uses this extended command line.
            if (dmAgentService.isScriptStartCommand(startParams)) {// 表示是dm的启停脚本启动方式
                // 脚本启动时追加启动等待时间参数
                cmdline = new StringBuilder(cmdline).append(" start_wait_time=2").toString();
            }
            dmAgentService.startProcess(cmdline);// 启动进程
            // The check after starting is a single query with no retry or delay.
            if (withCheck) {
                if (dmAgentService.getProcessId(null, null, cmdline, null) > 0) {
                    return;
                } else {
                    throw new Exception(new StringBuilder("启动后,无法检测到(").append(cmdline).append(")进程在运行,请检测是否启动后退出!").toString());
                }
            }
        }
    }

    /**
     * 停止一个OS服务，如果服务没有运行，则提示没有启动.
     *
     * @param ip
     * @param rmiport
     * @param serviceName
     * @param beforeStop  在未正式stop前
     * @throws Exception .
     */
    public static void stopService(String ip, int rmiport, String serviceName, MiscUtil.ThrowableExecute beforeStop) throws Exception {
        IServiceAndProcessService agentService = getServiceAndProcessService(ip, rmiport);
        // existService starts as true, so if the status query throws, the service is assumed to be
        // running and the stop still goes ahead.
        boolean existService = true;
        try {
            existService = agentService.isRunningOsService(serviceName);
        } catch (Exception e) {

        }
        if (!existService) {
            // Unlike stopRemoteService, a service that is not running is reported as an error
            // here, and beforeStop does not run.
            throw new Exception(new StringBuilder(serviceName).append("没有启动!").toString());
        } else {
            MiscUtil.execute(beforeStop);

            agentService.stopOsService(serviceName);
        }

    }

    /**
     * 停止dm进程
     *
     * @param ip
     * @param rmiport
     * @param processParams        .
     * @param dmProcessScriptProps .
     * @throws Exception .
     */
    public static void stopRemoteDmProcess(String ip, int rmiport, ProcessParams processParams, DmProcessScriptProps dmProcessScriptProps) throws Exception {
        IServiceAndProcessService dmAgentService = getServiceAndProcessService(ip, rmiport);
        // Stops only when the process currently exists; otherwise the method returns silently.
        if (dmAgentService.isExistProcess(processParams)) {
            dmAgentService.stopDmProcess(processParams, dmProcessScriptProps);
        }
    }

    /**
     * 判断进程是否存在.
     *
     * @param ip
     * @param rmiport
     * @param processParams .
     * @return True表示存在。
     */
    public static boolean isProcessExist(String ip, int rmiport, ProcessParams processParams) throws Exception {
        IServiceAndProcessService dMAgentService = getServiceAndProcessService(ip, rmiport);
        return dMAgentService.isExistProcess(processParams);
    }

    /**
     * 调用dmctlcvt 在ini文件和ctl文件之间转换.<br/>
     *
     * @param ip      IP地址
     * @param rmiport
     * @param isWin   是否是windows平台
     * @param binPath bin目录路径
     * @param iniFile ini文件路径
     * @param ctlFile ctl文件路径
     * @param t2c     转化方向，是由 ini文件到ctl,还是反方向 True 表示是 ini转ctl
     * @throws Exception
     */
    public static void dmctlcvt(String ip, int rmiport, boolean isWin, String binPath, String iniFile, String ctlFile, boolean t2c, boolean forDwCtl)
            throws Exception {
        // The tool path is binPath plus / and dmctlcvt, with .exe on Windows, and it becomes the
        // first array element; binPath is also passed separately as the bin argument of
        // execCommand.
        String dmctlcvtFilePath = new StringBuilder(binPath).append("/").append(isWin ? "dmctlcvt.exe" : "dmctlcvt").toString();
        List<String> commandList = new ArrayList<String>();
        commandList.add(dmctlcvtFilePath);
        // The type value depends on direction and forDwCtl: ini to ctl uses 2, or 3 with forDwCtl,
        // and ctl to ini uses 1, or 4 with forDwCtl. src and dest swap with the direction, so t2c
        // true gives src=<iniFile> and dest=<ctlFile>.
        if (t2c) {
            if (forDwCtl) {
                commandList.add("type=3");
            } else {
                commandList.add("type=2");
            }
            commandList.add(new StringBuilder("src=").append(iniFile).toString());
            commandList.add(new StringBuilder("dest=").append(ctlFile).toString());
        } else {
            if (forDwCtl) {
                commandList.add("type=4 ");
            } else {
                commandList.add("type=1");
            }
            commandList.add(new StringBuilder("src=").append(ctlFile).toString());
            commandList.add(new StringBuilder("dest=").append(iniFile).toString());
        }

        IServiceAndProcessService dMAgentService = getServiceAndProcessService(ip, rmiport);
        dMAgentService.execCommand(binPath, commandList.toArray(new String[] {}));
    }

    /**
     * Forwards the script path, bin path and ini path to the agent, which creates the script on
     * the remote host.
     */
    public static void createLinuxStartInstSh(String ip, int rmiport, String shFilePath, String binPath, String iniPath) throws Exception {
        IServiceAndProcessService dMAgentService = getServiceAndProcessService(ip, rmiport);
        dMAgentService.createLinuxStartInstSh(shFilePath, binPath, iniPath);
    }

    /**
     * 备份数据库.
     *
     * @param ip          .
     * @param rmiport
     * @param binPath     binPath.
     * @param iniPath     .
     * @param bakfilePath 备份文件路径
     * @param dcrIniPath  .
     * @throws Exception .
     */
    public static void backupDb(String ip, int rmiport, String binPath, String iniPath, String bakfilePath, String dcrIniPath) throws Exception {
        IServiceAndProcessService dmAgentService = getServiceAndProcessService(ip, rmiport);
        // Paths are inserted between single quotes as they are; for example /data/dm.ini and
        // /bak/full1 give backup database '/data/dm.ini' full backupset '/bak/full1'.
        String backupSql = new StringBuilder("backup database '").append(iniPath).append("' full backupset '").append(bakfilePath).append("'").toString();

        dmAgentService.execDmRman(binPath, backupSql, dcrIniPath);
    }

    /**
     * 创建服务的权限
     *
     * @param host
     * @return
     * @throws Exception
     */
    public static boolean canCreateService(String host, int rmiport) throws Exception {
        IServiceAndProcessService serviceAndProcessService = getServiceAndProcessService(host, rmiport);
        return serviceAndProcessService.canCreateService();
    }

    /**
     * 根据端口获得进程pid.
     *
     * @param ip
     * @param rmiport
     * @param port
     * @return
     * @throws Exception
     */
    public static int getPidByPort(String ip, int rmiport, int port) throws Exception {
        IServiceAndProcessService serviceAndProcessService = getServiceAndProcessService(ip, rmiport);
        return serviceAndProcessService.getPidByPort(port);
    }

    /**
     * 停止进程
     *
     * @param ip
     * @param rmiport
     * @param pid
     * @throws Exception
     */
    public static void stopProcessByPID(String ip, int rmiport, int pid) throws Exception {
        IServiceAndProcessService serviceAndProcessService = getServiceAndProcessService(ip, rmiport);
        serviceAndProcessService.stopProcessByPID(pid);
    }

    /**
     * 将数据恢复到lastIniPath所指的数据库. 如果失败，会抛出异常.
     *
     * @param ip
     * @param rmiport
     * @param binPath
     * @param lastIniPath       现在的文件文件路径包含dm.ini
     * @param backupFileOrPath  备份文件包含路径
     * @param dcrIniPath        dcr ini文件路径
     * @param specialIniName    是否还原到影子(to shadow)
     * @throws Exception
     */
    public static void restoreDb(String ip, int rmiport, String binPath, String lastIniPath, String backupFileOrPath, String dcrIniPath, boolean specialIniName)
            throws Exception {
        // bakMagic stays 0 when the backup info cannot be read or BAK_MAGIC is missing or not a
        // number. Any exception there is swallowed, and the use bak_magic clauses are then left
        // out.
        long bakMagic = 0;
        try {
            Map<String, String> map = getBackupInfo(ip, rmiport, binPath, backupFileOrPath, dcrIniPath);
            String val = map.get("BAK_MAGIC");
            bakMagic = Long.parseLong(val);
        } catch (Exception e) {

        }
        IServiceAndProcessService dmAgentService = getServiceAndProcessService(ip, rmiport);
        // restore
        String restoreSql = new StringBuilder("restore database '").append(lastIniPath).append("' ").toString();
        // Trace with lastIniPath /data/dm.ini, backup /bak/full1, specialIniName true and bakMagic
        // 123: restore database '/data/dm.ini' to shadow from backupset '/bak/full1' use bak_magic
        // 123.
        if (specialIniName) {// 在当前指定文件夹下还原
            restoreSql = new StringBuilder(restoreSql).append("to shadow ").toString();
        }

        restoreSql = new StringBuilder(restoreSql).append("from backupset '").append(backupFileOrPath).append("'").toString();
        if (bakMagic > 0) {
            restoreSql = new StringBuilder(restoreSql).append(" use bak_magic ").append(bakMagic).toString();
        }

        // recover
        String recoverSql1 = new StringBuilder("recover database '").append(lastIniPath).append("' from backupset '").append(backupFileOrPath).append("'")
                .toString();

        // The same magic clause is added to the first recover statement, which reads from the same
        // backup set as the restore.
        if (bakMagic > 0) {
            recoverSql1 = new StringBuilder(recoverSql1).append(" use bak_magic ").append(bakMagic).toString();
        }

        // The second recover statement names no backup set and ends with update db_magic.
        String recoverSql2 = new StringBuilder("recover database '").append(lastIniPath).append("' update db_magic").toString();

        // The statements run in the order restore, recover from the backup set, then recover with
        // update db_magic, each as a separate execDmRman call. An exception stops the sequence, so
        // the later steps do not run.
        dmAgentService.execDmRman(binPath, restoreSql, dcrIniPath);
        dmAgentService.execDmRman(binPath, recoverSql1, dcrIniPath);
        dmAgentService.execDmRman(binPath, recoverSql2, dcrIniPath);
    }

    /**
     * 获取备份信息
     *
     * @param ip
     * @param rmiport
     * @param binPath
     * @param backupFilePath
     * @param dcrIniPath
     * @return
     * @throws Exception
     */
    public static Map<String, String> getBackupInfo(String ip, int rmiport, String binPath, String backupFilePath, String dcrIniPath) throws Exception {
        // The temporary report path is backupFilePath with a generated id and .txt appended
        // directly, with no separator; /bak/full1 with id 42 gives /bak/full142.txt.
        String dbInfoFilePath = new StringBuilder(backupFilePath).append(IdGenerator.getId()).append(".txt").toString();
        IFileService fileService = getFileService(ip, rmiport);
        IServiceAndProcessService dmAgentService = getServiceAndProcessService(ip, rmiport);
        try {
            String sql = new StringBuilder("show backupset '").append(backupFilePath).append("' to '").append(dbInfoFilePath).append("'").toString();
            // show backupset writes its report into the temporary file, which the agent then
            // parses as key:value lines.
            dmAgentService.execDmRman(binPath, sql, dcrIniPath);
            Map<String, String> map = fileService.getKeyValuesFromFile(dbInfoFilePath, ":");
            Map<String, String> newMap = new HashMap<String, String>();
            for (Map.Entry<String, String> entry : map.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                // Known report labels are mapped case-insensitively to upper-case keys such as
                // PAGE_SIZE and BAK_MAGIC, and any other label keeps its own text. restoreDb reads
                // BAK_MAGIC from this map.
                if ("page check".equalsIgnoreCase(key)) {
                    key = "PAGE_CHECK";
                } else if ("rlog encrypt".equalsIgnoreCase(key)) {
                    key = "RLOG_ENC_FLAG";
                } else if ("length in char".equalsIgnoreCase(key)) {
                    key = "LENGTH_IN_CHAR";
                } else if ("page size".equalsIgnoreCase(key)) {
                    key = "PAGE_SIZE";
                } else if ("extent size".equalsIgnoreCase(key)) {
                    key = "EXTENT_SIZE";
                } else if ("case sensitive".equalsIgnoreCase(key)) {
                    key = "CASE_SENSITIVE";
                } else if ("unicode flag".equalsIgnoreCase(key)) {
                    key = "UNICODE_FLAG";
                } else if ("bak_magic".equalsIgnoreCase(key)) {
                    key = "BAK_MAGIC";
                }
                if (StringUtil.isNotEmpty(key)) {
                    // A trailing KB unit is cut off and the rest trimmed, so 8 KB becomes 8 and
                    // size values end up as plain numbers of kilobytes.
                    if (value.endsWith("KB")) {
                        value = StringUtil.trimToEmpty(value.substring(0, value.lastIndexOf("KB")));
                    }
                    newMap.put(key, value);
                }
            }
            return newMap;
        } finally {
            // The temporary report file is deleted on success and on failure.
            fileService.deleteFile(dbInfoFilePath);
        }
    }

    /**
     * 检查部署路径是否可用. 盘符或根目录返回false, 否则检查是否有相应的操作权限.
     */
    public static boolean checkDeployPathForExcludeSystemPath(String ip, int rmiport, String path) throws Exception {
        // An empty path is rejected before any remote lookup.
        if (StringUtil.isEmpty(path)) {
            return false;
        }

        String removeLastSep = path;
        // Trailing forward slashes are stripped first, then trailing backslashes, and the stripped
        // form is only used to spot a bare drive. C:\ becomes C: and is rejected, as are C: and /.
        // The original path, not the stripped one, is sent to the agent.
        while (removeLastSep.endsWith("/")) {
            removeLastSep = removeLastSep.substring(0, removeLastSep.length() - 1);
        }
        while (removeLastSep.endsWith("\\")) {
            removeLastSep = removeLastSep.substring(0, removeLastSep.length() - 1);
        }
        // 不允许使用盘符或根目录作为部署路径
        if (path.endsWith(":") || path.equals("/") || removeLastSep.endsWith(":")) {
            return false;
        }

        IFileService dMAgentService = getFileService(ip, rmiport);
        ISystemService systemService = getSystemService(ip, rmiport);

        // Windows hosts and non-root users need write permission. When isRoot reports true on a
        // non-Windows host, the check instead asks whether user dmdba can change into the
        // directory, with true as the third argument.
        if (systemService.isWindows()) {
            return dMAgentService.canWrite(path);
        } else {
            if (systemService.isRoot()) {
                return dMAgentService.canCdToDir(path, "dmdba", true);
            } else {
                return dMAgentService.canWrite(path);
            }
        }
    }
}
