/*
 * Dialog for setting up how one source table is compared with its destination table, with four
 * tabs: structure strategy, data strategy, column pairing, and custom query SQL. Each tab is
 * backed by `mappingCompareItem`. `createDialogArea` must build the widgets before `initDialog`
 * runs, because `initDialog` snapshots the item's strategies, copies its state into every form and
 * then enables or disables each one. The "compare data" checkbox switches the data-related
 * components on and off together. `checkFields` rebuilds the strategy set from the widgets,
 * validates the forms, and writes the column pairs and filter SQL back into the item.
 */
package com.norrolix.dem.client.dialog.dbtool.dts2.compare;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonButton;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.Column;
import com.norrolix.dts.core.model.TransformStrategy;
import com.norrolix.dts.core.model.compare.CompareColumnMap;
import com.norrolix.dts.core.model.compare.CompareDataConfig;
import com.norrolix.dts.core.model.compare.CompareItem;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.Overflow;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.CanvasItem;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.ComboBoxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.grid.ListGridEditorContext;
import com.smartgwt.client.widgets.grid.events.SelectionChangedHandler;
import com.smartgwt.client.widgets.grid.events.SelectionEvent;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.Layout;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.tab.Tab;
import com.smartgwt.client.widgets.tab.TabSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CompareTableConfigDialog extends CompareConfigDialog {
	/**
	 * Its value decides whether COMPARE_DATA goes into the strategy set in `checkFields`;
	 * `updateButtonSelection` sets it from that set.
	 */
	protected CheckboxItem compareDataButton;// 对比数据
	
	/**
	 * Snapshot taken by `saveOldValues` in a separate list, so the `clear()` in `checkFields` does
	 * not empty it.
	 */
	protected List<TransformStrategy> oldCompareStrategies;

	// 1：对比表结构：
	protected TableCompareStrategyForm tableCompareStrategyForm;

	// 2：对比数据策略
	protected DataCompareStrategyForm dataCompareStrategyForm;

	// 3：列对比设置
	protected MappingTableViewer mappingTableViewer;

	// 4：源表可以使用自定义sql过滤
	protected DataFilterSqlForm sourceDataFilterSqlForm;

	// 5：目的表可以使用自定义sql过滤
	protected DataFilterSqlForm destDataFilterSqlForm;

	/**
	 * Working list of column pairs built by `initMappingTableViewer` and loaded into the pairing
	 * table.
	 */
	protected List<CompareColumnMap> colMapList;

	@Override
	protected String getDialogTitle() {
		//当前类具体实现
		return "对比表配置";
	}

	@Override
	protected List<FormItem> createOptionFormItems() {
		// Keeps the inherited option items and appends the data checkbox after them.
		List<FormItem> items = super.createOptionFormItems();

		compareDataButton = new CheckboxItem();
		compareDataButton.setTitle("对比数据");
		compareDataButton.setShowTitle(false);
		compareDataButton.setWrapTitle(false);
		compareDataButton.setWidth("*");
		compareDataButton.setColSpan(1);
		// Each user toggle is passed at once to every data-related component through
		// `compareDataButtonChange`.
		compareDataButton.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				compareDataButtonChange(compareDataButton.getValueAsBoolean());
			}
		});
		items.add(compareDataButton);
		
		return items;
	}

	@Override
	protected void createDialogArea(VLayout layout) {
		// 对话框头
		createHeaderArea(layout);

		TabSet tabSet = new TabSet();
		tabSet.setHeight100();
		tabSet.setWidth100();
		tabSet.setCanEditTabTitles(false);// 不能编辑标签
		layout.addMember(tabSet);
		
		// Building the tabs here creates all the form fields, so they exist before `initDialog`
		// reads or disables them.
		tabSet.setTabs(createTabs());
	}

	/**
	 * 创建对比配置的各个选项卡
	 */
	protected Tab[]  createTabs() {
		//定义对比策略
		Tab defineStrategyTab = new Tab("定义对比策略");
		HLayout defineStrategyLayout = new HLayout();
		defineStrategyLayout.setWidth100();
		defineStrategyLayout.setHeight100();
		defineStrategyLayout.setOverflow(Overflow.AUTO);
		
		// The form is created inside this helper and kept in a field, so `setPane` attaches an
		// already filled layout.
		createDefineStrategyTab(defineStrategyLayout);
		defineStrategyTab.setPane(defineStrategyLayout);
		
		//数据对比策略
		Tab dataStrategyTab = new Tab("数据对比策略");
		HLayout dataStrategyLayout = new HLayout();
		dataStrategyLayout.setWidth100();
		dataStrategyLayout.setHeight100();
		dataStrategyLayout.setOverflow(Overflow.AUTO);
		
		createDataStrategyTab(dataStrategyLayout);
		dataStrategyTab.setPane(dataStrategyLayout);
		
		//列对照
		Tab dataColumnTab = new Tab("数据对比列");
		VLayout dataColumnLayout = new VLayout();
		dataColumnLayout.setWidth100();
		dataColumnLayout.setHeight100();
		dataStrategyLayout.setOverflow(Overflow.AUTO);
		
		// This tab has to be built before the SQL tab, because `createDataFilterSqlForm` reads the
		// table's current selection.
		createDataColumnMappingTab(dataColumnLayout);
		dataColumnTab.setPane(dataColumnLayout);
		
		//sql过滤
		Tab sqlFilterColumnTab = new Tab("自定义表数据查询SQL");
		HLayout sqlFilterLayout = new HLayout();
		sqlFilterLayout.setWidth100();
		sqlFilterLayout.setHeight100();
		sqlFilterLayout.setOverflow(Overflow.AUTO);
		
		createSqlFilterTab(sqlFilterLayout);
		sqlFilterColumnTab.setPane(sqlFilterLayout);
		return new Tab[] { defineStrategyTab, dataStrategyTab, dataColumnTab, sqlFilterColumnTab};
	}
	
	private void createDefineStrategyTab(HLayout defineStrategyLayout) {
		tableCompareStrategyForm = createTableCompareStrategyForm();
		tableCompareStrategyForm.setWidth100();
		tableCompareStrategyForm.setHeight100();
		defineStrategyLayout.addMember(tableCompareStrategyForm);
	}

	private void createDataStrategyTab(HLayout dataStrategyLayout) {
		dataCompareStrategyForm = createDataCompareStrategyForm();
		dataCompareStrategyForm.setWidth100();
		dataCompareStrategyForm.setHeight100();
		dataStrategyLayout.addMember(dataCompareStrategyForm);
	}

	private void createDataColumnMappingTab(Layout dataColumnLayout) {
		VLayout vLayout = new VLayout();
		vLayout.setWidth100();
		vLayout.setHeight100();
		dataColumnLayout.addMember(vLayout);
		
		// Constructing the viewer calls its own `init`, which reads the column names from
		// `mappingCompareItem`, so that field must already be set.
		mappingTableViewer = new MappingTableViewer();
		mappingTableViewer.addSelectionChangedHandler(new SelectionChangedHandler() {
			public void onSelectionChanged(SelectionEvent event) {
				mappingTableSelectionChanged();
			}
		});
		mappingTableViewer.setWidth100();
		mappingTableViewer.setHeight100();
		// Fills and selects the rows after the viewer exists but before it is added to the layout.
		initMappingTableViewer();
		vLayout.addMember(mappingTableViewer);
		
		HLayout buttonLayout = new HLayout();
		buttonLayout.setAlign(Alignment.RIGHT);
		buttonLayout.setPadding(5);
		buttonLayout.setMembersMargin(5);
		buttonLayout.setWidth100();
		buttonLayout.setHeight(20);
		vLayout.addMember(buttonLayout);
		
		// The add and remove buttons sit under the table, right-aligned, in a strip 20 pixels
		// high.
		createAddRemoveButton(buttonLayout);
	}

	private void createSqlFilterTab(HLayout sqlFilterLayout) {
		VLayout vLayout = new VLayout();
		vLayout.setWidth100();
		vLayout.setHeight100();
		sqlFilterLayout.addMember(vLayout);
		
		TabSet tabSet = new TabSet();
		tabSet.setHeight100();
		tabSet.setWidth100();
		tabSet.setCanEditTabTitles(false);// 不能编辑标签
		vLayout.addMember(tabSet);
		
		tabSet.setTabs(createSqlFilterTabs());
	}

	private Tab[] createSqlFilterTabs() {
		Tab sourceTab = new Tab("源表");
		HLayout sourceTableLayout = new HLayout();
		sourceTableLayout.setWidth100();
		sourceTableLayout.setHeight100();
		sourceTableLayout.setOverflow(Overflow.AUTO);
		
		// The flag is `true` for the source form and `false` for the destination form, and the
		// form is told which table it filters.
		createSourceTab(sourceTableLayout, true);
		sourceTab.setPane(sourceTableLayout);
		
		//目的表
		Tab destTab = new Tab("目的表");
		HLayout destTableLayout = new HLayout();
		destTableLayout.setWidth100();
		destTableLayout.setHeight100();
		destTableLayout.setOverflow(Overflow.AUTO);
		
		createDestTab(destTableLayout, false);
		destTab.setPane(destTableLayout);
		
		return new Tab[] { sourceTab, destTab};
	}

	private void createSourceTab(HLayout tableLayout, boolean fromSource) {
		sourceDataFilterSqlForm = createDataFilterSqlForm(fromSource);
		sourceDataFilterSqlForm.setWidth100();
		sourceDataFilterSqlForm.setHeight100();
		tableLayout.addMember(sourceDataFilterSqlForm);
	}
	
	private void createDestTab(HLayout tableLayout, boolean fromSource) {
		destDataFilterSqlForm = createDataFilterSqlForm(fromSource);
		destDataFilterSqlForm.setWidth100();
		destDataFilterSqlForm.setHeight100();
		tableLayout.addMember(destDataFilterSqlForm);
	}

	private TableCompareStrategyForm createTableCompareStrategyForm() {
		// The second argument is the value from `supportCompareTableStrategies`, which subclasses
		// can override to offer other options.
		return new TableCompareStrategyForm(mappingCompareItem, supportCompareTableStrategies()) {};
	}

	private DataCompareStrategyForm createDataCompareStrategyForm() {
		// `getItem` is overridden so the form reads `mappingCompareItem` each time it asks, not a
		// copy taken at construction.
		return new DataCompareStrategyForm(compareId) {

			@Override
			protected BaseItem getItem() {
				return mappingCompareItem;
			}
		};
	}
	
	private DataFilterSqlForm createDataFilterSqlForm(boolean fromSource) {
		// The table's selected elements are read once, when the form is built, so
		// `mappingTableViewer` must exist by then.
		return new DataFilterSqlForm(fromSource, mappingTableViewer.getSelectElements(), mappingCompareItem) {
		};
	}

	@Override
	protected void compareDefineButtonChange(Boolean isCompareDefine) {
		// Forwards the inherited structure checkbox to the structure form alone; data components
		// are untouched.
		tableCompareStrategyForm.isCompareDefine(isCompareDefine);
	}
	
	protected void compareDataButtonChange(Boolean isCompareData) {
		// All four data components get the same flag, so data strategy, SQL filters and column
		// pairing are enabled or disabled as a group.
		dataCompareStrategyForm.isCompareData(isCompareData);
		
		sourceDataFilterSqlForm.isCompareData(isCompareData);

		mappingTableViewer.isCompareData(isCompareData);

		destDataFilterSqlForm.isCompareData(isCompareData);
	}

	/**
	 * 对比的策略支持的选项
	 */
	protected int supportCompareTableStrategies() {
		// Subclasses override this to change the options handed to `TableCompareStrategyForm`.
		return 254;
	}
	
	@Override
	protected void initDialog() {
		// The snapshot must come first, because the steps after it read the same strategy set the
		// dialog later rebuilds.
		saveOldValues();
		
		// Loads the checkbox values and form contents from the item before `setComponentStatus`
		// applies the enabled state.
		updateButtonSelection();
		
		setComponentStatus();

	}

	private void setComponentStatus() {
		// Disabled forms and null forms are skipped; the mapping table is handled whenever it
		// exists, since its own state comes from its compare-data flag.
		if (tableCompareStrategyForm != null && !tableCompareStrategyForm.isDisabled()) {
			tableCompareStrategyForm.setComponentStatus();
		}
		
		if (dataCompareStrategyForm != null && !dataCompareStrategyForm.isDisabled()) {
			dataCompareStrategyForm.setComponentStatus();
		}

		if (mappingTableViewer != null) {
			mappingTableViewer.setComponentStatus();
		}

		if (sourceDataFilterSqlForm != null && !sourceDataFilterSqlForm.isDisabled()) {
			sourceDataFilterSqlForm.setComponentStatus();
		}

		if (destDataFilterSqlForm != null && !destDataFilterSqlForm.isDisabled()) {
			destDataFilterSqlForm.setComponentStatus();
		}
	}

	private void updateButtonSelection() {
		Set<TransformStrategy> compareStrategies = mappingCompareItem.getTransformStrategies();
		CompareDataConfig dataConfig = mappingCompareItem.getDataConfig();
		// Each checkbox is set explicitly in both branches, so a value left over from an earlier
		// use of the dialog cannot remain.
		if (compareStrategies.contains(TransformStrategy.COMPARE_DEFINE)) {
			compareDefineButton.setValue(true);
		} else {
			compareDefineButton.setValue(false);
		}
		
		if (compareStrategies.contains(TransformStrategy.COMPARE_DATA)) {
			compareDataButton.setValue(true);
		} else {
			compareDataButton.setValue(false);
		}

		// Each form gets its flag before its `init` call, so init runs with the enabled state
		// already known.
		if (tableCompareStrategyForm != null && !tableCompareStrategyForm.isDisabled()) {
			tableCompareStrategyForm.isCompareDefine(compareDefineButton.getValueAsBoolean());
			tableCompareStrategyForm.init(compareStrategies);
		}
		
		if (dataCompareStrategyForm != null && !dataCompareStrategyForm.isDisabled()) {
			dataCompareStrategyForm.isCompareData(compareDataButton.getValueAsBoolean());
			dataCompareStrategyForm.init(dataConfig);
		}

		if (mappingTableViewer != null) {
			mappingTableViewer.isCompareData(compareDataButton.getValueAsBoolean());
			// Re-reading the column names here picks up the item's current table columns for the
			// combo box editors.
			mappingTableViewer.init();
		}

		if (sourceDataFilterSqlForm != null && !sourceDataFilterSqlForm.isDisabled()) {
			sourceDataFilterSqlForm.isCompareData(compareDataButton.getValueAsBoolean());
			sourceDataFilterSqlForm.init();
		}

		if (destDataFilterSqlForm != null && !destDataFilterSqlForm.isDisabled()) {
			destDataFilterSqlForm.isCompareData(compareDataButton.getValueAsBoolean());
			destDataFilterSqlForm.init();
		}
	}

	@Override
	protected boolean checkFields() {
		boolean isCompareDefine = compareDefineButton.getValueAsBoolean();
		Set<TransformStrategy> compareStrategies = mappingCompareItem.getTransformStrategies();
		// The live strategy set is emptied and rebuilt from the widgets, so any strategy not added
		// back below is dropped from the item.
		compareStrategies.clear();
		CompareDataConfig dataConfig = mappingCompareItem.getDataConfig();
		
		// 是否对比数据
		boolean isCompareData = compareDataButton.getValueAsBoolean();
		if (isCompareData) {
			compareStrategies.add(TransformStrategy.COMPARE_DATA);
		} else {
			compareStrategies.remove(TransformStrategy.COMPARE_DATA);
		}

		//是否对比定义
		if (tableCompareStrategyForm != null && !tableCompareStrategyForm.isDisabled()) {
			// The structure form decides which structure strategies to add; it gets the checkbox
			// value so it can return a set that matches it.
			compareStrategies.addAll(tableCompareStrategyForm.createCompareStrategies(isCompareDefine));
		}
		
		if (dataCompareStrategyForm != null && !dataCompareStrategyForm.isDisabled()) {
			// A failed data-strategy check stops validation with `false` before column pairs or
			// SQL are written.
			boolean check = dataCompareStrategyForm.check(dataConfig);
			if (!check) {
				return false;
			}
		}
		if (isCompareData && mappingTableViewer != null && !mappingTableViewer.isDisabled()) {
			// Column pairs are saved only while data comparison is on; otherwise the item's
			// existing pairs stay as they were.
			fillColumnMap();
		}
		// If either side turns on a filter, both forms are checked and both tables get their
		// form's SQL. The source SQL is stored before the destination form is checked.
		if(isCompareData && (sourceDataFilterSqlForm.isUseFilter() || destDataFilterSqlForm.isUseFilter())) {
			if(!sourceDataFilterSqlForm.check()) {
				return false;
			}
			mappingCompareItem.getSourceTable().setQuerySQL(sourceDataFilterSqlForm.getFilterSql());
			if(!destDataFilterSqlForm.check()) {
				return false;
			}
			mappingCompareItem.getDestTable().setQuerySQL(destDataFilterSqlForm.getFilterSql());
		} else if (isCompareData) {
			// With data comparison on and no filter in use, both query SQLs are cleared, so the
			// tables are read without a custom query.
			mappingCompareItem.getSourceTable().setQuerySQL(null);
			mappingCompareItem.getDestTable().setQuerySQL(null);
		}
		return true;
	}

	/**
	 * 保存原有的对比策略
	 */
	protected void saveOldValues() {
		if(mappingCompareItem.getTransformStrategies() !=null) {
			oldCompareStrategies = new ArrayList<>();
			// Copies the entries one by one into a new list, so later changes to the item's set do
			// not reach the snapshot.
			for(TransformStrategy compareStrategy : mappingCompareItem.getTransformStrategies()) {
				oldCompareStrategies.add(compareStrategy);
			}
		}else {
			oldCompareStrategies = null;
		}
	}
	
	@Override
	protected void createButton(HLayout hlayout) {
		super.createButton(hlayout);
	}

	/**
	 * Empty hook run on every selection change in the pairing table; subclasses override it to
	 * react.
	 */
	protected void mappingTableSelectionChanged() {

	}

	private void initMappingTableViewer() {
		colMapList = new ArrayList<>();
		// Saved pairs are checked against the tables' current columns; if there are none, pairs
		// are built from scratch by `buildDefaultCompareColumns`.
		if (mappingCompareItem.getDataConfig().getColumnsMaps() != null && mappingCompareItem.getDataConfig().getColumnsMaps().size() > 0) {
			List<CompareColumnMap> colMaps = resetComparateColumns(mappingCompareItem.getDataConfig().getColumnsMaps(),
					mappingCompareItem.getSourceTable().getColumns(), mappingCompareItem.getDestTable().getColumns());
			for (CompareColumnMap map : colMaps) {
				CompareColumnMap newMap = new CompareColumnMap();
				newMap.setChecked(true);
				// `copyTo` gives the table its own `Column` objects, so edits in the dialog act on
				// the copies and not on the resolved column.
				newMap.setSource(map.getSource() == null ? null : map.getSource().copyTo());
				newMap.setDest(map.getDest() == null ? null : map.getDest().copyTo());
				colMapList.add(newMap);
			}
		} else {
			colMapList = buildDefaultCompareColumns(
					mappingCompareItem.getSourceTable() == null ? null
							: mappingCompareItem.getSourceTable().getColumns(),
					mappingCompareItem.getDestTable() == null ? null : mappingCompareItem.getDestTable().getColumns());
			for (CompareColumnMap c : colMapList) {
				c.setChecked(true);
			}
		}
		CompareColumnMap[] colMapArr = colMapList.toArray(new CompareColumnMap[colMapList.size()]);
		mappingTableViewer.setElements(colMapArr);
		// Every row starts selected, and `fillColumnMap` saves only selected rows, so an untouched
		// table keeps all pairs.
		mappingTableViewer.selectElements(colMapArr);
	}

	/**
	 * Re-resolves each saved pair by column name against the current column arrays. If any pair
	 * cannot be matched on both sides, the whole saved list is discarded and the default pairing
	 * is used. Example: saved (ID,ID) and (NAME,NM) with no NM in the destination gives the
	 * defaults. A saved pair with one side null also leads to the defaults.
	 */
	public List<CompareColumnMap> resetComparateColumns(List<CompareColumnMap> columnsMap, Column[] sourceColumns,
			Column[] destColumns) {
		List<CompareColumnMap> newMaps = new ArrayList<>();
		for (CompareColumnMap map : columnsMap) {
			Column sourceCol = map.getSource();
			Column destCol = map.getDest();
			CompareColumnMap newMap = new CompareColumnMap();

			for (Column sCol : sourceColumns) {
				if (sourceCol != null && CStringUtil.equals(sourceCol.getColumnName(), sCol.getColumnName())) {
					newMap.setSource(sCol);
					break;
				}
			}

			for (Column dCol : destColumns) {
				if (destCol != null && CStringUtil.equals(destCol.getColumnName(), dCol.getColumnName())) {
					newMap.setDest(dCol);
					break;
				}
			}
			// One unmatched pair empties the list and ends the loop, so a partly matched mix of
			// saved pairs is never returned.
			if (newMap.getSource() == null || newMap.getDest() == null) {
				newMaps.clear();
				break;
			}

			newMaps.add(newMap);
		}
		// This also covers an empty saved list: the loop adds nothing and the defaults are used.
		if (newMaps.size() == 0) {
			newMaps = buildDefaultCompareColumns(sourceColumns, destColumns);
		}

		return newMaps;
	}

	@Override
	protected void applyOneCompareItem(CompareItem compareItem, CompareItem mappingCompareItem,
			Set<TransformStrategy> applyCompareStrategies) {
		super.applyOneCompareItem(compareItem, mappingCompareItem, applyCompareStrategies);
		// After the base class applies the strategies, the target's data config is reset from this
		// dialog's item, so column pairs and data settings carry over too.
		compareItem.getDataConfig().reset(mappingCompareItem.getDataConfig());
	}

	/**
	 * First pairs columns with the same name (case-sensitive), then pairs the remaining columns by
	 * position, then adds the leftovers one-sided. Example: source [A,B,C], destination [B,X]: B
	 * pairs with B, A pairs with X, and C is left alone with no destination, giving (B,B), (A,X),
	 * (C,-). Null arrays count as empty.
	 */
	public List<CompareColumnMap> buildDefaultCompareColumns(Column[] sourceColumns, Column[] destColumns) {
		List<CompareColumnMap> columnsMap = new ArrayList<>();
		int slength = sourceColumns == null ? 0 : sourceColumns.length;
		int dlength = destColumns == null ? 0 : destColumns.length;

		List<Column> diffSourceColumn = new ArrayList<>();
		List<Column> diffDestColumn = new ArrayList<>();
		List<Column> sameDestColumn = new ArrayList<>();
		boolean same = false;// 是否相同列
		CompareColumnMap compareColumnMap = null;
		for (int i = 0; i < slength; i++) {
			same = false;
			if (destColumns != null) {
				// Stops at the first name match, so if two source columns share a name, both pair
				// with that same destination column.
				for (Column destColumn : destColumns) {
					if (destColumn.getColumnName().equals(sourceColumns[i].getColumnName())) {
						same = true;
						compareColumnMap = new CompareColumnMap();
						compareColumnMap.setDest(destColumn);
						compareColumnMap.setSource(sourceColumns[i]);
						columnsMap.add(compareColumnMap);
						sameDestColumn.add(destColumn);// 保存相同的列
						break;
					}
				}
			}
			if (!same) {
				diffSourceColumn.add(sourceColumns[i]);
			}
		}

		if (destColumns != null) {
			for (Column column : destColumns) {
				// Destination columns never matched by name become candidates for positional
				// pairing, in their original order.
				if (!sameDestColumn.contains(column)) {
					diffDestColumn.add(column);
				}
			}
		}

		slength = diffSourceColumn.size();
		dlength = diffDestColumn.size();
		// Only as many positional pairs as the shorter leftover list; the longer list's extra
		// columns follow as one-sided pairs.
		int length = Math.min(slength, dlength);
		for (int i = 0; i < length; i++) {
			compareColumnMap = new CompareColumnMap();
			compareColumnMap.setDest(diffDestColumn.get(i));
			compareColumnMap.setSource(diffSourceColumn.get(i));
			columnsMap.add(compareColumnMap);
		}
		if (slength > length) {
			for (int i = length; i < slength; i++) {
				compareColumnMap = new CompareColumnMap();
				compareColumnMap.setSource(diffSourceColumn.get(i));
				columnsMap.add(compareColumnMap);
			}
		}

		if (dlength > length) {
			for (int i = length; i < dlength; i++) {
				compareColumnMap = new CompareColumnMap();
				compareColumnMap.setDest(diffDestColumn.get(i));
				columnsMap.add(compareColumnMap);
			}
		}
		return columnsMap;
	}

	/**
	 * 创建增删加按钮
	 */
	protected void createAddRemoveButton(HLayout buttonLayout) {
		CommonButton addButton = new CommonButton(0);
		addButton.setTitle("添加");
		addButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				//创建一个空的对比列
				CompareColumnMap colMap = new CompareColumnMap();
				// A new row defaults to the first column of each table; a side stays null if that
				// table has no columns.
				if(mappingCompareItem.getSourceTable().getColumns() !=null
						&& mappingCompareItem.getSourceTable().getColumns().length>0) {
					colMap.setSource(mappingCompareItem.getSourceTable().getColumns()[0]);
				}
				if(mappingCompareItem.getDestTable().getColumns() !=null
						&& mappingCompareItem.getDestTable().getColumns().length>0) {
					colMap.setDest(mappingCompareItem.getDestTable().getColumns()[0]);
				}
				mappingTableViewer.addElement(colMap);
				// Marks the table as changed by the user; the flag is set again on removal.
				mappingTableViewer.isModified = true;
				mappingTableViewer.selectElement(colMap);
			}
		});
		addButton.setBorder("1px solid var(--theme_border_color_default)");
		buttonLayout.addMember(addButton);
		CommonButton removeButton = new CommonButton(0);
		removeButton.setTitle("删除");
		removeButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				Object[] elements = mappingTableViewer.getSelectElements();
				if (elements.length > 0) {
					// Only the first selected row is removed, even when several are selected.
					int index = mappingTableViewer.getElementIndex(elements[0]);
					mappingTableViewer.removeElement(elements[0]);
					mappingTableViewer.refreshData(1L);
					mappingTableViewer.isModified = true;
					int count = mappingTableViewer.getElementCount();

					if (count > 0) {
						// Keeps the selection at the same position, or moves it to the new last
						// row. Example: three rows, remove index 2, count becomes 2, so index 1 is
						// selected.
						mappingTableViewer.selectRecord((index < count) ? index : count - 1);
					}
				}
			}
		});
		removeButton.setBorder("1px solid var(--theme_border_color_default)");
		buttonLayout.addMember(removeButton);
	}

	@Override
	protected void cancle() {
		super.cancle();
	}

	/**
	 * 把tableViewer内容保存至columnMap中
	 */
	public void fillColumnMap() {
		// The saved list is emptied first, so rows that are unselected, unchecked or empty on both
		// sides are dropped from the item.
		List<CompareColumnMap> columnMap = mappingCompareItem.getDataConfig().getColumnsMaps();
		columnMap.clear();
		Object[] elements = mappingTableViewer.getSelectElements();
		for (Object element : elements) {
			CompareColumnMap colMap = (CompareColumnMap) element;
			// A row is kept if at least one side is set, so one-sided pairs are saved.
			if (colMap.isChecked() && (colMap.getSource() != null || colMap.getDest() != null)) {
				columnMap.add(colMap);
			}
		}
	}

	/**
	 * 用来在“列对照”面板中显示列的
	 */
	protected class MappingTableViewer extends CommonTable {

		/**
		 * Set by the add and remove buttons to record that the user changed the rows.
		 */
		protected boolean isModified = false;
		/**
		 * Filled by `init` and used as the choices in the source column combo box editor.
		 */
		private String[] sourceColumnNames;
		private String[] destColumnNames;
		/**
		 * Starts as `true`; `isCompareData` overrides it and changes the disabled state at the
		 * same time.
		 */
		private boolean isCompareData = true;

		private MappingTableViewer() {
			init();
		}

		protected void isCompareData(boolean isCompareData) {
			this.isCompareData = isCompareData;
			setComponentStatus();
		}

		protected void setComponentStatus() {
			// The table is disabled whenever data comparison is off.
			setDisabled(!isCompareData);
		}

		@Override
		protected String[] getColumnHeaders() {
			return new String[] { "源列名","数据类型", "目的列名", "数据类型" };
		}

		@Override
		protected boolean showCheckBox() {
			return true;
		}

		@Override
		protected Object getColumnText(Object element, int columnIndex) {
			CompareColumnMap columnMap = (CompareColumnMap) element;
			switch (columnIndex) {
			// Columns 0 and 1 show the source column's name and type, columns 2 and 3 the
			// destination's; a missing side shows an empty string.
			case 0:
				Column srcColumn = columnMap.getSource();
				return srcColumn == null ? "" : srcColumn.getColumnName();
			case 1:
				srcColumn = columnMap.getSource();
				return srcColumn == null ? "" : srcColumn.getColumnTypeName();
			case 2:
				Column destColumn = columnMap.getDest();
				return destColumn == null ? "" : destColumn.getColumnName();
			case 3:
				destColumn = columnMap.getDest();
				return destColumn == null ? "" : destColumn.getColumnTypeName();
			default:
				return "";
			}
		}

		protected void init() {
			// Leaves the name array unchanged when the table or its columns are null.
			if (mappingCompareItem.getSourceTable() != null) {
				Column[] sourceColumns = mappingCompareItem.getSourceTable().getColumns();
				if (sourceColumns != null) {
					sourceColumnNames = getColumnName(sourceColumns);
				}
			}

			if (mappingCompareItem.getDestTable() != null) {
				Column[] destColumns = mappingCompareItem.getDestTable().getColumns();
				if (destColumns != null) {
					destColumnNames = getColumnName(destColumns);
				}
			}
			setComponentStatus();
		}

		@Override
		protected boolean canModify(Object element, int columnIndex) {
			switch (columnIndex) {
			case 0:
			// Only the two name columns can be edited here; the type columns follow the base
			// class, since a type comes from the chosen column.
			case 2:
				return true;
			default:
				return super.canModify(element, columnIndex);
			}
		}

		private String[] getColumnName(Column[] columns) {
			int length = columns.length;
			String[] columnNames = new String[length];
			for (int i = 0; i < length; i++) {
				columnNames[i] = columns[i].getColumnName();
			}
			return columnNames;
		}

		@Override
		protected boolean canCustomizerEditor() {
			return true;
		}

		@Override
		protected FormItem getColumnEditor(Object element, int columnIndex, int rowNum,
				ListGridEditorContext context) {
			CompareColumnMap colMap = (CompareColumnMap) element;
			// Name cells get a combo box of that side's column names; other columns use the base
			// editor.
			if (columnIndex == 0) {
				return addColumnEditor(true, colMap);
			} else if (columnIndex == 2) {
				return addColumnEditor(false, colMap);
			}

			return super.getColumnEditor(element, columnIndex, rowNum, context);
		}

		/**
		 * 将编辑的信息存到colMap中
		 */
		protected FormItem addColumnEditor(final boolean source, final CompareColumnMap colMap) {
			CanvasItem canvasItem = new CanvasItem();
			canvasItem.setShowTitle(false);

			DynamicForm form = new DynamicForm();
			form.setWidth100();
			form.setMargin(0);
			form.setTitleAlign(Alignment.LEFT);
			ComboBoxItem comboBoxItem = new ComboBoxItem();
			comboBoxItem.setShowTitle(false);
			comboBoxItem.setWidth("*");
			comboBoxItem.setColSpan(1);

			Map<String, String> colNameMap = new HashMap<>();
			if (source) {
				for (String colName : sourceColumnNames) {
					colNameMap.put(colName, colName);
				}
			} else {
				for (String colName : destColumnNames) {
					colNameMap.put(colName, colName);
				}
			}
			// The choices are copied from a `HashMap`, so they follow its iteration order, not the
			// table's column order.
			comboBoxItem.setValueMap(new java.util.LinkedHashMap(colNameMap));

			comboBoxItem.addChangedHandler(new ChangedHandler() {

				@Override
				public void onChanged(ChangedEvent event) {
					// An empty choice leaves `newColumn` null, which clears that side of the pair.
					String columnName = (String) event.getValue();
					Column newColumn = null;
					if (CStringUtil.isNotEmpty(columnName)) {
						Column oldColumn = source ? colMap.getSource() : colMap.getDest();
						// Picking the name already set returns early, so the pair keeps its
						// current `Column` object and the row is not refreshed.
						if (oldColumn != null && CStringUtil.equals(columnName, oldColumn.getColumnName())) {
							return;
						}
						// The new column is looked up in the item's live column arrays, not in the
						// name list, so the pair holds the table's own `Column` object.
						for (Column column : source ? mappingCompareItem.getSourceTable().getColumns()
								: mappingCompareItem.getDestTable().getColumns()) {
							if (column.getColumnName().equals(columnName)) {
								newColumn = column;
								break;
							}
						}
					}
					if (source) {
						colMap.setSource(newColumn);
					} else {
						colMap.setDest(newColumn);
					}

					// Redraws only this row so its type column matches the newly chosen column.
					refreshElement(colMap);
				}

			});
			form.setFields(comboBoxItem);

			canvasItem.setCanvas(form);
			return canvasItem;
		}
	}
}
