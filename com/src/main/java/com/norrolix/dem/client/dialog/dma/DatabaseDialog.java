/*
 * Provides a SmartGWT dialog for entering or editing a monitored database or site: its type, host,
 * port, credentials, connection parameters, service name or start command, backup paths and
 * description. Static factories choose an action type, which decides the title, which type choices
 * appear and what OK does. OK can create or modify through the database service, add to or update
 * the site table of a parent GroupDialog, or run a group site scan. initDialog fills the host and
 * type lists and any old values, and the type's change handler shows or hides fields. checkFields
 * validates the form and builds newDB, which the test button and okPressed then read, so it must
 * succeed before either runs.
 */
package com.norrolix.dem.client.dialog.dma;

import com.norrolix.agent.plugin.service.model.RemoteFile;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonButton;
import com.norrolix.common.gwt.gui.CommonPasswordItem;
import com.norrolix.common.gwt.util.CHtmlUtil;
import com.norrolix.common.osservice.dm.Typeable;
import com.norrolix.common.osservice.os.model.OsServiceParams;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.model.dma.Database;
import com.norrolix.dem.client.model.dma.Mainframe;
import com.norrolix.dem.client.pane.DatabasesPane;
import com.norrolix.dem.client.service.IDMAgentServiceClientService;
import com.norrolix.dem.client.service.IDMAgentServiceClientServiceAsync;
import com.norrolix.dem.client.service.dma.IDatabaseService;
import com.norrolix.dem.client.service.dma.IDatabaseServiceAsync;
import com.norrolix.dem.client.service.dma.IGroupService;
import com.norrolix.dem.client.service.dma.IGroupServiceAsync;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.ButtonItem;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.Layout;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.menu.Menu;
import com.smartgwt.client.widgets.menu.MenuItem;
import com.smartgwt.client.widgets.menu.events.MenuItemClickEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

public class DatabaseDialog extends BaseDialog {

	private SelectItem typeItem;
	private MainframeComboBoxItem hostItem;
	private TextItem portItem;
	private TextItem userNameItem;
	private CommonPasswordItem passwordItem;
	private TextItem connParamsItem;
	private TextItem nameItem;
	private TextItem serviceNameItem;
	private TextItem startCommandItem;
	private TextItem backupSearchPathItem;
	private TextAreaItem descItem;
	private CommonButton testButton;
	private CommonButton testTypeButton;
	/**
	 * Chooses how the test button checks a connectable database: true runs a direct HttpSession
	 * test, false asks the agent service. The drop-down menu beside the test button toggles it.
	 */
	private boolean testTypeDirect = true;

	private IDMAgentServiceClientServiceAsync dmagentService = (IDMAgentServiceClientServiceAsync) GWT
			.create(IDMAgentServiceClientService.class);

	private IDatabaseServiceAsync dbService = (IDatabaseServiceAsync) GWT.create(IDatabaseService.class);
	private IGroupServiceAsync groupService = (IGroupServiceAsync) GWT.create(IGroupService.class);

	/**
	 * Mainframes keyed by id, the same ids the host combo box uses as values. It stays null when
	 * no mainframes were passed, so every host then fails checkMainframe.
	 */
	private LinkedHashMap<String, Mainframe> mfMap;
	/**
	 * Built afresh by each checkFields call from the visible form values; testPressed, okPressed
	 * and the process callbacks read it.
	 */
	private Database newDB;
	/**
	 * Record being edited, or the template for a scan; null for new and add. In MODIFY_ADD and
	 * SCAN modes it is updated in place through reset.
	 */
	private Database oldDB;
	private List<Mainframe> mfList;
	private CheckboxItem autoRestartItem;
	/**
	 * Type codes offered in the type selector, with the first one preselected; null or empty falls
	 * back to Typeable.DM_EXE_TYPES in initDialog.
	 */
	private List<String> supportTypes;
	/**
	 * Owner of the dialog; okPressed and afterOkPressed act on it only when it is a GroupDialog or
	 * a DatabasesPane respectively.
	 */
	private Layout parentLayout;

	/**
	 * These action types sit beside the inherited new and modify types that the factories,
	 * getDialogTitle and okPressed also test.
	 */
	public final static int ACTION_TYPE_ADD = 10;
	public final static int ACTION_TYPE_MODIFY_ADD = 11;
	public final static int ACTION_TYPE_SCAN = 12;

	/**
	 * Group type passed through to scanGroupSites; only the scan factory sets it.
	 */
	private String groupType;

	public DatabaseDialog(int actionType, Layout parentLayout, List<Mainframe> mfList, Database db,
			List<String> supportTypes, String groupType) {
		super(actionType);
		this.parentLayout = parentLayout;
		this.mfList = mfList;
		this.oldDB = db;
		this.supportTypes = supportTypes;
		this.groupType = groupType;
	}

	/**
	 * Create mode: no old record, and the caller's type list, which may leave the type selector
	 * visible for a choice.
	 */
	public static DatabaseDialog databaseCreateDialog(Layout parent, List<Mainframe> mfList, List<String> types) {
		return new DatabaseDialog(ACTION_TYPE_NEW, parent, mfList, null, types, null);
	}

	/**
	 * Modify mode limits the types to the record's own, so initDialog preselects that type and
	 * hides the selector.
	 */
	public static DatabaseDialog databaseModifyDialog(Layout parent, List<Mainframe> mfList, Database db) {
		return new DatabaseDialog(ACTION_TYPE_MODIFY, parent, mfList, db, Arrays.asList(new String[] { db.getType() }),
				null);
	}

	/**
	 * Adds a site to a GroupDialog's table without a server call; null types mean the default type
	 * list.
	 */
	public static DatabaseDialog databaseAddDialog(GroupDialog parent, List<Mainframe> mfList) {
		return new DatabaseDialog(ACTION_TYPE_ADD, parent, mfList, null, null, null);
	}

	/**
	 * Edits a site row of a GroupDialog in place, with its type fixed as in modify mode.
	 */
	public static DatabaseDialog databaseModifyAddDialog(GroupDialog parent, List<Mainframe> mfList, Database db) {
		return new DatabaseDialog(ACTION_TYPE_MODIFY_ADD, parent, mfList, db,
				Arrays.asList(new String[] { db.getType() }), null);
	}

	/**
	 * For group type "DPC" only "MP" is scannable; any other group type, including null, offers
	 * "DB" and "DDFS_DB". In scan mode the type selector stays visible even when it holds one
	 * type.
	 */
	public static DatabaseDialog databaseScanDialog(Layout parent, List<Mainframe> mfList, Database db, String groupType) {
		List<String> supportScanDbTypes = new ArrayList<String>();
		if (Typeable.equals(groupType, "DPC")) {
			supportScanDbTypes.add("MP");
		} else {
			supportScanDbTypes.add("DB");
			supportScanDbTypes.add("DDFS_DB");
		}
		return new DatabaseDialog(ACTION_TYPE_SCAN, parent, mfList, db, supportScanDbTypes, groupType);
	}

	@Override
	protected String getDialogTitle() {
		// The modify title appends the old record's name in quotes; an action type that no branch
		// matches gives an empty title.
		if (actionType == ACTION_TYPE_NEW) {
			return "添加数据库";
		}
		if (actionType == ACTION_TYPE_MODIFY) {
			return new StringBuilder().append("修改数据库").append(" - \"").append(oldDB.getName()).append("\"").toString();
		}
		if (actionType == ACTION_TYPE_ADD) {
			return "添加站点";
		}

		if (actionType == ACTION_TYPE_MODIFY_ADD) {
			return "编辑站点配置";
		}

		if (actionType == ACTION_TYPE_SCAN) {
			return "站点扫描";
		}
		return "";
	}

	@Override
	protected String getDialogImg() {
		return Images.DATABASE;
	}

	@Override
	protected int getDialogSize() {
		return 2;
	}

	@Override
	protected int getDialogMMCButton() {
		return 4;
	}

	@Override
	protected void createDialogArea(final VLayout layout) {
		DynamicForm form = new DynamicForm();
		form.setWidth100();
		form.setHeight100();
		form.setTitleAlign(Alignment.LEFT);
		// Six columns make two title/field/button groups per row; the column spans below rely on
		// this count.
		form.setNumCols(6);
		form.setColWidths("100", "*", "60", "100", "*", "60");
		layout.addMember(form);

		// The combo box resolves the chosen id through mfMap, which initDialog fills later, so
		// this lookup only works after initDialog.
		hostItem = new MainframeComboBoxItem() {
			@Override
			protected Mainframe getMainframe(String id) {
				return mfMap.get(id);
			}
		};
		hostItem.setTitle("*主机");
		hostItem.setWidth("*");
		hostItem.setColSpan(2);

		portItem = new TextItem();
		portItem.setTitle("*端口号");
		portItem.setWidth("*");
		portItem.setColSpan(2);
		// Only digit keys are accepted while typing; checkFields still parses the value with
		// Integer.valueOf, which also rejects numbers beyond the int range.
		portItem.setKeyPressFilter("[0-9]");

		userNameItem = new TextItem();
		userNameItem.setTitle("*用户名");
		userNameItem.setWidth("*");
		userNameItem.setColSpan(2);

		passwordItem = new CommonPasswordItem();
		passwordItem.setTitle("*密码");
		passwordItem.setWidth("*");
		passwordItem.setColSpan(2);

		connParamsItem = new TextItem();
		connParamsItem.setTitle("连接参数");
		connParamsItem.setWidth("*");
		connParamsItem.setColSpan(5);
		connParamsItem.setHint("格式: key1=value1&key2=value2, 多个参数间用'&'分隔");
		connParamsItem.setShowHint(true);
		connParamsItem.setShowHintInField(true);

		final ButtonItem configConnParamsItem = new ButtonItem();
		configConnParamsItem.setTitle("配置");
		configConnParamsItem.setWidth("*");
		configConnParamsItem.setColSpan(1);
		configConnParamsItem.setStartRow(false);
		configConnParamsItem.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {
			}
		});

		backupSearchPathItem = new TextItem();
		backupSearchPathItem.setTitle("备份扫描路径");
		backupSearchPathItem.setWidth("*");
		backupSearchPathItem.setColSpan(4);
		backupSearchPathItem.setHint("格式: path1;path2, 多个路径间用';'分隔");
		backupSearchPathItem.setShowHint(true);
		backupSearchPathItem.setShowHintInField(true);

		final ButtonItem browseBackupPathItem = new ButtonItem();
		browseBackupPathItem.setTitle("浏览");
		browseBackupPathItem.setWidth("*");
		browseBackupPathItem.setColSpan(1);
		browseBackupPathItem.setStartRow(false);
		browseBackupPathItem.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {
				// checkMainframe shows its own error and focuses the host field, so a null result
				// just ends the click.
				Mainframe mainframe = checkMainframe();
				if (mainframe == null)
					return;

				RemoteFileDialog dlg = new RemoteFileDialog(mainframe.getMfInfo().getOuterIp(), 2) {

					@Override
					protected void okPressed() {
						super.okPressed();
						RemoteFile[] remoteFiles = getSelectFiles();
						if (remoteFiles != null && remoteFiles.length > 0) {
							String backupPath = CStringUtil.trimToEmpty(backupSearchPathItem.getValueAsString());
							if (!(backupPath + ";").contains(remoteFiles[0].getPath() + ";")) {
								if (CStringUtil.isNotEmpty(backupPath)) {
									backupPath += ";";
								}
								backupPath += remoteFiles[0].getPath();
							}
							backupSearchPathItem.setValue(backupPath);
						}
					}
				};
				dlg.draw();
			}
		});

		descItem = new TextAreaItem();
		descItem.setTitle("描述");
		descItem.setWidth("*");
		descItem.setHeight("*");
		descItem.setColSpan(5);

		nameItem = new TextItem();
		nameItem.setTitle("名称");
		nameItem.setWidth("*");
		nameItem.setColSpan(5);
		nameItem.setHint("不指定将使用IP/PORT等信息进行标识");
		nameItem.setShowHint(true);
		nameItem.setShowHintInField(true);

		serviceNameItem = new TextItem();
		serviceNameItem.setTitle("服务名");
		serviceNameItem.setWidth("*");
		serviceNameItem.setColSpan(4);
		serviceNameItem.setHint("如果站点以服务方式启动,请填写服务名");
		serviceNameItem.setShowHintInField(true);

		final ButtonItem browseServiceItem = new ButtonItem();
		browseServiceItem.setTitle("浏览");
		browseServiceItem.setWidth("*");
		browseServiceItem.setStartRow(false);
		browseServiceItem.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {
				Mainframe mainframe = checkMainframe();
				if (mainframe == null)
					return;

				RemoteServiceDialog dlg = new RemoteServiceDialog(mainframe.getMfInfo().getOuterIp()) {

					@Override
					protected void okPressed() {
						super.okPressed();
						OsServiceParams[] services = getSelectServices();
						if (services == null || services.length == 0)
							return;
						serviceNameItem.setValue(services[0].getServiceName());
					}

					@Override
					protected String getFilterServiceType() {
						return typeItem.getValueAsString();
					}
				};
				dlg.draw();
			}
		});

		startCommandItem = new TextItem();
		startCommandItem.setTitle("启动命令");
		startCommandItem.setWidth("*");
		startCommandItem.setColSpan(4);
		startCommandItem.setHint("如果站点以脚本方式启动,请选择启动脚本");
		startCommandItem.setShowHintInField(true);

		final ButtonItem browseProcessItem = new ButtonItem();
		browseProcessItem.setTitle("浏览");
		browseProcessItem.setWidth("*");
		browseProcessItem.setColSpan(1);
		browseProcessItem.setStartRow(false);
		browseProcessItem.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {
				Mainframe mainframe = checkMainframe();
				if (mainframe == null)
					return;
				RemoteFileDialog dlg = new RemoteFileDialog(mainframe.getMfInfo().getOuterIp(), 1) {
					@Override
					protected void okPressed() {
						RemoteFile[] files = getSelectFiles();
						if (files == null || files.length == 0) {
							super.okPressed();
							return;
						}

						if (files.length != 1) {
							SimpleMessageDialog.openWarning("只能选择一个脚本!");
							super.okPressed();
							return;
						}

						startCommandItem.setValue((files[0].getPath() + " start"));
						super.okPressed();
					}
				};

				dlg.draw();
			}
		});

		autoRestartItem = new CheckboxItem();
		autoRestartItem.setStartRow(true);
		autoRestartItem.setShowTitle(false);
		autoRestartItem.setTitle("自动拉起");
		autoRestartItem.setColSpan(6);

		typeItem = new SelectItem();
		typeItem.setTitle("*站点类型");
		typeItem.setWidth("*");
		typeItem.setColSpan(6);
		// Shows or hides fields for the chosen type. Types that support a database connection mark
		// the port as required and show user name, password, connection parameters and backup
		// path; other types make the port optional and hide those fields. Hiding makes getVisible
		// false, so checkFields skips those checks and getFormItemValue returns null for them.
		typeItem.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				String type = typeItem.getValueAsString();
				boolean supportDbConnect = Database.supportDbConnect(type);
				if (supportDbConnect) {
					portItem.setTitle("*端口号");
					userNameItem.show();
					passwordItem.show();
					connParamsItem.show();

					backupSearchPathItem.show();
					browseBackupPathItem.show();
					boolean supportAutoRestart = Database.supportAutoRestart(type);
					if (supportAutoRestart) {
						autoRestartItem.show();
					} else {
						autoRestartItem.hide();
					}

					// A scan of a connectable type only needs type, host, port, credentials and
					// connection parameters, so every other field is hidden.
					if (actionType == ACTION_TYPE_SCAN) {
						backupSearchPathItem.hide();
						browseBackupPathItem.hide();
						nameItem.hide();
						serviceNameItem.hide();
						browseServiceItem.hide();
						startCommandItem.hide();
						browseProcessItem.hide();
						autoRestartItem.hide();
						descItem.hide();
					}
				} else {
					portItem.setTitle("端口号");
					userNameItem.hide();
					passwordItem.hide();
					connParamsItem.hide();

					backupSearchPathItem.hide();
					browseBackupPathItem.hide();
					if (Database.supportAutoRestart(type)) {
						autoRestartItem.show();
					} else {
						autoRestartItem.hide();
					}

					// For types without a database connection, a scan keeps the name, service name
					// and start command visible and hides only auto restart and description.
					if (actionType == ACTION_TYPE_SCAN) {
						autoRestartItem.hide();

						descItem.hide();
					}
				}
			}
		});

		// Item order sets the form's reading order; buttons with startRow false stay on the row of
		// the field before them.
		form.setItems(typeItem, hostItem, portItem, userNameItem, passwordItem, connParamsItem, nameItem,
				serviceNameItem, browseServiceItem, startCommandItem, browseProcessItem, backupSearchPathItem,
				browseBackupPathItem, autoRestartItem, descItem);
	}

	/**
	 * 建立底部按钮
	 * 
	 * @param hlayout
	 */
	@Override
	protected void createButton(HLayout hlayout) {
		// The leading 32-pixel label is kept in the inherited waiting field, at the left of the
		// button row.
		waiting = new Label();
		waiting.setWidth(32);
		waiting.setHeight(32);
		hlayout.addMember(waiting);

		Label leftFiller = new Label();
		leftFiller.setWidth100();
		leftFiller.setHeight(32);
		hlayout.addMember(leftFiller);

		hlayout.addMember(createTestLayout());

		Label gap = new Label();
		gap.setWidth(20);
		gap.setHeight(32);
		hlayout.addMember(gap);

		// getOCButton works as a bit mask: bit 1 adds the OK button and bit 2 the cancel button.
		// The gap between them appears only when both are present.
		if ((getOCButton() & 1) != 0) {
			okButton = new CommonButton(getOKButtonTitle(), 0);
			okButton.setWidth(100);
			okButton.setHeight(25);
			okButton.focus();
			hlayout.addMember(okButton);

			// Validation runs first so that newDB is built before okPressed reads it. The buttons
			// stay disabled until a callback re-enables them or the dialog closes.
			okButton.addClickHandler(new com.smartgwt.client.widgets.events.ClickHandler() {
				@Override
				public void onClick(com.smartgwt.client.widgets.events.ClickEvent event) {
					if (checkFields()) {
						DatabaseDialog.this.disableButtonsAndShowWaiting();
						DatabaseDialog.this.okPressed();
					}
				}
			});
		}

		if ((getOCButton() & 1) != 0 && (getOCButton() & 2) != 0) {
			gap = new Label();
			gap.setWidth(20);
			gap.setHeight(32);
			hlayout.addMember(gap);
		}

		if ((getOCButton() & 2) != 0) {
			cancleButton = new CommonButton(getCancleButtonTitle(), 0);
			cancleButton.setWidth(100);
			cancleButton.setHeight(25);
			cancleButton.addClickHandler(new com.smartgwt.client.widgets.events.ClickHandler() {
				@Override
				public void onClick(com.smartgwt.client.widgets.events.ClickEvent event) {
					// canCancle can veto the close; otherwise cancle runs before destroy removes
					// the dialog.
					if (canCancle()) {
						cancle();
						destroy();
					}
				}
			});
			hlayout.addMember(cancleButton);
		}

		Label rightFiller = new Label();
		rightFiller.setWidth100();
		rightFiller.setHeight(32);
		hlayout.addMember(rightFiller);

		Label busyLabelBk = new Label();
		busyLabelBk.setWidth(32);
		busyLabelBk.setHeight(32);
		busyLabelBk.hide();
		hlayout.addMember(busyLabelBk);
	}

	private HLayout createTestLayout() {
		HLayout testLayout = new HLayout();
		testLayout.setWidth(100);
		testLayout.setHeight(25);
		testLayout.setLayoutMargin(0);
		testLayout.setMembersMargin(0);

		// The test also runs checkFields first, since testPressed reads the newDB it builds.
		testButton = new CommonButton("测试", 0) {
			@Override
			protected void onButtonClick() {
				if (checkFields()) {
					testPressed();
				}
			}
		};
		testButton.setWidth(100);
		testButton.setHeight(25);
		testLayout.addMember(testButton);

		testTypeButton = new CommonButton(null, 1) {
			@Override
			protected String getButtonImage() {
				return Images.ARRAY_DOWN;
			}

			// Builds a new two-item menu on each click; the dot marks the mode stored in
			// testTypeDirect, and choosing an item only changes that flag.
			@Override
			protected void onButtonClick() {
				MenuItem directConnectItem = new MenuItem("直连测试", testTypeDirect ? Images.DOT : null);
				directConnectItem.addClickHandler(new com.smartgwt.client.widgets.menu.events.ClickHandler() {
					@Override
					public void onClick(MenuItemClickEvent event) {
						testTypeDirect = true;
					}
				});
				MenuItem agentConnectItem = new MenuItem("代理测试", testTypeDirect ? null : Images.DOT);
				agentConnectItem.addClickHandler(new com.smartgwt.client.widgets.menu.events.ClickHandler() {
					@Override
					public void onClick(MenuItemClickEvent event) {
						testTypeDirect = false;
					}
				});

				Menu typeMenu = new Menu();
				typeMenu.setItems(directConnectItem, agentConnectItem);
				typeMenu.showContextMenu();
			}
		};
		testTypeButton.setWidth(25);
		testTypeButton.setHeight(25);
		testLayout.addMember(testTypeButton);
		return testLayout;
	}

	@Override
	public void disableButtonsAndShowWaiting() {
		super.disableButtonsAndShowWaiting();
		if (testButton != null) {
			testButton.disable();
		}
		if (okButton != null) {
			okButton.disable();
		}
		if (cancleButton != null) {
			cancleButton.disable();
		}

	}

	@Override
	public void enableButtonsAndHideWaiting() {
		super.enableButtonsAndHideWaiting();
		if (testButton != null) {
			testButton.enable();
		}
		if (okButton != null) {
			okButton.enable();
		}
		if (cancleButton != null) {
			cancleButton.enable();
		}
	}

	private void testPressed() {
		disableButtonsAndShowWaiting();

		// Connectable types are tested by logging in with the entered credentials, either directly
		// or through the agent using the outer and inner IP. Other types are tested by asking the
		// agent for a process id, preferring the service name over the start command; checkFields
		// ensures that at least one of them is set for such types.
		if (newDB.supportDbConnect()) {
			if (testTypeDirect) {
				HttpSession httpSession = new HttpSession();
				httpSession.setDbSessionHost(newDB.getOuterIp());
				httpSession.setDbSessionPort(newDB.getPort());
				httpSession.setDbSessionUserName(newDB.getUserName());
				httpSession.setDbSessionPassword(newDB.getPassword());
				httpSession.setDbSessionParams(newDB.getConnParams());
				httpSession.testConnect(new AsyncCallback<String>() {
					@Override
					public void onSuccess(String result) {
						// An empty result string means success; any other text is shown as the
						// failure reason.
						if (CStringUtil.isEmpty(result)) {
							SimpleMessageDialog.openInformation("数据库连接成功!");
						} else {
							SimpleMessageDialog.openError("数据库连接失败!", new Throwable(result));
						}
						DatabaseDialog.this.enableButtonsAndHideWaiting();
					}

					@Override
					public void onFailure(Throwable caught) {
						SimpleMessageDialog.openError("数据库连接失败!", caught);
						DatabaseDialog.this.enableButtonsAndHideWaiting();
					}
				});
			} else {
				// For connectable types checkFields required the port and checked that it parses
				// as an int, so Integer.valueOf gets a valid value here.
				dmagentService.testConnect(newDB.getOuterIp(), newDB.getInnerIp(), Integer.valueOf(newDB.getPort()),
						newDB.getUserName(), newDB.getPassword(), newDB.getConnParams(), new AsyncCallback<Void>() {
							@Override
							public void onFailure(Throwable caught) {
								SimpleMessageDialog.openError("数据库连接失败!", caught);
								DatabaseDialog.this.enableButtonsAndHideWaiting();
							}

							@Override
							public void onSuccess(Void result) {
								SimpleMessageDialog.openInformation("数据库连接成功!");
								DatabaseDialog.this.enableButtonsAndHideWaiting();
							}
						});
			}
		} else {
			if (CStringUtil.isNotEmpty(newDB.getServiceName())) {
				dmagentService.getPid(newDB.getOuterIp(), newDB.getServiceName(), null, newDB.getType(), true,
						createCheckProcessCallback(true));
			} else if (CStringUtil.isNotEmpty(newDB.getStartParam())) {
				dmagentService.getPid(newDB.getOuterIp(), null, newDB.getStartParam(), newDB.getType(), false,
						createCheckProcessCallback(false));
			}
		}
	}

	/**
	 * Builds the callback for getPid, where a positive pid reports success. When a lookup by
	 * service name finds no process, it retries once by start command, passing both the service
	 * name and the start parameter with byService false. A second miss therefore ends with the
	 * failure message instead of looping.
	 */
	private AsyncCallback<Integer> createCheckProcessCallback(final boolean byService) {
		return new AsyncCallback<Integer>() {
			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError(newDB.getType() + "连接失败!", caught);
				DatabaseDialog.this.enableButtonsAndHideWaiting();
			}

			@Override
			public void onSuccess(Integer pid) {
				if (pid > 0) {
					if (byService) {
						SimpleMessageDialog.openInformation(newDB.getType() + "服务名连接成功!");
					} else {
						SimpleMessageDialog.openInformation(newDB.getType() + "通过启动命令连接成功!");
					}
					DatabaseDialog.this.enableButtonsAndHideWaiting();
				} else {
					if (byService) {
						dmagentService.getPid(newDB.getOuterIp(), newDB.getServiceName(), newDB.getStartParam(),
								newDB.getType(), false, createCheckProcessCallback(false));
					} else {
						SimpleMessageDialog.openInformation(newDB.getType() + "连接失败!");
						DatabaseDialog.this.enableButtonsAndHideWaiting();
					}
				}
			}
		};
	}

	@Override
	protected void initDialog() {
		// Host combo values map mainframe id to outer IP, so the user sees IPs while the form
		// keeps ids; mfMap holds the same ids for checkMainframe.
		if (mfList != null && mfList.size() > 0) {
			mfMap = new LinkedHashMap<String, Mainframe>();
			LinkedHashMap<String, String> tempMfMap = new LinkedHashMap<String, String>();
			for (Mainframe mf : mfList) {
				mfMap.put(mf.getId(), mf);
				tempMfMap.put(mf.getId(), mf.getMfInfo().getOuterIp());
			}
			hostItem.setValueMap(tempMfMap);
		}

		// 类型列表
		LinkedHashMap<String, String> resourceTypeMap = new LinkedHashMap<String, String>();
		// 列表缺省显示为所有数据库列表
		if (supportTypes == null || supportTypes.size() == 0) {
			supportTypes = Arrays.asList(Typeable.DM_EXE_TYPES);
		}
		for (String type : supportTypes) {
			resourceTypeMap.put(type, type);
		}
		typeItem.setValueMap(resourceTypeMap);
		typeItem.setValue(supportTypes.get(0));
		// Setting a value in code does not raise the changed event, so it is fired by hand to
		// apply the field visibility for the preselected type.
		typeItem.fireEvent(new ChangedEvent(typeItem.getJsObj()));
		// A single type needs no choice, except in scan mode, where the selector stays visible.
		if (supportTypes.size() == 1 && actionType != ACTION_TYPE_SCAN) {
			typeItem.hide();
		}

		// 如果是修改也，把旧值进行显示
		if (oldDB != null) {
			// The host is set by mainframe id; the type already matches because the modify
			// factories restrict the list to the old type. The name is unescaped for display only
			// when the record has its own name, otherwise the field is left blank.
			hostItem.setValue(oldDB.getMfId());
			portItem.setValue(oldDB.getPort());
			userNameItem.setValue(oldDB.getUserName());
			passwordItem.setValue(oldDB.getPassword());
			descItem.setValue(oldDB.getDesc());
			connParamsItem.setValue(oldDB.getConnParams());
			nameItem.setValue(oldDB.isHasName() ? CHtmlUtil.escape2Html(oldDB.getName()) : "");
			serviceNameItem.setValue(oldDB.getServiceName());
			startCommandItem.setValue(oldDB.getStartParam());
			autoRestartItem.setValue(oldDB.isAutoRestart());
			backupSearchPathItem.setValue(oldDB.getBackupSeachPath());
		}
	}

	/**
	 * Returns the mainframe for the selected id. It returns null, after showing an error and
	 * focusing the host field, when nothing is chosen or the id is not in mfMap.
	 */
	private Mainframe checkMainframe() {
		String value = hostItem.getValueAsString();
		if (CStringUtil.isEmpty(value)) {
			SimpleMessageDialog.openError("主机不能为空!");
			hostItem.focusInItem();
			return null;
		}

		if (mfMap == null || !mfMap.containsKey(value)) {
			SimpleMessageDialog.openError("无效的主机, 或主机上未启动数据库代理!");
			hostItem.focusInItem();
			return null;
		}
		return mfMap.get(value);
	}

	/**
	 * 检查用户输入的内容是否合法
	 * 
	 * @return 如果合法则返回true；反之false。
	 */
	@Override
	protected boolean checkFields() {
		// A new Database is built on every call; when editing, the old id is carried over.
		newDB = new Database();
		if (oldDB != null) {
			newDB.setId(oldDB.getId());
		}

		newDB.setType(typeItem.getValueAsString());

		Mainframe mainframe = checkMainframe();
		if (mainframe == null)
			return false;

		newDB.setMfId(mainframe.getId());
		newDB.setOuterIp(mainframe.getMfInfo().getOuterIp());
		newDB.setInnerIp(mainframe.getMfInfo().getInnerIp());

		String value = CStringUtil.trimToEmpty(portItem.getValueAsString());
		// The port is required only for connectable types, but any non-empty value must parse as
		// an int: "abc" or "99999999999" fails, while "1521" is stored as the string.
		if (newDB.supportDbConnect() && CStringUtil.isEmpty(value)) {
			SimpleMessageDialog.openError("端口号不能为空!");
			portItem.focusInItem();
			return false;
		}

		if (CStringUtil.isNotEmpty(value)) {
			try {
				Integer.valueOf(value);
			} catch (Exception e) {
				SimpleMessageDialog.openError("无效的端口号!");
				portItem.focusInItem();
				return false;
			}
			newDB.setPort(value);
		}

		// getVisible may be null for an item that was never shown or hidden, so only an explicit
		// false counts as hidden; hidden credentials are neither checked nor stored.
		if (!Boolean.FALSE.equals(userNameItem.getVisible())) {
			value = userNameItem.getValueAsString();
			if (CStringUtil.isEmpty(value)) {
				SimpleMessageDialog.openError("用户名不能为空!");
				userNameItem.focusInItem();
				return false;
			}
			newDB.setUserName(value);
		}

		if (!Boolean.FALSE.equals(passwordItem.getVisible())) {
			value = passwordItem.getValueAsString();
			if (CStringUtil.isEmpty(value)) {
				SimpleMessageDialog.openError("密码不能为空!");
				passwordItem.focusInItem();
				return false;
			}
			newDB.setPassword(value);
		}

		newDB.setConnParams(CStringUtil.trimToEmpty(getFormItemValue(connParamsItem)));
		newDB.setBackupSeachPath(CStringUtil.trimToEmpty(getFormItemValue(backupSearchPathItem)));

		// The name is escaped before the 100-character check, so the limit applies to the escaped
		// text. An empty name sets hasName to false.
		value = CHtmlUtil.html2Escape(CStringUtil.trimToEmpty(nameItem.getValueAsString()));
		if (value.length() > 100) {
			SimpleMessageDialog.openError("自定义名称长度不能超过100!");
			nameItem.focusInItem();
			return false;
		}
		newDB.setName(value);
		newDB.setHasName(CStringUtil.isNotEmpty(value));

		String service = getFormItemValue(serviceNameItem);
		String startParam = getFormItemValue(startCommandItem);
		// Types without a database connection need a service name or a start command; hidden
		// fields count as empty because getFormItemValue returns null.
		if (!newDB.supportDbConnect() && CStringUtil.isEmpty(service) && CStringUtil.isEmpty(startParam)) {
			SimpleMessageDialog.openError("服务名和启动命令不能同时为空!");
			serviceNameItem.focusInItem();
			return false;
		}
		newDB.setServiceName(service);
		newDB.setStartParam(startParam);

		// The auto-restart flag is left unset when the checkbox is hidden for this type or mode.
		if (!Boolean.FALSE.equals(autoRestartItem.getVisible())) {
			newDB.setAutoRestart(autoRestartItem.getValueAsBoolean());
		}

		value = descItem.getValueAsString();
		// An empty or null description passes; otherwise more than 500 characters is rejected.
		if (CStringUtil.isNotEmpty(value) && value.length() > 500) {
			SimpleMessageDialog.openError("描述长度不能超过500!");
			descItem.focusInItem();
			return false;
		}
		newDB.setDesc(value);

		return true;
	}

	/**
	 * Returns null for a hidden item, so fields that do not apply to the current type or mode are
	 * not saved.
	 */
	private String getFormItemValue(TextItem item) {
		if (!Boolean.FALSE.equals(item.getVisible())) {
			return item.getValueAsString();
		}
		return null;
	}

	@Override
	protected void okPressed() {
		// NEW and MODIFY go to the database service. Success runs afterOkPressed before the base
		// okPressed, and failure re-enables the buttons and keeps the dialog open.
		if (actionType == ACTION_TYPE_NEW) {
			dbService.createDatabase(newDB, new AsyncCallback<Database>() {
				@Override
				public void onSuccess(Database result) {
					DatabaseDialog.this.afterOkPressed(result);
					DatabaseDialog.super.okPressed();
				}

				@Override
				public void onFailure(Throwable caught) {
					SimpleMessageDialog.openError("添加数据库失败!", caught);
					DatabaseDialog.this.enableButtonsAndHideWaiting();
				}
			});
		} else if (actionType == ACTION_TYPE_MODIFY) {
			// The server gets both the old and the new record; afterOkPressed merges the returned
			// record into oldDB.
			dbService.modifyDatabase(oldDB, newDB, new AsyncCallback<Database>() {
				@Override
				public void onFailure(Throwable caught) {
					SimpleMessageDialog.openError("修改数据库失败!", caught);
					DatabaseDialog.this.enableButtonsAndHideWaiting();
				}

				@Override
				public void onSuccess(Database result) {
					DatabaseDialog.this.afterOkPressed(result);
					DatabaseDialog.super.okPressed();
				}
			});
		} else if (actionType == ACTION_TYPE_MODIFY_ADD || actionType == ACTION_TYPE_ADD) {
			// ADD and MODIFY_ADD change only the parent GroupDialog's site table in memory;
			// without such a parent, the buttons are re-enabled and nothing else happens.
			CommonTable siteTable = null;
			if (parentLayout != null && parentLayout instanceof GroupDialog) {
				siteTable = ((GroupDialog) parentLayout).getSiteTable();
			}
			if (siteTable == null) {
				this.enableButtonsAndHideWaiting();
				return;
			}

			Object[] objs = siteTable.getElements();
			if (actionType == ACTION_TYPE_ADD) {
				// An empty or null table cannot hold a duplicate, so the new site is added
				// straight away.
				if (objs == null || objs.length == 0) {
					siteTable.addElement(newDB);
					super.okPressed();
					return;
				}

				// existDb shows its own error when it finds a match, so the else branch only
				// re-enables the buttons.
				if (!existDb(objs, newDB)) {
					siteTable.addElement(newDB);
					super.okPressed();
					return;
				} else {
					this.enableButtonsAndHideWaiting();
					return;
				}
			} else {
				// reset copies the new values into the row object already in the table, and
				// refreshElement then redraws that row.
				oldDB.reset(newDB);
				siteTable.refreshElement(oldDB);
				super.okPressed();
			}
		} else if (actionType == ACTION_TYPE_SCAN) {
			CommonTable siteTable = null;
			if (parentLayout != null && parentLayout instanceof GroupDialog) {
				siteTable = ((GroupDialog) parentLayout).getSiteTable();
			}
			if (siteTable == null) {
				this.enableButtonsAndHideWaiting();
				return;
			}
			// oldDB takes the entered values before the scan call. Results go to a
			// ScanSitesSelectDialog opened on the GroupDialog; an empty or null list shows a
			// warning and keeps this dialog open.
			oldDB.reset(newDB);
			groupService.scanGroupSites(newDB, groupType, new AsyncCallback<List<Database>>() {
				@Override
				public void onSuccess(List<Database> result) {
					if (result != null && result.size() > 0) {
						ScanSitesSelectDialog dialog = new ScanSitesSelectDialog((GroupDialog) parentLayout, result);
						dialog.draw();
						DatabaseDialog.super.okPressed();
					} else {
						SimpleMessageDialog.openWarning("未扫描到站点!");
						DatabaseDialog.this.enableButtonsAndHideWaiting();
					}
				}

				@Override
				public void onFailure(Throwable caught) {
					SimpleMessageDialog.openError("扫描站点失败!", caught);
					DatabaseDialog.this.enableButtonsAndHideWaiting();
				}
			});

		}
	}

	/**
	 * NEW refreshes the whole DatabasesPane; MODIFY copies the server's result into oldDB and
	 * refreshes just that record. Other modes do nothing here.
	 */
	protected void afterOkPressed(Database db) {
		if (actionType == ACTION_TYPE_NEW) {
			if (parentLayout != null && parentLayout instanceof DatabasesPane) {
				((DatabasesPane) parentLayout).refresh();
			}
		} else if (actionType == ACTION_TYPE_MODIFY) {
			oldDB.reset(db);
			if (parentLayout != null && parentLayout instanceof DatabasesPane) {
				((DatabasesPane) parentLayout).refreshDatabase(oldDB);
			}
		}
	}

	/**
	 * Returns true, after showing an error, at the first row that clashes with newDb. Connectable
	 * types clash on equal names. Other types clash when the outer IP matches and either both
	 * service names are non-empty and equal, or both start commands are non-empty and equal. For
	 * example, with the same IP, empty service names on both and "x start" as the start command on
	 * both, the rows clash.
	 */
	private boolean existDb(Object[] objs, Database newDb) {
		for (Object obj : objs) {
			Database existDb = (Database) obj;
			if (newDb.supportDbConnect()) {
				if (CStringUtil.equals(existDb.getName(), newDb.getName())) {
					SimpleMessageDialog.openError("相同主机和端口号对应的" + existDb.getType() + "站点已存在.");
					return true;
				}
			} else {
				if (CStringUtil.equals(existDb.getOuterIp(), newDb.getOuterIp())
						&& (CStringUtil.isNotEmpty(existDb.getServiceName())
								&& CStringUtil.isNotEmpty(newDb.getServiceName())
								&& CStringUtil.equals(existDb.getServiceName(), newDb.getServiceName())
								|| CStringUtil.isNotEmpty(existDb.getStartParam())
										&& CStringUtil.isNotEmpty(newDb.getStartParam())
										&& CStringUtil.equals(existDb.getStartParam(), newDb.getStartParam()))) {
					SimpleMessageDialog
							.openError("相同服务名或启动命令对应的" + existDb.getType() + "站点已存在.");
					return true;
				}
			}
		}
		return false;
	}
}
