/*
 * A two-pane view of user-defined SQL monitors: the left lists the monitors and filters them by
 * keyword, and the right shows a line chart and a paged history table for the selected one.
 * refresh stores the time range in both stat filters and calls refreshLeft, which loads the list.
 * keyFilter then rebuilds the left table from the cached list and finds the earlier selection
 * again by id and dbId. refreshRight loads the chart data and the table pages for that selection.
 * Whenever nothing is selected or there is nothing to plot, offineSetting hides the chart and
 * shows a watermark. The callbacks use the widgets built in createPane without null checks, so
 * createPane must run before refresh.
 */
package com.norrolix.dem.client.panel.dma.pane;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseUdSql;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseUdSqlStat;
import com.norrolix.agent.shared.SQLRow;
import com.norrolix.common.cutil.CDateUtil;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonSearchItem;
import com.norrolix.common.gwt.gui.chart.CommonChart;
import com.norrolix.common.gwt.util.StyleUtil;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dma.Database;
import com.norrolix.dem.client.model.dma.filter.DatabaseUdSqlFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseUdSqlStatFilter;
import com.norrolix.dem.client.service.dma.IUdSqlService;
import com.norrolix.dem.client.service.dma.IUdSqlServiceAsync;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.ChartType;
import com.smartgwt.client.widgets.grid.HoverCustomizer;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.grid.events.SelectionChangedHandler;
import com.smartgwt.client.widgets.grid.events.SelectionEvent;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.Layout;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.toolbar.ToolStrip;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 显示数据库自定义SQL监控的执行历史
 *
 */
public class DatabaseUdSqlPane extends BaseDmaPane
{
	private final String title = "自定义SQL监控执行历史";
	
	/**
	 * Search box whose text keyFilter reads each time it runs; searching filters the cached list
	 * and makes no server call.
	 */
	private CommonSearchItem keyItem;
	/**
	 * Built through createTable so a subclass can supply other columns.
	 */
	protected CommonTable udSqlTable;

	/**
	 * Watermark layout shown in the chart's place; each branch that shows it also hides
	 * udSqlChart, and the reverse.
	 */
	private Layout offineLayout;
	
	private CommonChart udSqlChart;
	private CommonTable udSqlStatTable;

	/**
	 * One async proxy shared by every instance of the pane; all list, count and history queries go
	 * through it.
	 */
	private static IUdSqlServiceAsync udSqlService = (IUdSqlServiceAsync) GWT.create(IUdSqlService.class);
	
	// 所有自定义SQL封装
	private List<DatabaseUdSql> udSqlList = null;
	// 被选中的自定义SQL封装对象
	private DatabaseUdSql selectedUdSql;
	
	/**
	 * Protected so subclasses can change the list query; it stays fixed once the constructor has
	 * set it up.
	 */
	protected DatabaseUdSqlFilter udSqlFilter;
	private DatabaseUdSqlStatFilter statChartFilter;
	private DatabaseUdSqlStatFilter statTableFilter;
	
	/**
	 * Read only in the constructor, to scope udSqlFilter.
	 */
	private Database db;

	/**
	 * db may be null; then no resource id is set on udSqlFilter and the list query runs with
	 * FILTER_TYPE_DB alone.
	 */
	public DatabaseUdSqlPane(Database db) {
		this.db = db;
		
		udSqlFilter = new DatabaseUdSqlFilter();
		if (this.db!=null) udSqlFilter.setResId(db.getId());
		udSqlFilter.setFilterType(DatabaseUdSqlFilter.FILTER_TYPE_DB);
		
		// The chart and table keep separate filters so they can differ in order and compression
		// while sharing the time range set in refresh().
		statChartFilter = new DatabaseUdSqlStatFilter();
		statChartFilter.setFilterType(DatabaseUdSqlStatFilter.FILTER_TYPE_DETAIL);
		statChartFilter.setOrder(1);
		statChartFilter.setCompress(true);
		
		statTableFilter = new DatabaseUdSqlStatFilter();
		statTableFilter.setFilterType(DatabaseUdSqlStatFilter.FILTER_TYPE_DETAIL);
		statTableFilter.setOrder(2);
		
	}

	/**
	 * Left is added before right so the fixed-width list sits first and its resize bar separates
	 * the two sides.
	 */
	@Override
	protected void createPane() {
		HLayout hLayout = new HLayout();
		hLayout.setWidth100();
		hLayout.setHeight100();
		hLayout.setMembersMargin(5);
		addMember(hLayout);
		
		createLeft(hLayout);
		createRight(hLayout);
	}
	
	private void createLeft(HLayout hLayout) {
		VLayout vLayout = new VLayout();
		vLayout.setWidth(450);
		vLayout.setHeight100();
		vLayout.setMembersMargin(0);
		// The resize bar lets the user drag the width of the 450 px left column.
		vLayout.setShowResizeBar(true);
		hLayout.addMember(vLayout);

		createLeftToolStrip(vLayout);
		createLeftTable(vLayout);
	}
	
	private void createLeftToolStrip(VLayout vLayout) {
		// 创建工具栏
		ToolStrip toolstrip = new ToolStrip();
		toolstrip.setWidth100();
		toolstrip.setHeight(30);
		vLayout.addMember(toolstrip);

		// 创建关键字查询项
		keyItem = new CommonSearchItem(2) {
			@Override
			protected void search(String searchString) {
				// Searching re-runs the filter over udSqlList; before the first load keyFilter
				// returns at once.
				keyFilter();
			}
		};
		keyItem.setWidth("*");
		keyItem.setHint("名称/SQL语句");
		keyItem.setShowHint(true);
		keyItem.setShowHintInField(true);
		toolstrip.addFormItem(keyItem);
	}
	
	private void createLeftTable(VLayout vLayout) {
		// 创建表格
		udSqlTable = createTable();
		udSqlTable.setWidth100();
		udSqlTable.setHeight100();
		udSqlTable.setShowAllRecords(true);
		udSqlTable.setWrapCells(true);
		udSqlTable.setFixedRecordHeights(false);
		udSqlTable.setStyleName("unBorderTop"); 

		// 添加行选中事件响应
		udSqlTable.addSelectionChangedHandler(new SelectionChangedHandler(){
			@Override
			public void onSelectionChanged(SelectionEvent event) {
				Object[] selectElements = udSqlTable.getSelectElements();
				// Only a single selected row drives the right side; clearing the selection or
				// selecting several rows leaves the previous selection and charts in place.
				if(selectElements==null || selectElements.length==0 || selectElements.length!=1) return;
				
				selectedUdSql = (DatabaseUdSql) selectElements[0];
				
				refreshRight();
			}
		});

		vLayout.addMember(udSqlTable);
	}
	
	/**
	 * 创建左侧自定义SQL表格, 子类可覆盖
	 * @return
	 */
	protected CommonTable createTable() {
		return new UDSqlTable();
	}
	
	/**
	 * 定义SQL表格类(左)
	 */
	class UDSqlTable extends CommonTable {
		protected String[] getColumnHeaders() {
			return new String[] { "名称", "SQL语句"};
		}

		protected Object getColumnWidthCommon(int columnIndex) { switch (columnIndex) {
			case 0: return 100;
			default: return "*";
			}
		}
		
		protected Object getColumnText(Object element, int columnIndex) {
			DatabaseUdSql udSql = (DatabaseUdSql) element;
			Object value = null;
			switch (columnIndex) {
			case 0: value = udSql.name;break;
			case 1: value = udSql.sql;break;
			default:value = "";break;
			}
			return value;
		}

		protected HoverCustomizer getHoverCustomizerCommon(int colNum) {
			// Only the SQL column gets a custom hover, which shows the element's full sql text;
			// other columns keep the default.
			if (colNum == 1) {
				return new HoverCustomizer() {
					@Override
					public String hoverHTML(Object value, ListGridRecord record, int rowNum, int colNum) {
						Object element = getElement(record);
						return element!=null ? ((DatabaseUdSql) element).sql : "";
					}
				};
			} else {
				return super.getHoverCustomizerCommon(colNum);
			}
		}
	}

	private void createRight(HLayout hLayout) {
		VLayout vLayout = new VLayout();
		vLayout.setWidth100();
		vLayout.setHeight100();
		vLayout.setMembersMargin(5);
		hLayout.addMember(vLayout);
		
		// 创建图表
		udSqlChart = new CommonChart(ChartType.LINE, "自定义SQL执行历史") {
			// 获取图表的数据
			@Override
			public Object getElementValue(Object element, int facetIndex) {
				// 0是x轴的值，和y轴的值
				DatabaseUdSqlStat stat = (DatabaseUdSqlStat) element;
                // Facet 0 is the x axis, the run timestamp in ms turned into a Date; facets 1..n
                // map to yFacetValues[facetIndex - 1], the value titles set in refreshRight. For
                // example, with titles [cnt, avg], facet 2 reads the avg column.
                if (facetIndex == 0) {
                    return new Date(stat.getTs());
                } else {
                    SQLRow result = stat.result;
                    if (result == null) return null;
                    
                    String title = yFacetValues[facetIndex - 1].getTitle();
                    // Presence is tested with the "_num-" prefixed key but the value is read by
                    // the bare title; a missing column plots as 0, and a stat with no result plots
                    // as null.
                    if (result.containsKey("_num-" + title))
                        return result.getNumeric(title);
                    else return 0;
                }
			}

			@Override
			protected String getHeaderHelpContent() {
				return "显示数据库自定义SQL执行结果的历史数据，数据由执行对应的自定义SQL计算获取";
			}
		};
		udSqlChart.setWidth100();
		udSqlChart.setHeight100();
		udSqlChart.setBorder("1px solid var(--theme_border_color_default)");
		vLayout.addMember(udSqlChart);
		
		// 创建离线时样式布局
		offineLayout = getLayout(false, -1, -1, 0, true, false);
		// The watermark text is centred vertically between an empty layout above and one below.
		offineLayout.addMember(getLayout(false, -1, -1, 0, false, false));
		offineLayout.addMember(getTextCanvas(-1, 16, 0, StyleUtil.getEmptyWatermark(), null, "#969696", "center"));
		offineLayout.addMember(getLayout(false, -1, -1, 0, false, false));
		vLayout.addMember(offineLayout);
		
		// 创建监控执行历史表格
		udSqlStatTable = new CommonTable() {
			@Override
			protected boolean showRowNumber() { return true; }
			
			protected String[] getColumnHeaders() {
				 return new String[] {"时间", "结果", "状态", "耗时(ms)"};
			}

			protected Object getColumnWidthCommon(int columnIndex) { switch (columnIndex) {
				case 0: return 150;
				case 1: return "*";
				case 2: case 3: return 100;
				default: return "*";
				}
			}
			
			protected Alignment getColumnAlign(int columnIndex) {
				switch (columnIndex) {
				case 0:case 1: return Alignment.LEFT;
				case 2: return Alignment.CENTER;
				case 3: return Alignment.RIGHT;
				default: return super.getColumnAlign(columnIndex);
				}
			}
			
			protected Object getColumnText(Object element, int columnIndex) {
				DatabaseUdSqlStat udSqlStat = (DatabaseUdSqlStat) element;
				Object value = null;
				switch (columnIndex) {
				case 0: value = CDateUtil.getDateString(new Date(udSqlStat.getTs()), 2); break;
				// A failed run has no result row, so the message is shown instead.
				case 1: value = udSqlStat.result!=null ? udSqlStat.result.toString() : udSqlStat.msg;break;
				case 2: value = udSqlStat.success?"✓":"✗"; break;
				// escapes is the run time in ms, right-aligned under the "耗时(ms)" header.
				case 3: value = udSqlStat.escapes; break;
				}
				return value;
			}
			
			protected void getTotalRowCount(final long curPageNumber, final boolean reloadData) {
				udSqlService.getDatabaseUDSqlStatCount(statTableFilter, new AsyncCallback<Long>() {
					public void onSuccess(Long result) {
						// The page number and reload flag are passed back unchanged so the table
						// can go on to load that page.
						afterGetTotalRowCount(result, curPageNumber, reloadData);
					}
					public void onFailure(Throwable caught) {
						SimpleMessageDialog.openError("获取自定义SQL监控执行历史数量失败!", caught);
					}
				});
			}
			
			protected void reloadData(long pageSize, long curPageNumber) {
				udSqlService.getDatabaseUDSqlStatList(statTableFilter, pageSize, curPageNumber, new AsyncCallback<List<DatabaseUdSqlStat>>(){
					public void onSuccess(List<DatabaseUdSqlStat> result) {
						afterReloadData(result.toArray());
					}
					public void onFailure(Throwable caught) {
						SimpleMessageDialog.openError("获取自定义SQL监控执行历史失败!", caught);
					}
				});
			}

		};
		// The table is added through the layout CommonTable builds around it rather than on its
		// own.
		Layout tableLayout = udSqlStatTable.getLayout(true, false, false, false, null);
		tableLayout.setWidth100();
		tableLayout.setHeight100();
		vLayout.addMember(tableLayout);
	}

	/**
	 * 刷新面板
	 */
	public void refresh(long last, String startDate, String endDate) {
		// Both stat filters get the same range; their other settings stay as the constructor left
		// them.
		statChartFilter.setLast(last).setStartDate(startDate).setEndDate(endDate);
		statTableFilter.setLast(last).setStartDate(startDate).setEndDate(endDate);
		
		// Only the list is queried here; the right side refreshes through keyFilter once the list
		// arrives.
		refreshLeft();
	}

	/**
	 * 自定义SQL个数等变动
	 */
	protected void refreshLeft() {
		udSqlService.getDatabaseUdSqlList(udSqlFilter, new AsyncCallback<List<DatabaseUdSql>>() {
			public void onSuccess(List<DatabaseUdSql> result) {
				// Cached so that keyword searches filter locally.
				udSqlList = result;
				// 为空则清除表格数据, 隐藏中间的表格, 显示离线状态
                if (result == null || result.size() == 0) {
                	// selectedUdSql is not cleared here, so if the entry comes back on a later
                	// refresh, keyFilter selects it again.
                	udSqlTable.removeElements();
                	offineSetting();
                } else {
                	keyFilter();
                }
			}

			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("获取自定义SQL监控信息失败!", caught);
			}
		});
	}
	
	private void refreshRight() {
		// A null selection shows the watermark instead of querying with no id.
		if (selectedUdSql == null) {
    		offineSetting();
			return;
		}
		
		// The filter value is the monitor's id as a string, and resId is the entry's own dbId,
		// which is set even when the pane was built with a null db.
		statTableFilter.setFilterValue(String.valueOf(selectedUdSql.id));
		statTableFilter.setResId(selectedUdSql.dbId);
		// Refreshing from page 1 keeps a page number from the previous selection from being
		// reused.
		udSqlStatTable.refreshData(1);

		statChartFilter.setFilterValue(String.valueOf(selectedUdSql.id));
		statChartFilter.setResId(selectedUdSql.dbId);

		// Page size and page number 0 are passed for the chart, which uses the compressed chart
		// filter rather than the table paging.
		udSqlService.getDatabaseUDSqlStatList(statChartFilter, 0, 0, new AsyncCallback<List<DatabaseUdSqlStat>>(){
			@Override
			public void onSuccess(List<DatabaseUdSqlStat> udSqlStatList) {
				// 为空则不显示, 显示离线提示
                if (udSqlStatList == null || udSqlStatList.size() == 0) {
                	offineLayout.show();
                	udSqlChart.hide();
                	udSqlChart.clearElements();
                	return;
                }
                
                // 从后往前找到最后一次执行结果 
                SQLRow result = null;
                // The scan runs from the newest end. For example, if the last of three runs failed
                // (null result) and the second succeeded, the second run's columns are used.
                for (int i = udSqlStatList.size()-1; i >= 0; i--) {
                    result = udSqlStatList.get(i).result;
                    if (result != null) break;
                }
                // With no run carrying a result, or a result with no numeric columns, there is
                // nothing to plot and the offline view is shown.
                if (result == null || result.numericFields().size() == 0) {
                	offineLayout.show();
                	udSqlChart.hide();
                	udSqlChart.clearElements();
                	return;
                }
                
                offineLayout.hide();
                udSqlChart.show();
                
                // Titles are set before elements so that getElementValue resolves facets against
                // the new columns.
                udSqlChart.clearElements();
                // Columns come from that one result; older runs that lack a column plot 0 for it,
                // and runs with no result plot null.
                udSqlChart.setValueTitles(result.numericFields().toArray(new String[0]));
                udSqlChart.setElements(udSqlStatList);
			}
			
			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("获取自定义SQL的执行历史失败!", caught);
			}
		});		
	}
	
	/**
	 * 对列表进行关键字过滤
	 */
	private void keyFilter() {
		// udSqlList is null until the first load has finished.
		if (udSqlList == null)
			return;
		String key = CStringUtil.trimToEmpty(keyItem.getValueAsString());
		
		if (CStringUtil.isNotEmpty(key)) {
			List<DatabaseUdSql> filterList = new ArrayList<DatabaseUdSql>();
			for (DatabaseUdSql udSql : udSqlList) 
				if (udSql.name.contains(key) || udSql.sql.contains(key)) filterList.add(udSql);
			udSqlTable.setElements(filterList.toArray());
		} else {
			udSqlTable.setElements(udSqlList.toArray());
		}
		
		// 被选中项为空, 则显示离线状态
		if (selectedUdSql == null) {
    		offineSetting();
			return;
		}
		
		// 在新列表中查找与原选中项相同的自定义SQL
		DatabaseUdSql found = null;
		// The match is looked up in the full list, not the filtered one, so a selection hidden by
		// the keyword is still kept and refreshed.
		for (DatabaseUdSql udSql : udSqlList) {
			// The list is replaced on each load, so the earlier selection is matched by its id and
			// dbId values rather than by reference.
			if (udSql.id==selectedUdSql.id && udSql.dbId==selectedUdSql.dbId) {
				found = udSql;
				break;
			}
		}
		
		if (found != null) {
			// The selection is replaced by the newly loaded object so later refreshes use current
			// field values.
			selectedUdSql = found;
			udSqlTable.selectElement(selectedUdSql);
			refreshRight();
		} else {
			// The selected entry no longer exists, so the selection is dropped and the right side
			// is cleared.
			selectedUdSql = null;
    		offineSetting();
		}
	}
	
	/**
	 * Clears the chart and the history table and shows the offline watermark; used whenever no
	 * entry is selected.
	 */
	private void offineSetting() {
    	offineLayout.show();
    	udSqlChart.hide();
    	udSqlChart.clearElements();
    	// Unlike the empty-chart branches in refreshRight, which leave the history table to its
    	// own query, this also empties the table.
    	udSqlStatTable.removeElements();
	}
}
