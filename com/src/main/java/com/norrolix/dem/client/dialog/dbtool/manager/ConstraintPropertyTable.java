/*
 * Shows the details of one constraint as property-name and property-value rows. showProperty
 * builds the rows for the constraint's type index and clears the table. It then adds a leading row
 * with the type label, followed by the type-specific rows in a fixed order.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.common.util.CSQLUtil;
import com.norrolix.dem.client.model.dbtool.manager.ConstraintModel;
import com.smartgwt.client.types.Alignment;

import java.util.Arrays;

class ConstraintPropertyTable extends CommonTable {
	@Override
	protected String[] getColumnHeaders() {
		return new String[]{"属性名", "属性值"};
	}

	@Override
	protected Object getColumnWidthCommon(int columnIndex) {
		return "*";
	}

	@Override
	protected Alignment getColumnAlign(int columnIndex) {
		return Alignment.LEFT;
	}

	@Override
	protected Object getColumnText(Object element, int columnIndex) {
		String text = "";
		// Elements are expected to be ConstraintPropertyModel instances; any other element type
		// fails this cast.
		ConstraintPropertyModel prop = (ConstraintPropertyModel) element;
		switch (columnIndex) {
		case 0:
			text = prop.getPropName();
			break;
		case 1:
			text = prop.getPropValue();
			break;
		}
		return text;
	}

	public void showProperty(ConstraintModel cons) {
		Object[] props = null;
		ConstraintPropertyModel prop = null;
		// Type indexes follow ConstraintModel.consTypes: 0 primary key, 1 foreign key, 2 check, 3
		// unique.
		switch (cons.getType()) {
		case 0:
			props = new Object[1];
			prop = new ConstraintPropertyModel();
			prop.setPropName("主键列");
			// Arrays.toString renders the column list as, for example, [ID, NAME], or as "null"
			// when the array is null.
			prop.setPropValue(Arrays.toString(cons.getPkColumns()));
			props[0] = prop;
			break;
		case 1:
			// Six rows, in order: foreign key columns, referenced schema, referenced table,
			// referenced columns, then the update action and the delete action.
			props = new Object[6];
			
			prop = new ConstraintPropertyModel();
			prop.setPropName("外键列");
			prop.setPropValue(Arrays.toString(cons.getFkColumns()));
			props[0] = prop;

			prop = new ConstraintPropertyModel();
			prop.setPropName("参照模式");
			prop.setPropValue(cons.getFkRefSchemaName());
			props[1] = prop;

			prop = new ConstraintPropertyModel();
			prop.setPropName("参照表");
			prop.setPropValue(cons.getFkRefTableName());
			props[2] = prop;

			prop = new ConstraintPropertyModel();
			prop.setPropName("参照列");
			prop.setPropValue(Arrays.toString(cons.getFkRefColumns()));
			props[3] = prop;
			
			prop = new ConstraintPropertyModel();
			prop.setPropName("更新动作");
			// The boolean argument is true for the update action here and false for the delete
			// action below; the same helper names both.
			prop.setPropValue(CSQLUtil.getForeignKeyActionName(cons.getFk().getUpdateAction(), true));
			props[4] = prop;

			prop = new ConstraintPropertyModel();
			prop.setPropName("删除动作");
			prop.setPropValue(CSQLUtil.getForeignKeyActionName(cons.getFk().getDeleteAction(), false));
			props[5] = prop;
			break;
		case 2:
			props = new Object[1];
			prop = new ConstraintPropertyModel();
			prop.setPropName("约束表达式");
			prop.setPropValue(cons.getCheck().getConstraintExpr());
			props[0] = prop;
			break;
		case 3:
			props = new Object[1];
			prop = new ConstraintPropertyModel();
			prop.setPropName("约束列");
			prop.setPropValue(Arrays.toString(cons.getUnique().getColumns()));
			props[0] = prop;
			break;
		}
		// The table is cleared for every type. For a type outside 0 to 3, prop stays null, so the
		// table is left empty.
		removeElements();
		if (prop != null) {
			// The type row is created after the switch but added before the other rows, so it
			// always appears first.
			prop = new ConstraintPropertyModel();
			prop.setPropName("约束类型");
			prop.setPropValue(ConstraintModel.consTypes[cons.getType()]);
			addElement(prop);
			for (Object obj : props) {
				addElement(obj);
			}
		}
	}
}
