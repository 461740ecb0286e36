/*
 * Sets the transform-specific description on the mode page. Every other override only calls the
 * BaseModePage version, so behaviour is unchanged and subclasses get named methods to extend.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.transform;

import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.BaseModePage;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.widgets.layout.VLayout;

public class BaseTransformModePage
										  extends BaseModePage{
	
	public BaseTransformModePage() {
		setDescription("指定从数据源复制对象类型");
	}
	
	@Override
	public void afterCurrentPageShow() {
		super.afterCurrentPageShow();
	}
	
	@Override
	protected void refreshDestSchemas() {
		super.refreshDestSchemas();
	}
	
	@Override
	public void beforeNextPageShow(BooleanCallback callback) {
		super.beforeNextPageShow(callback);
	}
	
	@Override
	protected void validatePage() {
		super.validatePage();
	}

	@Override
	protected void doCreatePageLayout(VLayout pageLayout) {
		super.doCreatePageLayout(pageLayout);
	}

}
