/*
 * Shows a single statistic: an optional name at the top, an optional menu button in the top-right
 * corner that toggles a popup menu, and a value label placed by overridable alignment and
 * font-size hooks. createItems builds these items from the current data and adds them to the pane.
 * setData updates the existing labels in place and calls redrawItems only when the data changes
 * between null and non-null. With STYLE_BACKGROUND the pane background takes the value color and
 * the text turns white; the original background and name color are saved once so a later
 * non-background style can put them back.
 */
package com.norrolix.common.gwt.gui.draw.pane;

import com.norrolix.common.gwt.gui.Images;
import com.norrolix.common.gwt.gui.draw.CommonGroup;
import com.norrolix.common.gwt.gui.draw.CommonImage;
import com.norrolix.common.gwt.gui.draw.CommonLabel;
import com.smartgwt.client.types.Cursor;
import com.smartgwt.client.types.LabelAlignment;
import com.smartgwt.client.widgets.drawing.DrawItem;
import com.smartgwt.client.widgets.drawing.events.ClickEvent;
import com.smartgwt.client.widgets.drawing.events.ClickHandler;
import com.smartgwt.client.widgets.layout.Layout;
import com.smartgwt.client.widgets.menu.Menu;

import java.util.ArrayList;
import java.util.List;

public class CommonSingleStatPane extends CommonContentPane {
	
	public static class CommonSingleStatPaneData {
		/**
		 * STYLE_VALUE colors only the value text; STYLE_BACKGROUND paints the pane background with
		 * valueColor instead.
		 */
		public static final int STYLE_VALUE = 0; 	// 值
		public static final int STYLE_BACKGROUND = 1;	// 背景
		public String name;
		public String value;
		public String valueColor;
		public String hover;
		public double chartValue;
		public int style = STYLE_VALUE;
	}
	
	/**
	 * Values returned by getValueVerticalAlignment to place the value group vertically.
	 */
	public static final int ALIGNMENT_CENTER = 0; 
	public static final int ALIGNMENT_BOTTOM = 1; 
	
	protected CommonSingleStatPaneData data;
	private CommonLabel nameLabel;
	private CommonImage menuImage;
	private Menu menu;
	private CommonGroup valueGroup;
	protected CommonLabel valueLabel;
	private String valueStyleBackgroundColor;
	private String valueStyleNameColor;
	/**
	 * Set on the first switch to background style so the saved original colors are not overwritten
	 * by the white or value colors applied afterwards.
	 */
	private boolean valueStyleSaved;
	
	public CommonSingleStatPane(Layout parentLayout) {
		super(parentLayout);
	}
	
	@Override
	protected void createItems() {
		
		List<DrawItem> itemList = new ArrayList<DrawItem>(32);
		
		int innerWidth = contentWidth - getPadding() * 2;
		int innerHeight = contentHeight - getPadding() * 2;
		int valueTop = 0;
	
		if (canShowName()) {
			nameLabel = new CommonLabel();
			nameLabel.setTop(0);
			
			LabelAlignment nameAlignment = getNameAlignment();
			if (nameAlignment == LabelAlignment.CENTER) {
				nameLabel.setLeft(innerWidth / 2);
			} else if (nameAlignment == LabelAlignment.LEFT) {
				nameLabel.setLeft(0);
			} else if (nameAlignment == LabelAlignment.RIGHT) {
				nameLabel.setLeft(innerWidth);
			}
			
			nameLabel.setAlignment(nameAlignment);
			nameLabel.setContents(data.name);
			itemList.add(nameLabel);

			// Pushes the value area below the name, so vertical centering uses only the height
			// left under the name.
			valueTop += nameLabel.getFontSize();
		}
		
		if (canShowMenu()) {
			menuImage = new CommonImage();
			menuImage.setWidth(16);
			menuImage.setHeight(16);
			menuImage.setTop(0);
			menuImage.setLeft(innerWidth - menuImage.getWidth());
			menuImage.setSrc(Images.MORE);
			menuImage.setCursor(Cursor.POINTER);
			
			// With menu show style 1 the button starts hidden; the click handler below calls
			// showMenuButton after every toggle.
			if (getMenuShowStyle() == 1) {
				hideMenuButton();
			}
			itemList.add(menuImage);
			
			// Toggles the popup; it returns early while no menu was created, since createMenu may
			// return null.
			menuImage.addClickHandler(new ClickHandler() {
				public void onClick(ClickEvent event) {
					if (menu == null) {
						return;
					}
					
					if (menu.isVisible()) {
						menu.hide();
					} else {
						menu.show();
					}
					
					showMenuButton();
				}
			});
			
			// The menu is created after the handler is attached, is right-aligned under the button
			// with a 2 pixel gap, and starts hidden.
			menu = createMenu();
			if (menu != null) {
				menu.setLeft(innerWidth - menu.getWidth());
				menu.setTop(menuImage.getHeight() + 2);
				menu.hide();
				addChild(menu);
			}
		}
		
		LabelAlignment valueAlignment = getValueAlignment();
		int valueVerticalAlignment = getValueVerticalAlignment();
		valueGroup = new CommonGroup();
		valueGroup.setWidth(innerWidth);
		valueGroup.setHeight(getValueFontSize());
		valueGroup.setPrompt(data.hover);
		itemList.add(valueGroup);
		if (ALIGNMENT_BOTTOM == valueVerticalAlignment) {
			valueGroup.setTop(innerHeight - getValueFontSize());
		} else if (valueVerticalAlignment == ALIGNMENT_CENTER) {
			// Centers the value in the height left below the name, e.g. innerHeight 100, name font
			// 12 and value font 20 give 12 + (88 - 20) / 2 = 46.
			valueGroup.setTop(valueTop + ((innerHeight - valueTop) - getValueFontSize()) / 2);
		}
		// The x position follows the label alignment: half the inner width for CENTER, 0 for LEFT
		// and the full inner width for RIGHT.
		if (valueAlignment == LabelAlignment.CENTER) {
			valueGroup.setLeft(innerWidth / 2);
		} else if (valueAlignment == LabelAlignment.LEFT) {
			valueGroup.setLeft(0);
		} else if (valueAlignment == LabelAlignment.RIGHT) {
			valueGroup.setLeft(innerWidth);
		}	
		
		valueLabel = new CommonLabel();
		valueLabel.setTop(valueGroup.getTop());
		valueLabel.setLeft(valueGroup.getLeft());
		valueLabel.setWidth(innerWidth);
		valueLabel.setAlignment(valueAlignment);
		valueLabel.setFontSize(getValueFontSize());
		valueLabel.setLineColor(data.valueColor);
		valueLabel.setContents(data.value);
		// The value label sits inside a group so the group's hover prompt covers it.
		valueGroup.setDrawItems(new DrawItem[] { valueLabel });
		
		
		// Must run after the labels exist, because it reads and sets nameLabel's color.
		setBackgroundStyle();

		for (DrawItem item : itemList) {
			addDrawItem(item, true);
		}

	}

	protected int getCustomHoverLabelDefaultWidth() {
		return 200;
	}

	protected boolean hasData() {
		if (data != null) {
			return true;
		}
		return false;
	}
	
	protected boolean canShowName() {
		return true;
	}
	
	
	protected void showMenuButton() {
		if (menuImage == null) {
			return;
		}
		menuImage.show();
	}
	
	protected void hideMenuButton() {
		if (menuImage == null) {
			return;
		}
		menuImage.hide();
	}
	
	protected LabelAlignment getNameAlignment() {
		return LabelAlignment.CENTER;
	}
	
	protected LabelAlignment getValueAlignment() {
		return LabelAlignment.CENTER;
	}
	
	protected int getValueVerticalAlignment() {
		return ALIGNMENT_CENTER;
	}
	
	protected int getValueFontSize() {
		return 20;
	}

	public void setData(CommonSingleStatPaneData data) {
		boolean redraw = false;
		// Redraws only when data appears or disappears; replacing one non-null value with another
		// just updates the existing labels.
		if (this.data == null && data != null || this.data != null && data == null) {
			redraw = true;
		}
		setData(data, redraw);
	}

	public void setData(CommonSingleStatPaneData data, boolean redraw) {
		this.data = data;
	
		if (data != null) {
			if (nameLabel != null && canShowName()) {
				nameLabel.setContents(data.name);
			}
			if (valueLabel != null) {
				// The value color is set before setBackgroundStyle so that background style can
				// then override it with white.
				valueLabel.setLineColor(data.valueColor);
				valueLabel.setContents(data.value);
				valueGroup.setPrompt(data.hover);
				setBackgroundStyle();
			}
		}
		if (redraw) {
			redrawItems();
		}
	}
	
	public void setBackgroundStyle() {
		// Saves the current background and name color once, then uses the value color as
		// background with white text.
		if (CommonSingleStatPaneData.STYLE_BACKGROUND == data.style) {
			if (!valueStyleSaved) {
				valueStyleBackgroundColor = getBackgroundColor();
				valueStyleNameColor = nameLabel.getLineColor();
				valueStyleSaved = true;
			}
			setBackgroundColor(data.valueColor);
			nameLabel.setLineColor("#FFFFFF");
			valueLabel.setLineColor("#FFFFFF");
		} else if (valueStyleSaved) {
			setBackgroundColor(valueStyleBackgroundColor);
			if (nameLabel != null) {
				nameLabel.setLineColor(valueStyleNameColor);
			}
		}
	}
}
