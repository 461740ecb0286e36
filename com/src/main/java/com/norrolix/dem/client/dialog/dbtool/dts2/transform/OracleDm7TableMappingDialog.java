/*
 * Adds two checkboxes to the to-DM7 table mapping dialog's strategy form: one for
 * PARTITION_AS_LIST and, nested beside it, one for FORCE_GLOBAL_INDEX. Most of the form's other
 * overrides forward to the enclosing dialog or its mapping table viewer. init loads both boxes
 * from the saved strategy set, and setComponentStatus enables them only while table creation is
 * checked. createTransformStrategies turns their state back into strategies, so the second box
 * counts only when the first is ticked and creation is on.
 */
package com.norrolix.dem.client.dialog.dbtool.dts2.transform;

import com.norrolix.dem.client.common.util.GUIUtil;
import com.norrolix.dts.core.model.TransformStrategy;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.CanvasItem;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;

import java.util.List;
import java.util.Set;

public class OracleDm7TableMappingDialog extends ToDm7TableMappingDialog {

	/**
	 * Built in createFormItems and read by init, setComponentStatus and createTransformStrategies,
	 * so it is null until the form items exist.
	 */
	CheckboxItem partitionAsListButton;
	/**
	 * Sits in a nested form next to partitionAsListButton and is enabled only while that box is
	 * checked and table creation is selected.
	 */
	CheckboxItem forceGlobalInidexButton;

	@Override
	public TableTransformStrategyForm createTableTransformStrategyForm() {
		// Passes the widened mask from supportTransformTableStrategies, so the form is built with
		// the two extra bits this dialog adds.
		return new TableTransformStrategyForm(mappingTransformItem,
				supportTransformTableStrategies()) {


			@Override
			protected void openStorageOptionsDialog(int storeOptionType) {
				// A new dialog is created and drawn on each call, bound to the current mapping
				// item, transform id and mapping table viewer.
				StorageOptionsDialog storageOptionsDialog=new StorageOptionsDialog(mappingTransformItem,
						transformId, storeOptionType, mappingTableViewer);
				storageOptionsDialog.draw();
			}

			@Override
			protected boolean supportCustomCompressColumn() {
				// True only when the config's selected object type is 1 or 3; any other value
				// returns false.
				if(transformer.getMetaData().getConfig().getSelectObjectType()==1||
						transformer.getMetaData().getConfig().getSelectObjectType()==3) {
					return true;
				}
				return false;
			}
			
			@Override
			protected Object[] getColumnInfo() {
				// Column info comes from the mapping table viewer's current elements rather than
				// from the form itself.
				return mappingTableViewer.getElements();
			}
			
			@Override
			protected void afterRefreshComponentStatus(boolean isCreateTable,
					boolean includeTableStorage, boolean includeIndexStorage) {
				doAfterTableRefreshComponentStatus(isCreateTable, includeTableStorage, includeIndexStorage);
			}

			@Override
			protected void createTableSelected(boolean isCreateTable) {
				// The enclosing dialog reacts first, then the base form's handling runs.
				doCreateTableSelected(isCreateTable);
				super.createTableSelected(isCreateTable);
			}

			@Override
			protected void resetColumnMapping(boolean deleteTable) {
				// The qualified this calls the enclosing dialog's method rather than a same-named
				// one on the form.
				OracleDm7TableMappingDialog.this.doResetColumnMapping();
			}
			
			@Override
            protected FormItem[] createFormItems() {
               FormItem[] items= super.createFormItems();
               int len=items.length;
               // Keeps every base item in order and reserves two trailing slots: one for the
               // partition checkbox and one for the canvas holding the nested form.
               FormItem[] newItems=new FormItem[len+2];
               System.arraycopy(items, 0, newItems, 0, len);
               partitionAsListButton=new CheckboxItem();
               partitionAsListButton.setTitle("分区表迁移为堆表");
               partitionAsListButton.setStartRow(true);
               partitionAsListButton.setShowTitle(false);
               partitionAsListButton.setWrapTitle(false);
               partitionAsListButton.setColSpan(2);
               partitionAsListButton.setWidth("*");
               // Toggling the box re-runs setComponentStatus, so the nested force-global box is
               // enabled or disabled at once.
               partitionAsListButton.addChangedHandler(new ChangedHandler() {
					
					@Override
					public void onChanged(ChangedEvent event) {
						setComponentStatus();
					}
				});
               // len doubles as the write index; after this it points at the last free slot.
               newItems[len++]=partitionAsListButton;
               
               
               // Embeds a separate two-column form, so the force-global box is laid out by that
               // form's own column widths instead of the outer form's.
               CanvasItem partitionAsListItem=new CanvasItem();
               partitionAsListItem.setShowTitle(false);
               partitionAsListItem.setColSpan(3);
               partitionAsListItem.setWidth("*");
               
               DynamicForm partitionAsListForm=new DynamicForm();
               partitionAsListForm.setWidth100();
               partitionAsListForm.setTitleAlign(Alignment.LEFT);
               partitionAsListForm.setNumCols(2);
               partitionAsListForm.setColWidths(new Object[] {10,"*"});
               partitionAsListForm.setPadding(0);
               partitionAsListItem.setCanvas(partitionAsListForm);
               
               forceGlobalInidexButton=new CheckboxItem();
               forceGlobalInidexButton.setTitle("强制全局索引");
               forceGlobalInidexButton.setShowTitle(true);
               forceGlobalInidexButton.setWrapTitle(false);
               forceGlobalInidexButton.setColSpan(1);
               forceGlobalInidexButton.setStartRow(false);
               forceGlobalInidexButton.setEndRow(false);
               forceGlobalInidexButton.setWidth("*");
               // Triggers the same refresh as the partition box, so a change here re-evaluates the
               // enable state of both checkboxes.
               forceGlobalInidexButton.addChangedHandler(new ChangedHandler() {
   					
   					@Override
   					public void onChanged(ChangedEvent event) {
   						setComponentStatus();
   					}
   				});
             
               
               partitionAsListForm.setFields(new FormItem[] {forceGlobalInidexButton});
               // With both items appended, len equals newItems.length and no slot stays null.
               newItems[len++]=partitionAsListItem;
               
               return newItems;
            }
			
			@Override
			public void init(Set<TransformStrategy> transformStrategies,
					boolean destObjectExist) {
				// Base init runs first; both checkboxes must already exist from createFormItems,
				// or the lines below throw a NullPointerException.
				super.init(transformStrategies, destObjectExist);
				partitionAsListButton.setValue(transformStrategies.contains(TransformStrategy.PARTITION_AS_LIST));
				// The enable state comes from the partition value just set, so this must follow
				// the previous line; table creation is checked only in setComponentStatus.
				GUIUtil.setEnabled(forceGlobalInidexButton, partitionAsListButton.getValueAsBoolean());
				forceGlobalInidexButton.setValue(transformStrategies.contains(TransformStrategy.FORCE_GLOBAL_INDEX));
			}
			
			@Override
			public void setComponentStatus() {
				super.setComponentStatus();
				// Both boxes depend on table creation: with creation off, both are disabled even
				// if checked.
				boolean isCreateTable=isCreateCheck();
				GUIUtil.setEnabled(partitionAsListButton, isCreateTable);
				GUIUtil.setEnabled(forceGlobalInidexButton, isCreateTable&&partitionAsListButton.getValueAsBoolean());
			}
			
			@Override
			public List<TransformStrategy> createTransformStrategies() {
				List<TransformStrategy> strategies=super.createTransformStrategies();
				boolean isCreateTable=isCreateCheck();
				// FORCE_GLOBAL_INDEX is added only together with PARTITION_AS_LIST. Creation,
				// partition and force all on yields both strategies; with partition off, neither
				// is added, whatever the force box says.
				if(partitionAsListButton.getValueAsBoolean()&&isCreateTable) {
					strategies.add(TransformStrategy.PARTITION_AS_LIST);
					if(forceGlobalInidexButton.getValueAsBoolean()) {
						strategies.add(TransformStrategy.FORCE_GLOBAL_INDEX);
					}
				}
				return strategies;
			}
		};
	}

	@Override
	protected int supportTransformTableStrategies() {
		// ORs two more bits into the inherited mask; for example, an inherited 0x01 becomes 0x141,
		// and bits already set stay set.
		return super.supportTransformTableStrategies()|0x40
				|0x100;
	}



}
