/*
 * Table-to-Word mapping dialog that adds a "save large objects in a separate file" checkbox to the
 * parameter options dialog. The checkbox starts out reflecting whether the item's strategies
 * contain SAVE_LOB_IN_SEPARATE_FILE. When validation passes, the strategy is added or removed to
 * match the checkbox. The outer checkFields records this flag before the parent's validation and
 * reapplies it afterwards.
 */
package com.norrolix.dem.client.dialog.dbtool.dts2.transform;

import com.norrolix.dts.core.model.TransformStrategy;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;

/**
 * 把表映射到Word中
 *
 */
public class ToWordTableMappingDialog extends ToFileTableMappingDialog {

	@Override
	protected void clickParameterButton(ClickEvent event) {
		ParameterOptionsDialog dialog = new ParameterOptionsDialog(mappingTransformItem) {
			public FormItem[] createFormItems() {
				FormItem[] oldItems = super.createFormItems();
				// The new array is one slot longer, and the checkbox is appended after the
				// parent's items.
				FormItem[] newItems = new FormItem[oldItems.length + 1];
				System.arraycopy(oldItems, 0, newItems, 0, oldItems.length);
				
				lobInSeperateFileButton = new CheckboxItem();
				lobInSeperateFileButton.setTitle("将大对象保存在单独的文件中");
				lobInSeperateFileButton.setShowTitle(false);
				lobInSeperateFileButton.setColSpan(3);
				lobInSeperateFileButton.setWidth("*");
				newItems[oldItems.length] = lobInSeperateFileButton;
				return newItems;
			}
			
			public void initDialog() {
				super.initDialog();
				// With no transform item, the checkbox keeps its default value.
				if (transformItem != null) {
					lobInSeperateFileButton.setValue(transformItem.getTransformStrategies().contains(TransformStrategy.SAVE_LOB_IN_SEPARATE_FILE));
				}
			}
			
			public boolean checkFields() {
				boolean check = super.checkFields();
				// The strategy set changes only when the parent's validation passes.
				if (check) {
					if (lobInSeperateFileButton.getValueAsBoolean()) {
						transformItem.getTransformStrategies().add(TransformStrategy.SAVE_LOB_IN_SEPARATE_FILE);
					}
					else {
						transformItem.getTransformStrategies().remove(TransformStrategy.SAVE_LOB_IN_SEPARATE_FILE);
					}
				}
				return check;
			}
		};
		dialog.draw();
	}
	
	/**
	 * Assigned inside the anonymous dialog's createFormItems, so each click of the parameter
	 * button replaces it.
	 */
	private CheckboxItem lobInSeperateFileButton;
	
	
	@Override
	protected boolean checkFields() {
		// Read before super.checkFields so the flag can be reapplied afterwards, whatever the
		// parent's check does to the strategy set.
		boolean containSaveLobInSeparateFile = mappingTransformItem.getTransformStrategies().contains(TransformStrategy.SAVE_LOB_IN_SEPARATE_FILE);
		boolean check = super.checkFields();
		if (check) {
			if (containSaveLobInSeparateFile) {
				mappingTransformItem.getTransformStrategies().add(TransformStrategy.SAVE_LOB_IN_SEPARATE_FILE);
			}
			else {
				mappingTransformItem.getTransformStrategies().remove(TransformStrategy.SAVE_LOB_IN_SEPARATE_FILE);
			}
		}
		return check;
	}
}
