/*
 * Dialog that creates or edits a database alert, either an error alert keyed by an error type and
 * optional code or an event alert keyed by an event group and a bit mask of chosen events, plus
 * per-operator email and network-message notification flags. The constructor chooses the working
 * object, createDialog builds the pages, and initDialog fills them and loads operators over two
 * chained asynchronous calls. checkFields copies the form into tempAlert and tempNotifyList, which
 * okPressed and buildDDL send to the agent service. The edited alert and its old notify list go
 * along too when modifying. On success resetAlert copies the server's result back into the node's
 * alert object.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonCaseTextItem;
import com.norrolix.common.gwt.gui.CommonNumberTextItem;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.navigate.dbtool.node.manager.AlertNode;
import com.norrolix.dem.client.service.dbtool.manager.IAgentService;
import com.norrolix.dem.client.service.dbtool.manager.IAgentServiceAsync;
import com.norrolix.dem.shared.DEM;
import com.norrolix.manager.model.Alert;
import com.norrolix.manager.model.AlertNotify;
import com.norrolix.manager.model.Operator;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.ListGridFieldType;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.CanvasItem;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class AlertDialog extends DatabaseObjectDialog
{
	/**
	 * Insertion-ordered maps so the select items list options in the order put here; keys are the
	 * numeric codes stored as the alert's type and error type.
	 */
	private final static LinkedHashMap<String, String>	ALERT_TYPES			= new LinkedHashMap<String, String>();
	private final static LinkedHashMap<String, String>	ERROR_TYPES_ERROR	= new LinkedHashMap<String, String>();
	private final static LinkedHashMap<String, String>	ERROR_TYPES_EVENT	= new LinkedHashMap<String, String>();
	/**
	 * Error type "12" is the only error choice that lets the user type an error code; event types
	 * "1" to "4" each select one checkbox group on the event-code canvas.
	 */
	static
	{
		ALERT_TYPES.put("0", "错误警报");
		ALERT_TYPES.put("1", "事件警报");
		ERROR_TYPES_ERROR.put("1", "常规错误");
		ERROR_TYPES_ERROR.put("2", "启动错误");
		ERROR_TYPES_ERROR.put("3", "系统错误");
		ERROR_TYPES_ERROR.put("4", "服务器配置错误");
		ERROR_TYPES_ERROR.put("5", "分析阶段错误");
		ERROR_TYPES_ERROR.put("6", "权限错误");
		ERROR_TYPES_ERROR.put("7", "运行时错误");
		ERROR_TYPES_ERROR.put("8", "备份恢复错误");
		ERROR_TYPES_ERROR.put("9", "作业管理错误");
		ERROR_TYPES_ERROR.put("10", "数据库复制错误");
		ERROR_TYPES_ERROR.put("11", "其他错误");
		ERROR_TYPES_ERROR.put("12", "指定错误码");
		ERROR_TYPES_EVENT.put("1", "DDL事件");
		ERROR_TYPES_EVENT.put("2", "授权回收事件");
		ERROR_TYPES_EVENT.put("3", "连接或断开数据库事件");
		ERROR_TYPES_EVENT.put("4", "数据库备份恢复事件");
	}

	private CommonCaseTextItem					alertNameTextItem;
	private CheckboxItem						enableCheckboxItem;
	private SelectItem							alertTypeSelectItem;
	private SelectItem							errorTypeSelectItem;
	private TextItem							errorCodeTextItem;
	/**
	 * Form item wrapping the nested form of ten event checkboxes; shown only for event alerts,
	 * while errorCodeTextItem is shown only for error alerts.
	 */
	private CanvasItem							errorCodeCanvas;
	private CheckboxItem						createCheckbox;
	private CheckboxItem						alterCheckbox;
	private CheckboxItem						dropCheckbox;
	private CheckboxItem						truncCheckbox;
	private CheckboxItem						grantCheckbox;
	private CheckboxItem						revokeCheckbox;
	private CheckboxItem						loginCheckbox;
	private CheckboxItem						logoutCheckbox;
	private CheckboxItem						backupCheckbox;
	private CheckboxItem						restoreCheckbox;
	private TextItem							additionInfoTextItem;
	private CommonNumberTextItem				delayTimeNumberItem;
	private CommonTable							optListTable;

	/**
	 * The tree node's own alert, updated in place by resetAlert after a successful save; in modify
	 * mode it is also sent as the old state.
	 */
	private Alert								alert;
	/**
	 * Working copy filled by checkFields; in create mode it is the same object as alert, in modify
	 * mode a fresh object carrying only the id and name.
	 */
	private Alert								tempAlert;
	private List<Operator>						optList;
	/**
	 * Notify settings already stored for the alert, loaded only in modify mode and used both to
	 * preset table rows and as the old state on save.
	 */
	private List<AlertNotify>					notifyList;
	/**
	 * Assigned only in checkFields, from the rows currently in the operator table.
	 */
	private List<AlertNotify>					tempNotifyList;

	/**
	 * GWT RPC proxy for the agent service; every load, save and DDL request in this dialog goes
	 * through it.
	 */
	private IAgentServiceAsync					alertService		= (IAgentServiceAsync)GWT.create(IAgentService.class);

	/**
	 * actionType 1 means create; any other value is handled as modify of the node's existing
	 * alert.
	 */
	public AlertDialog(int actionType, AlertNode alertNode)
	{
		super(actionType, alertNode);
		alert = (Alert)dbObjectTreeNode.getNodeObject();
		if (actionType == 1)
		{
			tempAlert = alert;
		}
		else
		{
			// Modify
			tempAlert = new Alert();
			// Only id and name are carried over; every other field is filled from the form by
			// checkFields before the object is sent.
			tempAlert.setId(alert.getId());
			tempAlert.setName(alert.getName());
		}
	}

	@Override
	protected String getDialogImg()
	{
		return Images.AGENT_ALERT;
	}

	@Override
	protected String getDatabaseObjectTypeName()
	{
		return "警报";
	}

	/**
	 * The DDL page is added last, after the general and notification pages, so the general page
	 * sits at index 0, which selectPage(0) relies on.
	 */
	@Override
	protected void createDialog()
	{
		addGeneralPage();
		addNotifyPage();
		addDDLPage();
	}

	/**
	 * Builds the general page on a four-column grid; the two select items drive which of the
	 * error-code text box and event-code canvas is visible and enabled through the change handlers
	 * set up at the end.
	 */
	private void addGeneralPage()
	{
		int colSpan = 4;

		DynamicForm generalForm = newPage("常规");
		generalForm.setWrapItemTitles(false);
		generalForm.setNumCols(colSpan);
		generalForm.setColWidths(new Object[] { 60, "*", "*", 60 });

		alertNameTextItem = new CommonCaseTextItem(
				!DEM.preference.getManagerPreference().isAddDoubleQuote() ? 1 : 0);
		alertNameTextItem.setWidth("*");
		// The name's title cell, its two field columns and the untitled enable checkbox together
		// fill the four grid columns on one row.
		alertNameTextItem.setColSpan(colSpan - 2);
		alertNameTextItem.setTitle("警报名");
		alertNameTextItem.setHeight(25);

		enableCheckboxItem = new CheckboxItem();
		enableCheckboxItem.setWidth("*");
		enableCheckboxItem.setColSpan(1);
		enableCheckboxItem.setShowTitle(false);
		enableCheckboxItem.setTitle("启用");
		enableCheckboxItem.setHeight(25);

		alertTypeSelectItem = new SelectItem();
		alertTypeSelectItem.setWidth("*");
		alertTypeSelectItem.setColSpan(colSpan);
		alertTypeSelectItem.setDefaultToFirstOption(true);
		alertTypeSelectItem.setTitle("警报类型");
		alertTypeSelectItem.setValueMap(ALERT_TYPES);
		alertTypeSelectItem.setHeight(25);

		errorTypeSelectItem = new SelectItem();
		errorTypeSelectItem.setWidth("*");
		errorTypeSelectItem.setColSpan(colSpan);
		errorTypeSelectItem.setDefaultToFirstOption(true);
		errorTypeSelectItem.setTitle("错误类型");
		errorTypeSelectItem.setValueMap(ERROR_TYPES_ERROR);
		errorTypeSelectItem.setHeight(25);

		errorCodeTextItem = new TextItem();
		errorCodeTextItem.setWidth(465);
		errorCodeTextItem.setColSpan(colSpan);
		errorCodeTextItem.setTitle("错误编码");
		errorCodeTextItem.setHint("(小于0)");
		errorCodeTextItem.setHeight(25);

		additionInfoTextItem = new TextItem();
		additionInfoTextItem.setWidth("*");
		additionInfoTextItem.setColSpan(colSpan);
		additionInfoTextItem.setTitle("包含信息");
		additionInfoTextItem.setHeight(25);

		delayTimeNumberItem = new CommonNumberTextItem();
		delayTimeNumberItem.setWidth(440);
		delayTimeNumberItem.setColSpan(colSpan);
		delayTimeNumberItem.setTitle("延迟时间");
		delayTimeNumberItem.setHint("(秒:0~3600)");
		delayTimeNumberItem.setHeight(25);

		// Must run before setFields, since it creates errorCodeCanvas and the ten checkboxes that
		// the form and the handlers below refer to.
		addErrorCodeCanvasItem();

		generalForm.setFields(alertNameTextItem, enableCheckboxItem, alertTypeSelectItem, errorTypeSelectItem,
				errorCodeTextItem, errorCodeCanvas, additionInfoTextItem, delayTimeNumberItem);

		// Switching alert type resets the error type to "1" and swaps its option map; for error
		// alerts the code box is disabled because type 1 is not the code-entry type 12, and for
		// event alerts the DDL group (type 1) is shown.
		alertTypeSelectItem.addChangedHandler(new ChangedHandler()
		{
			@Override
			public void onChanged(ChangedEvent event)
			{
				if (Integer.valueOf(alertTypeSelectItem.getValueAsString()) == 0)
				{
					errorTypeSelectItem.setTitle("错误类型");
					errorTypeSelectItem.setValue(1);
					errorTypeSelectItem.setValueMap(ERROR_TYPES_ERROR);
					errorCodeTextItem.show();
					errorCodeTextItem.disable();
					errorCodeCanvas.hide();
				}
				else
				{
					errorTypeSelectItem.setTitle("事件类型");
					errorTypeSelectItem.setValue(1);
					errorTypeSelectItem.setValueMap(ERROR_TYPES_EVENT);
					errorCodeTextItem.hide();
					errorCodeCanvas.show();
					createCheckbox.show();
					alterCheckbox.show();
					dropCheckbox.show();
					truncCheckbox.show();
					grantCheckbox.hide();
					revokeCheckbox.hide();
					loginCheckbox.hide();
					logoutCheckbox.hide();
					backupCheckbox.hide();
					restoreCheckbox.hide();
				}
			}
		});

		// Changing the error type either toggles the code box (error alerts) or shows exactly one
		// checkbox group and hides the rest (event alerts); the checked state of hidden boxes is
		// kept.
		errorTypeSelectItem.addChangedHandler(new ChangedHandler()
		{
			@Override
			public void onChanged(ChangedEvent event)
			{
				if (Integer.valueOf(alertTypeSelectItem.getValueAsString()) == 0)
				{
					// Only error type 12 accepts a user-entered code; checkFields stores -1 for
					// every other error type.
					if (Integer.valueOf(errorTypeSelectItem.getValueAsString()) == 12)
					{
						errorCodeTextItem.enable();
					}
					else
					{
						errorCodeTextItem.disable();
					}
				}
				else
				{
					// Event groups: 1 shows create/alter/drop/truncate, 2 grant/revoke, 3
					// login/logout, 4 backup/restore.
					if (Integer.valueOf(errorTypeSelectItem.getValueAsString()) == 1)
					{
						createCheckbox.show();
						alterCheckbox.show();
						dropCheckbox.show();
						truncCheckbox.show();
						grantCheckbox.hide();
						revokeCheckbox.hide();
						loginCheckbox.hide();
						logoutCheckbox.hide();
						backupCheckbox.hide();
						restoreCheckbox.hide();
					}
					else if (Integer.valueOf(errorTypeSelectItem.getValueAsString()) == 2)
					{
						createCheckbox.hide();
						alterCheckbox.hide();
						dropCheckbox.hide();
						truncCheckbox.hide();
						grantCheckbox.show();
						revokeCheckbox.show();
						loginCheckbox.hide();
						logoutCheckbox.hide();
						backupCheckbox.hide();
						restoreCheckbox.hide();
					}
					else if (Integer.valueOf(errorTypeSelectItem.getValueAsString()) == 3)
					{
						createCheckbox.hide();
						alterCheckbox.hide();
						dropCheckbox.hide();
						truncCheckbox.hide();
						grantCheckbox.hide();
						revokeCheckbox.hide();
						loginCheckbox.show();
						logoutCheckbox.show();
						backupCheckbox.hide();
						restoreCheckbox.hide();
					}
					else if (Integer.valueOf(errorTypeSelectItem.getValueAsString()) == 4)
					{
						createCheckbox.hide();
						alterCheckbox.hide();
						dropCheckbox.hide();
						truncCheckbox.hide();
						grantCheckbox.hide();
						revokeCheckbox.hide();
						loginCheckbox.hide();
						logoutCheckbox.hide();
						backupCheckbox.show();
						restoreCheckbox.show();
					}
				}
			}
		});
	}

	/**
	 * Builds the event checkboxes in a separate four-column form placed inside errorCodeCanvas;
	 * the order set here fixes how they wrap in that grid.
	 */
	private void addErrorCodeCanvasItem()
	{
		DynamicForm form = new DynamicForm();
		form.setWidth100();
		form.setPadding(6);
		form.setCellPadding(4);
		form.setTitleAlign(Alignment.LEFT);
		form.setWrapItemTitles(false);
		form.setNumCols(4);
		form.setColWidths(new Object[] { 60, 60, 60, 60 });

		createCheckbox = new CheckboxItem();
		createCheckbox.setWidth("*");
		createCheckbox.setColSpan(1);
		createCheckbox.setTitle("create");
		createCheckbox.setShowTitle(false);
		// All event checkboxes start hidden; the change handlers and initGeneralPage show only the
		// group that matches the chosen event type.
		createCheckbox.setVisible(false);

		alterCheckbox = new CheckboxItem();
		alterCheckbox.setWidth("*");
		alterCheckbox.setColSpan(1);
		alterCheckbox.setTitle("alter");
		alterCheckbox.setShowTitle(false);
		alterCheckbox.setVisible(false);

		dropCheckbox = new CheckboxItem();
		dropCheckbox.setWidth("*");
		dropCheckbox.setColSpan(1);
		dropCheckbox.setTitle("drop");
		dropCheckbox.setShowTitle(false);
		dropCheckbox.setVisible(false);

		truncCheckbox = new CheckboxItem();
		truncCheckbox.setWidth("*");
		truncCheckbox.setColSpan(1);
		truncCheckbox.setTitle("truncate");
		truncCheckbox.setShowTitle(false);
		truncCheckbox.setVisible(false);

		grantCheckbox = new CheckboxItem();
		grantCheckbox.setWidth("*");
		grantCheckbox.setColSpan(1);
		grantCheckbox.setTitle("grant");
		grantCheckbox.setShowTitle(false);
		grantCheckbox.setVisible(false);

		revokeCheckbox = new CheckboxItem();
		revokeCheckbox.setWidth("*");
		revokeCheckbox.setColSpan(1);
		revokeCheckbox.setTitle("revoke");
		revokeCheckbox.setShowTitle(false);
		revokeCheckbox.setVisible(false);

		loginCheckbox = new CheckboxItem();
		loginCheckbox.setWidth("*");
		loginCheckbox.setColSpan(1);
		loginCheckbox.setTitle("login");
		loginCheckbox.setShowTitle(false);
		loginCheckbox.setVisible(false);

		logoutCheckbox = new CheckboxItem();
		logoutCheckbox.setWidth("*");
		logoutCheckbox.setColSpan(1);
		logoutCheckbox.setTitle("logout");
		logoutCheckbox.setShowTitle(false);
		logoutCheckbox.setVisible(false);

		backupCheckbox = new CheckboxItem();
		backupCheckbox.setWidth("*");
		backupCheckbox.setColSpan(1);
		backupCheckbox.setTitle("backup");
		backupCheckbox.setShowTitle(false);
		backupCheckbox.setVisible(false);

		restoreCheckbox = new CheckboxItem();
		restoreCheckbox.setWidth("*");
		restoreCheckbox.setColSpan(1);
		restoreCheckbox.setTitle("restore");
		restoreCheckbox.setShowTitle(false);
		restoreCheckbox.setVisible(false);

		form.setFields(createCheckbox, alterCheckbox, dropCheckbox, truncCheckbox, grantCheckbox, revokeCheckbox,
				loginCheckbox, logoutCheckbox, backupCheckbox, restoreCheckbox);

		errorCodeCanvas = new CanvasItem();
		errorCodeCanvas.setTitle("事件编码");
		errorCodeCanvas.setWidth("*");
		errorCodeCanvas.setHeight(25);
		errorCodeCanvas.setCanvas(form);
	}

	/**
	 * The notification page holds only the operator table, embedded through a CanvasItem so it can
	 * live inside the page's form.
	 */
	private void addNotifyPage()
	{
		optListTable = this.getOptListTable();
		optListTable.setWidth100();
		optListTable.setHeight100();
		VLayout tableVlayout = optListTable.getActionLayout("操作员列表");
		tableVlayout.setWidth100();
		tableVlayout.setHeight100();

		CanvasItem tableCanvasItem = new CanvasItem();
		tableCanvasItem.setWidth("*");
		tableCanvasItem.setShowTitle(false);
		tableCanvasItem.setColSpan(2);
		tableCanvasItem.setCanvas(tableVlayout);

		DynamicForm generalForm = newPage("通知信息");
		generalForm.setFields(tableCanvasItem);
	}

	/**
	 * Table rows are AlertNotify objects: column 0 shows the operator name, columns 1 and 2 are
	 * boolean checkboxes for email and network-message notification.
	 */
	private CommonTable getOptListTable()
	{
		return new CommonTable()
		{
			@Override
			protected String[] getColumnHeaders()
			{
				return new String[] { "操作员", "电子邮件通知", "网络消息通知" };
			}

			@Override
			protected ListGridFieldType getColumnType(int columnIndex)
			{
				switch (columnIndex)
				{
				case 1:
				case 2:
					return ListGridFieldType.BOOLEAN;
				default:
					return super.getColumnType(columnIndex);
				}
			}

			@Override
			protected Alignment getColumnAlign(int columnIndex)
			{
				switch (columnIndex)
				{
				case 1:
				case 2:
					return Alignment.CENTER;
				default:
					return Alignment.LEFT;
				}
			}

			// Only the two flag columns are made editable here; whether the name column can be
			// edited is left to the base table.
			@Override
			protected boolean canModify(Object element, int columnIndex)
			{
				switch (columnIndex)
				{
				case 1:
				case 2:
					return true;
				default:
					return super.canModify(element, columnIndex);
				}
			}

			// Edits are written straight into the row's AlertNotify, so checkFields later picks
			// them up just by collecting the table's elements.
			@Override
			protected void modify(Object element, int column, Object newValue)
			{
				AlertNotify notify = (AlertNotify)element;
				// Boolean.valueOf yields true only for the text "true" in any letter case; any
				// other text, including an empty one after trimming, gives false.
				String str = CStringUtil.trimToEmpty(newValue.toString());
				boolean value = Boolean.valueOf(str);
				switch (column)
				{
				case 1:
					notify.setEnableEmail(value);
					break;
				case 2:
					notify.setEnableNetSend(value);
					break;
				default:
					break;
				}
			}

			@Override
			protected Object getColumnWidthCommon(int columnIndex)
			{
				switch (columnIndex)
				{
				case 0:
					return 300;
				default:
					return "*";
				}
			}

			// Flag columns return Boolean values to match the BOOLEAN type given by getColumnType.
			@Override
			protected Object getColumnText(Object element, int columnIndex)
			{
				Object text = "";
				AlertNotify alertNotify = (AlertNotify)element;
				switch (columnIndex)
				{
				case 0:
					text = alertNotify.getOptName();
					break;
				case 1:
					text = alertNotify.isEnableEmail();
					break;
				case 2:
					text = alertNotify.isEnableNetSend();
					break;
				default:
					break;
				}
				return text;
			}
		};
	}

	@Override
	protected void initDialog()
	{
		initGeneralPage();
		initNotifyPage();
	}

	/**
	 * Create mode only sets defaults; modify mode loads the stored alert, locks the name, and
	 * rebuilds the visibility the change handlers would have produced, since setting values here
	 * does not run them.
	 */
	private void initGeneralPage()
	{
		if (actionType == 1)
		{
			enableCheckboxItem.setValue(true);
			errorCodeTextItem.disable();
			errorCodeCanvas.hide();
		}
		else
		{
			alertNameTextItem.setValue(alert.getName());
			alertNameTextItem.disable();

			enableCheckboxItem.setValue(alert.isEnable());
			alertTypeSelectItem.setValue(alert.getType());
			additionInfoTextItem.setValue(alert.getAddText());
			delayTimeNumberItem.setValue(alert.getDelayTime());

			// For event alerts the stored code is a bit mask; e.g. a DDL alert with code 0x05 has
			// bits 0x01 and 0x04 set, so create and drop are checked while alter and truncate stay
			// unchecked.
			int errorCode = alert.getErrCode();
			switch (alert.getType())
			{
			// Only types 0 and 1 are handled; any other stored type leaves the error-type fields
			// untouched.
			case 0:
				errorTypeSelectItem.setValueMap(ERROR_TYPES_ERROR);
				errorTypeSelectItem.setValue(alert.getErrType());
				errorCodeTextItem.show();
				errorCodeCanvas.hide();
				if (alert.getErrType() == 12)
				{
					errorCodeTextItem.enable();
					errorCodeTextItem.setValue(errorCode);
				}
				else
				{
					errorCodeTextItem.disable();
					errorCodeTextItem.setValue("");
				}
				break;
			case 1:
				errorTypeSelectItem.setValueMap(ERROR_TYPES_EVENT);
				errorTypeSelectItem.setValue(alert.getErrType());
				errorCodeTextItem.hide();
				errorCodeCanvas.show();
				// Only the matching group is shown; the other checkboxes stay hidden from their
				// initial setVisible(false).
				switch (alert.getErrType())
				{
				case 1:
					createCheckbox.show();
					alterCheckbox.show();
					dropCheckbox.show();
					truncCheckbox.show();
					if ((errorCode & 0x01) != 0)
					{
						createCheckbox.setValue(true);
					}
					if ((errorCode & 0x02) != 0)
					{
						alterCheckbox.setValue(true);
					}
					if ((errorCode & 0x04) != 0)
					{
						dropCheckbox.setValue(true);
					}
					if ((errorCode & 0x08) != 0)
					{
						truncCheckbox.setValue(true);
					}
					break;
				case 2:
					grantCheckbox.show();
					revokeCheckbox.show();
					if ((errorCode & 0x01) != 0)
					{
						grantCheckbox.setValue(true);
					}
					if ((errorCode & 0x02) != 0)
					{
						revokeCheckbox.setValue(true);
					}
					break;
				case 3:
					loginCheckbox.show();
					logoutCheckbox.show();
					if ((errorCode & 0x01) != 0)
					{
						loginCheckbox.setValue(true);
					}
					if ((errorCode & 0x02) != 0)
					{
						logoutCheckbox.setValue(true);
					}
					break;
				case 4:
					backupCheckbox.show();
					restoreCheckbox.show();
					if ((errorCode & 0x01) != 0)
					{
						backupCheckbox.setValue(true);
					}
					if ((errorCode & 0x02) != 0)
					{
						restoreCheckbox.setValue(true);
					}
					break;
				default:
					break;
				}
				break;
			}
		}
	}

	/**
	 * Operators are fetched first; in modify mode the stored notify list is then fetched inside
	 * the first callback, so optList is always set before the inner callback reads it.
	 */
	private void initNotifyPage()
	{
		alertService.getOperators(httpSession, null, false, new AsyncCallback<List<Operator>>()
		{
			@Override
			public void onFailure(Throwable caught)
			{
				SimpleMessageDialog.openError("获取操作员列表失败", caught);
			}

			@Override
			public void onSuccess(List<Operator> result)
			{
				optList = result;
				if (actionType == 1)
				{
					// New alerts give every operator a row with AlertNotify's default flags.
					for (Operator opt : result)
					{
						optListTable.addElement(new AlertNotify(opt.getName()));
					}
				}
				else
				{
					alertService.getAlertNotify(httpSession, alert, new AsyncCallback<List<AlertNotify>>()
					{
						@Override
						public void onFailure(Throwable caught)
						{
							SimpleMessageDialog.openError("获取警告通知列表失败", caught);
						}

						@Override
						public void onSuccess(List<AlertNotify> result)
						{
							notifyList = result;
							// One row per operator, not per stored notify entry, so operators with
							// no stored entry still appear with default flags.
							for (Operator opt : optList)
							{
								AlertNotify notify = new AlertNotify(opt.getName());
								resetNotify(notify);
								optListTable.addElement(notify);
							}
						}
					});
				}
			}
		});
	}

	/**
	 * Copies email and network flags from the stored entry whose operator name matches ignoring
	 * case; if several match, the last one wins, and if none match the defaults stay.
	 */
	private void resetNotify(AlertNotify notify)
	{
		String notifyName = notify.getOptName();
		for (AlertNotify tnotify : notifyList)
		{
			if (CStringUtil.equalsIgnoreCase(notifyName, tnotify.getOptName()))
			{
				notify.setEnableEmail(tnotify.isEnableEmail());
				notify.setEnableNetSend(tnotify.isEnableNetSend());
			}
		}
	}

	/**
	 * Copies form values into tempAlert and tempNotifyList; when check is true, invalid input
	 * shows a warning, selects the general page, focuses the field and returns false.
	 */
	@Override
	protected boolean checkFields(boolean check)
	{
		String value = null;
		// The name is read only when creating; when modifying, tempAlert keeps the name set in the
		// constructor.
		if (actionType == 1)
		{
			value = CStringUtil.trimToEmpty(alertNameTextItem.getValueAsString());
			if (check && CStringUtil.isEmpty(value))
			{
				SimpleMessageDialog.openWarning("警报名不能为空");
				selectPage(0);
				alertNameTextItem.focusInItem();
				return false;
			}
			else
			{
				tempAlert.setName(value);
			}
		}

		tempAlert.setEnable(enableCheckboxItem.getValueAsBoolean());
		tempAlert.setType(Integer.valueOf(alertTypeSelectItem.getValueAsString()));
		tempAlert.setErrType(Integer.valueOf(errorTypeSelectItem.getValueAsString()));

		// Error alerts store the typed code (type 12) or -1; event alerts store a bit mask of
		// their group's checked boxes; an unmatched group leaves 0.
		int errorCode = 0;
		switch (tempAlert.getType())
		{
		case 0:
			if (tempAlert.getErrType() == 12)
			{
				value = CStringUtil.trimToEmpty(errorCodeTextItem.getValueAsString());
				try
				{
					errorCode = Integer.parseInt(value);
				}
				catch (Exception e)
				{
					// With check false an unparsable code is not reported and errorCode stays 0,
					// and the negative-only check below is also skipped.
					if (check)
					{
						SimpleMessageDialog.openWarning("错误编码设置无效");
						selectPage(0);
						errorCodeTextItem.focusInItem();
						return false;
					}
				}
				// Typed codes must be negative, matching the "(less than 0)" hint; e.g. "-1105" is
				// accepted, "0" or "50" is rejected.
				if (check && errorCode >= 0)
				{
					SimpleMessageDialog.openWarning("错误编码设置无效");
					selectPage(0);
					errorCodeTextItem.focusInItem();
					return false;
				}
			}
			else
			{
				errorCode = -1;
			}
			break;
		case 1:
			switch (Integer.valueOf(errorTypeSelectItem.getValueAsString()))
			{
			case 1:
				// Starts with all four bits set and clears one per unchecked box; e.g. create and
				// drop checked, alter and truncate unchecked: 0x0F & 0x0D = 0x0D, then & 0x07 =
				// 0x05.
				errorCode = 0x0F;
				if (!createCheckbox.getValueAsBoolean())
				{
					errorCode = errorCode & 0x0E;
				}
				if (!alterCheckbox.getValueAsBoolean())
				{
					errorCode = errorCode & 0x0D;
				}
				if (!dropCheckbox.getValueAsBoolean())
				{
					errorCode = errorCode & 0x0B;
				}
				if (!truncCheckbox.getValueAsBoolean())
				{
					errorCode = errorCode & 0x07;
				}
				break;
			case 2:
				// Same scheme with two bits: first box is 0x01, second 0x02; e.g. only the second
				// checked gives 0x03 & 0x02 = 0x02.
				errorCode = 0x03;
				if (!grantCheckbox.getValueAsBoolean())
				{
					errorCode = errorCode & 0x02;
				}
				if (!revokeCheckbox.getValueAsBoolean())
				{
					errorCode = errorCode & 0x01;
				}
				break;
			case 3:
				errorCode = 0x03;
				if (!loginCheckbox.getValueAsBoolean())
				{
					errorCode = errorCode & 0x02;
				}
				if (!logoutCheckbox.getValueAsBoolean())
				{
					errorCode = errorCode & 0x01;
				}
				break;
			case 4:
				errorCode = 0x03;
				if (!backupCheckbox.getValueAsBoolean())
				{
					errorCode = errorCode & 0x02;
				}
				if (!restoreCheckbox.getValueAsBoolean())
				{
					errorCode = errorCode & 0x01;
				}
				break;
			default:
				break;
			}
			break;
		}
		tempAlert.setErrCode(errorCode);

		value = CStringUtil.trimToEmpty(additionInfoTextItem.getValueAsString());
		tempAlert.setAddText(value);

		// The delay goes through the same parse and range steps on every call; unlike the error
		// code, an unparsable delay returns false even when check is false.
		int time = 0;
		value = CStringUtil.trimToEmpty(delayTimeNumberItem.getValueAsString());
		try
		{
			time = Integer.parseInt(value);
		}
		catch (Exception e)
		{
			SimpleMessageDialog.openWarning("延迟时间设置无效");
			selectPage(0);
			delayTimeNumberItem.focusInItem();
			return false;
		}
		// Accepted range is 0 to 3600 inclusive, matching the seconds hint on the field.
		if (check && (time < 0 || time > 3600))
		{
			SimpleMessageDialog.openWarning("延迟时间设置无效");
			selectPage(0);
			delayTimeNumberItem.focusInItem();
			return false;
		}
		tempAlert.setDelayTime(time);

		// Rebuilt on every call, so it always reflects the table rows at the moment of the last
		// check.
		tempNotifyList = new ArrayList<AlertNotify>();
		for (Object obj : optListTable.getElements())
		{
			tempNotifyList.add((AlertNotify)obj);
		}

		return true;
	}

	/**
	 * Create sends the new alert with its notify rows; modify sends the new and old alert and
	 * notify lists so the service can compare them.
	 */
	@Override
	protected void okPressed()
	{
		if (actionType == 1)
		{
			alertService.createAlert(httpSession, tempAlert, tempNotifyList, new AsyncCallback<Alert>()
			{
				@Override
				public void onSuccess(Alert result)
				{
					// The server's returned alert is copied into the node's alert before the new
					// tree node is added and the dialog destroyed.
					resetAlert(result);
					addNewNode();
					destroy();
				}

				@Override
				public void onFailure(Throwable caught)
				{
					SimpleMessageDialog.openError("创建警报失败", caught);
					// On failure the dialog is not closed but re-enabled so the user can adjust
					// and submit again.
					enableDialog();
				}
			});
		}
		else
		{
			alertService.modifyAlert(httpSession, tempAlert, alert, tempNotifyList, notifyList,
					new AsyncCallback<Alert>()
					{
						@Override
						public void onSuccess(Alert result)
						{
							resetAlert(result);
							destroy();
						}

						@Override
						public void onFailure(Throwable caught)
						{
							SimpleMessageDialog.openError("修改警报失败", caught);
							enableDialog();
						}
					});
		}
	}

	/**
	 * Copies each field returned by the service into the node's alert object, so the tree node
	 * shows the saved state without being replaced.
	 */
	private void resetAlert(Alert tempAlert)
	{
		alert.setId(tempAlert.getId());
		alert.setName(tempAlert.getName());
		alert.setEnable(tempAlert.isEnable());
		alert.setType(tempAlert.getType());
		alert.setErrType(tempAlert.getErrType());
		alert.setErrCode(tempAlert.getErrCode());
		alert.setDelayTime(tempAlert.getDelayTime());
		alert.setAddText(tempAlert.getAddText());
	}

	/**
	 * Asks the service for the statements matching the current tempAlert and tempNotifyList, using
	 * the same create/modify split as okPressed.
	 */
	@Override
	protected void buildDDL()
	{
		if (actionType == 1)
		{
			alertService.buildAlertCreateDDL(httpSession, tempAlert, tempNotifyList, new AsyncCallback<List<String>>()
			{
				@Override
				public void onFailure(Throwable caught)
				{
					SimpleMessageDialog.openError("获取DDL失败", caught);
				}

				@Override
				public void onSuccess(List<String> result)
				{
					// Each statement is followed by a blank line; e.g. ["A", "B"] becomes
					// "A\n\nB\n\n".
					StringBuilder sql = new StringBuilder();
					for (String str : result)
					{
						sql.append(str + "\n" + "\n");
					}
					setDDL(sql.toString());
				}
			});
		}
		else
		{
			alertService.buildAlertModifyDDL(httpSession, tempAlert, alert, tempNotifyList, notifyList,
					new AsyncCallback<List<String>>()
					{
						@Override
						public void onFailure(Throwable caught)
						{
							SimpleMessageDialog.openError("获取DDL失败", caught);
						}

						@Override
						public void onSuccess(List<String> result)
						{
							StringBuilder sql = new StringBuilder();
							for (String str : result)
							{
								sql.append(str + "\n" + "\n");
							}
							setDDL(sql.toString());
						}
					});
		}
	}
}
