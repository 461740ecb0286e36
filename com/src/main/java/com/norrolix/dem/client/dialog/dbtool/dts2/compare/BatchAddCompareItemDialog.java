/*
 * Shows a small form with a one-option match-strategy radio group and an ignore-case checkbox, and
 * on OK asks the server to batch-add compare items for the stored plugin id. A caller may preset
 * the checkbox through isIgnoreCase, and initDialog copies that preset into the widget. Only the
 * checkbox state reaches the server; the radio value is never read. When the call succeeds, the
 * dialog destroys itself and then calls the empty afterOk hook for subclasses.
 */
package com.norrolix.dem.client.dialog.dbtool.dts2.compare;

import com.norrolix.common.gwt.gui.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.service.dbtool.dts.IDtsService2;
import com.norrolix.dem.client.service.dbtool.dts.IDtsService2Async;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.CanvasItem;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.RadioGroupItem;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class BatchAddCompareItemDialog extends BaseDialog {
	
	protected RadioGroupItem nameCompareRadio;
	protected CheckboxItem ignoreCaseButton;
	
	/**
	 * Key of the only radio option and also its default, so the group always starts with this
	 * option selected.
	 */
	protected static final String NAMEMATCH = "name mathc";
	
	/**
	 * Preset for the checkbox. It is copied into the widget only in initDialog, so changing it
	 * after that has no visible effect.
	 */
	private boolean ignoreCase = false;
			
	
	private long pluginId;
	
	protected IDtsService2Async dtsService = (IDtsService2Async)GWT.create(IDtsService2.class);
	
	public BatchAddCompareItemDialog(long pluginId){
		this.pluginId = pluginId;
	}
	
	@Override
	protected String getDialogTitle() {
		return "批量添加对比对象";
	}
	
	@Override
	protected void createDialogArea(VLayout layout) {
		super.createDialogArea(layout);
		CanvasItem item=new CanvasItem();  
		item.setShowTitle(false);  
		item.setWidth("*");  
		
		DynamicForm form=new DynamicForm();  
		form.setWidth100();
		form.setTitleAlign(Alignment.LEFT);
		form.setPadding(0);
		
		item.setCanvas(form);
		
		List<FormItem> items =new ArrayList<FormItem>();  
		
		nameCompareRadio = new RadioGroupItem();
		nameCompareRadio.setTitle("对象匹配策略");
		nameCompareRadio.setShowTitle(true);
		nameCompareRadio.setWrapTitle(false);
		nameCompareRadio.setVertical(false);
		
		LinkedHashMap<String, String> valueMap = new LinkedHashMap<String, String>();
		valueMap.put(NAMEMATCH, "按名称匹配对比");
		
		nameCompareRadio.setValueMap(valueMap);
		nameCompareRadio.setDefaultValue(NAMEMATCH);
		nameCompareRadio.setWidth("*");
		
		items.add(nameCompareRadio);  
		
		ignoreCaseButton = new CheckboxItem();
		ignoreCaseButton.setTitle("忽略大小写");
		ignoreCaseButton.setShowTitle(true);
		ignoreCaseButton.setWrapTitle(false);
		ignoreCaseButton.setStartRow(false);
		ignoreCaseButton.setEndRow(false);
		ignoreCaseButton.setWidth("*");
		
		items.add(ignoreCaseButton);
		
		form.setFields(items.toArray(new FormItem[0]));  
		
		layout.addMember(form);
	}

	@Override
	public void initDialog() {
		// Dereferences ignoreCaseButton, so this must run after createDialogArea has built the
		// checkbox.
		ignoreCaseButton.setValue(ignoreCase);
	}

	@Override
	protected int getDialogSize() {
		return 1;
	}

	/**
	 * Acts as a setter for the preset. Call it before initDialog for the value to show in the
	 * checkbox.
	 */
	public void isIgnoreCase(boolean ignoreCase) {
		this.ignoreCase = ignoreCase;
	}

	/**
	 * Boolean.TRUE.equals turns a null checkbox value into false, so the service always gets a
	 * plain true or false.
	 */
	@Override
	protected void okPressed() {
		// Sends the checkbox's current state, so a user toggle made in the dialog is passed.
		dtsService.compareAddItems(pluginId, Boolean.TRUE.equals(ignoreCaseButton.getValueAsBoolean()), new AsyncCallback<Void>() {

			@Override
			public void onFailure(Throwable caught) {
				// On failure the dialog stays open; neither destroy nor afterOk runs.
				SimpleMessageDialog.openError("服务器内部错误", caught);
			}

			@Override
			public void onSuccess(Void result) {
				// The dialog is destroyed before the hook runs, so an afterOk override sees it
				// already closed.
				destroy();
				
				afterOk();
			}
		});
		
	}
	
	/**
	 * No-op hook, called only after the server call succeeds.
	 */
	public void afterOk(){
		
	}
}
