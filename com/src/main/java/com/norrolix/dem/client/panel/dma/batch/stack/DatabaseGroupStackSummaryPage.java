/*
 * Shows a read-only text summary of the batch configuration as a wizard step before execution.
 * When the page is shown, it asks the server for the batch's text. Moving forward first saves the
 * batch configuration and continues only if the save succeeds. The page description holds a
 * javascript link to a static export handler, which finds this page through a static map keyed by
 * a generated page id and writes the shown text to a file.
 */
package com.norrolix.dem.client.panel.dma.batch.stack;

import com.norrolix.common.cutil.CIDGenerator;
import com.norrolix.common.gwt.gui.CommonButton;
import com.norrolix.common.gwt.gui.wizard.CommonConfigWizardPage;
import com.norrolix.common.gwt.util.ExportUtil;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dbtool.batch.Batch;
import com.norrolix.dem.client.panel.dma.batch.DatabaseGroupBatchWizard;
import com.norrolix.dem.client.service.dma.IGroupBatchService;
import com.norrolix.dem.client.service.dma.IGroupBatchServiceAsync;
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

public class DatabaseGroupStackSummaryPage extends CommonConfigWizardPage {

	static {
		// Runs once when the class loads, so the export link in the description has a target
		// before any page is shown.
		exportJsFunctions();
	}

	/** Makes the static handlers that this class's generated links call (javascript:...) reachable from the page. */
	private static native void exportJsFunctions() /*-{
		$wnd.exportBatchStackSummary1 = $entry(function(a0) { @com.norrolix.dem.client.panel.dma.batch.stack.DatabaseGroupStackSummaryPage::exportBatchStackSummary(Ljava/lang/String;)(a0); });
	}-*/;

	private TextAreaItem textItem;
	private IGroupBatchServiceAsync batchService = GWT.create(IGroupBatchService.class);
	private Batch batch;
	private String pageId;

	/**
	 * Filled in the constructor and cleared in destroy, so the export link can resolve its page.
	 */
	public static Map<String, DatabaseGroupStackSummaryPage> batchStackSummaryPageMap = new HashMap<String, DatabaseGroupStackSummaryPage>();

	public DatabaseGroupStackSummaryPage() {
		super("CONFIG_PAGE_STACK");
		pageId = CIDGenerator.generate();
		batchStackSummaryPageMap.put(pageId, this);
		this.setTitle("详情总览");
		// The page id is embedded in the export link so the static handler can find this instance.
		this.setDescription("显示批量执行的配置相关信息&nbsp;<a href=\"javascript:exportBatchStackSummary1('" + pageId
				+ "')\">(导出详情总览)</a>");
	}

	@Override
	public void beforePreviousPageShow(BooleanCallback callback) {
		// Going back restores the next-step title that updateButtonsAfterCurrentPageShow replaced,
		// then lets navigation proceed.
		CommonButton next = getContainer().getButton(1);
		next.setTitle("下一步");
		next.setTooltip(next.getTitle());
		callback.execute(true);
	}

	@Override
	public void beforeNextPageShow(BooleanCallback callback) {
		batchService.saveBatchConfig(batch, new AsyncCallback<Void>() {

			@Override
			public void onSuccess(Void result) {
				// Navigation continues only after the server has stored the configuration; if
				// saving fails, the wizard stays on this page.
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
		batch = ((DatabaseGroupBatchWizard) getWizard()).getBatch();
		batchService.getBatchText(batch, new AsyncCallback<String>() {

			@Override
			public void onSuccess(String result) {
				textItem.setValue(result);
			}

			@Override
			public void onFailure(Throwable caught) {
				// A failed load leaves this error text in the area, and the export link would then
				// write it out.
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
		// Disabled so the summary can be displayed but not edited.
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
		CommonButton next = getContainer().getButton(1);
		// On this step the next button is retitled for batch execution; going back restores its
		// title.
		next.setTitle("批量执行");
		next.setTooltip(next.getTitle());
	}

	public static void exportBatchStackSummary(String pageId) {
		DatabaseGroupStackSummaryPage batchStackSummaryPage = batchStackSummaryPageMap.get(pageId);
		// Unknown ids are ignored. The file is named after the batch, so a batch named nightly
		// exports nightly.txt.
		if (batchStackSummaryPage != null) {
			ExportUtil.exportTxt(batchStackSummaryPage.batch.getName() + ".txt",
					batchStackSummaryPage.textItem.getValueAsString());
		}
	}

}
