/*
 * Shows read, default, write and row-insert flags for security ranges or groups, with the range
 * flag picking the layout. Range mode has six columns. Group mode has seven, with a parent-group
 * name at index 3 that shifts default, write and row-insert one index to the right. Boolean
 * columns are editable, and modify keeps the flags consistent on every edit: row insert implies
 * default and write, and default or write implies read.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.manager.model.RangeGroupPriv;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.ListGridFieldType;

/**
 * 权限范围组安全标记权限表格
 * 
 */
class RangeGroupPrivTable extends CommonTable {
	
	
	
	/**
	 * Fixed by the constructor. Every other method branches on it, so a column index means
	 * different things in each mode.
	 */
	private boolean range = true;

	/**
	 * 安全策略权限表格列名显示，列名数组
	 */
	private String[] columnNamesForRange = new String[] {"读", " ", "范围名", "默认", "写", "行插入"};
	
	private String[] columnNamesForGroup = new String[] {"读", " ", "组名", "父组名", "默认", "写", "行插入"};

	RangeGroupPrivTable(boolean range) {
		this.range = range;
	}

	/**
	 * 设置表格的标题行信息
	 */
	@Override
	protected String[] getColumnHeaders() {
		if(range) {
			return columnNamesForRange;
		}
		else {
			return columnNamesForGroup;
		}
	}

	/**
	 * 获取列宽
	 */
	@Override
	protected Object getColumnWidthCommon(int columnIndex) {
		// Index 5 in range mode and index 6 in group mode take the remaining width. Any unlisted
		// index also falls back to "*".
		if(range) {
			switch (columnIndex) {
			case 0:
				return 25;
			case 1:
				return 25;
			case 2:
				return 150;
			case 3:
				return 50;
			case 4:
				return 50;
			case 5:
				return "*";
			}
		}
		else {
			switch (columnIndex) {
			case 0:
				return 25;
			case 1:
				return 25;
			case 2:
				return 150;
			case 3:
				return 180;
			case 4:
				return 50;
			case 5:
				return 50;
			case 6:
				return "*";
			}
		}
		
		return "*";
	}

	/**
	 * 设置每列对齐方式
	 */
	@Override
	protected Alignment getColumnAlign(int columnIndex) {
		return Alignment.CENTER;
	}

	/**
	 * 获取列的类型
	 */
	@Override
	protected ListGridFieldType getColumnType(int columnIndex) {
		if(range) {
			switch(columnIndex) {
			case 0:
			case 3:
			case 4:
			case 5:
				return ListGridFieldType.BOOLEAN;
			case 1:
				return ListGridFieldType.IMAGE;
			case 2:
				return ListGridFieldType.TEXT;
			default:
				break;
			}
		}
		else {
			switch(columnIndex) {
			case 0:
			case 4:
			case 5:
			case 6:
				return ListGridFieldType.BOOLEAN;
			case 1:
				return ListGridFieldType.IMAGE;
			case 2:
			case 3:
				return ListGridFieldType.TEXT;
			default:
				break;
			}
		}
		return ListGridFieldType.TEXT;
	}

	/**
	 * 获取图像
	 */
	@Override
	protected String getColumnImage(Object element, int columnIndex) {
		// Column 1 holds only an icon, so getColumnText returns an empty string for it.
		if(columnIndex == 1) {
			if (range) {
				return Images.RANGE;
			}
			else {
				return Images.GROUP;
			}
			
		}
		return null;
	}

	/**
	 * 获取文本
	 */
	@Override
	protected Object getColumnText(Object element, int columnIndex) {
		RangeGroupPriv model = (RangeGroupPriv) element;
		if(range) {
			switch(columnIndex) {
			case 0:
				return model.isRead();
			case 2:
				return model.getName();
			case 3:
				return model.isDef();
			case 4:
				return model.isWrite();
			case 5:
				return model.isRow();
			default:
				break;
			}
		}
		else {
			switch(columnIndex) {
			case 0:
				return model.isRead();
			case 2:
				return model.getName();
			case 3:
				return model.getPname();
			case 4:
				return model.isDef();
			case 5:
				return model.isWrite();
			case 6:
				return model.isRow();
			default:
				break;
			}
		}
		return "";
	}

	/**
	 * 是否能编辑
	 */
	@Override
	protected boolean canModify(Object element, int columnIndex) {
		// Editability follows the column type, so exactly the flag columns can be toggled: 0, 3,
		// 4, 5 for ranges and 0, 4, 5, 6 for groups.
		if(getColumnType(columnIndex) == ListGridFieldType.BOOLEAN) {
			return true;
		}
		return false;
	}

	/**
	 * 编辑
	 */
	@Override
	protected void modify(Object element, int columnIndex, Object newValue) {
		// The new value is read from its string form. Only "true", in any letter case, gives true;
		// anything else gives false. newValue must be non-null.
		String str = CStringUtil.trimToEmpty(newValue.toString());
		boolean value = Boolean.valueOf(str);
		RangeGroupPriv  model = (RangeGroupPriv) element;
		 if(this.range) {
			 switch(columnIndex) {
	 			case 0: // 读
				{
					model.setRead(value);
					// Clearing read clears default, write and row insert, since each of them
					// requires read.
					if(!value) {
						// 默认
						model.setDef(false);
						// 写
						model.setWrite(false);
						// 行插入
						model.setRow(false);
					}
					break;
				}
				case 3: // 默认
				{
					// Default and write behave alike: setting either one forces read on, and
					// clearing either one forces row insert off.
					model.setDef(value);
					if(!value) {
						// 行插入
						model.setRow(false);
					}
					else {
						// 读
						model.setRead(true);
					}
					break;
				}
				case 4: // 写
				{
					model.setWrite(value);
					if(!value) {
						// 行插入
						model.setRow(false);
					}
					else {
						// 读
						model.setRead(true);
					}
					break;
				}
				case 5: // 行插入
				{
					// Example: ticking row insert on a row with every flag off also sets read,
					// default and write. Unticking read afterwards clears all four again.
					// Unticking row insert changes nothing else.
					model.setRow(value);
					if(value) {
						// 默认
						model.setDef(true);
						// 写
						model.setWrite(true);
						// 读
						model.setRead(true);
					}
					break;
				}
			}
		 }
		else {
			 // Same rules as range mode, at indexes shifted by one by the parent-name column.
			 switch(columnIndex) {
	 			case 0: // 读
				{
					model.setRead(value);
					if(!value) {
						// 默认
						model.setDef(false);
						// 写
						model.setWrite(false);
						// 行插入
						model.setRow(false);
					}
					break;
				}
				case 4: // 默认
				{
					model.setDef(value);
					if(!value) {
						// 行插入
						model.setRow(false);
					}
					else {
						// 读
						model.setRead(true);
					}
					break;
				}
				case 5: // 写
				{
					model.setWrite(value);
					if(!value) {
						// 行插入
						model.setRow(false);
					}
					else {
						// 读
						model.setRead(true);
					}
					break;
				}
				case 6: // 行插入
				{
					model.setRow(value);
					if(value) {
						// 默认
						model.setDef(true);
						// 写
						model.setWrite(true);
						// 读
						model.setRead(true);
					}
					break;
				}
			}
		}
	}
	
}
