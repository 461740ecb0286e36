/*
 * Builds the wizard page that edits per-instance dmarch.ini archive settings, with an optional
 * global form above a tree table of instances and an edit form below it. When the page is shown,
 * the table is filled, and selecting a row first flushes pending edits to the previously selected
 * instance by firing editor-exit events, then loads the new instance into the edit form. Each
 * field's exit handler validates its text, writes it into the selected instance's DmArchIni and
 * redraws that row. An apply dialog copies chosen parameters to other instances. Before the next
 * page, entries of type 4 are checked for a timer, and then every entry is pushed into the shared
 * DeployMetaData.
 */
package com.norrolix.dem.client.panel.dbtool.deploy.wizard;

import com.norrolix.agent.plugin.service.model.RemoteFile;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonTreeTable;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.deploy.DeployApplyiniToOtherEpDialog;
import com.norrolix.dem.client.dialog.dbtool.manager.TimerDialog;
import com.norrolix.dem.client.dialog.dma.RemoteFileDialog;
import com.norrolix.dem.client.model.dbtool.deploy.DeployApplyEp;
import com.norrolix.dem.client.model.dbtool.deploy.DeployApplyIniParam;
import com.norrolix.dem.client.model.dbtool.deploy.DeployEp;
import com.norrolix.dem.client.model.dbtool.deploy.DeployGroup;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMetaData;
import com.norrolix.dem.client.model.dbtool.deploy.ini.DmArchIni;
import com.norrolix.manager.model.DatabaseObject;
import com.norrolix.manager.model.Timer;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.Overflow;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.ButtonItem;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.StaticTextItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.form.fields.events.EditorExitEvent;
import com.smartgwt.client.widgets.form.fields.events.EditorExitHandler;
import com.smartgwt.client.widgets.grid.events.SelectionChangedHandler;
import com.smartgwt.client.widgets.grid.events.SelectionEvent;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 配置dmarch.ini的向导页面
 * @see com.norrolix.dem.client.panel.dbtool.deploy.wizard.BaseDeployPage
 */
public class DeployDmArchIniConfigPage extends BaseDeployPage {

    /** ARCH的配置信息展示表格 */
    protected CommonTreeTable dmArchiniTable;

    /** 当前选择的实例 */
    protected DeployEp selectDeployEp = null;

    /** 公共配置表单 */
    protected DynamicForm globalForm;

    // GLOBAL字段
    protected SelectItem archWaitApplyItem;
    /**
     * Exists only when supportArchReserveTime() is true at layout time; other methods test it for
     * null to know whether the setting applies.
     */
    protected TextItem archReserveTimeItem;

    /**
     * Text for the selected instance's archive destination; its exit handler is the only place in
     * this class that writes a typed destination into the DmArchIni.
     */
    protected TextItem archDestItem;
    /**
     * Opens a remote file chooser on the selected instance's host and copies the chosen path into
     * archDestItem.
     */
    protected ButtonItem browseArchDestItem;
    /**
     * When checked, disables the destination text and browse button and shows the instance's
     * default destination instead.
     */
    protected CheckboxItem useDefaultArchDestItem;

    /**
     * Accepted range is 64 to 2048; values outside it are rejected and the stored value is shown
     * again.
     */
    protected TextItem archFileSizeItem;
    protected StaticTextItem archFileSizeHintItem;

    /**
     * Accepts 0 or 1024 to 4294967294; the hint item beside it states that 0 means no limit.
     */
    protected TextItem archSpaceLimitItem;
    protected StaticTextItem archSpaceLimitHintItem;

    /**
     * Shows the selected instance's timer name; the timer itself is set through the dialog opened
     * by timerConifgItem.
     */
    protected TextItem archTimerNameItem;
    /**
     * Enabled only while an entry of type 4 is selected.
     */
    protected ButtonItem timerConifgItem;

    /**
     * Opens the dialog that copies this instance's settings to other instances in the table.
     */
    protected ButtonItem applyButton;

    /** 编辑的表单  */
    protected DynamicForm editorForm;

    /**
     * Accepts 0 to 128; the hint item beside it states that 0 means no limit.
     */
    protected TextItem archFlushBufSizeItem;
    protected StaticTextItem archFlushBufSizeHintItem;

    /**
     * Marker placed in apply parameters instead of a path when a path uses its default;
     * setParamValue compares against it and recomputes each target's own default path.
     */
    private static final String DEFAULT = "<默认值>";

    /**
     * 上一个表格选择行的位置
     */
    private int lastSelectIndexOfTable = -1;

    /**
     * Uses the fixed page name; subclasses can pass another name through the second constructor.
     */
    protected DeployDmArchIniConfigPage(final DeployMetaData metaData) {
        this("page_dmarch_ini_config", metaData);
    }

    protected DeployDmArchIniConfigPage(final String name, final DeployMetaData metaData) {
        super(name, metaData);
        this.setTitle("dmarch.ini配置");
        this.setDescription("配置每个实例的本地归档相关参数,并配置异步归档的定时器");
    }

    /**
     * Refuses to leave the page while any entry of type 4 has no timer, and otherwise writes every
     * table entry into the metadata. Validation runs over all entries before any write, so a
     * failure leaves the metadata untouched.
     */
    @Override
    public void beforeNextPageShow(final BooleanCallback callback) {
        // Without the reserve-time field (the deployment type does not support it), the common
        // reserve time is stored as -1.
        if (this.archReserveTimeItem == null) {
            this.metaData.getCommonDmArchIni().setArchReserveTime(-1L);
        }
        final Object[] elements = this.dmArchiniTable.getElements();
        for (final Object element : elements) {
            if ((((DeployEp) element).getEpType() == 4) && (((DeployEp) element).getTimer() == null)) {
                SimpleMessageDialog.openError("异步备库的定时器不能为空!");

                // Passing false keeps the wizard on this page.
                callback.execute(false);
                return;
            }
        }

        // Second pass only runs after every entry passed the timer check above.
        for (final Object element : elements) {
            this.metaData.configDmArchIni((DeployEp) element);
        }

        callback.execute(true);
    }

    /**
     * Collects instances from the deploy groups when a group list exists, flattening each group's
     * full list; only when the group list is null does it fall back to the metadata's plain
     * instance list. An empty but non-null group list yields an empty result.
     */
    protected List<DeployEp> getDeployEps() {
        List<DeployEp> allEps = new ArrayList<DeployEp>();

        List<DeployGroup> groups = this.metaData.getDeployGroups();
        if (groups != null) {
            for (final DeployGroup group : groups) {
                allEps.addAll(group.getAllEpList());
            }
            return allEps;
        }

        allEps = this.metaData.getDeployEps();
        return allEps;
    }

    /**
     * 给表格填充数据
     */
    @Override
    public void afterCurrentPageShow() {
        this.lastSelectIndexOfTable = -1;
        // 界面显示，表格填充数据
        final List<DeployEp> allEps = this.getDeployEps();

        for (final DeployEp deployEp : allEps) {
            if (deployEp.getDmArchIni().isDefaultArchPath()) {
                deployEp.getDmArchIni().setArchDest(deployEp.getDefaultArchDest());
            }
        }

        // Replaces all table elements; the selection handler resets selectDeployEp from the new
        // selection.
        this.dmArchiniTable.setElements(allEps.toArray(new DeployEp[allEps.size()]));
        if (allEps.size() > 0) {
            // After selecting the first row, a selection event is fired explicitly so the
            // selection handler loads that entry into the edit form. lastSelectIndexOfTable is -1
            // at this point, so no stale edits are flushed.
            this.dmArchiniTable.selectElement(0);

            this.dmArchiniTable
                .fireEvent(new SelectionEvent(this.dmArchiniTable.getJsObj()));
        }

        // Global items are loaded after the table, from the common DmArchIni in the metadata.
        this.initGroupItem();

        this.dmArchiniTable.expandAll();
    }

    /**
     * Null checks are needed because each global item exists only for deployment types that
     * support it.
     */
    protected void initGroupItem() {
        if (this.archWaitApplyItem != null) {
            this.archWaitApplyItem.setValue(this.metaData.getCommonDmArchIni().getArchWaitApply());
        }

        if (this.archReserveTimeItem != null) {
            this.archReserveTimeItem.setValue(this.metaData.getCommonDmArchIni().getArchReserveTime());
        }
    }

    @Override
    protected void fillPage(final DeployMetaData existMetaData) {
        super.fillPage(existMetaData);

        this.metaData.setConfigArch(existMetaData.isConfigArch());

        // 填充公共的参数
        this.fillArchIni(this.metaData.getCommonDmArchIni(), existMetaData.getCommonDmArchIni());

        final List<DeployEp> allEps = this.metaData.getDeployEps();
        final List<DeployEp> allExistEps = existMetaData.getDeployEps();
        for (final DeployEp ep : allEps) {
            final DeployEp existEp = findEpByInstanceName(allExistEps, ep.getInstName());
            if (existEp != null) {
                this.fillArchIni(ep.getDmArchIni(), existEp.getDmArchIni());
            }
        }
    }

    /**
     * Copies the listed fields one by one from existArchIni into archIni. Fields not listed here,
     * such as the archive reserve time, keep archIni's own value. The remote list is passed by
     * reference as returned by the getter.
     */
    private void fillArchIni(final DmArchIni archIni, final DmArchIni existArchIni) {
        archIni.setArchDest(existArchIni.getArchDest());
        archIni.setArchFileSize(existArchIni.getArchFileSize());
        archIni.setArchIncomingPath(existArchIni.getArchIncomingPath());
        archIni.setArchSpaceLimit(existArchIni.getArchSpaceLimit());
        archIni.setArchFlushBufSize(existArchIni.getArchFlushBufSize());

        archIni.setArchWaitApply(existArchIni.getArchWaitApply());

        archIni.setDefaultArchIncomingPath(existArchIni.isDefaultArchIncomingPath());
        archIni.setDefaultArchPath(existArchIni.isDefaultArchPath());

        archIni.setRaftHbInterval(existArchIni.getRaftHbInterval());
        archIni.setRaftVoteInterval(existArchIni.getRaftVoteInterval());

        archIni.setRemoteDmArchInis(existArchIni.getRemoteDmArchInis());

        archIni.setSamePathWithData(existArchIni.isSamePathWithData());
        archIni.setXmalHbInterval(existArchIni.getXmalHbInterval());
    }

    /**
     * True only for deployment type 3; decides whether the ARCH_WAIT_APPLY item is created.
     */
    protected boolean supportArchWaitApply() {
        if (this.metaData.getType() == 3) {
            return true;
        }
        return false;
    }

    /**
     * True for every deployment type except 2 and 3. Together with supportArchWaitApply, type 3
     * gets only ARCH_WAIT_APPLY, type 2 gets neither, and any other type gets only
     * ARCH_RESERVE_TIME.
     */
    protected boolean supportArchReserveTime() {
        if ((this.metaData.getType() != 2) && (this.metaData.getType() != 3)) {
            return true;
        }
        return false;
    }

    @Override
    protected void doCreatePageLayout(final VLayout pageLayout) {
        // 1. 公共的DMARCH配置项
        this.globalForm = new DynamicForm();
        this.globalForm.setWidth100();
        this.globalForm.setTitleAlign(Alignment.LEFT);
        this.globalForm.setNumCols(2);
        this.globalForm.setColWidths("20%", "80%");
        this.globalForm.setPadding(5);
        this.globalForm.setOverflow(Overflow.HIDDEN);

        final List<FormItem> items = this.createGlobalItems();
        // Height grows by 35 pixels per global item; with at most one item for any type, it is
        // either 35 or 0, so the form takes no space when no global setting applies.
        this.globalForm.setHeight(items.size() * 35);
        this.globalForm.setItems(items.toArray(new FormItem[0]));

        pageLayout.addMember(this.globalForm);

        // 2.每个实例的DMARCH配置项
        this.dmArchiniTable = this.createTable();
        // Variable row heights with wrapping let the long HTML summary in the third column spread
        // over several lines.
        this.dmArchiniTable.setFixedRecordHeights(false);
        this.dmArchiniTable.setWrapCells(true);
        this.dmArchiniTable.setWidth100();
        this.dmArchiniTable.setHeight100();
        this.dmArchiniTable.setStyleName("unBorderBottom");

        pageLayout.addMember(this.dmArchiniTable);

        // 3.创建编辑面板
        this.createEditTabSet(pageLayout);
    }

    /**
     * Creates only the global items the deployment type supports and keeps them in the fields, so
     * the other methods can test those fields for null.
     */
    protected List<FormItem> createGlobalItems() {
        final List<FormItem> items = new ArrayList<FormItem>();

        if (this.supportArchWaitApply()) {
            // ARCH_WAIT_APPLY
            this.archWaitApplyItem = new SelectItem();
            this.archWaitApplyItem.setTitle("ARCH_WAIT_APPLY");
            this.archWaitApplyItem.setColSpan(1);
            this.archWaitApplyItem.setWidth("*");
            this.archWaitApplyItem.addChangedHandler(new ChangedHandler() {

                @Override
                public void onChanged(final ChangedEvent event) {
                    // The value map limits the choice to "0" or "1", so Integer.valueOf gets one
                    // of those two strings.
                    DeployDmArchIniConfigPage.this.metaData.getCommonDmArchIni().setArchWaitApply(
                        Integer.valueOf(DeployDmArchIniConfigPage.this.archWaitApplyItem.getValueAsString()));

                }
            });

            final LinkedHashMap<String, String> archWaitApplyMap = new LinkedHashMap<String, String>();
            archWaitApplyMap.put("0", "0");
            archWaitApplyMap.put("1", "1");
            this.archWaitApplyItem.setValueMap(archWaitApplyMap);

            items.add(this.archWaitApplyItem);
        }

        if (this.supportArchReserveTime()) {
            // ARCH_RESERVE_TIME
            this.archReserveTimeItem = new TextItem();
            this.archReserveTimeItem.setTitle("ARCH_RESERVE_TIME");
            this.archReserveTimeItem.setColSpan(1);
            this.archReserveTimeItem.setWidth("*");
            this.archReserveTimeItem.addChangedHandler(new ChangedHandler() {

                @Override
                public void onChanged(final ChangedEvent event) {
                    // The value must be in the range 0 to 2147483647; a result of -1 is treated as
                    // rejected input, and then nothing is stored and the field keeps the typed
                    // text.
                    final long value = DeployDmArchIniConfigPage.this.getLongValue(DeployDmArchIniConfigPage.this.archReserveTimeItem, 0L, 2147483647L, false);
                    if (value != -1L) {
                        DeployDmArchIniConfigPage.this.metaData.getCommonDmArchIni().setArchReserveTime(value);
                    }
                }
            });

            this.archReserveTimeItem.setHint(this.getStyleHint(this.getHintStr(10, 0, Integer.MAX_VALUE)));

            items.add(this.archReserveTimeItem);
        }
        return items;
    }

    /**
     * Only items that were created for this deployment type are toggled.
     */
    protected void enableGlobalItems() {
        if (this.archWaitApplyItem != null) {
            this.archWaitApplyItem.enable();
        }

        if (this.archReserveTimeItem != null) {
            this.archReserveTimeItem.enable();
        }
    }

    protected void disableGlobalItems() {
        if (this.archWaitApplyItem != null) {
            this.archWaitApplyItem.disable();
        }

        if (this.archReserveTimeItem != null) {
            this.archReserveTimeItem.disable();
        }
    }

    /**
     * Builds the HTML summary shown in the table's third column, for example ARCH_DEST=/arch, then
     * the separator, ARCH_FILE_SIZE=1024, and so on. A timer name is appended after a literal
     * comma rather than the separator. The column is set to skip HTML escaping, so the div markup
     * renders.
     */
    protected String getDisplayDmArchIniConfig(final DeployEp deployEp, final DmArchIni dmArchIni) {
        String value = new StringBuilder("<div style=\"word-wrap:break-word;\">ARCH_DEST=")
            .append(dmArchIni.getArchDest())
            .append(getSeparatorStr())
            .append("ARCH_FILE_SIZE=")
            .append(dmArchIni.getArchFileSize())
            .append(getSeparatorStr())
            .append("ARCH_SPACE_LIMIT=")
            .append(dmArchIni.getArchSpaceLimit())
            .append(getSeparatorStr())
            .append("ARCH_FLUSH_BUF_SIZE=")
            .append(dmArchIni.getArchFlushBufSize())
            .toString();

        // The timer part appears only when the entry has a timer, which entries of type 4 need
        // before the page can be left.
        if (deployEp.getTimer() != null) {
            value = new StringBuilder(value).append(",ARCH_TIMER_NAME=").append(deployEp.getTimer().getName())
                .toString();
        }

        value = new StringBuilder(value).append("</div>").toString();
        return value;
    }

    /**
     * Creates a tree table whose rows are DeployEp objects. Entries of type 1 are roots, and other
     * entries are nested under their group's primary instance through matching id strings. The
     * selection handler attached at the end drives the edit form.
     */
    protected CommonTreeTable createTable() {
        final CommonTreeTable table = new CommonTreeTable() {

            @Override
            protected String[] getColumnHeaders() {
                return new String[] { "实例类型", "实例名", "参数配置详情" };
            }

            @Override
            protected Object getColumnWidthCommon(final int columnIndex) {
                Object value = null;
                // Fixed widths of 120 and 160 for type and name; the detail column takes the
                // remaining width.
                switch (columnIndex) {
                    case 0:
                        value = 120;
                        break;
                    case 1:
                        value = 160;
                        break;
                    default:
                        value = "*";
                        break;
                }
                return value;
            }

            @Override
            protected Alignment getColumnAlign(final int columnIndex) {
                switch (columnIndex) {
                    case 0:
                        return Alignment.LEFT;
                    default:
                        return Alignment.LEFT;
                }
            }

            @Override
            protected boolean getColumnEscapeHTML(final int columnIndex) {
                // Columns 0 and 2 return their text unescaped; column 2 holds the div markup from
                // getDisplayDmArchIniConfig.
                if ((columnIndex == 0) || (columnIndex == 2)) {
                    return false;
                }

                return super.getColumnEscapeHTML(columnIndex);
            }

            /**
             * @see com.norrolix.common.gwt.gui.CommonTreeTable#getColumnText(java.lang.Object, int)
             */
            @Override
            protected Object getColumnText(final Object element, final int columnIndex) {
                Object value = null;

                final DeployEp deployEp = (DeployEp) element;
                final DmArchIni dmArchIni = deployEp.getDmArchIni();

                switch (columnIndex) {
                    case 0:
                        value = deployEp.getEpTypeStr();
                        break;
                    case 1:
                        value = deployEp.getDisplayInstName(true, false, false);
                        break;
                    case 2:
                        value = getDisplayDmArchIniConfig(deployEp, dmArchIni);

                        break;
                    default:
                        break;
                }

                return value;
            }

            /**
             * @see com.norrolix.common.gwt.gui.CommonTreeTable#getColumnIdText(java.lang.Object)
             */
            @Override
            protected String getColumnIdText(final Object element) {
                final DeployEp deployEp = (DeployEp) element;
                // Row id format, for example deploy_ep_7 for id 7; getColumnParentIdText must
                // build the same format for tree nesting to work.
                return new StringBuilder("deploy_ep_").append(deployEp.getId()).toString();
            }

            /**
             * @see com.norrolix.common.gwt.gui.CommonTreeTable#getColumnParentIdText(java.lang.Object)
             */
            @Override
            protected String getColumnParentIdText(final Object element) {
                final DeployEp deployEp = (DeployEp) element;
                // Type 1 entries are top-level rows.
                if (deployEp.getEpType() == 1) {
                    return null;
                }

                // 获取所属的组对象
                if (deployEp.getDeployGroup() != null) {
                    // A non-root entry hangs under its group's primary instance; without a group
                    // it also becomes a top-level row.
                    return new StringBuilder("deploy_ep_").append(deployEp.getDeployGroup().getPrimaryEp().getId())
                        .toString();
                }

                return null;
            }

        };
        table.addSelectionChangedHandler(new SelectionChangedHandler() {

            @Override
            public void onSelectionChanged(final SelectionEvent event) {
                // Fires editor-exit on the edit fields while selectDeployEp still points at the
                // previous entry, so text still being typed is stored on the instance it belongs
                // to. Moving this after the reassignment would write it into the newly selected
                // instance.
                if (DeployDmArchIniConfigPage.this.lastSelectIndexOfTable != -1) {
                    DeployDmArchIniConfigPage.this.saveEditItem();
                }

                final Object[] elements = DeployDmArchIniConfigPage.this.dmArchiniTable.getSelectElements();
                if ((elements != null) && (elements.length > 0)) {
                    // Only the first selected element is edited when several are selected.
                    DeployDmArchIniConfigPage.this.selectDeployEp = (DeployEp) elements[0];
                }
                else {
                    DeployDmArchIniConfigPage.this.selectDeployEp = null;
                }

                // Loads the edit form before recording the new index, so any handlers fired during
                // the load see the new selection.
                DeployDmArchIniConfigPage.this.selectionChanged();

                DeployDmArchIniConfigPage.this.lastSelectIndexOfTable = DeployDmArchIniConfigPage.this.dmArchiniTable
                    .getElementIndex(DeployDmArchIniConfigPage.this.selectDeployEp);
            }

        });
        return table;
    }

    /**
     * Copies the selected instance's values into the edit fields, or clears them and disables the
     * timer controls when nothing is selected. nullStr is a typed null, so the String overload of
     * setValue is used.
     */
    protected void selectionChanged() {
        final String nullStr = null;
        if (this.selectDeployEp != null) {
            final DmArchIni dmArchIni = this.getDmArchIni();

            // dest
            this.archDestItem.setValue(dmArchIni.getArchDest());

            // A visibility of null counts as visible; only an explicit FALSE skips the checkbox.
            if (!Boolean.FALSE.equals(this.useDefaultArchDestItem.getVisible())) {
                this.useDefaultArchDestItem.setValue(dmArchIni.isDefaultArchPath());
                // Firing a change event runs the checkbox handler, which enables or disables the
                // destination and browse fields to match the loaded flag.
                this.useDefaultArchDestItem.fireEvent(new ChangedEvent(this.useDefaultArchDestItem.getJsObj()));
            }

            // filesize
            this.archFileSizeItem.setValue(dmArchIni.getArchFileSize());

            // spacelimit
            this.archSpaceLimitItem.setValue(dmArchIni.getArchSpaceLimit());

            // ArchFlushBufSize
            this.archFlushBufSizeItem.setValue(dmArchIni.getArchFlushBufSize());

            // timer
            if (this.selectDeployEp.getTimer() != null) {
                this.archTimerNameItem.setValue(this.selectDeployEp.getTimer().getName());
            }
            else {
                this.archTimerNameItem.setValue(nullStr);
            }

            // Timer controls are editable only for entries of type 4, the same type that
            // beforeNextPageShow requires to have a timer.
            if (this.selectDeployEp.getEpType() == 4) {
                this.archTimerNameItem.enable();
                this.timerConifgItem.enable();
            }
            else {
                this.archTimerNameItem.disable();
                this.timerConifgItem.disable();
            }
        }
        else {
            this.archDestItem.setValue(nullStr);
            this.useDefaultArchDestItem.setValue(nullStr);

            this.archFileSizeItem.setValue(nullStr);

            this.archSpaceLimitItem.setValue(nullStr);

            this.archFlushBufSizeItem.setValue(nullStr);

            this.archTimerNameItem.setValue(nullStr);
            this.archTimerNameItem.disable();
            this.timerConifgItem.disable();
        }
    }

    /**
     * 创建编辑组件
     *
     * @param editorForm
     */
    @Override
    protected void createEditForm(final DynamicForm editorForm) {
        this.editorForm = editorForm;
        editorForm.setMargin(25);
        editorForm.setNumCols(4);
        editorForm.setColWidths("150", "*", "40", "*");
        editorForm.setCellPadding(5);

        final List<FormItem> items = this.createEditItems();

        // 应用按钮
        this.applyButton = new ButtonItem();
        this.applyButton.setTitle("应用到其它实例");
        this.applyButton.setAlign(Alignment.CENTER);
        this.applyButton.setWidth(100);
        this.applyButton.setColSpan(2);
        this.applyButton.addClickHandler(new ClickHandler() {

            @Override
            public void onClick(final ClickEvent event) {
                DeployDmArchIniConfigPage.this.apply();
            }

        });
        items.add(this.applyButton);

        editorForm.setFields(items.toArray(new FormItem[items.size()]));
    }

    /**
     * Does nothing without a selection. Otherwise it offers every other table entry as a target,
     * with the selected entry's parameters as the values. The dialog's executeApply writes each
     * chosen parameter into each chosen target and redraws just those rows.
     */
    protected void apply() {
        if (this.selectDeployEp == null) {
            return;
        }

        final List<DeployApplyIniParam> params = this.buildDmArchiniParams(this.selectDeployEp.getDmArchIni(),
            this.selectDeployEp.getTimer());
        final List<DeployApplyEp> otherEps = new ArrayList<DeployApplyEp>();
        for (final Object element : this.dmArchiniTable.getElements()) {
            // Targets are chosen by equals, so any element equal to the selected one is left out.
            if (!element.equals(this.selectDeployEp)) {
                otherEps.add((DeployEp) element);
            }
        }

        final DeployApplyiniToOtherEpDialog dlg = new DeployApplyiniToOtherEpDialog(params, otherEps) {

            @Override
            protected void executeApply(final List<DeployApplyEp> selectEpList,
                    final List<DeployApplyIniParam> selectParamList) {
                for (final DeployApplyEp selectEp : selectEpList) {
                    for (final DeployApplyIniParam param : selectParamList) {
                        // Targets are cast to DeployEp, which holds because the list given to the
                        // dialog was built only from table elements.
                        DeployDmArchIniConfigPage.this.setParamValue((DeployEp) selectEp, ((DeployEp) selectEp)
                            .getDmArchIni(), param);
                    }
                }
                DeployDmArchIniConfigPage.this.dmArchiniTable.refreshElements(selectEpList
                    .toArray(new DeployEp[selectEpList.size()]));
            }

        };
        dlg.draw();
    }

    /**
     * This fires editor-exit events so that the validation and store handlers run for text still
     * being typed. The method always returns true.
     */
    protected boolean saveEditItem() {
        // Null checks let this run safely before the edit items have been created.
        if (this.archDestItem != null) {
            this.archDestItem.fireEvent(new EditorExitEvent(this.archDestItem.getJsObj()));
        }

        if (this.archFileSizeItem != null) {
            this.archFileSizeItem.fireEvent(new EditorExitEvent(this.archFileSizeItem.getJsObj()));
        }

        if (this.archSpaceLimitItem != null) {
            this.archSpaceLimitItem.fireEvent(new EditorExitEvent(this.archSpaceLimitItem.getJsObj()));
        }

        if (this.archFlushBufSizeItem != null) {
            this.archFlushBufSizeItem.fireEvent(new EditorExitEvent(this.archFlushBufSizeItem.getJsObj()));
        }

        return true;
    }

    /**
     * Builds the edit fields for the four parameters and the timer. Each text field has an exit
     * handler that validates the text against the selected instance. An invalid value is replaced
     * with the stored one, and a valid value is stored and its row redrawn. All handlers return
     * early when nothing is selected.
     */
    protected List<FormItem> createEditItems() {
        final List<FormItem> items = new ArrayList<FormItem>();

        // 1.ARCH_DEST
        this.archDestItem = new TextItem();
        this.archDestItem.setTitle("ARCH_DEST");
        this.archDestItem.setColSpan(1);
        this.archDestItem.setWidth("*");
        this.archDestItem.addBlurHandler(new EditorExitHandler() {

            @Override
            public void onEditorExit(final EditorExitEvent event) {
                if (DeployDmArchIniConfigPage.this.selectDeployEp == null) {
                    return;
                }

                // The text is trimmed before the empty check, so a value of only spaces is
                // rejected and the stored destination is restored.
                final String archDest = CStringUtil.trimToEmpty(DeployDmArchIniConfigPage.this.archDestItem
                    .getValueAsString());
                if (CStringUtil.isEmpty(archDest)) {
                    SimpleMessageDialog.openError("ARCH_DEST不能为空!");
                    DeployDmArchIniConfigPage.this.archDestItem.setValue(DeployDmArchIniConfigPage.this.getDmArchIni()
                        .getArchDest());
                    return;
                }

                DeployDmArchIniConfigPage.this.getDmArchIni().setArchDest(archDest);
                DeployDmArchIniConfigPage.this.refreshEp();
            }
        });
        items.add(this.archDestItem);

        this.browseArchDestItem = new ButtonItem();
        this.browseArchDestItem.setTitle("浏览...");
        this.browseArchDestItem.setWrapTitle(false);
        this.browseArchDestItem.setColSpan(1);
        this.browseArchDestItem.setStartRow(false);
        this.browseArchDestItem.setEndRow(false);
        this.browseArchDestItem.setShowTitle(false);
        this.browseArchDestItem.addClickHandler(new ClickHandler() {

            @Override
            public void onClick(final ClickEvent event) {
                if (DeployDmArchIniConfigPage.this.selectDeployEp == null) {
                    return;
                }

                // The chooser browses the host of the selected instance's main frame.
                final RemoteFileDialog dlg = new RemoteFileDialog(DeployDmArchIniConfigPage.this.selectDeployEp
                    .getDeployMainframe().getHost(), 2) {

                    /**
                     * @see com.norrolix.dem.client.dialog.dma.RemoteFileDialog#okPressed()
                     */
                    @Override
                    protected void okPressed() {
                        // After the dialog closes, the first selected remote path becomes the
                        // destination. An editor-exit event is fired so that the editor-exit
                        // handler stores the value.
                        super.okPressed();

                        final RemoteFile[] remoteFiles = this.getSelectFiles();
                        if ((remoteFiles != null) && (remoteFiles.length > 0)) {
                            // Only the first selected path is used; firing the exit event sends it
                            // through the same validation and store as typed input.
                            DeployDmArchIniConfigPage.this.archDestItem.setValue(remoteFiles[0].getPath());
                            DeployDmArchIniConfigPage.this.archDestItem.fireEvent(new EditorExitEvent(DeployDmArchIniConfigPage.this.archDestItem
                                .getJsObj()));
                        }
                    }

                };
                dlg.draw();
            }
        });
        items.add(this.browseArchDestItem);

        this.useDefaultArchDestItem = new CheckboxItem();
        this.useDefaultArchDestItem.setTitle("使用默认值");
        this.useDefaultArchDestItem.setColSpan(1);
        this.useDefaultArchDestItem.setStartRow(false);
        this.useDefaultArchDestItem.setEndRow(false);
        this.useDefaultArchDestItem.setShowTitle(false);
        this.useDefaultArchDestItem.addChangedHandler(new ChangedHandler() {

            @Override
            public void onChanged(final ChangedEvent event) {
                // The enabled state of the destination and browse fields follows the checkbox even
                // with no selection; only the model update below needs an instance.
                if (DeployDmArchIniConfigPage.this.useDefaultArchDestItem.getValueAsBoolean()) {
                    DeployDmArchIniConfigPage.this.archDestItem.setDisabled(true);
                    DeployDmArchIniConfigPage.this.browseArchDestItem.setDisabled(true);
                }
                else {
                    DeployDmArchIniConfigPage.this.archDestItem.setDisabled(false);
                    DeployDmArchIniConfigPage.this.browseArchDestItem.setDisabled(false);
                }
                if (DeployDmArchIniConfigPage.this.selectDeployEp == null) {
                    return;
                }

                DeployDmArchIniConfigPage.this.getDmArchIni()
                    .setDefaultArchPath(DeployDmArchIniConfigPage.this.useDefaultArchDestItem.getValueAsBoolean());
                // Only the displayed text is set to the default here; the DmArchIni destination is
                // written when an editor-exit event next reaches archDestItem, for example the one
                // saveEditItem fires on the next selection.
                if (DeployDmArchIniConfigPage.this.getDmArchIni().isDefaultArchPath()) {
                    DeployDmArchIniConfigPage.this.archDestItem.setValue(DeployDmArchIniConfigPage.this.selectDeployEp
                        .getDefaultArchDest());
                }
            }

        });
        items.add(this.useDefaultArchDestItem);

        // 2.ARCH_FILE_SIZE
        this.archFileSizeItem = new TextItem();
        this.archFileSizeItem.setTitle("ARCH_FILE_SIZE");
        this.archFileSizeItem.setColSpan(1);
        this.archFileSizeItem.setWidth("*");
        this.archFileSizeItem.setStartRow(true);
        this.archFileSizeItem.addBlurHandler(new EditorExitHandler() {

            @Override
            public void onEditorExit(final EditorExitEvent event) {
                if (DeployDmArchIniConfigPage.this.selectDeployEp == null) {
                    return;
                }

                // getIntergerValue checks the range 64 to 2048, and a result of -1 is treated as
                // rejected; for example, 32 is rejected and the field shows the stored size again.
                final int archFileSize = DeployDmArchIniConfigPage.this.getIntergerValue(
                        DeployDmArchIniConfigPage.this.archFileSizeItem, 64, 2048);
                if (archFileSize != -1) {
                    DeployDmArchIniConfigPage.this.getDmArchIni().setArchFileSize(archFileSize);
                    DeployDmArchIniConfigPage.this.refreshEp();
                }
                else {
                    DeployDmArchIniConfigPage.this.archFileSizeItem
                        .setValue(DeployDmArchIniConfigPage.this.getDmArchIni().getArchFileSize());
                }
            }

        });
        items.add(this.archFileSizeItem);

        // The hint text for this field states the same 64 to 2048 range that the exit handler
        // checks.
        this.archFileSizeHintItem = this.newHintItem(this.getHintStr(1, 64, 2048));
        this.archFileSizeHintItem.setColSpan(2);
        items.add(this.archFileSizeHintItem);

        // 3.ARCH_SPACE_LIMIT

        this.archSpaceLimitItem = new TextItem();
        this.archSpaceLimitItem.setTitle("ARCH_SPACE_LIMIT");
        this.archSpaceLimitItem.setColSpan(1);
        this.archSpaceLimitItem.setWidth("*");
        this.archSpaceLimitItem.setStartRow(true);
        this.archSpaceLimitItem.addBlurHandler(new EditorExitHandler() {

            @Override
            public void onEditorExit(final EditorExitEvent event) {
                if (DeployDmArchIniConfigPage.this.selectDeployEp == null) {
                    return;
                }

                final String str = CStringUtil.trimToEmpty(DeployDmArchIniConfigPage.this.archSpaceLimitItem
                    .getValueAsString());
                // Each failure path shows an error, moves focus back to the field and restores the
                // stored limit, so the model never holds an invalid value.
                if (CStringUtil.isEmpty(str)) {
                    SimpleMessageDialog.openError(new StringBuilder(DeployDmArchIniConfigPage.this.archSpaceLimitItem
                        .getTitle()).append("值不能为空!").toString());

                    DeployDmArchIniConfigPage.this.archSpaceLimitItem.focusInItem();
                    DeployDmArchIniConfigPage.this.archSpaceLimitItem.setValue(DeployDmArchIniConfigPage.this
                        .getDmArchIni().getArchSpaceLimit());
                    return;
                }
                long numValue = -1L;
                try {
                    // Non-numeric text such as "abc" makes Long.valueOf throw, which is reported
                    // with the same range message.
                    numValue = Long.valueOf(str);
                } catch (final Exception e) {
                    SimpleMessageDialog.openError(new StringBuilder(DeployDmArchIniConfigPage.this.archSpaceLimitItem
                        .getTitle()).append("值必须为0或者").append(1024).append("~")
                        .append(4294967294L).append("!").toString());
                    DeployDmArchIniConfigPage.this.archSpaceLimitItem.focusInItem();
                    DeployDmArchIniConfigPage.this.archSpaceLimitItem.setValue(DeployDmArchIniConfigPage.this
                        .getDmArchIni().getArchSpaceLimit());
                    return;
                }

                // Zero is accepted as a special value; for example, 0 and 2048 are stored, while
                // 500 and 4294967295 are rejected.
                if ((numValue != 0L)
                        && ((numValue < 1024L) || (numValue > 4294967294L))) {
                    SimpleMessageDialog.openError(new StringBuilder(DeployDmArchIniConfigPage.this.archSpaceLimitItem
                        .getTitle()).append("值必须为0或者").append(1024).append("~")
                        .append(4294967294L).append("!").toString());
                    DeployDmArchIniConfigPage.this.archSpaceLimitItem.focusInItem();
                    DeployDmArchIniConfigPage.this.archSpaceLimitItem.setValue(DeployDmArchIniConfigPage.this
                        .getDmArchIni().getArchSpaceLimit());
                    return;
                }

                DeployDmArchIniConfigPage.this.getDmArchIni().setArchSpaceLimit(numValue);
                DeployDmArchIniConfigPage.this.refreshEp();
            }

        });
        items.add(this.archSpaceLimitItem);

        // The hint text uses the same bounds as the check above and notes that 0 means no limit.
        this.archSpaceLimitHintItem = this.newHintItem(this.getHintStr(1, 1024L,
            4294967294L, "0表示无限制"));
        this.archSpaceLimitHintItem.setColSpan(2);
        items.add(this.archSpaceLimitHintItem);

        // 4.ARCH_FLUSH_BUF_SIZE
        this.archFlushBufSizeItem = new TextItem();
        this.archFlushBufSizeItem.setTitle("ARCH_FLUSH_BUF_SIZE");
        this.archFlushBufSizeItem.setColSpan(1);
        this.archFlushBufSizeItem.setWidth("*");
        this.archFlushBufSizeItem.setStartRow(true);
        this.archFlushBufSizeItem.addBlurHandler(new EditorExitHandler() {

            @Override
            public void onEditorExit(final EditorExitEvent event) {
                if (DeployDmArchIniConfigPage.this.selectDeployEp == null) {
                    return;
                }

                // Range is 0 to 128, so the -1 result can only mean rejected input, never a valid
                // size.
                final int archFlushBufSize = DeployDmArchIniConfigPage.this.getIntergerValue(
                        DeployDmArchIniConfigPage.this.archFlushBufSizeItem, 0, 128);
                if (archFlushBufSize != -1) {
                    DeployDmArchIniConfigPage.this.getDmArchIni().setArchFlushBufSize(archFlushBufSize);
                    DeployDmArchIniConfigPage.this.refreshEp();
                }
                else {
                    DeployDmArchIniConfigPage.this.archFlushBufSizeItem
                        .setValue(DeployDmArchIniConfigPage.this.getDmArchIni().getArchFlushBufSize());
                }
            }
        });
        items.add(this.archFlushBufSizeItem);

        this.archFlushBufSizeHintItem = this.newHintItem(this.getHintStr(1,
            0, 128, "0表示无限制"));
        this.archFlushBufSizeHintItem.setColSpan(2);
        items.add(this.archFlushBufSizeHintItem);

        // 5.ARCH_TIMER_NAME
        this.archTimerNameItem = new TextItem();
        this.archTimerNameItem.setTitle("ARCH_TIMER_NAME");
        this.archTimerNameItem.setColSpan(1);
        this.archTimerNameItem.setWidth("*");
        // Starts disabled; selectionChanged enables it only for entries of type 4.
        this.archTimerNameItem.setDisabled(true);
        this.archTimerNameItem.setStartRow(true);
        items.add(this.archTimerNameItem);

        this.timerConifgItem = new ButtonItem();
        this.timerConifgItem.setTitle("配置...");
        this.timerConifgItem.setColSpan(1);
        this.timerConifgItem.setStartRow(false);
        this.timerConifgItem.setEndRow(false);
        this.timerConifgItem.addClickHandler(new ClickHandler() {

            @Override
            public void onClick(final ClickEvent event) {
                if (DeployDmArchIniConfigPage.this.selectDeployEp == null) {
                    return;
                }

                // The dialog starts from the selected instance's current timer, which may be null.
                final TimerDialog dlg = new TimerDialog(2,
                        DeployDmArchIniConfigPage.this.selectDeployEp.getTimer()) {

                    @Override
                    protected boolean showConnectionInfo() {
                        return false;
                    }

                    @Override
                    protected String getDialogTitle(final DatabaseObject dbObject) {
                        return "添加定时器";
                    }

                    @Override
                    protected void okPressed() {
                        // The dialog is destroyed first; then the new timer is shown, attached to
                        // the selected instance and its row redrawn.
                        this.destroy();

                        DeployDmArchIniConfigPage.this.archTimerNameItem.setValue(this.newTimer.getName());
                        DeployDmArchIniConfigPage.this.selectDeployEp.setTimer(this.newTimer);
                        DeployDmArchIniConfigPage.this.refreshEp();
                    }

                };
                dlg.draw();
            }

        });
        items.add(this.timerConifgItem);

        return items;
    }

    /**
     * Requires selectDeployEp to be non-null; every caller checks that first.
     */
    protected DmArchIni getDmArchIni() {

        return this.selectDeployEp.getDmArchIni();
    }

    /**
     * Redraws the selected row so the summary column shows the values just stored.
     */
    protected void refreshEp() {
        this.dmArchiniTable.refreshElement(this.selectDeployEp);
    }

    /**
     * Writes one apply parameter into a target instance, choosing the branch by the parameter
     * name; unknown names are ignored. A DEFAULT marker sets the default flag and derives the path
     * from the target itself rather than copying the source path. The casts assume the boxed types
     * that buildDmArchiniParams stored.
     */
    protected void setParamValue(final DeployEp selectEp, final DmArchIni dmArchIni, final DeployApplyIniParam param) {
        if (param.getParamName().equals("ARCH_DEST")) {
            // 目标路径
            if (param.getParamValue().equals(DeployDmArchIniConfigPage.DEFAULT)) {
                dmArchIni.setDefaultArchPath(true);

                dmArchIni.setArchDest(selectEp.getDefaultArchDest());
            }
            else {
                dmArchIni.setDefaultArchPath(false);

                dmArchIni.setArchDest((String) param.getParamValue());
            }
        }
        else if (param.getParamName().equals("ARCH_FILE_SIZE")) {
            // 文件大小
            dmArchIni.setArchFileSize((Integer) param.getParamValue());
        }
        else if (param.getParamName().equals("ARCH_SPACE_LIMIT")) {
            // 占用磁盘空间
            dmArchIni.setArchSpaceLimit((Long) param.getParamValue());
        }
        else if (param.getParamName().equals("ARCH_FLUSH_BUF_SIZE")) {
            // ARCH_FLUSH_BUF_SIZE
            dmArchIni.setArchFlushBufSize((Integer) param.getParamValue());
        }
        else if (param.getParamName().equals("ARCH_TIMER_NAME")) {
            // 定时器
            selectEp.setTimer(this.selectDeployEp.getTimer());
        }
        else if (param.getParamName().equals("ARCH_INCOMING_PATH")) {
            if (param.getParamValue().equals(DeployDmArchIniConfigPage.DEFAULT)) {
                dmArchIni.setDefaultArchIncomingPath(true);

                // The default incoming path is derived from the target's current destination, so
                // it reflects an ARCH_DEST written earlier in the same loop.
                dmArchIni.setArchIncomingPath(selectEp.getDefaultArchIncomingPath(dmArchIni.getArchDest()));
            }
            else {
                dmArchIni.setDefaultArchIncomingPath(false);

                dmArchIni.setArchIncomingPath((String) param.getParamValue());
            }
        }
    }

    /**
     * Lists the parameters the apply dialog offers, in this order: destination for non-remote
     * archive types, file size, space limit, flush buffer size, the timer when one is given, and
     * the incoming path for remote types. So a list never holds both the destination and the
     * incoming path.
     */
    protected List<DeployApplyIniParam> buildDmArchiniParams(final DmArchIni dmArchIni, final Timer timer) {
        final List<DeployApplyIniParam> params = new ArrayList<DeployApplyIniParam>();

        if (!dmArchIni.getArchType().equals(DmArchIni.ARCH_TYPE_REMOTE)) {
            // 目标路径
            DeployApplyIniParam param = new DeployApplyIniParam();
            param.setParamName("ARCH_DEST");
            // A default destination is sent as the DEFAULT marker, so setParamValue recomputes it
            // for each target instead of copying the source path.
            param.setParamValue(dmArchIni.isDefaultArchPath() ? DeployDmArchIniConfigPage.DEFAULT : dmArchIni
                .getArchDest());
            param.setSetMethodName("setArchDest");
            param.setDefaultChecked(dmArchIni.isDefaultArchPath());
            params.add(param);
        }

        // 文件大小
        DeployApplyIniParam param = new DeployApplyIniParam();
        param.setParamName("ARCH_FILE_SIZE");
        param.setParamValue(dmArchIni.getArchFileSize());
        param.setSetMethodName("setArchFileSize");
        params.add(param);

        // 占用磁盘空间
        param = new DeployApplyIniParam();
        param.setParamName("ARCH_SPACE_LIMIT");
        param.setParamValue(dmArchIni.getArchSpaceLimit());
        param.setSetMethodName("setArchSpaceLimit");
        params.add(param);

        // ARCH_FLUSH_BUF_SIZE
        param = new DeployApplyIniParam();
        param.setParamName("ARCH_FLUSH_BUF_SIZE");
        param.setParamValue(dmArchIni.getArchFlushBufSize());
        param.setSetMethodName("setArchFlushBufSize");
        params.add(param);

        // 定时器
        if (timer != null) {
            param = new DeployApplyIniParam();
            param.setParamName("ARCH_TIMER_NAME");
            param.setParamValue(timer.getName());
            // The timer is applied by name in setParamValue, so no setter name is given.
            param.setSetMethodName("");
            params.add(param);
        }

        // Remote archive types offer the incoming path instead of a destination, again using the
        // DEFAULT marker when the default is in use.
        if (dmArchIni.getArchType().equals(DmArchIni.ARCH_TYPE_REMOTE)) {
            // 日志路径
            param = new DeployApplyIniParam();
            param.setParamName("ARCH_INCOMING_PATH");
            param.setParamValue(dmArchIni.isDefaultArchIncomingPath() ? DeployDmArchIniConfigPage.DEFAULT : dmArchIni
                .getArchIncomingPath());
            param.setSetMethodName("setArchIncomingPath");
            param.setDefaultChecked(dmArchIni.isDefaultArchIncomingPath());
            params.add(param);
        }
        return params;
    }

}
