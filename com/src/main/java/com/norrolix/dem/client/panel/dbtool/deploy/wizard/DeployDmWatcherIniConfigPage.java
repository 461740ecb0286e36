/*
 * A wizard page that lists every deployment instance in a tree table, grouped under each group's
 * primary instance, and lets the user edit each instance's watcher ini settings and the group-wide
 * INST_OGUID. When the page is shown, groups without an OGUID get unused values starting from a
 * random seed, default startup commands are recomputed, and the first row is selected. Selecting a
 * row first commits pending text edits to the previously selected instance and then loads the new
 * instance into the form. Each form handler validates its input, writes it into the selected
 * instance's DmWatcherIni, refreshes the row and, while sync is on, copies the value to the rest
 * of the group. The apply button copies chosen parameters to other rows through setParamValue,
 * which shares its name strings with buildDminiParams and syncEditGroupEps. Before the next page,
 * duplicate OGUIDs keep the user here, and each watcher ini receives its instance's DW type and
 * ini path.
 */
package com.norrolix.dem.client.panel.dbtool.deploy.wizard;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonTreeTable;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.deploy.DeployApplyiniToOtherEpDialog;
import com.norrolix.dem.client.model.dbtool.deploy.DeployApplyEp;
import com.norrolix.dem.client.model.dbtool.deploy.DeployApplyIniParam;
import com.norrolix.dem.client.model.dbtool.deploy.DeployEp;
import com.norrolix.dem.client.model.dbtool.deploy.DeployGroup;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMetaData;
import com.norrolix.dem.client.model.dbtool.deploy.DeployRacEps;
import com.norrolix.dem.client.model.dbtool.deploy.ini.DmWatcherIni;
import com.smartgwt.client.types.Alignment;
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
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Random;

/**
 * dmwatcher.ini参数配置向导页
 */
public class DeployDmWatcherIniConfigPage extends BaseDeployPage {
    /**
     * table
     */
    protected CommonTreeTable dmWatcheriniTable;
    /**
     * The form items below are created in getConfigItems and stay null until the edit form is
     * built; saveEditItem null-checks the text items before firing events on them.
     */
    private SelectItem dwModeItem;
    private TextItem dwErrorTimeItem;
    /** 提示项 */
    private StaticTextItem dwErrorTimeHintItem;
    private TextItem instErrorTimeItem;
    /** 提示项 */
    private StaticTextItem instErrorTimeHintItem;
    private TextItem instRecoverTimeItem;
    private SelectItem instAutoRestartItem;
    private TextItem instStartupCmdItem;
    /**
     * Mirrors DmWatcherIni.isDefaultInstStartCmd for the selected instance; while checked, the
     * startup command field is disabled and holds the computed default command.
     */
    private CheckboxItem useDefaultInstStartupCmdItem;

    private SelectItem instServiceIpCheckItem;
    /**
     * Like the other text items, this is committed only by its editor-exit handler, so a value
     * typed but not yet left stays in the field until saveEditItem or a blur fires that handler.
     */
    private TextItem rlogSendThresholdItem;
    /** 提示项 */
    private StaticTextItem rlogSendThresholdHintItem;
    private TextItem rlogApplyThresholdItem;

    /**
     * 选中的metaEp
     */
    protected DeployEp selectDeployEp = null;

    /**
     * 同步修改同组中的其它节点
     */
    protected boolean syncEditGoup = true;

    /**
     * 常量
     */
    protected static final String DEFAULT = "<默认值>";

    /**
     * 记录上一次选择的行
     */
    protected int lastSelectIndexOfTable = -1;

    /**
     * 同步修改同组中的其它节点
     */
    private CheckboxItem syncEditGoupButton;

    /**
     * 应用按钮
     */
    private ButtonItem applyButton;

    /**
     * 构造函数
     * 
     * @param name
     * @param metaData
     */
    protected DeployDmWatcherIniConfigPage(String name, DeployMetaData metaData) {
        // The base constructor runs first, so the title and description set here override anything
        // it may have set.
        super(name, metaData);
        this.setTitle("dmwatcher.ini配置");
        this.setDescription("配置dmwatcher.ini相关参数");
    }

    /**
     * 构造函数
     * 
     * @param metaData
     */
    protected DeployDmWatcherIniConfigPage(DeployMetaData metaData) {
        // Delegates with the fixed page name; subclasses can use the two-argument constructor to
        // pass their own name.
        this("page_dmwatcher_ini_config", metaData);
    }

    @Override
    public void beforeNextPageShow(BooleanCallback callback) {
        // Runs the uniqueness check before anything is written, so a failed check leaves every
        // instance's ini untouched.
        List<DeployGroup> groups = metaData.getDeployGroups();

        // checkOguid has already shown the error dialog, so the only thing left is to answer false
        // and keep the wizard on this page.
        if (!checkOguid(groups)) {
            // 有重复，停留在当前页
            callback.execute(false);
            return;
        }

        List<DeployEp> allEps = null;
        // Every instance of every group, standby ones included, gets its watcher ini refreshed
        // from the instance's own DW type and dm.ini path, so these two values always match the
        // instance at the moment the user moves on.
        for (DeployGroup group : groups) {
            allEps = group.getAllEpList();
            for (DeployEp deployEp : allEps) {
                // 设置DmWatcherIni的DW类型
                deployEp.getDmWatchIni().setDwType(deployEp.getDwType());

                // 设置DmWatcherIni的INST_INI
                deployEp.getDmWatchIni().setInstIni(deployEp.getDmIniPath());
            }
        }

        // Reached only when no two groups share an OGUID.
        callback.execute(true);
    }

    /**
     * 判断OGUID是否重复
     * 
     * @param groups
     * @return true表示不重复，false表示重复
     */
    protected boolean checkOguid(List<DeployGroup> groups) {
        // Pairwise comparison with j starting after i, so each pair is checked once and the first
        // duplicate ends the scan. Example: OGUIDs 1000, 2000, 1000 pass pair (0,1), fail on pair
        // (0,2), and the message names the primary instances of groups 0 and 2.
        for (int i = 0; i < groups.size(); i++) {
            for (int j = i + 1; j < groups.size(); j++) {
                if (groups.get(i).getOguid() == groups.get(j).getOguid()) {
                    StringBuilder sb = new StringBuilder("主库");
                    sb.append(groups.get(i).getPrimaryEp().getInstName());
                    sb.append("与主库");
                    sb.append(groups.get(j).getPrimaryEp().getInstName());
                    sb.append("的INST_OGUID不能相等!");
                    // Only the first clash is reported; after the user fixes it, the next call
                    // reports any further pair.
                    SimpleMessageDialog.openError(sb.toString());
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 获取随机的OGUID
     * 
     * @return
     */
    public static int getRandomOGUID() {
        // Seeded from the current time, so two calls within the same millisecond return the same
        // value. The bound Integer.MAX_VALUE-1000 gives 0..MAX_VALUE-1001, and adding 1000 shifts
        // that to 1000..MAX_VALUE-1, so the sum never overflows and never falls below 1000.
        Random random = new Random(System.currentTimeMillis());
        int value = random.nextInt(Integer.MAX_VALUE - 1000);
        return value + 1000;
    }

    @Override
    public void afterCurrentPageShow() {
        // Resetting to -1 makes the selection fired at the end of this method skip saveEditItem,
        // so values left in the form from an earlier visit are not written into any instance.
        this.lastSelectIndexOfTable = -1;
        List<DeployEp> allEps = new ArrayList<DeployEp>();
        List<DeployGroup> groups = metaData.getDeployGroups();

        // First candidate: a random start moved past any OGUID a group already uses.
        int nextOguid = this.getNextOguid(groups, getRandomOGUID());

        for (DeployGroup group : groups) {
            // A group OGUID of 0 counts as unassigned. After each group the candidate moves to the
            // first unused value above that group's OGUID. Example: groups A=0 and B=5000 with
            // random start 1234: A gets 1234, the candidate becomes 1235, and after B it becomes
            // 5001.
            if (group.getOguid() == 0) {
                group.setOguid(nextOguid);
            }
            nextOguid = this.getNextOguid(groups, group.getOguid() + 1);
            allEps.addAll(group.getAllEpList());
        }

        // Instances flagged to use the default startup command get it recomputed from the current
        // deploy-as-service flag and service infix name in metaData; instances with a typed
        // command keep it unchanged.
        for (DeployEp deployEp : allEps) {
            // 使用默认启动命令的实例刷新启动命令
            if (deployEp.getDmWatchIni().isDefaultInstStartCmd()) {
                deployEp.getDmWatchIni().setInstStartupCmd(
                        deployEp.getDefaultStartupCmd(metaData.isDeployAsService(), deployEp.getDmService(metaData
                                .getDmserverServiceInfixName())));
            }
        }

        // The table takes a flat list; the tree shape comes from getColumnIdText and
        // getColumnParentIdText, and expandAll opens every group.
        this.dmWatcheriniTable.setElements(allEps.toArray(new DeployEp[allEps.size()]));
        this.dmWatcheriniTable.expandAll();
        if (allEps.size() > 0) {
            this.dmWatcheriniTable.selectElement(0);
            // The SelectionEvent is fired explicitly so the selection handler loads the first
            // instance into the form; with no instances the form stays as it was.
            this.dmWatcheriniTable.fireEvent(new SelectionEvent(dmWatcheriniTable.getJsObj()));
        }

    }

    /**
     * 获取该Group关联的所有EP元素
     * 
     * @param group
     * @return
     */
    private List<DeployEp> getGroupEps(DeployGroup group) {
        // Flattens the group's list: a DeployRacEps entry is replaced by its member instances and
        // any other entry is kept, so instances can be matched one by one by instance name.
        // Members of a RAC appear inline at the RAC's position.
        List<DeployEp> epList = new ArrayList<DeployEp>();
        for (DeployEp ep : group.getAllEpList()) {
            if (ep instanceof DeployRacEps) {
                epList.addAll(((DeployRacEps) ep).getEps());
            } else {
                epList.add(ep);
            }
        }
        return epList;
    }

    @Override
    protected void fillPage(DeployMetaData existMetaData) {
        // The base class fills its own part from the existing deployment before the watcher
        // settings are copied.
        super.fillPage(existMetaData);

        List<DeployGroup> groups = metaData.getDeployGroups();
        List<DeployGroup> existGroups = existMetaData.getDeployGroups();

        // Groups are matched to the existing deployment by group name, first match wins; a group
        // with no counterpart keeps whatever OGUID and ini values it already has.
        for (DeployGroup group : groups) {
            DeployGroup existGroup = null;
            for (DeployGroup exitGroup : existGroups) {
                if (CStringUtil.equals(group.getGroupName(), exitGroup.getGroupName())) {
                    existGroup = exitGroup;
                    break;
                }
            }

            if (existGroup == null) {
                continue;
            }

            // The OGUID is copied first; then each instance whose name matches an instance of the
            // existing group takes that instance's DmWatcherIni, and unmatched instances keep
            // their own.
            group.setOguid(existGroup.getOguid());
            List<DeployEp> epList = getGroupEps(group);
            List<DeployEp> existEpList = getGroupEps(existGroup);

            for (DeployEp ep : epList) {
                DeployEp existEp = findEpByInstanceName(existEpList, ep.getInstName());
                if (existEp != null) {
                    ep.setDmWatchIni(existEp.getDmWatchIni());
                }
            }
        }
    }

    /**
     * 获取下一个OGUID
     * 
     * @param groups
     * @param curOguid
     * @return
     */
    protected int getNextOguid(List<DeployGroup> groups, int curOguid) {

        // Linear scan for a group using curOguid; on a hit the method recurses with curOguid+1, so
        // the result is the smallest value not below curOguid that no group uses. Example: groups
        // using 1000 and 1001, start 1000: 1000 taken, 1001 taken, returns 1002. Each used value
        // adds one level of recursion.
        boolean existSame = false;
        for (DeployGroup group : groups) {
            if (group.getOguid() == curOguid) {
                existSame = true;
                break;
            }
        }

        if (existSame) {
            return getNextOguid(groups, curOguid + 1);
        } else {
            return curOguid;
        }
    }

    @Override
    protected void doCreatePageLayout(VLayout pageLayout) {

        // 配置表格
        dmWatcheriniTable = createTable();
        // Variable row heights let the long parameter text in the last column wrap onto several
        // lines.
        dmWatcheriniTable.setFixedRecordHeights(false);// 禁用固定高度，可以自适应高度
        dmWatcheriniTable.setWrapCells(true);
        dmWatcheriniTable.setWidth100();
        dmWatcheriniTable.setHeight100();
        dmWatcheriniTable.setStyleName("unBorderBottom");

        dmWatcheriniTable.addSelectionChangedHandler(new SelectionChangedHandler() {

            @Override
            public void onSelectionChanged(SelectionEvent event) {

                // 保存上一次编辑项
                if (lastSelectIndexOfTable != -1) {
                    // Must run before selectDeployEp is reassigned: the editor-exit events make
                    // the field handlers commit pending text to the instance still held in
                    // selectDeployEp, which is the previously selected row. Skipped while
                    // lastSelectIndexOfTable is -1, meaning no row has been selected since the
                    // page was shown.
                    saveEditItem();
                }
                selectDeployEp = getSelectDeployEp();
                // selectionChanged reads selectDeployEp, so it must come after the assignment
                // above.
                selectionChanged();
                // Within this class only the -1 versus not -1 state of this index is read.
                lastSelectIndexOfTable = dmWatcheriniTable.getElementIndex(selectDeployEp);
            }
        });

        pageLayout.addMember(dmWatcheriniTable);

        // 配置参数
        this.createEditTabSet(pageLayout);

    }

    /**
     * 获取选中的ep
     * 
     * @return
     */
    protected DeployEp getSelectDeployEp() {
        // Returns the first selected element, or null when nothing is selected; a null result
        // makes selectionChanged hide and clear the form.
        Object[] elements = dmWatcheriniTable.getSelectElements();
        if (elements != null && elements.length > 0) {
            return (DeployEp) elements[0];
        }
        return null;
    }

    /**
     * 选择改变
     */
    protected void selectionChanged() {
        // Typed as String so each setValue call below resolves to the String overload when
        // clearing a field.
        String nullStr = null;
        if (selectDeployEp != null) {
            showFormItems(new FormItem[] { dwModeItem, dwErrorTimeItem, dwErrorTimeHintItem, instRecoverTimeItem,
                    instErrorTimeItem, instErrorTimeHintItem, instAutoRestartItem, instStartupCmdItem,
                    useDefaultInstStartupCmdItem, instServiceIpCheckItem, rlogSendThresholdItem,
                    rlogSendThresholdHintItem, rlogApplyThresholdItem, syncEditGoupButton, applyButton }, true);

            DmWatcherIni dmWatcherini = selectDeployEp.getDmWatchIni();

            dwModeItem.setValue(dmWatcherini.getDwMode());
            dwErrorTimeItem.setValue(dmWatcherini.getDwErrorTime());
            instErrorTimeItem.setValue(dmWatcherini.getInstErrorTime());
            instRecoverTimeItem.setValue(dmWatcherini.getInstRecoverTime());
            instServiceIpCheckItem.setValue(dmWatcherini.getInstServiceIpCheck());
            instAutoRestartItem.setValue(dmWatcherini.getInstAutoRestart());
            useDefaultInstStartupCmdItem.setValue(dmWatcherini.isDefaultInstStartCmd());
            // Firing ChangedEvent runs the checkbox handler, which enables or disables the startup
            // command field to match the flag and, when the flag is set, recomputes and stores the
            // default command for this instance.
            useDefaultInstStartupCmdItem.fireEvent(new ChangedEvent(useDefaultInstStartupCmdItem.getJsObj()));

            // The text field is set after that handler has run, so it shows the command stored in
            // the ini; an empty or null command clears the field.
            if (CStringUtil.isNotEmpty(dmWatcherini.getInstStartupCmd())) {
                instStartupCmdItem.setValue(dmWatcherini.getInstStartupCmd());
            } else {
                instStartupCmdItem.setValue(nullStr);
            }

            rlogSendThresholdItem.setValue(dmWatcherini.getRlogSendThreshold());
            rlogApplyThresholdItem.setValue(dmWatcherini.getRlogApplyThreshold());
        } else {
            // With no selection every item, including the sync checkbox and the apply button, is
            // hidden and the parameter fields are cleared.
            showFormItems(new FormItem[] { dwModeItem, dwErrorTimeItem, dwErrorTimeHintItem, instRecoverTimeItem,
                    instErrorTimeItem, instErrorTimeHintItem, instAutoRestartItem, instStartupCmdItem,
                    useDefaultInstStartupCmdItem, instServiceIpCheckItem, rlogSendThresholdItem,
                    rlogSendThresholdHintItem, rlogApplyThresholdItem, syncEditGoupButton, applyButton }, false);

            dwModeItem.setValue(nullStr);
            dwErrorTimeItem.setValue(nullStr);
            instErrorTimeItem.setValue(nullStr);
            instRecoverTimeItem.setValue(nullStr);
            instServiceIpCheckItem.setValue(nullStr);
            instAutoRestartItem.setValue(nullStr);
            instStartupCmdItem.setValue(nullStr);
            rlogSendThresholdItem.setValue(nullStr);
            rlogApplyThresholdItem.setValue(nullStr);

        }
    }

    /**
     * 保存编辑项
     */
    protected boolean saveEditItem() {

        // Only the text items are flushed; select and checkbox items write to the ini in their
        // change handlers, so they hold nothing pending. Each exit handler checks selectDeployEp
        // itself. The method always returns true.
        if (dwErrorTimeItem != null) {
            dwErrorTimeItem.fireEvent(new EditorExitEvent(dwErrorTimeItem.getJsObj()));
        }
        if (instRecoverTimeItem != null) {
            instRecoverTimeItem.fireEvent(new EditorExitEvent(instRecoverTimeItem.getJsObj()));
        }
        if (instErrorTimeItem != null) {
            instErrorTimeItem.fireEvent(new EditorExitEvent(instErrorTimeItem.getJsObj()));
        }
        if (instStartupCmdItem != null) {
            instStartupCmdItem.fireEvent(new EditorExitEvent(instStartupCmdItem.getJsObj()));
        }
        if (rlogSendThresholdItem != null) {
            rlogSendThresholdItem.fireEvent(new EditorExitEvent(rlogSendThresholdItem.getJsObj()));
        }
        if (rlogApplyThresholdItem != null) {
            rlogApplyThresholdItem.fireEvent(new EditorExitEvent(rlogApplyThresholdItem.getJsObj()));
        }
        return true;
    }

    /**
     * 创建表格
     * 
     * @return
     */
    protected CommonTreeTable createTable() {

        return new CommonTreeTable() {

            @Override
            protected String[] getColumnHeaders() {
                // Four columns; these indexes are the columnIndex values every method below
                // switches on.
                return new String[] { "实例类型", "实例名", "INST_OGUID", "参数配置详情" };
            }

            @Override
            protected Object getColumnWidthCommon(int columnIndex) {
                // Fixed pixel widths for the first three columns; "*" lets the parameter column
                // take the remaining width.
                Object value = null;
                switch (columnIndex) {
                case 0:
                    value = 120;
                    break;
                case 1:
                    value = 160;
                    break;
                case 2:
                    value = 100;
                    break;
                default:
                    value = "*";
                }

                return value;
            }

            @Override
            protected Alignment getColumnAlign(int columnIndex) {
                switch (columnIndex) {
                case 0:
                    return Alignment.LEFT;
                case 1:
                    return Alignment.LEFT;
                default:
                    return Alignment.LEFT;
                }
            }

            /**
             * 得到栏目内容不转义
             * 
             * @param columnIndex
             * @return
             */
            @Override
            protected boolean getColumnEscapeHTML(int columnIndex) {
                // Columns 0 and 3 are rendered as raw HTML, which column 3 needs because
                // getColumnText wraps its text in a div; other columns follow the base class
                // setting.
                if (columnIndex == 0 || columnIndex == 3) {
                    return false;
                } else {
                    return super.getColumnEscapeHTML(columnIndex);
                }
            }

            @Override
            protected boolean canModify(Object element, int columnIndex) {
                // Only the INST_OGUID column can be edited in place.
                if (columnIndex == 2) {
                    return true;
                } else {
                    return false;
                }
            }

            @Override
            protected void modify(Object element, int columnIndex, Object newValue) {
                if (columnIndex == 2) {
                    if (newValue == null) {
                        // An emptied cell is rejected with an error and the group keeps its OGUID.
                        SimpleMessageDialog.openError("INST_OGUID不能为空!");
                        return;
                    }
                    // convertStrToInteger is given the range 0..Integer.MAX_VALUE; a result of -1
                    // is treated as rejected input and leaves the group unchanged.
                    int instOguid = DeployDmWatcherIniConfigPage.this.convertStrToInteger(newValue.toString(),
                            "INST_OGUID", 0, Integer.MAX_VALUE);
                    if (instOguid != -1) {
                        DeployEp deployEp = (DeployEp) element;
                        // The OGUID belongs to the group, not the instance, so editing any row
                        // changes it for every member, and all members are refreshed to show it.
                        // Uniqueness across groups is checked only in beforeNextPageShow.
                        deployEp.getDeployGroup().setOguid(instOguid);
                        refreshElements(deployEp.getDeployGroup().getAllEpList()
                                .toArray(new DeployEp[deployEp.getDeployGroup().getAllEpList().size()]));
                    }
                }
            }

            @Override
            protected Object getColumnText(Object element, int columnIndex) {

                Object value = null;
                DeployEp deployEp = (DeployEp) element;
                DmWatcherIni dmWatcherini = deployEp.getDmWatchIni();

                switch (columnIndex) {

                case 0:
                    value = deployEp.getEpTypeStr();
                    break;

                case 1:
                    value = deployEp.getDisplayInstName(true, false, false);
                    break;

                case 2:
                    // Every row of a group shows the same value because it is read from the group.
                    value = deployEp.getDeployGroup().getOguid();
                    break;

                case 3:
                    // Parameters are joined by getSeparatorStr and wrapped in a div that allows
                    // long words such as paths to break; values are concatenated as they are
                    // stored.
                    value = "<div style=\"word-wrap:break-word;\">DW_MODE=" + dmWatcherini.getDwMode()
                            + DeployDmWatcherIniConfigPage.this.getSeparatorStr() + "DW_ERROR_TIME=" + dmWatcherini.getDwErrorTime()
                            + DeployDmWatcherIniConfigPage.this.getSeparatorStr() + "INST_RECOVER_TIME=" + dmWatcherini.getInstRecoverTime()
                            + DeployDmWatcherIniConfigPage.this.getSeparatorStr() + "INST_ERROR_TIME=" + dmWatcherini.getInstErrorTime()
                            + DeployDmWatcherIniConfigPage.this.getSeparatorStr() + "INST_AUTO_RESTART=" + dmWatcherini.getInstAutoRestart()
                            + DeployDmWatcherIniConfigPage.this.getSeparatorStr() + "INST_STARTUP_CMD=" + dmWatcherini.getInstStartupCmd()
                            + DeployDmWatcherIniConfigPage.this.getSeparatorStr() + "RLOG_SEND_THRESHOLD=" + dmWatcherini.getRlogSendThreshold()
                            + DeployDmWatcherIniConfigPage.this.getSeparatorStr() + "RLOG_APPLY_THRESHOLD=" + dmWatcherini.getRlogApplyThreshold()
                            + "</div>";
                    break;

                default:
                    break;
                }
                return value;
            }

            @Override
            protected String getColumnIdText(Object element) {
                DeployEp deployEp = (DeployEp) element;
                // Row ids are "deploy_ep_" plus the instance id; getColumnParentIdText builds
                // parent ids in the same form, so both must keep this format.
                return new StringBuilder().append("deploy_ep_").append(deployEp.getId())
                        .toString();
            }

            @Override
            protected String getColumnParentIdText(Object element) {
                DeployEp deployEp = (DeployEp) element;
                // 主库为根节点
                if (deployEp.getEpType() == 1) {
                    return null;
                }
                // Every other instance hangs under its group's primary instance, giving a
                // two-level tree per group.
                return new StringBuilder().append("deploy_ep_")
                        .append(deployEp.getDeployGroup().getPrimaryEp().getId()).toString();
            }

        };
    }

    @Override
    protected void createEditForm(DynamicForm editorForm) {
        // The five columns match the layout in getConfigItems: label and field pairs followed by
        // hint or checkbox cells.
        editorForm.setMargin(5);
        // 总列数
        editorForm.setNumCols(5);
        // label和编辑框之间的像素
        editorForm.setCellPadding(3);

        // 各列宽度
        editorForm.setColWidths(new Object[] { 200, "*", 200, "*", "*" });

        // 同步修改
        syncEditGoupButton = new CheckboxItem();
        syncEditGoupButton.setTitle("同步修改同一组的其它实例");
        syncEditGoupButton.setAlign(Alignment.RIGHT);
        syncEditGoupButton.setWidth("*");
        // 占用列数
        syncEditGoupButton.setColSpan(2);
        // 此控件设置为新的一行
        syncEditGoupButton.setStartRow(true);
        // 其后一个控件不是新的一行
        syncEditGoupButton.setEndRow(false);
        // 不显示title
        syncEditGoupButton.setShowTitle(false);
        // Starts from the current syncEditGoup value, which the handler below keeps in step with
        // the checkbox; the choice therefore survives rebuilding the form.
        syncEditGoupButton.setValue(syncEditGoup);
        syncEditGoupButton.addChangedHandler(new ChangedHandler() {

            @Override
            public void onChanged(ChangedEvent event) {
                // Only the flag changes; nothing already edited is synced retroactively.
                syncEditGoup = syncEditGoupButton.getValueAsBoolean();
            }
        });

        // 应用按钮
        applyButton = new ButtonItem();
        applyButton.setTitle("应用到其它实例");
        applyButton.setAlign(Alignment.CENTER);
        applyButton.setWidth(100);
        // 占用列数
        applyButton.setColSpan(1);
        // 此控件不是新的一行
        applyButton.setStartRow(false);
        // 其后一个控件不是新的一行
        applyButton.setEndRow(false);
        applyButton.addClickHandler(new ClickHandler() {

            @Override
            public void onClick(ClickEvent event) {
                // The button is hidden when nothing is selected, but clicks are still ignored
                // without a selection.
                if (selectDeployEp == null) {
                    return;
                }
                // Parameters come from the selected instance's ini; candidates are every other row
                // in the table, regardless of group.
                List<DeployApplyIniParam> params = buildDminiParams(selectDeployEp.getDmWatchIni());
                List<DeployApplyEp> otherEps = getOtherDeployEps(selectDeployEp);

                DeployApplyiniToOtherEpDialog dlg = new DeployApplyiniToOtherEpDialog(params, otherEps) {

                    @Override
                    protected void executeApply(List<DeployApplyEp> selectEpList,
                            List<DeployApplyIniParam> selectParamList) {
                        // Each chosen parameter is written to each chosen instance through
                        // setParamValue, the same path group sync uses, and then only the chosen
                        // rows are refreshed. Unlike group sync, INST_STARTUP_CMD is applied here
                        // as well.
                        for (DeployApplyEp selectEp : selectEpList) {
                            for (DeployApplyIniParam param : selectParamList) {
                                DeployDmWatcherIniConfigPage.this.setParamValue((DeployEp) selectEp,
                                        param.getParamName(), param.getParamValue());
                            }
                        }
                        dmWatcheriniTable.refreshElements(selectEpList.toArray(new DeployEp[selectEpList.size()]));
                    }
                };
                dlg.draw();
            }

        });

        // getConfigItems creates the parameter items, so it must run before the sync checkbox and
        // apply button are appended; those two therefore come last in the form.
        List<FormItem> items = getConfigItems();
        items.add(syncEditGoupButton);
        items.add(applyButton);
        editorForm.setFields(items.toArray(new FormItem[items.size()]));

    }

    /**
     * 创建配置项
     * 
     * @return 配置项
     */
    protected List<FormItem> getConfigItems() {

        dwModeItem = new SelectItem();
        dwModeItem.setTitle("DW_MODE");
        dwModeItem.setWidth("*");
        // 占用列数
        dwModeItem.setColSpan(1);
        LinkedHashMap<String, String> dwModeMap = new LinkedHashMap<String, String>();
        // Keys are the stored numeric modes as text, values are the labels shown in the list.
        dwModeMap.put("0", "MANUAL");
        dwModeMap.put("1", "AUTO");
        dwModeItem.setValueMap(dwModeMap);
        dwModeItem.addChangedHandler(new ChangedHandler() {

            @Override
            public void onChanged(ChangedEvent event) {
                if (selectDeployEp != null) {
                    // The value map keys are the modes as text; the value is parsed back to the
                    // Integer that setParamValue casts.
                    selectDeployEp.getDmWatchIni().setDwMode(Integer.valueOf(dwModeItem.getValueAsString()));
                    // The row is refreshed before syncing; syncEditGroupEps refreshes all group
                    // rows again afterwards.
                    dmWatcheriniTable.refreshElement(selectDeployEp);
                    if (syncEditGoup) {
                        syncEditGroupEps("DW_MODE", Integer.valueOf(dwModeItem.getValueAsString()));
                    }
                }
            }
        });

        dwErrorTimeItem = new TextItem();
        dwErrorTimeItem.setTitle("DW_ERROR_TIME");
        dwErrorTimeItem.setWidth("*");
        // 占用列数
        dwErrorTimeItem.setColSpan(1);
        dwErrorTimeItem.addBlurHandler(new EditorExitHandler() {
            @Override
            public void onEditorExit(EditorExitEvent event) {
                if (selectDeployEp != null) {

                    // Accepts 3..32767. Both a -1 result and a value equal to the stored one take
                    // the else branch, which writes the stored value back into the field, so
                    // invalid text is reverted silently. Example: typing 2 leaves DW_ERROR_TIME at
                    // its old value and the field shows it again.
                    int dw_error_time = getIntergerValue(dwErrorTimeItem, 3, 32767);
                    if (dw_error_time != -1 && dw_error_time != selectDeployEp.getDmWatchIni().getDwErrorTime()) {
                        selectDeployEp.getDmWatchIni().setDwErrorTime(dw_error_time);
                        dmWatcheriniTable.refreshElement(selectDeployEp);
                        if (syncEditGoup) {
                            syncEditGroupEps("DW_ERROR_TIME", dw_error_time);
                        }
                    } else {
                        dwErrorTimeItem.setValue(selectDeployEp.getDmWatchIni().getDwErrorTime());
                    }
                }
            }
        });
        // The hint is built from the same 3..32767 range the handler checks, so both must change
        // together.
        dwErrorTimeHintItem = this.newHintItem(getHintStr(11, 3, 32767));

        instRecoverTimeItem = new TextItem();
        instRecoverTimeItem.setTitle("INST_RECOVER_TIME");
        instRecoverTimeItem.setWidth("*");
        // 占用列数
        instRecoverTimeItem.setColSpan(1);
        // Hint and validation share the range 0..86400, that is 24*60*60.
        instRecoverTimeItem.setHint(this.getStyleHint(getHintStr(11, 0, 24 * 60 * 60)));
        instRecoverTimeItem.addBlurHandler(new EditorExitHandler() {
            @Override
            public void onEditorExit(EditorExitEvent event) {
                if (selectDeployEp != null) {

                    // Same commit-or-revert pattern as DW_ERROR_TIME, with 0 allowed.
                    int instRecoverTime = getIntergerValue(instRecoverTimeItem, 0, 24 * 60 * 60);
                    if (instRecoverTime != -1 && instRecoverTime != selectDeployEp.getDmWatchIni().getInstRecoverTime()) {
                        selectDeployEp.getDmWatchIni().setInstRecoverTime(instRecoverTime);
                        dmWatcheriniTable.refreshElement(selectDeployEp);
                        if (syncEditGoup) {
                            syncEditGroupEps("INST_RECOVER_TIME", instRecoverTime);
                        }
                    } else {
                        instRecoverTimeItem.setValue(selectDeployEp.getDmWatchIni().getInstRecoverTime());
                    }
                }
            }
        });

        instErrorTimeItem = new TextItem();
        instErrorTimeItem.setTitle("INST_ERROR_TIME");
        instErrorTimeItem.setWidth("*");
        // 占用列数
        instErrorTimeItem.setColSpan(1);
        instErrorTimeItem.addBlurHandler(new EditorExitHandler() {
            @Override
            public void onEditorExit(EditorExitEvent event) {
                if (selectDeployEp != null) {

                    // Same bounds as DW_ERROR_TIME, 3..32767.
                    int instErrorTime = getIntergerValue(instErrorTimeItem, 3, 32767);
                    if (instErrorTime != -1 && instErrorTime != selectDeployEp.getDmWatchIni().getInstErrorTime()) {
                        selectDeployEp.getDmWatchIni().setInstErrorTime(instErrorTime);
                        dmWatcheriniTable.refreshElement(selectDeployEp);
                        if (syncEditGoup) {
                            syncEditGroupEps("INST_ERROR_TIME", instErrorTime);
                        }
                    } else {
                        instErrorTimeItem.setValue(selectDeployEp.getDmWatchIni().getInstErrorTime());
                    }
                }
            }
        });
        // Kept in step with the bounds checked in the handler above.
        instErrorTimeHintItem = this.newHintItem(getHintStr(11, 3, 32767));

        instAutoRestartItem = new SelectItem();
        instAutoRestartItem.setTitle("INST_AUTO_RESTART");
        instAutoRestartItem.setWidth("*");
        // 占用列数
        instAutoRestartItem.setColSpan(1);
        LinkedHashMap<String, String> instAutoRestartMap = new LinkedHashMap<String, String>();
        // Only 0 and 1 can be chosen; keys and labels are the same.
        instAutoRestartMap.put("0", "0");
        instAutoRestartMap.put("1", "1");
        instAutoRestartItem.setValueMap(instAutoRestartMap);
        instAutoRestartItem.addChangedHandler(new ChangedHandler() {

            @Override
            public void onChanged(ChangedEvent event) {
                if (selectDeployEp != null) {
                    // The selected text is parsed back to the Integer that setParamValue casts
                    // during sync.
                    selectDeployEp.getDmWatchIni().setInstAutoRestart(Integer.valueOf(instAutoRestartItem.getValueAsString()));
                    dmWatcheriniTable.refreshElement(selectDeployEp);
                    if (syncEditGoup) {
                        syncEditGroupEps("INST_AUTO_RESTART", Integer.valueOf(instAutoRestartItem.getValueAsString()));
                    }
                }
            }
        });

        instStartupCmdItem = new TextItem();
        instStartupCmdItem.setTitle("INST_STARTUP_CMD");
        instStartupCmdItem.setWidth("*");
        // 占用列数
        instStartupCmdItem.setColSpan(1);
        instStartupCmdItem.addBlurHandler(new EditorExitHandler() {
            @Override
            public void onEditorExit(EditorExitEvent event) {
                if (selectDeployEp != null) {
                    // Surrounding blanks are trimmed before both the empty check and the store, so
                    // the ini never keeps leading or trailing spaces.
                    String instStartupCmd = CStringUtil.trimToEmpty(instStartupCmdItem.getValueAsString());
                    if (CStringUtil.isEmpty(instStartupCmd)) {
                        SimpleMessageDialog.openError("INST_STARTUP_CMD不能为空!");
                        // On empty input the field is restored from the ini and nothing else
                        // changes.
                        instStartupCmdItem.setValue(selectDeployEp.getDmWatchIni().getInstStartupCmd());
                        return;
                    }

                    // An unchanged command returns early, so leaving the field without editing
                    // does not refresh or sync.
                    if (instStartupCmd.equals(selectDeployEp.getDmWatchIni().getInstStartupCmd())) {
                        return;
                    }

                    // Typing a command does not touch the default flag; the flag changes only
                    // through the checkbox or setParamValue.
                    selectDeployEp.getDmWatchIni().setInstStartupCmd(instStartupCmd);
                    dmWatcheriniTable.refreshElement(selectDeployEp);
                    // syncEditGroupEps skips INST_STARTUP_CMD for every other instance, so this
                    // call only refreshes the group's rows.
                    if (syncEditGoup) {
                        syncEditGroupEps("INST_STARTUP_CMD", instStartupCmd);
                    }
                }
            }
        });

        // 使用默认
        useDefaultInstStartupCmdItem = new CheckboxItem();
        useDefaultInstStartupCmdItem.setTitle("使用默认值");
        useDefaultInstStartupCmdItem.setColSpan(1);
        useDefaultInstStartupCmdItem.setWidth("*");
        // 此控件不是新的一行
        useDefaultInstStartupCmdItem.setStartRow(false);
        // 其后一个控件不是新的一行
        useDefaultInstStartupCmdItem.setEndRow(false);
        // 不显示title
        useDefaultInstStartupCmdItem.setShowTitle(false);
        useDefaultInstStartupCmdItem.addChangedHandler(new ChangedHandler() {
            @Override
            public void onChanged(ChangedEvent event) {
                // The field's enabled state is applied before the null check, so it follows the
                // checkbox even with no instance selected.
                if (useDefaultInstStartupCmdItem.getValueAsBoolean()) {
                    instStartupCmdItem.setDisabled(true);
                } else {
                    instStartupCmdItem.setDisabled(false);
                }

                if (selectDeployEp == null) {
                    return;
                }

                // The flag is written on every change, including the ChangedEvent that
                // selectionChanged fires while loading a row, which writes back the same value.
                selectDeployEp.getDmWatchIni().setDefaultInstStartCmd(
                        useDefaultInstStartupCmdItem.getValueAsBoolean());
                // Unchecking only clears the flag; the current command stays and becomes editable.
                if (selectDeployEp.getDmWatchIni().isDefaultInstStartCmd()) {
                    selectDeployEp.getDmWatchIni().setInstStartupCmd(selectDeployEp.getDefaultStartupCmd(
                            metaData.isDeployAsService(),
                            selectDeployEp.getDmService(metaData.getDmserverServiceInfixName())));
                    dmWatcheriniTable.refreshElement(selectDeployEp);
                    instStartupCmdItem.setValue(selectDeployEp.getDmWatchIni().getInstStartupCmd());
                    // Fired after the value is set so any change listener on the text field sees
                    // the new default command.
                    instStartupCmdItem.fireEvent(new ChangedEvent(instStartupCmdItem.getJsObj()));
                }

            }
        });

        instServiceIpCheckItem = new SelectItem();
        instServiceIpCheckItem.setTitle("INST_SERVICE_IP_CHECK");
        instServiceIpCheckItem.setWidth("*");
        // 占用列数
        instServiceIpCheckItem.setColSpan(1);
        LinkedHashMap<String, String> instServiceIpCheckMap = new LinkedHashMap<String, String>();
        instServiceIpCheckMap.put("0", "0");
        instServiceIpCheckMap.put("1", "1");
        instServiceIpCheckItem.setValueMap(instServiceIpCheckMap);
        instServiceIpCheckItem.addChangedHandler(new ChangedHandler() {

            @Override
            public void onChanged(ChangedEvent event) {
                if (selectDeployEp != null) {
                    // Parsed to Integer for the same reason as INST_AUTO_RESTART.
                    selectDeployEp.getDmWatchIni().setInstServiceIpCheck(Integer.valueOf(instServiceIpCheckItem.getValueAsString()));
                    dmWatcheriniTable.refreshElement(selectDeployEp);
                    if (syncEditGoup) {
                        syncEditGroupEps("INST_SERVICE_IP_CHECK", Integer.valueOf(instServiceIpCheckItem.getValueAsString()));
                    }
                }
            }
        });

        rlogSendThresholdItem = new TextItem();
        rlogSendThresholdItem.setTitle("RLOG_SEND_THRESHOLD");
        rlogSendThresholdItem.setWidth("*");
        // 占用列数
        rlogSendThresholdItem.setColSpan(1);
        rlogSendThresholdItem.addBlurHandler(new EditorExitHandler() {
            @Override
            public void onEditorExit(EditorExitEvent event) {
                if (selectDeployEp != null) {

                    // Accepts 0..86400; out-of-range or unchanged input restores the stored value.
                    int rlogSendThreshold = getIntergerValue(rlogSendThresholdItem, 0, 24 * 60 * 60);
                    if (rlogSendThreshold != -1
                            && rlogSendThreshold != selectDeployEp.getDmWatchIni().getRlogSendThreshold()) {
                        selectDeployEp.getDmWatchIni().setRlogSendThreshold(rlogSendThreshold);
                        dmWatcheriniTable.refreshElement(selectDeployEp);
                        if (syncEditGoup) {
                            syncEditGroupEps("RLOG_SEND_THRESHOLD", rlogSendThreshold);
                        }
                    } else {
                        rlogSendThresholdItem.setValue(selectDeployEp.getDmWatchIni().getRlogSendThreshold());
                    }
                }
            }
        });
        // Built from the same 0..86400 range checked in the handler above.
        rlogSendThresholdHintItem = this.newHintItem(getHintStr(11, 0, 24 * 60 * 60));

        rlogApplyThresholdItem = new TextItem();
        rlogApplyThresholdItem.setTitle("RLOG_APPLY_THRESHOLD");
        rlogApplyThresholdItem.setWidth("*");
        // 占用列数
        rlogApplyThresholdItem.setColSpan(1);
        // Same 0..86400 range as RLOG_SEND_THRESHOLD, shown inline as the field's own hint.
        rlogApplyThresholdItem.setHint(this.getStyleHint(getHintStr(11, 0,
                24 * 60 * 60)));
        rlogApplyThresholdItem.addBlurHandler(new EditorExitHandler() {
            @Override
            public void onEditorExit(EditorExitEvent event) {
                if (selectDeployEp != null) {
                    // Same commit-or-revert pattern as the other numeric fields.
                    int rlogApplyThreshold = getIntergerValue(rlogApplyThresholdItem, 0, 24 * 60 * 60);
                    if (rlogApplyThreshold != -1
                            && rlogApplyThreshold != selectDeployEp.getDmWatchIni().getRlogApplyThreshold()) {
                        selectDeployEp.getDmWatchIni().setRlogApplyThreshold(rlogApplyThreshold);
                        dmWatcheriniTable.refreshElement(selectDeployEp);
                        if (syncEditGoup) {
                            syncEditGroupEps("RLOG_APPLY_THRESHOLD", rlogApplyThreshold);
                        }
                    } else {
                        rlogApplyThresholdItem.setValue(selectDeployEp.getDmWatchIni().getRlogApplyThreshold());
                    }
                }
            }
        });

        // This order is the layout order in the five-column form; each standalone hint item
        // follows the field it describes, and selectionChanged shows or hides the same set.
        List<FormItem> items = new ArrayList<FormItem>();
        items.add(dwModeItem);
        items.add(dwErrorTimeItem);
        items.add(dwErrorTimeHintItem);
        items.add(instRecoverTimeItem);
        items.add(instErrorTimeItem);
        items.add(instErrorTimeHintItem);
        items.add(instAutoRestartItem);
        items.add(instStartupCmdItem);
        items.add(useDefaultInstStartupCmdItem);
        items.add(instServiceIpCheckItem);
        items.add(rlogSendThresholdItem);
        items.add(rlogSendThresholdHintItem);
        items.add(rlogApplyThresholdItem);
        return items;
    }

    /**
     * 获取其它所有实例
     * 
     * @param ep
     * @return
     */
    protected List<DeployApplyEp> getOtherDeployEps(DeployEp ep) {
        // Uses equals rather than identity to skip the given instance; every other table row, from
        // any group, is returned.
        List<DeployApplyEp> otherEps = new ArrayList<DeployApplyEp>();
        for (Object element : dmWatcheriniTable.getElements()) {
            if (element.equals(ep)) {
                continue;
            }
            otherEps.add((DeployEp) element);
        }
        return otherEps;
    }

    /**
     * 同步修改相同组的所有其它节点
     * 
     * @param paramName
     * @param paramValue
     */
    protected void syncEditGroupEps(String paramName, Object paramValue) {
        // Works on the group of the currently selected instance, so selectDeployEp must be set;
        // the caller has already updated the selected instance itself.
        List<DeployEp> allEpList = selectDeployEp.getDeployGroup().getAllEpList();
        for (DeployEp ep : allEpList) {
            if (ep == selectDeployEp) {
                continue;
            }

            // 启动命令各实例不同，不同步
            if (paramName.equals("INST_STARTUP_CMD")) {
                continue;
            }

            // Numeric values arrive boxed as Integer from the handlers' int arguments, matching
            // the casts in setParamValue.
            setParamValue(ep, paramName, paramValue);
        }
        // All rows of the group are refreshed, the selected one included, even when nothing was
        // copied.
        dmWatcheriniTable.refreshElements(allEpList.toArray(new DeployEp[allEpList.size()]));
    }

    /**
     * 设置参数值
     * 
     * @param selectEp
     * @param paramName
     * @param paramValue
     */
    protected void setParamValue(DeployEp selectEp, String paramName, Object paramValue) {

        // Names must match those used by the form handlers and buildDminiParams; an unknown name
        // does nothing. Numeric parameters are cast to Integer, so callers must pass boxed Integer
        // values.
        if (paramName.equals("DW_MODE")) {
            selectEp.getDmWatchIni().setDwMode((Integer) paramValue);
        } else if (paramName.equals("DW_ERROR_TIME")) {
            selectEp.getDmWatchIni().setDwErrorTime((Integer) paramValue);
        } else if (paramName.equals("INST_RECOVER_TIME")) {
            selectEp.getDmWatchIni().setInstRecoverTime((Integer) paramValue);
        } else if (paramName.equals("INST_ERROR_TIME")) {
            selectEp.getDmWatchIni().setInstErrorTime((Integer) paramValue);
        } else if (paramName.equals("INST_SERVICE_IP_CHECK")) {
            selectEp.getDmWatchIni().setInstServiceIpCheck((Integer) paramValue);
        } else if (paramName.equals("INST_AUTO_RESTART")) {
            selectEp.getDmWatchIni().setInstAutoRestart((Integer) paramValue);
        } else if (paramName.equals("RLOG_SEND_THRESHOLD")) {
            selectEp.getDmWatchIni().setRlogSendThreshold((Integer) paramValue);
        } else if (paramName.equals("RLOG_APPLY_THRESHOLD")) {
            selectEp.getDmWatchIni().setRlogApplyThreshold((Integer) paramValue);
        } else if (paramName.equals("INST_STARTUP_CMD")) {

            // DEFAULT is the marker buildDminiParams uses when the source instance follows its
            // default command; the target then gets its own default computed from its service
            // settings, not the source's text.
            if (paramValue.equals(DEFAULT)) {
                selectEp.getDmWatchIni().setDefaultInstStartCmd(true);
                selectEp.getDmWatchIni().setInstStartupCmd(
                        selectEp.getDefaultStartupCmd(metaData.isDeployAsService(),
                                selectEp.getDmService(metaData.getDmserverServiceInfixName())));
            } else {
                // Any other value is stored as a fixed command and turns off the target's default
                // flag.
                selectEp.getDmWatchIni().setDefaultInstStartCmd(false);
                selectEp.getDmWatchIni().setInstStartupCmd((String) paramValue);
            }
        }
    }

    /**
     * 生成所有的配置项
     * 
     * @param dmWatcherIni
     * @return
     */
    protected List<DeployApplyIniParam> buildDminiParams(DmWatcherIni dmWatcherIni) {

        // One entry for each of the nine parameter names setParamValue handles, in the order built
        // here.
        List<DeployApplyIniParam> params = new ArrayList<DeployApplyIniParam>();

        // dwMode
        DeployApplyIniParam param = new DeployApplyIniParam();
        param.setParamName("DW_MODE");
        param.setParamValue(dmWatcherIni.getDwMode());
        // Each entry also carries the DmWatcherIni setter name; this page applies values by
        // parameter name in setParamValue.
        param.setSetMethodName("setDwMode");
        params.add(param);

        // dwErrorTime
        param = new DeployApplyIniParam();
        param.setParamName("DW_ERROR_TIME");
        param.setParamValue(dmWatcherIni.getDwErrorTime());
        param.setSetMethodName("setDwErrorTime");
        params.add(param);

        // instRecoverTime
        param = new DeployApplyIniParam();
        param.setParamName("INST_RECOVER_TIME");
        param.setParamValue(dmWatcherIni.getInstRecoverTime());
        param.setSetMethodName("setInstRecoverTime");
        params.add(param);

        // instErrorTime
        param = new DeployApplyIniParam();
        param.setParamName("INST_ERROR_TIME");
        param.setParamValue(dmWatcherIni.getInstErrorTime());
        param.setSetMethodName("setInstErrorTime");
        params.add(param);

        // instServiceIpCheck
        param = new DeployApplyIniParam();
        param.setParamName("INST_SERVICE_IP_CHECK");
        param.setParamValue(dmWatcherIni.getInstServiceIpCheck());
        param.setSetMethodName("setInstServiceIpCheck");
        params.add(param);

        // instAutoRestart
        param = new DeployApplyIniParam();
        param.setParamName("INST_AUTO_RESTART");
        param.setParamValue(dmWatcherIni.getInstAutoRestart());
        param.setSetMethodName("setInstAutoRestart");
        params.add(param);

        // rlogSendThreshold
        param = new DeployApplyIniParam();
        param.setParamName("RLOG_SEND_THRESHOLD");
        param.setParamValue(dmWatcherIni.getRlogSendThreshold());
        param.setSetMethodName("setRlogSendThreshold");
        params.add(param);

        // rlogApplyThreshold
        param = new DeployApplyIniParam();
        param.setParamName("RLOG_APPLY_THRESHOLD");
        param.setParamValue(dmWatcherIni.getRlogApplyThreshold());
        param.setSetMethodName("setRlogApplyThreshold");
        params.add(param);

        // instStartupCmd
        param = new DeployApplyIniParam();
        param.setParamName("INST_STARTUP_CMD");
        // The startup command is exported as the DEFAULT marker when the flag is set, so applying
        // it recomputes the default per target; defaultChecked carries the same flag.
        param.setParamValue(dmWatcherIni.isDefaultInstStartCmd() ? DEFAULT : dmWatcherIni.getInstStartupCmd());
        param.setSetMethodName("setInstStartupCmd");
        param.setDefaultChecked(dmWatcherIni.isDefaultInstStartCmd());
        params.add(param);
        // A new list is built on every call, so changes made to it do not affect the instance's
        // ini.
        return params;
    }
}
