/*
 * Lists database sessions, one DatabaseSess per row, in six data columns followed by an action
 * column that holds the SessionActionMenu button. When built as a group table, it declares
 * grouping on column 1, the session state. Group titles come from SessionGroupTitleRenderer and
 * group values from SessionGroupValueFunction. Double-clicking a row and the menu's detail item
 * both open the owner panel's viewSessInfo.
 */
package com.norrolix.dem.client.panel.dbtool.dashboard;

import com.norrolix.common.gwt.gui.AbstractAction;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseSess;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.grid.ListGridRecord;

class SessionTable extends CommonTable {

	final BaseDashboardPanel owner;
	/**
	 * Fixed at construction; decides whether getGroupColumns declares any grouping.
	 */
	private final boolean isGroupTable;

	SessionTable(BaseDashboardPanel owner, boolean isGroupTable) {
		this.owner = owner;
		this.isGroupTable = isGroupTable;
	}

	@Override
	protected String[] getColumnHeaders() {
		return new String[] { "会话ID", "会话状态", "当前用户", "会话创建时间", "客户端IP", "客户端类型", "操作" };
	}

	@Override
	protected boolean isShowAlllRecords() {
		return false;
	}

	@Override
	protected Object getColumnWidthCommon(int columnIndex) {
		// The action column is found as the last header index, so it stays last if headers are
		// added. It gets a fixed width of 50 and is centred.
		if (columnIndex == getColumnHeaders().length - 1)
			return 50;
		else
			return "*";
	}

	@Override
	protected Alignment getColumnAlign(int columnIndex) {
		if (columnIndex == getColumnHeaders().length - 1)
			return Alignment.CENTER;
		else
			return super.getColumnAlign(columnIndex);
	}

	@Override
	protected boolean canSort(int colNum) {
		// Every column except the action column can be sorted.
		if (colNum != getColumnHeaders().length - 1)
			return true;
		else
			return false;
	}

	@Override
	protected Object getColumnText(Object element, int columnIndex) {
		DatabaseSess s = (DatabaseSess) element;
		// Columns outside 0 to 5, including the action column, keep the empty-string default
		// instead of null.
		Object val = "";
		switch (columnIndex) {
		case 0:
			val = s.id;
			break;
		case 1:
			val = s.state;
			break;
		case 2:
			val = s.userName;
			break;
		case 3:
			val = s.createTime;
			break;
		case 4:
			val = s.clntIp;
			break;
		case 5:
			val = s.clntType;
			break;
		}
		return val;
	}

	@Override
	protected String[] getFilterMatchColumnTexts(ListGridRecord record,
			int... visibleColNums) {
		DatabaseSess s = (DatabaseSess) getElement(record);
		// Filtering matches the session's visible database name as well as the six column texts.
		// visibleColNums is not consulted, and a null field value would make toString throw.
		return new String[] { s.getVisibleDbName(),
				getColumnText(s, 0).toString(),
				getColumnText(s, 1).toString(),
				getColumnText(s, 2).toString(),
				getColumnText(s, 3).toString(),
				getColumnText(s, 4).toString(),
				getColumnText(s, 5).toString() };
	}

	@Override
	protected boolean showColumnAction() {
		return true;
	}

	@Override
	protected boolean showRowNumber() {
		return false;
	}

	@Override
	protected int[] getGroupColumns() {
		// Returning null declares no grouping, so one class serves both the flat session list and
		// the grouped one.
		if (isGroupTable)
			return new int[] { 1 };
		else
			return null;
	}

	@Override
	protected CommonGroupValueFunction[] getGroupValueFunction() {
		return new CommonGroupValueFunction[] { new SessionGroupValueFunction(
				this) };
	}

	@Override
	protected CommonGroupTitleRenderer[] getGroupTitleRenderer() {
		return new CommonGroupTitleRenderer[] { new SessionGroupTitleRenderer(
				this) };
	}

	@Override
	protected boolean getGroupClosedRecover() {
		return true;
	}
	
	@Override
	protected AbstractAction[] getColumnActions(Object element,
			int columnIndex) {
		// Only a non-null element in the last column gets the menu. Each call binds a new
		// SessionActionMenu to that row's session.
		if (element != null && columnIndex == getColumnHeaders().length - 1) {
			AbstractAction optMenuAction = new SessionActionMenu(this, element);
			return new AbstractAction[] { optMenuAction };
		} else
			return super.getColumnActions(element, columnIndex);
	}
	
	@Override
	protected void onDoubleClick(Object element, int rowNum, int columnNum) {
		// A double-click with no element behind it does nothing.
		if (element != null)
			owner.viewSessInfo((DatabaseSess) element);
	}

}
