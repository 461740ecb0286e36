/*
 * Builds and manages the toolbar controls for an SQL explain-plan panel: row navigation for the
 * plan tree table, zoom, gap, rotation, line-type, PNG export and expand/collapse controls for the
 * plan tree chart, and a menu that switches between table, text and chart display.
 * createExplainPlanButtons creates every widget the other methods touch, so it must run first.
 * setSqlExplainPanel must supply the panel before any click, because each handler reads the table,
 * chart or stask node map from that panel when it fires. showPanelButtons sets visibility from the
 * panel type and the stored plan-show preference, and getButtons hands the widgets to the caller
 * for placement.
 */
package com.norrolix.dem.client.panel.dbtool.manager;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonButton;
import com.norrolix.common.gwt.gui.CommonTreeTable;
import com.norrolix.common.gwt.gui.draw.CommonTreeChart;
import com.norrolix.common.gwt.util.ExportUtil;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.model.dbtool.manager.IExplainPlanInfo;
import com.norrolix.dem.shared.DEM;
import com.smartgwt.client.types.SelectionType;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.Img;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.menu.Menu;
import com.smartgwt.client.widgets.menu.MenuItem;
import com.smartgwt.client.widgets.menu.MenuItemIfFunction;
import com.smartgwt.client.widgets.menu.events.MenuItemClickEvent;
import com.smartgwt.client.widgets.toolbar.ToolStripMenuButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ExplainPlanButtons {
	/**
	 * Action codes passed to setSelectionIndex to choose which plan row to jump to.
	 */
	private static final int ACTION_TYPE_FIRST    = 0;
	private static final int ACTION_TYPE_PREVIOUS = 1;
	private static final int ACTION_TYPE_NEXT     = 2;
	private static final int ACTION_TYPE_LAST     = 3;
	
	/**
	 * Current display mode; it starts as the tree table and only resetPlanShowType changes it,
	 * which also moves the check icon in the plan menu.
	 */
	private int planShowType = SQLExplainPanel.EXPLAIN_PANEL_SHOW_TYPE_TREE;
	
	private MenuItem treeMenuItem;
	private MenuItem textMenuItem;
	private MenuItem treeChartMenuItem;
	private ToolStripMenuButton planMenuButton;
	
	private CommonButton firstButton;
	private CommonButton previousButton;
	private CommonButton nextButton;
	private CommonButton lastButton;
	
	private CommonButton zoomUpButton;
	private CommonButton zoomDownButton;
	private CommonButton xGapUpButton;
	private CommonButton xGapDownButton;
	private CommonButton yGapUpButton;
	private CommonButton yGapDownButton;
	private CommonButton rotationClockButton;
	private CommonButton rotationButton;
	
	private CommonButton pngButton;
	private ToolStripMenuButton lineTypeMenuButton;
	private Menu lineTypeMenu;
	private MenuItem curveLineMenuItem;
	private MenuItem straightLineMenuItem;
	
	private CommonButton stasksAllExtendButton;
	private CommonButton stasksAllCollapseButton;
	
	private Menu planMenu;
	
	/**
	 * Source of the plan table, chart, stask node map and collapse flag; it stays null until
	 * setSqlExplainPanel is called.
	 */
	private SQLExplainPanel sqlExplainPanel;
	
	
	/**
	 * 创建button及功能
	 */
	public void createExplainPlanButtons() {
		/**
		 * First Button
		 */
		firstButton = new CommonButton(1);
		firstButton.setIcon(Images.FIRST_PAGE);
		firstButton.setDisabledIcon(Images.FIRST_PAGE_DISABLED);
		firstButton.setActionType(SelectionType.BUTTON);
		firstButton.setTooltip("第一行");
		firstButton.setShowDisabled(false);
		// Starts disabled because nothing is selected yet, so there is no earlier row; after each
		// navigation click resetActionStatus recomputes all four buttons.
		firstButton.disable();
		
		/**
		 * Previous Button
		 */
		previousButton = new CommonButton(1);
		previousButton.setIcon(Images.PREVIOUS_PAGE);
		previousButton.setDisabledIcon(Images.PREVIOUS_PAGE_DISABLED);
		previousButton.setActionType(SelectionType.BUTTON);
		previousButton.setTooltip("前一行");
		previousButton.setShowDisabled(false);
		previousButton.disable();
		
		/**
		 * Next Button
		 */
		nextButton = new CommonButton(1);
		nextButton.setIcon(Images.NEXT_PAGE);
		nextButton.setDisabledIcon(Images.NEXT_PAGE_DISABLED);
		nextButton.setActionType(SelectionType.BUTTON);
		nextButton.setTooltip("后一行");
		// Next and Last are left enabled so the user can step into the table before any row is
		// selected.
		nextButton.setShowDisabled(false);
		
		/**
		 * Last Button
		 */
		lastButton = new CommonButton(1);
		lastButton.setIcon(Images.LAST_PAGE);
		lastButton.setDisabledIcon(Images.LAST_PAGE_DISABLED);
		lastButton.setActionType(SelectionType.BUTTON);
		lastButton.setTooltip("最后一行");
		lastButton.setShowDisabled(false);
		
		/**
		 * First Button Click Handler
		 */
		firstButton.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				// Select first, then recompute the button states; resetActionStatus reads the new
				// selection, so the order of the two calls matters.
				setSelectionIndex(ACTION_TYPE_FIRST);
				resetActionStatus();
			}
		});
		
		/**
		 * Previous Button Click Handler
		 */
		previousButton.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				setSelectionIndex(ACTION_TYPE_PREVIOUS);
				resetActionStatus();
			}
		});
		
		/**
		 * Next Button Click Handler
		 */
		nextButton.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				setSelectionIndex(ACTION_TYPE_NEXT);
				resetActionStatus();
			}
		});
		
		/**
		 * Last Button Click Handler
		 */
		lastButton.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				setSelectionIndex(ACTION_TYPE_LAST);
				resetActionStatus();
			}
		});
		
		// Steps zoom by 0.1 up to 2.0 inclusive and re-enables zoom-out on success. A click that
		// would pass 2.0 leaves zoom unchanged and only disables this button, so the button is
		// disabled by the first click past the limit, not when the limit is reached.
		zoomUpButton = getCommonButton(Images.ZOOM_IN, Images.ZOOM_IN_DISABLED, "放大", new ClickHandler() {
			public void onClick(ClickEvent event) {
				CommonTreeChart treeChart = sqlExplainPanel.getPlanTreeChart();
				double zoomLevel = treeChart.getZoomLevelAsDouble() + 0.1;
				if (zoomLevel <= 2.0) {
					zoomDownButton.enable();
					treeChart.setZoomLevel(zoomLevel);
				} else {
					zoomUpButton.disable();
				}
			}
		});
		
		// Mirror of zoom-in with a lower bound of 0.0 inclusive; a click that would go below it
		// disables this button.
		zoomDownButton = getCommonButton(Images.ZOOM_OUT, Images.ZOOM_OUT_DISABLED, "缩小", new ClickHandler() {
			public void onClick(ClickEvent event) {
				CommonTreeChart treeChart = sqlExplainPanel.getPlanTreeChart();
				double zoomLevel = treeChart.getZoomLevelAsDouble() - 0.1;
				if (zoomLevel >= 0.0) {
					zoomUpButton.enable();
					treeChart.setZoomLevel(zoomLevel);
				} else {
					zoomDownButton.disable();
				}
			}
		});
		
		// Horizontal gap moves in steps of 10 within 20..150, e.g. 140 becomes 150, but 150 would
		// become 160, so that click is refused and disables the button. Unlike zoom, a gap change
		// is followed by re-adding the chart to its parent layout.
		xGapUpButton = getCommonButton(Images.H_SPACE_INCR, Images.H_SPACE_INCR_DISABLED, "水平间隔增大", new ClickHandler() {
			public void onClick(ClickEvent event) {
				CommonTreeChart treeChart = sqlExplainPanel.getPlanTreeChart();
				int xGapMax = treeChart.getXGapMax() + 10;
				if (xGapMax <= 150) {
					xGapDownButton.enable();
					treeChart.setXGapMax(xGapMax);
					treeChart.reAddToParentLayout();
				} else {
					xGapUpButton.disable();
				}
			}
		});
		
		// Lower bound is 20: from 30 a click sets 20; from 20 it would be 10, so the click only
		// disables this button.
		xGapDownButton = getCommonButton(Images.H_SPACE_DECR, Images.H_SPACE_DECR_DISABLED, "水平间隔缩小", new ClickHandler() {
			public void onClick(ClickEvent event) {
				CommonTreeChart treeChart = sqlExplainPanel.getPlanTreeChart();
				int xGapMax = treeChart.getXGapMax() - 10;
				if (xGapMax >= 20) {
					xGapUpButton.enable();
					treeChart.setXGapMax(xGapMax);
					treeChart.reAddToParentLayout();
				} else {
					xGapDownButton.disable();
				}
			}
		});
		
		// Same 10-step, 20..150 scheme as the horizontal gap, applied to the vertical gap.
		yGapUpButton = getCommonButton(Images.V_SPACE_INCR, Images.V_SPACE_INCR_DISABLED, "垂直间隔增大", new ClickHandler() {
			public void onClick(ClickEvent event) {
				CommonTreeChart treeChart = sqlExplainPanel.getPlanTreeChart();
				int yGapMax = treeChart.getYGapMax() + 10;
				if (yGapMax <= 150) {
					yGapDownButton.enable();
					treeChart.setYGapMax(yGapMax);
					treeChart.reAddToParentLayout();
				} else {
					yGapUpButton.disable();
				}
			}
		});
		
		yGapDownButton = getCommonButton(Images.V_SPACE_DECR, Images.V_SPACE_DECR_DISABLED, "垂直间隔缩小", new ClickHandler() {
			public void onClick(ClickEvent event) {
				CommonTreeChart treeChart = sqlExplainPanel.getPlanTreeChart();
				int yGapMax = treeChart.getYGapMax() - 10;
				if (yGapMax >= 20) {
					yGapUpButton.enable();
					treeChart.setYGapMax(yGapMax);
					treeChart.reAddToParentLayout();
				} else {
					yGapDownButton.disable();
				}
			}
		});
		
		// Clockwise lowers the direction value by one and counter-clockwise raises it; no range is
		// checked here. Passing null means these buttons have no disabled icon.
		rotationClockButton = getCommonButton(Images.ROTATION_CLOCKWISE, null, "顺时针旋转", new ClickHandler() {
			public void onClick(ClickEvent event) {
				CommonTreeChart treeChart = sqlExplainPanel.getPlanTreeChart();
				treeChart.setDirection(treeChart.getDirection() - 1);
				treeChart.reAddToParentLayout();
			}
		});
		
		rotationButton = getCommonButton(Images.ROTATION_COUNTER_CLOCKWISE, null, "逆时针旋转", new ClickHandler() {
			public void onClick(ClickEvent event) {
				CommonTreeChart treeChart = sqlExplainPanel.getPlanTreeChart();
				treeChart.setDirection(treeChart.getDirection() + 1);
				treeChart.reAddToParentLayout();
			}
		});
		
		// Exports the current chart as a PNG under the name planTreeChart.
		pngButton = getCommonButton(Images.EXPORT, null, "保存为图片", new ClickHandler() {
			public void onClick(ClickEvent event) {
				CommonTreeChart treeChart = sqlExplainPanel.getPlanTreeChart();
		    	ExportUtil.exportPNG(treeChart, "planTreeChart");
			}
		});
		
		lineTypeMenu = new Menu();
		lineTypeMenu.setWidth(50);
		// Sets the menu's checkmark image through the raw SmartGWT config object, since it is
		// written as a plain attribute on that config.
		com.smartgwt.client.util.JSOHelper.setAttribute(lineTypeMenu.getConfig(), "checkmarkImage", new Img(Images.SELECT_MESSAGE_BUTTON, 16, 16).getConfig());
		
		// An item shows as checked when its title equals the line-type button's title; the titles
		// are image HTML, so the last chosen line type is the checked one.
		MenuItemIfFunction menuItemIfFunction = new MenuItemIfFunction() {  
			public boolean execute(Canvas target, Menu menu, MenuItem item) {  
				if (CStringUtil.equals(item.getTitle(), lineTypeMenuButton.getTitle())) {
					return true;
				} else {
					return false;
				}
			}  
		};
		
		curveLineMenuItem = new MenuItem(Canvas.imgHTML(Images.LINE_CURVE, 16, 16));
		curveLineMenuItem.setCheckIfCondition(menuItemIfFunction);
		curveLineMenuItem.addClickHandler(new com.smartgwt.client.widgets.menu.events.ClickHandler() {
			public void onClick(MenuItemClickEvent event) {
				CommonTreeChart treeChart = sqlExplainPanel.getPlanTreeChart();
				// Line type 0 is the curve. Clicking the type already in use returns without
				// re-layout. Otherwise the chart is redrawn and the button title changes, which
				// also moves the check mark through the condition above.
				if (treeChart.getLineType() == 0) {
					return;
				} else {
					treeChart.setLineType(0);
					treeChart.reAddToParentLayout();
					lineTypeMenuButton.setTitle(curveLineMenuItem.getTitle());
				}
			}
		});
		
		straightLineMenuItem = new MenuItem(Canvas.imgHTML(Images.LINE_STRAIGHT, 16, 16));
		straightLineMenuItem.setCheckIfCondition(menuItemIfFunction);
		straightLineMenuItem.addClickHandler(new com.smartgwt.client.widgets.menu.events.ClickHandler() {
			public void onClick(MenuItemClickEvent event) {
				CommonTreeChart treeChart = sqlExplainPanel.getPlanTreeChart();
				// Line type 1 is the straight line; same early return as for the curve.
				if (treeChart.getLineType() == 1) {
					return;
				} else {
					treeChart.setLineType(1);
					treeChart.reAddToParentLayout();
					lineTypeMenuButton.setTitle(straightLineMenuItem.getTitle());
				} 
			}
		});
		
		lineTypeMenu.setData(new MenuItem[]{ curveLineMenuItem, straightLineMenuItem });
		
		// The button starts with the curve item's title, so the curve item is shown checked at
		// first.
		lineTypeMenuButton = new ToolStripMenuButton(curveLineMenuItem.getTitle(), lineTypeMenu);
		lineTypeMenuButton.setTooltip("连线类型");
		
		stasksAllExtendButton = getCommonButton(Images.TREE_TABLE_EXPAND, null, "节点全部展开", new ClickHandler() {
			public void onClick(ClickEvent event) {
				CommonTreeChart treeChart = sqlExplainPanel.getPlanTreeChart();
				// The chart may not exist yet; clicks are ignored until it does.
				if (treeChart == null) {
					return;
				} else {
					// When the plan has stask nodes, expanding works per node through the
					// symbol-group click handler instead of extendAll(). The panel's
					// stasks-collapsed flag uses STASKS_NO_COLLAPSED for all expanded and
					// STASKS_ALL_COLLAPSED for all collapsed.
					Map<String, CommonTreeChart.CommonTreeChartNode> staskChartNodeMap = sqlExplainPanel.getStaskChartNodeMap();
					if (staskChartNodeMap.size() > 0) {
						if (sqlExplainPanel.getStasksCollapsed() == SQLExplainPanel.STASKS_NO_COLLAPSED) {
							return;
						} else {
							// Toggles only the collapsed nodes through their symbol-group click,
							// then lays the chart out once. The flag is then set so a repeat click
							// returns early; any flag value other than STASKS_NO_COLLAPSED reaches
							// this loop.
							for (CommonTreeChart.CommonTreeChartNode chartNode : staskChartNodeMap.values()) {
								if (chartNode.isCollapsed()) {
									chartNode.onSymbolGroupSingleClick(chartNode.getSymbolGroup());
								}
							}
							treeChart.reAddToParentLayout();
							sqlExplainPanel.setStasksCollapsed(SQLExplainPanel.STASKS_NO_COLLAPSED);
						}
					} else {
						// Without stask nodes the chart's own extendAll is used, and the panel
						// flag is left untouched.
						treeChart.extendAll();
					}
				}
			}
		});
		
		stasksAllCollapseButton = getCommonButton(Images.TREE_TABLE_COLLAPSE, null, "节点全部收合", new ClickHandler() {
			public void onClick(ClickEvent event) {
				CommonTreeChart treeChart = sqlExplainPanel.getPlanTreeChart();
				if (treeChart == null) {
					return;
				} else {
					Map<String, CommonTreeChart.CommonTreeChartNode> staskChartNodeMap = sqlExplainPanel.getStaskChartNodeMap();
					if (staskChartNodeMap.size() > 0) {
						// This mirrors the expand branch: STASKS_ALL_COLLAPSED means every stask
						// node is already collapsed, and only the expanded nodes are toggled.
						if (sqlExplainPanel.getStasksCollapsed() == SQLExplainPanel.STASKS_ALL_COLLAPSED) {
							return;
						} else {
							// Toggles only the expanded nodes, so each stask node ends collapsed
							// after a single re-layout.
							for (CommonTreeChart.CommonTreeChartNode chartNode : staskChartNodeMap.values()) {
								if (!chartNode.isCollapsed()) {
									chartNode.onSymbolGroupSingleClick(chartNode.getSymbolGroup());
								}
							}
							treeChart.reAddToParentLayout();
							sqlExplainPanel.setStasksCollapsed(SQLExplainPanel.STASKS_ALL_COLLAPSED);
						}
					} else {
						// Same fallback as the expand button, using the chart's collapseAll.
						treeChart.collapseAll();
					}
				}
			}
		});
		
		/**
		 * PlanMenuButton
		 */
		planMenu = new Menu();
		// Only the table item starts with the check icon, which matches the initial planShowType.
		treeMenuItem = new MenuItem("表格显示", Images.SELECT_MESSAGE_BUTTON);
		treeMenuItem.addClickHandler(new com.smartgwt.client.widgets.menu.events.ClickHandler() {
			public void onClick(MenuItemClickEvent event) {
				// Switches the panel to this mode, then recomputes visibility. showPanelButtons
				// reads the stored preference, not planShowType, so the toolbar follows whatever
				// that preference holds after the change.
				resetPlanShowType(SQLExplainPanel.EXPLAIN_PANEL_SHOW_TYPE_TREE);
				showPanelButtons(sqlExplainPanel);
			}
		});
		
		textMenuItem = new MenuItem("文本显示", null);
		textMenuItem.addClickHandler(new com.smartgwt.client.widgets.menu.events.ClickHandler() {
			public void onClick(MenuItemClickEvent event) {
				resetPlanShowType(SQLExplainPanel.EXPLAIN_PANEL_SHOW_TYPE_STR);
				showPanelButtons(sqlExplainPanel);
			}
		});
		
		treeChartMenuItem = new MenuItem("图形显示", null);
		treeChartMenuItem.addClickHandler(new com.smartgwt.client.widgets.menu.events.ClickHandler() {
			public void onClick(MenuItemClickEvent event) {
				resetPlanShowType(SQLExplainPanel.EXPLAIN_PANEL_SHOW_TYPE_PIC);
				showPanelButtons(sqlExplainPanel);
			}
		});
		
		planMenu.setData(new MenuItem[]{ treeMenuItem, textMenuItem, treeChartMenuItem });
		
		// The plan menu button's title is only an image, with no text.
		String imageTitle = Canvas.imgHTML(Images.EXPLAIN_PLAN);
		planMenuButton = new ToolStripMenuButton(imageTitle, planMenu);
		planMenuButton.setTooltip("选择显示方式");
	}
	
	
	/**
	 * 选定树表的节点展现
	 * @param actionType
	 */
	private void setSelectionIndex(int actionType) {
		// Plan rows are matched by their index value, not their position. Example: the selected
		// row has index 3 and Next is clicked, so the target becomes 4 and the scan below selects
		// the row with index 4. With no selection the start is -1, so Next targets 0 and Previous
		// targets -2. When no row matches, the selection is left as it was.
		int selectionIndex = -1;
		
		CommonTreeTable planTreeTable = sqlExplainPanel.getPlanTreeTable();
		
		// The index of the element at position 0 serves as the last index; Last jumps to it and
		// resetActionStatus uses it as the upper bound.
		int rootIndex = ((IExplainPlanInfo) planTreeTable.getElement(0)).getIndex();
		if (planTreeTable.getSelectElement() == null) {
			selectionIndex = -1;
		} else {
			IExplainPlanInfo explainPlanInfo = (IExplainPlanInfo) planTreeTable.getSelectElement();
			selectionIndex = explainPlanInfo.getIndex();
		}
		
		if (actionType == ACTION_TYPE_FIRST) {
			selectionIndex = 0;
		} else if (actionType == ACTION_TYPE_PREVIOUS) {
			selectionIndex--;
		} else if (actionType == ACTION_TYPE_NEXT) {
			selectionIndex++;
		} else if (actionType == ACTION_TYPE_LAST) {
			selectionIndex = rootIndex;
		}
		
		// A linear scan that stops at the first match, so if indexes repeat, the earliest position
		// wins.
		for (int i = 0; i < planTreeTable.getElements().length; i++) {
			IExplainPlanInfo explainPlanInfo = (IExplainPlanInfo) planTreeTable.getElement(i);
			if (explainPlanInfo.getIndex() == selectionIndex) {
				planTreeTable.selectElement(explainPlanInfo);
				break;
			}
		}
	}
	
	
	/**
	 * 重置Action
	 */
	public void resetActionStatus() {
		// Example with the last index at 5: a selected 0 disables First and Previous and enables
		// Next and Last; a selected 5 does the reverse; a selected 3 enables all four.
		CommonTreeTable planTreeTable = sqlExplainPanel.getPlanTreeTable();
		
		int rootIndex = ((IExplainPlanInfo) planTreeTable.getElement(0)).getIndex();
		int selectionIndex = -1;
		if (planTreeTable.getSelectElement() == null) {
			selectionIndex = -1;
		} else {
			IExplainPlanInfo explainPlanInfo = (IExplainPlanInfo) planTreeTable.getSelectElement();
			selectionIndex = explainPlanInfo.getIndex();
		}
		
		// -1 stands for no selection, so a row whose index is -1 would also be treated as
		// unselected.
		if (selectionIndex != -1) {
			if (selectionIndex > 0) {
				firstButton.enable();
				previousButton.enable();
			} else {
				firstButton.disable();
				previousButton.disable();
			}
			
			if (selectionIndex < rootIndex) {
				nextButton.enable();
				lastButton.enable();
			} else {
				nextButton.disable();
				lastButton.disable();
			}
		} else {
			// With nothing selected, only forward moves are offered, and only if there is more
			// than index 0 to reach.
			if (rootIndex > 0) {
				firstButton.disable();
				previousButton.disable();
				
				nextButton.enable();
				lastButton.enable();
			} else {
				firstButton.disable();
				previousButton.disable();
				
				nextButton.disable();
				lastButton.disable();
			}
		}
	}
	
	
	/**
	 * 创建隐藏的CommonButton
	 */
	private CommonButton getCommonButton(final String src, final String srcDisable, 
			final String tooltip, final ClickHandler clickHandler) {
		// An anonymous subclass supplies icon, tooltip and click through overridden hooks. The
		// click hook calls the handler with a null event, so the handlers passed in must not read
		// their event; none of them here do. srcDisable may be null.
		CommonButton button = new CommonButton(1) {
			protected String getButtonImage() {
				return src;
			}
			
			protected String getButtonDisabledImage() {
				return srcDisable;
			}
			
			protected void onButtonClick() {
				clickHandler.onClick(null);
			}
			
			protected String getButtonTooltip() {
				return tooltip;
			}
		};
		// Starts hidden so the chart controls do not appear until showPanelButtons decides they
		// should.
		button.hide();
		return button;
	}
	

	/**
	 * The private overload always tells the panel to change its display. The public one with false
	 * only refreshes the menu icons, so the panel can sync the menu without another change being
	 * triggered.
	 */
	private void resetPlanShowType(int changeShowType) {
		resetPlanShowType(changeShowType, true);
	}
	
	
	public void resetPlanShowType(int changeShowType, boolean changeDate) {
		planShowType = changeShowType;
		
		// Exactly one item gets the check icon when planShowType equals one of the three modes;
		// any other value leaves all three without it.
		treeMenuItem.setIcon(planShowType == SQLExplainPanel.EXPLAIN_PANEL_SHOW_TYPE_TREE ? Images.SELECT_MESSAGE_BUTTON : null);
		textMenuItem.setIcon(planShowType == SQLExplainPanel.EXPLAIN_PANEL_SHOW_TYPE_STR ? Images.SELECT_MESSAGE_BUTTON : null);
		treeChartMenuItem.setIcon(planShowType == SQLExplainPanel.EXPLAIN_PANEL_SHOW_TYPE_PIC ? Images.SELECT_MESSAGE_BUTTON : null);
		// The items are set again and the button redrawn so the moved icon becomes visible.
		planMenu.setData(new MenuItem[]{ treeMenuItem, textMenuItem, treeChartMenuItem });
		planMenuButton.redraw();
		
		if (changeDate) {
			sqlExplainPanel.changeShowType(changeShowType);
		}
	}
	
	
	public void showPanelButtons(Canvas panel) {
		// A canvas that is not an SQLExplainPanel hides every control, including the plan menu.
		// Table mode shows the four navigation buttons and chart mode shows the chart tools. Any
		// other stored mode, such as text, leaves only the plan menu visible.
		boolean sqlPlanTableShow = (panel instanceof SQLExplainPanel)
				&& (DEM.preference.customPreference.managerSqlPlanShow == SQLExplainPanel.EXPLAIN_PANEL_SHOW_TYPE_TREE);
		boolean sqlPlanChartShow = (panel instanceof SQLExplainPanel)
				&& (DEM.preference.customPreference.managerSqlPlanShow == SQLExplainPanel.EXPLAIN_PANEL_SHOW_TYPE_PIC);
		boolean planMenuButtonShow = panel instanceof SQLExplainPanel;
		
		planMenuButton.setVisible(planMenuButtonShow);
		
		firstButton.setVisible(sqlPlanTableShow);
		previousButton.setVisible(sqlPlanTableShow);
		nextButton.setVisible(sqlPlanTableShow);
		lastButton.setVisible(sqlPlanTableShow);
		
		stasksAllCollapseButton.setVisible(sqlPlanChartShow);
		stasksAllExtendButton.setVisible(sqlPlanChartShow);
		rotationButton.setVisible(sqlPlanChartShow);
		rotationClockButton.setVisible(sqlPlanChartShow);
		lineTypeMenuButton.setVisible(sqlPlanChartShow);
		zoomUpButton.setVisible(sqlPlanChartShow);
		zoomDownButton.setVisible(sqlPlanChartShow);
		xGapUpButton.setVisible(sqlPlanChartShow);
		xGapDownButton.setVisible(sqlPlanChartShow);
		yGapUpButton.setVisible(sqlPlanChartShow);
		yGapDownButton.setVisible(sqlPlanChartShow);
		pngButton.setVisible(sqlPlanChartShow);
	}
	
	
	/**
	 * Builds a new list on each call but returns the same widget instances, with the plan menu
	 * button last.
	 */
	public List<Canvas> getButtons() {
		List<Canvas> buttonList = new ArrayList<Canvas>();
		
		buttonList.add(firstButton);
		buttonList.add(previousButton);
		buttonList.add(nextButton);
		buttonList.add(lastButton);
		buttonList.add(stasksAllCollapseButton);
		buttonList.add(stasksAllExtendButton);
		buttonList.add(rotationButton);
		buttonList.add(rotationClockButton);
		buttonList.add(lineTypeMenuButton);
		buttonList.add(zoomUpButton);
		buttonList.add(zoomDownButton);
		buttonList.add(xGapUpButton);
		buttonList.add(xGapDownButton);
		buttonList.add(yGapUpButton);
		buttonList.add(yGapDownButton);
		buttonList.add(pngButton);
		buttonList.add(planMenuButton);
		
		return buttonList;
	}
	
	
	//////////////////////////////////////////Getter & Setter
	
	public void setSqlExplainPanel(SQLExplainPanel sqlExplainPanel) {
		// Must be called before any button is clicked, because the handlers dereference this panel
		// when they run.
		this.sqlExplainPanel = sqlExplainPanel;
	}
	
}
