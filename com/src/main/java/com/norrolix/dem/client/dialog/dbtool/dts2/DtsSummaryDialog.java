/*
 * Read-only dialog that shows the summary of a DTS configuration held by a wizard, with a link to
 * export its metadata. createDialogArea puts a one-line title form above a BaseSummaryPage that is
 * bound to the wizard and laid out in the dialog body. initDialog then fills the title and tells
 * the page it is shown, so the page renders its content.
 */
package com.norrolix.dem.client.dialog.dbtool.dts2;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.wizard.IWizard;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.model.dbtool.dts2.DtsModeType;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.BaseSummaryPage;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.VerticalAlignment;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.StaticTextItem;
import com.smartgwt.client.widgets.layout.VLayout;

public class DtsSummaryDialog extends BaseDialog {
	private BaseSummaryPage summaryPage;
	private IWizard wizard;
	private StaticTextItem titleItem;
	private DtsModeType type;

	public DtsSummaryDialog(DtsModeType type, IWizard wizard) {
		super();
		this.wizard = wizard;
		this.type = type;
	}

	@Override
	protected String getDialogTitle() {
		return type.getName() + "信息浏览";
	}

	@Override
	protected String getDialogImg() {
		return Images.CONFIG;
	}

	@Override
	protected int getDialogSize() {
		return 4;
	}

	@Override
	protected void createDialogArea(VLayout dialogBody) {
		DynamicForm form = new DynamicForm();
		form.setNumCols(2);
		form.setAlign(Alignment.LEFT);
		form.setColWidths("40", "*");
		form.setMargin(5);
		dialogBody.addMember(form);
		titleItem = new StaticTextItem();
		titleItem.setColSpan(2);
		titleItem.setWidth("*");
		titleItem.setShowTitle(false);
		titleItem.setWrap(false);
		titleItem.setAlign(Alignment.LEFT);
		titleItem.setAttribute("vAlign", VerticalAlignment.TOP);
		form.setItems(new FormItem[] { titleItem });
		
		summaryPage = new BaseSummaryPage();
		// The page reads the configuration it summarizes from this wizard, so the wizard must be
		// set before the layout is built.
		summaryPage.setWizard(wizard);
		summaryPage.createPageLayout(dialogBody);
	}

	@Override
	protected void initDialog() {
		// The link runs a page-level JavaScript function, exportDtsMetadata, with the summary
		// page's id. This needs summaryPage to exist already, which createDialogArea ensures.
		titleItem.setValue("详情总览" + CStringUtil.getHtmlBlankSpace(4)
				+ "<a href=\"javascript:exportDtsMetadata('" + summaryPage.getPageId() + "')\">导出</a>");
		summaryPage.afterCurrentPageShow();
	}
}
