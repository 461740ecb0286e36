/*
 * Edits a table's column definitions in a SmartGWT grid, one row per TableCreateColumnModel
 * wrapping an SQLColumn. The externalTable flag picks between two layouts: a five-column layout
 * (name, type, precision, scale, comment) and a seven-column layout (primary key, name, type,
 * not-null, precision, scale, comment). Every index-based override switches on that flag. Cell
 * edits go through modify, which writes into the SQLColumn and then calls the resetColumnProperty
 * hook; subclasses supply getDbTypeList, saveColumnProperty and resetColumnProperty. When
 * actionType is 2, the two modify lists track columns added and deleted in this session, and the
 * order of added columns drives the up/down buttons.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.AbstractAction;
import com.norrolix.common.persistence.model.SQLColumn;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.common.util.CSQLUtil;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.shared.DEM;
import com.norrolix.manager.model.TableCreateColumnModel;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.ListGridFieldType;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ColumnTable extends CommonTable {
	/**
	 * Row most recently clicked; becomes orgColumn once the previous row's properties are saved.
	 */
	protected TableCreateColumnModel curColumn;
	/**
	 * Row whose properties saveColumnProperty commits before the selection moves away;
	 * onSingleClick and addColumnAction keep it current.
	 */
	protected TableCreateColumnModel orgColumn;

	/**
	 * Columns added in this session, in their relative order, used only when actionType is 2.
	 * Up/down swap entries here, and only these rows may be moved.
	 */
	protected List<TableCreateColumnModel> modifyAddColumnList;
	/**
	 * Pre-existing columns removed in mode 2. A column that is added and then deleted only leaves
	 * modifyAddColumnList and never lands here.
	 */
	protected List<TableCreateColumnModel> modifyDelColumnList;

	/**
	 * Only the value 2 changes behaviour; it enables add/delete tracking and the up/down button
	 * logic.
	 */
	private int actionType;
	/**
	 * Stamped onto every SQLColumn by getSqlColumns.
	 */
	private boolean columnAutoEncrypt;
	private boolean externalTable;

	/**
	 * Leaves externalTable false, so this table uses the seven-column layout.
	 */
	public ColumnTable(int actionType, boolean columnAutoEncrypt) {
		this.actionType = actionType;
		this.modifyAddColumnList = new ArrayList<TableCreateColumnModel>(16);
		this.modifyDelColumnList = new ArrayList<TableCreateColumnModel>(16);
		this.columnAutoEncrypt = columnAutoEncrypt;
	}

	public ColumnTable(int actionType, boolean columnAutoEncrypt, boolean externalTable) {
		this.actionType = actionType;
		this.modifyAddColumnList = new ArrayList<TableCreateColumnModel>(16);
		this.modifyDelColumnList = new ArrayList<TableCreateColumnModel>(16);
		this.columnAutoEncrypt = columnAutoEncrypt;
		this.externalTable = externalTable;
	}

	/**
	 * Subclasses supply the type names. Entry 0 serves as the type of new columns and as the
	 * fallback type in modify.
	 */
	protected List<String> getDbTypeList() {

		return new ArrayList<String>();
	}

	/**
	 * Header order defines the column indexes that every other override switches on.
	 */
	@Override
	protected String[] getColumnHeaders() {
		if (externalTable) {
			return new String[]{"列名", "数据类型", "精度", "标度", "注释"};
		} else {
			return new String[]{"主键", "列名", "数据类型", "非空", "精度", "标度", "注释"};
		}
	}

	@Override
	protected Object getColumnValueMap(int columnIndex) {
		// The type editor maps keys "0","1",… to type names, so the grid stores the index as text.
		// For example, [INT, VARCHAR] gives {"0":"INT","1":"VARCHAR"}, and picking VARCHAR stores
		// "1". The list is fetched on each iteration, so subclasses must return a stable list.
		if ((externalTable && columnIndex == 1) || (!externalTable && columnIndex == 2)) { // 数据类型
			Map<String, String> valueMap = new LinkedHashMap<String, String>();
			for (int i = 0; i < getDbTypeList().size(); i++) {
				valueMap.put(String.valueOf(i), getDbTypeList().get(i));
			}
			return valueMap;
		} else {
			return super.getColumnValueMap(columnIndex);
		}
	}

	@Override
	protected Object getColumnWidthCommon(int columnIndex) {
		// The external layout spreads its columns evenly. Otherwise the checkbox columns get 50,
		// precision and scale get 100, and the text columns fill the rest.
		if (externalTable) {
			return "*";
		} else if (columnIndex == 0 || columnIndex == 3) {
			return 50;
		} else if (columnIndex == 4 || columnIndex == 5) {
			return 100;
		} else {
			return "100%";
		}
	}

	@Override
	protected ListGridFieldType getColumnType(int column) {
		// Primary key and not-null are shown as checkboxes, and only in the seven-column layout.
		if (!externalTable && (column == 0 || column == 3)) {
			return ListGridFieldType.BOOLEAN;
		}
		return super.getColumnType(column);
	}

	@Override
	protected Alignment getColumnAlign(int columnIndex) {
		if (!externalTable && (columnIndex == 0 || columnIndex == 3)) {
			return Alignment.CENTER;
		} else {
			return Alignment.LEFT;
		}
	}

	/**
	 * Returns the value shown for a cell. The external layout shows the type name itself, while
	 * the regular layout shows the type's index so it matches the value-map key. The not-null cell
	 * is the inverse of isAllowNull.
	 */
	@Override
	protected Object getColumnText(Object element, int columnIndex) {
		Object text = "";
		TableCreateColumnModel column = (TableCreateColumnModel) element;
		SQLColumn sqlColumn = column.getColumn();

		if (externalTable) {
			switch (columnIndex) {
				case 0 :
					text = sqlColumn.getName();
					break;
				case 1 : // 数据类型
					text = sqlColumn.getTypeName();
					break;
				case 2 :
					text = String.valueOf(sqlColumn.getSize());
					break;
				case 3 :
					text = String.valueOf(sqlColumn.getScale());
					break;
				case 4 :
					text = sqlColumn.getComment();
					break;
				default :
					text = "";
					break;
			}
		} else {
			switch (columnIndex) {
				case 0 :
					text = sqlColumn.isPrimaryKey();
					break;
				case 1 :
					text = sqlColumn.getName();
					break;
				case 2 : // 数据类型
					// Looks up the type's position in getDbTypeList, giving the same key string
					// that getColumnValueMap produced.
					text = String.valueOf(CSQLUtil.getDbTypeIndex(getDbTypeList().toArray(new String[0]), sqlColumn.getTypeName()));
					break;
				case 3 :
					text = !sqlColumn.isAllowNull();
					break;
				case 4 :
					text = String.valueOf(sqlColumn.getSize());
					break;
				case 5 :
					text = String.valueOf(sqlColumn.getScale());
					break;
				case 6 :
					text = sqlColumn.getComment();
					break;
				default :
					text = "";
					break;
			}
		}
		return text;
	}

	@Override
	protected boolean canModify(Object element, int columnIndex) {
		boolean canModify = true;
		SQLColumn sqlColumn = ((TableCreateColumnModel) element).getColumn();

		if (externalTable) {
			switch (columnIndex) {
				case 0 :
					canModify = true;
					break;
				case 1 : // 数据类型
					canModify = true;
					break;
				case 2 :
					canModify = CSQLUtil.canModifyPrecision(sqlColumn.getTypeName());
					break;
				case 3 :
					canModify = CSQLUtil.canModifyScale(sqlColumn.getTypeName());
					break;
				case 4 :
					canModify = true;
					break;
				default :
					canModify = true;
					break;
			}
		} else {
			switch (columnIndex) {
				case 0 :
					canModify = true;
					break;
				case 1 :
					canModify = true;
					break;
				case 2 : // 数据类型
					canModify = true;
					break;
				case 3 :
					canModify = true;
					break;
				case 4 :
					canModify = CSQLUtil.canModifyPrecision(sqlColumn.getTypeName());
					break;
				case 5 :
					canModify = CSQLUtil.canModifyScale(sqlColumn.getTypeName());
					break;
				case 6 :
					canModify = true;
					break;
				default :
					canModify = true;
					break;
			}
		}
		return canModify;
	}

	@Override
	protected void modify(Object element, int columnIndex, Object newValue) {
		// The old value is taken in display form, so the external branch compares like with like.
		String oldText = getColumnText(element, columnIndex).toString();
		String newText = DEM.preference.getManagerPreference().isAddDoubleQuote() ? newValue.toString() : newValue.toString().toUpperCase();
		SQLColumn sqlColumn = ((TableCreateColumnModel) element).getColumn();
		sqlColumn.setAddDoubleQuote(DEM.preference.getManagerPreference().isAddDoubleQuote());

		if (externalTable) {
			if (columnIndex == 1) { // 数据类型
				try {
					// The type editor yields an index. "-1", a non-number or an out-of-range index
					// all fall back to the first type.
					if (CStringUtil.equals(newValue.toString(), "-1")) {
						newText = getDbTypeList().get(0);
					} else {
						newText = getDbTypeList().get(Integer.parseInt(newText));
					}
				} catch (Exception e) {
					newText = getDbTypeList().get(0);
				}
			}

			// An unchanged value returns early and skips resetColumnProperty.
			if (CStringUtil.equals(oldText, newText)) {
				return;
			}

			// Blank input is ignored for every cell except the comment, which may be cleared.
			if (CStringUtil.isEmpty(newText) && columnIndex != 4) {
				newText = oldText;
			}

			switch (columnIndex) {
				case 0 :
					sqlColumn.setName(newText);
					break;
				case 1 :// 数据类型
					// Maps the chosen name back to an entry in getDbTypeList; a name that is not
					// listed becomes CSQLUtil.DM_DB_TYPES[0].
					newText = typeConvert(newText);
					sqlColumn.setTypeName(newText);
					break;
				case 2 :
					try {
						// A non-numeric precision shows an error and leaves the size as it was.
						sqlColumn.setSize(Integer.valueOf(newText));
					} catch (NumberFormatException e) {
						SimpleMessageDialog.openError("无效的精度!");
						newText = oldText;
					}
					break;
				case 3 :
					try {
						sqlColumn.setScale(Integer.valueOf(newText));
					} catch (NumberFormatException e) {
						SimpleMessageDialog.openError("无效的标度!");
						newText = oldText;
					}
					break;
				case 4 :
					sqlColumn.setComment(newText);
					break;
				default :
					break;
			}
		} else {
			// The regular layout has no unchanged-value shortcut, so every edit reaches
			// resetColumnProperty.
			switch (columnIndex) {
				case 0 :
					// Checking primary key also forces NOT NULL. Unchecking it leaves nullability
					// as it was.
					if (CStringUtil.equals(newValue.toString(), "true")) {
						sqlColumn.setPrimaryKey(true);
						sqlColumn.setAllowNull(false);
					} else {
						sqlColumn.setPrimaryKey(false);
					}
					break;
				case 1 :
					// A name already used by another row shows an error, and the name is left
					// unchanged.
					if (hasSameColumn(element, newText)) {
						SimpleMessageDialog.openError("存在同名列!");
						break;
					}
					sqlColumn.setName(newText);
					break;
				case 2 : // 数据类型
					// newText is the index key. Changing the type resets size and scale to
					// CSQLUtil's defaults for the new type, discarding the earlier precision.
					String newType = getDbTypeList().get(Integer.valueOf(newText));
					int[] sizeScale = CSQLUtil.getDefaultSizeAndScale(newType);
					sqlColumn.setTypeName(newType);
					sqlColumn.setSize(sizeScale[0]);
					sqlColumn.setScale(sizeScale[1]);
					break;
				case 3 :
					// A primary-key column stays NOT NULL whatever the checkbox says.
					if (sqlColumn.isPrimaryKey()) {
						sqlColumn.setAllowNull(false);
					} else if (CStringUtil.equals(newValue.toString(), "true")) {
						sqlColumn.setAllowNull(false);
					} else {
						sqlColumn.setAllowNull(true);
					}
					break;
				case 4 :
					// A non-numeric size or scale shows an error and keeps the old value.
					try {
						sqlColumn.setSize(Integer.valueOf(newText));
					} catch (NumberFormatException e) {
						SimpleMessageDialog.openError("无效的配置项!");
					}
					break;
				case 5 :
					try {
						sqlColumn.setScale(Integer.valueOf(newText));
					} catch (NumberFormatException e) {
						SimpleMessageDialog.openError("无效的配置项!");
					}
					break;
				case 6 :
					sqlColumn.setComment(newText);
					break;
				default :
					break;
			}
		}
		// Lets subclasses refresh any property view after each edit.
		resetColumnProperty();
	}

	private boolean hasSameColumn(Object element, String columnName) {
		Object[] elements = this.getElements();
		for (Object other : elements) {
			// Compares by identity so a row never clashes with its own name.
			if (other != element && CStringUtil.equals(((TableCreateColumnModel) other).getColumn().getName(), columnName)) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected void onSingleClick(Object element, int rowNum, int columnNum) {
		curColumn = (TableCreateColumnModel) element;
		if (this.orgColumn != null) {
			boolean isSaved = this.saveColumnProperty(this.orgColumn.getColumn());
			if (!isSaved) {
				this.selectSingleRecord(getRecord(this.orgColumn));
			} else {
				orgColumn = curColumn;
			}
		} else {
			this.orgColumn = curColumn;
		}
		this.resetColumnProperty();
		if (this.actionType != 2) {
			return;
		}
		// Moving rows only works on one selection, so a multi-selection disables both buttons.
		if (this.getSelectElements().length > 1) {
			this.getActionButton(upElementAction).disable();
			this.getActionButton(downElementAction).disable();
			return;
		}
		if (this.modifyAddColumnList.contains(curColumn)) {
			this.getActionButton(upElementAction).enable();
			this.getActionButton(downElementAction).enable();
			int index = this.modifyAddColumnList.indexOf(curColumn);
			if (index == 0) {
				this.getActionButton(upElementAction).disable();
			}
			if (index == this.modifyAddColumnList.size() - 1) {
				this.getActionButton(downElementAction).disable();
			}
		} else {
			this.getActionButton(upElementAction).disable();
			this.getActionButton(downElementAction).disable();
		}
	}

	/**
	 * Moves the first selected row up. In mode 2 it first swaps the row with its predecessor in
	 * modifyAddColumnList. newOrder reorders allElements in place and returns true when something
	 * moved; the grid is then reloaded and the selection restored.
	 */
	public AbstractAction upElementAction = new AbstractAction() {
		@Override
		public String getActionName() {
			return "上移";
		}

		@Override
		public String getActionImage() {
			return Images.UP;
		}

		@Override
		public String getActionImageDisabled() {
			return Images.UP_DISABLED;
		}

		@Override
		public void run() {
			Object[] allElements = ColumnTable.this.getElements();
			Object[] selElements = ColumnTable.this.getSelectElements();
			TableCreateColumnModel model = (TableCreateColumnModel) selElements[0];

			if (ColumnTable.this.actionType == 2) {
				int index = ColumnTable.this.modifyAddColumnList.indexOf(model);
				// A row at index 0 is already first among added columns, so nothing moves.
				if (index != 0) {
					TableCreateColumnModel beforeModel = ColumnTable.this.modifyAddColumnList.get(index - 1);
					ColumnTable.this.modifyAddColumnList.set(index, beforeModel);
					ColumnTable.this.modifyAddColumnList.set(index - 1, model);

					// refresh list grid
					if ((selElements != null && selElements.length > 0)) {
						if (ColumnTable.this.newOrder(allElements, selElements, true)) {
							ColumnTable.this.removeElements();
							ColumnTable.this.setElements(allElements);
							ColumnTable.this.selectElements(selElements);
						}
					}
					ColumnTable.this.getActionButton(downElementAction).enable();
				}
				// An index of 1 before the move means the row is now first. For example, [A,B,C]
				// with B moved becomes [B,A,C], and up is disabled.
				if (index == 1) {
					ColumnTable.this.getActionButton(upElementAction).disable();
				}
			} else {
				if ((selElements != null && selElements.length > 0)) {
					if (ColumnTable.this.newOrder(allElements, selElements, true)) {
						ColumnTable.this.removeElements();
						ColumnTable.this.setElements(allElements);
						ColumnTable.this.selectElements(selElements);
					}
				}
			}
		}
	};

	/**
	 * Mirrors upElementAction downward, but returns early unless exactly one row is selected.
	 */
	public AbstractAction downElementAction = new AbstractAction() {
		@Override
		public String getActionName() {
			return "下移";
		}

		@Override
		public String getActionImage() {
			return Images.DOWN;
		}

		@Override
		public String getActionImageDisabled() {
			return Images.DOWN_DISABLED;
		}

		@Override
		public void run() {
			Object[] allElements = ColumnTable.this.getElements();
			Object[] selElements = ColumnTable.this.getSelectElements();
			if (selElements == null || selElements.length == 0 || selElements.length > 1) {
				return;
			}
			TableCreateColumnModel model = (TableCreateColumnModel) selElements[0];

			if (ColumnTable.this.actionType == 2) {
				int index = ColumnTable.this.modifyAddColumnList.indexOf(model);
				if (index != ColumnTable.this.modifyAddColumnList.size() - 1) {
					TableCreateColumnModel afterModel = ColumnTable.this.modifyAddColumnList.get(index + 1);
					ColumnTable.this.modifyAddColumnList.set(index, afterModel);
					ColumnTable.this.modifyAddColumnList.set(index + 1, model);

					// refresh list grid
					if ((selElements != null && selElements.length > 0)) {
						if (ColumnTable.this.newOrder(allElements, selElements, false)) {
							ColumnTable.this.removeElements();
							ColumnTable.this.setElements(allElements);
							ColumnTable.this.selectElements(selElements);
						}
					}
					ColumnTable.this.getActionButton(upElementAction).enable();
				}
				// An index of size-2 before the move means the row is now last, so down is
				// disabled.
				if (index == ColumnTable.this.modifyAddColumnList.size() - 2) {
					ColumnTable.this.getActionButton(downElementAction).disable();
				}
			} else {
				if ((selElements != null && selElements.length > 0)) {
					if (ColumnTable.this.newOrder(allElements, selElements, false)) {
						ColumnTable.this.removeElements();
						ColumnTable.this.setElements(allElements);
						ColumnTable.this.selectElements(selElements);
					}
				}
			}
		}
	};

	/**
	 * Adds a column named by getNewTableColumn and selects it. If a row is selected, its
	 * properties are saved first; if that save is refused, nothing is added.
	 */
	public AbstractAction addColumnAction = new AbstractAction() {
		@Override
		public String getActionName() {
			return "添加列";
		}

		@Override
		public String getActionImage() {
			return Images.ADD;
		}

		@Override
		public String getActionImageDisabled() {
			return Images.ADD_DISABLED;
		}

		@Override
		public void run() {
			TableCreateColumnModel newColumn = null;
			Object[] selectElements = ColumnTable.this.getSelectElements();
			if (selectElements == null || selectElements.length == 0) {
				newColumn = ColumnTable.this.getNewTableColumn();
				ColumnTable.this.addElement(newColumn);
				ColumnTable.this.selectSingleRecord(ColumnTable.this.getRecord(newColumn));
				ColumnTable.this.resetColumnProperty();
				ColumnTable.this.orgColumn = newColumn;
			} else {
				ColumnTable.this.orgColumn = (TableCreateColumnModel) selectElements[0];
				boolean isSaved = saveColumnProperty(ColumnTable.this.orgColumn.getColumn());
				if (isSaved) {
					newColumn = ColumnTable.this.getNewTableColumn();
					ColumnTable.this.addElement(newColumn);
					ColumnTable.this.selectSingleRecord(ColumnTable.this.getRecord(newColumn));
					ColumnTable.this.resetColumnProperty();
					ColumnTable.this.orgColumn = newColumn;
				}
			}

			// In mode 2 the new column is appended to the added list. Being last, its down button
			// is disabled, and up is enabled only when other added columns exist.
			if (newColumn != null && ColumnTable.this.actionType == 2) {
				ColumnTable.this.modifyAddColumnList.add(newColumn);
				if (ColumnTable.this.modifyAddColumnList.size() == 1) {
					ColumnTable.this.getActionButton(upElementAction).disable();
					ColumnTable.this.getActionButton(downElementAction).disable();
				} else {
					ColumnTable.this.getActionButton(upElementAction).enable();
					ColumnTable.this.getActionButton(downElementAction).disable();
				}
			}
		}
	};

	/**
	 * Removes every selected row. In mode 2, columns added this session simply leave
	 * modifyAddColumnList, while pre-existing ones are recorded in modifyDelColumnList for a later
	 * drop.
	 */
	public AbstractAction deleteColumnAction = new AbstractAction() {
		@Override
		public String getActionName() {
			return "删除列";
		}

		@Override
		public String getActionImage() {
			return Images.DELETE;
		}

		@Override
		public String getActionImageDisabled() {
			return Images.DELETE_DISABLED;
		}

		@Override
		public void run() {
			Object[] selectElements = ColumnTable.this.getSelectElements();
			if (selectElements == null || selectElements.length == 0) {
				return;
			}
			int idx = ColumnTable.this.getElementIndex(selectElements[0]);
			for (Object element : selectElements) {
				ColumnTable.this.removeElement(element);

				if (ColumnTable.this.actionType == 2) {
					if (ColumnTable.this.modifyAddColumnList.contains(element)) {
						ColumnTable.this.modifyAddColumnList.remove(element);
					} else {
						ColumnTable.this.modifyDelColumnList.add((TableCreateColumnModel) element);
					}
				}
			}

			// Selects the row before the first selected element's old position. For example,
			// deleting row 3 selects row 2, while deleting row 0 selects the new row 0.
			idx = idx - 1 >= 0 ? idx - 1 : 0;
			ColumnTable.this.selectSingleRecord(idx);
			ColumnTable.this.resetColumnProperty();
			if (ColumnTable.this.actionType == 2) {
				// Fewer than two added columns leave nothing to reorder, so both move buttons are
				// disabled.
				if (ColumnTable.this.modifyAddColumnList.size() == 0 || ColumnTable.this.modifyAddColumnList.size() == 1) {
					ColumnTable.this.getActionButton(upElementAction).disable();
					ColumnTable.this.getActionButton(downElementAction).disable();
				} else {
					if (selectElements != null && selectElements.length > 0) {
						TableCreateColumnModel selectModel = (TableCreateColumnModel) ColumnTable.this.getSelectElements()[0];
						int index = ColumnTable.this.modifyAddColumnList.indexOf(selectModel);
						if (index == 0) {
							ColumnTable.this.getActionButton(upElementAction).disable();
							ColumnTable.this.getActionButton(downElementAction).enable();
						} else if (index == ColumnTable.this.modifyAddColumnList.size() - 1) {
							ColumnTable.this.getActionButton(upElementAction).enable();
							ColumnTable.this.getActionButton(downElementAction).disable();
						} else {
							ColumnTable.this.getActionButton(upElementAction).enable();
							ColumnTable.this.getActionButton(downElementAction).enable();
						}
					}
				}
			}
		}
	};

	/**
	 * Picks the lowest COLUMN_i not used by any row, ignoring case; for example, existing COLUMN_1
	 * and column_2 give COLUMN_3, and an empty table gives COLUMN_1. The column gets the first
	 * listed type and is then passed through CSQLUtil.initSQLColumn.
	 */
	public TableCreateColumnModel getNewTableColumn() {
		String newColumnName = "COLUMN_1";
		Object[] objs = this.getElements();
		if (objs != null && objs.length != 0) {
			for (int i = 1;; i++) {
				newColumnName = "COLUMN_" + i;
				int j = 0;
				for (; j < objs.length; j++) {
					if (CStringUtil.equalsIgnoreCase(newColumnName, ((TableCreateColumnModel) objs[j]).getColumn().getName())) {
						break;
					}
				}
				if (j == objs.length) {
					break;
				}
			}
		}

		SQLColumn sqlColumn = new SQLColumn(newColumnName, -1);
		sqlColumn.setAddDoubleQuote(DEM.preference.getManagerPreference().isAddDoubleQuote());
		sqlColumn.setTypeName(getDbTypeList().get(0));
		CSQLUtil.initSQLColumn(sqlColumn);
		return new TableCreateColumnModel(sqlColumn, true);
	}

	/**
	 * Hook for committing a row's property edits. Returning false makes onSingleClick and
	 * addColumnAction stay on the current row. The default accepts.
	 */
	protected boolean saveColumnProperty(SQLColumn column) {
		return true;
	}

	/**
	 * Hook run after each edit, click, add and delete; it does nothing by default.
	 */
	protected void resetColumnProperty() {
	}

	/**
	 * Returns the row columns in grid order, setting each one's autoEncrypt flag on the shared
	 * model objects.
	 */
	public SQLColumn[] getSqlColumns() {
		SQLColumn[] sqlColumns = new SQLColumn[getElementCount()];
		for (int i = 0; i < getElementCount(); i++) {
			sqlColumns[i] = ((TableCreateColumnModel) this.getElement(i)).getColumn();
			sqlColumns[i].setAutoEncrypt(columnAutoEncrypt);
		}
		return sqlColumns;
	}

	/**
	 * Trims the name and returns the matching entry from getDbTypeList. With no match, it returns
	 * CSQLUtil.DM_DB_TYPES[0].
	 */
	private String typeConvert(String typeName) {
		String type = CStringUtil.trimToEmpty(typeName);
		for (String dbType : getDbTypeList()) {
			if (CStringUtil.equals(type, dbType)) {
				return dbType;
			}
		}
		return CSQLUtil.DM_DB_TYPES[0];
	}
}
