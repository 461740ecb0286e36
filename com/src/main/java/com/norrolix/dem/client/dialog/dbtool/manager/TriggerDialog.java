/*
 * Builds and runs a tabbed dialog for creating or altering a database trigger. It lays out form
 * widgets according to the trigger's type code, fills them from the node's trigger, turns the
 * edited values back into a Trigger and sends that to the trigger service. createDialog builds the
 * general page, the body page and the page added by addDDLPage. initDialog loads schemas, tables,
 * views, columns and DSC node names through asynchronous services and preselects values from
 * oldTrigger. checkFields copies widget values into newTrigger, which buildDDL and okPressed send
 * to the server; because many widgets exist only for some type codes, most methods branch on
 * trigType and null-check optional fields.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.common.cutil.CIDGenerator;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonCaseTextItem;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.codemirror.CodeMirror;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dbtool.manager.Property;
import com.norrolix.dem.client.navigate.dbtool.node.manager.TimerNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.TriggerNode;
import com.norrolix.dem.client.service.dbtool.manager.IDatabaseService;
import com.norrolix.dem.client.service.dbtool.manager.IDatabaseServiceAsync;
import com.norrolix.dem.client.service.dbtool.manager.ITableService;
import com.norrolix.dem.client.service.dbtool.manager.ITableServiceAsync;
import com.norrolix.dem.client.service.dbtool.manager.ITriggerService;
import com.norrolix.dem.client.service.dbtool.manager.ITriggerServiceAsync;
import com.norrolix.dem.client.service.dbtool.manager.IViewService;
import com.norrolix.dem.client.service.dbtool.manager.IViewServiceAsync;
import com.norrolix.dem.shared.DEM;
import com.norrolix.manager.model.Column;
import com.norrolix.manager.model.Schema;
import com.norrolix.manager.model.Table;
import com.norrolix.manager.model.Trigger;
import com.norrolix.manager.model.View;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.SelectionAppearance;
import com.smartgwt.client.types.SelectionStyle;
import com.smartgwt.client.types.VerticalAlignment;
import com.smartgwt.client.widgets.events.DrawEvent;
import com.smartgwt.client.widgets.events.DrawHandler;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.ButtonItem;
import com.smartgwt.client.widgets.form.fields.CanvasItem;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.RadioGroupItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.StaticTextItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.form.fields.events.EditorEnterEvent;
import com.smartgwt.client.widgets.form.fields.events.EditorEnterHandler;
import com.smartgwt.client.widgets.grid.events.SelectionChangedHandler;
import com.smartgwt.client.widgets.grid.events.SelectionEvent;
import com.smartgwt.client.widgets.grid.events.SelectionUpdatedEvent;
import com.smartgwt.client.widgets.grid.events.SelectionUpdatedHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * trigType picks the form: 1 shows database DDL and system event lists, 2 shows schema DDL events
 * and a schema select, 4 shows table selects with row or statement level, and 8 shows view selects
 * at statement level. A widget that belongs to another type stays null, so any new code must check
 * the type or test for null before touching it.
 */
public class TriggerDialog extends DatabaseObjectDialog {

    /**
     * 默认触发器体
     */
    private static final String DEFAULT_BODY = "BEGIN\n    /*触发器体*/\nEND";

    /**
     * 触发事件类型
     */
    public static final String[] TRIG_EVENT = new String[] { "DDL事件", "系统事件" };

    /**
     * 模式级触发器DDL触发事件
     */
    public static final String[] SCHEMA_DDL_EVENTS = new String[] { "CREATE", "ALTER", "DROP", "TRUNCATE", "COMMENT" };

    /**
     * 数据库级触发器DDL触发事件
     */
    public static final String[] DATABASE_DDL_EVENTS = new String[] { "CREATE", "ALTER", "DROP", "TRUNCATE", "GRANT",
            "REVOKE", "COMMENT" };

    /**
     * 系统事件
     */
    public static final String[] SYSTEM_EVENTS = new String[] { "ANALYZE", "AUDIT", "NOAUDIT", "LOGIN", "LOGOUT",
            "SERERR", "STARTUP", "SHUTDOWN", "BACKUP DATABASE", "RESTORE DATABASE", "TIMER" };

    /**
     * 可同时选择的事件组，不同组的事件不能同时选择
     */
    private static List<List<String>> eventGroupList = new ArrayList<List<String>>();
    static {
        // Each inner list is a set of events that may be checked together. Checking an event from
        // one group queues every selected event from other groups for deselection. For example,
        // with GRANT and REVOKE checked, checking CREATE finds the first group, and GRANT and
        // REVOKE are then removed because they are not in it.
        eventGroupList.add(Arrays.asList(new String[] { "CREATE", "ALTER", "DROP", "TRUNCATE", "COMMENT" }));
        eventGroupList.add(Arrays.asList(new String[] { "GRANT", "REVOKE" }));
        eventGroupList.add(Arrays.asList(new String[] { "ANALYZE" }));
        eventGroupList.add(Arrays.asList(new String[] { "AUDIT", "NOAUDIT" }));
        eventGroupList.add(Arrays.asList(new String[] { "LOGIN" }));
        eventGroupList.add(Arrays.asList(new String[] { "LOGOUT" }));
        eventGroupList.add(Arrays.asList(new String[] { "SERERR" }));
        eventGroupList.add(Arrays.asList(new String[] { "STARTUP" }));
        eventGroupList.add(Arrays.asList(new String[] { "SHUTDOWN" }));
        eventGroupList.add(Arrays.asList(new String[] { "BACKUP DATABASE", "RESTORE DATABASE" }));
        eventGroupList.add(Arrays.asList(new String[] { "TIMER" }));
    }

    /**
     * 修改操作的旧触发器
     */
    private Trigger oldTrigger;

    /**
     * 新创建或修改操作的触发器
     */
    private Trigger newTrigger;

    /**
     * 创建修改触发器的服务
     */
    private final ITriggerServiceAsync triggerService = GWT.create(ITriggerService.class);

    /**
     * 获取数据库级信息的服务
     */
    private final IDatabaseServiceAsync databaseService = GWT.create(IDatabaseService.class);

    /**
     * 所属模式名
     */
    private TextItem ownerSchemaText;

    /**
     * 名字
     */
    private CommonCaseTextItem triggerNameText;

    /**
     * 是否是本地触发器
     */
    private CheckboxItem localButton;

    /**
     * 触发时间(执行时间）
     */
    private RadioGroupItem trigTimeRG;

    /**
     * 触发事件
     */
    private RadioGroupItem eventCategoryRG;

    /**
     * WHEN条件
     */
    private TextAreaItem whenTextArea;

    /**
     * 是否加密定义
     */
    private CheckboxItem encryptCheckBox;

    /**
     * 触发器体
     */
    private CodeMirror trigBodyCodeMirror;

    /**
     * 触发器所属模式
     */
    private SelectItem trigSchemaSelect;

    /**
     * 操作类型
     */
    private CanvasItem opTypeCanvas;

    /**
     * 插入触发
     */
    private CheckboxItem insertCheckBox;

    /**
     * 更新触发
     */
    private CheckboxItem updateCheckBox;

    /**
     * 删除触发
     */
    private CheckboxItem deleteCheckBox;

    /**
     * 选择要更新的字段表
     */
    private CommonTable updCheckTable;

    /**
     * 所属触发视图
     */
    private SelectItem trigViewNameItem;

    /**
     * 所属触发表
     */
    private SelectItem trigTableNameItem;

    /**
     * 触发级别
     */
    private RadioGroupItem levelRadioGroup;

    /**
     * 旧行别名
     */
    private TextItem oldAliasText;

    /**
     * 新行别名
     */
    private TextItem newAliasText;

    /**
     * 触发器类型
     */
    private int trigType;

    /**
     * 获取视图的服务
     */
    private final IViewServiceAsync viewService = GWT.create(IViewService.class);

    /**
     * 获取表的服务
     */
    private final ITableServiceAsync tableService = GWT.create(ITableService.class);

    /**
     * 触发事件TABLE
     */
    private CommonTable ddlEventTable;

    /**
     * Checkbox list of SYSTEM_EVENTS, created for type 1 and type 2 forms but only put into the
     * event canvas when the category radio selects the second TRIG_EVENT entry.
     */
    private CommonTable systemEventTable;

    /**
     * 触发事件所在面板
     */
    private CanvasItem trigEventCanvas;

    /**
     * 模式列表
     */
    protected List<Schema> schemaList;

    /**
     * 模式名到模式对象的映射
     */
    protected HashMap<String, Schema> schemaMap;

    /**
     * DSC结点名称
     */
    private SelectItem dscEpNameSelectItem;

    /**
     * Maps a DSC node sequence number to its display name, with the -1 entry added first for the
     * default node. Insertion order is kept so the select lists the default first, and checkFields
     * searches this map by name to recover the number.
     */
    private LinkedHashMap<Integer, String> dscEpInfoMap = new LinkedHashMap<Integer, String>(16);

    /**
     * Must equal the text stored under key -1 in initDscEpInfo, because a new trigger selects its
     * node by this text.
     */
    private final String defaultDscEpName = "<--DEFAULT-->";

    /**
     * 编辑触发时间按钮事件
     */
    private ButtonItem trigTimerButton;

    /**
     * 触发时间文本域
     */
    private TextAreaItem timerText;

    /**
     * 一般面板Form
     */
    private DynamicForm generalForm;

    /**
     * 类似HTML中的br标记
     */
    private StaticTextItem info1Item;

    /**
     * 类似HTML中的br标记
     */
    private StaticTextItem info2Item;

    /**
     * Passed to TimerNode when the timer dialog is opened, so that dialog has the trigger node as
     * its parent.
     */
    private TriggerNode triggerNode;

    /**
     * 表名所在模式
     */
    private SelectItem trigTableSchemaItem;

    /**
     * 视图所在模式
     */
    private SelectItem trigViewSchemaItem;

    /**
     * 触发表列表
     */
    private HashMap<String, Table> tableMap;

    /**
     * View name to View, rebuilt on each view list load; checkFields reads the chosen view from
     * here, so it holds the last list loaded for the selected schema.
     */
    private HashMap<String, View> viewMap;

    /**
     * Re-entry guard: set while the queued system events are being deselected, so the
     * SelectionUpdated handler that deselectElements itself triggers does not start another pass.
     */
    protected boolean systemEventRemoveStart = false;

    /**
     * System events queued by the SelectionChanged handler for removal because they belong to
     * another group; the SelectionUpdated handler deselects and then clears them.
     */
    private List<Object> systemRemoveEventList = new LinkedList<Object>();

    /**
     * Same guard and queue as the system pair, used for the DDL event table.
     */
    protected boolean ddlEventRemoveStart = false;

    private List<Object> ddlRemoveEventList = new LinkedList<Object>();

    /**
     * Reads the trigger and its type from the node and indexes schemaList by name. schemaMap stays
     * null when schemaList is null, and the table and view loaders look schemas up in it.
     */
    public TriggerDialog(int actionType, TriggerNode triggerNode, List<Schema> schemaList) {
        super(actionType, triggerNode);
        this.triggerNode = triggerNode;
        oldTrigger = (Trigger) triggerNode.getNodeObject();
        trigType = ((Trigger) triggerNode.getNodeObject()).getTrigType();
        if (schemaList != null) {
            this.schemaList = schemaList;
            this.schemaMap = new HashMap<String, Schema>();
            for (Schema sch : schemaList) {
                schemaMap.put(sch.getName(), sch);
            }
        }

        // For actionType 2 a separate Trigger is built, with the id, timer, enable flag, owner
        // schema and type copied from the existing one. checkFields later fills the remaining
        // fields, so oldTrigger keeps the state that was loaded.
        if (2 == actionType) {
            newTrigger = new Trigger();
            newTrigger.setTrigType(trigType);

            newTrigger.setId(oldTrigger.getId());
            // 设置定时
            newTrigger.setTimer(oldTrigger.getTimer());

            // 设置是否可用
            newTrigger.setEnable(oldTrigger.isEnable());

            newTrigger.setOwnerSchema(oldTrigger.getOwnerSchema());
        } else {
            // Any other actionType edits the node's own Trigger directly, so oldTrigger and
            // newTrigger are the same object and checkFields writes into it.
            newTrigger = oldTrigger;
        }
    }

    @Override
    protected String getDialogImg() {
        return Images.TRIGGER;
    }

    @Override
    protected String getDatabaseObjectTypeName() {
        return "触发器";
    }

    @Override
    protected void createDialog() {
        addGeneralPage();
        addBodyPage();
        addDDLPage();
    }

    /**
     * Creates only the widgets the current trigType needs, wires their handlers, then places them
     * with one of the setFields calls at the end. Widgets not created here stay null and are
     * skipped by later code.
     */
    private void addGeneralPage() {
        generalForm = newPage("常规");
        generalForm.setNumCols(4);

        triggerNameText = new CommonCaseTextItem(DEM.preference.getManagerPreference().isAddDoubleQuote() ? 0 : 1);
        triggerNameText.setTitle("触发器名");
        triggerNameText.setWidth("*");
        // The local checkbox is offered only when actionType is 1, the session reports MPP and the
        // type is table (4) or view (8). The name field then spans 2 of the 4 columns to leave
        // room for it.
        if (1 == actionType && httpSession.isMpp()
                && (trigType == 4 || trigType == 8)) {
            triggerNameText.setColSpan(2);

            localButton = new CheckboxItem();
            localButton.setTitle("本地");
            localButton.setShowTitle(false);
            localButton.setStartRow(false);
            localButton.setEndRow(false);
            localButton.setColSpan(1);
            localButton.setWidth("*");
        } else {
            triggerNameText.setColSpan(4);
        }

        whenTextArea = new TextAreaItem();
        whenTextArea.setTitle("触发条件");
        whenTextArea.setColSpan(4);
        whenTextArea.setWidth("*");
        whenTextArea.setHeight(50);
        whenTextArea.setTitleVAlign(VerticalAlignment.TOP);

        encryptCheckBox = new CheckboxItem();
        encryptCheckBox.setTitle("加密定义");
        encryptCheckBox.setColSpan(4);
        encryptCheckBox.setShowTitle(false);
        encryptCheckBox.setWidth("*");

        ownerSchemaText = new TextItem();
        ownerSchemaText.setTitle("所属模式");
        ownerSchemaText.setColSpan(4);
        ownerSchemaText.setWidth("*");
        ownerSchemaText.setDisabled(true);

        // View triggers (8) have no timing choice. For other types the value "0" is the before
        // option and "1" the after option; checkFields parses this value with Integer.valueOf into
        // the exec type.
        if (trigType != 8) {
            trigTimeRG = new RadioGroupItem();
            trigTimeRG.setTitle("触发时间");
            trigTimeRG.setColSpan(4);
            trigTimeRG.setWidth(240);
            LinkedHashMap<String, String> valueMap = new LinkedHashMap<String, String>();
            valueMap.put("0", "操作之前");
            valueMap.put("1", "操作之后");
            trigTimeRG.setValueMap(valueMap);
            trigTimeRG.setDefaultValue(0);
            trigTimeRG.setVertical(false);
        }

        // Only type 1 can choose between DDL and system events, and its ChangedHandler swaps which
        // event table the canvas shows.
        if (trigType == 1) {
            eventCategoryRG = new RadioGroupItem();
            eventCategoryRG.setTitle("事件类型");
            eventCategoryRG.setColSpan(4);
            eventCategoryRG.setValueMap(TRIG_EVENT);
            eventCategoryRG.setWidth(240);
            eventCategoryRG.setDefaultValue(TRIG_EVENT[0]);
            eventCategoryRG.setVertical(false);

            eventCategoryRG.addChangedHandler(eventCategoryChangedListener());
        }

        // Both event tables are built for type 1 and type 2, though type 2 only ever fills and
        // shows the DDL table. SIMPLE selection with CHECKBOX appearance lets several rows be
        // checked by clicking.
        if (trigType == 1 || trigType == 2) {
            trigEventCanvas = new CanvasItem();
            trigEventCanvas.setTitle("触发事件");
            trigEventCanvas.setColSpan(4);
            trigEventCanvas.setWidth("*");
            trigEventCanvas.setHeight(150);
            trigEventCanvas.setTitleVAlign(VerticalAlignment.TOP);

            // DDL事件表
            ddlEventTable = trigEventCommonTable();
            ddlEventTable.setShowHeader(false);
            ddlEventTable.setSelectionType(SelectionStyle.SIMPLE);
            ddlEventTable.setSelectionAppearance(SelectionAppearance.CHECKBOX);

            ddlEventTable.addSelectionChangedHandler(ddlEventChangedListener());

            // Second stage of the group rule. The SelectionChanged handler only queues rows from
            // other groups, and here, once the selection has settled, they are deselected
            // together. The flag stops the nested update fired by deselectElements from running
            // this block again, and clearing the queue keeps the next change from acting on stale
            // rows.
            ddlEventTable.addSelectionUpdatedHandler(new SelectionUpdatedHandler() {
                @Override
                public void onSelectionUpdated(SelectionUpdatedEvent event) {
                	if (!ddlEventRemoveStart && ddlRemoveEventList.size() > 0) {
                		ddlEventRemoveStart = true;
                		ddlEventTable.deselectElements(ddlRemoveEventList.toArray());
                		ddlRemoveEventList.clear();
                		ddlEventRemoveStart = false;
                	}
                }
            });

            // 系统事件表
            systemEventTable = trigEventCommonTable();
            systemEventTable.setShowHeader(false);
            systemEventTable.setSelectionType(SelectionStyle.SIMPLE);
            systemEventTable.setSelectionAppearance(SelectionAppearance.CHECKBOX);
            systemEventTable.addSelectionChangedHandler(systemEventChangedListener());
            systemEventTable.addSelectionUpdatedHandler(new SelectionUpdatedHandler() {
                @Override
                public void onSelectionUpdated(SelectionUpdatedEvent event) {
                	if (!systemEventRemoveStart && systemRemoveEventList.size() > 0) {
                		systemEventRemoveStart = true;
                		systemEventTable.deselectElements(systemRemoveEventList.toArray());
                		systemRemoveEventList.clear();
                		systemEventRemoveStart = false;
                	}
                }
            });

            // The canvas starts on the DDL table, which matches the category radio's default of
            // TRIG_EVENT[0]; afterEventCategoryChanged swaps it later.
            trigEventCanvas.setCanvas(ddlEventTable);

            info1Item = new StaticTextItem();
            info1Item.setColSpan(1);
            info1Item.setShowTitle(false);
            info1Item.setValue(" ");
            info1Item.setVisible(false);

            // The DSC node select, the timer button, both spacer items and the timer text start
            // hidden; showTimerComposite reveals them only when TIMER is a checked system event.
            dscEpNameSelectItem = new SelectItem();
            dscEpNameSelectItem.setColSpan(1);
            dscEpNameSelectItem.setTitle("DSC节点");
            dscEpNameSelectItem.setVisible(false);

            // 编辑触发时间
            trigTimerButton = new ButtonItem("编辑触发时间");
            trigTimerButton.setShowTitle(false);
            trigTimerButton.setStartRow(false);
            trigTimerButton.setEndRow(false);
            trigTimerButton.setColSpan(1);
            trigTimerButton.setWidth(120);
            trigTimerButton.setVisible(false);
            // Opens the timer editor with mode 2 when newTrigger already has a timer and mode 1
            // otherwise. newTrigger and timerText are passed to it, since checkFields needs text
            // in timerText before it accepts a TIMER trigger.
            trigTimerButton.addClickHandler(new ClickHandler() {
                public void onClick(ClickEvent event) {
                    TimerNode timerNode = new TimerNode(triggerNode, newTrigger.getTimer());

                    TriggerTimerDialog triggerTimerDialog;
                    if (newTrigger.getTimer() != null) {
                        triggerTimerDialog = new TriggerTimerDialog(2, timerNode, newTrigger,
                                timerText);
                    } else {
                        triggerTimerDialog = new TriggerTimerDialog(1, timerNode, newTrigger,
                                timerText);
                    }
                    triggerTimerDialog.draw();
                }
            });

            info2Item = new StaticTextItem();
            info2Item.setStartRow(true);
            info2Item.setColSpan(1);
            info2Item.setShowTitle(false);
            info2Item.setValue(" ");
            info2Item.setVisible(false);

            timerText = new TextAreaItem();
            timerText.setShowTitle(false);
            timerText.setColSpan(3);
            timerText.setWidth("*");
            timerText.setHeight(80);
            timerText.setVisible(false);
            timerText.setDefaultValue("");
            timerText.setDisabled(true);

            // When altering, the timer description is shown only if Property.getTimerInfomation
            // returns non-empty text for the old timer; otherwise timerText stays hidden and
            // empty.
            if (2 == actionType) {
                String timerStr = Property.getTimerInfomation(oldTrigger.getTimer());
                if (CStringUtil.isNotEmpty(timerStr)) {
                    timerText.setValue(timerStr);
                    timerText.setVisible(true);
                }
            }
        }

        // Table and view triggers group the insert, delete and update checkboxes in a titled
        // sub-form. The update column table sits beside the update box and only becomes usable
        // when update is checked.
        if (trigType == 4 || trigType == 8) {
            opTypeCanvas = new CanvasItem();
            opTypeCanvas.setColSpan(4);
            opTypeCanvas.setShowTitle(false);
            opTypeCanvas.setWidth("*");

            DynamicForm opTypeForm = new DynamicForm();
            opTypeForm.setNumCols(4);
            opTypeForm.setPadding(4);
            opTypeForm.setGroupTitle("操作类型");
            opTypeForm.setIsGroup(true);
            opTypeForm.setColWidths("100", "*", "*", "*");

            insertCheckBox = new CheckboxItem();
            insertCheckBox.setTitle("插入");
            insertCheckBox.setShowTitle(false);
            insertCheckBox.setColSpan(4);
            insertCheckBox.setWidth("*");

            deleteCheckBox = new CheckboxItem();
            deleteCheckBox.setTitle("删除");
            deleteCheckBox.setShowTitle(false);
            deleteCheckBox.setColSpan(4);
            deleteCheckBox.setWidth("*");

            updateCheckBox = new CheckboxItem();
            updateCheckBox.setTitle("更新");
            updateCheckBox.setShowTitle(false);
            updateCheckBox.setColSpan(1);
            updateCheckBox.setWidth("*");
            updateCheckBox.setAttribute("vAlign", VerticalAlignment.TOP);
            updateCheckBox.setValue(false);
            // Keeps the column table enabled only while update is checked; checkFields reads the
            // selected columns only when update is set.
            updateCheckBox.addChangedHandler(new ChangedHandler() {
                public void onChanged(ChangedEvent event) {
                    if (updateCheckBox.getValueAsBoolean()) {
                        updCheckTable.setDisabled(false);
                    } else {
                        updCheckTable.setDisabled(true);
                    }
                }
            });

            CanvasItem updTableCanvas = new CanvasItem();
            updTableCanvas.setShowTitle(false);
            updTableCanvas.setColSpan(3);
            updTableCanvas.setDisabled(true);
            updTableCanvas.setWidth("*");

            updCheckTable = updCheckCommonTable();
            updCheckTable.setWidth100();
            updCheckTable.setSelectionType(SelectionStyle.SIMPLE);
            updCheckTable.setSelectionAppearance(SelectionAppearance.CHECKBOX);
            updCheckTable.setDisabled(true);
            updCheckTable.setHeight(150);

            updTableCanvas.setCanvas(updCheckTable);

            opTypeForm.setFields(new FormItem[] { insertCheckBox, deleteCheckBox, updateCheckBox, updTableCanvas });
            opTypeCanvas.setCanvas(opTypeForm);

            // The level radio gets its values later in the type 4 or type 8 block, because the two
            // types offer different levels.
            levelRadioGroup = new RadioGroupItem();
            levelRadioGroup.setTitle("级别");
            levelRadioGroup.setColSpan(4);
            levelRadioGroup.setVertical(false);
            levelRadioGroup.setWidth(240);
        }

        // The schema select is filled by initDialog from schemaList; escapeHTML is set so schema
        // names show as plain text in the list.
        if (trigType == 2) {
            trigSchemaSelect = new SelectItem();
            trigSchemaSelect.setAttribute("escapeHTML", true);
            trigSchemaSelect.setTitle("触发模式");
            trigSchemaSelect.setColSpan(4);
            trigSchemaSelect.setWidth("*");
        }

        if (trigType == 8) {
            trigViewSchemaItem = new SelectItem();
            trigViewSchemaItem.setTitle("触发视图名");
            trigViewSchemaItem.setWidth("*");
            // Changing the view schema reloads its views, clears the view name, rebuilds viewMap
            // and the name list, and picks the first view. The column table is emptied and
            // refilled with that view's columns. If the service returns null, viewMap keeps the
            // previous schema's views.
            trigViewSchemaItem.addChangedHandler(new ChangedHandler() {
                public void onChanged(ChangedEvent event) {
                    Schema schema = schemaMap.get(trigViewSchemaItem.getValueAsString());
                    viewService.getViews(httpSession, schema, 0, null, false, false, new AsyncCallback<List<View>>() {
                        public void onSuccess(List<View> views) {
                            trigViewNameItem.clearValue();
                            if (views != null) {
                                LinkedHashMap<String, String> valueMap = new LinkedHashMap<String, String>();
                                viewMap = new HashMap<String, View>();
                                for (View view : views) {
                                    viewMap.put(view.getName(), view);
                                    valueMap.put(view.getName(), view.getName());
                                }
                                trigViewNameItem.setValueMap(valueMap);
                                if (views.size() > 0) {
                                    trigViewNameItem.setValue(views.get(0).getName());
                                }
                            }
                            // Emptying the table first means an empty view list or a failed column
                            // load leaves no columns from the previous view selectable.
                            updCheckTable.removeElements();
                            View trigView = viewMap.get(trigViewNameItem.getValueAsString());
                            if (trigView != null) {
                                viewService.getViewColumns(httpSession, trigView, false, new AsyncCallback<List<Column>>() {
                                    public void onSuccess(List<Column> result) {
                                        updCheckTable.setElements(result.toArray(new Column[result.size()]));
                                    }

                                    public void onFailure(Throwable caught) {
                                        SimpleMessageDialog.openError(caught.getMessage(), caught);
                                    }
                                });
                            }
                        }

                        public void onFailure(Throwable caught) {
                            SimpleMessageDialog.openError(caught.getMessage(), caught);
                        }
                    });
                }
            });

            trigViewNameItem = new SelectItem();
            trigViewNameItem.setTitle("触发视图名");
            trigViewNameItem.setWidth("*");
            trigViewNameItem.setTitleAlign(Alignment.RIGHT);
            // Choosing another view replaces the update column table with that view's columns,
            // looked up through viewMap by the selected name.
            trigViewNameItem.addChangedHandler(new ChangedHandler() {
                public void onChanged(ChangedEvent event) {
                    updCheckTable.removeElements();
                    View trigView = viewMap.get(trigViewNameItem.getValueAsString());
                    if (trigView != null) {
                        viewService.getViewColumns(httpSession, trigView, false, new AsyncCallback<List<Column>>() {
                            public void onSuccess(List<Column> result) {
                                updCheckTable.setElements(result.toArray(new Column[result.size()]));
                            }

                            public void onFailure(Throwable caught) {
                                SimpleMessageDialog.openError(caught.getMessage(), caught);
                            }
                        });
                    }
                }
            });

            // Views only offer statement level ("2"), so the WHEN area is disabled here and
            // checkFields fixes rsType at 2 for them.
            LinkedHashMap<String, String> valueMap = new LinkedHashMap<String, String>();
            valueMap.put("2", "语句级触发器");
            levelRadioGroup.setValueMap(valueMap);
            levelRadioGroup.setDefaultValue(2);
            whenTextArea.setDisabled(true);
        }

        if (trigType == 4) {
            trigTableSchemaItem = new SelectItem();
            trigTableSchemaItem.setTitle("触发表模式名");
            trigTableSchemaItem.setWidth("*");
            // Mirrors the view schema handler for tables: reload tables for the chosen schema,
            // select the first, then refill the update column table from it.
            trigTableSchemaItem.addChangedHandler(new ChangedHandler() {
                public void onChanged(ChangedEvent event) {
                    Schema schema = schemaMap.get(trigTableSchemaItem.getValueAsString());
                    tableService.getTables(httpSession, schema, 0, false, new AsyncCallback<List<Table>>() {
                        public void onSuccess(List<Table> tables) {
                            trigTableNameItem.clearValue();
                            if (tables != null) {
                                LinkedHashMap<String, String> valueMap = new LinkedHashMap<String, String>();
                                tableMap = new HashMap<String, Table>();
                                for (Table tab : tables) {
                                    tableMap.put(tab.getName(), tab);
                                    valueMap.put(tab.getName(), tab.getName());
                                }
                                trigTableNameItem.setValueMap(valueMap);
                                if (tables.size() > 0) {
                                    trigTableNameItem.setValue(tables.get(0).getName());
                                }
                            }
                            updCheckTable.removeElements();
                            Table trigTable = tableMap.get(trigTableNameItem.getValueAsString());
                            if (trigTable != null) {
                                tableService.getColumns(httpSession, trigTable, false, new AsyncCallback<List<Column>>() {
                                    public void onSuccess(List<Column> result) {
                                        updCheckTable.setElements(result.toArray(new Column[result.size()]));
                                    }

                                    public void onFailure(Throwable caught) {
                                        SimpleMessageDialog.openError(caught.getMessage(), caught);
                                    }
                                });
                            }
                        }

                        public void onFailure(Throwable caught) {
                            SimpleMessageDialog.openError(caught.getMessage(), caught);
                        }
                    });
                }
            });

            trigTableNameItem = new SelectItem();
            trigTableNameItem.setTitle("触发表名");
            trigTableNameItem.setWidth("*");
            trigTableNameItem.setTitleAlign(Alignment.RIGHT);
            trigTableNameItem.addChangedHandler(new ChangedHandler() {
                public void onChanged(ChangedEvent event) {
                    updCheckTable.removeElements();
                    Table trigTable = tableMap.get(trigTableNameItem.getValueAsString());
                    if (trigTable != null) {
                        tableService.getColumns(httpSession, trigTable, false, new AsyncCallback<List<Column>>() {
                            public void onSuccess(List<Column> result) {
                                updCheckTable.setElements(result.toArray(new Column[result.size()]));
                            }

                            public void onFailure(Throwable caught) {
                                SimpleMessageDialog.openError(caught.getMessage(), caught);
                            }
                        });
                    }
                }
            });

            LinkedHashMap<String, String> valueMap = new LinkedHashMap<String, String>();
            valueMap.put("1", "元组级触发器");
            valueMap.put("2", "语句级触发器");
            levelRadioGroup.setValueMap(valueMap);
            levelRadioGroup.setDefaultValue(2);
            whenTextArea.setDisabled(true);

            oldAliasText = new TextItem();
            oldAliasText.setTitle("旧行别名");
            oldAliasText.setDisabled(true);
            oldAliasText.setWidth("*");

            newAliasText = new TextItem();
            newAliasText.setTitle("新行别名");
            newAliasText.setTitleAlign(Alignment.RIGHT);
            newAliasText.setDisabled(true);
            newAliasText.setWidth("*");

            // Level "2" (statement) disables both aliases and the WHEN area, and any other level
            // enables them. checkFields copies aliases and the condition only from enabled
            // widgets, so a statement-level trigger keeps whatever values newTrigger already held.
            levelRadioGroup.addChangedHandler(new ChangedHandler() {
                public void onChanged(ChangedEvent event) {
                    if (Integer.parseInt(CStringUtil.trimToEmpty(levelRadioGroup.getValueAsString())) == 2) {
                        oldAliasText.setDisabled(true);
                        newAliasText.setDisabled(true);
                        whenTextArea.setDisabled(true);
                    } else {
                        oldAliasText.setDisabled(false);
                        newAliasText.setDisabled(false);
                        whenTextArea.setDisabled(false);
                    }
                }
            });
        }

        // The field order fixes the layout in the 4-column grid. The spacer items pad the row so
        // the timer button and timer text line up under the event canvas, and each type lists only
        // the widgets it created.
        if (trigType == 1) {
            generalForm.setFields(new FormItem[] { ownerSchemaText, triggerNameText, trigTimeRG, eventCategoryRG,
                    trigEventCanvas, info1Item, trigTimerButton, dscEpNameSelectItem, info2Item, timerText,
                    whenTextArea, encryptCheckBox });
        } else if (trigType == 2) {
            generalForm.setFields(new FormItem[] { ownerSchemaText, triggerNameText, trigTimeRG, trigEventCanvas,
                    info1Item, trigTimerButton, info2Item, timerText, trigSchemaSelect, whenTextArea, encryptCheckBox });
        } else if (trigType == 4) {
            if (localButton != null) {
                generalForm.setFields(new FormItem[] { ownerSchemaText, triggerNameText, localButton, trigTimeRG,
                        opTypeCanvas, trigTableSchemaItem, trigTableNameItem, levelRadioGroup, oldAliasText,
                        newAliasText, whenTextArea, encryptCheckBox });
            } else {
                generalForm.setFields(new FormItem[] { ownerSchemaText, triggerNameText, trigTimeRG, opTypeCanvas,
                        trigTableSchemaItem, trigTableNameItem, levelRadioGroup, oldAliasText, newAliasText,
                        whenTextArea, encryptCheckBox });
            }
        } else if (trigType == 8) {
            if (localButton != null) {
                generalForm.setFields(new FormItem[] { ownerSchemaText, triggerNameText, localButton, opTypeCanvas,
                        trigViewSchemaItem, trigViewNameItem, levelRadioGroup, whenTextArea, encryptCheckBox });
            } else {
                generalForm.setFields(new FormItem[] { ownerSchemaText, triggerNameText, opTypeCanvas,
                        trigViewSchemaItem, trigViewNameItem, levelRadioGroup, whenTextArea, encryptCheckBox });
            }
        }
    }

    /**
     * Adds the body page with a CodeMirror editor that has a generated id, and registers the form
     * and editor through putFormAndCodeMirror.
     */
    private void addBodyPage() {
        DynamicForm trigBodyForm = newPage("触发器体");
        trigBodyForm.setNumCols(2);

        trigBodyCodeMirror = new CodeMirror(CIDGenerator.generate());
        trigBodyCodeMirror.setShowTitle(false);
        trigBodyCodeMirror.setShowLineNum(true);
        trigBodyCodeMirror.setColSpan(2);
        trigBodyCodeMirror.setHeight("*");
        trigBodyCodeMirror.setWidth("*");

        trigBodyForm.setFields(new FormItem[] { trigBodyCodeMirror });
        // The editor's onLoad runs when the form is drawn. For an encrypted trigger, entering the
        // editor while altering clears the placeholder text initDialog put in, so the user starts
        // from an empty body.
        trigBodyForm.addDrawHandler(new DrawHandler() {
            public void onDraw(DrawEvent event) {
                if (trigBodyCodeMirror != null) {
                    trigBodyCodeMirror.onLoad();
                }

                if (oldTrigger.isEncrypted()) {
                    trigBodyCodeMirror.addFocusHandler(new EditorEnterHandler() {
                        public void onEditorEnter(EditorEnterEvent event) {
                            if (actionType == 2
                                    && "/*对象的定义被加密，不可见*/".equals(trigBodyCodeMirror.getText())) {
                                trigBodyCodeMirror.setText("");
                            }
                        }
                    });
                }
            }
        });

        putFormAndCodeMirror(trigBodyForm, trigBodyCodeMirror);
    }

    /**
     * Applies the group rule to the DDL table when a row is checked. Unchecking a row re-enables
     * both timing options, but only in type 1 forms, where eventCategoryRG exists.
     */
    private SelectionChangedHandler ddlEventChangedListener() {
        return new SelectionChangedHandler() {
            public void onSelectionChanged(SelectionEvent event) {
                if (event.getState()) {// 勾选
                    Object eventName = ddlEventTable.getElement(com.smartgwt.client.widgets.grid.ListGridRecord.getOrCreateRef(event.getRecord().getJsObj()));
                    if (eventName != null) {
                        for (List<String> eventGroup : eventGroupList) {
                            if (eventGroup.contains(eventName)) {
                                // Every checked element outside the new event's group is queued.
                                // With CREATE and DROP checked and GRANT newly checked, GRANT's
                                // group is the second list, so CREATE and DROP are queued and
                                // later deselected. The break stops at the first matching group.
                                for (Object element : ddlEventTable.getSelectElements()) {
                                	if (!eventGroup.contains(element)) {
                                		ddlRemoveEventList.add(element);
                                	}
                                }
                                break;
                            }
                        }
                    }
                } else {// 不勾选
                    // DDL events put no limit on timing, so unchecking one frees both the before
                    // and after options that a system event may have locked.
                    if (eventCategoryRG != null) {
                        trigTimeRG.setValueDisabled(0, false);
                        trigTimeRG.setValueDisabled(1, false);
                    }
                }
            }
        };
    }

    /**
     * Applies the group rule to the system event table and keeps the timer widgets and the timing
     * options in step with the events that stay checked.
     */
    private SelectionChangedHandler systemEventChangedListener() {
        return new SelectionChangedHandler() {
            public void onSelectionChanged(SelectionEvent event) {
                Object eventName = systemEventTable.getElement(com.smartgwt.client.widgets.grid.ListGridRecord.getOrCreateRef(event.getRecord().getJsObj()));
                if (event.getState()) {// 勾选
                    if (eventName != null) {
                        for (List<String> eventGroup : eventGroupList) {
                            if (eventGroup.contains(eventName)) {
                                for (Object element : systemEventTable.getSelectElements()) {
                                	if (!eventGroup.contains(element)) {
                                		systemRemoveEventList.add(element);
                                		// A TIMER row that is queued for removal hides the timer
                                		// widgets now, because it is about to be deselected.
                                		if ("TIMER".equals(element)) {
                                			showTimerComposite(false);
                                		}
                                	}
                                }
                                
                                // Only type 1 forms have system events in use, so the timer
                                // widgets and timing lock are updated only when the category radio
                                // exists. Checking TIMER shows the timer widgets, and the new
                                // event then decides the allowed timing.
                                if (eventCategoryRG != null) {
                                    if ("TIMER".equals(eventName)) {
                                        showTimerComposite(true);
                                    }
                                    resetTrigEvent(eventName.toString());
                                }
                                
                                break;
                            }
                        }
                    }
                    
                } else {// 不勾选
                    // On uncheck, unchecking TIMER hides the timer widgets. The timing lock then
                    // follows the first system event still checked, or both options are enabled
                    // again when none remain.
                    if (eventCategoryRG != null) {
                        if ("TIMER".equals(eventName)) {
                            showTimerComposite(false);
                        }

                        Object[] events = systemEventTable.getSelectElements();
                        if ((events != null) && (events.length > 0)) {
                            resetTrigEvent(events[0].toString());
                        } else {
                            trigTimeRG.setValueDisabled(0, false);
                            trigTimeRG.setValueDisabled(1, false);
                        }
                    }
                }
            }
        };
    }

    /**
     * 重置触发事件
     *
     * @param eventName
     */
    public void resetTrigEvent(String eventName) {
        // LOGOUT and SHUTDOWN force timing value 0 and lock out 1; every other event name forces 1
        // and locks out 0. For example, LOGIN sets the radio to 1 with option 0 disabled. The
        // value is set before the options are enabled or disabled.
        if (CStringUtil.equals("LOGOUT", eventName) || CStringUtil.equals("SHUTDOWN", eventName)) {// 只能为执行前
            trigTimeRG.setValue(0);
            trigTimeRG.setValueDisabled(0, false);
            trigTimeRG.setValueDisabled(1, true);
        } else {// 只能为执行后
            trigTimeRG.setValue(1);
            trigTimeRG.setValueDisabled(0, true);
            trigTimeRG.setValueDisabled(1, false);
        }
    }

    /**
     * Shows or hides the timer button, spacers and timer text together. The DSC select is touched
     * only when dscEpInfoMap has entries, so it stays hidden if node loading failed or returned
     * nothing, and timerText is shown only when it already holds text.
     */
    private void showTimerComposite(boolean isShow) {
        if (isShow) {
            if (dscEpInfoMap.size() > 0) {
                dscEpNameSelectItem.show();
            }
            trigTimerButton.show();
            info1Item.show();
            info2Item.show();
            if (CStringUtil.isNotEmpty(timerText.getValueAsString())) {
                timerText.show();
            }
        } else {
            if (dscEpInfoMap.size() > 0) {
                dscEpNameSelectItem.hide();
            }
            trigTimerButton.hide();
            timerText.hide();
            info1Item.hide();
            info2Item.hide();
        }
    }

    /**
     * Column picker for the update trigger: elements are Column objects, index 1 gives the trimmed
     * name and index 2 the trimmed SQL type name, and any other index gives an empty string.
     */
    private CommonTable updCheckCommonTable() {
        return new CommonTable() {
            protected String[] getColumnHeaders() {
                return new String[] { "列名", "数据类型" };
            }

            protected String getColumnText(Object element, int columnIndex) {
                Column column = (Column) element;
                switch (columnIndex) {
                    case 1:
                        return CStringUtil.trimToEmpty(column.getName());
                    case 2:
                        return CStringUtil.trimToEmpty(column.getSqlColumn().getTypeName());
                    default:
                        return "";
                }
            }

            protected Object getColumnWidthCommon(int columnIndex) {
                return "*";
            }
        };
    }

    /**
     * Table of plain event name strings without a header; each cell is the trimmed string, so
     * elements must be Strings or the cast fails.
     */
    private CommonTable trigEventCommonTable() {
        return new CommonTable() {
            protected Object getColumnWidthCommon(int columnIndex) {
                return "*";
            }

            protected String getColumnText(Object element, int columnIndex) {
                return CStringUtil.trimToEmpty((String) element);
            }

            protected boolean showColumnHeader() {
                return false;
            }
        };
    }

    /******************** 事件获得改变的处理方法 *********************/

    private ChangedHandler eventCategoryChangedListener() {
        // Wraps afterEventCategoryChanged so that user changes to the category radio swap the
        // shown event table.
        return new ChangedHandler() {
            public void onChanged(ChangedEvent event) {
                afterEventCategoryChanged();
            }
        };
    }
    
    /**
     * 加载DSC节点信息
     */
    private void initDscEpInfo(final boolean isShowTimerComposite) {
        // Loads DSC node names, then optionally shows the timer widgets. When the call fails or
        // returns null or an empty map, the timer widgets can still be shown but dscEpInfoMap
        // stays empty, so showTimerComposite leaves the node select hidden.
        databaseService.getDscEpInfoMap(httpSession, new AsyncCallback<LinkedHashMap<Integer, String>>() {
            public void onFailure(Throwable caught) {
            	if (isShowTimerComposite) {
            		showTimerComposite(true);
            	}
            }

            public void onSuccess(LinkedHashMap<Integer, String> result) {
            	if ((result == null) || (result.size() == 0)) {
            		if (isShowTimerComposite) {
                		showTimerComposite(true);
                	}
	            	return;
	            }
	
	            // 设置DSC节点信息
	            dscEpInfoMap.put(-1, "<--DEFAULT-->");
	            // The default entry is put before the server entries, so it lists first; if the
	            // result also has key -1 its name replaces the default text but keeps that first
	            // position.
	            dscEpInfoMap.putAll(result);
	            // The select holds only names, not sequence numbers; checkFields turns the chosen
	            // name back into a number by searching this map.
	            dscEpNameSelectItem.setValueMap(dscEpInfoMap.values().toArray(new String[0]));
	
	            // A new trigger starts on the default node. When altering, the stored sequence
	            // number is mapped to its name; a number not in the map gives null and leaves no
	            // node selected.
	            if (1 == actionType) {
	                // 默认缺省节点
	                dscEpNameSelectItem.setValue(defaultDscEpName);
	            } else {
	                dscEpNameSelectItem.setValue(dscEpInfoMap.get(oldTrigger.getDscEpSeqNo()));
	            }
	            
	            if (isShowTimerComposite) {
            		showTimerComposite(true);
            	}
            }
        });
    }

    /**
     * Fills the widgets after they are built: schema lists and event lists for every action, then,
     * when altering, the stored name, timing, events, operations, level, aliases, condition and
     * encrypt flag. The body is filled last for both actions.
     */
    @Override
    protected void initDialog() {
        if (ownerSchemaText != null) {
            ownerSchemaText.setValue(CStringUtil.trimToEmpty(oldTrigger.getOwnerSchema().getName()));
        }

        // Schema names serve as both key and display text; the same map feeds whichever schema
        // select the type uses.
        LinkedHashMap<String, String> valueMap = new LinkedHashMap<String, String>();
        if (schemaList != null) {
            for (Schema sch : schemaList) {
                String schName = sch.getName();
                valueMap.put(schName, schName);
            }
        }

        // Fills the event lists or schema selects for the current type. Types 4 and 8 then start
        // the asynchronous table or view load, which reads the schema value set just before.
        switch (trigType) {
            case 1:
                ddlEventTable.setElements(DATABASE_DDL_EVENTS);
                systemEventTable.setElements(SYSTEM_EVENTS);
                break;
                
            case 2:
                ddlEventTable.setElements(SCHEMA_DDL_EVENTS);
                trigSchemaSelect.setValueMap(valueMap);

                // When altering a schema trigger, the schema it fires on comes from the trigger
                // object's name; a new trigger defaults to its owner schema.
                if (2 == actionType) {
                    String schemaName = oldTrigger.getTriggerObject().getName();
                    trigSchemaSelect.setValue(schemaName);
                } else {
                    trigSchemaSelect.setValue(oldTrigger.getOwnerSchema().getName());
                }
                break;
                
            case 4:
                trigTableSchemaItem.setValueMap(valueMap);
                // The trigger object is cast to Table here and to View for type 8, so when
                // altering, the object stored on the trigger must match the type code.
                if (2 == actionType) {
                    String schemaName = ((Table) oldTrigger.getTriggerObject()).getSchemaName();
                    trigTableSchemaItem.setValue(schemaName);
                } else {
                    trigTableSchemaItem.setValue(oldTrigger.getOwnerSchema().getName());
                }
                initTrigTable();
                break;
                
            case 8:
                trigViewSchemaItem.setValueMap(valueMap);
                if (2 == actionType) {
                    String schemaName = ((View) oldTrigger.getTriggerObject()).getSchemaName();
                    trigViewSchemaItem.setValue(schemaName);
                } else {
                    trigViewSchemaItem.setValue(oldTrigger.getOwnerSchema().getName());
                }
                initTrigView();
                break;
            default:
                break;
        }

        // New database-level triggers load DSC nodes up front without showing timer widgets; when
        // altering, the event branch below decides whether to load them and whether to show the
        // widgets.
        if ((1 == actionType) && ((trigType == 1))) {
            initDscEpInfo(false);
        }
        
        // An existing trigger's name cannot be changed in this dialog, so the field is filled and
        // disabled.
        if (2 == actionType) {
            triggerNameText.setValue(oldTrigger.getName());
            triggerNameText.setDisabled(true);

            if (trigType != 8) {
                trigTimeRG.setValue(oldTrigger.getExecType());
            }

            if (trigType == 1) {
                boolean isDDLEvent;

                String[] events = oldTrigger.getEvents();
                // Trigger.isDDLEvent decides which category and table the stored events belong to;
                // only the matching table is searched for rows to check.
                isDDLEvent = Trigger.isDDLEvent(events);

                if (isDDLEvent) {
                    eventCategoryRG.setValue(TRIG_EVENT[0]);
                    // A programmatic setValue does not fire the radio's ChangedHandler, so the
                    // canvas swap is run directly before rows are selected in the table now shown.
                    afterEventCategoryChanged();

                    Object[] elements = ddlEventTable.getElements();
                    for (int i = 0; i < elements.length; i++) {
                        for (String event : events) {
                            if (event.equals(elements[i])) {
                                ddlEventTable.selectRecord(i);
                            }
                        }
                    }
                } else {
                	eventCategoryRG.setValue(TRIG_EVENT[1]);
                    afterEventCategoryChanged();

                    // Each matching system event is checked and sets the timing lock. A TIMER
                    // event also fills timerText and loads DSC nodes with the timer widgets shown;
                    // otherwise the nodes are loaded with the widgets hidden.
                    boolean timerSelected = false;
                    Object[] elements = systemEventTable.getElements();
                    for (int i = 0; i < elements.length; i++) {
                        for (String event : events) {
                            if (event.equals(elements[i])) {
                                systemEventTable.selectRecord(i);
                                resetTrigEvent(event);
                                if ("TIMER".equals(event)) {
                                    String timerStr = Property.getTimerInfomation(oldTrigger.getTimer());
                                    if (CStringUtil.isNotEmpty(timerStr)) {
                                        timerText.setValue(timerStr);
                                    }
                                    timerSelected = true;
                                    initDscEpInfo(true);
                                }
                            }
                        }
                    }
                    
                    if (!timerSelected) {
                        initDscEpInfo(false);
                    }
                }
            } else if (trigType == 2) {
                String[] events = oldTrigger.getEvents();
                Object[] elements = ddlEventTable.getElements();
                for (int i = 0; i < elements.length; i++) {
                    for (String event : events) {
                        if (event.equals(elements[i])) {
                            ddlEventTable.selectRecord(i);
                        }
                    }
                }
            } else if (trigType == 4 || trigType == 8) {
                insertCheckBox.setValue(oldTrigger.isInsert());
                deleteCheckBox.setValue(oldTrigger.isDelete());
                updateCheckBox.setValue(oldTrigger.isUpdate());
                updCheckTable.setDisabled(!oldTrigger.isUpdate());

                // Statement level (rsType 2) clears and disables both aliases and the WHEN area,
                // and row level fills the aliases from the stored trigger and enables them. The
                // alias fields exist only for type 4, hence the null checks.
                if (oldTrigger.getRsType() == 2) { // 语句级时,不能设置别名和When条件
                    levelRadioGroup.setValue(2);
                    if (oldAliasText != null) {
                        oldAliasText.setValue("");
                        oldAliasText.setDisabled(true);
                    }
                    if (newAliasText != null) {
                        newAliasText.setValue("");
                        newAliasText.setDisabled(true);
                    }
                    whenTextArea.setDisabled(true);
                } else {
                    levelRadioGroup.setValue(1);
                    if (oldAliasText != null) {
                        oldAliasText.setValue(oldTrigger.getAliasOld());
                        oldAliasText.setDisabled(false);
                    }
                    if (newAliasText != null) {
                        newAliasText.setValue(oldTrigger.getAliasNew());
                        newAliasText.setDisabled(false);
                    }
                    whenTextArea.setDisabled(false);
                }
            }

            // An encrypted condition is replaced by the placeholder text, and entering the area
            // while altering clears it; checkFields also turns the placeholder back into an empty
            // condition.
            if (oldTrigger.getCondition() != null) {
                if (!oldTrigger.isEncrypted()) {
                    whenTextArea.setValue(oldTrigger.getCondition());
                } else {
                    whenTextArea.setValue("/*对象的定义被加密，不可见*/");
                    whenTextArea.addFocusHandler(new EditorEnterHandler() {
                        public void onEditorEnter(EditorEnterEvent event) {
                            if (actionType == 2
                                    && "/*对象的定义被加密，不可见*/".equals(whenTextArea.getValueAsString())) {
                                whenTextArea.setValue("");
                            }
                        }
                    });
                }
            }

            encryptCheckBox.setValue(oldTrigger.isEncrypted());
        }

        // A new trigger starts with DEFAULT_BODY, and an encrypted one shows the placeholder.
        // checkFields rejects both of these as an empty body.
        if (1 == actionType) {
            trigBodyCodeMirror.setText(DEFAULT_BODY);
        } else {
            if (oldTrigger.isEncrypted()) {
                trigBodyCodeMirror.setText("/*对象的定义被加密，不可见*/");
            } else {
                trigBodyCodeMirror.setText(oldTrigger.getBody());
            }
        }
    }

    /**
     * Loads the tables of the schema selected in trigTableSchemaItem and fills the table name
     * select. When altering, the stored table name is selected instead of the first table. The
     * chosen table's columns are then loaded, and when altering the stored update columns are
     * checked once they arrive.
     */
    private void initTrigTable() {
        Schema schema = schemaMap.get(trigTableSchemaItem.getValueAsString());
        tableService.getTables(httpSession, schema, 0, false, new AsyncCallback<List<Table>>() {
            public void onSuccess(List<Table> tables) {
                if (tables != null) {
                    LinkedHashMap<String, String> valueMap = new LinkedHashMap<String, String>();
                    tableMap = new HashMap<String, Table>();
                    for (Table tab : tables) {
                        tableMap.put(tab.getName(), tab);
                        valueMap.put(tab.getName(), tab.getName());
                    }
                    trigTableNameItem.setValueMap(valueMap);
                    if (tables.size() > 0) {
                        if (2 == actionType) {
                            trigTableNameItem.setValue(oldTrigger.getTriggerObjectName());
                        } else {
                            trigTableNameItem.setValue(tables.get(0).getName());
                        }
                    }
                }

                // tableMap is read after the optional rebuild, so the lookup uses the list just
                // loaded; a null name or a name not in the list gives null and no column load.
                Table trigTable = tableMap.get(trigTableNameItem.getValueAsString());
                if (trigTable != null) {
                    tableService.getColumns(httpSession, trigTable, false, new AsyncCallback<List<Column>>() {
                        public void onSuccess(List<Column> result) {
                            updCheckTable.setElements(result.toArray(new Column[result.size()]));
                            // Checking the stored columns must wait until setElements has run,
                            // because rows are matched by position in the loaded element array.
                            if (2 == actionType) {
                                setUpdCheckTableSelectRecords();
                            }
                        }

                        public void onFailure(Throwable caught) {
                            SimpleMessageDialog.openError(caught.getMessage(), caught);
                        }
                    });
                }
            }

            public void onFailure(Throwable caught) {
                SimpleMessageDialog.openError(caught.getMessage(), caught);
            }
        });
    }

    /**
     * View counterpart of initTrigTable: loads the schema's views, selects the stored or first
     * view, loads its columns and, when altering, checks the stored update columns.
     */
    private void initTrigView() {
        Schema schema = schemaMap.get(trigViewSchemaItem.getValueAsString());
        viewService.getViews(httpSession, schema, 0, null, false, false, new AsyncCallback<List<View>>() {
            public void onSuccess(List<View> views) {
                if (views != null) {
                    LinkedHashMap<String, String> valueMap = new LinkedHashMap<String, String>();
                    viewMap = new HashMap<String, View>();
                    for (View view : views) {
                        viewMap.put(view.getName(), view);
                        valueMap.put(view.getName(), view.getName());
                    }
                    trigViewNameItem.setValueMap(valueMap);
                    if (views.size() > 0) {
                        if (2 == actionType) {
                            trigViewNameItem.setValue(oldTrigger.getTriggerObjectName());
                        } else {
                            trigViewNameItem.setValue(views.get(0).getName());
                        }
                    }
                }

                View trigView = viewMap.get(trigViewNameItem.getValueAsString());
                if (trigView != null) {
                    viewService.getViewColumns(httpSession, trigView, false, new AsyncCallback<List<Column>>() {
                        public void onSuccess(List<Column> result) {
                            updCheckTable.setElements(result.toArray(new Column[result.size()]));
                            if (2 == actionType) {
                                setUpdCheckTableSelectRecords();
                            }
                        }

                        public void onFailure(Throwable caught) {
                            SimpleMessageDialog.openError(caught.getMessage(), caught);
                        }
                    });
                }
            }

            public void onFailure(Throwable caught) {
                SimpleMessageDialog.openError(caught.getMessage(), caught);
            }
        });
    }

    /**
     * Checks each loaded column whose name equals one of the trigger's stored update column names,
     * matched exactly and case-sensitively. A null name list leaves every row unchecked.
     */
    private void setUpdCheckTableSelectRecords() {
        List<String> columnNames = oldTrigger.getColumnNames();

        Object[] elements = updCheckTable.getElements();
        for (int i = 0; i < elements.length; i++) {
        	if (columnNames != null) {
	            for (String columnName : columnNames) {
	                if (columnName.equals(((Column) elements[i]).getName())) {
	                    updCheckTable.selectRecord(i);
	                }
	            }
        	}
        }
    }

    /**
     * Shows the event table for the selected category and rebuilds the timing lock and timer
     * widgets from it. For system events, every checked event is passed to resetTrigEvent in turn,
     * so the last one decides the lock. DDL events free both timing options. An empty category
     * value changes nothing.
     */
    private void afterEventCategoryChanged() {
        boolean showTimer = false;
        String eventCategory = eventCategoryRG.getValueAsString();

        if (CStringUtil.isNotEmpty(eventCategory)) {
            if (!eventCategory.equals(TRIG_EVENT[0])) {
                if (systemEventTable != null) {
                    trigEventCanvas.clearValue();
                    trigEventCanvas.setCanvas(systemEventTable);
                    trigEventCanvas.redraw();
                }

                // The selected events are read even when systemEventTable is null; it exists
                // whenever eventCategoryRG does, because both are built for type 1.
                Object[] events = systemEventTable.getSelectElements();
                for (Object eventObj : events) {
                	String eventName = (String) eventObj;
                    resetTrigEvent(eventName);
                    if (eventName.equals("TIMER")) {
                        showTimer = true;
                    }
                }
            } else {// DDL事件
                if (ddlEventTable != null) {
                    trigEventCanvas.clearValue();
                    trigEventCanvas.setCanvas(ddlEventTable);
                    trigEventCanvas.redraw();
                }

                trigTimeRG.setValueDisabled(0, false);
                trigTimeRG.setValueDisabled(1, false);
            }

            // The timer widgets follow the checked events: they are shown only when TIMER is among
            // the checked system events, and always hidden for the DDL category.
            showTimerComposite(showTimer);
        }
    }

    /**
     * Copies widget values into newTrigger and, when check is true, stops at the first invalid
     * field with an error and returns false. With check false the checks are skipped but values
     * are still copied, and an empty, placeholder or default body becomes an empty string.
     */
    @Override
    protected boolean checkFields(boolean check) {
        // 触发器名
        String value = CStringUtil.trimToEmpty(triggerNameText.getValueAsString());
        if (check && CStringUtil.isEmpty(value)) {
            SimpleMessageDialog.openError("触发器名不能为空!");
            triggerNameText.focusInItem();
            return false;
        }
        // The limit counts encoded bytes, not characters. For example, a name whose characters
        // take three bytes each fails at 43 characters (129 bytes), while 128 one-byte characters
        // pass.
        if (check && value.getBytes().length > 128) {
            SimpleMessageDialog.openError("触发器名称长度不能超过128!");
            triggerNameText.focusInItem();
            return false;
        }
        // The name is stored before the later checks, so a failing check later on still leaves
        // newTrigger partly updated.
        newTrigger.setName(value);

        if (localButton != null) {
            newTrigger.setLocal(localButton.getValueAsBoolean());
        }
        // Timing comes from the radio's string value; view triggers have no radio and get the
        // fixed exec type 2 set in the else branch.
        if (trigType != 8) {
            newTrigger.setExecType(Integer.valueOf(trigTimeRG.getValueAsString()));
        } else {
            newTrigger.setExecType(2); // 视图触发器没有触发时间选项,使用固定的执行类型
        }

        if (trigType == 1) {
            Object[] elements;
            // Only the table for the selected category is read, so checked rows in the hidden
            // table are ignored.
            if (eventCategoryRG.getValueAsString().equals(TRIG_EVENT[0])) {
                elements = ddlEventTable.getSelectElements();
            } else {
                elements = systemEventTable.getSelectElements();
            }

            if (check && elements.length == 0) {
                SimpleMessageDialog.openError("请选择触发事件!");
                trigEventCanvas.focusInItem();
                return false;
            }

            String[] events = new String[elements.length];

            // A checked TIMER needs a timer description in timerText; an empty one stops
            // validation before the events array is stored.
            for (int i = 0; i < elements.length; i++) {
                if (check && CStringUtil.equals((String) elements[i], "TIMER")
                                && CStringUtil.isEmpty(timerText.getValueAsString())) {
                    SimpleMessageDialog.openError("触发时间不能为空!");
                    return false;
                }
                events[i] = (String) elements[i];
            }
            newTrigger.setEvents(events);
            
            if (dscEpNameSelectItem != null) {
                Set<Integer> epSeqNoIds = dscEpInfoMap.keySet();
                for (int epSeqNo : epSeqNoIds) {
                    // Turns the selected node name back into its sequence number by scanning the
                    // map. Given {-1: default, 3: name of node 3}, choosing node 3's name sets 3;
                    // if two entries share a name the last one scanned wins, and an unmatched name
                    // leaves the value unchanged.
                    if (CStringUtil.equals(dscEpInfoMap.get(epSeqNo), dscEpNameSelectItem.getValueAsString())) {
                        newTrigger.setDscEpSeqNo(epSeqNo);
                    }
                }
            }
            
        } else if (trigType == 2) {
            Object[] elements;
            elements = ddlEventTable.getSelectElements();
            if (check && elements.length == 0) {
                SimpleMessageDialog.openError("请选择触发事件!");
                trigEventCanvas.focusInItem();
                return false;
            }
            String[] events = new String[elements.length];
            for (int i = 0; i < elements.length; i++) {
                events[i] = (String) elements[i];
            }
            newTrigger.setEvents(events);

            // The schema the trigger fires on is found by name in schemaMap; a name not in the map
            // stores null.
            String triggerSchemaName = CStringUtil.trimToEmpty(trigSchemaSelect.getValueAsString());
            // 触发模式
            newTrigger.setTriggerObject(schemaMap.get(triggerSchemaName));
        } else if ((trigType == 4) || (trigType == 8)) {
            // At least one operation must be checked. The update column list is stored only when
            // update is set, and cleared to null otherwise.
            if (check && (!insertCheckBox.getValueAsBoolean()) && (!deleteCheckBox.getValueAsBoolean())
                    && (!updateCheckBox.getValueAsBoolean())) {
                SimpleMessageDialog.openError("请选择操作类型!");
                opTypeCanvas.focusInItem();
                return false;
            }

            newTrigger.setInsert(insertCheckBox.getValueAsBoolean());
            newTrigger.setDelete(deleteCheckBox.getValueAsBoolean());
            newTrigger.setUpdate(updateCheckBox.getValueAsBoolean());
            if (newTrigger.isUpdate()) {
                List<String> columnNames = new ArrayList<String>();
                Object[] columns = updCheckTable.getSelectElements();

                for (Object column : columns) {
                    columnNames.add(((Column) column).getName());
                }

                newTrigger.setColumnNames(columnNames);
            } else {
                newTrigger.setColumnNames(null);
            }

            // The old trigger object is set first and then replaced below by the table or view
            // chosen in the form.
            newTrigger.setTriggerObject(oldTrigger.getTriggerObject());

            // View triggers are always statement level. The chosen view is looked up in viewMap,
            // which is why an empty view name is rejected when check is true.
            if (trigType == 8) {
                // 设置语句级触发器
                newTrigger.setRsType(2);
                String viewName = trigViewNameItem.getValueAsString();
                if (check && CStringUtil.isEmpty(viewName)) {
                    SimpleMessageDialog.openError("触发视图不能为空!");
                    selectPage(0);
                    trigViewNameItem.focusInItem();
                    return false;
                }
                newTrigger.setTriggerObject(viewMap.get(trigViewNameItem.getValueAsString()));
            } else {
                String tableName = trigTableNameItem.getValueAsString();
                if (check && CStringUtil.isEmpty(tableName)) {
                    SimpleMessageDialog.openError("触发表不能为空!");
                    selectPage(0);
                    trigTableNameItem.focusInItem();
                    return false;
                }
                // The table comes from tableMap and the level from the radio; Integer.valueOf
                // fails if the level radio has no value.
                newTrigger.setTriggerObject(tableMap.get(trigTableNameItem.getValueAsString()));
                newTrigger.setRsType(Integer.valueOf(levelRadioGroup.getValueAsString()));
            }
        }

        // Aliases are copied only from enabled fields, which happens only at row level, so
        // statement-level triggers keep any alias already on newTrigger.
        if ((oldAliasText != null) && (!oldAliasText.isDisabled())) {
            newTrigger.setAliasOld(CStringUtil.trimToEmpty(oldAliasText.getValueAsString()));
        }
        if ((newAliasText != null) && (!newAliasText.isDisabled())) {
            newTrigger.setAliasNew(CStringUtil.trimToEmpty(newAliasText.getValueAsString()));
        }

        // The condition is taken only while the WHEN area is enabled; the encrypted placeholder is
        // stored as an empty condition rather than as text.
        if (whenTextArea.isDisabled() == false && !Boolean.TRUE.equals(whenTextArea.getDisabled())) {
            String whenStr = CStringUtil.trimToEmpty(whenTextArea.getValueAsString());
            if ("/*对象的定义被加密，不可见*/".equals(whenStr)) {
                whenStr = "";
            }

            newTrigger.setCondition(whenStr);
        }
        newTrigger.setEncrypted(encryptCheckBox.getValueAsBoolean());

        String body = CStringUtil.trimToEmpty(trigBodyCodeMirror.getText());
        // The trimmed body is rejected when empty, when it is the encrypted placeholder, or when
        // it equals DEFAULT_BODY, so a user who saves without editing the starting template gets
        // the error.
        if (CStringUtil.isEmpty(body) || "/*对象的定义被加密，不可见*/".equals(body) ||DEFAULT_BODY.equals(body)) {
            if(check) {
            	SimpleMessageDialog.openError("触发体不能为空!");
                trigBodyCodeMirror.focusInItem();
                return false;
            } else {
                body = "";
            }
        }
        newTrigger.setBody(body);

        return true;
    }

    /**
     * Sets the quoting preference on newTrigger and asks the service for the statement matching
     * actionType; the text comes back asynchronously and is passed to setDDL.
     */
    @Override
    protected void buildDDL() {
        newTrigger.setAddDoubleQuote(DEM.preference.getManagerPreference().isAddDoubleQuote());
        triggerService.buildDDL(httpSession, newTrigger, actionType, new AsyncCallback<String>() {
            @Override
            public void onFailure(Throwable caught) {
                SimpleMessageDialog.openError("获取DDL失败!", caught);
            }

            @Override
            public void onSuccess(String result) {
                setDDL(result);
            }
        });
    }

    /**
     * Action 1 creates the trigger and any other action modifies it. On failure the error is shown
     * and the dialog re-enabled; on success the returned trigger is copied into oldTrigger through
     * reset before the tree is updated and the dialog destroyed.
     */
    @Override
    protected void okPressed() {
        if (1 == actionType) {
            newTrigger.setAddDoubleQuote(DEM.preference.getManagerPreference().isAddDoubleQuote());
            triggerService.createTrigger(httpSession, newTrigger, new AsyncCallback<Trigger>() {
                @Override
                public void onFailure(Throwable caught) {
                    SimpleMessageDialog.openError("创建触发器失败!", caught);
                    enableDialog();
                }

                @Override
                public void onSuccess(Trigger result) {
                    // 修改原有结点为新创建的，所有的修改都是由新的trigger引起
                    oldTrigger.reset(result);
                    // oldTrigger is the node's object and reset has just loaded the server's
                    // result into it, so the node added here reflects the created trigger.
                    addNewNode();
                    destroy();
                }
            });
        } else {
            triggerService.modifyTrigger(httpSession, newTrigger, new AsyncCallback<Trigger>() {
                @Override
                public void onFailure(Throwable caught) {
                    SimpleMessageDialog.openError("修改触发器失败!", caught);
                    enableDialog();
                }

                @Override
                public void onSuccess(Trigger result) {
                    // Loading the returned trigger into the node's own object before refresh lets
                    // the tree show the modified definition.
                    oldTrigger.reset(result);
                    dbObjectTreeNode.refresh();
                    destroy();
                }
            });
        }
    }

}
