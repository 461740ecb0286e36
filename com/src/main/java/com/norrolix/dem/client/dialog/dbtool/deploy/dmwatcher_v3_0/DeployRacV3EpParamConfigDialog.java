/*
 * Provides a single-node RAC configuration dialog whose title is the deployment name followed by
 * "参数配置". Its dialog area is a three-column form that shows only the items from getOtherItems.
 */
package com.norrolix.dem.client.dialog.dbtool.deploy.dmwatcher_v3_0;

import com.norrolix.dem.client.dialog.dbtool.deploy.rac.DeployRacEpParamConfigDialog;
import com.norrolix.dem.client.model.dbtool.deploy.rac.DeployRacMetaData;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.List;

/**
 * rac单节点配置弹出窗口（支持v3.0）
 */
public class DeployRacV3EpParamConfigDialog extends DeployRacEpParamConfigDialog {
	public DeployRacV3EpParamConfigDialog(DeployRacMetaData racMetaData) {
        super(racMetaData);
    }
	
	@Override
	protected String getDialogTitle() {
		return this.metaData.getDeployName() + "参数配置";
	}
	
	@Override
    protected void createDialogArea(VLayout layout) {
        // Replaces the inherited layout; the columns are a 160-pixel title, a field that fills the
        // remaining width, and a 20-pixel trailing cell.
        DynamicForm form = new DynamicForm();
        form.setWidth100();
        form.setHeight("*");
        form.setTitleAlign(Alignment.LEFT);
        form.setNumCols(3);
        form.setColWidths(new Object[] {
                "160", "*", "20"
        });
        form.setPadding(5);
        layout.addMember(form);

        List<FormItem> items = this.getOtherItems();
        form.setFields(items.toArray(new FormItem[items.size()]));

    }
	
}
