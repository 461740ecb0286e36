/*
 * Builds the SQL editing tab: a toolstrip of run, stop, commit, rollback, plan, auto-trace and
 * flashback buttons above a CodeMirror editor held in a DynamicForm. Execution calls return
 * nothing useful themselves. Results arrive as messages on the channel "sql_edit_" plus the editor
 * id, and initMessaging decodes them by type and routes them to the owning SQLEditPanel's
 * message/result panel or back into this panel. While a run is pending, the run buttons are
 * disabled and the editor is read-only, until a "sql_exe_return" message or an RPC failure
 * restores them. Text changes drive pre-compile and completion requests, and static methods serve
 * hyperlink hints for the active panel.
 */
package com.norrolix.dem.client.panel.dbtool.manager;

import com.norrolix.common.codemirror.CodeMirrorUtil;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.fileload.Download2File;
import com.norrolix.common.gwt.fileload.LoadFileInfo;
import com.norrolix.common.gwt.gui.CommonButton;
import com.norrolix.common.gwt.gui.CommonTree;
import com.norrolix.common.util.Pair;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.codemirror.CodeMirror;
import com.norrolix.dem.client.codemirror.CodeMirrorChangeObj;
import com.norrolix.dem.client.codemirror.DemCodeMirrorUtil;
import com.norrolix.dem.client.common.util.CDDSUtil;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.manager.AutoTraceDialog;
import com.norrolix.dem.client.dialog.dbtool.manager.FlashBackQueryContionDialog;
import com.norrolix.dem.client.dialog.dbtool.manager.PreferenceDialog;
import com.norrolix.dem.client.dialog.dbtool.manager.SQLTemplateManagerDialog;
import com.norrolix.dem.client.dialog.dbtool.manager.SqlHyperlinkDialog;
import com.norrolix.dem.client.dialog.dbtool.manager.TemplateNameAndDescDialog;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.model.dbtool.manager.AutoTrace;
import com.norrolix.dem.client.model.dbtool.manager.FlashBackQueryContion;
import com.norrolix.dem.client.model.dbtool.manager.IAutoTraceEvent;
import com.norrolix.dem.client.model.dbtool.manager.ICSQLResultSetEvent;
import com.norrolix.dem.client.model.dbtool.manager.IExplainPlanEvent;
import com.norrolix.dem.client.model.dbtool.manager.IMultiConnExecReturn;
import com.norrolix.dem.client.model.dbtool.manager.ISQLMessageEvent;
import com.norrolix.dem.client.model.dbtool.manager.ISqlExeReturn;
import com.norrolix.dem.client.model.dbtool.manager.assistant.ISqlClearAllMarksEvent;
import com.norrolix.dem.client.model.dbtool.manager.assistant.ISqlPreCompileEvent;
import com.norrolix.dem.client.model.dbtool.manager.assistant.SqlCompletionProposal;
import com.norrolix.dem.client.model.dbtool.manager.sqlhyperlink.DBObjectShowInfo;
import com.norrolix.dem.client.model.dbtool.manager.sqlhyperlink.SqlHyperlink;
import com.norrolix.dem.client.model.dbtool.preference.SQLEditPreference;
import com.norrolix.dem.client.model.dma.MultiConnSQLTemplate;
import com.norrolix.dem.client.model.dma.MultiConnSQLTemplateDB;
import com.norrolix.dem.client.model.messaging.DemAutoBeanFactory;
import com.norrolix.dem.client.model.messaging.MessagingRecUtil;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.panel.BasePanel;
import com.norrolix.dem.client.panel.PanelEngine;
import com.norrolix.dem.client.service.dbtool.manager.IExportScriptService;
import com.norrolix.dem.client.service.dbtool.manager.IExportScriptServiceAsync;
import com.norrolix.dem.client.service.dbtool.manager.IMultiConnSQLTemplateService;
import com.norrolix.dem.client.service.dbtool.manager.IMultiConnSQLTemplateServiceAsync;
import com.norrolix.dem.client.service.dbtool.manager.ISqlAssistantService;
import com.norrolix.dem.client.service.dbtool.manager.ISqlAssistantServiceAsync;
import com.norrolix.dem.client.service.dbtool.manager.ISqlExecutorService;
import com.norrolix.dem.client.service.dbtool.manager.ISqlExecutorServiceAsync;
import com.norrolix.dem.client.service.dbtool.manager.ISqlHyperlinkService;
import com.norrolix.dem.client.service.dbtool.manager.ISqlHyperlinkServiceAsync;
import com.norrolix.dem.shared.DEM;
import com.norrolix.dem.shared.DemModule;
import com.norrolix.dem.shared.RunMode;
import com.norrolix.manager.model.DatabaseObject;
import com.google.gwt.core.client.GWT;
import com.google.gwt.core.client.JavaScriptObject;
import com.google.gwt.core.client.JsArray;
import com.google.gwt.core.client.JsArrayInteger;
import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.Element;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.web.bindery.autobean.shared.AutoBean;
import com.google.web.bindery.autobean.shared.AutoBeanCodex;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.rpc.Messaging;
import com.smartgwt.client.rpc.MessagingCallback;
import com.smartgwt.client.types.Overflow;
import com.smartgwt.client.types.SelectionType;
import com.smartgwt.client.util.EventHandler;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.events.DrawEvent;
import com.smartgwt.client.widgets.events.DrawHandler;
import com.smartgwt.client.widgets.events.DropEvent;
import com.smartgwt.client.widgets.events.DropHandler;
import com.smartgwt.client.widgets.events.ResizedEvent;
import com.smartgwt.client.widgets.events.ResizedHandler;
import com.smartgwt.client.widgets.events.ShowContextMenuEvent;
import com.smartgwt.client.widgets.events.ShowContextMenuHandler;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.menu.Menu;
import com.smartgwt.client.widgets.menu.MenuItem;
import com.smartgwt.client.widgets.menu.events.MenuItemClickEvent;
import com.smartgwt.client.widgets.toolbar.ToolStrip;
import com.smartgwt.client.widgets.toolbar.ToolStripSeparator;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SQLEditSQLPanel extends VLayout{
	/**
	 * A single typed character from this set triggers completion proposals when the SQL assistant
	 * is enabled. For example, typing "." after an alias or "(" after a function name opens the
	 * hint list at once. isAutoActivationChar scans this array linearly.
	 */
	private static final char[] AUTO_ACTIVATION_CHARS = new char[]{'.', ' ', '\t', '\n', '@', '(', ','};
	public static final String SQL_EDIT_SQL_PANEL_PREFIX = "sql_edit_sql_panel_";
	/**
	 * Codes passed to execute() and sent to the server unchanged as exeType;
	 * getSQLEditSQLPanelCommonButton maps them back to buttons. Two codes get special handling
	 * here: commit (6) and rollback (7) keep the previous messages and results, and
	 * setSqlExeReturn moves the selection only for step (3).
	 */
	public static final int EXECUTE_ALL = 1;
	public static final int EXECUTE_BULK = 2;
	public static final int EXECUTE_STEP = 3;
	public static final int EXECUTE_SCRIPT = 4;
	public static final int EXECUTE_STOP = 5;
	public static final int EXECUTE_COMMIT = 6;
	public static final int EXECUTE_ROLLBACK = 7;
	public static final int EXECUTE_PLAN = 8;
	public static final int EXECUTE_FLASHBACK = 9;
	public static final int EXECUTE_AUTOTRACE = 10;
	
	/**
	 * Taken from the owning SQLEditPanel. It keys the messaging channel, every executor and
	 * assistant call, and the editor element id "code_mirror_" plus this value.
	 */
	private String sqlEditGeneratorId;
	private HLayout sqlEditLayout;
	private ToolStrip toolStrip;
	private CommonButton executeAllButton; //执行全部
	private CommonButton executeBulkButton; //批量执行
	private CommonButton executeStepButton; //单步执行
	private CommonButton stopButton; //停止
	private CommonButton commitButton; //提交
	private CommonButton executeRollbackButton; //回滚
	private CommonButton executePlanButton;	//执行计划
	private CommonButton executeAutoTraceButton;
	private CommonButton executeFlashbackButton;
	
	private CommonButton saveTemplateButton;
	private CommonButton managerTemplateButton;
	
	private DynamicForm form;          //在form里添加codeMirror;
	private CodeMirror codeMirror;	
	
	private SQLEditPanel sqlEditPanel;
	
	/**
	 * A new object replaces this one on each flashback click, and it is then kept. Every later
	 * execute call sends its condition, or "" before the dialog was first used.
	 */
	private FlashBackQueryContion queryContion;	//将执行的获取闪回查询条件的条件开关
	/**
	 * Like queryContion, this is replaced on each auto-trace click and kept. Its level goes with
	 * every later execute call, or 0 before the dialog was first used.
	 */
	private AutoTrace autoTrace;	//将执行自动跟踪查询
	
	/**
	 * Async RPC proxies created by GWT.create. The hyperlink proxy is static because
	 * requestSqlHyperlink and openHyperlinkSqlDialog are static and have no instance to use.
	 */
	private ISqlExecutorServiceAsync sqlExecutorService = (ISqlExecutorServiceAsync)GWT.create(ISqlExecutorService.class);
	private ISqlAssistantServiceAsync sqlAssistantService = (ISqlAssistantServiceAsync)GWT.create(ISqlAssistantService.class);
	private static final ISqlHyperlinkServiceAsync sqlHyperlinkService = (ISqlHyperlinkServiceAsync)GWT.create(ISqlHyperlinkService.class);
	private IMultiConnSQLTemplateServiceAsync sqlTemplateService = (IMultiConnSQLTemplateServiceAsync)GWT.create(IMultiConnSQLTemplateService.class);
	private static final IExportScriptServiceAsync  exportScriptService = (IExportScriptServiceAsync)GWT.create(IExportScriptService.class);
	
	private HttpSession httpSession;
	
	/**
	 * createPanel reads sqlEditPanel.isMultiConnQuery() and, in that mode, its template, so the
	 * owner must already hold both before this constructor runs.
	 */
	public SQLEditSQLPanel(SQLEditPanel sqlEditPanel, HttpSession httpSession){
		this.httpSession = httpSession;
		this.sqlEditPanel = sqlEditPanel;
		this.sqlEditGeneratorId = sqlEditPanel.getSqlEditGeneratorId();
		createPanel();
	}
	
	/**
	 * Replaces the session used by single-connection execution, stop, assistant, drag-and-drop and
	 * export calls. Multi-connection execution takes its sessions from the multi-connection panel
	 * instead.
	 */
	public void setHttpSession(HttpSession httpSession) {
		this.httpSession = httpSession;
	}

	/**
	 * CodeMirror calls this on every edit, through the callback built by
	 * exportCodeMirrorTextChangeFn. It works through sqlEditPanel.getSqlEditSQLPanel() rather than
	 * this, so it acts on whichever SQL panel the owner currently holds. Non-empty text enables
	 * the run buttons. A pre-compile is requested when either pre-compile or the assistant is on,
	 * and then the code decides whether to ask for completions.
	 */
	private void codeMirrorChange(JavaScriptObject changeObj) {
		CodeMirror codeMirror = this.sqlEditPanel.getSqlEditSQLPanel().getCodeMirror();
		if(codeMirror != null ){
			sqlEditPanel.getSqlEditSQLPanel().changeSQLEditButtonStatus(codeMirror.getText().length() > 0);
			
			SQLEditPreference sqlEditPreference = DEM.preference.getSqlEditPreference();
			
			if(sqlEditPreference.isPreCompile() || sqlEditPreference.isEnableSqlAssistant())
				sqlEditPanel.getSqlEditSQLPanel().preCompile();
			
			if(sqlEditPreference.isEnableSqlAssistant()){
				CodeMirrorChangeObj codeMirrorChangeObj = DemCodeMirrorUtil.getCodeMirrorChangeObj(changeObj);
				boolean flag = false;
				// The flag is set only for one character typed by the user: origin "+input" and
				// text of length 1. A paste or a multi-character insert gives longer text and does
				// not qualify.
				flag = codeMirrorChangeObj.getOrigin().equalsIgnoreCase("+input") && CStringUtil.isNotEmpty(codeMirrorChangeObj.getText()) && codeMirrorChangeObj.getText().length() == 1;
				if(flag){
					char tmpChar = codeMirrorChangeObj.getText().charAt(0);
					if(isAutoActivationChar(tmpChar))
						flag = true;
					else
						flag = false;
				}
				// Typing an activation character always requests proposals. Otherwise proposals
				// are refreshed only while a hint list is already open, on a single typed or
				// single deleted character. For example, typing "a" with the list open narrows it,
				// but typing "a" with no list open does nothing.
				if(flag){
					sqlEditPanel.getSqlEditSQLPanel().showCompletionProposals();
				}else if(isExistForHint(sqlEditPanel.getSqlEditSQLPanel().getSqlEdiHintsId())){
					if( (codeMirrorChangeObj.getOrigin().equalsIgnoreCase("+input") && CStringUtil.isNotEmpty(codeMirrorChangeObj.getText()) && codeMirrorChangeObj.getText().length() == 1)
							|| (codeMirrorChangeObj.getOrigin().equalsIgnoreCase("+delete") && CStringUtil.isNotEmpty(codeMirrorChangeObj.getRemoved()) && codeMirrorChangeObj.getRemoved().length() == 1))
						sqlEditPanel.getSqlEditSQLPanel().showCompletionProposals();
				}
			}
		}
	}
	
	/**
	 * Delegates to a page-level JavaScript function that reports whether a hint popup with this id
	 * is shown. If that function is not defined on the page, the call throws.
	 */
	private static native boolean isExistForHint(String hintsId)/*-{
		return $wnd.isExistForHint(hintsId);
	}-*/;

	/**
	 * Linear scan of the activation characters. Returns false for any character not listed,
	 * including letters and digits.
	 */
	private static boolean isAutoActivationChar(char tmpChar) {
		for(char c : AUTO_ACTIVATION_CHARS){
			if(c == tmpChar)
				return true;
		}
		return false;
	}
	
	/**
	 * Wraps codeMirrorChange as a plain JavaScript function that can be handed to CodeMirror as
	 * its change callback. $entry routes exceptions into GWT's handler, and self keeps the call
	 * bound to this panel instance.
	 */
	public native JavaScriptObject exportCodeMirrorTextChangeFn() /*-{
		var self = this;
		return $entry(function(changeObj){
			self.@com.norrolix.dem.client.panel.dbtool.manager.SQLEditSQLPanel::codeMirrorChange(Lcom/google/gwt/core/client/JavaScriptObject;)(changeObj);
		});
	}-*/;
	
	
	public DynamicForm getForm() {
		return form;
	}

	/**
	 * The toolstrip is added before the editor so the VLayout stacks it on top. Subscribing to
	 * messages comes last, after the editor exists for the handlers to use.
	 */
	private void createPanel() {
		createToolStrip();
		createSQLEditPart();

		setBorder("0px");
		initMessaging();
	}
	
	static {
		// Runs once when the class loads, so the page-level setSqlEditSelection exists before any
		// instance is built and is shared by all editors.
		exportJsFunctions();
	}

	/** Selects a statement in the open editor of that id, for the statement links of the server's messages. */
	public static void setSqlEditSelection(String sqlEditGeneratorId, int start, int end) {
		// Looks the editor up by id; if no editor is registered for that id, nothing happens.
		JavaScriptObject codeMirror = SQLEditPanel.getCodeMirrorBySqlEditGeneratorId(sqlEditGeneratorId);
		if (codeMirror != null)
			CodeMirrorUtil.setCodeMirrorSelection(codeMirror, start, end);
	}

	/** Makes the static handlers that the server's generated links call (javascript:...) reachable from the page. */
	private static native void exportJsFunctions() /*-{
		$wnd.setSqlEditSelection = $entry(function(a0, a1, a2) { @com.norrolix.dem.client.panel.dbtool.manager.SQLEditSQLPanel::setSqlEditSelection(Ljava/lang/String;II)(a0, a1, a2); });
	}-*/;

	/**
	 * Subscribes once per panel to the channel keyed by the editor id. MessagingRecUtil splits
	 * each payload into a type and a JSON body. Each branch decodes the body with AutoBeanCodex
	 * into its event interface and passes the result through MessagingRecUtil.reset before use. An
	 * empty payload, or a type not listed here, is ignored.
	 */
	private void initMessaging(){
		Messaging.subscribe("sql_edit_" + sqlEditGeneratorId, new MessagingCallback() {
			@Override
			public void execute(Object data) {
				String[] strArr = MessagingRecUtil.splitData(data);
				if(strArr.length == 0)
					return;
				String type = strArr[0];
				String str = strArr[1];
				
				// A fresh AutoBean factory is created for each message received.
				DemAutoBeanFactory demAutoBeanFactory = (DemAutoBeanFactory)GWT.create(DemAutoBeanFactory.class);
				
				if(CStringUtil.equals(type, "sql_pre_comp")){
					AutoBean<ISqlPreCompileEvent> sqlPreCompileEventAutoBean = AutoBeanCodex.decode(demAutoBeanFactory, ISqlPreCompileEvent.class, str);
					ISqlPreCompileEvent sqlPreCompileEvent = MessagingRecUtil.reset(sqlPreCompileEventAutoBean.as());
					showPreCompileErrors(sqlPreCompileEvent);
				}else if(CStringUtil.equals(type, "sql_clear_marks")){
					AutoBean<ISqlClearAllMarksEvent> sqlClearAllMarksEventAutoBean = AutoBeanCodex.decode(demAutoBeanFactory, ISqlClearAllMarksEvent.class, str);
					ISqlClearAllMarksEvent sqlClearAllMarksEvent = MessagingRecUtil.reset(sqlClearAllMarksEventAutoBean.as());
					// Removes every text mark and the "pre_compile_errors" gutter markers from the
					// editor. This clears what showPreCompileErrors put there.
					if(sqlClearAllMarksEvent != null){
						CodeMirrorUtil.clearAllMarks(codeMirror.getCodeMirrorJSObject());
						CodeMirrorUtil.clearGutter(codeMirror.getCodeMirrorJSObject(), "pre_compile_errors");
					}
				}else if(CStringUtil.equals(type, "sql_exe_return")){
					// Signals the end of a run. setSqlExeReturn makes the editor editable again,
					// moves the selection for step execution and sets commit/rollback. The run
					// buttons are re-enabled here only for single-connection panels; in
					// multi-connection mode this branch leaves them as they are.
					AutoBean<ISqlExeReturn> sqlExeReturnAutoBean = AutoBeanCodex.decode(demAutoBeanFactory, ISqlExeReturn.class, str);
					ISqlExeReturn sqlExeReturn = MessagingRecUtil.reset(sqlExeReturnAutoBean.as());
					//切换codeMirror的选中文本
					sqlEditPanel.getSqlEditSQLPanel().setSqlExeReturn(sqlExeReturn);
					//根据执行结果设置执行按钮状态为可用
					if(!sqlEditPanel.isMultiConnQuery())
						sqlEditPanel.getSqlEditSQLPanel().setButtonRunStatus(false);
				}else if(CStringUtil.equals(type, "sql_auto_trace")){
					AutoBean<IAutoTraceEvent> autoTraceEventAutoBean = AutoBeanCodex.decode(demAutoBeanFactory, IAutoTraceEvent.class, str);
					IAutoTraceEvent autoTraceEvent = MessagingRecUtil.reset(autoTraceEventAutoBean.as());
					sqlEditPanel.getSqlEditMessAndResultPanel().addAutoTraceEvent(autoTraceEvent);
				}else if(CStringUtil.equals(type, "sql_message")){
					AutoBean<ISQLMessageEvent> sqlMessageEventAutoBean = AutoBeanCodex.decode(demAutoBeanFactory, ISQLMessageEvent.class, str);
					ISQLMessageEvent sqlMessageEvent = MessagingRecUtil.reset(sqlMessageEventAutoBean.as());
					sqlEditPanel.getSqlEditMessAndResultPanel().addSQLMessageEvent(sqlMessageEvent);
				}else if(CStringUtil.equals(type, "sql_multi_conn_exec_return")){	//多连接执行
					AutoBean<IMultiConnExecReturn> multiConnExecReturnAutoBean = AutoBeanCodex.decode(demAutoBeanFactory, IMultiConnExecReturn.class, str);
					IMultiConnExecReturn multiConnExecReturn = MessagingRecUtil.reset(multiConnExecReturnAutoBean.as());
					sqlEditPanel.getSqlEditMessAndResultPanel().addMultiConnExecReturn(multiConnExecReturn);
				}else if(CStringUtil.equals(type, "sql_explain_plan")){
					AutoBean<IExplainPlanEvent> explainPlanEventAutoBean = AutoBeanCodex.decode(demAutoBeanFactory, IExplainPlanEvent.class, str);
					IExplainPlanEvent explainPlanEvent = MessagingRecUtil.reset(explainPlanEventAutoBean.as());
					sqlEditPanel.getSqlEditMessAndResultPanel().addExplainPlanEvent(explainPlanEvent);
				}else if(CStringUtil.equals(type, "sql_result_set")){
					AutoBean<ICSQLResultSetEvent> sqlLResultSetEventAutoBean = AutoBeanCodex.decode(demAutoBeanFactory, ICSQLResultSetEvent.class, str);
					ICSQLResultSetEvent rsEvent = MessagingRecUtil.reset(sqlLResultSetEventAutoBean.as());
					sqlEditPanel.getSqlEditMessAndResultPanel().addCSQLResultSetEvent(rsEvent);
				}
			}
		});
	}
	
	public void reloadDemPrefrence(){
		
	}
	
	/**
	 * Multi-connection panels get open and save template buttons first, then a separator. Stop,
	 * commit and rollback start disabled. The run buttons are disabled at the end by
	 * changeSQLEditButtonStatus(false) because the editor starts empty. Every button except stop,
	 * auto-trace, flashback and the template buttons goes straight to execute().
	 */
	protected void createToolStrip() {
		toolStrip = new ToolStrip();
		toolStrip.setWidth100();
		//多连接查询增加模板管理和保存按钮
		if(sqlEditPanel.isMultiConnQuery()){
			//模板管理
			managerTemplateButton = new CommonButton(1);
			managerTemplateButton.setIcon(Images.FOLDER);
			managerTemplateButton.setDisabledIcon(Images.FOLDER_DISABLED);
			managerTemplateButton.setActionType(SelectionType.BUTTON);
			managerTemplateButton.setTooltip("打开");
			managerTemplateButton.setShowDisabled(false);
			toolStrip.addMember(managerTemplateButton);
			//保存模板
			saveTemplateButton = new CommonButton(1);
			saveTemplateButton.setIcon(Images.SAVE);
			saveTemplateButton.setDisabledIcon(Images.SAVE_DISABLED);
			saveTemplateButton.setActionType(SelectionType.BUTTON);
			saveTemplateButton.setTooltip("保存");
			saveTemplateButton.setShowDisabled(false);
			toolStrip.addMember(saveTemplateButton);
			
			toolStrip.addMember(new ToolStripSeparator());
		}
		//执行按钮
		executeAllButton = new CommonButton(1);
		executeAllButton.setIcon(Images.RUN);
		executeAllButton.setDisabledIcon(Images.RUN_DISABLED);
		executeAllButton.setActionType(SelectionType.BUTTON);
		executeAllButton.setTooltip("执行(F8)");
		executeAllButton.setShowDisabled(false);
		toolStrip.addMember(executeAllButton);
		//批量执行
		executeBulkButton = new CommonButton(1);
		executeBulkButton.setIcon(Images.RUN_BULK);
		executeBulkButton.setDisabledIcon(Images.RUN_BULK_DISABLED);
		executeBulkButton.setActionType(SelectionType.BUTTON);
		executeBulkButton.setTooltip("批量执行(F7)");
		executeBulkButton.setShowDisabled(false);
		toolStrip.addMember(executeBulkButton);
		//单步执行
		executeStepButton = new CommonButton(1);
		executeStepButton.setIcon(Images.RUN_STEP);
		executeStepButton.setDisabledIcon(Images.RUN_STEP_DISABLED);
		executeStepButton.setActionType(SelectionType.BUTTON);
		executeStepButton.setTooltip("单步执行(F6)");
		executeStepButton.setShowDisabled(false);
		toolStrip.addMember(executeStepButton);
		//停止按钮
		stopButton = new CommonButton(1);
		stopButton.setIcon(Images.STOP);
		stopButton.setDisabledIcon(Images.STOP_DISABLED);
		stopButton.setActionType(SelectionType.BUTTON);
		stopButton.setTooltip("停止(Ctrl+Shift+X)");
		stopButton.setShowDisabled(false);
		// Stop becomes usable only through setButtonRunStatus(true), that is, while a run is
		// pending.
		stopButton.disable();
		toolStrip.addMember(stopButton);
		
		toolStrip.addMember(new ToolStripSeparator());
		
		//提交按钮
		commitButton = new CommonButton(1);
		commitButton.setIcon(Images.COMMIT);
		commitButton.setDisabledIcon(Images.COMMIT_DISABLED);
		commitButton.setActionType(SelectionType.BUTTON);
		commitButton.setTooltip("提交(Ctrl+Shift+M)");
		commitButton.setShowDisabled(false);
		// Commit and rollback are enabled only by setSqlExeReturn, when a finished run reports
		// uncommitted work.
		commitButton.disable();
		toolStrip.addMember(commitButton);
		
		//回滚按钮
		executeRollbackButton = new CommonButton(1);
		executeRollbackButton.setIcon(Images.ROLLBACK);
		executeRollbackButton.setDisabledIcon(Images.ROLLBACK_DISABLED);
		executeRollbackButton.setActionType(SelectionType.BUTTON);
		executeRollbackButton.setTooltip("回滚(Ctrl+Shift+K)");
		executeRollbackButton.setShowDisabled(false);
		executeRollbackButton.disable();
		toolStrip.addMember(executeRollbackButton);
		//执行计划
		toolStrip.addMember(new ToolStripSeparator());
		
		executePlanButton = new CommonButton(1);
		executePlanButton.setIcon(Images.SHOWPLAN);//执行计划
		executePlanButton.setDisabledIcon(Images.SHOWPLAN_DISABLED);
		executePlanButton.setActionType(SelectionType.BUTTON);
		executePlanButton.setTooltip("显示执行计划(F9)");
		executePlanButton.setShowDisabled(false);
		toolStrip.addMember(executePlanButton);
		
		toolStrip.addMember(new ToolStripSeparator());

		executeAutoTraceButton = new CommonButton(1);
		executeAutoTraceButton.setIcon(Images.AUTOTRACE);
		executeAutoTraceButton.setDisabledIcon(Images.AUTOTRACE_DISABLED);
		executeAutoTraceButton.setActionType(SelectionType.BUTTON);
		executeAutoTraceButton.setTooltip("显示自动跟踪结果");
		executeAutoTraceButton.setShowDisabled(false);
		toolStrip.addMember(executeAutoTraceButton);

		toolStrip.addMember(new ToolStripSeparator());

		executeFlashbackButton = new CommonButton(1);
		executeFlashbackButton.setIcon(Images.FLASHBACK);
		executeFlashbackButton.setDisabledIcon(Images.FLASHBACK_DISABLED);
		executeFlashbackButton.setActionType(SelectionType.BUTTON);
		executeFlashbackButton.setTooltip("执行闪回查询");
		executeFlashbackButton.setShowDisabled(false);
		toolStrip.addMember(executeFlashbackButton);
		
		
		executeAllButton.addClickHandler(new ClickHandler() {	
			@Override
			public void onClick(ClickEvent event) {
				execute(EXECUTE_ALL);
			}
		});
		
		executeBulkButton.addClickHandler(new ClickHandler() {
			
			@Override
			public void onClick(ClickEvent event) {
				execute(EXECUTE_BULK);
			}
		});
		
		executeStepButton.addClickHandler(new ClickHandler() {
			
			@Override
			public void onClick(ClickEvent event) {
				execute(EXECUTE_STEP);
			}
		});
		
		stopButton.addClickHandler(new ClickHandler() {
			
			@Override
			public void onClick(ClickEvent event) {
				stop();
			}
		});
		
		commitButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				execute(EXECUTE_COMMIT);
			}
		});
		
		executeRollbackButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				execute(EXECUTE_ROLLBACK);
			}
		});
		
		executePlanButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				execute(EXECUTE_PLAN);
			}
		});
		
		executeAutoTraceButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				// Each click starts from a new AutoTrace that the dialog fills in. Level 0 closes
				// the dialog without running; any other level runs an auto-trace execution.
				SQLEditSQLPanel.this.autoTrace = new AutoTrace();
				AutoTraceDialog dialog = new AutoTraceDialog(1, SQLEditSQLPanel.this.autoTrace){
					@Override
					protected void okPressed() {
						destroy();
						if(SQLEditSQLPanel.this.autoTrace.getAutoTraceLevel() != 0)
							SQLEditSQLPanel.this.execute(EXECUTE_AUTOTRACE);
					}
				};
				dialog.draw();
			}
		});	
		
		executeFlashbackButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				// Same pattern as auto-trace: the dialog fills a new condition object, and an
				// empty condition means no flashback execution.
				SQLEditSQLPanel.this.queryContion = new FlashBackQueryContion();
				FlashBackQueryContionDialog dialog = new FlashBackQueryContionDialog(1, SQLEditSQLPanel.this.queryContion){
					@Override
					protected void okPressed() {
						destroy();
						if(CStringUtil.isNotEmpty(SQLEditSQLPanel.this.queryContion.getQueryContion()))
							SQLEditSQLPanel.this.execute(EXECUTE_FLASHBACK);
					}
				};
				dialog.draw();
			}
		});	
		
		if(sqlEditPanel.isMultiConnQuery()){
			// Saving needs non-empty SQL and at least one site. A new template goes through the
			// name/description dialog, which reports the saved template back to the owner. An
			// existing template is modified on the server and, on success, the panel's dirty flag
			// is cleared.
			saveTemplateButton.addClickHandler(new ClickHandler() {
				public void onClick(ClickEvent event) {
					String sqlCode = codeMirror.getText();
					if(CStringUtil.isEmpty(sqlCode) ){
						SimpleMessageDialog.openWarning("SQL模板代码不能为空!");
						return;
					}
					final List<MultiConnSQLTemplateDB> tmpTemplateDBList = sqlEditPanel.getSqlEditMultiConnPanel().getTemplateDBList();
					if(tmpTemplateDBList.size()==0){
						SimpleMessageDialog.openWarning("请至少添加一个站点!");
						return;
					}
					if(sqlEditPanel.isNewSQLTemplate()){
						TemplateNameAndDescDialog dialog = new TemplateNameAndDescDialog(sqlEditPanel){
							@Override
							public void updateSQLTemplateInterface(MultiConnSQLTemplate result,boolean isSuccess) {
								SQLEditSQLPanel.this.sqlEditPanel.updateMultiConnSQLTemplate(result);
							}
						};
						dialog.draw();
					}else{
						// Carries only the site list, the SQL text and the existing id. The server
						// call receives both the old and the new template objects.
						final MultiConnSQLTemplate newMultiConnSQLTemplate = new MultiConnSQLTemplate();
						newMultiConnSQLTemplate.setTemplateDBList(tmpTemplateDBList);
						newMultiConnSQLTemplate.setSqlTemplate(sqlCode);
						newMultiConnSQLTemplate.setId(sqlEditPanel.getMultiConnSQLTemplate().getId());
						sqlTemplateService.modifyMultiConnSQLTemplateDB(sqlEditPanel.getMultiConnSQLTemplate(), newMultiConnSQLTemplate, new AsyncCallback<MultiConnSQLTemplate>() {
							@Override
							public void onFailure(Throwable caught) {
								SimpleMessageDialog.openError("保存模板失败!", caught);
							}
							@Override
							public void onSuccess(MultiConnSQLTemplate result) {
								PanelEngine.setPanelDirty(sqlEditPanel, false);
								sqlEditPanel.updateMultiConnSQLTemplate(result);
							}
						});
					}
				}
			});
			
			managerTemplateButton.addClickHandler(new ClickHandler() {
				@Override
				public void onClick(ClickEvent event) {
					SQLTemplateManagerDialog sqlTemplateManagerDialog = new SQLTemplateManagerDialog(sqlEditPanel);
					sqlTemplateManagerDialog.draw();
				}
			});
		}
		
		// At this point codeMirror is still null, so changeSQLEditButtonStatus skips its read-only
		// check and its dirty check and simply disables the run buttons.
		changeSQLEditButtonStatus(false);
		addMember(toolStrip);
	}

	private void createSQLEditPart(){
		sqlEditLayout = new HLayout();
		sqlEditLayout.setOverflow(Overflow.HIDDEN);
		sqlEditLayout.setWidth100();
		sqlEditLayout.setHeight100();

		form = new DynamicForm();
		form.setWidth100();
		form.setHeight100();
		form.setPadding(0);
		form.setCellPadding(0);
		form.setStyleName("unBorderTop");

		// The editor's element id is "code_mirror_" plus the generator id, which ties it to the
		// rest of the per-editor ids.
		codeMirror = new CodeMirror("code_mirror_" + sqlEditGeneratorId, 15);
		codeMirror.setGutterType(3);
		codeMirror.setShowTitle(false);
		codeMirror.setReLoadCursor(true);
		
		SQLEditPreference sqlEditPreference = DEM.preference.getSqlEditPreference();
		// Line numbers, active-line highlight and match highlighting are read from preferences
		// once, here. Later preference changes do not reach an editor that already exists through
		// this code.
		codeMirror.setShowLineNum(sqlEditPreference.isShowLineNum());
		codeMirror.setStyleActiveLine(sqlEditPreference.isShowLinghtLine());
		if(sqlEditPreference.isMatchHighLighter())
			codeMirror.setMatchHighLighterOptions();
		
		codeMirror.setShowSqlHyperlink(true);
		
		codeMirror.setTextChangeFn(exportCodeMirrorTextChangeFn());
		
		//SQL编辑sql页去掉边框
		codeMirror.setShowBorder(false);
		codeMirror.setColSpan(2);
		// Cancels the default menu and builds a fresh one on each right click, so enable states
		// match the current text and selection. getSQLEditContextMenu also shows the menu. Under
		// IE, the menu is then moved to the mouse point from CDDSUtil.
		form.addShowContextMenuHandler(new ShowContextMenuHandler() {

			public void onShowContextMenu(ShowContextMenuEvent event) {
				event.cancel();
				contextMenu = getSQLEditContextMenu();
				if(SC.isIE()){
					JsArrayInteger point = CDDSUtil.getMousePoint();
					contextMenu.setLeft(point.get(0));
					contextMenu.setTop(point.get(1));
				}
			}
		});

		form.setItems(new FormItem[]{codeMirror});
		this.form.setCanAcceptDrop(true);
		// CodeMirror is attached only once the form is drawn and its DOM exists. The resize
		// handler is registered at the same moment, so resizes before the first draw do not
		// rebuild the editor.
		this.form.addDrawHandler(new DrawHandler() {
			
			@Override
			public void onDraw(DrawEvent event) {
				codeMirror.onLoad();
				addResizedHandler();
			}
		});
		
		// Accepts drops only from a CommonTree. Every dragged ToolTreeNode holding a
		// DatabaseObject becomes a map entry whose value is the record's class name. LinkedHashMap
		// keeps the drag order, and equal objects collapse into one entry. With nothing collected,
		// no request is made; otherwise the server's SQL for those nodes is appended to the
		// editor.
		this.form.addDropHandler(new DropHandler() {
			
			@Override
			public void onDrop(DropEvent event) {
				Canvas target = EventHandler.getDragTarget();
				if(target instanceof CommonTree){
					CommonTree tree = (CommonTree) target;
					Record[] records= tree.getDragData();
					Map<DatabaseObject,String> map = new LinkedHashMap<DatabaseObject,String> ();
					for(Record record : records){
						if(record instanceof ToolTreeNode ){
							Object obj = ((ToolTreeNode)record).getNodeObject();
							if(obj != null && obj instanceof DatabaseObject){
								map.put((DatabaseObject)obj, record.getClass().getName());
							}
						}
					}
					if(map.size() == 0)
						return;
					sqlExecutorService.getDragTreeNodeSQL(httpSession, map, new AsyncCallback<String>() {
						
						@Override
						public void onFailure(Throwable caught) {
							SimpleMessageDialog.openError("获取节点信息错误!", caught);
						}
						
						@Override
						public void onSuccess(String result) {
							if(CStringUtil.isNotEmpty(result))
								codeMirror.appandText(result);
						}
					});
				}
			}
		});
		
		sqlEditLayout.addMember(form);
		addMember(sqlEditLayout);
		
		// A multi-connection panel opens with its template's SQL already loaded into the editor.
		if(sqlEditPanel.isMultiConnQuery()){
			codeMirror.setText(sqlEditPanel.getMultiConnSQLTemplate().getSqlTemplate());
		}
	}
	
	/**
	 * On every resize, the hint popup's DOM element, found by getSqlEdiHintsId, is removed, with
	 * any exception swallowed. CodeMirror is then reloaded so it lays out to the new size.
	 */
	private void addResizedHandler() {
		this.sqlEditLayout.addResizedHandler(new ResizedHandler() {
			
			@Override
			public void onResized(ResizedEvent event) {
				//移除hints
				try{
					Element hintsElement = Document.get().getElementById(getSqlEdiHintsId());
					if(hintsElement != null && hintsElement.getParentNode() != null)
						hintsElement.getParentNode().removeChild(hintsElement);
				}catch (Exception e) {}
				codeMirror.reOnLoad();
			}
		});
	}

	public void execute(int exeType){
		sqlEditExecute(exeType);
	}
	
	/**
	 * In multi-connection mode, a run with no database shows a warning and stops. Otherwise the UI
	 * is locked: modal window on, run buttons off, stop on, commit/rollback off. Output is reset
	 * except for commit and rollback, and the editor is made read-only. Success callbacks are
	 * empty because results arrive as messages; a failure undoes the lock.
	 */
	private void sqlEditExecute(int exeType){
		//如果是多连接且没有添加数据库，提示选择
		if(sqlEditPanel.isMultiConnQuery()){
			List<MultiConnSQLTemplateDB> templateDBList = sqlEditPanel.getSqlEditMultiConnPanel().getTemplateDBList();
			if(templateDBList.size()==0){
				SimpleMessageDialog.openWarning("请至少添加一个数据库!");
				return;
			}
		}
		setButtonRunStatus(true);//设置按钮为不可用
		setButtonRollbackStatus(false);//设置提交回滚按钮为不可用
		SQLEditMessAndResultPanel mrPanel = sqlEditPanel.getSqlEditMessAndResultPanel();
		// Commit and rollback skip this reset, so their output is added to what the previous run
		// left. Every other type clears messages, resets the message menu to 0, applies the plan
		// display preference and optionally closes old result tabs.
		if(exeType != EXECUTE_COMMIT && exeType != EXECUTE_ROLLBACK){
			mrPanel.getSqlMessagePanel().clear();
			mrPanel.resetSqlMessageMenu(0);
			//根据配置信息设置执行计划显示方式
			mrPanel.resetPlanShowType(DEM.preference.customPreference.managerSqlPlanShow, false);
			//点击执行时关闭之前的结果页
			if(DEM.preference.getSqlQueryAndAnalyzePreference().isClosePreviousResultPages()){
				mrPanel.closeAllSQLResultTab();
			}
			mrPanel.clearMessAndResultEvent();
		}	
		
		//设置codeMirror为只读
		codeMirror.setReadOnlyInRuntime(true);
		if(sqlEditPanel.isMultiConnQuery()){
			sqlEditPanel.getSqlEditMultiConnPanel().initMultiConnStatus();
			List<MultiConnSQLTemplateDB> templateDBList = sqlEditPanel.getSqlEditMultiConnPanel().getTemplateDBList();
			List<String> databaseList = new ArrayList<String>();
			for(MultiConnSQLTemplateDB tmpMultiConnSQLTemplateDB : templateDBList){
				databaseList.add(tmpMultiConnSQLTemplateDB.getDatabase().getId());
			}
			// The database ids follow the order of the template's site list. The full text, the
			// selection and the cursor point are all sent, so the server can choose statements
			// according to exeType.
			sqlExecutorService.execute(sqlEditPanel.getSqlEditMultiConnPanel().getHttpSessionList(), databaseList, sqlEditGeneratorId, exeType, codeMirror.getText(), codeMirror.getSelectionText(), codeMirror.getPoint(),  queryContion == null ? "" : queryContion.getQueryContion(), autoTrace == null ? 0 : autoTrace.getAutoTraceLevel(), new AsyncCallback<Void>() {
				
				@Override
				public void onSuccess(Void result) {}
				
				@Override
				public void onFailure(Throwable caught) {
					// If the panel was closed before the failure arrived, no UI state is touched
					// and no dialog opens.
					if(!sqlEditPanel.isClosed()){
						codeMirror.setReadOnlyInRuntime(false);
						setButtonRunStatus(false);//设置按钮为可用
						SimpleMessageDialog.openError("执行SQL语句失败!", caught);
					}
				}
			});
		}else{
			sqlExecutorService.execute(httpSession, sqlEditGeneratorId, exeType, codeMirror.getText(), codeMirror.getSelectionText(), codeMirror.getPoint(), queryContion == null ? "" : queryContion.getQueryContion(), autoTrace == null ? 0 : autoTrace.getAutoTraceLevel(), new AsyncCallback<Void>() {

				@Override
				public void onSuccess(Void result) {}
				
				@Override
				public void onFailure(Throwable caught) {
					// Same recovery as the multi-connection branch: editor writable, buttons
					// restored, error shown, and only while the panel is still open.
					if(!sqlEditPanel.isClosed()){
						codeMirror.setReadOnlyInRuntime(false);
						//执行失败时，设置正在执行标识为false
						setButtonRunStatus(false);//设置按钮为可用
						SimpleMessageDialog.openError("执行SQL语句失败!", caught);
					}
				}
			});
		}
	}
	
	/**
	 * Multi-connection stop sends a new HttpSession together with the multi-connection panel's
	 * session list; single-connection stop sends this panel's session. Both ignore the outcome, so
	 * button state is not changed here.
	 */
	private void stop(){
		if(sqlEditPanel.isMultiConnQuery()){
			HttpSession httpSession = new HttpSession(); 
			sqlExecutorService.stopExecute(httpSession, sqlEditPanel.getSqlEditMultiConnPanel().getHttpSessionList(), sqlEditGeneratorId, new AsyncCallback<Void>() {
				
				@Override
				public void onFailure(Throwable caught) {}
				@Override
				public void onSuccess(Void result) {}
			});
		}else{
			sqlExecutorService.stopExecute(httpSession, sqlEditGeneratorId, new AsyncCallback<Void>() {
				
				@Override
				public void onFailure(Throwable caught) {}
				@Override
				public void onSuccess(Void result) {}
			});
		}
	}

	/**
	 * true shows the owner's modal window, disables every run button and the template buttons, and
	 * enables stop. false does the reverse and hides the modal window last. Commit and rollback
	 * are left to setButtonRollbackStatus.
	 */
	public void setButtonRunStatus(boolean isRun){
		if(isRun){
			sqlEditPanel.showModalWindow();
			executeAllButton.disable();
			executeBulkButton.disable();
			executeStepButton.disable();
			executePlanButton.disable();
			executeAutoTraceButton.disable();
			executeFlashbackButton.disable();
			stopButton.enable();
			if(sqlEditPanel.isMultiConnQuery()){
				saveTemplateButton.disable();
				managerTemplateButton.disable();
			}
		}else{
			executeAllButton.enable();
			executeBulkButton.enable();
			executeStepButton.enable();
			executePlanButton.enable();
			executeAutoTraceButton.enable();
			executeFlashbackButton.enable();
			stopButton.disable();
			if(sqlEditPanel.isMultiConnQuery()){
				saveTemplateButton.enable();
				managerTemplateButton.enable();
			}
			sqlEditPanel.hideModalWindow();
		}
	}
	
	private void setButtonRollbackStatus(boolean isRollback){
		if(isRollback){
			commitButton.enable();
			executeRollbackButton.enable();
		}else{
			commitButton.disable();
			executeRollbackButton.disable();
		}
	}
	
	public CodeMirror getCodeMirror() {
		return codeMirror;
	}
	
	/**
	 * Reassigned on each right click to the menu just built and shown.
	 */
	private Menu contextMenu;
	/**
	 * Text and selection are captured when the menu opens, so Save exports the text as it was at
	 * that moment. Items depending on content are disabled when it is missing: empty text disables
	 * save, format and the line operations, and an empty selection disables block comments and
	 * case changes. One separator item is reused throughout both menus. The menu is shown before
	 * it is returned.
	 */
	private Menu getSQLEditContextMenu() {
		final String text = codeMirror.getText();
		final String selectText = codeMirror.getSelectionText();
		MenuItem separator = new MenuItem();
		separator.setIsSeparator(true);
		
		Menu contextMenu = new Menu();
		
		List<MenuItem> menuItemList = new ArrayList<MenuItem>();
		
		MenuItem undoMenuItem = new MenuItem("撤销");
		menuItemList.add(undoMenuItem);
		undoMenuItem.addClickHandler(new com.smartgwt.client.widgets.menu.events.ClickHandler() {
			
			@Override
			public void onClick(MenuItemClickEvent event) {
				codeMirror.undo();
			}
		});
		// The first entry of getDoInfo gates undo and the second gates redo; a zero disables the
		// item.
		if(codeMirror.getDoInfo()[0] == 0)
			undoMenuItem.setEnabled(false);
		
		MenuItem redoMenuItem = new MenuItem("还原");
		menuItemList.add(redoMenuItem);
		redoMenuItem.addClickHandler(new com.smartgwt.client.widgets.menu.events.ClickHandler() {
			
			@Override
			public void onClick(MenuItemClickEvent event) {
				codeMirror.redo();
			}
		});
		if(codeMirror.getDoInfo()[1] == 0)
			redoMenuItem.setEnabled(false);
		//保存触发导出功能，进行文件导出
		MenuItem saveMenuItem = new MenuItem("保存");
		menuItemList.add(saveMenuItem);
		saveMenuItem.addClickHandler(new com.smartgwt.client.widgets.menu.events.ClickHandler() {
			public void onClick(MenuItemClickEvent event) {

				// The server writes the captured text as "export.sql" and returns where it put the
				// file. The download identity is that parent path, "/" and the file name, sent
				// with module MANAGER to "fileDownload".
				exportScriptService.exportScriptToFile(httpSession, "export.sql", text, new AsyncCallback<LoadFileInfo>() {
					@Override
					public void onFailure(Throwable caught) {
						SimpleMessageDialog.openError("导出sql脚本失败", caught);
					}
					@Override
					public void onSuccess(LoadFileInfo result) {
						//导出后通过文件流下载到用户本地
						String identity = result.getFileParentPath()+"/"+result.getFileName();
						List<Pair<String,String>> params = new ArrayList<Pair<String,String>>();
						params.add(new Pair<String,String>("module", DemModule.MANAGER.toString()));
						params.add(new Pair<String,String>("identity", identity));
						Download2File downloadFile = new Download2File("fileDownload", params);
						downloadFile.download();
					}
				});
			}
		});
		if(CStringUtil.isEmpty(text))
			saveMenuItem.setEnabled(false);
		
		menuItemList.add(separator);
		
		MenuItem sqlMenuItem = new MenuItem("SQL脚本");
		menuItemList.add(sqlMenuItem);
		Menu sqlMenu = new Menu();
		List<MenuItem> sqlMenuItemList = new ArrayList<MenuItem>();
		
		MenuItem increaseIndentMenuItem = new MenuItem("增加缩进");
		sqlMenuItemList.add(increaseIndentMenuItem);
		increaseIndentMenuItem.addClickHandler(new com.smartgwt.client.widgets.menu.events.ClickHandler() {
			
			@Override
			public void onClick(MenuItemClickEvent event) {
				codeMirror.increaseIndent();
			}
		});
		
		MenuItem reduceIndentMenuItem = new MenuItem("减少缩进");
		sqlMenuItemList.add(reduceIndentMenuItem);
		reduceIndentMenuItem.addClickHandler(new com.smartgwt.client.widgets.menu.events.ClickHandler() {
			
			@Override
			public void onClick(MenuItemClickEvent event) {
				codeMirror.reduceIndent();
			}
		});
		
		sqlMenuItemList.add(separator);
		
		MenuItem formatMenuItem = new MenuItem("格式化");
		sqlMenuItemList.add(formatMenuItem);
		formatMenuItem.addClickHandler(new com.smartgwt.client.widgets.menu.events.ClickHandler() {
			public void onClick(MenuItemClickEvent event) {
				codeMirror.format();
			}
		});
		
		if(CStringUtil.isEmpty(text)){
			formatMenuItem.setEnabled(false);
		}
		
		sqlMenuItemList.add(separator);
		
		MenuItem commentMenuItem = new MenuItem("注释");
		sqlMenuItemList.add(commentMenuItem);
		commentMenuItem.addClickHandler(new com.smartgwt.client.widgets.menu.events.ClickHandler() {
			
			@Override
			public void onClick(MenuItemClickEvent event) {
				codeMirror.addAndRemoveComment();
			}
		});
		
		MenuItem addBlockCommentMenuItem = new MenuItem("增加块注释");
		sqlMenuItemList.add(addBlockCommentMenuItem);
		addBlockCommentMenuItem.addClickHandler(new com.smartgwt.client.widgets.menu.events.ClickHandler() {
			
			@Override
			public void onClick(MenuItemClickEvent event) {
				codeMirror.addAndRemoveBlockComment(true);
			}
		});
		
		if(CStringUtil.isEmpty(selectText)){
			addBlockCommentMenuItem.setEnabled(false);
		}
		
		MenuItem removeBlockCommentMenuItem = new MenuItem("取消行注释");
		sqlMenuItemList.add(removeBlockCommentMenuItem);
		removeBlockCommentMenuItem.addClickHandler(new com.smartgwt.client.widgets.menu.events.ClickHandler() {
			
			@Override
			public void onClick(MenuItemClickEvent event) {
				codeMirror.addAndRemoveBlockComment(false);
			}
		});
		
		if(CStringUtil.isEmpty(selectText)){
			removeBlockCommentMenuItem.setEnabled(false);
		}
		
		sqlMenuItemList.add(separator);
		
		MenuItem toupperCaseMenuItem = new MenuItem("转换成大写");
		sqlMenuItemList.add(toupperCaseMenuItem);
		toupperCaseMenuItem.addClickHandler(new com.smartgwt.client.widgets.menu.events.ClickHandler() {
			
			@Override
			public void onClick(MenuItemClickEvent event) {
				codeMirror.tranUpAndLow(true);
			}
		});
		
		if(CStringUtil.isEmpty(selectText)){
			toupperCaseMenuItem.setEnabled(false);
		}
		
		MenuItem tolowerCaseMenuItem = new MenuItem("转换成小写");
		sqlMenuItemList.add(tolowerCaseMenuItem);
		tolowerCaseMenuItem.addClickHandler(new com.smartgwt.client.widgets.menu.events.ClickHandler() {
			
			@Override
			public void onClick(MenuItemClickEvent event) {
				codeMirror.tranUpAndLow(false);
			}
		});
		
		
		if(CStringUtil.isEmpty(selectText)){
			tolowerCaseMenuItem.setEnabled(false);
		}
		
		sqlMenuItemList.add(separator);
		
		MenuItem deleteLineMenuItem = new MenuItem("删除行");
		sqlMenuItemList.add(deleteLineMenuItem);
		deleteLineMenuItem.addClickHandler(new com.smartgwt.client.widgets.menu.events.ClickHandler() {
			
			@Override
			public void onClick(MenuItemClickEvent event) {
				codeMirror.removeLine();
			}
		});
		
		if(CStringUtil.isEmpty(text)){
			deleteLineMenuItem.setEnabled(false);
		}
		
		MenuItem copyUpMenuItem = new MenuItem("向上复制行");
		sqlMenuItemList.add(copyUpMenuItem);
		copyUpMenuItem.addClickHandler(new com.smartgwt.client.widgets.menu.events.ClickHandler() {
			
			@Override
			public void onClick(MenuItemClickEvent event) {
				codeMirror.copyUpLine();
			}
		});
		
		if(CStringUtil.isEmpty(text)){
			copyUpMenuItem.setEnabled(false);
		}
		
		MenuItem copyDownMenuItem = new MenuItem("向下复制行");
		sqlMenuItemList.add(copyDownMenuItem);
		copyDownMenuItem.addClickHandler(new com.smartgwt.client.widgets.menu.events.ClickHandler() {
			
			@Override
			public void onClick(MenuItemClickEvent event) {
				codeMirror.copyDownLine();
			}
		});
			
		if(CStringUtil.isEmpty(text)){
			copyDownMenuItem.setEnabled(false);
		}
		
		MenuItem upLineMenuItem = new MenuItem("上移行");
		sqlMenuItemList.add(upLineMenuItem);
		upLineMenuItem.addClickHandler(new com.smartgwt.client.widgets.menu.events.ClickHandler() {
			
			@Override
			public void onClick(MenuItemClickEvent event) {
				codeMirror.upLine();
			}
		});
		
		if(CStringUtil.isEmpty(text)){
			upLineMenuItem.setEnabled(false);
		}
		
		MenuItem downLineMenuItem = new MenuItem("下移行");
		sqlMenuItemList.add(downLineMenuItem);
		downLineMenuItem.addClickHandler(new com.smartgwt.client.widgets.menu.events.ClickHandler() {
			
			@Override
			public void onClick(MenuItemClickEvent event) {
				codeMirror.downLine();
			}
		});
			
		if(CStringUtil.isEmpty(text)){
			downLineMenuItem.setEnabled(false);
		}
		
		sqlMenu.setItems(sqlMenuItemList.toArray(new MenuItem[sqlMenuItemList.size()]));
		sqlMenuItem.setSubmenu(sqlMenu);
		
		// The preference dialog item appears only when the run mode is not TOOL.
		if(DEM.RUN_MODE != RunMode.TOOL){
			menuItemList.add(separator);
			
			MenuItem optionMenuItem = new MenuItem("选项");
			menuItemList.add(optionMenuItem);
			
			optionMenuItem.addClickHandler(new com.smartgwt.client.widgets.menu.events.ClickHandler() {
				
				@Override
				public void onClick(MenuItemClickEvent event) {
					PreferenceDialog dialog = new PreferenceDialog(1);
					dialog.draw();
				}
			});
		}
			
		contextMenu.setData(menuItemList.toArray(new MenuItem[menuItemList.size()]));
		contextMenu.showContextMenu();
		
		return contextMenu;
	}

	/**
	 * Ignored while the editor is read-only during a run, so a change event cannot re-enable
	 * buttons mid-run. Buttons flip only when the state differs, judged by executeAllButton. For
	 * multi-connection panels, text that differs from the template SQL marks the panel dirty; this
	 * method never clears that flag.
	 */
	public void changeSQLEditButtonStatus(boolean activate) {
		if(codeMirror != null && codeMirror.isReadOnlyInRuntime())
			return;
		if(activate){
			if(!executeAllButton.isEnable()){
				executeAllButton.enable();
				executeBulkButton.enable();
				executeStepButton.enable();
				executePlanButton.enable();
				executeAutoTraceButton.enable();
				executeFlashbackButton.enable();
			}
		}else{
			if(executeAllButton.isEnable()){
				executeAllButton.disable();
				executeBulkButton.disable();
				executeStepButton.disable();
				executePlanButton.disable();
				executeAutoTraceButton.disable();
				executeFlashbackButton.disable();
			}
		}
		
		if(sqlEditPanel.isMultiConnQuery() && codeMirror != null && !codeMirror.getText().equals(sqlEditPanel.getMultiConnSQLTemplate().getSqlTemplate())){
			PanelEngine.setPanelDirty(sqlEditPanel, true);
		}
	}
	
	/**
	 * Returns a fresh JavaScript array for collecting proposal objects before they are passed to
	 * showHint.
	 */
	public static native JsArray<JavaScriptObject> getNativeArray()/*-{
		return [];
	}-*/;
	
	/**
	 * Converts the cursor position to a character index and asks the server for proposals against
	 * the whole text. Failure and empty results do nothing. The replacement range is taken from
	 * the first proposal only. For example, offset 10 and length 3 become editor points for
	 * indexes 10 and 13, and the hint opens under this editor's hints id with type
	 * "SQL_ASSISTANT".
	 */
	public void showCompletionProposals(){
		JsArrayInteger startArr = CodeMirrorUtil.getCodeMirrorCursorArr(codeMirror.getCodeMirrorJSObject(), true);
		int startIndex = CodeMirrorUtil.getIndexByCodeMirrorPoint(codeMirror.getCodeMirrorJSObject(), startArr);
		sqlAssistantService.computeCompletionProposals(httpSession, sqlEditGeneratorId, codeMirror.getText(), startIndex, new AsyncCallback<SqlCompletionProposal[]>() {
			@Override
			public void onFailure(Throwable caught) {}
			@Override
			public void onSuccess(SqlCompletionProposal[] result) {
				if(result.length > 0){
					JsArray<JavaScriptObject> jsProposalArr = getNativeArray();
		            for(int i=0;i<result.length;i++){
		            	jsProposalArr.push(createJsCompletionProposal(result[i]));
		            }
		            int fReplacementOffset = result[0].getfReplacementOffset();
		            JavaScriptObject from = CodeMirrorUtil.getCodeMirrorPointByIndex(codeMirror.getCodeMirrorJSObject(), fReplacementOffset);
		            JavaScriptObject to = CodeMirrorUtil.getCodeMirrorPointByIndex(codeMirror.getCodeMirrorJSObject(), fReplacementOffset + result[0].getfReplacementLength());
		            DemCodeMirrorUtil.showHint(codeMirror.getCodeMirrorJSObject(), from, to, jsProposalArr, getSqlEdiHintsId(), "SQL_ASSISTANT");
				}
			}
		});
	}
	
	/**
	 * Turns the event's start and end offsets into editor points and marks that range with the
	 * "pre_compile_error_line" style. It then puts the error icon from createPreCompileErrorHtml
	 * on the event's line.
	 */
	public void showPreCompileErrors(ISqlPreCompileEvent sqlPreCompileEvent){
		JavaScriptObject from = CodeMirrorUtil.getCodeMirrorPointByIndex(codeMirror.getCodeMirrorJSObject(), sqlPreCompileEvent.getStartOffset());
		JavaScriptObject to = CodeMirrorUtil.getCodeMirrorPointByIndex(codeMirror.getCodeMirrorJSObject(), sqlPreCompileEvent.getEndOffset());
		DemCodeMirrorUtil.markText(codeMirror.getCodeMirrorJSObject(), from, to, "pre_compile_error_line");
		CodeMirrorUtil.createPreCompileErrors(codeMirror.getCodeMirrorJSObject(), sqlPreCompileEvent.getLineNum(), createPreCompileErrorHtml());
	}
	
	/**
	 * Fire-and-forget: the callback ignores its result. Pre-compile errors and mark clearing reach
	 * the editor through the "sql_pre_comp" and "sql_clear_marks" messages.
	 */
	public void preCompile(){
		sqlAssistantService.preCompile(httpSession, sqlEditGeneratorId, codeMirror.getText(), new AsyncCallback<Void>() {
			@Override
			public void onFailure(Throwable caught) {}
			@Override
			public void onSuccess(Void result) {
			}
		});
	}

	private static JavaScriptObject createJsCompletionProposal(SqlCompletionProposal proposal){
		return createJsCompletionProposal(proposal.getfStyledString(), proposal.getfReplacementString(), proposal.getfReplacementOffset(), proposal.getfReplacementLength(), proposal.getfCursorPosition());
	}
	
	/**
	 * Builds the object the hint list uses: text is what gets inserted, and list is what is
	 * displayed.
	 */
	private static native JavaScriptObject createJsCompletionProposal(String styledString, String replacementString, int replacementOffset, int replacementLength, int cursorPosition)/*-{
		var completionProposalJsObj = {
			text : replacementString,
			list : styledString
		};
		return completionProposalJsObj;
	}-*/;
	
	/**
	 * Packs the object's full name and type into text as "name:type", with the styled string as
	 * the displayed entry.
	 */
	private static native JavaScriptObject createJsSqlHyperlink(String styledString, String dbObjFullName, String dbObjectType)/*-{
		var sqlHyperlinkJSObject = {
			text : dbObjFullName + ":" + dbObjectType,
			list : styledString
		};
		return sqlHyperlinkJSObject;
	}-*/;
	
	/**
	 * Always makes the editor writable again. A step execution also selects the range given by the
	 * result's points. Commit and rollback are enabled exactly when the result reports uncommitted
	 * work.
	 */
	public void setSqlExeReturn(ISqlExeReturn result) {
		codeMirror.setReadOnlyInRuntime(false);
		if( result.getExecType() == EXECUTE_STEP ){
			codeMirror.setSelection(result.getPointX(), result.getPointY());
		}
		setButtonRollbackStatus(result.isNotCommit());
    }
	
	/**
	 * Returns null for EXECUTE_SCRIPT and for any unknown code. The template buttons cannot be
	 * reached through this lookup.
	 */
	public CommonButton getSQLEditSQLPanelCommonButton(int execType) {
		CommonButton button = null;
		switch (execType) {
		case SQLEditSQLPanel.EXECUTE_ALL:
			button = this.executeAllButton;
			break;
		case SQLEditSQLPanel.EXECUTE_BULK:
			button = this.executeBulkButton;
			break;
		case SQLEditSQLPanel.EXECUTE_STEP:
			button = this.executeStepButton;
			break;
		case SQLEditSQLPanel.EXECUTE_STOP:
			button = this.stopButton;
			break;
		case SQLEditSQLPanel.EXECUTE_COMMIT:
			button = this.commitButton;
			break;
		case SQLEditSQLPanel.EXECUTE_ROLLBACK:
			button = this.executeRollbackButton;
			break;
		case SQLEditSQLPanel.EXECUTE_PLAN:
			button = this.executePlanButton;
			break;
		case SQLEditSQLPanel.EXECUTE_FLASHBACK:	//设置执行闪回查询的按钮
			button = this.executeFlashbackButton;
			break;
		case SQLEditSQLPanel.EXECUTE_AUTOTRACE:
			button = this.executeAutoTraceButton;
			break;
		default:
			break;
		}
		return button;
	}
	
	/**
	 * One id serves showHint, the popup-existence check in codeMirrorChange and the DOM removal on
	 * resize, so all three must keep deriving it the same way.
	 */
	public String getSqlEdiHintsId(){
		return sqlEditPanel.getSqlEditGeneratorId() + "_hints";
	}
	
	/**
	 * Builds the gutter marker HTML: a div holding the pre-compile error image.
	 */
	private String createPreCompileErrorHtml(){
		StringBuilder sb = new StringBuilder();
		sb.append("<div style=\"padding:1px 0px; \">");
		sb.append("<img src=\"" + Images.PRE_COMPILE_ERROR + "\"></img>");
		sb.append("</div>");
		return sb.toString();
	}
	
	/**
	 * Acts only on the active panel when it is a SQLEditPanel, and only when the object-definition
	 * prompt preference is on. A blank line closes any hyperlink hint. Otherwise the server's
	 * hyperlinks for the line are shown as a hint. If lineNum and startCharIndex both parse as
	 * integers, the hint is anchored at that point; otherwise it is anchored at null. An empty
	 * result or a failure closes the hint.
	 */
	public static void requestSqlHyperlink(final String lineText, final String lineNum, final String startCharIndex){
		if(!DEM.preference.getSqlEditPreference().isEnableObjDefPrompt())
			return;
		BasePanel basePanel = PanelEngine.getActivePanel();
		if(CStringUtil.isEmpty(CStringUtil.trimToEmpty(lineText))){
			if(basePanel != null && basePanel instanceof SQLEditPanel){
				final SQLEditPanel sqlEditPanel = (SQLEditPanel) basePanel;
				closeSqlHyperlinkHint(sqlEditPanel.getSqlEditSQLPanel().getCodeMirror().getCodeMirrorJSObject());	
			}
			return;
		}
			
		if(basePanel != null && basePanel instanceof SQLEditPanel){
			final SQLEditPanel sqlEditPanel = (SQLEditPanel) basePanel;
			sqlHyperlinkService.getHyperlinks(sqlEditPanel.getHttpSession(), lineText, lineNum, startCharIndex, new AsyncCallback<List<SqlHyperlink>>() {
				@Override
				public void onFailure(Throwable caught) {
					closeSqlHyperlinkHint(sqlEditPanel.getSqlEditSQLPanel().getCodeMirror().getCodeMirrorJSObject());
				}
				@Override
				public void onSuccess(List<SqlHyperlink> result) {
					if(result.size() > 0){
						JsArray<JavaScriptObject> jsProposalArr = getNativeArray();
			            for(int i=0;i<result.size();i++){
			            	jsProposalArr.push(createJsSqlHyperlink(result.get(i).getStyledString(), result.get(i).getDbObjFullName(), result.get(i).getDbObjectType()));
			            }
			            JavaScriptObject from = null;
			            if(CStringUtil.isInteger(lineNum) && CStringUtil.isInteger(startCharIndex))
			            	from = CodeMirrorUtil.getCodeMirrorPoint(Integer.valueOf(lineNum), Integer.valueOf(startCharIndex));
			            DemCodeMirrorUtil.showHint(sqlEditPanel.getSqlEditSQLPanel().getCodeMirror().getCodeMirrorJSObject(), from, null, jsProposalArr, "", "CodeMirror-hints-witnout-box", "HYPER_LINK");
					}else{
						closeSqlHyperlinkHint(sqlEditPanel.getSqlEditSQLPanel().getCodeMirror().getCodeMirrorJSObject());
					}
				}
			});
		}
	}
	
	/**
	 * Closes the hyperlink hint in the active panel; does nothing when the active panel is not a
	 * SQLEditPanel.
	 */
	public static void closeSqlHyperlinkHint(){
		BasePanel basePanel = PanelEngine.getActivePanel();
		if(basePanel != null && basePanel instanceof SQLEditPanel){
			final SQLEditPanel sqlEditPanel = (SQLEditPanel) basePanel;
			closeSqlHyperlinkHint(sqlEditPanel.getSqlEditSQLPanel().getCodeMirror().getCodeMirrorJSObject());	
		}
	}
	
	private static void closeSqlHyperlinkHint(JavaScriptObject codeMirror){
		closeSqlHyperlinkHint(codeMirror, "HYPER_LINK");
	}

	/**
	 * Delegates to the page-level closeHints with a hint type, so only hints of that type are
	 * targeted.
	 */
	private static native void closeSqlHyperlinkHint(JavaScriptObject codeMirror, String hintType)/*-{
		$wnd.closeHints(codeMirror, hintType);
	}-*/;
	
	/**
	 * Both the name and the type must be non-blank after trimming. The object's information is
	 * fetched with the active SQL panel's session. A null result shows the same error as a failed
	 * call; otherwise a SqlHyperlinkDialog opens on it.
	 */
	public static void openHyperlinkSqlDialog(final String dbObjFullName, final String dbObjectType){
		if(CStringUtil.isEmpty(CStringUtil.trimToEmpty(dbObjFullName)))
			return;
		if(CStringUtil.isEmpty(CStringUtil.trimToEmpty(dbObjectType)))
			return;
		BasePanel basePanel = PanelEngine.getActivePanel();
		if(basePanel != null && basePanel instanceof SQLEditPanel){
			final SQLEditPanel sqlEditPanel = (SQLEditPanel) basePanel;
			sqlHyperlinkService.getDBObjectShowInfo(sqlEditPanel.getHttpSession(), dbObjFullName, dbObjectType, new AsyncCallback<DBObjectShowInfo>() {
				@Override
				public void onSuccess(DBObjectShowInfo result) {
					if(result == null){
						SimpleMessageDialog.openError("打开对象" + dbObjFullName + "的SQL信息对话框失败!");
						return;
					}
					SqlHyperlinkDialog sqlHyperlinkDialog = new SqlHyperlinkDialog(result, sqlEditPanel.getHttpSession());
					sqlHyperlinkDialog.draw();
				}
				@Override
				public void onFailure(Throwable caught) {
					SimpleMessageDialog.openError("打开对象" + dbObjFullName + "的SQL信息对话框失败!", caught);
				}
			});
		}
	}
}
