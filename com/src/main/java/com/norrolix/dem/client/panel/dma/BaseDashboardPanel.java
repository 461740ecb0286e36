/*
 * Base dashboard panel that gives subclasses shared widget builders: inline-styled HTML text,
 * sized layouts, colored alert-level strips, draggable block tiles with three bar rows, and an
 * alert tile drawn by AlertsPane. Alert data comes in as a resource list. refreshAlerts totals and
 * ranks it into a ResourcesAlert, then pushes rows into the tile's AlertsPane. Block tiles sit in
 * blocksLayout, each followed by a BlocksLayoutMemebrsMargin. Rotation and drag-and-drop move them
 * in pairs, using showBlockLayoutStart and drag fields shared by every handler. Each reorder then
 * calls saveBlocksLayoutPreference, an empty hook here.
 */
package com.norrolix.dem.client.panel.dma;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseServerLog;
import com.norrolix.common.cutil.CDateUtil;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonButton;
import com.norrolix.common.gwt.gui.Line;
import com.norrolix.common.gwt.gui.chart.CommonChart;
import com.norrolix.common.gwt.gui.draw.CommonGroup;
import com.norrolix.common.gwt.gui.draw.CommonLabel;
import com.norrolix.common.gwt.gui.draw.CommonLine;
import com.norrolix.common.gwt.gui.draw.CommonPane;
import com.norrolix.common.gwt.gui.draw.pane.CommonContentPane;
import com.norrolix.common.gwt.gui.draw.pane.CommonTitlePane;
import com.norrolix.common.gwt.util.CUnitUtil;
import com.norrolix.common.gwt.util.StyleUtil;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.model.dma.AlertHistory;
import com.norrolix.dem.client.model.dma.AlertRule;
import com.norrolix.dem.client.model.dma.Resource;
import com.norrolix.dem.client.model.dma.ResourceAlert;
import com.norrolix.dem.client.model.dma.ResourcesAlert;
import com.google.gwt.core.client.JavaScriptObject;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.smartgwt.client.types.AnimationEffect;
import com.smartgwt.client.types.ChartType;
import com.smartgwt.client.types.Cursor;
import com.smartgwt.client.types.DragAppearance;
import com.smartgwt.client.types.LabelAlignment;
import com.smartgwt.client.types.Overflow;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.chart.ValueFormatter;
import com.smartgwt.client.widgets.drawing.AnimateShowEffect;
import com.smartgwt.client.widgets.drawing.DrawItem;
import com.smartgwt.client.widgets.drawing.DrawPane;
import com.smartgwt.client.widgets.drawing.DrawSector;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.events.DragMoveEvent;
import com.smartgwt.client.widgets.events.DragMoveHandler;
import com.smartgwt.client.widgets.events.DragStartEvent;
import com.smartgwt.client.widgets.events.DragStartHandler;
import com.smartgwt.client.widgets.events.DragStopEvent;
import com.smartgwt.client.widgets.events.DragStopHandler;
import com.smartgwt.client.widgets.events.DropEvent;
import com.smartgwt.client.widgets.events.DropHandler;
import com.smartgwt.client.widgets.events.DropOutEvent;
import com.smartgwt.client.widgets.events.DropOutHandler;
import com.smartgwt.client.widgets.events.DropOverEvent;
import com.smartgwt.client.widgets.events.DropOverHandler;
import com.smartgwt.client.widgets.events.HoverEvent;
import com.smartgwt.client.widgets.events.HoverHandler;
import com.smartgwt.client.widgets.events.HoverHiddenEvent;
import com.smartgwt.client.widgets.events.HoverHiddenHandler;
import com.smartgwt.client.widgets.events.ResizedEvent;
import com.smartgwt.client.widgets.events.ResizedHandler;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.Layout;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.menu.Menu;
import com.smartgwt.client.widgets.menu.MenuItem;
import com.smartgwt.client.widgets.menu.events.MenuItemClickEvent;
import com.smartgwt.client.widgets.toolbar.ToolStrip;
import com.smartgwt.client.widgets.toolbar.ToolStripMenuButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class BaseDashboardPanel extends BaseDmaPanel
{
	protected final String COLOR_BACKGROUND = "transparent";
	protected final String COLOR_RED = "#B85450";
	protected final String COLOR_ORANGE = "#FFB366";
	protected final String COLOR_GREEN = "#82B366";
	protected final String COLOR_BLUE = "#3088d8";
	protected final String COLOR_PURPLE = "#9999FF";
	protected final String COLOR_GRAY = "#969696";
	protected final String COLOR_WHITE = "#FFFFFF";
	
	/**
	 * Alert colors for level 1 through level 4 plus recovery. getAlertLevelColor,
	 * getDbLogLevelColor and the level strips read these constants. AlertsPane is a static class
	 * and repeats the same hex values as literals in its hover text, so any color change here must
	 * be mirrored there.
	 */
	protected final String COLOR_LEVEL1 = "#B85450";
	protected final String COLOR_LEVEL2 = "#994C00";
	protected final String COLOR_LEVEL3 = "#999900";
	protected final String COLOR_LEVEL4 = "#3088d8";
	protected final String COLOR_LEVEL_RECOVER = "#82B366";

	/**
	 * Height in pixels of one text line. The alert level strip uses 16 * 5 / 4 = 20, and
	 * HalfCircle and Ball size their text canvases with it.
	 */
	protected final int CANVAS_HEIGHT_DEFAULT = 16;
	
	/**
	 * Besides styling each block, this exact string marks a drag target as left. DropOut restores
	 * it on the block, and onDragMove treats a block whose border equals it as no longer targeted.
	 * Block borders must therefore come from this value for drop detection to work.
	 */
	protected final String blockLayoutBorder = "1px solid var(--theme_border_color_default)";
	protected final String blockLayoutStyleName = "borderRadiusOnly";
	
	/**
	 * Becomes the parent element of a dragged block while it moves; onDragMove checks for this to
	 * know the block was already lifted out.
	 */
	protected Layout panelLayout;
	protected Layout dashBoardLayout;
	/**
	 * Holds the block tiles and the margins after them in display order; rotation, the jump menu
	 * and drop handling all index into its members.
	 */
	protected Layout blocksLayout;

	/**
	 * Same strings as the literal titles passed by getCpusLayout through getNosLayout.
	 */
	protected final String TITLE_STAT_CPU = "CPU(TOP3)";
	protected final String TITLE_STAT_MEM = "\u5185\u5b58(TOP3)";
	protected final String TITLE_STAT_FI = "\u78c1\u76d8\u8bfb(TOP3)";
	protected final String TITLE_STAT_FO = "\u78c1\u76d8\u5199(TOP3)";
	protected final String TITLE_STAT_NI = "\u7f51\u7edc\u8bfb(TOP3)";
	protected final String TITLE_STAT_NO = "\u7f51\u7edc\u5199(TOP3)";

	/**
	 * Blocks in their configured order. The jump menu builds one item per entry, starting at entry
	 * 2 and wrapping around.
	 */
	protected List<BlockLayoutByIndex> blockLayoutList = new ArrayList<BlockLayoutByIndex>(16);
	/**
	 * Member index in blocksLayout of the first visible block. Rotation animates members start to
	 * start + 4 into view: members 4 to 8 with the default, that is three blocks and the two
	 * margins between them. Indices below start are the ones slid out of view.
	 */
	protected int showBlockLayoutStart = 4;
	/**
	 * Offset from showBlockLayoutStart of the member hidden after a swap or insert; with the
	 * defaults that is member 9.
	 */
	protected int showBlockLayoutCount = 5;
	/**
	 * Drag state shared by the handlers of every block: the block being dragged, its member index
	 * in its parent at drag start, and the block or margin under the pointer. DragStop clears both
	 * references.
	 */
	protected BlockLayoutByIndex draggingBlockLayout;
	protected int draggingNumber;
	protected Layout droppingLayout;

	/**
	 * Builds an HLayout or VLayout. A width or height of -1 means 100%, any other value is pixels.
	 * Example: getLayout(true, -1, 20, 4, false, false) gives a full-width, 20px-high row with 4px
	 * between members and no border. Many callers pass -1 with no content to get an empty fill
	 * spacer that takes a share of the free space.
	 */
	protected Layout getLayout(boolean horizontal, int width, int height, int membersMargin, boolean border,
			boolean autoOverflow)
	{
		Layout layout = null;

		if (horizontal)
		{
			layout = new HLayout();
		} else
		{
			layout = new VLayout();
		}

		if (width == -1)
		{
			layout.setWidth100();
		} else
		{
			layout.setWidth(width);
		}

		if (height == -1)
		{
			layout.setHeight100();
		} else
		{
			layout.setHeight(height);
		}

		if (border)
		{
			layout.setBorder(blockLayoutBorder);
		}

		if (autoOverflow)
		{
			layout.setOverflow(Overflow.AUTO);
		}

		layout.setMembersMargin(membersMargin);
		return layout;
	}

	/**
	 * Text cell whose contents come from getText as a block with the ellipsis and white-space
	 * flags both on. "white-space: pre" is appended after "nowrap" in the same style, so pre wins:
	 * runs of spaces are kept and the line still does not wrap. A width or height of -1 fills the
	 * parent. The text is inserted as HTML.
	 */
	protected Canvas getTextCanvas(int width, int height, int padding, String text, String fontSize, final String color,
			String align)
	{
		Canvas canvas = new Canvas();
		if (width != -1)
		{
			canvas.setWidth(width);
		} else
		{
			canvas.setWidth100();
		}

		if (height != -1)
		{
			canvas.setHeight(height);
		} else
		{
			canvas.setHeight100();
		}

		canvas.setCanSelectText(true);
		canvas.setPadding(padding);
		canvas.setContents(getText(text, fontSize, color, align, true, true, true));
		return canvas;
	}

	/**
	 * Shorthand that passes whiteSpace and nowrap as false.
	 */
	protected String getText(String text, String fontSize, String color, String align, boolean block,
			boolean overflowHidden)
	{
		return getText(text, fontSize, color, align, block, overflowHidden, false);
	}

	/**
	 * Shorthand that passes nowrap as false.
	 */
	protected String getText(String text, String fontSize, String color, String align, boolean block,
			boolean overflowHidden, boolean whiteSpace)
	{
		return getText(text, fontSize, color, align, block, overflowHidden, whiteSpace, false);
	}

	/**
	 * Builds one inline-styled element: a div when block is true, else a span. fontSize, color and
	 * align are added only when non-empty, and the font is fixed to Consolas. The flags append
	 * overflow, pre and nowrap rules in that order. The text goes through CStringUtil.trimToEmpty
	 * but is not escaped, so callers showing user data escape it first, as BarLayout does.
	 * Example: getText("12", "14px", "#fff", null, false, false) yields <span style="font-size:
	 * 14px;font-family: Consolas;color: #fff;">12</span>.
	 */
	protected String getText(String text, String fontSize, String color, String align, boolean block,
			boolean overflowHidden, boolean whiteSpace, boolean nowrap)
	{
		StringBuilder builder = new StringBuilder();

		if (block)
		{
			builder.append("<div style=\"");
		} else
		{
			builder.append("<span style=\"");
		}

		if (CStringUtil.isNotEmpty(fontSize))
		{
			builder.append(new StringBuilder("font-size: ").append(fontSize).append(";").toString());
		}

		builder.append("font-family: Consolas;");

		if (CStringUtil.isNotEmpty(color))
		{
			builder.append(new StringBuilder("color: ").append(color).append(";").toString());
		}

		if (CStringUtil.isNotEmpty(align))
		{
			builder.append(new StringBuilder("text-align: ").append(align).append(";").toString());
		}

		if (overflowHidden)
		{
			builder.append("overflow: hidden;");
			builder.append("white-space: nowrap;");
			builder.append("text-overflow: ellipsis;");
		}
		
		if (whiteSpace)
		{
			builder.append("white-space: pre;");
		}
		
		if (nowrap)
		{
			builder.append("white-space: nowrap;");
		}

		builder.append("\">");

		text = CStringUtil.trimToEmpty(text);
		builder.append(text);

		if (block)
		{
			builder.append("</div>");
		} else
		{
			builder.append("</span>");
		}

		return builder.toString();
	}

	/**
	 * Turns the canvas from getImageCanvas into a pointer-cursor button. Hover paints the
	 * background with hoverColor and hover-hidden resets it to "". Each handler takes the canvas
	 * from the event source, so one handler instance works for whichever canvas fired.
	 */
	protected Canvas getImageButton(int width, int height, int padding, String src, int srcWidth, int srcHeight,
			final String hoverColor, ClickHandler clickHandler)
	{
		Canvas canvas = getImageCanvas(width, height, padding, src, srcWidth, srcHeight);
		canvas.setCursor(Cursor.POINTER);

		canvas.addHoverHandler(new HoverHandler()
		{
			@Override
			public void onHover(HoverEvent event)
			{
				Canvas canvas = (Canvas) event.getSource();
				canvas.setBackgroundColor(hoverColor);
			}
		});

		canvas.addHoverHiddenHandler(new HoverHiddenHandler()
		{
			@Override
			public void onHoverHidden(HoverHiddenEvent event)
			{
				Canvas canvas = (Canvas) event.getSource();
				canvas.setBackgroundColor("");
			}
		});

		canvas.addClickHandler(clickHandler);
		return canvas;
	}

	protected String getCusColorString(String color, String bcolor, String value, boolean block)
	{
		return StyleUtil.cusColorString(color, bcolor, value, true, false, "0.35em", "40px", false, null, block);
	}

	/**
	 * Prefixes info with a 16px marker character colored pointColor. info is appended as raw HTML.
	 * The level tooltips use this once per level.
	 */
	protected String getDecorateWithPointString(String info, String pointColor)
	{
		return new StringBuilder("<span style=\" color: ").append(pointColor).append("; font-size: 16px;\">\u25cf</span>")
				.append(info).toString();
	}

	/**
	 * Renders name/value pairs on one bold, non-wrapping line: names[i] as a pre span, a space,
	 * then datas[i] as a span colored dataColors[i] when colors are given. When datas or
	 * dataColors is non-null it is read at every index of names, so it must be at least as long.
	 * Example: names {"a","b"} with datas {"1","2"} reads "a 1 b 2". With datas null only the
	 * names and their spacing remain. Null names gives "".
	 */
	protected String getDataString(String[] names, String[] datas, String[] dataColors, String fontSize, String color,
			String align)
	{
		if (names == null)
		{
			return "";
		}

		StringBuilder builder = new StringBuilder();

		for (int i = 0; i < names.length; i++)
		{
			if (i > 0)
			{
				builder.append(" ");
			}

			builder.append(getText(names[i], null, null, null, false, false, true) + " ");

			if (datas == null)
			{
				continue;
			}

			builder.append(getText(datas[i], null, dataColors == null ? null : dataColors[i], null, false, false,
					false));
		}

		return getText(StyleUtil.boldString(builder.toString()), fontSize, color, align, true, false, false, true);
	}

	protected Layout getLineHLayout()
	{
		return getLineLayout(true);
	}

	/**
	 * One-pixel rule. Horizontal gives a full-width row 1px high, vertical a full-height column
	 * 1px wide, each holding a Line built with 1 or 0 respectively.
	 */
	protected Layout getLineLayout(boolean horizontal)
	{
		Line line = new Line(horizontal ? 1 : 0);
		Layout lineHLayout = getLayout(horizontal, horizontal ? -1 : 1, horizontal ? 1 : -1, 0, false, false);
		lineHLayout.addMember(line);
		return lineHLayout;
	}

	protected String getStringValue(long num)
	{
		if (num > 999)
		{
			return String.valueOf(num);
		}

		return String.valueOf(num);
	}

	/**
	 * Pie chart whose element is a List<Long>. Facet 0 yields the current Date and facet n yields
	 * list entry n - 1, so for element [100, 200] facet 2 returns 200. Values are formatted by
	 * CUnitUtil.formatSize with "KB" as the unit.
	 */
	protected CommonChart getTsPieChart(String title)
	{
		CommonChart pieChart = new CommonChart(ChartType.PIE, title)
		{
			@Override
			public Object getElementValue(Object element, int facetIndex)
			{
				@SuppressWarnings("unchecked")
				List<Long> valueList = (List<Long>) element;

				switch (facetIndex)
				{
				case 0:
					return new Date();
				default:
					return valueList.get(facetIndex - 1);
				}
			}
		};

		pieChart.setWidth100();
		pieChart.setHeight100();

		pieChart.setValueFormatter(new ValueFormatter()
		{
			@Override
			public String format(Object value)
			{
				return CUnitUtil.formatSize(value, "KB");
			}
		});

		return pieChart;
	}
	
	/**
	 * Title/count row 100px wide. The title canvas takes 100 / 2 = 50px and the count canvas 100 -
	 * 50 - 4 = 46px, the 4 matching the members margin. updateSummaryMemberLayout depends on the
	 * count canvas being member 1.
	 */
	protected Layout getSummaryMemberLayout(String count, String title)
	{
		int height = 1;
		int width = 100;
		
		Layout hLayout = getLayout(true, width, height, 4, false, false);
		hLayout.addMember(getTextCanvas(width / 2, height, 0, StyleUtil.boldString(title), "", COLOR_BLUE, null));
		hLayout.addMember(getTextCanvas(width - width / 2 - 4, height, 0, count, null, null, null));
		return hLayout;
	}
	
	/**
	 * Rewrites the count canvas and puts a 400px-wide tooltip "title: tooltip" on the whole row.
	 * title goes through String.valueOf, so null shows as "null". A null layout, or one without
	 * member 1, returns without change.
	 */
	protected void updateSummaryMemberLayout(Layout layout, String title, String data, String tooltip)
	{
		if (layout == null || layout.getMember(1) == null)
		{
			return;
		}
		
		layout.getMember(1).setContents(getText(data, "", null, null, true, true, true));
		
		StringBuilder tooltipBuilder = new StringBuilder(128);
		tooltipBuilder.append(getText(new StringBuilder(String.valueOf(title)).append(": ").append(tooltip).toString(), null, null, null, true, false, false));
		layout.setHoverWidth(400);
		layout.setTooltip(tooltipBuilder.toString());
	}

	/**
	 * Maps the five alert level strings, compared ignoring case, to COLOR_LEVEL1 through
	 * COLOR_LEVEL4 and COLOR_LEVEL_RECOVER. Any other value, null included, gives "", which
	 * getText then leaves out of the style.
	 */
	protected String getAlertLevelColor(String level)
	{
		if ("\u81f4\u547d".equalsIgnoreCase(level))
		{
			return COLOR_LEVEL1;
		}

		if ("\u4e25\u91cd".equalsIgnoreCase(level))
		{
			return COLOR_LEVEL2;
		}

		if ("\u4e00\u822c".equalsIgnoreCase(level))
		{
			return COLOR_LEVEL3;
		}

		if ("\u8f7b\u5fae".equalsIgnoreCase(level))
		{
			return COLOR_LEVEL4;
		}

		if ("\u6062\u590d".equalsIgnoreCase(level))
		{
			return COLOR_LEVEL_RECOVER;
		}

		return "";
	}

	/**
	 * Same scheme for database log levels: the fatal, error and warn strings of DatabaseServerLog
	 * map to the level 1, 2 and 3 colors, and anything else gives "".
	 */
	protected String getDbLogLevelColor(String level)
	{
		if (DatabaseServerLog.LOG_LEVEL_FATAL_STR.equalsIgnoreCase(level))
		{
			return COLOR_LEVEL1;
		}

		if (DatabaseServerLog.LOG_LEVEL_ERROR_STR.equalsIgnoreCase(level))
		{
			return COLOR_LEVEL2;
		}

		if (DatabaseServerLog.LOG_LEVEL_WARN_STR.equalsIgnoreCase(level))
		{
			return COLOR_LEVEL3;
		}

		return "";
	}

	/**
	 * Placeholder strip that lists the five levels as recover, level 4, level 3, level 2, level 1.
	 * Each is a colored tag followed by "--", two spaces apart, and the tooltip repeats that order
	 * with one block per level. The canvas is 1px wide and 16 * 5 / 4 = 20px high, and its
	 * contents are replaced by one non-wrapping div.
	 */
	protected Canvas getAlertLevelCanvas()
	{
		StringBuilder textBuilder = new StringBuilder(256);
		textBuilder.append(getCusColorString(COLOR_LEVEL_RECOVER, null, "\u6062\u590d", false) + " "
				+ getText("--", null, null, null, false, false, true));
		textBuilder.append("  ");
		textBuilder.append(getCusColorString(COLOR_LEVEL4, null, "\u8f7b\u5fae", false) + " "
				+ getText("--", null, null, null, false, false, true));
		textBuilder.append("  ");
		textBuilder.append(getCusColorString(COLOR_LEVEL3, null, "\u4e00\u822c", false) + " "
				+ getText("--", null, null, null, false, false, true));
		textBuilder.append("  ");
		textBuilder.append(getCusColorString(COLOR_LEVEL2, null, "\u4e25\u91cd", false) + " "
				+ getText("--", null, null, null, false, false, true));
		textBuilder.append("  ");
		textBuilder.append(getCusColorString(COLOR_LEVEL1, null, "\u81f4\u547d", false) + " "
				+ getText("--", null, null, null, false, false, true));
		
		StringBuilder toolTipBuilder = new StringBuilder(256);
		toolTipBuilder.append(getText(getDecorateWithPointString("\u6062\u590d: --", COLOR_LEVEL_RECOVER), null, null, null, true, false, false));
		toolTipBuilder.append(getText(getDecorateWithPointString("\u8f7b\u5fae: --", COLOR_LEVEL4), null, null, null, true, false, false));
		toolTipBuilder.append(getText(getDecorateWithPointString("\u4e00\u822c: --", COLOR_LEVEL3), null, null, null, true, false, false));
		toolTipBuilder.append(getText(getDecorateWithPointString("\u4e25\u91cd: --", COLOR_LEVEL2), null, null, null, true, false, false));
		toolTipBuilder.append(getText(getDecorateWithPointString("\u81f4\u547d: --", COLOR_LEVEL1), null, null, null, true, false, false));

		Canvas canvas = getTextCanvas(1, CANVAS_HEIGHT_DEFAULT * 5 / 4, 0, "", null, null, null);
		canvas.setContents(getText(textBuilder.toString(), null, null, null, true, false, false, true));
		canvas.setTooltip(toolTipBuilder.toString());
		return canvas;
	}

	/**
	 * Writes the getAlertLevelCanvas strip, with real values, into the first summary canvas of a
	 * BaseBlockLayoutNew. datas and tooltips must each hold at least five entries in the order
	 * recover, level 4, level 3, level 2, level 1. The hover width is set to 400.
	 */
	protected void updateAlertSummaryCanvas(BaseBlockLayoutNew alertLayout, String[] datas, String[] tooltips)
	{
		StringBuilder textBuilder = new StringBuilder(256);
		textBuilder.append(getCusColorString(COLOR_LEVEL_RECOVER, null, "\u6062\u590d", false) + " "
				+ getText(datas[0], null, null, null, false, false, true));
		textBuilder.append("  ");
		textBuilder.append(getCusColorString(COLOR_LEVEL4, null, "\u8f7b\u5fae", false) + " "
				+ getText(datas[1], null, null, null, false, false, true));
		textBuilder.append("  ");
		textBuilder.append(getCusColorString(COLOR_LEVEL3, null, "\u4e00\u822c", false) + " "
				+ getText(datas[2], null, null, null, false, false, true));
		textBuilder.append("  ");
		textBuilder.append(getCusColorString(COLOR_LEVEL2, null, "\u4e25\u91cd", false) + " "
				+ getText(datas[3], null, null, null, false, false, true));
		textBuilder.append("  ");
		textBuilder.append(getCusColorString(COLOR_LEVEL1, null, "\u81f4\u547d", false) + " "
				+ getText(datas[4], null, null, null, false, false, true));
		
		StringBuilder toolTipBuilder = new StringBuilder(256);
		toolTipBuilder.append(getText(getDecorateWithPointString("\u6062\u590d: " + tooltips[0], COLOR_LEVEL_RECOVER), null, null, null, true, false, false));
		toolTipBuilder.append(getText(getDecorateWithPointString("\u8f7b\u5fae: " + tooltips[1], COLOR_LEVEL4), null, null, null, true, false, false));
		toolTipBuilder.append(getText(getDecorateWithPointString("\u4e00\u822c: " + tooltips[2], COLOR_LEVEL3), null, null, null, true, false, false));
		toolTipBuilder.append(getText(getDecorateWithPointString("\u4e25\u91cd: " + tooltips[3], COLOR_LEVEL2), null, null, null, true, false, false));
		toolTipBuilder.append(getText(getDecorateWithPointString("\u81f4\u547d: " + tooltips[4], COLOR_LEVEL1), null, null, null, true, false, false));

		Canvas alertCanvas = alertLayout.getSummaryCanvass()[0];
		alertCanvas.setContents(getText(textBuilder.toString(), null, null, null, true, false, false, true));
		alertCanvas.setHoverWidth(400);
		alertCanvas.setTooltip(toolTipBuilder.toString());
	}
	
	/**
	 * Same strip for a BlockLayoutByIndexNew, written to summary canvas 0 but leaving the hover
	 * width unchanged; refreshAlerts uses this variant.
	 */
	protected void updateAlertLevelCanvas(BlockLayoutByIndexNew alertLayout, String[] datas, String[] tooltips)
	{
		StringBuilder textBuilder = new StringBuilder(256);
		textBuilder.append(getCusColorString(COLOR_LEVEL_RECOVER, null, "\u6062\u590d", false) + " "
				+ getText(datas[0], null, null, null, false, false, true));
		textBuilder.append("  ");
		textBuilder.append(getCusColorString(COLOR_LEVEL4, null, "\u8f7b\u5fae", false) + " "
				+ getText(datas[1], null, null, null, false, false, true));
		textBuilder.append("  ");
		textBuilder.append(getCusColorString(COLOR_LEVEL3, null, "\u4e00\u822c", false) + " "
				+ getText(datas[2], null, null, null, false, false, true));
		textBuilder.append("  ");
		textBuilder.append(getCusColorString(COLOR_LEVEL2, null, "\u4e25\u91cd", false) + " "
				+ getText(datas[3], null, null, null, false, false, true));
		textBuilder.append("  ");
		textBuilder.append(getCusColorString(COLOR_LEVEL1, null, "\u81f4\u547d", false) + " "
				+ getText(datas[4], null, null, null, false, false, true));
		
		StringBuilder toolTipBuilder = new StringBuilder(256);
		toolTipBuilder.append(getText(getDecorateWithPointString("\u6062\u590d: " + tooltips[0], COLOR_LEVEL_RECOVER), null, null, null, true, false, false));
		toolTipBuilder.append(getText(getDecorateWithPointString("\u8f7b\u5fae: " + tooltips[1], COLOR_LEVEL4), null, null, null, true, false, false));
		toolTipBuilder.append(getText(getDecorateWithPointString("\u4e00\u822c: " + tooltips[2], COLOR_LEVEL3), null, null, null, true, false, false));
		toolTipBuilder.append(getText(getDecorateWithPointString("\u4e25\u91cd: " + tooltips[3], COLOR_LEVEL2), null, null, null, true, false, false));
		toolTipBuilder.append(getText(getDecorateWithPointString("\u81f4\u547d: " + tooltips[4], COLOR_LEVEL1), null, null, null, true, false, false));

		Canvas alertCanvas = alertLayout.getSummaryCanvass()[0];
		alertCanvas.setContents(getText(textBuilder.toString(), null, null, null, true, false, false, true));
		alertCanvas.setTooltip(toolTipBuilder.toString());
	}
	
	/**
	 * Alert tile with a one-label title pane, so createMembers adds no tab switching. Its content
	 * is one AlertsPane showing up to three rows per section, and its minimum height is 190
	 * instead of 280. The base constructor and onInit read these overrides.
	 */
	protected BlockLayoutByIndexNew getAlertsLayout(int index)
	{
		return new BlockLayoutByIndexNew("\u544a\u8b66(TOP3)", index)
		{
			@Override
			protected CommonTitlePane createCommonTitlePane()
			{
				return new CommonTitlePane(this, new String[] {"\u544a\u8b66(TOP3)"}, 1);
			}

			@Override
			protected Canvas[] createContentCanvass()
			{
				return new Canvas[] {new AlertsPane(this, 3)};
			}

			@Override
			protected int getDefaultMinHeight()
			{
				return 190;
			}
		};
	}
	
	/**
	 * Aggregates alerts across resources. Resources with null alertInfo are skipped; the rest add
	 * their per-level counts to one ResourcesAlert. Each alertInfo is kept for ranking and its
	 * history entries are pooled. Counts are ranked by count, highest first, histories newest
	 * first, and only the first three of each are kept. Example: A 5, B 9, C without alertInfo, D
	 * 1, E 7 rank as B, E, A, D and keep B, E, A. A null or empty list passes a fresh
	 * ResourcesAlert on.
	 */
	protected void refreshAlerts(BlockLayoutByIndexNew blockLayout, List<? extends Resource> resourceList)
	{
		ResourcesAlert resourcesAlert = new ResourcesAlert();

		if (resourceList != null && resourceList.size() > 0)
		{
			List<ResourceAlert> resCountList = new ArrayList<ResourceAlert>();
			List<AlertHistory> resHisList = new ArrayList<AlertHistory>();

			for (Resource res : resourceList)
			{
				if (res.alertInfo == null)
				{
					continue;
				}

				resourcesAlert.level1 += res.alertInfo.level1;
				resourcesAlert.level2 += res.alertInfo.level2;
				resourcesAlert.level3 += res.alertInfo.level3;
				resourcesAlert.level4 += res.alertInfo.level4;
				resourcesAlert.levelRecover += res.alertInfo.levelRecover;
				resCountList.add(res.alertInfo);

				if (res.alertInfo.alertHistoryList == null)
				{
					continue;
				}

				resHisList.addAll(res.alertInfo.alertHistoryList);
			}

			if (resCountList.size() > 0)
			{
				try
				{
					// Any exception from this sort is swallowed, and the list is still cut to
					// three in whatever order it then has.
					Collections.sort(resCountList, new Comparator<ResourceAlert>()
					{
						@Override
						public int compare(ResourceAlert o1, ResourceAlert o2)
						{
							return o2.count - o1.count;
						}
					});
				} catch (Throwable e)
				{

				}
			}

			if (resHisList.size() > 0)
			{
				// This sort is not guarded. Each gmtCreate must be accepted by CDateUtil.parse(…,
				// 2) and yield a Date; otherwise the exception leaves this method before anything
				// is displayed.
				Collections.sort(resHisList, new Comparator<AlertHistory>()
				{
					@Override
					public int compare(AlertHistory o1, AlertHistory o2)
					{
						long ts1 = CDateUtil.parse(o1.getGmtCreate(), 2).getTime();
						long ts2 = CDateUtil.parse(o2.getGmtCreate(), 2).getTime();
						return Long.compare(ts2, ts1);
					}
				});
			}

			// Views of the local lists capped at three entries; a shorter list is kept whole.
			resourcesAlert.resourceAlertList = resCountList.subList(0, Math.min(3, resCountList.size()));
			resourcesAlert.alertHistoryList = resHisList.subList(0, Math.min(3, resHisList.size()));
		}

		refreshAlerts(blockLayout, resourcesAlert);
	}

	/**
	 * Pushes a ResourcesAlert into an alert tile. Members are built on the first call, when the
	 * tile has none, so the AlertsPane at content index 0 exists before the cast. A null alert
	 * stops there. Level totals go to the summary strip as both text and tooltip, and zero-count
	 * resources are left out of the count rows. The count list is set before the info list because
	 * only setInfoDataList redraws the pane. Any exception is swallowed, leaving the tile as far
	 * as it got.
	 */
	protected void refreshAlerts(BlockLayoutByIndexNew blockLayout, ResourcesAlert alert)
	{
		try
		{
			if (blockLayout.getMembers().length == 0)
			{
				blockLayout.createMembers();
			}

			if (alert == null)
			{
				return;
			}
			
			updateAlertLevelCanvas(blockLayout,
					new String[] {getStringValue(alert.getLevelRecover()), getStringValue(alert.getLevel4()),
						getStringValue(alert.getLevel3()), getStringValue(alert.getLevel2()),
						getStringValue(alert.getLevel1())},
					new String[] {String.valueOf(alert.getLevelRecover()), String.valueOf(alert.getLevel4()),
						String.valueOf(alert.getLevel3()), String.valueOf(alert.getLevel2()),
						String.valueOf(alert.getLevel1())});

			if (alert.getResourceAlertList() == null || alert.getResourceAlertList().size() == 0)
			{
				((AlertsPane)blockLayout.getContentCanvass()[0]).setCountDataList(null);
			} else
			{
				List<AlertsPane.AlertsPaneCountData> countDataList = new ArrayList<AlertsPane.AlertsPaneCountData>(4);
				AlertsPane.AlertsPaneCountData countData = null;

				for (ResourceAlert alertCount : alert.getResourceAlertList())
				{
					if (alertCount.count == 0)
					{
						continue;
					}

					countData = new AlertsPane.AlertsPaneCountData();
					countData.name = alertCount.name;
					countData.total = String.valueOf(alertCount.count);
					countData.levelRecover = String.valueOf(alertCount.levelRecover);
					countData.level4 = String.valueOf(alertCount.level4);
					countData.level3 = String.valueOf(alertCount.level3);
					countData.level2 = String.valueOf(alertCount.level2);
					countData.level1 = String.valueOf(alertCount.level1);
					countDataList.add(countData);
				}

				((AlertsPane)blockLayout.getContentCanvass()[0]).setCountDataList(countDataList);
			}

			if (alert.getAlertHistoryList() == null || alert.getAlertHistoryList().size() == 0)
			{
				((AlertsPane)blockLayout.getContentCanvass()[0]).setInfoDataList(null);
			} else
			{
				List<AlertsPane.AlertsPaneInfoData> infoDataList = new ArrayList<AlertsPane.AlertsPaneInfoData>(4);
				AlertsPane.AlertsPaneInfoData infoData = null;

				for (AlertHistory alertHistory : alert.getAlertHistoryList())
				{
					infoData = new AlertsPane.AlertsPaneInfoData();
					infoData.name = alertHistory.getResName();
					infoData.date = alertHistory.getGmtCreate();
					infoData.level = alertHistory.getLevel();
					infoData.info = alertHistory.getMessage();
					infoDataList.add(infoData);
				}

				((AlertsPane)blockLayout.getContentCanvass()[0]).setInfoDataList(infoDataList);
			}
		} catch (Throwable e)
		{

		}
	}
	
	/**
	 * CPU tile: a draggable BlockLayoutByIndex whose title is a one-button ButtonGroup and whose
	 * online layout is a three-row UDTable of BarLayouts. Each row's data is {name, max, value}.
	 * The (long) casts unbox Long, so any other number type throws ClassCastException. The value
	 * text is a fixed label plus CUnitUtil.format(value, "%").
	 */
	protected BlockLayoutByIndex getCpusLayout(int index)
	{
		return new BlockLayoutByIndex("CPU(TOP3)", index, null, null)
		{
			@Override
			protected String getCssBorder()
			{
				return blockLayoutBorder;
			}
			
			@Override
			protected String getCssStyleName()
			{
				return blockLayoutStyleName;
			}

			@Override
			public Layout getTitleLayout()
			{
				return new ButtonGroup(new String[] {"CPU(TOP3)"}, this);
			}

			@Override
			public boolean canDrag()
			{
				return true;
			}

			@Override
			public Layout getOnlineLayout()
			{
				return new UDTable(3)
				{
					@Override
					public Layout getDataMemberLayout()
					{
						return new BarLayout();
					}
					
					@Override
					public void update(Layout layout, Object[] data)
					{
						String name = (String) data[0];
						long max = (long) data[1];
						long value = (long) data[2];
						String valueString = new StringBuilder("\u4f7f\u7528\u7387: ").append(CUnitUtil.format(value, "%")).toString();

						((BarLayout) layout).update(name, value, max, valueString);
					}
				};
			}
		};
	}
	
	/**
	 * Built like getCpusLayout, with its own title and label and the value formatted with "%".
	 */
	protected BlockLayoutByIndex getMemsLayout(int index)
	{
		return new BlockLayoutByIndex("\u5185\u5b58(TOP3)", index, null, null)
		{
			@Override
			protected String getCssBorder()
			{
				return blockLayoutBorder;
			}
			
			@Override
			protected String getCssStyleName()
			{
				return blockLayoutStyleName;
			}

			@Override
			public Layout getTitleLayout()
			{
				return new ButtonGroup(new String[] {"\u5185\u5b58(TOP3)"}, this);
			}

			@Override
			public boolean canDrag()
			{
				return true;
			}

			@Override
			public Layout getOnlineLayout()
			{
				return new UDTable(3)
				{
					@Override
					public Layout getDataMemberLayout()
					{
						return new BarLayout();
					}

					public void update(Layout layout, Object[] data)
					{
						String name = (String) data[0];
						long max = (long) data[1];
						long value = (long) data[2];
						String valueString = new StringBuilder("\u4f7f\u7528\u7387: ").append(CUnitUtil.format(value, "%")).toString();

						((BarLayout) layout).update(name, value, max, valueString);
					};
				};
			}
		};
	}
	
	/**
	 * Built like getCpusLayout, but the value is formatted with "Bps". The update methods here
	 * still override UDTable.update without the annotation.
	 */
	protected BlockLayoutByIndex getFisLayout(int index)
	{
		return new BlockLayoutByIndex("\u78c1\u76d8\u8bfb(TOP3)", index, null, null)
		{
			@Override
			protected String getCssBorder()
			{
				return blockLayoutBorder;
			}
			
			@Override
			protected String getCssStyleName()
			{
				return blockLayoutStyleName;
			}

			@Override
			public Layout getTitleLayout()
			{
				return new ButtonGroup(new String[] {"\u78c1\u76d8\u8bfb(TOP3)"}, this);
			}

			@Override
			public boolean canDrag()
			{
				return true;
			}

			@Override
			public Layout getOnlineLayout()
			{
				return new UDTable(3)
				{
					@Override
					public Layout getDataMemberLayout()
					{
						return new BarLayout();
					}

					public void update(Layout layout, Object[] data)
					{
						String name = (String) data[0];
						long max = (long) data[1];
						long value = (long) data[2];
						String valueString = new StringBuilder("\u78c1\u76d8\u8bfb: ").append(CUnitUtil.format(value, "Bps")).toString();

						((BarLayout) layout).update(name, value, max, valueString);
					};
				};
			}
		};
	}
	
	/**
	 * Same as getFisLayout with its own title and value label, also in "Bps".
	 */
	protected BlockLayoutByIndex getFosLayout(int index)
	{
		return new BlockLayoutByIndex("\u78c1\u76d8\u5199(TOP3)", index, null, null)
		{
			@Override
			protected String getCssBorder()
			{
				return blockLayoutBorder;
			}
			
			@Override
			protected String getCssStyleName()
			{
				return blockLayoutStyleName;
			}
			
			@Override
			public Layout getTitleLayout()
			{
				return new ButtonGroup(new String[] {"\u78c1\u76d8\u5199(TOP3)"}, this);
			}

			@Override
			public boolean canDrag()
			{
				return true;
			}

			@Override
			public Layout getOnlineLayout()
			{
				return new UDTable(3)
				{
					@Override
					public Layout getDataMemberLayout()
					{
						return new BarLayout();
					}

					public void update(Layout layout, Object[] data)
					{
						String name = (String) data[0];
						long max = (long) data[1];
						long value = (long) data[2];
						String valueString = new StringBuilder("\u78c1\u76d8\u5199: ").append(CUnitUtil.format(value, "Bps")).toString();

						((BarLayout) layout).update(name, value, max, valueString);
					};
				};
			}
		};
	}
	
	/**
	 * Same as getFisLayout with its own title and value label, also in "Bps".
	 */
	protected BlockLayoutByIndex getNisLayout(int index)
	{
		return new BlockLayoutByIndex("\u7f51\u7edc\u8bfb(TOP3)", index, null, null)
		{
			@Override
			protected String getCssBorder()
			{
				return blockLayoutBorder;
			}
			
			@Override
			protected String getCssStyleName()
			{
				return blockLayoutStyleName;
			}

			@Override
			public Layout getTitleLayout()
			{
				return new ButtonGroup(new String[] {"\u7f51\u7edc\u8bfb(TOP3)"}, this);
			}

			@Override
			public boolean canDrag()
			{
				return true;
			}

			@Override
			public Layout getOnlineLayout()
			{
				return new UDTable(3)
				{
					@Override
					public Layout getDataMemberLayout()
					{
						return new BarLayout();
					}

					public void update(Layout layout, Object[] data)
					{
						String name = (String) data[0];
						long max = (long) data[1];
						long value = (long) data[2];
						String valueString = new StringBuilder("\u7f51\u7edc\u8bfb: ").append(CUnitUtil.format(value, "Bps")).toString();

						((BarLayout) layout).update(name, value, max, valueString);
					};
				};
			}
		};
	}
	
	/**
	 * Same as getFisLayout with its own title and value label, also in "Bps".
	 */
	protected BlockLayoutByIndex getNosLayout(int index)
	{
		return new BlockLayoutByIndex("\u7f51\u7edc\u5199(TOP3)", index, null, null)
		{
			@Override
			protected String getCssBorder()
			{
				return blockLayoutBorder;
			}
			
			@Override
			protected String getCssStyleName()
			{
				return blockLayoutStyleName;
			}
			
			@Override
			public Layout getTitleLayout()
			{
				return new ButtonGroup(new String[] {"\u7f51\u7edc\u5199(TOP3)"}, this);
			}

			@Override
			public boolean canDrag()
			{
				return true;
			}

			@Override
			public Layout getOnlineLayout()
			{
				return new UDTable(3)
				{
					@Override
					public Layout getDataMemberLayout()
					{
						return new BarLayout();
					}

					public void update(Layout layout, Object[] data)
					{
						String name = (String) data[0];
						long max = (long) data[1];
						long value = (long) data[2];
						String valueString = new StringBuilder("\u7f51\u7edc\u5199: ").append(CUnitUtil.format(value, "Bps")).toString();

						((BarLayout) layout).update(name, value, max, valueString);
					};
				};
			}
		};
	}

	/**
	 * Vertical tool strip. Previous and next buttons rotate blocksLayout by one block and then
	 * save. Menu item i takes the title of blockLayoutList entry (i + 2) modulo its size, so with
	 * six blocks the items show entries 2, 3, 4, 5, 0, 1. The menu button is added as a child, not
	 * a member, so the strip does not position it the way it centers the two buttons between
	 * fills.
	 */
	protected ToolStrip getBlockLayoutToolStrip()
	{
		CommonButton prevButton = new CommonButton(1)
		{
			@Override
			protected String getButtonImage()
			{
				return Images.PREVIOUS_PAGE;
			}

			@Override
			protected void onButtonClick()
			{
				showPrevBlockLayout();
				saveBlocksLayoutPreference();
			}

			@Override
			protected String getButtonTooltip()
			{
				return "\u4e0a\u4e00\u4e2a";
			}
		};

		CommonButton nextButton = new CommonButton(1)
		{
			@Override
			protected String getButtonImage()
			{
				return Images.NEXT_PAGE;
			}

			@Override
			protected void onButtonClick()
			{
				showNextBlockLayout();
				saveBlocksLayoutPreference();
			}

			@Override
			protected String getButtonTooltip()
			{
				return "\u4e0b\u4e00\u4e2a";
			}
		};

		MenuItem[] menuItems = new MenuItem[blockLayoutList.size()];

		for (int i = 0; i < menuItems.length; i++)
		{
			menuItems[i] = new MenuItem();
			menuItems[i].setTitle(blockLayoutList.get((i + 2) % blockLayoutList.size()).title);
			menuItems[i].addClickHandler(new com.smartgwt.client.widgets.menu.events.ClickHandler()
			{
				@Override
				public void onClick(MenuItemClickEvent event)
				{
					// Each pass of the loop below runs a full animated rotation. The member at
					// showBlockLayoutStart must be a BlockLayoutByIndex, and the chosen title must
					// belong to a block in blocksLayout, because the loop ends only on a match.
					// The order is saved once, after the last step.
					String itemTitle = event.getItem().getTitle();
					String title = ((BlockLayoutByIndex) blocksLayout.getMember(showBlockLayoutStart)).title;

					// 向后翻动，直到所选块显示在第一个位置
					while (!CStringUtil.equals(itemTitle, title))
					{
						showNextBlockLayout();
						title = ((BlockLayoutByIndex) blocksLayout.getMember(showBlockLayoutStart)).title;
					}

					saveBlocksLayoutPreference();
				}
			});
		}

		Menu menu = new Menu();
		menu.setShowShadow(true);
		menu.setShowIcons(false);
		menu.setItems(menuItems);

		ToolStripMenuButton menuButton = new ToolStripMenuButton(Canvas.imgHTML(Images.ARRAY_DOWN, 16, 16), menu);
		menuButton.setShowMenuButtonImage(false);
		menuButton.setTooltip("\u8df3\u8f6c");

		ToolStrip toolStrip = new ToolStrip();
		toolStrip.setWidth(30);
		toolStrip.setHeight100();
		toolStrip.setMembersMargin(6);
		toolStrip.setVertical(true);
		toolStrip.setStyleName("border");
		toolStrip.addFill();
		toolStrip.addMember(prevButton);
		toolStrip.addMember(nextButton);
		toolStrip.addFill();
		toolStrip.addChild(menuButton);
		return toolStrip;
	}

	protected void showPrevBlockLayout()
	{
		// Each call shifts every member index up by two, so the pair just before the window lands
		// at showBlockLayoutStart. The old last visible margin and block, now at start + 5 and
		// start + 6, slide out, and start through start + 4 slide in over 250 ms. With the
		// defaults members 4 to 8 are shown and 9 and 10 hidden, so blocksLayout needs at least
		// start + 7 members.
		AnimationEffect effect = new AnimateShowEffect().setEffect(AnimationEffect.SLIDE).setStartFrom("L").setEndAt("R").getEffect();
		int duration = 250;

		// 块与其后的间隔各占一个成员，末尾两个成员移到最前
		Canvas member = blocksLayout.getMember(blocksLayout.getMembers().length - 1);
		blocksLayout.removeMember(member);
		blocksLayout.addMember(member, 0);
		member.hide();

		member = blocksLayout.getMember(blocksLayout.getMembers().length - 1);
		blocksLayout.removeMember(member);
		blocksLayout.addMember(member, 0);
		member.hide();

		blocksLayout.getMember(showBlockLayoutStart + 6).animateHide(effect, null, duration);
		blocksLayout.getMember(showBlockLayoutStart + 5).animateHide(effect, null, duration);
		blocksLayout.getMember(showBlockLayoutStart + 4).animateShow(effect, null, duration);
		blocksLayout.getMember(showBlockLayoutStart + 3).animateShow(effect, null, duration);
		blocksLayout.getMember(showBlockLayoutStart + 2).animateShow(effect, null, duration);
		blocksLayout.getMember(showBlockLayoutStart + 1).animateShow(effect, null, duration);
		blocksLayout.getMember(showBlockLayoutStart).animateShow(effect, null, duration);
	}

	protected void showNextBlockLayout()
	{
		// Each call shifts every index down by two. The former first visible block and its margin,
		// now at start - 2 and start - 1, slide out to the left, while start through start + 4,
		// ending with the pair that was just past the window, slide in. The two moved members are
		// hidden because they wrap to the far end.
		AnimationEffect effect = new AnimateShowEffect().setEffect(AnimationEffect.SLIDE).setStartFrom("R").setEndAt("L").getEffect();
		int duration = 250;

		// 块与其后的间隔各占一个成员，最前两个成员移到末尾
		Canvas member = blocksLayout.getMember(0);
		blocksLayout.removeMember(member);
		blocksLayout.addMember(member);
		member.hide();

		member = blocksLayout.getMember(0);
		blocksLayout.removeMember(member);
		blocksLayout.addMember(member);
		member.hide();

		blocksLayout.getMember(showBlockLayoutStart - 2).animateHide(effect, null, duration);
		blocksLayout.getMember(showBlockLayoutStart - 1).animateHide(effect, null, duration);
		blocksLayout.getMember(showBlockLayoutStart).animateShow(effect, null, duration);
		blocksLayout.getMember(showBlockLayoutStart + 1).animateShow(effect, null, duration);
		blocksLayout.getMember(showBlockLayoutStart + 2).animateShow(effect, null, duration);
		blocksLayout.getMember(showBlockLayoutStart + 3).animateShow(effect, null, duration);
		blocksLayout.getMember(showBlockLayoutStart + 4).animateShow(effect, null, duration);
	}

	/**
	 * Makes a block a drag source and drop target that stays inside its parent and moves with the
	 * pointer. Built-in drop lines are off, so only the red dashed border or a margin's line marks
	 * the target. All repositioning happens in the DragStop handler; the Drop handlers cancel the
	 * default drop.
	 */
	protected void setBlockLayoutDrag(BlockLayoutByIndex blockLayout)
	{
		blockLayout.setKeepInParentRect(true);
		blockLayout.setCanDrag(true);
		blockLayout.setCanDrop(true);
		blockLayout.setCanAcceptDrop(true);
		com.smartgwt.client.util.JSOHelper.setAttribute(blockLayout.getConfig(), "showDropLines", false);
		blockLayout.setDragAppearance(DragAppearance.TARGET);

		blockLayout.addDragStartHandler(new DragStartHandler()
		{
			@Override
			public void onDragStart(DragStartEvent event)
			{
				// Records the dragged block and its member index before anything is removed, since
				// DragStop uses that index to put it back or to swap.
				draggingBlockLayout = (BlockLayoutByIndex) event.getSource();
				Layout draggingParent = (Layout) draggingBlockLayout.getParentElement();
				draggingNumber = draggingParent.getMemberNumber(draggingBlockLayout);
			}
		});

		blockLayout.addDragMoveHandler(new DragMoveHandler()
		{
			@Override
			public void onDragMove(DragMoveEvent event)
			{
				// 已移出目标（边框已恢复或间隔线已移除）时清除目标
				if (droppingLayout != null)
				{
					// DropOut only resets the border or removes the line, so this check turns
					// those visual changes into clearing droppingLayout. A drop with no target
					// then returns the block to its old place.
					if (droppingLayout instanceof BlockLayoutByIndex
							&& CStringUtil.equals(droppingLayout.getBorder(), blockLayoutBorder))
					{
						droppingLayout = null;
					} else if (droppingLayout instanceof BlocksLayoutMemebrsMargin
							&& ((BlocksLayoutMemebrsMargin) droppingLayout).getMembers().length == 0)
					{
						droppingLayout = null;
					}
				}

				// On the first move the block is still a member of blocksLayout; on later moves
				// panelLayout is already its parent and the handler stops here.
				if (panelLayout == draggingBlockLayout.getParentElement())
				{
					return;
				}

				// 拖动开始后将块从布局中取出，并移除其后的间隔
				blocksLayout.removeMember(blocksLayout.getMember(draggingNumber + 1));
				// The margin is removed while the block still sits at draggingNumber, so
				// draggingNumber + 1 is its own margin. After this, the block's parent element is
				// panelLayout.
				panelLayout.addChild(draggingBlockLayout);
			}
		});

		blockLayout.addDragStopHandler(new DragStopHandler()
		{
			@Override
			public void onDragStop(DragStopEvent event)
			{
				if (draggingBlockLayout == null)
				{
					return;
				}

				// Every branch creates a new margin after the placed block, replacing the one
				// onDragMove removed, so each block keeps a margin after it.
				if (droppingLayout == null)
				{
					// 无目标，放回原位置
					blocksLayout.addMember(draggingBlockLayout, draggingNumber);
					blocksLayout.addMember(new BlocksLayoutMemebrsMargin(), draggingNumber + 1);
				} else if (droppingLayout instanceof BlockLayoutByIndex)
				{
					// 放到块上：两个块交换位置
					int droppingNumber = blocksLayout.getMemberNumber(droppingLayout);
					blocksLayout.addMember(draggingBlockLayout, droppingNumber);
					blocksLayout.addMember(new BlocksLayoutMemebrsMargin(), droppingNumber + 1);

					droppingNumber = blocksLayout.getMemberNumber(droppingLayout);
					blocksLayout.removeMember(blocksLayout.getMember(droppingNumber + 1));
					blocksLayout.removeMember(blocksLayout.getMember(droppingNumber));
					blocksLayout.addMember(droppingLayout, draggingNumber);
					blocksLayout.addMember(new BlocksLayoutMemebrsMargin(), draggingNumber + 1);

					blocksLayout.getMember(showBlockLayoutStart + showBlockLayoutCount).hide();
					saveBlocksLayoutPreference();
				} else if (droppingLayout instanceof BlocksLayoutMemebrsMargin)
				{
					// 放到间隔上：插入到该间隔之后
					int droppingNumber = blocksLayout.getMemberNumber(droppingLayout);
					// droppingNumber + 1 and + 2 put the dragged block right after the margin
					// under the pointer, with a new margin after it.
					blocksLayout.addMember(draggingBlockLayout, droppingNumber + 1);
					blocksLayout.addMember(new BlocksLayoutMemebrsMargin(), droppingNumber + 2);

					blocksLayout.getMember(showBlockLayoutStart + showBlockLayoutCount).hide();
					saveBlocksLayoutPreference();
				}

				// Cleared on every stop so the next drag starts with no stale block or target.
				draggingBlockLayout = null;
				droppingLayout = null;
			}
		});

		blockLayout.addDropOverHandler(new DropOverHandler()
		{
			@Override
			public void onDropOver(DropOverEvent event)
			{
				// Only blocks get this handler, so the source is a block. Its border turns red
				// dashed (the same hex as COLOR_RED) until DropOut restores blockLayoutBorder.
				droppingLayout = (BlockLayoutByIndex) event.getSource();
				droppingLayout.setBorder("1px dashed #B85450");
			}
		});

		blockLayout.addDropOutHandler(new DropOutHandler()
		{
			@Override
			public void onDropOut(DropOutEvent event)
			{
				droppingLayout.setBorder(blockLayoutBorder);
			}
		});

		blockLayout.addDropHandler(new DropHandler()
		{
			@Override
			public void onDrop(DropEvent event)
			{
				// Cancelling stops the framework's own drop handling and leaves placement to the
				// DragStop handler.
				event.cancel();
			}
		});
	}

	/**
	 * Empty hook, called after each rotation, menu jump, swap and insert, but not when a drag ends
	 * without a target. Override it to store the block order.
	 */
	protected void saveBlocksLayoutPreference()
	{

	}
	
	/**
	 * Identifies a per-resource block. res must be non-null for the key-info block layouts, which
	 * call res.getType() while building titles.
	 */
	protected class BlockKeyInfo
	{
		public int type;
		public String title;
		public String resName;
		public Resource res;

		public BlockKeyInfo(int type, String title, String resName, Resource res)
		{
			this.type = type;
			this.title = title;
			this.resName = resName;
			this.res = res;
		}
	}
	
	/**
	 * Row that places a title column and an online/offline pair between two 4px (2 * margins)
	 * spacers. Empty fill layouts above and below center the 50px title canvas, first in a 70px
	 * row that adds a vertical line, then in an outer column. The title is bold, word-wrapped and
	 * inserted as HTML. The constructor calls getOnlineLayout and getOfflineLayout, so overrides
	 * run before a subclass's own field initializers.
	 */
	protected class BlockLayoutInner extends HLayout
	{
		public Layout onlineLayout;
		private Layout offlineLayout;

		protected BlockLayoutInner(String title)
		{
			onlineLayout = getOnlineLayout();
			offlineLayout = getOfflineLayout();

			int height1 = 50;
			int height2 = 70;
			int width = 1;
			int margins = 2;

			Canvas titleCanvas = getTextCanvas(width, height1, 0, "", null, null, null);
			titleCanvas.setContents(new StringBuilder(
					"<div style=\"font-family: Consolas; word-wrap: break-word;\">").append(StyleUtil.boldString(title)).append("</div>").toString());

			Layout titleVLayout1 = getLayout(false, width, -1, 0, false, false);
			titleVLayout1.addMember(getLayout(false, width, -1, 0, false, false));
			titleVLayout1.addMember(titleCanvas);
			titleVLayout1.addMember(getLayout(false, width, -1, 0, false, false));

			Layout titleHLayout = getLayout(true, width, height2, margins, false, false);
			titleHLayout.addMember(titleVLayout1);
			titleHLayout.addMember(new Line(0));

			Layout titleVLayout2 = getLayout(false, width, -1, 0, false, false);
			titleVLayout2.addMember(getLayout(false, width, -1, 0, false, false));
			titleVLayout2.addMember(titleHLayout);
			titleVLayout2.addMember(getLayout(false, width, -1, 0, false, false));

			addMember(getLayout(false, 2 * margins, -1, 0, false, false));
			addMember(titleVLayout2);
			addMember(onlineLayout);
			addMember(offlineLayout);
			addMember(getLayout(false, 2 * margins, -1, 0, false, false));
		}

		/**
		 * Hidden placeholder: a centered gray text line between two fills, so it sits mid-height.
		 * It is shown only through showOfflineLayout.
		 */
		public Layout getOfflineLayout()
		{
			Layout layout = getLayout(false, -1, -1, 0, false, false);
			layout.hide();
			layout.addMember(getLayout(false, -1, -1, 0, false, false));
			layout.addMember(getTextCanvas(-1, CANVAS_HEIGHT_DEFAULT, 0, "\u6682\u65e0\u6570\u636e", null, COLOR_GRAY, "center"));
			layout.addMember(getLayout(false, -1, -1, 0, false, false));
			return layout;
		}

		public Layout getOnlineLayout()
		{
			return getLayout(false, -1, -1, 0, false, false);
		}

		public void showOnlineLayout()
		{
			onlineLayout.show();
			offlineLayout.hide();
		}

		public void showOfflineLayout()
		{
			onlineLayout.hide();
			offlineLayout.show();
		}
	}

	/**
	 * Fixed-row table that starts hidden, between 8px side spacers. The online layout stacks
	 * membersCount rows, with a fill spacer before the first and after each row, so rows spread
	 * evenly. Each row holds a hidden data layout from getDataMemberLayout (member 0) and a blank
	 * placeholder of the same height (member 1), which update(List) toggles.
	 */
	protected class UDTable extends HLayout
	{
		private Layout[] memberLayouts;
		private Layout onlineLayout;
		private Layout offlineLayout;
		protected int memberHeight;

		protected UDTable(int membersCount)
		{
			// The default row height of 40 matches BarLayout's fixed height.
			this(membersCount, 40);
		}

		protected UDTable(int membersCount, int memberHeight)
		{
			memberLayouts = new Layout[membersCount];
			// memberHeight must be set before the loop below, because getMemberLayout and the
			// layouts it builds read it.
			this.memberHeight = memberHeight;

			onlineLayout = getLayout(false, -1, -1, 0, false, false);
			offlineLayout = getOfflineVLayout();
			onlineLayout.addMember(getLayout(true, -1, -1, 0, false, false));

			for (int i = 0; i < memberLayouts.length; i++)
			{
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

		public Layout getMemberLayout()
		{
			Layout dataMemberLayout = getDataMemberLayout();
			dataMemberLayout.hide();

			Layout layout = getLayout(false, -1, memberHeight, 0, false, false);
			layout.addMember(dataMemberLayout);
			layout.addMember(getDefaultMemberLayout());
			return layout;
		}

		public Layout getDefaultMemberLayout()
		{
			return getLayout(true, -1, memberHeight, 0, false, false);
		}

		/**
		 * Same centered gray placeholder as BlockLayoutInner.getOfflineLayout.
		 */
		public Layout getOfflineVLayout()
		{
			Layout layout = getLayout(false, -1, -1, 0, false, false);
			layout.hide();
			layout.addMember(getLayout(false, -1, -1, 0, false, false));
			layout.addMember(getTextCanvas(-1, CANVAS_HEIGHT_DEFAULT, 0, "\u6682\u65e0\u6570\u636e", null, COLOR_GRAY, "center"));
			layout.addMember(getLayout(false, -1, -1, 0, false, false));
			return layout;
		}

		public Layout getDataMemberLayout()
		{
			return getLayout(true, -1, memberHeight, 0, false, false);
		}

		/**
		 * Shows data in the first rows and placeholders in the rest. With three rows and two
		 * entries, rows 0 and 1 receive their data through update(Layout, Object[]) and row 2
		 * shows its placeholder. Entries beyond the row count are ignored, and dataLIst must not
		 * be null.
		 */
		public void update(List<Object[]> dataLIst)
		{
			for (int i = 0; i < memberLayouts.length; i++)
			{
				if (memberLayouts[i] == null || memberLayouts[i].getMember(0) == null)
				{
					continue;
				}

				if (i >= dataLIst.size())
				{
					memberLayouts[i].getMember(0).hide();
					memberLayouts[i].getMember(1).show();
				} else
				{
					memberLayouts[i].getMember(0).show();
					memberLayouts[i].getMember(1).hide();
					update((Layout) memberLayouts[i].getMember(0), dataLIst.get(i));
				}
			}
		}

		/**
		 * Per-row hook, overridden by the block factories to feed a BarLayout; does nothing by
		 * default.
		 */
		public void update(Layout layout, Object[] data)
		{

		}

		public void showOnlineLayout()
		{
			onlineLayout.show();
			offlineLayout.hide();
		}

		public void showOfflineLayout()
		{
			onlineLayout.hide();
			offlineLayout.show();
		}
	}

	/**
	 * Tab-like row of labels. The first len names become clickable buttons separated by spacer,
	 * line and spacer; the other names follow as bold plain labels. Selecting a button bolds it,
	 * shows the member with the same index in the block's dataLayout and onlineLayout, and hides
	 * the old one. The constructor selects button 0, so len must be at least 1 and both layouts
	 * must already be assigned.
	 */
	protected class ButtonGroup extends HLayout
	{
		public int selectedIndex = -1;
		public BaseBlockLayout blockLayout;

		private final int height = 20;
		private List<Canvas> buttonList = new ArrayList<Canvas>(4);

		protected ButtonGroup(String[] names, BaseBlockLayout blockLayout)
		{
			this(names, names.length, blockLayout);
		}

		protected ButtonGroup(String[] names, int len, BaseBlockLayout blockLayout)
		{
			this.blockLayout = blockLayout;

			addMember(getLayout(true, 8, height, 0, false, false));

			for (int i = 0; i < len; i++)
			{
				Canvas canvas = getTextCanvas(1, height, 0, "", null, null, null);
				canvas.setContents(getText(names[i], null, null, null, true, false, true));
				canvas.setCursor(Cursor.POINTER);
				canvas.addClickHandler(new ClickHandler()
				{
					@Override
					public void onClick(ClickEvent event)
					{
						Canvas source = (Canvas) event.getSource();
						// selectedIndex is at least 0 here, because the constructor has already
						// selected button 0.
						if (buttonList.get(selectedIndex) == source)
						{
							// 点击当前已选中的按钮时不处理
							return;
						}

						selectButton(source);
					}
				});

				addMember(canvas);

				if (i != len - 1)
				{
					addMember(getLayout(true, 8, height, 0, false, false));
					addMember(new Line(0));
					addMember(getLayout(true, 8, height, 0, false, false));
				}

				buttonList.add(canvas);
			}

			for (int i = len; i < names.length; i++)
			{
				addMember(getLayout(true, 8, height, 0, false, false));
				Canvas canvas = getTextCanvas(1, height, 0, "", null, null, null);
				canvas.setContents(StyleUtil.boldString(getText(names[i], null, null, null, true, false, true)));
				addMember(canvas);
			}

			setHeight(height);
			selectButton(buttonList.get(0));
		}

		/**
		 * Unbolds the old button, bolds the new one and calls doClick while selectedIndex still
		 * holds the old index; -1 means there is nothing to unbold or hide. A canvas that is not
		 * in buttonList gets bolded but changes no index.
		 */
		public void selectButton(Canvas button)
		{
			// -1： init
			if (selectedIndex >= 0)
			{
				boldCanvasContents(buttonList.get(selectedIndex), false);
			}

			boldCanvasContents(button, true);

			for (int i = 0; i < buttonList.size(); i++)
			{
				if (buttonList.get(i) == button)
				{
					doClick(selectedIndex, i);
					selectedIndex = i;
					break;
				}
			}
		}

		/**
		 * Indices not below a layout's member count are skipped. Example: dataLayout has two
		 * members and onlineLayout one. Switching from 0 to 1 hides member 0 of both and shows
		 * only dataLayout's member 1.
		 */
		public void doClick(int selectedIndex, int nextSelectedIndex)
		{
			int dataLayoutMembersLength = blockLayout.dataLayout.getMembers().length;
			int onlineLayoutMembersLength = blockLayout.onlineLayout.getMembers().length;

			if (selectedIndex >= 0)
			{
				if (selectedIndex < dataLayoutMembersLength)
				{
					blockLayout.dataLayout.getMember(selectedIndex).hide();
				}

				if (selectedIndex < onlineLayoutMembersLength)
				{
					blockLayout.onlineLayout.getMember(selectedIndex).hide();
				}
			}

			if (nextSelectedIndex < dataLayoutMembersLength)
			{
				blockLayout.dataLayout.getMember(nextSelectedIndex).show();
			}

			if (nextSelectedIndex < onlineLayoutMembersLength)
			{
				blockLayout.onlineLayout.getMember(nextSelectedIndex).show();
			}
		}

		/**
		 * Bolding wraps the whole contents in <b>…</b>. Unbolding keeps what lies between the
		 * first <b> and the next </b>. Only unbold contents this method bolded, and keep "</b>"
		 * out of names; otherwise the wrong part is kept or substring throws.
		 */
		public void boldCanvasContents(Canvas canvas, boolean bold)
		{
			StringBuilder newContents = new StringBuilder(128);
			String oldContents = canvas.getContents();

			if (bold)
			{
				newContents.append("<b>");
				newContents.append(oldContents);
				newContents.append("</b>");
			} else
			{
				int startIndex = oldContents.indexOf("<b>");
				int endIndex = oldContents.indexOf("</b>", startIndex);
				newContents.append(oldContents.substring(startIndex + 3, endIndex));
			}

			canvas.setContents(newContents.toString());
		}
	}

	/**
	 * Usage bar: an 8px line with a blue used part and an uncolored remainder, above a text line
	 * split 75% name and 25% value. The whole is 40px high with 4px between the two lines.
	 */
	protected class BarLayout extends VLayout
	{
		private Layout barLayout;
		private Layout whiteLayout;
		private Canvas nameCanvas;
		private Canvas valueCanvas;

		public BarLayout()
		{
			int height = 40;
			int barHeight = 8;
			int nameHeight = 16;

			barLayout = getLayout(true, -1, barHeight, 0, false, false);
			barLayout.setBackgroundColor(COLOR_BLUE);
			barLayout.hide();

			whiteLayout = getLayout(true, -1, barHeight, 0, false, false);
			whiteLayout.hide();

			Layout hLayout1 = getLayout(true, -1, barHeight, 0, false, false);
			hLayout1.addMember(barLayout);
			hLayout1.addMember(whiteLayout);

			nameCanvas = getTextCanvas(-1, nameHeight, 0, "", null, null, null);
			nameCanvas.setWidth("75%");

			valueCanvas = getTextCanvas(-1, nameHeight, 0, "", null, null, null);
			valueCanvas.setWidth("25%");

			Layout hLayout2 = getLayout(true, -1, nameHeight, 0, false, false);
			hLayout2.addMember(nameCanvas);
			hLayout2.addMember(valueCanvas);

			setHeight(height);
			setWidth100();
			setMembersMargin(4);
			addMember(hLayout1);
			addMember(hLayout2);
		}

		/**
		 * Widths come from the integer percent value * 100 / max. If max or value is 0, or the
		 * percent rounds down to 0, a 1% stub is shown over a full-width remainder: 3 of 400 gives
		 * 300 / 400 = 0. Otherwise the bar gets that percent and the remainder (max - value) * 100
		 * / max, so 37 of 100 gives 37% and 63%. The remainder is hidden when it rounds to 0 or
		 * value exceeds max: 250 of 200 gives a 125% bar alone.
		 */
		public void update(String name, long value, long max, String valueString)
		{
			// 显示缺失
			if (max == 0 || value == 0 || value * 100 / max == 0)
			{
				barLayout.show();
				barLayout.setWidth("1%");

				whiteLayout.show();
				whiteLayout.setWidth100();
			} else
			{
				barLayout.show();
				barLayout.setWidth(new StringBuilder().append(value * 100 / max).append("%").toString());

				// 为0不显示，为负数则是异常数据
				if (max - value == 0 || ((max - value) * 100 / max) == 0 || max < value)
				{
					whiteLayout.hide();
				} else
				{
					whiteLayout.show();
					whiteLayout.setWidth(new StringBuilder().append((max - value) * 100 / max).append("%").toString());
				}
			}

			// The name is escaped for both the canvas and the tooltip, while valueString is
			// inserted as given.
			String nameHtml = SafeHtmlUtils.htmlEscape(CStringUtil.trimToEmpty(name));
			nameCanvas.setContents(getText(nameHtml, null, null, null, true, true, true));
			valueCanvas.setContents(getText(valueString, null, null, null, true, true, true));

			StringBuilder tooltipBuilder = new StringBuilder(128);
			tooltipBuilder.append(getText(new StringBuilder("\u540d\u79f0: ").append(nameHtml).toString(), null, null, null, true, false, false));
			tooltipBuilder.append(getText(valueString, null, null, null, true, false, false));
			setHoverWidth(400);
			setTooltip(tooltipBuilder.toString());
		}
	}
	
	/**
	 * Newer tile layout: a title row (title pane, fill, summary canvases, menu arrow), a line,
	 * then stacked content canvases, all from overridable factories. The constructor reads
	 * getCssStyleName and getDefaultMinHeight, and onInit builds the pieces. createMembers must
	 * run after onInit, and only once, because it adds members on every call.
	 */
	protected class BaseBlockLayoutNew extends VLayout
	{
		public Layout containerLayout;

		private CommonTitlePane titlePane;
		private Canvas[] summaryCanvass;
		private Canvas[] contentCanvass;
		private MenuItem[] menuItems;
		private Menu optMenu;
		/**
		 * Index of the summary/content pair on show; starts at 0 because createMembers shows pair
		 * 0.
		 */
		private int clickIndex = 0;

		protected BaseBlockLayoutNew()
		{
			setStyleName(getCssStyleName());
			setPadding(4);
			setOverflow(Overflow.HIDDEN);
			setMinHeight(getDefaultMinHeight());
		}

		@Override
		protected JavaScriptObject create()
		{
			return super.create();
		}

		@Override
		protected void onInit()
		{
			super.onInit();

			titlePane = createCommonTitlePane();
			summaryCanvass = createSummaryCanvass();
			contentCanvass = createContentCanvass();
			menuItems = createMenuItems();
		}
		
		public void createMembers()
		{
			HLayout titleHLayout = new HLayout();
			titleHLayout.setWidth100();
			titleHLayout.setHeight(20);
			titleHLayout.setMembersMargin(4);

			if (titlePane != null)
			{
				titlePane.setWidth100();
				titlePane.setHeight(20);
				int length = titlePane.getLength();

				// Tab switching exists only with two or more labels; summaryCanvass and
				// contentCanvass then need an entry for each label.
				if (length > 1)
				{
					titlePane.addClickHandler(new ClickHandler()
					{
						@Override
						public void onClick(ClickEvent event)
						{
							CommonTitlePane clickedTitlePane = (CommonTitlePane) event.getSource();
							CommonLabel[] labels = clickedTitlePane.getLabels();
							
							for (int i = 0; i < labels.length; i++)
							{
								// Finds the clicked label by hit-testing the pane's getDrawingX
								// and getDrawingY against each label. A click on the tab already
								// shown, or outside every label, changes nothing.
								if (!labels[i].isInBounds(clickedTitlePane.getDrawingX(), clickedTitlePane.getDrawingY()))
								{
									continue;
								}
								
								if (i == clickIndex)
								{
									return;
								}
								
								clickedTitlePane.select(i);
								summaryCanvass[i].show();
								contentCanvass[i].show();
								summaryCanvass[clickIndex].hide();
								contentCanvass[clickIndex].hide();
								clickIndex = i;
								break;
							}
						}
					});
				}

				titleHLayout.addMember(titlePane);
			}
			
			Canvas fillCanvas = createCanvas(-1, -1, "");
			titleHLayout.addMember(fillCanvas);
			
			if (summaryCanvass != null && summaryCanvass.length > 0)
			{
				for (int i = 0; i < summaryCanvass.length; i++)
				{
					if (i == 0)
					{
						summaryCanvass[i].show();
					} else
					{
						summaryCanvass[i].hide();
					}
					
					titleHLayout.addMember(summaryCanvass[i]);
				}
			}
			
			// The arrow opens optMenu as a context menu and resets its data to menuItems on each
			// click. Without items, a blank 16px canvas keeps the same space.
			if (menuItems != null && menuItems.length > 0)
			{
				optMenu = new Menu();
				optMenu.setWidth(120);
				optMenu.setMargin(5);

				Canvas imageCanvas = createCanvas(16, 16, Canvas.imgHTML(Images.ARRAY_DOWN, 16, 16));

				imageCanvas.setCursor(Cursor.POINTER);
				imageCanvas.addClickHandler(new ClickHandler()
				{
					@Override
					public void onClick(ClickEvent event)
					{
						optMenu.setData(menuItems);
						optMenu.showContextMenu();
					}
				});

				titleHLayout.addMember(imageCanvas);
			} else
			{
				titleHLayout.addMember(createCanvas(16, 16, ""));
			}
			
			addMember(titleHLayout);
			addMember(new Line());

			// CommonPane contents are stretched to fill the tile; only content 0 starts visible.
			if (contentCanvass != null && contentCanvass.length > 0)
			{
				for (int i = 0; i < contentCanvass.length; i++)
				{
					if (contentCanvass[i] instanceof CommonPane)
					{
						contentCanvass[i].setWidth100();
						contentCanvass[i].setHeight100();
					}
					
					if (i == 0)
					{
						contentCanvass[i].show();
					} else
					{
						contentCanvass[i].hide();
					}
					
					addMember(contentCanvass[i]);
				}
			}
		}
		
		protected CommonTitlePane createCommonTitlePane()
		{
			return null;
		}

		/**
		 * Default single summary canvas, 1px wide and full height; updateAlertLevelCanvas writes
		 * into it as summary 0.
		 */
		protected Canvas[] createSummaryCanvass()
		{
			return new Canvas[] {createCanvas(1, -1, "")};
		}

		protected MenuItem[] createMenuItems()
		{
			return null;
		}

		protected Canvas[] createContentCanvass()
		{
			return new Canvas[] {createCanvas(-1, -1, "")};
		}

		protected String getCssStyleName()
		{
			return "borderRadius";
		}
		
		/**
		 * A width or height of -1 means 100%; contents are set as the given HTML.
		 */
		protected Canvas createCanvas(int width, int height, String contents)
		{
			Canvas canvas = new Canvas();
			if (width != -1)
			{
				canvas.setWidth(width);
			} else
			{
				canvas.setWidth100();
			}

			if (height != -1)
			{
				canvas.setHeight(height);
			} else
			{
				canvas.setHeight100();
			}

			canvas.setContents(contents);
			return canvas;
		}

		protected int getDefaultMinHeight()
		{
			return 280;
		}
		
		protected int getDefaultMinWidth()
		{
			return 400;
		}
		
		public Canvas[] getSummaryCanvass()
		{
			return summaryCanvass;
		}

		public Canvas[] getContentCanvass()
		{
			return contentCanvass;
		}
	}
	

	/**
	 * Older tile: a title row, a 1px line, then online and offline layouts. Its children are built
	 * in create(), not in the constructor, so subclass fields such as BlockLayoutByIndex.title are
	 * already set when getTitleLayout and the other factories run.
	 */
	protected class BaseBlockLayout extends VLayout
	{
		public Layout containerLayout;
		public Layout titleLayout;
		public Layout dataLayout;

		private MenuItem[] optMenuItems;
		public Layout onlineLayout;
		private Layout offlineLayout;

		public static final int TITLE_HEIGHT = 20;

		protected BaseBlockLayout(Layout containerLayout, ResizedHandler resizedHandler)
		{
			this.containerLayout = containerLayout;

			if (resizedHandler != null)
			{
				addResizedHandler(resizedHandler);
			}
		}

		@Override
		protected JavaScriptObject create()
		{
			createBlockLayout();
			return super.create();
		}

		/**
		 * dataLayout and onlineLayout are built before getTitleLayout because a ButtonGroup title
		 * selects its first button on construction and reads both. The title row holds the title,
		 * a drag area that fills the free width (move cursor and tooltip only when canDrag is
		 * true), dataLayout, two 4px spacers, and the option icon or a 16px blank.
		 */
		protected void createBlockLayout()
		{
			dataLayout = getDataLayout();
			optMenuItems = getOptMenuItems();
			onlineLayout = getOnlineLayout();
			titleLayout = getTitleLayout();
			offlineLayout = getOfflineVLayout();

			Layout sepLayout = getLayout(true, 1, 16, 0, false, false);
			sepLayout.setPadding(2);
			sepLayout.addMember(new Line(0));

			Layout titleHLayout = getLayout(true, -1, TITLE_HEIGHT, 0, false, false);
			titleHLayout.addMember(titleLayout);
			
			Layout dragLayout = getLayout(true, -1, TITLE_HEIGHT, 0, false, false);
			titleHLayout.addMember(dragLayout);
			
			if (canDrag())
			{
				dragLayout.setTooltip("可拖拽布局");
				dragLayout.setCursor(Cursor.MOVE);
			}
			
			titleHLayout.addMember(dataLayout);
			titleHLayout.addMember(getLayout(true, 4, TITLE_HEIGHT, 0, false, false));
			titleHLayout.addMember(getLayout(true, 4, TITLE_HEIGHT, 0, false, false));

			Canvas optionCanvas = null;

			if (optMenuItems != null)
			{
				Menu optMenu = new Menu();
				optMenu.setWidth(120);
				optMenu.setMargin(5);

				optionCanvas = getImageCanvas(16, 16, 0, Images.MORE, 16, 16);

				optionCanvas.setCursor(Cursor.POINTER);
				optionCanvas.addClickHandler(new ClickHandler()
				{
					@Override
					public void onClick(ClickEvent event)
					{
						optMenu.setData(optMenuItems);
						optMenu.showContextMenu();
					}
				});

				titleHLayout.addMember(optionCanvas);
			} else
			{
				titleHLayout.addMember(getLayout(true, 16, 16, 0, false, false));
			}

			setMembersMargin(4);
			setPadding(4);
			setBackgroundColor("transparent");
			setBorder(getCssBorder());
			setStyleName(getCssStyleName());
			addMember(titleHLayout);
			addMember(getLineHLayout());
			addMember(onlineLayout);
			addMember(offlineLayout);
		}
		
		protected String getCssBorder()
		{
			return blockLayoutBorder;
		}
		
		protected String getCssStyleName()
		{
			return blockLayoutStyleName;
		}

		private Layout getLineHLayout()
		{
			Line line = new Line(1);
			Layout lineHLayout = getLayout(true, -1, 1, 0, false, false);
			lineHLayout.addMember(line);
			return lineHLayout;
		}

		private Layout getOfflineVLayout()
		{
			Layout layout = getLayout(false, -1, -1, 0, false, false);
			layout.hide();
			layout.addMember(getLayout(false, -1, -1, 0, false, false));
			layout.addMember(getTextCanvas(-1, CANVAS_HEIGHT_DEFAULT, 0, "\u6682\u65e0\u6570\u636e", null, COLOR_GRAY, "center"));
			layout.addMember(getLayout(false, -1, -1, 0, false, false));
			return layout;
		}

		/**
		 * Default title: a 150px canvas with empty bold text.
		 */
		public Layout getTitleLayout()
		{
			Layout layout = getLayout(true, -1, TITLE_HEIGHT, 0, false, false);
			layout.addMember(getTextCanvas(150, TITLE_HEIGHT, 0, StyleUtil.boldString(""), null, null, null));
			return layout;
		}

		public boolean canDrag()
		{
			return false;
		}

		/**
		 * Default data area: a 1px-wide holder with one empty text canvas; ButtonGroup toggles its
		 * members by index.
		 */
		public Layout getDataLayout()
		{
			Layout layout = getLayout(true, 1, TITLE_HEIGHT, 0, false, false);
			layout.addMember(getTextCanvas(1, TITLE_HEIGHT, 0, "", null, null, null));
			return layout;
		}

		public MenuItem[] getOptMenuItems()
		{
			return null;
		}

		public Layout getOnlineLayout()
		{
			return getLayout(false, -1, -1, 0, false, false);
		}

		/**
		 * Does nothing until create() has assigned both layouts.
		 */
		public void showOnlineLayout()
		{
			if (onlineLayout == null || offlineLayout == null)
			{
				return;
			}

			onlineLayout.show();
			offlineLayout.hide();
		}

		public void showOfflineLayout()
		{
			if (onlineLayout == null || offlineLayout == null)
			{
				return;
			}

			onlineLayout.hide();
			offlineLayout.show();
		}
	}

	/**
	 * Block identified by title, which the jump menu matches, and by index.
	 */
	protected class BlockLayoutByIndex extends BaseBlockLayout
	{
		public String title;
		public int index;

		protected BlockLayoutByIndex(String title, int index, Layout containerLayout, ResizedHandler resizedHandler)
		{
			super(containerLayout, resizedHandler);
			this.title = title;
			this.index = index;
		}
	}

	/**
	 * The title is the main title, a "-" label, then a bold "[type]resName" subtitle with both
	 * parts HTML-escaped; the bracketed type appears only when non-empty. getMainTitleLayout
	 * returns null here.
	 */
	protected class BlockLayoutByKeyInfo extends BaseBlockLayout
	{
		public BlockKeyInfo keyInfo;
		public int pointCount;

		protected BlockLayoutByKeyInfo(BlockKeyInfo keyInfo, Layout containerLayout, ResizedHandler resizedHandler)
		{
			super(containerLayout, resizedHandler);
			this.keyInfo = keyInfo;
		}

		@Override
		public Layout getTitleLayout()
		{
			Layout sepLayout = getLayout(true, 1, 16, 0, false, false);
			sepLayout.setPadding(2);
			sepLayout.addMember(new Line(0));

			Canvas titleSepCanvas = getTextCanvas(1, TITLE_HEIGHT, 0, "", null, null, null);
			titleSepCanvas.setContents(getText("-", null, null, null, true, false, true));

			StringBuilder builder = new StringBuilder(128);

			if (CStringUtil.isNotEmpty(keyInfo.res.getType()))
			{
				builder.append(new StringBuilder("[").append(SafeHtmlUtils.htmlEscape(keyInfo.res.getType())).append("]").toString());
			}

			builder.append(SafeHtmlUtils.htmlEscape(CStringUtil.trimToEmpty(keyInfo.resName)));
			Canvas subTitleCanvas = getTextCanvas(1, TITLE_HEIGHT, 0, "", null, null, null);
			subTitleCanvas.setContents(getText(StyleUtil.boldString(builder.toString()), null, null, null, true, false, true));

			Layout titleHLayout = getLayout(true, 1, TITLE_HEIGHT, 4, false, false);
			titleHLayout.addMember(getMainTitleLayout());
			titleHLayout.addMember(titleSepCanvas);
			titleHLayout.addMember(subTitleCanvas);
			return titleHLayout;
		}

		public Layout getMainTitleLayout()
		{
			return null;
		}
	}

	/**
	 * 6px-wide drop target that follows each block. DropOver makes it droppingLayout and adds its
	 * dashed line. DropOut removes the line, and the resulting zero member count tells onDragMove
	 * the margin was left. Drops are cancelled so that DragStop does the insertion.
	 */
	protected class BlocksLayoutMemebrsMargin extends HLayout
	{
		private Layout lineLayout;

		public BlocksLayoutMemebrsMargin()
		{
			lineLayout = getLineLayout(false);

			setWidth(6);
			setHeight100();
			setCanAcceptDrop(true);
			setAttribute("showDropLines", false, true);

			addDropOverHandler(new DropOverHandler()
			{
				@Override
				public void onDropOver(DropOverEvent event)
				{
					droppingLayout = (Layout) event.getSource();
					droppingLayout.addMember(lineLayout);
				}
			});

			addDropOutHandler(new DropOutHandler()
			{
				@Override
				public void onDropOut(DropOutEvent event)
				{
					droppingLayout.removeMember(lineLayout);
				}
			});

			addDropHandler(new DropHandler()
			{
				@Override
				public void onDrop(DropEvent event)
				{
					event.cancel();
				}
			});
		}

		/**
		 * Builds a 1px dashed line styled by a CSS class and centers it between two fills; this
		 * class only uses the vertical form.
		 */
		private Layout getLineLayout(boolean horizontal)
		{
			Layout line = getLayout(horizontal, horizontal ? -1 : 1, horizontal ? 1 : -1, 0, false, false);
			line.setStyleName(horizontal ? "border-top-dashed-red" : "border-left-dashed-red");

			Layout layout = null;

			if (horizontal)
			{
				layout = getLayout(false, -1, -1, 0, false, false);
			} else
			{
				layout = getLayout(true, -1, -1, 0, false, false);
			}

			layout.addMember(getLayout(true, -1, -1, 0, false, false));
			layout.addMember(line);
			layout.addMember(getLayout(true, -1, -1, 0, false, false));
			return layout;
		}
	}

	protected class BlockLayoutByIndexNew extends BaseBlockLayoutNew
	{
		public String title;
		public int index;

		protected BlockLayoutByIndexNew(String title, int index)
		{
			super();
			this.title = title;
			this.index = index;
		}
	}

	/**
	 * Builds subTitle as "[type]resName", with the bracket only for a non-empty type; type "X" and
	 * resName "db1" give "[X]db1". It is not escaped here, unlike the title in
	 * BlockLayoutByKeyInfo, and a null resName appends "null".
	 */
	protected class BlockLayoutByKeyInfoNew extends BaseBlockLayoutNew
	{
		public BlockKeyInfo keyInfo;
		public int pointCount;
		public String subTitle;
		public static final String sepStr = "-";

		protected BlockLayoutByKeyInfoNew(BlockKeyInfo keyInfo)
		{
			super();
			this.keyInfo = keyInfo;

			StringBuilder builder = new StringBuilder(128);

			if (CStringUtil.isNotEmpty(keyInfo.res.getType()))
			{
				builder.append(new StringBuilder("[").append(keyInfo.res.getType()).append("]").toString());
			}

			builder.append(keyInfo.resName);
			subTitle = builder.toString();
		}
	}

	/**
	 * Half-ring gauge for a percentage. A gray outer sector of radius height and a
	 * transparent-filled inner sector of radius 3/4 height form the track. Data sectors of the
	 * same radii sweep 1.8 degrees per unit of value, so 100 fills the half circle. clockOrder
	 * true draws the upper half around the bottom center, false the lower half around the top
	 * center. Resizing rebuilds from the stored value, and -1 means no value yet.
	 */
	protected class HalfCircle extends DrawPane
	{
		private boolean init;
		private DrawItem[] lastDatas;
		private String title;
		private boolean clockOrder;

		private Canvas titleCanvas;
		private Canvas dataCanvas;
		private double value = -1;

		protected HalfCircle(String title, boolean clockOrder)
		{
			this.title = title;
			this.clockOrder = clockOrder;

			setWidth100();
			setHeight100();

			addResizedHandler(new ResizedHandler()
			{
				@Override
				public void onResized(ResizedEvent event)
				{
					init = false;

					if (value != -1)
					{
						updateData(value);
					}
				}
			});
		}

		public void updateData(double value)
		{
			this.value = value;

			// The track and title are rebuilt only on the first update or after a resize; data
			// sectors and text are replaced on every update.
			if (!init)
			{
				if (getDrawItems() != null)
				{
					removeChild(titleCanvas);

					for (DrawItem item : getDrawItems())
					{
						item.destroy();
					}
				}

				DrawSector outterSector = new DrawSector();
				outterSector.setRadius(getHeight());

				if (clockOrder)
				{
					outterSector.setStartAngle(-180);
					outterSector.setEndAngle(0);
					outterSector.setCenterPoint(getWidth() / 2, getHeight());
				} else
				{
					outterSector.setStartAngle(0);
					outterSector.setEndAngle(180);
					outterSector.setCenterPoint(getWidth() / 2, 0);
				}

				outterSector.setLineWidth(2);
				outterSector.setLineOpacity(0);
				outterSector.setFillColor(COLOR_GRAY);
				addDrawItem(outterSector, true);

				DrawSector innerSector = new DrawSector();
				innerSector.setRadius(getHeight() * 3 / 4);

				if (clockOrder)
				{
					innerSector.setStartAngle(-180);
					innerSector.setEndAngle(0);
					innerSector.setCenterPoint(getWidth() / 2, getHeight());
				} else
				{
					innerSector.setStartAngle(0);
					innerSector.setEndAngle(180);
					innerSector.setCenterPoint(getWidth() / 2, 0);
				}

				innerSector.setLineWidth(2);
				innerSector.setLineOpacity(0);
				innerSector.setFillColor(COLOR_BACKGROUND);
				addDrawItem(innerSector, true);

				titleCanvas = new Canvas();
				titleCanvas.setLeft(getWidth() / 2 - getHeight());
				titleCanvas.setTop(clockOrder ? getHeight() - BaseBlockLayout.TITLE_HEIGHT : 0);
				titleCanvas.setWidth(getHeight() * 2);
				titleCanvas.setHeight(CANVAS_HEIGHT_DEFAULT);
				titleCanvas.setContents(
						"<div style=\"font-family: Consolas; text-align: center; color: #FFFFFF;\">" + StyleUtil.boldString(title)
								+ "</div>");
				addChild(titleCanvas);

				init = true;
			}

			if (lastDatas != null)
			{
				removeChild(dataCanvas);

				for (DrawItem data : lastDatas)
				{
					data.destroy();
				}
			}

			// Example with clockOrder and value 50: the sweep runs from -180 to -180 + 1.8 * 50 =
			// -90. Without clockOrder it runs from 180 - 90 = 90 to 180. The fill color comes from
			// StyleUtil.getPercentColor(value).
			DrawSector outterSector = new DrawSector();
			outterSector.setRadius(getHeight());

			if (clockOrder)
			{
				outterSector.setStartAngle(-180);
				outterSector.setEndAngle(-180 + 1.8 * value);
				outterSector.setCenterPoint(getWidth() / 2, getHeight());
			} else
			{
				outterSector.setStartAngle(180 - 1.8 * value);
				outterSector.setEndAngle(180);
				outterSector.setCenterPoint(getWidth() / 2, 0);
			}

			outterSector.setFillColor(StyleUtil.getPercentColor(value));
			outterSector.setLineWidth(2);
			outterSector.setLineOpacity(0);
			outterSector.setDrawPane(this);

			DrawSector innerSector = new DrawSector();
			innerSector.setRadius(getHeight() * 3 / 4);

			if (clockOrder)
			{
				innerSector.setStartAngle(-180);
				innerSector.setEndAngle(-180 + 1.8 * value);
				innerSector.setCenterPoint(getWidth() / 2, getHeight());
			} else
			{
				innerSector.setStartAngle(180 - 1.8 * value);
				innerSector.setEndAngle(180);
				innerSector.setCenterPoint(getWidth() / 2, 0);
			}

			innerSector.setLineWidth(2);
			innerSector.setLineOpacity(0);
			innerSector.setFillColor(COLOR_BACKGROUND);
			innerSector.setDrawPane(this);

			// Text canvases are 2 * height wide and start at width / 2 - height, which centers
			// them over the arc; width 300 and height 100 give left 50 and width 200. With
			// clockOrder the title sits TITLE_HEIGHT above the bottom and the value twice that.
			dataCanvas = new Canvas();
			dataCanvas.setLeft(getWidth() / 2 - getHeight());
			dataCanvas.setTop(clockOrder ? getHeight() - BaseBlockLayout.TITLE_HEIGHT * 2 : BaseBlockLayout.TITLE_HEIGHT);
			dataCanvas.setWidth(getHeight() * 2);
			dataCanvas.setHeight(CANVAS_HEIGHT_DEFAULT);
			dataCanvas.setContents(
					"<div style=\"font-family: Consolas; text-align: center; color: #FFFFFF;\">" + StyleUtil.boldString(CUnitUtil.formatPercent(value))
							+ "</div>");
			addChild(dataCanvas);
			lastDatas = new DrawItem[] {outterSector, innerSector};
		}
	}

	/**
	 * Liquid-fill gauge: a round canvas as tall as the pane, centered horizontally, with a blue
	 * 8px border. It holds three double-width wave canvases whose tops sit at (100 - value)%, then
	 * 5 and 10 points lower, so a higher value raises the fill; value 80 gives 20%, 25% and 30%.
	 * The value is printed in 24px white text, and resizing rebuilds the circle.
	 */
	protected class Ball extends HLayout
	{
		private boolean init;
		private Canvas circle;
		private Canvas wave1;
		private Canvas wave2;
		private Canvas wave3;
		private Canvas dataCanvas;
		private int value = -1;

		protected Ball(String title)
		{
			setWidth100();
			setHeight100();

			addResizedHandler(new ResizedHandler()
			{
				@Override
				public void onResized(ResizedEvent event)
				{
					init = false;

					if (value != -1)
					{
						updateData(value);
					}
				}
			});
		}

		public void updateData(int value)
		{
			this.value = value;

			if (!init)
			{
				if (circle != null)
				{
					removeChild(circle);
					// Clearing wave1 skips the removal step below, since the old waves went with
					// the removed circle.
					wave1 = null;
				}

				String bColor = COLOR_BLUE;

				circle = new Canvas();
				circle.setStyleName("border-circle");
				circle.setLeft(getWidth() / 2 - getHeight() / 2);
				circle.setWidth(getHeight());
				circle.setHeight(getHeight());
				circle.setBorder(new StringBuilder("8px solid ").append(bColor).toString());
				circle.setBackgroundColor(bColor);
				circle.setOverflow(Overflow.HIDDEN);
				addChild(circle);
				init = true;
			}

			if (wave1 != null)
			{
				circle.removeChild(wave1);
				circle.removeChild(wave2);
				circle.removeChild(wave3);
				circle.removeChild(dataCanvas);
			}

			wave1 = new Canvas();
			wave1.setLeft("-25%");
			wave1.setTop(new StringBuilder().append(100 - value).append("%").toString());
			wave1.setWidth("200%");
			wave1.setHeight("100%");
			wave1.setBackgroundColor(getHealthColor(value));
			wave1.setOpacity(70);
			wave1.setStyleName("border-radius-40percent");
			circle.addChild(wave1);

			wave2 = new Canvas();
			wave2.setLeft("-35%");
			wave2.setTop(new StringBuilder().append(100 - value + 5).append("%").toString());
			wave2.setWidth("200%");
			wave2.setHeight("100%");
			wave2.setBackgroundColor(getHealthColor(value));
			wave2.setOpacity(50);
			wave2.setStyleName("border-radius-35percent");
			circle.addChild(wave2);

			wave3 = new Canvas();
			wave3.setLeft("-170%");
			wave3.setTop(new StringBuilder().append(100 - value + 10).append("%").toString());
			wave3.setWidth("200%");
			wave3.setHeight("100%");
			wave3.setBackgroundColor(getHealthColor(value));
			wave3.setOpacity(30);
			wave3.setStyleName("border-radius-30percent");
			circle.addChild(wave3);

			dataCanvas = new Canvas();
			dataCanvas.setTop(circle.getHeight() / 2 - 30);
			dataCanvas.setWidth100();
			dataCanvas.setHeight(CANVAS_HEIGHT_DEFAULT);
			dataCanvas.setContents(getText(StyleUtil.boldString(String.valueOf(value)), "24px", "white", "center", true, true, true));
			circle.addChild(dataCanvas);
		}
	}
	
	/**
	 * Static drawn pane with two sections of up to rowNum rows each. The left 30% ranks resources
	 * by alert count, with a per-level hover breakdown. From 35% of the width, the right part
	 * lists recent alerts with a colored level tag, date, resource name and message. Being static,
	 * it cannot call the outer panel's helpers, so it has its own getDecorateWithPointString and
	 * literal colors.
	 */
	protected static class AlertsPane extends CommonContentPane
	{
		private List<AlertsPaneCountData> countDataList;
		private List<AlertsPaneInfoData> infoDataList;
		private int rowNum;

		public AlertsPane(Layout parentLayout, int rowNum)
		{
			super(parentLayout);
			this.rowNum = rowNum;
		}

		@Override
		protected void createItems()
		{
			List<DrawItem> itemList = new ArrayList<DrawItem>(32);

			CommonGroup group = null;
			List<DrawItem> groupItemList = null;
			AlertsPaneCountData countData = null;
			AlertsPaneInfoData infoData = null;
			StringBuilder hoverBuilder = null;
			String levelColor = null;

			// With rectLineWidth 2, height is 2 + 2 + 15 + 2 = 21 and rowHeight is 21 + 2 + 13 =
			// 36. For contentHeight 160 and rowNum 3 the gap is (160 - 108) / 4 = 13, so rows
			// start at 13, 62 and 111. contentHeight and contentWidth come from CommonContentPane.
			int rowTop = 0;
			int rectLineWidth = 2;
			// 边框 + 上下pad + 字体高度（文字）
			int height = rectLineWidth + 2 + 15 + rectLineWidth;
			// 数据行 + 上下pad + 字体高度（数字）
			int rowHeight = height + 2 + 13;
			// 剩余高度平均分为 rowNum + 1 份作为行间空隙
			int gap = (contentHeight - rowHeight * rowNum) / (rowNum + 1);

			// The four one-character title labels sit 15px apart and are centered as a 58px block.
			// For contentHeight 160, titleGap is 51, the labels start at 51, 66, 81 and 96, and
			// the divider runs from 51 to 109.
			int titleHeight = 58;
			int titleGap = (contentHeight - titleHeight) / 2;
			int titleLeft = 0;

			String[] titles = new String[] {"\u6700", "\u591a", "\u544a", "\u8b66"};

			for (int i = 0; i < titles.length; i++)
			{
				CommonLabel titleLabel = new CommonLabel();
				titleLabel.setLeft(titleLeft);
				titleLabel.setTop(titleGap + i * 15);
				titleLabel.setWidth(CommonLabel.getStrWidth(titles[i]));
				titleLabel.setFontWeight("bolder");
				titleLabel.setContents(titles[i]);
				itemList.add(titleLabel);
			}

			CommonLine line = new CommonLine();
			line.setStartLeft(titleLeft + 15);
			line.setStartTop(titleGap);
			line.setEndLeft(line.getStartLeft());
			line.setEndTop(contentHeight - titleGap);
			itemList.add(line);

			// Rows start just right of the divider: its left plus its line width.
			titleLeft = line.getStartLeft() + line.getLineWidth();

			// Count rows put the name at rowTop + 4 and the count text at rowTop + 23 (height +
			// 2), inside a group 30% wide whose prompt lists the five level counts.
			for (int i = 0; countDataList != null && i < rowNum && i < countDataList.size(); i++)
			{
				countData = countDataList.get(i);

				rowTop = gap * (i + 1) + rowHeight * i;
				group = new CommonGroup();
				group.setLeft(titleLeft);
				group.setTop(rowTop);
				group.setWidth(getWidthPercents(30.0));
				group.setHeight(rowHeight);
				itemList.add(group);
				groupItemList = new ArrayList<DrawItem>(8);

				// 资源名称
				CommonLabel nameLabel = new CommonLabel();
				nameLabel.setLeft(titleLeft + 4);
				nameLabel.setTop(rowTop + 2 + rectLineWidth);
				nameLabel.setWidth(CommonLabel.getStrWidth(countData.name));
				nameLabel.setContents(countData.name);
				groupItemList.add(nameLabel);

				// 告警数
				String countStr = new StringBuilder().append("\u544a\u8b66\u6570: ").append(countData.total).toString();
				CommonLabel countLabel = new CommonLabel();
				countLabel.setLeft(nameLabel.getLeft());
				countLabel.setTop(rowTop + height + 2);
				countLabel.setWidth(CommonLabel.getStrWidth(countStr));
				countLabel.setContents(countStr);
				groupItemList.add(countLabel);

				// hover
				hoverBuilder = new StringBuilder(64);
				hoverBuilder.append(getDecorateWithPointString(new StringBuilder("\u6062\u590d: ").append(countData.levelRecover).toString(),
						"#82B366"));
				hoverBuilder.append("<br/>");
				hoverBuilder.append(getDecorateWithPointString(new StringBuilder("\u8f7b\u5fae: ").append(countData.level4).toString(), "#3088d8"));
				hoverBuilder.append("<br/>");
				hoverBuilder.append(getDecorateWithPointString(new StringBuilder("\u4e00\u822c: ").append(countData.level3).toString(), "#999900"));
				hoverBuilder.append("<br/>");
				hoverBuilder.append(getDecorateWithPointString(new StringBuilder("\u4e25\u91cd: ").append(countData.level2).toString(), "#994C00"));
				hoverBuilder.append("<br/>");
				hoverBuilder.append(getDecorateWithPointString(new StringBuilder("\u81f4\u547d: ").append(countData.level1).toString(), "#B85450"));
				group.setPrompt(hoverBuilder.toString());
				group.setDrawItems(groupItemList.toArray(new DrawItem[0]));
			}

			titles = new String[] {"\u6700", "\u8fd1", "\u544a", "\u8b66"};
			// The second section starts at 35% of the width, past the 30% count groups.
			titleLeft = getWidthPercents(35.0);

			for (int i = 0; i < titles.length; i++)
			{
				CommonLabel titleLabel = new CommonLabel();
				titleLabel.setLeft(titleLeft);
				titleLabel.setTop(titleGap + i * 15);
				titleLabel.setWidth(CommonLabel.getStrWidth(titles[i]));
				titleLabel.setFontWeight("bolder");
				titleLabel.setContents(titles[i]);
				itemList.add(titleLabel);
			}

			line = new CommonLine();
			line.setStartLeft(titleLeft + 15);
			line.setStartTop(titleGap);
			line.setEndLeft(line.getStartLeft());
			line.setEndTop(contentHeight - titleGap);
			itemList.add(line);

			titleLeft = line.getStartLeft() + line.getLineWidth();

			for (int i = 0; infoDataList != null && i < rowNum && i < infoDataList.size(); i++)
			{
				rowTop = gap * (i + 1) + rowHeight * i;

				infoData = infoDataList.get(i);
				group = new CommonGroup();
				group.setLeft(titleLeft);
				group.setTop(rowTop);
				group.setWidth(getWidthPercents(60.0));
				group.setHeight(rowHeight);
				itemList.add(group);
				groupItemList = new ArrayList<DrawItem>(8);

				// AlertRule.getLevelColor gives the tag color. The date is right-aligned to
				// contentWidth, the name takes the width left between tag and date, and the
				// message goes on the second line.
				levelColor = AlertRule.getLevelColor(infoData.level);

				// 告警级别
				String levelStr = "[" + infoData.level + "]";
				CommonLabel levelLabel = new CommonLabel();
				levelLabel.setLeft(titleLeft + 2 + rectLineWidth);
				levelLabel.setTop(rowTop + 2);
				levelLabel.setWidth(CommonLabel.getStrWidth(levelStr));
				levelLabel.setAlignment(LabelAlignment.LEFT);
				levelLabel.setLineColor(levelColor);
				levelLabel.setFontWeight("bolder");
				levelLabel.setContents(levelStr);
				groupItemList.add(levelLabel);

				// 时间
				CommonLabel dateLabel = new CommonLabel();
				dateLabel.setWidth(CommonLabel.getStrWidth(infoData.date));
				dateLabel.setLeft(contentWidth - dateLabel.getWidth());
				dateLabel.setTop(levelLabel.getTop());
				dateLabel.setFontWeight("bolder");
				dateLabel.setContents(infoData.date);
				groupItemList.add(dateLabel);

				// 资源名称
				CommonLabel nameLabel = new CommonLabel();
				nameLabel.setLeft(levelLabel.getRight() + 2);
				nameLabel.setTop(levelLabel.getTop());
				nameLabel.setWidth(contentWidth - levelLabel.getWidth() - dateLabel.getWidth());
				nameLabel.setFontWeight("bolder");
				nameLabel.setContents(infoData.name);
				groupItemList.add(nameLabel);

				// 告警信息
				CommonLabel infoLabel = new CommonLabel();
				infoLabel.setLeft(levelLabel.getLeft());
				infoLabel.setTop(rowTop + height + 2);
				infoLabel.setWidth(getWidthPercents(100.0));
				infoLabel.setContents(infoData.info);
				groupItemList.add(infoLabel);

				// hover
				hoverBuilder = new StringBuilder(64);
				// Hover text escapes each field and shows null as the word "null", while the drawn
				// labels get the raw strings.
				hoverBuilder.append(new StringBuilder("\u544a\u8b66\u65f6\u95f4: ").append(escapeHtml(infoData.date)).toString());
				hoverBuilder.append("<br/>");
				hoverBuilder.append(new StringBuilder("\u544a\u8b66\u8d44\u6e90: ").append(escapeHtml(infoData.name)).toString());
				hoverBuilder.append("<br/>");
				hoverBuilder.append(new StringBuilder("\u544a\u8b66\u4fe1\u606f: ").append(escapeHtml(levelStr)).append(escapeHtml(infoData.info)).toString());
				group.setPrompt(hoverBuilder.toString());
				group.setDrawItems(groupItemList.toArray(new DrawItem[0]));
			}

			for (DrawItem item : itemList)
			{
				addDrawItem(item, true);
			}
		}

		/**
		 * Reports no data only when both lists are null or empty.
		 */
		@Override
		protected boolean hasData()
		{
			if (countDataList == null || countDataList.size() <= 0)
			{
				if (infoDataList == null || infoDataList.size() <= 0)
				{
					return false;
				}
			}

			return true;
		}

		/**
		 * Only stores the list; setInfoDataList triggers the redraw, so counts must be set first.
		 */
		public void setCountDataList(List<AlertsPaneCountData> countDataList)
		{
			this.countDataList = countDataList;
		}

		public void setInfoDataList(List<AlertsPaneInfoData> infoDataList)
		{
			this.infoDataList = infoDataList;
			redrawItems();
		}

		private String getDecorateWithPointString(String info, String pointColor)
		{
			return new StringBuilder("<span style=\" color: ").append(pointColor).append("; font-size: 16px;\">\u25cf</span>").append(info).toString();
		}

		private static String escapeHtml(String text)
		{
			return text == null ? "null" : SafeHtmlUtils.htmlEscape(text);
		}

		/**
		 * Display-ready strings for one count row; total is the resource's alert count.
		 */
		public static class AlertsPaneCountData
		{
			public String name;
			public String total;
			public String level1;
			public String level2;
			public String level3;
			public String level4;
			public String levelRecover;
		}

		/**
		 * One history row; level is shown in brackets and also passed to AlertRule.getLevelColor.
		 */
		public static class AlertsPaneInfoData
		{
			public String name;
			public String date;
			public String level;
			public String info;
		}
	}
}
