/*
 * Shows how a chosen index's leaf segment is laid out, as a line chart of logical page number
 * against physical page number, and lets the user rebuild that index on the server. The session
 * and the PerformanceTuning are read from the enclosing PerformanceTuningWizard in
 * afterCurrentPageShow, so that must run before either button is clicked. Both buttons act on
 * performanceTuning.getIndexRestructure(), which the selection page's check fills in with the
 * chosen Index. Rebuilding only reports success or failure; the chart changes only when the
 * analysis button fetches IndexSegmentInfo rows.
 */
package com.norrolix.dem.client.panel.dbtool.monitor.tuning.wizard.indexrestructure;

import com.norrolix.common.gwt.gui.CommonButton;
import com.norrolix.common.gwt.gui.chart.CommonChart;
import com.norrolix.common.gwt.gui.wizard.CommonConfigWizardPage;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.model.dbtool.monitor.performancetuning.IndexSegmentInfo;
import com.norrolix.dem.client.model.dbtool.monitor.performancetuning.PerformanceTuning;
import com.norrolix.dem.client.panel.dbtool.monitor.tuning.wizard.PerformanceTuningWizard;
import com.norrolix.dem.client.service.dbtool.monitor.IPerformanceTuningService;
import com.norrolix.dem.client.service.dbtool.monitor.IPerformanceTuningServiceAsync;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.ChartType;
import com.smartgwt.client.types.LabelCollapseMode;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.ButtonItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.StaticTextItem;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.List;

public class IndexRestructureSegmentPage extends CommonConfigWizardPage {

	/**
	 * Holds IndexSegmentInfo elements. It is cleared on every page show and before every analysis
	 * request, so it never shows pages from an earlier index.
	 */
	private CommonChart indexSegentChart;

	private ButtonItem restructureItem;

	private ButtonItem analysisItem;

	/**
	 * Async RPC proxy: every call returns at once and its result arrives later in the
	 * AsyncCallback passed to it.
	 */
	private IPerformanceTuningServiceAsync performanceTuningService = (IPerformanceTuningServiceAsync) GWT
			.create(IPerformanceTuningService.class);

	/**
	 * Null until afterCurrentPageShow copies it from the wizard.
	 */
	private HttpSession httpSession;

	private PerformanceTuning performanceTuning;

	public IndexRestructureSegmentPage() {
		super("INDEX_RESTRUCTURE_SEGMENT_PAGE");
		setTitle("索引段信息");
		setDescription("支持索引重组,或索引分析来查看索引逻辑页(页号)和物理页(页号)的关系.");
	}

	protected void doCreatePageLayout(VLayout pageLayout) {

		indexSegentChart = new CommonChart(ChartType.LINE, "索引分析信息", "逻辑页(页号)", "物理页(页号)") {

			@Override
			public Object getElementValue(Object element, int facetIndex) {
				IndexSegmentInfo indexSegmentInfo = (IndexSegmentInfo) element;
				switch (facetIndex) {
				case 0:
					return (int) indexSegmentInfo.getLogicPageNo();

				case 1:
					return indexSegmentInfo.getPhyPageNo();

				default:
					return null;
				}
			}

			@Override
			protected LabelCollapseMode getLabelCollapseMode() {
				return LabelCollapseMode.NUMERIC;
			}

			// 自定义数据指标提示(鼠标经过)
			protected String getCustomHoverPointXValue(Record pointRecord, int pointIndex) {
				// A null record yields an empty tooltip; otherwise the label is followed by the
				// element's logical page number, so a point on logical page 37 shows the label and
				// then 37.
				if (pointRecord == null)
					return "";
				return new StringBuilder("逻辑页号：").append(
						((IndexSegmentInfo) pointRecord.element).getLogicPageNo()).toString();
			}

			@Override
			protected String getHeaderHelpContent() {
				return "显示索引叶子段信息，数据由查询v$segmentinfo计算获取";
			}

		};
		indexSegentChart.setValueTitles("物理页(页号)");

		indexSegentChart.setWidth100();
		indexSegentChart.setHeight100();
		indexSegentChart.setMinHeight(720);
		indexSegentChart.setMinWidth(1200);
		indexSegentChart.setStyleName("border");
		indexSegentChart.setDataColors("#B85450");
		pageLayout.addMember(indexSegentChart);

		// Three columns: the first is "*" and takes all leftover width, which pushes the two
		// 60-pixel buttons to the right edge.
		final DynamicForm buttonform = new DynamicForm();
		buttonform.setWidth100();
		buttonform.setHeight("40");
		buttonform.setTitleAlign(Alignment.LEFT);
		buttonform.setNumCols(3);
		buttonform.setColWidths("*", "60", "60");
		buttonform.setCellPadding(10);
		pageLayout.addMember(buttonform);

		// Blank spacer that fills the "*" column, so the buttons land in the two fixed columns.
		final StaticTextItem nothingItem = new StaticTextItem();
		nothingItem.setTitle("");
		nothingItem.setShowTitle(false);
		nothingItem.setColSpan(1);
		nothingItem.setWidth("*");
		nothingItem.setValue("");

		restructureItem = new ButtonItem();
		restructureItem.setTitle("重组");
		restructureItem.setEndRow(false);
		restructureItem.setStartRow(false);
		restructureItem.setWidth("*");
		restructureItem.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				// Sends the session and the current IndexRestructure; either result is shown only
				// as a message naming the index's full name.
				performanceTuningService.rebuildIndex(httpSession, performanceTuning.getIndexRestructure(),
						new AsyncCallback<Void>() {

							public void onFailure(Throwable caught) {
								SimpleMessageDialog.openError(performanceTuning.getIndexRestructure().getIndex()
										.getFullName()
										+ "重组失败!", caught);
							}

							public void onSuccess(Void result) {
								SimpleMessageDialog.openInformation(performanceTuning.getIndexRestructure().getIndex()
										.getFullName()
										+ "重组成功!");
							}
						});

			}
		});

		analysisItem = new ButtonItem();
		analysisItem.setTitle("分析");
		analysisItem.setEndRow(false);
		analysisItem.setStartRow(false);
		analysisItem.setWidth("*");
		analysisItem.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				// Cleared before the request, so a failed or empty reply leaves an empty chart
				// rather than the previous plot.
				indexSegentChart.clearElements();
				performanceTuningService.getIndexSegmentInfo(httpSession, performanceTuning.getIndexRestructure(),
						new AsyncCallback<List<IndexSegmentInfo>>() {

							public void onFailure(Throwable caught) {
								SimpleMessageDialog.openError(performanceTuning.getIndexRestructure().getIndex()
										.getFullName()
										+ "重组失败!", caught);
							}

							public void onSuccess(List<IndexSegmentInfo> result) {
								// A null or empty list returns early, so the chart stays cleared.
								if (result == null || result.size() <= 0)
									return;
								indexSegentChart.setElements(result);
							}
						});

			}
		});

		buttonform.setFields(nothingItem, restructureItem, analysisItem);
	}

	public void beforePreviousPageShow(BooleanCallback callback) {
		// Going back is always allowed.
		callback.execute(true);
	}

	@Override
	public void beforeNextPageShow(BooleanCallback callback) {
	}

	@Override
	public void afterCurrentPageShow() {
		// Reloaded on every show, because the selection page may have picked a different index
		// since the last visit.
		httpSession = ((PerformanceTuningWizard) getWizard()).getHttpSession();
		performanceTuning = ((PerformanceTuningWizard) getWizard()).getPerformanceTuning();

		// Drops any plot from an earlier visit; a new one appears only after the analysis button
		// is pressed.
		indexSegentChart.clearElements();
	}

	protected void updateButtonsAfterCurrentPageShow() {
		// Button 1 is relabelled as the next button; then all buttons are disabled and only
		// buttons 2 and 3 are enabled again, so this order leaves exactly those two usable.
		CommonButton nextButton = getContainer().getButton(1);
		nextButton.setTitle("下一步");
		nextButton.setTooltip(nextButton.getTitle());

		getContainer().disableButtons();
		getContainer().getButton(3).enable();
		getContainer().getButton(2).enable();
	}
}
