/*
 * Shows a report of finished, canceled and failed transform tasks as a summary tree beside a task
 * grid, filling the hooks its base layout calls. loadTreeNodeChild runs refreshSummary to split
 * the summary list into a total entry and per-type keys, then builds an all-tasks node with one
 * child per type. The selected node sets the summary label and the type filter, while the status
 * menu and search box add status and name filters to filterList. The doGet* methods supply the
 * grid's five columns: a status icon, the task name, a message or detail link, the copied rows,
 * and the elapsed time.
 */
package com.norrolix.dem.client.dialog.dbtool.dts2.transform;

import com.norrolix.common.cutil.CDateUtil;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.common.gwt.util.StyleUtil;
import com.norrolix.common.task.TaskStatus;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.dbtool.dts2.BaseReportDetailLayout;
import com.norrolix.dem.client.model.dbtool.dts2.DtsModeType;
import com.norrolix.dem.client.model.dbtool.dts2.DtsShowableTask;
import com.norrolix.dem.client.model.task.BaseShowableTaskFilter;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.IPluginPageConstant;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.BaseExecutePage;
import com.norrolix.dts.core.model.BaseSummary;
import com.google.gwt.i18n.client.NumberFormat;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.ListGridFieldType;
import com.smartgwt.client.widgets.menu.MenuItem;
import com.smartgwt.client.widgets.tree.TreeNode;

import java.util.ArrayList;
import java.util.List;

public class TransformReportDetailLayout extends BaseReportDetailLayout {
    /**
     * Set only by refreshSummary. It stays null when the list has no KEY_TOTAL entry, and in that
     * case loadTreeNodeChild adds no all-tasks node.
     */
    private BaseSummary totalSummary;

    /**
     * Status ordinals listed in the order their counts appear in the summary label.
     */
    private static final Integer[] statuses = { TaskStatus.FINISHED.ordinal(), TaskStatus.CANCELED.ordinal(),
            TaskStatus.ERROR.ordinal() };

    public TransformReportDetailLayout(DtsModeType currentMode, long planId, int planType, int reportStatus, BaseExecutePage lastPage) {
       super(currentMode, planId, planType, reportStatus, lastPage);
    }

    /**
     * Sets totalStatus as a side effect. The first entry is therefore the choice that createFilter
     * treats as no status filter; the other three are mapped to statuses through
     * IPluginPageConstant.getTaskStatus.
     */
    @Override
    protected List<String> getFilterPropList() {
        totalStatus = "执行结果";
        List<String> filterPropList = new ArrayList<String>();
        filterPropList.add(totalStatus);
        filterPropList.add("成功");
        filterPropList.add("取消");
        filterPropList.add("失败");
        return filterPropList;
    }

    @Override
    protected void setSearchStatusButton() {
        // Stops at the first item whose title matches the label for resultStatus, checks it and
        // copies its title onto the button. If nothing matches, the button is left unchanged.
        for (MenuItem item : searchStatusButton.getMenu().getItems()) {
            if (item.getTitle() == IPluginPageConstant.getTaskStatusStr(resultStatus)) {
                searchStatusButton.getMenu().setItemChecked(item);
                searchStatusButton.setTitle(item.getTitle());
                break;
            }
        }
    }

    @Override
    protected void createFilter() {
        // Cleared first so each call rebuilds the filters from the current selection, menu title
        // and search text. It adds at most three filters.
        filterList.clear();
        TreeNode selectedRecord = (TreeNode) tree.getSelectedRecord();
        if (selectedRecord != null) {
            // Only a per-type node adds a type filter. Selecting the all-tasks node or nothing
            // applies no type restriction.
            if (selectedRecord instanceof ObjectTypeNode) {
                BaseSummary typeSummary = (BaseSummary) ((ObjectTypeNode) selectedRecord).getNodeObject();
                if (typeSummary.getKey() != -2) {
                    BaseShowableTaskFilter typeFilter = new BaseShowableTaskFilter();
                    typeFilter.setFilterType(103);// TASK_TYPE
                    typeFilter.setFilterValue(String.valueOf(typeSummary.getKey()));
                    filterList.add(typeFilter);
                }
            }
        }

        String statusName = CStringUtil.trimToEmpty(searchStatusButton.getTitle());
        // Titles outside filterPropList, or equal to totalStatus, add no status filter.
        if (filterPropList.contains(statusName) && !CStringUtil.equals(statusName, totalStatus)) {
            BaseShowableTaskFilter statusFilter = new BaseShowableTaskFilter();
            statusFilter.setFilterType(1); // TASK_STATUS
            statusFilter.setFilterValue(String.valueOf(IPluginPageConstant.getTaskStatus(statusName)));
            filterList.add(statusFilter);
        }

        // Whitespace-only search text trims to empty and adds no name filter.
        String value = CStringUtil.trimToEmpty(searchText.getValueAsString());
        if (CStringUtil.isNotEmpty(value)) {
            BaseShowableTaskFilter nameFilter = new BaseShowableTaskFilter();
            nameFilter.setFilterType(2); // TASK_NAME
            nameFilter.setFilterValue(value);
            filterList.add(nameFilter);
        }
    }

    @Override
    protected void refreshSummaryInfoLabel(TreeNode selectedRecord) {
        if (selectedRecord != null) {
            // Both AllObjectNode and ObjectTypeNode wrap a BaseSummary, so one cast covers either
            // node.
            BaseSummary typeSummary = (BaseSummary) ((CommonTreeNode) selectedRecord).getNodeObject();

            StringBuilder summaryInfo = new StringBuilder();
            if (selectedRecord instanceof AllObjectNode) {
                summaryInfo.append("所有任务");
            } else {
                summaryInfo.append(typeSummary.getShowKey());
            }
            summaryInfo.append(CStringUtil.getHtmlBlankSpace(2));
            summaryInfo.append(StyleUtil.colorString(String.valueOf(typeSummary.getTotal()), "#969696"));
            // For each status, appends its label, then its count in that status's color, each part
            // separated by two HTML spaces.
            for (Integer status : statuses) {
                summaryInfo.append(CStringUtil.getHtmlBlankSpace(2));
                summaryInfo.append(IPluginPageConstant.getTaskStatusStr(status));
                summaryInfo.append(CStringUtil.getHtmlBlankSpace(2));
                summaryInfo.append(StyleUtil.colorString(String.valueOf(typeSummary.getCount(status)),
                        IPluginPageConstant.getTaskStatusColor(status)));
            }

            summaryInfo.append(CStringUtil.getHtmlBlankSpace(2));
            summaryInfo.append("任务成功率");
            summaryInfo.append(CStringUtil.getHtmlBlankSpace(2));
            // The ratio is formatted with at most one decimal and given a literal % without
            // scaling. For example, 87.46 becomes "87.5%".
            summaryInfo.append(StyleUtil.colorString(
                    new StringBuilder(String.valueOf(NumberFormat.getFormat("##.#").format(typeSummary.getStatusSumRatio(
                            TaskStatus.FINISHED.ordinal())))).append("%").toString(),
                    IPluginPageConstant.getTaskStatusColor(TaskStatus.FINISHED.ordinal())));

            sumaryInfoLabel.setContents(summaryInfo.toString());
        } else {
            sumaryInfoLabel.setContents("");
        }
    }

    @Override
    protected String doGetAllObjectColumnText(BaseSummary summary) {
        return new StringBuilder("所有任务").append(getNavigateDisplayText(summary)).toString();
    }

    @Override
    protected void loadAllObjectChild(AllObjectNode objectNode, BaseSummary summary) {
        // The total entry is skipped because the parent all-tasks node already shows it. The
        // children follow summaryList order.
        if (summaryList != null && summaryList.size() != 0) {
            for (BaseSummary typeSummary : summaryList) {
                if (typeSummary.getKey() == BaseSummary.KEY_TOTAL) {
                    continue;
                }
                ObjectTypeNode typeNode = new ObjectTypeNode(objectNode, typeSummary);
                objectNode.addChild(typeNode);
            }
        }
    }

    @Override
    protected void loadTreeNodeChild(TreeRootNode root) {
        if (summaryList != null) {
            // Must run before the check below, since it is what sets totalSummary.
            refreshSummary(summaryList);
            if (totalSummary != null) {
                // A total of zero tasks leaves the root empty rather than showing an empty
                // all-tasks node. When the node is added, openNode expands it so its type children
                // are visible.
                if (totalSummary.getTotal() > 0) {
                    AllObjectNode allobjectNode = new AllObjectNode(root, totalSummary);
                    root.addChild(allobjectNode);
                    allobjectNode.openNode();
                }
            }
        }
    }

    @Override
    protected void refreshSummary(List<BaseSummary> summaryList) {
        // Reset before scanning so a stale total from an earlier list cannot survive. Every
        // non-total key, duplicates included, goes into itemTypeList in list order.
        totalSummary = null;
        itemTypeList.clear();
        for (BaseSummary typeSummary : summaryList) {
            if (typeSummary.getKey() == BaseSummary.KEY_TOTAL) {
                totalSummary = typeSummary;
            } else {
                itemTypeList.add(typeSummary.getKey());
            }
        }
    }

    @Override
    protected String[] doGetColumnHeaders(int dataArea) {
        // The header positions match the indexes used by the width, alignment, image, type and
        // text switches below.
        return new String[] { "", "任务", "消息", "迁移行数", "耗时"};
    }

    @Override
    protected Object doGetColumnWidthCommon(int columnIndex, int dataArea) {
        switch (columnIndex) {
            case 0:
                return 30;
            case 1:
                // "*" gives the task-name column the width left after the fixed columns. Any index
                // past 4 gets 100.
                return "*";
            case 2:
                return 200;
            case 3:
                return 100;
            case 4:
                return 140;
        }
        return new Integer(100);
    }

    @Override
    protected Alignment doGetColumnAlign(int columnIndex, int dataArea) {
        Alignment alignment = Alignment.LEFT;
        switch (columnIndex) {
            case 0:
                alignment = Alignment.CENTER;
                break;
            case 1:
                alignment = Alignment.LEFT;
                break;
            case 2:
                alignment = Alignment.CENTER;
                break;
            case 3:
                alignment = Alignment.CENTER;
                break;
            case 4:
                alignment = Alignment.CENTER;
                break;
        }

        return alignment;
    }

    @Override
    protected String doGetColumnImage(Object element, int columnIndex) {
        if (columnIndex == 0) {
            DtsShowableTask taskObject = (DtsShowableTask) element;
            // A status not in this switch gets an empty image. Columns other than 0 are handled by
            // the base class.
            switch (taskObject.getTaskStatus()) {
                case WAITING: {
                    return Images.WAITING;
                }
                case RUNNING: {
                    return Images.EXECUTING;
                }
                case ERROR: {
                    return Images.ERROR;
                }
                case CANCELED: {
                    return Images.CANCEL;
                }
                case FINISHED: {
                    return Images.FINISH;
                }
                default: {
                    return "";
                }
            }
        }
        return super.doGetColumnImage(element, columnIndex);
    }

    @Override
    protected ListGridFieldType doGetColumnType(int columnIndex) {
        if (columnIndex == 0) {
            return ListGridFieldType.IMAGE;
        }
        return super.doGetColumnType(columnIndex);
    }

    @Override
    protected Object doGetColumnText(Object element, int columnIndex, int dataArea) {
        DtsShowableTask taskObject = (DtsShowableTask) element;
        switch (columnIndex) {
            case 0: {
                // Column 0 is an image column, so its text is empty.
                return "";
            }
            case 1: {
                return taskObject.getTaskName();
            }
            case 2: {
                // A status message takes priority. Otherwise a link that calls the page function
                // viewDtsReportTaskDetail with this layout's id and the task id is shown, but only
                // when there is an executor message or exception.
                if (CStringUtil.isNotEmpty(taskObject.getStatusMsg())) {
                    return taskObject.getStatusMsg();
                } else {
                    if (CStringUtil.isNotEmpty(taskObject.getExecutorMsg()) || taskObject.getException() != null) {
                        return new StringBuilder("<a  href=\"javascript:viewDtsReportTaskDetail('").append(id)
                        .append("','").append(taskObject.getId()).append("')\">查看详细信息</a>").toString();
                    }
                    return "";
                }
            }
            case 3: {
            	// Copied rows are shown for one task type only; every other type gets a blank
            	// cell.
            	if(taskObject.getTaskType() != 16) {
            		return "";
            	}
            	return taskObject.getCopyRows();
            }
            case 4: {
                return CDateUtil.getTimeStr(taskObject.getTime());
            }
        }
        // Indexes outside 0–4 yield null.
        return null;
    }
}
