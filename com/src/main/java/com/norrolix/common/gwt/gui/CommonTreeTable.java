/*
 * Extends the SmartGWT TreeGrid into a tree table that shows arbitrary element objects, one
 * TreeNode per element, linked into a tree by id and parent-id attributes. Columns come from
 * overridable hooks such as getColumnHeaders and getColumnType, and grid events are turned into
 * data-column indexes before they reach hooks such as onSingleClick, modify and getContextActions.
 * elementList and recordList are index-aligned lists that setElements, the add methods and the
 * remove methods update together, and getElement maps a grid record back to its element. Around
 * the grid it can build an action toolbar, a paging toolbar driven by refreshData,
 * getTotalRowCount, afterGetTotalRowCount and afterReloadData, and a detail pane, combined by the
 * getLayout family.
 */
package com.norrolix.common.gwt.gui;

import com.norrolix.common.cutil.CIDGenerator;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.util.StyleUtil;
import com.google.gwt.core.client.JavaScriptObject;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.ListGridEditEvent;
import com.smartgwt.client.types.ListGridFieldType;
import com.smartgwt.client.types.Overflow;
import com.smartgwt.client.types.SelectionAppearance;
import com.smartgwt.client.types.SelectionType;
import com.smartgwt.client.types.TreeModelType;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.ImgButton;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.StaticTextItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.EditorExitEvent;
import com.smartgwt.client.widgets.form.fields.events.EditorExitHandler;
import com.smartgwt.client.widgets.form.fields.events.KeyPressEvent;
import com.smartgwt.client.widgets.form.fields.events.KeyPressHandler;
import com.smartgwt.client.widgets.form.fields.events.KeyUpEvent;
import com.smartgwt.client.widgets.form.fields.events.KeyUpHandler;
import com.smartgwt.client.widgets.grid.CellFormatter;
import com.smartgwt.client.widgets.grid.HoverCustomizer;
import com.smartgwt.client.widgets.grid.ListGridEditorContext;
import com.smartgwt.client.widgets.grid.ListGridEditorCustomizer;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.grid.SortNormalizer;
import com.smartgwt.client.widgets.grid.events.CellClickEvent;
import com.smartgwt.client.widgets.grid.events.CellClickHandler;
import com.smartgwt.client.widgets.grid.events.CellContextClickEvent;
import com.smartgwt.client.widgets.grid.events.CellContextClickHandler;
import com.smartgwt.client.widgets.grid.events.CellSavedEvent;
import com.smartgwt.client.widgets.grid.events.CellSavedHandler;
import com.smartgwt.client.widgets.grid.events.RecordDoubleClickEvent;
import com.smartgwt.client.widgets.grid.events.RecordDoubleClickHandler;
import com.smartgwt.client.widgets.grid.events.SortChangedHandler;
import com.smartgwt.client.widgets.grid.events.SortEvent;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.Layout;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.menu.Menu;
import com.smartgwt.client.widgets.menu.MenuItem;
import com.smartgwt.client.widgets.menu.events.MenuItemClickEvent;
import com.smartgwt.client.widgets.toolbar.ToolStrip;
import com.smartgwt.client.widgets.tree.Tree;
import com.smartgwt.client.widgets.tree.TreeGrid;
import com.smartgwt.client.widgets.tree.TreeNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * CommonTreeTable定义了树格子的相关操作
 */
public class CommonTreeTable extends TreeGrid {
    /**
     * 树数据模型
     */
    public Tree tree;
    /**
     * 父节点id与其子记录的映射
     */
    public Map<String, List<TreeNode>> recordChildrenMap;
    /**
     * 指定的元素
     */
    public List<Object> elementList;
    /**
     * 元素中对应的record
     */
    public List<TreeNode> recordList;
    /**
     * 元素中对应的record里存放元素对象的标识符
     */
    private String elementId;

    /**
     * One ListGridField per data column, rebuilt by resetColumnHeaders; the array index is the
     * data column index that all column hooks receive, which never counts a row-number or checkbox
     * column.
     */
    protected ListGridField[] fields;
    /**
     * 字段名称和索引的映射，用于返回字段索引
     */
    private Map<String, Integer> fieldNameIndexMap;

    /**
     * 关联的右键菜单
     */
    public Menu contextMenu;
    /**
     * 关联的动作按钮栏
     */
    private AbstractAction[] toolbarActions;
    /**
     * 关联的动作按钮栏的按钮
     */
    private CommonButton[] toolbarButtons;

    /**
     * Enabled state of each toolbar button saved by disable() and read by enable(); its indexes
     * follow toolbarButtons, with separator slots left false.
     */
    private boolean[] toolbarButtonStatuss;
    /**
     * 关联的分页工具栏
     */
    private CommonButton refreshButton;
    /**
     * The paging controls stay null until getPageToolStrip creates them, which is why every
     * toolbar update checks each one for null.
     */
    private CommonButton firstPageButton;
    private CommonButton prePageButton;
    private CommonButton lastPageButton;
    private CommonButton nextPageButton;
    private TextItem curPageText;
    private StaticTextItem infoText;

    /**
     * Page numbers are 1-based; afterGetTotalRowCount recomputes all three values from a row count
     * and keeps curPageNumber within 1..totalPageNumber.
     */
    private long totalPageNumber = 1;
    private long curPageNumber = 1;
    private long totalRowCount = 0;
    /**
     * Set while the fields are initialised, so an overriding getPageSize runs before the
     * subclass's own fields are set and must not depend on them.
     */
    private long pageSize = getPageSize();

    /**
     * 关联的详情面板
     */
    protected DetailPane detailPane;

    /**
     * 遮罩式窗体
     */
    private ModalWindow modalWindow;

    /**
     * 上一次的过滤字符串
     */
    private String lastFilterString;

    /**
     * 构造函数，设置列头以及定义触发动作
     */
    public CommonTreeTable() {
        // Columns are built here so that fields and fieldNameIndexMap exist before any event or
        // hook needs them; create() builds them again before the widget is drawn.
        resetColumnHeaders(getColumnHeaders(), null, null, null, null, null);
        // Read from the superclass constructor, so an override runs before the subclass's own
        // fields are set and must not depend on them.
        if (canCustomizerEditor()) {
            setEditorCustomizer(new ListGridEditorCustomizer() {
                public FormItem getEditor(ListGridEditorContext context) {
                    ListGridField tmpField = context.getEditField();
                    // If no data column has the edited field's name, columnIndex ends at
                    // fields.length and is passed on as is.
                    int columnIndex = 0;
                    // Finds the edited field among the data columns by name, so columnIndex
                    // counts data columns only.
                    while (columnIndex < fields.length) {
                        if (CStringUtil.equals(tmpField.getName(), fields[columnIndex].getName())) {
                            break;
                        }
                        columnIndex++;
                    }
                    ListGridRecord tmpRecord = context.getEditedRecord();
                    Object element = getElement(tmpRecord);
                    // rowNum is the grid row of the element's node, found through elementList and
                    // recordList, so it matches the row numbers the other hooks receive.
                    int rowNum = getElementIndex(element);
                    // Records with no bound element fall back to the default editor.
                    if (element == null || rowNum < 0) {
                        return context.getDefaultProperties();
                    }
                    return getColumnEditor(element, columnIndex, rowNum, context);
                }
            });
        }
    }

    /**
     * 是否自定义单元格的编辑元件
     *
     * @return canCustomizerEditor
     */
    protected boolean canCustomizerEditor() {
        // Returning true installs the editor customizer, which then sends every cell edit through
        // getColumnEditor.
        return false;
    }

    /**
     * 获取指定行列的编辑元件
     */
    protected FormItem getColumnEditor(Object element, int columnIndex, int rowNum, ListGridEditorContext context) {
        // Called with a data column index and the grid row from getElementIndex; returning the
        // default properties keeps the grid's normal editor for that cell.
        return context.getDefaultProperties();
    }

    /**
     * 返回指定记录指定列的渲染Canvas
     */
    @Override
    protected Canvas createRecordComponent(final ListGridRecord record, Integer colNum) {
        // With column actions off no per-cell component is made, so every cell shows its plain
        // value.
        if (!showColumnAction()) {
            return null;
        }
        // colNum counts view columns; the field is looked up by name to get its data column index.
        String actionFieldName = getFieldName(colNum);
        // fieldNameIndexMap holds only the column_N names, so built-in columns such as the
        // checkbox or row-number column map to null.
        Integer actionColNum = fieldNameIndexMap.get(actionFieldName);
        // 不是自定义的列，采用默认的处理方法
        if (actionColNum == null) {
            // Here actionColNum is null, so the default component is created with a null column
            // number.
            return super.createRecordComponent(record, actionColNum);
        }
        return getColumnActionCanvas(record, actionColNum);
    }

    /**
     * 返回指定记录指定列的渲染Canvas 去掉序号列、单选多选框列
     */
    private Canvas getColumnActionCanvas(final ListGridRecord record, Integer colNum) {
        // Called both by the grid when it builds a cell and by refreshElement for every data
        // column; a null return means the cell shows no action icons.
        final AbstractAction[] actions = getColumnActions(getElement(record), colNum);
        if (actions == null || actions.length == 0) {
            Canvas canvas = null;
            // 去掉序号列、单选多选框列
            if (isFirstColumnInvalid()) {
                // Component slots count the row-number or checkbox column, so the data column
                // index is shifted by one.
                canvas = getRecordComponent(getRecordIndex(record), colNum + 1);
            } else {
                canvas = getRecordComponent(getRecordIndex(record), colNum);
            }
            // 清空原有的渲染组件
            if (canvas != null) {
                canvas.destroy();
            }
            return null;
        }
        // 不显示默认的右键菜单
        fields[colNum].setShowDefaultContextMenu(false);
        // The column's alignment is used twice, for the layout and for each icon, so the icons sit
        // where the cell text would.
        Alignment alignment = getColumnAlign(colNum);
        // The layout argument is the gap in pixels between neighbouring action icons, and the
        // layout is as tall as one grid row.
        final HLayout recordCanvas = new HLayout(5);
        recordCanvas.setWidth100();
        recordCanvas.setHeight(getCellHeight());
        recordCanvas.setAlign(alignment);

        ImgButton imgButton = null;
        for (final AbstractAction action : actions) {
            imgButton = new ImgButton();
            imgButton.setShowDown(false);
            imgButton.setShowRollOver(false);
            imgButton.setLayoutAlign(alignment);
            imgButton.setSrc(action.getActionImage());
            imgButton.setPrompt(action.getActionName());
            // Each action icon is fixed at 16 by 16 pixels whatever image the action gives.
            imgButton.setHeight(16);
            imgButton.setWidth(16);
            imgButton.addClickHandler(new ClickHandler() {
                @Override
                public void onClick(ClickEvent event) {
                    // The row is selected before the action runs, so an action that reads the
                    // selection acts on this row.
                    selectSingleRecord(record);
                    action.run();
                }
            });
            recordCanvas.addMember(imgButton);
        }
        return recordCanvas;
    }

    /**
     * 创建底层组件并注册事件
     */
    @Override
    protected JavaScriptObject create() {
        // Runs when the widget is first drawn; every setting below has to be in place before
        // super.create() at the end builds the underlying JavaScript object.
        setNodeIcon(null);
        setFolderIcon(null);
        // Node and folder icons are cleared above, so tree rows show only connectors and cell
        // values.
        setShowConnectors(showConnectors());
        // 设置是否显示空内容的提示框
        setShowEmptyMessage(showEmptyMessage());
        if (showEmptyMessage()) {
            String emptyMsg = getCommonEmptyMessage();
            if (CStringUtil.isNotEmpty(emptyMsg)) {
                setEmptyMessage(emptyMsg);
            }
        }

        // 是否显示序号列
        setShowRowNumbers(showRowNumber());
        // 是否可以选择单元格
        setAttribute("canSelectCells", cellSelect(), true);
        // A null from editByCell leaves the grid's own edit-by-cell setting untouched; true or
        // false is applied as given.
        if (editByCell() != null) {
            setEditByCell(editByCell());
        }
        // Editing starts on double click, the same gesture that fires the record double-click
        // handler below.
        setEditEvent(ListGridEditEvent.DOUBLECLICK);
        // 设置是否可以添加自定义列
        setCanPickFields(false);
        // 设置是否可以自动调整列的长度
        setCanAutoFitFields(false);
        // 设置格子高度
        if (getCellHeightCommon() > 0) {
            setCellHeight(getCellHeightCommon());
        }
        // Per-cell record components make the grid call createRecordComponent for each cell, which
        // is where the action icons come from.
        if (showColumnAction()) {
            // 对特定列加入特定的可视部件
            setShowRecordComponents(true);
            // 按单元格创建可视部件
            setShowRecordComponentsByCell(true);
        }
        // Checkbox selection adds a column in front of the data columns; isFirstColumnInvalid
        // reads this selection appearance to shift event column numbers.
        if (showCheckBox()) {
            setSelectionAppearance(SelectionAppearance.CHECKBOX);
        }
        // 用携带参数列表的方法来重绘列表头，以便子类可以灵活在getColumnHeaders()中定义可以为空的列标题
        resetColumnHeaders(getColumnHeaders(), null, null, null, null, null);

        // One menu is created per widget and reused; each right click replaces its items.
        contextMenu = new Menu();

        // 单击一个单元格时触发该事件
        addCellClickHandler(new CellClickHandler() {

            public void onCellClick(CellClickEvent event) {
                ListGridRecord tmpRecord = event.getRecord();
                // The event's column number counts the extra first column, while the hooks expect
                // data column indexes starting at 0.
                int colNum = event.getColNum();
                // 除去checkbox与序号列
                if (isFirstColumnInvalid()) {
                    colNum--;
                }
                Object element = getElement(tmpRecord);
                int rowNum = getElementIndex(element);
                if (element != null && rowNum >= 0) {
                    onSingleClick(element, rowNum, colNum);
                }
                // 展示详情
                showDetail(element, rowNum, colNum);
            }
        });

        // 当改变列的排序时触发该事件
        addSortChangedHandler(new SortChangedHandler() {

            public void onSortChanged(SortEvent event) {
                doOnSortChanged(event);
            }
        });

        // 当双击行时触发该事件
        addRecordDoubleClickHandler(new RecordDoubleClickHandler() {

            @Override
            public void onRecordDoubleClick(RecordDoubleClickEvent event) {
                // getOrCreateRef wraps the event's JavaScript record as a ListGridRecord so it can
                // be passed to getElement.
                ListGridRecord tmpRecord = ListGridRecord.getOrCreateRef(event.getRecord().getJsObj());
                int columnIndex = event.getFieldNum();
                // 去除第一列checkbox与序列
                if (isFirstColumnInvalid()) {
                    columnIndex--;
                }
                // A double click on the checkbox or row-number column gives -1 here and is
                // ignored.
                if (columnIndex >= 0) {
                    Object element = getElement(tmpRecord);
                    int rowIndex = getElementIndex(element);
                    // 2.5's RecordDoubleClickEvent cannot be cancelled, so the editor also opens on
                    // cells that canModify refuses.
                    if (rowIndex >= 0) {
                        onDoubleClick(element, rowIndex, columnIndex);
                    }
                }
            }
        });

        // 当右键点击单元格时触发该事件
        addCellContextClickHandler(new CellContextClickHandler() {

            public void onCellContextClick(final CellContextClickEvent event) {
                // The browser's own menu is always cancelled; a menu is shown only when rows are
                // selected and there are actions.
                event.cancel();
                final ListGridRecord[] records = getSelectedRecords();
                if (records == null || records.length == 0) {
                    return;
                }
                final int rowNum = event.getRowNum();
                // rowNum is a grid row; getElement(rowNum) resolves it through the node shown in
                // that row.
                final int colNum = isFirstColumnInvalid() ? event.getColNum() - 1 : event.getColNum();
                if (!beforeShowContextMenu(getElement(rowNum), rowNum, colNum)) {
                    return;
                }
                // Asked on every right click, so the returned actions can reflect the current
                // selection.
                final CommonContextAction[] actions = getContextActions();
                if (actions != null && actions.length > 0) {
                    MenuItem[] menuItems = new MenuItem[actions.length];
                    int i = 0;

                    for (final CommonContextAction action : actions) {
                        // Each action becomes one menu item in the same order; its name, icons,
                        // separator flag and enabled state are read once, when the menu is built.
                        menuItems[i] = new MenuItem(action.getActionName(), action.getActionImage());
                        menuItems[i].setAttribute("disabledIcon", action.getActionImageDisabled());
                        menuItems[i].setIsSeparator(action.isSeparator());
                        menuItems[i].setEnabled(action.isEnable());
                        menuItems[i]
                                .addClickHandler(new com.smartgwt.client.widgets.menu.events.ClickHandler() {

                                    public void onClick(final MenuItemClickEvent event) {
                                        // The actions get the selection as it was when the menu
                                        // opened, not as it is when an item is clicked.
                                        action.run(rowNum, colNum, records);
                                    }
                                });
                        i++;
                    }
                    contextMenu.setData(menuItems);
                    // The menu is shown only when there is at least one action; otherwise the
                    // right click does nothing visible.
                    contextMenu.showContextMenu();
                }
            }
        });

        return super.create();
    }

    /**
     * 是否按单元格编辑
     */
    protected Boolean editByCell() {
        // Returning true keeps editing within one cell rather than the whole row; null leaves the
        // grid default.
        return true;
    }

    /**
     * 当排序发生变化时
     */
    protected void doOnSortChanged(SortEvent event) {

    }

    /**
     * 设定列头
     */
    public void resetColumnHeaders(String[] headers, Object[] columnWidths, Object[] columnValueMaps,
                                   Object[] columnAligns, Object[] columnTypes, Object[] columnHeaderImages) {
        // 最多为空数组
        if (headers == null) {
            // With null headers the current fields are kept; an empty array leaves the grid with
            // no data columns.
            return;
        }
        Object value = null;
        // Every call builds new fields and a new name map; because names depend only on position,
        // column_2 always means data column 2.
        fields = new ListGridField[headers.length];
        fieldNameIndexMap = new HashMap<String, Integer>();
        for (int i = 0; i < headers.length; i++) {
            // Columns are named column_0, column_1, and so on; record attributes and
            // fieldNameIndexMap use these names.
            String columnName = new StringBuilder("column_").append(i).toString();
            fields[i] = new ListGridField(columnName, headers[i]);
            // 建立字段名称和索引映射
            fieldNameIndexMap.put(columnName, i);
            fields[i].setCanFreeze(false);
            fields[i].setCanGroupBy(false);
            fields[i].setCanSort(canSort(i));
            // 排序对象
            SortNormalizer sortNormalizer = getSortNormalizer(i);
            if (sortNormalizer != null) {
                fields[i].setSortNormalizer(sortNormalizer);
            }
            // Sorting is never done only on the client, whatever canSort returns.
            fields[i].setCanSortClientOnly(false);
            // 标题为空时不显示标题
            if (CStringUtil.isEmpty(headers[i])) {
                fields[i].setAttribute("showTitle", false);
            }
            // The per-column arrays, when given, must have at least headers.length entries; null
            // arrays fall back to the matching getColumn* hook.
            if (columnWidths != null) {
                value = columnWidths[i];
            } else {
                value = getColumnWidthCommon(i);
            }
            // An Integer width is taken as pixels; any other value is passed on as text, for
            // example "30%" or "*". A null width throws here.
            if (value instanceof Integer) {
                fields[i].setWidth(((Integer) value).intValue());
            } else {
                fields[i].setWidth(value.toString());
            }
            // The minimum width goes in as a raw attribute from getColumnMinWidthCommon, 20 pixels
            // by default.
            fields[i].setAttribute("minWidth", getColumnMinWidthCommon(i));

            if (columnValueMaps != null) {
                value = columnValueMaps[i];
            } else {
                value = getColumnValueMap(i);
            }
            if (value != null) {
                // A value map may be a Map of stored to shown values or a String array; any other
                // type fails the cast.
                if (value instanceof Map<?, ?>) {
                    fields[i].setValueMap((Map) value);
                } else {
                    fields[i].setValueMap((String[]) value);
                }
            }
            if (columnAligns != null) {
                value = columnAligns[i];
            } else {
                value = getColumnAlign(i);
            }
            // Alignment and type are cast from Object, so entries in columnAligns and columnTypes
            // must be Alignment and ListGridFieldType values.
            fields[i].setAlign((Alignment) value);
            if (columnTypes != null) {
                value = columnTypes[i];
            } else {
                value = getColumnType(i);
            }
            fields[i].setType((ListGridFieldType) value);
            // Link cells open with the target "javascript".
            if (value == ListGridFieldType.LINK) {
                fields[i].setTarget("javascript");
            }
            if (value == ListGridFieldType.IMAGE) {
                // getColumnImageSize must return at least two entries, width first and height
                // second.
                int[] sizes = getColumnImageSize(i);
                fields[i].setImageWidth(sizes[0]);
                fields[i].setImageHeight(sizes[1]);
            }
            if (value == ListGridFieldType.TEXT) {
                if (getColumnTypeIsTextArea(i)) {
                    fields[i].setEditorType(new TextAreaItem());
                }
            }
            if (columnHeaderImages != null) {
                value = columnHeaderImages[i];
            } else {
                value = getColumnHeaderImage(i);
            }
            if (value != null) {
                fields[i].setIcon(value.toString());
            }
            // Hidden is set both ways, so a column hidden by an earlier call is shown again when
            // the hook now returns false.
            if (getColumnHidden(i)) {
                fields[i].setHidden(true);
            } else {
                fields[i].setHidden(false);
            }
            // canEdit is a per-column switch fixed when the fields are built; per-element checks
            // go through canModify when a value is saved.
            fields[i].setCanEdit(canEdit(i));
            fields[i].addCellSavedHandler(new CellSavedHandler() {

                // When the column is editable, exit and Enter handlers are added to the editor;
                // the new value is written through modify only if isValueValid allows it. Boolean
                // columns are written even when canModify refuses. The row is redrawn either way,
                // so a refused edit shows the old value again.
                public void onCellSaved(CellSavedEvent event) {
                    Object newValue = event.getNewValue();
                    int rowNum = event.getRowNum();
                    int colNum = event.getColNum();
                    // The element is taken from the grid row of the saved cell, before colNum is
                    // shifted to a data column index.
                    Object element = getElement(rowNum);

                    // 除去第一列checkbox与序列
                    if (isFirstColumnInvalid()) {
                        colNum--;
                    }

                    // The extra exit and Enter handlers are attached only for cells the element
                    // allows to change, and only once per form item, see addEditorFormHandler.
                    if (canModify(element, colNum)) {
                        FormItem formItem = getEditFormItem(colNum);
                        addEditorFormHandler(formItem, colNum);
                    }
                    if (isValueValid(element, rowNum, colNum, newValue)) {
                        if (canModify(element, colNum)
                                || getColumnType(colNum) == ListGridFieldType.BOOLEAN) {
                            // The element is looked up again from the event row, which gives the
                            // same node as the element read above.
                            modify(getElement(event.getRowNum()), colNum, newValue);
                        }
                    }
                    // Redrawing from the element means the cell shows whatever modify left in it,
                    // not the raw edited text.
                    refreshElement(element);
                }
            });
            fields[i].setEscapeHTML(getColumnEscapeHTML(i));
            // 设置单元格格式函数
            if (getCellFormatter(i) != null) {
                fields[i].setCellFormatter(getCellFormatter(i));
            }
            // 设置开放式Tip函数
            if (getCellHoverCustomizer(i) != null) {
                fields[i].setShowHover(true);
                fields[i].setHoverCustomizer(getCellHoverCustomizer(i));
                fields[i].setAttribute("hoverWidth", getHoverWidthCommon(i));
                fields[i].setAttribute("hoverWrap", false);
            }
            // A null from getColumnRequired leaves the field's required flag unchanged.
            if (getColumnRequired(i) != null) {
                fields[i].setRequired(getColumnRequired(i));
            }
        }
        // All columns are applied in one call after the loop, replacing whatever columns the grid
        // had.
        setFields(fields);
        setShowHeader(showColumnHeader());
        // For example getGroupByColumns returning {1} groups the rows by the values of column_1;
        // each entry must be a valid data column index.
        if (getGroupByColumns() != null && getGroupByColumns().length > 0) {
            String[] names = new String[getGroupByColumns().length];
            int index = 0;
            for (int tmp : getGroupByColumns()) {
                // Group-by entries are data column indexes, turned into field names here.
                names[index] = fields[tmp].getName();
                index++;
            }
            setGroupByField(names);
        }
    }

    /**
     * Column-level switch read once when fields are built; the default makes every column editable
     * at grid level.
     */
    protected boolean canEdit(int colNum) {
        return true;
    }

    /**
     * Data column indexes to group rows by; null or an empty array means no grouping.
     */
    protected int[] getGroupByColumns() {
        return null;
    }

    /**
     * Returning null leaves the field's required flag as the grid sets it.
     */
    protected Boolean getColumnRequired(int colNum) {
        return null;
    }

    /**
     * A non-null customizer turns hover on for that column when the fields are built.
     */
    protected HoverCustomizer getCellHoverCustomizer(int colNum) {
        return null;
    }

    /**
     * 设定指定列自定义弹出窗的宽度
     */
    protected Integer getHoverWidthCommon(int colNum) {
        // Read only for columns that have a hover customizer; null passes no width.
        return null;
    }

    /**
     * 设定指定列渲染单元格的方式,此方法会在resetColumnHeaders()中调用
     */
    protected CellFormatter getCellFormatter(int colNum) {
        // A non-null formatter replaces the grid's rendering of that column's cells.
        return null;
    }

    /**
     * 设定表格行的高度 如果小于0，表示设定无效，采用默认值即可。
     */
    protected int getCellHeightCommon() {
        // Only values above 0 are applied in create(); the default -1 keeps the grid's row height,
        // which also sets the height of action icon rows.
        return -1;
    }

    /**
     * 编辑后的值是否有效 参数为要编辑列的内容值
     */
    protected boolean isValueValid(Object element, int rowNum, int colNum, Object value) {

        // Checked before modify both after a cell save and when the editor loses focus; returning
        // false leaves the element unchanged and the redrawn row shows its old value.
        return true;
    }

    /**
     * 是否显示列头
     */
    protected boolean showColumnHeader() {
        // Read at the end of every resetColumnHeaders call.
        return true;
    }

    /**
     * 是否显示空行的提示
     */
    protected boolean showEmptyMessage() {
        // Read in create(); when false no empty message is shown and getCommonEmptyMessage is not
        // asked.
        return true;
    }

    /**
     * 空行的提示内容
     */
    protected String getCommonEmptyMessage() {
        // An empty result leaves the grid's own empty message in place.
        return StyleUtil.getEmptyWatermark();
    }

    /**
     * 是否显示序号列
     */
    protected boolean showRowNumber() {
        // Also shifts event column numbers by one, see isFirstColumnInvalid.
        return false;
    }

    /**
     * 是否显示树型连接线
     */
    protected boolean showConnectors() {
        // Read once in create(), before the widget is built.
        return true;
    }

    /**
     * 是否可以通过点击列头排序
     */
    protected boolean canSort(int columnIndex) {
        // Read for each column when fields are built; the default leaves every column unsortable.
        return false;
    }

    /**
     * 指定排序对象
     */
    protected SortNormalizer getSortNormalizer(int colNum) {
        // A non-null normalizer decides the sort value of that column's cells.
        return null;
    }

    /**
     * 是否显示复选框列
     */
    protected boolean showCheckBox() {
        // Only read in create(); later checks go through the selection appearance it sets.
        return false;
    }

    /**
     * 是否可以选择单元格
     */
    protected boolean cellSelect() {
        // Passed on as the grid's canSelectCells attribute in create().
        return false;
    }

    protected String[] getColumnHeaders() {
        // The array length fixes the number of data columns; the default gives one column named
        // column_0, and a null header keeps the current columns.
        return new String[]{"Column"};
    }

    /**
     * 指定某一列的列名的图标。
     */
    protected String getColumnHeaderImage(int columnIndex) {
        // A non-null value is shown as that column's header icon.
        return null;
    }

    /**
     * 指定某一列的枚举类型
     */
    protected Object getColumnValueMap(int columnIndex) {
        // May return a Map of stored to shown values or a String array; see resetColumnHeaders.
        return null;
    }

    protected Object getColumnWidthCommon(int columnIndex) {
        // The default makes every column 100 pixels wide.
        return new Integer(100);
    }

    protected int getColumnMinWidthCommon(int columnIndex) {
        // Minimum width in pixels for every column unless overridden.
        return 20;
    }

    /**
     * 指定某一列的水平对其方式
     */
    protected Alignment getColumnAlign(int columnIndex) {
        // Also decides where the action icons of that column sit.
        return Alignment.LEFT;
    }

    /**
     * 指定每一列的数据类型
     */
    protected ListGridFieldType getColumnType(int columnIndex) {
        // Also decides what a node stores: IMAGE columns store getColumnImage, all others
        // getColumnText, and BOOLEAN columns are written even when canModify refuses.
        return ListGridFieldType.TEXT;
    }

    /**
     * 指定某一列的图标,当该列的数据类型为IMAGE时使用。
     */
    protected String getColumnImage(Object element, int columnIndex) {
        // The result is stored on the node for IMAGE columns, and also in export records.
        return null;
    }

    protected int[] getColumnImageSize(int columnIndex) {
        // Width then height in pixels, read only for IMAGE columns.
        return new int[]{16, 16};
    }

    /**
     * 是否为某些单元格添加动作
     */
    protected boolean showColumnAction() {
        // When true, create() turns on per-cell record components and refreshElement rebuilds them
        // after each update.
        return false;
    }

    /**
     * 获取某个单元格的action,当columnIndex为指定列使用。 如果为null，该单元格不显示动作
     */
    protected AbstractAction[] getColumnActions(Object element, int columnIndex) {
        // Called per record and data column; null or empty destroys any earlier component in that
        // cell and shows the plain value.
        return null;
    }

    /**
     * 返回指定行列表格的文本内容
     */
    protected Object getColumnText(Object element, int columnIndex) {
        // The default shows the element's toString in every column; a null element gives an empty
        // string.
        return element != null ? element.toString() : "";
    }

    /**
     * 是否需要隐藏该列
     */
    protected boolean getColumnHidden(int columnIndex) {
        // Read on every resetColumnHeaders call, so a later call can show a hidden column again.
        return false;
    }

    /**
     * 消除表格单元内容的html代码
     */
    protected boolean getColumnEscapeHTML(int columnIndex) {
        // Only TEXT columns escape HTML, so other column types may render markup stored in their
        // values.
        if (getColumnType(columnIndex) == ListGridFieldType.TEXT) {
            return true;
        }
        return false;
    }

    /**
     * 单击表格项时触发该事件
     */
    protected void onSingleClick(Object element, int rowNum, int columnNum) {

    }

    /**
     * 双击表格项时触发该事件
     */
    protected void onDoubleClick(Object element, int rowNum, int columnNum) {

    }

    /**
     * 是否可以编辑
     */
    protected boolean canModify(Object element, int columnIndex) {
        // With the default false, edits are written through modify only for BOOLEAN columns.
        return false;
    }

    /**
     * 提交修改
     */
    protected void modify(Object element, int columnIndex, Object newValue) {

    }

    /**
     * get id field.
     *
     * @return String
     */
    public String getIdField() {
        // Attribute names used both by the Tree and by setAtrributes, so overriding one name
        // changes both sides together.
        return "IdField";
    }

    /**
     * get parent id field.
     *
     * @return String
     */
    public String getParentIdField() {
        return "ParentIdField";
    }

    /**
     * Get column id
     *
     * @return String
     */
    protected String getColumnIdText(Object element) {
        // The result becomes the node id; nodes whose parent id equals it are shown as its
        // children.
        return null;
    }

    /**
     * Also the key under which the node is filed in recordChildrenMap; top-level elements may
     * return null, which files them under a null key.
     */
    protected String getColumnParentIdText(Object element) {
        return null;
    }

    /**
     * 是否在更新树子节点时记录当前打开的节点，更新后将打开这些节点
     */
    protected boolean getTreeNodeClosedRecover() {
        // True makes setElements reopen the folders that were open before a reload, matched by id.
        return false;
    }

    /**
     * 获取所有打开的节点id
     */
    public List<String> getOpenedNodes() {
        // The early null return makes setElements skip reopening entirely.
        if (!getTreeNodeClosedRecover()) {
            return null;
        }
        // The grid's current data is read, so after filtering the ids come from the filtered tree.
        Tree tree = getData();
        if (tree == null) {
            return null;
        }
        List<String> list = new ArrayList<String>(4);
        // Collects the ids of the open folders only when getTreeNodeClosedRecover is true;
        // otherwise returns null and setElements opens nothing.
        for (TreeNode node : tree.getAllNodes()) {
            if (tree.isOpen(node)) {
                list.add(node.getAttribute(getIdField()));
            }
        }
        return list;
    }

    /**
     * 指定表格数据
     */
    public void setElements(Object[] elements) {
        // 记录当前打开的节点，更新后将打开这些节点
        List<String> openedNodes = getOpenedNodes();
        // A new Tree is built on every call; the previous tree and its nodes are replaced, not
        // updated.
        tree = new Tree();
        // PARENT model: the tree is built from each node's id and parent-id attributes, not from
        // nested child arrays.
        tree.setModelType(TreeModelType.PARENT);
        tree.setIdField(getIdField());
        tree.setParentIdField(getParentIdField());
        // A new key for this load; getElement reads the element from a node under this key.
        this.elementId = CIDGenerator.generate();
        if (elements != null && elements.length > 0) {
            TreeNode record = null;
            // elementList and recordList are filled in the same order, so entry i of one belongs
            // to entry i of the other; getElement and getRecord depend on that.
            elementList = new LinkedList<Object>();
            recordList = new LinkedList<TreeNode>();
            recordChildrenMap = new HashMap<String, List<TreeNode>>();
            String parentId = null;
            List<TreeNode> children = null;
            for (int i = 0; i < elements.length; i++) {
                elementList.add(elements[i]);
                record = new TreeNode();
                parentId = getColumnParentIdText(elements[i]);
                setAtrributes(record, elements[i]);
                recordList.add(record);
                // 加入到父子关系映射到map
                children = recordChildrenMap.get(parentId);
                if (children == null) {
                    children = new ArrayList<TreeNode>();
                    recordChildrenMap.put(parentId, children);
                }
                children.add(record);
            }
            tree.setData(recordList.toArray(new TreeNode[0]));
            // openedNodes is null when recovery is off or there was no tree yet, and then the new
            // tree keeps its default open state.
            if (openedNodes != null && openedNodes.size() > 0) {
                for (String nodeId : openedNodes) {
                    // Reopens the folders that were open before the reload, matched by id; ids
                    // that no longer exist are looked up in the new tree.
                    tree.openAll(tree.findById(nodeId));
                }
            }
            // The grid shows the new tree only after all nodes and open states are set.
            setData(tree);
            return;
        }
        // 否则清空表格数据
        if (recordList != null) {
            // 逐个从视图中移除记录
            for (ListGridRecord record : recordList) {
                removeData(record);
            }
        }
        // The lists are reset to empty rather than null, so later lookups see an empty table.
        elementList = new LinkedList<Object>();
        recordList = new LinkedList<TreeNode>();
        recordChildrenMap = new HashMap<String, List<TreeNode>>();
    }

    /**
     * 按关键字过滤elements
     */
    public void filterElements(String filterString, int... columns) {
        if (CStringUtil.isNotEmpty(filterString)) {
            // Keywords are lower-cased and split on single spaces; filterMatch lower-cases each
            // column text, so matching ignores case.
            String[] keyWords = filterString.toLowerCase().split(" ");
            // Keyed by node id, so a node reached through several paths is put in the new tree
            // once.
            Map<String, TreeNode> tempRecordMap = new HashMap<String, TreeNode>();
            // If the new filter text contains the previous one, every match of the new text also
            // matched the old text, so only the rows shown now are searched again.
            if (CStringUtil.isNotEmpty(lastFilterString) && filterString.contains(lastFilterString)) {
                // 新filterString是在老filterString的基础上输入的，只在上一次的过滤结果中过滤
                ListGridRecord[] targetRecords = getRecords();// 上一次已经过滤好的数据
                if (targetRecords != null && targetRecords.length > 0) {
                    for (ListGridRecord record : targetRecords) {
                        // The shown rows are TreeNodes built by this table, so the cast holds for
                        // them.
                        filterTreeNode((TreeNode) record, keyWords, tempRecordMap);
                    }
                }
            } else {
                // 否则从全部记录中过滤
                for (TreeNode record : recordList) {
                    filterTreeNode(record, keyWords, tempRecordMap);
                }
            }
            // 根据tempRecordMap生成新的Tree
            Tree newTree = new Tree();
            newTree.setModelType(TreeModelType.PARENT);
            newTree.setIdField(getIdField());
            newTree.setParentIdField(getParentIdField());
            // Only nodes found by filterTreeNode go into the new tree; an ancestor is kept when
            // any descendant matches, and openAll shows the matching branches expanded.
            newTree.setData(tempRecordMap.values().toArray(new TreeNode[0]));
            // openAll shows every kept branch expanded, so matches below closed folders are
            // visible.
            newTree.openAll();
            setData(newTree);
        } else {
            // 还原原tree关系
            List<TreeNode> children;
            // setChildren was narrowed during filtering, so the full child lists from
            // recordChildrenMap are put back before the original tree is shown again.
            for (TreeNode record : recordList) {
                // Each node's id is the key under which setElements filed its children.
                children = recordChildrenMap.get(record.getAttribute(getIdField()));
                if (children == null) {
                    continue;
                }
                record.setChildren(children.toArray(new TreeNode[0]));
            }
            // The tree object built by setElements is shown again, with the open state it last
            // had.
            setData(tree);
        }
        // Remembered so the next call can tell whether the user only appended text and the
        // narrowed search can be used.
        lastFilterString = filterString;
    }

    /**
     * true:parentNode含有根据keyWord过滤的内容
     */
    protected boolean filterTreeNode(TreeNode parentNode, String[] keyWords,
                                     Map<String, TreeNode> nodeMap) {
        // The id is the key both in nodeMap and in recordChildrenMap.
        String id = parentNode.getAttribute(getIdField());
        // A node already in the map was matched through another path, so its subtree is not
        // searched again.
        if (nodeMap.containsKey(id)) {
            return true;
        }
        // Only column 0 is searched, whatever columns were passed to filterElements.
        String[] columnTexts = getFilterMatchColumnTexts(parentNode, 0);
        // A null text array means the node cannot be matched and is dropped along with its
        // subtree.
        if (columnTexts == null) {
            return false;
        }
        // For example keywords [ab, x] match a node whose column text is "Xab", because
        // filterMatch lower-cases the text to "xab".
        if (filterMatch(keyWords, columnTexts)) {
            nodeMap.put(id, parentNode);
            return true;
        } else {
            // 没有匹配parentNode，则判断子记录是否有匹配的
            List<TreeNode> children = recordChildrenMap.get(id);
            if (children == null || children.size() == 0) {
                return false;
            } else {
                List<TreeNode> newChildren = new ArrayList<TreeNode>();
                for (TreeNode child : children) {
                    // The recursion also fills nodeMap with matching descendants, so the new tree
                    // receives them.
                    if (filterTreeNode(child, keyWords, nodeMap)) {
                        // The parent is added once, on its first matching child, so the tree can
                        // still show the path down to the match.
                        if (!nodeMap.containsKey(id)) {
                            nodeMap.put(id, parentNode);
                        }
                        newChildren.add(child);
                    }
                }
                if (newChildren.size() > 0) {
                    // The child list is cut down to the matching children; filterElements restores
                    // the full list when the filter is cleared.
                    parentNode.setChildren(newChildren.toArray(new TreeNode[0]));
                    return true;
                }
                // No child matched, so neither this node nor its subtree is kept.
                return false;
            }
        }
    }

    /**
     * 获取记录中指定列的文本
     */
    protected String[] getFilterMatchColumnTexts(TreeNode record, int... columns) {
        // One text per requested column, read from the node's column_N attribute; a missing value
        // becomes an empty string, which filterMatch never counts as a match.
        String[] columnTexts = new String[columns.length];
        for (int i = 0; i < columns.length; i++) {
            // Entries in columns are data column indexes into fields.
            Object columnText = record.getAttributeAsObject(fields[columns[i]].getName());
            columnTexts[i] = columnText != null ? columnText.toString() : "";
        }
        return columnTexts;
    }

    /**
     * 每个keyWord都包含在某一项columnText中时才匹配
     */
    protected boolean filterMatch(String[] keyWords, String[] columnTexts) {
        // Every keyword must be found in at least one column text; for example keywords [ab, cd]
        // match texts [xab, cdy] but not [xab, y], which fails on cd.
        boolean match = false;
        // An empty keyword array leaves the loop at once and counts as a match; consecutive spaces
        // give empty keywords, which match any non-empty text.
        for (String keyWord : keyWords) {
            for (String columnText : columnTexts) {
                if (CStringUtil.isNotEmpty(columnText) && columnText.toLowerCase().contains(keyWord)) {
                    match = true;
                    break;
                }
                // Reset for each column that fails, so match is true only when the loop left
                // through the break.
                match = false;
            }
            if (!match) {
                return false;
            }
        }
        return true;
    }

    /**
     * Stores the element itself on the node under the per-load key elementId, plus the id, the
     * parent id and one value per column; image columns get the image source, other columns get
     * the text.
     */
    private ListGridRecord setAtrributes(TreeNode record, Object element) {
        // A null record is returned as null without touching elementId.
        if (record == null) {
            return record;
        }
        // setElements makes a new key on every load, so nodes built under an older key no longer
        // resolve to their element through the attribute.
        if (CStringUtil.isEmpty(this.elementId)) {
            this.elementId = CIDGenerator.generate();
        }
        // The element is attached under elementId on the node's JavaScript object; getElement
        // reads it back and removeData sets it to null.
        com.smartgwt.client.util.JSOHelper.setAttribute(record.getJsObj(), elementId, element);
        record.setAttribute(getIdField(), getColumnIdText(element));
        record.setAttribute(getParentIdField(), getColumnParentIdText(element));
        // Every column is filled on each call, so refreshElement can call this again to rewrite a
        // node in place.
        for (int i = 0; i < fields.length; i++) {
            // 图片列存放图片，其它列存放文本
            record.setAttribute(fields[i].getName(),
                    (getColumnType(i) == ListGridFieldType.IMAGE)
                            ? getColumnImage(element, i)
                            : getColumnText(element, i));
        }
        return record;
    }

    /**
     * 向表格数据中添加一个数据对象
     */
    public void addElement(Object element) {
        if (element == null) {
            return;
        }
        // The node is added at top level through addData and is not filed in recordChildrenMap, so
        // filtering finds it in recordList but never as another node's child.
        TreeNode record = new TreeNode();
        setAtrributes(record, element);
        addData(record);
        // The lists are created lazily so adding works before any setElements call.
        if (elementList == null) {
            elementList = new LinkedList<Object>();
        }
        if (recordList == null) {
            recordList = new LinkedList<TreeNode>();
        }
        elementList.add(element);
        recordList.add(record);
    }

    /**
     * 在父节点下面添加子节点
     */
    public void addElement(Object element, Object parentElement) {
        if (element == null) {
            return;
        }
        TreeNode record = new TreeNode();
        setAtrributes(record, element);
        if (parentElement == null) {
            addData(record);
        } else {
            // The parent's node is found through getRecord, so parentElement must already be in
            // elementList.
            TreeNode parentRecord = (TreeNode) getRecord(parentElement);
            // getTree is the tree the grid shows now, which after filtering is the filtered tree.
            getTree().add(record, parentRecord);
        }
        if (elementList == null) {
            elementList = new LinkedList<Object>();
        }
        if (recordList == null) {
            recordList = new LinkedList<TreeNode>();
        }
        if (parentElement != null) {
            // A child added under a parent is put into the lists at its position among all nodes
            // of the tree, so the list order follows the tree order.
            int position = -1;
            // For example, with nodes [P, Q] and a new child C under P, getAllNodes gives [P, C,
            // Q] and C goes in at index 1 in both lists.
            TreeNode[] allNodes = getTree().getAllNodes();
            for (int i = 0; i < allNodes.length; i++) {
                if (allNodes[i].equals(record)) {
                    position = i;
                    break;
                }
            }
            // position stays -1 if the new node is not in the tree, and List.add then throws.
            elementList.add(position, element);
            recordList.add(position, record);
        } else {
            elementList.add(element);
            recordList.add(record);
        }
    }

    /**
     * 向表格数据中添加若干个数据对象
     */
    public void addElements(Object[] elements) {
        if (elements == null) {
            return;
        } else {
            // Each element is added at top level; null entries are skipped by addElement.
            for (Object element : elements) {
                addElement(element);
            }
        }
    }

    /**
     * 只是从当前ui上删除某个元素
     */
    public void removeElement(Object element) {
        if (element == null) {
            return;
        }
        // Elements without a node in the lists are left alone.
        Record record = getRecord(element);
        if (record != null) {
            removeData(record);
            // List.remove drops the first entry equal to the element and, for the node, the first
            // equal node.
            elementList.remove(element);
            recordList.remove(record);
        }
    }

    /**
     * 只是从当前ui上删除某些元素
     *
     * @param elements elements
     */
    public void removeElements(Object[] elements) {
        if (elements == null || elements.length <= 0) {
            return;
        }
        // Each element is removed on its own, so one missing element does not stop the rest.
        for (int i = 0; i < elements.length; i++) {
            removeElement(elements[i]);
        }
    }

    /**
     * 清空所有数据
     */
    public void removeElements() {
        if (elementList == null || elementList.size() <= 0) {
            return;
        }
        Record record;
        // getRecord scans the lists once per element, so clearing n elements scans them n times.
        for (Object element : elementList) {
            if (element == null) {
                continue;
            }
            record = getRecord(element);
            if (record != null) {
                removeData(record);
            }
        }
        // 清空元素列表的缓存
        elementList.clear();
        recordList.clear();
    }

    /**
     * 重新显示某个元素所对应的行
     *
     * @param element 要重新显示的元素
     */
    public void refreshElement(Object element) {
        if (element == null) {
            return;
        }
        // 获取对象对应的行
        Record record = getRecord(element);
        // Elements not in the lists, or already removed, are skipped.
        if (record == null) {
            return;
        }
        // The row index is read before the attributes are rewritten and the row redrawn.
        int rowNum = getRecordIndex(record);
        // The same node object is rewritten, so elementList and recordList stay aligned.
        setAtrributes((TreeNode) record, element);
        refreshRow(rowNum);
        // Action components are rebuilt only for columns that have actions; getColumnActionCanvas
        // itself destroys the component of a column without actions.
        if (showColumnAction()) {
            Canvas canvas = null;
            for (int j = 0; j < fields.length; j++) {
                // The canvas returned here only tells whether the column has actions;
                // refreshRecordComponent then has the grid create the shown component.
                canvas = getColumnActionCanvas((ListGridRecord) record, j);
                // 该列没有动作时无需重建渲染组件
                if (canvas == null) {
                    continue;
                }
                // 去掉序号列、单选多选框列
                if (isFirstColumnInvalid()) {
                    // Component slots count the extra first column, so data column j sits at view
                    // column j + 1.
                    canvas = getRecordComponent(rowNum, j + 1);
                    // 清空原有的渲染组件
                    if (canvas != null) {
                        canvas.destroy();
                    }
                    refreshRecordComponent(rowNum, j + 1);
                } else {
                    canvas = getRecordComponent(rowNum, j);
                    // 清空原有的渲染组件
                    if (canvas != null) {
                        canvas.destroy();
                    }
                    refreshRecordComponent(rowNum, j);
                }
            }
        }
    }

    /**
     * 展开指定元素的children
     */
    public void expandElement(Object element) {
        // Opens only this element's folder, not its descendants.
        TreeNode treeNode = (TreeNode) getRecord(element);
        getData().openFolder(treeNode);
    }

    /**
     * 关闭指定元素的children
     */
    public void collapseElement(Object element) {
        TreeNode treeNode = (TreeNode) getRecord(element);
        getData().closeFolder(treeNode);
    }

    /**
     * 展开所有节点
     */
    public void expandAll() {
        // Walks recordList, so nodes added through addElement are included.
        for (TreeNode treeNode : recordList) {
            getData().openFolder(treeNode);
        }
    }

    /**
     * 关闭所有节点
     */
    public void collapseAll() {
        // Closes each node in recordList one at a time, in list order.
        for (TreeNode treeNode : recordList) {
            getData().closeFolder(treeNode);
        }
    }

    /**
     * 第一列是check box或者序号
     */
    public boolean isFirstColumnInvalid() {
        // True when a row-number or checkbox column is shown first, which shifts event column
        // numbers by one.
        return (showRowNumber() || getSelectionAppearance() == SelectionAppearance.CHECKBOX);
    }

    /**
     * 在界面上更新指定的元素.
     *
     * @param elements elements
     */
    public void refreshElements(Object[] elements) {
        if (elements == null || elements.length <= 0) {
            return;
        }
        // Each element is redrawn on its own; elements not in the table are skipped by
        // refreshElement.
        for (Object element : elements) {
            refreshElement(element);
        }
    }

    /**
     * 在界面上更新所有元素.
     */
    public void refreshAllElements() {
        if (elementList == null || elementList.size() <= 0) {
            return;
        }
        // Redraws every row and rebuilds its action components.
        for (Object element : elementList) {
            refreshElement(element);
        }
    }

    /**
     * 选中第elementIndex行.
     *
     * @param elementIndex elementIndex
     */
    public void selectElement(int elementIndex) {
        // The argument is a grid row index, not an index into elementList.
        selectSingleRecord(elementIndex);
    }

    public void selectElement(Object element) {
        // The element is turned into its grid row first; -1 selects nothing.
        int elementIndex = getElementIndex(element);
        if (elementIndex >= 0) {
            selectSingleRecord(elementIndex);
        }
    }

    /**
     * 清除所有选中项,并再次选中elements对应的元素.
     *
     * @param elements elements
     */
    public void selectElements(Object[] elements) {
        // Deselects first, so null or empty input leaves nothing selected.
        deselectAllRecords();
        if (elements == null || elements.length <= 0) {
            return;
        }
        Record record = null;
        for (Object element : elements) {
            record = getRecord(element);
            if (record != null) {
                selectRecord(record);
            }
        }
    }

    /**
     * 获取第rowNum行所对应的元素.
     *
     * @param rowNum rowNum
     * @return Object
     */
    public Object getElement(int rowNum) {
        if (elementList == null) {
            return null;
        }
        // rowNum is a grid row, bounded here by the element count; the node shown in that row is
        // then resolved to its element.
        if (rowNum >= 0 && rowNum < elementList.size()) {
            TreeNode treeNode = (TreeNode) getRecord(rowNum);
            if (treeNode == null) {
                return null;
            }
            return getElement(treeNode);
        }
        return null;
    }

    /**
     * get element.
     *
     * @param record ListGridRecord
     * @return Object
     */
    public Object getElement(ListGridRecord record) {
        // Looks up the element stored on the record first; if there is none, falls back to the
        // record's position in recordList, whose entries line up by index with elementList.
        if (record == null) {
            return null;
        }
        Object obj = null;
        // Reading the attribute can throw for records that were not built by this table; that case
        // is treated as having no element.
        try {
            // The attribute is read under the key from the last setElements call.
            obj = record.getAttributeAsObject(elementId);
        } catch (Throwable t) {
            obj = null;
        }
        if (obj != null) {
            return obj;
        } else {
            // 按列表中的位置查找
            if (record != null && elementList != null) {
                // Runs only when no element is stored under the current elementId, such as for
                // nodes built under an earlier key.
                int size = recordList.size();
                for (int idx = 0; idx < size; idx++) {
                    if (recordList.get(idx).equals(record)) {
                        return elementList.get(idx);
                    }
                }
                return null;
            } else {
                return null;
            }
        }
    }

    /**
     * 获取已选中项的所有实体对象
     */
    public Object[] getSelectElements() {
        Record[] selRecords = getSelectedRecords();
        // Entries are null for selected records that have no element.
        Object[] elements = new Object[selRecords.length];
        for (int i = 0; i < selRecords.length; i++) {
            elements[i] = getElement((ListGridRecord) selRecords[i]);
        }
        return elements;
    }

    /**
     * 获取选中行的Element.
     */
    public Object getSelectElement() {
        // Returns null when getElement finds no element for the selected record.
        return (getElement(getSelectedRecord()));
    }

    /**
     * 获取所有元素.
     *
     * @return elements
     */
    public Object[] getElements() {
        if (elementList == null || elementList.size() == 0) {
            // toArray gives a new array, so callers such as runUpAction can reorder it without
            // touching elementList.
            return new Object[0];
        }
        return (elementList.toArray(new Object[0]));
    }

    /**
     * 获取元素个数.
     *
     * @return int
     */
    public int getElementCount() {
        // 0 before any setElements or addElement call.
        if (elementList == null) {
            return 0;
        }
        return elementList.size();
    }

    /**
     * 获取关联的业务数据列表
     */
    public List<Object> getElementList() {
        // Returns the live list, so changes made through it do not reach recordList.
        return elementList;
    }

    /**
     * 获取element的索引号
     */
    public int getElementIndex(Object element) {
        // Looks up the element with equals, then returns the grid row of its node; for example the
        // third element in the list whose node is shown first returns 0. Needs elementList to
        // exist, as after setElements or addElement.
        int index = elementList.indexOf(element);
        if (index == -1) {
            return index;
        } else {
            index = getRecordIndex(recordList.get(index));
        }
        return index;
    }

    /**
     * 获取元素对应的记录.
     *
     * @param element Object
     * @return ListGridRecord
     */
    public ListGridRecord getRecord(Object element) {
        // Scans elementList with equals and returns the node at the same index, or null when
        // nothing matches.
        if (element != null && recordList != null) {
            int size = elementList.size();
            for (int idx = 0; idx < size; idx++) {
                if (elementList.get(idx).equals(element)) {
                    return recordList.get(idx);
                }
            }
            return null;
        } else {
            return null;
        }
    }

    /**
     * 删除指定的record及其绑定的实体对象和关系
     */
    public void removeReocrd(ListGridRecord record) {
        if (record == null) {
            return;
        }
        // Records without an element are left in the grid.
        Object element = getElement(record);
        if (element == null) {
            return;
        }
        // The element attribute is cleared by removeData before the lists drop the pair.
        removeData(record);
        elementList.remove(element);
        recordList.remove(record);
    }

    /**
     * 移除掉指定记录，并解除记录与元素的绑定.
     */
    @Override
    public void removeData(Record data) {
        // Every removal in this class goes through here, so a removed node no longer resolves to
        // its element through the attribute path.
        com.smartgwt.client.util.JSOHelper.setAttribute(data.getJsObj(), elementId, (Object) null);
        super.removeData(data);
    }

    /**
     * 右键单击前执行的方法
     */
    protected boolean beforeShowContextMenu(Object element, int rowNum, int columnNum) {
        // Returning false suppresses the menu for that cell; the column is a data column index.
        return true;
    }

    /**
     * 定义上下文菜单
     */
    protected CommonContextAction[] getContextActions() {
        // Null or empty means right clicks show no menu.
        return null;
    }

    /**
     * 获得带有按钮栏的表格界面的布局
     */
    public VLayout getActionLayout(AbstractAction... actions) {
        // Same as the titled version with no title.
        return getActionLayout(null, actions);
    }

    /**
     * 获得带有按钮栏的表格界面的布局
     */
    public VLayout getActionLayout(String title, AbstractAction... actions) {
        VLayout vlayout = new VLayout();
        vlayout.setLayoutMargin(0);
        vlayout.setPadding(0);
        // The action toolbar goes above the table; building it also replaces toolbarActions and
        // toolbarButtons.
        vlayout.addMember(getActionToolStrip(title, actions));
        // 样式处理
        setWidth100();
        setHeight100();
        setStyleName("unBorderTop");
        vlayout.addMember(this);
        return vlayout;
    }

    /**
     * 按钮栏靠右还是靠左
     */
    protected boolean showActionToolStripRight() {
        // True puts a fill before the buttons, pushing them to the right.
        return true;
    }

    /**
     * 按钮栏中的按钮是显示Title还是Tooltip
     */
    protected boolean showActionToolStripTitle() {
        // False shows action names as tooltips, which setActionDisabled matches against.
        return false;
    }

    private ToolStrip getActionToolStrip(String title, AbstractAction... actions) {
        ToolStrip toolStrip = new ToolStrip();
        toolStrip.setWidth100();
        toolStrip.setHeight(20);
        if (CStringUtil.isNotEmpty(title)) {
            StaticTextItem staticItem = new StaticTextItem();
            staticItem.setShowTitle(false);
            // A colon is added unless the title already ends with one.
            staticItem.setValue(title.endsWith(":") ? title : new StringBuilder(title).append(":")
                    .toString());
            toolStrip.addFormItem(staticItem);
        }
        if (showActionToolStripRight()) {
            // The fill goes after the title, so the title stays at the left.
            toolStrip.addFill();
        }
        if (actions == null || actions.length == 0) {
            // Empty arrays rather than null, so getActionButton and the enable and disable loops
            // find no buttons.
            toolbarActions = new AbstractAction[0];
            toolbarButtons = new CommonButton[0];
            return toolStrip;
        }
        // The passed array is kept itself, index-aligned with toolbarButtons.
        toolbarActions = actions;
        toolbarButtons = new CommonButton[actions.length];
        int i = 0;
        CommonButton toolStripButton = null;
        for (final AbstractAction action : actions) {
            if (action.isSeparator()) {
                toolStrip.addSeparator();
                // Separators take a null slot so that button indexes stay aligned with
                // toolbarActions for getActionButton.
                toolbarButtons[i++] = null;
            } else {
                toolStripButton = new CommonButton(1) {
                    @Override
                    protected String getButtonImage() {
                        return action.getActionImage();
                    }

                    @Override
                    protected String getButtonDisabledImage() {
                        return action.getActionImageDisabled();
                    }
                };
                if (showActionToolStripTitle()) {
                    toolStripButton.setTitle(action.getActionName());
                } else {
                    toolStripButton.setTooltip(action.getActionName());
                }
                toolStripButton.setAutoFit(true);
                toolStripButton.addClickHandler(new ClickHandler() {
                    @Override
                    public void onClick(ClickEvent event) {
                        action.run();
                        // afterActionRun is called after run returns, for toolbar buttons built
                        // here only.
                        afterActionRun(action);
                    }
                });
                toolStripButton.setShowDisabled(false);
                toolStrip.addMember(toolStripButton);
                toolbarButtons[i++] = toolStripButton;
            }
        }
        return toolStrip;
    }

    /**
     * 在action运行完成后需要处理的一些事情
     */
    protected void afterActionRun(AbstractAction action) {

    }

    /**
     * 获取表格动作按钮
     */
    public CommonButton getActionButton(AbstractAction action) {
        // Actions are matched by identity; this needs an action toolbar to have been built first.
        for (int i = 0; i < toolbarActions.length; i++) {
            // toolbarActions and toolbarButtons share indexes, so the button at the action's index
            // is returned; a separator's slot gives null.
            if (action == toolbarActions[i]) {
                return toolbarButtons[i];
            }
        }
        return null;
    }

    /**
     * 收缩所有
     */
    public AbstractAction collapseElementsAction = new AbstractAction() {
        // Ready-made actions for toolbars; run forwards to collapseAll, expandAll or an
        // overridable method.
        public String getActionName() {
            return "收缩";
        }

        public String getActionImage() {
            return Images.COLLAPSE;
        }

        public String getActionImageDisabled() {
            return Images.COLLAPSE;
        }

        public void run() {
            collapseAll();
        }
    };

    /**
     * 展开所有
     */
    public AbstractAction expandElementsAction = new AbstractAction() {
        public String getActionName() {
            return "展开";
        }

        public String getActionImage() {
            return Images.EXPAND;
        }

        public String getActionImageDisabled() {
            return Images.EXPAND;
        }

        public void run() {
            expandAll();
        }
    };

    /**
     * 查询
     */
    public AbstractAction searchElementsAction = new AbstractAction() {
        public String getActionName() {
            // The refresh name and icons belong to the action whose run calls runSearchAction.
            return "刷新";
        }

        public String getActionImage() {
            return Images.REFRESH;
        }

        public String getActionImageDisabled() {
            return Images.REFRESH_DISABLED;
        }

        public void run() {
            // runSearchAction does nothing unless a subclass overrides it.
            runSearchAction();
        }
    };

    /**
     * 运行查找动作
     */
    protected void runSearchAction() {

    }

    /**
     * 添加
     */
    public AbstractAction addElementsAction = new AbstractAction() {
        public String getActionName() {
            return "添加";
        }

        public String getActionImage() {
            return Images.ADD;
        }

        public String getActionImageDisabled() {
            return Images.ADD_DISABLED;
        }

        public void run() {
            // runAddAction does nothing unless a subclass overrides it.
            runAddAction();
        }
    };

    /**
     * 运行添加动作
     */
    protected void runAddAction() {
    }

    /**
     * 删除，主要是对动作栏的界面上的元素作为目标
     */
    public AbstractAction deleteElementAction = new AbstractAction() {
        public String getActionName() {
            return "删除";
        }

        public String getActionImage() {
            return Images.DELETE;
        }

        public String getActionImageDisabled() {
            return Images.DELETE_DISABLED;
        }

        public void run() {
            runDeleteAction();
        }
    };

    /**
     * 运行删除动作
     */
    protected void runDeleteAction() {
        Object element = null;
        // Removes each selected row whose element canDeleteElement allows; only this table's data
        // changes.
        for (final ListGridRecord record : getSelectedRecords()) {
            element = getElement(record);
            if (element != null && canDeleteElement(element)) {
                removeReocrd(record);
            }
        }
    }

    /**
     * 清空，主要是对动作栏的界面上的元素作为目标
     */
    public AbstractAction clearElementAction = new AbstractAction() {
        public String getActionName() {
            return "清空";
        }

        public String getActionImage() {
            return Images.REMOVE_ALL;
        }

        public String getActionImageDisabled() {
            return Images.REMOVE_ALL_DISABLED;
        }

        public void run() {
            runClearAction();
        }
    };

    /**
     * 运行清空动作
     */
    protected void runClearAction() {
        // Loops over a copy from getElements, so removing elements inside the loop does not
        // disturb it.
        final Object[] elements = getElements();
        if (elements != null && elements.length > 0) {
            for (final Object element : elements) {
                if (element != null && canDeleteElement(element)) {
                    removeElement(element);
                }
            }
        }
    }

    /**
     * 是否可以删除去
     */
    protected boolean canDeleteElement(Object element) {
        // Asked by both the delete and the clear actions for each element.
        return true;
    }

    /**
     * 上移，主要是对动作栏的界面上的元素作为目标
     */
    public AbstractAction upElementAction = new AbstractAction() {
        public String getActionName() {
            return "上移";
        }

        public String getActionImage() {
            return Images.UP;
        }

        public String getActionImageDisabled() {
            return Images.UP_DISABLED;
        }

        public void run() {
            runUpAction();
        }
    };

    /**
     * 运行上移动作
     */
    protected void runUpAction() {
        // getElements returns a copy, which newOrder reorders in place; the table is then rebuilt
        // from it.
        final Object[] allChannelDefines = getElements();
        Object[] selChannelDefines = getSelectElements();
        if (selChannelDefines != null && selChannelDefines.length > 0
                && newOrder(allChannelDefines, selChannelDefines, true)) {
            // 重新刷新列表
            removeElements();
            setElements(allChannelDefines);
            // The rows were recreated, so the moved elements are selected again by element.
            selectElements(selChannelDefines);
        }
    }

    /**
     * 是否可以往上移动
     */
    protected boolean canUpElement(Object element) {
        // Asked both for a selected element moving up and for a neighbour pushed up by a downward
        // move.
        return true;
    }

    /**
     * 下移，主要是对动作栏的界面上的元素作为目标
     */
    public AbstractAction downElementAction = new AbstractAction() {
        public String getActionName() {
            return "下移";
        }

        public String getActionImage() {
            return Images.DOWN;
        }

        public String getActionImageDisabled() {
            return Images.DOWN_DISABLED;
        }

        public void run() {
            runDownAction();
        }
    };

    /**
     * 运行下移动作
     */
    protected void runDownAction() {
        final Object[] allChannels = getElements();
        Object[] selChannels = getSelectElements();
        if (selChannels != null && selChannels.length > 0 && newOrder(allChannels, selChannels, false)) {
            // 重新刷新列表
            removeElements();
            setElements(allChannels);
            selectElements(selChannels);
        }
    }

    /**
     * 是否可以往下移动
     */
    protected boolean canDownElement(Object element) {
        // Asked both for a selected element moving down and for a neighbour pushed down by an
        // upward move.
        return true;
    }

    /**
     * Moves each selected element one step up or down by swapping it with its neighbour, unless
     * the neighbour is also selected or its own can-move check refuses. Downward moves go through
     * the selection backwards so neighbours do not move past each other. Returns true if any
     * element moved. Elements are compared by identity.
     */
    public boolean newOrder(Object[] objs, Object[] selObjs, boolean up) {
        boolean newOrder = false;
        if (up) {
            for (int i = 0; i < selObjs.length; i++) {
                if (canUpElement(selObjs[i])) {
                    int idx = getIndex(objs, selObjs[i]);
                    // For example, with order [a, b, c] and selection [b, c], moving up gives [b,
                    // c, a] in two swaps: first b with a, then c with a.
                    if (idx - 1 >= 0 && !contains(selObjs, objs[idx - 1])
                            && canDownElement(objs[idx - 1])) {
                        Object temp = objs[idx - 1];
                        objs[idx - 1] = objs[idx];
                        objs[idx] = temp;
                        newOrder = true;
                    }
                }
            }
        } else {
            // For example, with order [a, b, c] and selection [a, b], b swaps with c first to give
            // [a, c, b], then a swaps with c to give [c, a, b].
            for (int i = selObjs.length - 1; i >= 0; i--) {
                if (canDownElement(selObjs[i])) {
                    int idx = getIndex(objs, selObjs[i]);
                    if (idx + 1 < objs.length && !contains(selObjs, objs[idx + 1])
                            && canUpElement(objs[idx + 1])) {
                        Object temp = objs[idx + 1];
                        objs[idx + 1] = objs[idx];
                        objs[idx] = temp;
                        newOrder = true;
                    }
                }
            }
        }
        return newOrder;
    }

    /**
     * Compares by identity, not equals, to match contains and newOrder.
     */
    private int getIndex(Object objs[], Object obj) {
        // Returns -1 when the object is not in the array.
        for (int i = 0; i < objs.length; i++) {
            if (objs[i] == obj) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Identity check, like getIndex.
     */
    private boolean contains(Object[] objs, Object obj) {
        for (int i = 0; i < objs.length; i++) {
            if (objs[i] == obj) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取带有分页的表格的布局
     */
    public VLayout getPageLayout(boolean showRefreshButton) {
        VLayout vlayout = new VLayout();
        vlayout.setLayoutMargin(0);
        vlayout.setPadding(0);
        // 样式处理
        setWidth100();
        setHeight100();
        setStyleName("unBorderBottom");
        vlayout.addMember(this);
        // The paging toolbar goes below the table; building it stores the new controls in the
        // paging fields.
        vlayout.addMember(getPageToolStrip(showRefreshButton));
        return vlayout;
    }

    /**
     * 获取分页工具栏
     */
    public ToolStrip getPageToolStrip(boolean showRefreshButton) {
        // Each call creates new controls and stores them in the paging fields, which
        // disablePageToolBar and refreshPageToolBar then update.
        ToolStrip pageToolStrip = new ToolStrip();
        pageToolStrip.setWidth100();
        pageToolStrip.setHeight(20);
        // The refresh button is optional; when shown it reloads page 1.
        if (showRefreshButton) {
            refreshButton = new CommonButton(1);
            refreshButton.setIcon(Images.REFRESH);
            refreshButton.setDisabledIcon(Images.REFRESH_DISABLED);
            refreshButton.setShowDisabled(false);
            refreshButton.setTooltip("刷新");
            pageToolStrip.addMember(refreshButton);
            pageToolStrip.addSeparator();
        }
        firstPageButton = new CommonButton(1);
        firstPageButton.setIcon(Images.FIRST_PAGE);
        firstPageButton.setShowDisabled(false);
        firstPageButton.setDisabledIcon(Images.FIRST_PAGE_DISABLED);
        firstPageButton.setActionType(SelectionType.BUTTON);
        firstPageButton.setTooltip("首页");
        pageToolStrip.addMember(firstPageButton);
        prePageButton = new CommonButton(1);
        prePageButton.setIcon(Images.PREVIOUS_PAGE);
        prePageButton.setShowDisabled(false);
        prePageButton.setDisabledIcon(Images.PREVIOUS_PAGE_DISABLED);
        prePageButton.setActionType(SelectionType.BUTTON);
        prePageButton.setTooltip("上一页");
        pageToolStrip.addMember(prePageButton);
        pageToolStrip.addSeparator();
        curPageText = new TextItem();
        curPageText.setShowTitle(false);
        curPageText.setWidth(80);
        curPageText.setTextAlign(Alignment.RIGHT);
        pageToolStrip.addFormItem(curPageText);
        pageToolStrip.addSeparator();
        nextPageButton = new CommonButton(1);
        nextPageButton.setIcon(Images.NEXT_PAGE);
        nextPageButton.setShowDisabled(false);
        nextPageButton.setDisabledIcon(Images.NEXT_PAGE_DISABLED);
        nextPageButton.setActionType(SelectionType.BUTTON);
        nextPageButton.setTooltip("下一页");
        pageToolStrip.addMember(nextPageButton);
        lastPageButton = new CommonButton(1);
        lastPageButton.setIcon(Images.LAST_PAGE);
        lastPageButton.setShowDisabled(false);
        lastPageButton.setDisabledIcon(Images.LAST_PAGE_DISABLED);
        lastPageButton.setActionType(SelectionType.BUTTON);
        lastPageButton.setTooltip("末页");
        pageToolStrip.addMember(lastPageButton);
        infoText = new StaticTextItem();
        infoText.setShowTitle(false);
        infoText.setWidth("*");
        infoText.setRedrawOnChange(true);
        infoText.setAlign(Alignment.LEFT);
        pageToolStrip.addFormItem(infoText);
        if (refreshButton != null) {
            refreshButton.addClickHandler(new ClickHandler() {
                @Override
                public void onClick(ClickEvent event) {
                    refreshData(1);
                }
            });
        }
        firstPageButton.addClickHandler(new ClickHandler() {
            @Override
            public void onClick(ClickEvent event) {
                refreshData(1);
            }
        });
        prePageButton.addClickHandler(new ClickHandler() {
            @Override
            public void onClick(ClickEvent event) {
                // curPageNumber is the value last set by afterGetTotalRowCount, so the neighbour
                // pages are counted from the page shown.
                refreshData(curPageNumber - 1);
            }
        });
        nextPageButton.addClickHandler(new ClickHandler() {
            @Override
            public void onClick(ClickEvent event) {
                refreshData(curPageNumber + 1);
            }
        });
        lastPageButton.addClickHandler(new ClickHandler() {
            @Override
            public void onClick(ClickEvent event) {
                // Goes to the page count from the last afterGetTotalRowCount call.
                refreshData(totalPageNumber);
            }
        });
        curPageText.addKeyUpHandler(new KeyUpHandler() {
            public void onKeyUp(KeyUpEvent event) {
                // Only the Enter key starts a jump; other keys only change the text.
                String keyName = CStringUtil.trimToEmpty(event.getKeyName());
                if (!CStringUtil.equals(keyName, "Enter")) {
                    return;
                }
                try {
                    // Parsed from the text box only after Enter; text that is not a number shows
                    // an error, and numbers out of range are clamped by afterGetTotalRowCount.
                    long curPageNumber = Long.valueOf(curPageText.getValueAsString())
                            .longValue();
                    refreshData(curPageNumber);
                } catch (NumberFormatException e) {
                    SimpleMessageDialog.openError("指定的跳转页无效!");
                }
            }
        });
        return pageToolStrip;
    }

    /**
     * 显示遮罩层
     */
    public void showMask() {
        // The mask window is created once and reused for later calls.
        if (modalWindow == null) {
            modalWindow = new ModalWindow(this);
        }
        modalWindow.show(true);
    }

    /**
     * 隐藏遮罩层
     */
    public void hideMask() {
        // Does nothing before the first showMask call.
        if (modalWindow != null) {
            modalWindow.hide();
        }
    }

    /**
     * 刷新数据
     */
    public void refreshData(long curPageNumber) {
        // Also reloads the rows, so afterReloadData is expected to follow.
        refreshData(curPageNumber, true);
    }

    /**
     * 刷新数据
     */
    public void refreshData(long curPageNumber, boolean reloadData) {
        // The paging buttons stay disabled until afterGetTotalRowCount or afterReloadData runs,
        // which stops repeated clicks while a request is pending.
        disablePageToolBar();
        // 获取记录总数
        getTotalRowCount(curPageNumber, reloadData);
    }

    /**
     * 获取记录总数
     */
    protected void getTotalRowCount(long curPageNumber, boolean reloadData) {

    }

    /**
     * 获取总记录数后
     */
    public void afterGetTotalRowCount(long totalRowCount, long curPageNumber, boolean reloadData) {
        // Expected to be called back by a getTotalRowCount override once the count is known.
        this.totalRowCount = totalRowCount;
        // Rounds up the page count, so with a page size of 50, 101 rows give (101 + 49) / 50 = 3
        // pages and 100 rows give exactly 2.
        this.totalPageNumber = (this.totalRowCount + this.pageSize - 1) / this.pageSize;
        // With zero rows the division yields 0; the count is held at 1 so the current page can be
        // clamped to page 1 and the toolbar still shows "1/1".
        if (this.totalPageNumber == 0) {
            this.totalPageNumber = 1;
        }
        // For example, 120 rows at 50 per page give 3 pages; a request for page 5 becomes page 3
        // and a request for page 0 becomes page 1.
        this.curPageNumber = curPageNumber;
        // The requested page is clamped into 1..totalPageNumber, so the previous and next buttons
        // may pass 0 or a page past the end and still land on a valid page.
        if (curPageNumber > this.totalPageNumber) {
            this.curPageNumber = this.totalPageNumber;
        }
        if (curPageNumber < 1) {
            this.curPageNumber = 1;
        }
        // When reloadData is true the toolbar is re-enabled later by afterReloadData; otherwise it
        // is re-enabled here, because refreshData disabled it before the count was requested.
        if (reloadData) {
            // 获取数据
            reloadData(this.pageSize, this.curPageNumber);
        } else {
            // 刷新工具栏
            refreshPageToolBar();
        }
    }

    /**
     * 重新加载数据
     */
    protected void reloadData(long pageSize, long curPageNumber) {

    }

    /**
     * 重新加载数据成功后
     */
    public void afterReloadData(Object[] elements) {
        // 重新指定列表项
        setElements(elements);
        // 滚动到顶部
        if (isCreated()) {
            // Scrolling needs the drawn widget, so it is skipped before create() has run.
            scrollBodyTo(null, 0);
        }
        // Re-enables the paging controls that refreshData disabled.
        refreshPageToolBar();
    }

    private void disablePageToolBar() {
        // Each control is checked for null because a table may have no paging toolbar.
        if (refreshButton != null) {
            refreshButton.disable();
        }
        if (firstPageButton != null) {
            firstPageButton.disable();
        }
        if (prePageButton != null) {
            prePageButton.disable();
        }
        if (lastPageButton != null) {
            lastPageButton.disable();
        }
        if (nextPageButton != null) {
            nextPageButton.disable();
        }
        if (curPageText != null) {
            curPageText.disable();
        }
        if (infoText != null) {
            infoText.disable();
        }
    }

    private void refreshPageToolBar() {
        // The refresh button is always enabled again once a load has finished.
        if (refreshButton != null) {
            refreshButton.enable();
        }
        // The first and previous buttons are off on page 1, the next and last buttons are off on
        // the last page; with one page all four are off.
        if (this.curPageNumber == 1) {
            if (firstPageButton != null) {
                firstPageButton.disable();
            }
            if (prePageButton != null) {
                prePageButton.disable();
            }
        } else {
            if (firstPageButton != null) {
                firstPageButton.enable();
            }
            if (prePageButton != null) {
                prePageButton.enable();
            }
        }
        if (this.curPageNumber == this.totalPageNumber) {
            if (lastPageButton != null) {
                lastPageButton.disable();
            }
            if (nextPageButton != null) {
                nextPageButton.disable();
            }
        } else {
            if (lastPageButton != null) {
                lastPageButton.enable();
            }
            if (nextPageButton != null) {
                nextPageButton.enable();
            }
        }
        if (curPageText != null) {
            // The text box shows the page and its hint the page count, for example 2 with the hint
            // /3.
            curPageText.setValue(this.curPageNumber);
            curPageText.setHint(new StringBuilder("/").append(totalPageNumber).toString());
            curPageText.enable();
        }
        if (infoText != null) {
            // Shows the row count and page size from the stored paging state.
            infoText.setValue(getPageInfo(this.totalRowCount, this.pageSize));
            infoText.enable();
        }
    }

    /**
     * 每页的行数
     */
    protected long getPageSize() {
        // Rows requested per page; passed to reloadData and used for the page count.
        return 50;
    }

    /**
     * 获取分页信息
     *
     * @param totalRowCount 记录数
     * @param pageSize      页面大小
     * @return 分页信息
     */
    protected String getPageInfo(long totalRowCount, long pageSize) {
        // Builds text such as (共120行, 每页50行) from the stored totals.
        return new StringBuilder("(共").append(this.totalRowCount).append("行, 每页")
                .append(this.pageSize).append("行)").toString();
    }

    public long getCurPageNumber() {
        // The page last set by afterGetTotalRowCount, 1 before any load.
        return this.curPageNumber;
    }

    /**
     * 获取带有属性信息面板的表格的布局
     */
    public HLayout getDetailLayout() {
        // The detail pane goes to the right of the table, which is drag-resizable to change the
        // split.
        HLayout hlayout = new HLayout();
        hlayout.setLayoutMargin(0);
        hlayout.setPadding(0);
        // 样式处理
        hlayout.setMembersMargin(3);
        setWidth100();
        setHeight100();
        setStyleName("unBorderRight");
        // 表格可以拖动调整大小
        setCanDragResize(true);
        hlayout.addMember(this);
        // Building the pane replaces detailPane, which showDetail overrides can fill.
        hlayout.addMember(getDetailPaneLayout());
        return hlayout;
    }

    /**
     * 获取详情面板栏
     */
    private VLayout getDetailPaneLayout() {
        VLayout vlayout = new VLayout();
        vlayout.setHeight100();
        // The pane column takes 22% of the width and scrolls when its content overflows.
        vlayout.setWidth("22%");
        vlayout.setLayoutMargin(3);
        // 样式处理
        vlayout.setBorder("1px solid var(--theme_border_color_default)");
        vlayout.setOverflow(Overflow.AUTO);
        vlayout.setShowResizeBar(false);
        // Each call creates a new DetailPane and replaces detailPane.
        detailPane = new DetailPane();
        detailPane.setWidth100();
        detailPane.setHeight100();
        vlayout.addMember(detailPane);
        return vlayout;
    }

    /**
     * Called on every cell click after onSingleClick, with a data column index; the element may be
     * null.
     */
    protected void showDetail(Object element, int rowNum, int columnNum) {
    }

    /**
     * 获取表格的布局
     */
    public Layout getLayout(boolean showPage, boolean showPageRefreshButton, boolean showDetail,
                            boolean showAction, String actionTitle, AbstractAction... actions) {
        // The flags pick the arrangement: detail pane to the right, paging bar below, action bar
        // on top; each combination sets its own style name on the table.
        setWidth100();
        setHeight100();
        if (showDetail) {
            HLayout hlayout = new HLayout();
            hlayout.setLayoutMargin(0);
            hlayout.setPadding(0);
            // 样式处理
            if (showPage) {
                VLayout vlayout = new VLayout();
                vlayout.setLayoutMargin(0);
                vlayout.setPadding(0);
                // The table and paging bar share one drag-resizable column beside the detail pane.
                vlayout.setCanDragResize(true);
                vlayout.setWidth100();
                vlayout.setHeight100();
                vlayout.addMember(this);
                vlayout.addMember(getPageToolStrip(showPageRefreshButton));
                hlayout.addMember(vlayout);
                hlayout.addMember(getDetailPaneLayout());
            } else {
                hlayout.addMember(this);
                hlayout.addMember(getDetailPaneLayout());
            }
            // The action bar goes above the whole row, so it spans both the table and the detail
            // pane.
            if (showAction) {
                VLayout vlayout = new VLayout();
                vlayout.setLayoutMargin(0);
                vlayout.setPadding(0);
                vlayout.addMember(getActionToolStrip(actionTitle, actions));
                vlayout.addMember(hlayout);
                if (showPage) {
                    setStyleName("borderLeft");
                } else {
                    setStyleName("borderBottomAndLeft");
                }
                return vlayout;
            } else if (showPage) {
                setStyleName("borderTopAndLeft");
            } else {
                setStyleName("unBorderRight");
            }
            return hlayout;
        } else {
            // Without a detail pane the bars stack vertically around the table; with neither bar
            // no style name is set.
            VLayout vlayout = new VLayout();
            vlayout.setLayoutMargin(0);
            vlayout.setPadding(0);
            if (showAction) {
                vlayout.addMember(getActionToolStrip(actionTitle, actions));
            }
            vlayout.addMember(this);
            if (showPage) {
                vlayout.addMember(getPageToolStrip(showPageRefreshButton));
            }
            if (showAction && showPage) {
                setStyleName("borderLeftAndRight");
            } else if (showAction) {
                setStyleName("unBorderTop");
            } else if (showPage) {
                setStyleName("unBorderBottom");
            }
            return vlayout;
        }
    }

    /**
     * 获取上方button，左边搜索界面整合的Layout
     */
    public Layout getToolStripLayout(AbstractAction... actions) {
        // The toolbar holds the actions and search boxes; the table fills the rest below it.
        VLayout vLayout = new VLayout();
        vLayout.setWidth100();
        vLayout.setHeight100();

        ToolStrip toolStrip = new ToolStrip();
        toolStrip.setWidth100();
        toolStrip.setHeight(30);
        toolStrip.setLayoutMargin(0);
        toolStrip.setBorder("0px");

        vLayout.addMember(toolStrip);

        // Each action becomes a search box or a button through addTooStripItem.
        for (AbstractAction action : actions) {
            addTooStripItem(toolStrip, action);
        }

        VLayout tableVLayout = new VLayout();
        tableVLayout.setWidth100();
        tableVLayout.setHeight100();
        // A 3-pixel margin on each side of the table.
        tableVLayout.setLayoutLeftMargin(3);
        tableVLayout.setLayoutRightMargin(3);
        vLayout.addMember(tableVLayout);

        setWidth100();
        setHeight100();

        tableVLayout.addMember(this);

        return vLayout;
    }

    /**
     * 向toolStrip添加item
     */
    protected void addTooStripItem(final ToolStrip toolStrip, final AbstractAction action) {
        // A separator action adds a separator and is then handled like any other action.
        if (action.isSeparator()) {
            toolStrip.addSeparator();
        }
        // A FilterAction adds a search box that calls its filter method instead of a button;
        // separators are added before the item is handled.
        if (action instanceof FilterAction) {
            CommonSearchItem filterItem = new CommonSearchItem(2) {
                @Override
                protected void search(final String searchString) {
                    ((FilterAction) action).filter(searchString);
                }
            };
            filterItem.setWidth("*");
            filterItem.setShowTitle(false);
            filterItem.setHint(action.getActionName());
            filterItem.setShowHintInField(true);
            toolStrip.addFormItem(filterItem);
            return;
        }
        // These buttons are not stored in toolbarButtons, so disable, enable and getActionButton
        // do not reach them, and afterActionRun is not called.
        CommonButton button = new CommonButton(1);
        button.setTitle(action.getActionName());
        button.setShowTitle(true);
        button.setIcon(action.getActionImage());
        button.setDisabledIcon(action.getActionImageDisabled());
        button.addClickHandler(new ClickHandler() {
            @Override
            public void onClick(ClickEvent event) {
                action.run();
            }
        });
        toolStrip.addMember(button);
    }

    @Override
    public void disable() {
        // The grid itself is disabled first; toolbar buttons follow.
        super.disable();
        if (toolbarButtons != null && toolbarButtons.length > 0) {
            // The enabled state of each toolbar button is saved before disabling, so enable() can
            // bring back only the buttons that were enabled.
            if (toolbarButtonStatuss == null) {
                toolbarButtonStatuss = new boolean[toolbarButtons.length];
            }
            for (int i = 0; i < toolbarButtons.length; i++) {
                // 分隔符位置没有按钮
                if (toolbarButtons[i] == null) {
                    continue;
                }
                toolbarButtonStatuss[i] = toolbarButtons[i].isEnable();
                toolbarButtons[i].disable();
            }
        }
    }

    @Override
    public void enable() {
        // The grid itself is enabled first; each button then gets the state saved by the last
        // disable().
        super.enable();
        if (toolbarButtons != null && toolbarButtons.length > 0) {
            for (int i = 0; i < toolbarButtons.length; i++) {
                if (toolbarButtons[i] == null) {
                    continue;
                }
                // Buttons never saved by disable() stay disabled here.
                if (toolbarButtonStatuss != null && toolbarButtonStatuss[i]) {
                    toolbarButtons[i].enable();
                } else {
                    toolbarButtons[i].disable();
                }
            }
        }
    }

    /**
     * 设定指定的 Action工具条上的按钮是否可用状态
     */
    public void setActionDisabled(AbstractAction action, boolean disabled) {
        // Needs an action toolbar to have been built, so toolbarButtons is set.
        for (final CommonButton button : toolbarButtons) {
            if (button == null) {
                continue;
            }
            // Buttons are matched by tooltip, so this only finds buttons built with tooltips (the
            // default) whose action names are unique.
            if (button.getTooltip().equals(action.getActionName())) {
                if (disabled) {
                    button.disable();
                } else {
                    button.enable();
                }
            }
        }
    }

    public void setActionDisabled(boolean disabled) {
        // Changes every toolbar button at once; separator slots are skipped.
        for (final CommonButton button : toolbarButtons) {
            if (button == null) {
                continue;
            }
            if (disabled) {
                button.disable();
            } else {
                button.enable();
            }
        }
    }

    public long getPagedTableTotalRowCount() {
        // The count last passed to afterGetTotalRowCount; 0 before any.
        return totalRowCount;
    }

    /**
     * 将源表中选中的元素转移到本表
     */
    public void transferSelectedData(CommonTreeTable source) {
        // Each selected element is removed from the source and added here as a top-level node.
        final Object[] objs = source.getSelectElements();
        // Nothing happens when the source has no selection.
        if (objs != null && objs.length > 0) {
            for (Object object : objs) {
                source.removeElement(object);
                addElement(object);
            }
        }
    }

    private void addEditorFormHandler(FormItem formItem, final int colNum) {
        // A null form item gets no handlers.
        if (formItem == null) {
            return;
        }
        // The handler count check keeps repeated cell saves from adding the same handlers again.
        if (formItem.getHandlerCount(EditorExitEvent.getType()) == 0) {
            formItem.addBlurHandler(new EditorExitHandler() {

                public void onEditorExit(EditorExitEvent event) {
                    Object newValue = event.getValue();
                    // The row being edited decides the element, so the handler needs an active
                    // edit.
                    int rowNum = getEditRow();
                    Object element = getElement(rowNum);
                    if (element == null) {
                        return;
                    }
                    // The same validity and modify rules as the cell saved handler apply here.
                    if (isValueValid(element, rowNum, colNum, newValue)) {
                        if (canModify(element, colNum)
                                || getColumnType(colNum) == ListGridFieldType.BOOLEAN) {
                            modify(element, colNum, newValue);
                        }
                    }
                    refreshElement(element);
                }
            });
        }
        if (formItem.getHandlerCount(KeyPressEvent.getType()) == 0) {
            formItem.addKeyPressHandler(new KeyPressHandler() {

                public void onKeyPress(KeyPressEvent event) {
                    if ("enter".equalsIgnoreCase(event.getKeyName())) {
                        // 回车时结束编辑
                        event.cancel();
                        // Enter is consumed and the grid edit is ended through cancelEditing.
                        cancelEditing();
                    }
                }
            });
        }
    }

    /**
     * 指定某一列的文本框是否显示成TextArea
     */
    protected boolean getColumnTypeIsTextArea(int columnIndex) {
        // Read only for TEXT columns, which then edit in a text area.
        return false;
    }

    /**
     * 获取导出数据
     */
    public void getExportDatas(final AsyncCallback<List<ListGridRecord>> callback) {
        // Elements from doGetExportDatas become records with the grid's column_N attributes,
        // without the element, id and parent-id attributes that shown rows carry.
        doGetExportDatas(new AsyncCallback<Object>() {

            public void onFailure(Throwable arg0) {
                // Failures are passed on to the caller's callback unchanged.
                callback.onFailure(arg0);
            }

            @SuppressWarnings("unchecked")
            public void onSuccess(Object elements) {
                List<ListGridRecord> records = null;
                // A result that is not a List gives null to the callback; each element is turned
                // into a record with one value per column, like the shown rows.
                if (elements != null && elements instanceof List) {
                    List<Object> list = (List<Object>) elements;
                    records = new ArrayList<ListGridRecord>();
                    for (Object element : list) {
                        ListGridRecord record = new ListGridRecord();
                        for (int j = 0; j < fields.length; j++) {
                            record.setAttribute(fields[j].getName(),
                                    (getColumnType(j) == ListGridFieldType.IMAGE)
                                            ? getColumnImage(element, j)
                                            : getColumnText(element, j));
                        }
                        records.add(record);
                    }
                }
                callback.onSuccess(records);
            }
        });
    }

    /**
     * 获取导出数据
     */
    protected void doGetExportDatas(AsyncCallback callback) {
        // The default reports success with null, which getExportDatas passes on as a null list.
        callback.onSuccess(null);
    }

    /**
     * 过滤类型的Action
     */
    public static class FilterAction extends AbstractAction {

        /**
         * 通过filterString过滤表中的数据
         */
        protected void filter(final String filterString) {

        }

        /**
         * run does nothing; the action works through filter, called from the search box that
         * addTooStripItem builds for it.
         */
        @Override
        public void run() {

        }
    }

    /** 2.5 ListGrid has no getRecordComponent: asks the grid for the live component of the cell. */
    protected native Canvas getRecordComponent(int rowNum, int colNum) /*-{
        var grid = this.@com.smartgwt.client.widgets.BaseWidget::getJsObj()();
        var record = grid == null ? null : grid.getRecord(rowNum);
        var field = grid == null ? null : grid.getField(colNum);
        var component = record && field ? grid.getLiveRecordComponent(record, field.name) : null;
        return component == null ? null : @com.smartgwt.client.widgets.Canvas::getOrCreateRef(Lcom/google/gwt/core/client/JavaScriptObject;)(component);
    }-*/;
}
