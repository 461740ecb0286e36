/*
 * Runs database initialization on a remote host and collects the generated configuration files.
 * The parent task handles the dminit.ini content, and getIniFilePath places that file in this
 * instance's configuration directory. doService then runs dminit against that file and applies
 * custom dm.ini edits for this instance and for every instance in otherDeployEps. For each other
 * instance it zips that instance's configuration directory on this host, downloads the zip to
 * localConfPath, and removes the remote copies. It can also zip and download the database
 * directory, and it changes directory ownership to dmdba when getOs() is not 1. rollbackService
 * deletes the configuration directories and then defers to the parent.
 */
package com.norrolix.agent.plugin.deploy.task.dsc;

import com.norrolix.agent.plugin.deploy.model.DeployEp;
import com.norrolix.agent.plugin.deploy.model.DeployMainframe;
import com.norrolix.agent.plugin.deploy.model.dsc.DeployDscEp;
import com.norrolix.agent.plugin.deploy.rpc.DMAgentClient;
import com.norrolix.agent.plugin.deploy.task.DeploySubIniConifgTask;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * deployEp is cast to DeployDscEp throughout, so this task only works when it is built with a
 * DeployDscEp; any other DeployEp fails with ClassCastException.
 */
public class DeployInitRacDbTask extends DeploySubIniConifgTask {
    /**
     * 本地配置文件目录
     */
    private String localConfPath;
    /**
     * 其他实例
     */
    private List<DeployDscEp> otherDeployEps;
    /**
     * Local target file for the downloaded database zip; when StringUtil.isEmpty reports it empty,
     * doService skips the database export.
     */
    private String localDbZipPath;

    public DeployInitRacDbTask(DeployEp deployEp, List<String[]> iniKeyValues, String localConfPath, String localDbZipPath, List<DeployDscEp> otherDeployEps) {
        // The ini name is fixed to dminit.ini; getIniFilePath joins it to this instance's
        // configuration path.
        super(deployEp, "dminit.ini", iniKeyValues, false);
        this.localConfPath = localConfPath;
        this.localDbZipPath = localDbZipPath;
        this.otherDeployEps = otherDeployEps;
    }

    @Override
    public String getTaskName() {
        return "使用dminit初始化库";
    }

    @Override
    protected String getIniFileContent(List<String[]> sqlFileValues) throws IOException {
        StringBuilder sb = new StringBuilder();
        // Adds nothing to the parent's content, so the generated file is exactly what the parent
        // produces.
        sb.append(super.getIniFileContent(sqlFileValues));
        return sb.toString();
    }

    @Override
    protected boolean doService() throws Throwable {
        // The parent step runs first, and a false result stops here before any remote command is
        // sent.
        if (super.doService() == false) return false;
        DeployMainframe deployMainframe = deployEp.getDeployMainframe();
        // The data-directory ownership change only happens when getOs() is not 1, and a failure
        // aborts the task before dminit runs.
        if (deployMainframe.getOs() != 1) {
            try {
                //将data目录的权限赋给dmdba
                DMAgentClient.chownFileToDMDBA(deployMainframe.getOuterIp(),
                        deployMainframe.getRmiPort(), deployMainframe.getDeployPath() + deployMainframe.getFileSeparator() + "data");
            } catch (Exception e) {
                throw new Exception("更改目录(" + deployMainframe.getDeployPath() + deployMainframe.getFileSeparator() + "data" + ")所有者失败!", e);
            }
        }
        try {
            List<String> commandList = new ArrayList<>();
            // For example, binPath "/opt/x/bin" on a non-Windows host gives the command
            // "/opt/x/bin/dminit control=<confPath>/dminit.ini", run with binPath as the working
            // directory.
            String initCmd = deployEp.getBinPath() + deployMainframe.getFileSeparator() + (deployMainframe.isWin() ? "dminit.exe" : "dminit");
            commandList.add(initCmd);
            commandList.add("control=" + getIniFilePath());
            log.info(deployEp.getFullName() + ":" + "dminit工具执行命令:" + StringUtil.join(commandList.toArray(new String[commandList.size()]), " "));
            DMAgentClient.execCommand(deployMainframe.getOuterIp(), deployMainframe.getRmiPort(),
                    deployEp.getBinPath(), commandList.toArray(new String[commandList.size()]));
        } catch (Exception e) {
            throw new Exception(deployEp.getFullName() + "使用dminit初始化db失败!", e);
        }
        // After dminit, the whole deploy path is handed to dmdba; a failure here propagates
        // unwrapped.
        if (deployMainframe.getOs() != 1) {
            //将部署目录权限赋给dmdba
            DMAgentClient.chownFileToDMDBA(deployMainframe.getOuterIp(), deployMainframe.getRmiPort(), deployMainframe.getDeployPath());
        }
        //修改ini参数
        modifyDmIni(deployEp);
        // Every path in this loop is built from this host's configuration path, because the other
        // instances' directories sit under it. For example, confPath "/d/conf" and name "inst2"
        // give the zip "/d/conf/inst2.zip" and the local file localConfPath/inst2.zip.
        for (DeployDscEp otherDeployEp : otherDeployEps) {
            //修改ini参数
            modifyDmIni(otherDeployEp);
            //将配置文件打包,然后再复制到本地
            String confFileZipPath = ((DeployDscEp) deployEp).getConfPath() + deployMainframe
                    .getFileSeparator() + otherDeployEp.getEpConfPathName() + ".zip";
            try {
                //打包其它实例的配置文件夹
                DMAgentClient.zip(deployMainframe.getOuterIp(), deployMainframe.getRmiPort(),
                        ((DeployDscEp) deployEp).getConfPath() + deployEp.getDeployMainframe().getFileSeparator() + otherDeployEp
                                .getEpConfPathName(), confFileZipPath);
            } catch (Exception e) {
                throw new Exception("打包" + otherDeployEp.getFullName() + "配置文件失败!", e);
            }
            // The local path uses the local separator, while remote paths use the remote host's
            // separator.
            File localConfFile = new File(localConfPath + SystemUtil.FILE_SEPARATOR + otherDeployEp.getEpConfPathName() + ".zip");
            try {
                //不存在目录则创建目录
                if (!localConfFile.getParentFile().exists()) {
                    localConfFile.getParentFile().mkdirs();
                }
                DMAgentClient.downloadFile(deployMainframe.getOuterIp(), deployMainframe.getRmiPort(), localConfFile, confFileZipPath);
            } catch (Exception e) {
                throw new Exception("从" + deployEp.getFullName() + ")下载实例" + otherDeployEp.getFullName() + "配置文件到中心失败!", e);
            } finally {
                // The remote zip is removed whether the download succeeds or fails; delete errors
                // are ignored, so the download's own exception is the one that propagates.
                try {
                    //删除远程打包文件
                    DMAgentClient.deleteRemoteFile(deployMainframe.getOuterIp(), deployMainframe.getRmiPort(), confFileZipPath);
                } catch (Exception e) {
                }
            }
            //删除远程配置文件目录
            try {
                // Once downloaded, the other instance's configuration directory is removed from
                // this host; errors here are ignored.
                DMAgentClient.deleteRemoteFile(deployMainframe.getOuterIp(), deployMainframe.getRmiPort(),
                        ((DeployDscEp) deployEp).getConfPath() + deployEp.getDeployMainframe().getFileSeparator() + otherDeployEp.getEpConfPathName());
            } catch (Exception e) {
            }
        }
        // Without a local target, the final ownership change is skipped along with the export.
        if (StringUtil.isEmpty(localDbZipPath)) return true;//不导出库文件，直接返回
        //远程库文件打包路径
        String dbZipPath = ((DeployDscEp) deployEp).getDmInitIni().getSystemPath() + deployMainframe.getFileSeparator() + ((DeployDscEp) deployEp).getDmInitIni().getDbName() + ".zip";
        //远程库目录
        String dbFile = ((DeployDscEp) deployEp).getDmInitIni().getSystemPath() + deployMainframe.getFileSeparator() + ((DeployDscEp) deployEp).getDmInitIni().getDbName();
        //库目录存在时才打包下载
        if (DMAgentClient.existFile(deployMainframe.getOuterIp(), deployMainframe.getRmiPort(), dbFile, false)) {
            // Zipping only happens when the remote database directory exists; if it is absent, the
            // export is skipped and the task continues.
            try {
                DMAgentClient.zip(deployMainframe.getOuterIp(), deployMainframe.getRmiPort(), dbFile, dbZipPath);
            } catch (Exception e) {
                throw new Exception(deployEp.getFullName() + "打包库文件失败!", e);
            }

            // localDbZipPath is a full file path, not a directory, so the zip is written under
            // exactly that name.
            File localDbFile = new File(localDbZipPath);
            try {
                //不存在目录则创建目录
                if (!localDbFile.getParentFile().exists()) {
                    localDbFile.getParentFile().mkdirs();
                }
                DMAgentClient.downloadFile(deployMainframe.getOuterIp(), deployMainframe.getRmiPort(), localDbFile, dbZipPath);
            } catch (Exception e) {
                throw new Exception("从" + deployEp.getFullName() + ")下载库文件失败!", e);
            } finally {
                // As with the configuration zips, the remote database zip is deleted on both
                // success and failure, and delete errors are ignored.
                try {
                    //删除远程打包文件
                    DMAgentClient.deleteRemoteFile(deployMainframe.getOuterIp(), deployMainframe.getRmiPort(), dbZipPath);
                } catch (Exception e) {
                }
            }
        }
        //最后再赋权
        //将data目录的权限赋给dmdba
        if (deployMainframe.getOs() != 1) {
            try {
                // This repeats the earlier data-directory ownership change after all the remote
                // edits and packaging are done.
                DMAgentClient.chownFileToDMDBA(deployMainframe.getOuterIp(),
                        deployMainframe.getRmiPort(), deployMainframe.getDeployPath() + deployMainframe.getFileSeparator() + "data");
            } catch (Exception e) {
                throw new Exception("更改目录(" + deployMainframe.getDeployPath() + deployMainframe.getFileSeparator() + "data" + ")所有者失败!", e);
            }
        }
        return true;
    }

    /**
     * 修改自定义ini配置
     *
     * @throws Exception
     */
    private void modifyDmIni(DeployEp ep) throws Exception {
        // Nothing is sent when the modify map is null or empty. The file is always edited on
        // deployEp's host, at deployEp's configuration path plus ep's directory name, even when ep
        // is another instance.
        if (ep.getIni().getModifyIniValueMap() != null && ep.getIni().getModifyIniValueMap().size() != 0) {
            try {
                String sep = deployEp.getDeployMainframe().getFileSeparator();
                DMAgentClient.modifyIniFile(deployEp.getDeployMainframe().getOuterIp(), deployEp.getDeployMainframe().getRmiPort(),
                        ((DeployDscEp) deployEp).getConfPath()
                                + sep + ((DeployDscEp) ep).getEpConfPathName() + sep + "dm.ini", ep.getIni().getModifyIniValueMap(), true);
            } catch (Exception e) {
                throw new Exception("修改dm.ini(自定义配置)失败!", e);
            }
        }
    }

    /**
     * 写在实例的配置文件目录下
     */
    @Override
    protected String getIniFilePath() {
        // For example, confPath "/d/conf" with separator "/" gives "/d/conf/dminit.ini", the value
        // passed to dminit as control=.
        return ((DeployDscEp) deployEp).getConfPath() + deployEp.getDeployMainframe().getFileSeparator() + iniName;
    }

    @Override
    protected boolean rollbackService() throws Throwable {
        //删除配置文件目录
        try {
            // This instance's configuration directory and each other instance's directory are
            // deleted, with errors ignored, before the parent's rollback runs.
            DMAgentClient.deleteRemoteFile(deployEp.getDeployMainframe().getOuterIp(), deployEp.getDeployMainframe().getRmiPort(),
                    ((DeployDscEp) deployEp).getEpConfPath());
        } catch (Exception e) {
        }
        for (DeployDscEp otherDeployEp : otherDeployEps) {
            try {
                DMAgentClient.deleteRemoteFile(deployEp.getDeployMainframe().getOuterIp(), deployEp.getDeployMainframe().getRmiPort(),
                        ((DeployDscEp) deployEp).getConfPath() + deployEp.getDeployMainframe().getFileSeparator() + otherDeployEp.getEpConfPathName());
            } catch (Exception e) {
            }
        }
        return super.rollbackService();
    }

}
