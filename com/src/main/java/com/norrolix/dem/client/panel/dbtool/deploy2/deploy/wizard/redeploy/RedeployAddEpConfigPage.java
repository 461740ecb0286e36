/*
 * Drives the redeploy wizard page where the user sets the deploy name, option checkboxes and
 * per-instance work directories and internal IPs shown in a tree table. afterCurrentPageShow
 * copies values from the shared metaData into the form items and fills the table;
 * beforeNextPageShow validates the name, writes the item values back to metaData, then trims
 * trailing separators from mainframe and instance paths before letting the wizard move on. The
 * checkbox and button items that both methods use are created in createToolStrip. Leaving the name
 * field or a work-directory editor calls notifyAfterPathChanged, which warns once when a listed
 * instance belongs to a raft being rebuilt or shadowed.
 */
package com.norrolix.dem.client.panel.dbtool.deploy2.deploy.wizard.redeploy;

import com.norrolix.agent.plugin.deploy.model.DeployEp;
import com.norrolix.agent.plugin.deploy.model.DeployMainframe;
import com.norrolix.agent.plugin.deploy.model.dpc.DeployDpcEp;
import com.norrolix.agent.plugin.deploy.model.dpc.DeployDpcMetaData;
import com.norrolix.agent.plugin.deploy.model.dpc.DeployRaft;
import com.norrolix.agent.plugin.gather.model.gatherData.MainframeIp;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonButton;
import com.norrolix.common.gwt.gui.CommonTreeTable;
import com.norrolix.common.gwt.util.CSystemUtil;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.deploy2.dpc.DeployDpcConfigServiceDialog;
import com.norrolix.dem.client.dialog.dbtool.deploy2.redeploy.RedeployEpParamConfigDialog;
import com.norrolix.dem.client.model.dbtool.deploy2.Deploy;
import com.norrolix.dem.client.panel.dbtool.deploy2.deploy.wizard.BaseDeployEpTable;
import com.norrolix.dem.client.panel.dbtool.deploy2.deploy.wizard.DeployEpConfigPage;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.ButtonItem;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.EditorExitEvent;
import com.smartgwt.client.widgets.form.fields.events.EditorExitHandler;
import com.smartgwt.client.widgets.grid.ListGridEditorContext;
import com.smartgwt.client.widgets.toolbar.ToolStrip;

import java.util.ArrayList;
import java.util.List;

/**
 *          集群重新部署 继续新规划页面
 */
public class RedeployAddEpConfigPage extends DeployEpConfigPage {
    public RedeployAddEpConfigPage(Deploy deploy) {
        super(deploy);
        setTitle("主机规划");
        setDescription("配置主机和实例的工作目录");
    }

    @Override
    public void createUpForm(DynamicForm form) {
        // Leaving the name field runs the raft check, because renaming changes the data file
        // directories of rebuilt or shadowed instances.
        deployNameItem.addBlurHandler(new EditorExitHandler() {
            @Override
            public void onEditorExit(EditorExitEvent event) {
                notifyAfterPathChanged();
            }
        });
        // Only the deploy name goes on the upper form; the other options live on the tool strip.
        form.setFields(deployNameItem);
    }

    @Override
    public void afterCurrentPageShow() {
        // The item is overwritten only when metaData holds a non-empty name, so an empty stored
        // name leaves the item's current text in place.
        if (CStringUtil.isNotEmpty(metaData.getDeployName())) {
            deployNameItem.setValue(metaData.getDeployName());
        }

        // For non-DPC metadata both DPC-only checkboxes are hidden, and beforeNextPageShow skips
        // saving them because its instanceof check fails.
        if (metaData.isDpc()) {
            needCreateTsItem.setValue(((DeployDpcMetaData) metaData).isNeedCreateTs());
            independentBinItem.setValue(metaData.isIndependentBin());
        } else {
            needCreateTsItem.hide();
            independentBinItem.hide();
        }
        // Guards against a missing service checkbox; when it exists, the script-name button is
        // enabled alongside it.
        if (asServiceItem != null) {
            asServiceItem.setValue(metaData.isDeployAsService());
            configServiceItem.enable();
        }

        // The mainframes from getUseMainframes(true) become the tree roots, with their instances
        // added by refreshTable.
        List<DeployMainframe> mainframeList = metaData.getUseMainframes(true);
        refreshTable(mainframeList);// 刷新主机和实例信息
    }

    @Override
    public void beforeNextPageShow(BooleanCallback callBack) {
        String deployName = null;
        // The trimmed name is what gets validated and stored, so surrounding spaces never reach
        // metaData.
        deployName = CStringUtil.trimToEmpty(deployNameItem.getValueAsString());
        boolean flag = checkDeployName(deployName);
        // On a rejected name the callback gets false and nothing is written to metaData, so the
        // wizard stays on this page with the old values.
        if (!flag) {
            callBack.execute(false);
            return;
        }

        metaData.setDeployName(deployName);

        if (asServiceItem != null) {
            metaData.setDeployAsService(asServiceItem.getValueAsBoolean());
        }
        // The create tablespace and independentBin flags are stored only for DPC metadata.
        if (metaData instanceof DeployDpcMetaData) {
            ((DeployDpcMetaData) metaData).setNeedCreateTs(needCreateTsItem.getValueAsBoolean());
            metaData.setIndependentBin(independentBinItem.getValueAsBoolean());
        }

        // Paths are trimmed before the callback gets true, so the next page sees mainframe and
        // instance directories without trailing separators.
        List<DeployMainframe> mainframeList = metaData.getDeployMainframes();
        setDeployPath(deployName, mainframeList);
        callBack.execute(true);
    }

    @Override
    protected void createToolStrip(ToolStrip toolStrip) {
        CommonButton epConfigBtn = new CommonButton(1);
        epConfigBtn.setTitle("参数配置");
        epConfigBtn.setIcon(Images.CONFIG_EDIT);
        epConfigBtn.addClickHandler(new ClickHandler() {
            @Override
            public void onClick(ClickEvent event) {
                openEpParamConfigDialog();
            }
        });
        toolStrip.addMember(epConfigBtn);
        // The fill pushes every form item added below to the far end of the strip.
        toolStrip.addFill();

        // These checkboxes are the fields afterCurrentPageShow loads and beforeNextPageShow saves;
        // they exist only after this method has run.
        needCreateTsItem = new CheckboxItem();
        needCreateTsItem.setTitle("创建混合表空间");
        needCreateTsItem.setTooltip("集群搭建完成后,为新增的BP实例RAFT组创建默认混合表空间");
        needCreateTsItem.setColSpan(1);
        needCreateTsItem.setWidth("60");
        needCreateTsItem.setStartRow(false);
        needCreateTsItem.setEndRow(false);
        needCreateTsItem.setShowTitle(false);
        toolStrip.addFormItem(needCreateTsItem);

        independentBinItem = new CheckboxItem();
        independentBinItem.setTitle("独立执行码");
        independentBinItem.setTooltip("每个实例将使用单独的一套执行码,与实例数据文件在相同目录");
        independentBinItem.setColSpan(1);
        independentBinItem.setWidth("60");
        independentBinItem.setStartRow(false);
        independentBinItem.setEndRow(false);
        independentBinItem.setShowTitle(false);
        toolStrip.addFormItem(independentBinItem);

        asServiceItem = new CheckboxItem();
        asServiceItem.setTitle("注册服务");
        asServiceItem.setTooltip("dmserver,dmwatcher,确认dmmonitor部署为服务");
        asServiceItem.setColSpan(1);
        asServiceItem.setWidth("60");
        asServiceItem.setStartRow(false);
        asServiceItem.setEndRow(false);
        asServiceItem.setShowTitle(false);
        // The service flag is written to metaData as soon as it changes, not only on leaving the
        // page; checking it also shows a notice that the remote agent needs administrator rights.
        asServiceItem.addChangedHandler(new ChangedHandler() {
            @Override
            public void onChanged(ChangedEvent event) {
                metaData.setDeployAsService(asServiceItem.getValueAsBoolean());
                if (asServiceItem.getValueAsBoolean()) {
                    SimpleMessageDialog.openInformation("注册服务-远程代理需有系统管理员权限!");
                }
            }
        });
        toolStrip.addFormItem(asServiceItem);

        // The button opens openConfigServiceDialog, which works on the same metaData.
        configServiceItem = new ButtonItem();
        configServiceItem.setTitle("配置脚本名");
        configServiceItem.setColSpan(1);
        configServiceItem.setWidth("90");
        configServiceItem.setStartRow(false);
        configServiceItem.addClickHandler(new com.smartgwt.client.widgets.form.fields.events.ClickHandler() {
            @Override
            public void onClick(com.smartgwt.client.widgets.form.fields.events.ClickEvent event) {
                openConfigServiceDialog();
            }
        });
        toolStrip.addFormItem(configServiceItem);
    }

    @Override
    protected CommonTreeTable createTable() {
        return new BaseDeployEpTable(this) {
            @Override
            protected String[] getColumnHeaders() {
                // Five columns; these headers also build the error text in modify, so their order
                // must match the column indexes used below.
                return new String[]{"主机", "工作目录", "类型", "实例名", "内部连接IP"};
            }

            @Override
            protected Object getColumnWidthCommon(int columnIndex) {
                // A "*" width takes the leftover space, so the work directory column stretches
                // while the others stay fixed.
                switch (columnIndex) {
                case 0:
                    return 200;
                case 1:
                    return "*";
                case 2:
                    return 70;
                case 3:
                    return 200;
                case 4:
                    return 200;
                default:
                    return "*";
                }
            }

            @Override
            protected boolean getColumnEscapeHTML(int columnIndex) {
                // Escaping is turned off only for the instance-name column, so markup in the text
                // from getRedeployStyledEpName is rendered instead of shown literally.
                if (columnIndex == 3) {
                    return false;
                }
                return super.getColumnEscapeHTML(columnIndex);
            }

            @Override
            protected Alignment getColumnAlign(int columnIndex) {
                // Only the type column is centered; every other index falls to left alignment.
                switch (columnIndex) {
                case 0:
                case 1:
                case 3:
                    return Alignment.LEFT;
                case 2:
                    return Alignment.CENTER;
                case 4:
                case 5:
                    return Alignment.LEFT;
                default:
                    return Alignment.LEFT;
                }
            }

            @Override
            protected Object getColumnText(Object element, int columnIndex) {
                // For DPC instance rows column 0 yields null, leaving the host cell blank under
                // the mainframe row; other element types use the base table's text.
                if (element instanceof DeployDpcEp) {
                    DeployDpcEp ep = (DeployDpcEp) element;
                    switch (columnIndex) {
                    case 1:
                        return ep.getWorkDirPath(true);
                    case 2:
                        return ep.getEpTypeStr();
                    case 3:
                        return getRedeployStyledEpName(ep);
                    case 4:
                        return ep.getInnerIp();
                    }

                    return null;
                }
                return super.getColumnText(element, columnIndex);
            }

            @Override
            protected boolean canModify(Object element, int columnIndex) {
                // Mainframe rows allow editing only the work directory; DPC instance rows allow
                // the work directory and internal IP; every other element is read-only.
                if (element instanceof DeployMainframe) {
                    if (columnIndex == 1) {
                        return true;
                    }
                    return false;
                }
                if (element instanceof DeployDpcEp) {
                    if (columnIndex == 1 || columnIndex == 4) {
                        return true;
                    }
                    return false;
                } else {
                    return false;
                }
            }

            @Override
            protected void modify(Object element, int columnIndex, Object newValue) {
                // Only DPC instances are handled here, and of their editable columns only the
                // internal IP is stored by this method.
                if (!(element instanceof DeployDpcEp)) {
                    return;
                }
                DeployDpcEp ep = (DeployDpcEp) element;
                // A null value shows an error such as "内部连接IP不能为空!" for column 4 and leaves the
                // instance unchanged.
                if (newValue == null) {
                    SimpleMessageDialog
                            .openError(getColumnHeaders()[columnIndex] + "不能为空!");
                    return;
                }
                String newText = newValue.toString();
                if (columnIndex == 4) {
                    newText = newText.trim();
                    ep.setInnerIp(newText);
                }
            }

            @Override
            protected FormItem getColumnEditor(Object element, int columnIndex, int rowNum,
                    ListGridEditorContext context) {
                // The IP editor is a dropdown of the names from the instance's own mainframe IP
                // list, so only that host's addresses can be picked; a host with no IPs gives an
                // empty list.
                if (columnIndex == 4 && element instanceof DeployDpcEp) {
                    DeployEp deployEp = (DeployEp) element;
                    List<MainframeIp> mainframeIps = deployEp.getDeployMainframe().getIpList();
                    String[] ips = new String[mainframeIps.size()];
                    for (int i = 0; i < mainframeIps.size(); i++) {
                        ips[i] = mainframeIps.get(i).getName();
                    }
                    SelectItem ipItem = new SelectItem();
                    ipItem.setShowTitle(false);
                    ipItem.setAlign(Alignment.CENTER);
                    ipItem.setColSpan(1);
                    ipItem.setValueMap(ips);

                    return ipItem;
                }
                return super.getColumnEditor(element, columnIndex, rowNum, context);
            }

            @Override
            protected boolean onWorkDirItemEditorExit(String workdir, Object element) {
                // If the base check rejects the directory, no notice is shown and false goes back
                // to the caller.
                if (!super.onWorkDirItemEditorExit(workdir, element)) {
                    return false;
                }
                notifyAfterPathChanged();// 如果位置发生改变, 提示备份配置文件也要修改
                return true;
            }
        };
    }

    /**
     * 刷新主机列表
     */
    @Override
    protected void refreshTable(List<DeployMainframe> mainframeList) {
        // Mainframes are added before the instances from getDeployEpsForInit, and expandAll then
        // opens every node so all instances are visible.
        List<Object> elements = new ArrayList<Object>();
        mainframeList.forEach(mf -> elements.add(mf));
        elements.addAll(metaData.getDeployEpsForInit());
        epTable.setElements(elements.toArray());
        epTable.expandAll();
    };

    @Override
    protected void openEpParamConfigDialog() {
        // After the dialog's own OK handling, all rows are redrawn so edited parameters appear in
        // the table.
        new RedeployEpParamConfigDialog(metaData) {
            @Override
            protected void okPressed() {
                super.okPressed();
                epTable.refreshAllElements();
            }
        }.draw();
    }

    @Override
    protected void setDeployPath(String deployName, List<DeployMainframe> mainframeList) {
        // Each mainframe takes the validated deploy name and has its work directory trimmed using
        // its own Windows flag, so the separator rule matches that host's path style.
        for (DeployMainframe mf : mainframeList) {
            mf.setDeployName(deployName);// 部署名随重新部署名修改而修改
            mf.setWorkDirPath(CSystemUtil.removeEndSeparatorOfPath(mf.getWorkDirPath(), mf.isWin()));
            // Existing, added and rebuilt instances are handled alike; instances with an empty
            // work directory are skipped so blank paths are not rewritten.
            List<DeployEp> addEpsInMf = new ArrayList<>();
            addEpsInMf.addAll(mf.getEpList());
            addEpsInMf.addAll(mf.getAddEpList());
            addEpsInMf.addAll(mf.getRebuildEpList());
            for (DeployEp ep : addEpsInMf) {
                if (CStringUtil.isNotEmpty(ep.getWorkDirPath(true))) {
                    ep.setWorkDirPath(CSystemUtil.removeEndSeparatorOfPath(ep.getWorkDirPath(true), mf.isWin()));
                }
            }
        }
        // For DPC metadata, the instances under the rafts from getRaftList(5) are also trimmed,
        // each using the Windows flag of the mainframe it belongs to.
        if (metaData instanceof DeployDpcMetaData) {
            ((DeployDpcMetaData) metaData).getRaftList(5)
                    .forEach(raft -> raft.getEpList().forEach(ep -> {
                        if (CStringUtil.isNotEmpty(ep.getWorkDirPath(true))) {
                            ep.setWorkDirPath(CSystemUtil.removeEndSeparatorOfPath(ep.getWorkDirPath(true),
                                    ep.getDeployMainframe().isWin()));
                        }
                    }));
        }
    }

    @Override
    protected void openConfigServiceDialog() {
        // The dialog is built on the shared metaData, so names set there are kept in the same
        // object that beforeNextPageShow fills.
        new DeployDpcConfigServiceDialog(metaData).draw();
    }

    // 路径变化后提示同步修改实例配置文件中的路径
    private void notifyAfterPathChanged() {
        // The scan stops at the first DPC instance whose raft is being rebuilt or shadowed, so
        // each call shows at most one notice and none when no such instance is listed.
        for (Object obj : epTable.getElements()) {
            if (obj instanceof DeployDpcEp) {
                DeployDpcEp ep = (DeployDpcEp) obj;
                if (ep.getDeployRaft().getOperation() == DeployRaft.OPERATION_REBUILD
                        || ep.getDeployRaft().getOperation() == DeployRaft.OPERATION_SHADOW) {
                    SimpleMessageDialog.openInformation("修改部署名称或工作目录后,数据库数据文件目录会发生改变,注意同步修改【备份设置及实例规划】页面中实例配置文件内容中的各路径!");
                    return;
                }
            }
        }
    }
}
