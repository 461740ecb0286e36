/*
 * Grid of audit conditions with a text name column and three editable boolean columns: all,
 * success and fail. modify keeps the row named "ALL" in step with the others. Changing a flag on
 * that row copies the new value to every row and refreshes the table. Clearing a flag on any other
 * row also clears it on the first row of elementList, so that list is expected to hold the ALL row
 * first.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.manager.model.AuditCondition;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.ListGridFieldType;

/**
 * 审计条件表格
 * 
 */
class AuditConditionTable extends CommonTable {

	/** 表格中列的标题 */
	private String[] columnNames = new String[] { "名称", "所有", "成功", "失败" };

	@Override
	protected String[] getColumnHeaders() {
		return columnNames;
	}

	@Override
	protected Object getColumnWidthCommon(int column) {
		// Every column gets "*", so in SmartGWT the columns share the grid width equally.
		return "*";
	}

	@Override
	protected Alignment getColumnAlign(int column) {
		if (column == 0) {
			return Alignment.LEFT;
		}
		return Alignment.CENTER;
	}

	@Override
	protected ListGridFieldType getColumnType(int column) {
		if (column == 0) {
			return ListGridFieldType.TEXT;
		} else {
			return ListGridFieldType.BOOLEAN;
		}
	}

	@Override
	protected Object getColumnText(Object element, int column) {
		AuditCondition model = (AuditCondition) element;
		switch (column) {
		case 0:
			return model.getName();
		case 1:
			return model.isAll();
		case 2:
			return model.isSucc();
		case 3:
			return model.isFail();
		}
		// A column index outside 0 to 3 shows an empty cell.
		return "";
	}

	@Override
	protected boolean canModify(Object element, int column) {
		// Only the name column is read-only; all three flag columns can be toggled.
		if (column == 0) {
			return false;
		}
		return true;
	}

	@Override
	protected void modify(Object element, int column, Object value) {
		// Boolean.valueOf is true only for the text "true" in any letter case, so any other edited
		// value, such as "1", counts as false.
		String strValue = CStringUtil.trimToEmpty(value.toString());
		boolean trueOrFalese = Boolean.valueOf(strValue);
		AuditCondition model = (AuditCondition) element;
		switch (column) {
		case 1:
			// The name is compared case-insensitively, so a row named "all" also acts as the
			// master row.
			if (CStringUtil.equalsIgnoreCase("ALL", model.getName())) {
				if (trueOrFalese) {
					for (Object object : elementList) {
						((AuditCondition) object).setAll(true);
					}
				} else {
					for (Object object : elementList) {
						((AuditCondition) object).setAll(false);
					}
				}
				// Every row's flag may have changed, so the whole table is redrawn rather than
				// just the edited cell.
				refreshAllElements();
			} else {
				model.setAll(trueOrFalese);
				// Only unchecking propagates upward. Example: with rows ALL, SELECT and INSERT all
				// true, unchecking INSERT clears ALL but leaves SELECT true. Checking every detail
				// row again never sets ALL back to true.
				if (!trueOrFalese) {
					// 设置所有为false
					((AuditCondition) elementList.get(0)).setAll(false);
				}
			}
			break;
		case 2:
			if (CStringUtil.equalsIgnoreCase("ALL", model.getName())) {
				if (trueOrFalese) {
					for (Object object : elementList) {
						((AuditCondition) object).setSucc(true);
					}
				} else {
					for (Object object : elementList) {
						((AuditCondition) object).setSucc(false);
					}
				}
				refreshAllElements();
			} else {
				model.setSucc(trueOrFalese);
				if (!trueOrFalese) {
					// 设置所有为false
					((AuditCondition) elementList.get(0)).setSucc(false);
				}
			}
			break;
		case 3:
			if (CStringUtil.equalsIgnoreCase("ALL", model.getName())) {
				if (trueOrFalese) {
					for (Object object : elementList) {
						((AuditCondition) object).setFail(true);
					}
				} else {
					for (Object object : elementList) {
						((AuditCondition) object).setFail(false);
					}
				}
				refreshAllElements();
			} else {
				model.setFail(trueOrFalese);
				if (!trueOrFalese) {
					// 设置所有为false
					((AuditCondition) elementList.get(0)).setFail(false);
				}
			}
			break;
		}
	}
}
