/*
 * Shows a read-only summary of the batch configuration and saves that configuration before the
 * wizard moves on to execution. On show it fetches the summary text for the wizard's batch into a
 * disabled text area. The description holds a link that passes this page's generated id to an
 * exported window function; the static map resolves that id back to the page, whose text is then
 * exported as a .txt file named after the batch.
 */
package com.norrolix.dem.client.panel.dma.batch.serverlog;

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
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.HashMap;
import java.util.Map;

public class DatabaseGroupServerLogSummaryPage extends CommonConfigWizardPage {

	static {
		exportJsFunctions();
	}

	/** Makes the static handlers that this class's generated links call (javascript:...) reachable from the page. */
	private static native void exportJsFunctions() /*-{
		$wnd.exportBatchServerLogSummary1 = $entry(function(a0) { @com.norrolix.dem.client.panel.dma.batch.serverlog.DatabaseGroupServerLogSummaryPage::exportBatchServerLogSummary(Ljava/lang/String;)(a0); });
	}-*/;
	private TextAreaItem textItem;
	private IGroupBatchServiceAsync batchService = GWT.create(IGroupBatchService.class);
	private Batch batch;
	private String pageId;
	/**
	 * Maps each page's generated id to the page so the exported link handler can find it; entries
	 * are added in the constructor and removed in destroy.
	 */
	public static Map<String,DatabaseGroupServerLogSummaryPage> batchServerLogSummaryPageMap = new HashMap<String,DatabaseGroupServerLogSummaryPage>();
	
	public DatabaseGroupServerLogSummaryPage(){
		super("CONFIG_PAGE_SERVERLOG");
		
		pageId = CIDGenerator.generate();
		batchServerLogSummaryPageMap.put(pageId, this);
		
		setTitle("详情总览");
		
		setDescription( new StringBuilder().append("显示批量执行的配置相关信息&nbsp;")
				.append("<a href=\"javascript:exportBatchServerLogSummary1('").append(pageId).append("')\">(导出详情总览)</a>")
				.toString());
	}

	@Override
	public void beforePreviousPageShow(BooleanCallback callback) {
		// Going back restores button 1's title, which updateButtonsAfterCurrentPageShow changed to
		// the execute label; the move is always allowed.
		CommonButton nextButton = getContainer().getButton(1);
		nextButton.setTitle("下一步");
		nextButton.setTooltip(nextButton.getTitle());
		callback.execute(true);
	}

	@Override
	public void beforeNextPageShow(BooleanCallback callback) {
		// The wizard advances only after the save succeeds; on failure it stays on this page and
		// shows the error.
		batchService.saveBatchConfig(batch, new AsyncCallback<Void>() {
			@Override
			public void onSuccess(Void result) {
				callback.execute(true);
			}
			@Override
			public void onFailure(Throwable caught) {
				callback.execute(false);
				SimpleMessageDialog.openError("保存配置失败!",caught);
			}
		});
	}

	@Override
	public void afterCurrentPageShow() {
		// The batch is read from the wizard on every show, so the summary and the later save use
		// the wizard's current batch.
		batch = ((DatabaseGroupBatchWizard)getWizard()).getBatch();
		batchService.getBatchText(batch, new AsyncCallback<String>() {
			@Override
			public void onSuccess(String result) {
				textItem.setValue(result);
			}
			@Override
			public void onFailure(Throwable caught) {
				// On failure the text area holds this error text instead, and an export then
				// writes that text.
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
		pageLayout.addMember(form);
		
		textItem = new TextAreaItem();
		textItem.setShowTitle(false);
		textItem.setWrapTitle(false);
		textItem.setWidth("*");
		textItem.setHeight("*");
		textItem.setColSpan(6);
		textItem.setDisabled(true);

		form.setFields(textItem);
	}
	
	@Override
	public void destroy() {
		batchServerLogSummaryPageMap.remove(pageId);
		super.destroy();
	}
	
	@Override
	protected void updateButtonsAfterCurrentPageShow() {
		CommonButton nextButton = getContainer().getButton(1);
		nextButton.setTitle("批量执行");
		nextButton.setTooltip(nextButton.getTitle());
	}

	/**
	 * Does nothing for an unknown id; otherwise it saves the text area contents as the batch name
	 * plus ".txt", so a batch named nightly gives nightly.txt.
	 */
	public static void exportBatchServerLogSummary(String pageId) {
		DatabaseGroupServerLogSummaryPage summaryPage = batchServerLogSummaryPageMap.get(pageId);
		if(summaryPage!=null){
			ExportUtil.exportTxt(new StringBuilder(String.valueOf(summaryPage.batch.getName())).append(".txt").toString(),
					summaryPage.textItem.getValueAsString());
		}
	}
	
}
