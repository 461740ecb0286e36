/*
 * Database tool navigation tree that reacts to selection, folder opening, multi-selection and
 * hover. Selecting a node shows properties in the status area by node kind, opening an unconnected
 * manager, monitor or proxy folder starts a connection instead of expanding, and the tree offers
 * multi-selection actions only when the selection shares one parent.
 */
package com.norrolix.dem.client.navigate.dbtool;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.common.gwt.util.CHtmlUtil;
import com.norrolix.dem.client.PropertyEngine;
import com.norrolix.dem.client.entrypoint.DemMain;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.model.dbtool.proxy.ProxyConnection;
import com.norrolix.dem.client.model.dbtool.proxy.PsSite;
import com.norrolix.dem.client.navigate.NavigateTree;
import com.norrolix.dem.client.navigate.dbtool.action.ConnectAction;
import com.norrolix.dem.client.navigate.dbtool.node.manager.ManagerNode;
import com.norrolix.dem.client.navigate.dbtool.node.monitor.MonitorNode;
import com.norrolix.dem.client.navigate.dbtool.node.proxy.ProxyNode;
import com.norrolix.dem.client.navigate.dbtool.node.proxy.PsTreeNode;
import com.norrolix.dem.client.navigate.dbtool.node.proxy.UserTreeNode;
import com.norrolix.proxy.share.Configuration;
import com.smartgwt.client.widgets.grid.HoverCustomizer;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.tree.events.FolderOpenedEvent;

import java.util.HashSet;

public class ToolTree extends NavigateTree {
	/**
	 * Status text shown when nothing is selected.
	 */
	private String title;

	public ToolTree(String demoTitle) {
		this.title = demoTitle;
		setShowEmptyMessage(false);
	}

	public void resetToolBar() {
		// Status depends on the selected node's type: proxy, proxy site and proxy user nodes show
		// properties of their node object, other nodes show their session's properties or, without
		// a session, the node title.
		ToolTreeNode selectNode = (ToolTreeNode) getSelectedRecord();
		if (selectNode == null) {
			DemMain.demMain.showStatus(title);
		} else if (selectNode instanceof ProxyNode) {
			ProxyConnection pc = (ProxyConnection) selectNode.getNodeObject();
			PropertyEngine.Property property = PropertyEngine.getProperty(pc);
			DemMain.demMain.showStatus(property);
		} else if (selectNode instanceof PsTreeNode) {
			PsSite ps = (PsSite) selectNode.getNodeObject();
			PropertyEngine.Property property = PropertyEngine.getProperty(ps);
			DemMain.demMain.showStatus(property);
		} else if (selectNode instanceof UserTreeNode) {
			Configuration.User user = (Configuration.User) selectNode.getNodeObject();
			PropertyEngine.Property property = PropertyEngine.getProperty(user);
			DemMain.demMain.showStatus(property);
		} else {
			HttpSession httpSession = selectNode.getHttpSession();
			if (httpSession != null) {
				PropertyEngine.Property property = PropertyEngine.getProperty(selectNode.getHttpSession());
				DemMain.demMain.showStatus(property);
			} else {
				DemMain.demMain.showStatus(selectNode.getNodeTitle());
			}
		}
	}

	@Override
	protected void onFolderOpened(FolderOpenedEvent event) {
		ToolTreeNode node = (ToolTreeNode) event.getNode();

		// Opening is cancelled and a connect started when a manager or monitor node has no session
		// or its session is not connected, so children are only loaded after connecting.
		if (((node instanceof ManagerNode) || (node instanceof MonitorNode))
				&& (node.getHttpSession() == null || !node.getHttpSession().hasConnect())) {
			event.cancel();
			ConnectAction.connect(node);
		}
		// use session to judge proxy node
		else if (node instanceof ProxyNode && ((ProxyConnection) node.getNodeObject()).getDemSession() == null) {
			event.cancel();
			((ProxyNode) node).connect();
		} else {
			super.onFolderOpened(event);
		}
	}

	@Override
	protected CommonContextAction[] getMultiSelectionActions(ListGridRecord[] selectRecords) {
		// Manager, monitor and proxy nodes all add the same marker class, and every node's parent
		// is collected to check that the selection has one parent.
		HashSet<Class<?>> superParents = new HashSet<Class<?>>();
		HashSet<CommonTreeNode> parents = new HashSet<CommonTreeNode>();
		for (ListGridRecord node : selectRecords) {
			CommonTreeNode treeNode = (CommonTreeNode) node;
			if (treeNode instanceof ManagerNode || treeNode instanceof MonitorNode
					|| treeNode instanceof ProxyNode) {
				superParents.add(ManagerNode.class);
			}
			parents.add(treeNode.getParentNode());
		}
		// With nodes under two different parents no actions are offered; otherwise the first
		// record's multi-actions are used, so the array must be non-empty.
		if (superParents.size() > 1 || parents.size() > 1) {
			return new CommonContextAction[0];
		} else {
			return ((CommonTreeNode) selectRecords[0]).getMultActions();
		}
	}

	@Override
	protected HoverCustomizer getHoverCustomizer() {
		return new HoverCustomizer() {

			@Override
			public String hoverHTML(Object value, ListGridRecord record, int rowNum, int colNum) {
				// Returning null means no hover is shown, both for records that are not tool nodes
				// and for nodes with an empty hover string.
				if (!(record instanceof ToolTreeNode)) {
					return null;
				}

				ToolTreeNode treeNode = (ToolTreeNode) record;
				String detail = treeNode.getHoverString();
				if (CStringUtil.isEmpty(detail)) {
					return null;
				}
				// The detail is HTML-escaped so that node text is displayed literally rather than
				// read as markup.
				String html = CHtmlUtil.html2Escape(detail);
				return html;
			}
		};
	}
}
