/*
 * Builds the instance parameter dialog for a DSC V3 deployment by reusing the DSC parent dialog
 * and replacing its dialog area with one form. That form's fields come solely from the inherited
 * creatAsmAndCssItems list.
 */
package com.norrolix.dem.client.dialog.dbtool.deploy2.dw;

import com.norrolix.agent.plugin.deploy.model.dsc.DeployDscMetaData;
import com.norrolix.dem.client.dialog.dbtool.deploy2.dsc.DeployDscEpParamConfigDialog;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.List;

/**
 * DSC V3 instance parameter dialog; only shows the ASM and CSS items.
 */
public class DeployDscV3EpParamConfigDialog extends DeployDscEpParamConfigDialog{


	public DeployDscV3EpParamConfigDialog(DeployDscMetaData metaData) {
		super(metaData);
	}


	@Override
	protected String getDialogTitle() {
		// The title is the deployment name followed by the fixed suffix "参数配置".
		return metaData.getDeployName()+"参数配置";
	}


	@Override
	protected void createDialogArea(VLayout dialogLayout) {
		DynamicForm form = new DynamicForm();
		form.setWidth100();
		form.setHeight("*");
		form.setTitleAlign(Alignment.LEFT);
		form.setNumCols(3);
		// The three columns are a 160 px title column, a field column that takes the remaining
		// width, and a 20 px trailing column.
		form.setColWidths("160","*","20");
		form.setPadding(5);
		dialogLayout.addMember(form);
		List<FormItem> fis=creatAsmAndCssItems();
		// The form lays out items in the order of the returned list.
		form.setFields(fis.toArray(new FormItem[fis.size()]));	
	}
	
}
