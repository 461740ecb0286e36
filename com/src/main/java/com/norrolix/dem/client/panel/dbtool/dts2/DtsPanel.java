/*
 * Shows one DTS tool inside a panel, driven by the DtsMode passed to the constructor. createPanel
 * picks one of two paths. If the mode has a type id, it asks the server through async RPC for a
 * pluginer, copies the run state into the mode, refreshes the matching DTS node and mounts a
 * wizard. Otherwise it mounts a DtsWizard at once, and that wizard closes this panel when it is
 * destroyed. destroy asks the server to clear its resources, then tears down the panel and the
 * wizard's pages.
 */
package com.norrolix.dem.client.panel.dbtool.dts2;

import com.norrolix.common.gwt.gui.wizard.CommonWizard;
import com.norrolix.common.gwt.util.CReflectUtil;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dbtool.dts2.DtsCMetaData;
import com.norrolix.dem.client.model.dbtool.dts2.DtsMode;
import com.norrolix.dem.client.model.dbtool.dts2.ShowablePluginer;
import com.norrolix.dem.client.panel.PanelEngine;
import com.norrolix.dem.client.panel.dbtool.BaseToolPanel;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.IPluginPageConstant;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.BasePluginResultWizard;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.BasePluginWizard;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.DtsWizard;
import com.norrolix.dem.client.service.dbtool.dts.IDtsService2;
import com.norrolix.dem.client.service.dbtool.dts.IDtsService2Async;
import com.norrolix.dem.shared.DEM;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

/**
 * 模板面板
 */
public class DtsPanel extends BaseToolPanel {

    /**
     * Stays null on the RPC path until onSuccess builds it, so getWizard can return null before
     * that. doWizardDestroy sets it back to null.
     */
    private CommonWizard wizard;
    private DtsMode mode;

    /**
     * GWT.create returns the async RPC proxy for IDtsService2, and the calls in createPanel and
     * destroy use it.
     */
    private IDtsService2Async dtsService = (IDtsService2Async) GWT.create(IDtsService2.class);

    public DtsPanel(DtsMode mode) {
        this.mode = mode;

        setLayoutMargin(0);
    }

    /**
     * This is static so callers can work out the id from a transform id without an instance; for
     * example, 42 gives "DtsPanel_42".
     */
    public static String getPanelId(long transformId) {
        return "DtsPanel_" + transformId;
    }

    @Override
    public String getPanelId() {
        return getPanelId(mode.getId());
    }

    @Override
    public String getPanelName() {
        // The result is the mode type name, then the type name (added only when it is not null),
        // then " - ", then the mode name in double quotes.
        StringBuilder sb = new StringBuilder();
        sb.append(mode.getDtsModeType().getName());
        sb.append(mode.getTypeName() == null ? "" : mode.getTypeName());
        sb.append(" - ");
        sb.append("\"").append(mode.getName()).append("\"");
        return sb.toString();
    }

    @Override
    public String getPanelImage() {
        switch (mode.getDtsModeType()) {
            case TRANSFORM:
                return Images.DTS;
            case ESTIMATE:
                return Images.DTE;
            case COMPARE:
                return Images.DTC;
        }
        // Covers a mode type that none of the cases above matches.
        return "";
    }

    @Override
    protected void createPanel() {
        // A type id of -1 selects the generic DtsWizard path below instead of asking the server
        // for a pluginer.
        if (mode.getTypeId() != -1) {
            dtsService.createPluginer(mode.getDtsModeType(), mode.getId(), mode.getTypeId(), mode.getDtsRunnerIp(), DEM.preference.getDtsPreference(), new AsyncCallback<ShowablePluginer>() {
                @Override
                public void onFailure(Throwable caught) {
                    SimpleMessageDialog.openError("打开" + getPanelName() + "失败!", caught);

                }

                @Override
                public void onSuccess(ShowablePluginer pluginer) {
                    DtsCMetaData metaData = pluginer.getMetaData();

                    // The running executor id is stored on the mode. When nothing is running, -1
                    // marks that no execution is in progress.
                    if (metaData.isRunning()) {
                        mode.setRunningExecuteId(metaData.getExecutorId());
                    } else {
                        mode.setRunningExecuteId(-1);
                    }
                    mode.setLastExecuteResult(metaData.getLastExecutorResult());
                    // This runs after both mode fields are set, so the node is refreshed with the
                    // new running id and last result.
                    refreshDtsNode();

                    // When a last result exists, the result wizard is shown in place of the wizard
                    // class the pluginer names.
                    if (metaData.getLastExecutorResult() != null) {
                        wizard = new BasePluginResultWizard(mode.getDtsModeType());
                    } else {
                        // The pluginer supplies the wizard class, which is created by reflection
                        // and must be a BasePluginWizard for the casts that follow.
                        wizard = (BasePluginWizard) CReflectUtil.newInstance((pluginer.getWizard()));
                    }
                    ((BasePluginWizard) wizard).setPluginer(pluginer);
                    ((BasePluginWizard) wizard).setPanelId(getPanelId());
                    ((BasePluginWizard) wizard).setModeType(mode.getDtsModeType());
                    // The layout is added only after the pluginer, panel id and mode type have
                    // been set on the wizard.
                    addMember(wizard.getLayout());
                    // The flag is true only when the mode has no runner IP.
                    metaData.setUseDemDtsRunner(mode.getDtsRunnerIp() == null);
                }
            });
        } else {
            // The anonymous subclass also closes this panel through PanelEngine when the wizard is
            // destroyed.
            wizard = new DtsWizard() {
                @Override
                public void destroy() {
                    super.destroy();
                    PanelEngine.closePanel(getPanelId());
                }
            };
            ((DtsWizard) wizard).setDtsMode(mode);
            ((DtsWizard) wizard).setDtsPanel(this);
            addMember(wizard.getLayout());
        }
    }

    /**
     * 刷新对应的DTS节点
     */
    private void refreshDtsNode() {
        IPluginPageConstant.refreshDtsNode(mode.getDtsModeType(), mode.getId(), mode.getRunningExecuteId(), mode.getLastExecuteResult());
    }

    /**
     * Each page is destroyed in index order, and then the reference is dropped. A second call does
     * nothing because wizard is then null.
     */
    private void doWizardDestroy() {
        if (wizard != null) {
            for (int i = 0; i < wizard.getPageCount(); i++) {
                wizard.getPages()[i].destroy();
            }
            wizard = null;
        }
    }

    public CommonWizard getWizard() {
        return wizard;
    }

    private void doPanelDestroy() {
        super.destroy();
    }

    @Override
    public void destroy() {
        // 清除服务端资源
        dtsService.clear(mode.getDtsModeType(), mode.getId(), false, new AsyncCallback<Void>() {
            @Override
            public void onFailure(Throwable caught) {
                SimpleMessageDialog.openError("回收垃圾失败", caught);
            }

            @Override
            public void onSuccess(Void result) {
            }
        });

        // The panel is destroyed before the wizard pages are destroyed.
        doPanelDestroy();
        doWizardDestroy();
    }
}
