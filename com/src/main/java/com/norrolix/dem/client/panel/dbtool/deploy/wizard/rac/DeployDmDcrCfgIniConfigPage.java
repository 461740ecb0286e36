/*
 * Wizard page that edits the dmdcr_cfg.ini settings held in the shared deployment metadata: two
 * form fields (DCR_VTD_PATH and DCR_OGUID) and a tree table of groups with their endpoints.
 * doCreatePageLayout builds the widgets, and it must run before afterCurrentPageShow, which copies
 * the DmDcrCfgIni model into them. Table edits are validated and written straight back to the
 * model through modifyDmDcrCfgIniGrpAndEp. beforeNextPageShow validates the two form fields, which
 * can take agent RPCs, and stores them only if they pass. getNextPage skips ahead when the
 * deployment does not use ASM.
 */
package com.norrolix.dem.client.panel.dbtool.deploy.wizard.rac;

import com.norrolix.agent.plugin.gather.model.gatherData.MainframeIp;
import com.norrolix.agent.plugin.service.model.RemoteFile;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonTreeTable;
import com.norrolix.common.gwt.gui.wizard.IWizardPage;
import com.norrolix.common.gwt.util.CHtmlUtil;
import com.norrolix.dem.client.common.util.GUIUtil;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.deploy.rac.RemoteRawFileDialog;
import com.norrolix.dem.client.model.dbtool.deploy.DeployEp;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMetaData;
import com.norrolix.dem.client.model.dbtool.deploy.ini.DmDcrCfgIni;
import com.norrolix.dem.client.model.dbtool.deploy.ini.DmDcrCfgIniEp;
import com.norrolix.dem.client.model.dbtool.deploy.ini.DmDcrCfgIniGrp;
import com.norrolix.dem.client.model.dbtool.deploy.rac.DeployRacMetaData;
import com.norrolix.dem.client.panel.dbtool.deploy.wizard.BaseDeployPage;
import com.norrolix.dem.client.service.IDMAgentServiceClientService;
import com.norrolix.dem.client.service.IDMAgentServiceClientServiceAsync;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.ListGridFieldType;
import com.smartgwt.client.types.Overflow;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.ButtonItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.form.fields.events.EditorExitEvent;
import com.smartgwt.client.widgets.form.fields.events.EditorExitHandler;
import com.smartgwt.client.widgets.form.fields.events.KeyPressEvent;
import com.smartgwt.client.widgets.form.fields.events.KeyPressHandler;
import com.smartgwt.client.widgets.grid.ListGridEditorContext;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 部署Dmdcr_cfg.ini配置页面
 */
public class DeployDmDcrCfgIniConfigPage extends BaseDeployPage {

    /**
     * Path of the DCR_VTD_PATH file; afterCurrentPageShow disables it when the deployment has no
     * raw device, and beforeNextPageShow then skips its checks.
     */
    private TextItem dcrVtdPathItem;
    /**
     * Opens a remote file picker on the first deploy mainframe, rooted at the share disk, and
     * copies the first chosen file's path into dcrVtdPathItem.
     */
    private ButtonItem browseDcrVtdPathItem;

    /**
     * Text field for DCR_OGUID; it is parsed and range-checked only in beforeNextPageShow, not
     * while typing.
     */
    private TextItem dcrUdpOguidItem;

    /**
     * Tree table whose rows are DmDcrCfgIniGrp objects with their DmDcrCfgIniEp children; edits
     * change those model objects in place.
     */
    public CommonTreeTable dcrGrpTable;

    /**
     * Async RPC proxy to the agent service, made through GWT deferred binding; used for the
     * raw-file and shared-memory checks.
     */
    protected IDMAgentServiceClientServiceAsync dmagentService = GWT.create(IDMAgentServiceClientService.class);

    /**
     * The id passed to super is the key under which the wizard finds this page, in the same way
     * getNextPage looks up other pages by id.
     */
    public DeployDmDcrCfgIniConfigPage(DeployMetaData metaData) {
        super("page_dmdcr_cfg_ini_config", metaData);
        setTitle("dmdcr_cfg.ini配置");
        setDescription("配置dmdcr_cfg.ini相关参数");
    }

    /**
     * Validation runs as a chain of callbacks because the path and shared-memory checks can be
     * async RPCs. The caller's callback gets false at the first failure, or true once every step
     * passes. The path is checked first, then OGUID, then shared memory when ASM is used. Values
     * are written to the metadata only after the check before them has passed.
     */
    @Override
    public void beforeNextPageShow(BooleanCallback callback) {
        // Read once and captured as final so the async callback stores the exact value that was
        // checked.
        final String dcrVtdPath = CStringUtil.trimToEmpty(dcrVtdPathItem.getValueAsString());
        // Runs with the path check's result; true means the path is acceptable, or the field is
        // disabled and the check was skipped.
        BooleanCallback checkDcrVtdPathCallback = new BooleanCallback() {
            @Override
            public void execute(Boolean value) {
                // The path is stored before OGUID is validated, so a later OGUID error still
                // leaves the new path in the model.
                if (value) {
                    ((DeployRacMetaData) metaData).getDmDcrCfgIni().setDcrVtdPath(dcrVtdPath);

                    String dcrUdpOguidStr = CStringUtil.trimToEmpty(dcrUdpOguidItem.getValueAsString());
                    // An empty OGUID is rejected here with its own message before any numeric
                    // parsing.
                    if (CStringUtil.isEmpty(dcrUdpOguidStr)) {
                        SimpleMessageDialog.openError(dcrUdpOguidItem.getTitle() + "不能为空!");
                        callback.execute(false);
                        return;
                    }
                    // Allowed range is 0 to Integer.MAX_VALUE; a result of -1 is taken as a
                    // rejected value, so OGUID is left unchanged and the wizard stays on this
                    // page.
                    int dcrUdpOguid = getIntergerValue(dcrUdpOguidItem, 0, Integer.MAX_VALUE);
                    if (dcrUdpOguid == -1) {
                        callback.execute(false);
                        return;
                    }
                    ((DeployRacMetaData) metaData).getDmDcrCfgIni().setDcrOguid(dcrUdpOguid);

                    // The shared-memory id check goes to the agent only for ASM deployments;
                    // without ASM the page passes right after OGUID is stored.
                    if (((DeployRacMetaData) metaData).isUseAsm()) {
                        dmagentService.checkShmids(new DeployRacMetaData[]{(DeployRacMetaData) metaData}, false, new AsyncCallback<Boolean>()
                            {

                                @Override
                                public void onFailure(Throwable caught) {
                                    // An RPC failure blocks the move to the next page and shows
                                    // the cause to the user.
                                    SimpleMessageDialog.openError("检查共享内存标识失败!", caught);
                                    callback.execute(false);
                                }

                                @Override
                                public void onSuccess(Boolean result) {
                                    callback.execute(true);
                                }

                            });
                    } else {
                        callback.execute(true);
                    }
                } else {
                    callback.execute(false);
                }
            }
        };
        // A disabled path field means there is no raw device; the path check is skipped and the
        // callback chain starts with true.
        if (dcrVtdPathItem.isDisabled()) {
            checkDcrVtdPathCallback.execute(true);
            return;
        }
        // A false return means a synchronous check failed and the callback was never called, so
        // the caller is told false here. A true return means checkDcrVtdPathCallback has been
        // called, or will be once the RPC answers, so nothing more is done here.
        if (!checkDcrVtdPath((DeployRacMetaData) metaData,
                    dcrVtdPath,
                    dcrVtdPathItem.getTitle(),
                    checkDcrVtdPathCallback,
                    false)) {
            callback.execute(false);
            return;
        }
    }

    /**
     * Returns false only for synchronous failures (empty path, or path not under the share disk);
     * in those cases the callback is not called. Otherwise it returns true and the callback gets
     * the real result: at once without a raw device, or after the agent's existRawFile answer with
     * one. The callback may be null. When containRacName is true, messages are prefixed with the
     * deployment name and a space.
     */
    public boolean checkDcrVtdPath(final DeployRacMetaData metaData, final String dcrVtdPath, final String displayTitle, final BooleanCallback checkDcrVtdPathCallback, final boolean containRacName) {
        final String racName = containRacName ? metaData.getDeployName() + " " : "";
        if (CStringUtil.isEmpty(dcrVtdPath)) {
            SimpleMessageDialog.openError(racName + displayTitle + "不能为空!");
            return false;
        }
        final String shareDisk = metaData.getShareDisk();
        // The error text names raw-device or share-disk directory depending on isHasRaw, though
        // the same checkPathOnShareDisk test is used in both cases.
        if (!metaData.checkPathOnShareDisk(dcrVtdPath)) {
            SimpleMessageDialog.openError(racName + displayTitle + "必须在" + (metaData.isHasRaw() ? "裸设备" : "共享磁盘") + "目录" + shareDisk + "下!");
            return false;
        }
        if (metaData.isHasRaw()) {
            // Existence is checked only on the host of the first deploy mainframe, so
            // getDeployMainframes must not be empty here.
            dmagentService.existRawFile(metaData.getDeployMainframes().get(0).getHost(), dcrVtdPath, new AsyncCallback<Boolean>() {

                    @Override
                    public void onSuccess(Boolean exist) {
                        if (exist) {
                            if (checkDcrVtdPathCallback != null) {
                                checkDcrVtdPathCallback.execute(true);
                            }
                        } else {
                            SimpleMessageDialog.openError(racName + "裸设备目录目录" + shareDisk + "上不存在" + dcrVtdPath + "!");
                            if (checkDcrVtdPathCallback != null) {
                                checkDcrVtdPathCallback.execute(false);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable caught) {
                        // If the RPC fails the path counts as invalid, and the chain is stopped
                        // with false.
                        SimpleMessageDialog.openError(racName + displayTitle + "必须在裸设备目录" + shareDisk + "上!", caught);
                        if (checkDcrVtdPathCallback != null) {
                            checkDcrVtdPathCallback.execute(false);
                        }
                    }
                });
        } else {
            // Without a raw device, passing the share-disk check is enough, so the chain goes on
            // at once.
            if (checkDcrVtdPathCallback != null){
                checkDcrVtdPathCallback.execute(true);
            }
        }
        return true;
    }

    /**
     * Loads the model into the widgets each time the page is shown, so edits made on earlier pages
     * are picked up.
     */
    @Override
    public void afterCurrentPageShow() {
        DmDcrCfgIni dmDcrCfgIni = ((DeployRacMetaData) metaData).getDmDcrCfgIni();
        ((DeployRacMetaData) metaData).initDmDcrCfgIni(dmDcrCfgIni, null);

        // The path is shown even when the field is disabled; it is only editable, and only
        // checked, when a raw device exists.
        dcrVtdPathItem.setValue(dmDcrCfgIni.getDcrVtdPath());
        if (!((DeployRacMetaData) metaData).isHasRaw()) {
            dcrVtdPathItem.disable();
            browseDcrVtdPathItem.disable();
        } else {
            dcrVtdPathItem.enable();
            browseDcrVtdPathItem.enable();
        }
        dcrUdpOguidItem.setValue(dmDcrCfgIni.getDcrOguid());

        // Flattens the model so each group comes just before its endpoints; the tree is built from
        // the parent ids in getColumnParentIdText, and this order keeps the rows grouped as the
        // model lists them.
        List<Object> elements = new ArrayList<Object>();
        List<DmDcrCfgIniGrp> groups = dmDcrCfgIni.getGroups();
        for (DmDcrCfgIniGrp group : groups) {
            elements.add(group);
            for (DmDcrCfgIniEp ep : group.getEps()) {
                elements.add(ep);
            }
        }

        // Fields 7, 8 and 9 are DCR_EP_SHM_KEY, DCR_EP_SHM_SIZE and DCR_EP_ASM_LOAD_PATH, per
        // getColumnHeaders; they are shown only for ASM deployments. Changing the header order
        // would break these indexes.
        if (!((DeployRacMetaData) metaData).isUseAsm()) {
            dcrGrpTable.hideFields(
                    dcrGrpTable.getAllFields()[7],
                    dcrGrpTable.getAllFields()[8],
                    dcrGrpTable.getAllFields()[9]);
        } else {
            dcrGrpTable.showFields(
                    dcrGrpTable.getAllFields()[7],
                    dcrGrpTable.getAllFields()[8],
                    dcrGrpTable.getAllFields()[9]);
        }
        // The element list is rebuilt on each show; expandAll then opens every group so all
        // endpoints are visible.
        dcrGrpTable.setElements(elements.toArray(new Object[elements.size()]));
        dcrGrpTable.expandAll();
    }

    /**
     * Restores this page's part of an earlier deployment: OGUID, VTD path and the group list are
     * set from the existing metadata into the current model. It comes after super.fillPage.
     */
    @Override
    protected void fillPage(DeployMetaData existMetaData) {
        super.fillPage(existMetaData);
        DmDcrCfgIni dmDcrCfgIni = ((DeployRacMetaData) metaData).getDmDcrCfgIni();
        DmDcrCfgIni existDmDcrCfgIni = ((DeployRacMetaData) existMetaData).getDmDcrCfgIni();
        dmDcrCfgIni.setDcrOguid(existDmDcrCfgIni.getDcrOguid());
        dmDcrCfgIni.setDcrVtdPath(existDmDcrCfgIni.getDcrVtdPath());
        dmDcrCfgIni.setGroups(existDmDcrCfgIni.getGroups());
    }

    /**
     * Builds a three-column form (title, stretching value, 60-pixel button column) over the
     * group/endpoint tree table. The anonymous CommonTreeTable supplies headers, widths, cell
     * text, tree ids, edit rules and editors.
     */
    @Override
    protected void doCreatePageLayout(final VLayout pageLayout) {
        final DynamicForm form = new DynamicForm();
        form.setWidth100();
        form.setHeight(60);
        form.setTitleAlign(Alignment.LEFT);
        form.setNumCols(3);
        form.setPadding(5);
        // Column widths match the layout: titles in 130 pixels, the value field stretches, and the
        // 60-pixel column holds the 40-pixel browse button.
        form.setColWidths("130", "*", "60");
        form.setOverflow(Overflow.HIDDEN);
        pageLayout.addMember(form);

        dcrVtdPathItem = new TextItem();
        dcrVtdPathItem.setTitle("DCR_VTD_PATH");
        dcrVtdPathItem.setColSpan(1);
        dcrVtdPathItem.setWidth("*");
        dcrVtdPathItem.setShowHint(false);

        browseDcrVtdPathItem = new ButtonItem();
        browseDcrVtdPathItem.setTitle("浏览");
        browseDcrVtdPathItem.setColSpan(1);
        browseDcrVtdPathItem.setWidth(40);
        // setStartRow(false) keeps the button on the same row as the path field.
        browseDcrVtdPathItem.setStartRow(false);
        browseDcrVtdPathItem.addClickHandler(new ClickHandler() {
                public void onClick(final ClickEvent event) {
                    RemoteRawFileDialog dlg = new RemoteRawFileDialog(metaData.getDeployMainframes().get(0).getHost(),
                        ((DeployRacMetaData) metaData).getShareDisk()) {

                        @Override
                        protected void okPressed() {
                            // super.okPressed runs first; the selected path is copied only if at
                            // least one file was chosen, otherwise the field keeps its value.
                            super.okPressed();
                            RemoteFile[] remoteFiles = getSelectFiles();
                            if (remoteFiles != null && remoteFiles.length > 0) {
                                dcrVtdPathItem.setValue(remoteFiles[0].getPath());
                            }
                        }

                    };
                    dlg.draw();

                }
            });

        dcrUdpOguidItem = new TextItem();
        dcrUdpOguidItem.setTitle("DCR_OGUID");
        // Spans two columns so DCR_OGUID fills the space the path field and its button share on
        // the row above.
        dcrUdpOguidItem.setColSpan(2);
        dcrUdpOguidItem.setWidth("*");

        form.setFields(dcrVtdPathItem, browseDcrVtdPathItem, dcrUdpOguidItem);

        dcrGrpTable = new CommonTreeTable() {

            @Override
            protected String[] getColumnHeaders() {
                // The order of these ten headers sets the column indexes used by every method
                // below and by modifyDmDcrCfgIniGrpAndEp. Columns 0 to 2 are group columns, and
                // column 3 onward holds endpoint data.
                return new String[]{"DCR_GRP_NAME", "DCR_GRP_TYPE",
                        "DCR_GRP_DSKCHK_CNT(" + GUIUtil.getUnitStr(11) + ")", "实例",
                        "DCR_EP_NAME", "DCR_EP_HOST", "DCR_VIP",
                        "DCR_EP_SHM_KEY", "DCR_EP_SHM_SIZE", "DCR_EP_ASM_LOAD_PATH"};
            }

            @Override
            protected Object getColumnWidthCommon(int columnIndex) {
                Object value = null;
                switch (columnIndex) {
                case 0:
                    value = 110;
                    break;
                case 1:
                    value = 100;
                    break;
                case 2:
                    value = 165;
                    break;
                case 3:
                    // "*" lets the instance column take whatever width the fixed columns leave.
                    value = "*";
                    break;
                case 4:
                    value = 100;
                    break;
                case 5:
                case 6:
                    value = 100;
                    break;
                case 7:
                case 8:
                    value = 120;
                    break;
                case 9:
                    value = 220;
                    break;

                default:
                    value = super.getColumnWidthCommon(columnIndex);
                    break;
                }
                return value;
            }

            @Override
            protected Alignment getColumnAlign(int columnIndex) {
                // All ten known columns are left aligned; only indexes outside 0 to 9 fall through
                // to the base class.
                Alignment value = null;
                switch (columnIndex) {
                case 0:
                    value = Alignment.LEFT;
                    break;
                case 1:
                    value = Alignment.LEFT;
                    break;
                case 2:
                    value = Alignment.LEFT;
                    break;
                case 3:
                case 4:
                    value = Alignment.LEFT;
                    break;
                case 5:
                case 6:
                case 7:
                case 8:
                    value = Alignment.LEFT;
                    break;
                case 9:
                    value = Alignment.LEFT;
                    break;
                default:
                    value = super.getColumnAlign(columnIndex);
                    break;
                }
                return value;
            }

            @Override
            protected Object getColumnText(Object element, int columnIndex) {
                Object value = null;
                // Group rows fill only columns 0 to 2, so endpoint columns stay blank on group
                // rows.
                if (element instanceof DmDcrCfgIniGrp) {
                    DmDcrCfgIniGrp dmdcrcfginigrp = (DmDcrCfgIniGrp) element;
                    switch (columnIndex) {
                    case 0:
                        value = dmdcrcfginigrp.getDcrGrpName();
                        break;
                    case 1:
                        value = dmdcrcfginigrp.getDcrGrpTypeStr();
                        break;
                    case 2:
                        value = dmdcrcfginigrp.getDcrGrpDskchkCnt();
                        break;
                    default:
                        break;
                    }
                } else if (element instanceof DmDcrCfgIniEp) {
                    DmDcrCfgIniEp dmDcrCfgIniEp = (DmDcrCfgIniEp) element;
                    switch (columnIndex) {
                    case 3:
                        value = dmDcrCfgIniEp.getEpName() + "(" + dmDcrCfgIniEp.getEpHost() + ")";
                        break;
                    case 4:
                        value = dmDcrCfgIniEp.getDcrEpName();
                        break;
                    case 5:
                        // Each endpoint column appears only for the group types that use it: host
                        // for CSS and ASM, VIP for DB, and the shared-memory and load-path columns
                        // for ASM. Other cells stay null.
                        if (dmDcrCfgIniEp.getGroup().getDcrGrpType() == DmDcrCfgIniGrp.DCR_GRP_TYPE_CSS || dmDcrCfgIniEp.getGroup().getDcrGrpType() == DmDcrCfgIniGrp.DCR_GRP_TYPE_ASM) {
                            value = dmDcrCfgIniEp.getDcrEpHost();
                        }
                        break;
                    case 6:
                        if (dmDcrCfgIniEp.getGroup().getDcrGrpType() == DmDcrCfgIniGrp.DCR_GRP_TYPE_DB) {
                            value = dmDcrCfgIniEp.getDcrVip();
                        }
                        break;
                    case 7:
                        if (dmDcrCfgIniEp.getGroup().getDcrGrpType() == DmDcrCfgIniGrp.DCR_GRP_TYPE_ASM) {
                            value = dmDcrCfgIniEp.getDcrEpShmKey();
                        }
                        break;
                    case 8:
                        if (dmDcrCfgIniEp.getGroup().getDcrGrpType() == DmDcrCfgIniGrp.DCR_GRP_TYPE_ASM) {
                            value = dmDcrCfgIniEp.getDcrEpShmSize();
                        }
                        break;
                    case 9:
                        if (dmDcrCfgIniEp.getGroup().getDcrGrpType() == DmDcrCfgIniGrp.DCR_GRP_TYPE_ASM) {
                            value = dmDcrCfgIniEp.getDcrEpAsmLoadPath();
                        }
                        break;
                    default:
                        break;
                    }
                }
                return value;
            }

            // Ids combine a type prefix with the group or endpoint name. The group and endpoint
            // name checks in modifyDmDcrCfgIniGrpAndEp reject duplicates, which keeps ids distinct
            // within each type. Renaming a row changes its id.
            @Override
            protected String getColumnIdText(Object element) {
                if (element instanceof DmDcrCfgIniGrp) {
                    DmDcrCfgIniGrp dmDcrCfgIniGrp = (DmDcrCfgIniGrp) element;
                    return "deploy_dmdcr_cfg_ini_grp" + dmDcrCfgIniGrp.getDcrGrpName();
                } else if (element instanceof DmDcrCfgIniEp) {
                    DmDcrCfgIniEp dmDcrCfgIniEp = (DmDcrCfgIniEp) element;
                    return "deploy_dmdcr_cfg_ini_ep" + dmDcrCfgIniEp.getDcrEpName();
                }
                return "";
            }

            // Endpoints name their parent by the same group prefix plus the group's name, which
            // must match getColumnIdText for the group; that is how the tree nests them. Groups
            // return null to be root rows.
            @Override
            protected String getColumnParentIdText(Object element) {
                if (element instanceof DmDcrCfgIniGrp) {
                    return null;
                } else if (element instanceof DmDcrCfgIniEp) {
                    DmDcrCfgIniEp dmDcrCfgIniEp = (DmDcrCfgIniEp) element;
                    return "deploy_dmdcr_cfg_ini_grp" + dmDcrCfgIniEp.getGroup().getDcrGrpName();
                }
                return "";
            }

            @Override
            protected boolean canModify(Object element, int columnIndex) {
                // Group rows are editable in columns 0, 2 and 3. modifyDmDcrCfgIniGrpAndEp acts on
                // group columns 0 and 2 only.
                if (element instanceof DmDcrCfgIniGrp) {
                    if (columnIndex == 0 || columnIndex == 2 || columnIndex == 3) {
                        return true;
                    }
                    return false;
                } else if (element instanceof DmDcrCfgIniEp) {
                    // Endpoint rules by group type: DB edits VIP (6); every non-DB group edits
                    // DCR_EP_NAME (4); CSS also edits host (5); ASM also edits host, shm key and
                    // shm size (5, 7, 8). Column 9 is never editable here.
                    if ((((DmDcrCfgIniEp) element).getGroup().getDcrGrpType() == DmDcrCfgIniGrp.DCR_GRP_TYPE_DB && columnIndex == 6)
                        || (((DmDcrCfgIniEp) element).getGroup().getDcrGrpType() != DmDcrCfgIniGrp.DCR_GRP_TYPE_DB && columnIndex == 4)
                        || (((DmDcrCfgIniEp) element).getGroup().getDcrGrpType() == DmDcrCfgIniGrp.DCR_GRP_TYPE_CSS && columnIndex == 5)
                        || (((DmDcrCfgIniEp) element).getGroup().getDcrGrpType() == DmDcrCfgIniGrp.DCR_GRP_TYPE_ASM && (columnIndex == 5 || columnIndex == 7 || columnIndex == 8))) {
                        return true;
                    }
                    return false;
                }
                return false;
            }

            @Override
            protected void modify(Object element, int columnIndex, Object newValue) {
                // Offset 0 because this table's columns match the shared method's numbering, and
                // the column header becomes the field name in error messages.
                modifyDmDcrCfgIniGrpAndEp(element, columnIndex, 0, newValue, (DeployRacMetaData) metaData, getColumnHeaders()[columnIndex], false);
            }

            @Override
            protected boolean canCustomizerEditor() {
                return true;
            }

            @Override
            protected FormItem getColumnEditor(final Object element, final int columnIndex, final int rowNum, ListGridEditorContext context) {
                // Endpoint hosts (column 5) are edited with a drop-down of IP names from the
                // mainframe of the DeployEp whose id matches the endpoint's epId. If none matches,
                // the drop-down is returned with no options.
                if (columnIndex == 5 && element instanceof DmDcrCfgIniEp) {
                    SelectItem ipItem = new SelectItem();
                    ipItem.setShowTitle(false);
                    ipItem.setAlign(Alignment.CENTER);
                    ipItem.setColSpan(1);
                    List<DeployEp> allDeployEps = metaData.getDeployEps();
                    DmDcrCfgIniEp dmDcrCfgIniEp = (DmDcrCfgIniEp) element;
                    DeployEp deployEp = null;
                    for (DeployEp ep : allDeployEps) {
                        if (ep.getId().equals(dmDcrCfgIniEp.getEpId())) {
                            deployEp = ep;
                            break;
                        }
                    }
                    if (deployEp != null) {
                        LinkedHashMap<String, String> valueMap = new LinkedHashMap<String, String>();
                        List<MainframeIp> ipList = deployEp.getDeployMainframe().getMainframe().getMfInfo().getIpList();
                        for (MainframeIp ip : ipList) {
                            valueMap.put(ip.getName(), ip.getName());
                        }
                        ipItem.setValueMap(valueMap);
                        return ipItem;
                    }
                    return ipItem;
                }

                FormItem formItem = super.getColumnEditor(columnIndex, columnIndex, rowNum, context);
                if (formItem != null) {
                    // When the editor loses focus, the value is applied only if it is valid and
                    // the cell is editable (boolean columns are always allowed). The row is
                    // redrawn either way, so a rejected value goes back to the model's value.
                    formItem.addBlurHandler(new EditorExitHandler() {
                            public void onEditorExit(EditorExitEvent event) {
                                Object newValue = event.getValue();
                                if (isValueValid(element, rowNum, columnIndex, newValue) && (canModify(element, columnIndex)
                                        || getColumnType(columnIndex) == ListGridFieldType.BOOLEAN)) {
                                    modify(element, columnIndex, newValue);
                                }
                                refreshElement(element);
                            }

                        });
                    formItem.addKeyPressHandler(new KeyPressHandler() {

                            @Override
                            public void onKeyPress(KeyPressEvent event) {
                                // Enter is consumed and the grid's edit session ends through
                                // cancelEditing.
                                if ("enter".equalsIgnoreCase(event.getKeyName())) {
                                    event.cancel();
                                    dcrGrpTable.cancelEditing();
                                }
                            }
                        });
                }
                return formItem;
            }
        };
        dcrGrpTable.setWidth100();
        dcrGrpTable.setHeight100();
        dcrGrpTable.setStyleName("unBorderBottom");
        pageLayout.addMember(dcrGrpTable);
    }

    /**
     * Validates newValue for one table cell and, only if it passes, writes it into the group or
     * endpoint object. On any failure it shows an error and returns without changing the model.
     * columnIndexOffset shifts every column number matched below, so a caller whose columns start
     * later passes the shift. containRacName prefixes messages with the deployment name.
     */
    public void modifyDmDcrCfgIniGrpAndEp(Object element, int columnIndex, int columnIndexOffset, Object newValue, DeployRacMetaData metaData, String displayTitle, boolean containRacName) {
        String racName = containRacName ? metaData.getDeployName() + " " : "";

        if (element instanceof DmDcrCfgIniGrp) {
            DmDcrCfgIniGrp dmDcrCfgIniGrp = (DmDcrCfgIniGrp) element;
            // For groups a null value is rejected before the column is known, even for columns
            // this method does not handle.
            if (newValue == null) {
                SimpleMessageDialog.openError(racName + displayTitle + "不能为空!");
                return;
            }
            // Group name: trimmed, not empty, at most 16 characters, and different from every
            // other group's name. The group being edited is skipped so keeping its own name
            // passes.
            if (columnIndex == 0 + columnIndexOffset) {
                newValue = CStringUtil.trimToEmpty(newValue.toString());
                if (CStringUtil.isEmpty(newValue.toString())) {
                    SimpleMessageDialog.openError(racName + displayTitle + "不能为空!");
                    return;
                }
                if (newValue.toString().length() > 16) {
                    SimpleMessageDialog.openError(racName + displayTitle + "不能超过16个字符!");
                    return;
                }
                List<DmDcrCfgIniGrp> groups = metaData.getDmDcrCfgIni().getGroups();
                for (DmDcrCfgIniGrp g : groups) {
                    if (dmDcrCfgIniGrp.equals(g)) {
                        continue;
                    }
                    if (g.getDcrGrpName().equals(newValue.toString())) {
                        SimpleMessageDialog.openError(racName + "已存在相同" + displayTitle + "!");
                        return;
                    }
                }
                dmDcrCfgIniGrp.setDcrGrpName(newValue.toString());
            } else if (columnIndex == 2 + columnIndexOffset) {
                // Disk check count must fall in 5 to 600; a -1 result means it was rejected and
                // the current count is left unchanged.
                int dcrGrpDskchkTime = convertStrToInteger(newValue.toString(), racName + displayTitle, 5, 600);
                if (dcrGrpDskchkTime != -1) {
                    dmDcrCfgIniGrp.setDcrGrpDskchkCnt(dcrGrpDskchkTime);
                }
            }
        } else if (element instanceof DmDcrCfgIniEp) {
            DmDcrCfgIniEp dmDcrCfgIniEp = (DmDcrCfgIniEp) element;
            // Endpoint name follows the same rules as the group name, but must be unique across
            // the endpoints of all groups, not only its own group.
            if (columnIndex == 4 + columnIndexOffset) {
                if (newValue == null) {
                    SimpleMessageDialog.openError(racName + displayTitle + "不能为空!");
                    return;
                }
                newValue = CStringUtil.trimToEmpty(newValue.toString());
                if (CStringUtil.isEmpty(newValue.toString())) {
                    SimpleMessageDialog.openError(racName + displayTitle + "不能为空!");
                    return;
                }
                if (newValue.toString().length() > 16) {
                    SimpleMessageDialog.openError(racName + displayTitle + "不能超过16个字符!");
                    return;
                }
                List<DmDcrCfgIniGrp> groups = metaData.getDmDcrCfgIni().getGroups();
                for (DmDcrCfgIniGrp g : groups) {
                    List<DmDcrCfgIniEp> eps = g.getEps();
                    for (DmDcrCfgIniEp ep : eps) {
                        if (ep.equals(dmDcrCfgIniEp)) {
                            continue;
                        }
                        if (ep.getDcrEpName().equals(newValue.toString())) {
                            SimpleMessageDialog.openError(racName + "已存在相同" + displayTitle + "!");
                            return;
                        }
                    }
                }
                dmDcrCfgIniEp.setDcrEpName(newValue.toString());
            } else if (columnIndex == 5 + columnIndexOffset) {
                if (newValue == null) {
                    SimpleMessageDialog.openError(racName + displayTitle + "不能为空!");
                    return;
                }
                newValue = CStringUtil.trimToEmpty(newValue.toString());
                if (CStringUtil.isEmpty(newValue.toString())) {
                    SimpleMessageDialog.openError(racName + displayTitle + "不能为空!");
                    return;
                }
                // Host must be a non-empty, trimmed string that CHtmlUtil.checkIP accepts.
                if (!CHtmlUtil.checkIP(newValue.toString())) {
                    SimpleMessageDialog.openError(racName + displayTitle + "无效!");
                    return;
                }
                dmDcrCfgIniEp.setDcrEpHost(newValue.toString());
            } else if (columnIndex == 6 + columnIndexOffset) {
                // VIP is optional: null or empty clears it. A non-empty value must be a valid IP
                // sharing its text up to the last dot with the instance host.
                if (newValue != null && CStringUtil.isNotEmpty(newValue.toString())) {
                    if (!CHtmlUtil.checkIP(newValue.toString())) {
                        SimpleMessageDialog.openError(racName + displayTitle + "无效!");
                        return;
                    }
                    if (!newValue.toString().startsWith(dmDcrCfgIniEp.getEpHost().substring(0, dmDcrCfgIniEp.getEpHost().lastIndexOf(".") + 1))) {
                        SimpleMessageDialog.openError(racName + displayTitle + "(" + newValue.toString() + ")" + "必须与实例IP(" + dmDcrCfgIniEp.getEpHost() + ")在同一网段!");
                        return;
                    }

                    dmDcrCfgIniEp.setDcrVip(newValue.toString());
                } else {
                    dmDcrCfgIniEp.setDcrVip(null);
                }
            } else if (columnIndex == 7 + columnIndexOffset) {
                if (newValue == null) {
                    SimpleMessageDialog.openError(racName + displayTitle + "不能为空!");
                    return;
                }
                int dcrEpShmKey = -1;
                try {
                    // Any parse failure, such as non-digits or a value outside int range, is
                    // caught and reported as an invalid number.
                    dcrEpShmKey = Integer.valueOf(newValue.toString());
                } catch (Exception e) {
                    SimpleMessageDialog.openError("请输入有效的数值类型!");
                    return;
                }
                // The shared-memory key must differ from the key of every other endpoint in every
                // group, ASM or not.
                List<DmDcrCfgIniGrp> groups = metaData.getDmDcrCfgIni().getGroups();
                for (DmDcrCfgIniGrp g : groups) {
                    List<DmDcrCfgIniEp> eps = g.getEps();
                    for (DmDcrCfgIniEp ep : eps) {
                        if (ep.equals(dmDcrCfgIniEp)) {
                            continue;
                        }
                        if (ep.getDcrEpShmKey() == dcrEpShmKey) {
                            SimpleMessageDialog.openError(racName + "已存在相同" + displayTitle + "!");
                            return;
                        }
                    }
                }
                dmDcrCfgIniEp.setDcrEpShmKey(dcrEpShmKey);
            } else if (columnIndex == 8 + columnIndexOffset) {
                if (newValue == null) {
                    SimpleMessageDialog.openError(racName + displayTitle + "不能为空!");
                    return;
                }
                // Shared-memory size must fall in 10 to 1024; -1 means it was rejected and the
                // size is left unchanged.
                int dcrEpShmSize = convertStrToInteger(newValue.toString(), racName + displayTitle, 10, 1024);
                if (dcrEpShmSize != -1) {
                    dmDcrCfgIniEp.setDcrEpShmSize(dcrEpShmSize);
                }
            } else if (columnIndex == 9 + columnIndexOffset) {
                if (newValue == null) {
                    SimpleMessageDialog.openError(racName + displayTitle + "不能为空!");
                    return;
                }
                // The load path is stored as given, with no trimming or format check; canModify
                // never allows column 9 in this page's table.
                dmDcrCfgIniEp.setDcrEpAsmLoadPath(newValue.toString());
            }
        }
    }

    /**
     * ASM deployments continue to the wizard's default next page. Otherwise the page with id
     * page_dmdcr_ini_config comes next, skipping any pages between.
     */
    @Override
    public IWizardPage getNextPage() {
        if (!((DeployRacMetaData) metaData).isUseAsm()) {
            return getWizard().getPage("page_dmdcr_ini_config");
        }
        return super.getNextPage();
    }

}
