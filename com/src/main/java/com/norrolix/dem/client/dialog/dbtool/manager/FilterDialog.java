/*
 * Edits the list of filter constraints attached to a FilterableTreeNode. The constructor fixes the
 * choice lists. createDialogArea builds read-only name and child-count fields plus an editable
 * FilterTable with add and delete actions, and initDialog fills them from the node, copying each
 * existing constraint into the table. checkFields rejects an empty table or any row with an empty
 * filter value, and otherwise collects the rows into consList. okPressed hands that list to the
 * node, refreshes the node and destroys the dialog. Each row stores its filter item and filter
 * type as indexes into the two choice lists, and FilterTable converts them to and from the
 * displayed text.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.AbstractAction;
import com.norrolix.common.gwt.gui.SimpleMessageDialog;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.navigate.dbtool.node.manager.FilterableTreeNode;
import com.norrolix.manager.model.FilterConstraint;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.ListGridFieldType;
import com.smartgwt.client.types.TitleOrientation;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.CanvasItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.grid.events.SelectionChangedHandler;
import com.smartgwt.client.widgets.grid.events.SelectionEvent;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 对象过滤对话框。
 * 
 */
public class FilterDialog extends BaseDialog{
	/**
	 * Choices for the filter-item column; a constraint stores its position in this list, so 0
	 * means "名称".
	 */
	private List<String> filterItemsList;			// 列表过滤项。
	/**
	 * Choices for the filter-type column, indexed the same way: 0 is "包含", 1 is "不包含" and 2 is
	 * "等于"; reordering the entries changes what stored indexes mean.
	 */
	private List<String> filterTypesList;			// 列表过滤条件。
	private TextItem objNameTextItem;
	private TextItem subNodeCountTextItem;
	private AbstractAction addFilterCondAction;
	private AbstractAction deleteFilterCondAction;
	private FilterTable filterTable;				// 过滤条件表。
	/**
	 * Built anew by each checkFields call from the table rows; null until the first call.
	 */
	private List<FilterConstraint> consList;		// 过滤条件列表。
	/**
	 * The node's own list as it was when the dialog opened; initDialog copies its entries and does
	 * not edit them.
	 */
	private List<FilterConstraint> orgConsList;		// 原过滤条件列表。
	private FilterableTreeNode fnode;				// 过滤树节点。
	
	public FilterDialog(FilterableTreeNode fnode, int actionType) {
		super(actionType);
		this.fnode = fnode;
		// 初始化过滤项列表。
		filterItemsList = new ArrayList<String>();
		filterItemsList.add("名称");
		// 初始化过滤条件列表。
		filterTypesList = new ArrayList<String>();
		filterTypesList.add("包含");
		filterTypesList.add("不包含");
		filterTypesList.add("等于");
	}

	@Override
	protected String getDialogImg() {
		return Images.FILTER;
	}

	@Override
	protected String getDialogTitle() {
		return "对象过滤";
	}

	@Override
	protected int getDialogSize() {
		return 2;
	}
	
	@Override
	protected void initDialog() {
		// 设置值。
		objNameTextItem.setValue(CStringUtil.trimToEmpty(fnode.getColumnText(0)));
		// Like the line above, this fills a widget created in createDialogArea, so that method
		// must already have run; the count shown is the node's current number of child nodes.
		subNodeCountTextItem.setValue(String.valueOf(fnode.getChildNodes().size()));
		orgConsList = fnode.getConsList();
		if(orgConsList != null) {
			for(FilterConstraint cons:orgConsList) {
				// Each row gets a fresh copy, so table edits change only the copies, and the node
				// keeps its old constraints until okPressed replaces the list.
				FilterConstraint copy = new FilterConstraint();
				copy.setFilterItem(cons.getFilterItem());
				copy.setFilterType(cons.getFilterType());
				copy.setFilterValue(cons.getFilterValue());
				copy.setCaseSensitive(cons.isCaseSensitive());
				filterTable.addElement(copy);
			}
		}
		// No row is selected yet, so delete starts disabled; the selection handler enables it once
		// a row is selected.
		deleteFilterCondAction.setEnable(false);
		
	}

	@Override
	protected void createDialogArea(VLayout layout) {
		DynamicForm form = new DynamicForm();

		form.setPadding(10);
		form.setWidth100();
		form.setHeight100();
		form.setTitleAlign(Alignment.LEFT);
		
		// 过滤节点名称框。
		objNameTextItem = new TextItem();
		objNameTextItem.setColSpan(1);
		objNameTextItem.setTitle("过滤节点名");
		objNameTextItem.setWrapTitle(false);
		objNameTextItem.setWidth("100%");
		// Name and child count are display only; these disabled items just show the values set in
		// initDialog.
		objNameTextItem.setDisabled(true);
		
		// 子节点个数框。
		subNodeCountTextItem = new TextItem();
		subNodeCountTextItem.setColSpan(1);
		subNodeCountTextItem.setTitle("子节点个数");
		subNodeCountTextItem.setWrapTitle(false);
		subNodeCountTextItem.setWidth("100%");
		subNodeCountTextItem.setDisabled(true);
		
		// 过滤条件表。
		filterTable = new FilterTable();
		filterTable.setWidth100();
		filterTable.setHeight100();
		filterTable.setCanEdit(true);
		// Keeps the delete action enabled only while at least one row is selected.
		filterTable.addSelectionChangedHandler(new SelectionChangedHandler() {
			@Override
			public void onSelectionChanged(SelectionEvent event) {
				Object[] objs = filterTable.getSelectElements();
				if (objs == null || objs.length == 0) {
					deleteFilterCondAction.setEnable(false);
				} else {
					deleteFilterCondAction.setEnable(true);
				}
			}
		});
		
		// 添加过滤条件按钮。
		addFilterCondAction = new AbstractAction() {
			@Override
			public String getActionName() {
				return "添加";
			}
			
			@Override
			public String getActionImage() {
				return Images.ADD;
			}
			
			@Override
			public void run() {
				// Appends a blank constraint and then selects it by index size-1; for example,
				// adding to three rows gives four, and index 3 is selected, which also enables
				// delete.
				filterTable.addElement(new FilterConstraint());
				// 选中新添加的行。
				filterTable.selectSingleRecord(filterTable.recordList.size()-1);
			}
		};
		// 删除过滤条件按钮。
		deleteFilterCondAction = new AbstractAction() {
			@Override
			public String getActionName() {
				return "删除";
			}
			
			@Override
			public String getActionImage() {
				return Images.DELETE;
			}
			
			@Override
			public void run() {
				// Each selected record is mapped back to its FilterConstraint and removed;
				// afterwards the last remaining row is selected when one exists.
				ListGridRecord[] rs = filterTable.getSelectedRecords();
				if (rs != null) {
					for (ListGridRecord r : rs) {
						filterTable.removeElement(filterTable.getElement(r));
					}
				}
				// 选中最后一行。
				if (filterTable.recordList.size() > 0) {
					filterTable.selectSingleRecord(filterTable.recordList.size()-1);
				}
			}
		};
		
		// Wraps the table in a titled layout that holds the add and delete actions; the CanvasItem
		// below spans both form columns, so the table sits under the two text fields.
		VLayout tableVlayout = filterTable.getActionLayout("过滤条件", addFilterCondAction, deleteFilterCondAction); 
		tableVlayout.setWidth100();
		tableVlayout.setHeight100();
		CanvasItem tableCanvasItem = new CanvasItem();
		tableCanvasItem.setWidth("*");
		tableCanvasItem.setShowTitle(false);
		tableCanvasItem.setTitleOrientation(TitleOrientation.TOP);
		tableCanvasItem.setColSpan(2);
		tableCanvasItem.setCanvas(tableVlayout);
	
		form.setFields(new FormItem[] {
				objNameTextItem, subNodeCountTextItem, tableCanvasItem});
		
		layout.addMember(form);
	}
	
	/**
	 * 确定按钮按下时调用。
	 */
	@Override
	protected void okPressed() {
		// 设置过滤条件列表。
		fnode.setConsList(getConsList());
		// Passes the list built by the last checkFields call to the node, refreshes the node, then
		// closes the dialog.
		fnode.refresh();
		destroy();
	}
	
	@Override
	protected boolean checkFields() {
		// Starts a fresh list on every call, so a failed check leaves only the rows accepted
		// before the failing one.
		consList = new ArrayList<FilterConstraint>();
		Object[] elements = filterTable.getElements();
		if(elements == null || elements.length == 0){
			SimpleMessageDialog.openError("没有指定过滤条件");
			return false;
		}
		for(int i=0;i<elements.length;i++) {
			FilterConstraint cons = (FilterConstraint)elements[i];
			// The first row with an empty filter value stops the check and is selected, so the
			// user sees which row to fix.
			if(CStringUtil.isEmpty(cons.getFilterValue())){
				SimpleMessageDialog.openError("过滤值不能为空");				
				filterTable.selectElements(new Object[]{cons});
				return false;
			}
			consList.add(cons);		
		}
		return true;
	}
	
	
	/**
	 * 过滤值表。
	 */
	class FilterTable extends CommonTable {
		@Override
		protected String[] getColumnHeaders() {
			return new String[] { "过滤项", "过滤条件", "过滤值", "大小写敏感" };
		}
		@Override
		protected Object getColumnWidthCommon(int columnIndex) {
			return "*";
		}
		@Override
		protected Alignment getColumnAlign(int columnIndex) {
			return Alignment.CENTER;
		}
		@Override
		protected ListGridFieldType getColumnType(int columnIndex) {
			// Column 3 is the case-sensitive flag and is shown as a boolean field; the other
			// columns are text.
			if (columnIndex == 3) {
				return ListGridFieldType.BOOLEAN;
			} else {
				return ListGridFieldType.TEXT;
			}
		}
		@Override
		protected Object getColumnValueMap(int columnIndex) {
			// Columns 0 and 1 get their choice lists as value maps, so those cells offer only the
			// fixed options; other columns use the base behaviour.
			if (columnIndex == 0) {
				return filterItemsList.toArray(new String[0]);
			} else if (columnIndex == 1) {
				return filterTypesList.toArray(new String[0]);
			} else {
				return super.getColumnValueMap(columnIndex);
			}
		}
		@SuppressWarnings("unused")
		@Override
		protected Object getColumnText(Object element, int columnIndex) {
			Object value = "";
			FilterConstraint model = (FilterConstraint)element;
			switch (columnIndex) {
			case 0:
				// Stored indexes are turned back into text; for example, filter type 1 shows as
				// "不包含".
				value = filterItemsList.get(model.getFilterItem());
				break;
			case 1:
				value = filterTypesList.get(model.getFilterType());
				break;
			case 2:
				value = model.getFilterValue();
				break;
			case 3:
				value = model.isCaseSensitive();
				break;
			default:
				break;
			}
			return value;
		}
		@Override
		protected boolean canModify(Object element, int columnIndex) {
			return true;
		}
		@SuppressWarnings("unused")
		@Override
		protected void modify(Object element, int columnIndex, Object newValue) {
			// Every new value is first converted to trimmed text, so the flag column also arrives
			// here as a string.
			String value = CStringUtil.trimToEmpty(newValue.toString());
			FilterConstraint model = (FilterConstraint)element;
			switch (columnIndex) {
			case 0:
				// indexOf maps the chosen text back to its position; for example, "等于" stores 2.
				model.setFilterItem(filterItemsList.indexOf(value));
				break;
			case 1:
				model.setFilterType(filterTypesList.indexOf(value));
				break;
			case 2:
				model.setFilterValue(value);
				break;
			case 3:
				// Boolean.valueOf gives true only for the text "true", ignoring case; any other
				// text stores false.
				model.setCaseSensitive(Boolean.valueOf(value));
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 获得过滤条件列表。
	 * @return 过滤条件列表。
	 */
	public List<FilterConstraint> getConsList() {
		// Null before checkFields has run; afterwards, the rows accepted by the last check.
		return consList;
	}
}
