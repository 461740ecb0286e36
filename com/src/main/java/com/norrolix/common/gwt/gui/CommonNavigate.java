/*
 * A collapsible navigation panel: a vertical tool strip of icon buttons on the left and a hidden
 * right-hand VLayout that shows the canvas of the selected item. Subclasses supply the entries
 * through loadItems and give each Item a canvas by overriding createCanvas. The strip and panel
 * are built in create(), just before the native widget exists, and onInit then selects the first
 * enabled item. Selecting an item expands the panel. expand and collapse resize the widget by the
 * difference between leftWidth and orgWidth.
 */
package com.norrolix.common.gwt.gui;

import com.norrolix.common.cutil.CStringUtil;
import com.google.gwt.core.client.JavaScriptObject;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.Cursor;
import com.smartgwt.client.types.Overflow;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.toolbar.ToolStrip;

import java.util.List;

public class CommonNavigate extends HLayout {
	
	/**
	 * Shared marker entry; createItems turns it into a 2-pixel Line, and a run of consecutive
	 * separators yields one line.
	 */
	public static final Item separator = new Item("separator", null) {
		public boolean isSeparator(){return true;}
	};

	/**
	 * Shared marker entry; createItems turns it into flexible space in the strip.
	 */
	public static final Item fill = new Item("fill", null) {
		public boolean isFill(){return true;}
	};

	/**
	 * createButton and createCanvas run inside the constructor, so subclass overrides of getIcon,
	 * getHeight, getMargin, getHover or createCanvas must not read subclass instance fields, which
	 * are still unset at that point.
	 */
	public static class Item {
		public String title;
		private String image;
		public Label button;
		public Canvas canvas;
		public boolean disabled = false;

		public Item(String title, String image) {
			this.title = title;
			this.image = image;
			this.button = createButton();
			this.canvas = createCanvas();
		}

		public boolean isFill() {
			return false;
		}

		public boolean isSeparator() {
			return false;
		}

		protected String getTitle(){return title;}
		
		protected String getIcon(){return image;}

		protected int getIconSize() {return 16;}
		
		public int getHeight(){return 40;}

		public int getMargin(){return 0;}
		
		protected String getHover() {
			return getTitle();
		}
		
		/**
		 * Builds an icon-only label sized getIconSize() square. When getHover() is empty, it sets
		 * the widget attribute that shows the clipped title on hover instead of a prompt.
		 */
		public Label createButton() {
			Label button = null;
			button = new Label("");
			button.setContents(Canvas.imgHTML(getIcon(), getIconSize(),
					getIconSize()));
			
			button.setShowHover(true);
			// Margins come off both the top and the bottom of the button, e.g. height 40 with
			// margin 4 gives 32.
			button.setHeight(getHeight() - 2*getMargin());
			button.setAlign(Alignment.CENTER);
			button.setStyleName("commonNavigateButton");
			button.setCursor(Cursor.HAND);
			if(CStringUtil.isEmpty(getHover()))
				com.smartgwt.client.util.JSOHelper.setAttribute(button.getConfig(), "showClippedTitleOnHover", true);
			else
				button.setPrompt(getHover());
			return button;
		}
		
		/**
		 * The default has no canvas, and selectItem ignores items without one.
		 */
		protected Canvas createCanvas(){return null;}

		public void show() {
			button.setSelected(true);
			canvas.show();
		}

		public void hide() {
			button.setSelected(false);
			canvas.hide();
		}

		public void setDiabled(boolean disabled) {
			this.disabled = disabled;
		}
	}

	protected ToolStrip leftToolStrip;
	/**
	 * Tooltip texts for the expand button in the collapsed and expanded states.
	 */
	private static final String TITLE_SHOW = "显示导航栏";
	private static final String TITLE_HIDE = "隐藏导航栏";

	protected CommonButton expandButton;
	protected int leftWidth = 40;

	protected VLayout rightLayout;

	protected List<Item> items;

	protected Item selectItem = null;
	
	/**
	 * orgWidth is the width restored on expand; setWidth only ever raises it, and collapse
	 * overwrites it with the current width.
	 */
	protected int orgWidth = 260, minWidth = leftWidth;
	protected boolean expand = false;
	
	public CommonNavigate(){
		setHeight100();
		setOverflow(Overflow.HIDDEN);	
		setShowResizeBar(true);
	}
	
	protected JavaScriptObject create() {
		createArea();
		return super.create();
	}

	private void createArea() {
		
		// This goes through the overridden setWidth, so orgWidth stays at 260 here instead of
		// dropping to 40.
		setWidth(leftWidth);
		setMinWidth(minWidth);

		leftToolStrip = new ToolStrip();
		leftToolStrip.setWidth(leftWidth);
		leftToolStrip.setHeight100();
		leftToolStrip.setVertical(true);
		leftToolStrip.setOverflow(Overflow.CLIP_V);
		leftToolStrip.setStyleName("border_null");
		addMember(leftToolStrip);
		
		createItems(leftToolStrip);

		leftToolStrip.addFill();

		expandButton = new CommonButton(1);
		expandButton.setIcon(Images.H_EXPAND);
		expandButton.setTooltip(TITLE_SHOW);
		expandButton.setWidth100();
		expandButton.setCursor(Cursor.HAND);
		expandButton.setShowFocused(false);
		expandButton.setShowRollOver(false);
		expandButton.setShowDown(false);
		leftToolStrip.addMember(expandButton);
		
		// Toggles between the two states using the expand flag.
		expandButton.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				if (expand) {
					collapse();
				} else {
					expand();
				}
			}
		});

		rightLayout = new VLayout();
		rightLayout.setHeight100();
		rightLayout.setWidth100();
		rightLayout.setStyleName("borderLeft");
		// The right side stays hidden until an item is selected or the panel is expanded.
		rightLayout.hide();
		addMember(rightLayout);
	}


	private void createItems(ToolStrip toolStrip) {
		items = loadItems();
		if (items == null)
			return;
		Item lastItem = null;
		for (final Item item : items) {
			// A separator directly after another separator adds nothing, so a run of them draws a
			// single line.
			if (item.isSeparator() && lastItem.isSeparator()){
			} else if (item.isSeparator() && !lastItem.isSeparator()) {
				toolStrip.addMember(new Line(2));
				lastItem = item;
			} else if (item.isFill()) {
				toolStrip.addFill();
				lastItem = item;
			} else {
				item.button.setWidth100();
				item.button.addClickHandler(new ClickHandler() {
					public void onClick(ClickEvent event) {
						selectItem(item);
					}
				});
				// A positive margin puts equal spacers above and below the button.
				if(item.getMargin()>0){
					toolStrip.addSpacer(item.getMargin());
					toolStrip.addMember(item.button);
					toolStrip.addSpacer(item.getMargin());
				}else{
					toolStrip.addMember(item.button);
				}
				lastItem = item;
			}
		}

	}
	
	protected void onInit() {
		super.onInit();
		// When canSelectItemOnInit returns false, nothing is selected and the panel starts
		// collapsed.
		if (items == null || items.size() == 0) return;
		if (!canSelectItemOnInit()) return;
		for (Item item : items) {
			if (!item.disabled){
			    selectItem(item);
			    break;
			}
		}
	}
	
	protected boolean canSelectItemOnInit(){return true;}

	//抽象的实体项
	public List<Item> loadItems() {
		return null;
	}


	/**
	 * Ignores null items, items without a canvas, disabled items and the item that is already
	 * selected. Otherwise it hides the previous item, shows this one, places its canvas in the
	 * right layout, expands the panel and calls the afterSelectItem hook.
	 */
	public void selectItem(Item item) {
		if (item == null || item.canvas == null) return;
		if (item.disabled) return;
		if (item == selectItem) {return;}
		if (selectItem != null) {
			selectItem.hide();
		}
		selectItem = item;
        item.show();
        rightLayout.addMember(item.canvas);
		expand();
		afterSelectItem();
	}


	protected void afterSelectItem() { }

	
	/**
	 * Growing by orgWidth - leftWidth brings the total to orgWidth, e.g. 40 + (260 - 40) = 260.
	 */
	public void expand() {
		if(expand)return;
		expand = true;
		expandButton.setIcon(Images.H_COLLAPSE);
		expandButton.setTooltip(TITLE_HIDE);
		
		if(selectItem != null ) 
			rightLayout.addMember(selectItem.canvas);
		rightLayout.show();
		resizeBy(orgWidth-leftWidth, 0);
	}

	public void collapse() {
		if(!expand)return;
		expand = false;
		// The current width, which may have been changed with the resize bar, is saved so the next
		// expand restores it, e.g. 300 shrinks by 260 back to 40.
		orgWidth = getWidth();
		expandButton.setIcon(Images.H_EXPAND);
		expandButton.setTooltip(TITLE_SHOW);
		rightLayout.hide();
		resizeBy(leftWidth-orgWidth, 0);
	}
	
	public void setWidth(int width) {
		orgWidth = Math.max(width, orgWidth);
		super.setWidth(width);
	}

	public void setWidth(Integer width) {
		setWidth(width.intValue());
	}

	public void setMinWidth(int minWidth) {
		this.minWidth = minWidth;
		super.setMinWidth(minWidth);
	}
}
