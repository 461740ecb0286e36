/*
 * Shows a paged, searchable list of compare-mode object tasks for one plugin, limited to one
 * result type, and passes the ticked IDs to afterOk. createDialogArea builds the search toolbar
 * and the table. initDialog and each search edit ask the table to refresh. The table's
 * getTotalRowCount then rebuilds the filters from resultType and the search text and fetches the
 * row count and the page rows in one dtsService.getTasks call. The dialog and its inner table
 * share pluginId and filterList, and createFilter reads searchItem, so createDialogArea must run
 * before any refresh.
 */
package com.norrolix.dem.client.dialog.dbtool.dts2.compare;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.model.dbtool.dts2.DtsModeType;
import com.norrolix.dem.client.model.dbtool.dts2.DtsShowableTask;
import com.norrolix.dem.client.model.task.BaseShowableTaskFilter;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.IPluginPageConstant;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.FailTaskTable;
import com.norrolix.dts.core.model.BaseItem;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.toolbar.ToolStrip;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择对象对话框
 */
public class StorageTaskListDialog extends BaseDialog {

	/**
	 * 结果类型
	 */
	private int resultType;

	/**
	 * 工具条
	 */
	private ToolStrip toolStrip;

	/**
	 * 查找
	 */
	private TextItem searchItem;

	/**
	 * 插件Id
	 */
	private long pluginId;

	/**
	 * 对象列表
	 */
	protected ObjectTable objectTable;

	/**
	 * 筛选条件
	 */
	protected List<BaseShowableTaskFilter> filterList = new ArrayList<BaseShowableTaskFilter>();

	/**
	 * Only stores the values; the widgets are built later in createDialogArea, and resultType
	 * becomes the first filter on every fetch.
	 */
	public StorageTaskListDialog(int resultType, long pluginId) {
		this.resultType = resultType;
		this.pluginId = pluginId;
	}

	@Override
	protected String getDialogTitle() {
		return "选择对象";
	}

	@Override
	protected int getDialogSize() {
		return 4;
	}

	@Override
	protected void createDialogArea(VLayout layout) {
		layout.setMargin(5);

		// 创建menubar工具条
		toolStrip = new ToolStrip();
		toolStrip.setWidth100();
		toolStrip.setHeight(30);
		toolStrip.setStyleName("unBorderBottom");
		// The toolbar's change handler refers to objectTable, which is only assigned below; that
		// works because the handler runs on user edits after the dialog is built.
		createToolStrip(toolStrip);
		layout.addMember(toolStrip);

		// 对象列表
		objectTable = new ObjectTable(DtsModeType.COMPARE, pluginId);
		objectTable.setWidth100();
		objectTable.setHeight100();
		layout.addMember(objectTable.getPageLayout(true));
	}

	protected void createFilter() {
		// Cleared first because the list is reused on every fetch; without this, filters from
		// earlier searches would pile up and be sent again.
		filterList.clear();
		// 按结果类型筛选
		BaseShowableTaskFilter statusFilter = new BaseShowableTaskFilter();
		statusFilter.setFilterType(101);
		statusFilter.setFilterValue(String.valueOf(resultType));
		filterList.add(statusFilter);

		// 按名称筛选
		String value = CStringUtil.trimToEmpty(searchItem.getValueAsString());
		// A blank or whitespace-only search adds no name filter, so the fetch is limited only by
		// result type.
		if (CStringUtil.isNotEmpty(value)) {
			BaseShowableTaskFilter nameFilter = new BaseShowableTaskFilter();
			nameFilter.setFilterType(2);
			nameFilter.setFilterValue(value);
			filterList.add(nameFilter);
		}
	}

	/**
	 * 创建工具条
	 */
	private void createToolStrip(ToolStrip toolStrip) {
		searchItem = new TextItem();
		searchItem.setTitle("查找");
		searchItem.setWrapTitle(false);
		searchItem.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				// Each edit restarts at page 1, since the new filter can leave fewer pages than
				// the one currently shown.
				objectTable.refreshData(1L);
			}
		});
		toolStrip.addFormItem(searchItem);
	}

	/**
	 * Empty hook called after OK with the table's selected IDs; callers override it to use the
	 * choice.
	 */
	public void afterOk(List<Integer> selectedIds) {
	}

	@Override
	protected void okPressed() {
		super.okPressed();

		// The selection is read from the table only after super.okPressed has run.
		afterOk(objectTable.getSelectedList());
	}

	@Override
	public void initDialog() {
		// Loads the current page before the base class finishes opening the dialog.
		objectTable.refreshData(objectTable.getCurPageNumber());
		super.initDialog();
	}

	/**
	 * 可选对象列表
	 * 
	 */
	class ObjectTable extends FailTaskTable {
		public ObjectTable(DtsModeType type, long id) {
			super(type, id);
		}

		@Override
		protected String[] getColumnHeaders() {
			return new String[] { "对象类型", "源对象", "目的对象", "对比结果" };
		}

		@Override
		protected boolean showRowNumber() {
			return true;
		}

		@Override
		protected Object getColumnWidthCommon(int columnIndex) {
			// Source and destination take "*" so they share the width left after the fixed 80 and
			// 100 columns.
			switch (columnIndex) {
			case 0:
				return 80;
			case 1:
			case 2:
				return "*";
			case 3:
				return 100;
			default:
				return new Integer(100);
			}
		}

		@Override
		protected Object getColumnText(Object element, int columnIndex) {
			DtsShowableTask task = (DtsShowableTask) element;
			BaseItem item = task.getItem();
			// A task without an item shows empty text in every column.
			if (item != null) {
				switch (columnIndex) {
				case 0:
					return IPluginPageConstant
							.getItemTypeStr(task.getItemType());
				case 1:
					// Qualified only when a schema is set: schema HR and object EMP give HR.EMP,
					// and with no schema the result is EMP.
					return CStringUtil.isEmpty(item.getSourceSchema()) ? item
							.getSourceObjectName() : new StringBuilder(
							item.getSourceSchema()).append(".")
							.append(item.getSourceObjectName()).toString();
				case 2:
					// An item with no destination object shows a blank cell, even if a destination
					// schema is set.
					if (CStringUtil.isEmpty(item.getDestObjectName())) {
						return "";
					}
					return CStringUtil.isEmpty(item.getDestSchema()) ? item
							.getDestObjectName() : new StringBuilder(
							item.getDestSchema()).append(".")
							.append(item.getDestObjectName()).toString();
				case 3:
					return task.getResultStr();
				default:
					return "";
				}
			}
			return "";
		}

		@Override
		protected long getPageSize() {
			return 50;
		}

		/**
		 * Left empty because rows arrive through getTotalRowCount, which asks for the count and
		 * the page together.
		 */
		@Override
		protected void reloadData(long pageSize, long curPageNumber) {
			// 不通过此方法刷新
		}

		@Override
		protected void getTotalRowCount(final long curPageNumber,
				final boolean reloadData) {
			// Filters are rebuilt from the current search text just before each request.
			StorageTaskListDialog.this.createFilter();
			dtsService.getTasks(DtsModeType.COMPARE, StorageTaskListDialog.this.pluginId, pageSize,
					curPageNumber, StorageTaskListDialog.this.filterList,
					new AsyncCallback<List<Object>>() {
						public void onFailure(Throwable caught) {
							setEmptyMessage("获取任务失败!");
							setElements(new Object[0]);
						}

						public void onSuccess(List<Object> result) {
							// Index 0 of the result holds the total row count, index 1 the page's
							// task list, and index 2 the task ID list or null.
							afterGetTotalRowCount(
									((Integer) result.get(0)).intValue(),
									curPageNumber, false);
							if (reloadData) {
								ArrayList<DtsShowableTask> tasks = (ArrayList<DtsShowableTask>) result
										.get(1);
								// 去掉分析任务，只显示对象任务
								DtsShowableTask analyzeTask = new DtsShowableTask();
								// Only the last task whose type is 1 is kept for removal; if none
								// matches, the placeholder created above is passed to remove
								// instead.
								for (DtsShowableTask task : tasks) {
									if (task.getTaskType() == 1) {
										analyzeTask = task;
									}
								}

								tasks.remove(analyzeTask);

								afterReloadData(tasks.toArray());
							}
							// A null ID list is replaced by an empty one, so the table is never
							// given null.
							if (result.get(2) != null) {
								ArrayList<Integer> taskIdList = (ArrayList<Integer>) result
										.get(2);
								StorageTaskListDialog.this.objectTable.setTaskIdList(taskIdList);
							} else {
								StorageTaskListDialog.this.objectTable.setTaskIdList(new ArrayList<Integer>());
							}
						}
					});
		}

		@Override
		protected boolean supportMoveButton() {
			return false;
		}
	}

}
