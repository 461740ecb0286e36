/*
 * Shows a paged table of runtime error rows fetched from an asynchronous RPC service, with a
 * read-only detail area under it for the chosen row. getTotalMonitorRowCount asks the service for
 * the row count under the current rowFilterCondList and passes it to afterGetTotalMonitorRowCount,
 * and reloadMonitorData fetches one page and passes it on as an array to afterReloadMonitorData.
 * Selecting or single-clicking a row fills the detail area from the row's values at indexes 7, 10
 * and 8. A failed call shows an error dialog and stops the refresh.
 */
package com.norrolix.dem.client.panel.dbtool.monitor;

import com.norrolix.common.cutil.CIDGenerator;
import com.norrolix.dem.client.codemirror.CodeMirror;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dbtool.manager.CSQLRow;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.service.dbtool.monitor.IRunTimeErrService;
import com.norrolix.dem.client.service.dbtool.monitor.IRunTimeErrServiceAsync;
import com.norrolix.monitor.model.ColumnInfo;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.grid.events.SelectionChangedHandler;
import com.smartgwt.client.widgets.grid.events.SelectionEvent;
import com.smartgwt.client.widgets.layout.SectionStack;
import com.smartgwt.client.widgets.layout.SectionStackSection;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.toolbar.ToolStrip;

import java.util.List;

public class RunTimeErrPanel extends BaseMonitorPanel {

	/**
	 * Proxy made by GWT.create; both the count and the page fetch go through it.
	 */
	private IRunTimeErrServiceAsync runTimeErrService = GWT.create(IRunTimeErrService.class);
	
	/**
	 * Assigned in createContentArea after the selection handler is registered; the handler reads
	 * it only when a selection event fires.
	 */
	private CodeMirror errDetailCodeMirror;
	
	public RunTimeErrPanel(ToolTreeNode toolTreeNode, List<ColumnInfo> columnInfos) {
		super(toolTreeNode, columnInfos);
	}

	@Override
	protected void createToolbar(ToolStrip toolStrip) {
		super.createToolbar(toolStrip);
	}

	@Override
	protected void createContentArea(VLayout contentLayout) {
		// Every column, whatever its index, gets the width "*", SmartGWT's proportional fill
		// width.
		monitorTable = new BaseMonitorTable() {

			@Override
			protected Object getColumnWidthCommon(int columnIndex) {
				return "*";
			}
		};
		contentLayout.addMember(getMonitorTableLayout(false));
		
		monitorTable.addSelectionChangedHandler(new SelectionChangedHandler() {
			
			@Override
			public void onSelectionChanged(SelectionEvent event) {
				ListGridRecord selectRecord = event.getSelectedRecord();
				if (selectRecord != null) {
					CSQLRow csqlRow = (CSQLRow)monitorTable.getElement(selectRecord);
					List<String> values = csqlRow.getValues();
					// Each row must hold at least 11 values, or get throws. If any of indexes 7, 8
					// or 10 is null, the area gets only the three blank lines, never partial text.
					if(values.get(7) == null || values.get(8) == null || values.get(10) == null) {
						errDetailCodeMirror.setText("\n\n\n");
					}else{
						// The fixed label comes first, then the trimmed values in the order 7, 10,
						// 8; for values 7 = " SELECT x ", 10 = "E1", 8 = "m" the text is the label
						// line, " SELECT x", "E1", "m".
						String data = new StringBuilder().append("[执行sql语句]：\n ").append(String.valueOf(values.get(7)).trim())
								.append("\n").append(String.valueOf(values.get(10)).trim())
								.append("\n").append(String.valueOf(values.get(8)).trim()).toString();
						// The same three trailing newlines as the empty case, so the area keeps
						// the same padding either way.
						errDetailCodeMirror.setText(new StringBuilder().append(data).append("\n\n\n").toString());
					}
				}
			}
		});
		
		// Half the height goes to one expanded section that cannot be collapsed; it holds the form
		// with the detail editor.
		SectionStack sectionStack = new SectionStack();
		sectionStack.setWidth100();
		sectionStack.setHeight("50%");
		sectionStack.setBorder("0px");
		SectionStackSection datafileSection = new SectionStackSection("错误信息");
		datafileSection.setExpanded(true);
		datafileSection.setCanCollapse(false);
		DynamicForm form = new DynamicForm();
		form.setWidth100();
		form.setHeight100();
		// The editor gets a new id from CIDGenerator.generate() on each panel build.
		errDetailCodeMirror = new CodeMirror(CIDGenerator.generate(), new Canvas[]{form, this});
		errDetailCodeMirror.setShowTitle(false);
		errDetailCodeMirror.setShowLineNum(false);
		errDetailCodeMirror.setColSpan(2);
		errDetailCodeMirror.setReadOnly(true);
		form.setFields(new FormItem[]{errDetailCodeMirror});
		datafileSection.addItem(form);
		sectionStack.addSection(datafileSection);
		contentLayout.addMember(sectionStack);
	}
	
	@Override
	protected void onMonitorTableSingleClick(Object element, int rowNum, int columnNum) {
		if (element != null) {
			CSQLRow csqlRow = (CSQLRow)element;
			List<String> values = csqlRow.getValues();
			// Same text rule as the selection handler; this path also calls reOnLoad afterwards.
			if(values.get(7) == null || values.get(8) == null || values.get(10) == null) {
				errDetailCodeMirror.setText("\n\n\n");
			}else{
				String data = new StringBuilder().append("[执行sql语句]：\n ").append(String.valueOf(values.get(7)).trim())
						.append("\n").append(String.valueOf(values.get(10)).trim())
						.append("\n").append(String.valueOf(values.get(8)).trim()).toString();
				errDetailCodeMirror.setText(new StringBuilder().append(data).append("\n\n\n").toString());
			}
		}
		// Runs on every single click, even when element is null and the text is left as it was.
		errDetailCodeMirror.reOnLoad();
	}

	@Override
	protected void initPanel() {
		super.initPanel();
	}

	@Override
	protected void getTotalMonitorRowCount(final long curPageNumber, final boolean reloadData) {
		// On success the count is passed on with the page number and reloadData flag unchanged.
		runTimeErrService.getRunTimeErrsCount(httpSession, rowFilterCondList, new AsyncCallback<Long>() {

			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("运行时错误列表获取失败!", caught);
				stopRefreshPanel();
			}

			@Override
			public void onSuccess(Long result) {
				afterGetTotalMonitorRowCount(result, curPageNumber, reloadData);
			}
		});
	}

	@Override
	protected void reloadMonitorData(long pageSize, long curPageNumber) {
		// The page size and page number from the caller go straight to the service together with
		// the current filter list.
		runTimeErrService.getRunTimeErrs(httpSession, rowFilterCondList, pageSize, curPageNumber, new AsyncCallback<List<CSQLRow>>() {

			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("运行时错误列表获取失败!", caught);
				stopRefreshPanel();
			}

			@Override
			public void onSuccess(List<CSQLRow> result) {
				afterReloadMonitorData(result.toArray(new CSQLRow[result.size()]));
			}
		});
	}

}
