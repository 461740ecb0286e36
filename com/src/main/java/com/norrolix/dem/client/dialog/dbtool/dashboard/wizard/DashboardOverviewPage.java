/*
 * Shows a read-only text summary of the Dashboard model filled in by the wizard's earlier pages
 * and acts as the wizard's last page. afterCurrentPageShow builds the summary from the name,
 * description and type, then, for types other than "自定义", from the datasource selected by dsIndex.
 * getPreviousPage maps the dashboard type to the id of the datasource page the user came from.
 * getNextPage returns null, so nothing follows this page.
 */
package com.norrolix.dem.client.dialog.dbtool.dashboard.wizard;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.wizard.CommonWizardPage;
import com.norrolix.common.gwt.gui.wizard.IWizardPage;
import com.norrolix.dem.client.model.dbtool.dashboard.Dashboard;
import com.norrolix.dem.client.model.dbtool.dashboard.DashboardDatasource;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.layout.VLayout;

public class DashboardOverviewPage extends CommonWizardPage {
	private DynamicForm form;
	private TextAreaItem textItem;

	protected DashboardOverviewPage() {
		super("OVERVIEW");
		setTitle("配置总览");
		setDescription("配置相关信息.");
	}

	@Override
	public void beforePreviousPageShow(BooleanCallback callback) {
		// The finish flag is cleared only on backward navigation; there is no forward move, since
		// getNextPage returns null.
		getWizard().setCanFinish(false);
		callback.execute(true);
	}

	@Override
	public void beforeNextPageShow(BooleanCallback callback) {
		callback.execute(true);
	}

	@Override
	public IWizardPage getPreviousPage() {
		// The page ids are picked by exact type string. "DW" and "RW" share one page, and any
		// unmatched type, including null, gives no previous page.
		DashboardWizard wizard = (DashboardWizard) getWizard();
		String type = wizard.dashboard.type;
		if (CStringUtil.equals("自定义", type))
			return wizard.getPage("DATASOURCE_CUSTOM");
		else if (CStringUtil.equals("MF", type))
			return wizard.getPage("DATASOURCE_MAINFRAME");
		else if (CStringUtil.equals("Process", type))
			return wizard.getPage("PAGE_DATASOURCE_PROCESS");
		else if (CStringUtil.equals("DB", type))
			return wizard.getPage("DATASOURCE_DATABASE");
		else if (CStringUtil.equals("DPC", type))
			return wizard.getPage("DATASOURCE_DATABASE_GROUP_DPC");
		else if (CStringUtil.equals("MPP", type))
			return wizard.getPage("DATASOURCE_DATABASE_GROUP_MPP");
		else if (CStringUtil.equals("DSC", type))
			return wizard.getPage("DATASOURCE_DATABASE_GROUP_DSC");
		else if (CStringUtil.equals("DW", type)
				|| CStringUtil.equals("RW", type))
			return wizard.getPage("DATASOURCE_DATABASE_GROUP_DW");
		else if (CStringUtil.equals("MCOPY", type))
			return wizard.getPage("PAGE_DATASOURCE_DATABASE_GROUP_MCOPY");
		return null;
	}

	@Override
	public IWizardPage getNextPage() {
		return null;
	}

	@Override
	public void afterCurrentPageShow() {
		DashboardWizard wizard = (DashboardWizard) getWizard();
		Dashboard dashboard = wizard.dashboard;
		StringBuilder builder = new StringBuilder(64);
		builder.append("名称: " + dashboard.name);
		builder.append("\n");
		builder.append("描述: " + dashboard.desc);
		builder.append("\n");
		builder.append("类型: " + dashboard.type);
		builder.append("\n");
		// The "自定义" type has no datasource, so the summary stops after the common lines and dsList
		// and dsIndex are never read.
		if (CStringUtil.equals(dashboard.type, "自定义")) {
			textItem.setValue(builder.toString());
			return;
		}
		// For every other type, dsList must hold an entry at dsIndex, or get throws.
		DashboardDatasource ds = dashboard.dsList.get(dashboard.dsIndex);
		builder.append(CStringUtil.repeat("-", 50));
		builder.append("\n");
		builder.append("IP: " + ds.ip);
		builder.append("\n");
		builder.append("PORT: " + ds.port);
		if (CStringUtil
				.equals(dashboard.type, "Process")) {
			builder.append("\n");
			builder.append("进程启动命令: " + ds.processStartCmd);
		}
		// "MF" and "Process" omit the user name, password and connection parameters; every other
		// type shows them.
		if (!CStringUtil.equals(dashboard.type, "MF")
				&& !CStringUtil.equals(dashboard.type,
						"Process")) {
			builder.append("\n");
			builder.append("用户名: " + ds.userName);
			builder.append("\n");
			// The password is masked with one bullet per character, so "abc" shows three bullets;
			// this requires a non-null password.
			builder.append("密码: "
					+ CStringUtil.repeat("●", ds.password.length()));
			builder.append("\n");
			// connParams is trimmed to empty, so a null shows blank, while the other fields are
			// concatenated directly and show "null".
			builder.append("连接参数: "
					+ CStringUtil.trimToEmpty(ds.connParams));
			builder.append("\n");

		}

		textItem.setValue(builder.toString());
	}

	@Override
	protected void doCreatePageLayout(VLayout pageLayout) {
		form = new DynamicForm();
		form.setWidth100();
		form.setHeight("*");
		form.setTitleAlign(Alignment.LEFT);
		form.setNumCols(6);
		form.setPadding(0);
		form.setMargin(0);

		textItem = new TextAreaItem();
		textItem.setShowTitle(false);
		textItem.setWrapTitle(false);
		textItem.setWidth("*");
		textItem.setHeight("*");
		textItem.setColSpan(6);
		// Disabling the item keeps the summary read-only.
		textItem.setDisabled(true);

		form.setFields(new FormItem[] { textItem });
		pageLayout.addMember(form);
	}

	@Override
	protected void updateButtonsAfterCurrentPageShow() {
		super.updateButtonsAfterCurrentPageShow();
		getContainer().getButton(3).enable();
		getContainer().getButton(2).enable();
	}

}
