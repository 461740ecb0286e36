/*
 * Shows a mainframe's custom scripts in a searchable list on the left and, for the selected
 * script, its execution history as a line chart and a paged table on the right. createPane must
 * build the widgets before refresh runs, because every refresh path touches them. refresh stores
 * the time window in both stat filters and then calls refreshLeft, which fetches the scripts
 * asynchronously. keyFilter then narrows the list by the search text and reselects the previous
 * script by id and mainframe id, which calls refreshRight to load the chart and the first table
 * page. offineSetting shows a watermark placeholder whenever there is nothing to plot.
 */
package com.norrolix.dem.client.panel.dma.pane;

import com.norrolix.agent.plugin.gather.model.gatherData.MainframeScript;
import com.norrolix.agent.plugin.gather.model.gatherData.MainframeScriptStat;
import com.norrolix.common.cutil.CDateUtil;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonSearchItem;
import com.norrolix.common.gwt.gui.chart.CommonChart;
import com.norrolix.common.gwt.util.StyleUtil;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dma.Mainframe;
import com.norrolix.dem.client.model.dma.filter.MainframeScriptFilter;
import com.norrolix.dem.client.model.dma.filter.MainframeScriptStatFilter;
import com.norrolix.dem.client.service.dma.IMainframeService;
import com.norrolix.dem.client.service.dma.IMainframeServiceAsync;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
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

public class MainframeScriptPane extends BaseDmaPane {
	/**
	 * Client proxy from GWT.create; every call through it is asynchronous and reports back through
	 * an AsyncCallback.
	 */
	IMainframeServiceAsync mfService = GWT.create(IMainframeService.class);

	private CommonSearchItem keyItem;
	private CommonTable mfScriptTable;
	private Layout offineLayout;
	private CommonChart mfScriptStatChart;
	private CommonTable mfScriptStatTable;

	/**
	 * When mf is null the script filter gets no resId.
	 */
	private Mainframe mf;
	private MainframeScriptFilter mfScriptFilter;
	/**
	 * The chart filter uses order 1 with compress on and fetches without paging; the table filter
	 * uses order 2 and is paged by the table itself.
	 */
	private MainframeScriptStatFilter statChartFilter;
	MainframeScriptStatFilter statTableFilter;

	/**
	 * Unfiltered result of the last script fetch; keyFilter always filters from this list, so
	 * clearing the search text restores every script.
	 */
	private List<MainframeScript> mfScriptList;
	/**
	 * Kept across refreshes; keyFilter replaces it with the freshly fetched object that has the
	 * same id and mainframe id.
	 */
	private MainframeScript selectedScript;

	public MainframeScriptPane(Mainframe mf) {
		this.mf = mf;
		this.mfScriptFilter = new MainframeScriptFilter();
		if (this.mf != null)
			this.mfScriptFilter.setResId(mf.getId());
		// refreshLeft overwrites this with FILTER_TYPE_STAT_LATEST before each fetch, so this
		// value only holds until the first refresh.
		this.mfScriptFilter.setFilterType(MainframeScriptFilter.FILTER_TYPE_MF);

		this.statChartFilter = new MainframeScriptStatFilter();
		this.statChartFilter.setFilterType(MainframeScriptStatFilter.FILTER_TYPE_DETAIL);
		this.statChartFilter.setOrder(1);
		this.statChartFilter.setCompress(true);

		this.statTableFilter = new MainframeScriptStatFilter();
		this.statTableFilter.setFilterType(MainframeScriptStatFilter.FILTER_TYPE_DETAIL);
		this.statTableFilter.setOrder(2);
	}

 
	@Override
	protected void createPane() {
		HLayout hLayout = new HLayout();
		hLayout.setWidth100();
		hLayout.setHeight100();
		hLayout.setMembersMargin(5);
		this.addMember(hLayout);

		// Left is added before right, so the 450-pixel list with its resize bar sits on the left
		// and the stat area takes the remaining width.
		createLeft(hLayout);
		createRight(hLayout);
	}

	private void createLeft(HLayout hLayout) {
		VLayout vLayout = new VLayout();
		vLayout.setWidth(450);
		vLayout.setHeight100();
		vLayout.setMembersMargin(0);
		vLayout.setShowResizeBar(true);
		hLayout.addMember(vLayout);

		createLeftToolStrip(vLayout);
		createLeftTable(vLayout);
	}

	private void createLeftToolStrip(VLayout vLayout) {
		ToolStrip toolStrip = new ToolStrip();
		toolStrip.setWidth100();
		toolStrip.setHeight(30);
		vLayout.addMember(toolStrip);

		// The search callback ignores searchString; keyFilter reads the item's current value
		// itself.
		keyItem = new CommonSearchItem(2) {
			@Override
			protected void search(String searchString) {
				keyFilter();
			}
		};
		keyItem.setWidth("*");
		keyItem.setHint("\u540d\u79f0\u6216\u811a\u672c\u5185\u5bb9");
		keyItem.setShowHint(true);
		keyItem.setShowHintInField(true);
		toolStrip.addFormItem(keyItem);
	}

	private void createLeftTable(VLayout vLayout) {
		mfScriptTable = new CommonTable() {
			@Override
			protected String[] getColumnHeaders() {
				return new String[] { "\u540d\u79f0", "\u811a\u672c" };
			}

			@Override
			protected Object getColumnWidthCommon(int columnIndex) {
				switch (columnIndex) {
				case 0:
					return 100;
				default:
					return "*";
				}
			}

			@Override
			protected Object getColumnText(Object element, int columnIndex) {
				MainframeScript mfScript = (MainframeScript) element;
				switch (columnIndex) {
				case 0:
					return mfScript.getName();
				case 1:
					return mfScript.getContent();
				default:
					return "";
				}
			}

			@Override
			protected HoverCustomizer getHoverCustomizerCommon(int colNum) {
				// Only the script column gets a custom hover; it HTML-escapes the full content so
				// script text appears literally instead of being rendered as markup. A record with
				// no element yields an empty string.
				if (colNum == 1) {
					return new HoverCustomizer() {
						@Override
						public String hoverHTML(Object value, ListGridRecord record, int rowNum, int colNum) {
							Object element = getElement(record);
							if (element != null) {
								MainframeScript mfScript = (MainframeScript) element;
								String content = mfScript.getContent();
								return content == null ? null : SafeHtmlUtils.htmlEscape(content);
							} else {
								return "";
							}
						}
					};
				}
				return super.getHoverCustomizerCommon(colNum);
			}

		};
		mfScriptTable.setWidth100();
		mfScriptTable.setHeight100();
		// Wrapping with variable row heights lets long scripts span several lines instead of being
		// cut off.
		mfScriptTable.setWrapCells(true);
		mfScriptTable.setFixedRecordHeights(false);
		mfScriptTable.setStyleName("unBorderTop");
		mfScriptTable.addSelectionChangedHandler(new SelectionChangedHandler() {

			@Override
			public void onSelectionChanged(SelectionEvent event) {
				Object[] selectElements = mfScriptTable.getSelectElements();
				// An empty selection is ignored, so deselecting keeps the right side as it was; a
				// selection of more than one row also leaves it unchanged.
				if (selectElements == null || selectElements.length == 0)
					return;
				if (selectElements.length == 1) {
					selectedScript = (MainframeScript) selectElements[0];
					refreshRight();
				}
			}
		});
		vLayout.addMember(mfScriptTable);
	}

	private void createRight(HLayout hLayout) {
		VLayout vLayout = new VLayout();
		vLayout.setWidth100();
		vLayout.setHeight100();
		vLayout.setMembersMargin(5);
		hLayout.addMember(vLayout);

		mfScriptStatChart = new CommonChart(ChartType.LINE, "\u81ea\u5b9a\u4e49\u811a\u672c\u6267\u884c\u5386\u53f2") {
			@Override
			public Object getElementValue(Object element, int facetIndex) {
				// Facet 0 is the x value, built from the millisecond timestamp; facet 1 is the
				// plotted result.
				MainframeScriptStat stat = (MainframeScriptStat) element;
				switch (facetIndex) {
				case 0:
					return new Date(stat.getTs());
				case 1:
					return stat.getResult();
				default:
					return null;
				}
			}

			@Override
			protected String getHeaderHelpContent() {
				return "\u663e\u793a\u4e3b\u673a\u6267\u884c\u81ea\u5b9a\u4e49\u811a\u672c\u7ed3\u679c\u7684\u5386\u53f2\u6570\u636e\uff0c\u6570\u636e\u7531agent\u83b7\u53d6";
			}

		};
		mfScriptStatChart.setWidth100();
		mfScriptStatChart.setHeight100();
		mfScriptStatChart.setValueTitles("result");
		mfScriptStatChart.setDataColors("#3088d8");
		mfScriptStatChart.setBorder("1px solid var(--theme_border_color_default)");
		vLayout.addMember(mfScriptStatChart);
		// Placeholder shown instead of the chart: empty layouts above and below the watermark text
		// center it vertically.
		offineLayout = getLayout(false, -1,-1, 0, true, false);
		offineLayout.addMember(getLayout(false, -1,-1, 0, false, false));
		offineLayout.addMember(getTextCanvas(-1, 16, 0, StyleUtil.getEmptyWatermark(), null, "#969696", "center"));
		offineLayout.addMember(getLayout(false, -1,-1, 0, false, false));
		vLayout.addMember(offineLayout);
		
		mfScriptStatTable = new CommonTable() {
			@Override
			protected boolean showRowNumber(){
				return true;
			}
			@Override
			protected String[] getColumnHeaders() {
				return new String[] { "\u65f6\u95f4", "\u6267\u884c\u7ed3\u679c", "\u6267\u884c\u4fe1\u606f",
						"\u72b6\u6001", "\u8017\u65f6(ms)" };
			}

			@Override
			protected Alignment getColumnAlign(int columnIndex) {
				Alignment ret = Alignment.LEFT;
				switch (columnIndex) {
				case 0:
				case 1:
				case 2:
					break;
				case 3:
					ret = Alignment.CENTER;
					break;
				case 4:
					ret = Alignment.RIGHT;
					break;
				}
				return ret;
			}

			@Override
			protected Object getColumnWidthCommon(int columnIndex) {
				Object ret = "*";
				switch (columnIndex) {
				case 0:
					ret = 200;
					break;
				case 1:
					ret = 150;
					break;
				case 2:
					ret = "*";
					break;
				case 3:
				case 4:
					ret = 100;
					break;
				}
				return ret;
			}

			@Override
			protected Object getColumnText(Object element, int columnIndex) {
				MainframeScriptStat mfScriptStat = (MainframeScriptStat) element;
				Object ret = "";
				switch (columnIndex) {
				case 0:
					ret = CDateUtil.getDateString(new Date(mfScriptStat.getTs()), 2);
					break;
				case 1:
					ret =  mfScriptStat.getResult();
					break;
				case 2:
					ret = mfScriptStat.getMsg();
					break;
				case 3:
					// Success shows a check mark and failure a cross.
					ret = mfScriptStat.isSuccess() ? "\u2713" : "\u2717";
					break;
				case 4:
					ret = mfScriptStat.getEscapes();
					break;
				}
				return ret;
			}

			@Override
			protected void getTotalRowCount(final long curPageNumber, final boolean reloadData) {
				mfService.getMainframeScriptStatCount(statTableFilter, new AsyncCallback<Long>() {
					@Override
					public void onSuccess(Long result) {
						afterGetTotalRowCount(result, curPageNumber, reloadData);
					}

					@Override
					public void onFailure(Throwable caught) {
						SimpleMessageDialog.openError("\u83b7\u53d6\u81ea\u5b9a\u4e49\u811a\u672c\u72b6\u6001\u4fe1\u606f\u6570\u91cf\u5931\u8d25!", caught);
					}
				});
			}

			@Override
			protected void reloadData(long pageSize, long curPageNumber) {
				mfService.getMainframeScriptStatList(statTableFilter, pageSize, curPageNumber, new AsyncCallback<List<MainframeScriptStat>>() {
					@Override
					public void onSuccess(List<MainframeScriptStat> result) {
						// A null page result leaves the table rows as they were.
						if (result != null) {
							afterReloadData(result.toArray());
						}
					}

					@Override
					public void onFailure(Throwable caught) {
						SimpleMessageDialog.openError("\u83b7\u53d6\u81ea\u5b9a\u4e49\u811a\u672c\u72b6\u6001\u4fe1\u606f\u5931\u8d25!", caught);
					}
				});
			}

		};
		Layout tableLayout = mfScriptStatTable.getLayout(true, false, false, false, null);
		tableLayout.setWidth100();
		tableLayout.setHeight100();
		vLayout.addMember(tableLayout);
	}

	@Override
	public void refresh(long last, String startDate, String endDate) {
		// Both filters get the same window so chart and table cover the same period; the right
		// side is updated later through the refreshLeft to keyFilter chain.
		statChartFilter.setLast(last).setStartDate(startDate).setEndDate(endDate);
		statTableFilter.setLast(last).setStartDate(startDate).setEndDate(endDate);
		refreshLeft();
	}

	private void refreshLeft() {
		// Clearing the selection and rows first keeps stale scripts from showing while the request
		// is pending; the empty selection this produces is ignored by the selection handler.
		mfScriptTable.deselectAllRecords();
		mfScriptTable.removeElements();
		mfScriptFilter.setFilterType(MainframeScriptFilter.FILTER_TYPE_STAT_LATEST);
		mfService.getMainframeScriptList(mfScriptFilter, new AsyncCallback<List<MainframeScript>>() {

			@Override
			public void onSuccess(List<MainframeScript> result) {
				mfScriptList = result;
				// With no scripts the placeholder is shown and the stat table is cleared, but
				// selectedScript is kept, so the script is selected again if a later fetch returns
				// it.
				if (result == null || result.size() == 0) {
					mfScriptTable.removeElements();
					offineSetting();
					return;
				}
				keyFilter();
			}

			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("\u83b7\u53d6\u81ea\u5b9a\u4e49\u811a\u672c\u4fe1\u606f\u5931\u8d25!", caught);
			}
		});
	}
 

	private void refreshRight() {
		// With no selection the chart area shows the placeholder and the stat table is emptied.
		if (selectedScript == null) {
			offineSetting();
			return;
		}
		// The stats are keyed by the script id as a string, and the resource is the script's own
		// mainframe id, not the pane's mf.
		statTableFilter.setFilterValue(String.valueOf(selectedScript.getId()));
		statTableFilter.setResId(selectedScript.getMfId());
		// Resets the table to page 1 for the newly selected script.
		mfScriptStatTable.refreshData(1L);

		statChartFilter.setFilterValue(String.valueOf(selectedScript.getId()));
		statChartFilter.setResId(selectedScript.getMfId());
		// Page size and page number of 0 fetch the whole compressed series for the chart in one
		// call.
		mfService.getMainframeScriptStatList(statChartFilter, 0, 0, new AsyncCallback<List<MainframeScriptStat>>() {
			@Override
			public void onSuccess(List<MainframeScriptStat> mfScriptStatList) {
				// With no history the placeholder replaces the chart and old points are cleared;
				// the table is refreshed separately above.
				if (mfScriptStatList == null || mfScriptStatList.size() == 0) {
					offineLayout.show();
					mfScriptStatChart.hide();
					mfScriptStatChart.clearElements();
					return;
				}
				offineLayout.hide();
				mfScriptStatChart.show();
				if (mfScriptStatList == null || mfScriptStatList.size() == 0) {
					mfScriptStatChart.clearElements();
				} else {
					mfScriptStatChart.setElements(mfScriptStatList);
				}

			}

			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("\u83b7\u53d6\u81ea\u5b9a\u4e49\u811a\u672c\u6267\u884c\u5386\u53f2\u5931\u8d25!", caught);
			}
		});

	}

	protected void keyFilter() {
		if (mfScriptList == null)
			return;
		// The match is case-sensitive and looks at the name or the content; for example key "df"
		// keeps a script named "df-check" and one whose content is "df -h", but not "DF".
		String key = CStringUtil.trimToEmpty(keyItem.getValueAsString());
		if (CStringUtil.isNotEmpty(key)) {
			List<MainframeScript> filterList = new ArrayList<>();
			for (MainframeScript mfScript : mfScriptList) {
				if (mfScript.getName().contains(key) || (mfScript.getContent() != null && mfScript.getContent().contains(key))) {
					filterList.add(mfScript);
				}
			}
			mfScriptTable.setElements(filterList.toArray());
		} else {
			mfScriptTable.setElements(mfScriptList.toArray());
		}
		// Without a selection the placeholder is shown; if the selected script is missing from the
		// new list, the loop finds no match and the right side keeps its old data.
		if (selectedScript == null) {
			offineSetting();
		} else {
			// 查看上次缓存的数据是否在整个段落中，在的情况下刷新section
			for (MainframeScript mfScript : mfScriptList) {
				// Both the script id and the mainframe id must match, and the loop scans the full
				// fetched list rather than the filtered rows.
				if (mfScript.getId() == selectedScript.getId() && mfScript.getMfId() == selectedScript.getMfId()) {
					selectedScript = mfScript;
					mfScriptTable.selectElement(selectedScript);
					refreshRight();
					break;
				}
			}
		}
	}

	private void offineSetting() {
		// Besides swapping the chart for the placeholder, this also drops the chart points and the
		// stat table rows, so no old history remains.
		offineLayout.show();
		mfScriptStatChart.hide();
		mfScriptStatChart.clearElements();
		mfScriptStatTable.removeElements();
	}

}
