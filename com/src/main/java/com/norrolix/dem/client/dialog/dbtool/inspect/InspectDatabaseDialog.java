/*
 * Shows one form for an inspection target database in one of three modes chosen by actionType: 1
 * adds, 2 edits, and 3 shows which settings are to be applied to all databases. createDialogArea
 * builds the items, with an extra checkbox column in mode 3, so it must run before initDialog,
 * which copies oldDb into them. In modes 1 and 2, checkFields validates the input into a fresh
 * newDb, and okPressed then commits it and hands it to the afterOkPressed hook. In mode 3,
 * okPressed asks for confirmation before closing.
 */
package com.norrolix.dem.client.dialog.dbtool.inspect;

import com.norrolix.agent.plugin.inspect.model.InspectDatabase;
import com.norrolix.agent.plugin.inspect.model.InspectShowableTask;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonPasswordItem;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.IntegerItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.TitleClickEvent;
import com.smartgwt.client.widgets.form.fields.events.TitleClickHandler;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.Arrays;

/**
 * 巡检目标数据库对话框(新增/编辑/应用配置到所有数据库)
 */
public class InspectDatabaseDialog extends BaseDialog {

	/* 原始的巡检数据库 */
	private InspectDatabase oldDb;

	/* 修改后的巡检数据库 */
	private InspectDatabase newDb;

	/* jdbc连接串 */
	protected CheckboxItem jdbcUrlCheckItem;
	/**
	 * Each checkbox field above is created only by createCheckItems in mode 3, so in modes 1 and 2
	 * every ...CheckItem field stays null.
	 */
	private TextItem jdbcUrlItem;

	/* 用户名 */
	protected CheckboxItem userCheckItem;
	private TextItem userItem;

	/* 口令 */
	protected CheckboxItem pwdCheckItem;
	private CommonPasswordItem pwdItem;

	/* 备份路径 */
	protected CheckboxItem backupDirCheckItem;
	private TextItem backupDirItem;

	/* 归档日志查看天数 */
	protected CheckboxItem archDaysCheckItem;
	private IntegerItem archDaysItem;

	/* 备份集查看天数 */
	protected CheckboxItem backupDaysCheckItem;
	private IntegerItem backupDaysItem;

	/*备份集校验天数*/
	protected CheckboxItem backupCheckDaysCheckItem;
	private IntegerItem backupCheckDaysItem;

	/* 死锁查看天数 */
	protected CheckboxItem deadlockDaysCheckItem;
	private IntegerItem deadlockDaysItem;

	/* 运行日志查看天数 */
	protected CheckboxItem logDaysCheckItem;
	private IntegerItem logDaysItem;

	/* dmagent服务地址 */
	protected CheckboxItem agentServiceUrlCheckItem;
	private TextItem agentServiceUrlItem;

	/* 巡检任务队列 */
	protected CheckboxItem taskCheckItem;
	/**
	 * Created only in mode 3; in other modes it stays null, which is why initDialog checks it
	 * before use.
	 */
	private TextItem taskItem;

	/**
	 * oldDb may be null for adding, since initDialog then leaves the form empty, but edit mode
	 * dereferences it in okPressed, so mode 2 needs a non-null database.
	 */
	public InspectDatabaseDialog(InspectDatabase oldDb, int actionType) {
		super(actionType);
		this.oldDb = oldDb;
	}

	@Override
	protected String getDialogTitle() {
		// Any actionType other than 1, 2 or 3 gets an empty title; getDialogImg below falls back
		// the same way.
		switch (actionType) {
			case 1: // 新增
				return "新增巡检目标数据库";
			case 2: // 编辑
				return "编辑巡检目标数据库";
			case 3: // 应用配置到所有数据库
				return "应用配置到所有数据库";
			default:
				return "";
		}
	}

	@Override
	protected String getDialogImg() {
		switch (actionType) {
			case 1:
				return Images.NEW;
			case 2:
				return Images.EDIT;
			case 3:
				return Images.NET_CONFIG;
			default:
				return "";
		}
	}

	@Override
	protected int getDialogSize() {
		return 2;
	}

	@Override
	protected void createDialogArea(VLayout layout) {
		DynamicForm form = new DynamicForm();
		form.setWidth100();
		form.setHeight("*");
		form.setTitleAlign(Alignment.LEFT);
		form.setPadding(3);

		jdbcUrlItem = new TextItem();
		// The leading asterisk marks a required field; checkFields rejects empty values for every
		// starred field shown in modes 1 and 2, while the unstarred backup path may stay blank.
		jdbcUrlItem.setTitle("*JDBC连接串");
		jdbcUrlItem.setColSpan(1);
		jdbcUrlItem.setWidth("*");
		jdbcUrlItem.setPrompt("格式jdbc:dm://host:port[?propertyName1=propertyValue1][&propertyName2=propertyValue2]...");

		userItem = new TextItem();
		userItem.setTitle("*用户名");
		userItem.setColSpan(1);
		userItem.setWidth("*");
		userItem.setPrompt("数据库登录用户名,需要有系统表和动态性能视图的查询权限");

		pwdItem = new CommonPasswordItem();
		pwdItem.setTitle("*密码");
		pwdItem.setColSpan(1);
		pwdItem.setWidth("*");
		pwdItem.setPrompt("数据库登录密码");

		backupDirItem = new TextItem();
		backupDirItem.setTitle("备份路径");
		backupDirItem.setColSpan(1);
		backupDirItem.setWidth("*");
		backupDirItem.setPrompt("备份搜索路径,若不设置则仅搜索数据库默认备份路径,多个备份路径用英文分号';'分隔");

		agentServiceUrlItem = new TextItem();
		agentServiceUrlItem.setTitle("*dmagent服务地址");
		agentServiceUrlItem.setColSpan(1);
		agentServiceUrlItem.setWidth("*");
		agentServiceUrlItem.setPrompt("目标数据库所在主机的dmagent服务地址,端口为agent.ini中的service_port字段.若连接失败,不影响巡检流程");

		archDaysItem = new IntegerItem();
		archDaysItem.setTitle("*归档查看天数");
		archDaysItem.setColSpan(1);
		archDaysItem.setWidth("*");
		archDaysItem.setPrompt("巡检收集的归档日志文件信息只会取最近X天的数据");

		backupDaysItem = new IntegerItem();
		backupDaysItem.setTitle("*备份查看天数");
		backupDaysItem.setColSpan(1);
		backupDaysItem.setWidth("*");
		backupDaysItem.setPrompt("巡检收集的备份信息只会取最近X天的数据");
		
		backupCheckDaysItem = new IntegerItem();
		backupCheckDaysItem.setTitle("*备份校验天数");
		backupCheckDaysItem.setColSpan(1);
		backupCheckDaysItem.setWidth("*");
		backupCheckDaysItem.setPrompt("只校验最近X天的备份集,校验调用系统函数SF_BAKSET_CHECK,过程非常耗时,因此不建议设置得过大");

		deadlockDaysItem = new IntegerItem();
		deadlockDaysItem.setTitle("*死锁查看天数");
		deadlockDaysItem.setColSpan(1);
		deadlockDaysItem.setWidth("*");
		deadlockDaysItem.setPrompt("巡检收集的死锁记录只会取最近X天的数据");

		logDaysItem = new IntegerItem();
		logDaysItem.setTitle("*运行日志查看天数");
		logDaysItem.setColSpan(1);
		logDaysItem.setWidth("*");
		logDaysItem.setPrompt("巡检收集的实例运行日志(WARN,ERROR,FATAL)只会取最近X天的数据");

		// Mode 3 uses three columns: a 15-pixel checkbox, a 135-pixel title and the value filling
		// the rest. createCheckItems has to run before setFields, because it creates the checkbox
		// items and taskItem that would otherwise be passed as null.
		if (actionType == 3) {
			createCheckItems();
			form.setNumCols(3);
			form.setColWidths(15, 135, "*");
			form.setFields(jdbcUrlCheckItem, jdbcUrlItem, userCheckItem, userItem, pwdCheckItem, pwdItem,
				backupDirCheckItem, backupDirItem, agentServiceUrlCheckItem, agentServiceUrlItem, archDaysCheckItem,
				archDaysItem, backupDaysCheckItem, backupDaysItem,backupCheckDaysCheckItem,backupCheckDaysItem, deadlockDaysCheckItem, deadlockDaysItem, logDaysCheckItem, logDaysItem,
				taskCheckItem, taskItem);
		} else {		
			// Add and edit use only title and value columns, and the task list is left out, so
			// taskItem stays null.
			form.setNumCols(2);
			form.setColWidths(135, "*");
			form.setFields(jdbcUrlItem, userItem, pwdItem, backupDirItem, agentServiceUrlItem, archDaysItem,
				backupDaysItem, backupCheckDaysItem, deadlockDaysItem, logDaysItem);
		}
		layout.addMember(form);
	}

	@Override
	protected void initDialog() {
		// Nothing to prefill when adding; every item keeps its empty default.
		if (oldDb == null) {
			return;
		}
		jdbcUrlItem.setValue(oldDb.getUrl());
		userItem.setValue(oldDb.getUserName());
		pwdItem.setValue(oldDb.getPassword());
		backupDirItem.setValue(oldDb.getBackupSearchPath());
		archDaysItem.setValue(oldDb.getArchDays());
		backupDaysItem.setValue(oldDb.getBackupDays());
		backupCheckDaysItem.setValue(oldDb.getBackupCheckDays());
		deadlockDaysItem.setValue(oldDb.getDeadlockDays());
		logDaysItem.setValue(oldDb.getLogDays());
		agentServiceUrlItem.setValue(oldDb.getAgentServiceUrl());
		// Only in mode 3 with a non-empty task list: each task name is mapped to its display name
		// and the array is printed by Arrays.toString, so two tasks named A and B appear as "[A,
		// B]".
		if (taskItem != null && oldDb.getShowableTasks() != null && oldDb.getShowableTasks().size() > 0) {
			String[] tasks = new String[oldDb.getShowableTasks().size()];
			for (int i = 0; i < tasks.length; i++) {
				tasks[i] = InspectShowableTask
					.getTaskNameInChinese(oldDb.getShowableTasks().get(i).getTaskName());
			}
			taskItem.setValue(Arrays.toString(tasks));
		}
	}

	@Override
	protected boolean checkFields() {
		// 只有新增和编辑时需要校验输入
		if (actionType != 1 && actionType != 2)
			return true;
		// A fresh object on every call, so values from an earlier failed attempt are not carried
		// over. Checks stop at the first failure, show an error and focus that item, in form
		// order: URL, user name, password, agent address, then the day counts.
		newDb = new InspectDatabase();
		String s = null;

		s = jdbcUrlItem.getValueAsString();

		if (CStringUtil.isEmpty(s)) {
			SimpleMessageDialog.openError("JDBC连接串不能为空!");
			jdbcUrlItem.focusInItem();
			return false;
		}
		newDb.setUrl(s);

		s = userItem.getValueAsString();
		if (CStringUtil.isEmpty(s)) {
			SimpleMessageDialog.openError("用户名不能为空!");
			userItem.focusInItem();
			return false;
		}
		newDb.setUserName(s);

		s = pwdItem.getValueAsString();
		if (CStringUtil.isEmpty(s)) {
			SimpleMessageDialog.openError("密码不能为空!");
			pwdItem.focusInItem();
			return false;
		}
		newDb.setPassword(s);

		// Optional and never rejected; the raw value is passed through CStringUtil.trimToEmpty
		// before it is stored.
		s = CStringUtil.trimToEmpty(backupDirItem.getValueAsString());
		newDb.setBackupSearchPath(s);

		// Validated after the backup path even though it is required, matching its position in the
		// form.
		s = agentServiceUrlItem.getValueAsString();
		if (CStringUtil.isEmpty(s)) {
			SimpleMessageDialog.openError("dmagent服务地址不能为空!");
			agentServiceUrlItem.focusInItem();
			return false;
		}
		newDb.setAgentServiceUrl(s);

		Integer i = null;
		// getValueAsInteger yields null for a blank or non-integer entry, which is reported as an
		// invalid day count. Zero passes while negatives fail, so 0 is accepted and -1 is
		// rejected; each day field below follows the same two checks.
		i = archDaysItem.getValueAsInteger();
		if (i == null) {
			SimpleMessageDialog.openError("请输入正确的归档日志查看天数!");
			archDaysItem.focusInItem();
			return false;
		}
		if (i < 0) {
			SimpleMessageDialog.openError("归档日志查看天数不能小于0!");
			archDaysItem.focusInItem();
			return false;
		}
		newDb.setArchDays(i);

		i = backupDaysItem.getValueAsInteger();
		if (i == null) {
			SimpleMessageDialog.openError("请输入正确的备份查看天数!");
			backupDaysItem.focusInItem();
			return false;
		}
		if (i < 0) {
			SimpleMessageDialog.openError("备份查看天数不能小于0!");
			backupDaysItem.focusInItem();
			return false;
		}
		newDb.setBackupDays(i);

		i = backupCheckDaysItem.getValueAsInteger();
		if (i == null) {
			SimpleMessageDialog.openError("请输入正确的备份校验天数!");
			backupCheckDaysItem.focusInItem();
			return false;
		}
		if (i < 0) {
			SimpleMessageDialog.openError("备份校验天数不能小于0!");
			backupCheckDaysItem.focusInItem();
			return false;
		}
		newDb.setBackupCheckDays(i);
		
		i = deadlockDaysItem.getValueAsInteger();
		if (i == null) {
			SimpleMessageDialog.openError("请输入正确的死锁查看天数!");
			deadlockDaysItem.focusInItem();
			return false;
		}
		if (i < 0) {
			SimpleMessageDialog.openError("死锁查看天数不能小于0!");
			deadlockDaysItem.focusInItem();
			return false;
		}
		newDb.setDeadlockDays(i);

		i = logDaysItem.getValueAsInteger();
		if (i == null) {
			SimpleMessageDialog.openError("请输入正确的运行日志查看天数!");
			logDaysItem.focusInItem();
			return false;
		}
		if (i < 0) {
			SimpleMessageDialog.openError("运行日志查看天数不能小于0!");
			logDaysItem.focusInItem();
			return false;
		}
		newDb.setLogDays(i);

		// Reaching here means every required value passed and newDb is fully populated for
		// okPressed.
		return true;
	}

	@Override
	protected void okPressed() {
		// newDb is only filled by checkFields in add and edit mode. In edit mode the values are
		// copied into the existing oldDb in place, so the caller's object reflects the edit.
		if (actionType == 1) {
			// The new object is only handed to the hook before the dialog closes; nothing else in
			// this class stores it.
			afterOkPressed(newDb);
			super.okPressed();
		} else if (actionType == 2) {
			// The URL is set first because setHostFromUrl reads oldDb.getUrl(), so the host is
			// derived from the edited URL rather than the previous one.
			oldDb.setUrl(newDb.getUrl());
			oldDb.setHostFromUrl(oldDb.getUrl());
			oldDb.setUserName(newDb.getUserName());
			oldDb.setPassword(newDb.getPassword());
			oldDb.setBackupSearchPath(newDb.getBackupSearchPath());
			oldDb.setAgentServiceUrl(newDb.getAgentServiceUrl());
			oldDb.setArchDays(newDb.getArchDays());
			oldDb.setBackupDays(newDb.getBackupDays());
			oldDb.setBackupCheckDays(newDb.getBackupCheckDays());
			oldDb.setDeadlockDays(newDb.getDeadlockDays());
			oldDb.setLogDays(newDb.getLogDays());
			// The hook receives newDb, not the updated oldDb. newDb carries no showable tasks, and
			// the copies above never touch oldDb's task list, so an edit leaves that list
			// unchanged.
			afterOkPressed(newDb);
			super.okPressed();
		} else if (actionType == 3) {
			// Mode 3 skips validation, so confirmation is the only gate. The qualified
			// InspectDatabaseDialog.super call is needed because plain super inside the anonymous
			// callback would refer to the callback's own superclass.
			SimpleMessageDialog.openConfirm("确认将勾选的配置项目应用到其他所有数据库?",
				new com.norrolix.common.gwt.gui.SimpleMessageDialog.CallBack() {
				@Override
				public void onButtonClick(String buttonId) {
					// Only the button whose id equals "确定" proceeds. Any other button keeps the
					// dialog open and calls enableButtonsAndHideWaiting instead of closing.
					if (buttonId.equals("确定")) {
						afterOkPressed(newDb);
						InspectDatabaseDialog.super.okPressed();
					} else {
						enableButtonsAndHideWaiting();
					}
				}
			});
		}
	}

	/**
	 * Empty hook that subclasses override. It runs before super.okPressed in every mode; in mode 3
	 * its argument is null, as explained in checkFields.
	 */
	protected void afterOkPressed(InspectDatabase newDb) {
	}

	/**
	 * Builds mode 3's checkbox column and makes every value item read-only, so the user only
	 * chooses which settings to apply. It also creates taskItem, which exists in no other mode.
	 */
	private void createCheckItems() {
		jdbcUrlCheckItem = new CheckboxItem();
		userCheckItem = new CheckboxItem();
		pwdCheckItem = new CheckboxItem();
		backupDirCheckItem = new CheckboxItem();
		agentServiceUrlCheckItem = new CheckboxItem();
		archDaysCheckItem = new CheckboxItem();
		backupDaysCheckItem = new CheckboxItem();
		backupCheckDaysCheckItem = new CheckboxItem();
		deadlockDaysCheckItem = new CheckboxItem();
		logDaysCheckItem = new CheckboxItem();
		taskCheckItem = new CheckboxItem();

		// Label and title are hidden so each checkbox occupies just the narrow first column beside
		// its item's own title.
		jdbcUrlCheckItem.setShowLabel(false);
		userCheckItem.setShowLabel(false);
		pwdCheckItem.setShowLabel(false);
		backupDirCheckItem.setShowLabel(false);
		agentServiceUrlCheckItem.setShowLabel(false);
		archDaysCheckItem.setShowLabel(false);
		backupDaysCheckItem.setShowLabel(false);
		backupCheckDaysCheckItem.setShowLabel(false);
		deadlockDaysCheckItem.setShowLabel(false);
		logDaysCheckItem.setShowLabel(false);
		taskCheckItem.setShowLabel(false);
		
		jdbcUrlCheckItem.setShowTitle(false);
		userCheckItem.setShowTitle(false);
		pwdCheckItem.setShowTitle(false);
		backupDirCheckItem.setShowTitle(false);
		agentServiceUrlCheckItem.setShowTitle(false);
		archDaysCheckItem.setShowTitle(false);
		backupDaysCheckItem.setShowTitle(false);
		backupCheckDaysCheckItem.setShowTitle(false);
		deadlockDaysCheckItem.setShowTitle(false);
		logDaysCheckItem.setShowTitle(false);
		taskCheckItem.setShowTitle(false);

		jdbcUrlCheckItem.setColSpan(1);
		userCheckItem.setColSpan(1);
		pwdCheckItem.setColSpan(1);
		backupDirCheckItem.setColSpan(1);
		agentServiceUrlCheckItem.setColSpan(1);
		archDaysCheckItem.setColSpan(1);
		backupDaysCheckItem.setColSpan(1);
		backupCheckDaysCheckItem.setColSpan(1);
		deadlockDaysCheckItem.setColSpan(1);
		logDaysCheckItem.setColSpan(1);
		taskCheckItem.setColSpan(1);

		// Default ticks select the five day counts and the task list, while the connection
		// settings, backup path and agent address start unticked.
		jdbcUrlCheckItem.setValue(false);
		userCheckItem.setValue(false);
		pwdCheckItem.setValue(false);
		backupDirCheckItem.setValue(false);
		archDaysCheckItem.setValue(true);
		backupDaysCheckItem.setValue(true);
		backupCheckDaysCheckItem.setValue(true);
		deadlockDaysCheckItem.setValue(true);
		logDaysCheckItem.setValue(true);
		agentServiceUrlCheckItem.setValue(false);
		taskCheckItem.setValue(true);

		// Disabled items still display the values initDialog copies from oldDb; they cannot be
		// edited here.
		jdbcUrlItem.setDisabled(true);
		userItem.setDisabled(true);
		pwdItem.setDisabled(true);
		backupDirItem.setDisabled(true);
		archDaysItem.setDisabled(true);
		backupDaysItem.setDisabled(true);
		backupCheckDaysItem.setDisabled(true);
		deadlockDaysItem.setDisabled(true);
		logDaysItem.setDisabled(true);
		agentServiceUrlItem.setDisabled(true);

		taskItem = new TextItem();
		taskItem.setTitle("*巡检任务队列");
		taskItem.setColSpan(1);
		taskItem.setWidth("*");
		taskItem.setDisabled(true);

		// 点击标题时切换对应的勾选框
		jdbcUrlItem.addTitleClickHandler(new TitleClickHandler() {
			@Override
			public void onTitleClick(TitleClickEvent event) {
				jdbcUrlCheckItem.setValue(!jdbcUrlCheckItem.getValueAsBoolean());
			}
		});

		userItem.addTitleClickHandler(new TitleClickHandler() {
			@Override
			public void onTitleClick(TitleClickEvent event) {
				userCheckItem.setValue(!userCheckItem.getValueAsBoolean());
			}
		});

		pwdItem.addTitleClickHandler(new TitleClickHandler() {
			@Override
			public void onTitleClick(TitleClickEvent event) {
				pwdCheckItem.setValue(!pwdCheckItem.getValueAsBoolean());
			}
		});

		backupDirItem.addTitleClickHandler(new TitleClickHandler() {
			@Override
			public void onTitleClick(TitleClickEvent event) {
				backupDirCheckItem.setValue(!backupDirCheckItem.getValueAsBoolean());
			}
		});

		archDaysItem.addTitleClickHandler(new TitleClickHandler() {
			@Override
			public void onTitleClick(TitleClickEvent event) {
				archDaysCheckItem.setValue(!archDaysCheckItem.getValueAsBoolean());
			}
		});

		backupDaysItem.addTitleClickHandler(new TitleClickHandler() {
			@Override
			public void onTitleClick(TitleClickEvent event) {
				backupDaysCheckItem.setValue(!backupDaysCheckItem.getValueAsBoolean());
			}
		});
		
		backupCheckDaysItem.addTitleClickHandler(new TitleClickHandler() {			
			@Override
			public void onTitleClick(TitleClickEvent event) {
				backupCheckDaysCheckItem.setValue(!backupCheckDaysCheckItem.getValueAsBoolean());
			}
		});
		

		deadlockDaysItem.addTitleClickHandler(new TitleClickHandler() {
			@Override
			public void onTitleClick(TitleClickEvent event) {
				deadlockDaysCheckItem.setValue(!deadlockDaysCheckItem.getValueAsBoolean());
			}
		});

		logDaysItem.addTitleClickHandler(new TitleClickHandler() {
			@Override
			public void onTitleClick(TitleClickEvent event) {
				logDaysCheckItem.setValue(!logDaysCheckItem.getValueAsBoolean());
			}
		});

		agentServiceUrlItem.addTitleClickHandler(new TitleClickHandler() {
			@Override
			public void onTitleClick(TitleClickEvent event) {
				agentServiceUrlCheckItem.setValue(!agentServiceUrlCheckItem.getValueAsBoolean());
			}
		});
		// taskItem gets its handler here rather than with the others because it is created in this
		// method, after the shared items.
		taskItem.addTitleClickHandler(new TitleClickHandler() {
			@Override
			public void onTitleClick(TitleClickEvent event) {
				taskCheckItem.setValue(!taskCheckItem.getValueAsBoolean());
			}
		});
	}
}
