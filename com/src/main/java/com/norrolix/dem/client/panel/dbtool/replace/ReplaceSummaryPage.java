/*
 * Shows a read-only text summary of the upgrade task, fetched from the replace service each time
 * the page is shown. Before the wizard moves on, it saves the task configuration through the same
 * service. The page description contains a javascript: link that calls a window-level function.
 * That function reaches this instance through a static map keyed by a generated page id; the
 * constructor registers the page in the map and destroy removes it. While the page is current, the
 * next button is retitled "升级", and the title is set back to "下一步" when the user goes back.
 */
package com.norrolix.dem.client.panel.dbtool.replace;

import com.norrolix.common.cutil.CIDGenerator;
import com.norrolix.common.gwt.gui.CommonButton;
import com.norrolix.common.gwt.gui.wizard.CommonWizardPage;
import com.norrolix.common.gwt.util.ExportUtil;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dbtool.replace.TaskMetaData;
import com.norrolix.dem.client.service.dbtool.replace.IReplaceService;
import com.norrolix.dem.client.service.dbtool.replace.IReplaceServiceAsync;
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
 * 详情总览页面
 */
public class ReplaceSummaryPage extends CommonWizardPage {

	static {
		// Runs once, when the class is first used, so the window function exists before any page's
		// description link can be clicked.
		exportJsFunctions();
	}

	/** Makes the static handlers that this class's generated links call (javascript:...) reachable from the page. */
	private static native void exportJsFunctions() /*-{
		$wnd.exportReplaceSummary = $entry(function(a0) { @com.norrolix.dem.client.panel.dbtool.replace.ReplaceSummaryPage::exportReplaceSummary(Ljava/lang/String;)(a0); });
	}-*/;
	/** 升级服务 */
	private IReplaceServiceAsync replaceService = GWT.create(IReplaceService.class);

	/** 存储所有详情总览页 */
	public static Map<String, ReplaceSummaryPage> replaceSummaryPageMap = new HashMap<String, ReplaceSummaryPage>(32);

	/** 升级任务配置参数 */
	private TaskMetaData taskMetaData;

	/** 详情总览 */
	private TextAreaItem textItem;

	/** 页面id */
	private String pageId;

	/**
	 * 构造函数
	 * 
	 * @param taskMetaData
	 *            升级任务配置参数
	 */
	protected ReplaceSummaryPage(TaskMetaData taskMetaData) {
		super(ReplaceWizard.SUMMARY_PAGE);
		this.taskMetaData = taskMetaData;
		// Each page gets its own id, and the same id is embedded in the description link, so the
		// exported summary comes from the page whose link was clicked.
		this.pageId = CIDGenerator.generate();
		replaceSummaryPageMap.put(pageId, this);
		this.setTitle("详情总览");
		this.setDescription(new StringBuilder("显示升级资源的相关信息&nbsp;<a href=\"javascript:exportReplaceSummary('")
				.append(pageId).append("')\">(导出详情总览)</a>").toString());
	}

	@Override
	public void beforePreviousPageShow(final BooleanCallback callback) {
		// Restores the title of the button at index 1, which updateButtonsAfterCurrentPageShow
		// changed to "升级" while this page was current.
		CommonButton nextButton = this.getContainer().getButton(1);
		nextButton.setTitle("下一步");
		nextButton.setTooltip(nextButton.getTitle());
		callback.execute(true);
	}

	@Override
	public void beforeNextPageShow(final BooleanCallback callback) {
		// Saves the configuration asynchronously. The wizard advances only in onSuccess; on
		// failure it stays here and shows an error.
		this.replaceService.saveReplaceConfig(this.taskMetaData, new AsyncCallback<Void>() {
			@Override
			public void onFailure(Throwable caught) {
				callback.execute(false);
				SimpleMessageDialog.openError("保存配置失败!", caught);
			}

			@Override
			public void onSuccess(Void result) {
				callback.execute(true);
			}
		});

	}

	@Override
	protected void updateButtonsAfterCurrentPageShow() {
		CommonButton nextButton = this.getContainer().getButton(1);
		nextButton.setTitle("升级");
		nextButton.setTooltip(nextButton.getTitle());
	}

	@Override
	public void afterCurrentPageShow() {
		// Reloads the summary text on every show, so changes made on earlier pages are reflected.
		// On failure, an error message replaces the text.
		this.replaceService.getMetadataText(this.taskMetaData, new AsyncCallback<String>() {
			@Override
			public void onFailure(Throwable caught) {
				textItem.setValue("获取详情总览失败!");
			}

			@Override
			public void onSuccess(String result) {
				textItem.setValue(result);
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

		this.textItem = new TextAreaItem();
		this.textItem.setShowTitle(false);
		this.textItem.setWrapTitle(false);
		this.textItem.setWidth("*");
		this.textItem.setHeight("*");
		this.textItem.setColSpan(6);
		// The text area is disabled, so it only displays the summary and cannot be edited.
		this.textItem.setDisabled(true);

		form.setFields(new FormItem[] { this.textItem });
		pageLayout.addMember(form);

	}

	@Override
	public void destroy() {
		// Unregisters the page so the map stops holding it. After this, a link carrying its id
		// finds nothing.
		replaceSummaryPageMap.remove(this.pageId);
		super.destroy();
	}

	/**
	 * 导出详情总览
	 * 
	 * @param pageId
	 *            页面id
	 */
	public static void exportReplaceSummary(String pageId) {
		// An unknown or already destroyed page id gives null, and the export is skipped.
		ReplaceSummaryPage summaryPage = replaceSummaryPageMap.get(pageId);
		if (summaryPage != null) {
			// The file is named after the Replace's name plus ".txt"; String.valueOf turns a null
			// name into "null.txt". The content is whatever the text area currently holds.
			ExportUtil.exportTxt(new StringBuilder(String.valueOf(summaryPage.taskMetaData.getReplace().getName())).append(".txt")
					.toString(), summaryPage.textItem.getValueAsString());
		}
	}
}
