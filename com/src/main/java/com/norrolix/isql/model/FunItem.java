/*
 * Tree node carrying a name and a description, both trimmed in the constructor, so a null argument
 * throws NullPointerException there. It reports no children and loadChildren does nothing, yet
 * clone still copies any children list it holds.
 */
package com.norrolix.isql.model;

import com.norrolix.common.tree.AbstractTreeNode;
import com.norrolix.common.tree.ITreeNode;

import java.util.ArrayList;

public class FunItem extends AbstractTreeNode implements Cloneable {
	private String name;
	private String desc;
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public FunItem(String name, String desc) {
		super();
		this.name = name.trim();
		this.desc = desc.trim();
	}
	protected void loadChildren() {
	}

	public boolean hasChildren() {
		return false;
	}
	public void setParent(FunItem node){
		this.parent = node;
	}
	public FunItem clone(){
		FunItem fun = null;
		try {
			fun=(FunItem) super.clone();
		} catch (CloneNotSupportedException e) {
			fun = new FunItem(name, desc);
		}
		// The clone gets its own list, but the child objects are shared. Re-parenting them below
		// makes them point at the clone, and every child must be a FunItem or the cast throws.
		fun.children = new ArrayList<>(); 
		fun.children.addAll(children);
		for(ITreeNode child : fun.children){
			((FunItem)child).parent = fun;
		}
		return fun;
	}
}
