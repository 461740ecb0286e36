/*
 * Lists a table's constraints by name and type, and feeds the selected one to a
 * ConstraintPropertyTable for display. A single click refreshes that detail view. The edit and
 * delete buttons are enabled only while a row is selected; the add button is never toggled here.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.common.gwt.gui.AbstractAction;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.model.dbtool.manager.ConstraintModel;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.layout.Layout;

import java.util.ArrayList;
import java.util.List;

class ConstraintTable extends CommonTable {
	/**
	 * Fixed slots: 0 edit, 1 add, 2 delete. The enable and disable methods rely on these
	 * positions.
	 */
	private AbstractAction[] actions = new AbstractAction[3];

	private ConstraintPropertyTable propertyTable;

	private Layout layout;

	public ConstraintTable(AbstractAction editConsAction, AbstractAction addConsAction,
			AbstractAction deleteConsAction, ConstraintPropertyTable propertyTable) {
		this.actions[0] = editConsAction;
		this.actions[1] = addConsAction;
		this.actions[2] = deleteConsAction;
		this.propertyTable = propertyTable;
		// The button layout must be built first, because disableEditAndAddAction looks up the
		// buttons created for these actions.
		this.layout = this.getLayout(false, false, false, true, null, this.actions);
		this.disableEditAndAddAction();
	}

	public Layout getLayout() {
		return this.layout;
	}

	/**
	 * Returns an empty array rather than null when there are no rows.
	 */
	public ConstraintModel[] getConstraints() {
		List<ConstraintModel> consList = new ArrayList<ConstraintModel>();
		if (this.elementList != null && this.elementList.size() != 0) {
			for (Object obj : this.elementList) {
				consList.add((ConstraintModel) obj);
			}
		}
		return consList.toArray(new ConstraintModel[0]);
	}

	/**
	 * Toggles slots 0 and 2, the edit and delete buttons; the add button in slot 1 is left as it
	 * is.
	 */
	public void enableEditAndAddAction() {
		getActionButton(this.actions[0]).enable();
		getActionButton(this.actions[2]).enable();
	}

	public void disableEditAndAddAction() {
		getActionButton(this.actions[0]).disable();
		getActionButton(this.actions[2]).disable();
	}

	@Override
	protected String[] getColumnHeaders() {
		return new String[]{"约束名", "约束类型"};
	}

	@Override
	protected Object getColumnWidthCommon(int columnIndex) {
		return "*";
	}

	@Override
	protected Alignment getColumnAlign(int columnIndex) {
		if (columnIndex == 0) {
			return Alignment.LEFT;
		}
		return Alignment.CENTER;
	}

	@Override
	protected Object getColumnText(Object element, int columnIndex) {
		String text = "";
		ConstraintModel cons = (ConstraintModel) element;
		switch (columnIndex) {
		case 0:
			text = cons.getConsName();
			break;
		case 1:
			text = cons.getTypeName();
			break;
		}
		return text;
	}

	public void refreshPropertyTable() {
		// When several rows are selected, only the first one's properties are shown.
		Object[] objs = this.getSelectElements();
		if (objs == null || objs.length == 0) {
			this.disableEditAndAddAction();
			// Empties the detail view by passing it its own current element list.
			this.propertyTable.removeElements(this.propertyTable.getElements());
		} else {
			this.enableEditAndAddAction();
			this.propertyTable.showProperty((ConstraintModel) objs[0]);
		}
	}

	@Override
	protected void onSingleClick(Object element, int rowNum, int columnNum) {
		this.refreshPropertyTable();
	}

}
