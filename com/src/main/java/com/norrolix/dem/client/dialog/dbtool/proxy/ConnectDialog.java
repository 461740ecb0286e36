/*
 * Collects host, port, user name, password and an optional connection name for a database proxy,
 * asks the proxy service for a session, and attaches the resulting ProxyConnection to a tree node.
 * createDialogArea builds the form items, and initDialog fills them, so the items must exist
 * before initDialog runs. checkFields stores the trimmed values and a fresh tempProxyConnection in
 * fields, and okPressed reads them, so checkFields must have returned true first. When
 * registration is requested, a second service then creates or modifies a saved server connection,
 * even after the dialog has been destroyed.
 */
package com.norrolix.dem.client.dialog.dbtool.proxy;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonPasswordItem;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dbtool.ServerConnection;
import com.norrolix.dem.client.model.dbtool.proxy.DemSession;
import com.norrolix.dem.client.model.dbtool.proxy.ProxyConnection;
import com.norrolix.dem.client.navigate.dbtool.ToolTree;
import com.norrolix.dem.client.navigate.dbtool.node.proxy.ProxyNode;
import com.norrolix.dem.client.service.dbtool.IServerConnectionService;
import com.norrolix.dem.client.service.dbtool.IServerConnectionServiceAsync;
import com.norrolix.dem.client.service.dbtool.proxy.IProxyService;
import com.norrolix.dem.client.service.dbtool.proxy.IProxyServiceAsync;
import com.norrolix.dem.shared.DEM;
import com.norrolix.dem.shared.RunMode;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.KeyUpEvent;
import com.smartgwt.client.widgets.form.fields.events.KeyUpHandler;
import com.smartgwt.client.widgets.layout.VLayout;

/** 
 * 创建数据库代理对话框
 * 
 */
public class ConnectDialog extends BaseDialog
{
    /** 要创建的数据库代理信息 */
    private ProxyConnection proxyConnection;

    /** 数据库代理信息对象 */
    private ProxyConnection tempProxyConnection;

    /**
     * Tree node that receives the connected ProxyConnection as its node object. When reconnect is
     * true, and when a new registration succeeds, it is dereferenced directly, so it must be
     * non-null in those cases.
     */
    private ProxyNode proxyConnTreeNode;

    /** 代理服务接口 */
    private IProxyServiceAsync proxyService = (IProxyServiceAsync) GWT.create(
            IProxyService.class);

    /** 服务器连接信息服务接口 */
    private IServerConnectionServiceAsync dbService = (IServerConnectionServiceAsync) GWT.create(
            IServerConnectionService.class);

    /** 主机名 */
    private TextItem hostText;

    /** 端口 */
    private TextItem portText;

    /** 用户 */
    private TextItem userNameText;

    /** 密码 */
    private CommonPasswordItem passwordText;

    /** 保存密码 */
    private CheckboxItem savePwdItem;

    /** 连接名 */
    private TextItem connNameText;

    /** 注册该条连接 */
    private CheckboxItem saveConfigItem;

    /** 主机名 */
    private String hostName;

    /** 端口 */
    private String port;

    /** 用户名 */
    private String userName;

    /** 密码 */
    private String password;

    /** 是否保存密码 */
    private boolean savePwd;

    /** 连接名 */
    private String connName;

    /** 是否注册该条连接 */
    private boolean saveConfig;
    
    /**重连标志位*/
    private boolean reconnect = false;

    /**
     * Constructor
     * 
     */
    public ConnectDialog()
    {
        // Opens with no tree node, no existing connection, action type 1 (the "new" title) and no
        // reconnect, so initDialog fills in default values and a successful connect updates no
        // tree.
        this(null, null, 1, false);
    }

    /**
     * Constructor
     */
    public ConnectDialog(ProxyNode proxyConnTreeNode,
            ProxyConnection proxyConnection, int actionType, boolean reconnect)
    {
        super();
        // actionType is inherited from BaseDialog. Here 1 titles the dialog as new and 2 as
        // modify; 2 also seeds tempProxyConnection from proxyConnection. 3 disables the form and
        // skips validation and connecting.
        this.actionType = actionType;
        this.proxyConnection = proxyConnection;
        this.proxyConnTreeNode = proxyConnTreeNode;
        this.reconnect = reconnect;
    }

    /**
     * 设置对话框的图标
     * 
     */
    protected String getDialogImg()
    {
        return Images.PROXY;
    }

    /**
     * 设置对话框的标题
     * 
     */
    protected String getDialogTitle()
    {
        // Any value other than 1 or 2 gets the "view" title, for example 3, which createDialogArea
        // also makes read-only.
        if(actionType == 1)
        {
            return "新建数据库代理";
        }
        else if(actionType == 2)
        {
            return "修改数据库代理";
        }
        else
        {
            return "查看数据库代理";
        }
    }

    /**
     * 获取对话框按钮类型
     */
    protected int getDialogMMCButton()
    {
        return 4;
    }

    /**
     * 获取对话框大小
     */
    @Override
    protected int getDialogSize()
    {
        return 5;
    }

    /**
     * 获取对话框宽和高
     */
    @Override
    protected void getDialogWidthAndHeight()
    {
        // Fixed pixel size, 420 wide and 290 high, sized to fit the seven form rows and items
        // below.
        setWidth(420);
        setHeight(290);
    }

    /**
     * 为对话框添加控件
     * 
     */
    protected void createDialogArea(VLayout layout)
    {
        DynamicForm form = new DynamicForm();
        form.setWidth100();
        form.setHeight100();
        form.setTitleAlign(Alignment.LEFT);
        form.setCellPadding(6);
        form.setMargin(5);
        // The three columns are an 80px title, a flexible value and an 80px extra cell. Items with
        // colSpan 2 fill a whole row (1 title + 2), while the password item (1 title + 1 value)
        // leaves the third cell for the save-password checkbox.
        form.setNumCols(3);
        form.setColWidths("80", "*", "80");
        form.setBorder("0px");

        // 初始化对话框控件
        hostText = new TextItem();
        hostText.setTitle("*主机名");
        hostText.setWidth("*");
        hostText.setColSpan(2);
        // Pressing Enter fires a synthetic click on the inherited okButton, so submitting from the
        // keyboard goes through the same handling as clicking OK. The other text fields repeat
        // this handler.
        hostText.addKeyUpHandler(new KeyUpHandler()
        {
            @Override
            public void onKeyUp(KeyUpEvent event)
            {
                if(CStringUtil.equals(event.getKeyName(), "Enter"))
                {
                    okButton.fireEvent(new ClickEvent(okButton.getJsObj()));
                }
            }
        });

        portText = new TextItem();
        portText.setTitle("*端口");
        portText.setWidth("*");
        // Keystrokes other than digits are filtered out, which is what checkFields relies on when
        // it hands the trimmed text to Integer.valueOf.
        portText.setKeyPressFilter("[0-9]");
        portText.setColSpan(2);
        portText.addKeyUpHandler(new KeyUpHandler()
        {
            @Override
            public void onKeyUp(KeyUpEvent event)
            {
                if(CStringUtil.equals(event.getKeyName(), "Enter"))
                {
                    okButton.fireEvent(new ClickEvent(okButton.getJsObj()));
                }
            }
        });

        userNameText = new TextItem();
        userNameText.setTitle("*用户名");
        userNameText.setWidth("*");
        userNameText.setColSpan(2);
        userNameText.addKeyUpHandler(new KeyUpHandler()
        {
            @Override
            public void onKeyUp(KeyUpEvent event)
            {
                if(CStringUtil.equals(event.getKeyName(), "Enter"))
                {
                    okButton.fireEvent(new ClickEvent(okButton.getJsObj()));
                }
            }
        });

        // No colSpan here, so savePwdItem, added right after it, lands in the remaining third cell
        // of the same row.
        passwordText = new CommonPasswordItem();
        passwordText.setTitle("*密码");
        passwordText.setWidth("*");
        passwordText.addKeyUpHandler(new KeyUpHandler()
        {
            @Override
            public void onKeyUp(KeyUpEvent event)
            {
                if(CStringUtil.equals(event.getKeyName(), "Enter"))
                {
                    okButton.fireEvent(new ClickEvent(okButton.getJsObj()));
                }
            }
        });

        savePwdItem = new CheckboxItem();
        savePwdItem.setTitle("保存密码");
        // Hiding the form title keeps the checkbox inside a single cell beside the password.
        savePwdItem.setShowTitle(false);
        savePwdItem.setWidth("*");
        
        connNameText = new TextItem();
        connNameText.setTitle("连接名");
        connNameText.setWidth("*");
        connNameText.addKeyUpHandler(new KeyUpHandler()
        {
            @Override
            public void onKeyUp(KeyUpEvent event)
            {
                if(CStringUtil.equals(event.getKeyName(), "Enter"))
                {
                    okButton.fireEvent(new ClickEvent(okButton.getJsObj()));
                }
            }
        });

        saveConfigItem = new CheckboxItem();
        saveConfigItem.setTitle("注册连接名");
        saveConfigItem.setShowTitle(false);
        saveConfigItem.setWidth("*");

        // In TOOL run mode the registration checkbox is left out of the form, so connNameText
        // spans two columns to fill its row. In other modes it shares the row with saveConfigItem.
        if(DEM.RUN_MODE == RunMode.TOOL)
        {
            connNameText.setColSpan(2);
            form.setFields(hostText, portText, userNameText, passwordText,
                    savePwdItem, connNameText);
        }
        else
        {
            form.setFields(hostText, portText, userNameText, passwordText,
                    savePwdItem, connNameText, saveConfigItem);
        }

        layout.addMember(form);
        
        // When editing an existing connection, whether it is registered cannot be toggled; its
        // value comes only from initDialog.
        if(proxyConnection != null)
        {
            saveConfigItem.setDisabled(true);
        }
        
        // View mode disables every item; checkFields and okPressed also return early for type 3.
        if(actionType == 3)
        {
            form.setDisabled(true);
        }
    }

    /**
     * 初始化对话框数据
     */
    protected void initDialog()
    {
        // 为数据库代理对话框赋初值
        if(proxyConnection != null)
        {
            // Prefills from the existing connection. The password is restored only if it was
            // saved; otherwise the field stays empty and checkFields will demand it.
            hostText.setValue(proxyConnection.getIp());
            portText.setValue(proxyConnection.getPort());
            userNameText.setValue(proxyConnection.getUserName());
            savePwdItem.setValue(proxyConnection.isSavePwd());
            connNameText.setValue(proxyConnection.getConnName());
            saveConfigItem.setValue(proxyConnection.isSaveConfig());
            
            if(proxyConnection.isSavePwd())
            {
                passwordText.setValue(proxyConnection.getPassword());
            }
        }
        else
        {
            // Defaults for a new proxy: host LOCALHOST, port 5000, user SYSDBA. The password is
            // left blank on purpose.
            hostText.setValue("LOCALHOST");
            portText.setValue(5000);
            userNameText.setValue("SYSDBA");
        }
    }

    /**
     * 检查对话框输入项
     * 
     * @return 是否检查通过
     */
    protected boolean checkFields()
    {
        // View mode accepts without reading the form, so the stored values and tempProxyConnection
        // keep whatever they held before.
        if(actionType == 3)
        {
            return true;
        }
        
        // 检查主机名
        hostName = CStringUtil.trimToEmpty(hostText.getValueAsString());
        // Each required value is trimmed and checked in order: host, port, user, password. The
        // first empty one shows an error, gets focus and stops validation; for example, a host of
        // "  " trims to "" and fails here.
        if(CStringUtil.isEmpty(hostName))
        {
            SimpleMessageDialog.openError("主机名不能为空!");
            hostText.focusInItem();
            return false;
        }

        // 检查端口
        port = CStringUtil.trimToEmpty(portText.getValueAsString());
        if(CStringUtil.isEmpty(port))
        {
            SimpleMessageDialog.openError("端口不能为空!");
            portText.focusInItem();
            return false;
        }
        // 检查用户名
        userName = CStringUtil.trimToEmpty(userNameText.getValueAsString());
        if(CStringUtil.isEmpty(userName))
        {
            SimpleMessageDialog.openError("用户名不能为空!");
            userNameText.focusInItem();
            return false;
        }

        // 检查密码
        password = CStringUtil.trimToEmpty(passwordText.getValueAsString());
        // Because the password is trimmed like the other fields, leading or trailing spaces never
        // reach connectMs or the saved connection.
        if(CStringUtil.isEmpty(password))
        {
            SimpleMessageDialog.openError("密码不能为空!");
            passwordText.focusInItem();
            return false;
        }

        // 获取保存密码的值
        savePwd = savePwdItem.getValueAsBoolean();

        // 是否注册该条连接
        saveConfig = saveConfigItem.getValueAsBoolean();
        // 检查连接名
        connName = CStringUtil.trimToEmpty(connNameText.getValueAsString());
        if(saveConfig && CStringUtil.isEmpty(connName))
        {
            SimpleMessageDialog.openError("注册连接时连接名不能为空!");
        }

        // A fresh object is built on every successful check, so a cancelled or failed attempt does
        // not alter proxyConnection itself.
        tempProxyConnection = new ProxyConnection();
        // In modify mode the new object starts from proxyConnection via reset, so proxyConnection
        // must be non-null when actionType is 2. The form values set below then overwrite host,
        // port, user, password and the two flags.
        if(actionType == 2)
        {
            tempProxyConnection.reset(proxyConnection);
        }
        // The owning user id is set only when someone is logged in; otherwise it is left as reset
        // or the constructor left it.
        if(DEM.currentUser != null)
        {
            tempProxyConnection.setUserId(DEM.currentUser.getId());
        }

        tempProxyConnection.setIp(hostName);
        // The key filter on portText leaves only digits, so the stored port is their integer
        // value, for example "5000" becomes 5000.
        tempProxyConnection.setPort(Integer.valueOf(port));
        tempProxyConnection.setUserName(userName);
        tempProxyConnection.setPassword(password);
        tempProxyConnection.setSavePwd(savePwd);
        tempProxyConnection.setConnName(connName);
        tempProxyConnection.setSaveConfig(saveConfig);
        return true;
    }

    /**
     * 确定按钮
     */
    protected void okPressed()
    {
        // View mode just closes through the base handler without contacting either service.
        if(actionType == 3)
        {
            super.okPressed();
            return;
        }
        
        // Reconnecting keeps the identity of an existing session. This path therefore needs
        // proxyConnection with a DemSession, and a non-null proxyConnTreeNode.
        if(reconnect)
        {
            // 创建连接
            proxyService.connectMs(hostName, Integer.valueOf(port), userName,
                    password, new AsyncCallback<DemSession>()
                    {
                        public void onSuccess(DemSession session)
                        {
                            if(session != null)
                            {
                                // The new session takes the old session's id, so anything keyed on
                                // that id keeps pointing at this connection after the reconnect.
                                session.setId(proxyConnection.getDemSession().getId());
                                tempProxyConnection.setDemSession(session);
                                // The login time is the client clock, in milliseconds, at the
                                // moment the callback runs, not the time the request was sent.
                                tempProxyConnection.setLoginTime(System.currentTimeMillis());

                                // With no connection name entered, the session's string form
                                // becomes the displayed name.
                                if(CStringUtil.isEmpty(tempProxyConnection.getConnName()))
                                {
                                    tempProxyConnection.setConnName(session.toString());
                                }
                                // The node now holds tempProxyConnection, replacing the previous
                                // object, and its properties and the tree toolbar are rebuilt from
                                // it.
                                proxyConnTreeNode.setNodeObject(tempProxyConnection);
                                proxyConnTreeNode.resetNodeProperties();
                                
                                // 刷新工具栏
                                ((ToolTree) proxyConnTreeNode.getTree()).resetToolBar();
                                
                                // Closes the dialog. The registration request below is still sent,
                                // because this callback keeps its own references to the connection
                                // objects.
                                destroy();
                            }
                            else
                            {
                                // A null session means the server found no such user; buttons are
                                // re-enabled and the dialog stays open for another try.
                                enableButtonsAndHideWaiting();
                                SimpleMessageDialog.openWarning("该用户不存在!");
                            }
                            
                            if(tempProxyConnection.isSaveConfig())
                            {
                                // Saves the edited values over the registered entry; only when the
                                // server confirms does proxyConnection take them over via reset.
                                dbService.modifyServerConnection(proxyConnection,
                                        tempProxyConnection,
                                        new AsyncCallback<ServerConnection>()
                                        {
                                            public void onFailure(
                                                    Throwable caught)
                                            {
                                                SimpleMessageDialog.openError(
                                                        "修改连接名失败!",
                                                        caught);
                                            }

                                            public void onSuccess(
                                                    ServerConnection result)
                                            {
                                                proxyConnection.reset(tempProxyConnection);
                                            }
                                        });
                            }
                        }

                        @Override
                        public void onFailure(Throwable caught)
                        {
                            // Buttons are re-enabled first so the user can correct the input
                            // whether or not any prompt follows.
                            enableButtonsAndHideWaiting();

                            if(tempProxyConnection.isSaveConfig())
                            {
                                // When registration was requested, the user may still save the
                                // edited values even though the connection failed, through the
                                // same modify call as on success.
                                SimpleMessageDialog.openQuestion("连接失败，是否还要继续修改连接名?",
                                        new com.norrolix.common.gwt.gui.SimpleMessageDialog.CallBack()
                                        {
                                            public void onButtonClick(
                                                    String buttonName)
                                            {
                                                if(buttonName == "是")
                                                {
                                                    dbService.modifyServerConnection(proxyConnection,
                                                            tempProxyConnection,
                                                            new AsyncCallback<ServerConnection>()
                                                            {
                                                                public void onFailure(
                                                                        Throwable caught)
                                                                {
                                                                    SimpleMessageDialog.openError(
                                                                            "修改连接名失败!",
                                                                            caught);
                                                                }

                                                                public void onSuccess(
                                                                        ServerConnection result)
                                                                {
                                                                    proxyConnection.reset(tempProxyConnection);
                                                                }
                                                            });
                                                }
                                            }
                                        });
                            }
                            else
                            {
                                // Without registration there is nothing else to save, so only the
                                // failure is reported.
                                SimpleMessageDialog.openError("连接失败!", caught, false);
                            }
                        }
                    });
        }
        else
        {
            // 创建连接
            proxyService.connectMs(hostName, Integer.valueOf(port), userName,
                    password, new AsyncCallback<DemSession>()
                    {
                        public void onSuccess(DemSession session)
                        {
                            if(session != null)
                            {
                                // Unlike the reconnect path, the new session keeps the id the
                                // server gave it.
                                tempProxyConnection.setDemSession(session);
                                tempProxyConnection.setLoginTime(System.currentTimeMillis());

                                // As on reconnect, an empty connection name falls back to the
                                // session's string form.
                                if(CStringUtil.isEmpty(tempProxyConnection.getConnName()))
                                {
                                    tempProxyConnection.setConnName(session.toString());
                                }

                                // The tree node is optional here. When present it takes the new
                                // object, is refreshed, updates the toolbar and is opened to show
                                // its contents.
                                if(proxyConnTreeNode != null)
                                {
                                    proxyConnTreeNode.setNodeObject(tempProxyConnection);
                                    proxyConnTreeNode.refresh();
                                    
                                    // 刷新工具栏
                                    ((ToolTree) proxyConnTreeNode.getTree()).resetToolBar();
                                    
                                    proxyConnTreeNode.getTree().getData().openFolder(proxyConnTreeNode);
                                }
                                
                                // Closes the dialog on success; any registration request below
                                // runs afterwards.
                                destroy();
                            }
                            else
                            {
                                enableButtonsAndHideWaiting();
                                SimpleMessageDialog.openError("该用户不存在!");
                                // Returning here skips registration, so no saved entry is created
                                // for a user the server rejected.
                                return;
                            }
                            
                            if(tempProxyConnection.isSaveConfig())
                            {
                                // An existing connection has its registered entry modified; a new
                                // one gets a registered entry created below.
                                if(proxyConnection != null)
                                {
                                    dbService.modifyServerConnection(proxyConnection,
                                            tempProxyConnection,
                                            new AsyncCallback<ServerConnection>()
                                            {
                                                public void onFailure(
                                                        Throwable caught)
                                                {
                                                    SimpleMessageDialog.openError(
                                                            "修改连接名失败!",
                                                            caught);
                                                }

                                                public void onSuccess(
                                                        ServerConnection result)
                                                {
                                                    proxyConnection.reset(tempProxyConnection);
                                                }
                                            });
                                }
                                else
                                {
                                    // After creation, the node's object is reset from the server's
                                    // returned ServerConnection. This dereferences
                                    // proxyConnTreeNode, so creating a registration needs a tree
                                    // node.
                                    dbService.createServerConnection(tempProxyConnection,
                                            new AsyncCallback<ServerConnection>()
                                            {
                                                @Override
                                                public void onFailure(Throwable caught)
                                                {
                                                    SimpleMessageDialog.openError("注册连接名失败!",caught);
                                                }

                                                @Override
                                                public void onSuccess(
                                                        ServerConnection result)
                                                {
                                                    // On this path the node object is the
                                                    // tempProxyConnection set above; a null object is
                                                    // left untouched.
                                                    ProxyConnection pc = (ProxyConnection) proxyConnTreeNode.getNodeObject();
                                                    if(pc != null)
                                                    {
                                                        pc.reset(result);
                                                    }
                                                }
                                            });
                                }
                            }
                        }

                        @Override
                        public void onFailure(Throwable caught)
                        {
                            // Failure path; what follows mirrors the success path's choice between
                            // modifying and creating a registration.
                            enableButtonsAndHideWaiting();

                            if(tempProxyConnection.isSaveConfig())
                            {
                                if(proxyConnection != null)
                                {
                                    // For an existing connection the user may keep the edited
                                    // values despite the failed connect; on confirmation the same
                                    // modify call runs as on success.
                                    SimpleMessageDialog.openQuestion("连接失败，是否还要继续修改连接名?",
                                            new com.norrolix.common.gwt.gui.SimpleMessageDialog.CallBack()
                                            {
                                                public void onButtonClick(
                                                        String buttonName)
                                                {
                                                    if(buttonName == "是")
                                                    {
                                                        dbService.modifyServerConnection(proxyConnection,
                                                                tempProxyConnection,
                                                                new AsyncCallback<ServerConnection>()
                                                                {
                                                                    public void onFailure(
                                                                            Throwable caught)
                                                                    {
                                                                        SimpleMessageDialog.openError(
                                                                                "修改连接名失败!",
                                                                                caught);
                                                                    }

                                                                    public void onSuccess(
                                                                            ServerConnection result)
                                                                    {
                                                                        proxyConnection.reset(tempProxyConnection);
                                                                    }
                                                                });
                                                    }
                                                }
                                            });
                                }
                                else
                                {
                                    // For a new connection the user may register it anyway. The
                                    // node's object was not replaced by this failed attempt, so
                                    // the result is applied to whatever ProxyConnection the node
                                    // already holds.
                                    SimpleMessageDialog.openQuestion("连接失败，是否还要继续注册连接名?",
                                            new com.norrolix.common.gwt.gui.SimpleMessageDialog.CallBack()
                                            {
                                                public void onButtonClick(String key)
                                                {
                                                    if(key == "是")
                                                    {
                                                        dbService.createServerConnection(tempProxyConnection,
                                                                new AsyncCallback<ServerConnection>()
                                                        {
                                                            @Override
                                                            public void onFailure(Throwable caught)
                                                            {
                                                                SimpleMessageDialog.openError("注册连接名失败!",caught);
                                                            }

                                                            @Override
                                                            public void onSuccess(ServerConnection result)
                                                            {
                                                                ((ProxyConnection) proxyConnTreeNode.getNodeObject()).reset(result);
                                                            }
                                                        });
                                                    }
                                                }
                                            });
                                }
                            }
                            else
                            {
                                // No registration was requested, so the failure message is the
                                // only outcome.
                                SimpleMessageDialog.openError("连接失败!", caught, false);
                            }
                        }
                    });
        }
    }
}
