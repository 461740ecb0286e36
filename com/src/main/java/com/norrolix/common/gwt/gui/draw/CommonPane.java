/*
 * Base drawing pane that subclasses fill by overriding hooks such as hasData and createItems. A
 * resize recomputes the content size and draws the items: the first time through drawItems, and
 * after that through redrawItems, which destroys the items and rebuilds them. drawItems either
 * shows a no-data watermark or builds the items, then collects labels for double-click viewing. On
 * its first call only, it also registers the mouse handlers that drive a custom hover label sized
 * from a group's prompt rows. The hover label and watermark are made once in create, and after
 * destroy, drawItems does nothing.
 */
package com.norrolix.common.gwt.gui.draw;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.ValueViewDialog;
import com.norrolix.common.gwt.util.StyleUtil;
import com.google.gwt.core.client.JavaScriptObject;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.util.EventHandler;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.drawing.DrawItem;
import com.smartgwt.client.widgets.drawing.DrawPane;
import com.smartgwt.client.widgets.events.DoubleClickEvent;
import com.smartgwt.client.widgets.events.DoubleClickHandler;
import com.smartgwt.client.widgets.events.MouseMoveEvent;
import com.smartgwt.client.widgets.events.MouseMoveHandler;
import com.smartgwt.client.widgets.events.MouseOutEvent;
import com.smartgwt.client.widgets.events.MouseOutHandler;
import com.smartgwt.client.widgets.events.ResizedEvent;
import com.smartgwt.client.widgets.events.ResizedHandler;
import com.smartgwt.client.widgets.layout.Layout;
import com.smartgwt.client.widgets.menu.Menu;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 画图画布 基类
 * 
 */
public class CommonPane extends DrawPane {
	
	// 系统默认颜色模版：默认值
	protected String[] defaultColors = { "#3088d8",
										"#82B366", "#9673A6", "#FFB366", "#B85450",
										"#7cb5ec", "#f7a35c", "#6ec85a", "#eeaaee", "#D13674", "#7798BF", "#aaeeee",
										"#55BF3B", "#DF5353", "#7798BF", "#aaeeee",
										"#dd6dd6", "#759aa0", "#e69d87", "#8dc1a9", "#ea7e53", "#eedd78", "#73a373",
										"#73b9bc", "#7289ab", "#91ca8c", "#f49f42",
										"#36b5d8", "#f0dc46", "#f066ac", "#90ee7e", "#6e80ca",
										"#e09653", "#e1d7ad", "#61c8c8", "#e64141" };
	
	// 侧边展开菜单显示风格，默认一直显示
	public static final int MENU_SHOW_STYLE_ALWAYS = 0;
	// 移动后显示
	public static final int MENU_SHOW_STYLE_MOVE = 1;
	
	public final static int NUMBER_DEFAULT = -1;
	
	private double widthPer = NUMBER_DEFAULT;

	// 双击查看属性需要用到提示画面
	private List<CommonLabel> labelList;
	private ValueViewDialog viewDialog;
	
	// 自定义悬浮标签，其他依赖类毕能显示超过图形宽度的文字
	private Label customHoverLabel;
	private int customHoverLabelManualWidth;
	private int customHoverLabelManualHeight;
	public static final int HOVER_ROW_HEIGHT = 24;  //悬停标签扩展后的行高
	private int hoverMargin = 13;
	
	// 画图画布尺寸
	public int contentWidth;
	public int contentHeight;
	
	// 画板是否已经画过
	private boolean drawItems;
	// 画板是否已经设置被销毁
	private boolean destroyed;
	
	// 暂无数据水印
	private Label watermark;
	
	public CommonPane(Layout parentLayout) {
		super();
		
		// 自定义Resize处理
		addResizedHandler(new ResizedHandler() {
			public void onResized(ResizedEvent event) {
				CommonPane pane = (CommonPane) event.getSource();
				
				Integer padding = pane.getPadding();
				// Content size is the inner size minus padding on both sides: an inner width of
				// 600 with padding 10 gives 580. With no padding, the full inner size is used.
				contentWidth = pane.getInnerWidth() - (padding != null ? padding * 2 : 0);
				contentHeight = pane.getInnerHeight() - (padding != null ? padding * 2 : 0);
				
				// The drawItems flag tells whether a first draw already happened, so later resizes
				// destroy and rebuild the items instead of drawing them again.
				if (drawItems) {
					pane.redrawItems();
				} else {
					pane.drawItems();
				}
			}});
	}

	@Override
	protected JavaScriptObject create() {
		
		// 防止为null后反复绘图，表明图元素已经绘制过
		setDrawItems(new DrawItem[0]);
		
		JavaScriptObject jsObj = super.create();
		
		// 自定义调整
		if (customHoverLabel == null) {
			customHoverLabel = createCustomHoverLabel();
			watermark = createWatermark();
		}
		
		return jsObj;
	}

	/**
	 * 子类实现
	 */
	protected void createItems() {
		// 子类实现
	}

	/**
	 * 实现类调用，防止无须实现的类重复注册事件
	 */
	public void drawItems() {
		if (destroyed) {
			return;
		}
		
		// 创建
		if (!hasData()) {
			// hasData returns false unless overridden, so by default only the watermark shows and
			// createItems is never called.
			if (watermark != null) {
				watermark.show();
			}
		} else {
			if (watermark != null) {
				watermark.hide();
			}
			
			createItems();
		}
		
		if (canLabelContentCopy()) {
			// 双击标签：查看内容属性，方便文字复制
			labelList = new ArrayList<CommonLabel>(8);
			
			for (DrawItem item : getDrawItems()) {
				if (item instanceof CommonLabel) {
					labelList.add((CommonLabel) item);
				} else if (item instanceof CommonGroup) {
					for (DrawItem subItem : ((CommonGroup) item).getDrawItems()) {
						if (subItem instanceof CommonLabel) {
							labelList.add((CommonLabel) subItem);
						}
					}
				}
			}
			
			// Registered only on the first drawItems call, along with the mouse-out and
			// mouse-move handlers below.
			if (!drawItems) addDoubleClickHandler(new DoubleClickHandler() {
				public void onDoubleClick(DoubleClickEvent event) {

					// The first label containing the pointer opens a dialog with its full,
					// untruncated text. While an earlier dialog is still created, no new one
					// opens.
					for (CommonLabel label : labelList) {
						if (label.isInBounds(getDrawingX(), getDrawingY())) {
							if (viewDialog == null || !viewDialog.isCreated()) {
								viewDialog = new ValueViewDialog(null, "内容", label.getContents());
								viewDialog.draw();
							}
							break;
						}
					}
				}});
		}

		// 事件
		if (!drawItems) addMouseOutHandler(new MouseOutHandler() {
			public void onMouseOut(MouseOutEvent event) {

				// The menu hooks run only when a subclass makes canShowMenu return true and
				// getMenuShowStyle return MENU_SHOW_STYLE_MOVE.
				if (canShowMenu() && MENU_SHOW_STYLE_MOVE ==  getMenuShowStyle()) {
					hideMenuButton();
				}

				if (canShowHover()) {
					hideCustomHoverLabel();
				}

			}});

		if (!drawItems) addMouseMoveHandler(new MouseMoveHandler() {
			public void onMouseMove(MouseMoveEvent event) {

				if (!canShowHover() && !canShowMenu()){
					return;
				}

				int x;
				int y;
				if (canShowMenu() && MENU_SHOW_STYLE_MOVE ==  getMenuShowStyle()) {

					showMenuButton();
				}

				if (canShowHover()) {
					x = getDrawingX();
					y = getDrawingY();

					// 判定鼠标当前点在物体上
					for (DrawItem item : getDrawItems()) {

						// Only CommonGroup items with a non-empty prompt are hit-tested, in draw
						// order, and the first hit wins.
						if (CStringUtil.isNotEmpty(item.getPrompt())
								&& item instanceof CommonGroup &&  item.isInBounds(x, y)) {

							// 根据情况指定提示框长宽
							customHoverLabel.setWidth(getCustomHoverLabelWidth());
							// Height is the larger of the configured height and 24 px per prompt
							// row: a three-row prompt with the default height of 1 gives 72.
							customHoverLabel.setHeight(Math.max(getCustomHoverLabelHeight(),((CommonGroup)item).getPromptRows() * HOVER_ROW_HEIGHT));
							customHoverLabel.setContents(item.getPrompt());
							showCustomHoverLabel();
							break;
						}
					}

				}

			}});

		// After a redraw the old items are gone, so a visible hover label is refreshed by firing a
		// synthetic mouse move against the new items.
		if (customHoverLabel != null && customHoverLabel.isVisible()) {
			// 重绘情况下，强制来一次MouseMove事件
			fireEvent(new MouseMoveEvent(getJsObj()));
		}
		
		// Set last, so the handler registrations above happen only on the first call.
		drawItems = true;
	}

	public void redrawItems() {

		destroyItems();

		drawItems();

	}

	/**
	 * The destroyed flag is set after the pane is destroyed, so any later drawItems call, such as
	 * one from a resize, returns at once.
	 */
	public void destroy() {
		// 内容移除后，才能真正移除HoverLabel
		customHoverLabel.destroy();
		watermark.destroy();
		
		super.destroy();
		
		// 停止重绘
		destroyed = true;
	}
	
	/**
	 * 根据比例计算长度，比例不大于0时按1计算
	 * 如：1到100%
	 * @param percents
	 * @return
	 */
	protected int getWidthPercents(double percents) {
		// With a content width of 500, each percent is 5.0 px, so 30 gives 150; zero or negative
		// percents count as 1 and give 5.
		widthPer = contentWidth / 100.0;
		if (percents <= 0) {
			percents = 1;
		}
		return (int) (widthPer * percents);
	}
	
	/**
	 * 标签内容双击复制
	 * @return
	 */
	protected boolean canLabelContentCopy() {
		return true;
	}
	
	/**
	 * 是否显示悬浮提示
	 * @return
	 */
	protected boolean canShowHover() {
		return true;
	}

	protected Label createCustomHoverLabel() {

		Label customHoverLabel = new Label();

		customHoverLabel.setPadding(4);
		customHoverLabel.setStyleName("canvasHover");
		customHoverLabel.setWrap(false);
		customHoverLabel.hide();
		// Drawn hidden at creation without being added as a child of the pane, unlike the
		// watermark.
		customHoverLabel.draw();

		return customHoverLabel;
	}
	
	/**
	 * 暂无数据水印效果
	 * @return
	 */
	protected Label createWatermark() {
		Label watermark = new Label();
		
		watermark.setWidth100();
		watermark.setHeight100();
		watermark.setAlign(Alignment.CENTER);
		watermark.setContents(StyleUtil.getEmptyWatermark());
		
		// 暂无内容
		watermark.hide();

		addChild(watermark);
		
		return watermark;
	}

	protected void showCustomHoverLabel() {
		
		// The label sits 13 px below and to the right of the pointer. Past 1400 px across it flips
		// to the left: a pointer x of 1395 gives 1408, so left becomes 1395 - 300 - 13 = 1082 with
		// the default width. Past 800 px down it flips above the pointer in the same way.
		int hoverLabelLeft = EventHandler.getX() + hoverMargin;
		int hoverLabelTop = EventHandler.getY() + hoverMargin;
		
		// 避免弹窗跑到外面，通过手动指定
		if (hoverLabelLeft > 1400) {
			hoverLabelLeft = EventHandler.getX() - customHoverLabel.getWidth() - hoverMargin;
		}

		if (hoverLabelTop > 800) {
			hoverLabelTop = EventHandler.getY() - customHoverLabel.getHeight() - hoverMargin;
		}
		
		// 移动到当前鼠标位置
		customHoverLabel.moveTo(hoverLabelLeft, hoverLabelTop);
		// 显示自定义提示窗
		customHoverLabel.show();
	}

	protected void hideCustomHoverLabel() {
		customHoverLabel.hide();
	}


	/**
	 * 是否显示侧边展开菜单
	 * @return
	 */
	protected boolean canShowMenu(){

		return false;
	}

	/**
	 * 创建侧边展开菜单
	 * @return
	 */
	protected Menu createMenu(){

		return null;
	}

	/**
	 * 侧边展开菜单显示风格
	 * @return
	 */
	protected int getMenuShowStyle(){

		// 默认一直显示
		return MENU_SHOW_STYLE_ALWAYS;
	}

	/**
	 * 展开收缩动画显示
	 */
	protected void showMenuButton(){

	}

	/**
	 * 展开收缩动画关闭
	 */
	protected void hideMenuButton(){

	}

	protected int getCustomHoverLabelDefaultWidth() {
		return 300;
	}

	protected int getCustomHoverLabelDefaultHeight() {
		return 1;
	}

	/**
	 * A manual size of zero or less falls back to the default, which is 300 wide and 1 high unless
	 * overridden.
	 */
	public int getCustomHoverLabelWidth() {
		if (customHoverLabelManualWidth > 0) {
			return customHoverLabelManualWidth;
		}

		return getCustomHoverLabelDefaultWidth();
	}

	public int getCustomHoverLabelHeight() {
		if (customHoverLabelManualHeight > 0) {
			return customHoverLabelManualHeight;
		}

		return getCustomHoverLabelDefaultHeight();
	}

	/**
	 * 通过代码指定悬浮提示框大小
	 * @param width
	 */
	public void setCustomHoverLabelManualWidth(int width) {
		this.customHoverLabelManualWidth = width;
	}

	/**
	 * 通过代码指定悬浮提示框大小
	 * @param height
	 */
	public void setCustomHoverLabelManualHeight(int height) {
		this.customHoverLabelManualHeight = height;
	}
	
	/**
	 * 是否有数据
	 * @return
	 */
	protected boolean hasData() {
		return false;
	}
}
