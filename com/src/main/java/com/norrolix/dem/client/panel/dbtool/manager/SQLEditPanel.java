/*
 * Provides the SQL editor tab: an editor area on top, and below it a message and result area,
 * which in multi-connection mode sits beside a connection panel. Each instance takes a sequence
 * number from a static counter for its title and generates an id that serves both as the panel id
 * and as the key getCodeMirrorBySqlEditGeneratorId searches for among the main tab set's tabs. The
 * static openPanel methods obtain a connected session, build the panel on it and pass it to
 * PanelEngine, and closing the tab disconnects that session. The sub-panel fields stay null until
 * createPanel runs, so the reset, modal and template methods depend on it having been called.
 */
package com.norrolix.dem.client.panel.dbtool.manager;

import com.norrolix.common.cutil.CIDGenerator;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.AbstractAction;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.MainTabSet;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.ServerConnectionDialog;
import com.norrolix.dem.client.model.BaseCallback;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.model.dbtool.ServerConnection;
import com.norrolix.dem.client.model.dma.MultiConnSQLTemplate;
import com.norrolix.dem.client.navigate.dbtool.action.manager.IsqlCreateAction;
import com.norrolix.dem.client.panel.PanelEngine;
import com.norrolix.dem.client.panel.dbtool.BaseToolPanel;
import com.google.gwt.core.client.JavaScriptObject;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.EdgeName;
import com.smartgwt.client.types.VerticalAlignment;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.tab.Tab;
import com.smartgwt.client.widgets.tab.events.TabCloseClickEvent;

public class SQLEditPanel extends BaseToolPanel {
    public static final String SQL_EDIT_PANEL_PREFIX = "sql_edit_panel_";
    
    private SQLEditSQLPanel sqlEditSQLPanel;
    private SQLEditMessAndResultPanel sqlEditMessAndResultPanel;
    private SQLEditMultiConnPanel sqlEditMultiConnPanel;

    /**
     * Generated once per instance and never reassigned, so the panel id and the lookup key stay
     * stable for the tab's lifetime.
     */
    private String sqlEditGeneratorId = CIDGenerator.generate();

    // sql编辑器的总数量，用于生成标题的序号
    private static int totalSqlEditNum = 1;
    /**
     * Each constructor sets this from the static counter, which only ever grows, so the number of
     * a closed editor is not handed out again.
     */
    private int sqlEditNum = 1;

    // 标志位，是否是多连接查询
    private boolean isMultiConnQuery;

    // 是否为新的连接模板
    private boolean isNewSQLTemplate;

    // 连接模板，存放保存sql模板所需信息
    private MultiConnSQLTemplate multiConnSQLTemplate;

    // 是否需要在执行前进行连接测试
    private boolean needTryConnBeforeExec;

    public SQLEditPanel(HttpSession httpSession) {
        super(httpSession);
        // Post-increment reads and then advances the counter: with the counter at 3, this panel
        // gets 3 and the next panel gets 4.
        this.sqlEditNum = totalSqlEditNum++;
    }

    public SQLEditPanel(HttpSession httpSession, MultiConnSQLTemplate multiConnSQLTemplate) {
        super(httpSession);
        // A template with an empty id counts as new, and updateMultiConnSQLTemplate uses this to
        // load the template's SQL and table once.
        this.isNewSQLTemplate = CStringUtil.isEmpty(multiConnSQLTemplate.getId());
        this.multiConnSQLTemplate = multiConnSQLTemplate;
        // Only this constructor turns on multi-connection mode; the session-only constructor
        // leaves it false.
        this.isMultiConnQuery = true;
        this.sqlEditNum = totalSqlEditNum++;
    }

    @Override
    public String getPanelName() {
        StringBuilder sb = new StringBuilder();
        sb.append("SQL编辑器");
        sb.append(sqlEditNum);
        sb.append(" - ");

        // Example titles: "SQL编辑器2 - " followed by the template name cut by getLimitLengthStr with
        // a limit of 10, by the fallback label when the name is empty, or in single-session mode
        // by the session's connection name.
        if (this.isMultiConnQuery) {
            if (CStringUtil.isNotEmpty(multiConnSQLTemplate.getName())) {
                sb.append(CStringUtil.getLimitLengthStr(multiConnSQLTemplate.getName(), 10));
            } else {
                sb.append("多连接查询");
            }
        } else {
            sb.append(httpSession.getDbSessionConnName());
        }

        return sb.toString();
    }

    @Override
    public String getPanelImage() {
        return Images.SQL;
    }

    @Override
    public String getPanelId() {
        return sqlEditGeneratorId;
    }

    @Override
    public AbstractAction[] getPanelTabContextMenuActions() {
        // Duplicate opens a separate editor whose session is derived from this panel's session,
        // and it passes no callback.
        AbstractAction duplicateAction = new IsqlCreateAction(null) {
            @Override
            public String getActionName() {
                return "复制";
            }

            @Override
            public String getActionImage() {
                return null;
            }

            @Override
            protected void doRun(ListGridRecord... records) throws Exception {
                SQLEditPanel.openPanel(SQLEditPanel.this.httpSession, null);
            }
        };

        // Only the name and image are overridden here, so running this action keeps
        // IsqlCreateAction's own behaviour.
        AbstractAction createAction = new IsqlCreateAction(null) {
            @Override
            public String getActionName() {
                return "新建...";
            }

            @Override
            public String getActionImage() {
                return null;
            }
        };

        return new AbstractAction[] { duplicateAction, createAction, AbstractAction.separatorAction,
                new MainTabSet.CloseAction(this), new MainTabSet.CloseOtherAction(this),
                new MainTabSet.CloseAllAction(this) };
    }

    @Override
    public void createPanel() {
        sqlEditSQLPanel = new SQLEditSQLPanel(this, httpSession);
        // 可拖动尺寸
        sqlEditSQLPanel.setShowResizeBar(true);
        sqlEditSQLPanel.setCanDragResize(true);
        // The resize bar on the bottom edge lets the user drag the boundary between the editor and
        // the area below it.
        sqlEditSQLPanel.setResizeFrom(EdgeName.B.getValue());

        addMember(sqlEditSQLPanel);

        if (this.isMultiConnQuery) {
            HLayout hLayout = new HLayout();
            hLayout.setWidth100();
            hLayout.setAlign(Alignment.RIGHT);
            // The two setAlign calls set the horizontal and the vertical alignment separately.
            hLayout.setAlign(VerticalAlignment.CENTER);
            hLayout.setLayoutMargin(0);
            hLayout.setMembersMargin(10);
            
            // 多连接查询界面
            sqlEditMultiConnPanel = new SQLEditMultiConnPanel(this, httpSession);
            // The connection panel takes 30% of the row, and the result panel is added after it in
            // the same row.
            sqlEditMultiConnPanel.setWidth("30%");
            
            sqlEditMessAndResultPanel = new SQLEditMessAndResultPanel(this, httpSession);

            hLayout.addMember(sqlEditMultiConnPanel);
            hLayout.addMember(sqlEditMessAndResultPanel);
            addMember(hLayout);
        } else {
            sqlEditMessAndResultPanel = new SQLEditMessAndResultPanel(this, httpSession);
            addMember(sqlEditMessAndResultPanel);
        }
    }

    // 重置sql编辑器，主要重置消息界面和结果集界面
    public void resetSQLEditPanel() {
        // The dirty flag is cleared first; the message menu, message text and result tabs are then
        // reset in turn.
        PanelEngine.setPanelDirty(this, false);

        sqlEditMessAndResultPanel.resetSqlMessageMenu(0);
        sqlEditMessAndResultPanel.getSqlMessagePanel().clear();
        sqlEditMessAndResultPanel.closeAllSQLResultTab();
    }

    public SQLEditSQLPanel getSqlEditSQLPanel() {
        return sqlEditSQLPanel;
    }

    public SQLEditMessAndResultPanel getSqlEditMessAndResultPanel() {
        return sqlEditMessAndResultPanel;
    }

    public String getSqlEditGeneratorId() {
        return sqlEditGeneratorId;
    }
    
    /**
     * In multi-connection mode the connection panel's buttons get status true once the modal
     * window is hidden, and status false while it is shown.
     */
    public void hideModalWindow() {
        sqlEditMessAndResultPanel.getModalWindow().hide();
        if (this.isMultiConnQuery) {
            sqlEditMultiConnPanel.setPanelButtonStatus(true);
        }
    }
    
    public void showModalWindow() {
        sqlEditMessAndResultPanel.getModalWindow().show(true);
        if (this.isMultiConnQuery) {
            sqlEditMultiConnPanel.setPanelButtonStatus(false);
        }
    }
    
    @Override
    public void onPanelClose(TabCloseClickEvent event, boolean byCodeInvoke) {
        // The base close handling runs first; the session is then disconnected because each editor
        // opens a session of its own.
        super.onPanelClose(event, byCodeInvoke);
        // 关闭sql编辑器，释放相关会话
        if (httpSession != null) {
            httpSession.disconnect(null);
        }
    }

    // ------------------多连接查询------------------

    public boolean isMultiConnQuery() {
        return isMultiConnQuery;
    }

    public SQLEditMultiConnPanel getSqlEditMultiConnPanel() {
        return sqlEditMultiConnPanel;
    }

    public boolean isNewSQLTemplate() {
        return isNewSQLTemplate;
    }

    public MultiConnSQLTemplate getMultiConnSQLTemplate() {
        return multiConnSQLTemplate;
    }

    public boolean isNeedTryConnBeforeExec() {
        return needTryConnBeforeExec;
    }

    public void setNeedTryConnBeforeExec(boolean needTryConnBeforeExec) {
        this.needTryConnBeforeExec = needTryConnBeforeExec;
    }

    public boolean canUseOldSQLTemplate() {
        // 一个新建的模板，在sql编辑界面和多连接查询界面均没有录入，视作可继续使用
        if (this.isNewSQLTemplate && CStringUtil.isEmpty(CStringUtil.trimToEmpty(sqlEditSQLPanel.getCodeMirror().getText()))
                && sqlEditMultiConnPanel.getMultiConnTable().getElementCount() == 0) {
            return true;
        }
        return false;
    }

    // 更新多连接模板
    public void updateMultiConnSQLTemplate(MultiConnSQLTemplate newMultiConnSQLTemplate) {
        this.multiConnSQLTemplate = newMultiConnSQLTemplate;
        // On the first update of a new template, its SQL text and DB table are loaded and the flag
        // is cleared, so later updates take the else branch and only refresh the template's DB
        // ids.
        if (this.isNewSQLTemplate) {
            sqlEditSQLPanel.getCodeMirror().setText(multiConnSQLTemplate.getSqlTemplate());
            sqlEditMultiConnPanel.initTemplateDBTable();
            this.isNewSQLTemplate = false;
        } else {
            sqlEditMultiConnPanel.updateTemplateDBID();
        }
        // Marks the panel as clean after the template update.
        setPanelDirty(false);
    }

    // ------------------打开sql编辑器------------------

    /**
     * 打开新的SQL编辑器，使用当前会话
     *
     * @param httpSession 当前会话
     */
    public static void openPanel(HttpSession httpSession, BaseCallback<SQLEditPanel> callback) {
        // 新生成一个httpSession
        HttpSession newHttpSession = HttpSession.generateHttpSession(httpSession);
        // Connection is asynchronous. On failure an error dialog is shown and callback.onFailed
        // runs. On success the panel is built on the connected session returned by the call and
        // then opened. The callback may be null in either case.
        newHttpSession.connect(new AsyncCallback<HttpSession>() {
            @Override
            public void onFailure(Throwable caught) {
                SimpleMessageDialog.openError("打开sql编辑器失败!", caught);

                if (callback != null) {
                    callback.onFailed(caught);
                }
            }

            @Override
            public void onSuccess(HttpSession result) {
                SQLEditPanel panel = new SQLEditPanel(result);
                PanelEngine.openPanel(panel);

                if (callback != null) {
                    callback.onSuccess(panel);
                }
            }
        });
    }

    /**
     * 通过连接对话框打开sql编辑器，不使用当前会话
     *
     * @param conn 服务器连接
     */
    public static void openPanel(ServerConnection conn, BaseCallback<SQLEditPanel> callback) {
        ServerConnectionDialog dialog = new ServerConnectionDialog(conn, 1,
                false) {
            @Override
            public void afterOkPressed(ServerConnection conn, HttpSession httpSession) {
                // A null session opens no panel and does not call the callback, but the dialog is
                // destroyed in every case.
                if (httpSession != null) {
                    SQLEditPanel panel = new SQLEditPanel(httpSession);
                    PanelEngine.openPanel(panel);

                    if (callback != null) {
                        callback.onSuccess(panel);
                    }
                }
                this.destroy();
            }
        };
        dialog.draw();
    }

    public static JavaScriptObject getCodeMirrorBySqlEditGeneratorId(String sqlEditGeneratorId) {
        // Scans every tab of the main tab set, skips panes that are not SQL editors, and returns
        // the CodeMirror JavaScript object of the first editor whose generated id matches. It
        // returns null when no open tab matches.
        Tab[] tabs = PanelEngine.getMainTabSet().getTabs();
        for (Tab tmpTab : tabs) {
            Canvas canvas = tmpTab.getPane();
            if (canvas instanceof SQLEditPanel) {
                SQLEditPanel panel = (SQLEditPanel) tmpTab.getPane();
                if (panel.getSqlEditGeneratorId().equals(sqlEditGeneratorId)) {
                    return panel.getSqlEditSQLPanel().getCodeMirror().getCodeMirrorJSObject();
                }
            }
        }
        return null;
    }

}
