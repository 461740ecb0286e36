/*
 * Shows per-object or per-task summary rows for a DTS job in one of three layouts, chosen by the
 * DtsModeType given at construction. COMPARE rows are CompareSummary, ESTIMATE rows are
 * EstimateSummary, and any other mode is treated as a transfer with TaskGroupStatus rows. The mode
 * drives every per-column callback, so headers, cell text, alignment and width must keep the same
 * column order for each layout. Nonzero problem counts and progress come back as coloured strings
 * from StyleUtil.colorString, and HTML escaping is turned off for every column.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.support;

import com.norrolix.common.cutil.CDateUtil;
import com.norrolix.common.gwt.util.StyleUtil;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.model.dbtool.dts2.DtsModeType;
import com.norrolix.dts.core.model.TaskGroupStatus;
import com.norrolix.dts.core.model.compare.CompareSummary;
import com.norrolix.dts.core.model.estimate.EstimateSummary;
import com.google.gwt.i18n.client.NumberFormat;
import com.smartgwt.client.types.Alignment;

public class BaseSummaryTableViewer extends CommonTable {
    /**
     * Formats the estimate compatibility ratio with at most one fractional digit, e.g. 66.666
     * becomes "66.7".
     */
    private NumberFormat numberFormat = NumberFormat.getFormat("##.#");
    private DtsModeType type;

    public BaseSummaryTableViewer(DtsModeType type) {
        this.type = type;
    }


    @Override
    protected String[] getColumnHeaders() {
        // COMPARE has ten columns, ESTIMATE eight and the fallback nine; getColumnText,
        // getColumnAlign and getColumnWidthCommon all index into these same positions.
        if (type == DtsModeType.COMPARE)
            return new String[]{"对象类型", "源总共", "目的总共", "一致", "不一致", "仅源中存在", "仅目的中存在", "源未知", "目的未知", "任务进度"};
        else if (type == DtsModeType.ESTIMATE)
            return new String[]{"对象类型", "兼容率", "总数", "完全兼容", "转换后兼容", "不兼容", "未知", "任务进度"};
        else
            return new String[]{"任务类型", "任务总数", "执行完成", "剩余任务", "成功", "失败", "取消", "耗时", "任务进度"};
    }

    @Override
    protected boolean showRowNumber() {
        return true;
    }

    @Override
    protected Object getColumnText(Object element, int columnIndex) {
        // The element is cast according to the mode, so rows handed to this table must match the
        // mode or the cast fails.
        if (type == DtsModeType.COMPARE) {
            CompareSummary summary = (CompareSummary) element;
            switch (columnIndex) {
                case 0:
                    return summary.getShowKey();
                case 1:
                    return summary.getSourceTotal();
                case 2:
                    return summary.getDestTotal();
                case 3:
                    return summary.getSame();
                case 4:
                    return getColorStr(summary.getDiff(), false);
                case 5:
                    return getColorStr(summary.getOnlySource(), false);
                case 6:
                    return getColorStr(summary.getOnlyDest(), false);
                case 7:
                    return getColorStr(summary.getSourceUnknown(), true);
                case 8:
                    return getColorStr(summary.getDestUnknown(), true);
                case 9:
                    return getProcessColorStr(summary.getProcess());
            }
        } else if (type == DtsModeType.ESTIMATE) {
            EstimateSummary summary = (EstimateSummary) element;
            switch (columnIndex) {
                case 0:
                    return summary.getShowKey();
                case 1:
                    return numberFormat.format(summary.getCompatiableRatio()) + "%";
                case 2:
                    return summary.getTotal();
                case 3:
                    return summary.getTotalCompatible();
                case 4:
                    return summary.getCompatibleAfterConverted();
                case 5:
                    return getColorStr(summary.getInCompatible(), false);
                case 6:
                    return getColorStr(summary.getUnknown(), true);
                case 7:
                    return getProcessColorStr(summary.getProcess());
            }
        } else {
            TaskGroupStatus taskGroupStatus = (TaskGroupStatus) element;
            if (columnIndex == 0)
                return taskGroupStatus.getShowKey();
            else if (columnIndex == 1)
                return taskGroupStatus.getTotal();
            else if (columnIndex == 2)
                return taskGroupStatus.getExecuted();
            else if (columnIndex == 3)
                return getColorStr(taskGroupStatus.getPending(), false);
            else if (columnIndex == 4)
                return taskGroupStatus.getSuccess();
            else if (columnIndex == 5)
                return getColorStr(taskGroupStatus.getFail(), false);
            else if (columnIndex == 6)
                return getColorStr(taskGroupStatus.getCancel(), false);
            else if (columnIndex == 7) {
                // While the task group is running, the time since getStartTime is added to the
                // stored total; e.g. a total of 5000 ms and a start 2000 ms ago give 7000 ms to
                // getTimeStr. Once it has stopped, the stored total is shown as it is.
                if (!taskGroupStatus.isRunning())
                    return CDateUtil.getTimeStr(taskGroupStatus.getTotalTime());
                else
                    return CDateUtil.getTimeStr(taskGroupStatus.getTotalTime() + System.currentTimeMillis() - taskGroupStatus.getStartTime());
            } else if (columnIndex == 8)
                return getProcessColorStr(taskGroupStatus.getProcess());
        }
        // Reached for any column index that has no case in the active layout.
        return "";
    }

    /**
     * Counts of zero or less are returned as plain numbers, uncoloured; positive counts become a
     * coloured string, with one colour when warn is set (the unknown-count columns) and another
     * otherwise (differences, one-side-only, pending, failed, cancelled, incompatible).
     */
    private Object getColorStr(long num, boolean warn) {
        if (num <= 0)
            return num;
        return StyleUtil.colorString(String.valueOf(num), warn ? "#FFB366" : "#B85450");
    }

    /**
     * Progress below 100 gets one colour and 100 or more gets another; e.g. 37.5 becomes "37.5%"
     * in the first.
     */
    private Object getProcessColorStr(double process) {
        return StyleUtil.colorString(process + "%", process < 100 ? "#B85450" : "#82B366");
    }


    /**
     * No column is escaped, so markup in the coloured strings is rendered rather than shown as
     * literal text.
     */
    @Override
    protected boolean getColumnEscapeHTML(int columnIndex) {
        return false;
    }

    @Override
    protected Alignment getColumnAlign(int columnIndex) {
        // COMPARE keeps the name left, its eight count columns right and only progress centred;
        // other modes right-align columns 1 to 6 and centre the rest, which for ESTIMATE is
        // progress and for transfers is elapsed time and progress.
        if (type == DtsModeType.COMPARE) {
            if (columnIndex == 0)
                return Alignment.LEFT;
            if (columnIndex >= 1 && columnIndex <= 8) //中间的左右对齐 右对齐
                return Alignment.RIGHT;
            return Alignment.CENTER;
        } else {
            if (columnIndex == 0)
                return Alignment.LEFT;
            if (columnIndex >= 1 && columnIndex <= 6) //中间的左右对齐 右对齐
                return Alignment.RIGHT;
            return Alignment.CENTER;
        }
    }


    @Override
    protected Object getColumnWidthCommon(int columnIndex) {
        // A width is either a fixed pixel count or "*" to share the remaining space: ESTIMATE
        // shares all of it, COMPARE fixes progress at 80, and transfers fix the name and
        // elapsed-time columns at 200 and progress at 80.
        if (type == DtsModeType.ESTIMATE) {
            return "*";
        } else if (type == DtsModeType.COMPARE)
            switch (columnIndex) {
                case 9:
                    return 80;
                default:
                    return "*";
            }
        else { //传输
            switch (columnIndex) {
                case 0:
                    return 200;
                case 7:
                    return 200;
                case 8:
                    return 80;
                default:
                    return "*";
            }
        }
    }

    @Override
    protected void onDoubleClick(Object element, int rowNum, int columnNum) {
        super.onDoubleClick(element, rowNum, columnNum);
    }
}
