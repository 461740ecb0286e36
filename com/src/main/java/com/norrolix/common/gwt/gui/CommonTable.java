/*
 * Wraps a SmartGWT ListGrid so that callers can hand it plain element objects. Each element
 * becomes a ListGridRecord whose column attributes column_0, column_1, … come from overridable
 * per-column hooks, and the element itself is stored on the record under a per-load attribute
 * name; elementList and recordList hold both in the same order. Most appearance and behaviour
 * comes from protected hook methods that subclasses override, read when resetColumnHeaders builds
 * the fields and when create() configures the grid. Clicks, double clicks, edits and context
 * clicks are mapped from grid columns to local column indexes, and from records to elements,
 * before they reach hooks such as onSingleClick, modify and getContextActions. Paging is a
 * callback chain: refreshData disables the page bar, the subclass's getTotalRowCount and
 * reloadData answer through afterGetTotalRowCount and afterReloadData, and refreshPageToolBar
 * re-enables the controls.
 */
package com.norrolix.common.gwt.gui;

import com.norrolix.common.cutil.CDateUtil;
import com.norrolix.common.cutil.CIDGenerator;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.util.CHtmlUtil;
import com.norrolix.common.gwt.util.CSystemUtil;
import com.norrolix.common.gwt.util.ExportUtil;
import com.norrolix.common.gwt.util.StyleUtil;
import com.google.gwt.core.client.JavaScriptObject;
import com.google.gwt.core.client.JsArrayString;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.GroupStartOpen;
import com.smartgwt.client.types.ListGridEditEvent;
import com.smartgwt.client.types.ListGridFieldType;
import com.smartgwt.client.types.Overflow;
import com.smartgwt.client.types.SelectionAppearance;
import com.smartgwt.client.types.SelectionType;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.ImgButton;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.StaticTextItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.KeyUpEvent;
import com.smartgwt.client.widgets.form.fields.events.KeyUpHandler;
import com.smartgwt.client.widgets.grid.CellFormatter;
import com.smartgwt.client.widgets.grid.GroupNode;
import com.smartgwt.client.widgets.grid.GroupTitleRenderer;
import com.smartgwt.client.widgets.grid.GroupValueFunction;
import com.smartgwt.client.widgets.grid.HeaderHoverFormatter;
import com.smartgwt.client.widgets.grid.HoverCustomizer;
import com.smartgwt.client.widgets.grid.ListGrid;
import com.smartgwt.client.widgets.grid.ListGridEditorContext;
import com.smartgwt.client.widgets.grid.ListGridEditorCustomizer;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.grid.SortNormalizer;
import com.smartgwt.client.widgets.grid.SummaryFunction;
import com.smartgwt.client.widgets.grid.events.CellClickEvent;
import com.smartgwt.client.widgets.grid.events.CellClickHandler;
import com.smartgwt.client.widgets.grid.events.CellContextClickEvent;
import com.smartgwt.client.widgets.grid.events.CellContextClickHandler;
import com.smartgwt.client.widgets.grid.events.CellSavedEvent;
import com.smartgwt.client.widgets.grid.events.CellSavedHandler;
import com.smartgwt.client.widgets.grid.events.GroupTreeChangedEvent;
import com.smartgwt.client.widgets.grid.events.GroupTreeChangedHandler;
import com.smartgwt.client.widgets.grid.events.RecordDoubleClickEvent;
import com.smartgwt.client.widgets.grid.events.RecordDoubleClickHandler;
import com.smartgwt.client.widgets.grid.events.SelectionChangedHandler;
import com.smartgwt.client.widgets.grid.events.SelectionEvent;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.Layout;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.menu.Menu;
import com.smartgwt.client.widgets.menu.MenuItem;
import com.smartgwt.client.widgets.menu.events.MenuItemClickEvent;
import com.smartgwt.client.widgets.toolbar.ToolStrip;
import com.smartgwt.client.widgets.tree.Tree;
import com.smartgwt.client.widgets.tree.TreeNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 
 * 通用表格列表控件,支持
 * 表格动作拦截（动作列）
 * 表格自定义右键动作（右键菜单）
 * 表格自定义工具条动作（工具条图标）
 * 支持自定义刷新远程数据（主要是让程序调用自己来完成调用远程服务和填充表格数据），也支持自动从远程服务获取并填充数据（子类需要将数据set进来）
 * 支持分页
 *
 */
@SuppressWarnings("rawtypes")
public class CommonTable extends ListGrid {

	static {
		// Runs once, when the class is loaded, so the global functions exist before any table
		// renders a link that calls them.
		exportJsFunctions();
	}

	/** Makes the static handlers that this class's generated links call (javascript:...) reachable from the page. */
	private static native void exportJsFunctions() /*-{
		$wnd.selectOrUnselectTableGroup = $entry(function(a0, a1) { @com.norrolix.common.gwt.gui.CommonTable::selectOrUnselectGroup(Ljava/lang/String;Ljava/lang/String;)(a0, a1); });
		$wnd.selectOrUnselectTableGroupExt = $entry(function(a0, a1, a2) { @com.norrolix.common.gwt.gui.CommonTable::selectOrUnselectGroup(Ljava/lang/String;Ljava/lang/Object;Ljava/lang/Object;)(a0, a1, a2); });
	}-*/;

	// 分组值为空时的显示值
	public static final String GROUP_VALUE_NULL = "-none-";

	/**
	 * Element objects in display order, index-aligned with recordList: the element at position i
	 * is the one the record at position i was built from. Every add, insert and remove updates
	 * both lists together.
	 */
	public List<Object> elementList;

	/**
	 * Records built from elementList, in the same order. Row lookups such as getRecord(int),
	 * getSelectedRecords and getElement(record) search this list rather than the grid's current
	 * data, so after filterElements the two can differ.
	 */
	public List<ListGridRecord> recordList;

	// 记录中保存元素对象所用的属性名
	private String elementId;

	/**
	 * Local column fields named column_0, column_1, …; a local column index is a position in this
	 * array, not the grid's field position, which also counts row-number and checkbox columns.
	 */
	private ListGridField[] fields;

	/**
	 * Maps each generated field name to its local index, for example "column_2" to 2; rebuilt on
	 * every resetColumnHeaders call.
	 */
	private Map<String, Integer> fieldNameIndexMap;

	/**
	 * One Menu instance, created in create() and given new items each time showContextMenu runs.
	 */
	public Menu contextMenu;
	/**
	 * Parallel to toolbarButtons: the button for toolbarActions[i] is toolbarButtons[i], and a
	 * separator action leaves a null slot there.
	 */
	private AbstractAction[] toolbarActions;
	private CommonButton[] toolbarButtons;
	/**
	 * Enabled state of each toolbar button saved when the table is disabled, so that enabling the
	 * table restores it instead of turning every button on.
	 */
	private boolean[] toolbarButtonStatuss;

	private StaticTextItem actionTitleItem;
	private StaticTextItem rightActionTitleItem;

	// -------------分页使用
	private CommonButton refreshButton;
	private CommonButton firstPageButton;
	private CommonButton prePageButton;
	private CommonButton lastPageButton;
	private CommonButton nextPageButton;
	private TextItem curPageText;
	private TextItem curPageSizeText;
	private StaticTextItem infoText;

	/**
	 * Page count derived in afterGetTotalRowCount; kept at 1 or more, so the page bar always has a
	 * current page to show.
	 */
	private long totalPageNumber = 1;
	/**
	 * Current page, clamped by afterGetTotalRowCount to the range 1..totalPageNumber.
	 */
	private long curPageNumber = 1;

	/**
	 * Total row count reported by the last afterGetTotalRowCount call; removeElement and
	 * removeElements overwrite it with the number of loaded elements.
	 */
	private long totalRowCount = 0;
	/**
	 * Rows per page; a value of zero or less turns off counting and paging in refreshData. This
	 * initializer calls the overridable getPageSize() while the object is being constructed,
	 * before any subclass field initializers run.
	 */
	protected long pageSize = getPageSize();
	// -------------分页使用

	protected VLayout detailPane;

	/**
	 * Created on first showMask() and reused afterwards.
	 */
	private ModalWindow modalWindow;

	/**
	 * Registry from tableId to live table, used by the static group-toggle functions called from
	 * page JavaScript; entries are added in the constructor and removed in onDestroy.
	 */
	public static final Map<String, CommonTable> TABLE_MAP = new HashMap<String, CommonTable>();
	/**
	 * Random id from CIDGenerator that identifies this table in TABLE_MAP.
	 */
	public String tableId;

	/**
	 * True while the table as a whole is disabled; setAtrributes and afterChangeEnableStatus read
	 * it to disable every record.
	 */
	protected boolean disable = false;

	/**
	 * Top-level group nodes that were closed just before setElements replaced the data; the
	 * GroupTreeChangedHandler in create() closes the matching groups again after regrouping.
	 */
	private List<GroupNode> closedGroupNodes;
	
	/**
	 * Filter text of the previous filterElements call, used to narrow the next search when the new
	 * text contains it.
	 */
	private String lastFilterString;

	/**
	 * Builds the fields as soon as the grid exists, so the table has columns even before create()
	 * runs. Overrides called here run before any subclass field initializers.
	 */
	public CommonTable() {
		super();
		tableId = CIDGenerator.generate();
		TABLE_MAP.put(tableId, this);
		resetColumnHeaders(getColumnHeaders(), null, null, null, null, null);
	}

	@Override
	protected void onDestroy() {
		// Dropping the registry entry lets the static group functions ignore destroyed tables and
		// lets the table be garbage collected.
		super.onDestroy();
		TABLE_MAP.remove(tableId);
	}

	// SmartGWT 2.5's ListGrid deselects its rows while it is destroyed and fires selectionChanged(false)
	// for each; the user unticked nothing, so the table's handlers are not told.
	private boolean destroying;

	@Override
	public void destroy() {
		// Set before super.destroy(), because the deselection events fired during destruction must
		// already see it.
		destroying = true;
		super.destroy();
	}

	@Override
	public HandlerRegistration addSelectionChangedHandler(final SelectionChangedHandler handler) {
		// Every handler added from outside is wrapped, so the destroying check covers all of them.
		return super.addSelectionChangedHandler(new SelectionChangedHandler() {
			@Override
			public void onSelectionChanged(SelectionEvent event) {
				if (!destroying) {
					handler.onSelectionChanged(event);
				}
			}
		});
	}

	@Override
	protected Canvas createRecordComponent(ListGridRecord record, Integer colNum) {
		// Action columns are drawn only when showColumnAction() is on; create() then also turns on
		// per-cell record components.
		if (!showColumnAction()) {
			return null;
		}

		String actionFieldName = getFieldName(colNum);
		// Maps the grid field name back to a local column index; row-number and checkbox fields
		// have no entry here and are left to the superclass.
		Integer actionColNum = fieldNameIndexMap.get(actionFieldName);
		if (actionColNum == null) {
			return super.createRecordComponent(record, actionColNum);
		}
		return getColumnActionCanvas(record, actionColNum);
	}

	/**
	 * Builds the row of 16x16 image buttons for one cell from getColumnActions(element, col). When
	 * there are no actions, any component already placed in that cell is destroyed, so that a
	 * refreshed row drops stale buttons.
	 */
	private Canvas getColumnActionCanvas(final ListGridRecord record, Integer colNum) {
		AbstractAction[] actions = getColumnActions(getElement(record), colNum);
		if (actions == null || actions.length == 0) {
			Canvas canvas = null;
			// getRecordComponent expects the grid's field position, so the local index is
			// converted first.
			int colIndex = getAdjustedFieldPosition(colNum);

			canvas = this.getRecordComponent(this.getRecordIndex(record), colIndex);
			if (canvas != null) {// 操作列只显示Canvas内容，不显示其它内容
				canvas.destroy();
			}

			return null;
		}
		
		// Turns off the default header context menu for a column that holds action buttons.
		fields[colNum].setShowDefaultContextMenu(false);

		final Alignment alignment = this.getColumnAlign(colNum);

		HLayout recordCanvas = new HLayout(5);
		recordCanvas.setWidth100();
		recordCanvas.setHeight(getCellHeight());
		recordCanvas.setAlign(alignment);

		// Actions whose isShow() is false get no button, so the layout can come out empty when all
		// of them are hidden.
		for (final AbstractAction action : actions) {
			if (!action.isShow()) {
				continue;
			}

			ImgButton imgButton = new ImgButton();
			imgButton.setShowDown(false);
			imgButton.setShowRollOver(action.showRollOver());
			imgButton.setLayoutAlign(alignment);
			imgButton.setSrc(action.getActionImage());
			imgButton.setPrompt(action.getActionName());
			imgButton.setHeight(16);
			imgButton.setWidth(16);
			imgButton.addClickHandler(new ClickHandler() {
				public void onClick(ClickEvent event) {
					actionImgClick(action, record, event);
				}
			});

			recordCanvas.addMember(imgButton);
		}

		return recordCanvas;
	}

	/**
	 * Selects only the clicked row before running the action, so an action that reads the
	 * selection sees this record; the event itself is not used here.
	 */
	protected void actionImgClick(AbstractAction action, ListGridRecord record,
			ClickEvent event) {
		// selectSingleRecord clears any other selection, so multi-row selections are lost when an
		// action icon is clicked.
		selectSingleRecord(record);
		action.run();
	}

	@Override
	protected JavaScriptObject create() {

		this.setShowEmptyMessage(showEmptyMessage());
		if (showEmptyMessage()) {
			String emptyMsg = this.getCommonEmptyMessage();
			if (CStringUtil.isNotEmpty(emptyMsg))
				this.setEmptyMessage(emptyMsg);
		}

		if (showRowNumber()) {
			this.setShowRowNumbers(true);
			ListGridField rowNumberField = new ListGridField();
			rowNumberField.setAutoFitWidth(true);
			// Gives the row-number column a minimum width of 30 pixels, even though its width is
			// auto-fitted.
			rowNumberField.setAttribute("minWidth", 30);
			rowNumberField.setCanDragResize(true);
			this.setRowNumberFieldProperties(rowNumberField);
		} else {
			this.setShowRowNumbers(false);
		}

		this.setAttribute("canSelectCells", cellSelect(), true);
		if (editByCell() != null) {
			this.setEditByCell(editByCell());
		}

		// Editing starts on double click, which also raises onDoubleClick through the handler
		// below.
		this.setEditEvent(ListGridEditEvent.DOUBLECLICK);

		this.setCanPickFields(canPickFields());
		this.setCanAutoFitFields(false);

		if (getCellHeightCommon() > 0) {
			this.setCellHeight(getCellHeightCommon());
		}

		// When the table does not show all records, virtual scrolling is turned off as well, so
		// rows are drawn incrementally with fixed heights.
		if (isShowAlllRecords()) {
			this.setShowAllRecords(true);
		} else {
			this.setShowAllRecords(false);
			this.setVirtualScrolling(false);
		}

		this.setAttribute("collapseGroupOnRowClick", false, true);

		// The same limit, from getGroupByMaxRecordCount (10000 by default), caps grouping and sets
		// the record count above which grouping runs asynchronously.
		this.setGroupByMaxRecords(this.getGroupByMaxRecordCount());
		this.setAttribute("groupByAsyncThreshold", this.getGroupByMaxRecordCount(), true);

		// Runs after each regrouping; it re-closes the groups recorded in closedGroupNodes, which
		// only setElements fills, and only when getGroupClosedRecover() is true.
		this.addHandler(new GroupTreeChangedHandler() {
			@Override
			public void onGroupTreeChanged(GroupTreeChangedEvent event) {
				if (closedGroupNodes != null && closedGroupNodes.size() > 0) {
					changeGroupNodeStat(false, closedGroupNodes.toArray(new GroupNode[0]));
				}
			}
		}, GroupTreeChangedEvent.getType());

		if (showColumnAction()) {
			this.setShowRecordComponents(true);
			this.setShowRecordComponentsByCell(true);
		}

		if (showCheckBox()) {
			// With checkbox selection, whole groups become selectable from their header rows.
			this.setSelectionAppearance(SelectionAppearance.CHECKBOX);
			this.setAttribute("canSelectGroups", true, true);
		} else {
			this.setAttribute("canSelectGroups", false, true);
		}

		this.setAttribute("showAsynchGroupingPrompt", false, true);
		
		// Rebuilds the fields now because the constructor's call ran before subclass field
		// initializers, and overrides that depend on subclass state only give correct answers at
		// this point.
		resetColumnHeaders(getColumnHeaders(), null, null, null, null, null);
		
		contextMenu = new Menu();

		this.addCellClickHandler(new CellClickHandler() {
			public void onCellClick(CellClickEvent event) {
				ListGridRecord tmpRecord = event.getRecord();
				int colNum = event.getColNum();
				// Converts the grid column to a local index; clicks on row-number or checkbox
				// columns give -1.
				colNum = getAdjustedLocalFieldPosition(colNum);

				// A group header row is backed by a GroupNode; its member records are turned back
				// into elements, and onGroupNodeSingleClick is called only if at least one was
				// found.
				if (tmpRecord.getAttributeAsBoolean("_isGroup")) {
					Record[] records = new GroupNode(tmpRecord.getJsObj()).getGroupMembers();
					List<Object> elementList = new ArrayList<Object>(records.length);
					Object element;
					for (Record record : records) {
						if (record instanceof ListGridRecord) {
							element = getElement((ListGridRecord) record);
							elementList.add(element);
						}
					}

					if (elementList.size() > 0) {
						onGroupNodeSingleClick(elementList, colNum);
					}
				} else {
					Object element = getElement(tmpRecord);
					// getElementIndex compares by identity, so an element not found in elementList
					// gives -1 and no callback is made.
					int rowNum = getElementIndex(element);
					if (element != null && rowNum >= 0) {
						onSingleClick(element, rowNum, colNum);
					}
				}
			}
		});

		this.addRecordDoubleClickHandler(new RecordDoubleClickHandler() {
			public void onRecordDoubleClick(RecordDoubleClickEvent event) {
				// getOrCreateRef wraps the event's JavaScript record as a ListGridRecord, so
				// getElement can read the stored element attribute from it.
				ListGridRecord tmpRecord = ListGridRecord.getOrCreateRef(event.getRecord().getJsObj());
				int columnIndex = event.getFieldNum();

				columnIndex = getAdjustedLocalFieldPosition(columnIndex);

				// Double clicks on row-number or checkbox columns map to -1 and are ignored.
				if(columnIndex >= 0){
					Object element = getElement(tmpRecord);
					int rowIndex = getElementIndex(element);
					// 2.5's RecordDoubleClickEvent cannot be cancelled, so the editor also opens on
					// cells that canModify rejects; saving them is refused.
					if (rowIndex >= 0) {
						onDoubleClick(element, rowIndex, columnIndex);
					}
				}
			}
		});

		this.addCellContextClickHandler(new CellContextClickHandler() {
			public void onCellContextClick(final CellContextClickEvent event) {
				// Cancelling stops the grid's built-in menu; the table's own menu is shown only if
				// beforeShowContextMenu returns true.
				event.cancel();// 取消默认右键菜单
				int rowNum = event.getRowNum();
				int colNum = getAdjustedLocalFieldPosition(event.getColNum());
				if (!beforeShowContextMenu(getElement(rowNum), rowNum, colNum)) {
					return;
				}
				
				showContextMenu(rowNum, colNum, getContextActions());
			}
		});

		// 指定控件编辑器
		if (canCustomizerEditor()) {
			setEditorCustomizer(new ListGridEditorCustomizer() {
				public FormItem getEditor(ListGridEditorContext context) {
					ListGridField tmpField = context.getEditField();
					int columnIndex = 0;
					// Finds the local index of the edited field by name; if no field matches,
					// columnIndex ends as fields.length.
					for (; columnIndex < fields.length; columnIndex++) {
						if (CStringUtil.equals(tmpField.getName(), fields[columnIndex].getName())) {
							break;
						}
					}
					ListGridRecord tmpRecord = context.getEditedRecord();
					Object element = getElement(tmpRecord);
					int rowNum = getElementIndex(element);
					if (element != null && rowNum >= 0) {
						return getColumnEditor(element, columnIndex, rowNum, context);
					}

					// Falls back to the default editor when the edited record's element is not in
					// elementList.
					return context.getDefaultProperties();
				}
			});
		}

		return super.create();
	}

	/**
	 * Rebuilds the shared context menu from the given actions and shows it at the mouse. The
	 * selection is captured now, so each action runs with the rows that were selected when the
	 * menu opened, together with the clicked row and local column.
	 */
	public void showContextMenu(final int rowNum, final int colNum, CommonContextAction[] actions){
		if (actions == null || actions.length == 0) {
			return;
		}

		final ListGridRecord[] selectRecords = getSelectedRecords();
		MenuItem[] menuItems = new MenuItem[actions.length];
		int i = 0;
		if(actions != null){
			for (final CommonContextAction action : actions) {
				menuItems[i] = new MenuItem(action.getActionName(),
						action.getActionImage());
				
				initMenuItems(action, rowNum, colNum, selectRecords, menuItems[i]);

				i++;
			}
		}
		
		contextMenu.setItems(menuItems);
		contextMenu.showContextMenu();
	}

	/**
	 * Hides the context menu together with any submenu that is still showing.
	 */
	public void hideContextMenu() {
		if(contextMenu == null){
			return;
		}
		
		hideMenu(contextMenu);
	}
	
	/**
	 * Recurses into submenus first, so nested menus opened from this one are closed before it is
	 * hidden.
	 */
	private void hideMenu(Menu menu){
		if(menu == null){
			return;
		}
		
		MenuItem[] items = menu.getItems();
		if(items != null && items.length > 0){
			for (MenuItem item : items) {
				hideMenu(item.getSubmenu());
			}
		}
		
		menu.hide();
	}
	
	/**
	 * Turns a grid field position into a local column index by reading the number after the
	 * "column_" prefix, for example "column_3" gives 3; any other field, such as the row-number or
	 * checkbox column, gives -1.
	 */
	private int getAdjustedLocalFieldPosition(int colNum) {
		String name = this.getFields()[colNum].getName();
		if(name.contains("column_")){
			return Integer.valueOf(name.substring(7));
		}
		
		return -1; 
	}
	
	// 将本地列号换算为表格中实际字段的位置（考虑行号列和选择框列）
	private int getAdjustedFieldPosition(int colNum) {
		// Turns a local column index into the grid's field position: the row-number and checkbox
		// columns each shift it by one, so local 2 with both shown becomes 4. If the field at that
		// position has another name, as after hidden fields, the grid fields are searched by
		// identity, and -1 means none matched.
		ListGridField field = fields[colNum];
		ListGridField[] fieldsActual = this.getAllFields();

		if (showRowNumber()) {
			colNum++;
		}
		if (showCheckBox()) {
			colNum++;
		}
		// 修正后的列是否同名
		if (field.getName().equals(fieldsActual[colNum].getName())) {
			return colNum;
		}
		for (int i = 0; i < getFields().length; i++) {
			if (getFields()[i] == field) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * When true, create() makes the grid draw every row at once instead of only the visible ones.
	 */
	protected boolean isShowAlllRecords() {
		return true;
	}

	/**
	 * A null return leaves the grid's own editByCell setting unchanged.
	 */
	protected Boolean editByCell() {
		return true;
	}

	/**
	 * Rebuilds every field from the headers. Each optional array, when not null, replaces the hook
	 * for that property and must hold at least headers.length entries; when it is null, the
	 * per-column hook is called instead. A null headers array leaves the existing fields in place.
	 */
	public void resetColumnHeaders(String[] headers, Object[] columnWidths, Object[] columnValueMaps,
			Object[] columnAligns, Object[] columnTypes, Object[] columnHeaderImages) {
		if (headers == null) {
			return;
		}
		Object value = null;
		fields = new ListGridField[headers.length];
		fieldNameIndexMap = new HashMap<String, Integer>();
		for (int i = 0; i < headers.length; i++) {
			// Field names depend only on position, so column i is always named "column_i", and
			// record attributes, filtering and the index map all depend on this.
			String columnName = new StringBuilder("column_").append(i).toString();
			if (isColumnHeaderHtml2Escape()) {
				fields[i] = new ListGridField(columnName, CHtmlUtil.html2Escape(headers[i]));
			} else {
				fields[i] = new ListGridField(columnName, headers[i]);
			}
			
			fieldNameIndexMap.put(columnName, i);
			fields[i].setCanFreeze(false);
			fields[i].setCanGroupBy(false);

			fields[i].setCanSort(canSort(i));
			SortNormalizer sortNormalizer = getSortNormalizer(i);
			if (sortNormalizer != null) {
				fields[i].setSortNormalizer(sortNormalizer);
			}
			fields[i].setCanSortClientOnly(false);

			// Empty header text hides the header title instead of showing a blank one.
			if (CStringUtil.isEmpty(headers[i])) {
				fields[i].setAttribute("showTitle", false);
			}

			if (columnWidths != null) {
				value = columnWidths[i];
			} else {
				value = getColumnWidthCommon(i);
			}
			// Integer widths are pixels; any other value goes through toString, so a string such
			// as "*" or a percentage works, but a null width throws here.
			if(value instanceof Integer){
				fields[i].setWidth((Integer)value);
			}else{
				fields[i].setWidth(value.toString());
			}
			fields[i].setAttribute("minWidth", getColumnMinWidthCommon(i));

			if (columnValueMaps != null) {
				value = columnValueMaps[i];
			} else {
				value = getColumnValueMap(i);
			}
			if (value != null) {
				// Value maps may be a Map from stored value to display text or a plain String[]
				// list; any other non-null type fails the String[] cast.
				if (value instanceof Map) {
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
			fields[i].setAlign((Alignment) value);

			if (columnTypes != null) {
				value = columnTypes[i];
			} else {
				value = getColumnType(i);
			}
			fields[i].setType((ListGridFieldType) value);

			// Link cells get the target "javascript", which pairs with the javascript: links this
			// class hands to the page, such as the group toggles.
			if (value == ListGridFieldType.LINK) {
				fields[i].setTarget("javascript");
			}

			if (value == ListGridFieldType.IMAGE) {
				// getColumnImageSize returns {width, height}, by default {16, 16}.
				int[] sizes = getColumnImageSize(i);
				fields[i].setImageWidth(sizes[0]);
				fields[i].setImageHeight(sizes[1]);
			}

			if (value == ListGridFieldType.TEXT && getColumnTypeIsTextArea(i)) {
				fields[i].setEditorType(new TextAreaItem());
			}

			if (columnHeaderImages != null) {
				value = columnHeaderImages[i];
			} else {
				value = getColumnHeaderImage(i);
			}
			if (value != null) {
				fields[i].setIcon(value.toString());
			}

			if (getColumnHidden(i)) {
				fields[i].setHidden(true);
			} else {
				fields[i].setHidden(false);
			}

			fields[i].setCanEdit(canEdit(i));
			// Fires when an edited cell is committed. The new value is kept only if both
			// isValueValid and canModify accept it; refreshElement runs in every case and rewrites
			// the row from the element, so a rejected edit reverts to the element's text.
			fields[i].addCellSavedHandler(new CellSavedHandler() {// 当用户编辑完毕并点击其它位置的时候
																	// ，发生此事件
				public void onCellSaved(CellSavedEvent event) {
					Object newValue = event.getNewValue();
					int rowNum = event.getRowNum();
					int colNum = event.getColNum();
					// Looks up the element from the record, because the row number may not match
					// elementList once the grid is sorted, grouped or filtered.
					Object element = getElement(ListGridRecord.getOrCreateRef(event.getRecord().getJsObj()));
					colNum = getAdjustedLocalFieldPosition(colNum);

					if (isValueValid(element, rowNum, colNum, newValue)
							&& canModify(element, colNum)) {
						modify(element, colNum, newValue);
					}
					refreshElement(element);
				}
			});

			// 输出的值是否转换为html安全输出
			fields[i].setEscapeHTML(getColumnEscapeHTML(i));

			if (getCellFormatter(i) != null) {
				fields[i].setCellFormatter(getCellFormatter(i));
			}

			// A hover customizer turns on hover for the column, with wrapping and the width from
			// getHoverWidthCommon.
			if (getHoverCustomizerCommon(i) != null) {
				fields[i].setShowHover(true);
				fields[i].setHoverCustomizer(getHoverCustomizerCommon(i));
				fields[i].setAttribute("hoverWidth", getHoverWidthCommon(i));
				fields[i].setAttribute("hoverWrap", true);
			}

			if (getColumnRequired(i) != null) {
				fields[i].setRequired(getColumnRequired(i));
			}

			// Null results from these summary hooks leave the grid defaults in place.
			fields[i].setSummaryFunction(summaryFunction(i));
			fields[i].setShowGridSummary(showGridSummary(i));// 在底部显示字段汇总

			fields[i].setShowGroupSummary(showGroupSummary(i));
		}
		this.setFields(fields);

		setShowHeader(showColumnHeader());

		this.setCanReorderFields(canReorderFields());
		// Group columns are local indexes; group value functions and title renderers are paired
		// with them by position, and a missing or null entry keeps the default for that column.
		int[] groupColumns = getGroupColumns();
		if (groupColumns != null && groupColumns.length > 0) {

			GroupValueFunction[] groupValueFunctions = getGroupValueFunction();
			GroupTitleRenderer[] groupTitleRenderers = getGroupTitleRenderer();

			String[] names = new String[groupColumns.length];
			int index = 0;
			for (int groupColumn : groupColumns) {
				if (groupValueFunctions != null
						&& groupValueFunctions.length > 0
						&& index < groupValueFunctions.length
						&& groupValueFunctions[index] != null) {
					fields[groupColumn].setGroupValueFunction(groupValueFunctions[index]);
				}

				if (groupTitleRenderers != null
						&& groupTitleRenderers.length > 0
						&& index < groupTitleRenderers.length
						&& groupTitleRenderers[index] != null) {
					fields[groupColumn].setGroupTitleRenderer(groupTitleRenderers[index]);
				}

				names[index] = fields[groupColumn].getName();
				index++;
			}

			setGroupByField(names);

			// Only a GroupStartOpen constant or an Object[] of group values is applied; any other
			// return leaves the grid default.
			Object groupStartOpen = getGroupStartOpen();
			if (groupStartOpen instanceof GroupStartOpen) {
				this.setGroupStartOpen((GroupStartOpen) groupStartOpen);
			} else if (groupStartOpen instanceof Object[]) {
				this.setGroupStartOpen((Object[]) groupStartOpen);
			}
		}

		this.setShowGridSummary(showGridSummary());
		this.setShowGroupSummary(showGroupSummary());
		this.setShowGroupSummaryInHeader(showGroupSummaryInHeader());

		HeaderHoverFormatter headerHoverFormatter = (new HeaderHoverFormatter() { // 2.5 ListGrid has no header hover formatter

			@Override
			public String getHoverHTML(int fieldNum, String defaultHTML) {
				return getColumnHeaderHover(getAdjustedLocalFieldPosition(fieldNum));
			}
		});
		this.setAttribute("headerHoverWidth", getColumnHeaderHoverWidth(), true);
	}

	/**
	 * Sets each field's canEdit; a changed value is then still checked through isValueValid and
	 * canModify.
	 */
	protected boolean canEdit(int colNum) {
		return true;
	}

	protected SummaryFunction summaryFunction(int column) {
		return null;
	}

	protected Boolean showGridSummary() {
		return null;
	}

	protected Boolean showGridSummary(int column) {
		return null;
	}

	protected Boolean showGroupSummary() {
		return null;
	}

	protected Boolean showGroupSummaryInHeader() {
		return null;
	}

	protected Boolean showGroupSummary(int column) {
		return null;
	}

	protected boolean canSelectGroups() {
		return false;
	}

	/**
	 * 重新设置数据后是否恢复之前已折叠的分组
	 * 
	 * @return
	 */
	protected boolean getGroupClosedRecover() {
		// When true, setElements records which groups are closed so the group-tree handler can
		// close them again after the new data is grouped.
		return false;
	}

	/**
	 * Local column indexes to group by, in nesting order; null or empty means no grouping, and
	 * getGroupNodes then returns null.
	 */
	protected int[] getGroupColumns() {
		return null;
	}

	/**
	 * 返回null时，保持默认GroupNode.getGroupValue()
	 * 
	 * @return
	 */
	protected CommonGroupValueFunction[] getGroupValueFunction() {
		// Entries line up with getGroupColumns by position. The array also serves as the matching
		// key for isSameGroup, which needs exactly one function per group value passed in.
		return null;
	}

	protected CommonGroupTitleRenderer[] getGroupTitleRenderer() {
		return null;
	}

	/**
	 * 单击分组节点时调用
	 * 
	 * @param elementList
	 * @param columnNum
	 */
	protected void onGroupNodeSingleClick(List<Object> elementList, int columnNum) {

	}

	/**
	 * 
	 * 将多个标题按给定宽度格式化为一行表格
	 */
	public String formatGroupTitle(String[] titles, String[] widths) {
		// widths must hold at least titles.length entries. Titles go in as they are, without
		// escaping, and width strings go into the width attribute.
		StringBuilder b = new StringBuilder(64);
		b.append("<table border=\"0\" cellspacing=\"0\" cellpadding=\"0\" style=\"display:inline-table;table-layout:fixed;overflow:hidden;padding-left:0px;padding-right:0px;vertical-align:middle; \">");
		b.append("<tr>");
		for (int i = 0; i < titles.length; i++) {
			b.append("<td");
			b.append(new StringBuilder(" width=\"").append(widths[i]).append("\">")
					.toString());
			b.append(titles[i]);
			b.append("</td>");
		}
		b.append("</tr>");
		b.append("</table>");
		return b.toString();
	}

	/**
	 * Target of the global selectOrUnselectTableGroup function: toggles the group whose single
	 * group value is groupId.
	 */
	public static void selectOrUnselectGroup(String tableId, String groupId) {
		doSelectOrUnselectGroup(tableId, new String[] { groupId }, null);
	}

	@SuppressWarnings("unused")
	public static void selectOrUnselectGroup(String tableId, Object groupValues, Object infos) {
		int len = 0;
		String[] gvs = null;
		String[] ifs = null;
		if (groupValues != null) {
			JsArrayString groupValueJsArr = (JsArrayString) groupValues;
			len = groupValueJsArr.length();
			gvs = new String[len];
			for (int i = 0; i < len; i++) {
				gvs[i] = groupValueJsArr.get(i);
			}
		}
		if (infos != null) {
			JsArrayString infoJsArr = (JsArrayString) infos;
			len = infoJsArr.length();
			ifs = new String[len];
			for (int i = 0; i < len; i++) {
				ifs[i] = infoJsArr.get(i);
			}
		}

		doSelectOrUnselectGroup(tableId, gvs, ifs);
	}

	/**
	 * Toggles a whole group. It first checks whether any record in the group is unselected: if one
	 * is, every record of the group is selected; if all are already selected, all are deselected.
	 * Unknown table ids and tables without records are ignored.
	 */
	private static void doSelectOrUnselectGroup(String tableId, String[] groupValues,
			String[] infos) {
		if (CStringUtil.isEmpty(tableId) || groupValues == null) {
			return;
		}

		CommonTable table = TABLE_MAP.get(tableId);
		if (table == null) {
			return;
		}

		ListGridRecord[] records = table.getRecords();
		if (records == null || records.length == 0) {
			return;
		}

		Object[] elements = new Object[records.length];
		for (int i = 0; i < records.length; i++) {
			// Elements are resolved once so that both passes below test group membership against
			// the same objects.
			elements[i] = table.getElement(records[i]);
		}

		CommonGroupValueFunction[] groupValueFunctions = table.getGroupValueFunction();

		/**
		 * 组内有未选中的记录时全部选中,否则全部取消
		 */
		boolean select = false;
		for (int i = 0; i < records.length; i++) {
			if (table.isSameGroup(table, elements[i], groupValueFunctions, groupValues, infos)
					&& !table.isSelected(records[i])) {
				select = true;
				break;
			}
		}

		for (int i = 0; i < records.length; i++) {
			if (table.isSameGroup(table, elements[i], groupValueFunctions, groupValues, infos)) {
				if (select) {
					table.selectRecord(records[i]);
				} else {
					table.deselectRecord(records[i]);
				}
			}
		}
	}

	/**
	 * A record belongs to the group when, for each level i, String.valueOf(groupValueFunctions[i]
	 * applied to the element) equals groupValues[i]; for example, functions giving "A" and "1"
	 * match the values {"A","1"}. A count mismatch or a null array never matches. infos is not
	 * used here.
	 */
	protected boolean isSameGroup(CommonTable table, Object element,
			CommonGroupValueFunction[] groupValueFunctions, String[] groupValues, String[] infos) {
		if (groupValueFunctions == null || groupValues == null
				|| groupValueFunctions.length != groupValues.length) {
			return false;
		}

		for (int i = 0; i < groupValues.length; i++) {
			if (!CStringUtil.equals(
					String.valueOf(groupValueFunctions[i].getGroupValue(element, table)),
					groupValues[i])) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 分组的默认展开方式，可返回GroupStartOpen或数组
	 * 
	 * @return
	 */
	protected Object getGroupStartOpen() {
		// Opens all groups when grouping starts; subclasses can return an Object[] of group values
		// to open only those.
		return GroupStartOpen.ALL;
	}

	/**
	 * Bit flags for getGroupNodes; they can be OR-ed, so OPEN | CLOSE (3) selects every node.
	 */
	public static final byte GROUP_NODE_STAT_OPEN = 1;
	public static final byte GROUP_NODE_STAT_CLOSE = 2;

	/**
	 * Collects the top-level group nodes, the direct children of the group tree's root, whose open
	 * state matches the flags. Returns null when the table has no group columns, and an empty list
	 * when grouping has not yet built a tree.
	 */
	public List<GroupNode> getGroupNodes(int groupNodeStat) {
		int[] groupColumns = getGroupColumns();
		if (groupColumns == null || groupColumns.length == 0) {
			return null;
		}

		List<GroupNode> groupNodeList = new ArrayList<GroupNode>(32);
		Tree tree = getGroupTree();
		if (tree == null) {
			return groupNodeList;
		}

		TreeNode rootNode = tree.getRoot();
		if (rootNode == null) {
			return groupNodeList;
		}

		TreeNode[] nodes = tree.getChildren(rootNode);
		if (nodes == null || nodes.length == 0) {
			return groupNodeList;
		}

		for (TreeNode node : nodes) {
			if (tree.isOpen(node)) {
				if ((groupNodeStat & GROUP_NODE_STAT_OPEN) != 0) {
					groupNodeList.add(new GroupNode(node.getJsObj()));
				}
			} else {
				if ((groupNodeStat & GROUP_NODE_STAT_CLOSE) != 0) {
					groupNodeList.add(new GroupNode(node.getJsObj()));
				}
			}
		}
		return groupNodeList;
	}

	/**
	 * Opens or closes each top-level group whose group value, as a string, equals that of one of
	 * the given nodes. Nodes from an earlier tree still work, because matching goes by value
	 * rather than by identity.
	 */
	public void changeGroupNodeStat(boolean open, GroupNode... nodes) {
		if (nodes == null || nodes.length == 0) {
			return;
		}

		List<GroupNode> allGroupNodes = getGroupNodes(CommonTable.GROUP_NODE_STAT_OPEN
				| CommonTable.GROUP_NODE_STAT_CLOSE);
		if (allGroupNodes == null || allGroupNodes.size() == 0) {
			return;
		}

		Tree groupTree = getGroupTree();
		for (GroupNode allGroupNode : allGroupNodes) {
			for (GroupNode node : nodes) {
				if (CStringUtil.equals(node.getGroupValue().toString(), allGroupNode
						.getGroupValue().toString())) {
					if (open) {
						groupTree.openFolder(new TreeNode(allGroupNode.getJsObj()));
					} else {
						groupTree.closeFolder(new TreeNode(allGroupNode.getJsObj()));
					}
					break;
				}
			}
		}
	}

	/**
	 * Null leaves the field's required flag unset.
	 */
	protected Boolean getColumnRequired(int colNum) {
		return null;
	}

	/**
	 * 单元格悬浮提示
	 * 
	 * @param fieldNum
	 * @return
	 */
	protected HoverCustomizer getHoverCustomizerCommon(int fieldNum) {
		return null;
	}

	/**
	 * 单元格悬浮提示宽度
	 * 
	 * @param fieldNum
	 * @return
	 */
	protected Integer getHoverWidthCommon(int fieldNum) {
		return null;
	}

	protected CellFormatter getCellFormatter(int colNum) {
		return null;// 使用默认
	}

	/**
	 * Values of zero or less keep the grid's default cell height.
	 */
	protected int getCellHeightCommon() {
		return -1;
	}

	/**
	 * 校验编辑后的新值
	 * 
	 * @param element
	 * @param rowNum
	 * @param colNum
	 *            列索引
	 * @param val
	 * @return
	 */
	protected boolean isValueValid(Object element, int rowNum, int colNum, Object val) {
		// Called before canModify when a cell edit is saved; colNum is local, and returning false
		// discards the edit.
		return true;
	}

	protected boolean showColumnHeader() {
		return true;
	}

	protected boolean showEmptyMessage() {
		return true;
	}

	protected boolean showRowNumber() {
		return false;
	}

	/**
	 * Each field gets this value; sorting is always server-side, because canSortClientOnly is
	 * turned off.
	 */
	protected boolean canSort(int colNum) {
		return false;
	}

	protected SortNormalizer getSortNormalizer(int colNum) {
		return null;
	}

	protected boolean showCheckBox() {
		return false;
	}

	/**
	 * Only when true does create() install the editor customizer that calls getColumnEditor.
	 */
	protected boolean canCustomizerEditor() {
		return false;
	}

	protected FormItem getColumnEditor(Object element, int columnIndex, int rowNum,
			ListGridEditorContext context) {
		return context.getDefaultProperties();
	}

	protected boolean cellSelect() {
		return false;
	}

	protected boolean canPickFields() {
		return false;
	}

	protected String getCommonEmptyMessage() {
		return StyleUtil.getEmptyWatermark();
	}

	/**
	 * The default single header gives one column showing each element's toString().
	 */
	protected String[] getColumnHeaders() {
		return new String[] { "Column" };
	}

	/**
	 * When true, header text is escaped through CHtmlUtil.html2Escape, so markup in a header shows
	 * as text.
	 */
	protected boolean isColumnHeaderHtml2Escape() {
		return true;
	}

	/**
	 * 
	 * @param columnIndex
	 *            列索引
	 * @return
	 */
	protected String getColumnHeaderImage(int columnIndex) {
		return null;
	}

	protected String getColumnHeaderHover(int columnIndex) {
		return null;
	}

	protected int getColumnHeaderHoverWidth() {
		return 200;
	}

	protected boolean canReorderFields() {
		return false;
	}

	protected Object getColumnValueMap(int columnIndex) {
		return null;
	}

	/**
	 * Must return an Integer for a pixel width or a value whose toString() is a width string such
	 * as "*".
	 */
	protected Object getColumnWidthCommon(int columnIndex) {
		return new Integer(100);
	}

	protected int getColumnMinWidthCommon(int columnIndex) {
		return 20;
	}

	protected Alignment getColumnAlign(int columnIndex) {
		return Alignment.LEFT;
	}

	protected ListGridFieldType getColumnType(int columnIndex) {
		return ListGridFieldType.TEXT;
	}

	/**
	 * Used instead of getColumnText for IMAGE columns; the returned string becomes the cell value.
	 */
	protected String getColumnImage(Object element, int columnIndex) {
		return null;
	}

	protected int[] getColumnImageSize(int columnIndex) {
		return new int[] { 16, 16 };
	}

	protected boolean showColumnAction() {
		return false;
	}

	/**
	 * Returning null or an empty array leaves the cell without action buttons; actions whose
	 * isShow() is false are skipped.
	 */
	protected AbstractAction[] getColumnActions(Object element, int columnIndex) {
		return null;
	}

	/**
	 * Value stored in the record attribute of each column; it is what the cell shows and what
	 * filterElements searches.
	 */
	protected Object getColumnText(Object element, int columnIndex) {
		return element != null ? element.toString() : "";
	}

	protected boolean getColumnHidden(int columnIndex) {
		return false;
	}

	protected boolean getColumnEscapeHTML(int columnIndex) {
		if (getColumnType(columnIndex) == ListGridFieldType.TEXT) {
			return true;
		}
		return false;
	}

	protected void onSingleClick(Object element, int rowNum, int columnNum) {
		// Default click behaviour only changes the detail pane, which exists only when getLayout
		// was asked for one.
		if (detailPane == null) {
			return;
		}

		if (element != null) {
			// Clears earlier contents before refreshDetailLayout fills the pane for the clicked
			// element.
			detailPane.setContents("");
			refreshDetailLayout(detailPane, element);
			detailPane.show();
		} else {
			detailPane.setContents("选择一行数据查看它的详细信息");
			detailPane.hide();
		}
	}

	protected void onDoubleClick(Object element, int rowNum, int columnNum) {
	}

	/**
	 * Gate on saving a cell edit; by default every edit is refused and reverted by the
	 * refreshElement that follows.
	 */
	protected boolean canModify(Object element, int columnIndex) {
		return false;
	}

	@SuppressWarnings("unused")
	protected void modify(Object element, int columnIndex, Object newValue) {
	}

	@SuppressWarnings("unchecked")
	public void setElements(List<Object> elementList) {
		// An empty list goes through the null-array path, which clears the table.
		if (elementList == null || elementList.size() == 0) {
			setElements((Object[]) null);
		} else {
			setElements(elementList.toArray());
		}
	}

	public void setElements(Object[] elements) {
		// Closed groups must be read before setData replaces the data and the grid regroups.
		if (getGroupClosedRecover()) {
			closedGroupNodes = getGroupNodes(GROUP_NODE_STAT_CLOSE);
		}

		// A new attribute name for each load means records from an earlier load no longer resolve
		// through the stored-element attribute.
		elementId = CIDGenerator.generate();
		if (elements != null && elements.length > 0) {
			ListGridRecord record = null;
			elementList = new LinkedList<Object>();
			recordList = new LinkedList<ListGridRecord>();
			for (int i = 0; i < elements.length; i++) {
				elementList.add(elements[i]);
				record = new ListGridRecord();
				this.setAtrributes(record, elements[i]);
				recordList.add(record);
			}
			// Both lists are rebuilt from scratch, so any previous filter is no longer shown.
			this.setData(recordList.toArray(new ListGridRecord[] {}));

		} else {
			elementList = new LinkedList<Object>();
			recordList = new LinkedList<ListGridRecord>();

			this.setData(recordList.toArray(new ListGridRecord[] {}));
		}
	}

	/**
	 * 搜索是：1、支持对搜索关键词进行空格分词，然后对分词后的罗列进行且匹配搜索。2、可以指定对那些列进行搜索，如果不指定则表格 所有列。
	 *  
	 * 
	 * @param filterString
	 *            搜索关键字
	 * @param columns
	 *            可以指定对哪些列进行搜索，如果不指定列，则对表格所有列进行搜索。
	 */
	public void filterElements(String filterString, int... columns) {
		// Filters the grid's shown rows without touching elementList or recordList, and an empty
		// filter shows every record again. Keywords are split on single spaces and matched
		// case-insensitively through filterMatch. When the new text contains the previous filter
		// text, only the rows shown now are searched; for example "ab" followed by "abc" narrows
		// the current result instead of scanning all records again.
		if (CStringUtil.isNotEmpty(filterString)) {

			if (columns == null || columns.length == 0) {
				// No columns given means all local columns, 0 to fields.length - 1.
				columns = new int[fields.length];
				for (int i = 0; i < columns.length; i++) {
					columns[i] = i;
				}
			}

			filterString = filterString.toLowerCase();
			// 对搜索关键词进行空格分词
			String[] keyWords = filterString.split(" ");

			// The full record list is the default search base.
			List<ListGridRecord> targetRecordList = recordList;
			if (CStringUtil.isNotEmpty(lastFilterString)
					&& filterString.contains(lastFilterString)) {
				targetRecordList = Arrays.asList(getRecords());
			}

			List<ListGridRecord> tempRecordList = new ArrayList<ListGridRecord>();
			ListGridRecord record = null;
			for (int i = 0; i < targetRecordList.size(); i++) {
				record = targetRecordList.get(i);
				if (filterMatch(keyWords, getFilterMatchColumnTexts(record, columns))) {
					tempRecordList.add(record);
				}
			}
			this.setData(tempRecordList.toArray(new ListGridRecord[] {}));

		} else {
			this.setData(recordList.toArray(new ListGridRecord[] {}));
		}
		
		lastFilterString = filterString;
	}

	/**
	 * 得到搜索时的匹配选项。用户可以自定义搜索匹配的具体内容。
	 * 
	 * @param record 表格的一行数据。
	 * @param columns 那几列参与搜索，搜索条件是或的关系。
	 * @return 返回给搜索函数的搜索内容。
	 */
	protected String[] getFilterMatchColumnTexts(ListGridRecord record, int... columns) {
		// Returns one text per requested local column, using "" for a null attribute.
		String[] columnTexts = new String[columns.length];
		for (int i = 0; i < columns.length; i++) {
			Object columnText = record.getAttributeAsObject(fields[columns[i]]
					.getName());
			columnTexts[i] = columnText != null ? columnText.toString() : "";
		}
		
		return columnTexts;
	}

	/**
	 * 匹配的具体实现。
	 * @param keyWords
	 * @param columnTexts
	 * @return
	 */
	protected boolean filterMatch(String[] keyWords, String[] columnTexts) {
		// Every keyword must appear, case-insensitively, in at least one column text; columns are
		// OR-ed and keywords AND-ed. Example: keywords {"ab","x"} against {"Abc","xyz"} matches,
		// but {"ab","q"} does not. An empty keyword, as left by two spaces in a row, matches any
		// non-empty column text.
		boolean match = false;
		for (String keyWord : keyWords) {
			for (String columnText : columnTexts) {
				if (CStringUtil.isNotEmpty(columnText)
						&& columnText.toLowerCase().contains(keyWord)) {
					match = true;
					break;
				} else {
					match = false;
				}
			}

			if (match == false) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Fills a record from its element: stores the element object itself under elementId, sets each
	 * column attribute to getColumnImage for IMAGE columns or getColumnText otherwise, and enables
	 * the record unless the table or the element is disabled. It is reused by refreshElement to
	 * rewrite an existing record in place.
	 */
	private ListGridRecord setAtrributes(ListGridRecord record, Object element) {
		if (record == null) {
			return record;
		}

		// Covers calls made before any setElements, when elementId has not been assigned yet.
		if (CStringUtil.isEmpty(elementId)) {
			elementId = CIDGenerator.generate();
		}

		com.smartgwt.client.util.JSOHelper.setAttribute(record.getJsObj(), elementId, element);// 保存对象
		for (int i = 0; i < fields.length; i++) {
			record.setAttribute(fields[i].getName(),
					getColumnType(i) == ListGridFieldType.IMAGE ? getColumnImage(
							element, i) : getColumnText(element, i));
		}
		// 当Element被禁用时,CTable默认禁用此改element的Record,子类可以覆盖此默认行为
		record.setEnabled(!disable && !isElementDisabled(element));
		return record;
	}

	// 在指定位置插入元素
	public boolean addElement(int index, Object element) {
		// Indexes run from 0 to size inclusive, where size means append; a null element or an
		// index outside that range returns false and changes nothing. The whole data set is handed
		// to the grid again after insertion.
		if (elementList == null) {
			elementList = new LinkedList<Object>();
		}
		if (recordList == null) {
			recordList = new LinkedList<ListGridRecord>();
		}
		if (element == null || index < 0 || index > recordList.size()) {
			return false;
		}

		ListGridRecord record = new ListGridRecord();
		this.setAtrributes(record, element);
		elementList.add(index, element);
		recordList.add(index, record);
		this.setData(recordList.toArray(new ListGridRecord[] {}));

		return true;
	}

	/**
	 * Keeps at most maxElement rows by dropping the last element first when the table is full; for
	 * example with maxElement 3 and 3 rows, the third row is removed before the insert.
	 */
	public void addElement(int index, Object element, int maxElement) {
		int count = getElementCount();
		if (count >= maxElement) {
			removeElement(getElement(count - 1));
		}
		addElement(index, element);
	}

	/**
	 * Walks the list backwards and inserts each element at position 0, so the list ends up at the
	 * top in its original order, with the same trimming as the three-argument addElement.
	 */
	public void addElements(int index, List elements, int maxElement) {
		for (int i = elements.size() - 1; i >= 0; i--) {
			addElement(0, elements.get(i), maxElement);
		}
	}

	/**
	 * Appends to the grid with addData rather than rebuilding its data, then appends to both lists
	 * so they stay aligned.
	 */
	public void addElement(Object element) {
		if (element == null) {
			return;
		}

		ListGridRecord record = new ListGridRecord();
		this.setAtrributes(record, element);
		this.addData(record);

		if (elementList == null) {
			elementList = new LinkedList<Object>();
		}
		if (recordList == null) {
			recordList = new LinkedList<ListGridRecord>();
		}
		elementList.add(element);
		recordList.add(record);

	}

	public void addElements(Object[] elements) {
		if (elements != null) {
			for (Object element : elements) {
				this.addElement(element);
			}
		}
	}

	/**
	 * Finds the record through equals on elementList and removes it from the grid and both lists;
	 * then it sets the paging counts to the number of elements left, keeping the current page, and
	 * redraws the page bar.
	 */
	public void removeElement(Object element) {
		if (element != null) {
			Record record = getRecord(element);
			if (record != null) {
				this.removeData(record);

				elementList.remove(element);
				recordList.remove(record);
			}
		}

		afterGetTotalRowCount(elementList == null ? 0 : elementList.size(),
				curPageNumber, false);
	}

	/**
	 * Each removeElement already updates the paging counts; the final call covers a null or empty
	 * array.
	 */
	public void removeElements(Object[] elements) {
		if (elements != null && elements.length > 0) {
			for (int i = 0; i < elements.length; i++) {
				removeElement(elements[i]);
			}
		}

		afterGetTotalRowCount(elementList == null ? 0 : elementList.size(),
				curPageNumber, false);
	}

	/**
	 * Clears all rows and resets paging to 0 rows on page 1. A new elementId also detaches the
	 * stored elements from any records still held elsewhere.
	 */
	public void removeElements() {
		elementId = CIDGenerator.generateId();
		elementList = new LinkedList<Object>();
		recordList = new LinkedList<ListGridRecord>();
		this.setData(recordList.toArray(new ListGridRecord[] {}));

		afterGetTotalRowCount(0, 1, false);
	}

	/**
	 * Removes a single record without updating the paging counts, unlike removeElement; a record
	 * whose element cannot be found is left in place.
	 */
	public void removeReocrd(ListGridRecord record) {
		if (record == null) {
			return;
		}
		Object element = this.getElement(record);
		if (element != null) {
			this.removeData(record);
			elementList.remove(element);
			recordList.remove(record);
		}
	}

	@Override
	public void removeData(Record data) {
		// Clears the stored element reference on the record before the grid removes it, so a
		// detached record no longer points at its element.
		com.smartgwt.client.util.JSOHelper.setAttribute(data.getJsObj(), elementId, (Object) null);// 清除记录中保存的元素对象
		super.removeData(data);
	}

	/**
	 * Rewrites the element's record from its current state and redraws that row, including any
	 * action-button components and the detail pane. Elements not found through getRecord are
	 * ignored.
	 */
	public void refreshElement(Object element) {
		if (element == null) {
			return;
		}

		Record record = getRecord(element);
		if (record != null) {
			int rowNum = getRecordIndex(record);
			setAtrributes((ListGridRecord) record, element);
			this.refreshRow(rowNum);
			if (showColumnAction()) {
				for (int j = 0; j < this.fields.length; j++) {
					// Record components are keyed by grid field position, so each local column is
					// converted before the lookup.
					int colNum = getAdjustedFieldPosition(j);
					Canvas canvas = getRecordComponent(rowNum, colNum);
					if (canvas != null) {
						this.refreshRecordComponent(rowNum, colNum);
					}
				}
			}

			if (detailPane != null) {
				refreshDetailLayout(detailPane, element);
			}
		}
	}

	public void refreshElements(Object[] objs) {
		if (objs != null && objs.length > 0) {
			for (Object element : objs) {
				refreshElement(element);
			}
		}
	}

	public void refreshAllElements() {
		if (elementList != null && elementList.size() > 0) {
			for (Object element : elementList) {
				refreshElement(element);
			}
		}
	}

	/**
	 * Looks the record up through equals on elementList; unknown values count as not selected.
	 */
	public boolean isElementSelected(Object value) {
		ListGridRecord record = getRecord(value);
		if (record != null) {
			return this.isSelected(record);
		} else {
			return false;
		}
	}

	/**
	 * 如果该行被选中，返回true
	 * 
	 * @param elementIndex
	 * @return
	 */
	public boolean isElementSelected(int elementIndex) {
		ListGridRecord record = this.getRecord(elementIndex);
		if (record != null) {
			return this.isSelected(record);
		} else {
			return false;
		}
	}

	public boolean isElementDisabled(Object element) {
		return false;
	}

	public void selectElement(Object value) {
		this.selectElement(value, true);
	}

	/**
	 * 选择表格的一行
	 * 
	 * @param value 应该被选择的表格的行。
	 * @param exclusive 如果是true，则选中传入的行，不选其他行。如果是false，则传入的行还是选中状态，其它选中不受影响。
	 */
	public void selectElement(Object value, boolean exclusive) {
		// exclusive true replaces the selection with this row; false adds the row to the current
		// selection. Values not found in the table are ignored.
		ListGridRecord record = getRecord(value);
		if (record != null) {
			if (exclusive) {
				this.selectSingleRecord(record);
			} else {
				this.selectRecord(record);
			}
		}
	}

	public void selectElement(int elementIndex) {
		this.selectElement(elementIndex, true);
	}

	public void selectElement(int elementIndex, boolean exclusive) {
		ListGridRecord record = this.getRecord(elementIndex);
		if (record != null) {
			if (exclusive) {
				this.selectSingleRecord(record);
			} else {
				this.selectRecord(record);
			}
		}
	}

	public void selectElements(Object[] values) {
		// The selection is cleared first, so afterwards exactly the found values are selected.
		this.deselectAllRecords();
		if (values != null && values.length > 0) {
			Record record = null;
			for (Object value : values) {
				record = getRecord(value);
				if (record != null) {
					this.selectRecord(record);
				}
			}
		}
	}

	public void deselectElement(Object value) {
		ListGridRecord record = getRecord(value);
		if (record != null) {
			this.deselectRecord(record);
		}
	}

	public void deselectElement(int elementIndex) {
		ListGridRecord record = this.getRecord(elementIndex);
		if (record != null) {
			this.deselectRecord(record);
		}
	}

	public void deselectElements(Object[] values) {
		if (values != null && values.length > 0) {
			Record record = null;
			for (Object value : values) {
				record = getRecord(value);
				if (record != null) {
					this.deselectRecord(record);
				}
			}
		}
	}

	/**
	 * Index into elementList, not the grid's current row order, so after sorting or filtering it
	 * may differ from the row shown at rowNum.
	 */
	public Object getElement(int rowNum) {
		if (elementList == null) {
			return null;
		}
		if (rowNum >= 0 && rowNum < elementList.size())
			return elementList.get(rowNum);
		return null;
	}

	@SuppressWarnings("null")
	public Object getElement(ListGridRecord record) {
		if (record == null)
			return null;

		Object obj = null;
		// Any error while reading the attribute is treated as a missing element, so the fallback
		// search runs.
		try {
			obj = record.getAttributeAsObject(elementId);
		} catch (Throwable e) {
			obj = null;
		}

		if (obj != null) {
			return obj;
		}

		if (record != null && elementList != null) {
			int size = recordList.size();
			for (int idx = 0; idx < size; idx++) {
				if (recordList.get(idx).equals(record)) {
					return elementList.get(idx);
				}
			}
		} else {
			return null;
		}

		return null;

	}

	/**
	 * Elements of the selected rows, in recordList order, since getSelectedRecords is overridden
	 * to sort them that way.
	 */
	public Object[] getSelectElements() {
		Record[] selRecords = this.getSelectedRecords();
		Object[] elements = new Object[selRecords.length];
		for (int i = 0; i < selRecords.length; i++) {
			elements[i] = getElement((ListGridRecord) selRecords[i]);
		}

		return elements;

	}

	@Override
	public ListGridRecord[] getSelectedRecords() {
		// Reorders the grid's selection by position in recordList, so callers see rows in load
		// order whatever the sort or selection order. Example: selecting rows at positions 5 then
		// 2 gives {row 2, row 5}. A selected record missing from recordList sorts first as -1 and
		// leaves its slot null.
		ListGridRecord[] orgRecords = super.getSelectedRecords();
		ListGridRecord[] sortRecords = new ListGridRecord[orgRecords.length];
		int[] index = new int[orgRecords.length];
		for (int i = 0; i < orgRecords.length; i++) {
			index[i] = recordList.indexOf(orgRecords[i]);
		}
		Arrays.sort(index);
		for (int i = 0; i < sortRecords.length; i++) {
			if (index[i] != -1) {
				sortRecords[i] = recordList.get(index[i]);
			}
		}
		return sortRecords;
	}

	public Object getSelectElement() {
		return getElement(getSelectedRecord());
	}

	public Object[] getElements() {
		if (elementList == null || elementList.size() == 0)
			return new Object[] {};
		return elementList.toArray(new Object[] {});
	}

	public int getElementCount() {
		if (elementList == null) {
			return 0;
		}
		return elementList.size();
	}

	public List<Object> getElementList() {
		return elementList;
	}

	/**
	 * Matches by identity (==), unlike getRecord(Object), which uses equals.
	 */
	public int getElementIndex(Object element) {
		int i = 0;
		for (Object tempElement : elementList) {
			if (element == tempElement) {
				return i;
			}
			i++;
		}

		return -1;
	}

	public ListGridRecord getRecord(int rowNum) {
		if (rowNum >= 0 && rowNum < recordList.size())
			return recordList.get(rowNum);
		return null;
	}

	/**
	 * Searches elementList with equals and returns the record at the same index; it returns null
	 * if the element is null, nothing is loaded, or no entry is equal.
	 */
	public ListGridRecord getRecord(Object element) {
		if (element == null || recordList == null)
			return null;

		int size = elementList.size();
		for (int idx = 0; idx < size; idx++) {

			if (elementList.get(idx).equals(element)) {
				return recordList.get(idx);
			}
		}

		return null;
	}

	/**
	 * Returning false suppresses the table's context menu for this click.
	 */
	protected boolean beforeShowContextMenu(Object element, int rowNum, int columnNum) {
		return true;
	}

	/**
	 * 子类可以覆盖此函数返回ContextAction[]，如果只返回一个ContextAction，其名称为一级菜单，如果返回多个
	 * action，那将以此为二级菜单进行显示。同时根据action的级别实现递归显示多级菜单。显示在表格右键菜单 默认只有一个“导出”动作，支持导出的格式有：xlsx,csv,json,xml,pdf。
	 * 
	 * @return
	 */
	protected CommonContextAction[] getContextActions() {
		// Default menu: one "导出" entry whose submenu holds five export formats. The file name is
		// fixed when the menu is built, as "export-" plus the title with characters that are
		// invalid in file names replaced by "-", then "-" and the current date from CDateUtil.
		CommonContextAction contextAction = new CommonContextAction("导出");

		final String fileName = new StringBuilder("export-")
				.append(CSystemUtil.replaceInvalidCharOfFilename(this.getTitle(), "-"))
				.append("-")
				.append(CDateUtil.getDateString(new Date(), 1))
				.toString();

		CommonContextAction xlsxContextAction = new CommonContextAction() {
			public String getActionName() {
				return "XLSX";
			}

			public void run(int rowNum, int columnNum, ListGridRecord... records) {
				ExportUtil.exportXLSX(CommonTable.this, fileName);
			}
		};
		contextAction.addAction(xlsxContextAction);

		CommonContextAction csvContextAction = new CommonContextAction() {
			public String getActionName() {
				return "CSV";
			}

			public void run(int rowNum, int columnNum, ListGridRecord... records) {
				ExportUtil.exportCSV(CommonTable.this, fileName);
			}
		};
		contextAction.addAction(csvContextAction);

		CommonContextAction jsonContextAction = new CommonContextAction() {
			public String getActionName() {
				return "JSON";
			}

			public void run(int rowNum, int columnNum, ListGridRecord... records) {
				ExportUtil.exportJSON(CommonTable.this, fileName);
			}
		};
		contextAction.addAction(jsonContextAction);

		CommonContextAction xmlContextAction = new CommonContextAction() {
			public String getActionName() {
				return "XML";
			}

			public void run(int rowNum, int columnNum, ListGridRecord... records) {
				ExportUtil.exportXML(CommonTable.this, fileName);
			}
		};
		contextAction.addAction(xmlContextAction);

		CommonContextAction pdfContextAction = new CommonContextAction() {
			public String getActionName() {
				return "PDF";
			}

			public void run(int rowNum, int columnNum, ListGridRecord... records) {
				ExportUtil.exportPdf(CommonTable.this, fileName);
			}
		};
		contextAction.addAction(pdfContextAction);

		return new CommonContextAction[] { contextAction };
	}

	/**
	 * Builds the item tree depth-first: an action with sub-actions gets a submenu whose items are
	 * built the same way, so nesting goes as deep as the actions do. Every item, including
	 * parents, then gets its state and click handler from initMenuItem.
	 */
	private void initMenuItems(final CommonContextAction action,
			final int rowNum, final int colNum, final ListGridRecord[] selectRecords,
			MenuItem menuItem) {
		CommonContextAction[] subActions = action.getActions();
		if (subActions != null && subActions.length != 0) {
			Menu subMenu = new Menu();
			MenuItem[] subMenuItems = new MenuItem[subActions.length];
			int i = 0;
			for (final CommonContextAction subMenuAction : subActions) {
				subMenuItems[i] = new MenuItem(subMenuAction.getActionName(), subMenuAction.getActionImage());
				initMenuItems(subMenuAction, rowNum, colNum, selectRecords, subMenuItems[i]);
				i++;
			}
			
			subMenu.setItems(subMenuItems);
			menuItem.setSubmenu(subMenu);
		}
		
		initMenuItem(action, rowNum, colNum, selectRecords, menuItem);
	}
	
	private void initMenuItem(final CommonContextAction action,
			final int rowNum, final int colNum, final ListGridRecord[] selectRecords,
			MenuItem menuItem) {
		menuItem
				.setAttribute("disabledIcon", action.getActionImageDisabled());

		menuItem.setIsSeparator(action.isSeparator());
		// A disabled item shows the disabledIcon set above, and its click handler does not run.
		menuItem.setEnabled(action.isEnable());

		menuItem.addClickHandler(new com.smartgwt.client.widgets.menu.events.ClickHandler() {
			public void onClick(MenuItemClickEvent event) {
				action.run(rowNum, colNum, selectRecords);
			}
		});
	}

	// ------表格父容器（toolbar）
	public VLayout getActionLayout(AbstractAction... actions) {
		return getActionLayout(null, actions);
	}

	/**
	 * 创建并返回表格控件，顶部有动作工具条，用于对表格进行各种自定义动作。
	 * 
	 * @param actions
	 *            用于初始化装载哪些action动作到toolbar。
	 * @return VLayout
	 */
	public VLayout getActionLayout(String title, AbstractAction... actions) {
		// Puts the action tool strip above the table in a bordered VLayout, sizing the table to
		// fill it. It also fills toolbarActions and toolbarButtons, which getActionButton and the
		// enable handling read.
		VLayout vlayout = new VLayout();
		vlayout.setLayoutMargin(0);
		vlayout.setPadding(0);
		ToolStrip toolStrip = getActionToolStrip(title, actions);
		toolStrip.setStyleName("borderBottom");
		vlayout.addMember(toolStrip);
		this.setWidth100();
		this.setHeight100();
		this.setStyleName("border_null");
		vlayout.addMember(this);

		vlayout.setStyleName("border");
		return vlayout;
	}

	protected boolean showActionToolStripRight() {
		return true;
	}

	protected boolean showActionToolStripTitle() {
		return false;
	}

	/**
	 * Builds the tool strip: an optional title on the left, then one button per action, with a
	 * separator where an action is a separator. Where the fill goes decides the side: before the
	 * buttons when showActionToolStripRight() is true, which pushes them right, otherwise after
	 * them. A right-hand text item ends the strip, hidden until setRightActionTitle gives it text.
	 */
	private ToolStrip getActionToolStrip(String title, AbstractAction... actions) {
		ToolStrip toolStrip = new ToolStrip();
		toolStrip.setWidth100();
		toolStrip.setHeight(20);

		if (CStringUtil.isNotEmpty(title)) {
			actionTitleItem = new StaticTextItem();
			actionTitleItem.setShowTitle(false);
			actionTitleItem.setWrap(false);
			actionTitleItem.setValue(title);
			toolStrip.addFormItem(actionTitleItem);
		}

		if (showActionToolStripRight()) {
			toolStrip.addFill();
		}

		if (actions == null || actions.length == 0) {
			// Empty arrays rather than null, so later loops over the toolbar need no null check.
			toolbarActions = new AbstractAction[] {};
			toolbarButtons = new CommonButton[] {};
			return toolStrip;
		}

		toolbarActions = actions;
		toolbarButtons = new CommonButton[actions.length];

		int i = 0;
		for (final AbstractAction action : actions) {
			if (action.isSeparator()) {
				toolStrip.addSeparator();

				toolbarButtons[i++] = null;
			} else {
				CommonButton toolStripButton = new CommonButton(1) {
					protected String getButtonImage() {
						return action.getActionImage();
					}

					protected String getButtonDisabledImage() {
						return action.getActionImageDisabled();
					}
				};

				if (showActionToolStripTitle()) {
					toolStripButton.setTitle(action.getActionName());
					toolStripButton.setPrompt(action.getActionPrompt());
				} else {
					// Without visible titles, the action name becomes the tooltip;
					// setActionDisabled finds buttons by comparing this tooltip with the action
					// name.
					toolStripButton.setTooltip(action.getActionName());
				}
				toolStripButton.setAutoFit(true);
				toolStripButton.addClickHandler(new ClickHandler() {
					public void onClick(ClickEvent event) {
						action.run();
						afterActionRun(action);
					}
				});

				// Disabled buttons keep their normal look, and the disabled image comes from
				// getButtonDisabledImage.
				toolStripButton.setShowDisabled(false);
				toolStrip.addMember(toolStripButton);

				toolbarButtons[i++] = toolStripButton;
			}
		}

		if (showActionToolStripRight() == false) {
			toolStrip.addFill();
		}

		rightActionTitleItem = new StaticTextItem();
		rightActionTitleItem.setShowTitle(false);
		rightActionTitleItem.setWrap(false);
		toolStrip.addFormItem(rightActionTitleItem);
		rightActionTitleItem.getForm().setVisible(false);

		return toolStrip;
	}

	protected void afterActionRun(AbstractAction action) {
	}

	/**
	 * Finds the button by identity through the parallel arrays; a separator gives null, as does an
	 * action not on the strip. It relies on getActionToolStrip having run.
	 */
	public CommonButton getActionButton(AbstractAction action) {
		for (int i = 0; i < toolbarActions.length; i++) {
			if (action == toolbarActions[i]) {
				return toolbarButtons[i];
			}
		}

		return null;
	}

	/**
	 * Ready-made toolbar action that closes every open top-level group.
	 */
	public AbstractAction collapseElementsAction = new AbstractAction() {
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
			collapse();
		}
	};

	/**
	 * Closes the currently open top-level groups; it does nothing when the table is not grouped.
	 */
	public void collapse() {
		List<GroupNode> nodes = getGroupNodes(GROUP_NODE_STAT_OPEN);
		if (nodes == null || nodes.size() == 0) {
			return;
		}

		changeGroupNodeStat(false, nodes.toArray(new GroupNode[0]));
	}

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
			expand();
		}
	};

	/**
	 * Opens the currently closed top-level groups; it does nothing when the table is not grouped.
	 */
	public void expand() {
		List<GroupNode> nodes = getGroupNodes(GROUP_NODE_STAT_CLOSE);
		if (nodes == null || nodes.size() == 0) {
			return;
		}

		changeGroupNodeStat(true, nodes.toArray(new GroupNode[0]));
	}

	public AbstractAction refreshElementsAction = new AbstractAction() {
		public String getActionName() {
			return "刷新";
		}

		public String getActionImage() {
			return Images.REFRESH;
		}

		public String getActionImageDisabled() {
			return Images.REFRESH_DISABLED;
		}

		public void run() {
			runRefreshAction();
		}
	};
	
	/**
	 * 刷新。
	 */
	protected void runRefreshAction() {
	}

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
			runAddAction();
		}
	};
	
	/**
	 * 添加。
	 */
	protected void runAddAction() {
	}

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
	 * 删除。
	 */
	protected void runDeleteAction() {
		// Removes each selected row whose element canDeleteElement accepts. Rows go through
		// removeReocrd, so the paging counts are not updated here.
		Object element = null;

		ListGridRecord[] selectRecords = getSelectedRecords();
		for (final ListGridRecord record : selectRecords) {
			element = getElement(record);
			if (element != null && canDeleteElement(element)) {
				removeReocrd(record);
			}
		}
	}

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
	 * 清空。
	 */
	protected void runClearAction() {
		// Works on a copy of the elements, because removeElement changes elementList during the
		// loop. Each removal also updates the paging counts to the number of rows left.
		Object[] elements = getElements();
		if (elements == null || elements.length <= 0) {
			return;
		}

		for (Object element : elements) {
			if (element != null && canDeleteElement(element)) {
				removeElement(element);
			}
		}
	}

	protected boolean canDeleteElement(Object element) {
		return true;
	}
	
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
	 * 上移。
	 */
	protected void runUpAction() {
		// Moves the selected rows up one place. The table is rebuilt from the reordered array, the
		// paging state is put back (removeElements resets it to page 1), and the same elements are
		// selected again.
		Object[] allElements = getElements();
		Object[] selElements = getSelectElements();
		if (selElements == null || selElements.length <= 0) {
			return;
		}

		// newOrder reorders allElements in place; getElements returned a new array, so elementList
		// is unaffected until setElements.
		if (newOrder(allElements, selElements, true)) {
			long rowCount = totalRowCount;
			long pageNumber = curPageNumber;
			removeElements();
			setElements(allElements);
			afterGetTotalRowCount(rowCount, pageNumber, false);
			this.selectElements(selElements);
		}
	}

	/**
	 * 是否能上移该对象
	 * 
	 * @param element
	 * @return
	 */
	public boolean canUpElement(Object element) {
		return true;
	}

	/**
	 * Element just before the given one in elementList, found with equals; null for the first
	 * element or one not in the list.
	 */
	public Object prev(Object element) {
		int index = -1;
		if ((index = elementList.indexOf(element)) != -1
				&& index - 1 >= 0 && elementList.size() - 1 > (index - 1)) {
			return elementList.get(index - 1);
		} else {
			return null;
		}
	}

	public boolean isSelect(Object element) {
		return this.isElementSelected(element);
	}

	/**
	 * Element just after the given one; null for the last element or one not in the list.
	 */
	public Object next(Object element) {
		int index = -1;
		if ((index = elementList.indexOf(element)) != -1
				&& index + 1 > 0 && elementList.size() - 1 >= (index + 1)) {
			return elementList.get(index + 1);
		} else {
			return null;
		}
	}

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
	 * 下移。
	 */
	protected void runDownAction() {
		Object[] allElements = getElements();
		Object[] selElements = getSelectElements();
		if (selElements == null || selElements.length <= 0) {
			return;
		}

		if (newOrder(allElements, selElements, false)) {
			long rowCount = totalRowCount;
			long pageNumber = curPageNumber;
			removeElements();
			setElements(allElements);
			afterGetTotalRowCount(rowCount, pageNumber, false);
			this.selectElements(selElements);
		}
	}

	/**
	 * 是否能下移该对象
	 * 
	 * @param element
	 * @return
	 */
	public boolean canDownElement(Object element) {
		return true;
	}

	/**
	 * 产生新的顺序,并返回是否产生新顺序
	 * 
	 * @param objs
	 * @param selObjs
	 * @return
	 */
	public boolean newOrder(Object[] objs, Object[] selObjs, boolean up) {
		// Reorders objs in place and reports whether anything moved. Moving up walks the selection
		// from first to last, swapping each movable element with the one above unless that one is
		// selected too; moving down walks from last to first. Example: [A,B,C,D] with B and C
		// selected, up: B swaps with A, then C swaps with A, giving [B,C,A,D]. A selection already
		// at the edge, such as A and B going up, does not move.
		boolean newOrder = false;
		if (up) {
			for (int i = 0; i < selObjs.length; i++) {
				if (canUpElement(selObjs[i])) {
					int idx = getIndex(objs, selObjs[i]);
					if (idx - 1 >= 0 && !contains(selObjs, objs[idx - 1])) {
						Object temp = objs[idx - 1];
						objs[idx - 1] = objs[idx];
						objs[idx] = temp;
						newOrder = true;
					}
				}
			}
		} else {
			for (int i = selObjs.length - 1; i >= 0; i--) {
				if (canDownElement(selObjs[i])) {
					int idx = getIndex(objs, selObjs[i]);
					if (idx + 1 < objs.length && !contains(selObjs, objs[idx + 1])) {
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
	 * Identity search, as getSelectElements returns the same element objects held in elementList.
	 */
	private int getIndex(Object[] objs, Object obj) {
		for (int i = 0; i < objs.length; i++) {
			if (objs[i] == obj) {
				return i;
			}
		}
		return -1;
	}

	private boolean contains(Object[] objs, Object obj) {
		for (int i = 0; i < objs.length; i++) {
			if (objs[i] == obj) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Puts the page tool strip below the table in a bordered VLayout.
	 */
	public VLayout getPageLayout(boolean showRefreshButton) {
		VLayout vlayout = new VLayout();
		vlayout.setLayoutMargin(0);
		vlayout.setPadding(0);
		this.setWidth100();
		this.setHeight100();
		this.setStyleName("border_null");
		vlayout.addMember(this);
		ToolStrip toolStrip = getPageToolStrip(showRefreshButton);
		toolStrip.setStyleName("borderTop");
		vlayout.addMember(toolStrip);
		vlayout.setStyleName("border");

		return vlayout;
	}

	public ToolStrip getPageToolStrip(boolean showRefreshButton) {
		ToolStrip pageToolStrip = new ToolStrip();
		pageToolStrip.setWidth100();
		pageToolStrip.setHeight(20);

		createPageToolStrip(pageToolStrip, showRefreshButton);
		// The page controls start disabled and are enabled by refreshPageToolBar once data has
		// been loaded.
		disablePageToolBar();

		return pageToolStrip;
	}

	protected HLayout getPageToolStripExtraInfoHLayout() {
		return null;
	}

	/**
	 * Creates the paging controls and wires them to refreshData: refresh and first go to page 1,
	 * previous and next to the current page minus or plus one, last to totalPageNumber. Pressing
	 * Enter in the page box jumps to the typed page, and in the size box sets the page size and
	 * reloads the current page. Non-numeric input shows an error dialog and loads nothing.
	 */
	public void createPageToolStrip(ToolStrip pageToolStrip, boolean showRefreshButton) {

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
		infoText.setWrap(false);
		infoText.setRedrawOnChange(true);
		infoText.setAlign(Alignment.LEFT);
		pageToolStrip.addFormItem(infoText);

		curPageSizeText = new TextItem();
		curPageSizeText.setShowTitle(false);
		curPageSizeText.setWidth(35);
		curPageSizeText.setAlign(Alignment.CENTER);

		// Closes the "(共N行, 每页" text from getPageInfo after the page-size box, so the strip reads
		// as one sentence.
		StaticTextItem pageSizeHit = new StaticTextItem();
		pageSizeHit.setShowTitle(false);
		pageSizeHit.setWidth("*");
		pageSizeHit.setRedrawOnChange(true);
		pageSizeHit.setAlign(Alignment.LEFT);
		pageSizeHit.setValue("行)");

		// The page-size box and its closing label appear only when canSetPageSize() is true;
		// otherwise getPageInfo prints the size itself.
		if (canSetPageSize()) {
			pageToolStrip.addFormItem(curPageSizeText);

			pageToolStrip.addFormItem(pageSizeHit);
		}

		HLayout extraInfoHLayout = getPageToolStripExtraInfoHLayout();
		if (extraInfoHLayout != null) {
			pageToolStrip.addFill();
			pageToolStrip.addMember(extraInfoHLayout);
		}

		if (refreshButton != null) {
			refreshButton.addClickHandler(new ClickHandler() {
				public void onClick(ClickEvent event) {
					refreshData(1);
				}
			});
		}
		firstPageButton.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				refreshData(1);
			}
		});
		prePageButton.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				refreshData(curPageNumber - 1);
			}
		});
		nextPageButton.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				refreshData(curPageNumber + 1);
			}
		});
		lastPageButton.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				refreshData(totalPageNumber);
			}
		});
		curPageText.addKeyUpHandler(new KeyUpHandler() {
			public void onKeyUp(KeyUpEvent event) {
				String keyName = CStringUtil.trimToEmpty(event.getKeyName());
				if (CStringUtil.equals(keyName, "Enter")) {
					try {
						long curPageNumber = Long.valueOf(curPageText.getValueAsString());
						refreshData(curPageNumber);
					} catch (NumberFormatException e) {
						SimpleMessageDialog.openError("指定的跳转页无效!");
						return;
					}
				}
			}
		});
		curPageSizeText.addKeyUpHandler(new KeyUpHandler() {
			public void onKeyUp(KeyUpEvent event) {
				String keyName = CStringUtil.trimToEmpty(event.getKeyName());
				if (CStringUtil.equals(keyName, "Enter")) {
					try {
						long curPageSize = Long.valueOf(curPageSizeText.getValueAsString());
						setPageSize(curPageSize);

						refreshData(getCurPageNumber());
					} catch (NumberFormatException e) {
						SimpleMessageDialog.openError("指定的行数无效!");
						return;
					}
				}
			}
		});
	}

	/**
	 * Covers the table with a modal mask; the ModalWindow is created on first use and reused
	 * afterwards.
	 */
	public void showMask() {
		if (modalWindow == null) {
			modalWindow = new ModalWindow(this);
		}
		modalWindow.show(true);
	}

	public void hideMask() {
		if (modalWindow != null) {
			modalWindow.hide();
		}
	}

	public void refreshData(long curPageNumber) {
		refreshData(curPageNumber, true);
	}

	/**
	 * Starts a page load. With paging on (pageSize > 0), the subclass's getTotalRowCount must
	 * answer through afterGetTotalRowCount, which calls reloadData when reloadData is true.
	 * Without paging, reloadData is called directly, or the bar is only re-enabled. Either way the
	 * page bar stays disabled until refreshPageToolBar runs.
	 */
	public void refreshData(long curPageNumber, boolean reloadData) {
		disablePageToolBar();

		if (pageSize > 0) {
			getTotalRowCount(curPageNumber, reloadData);
		} else {
			if (reloadData) {
				reloadData(pageSize, curPageNumber);
			} else {
				refreshPageToolBar();
			}
		}
	}

	/**
	 * Paging hook: fetch the row count, then call afterGetTotalRowCount(count, curPageNumber,
	 * reloadData). The default does nothing, so the page bar stays disabled.
	 */
	protected void getTotalRowCount(long curPageNumber, boolean reloadData) {
	}

	/**
	 * Stores the count and derives the page count by rounding up, then clamps the requested page.
	 * Example: 101 rows at 50 per page gives (101 + 49) / 50 = 3 pages, and a request for page 5
	 * becomes page 3. Zero rows still gives one page, and a page below 1 becomes 1.
	 */
	public void afterGetTotalRowCount(long totalRowCount, long curPageNumber, boolean reloadData) {
		this.totalRowCount = totalRowCount;

		this.totalPageNumber = pageSize > 0 ? (this.totalRowCount + pageSize - 1) / pageSize : 1;
		if (totalPageNumber == 0) {
			this.totalPageNumber = 1;
		}
		this.curPageNumber = curPageNumber;
		if (curPageNumber > totalPageNumber) {
			this.curPageNumber = totalPageNumber;
		}
		if (curPageNumber < 1) {
			this.curPageNumber = 1;
		}

		if (reloadData) {
			reloadData(pageSize, this.curPageNumber);
		} else {
			refreshPageToolBar();
		}
	}

	/**
	 * Paging hook: load one page and pass its elements to afterReloadData. The default does
	 * nothing.
	 */
	protected void reloadData(long pageSize, long curPageNumber) {
	}

	/**
	 * Replaces the rows with the loaded page, scrolls back to the top once the widget exists, and
	 * re-enables the page bar.
	 */
	public void afterReloadData(Object[] objs) {
		this.setElements(objs);

		if (this.isCreated()) {
			this.scrollBodyTo(null, 0);
		}

		refreshPageToolBar();
	}

	/**
	 * Each control is null-checked because a table may have no page tool strip at all.
	 */
	private void disablePageToolBar() {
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

		if (curPageSizeText != null) {
			curPageSizeText.disable();
		}
	}

	/**
	 * Enables first and previous only away from page 1, and next and last only away from the last
	 * page; for example on page 3 of 3 the next and last buttons stay disabled. The page box shows
	 * the current page with the hint "/total".
	 */
	private void refreshPageToolBar() {
		if (refreshButton != null) {
			refreshButton.enable();
		}

		if (curPageNumber != 1) {
			if (firstPageButton != null) {
				firstPageButton.enable();
			}
			if (prePageButton != null) {
				prePageButton.enable();
			}
		} else {
			if (firstPageButton != null) {
				firstPageButton.disable();
			}
			if (prePageButton != null) {
				prePageButton.disable();
			}
		}

		if (curPageNumber != totalPageNumber) {
			if (lastPageButton != null) {
				lastPageButton.enable();
			}
			if (nextPageButton != null) {
				nextPageButton.enable();
			}
		} else {
			if (lastPageButton != null) {
				lastPageButton.disable();
			}
			if (nextPageButton != null) {
				nextPageButton.disable();
			}
		}

		if (curPageText != null) {
			curPageText.setValue(curPageNumber);
			curPageText.setHint("/" + totalPageNumber);
			curPageText.enable();
		}

		if (infoText != null) {
			infoText.setValue(getPageInfo(totalRowCount, pageSize));
			infoText.enable();
		}

		if (curPageSizeText != null) {
			curPageSizeText.setValue(pageSize);
			curPageSizeText.enable();
		}
	}

	protected boolean canSetPageSize() {
		return false;
	}

	/**
	 * Ignored unless canSetPageSize() is true; a new size takes effect on the next refreshData.
	 */
	protected void setPageSize(long pageSize) {
		if (canSetPageSize()) {
			this.pageSize = pageSize;
		}
	}

	/**
	 * Called from a field initializer during construction, so an override should not rely on
	 * subclass fields.
	 */
	protected long getPageSize() {
		return 50;
	}

	/**
	 * Reads the totalRowCount and pageSize fields rather than its parameters. When the page size
	 * is editable, the text stops before the size, and the box and the "行)" label on the strip
	 * complete it.
	 */
	protected String getPageInfo(long totalRowCount, long pageSize) {
		if (canSetPageSize()) {
			return new StringBuilder("(共").append(this.totalRowCount)
					.append("行, 每页").toString();
		}

		return new StringBuilder("(共").append(this.totalRowCount).append("行, 每页")
				.append(this.pageSize).append("行)").toString();
	}

	public long getCurPageNumber() {
		return curPageNumber;
	}

	// -----------------详情布局
	// 当一行被选择的时候，会显示一个详细信息面板,默认隐藏,用户可以自定义
	private VLayout getDetailPaneLayout() {
		// Assigns the detailPane field, which is what makes onSingleClick and refreshElement start
		// updating the pane. The pane starts hidden until a row is clicked.
		detailPane = new VLayout();
		detailPane.setWidth(getDetailWidth());
		detailPane.setHeight100();

		detailPane.setLayoutMargin(0);
		detailPane.setMargin(0);
		detailPane.setOverflow(Overflow.AUTO);
		detailPane.setShowResizeBar(false);
		detailPane.setStyleName("borderLeft");

		detailPane.setVisible(false);

		return detailPane;
	}

	protected String getDetailWidth() {
		return "22%";
	}

	// 子类可覆盖以填充详情面板
	protected void refreshDetailLayout(VLayout detailLayout, Object element) {
	}

	/**
	 * Only valid once getLayout has built the detail pane; before that, detailPane is null.
	 */
	public void hideDetailLayout() {
		detailPane.hide();
	}

	// ----------
	public Layout getLayout(boolean showPage, boolean showPageRefreshButton, boolean showDetail,
			boolean showAction, String actionTitle, AbstractAction... actions) {
		// Wraps the table from the inside out: a page bar below it, then a detail pane to the
		// right, then an action tool strip above. Each enabled option wraps the result of the
		// previous one. The result is always a bordered Layout.
		Canvas canvas = this;
		this.setWidth100();
		this.setHeight100();
		this.setStyleName("border_null");

		if (showPage) {
			VLayout vlayout = new VLayout();
			vlayout.setLayoutMargin(0);
			vlayout.setPadding(0);
			vlayout.setCanDragResize(true);
			vlayout.setWidth100();
			vlayout.setHeight100();
			vlayout.addMember(canvas);

			ToolStrip toolStrip = getPageToolStrip(showPageRefreshButton);
			toolStrip.setStyleName("borderTop");
			vlayout.addMember(toolStrip);
			canvas = vlayout;
		}

		if (showDetail) {
			HLayout hlayout = new HLayout();
			hlayout.setLayoutMargin(0);
			hlayout.setPadding(0);
			hlayout.setWidth100();
			hlayout.setHeight100();
			hlayout.addMember(canvas);

			VLayout detailLayout = this.getDetailPaneLayout();
			detailLayout.setStyleName("borderLeft");
			hlayout.addMember(detailLayout);
			canvas = hlayout;
		}

		if (showAction) {
			VLayout vlayout = new VLayout();
			vlayout.setLayoutMargin(0);
			vlayout.setPadding(0);
			vlayout.setWidth100();
			vlayout.setHeight100();

			ToolStrip toolStrip = getActionToolStrip(actionTitle, actions);
			toolStrip.setStyleName("borderBottom");
			vlayout.addMember(toolStrip);
			vlayout.addMember(canvas);
			canvas = vlayout;
		}

		// With no page bar, detail pane or action bar the table is no Layout: it goes in one of its own
		if (!(canvas instanceof Layout)) {
			VLayout vlayout = new VLayout();
			vlayout.setWidth100();
			vlayout.setHeight100();
			vlayout.addMember(canvas);
			canvas = vlayout;
		}
		((Layout) canvas).setStyleName("border");

		return (Layout) canvas;

	}

	/**
	 * Puts a 30-pixel tool strip above the table, with one item per action and small side margins
	 * around the table. These buttons are not recorded in toolbarButtons, so the enable and
	 * disable handling does not affect them.
	 */
	public Layout getToolStripLayout(AbstractAction... actions) {
		VLayout vLayout = new VLayout();
		vLayout.setWidth100();
		vLayout.setHeight100();

		ToolStrip toolStrip = new ToolStrip();
		toolStrip.setWidth100();
		toolStrip.setHeight(30);
		toolStrip.setLayoutMargin(0);
		toolStrip.setBorder("0px");
		vLayout.addMember(toolStrip);

		for (AbstractAction action : actions) {
			addTooStripItem(toolStrip, action);
		}
		VLayout tableVLayout = new VLayout();
		tableVLayout.setWidth100();
		tableVLayout.setHeight100();
		tableVLayout.setLayoutLeftMargin(3);
		tableVLayout.setLayoutRightMargin(3);
		vLayout.addMember(tableVLayout);
		this.setWidth100();
		this.setHeight100();
		tableVLayout.addMember(this);

		return vLayout;
	}

	/**
	 * A FilterAction becomes a search box that passes its text to filter(); any other action
	 * becomes a titled button that runs the action. A separator flag adds a separator before the
	 * item.
	 */
	protected void addTooStripItem(ToolStrip toolStrip, final AbstractAction action) {
		if (action.isSeparator()) {
			toolStrip.addSeparator();
		}
		if (action instanceof FilterAction) {
			CommonSearchItem filterItem = new CommonSearchItem(2) {
				protected void search(String searchString) {
					((FilterAction) action).filter(searchString);
				}
			};
			filterItem.setWidth("*");
			filterItem.setShowTitle(false);
			filterItem.setHint(action.getActionName());
			filterItem.setShowHintInField(true);
			toolStrip.addFormItem(filterItem);
		} else {
			CommonButton button = new CommonButton(1);
			button.setTitle(action.getActionName());
			button.setShowTitle(true);
			button.setIcon(action.getActionImage());
			button.setDisabledIcon(action.getActionImageDisabled());
			button.addClickHandler(new ClickHandler() {
				public void onClick(ClickEvent event) {
					action.run();

				}
			});
			toolStrip.addMember(button);
		}
	}

	@Override
	public void disable() {
		// After the superclass disables the widget, the toolbar button states are saved and the
		// records are disabled.
		super.disable();

		afterChangeEnableStatus(false);
	}

	@Override
	public void enable() {
		super.enable();

		afterChangeEnableStatus(true);
	}

	/**
	 * 
	 * @param enable
	 *            控件从disable到enable标志
	 */
	private void afterChangeEnableStatus(boolean enable) {
		// Acts only on a real change: the guard returns when the table is already in the requested
		// state, which also stops repeated calls from overwriting the saved button states.
		if (disable != enable) {
			return;
		}

		disable = !enable;

		if (enable) {
			if (toolbarButtons != null && toolbarButtons.length > 0) {
				for (int i = 0; i < toolbarButtons.length; i++) {
					// 分隔符位置没有按钮
					if (toolbarButtons[i] == null) {
						continue;
					}
					// Buttons without a saved state, including any added after the table was
					// disabled, stay disabled.
					if (toolbarButtonStatuss != null && toolbarButtonStatuss[i]) {
						toolbarButtons[i].enable();
					} else {
						toolbarButtons[i].disable();
					}
				}
			}
		} else {
			if (toolbarButtons != null && toolbarButtons.length > 0) {
				if (toolbarButtonStatuss == null) {
					toolbarButtonStatuss = new boolean[toolbarButtons.length];
				}
				for (int i = 0; i < toolbarButtons.length; i++) {
					if (toolbarButtons[i] == null) {
						continue;
					}
					// Each button's state is saved before it is disabled, so enabling the table
					// can restore exactly what was enabled.
					toolbarButtonStatuss[i] = toolbarButtons[i].isEnable();
					toolbarButtons[i].disable();
				}
			}
		}

		// 针对Element修改对应的Record
		if (recordList != null && recordList.size() > 0) {
			// Record enablement is recomputed for all loaded rows, and then each row is rebuilt
			// and redrawn.
			for (ListGridRecord record : recordList) {
				record.setEnabled(!disable && !isElementDisabled(getElement(record)));
			}

			refreshAllElements();
		}
	}

	/**
	 * Enables or disables every toolbar button whose tooltip equals the action's name. Tooltips
	 * are set only when showActionToolStripTitle() is false, and the array must have been created
	 * by getActionToolStrip.
	 */
	public void setActionDisabled(AbstractAction action, boolean disabled) {
		for (CommonButton button : toolbarButtons) {
			if (button == null) {
				continue;
			}
			if (button.getTooltip().equals(action.getActionName())) {
				if (disabled) {
					button.disable();
				} else {
					button.enable();
				}
			}
		}
	}

	/**
	 * Sets all toolbar buttons at once, skipping separator slots; it does nothing when there is no
	 * toolbar.
	 */
	public void setActionDisabled(boolean disabled) {
		if (toolbarButtons == null || toolbarButtons.length <= 0) {
			return;
		}

		for (CommonButton button : toolbarButtons) {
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
		return this.totalRowCount;
	}

	/**
	 * 从Source转出的数据到要加载的表中
	 * 
	 * @param source
	 */
	public void transferSelectedData(CommonTable source) {
		// Moves the selected elements one by one: each is removed from source, which updates
		// source's paging counts, and appended here.
		Object[] objs = source.getSelectElements();
		if (objs != null && objs.length > 0) {
			for (Object obj : objs) {
				source.removeElement(obj);
				this.addElement(obj);
			}
		}
	}

	/**
	 * Cuts one page from an in-memory list, with pages counted from 1. Example with pageSize 10:
	 * page 3 of 25 items gives items 20 to 24; of 35 items, 20 to 29; of 15 items, an empty list.
	 * A page below 1 starts at index 0.
	 */
	public static <T> List<T> splitElementList(List<T> elementList, long pageSize,
			long curPageNumber) {
		List<T> newElementList = new ArrayList<T>();
		long fromIndex = pageSize * (curPageNumber - 1);
		if (fromIndex < 0) {
			fromIndex = 0;
		}
		if (elementList.size() >= pageSize * curPageNumber) {
			newElementList.addAll(elementList.subList((int) fromIndex, (int) (pageSize * curPageNumber)));
		} else if (elementList.size() >= fromIndex) {
			newElementList.addAll(elementList.subList((int) fromIndex, elementList.size()));
		}

		return newElementList;
	}

	/**
	 * Only TEXT columns can use this; when true, the column edits in a TextAreaItem.
	 */
	protected boolean getColumnTypeIsTextArea(int columnIndex) {
		return false;
	}

	/**
	 * Grouping function that works on elements: the grid passes records, and this class turns each
	 * one into its element before calling the two-argument getGroupValue that subclasses override.
	 * Records without an element group under null. isSameGroup calls the same method directly, so
	 * grouping and group toggling agree.
	 */
	public static class CommonGroupValueFunction implements GroupValueFunction {
		public final Object getGroupValue(Object value, ListGridRecord record, ListGridField field,
				String fieldName, ListGrid grid) {
			CommonTable table = (CommonTable) grid;
			Object element = table.getElement(record);
			if (element == null) {
				return null;
			}
			return getGroupValue(element, table);
		}

		public Object getGroupValue(Object obj, CommonTable table) {
			return null;
		}
	};

	/**
	 * Title renderer that works on elements: the group's member records are turned into elements,
	 * and the result is passed with the group value to the overridable getGroupTitle, which by
	 * default shows String.valueOf(groupValue).
	 */
	public static class CommonGroupTitleRenderer implements GroupTitleRenderer {
		public final String getGroupTitle(Object groupValue, GroupNode groupNode,
				ListGridField field, String fieldName, ListGrid grid) {
			CommonTable table = (CommonTable) grid;
			Record[] records = groupNode.getGroupMembers();
			List<Object> elementList = new ArrayList<Object>(records.length);
			Object element;
			for (Record record : records) {
				if (record instanceof ListGridRecord) {
					element = table.getElement((ListGridRecord) record);
					elementList.add(element);
				}
			}

			return getGroupTitle(groupValue, elementList, table);
		}

		public String getGroupTitle(Object groupValue, List<Object> elementList, CommonTable table) {
			return String.valueOf(groupValue);
		}
	}

	/**
	 * 1、ReadOnly只读模式等价于Disabled模式，暂不支持可编辑
	 * 
	 * @param disabled
	 */
	@Override
	public void setDisabled(boolean disabled) {
		// Disabling and enabling go through the same state handling as disable() and enable(); the
		// guard in afterChangeEnableStatus keeps repeated calls from doing the work twice.
		super.setDisabled(disabled);

		afterChangeEnableStatus(!disabled);
		return;
	}

	/**
	 * Record count used both as the grouping limit and as the point where grouping becomes
	 * asynchronous.
	 */
	protected int getGroupByMaxRecordCount() {
		return 10000;
	}

	/**
	 * 根据新的ValuesList/ValuesMap重置ListGridFiled
	 * 
	 * @param columnIndex
	 * @param valueMap
	 */
	protected void resetListGridFiled(int columnIndex, Object valueMap) {
		// Replaces one column's value map after the fields exist; the same Map or String[] rule
		// applies as in resetColumnHeaders.
		if (valueMap instanceof Map) {
			fields[columnIndex].setValueMap((Map) valueMap);
		} else {
			fields[columnIndex].setValueMap((String[]) valueMap);
		}
	}

	/**
	 * 在actiontoolbar刷新文字
	 * 
	 * @param title
	 */
	public void setActionTitle(String title) {
		// Has an effect only when the action tool strip was built with a non-empty title.
		if (actionTitleItem != null) {
			actionTitleItem.setValue(title);
		}
	}

	/**
	 * 在actiontoolbar右边刷新文字
	 * 
	 * @param title
	 */
	public void setRightActionTitle(String title) {
		if (rightActionTitleItem != null) {
			// Empty or null text hides the right-hand item's form, and any other text shows it.
			rightActionTitleItem.getForm().setVisible(CStringUtil.isNotEmpty(title));
			rightActionTitleItem.setValue(title);
		}
	}

	/**
	 * 导出数据，集成函数
	 * 
	 * @param callback
	 *            接收按表格列转换好的导出记录
	 * **/
	@SuppressWarnings("unchecked")
	public void getExportDatas(final AsyncCallback<List<ListGridRecord>> callback) {
		// Collects export rows through doGetExportDatas and converts each returned element into a
		// new record with the same column attributes the grid uses, but without the stored
		// element. A result that is not a List reaches the callback as null.
		doGetExportDatas(new AsyncCallback() {
			public void onFailure(Throwable throwable) {
				callback.onFailure(throwable);
			}
			
			public void onSuccess(Object object) {
				List<ListGridRecord> records = null;
				if(object != null && object instanceof List){
					List objects = (List)object;
					records = new ArrayList<ListGridRecord>();
					for (Object element : objects) {
						ListGridRecord record = new ListGridRecord();
						for (int j = 0; j < fields.length; j++) {
							record.setAttribute(fields[j].getName(),
								getColumnType(j) == ListGridFieldType.IMAGE ? getColumnImage(
										element, j) : getColumnText(element, j));
						}
						
						records.add(record);
					}
				}
				
				callback.onSuccess(records);
			}
		});
	}
	
	/**
	 * Default export source: reports success with null, so the callback receives null.
	 */
	protected void doGetExportDatas(AsyncCallback callback){
		callback.onSuccess(null);
	}
	
	/**
	 * 带搜索框的过滤动作。
	 *
	 */
	public static class FilterAction extends AbstractAction{
		
		/**
		 * 搜索动作
		 * 
		 * @param filterString 搜索关键词
		 */
		protected void filter(String filterString) {
			
		}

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
