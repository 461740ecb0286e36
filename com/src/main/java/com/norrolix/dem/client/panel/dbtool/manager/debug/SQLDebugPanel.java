/*
 * Tab panel for SQL debugging. Each instance gets a generated id and a per-class sequence number,
 * lays out an SQL pane above a tool pane, and subscribes to a messaging channel named after the
 * id. Incoming debug messages go to the tool pane's console, and step results refresh the stack,
 * variable and plan tables and the SQL pane. The static openPanel methods first obtain a connected
 * session, either cloned from an existing one or through a connection dialog, and then hand the
 * new panel to PanelEngine. Closing the tab disconnects that session and cancels the SQL pane's
 * timer.
 */
package com.norrolix.dem.client.panel.dbtool.manager.debug;

import com.norrolix.common.cutil.CIDGenerator;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.AbstractAction;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.MainTabSet;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.ServerConnectionDialog;
import com.norrolix.dem.client.model.BaseCallback;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.model.dbtool.ServerConnection;
import com.norrolix.dem.client.model.dbtool.manager.IExplainPlanEvent;
import com.norrolix.dem.client.model.dbtool.manager.debug.ISQLDebugMessageEvent;
import com.norrolix.dem.client.model.dbtool.manager.debug.ISqlDebugReturn;
import com.norrolix.dem.client.model.messaging.DemAutoBeanFactory;
import com.norrolix.dem.client.model.messaging.MessagingRecUtil;
import com.norrolix.dem.client.navigate.dbtool.action.manager.DebugCreateAction;
import com.norrolix.dem.client.panel.PanelEngine;
import com.norrolix.dem.client.panel.dbtool.BaseToolPanel;
import com.norrolix.dem.client.service.dbtool.manager.ISqlDebugService;
import com.norrolix.dem.client.service.dbtool.manager.ISqlDebugServiceAsync;
import com.norrolix.manager.model.RunningItem;
import com.norrolix.manager.model.debug.DebugCMPTAttributes;
import com.norrolix.manager.model.ifs.IRunningItem;
import com.norrolix.manager.model.ifs.IStackItem;
import com.norrolix.manager.model.ifs.IVariable;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.web.bindery.autobean.shared.AutoBean;
import com.google.web.bindery.autobean.shared.AutoBeanCodex;
import com.smartgwt.client.rpc.Messaging;
import com.smartgwt.client.rpc.MessagingCallback;
import com.smartgwt.client.types.EdgeName;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.tab.events.TabCloseClickEvent;

import java.util.List;

/**
 * sql debug panel
 */
public class SQLDebugPanel extends BaseToolPanel {

	private SQLDebugSQLPanel sqlDebugSQLPanel;

	private SQLDebugToolPanel sqlDebugToolPanel;

	// sql debug generator id
	private String sqlDebugGeneratorId;

	// totalSqlDebugNum is total count of sql debug.
	private static int totalSqlDebugNum = 1;

	// sqlDebugNum is index of sql debug id
	private int sqlDebugNum;

	/**
	 * Starts as an empty attributes object, so getCmptAttributes never returns null before the
	 * fetch in createPanel finishes. A successful fetch replaces it; a failed one leaves the
	 * default in place.
	 */
	private DebugCMPTAttributes cmptAttributes = new DebugCMPTAttributes();

	private ISqlDebugServiceAsync sqlDebugService = GWT
			.create(ISqlDebugService.class);

	public SQLDebugPanel(HttpSession httpSession) {
		super(httpSession);

		// The id is the panel id, the suffix of the channel "sql_debug_<id>", and is passed to the
		// tool pane. Setting it later through setSqlDebugGeneratorId does not move a subscription
		// that is already made.
		sqlDebugGeneratorId = CIDGenerator.generate();
		// Post-increment on a static counter gives the first panel 1, the second 2, and so on.
		// Numbers are never reused after a tab closes.
		sqlDebugNum = totalSqlDebugNum++;
	}

	@Override
	public String getPanelName() {
		StringBuilder sb = new StringBuilder();
		// name = sql调试x - user@ip:port
		sb.append("SQL调试");
		// For example, the third panel on a connection named "x" is titled "SQL调试3 - x".
		sb.append(sqlDebugNum);

		sb.append(" - ");
		sb.append(httpSession.getDbSessionConnName());

		return sb.toString();
	}

	@Override
	public String getPanelImage() {
		return Images.DEBUG;
	}

	@Override
	public String getPanelId() {
		return this.sqlDebugGeneratorId;
	}

	@Override
	public AbstractAction[] getPanelTabContextMenuActions() {
		// 复制
		AbstractAction dupAction = new DebugCreateAction(null) {
			@Override
			public String getActionName() {
				return "复制";
			}

			@Override
			public String getActionImage() {
				return null;
			}

			@Override
			protected void doRun(ListGridRecord... selectedRecords)
					throws Exception {
				// Duplicate opens another panel on a session generated from this panel's session,
				// with no callback.
				SQLDebugPanel.openPanel(SQLDebugPanel.this.httpSession, null);
			}
		};
		// 新建
		AbstractAction newAction = new DebugCreateAction(null) {
			// Only the name and image are overridden, so running this action falls back to
			// DebugCreateAction's own behaviour.
			@Override
			public String getActionName() {
				return "新建...";
			}

			@Override
			public String getActionImage() {
				return null;
			}
		};

		// Menu order is duplicate, new, a separator, then the three close actions.
		return new AbstractAction[] { dupAction, newAction,
				AbstractAction.separatorAction, new MainTabSet.CloseAction(this),
				new MainTabSet.CloseOtherAction(this),
				new MainTabSet.CloseAllAction(this) };
	}

	/**
	 * create panel
	 */
	@Override
	public void createPanel() {
		sqlDebugSQLPanel = new SQLDebugSQLPanel(this, httpSession);
		sqlDebugToolPanel = new SQLDebugToolPanel(this,
				sqlDebugGeneratorId, httpSession);

		// A resize bar on the bottom edge of the SQL pane lets the user drag the split between it
		// and the tool pane below.
		sqlDebugSQLPanel.setShowResizeBar(true);
		sqlDebugSQLPanel.setCanDragResize(true);
		sqlDebugSQLPanel.setResizeFrom(EdgeName.B.getValue());

		addMember(sqlDebugSQLPanel);
		addMember(sqlDebugToolPanel);

		// The subscription is made after both panes exist because the message callback calls into
		// them.
		initMessaging();

		// The fetch is asynchronous, so code that reads cmptAttributes right after createPanel may
		// still see the default object.
		sqlDebugService.getDebugCMPTAttributes(httpSession,
				new AsyncCallback<DebugCMPTAttributes>() {

					@Override
					public void onFailure(Throwable caught) {
						SimpleMessageDialog.openError("获取调试兼容性信息失败!",
								caught);
					}

					@Override
					public void onSuccess(DebugCMPTAttributes result) {
						cmptAttributes = result;
					}
				});
	}

	// getters/setters

	public SQLDebugSQLPanel getSqlDebugSQLPanel() {
		return sqlDebugSQLPanel;
	}

	public SQLDebugToolPanel getSqlDebugToolPanel() {
		return sqlDebugToolPanel;
	}

	public String getSqlDebugGeneratorId() {
		return sqlDebugGeneratorId;
	}

	public void setSqlDebugGeneratorId(String sqlDebugGeneratorId) {
		this.sqlDebugGeneratorId = sqlDebugGeneratorId;
	}

	// =============== private methods ================

	private void initMessaging() {
		// init subscription
		Messaging.subscribe("sql_debug_" + sqlDebugGeneratorId,
				new MessagingCallback() {
					public void execute(Object data) {
						String[] datas = MessagingRecUtil.splitData(data);
						if (datas.length == 0) {
							return;
						}
						// The first element selects the message kind. The second is the payload
						// that AutoBeanCodex decodes into the matching interface. Any other kind
						// is ignored.
						String messagingType = datas[0];
						String messagingData = datas[1];

						// get auto bean from downlink
						DemAutoBeanFactory factory = GWT
								.create(DemAutoBeanFactory.class);

						if (CStringUtil.equals(
								messagingType,
								"sql_debug_message")) {

							// sql调试消息事件
							AutoBean<ISQLDebugMessageEvent> abSQLDebugMessageEvent = AutoBeanCodex
									.decode(factory,
											ISQLDebugMessageEvent.class,
											messagingData);
							ISQLDebugMessageEvent sqlDebugMessageEvent = MessagingRecUtil
									.reset(abSQLDebugMessageEvent.as());

							// show message
							sqlDebugToolPanel.getDebugConsolePanel()
									.showDebugMessage(sqlDebugMessageEvent);
						} else if (CStringUtil
								.equals(messagingType,
										"sql_debug_return")) {

							// 调试返回结果
							AutoBean<ISqlDebugReturn> abSqlDebugReturn = AutoBeanCodex
									.decode(factory, ISqlDebugReturn.class,
											messagingData);
							ISqlDebugReturn sqlDebugReturn = MessagingRecUtil
									.reset(abSqlDebugReturn.as());

							// A finished run clears both panes and sets the commit and rollback
							// buttons from the success flag. It skips the table refresh below.
							if (sqlDebugReturn.isFinish()) { // finish debug
								SQLDebugPanel.this.clearDebug();
								sqlDebugSQLPanel
										.setCommitAndRollbackButtonStatus(sqlDebugReturn
												.isSuccess());
								return;
							}

							// If any of the four parts is null, the whole update is dropped. The
							// stack, variable table, plan table and SQL pane are therefore
							// refreshed only together.
							IRunningItem runningItem = sqlDebugReturn
									.getRunningItem();
							if (runningItem == null) {
								return;
							}

							List<IStackItem> stackList = sqlDebugReturn
									.getStackList();
							if (stackList == null) {
								return;
							}

							List<IVariable> varList = sqlDebugReturn
									.getVariableList();
							if (varList == null) {
								return;
							}

							List<IExplainPlanEvent> planList = sqlDebugReturn
									.getExplainPlanList();
							if (planList == null) {
								return;
							}

							// refresh stack, variable table, and explain plan
							// table
							sqlDebugToolPanel.refreshStack(stackList);
							sqlDebugToolPanel.refreshVariableTable(varList);
							sqlDebugToolPanel
									.refreshExplainPlanTable(planList);
							// The running item is cast to the concrete RunningItem class that the
							// SQL pane's refresh takes.
							sqlDebugSQLPanel.refresh((RunningItem) runningItem,
									false);
						}
					}
				});
	}

	/**
	 * clear debug when finish debug
	 */
	public void clearDebug() {
		// clear sql debug sql panel
		sqlDebugSQLPanel.clearDebug();

		// clear sql debug tool panel
		sqlDebugToolPanel.clearDebug();
	}
	
	/**
	 * Each panel owns its own connected session, so closing the tab disconnects it. The timer from
	 * getScannerBpTimer is cancelled so it stops firing once the tab is gone. After that the base
	 * close handling runs.
	 */
	@Override
    public void onPanelClose(TabCloseClickEvent event,boolean byCodeInvoke) {
        if(httpSession!=null){
            httpSession.disconnect(null);
        }
        sqlDebugSQLPanel.getScannerBpTimer().cancel();
        
        super.onPanelClose(event,byCodeInvoke);
    }

	public ISqlDebugServiceAsync getSqlDebugService() {
		return sqlDebugService;
	}

	/**
	 * Opens a panel on a fresh session generated from the given one. The panel is created only
	 * after that session connects. On failure an error dialog is shown and a non-null callback
	 * gets onFailed; on success it gets the new panel.
	 */
	public static void openPanel(final HttpSession httpSession,
			final BaseCallback<SQLDebugPanel> callback) {
		HttpSession config_httpSession = HttpSession
				.generateHttpSession(httpSession);
		config_httpSession.connect(new AsyncCallback<HttpSession>() {
			

			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("打开sql调试失败!",
						caught);

				if (callback != null)
					callback.onFailed(caught);
			}

			@Override
			public void onSuccess(HttpSession result) {
				SQLDebugPanel panel = new SQLDebugPanel(result);
				PanelEngine.openPanel(panel);

				if (callback != null)
					callback.onSuccess(panel);

			}
		});

	}

	/**
	 * Opens a panel through a connection dialog instead of an existing session. The panel is
	 * created only if the dialog hands back a non-null session. The callback is told only of
	 * success, never of failure.
	 */
	public static void openPanel(final ServerConnection serverConnection,
			final BaseCallback<SQLDebugPanel> callback) {
		ServerConnectionDialog dialog = new ServerConnectionDialog(
				serverConnection, 1,
				false) {
			@Override
			public void afterOkPressed(ServerConnection serverConnection,
					HttpSession config_httpSession) {

				if (config_httpSession != null) {
					SQLDebugPanel panel = new SQLDebugPanel(config_httpSession);
					PanelEngine.openPanel(panel);

					if (callback != null) {
						callback.onSuccess(panel);
					}
				}

				// The dialog is destroyed after OK whether or not a panel was opened.
				destroy();
			}
		};
		// Drawing only shows the dialog; the panel is opened later from afterOkPressed.
		dialog.draw();
	}

	public DebugCMPTAttributes getCmptAttributes() {
		return cmptAttributes;
	}
}
