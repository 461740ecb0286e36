/*
 * Shows a mainframe's disk usage as a table of the newest per-mount figures above a line chart of
 * usage percent over time. refresh copies the time range into the shared filter and fetches
 * samples asynchronously. On success, the same list feeds both refreshTable and refreshChart. The
 * panes must exist before a refresh, because both refresh methods write into the table and chart
 * that createPane builds.
 */
package com.norrolix.dem.client.panel.dma.pane;

import com.norrolix.agent.plugin.gather.model.gatherData.MainframeStat;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.chart.CommonChart;
import com.norrolix.common.gwt.util.CUnitUtil;
import com.norrolix.common.gwt.util.StyleUtil;
import com.norrolix.common.util.system.DiskData;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.model.dma.Mainframe;
import com.norrolix.dem.client.model.dma.filter.MainframeDiskFilter;
import com.norrolix.dem.client.service.dma.IMainframeService;
import com.norrolix.dem.client.service.dma.IMainframeServiceAsync;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.ChartType;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainframeDiskPane extends BaseDmaPane {

	private CommonTable diskTable;
	private CommonChart diskChart;
	private IMainframeServiceAsync mfService = GWT.create(IMainframeService.class);
	/**
	 * The filter lives as long as the pane: the mainframe id and compression are set once, while
	 * last and the date range are overwritten on every refresh.
	 */
	private MainframeDiskFilter filter;

	public MainframeDiskPane(Mainframe mf) {
		filter = new MainframeDiskFilter();
		// With a null mainframe the filter keeps no id, and the request goes out without one.
		if (mf != null) {
			filter.setMfId(mf.getId());
		}
		filter.setCompress(true);
	}

	@Override
	protected void createPane() {
		createDiskTable();
		createDiskChart();
	}

	private void createDiskTable() {
		diskTable = new CommonTable() {

			@Override
			protected String[] getColumnHeaders() {
				return new String[] { "名称", "使用率(%)", "类型", "空闲大小", "总大小" };
			}

			@Override
			protected Object getColumnWidthCommon(int columnIndex) {
				// Columns 2 to 4 get a fixed width of 100, and the name and usage columns share
				// the rest through "*".
				switch (columnIndex) {
				case 2:
				case 3:
				case 4:
					return 100;
				}
				return "*";
			}

			@Override
			protected Alignment getColumnAlign(int columnIndex) {
				switch (columnIndex) {
				case 0:
				case 1:
					return Alignment.LEFT;
				case 2:
					return Alignment.CENTER;
				case 3:
				case 4:
					return Alignment.RIGHT;
				}
				return super.getColumnAlign(columnIndex);
			}

			@Override
			protected Object getColumnText(Object element, int columnIndex) {
				DiskData.FileStore d = (DiskData.FileStore) element;
				switch (columnIndex) {
				case 0:
					return d.getMount();
				case 1:
					return StyleUtil.getProgressBar(d.getUsedPercent());
				case 2:
					return d.getType();
				case 3:
					// Free space is derived rather than read, so a 100 GB store with 40 GB used
					// shows 60 GB.
					return CUnitUtil.format(d.getTotal() - d.getUsed(), "B");
				case 4:
					return CUnitUtil.format(d.getTotal(), "B");
				}
				return null;
			}

			@Override
			protected boolean getColumnEscapeHTML(int columnIndex) {
				// The usage column holds progress-bar markup from StyleUtil, so it must not be
				// escaped or the tags would show as text.
				if (columnIndex == 1) {
					return false;
				} else {
					return super.getColumnEscapeHTML(columnIndex);
				}
			}

		};
		addMember(diskTable);
	}

	private void createDiskChart() {
		diskChart = new CommonChart(ChartType.LINE, "磁盘使用率") {

			@Override
			public Object getElementValue(Object element, int facetIndex) {
				MainframeStat mfStat = (MainframeStat) element;
				// Facet 0 is the time axis, built from the sample timestamp. Each facet n above 0
				// is the series titled yFacetValues[n-1], which refreshChart fills with mount
				// names.
				if (facetIndex == 0) {
					return new Date(mfStat.getTs());
				}

				for (DiskData.FileStore d : mfStat.getDiskData().getFileStores()) {
					if (CStringUtil.equals(d.getMount(), yFacetValues[facetIndex - 1].getTitle())) {
						return d.getUsedPercent();
					}
				}

				// When a sample has no store for that mount, the base class decides the value.
				return super.getElementValue(element, facetIndex);
			}

			@Override
			protected String getHeaderHelpContent() {
				return "显示主机磁盘使用率的历史数据，数据由agent获取";
			}

		};
		diskChart.setValueFormatter(CommonChart.percentValueFormatter);

		diskChart.setWidth100();
		diskChart.setBorder("1px solid var(--theme_border_color_default)");
		addMember(diskChart);
	}

	@Override
	public void refresh(long last, String startDate, String endDate) {
		filter.setLast(last).setStartDate(startDate).setEndDate(endDate);
		mfService.getMainframeDisks(filter, new AsyncCallback<List<MainframeStat>>() {

			@Override
			public void onSuccess(List<MainframeStat> result) {
				refreshTable(result);
				refreshChart(result);
			}

			@Override
			public void onFailure(Throwable caught) {
			}
		});
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void refreshTable(List<MainframeStat> result) {
		diskTable.removeElements();
		if (result != null && result.size() > 0) {
			// Only the last sample in the list supplies rows, so the table shows one snapshot
			// rather than history.
			List<DiskData.FileStore> disks = result.get(result.size() - 1).getDiskData().getFileStores();
			// 显示最新的磁盘数据
			diskTable.addElements(disks.toArray());
		}
	}

	private void refreshChart(List<MainframeStat> result) {
		if (result == null || result.size() == 0) {
			diskChart.clearElements();
			return;
		}

		// 该磁盘列表将trend结果合并后的磁盘名称
		Map<String, Boolean> diskMap = new HashMap<String, Boolean>(4);
		for (MainframeStat mfStat : result) {
			for (DiskData.FileStore disk: mfStat.getDiskData().getFileStores()) {
				if (!diskMap.containsKey(disk.getMount())){
					diskMap.put(disk.getMount(), true);
				}
			}
		}
		// Titles are set before the elements because getElementValue matches each store's mount
		// against these titles.
		diskChart.setValueTitles(diskMap.keySet().toArray(new String[0]));
		diskChart.setElements(result);
		
	}

}
