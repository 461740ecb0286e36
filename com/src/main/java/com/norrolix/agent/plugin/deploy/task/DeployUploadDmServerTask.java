/*
 * Puts DM server executables on one host for the instances deployed there. Given a zip path, it
 * clears and recreates a temporary _unzip directory, uploads the zip with progress reports, unzips
 * it, and deletes the temporary directory at the end; without one, it copies from the host's
 * existing bin path. An optional dm.key is added to the source directory. The source is then
 * copied into each bin path registered through addEpBinPath, or into the host's server path when
 * none are registered. Paths registered through addEpDeployPath are used only by rollbackService,
 * which deletes them.
 */
package com.norrolix.agent.plugin.deploy.task;

import com.norrolix.agent.plugin.deploy.model.DeployMainframe;
import com.norrolix.agent.plugin.deploy.rpc.DMAgentClient;
import com.norrolix.common.task.TaskStatus;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.StringUtil;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 部署主机上传dm服务器文件
 */
public class DeployUploadDmServerTask extends BaseDeployTask {
    private boolean uploadBin; //是否要上传dmserver到服务器
    private boolean redeploy;
    private String dmServerFileZipPath;
    private String dmkeyFilePath;
    private String srcBinPath;  //当前存放解压后dmserver目录
    private Set<String> epDeployPaths = new HashSet<String>();//这些路径需要在出错时删除
    /**
     * Must be filled before doService runs: an empty set makes it fall back to the host's server
     * path and also create pids and log directories there.
     */
    private Set<String> epBinPaths = new HashSet<String>();
    /**
     * 构造函数
     *
     * @param mainframe 上传的主机
     * @param dmServerFileZipPath 服务器zip/bin文件的路径
     */
    public DeployUploadDmServerTask(DeployMainframe mainframe, boolean redeploy, String dmServerFileZipPath, String dmkeyFilePath) {
        super(mainframe);
        setTaskLevel(0);
        this.dmServerFileZipPath = dmServerFileZipPath;
        this.dmkeyFilePath = dmkeyFilePath;
        this.redeploy = redeploy;
        uploadBin = true;
        // The temporary unzip target sits beside the server path, e.g. /opt/dmdbms/bin gives
        // /opt/dmdbms/bin_unzip.
        srcBinPath = mainframe.getServerPath() + "_unzip";
    }

    public DeployUploadDmServerTask(DeployMainframe mainframe, boolean redeploy){
        super(mainframe);
        setTaskLevel(0);
        this.redeploy = redeploy;
        uploadBin = false;
        // Without an upload the existing bin path is the copy source, so a target equal to it is
        // left as is and dm.key is uploaded straight into it.
        srcBinPath = mainframe.getExistBinPath();
    }

    @Override
    public String getTaskName() {
        return "上传服务器文件到主机" + mainframe.getOuterIp();
    }

    @Override
    protected boolean doService() throws Throwable {
        final String mfIp = mainframe.getOuterIp();
        final int mfPort = mainframe.getRmiPort();
        final String mfDeployPath = mainframe.getDeployPath();
        final String mfBinPath = mainframe.getServerPath();

        if (uploadBin) {
            step("清理临时解压目录", () -> {
                DMAgentClient.deleteRemoteFile(mfIp, mfPort, srcBinPath);
            });
            step("创建临时解压目录", () -> {
                DMAgentClient.createDirAndChown(mfIp, mfPort, srcBinPath);
            });
            final File serverFile = new File(dmServerFileZipPath); //本地server文件
            step("上传文件", () -> {
                DMAgentClient.uploadFile(mfIp, mfPort, mfDeployPath, serverFile.getName(), serverFile,
                        new DMAgentClient.UploadFileListener() {
                            @Override
                            public void refreshUploadPercent(long fileUploadedSize, long fileSize) {
                                // Integer percent of bytes sent, e.g. 512 of 2048 gives 25, shown
                                // as "25%"; values above 100 are shown as 100%.
                                int p = (int) (fileUploadedSize * 100 / fileSize);
                                taskUpdated((p <= 100 ? p : 100) + "%");
                            }
                        });
            });
            // Returning true on cancel skips unzipping and every later step, leaving the uploaded
            // zip and the temporary directory in place.
            if (getTaskStatus() == TaskStatus.CANCELED) return true;
            final String remoteServerFilePath = mfDeployPath + mainframe.getFileSeparator() + serverFile.getName();
            step("解压服务器文件", () -> {
                //解压到 srcBinPath
                DMAgentClient.unZip(mfIp, mfPort, remoteServerFilePath, srcBinPath, true);
            });
            taskUpdated("上传并解压完成");
        }

        if (getTaskStatus() == TaskStatus.CANCELED) return true;

        //如果有dmkey文件，则上传
        if (StringUtil.isNotEmpty(dmkeyFilePath)) {
            final File dmkeyFile = new File(dmkeyFilePath);
            // A missing local dm.key file is skipped without a warning or a failure.
            if(dmkeyFile.exists()) {
                step("上传dm.key", () -> {
                        DMAgentClient.uploadFile(mfIp, mfPort, srcBinPath, dmkeyFile.getName(), dmkeyFile,null);
                });
            }
        }

        if (!epBinPaths.isEmpty()) {
            for (final String epBinPath : epBinPaths) {
                // Checked before each target so a cancel stops the loop between bin paths, keeping
                // any copies already made.
                if (getTaskStatus() == TaskStatus.CANCELED) return true;
                // Created outside step and before the empty check, so the directory exists even
                // when no copy follows.
                DMAgentClient.createDirAndChown(mfIp, mfPort, epBinPath);
                if (!StringUtil.equals(srcBinPath, epBinPath)) {
                    step("拷贝执行码文件到" + epBinPath, () -> {
                        //若目标目录为空，则复制srcBinPath中的文件到目标目录
                        //否则，记录警告
                        if (DMAgentClient.isEmptyDir(mfIp, mfPort, epBinPath)) {
                            // Each listed name is joined to srcBinPath with the host's separator
                            // and copied into the target, e.g. the entry dmserver is copied from
                            // srcBinPath/dmserver.
                            List<String> filesInUnzipBinPath1 = DMAgentClient.listDir(mfIp, mfPort, srcBinPath);
                            for (String fileInUnzipBinPath1 : filesInUnzipBinPath1) {
                                DMAgentClient.copyFile(mfIp, mfPort, srcBinPath + mainframe.getFileSeparator() + fileInUnzipBinPath1, epBinPath);
                            }
                        } else {
                            setWarningMsg(epBinPath);
                        }
                    });
                }
                if(!mainframe.isWin()) {
                    step("修改服务器执行权限", () -> {
                        DMAgentClient.changeBinPathPower(mfIp, mfPort, epBinPath);
                    });
                }
            }
        } else {
            DMAgentClient.createDirAndChown(mfIp, mfPort, mfBinPath);
            if (!StringUtil.equals(srcBinPath, mfBinPath)) {
                //若目标目录为空，则复制srcBinPath中的文件到目标目录
                //否则，记录警告
                if (DMAgentClient.isEmptyDir(mfIp, mfPort, mfBinPath)) {
                    List<String> filesInUnzipBinPath = DMAgentClient.listDir(mfIp, mfPort, srcBinPath);
                    for (String fileInUnzipBinPath : filesInUnzipBinPath) {
                        DMAgentClient.copyFile(mfIp, mfPort, srcBinPath + mainframe.getFileSeparator() + fileInUnzipBinPath, mfBinPath);
                    }
                } else {
                    setWarningMsg(mfBinPath);
                }
            }
            // The pids directory goes inside the bin path and the log directory one level above
            // it, e.g. /opt/dm/bin/pids and /opt/dm/log.
            MiscUtil.execute(() -> {//创建pids目录和log目录
                DMAgentClient.createDirAndChown(mfIp, mfPort, mfBinPath + "/pids");
                DMAgentClient.createDirAndChown(mfIp, mfPort, mfBinPath + "/../log");
            });
            if(!mainframe.isWin()) {
                step("修改服务器执行权限", () -> {
                    DMAgentClient.changeBinPathPower(mfIp, mfPort, mfBinPath);
                });
            }
        }

        if (uploadBin) {
            step("删除服务器文件", () -> {
                MiscUtil.execute(() -> DMAgentClient.deleteRemoteFile(mfIp, mfPort, srcBinPath));
            });
        }


        return true;
    }


    public void addEpDeployPath(String epDeployPath){
        epDeployPaths.add(epDeployPath);
    }

    public void addEpBinPath(String epBinPath){
        epBinPaths.add(epBinPath);
    }

    public Set<String> getEpBinPaths() {
        return epBinPaths;
    }

    @Override
    protected boolean rollbackService() throws Throwable {
        final String mfIp = mainframe.getOuterIp();
        final int mfPort = mainframe.getRmiPort();
        // Removes the temporary unzip directory only when this task uploaded one; with uploadBin
        // false, srcBinPath is the existing bin path and is skipped.
        if (uploadBin) step("删除服务器文件", () -> {
            DMAgentClient.deleteRemoteFile(mfIp, mfPort, srcBinPath);
        });
        if (!redeploy) {//如果是新开始部署，则清理发布主机的所有文件和目录
            step("删除部署内容!", () -> {
                DMAgentClient.deleteRemoteFile(mfIp, mfPort, mainframe.getDeployPath());
            });
        }
        for (final String deployPath : epDeployPaths) {
            step("删除" + deployPath, () -> {
                DMAgentClient.deleteRemoteFile(mfIp, mfPort, deployPath); //尝试删除服务器文件
            });
        }
        return true;
    }


    /**
     * Appends one line per non-empty target under the WARNING data key, e.g. targets /a then /b
     * store the /a message, a newline, then the /b message, with no leading newline when the
     * stored value converts to null.
     */
    private void setWarningMsg(String binPath) {
        String orgMsg = StringUtil.toString(getData("WARNING"));
        setData("WARNING", (orgMsg == null ? "" : orgMsg + "\n") + binPath + "不为空,不上传服务器文件!");
    }
}
