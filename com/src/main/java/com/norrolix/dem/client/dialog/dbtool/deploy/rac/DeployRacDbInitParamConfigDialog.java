/*
 * Edits the database initialization parameters of a RAC deployment through a shared
 * DeployDbInitItems field set. The constructor uses the metadata's existing DeployDBInitParam, or
 * a new one when none is stored. createDialogArea lays the fields out in an eight-column form.
 * initDialog fills the fields, taking the page size from the DDFS settings when the deployment is
 * on DDFS. checkFields validates the fields against the parameter object, and okPressed puts that
 * same object back into the metadata.
 */
package com.norrolix.dem.client.dialog.dbtool.deploy.rac;

import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.model.dbtool.deploy.BaseDeployDDFSMetaData;
import com.norrolix.dem.client.model.dbtool.deploy.DeployDBInitParam;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMetaData;
import com.norrolix.dem.client.panel.dbtool.deploy.wizard.DeployDbInitItems;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.List;

/**
 * @Declaration
 *              基于rac部署的初始化库参数配置对话框
 */
public class DeployRacDbInitParamConfigDialog extends BaseDialog {
	public DeployRacDbInitParamConfigDialog(DeployMetaData metaData) {
		this.metaData = metaData;
		// The last argument is false only for DDFS metadata that is on DDFS, the same case in
		// which initDialog locks the page size.
		deployDbInitItems = new DeployDbInitItems(metaData.getDeployId(), 1,
				!(metaData instanceof BaseDeployDDFSMetaData) || !((BaseDeployDDFSMetaData)metaData).isOnDDFS());
		deployDbInitParam = metaData.getDeployDbInitParam();
		if (deployDbInitParam == null) {
			deployDbInitParam = new DeployDBInitParam();
		}
	}

	private DeployMetaData metaData;
	// 初始化库字段
	private DeployDbInitItems deployDbInitItems;
	// 初始化库参数
	private DeployDBInitParam deployDbInitParam;
	
	protected String getDialogTitle() {
		return "初始化库参数配置";
	}
	
	protected int getDialogSize(){
		return 3;
	}

	protected void createDialogArea(VLayout layout) {
		final DynamicForm form = new DynamicForm();
		form.setWidth100();
		form.setHeight100();
		form.setTitleAlign(Alignment.LEFT);
		form.setNumCols(8);
		form.setColWidths(new Object[] { "80", "*", "*", "60", "*", "*", "*", "*" });
		form.setCellPadding(5);

		List<FormItem> items = deployDbInitItems.getItems(8);
		form.setFields(items.toArray(new FormItem[items.size()]));
		layout.addMember(form);
	}
	
	protected void initDialog() {
		// 设置初始尺寸
		setWidth(800);
		// On DDFS both page size items are disabled; fillItems runs after this, so the forced page
		// size is what the user sees.
		if(metaData instanceof BaseDeployDDFSMetaData && ((BaseDeployDDFSMetaData)metaData).isOnDDFS()){
			deployDbInitParam.setPageSize(((BaseDeployDDFSMetaData)metaData).getDeployDDFS().getPageSize());
			deployDbInitItems.getPageSizeItem().disable();
			deployDbInitItems.pageCheckItem().disable();
		}
		else{
			deployDbInitItems.getPageSizeItem().enable();
			deployDbInitItems.pageCheckItem().enable();
		}
		deployDbInitItems.fillItems(deployDbInitParam);
	}

	protected boolean checkFields() {
		// 效验初始化库参数
		if (!deployDbInitItems.checkItems(deployDbInitParam)) {
			return false;
		}
		return super.checkFields();
	}

	protected void okPressed() {
		// Stores the object held since the constructor, so when the metadata had none, a new
		// DeployDBInitParam is attached only at this point.
		metaData.setDeployDbInitParam(deployDbInitParam);
		super.okPressed();
	}
}
