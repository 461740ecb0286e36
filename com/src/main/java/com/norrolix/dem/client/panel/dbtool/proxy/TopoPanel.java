/*
 * Draws a three-tier topology of a proxy session: one MS node in the top tier, PS nodes in the
 * middle and DB nodes at the bottom, joined by MS-to-PS lines and by PS-to-DB lines titled with
 * session counts. initPanel creates a timer and then selects and clicks the auto-refresh button,
 * whose handler runs refresh at once and again at the chosen interval. refresh fetches the session
 * through the async proxy service and hands it to drawTopo. drawTopo lays out the tiers on its
 * first call; later calls update the MS menu, rebuild the DB or PS tier when its member set
 * changes, and otherwise update node status and line titles in place. Three line maps hold the
 * same line objects keyed from each end, so dragging an MS, PS or DB node can redraw every line
 * attached to it.
 */
package com.norrolix.dem.client.panel.dbtool.proxy;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonButton;
import com.norrolix.common.gwt.gui.draw.Bound;
import com.norrolix.common.gwt.gui.draw.DmDrawGroup;
import com.norrolix.common.gwt.gui.draw.DmDrawImage;
import com.norrolix.common.gwt.gui.draw.DmDrawItem;
import com.norrolix.common.gwt.gui.draw.DmDrawLabel;
import com.norrolix.common.gwt.gui.draw.DmDrawLine;
import com.norrolix.common.gwt.gui.draw.DrawUtil;
import com.norrolix.common.gwt.util.CUnitUtil;
import com.norrolix.common.gwt.util.Color;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.dbtool.proxy.Message;
import com.norrolix.dem.client.model.dbtool.proxy.DemSession;
import com.norrolix.dem.client.model.dbtool.proxy.PsSite;
import com.norrolix.dem.client.model.dbtool.proxy.Site;
import com.norrolix.dem.client.navigate.dbtool.node.proxy.ProxyNode;
import com.norrolix.dem.client.panel.BasePanel;
import com.norrolix.dem.client.service.dbtool.proxy.IProxyService;
import com.norrolix.dem.client.service.dbtool.proxy.IProxyServiceAsync;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.DragAppearance;
import com.smartgwt.client.types.SelectionType;
import com.smartgwt.client.types.TitleRotationMode;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.drawing.DrawGroup;
import com.smartgwt.client.widgets.drawing.DrawImage;
import com.smartgwt.client.widgets.drawing.DrawItem;
import com.smartgwt.client.widgets.drawing.DrawPane;
import com.smartgwt.client.widgets.drawing.Point;
import com.smartgwt.client.widgets.drawing.events.DragMove;
import com.smartgwt.client.widgets.drawing.events.DragMoveHandler;
import com.smartgwt.client.widgets.drawing.events.DragStart;
import com.smartgwt.client.widgets.drawing.events.DragStartHandler;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.events.DragRepositionMoveEvent;
import com.smartgwt.client.widgets.events.DragRepositionMoveHandler;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.menu.Menu;
import com.smartgwt.client.widgets.menu.MenuItem;
import com.smartgwt.client.widgets.menu.events.MenuItemClickEvent;
import com.smartgwt.client.widgets.toolbar.ToolStrip;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 拓扑图
 */
public class TopoPanel extends BasePanel {
	/**
	 * Auto-refresh timer whose run calls refresh. It is created in initPanel and cancelled by a
	 * manual refresh, by a failed fetch and by destroy.
	 */
	private Timer timer;
	/**
	 * Session being shown. Before each fetch, resetDemSession replaces it with the node's current
	 * proxy session when that is not null, and getPanelId appends its id.
	 */
	private DemSession demSession;
	private ProxyNode node;

	private ToolStrip toolStrip;
	private SelectItem autoRefreshFrequenceItem;
	private CommonButton autoRefreshButton;

	/**
	 * Node canvases and DB groups are placed in topoPane, while connecting lines are drawn in
	 * linePane; createContent adds topoPane as a child of linePane.
	 */
	private DrawPane topoPane;
	private DrawPane linePane;

	/**
	 * GWT deferred-binding async proxy; refresh calls getSessionInfo on it.
	 */
	private IProxyServiceAsync proxyService = GWT.create(IProxyService.class);

	// 节点大小
	private static final int NODESIZE = 81;

	/**
	 * Image sources for the node kinds; MS and PS nodes use the same image, and CUR_MS_IMAGE marks
	 * the selected item in the MS menu.
	 */
	private static final String MS_RUN_IMAGE = Images.PROXY_SITE;
	private static final String PS_RUN_IMAGE = Images.PROXY_SITE;
	private static final String DB_IMAGE = Images.DATABASE_LOGO;
	private static final String CUR_MS_IMAGE = Images.CHECKED;

	/**
	 * Line colours taken from the chart palette: entry 2 for MS-to-PS lines and entry 4 for
	 * PS-to-DB lines.
	 */
	private static String MS_TO_PS_LINE_COLOR = Color.CHARTS_SIMPLE[2];
	private static String DB_TO_PS_LINE_COLOR = Color.CHARTS_SIMPLE[4];
	/**
	 * Fill and border colours per tier; BREAKDOWN_BORDER_COLOR is the border a stopped node
	 * alternates to while its blink timer runs.
	 */
	private static final String MS_LAYOUT_COLOR = "#FFD966";
	private static final String MS_LAYOUT_BORDER_COLOR = "#D6B656";
	private static final String PS_LAYOUT_COLOR = "#C2E0B8";
	private static final String PS_LAYOUT_BORDER_COLOR = "#82B366";
	private static final String BREAKDOWN_BORDER_COLOR = "#B85450";
	private static final String DB_LAYOUT_COLOR = "#ccccdd";

	/**
	 * Bounds of the three tier containers, computed on the first draw. msContainerBound also
	 * serves as the first-draw flag: it stays null until a session with at least one MS arrives,
	 * and it is set back to null by a layout reset.
	 */
	private Bound msContainerBound;
	private Bound psContainerBound;
	private Bound dbContainerBound;

	/**
	 * ms 节点与ps节点的关联线 <br>
	 * Map<psNodeInfo, line>
	 */
	private Map<NodeInfo, DmDrawLine> msNodeInfo2PsNodeInfoLineMap = new HashMap<NodeInfo, DmDrawLine>();

	/**
	 * ps节点与db节点的关联线 <br>
	 * Map<psNodeInfo, Map<dbDrawGroup, line>>
	 */
	private Map<NodeInfo, Map<DrawGroup, DmDrawLine>> psNodeInfo2DbDrawGroupLineMap = new HashMap<NodeInfo, Map<DrawGroup, DmDrawLine>>();

	/**
	 * 线的数据结构，用于db节点移动
	 * 
	 * db节点与ps节点的关联线 <br>
	 * Map<dbDrawGroup, Map<psNodeInfo, DmDrawLine>>
	 */
	private Map<DrawGroup, Map<NodeInfo, DmDrawLine>> dbDrawGroup2psNodeInfoLineMap = new HashMap<DrawGroup, Map<NodeInfo, DmDrawLine>>();

	/**
	 * 当前选中Ms
	 */
	private Site currentMs;

	/**
	 * Context menu on the MS node with one item per MS service name; clicking an item makes that
	 * site currentMs and moves the check icon to it.
	 */
	private Menu msMenu;

	/**
	 * Menu item to its Site. drawTopo clears and refills it on each update, so every item points
	 * to the Site object from the latest session.
	 */
	private Map<MenuItem, Site> msMenuItemSiteMap = new HashMap<MenuItem, Site>();

	/**
	 * Service name to menu item. drawTopo uses it to recognise MSs across refreshes and to remove
	 * the items of MSs that no longer appear.
	 */
	private Map<String, MenuItem> msStringMenuItemMap = new HashMap<String, MenuItem>();

	/**
	 * ms节点及其偏移显示的副本节点
	 */
	private NodeInfo msNodeInfo, msNodeInfoCopy;

	/**
	 * DB groups keyed by service name. It is null until the DB tier is first drawn and after a
	 * layout reset.
	 */
	private Map<String, DmDrawGroup> dbDmDrawGroupMap;

	/**
	 * PS nodes keyed by site name, the same key psDbMap uses. It is null until the PS tier is
	 * first drawn and after a layout reset.
	 */
	private Map<String, NodeInfo> psNodeInfoMap;

	/**
	 * Last pointer position of a DB group drag, shared by all DB groups. Each drag-move step moves
	 * the group by the change from this point and then stores the new point.
	 */
	private int dragStartX;
	private int dragStartY;

	public TopoPanel(ProxyNode node, DemSession demSession) {
		this.node = node;
		this.demSession = demSession;
	}

	@Override
	public String getPanelImage() {
		return Images.CHART_LINE;
	}

	@Override
	public String getPanelName() {
		return "拓扑图" + " - " + "\"" + demSession.toString() + "\"";
	}

	/**
	 * The tool strip is added first, so it comes before the drawing panes in the panel's member
	 * order.
	 */
	@Override
	protected void createPanel() {
		createToolStrip();
		createContent();
	}

	private void createToolStrip() {
		toolStrip = new ToolStrip();
		toolStrip.setWidth100();
		toolStrip.setHeight(30);
		this.addMember(toolStrip);

		Label autoRefreshFrequenceLabel = new Label("刷新间隔(S):");
		autoRefreshFrequenceLabel.setWidth(70);
		this.autoRefreshFrequenceItem = new SelectItem();
		this.autoRefreshFrequenceItem.setShowTitle(false);
		this.autoRefreshFrequenceItem.setWidth(60);
		// Refresh interval choices in seconds; the default of 5 means a 5000 ms repeat.
		this.autoRefreshFrequenceItem.setValueMap("5", "10", "15", "30", "60");
		this.autoRefreshFrequenceItem.setValue("5");
		// Changing the interval re-fires the auto-refresh click. If the button is selected, this
		// reschedules the timer at the new interval; if not, it only cancels the timer.
		this.autoRefreshFrequenceItem.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				autoRefreshButton.fireEvent(new ClickEvent(autoRefreshButton.getJsObj()));
			}
		});
		this.autoRefreshButton = new CommonButton(1) {
			@Override
			protected String getButtonImage() {
				return Images.REFRESH_AUTO;
			}

			@Override
			protected String getButtonDisabledImage() {
				return Images.REFRESH_AUTO_DISABLED;
			}

			@Override
			protected void onButtonClick() {
				// Any running schedule is stopped first, so a deselected button leaves
				// auto-refresh off.
				if (timer != null) {
					timer.cancel();
				}
				if (autoRefreshButton.getSelected()) {
					// Refreshes immediately and then repeats; for example "10" gives
					// scheduleRepeating(10000).
					timer.run();
					String freq = autoRefreshFrequenceItem.getValueAsString();
					timer.scheduleRepeating(Integer.valueOf(freq) * 1000);
				}
			}

			@Override
			protected String getButtonTooltip() {
				return "启动自动刷新";
			}
		};
		autoRefreshButton.setShowDisabled(false);
		autoRefreshButton.setShowDown(true);
		autoRefreshButton.setShowRollOver(false);
		// CHECKBOX makes the button a toggle, and onButtonClick reads its selected state.
		autoRefreshButton.setActionType(SelectionType.CHECKBOX);

		toolStrip.addMember(autoRefreshFrequenceLabel);
		toolStrip.addFormItem(autoRefreshFrequenceItem);
		toolStrip.addMember(autoRefreshButton);

		CommonButton refreshButton = new CommonButton(1);
		refreshButton.setTitle("手动刷新");
		refreshButton.setIcon(Images.REFRESH);
		refreshButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				// A manual refresh stops the repeating schedule and then fetches once.
				if (timer != null) {
					timer.cancel();
				}
				refresh();
			}
		});
		toolStrip.addMember(refreshButton);

		CommonButton resetLayoutButton = new CommonButton(1);
		resetLayoutButton.setTitle("重置布局");
		resetLayoutButton.setIcon(Images.REVERT);
		// Destroys every line, both MS nodes, all DB groups and all PS nodes, then clears the
		// state that drawTopo tests. The next refresh therefore takes the first-draw path and
		// places every node at its default position again. Nothing is redrawn until that refresh,
		// whether manual or timed.
		resetLayoutButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				// 干掉所有ms到ps的line
				for (DmDrawLine line : msNodeInfo2PsNodeInfoLineMap.values()) {
					line.destroy();
				}
				// 干掉所有ps到db的line
				for (Map<DrawGroup, DmDrawLine> lineMap : psNodeInfo2DbDrawGroupLineMap.values()) {
					for (DmDrawLine line : lineMap.values()) {
						line.destroy();
					}
				}
				// 干掉msNodeInfo
				msNodeInfo.destroy();
				msNodeInfoCopy.destroy();
				// 干掉db节点
				for (DmDrawGroup dmDrawGroup : dbDmDrawGroupMap.values()) {
					dmDrawGroup.destroy();
				}
				// 干掉ps节点
				for (NodeInfo psNodeInfo : psNodeInfoMap.values()) {
					psNodeInfo.destroy();
				}
				// A null msContainerBound sends the next drawTopo down the first-draw branch, and
				// null node maps make both the DB tier and the PS tier rebuild.
				msContainerBound = null;
				dbDmDrawGroupMap = null;
				psNodeInfoMap = null;

				// Fresh line maps drop the references to the lines destroyed above.
				msNodeInfo2PsNodeInfoLineMap = new HashMap<NodeInfo, DmDrawLine>();
				dbDrawGroup2psNodeInfoLineMap = new HashMap<DrawGroup, Map<NodeInfo, DmDrawLine>>();
				psNodeInfo2DbDrawGroupLineMap = new HashMap<NodeInfo, Map<DrawGroup, DmDrawLine>>();
			}
		});
		toolStrip.addMember(resetLayoutButton);
	}

	private void createContent() {
		topoPane = new DrawPane();
		topoPane.setWidth100();
		topoPane.setHeight100();
		
		linePane = new DrawPane();
		linePane.setWidth100();
		linePane.setHeight100();
		
		// The node pane is nested inside the line pane, and only linePane becomes a member of the
		// panel.
		linePane.addChild(topoPane);

		addMember(linePane);
	}

	@Override
	protected void initPanel() {
		// The timer must exist before the click below, because onButtonClick calls timer.run when
		// the button is selected.
		timer = new Timer() {
			@Override
			public void run() {
				refresh();
			}
		};
		// Selecting and then clicking starts auto-refresh as soon as the panel opens, at the
		// default 5-second interval.
		autoRefreshButton.select();
		autoRefreshButton.fireEvent(new ClickEvent(autoRefreshButton.getJsObj()));
	}

	@Override
	public void destroy() {
		// Cancelling here stops timed refreshes from drawing into a panel that has been destroyed.
		if (timer != null) {
			timer.cancel();
		}
		super.destroy();
	}

	@Override
	public void refresh() {
		// Picks up the node's latest session before each request.
		resetDemSession();
		proxyService.getSessionInfo(demSession, new AsyncCallback<DemSession>() {
			@Override
			public void onFailure(Throwable caught) {
				// A failed fetch stops auto-refresh and opens an error dialog. The toggle button
				// keeps its selected state.
				if (timer != null) {
					timer.cancel();
				}
				Message.openError("获取Ms信息失败!", caught,
						ProxyNode.getProxyConnTreeNode(node));
			}

			@Override
			public void onSuccess(DemSession result) {
				try {
					// Any exception from drawTopo is swallowed, so a failed draw leaves the
					// current picture in place and the timer keeps running.
					drawTopo(result);
				} catch (Exception e) {
				}
			}
		});
	}

	/**
	 * Builds or updates the picture from one session. The MS part is handled first (first-draw or
	 * update), then the DB tier, then the PS tier. The DB tier has to come before the PS tier
	 * because the PS-to-DB lines are drawn to the groups held in dbDmDrawGroupMap.
	 */
	private void drawTopo(DemSession session) throws Exception {
		List<Site> msList = session.getMsList();
		List<PsSite> psList = session.getPsList();
		Map<String, Map<String, Integer>> psDbMap = session.getPsDbMap();
		List<Site> dbList = session.getDbList();

		// 第一次
		if (this.msContainerBound == null) {
			// With no MS, nothing is drawn at all and msContainerBound stays null, so the next
			// refresh tries the first draw again.
			if (msList == null || msList.isEmpty()) {
				return;
			}
			int weight = topoPane.getWidth();
			int height = topoPane.getHeight();

			int levelIndex = 0;
			// Three container bounds are taken in order, one per tier: MS, then PS, then DB.
			List<Bound> topoContainerBoundList = DrawUtil.getContainerBounds(0, 0, weight, height, 3, true, 10, 50, null);
			this.msContainerBound = topoContainerBoundList.get(levelIndex++);
			this.psContainerBound = topoContainerBoundList.get(levelIndex++);
			this.dbContainerBound = topoContainerBoundList.get(levelIndex++);
			// 绘制msNodeInfo
			int horizontalSpace = (this.msContainerBound.getWidth() - 20 - NODESIZE) / 2;
			Bound bound = new Bound();
			bound.setX(this.msContainerBound.getX() + 10 + horizontalSpace);
			bound.setY(this.msContainerBound.getY() + 50);
			bound.setWidth(NODESIZE);
			bound.setHeight(NODESIZE);

			// 副本节点的位置，相对ms节点偏移10
			Bound msNodeInfoCopyBound = new Bound();
			// The copy is offset 10 px right and 10 px up from the MS node. It is created before
			// currentMs is reassigned, so on the very first draw its site is null and it shows no
			// content until a site is set.
			msNodeInfoCopyBound.setX(this.msContainerBound.getX() + 10 + horizontalSpace + 10);
			msNodeInfoCopyBound.setY(this.msContainerBound.getY() + 50 - 10);
			msNodeInfoCopyBound.setWidth(NODESIZE);
			msNodeInfoCopyBound.setHeight(NODESIZE);

			msNodeInfoCopy = drawNodeInfo(topoPane, msNodeInfoCopyBound, null, null, currentMs, MS_LAYOUT_COLOR, BREAKDOWN_BORDER_COLOR, MS_LAYOUT_BORDER_COLOR, false, true);

			// The session has at least one MS here, as checked above.
			currentMs = msList.get(0);
			msNodeInfo = drawNodeInfo(topoPane, bound, MS_RUN_IMAGE, currentMs.getName(), currentMs, MS_LAYOUT_COLOR, BREAKDOWN_BORDER_COLOR, MS_LAYOUT_BORDER_COLOR, true, false);

			// The copy takes the MS node's fill and border so the two look alike.
			msNodeInfoCopy.setBackgroundColor(msNodeInfo.getBackgroundColor());
			msNodeInfoCopy.setBorder(msNodeInfo.getBorder());

			// ---------------------------------------添加ms节点移动事件------------------------------------------
			msNodeInfo.addDragRepositionMoveHandler(new DragRepositionMoveHandler() {
				public void onDragRepositionMove(DragRepositionMoveEvent event) {
					msNodeInfoCopy.moveTo(msNodeInfo.getLeft() + 10, msNodeInfo.getTop() - 10);
					// Putting a new value under an existing key does not change the key set, so
					// iterating over keySet while replacing lines is allowed.
					for (NodeInfo psNodeInfo : msNodeInfo2PsNodeInfoLineMap.keySet()) {
						DmDrawLine oldLine = msNodeInfo2PsNodeInfoLineMap.get(psNodeInfo);
						oldLine.destroy();
						DmDrawLine newLine = drawLine(linePane, new Point(msNodeInfo.getLeft() + msNodeInfo.getWidth() / 2, msNodeInfo.getTop() + msNodeInfo.getHeight() / 2), new Point(psNodeInfo.getLeft() + psNodeInfo.getWidth() / 2, psNodeInfo.getTop() + psNodeInfo.getHeight() / 2), MS_TO_PS_LINE_COLOR, -1, null, null);
						msNodeInfo2PsNodeInfoLineMap.put(psNodeInfo, newLine);
					}
				}
			});

			// Builds one menu item per MS. The first item gets the check icon because currentMs is
			// msList.get(0).
			msMenu = new Menu();
			msNodeInfo.setContextMenu(msMenu);
			for (int i = 0; i < msList.size(); i++) {
				Site ms = msList.get(i);
				MenuItem msItem = new MenuItem();
				msMenuItemSiteMap.put(msItem, ms);
				msStringMenuItemMap.put(ms.getServiceName(), msItem);
				msItem.setTitle(ms.getServiceName());
				if (i == 0) {
					msItem.setIcon(CUR_MS_IMAGE);
				}
				msMenu.addItem(msItem);

				msItem.addClickHandler(new com.smartgwt.client.widgets.menu.events.ClickHandler() {
					@Override
					public void onClick(MenuItemClickEvent event) {
						// Each item is removed and re-added with its icon updated, leaving the
						// check only on the clicked item. The MS node and its copy are then
						// redrawn with the chosen site.
						Menu menu = event.getMenu();
						MenuItem[] newItems = menu.getItems();
						MenuItem curItem = event.getItem();

						for (MenuItem item : newItems) {
							menu.removeItem(item);
							if (item == curItem) {
								item.setIcon(CUR_MS_IMAGE);
							} else {
								item.setIcon("");
							}
							menu.addItem(item);
						}

						currentMs = msMenuItemSiteMap.get(curItem);
						msNodeInfo.setTitle(currentMs.getName());
						msNodeInfo.setSite(currentMs);
						msNodeInfo.redraw();

						msNodeInfoCopy.setSite(currentMs);
						msNodeInfoCopy.redraw();
					}
				});
			}
		}
		// 更新，非第一次
		else {
			// Update path. Any exception in the MS update is swallowed, leaving the MS node as it
			// was.
			try {
				// 更新ms
				msMenuItemSiteMap.clear();
				boolean reset = false;
				for (Site ms : msList) {
					// A service name not seen before gets a new unchecked item with the same
					// selection handler as on the first draw.
					if (msStringMenuItemMap.get(ms.getServiceName()) == null) {
						MenuItem msItem = new MenuItem();
						msItem.setTitle(ms.getServiceName());
						msMenu.addItem(msItem);

						msMenuItemSiteMap.put(msItem, ms);
						msStringMenuItemMap.put(ms.getServiceName(), msItem);

						msItem.addClickHandler(new com.smartgwt.client.widgets.menu.events.ClickHandler() {
							@Override
							public void onClick(MenuItemClickEvent event) {
								Menu menu = event.getMenu();
								MenuItem[] newItems = menu.getItems();
								MenuItem curItem = event.getItem();

								for (MenuItem item : newItems) {
									menu.removeItem(item);
									if (item == curItem) {
										item.setIcon(CUR_MS_IMAGE);
									} else {
										item.setIcon("");
									}
									menu.addItem(item);
								}

								currentMs = msMenuItemSiteMap.get(curItem);
								msNodeInfo.setTitle(currentMs.getName());
								msNodeInfo.setSite(currentMs);
								msNodeInfo.redraw();

								msNodeInfoCopy.setSite(currentMs);
								msNodeInfoCopy.redraw();
							}
						});
					} else {
						MenuItem item = msStringMenuItemMap.get(ms.getServiceName());
						// If the selected MS is still listed, currentMs becomes its fresh Site
						// object and the selection is kept.
						if (currentMs.getServiceName().equals(ms.getServiceName())) {
							currentMs = ms;
							reset = true;
						}
						msMenuItemSiteMap.put(item, ms);
					}
				}
				// If the selected MS has disappeared, selection falls back to the first listed MS.
				// For example, with B selected and a new list of [A, C], currentMs becomes A and
				// only A's item is checked.
				if (!reset) {
					currentMs = msList.get(0);
					MenuItem[] newItems = msMenu.getItems();
					for (MenuItem item : newItems) {
						msMenu.removeItem(item);
						if (item == msStringMenuItemMap.get(currentMs.getServiceName())) {
							item.setIcon(CUR_MS_IMAGE);
						} else {
							item.setIcon("");
						}
						msMenu.addItem(item);
					}
				}
				// Rebuilds the name-to-item map from the current list only, then removes from the
				// menu the items whose names are missing. With an old map of {A, B, C} and a list
				// of [A, C], B's item is removed.
				Map<String, MenuItem> tempMsStringMenuItemMap = new HashMap<String, MenuItem>();
				for (Site ms : msList) {
					tempMsStringMenuItemMap.put(ms.getServiceName(), msStringMenuItemMap.get(ms.getServiceName()));
				}
				for (String str : msStringMenuItemMap.keySet()) {
					if (!tempMsStringMenuItemMap.containsKey(str)) {
						msMenu.removeItem(msStringMenuItemMap.get(str));
					}
				}
				msStringMenuItemMap = tempMsStringMenuItemMap;
	
				// The MS node and its copy show currentMs. redraw changes the contents only when
				// that site is not stopped.
				this.msNodeInfo.setTitle(currentMs.getName());
				this.msNodeInfo.setSite(currentMs);
				this.msNodeInfo.redraw();

				this.msNodeInfoCopy.setSite(currentMs);
				this.msNodeInfoCopy.redraw();
			} catch (Exception e) {
			}
		}

		if (dbList != null && dbList.size() > 0) {
			// Spreads n nodes with n+1 equal gaps inside 10 px margins. For width 600 and 3 DBs:
			// (600-20-243)/4 = 84, so the nodes start at containerX plus 94, 259 and 424.
			int horizontalSpace = (dbContainerBound.getWidth() - 20 - NODESIZE * dbList.size()) / (dbList.size() + 1);

			// The DB tier is rebuilt on the first draw, when the count changes, or when any name
			// is unknown. Otherwise the existing groups are left untouched.
			if (dbDmDrawGroupMap == null || dbDmDrawGroupMap.size() != dbList.size() || !isAllDbExists(dbList)) {
				// Tearing down DB groups also destroys their PS lines and empties both PS-DB line
				// maps; MS-to-PS lines are kept. If the PS set has not changed, the PS update
				// branch below then finds no DB lines for each running PS and draws them again to
				// the new groups.
				if (dbDmDrawGroupMap != null) {
					for (DmDrawGroup dmDrawGroup : dbDmDrawGroupMap.values()) {
						// A DB with no PS lines has no entry in the line map.
						Map<NodeInfo, DmDrawLine> lineMap = dbDrawGroup2psNodeInfoLineMap.get(dmDrawGroup.getDmDrawGroup());
						if (lineMap != null) {
							for (DmDrawLine dmDrawLine : lineMap.values()) {
								dmDrawLine.destroy();
							}
						}
						dmDrawGroup.destroy();
					}
					dbDrawGroup2psNodeInfoLineMap = new HashMap<DrawGroup, Map<NodeInfo, DmDrawLine>>();
					psNodeInfo2DbDrawGroupLineMap = new HashMap<NodeInfo, Map<DrawGroup, DmDrawLine>>();
					dbDmDrawGroupMap = new HashMap<String, DmDrawGroup>();
				} else {
					dbDmDrawGroupMap = new HashMap<String, DmDrawGroup>();
				}
				for (int j = 0; j < dbList.size(); j++) {
					Site db = dbList.get(j);
					String dbName = db.getServiceName();

					Bound bound = new Bound();
					bound.setX(this.dbContainerBound.getX() + 10 + (j + 1) * horizontalSpace + j * NODESIZE);
					bound.setY(this.dbContainerBound.getY() + 50);
					bound.setWidth(NODESIZE);
					bound.setHeight(NODESIZE);
					// The group is created and drawn first, so the image and the label can join
					// it.
					DmDrawGroup dmDrawGroup = drawGroup(this.topoPane, bound);
					DmDrawImage dmDrawImage = drawNodeImage(this.topoPane, bound, dmDrawGroup, DB_IMAGE, dbName, db, DB_LAYOUT_COLOR);
					String content = dbName;
					// Type 0 and 1 get a type prefix on the label.
					if (db.getType() == 0) {
						content = "[DM]" + dbName;
					} else if (db.getType() == 1) {
						content = "[DM6]" + dbName;
					}
					// The label's bound starts at the image's left edge, just below the image.
					bound = new Bound();

					bound.setX(dmDrawImage.getDrawImage().getLeft());
					bound.setY(dmDrawImage.getDrawImage().getTop() + dmDrawImage.getDrawImage().getHeight());

					DmDrawLabel dmDrawLabel = drawLabel(this.topoPane, bound, dmDrawGroup, content, 14);

					// The image must be item 0: the drag handlers and the PS tier cast the first
					// item to an image to find line endpoints and the DB Site.
					dmDrawGroup.setDmDrawItems(new DmDrawItem[] {
							dmDrawImage, dmDrawLabel
					});

					// Shifts the label so that its centre lines up with the image centre, and
					// moves its top to its old centre y. For example, an image at left 100 and
					// width 81 with a label 120 wide (centre 160) moves the label to left
					// 100-(160-100-40) = 80.
					Point labelCenterPoint = dmDrawLabel.getDrawLabel().getCenter();

					dmDrawLabel.getDrawLabel().moveTo(

					dmDrawImage.getDrawImage().getLeft() - (labelCenterPoint.getX() - dmDrawImage.getDrawImage().getLeft() - dmDrawImage.getDrawImage().getWidth() / 2),

					labelCenterPoint.getY());

					// ---------------------------------------添加db节点移动事件------------------------------------------
					dmDrawGroup.getDmDrawGroup().addDragStartHandler(new DragStartHandler() {
						@Override
						public void onDragStart(DragStart event) {
							// Records the pointer at the start of a drag for the delta arithmetic
							// in the move handler.
							dragStartX = event.getX();
							dragStartY = event.getY();
						}
					});
					
					dmDrawGroup.getDmDrawGroup().addDragMoveHandler(new DragMoveHandler() {
						@Override
						public void onDragMove(DragMove event) {
							
							DrawGroup group = (DrawGroup) event.getSource();
							
							DrawItem[] drawItems = group.getDrawItems();
							
							DrawImage dbDrawImage = (DrawImage) drawItems[0];
							
							int xDistince = event.getX() - dragStartX;
							int yDistince = event.getY() - dragStartY;
							// The group is moved by hand by the change since the last event, and
							// the stored point then advances so the next step is incremental.
							group.moveBy(xDistince, yDistince);
							dragStartX = event.getX();
							dragStartY = event.getY();

							// A DB with no PS lines, for example when every PS is stopped, just
							// moves.
							Map<NodeInfo, DmDrawLine> lineMap = dbDrawGroup2psNodeInfoLineMap.get(group);

							if (lineMap == null) {
								return;
							}

							for (NodeInfo psNodeInfo : lineMap.keySet()) {
								DmDrawLine oldLine = lineMap.get(psNodeInfo);
								// The session-count title is carried over to the replacement line.
								String title = oldLine.getDrawLine().getTitle();
								oldLine.destroy();
								
								DmDrawLine dmDrawLine = drawLine(linePane, new Point(psNodeInfo.getLeft() + psNodeInfo.getWidth() / 2, psNodeInfo.getTop() + psNodeInfo.getHeight() / 2), new Point(dbDrawImage.getLeft() + dbDrawImage.getWidth() / 2, dbDrawImage.getTop() + dbDrawImage.getHeight() / 2), DB_TO_PS_LINE_COLOR, -1, null, null);
								drawLineBytes(topoPane, dmDrawLine, title, null);
								lineMap.put(psNodeInfo, dmDrawLine);
								
								// The PS-side map must point to the same new line; otherwise a
								// later PS drag would destroy a stale line and leave the new one
								// behind.
								psNodeInfo2DbDrawGroupLineMap.get(psNodeInfo).put(group, dmDrawLine);
							}
							
							// Cancelled after the manual move and line redraw.
							event.cancel();
						}
					});
					dbDmDrawGroupMap.put(dbName, dmDrawGroup);
				}
			}
		}

		if (psList != null && psList.size() > 0) {
			// Same gap layout as the DB tier, applied to the PS container.
			int horizontalSpace = (psContainerBound.getWidth() - 20 - NODESIZE * psList.size()) / (psList.size() + 1);
			// The PS tier is rebuilt under the same conditions as the DB tier. Teardown destroys
			// each PS node together with its DB lines and MS line, and then resets all three line
			// maps, since every line in them ends at a PS.
			if (psNodeInfoMap == null || psNodeInfoMap.size() != psList.size() || !isAllPsExists(psList)) {
				if (psNodeInfoMap != null) {
					for (NodeInfo psNodeInfo : psNodeInfoMap.values()) {
						// A stopped PS, or one whose DB lines were dropped above, may have no
						// line entries.
						Map<DrawGroup, DmDrawLine> oldLineMap = psNodeInfo2DbDrawGroupLineMap.get(psNodeInfo);
						if (oldLineMap != null) {
							for (DmDrawLine dmDrawLine : oldLineMap.values()) {
								dmDrawLine.destroy();
							}
						}
						DmDrawLine oldMsLine = msNodeInfo2PsNodeInfoLineMap.get(psNodeInfo);
						if (oldMsLine != null) {
							oldMsLine.destroy();
						}
						psNodeInfo.destroy();
					}
					dbDrawGroup2psNodeInfoLineMap = new HashMap<DrawGroup, Map<NodeInfo, DmDrawLine>>();
					psNodeInfo2DbDrawGroupLineMap = new HashMap<NodeInfo, Map<DrawGroup, DmDrawLine>>();
					msNodeInfo2PsNodeInfoLineMap = new HashMap<NodeInfo, DmDrawLine>();
					psNodeInfoMap = new HashMap<String, NodeInfo>();
				} else {
					psNodeInfoMap = new HashMap<String, NodeInfo>();
				}
				for (int j = 0; j < psList.size(); j++) {
					Site ps = psList.get(j);
					String psName = ps.getName();
					Bound bound = null;
					bound = new Bound();
					bound.setX(this.psContainerBound.getX() + 10 + (j + 1) * horizontalSpace + j * NODESIZE);
					bound.setY(this.psContainerBound.getY() + 50);
					bound.setWidth(NODESIZE);
					bound.setHeight(NODESIZE);

					// PS nodes are draggable; their canvas is centred on this bound by
					// createNodeInfo.
					NodeInfo psNode = drawNodeInfo(topoPane, bound, PS_RUN_IMAGE, ps.getName(), ps, PS_LAYOUT_COLOR, BREAKDOWN_BORDER_COLOR, PS_LAYOUT_BORDER_COLOR, true, false);
					psNodeInfoMap.put(psName, psNode);

					bound = new Bound();
					bound.setX(psNode.getLeft());
					bound.setY(psNode.getTop() + (int) (psNode.getHeight() * 0.6));
					bound.setWidth(psNode.getWidth() + 10);
					bound.setHeight((int) (psNode.getHeight() * 0.4));

					// Dragging a PS node redraws its MS line, if it has one, and each of its DB
					// lines. Line titles are kept, and both PS-DB maps are updated with the new
					// lines.
					psNode.addDragRepositionMoveHandler(new DragRepositionMoveHandler() {
						public void onDragRepositionMove(DragRepositionMoveEvent event) {
							NodeInfo psNodeInfo = (NodeInfo) event.getSource();
							DmDrawLine line = msNodeInfo2PsNodeInfoLineMap.get(psNodeInfo);
							if (line != null) {
								line.destroy();
								line = drawLine(linePane, new Point(msNodeInfo.getLeft() + msNodeInfo.getWidth() / 2, msNodeInfo.getTop() + msNodeInfo.getHeight() / 2), new Point(psNodeInfo.getLeft() + psNodeInfo.getWidth() / 2, psNodeInfo.getTop() + psNodeInfo.getHeight() / 2),
										MS_TO_PS_LINE_COLOR, -1, null, null);
								msNodeInfo2PsNodeInfoLineMap.put(psNodeInfo, line);
							}

							Map<DrawGroup, DmDrawLine> lineMap = psNodeInfo2DbDrawGroupLineMap.get(psNodeInfo);
							if (lineMap == null) {
								return;
							}
							for (DrawGroup dbDrawGroup : lineMap.keySet()) {
								line = lineMap.get(dbDrawGroup);
								String title = line.getDrawLine().getTitle();
								line.destroy();
								DrawImage dbDrawImage = (DrawImage) dbDrawGroup.getDrawItems()[0];
								line = drawLine(linePane, new Point(psNodeInfo.getLeft() + psNodeInfo.getWidth() / 2, psNodeInfo.getTop() + psNodeInfo.getHeight() / 2), new Point(dbDrawImage.getLeft() + dbDrawImage.getWidth() / 2, dbDrawImage.getTop() + dbDrawImage.getHeight() / 2),
										DB_TO_PS_LINE_COLOR, -1, null, null);
								drawLineBytes(topoPane, line, title, null);
								lineMap.put(dbDrawGroup, line);
								dbDrawGroup2psNodeInfoLineMap.get(dbDrawGroup).put(psNodeInfo, line);
							}
						}
					});

					// Session counts for this PS are keyed by the DB's "ip:port". A DB missing
					// from the map gets the title "会话数:0".
					Map<String, Integer> dbs = psDbMap.get(ps.getName());
					for (DmDrawGroup dmDrawGroup : dbDmDrawGroupMap.values()) {
						DmDrawImage dmDrawImage = (DmDrawImage) dmDrawGroup.getDmDrawItems()[0];
						Site db = (Site) dmDrawImage.getElement();
						String dbString = db.getIp() + ":" + db.getPort();
						// A stopped PS breaks out at the first DB, so it gets no DB lines; the
						// check below also leaves it without an MS line.
						if (ps.isStop()) {
							break;
						}
						DrawImage drawImage = dmDrawImage.getDrawImage();
						DmDrawLine line = drawLine(linePane, new Point(psNode.getLeft() + psNode.getWidth() / 2, psNode.getTop() + psNode.getHeight() / 2), new Point(drawImage.getLeft() + drawImage.getWidth() / 2, drawImage.getTop() + drawImage.getHeight() / 2), DB_TO_PS_LINE_COLOR, -1, null,
								null);
						if (dbs != null && dbs.containsKey(dbString)) {
							drawLineBytes(topoPane, line, "会话数:" + dbs.get(dbString), null);
						} else {
							drawLineBytes(topoPane, line, "会话数:0", null);
						}

						// Each new line is registered in both directions, PS to DB group and DB
						// group to PS, so that either end's drag handler can find it.
						Map<DrawGroup, DmDrawLine> psLineMap = psNodeInfo2DbDrawGroupLineMap.get(psNode);
						if (psLineMap == null) {
							psLineMap = new HashMap<DrawGroup, DmDrawLine>();
							psNodeInfo2DbDrawGroupLineMap.put(psNode, psLineMap);
						}
						psLineMap.put(dmDrawGroup.getDmDrawGroup(), line);

						Map<NodeInfo, DmDrawLine> dbLineMap = dbDrawGroup2psNodeInfoLineMap.get(dmDrawGroup.getDmDrawGroup());
						if (dbLineMap == null) {
							dbLineMap = new HashMap<NodeInfo, DmDrawLine>();
							dbDrawGroup2psNodeInfoLineMap.put(dmDrawGroup.getDmDrawGroup(), dbLineMap);
						}
						dbLineMap.put(psNode, line);
					}

					if (!ps.isStop()) {
						DmDrawLine dmDrawLine = drawLine(linePane, new Point(msNodeInfo.getLeft() + msNodeInfo.getWidth() / 2, msNodeInfo.getTop() + msNodeInfo.getHeight() / 2), new Point(psNode.getLeft() + psNode.getWidth() / 2, psNode.getTop() + psNode.getHeight() / 2), MS_TO_PS_LINE_COLOR, -1, null,
								null);
						msNodeInfo2PsNodeInfoLineMap.put(psNode, dmDrawLine);
					}
				}
			} else {
				// Same PS set as before: each node gets its fresh Site, which also starts or stops
				// blinking through setSite, and its lines are brought in line with its running
				// state.
				for (int j = 0; j < psList.size(); j++) {
					Site ps = psList.get(j);
					String psName = ps.getName();
					try {
						NodeInfo psNodeInfo = psNodeInfoMap.get(psName);
						psNodeInfo.setSite(ps);
						psNodeInfo.redraw();

						Map<String, Integer> dbMap = psDbMap.get(psName);

						if (!ps.isStop()) {
							DmDrawLine line = msNodeInfo2PsNodeInfoLineMap.get(psNodeInfo);
							Map<DrawGroup, DmDrawLine> lineMap = psNodeInfo2DbDrawGroupLineMap.get(psNodeInfo);
							// When both the MS line and the DB lines exist, only the titles of
							// existing lines are updated. A DB absent from dbMap keeps its
							// previous count.
							if (line != null && lineMap != null) {
								for (DmDrawGroup dbGroup : dbDmDrawGroupMap.values()) {
									DmDrawLine dbLine = lineMap.get(dbGroup.getDmDrawGroup());
									if (dbLine == null) {
										continue;
									}
									// The DB's "ip:port" is the key into dbMap.
									Site db = (Site) ((DmDrawImage) dbGroup.getDmDrawItems()[0]).getElement();
									String contents = db.getIp() + ":" + db.getPort();
									if (dbMap.containsKey(contents)) {
										dbLine.getDrawLine().setTitle("会话数:" + dbMap.get(contents));
									}
								}
							} else {
								// Otherwise only the missing lines are drawn. This covers a PS
								// restarted after its lines were removed, and a PS whose DB lines
								// were dropped by a DB-tier rebuild.
								if (line == null) {
									DmDrawLine dmDrawLine = drawLine(linePane, new Point(msNodeInfo.getLeft() + msNodeInfo.getWidth() / 2, msNodeInfo.getTop() + msNodeInfo.getHeight() / 2), new Point(psNodeInfo.getLeft() + psNodeInfo.getWidth() / 2, psNodeInfo.getTop() + psNodeInfo.getHeight() / 2),
											MS_TO_PS_LINE_COLOR, -1, null, null);
									msNodeInfo2PsNodeInfoLineMap.put(psNodeInfo, dmDrawLine);
								}
								if (lineMap == null) {
									for (DmDrawGroup dmDrawGroup : dbDmDrawGroupMap.values()) {
										DmDrawImage dmDrawImage = (DmDrawImage) dmDrawGroup.getDmDrawItems()[0];
										Site db = (Site) dmDrawImage.getElement();
										String dbString = db.getIp() + ":" + db.getPort();
										if (ps.isStop()) {
											break;
										}
										DrawImage drawImage = dmDrawImage.getDrawImage();
										DmDrawLine line2 = drawLine(linePane, new Point(psNodeInfo.getLeft() + psNodeInfo.getWidth() / 2, psNodeInfo.getTop() + psNodeInfo.getHeight() / 2), new Point(drawImage.getLeft() + drawImage.getWidth() / 2, drawImage.getTop() + drawImage.getHeight() / 2),
												DB_TO_PS_LINE_COLOR, -1, null, null);
										if (dbMap != null && dbMap.containsKey(dbString)) {
											drawLineBytes(topoPane, line2, "会话数:" + dbMap.get(dbString), null);
										} else {
											drawLineBytes(topoPane, line2, "会话数:0", null);
										}

										Map<DrawGroup, DmDrawLine> psLineMap = psNodeInfo2DbDrawGroupLineMap.get(psNodeInfo);
										if (psLineMap == null) {
											psLineMap = new HashMap<DrawGroup, DmDrawLine>();
											psNodeInfo2DbDrawGroupLineMap.put(psNodeInfo, psLineMap);
										}
										psLineMap.put(dmDrawGroup.getDmDrawGroup(), line2);

										Map<NodeInfo, DmDrawLine> dbLineMap = dbDrawGroup2psNodeInfoLineMap.get(dmDrawGroup.getDmDrawGroup());
										if (dbLineMap == null) {
											dbLineMap = new HashMap<NodeInfo, DmDrawLine>();
											dbDrawGroup2psNodeInfoLineMap.put(dmDrawGroup.getDmDrawGroup(), dbLineMap);
										}
										dbLineMap.put(psNodeInfo, line2);
									}
								}
							}
						} else {
							// For a stopped PS, its DB lines are destroyed and removed from both
							// directions, and its MS line is destroyed and removed too, so a
							// restart redraws all of them.
							Map<DrawGroup, DmDrawLine> lineMap = psNodeInfo2DbDrawGroupLineMap.get(psNodeInfo);
							if (lineMap == null) {
								continue;
							}
							for (DrawGroup group : lineMap.keySet()) {
								lineMap.get(group).destroy();
								dbDrawGroup2psNodeInfoLineMap.get(group).remove(psNodeInfo);
							}
							msNodeInfo2PsNodeInfoLineMap.get(psNodeInfo).destroy();
							msNodeInfo2PsNodeInfoLineMap.remove(psNodeInfo);
							psNodeInfo2DbDrawGroupLineMap.remove(psNodeInfo);
						}
					} catch (Exception e) {
					}
				}
			}
		}
	}

	/**
	 * True when every listed name is already a key. Combined with the size check, this means the
	 * same name set. For example, a map of {A, B} and a list of [A, C] gives false, which triggers
	 * a rebuild.
	 */
	private boolean isAllDbExists(List<Site> dbList) {
		for (Site db : dbList) {
			if (!dbDmDrawGroupMap.containsKey(db.getServiceName())) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Same test for the PS tier, keyed by site name.
	 */
	private boolean isAllPsExists(List<PsSite> psList) {
		for (PsSite ps : psList) {
			if (!psNodeInfoMap.containsKey(ps.getName())) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Creates a draggable group that is kept inside its pane and uses its group rect. It is drawn
	 * immediately so that the image and label can be attached to it.
	 */
	private DmDrawGroup drawGroup(DrawPane pane, Bound bound) {
		DmDrawGroup dmDrawGroup = new DmDrawGroup(pane);
		dmDrawGroup.setBound(bound);
		DrawUtil.applyCommonProps(dmDrawGroup);
		dmDrawGroup.getDmDrawGroup().setUseGroupRect(true);
		dmDrawGroup.getDmDrawGroup().setCanDrag(true);
		dmDrawGroup.getDmDrawGroup().setKeepInParentRect(true);
		dmDrawGroup.draw();

		return dmDrawGroup;
	}

	private DmDrawLabel drawLabel(DrawPane pane, Bound bound, DmDrawGroup dmDrawGroup, String content, int fontSize) {
		return drawLabel(pane, bound, dmDrawGroup, content, fontSize, null, null);
	}

	/**
	 * Empty content or colour is skipped; the label joins the group and is itself draggable.
	 */
	private DmDrawLabel drawLabel(DrawPane pane, Bound bound, DmDrawGroup dmDrawGroup, String content, int fontSize, String color, String prompt) {
		DmDrawLabel dmDrawLabel = new DmDrawLabel(pane);
		dmDrawLabel.setBound(bound);
		if (CStringUtil.isNotEmpty(content)) {
			dmDrawLabel.getDrawLabel().setContents(content);
		}
		if (CStringUtil.isNotEmpty(color)) {
			dmDrawLabel.getDrawLabel().setLineColor(color);
		}
		dmDrawLabel.getDrawLabel().setFontSize(fontSize);
		dmDrawLabel.getDrawLabel().setPrompt(prompt);
		dmDrawLabel.getDrawLabel().setAlignment("center");
		dmDrawLabel.getDrawLabel().setDrawGroup(dmDrawGroup.getDmDrawGroup());
		DrawUtil.applyCommonProps(dmDrawLabel);
		dmDrawLabel.getDrawLabel().setCanDrag(true);

		return dmDrawLabel;
	}

	/**
	 * Delegates to createNodeInfo, which adds the node to topoPane.
	 */
	private NodeInfo drawNodeInfo(DrawPane pane, Bound bound, String imgRun, String title, Site site, String backgroundColor, String breakdownBorderColor, String normalBorderColor, boolean canDrag, boolean isCopy) {
		NodeInfo nodeInfo = createNodeInfo(imgRun, title, site, bound, backgroundColor, breakdownBorderColor, normalBorderColor, canDrag, isCopy);

		return nodeInfo;
	}

	/**
	 * The Site is stored as the image's element; the DB tier and the PS tier read it back to build
	 * the "ip:port" key.
	 */
	private DmDrawImage drawNodeImage(DrawPane pane, Bound bound, DmDrawGroup dmDrawGroup, String src, String title, Site element, String color) {
		DmDrawImage dmDrawImage = new DmDrawImage(pane);
		dmDrawImage.getDrawImage().setSrc(src);
		dmDrawImage.getDrawImage().setDrawGroup(dmDrawGroup.getDmDrawGroup());
		dmDrawImage.setBound(bound);
		DrawUtil.applyCommonProps(dmDrawImage);
		if (CStringUtil.isNotEmpty(title)) {
			dmDrawImage.getDrawImage().setPrompt(title);
		}
		dmDrawImage.setElement(element);
		dmDrawImage.draw();
		return dmDrawImage;
	}

	/**
	 * A width of -1 keeps the default line width. The rotation mode keeps the count title upright
	 * whatever the line's angle.
	 */
	private DmDrawLine drawLine(DrawPane pane, Point startPoint, Point endPoint, String color, int width, Object[] sources, Object[] dests) {
		DmDrawLine drawLine = new DmDrawLine(pane);
		drawLine.setSources(sources);
		drawLine.setDests(dests);
		drawLine.getDrawLine().setStartPoint(startPoint);
		drawLine.getDrawLine().setTitleRotationMode(TitleRotationMode.WITH_ITEM_ALWAYS_UP);
		drawLine.getDrawLine().setShowTitleLabelBackground(true);
		drawLine.getDrawLine().setEndPoint(endPoint);
		DrawUtil.applyCommonProps(drawLine);
		drawLine.getDrawLine().setLineColor(color);
		if (width != -1) {
			drawLine.getDrawLine().setLineWidth(width);
		}
		drawLine.draw();
		return drawLine;
	}

	/**
	 * Sets the line title used for session counts, gives its label background a white fill, and
	 * attaches the hover text. Exceptions while styling the background are swallowed.
	 */
	private void drawLineBytes(DrawPane pane, DmDrawLine dmDrawLine, String messge, String hover) {
		dmDrawLine.getDrawLine().setTitle(messge);
		try {
			dmDrawLine.getDrawLine().getTitleLabelBackground().setFillColor("#FFFFFF");
			dmDrawLine.getDrawLine().getTitleLabelBackground().setPrompt(hover);
		} catch (Exception e) {
		}
		DrawUtil.addHover(dmDrawLine, hover);
	}

	/**
	 * Centres the fixed 180-pixel canvas on the bound: left = x + 81/2 - 180/2 = x - 50, with top
	 * = y. Calling setSite before the colour setters does not matter, because the blink timer
	 * reads the colours only when it fires.
	 */
	private NodeInfo createNodeInfo(String imgRun, String title, Site site, Bound bound, String backgroundColor, String breakdownBorderColor, String normalBorderColor, boolean canDrag, boolean isCopy) {
		NodeInfo nodeInfo = new NodeInfo(canDrag);
		nodeInfo.setImgRun(imgRun);
		nodeInfo.setTitle(title);
		nodeInfo.setSite(site);
		nodeInfo.setBound(bound);
		nodeInfo.setBreakdownBorderColor(breakdownBorderColor);
		nodeInfo.setNormalBorderColor(normalBorderColor);
		nodeInfo.setLeft(bound.getX() + bound.getWidth() / 2 - nodeInfo.getWidth() / 2);
		nodeInfo.setTop(bound.getY());
		nodeInfo.setBackgroundColor(backgroundColor);
		nodeInfo.setBorder("2px solid " + normalBorderColor);
		nodeInfo.setIsCopy(isCopy);
		nodeInfo.draw();
		this.topoPane.addChild(nodeInfo);
		return nodeInfo;
	}

	/**
	 * Keeps the current session when the node has none.
	 */
	private void resetDemSession() {
		if (ProxyNode.getProxyDemSession(this.node) != null) {
			this.demSession = ProxyNode.getProxyDemSession(this.node);
		}
	}

	@Override
	public String getPanelId() {
		return super.getPanelId() + this.demSession.getId();
	}

	/**
	 * Canvas showing a site as an HTML table: a header row with image and name, followed by CPU,
	 * MEM, FIO and NIO rows. While the site is stopped it blinks between the normal and breakdown
	 * borders.
	 */
	public static class NodeInfo extends Canvas {

		private String imgRun;
		private String title;
		private Site site;
		private Bound bound;
		String breakdownBorderColor;
		String normalBorderColor;

		/**
		 * Created the first time a stopped site is set. It fires every 500 ms and swaps between
		 * the normal and breakdown looks.
		 */
		private Timer breathTimer;

		/**
		 * A copy node renders only an empty coloured table instead of site details.
		 */
		private boolean isCopy;
		
		public void setImgRun(String imgSrc) {
			this.imgRun = imgSrc;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public Site getSite() {
			return site;
		}

		public void setSite(Site site) {
			this.site = site;
			// For a stopped site, blinking is started or resumed; the isRunning check reschedules
			// the same timer after a restart and then a new stop. For a running site, blinking is
			// cancelled and the normal border and header are restored.
			if (site != null && site.isStop()) {
				if (breathTimer == null) {
					breathTimer = new Timer() {
						private int i = 0;

						@Override
						public void run() {
							// Phase 0 shows the normal look and phase 1 shows the breakdown look,
							// alternating on each tick.
							if (i == 0) {
								setContents(getContentStr(true));
								setBorder("2px solid " + normalBorderColor);
								i = 1;
							} else {
								setContents(getContentStr(false));
								setBorder("2px solid " + breakdownBorderColor);
								i = 0;
							}
						}
					};
					breathTimer.scheduleRepeating(500);
				}
				if (!breathTimer.isRunning()) {
					breathTimer.scheduleRepeating(500);
				}
			} else {
				if (breathTimer != null) {
					breathTimer.cancel();
					setBorder("2px solid " + normalBorderColor);
					setContents(getContentStr(true));
				}
			}
		}

		public Bound getBound() {
			return bound;
		}

		public void setBound(Bound bound) {
			this.bound = bound;
		}

		public void setBreakdownBorderColor(String breakdownBorderColor) {
			this.breakdownBorderColor = breakdownBorderColor;
		}

		public void setNormalBorderColor(String normalBorderColor) {
			this.normalBorderColor = normalBorderColor;
		}

		public void setIsCopy(boolean isCopy) {
			this.isCopy = isCopy;
		}

		/**
		 * Stops the blink timer so it no longer updates a destroyed canvas.
		 */
		@Override
		public void destroy() {
			if (breathTimer != null) {
				breathTimer.cancel();
			}
			super.destroy();
		}

		/**
		 * Fixed 180 x 110 size. TARGET drag appearance moves the canvas itself, and whether
		 * dragging is allowed depends on the caller.
		 */
		public NodeInfo(boolean canDrag) {
			// 设置不显示边
			setShowEdges(false);
			// 设置内边距
			setPadding(0);
			// 设置宽度和高度
			setWidth(180);
			setHeight(110);

			setCanDragReposition(canDrag);
			setDragAppearance(DragAppearance.TARGET);
		}

		/**
		 * b selects the header row colour: the normal border colour when true, the breakdown
		 * colour when false. A copy node returns only an empty row, and a null site returns an
		 * empty string. When the site has an IP, its service name is appended in parentheses;
		 * names longer than 24 characters are cut to 24 and followed by "...". For a stopped site,
		 * every metric shows "--".
		 */
		final String getContentStr(boolean b) {
			if (isCopy) {
				return " <table cellspacing=0> <tr style=\"background-color: " + breakdownBorderColor + "\"> </tr> </table>";
			}
			
			String contents = " <table cellspacing=0>";
			if (b) {
				contents += "<tr style=\"background-color: " + normalBorderColor + "\">";
			} else {
				contents += "<tr style=\"background-color: " + breakdownBorderColor + "\">";
			}
			if (this.site == null) {
				return "";
			}
			if (CStringUtil.isNotEmpty(this.imgRun)) {
				contents += "<td><img src='" + imgRun + "'/>" + "</td>";
			} else {
				contents += "<td></td>";
			}
			if (CStringUtil.isNotEmpty(this.title)) {
				String str = title;
				if (CStringUtil.isNotEmpty(site.getIp())) {
					str += "(" + site.getServiceName() + ")";
				}
				if (str.length() > 24) {
					str = str.subSequence(0, 24) + "...";
				}
				contents += "<td width=" + "100%" + "><table cellspacing=0 cellpadding=0><tr><td>";
				contents += "<nobr><b>" + str;
				contents += "</b></nobr></td></tr></table>" + "</td>";
			} else {
				if (CStringUtil.isNotEmpty(site.getIp())) {
					String str = site.getServiceName();
					if (str.length() > 24) {
						str = str.subSequence(0, 24) + "...";
					}
					contents += "<td width=" + "100%" + "><table cellspacing=0 cellpadding=0><tr><td>";
					contents += "<nobr><b>" + str;
					contents += "</b></nobr></td></tr></table>" + "</td>";
				}
			}

			contents += "</tr>";

			// CPU and MEM are shown as 140 x 15 bars coloured by usage; FIO and NIO show
			// input/output and receive/transmit speeds in Bps.
			String cpuUsedStr = site.isStop() ? "--" : getPercentBarText(140, 15, site.getCpuUsedPercent(), getPercentColor(site.getCpuUsedPercent()));
			String memUsedStr = site.isStop() ? "--" : getPercentBarText(140, 15, site.getMemUsedPercent(), getPercentColor(site.getMemUsedPercent()));

			String fioStr = site.isStop() ? "--" : CUnitUtil.formatSize(Double.valueOf(site.getDiskISpeed()), "Bps") + "/" + CUnitUtil.formatSize(Double.valueOf(site.getDiskOSpeed()), "Bps");
			String nioStr = site.isStop() ? "--" : CUnitUtil.formatSize(Double.valueOf(site.getNetRSpeed()), "Bps") + "/" + CUnitUtil.formatSize(Double.valueOf(site.getNetTSpeed()), "Bps");
			contents += "<tr><td style=\"font-family:Consolas\">" + "CPU "
					+ "</td><td>" + cpuUsedStr
					+ "</td></tr>";
			
			contents += "<tr><td style=\"font-family:Consolas\">" + "MEM "
					+ "</td><td>" + memUsedStr
					+ "</td></tr>";
			
			contents += "<tr><td style=\"font-family:Consolas\">" + "FIO "
					+ "</td><td>" + fioStr
					+ "</td></tr>";
			
			contents += "<tr><td style=\"font-family:Consolas\">" + "NIO "
					+ "</td><td>" + nioStr
					+ "</td></tr>";
			
			contents += "</table>";

			return contents;
		}

		/**
		 * Bar colour band for the percentage: up to 40 gets the first colour, up to 70 the second,
		 * and anything above 70 the third; for example, 55 gets the second.
		 */
		private String getPercentColor(double percent) {
			if (percent <= 40) {
				return "#82B366";
			} else if (percent <= 70) {
				return "#FFB366";
			} else {
				return "#B85450";
			}
		}

		/**
		 * An outer grey box of fixed size holds an inner bar whose width is widthPercent % of the
		 * box, labelled with the rounded percentage. For example, 37.6 gives width:37.6% and the
		 * text "38%".
		 */
		private String getPercentBarText(int width, int height, double widthPercent, String color) {
			String pStyleSB = "width: " + width + "px;height:" + height + "px;margin-bottom: 1px;overflow: hidden;background-color: #f5f5f5;border-radius: 4px;"
					+ "-webkit-box-shadow: inset 0 1px 2px rgba(0, 0, 0, .1);box-shadow: inset 0 1px 2px rgba(0, 0, 0, .1);";

			String barStyle = "float: left;width:" + widthPercent + "%; background-color:" + color + ";height: 100%; line-height: " + height + "px;text-valign:center;text-align: right;"
					+ "-webkit-box-shadow: inset 0 -1px 0 rgba(0, 0, 0, .15);box-shadow: inset 0 -1px 0 rgba(0, 0, 0, .15);"
					+ "-webkit-transition: width .6s ease;-o-transition: width .6s ease;transition: width .6s ease;";

			StringBuilder sb = new StringBuilder();
			sb.append("<div style=\"" + pStyleSB + "\">" + "\r\n");
			sb.append("<div style=\"" + barStyle + "\">" + this.formatPercent(widthPercent) + "</div>" + "\r\n");
			sb.append("</div>");
			return sb.toString();
		}

		@Override
		public void draw() {
			// Without a site, no contents are set; this is why the first MS copy shows nothing
			// until its site is assigned.
			if (this.site != null) {
				setContents(getContentStr(true));
			}
			super.draw();
		}

		@Override
		public void redraw() {
			// Does nothing for a null or stopped site, which leaves the contents of a stopped node
			// to the blink timer.
			if (this.site != null && !this.site.isStop()) {
				setContents(getContentStr(true));
				super.redraw();
			}
		}

		@Override
		public void setVisible(boolean visible) {
			// Contents are refreshed before the canvas is shown.
			if (visible) {
				this.redraw();
			}
			super.setVisible(visible);
		}

		/**
		 * A value already ending in "%" is returned trimmed. Any other value is rounded half-up to
		 * a whole number with "%" appended; for example, 12.5 becomes "13%".
		 */
		private String formatPercent(Object value) {
			if (CStringUtil.trimToEmpty(value.toString()).endsWith("%")) {
				return CStringUtil.trimToEmpty(value.toString());
			} else {
				return new BigDecimal(CStringUtil.trimToEmpty(value.toString())).setScale(0, BigDecimal.ROUND_HALF_UP).toString() + "%";
			}
		}
	}
}
