/*
 * Shows a database's deadlock, trx-wait and lock history as three stacked sections, each a line
 * chart over a table that lists the details behind one chart point. refresh(last, startDate,
 * endDate) applies the same time window to the three chart filters and sends three separate async
 * stat queries. Each successful reply plots its list and loads the matching table for the last
 * point in it. A later click on a chart point reloads that table for the clicked point. The lock
 * and deadlock tables query the service, but the trx-wait table pages in memory through the list
 * held in trxWaitTableData. createPane must run before refresh, because the callbacks write to the
 * charts, tables and date labels that it builds.
 */
package com.norrolix.dem.client.panel.dma.pane;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseDeadlock;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseDeadlockStat;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseLock;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseLockStat;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseTrxWait;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseTrxWaitStat;
import com.norrolix.common.cutil.CDateUtil;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.cutil.CUnitUtil;
import com.norrolix.common.gwt.gui.AbstractAction;
import com.norrolix.common.gwt.gui.ValueViewDialog;
import com.norrolix.common.gwt.gui.chart.CommonChart;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dma.Database;
import com.norrolix.dem.client.model.dma.filter.DatabaseDeadlockFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseLockFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseTrxWaitFilter;
import com.norrolix.dem.client.service.dma.IDatabaseService;
import com.norrolix.dem.client.service.dma.IDatabaseServiceAsync;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.ChartType;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.grid.SortNormalizer;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.Layout;
import com.smartgwt.client.widgets.layout.LayoutSpacer;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.menu.Menu;
import com.smartgwt.client.widgets.menu.MenuItem;
import com.smartgwt.client.widgets.menu.events.ClickHandler;
import com.smartgwt.client.widgets.menu.events.MenuItemClickEvent;

import java.util.Date;
import java.util.List;

/**
 * chartMinHeight and tableMinHeight come from BaseDmaPane. The filter fields hold the query state
 * that chart callbacks and table paging hooks share, so a click changes what the next table page
 * request asks for.
 */
public class DatabaseTrxPane extends BaseDmaPane {
	/**
	 * Series titles for the lock chart, in the same order as facets 1 to 4 of getElementValue.
	 * onValueClick compares the clicked series title against entries 0-1 and 2-3, so reordering
	 * this array changes which lock type a click selects.
	 */
	private final String[] lockChartValueTitles = { "\u963b\u585eTID\u9501", "\u603bTID\u9501", "\u963b\u585eOBJECT\u9501", "\u603bOBJECT\u9501" };

	private CommonChart lockChart;									// 锁信息图
	private CommonChart trxWaitChart;								// 等待事务
	private CommonChart deadlockChart;								// 死锁
	Label lockDateLabel;											// 锁时间
	Label trxWaitDateLabel;											// 等待事务时间
	private Label deadlockDateLabel;								// 死锁日期
	private CommonTable lockTable;			
	private CommonTable trxWaitTable;
	private CommonTable deadlockTable;
	
	/**
	 * GWT deferred-binding proxy for the async database service. Every chart query goes through
	 * it, and so does every lock and deadlock table query.
	 */
	IDatabaseServiceAsync dbService = GWT.create(IDatabaseService.class);
	/**
	 * Used only for the lock time-series query. It gets the refresh time window and requests
	 * compressed data.
	 */
	protected DatabaseLockFilter lockChartFilter;
	/**
	 * Used for paged lock detail queries. Chart success and chart clicks change its ts, and clicks
	 * also change its lock type, before each table reload.
	 */
	protected DatabaseLockFilter lockTableFilter;
	protected DatabaseTrxWaitFilter trxWaitChartFilter;
	protected DatabaseTrxWaitFilter trxWaitTableFilter;
	/**
	 * The only deadlock filter kept as a field. refreshDeadlockTable builds a new detail filter on
	 * each call and copies just the resource id from this one.
	 */
	private DatabaseDeadlockFilter deadlockChartFilter = new DatabaseDeadlockFilter();
	private VLayout deadlockChartTableVLayout;
	private VLayout trxWaitChartTableVLayout;
	private VLayout lockChartTableVLayout;
	/**
	 * The trx-wait stat point whose trxWaitList the trx-wait table pages through. A chart reply or
	 * a chart click sets it, and the table's count hook, reload hook and refreshTrxWaitTable read
	 * it.
	 */
	DatabaseTrxWaitStat trxWaitTableData;
	

	/**
	 * Only prepares filters and builds no widgets. When db is null, no filter gets a resource id,
	 * and lockTableFilter also keeps its default filter type instead of FILTER_TYPE_INFO. Only the
	 * chart filters are marked to compress.
	 */
	public DatabaseTrxPane(Database db) {
		if (db != null) {
			deadlockChartFilter.setResId(db.getId());
		}
		deadlockChartFilter.setCompress(true);

		trxWaitChartFilter = new DatabaseTrxWaitFilter();
		trxWaitTableFilter = new DatabaseTrxWaitFilter();

		if (db != null) {
			trxWaitChartFilter.setResId(db.getId());
			trxWaitTableFilter.setResId(db.getId());
		}
		trxWaitChartFilter.setCompress(true);

		lockChartFilter = new DatabaseLockFilter();
		lockTableFilter = new DatabaseLockFilter();
		if (db != null) {
			lockChartFilter.setResId(db.getId());
			lockTableFilter.setResId(db.getId());
			lockTableFilter.setFilterType(DatabaseLockFilter.FILTER_TYPE_INFO);
		}
		lockChartFilter.setCompress(true);
		
	}

	/**
	 * Builds the sections in the order deadlock, trx-wait, lock. Each section's VLayout field must
	 * be assigned before its create methods run, because the chart and the table add themselves to
	 * that field.
	 */
	@Override
	protected void createPane() {
		deadlockChartTableVLayout = createChartTableVLayout();
		addMember(deadlockChartTableVLayout);
		createDeadlockChart();
		createDeadlockTable();

		trxWaitChartTableVLayout = createChartTableVLayout();
		addMember(trxWaitChartTableVLayout);
		createTrxWaitChart();
		createTrxWaitTable();

		lockChartTableVLayout = createChartTableVLayout();
		addMember(lockChartTableVLayout);
		createLockChart();
		createLockTable();

	}

	private void createLockChart() {
		// Facet 0 is the x-axis time built from ts. Facets 1 to 4 return the four lock counts in
		// lockChartValueTitles order, and any other facet index returns null.
		lockChart = new CommonChart(ChartType.LINE, "\u9501\u6570") {
			@Override
			public Object getElementValue(Object element, int facetIndex) {
				DatabaseLockStat lockStat = (DatabaseLockStat) element;
				switch (facetIndex) {
				case 0:
					return new Date(lockStat.getTs());
				case 1:
					return lockStat.getTidLockBlockedCount();
				case 2:
					return lockStat.getTidLockTotalCount();
				case 3:
					return lockStat.getObjectLockBlockedCount();
				case 4:
					return lockStat.getObjectLockTotalCount();
				}
				return null;
			}

			@Override
			public void onValueClick(Record record, SelectedPoint selectedPoint) {
				if (record == null) {
					return;
				}
				DatabaseLockStat lockStat = (DatabaseLockStat) record.element;
				lockDateLabel.setContents(CDateUtil.getDateString(lockStat.getTs(), 2));

				lockTableFilter.setTs(lockStat.getCompressRealTime("totalCount"));

				// TID locks map to type 1, OBJECT locks to type 2
				if (CStringUtil.equals(selectedPoint.typeFacetValue.getTitle(), lockChartValueTitles[0])
						|| CStringUtil.equals(selectedPoint.typeFacetValue.getTitle(), lockChartValueTitles[1])) {
					lockTableFilter.setLockType(1);
				} else if (CStringUtil.equals(selectedPoint.typeFacetValue.getTitle(), lockChartValueTitles[2])
						|| CStringUtil.equals(selectedPoint.typeFacetValue.getTitle(), lockChartValueTitles[3])) {
					lockTableFilter.setLockType(2);
				}

				refreshLockTable();
			}

			@Override
			protected String getHeaderHelpContent() {
				return "\u663e\u793a\u6570\u636e\u5e93\u4e8b\u52a1\u9501\u4e2a\u6570\u7684\u5386\u53f2\u6570\u636e\uff0c\u6570\u636e\u7531\u67e5\u8be2v$lock\u8ba1\u7b97\u83b7\u53d6";
			}
		};
		lockChart.setWidth100();
		lockChart.setHeight(chartMinHeight);
		lockChart.setStyleName("unBorderBottom");
		lockChart.setValueTitles(lockChartValueTitles);
		lockChartTableVLayout.addMember(lockChart);
	}

	private void createLockTable() {
		// Pages on the server: getTotalRowCount and reloadData both send the current
		// lockTableFilter, so they see whatever the last chart reply or click put there.
		lockTable = new CommonTable() {
			@Override
			protected String[] getColumnHeaders() {
				return new String[] { "\u9501\u5730\u5740", "\u4e8b\u52a1ID", "\u7c7b\u578b", "\u6a21\u5f0f", "\u963b\u585e",
						"\u5bf9\u8c61ID", "\u884c\u4fe1\u606f", "TID\u9501\u5bf9\u8c61\u4e8b\u52a1ID", "\u5ffd\u89c6\u6807\u8bb0", "\u5173\u8054\u5bf9\u8c61\u6240\u5c5e\u8282\u70b9\u53f7" };
			}

			@Override
			protected Object getColumnWidthCommon(int columnIndex) {
				switch (columnIndex) {
				case 2:
				case 3:
				case 4:
				case 8:
					return 100;
				case 9:
					return 150;
				default:
					return "*";
				}
			}

			@Override
			protected Alignment getColumnAlign(int columnIndex) {
				if ((columnIndex == 2) || (columnIndex == 3) || (columnIndex == 4)) {
					return Alignment.CENTER;
				}
				if ((columnIndex == 8) || (columnIndex == 9)) {
					return Alignment.RIGHT;
				}
				return super.getColumnAlign(columnIndex);
			}

			@Override
			protected Object getColumnText(Object element, int columnIndex) {
				Object value = null;
				if (element != null) {
					DatabaseLock lock = (DatabaseLock) element;
					switch (columnIndex) {
					case 0:
						value = lock.getAddr();
						break;
					case 1:
						value = lock.getTrxId();
						break;
					case 2:
						value = lock.getType();
						break;
					case 3:
						value = lock.getMode();
						break;
					case 4:
						value = lock.getBlocked();
						break;
					case 5:
						value = lock.getTableId();
						break;
					case 6:
						value = lock.getRowIdx();
						break;
					case 7:
						value = lock.getTid();
						break;
					case 8:
						value = lock.getIgnFlag();
						break;
					case 9:
						value = lock.getHlckEp();
						break;
					}
				}
				return value;
			}

			@Override
			protected void getTotalRowCount(long curPageNumber, boolean reloadData) {
				dbService.getDatabaseLockCount(lockTableFilter, new AsyncCallback<Long>() {
					@Override
					public void onSuccess(Long result) {
						afterGetTotalRowCount(result, curPageNumber, reloadData);
					}

					@Override
					public void onFailure(Throwable caught) {
						SimpleMessageDialog.openError("\u83b7\u53d6\u6570\u636e\u5e93\u9501\u4fe1\u606f\u5931\u8d25!", caught);
					}
				});
			}

			@Override
			protected void reloadData(long pageSize, long curPageNumber) {
				// A null or empty reply becomes an empty DatabaseLock array, so afterReloadData
				// always gets an array.
				dbService.getDatabaseLocks(lockTableFilter, pageSize, curPageNumber, new AsyncCallback<List<DatabaseLock>>() {
					@Override
					public void onSuccess(List<DatabaseLock> result) {
						if (result == null || result.size() == 0) {
							afterReloadData(new DatabaseLock[0]);
						} else {
							afterReloadData(result.toArray());
						}
					}

					@Override
					public void onFailure(Throwable caught) {
						SimpleMessageDialog.openError("\u83b7\u53d6\u6570\u636e\u5e93\u9501\u4fe1\u606f\u5931\u8d25!", caught);
					}
				});
			}

			@Override
			protected HLayout getPageToolStripExtraInfoHLayout() {
				lockDateLabel = new Label();
				lockDateLabel.setWidth(1);
				lockDateLabel.setHeight100();
				lockDateLabel.setWrap(false);

				HLayout hLayout = new HLayout();
				hLayout.setWidth(1);
				hLayout.setHeight100();
				hLayout.addMember(lockDateLabel);
				hLayout.addMember(new LayoutSpacer() {{ setWidth(4); setHeight("100%"); }});

				return hLayout;
			}
		};
		lockTable.setWidth100();
		lockTable.setHeight100();
		lockTable.setCanSelectText(true);
		lockTable.setStyleName("unBorderBottom");

		// Wraps the table with its page tool strip, which includes the date label hook above. The
		// minimum height keeps the table from collapsing under the chart.
		Layout lockTableLayout = lockTable.getLayout(true, false, false, false, null);
		lockTableLayout.setWidth100();
		lockTableLayout.setHeight100();
		lockTableLayout.setMinHeight(tableMinHeight);
		lockChartTableVLayout.addMember(lockTableLayout);
	}

	private void createTrxWaitChart() {
		// One series: the number of entries in the point's trxWaitList, counted as 0 when that
		// list is null.
		trxWaitChart = new CommonChart(ChartType.LINE, "\u7b49\u5f85\u4e8b\u52a1") {
			@Override
			public Object getElementValue(Object element, int facetIndex) {
				DatabaseTrxWaitStat trxWaitStat = (DatabaseTrxWaitStat) element;
				switch (facetIndex) {
				case 0:
					return new Date(trxWaitStat.ts);
				case 1:
					if (trxWaitStat.trxWaitList == null) {
						return 0;
					}
					return trxWaitStat.trxWaitList.size();
				}
				return null;
			}

			@Override
			public void onValueClick(Record record, SelectedPoint selectedPoint) {
				if (record == null) {
					return;
				}
				trxWaitTableData = (DatabaseTrxWaitStat) record.element;
				refreshTrxWaitTable();
			}

			@Override
			protected String getHeaderHelpContent() {
				return "\u663e\u793a\u6570\u636e\u5e93\u7b49\u5f85\u4e8b\u52a1\u7684\u5386\u53f2\u6570\u636e\uff0c\u6570\u636e\u7531\u67e5\u8be2v$trxwait\u8ba1\u7b97\u83b7\u53d6";
			}
		};
		trxWaitChart.setWidth100();
		trxWaitChart.setHeight(chartMinHeight);
		trxWaitChart.setStyleName("unBorderBottom");
		trxWaitChart.setValueTitles("\u7b49\u5f85\u4e8b\u52a1");
		trxWaitChartTableVLayout.addMember(trxWaitChart);
	}

	private void createTrxWaitTable() {
		// Pages client-side over trxWaitTableData.trxWaitList. Rows are grouped by the entry each
		// one waits for, and each group title carries an icon that opens a property menu.
		trxWaitTable = new CommonTable() {
			@Override
			protected String[] getColumnHeaders() {
				return new String[] { "\u4e8b\u52a1ID", "\u7b49\u5f85\u65f6\u957f", "\u4f1a\u8bddID", "\u4f1a\u8bddIP", "\u5e94\u7528\u540d\u79f0",
						"\u6267\u884c\u7684SQL", "\u64cd\u4f5c" };
			}

			@Override
			protected Object getColumnWidthCommon(int columnIndex) {
				switch (columnIndex) {
				case 0:
					return 100;
				case 1:
					return 100;
				case 2:
				case 3:
				case 4:
					return 120;
				case 5:
					return "*";
				case 6:
					return 40;
				default:
					return "*";
				}
			}

			@Override
			protected Alignment getColumnAlign(int columnIndex) {
				if (columnIndex == 6) {
					return Alignment.CENTER;
				}
				return super.getColumnAlign(columnIndex);
			}

			@Override
			protected boolean getColumnEscapeHTML(int columnIndex) {
				return super.getColumnEscapeHTML(columnIndex);
			}

			@Override
			protected Object getColumnText(Object element, int columnIndex) {
				Object value = null;
				if (element != null) {
					DatabaseTrxWait trxWait = (DatabaseTrxWait) element;
					switch (columnIndex) {
					case 0:
						value = trxWait.trxId;
						break;
					case 1:
						value = CUnitUtil.format(trxWait.waitTime, "\u6beb\u79d2");
						break;
					case 2:
						value = trxWait.sessId;
						break;
					case 3:
						value = trxWait.clntIp;
						break;
					case 4:
						value = trxWait.appname;
						break;
					case 5:
						value = trxWait.sql;
						break;
					}
				}
				return value;
			}

			@Override
			protected boolean canSort(int colNum) {
				if (colNum == 6) {
					return false;
				}
				return true;
			}

			@Override
			protected SortNormalizer getSortNormalizer(final int colNum) {
				return new SortNormalizer() {
					@Override
					public Object normalize(ListGridRecord record, String fieldName) {
						final DatabaseTrxWait trxWait = (DatabaseTrxWait) getElement(record);
						switch (colNum) {
						case 0:
							return trxWait.trxId;
						case 1:
							return trxWait.waitTime;
						case 2:
							return trxWait.sessId;
						case 3:
							return trxWait.clntIp;
						case 4:
							return trxWait.appname;
						case 5:
							return trxWait.sql;
						}
						return "";
					}
				};
			}
			
			@Override
			protected int[] getGroupColumns() {
				return new int[] { 1 };
			}
			
			@Override
			protected CommonGroupValueFunction[] getGroupValueFunction() {
				// Every row with the same waitForTrxId falls into one group, one group per
				// waited-for entry.
				return new CommonGroupValueFunction[] { new CommonGroupValueFunction() {
					@Override
					public Object getGroupValue(Object element, com.norrolix.common.gwt.gui.CommonTable table) {
						DatabaseTrxWait trxWait = (DatabaseTrxWait) element;
						return trxWait.waitForTrxId;
					}
				} };
			}

			@Override
			protected CommonGroupTitleRenderer[] getGroupTitleRenderer() {
				final CommonGroupTitleRenderer[] renderers = new CommonGroupTitleRenderer[1];
				renderers[0] = new CommonGroupTitleRenderer() {
					@Override
					public String getGroupTitle(Object groupValue, List<Object> elementList, com.norrolix.common.gwt.gui.CommonTable table) {
						// An empty element list still gets a title, built from the group value
						// alone.
						if (elementList == null || elementList.size() == 0) {
							return "\u88ab\u7b49\u5f85\u4e8b\u52a1ID: " + escapeHtmlValue(groupValue.toString());
						}
						DatabaseTrxWait trxWait = (DatabaseTrxWait) elementList.get(0);
						int stateWidth = trxWaitTable.getWidth() - 1012;
						String[] titles = new String[7];
						String[] widths = new String[7];
						// 被等待事务ID
						titles[0] = "\u88ab\u7b49\u5f85\u4e8b\u52a1ID: " + escapeHtmlValue(trxWait.waitForTrxId);
						widths[0] = "184";
						// SQL执行耗时
						titles[1] = "SQL\u6267\u884c\u8017\u65f6: " + CUnitUtil.format(trxWait.waitForWaitTime, "\u6beb\u79d2");
						widths[1] = "180";
						// 会话ID
						titles[2] = "\u4f1a\u8bddID: " + escapeHtmlValue(trxWait.waitForSessId);
						widths[2] = "220";
						// 会话状态
						titles[3] = "\u4f1a\u8bdd\u72b6\u6001: " + escapeHtmlValue(trxWait.waitForSessState);
						widths[3] = "150";
						// 会话IP
						titles[4] = "\u4f1a\u8bddIP: " + escapeHtmlValue(trxWait.waitForClntIp);
						widths[4] = "220";

						// 应用名称
						titles[5] = "\u5e94\u7528\u540d\u79f0: " + escapeHtmlValue(trxWait.waitForAppname);
						widths[5] = String.valueOf(stateWidth);

						// 操作
						titles[6] = "<div style=\"cursor: pointer;\">" + Canvas.imgHTML(Images.MORE, 16, 16) + "</div>";
						widths[6] = "42";
						return trxWaitTable.formatGroupTitle(titles, widths);
					}
				};
				return renderers;
			}

			@Override
			protected void onGroupNodeSingleClick(final List<Object> elementList, int columnNum) {
				if (columnNum != 6) {
					return;
				}
				MenuItem propertyItem = new MenuItem("\u5c5e\u6027", Images.PROPERTY);
				propertyItem.addClickHandler(new ClickHandler() {
					@Override
					public void onClick(MenuItemClickEvent event) {
						DatabaseTrxWait trxWait = (DatabaseTrxWait) elementList.get(0);
						StringBuilder builder = new StringBuilder(32);
						// 被等待事务ID
						builder.append("\u88ab\u7b49\u5f85\u4e8b\u52a1ID: " + escapeHtmlValue(trxWait.waitForTrxId));
						builder.append("<br/>");
						// SQL执行耗时
						builder.append("SQL\u6267\u884c\u8017\u65f6: " + CUnitUtil.format(trxWait.waitForWaitTime, "\u6beb\u79d2"));
						builder.append("<br/>");
						// 会话ID
						builder.append("\u4f1a\u8bddID: " + escapeHtmlValue(trxWait.waitForSessId));
						builder.append("<br/>");
						// 会话状态
						builder.append("\u4f1a\u8bdd\u72b6\u6001: " + escapeHtmlValue(trxWait.waitForSessState));
						builder.append("<br/>");
						// 会话IP
						builder.append("\u4f1a\u8bddIP: " + escapeHtmlValue(trxWait.waitForClntIp));
						builder.append("<br/>");
						// 应用名称
						builder.append("\u5e94\u7528\u540d\u79f0: " + escapeHtmlValue(trxWait.waitForAppname));
						builder.append("<br/>");
						// 执行的SQL
						builder.append("\u6267\u884c\u7684SQL: " + escapeHtmlValue(trxWait.waitForSql));

						ValueViewDialog dialog = new ValueViewDialog(Images.PROPERTY, "\u5c5e\u6027", builder.toString()) {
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

			@Override
			protected boolean showColumnAction() {
				return true;
			}

			@Override
			protected AbstractAction[] getColumnActions(final Object element, int columnIndex) {
				if (element != null) {
					if (columnIndex == getColumnHeaders().length - 1) {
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
								MenuItem propertyItem = new MenuItem("\u5c5e\u6027", Images.PROPERTY);
								propertyItem.addClickHandler(new ClickHandler() {
									@Override
									public void onClick(MenuItemClickEvent event) {
										DatabaseTrxWait trxWait = (DatabaseTrxWait) element;
										StringBuilder builder = new StringBuilder(32);
										builder.append("\u4e8b\u52a1ID: " + escapeHtmlValue(trxWait.trxId));
										builder.append("<br/>");
										builder.append("\u7b49\u5f85\u65f6\u957f: " + CUnitUtil.format(trxWait.waitTime, "\u6beb\u79d2"));
										builder.append("<br/>");
										builder.append("\u4f1a\u8bddID: " + escapeHtmlValue(trxWait.sessId));
										builder.append("<br/>");
										builder.append("\u4f1a\u8bddIP: " + escapeHtmlValue(trxWait.clntIp));
										builder.append("<br/>");
										builder.append("\u5e94\u7528\u540d\u79f0: " + escapeHtmlValue(trxWait.appname));
										builder.append("<br/>");
										builder.append("\u6267\u884c\u7684SQL: " + escapeHtmlValue(trxWait.sql));

										ValueViewDialog dialog = new ValueViewDialog(Images.PROPERTY, "\u5c5e\u6027", builder.toString()) {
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
				}
				return super.getColumnActions(element, columnIndex);
			}

			@Override
			protected void getTotalRowCount(long curPageNumber, boolean reloadData) {
				if (trxWaitTableData.trxWaitList == null) {
					afterGetTotalRowCount(0, curPageNumber, reloadData);
					return;
				}
				afterGetTotalRowCount(trxWaitTableData.trxWaitList.size(), curPageNumber, reloadData);
			}

			@Override
			protected void reloadData(long pageSize, long curPageNumber) {
				if (trxWaitTableData.trxWaitList == null || trxWaitTableData.trxWaitList.size() == 0) {
					afterReloadData(new DatabaseTrxWait[0]);
				} else {
					afterReloadData(trxWaitTableData.trxWaitList.subList((int) (pageSize * (curPageNumber - 1)), Math.min((int) (pageSize * curPageNumber), trxWaitTableData.trxWaitList.size())).toArray(new Object[0]));
				}
			}

			@Override
			protected HLayout getPageToolStripExtraInfoHLayout() {
				trxWaitDateLabel = new Label();
				trxWaitDateLabel.setWidth(1);
				trxWaitDateLabel.setHeight100();
				trxWaitDateLabel.setWrap(false);

				HLayout hLayout = new HLayout();
				hLayout.setWidth(1);
				hLayout.setHeight100();
				hLayout.addMember(trxWaitDateLabel);
				hLayout.addMember(new LayoutSpacer() {{ setWidth(4); setHeight("100%"); }});

				return hLayout;
			}
		};
		// Sets the SmartGWT grid's collapseGroupOnRowClick to false, so that clicking a row,
		// including a group title icon, leaves its group open.
		com.smartgwt.client.util.JSOHelper.setAttribute(trxWaitTable.getConfig(), "collapseGroupOnRowClick", false);
		trxWaitTable.setWidth100();
		trxWaitTable.setHeight100();
		trxWaitTable.setCanSelectText(true);
		trxWaitTable.setStyleName("unBorderBottom");

		Layout trxWaitTableLayout = trxWaitTable.getLayout(true, false, false, false, null);
		trxWaitTableLayout.setWidth100();
		trxWaitTableLayout.setHeight100();
		trxWaitTableLayout.setMinHeight(tableMinHeight);
		trxWaitChartTableVLayout.addMember(trxWaitTableLayout);
	}

	private void createDeadlockChart() {
		// One series: each point's deadlock count over time.
		deadlockChart = new CommonChart(ChartType.LINE, "\u6b7b\u9501") {
			@Override
			public Object getElementValue(Object element, int facetIndex) {
				DatabaseDeadlockStat deadLock = (DatabaseDeadlockStat) element;
				switch (facetIndex) {
				case 0:
					return new Date(deadLock.getTs());
				case 1:
					return deadLock.getDeadlockCount();
				}
				return null;
			}

			@Override
			public void onValueClick(Record record, SelectedPoint selectedPoint) {
				if (record == null) {
					return;
				}
				DatabaseDeadlockStat deadlock = (DatabaseDeadlockStat) record.element;
				refreshDeadlockTable(deadlock);
			}

			@Override
			protected String getHeaderHelpContent() {
				return "\u663e\u793a\u6570\u636e\u5e93\u6b7b\u9501\u4e2a\u6570\u7684\u5386\u53f2\u6570\u636e\uff0c\u6570\u636e\u7531\u67e5\u8be2v$deadlock_history\u8ba1\u7b97\u83b7\u53d6";
			}
		};
		deadlockChart.setWidth100();
		deadlockChart.setHeight(chartMinHeight);
		deadlockChart.setStyleName("unBorderBottom");
		deadlockChart.setValueTitles("\u6b7b\u9501\u4e2a\u6570");
		deadlockChartTableVLayout.addMember(deadlockChart);
	}

	private void createDeadlockTable() {
		deadlockTable = new CommonTable() {
			@Override
			protected String[] getColumnHeaders() {
				return new String[] { "\u5e8f\u5217\u53f7", "\u4f1a\u8bddID", "\u4e8b\u52a1ID", "SQL\u8bed\u53e5",
						"\u53d1\u751f\u65f6\u95f4", "\u7528\u6237\u540d", "\u4f1a\u8bddIP", "\u5e94\u7528\u540d\u79f0" };
			}

			@Override
			protected Object getColumnWidthCommon(int columnIndex) {
				if (columnIndex == 3) {
					return "*";
				}
				if (columnIndex == 4) {
					return 200;
				}
				return super.getColumnWidthCommon(columnIndex);
			}

			// Columns map to DatabaseDeadlock fields in header order. Column 4 formats happenTime
			// as a date string, and any index past 7 yields "".
			@Override
			protected Object getColumnText(Object element, int columnIndex) {
				DatabaseDeadlock dbDeadlock = (DatabaseDeadlock) element;
				Object value = null;
				switch (columnIndex) {
				case 0:
					value = dbDeadlock.sessSeq;
					break;
				case 1:
					value = dbDeadlock.sessId;
					break;
				case 2:
					value = dbDeadlock.trxId;
					break;
				case 3:
					value = dbDeadlock.sqlText;
					break;
				case 4:
					value = CDateUtil.getDateString(dbDeadlock.happenTime, 5);
					break;
				case 5:
					value = dbDeadlock.userName;
					break;
				case 6:
					value = dbDeadlock.clntIp;
					break;
				case 7:
					value = dbDeadlock.appname;
					break;
				default:
					value = "";
				}
				return value;
			}

			@Override
			protected HLayout getPageToolStripExtraInfoHLayout() {
				// This hook is the only place deadlockDateLabel is created. The chart success path
				// and refreshDeadlockTable write to it.
				deadlockDateLabel = new Label();
				deadlockDateLabel.setWidth(1);
				deadlockDateLabel.setHeight100();
				deadlockDateLabel.setWrap(false);

				HLayout hLayout = new HLayout();
				hLayout.setWidth(1);
				hLayout.setHeight100();
				hLayout.addMember(deadlockDateLabel);
				hLayout.addMember(new LayoutSpacer() {{ setWidth(4); setHeight("100%"); }});

				return hLayout;
			}
		};
		deadlockTable.setWidth100();
		deadlockTable.setHeight100();
		deadlockTable.setStyleName("unBorderBottom");

		Layout tableLayout = deadlockTable.getLayout(true, false, false, false, null);
		tableLayout.setWidth100();
		tableLayout.setHeight100();
		tableLayout.setMinHeight(tableMinHeight);
		deadlockChartTableVLayout.addMember(tableLayout);
	}

	@Override
	public void refresh(long last, String startDate, String endDate) {
		deadlockChartFilter.setLast(last).setStartDate(startDate).setEndDate(endDate);
		refreshDeadlockChart();

		trxWaitChartFilter.setLast(last).setStartDate(startDate).setEndDate(endDate);
		refreshTrxWaitChart();
		
		lockChartFilter.setLast(last).setStartDate(startDate).setEndDate(endDate);
		refreshLockChart();
	}

	private void refreshLockChart() {
		// On an empty reply it clears the chart, the date label and the table. Otherwise it plots
		// the list and treats the last element as the newest point: it shows that point's time and
		// reloads the table for it. The lock type on lockTableFilter stays whatever the last click
		// set.
		dbService.getDatabaseLockStatList(lockChartFilter, 0, 0, new AsyncCallback<List<DatabaseLockStat>>() {
			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("\u83b7\u53d6\u6570\u636e\u5e93\u9501\u7edf\u8ba1\u4fe1\u606f\u5931\u8d25!", caught);
			}

			@Override
			public void onSuccess(List<DatabaseLockStat> result) {
				if (result == null || result.size() == 0) {
					lockChart.clearElements();
					lockDateLabel.setContents("");
					lockTable.setElements(new Object[0]);
				} else {
					lockChart.setElements(result);

					DatabaseLockStat lastest = result.get(result.size() - 1);
					lockDateLabel.setContents(CDateUtil.getDateString(lastest.getTs(), 2));
					lockTableFilter.setTs(lastest.getCompressRealTime("totalCount"));
					refreshLockTable();
				}
			}
		});
	}

	/**
	 * Always restarts at page 1, so the count and the rows are fetched again with the current
	 * filter.
	 */
	public void refreshLockTable() {
		lockTable.refreshData(1);
	}
	
	private void refreshTrxWaitChart() {
		dbService.getDatabaseTrxWaitStatList(trxWaitChartFilter, 0, 0, new AsyncCallback<List<DatabaseTrxWaitStat>>() {
			@Override
			public void onSuccess(List<DatabaseTrxWaitStat> result) {
				if (result == null || result.size() == 0) {
					trxWaitChart.clearElements();
					trxWaitDateLabel.setContents("");
					// The empty case leaves trxWaitTableData unchanged and only empties the table.
					trxWaitTable.setElements(new DatabaseTrxWait[0]);
				} else {
					trxWaitChart.setElements(result);
					// The table defaults to the last point of the reply, just as the lock and
					// deadlock sections do.
					trxWaitTableData = result.get(result.size() - 1);
					refreshTrxWaitTable();
				}
			}

			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("\u83b7\u53d6\u6570\u636e\u5e93\u4e8b\u52a1\u7b49\u5f85\u4fe1\u606f\u5931\u8d25!", caught);
			}
		});
	}

	public void refreshTrxWaitTable() {
		// Needs trxWaitTableData to be set, since both the label and the table paging hooks read
		// it.
		trxWaitDateLabel.setContents(CDateUtil.getDateString(trxWaitTableData.ts, 2));
		trxWaitTable.refreshData(1);
	}

	/**
	 * String.valueOf turns null into "null" before escaping. Escaping makes characters such as <
	 * and & in field values show as text in the HTML group titles and property dialogs.
	 */
	private static String escapeHtmlValue(Object value) {
		return SafeHtmlUtils.htmlEscape(String.valueOf(value));
	}
	
	private void refreshDeadlockChart() {
		// Same handling as the lock chart: an empty reply clears the section, and otherwise the
		// last point loads the table.
		dbService.getDatabaseDeadlockStats(deadlockChartFilter, 0, 0, new AsyncCallback<List<DatabaseDeadlockStat>>() {
			@Override
			public void onSuccess(List<DatabaseDeadlockStat> result) {
				if (result == null || result.size() == 0) {
					deadlockChart.clearElements();
					deadlockDateLabel.setContents("");
					deadlockTable.setElements(new Object[0]);
				} else {
					deadlockChart.setElements(result);
					DatabaseDeadlockStat lastest = result.get(result.size() - 1);
					refreshDeadlockTable(lastest);
				}
			}

			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("\u83b7\u53d6\u6570\u636e\u5e93\u6b7b\u9501\u4fe1\u606f\u5931\u8d25!", caught);
			}
		});
	}

	/**
	 * Builds a separate detail filter covering the stat's compressed begin and end times, fetches
	 * the detail stats for that range, and lists their combined deadlocks. Only the resource id is
	 * shared with the chart filter.
	 */
	public void refreshDeadlockTable(DatabaseDeadlockStat stat) {
		deadlockDateLabel.setContents(CDateUtil.getDateString(stat.getTs(), 2));
		DatabaseDeadlockFilter filter = new DatabaseDeadlockFilter();
		filter.setFilterType(DatabaseDeadlockFilter.TYPE_DETAIL);
		filter.setResId(deadlockChartFilter.getResId());
		filter.setStartTs(stat.getCompressBeginTime());
		filter.setEndTs(stat.getCompressEndTime());
		dbService.getDatabaseDeadlockStats(filter, 0, 0, new AsyncCallback<List<DatabaseDeadlockStat>>() {
			@Override
			public void onSuccess(List<DatabaseDeadlockStat> result) {
				// Clears the rows on every successful reply, so an empty reply or a zero total
				// leaves the table empty rather than showing the previous point's rows.
				deadlockTable.removeElements();
				if (result == null || result.size() == 0) {
					return;
				}
				// Each returned stat is folded into sumStat through compress. The table then shows
				// sumStat's dbDeadlockList, unless its deadlock count is 0.
				DatabaseDeadlockStat sumStat = new DatabaseDeadlockStat();
				for (DatabaseDeadlockStat stat : result) {
					sumStat.compress(stat);
				}

				if (sumStat.getDeadlockCount() == 0) {
					return;
				}
				deadlockTable.setElements(sumStat.dbDeadlockList.toArray());
			}

			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("\u83b7\u53d6\u6570\u636e\u5e93\u6b7b\u9501\u4fe1\u606f\u5931\u8d25!", caught);
			}
		});
	}

}
