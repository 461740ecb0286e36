package com.norrolix.common.gwt.gui;

import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.SelectionStyle;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 单选表格: 列由{@link #getColumnList()}定义; 重新设置数据后, 行键({@link #getRowKey(Object)})相同的行保持选中
 *
 * @param <T> 行对象的类型
 */
public abstract class CommonSingleSelectTable<T> extends CommonTable {

	private boolean sortable;
	private boolean rowNumber;
	private boolean pickFields;
	private boolean selectCell;

	/**
	 * @param canSort 列是否可排序
	 * @param showRowNumber 是否显示行号
	 * @param canPickFields 是否可选择显示的列
	 * @param cellSelect 是否按单元格选择
	 */
	public CommonSingleSelectTable(boolean canSort, boolean showRowNumber, boolean canPickFields, boolean cellSelect) {
		super();
		this.sortable = canSort;
		this.rowNumber = showRowNumber;
		this.pickFields = canPickFields;
		this.selectCell = cellSelect;
		setSelectionType(SelectionStyle.SINGLE);
		setTitle(getCaption());
	}

	/**
	 * [表格名]
	 */
	public abstract String getTableName();

	/**
	 * [过滤时匹配的列名]
	 */
	public abstract List<String> getFilterKeys();

	/**
	 * [列的定义]
	 */
	protected abstract List<Column<T>> getColumnList();

	/**
	 * [行键: 唯一标识一行]
	 */
	protected abstract String getRowKey(T record);

	/**
	 * [表格标题(导出文件名等使用)] 默认为表格名
	 */
	protected String getCaption() {
		return getTableName();
	}

	@Override
	protected String[] getColumnHeaders() {
		List<Column<T>> columnList = getColumnList();
		String[] headers = new String[columnList.size()];
		for (int i = 0; i < headers.length; i++) {
			headers[i] = columnList.get(i).getTitle();
		}
		return headers;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected Object getColumnText(Object element, int columnIndex) {
		return getColumnList().get(columnIndex).getValue((T) element);
	}

	@Override
	protected Object getColumnWidthCommon(int columnIndex) {
		return getColumnList().get(columnIndex).getWidth();
	}

	@Override
	protected Alignment getColumnAlign(int columnIndex) {
		return getColumnList().get(columnIndex).getAlign();
	}

	@Override
	protected boolean canSort(int colNum) {
		return sortable;
	}

	@Override
	protected boolean showRowNumber() {
		return rowNumber;
	}

	@Override
	protected boolean canPickFields() {
		return pickFields;
	}

	@Override
	protected boolean cellSelect() {
		return selectCell;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void setElements(Object[] elements) {
		Set<String> selectedKeys = new HashSet<String>();
		Object[] selectedElements = getSelectElements();
		if (selectedElements != null) {
			for (Object element : selectedElements) {
				selectedKeys.add(getRowKey((T) element));
			}
		}
		super.setElements(elements);
		if (selectedKeys.isEmpty() || elements == null) {
			return;
		}
		List<Object> reselected = new ArrayList<Object>();
		for (Object element : elements) {
			if (selectedKeys.contains(getRowKey((T) element))) {
				reselected.add(element);
			}
		}
		if (!reselected.isEmpty()) {
			selectElements(reselected.toArray());
		}
	}
}
