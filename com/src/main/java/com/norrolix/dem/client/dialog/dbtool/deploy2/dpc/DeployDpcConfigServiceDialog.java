/*
 * Edits the configurable middle part of three service script names, MP, SP and BP, held in the
 * inherited DeployMetaData. createDialogArea builds a four-column form in which each name has a
 * static label followed by a title-less text field. initDialog fills the fields from the metadata.
 * checkFields rejects any trimmed value longer than 16 characters. okPressed writes the trimmed
 * values back to the metadata and destroys the dialog. The three text fields are created only in
 * createDialogArea, so initDialog, checkFields and okPressed must not run before it.
 */
package com.norrolix.dem.client.dialog.dbtool.deploy2.dpc;

import com.norrolix.agent.plugin.deploy.model.DeployMetaData;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.util.StyleUtil;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.deploy2.DeployConfigServiceDialog;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.StaticTextItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.layout.VLayout;

public class DeployDpcConfigServiceDialog extends DeployConfigServiceDialog {
	
	private TextItem mpServiceItem;
	
	private TextItem spServiceItem;
	
	private TextItem bpServiceItem;
	
	public DeployDpcConfigServiceDialog(DeployMetaData metaData) {
		super(metaData);
	}

	@Override
	protected int getDialogSize() {
		return 2;
	}

	@Override
	protected void createDialogArea(VLayout container) {
		DynamicForm form = new DynamicForm();
		form.setWidth100();
		form.setHeight("*");
		form.setTitleAlign(Alignment.LEFT);
		// Four columns at 20%, 20%, the remaining width, and 20%.
		form.setNumCols(4);
		form.setCellPadding(10);
		form.setColWidths(new Object[]{"20%", "20%", "*", "20%"});
		container.addMember(form);

		StaticTextItem mpServiceTipItem = new StaticTextItem();
		mpServiceTipItem.setTitle("MP脚本名");
		mpServiceTipItem.setWidth("*");
		// The static item shows "DmService_+" as coloured text next to the editable field for the
		// same script.
		mpServiceTipItem.setValue(StyleUtil.colorString("DmService_+", " #684547"));
		mpServiceTipItem.setWrap(false);
		mpServiceTipItem.setWrapTitle(false);

		mpServiceItem = new TextItem();
		mpServiceItem.setShowTitle(false);
		mpServiceItem.setWidth("*");
		mpServiceItem.setWrapTitle(false);
		mpServiceItem.setHint(StyleUtil.cutOffString(0, "+" + "_实例名"));

		StaticTextItem spServiceTipItem = new StaticTextItem();
		spServiceTipItem.setTitle("SP脚本名");
		spServiceTipItem.setWidth("*");
		spServiceTipItem.setValue(StyleUtil.colorString("DmService_+", " #684547"));
		spServiceTipItem.setWrap(false);
		spServiceTipItem.setWrapTitle(false);

		spServiceItem = new TextItem();
		spServiceItem.setShowTitle(false);
		spServiceItem.setWidth("*");
		spServiceItem.setWrapTitle(false);
		spServiceItem.setHint(StyleUtil.cutOffString(0, "+" + "_实例名"));

		StaticTextItem bpServiceTipItem = new StaticTextItem();
		bpServiceTipItem.setTitle("BP脚本名");
		bpServiceTipItem.setWidth("*");
		bpServiceTipItem.setValue(StyleUtil.colorString("DmService_+", " #684547"));
		bpServiceTipItem.setWrap(false);
		bpServiceTipItem.setWrapTitle(false);

		bpServiceItem = new TextItem();
		bpServiceItem.setShowTitle(false);
		bpServiceItem.setWidth("*");
		bpServiceItem.setWrapTitle(false);
		bpServiceItem.setHint(StyleUtil.cutOffString(0, "+" + "_实例名"));

		// Field order pairs each label with the text field that follows it, giving the MP, SP and
		// BP rows in that order.
		form.setFields(new FormItem[]{mpServiceTipItem, mpServiceItem, 
				spServiceTipItem, spServiceItem, 
				bpServiceTipItem, bpServiceItem});

	}

	
	@Override
	protected void initDialog() {
		mpServiceItem.setValue(metaData.getMpServiceInfixName());
		spServiceItem.setValue(metaData.getSpServiceInfixName());
		bpServiceItem.setValue(metaData.getBpServiceInfixName());
	}
	
	@Override
	protected boolean checkFields() {
		// Values are trimmed before measuring, so surrounding spaces never count and an empty
		// field passes. For example, "  abc  " becomes "abc" with length 3 and passes, while a
		// 17-character value opens an error and returns false. Checking stops at the first failing
		// field, so later fields are not examined.
		String mpServerServicePrefix = CStringUtil.trimToEmpty(mpServiceItem.getValueAsString());
		if (CStringUtil.isNotEmpty(mpServerServicePrefix) && mpServerServicePrefix.length() > 16) {
			SimpleMessageDialog.openError("MP脚本名可配置部份不能超过16个字符!");
			return false;
		}
		
		String spServicePrefix = CStringUtil.trimToEmpty(spServiceItem.getValueAsString());
		if (CStringUtil.isNotEmpty(spServicePrefix) && spServicePrefix.length() > 16) {
			SimpleMessageDialog.openError("SP脚本名可配置部份不能超过16个字符!");
			return false;
		}
		
		String bpServicePrefix = CStringUtil.trimToEmpty(bpServiceItem.getValueAsString());
		if (CStringUtil.isNotEmpty(bpServicePrefix) && bpServicePrefix.length() > 16) {
			SimpleMessageDialog.openError("BP脚本名可配置部份不能超过16个字符!");
			return false;
		}
		
		return true;
	}

	@Override
	protected void okPressed() {
		// Each stored value is trimmed the same way as in checkFields, so what is saved matches
		// what was validated. A blank field is saved as an empty string.
		metaData.setMpServiceInfixName(CStringUtil.trimToEmpty(mpServiceItem.getValueAsString()));
		metaData.setSpServiceInfixName(CStringUtil.trimToEmpty(spServiceItem.getValueAsString()));
		metaData.setBpServiceInfixName(CStringUtil.trimToEmpty(bpServiceItem.getValueAsString()));
		
		// The dialog is destroyed only after all three values have been written to the metadata.
		destroy();
	}

}
