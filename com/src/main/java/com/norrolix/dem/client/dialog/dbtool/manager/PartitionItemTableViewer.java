/*
 * Shows and edits PartitionItem rows in an eight-column CommonTable: name, boundary mode, boundary
 * expression, tablespace, and four storage values kept in the item's optional PartitionStorage.
 * getColumnText renders each cell. isValueValid rejects blank names or expressions and bad numbers
 * with an error dialog. modify writes trimmed text back and creates the storage object on first
 * use. canModify locks cells by item type and table type, and getColumnValueMap offers the
 * boundary choices and a tablespace list picked by the table type read from TableDialog or set
 * through resetTableType.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.manager.model.PartitionItem;
import com.norrolix.manager.model.PartitionStorage;
import com.smartgwt.client.types.Alignment;

class PartitionItemTableViewer extends CommonTable {

	private String[] tsNames; // 表空间名
	/**
	 * Offered instead of tsNames as the tablespace choices when tableType is 5.
	 */
	private String[] hugeTsNames;
	/**
	 * Selects the tablespace list (1 or 2 use tsNames, 5 uses hugeTsNames, other values offer no
	 * list) and, when 5, locks the four storage columns.
	 */
	private int tableType = 1;

	/**
	 * Reads both tablespace lists and the table type from the dialog once, at construction.
	 */
	public PartitionItemTableViewer(TableDialog tableDialog) {
		super();
		tsNames = tableDialog.getTsNames();
		hugeTsNames = tableDialog.getHtsNames();
		tableType = tableDialog.getTableType();
	}

	/**
	 * Only stores the value; it takes effect the next time canModify or getColumnValueMap is
	 * asked.
	 */
	public void resetTableType(int tableType) {
		this.tableType = tableType;
	}

	/**
	 * The new row gets the name PartitionDialog.getNewPartName computes from the current rows, is
	 * appended, and is selected so it can be edited straight away.
	 */
	public void addPartitionItem(int type) {
		PartitionItem partitionItem = new PartitionItem(type);
		String newPartName = PartitionDialog.getNewPartName(getElements());
		partitionItem.setName(newPartName);
		addElement(partitionItem);

		selectElement(partitionItem);
	}

	@Override
	protected String[] getColumnHeaders() {

		String[] tmphead = { "分区名", "边界值方式", "表达式(MAXVALUE/DEFAULT)", "表空间", "初始分配簇数", "下次分配簇数", "最小分配簇数",
				"填充比例" };
		return tmphead;
	}

	@Override
	protected Object getColumnText(Object element, int columnIndex) {

		String text = "";
		PartitionItem model = (PartitionItem) element;

		PartitionStorage storage = model.getStorage();
		switch (columnIndex) {
		case 0:
			text = model.getName();
			break;
		case 1:
			// Op type 0 shows as less-than and 1 as less-than-or-equal; any other value leaves the
			// cell empty.
			switch (model.getOpType()) {
			case 0:
				text = "小于";
				break;
			case 1:
				text = "小于等于";
				break;
			}
			break;
		case 2:
			text = model.getValue();
			break;
		case 3:
			// Storage columns 3 to 7 stay empty while the item has no PartitionStorage.
			if(storage != null) text = storage.getTableSpace();
			break;
		case 4:
			if(storage != null) text = storage.getInitExtents();
			break;
		case 5:
			if(storage != null) text = storage.getNextExtents();
			break;
		case 6:
			if(storage != null) text = storage.getMinExtents();
			break;
		case 7:
			if(storage != null) text = storage.getFillFactor();
			break;
		}
		return text;
	}

	@Override
	protected boolean canModify(Object element, int columnIndex) {

		boolean canModify = true;
		PartitionItem subPartition = (PartitionItem) element;

		// Item type 1 locks columns 1 and 2 and type 2 locks column 1; table type 5 then also
		// locks columns 4 to 7 whatever the item type.
		switch (subPartition.getType()) {

		case 1:
			// hash单位的边界方式和列表达式不可修改
			if (columnIndex == 1 || columnIndex == 2)
				canModify = false;
			break;
		case 2:
			// list单位的边界方式不可修改
			if (columnIndex == 1)
				canModify = false;
			break;
		}

		if (tableType == 5) {
			if (columnIndex == 4 || columnIndex == 5 || columnIndex == 6 || columnIndex == 7) {
				canModify = false;
			}
		}

		return canModify;
	}

	@Override
	protected void modify(Object element, int columnIndex, Object newValue) {

		String newText = CStringUtil.trimToEmpty(newValue.toString());

		PartitionItem model = (PartitionItem) element;

		PartitionStorage storage = model.getStorage();
		switch (columnIndex) {
		case 0:
			model.setName(newText);
			break;
		case 1:
			// Only an exact match with the less-than label gives op type 0; any other text,
			// including an empty one, gives 1.
			if (CStringUtil.equals(newText, "小于")) {
				model.setOpType(0);
			} else {
				model.setOpType(1);
			}
			break;
		case 2:
			model.setValue(newText);
			break;
		case 3:
			// The storage object is created lazily on the first storage edit, so an item without
			// storage still keeps what was typed.
			if (storage == null) {
				storage = new PartitionStorage();
				model.setStorage(storage);
			}
			storage.setTableSpace(newText);
			break;
		case 4:
			if (storage == null) {
				storage = new PartitionStorage();
				model.setStorage(storage);
			}
			storage.setInitExtents(newText);
			break;
		case 5:
			if (storage == null) {
				storage = new PartitionStorage();
				model.setStorage(storage);
			}
			storage.setNextExtents(newText);
			break;
		case 6:
			if (storage == null) {
				storage = new PartitionStorage();
				model.setStorage(storage);
			}
			storage.setMinExtents(newText);
			break;
		case 7:
			if (storage == null) {
				storage = new PartitionStorage();
				model.setStorage(storage);
			}
			storage.setFillFactor(newText);
			break;
		}
		// The parent receives the trimmed text, not the raw editor value.
		super.modify(element, columnIndex, newText);
	}

	@Override
	protected boolean isValueValid(Object element, int row, int column, Object value) {

		String valueText = value.toString();
		switch (column) {
		case 0:
			if (CStringUtil.isEmpty(CStringUtil.trimToEmpty(valueText))) {
				SimpleMessageDialog.openError("分区名不能为空!");
				return false;
			}
			break;
		case 2:
			if (CStringUtil.isEmpty(CStringUtil.trimToEmpty(valueText))) {
				SimpleMessageDialog.openError("表达式不能为空!");
				return false;
			}
			break;
		case 4:
		case 5:
		case 6:
		case 7:
			// Columns 4 to 6 need a whole number above zero and column 7 one of zero or more, all
			// after trimming; e.g. "0" passes in column 7 but fails in column 4, and "abc" fails
			// in both.
			try {
				int extent = Integer.valueOf(CStringUtil.trimToEmpty(valueText));
				// Range failures throw NumberFormatException so they share the parse-failure error
				// path and message.
				if ((column == 7 && extent < 0) || (column != 7 && extent <= 0))
					throw new NumberFormatException();
			} catch (Exception e) {
				SimpleMessageDialog.openError("非法的数值类型!");
				return false;
			}
			break;
		}

		return true;
	}

	@Override
	protected Alignment getColumnAlign(int columnIndex) {

		// Columns past the tablespace hold numbers and are right-aligned.
		if (columnIndex > 3)
			return Alignment.RIGHT;
		else
			return Alignment.LEFT;
	}

	@Override
	protected Object getColumnWidthCommon(int columnIndex) {

		if (columnIndex == 2) {
			return 160;
		}
		return super.getColumnWidthCommon(columnIndex);
	}

	@Override
	protected Object getColumnValueMap(int columnIndex) {
		// Column 1 gets the two boundary labels; column 3 gets a tablespace list only for table
		// types 1, 2 and 5, and every other column gets null.
		Object valueMap = null;

		switch (columnIndex) {
		case 1:
			String[] opTypes = new String[] { "小于", "小于等于" };
			valueMap = opTypes;
			break;
		case 3:
			switch (tableType) {
			case 1:
			case 2:
				valueMap = tsNames;
				break;
			case 5:
				valueMap = hugeTsNames;
				break;
			}
			break;
		}

		return valueMap;
	}

}
