/*
 * Base for menu or button actions. It holds a name, an image, enabled and shown flags, a separator
 * flag and a list of child actions, and subclasses supply run. The three-argument constructor
 * seeds the children, but getActions returns only the children that are CommonContextAction
 * instances. The shared separatorAction reports itself as a separator and does nothing when run.
 */
package com.norrolix.common.gwt.gui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 一个实际的{启用,禁用}的操作（菜单，按钮）
 */
public abstract class AbstractAction {

	private boolean enable = true;
	private boolean show = true;

	public AbstractAction(){
		
	}
	public AbstractAction(String name){
		// The null goes to image and the varargs array is empty, so no children are added.
		this(name, null); 
	}
	public AbstractAction(String name,String image,AbstractAction... actions){
		this.name=name;
		this.image=image;
		if(actions!=null&&actions.length>0){
			// actions already holds an empty list here, because field initialisers run before the
			// constructor body.
			this.actions.addAll(Arrays.asList(actions));
		}
	}
	public boolean isEnable() {
		return enable;
	}
	public void setEnable(boolean enable) {
		this.enable=enable;
	}
	
	public boolean isShow() {
		return show;
	}
	public void setShow(boolean show) {
		this.show=show;
	}
	
	public String getActionName() {
		return name;
	}
	public abstract void run();
	
	/**
	 * The no-arg constructor keeps this default "Action"; the other constructors overwrite it.
	 */
	public String name="Action";
	public String image;
	
	public String getActionPrompt() {
		return null;
	}
	
	public String getActionImage() {
		return image;
	}
	
	/**
	 * Defaults to the enabled image unless a subclass overrides it.
	 */
	public String getActionImageDisabled() {
		return getActionImage();
	}
	
	public boolean showRollOver() {
		return false;
	}
	
	private boolean separator;
	/**
	 * 分隔符 
	 * @return
	 */
	public boolean isSeparator(){
		return separator;
	}
	public void setSeparate(boolean separator){
		this.separator=separator;
	}
	
	/**
	 * 子菜单
	 */
	private List<AbstractAction> actions=new ArrayList<AbstractAction>(8);
	/**
	 * Children added through the constructor may be any AbstractAction, but only
	 * CommonContextAction ones are returned, in insertion order, in a new array on each call.
	 */
	public CommonContextAction[] getActions() {
		if(actions==null||actions.size()==0)
			return new CommonContextAction[0]; 
		List<CommonContextAction> list=new ArrayList<CommonContextAction>(actions.size());
		for(AbstractAction a:actions){
			if(a instanceof CommonContextAction)
				list.add((CommonContextAction)a);
		}
		return list.toArray(new CommonContextAction[0]);
	}
	public void addAction(CommonContextAction action){
		actions.add(action);
	}
	public void removeAction(CommonContextAction action){
		actions.remove(action);
	}
	public void removeAll() {
		actions.clear();
	}
	/**
	 * 分隔符 
	 * !!!Default Separator
	 */
	public static final AbstractAction separatorAction=new AbstractAction(){
		// Overrides the getter, so calling setSeparate on this shared instance never changes what
		// isSeparator returns.
		@Override
		public boolean isSeparator(){
			return true;
		}
		@Override
		public void run() {
		}
	};
	  
	  
}
