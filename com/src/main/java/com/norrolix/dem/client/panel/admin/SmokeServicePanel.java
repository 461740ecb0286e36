/*
 * Shows a paged table of service smoke test cases loaded through the async smoke service, with a
 * toolbar to refresh, export the panel as a PDF and search by text. createPanel builds the toolbar
 * and then the table, and initPanel runs the first refresh. refresh replaces the single shared
 * filter and reloads the table from page 1. The table's count and page requests each wrap that
 * filter in a one-element list. Unlike the API panel, there is no rerun button and no failed-only
 * switch.
 */
package com.norrolix.dem.client.panel.admin;

import com.norrolix.common.cutil.CDateUtil;
import com.norrolix.common.gwt.gui.CommonButton;
import com.norrolix.common.gwt.gui.CommonSearchItem;
import com.norrolix.common.gwt.util.CSystemUtil;
import com.norrolix.common.gwt.util.ExportUtil;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.admin.SmokeCase;
import com.norrolix.dem.client.model.admin.SmokeCaseFilter;
import com.norrolix.dem.client.navigate.NavigateTreeNode;
import com.norrolix.dem.client.service.admin.ISmokeService;
import com.norrolix.dem.client.service.admin.ISmokeServiceAsync;
import com.norrolix.dem.shared.DemModule;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.toolbar.ToolStrip;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class SmokeServicePanel extends BaseAdminPanel {
	/**
	 * Static, so one service proxy made by GWT.create is shared by every instance of this panel.
	 */
	public static ISmokeServiceAsync testService = (ISmokeServiceAsync) GWT.create(ISmokeService.class);

	private CommonTable table;
	private CommonSearchItem searchItem;

	/**
	 * Starts as a new, unset filter, so any request made before the first refresh sends it that
	 * way; refresh then replaces it rather than changing it in place.
	 */
	SmokeCaseFilter filter = new SmokeCaseFilter();

	public SmokeServicePanel() {
		this(null);
	}

	public SmokeServicePanel(NavigateTreeNode treeNode) {
		super(treeNode);
	}

	@Override
	public String getPanelImage() {
		return Images.getModuleImage(DemModule.SMOKE);
	}

	@Override
	public String getPanelName() {
		return "service";
	}

	@Override
	protected void createPanel() {
		setMembersMargin(0);
		createToolStrip();
		createSmokeTable();
	}

	private void createToolStrip() {
		// *********************************************************************
		// Create the layout and the toolstrip.
		// *********************************************************************
		ToolStrip toolStrip = new ToolStrip();
		toolStrip.setWidth100();
		toolStrip.setHeight(30);
		addMember(toolStrip);

		// *********************************************************************
		// Create buttons.
		// *********************************************************************
		// Refresh
		CommonButton refreshButton = new CommonButton(1);
		refreshButton.setTitle("刷新");
		refreshButton.setIcon(Images.REFRESH);
		refreshButton.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				refresh();
			}
		});

		toolStrip.addMember(refreshButton);
		toolStrip.addSeparator();

		// export
		CommonButton exportButton = new CommonButton(1);
		exportButton.setTitle("导出");
		exportButton.setIcon(Images.EXPORT);
		exportButton.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				// The name is "export-", then the panel name with characters not allowed in file
				// names replaced by "-", then "-" and the current date in CDateUtil format 1, for
				// example "export-service-" followed by the date.
				final String pdfName = new StringBuilder("export-")
						.append(CSystemUtil.replaceInvalidCharOfFilename(getPanelName(), "-")).append("-")
						.append(CDateUtil.getDateString(new Date(), 1)).toString();
				ExportUtil.exportPdf(SmokeServicePanel.this, pdfName);
			}
		});
		toolStrip.addMember(exportButton);
		toolStrip.addSeparator();

		// searchItem
		searchItem = new CommonSearchItem(1) {
			@Override
			protected void search(String searchString) {
				// The passed string is ignored, because refresh reads the search item's current
				// value.
				refresh();
			}
		};
		searchItem.setHint("名称/测试信息");
		searchItem.setWidth(250);

		toolStrip.addFormItem(searchItem);
	}

	private void createSmokeTable() {
		table = new CommonTable() {
			protected boolean showCheckBox() {
				return false;
			}

			protected String[] getColumnHeaders() {
				return new String[] { "名称", "状态", "结果", "测试信息", "运行时间", "开始时间" };
			}

			protected Object getColumnWidthCommon(int columnIndex) {
				// "*" lets the name and message columns share the remaining width; status, result
				// and runtime get 100 pixels and start time gets 200.
				Object value = "*";

				switch (columnIndex) {
				case 1:
				case 2:
				case 4:
					value = "100";
					break;
				case 5:
					value = "200";
					break;
				}

				return value;
			}

			protected Object getColumnText(Object element, int columnIndex) {
				SmokeCase result = (SmokeCase) element;
				Object value = null;

				switch (columnIndex) {
				case 0:
					value = result.getName();
					break;
				case 1:
					value = result.getStatusName();
					break;
				case 2:
					// A result code of 1 shows a check mark, 2 shows a cross, and any other code
					// leaves the cell empty.
					value = result.getResult() == 1 ? "✓" : (result.getResult() == 2 ? "✗" : null);
					break;
				case 3:
					value = result.getMessage();
					break;
				case 4:
					value = result.getRuntime();
					break;
				case 5:
					value = result.getGmtStart();
					break;
				default:
					break;
				}

				return value;
			}

			@Override
			protected Alignment getColumnAlign(int columnIndex) {
				switch (columnIndex) {
				case 2:
				case 5:
					return Alignment.CENTER;
				}

				return super.getColumnAlign(columnIndex);
			};

			protected void getTotalRowCount(final long curPageNumber, final boolean reloadData) {

				// Each call wraps whichever filter refresh set last; on failure only an error
				// dialog opens and the table keeps its old rows.
				testService.getSmokeCaseCount(Arrays.asList(filter), new AsyncCallback<Long>() {

					@Override
					public void onSuccess(Long result) {
						afterGetTotalRowCount(result, curPageNumber, reloadData);
					}

					@Override
					public void onFailure(Throwable caught) {
						SimpleMessageDialog.openError("获取冒烟测试结果失败!", caught);
					}
				});
			}

			@Override
			protected void reloadData(long pageSize, long curPageNumber) {
				// Uses the same filter as the count, and hands the returned page to the table as
				// an array.
				testService.getSmokeCases(pageSize, curPageNumber, Arrays.asList(filter),
						new AsyncCallback<List<SmokeCase>>() {
							@Override
							public void onFailure(Throwable caught) {
								SimpleMessageDialog.openError("获取冒烟测试结果失败!", caught);
							}

							@Override
							public void onSuccess(List<SmokeCase> result) {
								afterReloadData(result.toArray());
							}
						});
			}
		};

		addMember(table.getLayout(true, false, false, false, ""));
	}

	@Override
	protected void initPanel() {
		refresh();
	}

	@Override
	public void refresh() {
		// Only a type 2 filter carrying the search text is sent, even when the box is empty.
		filter = new SmokeCaseFilter();
		filter.setFilterType(2);
		filter.setFilterStr(searchItem.getValueAsString());

		// Reloads from page 1, because a new search can change the row count.
		table.refreshData(1L);
	}

}
