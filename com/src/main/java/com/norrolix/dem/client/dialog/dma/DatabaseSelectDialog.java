/*
 * Shows the candidate databases passed in as a checkbox table, pre-ticks any given as already
 * selected, and on OK hands the ticked ones to afterOk. createDialogArea creates the table that
 * initDialog then fills, so it must run before initDialog.
 */
package com.norrolix.dem.client.dialog.dma;

import com.norrolix.common.gwt.gui.CommonTable;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.model.dma.Database;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.List;

public class DatabaseSelectDialog extends BaseDialog {

	/**
	 * Candidate databases, one per table row.
	 */
	private Database[] otherDbs;

	/**
	 * Databases to pre-tick. This may be null, in which case nothing is pre-ticked.
	 */
	private Database[] selectedDbs;

	private CommonTable dbTable;

	public DatabaseSelectDialog(Database[] otherDbs, Database[] selectedDbs) {
		this.otherDbs = otherDbs;
		this.selectedDbs = selectedDbs;
	}

	@Override
	protected String getDialogTitle() {
		return "选择其他数据库";
	}

	@Override
	protected int getDialogSize() {
		return 2;
	}

	@Override
	protected void initDialog() {
		dbTable.setElements(otherDbs);
		if (selectedDbs != null) {
			dbTable.selectElements(selectedDbs);
		}
	}

	@Override
	protected void createDialogArea(VLayout parent) {
		dbTable = new CommonTable() {
			@Override
			protected String[] getColumnHeaders() {
				return new String[] { "数据库" };
			}

			@Override
			protected Object getColumnWidthCommon(int columnIndex) {
				return "*";
			}

			@Override
			protected Object getColumnText(Object element, int columnIndex) {
				Database db = (Database) element;
				switch (columnIndex) {
				case 0:
					return Database.getNameForDisplay(db);
				default:
					return super.getColumnText(element, columnIndex);
				}
			}

			@Override
			protected boolean getColumnEscapeHTML(int columnIndex) {
				if (columnIndex == 1) {
					return false;
				}
				return super.getColumnEscapeHTML(columnIndex);
			}

			@Override
			protected boolean showCheckBox() {
				return true;
			}
		};
		dbTable.setWidth100();
		dbTable.setHeight100();
		parent.addMember(dbTable);
	}

	@Override
	protected void okPressed() {
		// Walks every row in table order and keeps only the ticked ones. When nothing is ticked,
		// the array passed on is empty rather than null.
		List<Database> selectDbs = new ArrayList<Database>();
		for (Object obj : dbTable.getElements()) {
			if (dbTable.isElementSelected(obj))
				selectDbs.add((Database) obj);
		}
		super.okPressed();
		afterOk(selectDbs.toArray(new Database[selectDbs.size()]));
	}

	/**
	 * Hook for subclasses that receives the chosen databases after the base OK handling. It does
	 * nothing here.
	 */
	protected void afterOk(Database[] selectDbs) {
	}

}
