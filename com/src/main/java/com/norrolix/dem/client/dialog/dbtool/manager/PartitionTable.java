/*
 * Edits partition definitions held as VertPartition rows in a CommonTable whose columns depend on
 * the partition type fixed at construction. RANGE, HASH and LIST show name, expression or
 * boundary, tablespace, storage numbers and a sub-partition text; VERT shows name, column list and
 * tablespace; EXP shows a single constant expression. Every renderer and editor switches first on
 * partitionType and then on the column index, so one column number means different fields in
 * different layouts. tableType, set through resetTableType, chooses which tablespace list the
 * tablespace column offers and which storage columns are locked and shown blank. addPartition and
 * deletePartition add a uniquely named row and keep a row selected after removal.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.model.dbtool.manager.VertPartition;
import com.smartgwt.client.types.Alignment;

class PartitionTable extends CommonTable {

	/**
	 * Partition type codes that pick the column layout; getColumnHeaders falls back to the RANGE
	 * layout for any other code, while the other switches then match no case.
	 */
	public static final int RANGE = 1;
	public static final int HASH = 2;
	public static final int LIST = 3;
	public static final int VERT = 4;
	public static final int EXP = 5;

	/**
	 * Assigned only in the constructor, so one table keeps one layout.
	 */
	private int partitionType = RANGE;
	/**
	 * Starts at 1 until resetTableType is called; 5 swaps in the htsNamesWithDefault list and
	 * locks the storage columns.
	 */
	private int tableType = 1;
	private String[] tsNamesWithDefault;
	private String[] htsNamesWithDefault;
	/**
	 * The index into this array equals the stored border type (0 or 1), which keeps
	 * getColumnValueMap, getColumnText and modify in agreement.
	 */
	private String[] BORDER_OPTIONS = new String[] { "小于", "小于等于" };

	public PartitionTable(int partType, String[] tsNamesWithDefault, String[] htsNamesWithDefault) {
		super();
		this.partitionType = partType;
		this.tsNamesWithDefault = tsNamesWithDefault;
		this.htsNamesWithDefault = htsNamesWithDefault;
	}

	@Override
	protected String[] getColumnHeaders() {
		String headers[] = new String[] {};
		switch (partitionType) {
		case RANGE:
			String[] tmphead = { "分区名", "表达式(支持:MAXVALUE)", "边界值方式", "表空间", "初始分配簇数", "下次分配簇数", "最小分配簇数", "填充比例",
					"列存储表区数/HUGE表区大小", "HUGE表文件大小", "子分区描述项" };
			headers = tmphead;
			break;
		case HASH:
			String[] tmphead2 = { "分区名", "表空间", "初始分配簇数", "下次分配簇数", "最小分配簇数", "填充比例", "列存储表区数/HUGE表区大小",
					"HUGE表文件大小", "子分区描述项" };
			headers = tmphead2;
			break;
		case LIST:
			String[] tmphead3 = { "分区名", "表达式(支持:DEFAULT)", "表空间", "初始分配簇数", "下次分配簇数", "最小分配簇数", "填充比例",
					"列存储表区数/HUGE表区大小", "HUGE表文件大小", "子分区描述项" };
			headers = tmphead3;
			break;
		case VERT:
			String[] tmphead4 = { "分区名", "列组合", "表空间" };
			headers = tmphead4;
			break;
		case EXP:
			String[] tmphead5 = { "常量表达式" };
			headers = tmphead5;
			break;
		default:
			String[] tmphead6 = { "分区名", "表达式(支持:MAXVALUE)", "边界值方式", "表空间", "初始分配簇数", "下次分配簇数", "最小分配簇数", "填充比例",
					"列存储表区数/HUGE表区大小", "HUGE表文件大小", "子分区描述项" };
			headers = tmphead6;
		}

		return headers;
	}

	@Override
	protected Object getColumnValueMap(int columnIndex) {

		// Only the RANGE border column and each layout's tablespace column get a list; the
		// tablespace list is htsNamesWithDefault for table type 5 and tsNamesWithDefault for every
		// other value, and EXP or any other column returns null.
		String[] values = null;
		switch (partitionType) {
		case RANGE:
			if (columnIndex == 2) {
				values = BORDER_OPTIONS;
				break;
			} else if (columnIndex == 3) {
				if (tableType == 5) {
					values = htsNamesWithDefault;
					break;
				} else {
					values = tsNamesWithDefault;
				}
			}
			break;
		case HASH:
			if (columnIndex == 1) {
				if (tableType == 5) {
					values = htsNamesWithDefault;
					break;
				} else {
					values = tsNamesWithDefault;
				}
			}
			break;
		case LIST:
			if (columnIndex == 2) {
				if (tableType == 5) {
					values = htsNamesWithDefault;
					break;
				} else {
					values = tsNamesWithDefault;
				}
			}
			break;
		case VERT:
			if (columnIndex == 2) {
				if (tableType == 5) {
					values = htsNamesWithDefault;
					break;
				} else {
					values = tsNamesWithDefault;
				}
			}
			break;
		}

		return values;
	}

	@Override
	protected Object getColumnWidthCommon(int columnIndex) {
		// VERT and EXP let columns fill the width; RANGE and LIST widen the expression column 1 to
		// 150, and everything else uses the parent's width.
		if (partitionType == VERT || partitionType == EXP) {
			return "*";
		} else if (partitionType == RANGE) {
			if (columnIndex == 1)
				return 150;
			else
				return super.getColumnWidthCommon(columnIndex);
		} else if (partitionType == HASH) {
			return super.getColumnWidthCommon(columnIndex);
		} else if (partitionType == LIST) {
			if (columnIndex == 1)
				return 150;
			else
				return super.getColumnWidthCommon(columnIndex);
		}
		return super.getColumnWidthCommon(columnIndex);
	}

	@Override
	protected Alignment getColumnAlign(int columnIndex) {
		// Numeric storage columns start after the tablespace column, at 4 for RANGE, 2 for HASH
		// and 3 for LIST; VERT and EXP stay left-aligned.
		Alignment align = Alignment.LEFT;
		switch (partitionType) {
		case RANGE:
			if (columnIndex > 3) {
				align = Alignment.RIGHT;
			}
			break;
		case HASH:
			if (columnIndex > 1) {
				align = Alignment.RIGHT;
			}
			break;
		case LIST:
			if (columnIndex > 2 ) {
				align = Alignment.RIGHT;
			}
			break;
		}
		return align;
	}

	@Override
	protected Object getColumnText(Object element, int columnIndex) {
		// Cells for which canModify is false are returned empty, so locked storage or
		// sub-partition cells show nothing; e.g. with table type 5 a RANGE row shows blank columns
		// 4 to 7.
		VertPartition model = (VertPartition) element;
		String text = "";
		switch (partitionType) {
		case RANGE:
			switch (columnIndex) {
			case 0:
				text = model.getName();
				break;
			case 1:
				text = model.getExp();
				break;
			case 2:
				// Border types other than 0 or 1 leave the cell empty.
				switch (model.getBorderType()) {
				case 0:
					text = BORDER_OPTIONS[0];
					break;
				case 1:
					text = BORDER_OPTIONS[1];
					break;
				}
				break;
			case 3:
				text = model.getTableSpace();
				break;
			case 4:
				if (!canModify(element, columnIndex))
					break;
				text = model.getInitExtents();
				break;
			case 5:
				if (!canModify(element, columnIndex))
					break;
				text = model.getNextExtents();
				break;
			case 6:
				if (!canModify(element, columnIndex))
					break;
				text = model.getMinExtents();
				break;
			case 7:
				if (!canModify(element, columnIndex))
					break;
				text = model.getFillFactor();
				break;
			// Columns 8 and 9 have no case in this layout and always render empty; the
			// sub-partition text sits in column 10.
			case 10:
				if (!canModify(element, columnIndex))
					break;
				text = model.getSubStr();
				break;
			}
			break;
		case HASH:
			switch (columnIndex) {
			case 0:
				text = model.getName();
				break;
			case 1:
				text = model.getTableSpace();
				break;
			case 2:
				if (!canModify(element, columnIndex))
					break;
				text = model.getInitExtents();
				break;
			case 3:
				if (!canModify(element, columnIndex))
					break;
				text = model.getNextExtents();
				break;
			case 4:
				if (!canModify(element, columnIndex))
					break;
				text = model.getMinExtents();
				break;
			case 5:
				if (!canModify(element, columnIndex))
					break;
				text = model.getFillFactor();
				break;
			// In the HASH layout columns 6 and 7 have no case and render empty; the sub-partition
			// text is column 8.
			case 8:
				if (!canModify(element, columnIndex))
					break;
				text = model.getSubStr();
				break;
			}
			break;
		case LIST:
			switch (columnIndex) {
			case 0:
				text = model.getName();
				break;
			case 1:
				text = model.getExp();
				break;
			case 2:
				text = model.getTableSpace();
				break;
			case 3:
				if (!canModify(element, columnIndex))
					break;
				text = model.getInitExtents();
				break;
			case 4:
				if (!canModify(element, columnIndex))
					break;
				text = model.getNextExtents();
				break;
			case 5:
				if (!canModify(element, columnIndex))
					break;
				text = model.getMinExtents();
				break;
			case 6:
				if (!canModify(element, columnIndex))
					break;
				text = model.getFillFactor();
				break;
			// LIST keeps columns 7 and 8 empty and puts the sub-partition text in column 9.
			case 9:
				if (!canModify(element, columnIndex))
					break;
				text = model.getSubStr();
				break;
			}
			break;
		case VERT:
			switch (columnIndex) {
			case 0:
				text = model.getName();
				break;
			case 1:
				text = model.getColumnList();
				break;
			case 2:
				text = model.getTableSpace();
				break;
			}
			break;
		case EXP:
			text = model.getExp();
			break;
		}
		return text;
	}

	@Override
	protected boolean canModify(Object element, int columnIndex) {
		// Table types 1 and 2 lock each layout's two columns just before the sub-partition column,
		// table type 5 locks the four storage numbers instead, and any other table type locks
		// nothing.
		boolean canModify = true;
		switch (partitionType) {
		case RANGE:
			if(tableType == 1) {
				if(columnIndex == 8 || columnIndex == 9) canModify = false;
			} else if(tableType == 2) {
				if(columnIndex == 8 || columnIndex == 9) canModify = false;
			} else if(tableType == 5) {
				if (columnIndex == 4 || columnIndex == 5 || columnIndex == 6 || columnIndex == 7) {
					canModify = false;
				}
			}
			break;
		case HASH:
			if(tableType == 1) {
				if(columnIndex == 6 || columnIndex == 7) canModify = false;
			} else if(tableType == 2) {
				if(columnIndex == 6 || columnIndex == 7) canModify = false;
			} else if(tableType == 5) {
				if (columnIndex == 2 || columnIndex == 3 || columnIndex == 4 || columnIndex == 5) {
					canModify = false;
				}
			}
			break;
		case LIST:
			if(tableType == 1) {
				if(columnIndex == 7 || columnIndex == 8) canModify = false;
			} else if(tableType == 2) {
				if(columnIndex == 7 || columnIndex == 8) canModify = false;
			} else if(tableType == 5) {
				if (columnIndex == 3 || columnIndex == 4 || columnIndex == 5 || columnIndex == 6) {
					canModify = false;
				}
			}
			break;
		case VERT:
			// VERT locks its column-list column; EXP leaves its only column editable.
			if (columnIndex == 1)
				canModify = false;
			break;
		case EXP:
			break;
		}
		return canModify;
	}

	@Override
	protected void modify(Object element, int columnIndex, Object newValue) {
		// A null editor value is stored as an empty string; every other value is trimmed before it
		// is written into the model.
		String newText = newValue != null ? CStringUtil.trimToEmpty(newValue.toString()) : "";
		VertPartition model = (VertPartition) element;
		switch (partitionType) {
		case RANGE:
			switch (columnIndex) {
			case 0:
				model.setName(newText);
				break;
			case 1:
				model.setExp(newText);
				break;
			case 2:
				// Any text other than an exact match of the first border label, including empty
				// text, stores border type 1.
				if (CStringUtil.equals(newText, BORDER_OPTIONS[0])) {
					model.setBorderType(0);
				} else {
					model.setBorderType(1);
				}
				break;
			case 3:
				model.setTableSpace(newText);
				break;
			case 4:
				model.setInitExtents(newText);
				break;
			case 5:
				model.setNextExtents(newText);
				break;
			case 6:
				model.setMinExtents(newText);
				break;
			case 7:
				model.setFillFactor(newText);
				break;
			case 10:
				model.setSubStr(newText);
				break;
			}
			break;
		case HASH:
			switch (columnIndex) {
			case 0:
				model.setName(newText);
				break;
			case 1:
				model.setTableSpace(newText);
				break;
			case 2:
				model.setInitExtents(newText);
				break;
			case 3:
				model.setNextExtents(newText);
				break;
			case 4:
				model.setMinExtents(newText);
				break;
			case 5:
				model.setFillFactor(newText);
				break;
			case 8:
				model.setSubStr(newText);
				break;
			}
			break;
		case LIST:
			switch (columnIndex) {
			case 0:
				model.setName(newText);
				break;
			case 1:
				model.setExp(newText);
				break;
			case 2:
				model.setTableSpace(newText);
				break;
			case 3:
				model.setInitExtents(newText);
				break;
			case 4:
				model.setNextExtents(newText);
				break;
			case 5:
				model.setMinExtents(newText);
				break;
			case 6:
				model.setFillFactor(newText);
				break;
			case 9:
				model.setSubStr(newText);
				break;
			}
			break;
		case VERT:
			switch (columnIndex) {
			case 0:
				model.setName(newText);
				break;
			case 1:
				model.setColumnList(newText);
				break;
			case 2:
				model.setTableSpace(newText);
				break;
			}
			break;
		case EXP:
			model.setExp(newText);
			break;
		}
	}

	/**
	 * Uses the given row or a fresh VertPartition, overwriting its name either way with the lowest
	 * PART_n not used by any row, compared without case; e.g. rows PART_1 and part_2 give PART_3,
	 * and an empty table gives PART_1.
	 */
	public void addPartition(VertPartition mod) {
		VertPartition model = null;
		if (mod != null) {
			model = mod;
		} else {
			model = new VertPartition();
		}
		String newPartName = "PART_1";

		Object[] objs = this.getElements();
		if (objs == null || objs.length == 0) {
		} else {
			// pick the first PART_n not already used (case-insensitive)
			for (int i = 1;; i++) {
				newPartName = new StringBuilder("PART_").append(i).toString();
				int j = 0;
				for (j = 0; j < objs.length; j++) {
					if (CStringUtil.equalsIgnoreCase(newPartName, ((VertPartition) objs[j]).getName())) {
						break;
					}
				}
				// j reaches objs.length only when no row matched, so this name is free.
				if (j == objs.length) {
					break;
				}
			}
		}

		model.setName(newPartName);
		this.addElement(model);

		this.selectElement(model);
	}

	public void deletePartition() {
		Object[] selectObjs = this.getSelectElements();
		if (selectObjs == null || selectObjs.length == 0) {
			return;
		}

		// After removal the row just before the first selected one is selected, or row 0 if it was
		// first; e.g. removing rows 3 and 4 selects row 2.
		int firstIndex = getElementIndex(selectObjs[0]);

		// The index must be read before removal, while the element is still in the table.
		this.removeElements(selectObjs);

		if (firstIndex != 0) {
			this.selectElement(firstIndex - 1);
		} else {
			this.selectElement(0);
		}
	}

	/**
	 * Updates the value map of the layout's tablespace column on the live grid field (3 for RANGE,
	 * 1 for HASH, 2 for LIST and VERT), then stores the type for later canModify and
	 * getColumnValueMap calls; EXP changes no field.
	 */
	public void resetTableType(int tableType) {
		switch (partitionType) {
		case RANGE: {
			if (tableType == 5) {
				getField(3).setValueMap(htsNamesWithDefault);
			} else {
				getField(3).setValueMap(tsNamesWithDefault);
			}
			break;
		}
		case HASH: {
			if (tableType == 5) {
				getField(1).setValueMap(htsNamesWithDefault);
			} else {
				getField(1).setValueMap(tsNamesWithDefault);
			}
			break;
		}
		case LIST: {
			if (tableType == 5) {
				getField(2).setValueMap(htsNamesWithDefault);
			} else {
				getField(2).setValueMap(tsNamesWithDefault);
			}
			break;
		}
		case VERT: {
			if (tableType == 5) {
				getField(2).setValueMap(htsNamesWithDefault);
			} else {
				getField(2).setValueMap(tsNamesWithDefault);
			}
			break;
		}
		}
		this.tableType = tableType;
	}
}
