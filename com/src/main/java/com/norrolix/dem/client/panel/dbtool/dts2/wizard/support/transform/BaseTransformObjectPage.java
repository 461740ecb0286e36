/*
 * Transform wizard page for choosing database objects. It adds export and import buttons to the
 * tab toolbar and opens a mapping dialog chosen by each item's type. It also lets the destination
 * name be edited in column 3 of checked rows. Dialogs are created through protected factory
 * methods, which subclasses can override. Each dialog gets the pluginer, plugin id, metadata, the
 * item and the other table rows of the same type. A rename reaches the local item only after
 * dtsService.modifyObjectName succeeds.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.transform;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.dts2.ImportObjectDialog;
import com.norrolix.dem.client.dialog.dbtool.dts2.transform.DefinitionMappingDialog;
import com.norrolix.dem.client.dialog.dbtool.dts2.transform.JobMappingDialog;
import com.norrolix.dem.client.dialog.dbtool.dts2.transform.MViewMappingDialog;
import com.norrolix.dem.client.dialog.dbtool.dts2.transform.MappingDialog;
import com.norrolix.dem.client.dialog.dbtool.dts2.transform.ProcedureMappingDialog;
import com.norrolix.dem.client.dialog.dbtool.dts2.transform.ProgramMappingDialog;
import com.norrolix.dem.client.dialog.dbtool.dts2.transform.ScheduleMappingDialog;
import com.norrolix.dem.client.dialog.dbtool.dts2.transform.SequenceMappingDialog;
import com.norrolix.dem.client.dialog.dbtool.dts2.transform.TableMappingDialog;
import com.norrolix.dem.client.dialog.dbtool.dts2.transform.ViewMappingDialog;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.BaseObjectPage;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.TransformItem;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.widgets.form.fields.ButtonItem;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.toolbar.ToolStrip;

import java.util.ArrayList;
import java.util.List;

public class BaseTransformObjectPage extends BaseObjectPage {

	public BaseTransformObjectPage() {
		super();
		setDescription("选择需要迁移的数据库对象");
	}
	
	@Override
	public void afterCurrentPageShow() {
		super.afterCurrentPageShow();
	}
	
	
	@Override
	protected void validatePage() {
		super.validatePage();
	}
	
	@Override
	public void beforeNextPageShow(BooleanCallback callback) {
		super.beforeNextPageShow(callback);
	}
	
	@Override
	protected void doCreatePageLayout(final VLayout pageLayout) {
		super.doCreatePageLayout(pageLayout);
	}
	
	/**
	 * Stays null until createTabTopRightButtons runs.
	 */
	protected ButtonItem impTransformObjectItem;
	
	/**
	 * Export is offered for every select-object type except 3.
	 */
	protected boolean supportExpTransformObj() {
		if(getMetaData().getConfig().getSelectObjectType() != 3)
			return true;
		return false;
	}
	
	@Override
	protected void createTabTopRightButtons(ToolStrip tabToolStrip) {
		// When export is supported, its item is added before the import button, so it appears to
		// its left.
		if(supportExpTransformObj())
			tabToolStrip.addFormItem(createExportItem());
		
		impTransformObjectItem = new ButtonItem();			
		impTransformObjectItem.setStartRow(false);
		impTransformObjectItem.setEndRow(false);
		impTransformObjectItem.setTitle("导入迁移对象");
		impTransformObjectItem.setWidth(100);
		impTransformObjectItem.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {
				ImportObjectDialog dlg = new ImportObjectDialog(getDtsModeType(), getMetaData().getPluginId()) {
					@Override
					protected void afterOkPressed(long newSelectCount) {
						// An import that selects nothing changes nothing. Otherwise the inherited
						// needFill and needRefresh flags are cleared before the table is reloaded
						// with 1L.
						if(newSelectCount <= 0)
							return;
						needFill = false;
						needRefresh = false;
						objectTable.refreshData(1L);
					}
				};
				dlg.draw();
			}
		});
		tabToolStrip.addFormItem(impTransformObjectItem);
	}

	@Override
	protected void doOpenConfigDialog(BaseItem item) {
		// The item type picks the dialog. Types 14 and any unmatched type build a dialog directly.
		// Every other listed type goes through a factory method that subclasses can override.
		TransformItem transformItem = (TransformItem) item;
		MappingDialog dialog = null;
		if(transformItem.getItemType() == 1 || transformItem.getItemType() == 0)
			dialog = createTableMappingDialog(transformItem);
		else if(transformItem.getItemType() == 14)
			dialog =  new MViewMappingDialog();
		else if(transformItem.getItemType() == 4)
			dialog =  createSequenceMappingDialog(transformItem);
		else if(transformItem.getItemType() == 2)
			dialog =  createViewMappingDialog(transformItem);
		else if(transformItem.getItemType() == 5 || transformItem.getItemType() == 6)
			dialog = createProcedureMappingDialog(transformItem);
		else if(transformItem.getItemType() == 20)
			dialog = createJobMappingDialog(transformItem);
		else if(transformItem.getItemType() == 21)
			dialog = createProgramMappingDialog(transformItem);
		else if(transformItem.getItemType() == 22)
			dialog = createScheduleMappingDialog(transformItem);
		else
			dialog =  new DefinitionMappingDialog();
		
		if(dialog != null) {
			dialog.setTransformer(getPluginer());
			dialog.setTransformId(getMetaData().getPluginId());
			dialog.setMappingTransformItem(transformItem);
			dialog.setMetaData(getMetaData());
			// Collects the other table rows of the same item type, leaving out the edited item by
			// id. For example, editing table item 8 among table items 7, 8 and 9 passes [7, 9].
			List<TransformItem> itemList = new ArrayList<TransformItem>();
			for(Object element : objectTable.getElements()) {
				if(((TransformItem)element).getId() != transformItem.getId() && ((TransformItem)element).getItemType() == transformItem.getItemType())
					itemList.add((TransformItem)element);
			}
			dialog.setSameTypeTransformItems(itemList.toArray(new TransformItem[itemList.size()]));
			dialog.draw();
		}
	}
	
	/**
	 * The factory methods receive the item so an override can choose a dialog per item. The
	 * defaults return a new dialog of the matching kind.
	 */
	public MappingDialog createTableMappingDialog(TransformItem transformItem) {
		return new TableMappingDialog();
	}
	
	protected MappingDialog createSequenceMappingDialog(TransformItem transformItem) {
		return  new SequenceMappingDialog();
	}
	
	protected MappingDialog createViewMappingDialog(TransformItem transformItem) {
		return  new ViewMappingDialog();
	}
	
	protected MappingDialog createProcedureMappingDialog(TransformItem transformItem) {
		return  new ProcedureMappingDialog();
	}
	
	protected MappingDialog createJobMappingDialog(TransformItem transformItem) {
		return  new JobMappingDialog();
	}
	
	protected MappingDialog createProgramMappingDialog(TransformItem transformItem) {
		return  new ProgramMappingDialog();
	}
	
	protected MappingDialog createScheduleMappingDialog(TransformItem transformItem) {
		return  new ScheduleMappingDialog();
	}
	
	@Override
	protected boolean doCanModify(Object element, int columnIndex) {
		BaseItem item = (BaseItem)element;
		// Only column 3 can be edited, and only on checked rows. Unchecked rows also show blank
		// text there, as set in doGetColumnText.
		if(columnIndex == 3 && item.isChecked())
		   return true;
		return false;
	}
	
	@Override
	protected void doModify(final Object element, int columnIndex, Object newValue) {
		// A blank name is refused with a warning, and nothing is sent to the server.
		if(CStringUtil.isEmpty(newValue.toString())) {
			SimpleMessageDialog.openWarning("对象名不能为空.");
			return;
		}
		
		// Upper-casing happens before the comparison below. With the option on, typing "abc" when
		// the destination name is already "ABC" makes no service call.
		if(getMetaData().getConfig().isDestObjectNameToUpperCase()) 
			newValue = newValue.toString().toUpperCase();
	
		final TransformItem transformItem = (TransformItem)element;
		final String newName = newValue.toString();
		if(!newValue.equals(transformItem.getDestObject().getName())) {
			// The final false argument is passed unchanged to modifyObjectName.
			dtsService.modifyObjectName(getDtsModeType(), getMetaData().getPluginId(), transformItem.getId(), transformItem.getItemType(), newName, false, new AsyncCallback<Void>() {

				@Override
				public void onFailure(Throwable t) {
					SimpleMessageDialog.openError("服务器内部错误!", t);					
				}

				@Override
				public void onSuccess(Void result) {
					// The local name changes only on success, so a failed call leaves the table
					// showing the old name.
					transformItem.getDestObject().setName(newName);
					// For item type 1, a rename also drops the destination table's columns and
					// clears the item's column map.
					if(transformItem.getItemType() == 1) {
						transformItem.getDestTable().setColumns(null);
						transformItem.getColumnsMap().clear();
					}
				}
			});
		}
	}
	
	@Override
	protected Object doGetColumnText(Object element, int columnIndex) {
		BaseItem item = (BaseItem)element;
		switch(columnIndex) {
		// Column 3 returns an empty string for unchecked items. All other columns and checked rows
		// use the parent's text.
		case 3:
			if (!item.isChecked()) return "";
			else return super.doGetColumnText(element, columnIndex);
		default:
			return super.doGetColumnText(element, columnIndex);
		}
	}
}
