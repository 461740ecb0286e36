/*
 * Serves as the base for toolbar and menu actions on panes, adding optional sub-actions and links
 * to the UI controls that show the action. The owner stores the control in info and its parent and
 * grandparent in info1 and info2; the setUI methods then update the control only when it has the
 * expected type. A menu item's icon change redraws the Menu held in info1, and countdown changes
 * redraw the Menu held in info2. The shared separatorAction marks divider positions in action
 * arrays.
 */
package com.norrolix.dem.client.pane;

import com.norrolix.common.gwt.gui.CommonButton;
import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonSearchItem;
import com.norrolix.common.gwt.gui.CountdownLabel;
import com.smartgwt.client.widgets.menu.Menu;
import com.smartgwt.client.widgets.menu.MenuItem;

/**
 * @ClassName		: PaneAction
 * @Description		: 工具栏按钮顶级类
 */
public class PaneAction extends CommonContextAction{
	
	/**
	 * A single shared instance with no name or image; isSeparator() is true and run() does
	 * nothing, so arrays can use it as a divider.
	 */
	public static final PaneAction separatorAction = new PaneAction(null, null){

		@Override
		public boolean isSeparator() {
			return true;
		}

		@Override
		public void run() {}
	};
	
	// 界面控件
	private Object info;
	// 界面父控件
	private Object info1;
	// 界面父父控件
	private Object info2;

	public PaneAction[] actions;
	
	public PaneAction(String name, String image, PaneAction... actions){
		super(name, image);
		
		// Sub-actions passed as varargs are stored as given; with none passed this is an empty
		// array.
		this.actions = actions;
	}
	
	public void setInfo(Object info){
		this.info = info;
	}
	
	public Object getInfo(){
		return info;
	}
	
	public void setInfo1(Object info1){
		this.info1 = info1;
	}
	
	public void setInfo2(Object info2){
		this.info2 = info2;
	}
	
	public String getUIInput(){
		// An action that is not bound to a search item yields an empty string, so callers can
		// always pass the result as a filter.
		if(!(info instanceof CommonSearchItem))	return "";
		
		return ((CommonSearchItem)info).getValueAsString();
	}
	
	public void setUIIcon(String icon){
		if(info instanceof CommonButton) {
			((CommonButton)info).setIcon(icon);
			return;
		}
		
		if(info instanceof MenuItem) {
			((MenuItem)info).setIcon(icon);
			
			// A menu item's icon change becomes visible only after its parent Menu, kept in info1,
			// is redrawn.
			if(info1 != null && info1 instanceof Menu)	((Menu)info1).redraw();
			
			return;
		}
	}
	
	public void setUICountdownStart(){
		if(info instanceof CountdownLabel){
			((CountdownLabel)info).start();
			
			// Countdown labels sit two levels below the Menu, so the redraw targets info2 rather
			// than info1.
			if(info2 != null && info2 instanceof Menu)	((Menu)info2).redraw();
		}
	}
	
	public void setUICountdownResume(){
		if(info instanceof CountdownLabel) {
			((CountdownLabel)info).resume();
			
			if(info2 != null && info2 instanceof Menu)	((Menu)info2).redraw();
		}
	}
	
	public void setUICountdownSuspend(){
		if(info instanceof CountdownLabel){
			((CountdownLabel)info).suspend();
			
			if(info2 != null && info2 instanceof Menu)	((Menu)info2).redraw();
		}
	}
	
	public void setUICountdownTitle(String title){
		// Only CountdownAction instances take a title; for other actions this call has no effect.
		if(this instanceof BasePane.CountdownAction){
			((BasePane.CountdownAction)this).title = title;
			
			if(info instanceof CountdownLabel)	((CountdownLabel)info).resetContents();
		}
	}
}
