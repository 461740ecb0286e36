/*
 * Wizard page for comparison options. It lays out a two-column form with the object-selection
 * items and a strategy area, loads values from the metadata config when shown, and writes them
 * back before moving on. Leaving the page is gated: checked() must pass, then the config is sent
 * with dtsService.configConfigPage, and the wizard callback gets true only on success. The
 * continue-on-error checkbox is built only when supportContinueWhenError allows it, so every use
 * of it is null-checked.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.compare;

import com.norrolix.common.gwt.gui.wizard.IWizardPage;
import com.norrolix.dem.client.model.dbtool.dts2.DtsCMetaData;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.BaseConfigPage;
import com.norrolix.dts.core.model.BaseConfigMode;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.CanvasItem;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.SpacerItem;
import com.smartgwt.client.widgets.form.fields.StaticTextItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.List;

public class BaseCompareConfigPage extends BaseConfigPage {
	/**
	 * Stays null when supportContinueWhenError returns false.
	 */
	protected CheckboxItem continueWhenErrorItem;
	protected TextItem compareMaxTaskThreadsItem;
	

	public BaseCompareConfigPage() {
		setTitle("对比选项");
		setDescription("配置获取对象的方式和对比策略");
	}
	
	@Override
	public void afterCurrentPageShow() {
		DtsCMetaData metaData = getMetaData();
		BaseConfigMode configMode =
				metaData.<BaseConfigMode> getConfig();
		
		fillSelectTypeComposite();
		if(continueWhenErrorItem != null) {
			continueWhenErrorItem.setValue(configMode.isContinueWhenError());
		}
	}
	
	@Override
	public void beforeNextPageShow(final BooleanCallback callback) {
		// A failed check reports false at once, without saving or calling the service.
		if(!checked()) {
			callback.execute(false);
			return;
		}
		DtsCMetaData metaData = getMetaData();
		BaseConfigMode configMode =
				metaData.<BaseConfigMode> getConfig();

		// Writes the page's values into the same config object that is sent below, so this must
		// run before the service call.
		setSelectType();
		if(continueWhenErrorItem != null) {
			configMode.setContinueWhenError(continueWhenErrorItem.getValueAsBoolean());
		}
	
		
		dtsService.configConfigPage(getDtsModeType(), getMetaData()
				.getPluginId(), metaData, new AsyncCallback<Void>() {

			public void onSuccess(Void result) {
				callback.execute(true);
			}

			// A failed call reports false, so the wizard does not move on.
			public void onFailure(Throwable caught) {
				callback.execute(false);
			}
		});
	}
	
	
	
	
	protected boolean checked() {
		return checkSelectTypeItem();
	}

	@Override
	protected void doCreatePageLayout(VLayout pageLayout) {

		DynamicForm form = new DynamicForm();
		form.setWidth100();
		form.setHeight100();
		form.setNumCols(2);
		form.setTitleAlign(Alignment.LEFT);
		form.setPadding(5);
		pageLayout.addMember(form);

		List<FormItem> items = new ArrayList<FormItem>();
		
		items.addAll(createSelectObjectTypeItem(true,false));
		
		// The title spans both columns; the spacer then fills the first column so the strategy
		// area sits in the second.
		StaticTextItem strategyTitleItem = new StaticTextItem();
		strategyTitleItem.setTitle("对比策略");
		strategyTitleItem.setColSpan(2);
		strategyTitleItem.setWrapTitle(false);
		items.add(strategyTitleItem);
		
		SpacerItem spacerItem2 = new SpacerItem();
		spacerItem2.setColSpan(1);
		items.add(spacerItem2);
		
		CanvasItem strategyItem = createStragetyItem();
		strategyItem.setShowTitle(false);
		strategyItem.setColSpan(1);
		strategyItem.setWidth("*");
		items.add(strategyItem);
		
		form.setItems(items.toArray(new FormItem[] {}));

		// Runs only after the items have been placed in the form.
		initSelectTypeItem();
	}
	
	@Override
	public IWizardPage getNextPage() {
		if(selectObjectTypeItem != null) {
			// Expects the selection item to hold a numeric string. The value 4 routes to the
			// "Object_strategy" page, and any other value uses the parent's choice.
			int type = Integer.parseInt(selectObjectTypeItem.getValueAsString());
			if(type == 4) {
				return getWizard().getPage("Object_strategy");
			}
		}
		return super.getNextPage();
	}
	
	protected boolean supportContinueWhenError() {
		// Returns false when either side's type is 16, which leaves the strategy form with no
		// items.
		if(getPluginer().getDestType() == 16 
				|| getPluginer().getSourceType() == 16) {
			return false;
		}
		return true;
	}
	
	private CanvasItem createStragetyItem() {
		CanvasItem item = new CanvasItem();
		
		DynamicForm form = new DynamicForm();
		form.setWidth100();
		form.setHeight100();
		form.setNumCols(2);
		
		item.setCanvas(form);
		
		List<FormItem> items = new ArrayList<FormItem>();

		if(supportContinueWhenError()) {
			continueWhenErrorItem = new CheckboxItem();
			continueWhenErrorItem.setTitle("出错后继续执行");
			continueWhenErrorItem.setShowTitle(false);
			continueWhenErrorItem.setWrapTitle(false);
			continueWhenErrorItem.setColSpan(2);
			items.add(continueWhenErrorItem);
		}
		// With no supported option the list is empty, so the nested form has no items.
		form.setItems(items.toArray(new FormItem[] {}));
		
		return item;
	}
	
	@Override
	protected void doFillPage(BaseConfigMode configMode) {
		// Copies only the object-selection type, the import file settings and the uppercase flag
		// into this page's config; the continue-on-error flag is not taken from configMode.
		BaseConfigMode thisConfigMode = getMetaData().<BaseConfigMode> getConfig();
		
		thisConfigMode.setSelectObjectType(configMode.getSelectObjectType());
		thisConfigMode.setImportFilePath(configMode.getImportFilePath());
		thisConfigMode.setImportColumnSeparator(configMode.getImportColumnSeparator());
		thisConfigMode.setImportFileEncode(configMode.getImportFileEncode());
		thisConfigMode.setImportTextQuote(configMode.getImportTextQuote());
		
		thisConfigMode.setDestObjectNameToUpperCase(configMode.isDestObjectNameToUpperCase());
	}
}
