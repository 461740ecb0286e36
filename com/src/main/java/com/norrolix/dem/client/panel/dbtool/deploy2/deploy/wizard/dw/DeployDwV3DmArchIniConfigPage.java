/*
 * Builds the archive settings wizard page, which shows every instance of every deploy group as
 * table rows and lets the user edit, copy and save their archive parameters. When the page is
 * shown, each group's instances become rows: a DSC group row, then for each instance a local
 * archive row, its remote archive rows and generated DmArchIniNode rows that point at the other
 * non-async-standby instances. Selecting a row first saves the form into the row being left, then
 * swaps the visible form items for the new row's kind. The apply action copies the current
 * parameters to compatible rows through a dialog. Moving to the next page rejects async standbys
 * without a timer, stores each node's WAIT_APPLY by destination and then pushes each archive row's
 * instance into the metadata.
 */
package com.norrolix.dem.client.panel.dbtool.deploy2.deploy.wizard.dw;

import com.norrolix.agent.plugin.deploy.model.DeployApplicable;
import com.norrolix.agent.plugin.deploy.model.DeployDscEps;
import com.norrolix.agent.plugin.deploy.model.DeployEp;
import com.norrolix.agent.plugin.deploy.model.DeployGroup;
import com.norrolix.agent.plugin.deploy.model.dsc.DeployDscEp;
import com.norrolix.agent.plugin.deploy.model.ini.DmArchIni;
import com.norrolix.agent.plugin.deploy.model.ini.DmArchIniNode;
import com.norrolix.agent.plugin.deploy.model.ini.Timer;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonTreeTable;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.deploy2.DeployApplyParamToOtherDialog;
import com.norrolix.dem.client.model.dbtool.deploy2.Deploy;
import com.norrolix.dem.client.model.dbtool.deploy2.DeployApplyKVParam;
import com.norrolix.dem.client.panel.dbtool.deploy2.deploy.wizard.dsc.DeployDscDmArchIniConfigPage;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.grid.events.SelectionChangedHandler;
import com.smartgwt.client.widgets.grid.events.SelectionEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * At most one of three states describes the selected row: selectDeployEp alone for a group row,
 * selectArchDeployEp with its selectDeployEp for an archive row, or selectArchIniNode alone for a
 * node row. The overrides below branch on which is set.
 */
public class DeployDwV3DmArchIniConfigPage extends DeployDscDmArchIniConfigPage {
    /**
     * Non-null only while a generated node row is selected; selectDeployEp and selectArchDeployEp
     * are null then.
     */
    protected DmArchIniNode selectArchIniNode;
    /**
     * Created in createEditItems and shown only for node rows; a change writes straight into
     * selectArchIniNode.
     */
    protected SelectItem waitApplyItem;

    public DeployDwV3DmArchIniConfigPage(String pageName, Deploy deploy) {
        super(pageName, deploy);
    }

    public DeployDwV3DmArchIniConfigPage(Deploy deploy) {
        super(deploy);
    }

    @Override
    protected boolean supportConfigOption() {
        return false;
    }

    @Override
    protected boolean supportArchWaitApply() {
        // True only for watch type 8 or 16; every other value returns false.
        if (metaData.getDmWatchType() == 8 || metaData.getDmWatchType() == 16) {
            return true;
        }
        return false;
    }

    @Override
    public void afterCurrentPageShow() {
        // Clearing all three selection fields first means the selection handler fired below has no
        // earlier row to save form values into.
        selectDeployEp = null;
        selectArchDeployEp = null;
        selectArchIniNode = null;

        List<DeployGroup> deployGroups = metaData.getDeployGroups();
        List<Object> elements = new ArrayList<>();
        List<DeployEp> epList = null;
        for (DeployGroup deployGroup : deployGroups) {
            epList = deployGroup.getAllEpList();
            for (DeployEp ep : epList) {
                // A RAC-mode entry becomes a group row, followed for each member by its local
                // archive row, one row per remote archive and one row per node, in that table
                // order.
                if (ep.getEpMode() == DeployEp.EP_MODE_RAC) {
                    elements.add(ep);
                    List<DeployEp> racEps = ((DeployDscEps) ep).getDscMetaData().getDeployEps();
                    for (DeployEp racEp : racEps) {
                        // While the default-path flag is set, the destination is reset from the
                        // instance's current default on every visit to this page.
                        if (racEp.getDmArchIni().isDefaultArchPath()) {
                            racEp.getDmArchIni().setArchDest(racEp.getDefaultArchDest());
                        }
                        elements.add(createArchDeployEp(racEp, -1, false));

                        // 为同组其他节点创建远程归档
                        createRemoteDmArchIni(racEp, racEps);
                        // Remote row i is created with sequence i, which getColumnText uses as the
                        // index into getRemoteDmArchInis().
                        for (int i = 0; i < racEp.getDmArchIni().getRemoteDmArchInis().length; i++) {
                            elements.add(createArchDeployEp(racEp, i, true));
                        }

                        // 创建指向其他实例的归档节点
                        createDmArchIniNode(racEp, epList);
                        for (DmArchIniNode node : racEp.getDmArchIni().getArchIniNodeList()) {
                            elements.add(node);
                        }
                    }
                }
                else {
                    if (ep.getDmArchIni().isDefaultArchPath()) {
                        ep.getDmArchIni().setArchDest(ep.getDefaultArchDest());
                    }
                    // Sequence -1 with the remote flag false marks the instance's local archive
                    // row.
                    elements.add(createArchDeployEp(ep, -1, false));
                    // 创建指向其他实例的归档节点
                    createDmArchIniNode(ep, epList);
                    for (DmArchIniNode node : ep.getDmArchIni().getArchIniNodeList()) {
                        elements.add(node);
                    }
                }
            }
        }
        // Rows are of three kinds, DeployDscEps, ArchDeployEp and DmArchIniNode, and every
        // override below dispatches on these types.
        dmArchiniTable.setElements(elements.toArray());
        if (elements.size() > 0) {
            dmArchiniTable.selectElement(0);
            // The explicit SelectionEvent runs the handler from createTable so the form shows the
            // first row's values.
            dmArchiniTable.fireEvent(new SelectionEvent(dmArchiniTable.getJsObj()));
        }
        initGroupItem();
    }

    @Override
    public void beforeNextPageShow(BooleanCallback callback) {
        // All rows are validated before anything is stored, so a failure leaves the custom remote
        // entries and metadata unchanged, and callback false keeps the wizard on this page.
        Object[] elements = dmArchiniTable.getElements();
        // deployEp keeps its value across iterations, so node rows and remote rows are checked
        // against the most recent group or local row.
        DeployEp deployEp = null;
        for (Object element : elements) {
            if (element instanceof DeployDscEps) {
                deployEp = (DeployDscEps) element;
            }
            else if (element instanceof ArchDeployEp) {
                if (!((ArchDeployEp) element).isForRemoteArch()) {
                    deployEp = ((ArchDeployEp) element).getDeployEp();
                }
            }
            // An async standby without a timer stops the step with an error that names its
            // instance.
            if (deployEp != null && deployEp.getEpType() == DeployEp.EpType.STANDBY_ASYNC && deployEp.getTimer() == null) {
                SimpleMessageDialog.openError("异步备库" + deployEp.getInstName() + "的定时器不能为空!");
                callback.execute(false);
                return;
            }
        }

        // 保存归档节点的WAIT_APPLY配置
        for (Object element : elements) {
            // Each node's WAIT_APPLY, -1 included, goes into a fresh DmArchIni keyed by the node's
            // destination, replacing any earlier entry. Remote rows share their instance with its
            // local row, so the same entries are written again with the same values.
            if (element instanceof ArchDeployEp) {
                final DeployEp ep = ((ArchDeployEp) element).getDeployEp();
                ep.getDmArchIni().getArchIniNodeList().forEach((archIniNode) -> {
                    DmArchIni dmArchIni = new DmArchIni();
                    dmArchIni.setWaitApply(archIniNode.getWaitApply());
                    ep.getDmArchIni().getCustomRemoteDmArchInis().put(archIniNode.getArchDest(), dmArchIni);
                });
            }
        }

        // 设置配置数据
        for (Object element : elements) {
            // Group rows are not passed here, and an instance with remote rows is passed once per
            // row.
            if (element instanceof ArchDeployEp) {
                metaData.configDmArchIni(((ArchDeployEp) element).getDeployEp());
            }
        }
        // Reached only when no async standby lacks a timer.
        callback.execute(true);
    }

    @Override
    protected CommonTreeTable createTable() {
        // Four columns: instance type, instance name, archive type and a detail text built as
        // HTML.
        CommonTreeTable table = new CommonTreeTable() {
            @Override
            protected String[] getColumnHeaders() {
                return new String[] { "实例类型", "实例名", "归档类型", "参数配置详情" };
            }

            @Override
            protected Object getColumnWidthCommon(int columnIndex) {
                // Fixed pixel widths for the first three columns; "*" gives the detail column the
                // remaining width.
                switch (columnIndex) {
                    case 0:
                        return 120;
                    case 1:
                        return 120;
                    case 2:
                        return 80;
                    default:
                        return "*";
                }
            }

            @Override
            protected com.smartgwt.client.types.Alignment getColumnAlign(int columnIndex) {
                // Only the archive type column is centred.
                switch (columnIndex) {
                    case 0:
                        return Alignment.LEFT;
                    case 2:
                        return Alignment.CENTER;
                    default:
                        return Alignment.LEFT;
                }
            }

            @Override
            protected boolean getColumnEscapeHTML(int columnIndex) {
                // Columns 1 and 3 skip HTML escaping, so the div wrapper built for the detail
                // column is rendered as markup.
                if (columnIndex == 1) {
                    return false;
                }
                if (columnIndex == 3) {
                    return false;
                }
                return super.getColumnEscapeHTML(columnIndex);
            }

            @Override
            protected Object getColumnText(Object element, int columnIndex) {
                // Group rows fill only type, name and timer; the archive type cell is empty, and
                // the timer cell is blank while no timer is set.
                if (element instanceof DeployDscEps) {
                    DeployDscEps racEps = (DeployDscEps) element;
                    switch (columnIndex) {
                        case 0:
                            return racEps.getEpTypeStr();
                        case 1:
                            return racEps.getDisplayName(true, false, false, true);
                        case 3:
                            return (racEps.getTimer() == null ? "" : "<div style=\"word-wrap:break-word;\">ARCH_TIMER_NAME=" + racEps.getTimer().getName() + "</div>");
                        default:
                            return null;
                    }
                }
                else if (element instanceof DmArchIniNode) {
                    DmArchIniNode node = (DmArchIniNode) element;
                    switch (columnIndex) {
                        case 2:
                            return node.getArchType();
                        case 3:
                            String value = "<div style=\"word-wrap:break-word;\">";
                            value = value + "ARCH_DEST=" + node.getArchDest();
                            // A WAIT_APPLY of -1 means not configured and is left out. For
                            // example, 0 renders as ARCH_DEST=dest, the separator, then
                            // WAIT_APPLY=0.
                            if (node.getWaitApply() > -1) {
                                value = value + DeployDwV3DmArchIniConfigPage.this.getSeparatorStr() + "WAIT_APPLY=" + node.getWaitApply();
                            }
                            value = value + "</div>";
                            return value;
                        default:
                            return null;
                    }
                }
                else {
                    // Any other element is cast to ArchDeployEp. A remote row shows element
                    // getSeq() of the remote array, and a local row shows the instance's own
                    // settings.
                    ArchDeployEp archDeployEp = (ArchDeployEp) element;
                    DeployEp deployEp = archDeployEp.getDeployEp();
                    DmArchIni displayArchIni = null;
                    if (archDeployEp.isForRemoteArch()) {
                        displayArchIni = deployEp.getDmArchIni().getRemoteDmArchInis()[archDeployEp.getSeq()];
                    }
                    else {
                        displayArchIni = deployEp.getDmArchIni();
                    }
                    switch (columnIndex) {
                        case 0:
                            // The type cell is blank for DSC members. The name cell is blank for
                            // remote rows, holds the instance name for DSC members and the full
                            // display name otherwise.
                            return deployEp instanceof DeployDscEp ? "" : deployEp.getEpTypeStr();
                        case 1:
                            return archDeployEp.isForRemoteArch() ? "" : deployEp instanceof DeployDscEp ? deployEp.getInstName() : deployEp.getDisplayName(true, false, false, true);
                        case 2:
                            return displayArchIni.getArchType();
                        case 3:
                            String value = "<div style=\"word-wrap:break-word;\">";
                            value += "ARCH_DEST=" + displayArchIni.getArchDest() + DeployDwV3DmArchIniConfigPage.this.getSeparatorStr();
                            value += "ARCH_FILE_SIZE=" + displayArchIni.getArchFileSize() + DeployDwV3DmArchIniConfigPage.this.getSeparatorStr() + "ARCH_SPACE_LIMIT=" + displayArchIni.getArchSpaceLimit() + DeployDwV3DmArchIniConfigPage.this.getSeparatorStr() + "ARCH_FLUSH_BUF_SIZE=" + displayArchIni.getArchFlushBufSize();
                            // The timer appears only on local rows whose instance has a timer. A
                            // DSC member shows its group's timer when the group has one, and its
                            // own timer otherwise.
                            if (archDeployEp.isForRemoteArch() == false && deployEp.getTimer() != null) {
                                if (deployEp instanceof DeployDscEp && ((DeployDscEp) deployEp).getRacEps().getTimer() != null) {
                                    value += ",ARCH_TIMER_NAME=" + ((DeployDscEp) deployEp).getRacEps().getTimer().getName();
                                }
                                else if (deployEp.getTimer() != null) {
                                    value += ",ARCH_TIMER_NAME=" + deployEp.getTimer().getName();
                                }
                            }
                            // The incoming path appears only on remote rows, and only when it is
                            // non-empty.
                            if (archDeployEp.isForRemoteArch() && CStringUtil.isNotEmpty(displayArchIni.getArchIncomingPath())) {
                                value += ",ARCH_INCOMING_PATH=" + displayArchIni.getArchIncomingPath();
                            }
                            // Custom parameters are listed in parentheses, joined by ";".
                            if (displayArchIni.getModifyIniValueMap() != null && displayArchIni.getModifyIniValueMap().size() > 0) {
                                value += ",自定义参数=(" + CStringUtil.convertMapToStr(displayArchIni.getModifyIniValueMap(), ";") + ")";
                            }
                            value += "</div>";
                            return value;
                        default:
                            return null;
                    }
                }
            }
        };
        table.addSelectionChangedHandler(new SelectionChangedHandler() {
            @Override
            public void onSelectionChanged(SelectionEvent event) {
                // The outgoing row's form values are saved before the selection fields are
                // overwritten, so they go to the row being left.
                if (selectDeployEp != null || selectArchDeployEp != null || selectArchIniNode != null) {
                    saveEditItem();
                }
                Object element = dmArchiniTable.getSelectElement();
                if (element != null) {
                    if (element instanceof DeployDscEps) {
                        selectArchDeployEp = null;
                        selectDeployEp = (DeployEp) element;
                        selectArchIniNode = null;
                    }
                    else if (element instanceof DmArchIniNode) {
                        selectArchDeployEp = null;
                        selectDeployEp = null;
                        selectArchIniNode = (DmArchIniNode) element;
                    }
                    else {
                        selectArchDeployEp = (ArchDeployEp) element;
                        selectDeployEp = selectArchDeployEp.getDeployEp();
                        selectArchIniNode = null;
                    }
                    // The form is refreshed only when a row is selected; with no selection, only
                    // the three fields are cleared.
                    selectionChanged();
                }
                else {
                    selectArchDeployEp = null;
                    selectDeployEp = null;
                    selectArchIniNode = null;
                }
            }
        });
        return table;
    }

    @Override
    protected void selectionChanged() {
        // A typed null makes setValue resolve to its String overload; a bare null literal would
        // match several overloads.
        String nullStr = null;
        // A node row hides every archive field and shows only WAIT_APPLY, set to the node's
        // current value.
        if (selectArchIniNode != null) {
            showFormItems(new FormItem[] { archDestItem, browseArchDestItem, useDefaultArchDestItem, archFileSizeItem, archFileSizeHintItem, archSpaceLimitItem, archSpaceLimitHintItem, archFlushBufSizeItem, archFlushBufSizeHintItem, archIncomingPathItem,
                    browseArchIncomingPathItem, useDefaultArchIncomingPathItem, archTimerNameItem, timerConifgItem, customIniParamItem, customIniParamButton, applyButton }, false);
            showFormItems(new FormItem[] { waitApplyItem }, true);
            waitApplyItem.setValue(selectArchIniNode.getWaitApply());
        }
        else if (selectDeployEp != null && selectDeployEp instanceof DeployDscEps) {
            // A DSC group row only takes the timer, so every other field is hidden; the timer is
            // editable only for an async standby group and is applied through buildDmArchiniParams.
            showFormItems(new FormItem[] { archDestItem, browseArchDestItem, useDefaultArchDestItem, archFileSizeItem, archFileSizeHintItem, archSpaceLimitItem, archSpaceLimitHintItem, archFlushBufSizeItem, archFlushBufSizeHintItem, archIncomingPathItem,
                    browseArchIncomingPathItem, useDefaultArchIncomingPathItem, customIniParamItem, customIniParamButton, waitApplyItem }, false);
            showFormItems(new FormItem[] { archTimerNameItem, timerConifgItem, applyButton }, true);
            // The group timer is editable and applicable only for an async standby group; other
            // groups show it read-only.
            if (selectDeployEp.getEpType() == DeployEp.EpType.STANDBY_ASYNC) {
                archTimerNameItem.enable();
                timerConifgItem.enable();
                applyButton.enable();
            }
            else {
                archTimerNameItem.disable();
                timerConifgItem.disable();
                applyButton.disable();
            }
            archTimerNameItem.setValue(selectDeployEp.getTimer() == null ? nullStr : selectDeployEp.getTimer().getName());
        }
        else {
            // The apply button is enabled again here because a group row that is not an async
            // standby leaves it disabled.
            applyButton.enable();
            showFormItems(new FormItem[] { waitApplyItem }, false);
            showFormItems(new FormItem[] { archFileSizeItem, archFileSizeHintItem, archSpaceLimitItem, archSpaceLimitHintItem, archFlushBufSizeItem, archFlushBufSizeHintItem, archTimerNameItem, timerConifgItem, customIniParamItem, customIniParamButton, applyButton },
                    true);
            // The parent fills the remaining fields from the selected archive row.
            super.selectionChanged();
            // A DSC member shows its group's timer and locks it, since the timer is set on the
            // group row.
            if (selectDeployEp != null && selectDeployEp instanceof DeployDscEp) {
                if (((DeployDscEp) selectDeployEp).getRacEps().getTimer() != null) {
                    archTimerNameItem.setValue(((DeployDscEp) selectDeployEp).getRacEps().getTimer().getName());
                }
                else {
                    archTimerNameItem.setValue(nullStr);
                }
                archTimerNameItem.disable();
                timerConifgItem.disable();
            }
        }
    }

    @Override
    protected List<FormItem> createEditItems() {
        // WAIT_APPLY is appended after the parent's items. The LinkedHashMap keeps insertion
        // order, so the choices list the not-configured entry (-1) first, then 0 and 1.
        List<FormItem> items = super.createEditItems();
        waitApplyItem = new SelectItem();
        waitApplyItem.setTitle("WAIT_APPLY");
        Map<String, String> map = new LinkedHashMap<String, String>(3);
        map.put("-1", "不配置");
        map.put("0", "0");
        map.put("1", "1");
        waitApplyItem.setValueMap(new java.util.LinkedHashMap(map));
        waitApplyItem.addChangedHandler(new ChangedHandler() {
            @Override
            public void onChanged(ChangedEvent event) {
                // The value map holds the keys -1, 0 and 1 as text, which the parse turns back
                // into those integers.
                int waitApply = Integer.valueOf(waitApplyItem.getValueAsString());
                // The item is shown only for node rows, so a change outside one is not written and
                // only the current row is redrawn.
                if (selectArchIniNode != null) {
                    selectArchIniNode.setWaitApply(waitApply);
                }
                refreshEp();
            }
        });
        items.add(waitApplyItem);
        return items;
    }

    @Override
    protected boolean saveEditItem() {
        // Group rows have nothing to save from the form, and node rows are skipped because
        // selectDeployEp is null for them, since their WAIT_APPLY is written on change. The method
        // always returns true.
        if (selectDeployEp != null && !(selectDeployEp instanceof DeployDscEps)) {
            super.saveEditItem();
        }
        return true;
    }

    @Override
    protected void refreshEp() {
        // Redraws the row that matches the selection kind, checking node, then group, then
        // archive.
        if (selectArchIniNode != null) {
            dmArchiniTable.refreshElement(selectArchIniNode);
        }
        else if (selectDeployEp != null && selectDeployEp instanceof DeployDscEps) {
            dmArchiniTable.refreshElement(selectDeployEp);
        }
        else {
            dmArchiniTable.refreshElement(selectArchDeployEp);
        }
    }

    @Override
    protected List<DeployApplyKVParam> buildDmArchiniParams(DmArchIni dmArchIni, Timer timer) {
        // For a group row only ARCH_TIMER_NAME can be produced, and only when a timer is passed;
        // otherwise the list is empty. The dirty flag mirrors whether the timer field was edited.
        if (selectDeployEp instanceof DeployDscEps) {
            List<DeployApplyKVParam> params = new ArrayList<>();
            // 只支持定时器
            if (timer != null) {
                DeployApplyKVParam param = new DeployApplyKVParam();
                param.setParamName("ARCH_TIMER_NAME");
                param.setParamValue(timer.getName());
                param.setDirty(archTimerNameItem.isDirty());
                params.add(param);
            }
            return params;
        }
        return super.buildDmArchiniParams(dmArchIni, timer);
    }

    @Override
    protected void apply() {
        // Node rows leave selectDeployEp null, so nothing is applied from them.
        if (selectDeployEp == null) {
            return;
        }
        List<DeployApplyKVParam> params = buildDmArchiniParams(getDmArchIni(), selectDeployEp.getTimer());
        List<DeployApplicable> otherEps = new ArrayList<>();
        Object[] elements = dmArchiniTable.getElements();
        for (Object element : elements) {
            // Skips the selected row itself, whether it is a group row or an archive row.
            if (element.equals(selectArchDeployEp) || element.equals(selectDeployEp)) {
                continue;
            }
            // From a DSC group, only async standbys are offered, since only the timer is copied.
            // Archive nodes are skipped here, since only group and archive rows carry a timer.
            if (selectDeployEp instanceof DeployDscEps) {
                // From a group row, only async standby group rows and async standby archive rows
                // are offered, since only the timer is copied.
                if (element instanceof DeployDscEps) {
                    if (((DeployDscEps) element).getEpType() == DeployEp.EpType.STANDBY_ASYNC) {
                        otherEps.add((DeployDscEps) element);
                    }
                }
                else if (element instanceof ArchDeployEp) {
                    if (((ArchDeployEp) element).getDeployEp().getEpType() == DeployEp.EpType.STANDBY_ASYNC) {
                        otherEps.add((ArchDeployEp) element);
                    }
                }
            }
            else {
                // From an archive row, node rows are never offered. Group rows are offered only
                // when both the selected instance and the group are async standbys.
                if  (element instanceof DmArchIniNode) {
                    continue;
                }
                if (element instanceof DeployDscEps) {
                    if (selectDeployEp.getEpType() == DeployEp.EpType.STANDBY_ASYNC && ((DeployDscEps) element).getEpType() == DeployEp.EpType.STANDBY_ASYNC) {
                        otherEps.add((DeployDscEps) element);
                    }
                }
                else if (element instanceof ArchDeployEp) {
                    // 只支持同类型（本地或远程）的归档
                    if (!(((ArchDeployEp) element).isForRemoteArch() ^ selectArchDeployEp.isForRemoteArch())) {
                        otherEps.add((ArchDeployEp) element);
                    }
                }
            }
        }
        // When no row qualifies, the user is told and no dialog opens.
        if (otherEps.size() == 0) {
            SimpleMessageDialog.openInformation("没有其它实例可应用!");
            return;
        }
        DeployApplyParamToOtherDialog dlg = new DeployApplyParamToOtherDialog(params, otherEps) {
            @Override
            protected void executeApply(List<DeployApplicable> selectEpList, List<DeployApplyKVParam> selectParamList) {
                for (DeployApplicable selectEp : selectEpList) {
                    for (DeployApplyKVParam param : selectParamList) {
                        if (selectEp instanceof DeployDscEps) {
                            DeployDwV3DmArchIniConfigPage.this.setParamValue((DeployDscEps) selectEp, DeployDwV3DmArchIniConfigPage.this.getDmArchIni(), param);
                        }
                        else {
                            DeployDwV3DmArchIniConfigPage.this.setParamValue(((ArchDeployEp) selectEp).getDeployEp(), DeployDwV3DmArchIniConfigPage.this.doGetDmArchIni((ArchDeployEp) selectEp), param);
                        }
                    }
                }
                DeployDwV3DmArchIniConfigPage.this.dmArchiniTable.refreshElements(selectEpList.toArray());
            }
        };
        dlg.draw();
    }

    @Override
    protected void setParamValue(DeployEp selectEp, DmArchIni dmArchIni, DeployApplyKVParam param) {
        // For a group target only ARCH_TIMER_NAME is handled. It takes the timer of the selected
        // row (selectDeployEp), not a value from param, and other parameter names are ignored.
        if (selectEp instanceof DeployDscEps) {
            if (param.getParamName().equals("ARCH_TIMER_NAME")) {
                selectEp.setTimer(selectDeployEp.getTimer());
            }
        }
        else {
            super.setParamValue(selectEp, dmArchIni, param);
        }
    }

    /**
     * 为实例创建指向其他非异步备库实例的归档节点；已有节点时只移除异步归档节点。
     */
    private void createDmArchIniNode(DeployEp ep, List<DeployEp> allEps) {

        // An async standby gets no nodes of its own.
        if (ep.getEpType() == DeployEp.EpType.STANDBY_ASYNC) {
            return;
        }
        // Existing nodes are kept across visits, so their WAIT_APPLY edits survive. Only nodes of
        // async archive type are removed, and no new nodes are added on that path.
        if (ep.getDmArchIni().getArchIniNodeList().isEmpty() == false) {
            Iterator<DmArchIniNode> iterator = ep.getDmArchIni().getArchIniNodeList().iterator();
            while (iterator.hasNext()) {
                if (iterator.next().getArchType() == DmArchIni.ARCH_TYPE_ASYNC) {
                    iterator.remove();
                }
            }
            return;
        }
        String name = "";
        String archType = "";
        // The first matching check wins: cluster bit 2 or watch type 2 gives MPP, bit 8 or watch
        // type 8 gives REALTIME, and bit 0x10 or watch type 16 gives TIMELY. MPP and REALTIME both
        // use the realtime archive type.
        if ((metaData.getClusterType().getType() & 2) == 2 || metaData.getDmWatchType() == 2) {
            name = "MPP";
            archType = DmArchIni.ARCH_TYPE_REALTIME;
        }
        else if ((metaData.getClusterType().getType() & 8) == 8 || metaData.getDmWatchType() == 8) {
            name = "REALTIME";
            archType = DmArchIni.ARCH_TYPE_REALTIME;
        }
        else if ((metaData.getClusterType().getType() & 0x10) == 16 || metaData.getDmWatchType() == 16) {
            name = "TIMELY";
            archType = DmArchIni.ARCH_TYPE_TIMELY;
        }
        // j counts only created nodes. With targets self, B and C, B gets ARCHIVE_REALTIME1 and C
        // gets ARCHIVE_REALTIME2.
        int j = 1;
        for (DeployEp otherEp : allEps) {
            if (otherEp.getEpType() == DeployEp.EpType.STANDBY_ASYNC) {
                continue;
            }
            // Skips the instance itself and, for a DSC member, its own group entry, since allEps
            // holds group entries rather than members.
            if (otherEp.equals(ep) || (ep instanceof DeployDscEp && otherEp.equals(((DeployDscEp) ep).getRacEps()))) {
                continue;
            }
            DmArchIniNode dmArchIniNode = new DmArchIniNode();
            dmArchIniNode.setNodeName("ARCHIVE_" + name + (j++));
            dmArchIniNode.setArchType(archType);
            dmArchIniNode.setArchDest(metaData.getArchDest(otherEp));
            // The destination is the key under which beforeNextPageShow saved settings. Only a
            // saved WAIT_APPLY above -1 is copied; otherwise the new node keeps its own initial
            // value.
            DmArchIni customRemoteArchIni = ep.getDmArchIni().getCustomRemoteDmArchInis().get(metaData.getArchDest(otherEp));
            if (customRemoteArchIni != null) {
                if (customRemoteArchIni.getWaitApply() > -1) {
                    dmArchIniNode.setWaitApply(customRemoteArchIni.getWaitApply());
                }
            }
            ep.getDmArchIni().getArchIniNodeList().add(dmArchIniNode);
        }
    }

}
