/*
 * Shows a paged table of API smoke test cases loaded through the async smoke service, with a
 * toolbar to refresh, rerun the API smoke tests, export the panel as a PDF, switch between all
 * cases and failed cases only, and search by text. createPanel builds the toolbar and then the
 * table. initPanel and every toolbar action go through refresh, which rebuilds the shared filters
 * list and then asks the table to reload. The table's count and page requests read that list.
 * refresh reads searchItem and table, so it can only run after createPanel has created them.
 */
package com.norrolix.dem.client.panel.admin;

import com.norrolix.common.cutil.CDateUtil;
import com.norrolix.common.gwt.gui.CommonButton;
import com.norrolix.common.gwt.gui.CommonSearchItem;
import com.norrolix.common.gwt.util.CSystemUtil;
import com.norrolix.common.gwt.util.ExportUtil;
import com.norrolix.common.gwt.util.StyleUtil;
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

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SmokeApiPanel extends BaseAdminPanel {
	/**
	 * Static, so one service proxy made by GWT.create is shared by every instance of this panel.
	 */
	public static ISmokeServiceAsync testService = (ISmokeServiceAsync) GWT.create(ISmokeService.class);
	
	private CommonButton allButton;
	/**
	 * The plain titles are kept here because the two filter buttons swap between the plain and the
	 * underlined form to show which scope is active.
	 */
	private final String ALL_BUTTON_TITILE = "所有";
	private CommonButton failedButton;
	private final String FAILED_BUTTON_TITILE = "错误";
	
	private CommonTable table;
	private CommonSearchItem searchItem;
	
	/**
	 * Replaced as a whole on each refresh and read by the table's count and page requests, so both
	 * requests use the same list; it stays null until the first refresh.
	 */
	List<SmokeCaseFilter> filters;
	/**
	 * When true, refresh adds a second filter that limits rows to failed cases.
	 */
	private boolean filterFailed = false;
	
	public SmokeApiPanel() {
		this(null);
    }	
	
	public SmokeApiPanel(NavigateTreeNode treeNode) {
		super(treeNode);
        
    }

	@Override
	public String getPanelImage() {
		return Images.getModuleImage(DemModule.SMOKE);
	}

	@Override
	public String getPanelName() {
		return "api";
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
		
		//run
		CommonButton runButton = new CommonButton(1);
		runButton.setTitle("重测");
		runButton.setIcon(Images.RUN);
		runButton.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				run();
			}
		});
		toolStrip.addMember(runButton);
		toolStrip.addSeparator();
		
		//export
		CommonButton exportButton = new CommonButton(1);
		exportButton.setTitle("导出");
		exportButton.setIcon(Images.EXPORT);
		exportButton.addClickHandler(new ClickHandler() {
            public void onClick(ClickEvent event) {
                // The name is "export-", then the panel name with characters not allowed in file
                // names replaced by "-", then "-" and the current date in CDateUtil format 1; for
                // this panel that gives "export-api-" followed by the date.
                final String pdfName = new StringBuilder("export-").append(CSystemUtil.replaceInvalidCharOfFilename(getPanelName(), "-")).append("-").append(CDateUtil.getDateString(new Date(), 1)).toString();
                ExportUtil.exportPdf(SmokeApiPanel.this, pdfName);
            }
        });
		toolStrip.addMember(exportButton);		
		toolStrip.addSeparator();
		
		//where
		//所有	
		allButton = new CommonButton(1);
		allButton.setIcon(Images.ALL);
		allButton.setTitle(StyleUtil.underLineString(ALL_BUTTON_TITILE));
		allButton.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				// Underlining only the active button's title marks the current scope; the other
				// button is reset to its plain title before the reload.
				filterFailed = false;
				failedButton.setTitle(FAILED_BUTTON_TITILE);
				allButton.setTitle(StyleUtil.underLineString(ALL_BUTTON_TITILE));
				refresh();
			}
		});
		toolStrip.addMember(allButton);
		
		//错误
		failedButton = new CommonButton(1);
		failedButton.setIcon(Images.NOT_PROCESSED);
		failedButton.setTitle(FAILED_BUTTON_TITILE);
		failedButton.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				// Same switch as the all button, in reverse: this sets the flag that makes refresh
				// add the failed-only filter.
				filterFailed = true;
				allButton.setTitle(ALL_BUTTON_TITILE);
				failedButton.setTitle(StyleUtil.underLineString(FAILED_BUTTON_TITILE));
				refresh();
			}
		});
		toolStrip.addMember(failedButton);
		
		//searchItem
		searchItem = new CommonSearchItem(1) {
			@Override
			protected void search(String searchString) {
				// The passed string is ignored, because refresh reads the search item's current
				// value itself.
				refresh();
			}
		};
		searchItem.setHint("文件/名称/测试信息");
        searchItem.setWidth(250);

		toolStrip.addFormItem(searchItem);
	}

	private void createSmokeTable() {
		table = new CommonTable() {
			protected boolean showCheckBox() {
				return false;
			}

			protected String[] getColumnHeaders() {
				return new String[] { "测例文件", "测例名", "结果", "测试信息", "运行时间", "开始时间" };
			}

			@Override
			protected Object getColumnWidthCommon(int columnIndex) {
				// "*" lets the columns without a fixed width, file and message, share the
				// remaining width; the others get fixed pixel widths.
				Object value = "*";

				switch (columnIndex) {
				case 1:
					value = "250";
					break;
				case 2:
				case 4:
					value = "80";
					break;
				case 5:
					value = "150";
					break;
				}

				return value;
			}

			protected Object getColumnText(Object element, int columnIndex) {
				SmokeCase result = (SmokeCase) element;
				Object value = null;

				switch (columnIndex) {
				case 0:
					value = result.getFile();
					break;
				case 1:
					value = result.getName();
					break;
				case 2:
					// A result code of 1 shows a check mark, 2 shows a cross, and any other code
					// leaves the cell empty.
					value = result.getResult() == 1? "✓" : (result.getResult() == 2? "✗" : null);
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

			protected void getTotalRowCount(final long curPageNumber,final boolean reloadData) {

				// Sends the current filters, and passes the count back with the requested page and
				// reload flag so the table can work out its paging.
				testService.getSmokeApiCaseCount(filters,
						new AsyncCallback<Long>() {

							@Override
							public void onSuccess(Long result) {
								afterGetTotalRowCount(result, curPageNumber,
										reloadData);
							}

							@Override
							public void onFailure(Throwable caught) {
								// On failure only an error dialog opens; afterGetTotalRowCount is
								// not called, so the table keeps its old rows.
								SimpleMessageDialog.openError("获取冒烟测试结果失败!", caught);
							}
						});
			}

			@Override
			protected void reloadData(long pageSize, long curPageNumber) {
				// Asks for one page of cases with the same filters the count used, then gives the
				// rows to the table as an array.
				testService.getSmokeApiCases(pageSize, curPageNumber, filters,
						new AsyncCallback<List<SmokeCase>>() {
							@Override
							public void onFailure(Throwable caught) {
								SimpleMessageDialog.openError("获取api冒烟测试结果失败!", caught);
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
		// A new list is built on every call so filters from earlier refreshes never pile up; the
		// type 5 filter is always added and carries the search text even when the box is empty.
		filters = new ArrayList<SmokeCaseFilter>();
		SmokeCaseFilter filter = new SmokeCaseFilter();
		filter.setFilterType(5);
		filter.setFilterStr(searchItem.getValueAsString());
		filters.add(filter);
		
		//错误
		if (filterFailed) {
			filter = new SmokeCaseFilter();
			filter.setFilterType(4);
			filter.setFilterStr(String.valueOf(2));
			filters.add(filter);
		}

        // Reloads from page 1, because a changed filter can change the row count and leave the
        // current page out of range.
        table.refreshData(1L);
	}
	
	public void run() {
		// On success the table is refreshed so it shows the new run; on failure only an error
		// dialog opens.
		testService.runApiSmoke(new AsyncCallback<Void>(){

			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("重跑api冒烟失败!", caught);
			}

			@Override
			public void onSuccess(Void result) {
				refresh();
			}
			
		});
	}
}
