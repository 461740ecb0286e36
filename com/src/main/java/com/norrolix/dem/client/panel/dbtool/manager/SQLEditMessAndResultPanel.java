/*
 * Hosts the message, result-set, explain-plan and auto-trace tabs under a SQL edit panel, together
 * with the toolbar that acts on the selected tab. Each add*Event method adds a tab or a message.
 * In multi-connection mode it also caches the event per database and shows it only when the
 * event's database is the selected connection row, or row 0 if none is selected.
 * showOneConnMessAndResulSet later rebuilds the tabs from those caches when the user switches
 * rows. addTab selects each new tab, which fires the tab-selected handler, and showPanelButtons
 * then sets toolbar visibility from the type of that tab's pane. Message-level filtering either
 * replays cached events locally or asks the server through the SQL executor RPC service.
 */
package com.norrolix.dem.client.panel.dbtool.manager;

import com.norrolix.common.gwt.gui.CommonButton;
import com.norrolix.common.gwt.gui.ModalWindow;
import com.norrolix.common.gwt.gui.SimpleMessageDialog;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.dbtool.manager.EtDialog;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.model.dbtool.manager.CSQLTable;
import com.norrolix.dem.client.model.dbtool.manager.IAutoTraceEvent;
import com.norrolix.dem.client.model.dbtool.manager.IAutoTraceItem;
import com.norrolix.dem.client.model.dbtool.manager.ICSQLResultSetEvent;
import com.norrolix.dem.client.model.dbtool.manager.IExplainPlanEvent;
import com.norrolix.dem.client.model.dbtool.manager.IMultiConnExecReturn;
import com.norrolix.dem.client.model.dbtool.manager.ISQLMessageEvent;
import com.norrolix.dem.client.model.dbtool.manager.MultiConnExecModel;
import com.norrolix.dem.client.model.dbtool.manager.SQLMessageEvent;
import com.norrolix.dem.client.panel.BasePanel;
import com.norrolix.dem.client.panel.PanelEngine;
import com.norrolix.dem.client.service.dbtool.manager.ISqlExecutorService;
import com.norrolix.dem.client.service.dbtool.manager.ISqlExecutorServiceAsync;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.TabBarControls;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.menu.Menu;
import com.smartgwt.client.widgets.menu.MenuItem;
import com.smartgwt.client.widgets.menu.events.ClickHandler;
import com.smartgwt.client.widgets.menu.events.MenuItemClickEvent;
import com.smartgwt.client.widgets.tab.Tab;
import com.smartgwt.client.widgets.tab.TabSet;
import com.smartgwt.client.widgets.tab.events.TabSelectedEvent;
import com.smartgwt.client.widgets.tab.events.TabSelectedHandler;
import com.smartgwt.client.widgets.toolbar.ToolStripMenuButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * SQL编辑的消息和结果面板
 *
 */
public class SQLEditMessAndResultPanel extends VLayout {

    static {
        // Runs once, when the class is initialised, so the page-level getEt function exists before
        // any rendered link can call it.
        exportJsFunctions();
    }

    /** Makes the static handlers that this class's generated links call (javascript:...) reachable from the page. */
    private static native void exportJsFunctions() /*-{
        $wnd.getEt = $entry(function(a0) { @com.norrolix.dem.client.panel.dbtool.manager.SQLEditMessAndResultPanel::getEt(Ljava/lang/String;)(a0); });
    }-*/;

    /**
     * Public prefix string; nothing in this class reads it.
     */
    public static final String SQL_EDIT_MESS_AND_RESULT_PANEL_PREFIX = "sql_edit_mess_and_result_panel_";
    /**
     * Message level currently marked in the filter menu; only resetSqlMessageMenu updates it, and
     * it starts at the "all messages" level.
     */
    private int messageLevel = SQLMessageEvent.MESSAGE_LEVEL_ALL;

    /**
     * Pane of the permanent, non-closable message tab; it receives every displayed
     * ISQLMessageEvent.
     */
    private SQLMessagePanel sqlMessagePanel;
    private ToolStripMenuButton messageMenuButton;
    /**
     * Explain-plan toolbar buttons; they are shared with every SQLExplainPanel so that one toolbar
     * drives whichever plan tab is selected.
     */
    private ExplainPlanButtons explainPlanButtons;
    /**
     * Filter menu whose three items are re-set into it whenever the selected-level icon moves.
     */
    private Menu messageMenu;
    private MenuItem allMenuItem;
    private MenuItem successMenuItem;
    private MenuItem errorMenuItem;

    /**
     * Tab 0 is always the message tab; result, plan and trace tabs follow it, and
     * closeAllSQLResultTab depends on that order.
     */
    private TabSet messAndResultTabSet;
    private Tab messageTab;

    /**
     * Custom tab-bar control holding the toolbar buttons, placed after the tab scroller and
     * picker.
     */
    private HLayout tabSetToolbar;
    private CommonButton clearButton;
    private CommonButton closeButton;
    private CommonButton closeAllButton;

    /**
     * SQL编辑面板的ID
     */
    private String sqlEditGeneratorId;
    /**
     * Session passed to each result and plan panel when it is created, and used by the RPC calls;
     * replacing it affects only later panels and calls.
     */
    private HttpSession httpSession;
    /**
     * Modal window attached to this panel and hidden at start; it is only handed out through
     * getModalWindow.
     */
    private ModalWindow modalWindow;

    private SQLEditPanel sqlEditPanel;
    /**
     * The four caches below exist only in multi-connection mode and hold every event received, for
     * all databases, so a connection's tabs can be rebuilt after row switches.
     */
    private List<ICSQLResultSetEvent> rsEventList;
    /**
     * Message events grouped by database id, each list in arrival order; the filter replay in
     * resetSqlMessage depends on that order.
     */
    private Map<String, List<ISQLMessageEvent>> messageEventMap;
    private List<IExplainPlanEvent> explainPlanEventList;
    private List<IAutoTraceEvent> autoTraceEventList;

    /**
     * GWT RPC proxy for server-side message filtering and execution-detail lookups.
     */
    private ISqlExecutorServiceAsync sqlExecutorService = GWT.create(ISqlExecutorService.class);

    public SQLEditMessAndResultPanel(SQLEditPanel sqlEditPanel, HttpSession httpSession) {
        this.httpSession = httpSession;
        this.sqlEditPanel = sqlEditPanel;
        this.sqlEditGeneratorId = sqlEditPanel.getSqlEditGeneratorId();
        // Single-connection panels leave the caches null, and the add*Event methods touch them
        // only in their multi-connection branch.
        if (sqlEditPanel.isMultiConnQuery()) {
            rsEventList = new ArrayList<>();
            messageEventMap = new HashMap<>();
            explainPlanEventList = new ArrayList<>();
            autoTraceEventList = new ArrayList<>();
        }
        // Created before createPanel so getModalWindow never returns null.
        modalWindow = new ModalWindow(this);
        modalWindow.hide();
        createPanel();
    }

    public void setHttpSession(HttpSession httpSession) {
        this.httpSession = httpSession;
    }

    private void createPanel() {
        createTabSet();
    }

    private void createTabSet() {
        messAndResultTabSet = new TabSet();
        messAndResultTabSet.setWidth100();
        messAndResultTabSet.setHeight100();
        // 先增加消息tab页面
        messageTab = new Tab();
        messageTab.setTitle("消息");
        messageTab.setIcon(Images.MESSAGE, 16);
        messageTab.setWidth(60);
        sqlMessagePanel = new SQLMessagePanel(sqlEditGeneratorId);
        messageTab.setPane(sqlMessagePanel);
        // New messages re-enable the clear button, which starts disabled and is disabled again
        // after each clear.
        sqlMessagePanel.addSQLMessageChangeHandler(new SQLMessagePanel.SQLMessageChangeHandler() {
            @Override
            public void changeSQLMessage(boolean change) {
                if (clearButton.isDisabled() && change) {
                    clearButton.enable();
                }
            }
        });
        // Fires on every selection, including the one made by addTab for each new tab, so toolbar
        // state always follows the newest or clicked tab.
        messAndResultTabSet.addTabSelectedHandler(new TabSelectedHandler() {
            @Override
            public void onTabSelected(TabSelectedEvent event) {
                Canvas panel = event.getTab().getPane();
                // Only these four pane types have toolbar rules; any other pane gets an error
                // dialog and leaves the toolbar unchanged.
                if (panel instanceof SQLMessagePanel || panel instanceof SQLExplainPanel || panel instanceof SQLResultPanel || panel instanceof AutoTraceResultPanel) {
                    showPanelButtons(panel);
                } else {
                    SimpleMessageDialog.openError("暂时不支持!");
                }
            }
        });
        // The toolbar must exist before addTab runs, because addTab selects the tab, which calls
        // showPanelButtons and addTab's own checks on the toolbar buttons.
        createTabSetToolBar();
        addTab(messageTab);
        addMember(messAndResultTabSet);
    }

    private void createTabSetToolBar() {
        tabSetToolbar = new HLayout();
        tabSetToolbar.setWidth(20);
        tabSetToolbar.setAlign(Alignment.RIGHT);
        // 菜单按钮，用于选择显示执行SQL结果的消息
        messageMenu = new Menu();
        // The "all" item starts with the selection icon, matching the initial messageLevel.
        allMenuItem = new MenuItem("所有消息", Images.SELECT_MESSAGE_BUTTON);
        allMenuItem.addClickHandler(new ClickHandler() {
            public void onClick(MenuItemClickEvent event) {
                resetSqlMessage(SQLMessageEvent.MESSAGE_LEVEL_ALL);
            }
        });
        successMenuItem = new MenuItem("正确消息", null);
        successMenuItem.addClickHandler(new ClickHandler() {
            public void onClick(MenuItemClickEvent event) {
                resetSqlMessage(SQLMessageEvent.MESSAGE_LEVEL_SUCCESS);
            }
        });
        errorMenuItem = new MenuItem("错误消息", null);
        errorMenuItem.addClickHandler(new ClickHandler() {
            public void onClick(MenuItemClickEvent event) {
                resetSqlMessage(SQLMessageEvent.MESSAGE_LEVEL_ERROR_FAIL);
            }
        });
        // Only the message tab gets filter choices; resetSqlMessage applies them to the message
        // panel only.
        messageMenu.setData(allMenuItem, successMenuItem, errorMenuItem);
        String imageTitle = new StringBuilder("<span>").append(Canvas.imgHTML(Images.MESSAGE, 16, 16)).append("</span>")
                .toString();
        messageMenuButton = new ToolStripMenuButton(imageTitle, messageMenu);
        messageMenuButton.setTooltip("选择显示类别");

        explainPlanButtons = new ExplainPlanButtons();
        explainPlanButtons.createExplainPlanButtons();

        // 创建“清空”按钮
        clearButton = new CommonButton(1);
        clearButton.setIcon(Images.CLEAR);
        clearButton.setDisabledIcon(Images.CLEAR_DISABLED);
        clearButton.setPrompt("清空");
        clearButton.setShowDisabled(false);
        clearButton.disable();
        clearButton.setAlign(Alignment.RIGHT);
        clearButton.addClickHandler(new com.smartgwt.client.widgets.events.ClickHandler() {
            @Override
            public void onClick(ClickEvent event) {
                sqlMessagePanel.clear();
                clearButton.disable();
            }
        });

        // 创建“关闭”按钮
        closeButton = new CommonButton(1);
        closeButton.setIcon(Images.CLOSE);
        closeButton.setDisabledIcon(Images.CLOSE_DISABLED);
        closeButton.setPrompt("关闭");
        closeButton.setAlign(Alignment.RIGHT);
        closeButton.setShowDisabled(false);
        closeButton.addClickHandler(new com.smartgwt.client.widgets.events.ClickHandler() {
            @Override
            public void onClick(ClickEvent event) {
                // The message tab has a null canClose and plan, trace and result tabs set true, so
                // only those three kinds can be closed here.
                Tab curTab = messAndResultTabSet.getSelectedTab();
                if (curTab.getCanClose() != null && curTab.getCanClose() == true) {
                    PanelEngine.closePanel(messAndResultTabSet, curTab);
                }
            }
        });

        // 创建“关闭所有”的按钮
        closeAllButton = new CommonButton(1);
        closeAllButton.setIcon(Images.CLOSE_ALL);
        closeAllButton.setDisabledIcon(Images.CLOSE_ALL_DISABLED);
        closeAllButton.setPrompt("关闭所有");
        closeAllButton.setAlign(Alignment.RIGHT);
        closeAllButton.setShowDisabled(false);
        closeAllButton.addClickHandler(new com.smartgwt.client.widgets.events.ClickHandler() {
            @Override
            public void onClick(ClickEvent event) {
                // Disables itself afterwards; addTab turns it back on when a closable tab arrives.
                closeAllSQLResultTab();
                closeAllButton.disable();
            }
        });

        // Button order here is the left-to-right order in the tab-bar toolbar.
        List<Canvas> memberList = new ArrayList<>(16);
        memberList.add(messageMenuButton);
        memberList.add(clearButton);
        memberList.addAll(explainPlanButtons.getButtons());
        memberList.add(closeButton);
        memberList.add(closeAllButton);
        for (Canvas addedMember : memberList.toArray(new Canvas[0])) tabSetToolbar.addMember(addedMember);
        // Scroller and picker come first so the toolbar sits at the right end of the tab bar.
        messAndResultTabSet.setTabBarControls(TabBarControls.TAB_SCROLLER, TabBarControls.TAB_PICKER, tabSetToolbar);
    }

    private void showPanelButtons(Canvas panel) {
        // Message-tab tools show only on the message tab, and close is disabled there because that
        // tab cannot be closed.
        boolean messageMenuButtonShow = panel instanceof SQLMessagePanel;
        boolean clearButtonShow = panel instanceof SQLMessagePanel;
        boolean closeButtonDisable = panel instanceof SQLMessagePanel;
        // Close-all is disabled only when the message tab is selected and is the only tab; e.g. 1
        // tab gives disabled, 3 tabs leaves it enabled so the other tabs can still be cleared from
        // the message tab.
        boolean closeAllButtonDisable = panel instanceof SQLMessagePanel && messAndResultTabSet.getTabs().length < 2;
        messageMenuButton.setVisible(messageMenuButtonShow);
        clearButton.setVisible(clearButtonShow);
        closeButton.setDisabled(closeButtonDisable);
        closeAllButton.setDisabled(closeAllButtonDisable);

        // The explain-plan buttons decide their own visibility from the same pane.
        explainPlanButtons.showPanelButtons(panel);
    }

    private void addResult(ICSQLResultSetEvent rsEvent) {
        addResult(rsEvent, "");
    }

    /**
     * The addition text is appended after the "结果集" title; the one-argument overload passes an
     * empty string.
     */
    private void addResult(ICSQLResultSetEvent rsEvent, String addition) {
        Tab resultTab = new Tab();
        String imgHTML = Canvas.imgHTML(Images.RESULT, 16, 16);
        resultTab.setTitle(new StringBuilder("<span>").append(imgHTML).append("&nbsp;结果集").append(addition).append(" ").append("</span>")
                .toString());
        // The tab id is the result set's generator id, which lets addCSQLResultSetEvent find this
        // tab again when a refresh event arrives.
        resultTab.setID(rsEvent.getSqlResultSet().getGeneratorId());
        resultTab.setWidth(80);
        resultTab.setCanClose(true);
        SQLResultPanel sqlResultPanel = new SQLResultPanel(rsEvent, this.sqlEditGeneratorId, this.httpSession);
        resultTab.setPane(sqlResultPanel);
        addTab(resultTab);
    }

    private void addExplainPlan(IExplainPlanEvent explainPlanEvent) {
        Tab explainPlanTab = new Tab();
        explainPlanTab.setCanClose(true);
        explainPlanTab.setTitle("执行计划");
        explainPlanTab.setIcon(Images.EXPLAIN_PLAN, 16);
        explainPlanTab.setWidth(60);
        SQLExplainPanel explainPlanPanel = new SQLExplainPanel(explainPlanEvent, this.httpSession);
        // Hands over the shared toolbar buttons so the plan panel can act on the toolbar's display
        // settings.
        explainPlanPanel.setExplainPlanButtons(explainPlanButtons);
        explainPlanTab.setPane(explainPlanPanel);

        addTab(explainPlanTab);
    }

    private void addAutoTrace(List<IAutoTraceItem> list) {
        Tab autoTraceResultTab = new Tab();
        autoTraceResultTab.setCanClose(true);
        autoTraceResultTab.setTitle("自动跟踪");
        autoTraceResultTab.setIcon(Images.AUTOTRACE, 16);
        autoTraceResultTab.setWidth(60);
        AutoTraceResultPanel autoTraceResultPanel = new AutoTraceResultPanel(list);
        autoTraceResultTab.setPane(autoTraceResultPanel);

        addTab(autoTraceResultTab);
    }

    public SQLMessagePanel getSqlMessagePanel() {
        return sqlMessagePanel;
    }

    /**
     * 关闭所有的SQL结果面板
     */
    public void closeAllSQLResultTab() {
        // 关闭后的页签被移除，因此始终关闭第二个页签，保留消息页签
        for (int i = 1; i < messAndResultTabSet.getTabs().length;) {
            PanelEngine.closePanel(messAndResultTabSet, messAndResultTabSet.getTab(i));
        }
    }

    public void clearMessAndResultEvent() {
        // Replaces rather than empties the caches, and also creates them in single-connection
        // mode.
        rsEventList = new ArrayList<>();
        messageEventMap = new HashMap<>();
        explainPlanEventList = new ArrayList<>();
        autoTraceEventList = new ArrayList<>();
    }

    private void resetSqlMessage(int selectMessageLevel) {
        // Multi-connection messages are cached on the client, so filtering replays them locally;
        // single-connection filtering is done by the server.
        if (sqlEditPanel.isMultiConnQuery()) {
            Object selectedObj = sqlEditPanel.getSqlEditMultiConnPanel().getMultiConnTable().getSelectElement();
            // With no connection row selected there is nothing to filter, and the menu icon also
            // stays where it was.
            if (selectedObj == null) {
                return;
            }
            List<ISQLMessageEvent> sqlMessageEventList = messageEventMap.get(((MultiConnExecModel) selectedObj).getTemplateDB().getDatabase().getId());
            if (sqlMessageEventList != null) {
                sqlMessagePanel.clear();
                List<SQLMessageEvent> newSQLMessageEventList = new ArrayList<>();
                for (int i = 0; i < sqlMessageEventList.size(); i++) {
                    ISQLMessageEvent sqlMessageEvent = sqlMessageEventList.get(i);
                    if (selectMessageLevel == SQLMessageEvent.MESSAGE_LEVEL_ALL) {
                        sqlMessagePanel.setSQLMessageEvent(sqlMessageEvent);
                    } else if (selectMessageLevel == sqlMessageEvent.getMessageLevel()) {
                        // For a filtered level, the event just before a match is also shown when
                        // it is an execution item, so the error or success keeps its statement;
                        // e.g. list [a, exec, err] with level error: i=2 shows exec and then err.
                        // The check i - 1 > 0 means this only happens when i is at least 2.
                        if (i - 1 > 0) {
                            if ((sqlMessageEventList.get(i - 1)).isExecuteItem()) {
                                sqlMessagePanel.setSQLMessageEvent(sqlMessageEventList.get(i - 1));
                            }
                        }
                        sqlMessagePanel.setSQLMessageEvent(sqlMessageEvent);
                    }
                }
                if (selectMessageLevel != SQLMessageEvent.MESSAGE_LEVEL_ALL) {
                    for (SQLMessageEvent sqlMessageEvent : newSQLMessageEventList) {
                        sqlMessagePanel.setSQLMessageEvent(sqlMessageEvent);
                    }
                }
            }
            // The menu icon moves even when the selected database has no cached messages.
            resetSqlMessageMenu(selectMessageLevel);
        } else {
            // Without a live connection the request is skipped, and the menu keeps its old
            // selection.
            if (!this.httpSession.hasConnect()) {
                return;
            }
            sqlExecutorService.resetSqlMessage(sqlEditGeneratorId, selectMessageLevel, new AsyncCallback<Void>() {
                @Override
                public void onSuccess(Void result) {
                    // The menu icon moves only after the server accepts the new level, so it never
                    // marks a level the server rejected.
                    resetSqlMessageMenu(selectMessageLevel);
                }

                @Override
                public void onFailure(Throwable caught) {
                    com.norrolix.dem.client.dialog.SimpleMessageDialog.openError("显示执行消息失败!", caught);
                }
            });
        }
    }

    /**
     * 重置数据库执行消息菜单按钮
     * @param selectMessageLevel 执行消息的级别
     */
    public void resetSqlMessageMenu(int selectMessageLevel) {
        // Each item gets the selection icon only if its level equals the stored one, so exactly
        // one of the three levels is marked, or none for other values.
        messageLevel = selectMessageLevel;
        allMenuItem.setIcon(messageLevel == SQLMessageEvent.MESSAGE_LEVEL_ALL ? Images.SELECT_MESSAGE_BUTTON : null);
        successMenuItem.setIcon(messageLevel == SQLMessageEvent.MESSAGE_LEVEL_SUCCESS ? Images.SELECT_MESSAGE_BUTTON : null);
        errorMenuItem.setIcon(messageLevel == SQLMessageEvent.MESSAGE_LEVEL_ERROR_FAIL ? Images.SELECT_MESSAGE_BUTTON : null);
        // The items are set into the menu again and the button redrawn so the icon change appears.
        messageMenu.setData(allMenuItem, successMenuItem, errorMenuItem);
        messageMenuButton.redraw();
    }

    private void addTab(Tab tab) {
        messAndResultTabSet.addTab(tab);
        // Selecting here triggers the tab-selected handler, which updates the toolbar for the new
        // tab's pane.
        messAndResultTabSet.selectTab(tab);
        // Only closable tabs (result, plan, trace) enable close and close-all; adding the message
        // tab leaves them unchanged.
        if (tab.getCanClose() != null && tab.getCanClose() == true) {
            if (!closeButton.isEnable()) {
                closeButton.enable();
            }
            if (!closeAllButton.isEnable()) {
                closeAllButton.enable();
            }
        }
    }

    public ModalWindow getModalWindow() {
        return modalWindow;
    }

    /**
     * Expects multi-connection mode, because it reads the caches created only there. It drops
     * every tab except the message tab, then re-adds results, messages, plans and traces whose
     * database id matches, in cached order.
     */
    public void showOneConnMessAndResulSet(String databaseId) {
        closeAllSQLResultTab();
        sqlMessagePanel.clear();
        for (ICSQLResultSetEvent rsEvent : rsEventList) {
            if (databaseId.equals(rsEvent.getDatabaseId())) {
                addResult(rsEvent);
            }
        }
        List<ISQLMessageEvent> sqlMessageEventList = messageEventMap.get(databaseId);
        if (sqlMessageEventList != null) {
            sqlMessagePanel.clear();
            for (ISQLMessageEvent sqlMessageEvent : sqlMessageEventList) {
                // The map is already keyed by database id, so this check passes for every event
                // added through addSQLMessageEvent.
                if (databaseId.equals(sqlMessageEvent.getDatabaseId())) {
                    sqlMessagePanel.setSQLMessageEvent(sqlMessageEvent);
                }
            }
            // Passes level 0 to the menu update after the replay, which shows every cached message
            // for the database.
            resetSqlMessageMenu(0);
        }
        for (IExplainPlanEvent explainPlanEvent : explainPlanEventList) {
            if (databaseId.equals(explainPlanEvent.getDatabaseId())) {
                addExplainPlan(explainPlanEvent);
            }
        }
        for (IAutoTraceEvent autoTraceEvent : autoTraceEventList) {
            if (databaseId.equals(autoTraceEvent.getDatabaseId())) {
                addAutoTrace(autoTraceEvent.getAutoTraceList());
            }
        }
    }

    /**
     * The event is cached whatever connection is selected, so switching rows later can still show
     * it through showOneConnMessAndResulSet.
     */
    public void addAutoTraceEvent(IAutoTraceEvent autoTraceEvent) {
        if (sqlEditPanel.isMultiConnQuery()) {
            autoTraceEventList.add(autoTraceEvent);
            SQLEditMultiConnPanel sqlEditMultiConnPanel = this.sqlEditPanel.getSqlEditMultiConnPanel();
            CommonTable multiConnTable = sqlEditMultiConnPanel.getMultiConnTable();
            Object elementObj = multiConnTable.getSelectElement();
            // With no selected row the first row counts as current, so events for that database
            // appear right away.
            if (elementObj == null) {
                elementObj = multiConnTable.getElement(0);
            }
            MultiConnExecModel multiConnExecModel = (MultiConnExecModel) elementObj;
            if (multiConnExecModel.getTemplateDB().getDatabase().getId().equals(autoTraceEvent.getDatabaseId())) {
                addAutoTrace(autoTraceEvent.getAutoTraceList());
            }
        } else {
            addAutoTrace(autoTraceEvent.getAutoTraceList());
        }
    }

    /**
     * Messages are grouped by database id, and each list is created the first time its database
     * reports.
     */
    public void addSQLMessageEvent(ISQLMessageEvent sqlMessageEvent) {
        if (sqlEditPanel.isMultiConnQuery()) {
            List<ISQLMessageEvent> sqlMessageEventList = messageEventMap.get(sqlMessageEvent.getDatabaseId());
            if (sqlMessageEventList == null) {
                sqlMessageEventList = new ArrayList<>();
                messageEventMap.put(sqlMessageEvent.getDatabaseId(), sqlMessageEventList);
            }
            sqlMessageEventList.add(sqlMessageEvent);
            SQLEditMultiConnPanel sqlEditMultiConnPanel = this.sqlEditPanel.getSqlEditMultiConnPanel();
            CommonTable multiConnTable = sqlEditMultiConnPanel.getMultiConnTable();
            Object elementObj = multiConnTable.getSelectElement();
            if (elementObj == null) {
                elementObj = multiConnTable.getElement(0);
            }
            MultiConnExecModel multiConnExecModel = (MultiConnExecModel) elementObj;
            if (multiConnExecModel.getTemplateDB().getDatabase().getId().equals(sqlMessageEvent.getDatabaseId())) {
                sqlMessagePanel.setSQLMessageEvent(sqlMessageEvent);
            }
        } else {
            sqlMessagePanel.setSQLMessageEvent(sqlMessageEvent);
        }
    }

    /**
     * Matches the return to its connection row by database id, stores the outcome, refreshes the
     * row and updates that database's session id. It then scrolls to the row and moves the
     * selection on.
     */
    public void addMultiConnExecReturn(IMultiConnExecReturn multiConnExecReturn) {
        SQLEditMultiConnPanel sqlEditMultiConnPanel = this.sqlEditPanel.getSqlEditMultiConnPanel();
        CommonTable multiConnTable = sqlEditMultiConnPanel.getMultiConnTable();
        List<MultiConnExecModel> multiConnExecModelList = sqlEditMultiConnPanel.getMultiConnExecModelList();
        for (MultiConnExecModel multiConnExecModel : multiConnExecModelList) {
            if (!multiConnExecModel.getTemplateDB().getDatabase().getId().equals(multiConnExecReturn.getDatabaseId())) {
                continue;
            }
            multiConnExecModel.setExecReturn(multiConnExecReturn.getExecReturn());
            multiConnTable.refreshElement(multiConnExecModel);
            this.sqlEditPanel.getSqlEditMultiConnPanel().getHttpSessionMap().get(multiConnExecReturn.getDatabaseId())
                    .setDbSessionId(multiConnExecReturn.getDbSessionId());
            this.sqlEditPanel.getSqlEditMultiConnPanel().getMultiConnTable()
                    .scrollToRow(this.sqlEditPanel.getSqlEditMultiConnPanel().getMultiConnTable().getElementIndex(multiConnExecModel));
            int index = this.sqlEditPanel.getSqlEditMultiConnPanel().getMultiConnTable().getElementIndex(multiConnExecModel);
            // Selects the next row, or the last row when fewer than two rows remain; e.g. count 5:
            // index 2 selects 3, index 3 selects 4, and index 4 stays at 4.
            index = index + 2 >= this.sqlEditPanel.getSqlEditMultiConnPanel().getMultiConnTable().getElementCount()
                    ? this.sqlEditPanel.getSqlEditMultiConnPanel().getMultiConnTable().getElementCount() - 1 : index + 1;
            this.sqlEditPanel.getSqlEditMultiConnPanel().getMultiConnTable().selectElement(index);
            // Database ids are matched to one row, so the scan stops at the first hit.
            break;
        }
        // When the current count reaches the total, the last connection has reported and the SQL
        // panel's run status is set to false.
        if (multiConnExecReturn.getCurrentNum() == multiConnExecReturn.getTotalExecNum()) {
            this.sqlEditPanel.getSqlEditSQLPanel().setButtonRunStatus(false);
        }
    }

    /**
     * The same cache-then-show-if-current pattern as the other multi-connection events, here for
     * explain plans.
     */
    public void addExplainPlanEvent(IExplainPlanEvent explainPlanEvent) {
        if (sqlEditPanel.isMultiConnQuery()) {
            explainPlanEventList.add(explainPlanEvent);
            SQLEditMultiConnPanel sqlEditMultiConnPanel = this.sqlEditPanel.getSqlEditMultiConnPanel();
            CommonTable multiConnTable = sqlEditMultiConnPanel.getMultiConnTable();
            Object elementObj = multiConnTable.getSelectElement();
            if (elementObj == null) {
                elementObj = multiConnTable.getElement(0);
            }
            MultiConnExecModel multiConnExecModel = (MultiConnExecModel) elementObj;
            if (multiConnExecModel.getTemplateDB().getDatabase().getId().equals(explainPlanEvent.getDatabaseId())) {
                addExplainPlan(explainPlanEvent);
            }
        } else {
            addExplainPlan(explainPlanEvent);
        }
    }

    public void addCSQLResultSetEvent(ICSQLResultSetEvent rsEvent) {
        if (sqlEditPanel.isMultiConnQuery()) {
            // An "add" event opens a new tab; any other event refreshes the result tab whose id
            // matches its generator id.
            if (rsEvent.isAddResultSet()) {
                rsEventList.add(rsEvent);
                SQLEditMultiConnPanel sqlEditMultiConnPanel = this.sqlEditPanel.getSqlEditMultiConnPanel();
                CommonTable multiConnTable = sqlEditMultiConnPanel.getMultiConnTable();
                Object elementObj = multiConnTable.getSelectElement();
                if (elementObj == null) {
                    elementObj = multiConnTable.getElement(0);
                }
                MultiConnExecModel multiConnExecModel = (MultiConnExecModel) elementObj;
                if (multiConnExecModel.getTemplateDB().getDatabase().getId().equals(rsEvent.getDatabaseId())) {
                    addResult(rsEvent);
                }
            } else {
                String rsID = rsEvent.getSqlResultSet().getGeneratorId();
                // No tab is found when the result tab was closed or belongs to a connection that
                // is not shown; the refresh is then dropped.
                Tab tab = messAndResultTabSet.getTab(rsID);
                if (tab != null) {
                    Canvas canvas = tab.getPane();
                    if (canvas instanceof SQLResultPanel) {
                        SQLResultPanel sqlResultPanel = (SQLResultPanel) canvas;
                        sqlResultPanel.refrestResultSet(rsEvent.getSqlResultSet());
                    }
                }
            }
        } else {
            // Single-connection mode shows every result with no caching.
            if (rsEvent.isAddResultSet()) {
                addResult(rsEvent);
            } else {
                String rsID = rsEvent.getSqlResultSet().getGeneratorId();
                Tab tab = messAndResultTabSet.getTab(rsID);
                if (tab != null) {
                    Canvas canvas = tab.getPane();
                    if (canvas instanceof SQLResultPanel) {
                        SQLResultPanel sqlResultPanel = (SQLResultPanel) canvas;
                        sqlResultPanel.refrestResultSet(rsEvent.getSqlResultSet());
                    }
                }
            }
        }
    }

    /**
     * Entry point called from the page through the exported getEt function. It works only when the
     * active top-level panel is a SQLEditPanel, asks the server for execution details by id using
     * that panel's session, and shows them in an EtDialog.
     */
    public static void getEt(String executeId) {
        BasePanel panel = PanelEngine.getActivePanel();
        if (panel != null && panel instanceof SQLEditPanel) {
            final SQLEditMessAndResultPanel messAndResultPanel = ((SQLEditPanel) panel).getSqlEditMessAndResultPanel();
            messAndResultPanel.sqlExecutorService.getEt(messAndResultPanel.httpSession, executeId,  new AsyncCallback<CSQLTable>() {
                @Override
                public void onFailure(Throwable caught) {
                    com.norrolix.dem.client.dialog.SimpleMessageDialog.openError("显示执行信息失败!", caught);
                }

                @Override
                public void onSuccess(CSQLTable result) {
                    new EtDialog(result).draw();
                }
            });
            return;
        }
    }

    /**
     * Passes a change of plan display type straight on to the shared explain-plan buttons.
     */
    public void resetPlanShowType(int changeShowType, boolean changeDate) {
        explainPlanButtons.resetPlanShowType(changeShowType, changeDate);
    }
}
