/*
 * Builds the wizard page that collects database initialization parameters. doCreatePageLayout
 * creates an eight-column form filled from a DeployDbInitItems instance. afterCurrentPageShow
 * refills those items from the shared DeployMetaData. beforeNextPageShow validates them and copies
 * the first user/password pair into the metadata as login credentials.
 */
package com.norrolix.dem.client.panel.dbtool.deploy.wizard;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.model.dbtool.deploy.DeployDBInitParam;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMetaData;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库初始化页面类
 */
public class DeployDbInitPage extends BaseDeployPage {

	/* 数据库初始化页面模块 */
	protected DeployDbInitItems deployDbInitItems;

	/**
	 * 构造函数
	 * 
	 * @param metaData
	 *            部署元数据
	 */
	public DeployDbInitPage(DeployMetaData metaData) {
		super("page_db_init", metaData);// 调用父类构造函数必须放在最前面
		setTitle("初始化参数配置");
		setDescription("配置初始化(dminit)相关参数");
	}

	@Override
	public void beforeNextPageShow(BooleanCallback callback) {
		final DeployDBInitParam deployDbInitParam = metaData
				.getDeployDbInitParam();
		// Validation runs against the parameter object held by metaData; on failure the callback
		// gets false and the wizard stays on this page.
		if (!deployDbInitItems.checkItems(deployDbInitParam)) {
			callback.execute(false);
			return;
		}
		
		//记录用户名和密码
		metaData.setLoginUserName(deployDbInitParam.getUserPasswords()[0][0]);
		// Row 0 of the user/password table supplies the login user; an empty password falls back
		// to a fixed default instead of being stored empty.
		if(CStringUtil.isEmpty(deployDbInitParam.getUserPasswords()[0][1])) {
			metaData.setLoginPassword("SYSDBA");
		} else {
			metaData.setLoginPassword(deployDbInitParam.getUserPasswords()[0][1]);
		}
		
		// Reported only after the credentials are recorded, so later pages can read them from
		// metaData.
		callback.execute(true);
	}

	@Override
	public void afterCurrentPageShow() {
		DeployDBInitParam dbInitParam = metaData.getDeployDbInitParam();
		// 恢复配置
		deployDbInitItems.fillItems(dbInitParam);
	}

	@Override
	protected void fillPage(DeployMetaData existMetaData) {
		super.fillPage(existMetaData);

		// Copying the existing parameters into metaData lets afterCurrentPageShow refill the form
		// from them.
		metaData.setDeployDbInitParam(existMetaData.getDeployDbInitParam());
	}

	@Override
	protected void doCreatePageLayout(VLayout pageLayout) {
		DynamicForm form = new DynamicForm();
		form.setWidth100();
		form.setHeight("*");
		form.setTitleAlign(Alignment.LEFT);
		// The eight columns here match the eight widths below and the count passed to getItems.
		form.setNumCols(8);
		form.setColWidths("100", "*", "*", "80", "*", "*", "*", "*");
		form.setCellPadding(5);
		form.setStyleName("unBorderBottom");
		pageLayout.addMember(form);

		// 初始化参数
		deployDbInitItems = new DeployDbInitItems(metaData.getDeployId(),
				1, false);

		List<FormItem> items = new ArrayList<FormItem>();

		items.addAll(deployDbInitItems.getItems(8));

		FormItem[] itemArr = new FormItem[items.size()];
		itemArr = items.toArray(itemArr);
		form.setFields(itemArr);
	}
}
