/*
 * Dialog that edits one transform item's migration settings and, when asked, copies the chosen
 * settings onto other items of the same type. Pressing OK sends the edited item to the service
 * with configItem. If that call succeeds and the checkbox is ticked, it calls applyToOthers and
 * then updates the matching local items with applyOneTransformItem. The checkbox handler fills the
 * shared fields applyOtherTransformItems and applyTransformStrategies from an
 * ObjectStrategyListDialog, and the OK path reads those fields later. The dialog is destroyed only
 * when every server call has succeeded; on any failure the buttons are enabled again.
 */
package com.norrolix.dem.client.dialog.dbtool.dts2.transform;

import com.norrolix.common.gwt.gui.CommonButton;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dbtool.dts2.DtsCMetaData;
import com.norrolix.dem.client.model.dbtool.dts2.DtsModeType;
import com.norrolix.dem.client.model.dbtool.dts2.ShowablePluginer;
import com.norrolix.dem.client.service.dbtool.dts.IDtsService2;
import com.norrolix.dem.client.service.dbtool.dts.IDtsService2Async;
import com.norrolix.dts.core.model.Table;
import com.norrolix.dts.core.model.TransformItem;
import com.norrolix.dts.core.model.TransformStrategy;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.CheckBox;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.layout.HLayout;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

// 转换映射设置对话框
public class MappingDialog extends BaseDialog {
	protected ShowablePluginer transformer;
	/**
	 * Identifies the transform task, and is passed as the id in every service call this dialog
	 * makes.
	 */
	protected long transformId;
	protected TransformItem mappingTransformItem;//当前映射的
	protected TransformItem mappingShowableTransformItem;
	/**
	 * Ids picked in the strategy list dialog. It is null until a choice is made and is reset to
	 * null on cancel.
	 */
	protected Long[] applyOtherTransformItems;//应用到的其他对象
	protected boolean createApplyToOthersCheckBtn = true;
	protected CheckBox applyToOthersCheckBtn;
	protected Set<TransformStrategy> applyTransformStrategies;
	protected DtsCMetaData metaData;
	protected IDtsService2Async dtsService = GWT.create(IDtsService2.class);
	/**
	 * Local items that may receive the applied settings; only those whose id is in
	 * applyOtherTransformItems are changed.
	 */
	protected TransformItem[] sameTypeTransformItems;
	public MappingDialog(){
	}
	
	public void setTransformer(ShowablePluginer transformer){
		this.transformer = transformer;
	}
	
	public void setMetaData(DtsCMetaData metaData) {
		this.metaData = metaData;
	}

	public void setMappingTransformItem(TransformItem mappingTransformItem) {
		this.mappingTransformItem = mappingTransformItem;
	}


	public long getTransformId() {
		return transformId;
	}

	public void setTransformId(long transformId) {
		this.transformId = transformId;
	}
	
	protected int getDialogSize() {
		return 5;
	}

	protected void getDialogWidthAndHeight() {
		// Fixed size of 1000 by 750.
		this.setWidth(1000);
		this.setHeight(750);
	}
	
	@Override
	protected void okPressed() {
		// Runs only after checkFields passed and the buttons were disabled by the OK click
		// handler.
		configTransformItem();
	}
	
	public void setSameTypeTransformItems(TransformItem[] sameTypeTransformItems) {
		this.sameTypeTransformItems = sameTypeTransformItems;
	}
	
	protected void configTransformItem(){
		// The item is saved first. Applying to others is tried only after this save succeeds, so a
		// failed save never spreads settings to other items.
		dtsService.configItem(DtsModeType.TRANSFORM,transformId, mappingTransformItem, new AsyncCallback<Void>() {
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("服务器内部错误!",caught);
				enableButtonsAndHideWaiting();
			}
			public void onSuccess(Void result) {
				// The box is read at response time, so unticking it after a selection skips the
				// apply step even if ids are still stored.
				if(applyToOthersCheckBtn.getValue()){
					dtsService.applyToOthers(DtsModeType.TRANSFORM,transformId, mappingTransformItem, applyOtherTransformItems, applyTransformStrategies, new AsyncCallback<Void>() {
						
						@Override
						public void onSuccess(Void result) {
							// The server call covers the ids in applyOtherTransformItems, and
							// this loop updates the local sameTypeTransformItems copies with those
							// ids; a null array here throws before destroy is reached.
							for(TransformItem transformItem:sameTypeTransformItems){
								if(Arrays.asList(applyOtherTransformItems).contains(transformItem.getId()))
									applyOneTransformItem(transformItem,mappingTransformItem,applyTransformStrategies);
							}
							// The dialog closes only after the chosen local copies are updated; on
							// failure it stays open with the error shown.
							destroy();
						}
						
						@Override
						public void onFailure(Throwable caught) {
							SimpleMessageDialog.openError("应用到其他出错!",caught);
							enableButtonsAndHideWaiting();
						}
					});
				}else{
					destroy();
				}
			}
		});
	}
	
	/**
	 * Copies settings from the source item onto one target. Two settings follow the chosen
	 * strategies and the rest are always copied. For example, with strategies {USE_FLDR} the
	 * loader parameters are copied, the partition-as-list flag stays as it was, and all batch,
	 * fetch, buffer, LOB and parallel counts are still overwritten.
	 */
	protected void applyOneTransformItem(TransformItem transformItem,
			TransformItem mappingTransformItem,
			Set<TransformStrategy> applyTransformStrategies) {
		// The target item takes its own copy of the chosen strategy set, so later changes to one
		// item's set do not show up on the others.
		transformItem.setTransformStrategies(new HashSet<TransformStrategy>(applyTransformStrategies));
		if(applyTransformStrategies.contains(TransformStrategy.USE_FLDR)){
			transformItem.setFloaderPara(mappingTransformItem.getFloaderPara());
		}
		// Both destination objects are cast to Table here, so this branch assumes table-type
		// items.
		if(applyTransformStrategies.contains(TransformStrategy.PARTITION_AS_LIST)){
			((Table)transformItem.getDestObject()).setPatitionAsList(((Table)mappingTransformItem.getDestObject()).isPatitionAsList());
		}
		// These sizes and parallel counts are copied whatever strategies were chosen.
		transformItem.setBatchSize(mappingTransformItem.getBatchSize());
		transformItem.setFetchSize(mappingTransformItem.getFetchSize());
		transformItem.setBufSize(mappingTransformItem.getBufSize());
		transformItem.setBatchSize_lob(mappingTransformItem.getBatchSize_lob());
		transformItem.setBufSize_lob(mappingTransformItem.getBufSize_lob());
		transformItem.setFetchSize_lob(mappingTransformItem.getFetchSize_lob());
		transformItem.setParallelExpNum(mappingTransformItem.getParallelExpNum());
		transformItem.setParallelImpNum(mappingTransformItem.getParallelImpNum());
	}

	protected String getDialogImg() {
		return Images.CONFIG_EDIT;
	}

	protected String getDialogTitle() {
		return "迁移配置";
	}
	
	@Override
	protected void createButton(HLayout hlayout) {
			// The checkbox is created on every call, so configTransformItem can read it without a
			// null check.
			applyToOthersCheckBtn = new CheckBox();
			applyToOthersCheckBtn.setText("应用当前选项到其它同类对象");
			applyToOthersCheckBtn.setWordWrap(false);
			hlayout.addMember(applyToOthersCheckBtn);
			applyToOthersCheckBtn.addClickHandler(new ClickHandler() {
				@Override
				public void onClick(ClickEvent event) {
					// Only a tick opens the selector. Unticking leaves the stored ids and
					// strategies as they are.
					if(applyToOthersCheckBtn.getValue()){
						// An invalid form clears the box again, so pressing OK never applies
						// with null ids and strategies.
						if(!checkFields()){
							applyToOthersCheckBtn.setValue(false);
							return;
						}
						// The selector starts from the current item's strategies and item type, so
						// it offers strategies and objects that match this item.
						ObjectStrategyListDialog objListDialog = new ObjectStrategyListDialog(DtsModeType.TRANSFORM,transformId, mappingTransformItem.getTransformStrategies(), null,mappingTransformItem.getItemType()) {
							@Override
							protected void afterOk(List<Long> selectedTransformItemList,
									Set<TransformStrategy> selectStrategies,String customDestSchemaName) {
								applyOtherTransformItems = selectedTransformItemList.toArray(new Long[selectedTransformItemList.size()]);
								applyTransformStrategies = selectStrategies;
								// A selection with no objects or no strategies would have nothing
								// to apply, so the box is cleared.
								if(applyOtherTransformItems.length==0||applyTransformStrategies.size()==0){
									applyToOthersCheckBtn.setValue(false);
								}
							}
							@Override
							protected void cancle() {
								super.cancle();
								applyOtherTransformItems = null;
								applyTransformStrategies = null;
								applyToOthersCheckBtn.setValue(false);
							}
						};
						objListDialog.draw();
					}
				}
			});
		Label fillerLabel = new Label();
		// Takes up the free width, which pushes the OK and Cancel buttons to the right.
		fillerLabel.setWidth100();
		fillerLabel.setHeight(32);
		hlayout.addMember(fillerLabel);
		
		okButton = new CommonButton(getOKButtonTitle(), 0);
		okButton.setWidth(100);
		okButton.setHeight(25);
		okButton.focus();
		hlayout.addMember(okButton);
		okButton.addClickHandler(new com.smartgwt.client.widgets.events.ClickHandler(){
			public void onClick(com.smartgwt.client.widgets.events.ClickEvent event) {
				if(checkFields()){
					// Disabling before the call stops a second click from sending another save
					// while one is still in progress.
					disableButtonsAndShowWaiting();
					okPressed();
				}
			}});
		
		Label label = new Label();
		label.setWidth(20);
		label.setHeight(32);
		hlayout.addMember(label);
		
		cancleButton = new CommonButton(getCancleButtonTitle(), 0);
		cancleButton.setWidth(100);
		cancleButton.setHeight(25);
		cancleButton.addClickHandler(new com.smartgwt.client.widgets.events.ClickHandler(){
			public void onClick(com.smartgwt.client.widgets.events.ClickEvent event) {
				// canCancle can veto closing. cancle runs before destroy so that its cleanup
				// happens while the dialog still exists.
				if(canCancle()){
					cancle();
					destroy();
				}
			}});
		hlayout.addMember(cancleButton);
		
		label = new Label();
		label.setWidth(20);
		label.setHeight(32);
		hlayout.addMember(label);
	}
	@Override
	public void enableButtonsAndHideWaiting() {
		if(okButton!=null){
			okButton.enable();
		}
		if(cancleButton!=null){
			cancleButton.enable();
		}
		
	}
	@Override
	public void disableButtonsAndShowWaiting() {
		if(okButton!=null){
			okButton.disable();
		}
		if(cancleButton!=null){
			cancleButton.disable();
		}
	}
	
}
