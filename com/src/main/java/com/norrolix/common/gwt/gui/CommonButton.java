/*
 * SmartGWT toolstrip button whose style code picks the underlying SmartClient class (Button,
 * ToolStripButton or ToolStripMenuButton) and its setup; the native create then builds the widget
 * from that class name. Subclasses supply the menu, icons, tooltip and click behaviour through
 * protected hooks that the constructor calls, so those overrides run before the subclass's own
 * field initialisers. Disabling and enabling swap between the stored enabled icon and a disabled
 * icon, which is derived by inserting _disabled before the extension when none was given.
 */
package com.norrolix.common.gwt.gui;

import com.norrolix.common.cutil.CStringUtil;
import com.google.gwt.core.client.JavaScriptObject;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.SelectionType;
import com.smartgwt.client.types.VerticalAlignment;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.menu.Menu;
import com.smartgwt.client.widgets.toolbar.ToolStripButton;

public class CommonButton extends ToolStripButton {
	
	/**
	 * Built with style 1 (STYLE_TOOLBUTTON) and no title, and shared as a single instance.
	 */
	public static CommonButton separatorButton=new CommonButton(1);
	
	public static final int STYLE_BUTTON = 0;
	public static final int STYLE_TOOLBUTTON = 1;
	public static final int STYLE_CHECK = 2;
	public static final int STYLE_MENU = 3;

	public CommonButton(int style) {
		this(null, style);
	}
	
	public CommonButton(String title) {
		this(title, STYLE_TOOLBUTTON);
	}

	public CommonButton(String title, int style) {
		// setTitle is overridden, so a null or empty title also turns showButtonTitle off.
		setTitle(title);
		setShowDisabledIcon(false);

		// A style outside 0 to 3 keeps the scClassName set by the superclass and skips the extra
		// setup.
		if (style == STYLE_BUTTON) {
			scClassName = "Button";
		} else if (style == STYLE_TOOLBUTTON) {
			scClassName = "ToolStripButton";
		} else if (style == STYLE_CHECK) {
			scClassName = "ToolStripButton";
			setShowTitle(false);
			setPrompt(title);
			setCanHover(true);
			setActionType(SelectionType.CHECKBOX);
			setShowFocused(false);
		}else if (style == STYLE_MENU) {
			scClassName = "ToolStripMenuButton";
			setAttribute("showMenuOnClick", true, true);
			setAttribute("menu", createMenu(), true);
		}
		
		// These hooks return null by default, so a plain button gets no icon, no disabled icon and
		// no tooltip.
		setIcon(getButtonImage());
		setDisabledIcon(getButtonDisabledImage());
		setTooltip(getButtonTooltip());

		setAlign(Alignment.CENTER);
		setValign(VerticalAlignment.CENTER);
		addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				onButtonClick();
			}
		});
	}
	
	// ToolStripButton.create in SmartGWT 2.5 always makes a ToolStripButton; this makes the class the style chose.
	@Override
	protected native JavaScriptObject create()/*-{
		var config = this.@com.smartgwt.client.widgets.BaseWidget::getConfig()();
		var widget = $wnd.isc[this.@com.smartgwt.client.widgets.BaseWidget::scClassName].create(config);
		this.@com.smartgwt.client.widgets.BaseWidget::doInit()();
		return widget;
	}-*/;

	protected Menu createMenu(){
		return null;
	}

	protected void onButtonClick() {
	}

	protected String getButtonImage() {
		return null;
	}

	protected String getButtonDisabledImage() {
		return null;
	}

	protected String getButtonTooltip() {
		return null;
	}

	// 启用与禁用状态下各自显示的图标
	private String enabledIicon;
	private String disabledIcon;

	@Override
	public void setIcon(String icon) {
		// Stores the icon for enable(), clears the superclass icon, and writes the value straight
		// to the icon attribute.
		enabledIicon = icon;
		super.setIcon(null);
		setAttribute("icon", icon, true);
		return;
	}

	public void setDisabledIcon(String icon) {
		disabledIcon = icon;
	}

	@Override
	public void disable() {
		super.disable();
		// The derived name is stored, so a later setIcon does not refresh it; only setDisabledIcon
		// replaces it.
		if (CStringUtil.isEmpty(disabledIcon) && CStringUtil.isNotEmpty(enabledIicon)) {
			// For "img/save.png" this yields "img/save_disabled.png". With no dot, lastIndexOf
			// returns -1 and substring(0, -1) throws StringIndexOutOfBoundsException.
			int index = enabledIicon.lastIndexOf(".");
			String icon = enabledIicon.substring(0, index);
			String suffix = enabledIicon.substring(index);
			disabledIcon = new StringBuilder(icon).append("_disabled").append(suffix).toString();
		}
		super.setIcon(null);
		super.setIcon(disabledIcon);
	}

	@Override
	public void enable() {
		super.enable();
		// With no stored enabled icon, the disabled icon stays shown after enabling.
		if (CStringUtil.isNotEmpty(enabledIicon)) {
			super.setIcon(null);
			super.setIcon(enabledIicon);
		}
	}

	/**
	 * The inverse of isDisabled.
	 */
	public boolean isEnable() {
		return !super.isDisabled();
	}

	public void setShowTitle(boolean show) {
		setAttribute("showButtonTitle", show, true);
	}

	@Override
	public void setTitle(String title) {
		super.setTitle(title);
		setShowTitle(CStringUtil.isNotEmpty(title));
	}
	
	public void setShowMenuIcon(boolean showMenuIcon){
		setAttribute("showMenuButtonImage", showMenuIcon, true);
	}

}
