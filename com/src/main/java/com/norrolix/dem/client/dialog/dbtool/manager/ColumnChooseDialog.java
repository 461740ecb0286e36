/*
 * Lets the user tick columns from a fixed SQLColumn array, with a name filter, and writes the
 * choice back into a text item. createDialogArea builds the filter box and a check-box table over
 * the array. initDialog then re-selects the columns already named in the text item. On OK, the
 * chosen names go into the item twice: as a quoted, comma-separated string and as a "columns"
 * string-array attribute. checkFields refuses an empty selection.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.SimpleMessageDialog;
import com.norrolix.common.persistence.model.SQLColumn;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.common.util.CSQLUtil;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.SelectionAppearance;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 列选择对话框
 */
public class ColumnChooseDialog extends BaseDialog {

	private CommonTable columnTable;
	/**
	 * Full column list. The filter rebuilds the table from this array, so hidden columns return
	 * when the filter text changes.
	 */
	private SQLColumn[] sqlColumns;
	private TextItem textItem;

	/**
	 * 构造函数
	 */
	public ColumnChooseDialog(SQLColumn[] sqlColumns, TextItem textItem) {
		super(1);
		this.sqlColumns = sqlColumns;
		this.textItem = textItem;
	}

	@Override
	protected String getDialogImg() {
		return Images.COLUMN;
	}

	@Override
	protected String getDialogTitle() {
		return "列选择";
	}

	@Override
	protected int getDialogSize() {
		return 2;
	}

	@Override
	protected int getDialogMMCButton() {
		return 4;
	}

	@Override
	protected void createDialogArea(VLayout vLayout) {
		// 名字过滤
		DynamicForm filterForm = new DynamicForm();
		filterForm.setPadding(0);
		filterForm.setWidth100();
		filterForm.setHeight(20);
		// The filter title gets a 50-wide column and the text box takes the rest.
		filterForm.setColWidths(50, "*");
		filterForm.setTitleAlign(Alignment.LEFT);
		vLayout.addMember(filterForm);

		final TextItem filterText = new TextItem();
		filterText.setTitle("过滤");
		filterText.setWidth("*");

		filterForm.setItems(filterText);

		// 列表
		columnTable = new CommonTable() {
			@Override
			protected String[] getColumnHeaders() {
				return new String[] { "列名" };
			}

			@Override
			protected Object getColumnWidthCommon(int columnIndex) {
				return "100%";
			}

			@Override
			protected Object getColumnText(Object element, int columnIndex) {
				SQLColumn sqlColumn = (SQLColumn) element;
				return sqlColumn.getName();
			}

			// 重写，按列名查找record
			public ListGridRecord getRecord(Object element) {
				if (element == null || recordList == null)
					return null;
				// Walks elementList and recordList by the same index, taking record idx as the row
				// of element idx.
				int size = elementList.size();
				for (int idx = 0; idx < size; idx++) {
					if (((SQLColumn) elementList.get(idx)).getName().equals(((SQLColumn) element).getName()))
						return recordList.get(idx);
				}
				return null;
			}
		};
		columnTable.setWidth100();
		columnTable.setHeight100();
		columnTable.setSelectionAppearance(SelectionAppearance.CHECKBOX);
		columnTable.setElements(sqlColumns);

		vLayout.addMember(columnTable);

		// 为过滤添加事件
		filterText.addChangedHandler(new ChangedHandler() {
			public void onChanged(ChangedEvent event) {
				// 删除所有元素
				columnTable.removeElements();
				// 获取事件的值
				String value = CStringUtil.trimToEmpty(filterText.getValueAsString()).toUpperCase();
				if (!CStringUtil.isEmpty(value)) {
					// 重新添加符合要求的元素
					for (SQLColumn sqlColumn : sqlColumns) {
						if (sqlColumn.getName().toUpperCase().contains(value))
							columnTable.addElement(sqlColumn);
					}
				} else { // 添加所有
					// A blank filter puts the full array back.
					columnTable.setElements(sqlColumns);
				}
			}
		});
	}

	@Override
	protected void initDialog() {
		// 获取原先的选择值
		String[] columnNames = textItem.getAttributeAsStringArray("columns");
		// Falls back to the text item's value when no "columns" attribute is stored.
		if (columnNames == null || columnNames.length == 0) {
			if (textItem.getValue() == null || CStringUtil.isEmpty(textItem.getValue().toString()))
				return;
			columnNames = textItem.getValue().toString().split(",");
		}
		if (columnNames == null || columnNames.length == 0)
			return;
		columnNames = textItem.getValue().toString().split(",");
		List<SQLColumn> list = new ArrayList<SQLColumn>();
		for (String columnName : columnNames) {
			SQLColumn sqlColumn = new SQLColumn();
			// Removes the first and last character of each piece, which are the double quotes
			// getColumnStr writes around each name. Example: "\"A\"" becomes A.
			sqlColumn.setName(columnName.substring(1, columnName.length() - 1));
			list.add(sqlColumn);
		}
		columnTable.selectElements(list.toArray());
	}

	@Override
	protected void okPressed() {
		onOkPressed();
	}

	protected void onOkPressed() {
		String columnStr = getColumnStr();
		if (textItem != null) {
			// 设置字符串
			textItem.setValue(columnStr);
			// 设置属性
			textItem.setAttribute("columns", getColumns());
		}
		destroy();
	}

	protected String getColumnStr() {
		String[] columns = getColumns();
		StringBuilder columnStr = new StringBuilder(32);
		// Each name passes through processDoubleQuoteOfName and is wrapped in quotes. Example: A
		// and B build "\"A\",\"B\"," and the final comma is then dropped.
		for (String column : columns) {
			columnStr.append("\"");
			columnStr.append(CSQLUtil.processDoubleQuoteOfName(column));
			columnStr.append("\"");
			columnStr.append(",");
		}
		// 删除末尾逗号
		columnStr.deleteCharAt(columnStr.length() - 1);
		return columnStr.toString();
	}

	protected String[] getColumns() {
		Object[] selectElements = columnTable.getSelectElements();
		String[] columns = new String[selectElements.length];
		for (int i = 0; i < columns.length; i++) {
			columns[i] = ((SQLColumn) selectElements[i]).getName();
		}
		return columns;
	}

	/**
	 * Returns type names in the same order as getColumns, so index i in both arrays refers to the
	 * same column.
	 */
	protected String[] getColumnTypeNames() {
		Object[] selectElements = columnTable.getSelectElements();
		String[] columnTypeNames = new String[selectElements.length];
		for (int i = 0; i < columnTypeNames.length; i++) {
			columnTypeNames[i] = ((SQLColumn) selectElements[i]).getTypeName();
		}
		return columnTypeNames;
	}

	@Override
	protected boolean checkFields() {
		Object[] selectElements = columnTable.getSelectElements();
		if (selectElements == null || selectElements.length == 0) {
			SimpleMessageDialog.openError("没有选择列！");
			return false;
		}
		return true;
	}
}
