/*
 * Shows the batch's configuration as read-only text on the SSH wizard's summary page and saves
 * that configuration before the wizard moves on to execution. The text is fetched from the server
 * each time the page is shown. Each instance registers itself in a static map under its pageId,
 * and its description holds a javascript link that passes that id to exportBatchSshSummary, which
 * the static initializer exposes on the window. The link thus finds its instance and exports the
 * shown text as a .txt file; destroy removes the instance from the map.
 */
package com.norrolix.dem.client.panel.dbtool.batch.wizard.ssh;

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

/**
 * 批量执行SSH详情总览页面
 */
public class BatchSshSummaryPage extends CommonWizardPage {

	static {
		// Runs once when the class loads, so the function exists before any page's link can be
		// clicked.
		exportJsFunctions();
	}

	/** Makes the static handlers that this class's generated links call (javascript:...) reachable from the page. */
	private static native void exportJsFunctions() /*-{
		$wnd.exportBatchSshSummary = $entry(function(a0) { @com.norrolix.dem.client.panel.dbtool.batch.wizard.ssh.BatchSshSummaryPage::exportBatchSshSummary(Ljava/lang/String;)(a0); });
	}-*/;
	private TextAreaItem textItem;

	private IBatchServiceAsync batchService = (IBatchServiceAsync) GWT.create(IBatchService.class);
	private Batch batch;
	/**
	 * Links the description's export link to this instance through batchSshSummaryPageMap.
	 */
	private String pageId = CIDGenerator.generate();

	public static Map<String, BatchSshSummaryPage> batchSshSummaryPageMap = new HashMap<String, BatchSshSummaryPage>(32);

	/** 页面 */
	public BatchSshSummaryPage() {
		super("CONFIG_PAGE_SSH");
		// Registered here and removed in destroy; a link whose id is no longer registered exports
		// nothing.
		batchSshSummaryPageMap.put(pageId, this);
		setTitle("详情总览");
		setDescription("显示批量执行的配置相关信息&nbsp;"
				+ "<a href=\"javascript:exportBatchSshSummary(\'" + pageId + "\')\">(导出详情总览)</a>");
	}

	/** 上一页显示前 */
	@Override
	public void beforePreviousPageShow(BooleanCallback callback) {
		// Button 1 reads "批量执行" on this page, so its usual title is restored before going back.
		CommonButton nextButton = this.getContainer().getButton(1);
		nextButton.setTitle("下一步");
		nextButton.setTooltip(nextButton.getTitle());
		callback.execute(true);
	}

	/** 下一页显示前 */
	@Override
	public void beforeNextPageShow(BooleanCallback callback) {
		// 仅在执行任务之前保存批量配置
		batchService.saveBatchConfig(batch, new AsyncCallback<Void>() {
			@Override
			public void onSuccess(Void result) {
				// Only a successful save lets the wizard advance to the execute page; a failure
				// keeps it here and shows the error.
				callback.execute(true);
			}

			@Override
			public void onFailure(Throwable caught) {
				callback.execute(false);
				SimpleMessageDialog.openError("保存配置失败!", caught);
			}
		});
	}

	/** 当前页显示后 */
	@Override
	public void afterCurrentPageShow() {
		// Re-read on every show and the text fetched anew, so edits made on earlier pages appear.
		batch = ((BatchWizard) getWizard()).getBatch();
		batchService.getBatchText(batch, new AsyncCallback<String>() {
			@Override
			public void onSuccess(String result) {
				textItem.setValue(result);
			}

			@Override
			public void onFailure(Throwable caught) {
				// The failure message goes into the text area itself, so an export at this point
				// would save that message.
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
		textItem.setDisabled(true);// 只读预览
		form.setFields(new FormItem[] { textItem });
		pageLayout.addMember(form);
	}

	@Override
	public void destroy() {
		batchSshSummaryPageMap.remove(pageId);
		super.destroy();
	}

	@Override
	protected void updateButtonsAfterCurrentPageShow() {
		CommonButton nextButton = this.getContainer().getButton(1);
		nextButton.setTitle("批量执行");
		nextButton.setTooltip(nextButton.getTitle());
	}

	/** 导出批量执行SSH详情总览 */
	public static void exportBatchSshSummary(String pageId) {
		// Looks up the page by the id from the link; an id no longer in the map does nothing.
		BatchSshSummaryPage batchSshSummaryPage = batchSshSummaryPageMap.get(pageId);
		if (null != batchSshSummaryPage) {
			ExportUtil.exportTxt(batchSshSummaryPage.batch.getName() + ".txt",
					batchSshSummaryPage.textItem.getValueAsString());
		}
	}
}
