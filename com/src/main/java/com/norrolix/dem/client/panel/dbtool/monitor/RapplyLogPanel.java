/*
 * Shows redo log apply status as a monitor panel: a full-width task table on top and, below it, an
 * optional KEEP buffer table beside a system information table. The constructor stores the header
 * lists and creates the IDmWatcherService proxy once. createContentArea builds the tables,
 * creating the KEEP table only when its header list is non-null. refreshPanel passes that same
 * non-null test to getRapplyLogs and, on success, fills the tables in order from the three
 * returned row groups; a failure shows an error and stops auto refresh. Each table shows columns
 * from header 1 on, with column N showing row value N+1.
 */
package com.norrolix.dem.client.panel.dbtool.monitor;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dbtool.manager.CSQLRow;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.service.dbtool.monitor.IDmWatcherService;
import com.norrolix.dem.client.service.dbtool.monitor.IDmWatcherServiceAsync;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Overflow;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.toolbar.ToolStrip;

import java.util.List;

/**
 *
 * 重做日志
 * 
 */
public class RapplyLogPanel extends BaseMonitorPanel {

    /**
     * Created once in the constructor and reused by every refresh.
     */
    private IDmWatcherServiceAsync dmWatcherService;

    private List<String> rapplyLogTaskHeaderList;

    /**
     * May be null. When it is, no KEEP table is built and KEEP data is neither requested nor
     * shown.
     */
    private List<String> keepBufHeaderList;

    private List<String> rapplySysHeaderList;

    private CommonTable rapplyLogTaskTable;

    /**
     * Stays null when keepBufHeaderList is null; refreshPanel checks it before using it.
     */
    private CommonTable keepBufTable;

    private CommonTable rapplySysTable;

    /**
     * Keeps references to the header lists; the null second argument is passed to the base
     * constructor as is.
     */
    public RapplyLogPanel(ToolTreeNode toolTreeNode, List<String> rapplyLogTaskHeaderList,
            List<String> keepBufHeaderList, List<String> rapplySysHeaderList) {
        super(toolTreeNode, null);
        // The cast gives the field the async interface type from the object that GWT.create
        // returns.
        this.dmWatcherService = (IDmWatcherServiceAsync) GWT.create(IDmWatcherService.class);
        this.rapplyLogTaskHeaderList = rapplyLogTaskHeaderList;
        this.keepBufHeaderList = keepBufHeaderList;
        this.rapplySysHeaderList = rapplySysHeaderList;
    }

    @Override
    protected boolean supportFilter() {
        return false;
    }

    @Override
    protected void createToolbar(ToolStrip toolStrip) {
        super.createToolbar(toolStrip);
    }

    @Override
    protected void createContentArea(VLayout contentLayout) {
        HLayout totalHLayout = new HLayout();
        totalHLayout.setWidth100();
        totalHLayout.setHeight100();
        totalHLayout.setBorder("1px solid var(--theme_border_color_default)");
        totalHLayout.setOverflow(Overflow.AUTO);
        contentLayout.addMember(totalHLayout);

        // 创建重做日志器任务监控表格
        rapplyLogTaskTable = new CommonTable() {
            @Override
            protected String[] getColumnHeaders() {
                // Header 0 is hidden, so the column at index N shows header N+1 and row value N+1.
                return rapplyLogTaskHeaderList.subList(1, rapplyLogTaskHeaderList.size()).toArray(new String[0]);
            }

            @Override
            protected Object getColumnText(Object element, int columnIndex) {
                CSQLRow csqlRow = (CSQLRow) element;
                // Example: columnIndex 0 shows row value 1 under header 1.
                return CStringUtil.trimToEmpty(csqlRow.getValue(columnIndex + 1));
            }

            @Override
            protected Object getColumnWidthCommon(int columnIndex) {
                // The first two columns get fixed widths; every other column shares the remaining
                // width.
                switch (columnIndex) {
                case 0:
                    return 100;
                case 1:
                    return 120;
                default:
                    return "*";
                }
            }
        };
        // The task table fills the top row. Its own border is removed because the enclosing layout
        // already draws one.
        rapplyLogTaskTable.setWidth100();
        rapplyLogTaskTable.setHeight100();
        rapplyLogTaskTable.setBorder("0px");
        totalHLayout.addMember(rapplyLogTaskTable);

        HLayout fbLayout = new HLayout();
        fbLayout.setWidth100();
        // The bottom row is fixed at 250 pixels. The KEEP and system tables share it side by side
        // when both exist.
        fbLayout.setHeight(250);
        fbLayout.setMembersMargin(3);
        contentLayout.addMember(fbLayout);

        // 创建KEEP缓冲信息监控表格
        if (keepBufHeaderList != null) {
            // Created only when keepBufHeaderList is non-null, which also keeps getColumnHeaders
            // below from reading a null list.
            keepBufTable = new CommonTable() {
                @Override
                protected String[] getColumnHeaders() {
                    return keepBufHeaderList.subList(1, keepBufHeaderList.size()).toArray(new String[0]);
                }

                @Override
                protected Object getColumnText(Object element, int columnIndex) {
                    CSQLRow csqlRow = (CSQLRow) element;
                    return CStringUtil.trimToEmpty(csqlRow.getValue(columnIndex + 1));
                }

                @Override
                protected Object getColumnWidthCommon(int columnIndex) {
                    // Every column gets "*", so all columns share the width equally.
                    return "*";
                }
            };
            keepBufTable.setIsGroup(true);
            keepBufTable.setGroupTitle("KEEP_BUF");
            com.smartgwt.client.util.JSOHelper.setAttribute(keepBufTable.getConfig(), "groupBorderCSS", "border");
            keepBufTable.setPadding(3);
            fbLayout.addMember(keepBufTable);
        }

        // 创建系统信息监控信息表格
        rapplySysTable = new CommonTable() {
            @Override
            protected String[] getColumnHeaders() {
                return rapplySysHeaderList.subList(1, rapplySysHeaderList.size()).toArray(new String[0]);
            }

            @Override
            protected Object getColumnWidthCommon(int columnIndex) {
                // Widths for the first eleven columns are fixed; any further column takes the
                // leftover width, so adding a header changes only the last columns.
                switch (columnIndex) {
                case 0:
                    return 80;
                case 1:
                    return 120;
                case 2:
                    return 110;
                case 3:
                    return 70;
                case 4:
                    return 110;
                case 5:
                    return 80;
                case 6:
                    return 140;
                case 7:
                    return 165;
                case 8:
                    return 190;
                case 9:
                    return 155;
                case 10:
                    return 140;
                default:
                    return "*";
                }
            }

            @Override
            protected Object getColumnText(Object element, int columnIndex) {
                CSQLRow csqlRow = (CSQLRow) element;
                return CStringUtil.trimToEmpty(csqlRow.getValue(columnIndex + 1));
            }
        };
        // Always built, unlike the KEEP table. It is added to the bottom row last, so it sits to
        // the right of the KEEP table when that exists.
        rapplySysTable.setIsGroup(true);
        rapplySysTable.setGroupTitle("系统信息");
        com.smartgwt.client.util.JSOHelper.setAttribute(rapplySysTable.getConfig(), "groupBorderCSS", "border");
        rapplySysTable.setPadding(3);
        fbLayout.addMember(rapplySysTable);
    }

    /**
     * 创建对象后，初始化界面
     */
    @Override
    protected void initPanel() {
        super.initPanel();
    }

    /**
     * 自动刷新时，进行数据刷新操作
     */
    @Override
    public void refreshPanel() {
        // The flag tells the service whether KEEP buffer data is wanted, matching whether
        // keepBufTable exists.
        dmWatcherService.getRapplyLogs(httpSession, keepBufHeaderList != null, new AsyncCallback<List<List<CSQLRow>>>() {
            @Override
            public void onFailure(Throwable caught) {
                SimpleMessageDialog.openError("重做日志信息获取失败!", caught);
                // Stops auto refresh on failure so the error is reported once rather than on every
                // tick.
                stopRefreshPanel();
            }

            @Override
            public void onSuccess(List<List<CSQLRow>> result) {
                // Three groups are always expected, in the order task, KEEP buffer, system, even
                // when the KEEP table is absent; an empty task group skips the whole update and
                // keeps the old data.
                if ((result.size() < 3) || (result.get(0).size() <= 0)) {
                    // Returning here leaves every table showing its previous rows. The check also
                    // guarantees that indexes 1 and 2 exist for the reads below.
                    return;
                }
                // 设置RAPPLY_LOG_TASK信息
                List<CSQLRow> rapplyLogList = result.get(0);
                // Every task row is shown, not just the first.
                rapplyLogTaskTable.setElements(rapplyLogList.toArray(new CSQLRow[0]));

                // 设置KEEP缓冲信息
                if (keepBufTable != null) {
                    // Group 1 is only read when the KEEP table exists; otherwise that slot is
                    // ignored.
                    List<CSQLRow> keepBufList = result.get(1);
                    keepBufTable.setElements(keepBufList.toArray(new CSQLRow[0]));

                }
                // 设置系统信息
                List<CSQLRow> rapplySysList = result.get(2);
                // An empty group 2 is still passed on, as an empty array, rather than skipped.
                rapplySysTable.setElements(rapplySysList.toArray(new CSQLRow[0]));
            }
        });
    }
}
