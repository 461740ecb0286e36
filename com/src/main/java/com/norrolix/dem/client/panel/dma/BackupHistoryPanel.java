/*
 * Shows the run history of one backup configuration: a toolbar with refresh, delete, export,
 * search and a time-range filter, above a paged, grouped table. All controls feed one shared
 * BackupStatFilter, which the table sends to the backup service on each count and page fetch.
 * Refresh updates the range button title, copies the search text into the filter, then reloads
 * from page 1. The filter dialog writes the start time, end time and filter type into the same
 * object before calling refresh.
 */
package com.norrolix.dem.client.panel.dma;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseBackupStat;
import com.norrolix.common.cutil.CDateUtil;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonButton;
import com.norrolix.common.gwt.gui.CommonSearchItem;
import com.norrolix.common.gwt.gui.SimpleMessageDialog;
import com.norrolix.common.gwt.util.CSystemUtil;
import com.norrolix.common.gwt.util.ExportUtil;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.model.dma.Backup;
import com.norrolix.dem.client.model.dma.Resource;
import com.norrolix.dem.client.model.dma.filter.BackupStatFilter;
import com.norrolix.dem.client.service.dma.IBackupService;
import com.norrolix.dem.client.service.dma.IBackupServiceAsync;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.DateTimeItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.toolbar.ToolStrip;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BackupHistoryPanel extends BaseDmaPanel {
	/**
	 * Service proxy that the table calls directly, passing this panel's filter.
	 */
	IBackupServiceAsync backupService = GWT.create(IBackupService.class);

	private Backup backupConfig;
	private CommonTable table;
	/**
	 * Package-visible and read by the table on every count and page request.
	 */
	BackupStatFilter filter;
	
	private TextItem searchItem;
	private CommonButton filterButton;

	public BackupHistoryPanel(Backup backupConfig) {
		this.backupConfig = backupConfig;
		this.filter = new BackupStatFilter();
		// The backup id is stored as a string, and every resource of the configuration is added as
		// a database id, so the query covers all databases in this backup.
		this.filter.setBackupId(String.valueOf(backupConfig.getId()));
		
		for (Resource res : backupConfig.getResList()) {
			this.filter.getDbIdList().add(res.getId());
		}
		// Starts with no search text and filter type 0, which refresh shows as the bare range
		// title.
		this.filter.setSearch("");
		this.filter.setFilterType(0);
	}

	@Override
	public String getPanelImage() {
		return Images.BACKUP;
	}

	@Override
	public String getPanelName() {
		return backupConfig == null ? "备份历史" : "备份历史 - \"" + backupConfig.getTitle() + "\"";
	}

	@Override
	public String getPanelId() {
		// Appending the configuration id gives each backup's history panel its own id.
		return backupConfig == null ? super.getPanelId() : super.getPanelId() + backupConfig.getId();
	}

	@Override
	protected void initPanel() {
		refresh();
	}

	@Override
	public void refresh() {
		// Needs filterButton, searchItem and table from createPanel, since all three are null
		// before it runs. Type 1 labels the button as the most recent run. Type 2 shows a single
		// time when start equals end, "now" when the end is empty, and "start" when the start is
		// empty.
		if(filter.getFilterType() == 1){
			filterButton.setTitle("时间范围：最近一次执行");
		}else if (filter.getFilterType() == 2) {
			if (CStringUtil.equals(filter.getStartTime(), filter.getEndTime()))
				filterButton.setTitle("时间范围：" + filter.getStartTime());
			else if (CStringUtil.isEmpty(filter.getEndTime()))
				filterButton.setTitle("时间范围：从[" + filter.getStartTime() + "]至[今] ");
			else if (CStringUtil.isEmpty(filter.getStartTime()))
				filterButton.setTitle("时间范围：从[开始]至["+ CStringUtil.trimToEmpty(filter.getEndTime()) +"]");
			else
				filterButton.setTitle("时间范围：从[" + filter.getStartTime() + "]至["
						+ CStringUtil.trimToEmpty(filter.getEndTime()) + "]");
		}else {
			filterButton.setTitle("时间范围");
		}
		
		// The search text reaches the filter only here, so both the search box and the refresh
		// button take effect through this call.
		filter.setSearch(searchItem.getValueAsString());
		// Restarts at page 1 rather than staying on the current page.
		table.refreshData(1);
		table.focus();
	}

	@Override
	protected void createPanel() {
		VLayout vLayout = new VLayout();
		vLayout.setLayoutMargin(0);
		vLayout.setWidth100();
		vLayout.setHeight100();
		addMember(vLayout);
		vLayout.setMembersMargin(0);
		
		// The toolbar is added before the table, so it sits on top in the vertical layout.
		createToolStrip(vLayout);
		createBackupStatTable(vLayout);
	}

	private void createToolStrip(VLayout layout) {
		ToolStrip toolStrip = new ToolStrip();
		toolStrip.setWidth100();
		toolStrip.setHeight(30);
		toolStrip.setStyleName("unBorderBottom");
		layout.addMember(toolStrip);

		// 刷新按钮
		CommonButton refreshButton = new CommonButton(1);
		refreshButton.setTitle("刷新");
		refreshButton.setIcon(Images.REFRESH);
		refreshButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				refresh();
			}
		});
		toolStrip.addMember(refreshButton);

		toolStrip.addSeparator();

		// 删除按钮
		CommonButton deleteButton = new CommonButton(1);
		deleteButton.setTitle("删除");
		deleteButton.setIcon(Images.DELETE);
		deleteButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				// The selection is captured once, and the same array is removed from the table
				// after a successful delete.
				final Object[] selectedElements = table.getSelectElements();
				if (selectedElements != null && selectedElements.length != 0) {
					List<DatabaseBackupStat> list = new ArrayList<>();
					for (Object obj : selectedElements) {
						DatabaseBackupStat bt = (DatabaseBackupStat) obj;
						list.add(bt);
					}
					
					com.norrolix.dem.client.dialog.SimpleMessageDialog.openQuestion("确认删除这" + selectedElements.length + "个备份历史记录吗?", new SimpleMessageDialog.CallBack() {
						@Override
						public void onButtonClick(String buttonId) {
							// Deletion runs only when the question dialog reports the button id
							// "是".
							if (CStringUtil.equals(buttonId, "是")) {
								backupService.deleteDatabaseBackupStats(list, new AsyncCallback<Void>() {
									@Override
									public void onSuccess(Void result) {
										// The rows are removed locally first, then the current
										// page is fetched again from the server.
										table.removeElements(selectedElements);
										table.refreshData(table.getCurPageNumber());
									}
									
									@Override
									public void onFailure(Throwable caught) {
										com.norrolix.dem.client.dialog.SimpleMessageDialog.openError("删除备份记录失败.");
									}
								});
							}
						}
					});
				} else {
					com.norrolix.dem.client.dialog.SimpleMessageDialog.openError("请选择要删除的备份历史记录.");
				}
			}
		});
		toolStrip.addMember(deleteButton);

		toolStrip.addSeparator();

		// 导出按钮
		CommonButton exportButton = new CommonButton(1);
		exportButton.setTitle("导出");
		exportButton.setIcon(Images.EXPORT);
		exportButton.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				// The file name is "export-", then the panel name with invalid filename characters
				// replaced by "-", then "-" and the current date in CDateUtil style 1.
				String pdfName = "export-" + CSystemUtil.replaceInvalidCharOfFilename(getPanelName(), "-") + "-" + CDateUtil.getDateString(new Date(), 1);
				ExportUtil.exportPdf(BackupHistoryPanel.this, pdfName);
			}
		});
		toolStrip.addMember(exportButton);

		toolStrip.addSeparator();

		// 搜索框
		searchItem = new CommonSearchItem(1) {
			@Override
			protected void search(String searchString) {
				// The passed string is ignored; refresh reads the box value itself.
				BackupHistoryPanel.this.refresh();
			}
		};
		searchItem.setHint("备份对象/状态");
		toolStrip.addFormItem(searchItem);

		toolStrip.addSeparator();

		// 过滤按钮
		filterButton = new CommonButton(1);
		filterButton.setTitle("时间范围");
		filterButton.setIcon(Images.FILTER);
		filterButton.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				// A new dialog is built on each click, and initDialog fills its fields from the
				// current filter.
				FilterDialog filterDialog = new FilterDialog();
				filterDialog.draw();
			}
		});
		toolStrip.addMember(filterButton);
	}

	private void createBackupStatTable(VLayout layout) {
		// 备份运行记录表
		table = new BackupHistoryTable(this);
		layout.addMember(table.getLayout(true, false, false, false, null));
	}

	/**
	 * 筛选条件设置
	 */
	class FilterDialog extends BaseDialog {
		private DateTimeItem startItem;
		private DateTimeItem endItem;
		
		@Override
		protected String getDialogImg() {
			return Images.FILTER;
		}

		@Override
		protected String getDialogTitle() {
			return "过滤";
		}

		@Override
		protected int getDialogSize() {
			return 5;
		}

		@Override
		protected void getDialogWidthAndHeight() {
			setWidth(360);
			setHeight(140);
		}

		@Override
		protected void createDialogArea(VLayout vLayout) {
			DynamicForm filterForm = new DynamicForm();
			filterForm.setWidth100();
			filterForm.setHeight100();
			filterForm.setTitleAlign(Alignment.LEFT);
			vLayout.addMember(filterForm);

			startItem = new DateTimeItem();
			startItem.setTitle("开始时间");
			startItem.setWidth("*");
			startItem.setTextAlign(Alignment.LEFT);

			endItem = new DateTimeItem();
			endItem.setTitle("结束时间");
			endItem.setWidth("*");
			endItem.setTextAlign(Alignment.LEFT);

			filterForm.setItems(new FormItem[]{startItem, endItem});
		}

		@Override
		protected void initDialog() {
			// A null time leaves its picker empty; otherwise the stored string is shown.
			if (filter.getStartTime() != null) {
				startItem.setValue(filter.getStartTime());
			}
			if (filter.getEndTime() != null) {
				endItem.setValue(filter.getEndTime());
			}
		}

		@Override
		protected void okPressed() {
			try {
				Date startTime = startItem.getValueAsDate();
				Date endTime = endItem.getValueAsDate();
				
				// Both empty means no time filter (type 0). Either one set means a range (type 2),
				// and refresh then labels the open end as start or now.
				if(startTime == null && endTime == null){
					filter.setFilterType(0);
				}else{
					filter.setFilterType(2);
				}
				
				// Both bounds are written on every OK, replacing the previous ones.
				filter.setStartTime(CDateUtil.getDateString(startTime, 2));
				filter.setEndTime(CDateUtil.getDateString(endTime, 2));
				
				// Refresh runs before super.okPressed. Any exception skips that call, shows an
				// error and re-enables the dialog buttons.
				BackupHistoryPanel.this.refresh();
				super.okPressed();
			} catch (Exception e) {
				com.norrolix.dem.client.dialog.SimpleMessageDialog.openError("设置过滤时间失败!");
				enableButtonsAndHideWaiting();
			}
		}
	}
	
	public void setFilter(BackupStatFilter filter) {
		// The table reads this field on its next fetch, so a replaced filter takes effect at the
		// next refresh or page change.
		this.filter = filter;
	}
}
