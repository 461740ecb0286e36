/*
 * Edits the transform strategies of one CompareItem and saves them to the server, optionally
 * copying them to other items of the same type. The header shows the item's source and destination
 * object names, and a checkbox adds or removes COMPARE_DEFINE directly in the item's own strategy
 * set. setMappingCompareItem must be called before the dialog area is built, and setCompareId and
 * setSameTypeCompareItems before OK. On OK, checkFields rebuilds the strategies, okPressed runs
 * the afterOk hook, and configCompareItem chains configItem and then applyToOthers, destroying the
 * dialog only after the last call succeeds. Ticking the apply-to-others box opens
 * ObjectStrategyListDialog, which fills the target ids and strategies.
 */
package com.norrolix.dem.client.dialog.dbtool.dts2.compare;

import com.norrolix.common.gwt.gui.CommonButton;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dbtool.dts2.DtsCMetaData;
import com.norrolix.dem.client.model.dbtool.dts2.DtsModeType;
import com.norrolix.dem.client.model.dbtool.dts2.ShowablePluginer;
import com.norrolix.dem.client.service.dbtool.dts.IDtsService2;
import com.norrolix.dem.client.service.dbtool.dts.IDtsService2Async;
import com.norrolix.dts.core.model.TransformStrategy;
import com.norrolix.dts.core.model.compare.CompareDataConfig;
import com.norrolix.dts.core.model.compare.CompareItem;
import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.CheckBox;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.CanvasItem;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.StaticTextItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CompareConfigDialog extends BaseDialog {
	
	protected StaticTextItem sourceTextItem;
	protected StaticTextItem destTextItem;

	protected CheckboxItem compareDefineButton;

	protected ShowablePluginer comparator;

	protected long compareId;
	
	protected CompareItem mappingCompareItem;

	protected CompareItem mappingShowableCompareItem;

	/**
	 * Item ids picked in ObjectStrategyListDialog. Null until a pick is made, and reset to null
	 * when that dialog is cancelled.
	 */
	protected Long[] applyOtherCompareItems;
	
	protected boolean createApplyToOthersCheckBtn = true;
	
	protected CheckBox applyToOthersCheckBtn;
		
	/**
	 * Strategies picked together with the ids. Null in the same cases as those ids.
	 */
	protected Set<TransformStrategy> applyCompareStrategies;

	protected DtsCMetaData metaData;
	
	protected IDtsService2Async dtsService = (IDtsService2Async)GWT.create(IDtsService2.class);
	
	/**
	 * Local copies of items, updated only after the server's applyToOthers succeeds.
	 */
	protected CompareItem[] sameTypeCompareItems;
	
	public CompareConfigDialog(){
			
	}
	
	public void setComparator(ShowablePluginer comparator) {
		this.comparator = comparator;
	}

	public void setMetaData(DtsCMetaData metaData) {
		this.metaData = metaData;
	}

	public void setMappingCompareItem(CompareItem mappingCompareItem) {
		this.mappingCompareItem = mappingCompareItem;
	}

	public long getCompareId() {
		return compareId;
	}

	public void setCompareId(long compareId) {
		this.compareId = compareId;
	}

	public void setSameTypeCompareItems(CompareItem[] sameTypeCompareItems) {
		this.sameTypeCompareItems = sameTypeCompareItems;
	}
	
	@Override
	protected int getDialogSize() {
		return 4;
	}
	
	/**
	 * The calls are sequential: applyToOthers is sent only after configItem succeeds. Any failure
	 * shows an error and leaves the dialog open.
	 */
	protected void configCompareItem() {
		
		dtsService.configItem(DtsModeType.COMPARE, compareId, mappingCompareItem,
				new AsyncCallback<Void>() {
			
				public void onSuccess(Void result) {
					// The box can only be true with both selections non-empty, because the list
					// dialog's afterOk and cancel untick it otherwise.
					if (applyToOthersCheckBtn.getValue()) {
						dtsService.applyToOthers(DtsModeType.COMPARE, compareId, mappingCompareItem, applyOtherCompareItems, applyCompareStrategies, new AsyncCallback<Void>(){

							@Override
							public void onFailure(Throwable caught) {
								SimpleMessageDialog.openError("应用到其他出错", caught);
							}

							@Override
							public void onSuccess(Void result) {
								// Copies the strategies into each chosen local same-type item to
								// match the server; throws if sameTypeCompareItems was never set.
								for (CompareItem compareItem : sameTypeCompareItems) {
									
									// Does a linear scan of the selected ids for each local item,
									// so the cost is items times selected ids.
									if (Arrays.asList(applyOtherCompareItems).contains(compareItem.getId()))
										applyOneCompareItem(compareItem,mappingCompareItem,applyCompareStrategies);
								}
								
								// Destroyed only after every matching local item has been updated.
								destroy();
							}
							
						});
					}else{
						destroy();
					}
				}
				public void onFailure(Throwable caught) {
					SimpleMessageDialog.openError("服务器内部错误!", caught);
				}
		});

	}


	/**
	 * Replaces the item's strategy set with a copy of the shared set, so each updated item holds
	 * its own Set instance.
	 */
	protected void applyOneCompareItem(CompareItem compareItem,
			CompareItem mappingCompareItem,
			Set<TransformStrategy> applyCompareStrategies) {
		compareItem.setTransformStrategies(new HashSet<TransformStrategy>(applyCompareStrategies));
	}

	@Override
	protected String getDialogImg() {
		return Images.CONFIG;
	}

	@Override
	protected String getDialogTitle() {
		return "对比参数配置";
	}

	@Override
	protected void createDialogArea(VLayout layout) {
		createHeaderArea(layout);
		
	}
	
	protected void createHeaderArea(VLayout layout) {
		
		DynamicForm form=new DynamicForm();  
		form.setWidth100();
		form.setHeight("*");
		form.setTitleAlign(Alignment.LEFT);
		form.setNumCols(2);
		form.setColWidths("50","*");
		form.setPadding(0);
		
		List<FormItem> items =new ArrayList<FormItem>();  
		
		sourceTextItem = new StaticTextItem();
		sourceTextItem.setTitle("源");
		sourceTextItem.setWidth("*");
		items.add(sourceTextItem);
		
		destTextItem = new StaticTextItem();
		destTextItem.setTitle("目的");
		destTextItem.setWidth("*");
		items.add(destTextItem);
		
		// Shows schema.name when a schema is set and the bare name otherwise; for example, schema
		// HR and name EMP show "HR.EMP". A null object leaves the field empty.
		if (mappingCompareItem.getSourceObject()!=null) {
			sourceTextItem
					.setValue(mappingCompareItem.getSourceObject()
							.getSchemaName() != null ? mappingCompareItem
							.getSourceObject().getSchemaName()
							+ "."
							+ mappingCompareItem.getSourceObject().getName()
							: mappingCompareItem.getSourceObject().getName());
		}

		if (mappingCompareItem.getDestObject()!=null) {
			destTextItem.setValue( mappingCompareItem.getDestObject().getSchemaName()!=null? 
					mappingCompareItem.getDestObject().getSchemaName()+"."+mappingCompareItem.getDestObject().getName()
					:mappingCompareItem.getDestObject().getName());
		}
		// Nests the grouped option form in a canvas item spanning both columns of the outer
		// two-column form.
		CanvasItem optionItem=new CanvasItem();  
		optionItem.setShowTitle(false);  
		optionItem.setWidth("*");  
		optionItem.setColSpan(2);
		
		DynamicForm optionForm=new DynamicForm();  
		optionForm.setGroupTitle("对比选项");
		optionForm.setIsGroup(true);  
		optionForm.setWidth100();
		optionForm.setTitleAlign(Alignment.LEFT);
		optionForm.setNumCols(2);
		optionForm.setPadding(0);
		
		optionForm.setFields(createOptionFormItems().toArray(new FormItem[0]));

		optionItem.setCanvas(optionForm);
		
		items.add(optionItem);
			
		// set to form
		form.setFields(items.toArray(new FormItem[items.size()]));
		
		layout.addMember(form);
	}

	/**
	 * The returned list becomes the full field set of the grouped option form.
	 */
	protected List<FormItem> createOptionFormItems() {
		
		List<FormItem> items =new ArrayList<FormItem>();
				
		compareDefineButton = new CheckboxItem();
		compareDefineButton.setTitle("对比定义");
		compareDefineButton.setShowTitle(false);
		compareDefineButton.setWrapTitle(false);
		compareDefineButton.setWidth("*");
		compareDefineButton.setColSpan(1);
		
		compareDefineButton.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				// Each toggle changes mappingCompareItem's strategy set at once, before OK is
				// pressed.
				compareDefineButtonChange(compareDefineButton.getValueAsBoolean());
			}
		});
		
		items.add(compareDefineButton);
		
		return items;
	}

	/**
	 * Needs a non-null strategy set. Adding an element already present leaves the set unchanged.
	 */
	protected void compareDefineButtonChange(Boolean isCompareDefine) {
		if(isCompareDefine){
			mappingCompareItem.getTransformStrategies().add(TransformStrategy.COMPARE_DEFINE);
		}else{
			mappingCompareItem.getTransformStrategies().remove(TransformStrategy.COMPARE_DEFINE);
		}
	}

	@Override
	protected void initDialog() {
		// A null or empty set shows the box unticked.
		Set<TransformStrategy> compareStrategies = mappingCompareItem.getTransformStrategies();
		
		if(compareStrategies!= null && compareStrategies.contains(TransformStrategy.COMPARE_DEFINE)){
			compareDefineButton.setValue(true);
		}else{
			compareDefineButton.setValue(false);
		}
	}

	@Override
	protected void createButton(HLayout hlayout) {
		
		applyToOthersCheckBtn = new CheckBox();
		applyToOthersCheckBtn.setText("应用当前选项到其他同类对象");
		applyToOthersCheckBtn.setWordWrap(false);
		
		hlayout.addMember(applyToOthersCheckBtn);
		
		applyToOthersCheckBtn.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				// checkFields runs first and rebuilds the strategy set from the checkbox, so the
				// list dialog gets the current option state.
				if (applyToOthersCheckBtn.getValue() && checkFields()) {
					ObjectStrategyListDialog objListDialog = new ObjectStrategyListDialog(DtsModeType.COMPARE,compareId,mappingCompareItem.getTransformStrategies(), null,mappingCompareItem.getItemType()) {
						@Override
						protected void afterOk(List<Long> selectedCompareItemList, Set<TransformStrategy> selectStrategies, String customDestSchemaName) {
							// Stores the picks. An empty id list or empty strategy set unticks the
							// box, so OK skips applyToOthers.
							applyOtherCompareItems = selectedCompareItemList.toArray(new Long[selectedCompareItemList.size()]);
							applyCompareStrategies = selectStrategies;
							if (applyOtherCompareItems.length==0 || applyCompareStrategies.size()==0) {
								applyToOthersCheckBtn.setValue(false);
							}
						}
					
						@Override
						protected void cancle() {
							super.cancle();
							applyOtherCompareItems = null;
							applyCompareStrategies = null;
							applyToOthersCheckBtn.setValue(false);
						}
						
					};
					objListDialog.draw();
				} else if (applyToOthersCheckBtn.getValue()) {
					// An invalid form clears the box again, so pressing OK never applies with
					// null ids and strategies.
					applyToOthersCheckBtn.setValue(false);
				}
			}
		});
		
		// A full-width spacer placed between the checkbox and the buttons.
		Label label = new Label();
		label.setWidth100();
		label.setHeight(32);
		hlayout.addMember(label);
		
		okButton = new CommonButton(getOKButtonTitle(), 0);
		okButton.setWidth(100);
		okButton.setHeight(25);
		okButton.focus();
		hlayout.addMember(okButton);
		okButton.addClickHandler(new com.smartgwt.client.widgets.events.ClickHandler() {
			public void onClick(com.smartgwt.client.widgets.events.ClickEvent event) {
				// Buttons are disabled before the call starts, which blocks a second submit while
				// the request runs.
				if (checkFields()) {
					disableButtonsAndShowWaiting();
					okPressed();
				}
			}
		});
		
		label = new Label();
		label.setWidth(20);
		label.setHeight(32);
		hlayout.addMember(label);

		cancleButton = new CommonButton(getCancleButtonTitle(), 0);
		cancleButton.setWidth(100);
		cancleButton.setHeight(25);
		cancleButton.addClickHandler(new com.smartgwt.client.widgets.events.ClickHandler() {
			public void onClick(com.smartgwt.client.widgets.events.ClickEvent event) {
				// The cancel hook runs before the dialog is destroyed.
				if (canCancle()) {
					cancle();
					destroy();
				}
			}
		});
		hlayout.addMember(cancleButton);
		
		label = new Label();
		label.setWidth(20);
		label.setHeight(32);
		hlayout.addMember(label);
	}
	
	@Override
	public void enableButtonsAndHideWaiting() {
		// Null-checked because the buttons exist only after createButton has run.
		if (okButton != null) {
			okButton.enable();
		}
		if (cancleButton != null) {
			cancleButton.enable();
		}
	}
	@Override
	public void disableButtonsAndShowWaiting() {
		if (okButton != null) {
			okButton.disable();
		}
		if (cancleButton != null) {
			cancleButton.disable();
		}
	}
	
	@Override
	protected boolean checkFields() {
		// Clears the whole set and re-adds only COMPARE_DEFINE if the box is ticked, so other
		// strategies are dropped. For example, {COMPARE_DEFINE, X} with the box unticked becomes
		// {}.
		mappingCompareItem.getTransformStrategies().clear();
		
		compareDefineButtonChange(compareDefineButton.getValueAsBoolean());

		return super.checkFields();
	}
	
	@Override
	protected void okPressed() {
		// The hook runs before any server call, so it fires even if saving later fails.
		afterOk(mappingCompareItem.getDataConfig());
		
		configCompareItem();
	
		// Runs right after the async request is started, before any of its callbacks.
		super.okPressed();
	}

	/**
	 * No-op hook that receives the item's data config on OK.
	 */
	protected void afterOk(CompareDataConfig dataConfig) {}
	
}
