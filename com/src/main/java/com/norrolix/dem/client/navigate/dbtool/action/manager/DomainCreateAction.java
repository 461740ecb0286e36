/*
 * Starts creation of a domain: it climbs from the triggering node to the enclosing DomainsNode,
 * creates a Domain preset with that container's schema, wraps it in a DomainNode sharing the
 * container's session, and opens a DomainDialog on it.
 */
package com.norrolix.dem.client.navigate.dbtool.action.manager;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.dbtool.manager.DomainDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.norrolix.dem.client.navigate.dbtool.node.manager.DomainNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.DomainsNode;
import com.norrolix.manager.model.Domain;
import com.norrolix.manager.model.Domains;
import com.smartgwt.client.widgets.grid.ListGridRecord;

public class DomainCreateAction extends ToolTreeNodeAction {
	public DomainCreateAction(CommonTreeNode treeNode) {
		super(treeNode);
	}

	@Override
	public String getActionName() {
		return "新建域";
	}

	@Override
	public String getActionImage() {
		return Images.ADD;
	}
	
	@Override
	protected void doRun(ListGridRecord... records) throws Exception {
		//向上找到域集结点
		while (!(treeNode instanceof DomainsNode)) {
			// Reassigns the inherited treeNode field, so the action stays pointed at the
			// DomainsNode afterwards; the loop only ends at such a node.
			treeNode = treeNode.getParentNode();
		}
		
		//1.创建域对象
		Domain domain = new Domain();
		domain.setSchema(((Domains) treeNode.getNodeObject()).getSchema());
		//2.创建域结点
		DomainNode domainNode = new DomainNode(treeNode, domain);
		domainNode.setHttpSession(((ToolTreeNode) treeNode).getHttpSession());
		//3.创建域对话框
		DomainDialog domaindialog = new DomainDialog(1, domainNode);
		domaindialog.draw();
		
		afterDoRun();
	}
}
