/*
 * Shows the tablespaces of one database as a tree table, where each tablespace row has its data
 * files below it, plus two sets of line charts per tablespace: usage percent and used size.
 * refresh queries the service with show type 1, flattens the result into the table, then passes
 * the tablespaces to createChart. createChart rebuilds the chart rows and issues one show type 3
 * query per tablespace to fill that tablespace's two charts. The single filter object is shared
 * state, mutated before every service call, so later calls inherit earlier settings. createPane
 * must run before refresh, because the callbacks write into tsTable and both chart containers.
 */
package com.norrolix.dem.client.panel.dma.pane;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseDf;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseTs;
import com.norrolix.common.gwt.gui.CommonTreeTable;
import com.norrolix.common.gwt.gui.chart.CommonChart;
import com.norrolix.common.gwt.util.CUnitUtil;
import com.norrolix.common.gwt.util.StyleUtil;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dma.Database;
import com.norrolix.dem.client.model.dma.filter.DatabaseTsFilter;
import com.norrolix.dem.client.service.dma.IDatabaseService;
import com.norrolix.dem.client.service.dma.IDatabaseServiceAsync;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.ChartType;
import com.smartgwt.client.types.Overflow;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.grid.SortNormalizer;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据库-表空间面板。
 */
public class DatabaseTsPane extends BaseDmaPane
{
	/** 数据库Service Async. */
	private IDatabaseServiceAsync dbService = (IDatabaseServiceAsync) GWT
			.create(IDatabaseService.class);
	/** 表空间表格. */
	private CommonTreeTable tsTable;
	/** 表格布局. */
	private HLayout tableHLayout;
	/** 折线图分组列表. */
	private List<HLayout[]> splineChartParentList;
	/** 折线图集合. */
	private Map<String, CommonChart[]> splineChartMap;
	/** 数据库. */
	private Database db;
	/** 数据库表空间查询过滤器. */
	private DatabaseTsFilter filter;
	/** 使用率图表容器. */
	private VLayout usageVLayout;
	/** 已使用图表容器. */
	private VLayout usedVLayout;
	/** 显示已使用图表，否则，显示使用率图表. */
	private boolean used = true;

	/**
	 * 创建一个数据库-表空间面板实例.
	 * 
	 * @param db 数据库.
	 */
	public DatabaseTsPane(Database db)
	{
		// The resource id is set on the filter only when db is non-null; compression is always
		// enabled.
		this.db = db;
		this.filter = new DatabaseTsFilter();
		if (db != null)
		{
			this.filter.setResId(db.getId());
		}
		this.filter.setCompress(true); // 启用数据压缩功能。
	}

	/** {@inheritDoc} */
	@Override
	protected void createPane()
	{
		// The table row has a fixed height of 300 px on top, and the bordered chart area below
		// takes the remaining height.
		this.setOverflow(Overflow.AUTO);
		tableHLayout = new HLayout();
		tableHLayout.setWidth100();
		tableHLayout.setHeight(300);
		tableHLayout.setMembersMargin(6);
		this.addMember(tableHLayout);
		createTsTable();
		// 折线图布局。
		usageVLayout = new VLayout();
		usageVLayout.setWidth100();
		usageVLayout.setHeight100();
		usageVLayout.setOverflow(Overflow.AUTO);
		// Only one chart container is visible at a time; the used-size charts start visible,
		// matching the default used = true.
		usageVLayout.hide();
		usedVLayout = new VLayout();
		usedVLayout.setWidth100();
		usedVLayout.setHeight100();
		usedVLayout.setOverflow(Overflow.AUTO);
		usedVLayout.show();
		HLayout tsHLayout = new HLayout();
		tsHLayout.setWidth100();
		tsHLayout.setHeight100();
		tsHLayout.setBorder("1px solid var(--theme_border_color_default)");
		tsHLayout.addMember(usageVLayout);
		tsHLayout.addMember(usedVLayout);
		this.addMember(tsHLayout);
	}

	/**
	 * 创建表空间树表格。
	 */
	private void createTsTable()
	{
		// 创建表空间表格。
		tsTable = new CommonTreeTable()
		{
			/** {@inheritDoc} */
			@Override
			protected String[] getColumnHeaders()
			{
				// Eleven columns; every switch below uses these indexes, so adding or reordering a
				// header means updating all of them.
				return new String[] { "名称", "使用率(分配)(%)", "使用率(最大)(%)", "空闲大小",
						"分配大小", "最大大小", "文件数", "自动扩展", "类型", "状态", "完整路径" };
			}

			/** {@inheritDoc} */
			@Override
			protected boolean canSort(int columnIndex)
			{
				// Every column is sortable; the actual sort key comes from the normalizer below,
				// not from the displayed text.
				return true;
			}

			/** {@inheritDoc} */
			@Override
			protected SortNormalizer getSortNormalizer(final int colNum)
			{
				return new SortNormalizer()
				{
					/** {@inheritDoc} */
					@Override
					public Object normalize(ListGridRecord record, String fieldName)
					{
						// 根据当前排序的列得到此记录的对应数据。
						Object ret = null;
						// Returns raw values rather than formatted strings, so size columns sort
						// numerically instead of by text such as a KB or MB string; columns with
						// no value for this row type return "" so they sort together.
						Object element = getElement(record);
						if (element instanceof DatabaseTs)
						{
							DatabaseTs ts = (DatabaseTs) element;
							switch (colNum)
							{
								case 0:
									ret = ts.getName();
									break;
								case 1:
									ret = ts.getUsedPercentAlloced();
									break;
								case 2:
									ret = ts.getUsedPercent();
									break;
								case 3:
									ret = ts.getFreeSize();
									break;
								case 4:
									ret = ts.getTotalSize();
									break;
								case 5:
									ret = ts.getMaxSize();
									break;
								case 6:
									ret = ts.getFileNum();
									break;
								case 7:
									ret = "";
									break;
								case 8:
									ret = ts.getTypeStr();
									break;
								case 9:
									ret = ts.getStatusStr();
									break;
								case 10:
									ret = "";
									break;
								default:
									ret = "";
									break;
							}
						}
						else if (element instanceof DatabaseDf)
						{
							DatabaseDf df = (DatabaseDf) element;
							switch (colNum)
							{
								case 0:
									ret = df.getName();
									break;
								case 1:
									ret = df.getUsedPercentAlloced();
									break;
								case 2:
									ret = df.getUsedPercent();
									break;
								case 3:
									ret = df.getFreeSize();
									break;
								case 4:
									ret = df.getTotalSize();
									break;
								case 5:
									// Mirrors the displayed value: for example, a data file with
									// max size 0 and total size 2048 sorts as 2048.
									if (df.getMaxSize() == 0)
									{
										ret = df.getTotalSize();
									}
									else
									{
										ret = df.getMaxSize();
									}
									break;
								case 6:
									ret = "";
									break;
								case 7:
									// An auto-extend value of 1 maps to "是" (yes); anything else
									// maps to "否" (no).
									ret = df.getAutoExtend() == 1 ? "是" : "否";
									break;
								case 8:
									ret = "";
									break;
								case 9:
									// Data files have no status field here, so they always sort
									// and display as "正常" (normal).
									ret = "正常";
									break;
								case 10:
									ret = df.getPath();
									break;
								default:
									ret = "";
									break;
							}
						}
						return ret;
					}
				};
			}

			/** {@inheritDoc} */
			@Override
			protected Object getColumnWidthCommon(int columnIndex)
			{
				Object value = null;
				switch (columnIndex)
				{
					case 0:
						// Name and the two progress-bar columns get 150 px, numeric columns 80,
						// short flag columns 60, and the path column "*" takes the remaining
						// width.
						value = 150;
						break;
					case 1:
					case 2:
						value = 150;
						break;
					case 3:
					case 4:
					case 5:
					case 6:
						value = 80;
						break;
					case 7:
					case 8:
					case 9:
						value = 60;
						break;
					case 10:
						value = "*";
						break;
					default:
						value = super.getColumnWidthCommon(columnIndex);
						break;
				}
				return value;
			}

			/** {@inheritDoc} */
			@Override
			protected Alignment getColumnAlign(int columnIndex)
			{
				Alignment value = null;
				switch (columnIndex)
				{
					case 0:
					case 1:
					case 2:
						value = Alignment.LEFT;
						break;
					case 3:
					case 4:
					case 5:
					case 6:
						value = Alignment.RIGHT;
						break;
					case 7:
					case 8:
					case 9:
						value = Alignment.CENTER;
						break;
					case 10:
						value = Alignment.LEFT;
						break;
					default:
						value = super.getColumnAlign(columnIndex);
						break;
				}
				return value;
			}

			/** {@inheritDoc} */
			@Override
			protected Object getColumnText(Object element, int columnIndex)
			{
				Object value = null;
				if (element instanceof DatabaseTs)
				{
					DatabaseTs ts = (DatabaseTs) element;
					switch (columnIndex)
					{
						case 0:
							value = ts.getName();
							break;
						case 1:
							// The progress bar is markup; getColumnEscapeHTML disables escaping
							// for columns 1 and 2 so it renders instead of showing as text.
							value = StyleUtil.getProgressBar(ts.getUsedPercentAlloced());
							break;
						case 2:
							value = StyleUtil.getProgressBar(ts.getUsedPercent());
							break;
						case 3:
							// Free and allocated sizes are formatted from KB, but max size is
							// formatted from MB.
							value = CUnitUtil.formatSize(ts.getFreeSize(), "KB");
							break;
						case 4:
							value = CUnitUtil.formatSize(ts.getTotalSize(), "KB");
							break;
						case 5:
							// A tablespace max size of 0 is shown as "无限制" (unlimited).
							value =
									ts.getMaxSize() == 0 ? "无限制" : CUnitUtil.formatSize(
											ts.getMaxSize(), "MB");
							break;
						case 6:
							value = ts.getFileNum();
							break;
						case 7:
							value = "";
							break;
						case 8:
							value = ts.getTypeStr();
							break;
						case 9:
							value = ts.getStatusStr();
							break;
						case 10:
							value = "";
							break;
						default:
							value = "";
							break;
					}
				}
				else if (element instanceof DatabaseDf)
				{
					DatabaseDf df = (DatabaseDf) element;
					switch (columnIndex)
					{
						case 0:
							value = df.getName();
							break;
						case 1:
							value = StyleUtil.getProgressBar(df.getUsedPercentAlloced());
							break;
						case 2:
							value = StyleUtil.getProgressBar(df.getUsedPercent());
							break;
						case 3:
							value = CUnitUtil.formatSize(df.getFreeSize(), "KB");
							break;
						case 4:
							value = CUnitUtil.formatSize(df.getTotalSize(), "KB");
							break;
						case 5:
							if (df.getMaxSize() == 0)
							{
								// A data file with max size 0 shows its allocated size in KB
								// instead, consistent with its sort key.
								value = CUnitUtil.formatSize(df.getTotalSize(), "KB");
							}
							else
							{
								value = CUnitUtil.formatSize(df.getMaxSize(), "MB");
							}
							break;
						case 6:
							value = "";
							break;
						case 7:
							value = df.getAutoExtend() == 1 ? "是" : "否";
							break;
						case 8:
							value = "";
							break;
						case 9:
							value = "正常";
							break;
						case 10:
							value = df.getPath();
							break;
						default:
							value = "";
							break;
					}
				}
				return value;
			}

			/** {@inheritDoc} */
			@Override
			protected boolean getColumnEscapeHTML(int columnIndex)
			{
				// Only the progress-bar columns skip escaping; all other columns keep the parent's
				// setting.
				return columnIndex == 1 || columnIndex == 2 ? false : super
						.getColumnEscapeHTML(columnIndex);
			}

			@Override
			protected String getColumnIdText(Object element)
			{
				if (element instanceof DatabaseTs)
				{
					DatabaseTs ts = (DatabaseTs) element;
					// Tree ids: database 5 with tablespace 3 gives "5_TS_3", and a data file with
					// group 3 and id 7 gets "5_DF_3_7".
					return ts.getDbId() + "_TS_" + ts.getId();
				}
				else if (element instanceof DatabaseDf)
				{
					DatabaseDf df = (DatabaseDf) element;
					return df.getDbId() + "_DF_" + df.getGroupId() + "_" + df.getId();
				}
				return "";
			}

			@Override
			protected String getColumnParentIdText(Object element)
			{
				if (element instanceof DatabaseTs)
				{
					// Tablespaces all share the parent id "1", making them the top level of the
					// tree.
					return "1";
				}
				else if (element instanceof DatabaseDf)
				{
					DatabaseDf df = (DatabaseDf) element;
					// A data file's parent id is rebuilt from its group id, so it nests only if
					// groupId equals the owning tablespace's id.
					return df.getDbId() + "_TS_" + df.getGroupId();
				}
				return "";
			}
		};
		tsTable.setWidth100();
		tsTable.setHeight100();
		tsTable.setCellHeight(30);
		tableHLayout.addMember(tsTable);
	}

	/**
	 * 创建数据库表空间折线图。
	 * 
	 * @param tsList 数据库表空间列表。
	 */
	private void createChart(final List<DatabaseTs> tsList)
	{

		// Earlier chart rows are detached from both containers before rebuilding; index 0 of each
		// pair is the usage row and index 1 is the used row.
		if (splineChartParentList != null && splineChartParentList.size() > 0)
		{
			for (HLayout[] hLayouts : splineChartParentList)
			{
				usageVLayout.removeMember(hLayouts[0]);
				usedVLayout.removeMember(hLayouts[1]);
			}
		}
		// An empty or null list leaves the containers cleared and issues no chart queries.
		if (tsList == null || tsList.size() == 0)
		{
			return;
		}
		// 新建折线图分组并添加到折线图容器。
		splineChartParentList = new ArrayList<HLayout[]>(8);
		splineChartMap = new HashMap<String, CommonChart[]>(8);
		HLayout[] hLayouts = null;
		for (int i = 0; i < tsList.size(); i++)
		{
			final DatabaseTs ts = tsList.get(i);
			// 创建折线图。
			if (!splineChartMap.containsKey(ts.getName()))
			{
				// 使用率折线图。
				CommonChart usageChart =
						new CommonChart(ChartType.LINE, ts.getName() + "使用率")
						{
							@Override
							public Object getElementValue(Object element, int facetIndex)
							{
								DatabaseTs databaseTs = (DatabaseTs) element;
								switch (facetIndex)
								{
									case 0:
										// Facet 0 is the x-axis time, and facets 1 and 2 are the
										// two series named by setValueTitles.
										return new Date(databaseTs.getTs());
									case 1:
										return databaseTs.getUsedPercentAlloced();
									case 2:
										return databaseTs.getUsedPercent();
									default:
										return null;
								}
							}

							@Override
							protected String getHeaderHelpContent()
							{
								return "显示数据库表空间使用率的历史数据，数据由查询v$tablespace计算获取";
							}
						};
				usageChart.setValueTitles("USAGE(ALLOCED)", "USAGE(MAX)");
				usageChart.setValueFormatter(CommonChart.percentValueFormatter);

				// 已使用折线图。
				CommonChart usedChart =
						new CommonChart(ChartType.LINE, ts.getName() + "使用")
						{
							@Override
							public Object getElementValue(Object element, int facetIndex)
							{
								DatabaseTs databaseTs = (DatabaseTs) element;
								switch (facetIndex)
								{
									case 0:
										return new Date(databaseTs.getTs());
									case 1:
										// A single series of used size, formatted as KB by
										// kbValueFormatter.
										return databaseTs.getUsedSize();
									default:
										return null;
								}
							}

							@Override
							protected String getHeaderHelpContent()
							{
								return "显示数据库表空间使用大小的历史数据，数据由查询v$tablespace计算获取";
							}
						};
				usedChart.setValueTitles("USED");
				usedChart.setValueFormatter(CommonChart.kbValueFormatter);

				splineChartMap.put(ts.getName(), new CommonChart[] { usageChart, usedChart });
				// 每两个表空间新建一组。
				if (i % 2 == 0)
				{
					hLayouts = new HLayout[] { new HLayout(), new HLayout() };
					hLayouts[0].setWidth100();
					hLayouts[0].setHeight(280);
					usageVLayout.addMember(hLayouts[0]);
					hLayouts[1].setWidth100();
					hLayouts[1].setHeight(280);
					usedVLayout.addMember(hLayouts[1]);
					splineChartParentList.add(hLayouts);
				}
				hLayouts[0].addMember(usageChart);
				hLayouts[1].addMember(usedChart);

			}
		}

		// 填充表空间折线图的元素数据。
		for (final DatabaseTs ts : tsList)
		{
			final String tsName = ts.getName();
			// The same filter is mutated and sent for each tablespace, keeping the time window and
			// resource id set in refresh; each request carries the tsId set just before its call.
			filter.setShowType(3);
			filter.setTsId(ts.getId());
			dbService.getDatabaseTs(filter, new AsyncCallback<List<DatabaseTs>>()
			{
				@Override
				public void onSuccess(List<DatabaseTs> tsDataList)
				{
					// An empty history leaves that tablespace's charts without data.
					if (tsDataList == null || tsDataList.size() == 0)
					{
						return;
					}
					// Looks up the charts by the name captured for this request; both charts
					// receive the same history list.
					splineChartMap.get(tsName)[0].setElements(tsDataList);
					splineChartMap.get(tsName)[1].setElements(tsDataList);
				}

				@Override
				public void onFailure(Throwable caught)
				{
					SimpleMessageDialog.openError("获取表空间信息失败!", caught);
				}
			});
		}
	}

	/** {@inheritDoc} */
	@Override
	public void refresh(long last, String startDate, String endDate)
	{
		// Sets the time window, selects show type 1, and resets the resource id before the table
		// query.
		filter.setLast(last).setStartDate(startDate).setEndDate(endDate);
		filter.setShowType(1);
		filter.setResId(db.getId());
		dbService.getDatabaseTs(filter, new AsyncCallback<List<DatabaseTs>>()
		{
			@Override
			public void onSuccess(List<DatabaseTs> tsList)
			{
				// 表空间表格第一列为数据库表空间信息，通过其下挂数据库文件信息实现树表格展示。
				List<Object> elementList = new ArrayList<Object>(16);
				for (int i = 0; i < tsList.size(); i++)
				{
					DatabaseTs ts = tsList.get(i);
					elementList.add(ts);
					// 获取数据库文件列表。
					List<DatabaseDf> dfList = ts.getDfList();
					if (dfList == null || dfList.size() == 0)
					{
						continue;
					}
					for (DatabaseDf df : dfList)
					{
						elementList.add(df);
					}
				}
				// The table is filled before the charts are rebuilt, and createChart starts its
				// own per-tablespace queries.
				tsTable.setElements(elementList.toArray());
				createChart(tsList);
			}

			@Override
			public void onFailure(Throwable caught)
			{}
		});
	}

	/**
	 * @return 使用率图表容器。
	 */
	public VLayout getUsageVLayout()
	{
		return usageVLayout;
	}

	/**
	 * @return 已使用图表容器。
	 */
	public VLayout getUsedVLayout()
	{
		return usedVLayout;
	}

	/**
	 * @return 显示已使用图表，否则，显示使用率图表。
	 */
	public boolean isUsed()
	{
		return used;
	}

	/**
	 * @param used 显示已使用图表，否则，显示使用率图表。
	 */
	public void setUsed(boolean used)
	{
		// Only stores the flag; showing or hiding usageVLayout and usedVLayout is not done here.
		this.used = used;
	}

}
