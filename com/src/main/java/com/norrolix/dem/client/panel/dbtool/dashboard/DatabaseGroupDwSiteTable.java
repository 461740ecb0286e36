/*
 * Shows the sites of a database group as a dashboard table, one DatabaseGroupDwSite per row,
 * across nineteen columns. Every column-specific hook (header, width, alignment, sort key, cell
 * text, cell CSS, hover and actions) switches on the same column index, so moving or adding a
 * column means updating each switch together. Standby-only metrics appear only for sites that are
 * alive and standby; otherwise they show "--" and sort as -1. Styled HTML for the health hover
 * comes from the owning panel, and the last column opens a property menu.
 */
package com.norrolix.dem.client.panel.dbtool.dashboard;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.AbstractAction;
import com.norrolix.common.gwt.gui.ValueViewDialog;
import com.norrolix.common.gwt.util.CUnitUtil;
import com.norrolix.common.gwt.util.StyleUtil;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.PropertyEngine;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseGroupDwSite;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseSite;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.grid.HoverCustomizer;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.grid.SortNormalizer;
import com.smartgwt.client.widgets.menu.Menu;
import com.smartgwt.client.widgets.menu.MenuItem;
import com.smartgwt.client.widgets.menu.events.ClickHandler;
import com.smartgwt.client.widgets.menu.events.MenuItemClickEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class DatabaseGroupDwSiteTable extends CommonTable {

	DatabaseGroupDwSiteTable(DatabaseGroupDwDashboardPanel panel) {
		super();
		this.panel = panel;
	}

	/**
	 * Owning dashboard panel; the health-score hover uses its getText to build styled HTML.
	 */
	final DatabaseGroupDwDashboardPanel panel;

	@Override
	protected String[] getColumnHeaders() {
		// The array order fixes the column indices used by every other method: index 0 is the site
		// name and index 18, the last, is the action column that getColumnActions finds through
		// the array length.
		return new String[] { "数据库", "连接", "健康度", "运行时间", "归档状态", "主备时延", "归档发送", "归档重演", "重演任务", "重演任务内存",
				"会话", "每秒事务", "CPU", "内存", "磁盘读", "磁盘写", "网络读", "网络写", "操作" };
	}

	@Override
	protected Object getColumnWidthCommon(int columnIndex) {
		// Numbers are fixed pixel widths, and "*" columns share whatever width is left.
		switch (columnIndex) {
		case 0:
			return 190;
		case 18:
			return 50;
		case 1:
		case 2:
			return 50;
		case 3:
		case 4:
			return 80;
		case 9:
			return 110;
		case 5:
		case 6:
		case 7:
		case 8:
		case 10:
		case 11:
		case 12:
		case 13:
		case 14:
		case 15:
		case 16:
		case 17:
			return "*";
		default:
			return "*";
		}
	}

	@Override
	protected Alignment getColumnAlign(int columnIndex) {
		switch (columnIndex) {
		case 0:
			return Alignment.LEFT;
		case 1:
		case 2:
		case 4:
		case 18:
			return Alignment.CENTER;
		case 3:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
		case 11:
		case 12:
		case 13:
		case 14:
		case 15:
		case 16:
		case 17:
			return Alignment.RIGHT;
		default:
			return Alignment.LEFT;
		}
	}

	@Override
	protected boolean getColumnEscapeHTML(int columnIndex) {
		// Cells must not be escaped, because the name, health and archive columns return HTML
		// built by StyleUtil.
		return false;
	}

	@Override
	protected boolean canSort(int colNum) {
		// Only the name column (0) and the action column (18) fall back to the base class's
		// sorting rule.
		switch (colNum) {
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
		case 11:
		case 12:
		case 13:
		case 14:
		case 15:
		case 16:
		case 17:
			return true;
		default:
			return super.canSort(colNum);
		}
	}

	@Override
	protected SortNormalizer getSortNormalizer(final int colNum) {
		return new SortNormalizer() {

			@Override
			public Object normalize(ListGridRecord record, String fieldName) {
				// Unavailable metrics normalize to -1, so rows without data sort below every
				// non-negative reading instead of mixing with them.
				DatabaseGroupDwSite site = (DatabaseGroupDwSite) getElement(record);
				// 数据不可用时按-1排序
				switch (colNum) {
				case 0:
					return site.getVisibleName();
				case 1:
					return site.connStatus;
				case 2:
					if (site.isAlive()) {
						return site.grade.getScore();
					}
					return -1;
				case 3:
					if (site.isAlive()) {
						return site.getRunTime();
					}
					return -1;
				case 4:
					if (site.isAlive()) {
						return site.archStatus;
					}
					return -1;
				case 5:
					if (site.isAlive() && site.isStandby()) {
						return site.delay;
					}
					return -1;
				case 6:
					if (site.isAlive() && site.isStandby()) {
						return site.getRecntLogSendSpeedTotal();
					}
					return -1;
				case 7:
					if (site.isAlive() && site.isStandby()) {
						return site.recntApplySpeed;
					}
					return -1;
				case 8:
					if (site.isAlive() && site.isStandby()) {
						return site.taskNum;
					}
					return -1;
				case 9:
					if (site.isAlive() && site.isStandby()) {
						return site.taskMemUsed;
					}
					return -1;
				case 10:
					if (site.isAlive()) {
						return site.getSessTotal();
					}
					return -1;
				case 11:
					if (site.isAlive()) {
						return site.getTps();
					}
					return -1;
				case 12:
					if (site.isAlive()) {
						return site.getCpuDbUseRate();
					}
					return -1;
				case 13:
					if (site.isAlive()) {
						return site.getMemDbUseRate();
					}
					return -1;
				case 14:
					if (site.isAlive()) {
						return site.getFi();
					}
					return -1;
				case 15:
					if (site.isAlive()) {
						return site.getFo();
					}
					return -1;
				case 16:
					if (site.isAlive()) {
						return site.getNi();
					}
					return -1;
				case 17:
					if (site.isAlive()) {
						return site.getNo();
					}
					return -1;
				default:
					return "--";
				}
			}

		};
	}

	@Override
	protected Object getColumnText(Object element, int columnIndex) {
		DatabaseGroupDwSite site = (DatabaseGroupDwSite) element;
		switch (columnIndex) {
		case 0:
			// Rows that are not primary or normal get a connector icon in front of the name.
			if (!site.isPrimaryOrNormal()) {
				return new StringBuilder().append(StyleUtil.imgHTML(Images.CONNECTOR_END, 1)).append(site.getVisibleName())
						.toString();
			}
			return site.getVisibleName();
		case 1:
			int connStatus = site.connStatus;
			// Statuses 0 to 2 are shown as text from getConnStatusStr; any other code is shown as
			// the raw number.
			switch (connStatus) {
			case 0:
			case 1:
			case 2:
				return site.getConnStatusStr(true);
			default:
				return site.connStatus;
			}
		case 2:
			if (site.isAlive()) {
				int score = site.grade.getScore();
				// The score's colour comes from the panel's getHealthColor, so the shading rules
				// stay in one place for the whole dashboard.
				return StyleUtil.cusColorString(DatabaseGroupDwDashboardPanel.getHealthColor(score), null, score + "", true, true,
						false, "30px");
			}
			return "--";
		case 3:
			if (site.isAlive()) {
				return CUnitUtil.formatTimeUsed(site.getRunTime(), "毫秒");
			}
			return "--";
		case 4:
			if (site.isAlive()) {
				// An empty archStatus means no archiving and shows a blue label, an invalid
				// archive shows red, and any other value shows green.
				if (CStringUtil.isEmpty(site.archStatus)) {
					// 无归档
					return StyleUtil.cusColorString("#3088d8", null, "无归档", true, true, false, "40px");
				}
				if (site.isArchInvalid()) {
					return StyleUtil.cusColorString("#B85450", null, "无效", true, true, false, "30px");
				}
				return StyleUtil.cusColorString("#82B366", null, "有效", true, true, false, "30px");
			}
			return "--";
		case 5:
			if (site.isAlive() && site.isStandby()) {
				return CUnitUtil.format(site.delay, "ms");
			}
			return "--";
		case 6:
			if (site.isAlive() && site.isStandby()) {
				return CUnitUtil.format(site.getRecntLogSendSpeedTotal(), "Bps");
			}
			return "--";
		case 7:
			if (site.isAlive() && site.isStandby()) {
				return CUnitUtil.format(site.recntApplySpeed, "Bps");
			}
			return "--";
		case 8:
			if (site.isAlive() && site.isStandby()) {
				return site.taskNum;
			}
			return "--";
		case 9:
			if (site.isAlive() && site.isStandby()) {
				return CUnitUtil.format(site.taskMemUsed, "B");
			}
			return "--";
		case 10:
			if (site.isAlive()) {
				// Shows active over total sessions, for example "5/120".
				return new StringBuilder().append(site.getSessActive()).append("/").append(site.getSessTotal()).toString();
			}
			return "--";
		case 11:
			if (site.isAlive()) {
				return site.getTps();
			}
			return "--";
		case 12:
			if (site.isAlive()) {
				return CUnitUtil.formatPercent(site.getCpuDbUseRate());
			}
			return "--";
		case 13:
			if (site.isAlive()) {
				return CUnitUtil.formatPercent(site.getMemDbUseRate());
			}
			return "--";
		case 14:
			if (site.isAlive()) {
				return CUnitUtil.format(site.getFi(), "Bps");
			}
			return "--";
		case 15:
			if (site.isAlive()) {
				return CUnitUtil.format(site.getFo(), "Bps");
			}
			return "--";
		case 16:
			if (site.isAlive()) {
				return CUnitUtil.format(site.getNi(), "Bps");
			}
			return "--";
		case 17:
			if (site.isAlive()) {
				return CUnitUtil.format(site.getNo(), "Bps");
			}
			return "--";
		default:
			return "";
		}
	}

	@Override
	protected String[] getFilterMatchColumnTexts(ListGridRecord record, int... columns) {
		DatabaseGroupDwSite site = (DatabaseGroupDwSite) getElement(record);
		// Filtering matches only the visible name and the connection status text, whatever columns
		// are passed in.
		return new String[] { site.getVisibleName(), site.getConnStatusStr(false) };
	}

	@Override
	protected boolean getGroupClosedRecover() {
		return true;
	}

	@Override
	protected Integer getHoverWidthCommon(int colNum) {
		switch (colNum) {
		case 0:
			// The name hover lists all of the site's properties, so it is wider than other hovers.
			return 400;
		default:
			return super.getHoverWidthCommon(colNum);
		}
	}

	@Override
	protected HoverCustomizer getHoverCustomizerCommon(int colNum) {
		switch (colNum) {
		case 0:
			return new HoverCustomizer() {

				@Override
				public String hoverHTML(Object value, ListGridRecord record, int rowNum, int colNum) {
					Object element = getElement(record);
					if (element == null) {
						return "";
					}
					// The hover shows the same property text as the action menu's "属性" dialog.
					PropertyEngine.Property property = PropertyEngine.getProperty((DatabaseGroupDwSite) element);
					return property.toString();
				}
			};
		case 2:
			return new HoverCustomizer() {

				@Override
				public String hoverHTML(Object value, ListGridRecord record, int rowNum, int colNum) {
					// Dead or missing sites return null, so no hover appears for them.
					DatabaseSite db = (DatabaseSite) getElement(record);
					if (db == null || !db.isAlive()) {
						return null;
					}
					if (db.grade.getGradeItems() == null || db.grade.getGradeItems().size() == 0) {
						return "无扣分项";
					}
					// Grade items are grouped by their first entry, and each item must have at
					// least four entries. For {"A","x","10","y"} the hover prints a bold "A", then
					// an indented "|- x(-10)" in red followed by "y" in green. Groups come from a
					// HashMap, so their order can change.
					Map<String, List<String[]>> map = new HashMap<String, List<String[]>>(8);
					for (String[] item : db.grade.getGradeItems()) {
						List<String[]> list = null;
						if (map.containsKey(item[0])) {
							list = map.get(item[0]);
						} else {
							list = new ArrayList<String[]>(8);
							map.put(item[0], list);
						}
						list.add(new String[] { item[1], item[2], item[3] });
					}
					StringBuilder builder = new StringBuilder(64);
					for (String key : map.keySet()) {
						int space = 4;
						builder.append(StyleUtil.boldString(key)).append("<br/>");
						for (String[] item : map.get(key)) {
							builder.append(CStringUtil.repeat(" ", space)).append("|- ")
									.append(panel.getText(new StringBuilder().append(item[0]).append("(-").append(item[1])
											.append(")").toString(), null, "#B85450", null, false, false, true, false));
							builder.append(
									"    " + panel.getText(item[2], null, "#82B366", null, false, false, true, false)).append("<br/>");
						}
					}
					// The whole block passes through getText once more, with flags that differ
					// from the per-item calls.
					return panel.getText(builder.toString(), null, null, null, true, false, true, false);
				}
			};
		default:
			return super.getHoverCustomizerCommon(colNum);
		}
	}

	@Override
	protected String getCellCSSText(ListGridRecord record, int rowNum, int colNum) {
		DatabaseSite site = (DatabaseSite) getElement(record);
		// Rows with connection status 2 keep the default styling and are never highlighted.
		if (site == null || site.connStatus == 2) {
			return super.getCellCSSText(record, rowNum, colNum);
		}
		// 只有CPU/内存/磁盘/网络高时进行高亮显示
		switch (colNum) {
		case 12: // cpu
			int cpuUsed = site.getCpuDbUseRate();
			// Above 70 uses the stronger colour (level 1) and above 40 the milder one (level 0).
			// For example, 55 gets level 0, while exactly 40 gets no highlight.
			if (cpuUsed > 70) {
				return "background: " + DatabaseGroupDwDashboardPanel.getTableCellBColor(1) + ";";
			} else if (cpuUsed > 40) {
				return "background: " + DatabaseGroupDwDashboardPanel.getTableCellBColor(0) + ";";
			}
			break;
		case 13: // mem
			int memUsed = site.getMemDbUseRate();
			if (memUsed > 70) {
				return "background: " + DatabaseGroupDwDashboardPanel.getTableCellBColor(1) + ";";
			} else if (memUsed > 40) {
				return "background: " + DatabaseGroupDwDashboardPanel.getTableCellBColor(0) + ";";
			}
			break;
		case 14: // fi
			long fiUsed = site.getFi();
			// Both limits are bytes per second: 10 * 1024 * 1024 = 10485760 and 1024 * 1024 =
			// 1048576. A reading of 2 MB/s therefore gets the level 0 colour.
			if (fiUsed > 10 * 1024 * 1024) { // 10M
				return "background: " + DatabaseGroupDwDashboardPanel.getTableCellBColor(1) + ";";
			} else if (fiUsed > 1024 * 1024) {
				return "background: " + DatabaseGroupDwDashboardPanel.getTableCellBColor(0) + ";";
			}
			break;
		case 15: // fo
			long foUsed = site.getFo();
			if (foUsed > 10 * 1024 * 1024) { // 10M
				return "background: " + DatabaseGroupDwDashboardPanel.getTableCellBColor(1) + ";";
			} else if (foUsed > 1024 * 1024) {
				return "background: " + DatabaseGroupDwDashboardPanel.getTableCellBColor(0) + ";";
			}
			break;
		case 16: // ni
			long niUsed = site.getNi();
			if (niUsed > 10 * 1024 * 1024) { // 10M
				return "background: " + DatabaseGroupDwDashboardPanel.getTableCellBColor(1) + ";";
			} else if (niUsed > 1024 * 1024) {
				return "background: " + DatabaseGroupDwDashboardPanel.getTableCellBColor(0) + ";";
			}
			break;
		case 17: // no
			long noUsed = site.getNo();
			if (noUsed > 10 * 1024 * 1024) { // 10M
				return "background: " + DatabaseGroupDwDashboardPanel.getTableCellBColor(1) + ";";
			} else if (noUsed > 1024 * 1024) {
				return "background: " + DatabaseGroupDwDashboardPanel.getTableCellBColor(0) + ";";
			}
			break;
		default:
			return super.getCellCSSText(record, rowNum, colNum);
		}
		// Reached when a highlighted column is under both limits, so the default cell CSS applies.
		return super.getCellCSSText(record, rowNum, colNum);
	}

	@Override
	protected boolean showColumnAction() {
		return true;
	}

	@Override
	protected boolean showRowNumber() {
		return false;
	}

	@Override
	protected AbstractAction[] getColumnActions(final Object element, int columnIndex) {
		// The single "more" action is offered only in the last column and only for rows backed by
		// an element.
		if (element != null && columnIndex == getColumnHeaders().length - 1) {
			AbstractAction optMenuAction = new AbstractAction() {

				@Override
				public String getActionImage() {
					return Images.MORE;
				}

				@Override
				public String getActionImageDisabled() {
					return Images.MORE_DISABLED;
				}

				@Override
				public String getActionName() {
					return "";
				}

				@Override
				public void run() {
					// Each click builds a fresh menu, which holds only the property item.
					MenuItem propertyItem = new MenuItem("属性", Images.PROPERTY);
					propertyItem.addClickHandler(new ClickHandler() {

						@Override
						public void onClick(MenuItemClickEvent event) {
							PropertyEngine.Property property = PropertyEngine.getProperty((DatabaseGroupDwSite) element);
							ValueViewDialog dialog = new ValueViewDialog(Images.PROPERTY, "属性", property.toString()) {

								@Override
								protected int getDialogSize() {
									return 2;
								}

							};
							dialog.draw();
						}
					});
					Menu menu = new Menu();
					menu.setData(new MenuItem[] { propertyItem });
					menu.showContextMenu();
				}
			};
			return new AbstractAction[] { optMenuAction };
		}
		return super.getColumnActions(element, columnIndex);
	}

}
