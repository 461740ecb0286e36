/*
 * Shows a deployment summary as a dialog. createDialogArea adds a one-line title form, then has a
 * DeploySummaryPage built from metaData lay itself out into the same layout. initDialog must run
 * after createDialogArea, because it uses the title item and the page that method creates.
 */
package com.norrolix.dem.client.dialog.dbtool.deploy;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.wizard.IWizard;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMetaData;
import com.norrolix.dem.client.panel.dbtool.deploy.wizard.DeploySummaryPage;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.VerticalAlignment;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.StaticTextItem;
import com.smartgwt.client.widgets.layout.VLayout;

/**
 * 部署详情浏览
 *
 */
public class DeploySummaryDialog extends BaseDialog {
	private StaticTextItem titleItem;
	private DeployMetaData metaData;
	private DeploySummaryPage deploySummaryPage;
	// 部署向导
	private IWizard wizard;

	public DeploySummaryDialog(DeployMetaData metaData, IWizard wizard) {
		super();
		this.metaData = metaData;
		this.wizard = wizard;
	}

	@Override
	protected String getDialogTitle() {
		return "部署详细浏览";
	}

	@Override
	protected int getDialogSize() {
		return 4;
	}

	@Override
	protected void createDialogArea(VLayout mainLayout) {
		DynamicForm titleForm = new DynamicForm();
		titleForm.setNumCols(2);
		titleForm.setAlign(Alignment.LEFT);
		// Two columns are declared, but the only item spans both of them, so the title takes the
		// full width.
		titleForm.setColWidths(new Object[] { "40", "*" });
		titleForm.setMargin(5);
		mainLayout.addMember(titleForm);

		titleItem = new StaticTextItem();
		titleItem.setColSpan(2);
		titleItem.setWidth("*");
		titleItem.setShowTitle(false);
		titleItem.setWrap(false);
		titleItem.setAlign(Alignment.LEFT);
		titleItem.setAttribute("vAlign", VerticalAlignment.TOP);
		titleForm.setItems(new FormItem[] { titleItem });

		// The anonymous subclass sends the page's export mask requests to this dialog's showMask
		// and hideMask, so the export mask appears on the dialog.
		deploySummaryPage = new DeploySummaryPage(metaData) {

			@Override
			protected void showExportMask() {
				DeploySummaryDialog.this.showMask();
			}

			@Override
			protected void hideExportMask() {
				DeploySummaryDialog.this.hideMask();
			}
		};
		deploySummaryPage.setWizard(wizard);
		deploySummaryPage.createPageLayout(mainLayout);
	}

	@Override
	protected void initDialog() {
		// The title is HTML: a label, four HTML blank spaces, then a link whose href calls the
		// JavaScript function exportDeployMetadata with this page's id, so the export targets the
		// page shown here.
		titleItem.setValue("详情总览" + CStringUtil.getHtmlBlankSpace(4) + "<a href=\"javascript:exportDeployMetadata('"
				+ deploySummaryPage.getPageId() + "')\">导出</a>");

		// Runs the page's after-show step only once the title is filled, so the page content is
		// loaded when the dialog opens.
		deploySummaryPage.afterCurrentPageShow();
	}
}
