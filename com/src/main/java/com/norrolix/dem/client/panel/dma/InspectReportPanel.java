/*
 * Shows the inspection reports of one inspection config or one resource as a list on the left and
 * renders the selected report's HTML in a frame on the right. createPanel builds the table and the
 * HTML pane, then initPanel loads data through refresh. The nested ReportTable fetches reports
 * from the inspect service, filtering by whichever of the two constructor arguments is set. A
 * single selected row is loaded into the frame, while the download and delete actions, on the
 * toolbar and in each row's more menu, act on the table's current selection.
 */
package com.norrolix.dem.client.panel.dma;

import com.norrolix.agent.plugin.inspect.model.InspectReport;
import com.norrolix.common.cutil.CDateUtil;
import com.norrolix.common.gwt.fileload.Download2File;
import com.norrolix.common.gwt.fileload.LoadHtml;
import com.norrolix.common.gwt.gui.AbstractAction;
import com.norrolix.common.util.Pair;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dma.Inspect;
import com.norrolix.dem.client.model.dma.Resource;
import com.norrolix.dem.client.model.dma.filter.InspectReportFilter;
import com.norrolix.dem.client.service.dma.IInspectService;
import com.norrolix.dem.client.service.dma.IInspectServiceAsync;
import com.norrolix.dem.shared.DEM;
import com.norrolix.dem.shared.DemModule;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.ContentsType;
import com.smartgwt.client.widgets.HTMLPane;
import com.smartgwt.client.widgets.grid.events.SelectionUpdatedEvent;
import com.smartgwt.client.widgets.grid.events.SelectionUpdatedHandler;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.menu.Menu;
import com.smartgwt.client.widgets.menu.MenuItem;
import com.smartgwt.client.widgets.menu.events.ClickHandler;
import com.smartgwt.client.widgets.menu.events.MenuItemClickEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class InspectReportPanel extends BaseDmaPanel {
	
	/**
	 * Client proxy for the remote inspect service, shared by the delete action and by the table's
	 * data loading.
	 */
	private IInspectServiceAsync inspectService = (IInspectServiceAsync) GWT.create(IInspectService.class);
	
	private CommonTable reportTable;
	
	private Menu optMenu;
	
	private HTMLPane htmlPane;
	
	/**
	 * Only one of inspCfg and res is set, depending on the constructor used; each branch below
	 * checks inspCfg first and falls back to res.
	 */
	private Inspect inspCfg;
	
	private Resource res;
	
	/**
	 * Report currently shown in the HTML pane, kept so that reselecting the same row does not
	 * reload the frame; null when the selection is empty.
	 */
	private InspectReport selectedInspectReport;

	public InspectReportPanel(Inspect config) {
		this.inspCfg = config;
	}
	
	public InspectReportPanel(Resource res) {
		this.res = res;
	}
	
	@Override
	public String getPanelName() {
		if (inspCfg != null) {
			return new StringBuilder("巡检报告").append(" - ").
					append("\"").append(inspCfg.getTitle()).append("\"").toString();
		}
		if (res != null) {
			return new StringBuilder("巡检报告").append(" - ").
					append("\"").append(res.getName()).append("\"").toString();
		}
		return super.getPanelName();
	}
	
	@Override
	public String getPanelImage() {
		return Images.INSPECT;
	}
	
	@Override
	public String getPanelId() {
		if (inspCfg != null) {
			// Appends the config id to the base id so each config or resource gets its own panel
			// id, e.g. base "P" and id 7 give "P7".
			return new StringBuilder(String.valueOf(super.getPanelId())).append(inspCfg.getId()).toString();
		}
		if (res != null) {
			return new StringBuilder(String.valueOf(super.getPanelId())).append(res.getId()).toString();
		}
		return super.getPanelId();
	}
	
	@Override
	protected void initPanel() {
		// reportTable is assigned only in createLeft, so this relies on createPanel having run
		// first; otherwise refresh would hit a null table.
		refresh();
	}
	
	@Override
	public void refresh() {
		// 刷新报告列表
		reportTable.refreshData(1);
	}

	@Override
	protected void createPanel() {
		HLayout hLayout = new HLayout();
		hLayout.setLayoutMargin(0);
		hLayout.setWidth100();
		hLayout.setHeight100();
		addMember(hLayout);

		// The left side is built before the right, but the selection handler registered on the
		// left only reads htmlPane when it fires, by which time createRight has assigned it.
		createLeft(hLayout);
		createRight(hLayout);
	}
	
	private void createLeft(HLayout left) {
		AbstractAction refreshAction = new AbstractAction() {
			@Override
			public void run() {
				refresh();
			}
			@Override
			public String getActionName() {
				return "刷新";
			}
			@Override
			public String getActionImage() {
				return Images.REFRESH;
			}
		};
		AbstractAction downloadAction = new AbstractAction() {
			@Override
			public void run() {
				downloadSelectedInspectReport();
			}
			@Override
			public String getActionName() {
				return "下载";
			}
			@Override
			public String getActionImage() {
				return Images.DOWN_LOAD;
			}
		};
		AbstractAction delAction = new AbstractAction() {
			@Override
			public void run() {
				deleteSelectedInspectReport();
			}
			@Override
			public String getActionName() {
				return "删除";
			}
			@Override
			public String getActionImage() {
				return Images.DELETE;
			}
		};
		
		// 初始化表格
		if (inspCfg != null) {
			reportTable = new ReportTable(inspCfg);
		} else {
			reportTable = new ReportTable(res);
		}
		// An empty selection clears the frame and shows the hint again, one selected row loads
		// that report, and a multi-row selection leaves the pane as it was.
		reportTable.addSelectionUpdatedHandler(new SelectionUpdatedHandler() {
			@Override
			public void onSelectionUpdated(SelectionUpdatedEvent event) {
				Object[] selected = reportTable.getSelectElements();
				if (selected == null || selected.length == 0) {
					selectedInspectReport = null;
					htmlPane.setIFrameURL(null);
					htmlPane.setContents("<p style=\"margin-left: 20px;\">" + "选择一行数据查看它的详细信息" + "</p>");
				} else if (selected.length == 1) {
					InspectReport inspectReport = (InspectReport)selected[0];
					// 已加载不重新加载
					if (selectedInspectReport != null 
							&& selectedInspectReport.getInspectID() == inspectReport.getInspectID()
							&& selectedInspectReport.getId() == inspectReport.getId()) {
						return;
					}
					selectedInspectReport = inspectReport;
					// Builds the report's repository folder from the two root paths plus
					// "inspectID_id", e.g. inspect 5 and report 12 end in ".../5_12"; LoadHtml
					// combines this with the file name into the frame URL.
					String filePath = new StringBuilder(String.valueOf(DEM.REPO_FILE_ROOT_PATH)).append("/").append(DEM.REPO_INSPECT_ROOT_PATH).append("/").
							append(inspectReport.getInspectID()).append("_").append(inspectReport.getId()).toString();
					String fileName = inspectReport.getFileName();
					LoadHtml loadHtml = new LoadHtml(filePath, fileName);
					String url = loadHtml.getURL();
					htmlPane.setIFrameURL(url);
				}
			}
		});
		// Toolbar order is refresh, separator, download, delete; the table side is fixed at 240
		// wide.
		VLayout vLayout = reportTable.getActionLayout(refreshAction, AbstractAction.separatorAction, downloadAction, delAction);
		vLayout.setWidth(240);
		vLayout.setHeight100();
		left.addMember(vLayout);
		
		// 更多操作菜单
		optMenu = new Menu();
		optMenu.setParentElement(left);
	}
	
	private void createRight(HLayout right) {
		// 初始化HTML 页面
		htmlPane = new HTMLPane();
		htmlPane.setWidth100();
		htmlPane.setHeight100();
		htmlPane.setContentsType(ContentsType.PAGE);
		
		htmlPane.setContents("<p style=\"margin-left: 20px;\">" + "选择一行数据查看它的详细信息" + "</p>");
		
		right.addMember(htmlPane);
	}
	
	private void downloadSelectedInspectReport() {
		Object[] objects = reportTable.getSelectElements();
		if (objects == null || objects.length == 0) {
			SimpleMessageDialog.openError("请选择要下载的巡检报告!");
			return;
		}
		// Starts one separate download per selected report, so three selected rows trigger three
		// downloads.
		for (Object obj : objects) {
			InspectReport inspectReport = (InspectReport)obj;
			// identity locates the file as "inspectID_id/fileName", the same folder naming used
			// for viewing, e.g. "5_12/report.html"; the saved file name is built from the creation
			// date instead.
			String identity = new StringBuilder(String.valueOf(inspectReport.getInspectID())).
					append("_").append(inspectReport.getId()).append("/").
					append(inspectReport.getFileName()).toString();
			String customFileName = new StringBuilder("inspect_report_").
					append(CDateUtil.getDateString(inspectReport.getGmtCreate(), 1)).append(".html").toString();
			List<Pair<String, String>> params = new ArrayList<>();
			params.add(new Pair<String, String>("module", DemModule.INSPECT.toString()));
			params.add(new Pair<String, String>("identity", identity));
			params.add(new Pair<String, String>("customFileName", customFileName));
			params.add(new Pair<String, String>("delFlag", "false"));
			Download2File downloadFile = new Download2File("fileDownload", params);
			downloadFile.download();
		}
	}
	
	private void deleteSelectedInspectReport() {
		// The selection is captured before the confirm dialog opens, so rows selected afterwards
		// do not change what gets deleted.
		final Object[] objects = reportTable.getSelectElements();
		if (objects == null || objects.length == 0) {
			SimpleMessageDialog.openError("请选择要删除的巡检报告!");
			return;
		}
		String question = new StringBuilder("确认删除这(").append(objects.length).
				append(")个巡检报告?").toString();
		SimpleMessageDialog.openQuestion(question, new com.norrolix.common.gwt.gui.SimpleMessageDialog.CallBack() {
			@Override
			public void onButtonClick(String title) {
				// Any button title other than "是" cancels the delete.
				if (!title.equals("是")) {
					return;
				}
				List<InspectReport> reports = new ArrayList<>();
				for (Object obj : objects) {
					InspectReport inspectReport = (InspectReport)obj;
					reports.add(inspectReport);
				}
				// All selected reports go to the server in one call; on success refresh reloads
				// the list, on failure the error dialog shows the cause and the list is left
				// unchanged.
				inspectService.deleteInspectReport(reports, new AsyncCallback<Void>() {
					@Override
					public void onFailure(Throwable caught) {
						SimpleMessageDialog.openError("删除巡检报告失败!", caught);
					}
					@Override
					public void onSuccess(Void result) {
						refresh();
					}
				});
			}
		});
	}
	
	/**
	 * Report table for the panel's config or resource; it keeps its own copies of the two
	 * references to build the query filter and to decide on grouping.
	 */
	class ReportTable extends CommonTable {
		
		private Inspect inspCfg;
		private Resource res;
		
		public ReportTable(Inspect inspCfg) {
			this.inspCfg = inspCfg;
		}
		
		public ReportTable(Resource res) {
			this.res = res;
		}

		@Override
		protected boolean showRowNumber() {
			return true;
		}

		@Override
		protected String[] getColumnHeaders() {
			return new String[] {"巡检报告", "操作"};
		}

		@Override
		protected Object getColumnText(Object element, int columnIndex) {
			// Only column 0 has text, the creation date; the action column returns null and shows
			// its actions instead.
			InspectReport report = (InspectReport)element;
			Object value = null;
			switch(columnIndex) {
			case 0:
				value = CDateUtil.getDateString(report.getGmtCreate(), 2);
				break;
			default:
			}
			return value;
		}
		
		/**
		 * 不客户端分页
		 */
		@Override
		protected long getPageSize() {
			// -1 turns off paging in the table, matching the -1, -1 passed to the service in
			// reloadData.
			return -1;
		}

		@Override
		protected void reloadData(long pageSize, long curPageNumber) {
			// Selects reports by inspect id when built for a config, otherwise by the resource id;
			// pageSize and curPageNumber are not used.
			InspectReportFilter rptFilter = new InspectReportFilter();
			if (inspCfg != null) {
				rptFilter.setFilterType(InspectReportFilter.TYPE_INSPECT_ID);
				rptFilter.setFilterValue(Long.toString(inspCfg.getId()));
			} else {
				rptFilter.setFilterType(InspectReportFilter.TYPE_DB_ID);
				rptFilter.setFilterValue(res.getId());
			}
			// The mask is removed in both callbacks so a failed load does not leave the table
			// blocked.
			showMask();
			inspectService.getInspectReports(Arrays.asList(rptFilter), -1, -1, new AsyncCallback<List<InspectReport>>() {
				@Override
				public void onFailure(Throwable caught) {
					hideMask();
					SimpleMessageDialog.openError("获取巡检报告列表失败!", caught);
				}
				@Override
				public void onSuccess(List<InspectReport> result) {
					hideMask();
					// Converts the result list to an array for afterReloadData; a null result
					// would throw here.
					afterReloadData(result.toArray(new InspectReport[result.size()]));
				}
			});
		}

		 /*
	     * 列宽
	     */
	    @Override
	    protected Object getColumnWidthCommon(int columnIndex) {
	        // Column 0 fills the remaining width while the action column stays at 40.
	        switch(columnIndex) {
	        case 0:
	            return "*";
	        case 1:
	            return 40;
	        }
	        return "*";
	    }
	    
        /*
         * 单元格对齐
         */
        @Override
        protected Alignment getColumnAlign(int columnIndex) {
            switch(columnIndex) {
            case 0:
                return Alignment.LEFT;
            case 1:
                return Alignment.CENTER;
            }
            return super.getColumnAlign(columnIndex);
        }

        @Override
		protected AbstractAction[] getColumnActions(Object element, int columnIndex) {
			// Only the last column, here index 1, gets the more action; other columns use the base
			// class's actions.
			if (columnIndex == getColumnHeaders().length - 1) {
				AbstractAction optMenuAction = new AbstractAction() {
					@Override
					public String getActionImage() {
						return Images.MORE;
					}
					@Override
					public String getActionImageDisabled() {
						return Images.MORE_DISABLED;
					}
					@Override
					public String getActionName() {
						return "";
					}
					@Override
					public void run() {
						// Items are rebuilt on each click and call the panel's download and
						// delete, which act on the table's current selection rather than only on
						// the clicked row.
						MenuItem downloadItem = new MenuItem("下载", Images.DOWN_LOAD);
						downloadItem.addClickHandler(new ClickHandler() {
							@Override
							public void onClick(MenuItemClickEvent event) {
								downloadSelectedInspectReport();
							}
						});
                        MenuItem delItem = new MenuItem("删除", Images.DELETE);
                        delItem.addClickHandler(new ClickHandler() {
                            @Override
                            public void onClick(MenuItemClickEvent event) {
                            	deleteSelectedInspectReport();
                            }
                        });
						// setData replaces the menu's previous items, so repeated clicks do not
						// pile up entries.
						optMenu.setData(downloadItem, delItem);
						optMenu.showContextMenu();
					}
				};
				return new AbstractAction[] {optMenuAction};
			} else {
				return super.getColumnActions(element, columnIndex);
			}
		}
		
		@Override
		protected boolean showColumnAction() {
			return true;
		}

		@Override
		protected int[] getGroupColumns() {
			// In the resource view reports are grouped on column 0, since new int[1] holds a
			// single 0; in the config view every report comes from one config, so there is no
			// grouping.
			if (res != null) {
				return new int[1];
			}
			return null;
		}
		
		@Override
		protected CommonGroupValueFunction[] getGroupValueFunction() {
			return new CommonGroupValueFunction[] {new CommonGroupValueFunction() {
				@Override
				public Object getGroupValue(Object element, com.norrolix.common.gwt.gui.CommonTable table) {
					// Groups by inspect id, so reports from different inspection configs on one
					// resource land in separate groups.
					return ((InspectReport)element).getInspectID();
				}
			}};
		}
		
		@Override
		protected CommonGroupTitleRenderer[] getGroupTitleRenderer() {
			return new CommonGroupTitleRenderer[] {new CommonGroupTitleRenderer() {
				@Override
				public String getGroupTitle(Object groupValue, List<Object> elementList, com.norrolix.common.gwt.gui.CommonTable table) {
					// The title takes the config name from the group's first report, since all
					// reports in a group share the same inspect id.
					return new StringBuilder("巡检配置: ").append(((InspectReport)elementList.get(0)).getInspectName()).toString();
				}
			}};
		}
		
		@Override
		protected boolean showActionToolStripTitle() {
			return true;
		}
		
		@Override
		protected boolean showActionToolStripRight() {
			return false;
		}
        
    }
}
