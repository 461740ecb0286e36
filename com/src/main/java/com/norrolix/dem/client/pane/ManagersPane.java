/*
 * Shows the user's saved database-management connections as a tree and offers toolbar actions to
 * add a connection and open the SQL editor, debugger and index tuning wizard. A ManagersNode root
 * loads its children from IServerConnectionService, keeping only connections of type MANAGER, and
 * then reapplies the search filter. The pane's searchAction is replaced by one that filters tree
 * nodes, so both search and child loading use the same input text. The SQL, debug and tuning
 * actions each pick a target from the root node: its open HttpSession if connected, else its
 * ServerConnection object, else nothing when there is no root.
 */
package com.norrolix.dem.client.pane;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.common.gwt.gui.SimpleMessageDialog;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.dbtool.ServerConnectionDialog;
import com.norrolix.dem.client.model.BaseCallback;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.model.dbtool.ServerConnection;
import com.norrolix.dem.client.model.dbtool.monitor.performancetuning.PerformanceTuning;
import com.norrolix.dem.client.navigate.dbtool.ToolTree;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.ManagerNode;
import com.norrolix.dem.client.panel.dbtool.manager.SQLEditPanel;
import com.norrolix.dem.client.panel.dbtool.manager.debug.SQLDebugPanel;
import com.norrolix.dem.client.panel.dbtool.monitor.tuning.PerformanceTuningPanel;
import com.norrolix.dem.client.service.dbtool.IServerConnectionService;
import com.norrolix.dem.client.service.dbtool.IServerConnectionServiceAsync;
import com.norrolix.dem.shared.DEM;
import com.norrolix.dem.shared.RunMode;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.List;

/**
 * @ClassName		: ManagersPane
 * @Description		: 数据库对象管理面板
 */
public class ManagersPane extends BasePane{

	/**
	 * Created in createContextArea, so it is null before the content area is built, which is why
	 * refresh() and onPaneClick() check it.
	 */
	public ToolTree tree;
	// 每个节点的高度
	protected int treeCellHeight = 26;
	
	@Override
	public void show() {
		super.show();
		
		if(firstShow){
			
			
			firstShow = false;
		}
	}
	
	@Override
	protected void createContextArea(VLayout vlayout) {
		// The tree is given the pane title, and its cell height comes from treeCellHeight (26 by
		// default).
		tree = new ToolTree(title);
		tree.setWidth100();
		tree.setHeight100();
		// 设置表格每行的高度
		tree.setCellHeight(treeCellHeight);
		
		tree.setStyleName("border_null");
		
		ManagersNode rootNode = new ManagersNode();
		// The root is tied to the tree before it is installed as root, so the node's
		// tree-dependent calls have a target.
		rootNode.setTree(tree);
		tree.setRoot(rootNode);
		
		vlayout.addMember(tree);
	}
	
	class ManagersNode extends ToolTreeNode{
		
		public ManagersNode() {
			// The root has no parent and no node object.
			super(null,null);
		}
		
		public void refresh(){
			boolean prompt = false;
			List<CommonTreeNode> nodes = getChildNodes();
			// A prompt is needed as soon as any child is already loaded, because refreshing closes
			// connected nodes.
			for(CommonTreeNode node : nodes){
				if(node.hasLoad()) {
					prompt = true;
					break;
				}
			}
			
			if(!prompt){
				// Nothing is loaded, so the refresh runs at once and the search is reapplied
				// through searchAction.run().
				super.refresh();
				searchAction.run();
		
				return;
			}
			
			SimpleMessageDialog.openQuestionConfirm("刷新将自动关闭已连接节点,是否继续?", new SimpleMessageDialog.CallBack() {
				
				@Override
				public void onButtonClick(String buttonId) {
					if(CStringUtil.equals(buttonId, "是")){
						// After confirmation the search box is reset instead of reapplied.
						ManagersNode.super.refresh();
						searchAction.reset();
					}
				}
			});
		}

		@Override
		protected void loadChild() {
			// In TOOL run mode no saved connections are fetched, so the root stays empty.
			if(DEM.RUN_MODE == RunMode.TOOL) return;
			
			IServerConnectionServiceAsync connService = (IServerConnectionServiceAsync)GWT.create(IServerConnectionService.class);
			connService.getServerConns(DEM.currentUser.getId(), new AsyncCallback<List<ServerConnection>>() {

				@Override
				public void onSuccess(List<ServerConnection> connList) {
					for(ServerConnection conn : connList){
						// The service returns all of the user's connections; only those of type
						// MANAGER become children here.
						if(conn.getType() != ServerConnection.MANAGER)	continue;
						
						ManagerNode managerNode = new ManagerNode(ManagersNode.this, conn);
						// Each child gets its own HttpSession built from its connection.
						managerNode.setHttpSession(HttpSession.generateHttpSession(conn));
						addChild(managerNode);
					}
					
					// The current search text is reapplied after loading, so new children obey an
					// active filter.
					ManagersPane.this.tree.filterNodes(searchAction.getUIInput());
				}

				@Override
				public void onFailure(Throwable caught) {
					SimpleMessageDialog.openError("获取数据库对象管理列表失败!", caught);
				}
			});
		}
	}

	public ManagersPane(String title){
		super(title);
		
		// Replaces the inherited search action with one that filters the tree by name instead of
		// querying a table.
		searchAction = new SearchAction("名称");
	}
	
	@Override
	protected PaneAction[] getToolStripActions() {
		return new PaneAction[]{
				searchAction,
				new RefreshAction(),
				new AddAction(),
				new ISqlAction(),
				new DebugAction(),
				PaneAction.separatorAction,
				new PerformanceTuningAction(),
		};
	}
	
	@Override
	public void refresh() {
		if(tree != null)
			tree.refresh();
	}
	
	@Override
	public void onPaneClick() {
		// With a tree present the toolbar is rebuilt by the tree, presumably for the selected
		// node; otherwise the base behaviour applies.
		if(tree != null) 
			tree.resetToolBar();
		else
			super.onPaneClick();
	}
	
	class SearchAction extends DummySearchAction{
		
		public SearchAction(String hint){
			super(hint);
		}

		@Override
		public void run(int rowNum, int columnNum, ListGridRecord ...list) {
			tree.filterNodes(getUIInput());
		}
	}
		
	class AddAction extends DummyAddAction{
		
		AddAction(){
		}

		@Override
		public void run(int rowNum, int columnNum, ListGridRecord ...list) {
			// New connections are created with type MANAGER so that loadChild lists them after a
			// reload.
			ServerConnection conn = new ServerConnection();
			conn.setType(ServerConnection.MANAGER);
			
			new ServerConnectionDialog(conn, 1){

				@Override
				protected void afterOkPressed(ServerConnection conn, HttpSession httpSession) {
					// The new node goes under the root, is shown by opening the root, and is
					// selected before resetTreeNode sets its connection and session.
					CommonTreeNode parentNode = ManagersPane.this.tree.getRoot();
					ManagerNode managerNode = new ManagerNode(parentNode,conn);
					parentNode.addChild(managerNode);
					parentNode.openNode();
					parentNode.resetNodeProperties();
					parentNode.getTree().selectSingleRecord(managerNode);
					
					resetTreeNode(managerNode, conn, httpSession, true);
					
					// destroy() here is the dialog's own method and closes it after the node is
					// added.
					destroy();
				}
				
			}.draw();
		}
	}

	class ISqlAction extends PaneAction{
		
		public ISqlAction() {
			super("SQL编辑器", Images.SQL);
		}

		@Override
		public void run(int rowNum, int columnNum, ListGridRecord... list) {
			// All three launch actions use the root node; a connected session on it wins over its
			// bare ServerConnection.
			ToolTreeNode toolNode = (ToolTreeNode)tree.getRoot();
			if(toolNode == null)
				SQLEditPanel.openPanel((ServerConnection)null, (BaseCallback)null);
			else{
				HttpSession httpSession = toolNode.getHttpSession();
				if(httpSession != null && httpSession.hasConnect())
					SQLEditPanel.openPanel(httpSession, null);
				else
					SQLEditPanel.openPanel((ServerConnection)toolNode.getNodeObject(), null);
			}
		}
	}

	class DebugAction extends PaneAction{
		
		public DebugAction() {
			super("SQL调试器", Images.DEBUG);
		}

		@Override
		public void run(int rowNum, int columnNum, ListGridRecord... list) {
			ToolTreeNode toolNode = (ToolTreeNode)tree.getRoot();
			if(toolNode == null)
				SQLDebugPanel.openPanel((ServerConnection)null, (BaseCallback)null);
			else{
				HttpSession httpSession = toolNode.getHttpSession();
				if(httpSession != null && httpSession.hasConnect())
					SQLDebugPanel.openPanel(httpSession, null);
				else
					SQLDebugPanel.openPanel((ServerConnection)toolNode.getNodeObject(), null);
			}
		}
	}
	
	class PerformanceTuningAction extends PaneAction{
		public PerformanceTuningAction() {
			super("索引优化向导", Images.INDEX_OPTIMIZE);
		}

		@Override
		public void run(int rowNum, int columnNum, ListGridRecord... list) {
			PerformanceTuning performanceTuning = new PerformanceTuning();
			// The wizard request is created with type 0 before the target connection is chosen by
			// the same root-node rule as the SQL editor.
			performanceTuning.setType(0);
			ToolTreeNode toolNode = (ToolTreeNode)tree.getRoot();
			if(toolNode == null)
				PerformanceTuningPanel.openPanel((ServerConnection)null, performanceTuning,(BaseCallback)null);
			else{
				HttpSession httpSession = toolNode.getHttpSession();
				if(httpSession != null && httpSession.hasConnect())
					PerformanceTuningPanel.openPanel(httpSession, performanceTuning,null);
				else
					PerformanceTuningPanel.openPanel((ServerConnection)toolNode.getNodeObject(), performanceTuning, null);
			}
		}
	}
}
