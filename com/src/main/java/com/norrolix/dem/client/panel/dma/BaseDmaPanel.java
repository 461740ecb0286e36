/*
 * Shared base for the DMA panels, with small layout helpers and a reusable time-range button
 * group. A panel can be tied to a navigation tree node, and its image and name then come from that
 * node instead of the superclass. FilterButtonGroup turns a click on one of five time-range
 * buttons into a single doFilter call, which subclasses implement. A preset gives a duration in
 * milliseconds, while the custom button opens a date dialog and passes the chosen start and end
 * strings. The group can also hold a canvas, and its "..." button offers a menu item that exports
 * that canvas to a PDF file.
 */
package com.norrolix.dem.client.panel.dma;

import com.norrolix.common.cutil.CDateUtil;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonButton;
import com.norrolix.common.gwt.gui.CommonButtonGroup;
import com.norrolix.common.gwt.gui.Line;
import com.norrolix.common.gwt.util.CSystemUtil;
import com.norrolix.common.gwt.util.ExportUtil;
import com.norrolix.common.gwt.util.StyleUtil;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.dma.DatabaseTimeChoiseDialog;
import com.norrolix.dem.client.navigate.NavigateTreeNode;
import com.norrolix.dem.client.panel.BasePanel;
import com.norrolix.dem.client.panel.dma.awr.DatabaseGroupDpcAwrPanel;
import com.smartgwt.client.types.Cursor;
import com.smartgwt.client.types.VerticalAlignment;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.events.HoverEvent;
import com.smartgwt.client.widgets.events.HoverHandler;
import com.smartgwt.client.widgets.layout.Layout;
import com.smartgwt.client.widgets.menu.Menu;
import com.smartgwt.client.widgets.menu.MenuItem;
import com.smartgwt.client.widgets.menu.events.ClickHandler;
import com.smartgwt.client.widgets.menu.events.MenuItemClickEvent;

import java.util.Date;

public class BaseDmaPanel extends BasePanel {

	/**
	 * Optional, and null when the no-argument constructor is used; getPanelImage and getPanelName
	 * then fall back to the superclass values.
	 */
	protected NavigateTreeNode treeNode = null;

	public BaseDmaPanel() {

	}

	public BaseDmaPanel(NavigateTreeNode treeNode) {
		this.treeNode = treeNode;
	}

	@Override
	public String getPanelImage() {
		if (treeNode != null) {
			return treeNode.getNodeImage();
		}
		return super.getPanelImage();
	}

	@Override
	public String getPanelName() {
		if (treeNode != null) {
			return treeNode.getNodeTitle();
		}
		return super.getPanelName();
	}

	protected Label getTopLevelLabel(String title) {
		Label titleLabel = new Label(StyleUtil.boldString(">>" + title));
		titleLabel.setWidth100();
		titleLabel.setHeight(20);
		titleLabel.setValign(VerticalAlignment.BOTTOM);
		return titleLabel;
	}

	protected Label getSecondLevelLabel(String title) {
		Label titleLabel = new Label("•" + "&nbsp;" + title);
		titleLabel.setWrap(false);
		titleLabel.setWidth100();
		titleLabel.setHeight(20);
		titleLabel.setValign(VerticalAlignment.BOTTOM);
		return titleLabel;
	}

	/**
	 * Scores above 70 keep the first colour, 41 to 70 get the second, and 40 or below get the
	 * third. For example, 70 gives #FFB366, 71 gives #82B366 and 40 gives #B85450.
	 */
	protected final String getHealthColor(int score) {

		String color = "#82B366";
		if (score > 40 && score <= 70) {
			color = "#FFB366";
		} else if (score <= 40) {
			color = "#B85450";
		}
		return color;
	}

	/**
	 * A width or height of -1 means fill the parent at 100%, and any other value is used as a
	 * fixed size. srcWidth and srcHeight size only the embedded image.
	 */
	protected Canvas getImageCanvas(int width, int height, int padding, String src, int srcWidth, int srcHeight) {
		Canvas canvas = new Canvas();
		if (width != -1) {
			canvas.setWidth(width);
		} else {
			canvas.setWidth100();
		}
		if (height != -1) {
			canvas.setHeight(height);
		} else {
			canvas.setHeight100();
		}
		canvas.setPadding(padding);
		canvas.setContents(Canvas.imgHTML(src, srcWidth, srcHeight));
		return canvas;
	}

	public static void addLine(Layout layout) {
		Line line = new Line(1);
		line.setWidth100();
		layout.addMember(line);
	}

	/**
	 * Subclasses supply doFilter, and may override hasCustomOption to drop the "..." operations
	 * button.
	 */
	public static abstract class FilterButtonGroup extends CommonButtonGroup {

		public static final String CUSTOM_SELECT_ITEM_EXPORT = "导出";

		/** 时间区间 */
		public static final String TIME_INTERVAL_12HOUT = "12 小时";
		public static final String TIME_INTERVAL_1DAY = "1 天";
		public static final String TIME_INTERVAL_3DAY = "3 天";
		public static final String TIME_INTERVAL_1WEEK = "1 周";
		public static final String TIME_INTERVAL_CUSTOM = "自定义";
		public static final String[] TIME_INTERVAL_VALUES = new String[] { TIME_INTERVAL_12HOUT, TIME_INTERVAL_1DAY,
				TIME_INTERVAL_3DAY, TIME_INTERVAL_1WEEK, TIME_INTERVAL_CUSTOM };

		/**
		 * 7 × 86,400,000 = 604,800,000 ms, which still fits in an int.
		 */
		public static final int MAX_DATE_INTERVAL = 7 * (24 * 60 * 60 * 1000);

		// 点击按钮标题 TIME_INTERVAL_12HOUT/TIME_INTERVAL_1DAY/TIME_INTERVAL_3DAY/TIME_INTERVAL_1WEEK/TIME_INTERVAL_CUSTOM
		public String selectButtonTitle;
		/**
		 * Set only when the custom dialog is confirmed. The hover prompt shows the range only
		 * while this is non-empty.
		 */
		public String startDateValue;
		public String endDateValue;

		private CommonButton customButton;
		private Menu customMenu;

		@Override
		protected String[] getButtonTitles() {
			return TIME_INTERVAL_VALUES;
		}

		public boolean isCustom(String buttonTitle) {
			return CStringUtil.equals(buttonTitle, FilterButtonGroup.TIME_INTERVAL_CUSTOM);
		}

		protected boolean hasCustomOption() {
			return true;
		}

		/**
		 * hasCustomOption is called from here, so an override runs before the subclass's own field
		 * initializers and must not depend on them. The loop covers only the members present when
		 * this body runs.
		 */
		public FilterButtonGroup() {
			// 按钮悬浮提示
			for (Canvas canvas : getMembers()) {

				if (canvas instanceof CommonButton) {

					com.smartgwt.client.util.JSOHelper.setAttribute(((CommonButton) canvas).getConfig(), "hoverAutoFitMaxWidth", 300);
					((CommonButton) canvas).addHoverHandler(new HoverHandler() {

						@Override
						public void onHover(HoverEvent event) {
							// The prompt is recomputed on every hover. A selected button shows
							// "start ~ end" once a custom start exists, and any other button shows
							// its own title.
							if (((CommonButton) canvas).isSelected() && CStringUtil.isNotEmpty(startDateValue)) {
								((CommonButton) canvas).setPrompt(
										startDateValue + " ~ " + endDateValue);
							} else {
								((CommonButton) canvas).setPrompt(((CommonButton) canvas).getTitle());
							}
						}
					});
				}
			}

			if (hasCustomOption()) {
				// 自定义菜单
				addMember(new Label() {{ setWidth(6); }});
				customMenu = new Menu();
				customMenu.setShowShadow(false);
				customMenu.setCursor(Cursor.HAND);
				customButton = new CommonButton("...", 1) {

					@Override
					protected void onButtonClick() {
						// The export item is rebuilt on every click. The handler reads
						// exportCanvas when the item is clicked, not when the menu is built.
						customMenu.setItems(getExportMenuItem());
						customMenu.showContextMenu();
					}
				};
				customButton.setPrompt("操作");
				addMember(customButton);
			}
		}

		/**
		 * Set through setExportCanvas. It is the canvas handed to exportPdf, and its panel name
		 * seeds the file name.
		 */
		private Canvas exportCanvas;

		public MenuItem getExportMenuItem() {
			MenuItem exportItem = new MenuItem(CUSTOM_SELECT_ITEM_EXPORT, Images.EXPORT);
			exportItem.addClickHandler(new ClickHandler() {

				@Override
				public void onClick(MenuItemClickEvent event) {

					String exportCanvasName = "";

					// If the canvas is not a BaseDmaPanel, the name stays empty and the file
					// becomes "export--" followed by the date.
					if (exportCanvas instanceof BaseDmaPanel) {

						exportCanvasName = ((BaseDmaPanel) exportCanvas).getPanelName();

						// AWR 拼接 分组名称
						if (exportCanvas instanceof DatabaseGroupDpcAwrPanel) {
							// For the AWR group panel, only the first visible member with a
							// non-empty "name" attribute is appended.
							for (Canvas canvas : ((DatabaseGroupDpcAwrPanel) exportCanvas).getMembers()) {
								if (canvas.isVisible() && CStringUtil.isNotEmpty(com.smartgwt.client.util.JSOHelper.getAttribute(canvas.getConfig(), "name"))) {
									exportCanvasName += com.smartgwt.client.util.JSOHelper.getAttribute(canvas.getConfig(), "name");
									break;
								}
							}
						}
					}
					// Characters that are invalid in file names become "-". For example, the name
					// "A/B" gives "export-A-B-" followed by the current date in format 1.
					String pdfName = "export-" + CSystemUtil.replaceInvalidCharOfFilename(exportCanvasName, "-") + "-"
							+ CDateUtil.getDateString(new Date(), 1);
					ExportUtil.exportPdf(exportCanvas, pdfName);
				}
			});
			return exportItem;
		}

		@Override
		protected void onButtonClick(final int index) {

			// The index points into TIME_INTERVAL_VALUES, so index 4 is the custom option.
			final String buttonTitle = getButtonTitles()[index];
			if (isCustom(buttonTitle)) {
				// The dialog opens with the current custom range as its defaults. The group's
				// fields change only when OK is pressed.
				new DatabaseTimeChoiseDialog(startDateValue, endDateValue) {
					@Override
					protected String getDialogTitle() {
						return "时间选择";
					}

					@Override
					protected void afterOkpressed(String startDateValue, String endDateValue) {
						FilterButtonGroup.this.selectButtonTitle = buttonTitle;
						FilterButtonGroup.this.startDateValue = CStringUtil.trimToEmpty(startDateValue);
						FilterButtonGroup.this.endDateValue = CStringUtil.trimToEmpty(endDateValue);
						// last is 0 here, which tells doFilter to use the trimmed custom strings
						// instead of a duration.
						FilterButtonGroup.this.doFilter(0, FilterButtonGroup.this.startDateValue, FilterButtonGroup.this.endDateValue);
					}

					@Override
					protected void cancle() {
						// Reselects the title that was active before the custom button was
						// clicked.
						FilterButtonGroup.this.selectButton(FilterButtonGroup.this.selectButtonTitle);
					}

				}.draw();
			} else {
				selectButtonTitle = buttonTitle;
				// Durations are in milliseconds: 12 h = 43,200,000, 1 day = 86,400,000, 3 days =
				// 259,200,000 and 1 week = 604,800,000. A title not listed here leaves last at 0.
				long last = 0;
				if (CStringUtil.equals(buttonTitle, FilterButtonGroup.TIME_INTERVAL_12HOUT)) {
					last = 12 * (60 * 60 * 1000);
				} else if (CStringUtil.equals(buttonTitle, FilterButtonGroup.TIME_INTERVAL_1DAY)) {
					last = 1 * (24 * 60 * 60 * 1000);
				} else if (CStringUtil.equals(buttonTitle, FilterButtonGroup.TIME_INTERVAL_3DAY)) {
					last = 3 * (24 * 60 * 60 * 1000);
				} else if (CStringUtil.equals(buttonTitle, FilterButtonGroup.TIME_INTERVAL_1WEEK)) {
					last = 7 * (24 * 60 * 60 * 1000);
				}
				doFilter(last, null, null);
			}
		}

		/**
		 * Called either with a positive duration and null dates, or with 0 and two trimmed date
		 * strings from the dialog.
		 */
		public abstract void doFilter(long last, String customStartDate, String customEndDate);

		public CommonButton getCustomButton() {
			return customButton;
		}

		public Menu getCustomMenu() {
			return customMenu;
		}

		public void setExportCanvas(Canvas exportCanvas) {
			this.exportCanvas = exportCanvas;
		}
	}
}
