/*
 * Shows the summary step of a deploy wizard. It has a read-only text area filled with the deploy
 * metadata text from the deploy service, and a description line that holds an export link and, in
 * test run mode, a warning icon. Those links run as plain JavaScript, so two static methods are
 * published on the window, and each instance registers itself in a static map under a generated id
 * that the link carries. Before the wizard moves on, the remote agents check the endpoint
 * parameters, then the deploy service creates the tasks. The tasks are stored in the shared
 * metadata, and the step passes only when at least one task exists.
 */
package com.norrolix.dem.client.panel.dbtool.deploy.wizard;

import com.norrolix.agent.plugin.deploy.model.DeployShowableTask;
import com.norrolix.common.cutil.CIDGenerator;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.util.ExportUtil;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMainframe;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMetaData;
import com.norrolix.dem.client.model.dbtool.deploy.rac.DeployRacMetaData;
import com.norrolix.dem.client.service.IDMAgentServiceClientService;
import com.norrolix.dem.client.service.IDMAgentServiceClientServiceAsync;
import com.norrolix.dem.client.service.dbtool.deploy.IDeployService;
import com.norrolix.dem.client.service.dbtool.deploy.IDeployServiceAsync;
import com.norrolix.dem.shared.DEM;
import com.norrolix.dem.shared.RunMode;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.FormItemValueFormatter;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeploySummaryPage extends BaseDeployPage {

	static {
		// Runs once at class initialization, before any instance exists, so the window functions
		// are in place before any description link or warning icon can be clicked.
		exportJsFunctions();
	}

	/** Makes the static handlers that this class's generated links call (javascript:...) reachable from the page. */
	private static native void exportJsFunctions() /*-{
		$wnd.exportDeployMetadata = $entry(function(a0) { @com.norrolix.dem.client.panel.dbtool.deploy.wizard.DeploySummaryPage::exportDeployMetadata(Ljava/lang/String;)(a0); });
		$wnd.showWarningInfoBeforeDeploy = $entry(function(a0) { @com.norrolix.dem.client.panel.dbtool.deploy.wizard.DeploySummaryPage::showWarningInfoBeforeDeploy(Ljava/lang/String;)(a0); });
	}-*/;

	/**
	 * Assigned only in doCreatePageLayout; the service callbacks and the static export handler
	 * read it, so the layout must be built before those run.
	 */
	private TextAreaItem textItem;
	
	private IDeployServiceAsync deployService = GWT.create(IDeployService.class);
	
	/**
	 * Lets the global JavaScript handlers, which receive only a string id, reach the instance that
	 * rendered the link; entries are added in the constructor and removed in destroy.
	 */
	public static Map<String,DeploySummaryPage> deploySummaryPageMap = new HashMap<String,DeploySummaryPage>(32);
	
	private String pageId;
	
	protected IDMAgentServiceClientServiceAsync dmagentService = GWT
			.create(IDMAgentServiceClientService.class);
	
	public DeploySummaryPage(DeployMetaData metaData) {
		super(IDeployPageConstant.PAGE_SUMMARY, metaData);
		// Used both as the registry key and inside the export link's JavaScript call.
		this.pageId = CIDGenerator.generate();
		deploySummaryPageMap.put(pageId, this);
		
		setTitle("详情总览");
		setDescription(getDefaultDescription());
	}
	
	/**
	 * Builds HTML rather than plain text. For a page id abc the result is the title, four HTML
	 * blank spaces, then an anchor whose href is javascript:exportDeployMetadata('abc').
	 */
	private String getDefaultDescription(){
		StringBuilder sb = new StringBuilder();
		sb.append("详情总览").append(CStringUtil.getHtmlBlankSpace(4));
		sb.append("<a href=\"javascript:exportDeployMetadata('");
		sb.append(getPageId());
		sb.append("')\">");
		sb.append("导出");
		sb.append("</a>");
		return sb.toString();
	}
	
	@Override
	public void destroy() {
		// Removing the entry before the parent teardown means a link clicked later finds no page
		// and the export does nothing.
		deploySummaryPageMap.remove(this.pageId);
		super.destroy();
	}

	@Override
	public void beforeNextPageShow(final BooleanCallback callback) {
		
		// Type 5 takes the RAC check, which casts the metadata to DeployRacMetaData, so metadata
		// of that type must be that class or the cast throws.
		if(metaData.getType() == 5){
			dmagentService.checkDeployRacEpParamForRemote(metaData.getDeployMainframes(), 
					((DeployRacMetaData)metaData).isUseAsm(), ((DeployRacMetaData)metaData).isHasRaw(),
					((DeployRacMetaData)metaData).getShareDisk(), createCheckAsyncCallback(callback));
		}else{
			dmagentService.checkDeployEpParamForRemote(metaData.getDeployMainframes(), 
					metaData.isPs(), metaData.getType(), metaData.isDeployAsService(), 
					createCheckAsyncCallback(callback));
		}
	}
	
	/**
	 * Chains the remote parameter check to task creation; every failure path shows an error and
	 * answers false, so the wizard stays on this page.
	 */
	private AsyncCallback<List<DeployMainframe>> createCheckAsyncCallback(final BooleanCallback callback){
		return new AsyncCallback<List<DeployMainframe>>() {
			
			@Override
			public void onSuccess(List<DeployMainframe> result) {
				deployService.createDeployTasks(metaData, new AsyncCallback<DeployShowableTask[]>() {
					
					@Override
					public void onSuccess(DeployShowableTask[] result) {
						// A null or empty task array counts as failure, which keeps the
						// first-element read below safe.
						if(result == null || result.length == 0){
							SimpleMessageDialog.openError("没有任务可执行!");
							callback.execute(false);
						}else{
							metaData.setTasks(result);
							// The executor id is taken from the first task only.
							metaData.setExecutorId(result[0].getExecuteId());
							callback.execute(true);
						}
					}
					
					@Override
					public void onFailure(Throwable t) {
						SimpleMessageDialog.openError("创建任务失败!", t);
						callback.execute(false);
					}
				});
			}
			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError(caught.getMessage(),caught);
				callback.execute(false);
			}
		};
	}
	
	@Override
	public void afterCurrentPageShow() {
		
		List<DeployMainframe> deployMainframes = metaData.getDeployMainframes();
		List<String> ipList = new ArrayList<String>();
		// Each mainframe goes to groupEpByWatch, and its host is added to the list in the same
		// order.
		for(DeployMainframe mainframe : deployMainframes){
			metaData.groupEpByWatch(mainframe);
			ipList.add(mainframe.getHost());
		}
		
		// The warning lookup happens only in TEST run mode; in other modes the description keeps
		// just the export link.
		if(RunMode.TEST == DEM.RUN_MODE){
			dmagentService.getWarningInfoBeforeDeploy(ipList, new AsyncCallback<String>() {
				// A failed lookup leaves the description unchanged.
				public void onFailure(Throwable caught) {
				}
				public void onSuccess(String result) {
					if(CStringUtil.isNotEmpty(result)){
						StringBuilder sb = new StringBuilder();
						// Rebuilt from the default text so the export link stays ahead of the
						// warning icon.
						sb.append(getDefaultDescription());
						// The warning is escaped so it survives as a single-quoted JavaScript
						// argument inside the double-quoted onclick attribute; a result of a'b is
						// passed as 'a\'b'.
						sb.append(CStringUtil.getHtmlBlankSpace(4)).append("<img onclick=\"javascript:showWarningInfoBeforeDeploy('").append(escapeForJsAttribute(result)).append("')\" alt=\"\" src=\"images/warning.png\">");
						setDescription(sb.toString());
					}
				}
			});
		}
		
		// Runs independently of the warning lookup, so the two responses may arrive in either
		// order.
		deployService.getMetadataText(metaData, new AsyncCallback<String>() {
			
			@Override
			public void onSuccess(String result) {
				textItem.setValueFormatter(new FormItemValueFormatter(){
					public String formatValue(Object value, Record record,
							DynamicForm form, FormItem item) {
						return null;
					} });
				textItem.setValue(result);
			}
			@Override
			public void onFailure(Throwable caught) {
				// On failure this message becomes the text area's value, and it is what the export
				// link would then save.
				textItem.setValue("获取详情总览出错!");
			}
		});
	}

	/**
	 * Escapes text for a single-quoted JavaScript string inside a double-quoted HTML attribute.
	 */
	private static String escapeForJsAttribute(String text){
		// One pass, character by character, so replacement text is never escaped a second time.
		// For It's <b> the output is It\'s &lt;b&gt;. The browser decodes the entities when
		// reading the attribute, then JavaScript reads the backslash escapes.
		StringBuilder sb = new StringBuilder();
		for(int i = 0; i < text.length(); i++){
			char c = text.charAt(i);
			switch(c){
			case '\\': sb.append("\\\\"); break;
			case '\'': sb.append("\\'"); break;
			case '\n': sb.append("\\n"); break;
			case '\r': sb.append("\\r"); break;
			case '&': sb.append("&amp;"); break;
			// A raw double quote would end the onclick attribute early, so it becomes an entity.
			case '"': sb.append("&quot;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	@Override
	protected void doCreatePageLayout(VLayout pageLayout) {
		// A single column stretched to the full layout, so the one text area takes all the space.
		DynamicForm form = new DynamicForm();
		form.setNumCols(1);
		form.setTitleAlign(Alignment.LEFT);
		form.setCellPadding(3);
		form.setPadding(5);
		form.setCellBorder(0);
		form.setWidth100();
		form.setHeight100();
		pageLayout.addMember(form);
		
		textItem = new TextAreaItem();
		// Disabled so the text cannot be edited; the export still reads its value through
		// getValueAsString.
		textItem.setDisabled(true);
		textItem.setShowTitle(false);
		textItem.setColSpan(1);
		textItem.setWidth("*");
		textItem.setHeight("100%");
		form.setFields(textItem);
	}
	
	
	/**
	 * <p>描述：显示遮罩</p>
	 */
	protected void showExportMask(){
		// Covers the container shared with the other wizard pages, not just this form.
		getContainer().showMask();
	}
	
	/**
	 * <p>描述：去除遮罩</p>
	 */
	protected void hideExportMask(){
		getContainer().hideMask();
	}
	
	public static void exportDeployMetadata(String pageID){
		// A null result, for an unknown id or a destroyed page, makes the click do nothing.
		DeploySummaryPage summaryPage = deploySummaryPageMap.get(pageID);
		if(summaryPage != null){
			// The file is named from the cluster name, so a cluster c1 exports to c1.txt holding
			// the text area's current value.
			ExportUtil.exportTxt(summaryPage.metaData.getClusterName()+".txt", summaryPage.textItem.getValueAsString());
		}
	}
	
	public static void showWarningInfoBeforeDeploy(String warning){
		// Both null and empty warnings are ignored without opening a dialog.
		if(CStringUtil.isEmpty(warning)){
			return;
		}
		SimpleMessageDialog.openWarning(warning);
	}

	/**
	 * This id is embedded in the export link and is the key into deploySummaryPageMap.
	 */
	public String getPageId() {
		return pageId;
	}
}
