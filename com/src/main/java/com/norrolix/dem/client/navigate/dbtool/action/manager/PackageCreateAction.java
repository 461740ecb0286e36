/*
 * Creates either a class or a package, depending on the node the action was built for. Class and
 * Classes nodes lead to a new Class under the enclosing ClassesNode, and every other node leads to
 * a new Package under the enclosing PackagesNode. In both cases the schema comes from the folder's
 * node object and the session from the folder, and PackageDialog opens in mode 1.
 */
package com.norrolix.dem.client.navigate.dbtool.action.manager;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.dbtool.manager.PackageDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.norrolix.dem.client.navigate.dbtool.node.manager.ClassNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.ClassesNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.PackageNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.PackagesNode;
import com.norrolix.manager.model.Class;
import com.norrolix.manager.model.Classes;
import com.norrolix.manager.model.Package;
import com.norrolix.manager.model.Packages;
import com.smartgwt.client.widgets.grid.ListGridRecord;

public class PackageCreateAction extends ToolTreeNodeAction {

	/**
	 * Fixed at construction, so the choice survives doRun reassigning treeNode to an ancestor.
	 */
	boolean isClass = false;

	public PackageCreateAction(CommonTreeNode treeNode) {
		super(treeNode);
		if (treeNode instanceof ClassNode || treeNode instanceof ClassesNode) {
			isClass = true;
		}
	}

	@Override
	public String getActionName() {
		if (treeNode instanceof ClassNode || treeNode instanceof ClassesNode) {
			return "新建类";
		}
		return "新建包";
	}

	@Override
	public String getActionImage() {
		return Images.ADD;
	}

	@Override
	protected void doRun(ListGridRecord... records) throws Exception {
		if (isClass) {
			// The climb needs a ClassesNode at or above the current node; the package branch below
			// likewise needs a PackagesNode.
			while (!(treeNode instanceof ClassesNode)) {
				treeNode = treeNode.getParentNode();
			}
			Class clazz = new Class();
			// The folder's node object must be a Classes, and its schema becomes the new class's
			// schema.
			clazz.setSchema(((Classes) treeNode.getNodeObject()).getSchema());
			ClassNode classNode = new ClassNode(treeNode, clazz);
			classNode.setHttpSession(((ToolTreeNode) treeNode).getHttpSession());
			// The third argument is null here, where PackageModifyAction passes the definition
			// strings it fetched.
			PackageDialog classDialog = new PackageDialog(1, classNode, null);
			classDialog.draw();
			afterDoRun();
			// Returning keeps the package branch from also running.
			return;
		}
		while (!(treeNode instanceof PackagesNode)) {
			treeNode = treeNode.getParentNode();
		}
		Package pkg = new Package();
		pkg.setSchema(((Packages) treeNode.getNodeObject()).getSchema());
		PackageNode pkgNode = new PackageNode(treeNode, pkg);
		pkgNode.setHttpSession(((ToolTreeNode) treeNode).getHttpSession());
		PackageDialog packageDialog = new PackageDialog(1, pkgNode, null);
		packageDialog.draw();
		afterDoRun();
	}
}
