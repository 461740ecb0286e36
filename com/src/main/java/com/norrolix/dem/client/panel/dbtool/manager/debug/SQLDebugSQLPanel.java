/*
 * Builds the SQL debugger's editing and control view: a toolbar of debug buttons above a tab set
 * whose first tab holds the editable call script, with one closable tab for each database object
 * being debugged. Button clicks go through execute to methods that call the async debug service
 * and switch button states when the reply arrives. Starting first re-fetches the source of each
 * open object in turn through syncDebugObj and DebugAsyncCallback, then sends initDebug, then
 * issues a continue. A global breakpoint list, each panel's own list, the tab and object maps
 * keyed by panel name, and the inited flag are shared by all of these steps. While inited is
 * false, a 500 ms timer rebuilds the call script's breakpoints from the editor's markers.
 */
package com.norrolix.dem.client.panel.dbtool.manager.debug;

import com.norrolix.common.codemirror.CodeMirrorLoadHandle;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonButton;
import com.norrolix.common.gwt.gui.SimpleMessageDialog;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.codemirror.BreakPointAndStackInfo;
import com.norrolix.dem.client.codemirror.CodeMirror;
import com.norrolix.dem.client.dialog.dbtool.manager.debug.DebugObjectChooseDialog;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.model.dbtool.manager.DDSQueryObject;
import com.norrolix.dem.client.model.dbtool.manager.debug.SQLDebugExecuteInfo;
import com.norrolix.dem.client.service.dbtool.manager.ISqlDebugServiceAsync;
import com.norrolix.dem.shared.ShowableException;
import com.norrolix.manager.model.BreakPoint;
import com.norrolix.manager.model.DatabaseObject;
import com.norrolix.manager.model.DebugDatabaseObject;
import com.norrolix.manager.model.RunningItem;
import com.norrolix.manager.model.StackItem;
import com.norrolix.manager.model.ifs.IStackItem;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.SelectionType;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.tab.Tab;
import com.smartgwt.client.widgets.tab.TabSet;
import com.smartgwt.client.widgets.tab.events.CloseClickHandler;
import com.smartgwt.client.widgets.tab.events.TabCloseClickEvent;
import com.smartgwt.client.widgets.toolbar.ToolStrip;
import com.smartgwt.client.widgets.toolbar.ToolStripSeparator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Members are added in createPanel's order, so the toolbar sits above the tab set.
 */
public class SQLDebugSQLPanel extends VLayout {
	/**
	 * Command codes taken by execute and getSQLDebugSQLPanelCommonButton; any other value makes
	 * execute do nothing and the button lookup return null.
	 */
	public final static int DEBUG_START = 1;
	public final static int DEBUG_CONTINUE = 2;
	public final static int DEBUG_PAUSE = 3;
	public final static int DEBUG_STOP = 4;
	public final static int DEBUG_STEP_IN = 5;
	public final static int DEBUG_STEP_OVER = 6;
	public final static int DEBUG_STEP_RETURN = 7;
	/**
	 * Title of the first tab, and the key under which initDebug's result, getAllTabItemMap and the
	 * panel-matching helpers file the call script's breakpoints and tab.
	 */
	public final static String DEBUG_CALL_TAB_NAME = "DEBUG";

	/**
	 * Taken from the parent panel and sent with every execute info and with commit and rollback.
	 */
	private String sqlDebugGeneratorId;

	private ToolStrip toolStrip;
	private CommonButton debugStartButton;
	private CommonButton debugContinueButton;
	private CommonButton debugPauseButton;
	private CommonButton stopButton;
	private CommonButton debugStepinButton;
	private CommonButton debugStepoverButton;
	private CommonButton debugStepreturnButton;
	/**
	 * Commit button; this class only ever disables it and the rollback button, so enabling them is
	 * left to callers of setCommitAndRollbackButtonStatus.
	 */
	private CommonButton commoitButton;
	private CommonButton rollbackButton;
	private CommonButton selectObjButton;
	
	private SQLDebugPanel sqlDebugPanel;

	/**
	 * Pane of tab 0 and the source of the SQL passed to initDebug; it is made read-only while
	 * inited is true.
	 */
	private SQLDebugSQLPartPanel callPanel;
	private HttpSession httpSession;

	private TabSet debugTabSet;
	private Tab debugTab;

	/**
	 * Set true in syncDebugObj just before initDebug is sent, and false again on init failure or
	 * clearDebug; it picks the toolbar state, whether breakpoint edits go through the service, and
	 * whether the scan timer runs.
	 */
	private boolean inited;

	/**
	 * Passes the new session down to every tab pane that is a part panel, so debugTabSet must
	 * already exist, which the constructor ensures.
	 */
	public void setHttpSession(HttpSession httpSession) {
		this.httpSession = httpSession;
		for (Tab tmpTab : this.debugTabSet.getTabs()) {
			Canvas panel = tmpTab.getPane();
			if (panel instanceof SQLDebugSQLPartPanel) {
				SQLDebugSQLPartPanel partPanel = (SQLDebugSQLPartPanel) panel;
				partPanel.setHttpSession(this.httpSession);
			}
		}
	}
	
	/**
	 * Debug objects keyed by panel name; DebugAsyncCallback looks tabs up by the object's full
	 * name, so the panel name must equal that full name.
	 */
	private Map<String, DebugDatabaseObject> debugObjMap = new HashMap<String, DebugDatabaseObject>();
	/**
	 * Remembers which tab and line currently carry the breakpoint highlight, the stack-frame
	 * highlight and the current-stack highlight, so each later update can clear the old one first.
	 */
	private BreakPointAndStackInfo bsInfo = new BreakPointAndStackInfo();
	/**
	 * Breakpoints of every panel together; each panel also keeps its own list, and the add and
	 * remove paths update both.
	 */
	private List<BreakPoint> breakPointList;
	
	/**
	 * Object tabs by panel name; the call tab is never put here, and an entry is dropped when its
	 * tab is closed.
	 */
	private Map<String, Tab> tabItemMap = new HashMap<String, Tab>();
	
	//for service
	ISqlDebugServiceAsync sqlDebugService;
	/**
	 * Scratch map refilled on every getAllTabItemMap call.
	 */
	private Map<String, Tab> allTabItemMap = new HashMap<String, Tab>();
	private Timer scannerBpTimer;

	/**
	 * One step of the sequential refresh started by startDebug: each reply replaces one object's
	 * source and then requests the next.
	 */
	class DebugAsyncCallback implements AsyncCallback<DebugDatabaseObject> {

		@Override
		public void onFailure(Throwable caught) {
			com.norrolix.dem.client.dialog.SimpleMessageDialog.openError("获取调试对象信息失败!", caught);
		}

		@Override
		public void onSuccess(DebugDatabaseObject result) {
			// The tab is looked up by the object's full name; startDebug kept only names still
			// present in tabItemMap when it took the list.
			SQLDebugSQLPartPanel sqlDebugSQLPartPanel = (SQLDebugSQLPartPanel) tabItemMap.get(
					result.getDatabaseObject().getFullName()).getPane();
			List<BreakPoint> partPanelBpList = sqlDebugSQLPartPanel.getBreakPointList();
			// Copied into an array because removeBreakPoint takes entries out of this same list
			// while the loop runs.
			BreakPoint[] bpArr = partPanelBpList.toArray(new BreakPoint[partPanelBpList.size()]);
			// With inited still false, the removals and re-adds below stay on the client; the line
			// numbers are kept so breakpoints survive the text swap.
			List<Integer> linuNumList = new ArrayList<Integer>();
			for (BreakPoint tmpBreakPoint : bpArr) {
				removeBreakPoint(sqlDebugSQLPartPanel, tmpBreakPoint);
				linuNumList.add(tmpBreakPoint.getLineNum());
			}
			debugObjMap.put(result.getDatabaseObject().getFullName(), result);
			sqlDebugSQLPartPanel.getCodeMirror().setText(result.getDebugSql());
			for (Integer lineNum : linuNumList) {
				addBreakPoint(sqlDebugSQLPartPanel, lineNum - 1);
			}
			sqlDebugPanel.getSqlDebugToolPanel().refreshBreakPoint(getBreakPointList());
			// The chain moves forward only on success; a failed fetch shows an error and initDebug
			// is never sent.
			syncIndex++;
			syncDebugObj();
		}

	}

	/**
	 * Created lazily and reused for every step of the chain.
	 */
	private DebugAsyncCallback callback;
	/**
	 * Position in tabNames, the snapshot of debugObjMap keys taken by startDebug.
	 */
	private int syncIndex = 0;
	private String[] tabNames;
	
	/**
	 * The parent must already supply the generator id and service, because createPanel builds
	 * widgets and starts the timer at once.
	 */
	public SQLDebugSQLPanel(final SQLDebugPanel sqlDebugPanel, HttpSession httpSession) {
		this.httpSession = httpSession;
		this.sqlDebugPanel = sqlDebugPanel;
		this.breakPointList = new ArrayList<BreakPoint>();
		this.sqlDebugGeneratorId = sqlDebugPanel.getSqlDebugGeneratorId();
		this.sqlDebugService = sqlDebugPanel.getSqlDebugService();
		this.createPanel();
	}

	/**
	 * The timer starts last because its first run reads callPanel, which createSQLDebugParts
	 * builds.
	 */
	private void createPanel() {
		this.createToolStrip();
		this.createSQLDebugParts();
		this.startTimer();
	}

	/**
	 * Every button hides its disabled look via setShowDisabled(false) and carries a separate
	 * disabled icon; the starting states are set only at the end of this method.
	 */
	protected void createToolStrip() {
		this.toolStrip = new ToolStrip();
		this.toolStrip.setWidth100();

		this.debugStartButton = new CommonButton(1);
		this.debugStartButton.setIcon(Images.DEBUG);
		this.debugStartButton.setDisabledIcon(Images.DEBUG_DISABLED);
		this.debugStartButton.setActionType(SelectionType.BUTTON);
		this.debugStartButton.setTooltip("开始(F10)");
		this.debugStartButton.setShowDisabled(false);
		this.toolStrip.addMember(this.debugStartButton);

		this.debugContinueButton = new CommonButton(1);
		this.debugContinueButton.setIcon(Images.CONTINUE);
		this.debugContinueButton.setDisabledIcon(Images.CONTINUE_DISABLED);
		this.debugContinueButton.setActionType(SelectionType.BUTTON);
		this.debugContinueButton.setTooltip("继续(F8)");
		this.debugContinueButton.setShowDisabled(false);
		this.toolStrip.addMember(this.debugContinueButton);

		this.debugPauseButton = new CommonButton(1);
		this.debugPauseButton.setIcon(Images.PAUSE);
		this.debugPauseButton.setDisabledIcon(Images.PAUSE_DISABLED);
		this.debugPauseButton.setActionType(SelectionType.BUTTON);
		this.debugPauseButton.setTooltip("暂停(Ctrl+Shift+S)");
		this.debugPauseButton.setShowDisabled(false);
		this.toolStrip.addMember(this.debugPauseButton);

		this.stopButton = new CommonButton(1);
		this.stopButton.setIcon(Images.STOP);
		this.stopButton.setDisabledIcon(Images.STOP_DISABLED);
		this.stopButton.setActionType(SelectionType.BUTTON);
		this.stopButton.setTooltip("停止(Ctrl+Shift+X)");
		this.stopButton.setShowDisabled(false);
		this.stopButton.disable();
		this.toolStrip.addMember(this.stopButton);

		this.toolStrip.addMember(new ToolStripSeparator());

		this.debugStepinButton = new CommonButton(1);
		this.debugStepinButton.setIcon(Images.STEPIN);
		this.debugStepinButton.setDisabledIcon(Images.STEPIN_DISABLED);
		this.debugStepinButton.setActionType(SelectionType.BUTTON);
		this.debugStepinButton.setTooltip("进入(F5)");
		this.debugStepinButton.setShowDisabled(false);
		this.debugStepinButton.disable();
		this.toolStrip.addMember(this.debugStepinButton);

		this.debugStepoverButton = new CommonButton(1);
		this.debugStepoverButton.setIcon(Images.STEPOVER);
		this.debugStepoverButton.setDisabledIcon(Images.STEPOVER_DISABLED);
		this.debugStepoverButton.setActionType(SelectionType.BUTTON);
		this.debugStepoverButton.setTooltip("下一步(F6)");
		this.debugStepoverButton.setShowDisabled(false);
		this.debugStepoverButton.disable();
		this.toolStrip.addMember(this.debugStepoverButton);

		this.debugStepreturnButton = new CommonButton(1);
		this.debugStepreturnButton.setIcon(Images.STEPRETURN);
		this.debugStepreturnButton.setDisabledIcon(Images.STEPRETURN_DISABLED);
		this.debugStepreturnButton.setActionType(SelectionType.BUTTON);
		this.debugStepreturnButton.setTooltip("跳出(F7)");
		this.debugStepreturnButton.setShowDisabled(false);
		this.toolStrip.addMember(this.debugStepreturnButton);
		
		this.toolStrip.addMember(new ToolStripSeparator());
		
		this.commoitButton = new CommonButton(1);
		this.commoitButton.setIcon(Images.COMMIT);
		this.commoitButton.setDisabledIcon(Images.COMMIT_DISABLED);
		this.commoitButton.setActionType(SelectionType.BUTTON);
		this.commoitButton.setTooltip("提交");
		this.commoitButton.setShowDisabled(false);
		this.toolStrip.addMember(this.commoitButton);
		
		this.rollbackButton = new CommonButton(1);
		this.rollbackButton.setIcon(Images.ROLLBACK);
		this.rollbackButton.setDisabledIcon(Images.ROLLBACK_DISABLED);
		this.rollbackButton.setActionType(SelectionType.BUTTON);
		this.rollbackButton.setTooltip("回滚");
		this.rollbackButton.setShowDisabled(false);
		this.toolStrip.addMember(this.rollbackButton);
		
		this.toolStrip.addMember(new ToolStripSeparator());
		
		this.selectObjButton = new CommonButton(1);
		this.selectObjButton.setIcon(Images.OBJECT_CHOOSE);
		this.selectObjButton.setDisabledIcon(Images.OBJECT_CHOOSE_DISABLED);
		this.selectObjButton.setActionType(SelectionType.BUTTON);
		this.selectObjButton.setTooltip("选择对象");
		this.selectObjButton.setShowDisabled(false);
		this.toolStrip.addMember(this.selectObjButton);

		// Each debug button sends its command code through execute, which keeps keyboard and
		// button paths on the same dispatch.
		this.debugStartButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				SQLDebugSQLPanel.this.execute(DEBUG_START);
			}
		});
		this.debugContinueButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				SQLDebugSQLPanel.this.execute(DEBUG_CONTINUE);
			}
		});
		this.debugPauseButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				SQLDebugSQLPanel.this.execute(DEBUG_PAUSE);
			}
		});
		this.stopButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				SQLDebugSQLPanel.this.execute(DEBUG_STOP);
			}
		});
		this.debugStepinButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				SQLDebugSQLPanel.this.execute(DEBUG_STEP_IN);
			}
		});
		this.debugStepoverButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				SQLDebugSQLPanel.this.execute(DEBUG_STEP_OVER);
			}
		});
		this.debugStepreturnButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				SQLDebugSQLPanel.this.execute(DEBUG_STEP_RETURN);
			}
		});
		this.selectObjButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				SQLDebugSQLPanel.this.openDebugObjectChooseDialog();
			}
		});
		this.commoitButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				// Asks first; only the yes button leads to the commit call, and a successful
				// commit disables both commit and rollback.
				com.norrolix.dem.client.dialog.SimpleMessageDialog.openQuestion("是否提交当前事务?", new SimpleMessageDialog.CallBack() {
					
					@Override
					public void onButtonClick(String buttonId) {
						if (buttonId == "是") {
							SQLDebugSQLPanel.this.sqlDebugService.commit(httpSession, sqlDebugGeneratorId, new AsyncCallback<Void>() {

								@Override
								public void onFailure(Throwable caught) {
									com.norrolix.dem.client.dialog.SimpleMessageDialog.openError("提交当前事务失败!", caught);
								}

								@Override
								public void onSuccess(Void result) {
									SQLDebugSQLPanel.this.setCommitAndRollbackButtonStatus(false);
								}
							});
						}
					}
				});
				
			}
		});
		
		this.rollbackButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				// Same flow as commit: confirm, call rollback, then disable both transaction
				// buttons on success.
				com.norrolix.dem.client.dialog.SimpleMessageDialog.openQuestion("是否回滚当前事务?", new SimpleMessageDialog.CallBack() {
					
					@Override
					public void onButtonClick(String buttonId) {
						if (buttonId == "是") {
							SQLDebugSQLPanel.this.sqlDebugService.rollback(httpSession, sqlDebugGeneratorId, new AsyncCallback<Void>() {

								@Override
								public void onFailure(Throwable caught) {
									com.norrolix.dem.client.dialog.SimpleMessageDialog.openError("回滚当前事务失败!", caught);
								}

								@Override
								public void onSuccess(Void result) {
									SQLDebugSQLPanel.this.setCommitAndRollbackButtonStatus(false);
								}
							});
						}
					}
				});
			}
		});
		
		// With inited false at construction, this leaves only start enabled, and the transaction
		// buttons start disabled.
		this.setToolStripButtonStatus(false);
		this.setCommitAndRollbackButtonStatus(false);
		
		this.addMember(this.toolStrip);
	}

	/**
	 * Three states: not inited enables only start; inited and running enables pause and stop;
	 * inited and paused enables continue, stop and the three step buttons. Start stays disabled in
	 * both inited states.
	 */
	private void setToolStripButtonStatus(boolean run) {
		if (this.inited) {
			if (run) {
				this.debugStartButton.disable();
				this.debugContinueButton.disable();
				this.debugPauseButton.enable();
				this.stopButton.enable();
				this.debugStepinButton.disable();
				this.debugStepoverButton.disable();
				this.debugStepreturnButton.disable();
			} else {
				this.debugStartButton.disable();
				this.debugContinueButton.enable();
				this.debugPauseButton.disable();
				this.stopButton.enable();
				this.debugStepinButton.enable();
				this.debugStepoverButton.enable();
				this.debugStepreturnButton.enable();
			}
		} else {
			this.debugStartButton.enable();
			this.debugContinueButton.disable();
			this.debugPauseButton.disable();
			this.stopButton.disable();
			this.debugStepinButton.disable();
			this.debugStepoverButton.disable();
			this.debugStepreturnButton.disable();
		}
	}
	
	/**
	 * Enables or disables commit and rollback together.
	 */
	public void setCommitAndRollbackButtonStatus(boolean enabled) {
		if (!enabled) {
			this.commoitButton.disable();
			this.rollbackButton.disable();
		} else {
			this.commoitButton.enable();
			this.rollbackButton.enable();
		}
	}

	/**
	 * Tab 0 is the call script and is never made closable; later code relies on getTab(0) being
	 * this tab.
	 */
	private void createSQLDebugParts() {
		this.debugTabSet = new TabSet();
		this.debugTabSet.setWidth100();
		this.debugTabSet.setHeight100();
		this.debugTabSet.setPaneMargin(0);

		this.debugTab = new Tab(DEBUG_CALL_TAB_NAME);
		
		// The call panel is built with no database object.
		this.callPanel = new SQLDebugSQLPartPanel(this, this.httpSession, null, true);
		this.debugTab.setPane(this.callPanel);
		this.debugTabSet.addTab(this.debugTab);

		// Closing a tab always drops it from tabItemMap, but keeps its debug object while a
		// session runs, so refresh and addSQLPartPanel can reopen it from debugObjMap without
		// asking the service.
		this.debugTabSet.addCloseClickHandler(new CloseClickHandler() {
			@Override
			public void onCloseClick(TabCloseClickEvent event) {
				Tab closeTab = event.getTab();
				SQLDebugSQLPartPanel sqlDebugSQLPartPanel = (SQLDebugSQLPartPanel) closeTab.getPane();
				String tabName = sqlDebugSQLPartPanel.getPanelName();
				if (SQLDebugSQLPanel.this.tabItemMap.containsKey(tabName)) {
					SQLDebugSQLPanel.this.tabItemMap.remove(tabName);
					if (!SQLDebugSQLPanel.this.inited) {
						SQLDebugSQLPanel.this.debugObjMap.remove(tabName);
					}
				}
			}
		});
		
		this.addMember(this.debugTabSet);
	}

	/**
	 * Empty call SQL selects the console tab, shows an error and stops before any service call.
	 */
	private void startDebug() {
		String sql = this.callPanel.getCodeMirror().getText();
		SQLDebugConsolePanel consolePanel = this.sqlDebugPanel.getSqlDebugToolPanel().getDebugConsolePanel();
		consolePanel.clear();
		if (CStringUtil.isEmpty(sql)) {
			sqlDebugPanel.getSqlDebugToolPanel().getToolTabSet().selectTab("sql_debug_console_panel");
			consolePanel.showEmptySQLError();
			return;
		}

		// Keys are copied so entries can be removed while looping; objects whose tabs were closed
		// during an earlier session are pruned here.
		String[] debugObjNameArr = this.debugObjMap.keySet().toArray(new String[0]);
		for (String keyStr : debugObjNameArr) {
			if (!this.tabItemMap.containsKey(keyStr)) {
				this.debugObjMap.remove(keyStr);
			}
		}
		// With no objects left, syncDebugObj goes straight to initDebug.
		this.syncIndex = 0;
		this.tabNames = this.debugObjMap.keySet().toArray(new String[0]);
		this.syncDebugObj();
	}

	/**
	 * Switches to the running state before the call so no second command can be clicked; the reply
	 * restores the paused state, and a failure clears the whole debug view through the parent.
	 */
	private void continueDebug() {
		this.setToolStripButtonStatus(true);

		this.sqlDebugService.continueDebug(httpSession, this.genNewExecuteInfo(), new AsyncCallback<Void>() {

			@Override
			public void onSuccess(Void result) {
				SQLDebugSQLPanel.this.setToolStripButtonStatus(false);
			}

			@Override
			public void onFailure(Throwable caught) {
				SQLDebugSQLPanel.this.stopDebugForError("继续调试失败!", caught);
			}
		});
	}
	
	/**
	 * Unlike the step commands, the button state is not changed before the call; only the reply
	 * sets the paused state.
	 */
	private void pauseDebug() {
		this.sqlDebugService.pauseDebug(httpSession, this.genNewExecuteInfo(), new AsyncCallback<Void>() {

			@Override
			public void onSuccess(Void result) {
				SQLDebugSQLPanel.this.setToolStripButtonStatus(false);
			}

			@Override
			public void onFailure(Throwable caught) {
				SQLDebugSQLPanel.this.stopDebugForError("暂停调试失败!", caught);
			}
		});
	}
	
	/**
	 * On success the toolbar returns to the paused layout, then the parent's clearDebug is called.
	 */
	private void stopDebug() {
		this.sqlDebugService.stopDebug(httpSession, this.genNewExecuteInfo(), new AsyncCallback<Void>() {

			@Override
			public void onSuccess(Void result) {
				SQLDebugSQLPanel.this.setToolStripButtonStatus(false);
				SQLDebugSQLPanel.this.sqlDebugPanel.clearDebug();
			}

			@Override
			public void onFailure(Throwable caught) {
				SQLDebugSQLPanel.this.stopDebugForError("停止调试失败!", caught);
			}
		});
	}
	
	/**
	 * Same pattern as continueDebug: running state first, paused state on reply, full clear on
	 * failure.
	 */
	public void stepIn() {
		this.setToolStripButtonStatus(true);
		this.sqlDebugService.stepIn(httpSession, this.genNewExecuteInfo(), new AsyncCallback<Void>() {

			@Override
			public void onSuccess(Void result) {
				SQLDebugSQLPanel.this.setToolStripButtonStatus(false);
			}

			@Override
			public void onFailure(Throwable caught) {
				SQLDebugSQLPanel.this.stopDebugForError("跳入调试失败!", caught);
			}
		});
	}
	
	public void stepOver() {
		this.setToolStripButtonStatus(true);
		this.sqlDebugService.stepOver(httpSession, this.genNewExecuteInfo(), new AsyncCallback<Void>() {

			@Override
			public void onSuccess(Void result) {
				SQLDebugSQLPanel.this.setToolStripButtonStatus(false);
			}

			@Override
			public void onFailure(Throwable caught) {
				SQLDebugSQLPanel.this.stopDebugForError("下一步调试失败!", caught);
			}
		});
	}
	
	public void stepReturn() {
		this.setToolStripButtonStatus(true);
		this.sqlDebugService.stepReturn(httpSession, this.genNewExecuteInfo(), new AsyncCallback<Void>() {

			@Override
			public void onSuccess(Void result) {
				SQLDebugSQLPanel.this.setToolStripButtonStatus(false);
			}

			@Override
			public void onFailure(Throwable caught) {
				SQLDebugSQLPanel.this.stopDebugForError("返回上一部调试失败!", caught);
			}
		});
	}

	/**
	 * During a session the service checks the breakpoint first, and it is recorded only when the
	 * result is null; any non-null result adds nothing but still refreshes the tool panel's list.
	 * Outside a session it is added locally at once.
	 */
	private void addBreakPoint(final SQLDebugSQLPartPanel sqlDebugSQLPartPanel, final BreakPoint breakPoint) {
		if (this.inited) {
			this.sqlDebugService.checkBreakPoint(this.httpSession, this.genNewExecuteInfo(), breakPoint,
					new AsyncCallback<BreakPoint>() {

						@Override
						public void onFailure(Throwable caught) {
							com.norrolix.dem.client.dialog.SimpleMessageDialog.openError("添加断点失败!", caught);
						}

						@Override
						public void onSuccess(BreakPoint result) {
							if (result == null) {
								SQLDebugSQLPanel.this.breakPointList.add(breakPoint);
								sqlDebugSQLPartPanel.getBreakPointList().add(breakPoint);
								// Marks the new breakpoint with its stack status before drawing,
								// so a breakpoint placed on an active frame line is drawn as such.
								SQLDebugSQLPanel.this.checkBreakPointInStack(breakPoint);
								sqlDebugSQLPartPanel.redrawBreakPoint(breakPoint);
							}
							SQLDebugSQLPanel.this.sqlDebugPanel.getSqlDebugToolPanel().refreshBreakPoint(
									SQLDebugSQLPanel.this.breakPointList);
						}
					});
		} else {
			this.breakPointList.add(breakPoint);
			sqlDebugSQLPartPanel.getBreakPointList().add(breakPoint);
			sqlDebugSQLPartPanel.redrawBreakPoint(breakPoint);
			this.sqlDebugPanel.getSqlDebugToolPanel().refreshBreakPoint(this.breakPointList);
		}
	}

	/**
	 * During a session the removal waits for the service; outside a session it happens at once.
	 */
	public void removeBreakPoint(final SQLDebugSQLPartPanel sqlDebugSQLPartPanel, final BreakPoint breakPoint) {
		if (this.inited) {
			this.sqlDebugService.removeBreakPoint(this.httpSession, this.genNewExecuteInfo(), breakPoint,
					new AsyncCallback<Boolean>() {

						@Override
						public void onFailure(Throwable caught) {
							com.norrolix.dem.client.dialog.SimpleMessageDialog.openError("删除断点失败!", caught);
						}

						@Override
						public void onSuccess(Boolean result) {
							SQLDebugSQLPanel.this.breakPointList.remove(breakPoint);
							// A null panel is allowed here, in which case only the global list
							// changes.
							if (sqlDebugSQLPartPanel != null) {
								sqlDebugSQLPartPanel.getBreakPointList().remove(breakPoint);
								// A line still in the stack keeps a disabled stack marker instead
								// of being erased.
								if (breakPoint.getStackStatus() != 0) {
									breakPoint.setEnable(false);
									sqlDebugSQLPartPanel.redrawStack(breakPoint.getLineNum(),
											breakPoint.getStackStatus());
								} else {
									sqlDebugSQLPartPanel.removeBreakPoint(breakPoint);
								}
							}
							SQLDebugSQLPanel.this.sqlDebugPanel.getSqlDebugToolPanel().refreshBreakPoint(
									SQLDebugSQLPanel.this.breakPointList);
						}
					});
		} else {
			this.breakPointList.remove(breakPoint);
			// Removing null from the global list above is harmless; the panel steps are skipped
			// for a null breakpoint.
			if (breakPoint != null) {
				sqlDebugSQLPartPanel.getBreakPointList().remove(breakPoint);
				sqlDebugSQLPartPanel.removeBreakPoint(breakPoint);
			}
			this.sqlDebugPanel.getSqlDebugToolPanel().refreshBreakPoint(this.breakPointList);
		}
	}

	private void checkBreakPointInStack(BreakPoint breakPoint) {
		List<IStackItem> stackItemList = this.sqlDebugPanel.getSqlDebugToolPanel().getStackItemList();
		for (IStackItem tmpStackItem : stackItemList) {
			if (CStringUtil.equalsIgnoreCase(tmpStackItem.getPkgName(),
					CStringUtil.trimToEmpty(breakPoint.getPkgName()))
					&& CStringUtil.equalsIgnoreCase(tmpStackItem.getMethodName(),
							CStringUtil.trimToEmpty(breakPoint.getMethodName()))
					&& CStringUtil.equalsIgnoreCase(tmpStackItem.getSchName(),
							CStringUtil.trimToEmpty(breakPoint.getSchName()))
					&& tmpStackItem.getLineNum() == breakPoint.getLineNum()) {
				// 2: top of the stack, 1: deeper stack frame
				breakPoint.setStackStatus(tmpStackItem.getDepth() == 0 ? 2 : 1);
				break;
			}
		}
	}

	public SQLDebugSQLPartPanel addSQLPartPanel(DebugDatabaseObject debugDatabaseObject) {
		return this.addSQLPartPanel(debugDatabaseObject, true);
	}
	
	/**
	 * Returns the existing panel when a tab already shows an object with the same full name; the
	 * call panel has an empty name and so never matches.
	 */
	public SQLDebugSQLPartPanel addSQLPartPanel(DebugDatabaseObject debugDatabaseObject, boolean selectCurPanel) {
		for (Tab tmpTab : this.debugTabSet.getTabs()) {
			// The cast assumes every tab pane is a part panel.
			SQLDebugSQLPartPanel panel = (SQLDebugSQLPartPanel) tmpTab.getPane();
			if (!CStringUtil.isEmpty(panel.geDatabaseObjectFullName())
					&& CStringUtil.equals(panel.geDatabaseObjectFullName(), debugDatabaseObject.getDatabaseObject()
							.getFullName())) {
				if (selectCurPanel) {
					this.debugTabSet.selectTab(tmpTab);
				}
				return panel;
			}

		}

		Tab debugPartTab = new Tab();
		SQLDebugSQLPartPanel partPanel= new SQLDebugSQLPartPanel(this, this.httpSession, debugDatabaseObject);
		// The title is HTML with a 16x16 icon, so it never equals the plain call-tab title checked
		// in appandCallSql.
		debugPartTab.setTitle("<span>"+Canvas.imgHTML(partPanel.getPanelImage(),16,16)+"&nbsp;"+partPanel.getPanelName()+"</span>");
		debugPartTab.setPane(partPanel);
		debugPartTab.setCanClose(true);
		
		// Both maps use the panel name as key; a repeated object overwrites its old debugObjMap
		// entry.
		this.tabItemMap.put(partPanel.getPanelName(), debugPartTab);
		this.debugObjMap.put(partPanel.getPanelName(), debugDatabaseObject);
		this.debugTabSet.addTab(debugPartTab);
		if(selectCurPanel){
			this.debugTabSet.selectTab(debugPartTab);
		}
		return partPanel;
	}
	
	/**
	 * During a session an object already cached is reopened locally; otherwise it is fetched,
	 * opened without being selected, and its call SQL is added to the call script.
	 */
	public void addSQLPartPanel(final DatabaseObject obj) {
		if (this.isInited() && this.getDebugObjMap().containsKey(obj.getFullName())) {
			SQLDebugSQLPartPanel partPanel = this.addSQLPartPanel(this.getDebugObjMap().get(obj.getFullName()), true);
			this.redrawBreakPointAndStackForPanel(partPanel, false, -1);
		} else {
			this.sqlDebugService.getDebugDatabaseObject(httpSession, obj, null, new AsyncCallback<DebugDatabaseObject>() {

				@Override
				public void onFailure(Throwable caught) {
					com.norrolix.dem.client.dialog.SimpleMessageDialog.openError("获取调试对象信息失败!", caught);
				}

				@Override
				public void onSuccess(DebugDatabaseObject result) {
					SQLDebugSQLPartPanel partPanel = addSQLPartPanel(result, false);
					// appandCallSql does nothing while inited, so the call script is unchanged
					// during a session.
					appandCallSql(result.getCallSql());
					redrawBreakPointAndStackForPanel(partPanel, false, -1);
				}

			});
		}
	}

	/**
	 * lineNum is a 0-based editor index; a blank line yields no breakpoint.
	 */
	public void addBreakPoint(SQLDebugSQLPartPanel sqlDebugSQLPartPanel, int lineNum) {
		BreakPoint bp = this.createBreakPoint(sqlDebugSQLPartPanel, lineNum);
		if (bp == null) {
			return;
		}
		this.addBreakPoint(sqlDebugSQLPartPanel, bp);
	}
	
	private BreakPoint createBreakPoint(SQLDebugSQLPartPanel sqlDebugSQLPartPanel, int lineNum) {
		String lineText = sqlDebugSQLPartPanel.getCodeMirror().getLineString(lineNum);
		if (CStringUtil.isEmpty(lineText)) {
			return null;
		}
		lineNum++;
		BreakPoint bp = new BreakPoint();
		bp.setDds(true);
		if (sqlDebugPanel.getSqlDebugToolPanel().isSkip()) {
			bp.setSkip(true);
		} else {
			bp.setSkip(false);
		}
		bp.setEnable(this.inited);
		bp.setLineNum(lineNum);
		bp.setLineContent(lineText);
		sqlDebugSQLPartPanel.setDebugDatabaseObjectNames(bp);
		return bp;
	}
	
	public void removeBreakPoint(SQLDebugSQLPartPanel sqlDebugSQLPartPanel, int lineNum) {
		List<BreakPoint> list = sqlDebugSQLPartPanel.getBreakPointList();
		if (list.size() == 0) {
			return;
		}
		BreakPoint breakPoint = null;
		int i = 0;
		for (i = 0; i < list.size(); i++) {
			breakPoint = list.get(i);
			if (breakPoint.getLineNum() == lineNum + 1) {
				break;
			}
		}
		// The loop runs to the end only when nothing matched, in which case nothing is removed.
		if (i == list.size()) {
			return;
		}
		this.removeBreakPoint(sqlDebugSQLPartPanel, breakPoint);
	}


	public TabSet getDebugTabSet() {
		return debugTabSet;
	}

	public void setDebugTabSet(TabSet debugTabSet) {
		this.debugTabSet = debugTabSet;
	}

	public List<BreakPoint> getBreakPointList() {
		return breakPointList;
	}

	public void refresh(final RunningItem item, boolean finish) {
		if (finish) {
			return;
		}
		if(item.getLineNum() == 0){
			return;
		}
		// Call SQL always lives in tab 0, so it needs no lookup.
		if (item.isCallSql()) {
			this.goToRunningItem(item);
		} else {
			// A package name wins over a method name; if the tab is closed, the object is reopened
			// from the cache during a session, or else fetched by schema and package name before
			// moving to the line.
			if (CStringUtil.isNotEmpty(item.getPkgName())) {
				if (this.tabItemMap.get(item.getPkgFullName()) == null
						&& CStringUtil.isNotEmpty(item.getPkgFullName())) {
					
					if(this.inited && this.debugObjMap.containsKey(item.getPkgFullName())){
						this.addSQLPartPanel(this.debugObjMap.get(item.getPkgFullName()), true);
						this.goToRunningItem(item);
							
					}else{
						this.sqlDebugService.getDebugDatabaseObject(httpSession, item.getSchName(), item.getPkgName(),
								null, new AsyncCallback<DebugDatabaseObject>() {

									@Override
									public void onFailure(Throwable caught) {
										com.norrolix.dem.client.dialog.SimpleMessageDialog.openError("查询调试对象信息失败!", caught);
									}

									@Override
									public void onSuccess(DebugDatabaseObject result) {
										if (result != null) {
											SQLDebugSQLPanel.this.addSQLPartPanel(result, true);
											SQLDebugSQLPanel.this.goToRunningItem(item);
										} else {
											SimpleMessageDialog.openError("查询调试对象信息失败!");
										}
									}
								});
					}
				} else {
					this.goToRunningItem(item);
				}
			} else if(CStringUtil.isNotEmpty(item.getMethodName())) {
				// Same resolution as the package branch, keyed by the method's full name.
				if (this.tabItemMap.get(item.getMethodFullName()) == null
						&& CStringUtil.isNotEmpty(item.getMethodFullName())) {
					
					if(this.inited && this.debugObjMap.containsKey(item.getMethodFullName())){
						this.addSQLPartPanel(this.debugObjMap.get(item.getMethodFullName()), true);
						this.goToRunningItem(item);
							
					}else{
						this.sqlDebugService.getDebugDatabaseObject(httpSession, item.getSchName(),
								item.getMethodName(), null, new AsyncCallback<DebugDatabaseObject>() {

									@Override
									public void onFailure(Throwable caught) {
										com.norrolix.dem.client.dialog.SimpleMessageDialog.openError("查询调试对象信息失败!", caught);
									}

									@Override
									public void onSuccess(DebugDatabaseObject result) {
										if (result != null) {
											SQLDebugSQLPanel.this.addSQLPartPanel(result, true);
											SQLDebugSQLPanel.this.goToRunningItem(item);
										} else {
											SimpleMessageDialog.openError("查询调试对象信息失败!");
										}
									}
								});
					}
				} else {
					this.goToRunningItem(item);
				}
			} else {
				this.goToRunningItem(item);
			}
		}
	}

	/**
	 * Picks the tab by package, then method, full name; with neither name, or when that tab is not
	 * open, it falls back to the call tab.
	 */
	private void goToRunningItem(RunningItem item) {
		Tab  tab = null;
		if (CStringUtil.isNotEmpty(item.getPkgName())) {
			tab = this.tabItemMap.get(item.getPkgFullName());
		} else if (CStringUtil.isNotEmpty(item.getMethodName())) {
			tab = this.tabItemMap.get(item.getMethodFullName());
		}
		if (tab == null) {
			tab = this.debugTabSet.getTab(0);
		}
		this.debugTabSet.selectTab(tab);
		final SQLDebugSQLPartPanel panel = (SQLDebugSQLPartPanel) tab.getPane();
		this.redrawBreakPointAndStackForPanel(panel, false, item.getLineNum());
	}

	/**
	 * A panel whose editor is not loaded yet, such as a tab just added, defers the whole redraw
	 * until the editor loads; only that deferred path uses isBp and rebuilds the panel's
	 * breakpoints.
	 */
	public void redrawBreakPointAndStackForPanel(final SQLDebugSQLPartPanel panel, final boolean isBp,
			final int lineNum) {
		if (panel.getCodeMirror().getCodeMirrorJSObject() == null) {
			panel.getCodeMirror().addOnceLoadHandle(new CodeMirrorLoadHandle() {
				@Override
				public void handle() {
					// Old stack markers are cleared before current ones are drawn, so a line in
					// both lists ends up marked.
					SQLDebugSQLPanel.this.redrawStacks(SQLDebugSQLPanel.this.sqlDebugPanel.getSqlDebugToolPanel()
							.getOldStackItemList(), false);
					SQLDebugSQLPanel.this.redrawStacks(SQLDebugSQLPanel.this.sqlDebugPanel.getSqlDebugToolPanel()
							.getStackItemList(), true);
					SQLDebugSQLPanel.this.redrawCurPanelAllInfo(panel, isBp, lineNum);
				}
			});
		}else{
			this.redrawStacks(this.sqlDebugPanel.getSqlDebugToolPanel().getOldStackItemList(), false);
			this.redrawStacks(this.sqlDebugPanel.getSqlDebugToolPanel().getStackItemList(), true);
			
			// -1 means no line to highlight.
			if (lineNum != -1) {
				this.updateActiveLineForStack(panel, lineNum);
			}
		}
	}	
	
	/**
	 * Rebuilds the panel's breakpoint list from the global list, draws it and the stack, then
	 * highlights: with -1 the panel's depth-0 frame, otherwise the given line as a breakpoint or
	 * stack line.
	 */
	public void redrawCurPanelAllInfo(final SQLDebugSQLPartPanel panel, final boolean isBp,
			final int lineNum) {
		//refresh breakpoint
		List<BreakPoint> panelBreakPointList = getCurPanelBreakPointFromAllBreakPoint(panel);
		panel.setBreakPointList(panelBreakPointList);
		for (BreakPoint tmpBreakPoint : panelBreakPointList) {
			panel.redrawBreakPoint(tmpBreakPoint);
		}
		// refresh stack items
		this.redrawStacks(this.sqlDebugPanel.getSqlDebugToolPanel().getStackItemList(), true);

		if (lineNum == -1) {
			List<StackItem> stackItemList = getCurPanelStackItemFromAllStackItem(panel);
			for(StackItem tmpStackItem : stackItemList){
				if(tmpStackItem.getDepth() == 0){
					this.updateActiveLineForStack(panel, tmpStackItem.getLineNum());
					break;
				}
			}
		} else {
			if (isBp) {
				this.updateActiveLineForBreakPoint(panel, lineNum);
			} else {
				this.updateActiveLineForStack(panel, lineNum);
			}
		}
	}
	
	/**
	 * Disables every breakpoint, resets stack status on every panel, removes stack markers, then
	 * leaves the session.
	 */
	public void clearDebug() {
		for (BreakPoint breakPoint : this.breakPointList) {
			breakPoint.setEnable(false);
		}
		for (Tab tmpTab : this.debugTabSet.getTabs()) {
			SQLDebugSQLPartPanel panel = (SQLDebugSQLPartPanel) tmpTab.getPane();
			for (BreakPoint breakPoint : panel.getBreakPointList()) {
				breakPoint.setStackStatus(0);
				panel.redrawBreakPoint(breakPoint);
			}
		}
		this.redrawStacks(this.sqlDebugPanel.getSqlDebugToolPanel().getStackItemList(), false);

		// inited must go false before the toolbar update, so that update gives the start-only
		// state.
		this.changeInitStatus(false);
		this.setToolStripButtonStatus(false);
		this.removeActiveLineForBreakPointAndStack();
	}

	private void redrawStacks(List<IStackItem> list, boolean add) {
		Tab tab = null;
		for (int j = 0; j < list.size(); j++) {
			StackItem tmpStackItem = (StackItem) list.get(j);
			if (CStringUtil.isNotEmpty(tmpStackItem.getPkgName())) {
				tab = this.tabItemMap.get(tmpStackItem.getPkgFullName());
			} else if (CStringUtil.isNotEmpty(tmpStackItem.getMethodName())) {
				tab = this.tabItemMap.get(tmpStackItem.getMethodFullName());
			} else {
				tab = this.debugTabSet.getTab(0);
			}

			if (tab == null) {
				continue;
			}
			SQLDebugSQLPartPanel panel = (SQLDebugSQLPartPanel) tab.getPane();
			List<BreakPoint> breakPointList = panel.getBreakPointList();
			boolean isBreakPoint = false;
			for (int i = 0; i < breakPointList.size(); i++) {
				BreakPoint tmpBreakPoint = breakPointList.get(i);
				// A breakpoint on a stack line is redrawn with the new status instead of a
				// separate stack marker.
				if (tmpBreakPoint.getLineNum() == tmpStackItem.getLineNum()) {
					if (add) {
						tmpBreakPoint.setStackStatus(j == 0 ? 2 : 1);
					} else {
						tmpBreakPoint.setStackStatus(0);
					}
					panel.redrawBreakPoint(tmpBreakPoint);
					isBreakPoint = true;
					break;
				}
			}
			// Lines with no breakpoint get a plain stack marker, or lose it when add is false.
			if (!isBreakPoint) {
				if (add) {
					panel.redrawStack(tmpStackItem.getLineNum(), (j == 0) ? 2 : 1);
				} else {
					panel.removeStack(tmpStackItem.getLineNum());
				}
			}
		}
	}

	public Map<String, Tab> getTabItemMap() {
		return tabItemMap;
	}

	public boolean isInited() {
		return inited;
	}
	
	/**
	 * Resolves a breakpoint's tab the same way as running items; returns null when its object tab
	 * is closed.
	 */
	public SQLDebugSQLPartPanel getPanleForBreakPoint(BreakPoint breakPoint) {
		Tab tab = null;
		if (CStringUtil.isNotEmpty(breakPoint.getPkgName())) {
			tab = this.tabItemMap.get(breakPoint.getPkgFullName());
		} else if (CStringUtil.isNotEmpty(breakPoint.getMethodName())) {
			tab = this.tabItemMap.get(breakPoint.getMethodFullName());
		} else {
			tab = this.sqlDebugPanel.getSqlDebugSQLPanel().getDebugTabSet().getTab(0);
		}
		if (tab == null) {
			return null;
		}
		return (SQLDebugSQLPartPanel) tab.getPane();
	}
	
	/**
	 * bpPanelName is reset for each item. A breakpoint with no package or method name belongs to
	 * DEBUG_CALL_TAB_NAME.
	 */
	private List<BreakPoint> getCurPanelBreakPointFromAllBreakPoint(SQLDebugSQLPartPanel panel) {
		String panelName = panel.getPanelName();
		List<BreakPoint> newList = new ArrayList<BreakPoint>();
		for (BreakPoint tmpBreakPoint : this.breakPointList) {
			String bpPanelName = DEBUG_CALL_TAB_NAME;
			if (CStringUtil.isNotEmpty(tmpBreakPoint.getPkgName())) {
				bpPanelName = tmpBreakPoint.getPkgFullName();
			} else if (CStringUtil.isNotEmpty(tmpBreakPoint.getMethodName())) {
				bpPanelName = tmpBreakPoint.getMethodFullName();
			}
			// Exact, case-sensitive match against the panel's name.
			if (panelName.equals(bpPanelName)) {
				newList.add(tmpBreakPoint);
			}
		}
		return newList;
	}

	/**
	 * bpPanelName carries over between items: a stack item with no package or method name keeps
	 * the name left by the previous item, or DEBUG_CALL_TAB_NAME if it comes first.
	 */
	private List<StackItem> getCurPanelStackItemFromAllStackItem(SQLDebugSQLPartPanel panel) {
		String panelName = panel.getPanelName();
		List<StackItem> newList = new ArrayList<StackItem>();
		String bpPanelName = DEBUG_CALL_TAB_NAME;
		List<IStackItem> oldList = this.sqlDebugPanel.getSqlDebugToolPanel().getStackItemList();
		for (IStackItem stackItem : oldList) {
			StackItem tmpStackItem = (StackItem) stackItem;
			if (CStringUtil.isNotEmpty(tmpStackItem.getPkgName())) {
				bpPanelName = tmpStackItem.getPkgFullName();
			} else if (CStringUtil.isNotEmpty(tmpStackItem.getMethodName())) {
				bpPanelName = tmpStackItem.getMethodFullName();
			}
			if (panelName.equals(bpPanelName)) {
				newList.add(tmpStackItem);
			}
		}
		return newList;
	}
	
	/**
	 * Public entry that highlights by the breakpoint's stored line.
	 */
	public void updateActiveLineForBreakPoint(SQLDebugSQLPartPanel panel, BreakPoint breakPoint) {
		this.updateActiveLineForBreakPoint(panel, breakPoint.getLineNum());
	}

	private void updateActiveLineForBreakPoint(SQLDebugSQLPartPanel panel, int lineNum) {
		Tab tab = this.getAllTabItemMap().get(bsInfo.getBreakPointTabName());
		if (tab != null) {
			SQLDebugSQLPartPanel oldPanel = (SQLDebugSQLPartPanel) tab.getPane();
			oldPanel.getCodeMirror().setCursor(bsInfo.getBreakPointLineNum() - 1, 0);
		}
		bsInfo.setBreakPointTabName(panel.getPanelName());
		bsInfo.setBreakPointLineNum(lineNum);
		panel.getCodeMirror().updateActiveLineForBreakPoint(lineNum - 1);

	}

	public void updateActiveLineForStack(SQLDebugSQLPartPanel panel, StackItem stackItem) {
		Tab tab = this.getAllTabItemMap().get(bsInfo.getStackTabName());
		if (tab != null && bsInfo.getStackLineNum() != 0) {
			SQLDebugSQLPartPanel oldPanel = (SQLDebugSQLPartPanel) tab.getPane();
			oldPanel.getCodeMirror().removeActiveLineForStack(bsInfo.getStackLineNum() - 1);
		}
		if (stackItem.getDepth() == 0) {
			bsInfo.setStackTabName("");
			bsInfo.setStackLineNum(0);
		} else {
			bsInfo.setStackTabName(panel.getPanelName());
			bsInfo.setStackLineNum(stackItem.getLineNum());
			panel.getCodeMirror().updateActiveLineForStack(stackItem.getLineNum() - 1, false);
		}

	}
	
	/**
	 * Clears all three highlights before recording and drawing the new current line, so only one
	 * current-stack line shows at a time.
	 */
	private void updateActiveLineForStack(SQLDebugSQLPartPanel panel, int lineNum) {
		this.removeActiveLineForBreakPointAndStack();
		bsInfo.setStackNowTabName(panel.getPanelName());
		bsInfo.setStackNowLineNum(lineNum);
		panel.getCodeMirror().updateActiveLineForStack(lineNum - 1, true);
	}
	
	/**
	 * Refilled on each call so it matches the tabs open now plus the call tab; the same map object
	 * is returned each time, so callers must not keep it across calls.
	 */
	private Map<String, Tab> getAllTabItemMap() {
		this.allTabItemMap.clear();
		this.allTabItemMap.putAll(this.tabItemMap);
		this.allTabItemMap.put(DEBUG_CALL_TAB_NAME, this.debugTab);
		return this.allTabItemMap;
	}
	
	/**
	 * The frame highlight is skipped when its line is 0; the breakpoint highlight is cleared by
	 * moving the editor cursor to that line.
	 */
	private void removeActiveLineForBreakPointAndStack() {
		
		Map<String, Tab> map = this.getAllTabItemMap();
		
		Tab tab = map.get(bsInfo.getStackNowTabName());
		if (tab != null) {
			SQLDebugSQLPartPanel oldPanel = (SQLDebugSQLPartPanel) tab.getPane();
			oldPanel.getCodeMirror().removeActiveLineForStack(bsInfo.getStackNowLineNum() - 1);
		}

		tab = map.get(bsInfo.getStackTabName());
		if (tab != null && bsInfo.getStackLineNum() != 0) {
			SQLDebugSQLPartPanel oldPanel = (SQLDebugSQLPartPanel) tab.getPane();
			oldPanel.getCodeMirror().removeActiveLineForStack(bsInfo.getStackLineNum() - 1);
		}

		tab = map.get(bsInfo.getBreakPointTabName());
		if (tab != null) {
			SQLDebugSQLPartPanel oldPanel = (SQLDebugSQLPartPanel) tab.getPane();
			oldPanel.getCodeMirror().setCursor(bsInfo.getBreakPointLineNum() - 1, 0);
		}
	}
	
	/**
	 * Clears the debug view through the parent first, then shows the error.
	 */
	private void stopDebugForError(String message, Throwable t) {
		this.sqlDebugPanel.clearDebug();
		com.norrolix.dem.client.dialog.SimpleMessageDialog.openError(message, t);
	}
	
	public SQLDebugPanel getSqlDebugPanel() {
		return sqlDebugPanel;
	}
	
	/**
	 * Created once and reused; it runs every 500 ms and also once now, so breakpoints are in sync
	 * without waiting for the first tick.
	 */
	private void startTimer() {
		if (this.scannerBpTimer == null) {
			this.scannerBpTimer = new Timer() {
				@Override
				public void run() {
					SQLDebugSQLPanel.this.syncDebugBreakPoint();
				}
			};
		}
		this.scannerBpTimer.scheduleRepeating(500);
		this.scannerBpTimer.run();
	}

	private void stopTimer() {
		if (this.scannerBpTimer != null) {
			this.scannerBpTimer.cancel();
		}
	}
	
	/**
	 * Entering a session makes the call script read-only, stops the timer and runs one last sync;
	 * since inited is already true, that final set of breakpoints is created enabled and is what
	 * genNewExecuteInfo then sends to initDebug.
	 */
	private void changeInitStatus(boolean initStatus) {
		this.inited = initStatus;
		if (initStatus) {
			this.callPanel.getCodeMirror().setReadOnlyInRuntime(true);
			this.stopTimer();
			this.syncDebugBreakPoint();
		} else {
			this.callPanel.getCodeMirror().setReadOnlyInRuntime(false);
			this.startTimer();
		}
	}

	private void syncDebugBreakPoint() {
		CodeMirror codeMirror = this.callPanel.getCodeMirror();
		// Does nothing until the call panel's editor has loaded.
		if (codeMirror.getCodeMirrorJSObject() == null) {
			return;
		}
		List<BreakPoint> newBpList = new ArrayList<BreakPoint>();
		int[][] bpInfosArr = codeMirror.getBpInfosForDebugPanel();
		// Each row's first value is a 0-based editor line; a marker on a now-empty line is removed
		// instead of rebuilt.
		for (int i = 0; i < bpInfosArr.length; i++) {
			int[] infos = bpInfosArr[i];
			BreakPoint bp = this.createBreakPoint(this.callPanel, infos[0]);
			if (bp == null) {
				this.removeBreakPoint(this.callPanel, infos[0]);
			}else{
				newBpList.add(bp);
			}
		}

		// The call panel's old breakpoints are taken out of the global list before the new ones go
		// in, so each tick replaces them rather than adding duplicates; every tick creates new
		// breakpoint objects.
		List<BreakPoint> oldBpList = this.callPanel.getBreakPointList();
		this.breakPointList.removeAll(oldBpList);
		oldBpList.clear();

		this.breakPointList.addAll(newBpList);
		this.callPanel.setBreakPointList(newBpList);
		this.sqlDebugPanel.getSqlDebugToolPanel().refreshBreakPoint(this.breakPointList);
	}
	
	
	public Timer getScannerBpTimer() {
		return scannerBpTimer;
	}

	public Map<String, DebugDatabaseObject> getDebugObjMap() {
		return debugObjMap;
	}
	
	/**
	 * Fetches objects one at a time; each reply's callback raises syncIndex and calls back here,
	 * so only after the last one does the else branch send initDebug.
	 */
	private void syncDebugObj() {
		if (this.callback == null) {
			this.callback = new DebugAsyncCallback();
		}
		if (this.syncIndex < this.tabNames.length) {
			this.sqlDebugService.getDebugDatabaseObject(this.httpSession, this.debugObjMap
					.get(this.tabNames[this.syncIndex]).getDatabaseObject(), null, this.callback);
		} else {
			// Enters the session and shows the paused layout while initDebug is pending.
			this.changeInitStatus(true);
			this.setToolStripButtonStatus(false);
			this.setCommitAndRollbackButtonStatus(false);
			String sql = this.callPanel.getCodeMirror().getText();
			this.sqlDebugService.initDebug(this.httpSession, sql, this.genNewExecuteInfo(),
					new AsyncCallback<Map<String, List<BreakPoint>>>() {

						@Override
						public void onSuccess(Map<String, List<BreakPoint>> result) {
							// The service's map replaces the global list; keys that match no open
							// tab still add their breakpoints to it.
							SQLDebugSQLPanel.this.breakPointList.clear();
							for (String str : result.keySet()) {
								List<BreakPoint> newList = result.get(str);
								SQLDebugSQLPanel.this.breakPointList.addAll(newList);

								SQLDebugSQLPartPanel panel = null;
								// The call-tab key always maps to tab 0.
								if (str.equals(DEBUG_CALL_TAB_NAME)) {
									panel = (SQLDebugSQLPartPanel) SQLDebugSQLPanel.this.debugTabSet.getTab(0).getPane();
								}else{
									if(SQLDebugSQLPanel.this.tabItemMap.containsKey(str)){
										panel = (SQLDebugSQLPartPanel) SQLDebugSQLPanel.this.tabItemMap.get(str).getPane();
									}
								}
								if(panel == null){
									continue;
								}
								List<BreakPoint> oldList = panel.getBreakPointList();
								// Old markers are erased before the server's list is set and
								// drawn, so none are left behind.
								for(BreakPoint tmpBreakPoint : oldList){
									panel.removeBreakPoint(tmpBreakPoint);
								}
								panel.setBreakPointList(newList);
								for(BreakPoint tmpBreakPoint : newList){
									panel.redrawBreakPoint(tmpBreakPoint);
								}
							}
							SQLDebugSQLPanel.this.sqlDebugPanel.getSqlDebugToolPanel().refreshBreakPoint(
									SQLDebugSQLPanel.this.breakPointList);
							// Debugging then proceeds with a continue, which switches the toolbar
							// to the running state.
							SQLDebugSQLPanel.this.execute(DEBUG_CONTINUE);
						}

						@Override
						public void onFailure(Throwable caught) {
							// inited goes false before the toolbar update, so the toolbar returns
							// to the start-only state.
							SQLDebugSQLPanel.this.changeInitStatus(false);
							SQLDebugSQLPanel.this.setToolStripButtonStatus(false);
							// A failure that is not a ShowableException goes to the console tab.
							// The listed error codes get a popup dialog; any other error goes to
							// the console tab instead.
							ShowableException showableException = caught instanceof ShowableException ? (ShowableException) caught : null;
							if (showableException != null && ((showableException.isSqlException() && showableException.getErrorCode() == 6001)
									|| showableException.getErrorCode() == -6010 || showableException.getErrorCode() == 6060 || showableException.getErrorCode() == 20001)) {
								com.norrolix.dem.client.dialog.SimpleMessageDialog.openError("调试初始化失败!", caught);
							} else {
								SQLDebugSQLPanel.this.sqlDebugPanel.getSqlDebugToolPanel().getToolTabSet()
										.selectTab("sql_debug_console_panel");
								SQLDebugSQLPanel.this.sqlDebugPanel.getSqlDebugToolPanel().getDebugConsolePanel()
										.showInitDebugSQLError("调试初始化失败!", caught.getMessage());
							}
						}
					});
		}
	}
	
	/**
	 * Dispatches a command code to its method; unknown codes are ignored.
	 */
	public void execute(int exeType) {
		switch (exeType) {
		case DEBUG_START:
			this.startDebug();
			break;
		case DEBUG_CONTINUE:
			this.continueDebug();
			break;
		case DEBUG_PAUSE:
			this.pauseDebug();
			break;
		case DEBUG_STOP:
			this.stopDebug();
			break;
		case DEBUG_STEP_IN:
			this.stepIn();
			break;
		case DEBUG_STEP_OVER:
			this.stepOver();
			break;
		case DEBUG_STEP_RETURN:
			this.stepReturn();
			break;
		default:
			break;
		}

	}
	
	/**
	 * Returns the button for a command code, or null for an unknown code.
	 */
	public CommonButton getSQLDebugSQLPanelCommonButton(int execType) {
		CommonButton button = null;
		switch (execType) {
		case DEBUG_START:
			button = this.debugStartButton;
			break;
		case DEBUG_CONTINUE:
			button = this.debugContinueButton;
			break;
		case DEBUG_PAUSE:
			button = this.debugPauseButton;
			break;
		case DEBUG_STOP:
			button = this.stopButton;
			break;
		case DEBUG_STEP_IN:
			button = this.debugStepinButton;
			break;
		case DEBUG_STEP_OVER:
			button = this.debugStepoverButton;
			break;
		case DEBUG_STEP_RETURN:
			button = this.debugStepreturnButton;
			break;
		default:
			break;
		}
		return button;
	}
	
	/**
	 * Builds a new info object on each call, with the generator id, the global breakpoint list and
	 * the tool panel's explain-plan list.
	 */
	private SQLDebugExecuteInfo genNewExecuteInfo() {
		SQLDebugExecuteInfo executeInfo = new SQLDebugExecuteInfo();
		executeInfo.setSqlDebugGeneratorId(this.sqlDebugGeneratorId);
		executeInfo.setBreakPointList(this.breakPointList);
		executeInfo.setExplainPlanList(this.sqlDebugPanel.getSqlDebugToolPanel().getExplainPlanPanel()
				.getDebugExplainList());
		return executeInfo;
	}
	
	/**
	 * For each selected object it collects schema name, object name and an empty sub-object name,
	 * in parallel lists aligned by index, and fetches them all in one request.
	 */
	public void openDebugObjectChooseDialog() {
		DebugObjectChooseDialog dialog = new DebugObjectChooseDialog(this.httpSession, 0, 60){

			@Override
			protected void handleSelectedObject(List<DDSQueryObject> objectList) {
				final DebugObjectChooseDialog chooseDialog = this;
				List<String> schNameList = new ArrayList<String>();
				List<String> objNameList = new ArrayList<String>();
				List<String> subObjNameList = new ArrayList<String>();
				for (int i = 0; i < objectList.size(); i++) {
					DDSQueryObject obj = objectList.get(i);
					schNameList.add(obj.getObjectSchemaName());
					objNameList.add(obj.getObjectName());
					subObjNameList.add("");
				}
				
				SQLDebugSQLPanel.this.sqlDebugService.getDebugDatabaseObjects(this.httpSession, schNameList, objNameList, subObjNameList, new AsyncCallback<List<DebugDatabaseObject>>() {

					@Override
					public void onFailure(Throwable caught) {
						com.norrolix.dem.client.dialog.SimpleMessageDialog.openError("获取调试对象信息失败！", caught);
					}

					@Override
					public void onSuccess(List<DebugDatabaseObject> result) {
						// Null entries in the reply are skipped; each other object adds its call
						// SQL plus a newline, opens without being selected, and is redrawn.
						StringBuilder callSqlSB = new StringBuilder();
						for (int i = 0; i < result.size(); i++) {
							DebugDatabaseObject newObj = result.get(i);
							if (newObj != null) {
								callSqlSB.append(newObj.getCallSql()).append("\n");
								SQLDebugSQLPartPanel partPanel = SQLDebugSQLPanel.this.addSQLPartPanel(newObj, false);
								SQLDebugSQLPanel.this.redrawBreakPointAndStackForPanel(partPanel, false, -1);
							}
						}
						// The collected call SQL is added once, and the dialog is destroyed only
						// on success.
						SQLDebugSQLPanel.this.appandCallSql(callSqlSB.toString());
						chooseDialog.destroy();
					}
				});
			}
			
		};
		dialog.draw();
	}

	/**
	 * Does nothing during a session. Inserts at the cursor when the call tab is selected and the
	 * cursor is not at 0,0; otherwise places the text before a trailing END or appends it at the
	 * end.
	 */
	final void appandCallSql(String callSql) {
		if (this.isInited()) {
			return;
		}
		int[] cursor = this.callPanel.getCodeMirror().getCursor();
		if (CStringUtil.equals(this.debugTabSet.getSelectedTab().getTitle(), DEBUG_CALL_TAB_NAME) && (cursor[0] != 0 || cursor[1] != 0)) {
			this.callPanel.getCodeMirror().insertText(callSql, true);
		} else {
			int index = -1;
			// The text is trimmed, so the rewrite drops leading and trailing whitespace, and the
			// END check is case-sensitive.
			String str = CStringUtil.trimToEmpty(this.callPanel.getCodeMirror().getText());
			if (str.endsWith("END")) {
				index = str.lastIndexOf("END");
			}
			// Example: "BEGIN\n  x;\nEND" has END at index 11 and becomes "BEGIN\n  x;\n" +
			// callSql + "\n" + "END"; text that is only "END" gives index 0 and is appended to
			// instead.
			if (index > 0) {
				StringBuilder sb = new StringBuilder();
				sb.append(str.substring(0, index)).append(callSql).append("\n").append(str.substring(index));
				this.callPanel.getCodeMirror().setText(sb.toString());
			} else {
				this.callPanel.getCodeMirror().appandText(callSql);
			}
		}
	}

}
