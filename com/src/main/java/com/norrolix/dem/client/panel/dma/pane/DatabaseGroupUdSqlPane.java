/*
 * Lists user-defined SQL gathered for all databases of a group by reusing the base UD SQL pane
 * with a group-scoped filter. createTable swaps in a table that puts the database name first,
 * groups rows under each SQL's name and shows no action icons.
 */
package com.norrolix.dem.client.panel.dma.pane;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseUdSql;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.model.dma.Group;
import com.norrolix.dem.client.model.dma.filter.DatabaseUdSqlFilter;

/**
 * 数据库组的用户SQL面板
 */
public class DatabaseGroupUdSqlPane extends DatabaseUdSqlPane {

	private Group group;
 
	public DatabaseGroupUdSqlPane(Group group) {
		super(null);
		this.group = group;
		// The superclass received null, so the filter is scoped by the group id and the group
		// filter type.
		udSqlFilter.setResId(this.group.getId());
		udSqlFilter.setFilterType(DatabaseUdSqlFilter.FILTER_TYPE_GROUP);
	}

	/**
	 * 创建按数据库分组的表格
	 */
	@Override
	protected CommonTable createTable() {
		return new UDSqlTable() {

			/**
			 * 表头
			 */
			@Override
			protected String[] getColumnHeaders() {
				// Column 0 is the database name; column 1 falls through to the base table's SQL
				// column, and the SQL's name labels the group.
				return new String[] { "\u6570\u636e\u5e93", "SQL\u8bed\u53e5" };
			}

			/**
			 * 列的数据
			 */
			@Override
			protected Object getColumnText(Object element, int columnIndex) {
				DatabaseUdSql udSql = (DatabaseUdSql) element;
				// Only column 0 is answered here, with the database name; every other index uses
				// the base table's text.
				if (columnIndex == 0) {
					return udSql.dbName;
				}
				return super.getColumnText(element, columnIndex);
			}

			/**
			 * 每列的宽度
			 */
			@Override
			protected Object getColumnWidthCommon(int columnIndex) {
				// Column 0 takes the remaining width, and the base table sizes the other columns.
				if (columnIndex == 0)
					return "*";
				return super.getColumnWidthCommon(columnIndex);
			}

			/**
			 * 图标动作
			 */
			@Override
			protected boolean showColumnAction() {
				return false;
			}

			/**
			 * 分组
			 */
			@Override
			protected int[] getGroupColumns() {
				// Zero-filled, so grouping is on column 0, while the group label shown comes from
				// getGroupValueFunction.
				int[] group = new int[1];
				return group;
			}

			@Override
			protected com.norrolix.common.gwt.gui.CommonTable.CommonGroupValueFunction[] getGroupValueFunction() {
				com.norrolix.common.gwt.gui.CommonTable.CommonGroupValueFunction[] valueFunctions = new com.norrolix.common.gwt.gui.CommonTable.CommonGroupValueFunction[] { new com.norrolix.common.gwt.gui.CommonTable.CommonGroupValueFunction() {
					@Override
					public Object getGroupValue(Object element, com.norrolix.common.gwt.gui.CommonTable table) {
						DatabaseUdSql udSql = (DatabaseUdSql) element;
						return udSql.name;
					}
				} };
				return valueFunctions;
			}

		};
	}
 
}
