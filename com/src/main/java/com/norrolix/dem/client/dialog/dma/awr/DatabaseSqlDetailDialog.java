/*
 * Shows the detail view for one DatabaseSql entry. It has optional read-only timing statistics,
 * the SQL text in a read-only CodeMirror item and a paged table of individual executions loaded
 * through IDatabaseServiceAsync. createDialogArea builds the widgets. initDialog then writes the
 * entry's id, and for non-single detail types its SQL text as key, into the shared filter. It
 * fills the form and asks the table for page 1. The table's count and reload overrides send that
 * same filter to the service, so it must be prepared before refreshData runs.
 */
package com.norrolix.dem.client.dialog.dma.awr;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseSql;
import com.norrolix.common.cutil.CDateUtil;
import com.norrolix.common.cutil.CIDGenerator;
import com.norrolix.common.gwt.gui.CommonButton;
import com.norrolix.dem.client.codemirror.CodeMirror;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dma.filter.DatabaseSqlFilter;
import com.norrolix.dem.client.service.dma.IDatabaseService;
import com.norrolix.dem.client.service.dma.IDatabaseServiceAsync;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.Layout;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.List;

public class DatabaseSqlDetailDialog extends BaseDialog {

	private final String sqlDetailTableTitle = "SQL明细";

	private FormItem maxTimeUsedFormItem;

	private FormItem minTimeUsedFormItem;

	private FormItem totalTimeUsedFormItem;

	private FormItem avgTimeUsedFormItem;

	private CodeMirror sqlTextCodeMirror;

	private CommonTable sqlDetailTable;

	/**
	 * Async service proxy obtained through GWT deferred binding; both table queries go through it.
	 */
	private IDatabaseServiceAsync dbService = GWT.create(IDatabaseService.class);

	/**
	 * Caller-supplied filter that initDialog mutates in place, so the caller's object sees the id
	 * and key changes.
	 */
	private DatabaseSqlFilter sqlFilter;

	private DatabaseSql dbSql;

	public DatabaseSqlDetailDialog(DatabaseSql dbSql, DatabaseSqlFilter sqlFilter) {
		this.dbSql = dbSql;
		this.sqlFilter = sqlFilter;
	}

	@Override
	protected String getDialogTitle() {
		return "SQL明细";
	}

	@Override
	protected int getDialogSize() {
		return 4;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void createDialogArea(VLayout layout) {
		DynamicForm form = new DynamicForm();
		form.setWidth100();
		form.setHeight100();
		form.setNumCols(4);
		// With four columns (label 100, value "*", twice), items that each take a title and a
		// value cell sit two per row: max/min on one row, total/avg on the next.
		form.setColWidths(new Object[] { 100, "*", 100, "*" });
		form.setTitleAlign(Alignment.LEFT);
		layout.addMember(form);

		List<FormItem> formItems = new ArrayList<FormItem>();

		// time statistics are only shown for detail types 2 and 4
		if (sqlFilter.getDetailType() == 2
				|| sqlFilter.getDetailType() == 4) {

			// The four statistics items exist only for detail types 2 and 4; otherwise these
			// fields stay null. initDialog reads them only under the same check, so the two
			// conditions must stay in step.
			maxTimeUsedFormItem = new FormItem();
			maxTimeUsedFormItem.setTitle("最大耗时(ms)");
			maxTimeUsedFormItem.setName("maxTimeUsed");
			maxTimeUsedFormItem.setType("text");
			maxTimeUsedFormItem.setWidth("*");
			maxTimeUsedFormItem.setAlign(Alignment.LEFT);
			maxTimeUsedFormItem.setTitleAlign(Alignment.LEFT);
			maxTimeUsedFormItem.setDisabled(true);
			formItems.add(maxTimeUsedFormItem);

			minTimeUsedFormItem = new FormItem();
			minTimeUsedFormItem.setTitle("最小耗时(ms)");
			minTimeUsedFormItem.setName("minTimeUsed");
			minTimeUsedFormItem.setType("text");
			minTimeUsedFormItem.setWidth("*");
			minTimeUsedFormItem.setAlign(Alignment.LEFT);
			minTimeUsedFormItem.setTitleAlign(Alignment.LEFT);
			minTimeUsedFormItem.setDisabled(true);
			formItems.add(minTimeUsedFormItem);

			totalTimeUsedFormItem = new FormItem();
			totalTimeUsedFormItem.setTitle("总耗时(ms)");
			totalTimeUsedFormItem.setName("totalTimeUsed");
			totalTimeUsedFormItem.setType("text");
			totalTimeUsedFormItem.setWidth("*");
			totalTimeUsedFormItem.setAlign(Alignment.LEFT);
			totalTimeUsedFormItem.setTitleAlign(Alignment.LEFT);
			totalTimeUsedFormItem.setDisabled(true);
			formItems.add(totalTimeUsedFormItem);

			avgTimeUsedFormItem = new FormItem();
			avgTimeUsedFormItem.setTitle("平均耗时(ms)");
			avgTimeUsedFormItem.setName("avgTimeUsed");
			avgTimeUsedFormItem.setType("text");
			avgTimeUsedFormItem.setWidth("*");
			avgTimeUsedFormItem.setAlign(Alignment.LEFT);
			avgTimeUsedFormItem.setTitleAlign(Alignment.LEFT);
			avgTimeUsedFormItem.setDisabled(true);
			formItems.add(avgTimeUsedFormItem);
		}

		sqlTextCodeMirror = new CodeMirror(CIDGenerator.generate(), new Canvas[] { form, layout });
		sqlTextCodeMirror.setTitle("SQL语句");
		sqlTextCodeMirror.setTitleAlign(Alignment.LEFT);
		sqlTextCodeMirror.setWidth("*");
		sqlTextCodeMirror.setHeight("*");
		// Spanning all four columns puts the SQL text on its own full-width row below any
		// statistics.
		sqlTextCodeMirror.setColSpan(4);
		sqlTextCodeMirror.setReadOnly(true);
		sqlTextCodeMirror.setShowBorder(true);
		sqlTextCodeMirror.setShowLineNum(true);
		formItems.add(sqlTextCodeMirror);

		// The list order fixes the form layout: statistics first when present, then the SQL text.
		form.setFields(formItems.toArray(new FormItem[0]));

		sqlDetailTable = this.getSqlDetailTable();
		sqlDetailTable.setStyleName("unBorderTop");
		sqlDetailTable.show();

		Layout tableLayout = sqlDetailTable.getLayout(true, false, false, false, null);
		tableLayout.setWidth100();
		tableLayout.setHeight100();

		// Added after the form, so the execution table sits below it in the dialog's vertical
		// layout.
		layout.addMember(tableLayout);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void createButton(HLayout hlayout) {
		// The only button this dialog adds; clicking it calls okPressed.
		okButton = new CommonButton(getOKButtonTitle(), 0);
		okButton.setWidth(100);
		okButton.setHeight(25);

		okButton.focus();

		hlayout.setAlign(Alignment.RIGHT);
		hlayout.setLayoutMargin(5);
		hlayout.addMember(okButton);

		okButton.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				okPressed();
			}
		});
	}

	@Override
	protected void initDialog() {
		// The widgets used below are created in createDialogArea, so that must have run before
		// this method.
		sqlFilter.setDbSqlId(dbSql.getId());

		// For single detail types the key stays as the caller set it and the statistics are not
		// filled.
		if (!sqlFilter.isSingleDetailType()) {
			sqlFilter.setKey(dbSql.getSqlText());

			if (sqlFilter.getDetailType() == 2
					|| sqlFilter.getDetailType() == 4) {
				maxTimeUsedFormItem.setValue(dbSql.getMaxTime());
				minTimeUsedFormItem.setValue(dbSql.getMinTime());
				totalTimeUsedFormItem.setValue(dbSql.getTotalTime());
				avgTimeUsedFormItem.setValue(dbSql.getAvgTime());
			}
		}

		sqlTextCodeMirror.setText(dbSql.getSqlText());
		// Requests the first page; the table's overrides query with the filter prepared above.
		sqlDetailTable.refreshData(1L);
	}

	@Override
	protected void afterDraw() {
		focus();
		sqlTextCodeMirror.focusInItem();
	}

	private CommonTable getSqlDetailTable() {
		return new CommonTable() {
			@Override
			protected String[] getColumnHeaders() {
				// Error detail types replace the time-used header in column 1 with an error-code
				// header; the other six headers are the same.
				if (!sqlFilter.isErrorDetailType()) {
					return new String[] { "开始时间", "耗时(ms)", "会话", "IP", "用户名", "应用名称", "SQL参数" };
				}
				else {
					return new String[] { "开始时间", "错误码", "会话", "IP", "用户名", "应用名称", "SQL参数" };
				}
			}

			@Override
			protected boolean showRowNumber() {
				return true;
			}

			@Override
			protected Object getColumnWidthCommon(int columnIndex) {
				Object value = null;

				switch (columnIndex) {
				case 0:
					value = 140;
					break;
				case 1:
					value = 80;
					break;
				case 2:
					value = 130;
					break;
				case 3:
					value = 170;
					break;
				case 4:
				case 5:
					value = 100;
					break;
				case 6:
					value = "*";
					break;
				default:
					value = super.getColumnWidthCommon(columnIndex);
					break;
				}

				return value;
			}

			@Override
			protected Alignment getColumnAlign(int columnIndex) {
				// Column 1 (time used or error code) and column 2 (session) are right-aligned.
				if (columnIndex == 1 || columnIndex == 2) {
					return Alignment.RIGHT;
				}

				return super.getColumnAlign(columnIndex);
			}

			@Override
			protected Object getColumnText(Object element, int columnIndex) {
				DatabaseSql sql = (DatabaseSql) element;
				Object value = null;

				switch (columnIndex) {
				case 0:
					value = CDateUtil.getDateTimeString(sql.getStartTime());
					break;
				case 1:
					// Must match the header choice in getColumnHeaders so the value fits its
					// title.
					if (!sqlFilter.isErrorDetailType()) {
						value = sql.getTimeUsed();
					}
					else {
						value = sql.getEcptCode();
					}
					break;
				case 2:
					// the session column depends on the data source type (0 or 1)
					if (sqlFilter.getDataSourceType() == 0) {
						value = sql.getSessId();
					}
					else if (1 == sqlFilter.getDataSourceType()) {
						value = sql.getSess();
					}
					break;
				case 3:
					value = sql.getIp();
					break;
				case 4:
					value = sql.getUserName();
					break;
				case 5:
					value = sql.getAppName();
					break;
				case 6:
					value = sql.getSqlParams();
					break;
				default:
					value = "";
					break;
				}

				return value;
			}

			@Override
			protected void getTotalRowCount(long curPageNumber, boolean reloadData) {
				// The page number and reload flag are passed unchanged to afterGetTotalRowCount
				// once the count arrives.
				dbService.getDatabaseDetailSqlCount(sqlFilter, new AsyncCallback<Long>() {

					public void onSuccess(Long totalRowCount) {
						afterGetTotalRowCount(totalRowCount, curPageNumber, reloadData);
					}

					public void onFailure(Throwable caught) {
						// On failure only an error dialog is shown; afterGetTotalRowCount is not
						// called, so the table is left as it was.
						SimpleMessageDialog.openError("获取SQL详细信息总数失败!", caught);
					}
				});
			}

			@Override
			protected void reloadData(long pageSize, long curPageNumber) {
				dbService.getDatabaseDetailSqls(sqlFilter, pageSize, curPageNumber,
						new AsyncCallback<List<DatabaseSql>>() {

							public void onSuccess(List<DatabaseSql> result) {
								// The list is handed to the table as an array, so an empty result
								// gives an empty page.
								afterReloadData(result.toArray());
							}

							public void onFailure(Throwable caught) {
								// As with the count query, a failure opens an error dialog and
								// afterReloadData is not called.
								SimpleMessageDialog.openError("获取SQL详细信息失败!", caught);
							}
						});
			}
		};
	}
}
