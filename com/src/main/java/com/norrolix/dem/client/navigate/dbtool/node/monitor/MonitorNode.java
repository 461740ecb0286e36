/*
 * Root node of the status-monitoring tree for one server connection: its icon, title and context
 * menu follow whether the session is connected, and expanding it builds the child monitor nodes.
 * loadChild adds thirteen fixed leaves inside a GWT.runAsync callback, then starts a chain of RPC
 * lookups, each of which may add one optional node before starting the next: instance mode and
 * archive type, then ASM attributes, then DCR info. Each success and failure branch hands on to
 * the next step, and the DCR step calls afterLoadChild on each of its branches.
 */
package com.norrolix.dem.client.navigate.dbtool.node.monitor;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.callback.CommonRunAsyncCallback;
import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.model.ScheduleTask;
import com.norrolix.dem.client.model.dbtool.ServerConnection;
import com.norrolix.dem.client.model.dbtool.deploy.ini.DmArchIni;
import com.norrolix.dem.client.model.dbtool.monitor.Asm;
import com.norrolix.dem.client.model.dbtool.monitor.Buffer;
import com.norrolix.dem.client.model.dbtool.monitor.Cache;
import com.norrolix.dem.client.model.dbtool.monitor.DcrCfg;
import com.norrolix.dem.client.model.dbtool.monitor.LogFile;
import com.norrolix.dem.client.model.dbtool.monitor.Memory;
import com.norrolix.dem.client.model.dbtool.monitor.RapplyLog;
import com.norrolix.dem.client.model.dbtool.monitor.RecoverStatus;
import com.norrolix.dem.client.model.dbtool.monitor.RunTimeErr;
import com.norrolix.dem.client.model.dbtool.monitor.SQL;
import com.norrolix.dem.client.model.dbtool.monitor.Session;
import com.norrolix.dem.client.model.dbtool.monitor.Summary;
import com.norrolix.dem.client.model.dbtool.monitor.Tablespace;
import com.norrolix.dem.client.model.dbtool.monitor.Transaction;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.navigate.dbtool.action.ConnectAction;
import com.norrolix.dem.client.navigate.dbtool.action.ConnectDeleteAction;
import com.norrolix.dem.client.navigate.dbtool.action.ConnectModifyAction;
import com.norrolix.dem.client.navigate.dbtool.action.ConnectPropertyAction;
import com.norrolix.dem.client.navigate.dbtool.action.DisconnectAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.DebugCreateAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.IsqlCreateAction;
import com.norrolix.dem.client.service.dbtool.monitor.IAsmService;
import com.norrolix.dem.client.service.dbtool.monitor.IAsmServiceAsync;
import com.norrolix.dem.client.service.dbtool.monitor.IDcrCfgService;
import com.norrolix.dem.client.service.dbtool.monitor.IDcrCfgServiceAsync;
import com.norrolix.dem.client.service.dbtool.monitor.IDmWatcherService;
import com.norrolix.dem.client.service.dbtool.monitor.IDmWatcherServiceAsync;
import com.norrolix.monitor.model.AsmAttr;
import com.norrolix.monitor.model.DcrInfo;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

public class MonitorNode extends ToolTreeNode {

	/**
	 * Connection actions are built once in the constructor and reused; getSingleActions changes
	 * their enabled state on each call.
	 */
	private ConnectAction    	  connectAction;
	private DisconnectAction 	  disconnectAction;
	private ConnectModifyAction   modifyAction;
	
	/**
	 * RPC proxies are created once per node and shared by the optional-node chain.
	 */
	private IDcrCfgServiceAsync   dcrCfgService = (IDcrCfgServiceAsync)GWT.create(IDcrCfgService.class);
	private IAsmServiceAsync   	  asmService = (IAsmServiceAsync)GWT.create(IAsmService.class);
	private IDmWatcherServiceAsync dmWatcherService = (IDmWatcherServiceAsync)GWT.create(IDmWatcherService.class);
	
	public MonitorNode(CommonTreeNode parentNode, ServerConnection nodeObject) {
		super(parentNode, nodeObject);
		
		connectAction = new ConnectAction(this);
		disconnectAction = new DisconnectAction(this);
		modifyAction = new ConnectModifyAction(this);
	}

	@Override
	public String getNodeImage() {
		// The icon follows live connection state, and a null session counts as disconnected.
		if (httpSession != null && httpSession.hasConnect()) {
			return Images.MONITOR_CONNECTED;
		} else {
			return Images.MONITOR_DISCONNECTED;
		}
		
	}

	@Override
	public String getNodeTitle() {
		// Shows the connection object's text when one is present, otherwise a fixed title.
		if (nodeObject != null) {
			return nodeObject.toString();
		} else {
			return "状态监控";
		}
	}

	@Override
	protected void loadChild() {
		// Adding children inside runAsync lets GWT code splitting load the child node classes on
		// demand.
		GWT.runAsync(new CommonRunAsyncCallback() {
			
			@Override
			public void onSuccess() {
				addChild(new SummaryNode(MonitorNode.this, new Summary()));
				addChild(new ThreadNode(MonitorNode.this, new com.norrolix.dem.client.model.dbtool.monitor.Thread()));
				addChild(new SessionNode(MonitorNode.this, new Session()));
				addChild(new TransactionNode(MonitorNode.this, new Transaction()));
				addChild(new SQLNode(MonitorNode.this, new SQL()));
				addChild(new MemoryNode(MonitorNode.this, new Memory()));
				addChild(new CacheNode(MonitorNode.this, new Cache()));
				addChild(new BufferNode(MonitorNode.this, new Buffer()));
				addChild(new DBEventNode(MonitorNode.this, new Buffer()));
				addChild(new DBLinkNode(MonitorNode.this, new Buffer()));
				addChild(new TableSpaceNode(MonitorNode.this, new Tablespace()));
				addChild(new LogFileNode(MonitorNode.this, new LogFile()));
				addChild(new RunTimeErrNode(MonitorNode.this, new RunTimeErr()));
				
				// optional nodes are added one after another: watcher, ASM, then DCR
				addDmWatcherNode();
			}
		});
	}
	
	/**
	 * Asks the server for instance mode and archive type as a string array: element 0 is compared
	 * with PRIMARY and STANDBY, element 1 holds the archive type. For example, {"PRIMARY",
	 * ARCH_TYPE_REALTIME} adds RecoverStatusNode, {"STANDBY", anything} adds RapplyLogNode without
	 * looking at element 1, and a null or one-element array adds nothing.
	 */
	private void addDmWatcherNode() {
		dmWatcherService.getInstanceModeAndArchType(httpSession, new AsyncCallback<String[]>() {
			
			@Override
			public void onSuccess(String[] strs) {
				if (strs != null && strs.length >= 2) {
					if (CStringUtil.equals(strs[0], "PRIMARY")) {
						if (CStringUtil.isNotEmpty(strs[1]) && (strs[1].equals(DmArchIni.ARCH_TYPE_MARCH) || strs[1].equals(DmArchIni.ARCH_TYPE_REALTIME))) {
							addChild(new RecoverStatusNode(MonitorNode.this, new RecoverStatus()));
						}
					} else if (CStringUtil.equals(strs[0], "STANDBY")) {
						addChild(new RapplyLogNode(MonitorNode.this, new RapplyLog()));
					}
				}
				
				addAsmNode();
			}
			
			@Override
			public void onFailure(Throwable caught) {
				addAsmNode();
			}
			
		});
	}
	
	/**
	 * Adds AsmNode only when the server returns non-null ASM attributes; a null result or a
	 * failure goes straight to the DCR step.
	 */
	private void addAsmNode() {
		asmService.getAsmAttr(httpSession, new AsyncCallback<AsmAttr>() {
			
			@Override
			public void onFailure(Throwable caught) {
				addDcrCfgNode();
			}
			
			@Override
			public void onSuccess(AsmAttr asmAttr) {
				if (asmAttr == null) {
					addDcrCfgNode();
					return;
				}
				
				// The node is added through a one-item ScheduleTask, and the DCR step is started
				// from afterScheduleExecute rather than right after scheduleIncremental.
				ScheduleTask task = new ScheduleTask(1) {
					
					@Override
					protected void scheduleExecute(int taskIndex) {
						addChild(new AsmNode(MonitorNode.this, new Asm()));
					}
					
					@Override
					protected void afterScheduleExecute() {
						addDcrCfgNode();
					}
				};
				task.scheduleIncremental();
			}
		});
	}
	
	/**
	 * Last step: adds DcrCfgNode only when DCR info is non-null, and calls afterLoadChild on each
	 * branch so loading finishes whether or not the node was added.
	 */
	private void addDcrCfgNode() {
		dcrCfgService.getDcrInfo(httpSession, new AsyncCallback<DcrInfo>() {
			
			@Override
			public void onFailure(Throwable caught) {
				// The failure is only printed as a stack trace, not shown to the user, before
				// loading is finished.
				caught.printStackTrace();
				afterLoadChild();
			}
			
			@Override
			public void onSuccess(DcrInfo dcrInfo) {
				if (dcrInfo == null) {
					afterLoadChild();
					
					return;
				}
				
				ScheduleTask task = new ScheduleTask(1) {
					
					@Override
					protected void scheduleExecute(int taskIndex) {
						addChild(new DcrCfgNode(MonitorNode.this, new DcrCfg()));
					}
					
					@Override
					protected void afterScheduleExecute() {
						afterLoadChild();
					}
				};
				task.scheduleIncremental();
			}
		});
	}
	
	@Override
	public CommonContextAction[] getSingleActions() {
		if (httpSession != null && httpSession.hasConnect()) {
			connectAction.setEnable(false);
			modifyAction.setEnable(true);
			disconnectAction.setEnable(true);
			refreshAction.setEnable(true);
		} else {
			connectAction.setEnable(true);
			modifyAction.setEnable(true);
			disconnectAction.setEnable(false);
			refreshAction.setEnable(false);
		}

		return new CommonContextAction[] { 
			connectAction, 
			disconnectAction, 
			separatorAction, 
			new IsqlCreateAction(this),
			new DebugCreateAction(this),
			separatorAction, 
			modifyAction,
			new ConnectDeleteAction(this),
			separatorAction, 
			refreshAction,
			new ConnectPropertyAction(this) 
		};
	}
	
	@Override
	public CommonContextAction[] getMultActions() {
		return new CommonContextAction[] { 
			new ConnectDeleteAction(this) 
		};
	}
}
