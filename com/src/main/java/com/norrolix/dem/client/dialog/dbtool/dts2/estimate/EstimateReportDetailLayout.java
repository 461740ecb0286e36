/*
 * Builds the estimate result detail view on top of the base report layout. It splits the loaded
 * summary list into a total summary, a key-23 summary, a key-24 summary and a list of the
 * remaining item keys, and builds tree groups from them. It turns the selected tree node, the
 * status menu title and the search text into task filters. loadTreeNodeChild calls refreshSummary
 * first, because the groups it builds read the three summary fields and the itemTypeList that
 * refreshSummary fills. The summary label reads the selected node's summary, and the row actions
 * read each task's estimate statistic.
 */
package com.norrolix.dem.client.dialog.dbtool.dts2.estimate;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.AbstractAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.common.gwt.util.StyleUtil;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.dbtool.dts2.BaseReportDetailLayout;
import com.norrolix.dem.client.model.dbtool.dts2.DtsModeType;
import com.norrolix.dem.client.model.dbtool.dts2.DtsShowableTask;
import com.norrolix.dem.client.model.task.BaseShowableTaskFilter;
import com.norrolix.dem.client.navigate.NavigateTreeNode;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.IPluginPageConstant;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.BaseExecutePage;
import com.norrolix.dts.core.model.BaseSummary;
import com.norrolix.dts.core.model.estimate.EstimateStatistic;
import com.norrolix.dts.core.model.estimate.EstimateSummary;
import com.google.gwt.i18n.client.NumberFormat;
import com.smartgwt.client.widgets.menu.MenuItem;
import com.smartgwt.client.widgets.tree.TreeNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 迁移评估结果布局
 */
public class EstimateReportDetailLayout extends BaseReportDetailLayout {
    /**
     * Summary whose key is KEY_TOTAL, kept only when containObj is set; refreshSummary subtracts
     * the key-23 and key-24 status counts from it.
     */
    private BaseSummary totalSummary;
    /**
     * Summary with key 23; refreshSummary clears it when containSql is false and a total was kept,
     * but only after its counts are taken out of that total.
     */
    private BaseSummary sqlSummary;
    private BaseSummary codeSummary;
    /**
     * These flags choose which root groups loadTreeNodeChild adds; containObj also decides whether
     * the total summary is kept at all.
     */
    private boolean containObj;
    private boolean containSql;
    private boolean containCode;
    // 汇总信息中依次显示的评估结果状态
    private static final Integer[] statuses = {1, 2, 3, 0};

    public EstimateReportDetailLayout(DtsModeType dtsModeType, long estimateId, int objectType, int resultStatus,
                                      boolean containObj, boolean containSql, boolean containCode, BaseExecutePage executePage) {
        super(dtsModeType, estimateId, objectType, resultStatus, executePage);
        this.containObj = containObj;
        this.containSql = containSql;
        this.containCode = containCode;
    }

    @Override
    protected List<String> getFilterPropList() {
        // The first entry is also stored as totalStatus, the all-statuses choice that createFilter
        // skips; createFilter maps the other four titles to result codes through
        // IPluginPageConstant.
        List<String> filterPropList = new ArrayList<>();
        totalStatus = "兼容情况";
        filterPropList.add(totalStatus);
        filterPropList.add("完全兼容");
        filterPropList.add("转换后兼容");
        filterPropList.add("不兼容");
        filterPropList.add("兼容状态未知");
        return filterPropList;
    }

    @Override
    protected void setSearchStatusButton() {
        // Checks the menu item whose title matches the text for the constructor's resultStatus and
        // copies that title onto the button, which createFilter later reads back; if no title
        // matches, the button is left as it was.
        for (MenuItem item : searchStatusButton.getMenu().getItems()) {
            if (CStringUtil.equals(item.getTitle(), IPluginPageConstant.getEstimateResultStr(resultStatus))) {
                searchStatusButton.getMenu().setItemChecked(item);
                searchStatusButton.setTitle(item.getTitle());
                break;
            }
        }
    }

    @Override
    protected void createFilter() {
        // Rebuilds filterList on every call so earlier choices do not pile up; at most three
        // filters are added: item type, status and name.
        filterList.clear();
        TreeNode selectedNode = (TreeNode) tree.getSelectedRecord();
        if (selectedNode != null) {
            BaseShowableTaskFilter typeFilter = new BaseShowableTaskFilter();
            typeFilter.setFilterType(102);
            BaseSummary summary = (BaseSummary) ((NavigateTreeNode) selectedNode).getNodeObject();
            // 所有对象选项
            if (summary.getKey() == BaseSummary.KEY_TOTAL) {
                // The total node stands for every ordinary item type, so its filter value is the
                // whole itemTypeList collected by refreshSummary.
                typeFilter.setFilterValue(BaseShowableTaskFilter.array2String(itemTypeList));
            } else {
                typeFilter.setFilterValue(BaseShowableTaskFilter.array2String(Arrays.asList(summary.getKey())));
            }
            filterList.add(typeFilter);
        }

        // A status filter is added only when the button shows one of the four specific status
        // titles; the 兼容情况 title or any other text adds none.
        String statusName = CStringUtil.trimToEmpty(searchStatusButton.getTitle());
        if (filterPropList.contains(statusName) && !CStringUtil.equals(statusName, totalStatus)) {
            BaseShowableTaskFilter statusFilter = new BaseShowableTaskFilter();
            statusFilter.setFilterType(101);
            statusFilter.setFilterValue(String.valueOf(IPluginPageConstant.getEstimateResult(statusName)));
            filterList.add(statusFilter);
        }

        // Blank or whitespace-only search text adds no name filter.
        String value = CStringUtil.trimToEmpty(searchText.getValueAsString());
        if (CStringUtil.isNotEmpty(value)) {
            BaseShowableTaskFilter nameFilter = new BaseShowableTaskFilter();
            nameFilter.setFilterType(2);
            nameFilter.setFilterValue(value);
            filterList.add(nameFilter);
        }
    }

    @Override
    protected void refreshSummaryInfoLabel(TreeNode selectedNode) {
        // Builds one HTML line: the group name, the total in grey, then each status in the order
        // 1, 2, 3, 0 with its title and count in that status's colour, and last the compatible
        // ratio with one decimal, so a ratio of 87.46 shows as 87.5%.
        if (selectedNode != null) {
            BaseSummary summary = (BaseSummary) ((CommonTreeNode) selectedNode).getNodeObject();
            StringBuilder sb = new StringBuilder();
            // Group nodes are titled by key (24, 23, or anything else as all objects); other nodes
            // use the item type name.
            if (selectedNode instanceof AllObjectNode) {
                if (summary.getKey() == 24)
                    sb.append("所有文件");
                else if (summary.getKey() == 23)
                    sb.append("所有SQL");
                else
                    sb.append("所有对象");
            } else {
                sb.append(IPluginPageConstant.getItemTypeStr(summary.getKey()));
            }
            sb.append(CStringUtil.getHtmlBlankSpace(2)).append(StyleUtil.colorString(String.valueOf(summary.getTotal()), "#969696"));
            for (Integer status : statuses) {
                sb.append(CStringUtil.getHtmlBlankSpace(2)).append(IPluginPageConstant.getEstimateResultStr(status));
                sb.append(CStringUtil.getHtmlBlankSpace(2)).append(StyleUtil.colorString(String.valueOf(summary.getCount(status)),
                        IPluginPageConstant.getEstimateResultColor(status)));
            }
            sb.append(CStringUtil.getHtmlBlankSpace(2)).append("兼容率");
            sb.append(CStringUtil.getHtmlBlankSpace(2)).append(StyleUtil.colorString(
                    NumberFormat.getFormat("##.#").format(((EstimateSummary) summary).getCompatiableRatio()) + "%",
                    IPluginPageConstant.getEstimateResultColor(1)));
            sumaryInfoLabel.setContents(sb.toString());
        } else {
            // With no selection the label is emptied.
            sumaryInfoLabel.setContents("");
        }
    }

    @Override
    protected String doGetAllObjectColumnText(BaseSummary baseSummary) {
        // Uses the same key-to-title choice as the summary label and appends the base class's
        // navigate text.
        if (baseSummary.getKey() == 23) {
            return "所有SQL" + getNavigateDisplayText(baseSummary);
        } else if (baseSummary.getKey() == 24) {
            return "所有文件" + getNavigateDisplayText(baseSummary);
        } else {
            return "所有对象" + getNavigateDisplayText(baseSummary);
        }
    }

    @Override
    protected void loadAllObjectChild(AllObjectNode allObjectNode, BaseSummary baseSummary) {
        // Adds one child per summary: the key-23 group takes only key-23 summaries, the key-24
        // group only key-24 summaries, and the object group every other key. The total summary is
        // never added as a child.
        if (summaryList == null) {
            return;
        }
        for (BaseSummary summary : summaryList) {
            if (summary.getKey() == BaseSummary.KEY_TOTAL) {
                continue;
            }

            if(baseSummary.getKey() == 23){
                if(summary.getKey() == 23){
                    ObjectTypeNode node = new ObjectTypeNode(allObjectNode, summary);
                    allObjectNode.addChild(node);
                }
            }else if(baseSummary.getKey() == 24){
                if(summary.getKey() == 24){
                    ObjectTypeNode node = new ObjectTypeNode(allObjectNode, summary);
                    allObjectNode.addChild(node);
                }
            }else {
                if(summary.getKey() != 23 && summary.getKey() != 24){
                    ObjectTypeNode node = new ObjectTypeNode(allObjectNode, summary);
                    allObjectNode.addChild(node);
                }
            }

        }
    }

    @Override
    protected void loadTreeNodeChild(TreeRootNode treeRootNode) {
        if (summaryList == null) {
            return;
        }
        // Brings the three group summaries up to date with summaryList before any node is built.
        refreshSummary(summaryList);
        AllObjectNode node;
        // The object group appears only when a total was kept and its total is above zero; the
        // other two groups appear whenever their summary survived refreshSummary.
        if (totalSummary != null && totalSummary.getTotal() > 0) {
            node = new AllObjectNode(treeRootNode, totalSummary);
            treeRootNode.addChild(node);
            node.openNode();
        }
        if (sqlSummary != null) {
            node = new AllObjectNode(treeRootNode, sqlSummary);
            treeRootNode.addChild(node);
            node.openNode();
        }
        if (codeSummary != null) {
            node = new AllObjectNode(treeRootNode, codeSummary);
            treeRootNode.addChild(node);
            node.openNode();
        }
    }

    @Override
    protected void refreshSummary(List<BaseSummary> summaryList) {
        // Resets all three fields and itemTypeList so values from an earlier list cannot remain.
        totalSummary = null;
        sqlSummary = null;
        codeSummary = null;
        itemTypeList.clear();
        for (BaseSummary summary : summaryList) {
            if (summary.getKey() == 23) {
                sqlSummary = summary;
            } else if (summary.getKey() == 24) {
                codeSummary = summary;
            } else if (summary.getKey() == BaseSummary.KEY_TOTAL) {
                if (containObj) {
                    totalSummary = summary;
                }
            } else {
                itemTypeList.add(summary.getKey());
            }
        }
        // When a total is kept, the key-24 and key-23 status counts are taken out of it, so a
        // total with 10 items of status 1 and an SQL summary with 4 leaves 6. A summary is dropped
        // only after that subtraction, so its counts leave the total even when its own group is
        // hidden.
        if (totalSummary != null) {
            if (codeSummary != null) {
                summaryCal(totalSummary, codeSummary);
                if (!containCode) {
                    codeSummary = null;
                }
            }
            if (sqlSummary != null) {
                summaryCal(totalSummary, sqlSummary);
                if (!containSql) {
                    sqlSummary = null;
                }
            }
        }
    }

    /**
     * Changes totalSummary in place, lowering its count for each of the four statuses by
     * curSummary's count; getTotal is not adjusted here.
     */
    private void summaryCal(BaseSummary totalSummary, BaseSummary curSummary) {
        for (Integer status : statuses) {
            totalSummary.setStatusCount(status, totalSummary.getCount(status) - curSummary.getCount(status));
        }
    }

    @Override
    protected AbstractAction[] doGetColumnActions(Object element, final int columnIndex, int type) {
        // Column 4 of any type and column 2 of type 23 get the detail action, plus the advice
        // action when the row's result is 3; column 2 of type 24 gets the code detail action only
        // for result 3; all other cells get null.
        if (type == 23 && columnIndex == 2 || columnIndex == 4) {
            final DtsShowableTask task = (DtsShowableTask) element;
            EstimateStatistic es = task.getEstimateStatistic();
            AbstractAction viewSqlAction = new AbstractAction() {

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
                    // Each run reads the statistic from the task again and opens a new dialog with
                    // pluginId and the row type.
                    EstimateSqlDialog dlg = new EstimateSqlDialog(pluginId, type,
                            task.getEstimateStatistic(), true);
                    dlg.draw();
                }
            };

            AbstractAction viewAdviseAction = new AbstractAction() {

                @Override
                public String getActionName() {
                    return "修改建议";
                }

                @Override
                public String getActionImage() {
                    return Images.INFORMATION;
                }

                @Override
                public void run() {
                    EstimateAdviseDialog dlg = new EstimateAdviseDialog(task.getEstimateStatistic(), type);
                    dlg.draw();
                }
            };
            // The advice action is offered only for rows whose estimate result is 3.
            if(es.getEstimateResult() == 3){
                return new AbstractAction[]{viewSqlAction,viewAdviseAction};
            }
            return new AbstractAction[]{viewSqlAction};
        }else if(type == 24 && columnIndex == 2){
            final DtsShowableTask task = (DtsShowableTask) element;
            EstimateStatistic es = task.getEstimateStatistic();
            AbstractAction viewCodeAction = new AbstractAction() {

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
                    EstimateCodeDialog dlg = new EstimateCodeDialog(task.getEstimateStatistic());
                    dlg.draw();
                }
            };
            // Code rows with any other result get no action.
            if(es.getEstimateResult() == 3){
                return new AbstractAction[]{viewCodeAction};
            }
            return null;
        }
        return null;
    }
}
