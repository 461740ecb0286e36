/*
 * Extends the comparison config dialog with a single tab that holds a SequenceCompareStrategyForm,
 * which edits the transform strategies of mappingCompareItem. initDialog loads the item's
 * strategies into the form and sets compareDefineButton from whether COMPARE_DEFINE is present.
 * Toggling that button is passed on to the form. checkFields rewrites the item's strategy set from
 * the form. The form is built with the value from supportCompareSequenceStrategies, which
 * subclasses may override.
 */
package com.norrolix.dem.client.dialog.dbtool.dts2.compare;

import com.norrolix.dts.core.model.TransformStrategy;
import com.smartgwt.client.types.Overflow;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.tab.Tab;
import com.smartgwt.client.widgets.tab.TabSet;

import java.util.Set;

public class CompareSequenceConfigDialog extends CompareConfigDialog{
	protected SequenceCompareStrategyForm sequenceCompareStrategyForm;

	@Override
	protected String getDialogTitle() {
		return "对比序列配置";
	}

	@Override
	protected void createDialogArea(VLayout layout) {
		// The base area is added before the tab set, so its members stack above the tabs in the
		// vertical layout.
		super.createDialogArea(layout);
		TabSet tabSet = new TabSet();//创建tabSet对象  
		tabSet.setHeight100();
		tabSet.setWidth100();
		tabSet.setCanEditTabTitles(false);//是否可设置TabTitles
		layout.addMember(tabSet);
		tabSet.setTabs(createTabs());
	}
	protected Tab[] createTabs(){
		Tab defineStrategyTab = new Tab("定义对比策略");
		HLayout defineStrategyLayout = new HLayout();
		defineStrategyLayout.setWidth100();
		defineStrategyLayout.setHeight100();
		defineStrategyLayout.setOverflow(Overflow.AUTO);
		createDefineStrategyTab(defineStrategyLayout);
		defineStrategyTab.setPane(defineStrategyLayout);
		return new Tab[] { defineStrategyTab };
	}
	private void createDefineStrategyTab(HLayout defineStrategyLayout) {
		sequenceCompareStrategyForm=new SequenceCompareStrategyForm(mappingCompareItem,supportCompareSequenceStrategies());
		sequenceCompareStrategyForm.setWidth100();
		sequenceCompareStrategyForm.setHeight100();
		defineStrategyLayout.addMember(sequenceCompareStrategyForm);
	}
	
	/**
	 * @return 支持的对比策略
	 */
	protected int supportCompareSequenceStrategies() {
		// A fixed value is handed to the form, and overriding this method changes what the form
		// receives.
		return 510;
	}

	@Override
	protected void initDialog() {
		Set<TransformStrategy> compareStrategies= mappingCompareItem.getTransformStrategies();
		// If the form is missing or disabled, neither the button nor the form is touched.
		if(sequenceCompareStrategyForm != null && ! sequenceCompareStrategyForm.isDisabled()){
			//显示“是否定义对比策略”
			if(compareStrategies.contains(TransformStrategy.COMPARE_DEFINE)) {
				compareDefineButton.setValue(true);	
			}else {
				compareDefineButton.setValue(false);	
			}
			//显示“定义对比策略”部分
			sequenceCompareStrategyForm.isCompareDefine(compareStrategies.contains(TransformStrategy.COMPARE_DEFINE));
			sequenceCompareStrategyForm.init(compareStrategies);
			sequenceCompareStrategyForm.setComponentStatus();//设置默认的启用状态
		}	
	}
	

	@Override
	protected void compareDefineButtonChange(Boolean isCompareDefine) {
		super.compareDefineButtonChange(isCompareDefine);
		sequenceCompareStrategyForm.isCompareDefine(isCompareDefine);
	}

	@Override
	protected boolean checkFields() {
		boolean isCompareDefine =compareDefineButton.getValueAsBoolean();
		Set<TransformStrategy> compareStrategies=mappingCompareItem.getTransformStrategies();
		// The item's own set is cleared in place. If the form is missing or disabled, the item is
		// left with no strategies at all. The method always returns true, so it never blocks the
		// dialog.
		compareStrategies.clear();
		if(sequenceCompareStrategyForm != null && !sequenceCompareStrategyForm.isDisabled()){		
			compareStrategies.addAll(sequenceCompareStrategyForm.createCompareStrategies(isCompareDefine));
		}
		return true;
	}
	

}
