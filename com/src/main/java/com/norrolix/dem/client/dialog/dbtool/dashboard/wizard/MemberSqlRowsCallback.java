/*
 * Draws SQL query rows into a dashboard member's content canvas according to the block's
 * visualization type and its addData mode, where "追加" appends and "替换" replaces. Charts need a
 * numeric field in the first row and take their value series from it; a table is built on first
 * use with columns from that reply, and its rows are grouped by a "_currentDate-" stamp written
 * into each row. An indicator shows the first numeric value of the first row.
 */
package com.norrolix.dem.client.dialog.dbtool.dashboard.wizard;

import com.norrolix.agent.shared.SQLRow;
import com.norrolix.common.cutil.CDateUtil;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.chart.CommonChart;
import com.norrolix.common.gwt.gui.draw.pane.CommonSingleStatPane;
import com.norrolix.common.gwt.util.StyleUtil;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;

import java.util.Date;
import java.util.List;

class MemberSqlRowsCallback implements AsyncCallback<List<SQLRow>> {
	final CustomDashboardDatasourcePage.CustomLayout.Member member;

	MemberSqlRowsCallback(CustomDashboardDatasourcePage.CustomLayout.Member member) {
		this.member = member;
	}

	@Override
	public void onFailure(Throwable caught) {
		this.member.refreshData = false;
		this.member.notifyError(caught);
	}

	@Override
	public void onSuccess(final List<SQLRow> rowList) {
		this.member.refreshData = false;
		if (rowList == null || rowList.size() == 0) {
			return;
		}
		if (CStringUtil.equals("折线图", this.member.block.visualization.type)
				|| CStringUtil.equals("面积图", this.member.block.visualization.type)) {
			// 验证第一行数据,是否存在数字字段？
			if (!this.member.checkNumericField(rowList.get(0))) {
				return;
			}
			// 设置Y轴各个字段
			((CommonChart) this.member.contentCanvas).setValueTitles(rowList.get(0).numericFields()
					.toArray(new String[] {}));
			if (CStringUtil.equals("追加", this.member.block.visualization.addData)) {
				// In append mode every row is stamped with one shared timestamp, but only the
				// first row is added to the chart, as a single point.
				Date date = new Date();
				for (final SQLRow row : rowList) {
					row.put("_currentDate-", CDateUtil.getDateString(date, 2));
				}
				((CommonChart) this.member.contentCanvas).addElement(rowList.get(0),
						this.member.block.visualization.chartMaxPoint);
			} else if (CStringUtil.equals("替换", this.member.block.visualization.addData)) {
				List<String> timeFileds = rowList.get(0).timeFields();
				// Replace mode takes its times from the first time field of the first row; if
				// there is none, the title gets a failure icon and a tooltip, and nothing is
				// drawn.
				if (timeFileds == null || timeFileds.size() == 0) {
					this.member.titleCanvas.setContents(StyleUtil.imgHTML(Images.NODE_FAIL, 1)
							+ this.member.block.visualization.title);
					this.member.titleCanvas.setTooltip("绘图错误,缺少时间类型的数据,需要修改配置的SQL!");
					return;
				}
				for (final SQLRow row : rowList) {
					// Each row is stamped from its own time value, so a replaced series keeps the
					// query's timestamps in the same string format as append mode.
					Date date = new Date(row.getTime(timeFileds.get(0)));
					row.put("_currentDate-", CDateUtil.getDateString(date, 2));
				}
				// 图表替换数据,直接放后边查询的数据集
				((CommonChart) this.member.contentCanvas).setElements(rowList);
			}
		} else if (CStringUtil.equals("表格", this.member.block.visualization.type)) {
			// The stamp is the grouping value used below, so rows whose formatted times match fall
			// into one group.
			for (final SQLRow row : rowList) {
				row.put("_currentDate-", CDateUtil.getDateString(new Date(), 2));
			}
			// 初始化表格
			if (this.member.contentCanvas == null) {
				// The table is created only once, and because it captures this first rowList, its
				// column headers stay those of the first reply even if later replies have other
				// fields.
				CommonTable table = new CommonTable() {
					@Override
					protected String[] getColumnHeaders() {
						return rowList.get(0).allFields().toArray(new String[] {});
					}

					@Override
					protected Object getColumnWidthCommon(int columnIndex) {
						return "*";
					}

					@Override
					protected Alignment getColumnAlign(int columnIndex) {
						return Alignment.RIGHT;
					}

					@Override
					protected Object getColumnText(Object element, int columnIndex) {
						SQLRow row = (SQLRow) element;
						// Cells are looked up by header name, so column order follows allFields of
						// the first row; Date values get the same string format as the stamps.
						Object obj = row.getObject(getColumnHeaders()[columnIndex]);
						if (obj instanceof Date) {
							return CDateUtil.getDateString((Date) obj, 2);
						}
						return obj;
					}

					@Override
					protected int[] getGroupColumns() {
						// Column 1 is the grouping column, and its group value is the
						// "_currentDate-" stamp rather than the cell's own value.
						return new int[] { 1 };
					}

					@Override
					protected com.norrolix.common.gwt.gui.CommonTable.CommonGroupValueFunction[] getGroupValueFunction() {
						return new com.norrolix.common.gwt.gui.CommonTable.CommonGroupValueFunction[] { new com.norrolix.common.gwt.gui.CommonTable.CommonGroupValueFunction() {
							@Override
							public Object getGroupValue(Object element,
									com.norrolix.common.gwt.gui.CommonTable table) {
								SQLRow row = (SQLRow) element;
								return row.get("_currentDate-");
							}
						} };
					}
				};
				table.setWidth100();
				table.setHeight100();
				table.setStyleName("borderTop");
				table.setMinFieldWidth(50);
				this.member.setContentCanvas(table);
			}
			// Append inserts the whole batch at row 0 with tableMaxRow as the cap; replace
			// discards the existing rows.
			if (CStringUtil.equals("追加", this.member.block.visualization.addData)) {
				((CommonTable) this.member.contentCanvas).addElements(0, rowList,
						this.member.block.visualization.tableMaxRow);
			} else if (CStringUtil.equals("替换", this.member.block.visualization.addData)) {
				((CommonTable) this.member.contentCanvas).setElements(rowList.toArray());
			}
		} else if (CStringUtil.equals("指标值", this.member.block.visualization.type)) {
			// 单指标只取第一行第一个数值字段的值
			CommonSingleStatPane.CommonSingleStatPaneData statData = new CommonSingleStatPane.CommonSingleStatPaneData();
			statData.value = String.valueOf(rowList.get(0).numericValues().get(0));
			// The indicator colour is fixed, unlike the database-site and process callbacks, which
			// compute a colour from the value.
			statData.valueColor = "#3088d8";
			((CommonSingleStatPane) this.member.contentCanvas).setData(statData);
		}
	}
}
