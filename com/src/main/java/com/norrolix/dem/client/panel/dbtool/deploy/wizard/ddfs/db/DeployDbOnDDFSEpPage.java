/*
 * Wizard page for placing front-end database endpoints on machines, where every endpoint must be
 * of type 10. checkEpType accepts between 1 and 16 such endpoints and rejects any other type.
 * createDefaultEps adds a single type-10 endpoint on an agent machine only when none exists yet.
 * The add and parameter dialogs are subclassed so the shared epTable is updated after they finish.
 */
package com.norrolix.dem.client.panel.dbtool.deploy.wizard.ddfs.db;

import com.norrolix.common.gwt.gui.CommonTreeTable;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.deploy.DeployEpAddDialog;
import com.norrolix.dem.client.dialog.dbtool.deploy.ddfs.db.DeployDbOnDDFSParamConfigDialog;
import com.norrolix.dem.client.model.dbtool.deploy.DeployEp;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMainframe;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMetaData;
import com.norrolix.dem.client.model.dma.Mainframe;
import com.norrolix.dem.client.panel.dbtool.deploy.wizard.BaseDeployEpTable;
import com.norrolix.dem.client.panel.dbtool.deploy.wizard.DeployEpConfigPage;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DeployDbOnDDFSEpPage extends DeployEpConfigPage {

    public DeployDbOnDDFSEpPage(DeployMetaData metaData) {
        super("page_ep_config", metaData);
        setTitle("前端库机器划分");
        setDescription("前端库机器划分及端口配置");
    }

    @Override
    public void afterCurrentPageShow() {
        super.afterCurrentPageShow();
    }

    @Override
    public void createUpForm(DynamicForm form) {
        // The top form shows only the deployment name, spanning a single column.
        deployNameItem.setColSpan(1);
        form.setFields(deployNameItem);
    }

    @Override
    protected boolean checkEpType(List<DeployMainframe> mainframeList) {
        // Scans every endpoint on every mainframe and stops at the first problem. For example,
        // with 17 type-10 endpoints the first 16 are collected and the 17th raises the limit
        // error, while an empty list ends in the at-least-one warning.
        List<DeployEp> dbOnDDFSEpList = new ArrayList<DeployEp>();
        for (DeployMainframe tempMainframe : mainframeList) {
            List<DeployEp> epList = tempMainframe.getEpList();
            for (DeployEp tmpEp : epList) {
                switch (tmpEp.getEpType()) {
                    case 10:
                        if (dbOnDDFSEpList.size() < 16) {
                            dbOnDDFSEpList.add(tmpEp);
                        } else {
                            SimpleMessageDialog.openError("不能配置超过16个前端库!");
                            return false;
                        }
                        break;
                    default:
                        // Any type other than 10 fails at once, and the message names the
                        // instance.
                        SimpleMessageDialog.openError(new StringBuilder("请配置实例").append(tmpEp.getInstName()).append("的类型!").toString());
                        return false;
                }
            }
        }
        if (dbOnDDFSEpList.size() < 1) {
            SimpleMessageDialog.openWarning("至少需要配置1个前端库!");
            return false;
        }
        return true;
    }

    @Override
    protected void createDefaultEps(final List<DeployMainframe> mainframeList, final Map<String, Mainframe> dbAgentMap) {
        // Existing type-10 endpoints are counted first; if any exist, the agent loop below breaks
        // on its first pass and nothing is added.
        int dbOnDDFS = 0;
        for (DeployMainframe tmpMainframe : mainframeList) {
            for (DeployEp dmEp : tmpMainframe.getEpList()) {
                if (dmEp.getEpType() == 10) {
                    dbOnDDFS++;
                }
            }
        }

        // At most one endpoint is created: the first agent yielded by the map gets it, the counter
        // becomes 1, and the next pass breaks. An empty map adds nothing.
        for (Mainframe tmpDbAgent : dbAgentMap.values()) {
            // 创建一个数据库节点和ep
            if (dbOnDDFS > 0) {
                break;
            }
            DeployMainframe mainframe = null;
            // 重新设置mainframe
            for (DeployMainframe tmpMainframe : mainframeList) {
                if (tmpMainframe.getMainframe().getName().equals(tmpDbAgent.getName())) {
                    mainframe = tmpMainframe;
                    break;
                }
            }
            if (mainframe == null) {
                mainframe = metaData.createDeployMainframe(tmpDbAgent);
                mainframeList.add(mainframe);
            }
            mainframe.setMainframe(tmpDbAgent);

            // 添加前端库
            if (dbOnDDFS == 0) {
                addEp(mainframe, 10);
                dbOnDDFS++;
            }
        }
    }

    @Override
    protected void openEpParamConfigDialog() {
        DeployDbOnDDFSParamConfigDialog dlg = new DeployDbOnDDFSParamConfigDialog(metaData) {
            @Override
            protected void okPressed() {
                // The table is refreshed only after the dialog's own OK handling has run.
                super.okPressed();
                epTable.refreshElements(epTable.getElements());
            }
        };
        dlg.draw();
    }

    @Override
    protected void onAddEpButtonClick(DeployMainframe selectedMainframe) {
        // The dialog receives the selected machine's Mainframe, or null when no mainframe is
        // selected.
        DeployEpAddDialog dlg = new DeployEpAddDialog(metaData, selectedMainframe == null ? null : selectedMainframe.getMainframe(), true) {
            @Override
            protected void afterNewEp(DeployEp newEp, boolean newDeployMainframe) {
                // A newly created mainframe row is added first so the endpoint can be added under
                // it; the tree is then expanded.
                if (newDeployMainframe) {
                    epTable.addElement(newEp.getDeployMainframe());
                }
                epTable.addElement(newEp, newEp.getDeployMainframe());
                // 更新
                epTable.expandAll();
            }
        };
        dlg.draw();
    }

    @Override
    protected CommonTreeTable createTable() {
        return new BaseDeployEpTable(this);
    }

}
