/*
 * Displays, read-only, the details of one session on a proxy site: login data, database endpoint,
 * transaction and traffic counters, and the last SQL run. createDialogArea builds a disabled outer
 * form holding two grouped sub-forms, and initDialog fills their fields from a single getPsSession
 * call. The PsSite taken from the tree node is the request argument. resetDemSession first writes
 * the connection's current session onto that same object, so the change stays on the shared node.
 */
package com.norrolix.dem.client.dialog.dbtool.proxy;

import com.norrolix.common.cutil.CIDGenerator;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.codemirror.CodeMirror;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.model.dbtool.proxy.PsSession;
import com.norrolix.dem.client.model.dbtool.proxy.PsSite;
import com.norrolix.dem.client.navigate.dbtool.node.proxy.ProxyNode;
import com.norrolix.dem.client.navigate.dbtool.node.proxy.PsTreeNode;
import com.norrolix.dem.client.panel.dbtool.proxy.SessionsPanel;
import com.norrolix.dem.client.service.dbtool.proxy.IProxyService;
import com.norrolix.dem.client.service.dbtool.proxy.IProxyServiceAsync;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.CanvasItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.VLayout;

/**
 * <li>类名称：SessionDialog
 */
public class SessionDialog extends BaseDialog {

    /**
     * Tree node whose PsSite object is both updated with the session and sent as the request.
     */
    private PsTreeNode psTreeNode;

    /**
     * Session id, shown in the title and used to look the session up.
     */
    private long id;

    private TextItem idText; // 会话ID
    private TextItem userIPText; // 登录IP

    private TextItem userNameText; // 登录名

    private TextItem loginTimeText; // 登录时间
    private TextItem dbIPText; // 数据库IP
    private TextItem dbPortText; // 数据库端口
    private TextItem dbUserText; // 数据库用户

    private TextItem trxCountText; // 事务数
    private TextItem commitCountText; // 提交事务数
    private TextItem rollbackCountText; // 回滚事务数
    private TextItem sendCountText; // 发送次数
    private TextItem sendBytesText; // 发送字节数
    private TextItem receiveCountText; // 接收次数
    private TextItem receiveBytesText; // 接收字节数

    private TextItem lockedTsText; // 锁定时间(ms)
    private TextItem timeoutCountText; // 超时数
    private CodeMirror sqlTextItem;// SQL文本

    /**
     * RPC proxy for the service, created once per dialog instance.
     */
    private IProxyServiceAsync msService = (IProxyServiceAsync)GWT.create(IProxyService.class);

    public SessionDialog(SessionsPanel sessionsPanel, PsTreeNode psTreeNode, long id) {
        // initDialog's error path casts parent to SessionsPanel, so the dialog relies on it being
        // one.
        super(sessionsPanel, 3);
        this.id = id;
        this.psTreeNode = psTreeNode;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.norrolix.dem.client.dialog.BaseDialog#getDialogTitle()
     */
    @Override
    protected String getDialogTitle() {
        // For id 42 the title reads 查看会话 - "会话42", with the number appended directly after the
        // quoted word.
        return "查看会话 - \"会话" + id + "\"";
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.norrolix.dem.client.dialog.BaseDialog#getDialogImg()
     */
    @Override
    protected String getDialogImg() {
        return Images.SESSION;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.norrolix.dem.client.dialog.BaseDialog#createDialogArea(com.smartgwt.
     * client.widgets.layout.VLayout)
     */
    @Override
    protected void createDialogArea(VLayout layout) {
        DynamicForm form = new DynamicForm();
        form.setWidth100();
        form.setHeight100();
        form.setDisabled(true);
        form.setNumCols(4);
        // Four columns give two label/value pairs per row: 80-pixel labels and value columns
        // sharing the rest. Both nested forms use the same grid.
        form.setColWidths(80, "*", 80, "*");
        form.setTitleAlign(Alignment.LEFT);

        sqlTextItem = new CodeMirror(CIDGenerator.generate(), new Canvas[]{form, layout});
        sqlTextItem.setTitle("最近执行SQL:");
        sqlTextItem.setReadOnly(true);
        sqlTextItem.setShowBorder(true);
        sqlTextItem.setShowLineNum(false);
        sqlTextItem.setHeight("*");
        sqlTextItem.setWidth("*");
        sqlTextItem.setColSpan(3);

        // The login group comes first and the database group sits below it. Each spans all four
        // columns, so each takes a row of its own.
        form.setFields(new FormItem[]{getLoginCanvas(), getDbCanvas()});
        layout.addMember(form);
    }

    private CanvasItem getLoginCanvas() {
        CanvasItem canvas = new CanvasItem();
        // The item's own title is hidden so the grouped form fills the whole row, with its group
        // title serving as the caption.
        canvas.setShowTitle(false);
        canvas.setColSpan(4);
        canvas.setWidth("100%");

        DynamicForm form = new DynamicForm();
        form.setWrapItemTitles(false);
        form.setNumCols(4);
        form.setColWidths(80, "*", 80, "*");
        // Drawn as a titled group box.
        form.setIsGroup(true);
        form.setGroupTitle("基本信息");
        form.setTitleAlign(Alignment.LEFT);

        idText = new TextItem();
        idText.setTitle("会话ID");
        idText.setColSpan(1);
        idText.setWidth("*");

        userIPText = new TextItem();
        userIPText.setTitle("登录IP");
        userIPText.setColSpan(1);
        userIPText.setWidth("*");

        userNameText = new TextItem();
        userNameText.setTitle("登录名");
        userNameText.setColSpan(1);
        userNameText.setWidth("*");

        loginTimeText = new TextItem();
        loginTimeText.setTitle("登录时间");
        loginTimeText.setColSpan(1);
        loginTimeText.setWidth("*");

        // Four fields in four columns fill two rows: id and login IP, then user name and login
        // time.
        form.setFields(idText, userIPText, userNameText, loginTimeText);

        canvas.setCanvas(form);
        return canvas;
    }

    private CanvasItem getDbCanvas() {
        CanvasItem canvas = new CanvasItem();
        canvas.setShowTitle(false);
        canvas.setColSpan(4);
        canvas.setWidth("100%");

        DynamicForm form = new DynamicForm();
        // Full height lets the SQL editor, sized with "*", take the space left under the counters.
        form.setHeight100();
        form.setWrapItemTitles(false);
        form.setNumCols(4);
        form.setColWidths(80, "*", 80, "*");
        form.setIsGroup(true);
        form.setGroupTitle("数据库信息");
        form.setTitleAlign(Alignment.LEFT);

        dbIPText = new TextItem();
        dbIPText.setTitle("数据库IP");
        dbIPText.setColSpan(1);
        dbIPText.setWidth("*");

        dbPortText = new TextItem();
        dbPortText.setTitle("数据库端口");
        dbPortText.setColSpan(1);
        dbPortText.setWidth("*");

        dbUserText = new TextItem();
        dbUserText.setTitle("数据库用户");
        dbUserText.setColSpan(1);
        dbUserText.setWidth("*");

        trxCountText = new TextItem();
        trxCountText.setTitle("事务数");
        trxCountText.setColSpan(1);
        trxCountText.setWidth("*");

        commitCountText = new TextItem();
        commitCountText.setTitle("提交事务数");
        commitCountText.setColSpan(1);
        commitCountText.setWidth("*");

        rollbackCountText = new TextItem();
        rollbackCountText.setTitle("回滚事务数");
        rollbackCountText.setColSpan(1);
        rollbackCountText.setWidth("*");

        sendCountText = new TextItem();
        sendCountText.setTitle("发送次数");
        sendCountText.setColSpan(1);
        sendCountText.setWidth("*");

        sendBytesText = new TextItem();
        sendBytesText.setTitle("发送字节数");
        sendBytesText.setColSpan(1);
        sendBytesText.setWidth("*");

        receiveCountText = new TextItem();
        receiveCountText.setTitle("接收次数");
        receiveCountText.setColSpan(1);
        receiveCountText.setWidth("*");

        receiveBytesText = new TextItem();
        receiveBytesText.setTitle("接收字节数");
        receiveBytesText.setColSpan(1);
        receiveBytesText.setWidth("*");

        lockedTsText = new TextItem();
        lockedTsText.setTitle("锁定时间(ms)");
        lockedTsText.setColSpan(1);
        lockedTsText.setWidth("*");

        timeoutCountText = new TextItem();
        timeoutCountText.setTitle("超时数");
        timeoutCountText.setColSpan(1);
        timeoutCountText.setWidth("*");

        sqlTextItem = new CodeMirror(CIDGenerator.generate(), new Canvas[]{form, this});
        sqlTextItem.setTitle("最近执行SQL");
        sqlTextItem.setReadOnly(true);
        sqlTextItem.setShowBorder(true);
        sqlTextItem.setShowLineNum(false);
        sqlTextItem.setHeight("*");
        sqlTextItem.setWidth("*");
        sqlTextItem.setColSpan(3);
        // setStartRow moves the SQL onto its own row after the counters. Its title takes the first
        // column and the editor spans the other three, so 1 + 3 fills the four-column grid.
        sqlTextItem.setStartRow(true);

        // Twelve text items make six rows of two pairs, followed by the SQL row, so this order
        // sets the layout.
        form.setFields(dbIPText, dbPortText, dbUserText, trxCountText, commitCountText, rollbackCountText, sendCountText, sendBytesText, receiveCountText, receiveBytesText, lockedTsText, timeoutCountText, sqlTextItem);

        canvas.setCanvas(form);
        return canvas;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.norrolix.dem.client.dialog.BaseDialog#createButton(com.smartgwt.client
     * .widgets.layout.HLayout)
     */
    @Override
    protected void createButton(HLayout hlayout) {
        // The style is set on the layout before the base class adds its buttons.
        hlayout.setStyleName("normal");
        super.createButton(hlayout);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.norrolix.dem.client.dialog.BaseDialog#initDialog()
     */
    @Override
    protected void initDialog() {
        // Puts the connection's current session onto the PsSite before it is sent, so the request
        // carries it.
        resetDemSession();
        // Assumes the node object is a PsSite.
        PsSite ps = (PsSite)psTreeNode.getNodeObject();
        msService.getPsSession(ps, id, new AsyncCallback<PsSession>() {

            @Override
            public void onFailure(Throwable caught) {
                // Errors are reported against the connection node found from the owning panel's
                // node, which decides between a warning and a reconnect offer.
                Message.openError("获取会话信息失败!", caught, ProxyNode.getProxyConnTreeNode(((SessionsPanel)parent).getNode()));
            }

            @Override
            public void onSuccess(PsSession result) {
                // A null reply leaves every field blank and shows no message.
                if (result != null) {
                    idText.setValue(result.getId());
                    userIPText.setValue(result.getUserIP());
                    userNameText.setValue(result.getUserName());
                    loginTimeText.setValue(result.getLoginTime());
                    dbIPText.setValue(result.getDbIP());
                    dbPortText.setValue(result.getDbPort());
                    dbUserText.setValue(result.getDbUser());
                    trxCountText.setValue(result.getTrxCount());
                    commitCountText.setValue(result.getCommitCount());
                    rollbackCountText.setValue(result.getRollbackCount());
                    sendCountText.setValue(result.getSendCount());
                    sendBytesText.setValue(result.getSendBytes());
                    receiveCountText.setValue(result.getReceiveCount());
                    receiveBytesText.setValue(result.getReceiveBytes());
                    lockedTsText.setValue(result.getLockedTs());
                    timeoutCountText.setValue(result.getTimeoutCount());
                    // trimToEmpty shows an empty editor instead of null when no SQL is recorded.
                    sqlTextItem.setText(CStringUtil.trimToEmpty(result.getLastSql()));
                }
            }
        });
    }

    private void resetDemSession() {
        // Changes the node object in place. When the lookup yields null, the site keeps whatever
        // session it already had.
        if (ProxyNode.getProxyDemSession(psTreeNode) != null) {
            ((PsSite)psTreeNode.getNodeObject()).setDemSession(ProxyNode.getProxyDemSession(psTreeNode));
        }
    }
}
