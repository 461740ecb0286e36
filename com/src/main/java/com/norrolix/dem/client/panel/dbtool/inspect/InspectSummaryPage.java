/*
 * Shows a server-built text summary of the inspect configuration in a read-only text area, and
 * saves the configuration when the user moves on. An export link in the page description calls a
 * global JavaScript function, registered once by the static initializer. That function finds the
 * page by its generated id in a static map and exports the text as a .txt file named after the
 * inspect. A page is put into the map when shown and removed on destroy. While this page is
 * current the next button reads "保存并执行", and it is set back to "下一步" when leaving in either
 * direction.
 */
package com.norrolix.dem.client.panel.dbtool.inspect;

import com.norrolix.common.cutil.CIDGenerator;
import com.norrolix.common.gwt.gui.CommonButton;
import com.norrolix.common.gwt.gui.wizard.CommonConfigWizardPage;
import com.norrolix.common.gwt.util.ExportUtil;
import com.norrolix.dem.client.model.dbtool.inspect.Inspect;
import com.norrolix.dem.client.service.dbtool.inspect.IInspectService;
import com.norrolix.dem.client.service.dbtool.inspect.IInspectServiceAsync;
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

public class InspectSummaryPage extends CommonConfigWizardPage {

	static {
		// Runs once at class load, so the global function exists before any instance's link can be
		// clicked.
		exportJsFunctions();
	}

	/** Makes the static handlers that this class's generated links call (javascript:...) reachable from the page. */
	private static native void exportJsFunctions() /*-{
		$wnd.exportInspectSummary = $entry(function(a0) { @com.norrolix.dem.client.panel.dbtool.inspect.InspectSummaryPage::exportInspectSummary(Ljava/lang/String;)(a0); });
	}-*/;

	/**
	 * Static registry that lets the global export function reach a live page instance from its id.
	 */
	private static Map<String, InspectSummaryPage> inspectSummaryPageMap = new HashMap<String, InspectSummaryPage>(
		4
	);

	private TextAreaItem textItem;
	private IInspectServiceAsync inspectService = GWT.create(IInspectService.class);
	/**
	 * A separate id per instance, embedded in this page's description link and used as its map
	 * key.
	 */
	private String pageId = CIDGenerator.generate();
	private Inspect inspect;

	protected InspectSummaryPage() {
		super(InspectWizard.SUMMARY_PAGE);
		setTitle("详情总览");
		// The href calls the exported global function with this page's id, so clicking it exports
		// only this page's text.
		setDescription(
			new StringBuilder(
				"显示数据库巡检的完整配置信息&nbsp;<a href=\"javascript:exportInspectSummary('"
			)
				.append(pageId)
				.append("')\">(导出详情总览)</a>")
				.toString()
		);
	}

	@Override
	protected void doSavePage(AsyncCallback<Void> callBack) {
		// Persists the inspect configuration through the service; InspectWizard's listener reaches
		// this save when moving to the next page.
		inspectService.saveInspectConfigFile(inspect, callBack);
	}

	@Override
	public void afterCurrentPageShow() {
		inspect = ((InspectWizard) getWizard()).getInspect();
		// Registered on every show; a repeated put under the same id just replaces the entry with
		// the same page.
		inspectSummaryPageMap.put(pageId, this);

		// The text area is filled asynchronously; on failure it shows a fixed error message
		// instead of the summary.
		inspectService.getSummaryText(inspect, new AsyncCallback<String>() {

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
	public void destroy() {
		// Removed before destroying, so a later export call for this id finds nothing and does
		// nothing.
		inspectSummaryPageMap.remove(pageId);
		super.destroy();
	}

	@Override
	protected void updateButtonsAfterCurrentPageShow() {
		// Button 1 is the next button; its title changes to say that advancing both saves and
		// executes.
		getContainer().getButton(3).enable();
		CommonButton nextButton = getContainer().getButton(1);
		nextButton.setTitle("保存并执行");
		nextButton.setTooltip(nextButton.getTitle());
	}

	@Override
	public void beforePreviousPageShow(BooleanCallback callback) {
		CommonButton nextButton = getContainer().getButton(1);
		nextButton.setTitle("下一步");
		nextButton.setTooltip(nextButton.getTitle());
		callback.execute(true);
	}

	@Override
	public void beforeNextPageShow(BooleanCallback callback) {
		// Flags the inspect as runnable before advancing; InspectReportPage clears this flag when
		// going back from the report.
		inspect.setRunnable(true);
		CommonButton nextButton = getContainer().getButton(1);
		nextButton.setTitle("下一步");
		nextButton.setTooltip(nextButton.getTitle());
		callback.execute(true);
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
		// Disabled so the summary is shown read-only; export reads it back via getValueAsString.
		textItem.setDisabled(true);

		form.setFields(new FormItem[] { textItem });

		pageLayout.addMember(form);
	}

	public static void exportInspectSummary(String pageId) {
		InspectSummaryPage page = inspectSummaryPageMap.get(pageId);
		// An unknown or already destroyed page id is ignored.
		if (page != null) {
			ExportUtil.exportTxt(
				new StringBuilder(String.valueOf(page.inspect.getName())).append(".txt").toString(),
				page.textItem.getValueAsString()
			);
		}
	}
}
