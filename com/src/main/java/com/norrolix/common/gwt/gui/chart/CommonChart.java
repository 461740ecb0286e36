/*
 * Wraps a FacetChart in a vertical layout, with an optional title header above it and an optional
 * side legend table beside it, and feeds it domain objects that subclasses map to chart values.
 * Callers first give the series titles through setValueTitles (category charts) and then pass
 * elements through setElements, addElements or addElement; createRecord turns each element into a
 * Record through getElementValue. Legend clicks flip the per-series flags in legendSelectedList or
 * typeMap and push a rewritten copy of the records to the chart. The color mapper reads those same
 * flags. Hover overlays (line, dot, label) and a SelectedPoint ring are child canvases of the
 * chart, and a shared Menu serves both the right-click menu and the header's more button.
 */
package com.norrolix.common.gwt.gui.chart;

import com.norrolix.common.cutil.CDateUtil;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonButton;
import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTable;
import com.norrolix.common.gwt.gui.Images;
import com.norrolix.common.gwt.gui.draw.pane.CommonContentPane;
import com.norrolix.common.gwt.util.CSystemUtil;
import com.norrolix.common.gwt.util.CUnitUtil;
import com.norrolix.common.gwt.util.ExportUtil;
import com.norrolix.common.gwt.util.StyleUtil;
import com.google.gwt.core.client.JavaScriptObject;
import com.smartgwt.client.data.RecordList;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.ChartType;
import com.smartgwt.client.types.Cursor;
import com.smartgwt.client.types.DataLineType;
import com.smartgwt.client.types.LabelCollapseMode;
import com.smartgwt.client.types.LabelRotationMode;
import com.smartgwt.client.types.Overflow;
import com.smartgwt.client.types.PointShape;
import com.smartgwt.client.util.JSOHelper;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.chart.ChartDrawnEvent;
import com.smartgwt.client.widgets.chart.ChartDrawnHandler;
import com.smartgwt.client.widgets.chart.ColorMapper;
import com.smartgwt.client.widgets.chart.DrawnValue;
import com.smartgwt.client.widgets.chart.FacetChart;
import com.smartgwt.client.widgets.chart.LegendClickEvent;
import com.smartgwt.client.widgets.chart.LegendClickHandler;
import com.smartgwt.client.widgets.chart.ValueClickEvent;
import com.smartgwt.client.widgets.chart.ValueClickHandler;
import com.smartgwt.client.widgets.chart.ValueFormatter;
import com.smartgwt.client.widgets.cube.Facet;
import com.smartgwt.client.widgets.cube.FacetValue;
import com.smartgwt.client.widgets.drawing.DrawLine;
import com.smartgwt.client.widgets.drawing.DrawOval;
import com.smartgwt.client.widgets.drawing.DrawPath;
import com.smartgwt.client.widgets.drawing.DrawRect;
import com.smartgwt.client.widgets.drawing.DrawSector;
import com.smartgwt.client.widgets.drawing.Point;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.events.MouseMoveEvent;
import com.smartgwt.client.widgets.events.MouseMoveHandler;
import com.smartgwt.client.widgets.events.MouseOutEvent;
import com.smartgwt.client.widgets.events.MouseOutHandler;
import com.smartgwt.client.widgets.events.ShowContextMenuEvent;
import com.smartgwt.client.widgets.events.ShowContextMenuHandler;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.LayoutSpacer;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.menu.Menu;
import com.smartgwt.client.widgets.menu.MenuItem;
import com.smartgwt.client.widgets.menu.events.MenuItemClickEvent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the chart in one of two facet layouts: category charts use xFacet and yFacet, while
 * Scatter and Bubble use xyFacet and typeFacet. Which family is non-null decides every branch
 * below that tests xyFacet.
 */
public class CommonChart extends VLayout {

	private static final int EXTEND_LEGEND_WIDTH = 120;
	public static final int LEGEND_FONT_SIZE = 10;
	public static final int LEGEND_SWATCH_SIZE = 6;// 设置标示框的大小
	public static final int LINE_WIDTH_DEFAULT = 1;// 默认的线条宽度
	/**
	 * Mutable and shared by every instance. Half of it, with integer division (5 / 2 = 2), is the
	 * data point radius. The full value is the hover dot size and the pixel tolerance of the hover
	 * hit test, and twice the value is the SelectedPoint ring size.
	 */
	public static int POINT_SIZE = 5;
	/**
	 * Also sets the hover tolerance for column charts: 20 / 2 + 4 gives 14 px on either side of
	 * the bar centre.
	 */
	public static int COLUMN_MAX_BAR_THICKNESS = 20;// 最大宽度

	/**
	 * Pixel height per text row of the hover label, so a label with 3 rows is set to 72 px.
	 */
	private int hoverRowHeight = 24;
	/**
	 * Pixel gap between the hover label and the point it describes; in stat pane mode it is also
	 * the margin around the chart rect.
	 */
	public static final int HOVER_MARGIN = 2;
	/**
	 * Holds 35 entries and is used when the chart has no data colors of its own; setValueTitles
	 * and setElements repeat it end to end when there are more series or types than entries.
	 */
	private String[] defaultColors = new String[] { "#3088d8", "#82B366", "#FFB366",
			"#B85450", "#7cb5ec", "#f7a35c", "#6ec85a", "#eeaaee", "#D13674",
			"#7798BF", "#aaeeee", "#55BF3B", "#DF5353", "#7798BF", "#dd6dd6",
			"#759aa0", "#e69d87", "#8dc1a9", "#ea7e53", "#eedd78", "#73a373",
			"#73b9bc", "#7289ab", "#91ca8c", "#f49f42", "#36b5d8", "#f0dc46",
			"#f066ac", "#90ee7e", "#6e80ca", "#e09653", "#e1d7ad", "#61c8c8",
			"#e64141", "#9673A6" };

	/**
	 * create and createRecord compare formatters by identity with this instance, so the percent
	 * axis cap and two-decimal rounding apply only when this exact object is passed to
	 * setValueFormatter.
	 */
	public static ValueFormatter percentValueFormatter = new ValueFormatter() {
		@Override
		public String format(Object value) {
			return CUnitUtil.formatPercent(value, 2);
		}
	};
	/**
	 * This and the unit formatters below all hand the value to CUnitUtil.format with a fixed unit
	 * suffix.
	 */
	public static ValueFormatter bValueFormatter = new ValueFormatter() {
		@Override
		public String format(Object value) {
			return CUnitUtil.format(value, "B");
		}
	};
	public static ValueFormatter kbValueFormatter = new ValueFormatter() {
		@Override
		public String format(Object value) {
			return CUnitUtil.format(value, "KB");
		}
	};

	public static ValueFormatter bpsValueFormatter = new ValueFormatter() {
		@Override
		public String format(Object value) {
			return CUnitUtil.format(value, "Bps");
		}
	};
	public static ValueFormatter kbpsValueFormatter = new ValueFormatter() {
		@Override
		public String format(Object value) {
			return CUnitUtil.format(value, "KBps");
		}
	};
	public static ValueFormatter msValueFormatter = new ValueFormatter() {
		@Override
		public String format(Object value) {
			return CUnitUtil.format(value, "ms");
		}
	};
	public static ValueFormatter sValueFormatter = new ValueFormatter() {
		@Override
		public String format(Object value) {
			return CUnitUtil.format(value, "s");
		}
	};
	/**
	 * Built in create only when enableChartHeader returns true.
	 */
	private ChartHeader header;
	/**
	 * Built in create only when enableExtendLegend returns true; updateExtendChartLegend skips the
	 * refresh while it is null.
	 */
	private ChartLegend legend;
	private FacetChart chart;
	private ChartType chartType;
	private String title;
	private String xTitle;
	private String yTitle;
	/**
	 * Scatter and Bubble need at least three entries: x axis title, y axis title and type facet
	 * title, read by index in createChart.
	 */
	private String[] xytypeTitles;
	public Facet xFacet;
	public Facet yFacet;
	/**
	 * Created by setValueTitles with ids yfacet_0, yfacet_1 and so on; its indexes line up with
	 * legendSelectedList and with the chart's data color indexes.
	 */
	public FacetValue[] yFacetValues;
	public Facet xyFacet;
	public FacetValue[] xyFacetValues;
	public Facet typeFacet;
	/**
	 * elementList and recordList are kept at matching indexes: every add or removal touches both,
	 * so index i of one is the source of record i of the other.
	 */
	public List elementList;
	public RecordList recordList;
	/**
	 * One flag per series in yFacetValues order; true means the series is shown. Category charts
	 * need it before drawing because the color mapper reads it.
	 */
	private List<Boolean> legendSelectedList;
	/**
	 * Maps each type id seen in scatter data to its visibility; createRecord marks new types
	 * visible and doLegendClick toggles them.
	 */
	private Map<String, Boolean> typeMap = new HashMap<String, Boolean>(8);
	/**
	 * Created in initChart and shared by the chart's right-click handler and the header's more
	 * button, each setting its own items before showing it.
	 */
	public Menu contextMenu;
	private Canvas customHoverLine;
	private Canvas customHoverPoint;
	private Label customHoverLabel;
	/**
	 * The ring drawn over the clicked point; null when nothing is selected.
	 */
	private SelectedPoint selectedPoint;
	private HLayout customTitle;
	private CommonContentPane noDataPane;
	public ValueFormatter valueFormatter = new ValueFormatter() {
		@Override
		public String format(Object value) {
			if (value instanceof Number) {
				return String.valueOf(((Number) value).longValue());
			} else {
				return value.toString();
			}
		}
	};

	/**
	 * Leaves both axis titles null, so the facets get no titles.
	 */
	public CommonChart(ChartType chartType, String title) {
		this(chartType, title, null, null);
	}

	/**
	 * The facets are built right away in createChart, so the facet fields can be used before the
	 * widget is drawn.
	 */
	public CommonChart(ChartType chartType, String title, String xTitle,
			String yTitle) {
		this.chartType = chartType;
		this.title = title;
		this.xTitle = xTitle;
		this.yTitle = yTitle;
		this.createChart();
	}

	/**
	 * Intended for Scatter and Bubble, which read xytypeTitles[0..2] in createChart; the plain
	 * axis titles stay null.
	 */
	public CommonChart(ChartType chartType, String title, String[] xytypeTitles) {
		this.chartType = chartType;
		this.title = title;
		this.xytypeTitles = xytypeTitles;
		this.createChart();
	}

	/**
	 * Full-size pane laid over the chart; setData shows it when there are no records and hides it
	 * otherwise.
	 */
	private void createWatermark() {
		noDataPane = new CommonContentPane(null);
		noDataPane.setWidth100();
		noDataPane.setHeight100();
		chart.addChild(noDataPane);
	}

	private void createChart() {
		// The subclass defers the hover overlays and the watermark until the underlying widget
		// exists, because both are added as chart children; the null checks keep them from being
		// built twice.
		this.chart = new FacetChart() {
			@Override
			protected JavaScriptObject create() {
				final JavaScriptObject jsObj = super.create();
				if (CommonChart.this.canHover() && CommonChart.this.customHoverPoint == null) {
					CommonChart.this.setCustomHover();
				}
				if (noDataPane == null) {
					createWatermark();
				}
				return jsObj;
			}
		};
		// Scatter and Bubble are looked up by value name through EnumUtil and compared by
		// identity; every other type gets the x/y category layout.
		if (chartType != com.smartgwt.client.util.EnumUtil.getEnum(ChartType.values(), "Scatter") && chartType != com.smartgwt.client.util.EnumUtil.getEnum(ChartType.values(), "Bubble")) {
			xFacet = new Facet("xfacet", xTitle);
			// Inlined values mean each series is a field of the record (yfacet_0, yfacet_1, ...)
			// instead of a row per series.
			yFacet = new Facet("yfacet", yTitle) {{ setInlinedValues(true); }};
			chart.setFacets(xFacet, yFacet);
		} else {
			// The metric facet carries the x and y numbers of each point as inlined fields, and
			// the type facet splits points into series.
			xyFacet = new Facet("metric") {{ setInlinedValues(true); }};// 点折线图Y轴
			xyFacetValues = new FacetValue[] {
					new FacetValue("x", xytypeTitles[0]),
					new FacetValue("y", xytypeTitles[1]) };
			// y is listed before x in the facet even though the array holds x first; other code
			// reaches the values only through xyFacetValues[0] for x and [1] for y.
			xyFacet.setValues(xyFacetValues[1], xyFacetValues[0]);
			typeFacet = new Facet("typeFacet", xytypeTitles[2]);
			chart.setFacets(xyFacet, typeFacet);
		}
	}

	@Override
	protected JavaScriptObject create() {
		 setLayoutMargin(0);
		 setMembersMargin(3);
		 setOverflow(Overflow.HIDDEN);
		HLayout layout = null;

		// The header row takes a fixed 30 px at the top and the chart row below takes the rest.
		if (enableChartHeader()) {
			layout = new HLayout();
			layout.setMembersMargin(3);
			layout.setWidth100();
			layout.setHeight(30);
			addMember(layout);

			this.createHeader();
			layout.addMember(this.header);
		}

		layout = new HLayout();
		layout.setMembersMargin(3);
		layout.setWidth100();
		layout.setHeight100();
		addMember(layout);

		// The same formatter serves data labels and y axis labels; changing it later with
		// setValueFormatter does not reach these attributes once they are set here.
		com.smartgwt.client.util.JSOHelper.setAttribute(this.chart.getConfig(), "dataValueFormatter", (Object) valueFormatter);
		com.smartgwt.client.util.JSOHelper.setAttribute(this.chart.getConfig(), "yAxisValueFormatter", (Object) valueFormatter);
		// A percent chart of line or area type gets an axis capped at 100 and is forced to area
		// before initChart applies the per-type settings.
		if ((this.chartType == ChartType.LINE || this.chartType == ChartType.AREA)
				&& valueFormatter == percentValueFormatter) {
			com.smartgwt.client.util.JSOHelper.setAttribute(this.chart.getConfig(), "axisEndValue", 100.0);
			this.chartType = ChartType.AREA;
		}
		this.initChart(this.chartType);

		// With the side legend on, the built-in legend is turned off and the legend table sits to
		// the right of the chart in the same row.
		if (enableExtendLegend()) {
			if (this.chart != null) {
				this.chart.setShowLegend(false);
				layout.addMember(this.chart);
			}

			this.createLegend();
			layout.addMember(this.legend);
		} else {
			if (this.chart != null) {
				this.chart.setShowLegend(getShowLegend());
				// Stat pane mode gives a compact chart: a tight margin, no data labels, gradation
				// lines with zero opacity and y axis labels formatted to empty text.
				if (isForChartStatPane()) {
					chart.setChartRectMargin(HOVER_MARGIN);
					com.smartgwt.client.util.JSOHelper.setAttribute(chart.getConfig(), "showDataLabels", false);
					DrawLine gradationLine = new DrawLine();
                    gradationLine.setLineOpacity(0);
                    com.smartgwt.client.util.JSOHelper.setAttribute(chart.getConfig(), "gradationLineProperties", (Object) gradationLine);
                    com.smartgwt.client.util.JSOHelper.setAttribute(chart.getConfig(), "gradationZeroLineProperties", (Object) gradationLine);
					com.smartgwt.client.util.JSOHelper.setAttribute(chart.getConfig(), "yAxisValueFormatter", (Object) new ValueFormatter() {
						@Override
						public String format(Object value) {
							return "";
						}
					});
				}
				layout.addMember(this.chart);
			}
		}

		return super.create();
	}

	/**
	 * Builds the header with its hooks pointing back to this chart, so subclasses override the
	 * outer methods instead of the header.
	 */
	private void createHeader() {
		this.header = new ChartHeader(this.title) {
			@Override
			protected String getHelpContent() {
				return CommonChart.this.getHeaderHelpContent();
			}

			@Override
			protected void setHeaderMenu() {
				// Called lazily from the more button, after initChart has created contextMenu.
				headerMenu = CommonChart.this.contextMenu;
			}

			@Override
			protected HLayout getOptHLayout() {
				return CommonChart.this.getHeaderOptHLayout();
			}

			// Menu items come from getHeaderMenuItems when it returns a non-empty array, otherwise
			// from getHeaderActions converted item by item with nested submenus, and otherwise
			// from the header default.
			@Override
			protected MenuItem[] getMenuItems() {
				MenuItem[] menuItems = CommonChart.this.getHeaderMenuItems();
				if (menuItems != null && menuItems.length > 0) {
					return menuItems;
				}
				CommonContextAction[] actions = CommonChart.this
						.getHeaderActions();
				if (actions != null && actions.length >= 0) {
					menuItems = new MenuItem[actions.length];
					int i = 0;
					for (CommonContextAction action : actions) {
						menuItems[i] = new MenuItem(action.getActionName(),
								action.getActionImage());
						CommonChart.this.initMenuItems(action, menuItems[i]);
						i++;
					}

					return menuItems;
				}
				return super.getMenuItems();
			}
		};
	}

	/**
	 * The anonymous subclass routes the legend width to getExtendLegendWidth so subclasses can
	 * widen the table.
	 */
	private void createLegend() {
		this.legend = new ChartLegend(this.chart) {
			@Override
			protected int getChartLegendWidth() {
				return CommonChart.this.getExtendLegendWidth();
			}
		};
	}

	@Override
	protected void onInit() {
		super.onInit();
	}

	/**
	 * Applies the shared look to the chart: no title, one allowed chart type, no shadows or hover
	 * values, labels not rotated, straight lines and small oval points.
	 */
	public void initChart(ChartType chartType) {
		com.smartgwt.client.util.JSOHelper.setAttribute(this.chart.getConfig(), "showTitle", false);
		com.smartgwt.client.util.JSOHelper.setAttribute(this.chart.getConfig(), "allowedChartTypes", chartType.getValue());
		this.chart.setShowShadows(false);
		com.smartgwt.client.util.JSOHelper.setAttribute(this.chart.getConfig(), "showValueOnHover", false);
		com.smartgwt.client.util.JSOHelper.setAttribute(this.chart.getConfig(), "rotateLabels", LabelRotationMode.NEVER.getValue());
		com.smartgwt.client.util.JSOHelper.setAttribute(this.chart.getConfig(), "dataLineType", DataLineType.STRAIGHT.getValue());

		com.smartgwt.client.util.JSOHelper.setAttribute(this.chart.getConfig(), "pointShapes", PointShape.OVAL.getValue());
		DrawOval dataPointProperties = new DrawOval();
		// With POINT_SIZE 5 the radius is 2, since the division is on ints.
		dataPointProperties.setRadius(POINT_SIZE / 2);
		dataPointProperties.setCursor(Cursor.DEFAULT);
		com.smartgwt.client.util.JSOHelper.setAttribute(this.chart.getConfig(), "dataPointProperties", (Object) dataPointProperties);
		this.chart.setDataPointSize(POINT_SIZE / 2);

		// Swatches get no border and a pointer cursor; setChartType later reads this same object
		// back when the type is AREA, so it must be set before that call.
		DrawRect legendSwatchProperties = new DrawRect();
		legendSwatchProperties.setLineColor(null);
		legendSwatchProperties.setCursor(Cursor.POINTER);
		com.smartgwt.client.util.JSOHelper.setAttribute(this.chart.getConfig(), "legendSwatchProperties", (Object) legendSwatchProperties);
		this.chart.setLegendSwatchSize(LEGEND_SWATCH_SIZE);

		this.chart.setLegendMargin(0);
		com.smartgwt.client.util.JSOHelper.setAttribute(this.chart.getConfig(), "dataLineProperties", (Object) new DrawLine().setLineWidth(LINE_WIDTH_DEFAULT));
		com.smartgwt.client.util.JSOHelper.setAttribute(this.chart.getConfig(), "bandedBackground", false);
		// Called after the shared settings so that the per-type settings replace any attribute
		// both of them touch.
		this.setChartType(chartType);

		// Colors follow series visibility instead of removing hidden series from the data. For a
		// shown series it returns the palette color at its index, or null past the end of the
		// palette; for a hidden one it returns grey for the legend swatch and the chart background
		// color for the drawn data, so the hidden series blends into the background.
		com.smartgwt.client.util.JSOHelper.setAttribute(this.chart.getConfig(), "dataColorMapper", (Object) new ColorMapper() {
			public String getColor(int index, Object facetValueId,//图标颜色设置的时候
					String purpose) {
				String[] colors = chart.getDataColors();
				if (colors == null || colors.length == 0) {
					colors = defaultColors;
				}
				// Category charts look up the flag by series index; scatter charts look it up by
				// the facet value id in typeMap.
				boolean legendSelected = xyFacet == null ? legendSelectedList
						.get(index) : typeMap.get(facetValueId.toString());
				if (legendSelected) {
					if (index < colors.length) {//default cor for index
						return colors[index];
					} else {
						return null;
					}
				} else {
					if (CStringUtil.equals("legend", purpose)) {//设置图例颜色
						return "#969696";
					} else {
						return CommonChart.this.getBackgroundColor();
					}
				}
			}
		});

		this.contextMenu = new Menu();
		this.chart.addHandler(new LegendClickHandler() {
			public void onLegendClick(LegendClickEvent event) {
				CommonChart.this.doLegendClick(event.getFacetValue());
			}
		}, LegendClickEvent.getType());
		// A subclass can veto the menu through beforeShowContextMenu. The browser's own menu is
		// cancelled only when there are actions to show; otherwise the event goes on untouched.
		this.chart.addShowContextMenuHandler(new ShowContextMenuHandler() {
			public void onShowContextMenu(ShowContextMenuEvent event) {
				if (!CommonChart.this.beforeShowContextMenu()) {
					return;
				}
				CommonContextAction[] actions = CommonChart.this
						.getContextActions();
				if (actions != null && actions.length > 0) {

					MenuItem[] menuItems = new MenuItem[actions.length];
					int i = 0;
					for (CommonContextAction action : actions) {
						menuItems[i] = new MenuItem(action.getActionName(),
								action.getActionImage());
						CommonChart.this.initMenuItems(action, menuItems[i]);
						i++;
					}
					CommonChart.this.contextMenu.setItems(menuItems);
					CommonChart.this.contextMenu.showContextMenu();
					// 取消原来的右键菜单
					event.cancel();
				}
			}
		});
	}

	/**
	 * Sets the attributes one chart type needs, then switches the chart. Any selected ring is
	 * removed first because its position belongs to the old rendering.
	 */
	public FacetChart setChartType(ChartType chartType) {
		if (chartType == ChartType.LINE || chartType == ChartType.AREA) {
			// Line and area charts collapse crowded x labels with the mode from
			// getLabelCollapseMode, which is time based by default.
			com.smartgwt.client.util.JSOHelper.setAttribute(this.chart.getConfig(), "labelCollapseMode", getLabelCollapseMode().getValue());
		}
		if (chartType == ChartType.AREA) {
			this.chart.setStacked(false);
			// An existing dataShapeProperties object is reused so settings made before this call
			// survive; only the fill opacity of 0.10 is imposed.
			if (com.smartgwt.client.util.JSOHelper.getAttributeAsObject(this.chart.getConfig(), "dataShapeProperties") == null) {
				com.smartgwt.client.util.JSOHelper.setAttribute(this.chart.getConfig(), "dataShapeProperties", (Object) new DrawPath());
			}
			((DrawPath) com.smartgwt.client.util.JSOHelper.getAttributeAsObject(this.chart.getConfig(), "dataShapeProperties")).setFillOpacity(0.10f);
			com.smartgwt.client.util.JSOHelper.setAttribute(this.chart.getConfig(), "legendLabelProperties", (Object) new com.smartgwt.client.widgets.drawing.DrawLabel().setFillOpacity(1f));
			((DrawRect) com.smartgwt.client.util.JSOHelper.getAttributeAsObject(this.chart.getConfig(), "legendSwatchProperties")).setFillOpacity(1f);
			com.smartgwt.client.util.JSOHelper.setAttribute(this.chart.getConfig(), "legendRectProperties", (Object) new DrawRect().setFillOpacity(1f));
		}

		if (chartType == ChartType.PIE) {
			com.smartgwt.client.util.JSOHelper.setAttribute(this.chart.getConfig(), "showDataLabels", false);
		}
		// A doughnut hides both the data labels and the title; the title is drawn again in the
		// ring's centre by setCustomTitle after each chart draw.
		if (chartType == ChartType.DOUGHNUT) {
			com.smartgwt.client.util.JSOHelper.setAttribute(this.chart.getConfig(), "showDataLabels", false);
			com.smartgwt.client.util.JSOHelper.setAttribute(this.chart.getConfig(), "showTitle", false);// 隐藏title
			this.chart.addHandler(new ChartDrawnHandler() {
				public void onChartDrawn(ChartDrawnEvent event) {
					setCustomTitle();
				}
			}, ChartDrawnEvent.getType());
		}
		// Column bars get no outline and a pointer cursor, are capped in width, and report clicks
		// to onColumnChartValueClick.
		if (chartType == ChartType.COLUMN) {
			DrawRect barRect = new DrawRect();
			barRect.setLineOpacity(0f);
			barRect.setCursor(Cursor.POINTER);
			com.smartgwt.client.util.JSOHelper.setAttribute(this.chart.getConfig(), "barProperties", (Object) barRect);
			this.chart.setMaxBarThickness(COLUMN_MAX_BAR_THICKNESS);
			// Finds the series of the clicked bar and passes record, series, x and y to the
			// subclass hook.
			this.chart.addHandler(new ValueClickHandler() {
				public void onValueClick(ValueClickEvent event) {
					DrawnValue drawValue = event.getDrawnValue();
					if (drawValue == null) {
						return;
					}
					Record record = (Record) drawValue.getRecord();
					double yValue = drawValue.getValueAsDouble();
					Object xValue = getXValue(record);
					String type = null;
					FacetValue[] typeFacetValues = null;
					if (xyFacet == null) {
						typeFacetValues = yFacetValues;
						type = drawValue.getFacetValues().getAttribute(
								yFacet.getIdAsString());
					} else {
						typeFacetValues = typeFacet.getValues();
						type = drawValue.getFacetValues().getAttribute(
								typeFacet.getIdAsString());
					}
					// First the series id named by the drawn value is found among the type facet
					// values.
					int yfacetIdIndex = -1;
					for (int i = 0; i < typeFacetValues.length; i++) {
						if (CStringUtil.equals(type, typeFacetValues[i]
								.getIdAsString())) {
							yfacetIdIndex = i;
							break;
						}
					}
					// A hidden series is still drawn in the background color, so a click can land
					// on it. In that case the search moves from the last series backwards to the
					// first shown series whose value in the same record equals the clicked value:
					// if hidden series 0 and shown series 2 both hold 7, series 2 is chosen. With
					// no match the click is dropped.
					if ((xyFacet == null && !legendSelectedList
							.get(yfacetIdIndex))
							|| (xyFacet != null && !typeMap.get(type))) {
						yfacetIdIndex = -1;
						for (int i = typeFacetValues.length - 1; i >= 0; i--) {
							if ((xyFacet == null && !legendSelectedList.get(i))
									|| (xyFacet != null && !typeMap
											.get(typeFacetValues[i]
													.getIdAsString()))) {
								continue;
							}
							Number tempValue = getYValue(
									record,
									xyFacet == null ? typeFacetValues[i]
											: xyFacetValues[1]);
							if (tempValue == null) {
								continue;
							}
							if (yValue == tempValue.doubleValue()) {
								yfacetIdIndex = i;
								type = typeFacetValues[i].getIdAsString();
								break;
							}
						}
						if (yfacetIdIndex == -1) {
							return;
						}
					}
					FacetValue typeFacetValue = typeFacetValues[yfacetIdIndex];
					onColumnChartValueClick(record, typeFacetValue, xValue,
							yValue);
				}
			}, ValueClickEvent.getType());
		}
		if (this.selectedPoint != null) {
			this.selectedPoint.destroy();
			this.selectedPoint = null;
		}
		this.chartType = chartType;
		this.chart.setChartType(chartType); return this.chart;
	}

	/**
	 * Returning false leaves the hover overlays unbuilt, so the chart keeps only its own
	 * behaviour.
	 */
	protected boolean canHover() {
		return true;
	}

	/**
	 * Pixel width of the hover label, applied each time its text is set.
	 */
	protected int getCustomHoverWidth() {
		return 250;
	}

	/**
	 * Extra hover rows as {title, text} pairs, appended below the series rows; null or empty adds
	 * nothing.
	 */
	protected String[][] getAppendCustomHoverTexts(Record record) {
		return null;
	}

	/**
	 * Decides between the multi-series line summary and the single-point hover. Line and area
	 * charts show the line only when the cursor is more than POINT_SIZE px above or below the
	 * point: with the point at y 100 and the cursor at 103 the point hover wins. Column charts
	 * show it only above the bar top, as y grows downward. At least two series must be shown.
	 */
	private boolean canShowCustomHoverLine(int drawingY, DrawnValue drawValue) {
		ChartType chartType = this.chart.getChartType();// 这个类暂时默认选折线还是区域
		if (!(chartType == ChartType.LINE || chartType == ChartType.AREA || chartType == ChartType.COLUMN)) {
			return false;
		}
		if (chartType == ChartType.LINE || chartType == ChartType.AREA) {
			if (Math.abs(drawingY - drawValue.getY().intValue()) <= POINT_SIZE) {
				return false;
			}
		}
		if (chartType == ChartType.COLUMN && drawingY >= drawValue.getY().intValue()) {
			return false;
		}
		int count = 0;
		for (boolean visible : legendSelectedList) {//用户选择显示
			if (visible) {
				count++;
			}
		}
		if (count <= 1) {
			return false;
		}

		return true;
	}

	/**
	 * Only line, area and scatter charts have a dot to highlight; other types show the label
	 * without it.
	 */
	private boolean canShowCustomHoverPoint() {
		ChartType chartType = this.chart.getChartType();
		if (!(chartType == ChartType.LINE || chartType == ChartType.AREA 
				|| chartType == com.smartgwt.client.util.EnumUtil.getEnum(ChartType.values(), "Scatter"))) {
			return false;
		}
		return true;
	}

	/**
	 * Builds the three overlays once (a 2 px vertical line, a round dot and the label) and
	 * attaches the click, mouse-out and mouse-move handlers that drive them.
	 */
	public void setCustomHover() {
		if (this.customHoverPoint != null) {
			return;
		}

		this.customHoverLine = new Canvas();
		this.customHoverLine.setWidth(2);
		this.customHoverLine.setHeight100();
		this.customHoverLine.setBackgroundColor("var(--theme_border_color_default)");
		this.customHoverLine.setOverflow(Overflow.HIDDEN);
		this.customHoverLine.hide();
		this.chart.addChild(this.customHoverLine);

		this.customHoverPoint = new Canvas();
		this.customHoverPoint.setWidth(POINT_SIZE);
		this.customHoverPoint.setHeight(POINT_SIZE);
		this.customHoverPoint.setStyleName("border-circle");
		this.customHoverPoint.setCursor(Cursor.POINTER);
		this.customHoverPoint.setOverflow(Overflow.HIDDEN);
		this.customHoverPoint.hide();
		this.chart.addChild(this.customHoverPoint);

		this.customHoverLabel = this.createCustomHoverLabel();

		// Clicking the hover dot toggles selection. The same series title, x value and y value as
		// the current ring removes it; anything else replaces the ring with one at the new point.
		// onValueClick then receives the ring, or null after removal.
		this.customHoverPoint.addClickHandler(new ClickHandler() {//给线的上的X增加事件
					public void onClick(ClickEvent event) {
						DrawnValue drawValue = (DrawnValue) null /* 2.5 FacetChart reports no drawn values */;
						if (drawValue == null) {
							return;
						}
						Record record = (Record) drawValue.getRecord();
						double yValue = drawValue.getValueAsDouble();
						Object xValue = getXValue(record);
						String type = null;
						FacetValue[] typeFacetValues = null;
						if (xyFacet == null) {
							typeFacetValues = yFacetValues;
							type = drawValue.getFacetValues().getAttribute(
									yFacet.getIdAsString());
						} else {
							typeFacetValues = typeFacet.getValues();
							type = drawValue.getFacetValues().getAttribute(
									typeFacet.getIdAsString());
						}
						int yfacetIdIndex = -1;
						for (int i = 0; i < typeFacetValues.length; i++) {
							if (CStringUtil.equals(type, typeFacetValues[i]
									.getIdAsString())) {
								yfacetIdIndex = i;
								break;
							}
						}
						if ((xyFacet == null && !legendSelectedList
								.get(yfacetIdIndex))
								|| (xyFacet != null && !typeMap.get(type))) {
							yfacetIdIndex = -1;
							for (int i = typeFacetValues.length - 1; i >= 0; i--) {
								if ((xyFacet == null && !legendSelectedList
										.get(i))
										|| (xyFacet != null && !typeMap
												.get(typeFacetValues[i]
														.getIdAsString()))) {
									continue;
								}
								Number tempValue = getYValue(
										record,
										xyFacet == null ? typeFacetValues[i]
												: xyFacetValues[1]);
								if (tempValue == null) {
									continue;
								}
								if (yValue == tempValue.doubleValue()) {
									yfacetIdIndex = i;
									type = typeFacetValues[i].getIdAsString();
									break;
								}
							}
							if (yfacetIdIndex == -1) {
								return;
							}
						}
						FacetValue typeFacetValue = typeFacetValues[yfacetIdIndex];
						if (selectedPoint != null
								&& CStringUtil.equalsIgnoreCase(
										selectedPoint.typeFacetValue.getTitle(),
										typeFacetValue.getTitle())
								&& selectedPoint.xValue.equals(xValue)
								&& selectedPoint.yValue == yValue) {
							selectedPoint.destroy();
							selectedPoint = null;
						} else {
							if (selectedPoint != null) {
								selectedPoint.destroy();
							}
							String color = null;
							if (xyFacet == null) {
								color = chart.getDataColor(yfacetIdIndex);
							} else {
								color = chart.getDataColor(yfacetIdIndex); // 2.5 takes the index only, not (type, "points")
										
							}

							selectedPoint = new SelectedPoint(typeFacetValue,
									xValue, yValue, color, CommonChart.this,
									drawValue);
							chart.addChild(selectedPoint);
						}
						onValueClick(record, selectedPoint);
					}
				});

		// Leaving the chart hides every overlay; with no elements there is nothing shown, so the
		// handler returns early.
		this.chart.addMouseOutHandler(new MouseOutHandler() {//鼠标离开事件
			public void onMouseOut(MouseOutEvent event) {
				if (elementList == null || elementList.size() == 0) {
					return;
				}
				CommonChart.this.customHoverLine.hide();
				CommonChart.this.customHoverPoint.hide();
				CommonChart.this.customHoverLabel.hide();
			}
		});

		// Positions the overlays for the value under the cursor: first a hit test, then the choice
		// between the line summary and the point hover, then the label text and placement.
		this.chart.addMouseMoveHandler(new MouseMoveHandler() {//鼠标移动事件
					public void onMouseMove(MouseMoveEvent event) {
						if (elementList == null || elementList.size() == 0) {
							return;
						}
						DrawnValue drawValue = (DrawnValue) null /* 2.5 FacetChart reports no drawn values */;//绘制值
						if (drawValue == null) {
							return;
						}
						// Cursor position inside the chart, in the same coordinate space as the
						// drawn value's x and y.
						Point drawingPoint = new Point(chart.getOffsetX(), chart.getOffsetY());//绘制区域（x与y）
						int drawingX = drawingPoint.getX();
						int drawingY = drawingPoint.getY();
						if (canShowCustomHoverPoint()) {
							// For charts with points, the cursor must be within POINT_SIZE px of
							// the point horizontally, or every overlay is hidden.
							if (Math.abs(drawingX - drawValue.getX().intValue()) > POINT_SIZE) {
								customHoverLine.hide();
								customHoverPoint.hide();
								customHoverLabel.hide();
								return;
							}
						}
						if (chart.getChartType() == ChartType.COLUMN) {
							// For columns the horizontal window is half the maximum bar width plus
							// 4 px, 14 px for a width cap of 20.
							if (Math.abs(drawingX - drawValue.getX().intValue()) > (COLUMN_MAX_BAR_THICKNESS / 2 + 4)) {
								customHoverLine.hide();
								customHoverLabel.hide();
								return;
							}
						}
						Record record = (Record) drawValue.getRecord();
						Double radius = drawValue.getRadius();
						int pointLeft = 0;
						int pointTop = 0;
						// Sector values (pie, doughnut) carry a radius, so the dot sits at the arc
						// midpoint instead of at the value's x and y; in both cases it is centred
						// by subtracting half its size.
						if (radius != null) {
							Point arcMidpoint = DrawSector.getArcMidpoint(
									drawValue.getX().intValue(), drawValue.getY().intValue(),
									drawValue.getStartAngle().intValue(),
									drawValue.getEndAngle().intValue(), radius);
							pointLeft = arcMidpoint.getX()
									- customHoverPoint.getWidth() / 2;
							pointTop = arcMidpoint.getY()
									- customHoverPoint.getHeight() / 2;
						} else {
							pointLeft = drawValue.getX().intValue()
									- customHoverPoint.getWidth() / 2;
							pointTop = drawValue.getY().intValue()
									- customHoverPoint.getHeight() / 2;
						}
						// The hover band starts 16 px from the top and is 35 px shorter than the
						// chart; a hidden legend takes 8 px more. For a 300 px chart with the
						// legend hidden the band is 16 to 273.
						int lineHeight = chart.getHeight() - 35;
						int lineTop = 16;
						if (chart.getShowTitle() != null
								&& com.smartgwt.client.util.JSOHelper.getAttributeAsBoolean(chart.getConfig(), "showTitle")) {
							lineHeight -= 0 /* 2.5 FacetChart: no title rect height */;
							lineTop += 0 /* 2.5 FacetChart: no title rect height */;
						}
						if (chart.getShowLegend() == null
								|| chart.getShowLegend()) {
							lineHeight -= 0 /* 2.5 FacetChart: no legend rect height */;
						} else {
							lineHeight -= 8;
						}
						// A cursor outside the band, over axis labels or legend, hides every
						// overlay.
						if (drawingY < lineTop
								|| drawingY > (lineTop + lineHeight)) {
							customHoverLine.hide();
							customHoverPoint.hide();
							customHoverLabel.hide();
							return;
						}
						// The line summary is stretched to the band height at the point's x and
						// shows every shown series for that record.
						if (canShowCustomHoverLine(drawingY, drawValue)) {
							customHoverLine.setHeight(lineHeight);
							customHoverLine.moveTo(pointLeft, lineTop);//移动线到某一位置
							customHoverLine.show();
							customHoverPoint.hide();
							setCustomHoverLineText(record);
							showCustomHoverLabel(pointLeft, drawingY);
							return;
						}

						// In point mode the cursor must also be within POINT_SIZE px vertically,
						// or the handler leaves the overlays as they are.
						if (canShowCustomHoverPoint()) {
							if (Math.abs(drawingY - drawValue.getY().intValue()) > POINT_SIZE) {
								return;
							}
						}

						double value = drawValue.getValueAsDouble();
						String type = null;
						FacetValue[] typeFacetValues = null;
						if (xyFacet == null) {
							typeFacetValues = yFacetValues;
							type = drawValue.getFacetValues().getAttribute(
									yFacet.getIdAsString());
						} else {
							typeFacetValues = typeFacet.getValues();
							type = drawValue.getFacetValues().getAttribute(
									typeFacet.getIdAsString());
						}
						int yfacetIdIndex = -1;// 判断具体type
						for (int i = 0; i < typeFacetValues.length; i++) {
							if (CStringUtil.equals(type, typeFacetValues[i]
									.getIdAsString())) {
								yfacetIdIndex = i;
								break;
							}
						}
						// The same hidden-series search as in the column click: a hidden series in
						// the background color is swapped for the last shown series with an equal
						// value, and if none matches the dot and label are hidden.
						if ((xyFacet == null && !legendSelectedList.get(yfacetIdIndex))
								|| (xyFacet != null && !typeMap.get(type))) {
							yfacetIdIndex = -1;
							for (int i = typeFacetValues.length - 1; i >= 0; i--) {
								if ((xyFacet == null && !legendSelectedList.get(i))
										|| (xyFacet != null && !typeMap
												.get(typeFacetValues[i]
														.getIdAsString()))) {
									continue;
								}
								Number tempValue = getYValue(
										record,
										xyFacet == null ? typeFacetValues[i]
												: xyFacetValues[1]);
								if (tempValue == null) {
									continue;
								}
								if (value == tempValue.doubleValue()) {
									type = typeFacetValues[i].getIdAsString();
									yfacetIdIndex = i;
									break;
								}
							}
							if (yfacetIdIndex == -1) {
								customHoverPoint.hide();
								customHoverLabel.hide();
								return;
							}
						}
						String color = null;
						if (xyFacet == null) {
							color = chart.getDataColor(yfacetIdIndex);
						} else {
							color = chart.getDataColor(yfacetIdIndex); // 2.5 takes the index only, not (type, "points")
									
							// A type drawn in the background color is hidden, so no hover is shown
							// for it.
							if (CStringUtil.equals(color,
									getBackgroundColor())) {
								return;
							}
						}

						customHoverPoint.moveTo(pointLeft, pointTop);//移动
						customHoverPoint.setBackgroundColor(color);
						customHoverLine.hide();
						if (canShowCustomHoverPoint()) {
							customHoverPoint.show();// 显示X点
						}
						// A non-empty onHover result replaces the default table; its height counts
						// rows by <br/>, so "a<br/>b<br/>c" gives 3 rows and 72 px.
						String hover = onHover(value, record, yfacetIdIndex);
						if (CStringUtil.isNotEmpty(hover)) {
							customHoverLabel.setContents(hover);
							String[] lines = hover.split("<br/>");
							customHoverLabel.setWidth(getCustomHoverWidth());
							customHoverLabel.setHeight(hoverRowHeight
									* lines.length);
						} else {// 悬浮窗口文字内容设置个性化
							setCustomHoverPointText(record, yfacetIdIndex,
									type, color, value);
						}
						// Without a dot, the label is anchored at the cursor's x; the label's top
						// always follows the cursor's y.
						if (!canShowCustomHoverPoint()) {
							pointLeft = drawingX;
							pointTop = drawingY;
						}
						showCustomHoverLabel(pointLeft, drawingY);
					}
				});
	}

	/**
	 * Subclasses may style the label differently, but it has to stay a hidden child of the chart
	 * because the handlers show it and move it in chart coordinates.
	 */
	protected Label createCustomHoverLabel() {
		Label customHoverLabel = new Label();
		customHoverLabel.setWidth(getCustomHoverWidth());
		customHoverLabel.setPadding(4);
		customHoverLabel.setStyleName("canvasHover");
		customHoverLabel.setWrap(false);
		customHoverLabel.hide();
		this.chart.addChild(customHoverLabel);
		return customHoverLabel;
	}

	/**
	 * Places the label to the upper right of the point, then flips it when it would overflow. With
	 * left 200, dot width 5 and label width 250 in a 400 px chart, 207 + 250 reaches 400, so it
	 * moves left to 200 - 5 - 250 - 2 = -57. A top at or above 0 moves it below the cursor, and if
	 * that overflows the bottom it is centred on the cursor instead.
	 */
	protected void showCustomHoverLabel(int left, int top) {
		int labelLeft = left + customHoverPoint.getWidth() + HOVER_MARGIN;
		int labelTop = top - customHoverLabel.getHeight() - HOVER_MARGIN;
		if (labelLeft + customHoverLabel.getWidth() >= chart.getWidth()) {//判断拉宽
			labelLeft = left - customHoverPoint.getWidth()
					- customHoverLabel.getWidth() - HOVER_MARGIN;
		}
		if (labelTop <= 0) {
			labelTop = top + HOVER_MARGIN;
			if (labelTop + customHoverLabel.getHeight() >= chart.getHeight()) {//判断拉高
				labelTop = top - customHoverLabel.getHeight() / 2;
			}
		}
		customHoverLabel.moveTo(labelLeft, labelTop);
		customHoverLabel.show();
	}

	protected void hideCustomHoverLabel() {
		this.customHoverLabel.hide();
	}

	/**
	 * Runs after every doughnut draw but builds the label only once. Empty layouts on both sides
	 * of a one-pixel, non-wrapping label centre it horizontally, and the row sits 8 px above the
	 * chart's vertical centre.
	 */
	private void setCustomTitle() {
		if (customTitle != null) {
			return;
		}

		// getTitle is the inherited widget title, not the title field given to the constructor.
		String title = getTitle();
		Point centerPoint = new Point(this.chart.getWidth() / 2, this.chart.getHeight() / 2);//图表中心点
		Label ccontentsCanvas = new Label();
		ccontentsCanvas.setWidth(1);
		ccontentsCanvas.setHeight(1);
		ccontentsCanvas.setWrap(false);

		ccontentsCanvas.setContents(title);
		customTitle = new HLayout();
		customTitle.setWidth100();
		customTitle.setHeight(1);
		customTitle.setLeft(0);
		customTitle.setTop(centerPoint.getY() - 8);
		customTitle.addMember(new HLayout());
		customTitle.addMember(ccontentsCanvas);
		customTitle.addMember(new HLayout());
		this.chart.addChild(customTitle);
	}

	/**
	 * Writes the chart's showTitle attribute, which the hover band reads when it sizes itself.
	 */
	public void setShowTitle(boolean show) {
		com.smartgwt.client.util.JSOHelper.setAttribute(this.chart.getConfig(), "showTitle", show);
	}

	/**
	 * Decides the built-in legend only when the side legend is off.
	 */
	protected boolean getShowLegend() {
		return true;
	}

	/**
	 * Subclasses return true for the compact stat pane look set up in create.
	 */
	protected boolean isForChartStatPane() {
		return false;
	}

	/**
	 * Must be called before the chart is created, since create copies the formatter into the chart
	 * configuration and tests it against percentValueFormatter; createRecord also tests it for
	 * percent rounding.
	 */
	public void setValueFormatter(ValueFormatter formatter) {
		this.valueFormatter = formatter;
	}

	public void setDataColors(String... dataColors) {
		this.chart.setDataColors(dataColors);
	}

	public void setLabelCollapseMode(LabelCollapseMode labelCollapseMode) {
		com.smartgwt.client.util.JSOHelper.setAttribute(this.chart.getConfig(), "labelCollapseMode", labelCollapseMode.getValue());
	}

	protected LabelCollapseMode getLabelCollapseMode() {
		return LabelCollapseMode.TIME;
	}

	public void setMinLabelGap(Integer minLabelGap) {
		com.smartgwt.client.util.JSOHelper.setAttribute(this.chart.getConfig(), "minLabelGap", minLabelGap);
	}

	public void setAxisEndValue(double axisEndValue) {
		com.smartgwt.client.util.JSOHelper.setAttribute(this.chart.getConfig(), "axisEndValue", axisEndValue);
	}

	public ChartType getChartType() {
		return this.chartType;
	}

	/**
	 * Defines the series of a category chart: ids yfacet_0, yfacet_1 and so on, all shown again.
	 * Call it before setElements, as createRecord walks yFacetValues and the color mapper reads
	 * legendSelectedList; yFacet is null for Scatter and Bubble.
	 */
	public void setValueTitles(String... valueTitles) {
		this.legendSelectedList = new ArrayList<Boolean>(valueTitles.length);
		this.yFacetValues = new FacetValue[valueTitles.length];
		for (int i = 0; i < valueTitles.length; i++) {
			this.legendSelectedList.add(true);
			yFacetValues[i] = new FacetValue("yfacet_" + i, valueTitles[i]);
		}
		this.yFacet.setValues(this.yFacetValues);

		// With more titles than palette entries the palette is repeated: 40 titles give 40 / 35 +
		// 1 = 2 copies, 70 colors. Exactly 35 titles use the palette as it is.
		if (valueTitles.length > this.defaultColors.length) {
			int count = (valueTitles.length / this.defaultColors.length) + 1;
			String[] colors = new String[this.defaultColors.length * count];
			for (int i = 0; i < count; i++) {
				System.arraycopy(this.defaultColors, 0, colors, i
						* this.defaultColors.length, this.defaultColors.length);
			}
			this.chart.setDataColors(colors);
		} else {
			this.chart.setDataColors(this.defaultColors);
		}
		this.updateExtendChartLegend();
	}

	/**
	 * The x text in the single-point hover; subclasses can show it differently per series.
	 */
	protected String getCustomHoverPointXValue(Record record, int yfacetIndex) {
		return this.getXStringValue(record);
	}

	/**
	 * Default single-point hover: one table with the x value, one row with a colored square, the
	 * series title and the formatted value, then any extra rows. The height counts two rows plus
	 * one per extra row.
	 */
	protected void setCustomHoverPointText(Record record, int yfacetIndex,
			String type, String color, Number value) {
		String title = null;
		String text = null;
		// Category charts name the series by its title; scatter charts use the type id and always
		// show the y value.
		if (xyFacet == null) {
			title = this.yFacetValues[yfacetIndex].getTitle() + ":";
			text = this.getYValueString(record, this.yFacetValues[yfacetIndex]);
		} else {
			title = type + ":";
			text = this.getYValueString(record, this.xyFacetValues[1]);
		}
		String titleTd = "<td style=\"width: 50px;\">";
		String textTd = "<td width=\"" + "100%" + "\">";

		StringBuilder builder = new StringBuilder(64);
		builder.append("<table width=\"" + "100%" + "\">");

		builder.append("<tr>");
		builder.append(textTd);
		builder.append(this.getCustomHoverPointXValue(record, yfacetIndex));
		builder.append("</td>");
		builder.append("</tr>");
		builder.append("</table>");
		builder.append("<table width=\"" + "100%" + "\">");

		builder.append("<tr>");
		builder.append("<td valign=\"middle\" style=\" color: " + color
				+ "; font-size: " + LEGEND_SWATCH_SIZE + "px;\">■");
		builder.append("</td>");

		builder.append(titleTd);
		builder.append(title);
		builder.append("</td>");

		builder.append(textTd);
		builder.append(text);
		builder.append("</td>");
		builder.append("</tr>");
		builder.append("</table>");

		int row = 2;
		String[][] appendRowTexts = this.getAppendCustomHoverTexts(record);
		if (appendRowTexts != null && appendRowTexts.length > 0) {
			builder.append("<table>");
			for (int i = 0; i < appendRowTexts.length; i++) {
				builder.append(titleTd);
				builder.append(appendRowTexts[i][0]);
				builder.append("</td>");

				builder.append(textTd);
				builder.append(appendRowTexts[i][1]);
				builder.append("</td>");
				builder.append("</tr>");

				row++;
			}
			builder.append("</table>");
		}

		builder.append("</table>");

		this.customHoverLabel.setContents(builder.toString());
		this.customHoverLabel.setWidth(getCustomHoverWidth());
		this.customHoverLabel.setHeight(this.hoverRowHeight * row);
	}

	/**
	 * Default line summary for one record: every shown series with a value, one row each. When
	 * there are more than five, only the five largest are kept in descending order and the header
	 * gets a TOP5 mark.
	 */
	private void setCustomHoverLineText(Record record) {
		List<FacetValue> facetValues = null;
		List<Integer> facetIndexs = null;
		List<FacetValue> validYFacetValues = new ArrayList<FacetValue>(
				this.yFacetValues.length);
		List<Integer> validYFacetIndexs = new ArrayList<Integer>(
				this.yFacetValues.length);
		// Series that are hidden or have no value in this record are left out.
		for (int i = 0; i < this.yFacetValues.length; i++) {
			if (!this.legendSelectedList.get(i)) {
				continue;
			}
			if (this.getYValue(record, this.yFacetValues[i]) == null) {
				continue;
			}

			validYFacetValues.add(this.yFacetValues[i]);
			validYFacetIndexs.add(i);
		}
		int topCount = 5;
		if (validYFacetValues.size() > topCount) {
			facetValues = new ArrayList<FacetValue>(topCount);
			facetIndexs = new ArrayList<Integer>(topCount);
			// Seeds the top list with the first five candidates and sorts them in descending order
			// by pairwise swaps; values are compared as longs, so 2.4 and 2.9 tie.
			for (int i = 0; i < topCount; i++) {
				facetValues.add(i, validYFacetValues.get(i));
				facetIndexs.add(i, validYFacetIndexs.get(i));
			}
			for (int i = 0; i < facetValues.size(); i++) {
				for (int j = i + 1; j < facetValues.size(); j++) {
					if (this.getYValue(record, facetValues.get(j))
							.longValue() > this.getYValue(record,
							facetValues.get(i)).longValue()) {
						FacetValue tempFacetValue = facetValues.get(j);
						facetValues.set(j, facetValues.get(i));
						facetValues.set(i, tempFacetValue);
						int tempIndex = facetIndexs.get(j);
						facetIndexs.set(j, facetIndexs.get(i));
						facetIndexs.set(i, tempIndex);
					}
				}
			}
			// Each remaining candidate is compared from the smallest kept entry upwards. Once it
			// beats an entry, it is inserted just below the first entry it does not beat, and the
			// smallest drops out: with kept values 90, 70, 50, 30, 10 a candidate of 60 gives 90,
			// 70, 60, 50, 30. A candidate that beats all five goes to the top, and one that beats
			// none is skipped.
			for (int i = facetValues.size(); i < validYFacetValues.size(); i++) {
				boolean find = false;
				for (int j = facetValues.size() - 1; j >= 0; j--) {
					if (this.getYValue(record, validYFacetValues.get(i))
							.longValue() > this.getYValue(record,
							facetValues.get(j)).longValue()) {
						find = true;
						if (j == 0) {
							for (int k = facetValues.size() - 2; k >= j; k--) {
								facetValues.set(k + 1, facetValues.get(k));
								facetIndexs.set(k + 1, facetIndexs.get(k));
							}
							facetValues.set(j, validYFacetValues.get(i));
							facetIndexs.set(j, validYFacetIndexs.get(i));
						}
					} else if (find) {
						if (j == facetValues.size() - 1) {
							break;
						}
						for (int k = facetValues.size() - 2; k > j; k--) {
							facetValues.set(k + 1, facetValues.get(k));
							facetIndexs.set(k + 1, facetIndexs.get(k));
						}
						facetValues.set(j + 1, validYFacetValues.get(i));
						facetIndexs.set(j + 1, validYFacetIndexs.get(i));
						break;
					}
				}
			}
		} else {
			facetValues = validYFacetValues;
			facetIndexs = validYFacetIndexs;
		}

		String titleTd = "<td style=\"width: 50px;\">";
		String textTd = "<td width=\"" + "100%" + "\">";

		StringBuilder builder = new StringBuilder(64);
		builder.append("<table width=\"" + "100%" + "\">");

		builder.append("<tr>");
		builder.append(textTd);
		builder.append(this.getXStringValue(record));
		if (validYFacetValues.size() > topCount) {
			builder.append(CStringUtil.getHtmlBlankSpace(1) + "(TOP" + topCount
					+ ")");
		}
		builder.append("</td>");
		builder.append("</tr>");
		builder.append("</table>");

		String[] colors = new String[facetValues.size()];
		String[] titles = new String[facetValues.size()];
		String[] texts = new String[facetValues.size()];
		int row = 1;
		for (int i = 0; i < facetValues.size(); i++) {
			// Colors come from the chart by original series index, so they match the drawn lines
			// even after sorting.
			colors[i] = this.chart.getDataColor(facetIndexs.get(i));
			titles[i] = facetValues.get(i).getTitle() + ":";
			texts[i] = this.getYValueString(record, facetValues.get(i));
		}

		builder.append("<table width=\"" + "100%" + "\">");
		for (int i = 0; i < facetValues.size(); i++) {
			if (titles[i] == null) {
				continue;
			}

			builder.append("<tr>");
			builder.append("<td valign=\"middle\" style=\" color: " + colors[i]
					+ "; font-size: " + LEGEND_SWATCH_SIZE + "px;\">■");
			builder.append("</td>");

			builder.append(titleTd);
			builder.append(titles[i]);
			builder.append("</td>");

			builder.append(textTd);
			builder.append(texts[i]);
			builder.append("</td>");
			builder.append("</tr>");

			row++;
		}
		builder.append("</table>");

		String[][] appendRowTexts = this.getAppendCustomHoverTexts(record);
		if (appendRowTexts != null && appendRowTexts.length > 0) {
			builder.append("<table>");
			for (int i = 0; i < appendRowTexts.length; i++) {
				builder.append(titleTd);
				builder.append(appendRowTexts[i][0]);
				builder.append("</td>");

				builder.append(textTd);
				builder.append(appendRowTexts[i][1]);
				builder.append("</td>");
				builder.append("</tr>");

				row++;
			}
			builder.append("</table>");
		}

		builder.append("</table>");

		this.customHoverLabel.setContents(builder.toString());
		this.customHoverLabel.setWidth(getCustomHoverWidth());
		this.customHoverLabel.setHeight(this.hoverRowHeight * row);
	}

	/**
	 * Called after a hover dot click with the ring now shown, or with a null ring when the click
	 * removed it; the ring's own click handler calls it with both arguments null.
	 */
	protected void onValueClick(Record record, SelectedPoint selectedPoint) {
	}

	protected void onColumnChartValueClick(Record record,
			FacetValue typeFacetValue, Object xValue, double yValue) {
	}

	/**
	 * Returning non-empty HTML replaces the default single-point hover text; lines are split on
	 * <br/> to size the label.
	 */
	protected String onHover(double value, Record record, int yFacetIndex) {
		return null;
	}

	/**
	 * Subclasses map an element to a chart value by position. Category charts ask for 0 for x and
	 * 1..n for the series in yFacetValues order; scatter charts ask for 0 for x, 1 for y and 2 for
	 * the type.
	 */
	protected Object getElementValue(Object element, int facetIndex) {
		return null;
	}

	/**
	 * Builds one chart record from an element; the Record keeps the element so handlers can hand
	 * it back to subclasses.
	 */
	private Record createRecord(Object element) {
		Record record = new Record(element);
		int facetIndex = 0;
		if (this.xyFacet == null) {
			record.setAttribute(xFacet.getIdAsString(),
					getElementValue(element, facetIndex++));
			Object value = null;
			for (FacetValue facetValue : this.yFacetValues) {
				value = getElementValue(element, facetIndex++);
				// Percent values are rounded to two decimals: 12.3456 becomes round(1234.56) / 100
				// = 12.35. Only Double values are rounded, so Float or Integer pass unchanged.
				if (this.valueFormatter == CommonChart.percentValueFormatter
						&& value instanceof Double) {
					value = Math.round(((Double) value).doubleValue() * 100)
							* 1.0 / 100;
				}
				record.setAttribute(facetValue.getIdAsString(), value);
			}
		} else {
			for (FacetValue facetValue : this.xyFacetValues) {
				record.setAttribute(facetValue.getIdAsString(),
						getElementValue(element, facetIndex++));
			}
			record.setAttribute(typeFacet.getIdAsString(),
					getElementValue(element, facetIndex++));
			String type = record.getAttribute(typeFacet.getIdAsString());
			// Every type that appears is registered as visible; doLegendClick flips these flags
			// later.
			this.typeMap.put(type, true);
		}

		return record;
	}

	public List getElements() {
		return this.elementList;
	}

	/**
	 * Drops all elements and shows the empty watermark; when the chart has no elements yet it does
	 * nothing.
	 */
	public void clearElements() {
		if (this.elementList == null) {
			return;
		}
		this.elementList = null;
		this.recordList = null;
		setData(this.recordList);
	}

	/**
	 * A null array counts as empty, which clears the chart and shows the watermark.
	 */
	public void setElements(Object[] elements) {
		if (elements == null) {
			elements = new Object[0];
		}

		List<Object> elementList = new ArrayList<Object>();
		for (Object element : elements) {
			elementList.add(element);
		}
		setElements(elementList);
	}

	/**
	 * Replaces all data and refreshes the side legend. For scatter charts typeMap is rebuilt, so
	 * earlier hidden states are lost and every type starts visible.
	 */
	public void setElements(List elementList) {
		this.elementList = elementList;
		if (this.elementList == null) {
			this.elementList = new ArrayList();
		}
		if (this.xyFacet != null) {
			this.typeMap = new HashMap<String, Boolean>(8);
		}
		RecordList recordList = new RecordList();
		for (int i = 0; i < this.elementList.size(); i++) {
			recordList.add(createRecord(this.elementList.get(i)));
		}
		// More types than palette entries repeat the palette, using the same rule as
		// setValueTitles.
		if (this.xyFacet != null) {
			if (this.typeMap.size() > this.defaultColors.length) {
				int count = (this.typeMap.size() / this.defaultColors.length) + 1;
				String[] colors = new String[this.defaultColors.length * count];
				for (int i = 0; i < count; i++) {
					System.arraycopy(this.defaultColors, 0, colors, i
							* this.defaultColors.length,
							this.defaultColors.length);
				}
				this.chart.setDataColors(colors);
			} else {
				this.chart.setDataColors(this.defaultColors);
			}
		}

		this.recordList = recordList;
		setData(this.recordList);
	}

	/**
	 * Trims the oldest entries so the total stays at maxElements: with 8 records, 5 new and a cap
	 * of 10, 3 are removed before the 5 are added. Only existing records are removed, so a batch
	 * larger than the cap still ends above it.
	 */
	public void addElements(Object[] elements, int maxElements) {
		if (this.recordList != null) {
			if (this.recordList.getLength() + elements.length >= maxElements) {
				// drop the oldest entries so the total stays within maxElements
				int removeCount = this.recordList.getLength() + elements.length
						- maxElements;
				for (int i = 0; i < removeCount
						&& this.recordList.getLength() > 0; i++) {
					this.elementList.remove(0);
					this.recordList.removeAt(0);
				}
			}
		}
		addElements(elements);
	}

	/**
	 * Appends without refreshing the side legend; the first call creates both lists.
	 */
	public void addElements(Object[] elements) {
		if (this.elementList == null) {
			this.elementList = new ArrayList();
			this.recordList = new RecordList();
		}
		for (Object element : elements) {
			this.elementList.add(element);
			this.recordList.add(createRecord(element));
		}
		setData(this.recordList, false);
	}

	/**
	 * Keeps a sliding window: at the cap the oldest record goes before the new one is added, so
	 * the size stays at maxElements.
	 */
	public void addElement(Object element, int maxElements) {
		if (this.recordList != null) {
			if (this.recordList.getLength() >= maxElements) {
				this.elementList.remove(0);
				this.recordList.removeAt(0);
			}
		}
		addElement(element);
	}

	public void addElement(Object element) {
		if (this.elementList == null) {
			this.elementList = new ArrayList();
			this.recordList = new RecordList();
		}
		this.elementList.add(element);
		this.recordList.add(createRecord(element));
		setData(this.recordList, false);
	}

	private void setData(RecordList records) {
		setData(records, true);
	}

	/**
	 * Firing a click on the ring runs its own handler, which removes it and reports deselection,
	 * because its position no longer fits the new data.
	 */
	private void setData(RecordList records, boolean updateExtendChartLegend) {
		if (this.selectedPoint != null) {
			ClickEvent.fire(this.selectedPoint, this.selectedPoint.getJsObj());
		}

		this.chart.setData(records);

		// The watermark may not exist yet if data arrives before the chart widget is created.
		if (noDataPane == null) {
			createWatermark();
		}

		if (records == null || records.getLength() == 0) {
			noDataPane.show();
		} else {
			noDataPane.hide();
		}

		if (updateExtendChartLegend) {
			this.updateExtendChartLegend();
		}
	}

	/**
	 * JavaScript values read from the record, such as dates, are converted to Java objects before
	 * they are compared or formatted.
	 */
	protected Object getXValue(Record record) {
		Object xValue = null;
		if (xyFacet == null) {
			xValue = record.getAttributeAsObject(xFacet.getIdAsString());
		} else {
			xValue = record.getAttributeAsObject(xyFacetValues[0].getIdAsString());
		}
		if (xValue instanceof JavaScriptObject) {
			xValue = JSOHelper.convertToJava((JavaScriptObject) xValue);
		}
		return xValue;
	}

	/**
	 * Dates use CDateUtil style 2; other values use toString.
	 */
	protected String getXStringValue(Record record) {
		Object xValue = this.getXValue(record);
		String xValueStr = null;
		if (xValue instanceof Date) {
			xValueStr = CDateUtil.getDateString((Date) xValue, 2);
		} else {
			xValueStr = xValue.toString();
		}
		return xValueStr;
	}

	/**
	 * Numeric strings are parsed as doubles, so "12.5" gives 12.5; an absent field gives null,
	 * which callers treat as no value.
	 */
	protected Number getYValue(Record record, FacetValue yFacetValue) {
		Object yValue = record
				.getAttributeAsObject(yFacetValue.getIdAsString());
		if (yValue instanceof JavaScriptObject) {
			yValue = JSOHelper.convertToJava((JavaScriptObject) yValue);
		}

		if (yValue instanceof String) {
			return Double.valueOf((String) yValue);
		}
		return (Number) yValue;
	}

	/**
	 * Goes through the chart's formatter so the hover text matches the axis labels.
	 */
	protected String getYValueString(Record record, FacetValue yFacetValue) {
		Number yValue = this.getYValue(record, yFacetValue);
		if (valueFormatter != null) {
			return valueFormatter.format(yValue);
		}
		return String.valueOf(yValue);
	}

	/**
	 * Returning false keeps both this chart's menu and the default one from being replaced.
	 */
	protected boolean beforeShowContextMenu() {
		return true;
	}

	/**
	 * One export item with PDF, PNG and JPEG children. The file name is export-, then the title
	 * with characters unfit for file names replaced by '-', then the current date in CDateUtil
	 * style 1. It is fixed when the menu is built.
	 */
	protected CommonContextAction[] getContextActions() {
		CommonContextAction contextAction = new CommonContextAction("导出");
		final String fileName = "export-"
				+ CSystemUtil.replaceInvalidCharOfFilename(this.title, "-")
				+ "-" + CDateUtil.getDateString(new Date(), 1);

		CommonContextAction pdfContextAction = new CommonContextAction() {
			@Override
			public String getActionName() {
				return "PDF";
			}

			@Override
			public void run() {
				ExportUtil.exportPdf(CommonChart.this, fileName);
			}
		};
		contextAction.addAction(pdfContextAction);

		CommonContextAction pngContextAction = new CommonContextAction() {
			@Override
			public String getActionName() {
				return "PNG";
			}

			@Override
			public void run() {
				throw new UnsupportedOperationException("SmartGWT 2.5 FacetChart is not a DrawPane: no image export");
			}
		};
		contextAction.addAction(pngContextAction);

		CommonContextAction jpegContextAction = new CommonContextAction() {
			@Override
			public String getActionName() {
				return "JPEG";
			}

			@Override
			public void run() {
				throw new UnsupportedOperationException("SmartGWT 2.5 FacetChart is not a DrawPane: no image export");
			}
		};
		contextAction.addAction(jpegContextAction);

		return new CommonContextAction[] { contextAction };
	}

	/**
	 * Builds submenus depth first so every nested action gets its own item, then applies the
	 * action's own settings to the item.
	 */
	private void initMenuItems(final CommonContextAction action,
			MenuItem menuItem) {
		CommonContextAction[] subActions = action.getActions();
		if (subActions != null && subActions.length > 0) {
			Menu subMenu = new Menu();
			MenuItem[] subMenuItems = new MenuItem[subActions.length];
			int i = 0;
			for (CommonContextAction subMenuAction : subActions) {
				subMenuItems[i] = new MenuItem(subMenuAction.getActionName(),
						subMenuAction.getActionImage());
				this.initMenuItems(subMenuAction, subMenuItems[i]);
				i++;
			}
			subMenu.setItems(subMenuItems);
			menuItem.setSubmenu(subMenu);
		}
		this.initMenuItem(action, menuItem);
	}

	/**
	 * Copies the disabled icon, separator flag and enabled state, and runs the action on click.
	 */
	private void initMenuItem(final CommonContextAction action, MenuItem menuItem) {
		menuItem.setAttribute("disabledIcon", action.getActionImageDisabled());
		menuItem.setIsSeparator(action.isSeparator());
		menuItem.setEnabled(action.isEnable());
		menuItem.addClickHandler(new com.smartgwt.client.widgets.menu.events.ClickHandler() {
			public void onClick(MenuItemClickEvent event) {
				action.run();
			}
		});
	}

	/**
	 * Toggles the visibility of the given series and pushes a rewritten copy of the records,
	 * leaving recordList itself intact so toggling back restores the data. It does nothing before
	 * series or data exist, or when no facet values are given.
	 */
	public void doLegendClick(FacetValue... facetValues) {
		if (this.yFacetValues == null && this.xyFacet == null) {
			return;
		}
		if (this.recordList == null || this.recordList.getLength() == 0) {
			return;
		}
		if (facetValues == null || facetValues.length == 0) {
			return;
		}
		RecordList newRecordList = new RecordList();
		com.smartgwt.client.data.Record newRecord = null;
		com.smartgwt.client.data.Record record = null;
		// For category charts each given id toggles its flag in legendSelectedList; an id not
		// found changes nothing.
		if (this.xyFacet == null) {
			for (FacetValue facetValue : facetValues) {
				for (int i = 0; i < this.legendSelectedList.size(); i++) {
					if (CStringUtil.equals(facetValue.getIdAsString(),
							this.yFacetValues[i].getIdAsString())) {
						this.legendSelectedList.set(i, !this
								.legendSelectedList.get(i));
						break;
					}
				}
			}

			for (int i = 0; i < this.recordList.getLength(); i++) {
				record = this.recordList.get(i);
				newRecord = new com.smartgwt.client.data.Record(record.toMap());
				// Hidden series are set to null in every copied record, which removes their values
				// from the drawing.
				for (int j = 0; j < this.legendSelectedList.size(); j++) {
					if (!this.legendSelectedList.get(j)) {
						newRecord.setAttribute(this.yFacetValues[j].getIdAsString(), (Object) null);
					}
				}
				newRecordList.add(newRecord);
			}
            List<Integer> legendNoSelectedList = new ArrayList<Integer>(
                    this.legendSelectedList.size());
            for (int i = 0; i < this.legendSelectedList.size(); i++) {
                if (!this.legendSelectedList.get(i)) {
                    legendNoSelectedList.add(i);
                }
            }
            // The first record gets 0 for each hidden series, so the series stays in the data and
            // the color mapper can grey its legend swatch.
            if (legendNoSelectedList.size() > 0 && newRecordList.getLength() > 0) {
                record = newRecordList.get(0);
                for (int i = 0; i < legendNoSelectedList.size(); i++) {
                    record.setAttribute(
                            this.yFacetValues[legendNoSelectedList.get(i)]
                                    .getIdAsString(), 0);
                }
            }
		} else {
			// Scatter charts toggle typeMap by type id and drop the records of hidden types; for
			// each hidden type the index of its first record in the original list is kept.
			for (FacetValue facetValue : facetValues) {
				for (String type : this.typeMap.keySet()) {
					if (CStringUtil.equals(facetValue.getIdAsString(), type)) {
						this.typeMap.put(type, !this.typeMap.get(type));
						break;
					}
				}
			}
			Map<String, Integer> typeRecordNumMap = new HashMap<String, Integer>(
					this.typeMap.size());
			String type = null;
			for (int i = 0; i < this.recordList.getLength(); i++) {
				record = this.recordList.get(i);
				newRecord = new com.smartgwt.client.data.Record(record.toMap());
				type = record.getAttribute(this.typeFacet.getIdAsString());
				if (this.typeMap.get(type)) {
					newRecordList.add(newRecord);
				} else {
					if (!typeRecordNumMap.containsKey(type)) {
						typeRecordNumMap.put(type, i);
					}
				}
			}

			List<String> legendNoSelectedList = new ArrayList<String>(
					this.typeMap.size());
			for (String unselectedType : this.typeMap.keySet()) {
				if (!this.typeMap.get(unselectedType)) {
					legendNoSelectedList.add(unselectedType);
				}
			}
			// For each hidden type a placeholder is copied from the first kept record, or from the
			// first original record when none are kept, with y set to 0 and the hidden type. It is
			// inserted at that type's first original index so the type stays in the legend in its
			// place.
			if (legendNoSelectedList.size() > 0) {
				if (newRecordList.getLength() > 0) {
					record = newRecordList.get(0);
				} else {
					record = this.recordList.get(0);
				}
				for (int i = 0; i < legendNoSelectedList.size(); i++) {
					newRecord = new com.smartgwt.client.data.Record(record.toMap());
					newRecord.setAttribute(this.xyFacetValues[1].getIdAsString(), 0);
					newRecord.setAttribute(this.typeFacet.getIdAsString(),
							legendNoSelectedList.get(i));
					newRecordList.addAt(newRecord, typeRecordNumMap.get(legendNoSelectedList.get(i)));
				}

			}
		}

		// The side legend is not rebuilt here, which keeps the show/hide marks of its rows.
		setData(newRecordList, false);
	}

	/**
	 * Returning false leaves out the header row, and with it the title and the more button.
	 */
	protected boolean enableChartHeader() {
		return true;
	}

	protected String getHeaderHelpContent() {
		return null;
	}

	protected CommonContextAction[] getHeaderActions() {
		return null;
	}

	protected MenuItem[] getHeaderMenuItems() {
		return null;
	}

	protected HLayout getHeaderOptHLayout() {
		return null;
	}

	/**
	 * Returning true swaps the built-in legend for the side table, which supports multi-select
	 * show and hide.
	 */
	protected boolean enableExtendLegend() {
		return false;
	}

	protected int getExtendLegendWidth() {
		return EXTEND_LEGEND_WIDTH;
	}

	/**
	 * Rebuilds the side legend rows when the legend exists and is enabled.
	 */
	private void updateExtendChartLegend() {
		if (this.legend == null || !enableExtendLegend()) {
			return;
		}

		this.legend.update();
	}

	/**
	 * Title row above the chart: the title, an optional help badge, a stretching spacer, optional
	 * controls and a more button that opens a menu. Its hooks are overridden by createHeader to
	 * reach the outer chart.
	 */
	class ChartHeader extends VLayout {
		private HLayout titleHLayout;
		private Label titleLabel;
		private CommonButton moreButton;
		protected Menu headerMenu;
		private String title;
		private String helpContent;
		private MenuItem[] menuItems;

		public ChartHeader(String title) {
			this.title = title;
		}

		@Override
		protected JavaScriptObject create() {
			setPadding(2);
			setBorder("0px");

			this.titleHLayout = new HLayout();
			this.titleHLayout.setWidth100();
			this.titleHLayout.setHeight(30);
			this.addMember(this.titleHLayout);

			this.titleLabel = new Label();
			this.titleLabel.setWidth(1);
			this.titleLabel.setWrap(false);
			// With help text, a round question mark follows the title and the help is shown as the
			// label's hover prompt, up to 400 px wide.
			this.helpContent = this.getHelpContent();
			if (this.helpContent != null) {
				String str = "<div style=\"display: inline-block; width: 12px; height: 12px; line-height: 100%; border: 1px solid var(--theme_color_default); border-radius: 50%; overflow: hidden; vertical-align: middle; text-align: center; font-size: 8px;\">?</div>";
				this.titleLabel.setContents(this.title + CStringUtil.getHtmlBlankSpace(1) + str);
				com.smartgwt.client.util.JSOHelper.setAttribute(this.titleLabel.getConfig(), "hoverAutoFitMaxWidth", 400);
				this.titleLabel.setPrompt(this.helpContent);
			} else {
				this.titleLabel.setContents(this.title);
			}

			this.titleHLayout.addMember(new LayoutSpacer() {{ setWidth(2); setHeight("100%"); }});

			this.titleHLayout.addMember(this.titleLabel);

			this.titleHLayout.addMember(new LayoutSpacer() {{ setWidth("100%"); setHeight("100%"); }});

			HLayout optHLayout = getOptHLayout();
			if (optHLayout != null) {
				this.titleHLayout.addMember(optHLayout);
			}

			// The more button is added only when getMenuItems returns a non-null array.
			this.menuItems = this.getMenuItems();
			if (this.menuItems != null) {
				this.moreButton = new CommonButton(1);
				this.moreButton.setShowTitle(false);
				this.moreButton.setIcon(Images.MORE);
				this.moreButton.addClickHandler(new ClickHandler() {
					@Override
					public void onClick(ClickEvent event) {
						// The menu is fetched on first click because the outer chart creates
						// contextMenu after the header. The same Menu also serves right-clicks, so
						// the items are set again before each show.
						if (headerMenu == null) {
							ChartHeader.this.setHeaderMenu();
						}
						headerMenu.setItems(menuItems);
						headerMenu.showContextMenu();
					}
				});
				this.titleHLayout.addMember(this.moreButton);
			}

			return super.create();
		}

		@Override
		protected void onInit() {
			super.onInit();
		}

		protected String getHelpContent() {
			return null;
		}

		protected void setHeaderMenu() {

		}

		protected MenuItem[] getMenuItems() {
			return null;
		}

		protected HLayout getOptHLayout() {
			return null;
		}
	}

	/**
	 * Side legend: a table with one row per series showing a colored bar and the series title,
	 * with a context menu to show or hide the selected rows.
	 */
	class ChartLegend extends VLayout {
		private FacetChart chart;
		public CommonTable legendTable;

		public ChartLegend(FacetChart chart) {
			setWidth(getChartLegendWidth());
			setHeight100();
			setMembersMargin(4);
			setAlign(Alignment.CENTER);
			setOverflow(Overflow.AUTO);
			this.chart = chart;
			this.legendTable = new CommonTable() {
				@Override
				protected boolean showEmptyMessage() {
					return false;
				}

				@Override
				protected String[] getColumnHeaders() {
					return new String[] { "color", "content" };
				}

				@Override
				protected boolean showColumnHeader() {
					return false;
				}

				// The color column holds HTML from StyleUtil.getLine, so it must not be escaped.
				@Override
				protected boolean getColumnEscapeHTML(int columnIndex) {
					if (columnIndex == 0) {
						return false;
					}
					return super.getColumnEscapeHTML(columnIndex);
				}

				@Override
				protected Object getColumnText(Object element, int columnIndex) {
					Legend legend = (Legend) element;
					Object value = null;
					switch (columnIndex) {
					case 0:
						// a clicked legend means its series is hidden
						if (!legend.isClick()) {
							value = StyleUtil.getLine(legend.getColor(), "3px", "15px");
						} else {
							value = StyleUtil.getLine("#969696", "3px", "15px");
						}
						break;
					case 1:
						value = legend.getFacetValue().getTitle();
						break;
					default:
						break;
					}
					return value;
				}

				@Override
				protected String getCellCSSText(ListGridRecord record, int rowNum, int colNum) {
					return "cursor: pointer;";
				}

				@Override
				protected long getPageSize() {
					// -1 turns paging off so every series is listed.
					return -1L;
				}

				@Override
				protected Object getColumnWidthCommon(int columnIndex) {
					if (columnIndex == 0) {
						return 30;
					}
					if (columnIndex == 1) {
						// With the default width of 120 the title column gets 120 - 30 - 10 = 80
						// px.
						return ChartLegend.this.getChartLegendWidth() - 30 - 10;
					}
					return "*";
				}

				@Override
				protected Alignment getColumnAlign(int columnIndex) {
					if (columnIndex == 0) {
						return Alignment.CENTER;
					}
					return super.getColumnAlign(columnIndex);
				}

				// Offers three actions over the selected rows: toggle them, show only them, or
				// hide only them. With no selection the menu has no actions.
				@Override
				protected CommonContextAction[] getContextActions() {
					final Object[] selectElements = getSelectElements();
					Object[] allElements = getElements();
					if (selectElements == null || selectElements.length == 0) {
						return new CommonContextAction[0];
					}
					// The unselected rows are all rows not equal to a selected one; this assumes
					// the selection is a subset of the rows.
					final Object[] unSelectElements = new Object[allElements.length - selectElements.length];
					int index = 0;
					for (Object element : allElements) {
						boolean flag = false;
						for (Object compare : selectElements) {
							if (compare.equals(element)) {
								flag = true;
								break;
							}
						}
						if (!flag) {
							unSelectElements[index++] = element;
						}
					}

					CommonContextAction showOrHideAction = new CommonContextAction() {
						@Override
						public String getActionName() {
							return "显示/隐藏";
						}

						@Override
						public void run(int rowNum, int columnNum, ListGridRecord... records) {
							doClick(selectElements);
						}
					};

					CommonContextAction showAction = new CommonContextAction() {
						@Override
						public String getActionName() {
							return "仅显示选中";
						}

						// Show only selected: hidden selected rows are toggled to shown, then
						// shown unselected rows are toggled to hidden.
						@Override
						public void run(int rowNum, int columnNum, ListGridRecord... records) {
							List<Object> objects = new ArrayList<Object>();
							for (Object object : selectElements) {
								if (((Legend) object).isClick()) {
									objects.add(object);
								}
							}
							doClick(objects.toArray(new Object[0]));

							objects = new ArrayList<Object>();
							for (Object object : unSelectElements) {
								if (!((Legend) object).isClick()) {
									objects.add(object);
								}
							}
							doClick(objects.toArray(new Object[0]));
						}
					};

					CommonContextAction hideAction = new CommonContextAction() {
						@Override
						public String getActionName() {
							return "仅隐藏选中";
						}

						// Hide only selected: shown selected rows are toggled to hidden, then
						// hidden unselected rows are toggled to shown.
						@Override
						public void run(int rowNum, int columnNum, ListGridRecord... records) {
							List<Object> objects = new ArrayList<Object>();
							for (Object object : selectElements) {
								if (!((Legend) object).isClick()) {
									objects.add(object);
								}
							}
							doClick(objects.toArray(new Object[0]));

							objects = new ArrayList<Object>();
							for (Object object : unSelectElements) {
								if (((Legend) object).isClick()) {
									objects.add(object);
								}
							}
							doClick(objects.toArray(new Object[0]));
						}
					};

					List<CommonContextAction> actionList = new ArrayList<CommonContextAction>();
					actionList.add(showOrHideAction);
					actionList.add(showAction);
					actionList.add(hideAction);
					return actionList.toArray(new CommonContextAction[0]);
				}

				// Flips each row's flag, redraws the row, and passes the series ids to
				// doLegendClick so the chart toggles the same series.
				private void doClick(Object[] objects) {
					FacetValue[] facetValues = new FacetValue[objects.length];
					for (int i = 0; i < objects.length; i++) {
						Legend legend = (Legend) objects[i];
						legend.setClick(!legend.isClick());
						refreshElement(legend);
						facetValues[i] = legend.getFacetValue();
					}
					CommonChart.this.doLegendClick(facetValues);
				}
			};
			this.legendTable.setBorder("0px");
			addMember(this.legendTable.getLayout(false, false, false, false, null));
		}

		/**
		 * Rebuilds one row per series from the current facet values; new Legend objects start
		 * unclicked. Colors are taken by index from the chart's data colors, which setValueTitles
		 * and setElements size to at least the number of series or types.
		 */
		public void update() {
			if (this.chart == null) {
				return;
			}
			FacetValue[] facetValues = (CommonChart.this.xyFacet == null ? CommonChart.this.yFacet : CommonChart.this.typeFacet).getValues(); // 2.5 FacetChart has no getLegendFacet
			if (facetValues == null || facetValues.length == 0) {
				return;
			}
			String[] colors = this.chart.getDataColors();
			Legend[] legends = new Legend[facetValues.length];
			for (int i = 0; i < facetValues.length; i++) {
				Legend legend = new Legend();
				legend.setColor(colors[i]);
				legend.setFacetValue(facetValues[i]);
				legends[i] = legend;
			}
			this.legendTable.setElements(legends);
		}

		protected int getChartLegendWidth() {
			return 120;
		}
	}

	/**
	 * Row object of the side legend table; click true means the series is hidden.
	 */
	class Legend implements Serializable {
		private static final long serialVersionUID = -3600449079531211292L;
		private String color;
		private FacetValue facetValue;
		private boolean click;

		public String getColor() {
			return this.color;
		}

		public void setColor(String color) {
			this.color = color;
		}

		public FacetValue getFacetValue() {
			return this.facetValue;
		}

		public void setFacetValue(FacetValue facetValue) {
			this.facetValue = facetValue;
		}

		public boolean isClick() {
			return this.click;
		}

		public void setClick(boolean click) {
			this.click = click;
		}
	}

	/**
	 * Chart record that keeps a reference to the element it was built from, so handlers can give
	 * it back to subclasses.
	 */
	public static final class Record extends
			com.smartgwt.client.data.Record {
		public Object element;

		public Record(Object element) {
			this.element = element;
		}
	}

	/**
	 * Ring marking the clicked point, with its series, x and y kept so a second click on the same
	 * point can be recognised as deselection.
	 */
	public static class SelectedPoint extends Canvas {
		public Object xValue;
		public double yValue;
		public FacetValue typeFacetValue;
		public String dataColor;

		public SelectedPoint(FacetValue typeFacetValue, Object xValue,
				double yValue, String dataColor, final CommonChart chart,
				DrawnValue drawValue) {
			this.typeFacetValue = typeFacetValue;
			this.xValue = xValue;
			this.yValue = yValue;
			this.dataColor = dataColor;

			// The ring is twice POINT_SIZE and centred on the value, or on the arc midpoint for
			// sector values: with POINT_SIZE 5 it is 10 px wide and offset 5 px.
			int pointSize = POINT_SIZE * 2;
			Double radius = drawValue.getRadius();
			int left = 0;
			int top = 0;
			if (radius != null) {
				Point arcMidpoint = DrawSector.getArcMidpoint(
						drawValue.getX().intValue(), drawValue.getY().intValue(),
						drawValue.getStartAngle().intValue(), drawValue.getEndAngle().intValue(),
						radius);
				left = arcMidpoint.getX() - pointSize / 2;
				top = arcMidpoint.getY() - pointSize / 2;
			} else {
				left = drawValue.getX().intValue() - pointSize / 2;
				top = drawValue.getY().intValue() - pointSize / 2;
			}
			this.setLeft(left);
			this.setTop(top);

			this.setWidth(pointSize);
			this.setHeight(pointSize);
			this.setBackgroundColor(dataColor);
			this.setStyleName("border-circle");
			this.setOverflow(Overflow.HIDDEN);
			this.setCursor(Cursor.POINTER);

			// Clicking the ring removes it, clears the chart's reference and reports deselection
			// with null arguments; setData relies on this handler to remove a stale ring.
			this.addClickHandler(new ClickHandler() {
				public void onClick(ClickEvent event) {
					SelectedPoint.this.markForDestroy();
					chart.selectedPoint = null;
					chart.onValueClick(null, null);
				}
			});
		}
	}
}
