/*
 * Asks which kind of constraint to create, then opens the matching editor dialog. createDialogArea
 * builds the radio group, and initDialog fills it from ConstraintModel.consTypes with the first
 * label preselected. checkFields turns the selected label into an index stored in consType.
 * okPressed then seeds a ConstraintModel with an empty constraint of that kind bound to the table
 * and draws the editor. Each editor receives the session, the table name and the ConstraintTable,
 * and all editors except the check dialog also get the column list.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.persistence.model.SQLColumn;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.model.dbtool.manager.ConstraintModel;
import com.norrolix.manager.model.CheckConstraint;
import com.norrolix.manager.model.ForeignKey;
import com.norrolix.manager.model.PrimaryKey;
import com.norrolix.manager.model.Table;
import com.norrolix.manager.model.UniqueConstraint;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.RadioGroupItem;
import com.smartgwt.client.widgets.layout.VLayout;

class ConstraintDialog extends BaseDialog {
	private RadioGroupItem radioItem;

	/**
	 * Index into ConstraintModel.consTypes; it stays 0 until checkFields assigns it.
	 */
	private int consType;

	private Table table;

	private String tableName;
	
	private SQLColumn[] sqlColumns;

	private ConstraintTable consTable;
	
	private HttpSession httpSession;

	public ConstraintDialog(HttpSession httpSession, Table table, String tableName, SQLColumn[] sqlColumns, ConstraintTable consTable) {
		super(0);
		this.httpSession = httpSession;
		this.table = table;
		this.tableName = tableName;
		this.sqlColumns = sqlColumns;
		this.consTable = consTable;
	}

	@Override
	protected String getDialogImg() {
		return Images.TABLE;
	}

	@Override
	protected String getDialogTitle() {
		return "新建约束";
	}

	@Override
	protected int getDialogSize() {
		return 1;
	}

	@Override
	protected void initDialog() {
		// Uses the radioItem built in createDialogArea; if this ran before that method, radioItem
		// would still be null.
		radioItem.setValueMap(ConstraintModel.consTypes);
		radioItem.setDefaultValue(ConstraintModel.consTypes[0]);
	}

	@Override
	protected void createDialogArea(VLayout vLayout) {
		DynamicForm df = new DynamicForm();
		df.setWidth100();
		df.setHeight100();
		df.setPadding(6);
		df.setCellPadding(4);
		df.setTitleAlign(Alignment.LEFT);
		radioItem = new RadioGroupItem();
		radioItem.setWidth("*");
		radioItem.setTitle("约束类型");
		radioItem.setVertical(true);
		radioItem.setWrap(false);
		radioItem.setWrapTitle(false);
		df.setFields(radioItem);
		vLayout.addMember(df);
	}

	@Override
	protected void okPressed() {
		ConstraintModel consModel = new ConstraintModel();
		// The model's type index is copied from consType, so later views such as
		// ConstraintPropertyTable.showProperty pick rows by the same numbering.
		consModel.setType(this.consType);
		// 0: primary key, 1: foreign key, 2: check, 3: unique; dialogs are opened in "new" mode (1)
		switch (this.consType) {
		case 0: {
			PrimaryKey pk = new PrimaryKey();
			pk.setTable(this.table);
			consModel.setPk(pk);
			PrimaryKeyDialog pkDialog = new PrimaryKeyDialog(httpSession, 1, consModel, this.tableName,
					this.sqlColumns, this.consTable);
			pkDialog.draw();
			break;
		}
		case 1: {
			ForeignKey fk = new ForeignKey();
			fk.setTable(this.table);
			consModel.setFk(fk);
			ForeignKeyDialog fkDialog = new ForeignKeyDialog(httpSession, 1, consModel,this.tableName,
					this.sqlColumns, this.consTable);
			fkDialog.draw();
			break;
		}
		case 2: {
			CheckConstraint ck = new CheckConstraint();
			ck.setTable(this.table);
			consModel.setCheck(ck);
			CheckConstraintDialog ckDialog = new CheckConstraintDialog(httpSession, 1, consModel,this.tableName,
					this.consTable);
			ckDialog.draw();
			break;
		}
		case 3: {
			UniqueConstraint uk = new UniqueConstraint();
			uk.setTable(this.table);
			consModel.setUnique(uk);
			UniqueConstraintDialog ukDialog = new UniqueConstraintDialog(httpSession, 1, consModel,this.tableName,
					sqlColumns, this.consTable);
			ukDialog.draw();
			break;
		}
		}
		// The parent's OK handling runs only after the chosen editor has been created and drawn.
		super.okPressed();
	}
	
	@Override
	protected boolean checkFields() {
		// Matching ignores case, and the radio value is read afresh for each comparison. A value
		// matching none of the first three labels, including no selection at all, falls through to
		// 3, the unique constraint.
		if (CStringUtil.equalsIgnoreCase(this.radioItem.getValueAsString(), ConstraintModel.consTypes[0])) {
			this.consType = 0;
		} else if (CStringUtil.equalsIgnoreCase(this.radioItem.getValueAsString(), ConstraintModel.consTypes[1])) {
			this.consType = 1;
		} else if (CStringUtil.equalsIgnoreCase(this.radioItem.getValueAsString(), ConstraintModel.consTypes[2])) {
			this.consType = 2;
		} else {
			this.consType = 3;
		}
		return true;
	}

	public int getConsType() {
		return this.consType;
	}
}
