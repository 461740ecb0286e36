package com.norrolix.common.tree;

/**
 * 树节点
 */
public interface ITreeNode {

	ITreeNode getParent();

	/** 子节点(必要时先加载) */
	ITreeNode[] getChildren();

	/**
	 * 子节点
	 * 
	 * @param reload 是否重新加载
	 */
	ITreeNode[] getChildren(boolean reload);

	/** 是否可以有子节点 */
	boolean hasChildren();

	int getChildCount();

	void addChild(ITreeNode child);

	void removeChild(ITreeNode child);
}
