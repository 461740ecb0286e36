/*
 * Writes an ini file into an instance's data directory on its host, built from key/value pairs or
 * from raw text, and can turn it into a control file with dmctlcvt and then remove the ini. Either
 * constructor derives the ctl name from the ini name. doService builds the path with
 * getIniFilePath, and rollbackService deletes that same ini path.
 */
package com.norrolix.agent.plugin.deploy.task;

import com.norrolix.agent.plugin.deploy.model.DeployEp;
import com.norrolix.agent.plugin.deploy.rpc.DMAgentClient;

import java.util.List;

public class DeploySubIniConifgTask extends BaseDeployTask {
    protected String iniName; //ini文件的名字 dm.ini
    protected List<String[]> iniKeyValues; //ini文件的key value数组，用于生成ini文件内容

    protected String rawContent;

    private boolean genCtrl; //是否要从ini生成ctl文件
    protected String ctlName; //ctl文件名字，与iniName一致，后缀不同

    /**
     * @param iniName 生成的ini文件的名字
     * @param iniKeyValues ini文件的内容
     * @param genCtrl 是否要生成ctl文件
     */
    public DeploySubIniConifgTask(DeployEp deployEp, String iniName, List<String[]> iniKeyValues, boolean genCtrl) {
        super(deployEp);
        this.iniName = iniName;
        this.iniKeyValues = iniKeyValues;
        this.genCtrl = genCtrl;
        // Replaces every ".ini" in the name, so "dm.ini" becomes "dm.ctl"; a name without ".ini"
        // leaves ctlName equal to iniName.
        ctlName = iniName.replace(".ini",".ctl");
    }
    public DeploySubIniConifgTask(DeployEp deployEp, String iniName, String rawContent, boolean genCtrl){
        super(deployEp);
        this.iniName = iniName;
        this.rawContent = rawContent;
        this.genCtrl = genCtrl;
        ctlName = iniName.replace(".ini",".ctl");
    }
    @Override
    public String getTaskName() {
        // A null rawContent means the list constructor was used, which gives the first label; raw
        // content gives the second.
        String action = rawContent==null?"配置":"还原";
        String fileName = genCtrl?ctlName:iniName;
        return action + fileName;
    }

    protected String getIniFilePath() {
        // For example, a data path of /data/DB plus separator / gives /data/DB/dm.ini.
        return deployEp.getDataFilePath() + deployEp.getDeployMainframe().getFileSeparator() + iniName;
    }

    @Override
    protected boolean doService() throws Throwable {
        final String iniPath = getIniFilePath();
        String fileContent = rawContent==null?getIniFileContent(iniKeyValues):rawContent;
        step("创建" + iniName + "文件", () -> {
            DMAgentClient.createFileAndChown(mainframe.getOuterIp(), mainframe.getRmiPort(), iniPath, fileContent, null);
        });
        if (genCtrl) {//由ini生成ctl，之后删除ini
            final String ctrlPath = deployEp.getDataFilePath() + mainframe.getFileSeparator() + ctlName;
            try {
                step("生成" + ctlName, () -> {
                    DMAgentClient.dmctlcvt(mainframe.getOuterIp(), mainframe.getRmiPort(), mainframe.isWin(),
                            deployEp.getBinPath(), iniPath, ctrlPath, true, false);
                    DMAgentClient.chownFileToDMDBA(mainframe.getOuterIp(), mainframe.getRmiPort(), ctrlPath);
                });
            } finally {
                try {
                    DMAgentClient.deleteRemoteFile(mainframe.getOuterIp(), mainframe.getRmiPort(), iniPath);
                } catch (Exception ex) {
                }
            }
        }
        return true;
    }

    @Override
    protected boolean rollbackService() throws Throwable {
        // Removes only the ini path; a ctl produced by doService is not touched here.
        step("删除" + iniName + "文件", () -> {
            DMAgentClient.deleteRemoteFile(deployEp.getDeployMainframe().getOuterIp(),
                    deployEp.getDeployMainframe().getRmiPort(), getIniFilePath());
        });
        return true;
    }

}
