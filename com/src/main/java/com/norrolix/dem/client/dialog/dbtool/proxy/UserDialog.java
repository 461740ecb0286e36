/*
 * Builds a two-page dialog for adding, editing or showing a proxy login user. The first page pairs
 * a login name and password with the database type, host, port and credentials it maps to; the
 * second holds IP and time-range allow/deny tables. initDialog fetches the named user over the
 * proxy RPC service and copies the reply into the user field, the form items and both tables.
 * checkFields reads the form back into tempUser, and okPressed sends tempUser with addUser or
 * updateUser, then refreshes a tree node above the one the dialog was opened from. actionType 1
 * adds, 2 updates, and 3 disables both pages so OK only closes.
 */
package com.norrolix.dem.client.dialog.dbtool.proxy;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.AbstractAction;
import com.norrolix.common.gwt.gui.CommonPasswordItem;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.manager.AddrInputDialog;
import com.norrolix.dem.client.dialog.dbtool.manager.DatabaseObjectDialog;
import com.norrolix.dem.client.dialog.dbtool.manager.TimeDurationDialog;
import com.norrolix.dem.client.model.dbtool.proxy.DemSession;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.navigate.dbtool.node.proxy.ProxyNode;
import com.norrolix.dem.client.navigate.dbtool.node.proxy.UserTreeNode;
import com.norrolix.dem.client.navigate.dbtool.node.proxy.UsersTreeNode;
import com.norrolix.dem.client.service.dbtool.proxy.IProxyService;
import com.norrolix.dem.client.service.dbtool.proxy.IProxyServiceAsync;
import com.norrolix.manager.model.ConnectionLimit;
import com.norrolix.manager.model.DatabaseObject;
import com.norrolix.proxy.share.Configuration;
import com.norrolix.proxy.share.Configuration.User;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.Overflow;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.CanvasItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.RadioGroupItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class UserDialog extends DatabaseObjectDialog {
	/**
	 * User the dialog was opened for, or null when adding; initDialog overwrites most of its
	 * fields with the server copy, and updateUser later receives it beside tempUser.
	 */
	private User user;
	private TextItem userNameText;
	private CommonPasswordItem passwordText;
	private CommonPasswordItem passwordConfirmText;
	private RadioGroupItem dbTypeGroup;
	private TextItem dbHostText;
	private TextItem dbPortText;
	private TextItem dbUserNameText;
	private CommonPasswordItem dbPasswordText;

	/**
	 * Trimmed form values captured by checkFields while it validates, then copied into tempUser.
	 */
	private String userName;
	private String password;
	private String passwordConfirm;
	private String dbHost;
	private String dbPort;
	private String dbUserName;
	private String dbPassword;

	/**
	 * Built by checkFields only after every check passes; okPressed sends this object, not the
	 * form values, to the server.
	 */
	private User tempUser;
	private IProxyServiceAsync proxyService = (IProxyServiceAsync) GWT
			.create(IProxyService.class);

	/**
	 * IP rows, each a ConnectionLimit holding an IP string and an allow flag; checkFields splits
	 * them into the allow and deny arrays of tempUser.
	 */
	private ConnectionLimitTable ipLimitTable;
	private AbstractAction ipAddColumnAction;
	private AbstractAction ipDeleteColumnAction;

	/**
	 * Time-range rows, each a ConnectionLimit holding a raw start, a raw end and an allow flag.
	 */
	private ConnectionLimitTable dtLimitTable;
	private AbstractAction dtAddColumnAction;
	private AbstractAction dtDeleteColumnAction;
	/**
	 * Shared by both tables; its keys equal its display values, so the same two strings show and
	 * are stored.
	 */
	private LinkedHashMap<String, String> connectLimitValueMap = new LinkedHashMap<String, String>();
	/**
	 * Session passed to every RPC; resetDemSession replaces it before each call when the tree node
	 * yields one.
	 */
	private DemSession demSession;

	/**
	 * Passes null to the superclass in place of a database object and keeps the tree node itself;
	 * the session is looked up here and again before each RPC.
	 */
	public UserDialog(int actionType, ToolTreeNode treeNode, User user) {
		super(actionType, null);
		this.dbObjectTreeNode = treeNode;
		this.user = user;
		demSession=ProxyNode.getProxyDemSession(treeNode);
	}

	@Override
	protected String getDatabaseObjectTypeName() {
		return "用户";
	}

	@Override
	protected String getDatabaseObjectName(DatabaseObject dbObject) {
		// Wraps the user name in double quotes, or returns an empty string when adding; the
		// dbObject argument is not read.
		return user != null ? "\"" + user.name + "\"" : "";
	}

	@Override
	protected String getDialogImg() {
		return Images.USER;
	}

	@Override
	protected void createDialog() {
		// The call order fixes the page order: general details first, then connection limits.
		addGeneralPage();
		addConnectLimitPage();
	}

	private void addGeneralPage() {
		DynamicForm generalForm = newPage("常规");
		generalForm.setNumCols(2);
		generalForm.setColWidths(new Object[] { 80, "*" });
		generalForm.setFields(new FormItem[] { getMsUserCanvas(),
				getDbUserCanvas() });
		// In mode 3 every item on the page is read-only.
		if (actionType == 3) {
			generalForm.setDisabled(true);
		}

	}

	/**
	 * Grouped sub-form for the proxy login, taking 42% of the page height against 58% for the
	 * database group below it.
	 */
	private CanvasItem getMsUserCanvas() {
		CanvasItem canvas = new CanvasItem();
		canvas.setShowTitle(false);
		canvas.setColSpan(2);
		canvas.setWidth("100%");
		canvas.setHeight("42%");

		DynamicForm form = new DynamicForm();
		form.setWrapItemTitles(false);
		form.setNumCols(2);
		form.setColWidths(new Object[] { 80, "*" });
		form.setIsGroup(true);
		form.setGroupTitle("登录用户");
		form.setTitleAlign(Alignment.LEFT);

		userNameText = new TextItem();
		userNameText.setTitle("*用户名");
		userNameText.setWidth("*");

		passwordText = new CommonPasswordItem();
		passwordText.setTitle("*密码");
		passwordText.setWidth("*");

		/** 确认密码 **/
		passwordConfirmText = new CommonPasswordItem();
		passwordConfirmText.setTitle("*确认密码");
		passwordConfirmText.setWidth("*");

		// Mode 3 leaves out the confirmation field; checkFields returns before reading it in that
		// mode and initDialog only fills it outside mode 3.
		if (actionType == 3) {
			form.setFields(new FormItem[] { userNameText, passwordText });
		} else {
			form.setFields(new FormItem[] { userNameText, passwordText,
					passwordConfirmText });
		}
		canvas.setCanvas(form);
		return canvas;
	}

	private CanvasItem getDbUserCanvas() {
		CanvasItem canvas = new CanvasItem();
		canvas.setShowTitle(false);
		canvas.setColSpan(2);
		canvas.setWidth("100%");
		canvas.setHeight("58%");

		DynamicForm form = new DynamicForm();
		form.setWrapItemTitles(false);
		form.setNumCols(2);
		form.setColWidths(new Object[] { 80, "*" });
		form.setIsGroup(true);
		form.setGroupTitle("数据库用户");
		form.setTitleAlign(Alignment.LEFT);

		dbTypeGroup = new RadioGroupItem();
		dbTypeGroup.setTitle("数据库类型");
		dbTypeGroup.setWidth("*");
		dbTypeGroup.setVertical(false);
		// Choices come from Configuration.User.DB_TYPES; when adding, initDialog preselects one
		// from the tree node.
		dbTypeGroup.setValueMap(Configuration.User.DB_TYPES);

		dbHostText = new TextItem();
		dbHostText.setTitle("*主机名");
		dbHostText.setWidth("*");

		dbPortText = new TextItem();
		dbPortText.setTitle("*端口");
		dbPortText.setWidth("*");
		// Blocks non-digit keystrokes, which keeps typed input to the digits that checkFields
		// later hands to Integer.valueOf.
		dbPortText.setKeyPressFilter("[0-9]");

		dbUserNameText = new TextItem();
		dbUserNameText.setTitle("*用户名");
		dbUserNameText.setWidth("*");

		dbPasswordText = new CommonPasswordItem();
		dbPasswordText.setTitle("*密码");
		dbPasswordText.setWidth("*");

		form.setFields(new FormItem[] { dbTypeGroup, dbHostText, dbPortText,
				dbUserNameText, dbPasswordText });
		canvas.setCanvas(form);
		return canvas;
	}

	/**
	 * Builds two editable tables, each wrapped in a layout with its own add and delete actions,
	 * and places them one above the other in the page.
	 */
	private void addConnectLimitPage() {
		DynamicForm generalForm = newPage("连接限制");
		generalForm.setNumCols(2);
		generalForm.setOverflow(Overflow.HIDDEN);
		// IP 限定表格
		ipLimitTable = new ConnectionLimitTable(1, true);
		ipLimitTable.setWidth100();
		ipLimitTable.setHeight100();
		ipLimitTable.setCanEdit(true);
		ipAddColumnAction = new AbstractAction() {
			@Override
			public String getActionName() {
				return "添加";
			}

			@Override
			public String getActionImage() {
				// The icon reflects the mode; in mode 3 the whole form is also disabled at the end
				// of this method.
				return actionType == 3 ? Images.ADD_DISABLED
						: Images.ADD;
			}

			@Override
			public void run() {
				// Opens an address input dialog bound to ipLimitTable; the row itself is handled
				// by that dialog.
				AddrInputDialog dialog = new AddrInputDialog(1,
						ipLimitTable);
				dialog.draw();
			}
		};
		ipDeleteColumnAction = new AbstractAction() {
			@Override
			public String getActionName() {
				return "删除";
			}

			@Override
			public String getActionImage() {
				return actionType == 3 ? Images.DELETE_DISABLED
						: Images.DELETE;
			}

			@Override
			public void run() {
				// Maps each selected grid record back to its element and removes it; nothing
				// happens when getSelectedRecords returns null.
				ListGridRecord[] rs = ipLimitTable.getSelectedRecords();
				if (rs != null) {
					for (ListGridRecord r : rs) {
						ipLimitTable.removeElement(ipLimitTable
								.getElement(r));
					}
				}
			}
		};
		VLayout ipTableVlayout = ipLimitTable.getActionLayout("IP限定",
				ipAddColumnAction, ipDeleteColumnAction);
		CanvasItem ipCanvasItem = new CanvasItem();
		ipCanvasItem.setColSpan(2);
		ipCanvasItem.setShowTitle(false);
		ipCanvasItem.setWidth("*");
		ipCanvasItem.setHeight("*");
		ipCanvasItem.setCanvas(ipTableVlayout);

		// DT 限定表格
		dtLimitTable = new ConnectionLimitTable(2, true);
		dtLimitTable.setWidth100();
		dtLimitTable.setHeight100();
		dtLimitTable.setCanEdit(true);
		dtAddColumnAction = new AbstractAction() {
			@Override
			public String getActionName() {
				return "添加";
			}

			@Override
			public String getActionImage() {
				return actionType == 3 ? Images.ADD_DISABLED
						: Images.ADD;
			}

			@Override
			public void run() {
				// Opens a time-range input dialog bound to dtLimitTable.
				TimeDurationDialog dialog = new TimeDurationDialog(1,
						false, dtLimitTable);
				dialog.draw();
			}
		};
		dtDeleteColumnAction = new AbstractAction() {
			@Override
			public String getActionName() {
				return "删除列";
			}

			@Override
			public String getActionImage() {
				return actionType == 3 ? Images.DELETE_DISABLED
						: Images.DELETE;
			}

			@Override
			public void run() {

				ListGridRecord[] rs = dtLimitTable.getSelectedRecords();
				if (rs != null) {
					for (ListGridRecord r : rs) {
						dtLimitTable.removeElement(dtLimitTable
								.getElement(r));
					}
				}

			}
		};
		VLayout dtTableVlayout = dtLimitTable.getActionLayout("DT限定",
				dtAddColumnAction, dtDeleteColumnAction);
		CanvasItem dtCanvasItem = new CanvasItem();
		dtCanvasItem.setColSpan(2);
		dtCanvasItem.setShowTitle(false);
		dtCanvasItem.setWidth("*");
		dtCanvasItem.setHeight("*");
		dtCanvasItem.setCanvas(dtTableVlayout);

		// The IP table's field 1 and the time table's field 2 both receive this two-entry map as
		// their choices.
		connectLimitValueMap.put("允许", "允许");
		connectLimitValueMap.put("不允许", "不允许");
		ipLimitTable.getField(1).setValueMap(connectLimitValueMap);
		dtLimitTable.getField(2).setValueMap(connectLimitValueMap);
		generalForm.setFields(new FormItem[] { ipCanvasItem, dtCanvasItem });
		if (actionType == 3) {
			generalForm.setDisabled(true);
		}
	}

	@Override
	protected boolean showConnectionInfo() {
		return false;
	}

	@Override
	protected void initDialog() {

		// Refreshes the session first so the lookup uses the tree node's current session when it
		// has one.
		resetDemSession();
		if (user != null) {
			// Editing or showing: the user is fetched by name and dbType, and the form is filled
			// only in this callback, so the items stay empty until the reply arrives.
			proxyService.getUser(demSession, user.name, user.dbType,
					new AsyncCallback<User>() {

						@Override
						public void onFailure(Throwable caught) {
							Message.openError("获取 "+user.name+" 信息失败!", caught, ProxyNode
									.getProxyConnTreeNode(dbObjectTreeNode)
									);
						}

						@Override
						public void onSuccess(User result) {
							if (result != null) {
								// Copies into the existing user object, so the later updateUser
								// call sees the server values as the old record; dbType is kept
								// from the passed-in user.
								user.name = result.name;
								user.password = result.password;
								user.dbIp = result.dbIp;
								user.dbPort = result.dbPort;
								user.dbUser = result.dbUser;
								user.dbPassword = result.dbPassword;

								user.allowIp = result.allowIp;
								user.notAllowIp = result.notAllowIp;
								user.allowDt = result.allowDt;
								user.notAllowDt = result.notAllowDt;

								userNameText.setValue(user.name);
								passwordText.setValue(user.password);
								dbTypeGroup.setValue(user.dbType);
								dbHostText.setValue(user.dbIp);
								dbPortText.setValue(user.dbPort);
								dbUserNameText.setValue(user.dbUser);
								dbPasswordText.setValue(user.dbPassword);

								// The confirmation field is on the form only outside mode 3, and
								// is set to the loaded password so an unchanged edit passes the
								// match check.
								if (actionType != 3) {
									passwordConfirmText
											.setValue(user.password);
								}

								// Runs after the user fields are copied, since
								// initConnectLimitPage reads the four lists from user.
								initConnectLimitPage();
							} else {
								// A null reply means the user is gone; the form stays empty.
								SimpleMessageDialog.openInformation(user.name
										+ " 信息已不存在.");
							}
						}
					});
		} else {
			// Adding: the database type is preselected from the tree, using the node object of a
			// users node, or that of a user node's parent.
			if (dbObjectTreeNode instanceof UsersTreeNode) {
				dbTypeGroup.setValue(dbObjectTreeNode.getNodeObject());
			} else if (dbObjectTreeNode instanceof UserTreeNode) {
				dbTypeGroup.setValue(dbObjectTreeNode.getParentNode()
						.getNodeObject());
			}

		}
	}

	private void initConnectLimitPage() {
		// In add mode the tables start empty; otherwise the allow lists go in before the deny
		// lists.
		if (actionType != 1) {
			initIpTv(user.allowIp, true);
			initIpTv(user.notAllowIp, false);
			initDtTv(user.allowDt, true);
			initDtTv(user.notAllowDt, false);
		}
	}

	/**
	 * Turns each IP string into one row with the given flag; for example two allowed IPs give two
	 * rows with allow true. A null or empty list adds nothing.
	 */
	private void initIpTv(String[] list, boolean allow) {
		if (list == null || list.length == 0) {
			return;
		}
		ConnectionLimit[] limits = new ConnectionLimit[list.length];
		limits = new ConnectionLimit[list.length];
		for (int i = 0; i < limits.length; i++) {
			limits[i] = new ConnectionLimit();
			limits[i].setIp(list[i]);
			limits[i].setAllow(allow);
		}
		ipLimitTable.addElements(limits);

	}

	/**
	 * Each entry has the form start/end; an entry "A/B" splits into start A and end B, and the row
	 * takes the given allow flag. A null or empty list adds nothing.
	 */
	private void initDtTv(String[] arrList, boolean allow) {
		if (arrList == null || arrList.length == 0) {
			return;
		}
		ConnectionLimit[] limits = new ConnectionLimit[arrList.length];

		for (int i = 0; i < limits.length; i++) {
			limits[i] = new ConnectionLimit();
			// 格式为 起始/结束
			String[] array = arrList[i].split("/");
			limits[i].setRaw_dt_start(array[0]);
			limits[i].setRaw_dt_end(array[1]);
			limits[i].setAllow(allow);
		}
		dtLimitTable.addElements(limits);
	}

	@Override
	protected boolean checkFields(boolean validate) {
		if (actionType == 3) {
			return true;
		}
		userName = CStringUtil.trimToEmpty(userNameText.getValueAsString());
		if (CStringUtil.isEmpty(userName)) {
			SimpleMessageDialog.openError("用户名不能为空!");
			userNameText.focusInItem();
			return false;
		}

		password = CStringUtil.trimToEmpty(passwordText.getValueAsString()); 
		if (CStringUtil.isEmpty(password)) {
			SimpleMessageDialog.openError("密码不能为空!");
			passwordText.focusInItem();
			return false;
		}

		passwordConfirm = CStringUtil.trimToEmpty(passwordConfirmText
				.getValueAsString());
		if (CStringUtil.isEmpty(passwordConfirm)) {
			SimpleMessageDialog.openError("确认密码不能为空!");
			passwordConfirmText.focusInItem();
			return false;
		}

		// Compared after trimming, so two entries that differ only in outer spaces match.
		if (!password.equals(passwordConfirm)) {
			SimpleMessageDialog.openError("确认密码与密码不一致，请重新输入确认密码!");
			passwordConfirmText.focusInItem();
			return false;
		}

		// Unlike the other checks, a missing type focuses no item.
		String dbType = CStringUtil.trimToEmpty(dbTypeGroup.getValueAsString());
		if (CStringUtil.isEmpty(dbType)) {
			SimpleMessageDialog.openError("数据库类型名不能为空");
			return false;
		}

		dbHost = CStringUtil.trimToEmpty(dbHostText.getValueAsString());
		if (CStringUtil.isEmpty(dbHost)) {
			SimpleMessageDialog.openError("数据库主机名不能为空");
			dbHostText.focusInItem();
			return false;
		}

		dbPort = CStringUtil.trimToEmpty(dbPortText.getValueAsString());
		if (CStringUtil.isEmpty(dbPort)) {
			SimpleMessageDialog.openError("数据库端口不能为空!");
			dbPortText.focusInItem();
			return false;
		}

		dbUserName = CStringUtil.trimToEmpty(dbUserNameText.getValueAsString());
		if (CStringUtil.isEmpty(dbUserName)) {
			SimpleMessageDialog.openError("数据库用户名不能为空!");
			dbUserNameText.focusInItem();
			return false;
		}

		dbPassword = CStringUtil
				.trimToEmpty(dbPasswordText.getValueAsString());
		if (CStringUtil.isEmpty(dbPassword)) {
			SimpleMessageDialog.openError("数据库密码不能为空!");
			dbPasswordText.focusInItem();
			return false;
		}

		// Splits the IP rows by their flag; rows allow, deny, allow give allowIp two entries and
		// notAllowIp one, in table order.
		List<String> allowIpList = new ArrayList<String>();
		List<String> unAllowIpList = new ArrayList<String>();

		if (ipLimitTable.elementList != null
				&& ipLimitTable.elementList.size() != 0) {
			for (Object element : ipLimitTable.elementList) {
				ConnectionLimit model = (ConnectionLimit) element;
				if (model.isAllow()) {
					allowIpList.add(model.getIp());
				} else {
					unAllowIpList.add(model.getIp());
				}
			}
		}

		List<String> allowDtList = new ArrayList<String>();
		List<String> unAllowDtList = new ArrayList<String>();
		if (dtLimitTable.elementList != null
				&& dtLimitTable.elementList.size() != 0) {
			for (Object element : dtLimitTable.elementList) {
				ConnectionLimit model = (ConnectionLimit) element;
				if (model.isAllow()) {
					// Rebuilds the start/end string that initDtTv splits, so loaded ranges
					// round-trip unchanged.
					allowDtList.add(model.getRaw_dt_start() + "/"
							+ model.getRaw_dt_end());
				} else {
					unAllowDtList.add(model.getRaw_dt_start() + "/"
							+ model.getRaw_dt_end());
				}
			}
		}

		tempUser = new User();
		tempUser.name = userName;
		tempUser.password = password;
		tempUser.dbType = dbType;
		tempUser.dbIp = dbHost;
		// The port is sent as an Integer while the form holds it as text.
		tempUser.dbPort = Integer.valueOf(dbPort);
		tempUser.dbUser = dbUserName;
		tempUser.dbPassword = dbPassword;

		// Empty lists become zero-length arrays, so none of the four limit fields is null.
		tempUser.allowIp = allowIpList.toArray(new String[0]);
		tempUser.notAllowIp = unAllowIpList.toArray(new String[0]);
		tempUser.allowDt = allowDtList.toArray(new String[0]);
		tempUser.notAllowDt = unAllowDtList.toArray(new String[0]);
		return true;
	}

	@Override
	protected void okPressed() {
		// Mode 3 has nothing to save, so OK only closes the dialog.
		if (actionType == 3) {
			destroy();
			return;
		}
		resetDemSession();// 重新获取会话
		// Adding: a non-null reply means success; the tree is refreshed and the dialog closed.
		if (actionType == 1) {
			proxyService.addUser(demSession, tempUser,
					new AsyncCallback<User>() {

						@Override
						public void onSuccess(User result) {
							if (result != null) {
								CommonTreeNode dbTypesTreeNode = null;
								// Both branches reach the same level: the parent of a users node,
								// or the grandparent of a user node.
								if (dbObjectTreeNode instanceof UsersTreeNode) {
									dbTypesTreeNode = dbObjectTreeNode
											.getParentNode();
								} else if (dbObjectTreeNode instanceof UserTreeNode) {
									dbTypesTreeNode = dbObjectTreeNode
											.getParentNode().getParentNode();
								}
								// The dialog closes either way; the refresh runs only when such a
								// node was found.
								if (dbTypesTreeNode == null) {
									destroy();
								} else {
									dbTypesTreeNode.refresh();
									destroy();
								}
							} else {
								// On a null result the dialog stays open and is re-enabled,
								// as on the failure path.
								SimpleMessageDialog.openError("添加用户信息失败!");
								enableDialog();
							}
						}

						@Override
						public void onFailure(Throwable caught) {
							// On failure the dialog stays open and is re-enabled so the user can
							// retry.
							Message.openError("添加用户信息失败!", caught, ProxyNode
									.getProxyConnTreeNode(dbObjectTreeNode));
							enableDialog();
						}
					});
		} else if (actionType == 2) {
			// Sends the user loaded in initDialog alongside the edited tempUser.
			proxyService.updateUser(demSession, this.user, this.tempUser,
					new AsyncCallback<User>() {

						@Override
						public void onFailure(Throwable caught) {
							Message.openError("修改用户信息失败!", caught, ProxyNode
									.getProxyConnTreeNode(dbObjectTreeNode));
							enableDialog();
						}

						@Override
						public void onSuccess(User result) {
							// A null reply means the edited user no longer exists; the dialog
							// stays open and is re-enabled.
							if (result == null) {
								SimpleMessageDialog.openError("修改的用户信息已不存在!");
								enableDialog();
							} else {
								// Unlike the add path, this always takes the grandparent of the
								// node the dialog was opened from.
								CommonTreeNode dbTypesTreeNode = dbObjectTreeNode
										.getParentNode().getParentNode();
								if (dbTypesTreeNode == null) {
									destroy();
								} else {
									dbTypesTreeNode.refresh();
									destroy();
								}
							}
						}
					});

		}
	}

	/**
	 * Keeps the previous session when the tree node yields none; the lookup runs twice when it
	 * succeeds.
	 */
	private void resetDemSession() {
		if (ProxyNode.getProxyDemSession(this.dbObjectTreeNode)!=null) {
			demSession=ProxyNode.getProxyDemSession(this.dbObjectTreeNode);
		}
	}

}
