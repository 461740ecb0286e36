/*
 * Builds the shared SmartGWT scaffolding for AWR dialog panels: a layout factory, HTML text and
 * image canvases, and three inner widgets. BaseBlockLayout assembles a bordered card when its
 * underlying widget is created, pulling the title, data, online and menu parts from overridable
 * getters. ButtonGroup renders a row of clickable labels; selecting one bolds it and shows the
 * member with the same index in the block's dataLayout and onlineLayout, hiding the previous one.
 * UDTable holds a fixed number of row slots that update() fills from a list, with a placeholder
 * shown for slots past the list's end.
 */
package com.norrolix.dem.client.dialog.dma.awr;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.Line;
import com.norrolix.common.gwt.util.StyleUtil;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.google.gwt.core.client.JavaScriptObject;
import com.smartgwt.client.types.Cursor;
import com.smartgwt.client.types.Overflow;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.events.ResizedHandler;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.Layout;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.menu.Menu;
import com.smartgwt.client.widgets.menu.MenuItem;

import java.util.ArrayList;
import java.util.List;

public class BaseDatabaseAwrDialog extends BaseDialog {
	
	/**
	 * Default edge in pixels for small canvases: the options icon, its placeholder and the
	 * separator height all use it.
	 */
	protected final int CANVAS_HEIGHT_DEFAULT = 16;
	
	protected final String COLOR_BACKGROUND = "transparent";
	protected final String COLOR_RED = "#B85450";
	protected final String COLOR_ORANGE = "#FFB366";
	protected final String COLOR_GREEN = "#82B366";
	protected final String COLOR_BLUE = "#3088d8";
	protected final String COLOR_PURPLE = "#9999FF";
	protected final String COLOR_GRAY = "#969696";
	protected final String COLOR_WHITE = "#FFFFFF";

	/**
	 * A width or height of -1 means 100%; any other value is pixels, so getLayout(true, 8, 20, 0,
	 * false, false) gives a fixed 8x20 horizontal spacer.
	 */
	protected Layout getLayout(boolean isHLayout, int width, int height, int membersMargin, boolean hasBorder, boolean hasOverflow) {
		Layout layout = null;
		if(isHLayout) {
			layout = new HLayout();
		} else {
			layout = new VLayout();
		}
		if(width == -1) {
			layout.setWidth100();
		} else {
			layout.setWidth(width);
		}
		if(height == -1) {
			layout.setHeight100();
		} else {
			layout.setHeight(height);
		}
		if(hasBorder) {
			layout.setBorder("1px solid var(--theme_border_color_default)");
		}
		if(hasOverflow) {
			layout.setOverflow(Overflow.AUTO);
		}
		layout.setMembersMargin(membersMargin);
		return layout;
	}

	/**
	 * Card with a title row, a 1px divider, and an online content area that can be swapped for a
	 * centred empty-data watermark; subclasses customise it by overriding the public getters.
	 */
	protected class BaseBlockLayout extends VLayout {

		public Layout containerLayout;
		public Layout titleLayout;
		public Layout dataLayout;
		private MenuItem[] optMenuItems;
		public Layout onlineLayout;
		private Layout offlineLayout;

		public static final int TITLE_HEIGHT = 20;

		protected BaseBlockLayout(final Layout containerLayout, final ResizedHandler resizedHandler) {
			this.containerLayout = containerLayout;
			if(resizedHandler != null) {
				this.addResizedHandler(resizedHandler);
			}
		}

		/**
		 * Members are assembled here rather than in the constructor, so overridden getters run
		 * after the subclass constructor has set its own fields.
		 */
		@Override
		protected JavaScriptObject create() {
			createBlockLayout();
			return super.create();
		}

		/**
		 * The order matters: dataLayout and onlineLayout are assigned before getTitleLayout runs,
		 * so a ButtonGroup built inside getTitleLayout can already reach both fields.
		 */
		protected void createBlockLayout() {
			dataLayout = getDataLayout();
			optMenuItems = getOptMenuItems();
			onlineLayout = getOnlineLayout();
			titleLayout = getTitleLayout();
			offlineLayout = getOfflineVLayout();

			Layout sepLayout = getLayout(true, 1, CANVAS_HEIGHT_DEFAULT, 0, false, false);
			sepLayout.setPadding(2);
			sepLayout.addMember(new Line(0));

			// Title row, left to right: title, a full-width drag area that takes the free space,
			// dataLayout, two 4px spacers, then the options icon or an equally sized placeholder.
			Layout titleHLayout = getLayout(true, -1, TITLE_HEIGHT, 0, false, false);
			titleHLayout.addMember(titleLayout);
			Layout dragLayout = getLayout(true, -1, TITLE_HEIGHT, 0, false, false);
			titleHLayout.addMember(dragLayout);
			// The drag area only changes its tooltip and cursor; canDrag() is false unless
			// overridden.
			if(canDrag()) {
				dragLayout.setTooltip("可拖拽布局");
				dragLayout.setCursor(Cursor.MOVE);
			}
			titleHLayout.addMember(dataLayout);
			titleHLayout.addMember(getLayout(true, 4, TITLE_HEIGHT, 0, false, false));
			titleHLayout.addMember(getLayout(true, 4, TITLE_HEIGHT, 0, false, false));
			Canvas optionCanvas = null;
			if(optMenuItems != null) {
				final Menu optMenu = new Menu();
				optMenu.setWidth(120);
				optMenu.setMargin(5);

				optionCanvas = getImageCanvas(CANVAS_HEIGHT_DEFAULT, CANVAS_HEIGHT_DEFAULT, 0, Images.MORE, 16, 16);
				optionCanvas.setCursor(Cursor.POINTER);
				optionCanvas.addClickHandler(new ClickHandler() {

					@Override
					public void onClick(ClickEvent event) {
						// Items are handed to the menu on every click, so the list returned by
						// getOptMenuItems is read when the icon is clicked rather than copied at
						// build time.
						optMenu.setData(optMenuItems);
						optMenu.showContextMenu();
					}

				});
				titleHLayout.addMember(optionCanvas);
			} else {
				// The placeholder has the same 16x16 size as the icon, so cards with and without a
				// menu line up their title contents.
				titleHLayout.addMember(getLayout(true, CANVAS_HEIGHT_DEFAULT, CANVAS_HEIGHT_DEFAULT, 0, false, false));
			}

			setMembersMargin(4);
			setPadding(4);
			setBackgroundColor(COLOR_BACKGROUND);
			setBorder(getCssBorder());
			setStyleName(getCssStyleName());

			// offlineLayout is built hidden, so the card first shows the title, the divider and
			// the online content.
			addMember(titleHLayout);
			addMember(getLineHLayout());
			addMember(onlineLayout);
			addMember(offlineLayout);
		}
		
		protected String getCssBorder() {
			return "1px solid var(--theme_border_color_default)";
		}

		protected String getCssStyleName() {
			return "borderRadiusOnly";
		}

		private Layout getLineHLayout() {
			Line line = new Line(1);
			Layout lineHLayout = getLayout(true, -1, 1, 0, false, false);
			lineHLayout.addMember(line);
			return lineHLayout;
		}

		/**
		 * The two empty full-size fillers split the spare height, which keeps the 16px watermark
		 * vertically centred.
		 */
		private Layout getOfflineVLayout() {
			Layout offlineVLayout = getLayout(false, -1, -1, 0, false, false);
			offlineVLayout.hide();
			offlineVLayout.addMember(getLayout(false, -1, -1, 0, false, false));
			offlineVLayout.addMember(getTextCanvas(-1, 16, 0, StyleUtil.getEmptyWatermark(), null, COLOR_GRAY, "center"));
			offlineVLayout.addMember(getLayout(false, -1, -1, 0, false, false));
			return offlineVLayout;
		}

		public Layout getTitleLayout() {
			Layout titleHLayout = getLayout(true, -1, TITLE_HEIGHT, 0, false, false);
			titleHLayout.addMember(getTextCanvas(150, TITLE_HEIGHT, 0, StyleUtil.boldString(""), null, null, null));
			return titleHLayout;
		}

		public boolean canDrag() {
			return false;
		}

		/**
		 * ButtonGroup.doClick shows and hides members of this layout by button index, so an
		 * override should supply one member per button; indexes without a member are skipped.
		 */
		public Layout getDataLayout() {
			Layout datavLayout = getLayout(true, 1, TITLE_HEIGHT, 0, false, false);
			datavLayout.addMember(getTextCanvas(1, TITLE_HEIGHT, 0, "", null, null, null));
			return datavLayout;
		}

		public MenuItem[] getOptMenuItems() {
			return null;
		}

		public Layout getOnlineLayout() {
			return getLayout(false, -1, -1, 0, false, false);
		}

		/**
		 * Both layouts are only assigned in createBlockLayout, so calls made before the widget is
		 * created do nothing.
		 */
		public void showOnlineLayout() {
			if(onlineLayout != null && offlineLayout != null) {
				onlineLayout.show();
				offlineLayout.hide();
			}
		}

		public void showOfflineLayout() {
			if(onlineLayout != null && offlineLayout != null) {
				onlineLayout.hide();
				offlineLayout.show();
			}
		}

	}

	/**
	 * Width or height -1 fills the parent. The text is wrapped as a div with ellipsis overflow and
	 * white-space pre; because pre is written after nowrap, it wins, so spaces and line breaks are
	 * kept on a single clipped line.
	 */
	protected Canvas getTextCanvas(int width, int height, int padding, String text, String fontSize, String color, String align) {
		Canvas textCanvas = new Canvas();
		if(width != -1) {
			textCanvas.setWidth(width);
		} else {
			textCanvas.setWidth100();
		}
		if(height != -1) {
			textCanvas.setHeight(height);
		} else {
			textCanvas.setHeight100();
		}
		textCanvas.setCanSelectText(true);
		textCanvas.setPadding(padding);
		textCanvas.setContents(getText(text, fontSize, color, align, true, true, true));
		return textCanvas;
	}

	protected Canvas getImageCanvas(int width, int height, int padding, String src, int srcWidth, int srcHeight) {
		Canvas imageCanvas = new Canvas();
		if(width != -1) {
			imageCanvas.setWidth(width);
		} else {
			imageCanvas.setWidth100();
		}
		if(height != -1) {
			imageCanvas.setHeight(height);
		} else {
			imageCanvas.setHeight100();
		}
		imageCanvas.setPadding(padding);
		imageCanvas.setContents(Canvas.imgHTML(src, srcWidth, srcHeight));
		return imageCanvas;
	}

	/**
	 * The shorter overloads pass false for the missing white-space flags.
	 */
	protected String getText(String text, String fontSize, String color, String align, boolean isDivLabel, boolean overflowHideen) {
		return getText(text, fontSize, color, align, isDivLabel, overflowHideen, false);
	}

	protected String getText(String text, String fontSize, String color, String align, boolean isDivLabel, boolean overflowHideen, boolean whiteSpacePre) {
		return getText(text, fontSize, color, align, isDivLabel, overflowHideen, whiteSpacePre, false);
	}

	/**
	 * Builds an inline-styled div or span around the trimmed text, which is inserted as HTML, so
	 * callers can pass markup. Example: ("abc", "12px", "#969696", "center", true, false) gives
	 * <div style="font-size: 12px;font-family: Consolas;color: #969696;text-align:
	 * center;">abc</div>.
	 */
	protected String getText(String text, String fontSize, String color, String align, boolean isDivLabel, boolean overflowHideen, boolean whiteSpacePre, boolean whiteSpaceNoWrap) {
		StringBuilder labelBuilder = new StringBuilder();
		if(isDivLabel) {
			labelBuilder.append("<div style=\"");
		} else {
			labelBuilder.append("<span style=\"");
		}
		if(CStringUtil.isNotEmpty(fontSize)) {
			labelBuilder.append("font-size: " + fontSize + ";");
		}
		labelBuilder.append("font-family: Consolas;");
		if(CStringUtil.isNotEmpty(color)) {
			labelBuilder.append("color: " + color + ";");
		}
		if(CStringUtil.isNotEmpty(align)) {
			labelBuilder.append("text-align: " + align + ";");
		}
		if(overflowHideen) {
			labelBuilder.append("overflow: hidden;");
			labelBuilder.append("white-space: nowrap;");
			labelBuilder.append("text-overflow: ellipsis;");
		}
		if(whiteSpacePre) {
			labelBuilder.append("white-space: pre;");
		}
		if(whiteSpaceNoWrap) {
			labelBuilder.append("white-space: nowrap;");
		}
		labelBuilder.append("\">");
		labelBuilder.append(CStringUtil.trimToEmpty(text));
		if(isDivLabel) {
			labelBuilder.append("</div>");
		} else {
			labelBuilder.append("</span>");
		}
		return labelBuilder.toString();
	}

	/**
	 * Tab-like selector bound to a BaseBlockLayout; the block's dataLayout and onlineLayout must
	 * already be assigned when the group is built.
	 */
	protected class ButtonGroup extends HLayout {

		/**
		 * Stays -1 until the constructor selects the first button.
		 */
		public int selectedIndex = -1;
		public BaseBlockLayout blockLayout;

		private final int height = 20;
		private List<Canvas> buttonList = new ArrayList<Canvas>(4);

		protected ButtonGroup(String buttons[], BaseBlockLayout blockLayout) {
			this(buttons, buttons.length, blockLayout);
		}

		/**
		 * Only the first length entries become clickable buttons, with a spacer, a line and
		 * another spacer between them; the remaining entries are appended as bold labels that do
		 * nothing on click. Example: {"A","B","Total"} with length 2 gives A | B followed by a
		 * bold Total. length must be at least 1 because button 0 is selected at the end.
		 */
		protected ButtonGroup(String buttons[], int length, BaseBlockLayout blockLayout) {
			this.blockLayout = blockLayout;

			addMember(getLayout(true, 8, height, 0, false, false));
			for(int i = 0 ; i < length ; ++i) {
				Canvas canvas = getTextCanvas(1, height, 0, "", null, null, null);
				canvas.setContents(getText(buttons[i], null, null, null, true, false, true));
				canvas.setCursor(Cursor.POINTER);
				canvas.setPrompt("test");
				canvas.addClickHandler(new ClickHandler() {

					@Override
					public void onClick(ClickEvent event) {
						Canvas source = (Canvas) event.getSource();
						// Clicking the button that is already selected changes nothing.
						if(buttonList.get(selectedIndex) == source) {
							return;
						}
						selectButton(source);
					}

				});
				addMember(canvas);
				if(i != length - 1) {
					addMember(getLayout(true, 8, height, 0, false, false));
					addMember(new Line(0));
					addMember(getLayout(true, 8, height, 0, false, false));
				}
				buttonList.add(canvas);
			}
			for(int i = length ; i < buttons.length ; ++i) {
				addMember(getLayout(true, 8, height, 0, false, false));
				Canvas canvas = getTextCanvas(1, height, 0, "", null, null, null);
				canvas.setContents(StyleUtil.boldString(getText(buttons[i], null, null, null, true, false, true)));
				addMember(canvas);
			}
			setHeight(height);
			// The initial selection calls doClick(-1, 0), which shows member 0 and hides nothing,
			// so other members keep the visibility they were built with.
			selectButton(buttonList.get(0));
		}

		/**
		 * Unbolds the previous button, bolds the new one, lets doClick swap the visible members
		 * using the old and new index, and only then records the new index. A canvas not in
		 * buttonList is still bolded, but the index and panels stay the same.
		 */
		public void selectButton(Canvas button) {
			if(selectedIndex >= 0) {
				boldCanvasContents(buttonList.get(selectedIndex), false);
			}
			boldCanvasContents(button, true);
			for(int i = 0 ; i < buttonList.size() ; ++i) {
				if(buttonList.get(i) == button) {
					doClick(selectedIndex, i);
					selectedIndex = i;
					break;
				}
			}
			
		}

		/**
		 * Indexes are matched by position against the block's members; an index past either
		 * layout's member count is ignored for that layout.
		 */
		public void doClick(int selectedIndex, int nextSelectedIndex) {
			int dataLayoutMembersLength = blockLayout.dataLayout.getMembers().length;
			int onlineLayoutMembersLength = blockLayout.onlineLayout.getMembers().length;
			if(selectedIndex >= 0) {
				if(selectedIndex < dataLayoutMembersLength) {
					blockLayout.dataLayout.getMember(selectedIndex).hide();
				}
				if(selectedIndex < onlineLayoutMembersLength) {
					blockLayout.onlineLayout.getMember(selectedIndex).hide();
				}
			}

			if(nextSelectedIndex < dataLayoutMembersLength) {
				blockLayout.dataLayout.getMember(nextSelectedIndex).show();
			}
			if(nextSelectedIndex < onlineLayoutMembersLength) {
				blockLayout.onlineLayout.getMember(nextSelectedIndex).show();
			}
		}

		/**
		 * Bolding wraps the contents in <b> tags; unbolding keeps the text between the first <b>
		 * and the next </b>. This expects contents produced by an earlier bold call. Example:
		 * <b><div>A</div></b> becomes <div>A</div>.
		 */
		public void boldCanvasContents(Canvas canvas, boolean isBold) {
			StringBuilder newContents = new StringBuilder(128);
			String oldContents = canvas.getContents();
			if(isBold) {
				newContents.append("<b>");
				newContents.append(oldContents);
				newContents.append("</b>");
			} else {
				int startIndex = oldContents.indexOf("<b>");
				int endIndex = oldContents.indexOf("</b>", startIndex);
				newContents.append(oldContents.substring(startIndex + 3, endIndex));
			}
			canvas.setContents(newContents.toString());
		}

	}

	/**
	 * Vertical column of fixed-height row slots with 8px side margins; it starts hidden, so the
	 * caller must show it.
	 */
	protected class UDTable extends HLayout {

		private Layout memberLayouts[];
		private Layout onlineLayout;
		private Layout offlineLayout;

		protected int memberHeight;

		protected UDTable(int membersLength) {
			this(membersLength, 40);
		}

		/**
		 * Each slot has memberHeight pixels, 40 by default.
		 */
		protected UDTable(int membersLength, int memberHeight) {
			memberLayouts = new Layout[membersLength];
			this.memberHeight = memberHeight;

			onlineLayout = getLayout(false, -1, -1, 0, false, false);
			offlineLayout = getOfflineVLayout();

			// One full-size filler goes before the slots and one after each slot, so n slots yield
			// 2n+1 members and the slots spread evenly over the height.
			onlineLayout.addMember(getLayout(true, -1, -1, 0, false, false));
			for(int i = 0 ; i < memberLayouts.length ; ++i) {
				memberLayouts[i] = getMemberLayout();
				onlineLayout.addMember(memberLayouts[i]);
				onlineLayout.addMember(getLayout(true, -1, -1, 0, false, false));
			}

			hide();
			addMember(getLayout(true, 8, -1, 0, false, false));
			addMember(onlineLayout);
			addMember(offlineLayout);
			addMember(getLayout(true, 8, -1, 0, false, false));
		}

		/**
		 * A slot's member 0 is the data layout, hidden at first, and member 1 is the default
		 * placeholder; update() relies on this order to toggle between them.
		 */
		public Layout getMemberLayout() {
			Layout dataLayout = getDataMemberLayout();
			dataLayout.hide();
			Layout layout = BaseDatabaseAwrDialog.this.getLayout(false, -1, memberHeight, 0, false, false);
			layout.addMember(dataLayout);
			layout.addMember(getDefaultMemberLayout());
			return layout;
		}

		public Layout getDefaultMemberLayout() {
			return getLayout(true, -1, memberHeight, 0, false, false);
		}

		public Layout getOfflineVLayout() {
			Layout orayout = getLayout(false, -1, -1, 0, false, false);
			orayout.hide();
			orayout.addMember(getLayout(false, -1, -1, 0, false, false));
			orayout.addMember(getTextCanvas(-1, 16, 0, StyleUtil.getEmptyWatermark(), null, COLOR_GRAY, "center"));
			orayout.addMember(getLayout(false, -1, -1, 0, false, false));
			return orayout;
		}

		public Layout getDataMemberLayout() {
			return getLayout(true, -1, memberHeight, 0, false, false);
		}

		/**
		 * Slots are matched to rows by index. Example: with 5 slots and 3 rows, slots 0-2 show
		 * their data layout and receive their row through update(Layout, Object[]), while slots
		 * 3-4 show the placeholder. Rows beyond the slot count are not displayed.
		 */
		public void update(List<Object[]> data) {
			for(int i = 0 ; i < memberLayouts.length ; ++i) {
				if(memberLayouts[i] == null || memberLayouts[i].getMember(0) == null) {
					continue;
				}
				if(i >= data.size()) {
					memberLayouts[i].getMember(0).hide();
					memberLayouts[i].getMember(1).show();
				} else {
					memberLayouts[i].getMember(0).show();
					memberLayouts[i].getMember(1).hide();
					update((Layout) memberLayouts[i].getMember(0), data.get(i));
				}
			}
		}

		/**
		 * Empty hook; subclasses override it to fill a slot's data layout from one row.
		 */
		public void update(Layout memberLayout, Object[] data) {

		}

		/**
		 * Both layouts are created in the constructor, so unlike BaseBlockLayout no null check is
		 * needed here.
		 */
		public void showOnlineLayout() {
			onlineLayout.show();
			offlineLayout.hide();
		}

		public void showOfflineLayout() {
			onlineLayout.hide();
			offlineLayout.show();
		}

	}

}
