/*
 * Hosts the database deployment wizard inside a tool panel for one Deploy record. When the deploy
 * has a type, createPanel first asks the deploy service asynchronously to fill the metadata. It
 * then copies the running executor and last result back onto the Deploy, refreshes that deploy's
 * row in the deploy module table, and shows either a result wizard or the deploy wizard. Without a
 * type it shows the deploy wizard straight away. The wizard field is set only once a wizard is
 * built, so with a type it stays null until the service answers; destroy tears down the panel
 * before the wizard pages.
 */
package com.norrolix.dem.client.panel.dbtool.deploy;

import com.norrolix.common.gwt.gui.wizard.CommonWizard;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.entrypoint.DemMain;
import com.norrolix.dem.client.model.dbtool.deploy.Deploy;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMetaData;
import com.norrolix.dem.client.pane.DeploysPane;
import com.norrolix.dem.client.panel.PanelEngine;
import com.norrolix.dem.client.panel.dbtool.BaseToolPanel;
import com.norrolix.dem.client.panel.dbtool.deploy.wizard.DeployResultWizard;
import com.norrolix.dem.client.panel.dbtool.deploy.wizard.DeployWizard;
import com.norrolix.dem.client.service.dbtool.deploy.IDeployService;
import com.norrolix.dem.client.service.dbtool.deploy.IDeployServiceAsync;
import com.norrolix.dem.shared.DemModule;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

/**
 * 部署数据库<br>
 * 说明：部署数据库用wizard实现。
 */
public class DeployPanel extends BaseToolPanel
{
    
    /** 部署数据库服务 */
    private IDeployServiceAsync deployService = GWT.create(IDeployService.class);
    
    /** 安装向导 */
    private CommonWizard wizard;
    
    /** 部署信息 */
    private Deploy deploy;
    
    /**
     * The deploy is kept by reference, and refreshDeployNode matches table rows by identity, so
     * only the same object the deploy table holds gets its row refreshed.
     */
    public DeployPanel(Deploy deploy)
    {
        super();
        this.deploy = deploy;
        setLayoutMargin(0);
    }
    
    /**
     * Static so a caller can compute a panel's id from a Deploy without an instance; a deploy
     * whose getId gives 7 yields "DeployPanel_7".
     */
    public static String generateId(Deploy deploy)
    {
        return "DeployPanel_" + deploy.getId();
    }
    
    @Override
    public String getPanelId()
    {
        return generateId(deploy);
    }
    
    @Override
    public String getPanelName()
    {
        StringBuilder sbPanelName = new StringBuilder();
        // Produces a title such as 部署<type> - "<name>", with the deploy name wrapped in double
        // quotes.
        sbPanelName.append("部署").append(deploy.getTypeStr()).append(" - ");
        sbPanelName.append("\"").append(deploy.getName()).append("\"");
        return sbPanelName.toString();
    }
    
    @Override
    public String getPanelImage()
    {
        return Images.DEPLOY;
    }
    
    @Override
    protected void createPanel()
    {
        if (deploy.getDeployType() != null)
        {
            // Built before the call so the failure path can still hand this unfilled metadata to
            // the deploy wizard.
            final DeployMetaData metaData = DeployMetaData.createDeployMetaData(deploy, deploy.getDeployType());
            deployService.fillMetaData(metaData, new AsyncCallback<DeployMetaData>()
            {
                
                @Override
                public void onFailure(Throwable caught)
                {
                    // With no answer from the service the deploy is treated as idle: running
                    // executor and last result are cleared, so the table row and the wizard show
                    // no stale run.
                    deploy.setRunningExecuteId(null);
                    deploy.setLastExecuteResult(null);
                    metaData.setRunning(false);
                    refreshDeployNode();
                    doCreateDeployWizard(metaData);
                }
                
                @Override
                public void onSuccess(DeployMetaData result)
                {
                    deploy.setRunningExecuteId(result.getExecutorId());
                    deploy.setLastExecuteResult(result.getLastExecuteResult());
                    refreshDeployNode();
                    // A stored last result means there is a run to report, so the result wizard is
                    // shown instead of the deploy wizard.
                    if (deploy.getLastExecuteResult() != null)
                    {
                        wizard = new DeployResultWizard(deploy, DeployPanel.this, result);
                        addMember(wizard.getLayout());
                    }
                    else
                    {
                        doCreateDeployWizard(result);
                    }
                }
            });
        }
        else
        {
            // No deploy type yet, so no service call is made and the wizard starts with null
            // metadata.
            doCreateDeployWizard(null);
        }
    }
    
    /**
     * 创建安装向导
     */
    private void doCreateDeployWizard(DeployMetaData metaData)
    {
        // Destroying this wizard closes the whole panel through PanelEngine, using this panel's
        // id.
        wizard = new DeployWizard(deploy, this)
        {
            @Override
            public void destroy()
            {
                PanelEngine.closePanel(DeployPanel.this.getPanelId());
            }
        };
        ((DeployWizard)wizard).setMetaData(metaData);
        addMember(wizard.getLayout());
    }
    
    /**
     * 刷新部署节点
     */
    private void refreshDeployNode()
    {
        // Nothing is refreshed when no deploy module pane is returned.
        DeploysPane moduleNode = (DeploysPane)DemMain.demMain.getModulePane(DemModule.DEPLOY1);
        if (moduleNode == null)
        {
            return;
        }
        for (Object obj : moduleNode.table.getElements())
        {
            // Identity, not equals, picks the row, and the loop stops at the first match.
            if (obj == deploy)
            {
                moduleNode.table.refreshElement(obj);
                return;
            }
        }
    }
    
    public void refresh(Deploy deploy)
    {
    }
    
    private void doWizardDestroy()
    {
        if (wizard != null)
        {
            // Each page is destroyed before the reference is dropped, so a later call finds null
            // and does nothing.
            for (int i = 0; i < wizard.getPageCount(); i++)
            {
                wizard.getPages()[i].destroy();
            }
            
            wizard = null;
            return;
        }
    }
    
    private void doPanelDestroy()
    {
        super.destroy();
    }
    
    private void doDestroy()
    {
        // The panel itself is torn down first, then the wizard pages.
        doPanelDestroy();
        doWizardDestroy();
    }
    
    @Override
    public void destroy()
    {
        doDestroy();
    }
    
}
