/*
 * Reuses the parent instance parameter dialog but shows only its work-directory controls: the
 * Windows button, text and browse button, then the same three for Linux. The parent's builder
 * still runs first, and the list it returns is discarded.
 */
package com.norrolix.dem.client.dialog.dbtool.deploy2.redeploy;

import com.norrolix.agent.plugin.deploy.model.DeployMetaData;
import com.norrolix.dem.client.dialog.dbtool.deploy2.DeployEpParamConfigDialog;
import com.smartgwt.client.widgets.form.fields.FormItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 实例参数配置
 */
public class RedeployEpParamConfigDialog extends DeployEpParamConfigDialog {
	
	public RedeployEpParamConfigDialog(DeployMetaData metaData) {
		super(metaData);
	}

	@Override
	protected List<FormItem> createFormItems() {
		super.createFormItems();
		
		List<FormItem> items = new ArrayList<FormItem>();
		
		items.add(winWorkDirButton);
		items.add(winWorkDirText);
		items.add(browseWinDirButton);
		
		items.add(linuxWorkDirButton);
		items.add(linuxWorkDirText);
		items.add(browseLinuxDirButton);
		
		return items;
	}
}
