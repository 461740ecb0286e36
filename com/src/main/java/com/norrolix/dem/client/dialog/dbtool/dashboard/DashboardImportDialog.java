/*
 * Imports a dashboard from a JSON file. Picking the file reads it in the browser and sends its
 * text to the server, which returns the parsed Dashboard or null. A non-null result is kept in the
 * public dashboard field. checkFields refuses OK until such a result exists and a non-blank name
 * is entered, then overwrites the parsed dashboard's name and description with the form values.
 * Because parsing is asynchronous, pressing OK before the first reply arrives finds the field
 * still unset and shows the missing-file error.
 */
package com.norrolix.dem.client.dialog.dbtool.dashboard;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dbtool.dashboard.Dashboard;
import com.norrolix.dem.client.service.dbtool.dashboard.IDashboardService;
import com.norrolix.dem.client.service.dbtool.dashboard.IDashboardServiceAsync;
import com.google.gwt.core.client.JavaScriptObject;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FileItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.layout.VLayout;

/**
 * 联机大盘导入对话框
 */
public class DashboardImportDialog extends BaseDialog {
		
	private FileItem fileItem ;
	private TextItem dashboardNameItem;
	private TextAreaItem dashboardDescItem;
	
	/**
	 * Set only from a non-null server reply; a failed or null reply leaves any earlier dashboard
	 * in place. checkFields writes the name and description into it.
	 */
	public Dashboard dashboard;
	
	private IDashboardServiceAsync dashboardService = (IDashboardServiceAsync) GWT.create(IDashboardService.class);
	
	public DashboardImportDialog() {
		super(1);
	}
	
	@Override
	protected String getDialogTitle() {
		return "导入联机大盘";
	}
	
	@Override
	protected String getDialogImg() {
		return Images.DASHBOARD;
	}
	
	@Override
	protected int getDialogMMCButton() {
		return 4;
	}

	@Override
	protected int getDialogSize() {
		return 4;
	}
	
	@Override
	protected void createDialogArea(VLayout vLayout) {
		DynamicForm form = new DynamicForm();
		form.setWidth100();
		form.setHeight("*");
		form.setTitleAlign(Alignment.LEFT);
		form.setNumCols(2);
		form.setPadding(0);
		//key value间隔控制
		form.setColWidths(new Object[]{70, "*"});
		vLayout.addMember(form);
		
		//大盘json文件
		fileItem = new FileItem();
		// The chooser takes a single file and filters for JSON. The native reader uses only the
		// first selected file in any case.
		fileItem.setAttribute("multiple", false);
		fileItem.setAttribute("accept", "application/json");
		fileItem.setTitle("*json文件");
		fileItem.setWidth("*");
		// Choosing a file immediately sends its text to the server, and the parsed dashboard is
		// kept for the OK check.
		fileItem.addChangedHandler(new ChangedHandler() {
			
			@Override
			public void onChanged(ChangedEvent event) {
				// getJsObj hands the underlying SmartGWT item to the native method, which reaches
				// the file input element through it.
				importDashboard(fileItem.getJsObj(), new AsyncCallback<Dashboard>() {
					
					@Override
					public void onSuccess(Dashboard result) {
						// A null reply means the server could not parse the text. The error is
						// shown, and the field keeps its earlier value, if any.
						if(result==null){
							SimpleMessageDialog.openError("无效的联机大盘json文件!");
							return;
						}
						dashboard = result;
					}
					
					@Override
					public void onFailure(Throwable caught) {
						// Transport or server errors are reported together with their cause;
						// dashboard is not changed.
						SimpleMessageDialog.openError("导入联机大盘失败!", caught);
					}
				});
			}
		});

		//大盘名称
		dashboardNameItem = new TextItem();
		dashboardNameItem.setTitle("*名称");
		dashboardNameItem.setWidth("*");
		
		//描述
		dashboardDescItem = new TextAreaItem();
		dashboardDescItem.setTitle("描述");
		dashboardDescItem.setWidth("*");
		dashboardDescItem.setHeight("*");
		
		form.setFields(new FormItem[]{fileItem, dashboardNameItem, dashboardDescItem});
	}

	/**
	 * Reads the file chosen in the item as text in the browser and sends that text to the server;
	 * with no file chosen the empty text is sent.
	 */
	private native void importDashboard(JavaScriptObject item, AsyncCallback<Dashboard> callback) /*-{
		var service = this.@com.norrolix.dem.client.dialog.dbtool.dashboard.DashboardImportDialog::dashboardService;
		var reader = new $wnd.FileReader();
		reader.onload = $entry(function() {
			service.@com.norrolix.dem.client.service.dbtool.dashboard.IDashboardServiceAsync::importDashboard(Ljava/lang/String;Lcom/google/gwt/user/client/rpc/AsyncCallback;)(reader.result, callback);
		});
		reader.readAsText(item.canvas.getItem(0).getDataElement().files[0] || new $wnd.Blob());
	}-*/;

	@Override
	protected void initDialog() {
	}

	@Override
	protected boolean checkFields() {
		// Still null until a server reply with a parsed dashboard has arrived for a chosen file.
		if(dashboard == null){
			SimpleMessageDialog.openError("文件不能为空!");
			return false;
		}
		
		String name = CStringUtil.trimToEmpty(dashboardNameItem.getValueAsString());
		if(CStringUtil.isEmpty(name)){
			SimpleMessageDialog.openError("名称不能为空!");
			return false;
		}
		
		// The description is optional and may be stored as an empty string.
		String desc = CStringUtil.trimToEmpty(dashboardDescItem.getValueAsString());
		
		// The typed name and description replace whatever the JSON file carried.
		dashboard.name = name;
		dashboard.desc = desc;
		return true;
	}
}
