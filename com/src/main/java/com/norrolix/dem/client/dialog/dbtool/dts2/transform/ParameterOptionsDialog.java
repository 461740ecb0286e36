/*
 * Shows the fetch size, batch size and buffer size of a TransformItem in three text fields and
 * writes them back. createDialogArea builds the form from createFormItems, and initDialog copies
 * the item's values into it. When OK is clicked, checkFields parses and range-checks each field in
 * order, storing each value as soon as it passes.
 */
package com.norrolix.dem.client.dialog.dbtool.dts2.transform;

import com.norrolix.dem.client.common.util.GUIUtil;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dts.core.model.TransformItem;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.layout.VLayout;

public class ParameterOptionsDialog extends BaseDialog {

    protected TextItem fetchSizeText;
    protected TextItem batchSizeText;
    protected TextItem bufferSizeText;
    /**
     * Read in initDialog and written in checkFields; replacing it through setTransformItem does
     * not refresh fields that are already filled.
     */
    protected TransformItem transformItem;
    
    public ParameterOptionsDialog(TransformItem transformItem){
    	this.transformItem=transformItem;
    }
    
    public void setTransformItem(TransformItem transformItem) {
		this.transformItem = transformItem;
	}
    
    @Override
    protected String getDialogTitle() {
    	return "迁移参数选项";
    }
    
    @Override
    protected int getDialogSize() {
    	return 1;
    }

    @Override
    protected void getDialogWidthAndHeight() {
    }
    
    @Override
    public void createDialogArea(VLayout layout) {
    	DynamicForm form=new DynamicForm();
    	form.setWidth100();
    	form.setHeight("*");
        form.setTitleAlign(Alignment.LEFT);
        form.setNumCols(3);
        form.setColWidths(new Object[] {"90","80%","20%"});
        form.setPadding(0);
        layout.addMember(form);
        // The text fields are created only here, so initDialog and checkFields depend on the
        // dialog area having been built.
        form.setFields(createFormItems());
    }

    /**
     * create the form items.
     *
     * @return form items.
     */
    public FormItem[] createFormItems() {
        fetchSizeText=new TextItem();
        fetchSizeText.setTitle("源一次读取行数");
        fetchSizeText.setWrapTitle(false);
        fetchSizeText.setWidth("*");

        batchSizeText=new TextItem();
        batchSizeText.setTitle("目的一次提交行数");
        batchSizeText.setWrapTitle(false);
        batchSizeText.setWidth("*");

        bufferSizeText=new TextItem();
        bufferSizeText.setTitle("缓存批数");
        bufferSizeText.setWrapTitle(false);
        bufferSizeText.setWidth("*");

        return new FormItem[] {fetchSizeText,batchSizeText,bufferSizeText};
    }

    /**
     * Init the data of the form items.
     */
    @Override
    public void initDialog() {
        // With no item, the fields keep their empty defaults.
        if(transformItem!=null) {
        	fetchSizeText.setValue(transformItem.getFetchSize());
            batchSizeText.setValue(transformItem.getBatchSize());
            bufferSizeText.setValue(transformItem.getBufSize());
        }
    }

	/**
     * Check the fields in the dialog, when click the ok button.
     *
     * @return if check passed.
     */
    @Override
    public boolean checkFields() {
		// A result of -1 counts as rejected input; accepted fetch sizes run from 1 to 10000.
		int fetchSize = GUIUtil.getIntergerValue(fetchSizeText, 1, 10000);
		if (fetchSize == -1) {
			// Focus moves to the first failing field, and the remaining fields are not checked.
			fetchSizeText.focusInItem();
			return false;
		}
		// transformItem must be non-null here. Each value is stored before the next is checked, so
		// a failure on batch size leaves an already-updated fetch size in the item.
		transformItem.setFetchSize(fetchSize);
        int batchSize = GUIUtil.getIntergerValue(batchSizeText, 1, 10000);
		if (batchSize == -1) {
			batchSizeText.focusInItem();
			return false;
		}
		transformItem.setBatchSize(batchSize);

        // Buffer size has a smaller range, from 1 to 100.
        int bufSize = GUIUtil.getIntergerValue(bufferSizeText, 1, 100);
		if (bufSize == -1) {
			bufferSizeText.focusInItem();
			return false;
		}
		transformItem.setBufSize(bufSize);
		return true;
    }

}
