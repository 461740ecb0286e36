/*
 * Shows a SQL execution plan in one of three views: a tree table of plan nodes, the escaped plan
 * text, and a drawn tree chart. create() builds all three hidden. onInit() fetches the static
 * node-description map if it is not loaded yet, then refresh() fills the table and text and shows
 * the view chosen in the user preference. The chart is built lazily on its first draw from the
 * same plan tree, computing each node's own cost, its cost share and a two-color scheme that flips
 * at each stask node. changeShowType() swaps views and saves the choice, and the linked
 * ExplainPlanButtons read the table, chart, stask map and collapse state through the getters.
 */
package com.norrolix.dem.client.panel.dbtool.manager;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonTreeTable;
import com.norrolix.common.gwt.gui.draw.CommonTreeChart;
import com.norrolix.common.gwt.gui.draw.CommonTreeChart.CommonTreeChartNode;
import com.norrolix.common.gwt.gui.draw.CommonTreeChart.CommonTreeChartNode.SymbolGroup;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.model.dbtool.manager.IExplainPlanEvent;
import com.norrolix.dem.client.model.dbtool.manager.IExplainPlanInfo;
import com.norrolix.dem.client.service.ICurrentUserService;
import com.norrolix.dem.client.service.ICurrentUserServiceAsync;
import com.norrolix.dem.client.service.dbtool.manager.IExplainPlanService;
import com.norrolix.dem.client.service.dbtool.manager.IExplainPlanServiceAsync;
import com.norrolix.dem.shared.DEM;
import com.google.gwt.core.client.JavaScriptObject;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Cursor;
import com.smartgwt.client.types.Overflow;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.drawing.DrawItem;
import com.smartgwt.client.widgets.drawing.DrawLabel;
import com.smartgwt.client.widgets.drawing.DrawOval;
import com.smartgwt.client.widgets.events.DrawEvent;
import com.smartgwt.client.widgets.events.DrawHandler;
import com.smartgwt.client.widgets.grid.events.SelectionChangedHandler;
import com.smartgwt.client.widgets.grid.events.SelectionEvent;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SQLExplainPanel extends VLayout {
	public static final String SQL_EXPLAIN_PANEL_PREFIX = "sql_explain_panel_";
	/**
	 * Values of DEM.preference.customPreference.managerSqlPlanShow; refresh() and changeShowType()
	 * compare against them, and any other value leaves all three views hidden.
	 */
	public static final int EXPLAIN_PANEL_SHOW_TYPE_TREE = 0;
	public static final int EXPLAIN_PANEL_SHOW_TYPE_STR = 1;
	public static final int EXPLAIN_PANEL_SHOW_TYPE_PIC = 2;
	/**
	 * <pre>
	 * Key: ${IExplainPlanInfo.getName()}
	 * Value: 节点描述
	 * </pre>
	 */
	public static Map<String, String> nodeMap;
	/**
	 * Receives the plan text as escaped HTML, so it is set with setContents rather than as plain
	 * text.
	 */
	private Canvas textArea;
	private CommonTreeTable planTreeTable;
	/**
	 * planTreeChart is the wrapper that is shown or hidden; treeChartLayout inside it scrolls and
	 * hosts the chart itself.
	 */
	private VLayout planTreeChart;
	private VLayout treeChartLayout;
	/**
	 * Stays null until treeChartLayout is first drawn; getPlanTreeChart() returns null before
	 * then.
	 */
	private CommonTreeChart treeChart;
	private IExplainPlanEvent explainPlanEvent;
	/** 服务端代理对象 */
	private final static IExplainPlanServiceAsync explainPlanService = GWT.create(IExplainPlanService.class);
	private ICurrentUserServiceAsync preferenceService = GWT.create(ICurrentUserService.class);
	private HttpSession httpSession;
	/**
	 * A node with this name is treated like a node without a stask number even if it has one: it
	 * keeps its parent's color, shows its cost percent and does not react to custom clicks.
	 */
	private final String STASK_ERECV = "ERECV";
	/**
	 * <pre>
	 * Key: ${IExplainPlanInfo.getStaskNo()}
	 * Value: ${CommonTreeChartNode}
	 * </pre>
	 */
	private Map<String, CommonTreeChartNode> staskChartNodeMap;
	/**
	 * Chart nodes in breadth-first order, root first, rebuilt by getPlanTreeChartData().
	 */
	private List<CommonTreeChartNode> chartNodeList;
	public static final int STASKS_ALL_COLLAPSED = 0;
	public static final int STASKS_ANY_COLLAPSED = 1;
	public static final int STASKS_NO_COLLAPSED = 2;
	/**
	 * Starts as NO_COLLAPSED; any click on a stask node sets ANY_COLLAPSED, and other values only
	 * arrive through setStasksCollapsed().
	 */
	private int stasksCollapsed = STASKS_NO_COLLAPSED;

	private ExplainPlanButtons explainPlanButtons;

	/**
	 * The event's database session id is copied into the HTTP session only when the session has
	 * none (0) and the event's id is nonzero.
	 */
	public SQLExplainPanel(IExplainPlanEvent explainPlanEvent, HttpSession httpSession) {
		this.httpSession = httpSession;
		this.explainPlanEvent = explainPlanEvent;
		if (httpSession.getDbSessionId() == 0 && explainPlanEvent.getDbSessionId() != 0) {
			httpSession.setDbSessionId(explainPlanEvent.getDbSessionId());
		}
	}

	/**
	 * Flattens the plan tree breadth-first; the loop re-reads list.size(), so children appended
	 * during the pass are visited too. Example: A with children B and C, and B with child D, gives
	 * [A, B, C, D]. root must be non-null, because its children are read straight away.
	 */
	private List<IExplainPlanInfo> getExplainPlanInfoList(IExplainPlanInfo root) {
		List<IExplainPlanInfo> list = new ArrayList<IExplainPlanInfo>(8);
		list.add(root);
		IExplainPlanInfo planInfo = null;
		for (int i = 0; i < list.size(); i++) {
			planInfo = list.get(i);
			if (planInfo.getChildren() == null || planInfo.getChildren().size() == 0) {
				continue;
			}
			for (IExplainPlanInfo child : planInfo.getChildren()) {
				list.add(child);
			}
		}
		// Also numbers every node in post-order as a side effect; in the example this gives D=0,
		// B=1, C=2, A=3.
		postorderTraversal(root, new Count(0));
		return list;
	}

	@Override
	protected JavaScriptObject create() {
		// All three views are added to this layout hidden, and refresh() or changeShowType() later
		// shows exactly one of them.
		planTreeTable = new CommonTreeTable() {
			@Override
			protected String[] getColumnHeaders() {
				// Four columns: name, extra info, the combined cost/result set/row length text,
				// and description.
				return new String[] { "名称", "附加信息", "代价, 结果集, 行数据处理长度", "描述" };
			}

			@Override
			protected Object getColumnWidthCommon(int columnIndex) {
				// The first two columns share the remaining width ("*"); the statistics and
				// description columns get fixed pixel widths.
				switch (columnIndex) {
				case 0:
					return "*";
				case 1:
					return "*";
				case 2:
					return "200";
				case 3:
					return "150";
				}
				return super.getColumnWidthCommon(columnIndex);
			}

			@Override
			protected Object getColumnText(Object element, int columnIndex) {
				IExplainPlanInfo planInfo = (IExplainPlanInfo) element;
				switch (columnIndex) {
				case 0:
					return planInfo.getName();
				case 1:
					return CStringUtil.trimToEmpty(planInfo.getContent());
				case 2:
					return planInfo.getStatistics();
				case 3:
					// Reads the static nodeMap, which onInit() loads before refresh() fills the
					// table.
					return nodeMap.get(planInfo.getName());
				}
				return "";
			}

			// The id and parent id let the tree table rebuild the hierarchy from the flat list
			// passed to setElements.
			@Override
			protected String getColumnIdText(Object element) {
				return ((IExplainPlanInfo) element).getId();
			}

			@Override
			protected String getColumnParentIdText(Object element) {
				return ((IExplainPlanInfo) element).getParentId();
			}
		};
		// Each selection change makes the buttons recompute their states, so
		// setExplainPlanButtons() must have run before the user can select a row.
		planTreeTable.addSelectionChangedHandler(new SelectionChangedHandler() {
			@Override
			public void onSelectionChanged(SelectionEvent event) {
				explainPlanButtons.resetActionStatus();
			}
		});
		planTreeTable.hide();
		addMember(planTreeTable);
		
		textArea = new Canvas();
		textArea.setCanSelectText(true);
		textArea.hide();
		addMember(textArea);
		
		treeChartLayout = new VLayout();
		treeChartLayout.setOverflow(Overflow.AUTO);
		// The chart is built once on the first draw, and later draws reuse it. treeChart is
		// assigned before getPlanTreeChartData() runs because every chart node is constructed with
		// that field.
		treeChartLayout.addDrawHandler(new DrawHandler() {
			@Override
			public void onDraw(DrawEvent event) {
				if (treeChart == null) {
					treeChart = new CommonTreeChart(treeChartLayout) {
						@Override
						public int getLPadding() {
							return 40;
						}
					};
					treeChart.setXGapMax(80);
					treeChart.setYGapMax(30);
					treeChart.setRootNode(getPlanTreeChartData());

					// Direction 1 selects the first branch of the label layout in
					// createCommonTreeChartNodeSymbolGroup.
					treeChart.setDirection(1);
					treeChartLayout.addMember(treeChart);
				}
			}
		});
		planTreeChart = new VLayout();
		planTreeChart.hide();
		planTreeChart.addMember(treeChartLayout);

		addMember(planTreeChart);

		return super.create();
	}

	private void refresh() {
		// The plan tree shown starts at the first child of the event's plan info; the top element
		// itself is not listed.
		planTreeTable.setElements(getExplainPlanInfoList(explainPlanEvent.getExplainPlanInfo().getChildren().get(0)).toArray(new IExplainPlanInfo[0]));
		planTreeTable.getTree().openAll();
		// "&" is escaped first so the entities added by the later replacements are not escaped
		// again; newlines become breaks, and each space becomes two non-breaking spaces.
		textArea.setContents(explainPlanEvent.getExplainPlan().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\n", "</br>").replace(" ", "&nbsp;&nbsp;"));
		// Only the preferred view is shown here; the others stay hidden from create().
		int showType = DEM.preference.customPreference.managerSqlPlanShow;
		if (showType == EXPLAIN_PANEL_SHOW_TYPE_TREE) {
			planTreeTable.show();
		} else if (showType == EXPLAIN_PANEL_SHOW_TYPE_STR) {
			textArea.show();
		} else if (showType == EXPLAIN_PANEL_SHOW_TYPE_PIC) {
			planTreeChart.show();
		}
	}

	@Override
	protected void onInit() {
		super.onInit();
		// nodeMap is static, so it is fetched once and then shared by later panels; refresh()
		// waits for it because the description column and the chart hovers look it up. On failure
		// an error dialog opens and refresh() never runs, so no view is shown.
		if (nodeMap == null) {
			explainPlanService.getNodeMap(httpSession, new AsyncCallback<Map<String, String>>() {
				@Override
				public void onSuccess(Map<String, String> result) {
					nodeMap = result;
					refresh();
				}
				
				@Override
				public void onFailure(Throwable caught) {
					SimpleMessageDialog.openError("获取计划表失败!", caught);
				}
			});
		} else {
			refresh();
		}
	}

	/**
	 * Builds a chart node's symbol: an oval with label1 inside it and three labels (stask number,
	 * name, statistics) placed around it according to the chart direction.
	 */
	private void createCommonTreeChartNodeSymbolGroup(CommonTreeChartNode treeChartNode) {
		final IExplainPlanInfo planInfo = (IExplainPlanInfo) treeChartNode.getData();
		String contents1 = "";
		// Nodes without a stask number, and ERECV nodes, show their cost share when it is above
		// zero; stask nodes show the text between the parentheses. For example "S(3)" gives "3".
		// Without parentheses, substring(0, -1) throws, the exception is swallowed, and label1
		// stays empty.
		if (!CStringUtil.isNotEmpty(planInfo.getStaskNo()) || CStringUtil.equalsIgnoreCase(STASK_ERECV, planInfo.getName())) {
			if (planInfo.getSelfCostPercent() > 0) {
				contents1 = planInfo.getSelfCostPercent() + "%";
			}
		} else {
			String staskNo = planInfo.getStaskNo();
			try {
				contents1 = staskNo.substring(staskNo.indexOf("(") + 1, staskNo.indexOf(")"));
			} catch (Throwable e) {
			}
		}
		String contents2 = planInfo.getStaskNo();
		String contents3 = planInfo.getName();
		String contents4 = planInfo.getStatistics();

		SymbolGroup symbolGroup = treeChartNode.getSymbolGroup();

		DrawOval oval = new DrawOval();
		oval.setLeft(symbolGroup.getLeft());
		oval.setTop(symbolGroup.getTop());
		// The center sits one radius right and down from the group's top-left corner, so the oval
		// fills the group's origin.
		oval.setCenterPoint(symbolGroup.getLeft() + oval.getRadiusX(), symbolGroup.getTop() + oval.getRadiusY());

		DrawLabel label1 = new DrawLabel();
		label1.setFontSize(12);
		label1.setFontFamily("Consolas");
		label1.setContents(contents1);
		// Width is estimated as chars × font size × 0.5. For "25%" that is 3 × 12 × 0.5 = 18 px,
		// so the label starts 9 px left of the oval center; the vertical offset is (int)(12 × 0.6)
		// = 7 px.
		int len1 = (int) (contents1.length() * label1.getFontSize() * 0.5);
		label1.setLeft(oval.getLeft() + oval.getRadiusX() - len1 / 2);
		label1.setTop(oval.getTop() + oval.getRadiusY() - (int) (label1.getFontSize() * 0.6));

		oval.setCursor(Cursor.POINTER);
		label1.setCursor(Cursor.POINTER);
		
		oval.setCanHover(true);
		oval.setPrompt(getTreeChartNodeHover(treeChartNode));
		label1.setCanHover(true);
		label1.setPrompt(getTreeChartNodeHover(treeChartNode));

		DrawLabel label2 = new DrawLabel();
		label2.setFontSize(12);
		label2.setFontFamily("Consolas");
		label2.setContents(contents2);
		int len2 = (int) (contents2.length() * label2.getFontSize() * 0.5);

		DrawLabel label3 = new DrawLabel();
		label3.setFontSize(12);
		label3.setFontFamily("Consolas");
		label3.setContents(contents3);
		int len3 = (int) (contents3.length() * label3.getFontSize() * 0.5);

		DrawLabel label4 = new DrawLabel();
		label4.setFontSize(12);
		label4.setFontFamily("Consolas");
		label4.setContents(contents4);
		int len4 = (int) (contents4.length() * label4.getFontSize() * 0.5);

		// The widest of labels 2–4, used in directions 0 and 2 to shift those labels left of the
		// oval far enough that they fit.
		int maxLen = len2 > len3 ? len2 : len3;
		maxLen = maxLen > len4 ? maxLen : len4;
		int direction = treeChartNode.getTreeChart().getDirection();
		switch (direction) {
		// Directions 1 and 3: the labels are centered on the oval's axis and stacked downward,
		// starting one font height above the oval's top.
		case 1:
		case 3:
			label2.setLeft(oval.getLeft() + oval.getRadiusX() - len2 / 2);
			label2.setTop(oval.getTop() - label2.getFontSize());
			label3.setLeft(oval.getLeft() + oval.getRadiusX() - len3 / 2);
			label3.setTop(label2.getTop() + label2.getFontSize());
			label4.setLeft(oval.getLeft() + oval.getRadiusX() - len4 / 2);
			label4.setTop(label3.getTop() + label3.getFontSize());
			break;
		// Directions 0 and 2: the name is vertically centered on the oval, with the stask number
		// one line above it and the statistics one line below, all shifted left by maxLen.
		case 0:
		case 2:
			if (CStringUtil.isNotEmpty(contents2)) {
				label3.setLeft(oval.getLeft() + oval.getRadiusX() - len3 / 2 - maxLen);
				label3.setTop(oval.getTop() + oval.getRadiusY() - (int) (label3.getFontSize() * 0.6));

				label2.setLeft(oval.getLeft() + oval.getRadiusX() - len2 / 2 - maxLen);
				label2.setTop(label3.getTop() - label2.getFontSize());

				label4.setLeft(oval.getLeft() + oval.getRadiusX() - len4 / 2 - maxLen);
				label4.setTop(label3.getTop() + label3.getFontSize());
			} else {
				label3.setLeft(oval.getLeft() + oval.getRadiusX() - len3 / 2 - maxLen);
				label3.setTop(oval.getTop() + oval.getRadiusY() - (int) (label3.getFontSize() * 0.6));

				label2.setLeft(oval.getLeft() + oval.getRadiusX() - len2 / 2 - maxLen);
				label2.setTop(label3.getTop() - label2.getFontSize());

				label4.setLeft(oval.getLeft() + oval.getRadiusX() - len4 / 2 - maxLen);
				label4.setTop(label3.getTop() + label3.getFontSize());
			}
			break;
		default:
			break;
		}

		symbolGroup.setZIndex(treeChartNode.getSymbolGroupZIndex());
		// The five items replace whatever the group drew before.
		symbolGroup.setDrawItems(new DrawItem[] { oval, label1, label2, label3, label4 });
	}

	private String getTrimHover(String hover) {
		return CStringUtil.trimToEmpty(hover);
	}

	/**
	 * Builds HTML hover text with one field per line; null fields become empty through
	 * trimToEmpty, and the percent is printed as the raw int.
	 */
	private String getTreeChartNodeHover(CommonTreeChartNode treeChartNode) {
		IExplainPlanInfo planInfo = (IExplainPlanInfo) treeChartNode.getData();
		StringBuilder builder = new StringBuilder(64);
		builder.append(getTrimHover(planInfo.getName()));
		builder.append("<br/>附加信息: " + getTrimHover(planInfo.getContent()));
		builder.append("<br/>代价: " + getTrimHover(planInfo.getCost()));
		builder.append("<br/>结果集: " + getTrimHover(planInfo.getCard()));
		builder.append("<br/>数据处理长度: " + getTrimHover(planInfo.getCpuTime()));
		builder.append("<br/>代价占比: " + planInfo.getSelfCostPercent());
		builder.append("<br/>描述: " + getTrimHover(nodeMap.get(planInfo.getName())));
		return builder.toString();
	}

	private CommonTreeChartNode getPlanTreeChartData() {
		// Index 0 or 1 into this array is stored on each plan info; it flips via XOR 1 at stask
		// boundaries, and edges between nodes of different colors are drawn grey.
		final String[] colors = new String[] { "#6C8EBF", "#82B366" };
		IExplainPlanInfo root = explainPlanEvent.getExplainPlanInfo().getChildren().get(0);
		// A null root gives the chart a null root node.
		if (root == null) {
			return null;
		}
		// Rebuilt on every call, so stask nodes from an earlier build are dropped.
		staskChartNodeMap = new HashMap<String, CommonTreeChartNode>(16);
		root.setColorIndex(0);
		CommonTreeChartNode rootChartNode = new CommonTreeChartNode(treeChart, root) {
			@Override
			protected void createSymbolGroup(SymbolGroup symbolGroup) {
				createCommonTreeChartNodeSymbolGroup(this);
			}
			
			@Override
			protected String getSymbolGroupOpenedLineColor() {
				return colors[((IExplainPlanInfo)getData()).getColorIndex()];
			}
			
			@Override
			protected String getSymbolGroupOpenedBackgroundColor() {
				return "transparent";
			}
		
			@Override
			protected String getSymbolGroupClosedLineColor() {
				return colors[((IExplainPlanInfo)getData()).getColorIndex()];
			}
			
			@Override
			protected String getSymbolGroupClosedBackgroundColor() {
				return colors[((IExplainPlanInfo)getData()).getColorIndex()];
			}

			@Override
			protected String getConnectionLineColor(ConnectionLineGroup lineGroup, CommonTreeChartNode childChartNode) {
				IExplainPlanInfo parentPlanInfo = (IExplainPlanInfo) getData();
				IExplainPlanInfo childPlanInfo = (IExplainPlanInfo) childChartNode.getData();
				if (parentPlanInfo.getColorIndex() == childPlanInfo.getColorIndex()) {
					return colors[parentPlanInfo.getColorIndex()];
				} else {
					return "#969696";
				}
			}
		};
		chartNodeList = new ArrayList<CommonTreeChartNode>(8);
		chartNodeList.add(rootChartNode);
		CommonTreeChartNode parentChartNode = null;
		CommonTreeChartNode childChartNode = null;
		IExplainPlanInfo planInfo = null;
		// A breadth-first walk like getExplainPlanInfoList(), creating chart nodes as it goes.
		// Each node's own cost is its cost minus its children's costs, and its share is ownCost ×
		// 100 / root cost in integer division. Example: root cost 100 with children costing 30 and
		// 50 gives 20, so 20%.
		for (int i = 0; i < chartNodeList.size(); i++) {
			// A non-numeric cost or a root cost of 0 throws; the exception is swallowed, the rest
			// of that node's processing stops, and its remaining children are not added.
			try {
				parentChartNode = chartNodeList.get(i);
				planInfo = (IExplainPlanInfo) parentChartNode.getData();
				planInfo.setSelfCost(Integer.valueOf(planInfo.getCost()));
				if (planInfo.getChildren() == null || planInfo.getChildren().size() == 0) {
					// 自身代价占总代价的百分比
					planInfo.setSelfCostPercent(planInfo.getSelfCost() * 100 / Integer.valueOf(root.getCost()));
					continue;
				}
				for (IExplainPlanInfo childPlanInfo : planInfo.getChildren()) {
					planInfo.setSelfCost(planInfo.getSelfCost() - Integer.valueOf(childPlanInfo.getCost()));
					// 交换染色下标
					if (CStringUtil.isNotEmpty(childPlanInfo.getStaskNo()) && !CStringUtil.equalsIgnoreCase(STASK_ERECV, childPlanInfo.getName())) {
						childPlanInfo.setColorIndex(planInfo.getColorIndex() ^ 1);
					} else {
						childPlanInfo.setColorIndex(planInfo.getColorIndex());
					}
					childChartNode = new CommonTreeChart.CommonTreeChartNode(treeChart, childPlanInfo) {
						@Override
						protected void createSymbolGroup(SymbolGroup symbolGroup) {
							createCommonTreeChartNodeSymbolGroup(this);
						}
						
						@Override
						public String getSymbolGroupOpenedLineColor() {
							return colors[((IExplainPlanInfo)getData()).getColorIndex()];
						}
						
						@Override
						protected String getSymbolGroupOpenedBackgroundColor() {
							return "transparent";
						}
					
						@Override
						protected String getSymbolGroupClosedLineColor() {
							return colors[((IExplainPlanInfo)getData()).getColorIndex()];
						}
						
						@Override
						protected String getSymbolGroupClosedBackgroundColor() {
							return colors[((IExplainPlanInfo)getData()).getColorIndex()];
						}
						
						@Override
						protected String getConnectionLineColor(ConnectionLineGroup lineGroup, CommonTreeChartNode childChartNode) {
							IExplainPlanInfo parentPlanInfo = (IExplainPlanInfo) getData();
							IExplainPlanInfo childPlanInfo = (IExplainPlanInfo) childChartNode.getData();
							if (parentPlanInfo.getColorIndex() == childPlanInfo.getColorIndex()) {
								return colors[parentPlanInfo.getColorIndex()];
							} else {
								return "#969696";
							}
						}

						@Override
						public boolean canSymbolGroupCustomSingleClick(SymbolGroup symbolGroup) {
							IExplainPlanInfo planInfo = (IExplainPlanInfo) getData();
							if (CStringUtil.isNotEmpty(planInfo.getStaskNo()) && !CStringUtil.equalsIgnoreCase(STASK_ERECV, planInfo.getName())) {
								return true;
							}
							return false;
						}

						@Override
						public void onSymbolGroupSingleClick(SymbolGroup symbolGroup) {
							// Collapsing walks breadth-first through the non-stask descendants,
							// appending their children to the list as it goes, and keeps only the
							// nearest stask descendants as the shown children. Expanding shows all
							// direct children again. Either way the panel state becomes
							// ANY_COLLAPSED.
							if (!isCollapsed()) {
								List<CommonTreeChartNode> list = new ArrayList<CommonTreeChartNode>(getChildren());
								List<CommonTreeChartNode> newList = new ArrayList<CommonTreeChartNode>(getChildren().size());
								CommonTreeChartNode chartNode = null;
								for (int i = 0; i < list.size(); i++) {
									chartNode = list.get(i);
									if (!chartNode.canSymbolGroupCustomSingleClick(chartNode.getSymbolGroup())) {
										for (CommonTreeChartNode child : chartNode.getChildren()) {
											list.add(child);
										}
									} else {
										newList.add(chartNode);
									}
								}
								setShowChildren(newList);
								setCollapsed(true);
							} else {
								setShowChildren(getChildren());
								setCollapsed(false);
							}
							stasksCollapsed = SQLExplainPanel.STASKS_ANY_COLLAPSED;
						}
					};
					parentChartNode.addChild(childChartNode);
					chartNodeList.add(childChartNode);

					// Stask nodes are indexed by stask number, and a duplicate number overwrites
					// the earlier entry. Other children inherit their parent's stask group.
					if (CStringUtil.isNotEmpty(childPlanInfo.getStaskNo()) && !CStringUtil.equalsIgnoreCase(STASK_ERECV, childPlanInfo.getName())) {
						childPlanInfo.setStaskNo(childPlanInfo.getStaskNo());
						staskChartNodeMap.put(childPlanInfo.getStaskNo(), childChartNode);
						continue;
					}
					childPlanInfo.setStaskNoGroup(planInfo.getStaskNoGroup());
				}
				// 自身代价占总代价的百分比
				planInfo.setSelfCostPercent(planInfo.getSelfCost() * 100 / Integer.valueOf(root.getCost()));
			} catch (Throwable e) {
			}
		}
		return rootChartNode;
	}

	/**
	 * <ul>
	 * 	<li>{@link #EXPLAIN_PANEL_SHOW_TYPE_TREE}</li>
	 * 	<li>{@link #EXPLAIN_PANEL_SHOW_TYPE_STR}</li>
	 * 	<li>{@link #EXPLAIN_PANEL_SHOW_TYPE_PIC}</li>
	 * </ul>
	 * @param changeShowType
	 */
	public void changeShowType(int changeShowType) {
		// Returns early when the view is already selected, so the preference is saved only on a
		// real change; the save callback ignores both outcomes.
		if (DEM.preference.customPreference.managerSqlPlanShow == changeShowType) {
			return;
		}
		if (changeShowType == EXPLAIN_PANEL_SHOW_TYPE_TREE) {
			planTreeTable.show();
			textArea.hide();
			planTreeChart.hide();
		} else if (changeShowType == EXPLAIN_PANEL_SHOW_TYPE_STR) {
			textArea.show();
			planTreeTable.hide();
			planTreeChart.hide();
		} else if (changeShowType == EXPLAIN_PANEL_SHOW_TYPE_PIC) {
			planTreeChart.show();
			textArea.hide();
			planTreeTable.hide();
		}
		DEM.preference.customPreference.managerSqlPlanShow = changeShowType;
		preferenceService.savePreference(DEM.preference, new AsyncCallback<Void>() {
			@Override
			public void onFailure(Throwable caught) {
			}

			@Override
			public void onSuccess(Void result) {
			}
		});
	}
	
	public CommonTreeTable getPlanTreeTable() {
		return planTreeTable;
	}
	public CommonTreeChart getPlanTreeChart() {
		return treeChart;
	}

	public int getStasksCollapsed() {
		return stasksCollapsed;
	}

	public void setStasksCollapsed(int stasksCollapsed) {
		this.stasksCollapsed = stasksCollapsed;
	}

	public List<CommonTreeChartNode> getChartNodeList() {
		return chartNodeList;
	}

	public Map<String, CommonTreeChartNode> getStaskChartNodeMap() {
		return staskChartNodeMap;
	}
	
	/**
	 * Children are numbered before their parent. The shared Count object carries the counter
	 * through the recursion, so indexes run 0..n-1 across the whole tree.
	 */
	private void postorderTraversal(IExplainPlanInfo root, Count count) {
		if (root == null) {
			return;
		}
		// 遍历子节点
		List<IExplainPlanInfo> children = root.getChildren();
		if (children != null) {
			for (int i = 0; i < children.size(); i++) {
				IExplainPlanInfo child = children.get(i);
				postorderTraversal(child, count);
			}
		}
		// 下标
		root.setIndex(count.count++);
	}

	/**
	 * A mutable holder, so the recursive calls can advance a single counter.
	 */
	class Count {
		public int count;

		public Count(int count) {
			this.count = count;
		}
	}

	/**
	 * Links the panel and the buttons in both directions; this must run before the first table
	 * selection change, whose handler calls the buttons.
	 */
	public void setExplainPlanButtons(ExplainPlanButtons explainPlanButtons) {
		this.explainPlanButtons = explainPlanButtons;
		this.explainPlanButtons.setSqlExplainPanel(this);
	}
}
