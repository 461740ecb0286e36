/*
 * A tree record that keeps its own parent link, a generated or given id, a wrapped domain object
 * and a Java-side list of children, and mirrors those children into the owning CommonTree's data
 * tree. Children load lazily: reload clears them and calls loadChild, and the needLoad flag blocks
 * repeats until refresh or setHasLoad clears it. resetNodeProperties copies each column's text
 * into record attributes, which filter later searches. Subclasses supply children, text, icons,
 * actions and click behaviour through the default hooks.
 */
package com.norrolix.common.gwt.gui;

import com.norrolix.common.cutil.CIDGenerator;
import com.norrolix.common.cutil.CStringUtil;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.tree.TreeNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class CommonTreeNode extends TreeNode {
	/**
	 * Owning grid; it must be set before addChild or resetNodeProperties. While it is null, open,
	 * close and toggle do nothing.
	 */
	private CommonTree tree;
	protected CommonTreeNode parentNode;
	protected String nodeId;
	protected Object nodeObject;
	/**
	 * Stays true until a loadChild call returns without an exception.
	 */
	private boolean needLoad = true;
	/**
	 * Full list of children, kept even while filter detaches some from the data tree, so a later
	 * filter can re-add them.
	 */
	private List<CommonTreeNode> childNodeList = new LinkedList<CommonTreeNode>();
	protected HashMap<Object, Object> dataMap = new HashMap<Object, Object>(2);
	
	/**
	 * Inherits the parent's tree; with a null parent the tree stays null and must be set with
	 * setTree.
	 */
	public CommonTreeNode(CommonTreeNode parentNode, Object nodeObject) {
		this((parentNode != null ? parentNode.getTree() : null), parentNode, nodeObject);
	}

	public CommonTreeNode(CommonTree tree, CommonTreeNode parentNode, Object nodeObject) {
		this(tree, parentNode, nodeObject, null);
	}
	
	/**
	 * The id is both the SmartGWT record ID and the parentID its children point to; a top-level
	 * node gets a null parentID.
	 */
	public CommonTreeNode(CommonTree tree, CommonTreeNode parentNode, Object nodeObject, String nodeId) {
		super();
		this.tree = tree;
		this.parentNode = parentNode;
		this.nodeObject = nodeObject;
		if (nodeId == null) {
			nodeId = CIDGenerator.generate();
		}
		this.nodeId = nodeId;
		setID(nodeId);
		setParentID((parentNode != null) ? parentNode.getNodeId() : null);
	}
	
	/**
	 * isFolder follows hasChild, and each column's text is stored under the field name with the
	 * same index. The fields are written back to the grid, so the escape values set last apply to
	 * every row.
	 */
	public void resetNodeProperties() {
		setIsFolder(hasChild());
		setIcon(getNodeImage());
		ListGridField[] fields = tree.getFields();
		for (int j = 0; j < fields.length; j++) {
			fields[j].setEscapeHTML(getColumnEscapeHTML(j));
			setAttribute(fields[j].getName(), getColumnText(j));
		}
		getTree().setFields(fields);
	}
	
	public Boolean getColumnEscapeHTML(int columnIndex) {
		return null;
	}
	
	public String getColumnText(int columnIndex) {
		// By default every column shows nodeObject.toString(), or "" when the object is null.
		return nodeObject == null ? "" : nodeObject.toString();
	}

	public String getNodeImage() {
		return Images.FOLDER_OPEN;
	}
	
	public boolean hasChild() {
		return true;
	}
	
	protected boolean showMaskWhenLoad() {
		return false;
	}
	
	/**
	 * Called by reload after old children are cleared. Children added here through addChild become
	 * this node's children.
	 */
	protected void loadChild() {
	}
	
	public void beforeLoadChild() {
		if (showMaskWhenLoad()) {
			getTree().showMask();
		}
	}

	/**
	 * reload hides the mask only on failure, so this is the shown path that hides it after a
	 * successful load.
	 */
	public void afterLoadChild() {
		if (showMaskWhenLoad()) {
			getTree().hideMask();
		}
	}
	
	/**
	 * Properties are reset before insertion so the row is shown with its text and folder state.
	 * This node must already be in the data tree.
	 */
	public void addChild(CommonTreeNode node) {
		node.resetNodeProperties();
		childNodeList.add(node);
		tree.getDataTree().add(node, this);
	}
	
	public void removeChild(CommonTreeNode node) {
		getTree().getDataTree().remove(node);
		childNodeList.remove(node);
	}
	
	public void removeChildren(){
		getTree().getDataTree().removeList(getChildNodes().toArray(new CommonTreeNode[0]));
		childNodeList.clear();
	}

	/**
	 * Runs only for folders not yet loaded. Old children are removed from both the data tree and
	 * the list before loadChild, so nothing is duplicated. needLoad is cleared only after
	 * loadChild returns, so a failed load shows an error dialog and is tried again on the next
	 * open.
	 */
	public void reload() {
		if (hasChild() && !hasLoad()) {
			if (showMaskWhenLoad()) {
				getTree().showMask();
			}
			try {
				getTree().getDataTree().removeList(getChildNodes().toArray(new CommonTreeNode[0]));
				childNodeList.clear();
				loadChild();
				needLoad = false;
			} catch (Exception e) {
				SimpleMessageDialog.openError(e.getMessage(), e);
				if (showMaskWhenLoad()) {
					getTree().hideMask();
				}
			}
		}
	}
	
	public boolean hasLoad() {
		return !needLoad;
	}
	
	public void setHasLoad(boolean loaded) {
		needLoad = !loaded;
	}
	
	/**
	 * Forces a fresh load even if children were already loaded.
	 */
	public void refresh(){
		resetNodeProperties();
		needLoad = true;
		reload();
	}

	public CommonTree getTree() {
		return tree;
	}

	public void setTree(CommonTree tree) {
		this.tree = tree;
	}

	public CommonTreeNode getParentNode() {
		return parentNode;
	}

	/**
	 * parentNode must be non-null, because its id is read.
	 */
	public void setParentNode(CommonTreeNode parentNode) {
		this.parentNode = parentNode;
		setParentID(parentNode.getNodeId());
	}
	
	public void closeNode() {
		if (tree != null) {
			tree.getTree().closeFolder(this);
		}
	}
	
	public void openNode() {
		if (tree != null) {
			tree.getTree().openFolder(this);
		}
	}
	
	public void toggleNode(){
		if(tree!= null){
			tree.toggleFolder(this);
		}
	}
	
	public String getNodeId() {
		return nodeId;
	}

	public Object getNodeObject() {
		return nodeObject;
	}

	public void setNodeObject(Object nodeObject) {
		this.nodeObject = nodeObject;
	}
	
	public List<CommonTreeNode> getChildNodes(){
		return childNodeList;
	}
	
	public CommonContextAction[] getSingleActions() {
		return null;
	}
	
	public CommonContextAction[] getMultActions() {
		return null;
	}
	
	public Object getData(Object key) {
		return dataMap.get(key);
	}
	
	public void setData(Object key, Object value) {
		dataMap.put(key, value);
	}
	
	protected void onSingleClick(int colNum) {}
	
	protected void onDoubleClick(int colNum) {}
	
	/**
	 * Recursive; it returns how many children stay attached. A child stays when one of its own
	 * descendants matches, when the filter is empty, or when any listed column's attribute
	 * contains the filter, ignoring case. For example, the filter "ab" keeps a child whose text is
	 * "Tab". A null attribute is compared as "NULL", so the filter "null" matches empty cells. A
	 * node with no children returns 0 and leaves its data-tree children alone.
	 */
	public int filter(String filterString, int ... columns) {
		if (childNodeList.size() == 0) return 0;
		if (columns == null || columns.length == 0) {
			int count = tree.getColumnHeaders() != null ? tree.getColumnHeaders().length : 0;
			columns = new int[count];
			for (int i = 0; i < count; i++) columns[i] = i;
		}
		
		List<CommonTreeNode> matchChildren = new ArrayList<CommonTreeNode>(childNodeList.size());
		for (CommonTreeNode child : childNodeList) {
			if (child.filter(filterString, columns) > 0) {
				matchChildren.add(child);
			} else if (CStringUtil.isEmpty(filterString)) {
				matchChildren.add(child);
			} else {
				for (int column : columns) {
					Object columnText = child.getAttributeAsObject(tree.getFieldName(column));
					final String colText = columnText != null ? columnText.toString() : "NULL";
					if (colText.toLowerCase().contains(filterString.toLowerCase())) {
						matchChildren.add(child);
						break;
					}
				}
			}
		}
		// All current data-tree children are detached, then only the matches are re-added below.
		tree.getDataTree().removeList(tree.getDataTree().getChildren(this));
		if (matchChildren.size() == 0){
			return 0;
		}
		// A child's own filter call may re-attach it under its parent; the parent then detaches
		// and re-adds it as a match.
		if (this != tree.getRoot() && !tree.getDataTree().isDescendantOf(this, tree.getDataTree().getRoot())) {
			tree.getDataTree().add(this, parentNode != null ? parentNode : tree.getDataTree().getRoot());
		}
		for (CommonTreeNode node : matchChildren) {
			tree.getDataTree().add(node, this);
		}
		return matchChildren.size();
	}
}
