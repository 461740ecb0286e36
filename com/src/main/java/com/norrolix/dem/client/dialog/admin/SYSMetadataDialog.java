/*
 * Shows the gathered-data tables with their size and retention time, filters them by name or
 * description, opens a table's definition when its name is clicked, and applies a chosen retention
 * period to the selected rows. createDialogArea builds the toolbar first and the table second. The
 * table's reloadData fetches every table through the async service, passes them to
 * afterReloadData, then re-runs the current filter text. refresh reloads from page 1; it runs from
 * initDialog and again after a successful apply. saveDataMap is filled in the constructor and
 * feeds both the retention selector and the confirmation question.
 */
package com.norrolix.dem.client.dialog.admin;

import com.norrolix.common.cutil.CUnitUtil;
import com.norrolix.common.gwt.gui.CommonButton;
import com.norrolix.common.gwt.gui.CommonSearchItem;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dma.GatherDataTable;
import com.norrolix.dem.client.service.admin.ISYSMetadataService;
import com.norrolix.dem.client.service.admin.ISYSMetadataServiceAsync;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.ListGridFieldType;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.grid.SortNormalizer;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.toolbar.ToolStrip;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 采集数据管理
 */
public class SYSMetadataDialog extends BaseDialog {
	/**
	 * Its search override filters on the name and description columns; reloadData calls search()
	 * after each load so the filter still holds after a refresh.
	 */
	CommonSearchItem filterTextItem;
	private SelectItem dealItem;

	// 表格
	private CommonTable table;

	/**
	 * Maps a retention value in seconds, as a string, to its label; insertion order is the order
	 * shown in the selector, with "0" last.
	 */
	private LinkedHashMap<String, String> saveDataMap = new LinkedHashMap<String, String>();
	/**
	 * One async proxy is shared by the table load, the definition lookup and the apply action.
	 */
	ISYSMetadataServiceAsync gatherDataTableService = GWT.create(ISYSMetadataService.class);

	@Override
	protected String getDialogTitle() {
		return "采集数据管理";
	}

	@Override
	protected int getDialogSize() {
		return 4;
	}

	@Override
	protected int getDialogMMCButton() {
		return 6;
	}

	@Override
	protected int getOCButton() {
		return 2;
	}

	@Override
	protected String getCancleButtonTitle() {
		return "关闭";
	}

	@Override
	protected void createDialogArea(VLayout layout) {
		layout.setMembersMargin(0);
		createToolbar(layout);
		createTable(layout);
	}

	private void createToolbar(VLayout layout) {
		ToolStrip toolStrip = new ToolStrip();
		toolStrip.setWidth100();
		toolStrip.setHeight(30);
		layout.addMember(toolStrip);

		CommonButton refreshButton = new CommonButton("刷新");
		refreshButton.setIcon(Images.REFRESH);
		refreshButton.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				refresh();
			}
		});
		toolStrip.addMember(refreshButton);
		toolStrip.addSeparator();

		filterTextItem = new CommonSearchItem(2) {
			@Override
			public void search(String searchString) {
				// table is assigned later, in createTable; this only runs on user input or after a
				// reload, when table already exists.
				table.filterElements(searchString, Columns.COLUMN_NAME, Columns.COLUMN_DESC);
			}
		};
		filterTextItem.setHint("表名/描述");
		filterTextItem.setWidth("*");
		toolStrip.addFormItem(filterTextItem);
		toolStrip.addSeparator();

		dealItem = new SelectItem();
		dealItem.setTitle("数据保留时间");
		dealItem.setWidth(100);
		dealItem.setWrapTitle(false);
		dealItem.setValueMap(saveDataMap);
		// "0" is the key whose label is 无限制, so the selector starts on that entry.
		dealItem.setDefaultValue("0");
		toolStrip.addFormItem(dealItem);

		CommonButton applyButton = new CommonButton("应用");
		applyButton.setIcon(Images.APPLY);
		applyButton.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				final Object[] objs = table.getSelectElements();
				if (objs == null || objs.length == 0) {
					SimpleMessageDialog.openWarning("请至少选择一个应用对象!");
					return;
				}

				// The question shows the label for the selected key, e.g. "604800" gives 7天.
				SimpleMessageDialog.openQuestion(
						"是否应用当前选项(" + saveDataMap.get(dealItem.getValueAsString()) + ")?",
						new com.norrolix.common.gwt.gui.SimpleMessageDialog.CallBack() {
							@Override
							public void onButtonClick(String buttonId) {
								// Only the 是 answer collects the IDs and calls the service; any
								// other button closes the question without changes.
								if (buttonId == "是") {
									List<String> gdtIdList = new ArrayList<String>();
									for (Object obj : objs) {
										gdtIdList.add(((GatherDataTable) obj).getId());
									}
									// Every key in saveDataMap is numeric, so this parses to
									// seconds, e.g. 2592000 for 30天 or 0 for 无限制.
									long saveDateTime = Long.parseLong(dealItem.getValueAsString());
									gatherDataTableService.applySaveDateTime(gdtIdList, saveDateTime,
											new AsyncCallback<List<GatherDataTable>>() {
												@Override
												public void onSuccess(List<GatherDataTable> result) {
													// The returned list is not used; the whole table is
													// reloaded so the retention column shows the new
													// values.
													refresh();
												}

												@Override
												public void onFailure(Throwable caught) {
													SimpleMessageDialog.openError("配置保存失败!", caught);
												}
											});
								}
							}
						});
			}
		});
		toolStrip.addMember(applyButton);
	}

	private void createTable(VLayout layout) {
		table = new CommonTable() {
			@Override
			protected String[] getColumnHeaders() {
				return new String[] { "表名", "描述", "大小/占用空间", "保留时长" };
			}

			@Override
			protected Alignment getColumnAlign(int columnIndex) {
				if (columnIndex == Columns.COLUMN_NAME || columnIndex == Columns.COLUMN_DESC)
					return Alignment.LEFT;
				else if (columnIndex == Columns.COLUMN_TABLEUSEDSPACE)
					return Alignment.RIGHT;
				else if (columnIndex == Columns.COLUMN_SAVETIME)
					return Alignment.CENTER;
				else
					return super.getColumnAlign(columnIndex);
			}

			// "*" makes the name and description columns share the width left after the fixed 150
			// and 100 pixel columns.
			protected Object getColumnWidthCommon(int columnIndex) {
				if (columnIndex == Columns.COLUMN_NAME || columnIndex == Columns.COLUMN_DESC)
					return "*";
				else if (columnIndex == Columns.COLUMN_TABLEUSEDSPACE)
					return 150;
				else if (columnIndex == Columns.COLUMN_SAVETIME)
					return 100;
				else
					return "*";
			};

			@Override
			protected boolean showCheckBox() {
				return true;
			}

			@Override
			protected ListGridFieldType getColumnType(int columnIndex) {
				// Shown as a link so that a click on it reaches onSingleClick below.
				if (columnIndex == Columns.COLUMN_NAME)
					return ListGridFieldType.LINK;
				else
					return super.getColumnType(columnIndex);
			}

			@Override
			protected void onSingleClick(Object element, int rowNum, int columnNum) {
				// Clicks on any other column are ignored.
				if (columnNum == Columns.COLUMN_NAME) {
					final GatherDataTable gatherDataTable = (GatherDataTable) element;
					gatherDataTableService.getGatherDataTableDesc(gatherDataTable,
							new AsyncCallback<String>() {
								@Override
								public void onFailure(Throwable caught) {
									SimpleMessageDialog.openError("获取表(" + gatherDataTable.getName() + ")定义失败!", caught);
								}

								@Override
								public void onSuccess(String result) {
									// The returned definition text goes to a separate dialog
									// titled with the table's full name.
									SYSMetadataDescDialog dialog = new SYSMetadataDescDialog(result,
											gatherDataTable.getFullTableName());
									dialog.draw();
								}
							});
				}
			};

			@Override
			protected void reloadData(long pageSize, long curPageNumber) {
				// The service call takes no paging arguments and returns every table in one list,
				// so pageSize and curPageNumber have no effect on what is loaded.
				gatherDataTableService.getGatherDataTables(new AsyncCallback<List<GatherDataTable>>() {
					@Override
					public void onFailure(Throwable caught) {
						SimpleMessageDialog.openError("获取收集数据相关表信息失败!", caught);
					}

					@Override
					public void onSuccess(List<GatherDataTable> result) {
						afterReloadData(result.toArray());
						// Re-applies the filter text so rows hidden before the reload stay hidden.
						filterTextItem.search();
					}
				});
			}

			@Override
			protected long getPageSize() {
				return 0L;
			}

			@Override
			protected Object getColumnText(Object element, int columnIndex) {
				GatherDataTable gatherDataTable = (GatherDataTable) element;
				switch (columnIndex) {
				case Columns.COLUMN_NAME:
					return gatherDataTable.getFullTableName();
				case Columns.COLUMN_DESC:
					return gatherDataTable.getDesc();
				case Columns.COLUMN_TABLEUSEDSPACE:
					// The cell holds formatted text; sorting on this column uses the raw size from
					// the normalizer instead.
					return CUnitUtil.formatSize(gatherDataTable.getTableUsedSpace(), "K");
				case Columns.COLUMN_SAVETIME:
					return gatherDataTable.getSaveDateTimeStr();
				default:
					return "";
				}
			}

			@Override
			protected boolean canSort(int colNum) {
				// Only the size and retention columns can be sorted, and both sort on raw numbers
				// supplied by getSortNormalizer.
				if (colNum == Columns.COLUMN_TABLEUSEDSPACE || colNum == Columns.COLUMN_SAVETIME)
					return true;
				else
					return false;
			}

			@Override
			protected SortNormalizer getSortNormalizer(final int colNum) {

				return new SortNormalizer() {
					@Override
					public Object normalize(ListGridRecord record, String fieldName) {
						Object ret = null;
						// Maps the grid record back to the GatherDataTable it was built from.
						GatherDataTable gatherDataTable = (GatherDataTable) getElement(record);
						switch (colNum) {
						case Columns.COLUMN_TABLEUSEDSPACE:
							ret = gatherDataTable.getTableUsedSpace();
							break;
						case Columns.COLUMN_SAVETIME:
							ret = gatherDataTable.getSaveDateTime();
						default:
							break;
						}

						// Columns other than size and retention normalize to null.
						return ret;
					}
				};
			}
		};
		table.setWidth100();
		table.setHeight100();
		table.setStyleName("unBorderTop");
		layout.addMember(table);
	}

	@Override
	protected void initDialog() {
		refresh();
	}

	public void refresh() {
		// Starts the load at page 1, which runs reloadData above.
		table.refreshData(1L);
	}

	public SYSMetadataDialog(int actionType) {
		super(actionType);

		// Keys are the labelled day counts in seconds: 7 × 86400 = 604800, 360 × 86400 = 31104000.
		saveDataMap.put("604800", "7天");
		saveDataMap.put("1296000", "15天");
		saveDataMap.put("2592000", "30天");
		saveDataMap.put("7776000", "90天");
		saveDataMap.put("15552000", "180天");
		saveDataMap.put("31104000", "360天");
		saveDataMap.put("62208000", "720天");
		saveDataMap.put("0", "无限制");
	}

	/**
	 * These indices must match the order of getColumnHeaders.
	 */
	private static class Columns {
		private static final int COLUMN_NAME = 0;
		private static final int COLUMN_DESC = 1;
		private static final int COLUMN_TABLEUSEDSPACE = 2;
		private static final int COLUMN_SAVETIME = 3;
	}
}
