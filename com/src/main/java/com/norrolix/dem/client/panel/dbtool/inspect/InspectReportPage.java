/*
 * Shows the four HTML reports from an inspection's last execution in tabs and lets the user
 * download them as one zip. doCreatePageLayout builds the tab set and its panes once. Each time
 * the page is shown, afterCurrentPageShow reads the wizard's Inspect and points every pane at a
 * URL built from a shared report directory plus that report's file name. The download button asks
 * the inspect service to zip the files matching the report prefix, then starts a browser download
 * of the returned file. Going back to the previous page hands the last execution back to the
 * Inspect as its running execution.
 */
package com.norrolix.dem.client.panel.dbtool.inspect;

import com.norrolix.common.gwt.fileload.Download2File;
import com.norrolix.common.gwt.fileload.LoadHtml;
import com.norrolix.common.gwt.gui.wizard.CommonWizardPage;
import com.norrolix.common.util.Pair;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dbtool.inspect.Inspect;
import com.norrolix.dem.client.service.dbtool.inspect.IInspectService;
import com.norrolix.dem.client.service.dbtool.inspect.IInspectServiceAsync;
import com.norrolix.dem.shared.DEM;
import com.norrolix.dem.shared.DemModule;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.ContentsType;
import com.smartgwt.client.types.Side;
import com.smartgwt.client.types.TabBarControls;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.widgets.HTMLPane;
import com.smartgwt.client.widgets.IButton;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.tab.Tab;
import com.smartgwt.client.widgets.tab.TabSet;

import java.util.ArrayList;
import java.util.List;

public class InspectReportPage extends CommonWizardPage {

	/**
	 * GWT RPC proxy, used here only by the download button to have the server zip the report
	 * files.
	 */
	private IInspectServiceAsync inspectService = GWT.create(IInspectService.class);
	private Inspect inspect;
	/**
	 * inspectId and executeId are filled by afterCurrentPageShow, so beforePreviousPageShow and
	 * the download handler depend on the page having been shown first.
	 */
	private String inspectId;
	private String executeId;

	private HTMLPane briefHtmlPane;
	private HTMLPane detailDbHtmlPane;
	private HTMLPane detailTaskHtmlPane;
	private HTMLPane dminiHtmlPane;

	protected InspectReportPage() {
		super(InspectWizard.REPORT_PAGE);
		setTitle("巡检报告预览和下载");
	}

	@Override
	public void beforePreviousPageShow(final BooleanCallback callback) {
		// Before returning, the inspect is flagged not runnable and given the last execution's id
		// as its running execute id; InspectWizard.getStartingPage also chooses the execute page
		// when that id is non-empty.
		inspect.setRunnable(false);
		inspect.setRunningExecuteId(executeId);
		callback.execute(true);
	}

	@Override
	public void beforeNextPageShow(BooleanCallback callback) {
		callback.execute(true);
	}

	@Override
	public void afterCurrentPageShow() {
		// The Inspect is re-read on every show, so the panes follow the latest execution result;
		// getLastExecuteResult must be non-null here.
		inspect = ((InspectWizard) getWizard()).getInspect();
		inspectId = String.valueOf(inspect.getId());
		executeId = inspect.getLastExecuteResult().getExecutorId();

		// For an inspect with id 42 this yields REPO_FILE_ROOT_PATH/REPO_INSPECT_DB_ROOT_PATH/42,
		// the directory shared by all four report files.
		String filePath = DEM.REPO_FILE_ROOT_PATH + "/" + DEM.REPO_INSPECT_DB_ROOT_PATH + "/" + inspectId;

		// 简报预览
		String briefFileName = inspect.getLastExecuteResult().getBriefReportFileName();
		// LoadHtml turns the directory and file name into a URL. Because the pane's contents type
		// is PAGE, the pane loads that URL as a standalone page rather than as an HTML fragment.
		String briefUrl = new LoadHtml(filePath, briefFileName).getURL();
		briefHtmlPane.setContentsURL(briefUrl);
		// 详情预览(数据库维度)
		String detailDbFileName = inspect.getLastExecuteResult().getDetailDbReportFileName();
		String detailDbUrl = new LoadHtml(filePath, detailDbFileName).getURL();
		detailDbHtmlPane.setContentsURL(detailDbUrl);
		// 详情预览(巡检项维度)
		String detailTaskFileName = inspect.getLastExecuteResult().getDetailTaskReportFileName();
		String detailTaskUrl = new LoadHtml(filePath, detailTaskFileName).getURL();
		detailTaskHtmlPane.setContentsURL(detailTaskUrl);
		// dmini全部配置预览
		String dminiFileName = inspect.getLastExecuteResult().getDminiReportFileName();
		String dminiUrl = new LoadHtml(filePath, dminiFileName).getURL();
		dminiHtmlPane.setContentsURL(dminiUrl);
	}

	@Override
	protected void updateButtonsAfterCurrentPageShow() {
		((InspectWizard) getWizard()).setFinishAsRedo(true);
		// setFinishAsRedo has just retitled button 2 so that finishing restarts the inspection;
		// that button and button 3 are enabled for this page.
		getContainer().getButton(2).enable();
		getContainer().getButton(3).enable();
	}

	@Override
	protected void doCreatePageLayout(VLayout pageLayout) {
		TabSet reportTabSet = new TabSet();
		reportTabSet.setTabBarPosition(Side.TOP);
		reportTabSet.setTabBarThickness(25);
		reportTabSet.setPaneContainerClassName("unBorderBottom");
		reportTabSet.setWidth100();
		reportTabSet.setHeight100();

		// 简报预览
		Tab briefTab = new Tab("巡检报告-简报");
		briefHtmlPane = new HTMLPane();
		briefHtmlPane.setWidth100();
		briefHtmlPane.setHeight100();
		// PAGE makes the pane load setContentsURL targets as full pages, which the HTML reports
		// set in afterCurrentPageShow need.
		briefHtmlPane.setContentsType(ContentsType.PAGE);
		briefTab.setPane(briefHtmlPane);

		// 详情预览(数据库维度)
		Tab detailDbTab = new Tab("巡检报告-详情(数据库维度)");
		detailDbHtmlPane = new HTMLPane();
		detailDbHtmlPane.setWidth100();
		detailDbHtmlPane.setHeight100();
		detailDbHtmlPane.setContentsType(ContentsType.PAGE);
		detailDbHtmlPane.setStyleName("0px");
		detailDbTab.setPane(detailDbHtmlPane);

		// 详情预览(巡检项维度)
		Tab detailTaskTab = new Tab("巡检报告-详情(巡检项维度)");
		detailTaskHtmlPane = new HTMLPane();
		detailTaskHtmlPane.setWidth100();
		detailTaskHtmlPane.setHeight100();
		detailTaskHtmlPane.setContentsType(ContentsType.PAGE);
		detailTaskHtmlPane.setStyleName("0px");
		detailTaskTab.setPane(detailTaskHtmlPane);

		// dmini全部配置预览
		Tab dminiTab = new Tab("巡检报告-dmini全部配置");
		dminiHtmlPane = new HTMLPane();
		dminiHtmlPane.setWidth100();
		dminiHtmlPane.setHeight100();
		dminiHtmlPane.setContentsType(ContentsType.PAGE);
		dminiHtmlPane.setStyleName("0px");
		dminiTab.setPane(dminiHtmlPane);

		final IButton downloadButton = new IButton("下载巡检报告");
		downloadButton.setHeight100();
		downloadButton.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {
				// The prefix is read at click time, so it matches whichever execution result is
				// current when the user clicks.
				final String filePrefix = inspect.getLastExecuteResult().getReportFileName();

				// The button stays disabled until either callback re-enables it, so repeated
				// clicks cannot start several zip requests at once.
				downloadButton.disable();
				inspectService.zipInspectReportFiles(inspectId, filePrefix, new AsyncCallback<String>() {

					@Override
					public void onSuccess(String result) {
						downloadButton.enable();
						// The identity is the inspect id and the server's returned file name
						// joined by "/", for example "42/" followed by the result.
						String identity = new StringBuilder().append(inspectId).append("/").append(result).toString();
						// The last character of the prefix is dropped and ".zip" is added, so a
						// prefix "report_" gives "report.zip"; an empty prefix would make
						// substring throw.
						String customFileName = new StringBuilder().append(filePrefix.substring(0, filePrefix.length() - 1)).append(".zip").toString();
						List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
						params.add(new Pair<String, String>("module", DemModule.INSPECT_DB.toString()));
						params.add(new Pair<String, String>("identity", identity));
						params.add(new Pair<String, String>("customFileName", customFileName));
						// The download request goes to "fileDownload" with the module, identity
						// and customFileName pairs built above.
						Download2File downloadFile = new Download2File("fileDownload", params);
						downloadFile.download();
					}

					@Override
					public void onFailure(Throwable caught) {
						downloadButton.enable();
						SimpleMessageDialog.openError("下载巡检报告失败!", caught);
					}
				});
			}
		});

		reportTabSet.addTab(briefTab);
		reportTabSet.addTab(detailDbTab);
		reportTabSet.addTab(detailTaskTab);
		reportTabSet.addTab(dminiTab);
		// The download button sits in the tab bar after the scroller and picker controls, so it is
		// visible from every tab.
		reportTabSet.setTabBarControls(TabBarControls.TAB_SCROLLER, TabBarControls.TAB_PICKER, downloadButton);

		pageLayout.addMember(reportTabSet);
	}
}
