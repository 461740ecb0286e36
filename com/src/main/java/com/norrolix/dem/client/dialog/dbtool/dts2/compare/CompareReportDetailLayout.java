/*
 * Builds the detail view of a compare report: a navigation tree, a filtered task grid, and a
 * toolbar button that exports SQL. loadTreeNodeChild calls refreshSummary, which splits
 * summaryList into the total summary and the item type list. It then adds one
 * AllCompareObjectNode, with status -1, whose children are five CompareObjectTypeNode instances,
 * one per compare result status. Clicking a node stores its status in the shared nodeType and
 * calls refresh. selectNode reselects the matching node, and createFilter turns the selection,
 * status menu and search text into filters. createToolStrip must run before init or refresh,
 * because setGenerateSqlButtonEnable uses the button it creates.
 */
package com.norrolix.dem.client.dialog.dbtool.dts2.compare;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.fileload.Download2File;
import com.norrolix.common.gwt.gui.AbstractAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.common.gwt.util.StyleUtil;
import com.norrolix.common.util.Pair;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.common.util.GUIUtil;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.dts2.BaseReportDetailLayout;
import com.norrolix.dem.client.model.dbtool.dts2.DtsModeType;
import com.norrolix.dem.client.model.dbtool.dts2.DtsShowableTask;
import com.norrolix.dem.client.model.task.BaseShowableTaskFilter;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.IPluginPageConstant;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.BaseExecutePage;
import com.norrolix.dem.shared.DemModule;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.BaseSummary;
import com.norrolix.dts.core.model.compare.CompareSummary;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.form.fields.ButtonItem;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.menu.MenuItem;
import com.smartgwt.client.widgets.toolbar.ToolStrip;
import com.smartgwt.client.widgets.tree.TreeNode;

import java.util.ArrayList;
import java.util.List;

public class CompareReportDetailLayout extends BaseReportDetailLayout {

	public CompareReportDetailLayout(DtsModeType dtsModeType, long pluginId, int objectType, int titleDifferent,
			BaseExecutePage page, List<Integer> itemTypeList) {
		super(dtsModeType, pluginId, objectType, titleDifferent, page, itemTypeList);
		// The field holds the caller's list itself, so refreshSummary later clears and refills
		// that same list.
		this.itemTypeList = itemTypeList;
	}

	private BaseSummary totalSummary;
	/**
	 * -1 means the all-results node is selected; otherwise it holds one of the compare statuses 0
	 * to 4 taken from a status node.
	 */
	private int nodeType = -1;
	private ButtonItem generateSqlButton;

	@Override
	protected List<String> getFilterPropList() {
		// Also sets totalStatus as a side effect, which createFilter later compares the button
		// title against.
		totalStatus = "所有类型";
		List<String> filterPropList = new ArrayList<String>();
		filterPropList.add(totalStatus);

		for (int itemType : itemTypeList) {
			filterPropList.add(IPluginPageConstant.getItemTypeStr(itemType));
		}

		return filterPropList;
	}

	@Override
	protected void setSearchStatusButton() {
		// Checks only the first menu item whose title equals the status string for resultStatus;
		// with no match, the menu and title stay as they were.
		MenuItem[] items = searchStatusButton.getMenu().getItems();
		for (MenuItem item : items) {
			if (CStringUtil.equals(item.getTitle(), IPluginPageConstant.getTaskStatusStr(resultStatus))) {
				searchStatusButton.getMenu().setItemChecked(item);
				searchStatusButton.setTitle(item.getTitle());
				break;
			}
		}
	}

	@Override
	protected void createFilter() {
		// Cleared first so each call rebuilds the filters from the current tree selection, menu
		// title and search text alone.
		filterList.clear();

		// 处理节点
		TreeNode selectedNode = (TreeNode) tree.getSelectedRecord();
		if (selectedNode != null) {
			if (selectedNode instanceof CompareObjectTypeNode) {
				BaseShowableTaskFilter statusFilter = new BaseShowableTaskFilter();
				statusFilter.setFilterType(101);
				statusFilter.setFilterValue(String.valueOf(((CompareObjectTypeNode) selectedNode).getStatus()));
				filterList.add(statusFilter);
			}
		}

		// 处理按钮类型查询
		String statusName = CStringUtil.trimToEmpty(searchStatusButton.getTitle());
		// The title must be a known entry and not the all-types label, so the all-types choice
		// adds no type filter; the title is mapped back to its item type number.
		if (filterPropList.contains(statusName) && !CStringUtil.equals(statusName, totalStatus)) {
			BaseShowableTaskFilter typeFilter = new BaseShowableTaskFilter();
			typeFilter.setFilterType(102);
			typeFilter.setFilterValue(String.valueOf(IPluginPageConstant.getItemTypeByStr(statusName)));
			filterList.add(typeFilter);
		}

		// 处理搜索框查询
		//文本输入框
		String value = CStringUtil.trimToEmpty(searchText.getValueAsString());
		// Blank or whitespace-only search text adds no name filter.
		if (CStringUtil.isNotEmpty(value)) {
			BaseShowableTaskFilter nameFilter = new BaseShowableTaskFilter();
			nameFilter.setFilterType(2);
			nameFilter.setFilterValue(value);
			filterList.add(nameFilter);
		}
	}

	@Override
	protected void selectNode() {
		// The loop index from getAllNodes is passed to selectRecord; if no node matches nodeType,
		// nothing is selected and the label is not refreshed.
		TreeNode[] nodes = tree.getTree().getAllNodes();
		for (int i = 0; i < nodes.length; i++) {
			if (nodeType == -1) {
				if (nodes[i] instanceof AllCompareObjectNode) {
					tree.selectRecord(i);
					refreshSummaryInfoLabel(nodes[i]);
					return;
				}
			} else {
				if (nodes[i] instanceof CompareObjectTypeNode) {
					if(((CompareObjectTypeNode) nodes[i]).getStatus() == nodeType){
						tree.selectRecord(i);
						refreshSummaryInfoLabel(nodes[i]);
						return;
					}
				}
			}
		}
	}

	@Override
	public void createToolStrip(ToolStrip toolStrip) {
		super.createToolStrip(toolStrip);
		toolStrip.addFill();
		generateSqlButton = new ButtonItem();
		generateSqlButton.setAlign(Alignment.RIGHT);
		// nodeType and pluginId are read at click time, so the dialog and the export use whichever
		// status node was last selected.
		generateSqlButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				StorageTaskListDialog dlg = new StorageTaskListDialog(CompareReportDetailLayout.this.nodeType,
						CompareReportDetailLayout.this.pluginId) {
					@Override
					public void afterOk(List<Integer> selectedIds) {
						CompareReportDetailLayout.this.doExportDiffSqls(CompareReportDetailLayout.this.pluginId,
								selectedIds, CompareReportDetailLayout.this.nodeType);
					}
				};
				dlg.draw();

			}
		});
		toolStrip.addFormItem(generateSqlButton);
	}

	@Override
	protected void refreshSummaryInfoLabel(TreeNode selectedNode) {
		// For each summary, the label shows its key and its count for the selected node's status,
		// each padded by two HTML blank spaces; a null node clears the label.
		if (selectedNode != null) {
			StringBuilder str = new StringBuilder();
			int resultType;
			if (selectedNode instanceof AllObjectNode) {
				resultType = ((AllCompareObjectNode) selectedNode).getStatus();
			} else {
				resultType = ((CompareObjectTypeNode) selectedNode).getStatus();
			}

			for (BaseSummary summary : this.summaryList) {
				str.append(CStringUtil.getHtmlBlankSpace(2));
				str.append(summary.getShowKey());
				str.append(CStringUtil.getHtmlBlankSpace(2));
				str.append(String.valueOf(summary.getCount(resultType)));
				str.append(CStringUtil.getHtmlBlankSpace(2));
			}
			sumaryInfoLabel.setContents(str.toString());
		} else {
			sumaryInfoLabel.setContents("");
		}
	}

	@Override
	protected String doGetAllObjectColumnText(BaseSummary baseSummary) {
		return new StringBuilder("所有对比结果").append(getNavigateDisplayText(baseSummary)).toString();
	}

	@Override
	protected void loadAllObjectChild(AllObjectNode allObjectNode, BaseSummary baseSummary) {
		// With no summaries, the all-results node gets no children.
		if (summaryList == null || summaryList.size() == 0) {
			return;
		}

		// The array order 3, 1, 0, 2, 4 fixes the display order of the status nodes, and every
		// child shares the same total summary.
		for (int status : CompareReportDetailLayout.statuses) {
			CompareObjectTypeNode node = new CompareObjectTypeNode(allObjectNode, totalSummary, status);
			allObjectNode.addChild(node);
		}
	}

	/***************** 静态变量 ***************************************/
	private static final Integer[] statuses = new Integer[] { 3, 1, 0, 2, 4 };

	/** 根节点下的具体状态 */
	public class CompareObjectTypeNode extends ObjectTypeNode {
		/**
		 * The compare result status this node filters on and counts.
		 */
		private int status;
		public CompareObjectTypeNode(CommonTreeNode parentNode, BaseSummary summary, int status) {
			super(parentNode, summary);
			this.status = status;
		}

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		@Override
		public String getColumnText(int columnIndex) {
			return CompareReportDetailLayout.this.getNavigateDisplyText(status);
		}

		@Override
		public String getNodeImage() {
			return IPluginPageConstant.getCompareDiffImg(status);
		}

		@Override
		public boolean hasChild() {
			return false;
		}	
	

		@Override
        public void property() {
		    // Setting nodeType before refresh lets the refreshed view and the SQL button pick up
		    // the new status.
		    CompareReportDetailLayout.this.nodeType = getStatus();
		    CompareReportDetailLayout.this.refresh();
        }
	}

	/**
	 * Builds the node label as the status name followed by its count in gray parentheses; for
	 * example, status 1 with a diff count of 12 yields the name and then "(12)", with 12 colored
	 * #969696.
	 */
	protected String getNavigateDisplyText(int status) {
		return new StringBuilder().append(IPluginPageConstant.getDiffTypeStr(status)).append("(")
				.append(StyleUtil.colorString(String.valueOf(getStatusCount(status)), "#969696")).append(")").toString();
	}

	/**
	 * Maps 0 to only-source, 1 to diff, 2 to only-dest, 3 to same and 4 to unknown; any other
	 * value, including -1, gives 0.
	 */
	public long getStatusCount(int resultType) {
		long count = 0;

		switch (resultType) {
		case 0:
			count = ((CompareSummary) totalSummary).getOnlySource();
			break;
		case 1:
			count = ((CompareSummary) totalSummary).getDiff();
			break;
		case 2:
			count = ((CompareSummary) totalSummary).getOnlyDest();
			break;
		case 3:
			count = ((CompareSummary) totalSummary).getSame();
			break;
		case 4:
			count = ((CompareSummary) totalSummary).getUnknown();
			break;
		default:
			break;
		}

		return count;
	}

	@Override
	protected void loadTreeNodeChild(TreeRootNode treeRootNode) {
		if (summaryList != null) {
			refreshSummary(summaryList);
			// The all-results node is added only when a total summary exists with a positive
			// total, and openNode shows its status children expanded.
			if (totalSummary != null && totalSummary.getTotal() > 0) {
				AllCompareObjectNode node = new AllCompareObjectNode(treeRootNode, totalSummary, -1);
				treeRootNode.addChild(node);
				node.openNode();
			}
		}
	}

	public class AllCompareObjectNode extends AllObjectNode {
		private int status;

		public AllCompareObjectNode(CommonTreeNode parentNode, BaseSummary summary,int status) {
			super(parentNode, summary);
			this.status = status;
		}

        @Override
        public void property() {
            CompareReportDetailLayout.this.nodeType = getStatus();
            CompareReportDetailLayout.this.refresh();
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
	}

	@Override
	protected void refreshSummary(List<BaseSummary> summaryList) {
		// Reset before scanning, so stale item types are dropped and a list without a KEY_TOTAL
		// entry leaves totalSummary null.
		this.totalSummary = null;
		this.itemTypeList.clear();

		for (BaseSummary summary : summaryList) {
			// -2 表示所有任务的汇总
			if (summary.getKey() == BaseSummary.KEY_TOTAL) {
				this.totalSummary = summary;
			} else {
				itemTypeList.add(summary.getKey());
			}
		}
	}

	@Override
	protected String[] doGetColumnHeaders(int type) {
		return new String[] { "类型", "源对象", "对比", "目的对象", "操作" };
	}

	@Override
	protected Object doGetColumnWidthCommon(int columnIndex, int type) {
		// Columns 1 and 3 take "*" and so share the width left after the fixed widths of 80, 60
		// and 100.
		switch (columnIndex) {
		case 0:
			return 80;
		case 1:
			return "*";
		case 2:
			return 60;
		case 3:
			return "*";
		case 4:
			return 100;
		default:
			return new Integer(100);
		}
	}

	@Override
	protected Object doGetColumnText(Object element, int columnIndex, int type) {
		DtsShowableTask task = (DtsShowableTask) element;

		// A task with no item shows empty text in every column.
		BaseItem item = task.getItem();
		if (item != null) {
			switch (columnIndex) {
			case 0:
				return IPluginPageConstant.getItemTypeStr(task.getItemType());
			case 1:
				// Shows schema.name, or just the name when the schema is empty, or empty text when
				// the name is empty; column 3 follows the same rule for the destination.
				return CStringUtil.isEmpty(item.getSourceObjectName()) ? "" : (CStringUtil.isEmpty(item.getSourceSchema())
						? item.getSourceObjectName()
						: (new StringBuilder(item.getSourceSchema()).append(".").append(item.getSourceObjectName()).toString()));
			case 2:
				return StyleUtil.imgHTML(IPluginPageConstant.getCompareDiffImg(task.getResult()));
			case 3:
				return CStringUtil.isEmpty(item.getDestObjectName()) ? "" : (CStringUtil.isEmpty(item.getDestSchema())
						? item.getDestObjectName()
						: (new StringBuilder(item.getDestSchema()).append(".").append(item.getDestObjectName()).toString()));
			case 4:
				// The operation column has no text because doGetColumnActions supplies its detail
				// action.
				return "";
			}
		}

		return "";
	}

	@Override
	protected Alignment doGetColumnAlign(int columnIndex, int type) {
		switch (columnIndex) {
		case 0:
			return Alignment.CENTER;
		case 1:
			return Alignment.LEFT;
		case 2:
			return Alignment.CENTER;
		case 3:
			return Alignment.LEFT;
		case 4:
			return Alignment.CENTER;
		default:
			return Alignment.LEFT;
		}
	}

	@Override
	protected AbstractAction[] doGetColumnActions(Object element, int columnIndex, int type) {
		DtsShowableTask task = (DtsShowableTask) element;

		// Only the operation column gets an action; the other columns get null.
		if (columnIndex == 4) {
			AbstractAction compareDiffDetailAction = new AbstractAction() {
				@Override
				public String getActionName() {
					return "查看详细";
				}

				@Override
				public String getActionImage() {
					return Images.DETAIL;
				}

				@Override
				public void run() {
					
					// Results 3, 0 and 2 open the same dialog, 1 opens the diff dialog, 4 opens
					// the unknown dialog, and any other result opens nothing.
					if (task.getResult() == 3) {
						CompareTypeSameDialog dlg = new CompareTypeSameDialog(task, CompareReportDetailLayout.this.pluginId);
						dlg.draw();
					} else if (task.getResult() == 0) {
						CompareTypeSameDialog dlg = new CompareTypeSameDialog(task, CompareReportDetailLayout.this.pluginId);
						dlg.draw();
					} else if (task.getResult() == 2) {
						CompareTypeSameDialog dlg = new CompareTypeSameDialog(task, CompareReportDetailLayout.this.pluginId);
						dlg.draw();
					} else if (task.getResult() == 1) {
						// Both parts default to 4 and change only for task type 217: a count of -2
						// keeps 4, 0 gives 3, and any other count gives 1; for example, a define
						// count of 5 and a data count of 0 give 1 and 3.
						int tableDefineResult = 4;
						int tableDataResult	= 4;
						// 217 为表对比任务
						if (task.getTaskType() == 217) {
							if (task.getDefineDiffRowCount() != -2) {
								tableDefineResult = task.getDefineDiffRowCount() == 0 ? 3 : 1;
							}

							if (task.getDataDiffRowCount() != -2) {
								tableDataResult = task.getDataDiffRowCount() == 0 ? 3 : 1;
							}
						}
						CompareTypeDiffDialog dlg = new CompareTypeDiffDialog(task, CompareReportDetailLayout.this.pluginId,
								tableDefineResult, tableDataResult);
						dlg.draw();
					} else if (task.getResult() == 4) {
						CompareTypeUnknownDialog dlg = new CompareTypeUnknownDialog(task, CompareReportDetailLayout.this.pluginId);
						dlg.draw();
					}
				}
			};

			return new AbstractAction[] { compareDiffDetailAction };
		} else {
			return null;
		}
	}

	@Override
	public void init() {
		super.init();
		setGenerateSqlButtonEnable();
	}

	@Override
	public void refresh() {
		super.refresh();
		setGenerateSqlButtonEnable();
	}

	private void setGenerateSqlButtonEnable() {
		// The button is visible only for statuses 0, 1 and 2, and it is enabled only when that
		// status has a positive count, so the all-results node (-1) leaves it hidden and disabled.
		if (!supportGenerateSql(nodeType)) {
			generateSqlButton.hide();
		} else {
			generateSqlButton.show();
		}
		generateSqlButton.setTitle(getGenerateSqlTitle(nodeType));
		GUIUtil.setEnabled(generateSqlButton, getStatusCount(nodeType) > 0);
	}

	protected boolean supportGenerateSql(int resultType) {
		if(resultType == 1 
				|| resultType == 0
				|| resultType == 2
				){
			return true;
		}
		return false;
	}

	protected String getGenerateSqlTitle(int resultType) {
		if (resultType == 1) {
			return "生成更新对象SQL";
		} else if (resultType == 0) {
			return "生成创建对象SQL";
		} else if (resultType == 2) {
			return "生成删除对象SQL";
		}
		return "";
	}

	protected void doExportDiffSqls(long pluginId, List<Integer> selectedIds, int resultType) {
		// The service returns an identity string, which the success handler passes, together with
		// the DTS module name, to the "fileDownload" download; a failure opens an error dialog
		// with the cause.
		dtsService.compareExportObjDiffSqls(pluginId, selectedIds, resultType, new AsyncCallback<String>() {
			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("导出SQL语句失败.", caught);
			}

			@Override
			public void onSuccess(String result) {
				String identity = result;

				List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
				params.add(new Pair<String, String>("module", DemModule.DTS.toString()));
				params.add(new Pair<String, String>("identity", identity));

				Download2File downloadFile = new Download2File("fileDownload", params);
				downloadFile.download();
			}
		});
	}

}
