/*
 * Shows a read-only text overview of the batch configuration, fetched from the batch service each
 * time the page is shown. Moving on to the next page first saves the configuration and goes ahead
 * only if the save succeeds. The page description holds a javascript link that exports the shown
 * text as a .txt file. The static map, filled in the constructor and emptied in destroy, lets that
 * link find this instance by id. While the page is current, the next button is relabelled to start
 * the execution, and going back restores its usual title.
 */
package com.norrolix.dem.client.panel.dbtool.batch.wizard.stack;

import com.norrolix.common.cutil.CIDGenerator;
import com.norrolix.common.gwt.gui.CommonButton;
import com.norrolix.common.gwt.gui.wizard.CommonWizardPage;
import com.norrolix.common.gwt.util.ExportUtil;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dbtool.batch.Batch;
import com.norrolix.dem.client.panel.dbtool.batch.wizard.BatchWizard;
import com.norrolix.dem.client.service.dbtool.batch.IBatchService;
import com.norrolix.dem.client.service.dbtool.batch.IBatchServiceAsync;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.HashMap;
import java.util.Map;

public class BatchStackSummaryPage extends CommonWizardPage {

	static {
		// Registers the global export handler once at class load, before any description link can
		// be clicked.
		exportJsFunctions();
	}

	/** Makes the static handlers that this class's generated links call (javascript:...) reachable from the page. */
	private static native void exportJsFunctions() /*-{
		$wnd.exportBatchStackSummary = $entry(function(a0) { @com.norrolix.dem.client.panel.dbtool.batch.wizard.stack.BatchStackSummaryPage::exportBatchStackSummary(Ljava/lang/String;)(a0); });
	}-*/;
	private TextAreaItem textItem;
	private IBatchServiceAsync batchService = GWT.create(IBatchService.class);
	private Batch batch;
	private String pageId;
	public static Map<String, BatchStackSummaryPage> batchStackSummaryPageMap = new HashMap<String, BatchStackSummaryPage>();

	public BatchStackSummaryPage() {
		super("CONFIG_PAGE_STACK");
		this.pageId = CIDGenerator.generate();
		// Registered at construction, not on show, because the export link is part of the
		// description set just below.
		batchStackSummaryPageMap.put(pageId, this);
		setTitle("详情总览");
		setDescription(new StringBuilder("显示批量执行的配置相关信息&nbsp;<a href=\"javascript:exportBatchStackSummary('").append(pageId).append("')\">(导出详情总览)</a>").toString());
	}

	@Override
	public void beforePreviousPageShow(BooleanCallback callback) {
		// Restores the next button title that updateButtonsAfterCurrentPageShow replaced while
		// this page was current.
		CommonButton nextButton = getContainer().getButton(1);
		nextButton.setTitle("下一步");
		nextButton.setTooltip(nextButton.getTitle());
		callback.execute(true);
	}

	@Override
	public void beforeNextPageShow(final BooleanCallback callback) {
		// The wizard moves forward only if the save succeeds; on failure the callback gets false
		// and the page stays, showing the error.
		batchService.saveBatchConfig(batch, new AsyncCallback<Void>() {
			@Override
			public void onSuccess(Void v) {
				callback.execute(true);
			}

			@Override
			public void onFailure(Throwable caught) {
				callback.execute(false);
				SimpleMessageDialog.openError("保存配置失败!", caught);
			}
		});
	}

	@Override
	public void afterCurrentPageShow() {
		// Reads the batch again on every showing so the overview and the export use the current
		// configuration.
		batch = ((BatchWizard) getWizard()).getBatch();

		batchService.getBatchText(batch, new AsyncCallback<String>() {
			@Override
			public void onSuccess(String result) {
				textItem.setValue(result);
			}

			@Override
			public void onFailure(Throwable caught) {
				// On failure the area holds a failure message, and that text is what an export
				// would then write.
				textItem.setValue("获取详情总览失败!");
			}
		});
	}

	@Override
	protected void doCreatePageLayout(VLayout pageLayout) {
		DynamicForm form = new DynamicForm();
		form.setWidth100();
		form.setHeight("*");
		form.setTitleAlign(Alignment.LEFT);
		form.setNumCols(6);
		form.setPadding(2);
		form.setMargin(5);

		textItem = new TextAreaItem();
		textItem.setShowTitle(false);
		textItem.setWrapTitle(false);
		textItem.setWidth("*");
		textItem.setHeight("*");
		textItem.setColSpan(6);
		// Disabled so the overview cannot be edited.
		textItem.setDisabled(true);
		form.setFields(new FormItem[] { textItem });
		pageLayout.addMember(form);
	}

	@Override
	public void destroy() {
		batchStackSummaryPageMap.remove(pageId);
		super.destroy();
	}

	@Override
	protected void updateButtonsAfterCurrentPageShow() {
		CommonButton nextButton = getContainer().getButton(1);
		nextButton.setTitle("批量执行");
		nextButton.setTooltip(nextButton.getTitle());
	}

	/**
	 * Ignores unknown ids. The file is named after the batch, e.g. "nightly.txt", and holds the
	 * text area's current value.
	 */
	public static void exportBatchStackSummary(String pageId) {
		BatchStackSummaryPage summaryPage = batchStackSummaryPageMap.get(pageId);
		if (summaryPage != null) {
			ExportUtil.exportTxt(new StringBuilder(String.valueOf(summaryPage.batch.getName())).append(".txt").toString(), summaryPage.textItem.getValueAsString());
		}
	}
}
