/*
 * Plots the SQL executions of the filter's time range as SmartGWT scatter charts, fetched over GWT
 * RPC. The constructor's type picks the layout. TYPE_ALL builds a toolbar with two toggle buttons,
 * three numeric inputs and a refresh button, plus two charts: one point per execution, and one per
 * frequent statement. Each of those charts is loaded when its button is clicked. The two selected
 * modes build one chart that initDialog loads once. The shared sqlFilter carries the parameters of
 * every service call and is changed before each one. initDialog uses the fields that
 * createDialogArea creates for the same type.
 */
package com.norrolix.dem.client.dialog.dma.awr;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseSql;
import com.norrolix.common.cutil.CDateUtil;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonButton;
import com.norrolix.common.gwt.gui.CommonButtonGroup;
import com.norrolix.common.gwt.gui.CommonNumberTextItem;
import com.norrolix.common.gwt.gui.chart.CommonChart;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dma.filter.DatabaseSqlFilter;
import com.norrolix.dem.client.service.dma.IDatabaseService;
import com.norrolix.dem.client.service.dma.IDatabaseServiceAsync;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.ChartType;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.toolbar.ToolStrip;

import java.util.Date;
import java.util.List;

public class DatabaseSqlScatterDialog extends BaseDatabaseAwrDialog {
	/**
	 * Mode constants compared in createDialogArea, initDialog and checkFields. checkFields tests
	 * the literal 0, which is TYPE_ALL.
	 */
	public static final int TYPE_ALL = 0;
	public static final int TYPE_SELECTED_SLOW = 1;
	public static final int TYPE_SELECTED_HIGHFREQ = 2;

	private final String DIALOG_TITLE = "SQL散点图";
	private final String CHART_TITLE_ALL_SINGLE = "全量SQL";
	private final String CHART_TITLE_ALL_HIGHFREQ = "高频SQL";
	private final String CHART_TITLE_SELECTED_SLOW = "慢SQL";
	/**
	 * Same text as CHART_TITLE_ALL_HIGHFREQ. Titles are compared as strings in onButtonClick and
	 * the chart overrides, so only text equality counts there.
	 */
	private final String CHART_TITLE_SELECTED_HIGHFREQ = "高频SQL";

	// buttons
	private CommonButtonGroup buttonGroup;

	// right side input items
	private CommonNumberTextItem maxPointItem;
	/**
	 * Read into sqlFilter's min exec time on each button click; an empty field becomes null.
	 */
	private CommonNumberTextItem minExectimeItem;
	/**
	 * Only input checked by checkFields; it goes into sqlFilter's percent.
	 */
	private CommonNumberTextItem percentItem;

	// charts
	private CommonChart allSingleChart;
	/**
	 * Chart of frequent statements in TYPE_ALL, shown only when the second toggle button is
	 * selected.
	 */
	private CommonChart allHighFreqchart;
	private CommonChart selectedSlowChart;
	private CommonChart selectedHighFreqChart;

	/**
	 * RPC proxy used for every data load and point lookup in this dialog.
	 */
	private IDatabaseServiceAsync dbService = GWT.create(IDatabaseService.class);

	/**
	 * Shared by all service calls and changed in place: the inputs, dbSqlId and detailType are
	 * written into it before calls.
	 */
	private DatabaseSqlFilter sqlFilter;
	private int type;

	/**
	 * While true, onButtonClick only toggles visibility and skips the service call. Refresh clears
	 * both flags so the next click on each button reloads.
	 */
	private boolean allSingleLoaded;
	private boolean allHighFreqLoaded;

	/**
	 * A type outside the three constants leaves the dialog without charts or toolbar, and
	 * initDialog then does nothing.
	 */
	public DatabaseSqlScatterDialog(DatabaseSqlFilter sqlFilter, int type) {
		this.sqlFilter = sqlFilter;
		this.type = type;
	}

	/**
	 * Builds e.g. SQL散点图 - "start ~ end", with both dates formatted by CDateUtil using format code
	 * 2.
	 */
	@Override
	protected String getDialogTitle() {
		// SQL散点图-"开始时间 ~ 结束时间"
		return new StringBuilder(DIALOG_TITLE).append(" - \"")
				.append(CDateUtil.getDateString(sqlFilter.getStartTime(), 2))
				.append(" ~ ").append(CDateUtil.getDateString(sqlFilter.getEndTime(), 2))
				.append("\"").toString();
	}

	@Override
	protected int getDialogSize() {
		return 4;
	}

	@Override
	protected void createDialogArea(VLayout layout) {
		setAutoCenter(true);

		// buttons
		if (type == TYPE_ALL) {
			// group
			buttonGroup = getCommonButtonGroup();

			// —— right side input items ——
			maxPointItem = new CommonNumberTextItem();
			maxPointItem.setWidth(60);
			maxPointItem.setHeight(25);
			maxPointItem.setWrapTitle(false);
			maxPointItem.setTitle("最大绘制点数");
			maxPointItem.setPrompt("散点图能够容纳的最大点数");
			maxPointItem.setHint("");

			minExectimeItem = new CommonNumberTextItem();
			minExectimeItem.setWidth(60);
			minExectimeItem.setHeight(25);
			minExectimeItem.setWrapTitle(false);
			minExectimeItem.setTitle("最小执行时间(ms)");
			minExectimeItem.setPrompt("SQL的最小执行时间,单位ms");
			minExectimeItem.setHint("");

			percentItem = new CommonNumberTextItem();
			percentItem.setWidth(60);
			percentItem.setHeight(25);
			percentItem.setWrapTitle(false);
			percentItem.setTitle("百分比(%)");
			percentItem.setPrompt("低于最小执行时间的SQL以此百分比获取,单位%");
			percentItem.setHint("");

			CommonButton refreshButton = new CommonButton(1);
			refreshButton.setTitle("刷新");
			refreshButton.setIcon(Images.REFRESH);
			refreshButton.addClickHandler(new ClickHandler() {
				@Override
				public void onClick(ClickEvent event) {
					// Validation runs first, so an invalid percent leaves the loaded flags and
					// charts untouched.
					if (!checkFields())
						return;
					// Clearing the flags and then re-firing the selected button reruns
					// onButtonClick with the current input values. Only the visible chart reloads
					// now; the other reloads when its button is next clicked.
					allSingleLoaded = false;
					allHighFreqLoaded = false;
					CommonButton button = buttonGroup.getSelectedButton();
					button.fireEvent(new ClickEvent(button.getJsObj()));
				}
			});

			ToolStrip toolStrip = new ToolStrip();
			toolStrip.setHeight(30);
			toolStrip.addMember(buttonGroup);
			toolStrip.addFill();
			toolStrip.addFormItem(maxPointItem);
			toolStrip.addFormItem(minExectimeItem);
			toolStrip.addFormItem(percentItem);
			toolStrip.addSeparator();
			toolStrip.addMember(refreshButton);

			// charts
			allSingleChart = getSqlSingleChart(CHART_TITLE_ALL_SINGLE);
			// Formats values as milliseconds.
			allSingleChart.setValueFormatter(CommonChart.msValueFormatter);

			allHighFreqchart = getSqlHighFreqChart(CHART_TITLE_ALL_HIGHFREQ);
			allHighFreqchart.setValueFormatter(CommonChart.msValueFormatter);

			// layout
			layout.addMember(toolStrip);
			layout.addMember(allSingleChart);
			layout.addMember(allHighFreqchart);

		} else if (type == TYPE_SELECTED_SLOW) {
			selectedSlowChart = getSqlSingleChart(CHART_TITLE_SELECTED_SLOW);
			// Both selected charts use this ID, but only one is created per dialog because type
			// selects a single branch.
			selectedSlowChart.setID("sqlNormalScatterChart");
			selectedSlowChart.setValueFormatter(CommonChart.msValueFormatter);
			layout.addMember(selectedSlowChart);

		} else if (type == TYPE_SELECTED_HIGHFREQ) {
			selectedHighFreqChart = getSqlSingleChart(CHART_TITLE_SELECTED_HIGHFREQ);
			selectedHighFreqChart.setID("sqlNormalScatterChart");
			selectedHighFreqChart.setValueFormatter(CommonChart.msValueFormatter);
			layout.addMember(selectedHighFreqChart);
		}
	}

	@Override
	protected void createButton(HLayout hlayout) {
		okButton = new CommonButton(getOKButtonTitle(), 0);
		okButton.setWidth(100);
		okButton.setHeight(25);
		// The OK button only calls okPressed; the dialog has no cancel button.
		okButton.focus();
		hlayout.setAlign(Alignment.RIGHT);
		hlayout.setLayoutMargin(5);
		hlayout.addMember(okButton);

		okButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				okPressed();
			}
		});
	}

	@Override
	protected void initDialog() {
		if (type == TYPE_ALL) {
			// initial values
			maxPointItem.setValue(10000);
			minExectimeItem.setValue(100);
			percentItem.setValue(10);

			// 默认选中第一个按钮
			buttonGroup.selectButton(0);
			// 触发选中按钮的点击事件
			CommonButton button = buttonGroup.getSelectedButton();
			button.fireEvent(new ClickEvent(button.getJsObj()));

		} else if (type == TYPE_SELECTED_SLOW || type == TYPE_SELECTED_HIGHFREQ) {
			// The mask stays up until one of the callbacks hides it, on success or on failure.
			showMask();
			dbService.getDatabaseDetailSqls(sqlFilter, -1L, -1L, new AsyncCallback<List<DatabaseSql>>() {
				@Override
				public void onSuccess(List<DatabaseSql> result) {
					// Unlike the TYPE_ALL loaders, the result goes to setElements as is, with no
					// branch to clearElements for an empty list.
					if (type == TYPE_SELECTED_SLOW) {
						selectedSlowChart.setElements(result);

					} else if (type == TYPE_SELECTED_HIGHFREQ) {
						selectedHighFreqChart.setElements(result);
					}
					hideMask();
				}

				@Override
				public void onFailure(Throwable caught) {
					hideMask();
					SimpleMessageDialog.openError("获取SQL信息失败!", caught);
				}
			});
		}
	}

	@Override
	protected boolean checkFields() {
		// Only TYPE_ALL has input fields. An empty percent or one above 100 (e.g. 150) shows the
		// range error and focuses the field.
		if (type == 0) {
			Integer percent = (percentItem.getValue() == null ? null : Integer.valueOf(percentItem.getValueAsString()));
			if (percent == null || percent > 100) {
				SimpleMessageDialog.openError("百分比有效范围[0,100]!");
				percentItem.focusInItem();
				return false;
			}
		}

		return true;
	}

	// ————————————————————————————————————
	// Common elements
	// ————————————————————————————————————
	private CommonButtonGroup getCommonButtonGroup() {
		// Two toggle buttons whose titles double as the keys that onButtonClick dispatches on.
		return new CommonButtonGroup(true) {
			@Override
			protected String[] getButtonTitles() {
				return new String[] { CHART_TITLE_ALL_SINGLE, CHART_TITLE_ALL_HIGHFREQ };
			}

			@Override
			protected String[] getButtonPrompts() {
				return new String[] {
						new StringBuilder(CHART_TITLE_ALL_SINGLE)
								.append("散点图:根据时间范围内所有SQL的执行时间和执行耗时绘制.").toString(),
						new StringBuilder(CHART_TITLE_ALL_HIGHFREQ)
								.append("散点图:根据时间范围内高频SQL的执行次数和平均耗时绘制.").toString() };
			}

			@Override
			protected String getCssStyleName() {
				return "borderRight";
			}

			@Override
			protected int getButtonWidth() {
				return 150;
			}

			@Override
			protected void onButtonClick(int index) {
				// Each click copies the three inputs into the shared filter, so whichever chart
				// loads next uses the current values.
				sqlFilter.setMaxPoint((maxPointItem.getValue() == null ? null : Integer.valueOf(maxPointItem.getValueAsString())));
				sqlFilter.setMinExecTime((minExectimeItem.getValue() == null ? null : Integer.valueOf(minExectimeItem.getValueAsString())));
				sqlFilter.setPercent((percentItem.getValue() == null ? null : Integer.valueOf(percentItem.getValueAsString())));

				// Dispatch goes by title string rather than index, so the order in getButtonTitles
				// decides which index opens which chart.
				final String btnTitle = getButtonTitles()[index];
				if (CStringUtil.equals(btnTitle, CHART_TITLE_ALL_SINGLE)) {
					// Visible
					allSingleChart.show();
					allHighFreqchart.hide();

					// A loaded chart is only shown again. Its old points stay until refresh clears
					// the flag.
					if (allSingleLoaded)
						return;

					// Load Data
					showMask();
					dbService.getDatabaseSqlsForScatter(sqlFilter, new AsyncCallback<List<DatabaseSql>>() {
						@Override
						public void onFailure(Throwable caught) {
							hideMask();
							SimpleMessageDialog.openError("获取SQL信息失败!", caught);
						}

						@Override
						public void onSuccess(List<DatabaseSql> result) {
							// A null or empty result clears the chart so points from an earlier
							// load do not remain.
							if (result != null && result.size() > 0) {
								allSingleChart.setElements(result);

							} else {
								allSingleChart.clearElements();
							}

							hideMask();
						}
					});

				} else if (CStringUtil.equals(btnTitle, CHART_TITLE_ALL_HIGHFREQ)) {
					// Visible
					allSingleChart.hide();
					allHighFreqchart.show();

					if (allHighFreqLoaded)
						return;

					// Load Data
					showMask();
					dbService.getDatabaseSqlsForHighFreqScatter(sqlFilter, new AsyncCallback<List<DatabaseSql>>() {
						@Override
						public void onFailure(Throwable caught) {
							hideMask();
							SimpleMessageDialog.openError("获取SQL信息失败!", caught);
						}

						@Override
						public void onSuccess(List<DatabaseSql> result) {
							if (result != null && result.size() > 0) {
								allHighFreqchart.setElements(result);

							} else {
								allHighFreqchart.clearElements();
							}

							hideMask();
						}
					});
				}
			}
		};
	}

	private CommonChart getSqlSingleChart(String title) {
		// Facet 0 is the x value and facet 1 the y value. getElementValue maps them to start time
		// as a Date and timeUsed, and facet 2 to the SQL type label.
		CommonChart chart = new CommonChart(com.smartgwt.client.util.EnumUtil.getEnum(ChartType.values(), "Scatter"), title, new String[] { "", "timeUsed", "sqlType" }) {
			@Override
			public Object getElementValue(Object element, int facetIndex) {
				DatabaseSql sql = (DatabaseSql) element;
				switch (facetIndex) {
				case 0:
					return new Date(sql.getStartTime());

				case 1:
					return sql.getTimeUsed();

				case 2:
					return DatabaseSql.getSqlType(sql.getSqlType());
				}

				return null;
			}

			@Override
			public void onValueClick(CommonChart.Record record, final SelectedPoint selectedPoint) {
				if (record == null) {
					return;
				}

				final DatabaseSql sql = (DatabaseSql) record.element;
				// Points with id -1 are reported as not being real data and open no detail.
				if (sql.getId() == -1L) {
					SimpleMessageDialog.openInformation("非真实数据节点!");
					return;
				}

				// The clicked id is written into the shared filter, which is then passed to
				// getDatabaseSqlById.
				sqlFilter.setDbSqlId(sql.getId());
				dbService.getDatabaseSqlById(sqlFilter, new AsyncCallback<DatabaseSql>() {
					@Override
					public void onFailure(Throwable caught) {
						SimpleMessageDialog.openError("获取会话SQL信息失败!", caught);
					}

					@Override
					public void onSuccess(DatabaseSql result) {
						if (result == null) {
							SimpleMessageDialog.openError("指定SQL信息不存在!");
							return;
						}

						// detailType is 0 when the fetched SQL has no exception code and 1
						// otherwise; the frequency chart uses 4 and 5 instead.
						if (CStringUtil.isEmpty(result.getEcptCode())) {
							sqlFilter.setDetailType(0);
						} else {
							sqlFilter.setDetailType(1);
						}

						// This chart hands the freshly fetched result to the detail dialog.
						new DatabaseSqlDetailDialog(result, sqlFilter) {
							@Override
							public void destroy() {
								super.destroy();
								// Once the detail dialog is destroyed, a click is fired again on
								// the selected point.
								ClickEvent.fire(selectedPoint, selectedPoint.getJsObj());
							}
						}.draw();
					}
				});
			}

			@Override
			protected String getXStringValue(CommonChart.Record record) {
				if (record == null) {
					return "";
				}

				DatabaseSql sql = (DatabaseSql) record.element;
				if (sql.getId() == -1L) {
					return "非真实数据节点";
				}

				// Hover/x text shows the execution's start time as date and time.
				return CDateUtil.getDateTimeString(sql.getStartTime());
			}

			@Override
			protected boolean enableChartHeader() {
				// The header is off only for the all-executions chart. The selected charts keep
				// the base header with the help text below.
				if (CStringUtil.equals(title, CHART_TITLE_ALL_SINGLE))
					return false;

				return super.enableChartHeader();
			}

			@Override
			protected String getHeaderHelpContent() {
				if (CStringUtil.equals(title, CHART_TITLE_SELECTED_SLOW)) {
					return new StringBuilder(title).append("散点图:根据选择的慢SQL执行时间和执行耗时绘制.").toString();

				} else if (CStringUtil.equals(title, CHART_TITLE_SELECTED_HIGHFREQ)) {
					return new StringBuilder(title).append("散点图:根据选择的高频SQL执行时间和执行耗时绘制.").toString();
				}

				return super.getHeaderHelpContent();
			}
		};

		return chart;
	}

	private CommonChart getSqlHighFreqChart(String title) {
		// Same facet names as the single chart, but x is execution count and y is average time,
		// one point per statement.
		CommonChart chart = new CommonChart(com.smartgwt.client.util.EnumUtil.getEnum(ChartType.values(), "Scatter"), title, new String[] { "", "timeUsed", "sqlType" }) {
			@Override
			public Object getElementValue(Object element, int facetIndex) {
				DatabaseSql sql = (DatabaseSql) element;
				switch (facetIndex) {
				case 0:
					return sql.getCount();

				case 1:
					return sql.getAvgTime();

				case 2:
					return DatabaseSql.getSqlType(sql.getSqlType());
				}

				return null;
			}

			@Override
			public void onValueClick(CommonChart.Record record, final SelectedPoint selectedPoint) {
				if (record == null) {
					return;
				}

				final DatabaseSql sql = (DatabaseSql) record.element;
				if (sql.getId() == -1L) {
					SimpleMessageDialog.openInformation("非真实数据节点!");
					return;
				}

				sqlFilter.setDbSqlId(sql.getId());
				dbService.getDatabaseSqlById(sqlFilter, new AsyncCallback<DatabaseSql>() {
					@Override
					public void onFailure(Throwable caught) {
						SimpleMessageDialog.openError("获取会话SQL信息失败!", caught);
					}

					@Override
					public void onSuccess(DatabaseSql result) {
						if (result == null) {
							SimpleMessageDialog.openError("指定SQL信息不存在!");
							return;
						}

						if (CStringUtil.isEmpty(result.getEcptCode())) {
							// Values 4 and 5 are this chart's counterparts of 0 and 1 in the
							// single chart.
							sqlFilter.setDetailType(4);
						} else {
							sqlFilter.setDetailType(5);
						}

						// Unlike the single chart, this passes the clicked point's sql rather than
						// the fetched result; the fetch only decides detailType and whether the
						// SQL exists.
						new DatabaseSqlDetailDialog(sql, sqlFilter) {
							@Override
							public void destroy() {
								super.destroy();
								ClickEvent.fire(selectedPoint, selectedPoint.getJsObj());
							}
						}.draw();
					}
				});
			}

			@Override
			protected String getXStringValue(CommonChart.Record record) {
				if (record == null) {
					return "";
				}

				DatabaseSql sql = (DatabaseSql) record.element;
				if (sql.getId() == -1L) {
					return "非真实数据节点";
				}

				// Hover/x text is the execution count, matching facet 0.
				return String.valueOf(sql.getCount());
			}

			@Override
			protected boolean enableChartHeader() {
				// This chart never shows a header, whatever its title.
				return false;
			}
		};

		return chart;
	}
}
