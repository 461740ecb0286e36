/*
 * Lets the user choose which columns of a monitor panel's table are shown. The constructor takes
 * the panel's table and its ColumnInfo list. createDialogArea builds a checkbox table of those
 * columns, a range field and two buttons, and initDialog loads the list into that table, so it
 * relies on those widgets already existing. Ticking a box, applying a range or resetting only
 * changes the display flag on each ColumnInfo. okPressed then turns those flags into shown and
 * hidden fields on the panel's table and hands the ticked columns back to the panel.
 */
package com.norrolix.dem.client.dialog.dbtool.monitor;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.SimpleMessageDialog;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.panel.dbtool.monitor.BaseMonitorPanel;
import com.norrolix.monitor.model.ColumnInfo;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.ListGridFieldType;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.ButtonItem;
import com.smartgwt.client.widgets.form.fields.CanvasItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.List;

public class SelectColumnsDialog extends BaseDialog {

	/**
	 * Lists one row per ColumnInfo: a checkbox, a fixed icon and the display name.
	 */
	private CommonTable columnTable;
	//指定区间
	private TextItem rangeTextItem;
	//选择按钮
	private ButtonItem selectButtonItem;
	//重置按钮
	private ButtonItem resetButtonItem;
	
	private BaseMonitorPanel panel;
	//需要选择列的表格
	private CommonTable commonTable;
	private List<ColumnInfo> columnInfos = new ArrayList<ColumnInfo>();
	/**
	 * Rebuilt on each okPressed from the rows whose display flag is set.
	 */
	private List<ColumnInfo> selectColumnInfos = new ArrayList<ColumnInfo>();

	public SelectColumnsDialog(BaseMonitorPanel panel) {
		super(0);
		this.panel = panel;
		this.commonTable = panel.getMonitorTable();
		this.columnInfos = panel.getColumnInfos();
	}

	@Override
	protected String getDialogImg() {
		return Images.COLUMN;
	}

	@Override
	protected String getDialogTitle() {
		return "选择列";
	}
	
	@Override
	protected int getDialogSize() {
		return 2;
	}
	
	@Override
	protected void initDialog(){
		// The rows hold the ColumnInfo objects themselves, so later checkbox, range and reset
		// actions change the display flags on those objects.
		this.columnTable.setElements(this.columnInfos.toArray(new ColumnInfo[columnInfos.size()])); 
		// With 12 columns the range field starts as "1-12"; an empty list leaves the field blank
		// and selects no row.
		if(this.columnTable.getElementCount() > 0){
			this.rangeTextItem.setValue("1-" + this.columnTable.getElementCount());
			this.columnTable.selectElement(0);
		}
	}

	@Override
	protected void createDialogArea(VLayout parent) {
		DynamicForm formPanel = new DynamicForm();
		formPanel.setPadding(6);
		formPanel.setCellPadding(4);
		formPanel.setHeight100();
		formPanel.setWidth100();
		formPanel.setTitleAlign(Alignment.LEFT);
		formPanel.setAlign(Alignment.LEFT);
		formPanel.setNumCols(4);
		
		//列选择表格
		columnTable = new CommonTable() {
			@Override
			protected boolean showRowNumber(){
				return true;
			}
			
			@Override
			protected String[] getColumnHeaders() {
				return new String[] { " ", " ", "列名"};
			}
			
			@Override
			protected boolean canModify(Object element, int columnIndex) {
				// Only the checkbox column is editable; the icon and the name stay fixed.
				if(columnIndex == 0){
					return true ;
				}
				return false;
			}
			
			@Override
			protected void modify(Object element, int columnIndex, Object newValue) {
				if(columnIndex == 0){
					// The edited checkbox value arrives as an object, and its trimmed text gives
					// true only for "true" in any case; any other text clears the flag.
					String str = CStringUtil.trimToEmpty(newValue.toString());
					boolean value = Boolean.valueOf(str);
					ColumnInfo columnInfo = (ColumnInfo)element ;
					columnInfo.setDisplay(value);
				}

			}
			
			@Override 
			protected Object getColumnWidthCommon(int columnIndex){
				switch(columnIndex){
				case 0:
				// The checkbox and icon columns are fixed at 24 pixels, and the name column takes
				// the remaining width.
				case 1:return 24;
				default: return "*";
				}
			}

			@Override
			protected Alignment getColumnAlign(int columnIndex){
				switch(columnIndex){
				case 0:
				case 1:return Alignment.CENTER;
				default: return Alignment.LEFT;
				}
					
			}

			@Override
			protected ListGridFieldType getColumnType(int columnIndex) {
				switch(columnIndex){
				case 0:return ListGridFieldType.BOOLEAN;
				case 1:return ListGridFieldType.IMAGE;
				default: return super.getColumnType(columnIndex);
				}
			}
			
			@Override
			protected String getColumnImage(Object element, int columnIndex){
				if(columnIndex == 1)
					return Images.COLUMN;
				return super.getColumnImage(element, columnIndex);
			}
			
			@Override
			protected Object getColumnText(Object element, int columnIndex) {
				ColumnInfo columnInfo = (ColumnInfo)element;
				switch(columnIndex){
				case 0 :return columnInfo.isDisplay();
				case 2:return columnInfo.getDisplayName();
				}
				// Column 1 shows only its image, so it gets empty text.
				return "";
			}
		} ;
		columnTable.setCanEdit(true);
		columnTable.setWidth100();
		columnTable.setHeight100();
		CanvasItem tableItem = new CanvasItem();
		tableItem.setColSpan(4);
		tableItem.setWidth("*");
		tableItem.setShowTitle(false);
		tableItem.setCanvas(columnTable);

		rangeTextItem = new TextItem();
		rangeTextItem.setTitle("区间");
		rangeTextItem.setWrapTitle(false);
		rangeTextItem.setWidth("*");

		selectButtonItem =new ButtonItem("选择");
		selectButtonItem.setWidth(60);
		selectButtonItem.setStartRow(false);
		selectButtonItem.setEndRow(false);
		selectButtonItem.setShowTitle(false);
		selectButtonItem.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				// The range is one-based and inclusive: "3-7" gives min 2 and max 6, so rows 3 to
				// 7 are ticked and every other row is cleared. Text without '-', non-numeric parts
				// or a null value throw here and are caught below.
				String range = rangeTextItem.getValueAsString();
				int min = -1, max = -1, size = -1;
				try {
					min = new Integer(range.substring(0,
							range.indexOf('-')).trim()) - 1;
					max = new Integer(range.substring(
							range.indexOf('-') + 1, range.length()).trim()) - 1;
					size = columnTable.getElementCount();
					// The range is rejected when the start is below 1, the start is after the end,
					// the zero-based end exceeds the row count, or the table is empty. Every case
					// leads to the same error dialog.
					if (min < 0 || min > max || max > size || size == 0)
						throw new Exception();
					else {
						for (int i = 0; i < size; i++) {
							boolean isDisplay = (i >= min && i <= max);
							ColumnInfo columnInfo = (ColumnInfo)columnTable.getElement(i);
							columnInfo.setDisplay(isDisplay);
							// Each row is refreshed so that its checkbox shows the new flag.
							columnTable.refreshElement(columnInfo);
						}
					}
				} catch (Exception ex) {
					SimpleMessageDialog.openError("选择区间错误");
				}
			}
		});
		
		resetButtonItem =new ButtonItem("重置");
		resetButtonItem.setWidth(60);
		resetButtonItem.setStartRow(false);
		resetButtonItem.setEndRow(false);
		resetButtonItem.setShowTitle(false);
		resetButtonItem.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				// Clears every flag, so all columns end up unticked until OK applies them.
				int size =  columnTable.getElementCount();
				for(int i = 0 ; i < size ; i++){
					ColumnInfo columnInfo = (ColumnInfo)columnTable.getElement(i);
					columnInfo.setDisplay(false);
					columnTable.refreshElement(columnInfo);
				}
			}
		});

		formPanel.setFields(new FormItem[] {tableItem, rangeTextItem, selectButtonItem, resetButtonItem });
		parent.addMember(formPanel);
	}

	@Override
	protected  void okPressed(){
		List<String> hideColumnNameList = new ArrayList<String>();
		List<String> showColumnNameList = new ArrayList<String>();
		selectColumnInfos.clear();
		
		// Row i of this table is matched to the field "column_" + i of the monitor table, so this
		// relies on the rows having the same order as those fields.
		for (int i = 0; i < columnTable.getElementCount(); i++) {
			ColumnInfo columnInfo = (ColumnInfo)columnTable.getElement(i);
			if (columnInfo.isDisplay()){
				showColumnNameList.add("column_"+i);
				selectColumnInfos.add(columnInfo);
			}
			else
				hideColumnNameList.add("column_"+i);
		}
		// 显示列
		commonTable.showFields(showColumnNameList.toArray(new String[0]));
		commonTable.hideFields(hideColumnNameList.toArray(new String[0]));
		
		// The panel gets the same list object on every OK, cleared and refilled, before the dialog
		// is destroyed.
		panel.setSelectColumnInfos(selectColumnInfos);
		destroy();
	}

}
