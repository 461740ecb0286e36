/*
 * Lets the user choose, as a page of the performance tuning wizard, whether database-wide and
 * related-table statistics are updated before index recommendations are fetched. Showing the page
 * loads the tuning model from the wizard and restores both checkboxes from its index optimize
 * settings. Leaving forward writes the checkbox values back and sets the model's running flag,
 * which the recommendation page checks to start a run. The model is only fetched on show, so the
 * page must be shown before it is left forward.
 */
package com.norrolix.dem.client.panel.dbtool.monitor.tuning.wizard.indexoptimize;

import com.norrolix.common.gwt.gui.CommonButton;
import com.norrolix.common.gwt.gui.wizard.CommonConfigWizardPage;
import com.norrolix.common.gwt.gui.wizard.IWizardPage;
import com.norrolix.dem.client.model.dbtool.monitor.performancetuning.PerformanceTuning;
import com.norrolix.dem.client.panel.dbtool.monitor.tuning.wizard.PerformanceTuningWizard;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.StaticTextItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.layout.VLayout;

public class IndexOptimizeStatisticPage extends CommonConfigWizardPage {
	
	private StaticTextItem updateNoteItem;
	private CheckboxItem updateDatabaseItem;
	private CheckboxItem updateTableItem;
	private PerformanceTuning performanceTuning;

	public IndexOptimizeStatisticPage() {
		super("INDEX_OPTIMIZE_STATISTIC_PAGE");
		setTitle("统计信息");
		setDescription("更新统计信息.");
	}
	
	@Override
	protected void doCreatePageLayout(VLayout pageLayout) {
		DynamicForm form=new DynamicForm();
		form.setWidth100();
		form.setHeight("*");
		form.setTitleAlign(Alignment.LEFT);
		// Two columns with the first 300 px wide; the note and the database checkbox span both,
		// while the table checkbox uses only the first.
		form.setNumCols(2);
		form.setColWidths(new Object[]{"300","*"});
		form.setPadding(2);
		form.setMargin(5);
		pageLayout.addMember(form);
		
		this.updateNoteItem=new StaticTextItem();
		this.updateNoteItem.setTitle("");
		this.updateNoteItem.setShowTitle(false);
		this.updateNoteItem.setColSpan(2);
		this.updateNoteItem.setWidth("*");
		this.updateNoteItem.setValue("提示:在获取索引优化建议之前最好先更新统计信息,但这可能需要一些时间,请慎重选择!");
		
		this.updateDatabaseItem=new CheckboxItem();
		this.updateDatabaseItem.setTitle("更新全库统计信息");
		this.updateDatabaseItem.setShowTitle(false);
		this.updateDatabaseItem.setColSpan(2);
		this.updateDatabaseItem.setWidth("*");
		
		this.updateTableItem=new CheckboxItem();
		this.updateTableItem.setTitle("更新相关表统计信息");
		this.updateTableItem.setShowTitle(false);
		this.updateTableItem.setColSpan(1);
		this.updateTableItem.setWidth("*");
		
		form.setFields(new FormItem[]{updateNoteItem,updateDatabaseItem,updateTableItem});
		
		// Both start unchecked until afterCurrentPageShow loads the stored values.
		this.updateDatabaseItem.setValue(false);
		this.updateTableItem.setValue(false);
	}
	
	@Override
	public IWizardPage getPreviousPage() {
		return super.getPreviousPage();
	}
	
	@Override
	public IWizardPage getNextPage() {
		return super.getNextPage();
	}
	
	@Override
	public void beforeNextPageShow(BooleanCallback callback) {
		if (!check()) {
			callback.execute(false);
			return;
		}
		
		// Set only after check() has stored the settings; the recommendation page starts a run
		// when it is shown with this flag set.
		performanceTuning.setRunning(true);
		super.beforeNextPageShow(callback);
	}
	
	@Override
	public void afterCurrentPageShow() {
		performanceTuning=((PerformanceTuningWizard)getWizard()).getPerformanceTuning();
		
		this.updateDatabaseItem.setValue(performanceTuning.getIndexOptimize().isUpdateDatabaseStatistic());
		// Fires ChangedEvent after each setValue from code, so change handlers on the items run as
		// if the user had changed them.
		this.updateDatabaseItem.fireEvent(new ChangedEvent(this.updateDatabaseItem.getJsObj()));
		this.updateTableItem.setValue(performanceTuning.getIndexOptimize().isUpdateTableStatistic());
		this.updateTableItem.fireEvent(new ChangedEvent(this.updateTableItem.getJsObj()));
	}

	@Override
	protected void updateButtonsAfterCurrentPageShow() {
		// Only button 3 is enabled here; button 1 is relabelled with the optimize analysis title.
		getContainer().getButton(3).enable();
		
		CommonButton nextButton=getContainer().getButton(1);
		nextButton.setTitle("优化分析");
		nextButton.setTooltip(nextButton.getTitle());
	}
	
	
	/**
	 * Copies both checkbox values into the index optimize settings; it relies on performanceTuning
	 * having been set in afterCurrentPageShow.
	 */
	private boolean check() {
		performanceTuning.getIndexOptimize().setUpdateDatabaseStatistic(this.updateDatabaseItem.getValueAsBoolean());
		performanceTuning.getIndexOptimize().setUpdateTableStatistic(this.updateTableItem.getValueAsBoolean());
		
		
		return true;
	}
	
}
