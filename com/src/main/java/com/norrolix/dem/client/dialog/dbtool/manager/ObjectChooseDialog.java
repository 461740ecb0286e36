/*
 * Builds a dialog for picking database objects, with one tab for each object kind whose bit is set
 * in the mask passed to the constructor. Each tab has a schema selector, a refresh button, a name
 * filter, a two-column checkbox table and a select-all button. Building a tab starts an async
 * schema fetch. Its reply picks a schema and starts an async fetch of object names for that tab's
 * kind, and those names are wrapped in DDSQueryObject entries. The entries are cached in the
 * kind's list field and copied into the table. The filter rebuilds rows from that cache without
 * calling the server, so the list fields are the state shared between load callbacks, the filter
 * handler and subclasses.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.model.dbtool.manager.DDSQueryObject;
import com.norrolix.dem.client.service.dbtool.manager.ICustomTypeService;
import com.norrolix.dem.client.service.dbtool.manager.ICustomTypeServiceAsync;
import com.norrolix.dem.client.service.dbtool.manager.IPackageService;
import com.norrolix.dem.client.service.dbtool.manager.IPackageServiceAsync;
import com.norrolix.dem.client.service.dbtool.manager.IProcedureService;
import com.norrolix.dem.client.service.dbtool.manager.IProcedureServiceAsync;
import com.norrolix.dem.client.service.dbtool.manager.ISchemaService;
import com.norrolix.dem.client.service.dbtool.manager.ISchemaServiceAsync;
import com.norrolix.dem.client.service.dbtool.manager.ITableService;
import com.norrolix.dem.client.service.dbtool.manager.ITableServiceAsync;
import com.norrolix.dem.client.service.dbtool.manager.ITriggerService;
import com.norrolix.dem.client.service.dbtool.manager.ITriggerServiceAsync;
import com.norrolix.dem.client.service.dbtool.manager.IViewService;
import com.norrolix.dem.client.service.dbtool.manager.IViewServiceAsync;
import com.norrolix.manager.model.Schema;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.ListGridFieldType;
import com.smartgwt.client.types.Overflow;
import com.smartgwt.client.types.Side;
import com.smartgwt.client.widgets.Button;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.CanvasItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.tab.Tab;
import com.smartgwt.client.widgets.tab.TabSet;

import java.util.ArrayList;
import java.util.List;

/**
 * 对象选择对话框
 */
public class ObjectChooseDialog extends ChooseDialog {

    /**
     * Single-bit flags that callers OR together into objTypeSymbol. For example, OBJ_TYPE_TABLE |
     * OBJ_TYPE_VIEW is 0x0003, which builds the table and view tabs. The same values are also
     * switch case labels for a tab's type, so every flag must stay distinct.
     */
    public static final int OBJ_TYPE_TABLE = 0x0001;
    public static final int OBJ_TYPE_VIEW = 0x0002;
    public static final int OBJ_TYPE_PROCEDURE = 0x0004;
    public static final int OBJ_TYPE_FUNCTION = 0x0008;
    public static final int OBJ_TYPE_PACKAGE = 0x0010;
    public static final int OBJ_TYPE_CLASS = 0x0020;
    public static final int OBJ_TYPE_TRIGGER = 0x0040;
    public static final int OBJ_TYPE_TYPE = 0x0080;
    
    /**
     * Used both as tab titles and as the type name stored in each DDSQueryObject created for that
     * kind.
     */
    public static final String OBJ_TYPE_NAME_TABLE = "表";
    public static final String OBJ_TYPE_NAME_VIEW = "视图";
    public static final String OBJ_TYPE_NAME_PROCEDURE = "过程";
    public static final String OBJ_TYPE_NAME_FUNCTION = "函数";
    public static final String OBJ_TYPE_NAME_PACKAGE = "包";
    public static final String OBJ_TYPE_NAME_CLASS = "类";
    public static final String OBJ_TYPE_NAME_TRIGGER = "触发器";
    public static final String OBJ_TYPE_NAME_TYPE = "自定义类型";
    
    /**
     * Mask of kinds to show. It is stored by the constructor and tested only in createDialogArea,
     * so changing it later does not alter tabs already built.
     */
    private int objTypeSymbol;
    /**
     * Per-kind caches of the objects last loaded for the schema chosen in that kind's tab. Each is
     * null until that kind's first load starts. resetObjects replaces the list with a new instance
     * instead of clearing it, which lets its callbacks spot stale replies. The filter handler
     * reads these lists to rebuild rows.
     */
    protected List<DDSQueryObject> tableQueryObjectList;
    protected List<DDSQueryObject> viewQueryObjectList;
    protected List<DDSQueryObject> procedureQueryObjectList;
    protected List<DDSQueryObject> functionQueryObjectList;
    protected List<DDSQueryObject> packageQueryObjectList;
    protected List<DDSQueryObject> classQueryObjectList;
    protected List<DDSQueryObject> triggerQueryObjectList;
    protected List<DDSQueryObject> typeQueryObjectList;
    
    /**
     * Static, so one schema service proxy is shared by all dialog instances, while each dialog
     * creates its own object-name service proxies below.
     */
    private static final ISchemaServiceAsync schemaService = (ISchemaServiceAsync) GWT.create(ISchemaService.class);
    protected ITableServiceAsync tableService = (ITableServiceAsync) GWT.create(ITableService.class);
    protected IViewServiceAsync viewService = (IViewServiceAsync) GWT.create(IViewService.class);
    protected IProcedureServiceAsync procedureService = (IProcedureServiceAsync) GWT.create(IProcedureService.class);
    protected IPackageServiceAsync packageService = (IPackageServiceAsync) GWT.create(IPackageService.class);
    protected ITriggerServiceAsync triggerService = (ITriggerServiceAsync) GWT.create(ITriggerService.class);
    protected ICustomTypeServiceAsync customTypeService = (ICustomTypeServiceAsync) GWT.create(ICustomTypeService.class);
    /**
     * Set when the first schema failure during initial tab building shows its error. If several
     * tabs fail together, the user gets one message instead of one per tab.
     */
    private boolean hasShowErrorDialog = false;
    
    /**
     * Only stores the mask; the tabs themselves are created in createDialogArea from this value.
     */
    public ObjectChooseDialog(HttpSession httpSession, int actionType, int objTypeSymbol) {
        super(httpSession, actionType);
        this.objTypeSymbol = objTypeSymbol;
    }

    @Override
    protected String getDialogImg() {
        return Images.OBJECT_CHOOSE;
    }

    @Override
    protected String getDialogTitle() {
        return "对象选择";
    }

    @Override
    protected int getDialogSize() {
        return 2;
    }

    @Override
    protected void initDialog() {
        super.initDialog();
    }

    @Override
    protected void createDialogArea(VLayout parent) {
        // Tabs are added in the fixed order of the checks below (table, view, procedure, function,
        // package, class, trigger, custom type), whatever order the caller used when composing the
        // mask.
        TabSet tabSet = new TabSet();
        tabSet.setTabBarPosition(Side.TOP);
        tabSet.setWidth100();
        tabSet.setHeight100();
        tabSet.setStyleName("borderBottom");
        
        // Each bit is tested on its own, so any combination yields exactly the matching tabs. Bits
        // outside the eight flags are ignored, and a mask of 0 adds no tab.
        if ( ( objTypeSymbol & OBJ_TYPE_TABLE ) != 0 ) {
            createTableItem(tabSet);
        }
        if ( ( objTypeSymbol & OBJ_TYPE_VIEW ) != 0 ) {
            createViewItem(tabSet);
        }
        if ( ( objTypeSymbol & OBJ_TYPE_PROCEDURE ) != 0 ) {
            createProcedureItem(tabSet);
        }
        if ( ( objTypeSymbol & OBJ_TYPE_FUNCTION ) != 0 ) {
            createFunctionItem(tabSet);
        }
        if ( ( objTypeSymbol & OBJ_TYPE_PACKAGE ) != 0 ) {
            createPackageItem(tabSet);
        }
        if ( ( objTypeSymbol & OBJ_TYPE_CLASS ) != 0 ) {
            createClassItem(tabSet);
        }
        if ( ( objTypeSymbol & OBJ_TYPE_TRIGGER ) != 0 ) {
            createTriggerItem(tabSet);
        }
        if ( ( objTypeSymbol & OBJ_TYPE_TYPE ) != 0 ) {
            createTypeItem(tabSet);
        }
        
        // Selects whichever tab was added first, which is not always the table tab.
        tabSet.selectTab(0);
        
        parent.addMember(tabSet);
    }

    /**
     * This wrapper and the seven below only forward their own flag to createItem.
     */
    private void createTableItem(TabSet tabSet) {
        createItem(tabSet, OBJ_TYPE_TABLE);
    }

    private void createViewItem(TabSet tabSet) {
        createItem(tabSet, OBJ_TYPE_VIEW);
    }
    
    private void createProcedureItem(TabSet tabSet) {
        createItem(tabSet, OBJ_TYPE_PROCEDURE);
    }
    
    private void createFunctionItem(TabSet tabSet) {
        createItem(tabSet, OBJ_TYPE_FUNCTION);
    }
    
    private void createPackageItem(TabSet tabSet) {
        createItem(tabSet, OBJ_TYPE_PACKAGE);
    }
    
    private void createClassItem(TabSet tabSet) {
        createItem(tabSet, OBJ_TYPE_CLASS);
    }
    
    private void createTriggerItem(TabSet tabSet) {
        createItem(tabSet, OBJ_TYPE_TRIGGER);
    }
    
    private void createTypeItem(TabSet tabSet) {
        createItem(tabSet, OBJ_TYPE_TYPE);
    }
    
    /**
     * Builds one tab's form and wires its handlers. Every call creates its own widgets and
     * anonymous handlers that capture them, so tabs never share widgets. Only the per-kind list
     * fields are shared with the rest of the dialog.
     */
    private void createItem(TabSet tabSet, int type) {
        // Start empty so a type matching no case still produces a tab, with no title or icon.
        String itemImage = "";
        String itemText = "";
        switch (type) {
        case OBJ_TYPE_TABLE:
            itemImage = Images.TABLE;
            itemText = OBJ_TYPE_NAME_TABLE;
            break;
        case OBJ_TYPE_VIEW:
            itemImage = Images.VIEW;
            itemText = OBJ_TYPE_NAME_VIEW;
            break;
        case OBJ_TYPE_PROCEDURE:
            itemImage = Images.PROCEDURE;
            itemText = OBJ_TYPE_NAME_PROCEDURE;
            break;
        case OBJ_TYPE_FUNCTION:
            itemImage = Images.FUNCTION;
            itemText = OBJ_TYPE_NAME_FUNCTION;
            break;
        case OBJ_TYPE_PACKAGE:
            itemImage = Images.PACKAGE;
            itemText = OBJ_TYPE_NAME_PACKAGE;
            break;
        case OBJ_TYPE_CLASS:
            itemImage = Images.CLASS;
            itemText = OBJ_TYPE_NAME_CLASS;
            break;
        case OBJ_TYPE_TRIGGER:
            itemImage = Images.TRIGGER;
            itemText = OBJ_TYPE_NAME_TRIGGER;
            break;
        case OBJ_TYPE_TYPE:
            itemImage = Images.CUSTOM_TYPE;
            itemText = OBJ_TYPE_NAME_TYPE;
            break;
        default:
            break;
        }
        
        DynamicForm form = new DynamicForm();
        form.setOverflow(Overflow.HIDDEN);
        // Three columns: a 60-pixel title column, a stretching field column and a 60-pixel column.
        // On the first row this last column holds the 50-pixel refresh button beside the schema
        // selector.
        form.setNumCols(3);
        form.setColWidths(60, "*", 60);
        form.setHeight100();
        form.setWidth100();

        final SelectItem schemaChooseItem = new SelectItem();
        // Makes the selector render schema names as literal text even if they contain markup
        // characters.
        schemaChooseItem.setAttribute("escapeHTML", true);
        schemaChooseItem.setColSpan(1);
        schemaChooseItem.setTitle("模式");
        schemaChooseItem.setWrapTitle(false);
        schemaChooseItem.setTitleAlign(Alignment.LEFT);
        schemaChooseItem.setWidth("*");
        
        Button refreshButton = new Button("刷新");
        refreshButton.setWidth(50);
        CanvasItem refreshItem = new CanvasItem();
        refreshItem.setAlign(Alignment.RIGHT);
        refreshItem.setWidth("*");
        refreshItem.setHeight(25);
        refreshItem.setShowTitle(false);
        refreshItem.setColSpan(1);
        refreshItem.setCanvas(refreshButton);

        final TextItem filterItem = new TextItem();
        filterItem.setColSpan(3);
        filterItem.setTitle("过滤");
        filterItem.setWrapTitle(false);
        filterItem.setTitleAlign(Alignment.LEFT);
        filterItem.setWidth("*");
        
        // Each tab gets its own table, which carries the kind. The filter handler and resetObjects
        // read that kind back to pick the list field and service.
        final ObjectChooseTable objChooseTable = createFormTable(type);
        CanvasItem tableItem = new CanvasItem();
        tableItem.setColSpan(3);
        tableItem.setShowTitle(false);
        tableItem.setWidth("100%");
        tableItem.setHeight("100%");
        tableItem.setCanvas(objChooseTable);
        
        Button selectAllButton = new Button("全选");
        selectAllButton.setWidth(50);
        CanvasItem selectAllItem = new CanvasItem();
        selectAllItem.setAlign(Alignment.RIGHT);
        selectAllItem.setWidth("*");
        selectAllItem.setHeight(25);
        selectAllItem.setShowTitle(false);
        selectAllItem.setColSpan(3);
        selectAllItem.setCanvas(selectAllButton);
        
        form.setFields(schemaChooseItem, refreshItem, filterItem, tableItem, selectAllItem);
        
        Tab tab = new Tab();
        tab.setTitle(itemText);
        tab.setIcon(itemImage);
        tab.setPane(form);
        tabSet.addTab(tab);
        
        // The first load prefers the session's database user name as the schema. If that name is
        // not among the schemas returned, the first schema is chosen. The true flag means a
        // failure here closes the whole dialog.
        resetSchemas(httpSession.getDbSessionUserName(), schemaChooseItem, objChooseTable, true);
        
        // A new schema reloads only this tab's table. The filter box keeps its text, but the
        // reloaded table lists every object of the new schema until the filter is edited again.
        schemaChooseItem.addChangedHandler(new ChangedHandler() {
            @Override
            public void onChanged(ChangedEvent event) {
                resetObjects(schemaChooseItem.getValueAsString(), objChooseTable);
            }
        });
        
        // The current schema is read here, before resetSchemas clears the selector, so it is still
        // preferred after the schema list is refetched. The false flag keeps the dialog open on
        // failure and only reports the error.
        refreshButton.addClickHandler(new ClickHandler() {
            @Override
            public void onClick(ClickEvent event) {
                resetSchemas(schemaChooseItem.getValueAsString(), schemaChooseItem, objChooseTable, false);
            }
        });
        
        // Rebuilds the visible rows from this kind's cached list using a case-insensitive
        // substring match. For example, "emp" keeps "EMP_HIST" and "DEPT_EMP" but not "DEPT". The
        // checked state lives on the cached DDSQueryObject instances, so a row that is hidden and
        // shown again keeps its checkbox.
        filterItem.addChangedHandler(new ChangedHandler() {
            @Override
            public void onChanged(ChangedEvent event) {
                List<DDSQueryObject> queryObjectList = null;
                switch (objChooseTable.getType()) {
                case OBJ_TYPE_TABLE:
                    queryObjectList = tableQueryObjectList;
                    break;
                case OBJ_TYPE_VIEW:
                    queryObjectList = viewQueryObjectList;
                    break;
                case OBJ_TYPE_PROCEDURE:
                    queryObjectList = procedureQueryObjectList;
                    break;
                case OBJ_TYPE_FUNCTION:
                    queryObjectList = functionQueryObjectList;
                    break;
                case OBJ_TYPE_PACKAGE:
                    queryObjectList = packageQueryObjectList;
                    break;
                case OBJ_TYPE_CLASS:
                    queryObjectList = classQueryObjectList;
                    break;
                case OBJ_TYPE_TRIGGER:
                    queryObjectList = triggerQueryObjectList;
                    break;
                case OBJ_TYPE_TYPE:
                    queryObjectList = typeQueryObjectList;
                    break;
                default:
                    queryObjectList = new ArrayList<DDSQueryObject>();
                    break;
                }
                
                // A cleared box gives null, which becomes the empty string here. Every name
                // contains the empty string, so all cached objects are shown again.
                String ftext = CStringUtil.trimToEmpty(filterItem.getValueAsString());
                
                objChooseTable.removeElements();
                
                for (DDSQueryObject queryObj : queryObjectList) {
                    if (queryObj.getObjectName().toLowerCase().contains(ftext.toLowerCase())) {
                        objChooseTable.addElement(queryObj);
                    }
                }
                
                objChooseTable.refreshAllElements();
            }
        });
        
        // Works as a toggle over the rows currently in the table. If any row is unchecked, all
        // become checked; if all are checked, all become unchecked. Example: A checked and B
        // unchecked gives both checked, and a second click unchecks both. Rows hidden by the
        // filter are not in the table and keep their state.
        selectAllButton.addClickHandler(new ClickHandler() {
            @Override
            public void onClick(ClickEvent event) {
                // With no rows, neither loop runs and nothing changes.
                boolean selectAll = false;
                
                Object[] elements = objChooseTable.getElements();
                
                for (Object element : elements) {
                    DDSQueryObject obj = (DDSQueryObject) element;
                    if ( !obj.isChecked() ) {
                        selectAll = true;
                    }
                }
                
                for (Object element : elements) {
                    ((DDSQueryObject) element).setChecked(selectAll);
                }
                
                objChooseTable.refreshAllElements();
            }
        });
    }
    
    /**
     * Anonymous subclass that supplies headers: a blank one over the checkbox column and the
     * kind's name over the name column. A type matching no case falls back to the table header.
     */
    private ObjectChooseTable createFormTable(int type) {
        return new ObjectChooseTable(type) {
            @Override
            protected String[] getColumnHeaders() {
                switch (type) {
                case OBJ_TYPE_TABLE:
                    return new String[] {" ", "表"};
                case OBJ_TYPE_VIEW:
                    return new String[] {" ", "视图"};
                case OBJ_TYPE_PROCEDURE:
                    return new String[] {" ", "过程"};
                case OBJ_TYPE_FUNCTION:
                    return new String[] {" ", "函数"};
                case OBJ_TYPE_PACKAGE:
                    return new String[] {" ", "包"};
                case OBJ_TYPE_CLASS:
                    return new String[] {" ", "类"};
                case OBJ_TYPE_TRIGGER:
                    return new String[] {" ", "触发器"};
                case OBJ_TYPE_TYPE:
                    return new String[] {" ", "自定义类型"};
                default:
                    return new String[] {" ", "表"};
                }
            }
        };
    }

    /**
     * Clears the selector, then fetches schema names asynchronously, so the selector stays empty
     * until the reply arrives. On success it fills the choices, picks a schema and chains into
     * resetObjects for the given table. firstInit decides whether a failure destroys the dialog or
     * only reports the error.
     */
    private void resetSchemas(final String objSchema, final SelectItem schmaSelectItem, final ObjectChooseTable objectChooseTable, final boolean firstInit) {
        schmaSelectItem.clearValue();
        // 获取模式列表。
        schemaService.getSchemas(httpSession, new AsyncCallback<List<Schema>>() {
            public void onSuccess(List<Schema> result) {
                List<String> schemaNameList = new ArrayList<String>();

                for (Schema schema : result) {
                    schemaNameList.add(schema.getName());
                }

                schmaSelectItem.setValueMap(schemaNameList.toArray(new String[schemaNameList.size()]));
                // When objSchema is empty, idx stays 0 and that empty value itself is set, so
                // resetObjects below loads nothing. Only a non-empty name absent from the list
                // makes indexOf return -1, and then the first schema is chosen instead.
                int idx = 0;
                if ( CStringUtil.isNotEmpty(objSchema) ) {
                    idx = schemaNameList.indexOf(objSchema);
                }
                schmaSelectItem.setValue(idx < 0 ? schemaNameList.get(0) : objSchema);
                
                // Reads the value back from the selector instead of using objSchema, so the
                // fallback to the first schema is what gets loaded.
                resetObjects(schmaSelectItem.getValueAsString(), objectChooseTable);
            }

            public void onFailure(Throwable caught) {
                // During initial building, any failed tab tears down the whole dialog. The
                // hasShowErrorDialog flag is shared across tabs, so only the first failure shows
                // its message.
                if (firstInit) {
                    // 关闭窗口，提供错误信息。
                    destroy();
                    if ( !hasShowErrorDialog ) {
                        hasShowErrorDialog = true;
                        SimpleMessageDialog.openError("获取模式名失败", caught);
                    }
                } else {
                    SimpleMessageDialog.openError("获取模式名失败", caught);
                }
            }
        });
    }
    
    /**
     * Empties the table at once. For a non-empty schema, it then installs a fresh empty list in
     * the field for the table's kind and asks the matching service for that kind's names. The
     * reply fills that list and copies it into the table. With an empty or null schema, the table
     * stays empty and the cached lists are left as they were.
     */
    private void resetObjects(final String objSchema, final ObjectChooseTable table) {
        table.removeElements();
        
        if ( CStringUtil.isNotEmpty(objSchema) ) {
            switch (table.getType()) {
            case OBJ_TYPE_TABLE:
                // The callback adds to the list its own load created. If two loads for this type
                // overlap, a reply whose list has since been replaced is ignored.
                final List<DDSQueryObject> tableList = new ArrayList<DDSQueryObject>();
                tableQueryObjectList = tableList;
                
                tableService.getTableNames(httpSession, objSchema, 0, new AsyncCallback<List<String>>() {
                    @Override
                    public void onFailure(Throwable caught) {
                        SimpleMessageDialog.openError("获取表名失败", caught);
                    }
                    
                    @Override
                    public void onSuccess(List<String> result) {
                        if (tableList != tableQueryObjectList) {
                            return;
                        }
                        // Names go into the cached list first, so the filter handler sees the full
                        // set. The table then receives the same instances, so toggling a checkbox
                        // updates the cached entry.
                        for (String objName : result) {
                            tableQueryObjectList.add(new DDSQueryObject(objSchema, objName, OBJ_TYPE_NAME_TABLE, true));
                        }
                        
                        if (tableQueryObjectList != null && tableQueryObjectList.size() > 0) {
                            for (DDSQueryObject queryObject : tableQueryObjectList) {
                                table.addElement(queryObject);
                            }
                        }
                        
                        table.refreshAllElements();
                    }
                });
                break;
            case OBJ_TYPE_VIEW:
                final List<DDSQueryObject> viewList = new ArrayList<DDSQueryObject>();
                viewQueryObjectList = viewList;
                
                viewService.getViewNames(httpSession, objSchema, 0, new AsyncCallback<List<String>>() {
                    @Override
                    public void onFailure(Throwable caught) {
                        SimpleMessageDialog.openError("获取视图名失败", caught);
                    }
                    
                    @Override
                    public void onSuccess(List<String> result) {
                        if (viewList != viewQueryObjectList) {
                            return;
                        }
                        for (String objName : result) {
                            viewQueryObjectList.add(new DDSQueryObject(objSchema, objName, OBJ_TYPE_NAME_VIEW, true));
                        }
                        
                        if (viewQueryObjectList != null && viewQueryObjectList.size() > 0) {
                            for (DDSQueryObject queryObject : viewQueryObjectList) {
                                table.addElement(queryObject);
                            }
                        }
                        
                        table.refreshAllElements();
                    }
                });
                break;
            case OBJ_TYPE_PROCEDURE:
                final List<DDSQueryObject> procedureList = new ArrayList<DDSQueryObject>();
                procedureQueryObjectList = procedureList;
                
                // Procedures and functions share one service call. The boolean is the only
                // difference from the function branch below, which passes true.
                procedureService.getProcedureNames(httpSession, objSchema, false, 0, new AsyncCallback<List<String>>() {
                    @Override
                    public void onFailure(Throwable caught) {
                        SimpleMessageDialog.openError("获取过程名失败", caught);
                    }
                    
                    @Override
                    public void onSuccess(List<String> result) {
                        if (procedureList != procedureQueryObjectList) {
                            return;
                        }
                        for (String objName : result) {
                            procedureQueryObjectList.add(new DDSQueryObject(objSchema, objName, OBJ_TYPE_NAME_PROCEDURE, true));
                        }
                        
                        if (procedureQueryObjectList != null && procedureQueryObjectList.size() > 0) {
                            for (DDSQueryObject queryObject : procedureQueryObjectList) {
                                table.addElement(queryObject);
                            }
                        }
                        
                        table.refreshAllElements();
                    }
                });
                break;
            case OBJ_TYPE_FUNCTION:
                final List<DDSQueryObject> functionList = new ArrayList<DDSQueryObject>();
                functionQueryObjectList = functionList;
                
                // Same call as the procedure branch except for the true flag, and results are
                // stored as function objects.
                procedureService.getProcedureNames(httpSession, objSchema, true, 0, new AsyncCallback<List<String>>() {
                    @Override
                    public void onFailure(Throwable caught) {
                        SimpleMessageDialog.openError("获取函数名失败", caught);
                    }
                    
                    @Override
                    public void onSuccess(List<String> result) {
                        if (functionList != functionQueryObjectList) {
                            return;
                        }
                        for (String objName : result) {
                            functionQueryObjectList.add(new DDSQueryObject(objSchema, objName, OBJ_TYPE_NAME_FUNCTION, true));
                        }
                        
                        if (functionQueryObjectList != null && functionQueryObjectList.size() > 0) {
                            for (DDSQueryObject queryObject : functionQueryObjectList) {
                                table.addElement(queryObject);
                            }
                        }
                        
                        table.refreshAllElements();
                    }
                });
                break;
            case OBJ_TYPE_PACKAGE:
                final List<DDSQueryObject> packageList = new ArrayList<DDSQueryObject>();
                packageQueryObjectList = packageList;
                
                // Packages and classes share one service call. The false flag here versus true in
                // the class branch is the only difference.
                packageService.getPackageNames(httpSession, objSchema, false, new AsyncCallback<List<String>>() {
                    public void onFailure(Throwable caught) {
                        SimpleMessageDialog.openError("获取包名失败", caught);
                    }

                    public void onSuccess(List<String> result) {
                        if (packageList != packageQueryObjectList) {
                            return;
                        }
                        for (String objName : result) {
                            packageQueryObjectList.add(new DDSQueryObject(objSchema, objName, OBJ_TYPE_NAME_PACKAGE, true));
                        }
                        
                        if (packageQueryObjectList != null && packageQueryObjectList.size() > 0) {
                            for (DDSQueryObject queryObject : packageQueryObjectList) {
                                table.addElement(queryObject);
                            }
                        }
                        
                        table.refreshAllElements();
                    }
                });
                break;
            case OBJ_TYPE_CLASS:
                final List<DDSQueryObject> classList = new ArrayList<DDSQueryObject>();
                classQueryObjectList = classList;
                
                // Same call as the package branch except for the true flag, and results are stored
                // as class objects.
                packageService.getPackageNames(httpSession, objSchema, true, new AsyncCallback<List<String>>() {
                    public void onFailure(Throwable caught) {
                        SimpleMessageDialog.openError("获取类名失败", caught);
                    }

                    public void onSuccess(List<String> result) {
                        if (classList != classQueryObjectList) {
                            return;
                        }
                        for (String objName : result) {
                            classQueryObjectList.add(new DDSQueryObject(objSchema, objName, OBJ_TYPE_NAME_CLASS, true));
                        }
                        
                        if (classQueryObjectList != null && classQueryObjectList.size() > 0) {
                            for (DDSQueryObject queryObject : classQueryObjectList) {
                                table.addElement(queryObject);
                            }
                        }
                        
                        table.refreshAllElements();
                    }
                });
                break;
            case OBJ_TYPE_TRIGGER:
                final List<DDSQueryObject> triggerList = new ArrayList<DDSQueryObject>();
                triggerQueryObjectList = triggerList;
                
                // Triggers are listed by owner schema with no extra arguments, so the only input
                // is the chosen schema name.
                triggerService.getTriggerNamesByOwnerSchema(httpSession, objSchema, new AsyncCallback<List<String>>() {
                    public void onFailure(Throwable caught) {
                        SimpleMessageDialog.openError("获取触发器名称失败", caught);
                    }

                    public void onSuccess(List<String> result) {
                        if (triggerList != triggerQueryObjectList) {
                            return;
                        }
                        for (String objName : result) {
                            triggerQueryObjectList.add(new DDSQueryObject(objSchema, objName, OBJ_TYPE_NAME_TRIGGER, true));
                        }
                        
                        if (triggerQueryObjectList != null && triggerQueryObjectList.size() > 0) {
                            for (DDSQueryObject queryObject : triggerQueryObjectList) {
                                table.addElement(queryObject);
                            }
                        }
                        
                        table.refreshAllElements();
                    }
                });
                break;
            case OBJ_TYPE_TYPE:
                final List<DDSQueryObject> typeList = new ArrayList<DDSQueryObject>();
                typeQueryObjectList = typeList;
                
                // Custom types are fetched like triggers: the only input is the schema name, and
                // each name is wrapped with the custom type label.
                customTypeService.getCustomTypeNamesByOwnerSchema(httpSession, objSchema, new AsyncCallback<List<String>>() {
                    public void onFailure(Throwable caught) {
                        SimpleMessageDialog.openError("获取自定义类型名称失败", caught);
                    }

                    public void onSuccess(List<String> result) {
                        if (typeList != typeQueryObjectList) {
                            return;
                        }
                        for (String objName : result) {
                            typeQueryObjectList.add(new DDSQueryObject(objSchema, objName, OBJ_TYPE_NAME_TYPE, true));
                        }
                        
                        if (typeQueryObjectList != null && typeQueryObjectList.size() > 0) {
                            for (DDSQueryObject queryObject : typeQueryObjectList) {
                                table.addElement(queryObject);
                            }
                        }
                        
                        table.refreshAllElements();
                    }
                });
                break;
            default:
                break;
            }
        }
    }
    
    /**
     * Two-column table for one object kind. Column 0 is an editable boolean bound to the entry's
     * checked state, and column 1 is the read-only object name. Sorting is disabled, so rows keep
     * the order in which they were added from the service reply or the filter.
     */
    class ObjectChooseTable extends CommonTable {
        private int type;
        
        public ObjectChooseTable(int type) {
            this.type = type;
            setCanSort(false);
        }
        
        public int getType() {
            return type;
        }
        
        /**
         * Fixed 30-pixel checkbox column, with the name column taking the remaining width.
         */
        @Override
        protected Object getColumnWidthCommon(int columnIndex) {
            if (columnIndex == 0) {
                return 30;
            }

            return "*";
        }
        
        @Override
        protected ListGridFieldType getColumnType(int columnIndex) {
            if (columnIndex == 0) {
                return ListGridFieldType.BOOLEAN;
            }

            return ListGridFieldType.TEXT;
        }
        
        @Override
        protected Alignment getColumnAlign(int columnIndex) {
            if (columnIndex == 0) {
                return Alignment.CENTER;
            }

            return Alignment.LEFT;
        }
        
        /**
         * Any column index other than 0 or 1 yields an empty string.
         */
        @Override
        protected Object getColumnText(Object element, int columnIndex) {
            DDSQueryObject queryObject = (DDSQueryObject) element;

            switch (columnIndex) {
            case 0:
                return queryObject.isChecked();
            case 1:
                return queryObject.getObjectName();
            }

            return "";
        }
        
        /**
         * Only the checkbox column accepts edits, so object names cannot be changed from the
         * table.
         */
        @Override
        protected boolean canModify(Object element, int columnIndex) {
            if (columnIndex == 0) {
                return true;
            }

            return false;
        }
        
        /**
         * The edited value is converted through its string form, so "true" in any letter case
         * checks the entry and any other text, including an empty string, unchecks it. Edits to
         * other columns are ignored.
         */
        @Override
        protected void modify(Object element, int columnIndex, Object newValue) {
            String text = CStringUtil.trimToEmpty(newValue.toString());
            boolean checked = Boolean.valueOf(text);

            DDSQueryObject queryObject = (DDSQueryObject) element;

            switch (columnIndex) {
            case 0:
                queryObject.setChecked(checked);
                break;
            default:
                break;
            }
        }
        
    }
}
