/*
 * Editable grid of Privilege rows. type picks the header set and which Privilege field fills the
 * first column, while columns 1 and 2 are checkboxes for the beGrant and canGrant flags. Checkbox
 * edits write through to the Privilege objects and then apply cascading rules, and a row whose
 * privilege name is ALL spreads its change to every row.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.manager.model.Privilege;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.ListGridFieldType;

class PrivilegeTable extends CommonTable {
	/**
	 * Table kinds. An unknown value falls back to the role headers, and TYPE_MEM matches no case
	 * in getColumnText, so every cell of that kind is an empty string.
	 */
	public static final int TYPE_ROLE = 1;
	public static final int TYPE_SYS = 2;
	public static final int TYPE_OBJ = 3;
	public static final int TYPE_MEM = 4;
	public static final int TYPE_USER= 5;
	
	private int type = TYPE_ROLE;
	private String[] columnNamesRole = new String[] { "角色", "授予", "转授" };
	private String[] columnNamesSys = new String[] { "权限", "授予", "转授" };
	public final static String[] columnNamesObj = new String[] { "权限", "授予", "转授" };
	public final static String[] columnNamesObj2 = new String[] { "权限", "回收", "回收转授" };
	private String[] columnNamesMem = new String[] { "名称", "类型" };
	private String[] columnNamesUser = new String[] { "用户", "授予", "转授" };
	/**
	 * Defaults to 1; only while it is 1 does ticking can-grant also tick be-grant.
	 */
	private int privActionType = 1; 

	public PrivilegeTable(int type, boolean enable) { 
		this.type = type;
		this.setCanEdit(enable);
	}

	protected String[] getColumnHeaders() { 
		switch (type) {
			case TYPE_ROLE: return columnNamesRole;
			case TYPE_SYS : return columnNamesSys;
			case TYPE_OBJ : return columnNamesObj;
			case TYPE_MEM : return columnNamesMem;
			case TYPE_USER : return columnNamesUser;
			default: return columnNamesRole;
		}
	}

	public void setPrivActionType(int privActionType) {
		this.privActionType = privActionType;
	}

	protected Object getColumnText(Object element, int columnIndex) {
		Object value = "";

		Privilege model = (Privilege)element;
		switch (columnIndex) {
		case 0: {
			switch (type) {
			case TYPE_ROLE: value = model.getRoleName(); break;
			case TYPE_SYS:
			case TYPE_OBJ: value = model.getPrivName(); break; 
			case TYPE_USER : value = model.getUserName(); break;
			}
			break;
		}
		case 1: {
			switch (type) {
			case TYPE_ROLE:
			case TYPE_SYS:
			case TYPE_OBJ: 
			case TYPE_USER : value = model.isBeGrant(); break;
			}
			break;
		}
		case 2: {
			switch (type) {
			case TYPE_ROLE:
			case TYPE_SYS:
			case TYPE_OBJ: 
			case TYPE_USER : value = model.isCanGrant(); break;
			}
			break;
		}
		default: break;
		}

		return value;
	}

	/**
	 * Columns 0 to 2 split the width 50/25/25 percent; any further column gets a fixed 100.
	 */
	protected Object getColumnWidthCommon(int columnIndex) {
		switch (columnIndex) {
		case 0: return "50%";
		case 1: return "25%";
		case 2: return "25%";
		default: return 100;
		}
	}

	protected ListGridFieldType getColumnType(int column){
		if (column == 1 || column == 2) return ListGridFieldType.BOOLEAN;
		
		return ListGridFieldType.TEXT;
	}
	
	@Override
	protected Alignment getColumnAlign(int columnIndex) {
		if (columnIndex == 0)   return Alignment.LEFT;
		return Alignment.CENTER;
	}

	@Override
	protected boolean canModify(Object element, int columnIndex) {
		// Exactly the boolean columns 1 and 2 are editable.
		if (getColumnType(columnIndex) == ListGridFieldType.BOOLEAN)  return true;
		
		return false;
	}

	@Override
	protected void modify(Object element, int column, Object newValue) {
		// The edited flag is set on the row first, and then the matching cascade rule runs with
		// the parsed value.
		String str = CStringUtil.trimToEmpty(newValue.toString());
		boolean value = Boolean.valueOf(str);
		Privilege privilege = (Privilege)element;
		switch (column) {
		case 1:
			privilege.setBeGrant(value); 
			onBeGrantModify(this, privilege, value);
			break;
		case 2: 
			privilege.setCanGrant(Boolean.valueOf(newValue.toString())); 
			onCanGrantModify(this, privilege, value); 
			break; 
		}
	}

	/**
	 * Ticking the ALL row grants every row, and unticking it clears both flags on every row before
	 * redrawing them all. On any other row unticking also clears can-grant, so after this edit
	 * can-grant is never left set without be-grant.
	 */
	private void onBeGrantModify(CommonTable table, Privilege privilege, boolean value) {
		if (CStringUtil.equalsIgnoreCase("ALL", privilege.getPrivName())) {
			if (value) {
				for (Object element : table.elementList) {
					((Privilege)element).setBeGrant(true);
				}
			}
			else {
				for (Object element : table.elementList) {
					((Privilege)element).setBeGrant(false);
					((Privilege)element).setCanGrant(false);
				}
			}
			table.refreshAllElements();
		}
		else {
			if (value) privilege.setBeGrant(value);
			else {
				privilege.setBeGrant(value);
				privilege.setCanGrant(value);
			}
		}
	}

	/**
	 * On the ALL row, ticking sets can-grant on every row, and be-grant as well when
	 * privActionType is 1; unticking clears only can-grant everywhere. Any other row follows the
	 * same rule for itself alone.
	 */
	private void onCanGrantModify(CommonTable table, Privilege privilege, boolean value) {
		if (CStringUtil.equalsIgnoreCase("ALL", privilege.getPrivName())) {
			if (value) { 
				for (Object element : table.elementList) {
					if (privActionType == 1)
						((Privilege)element).setBeGrant(true);
					((Privilege)element).setCanGrant(true);
				}
			}
			else { 
				for (Object element : table.elementList) {
					((Privilege)element).setCanGrant(false);
				}
			}
			table.refreshAllElements();
		}
		else {
			if (value) { 
				if (privActionType == 1)
					privilege.setBeGrant(value);
				privilege.setCanGrant(value);
			}
			else privilege.setCanGrant(value);
		}
	}

}
