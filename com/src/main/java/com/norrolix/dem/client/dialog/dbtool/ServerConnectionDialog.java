/*
 * Shows a two-tab dialog that collects database server connection settings and then tests,
 * connects, reconnects or saves the connection. The settings are host, port, user, password,
 * connection name, an uploaded SSL archive and its password, MPP login mode and extra name/value
 * connection properties. The constructors copy the source connection into the working copy
 * `newConn`; `createDialogArea` and `createButton` build the widgets, and `initDialog` fills them
 * from `orgConn` or from defaults. Every OK, Enter key or Test action runs `checkFields` first,
 * which validates the widgets and copies them into `newConn`, `sslDir` and `sslPwd`. `okPressed`
 * then chains asynchronous calls through `saveServerConnection` to `afterOkPressed`, which closes
 * the dialog.
 */
package com.norrolix.dem.client.dialog.dbtool;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.AbstractAction;
import com.norrolix.common.gwt.gui.CommonButton;
import com.norrolix.common.gwt.gui.CommonPasswordItem;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.common.gwt.gui.dialog.UploadProgressDialog;
import com.norrolix.common.gwt.gui.model.UploadProgress;
import com.norrolix.common.util.CryptFieldModel;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.model.dbtool.ServerConnection;
import com.norrolix.dem.client.navigate.dbtool.ToolTree;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.navigate.dbtool.action.DisconnectAction;
import com.norrolix.dem.client.navigate.dbtool.node.manager.ManagerNode;
import com.norrolix.dem.client.panel.dbtool.manager.SQLEditPanel;
import com.norrolix.dem.client.service.dbtool.IDBConnectionService;
import com.norrolix.dem.client.service.dbtool.IDBConnectionServiceAsync;
import com.norrolix.dem.client.service.dbtool.IServerConnectionService;
import com.norrolix.dem.client.service.dbtool.IServerConnectionServiceAsync;
import com.norrolix.dem.shared.DEM;
import com.norrolix.dem.shared.DemModule;
import com.norrolix.dem.shared.RunMode;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.CharacterCasing;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.CloseClickEvent;
import com.smartgwt.client.widgets.events.CloseClickHandler;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.ButtonItem;
import com.smartgwt.client.widgets.form.fields.CanvasItem;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.RadioGroupItem;
import com.smartgwt.client.widgets.form.fields.StaticTextItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.form.fields.events.KeyUpEvent;
import com.smartgwt.client.widgets.form.fields.events.KeyUpHandler;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.Layout;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.tab.Tab;
import com.smartgwt.client.widgets.tab.TabSet;

import java.util.LinkedHashMap;
import java.util.Map;

public class ServerConnectionDialog extends BaseDialog {
	/**
	 * A single async proxy shared by all instances, used only to create or modify registered
	 * connections in `saveServerConnection`.
	 */
	private static final IServerConnectionServiceAsync dbService = GWT.create(IServerConnectionService.class);

	private DynamicForm form;
	private DynamicForm advanceForm;

	private TextItem connNameText;
	private TextItem hostText;
	private TextItem portText;
	private TextItem userNameText;
	private CommonPasswordItem passwordText;
	private CheckboxItem savePwdItem;

	/**
	 * `newConn` is the working copy that `checkFields` fills and every later step sends on.
	 * `orgConn` is the source it was copied from and is only read, including as the "before" value
	 * in `modifyServerConnection`.
	 */
	private ServerConnection newConn;
	private ServerConnection orgConn;
	private CheckboxItem saveConfigItem;

	private HttpSession httpSession;

	/**
	 * When false, `saveServerConnection` skips the service and finishes at once, and `initDialog`
	 * disables the register checkbox and the connection name field.
	 */
	private boolean canSaveConfig = true;

	private TextItem sslPathItem;
	private ButtonItem sslPathButtonItem;
	private CommonPasswordItem sslPasswordItem;
	/**
	 * Set from the SSL fields by `checkFields` and pushed into the session before a test or
	 * connect; a failed connect or reconnect clears `sslDir` again.
	 */
	private String sslDir = "";
	private String sslPwd = "";

	protected CheckboxItem mppItem = null;
	protected RadioGroupItem mppGroupItem = null;
	/**
	 * These two keys form the MPP radio value map; `checkFields` turns the chosen key into the
	 * boolean global-MPP flag.
	 */
	private final String MPP_LOGIN_GLOBAL = "global";
	private final String MPP_LOGIN_LOCAL = "local";

	private UrlPropertiesTable propTable;

	private CommonButton testButton;
	/**
	 * Set only by the `HttpSession` constructor; it makes `okPressed` call `reconnect` instead of
	 * `connect`.
	 */
	private boolean reconnect;

	public ServerConnectionDialog(ServerConnection orgConn, int actionType) {
		// Delegates with `canSaveConfig` true, so the connection may be registered.
		this(orgConn, actionType, true);
	}

	/**
	 * `initialize` runs after `orgConn` is set because it copies from it.
	 */
	public ServerConnectionDialog(ServerConnection orgConn, int actionType, boolean canSaveConfig) {
		super(actionType);
		this.orgConn = orgConn;
		this.canSaveConfig = canSaveConfig;
		initialize();
	}

	/**
	 * Always starts from a new `ServerConnection` so edits never touch `orgConn` until the service
	 * returns.
	 */
	private void initialize() {
		newConn = new ServerConnection();
		if (orgConn != null) {
			newConn.reset(orgConn);
		}
		if (DEM.currentUser != null) {
			newConn.setUserId(DEM.currentUser.getId());
		}
		// A session passed to the `HttpSession` constructor is set before this runs, so it is
		// kept; other constructors get a fresh, unconnected one.
		if (httpSession == null) {
			httpSession = new HttpSession();
		}
	}
	
	public ServerConnectionDialog(HttpSession httpSession) {
        // Action type 1 gives the "new connection" title and sends OK through the
        // connect/reconnect branch. With `reconnect` set, that branch reuses this session.
        super(1);
        this.httpSession = httpSession;
        this.canSaveConfig = false;
        orgConn = new ServerConnection();
        orgConn.setIp(httpSession.getDbSessionHost());
        // `Integer.valueOf` throws `NumberFormatException` here if the session's port string is
        // not numeric, and the dialog is then not built.
        orgConn.setPort(Integer.valueOf(httpSession.getDbSessionPort()));
        orgConn.setUserName(httpSession.getDbSessionUserName());
        orgConn.setConnName(httpSession.getDbSessionConnName());
		// The password is copied only when the session saved it, so otherwise the user must type
		// it again.
		if (httpSession.isDbSessionSavePwd()) {
			orgConn.setPassword(httpSession.getDbSessionPassword());
		}
        initialize();
        // Set after `initialize`, which does not read it.
        this.reconnect = true;
    }

	@Override
	protected String getDialogImg() {
		return Images.CONNECT;
	}

	@Override
	protected String getDialogTitle() {
		// Titles by action type: 1 new connection, 2 modify connection, 3 view connection,
		// anything else connection settings.
		if (1 == actionType) {
			return "新建连接";
		} else if (2 == actionType) {
			return "修改连接";
		} else if (3 == actionType) {
			return "查看连接";
		} else {
			return "连接配置";
		}
	}

	@Override
	protected int getDialogMMCButton() {
		return 4;
	}

	@Override
	protected int getDialogSize() {
		return 5;
	}

	@Override
	protected void getDialogWidthAndHeight() {
		setWidth(440);
		setHeight(370);
	}

	/**
	 * Builds the "general" tab with the connection fields and the "advanced" tab with SSL, MPP and
	 * the property table. It wires Enter keys and the window close box to the same actions as the
	 * buttons.
	 */
	@Override
	protected void createDialogArea(VLayout layout) {
		layout.setLayoutTopMargin(5);
		layout.setLayoutLeftMargin(0);
		layout.setLayoutRightMargin(0);
		layout.setBorder("0px");

		TabSet tabSet = new TabSet();
		tabSet.setWidth100();
		tabSet.setHeight100();
		tabSet.setPaneContainerClassName("borderTop");
		layout.addMember(tabSet);

		// 常规Tab
		Tab normalTab = new Tab("常规");

		form = new DynamicForm();
		form.setWidth100();
		form.setHeight100();
		form.setTitleAlign(Alignment.LEFT);
		form.setCellPadding(6);
		form.setMargin(5);
		// Three columns of 80, flexible and 80 pixels. Each text item spans two, which plus its
		// title fills a row, so each field sits on its own line.
		form.setNumCols(3);
		form.setColWidths("80", "*", "80");
		form.setBorder("0px");

		hostText = new TextItem();
		hostText.setTitle("*主机名");
		hostText.setWidth("*");
		hostText.setColSpan(2);

		portText = new TextItem();
		portText.setTitle("端口");
		portText.setWidth("*");
		// Only digits can be typed, but an empty port still reaches `checkFields`, which then
		// stores port 0.
		portText.setKeyPressFilter("[0-9]");
		portText.setColSpan(2);

		userNameText = new TextItem();
		userNameText.setTitle("*用户名");
		userNameText.setWidth("*");
		// User names are shown and read back in upper case.
		userNameText.setCharacterCasing(CharacterCasing.UPPER);
		userNameText.setColSpan(2);

		passwordText = new CommonPasswordItem();
		passwordText.setTitle("*密码");
		passwordText.setWidth("*");
		passwordText.setColSpan(2);

		connNameText = new TextItem();
		connNameText.setTitle("连接名");
		connNameText.setWidth("*");
		connNameText.setColSpan(2);

		savePwdItem = new CheckboxItem();
		savePwdItem.setTitle("保存密码");
		savePwdItem.setShowTitle(false);
		savePwdItem.setWidth("*");

		StaticTextItem emptyLine = new StaticTextItem();
		emptyLine.setShowTitle(false);
		emptyLine.setColSpan(form.getNumCols());

		// A nested three-column form placed in a `CanvasItem`. A blank leading cell pushes the
		// checkboxes to the right edge.
		DynamicForm buttonForm = new DynamicForm();
		buttonForm.setWidth100();
		buttonForm.setTitleAlign(Alignment.LEFT);
		buttonForm.setCellPadding(0);
		buttonForm.setMargin(0);
		buttonForm.setNumCols(3);
		buttonForm.setColWidths("*", "80", "80");
		buttonForm.setLayoutAlign(Alignment.RIGHT);
		buttonForm.setBorder("0px");

		CanvasItem buttonCanvas = new CanvasItem();
		buttonCanvas.setWidth("*");
		buttonCanvas.setShowTitle(false);
		buttonCanvas.setColSpan(form.getNumCols());
		buttonCanvas.setCanvas(buttonForm);

		StaticTextItem empty = new StaticTextItem();
		empty.setShowTitle(false);
		empty.setColSpan(1);

		form.setItems(hostText, portText, userNameText, passwordText, connNameText, emptyLine, buttonCanvas);
		// The register checkbox exists only outside TOOL run mode and when connections are not
		// locked. Otherwise `saveConfigItem` stays null, and every later use checks for that.
		if (RunMode.TOOL != DEM.RUN_MODE && !DEM.LOCK_CONN) {
			saveConfigItem = new CheckboxItem();
			saveConfigItem.setTitle("注册连接");
			saveConfigItem.setShowTitle(false);
			saveConfigItem.setWidth("*");
			buttonForm.setItems(empty, savePwdItem, saveConfigItem);
		} else {
			buttonForm.setItems(empty, empty, savePwdItem);
			// In locked mode the host, port, user, password and save-password widgets cannot be
			// edited.
			if (DEM.LOCK_CONN) {
				hostText.setDisabled(true);
				portText.setDisabled(true);
				userNameText.setDisabled(true);
				passwordText.setDisabled(true);
				savePwdItem.setDisabled(true);
			}
		}
		// Pressing Enter in any of the five text fields fires a click on the OK button, which runs
		// the same `checkFields` and `okPressed` path.
		hostText.addKeyUpHandler(new KeyUpHandler() {
			@Override
			public void onKeyUp(KeyUpEvent event) {
				if (CStringUtil.equals(event.getKeyName(), "Enter")) {
					okButton.fireEvent(new ClickEvent(okButton.getJsObj()));
				}
			}
		});
		portText.addKeyUpHandler(new KeyUpHandler() {
			@Override
			public void onKeyUp(KeyUpEvent event) {
				if (CStringUtil.equals(event.getKeyName(), "Enter")) {
					okButton.fireEvent(new ClickEvent(okButton.getJsObj()));
				}
			}

		});
		userNameText.addKeyUpHandler(new KeyUpHandler() {
			@Override
			public void onKeyUp(KeyUpEvent event) {
				if (CStringUtil.equals(event.getKeyName(), "Enter")) {
					okButton.fireEvent(new ClickEvent(okButton.getJsObj()));
				}
			}
		});
		passwordText.addKeyUpHandler(new KeyUpHandler() {
			@Override
			public void onKeyUp(KeyUpEvent event) {
				if (CStringUtil.equals(event.getKeyName(), "Enter")) {
					okButton.fireEvent(new ClickEvent(okButton.getJsObj()));
				}
			}
		});
		connNameText.addKeyUpHandler(new KeyUpHandler() {
			@Override
			public void onKeyUp(KeyUpEvent event) {
				if (CStringUtil.equals(event.getKeyName(), "Enter")) {
					okButton.fireEvent(new ClickEvent(okButton.getJsObj()));
				}
			}
		});

		// 高级选项卡
		normalTab.setPane(form);
		Tab advanceTab = new Tab("高级");
		advanceForm = new DynamicForm();

		advanceForm.setNumCols(3);
		advanceForm.setColWidths("100", "*", "60");
		advanceForm.setWidth100();
		advanceForm.setHeight100();
		advanceForm.setTitleAlign(Alignment.LEFT);
		advanceForm.setCellPadding(5);
		advanceForm.setMargin(5);
		advanceForm.setBorder("0px");

		// Disabled so the path can only come from a successful upload through the browse button.
		sslPathItem = new TextItem();
		sslPathItem.setTitle("SSL密钥文件");
		sslPathItem.setDisabled(true);
		sslPathItem.setWrapTitle(false);
		sslPathItem.setWidth("*");
		sslPathItem.setColSpan(1);

		sslPathButtonItem = new ButtonItem();
		sslPathButtonItem.setTitle("浏览");
		sslPathButtonItem.setEndRow(false);
		sslPathButtonItem.setStartRow(false);
		sslPathButtonItem.setWidth("*");
		// Opens an upload dialog that accepts only zip files with a size limit of 1024, and asks
		// the server to uncompress the upload.
		sslPathButtonItem.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(
					com.smartgwt.client.widgets.form.fields.events.ClickEvent event) {
				UploadProgressDialog dialog = new UploadProgressDialog() {
					@Override
					protected void afterUploadSuccess(UploadProgress uploadProgress) {
						// Shows the uploaded file name. `checkFields` later reads this text into
						// `sslDir`.
						sslPathItem.setValue(uploadProgress.getName());
						super.afterUploadSuccess(uploadProgress);
					}
					
					@Override
					protected String getUploadURL() {
						// The identity parameter is the encrypted SSL root path joined with this
						// dialog's session id. Uploads are therefore kept per session, and
						// `cancle` asks for deletion with the same session.
						return "fileUpload"+"?"+"module"+"="+DemModule.MANAGER.toString()+"&"+"identity"+"="+CryptFieldModel.encrypt(DEM.MANAGER_SSL_ROOT_PATH+"/"+httpSession.getId())+"&"+"uncompress"+"="+"true";
					}
					
					@Override
					protected String[] getFileTypes() {
						return new String[]{"zip"};
					}

					@Override
					protected long getFileSizeLimit() {
						return 1024;
					}
				};
				dialog.draw();
			}
		});

		sslPasswordItem = new CommonPasswordItem();
		sslPasswordItem.setWidth("*");
		sslPasswordItem.setTitle("SSL验证密码");
		sslPasswordItem.setColSpan(3);

		mppItem = new CheckboxItem();
		mppItem.setWidth("*");
		mppItem.setTitle("MPP登录");
		mppItem.setColSpan(1);
		mppItem.setShowTitle(false);
		// Checking MPP login enables the global/local radio group and unchecking disables it.
		mppItem.addChangedHandler(new ChangedHandler() {
			
			@Override
			public void onChanged(ChangedEvent event) {
				if (mppItem.getValueAsBoolean()) {
					mppGroupItem.enable();
				} else {
					mppGroupItem.disable();
				}
			}
		});
		
		mppGroupItem = new RadioGroupItem(); 
		mppGroupItem.setShowTitle(false);
		mppGroupItem.setVertical(false);
		mppGroupItem.setWrap(false);
		// Insertion order keeps "global" listed before "local".
		LinkedHashMap<String, String> valueMap = new LinkedHashMap<String, String>();  
		valueMap.put(MPP_LOGIN_GLOBAL, "全局MPP");  
		valueMap.put(MPP_LOGIN_LOCAL, "局部MPP");  
		mppGroupItem.setValueMap(valueMap);
		
		// Rows are two-element string arrays of property name and value.
		propTable = new UrlPropertiesTable();
		AbstractAction addAction = new AbstractAction() {
			@Override
			public String getActionName() {
				return "添加";
			}

			@Override
			public String getActionImage() {
				return Images.ADD;
			}

			@Override
			public String getActionImageDisabled() {
				return Images.ADD_DISABLED;
			}

			@Override
			public void run() {
				// Adds an empty row and selects it for editing; `checkFields` skips rows left
				// fully empty.
				String[] newElement = { "", "" };
				propTable.addElement(newElement);
				propTable.selectElement(newElement);
			}

		};
		Layout tableLayout = propTable.getLayout(false, false, false, true, "连接属性", addAction,
				propTable.deleteElementAction);
		CanvasItem tableCanvas = new CanvasItem();
		tableCanvas.setWidth("*");
		tableCanvas.setHeight("*");
		tableCanvas.setCanvas(tableLayout);
		tableCanvas.setShowTitle(false);
		tableCanvas.setColSpan(3);

		advanceForm.setFields(sslPathItem, sslPathButtonItem, sslPasswordItem, mppItem, mppGroupItem, tableCanvas);
		advanceTab.setPane(advanceForm);

		tabSet.setTabs(normalTab, advanceTab);

		// Closing with the window's X runs `cancle`, which removes uploaded SSL files before the
		// dialog is destroyed.
		addCloseClickHandler(new CloseClickHandler() {

			@Override
			public void onCloseClick(CloseClickEvent event) {
				// 点击‘X’的事件
				cancle();
			}
		});

	}

	/**
	 * Lays out a waiting indicator, spacers, a Test button that is always present, and OK and
	 * Cancel buttons created only when `getOCButton` has bit 1 and bit 2 set.
	 */
	@Override
	protected void createButton(HLayout hlayout) {
		waiting = new Label();
		waiting.setWidth(32);
		waiting.setHeight(32);
		hlayout.addMember(waiting);

		Label leftSpacer = new Label();
		leftSpacer.setWidth100();
		leftSpacer.setHeight(32);
		hlayout.addMember(leftSpacer);

		testButton = new CommonButton("测试", 0);
		testButton.setWidth(100);
		testButton.setHeight(25);
		hlayout.addMember(testButton);

		Label label = new Label();
		label.setWidth(20);
		label.setHeight(32);
		hlayout.addMember(label);

		testButton.addClickHandler(new com.smartgwt.client.widgets.events.ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				// Test only validates; `testPressed` disables the buttons itself.
				if (checkFields()) {
					testPressed();
				}
			}
		});

		if ((getOCButton() & 1) != 0) {
			okButton = new CommonButton(getOKButtonTitle(), 0);
			okButton.setWidth(100);
			okButton.setHeight(25);
			okButton.focus();
			hlayout.addMember(okButton);

			okButton.addClickHandler(new com.smartgwt.client.widgets.events.ClickHandler() {
				@Override
				public void onClick(ClickEvent event) {
					if (checkFields()) {
						// Buttons are disabled before the async work starts so OK cannot be
						// clicked twice. Each failure path re-enables them.
						disableButtonsAndShowWaiting();
						okPressed();
					}
				}
			});
		}

		// A gap label is added only when both OK and Cancel are shown.
		if ((getOCButton() & 1) != 0 && (getOCButton() & 2) != 0) {
			label = new Label();
			label.setWidth(20);
			label.setHeight(32);
			hlayout.addMember(label);
		}

		if ((getOCButton() & 2) != 0) {
			cancleButton = new CommonButton(getCancleButtonTitle(), 0);
			cancleButton.setWidth(100);
			cancleButton.setHeight(25);
			cancleButton.addClickHandler(new com.smartgwt.client.widgets.events.ClickHandler() {
				@Override
				public void onClick(ClickEvent event) {
					// `cancle` starts the SSL cleanup call and `destroy` then closes the dialog.
					if (canCancle()) {
						cancle();
						destroy();
					}
				}
			});
			hlayout.addMember(cancleButton);
		}

		Label rightSpacer = new Label();
		rightSpacer.setWidth100();
		rightSpacer.setHeight(32);
		hlayout.addMember(rightSpacer);

		Label busyLabelBk = new Label();
		busyLabelBk.setWidth(32);
		busyLabelBk.setHeight(32);
		busyLabelBk.hide();
		hlayout.addMember(busyLabelBk);
	}

	/**
	 * Extends the base behaviour to also cover the Test button, which the base class does not know
	 * about.
	 */
	@Override
	public void disableButtonsAndShowWaiting() {
		super.disableButtonsAndShowWaiting();

		if (null != testButton) {
			testButton.disable();
		}
		if (null != okButton) {
			okButton.disable();
		}
		if (null != cancleButton) {
			cancleButton.disable();
		}
	}

	@Override
	public void enableButtonsAndHideWaiting() {
		super.enableButtonsAndHideWaiting();

		if (null != testButton) {
			testButton.enable();
		}
		if (null != okButton) {
			okButton.enable();
		}
		if (null != cancleButton) {
			cancleButton.enable();
		}
	}

	/**
	 * Loads `orgConn` into the widgets, or fills in defaults for a new connection.
	 */
	@Override
	protected void initDialog() {
		if (orgConn != null) {
			connNameText.setValue(orgConn.getConnName());
			hostText.setValue(orgConn.getIp());
			portText.setValue(orgConn.getPort());
			userNameText.setValue(orgConn.getUserName());
			// The password is shown only when it was saved or when the dialog is view-only (action
			// type 3).
			if (orgConn.isSavePwd() || actionType == 3) {
				passwordText.setValue(orgConn.getPassword());
			}
			savePwdItem.setValue(orgConn.isSavePwd());
			if (null != saveConfigItem) {
				saveConfigItem.setValue(orgConn.isSaveConfig());
			}
			mppItem.setValue(orgConn.isMpp());
			// The changed event is fired by hand so the radio group's enabled state matches the
			// loaded checkbox value.
			mppItem.fireEvent(new ChangedEvent(mppItem.getJsObj()));
			mppGroupItem.setValue(orgConn.isGlobalMpp()?MPP_LOGIN_GLOBAL:MPP_LOGIN_LOCAL);
			
			// The table is cleared first so stale rows are not kept, then refilled from the stored
			// properties in map order.
			propTable.removeElements();
			if (orgConn.getConnProps() != null && orgConn.getConnProps().size() > 0) {
				for (Map.Entry<String, String> prop : orgConn.getConnProps().entrySet()) {
					propTable.addElement(new String[] { prop.getKey(), prop.getValue() });
				}
			}
		} else {
			// New connections start with host LOCALHOST, port 5236 and user SYSDBA. The MPP group
			// starts disabled because the MPP checkbox is unchecked.
			hostText.setValue("LOCALHOST");
			portText.setValue("5236");
			userNameText.setValue("SYSDBA");
			savePwdItem.setValue(false);
			mppGroupItem.setDisabled(true);
		}
		// An already registered connection cannot be unregistered here, so an edit goes through
		// `modifyServerConnection`.
		if (saveConfigItem != null && orgConn != null && orgConn.isSaveConfig()) {
			saveConfigItem.setDisabled(true);
		}
		// View mode (action type 3) makes both tabs read-only; other modes re-enable them.
		if (actionType == 3) {
			form.setDisabled(true);
			advanceForm.setDisabled(true);
		} else {
			form.setDisabled(false);
			advanceForm.setDisabled(false);
		}
		// When saving is not allowed, the register checkbox and the name field are locked.
		if (saveConfigItem != null && !canSaveConfig) {
			saveConfigItem.setDisabled(true);
			connNameText.setDisabled(true);
		}
	}

	/**
	 * Runs after `checkFields` has filled `newConn`. Action type 1 connects, or reconnects when
	 * opened from a session. Type 2 with registration saves without a session. Every other case
	 * finishes at once, for example editing an unregistered connection calls
	 * `afterOkPressed(newConn, null)`.
	 */
	@Override
	protected void okPressed() {
		if (actionType == 1) {
			if (reconnect) {
				reconnect();
			} else {
				connect();
			}
		} else if (actionType == 2 && newConn.isSaveConfig()) {
			saveServerConnection(null);
		} else {
			afterOkPressed(newConn, null);
		}
	}

	/**
	 * Rebuilds the shared session from `newConn` and the SSL settings, then asks the server to
	 * test it. An empty result string means success; a non-empty one is shown as the error text.
	 */
	private void testPressed() {
		disableButtonsAndShowWaiting();

		httpSession.resetHttpSession(HttpSession.generateHttpSession(newConn));
		httpSession.setSslDir(sslDir);
		httpSession.setSslPwd(sslPwd);
		httpSession.testConnect(new AsyncCallback<String>() {

			@Override
			public void onSuccess(String result) {
				if (CStringUtil.isEmpty(result)) {
					SimpleMessageDialog.openInformation("数据库连接成功!");
				} else {
					SimpleMessageDialog.openError("数据库连接失败!", new Throwable(result));
				}
				enableButtonsAndHideWaiting();
			}

			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("数据库连接失败!", caught);
				enableButtonsAndHideWaiting();
			}
		});
	}

	/**
	 * Replaces the shared session's settings with `newConn` and the SSL values, then opens a
	 * server connection.
	 */
	protected void connect() {
		httpSession.resetHttpSession(HttpSession.generateHttpSession(newConn));
		httpSession.setSslDir(sslDir);
		httpSession.setSslPwd(sslPwd);
		httpSession.connect(new AsyncCallback<HttpSession>() {

			@Override
			public void onSuccess(HttpSession result) {
				// The security dialog is only drawn when needed and is not waited for; saving or
				// finishing continues at once with the field session.
				LoginSecurityDialog dialog = new LoginSecurityDialog(result);
				if (result.isSecurity() || dialog.isOutOfDate()) {
					dialog.draw();
				}
				if (newConn.isSaveConfig()) {
					saveServerConnection(httpSession);
				} else {
					afterOkPressed(newConn, httpSession);
				}
			}

			@Override
			public void onFailure(Throwable caught) {
				// A failed connect clears the uploaded SSL path. The user may still register the
				// connection without a live session by answering yes, which is the "是" button id.
				sslPathItem.setValue("");
				sslDir = "";
				if (newConn.isSaveConfig()) {
					SimpleMessageDialog.openQuestion("数据库连接创建失败, 是否继续注册连接?", new com.norrolix.common.gwt.gui.SimpleMessageDialog.CallBack() {

						@Override
						public void onButtonClick(String buttonId) {
							if (CStringUtil.equals(buttonId, "是")) {
								saveServerConnection(null);
							} else {
								enableButtonsAndHideWaiting();
							}
						}

					});
				} else {
					enableButtonsAndHideWaiting();
				}
			}
		});
	}

	/**
	 * Keeps the session's host, port and SSL settings, updates only user name, password and
	 * save-password, and reconnects. Success and failure are then handled as in `connect`.
	 */
	protected void reconnect() {
		httpSession.setDbSessionUserName(newConn.getUserName());
		httpSession.setDbSessionPassword(newConn.getPassword());
		httpSession.setDbSessionSavePwd(newConn.isSavePwd());
		httpSession.reconnect(new AsyncCallback<HttpSession>() {

			@Override
			public void onSuccess(HttpSession result) {
				LoginSecurityDialog dialog = new LoginSecurityDialog(result);
				if (result.isSecurity() || dialog.isOutOfDate()) {
					dialog.draw();
				}
				if (newConn.isSaveConfig()) {
					saveServerConnection(httpSession);
				} else {
					afterOkPressed(newConn, httpSession);
				}
			}

			@Override
			public void onFailure(Throwable caught) {
				sslPathItem.setValue("");
				sslDir = "";
				if (newConn.isSaveConfig()) {
					SimpleMessageDialog.openQuestion("数据库连接创建失败, 是否继续注册连接?", new com.norrolix.common.gwt.gui.SimpleMessageDialog.CallBack() {

						@Override
						public void onButtonClick(String buttonId) {
							if (CStringUtil.equals(buttonId, "是")) {
								saveServerConnection(null);
							} else {
								enableButtonsAndHideWaiting();
							}
						}

					});
				} else {
					enableButtonsAndHideWaiting();
				}
			}
		});
	}

	/**
	 * The parameter shadows the field; null means there is no live session. A connection already
	 * registered in `orgConn` is modified from `orgConn` to `newConn`; otherwise `newConn` is
	 * created.
	 */
	protected void saveServerConnection(final HttpSession httpSession) {
		if (!canSaveConfig) {
			afterOkPressed(newConn, httpSession);
		} else {
			if (orgConn != null && orgConn.isSaveConfig()) {
				dbService.modifyServerConnection(orgConn, newConn, new AsyncCallback<ServerConnection>() {
					@Override
					public void onSuccess(ServerConnection conn) {
						// Passes on the connection returned by the server, not `newConn`.
						afterOkPressed(conn, httpSession);
					}

					@Override
					public void onFailure(Throwable t) {
						// On failure the dialog stays open with buttons re-enabled so the user can
						// retry.
						enableButtonsAndHideWaiting();
						SimpleMessageDialog.openError("保存连接配置失败!", t);
					}
				});
			} else {
				dbService.createServerConnection(newConn, new AsyncCallback<ServerConnection>() {
					@Override
					public void onSuccess(ServerConnection conn) {
						afterOkPressed(conn, httpSession);
					}

					@Override
					public void onFailure(Throwable t) {
						enableButtonsAndHideWaiting();
						SimpleMessageDialog.openError("保存连接配置失败!", t);
					}
				});
			}
		}
	}

	/**
	 * Final step of every OK path. It receives either the saved connection or `newConn`, and a
	 * session that may be null; here it only closes the dialog.
	 */
	protected void afterOkPressed(ServerConnection conn, HttpSession httpSession) {
		destroy();
	}

	/**
	 * Puts `dbConn` into a tree node and decides which session the node keeps. A node that was
	 * connected is disconnected first, and that fact is remembered in `orgConnect`.
	 */
	protected void resetTreeNode(CommonTreeNode treeNode, ServerConnection dbConn, HttpSession httpSession,
			boolean open) {
		boolean orgConnect = false;
		HttpSession orgHttpSession = ((ToolTreeNode) treeNode).getHttpSession();
		if (orgHttpSession != null && orgHttpSession.hasConnect()) {
			orgConnect = true;
			DisconnectAction.disconnect(treeNode);
		}
		treeNode.setNodeObject(dbConn);
		// The new session is attached and the node refreshed, opened and selected only when one
		// was given and either the node was connected before or `open` is true. Manager nodes also
		// open an SQL editor.
		if (httpSession != null && (orgConnect || open)) {
			((ToolTreeNode) treeNode).setHttpSession(httpSession);
			treeNode.refresh();
			treeNode.openNode();
			treeNode.resetNodeProperties();
			treeNode.getTree().selectSingleRecord(treeNode);
			((ToolTree) treeNode.getTree()).resetToolBar();

			if (treeNode instanceof ManagerNode) {
				SQLEditPanel.openPanel(httpSession, null);
			}
		} else {
			// Otherwise the node gets a new unconnected session built from `dbConn`. A live
			// session that was passed in but not attached is disconnected. For example, old node
			// not connected, `open` false and a session given leads to that disconnect.
			if (httpSession != null && !orgConnect) {
				httpSession.disconnect(null);
				((ToolTreeNode) treeNode).setHttpSession(HttpSession.generateHttpSession(dbConn));
			} else {
				((ToolTreeNode) treeNode).setHttpSession(HttpSession.generateHttpSession(dbConn));
			}
		}
		destroy();
	}

	/**
	 * Reads every widget into `newConn` and the SSL fields, returning false at the first error.
	 * Fields before the error are already copied, so `newConn` can be partly updated.
	 * Required-field checks apply only to new connections (action type 1); in other modes empty
	 * values pass through.
	 */
	@Override
	protected boolean checkFields() {
		boolean check = actionType == 1;
		String value = CStringUtil.trimToEmpty(hostText.getValueAsString());
		if (check && CStringUtil.isEmpty(value)) {
			SimpleMessageDialog.openError("主机名不能为空!");
			hostText.focusInItem();
			return false;
		}
		newConn.setIp(value);

		value = CStringUtil.trimToEmpty(portText.getValueAsString());
		int port;
		// Any unparsable port, including an empty field, is stored as 0 instead of failing
		// validation.
		try {
			port = Integer.valueOf(value);
			newConn.setPort(port);
		} catch (Exception e) {
			newConn.setPort(0);
		}

		value = CStringUtil.trimToEmpty(userNameText.getValueAsString());
		if (check && CStringUtil.isEmpty(value)) {
			SimpleMessageDialog.openError("用户名不能为空!");
			userNameText.focusInItem();
			return false;
		}
		newConn.setUserName(value);

		value = CStringUtil.trimToEmpty(passwordText.getValueAsString());
		if (check && CStringUtil.isEmpty(value)) {
			SimpleMessageDialog.openError("密码不能为空!");
			passwordText.focusInItem();
			return false;
		}
		newConn.setPassword(value);

		newConn.setSavePwd(savePwdItem.getValueAsBoolean());

		// Without the register checkbox, the save-config flag keeps whatever `initialize` copied
		// from `orgConn`.
		if (null != saveConfigItem) {
			newConn.setSaveConfig(saveConfigItem.getValueAsBoolean());
		}

		value = CStringUtil.trimToEmpty(connNameText.getValueAsString());
		if (newConn.isSaveConfig()) {
			if (check && CStringUtil.isEmpty(value)) {
				SimpleMessageDialog.openError("注册连接的连接名不能为空!");
				connNameText.focusInItem();
				return false;
			}
			// The 128-character limit on registered names applies in every action type, unlike the
			// empty check.
			if (value.length() > 128) {
				SimpleMessageDialog.openError("注册连接的连接名长度不能超过128!");
				connNameText.focusInItem();
				return false;
			}
		}

		if (CStringUtil.isNotEmpty(value)) {
			newConn.setConnName(value);
		} else {
			// A blank name defaults to host and user; for example LOCALHOST and SYSDBA give
			// "LOCALHOST(SYSDBA)".
			newConn.setConnName(newConn.getIp() + "(" + newConn.getUserName() + ")");
		}

		sslDir = sslPathItem.getValueAsString();
		sslPwd = sslPasswordItem.getValueAsString();
		
		newConn.setMpp(mppItem.getValueAsBoolean());
		// Global MPP is true only when the "global" key is selected; no selection counts as local.
		newConn.setGlobalMpp(MPP_LOGIN_GLOBAL.equals(mppGroupItem.getValueAsString()));
		
		// Fully empty rows are skipped and half-filled rows stop validation with that row
		// selected. Complete rows are trimmed and stored, so a repeated name keeps the last value.
		Map<String, String> props = new LinkedHashMap<String, String>();
		for (Object element : propTable.getElements()) {
			String[] prop = (String[]) element;
			if (CStringUtil.isEmpty(prop[0]) && CStringUtil.isEmpty(prop[1])) {
				// do nothing
			} else if (CStringUtil.isEmpty(prop[0]) || CStringUtil.isEmpty(prop[1])) {
				SimpleMessageDialog.openError("属性配置不完整!");
				propTable.focus();
				propTable.selectElement(prop);
				return false;
			} else {
				props.put(CStringUtil.trimToEmpty(prop[0]), CStringUtil.trimToEmpty(prop[1]));
			}
		}
		newConn.setConnProps(props);
		
		return true;
	}

	@Override
	public void destroy() {
		super.destroy();
	}

	/**
	 * Asks the server to delete this session's uploaded SSL files, and destroys the dialog whether
	 * that call succeeds or fails.
	 */
	@Override
	protected void cancle() {
		IDBConnectionServiceAsync dbConnectionService = GWT.create(IDBConnectionService.class);
		dbConnectionService.deleteSslFile(httpSession, new AsyncCallback<Void>() {
			@Override
			public void onSuccess(Void result) {
				destroy();
			}

			@Override
			public void onFailure(Throwable caught) {
				destroy();
			}
		});
	}

	/**
	 * Sets only the four widgets; `newConn` changes when `checkFields` next runs.
	 */
	public void fillConnectionParams(String dbHost, String dbPort, String dbUser, String dbPwd) {
		hostText.setValue(dbHost);
		portText.setValue(dbPort);
		userNameText.setValue(dbUser);
		passwordText.setValue(dbPwd);
	}

	/**
	 * Runs the same validate, disable and `okPressed` sequence as clicking OK.
	 */
	public void clickOkButton() {
		if (checkFields()) {
			disableButtonsAndShowWaiting();
			okPressed();
		}
	}

	/**
	 * Two-column editable table of connection properties. Each element is a `String[2]` that edits
	 * change in place, which is what `checkFields` later reads.
	 */
	class UrlPropertiesTable extends CommonTable {
		@Override
		protected String[] getColumnHeaders() {
			return new String[] { "属性名", "属性值" };
		}

		@Override
		protected Object getColumnText(Object element, int columnIndex) {
			String[] prop = (String[]) element;
			switch (columnIndex) {
			case 0:
				return prop[0];
			case 1:
				return prop[1];
			default:
				return "";
			}
		}

		@Override
		protected Alignment getColumnAlign(int columnIndex) {
			return super.getColumnAlign(columnIndex);
		}

		@Override
		protected Object getColumnWidthCommon(int columnIndex) {
			return "*";
		}

		@Override
		protected boolean canModify(Object element, int columnIndex) {
			return true;
		}

		/**
		 * A blank edit is ignored by passing the old text back. Non-blank text is trimmed and
		 * written into the row array before the base class updates the display.
		 */
		@Override
		protected void modify(Object element, int columnIndex, Object newValue) {
			String oldText = getColumnText(element, columnIndex).toString();
			String newText = CStringUtil.trimToEmpty(newValue.toString());
			if (CStringUtil.isNotEmpty(newText)) {
				String[] prop = (String[]) element;
				prop[columnIndex] = newText;
			} else {
				newValue = oldText;
			}
			super.modify(element, columnIndex, newValue);
		}
	}
}
