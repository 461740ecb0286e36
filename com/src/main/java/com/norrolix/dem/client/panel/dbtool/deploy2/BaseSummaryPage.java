/*
 * The final wizard page. When shown, it clears its console and fills it with the server's text
 * rendering of the deploy metadata, one HTML-escaped item per returned string. The Export button
 * asks the server to write the same metadata to a text file, then starts a browser download of it.
 * Moving forward marks the deploy runnable, and saving sends the whole deploy to saveConfig.
 * doCreatePageLayout must run before afterCurrentPageShow, because the latter uses the console it
 * creates.
 */
package com.norrolix.dem.client.panel.dbtool.deploy2;

import com.norrolix.agent.plugin.deploy.model.BaseDeployMetaData;
import com.norrolix.common.cutil.CIDGenerator;
import com.norrolix.common.gwt.fileload.Download2File;
import com.norrolix.common.gwt.gui.CommonButton;
import com.norrolix.common.util.LogLevel;
import com.norrolix.common.util.Pair;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.common.gui.Console;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dbtool.deploy2.Deploy;
import com.norrolix.dem.shared.DemModule;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.toolbar.ToolStrip;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 详情总览
 */
public class BaseSummaryPage<M extends BaseDeployMetaData> extends BaseDeployPage<M> {
	/**
	 * Static registry of live summary pages keyed by pageId. The constructor adds each entry and
	 * only destroy removes it, so a page that is never destroyed stays referenced here.
	 */
	public static Map<String, BaseSummaryPage<?>> summaryPageMap = new HashMap<String, BaseSummaryPage<?>>(32);
	/**
	 * Generated once per instance and used as this page's key in summaryPageMap.
	 */
	private String pageId = CIDGenerator.generate();
	protected ToolStrip toolStrip;
	private CommonButton exportButton;
	private Console console;

	public BaseSummaryPage(Deploy deploy) {
		super("page_summary", deploy);
		summaryPageMap.put(pageId, this);
		setTitle("详情总览");
		setDescription(getDefaultDescription());
	}

	protected String getDefaultDescription() {
		return "总览前置页的所有配置,若发现配置错误可返回相应配置页修改或重新配置;确认无误后,保存并执行。";
	}

	@Override
	protected void doCreatePageLayout(VLayout pageLayout) {
		toolStrip = new ToolStrip();
		toolStrip.setWidth100();
		toolStrip.setHeight(30);
		exportButton = new CommonButton(1);
		exportButton.setTitle("导出");
		exportButton.setIcon(Images.EXPORT);
		exportButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				doExportDeployMetadata();
			}
		});
		toolStrip.addButton(exportButton);
		console = new Console();
		console.setWidth100();
		console.setHeight100();
		console.setStyleName("borderLeftAndRight");
		pageLayout.addMember(toolStrip);
		pageLayout.addMember(console);
	}

	@Override
	public void destroy() {
		summaryPageMap.remove(pageId);
		super.destroy();
	}

	@Override
	public void beforePreviousPageShow(BooleanCallback callback) {
		super.beforePreviousPageShow(callback);
		// Going back relabels button 1 as "next", because updateButtonsAfterCurrentPageShow set it
		// to "save and execute" while this page was shown.
		getContainer().getButton(1).setTitle("下一步");
	}

	@Override
	public void beforeNextPageShow(BooleanCallback callback) {
		// The deploy is flagged runnable before the container proceeds, and the callback always
		// answers true, so this page never blocks moving on.
		deploy.setRunnable(true);
		callback.execute(true);
	}

	@Override
	protected void doSavePage(AsyncCallback<Void> callBack) {
		deployService.saveConfig(deploy, callBack);
	}

	@Override
	public void afterCurrentPageShow() {
		console.clear();
		deployService.getMetadataText(metaData, new AsyncCallback<List<String>>() {
			@Override
			public void onFailure(Throwable caught) {
				Console.Item item = new Console.Item(LogLevel.INFO, "获取详情总览出错!");
				List<Console.Item> itemList = new ArrayList<Console.Item>();
				itemList.add(item);
				console.append(itemList.toArray(new Console.Item[0]));
				console.scrollToTop();
			}

			@Override
			public void onSuccess(List<String> result) {
				List<Console.Item> itemList = new ArrayList<Console.Item>();
				for (String str : result) {
					// Escaping runs first so that the &nbsp; and <br/> inserted below reach the
					// console as markup; in the other order they would show as literal text.
					// Example: "a <b>\tc" becomes "a&nbsp;&lt;b&gt;&nbsp;c".
					str = SafeHtmlUtils.htmlEscape(str);
					str = str.replace(" ", "&nbsp;");
					str = str.replace("\t", "&nbsp;");
					// "\r\n" is replaced before a lone "\n" so a Windows line ending yields one
					// <br/>, not a leftover carriage return followed by <br/>.
					str = str.replace("\r\n", "<br/>").replace("\n", "<br/>");
					Console.Item item = new Console.Item(LogLevel.INFO, str);
					itemList.add(item);
				}
				console.append(itemList.toArray(new Console.Item[0]));
				console.scrollToTop();
			}
		});
	}

	@Override
	protected void updateButtonsAfterCurrentPageShow() {
		super.updateButtonsAfterCurrentPageShow();
		getContainer().getButton(1).setTitle("保存并执行");
		getContainer().getButton(1).setTooltip("保存并执行");
	}

	protected void showExportMask() {
		getContainer().showMask();
	}

	protected void hideExportMask() {
		getContainer().hideMask();
	}

	public void doExportDeployMetadata() {
		// Both callbacks below hide the mask, so it is released whether the server call succeeds
		// or fails.
		showExportMask();
		final String fileName = deploy.getName() + ".txt";
		deployService.exportMetadataToTxt(fileName, metaData, new AsyncCallback<Void>() {

			@Override
			public void onFailure(Throwable t) {
				SimpleMessageDialog.openError("导出到" + fileName + "失败.", t);
				hideExportMask();
			}

			@Override
			public void onSuccess(Void result) {
				List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
				params.add(new Pair<String, String>("module", DemModule.DEPLOY.toString()));
				// The download identity joins the deploy id and the same fileName that was sent to
				// exportMetadataToTxt; for example, id 7 and deploy "prod" give "7/prod.txt".
				params.add(new Pair<String, String>("identity", metaData.getDeployId() + "/" + fileName));
				Download2File downloadFile = new Download2File("fileDownload", params);
				downloadFile.download();
				hideExportMask();
			}
		});
	}

	public String getPageId() {
		return pageId;
	}
}
