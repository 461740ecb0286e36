/*
 * Shows the top 100 slow, high-frequency and error SQL statements for one database resource in
 * three tables, and only the table chosen in the tool strip's button group is visible. A single
 * DatabaseSqlFilter carries the resource id, time range and analysis type, plus the detail type
 * and key used by the dialogs; every table, menu and dialog here shares and mutates that one
 * instance. refresh sets the time range, clears the per-type loaded flags and replays a click on
 * the selected button. The button handler switches the visible table and search box, then calls
 * refreshTable, which fetches from IDatabaseService only when that type is not yet loaded. Each
 * table's last column opens a menu leading to a detail dialog and, for slow and high-frequency
 * rows, a scatter dialog.
 */
package com.norrolix.dem.client.panel.dma.pane;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseSql;
import com.norrolix.common.cutil.CDateUtil;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.AbstractAction;
import com.norrolix.common.gwt.gui.CommonButton;
import com.norrolix.common.gwt.gui.CommonButtonGroup;
import com.norrolix.common.gwt.gui.CommonSearchItem;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dma.awr.DatabaseSqlDetailDialog;
import com.norrolix.dem.client.dialog.dma.awr.DatabaseSqlScatterDialog;
import com.norrolix.dem.client.model.dma.Database;
import com.norrolix.dem.client.model.dma.filter.DatabaseSqlFilter;
import com.norrolix.dem.client.service.dma.IDatabaseService;
import com.norrolix.dem.client.service.dma.IDatabaseServiceAsync;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.layout.Layout;
import com.smartgwt.client.widgets.menu.Menu;
import com.smartgwt.client.widgets.menu.MenuItem;
import com.smartgwt.client.widgets.menu.events.ClickHandler;
import com.smartgwt.client.widgets.menu.events.MenuItemClickEvent;
import com.smartgwt.client.widgets.toolbar.ToolStrip;

import java.util.ArrayList;
import java.util.List;

/** 数据库SQL信息面板 */
public class DatabaseSqlPane extends BaseDmaPane {
    /**
     * The three titles serve as both the button labels and the values onButtonClick compares
     * against to pick analysis type 1, 2 or 3. Because the same field is used in both places,
     * editing a title keeps the two in step.
     */
    private final String sqlSlowButtonTitle = "慢SQL(TOP100)";
    private final String sqlHighFreqButtolTitle = "高频SQL(TOP100)";
    private final String sqlErrorButtonTitle = "错误SQL(TOP100)";
    /**
     * Rows requested per fetch. refreshTable asks for page 1 of this size, which matches the
     * TOP100 in the titles.
     */
    private final int pageSize = 100;
    private CommonButtonGroup buttonGroup;
    /**
     * One search box per table. onButtonClick shows only the form of the box that belongs to the
     * visible table.
     */
    private CommonSearchItem sqlSlowFilterItem;
    private CommonSearchItem sqlHighFreqFilterItem;
    private CommonSearchItem sqlErrorFilterItem;
    private CommonTable sqlSlowTable;
    private CommonTable sqlHighFreqTable;
    private CommonTable sqlErrorTable;
    /**
     * Per-table option menus. Each time a row's action icon is run, the menu gets a fresh set of
     * items.
     */
    private Menu sqlSlowOptMenu;
    private Menu sqlHighFreqOptMenu;
    private Menu sqlErrorOptMenu;
    /**
     * GWT.create yields the async RPC proxy for IDatabaseService. Results come back through an
     * AsyncCallback.
     */
    private IDatabaseServiceAsync dbService = GWT.create(IDatabaseService.class);
    /**
     * Shared query and dialog state for the whole pane. refreshTable sends it to the server, and
     * the row menus set detailType or key on this same instance before handing it to the dialogs,
     * so those settings also persist into later fetches and dialogs.
     */
    private DatabaseSqlFilter sqlFilter = new DatabaseSqlFilter();
    /**
     * Latest result for each analysis type, stored by refreshTable's success callback.
     */
    private List<DatabaseSql> slowSqlList;
    private List<DatabaseSql> highFreqSqlList;
    private List<DatabaseSql> errorSqlList;
    /**
     * Per-type cache flags, set when a fetch for that type succeeds, so switching back to a tab
     * does not refetch. refresh clears all three, so the next view of each tab reloads for the new
     * time range.
     */
    private boolean slowLoaded;
    private boolean highfreqLoaded;
    private boolean errorLoaded;

    /**
     * Only the resource id is set here. The time range and analysis type are filled in later by
     * refresh and onButtonClick.
     */
    public DatabaseSqlPane(Database db) {
        sqlFilter.setResId(db.getId());
    }

    @Override
    protected void createPane() {
        // The tool strip is built first so it is added above the tables. The search callbacks
        // created there read the table fields only when a search runs, after createSqlTable has
        // assigned them.
        createToolStrip();

        createSqlTable();
    }

    private void createToolStrip() {
        // 分析类型按钮组
        buttonGroup = getAnalysisTypeButtonGroup();
        // Index 0 is the slow SQL button, so that tab is the initial selection and the one refresh
        // replays until another is picked.
        buttonGroup.selectButton(0);
        // sql过滤框
        sqlSlowFilterItem = new CommonSearchItem(2) {
            @Override
            protected void search(String searchString) {
                sqlSlowTable.filterElements(CStringUtil.trimToEmpty(sqlSlowFilterItem.getValueAsString()), 0);
            }
        };
        sqlSlowFilterItem.setHint("SQL语句");
        sqlSlowFilterItem.setWidth(250);
        sqlHighFreqFilterItem = new CommonSearchItem(2) {
            @Override
            protected void search(String searchString) {
                sqlHighFreqTable.filterElements(CStringUtil.trimToEmpty(sqlHighFreqFilterItem.getValueAsString()), 0);
            }
        };
        sqlHighFreqFilterItem.setHint("SQL语句");
        sqlHighFreqFilterItem.setWidth(250);
        sqlErrorFilterItem = new CommonSearchItem(2) {
            @Override
            protected void search(String searchString) {
                // Unlike the other two boxes, the error box filters on columns 0 and 1, the SQL
                // text and the error column, matching its hint.
                sqlErrorTable.filterElements(CStringUtil.trimToEmpty(sqlErrorFilterItem.getValueAsString()), 0, 1);
            }
        };
        sqlErrorFilterItem.setHint("SQL语句/错误信息");
        sqlErrorFilterItem.setWidth(250);

        // 添加到工具栏
        ToolStrip toolStrip = new ToolStrip();
        toolStrip.setHeight(30);
        toolStrip.addMember(buttonGroup);
        // All three search boxes are added at once. onButtonClick hides two of them, so only the
        // current tab's box shows.
        toolStrip.addFormItem(sqlSlowFilterItem);
        toolStrip.addFormItem(sqlHighFreqFilterItem);
        toolStrip.addFormItem(sqlErrorFilterItem);
        this.addMember(toolStrip);
    }

    private void createSqlTable() {
        // sql表格
        sqlSlowTable = getSqlSlowTable();
        sqlSlowTable.setStyleName("unBorderTop");
        sqlHighFreqTable = getSqlHighFreqTable();
        sqlHighFreqTable.setStyleName("unBorderTop");
        sqlErrorTable = getSqlErrorTable();
        sqlErrorTable.setStyleName("unBorderTop");
        Layout tableLayout = getLayout(false, -1, -1, 0, false, false);
        // All three tables stay in one layout, and onButtonClick switches their visibility instead
        // of adding or removing members.
        tableLayout.addMember(sqlSlowTable);
        tableLayout.addMember(sqlHighFreqTable);
        tableLayout.addMember(sqlErrorTable);
        addMember(tableLayout);

        // 慢sql表格操作菜单
        sqlSlowOptMenu = new Menu();
        sqlSlowOptMenu.setWidth(120);
        sqlSlowOptMenu.setShowShadow(false);
        // Each menu is parented to its own table. Its items are supplied later by the row action's
        // run method.
        sqlSlowOptMenu.setParentElement(sqlSlowTable);
        // 高频sql表格操作菜单
        sqlHighFreqOptMenu = new Menu();
        sqlHighFreqOptMenu.setWidth(120);
        sqlHighFreqOptMenu.setShowShadow(false);
        sqlHighFreqOptMenu.setParentElement(sqlHighFreqTable);
        // 错误sql表格操作菜单
        sqlErrorOptMenu = new Menu();
        sqlErrorOptMenu.setWidth(120);
        sqlErrorOptMenu.setShowShadow(false);
        sqlErrorOptMenu.setParentElement(sqlErrorTable);
    }

    @Override
    public void refresh(long last, String startDate, String endDate) {
        // last is a span in milliseconds counted back from now, and when it is nonzero it
        // overrides the explicit dates. Example: last = 3600000 at current = T gives lastTime T -
        // 3600000, and the block below moves that into startTime with endTime T.
        long current = System.currentTimeMillis();
        // With last = 0 the date strings are parsed instead. A null date becomes 0 for that bound.
        sqlFilter.setLastTime(last == 0L ? 0L : current - last)
            .setStartTime(startDate == null ? 0L : CDateUtil.parse(startDate, 2).getTime())
            .setEndTime(endDate == null ? 0L : CDateUtil.parse(endDate, 2).getTime());
        // After lastTime is copied into startTime it is reset to 0, so the filter sent to the
        // server carries only a start and end.
        if (sqlFilter.getLastTime() != 0L) {
            sqlFilter.setStartTime(sqlFilter.getLastTime()).setEndTime(current);
            sqlFilter.setLastTime(0L);
        }
        // Flags are cleared before the click is replayed. Otherwise refreshTable would return
        // early for an already loaded tab and keep showing rows from the previous range.
        slowLoaded = false;
        highfreqLoaded = false;
        errorLoaded = false;

        // The synthetic ClickEvent on the selected button drives the group's click handling for
        // the current tab, which ends in refreshTable.
        CommonButton button = buttonGroup.getSelectedButton();
        button.fireEvent(new ClickEvent(button.getJsObj()));
    }

    private void refreshTable() {
        // Returns without a request when the current analysis type is already loaded. Any type
        // other than 1, 2 or 3 always falls through to a fetch.
        if (1 == sqlFilter.getAnalysisType() && slowLoaded) {
            return;
        } else if (2 == sqlFilter.getAnalysisType() && highfreqLoaded) {
            return;
        } else if (3 == sqlFilter.getAnalysisType() && errorLoaded) {
            return;
        }

        // Both callbacks remove the mask, so it stays up only while the request is outstanding.
        showMask();
        // Requests page 1 of pageSize rows for whatever analysis type, range and resource
        // sqlFilter holds at this moment.
        dbService.getDatabaseSqls(sqlFilter, pageSize, 1L, new AsyncCallback<List<DatabaseSql>>() {
            @Override
            public void onSuccess(List<DatabaseSql> result) {
                // The callback reads analysisType when the response arrives and stores the result
                // in that type's list, table and loaded flag.
                if (1 == sqlFilter.getAnalysisType()) {
                    slowSqlList = result;
                    sqlSlowTable.setElements(slowSqlList.toArray());
                    slowLoaded = true;
                } else if (2 == sqlFilter.getAnalysisType()) {
                    highFreqSqlList = result;
                    sqlHighFreqTable.setElements(highFreqSqlList.toArray());
                    highfreqLoaded = true;
                } else if (3 == sqlFilter.getAnalysisType()) {
                    errorSqlList = result;
                    sqlErrorTable.setElements(errorSqlList.toArray());
                    errorLoaded = true;
                }
                hideMask();
            }

            @Override
            public void onFailure(Throwable caught) {
                // On failure no flag is set, so the next click on this tab fetches again.
                hideMask();
                SimpleMessageDialog.openError("获取SQL信息失败!", caught);
            }
        });
    }

    /**
     * Button order defines the tabs: index 0 is slow SQL, 1 is high-frequency and 2 is error.
     */
    private CommonButtonGroup getAnalysisTypeButtonGroup() {
        return new CommonButtonGroup(true) {
            @Override
            protected String[] getButtonTitles() {
                return new String[] {sqlSlowButtonTitle, sqlHighFreqButtolTitle, sqlErrorButtonTitle};
            }

            @Override
            protected String getCssStyleName() {
                return "borderRight";
            }

            @Override
            protected int getButtonWidth() {
                return 150;
            }

            @Override
            protected void onButtonClick(int index) {
                // The clicked index is mapped back to its title and compared with the title
                // fields, so the analysis type follows the label rather than the position.
                String btnTitle = getButtonTitles()[index];
                if (CStringUtil.equals(btnTitle, sqlSlowButtonTitle)) {
                    // Analysis type 1, slow SQL: its table and search form are shown and the other
                    // two are hidden.
                    sqlFilter.setAnalysisType(1);
                    sqlSlowFilterItem.getForm().show();
                    sqlHighFreqFilterItem.getForm().hide();
                    sqlErrorFilterItem.getForm().hide();
                    sqlSlowTable.show();
                    sqlHighFreqTable.hide();
                    sqlErrorTable.hide();
                } else if (CStringUtil.equals(btnTitle, sqlHighFreqButtolTitle)) {
                    // Analysis type 2, high-frequency SQL.
                    sqlFilter.setAnalysisType(2);
                    sqlSlowFilterItem.getForm().hide();
                    sqlHighFreqFilterItem.getForm().show();
                    sqlErrorFilterItem.getForm().hide();
                    sqlHighFreqTable.show();
                    sqlSlowTable.hide();
                    sqlErrorTable.hide();
                } else if (CStringUtil.equals(btnTitle, sqlErrorButtonTitle)) {
                    // Analysis type 3, error SQL, which uses the two-column search box.
                    sqlFilter.setAnalysisType(3);
                    sqlSlowFilterItem.getForm().hide();
                    sqlHighFreqFilterItem.getForm().hide();
                    sqlErrorFilterItem.getForm().show();
                    sqlErrorTable.show();
                    sqlHighFreqTable.hide();
                    sqlSlowTable.hide();
                }
                // Runs after the visible table is switched. A cached tab simply reappears, while
                // an unloaded one is fetched into the table now showing.
                refreshTable();
            }
        };
    }

    private CommonTable getSqlSlowTable() {
        return new CommonTable() {
            @Override
            protected String[] getColumnHeaders() {
                // Seven columns: SQL text, execution count, then max, min, total and average time
                // in ms, with the action column at index 6.
                return new String[] {"SQL语句", "执行次数", "最大耗时(ms)", "最小耗时(ms)", "总耗时(ms)", "平均耗时(ms)",
                        "操作"};
            }

            @Override
            protected boolean showRowNumber() {
                return true;
            }

            @Override
            protected Object getColumnWidthCommon(int columnIndex) {
                Object value = null;
                switch (columnIndex) {
                    case 0:
                        // "*" lets the SQL column take the remaining width. The numeric columns
                        // get 100 and the action column 40.
                        value = "*";
                        break;
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        value = 100;
                        break;
                    case 6:
                        value = 40;
                        break;
                    default:
                        value = super.getColumnWidthCommon(columnIndex);
                        break;
                }

                return value;
            }

            @Override
            protected Alignment getColumnAlign(int columnIndex) {
                Alignment value = null;
                switch (columnIndex) {
                    case 0:
                        value = Alignment.LEFT;
                        break;
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        value = Alignment.RIGHT;
                        break;
                    case 6:
                        value = Alignment.CENTER;
                        break;
                    default:
                        value = super.getColumnAlign(columnIndex);
                        break;
                }

                return value;
            }

            @Override
            protected Object getColumnText(Object element, int columnIndex) {
                DatabaseSql sql = (DatabaseSql) element;
                Object value = null;
                switch (columnIndex) {
                    case 0:
                        // The displayed SQL goes through CStringUtil.m2sLine, while getColumnSql
                        // below returns the unmodified getSqlText for column 0.
                        value = CStringUtil.m2sLine(sql.getSqlText());
                        break;
                    case 1:
                        value = sql.getCount();
                        break;
                    case 2:
                        value = sql.getMaxTime();
                        break;
                    case 3:
                        value = sql.getMinTime();
                        break;
                    case 4:
                        value = sql.getTotalTime();
                        break;
                    case 5:
                        value = sql.getAvgTime();
                        break;
                    default:
                        // Index 6, the action column, shows no text; its content comes from
                        // getColumnActions.
                        value = "";
                        break;
                }
                return value;
            }

            @Override
            public String getColumnSql(Object element, int columnNum) {
                // Only column 0 supplies SQL; every other column returns null.
                if (columnNum == 0) {
                    return ((DatabaseSql) element).getSqlText();
                }
                return null;
            }

            @Override
            protected boolean showColumnAction() {
                return true;
            }

            @Override
            protected AbstractAction[] getColumnActions(Object element, int columnIndex) {
                // The action applies only to non-null rows in the last column. That index, 6 here,
                // is computed from the header count, so it follows any change to the headers.
                if (element != null && columnIndex == this.getColumnHeaders().length - 1) {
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
                            final DatabaseSql dbSql = (DatabaseSql) element;
                            // The detail type is chosen when the menu opens, not when Detail is
                            // clicked: 3 if the row has a non-empty getEcptCode, otherwise 2. It
                            // is written to the shared filter, which the dialog then receives.
                            if (CStringUtil.isNotEmpty(dbSql.getEcptCode())) {
                                sqlFilter.setDetailType(3);
                            } else {
                                sqlFilter.setDetailType(2);
                            }

                            MenuItem detailItem = new MenuItem("明细", Images.PROPERTY);
                            detailItem.addClickHandler(new ClickHandler() {
                                public void onClick(MenuItemClickEvent event) {
                                    new DatabaseSqlDetailDialog(dbSql, sqlFilter).draw();
                                }
                            });

                            MenuItem scatterItem = new MenuItem("散点图", Images.SCATTER);
                            scatterItem.addClickHandler(new ClickHandler() {
                                public void onClick(MenuItemClickEvent event) {
                                    // Puts the row's SQL text into the filter's key and opens the
                                    // scatter dialog with 1. The high-frequency table passes 2
                                    // here.
                                    sqlFilter.setKey(dbSql.getSqlText());
                                    new DatabaseSqlScatterDialog(sqlFilter, 1).draw();
                                }
                            });

                            List<MenuItem> itemList = new ArrayList<>();
                            itemList.add(detailItem);
                            itemList.add(scatterItem);
                            // The items are replaced on every open so their handlers refer to the
                            // row that was clicked.
                            sqlSlowOptMenu.setData(itemList.toArray(new MenuItem[] {}));
                            sqlSlowOptMenu.showContextMenu();
                        }
                    };
                    return new AbstractAction[] {optMenuAction};
                }
                return super.getColumnActions(element, columnIndex);
            }
        };
    }

    private CommonTable getSqlHighFreqTable() {
        return new CommonTable() {
            @Override
            protected String[] getColumnHeaders() {
                // Same columns and cells as the slow table. It differs in the count column width
                // (130), in detail types 4 and 5, and in the scatter argument 2.
                return new String[] {"SQL语句", "执行次数", "最大耗时(ms)", "最小耗时(ms)", "总耗时(ms)", "平均耗时(ms)",
                        "操作"};
            }

            @Override
            protected boolean showRowNumber() {
                return true;
            }

            @Override
            protected Object getColumnWidthCommon(int columnIndex) {
                Object value = null;
                switch (columnIndex) {
                    case 0:
                        value = "*";
                        break;
                    case 1:
                        // The count column is wider here, 130 instead of 100.
                        value = 130;
                        break;
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        value = 100;
                        break;
                    case 6:
                        value = 40;
                        break;
                    default:
                        value = super.getColumnWidthCommon(columnIndex);
                        break;
                }

                return value;
            }

            @Override
            protected Alignment getColumnAlign(int columnIndex) {
                Alignment value = null;
                switch (columnIndex) {
                    case 0:
                        value = Alignment.LEFT;
                        break;
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        value = Alignment.RIGHT;
                        break;
                    case 6:
                        value = Alignment.CENTER;
                        break;
                    default:
                        value = super.getColumnAlign(columnIndex);
                        break;
                }

                return value;
            }

            @Override
            protected Object getColumnText(Object element, int columnIndex) {
                DatabaseSql sql = (DatabaseSql) element;
                Object value = null;
                switch (columnIndex) {
                    case 0:
                        value = CStringUtil.m2sLine(sql.getSqlText());
                        break;
                    case 1:
                        value = sql.getCount();
                        break;
                    case 2:
                        value = sql.getMaxTime();
                        break;
                    case 3:
                        value = sql.getMinTime();
                        break;
                    case 4:
                        value = sql.getTotalTime();
                        break;
                    case 5:
                        value = sql.getAvgTime();
                        break;
                    default:
                        value = "";
                        break;
                }
                return value;
            }

            @Override
            public String getColumnSql(Object element, int columnNum) {
                if (columnNum == 0) {
                    return ((DatabaseSql) element).getSqlText();
                }
                return null;
            }

            @Override
            protected boolean showColumnAction() {
                return true;
            }

            @Override
            protected AbstractAction[] getColumnActions(Object element, int columnIndex) {
                if (element != null && columnIndex == this.getColumnHeaders().length - 1) {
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
                            final DatabaseSql dbSql = (DatabaseSql) element;
                            if (CStringUtil.isNotEmpty(dbSql.getEcptCode())) {
                                // Detail type 5 when the row has an error code, otherwise 4. As in
                                // the slow table, it is set on the shared filter when the menu
                                // opens.
                                sqlFilter.setDetailType(5);
                            } else {
                                sqlFilter.setDetailType(4);
                            }

                            MenuItem databaseItem = new MenuItem("明细", Images.PROPERTY);
                            databaseItem.addClickHandler(new ClickHandler() {
                                public void onClick(MenuItemClickEvent event) {
                                    // The dialog receives the row element cast directly, which is
                                    // the same object as dbSql.
                                    new DatabaseSqlDetailDialog((DatabaseSql) element, sqlFilter).draw();
                                }
                            });

                            MenuItem scatterItem = new MenuItem("散点图", Images.SCATTER);
                            scatterItem.addClickHandler(new ClickHandler() {
                                public void onClick(MenuItemClickEvent event) {
                                    sqlFilter.setKey(dbSql.getSqlText());
                                    new DatabaseSqlScatterDialog(sqlFilter, 2).draw();
                                }
                            });

                            List<MenuItem> itemList = new ArrayList<>();
                            itemList.add(databaseItem);
                            itemList.add(scatterItem);
                            sqlHighFreqOptMenu.setData(itemList.toArray(new MenuItem[] {}));
                            sqlHighFreqOptMenu.showContextMenu();
                        }
                    };
                    return new AbstractAction[] {optMenuAction};
                }
                return super.getColumnActions(element, columnIndex);
            }
        };
    }

    private CommonTable getSqlErrorTable() {
        return new CommonTable() {
            @Override
            protected String[] getColumnHeaders() {
                // Three columns: SQL text, the getEcptCode value, and the action column at index
                // 2.
                return new String[] {"SQL语句", "错误信息", "操作"};
            }

            @Override
            protected boolean showRowNumber() {
                return true;
            }

            @Override
            protected Object getColumnWidthCommon(int columnIndex) {
                Object value = null;
                switch (columnIndex) {
                    case 0:
                        value = "*";
                        break;
                    case 1:
                        // The error column has a fixed width of 300, and the SQL column takes the
                        // rest.
                        value = 300;
                        break;
                    case 2:
                        value = 40;
                        break;
                    default:
                        value = super.getColumnWidthCommon(columnIndex);
                        break;
                }

                return value;
            }

            @Override
            protected Alignment getColumnAlign(int columnIndex) {
                Alignment value = null;
                switch (columnIndex) {
                    case 0:
                        value = Alignment.LEFT;
                        break;
                    case 1:
                        value = Alignment.LEFT;
                        break;
                    case 2:
                        value = Alignment.CENTER;
                        break;
                    default:
                        value = super.getColumnAlign(columnIndex);
                        break;
                }

                return value;
            }

            @Override
            protected Object getColumnText(Object element, int columnIndex) {
                DatabaseSql sql = (DatabaseSql) element;
                Object value = null;
                switch (columnIndex) {
                    case 0:
                        value = CStringUtil.m2sLine(sql.getSqlText());
                        break;
                    case 1:
                        // The error column shows getEcptCode as is, without the m2sLine conversion
                        // applied to the SQL.
                        value = sql.getEcptCode();
                        break;
                    default:
                        value = "";
                        break;
                }
                return value;
            }

            @Override
            public String getColumnSql(Object element, int columnNum) {
                if (columnNum == 0) {
                    return ((DatabaseSql) element).getSqlText();
                }
                return null;
            }

            @Override
            protected boolean showColumnAction() {
                return true;
            }

            @Override
            protected AbstractAction[] getColumnActions(Object element, int columnIndex) {
                if (element != null && columnIndex == this.getColumnHeaders().length - 1) {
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
                            MenuItem databaseItem = new MenuItem("明细", Images.PROPERTY);
                            databaseItem.addClickHandler(new ClickHandler() {
                                public void onClick(MenuItemClickEvent event) {
                                    // Here detail type 1 is set inside the click handler, just
                                    // before the dialog opens. This menu has no scatter item.
                                    sqlFilter.setDetailType(1);
                                    new DatabaseSqlDetailDialog((DatabaseSql) element, sqlFilter).draw();
                                }
                            });

                            List<MenuItem> itemList = new ArrayList<>();
                            itemList.add(databaseItem);
                            sqlErrorOptMenu.setData(itemList.toArray(new MenuItem[] {}));
                            sqlErrorOptMenu.showContextMenu();
                        }
                    };
                    return new AbstractAction[] {optMenuAction};
                }
                return super.getColumnActions(element, columnIndex);
            }
        };
    }

    /**
     * Returns the live shared filter, not a copy. Any change a caller makes affects the next
     * refreshTable and the dialogs opened from this pane.
     */
    public DatabaseSqlFilter getSqlFilter() {
        return sqlFilter;
    }
}
