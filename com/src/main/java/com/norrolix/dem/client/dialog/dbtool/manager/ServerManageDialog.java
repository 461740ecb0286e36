/*
 * Manages one database server instance through a tabbed dialog with five pages: read-only
 * properties, status and mode changes with a checkpoint, log files, archive settings, and DDL.
 * createDialog builds the widgets and initDialog fills them from the Database passed to the
 * constructor. The status, mode and checkpoint buttons call the async service at once. On success,
 * resetDatabase copies the returned fields into the shared database object and the controls are
 * recomputed from it. Log file and archive edits are made on clones of the original lists.
 * checkFields gathers them into logFileList, archList and isArch, which buildDDL and okPressed
 * send along with the original lists.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.AbstractAction;
import com.norrolix.common.gwt.gui.CommonHTMLPane;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.common.util.CSQLUtil;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.service.dbtool.manager.IDatabaseService;
import com.norrolix.dem.client.service.dbtool.manager.IDatabaseServiceAsync;
import com.norrolix.dem.shared.DEM;
import com.norrolix.manager.model.Archive;
import com.norrolix.manager.model.Database;
import com.norrolix.manager.model.DatabaseObject;
import com.norrolix.manager.model.LogFile;
import com.norrolix.manager.model.Timer;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.Overflow;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.ButtonItem;
import com.smartgwt.client.widgets.form.fields.CanvasItem;
import com.smartgwt.client.widgets.form.fields.RadioGroupItem;
import com.smartgwt.client.widgets.form.fields.SpinnerItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.grid.events.RecordClickEvent;
import com.smartgwt.client.widgets.grid.events.RecordClickHandler;
import com.smartgwt.client.widgets.grid.events.SelectionChangedHandler;
import com.smartgwt.client.widgets.grid.events.SelectionEvent;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 管理服务器的对话框
 */
public class ServerManageDialog extends DatabaseObjectDialog
{

	/**
	 * Rows are DatabaseObjectPropertyDialog.PropertyItem objects; clicking a row shows that item's
	 * name and description in propertyPane below it.
	 */
	private CommonTable propertyTable;
	private CommonHTMLPane propertyPane;

	// databse属性
	private Database database;

	// 日志文件及归档设置
	private CommonTable logFileTable;
	/**
	 * Null until checkFields copies the current log table rows into it; buildDDL and okPressed
	 * send it next to orgLogFileList.
	 */
	private List<LogFile> logFileList;
	/**
	 * The log files as loaded; the table only ever holds clones of these, and size validation
	 * reads entries from it by row index.
	 */
	private List<LogFile> orgLogFileList;
	/**
	 * archList follows the same pattern as logFileList: filled by checkFields and compared with
	 * orgArchList, whose clones populate the archive table.
	 */
	private List<Archive> archList;
	private List<Archive> orgArchList;
	/**
	 * Both actions sit in the log table toolbar; their enabled state is driven by setLogFile,
	 * initLogFilePage and the table's selection handler.
	 */
	private AbstractAction addLogFileAction;
	private AbstractAction deleteLogFileAction;

	// 状态转换的变量
	private RadioGroupItem statusOpen;
	/**
	 * Each of the three status radio groups holds a single option, so choosing one does not clear
	 * the others by itself; statusChangedHandler does that.
	 */
	private RadioGroupItem statusMount;
	private RadioGroupItem statusSuspend;
	private RadioGroupItem modeNormal;
	private RadioGroupItem modePrimary;
	private RadioGroupItem modeStandby;
	/**
	 * stateTransButton and modeTransButton start disabled and become enabled only when the chosen
	 * value differs from the database's current status or mode.
	 */
	private ButtonItem stateTransButton;
	private ButtonItem modeTransButton;
	private ButtonItem refreshButton;
	/**
	 * Holds the dirty-page percentage sent with a checkpoint, kept between 0 and 100 by the
	 * spinner's limits.
	 */
	private SpinnerItem refreshPercentSpinner;

	/**
	 * The status last chosen in the radios; changeStatus sends this value, not the database's
	 * current status.
	 */
	private String status;

	// 与服务进行交互的句柄
	final IDatabaseServiceAsync dbService = (IDatabaseServiceAsync) GWT.create(IDatabaseService.class);

	// 当前选择的模式
	protected String mode;

	// 归档配置
	private RadioGroupItem archModeRG;
	/**
	 * Archive rows are Archive clones; the columns a user can edit depend on the instance status
	 * and each row's archive type, as decided in canModify.
	 */
	private CommonTable archTable;
	/**
	 * Timers offered for ASYNC archives: their names fill the timer column's value map, and the
	 * first one becomes the default when a row switches to ASYNC.
	 */
	private List<Timer> timerList;

	/**
	 * The delete, up and down actions are recomputed on every selection change of archTable.
	 */
	private AbstractAction deleteArchAction;
	private AbstractAction addArchAction;

	// 修改DDL时需要的参数
	private Boolean isArch;

	/**
	 * orgLogFileList, orgArchList and timerList are iterated or sized later without null checks,
	 * so callers pass lists, possibly empty.
	 */
	public ServerManageDialog(ToolTreeNode treeNode, Database database, List<LogFile> orgLogFileList,
			List<Archive> orgArchList, List<Timer> timerList)
	{
		// The base dialog gets null; the tree node, session and database are set here instead, and
		// status and mode start from the database.
		super(null);
		this.dbObjectTreeNode = treeNode;
		this.httpSession = treeNode.getHttpSession();
		this.database = database;
		this.orgLogFileList = orgLogFileList;
		this.orgArchList = orgArchList;
		this.timerList = timerList;
		this.status = database.getInstanceStatus();

		this.mode = database.getInstanceMode();
	}

	@Override
	protected String getDialogTitle(DatabaseObject dbObject)
	{
		// The title is fixed and ignores the dbObject argument.
		return "管理服务器";
	}

	@Override
	protected String getDialogImg()
	{
		return Images.DATABASE;
	}

	/**
	 * The page order fixes the page indexes: general is 0, manage 1, log files 2, archives 3 and
	 * DDL 4. checkFields relies on this when it calls selectPage(3) to show the archive page.
	 */
	@Override
	protected void createDialog()
	{
		addGeneralPage();
		addManagePage();
		addLogFilePage();
		addArchPage();
		addDDLPage();
	}

	/**
	 * The DDL page gets no init step here; it is filled later by buildDDL through setDDL.
	 */
	@Override
	protected void initDialog()
	{
		initGeneralPage();
		initManagePage();
		initLogFilePage();
		initArchPage();

	}

	/* 增加概览页面 */
	private void addGeneralPage()
	{
		DynamicForm generalForm = newPage("\u7cfb\u7edf\u6982\u89c8");

		// Two columns sharing the width equally ("*" each) and no header row; cells are read-only.
		propertyTable = new CommonTable()
		{
			@Override
			protected String[] getColumnHeaders()
			{
				return new String[]
				{ "\u5c5e\u6027\u540d", "\u5c5e\u6027\u503c" };
			}

			@Override
			protected Object getColumnWidthCommon(int columnIndex)
			{
				return "*";
			}

			@Override
			protected String getColumnText(Object element, int columnIndex)
			{
				String text = "";

				// Every element added by initGeneralPage is a PropertyItem, so the cast holds for
				// all rows.
				DatabaseObjectPropertyDialog.PropertyItem propItem = (DatabaseObjectPropertyDialog.PropertyItem) element;

				switch (columnIndex)
				{
				case 0:

					text = propItem.getName();
					break;
				case 1:

					text = propItem.getValue();
					break;
				default:
					text = "";
				}

				return text;
			}

			@Override
			protected boolean showColumnHeader()
			{
				return false;
			}
		};
		propertyTable.setWidth100();
		propertyTable.setHeight("85%");
		propertyTable.setBorder("1px solid var(--theme_border_color_default)");
		propertyTable.setCanEdit(false);
		// 配置表格
		propertyTable.addRecordClickHandler(new RecordClickHandler()
		{

			@Override
			public void onRecordClick(RecordClickEvent event)
			{
				// The clicked grid record is mapped back to the PropertyItem it was built from.
				// The pane then shows the name in bold, a line break and the description.
				DatabaseObjectPropertyDialog.PropertyItem currentRow = (DatabaseObjectPropertyDialog.PropertyItem) propertyTable
						.getElement(ListGridRecord.getOrCreateRef(event.getRecord().getJsObj()));
				propertyPane.setContents("<b>" + currentRow.getName().toString() + "</b><br/>"
						+ currentRow.getDesc().toString());
			}
		});
		// Table and pane split the page 85% to 15%.
		propertyPane = new CommonHTMLPane();
		propertyPane.setWidth100();
		propertyPane.setHeight("15%");
		propertyPane.setBorder("1px solid var(--theme_border_color_default)");

		VLayout mainVLayout = new VLayout();
		mainVLayout.setWidth100();
		mainVLayout.setHeight100();
		mainVLayout.setPadding(6);
		// Overflow is hidden on the outer layout, so the table's own scrolling is what shows long
		// lists.
		mainVLayout.setOverflow(Overflow.HIDDEN);
		mainVLayout.setMembersMargin(10);
		mainVLayout.addMember(propertyTable);
		mainVLayout.addMember(propertyPane);
		generalForm.addChild(mainVLayout);
	}

	/* 初始化第一个属性页 */
	private void initGeneralPage()
	{
		// Boolean properties below display the first or second entry of CStringUtil.strYN.
		String strY = CStringUtil.strYN[0];
		String strN = CStringUtil.strYN[1];

		// Each row is built from a display name, a value read from the database, and a
		// description; the order of these calls is the row order on screen.
		propertyTable.addElement(new DatabaseObjectPropertyDialog.PropertyItem("\u670d\u52a1\u5668\u7248\u672c",
				database.getServerVersion(), "\u670d\u52a1\u5668\u7684\u7248\u672c\u53f7"));
		propertyTable.addElement(new DatabaseObjectPropertyDialog.PropertyItem("\u6570\u636e\u5e93\u7248\u672c",
				database.getDatabaseVersion(), "\u6570\u636e\u5e93\u7684\u7248\u672c\u53f7"));
		propertyTable.addElement(new DatabaseObjectPropertyDialog.PropertyItem("\u4e3b\u673a\u540d",
				database.getHostName(), "\u5b9e\u4f8b\u6240\u5728\u7684\u4e3b\u673a\u540d"));
		propertyTable.addElement(new DatabaseObjectPropertyDialog.PropertyItem("\u6570\u636e\u5e93\u540d",
				database.getName(), "\u6570\u636e\u5e93\u7684\u540d\u79f0"));
		propertyTable.addElement(new DatabaseObjectPropertyDialog.PropertyItem(
				"\u6570\u636e\u5e93\u521b\u5efa\u65f6\u95f4", database.getCreateDate(),
				"\u6570\u636e\u5e93\u521b\u5efa\u65f6\u95f4"));
		propertyTable.addElement(new DatabaseObjectPropertyDialog.PropertyItem("\u5f52\u6863\u6a21\u5f0f",
				database.isArchiveMode() ? strY : strN,
				"\u6570\u636e\u5e93\u662f\u5426\u5904\u4e8e\u5f52\u6863\u6a21\u5f0f"));
		// The page size is shown in kilobytes using integer division, so 8192 bytes shows as "8K".
		propertyTable.addElement(new DatabaseObjectPropertyDialog.PropertyItem("\u9875\u5927\u5c0f",
				database.getPageSize() / 1024 + "K", "\u6570\u636e\u5e93\u9875\u5927\u5c0f"));
		// Extent size is shown as a count of pages, with that unit appended to the number.
		propertyTable.addElement(new DatabaseObjectPropertyDialog.PropertyItem("\u7c07\u5927\u5c0f",
				database.getExtentSize() + "页", "\u6570\u636e\u5e93\u7c07\u5927\u5c0f(\u9875)"));
		propertyTable.addElement(new DatabaseObjectPropertyDialog.PropertyItem("\u5927\u5c0f\u5199\u654f\u611f",
				database.isCaseSensitive() ? strY : strN,
				"\u6570\u636e\u5e93\u662f\u5426\u5927\u5c0f\u5199\u654f\u611f"));
		// The charset code is used directly as an index into CHARSET_NAME_ARR.
		propertyTable.addElement(new DatabaseObjectPropertyDialog.PropertyItem("\u5b57\u7b26\u96c6\u7f16\u7801",
				DEM.CHARSET_NAME_ARR[database.getCharset()],
				"\u6570\u636e\u5e93\u4f7f\u7528\u7684\u5b57\u7b26\u96c6\u7f16\u7801"));
		// Total size is shown as returned with "M" appended; no unit conversion is done.
		propertyTable.addElement(new DatabaseObjectPropertyDialog.PropertyItem(
				"\u6570\u636e\u6587\u4ef6\u603b\u5927\u5c0f", database.getTotalSize() + "M",
				"\u6570\u636e\u6587\u4ef6\u603b\u5927\u5c0f"));

		propertyTable.addElement(new DatabaseObjectPropertyDialog.PropertyItem(
				"\u6700\u540e\u4e00\u6b21\u68c0\u67e5\u70b9\u65f6\u95f4", database.getLastCheckPointTime(),
				"\u6700\u540e\u4e00\u6b21\u6267\u884c\u68c0\u67e5\u70b9\u7684\u65f6\u95f4"));

		propertyTable.addElement(new DatabaseObjectPropertyDialog.PropertyItem("\u5b9e\u4f8b\u540d",
				database.getInstanceName(), "\u5b9e\u4f8b\u7684\u540d\u79f0"));
		propertyTable.addElement(new DatabaseObjectPropertyDialog.PropertyItem("\u5b9e\u4f8b\u542f\u52a8\u65f6\u95f4",
				database.getInstanceStartTime(), "\u5b9e\u4f8b\u542f\u52a8\u7684\u65f6\u95f4"));
		// Status and mode codes are turned into display text by CSQLUtil before being shown.
		propertyTable.addElement(new DatabaseObjectPropertyDialog.PropertyItem("\u7cfb\u7edf\u72b6\u6001",
				CSQLUtil.getInstanceStatusText(database.getInstanceStatus()),
				"\u7cfb\u7edf\u5f53\u524d\u6240\u5904\u7684\u72b6\u6001"));
		propertyTable.addElement(new DatabaseObjectPropertyDialog.PropertyItem("\u7cfb\u7edf\u6a21\u5f0f",
				CSQLUtil.getInstanceModeText(database.getInstanceMode()),
				"\u7cfb\u7edf\u5f53\u524d\u6240\u5904\u7684\u6a21\u5f0f"));
		// A negative seqno hides the instance number row entirely.
		if (database.getSeqno() >= 0)
		{
			propertyTable.addElement(new DatabaseObjectPropertyDialog.PropertyItem("\u5b9e\u4f8b\u7f16\u53f7",
					String.valueOf(database.getSeqno()),
					"\u5b9e\u4f8b\u6240\u5728MPP\u73af\u5883\u4e2d\u7684\u7f16\u53f7"));
		}
	}

	/* 增加管理页面 */
	private void addManagePage()
	{
		// Two columns, with each of the three grouped sections spanning both, so they stack
		// vertically.
		DynamicForm manageForm = newPage("\u7cfb\u7edf\u7ba1\u7406");
		manageForm.setNumCols(2);

		// 组装状态转换的CanvasItem
		CanvasItem statusCanvas = new CanvasItem();
		statusCanvas.setShowTitle(false);
		statusCanvas.setColSpan(2);

		// Four equal columns hold the three status radios and the transfer button in one row.
		DynamicForm statusForm = new DynamicForm();
		statusForm.setPadding(15);
		statusForm.setNumCols(4);

		statusForm.setGroupTitle("\u72b6\u6001\u8f6c\u6362");
		statusForm.setIsGroup(true);

		statusForm.setColWidths("25%", "25%", "25%", "25%");

		// Open一组
		statusOpen = new RadioGroupItem();
		statusOpen.setVertical(false);
		statusOpen.setColSpan(1);
		statusOpen.setShowTitle(false);
		// A single-entry map: the key is the status code stored in the field and sent to the
		// service; the value is the label.
		LinkedHashMap<String, String> valueMap = new LinkedHashMap<String, String>();
		valueMap.put("OPEN", "\u6253\u5f00");
		statusOpen.setValueMap(valueMap);
		statusOpen.setAlign(Alignment.LEFT);
		// The null check covers the handler firing after clearValue, when the group has no value.
		statusOpen.addChangedHandler(new ChangedHandler()
		{
			@Override
			public void onChanged(ChangedEvent event)
			{
				// Each radio group holds one option, so these handlers keep the three groups
				// acting as a single choice by clearing the others.
				if (statusOpen.getValue() != null && statusOpen.getValue().equals("OPEN"))
				{
					status = "OPEN";
					// 状态发生变化
					statusChangedHandler(status);
				}
			}
		});

		// Mount一组
		statusMount = new RadioGroupItem();
		statusMount.setVertical(false);
		statusMount.setColSpan(1);
		statusMount.setShowTitle(false);
		valueMap = new LinkedHashMap<String, String>();
		valueMap.put("MOUNT", "\u914d\u7f6e");
		statusMount.setValueMap(valueMap);
		statusMount.setAlign(Alignment.LEFT);
		statusMount.addChangedHandler(new ChangedHandler()
		{
			@Override
			public void onChanged(ChangedEvent event)
			{
				if (statusMount.getValue() != null && statusMount.getValue().equals("MOUNT"))
				{
					status = "MOUNT";
					// 状态发生变化
					statusChangedHandler(status);
				}
			}
		});

		// Suspend一组
		statusSuspend = new RadioGroupItem();
		statusSuspend.setVertical(false);
		statusSuspend.setColSpan(1);
		statusSuspend.setShowTitle(false);
		valueMap = new LinkedHashMap<String, String>();
		valueMap.put("SUSPEND", "\u6302\u8d77");
		statusSuspend.setValueMap(valueMap);
		statusSuspend.setAlign(Alignment.LEFT);
		statusSuspend.addChangedHandler(new ChangedHandler()
		{
			@Override
			public void onChanged(ChangedEvent event)
			{
				if (statusSuspend.getValue() != null && statusSuspend.getValue().equals("SUSPEND"))
				{
					status = "SUSPEND";
					// 状态发生变化
					statusChangedHandler(status);
				}
			}
		});

		// 状态转换按钮
		stateTransButton = new ButtonItem();
		// The button is added as the fourth item, so it takes the last 25% column.
		stateTransButton.setTitle("\u8f6c\u6362");
		stateTransButton.setShowTitle(false);
		stateTransButton.setColSpan(1);
		stateTransButton.setWidth(100);
		stateTransButton.setStartRow(false);
		stateTransButton.setEndRow(false);
		stateTransButton.setAlign(Alignment.RIGHT);
		stateTransButton.addClickHandler(new ClickHandler()
		{

			@Override
			public void onClick(ClickEvent event)
			{
				// The dialog stays disabled until one of the callbacks runs; both paths call
				// enableDialog.
				disableDialog();
				// Sends the current database together with the requested status; the service
				// returns the updated database.
				dbService
						.changeStatus(httpSession, database, status, new AsyncCallback<Database>()
						{

							@Override
							public void onSuccess(Database result)
							{
								// Status, mode and the dependent pages are rebuilt from the
								// returned database, which replaces unsaved log and archive edits
								// with the original lists.
								resetDatabase(result);
								SimpleMessageDialog.openInformation("\u8f6c\u6362\u72b6\u6001\u6210\u529f!");
								// 重新设置状态与模式
								setStatusAndMode();
								setLogFile();
								setArch();
								dbObjectTreeNode.refresh();
								enableDialog();
							}

							@Override
							public void onFailure(Throwable caught)
							{
								// On failure the radios keep the user's choice and database is
								// unchanged, so the button stays enabled for a retry.
								SimpleMessageDialog.openError("\u8f6c\u6362\u72b6\u6001\u5931\u8d25!", caught);
								enableDialog();
							}
						});
			}
		});

		// Items are placed in the order Mount, Open, Suspend, which is the left-to-right order on
		// screen.
		statusForm.setItems(statusMount, statusOpen, statusSuspend, stateTransButton);
		statusCanvas.setCanvas(statusForm);

		// 模式修改CanvasItem
		CanvasItem modeCanvas = new CanvasItem();
		modeCanvas.setShowTitle(false);
		modeCanvas.setColSpan(2);

		// Same four-column layout as the status form, holding the three mode radios and the switch
		// button.
		DynamicForm modeForm = new DynamicForm();
		modeForm.setPadding(15);
		modeForm.setNumCols(4);
		modeForm.setGroupTitle("\u6a21\u5f0f\u5207\u6362");
		modeForm.setIsGroup(true);

		modeForm.setColWidths("25%", "25%", "25%", "25%");

		// 普通模式
		modeNormal = new RadioGroupItem();
		modeNormal.setVertical(false);
		modeNormal.setColSpan(1);
		modeNormal.setShowTitle(false);
		valueMap = new LinkedHashMap<String, String>();
		valueMap.put("NORMAL", "\u666e\u901a\u6a21\u5f0f");
		modeNormal.setValueMap(valueMap);
		modeNormal.setAlign(Alignment.LEFT);
		modeNormal.addChangedHandler(new ChangedHandler()
		{
			@Override
			public void onChanged(ChangedEvent event)
			{
				// Mirrors the status handlers: only a real selection, not a cleared value, updates
				// mode.
				if (modeNormal.getValue() != null && modeNormal.getValue().equals("NORMAL"))
				{
					mode = "NORMAL";
					// 模式变化
					modeChangedHandler(mode);
				}
			}
		});

		// 主库模式
		modePrimary = new RadioGroupItem();
		modePrimary.setVertical(false);
		modePrimary.setColSpan(1);
		modePrimary.setShowTitle(false);
		valueMap = new LinkedHashMap<String, String>();
		valueMap.put("PRIMARY", "\u4e3b\u5e93\u6a21\u5f0f");
		modePrimary.setValueMap(valueMap);
		modePrimary.setAlign(Alignment.LEFT);
		modePrimary.addChangedHandler(new ChangedHandler()
		{
			@Override
			public void onChanged(ChangedEvent event)
			{
				if (modePrimary.getValue() != null && modePrimary.getValue().equals("PRIMARY"))
				{
					mode = "PRIMARY";
					// 模式变化
					modeChangedHandler(mode);
				}
			}
		});

		// 备库模式
		modeStandby = new RadioGroupItem();
		modeStandby.setVertical(false);
		modeStandby.setColSpan(1);
		modeStandby.setShowTitle(false);
		modeStandby.setAlign(Alignment.LEFT);
		valueMap = new LinkedHashMap<String, String>();
		valueMap.put("STANDBY", "\u5907\u5e93\u6a21\u5f0f");
		modeStandby.setValueMap(valueMap);
		modeStandby.addChangedHandler(new ChangedHandler()
		{
			@Override
			public void onChanged(ChangedEvent event)
			{
				if (modeStandby.getValue() != null && modeStandby.getValue().equals("STANDBY"))
				{
					mode = "STANDBY";
					// 模式变化
					modeChangedHandler(mode);
				}
			}
		});

		// 模式切换按钮
		modeTransButton = new ButtonItem();
		modeTransButton.setTitle("\u5207\u6362");
		modeTransButton.setShowTitle(false);
		modeTransButton.setColSpan(1);
		modeTransButton.setWidth(100);
		modeTransButton.setStartRow(false);
		modeTransButton.setEndRow(false);
		modeTransButton.setAlign(Alignment.RIGHT);
		modeTransButton.addClickHandler(new ClickHandler()
		{

			@Override
			public void onClick(ClickEvent event)
			{
				// As with the status button, input is blocked until the service answers.
				disableDialog();
				dbService.changeMode(httpSession, database, mode, new AsyncCallback<Database>()
				{

					@Override
					public void onSuccess(Database result)
					{
						// A mode switch only refreshes the radios and buttons; the log and archive
						// tables are left as they are.
						resetDatabase(result);
						SimpleMessageDialog.openInformation("\u5207\u6362\u6a21\u5f0f\u6210\u529f!");
						// 重新设置状态与模式
						setStatusAndMode();
						// The navigation tree node is refreshed so it shows the new mode.
						dbObjectTreeNode.refresh();
						enableDialog();
					}

					@Override
					public void onFailure(Throwable caught)
					{
						SimpleMessageDialog.openError("\u5207\u6362\u6a21\u5f0f\u5931\u8d25!", caught);
						enableDialog();
					}
				});
			}
		});

		modeForm.setItems(modeNormal, modePrimary, modeStandby, modeTransButton);
		modeCanvas.setCanvas(modeForm);

		// 检查点CanvasItem
		CanvasItem checkPointCanvas = new CanvasItem();
		checkPointCanvas.setShowTitle(false);
		checkPointCanvas.setColSpan(2);

		DynamicForm checkPointForm = new DynamicForm();
		checkPointForm.setPadding(15);
		checkPointForm.setNumCols(4);
		checkPointForm.setGroupTitle("\u68c0\u67e5\u70b9");
		checkPointForm.setIsGroup(true);

		// The first two columns take the spinner's title and field, the third the execute button,
		// and the last column takes what is left.
		checkPointForm.setColWidths("20%", "20%", "35%", "*");

		// 刷脏页的百分比
		refreshPercentSpinner = new SpinnerItem();
		refreshPercentSpinner.setTitle("\u5237\u810f\u9875\u7684\u767e\u5206\u6bd4");
		refreshPercentSpinner.setColSpan(1);
		refreshPercentSpinner.setWidth(60);
		// Limits the spinner to the range 0 to 100.
		refreshPercentSpinner.setMin(0);
		refreshPercentSpinner.setMax(100);
		refreshPercentSpinner.setTitleAlign(Alignment.LEFT);
		refreshPercentSpinner.setAlign(Alignment.LEFT);

		refreshButton = new ButtonItem();
		refreshButton.setTitle("\u6267\u884c");
		refreshButton.setShowTitle(false);
		refreshButton.setColSpan(1);
		refreshButton.setWidth(100);
		refreshButton.setStartRow(false);
		refreshButton.setEndRow(false);
		refreshButton.setAlign(Alignment.LEFT);
		refreshButton.addClickHandler(new ClickHandler()
		{

			@Override
			public void onClick(ClickEvent event)
			{
				// 刷新页百分比若为空或非法，则置为0
				int checkPointRate = 0;
				// The dialog is disabled before parsing, so a bad value still goes to the service
				// as 0 rather than stopping the request.
				disableDialog();
				try
				{
					// An empty or non-numeric spinner value sends a rate of 0.
					checkPointRate = Integer.parseInt(refreshPercentSpinner.getValueAsString());
				}
				catch (Exception e)
				{
					checkPointRate = 0;
				}
				// On success only database is updated; the radios, buttons and spinner keep their
				// current values.
				dbService.runCheckPoint(httpSession, database, checkPointRate, new AsyncCallback<Database>()
				{

					@Override
					public void onSuccess(Database result)
					{
						resetDatabase(result);
						SimpleMessageDialog.openInformation("\u6267\u884c\u68c0\u67e5\u70b9\u6210\u529f!");
						dbObjectTreeNode.refresh();
						enableDialog();
					}

					@Override
					public void onFailure(Throwable caught)
					{
						// The error is shown without the exception, unlike the status and mode
						// failures.
						SimpleMessageDialog.openError("\u6267\u884c\u68c0\u67e5\u70b9\u5931\u8d25!");
						enableDialog();
					}
				});
			}
		});
		checkPointForm.setItems(refreshPercentSpinner, refreshButton);
		checkPointCanvas.setCanvas(checkPointForm);

		// 所有设置界面汇总
		manageForm.setItems(statusCanvas, modeCanvas, checkPointCanvas);
	}

	/**
	 * Keeps the three mode groups acting as one choice and gates the switch button. For example,
	 * with the database in PRIMARY and NORMAL chosen, modePrimary and modeStandby are cleared and
	 * the button is enabled because NORMAL differs from PRIMARY. Choosing PRIMARY again disables
	 * it. An unknown mode clears nothing, and the button state still follows the comparison.
	 */
	protected void modeChangedHandler(String newMode)
	{
		// 设置三个模式其他的为空
		if (newMode.equals("NORMAL"))
		{
			modePrimary.clearValue();
			modeStandby.clearValue();
		}
		else if (newMode.equals("PRIMARY"))
		{
			modeNormal.clearValue();
			modeStandby.clearValue();
		}
		else if (newMode.equals("STANDBY"))
		{
			modePrimary.clearValue();
			modeNormal.clearValue();
		}

		// 变化后若为原模式,则切换按钮禁用
		if (newMode.equals(database.getInstanceMode()))
		{
			// Switching to the mode already in effect is not offered.
			modeTransButton.disable();
		}
		else
		{
			modeTransButton.enable();
		}
	}

	// 状态改变
	protected void statusChangedHandler(String newStatus)
	{
		// 改变完后,设置其他两个的不选中

		if (newStatus.equals("OPEN"))
		{
			// The same pattern as modeChangedHandler: clear the other two status groups, then
			// enable the transfer button only if the choice differs from the database's current
			// status.
			statusMount.clearValue();
			statusSuspend.clearValue();
		}
		else if (newStatus.equals("MOUNT"))
		{
			statusOpen.clearValue();
			statusSuspend.clearValue();
		}
		else if (newStatus.equals("SUSPEND"))
		{
			statusOpen.clearValue();
			statusMount.clearValue();
		}

		// 变化后若为原状态,则切换按钮禁用
		if (newStatus.equals(database.getInstanceStatus()))
		{
			// Choosing the status the instance is already in leaves nothing to transfer.
			stateTransButton.disable();
		}
		else
		{
			stateTransButton.enable();
		}
	}

	/* 设置Manage页中各个里面的值 */
	private void initManagePage()
	{
		// 初始化状态转换面板
		setStatusAndMode();

		// The spinner starts from the database's stored checkpoint rate, not from any earlier
		// entry.
		refreshPercentSpinner.setValue(database.getCheckPointRate());
	}

	/* 初始化日志文件页面 */
	private void addLogFilePage()
	{
		// Two columns, with the table canvas spanning both.
		DynamicForm logFileForm = newPage("\u65e5\u5fd7\u6587\u4ef6");
		logFileForm.setNumCols(2);

		logFileTable = getLogFileTable();
		logFileTable.setWidth100();
		logFileTable.setHeight100();
		// Editing is on for the table, but canModify limits it to the path and size columns.
		logFileTable.setCanEdit(true);

		// A new row is marked as a new file, which is what lets the selection handler allow
		// deleting it. Its path comes from getNewLogFilePath and its size defaults to 64.
		addLogFileAction = new AbstractAction()
		{

			@Override
			public void run()
			{
				// 新增日志文件
				LogFile element = new LogFile();
				element.setNewFile(true);
				element.setPath(getNewLogFilePath());
				element.setSize(64);// 默认为64M
				logFileTable.addElement(element);
				// Selecting the new last row fires the selection handler, which enables delete for
				// it.
				logFileTable.selectSingleRecord(logFileTable.recordList.size() - 1);
			}

			@Override
			public String getActionName()
			{
				return "\u6dfb\u52a0";
			}

			@Override
			public String getActionImage()
			{
				return Images.ADD;
			}

			@Override
			public String getActionImageDisabled()
			{
				return Images.ADD_DISABLED;
			}

		};

		// Deletes every selected row. Afterwards the last remaining row is selected so the delete
		// state is recomputed; with no rows left, delete is disabled directly.
		deleteLogFileAction = new AbstractAction()
		{
			@Override
			public void run()
			{
				ListGridRecord[] rs = logFileTable.getSelectedRecords();
				if (rs != null)
				{
					for (ListGridRecord r : rs)
					{
						Object element = logFileTable.getElement(r);
						logFileTable.removeElement(element);
					}
				}
				// 根据最后一条再选择一次
				if (logFileTable.recordList.size() > 0)
				{
					logFileTable.selectSingleRecord(logFileTable.recordList.size() - 1);
				}
				else
				{
					logFileTable.setActionDisabled(deleteLogFileAction, true);
				}

			}

			@Override
			public String getActionName()
			{
				return "\u5220\u9664";
			}

			@Override
			public String getActionImage()
			{
				return Images.DELETE;
			}

			@Override
			public String getActionImageDisabled()
			{
				return Images.DELETE_DISABLED;
			}
		};

		// 在初始化时,侦听事件
		logFileTable.addSelectionChangedHandler(new SelectionChangedHandler()
		{

			@Override
			public void onSelectionChanged(SelectionEvent event)
			{
				// Delete is enabled only when every selected row is a new file. A single existing
				// file in the selection disables it, so loaded log files are never removed from
				// this table.
				Object[] elements = logFileTable.getSelectElements();
				// 没有选中任何记录时不可删除
				if (elements == null || elements.length == 0)
				{
					logFileTable.setActionDisabled(deleteLogFileAction, true);
				}
				else
				{
					for (Object element : elements)
					{
						LogFile logFile = (LogFile) element;
						// 该项不可删
						if (!logFile.isNewFile())
						{
							logFileTable.setActionDisabled(deleteLogFileAction, true);
							// The first existing file found decides the outcome, so the rest of
							// the selection is not checked.
							return;// 不可删,直接返回即可
						}
					}
					logFileTable.setActionDisabled(deleteLogFileAction, false);
				}
			}
		});

		// Wraps the table in a layout with the two actions as a toolbar, in add then delete order.
		VLayout tableVlayout = logFileTable.getActionLayout("", addLogFileAction, deleteLogFileAction);
		tableVlayout.setWidth100();
		tableVlayout.setHeight100();

		// The canvas spans both form columns and takes all available width.
		CanvasItem tableCanvasItem = new CanvasItem();
		tableCanvasItem.setWidth("*");
		tableCanvasItem.setShowTitle(false);
		tableCanvasItem.setColSpan(2);
		tableCanvasItem.setCanvas(tableVlayout);
		logFileForm.setItems(tableCanvasItem);
	}

	/* 设置日志文件页面的值 */
	private void initLogFilePage()
	{
		// 设置本地日志
		setLogFile();
		// No row is selected right after loading, so delete starts disabled.
		logFileTable.setActionDisabled(deleteLogFileAction, true);
	}

	/* 增加归档配置页面 */
	private void addArchPage()
	{
		// The first row holds the archive-mode radio; the table canvas below spans both columns.
		DynamicForm archForm = newPage("\u5f52\u6863\u914d\u7f6e");
		archForm.setNumCols(2);

		// Option keys are the strings "true" and "false". checkFields and the selection handler
		// read the choice back through Boolean.valueOf, and an unset value reads as false.
		archModeRG = new RadioGroupItem();
		archModeRG.setTitle("\u5f52\u6863\u6a21\u5f0f");
		archModeRG.setColSpan(1);
		archModeRG.setVertical(false);

		LinkedHashMap<String, String> valueMap = new LinkedHashMap<String, String>();
		valueMap.put("true", "\u5f52\u6863");
		valueMap.put("false", "\u975e\u5f52\u6863");
		archModeRG.setValueMap(valueMap);

		archTable = getArchTable();
		archTable.setWidth100();
		archTable.setHeight100();
		// Editing is on, but canModify decides cell by cell from status and archive type.
		archTable.setCanEdit(true);

		addArchAction = new AbstractAction()
		{

			@Override
			public void run()
			{
				// 新增归档
				archTable.addElement(new Archive());
				archTable.selectSingleRecord(archTable.recordList.size() - 1);
			}

			@Override
			public String getActionName()
			{
				return "\u6dfb\u52a0";
			}

			@Override
			public String getActionImage()
			{
				return Images.ADD;
			}

			@Override
			public String getActionImageDisabled()
			{
				return Images.ADD_DISABLED;
			}

		};

		// Same flow as the log file delete: remove every selected row, then reselect the last row
		// or disable delete when the table is empty.
		deleteArchAction = new AbstractAction()
		{
			@Override
			public void run()
			{
				ListGridRecord[] rs = archTable.getSelectedRecords();
				if (rs != null)
				{
					for (ListGridRecord r : rs)
					{
						Object element = archTable.getElement(r);
						archTable.removeElement(element);
					}
				}
				// 根据最后一条再选择一次
				if (archTable.recordList.size() > 0)
				{
					archTable.selectSingleRecord(archTable.recordList.size() - 1);
				}
				else
				{
					archTable.setActionDisabled(deleteArchAction, true);
				}

			}

			@Override
			public String getActionName()
			{
				return "\u5220\u9664";
			}

			@Override
			public String getActionImage()
			{
				return Images.DELETE;
			}

			@Override
			public String getActionImageDisabled()
			{
				return Images.DELETE_DISABLED;
			}
		};

		// 在初始化时,侦听事件
		archTable.addSelectionChangedHandler(new SelectionChangedHandler()
		{

			@Override
			public void onSelectionChanged(SelectionEvent event)
			{
				// Add starts enabled for every selection; delete, up and down start disabled and
				// are turned on only by the checks below.
				boolean canAdd = true;// 新建归档任何时候都可以
				boolean canDelete = false;// 归档模式下,已有的local/timely归档不能删除
				boolean canUp = false;
				boolean canDown = false;

				Object[] elements = archTable.getSelectElements();
				// 没有选中任何记录时,都不可用
				if (elements == null || elements.length == 0)
				{
					canDelete = false;
					canUp = false;
					canDown = false;
				}
				else
				{
					// 判断出是否可以向上下移动
					for (Object elementObject : elements)
					{
						// Up or down is enabled if at least one selected row can move in that
						// direction.
						if (elementObject != null)
						{
							if (archTable.canUpElement(elementObject))
							{
								canUp = true;
							}
							if (archTable.canDownElement(elementObject))
							{
								canDown = true;
							}
						}
					}

					// 归档模式下,判断选中的归档是否都可删除
					if (Boolean.valueOf(archModeRG.getValueAsString()))
					{
						for (Object elementObject : elements)
						{
							if (elementObject != null)
							{
								// In archive mode, delete needs every selected row to be new or of
								// a type other than LOCAL and TIMELY. For example, a new LOCAL row
								// plus an existing REMOTE row allows delete; adding an existing
								// TIMELY row to the selection stops the loop with delete disabled.
								Archive arch = (Archive) elementObject;
								// 该项不可删
								if (arch.isNewArch()
										|| !(arch.getArchType().equalsIgnoreCase("LOCAL") || arch.getArchType()
												.equalsIgnoreCase("TIMELY")))
								{
									canDelete = true;
								}
								else
								{
									canDelete = false;
									break;// 跳出
								}
							}
						}
					}
					else
					{
						// Outside archive mode any selected archive can be deleted.
						canDelete = true;
					}
				}
				// All four toolbar actions are set from the computed flags on each selection
				// change.
				archTable.setActionDisabled(addArchAction, !canAdd);
				archTable.setActionDisabled(deleteArchAction, !canDelete);
				archTable.setActionDisabled(archTable.upElementAction, !canUp);
				archTable.setActionDisabled(archTable.downElementAction, !canDown);
			}
		});

		// Toolbar order is add, delete, up, down; up and down are the table's own move actions,
		// gated by canUpElement and canDownElement.
		VLayout tableVlayout = archTable.getActionLayout("", addArchAction, deleteArchAction, archTable.upElementAction,
				archTable.downElementAction);
		tableVlayout.setWidth100();
		tableVlayout.setHeight100();

		CanvasItem tableCanvasItem = new CanvasItem();
		tableCanvasItem.setWidth("*");
		tableCanvasItem.setShowTitle(false);
		tableCanvasItem.setColSpan(2);
		tableCanvasItem.setCanvas(tableVlayout);
		// The radio comes first so it renders above the table.
		archForm.setItems(archModeRG, tableCanvasItem);
	}

	/* 初始化归档配置页面 */
	private void initArchPage()
	{
		// Nothing is selected after loading, so delete, up and down start disabled; add was
		// already set by setArch.
		setArch();

		archTable.setActionDisabled(deleteArchAction, true);
		archTable.setActionDisabled(archTable.upElementAction, true);
		archTable.setActionDisabled(archTable.downElementAction, true);
	}

	/*--------------util方法------------------*/

	// 得到日志文件的表格
	private CommonTable getLogFileTable()
	{
		// Builds the log file grid with three columns: path, size and an active flag. It also
		// defines validation and write-back for edited cells.
		return new CommonTable()
		{
			@Override
			protected String[] getColumnHeaders()
			{
				return new String[]
				{ "\u6587\u4ef6\u8def\u5f84", "\u6587\u4ef6\u5927\u5c0f(M)", "\u72b6\u6001", };
			}

			@Override
			protected boolean showColumnHeader()
			{
				return true;
			}

			@Override
			protected Object getColumnWidthCommon(int columnIndex)
			{
				// Path takes half the width; size and status a quarter each.
				switch (columnIndex)
				{
				case 0:

					return "50%";
				case 1:

					return "25%";
				case 2:

					return "25%";
				default:
					return "*";
				}
			}

			// The size column is typed as an integer so the grid edits it as a number; the others
			// are text.
			protected com.smartgwt.client.types.ListGridFieldType getColumnType(int columnIndex)
			{
				switch (columnIndex)
				{
				case 1:
					return com.smartgwt.client.types.ListGridFieldType.INTEGER;
				default:
					return com.smartgwt.client.types.ListGridFieldType.TEXT;
				}
			}

			@Override
			protected String getColumnText(Object element, int columnIndex)
			{
				LogFile logFile = (LogFile) element;
				if (columnIndex == 0)
				{
					return logFile.getPath();
				}
				else if (columnIndex == 1)
				{
					return String.valueOf(logFile.getSize());
				}
				else
				{
					// Any column past the size shows the file's active flag as text.
					return logFile.isActive() ? "\u6d3b\u52a8" : "\u4e0d\u6d3b\u52a8";
				}
			}

			// Runs before modify for an edited cell. For the path, empty text is rejected, and the
			// extension after the last dot must equal "log" in any case: "a.LOG" passes, while
			// "a.txt" and "a" fail. For the size, the value must parse as a positive integer and,
			// for existing files, must not be below the loaded size.
			@Override
			protected boolean isValueValid(Object element, int rowNum, int colNum, Object value)
			{
				LogFile logFile = (LogFile) element;

				// 文件路径
				if (colNum == 0)
				{
					// 路径不能为空
					if (value == null || CStringUtil.isEmpty(value.toString()))
					{
						SimpleMessageDialog.openWarning("\u6587\u4ef6\u8def\u5f84\u4e0d\u80fd\u4e3a\u7a7a");
						return false;
					}

					// 后缀名必须为log
					String filePath = value.toString();
					// getFileExtension trims the path first, so trailing spaces after ".log" do
					// not cause a rejection.
					if (!"log".equalsIgnoreCase(getFileExtension(filePath)))
					{
						SimpleMessageDialog
								.openWarning("\u6587\u4ef6\u540e\u7f00\u540d\u5fc5\u987b\u4e3a'log'\u6216\u8005'LOG'");
						return false;
					}
				}
				else if (colNum == 1)
				{
					// Empty size text is rejected before parsing, with its own warning.
					if (value == null || CStringUtil.isEmpty(value.toString()))
					{
						SimpleMessageDialog.openWarning("\u6587\u4ef6\u5927\u5c0f\u4e0d\u80fd\u4e3a\u7a7a");
						return false;
					}
					else
					{
						try
						{
							// 校验该字段为数字
							int fileSize = Integer.parseInt(String.valueOf(value));
							// Zero and negative sizes are rejected here, so modify below only sees
							// positive integers, with the 64 fallback kept for text that fails to
							// parse.
							if (fileSize <= 0)
							{
								SimpleMessageDialog.openWarning("\u6587\u4ef6\u5927\u5c0f\u5fc5\u987b\u5927\u4e8e0");
								return false;
							}
							else
							{
								// 校验文件大小只能增,不能减,新文件不检验
								if (logFile.isNewFile())
								{
									return true;
								}
								else
								{
									// 比原日志文件还小,应该提示
									LogFile orgLogFile = orgLogFileList.get(rowNum);
									// A size entered in an existing row is checked against
									// orgLogFileList at the same row index, so this relies on
									// existing files keeping their original row positions; new
									// rows return earlier and never reach this lookup.
									if (orgLogFile != null && fileSize < orgLogFile.getSize())
									{
										SimpleMessageDialog
												.openWarning("\u65b0\u7684\u6587\u4ef6\u5927\u5c0f\u5fc5\u987b\u5927\u4e8e\u65e7\u7684\u6587\u4ef6\u7684\u5927\u5c0f");
										return false;
									}
								}
							}
						}
						catch (NumberFormatException e1)
						{
							SimpleMessageDialog.openWarning("\u6587\u4ef6\u5927\u5c0f\u8bbe\u7f6e\u65e0\u6548");
							return false;
						}
					}

				}

				// 其他的情况,皆为true
				return true;
			}

			// Copies an accepted value into the LogFile. Column 0 stores the text as the path;
			// column 1 parses the size.
			@Override
			protected void modify(Object element, int columnIndex, Object newValue)
			{
				LogFile logFile = (LogFile) element;
				if (columnIndex == 0)
				{
					logFile.setPath(newValue.toString());
				}
				else if (columnIndex == 1)
				{
					int fileSize = 64;
					try
					{
						// If parsing fails the size stays at the 64 default instead of the old
						// value, so "abc" becomes 64.
						fileSize = Integer.parseInt(String.valueOf(newValue));// 在非法时,为64M
					}
					catch (NumberFormatException e)
					{

					}
					logFile.setSize(fileSize);
				}
			}

			// Path and size are editable on every row, existing or new; the active column never
			// is.
			@Override
			protected boolean canModify(Object element, int columnIndex)
			{
				if (columnIndex < 2)
				{
					return true;
				}
				else
				{
					return false;
				}
			}

			// Path is left aligned, size right aligned, and the status column centered.
			@Override
			protected Alignment getColumnAlign(int columnIndex)
			{
				if (columnIndex == 0)
				{
					return Alignment.LEFT;
				}
				else if (columnIndex == 1)
				{
					return Alignment.RIGHT;
				}
				return Alignment.CENTER;
			}

		};
	}

	/* 通过database设置状态转换与模式转换 */
	private void setStatusAndMode()
	{
		// 重新设置状态与模式
		statusOpen.clearValue();
		// All three status radios are cleared before the one matching the database is set, so a
		// status code matching none of them leaves all three empty.
		statusMount.clearValue();
		statusSuspend.clearValue();
		// Both transfer buttons start disabled and are enabled only by the change handlers when
		// the choice differs from the current state.
		stateTransButton.disable();

		// This uses equals on the status itself, so a null instance status throws here, while the
		// SUSPEND branch tolerates null.
		if (database.getInstanceStatus().equals("OPEN"))
		{
			// Setting the value here does not go through the changed handlers, so the status field
			// is not touched.
			statusOpen.setValue("OPEN");
		}
		else if (database.getInstanceStatus().equals("MOUNT"))
		{
			statusMount.setValue("MOUNT");
		}
		else if ("SUSPEND".equals(database.getInstanceStatus()))
		{
			statusSuspend.setValue("SUSPEND");
		}

		// MOUNT下不可挂起,SUSPEND下不可配置
		statusSuspend.setDisabled("MOUNT".equals(database.getInstanceStatus()));
		// In MOUNT the suspend radio is disabled, and in SUSPEND the mount radio is disabled; in
		// OPEN both are available.
		statusMount.setDisabled("SUSPEND".equals(database.getInstanceStatus()));

		// 备库模式下,OPEN状态不可挂起
		if ("STANDBY".equals(database.getInstanceMode()))
		{
			// In STANDBY mode suspend is also blocked while OPEN. For example, STANDBY with OPEN
			// disables suspend, while NORMAL with OPEN leaves it enabled. The else branch repeats
			// the MOUNT rule set above.
			if ("OPEN".equals(database.getInstanceStatus()))
			{
				statusSuspend.setDisabled(true);
			}
			else
			{
				// ture的话,就是表示禁用;false反而表示可用
				statusSuspend.setDisabled("MOUNT".equals(database.getInstanceStatus()));
			}
		}

		// The mode radios are reset the same way as the status radios, and the switch button waits
		// for a change.
		modeNormal.clearValue();
		modePrimary.clearValue();
		modeStandby.clearValue();
		modeTransButton.disable();

		if ("NORMAL".equals(database.getInstanceMode()))
		{
			modeNormal.setValue("NORMAL");
		}
		else if ("PRIMARY".equals(database.getInstanceMode()))
		{
			modePrimary.setValue("PRIMARY");
		}
		else if ("STANDBY".equals(database.getInstanceMode()))
		{
			modeStandby.setValue("STANDBY");
		}
		// 只有在mount下才可切换模式
		if ("MOUNT".equals(database.getInstanceStatus()))
		{
			// Mode radios are enabled only in MOUNT; in OPEN or SUSPEND they show the current mode
			// but cannot be changed.
			modeNormal.enable();
			modePrimary.enable();
			modeStandby.enable();
		}
		else
		{
			modeNormal.disable();
			modePrimary.disable();
			modeStandby.disable();
		}
		// 只有OPEN下才可执行检查点
		if ("OPEN".equals(database.getInstanceStatus()))
		{
			// Checkpoints can be run only while the instance is OPEN.
			refreshButton.enable();
		}
		else
		{
			refreshButton.disable();
		}
	}

	/* 通过orgLogFile与database设置日志 */
	private void setLogFile()
	{
		// The table is rebuilt from clones of orgLogFileList, so edits to rows never change the
		// original list that validation and modify compare against.
		logFileTable.removeElements();
		// Loaded rows are existing files unless the service marked them new, so the delete action
		// stays off for them.
		for (LogFile logFile : orgLogFileList)
		{
			logFileTable.addElement(logFile.clone());
		}

		// Outside OPEN the log table is disabled and adding is blocked.
		if (!"OPEN".equals(database.getInstanceStatus()))
		{
			// Disabling the table blocks editing as well as adding, so log files can be changed
			// only in OPEN.
			logFileTable.disable();
			logFileTable.setActionDisabled(addLogFileAction, true);
		}
		else
		{
			logFileTable.enable();
			logFileTable.setActionDisabled(addLogFileAction, false);
		}
	}

	/* 得到归档配置表格 */
	private CommonTable getArchTable()
	{
		// Builds the archive grid with seven columns: destination, type, file size, space limit,
		// timer name, incoming path and hang flag. canModify and modify both depend on the
		// instance status and the row's type.
		return new CommonTable()
		{
			@Override
			protected String[] getColumnHeaders()
			{
				return new String[]
				{ "\u5f52\u6863\u76ee\u6807", "\u5f52\u6863\u7c7b\u578b", "\u6587\u4ef6\u5927\u5c0f(M)",
						"\u7a7a\u95f4\u9650\u5236\u5927\u5c0f(M:1024~4294967294)", "\u5b9a\u65f6\u5668\u540d\u79f0",
						"\u6e90\u5f52\u6863\u8def\u5f84",
						"\u5f52\u6863\u5199\u5165\u5931\u8d25\u7cfb\u7edf\u662f\u5426\u6302\u8d77", };
			}

			@Override
			protected Object getColumnText(Object element, int columnIndex)
			{
				// Any column index past the last returns the empty string.
				String text = "";

				Archive arch = (Archive) element;

				switch (columnIndex)
				{
				case 0:

					text = arch.getArchDest();
					break;
				case 1:

					text = arch.getArchType();
					break;
				case 2:

					text = String.valueOf(arch.getArchFileSize());
					break;
				case 3:

					text = String.valueOf(arch.getArchSpaceLimit());
					break;
				case 4:

					text = arch.getArchTimerName();
					break;
				case 5:

					text = arch.getArchIncomingPath();
					break;
				case 6:

					// The hang flag is shown as the text "true" or "false", which is the form
					// modify parses back.
					text = String.valueOf(arch.getArchHangFlag());
					break;
				default:
					break;
				}

				return text;
			}

			@Override
			protected boolean canModify(Object element, int columnIndex)
			{
				// Defaults to read-only, so any status other than MOUNT or OPEN, and any column
				// not matched below, cannot be edited.
				boolean modify = false;

				Archive arch = (Archive) element;

				// 界面中的归档配置是在mount下的可更改
				// 在open下,只有归档类型是local或remote的时候,文件大小与空间限制位可以更改
				// 在其他的情况下都是不可更改的
				if ("MOUNT".equals(database.getInstanceStatus()))
				{
					// In MOUNT the destination can be edited only on new rows, but the type can
					// change on any row, and sizes, timer and incoming path depend on the current
					// type.
					switch (columnIndex)
					{
					case 0:
						modify = arch.isNewArch();
						break;
					// 已有的归档也可改为其他归档类型
					case 1:
						modify = true;
						break;
					case 2:
					case 3:
						// Sizes apply only to LOCAL and REMOTE rows; for other types they stay at
						// what the type switch set.
						modify = CStringUtil.equals("LOCAL", arch.getArchType())
								|| CStringUtil.equals("REMOTE", arch.getArchType());
						break;
					case 4:
						// 定时器只有在异步归档的时候才能修改
						modify = CStringUtil.equals("ASYNC", arch.getArchType());
						break;
					case 5:
						// The incoming path is editable only for REMOTE rows.
						modify = CStringUtil.equals("REMOTE", arch.getArchType());
						break;
					default:
						break;
					}
				}
				else if ("OPEN".equals(database.getInstanceStatus()))
				{
					// In OPEN only the file size and space limit of LOCAL or REMOTE rows can
					// change; every other cell is read-only.
					switch (columnIndex)
					{
					case 2:
					case 3:
						modify = CStringUtil.equals("LOCAL", arch.getArchType())
								|| CStringUtil.equals("REMOTE", arch.getArchType());
						break;
					default:
						break;
					}
				}

				// For example, a REMOTE row in OPEN can edit columns 2 and 3, while an ASYNC row
				// in OPEN can edit nothing.
				return modify;
			}

			@Override
			protected void modify(Object element, int columnIndex, Object newValue)
			{
				// Writes an edited cell back into the Archive. A change of type also resets the
				// type-dependent fields.
				Archive arch = (Archive) element;
				// trimToEmpty means padded text such as "  LOCAL " compares equal to the type
				// constants below.
				String newText = CStringUtil.trimToEmpty(newValue.toString());
				switch (columnIndex)
				{
				case 0:
					arch.setArchDest(newText);
					break;
				case 1:
					// 归档类型变化时,按新类型重置文件大小、空间限制与定时器
					String orgArchType = arch.getArchType();
					// Choosing the same type again exits without touching size, limit or timer, so
					// values the user edited are kept.
					if (CStringUtil.equals(orgArchType, newText))
					{
						break;// break switch
					}

					// The new type is stored first, so the branches below see it, and the ASYNC
					// branch can revert it.
					arch.setArchType(newText);
					// 当为local的时候
					if (CStringUtil.equals(newText, "LOCAL"))
					{
						// LOCAL starts with a file size of 64, no space limit and no timer.
						arch.setArchFileSize(64L);
						arch.setArchSpaceLimit(0L);
						arch.setArchTimerName("");
					}
					else if (CStringUtil.equals(newText, "ASYNC"))
					{
						// 当初始化异步时,若是不存在定时器
						if (timerList.size() == 0)
						{
							// 没有发现可用定时器,请先创建定时器
							SimpleMessageDialog
									.openWarning("\u6ca1\u6709\u53d1\u73b0\u53ef\u7528\u5b9a\u65f6\u5668\uff0c\u8bf7\u5148\u521b\u5efa\u5b9a\u65f6\u5668!");
							// With no timers, the row keeps its old type and its old size, limit
							// and timer values.
							arch.setArchType(orgArchType);
							newText = orgArchType;
						}
						else
						{
							arch.setArchFileSize(0L);
							arch.setArchSpaceLimit(0L);
							// The timerList check here is always true in this branch, since the
							// empty case was handled above; the first timer becomes the default.
							arch.setArchTimerName(timerList.size() > 0 ? timerList.get(0).getName() : "");
						}

					}
					else if (CStringUtil.equals(newText, "SYNC"))
					{
						// SYNC, REALTIME and TIMELY all zero the file size and space limit and
						// clear the timer. A type outside these values keeps its previous sizes.
						arch.setArchFileSize(0L);
						arch.setArchSpaceLimit(0L);
						arch.setArchTimerName("");
					}
					else if (CStringUtil.equals(newText, "REALTIME"))
					{
						arch.setArchFileSize(0L);
						arch.setArchSpaceLimit(0L);
						arch.setArchTimerName("");
					}
					else if (CStringUtil.equals(newText, "TIMELY"))
					{
						arch.setArchFileSize(0L);
						arch.setArchSpaceLimit(0L);
						arch.setArchTimerName("");
					}
					break;
				case 2:
				case 3:
					// An unparsable number leaves val at 0 and only newText is rewritten to "0",
					// so the stored size or limit becomes 0, not the earlier value.
					long val = 0L;
					try
					{
						val = Long.parseLong(newText);
					}
					catch (NumberFormatException e)
					{
						newText = "0";
					}

					// Column 2 holds the file size and column 3 the space limit; both share the
					// parse above.
					if (columnIndex == 2)
					{
						arch.setArchFileSize(val);
					}
					else
					{
						arch.setArchSpaceLimit(val);
					}
					break;
				case 4:
					arch.setArchTimerName(newText);
					break;
				case 5:
					arch.setArchIncomingPath(newText);
					break;
				case 6:
					// Boolean.valueOf yields true only for "true" in any letter case; any other
					// text stores false.
					arch.setArchHangFlag(Boolean.valueOf(newText));
					break;
				default:
					break;
				}
			}

			// Fixed pixel widths for the first six columns; the hang-flag column uses the base
			// table's default width.
			@Override
			protected Object getColumnWidthCommon(int columnIndex)
			{
				if (columnIndex == 0)
				{
					return 200;
				}
				else if (columnIndex == 1)
				{
					return 90;
				}
				else if (columnIndex == 2)
				{
					return 90;
				}
				else if (columnIndex == 3)
				{
					return 100;
				}
				else if (columnIndex == 4)
				{
					return 90;
				}
				else if (columnIndex == 5)
				{
					return 150;
				}
				return super.getColumnWidthCommon(columnIndex);
			}

			@Override
			protected Alignment getColumnAlign(int columnIndex)
			{
				// 相关值内容右对齐
				if (columnIndex == 2 || columnIndex == 3)
				{
					// The two numeric columns are right aligned, everything else left.
					return Alignment.RIGHT;
				}
				return Alignment.LEFT;
			}

			@Override
			protected boolean isValueValid(Object element, int rowNum, int colNum, Object value)
			{
				// Other columns are always accepted here; their values are limited instead by
				// canModify and the value maps.
				boolean ret = true;
				// Only columns 2 and 3 are checked, and only for being an integer; a range such as
				// the one in the column header is not enforced here.
				String val = CStringUtil.trimToEmpty(value.toString());
				switch (colNum)
				{
				case 2:
				case 3:
					try
					{
						Long.parseLong(val);
					}
					catch (NumberFormatException e)
					{
						// 无效的数值类型
						SimpleMessageDialog.openWarning("\u65e0\u6548\u7684\u6570\u503c\u7c7b\u578b!");
						ret = false;
					}

				}
				return ret;
			}

			@Override
			protected com.smartgwt.client.types.ListGridFieldType getColumnType(int columnIndex)
			{
				switch (columnIndex)
				{
				case 0:
				case 1:
				case 4:
				case 5:
				case 6:
					return com.smartgwt.client.types.ListGridFieldType.TEXT;
				case 2:
				case 3:
					return com.smartgwt.client.types.ListGridFieldType.INTEGER;
				default:
					return com.smartgwt.client.types.ListGridFieldType.TEXT;
				}
			}

			// Column 1 offers Archive.ARCH_TYPES, and column 4 offers the timer names, rebuilt
			// from timerList on each call. An empty timerList gives an empty choice list.
			@Override
			protected Object getColumnValueMap(int columnIndex)
			{
				switch (columnIndex)
				{
				case 1:
					return Archive.ARCH_TYPES;
				case 4:
					String[] timers = new String[timerList.size()];
					for (int i = 0; i < timers.length; i++)
					{
						timers[i] = timerList.get(i).getName();
					}
					return timers;
				default:
					return null;
				}
			}

			// 只有新建立的归档才可以向上移动
			public boolean canUpElement(Object element)
			{
				// A row can move up only if it is new and the nearest unselected row above it is
				// also new, so new rows never pass existing ones; with no such row above, the
				// answer is false.
				Archive arch = (Archive) element;
				// 判断上一个元素是否是新建的元素
				if (arch.isNewArch())
				{
					// Starts from the row directly above this one.
					element = prev(element);

					// 向上移动,当向上移动时,找到第一个未被选择的元素
					while (element != null && isSelect(element))
					{
						// Selected rows are skipped so a block of selected rows is judged by the
						// first unselected row above it. For example, with rows A existing, B new,
						// C new selected and D new selected, both C and D reach B and may move up.
						// If B were existing, neither could.
						element = prev(element);
					}

					// 判断该元素是否是新建的归档,若是在其之上移动是没问题的
					if (element == null || !((Archive) element).isNewArch())
					{
						return false;
					}
					else
					{
						return true;
					}
				}
				else
				{
					return false;
				}
			}

			// 只有新建立的归档才可以向下移动
			public boolean canDownElement(Object element)
			{
				// Moving down follows the same rule: the nearest unselected row below must be a
				// new archive.
				Archive arch = (Archive) element;
				// Existing archives never move down, so their order is kept.
				if (arch.isNewArch())
				{
					// 向下移动,当向下移动时,找到第一个未被选择的元素
					element = next(element);

					while (element != null && isSelect(element))
					{
						element = next(element);
					}

					// 判断该元素是否是新建的归档,若是在其之下移动是没问题的
					if (element == null || !((Archive) element).isNewArch())
					{
						return false;
					}
					else
					{
						return true;
					}
				}
				else
				{
					return false;
				}
			}

		};
	}

	/* 通过orgArch设置归档配置 */
	private void setArch()
	{
		// 归档配置
		archModeRG.setValue(database.isArchiveMode());
		// Clones keep orgArchList unchanged so the service can compare the original list with the
		// edited one.
		archTable.removeElements();
		// Each loaded archive is cloned into the table, so edits in the grid never reach
		// orgArchList.
		for (Archive arch : orgArchList)
		{
			archTable.addElement(arch.clone());
		}
		// Archive mode and new archives are allowed only in MOUNT; in other states the table stays
		// enabled and canModify decides which cells can change.
		if ("MOUNT".equals(database.getInstanceStatus()))
		{
			// In MOUNT both archive-mode options are selectable and new archives can be added; in
			// any other status both options are locked and add is disabled.
			archModeRG.setValueDisabled(true, false);
			archModeRG.setValueDisabled(false, false);

			archTable.enable();
			archTable.setActionDisabled(addArchAction, false);
		}
		else
		{
			archModeRG.setValueDisabled(true, true);
			archModeRG.setValueDisabled(false, true);

			archTable.enable();// 表格可用,可编辑的列由canModify决定
			archTable.setActionDisabled(addArchAction, true);
		}
	}

	/*-----------------------dialog数据处理功能实现类----------------------*/

	/**
	 * 得到新建的日志文件路径名
	 */
	private String getNewLogFilePath()
	{
		// 默认日志文件名为默认路径加数据库名加两位序号,序号已存在时递增
		String namePrefix = database.getDefaultPath() + database.getName();

		// i is the sequence number tried so far and num its two-or-more-digit text; both start at
		// 1, "01".
		int i = 1;
		Object[] elements = null;
		String num = "01";// 标识 2位数
		boolean exist = false;
		// The whole table is scanned again after every increment, since the new number may match a
		// row seen earlier in the loop.
		do
		{
			exist = false;// 先假想它不存在
			// Rows are reread from the table on each pass so the check covers every current path.
			elements = logFileTable.getElements();
			for (Object element : elements)
			{
				LogFile logFile = (LogFile) element;
				// 必须忽略后缀名的大小写
				if (getFileNameWithoutExtension(logFile.getPath()).equalsIgnoreCase(namePrefix + num))
				{
					// On a match the number is bumped and the scan restarts from the first row.
					exist = true;
					// 序号已存在,递增
					i++;
					// The number is zero-padded to two digits below 10: 1 gives "01", 9 gives
					// "09", and 10 or more stays as is, such as "10".
					if (i >= 10)
					{
						num = String.valueOf(i);
					}
					else
					{
						num = "0" + i;
					}

					break;// 结束foreach循环
				}
			}
		}
		while (exist);// 当存在时,循环递增

		// For example, with prefix "/d/DB" and "/d/DB01.log" already in the table, the result is
		// "/d/DB02.log".
		return namePrefix + num + ".log";
	}

	/**
	 * 获取一个文件的后缀名
	 */
	public static String getFileExtension(String fPath)
	{
		// Works on the trimmed path and returns the text after the last dot, without the dot.
		String fileName = fPath.trim();
		// Only the last dot counts, so "a.b.log" gives "log"; a name with no dot gives "" and
		// fails the log check.
		int dot = fileName.lastIndexOf(".");
		if (dot == -1)
		{
			return "";
		}
		else
		{
			// A trailing dot, as in "a.", gives an empty extension and fails the log check.
			return fileName.substring(dot + 1);
		}
	}

	/**
	 * 获得文件无后缀文件名
	 */
	public static String getFileNameWithoutExtension(String fPath)
	{
		// The path is trimmed before the dot is searched for, so any surrounding spaces are
		// dropped from the result.
		String fileName = fPath.trim();
		int dot = fileName.lastIndexOf(".");
		if (dot == -1)
		{
			// With no dot the whole trimmed name is returned unchanged.
			return fileName;
		}
		else
		{
			return fileName.substring(0, dot);
		}
	}

	/**
	 * 根据新的记录 ，重新设置database
	 */
	private void resetDatabase(Database result)
	{
		// Only the status, mode, checkpoint rate and storage fields are copied back; the other
		// fields, such as names and versions, keep their loaded values.
		database.setInstanceStatus(result.getInstanceStatus());
		// Setting these fields on the shared object is what setStatusAndMode, setLogFile, setArch
		// and the change handlers read afterwards.
		database.setInstanceMode(result.getInstanceMode());
		database.setCheckPointRate(result.getCheckPointRate());
		database.setPageSize(result.getPageSize());
		database.setExtentSize(result.getExtentSize());
		database.setCharset(result.getCharset());
		database.setCaseSensitive(result.isCaseSensitive());
		database.setDefaultPath(result.getDefaultPath());
	}

	/**
	 * Sends the lists last gathered by checkFields; before any checkFields call, logFileList,
	 * archList and isArch are still null.
	 */
	@Override
	protected void buildDDL()
	{
		// 将改变的参数传递到后台服务器, 获得DDL
		dbService.buildModifyDDL(httpSession, database, logFileList, orgLogFileList, isArch, archList, orgArchList,
				new AsyncCallback<List<String>>()
				{

					@Override
					public void onSuccess(List<String> result)
					{
						// Statements are joined with a blank line after each, so ["A", "B"]
						// becomes "A", a blank line, "B", a blank line.
						StringBuilder sql = new StringBuilder();
						for (String tsql : result)
						{
							sql.append(tsql);
							sql.append("\n\n");
						}
						setDDL(sql.toString());
					}

					@Override
					public void onFailure(Throwable caught)
					{
						// On failure the DDL page keeps whatever it showed before.
						SimpleMessageDialog.openError("\u83b7\u53d6DDL\u5931\u8d25!", caught);
					}
				});
	}

	/**
	 * 收集并校验日志文件与归档配置
	 */
	@Override
	protected boolean checkFields(boolean check)
	{
		// 修改日志文件
		logFileList = new ArrayList<LogFile>(logFileTable.getElements().length);
		// The rows themselves, not copies, go into logFileList, so the list reflects every edit
		// made in the table.
		for (Object element : logFileTable.getElements())
		{
			logFileList.add((LogFile) element);
		}

		// 修改归档
		isArch = Boolean.valueOf(archModeRG.getValueAsString());

		// Rows are checked in table order, and the first one with an empty destination stops the
		// scan.
		archList = new ArrayList<Archive>(archTable.getElements().length);
		for (Object element : archTable.getElements())
		{
			Archive arch = (Archive) element;
			// An archive with an empty destination stops the save, is selected, and brings the
			// archive page forward, page index 3.
			if (CStringUtil.isEmpty(arch.getArchDest()))
			{
				// 归档目标不能为空!
				SimpleMessageDialog.openError("\u5f52\u6863\u76ee\u6807\u4e0d\u80fd\u4e3a\u7a7a!");
				archTable.selectElement(element);
				// 跳转到第四个tab
				selectPage(3);
				return false;
			}
			// Only rows with a destination reach archList, and only when no row is empty, since an
			// empty one returns false.
			archList.add(arch);
		}
		// 同步归档只能存在一个
		int syncArchCount = 0;
		// Remembers the row index of the last SYNC archive seen, to point the user at it.
		int lastSyncArchIndex = 0;
		for (int i = 0; i < archList.size(); i++)
		{

			if (CStringUtil.equals("SYNC", archList.get(i).getArchType()))
			{
				syncArchCount++;
				lastSyncArchIndex = i;
			}
		}
		if (syncArchCount > 1)
		{
			// 同步归档只能存在一个
			SimpleMessageDialog.openError("\u540c\u6b65\u5f52\u6863\u53ea\u80fd\u5b58\u5728\u4e00\u4e2a!");
			// For example, SYNC rows at indexes 1 and 4 give a count of 2, and row 4 is selected.
			archTable.selectRecord(lastSyncArchIndex);
			// 跳转到第四个tab
			selectPage(3);
			return false;
		}
		// Passing both checks leaves logFileList, isArch and archList ready for buildDDL and
		// okPressed.
		return true;
	}

	@Override
	protected void okPressed()
	{
		// Sends the same lists buildDDL uses, so it relies on checkFields having run and returned
		// true just before.
		dbService
				.modify(httpSession, database, logFileList, orgLogFileList, isArch, archList, orgArchList,
						new AsyncCallback<Void>()
						{

							@Override
							public void onSuccess(Void result)
							{
								// The tree node is refreshed before the dialog is destroyed, so it
								// shows the saved settings.
								dbObjectTreeNode.refresh();
								destroy();
							}

							@Override
							public void onFailure(Throwable caught)
							{
								SimpleMessageDialog.openError(
										"\u4fee\u6539\u65e5\u5fd7\u6587\u4ef6\u53ca\u5f52\u6863\u914d\u7f6e\u5931\u8d25!",
										caught);
								// Only the failure path re-enables the dialog; on success the
								// dialog is destroyed instead.
								enableDialog();
							}
						});
	}

}
