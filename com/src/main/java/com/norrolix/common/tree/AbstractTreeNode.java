package com.norrolix.common.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * 树节点基类: 子节点在第一次取用时由{@link #loadChildren()}加载
 */
public abstract class AbstractTreeNode implements ITreeNode {

	protected ITreeNode parent;

	protected List<ITreeNode> children = new ArrayList<ITreeNode>();

	/** 子节点是否已加载 */
	protected boolean loaded;

	/**
	 * 加载子节点(加入{@link #children})
	 */
	protected abstract void loadChildren();

	@Override
	public ITreeNode getParent() {
		return parent;
	}

	@Override
	public ITreeNode[] getChildren() {
		return getChildren(false);
	}

	@Override
	public ITreeNode[] getChildren(boolean reload) {
		if (reload || !loaded) {
			if (reload) {
				children.clear();
			}
			loadChildren();
			loaded = true;
		}
		return children.toArray(new ITreeNode[children.size()]);
	}

	@Override
	public int getChildCount() {
		return children.size();
	}

	@Override
	public void addChild(ITreeNode child) {
		children.add(child);
	}

	@Override
	public void removeChild(ITreeNode child) {
		children.remove(child);
	}
}
