/*
 * Wizard page where the user chooses which database-level object kinds to transfer and which
 * source schemas to include, with per-schema settings. The schema table pages rows from
 * dtsService, and the needRefresh and needFill flags travel with each count and item request.
 * Clicking a row stores it in selectedItem and loads it into the side form. Edits in that form, in
 * the table's destination column and in the apply dialog are sent to the server first and copied
 * onto the local BaseItem only when the call succeeds. doCreatePageLayout must run before
 * afterCurrentPageShow, because it creates the table, layouts and form items that the later
 * methods use.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.support;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.wizard.IWizardPage;
import com.norrolix.common.gwt.util.StyleUtil;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.dts2.transform.ObjectStrategyListDialog;
import com.norrolix.dem.client.model.dbtool.dts2.DtsCMetaData;
import com.norrolix.dem.client.service.dbtool.dts.IDtsService2;
import com.norrolix.dem.client.service.dbtool.dts.IDtsService2Async;
import com.norrolix.dts.core.model.BaseConfigMode;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.TransformObjectFilter;
import com.norrolix.dts.core.model.TransformStrategy;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.Overflow;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.ButtonItem;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.ComboBoxItem;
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
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.grid.events.SelectionEvent;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.tab.Tab;
import com.smartgwt.client.widgets.tab.TabSet;
import com.smartgwt.client.widgets.toolbar.ToolStrip;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

/**
 * 选择迁移模式对象
 */
public class BaseModePage extends BasePluginWizardPage {
    /**
     * Paged table of schema rows, built by createTable. Its checked rows decide page completion in
     * validatePage and in beforeNextPageShow.
     */
    protected BaseItemTable schemaTable;
    // 模式下的对象转换选项
    protected DynamicForm selectTransformObjectForm;
    /**
     * Attribute key under which each per-schema object checkbox stores the ordinal of its
     * TransformStrategy. The key marks those checkboxes apart from the other form fields, and
     * onSingleClick maps a checkbox back to a strategy by comparing ordinals.
     */
    protected static final String PROPERTY_STRATEGY = "property_strategy";

    /**
     * Read-only display of the selected row's source schema; onSingleClick sets both its value and
     * its tooltip.
     */
    StaticTextItem sourceSchemaItem;
    /**
     * A ComboBoxItem when getObjectStrategys contains CREATE, otherwise a SelectItem. Its value
     * map comes from destSchemasMap, and its blur handler pushes edits to the server.
     */
    protected FormItem destSchemaItem;
    /**
     * RPC proxy used for every server call on this page: schema lists, counts, item pages and
     * strategy or name changes.
     */
    protected IDtsService2Async dtsService = (IDtsService2Async) GWT.create(IDtsService2.class);
    /**
     * Each destination schema name is mapped to itself, in the order the server returned them. The
     * map is rebuilt on each page show that has a destination session.
     */
    protected LinkedHashMap<String, String> destSchemasMap;

    //当前选中模式
    BaseItem selectedItem;

    /**
     * Text of this field becomes the name filter in getFilter, and each change reloads the table
     * from page 1.
     */
    TextItem searchItem;
    private StaticTextItem searchHintItem;
    /**
     * Holds the table column and the config tab. Its visibility follows the schema checkbox
     * whenever db-type checkboxes exist.
     */
    private HLayout schemaLayout;
    private ToolStrip toolStrip;
    /**
     * Sent with getItemCount and getItems. It is set true before refreshes that should make the
     * server re-read, and cleared after a count request succeeds.
     */
    protected boolean needRefresh = false;
    /**
     * Also sent with count and item requests. It is set true on every page show and cleared after
     * the first successful count.
     */
    protected boolean needFill = true;
    /**
     * Null when createDbObjectItems built no db-type checkboxes. beforeNextPageShow then treats
     * the schema option as chosen.
     */
    protected CheckboxItem schemaItem;

    /**
     * Db-level checkboxes. Each carries its TransformStrategy under the STRATEGY attribute. The
     * list is cleared and refilled by createDbObjectItems and stays empty with the default
     * getDBStrategys.
     */
    protected List<CheckboxItem> dbTypeItems = new ArrayList<CheckboxItem>();
    /**
     * Attribute key for the TransformStrategy object stored on each db-type checkbox, read back
     * with getAttributeAsObject.
     */
    protected static final String STRATEGY = "s";
    /**
     * Filter most recently sent to the server, rebuilt from the search text before every count and
     * item request.
     */
    TransformObjectFilter filter;

    public BaseModePage() {
        super("Mode");
        setTitle("指定模式");

    }

    /**
     * Runs on every show. It first copies the configured db strategies onto the checkboxes, then
     * either loads destination schemas and refreshes the table, or refreshes it at once. For
     * example, config {TRANSFORM_SCHEMAS, TRANSFORM_JOBS} leaves the schema and job boxes checked,
     * the others unchecked, and the schema layout visible.
     */
    @Override
    public void afterCurrentPageShow() {
        needFill = true;
        final DtsCMetaData metaData = getMetaData();
        Set<TransformStrategy> dbStrategies = metaData.getConfig().getTransformDBStrategies();
        // With no checkboxes or an empty configured set, the checkboxes keep their defaults:
        // schemas checked, the rest unchecked.
        if (this.dbTypeItems.size() > 0 && dbStrategies.size() > 0) {
            for (CheckboxItem item : this.dbTypeItems) {
                Object strategy = item.getAttributeAsObject(STRATEGY);
                if (strategy == null) {
                    continue;
                }
                item.setValue(strategy != null && dbStrategies.contains(strategy));

                // Only the schema option controls the visibility of the table area and the
                // toolbar; the match is made by ordinal.
                if (((TransformStrategy) strategy).ordinal() == TransformStrategy.TRANSFORM_SCHEMAS
                        .ordinal()) {
                    this.schemaLayout.setVisible(item.getValueAsBoolean());
                    this.toolStrip.setVisible(item.getValueAsBoolean());
                }
            }
        }

        // With a destination session, the table reload waits until the destination schema list is
        // in the value map, so rows shown afterwards can be matched against it.
        if (metaData.getDestSession() != null) {
            showMask("正在获取目的模式信息...");
            this.dtsService.getSchemas(getDtsModeType(), metaData.getPluginId(), false, null, -1L, -1L,
                    new AsyncCallback<List<String>>() {
                        @Override
                        public void onSuccess(List<String> schemas) {
                            hideMask();
                            destSchemasMap = new LinkedHashMap<String, String>();
                            for (String schema : schemas) {
                                destSchemasMap.put(schema, schema);
                            }
                            destSchemaItem.setValueMap(destSchemasMap);
                            // Subclass hook, run after the value map is set and before the table
                            // reload.
                            refreshDestSchemas();
                            needRefresh = true;
                            // needRefresh was just set so this reload of page 1 asks the server to
                            // re-read the schemas.
                            schemaTable.refreshData(1L);
                        }

                        @Override
                        public void onFailure(Throwable t) {
                            t.printStackTrace();
                            hideMask();
                            // On failure the table is not reloaded; completion is re-evaluated
                            // against the rows already shown.
                            validatePage();
                        }
                    });
        } else {
            // No destination session: nothing to fetch, so the table reloads directly with a
            // forced refresh.
            this.needRefresh = true;
            this.schemaTable.refreshData(1L);
        }
    }

    /**
     * Empty hook that subclasses can override to react to a freshly loaded destination schema
     * list.
     */
    protected void refreshDestSchemas() {
    }

    /**
     * Collects the checked db-level strategies into a new set, stores it in the config and stops
     * when nothing is left to transfer. For example, with no checkboxes the set becomes
     * {TRANSFORM_SCHEMAS}, and with no checked table row an error is shown and callback gets
     * false. With only the job box checked, hasSchemaChecked stays false but the set
     * {TRANSFORM_JOBS} passes.
     */
    @Override
    public void beforeNextPageShow(final BooleanCallback callback) {
        boolean hasSchemaChecked = false;
        // Table rows count only when the schema option is on, or when there is no schema checkbox
        // at all.
        if (this.schemaItem == null || this.schemaItem.getValueAsBoolean()) {
            hasSchemaChecked = this.schemaTable.hasChecked();
        }

        // A fresh set replaces whatever the config held, so options unchecked since the last visit
        // do not carry over.
        Set<TransformStrategy> dbStrategies = new HashSet<TransformStrategy>();
        getMetaData().getConfig().setTransformDBStrategies(dbStrategies);

        for (CheckboxItem item : this.dbTypeItems) {
            Object strategy = item.getAttributeAsObject(STRATEGY);
            if (strategy == null) {
                continue;
            }

            if (item.getValueAsBoolean()) {
                dbStrategies.add((TransformStrategy) strategy);
            } else {
                dbStrategies.remove(strategy);
            }
        }
        // Without any db-type checkboxes, schemas are the only possible choice.
        if (this.dbTypeItems.size() == 0) {
            dbStrategies.add(TransformStrategy.TRANSFORM_SCHEMAS);
        }

        // Blocks when nothing is selected, or when schemas are the only choice but no table row is
        // checked.
        if ((!hasSchemaChecked && dbStrategies.size() == 1
                && dbStrategies.contains(TransformStrategy.TRANSFORM_SCHEMAS)) || dbStrategies.size() == 0) {
            SimpleMessageDialog.openError(new StringBuilder().append("没有可以")
                    .append(getDtsModeType().getName()).append("的对象!").toString());
            callback.execute(false);
            return;
        }

        // Moving on is decided by the server call; callback is resolved inside configModePage.
        configModePage(getMetaData(), callback);
    }

    /**
     * Asks the server to apply the page's config. callback is given true on success and false on
     * failure. On success the Boolean result is stored as hasCreateSchema after callback has
     * already run.
     */
    protected void configModePage(final DtsCMetaData metaData, final BooleanCallback callback) {
        this.dtsService.configModePage(getDtsModeType(), metaData.getPluginId(),
                metaData, new AsyncCallback<Boolean>() {
                    @Override
                    public void onFailure(Throwable caught) {
                        SimpleMessageDialog.openError(caught.getMessage(), caught);
                        callback.execute(false);
                    }

                    public void onSuccess(Boolean result) {
                        callback.execute(true);
                        metaData.setHasCreateSchema(result);
                    }
                });
    }

    /**
     * Builds the whole page inside pageLayout with a 5-pixel margin.
     */
    protected void doCreatePageLayout(VLayout pageLayout) {
        pageLayout.setMargin(5);
        createSelectObjectModePage(pageLayout);
    }

    /**
     * The page is complete when any non-schema db option is checked, or when the schema option is
     * checked and the table has a checked row. Without db options, a checked table row is enough.
     * For example, schema checked with no rows checked and jobs unchecked gives false.
     */
    protected void validatePage() {
        for (CheckboxItem item : this.dbTypeItems) {
            Object strategy = item.getAttributeAsObject(STRATEGY);
            if (strategy == null) {
                continue;
            }

            if (item.getValueAsBoolean()) {
                // Enum identity is enough here, because the attribute holds the TransformStrategy
                // object itself.
                if (strategy == TransformStrategy.TRANSFORM_SCHEMAS) {
                    if (this.schemaTable.hasChecked()) {
                        setPageComplete(true);
                        return;
                    }
                } else {
                    setPageComplete(true);
                    return;
                }
            }
        }

        if ((this.dbTypeItems.size() == 0) && (this.schemaTable.hasChecked())) {
            setPageComplete(true);
            return;
        }
        setPageComplete(false);
    }

    /**
     * Builds the db-level checkboxes only when getDBStrategys offers at least one of the six
     * library-level strategies; otherwise it returns an empty list and dbTypeItems stays empty.
     * When built, the list holds a title item, then the schema box, then one box per offered
     * strategy in a fixed order.
     */
    protected List<FormItem> createDbObjectItems() {
        List<FormItem> items = new ArrayList<FormItem>();

        Set<TransformStrategy> strategys = getDBStrategys();
        // Clearing first keeps repeated calls from adding duplicate checkboxes.
        dbTypeItems.clear();
        if (strategys.contains(TransformStrategy.TRANSFORM_SYNONYM_PUBLICS)
                || strategys.contains(TransformStrategy.TRANSFORM_DIRECTORIES)
                || strategys.contains(TransformStrategy.TRANSFORM_CONTEXTES)
                || strategys.contains(TransformStrategy.TRANSFORM_JOBS)
                || strategys.contains(TransformStrategy.TRANSFORM_SCHEDULES)
                || strategys.contains(TransformStrategy.TRANSFORM_PROGRAMS)) {
            StaticTextItem titleItem = new StaticTextItem();
            titleItem.setValue(StyleUtil.formatAsFormTitle("库对象"));
            titleItem.setStartRow(false);
            titleItem.setEndRow(false);
            titleItem.setShowTitle(false);
            titleItem.setColSpan(1);
            items.add(titleItem);

            // The schema box is added whenever this group is built, whether or not getDBStrategys
            // contains TRANSFORM_SCHEMAS. Besides the validatePage handler from createDbTypeItem,
            // it toggles the table area and toolbar.
            this.schemaItem = createDbTypeItem("模式及模式对象", TransformStrategy.TRANSFORM_SCHEMAS);
            this.schemaItem.addChangedHandler(new ChangedHandler() {
                public void onChanged(ChangedEvent event) {
                    BaseModePage.this.schemaLayout.setVisible(BaseModePage.this.schemaItem.getValueAsBoolean());
                    BaseModePage.this.toolStrip.setVisible(BaseModePage.this.schemaItem.getValueAsBoolean());
                }
            });
            this.dbTypeItems.add(this.schemaItem);

            if (strategys.contains(TransformStrategy.TRANSFORM_SYNONYM_PUBLICS)) {
                CheckboxItem synonymsitem = createDbTypeItem("公共同义词",
                        TransformStrategy.TRANSFORM_SYNONYM_PUBLICS);
                this.dbTypeItems.add(synonymsitem);
            }
            if (strategys.contains(TransformStrategy.TRANSFORM_DIRECTORIES)) {
                CheckboxItem directoryItem = createDbTypeItem("目录", TransformStrategy.TRANSFORM_DIRECTORIES);
                this.dbTypeItems.add(directoryItem);
            }

            if (strategys.contains(TransformStrategy.TRANSFORM_CONTEXTES)) {
                CheckboxItem contextItem = createDbTypeItem("上下文", TransformStrategy.TRANSFORM_CONTEXTES);
                this.dbTypeItems.add(contextItem);
            }

            if (strategys.contains(TransformStrategy.TRANSFORM_JOBS)) {
                CheckboxItem jobItem = createDbTypeItem("作业", TransformStrategy.TRANSFORM_JOBS);
                this.dbTypeItems.add(jobItem);
            }

            if (strategys.contains(TransformStrategy.TRANSFORM_SCHEDULES)) {
                CheckboxItem scheduleItem = createDbTypeItem("调度", TransformStrategy.TRANSFORM_SCHEDULES);
                this.dbTypeItems.add(scheduleItem);
            }

            if (strategys.contains(TransformStrategy.TRANSFORM_PROGRAMS)) {
                CheckboxItem programItem = createDbTypeItem("程序", TransformStrategy.TRANSFORM_PROGRAMS);
                this.dbTypeItems.add(programItem);
            }
            // The checkboxes follow the title in the form, in the same order as in dbTypeItems.
            items.addAll(this.dbTypeItems);
        }
        return items;
    }

    /**
     * Makes one db-level checkbox. Only the schema option starts checked. Every change re-runs
     * validatePage, and the strategy is stored as an object attribute that is read back unchanged.
     */
    private CheckboxItem createDbTypeItem(String title, TransformStrategy dbStrategy) {
        CheckboxItem item = new CheckboxItem();
        item.setTitle(title);
        item.setShowTitle(false);
        item.setStartRow(false);
        item.setEndRow(false);
        item.setWidth("*");

        if (dbStrategy == TransformStrategy.TRANSFORM_SCHEMAS)
            item.setValue(true);
        else {
            item.setValue(false);
        }
        item.addChangedHandler(new ChangedHandler() {
            public void onChanged(ChangedEvent event) {
                BaseModePage.this.validatePage();
            }
        });

        item.setAttribute(STRATEGY, dbStrategy);
        return item;
    }

    /**
     * Lays out the db-option form on top, then a row with a 70% column (toolbar above the schema
     * table) and a 30% tab holding the per-schema config form. That form starts disabled;
     * onSingleClick enables it once a row is chosen.
     */
    protected void createSelectObjectModePage(VLayout selectObjectLayout) {
        DynamicForm form = new DynamicForm();
        form.setWidth100();
        form.setHeight("*");
        form.setTitleAlign(Alignment.LEFT);
        // Eight columns with fixed pixel widths; the db-option checkboxes fill them in a row
        // without forced breaks.
        form.setNumCols(8);
        form.setColWidths(new Object[]{"80", "120", "100", "80", "80", "80", "80", "80"});
        form.setPadding(0);
        selectObjectLayout.addMember(form);

        List<FormItem> items = new ArrayList<FormItem>();
        items.addAll(createDbObjectItems());

        form.setItems(items.toArray(new FormItem[items.size()]));

        this.schemaLayout = new HLayout();
        this.schemaLayout.setWidth100();
        this.schemaLayout.setHeight100();

        selectObjectLayout.addMember(this.schemaLayout);

        VLayout tableLayout = new VLayout();
        tableLayout.setWidth("70%");
        tableLayout.setHeight100();
        tableLayout.setOverflow(Overflow.AUTO);
        this.schemaLayout.addMember(tableLayout);

        this.toolStrip = new ToolStrip();
        this.toolStrip.setWidth100();
        this.toolStrip.setHeight(30);
        this.toolStrip.setStyleName("unBorderBottom");

        createToolStrip(this.toolStrip);
        tableLayout.addMember(this.toolStrip);

        // Subclasses can replace the table through createTable; the table is added through its
        // page layout rather than directly.
        this.schemaTable = createTable();
        this.schemaTable.setWidth100();
        this.schemaTable.setHeight100();
        tableLayout.addMember(this.schemaTable.getPageLayout(true));

        TabSet tabSet = new TabSet();
        tabSet.setWidth("30%");
        tabSet.setMinWidth(100);
        tabSet.setHeight100();
        tabSet.setStyleName("border_null");
        tabSet.setPaneContainerClassName("unBorderLeft");
        tabSet.setCanEditTabTitles(false);

        Tab editTab = new Tab("配置");
        editTab.setIcon(Images.CONFIG_EDIT, 16);

        this.schemaLayout.addMember(tabSet);

        VLayout vLayout = new VLayout();
        vLayout.setWidth100();
        vLayout.setHeight100();
        editTab.setPane(vLayout);
        tabSet.setTabs(new Tab[]{editTab});

        this.selectTransformObjectForm = new DynamicForm();
        this.selectTransformObjectForm.setWidth100();
        this.selectTransformObjectForm.setHeight("*");
        this.selectTransformObjectForm.setTitleAlign(Alignment.LEFT);
        this.selectTransformObjectForm.setNumCols(4);
        this.selectTransformObjectForm.setPadding(5);
        this.selectTransformObjectForm.setOverflow(Overflow.AUTO);
        this.selectTransformObjectForm.setColWidths(new Object[]{"120", "120", "120", "*"});
        vLayout.addMember(this.selectTransformObjectForm);
        List<FormItem> items3 = new ArrayList<FormItem>();
        this.sourceSchemaItem = new StaticTextItem();
        this.sourceSchemaItem.setTitle("源模式名");
        this.sourceSchemaItem.setWrapTitle(false);
        this.sourceSchemaItem.setWrap(true);
        this.sourceSchemaItem.setColSpan(3);
        this.sourceSchemaItem.setWidth("*");
        items3.add(this.sourceSchemaItem);
        // 可创建模式时允许输入新的目的模式名
        boolean containCreateSchema = false;
        TransformStrategy strategy;
        int j = 0;
        TransformStrategy[] objectStrategys = getObjectStrategys();
        int length = objectStrategys.length;
        // Scans the object strategies by ordinal and stops at the first CREATE. With the default
        // strategies CREATE comes first, so a ComboBoxItem is used.
        for (j = 0; j < length; j++) {
            strategy = objectStrategys[j];
            if (strategy.ordinal() != TransformStrategy.CREATE.ordinal()) continue;
            containCreateSchema = true;
            break;
        }
        if (containCreateSchema)
            this.destSchemaItem = new ComboBoxItem();
        else {
            this.destSchemaItem = new SelectItem();
        }

        this.destSchemaItem.setTitle("目的模式名");
        this.destSchemaItem.setWrapTitle(false);
        this.destSchemaItem.setColSpan(3);
        this.destSchemaItem.setWidth("*");
        // Runs when the field loses focus and a row is selected. An empty name is rejected and the
        // row's old name restored, unless the destination session exists and reports db type 3. A
        // changed name goes to the server and is copied to the row, and the row redrawn, only on
        // success. An unchanged name is set locally without a call.
        this.destSchemaItem.addBlurHandler(new EditorExitHandler() {
            public void onEditorExit(EditorExitEvent event) {
                if (selectedItem == null) {
                    return;
                }
                // The field's value is read as a String whether it was picked from the list or
                // typed into the combo box.
                final String destSchema = (String) destSchemaItem.getValue();

                if (CStringUtil.isEmpty(destSchema) && (getMetaData().getDestSession() == null
                        || getMetaData().getDestSession().getDbType() != 3)) {
                    SimpleMessageDialog.openError("目的模式名不能为空!");
                    destSchemaItem.setValue(selectedItem.getDestSchema());
                    return;
                }

                if (!CStringUtil.equals(destSchema, selectedItem.getDestSchema())) {
                    dtsService.modifyDestSchema(getDtsModeType(), getMetaData().getPluginId(), selectedItem.getId(), destSchema, new AsyncCallback<Void>() {
                        public void onFailure(Throwable t) {
                            SimpleMessageDialog.openError("服务器内部错误!", t);
                        }

                        public void onSuccess(Void result) {
                            selectedItem.setDestSchema(destSchema);
                            schemaTable.refreshElement(selectedItem);
                        }
                    });
                } else {
                    selectedItem.setDestSchema(destSchema);
                }
            }
        });
        items3.add(this.destSchemaItem);

        // Section heading built from the mode type's display name, spanning all four columns.
        StaticTextItem transfromStrategyItem = new StaticTextItem();
        transfromStrategyItem.setShowTitle(false);
        transfromStrategyItem.setValue(StyleUtil.formatAsFormTitle(new StringBuilder()
                .append(getDtsModeType().getName()).append("模式对象").toString()));
        transfromStrategyItem.setColSpan(4);
        transfromStrategyItem.setWrapTitle(false);
        transfromStrategyItem.setWidth("*");
        items3.add(transfromStrategyItem);

        // One checkbox per object strategy, titled from getObjectNames at the same index, so the
        // names array must be at least as long as the strategies array.
        TransformStrategy[] transfromStrategys = getObjectStrategys();
        String[] objectNames = getObjectNames();
        int idx = 0;
        for (TransformStrategy transformStrategy : transfromStrategys) {
            final TransformStrategy transformStrategy2 = transformStrategy;
            final CheckboxItem objectCheckboxitem = new CheckboxItem();
            objectCheckboxitem.setTitle(objectNames[idx]);

            objectCheckboxitem.setShowTitle(false);
            objectCheckboxitem.setStartRow(false);
            // Ends the form row after every third checkbox: idx 2 gives (2+1)%3 == 0, so the
            // fourth box starts a new row.
            objectCheckboxitem.setEndRow((idx + 1) % 3 == 0);
            objectCheckboxitem.setWidth("*");
            // The initial check is a placeholder; onSingleClick sets each box from the selected
            // row's strategies.
            objectCheckboxitem.setValue(true);
            // Stores the ordinal as an int, which onSingleClick and the select-all button read
            // back with getAttributeAsInt.
            objectCheckboxitem.setAttribute("property_strategy", transformStrategy.ordinal());
            // Each change sends the new state of this one strategy for the selected row. The row's
            // local strategy set is changed only after the server call succeeds; nothing happens
            // when no row is selected.
            objectCheckboxitem.addChangedHandler(new ChangedHandler() {
                public void onChanged(ChangedEvent event) {
                    if (selectedItem == null) {
                        return;
                    }

                    dtsService.modifySchemaItemStrategy(getDtsModeType(),
                            getMetaData().getPluginId(),
                            selectedItem.getId(),
                            transformStrategy2,
                            objectCheckboxitem.getValueAsBoolean(),
                            new AsyncCallback<Void>() {

                                public void onFailure(Throwable t) {
                                    SimpleMessageDialog.openError("服务器内部错误!", t);
                                }

                                public void onSuccess(Void result) {
                                    if (objectCheckboxitem.getValueAsBoolean()) {
                                        selectedItem.getTransformStrategies().add(transformStrategy2);
                                    } else
                                        selectedItem.getTransformStrategies().remove(transformStrategy2);
                                }
                            });
                }
            });
            items3.add(objectCheckboxitem);
            idx++;
        }

        // Toggles the strategy checkboxes: if any is unchecked, all become checked, otherwise all
        // become unchecked. A ChangedEvent is fired on each box so its own handler sends the
        // change. For example, three boxes with two checked end up all checked and produce three
        // server calls.
        ButtonItem seleButtonItem = new ButtonItem();
        seleButtonItem.setShowTitle(false);
        seleButtonItem.setTitle("全选/全不选");
        seleButtonItem.setWidth(80);
        seleButtonItem.setEndRow(false);
        seleButtonItem.setStartRow(true);
        seleButtonItem.setColSpan(1);
        seleButtonItem.addClickHandler(new ClickHandler() {
            public void onClick(ClickEvent event) {
                List<CheckboxItem> checkBoxItems = new ArrayList<CheckboxItem>();
                FormItem[] fields;
                // Only checkboxes carrying the strategy ordinal attribute are toggled, which
                // leaves every other field in the form untouched.
                int length = (fields = BaseModePage.this.selectTransformObjectForm.getFields()).length;
                for (int i = 0; i < length; i++) {
                    FormItem item = fields[i];
                    if ((item instanceof CheckboxItem) && ((CheckboxItem) item).getAttributeAsInt("property_strategy") != null) {
                        checkBoxItems.add((CheckboxItem) item);
                    }
                }
                boolean selectAll = false;
                for (CheckboxItem checkboxItem : checkBoxItems) {
                    if (!checkboxItem.getValueAsBoolean()) {
                        selectAll = true;
                        break;
                    }
                }
                for (CheckboxItem checkboxItem : checkBoxItems) {
                    checkboxItem.setValue(selectAll);
                    checkboxItem.fireEvent(new ChangedEvent(checkboxItem.getJsObj()));
                }
            }
        });

        items3.add(seleButtonItem);

        // Opens a dialog seeded with the selected row's strategies, destination schema and item
        // type, so those settings can be copied to other schema rows.
        final ButtonItem applyButton = new ButtonItem();
        applyButton.setShowTitle(false);
        applyButton.setTitle("应用到其它模式");
        applyButton.setWidth(100);
        applyButton.setEndRow(false);
        applyButton.setStartRow(false);
        applyButton.setColSpan(1);
        applyButton.addClickHandler(new ClickHandler() {
            public void onClick(ClickEvent event) {
                if (selectedItem == null) {
                    return;
                }
                ObjectStrategyListDialog objListDialog = new ObjectStrategyListDialog(getDtsModeType(), getMetaData().getPluginId(),
                        selectedItem.getTransformStrategies(), selectedItem.getDestSchema(),
                        selectedItem.getItemType()) {
                    protected void afterOk(final List<Long> selectedTransformItemList, final Set<TransformStrategy> selectStrategies, final String customDestSchemaName) {
                        // Nothing is sent when no target rows were chosen, or when no strategies
                        // and no custom name were given; the button value is reset instead.
                        if ((selectedTransformItemList.size() == 0)
                                || ((selectStrategies.size() == 0) && (CStringUtil.isEmpty(customDestSchemaName)))) {
                            applyButton.setValue(false);
                            return;
                        }

                        dtsService.applyToOtherSchemaItem(BaseModePage.this.getDtsModeType(),
                                BaseModePage.this.getMetaData().getPluginId(),
                                BaseModePage.this.selectedItem,
                                selectedTransformItemList,
                                selectStrategies,
                                customDestSchemaName, new AsyncCallback<Void>() {
                                    public void onFailure(Throwable t) {
                                        SimpleMessageDialog.openError("服务器内部错误!", t);
                                    }

                                    // Mirrors the server change locally. Each chosen id is matched
                                    // by a linear search over the loaded rows, and ids not on the
                                    // current page are skipped.
                                    public void onSuccess(Void result) {
                                        BaseItem element;
                                        for (Long itemId : selectedTransformItemList) {
                                            for (Object tmp : BaseModePage.this.schemaTable.getElements()) {
                                                element = (BaseItem) tmp;
                                                if (itemId.longValue() == element.getId()) {
                                                    // Each matched row receives its own copy of the set,
                                                    // so later edits to one row's set stay on that row.
                                                    element.setTransformStrategies(new HashSet<TransformStrategy>(selectStrategies));

                                                    if (CStringUtil.isNotEmpty(customDestSchemaName))
                                                        element.setDestSchema(customDestSchemaName);
                                                    break;
                                                }
                                            }
                                        }

                                        // The selected row takes the custom name too; its strategy
                                        // set is left as it was.
                                        if (CStringUtil.isNotEmpty(customDestSchemaName))
                                            BaseModePage.this.selectedItem.setDestSchema(customDestSchemaName);
                                    }
                                });
                    }

                    // Only delegates to the dialog's own cancel handling.
                    protected void cancle() {
                        super.cancle();
                    }
                };
                objListDialog.draw();
            }
        });

        items3.add(applyButton);

        this.selectTransformObjectForm.setItems(items3.toArray(new FormItem[items3.size()]));

        // Stays disabled until a row is clicked, so changes always have a selectedItem to apply
        // to.
        this.selectTransformObjectForm.setDisabled(true);
    }

    /**
     * Puts the search field and an empty hint label on the toolbar. Each change of the search text
     * reloads the table from page 1 with the new name filter.
     */
    protected void createToolStrip(ToolStrip toolStrip) {
        this.searchItem = new TextItem();
        this.searchItem.setTitle("查找");
        this.searchItem.setWrapTitle(false);
        this.searchItem.addChangedHandler(new ChangedHandler() {

            public void onChanged(ChangedEvent event) {
                schemaTable.refreshData(1L);
            }
        });
        toolStrip.addFormItem(this.searchItem);

        this.searchHintItem = new StaticTextItem();
        this.searchHintItem.setShowTitle(false);
        this.searchHintItem.setWrap(false);
        toolStrip.addFormItem(this.searchHintItem);
    }

    /**
     * Checkbox titles for getObjectStrategys, matched by index; subclasses that override one
     * should override the other.
     */
    public String[] getObjectNames() {
        return new String[]{"创建模式", "表", "视图"};
    }

    /**
     * Besides building the per-schema checkboxes, this array is sent with every count and item
     * request and decides between a combo box and a select list for the destination name.
     */
    public TransformStrategy[] getObjectStrategys() {
        return new TransformStrategy[]{TransformStrategy.CREATE, TransformStrategy.TRANSFORM_TABLES,
                TransformStrategy.TRANSFORM_VIEWS};
    }

    /**
     * The default offers only schemas, so createDbObjectItems builds no db-level checkboxes and
     * the page relies on table rows alone.
     */
    public Set<TransformStrategy> getDBStrategys() {
        Set<TransformStrategy> strategies = new HashSet<TransformStrategy>();
        strategies.add(TransformStrategy.TRANSFORM_SCHEMAS);
        return strategies;
    }

    /**
     * Two-column table of source and destination schemas, paged 100 rows at a time from the
     * server. Its selection and click overrides keep selectedItem and the side form in step with
     * the table.
     */
    protected BaseItemTable createTable() {
        return new BaseItemTable(getDtsModeType(), getMetaData().getPluginId()) {
            protected String[] getColumnHeaders() {
                return new String[]{"源模式", "目的模式"};
            }

            // The destination column can be edited only on checked rows; every other case uses the
            // base rule.
            protected boolean canModify(Object element, int columnIndex) {
                BaseItem transformItem = (BaseItem) element;
                if ((columnIndex == 1) && (transformItem.isChecked())) {
                    return true;
                }
                return super.canModify(element, columnIndex);
            }

            // Handles an edit of the destination cell. The server call is made only when the name
            // differs from the row's current one, and the row is updated in its success callback.
            // super.modify runs immediately, before the server answers.
            protected void modify(final Object element, int columnIndex, Object newValue) {
                // A null value with DB type 3 passes this check and is kept as a null name.
                if ((newValue == null || CStringUtil.isEmpty(newValue.toString()))
                        && (BaseModePage.this.getMetaData().getDestSession() == null
                        || BaseModePage.this.getMetaData().getDestSession().getDbType() != 3)) {
                    SimpleMessageDialog.openError("目的模式名不能为空!");
                    return;
                }

                final String destSchema = CStringUtil.toString(newValue);
                final BaseItem editedItem = (BaseItem) element;
                // This compares against the edited element, which need not be the selected row.
                if (!CStringUtil.equals(destSchema, editedItem.getDestSchema())) {
                    dtsService.modifyObjectName(BaseModePage.this.getDtsModeType(),
                            BaseModePage.this.getMetaData().getPluginId(),
                            editedItem.getId(),
                            editedItem.getItemType(), destSchema,
                            false, new AsyncCallback<Void>() {

                                public void onFailure(Throwable t) {
                                    SimpleMessageDialog.openError("服务器内部错误!", t);
                                }

                                // When the edited row is the selected one, the side form's
                                // destination field is updated to the new name as well.
                                public void onSuccess(Void result) {
                                    editedItem.setDestSchema(destSchema);
                                    if (editedItem == selectedItem) {
                                        destSchemaItem.setValue(destSchema);
                                    }
                                    schemaTable.refreshElement(editedItem);
                                }
                            });
                } else {
                    editedItem.setDestSchema(destSchema);
                }
                super.modify(element, columnIndex, newValue);
            }

            // Column 0 shows the source schema and column 1 the destination schema; other indexes
            // use the base behaviour.
            protected Object getColumnText(Object element, int columnIndex) {
                BaseItem transformItem = (BaseItem) element;
                switch (columnIndex) {
                    case 0:
                        return transformItem.getSourceSchema();
                    case 1:
                        return transformItem.getDestSchema();
                }
                return super.getColumnText(element, columnIndex);
            }

            // Both columns share the free width equally.
            protected Object getColumnWidthCommon(int columnIndex) {
                switch (columnIndex) {
                    case 0:
                        return "*";
                    case 1:
                        return "*";
                }
                return super.getColumnWidthCommon(columnIndex);
            }

            // Forces a server re-read on the next request before running the base refresh.
            protected void onRefreshButtonClick() {
                BaseModePage.this.needRefresh = true;
                super.onRefreshButtonClick();
            }

            // The mask is shown only when data will be reloaded. On success, result[0] is used as
            // the total row count and result[1] as the selected count. Both flags are cleared
            // then, so later requests send false until something sets them again.
            protected void getTotalRowCount(final long curPageNumber, final boolean reloadData) {
                if (reloadData) BaseModePage.this.getContainer().showMask();
                BaseModePage.this.filter = getFilter();
                dtsService.getItemCount(BaseModePage.this.getDtsModeType(), BaseModePage.this.getMetaData().getPluginId(),
                        getItemType(), BaseModePage.this.filter, BaseModePage.this.getObjectStrategys(),
                        BaseModePage.this.needRefresh, BaseModePage.this.needFill, new AsyncCallback<long[]>() {

                            public void onFailure(Throwable caught) {
                                if (reloadData) BaseModePage.this.getContainer().hideMask();
                                SimpleMessageDialog.openError("服务器内部错误", caught);
                            }

                            public void onSuccess(long[] result) {
                                if (BaseModePage.this.needRefresh) BaseModePage.this.needRefresh = false;
                                if (BaseModePage.this.needFill) BaseModePage.this.needFill = false;
                                setSelectedCount(result[1]);
                                afterGetTotalRowCount(result[0], curPageNumber, reloadData);
                            }
                        });
            }

            // Loads one page with the same filter, strategies and flags as the count request. Both
            // outcomes hide the mask and re-run validatePage, so the page state follows the rows
            // now shown.
            protected void reloadData(final long pageSize, final long curPageNumber) {
                BaseModePage.this.filter = getFilter();
                dtsService.getItems(BaseModePage.this.getDtsModeType(), BaseModePage.this.getMetaData().getPluginId(),
                        getItemType(), BaseModePage.this.filter,
                        BaseModePage.this.getObjectStrategys(), BaseModePage.this.needRefresh,
                        BaseModePage.this.needFill, pageSize, curPageNumber,
                        new AsyncCallback<List<BaseItem>>() {
                            public void onFailure(Throwable caught) {
                                BaseModePage.this.getContainer().hideMask();
                                SimpleMessageDialog.openError("服务器内部错误", caught);
                                BaseModePage.this.validatePage();
                            }

                            public void onSuccess(List<BaseItem> result) {
                                // Focus is recorded before the rows are replaced, so that typing
                                // in the search field is not interrupted by the reload.
                                Boolean searchFocused = Boolean.TRUE.equals(searchItem.getAttributeAsBoolean("hasFocus"));
                                for (BaseItem item : result) {
                                    item.setSourceSchema(item.getSourceSchema());
                                }
                                afterReloadData(result.toArray());

                                BaseModePage.this.getContainer().hideMask();
                                BaseModePage.this.validatePage();

                                if (searchFocused != null && searchFocused) {
                                    searchItem.focusInItem();
                                }
                            }
                        });
            }

            // Treats the first element of a selection made in code as if it had been clicked, so
            // the side form follows programmatic selection too.
            @Override
            public void selectElements(Object[] elements) {
                super.selectElements(elements);
                if (elements != null && elements.length > 0) {
                    onSingleClick(elements[0], getElementIndex(elements[0]), 0);
                    refreshElement(elements[0]);
                }
            }

            // Makes the clicked element selectedItem. With null, the form is cleared, all strategy
            // boxes are unchecked and the form is disabled. Otherwise a box is checked when its
            // stored ordinal matches any strategy in the row's set; for example, a set
            // {TRANSFORM_TABLES} checks only the table box.
            protected void onSingleClick(Object element, int rowNum, int columnNum) {
                super.onSingleClick(element, rowNum, columnNum);
                selectedItem = (BaseItem) element;
                if (selectedItem == null) {
                    sourceSchemaItem.setValue("");
                    sourceSchemaItem.setTooltip("");

                    destSchemaItem.setValue("");
                    destSchemaItem.setTooltip("");

                    FormItem[] fields;
                    int length = (fields = selectTransformObjectForm.getFields()).length;
                    for (int i = 0; i < length; i++) {
                        FormItem item = fields[i];
                        if ((item instanceof CheckboxItem) && ((CheckboxItem) item).getAttributeAsInt(BaseModePage.PROPERTY_STRATEGY) != null) {
                            ((CheckboxItem) item).setValue(false);
                        }
                    }
                    selectTransformObjectForm.setDisabled(true);
                    return;
                }

                sourceSchemaItem.setValue(selectedItem.getSourceSchema());
                sourceSchemaItem.setTooltip(selectedItem.getSourceSchema());

                destSchemaItem.setValue(selectedItem.getDestSchema());
                destSchemaItem.setTooltip(selectedItem.getDestSchema());

                FormItem[] fields;
                int length = (fields = selectTransformObjectForm.getFields()).length;
                for (int i = 0; i < length; i++) {
                    FormItem item = fields[i];
                    if ((item instanceof CheckboxItem) && ((CheckboxItem) item).getAttributeAsInt(BaseModePage.PROPERTY_STRATEGY) != null) {
                        boolean check = false;
                        for (TransformStrategy strategy : selectedItem.getTransformStrategies()) {
                            if (((CheckboxItem) item).getAttributeAsInt(BaseModePage.PROPERTY_STRATEGY).intValue() == strategy.ordinal()) {
                                check = true;
                            }
                        }
                        ((CheckboxItem) item).setValue(check);
                    }
                }

                selectTransformObjectForm.setDisabled(false);
            }

            // Re-runs validatePage after a selection change that maps to a known row, or when
            // there is no event, then restores focus to the search field if it had focus before.
            protected void doOnSelectionChanged(SelectionEvent event) {
                Boolean searchFocused = Boolean.TRUE.equals(searchItem.getAttributeAsBoolean("hasFocus"));
                super.doOnSelectionChanged(event);

                if (event != null) {
                    ListGridRecord select = ListGridRecord.getOrCreateRef(event.getRecord().getJsObj());
                    BaseItem transformItem = (BaseItem) getElement(select);
                    if (transformItem != null) {
                        BaseModePage.this.validatePage();
                    }
                } else {
                    BaseModePage.this.validatePage();
                }

                if (searchFocused != null && searchFocused) {
                    searchItem.focusInItem();
                }
            }

            // Item type sent to the server with count and item requests, and also written into the
            // filter.
            protected int getItemType() {
                return 3;
            }

            @Override
            protected TransformObjectFilter getFilter() {
                TransformObjectFilter filter = new TransformObjectFilter();
                filter.setNameFilter(BaseModePage.this.searchItem.getValueAsString());
                filter.setObjType(getItemType());
                return filter;
            }

            // Rows per page requested from the server.
            protected long getPageSize() {
                return 100L;
            }
		};
    }

    /**
     * Copies the db strategies, destination schema or schemas, and items from the given mode into
     * this page's config.
     */
    @Override
    protected void doFillPage(BaseConfigMode configMode) {
        BaseConfigMode thisConfigMode = getMetaData().getConfig();
        thisConfigMode.setTransformDBStrategies(configMode.getTransformDBStrategies());
        thisConfigMode.setDestSchema(configMode.getDestSchema());
        thisConfigMode.setDestSchemas(configMode.getDestSchemas());
        thisConfigMode.setItems(configMode.getItems());
    }

    /**
     * A select-object type of 2 leads to the "Object_strategy" page; any other value leads to
     * "Object".
     */
    @Override
    public IWizardPage getNextPage() {
        if (this.getMetaData().getConfig().getSelectObjectType() == 2) {
            return this.getWizard().getPage("Object_strategy");
        }
        return this.getWizard().getPage("Object");
    }

}
