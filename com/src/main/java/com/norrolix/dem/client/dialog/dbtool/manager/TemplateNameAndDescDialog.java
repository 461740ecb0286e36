/*
 * Collects a name and a description for a multi-connection SQL template, then either creates the
 * template or renames an existing one through an asynchronous RPC service. The constructor chosen
 * sets actionType. With 1 the dialog creates a template from the contents of an SQLEditPanel, and
 * with 2 it edits the name and description of a given template. checkFields checks the inputs and
 * copies the trimmed values into nameAndDescStrArr, and okPressed sends those stored values, so it
 * relies on checkFields having succeeded first. On success the dialog calls an empty, overridable
 * updateSQLTemplateInterface hook and then destroys itself.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dma.MultiConnSQLTemplate;
import com.norrolix.dem.client.panel.PanelEngine;
import com.norrolix.dem.client.panel.dbtool.manager.SQLEditMultiConnPanel;
import com.norrolix.dem.client.panel.dbtool.manager.SQLEditPanel;
import com.norrolix.dem.client.service.dbtool.manager.IMultiConnSQLTemplateService;
import com.norrolix.dem.client.service.dbtool.manager.IMultiConnSQLTemplateServiceAsync;
import com.norrolix.dem.shared.DEM;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.layout.VLayout;

/***
 * 
* <p>Title: TemplateNameAndDescDialog</p>
*
*/
public class TemplateNameAndDescDialog extends BaseDialog {
	
	/**
	 * Only the create constructor sets this. The edit path never reads it, so it stays null there.
	 */
	private SQLEditPanel sqlEditPanel;
	private MultiConnSQLTemplate multiConnSQLTemplate;
	
	private DynamicForm form;
	private TextItem nameItem;
	private TextAreaItem descItem;
	
	/**
	 * Index 0 holds the trimmed name and index 1 the trimmed description, which is an empty string
	 * when left blank. Only checkFields writes it.
	 */
	private String[] nameAndDescStrArr = new String[2];
	
	/**
	 * A single client proxy is created by GWT.create and shared by every instance of the dialog.
	 */
	private static final IMultiConnSQLTemplateServiceAsync sqlTemplateService = 
			(IMultiConnSQLTemplateServiceAsync) GWT.create(IMultiConnSQLTemplateService.class);
	
	/**
	 * Create mode starts from an empty template, which okPressed fills from the editor panel.
	 */
	public TemplateNameAndDescDialog(SQLEditPanel sqlEditPanel) {
		super(1);
		this.sqlEditPanel = sqlEditPanel;
		this.multiConnSQLTemplate = new MultiConnSQLTemplate();
	}
	
	/**
	 * Edit mode updates the given template object in place, but only after the server accepts the
	 * new name and description.
	 */
	public TemplateNameAndDescDialog(MultiConnSQLTemplate multiConnSQLTemplate) {
		super(2);
		this.multiConnSQLTemplate = multiConnSQLTemplate;
	}
	

	@Override
	protected String getDialogTitle() {
		return "多连接SQL模板" + (actionType == 1 ? "添加" : "修改");
	}

	@Override
	protected int getDialogSize() {
		return 5;
	}

	@Override
	protected void getDialogWidthAndHeight() {
		setWidth(480);
		setHeight(360);
	}


	@Override
	protected int getDialogMMCButton() {
		return 4;
	}

	@Override
	protected void createDialogArea(VLayout layout) {
		form = new DynamicForm();
		form.setWidth100();
		form.setHeight100();
		form.setTitleAlign(Alignment.LEFT);
		form.setNumCols(2);
		form.setCellPadding(5);
		form.setMargin(5);
		layout.addMember(form);
		
		nameItem = new TextItem();
		nameItem.setTitle("*模板名称");
		nameItem.setWidth("*");
		
		descItem = new TextAreaItem();
		descItem.setTitle("模板描述");
		descItem.setWidth("*");
		descItem.setHeight("*");
		
		form.setItems(new FormItem[]{nameItem, descItem});
	}

	@Override
	protected void initDialog() {
		if (actionType != 1) {
			//只设置名称和描述
			nameItem.setValue(multiConnSQLTemplate.getName());
			descItem.setValue(multiConnSQLTemplate.getDesc());
		}
	}

	@Override
	protected boolean checkFields() {
		// Trimming first means a name made only of spaces counts as empty. It is rejected, and
		// focus goes back to the name field.
		String value = CStringUtil.trimToEmpty(nameItem.getValueAsString());
		if (CStringUtil.isEmpty(value)) {
			SimpleMessageDialog.openError("模板名称不能为空!");
			nameItem.focusInItem();
			return false;
		}
		nameAndDescStrArr[0] = value;
		nameAndDescStrArr[1] = CStringUtil.trimToEmpty(descItem.getValueAsString());
		return true;
	}
	
	@Override
	protected void okPressed() {
		if (actionType == 1) {
			//设置名称和描述
			multiConnSQLTemplate.setName(nameAndDescStrArr[0]);
			multiConnSQLTemplate.setDesc(nameAndDescStrArr[1]);
			//设置SQL模板
			multiConnSQLTemplate.setSqlTemplate(sqlEditPanel.getSqlEditSQLPanel().getCodeMirror().getText());
			//设置数据库列表
			SQLEditMultiConnPanel sqlEditMultiConnPanel = sqlEditPanel.getSqlEditMultiConnPanel();
			// The template is saved with the SQL text in the editor and the database list of the
			// multi-connection panel as they are at the moment OK is pressed.
			multiConnSQLTemplate.setTemplateDBList(sqlEditMultiConnPanel.getTemplateDBList());
			
			// The current user's id is passed as a string. On failure the error is shown and the
			// dialog stays open, so the user can press OK again.
			sqlTemplateService.createMultiConnSQLTemplate(multiConnSQLTemplate, 
					String.valueOf(DEM.currentUser.getId()), new AsyncCallback<MultiConnSQLTemplate>(){
				@Override
				public void onFailure(Throwable caught) {
					SimpleMessageDialog.openError("创建SQL模板失败!", caught);
				}
				@Override
				public void onSuccess(MultiConnSQLTemplate result) {
					// The editor panel's dirty flag is cleared only after the server confirms
					// creation. The hook receives the template the server returned, not the local
					// object.
					PanelEngine.setPanelDirty(sqlEditPanel, false);
					updateSQLTemplateInterface(result, true);
					destroy();
				}
			});
		} else if(actionType == 2) {
			// The server gets the original template along with the new values, because the local
			// object still holds the old name at this point.
			sqlTemplateService.modifyMultiConnSQLTemplateNameAndDesc(multiConnSQLTemplate, 
					nameAndDescStrArr[0], nameAndDescStrArr[1], new AsyncCallback<Void>(){
				@Override
				public void onFailure(Throwable caught) {
					SimpleMessageDialog.openError("修改模板名称和描述失败!",caught);
				}
				@Override
				public void onSuccess(Void result) {
					// The new values are copied into the local template only after success, so on
					// failure it still matches what the server holds.
					multiConnSQLTemplate.setName(nameAndDescStrArr[0]);
					multiConnSQLTemplate.setDesc(nameAndDescStrArr[1]);
					updateSQLTemplateInterface(true);
					destroy();
				}
			});
		}
		
	}

	
	//=============以下可以根据具体情况决定是否重载==============//
	/***
	 * 添加多链接SQL模板, 更新多链接SQL模板主界面
	 */
	public void updateSQLTemplateInterface(MultiConnSQLTemplate result, boolean isSuccess) {
		
	}
	
	/***
	 * 修改多链接SQL模板, 更新多链接SQL模板名字和描述
	 */
	public void updateSQLTemplateInterface(boolean isSuccess) {
		
	}
}
