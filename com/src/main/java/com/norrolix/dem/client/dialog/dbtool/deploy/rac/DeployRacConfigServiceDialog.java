/*
 * Edits the configurable parts of a RAC deployment's service script names: the DMSERVER, DMCSS and
 * DMASM infixes, the DMAP postfix, and a DMCSSM postfix only when the constructor allows it. Each
 * row pairs a read-only tip, which shows the fixed prefix in colour, with a text item for the
 * editable part. initDialog loads the values from the metadata, checkFields limits each trimmed
 * part to 16 characters, and okPressed writes the trimmed texts back into the same metadata and
 * destroys the dialog. The metadata must be a DeployRacMetaData, since every RAC-specific read and
 * write casts to it.
 */
package com.norrolix.dem.client.dialog.dbtool.deploy.rac;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.util.StyleUtil;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.deploy.DeployConfigServiceDialog;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMetaData;
import com.norrolix.dem.client.model.dbtool.deploy.rac.DeployRacMetaData;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.StaticTextItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.layout.VLayout;

/**
 * @Declaration
 * DEPLOY配置服务名称对话框
 */
public class DeployRacConfigServiceDialog extends DeployConfigServiceDialog {
	private TextItem dmServerServiceItem;
	private TextItem dmApServiceItem;
	private TextItem dmCssServiceItem;
	private TextItem dmAsmsvrServiceItem;
	
	/**
	 * Stays null unless canConfigDmCssMonitorService was true when createDialogArea ran;
	 * initDialog, checkFields and okPressed all skip it when it is null.
	 */
	private TextItem dmCssMonitorServiceItem;
	
	/**
	 * When false, initDialog disables the DMSERVER and DMAP items; the DMCSS and DMASM items are
	 * never toggled.
	 */
	private boolean canEditDmServerService;
	
	/**
	 * Decides whether createDialogArea builds the DMCSSM row at all.
	 */
	private boolean canConfigDmCssMonitorService;
	
	public DeployRacConfigServiceDialog(DeployMetaData metaData, boolean canEditDmServerService, boolean canConfigDmCssMonitorService) {
		super(metaData);
		this.canEditDmServerService = canEditDmServerService;
		this.canConfigDmCssMonitorService = canConfigDmCssMonitorService;
	}
	
	
	protected int getDialogSize(){
		return 2;
	}
	

	protected void createDialogArea(VLayout layout){
		DynamicForm form = new DynamicForm();
		form.setWidth100();
		form.setHeight("*");
		form.setTitleAlign(Alignment.LEFT);
		form.setNumCols(4);
		form.setCellPadding(10);
		form.setColWidths(new Object[] { "20%", "20%", "*", "20%" });
		layout.addMember(form);

		final StaticTextItem dmServerServiceTipItem = new StaticTextItem();
		dmServerServiceTipItem.setTitle("DMSERVER脚本名");
		dmServerServiceTipItem.setWidth("*");
		// The trailing + in the coloured prefix marks where the typed part joins it.
		dmServerServiceTipItem.setValue(StyleUtil.colorString("DmService_+", " #684547"));
		dmServerServiceTipItem.setWrap(false);
		dmServerServiceTipItem.setWrapTitle(false);

		dmServerServiceItem = new TextItem();
		dmServerServiceItem.setShowTitle(false);
		dmServerServiceItem.setWidth("*");
		dmServerServiceItem.setWrapTitle(false);
		// The hint "+_实例名" shows what follows the typed part: an underscore and the instance name.
		dmServerServiceItem.setHint(StyleUtil.cutOffString(0, "+_实例名"));

		final StaticTextItem dmApServiceTipItem = new StaticTextItem();
		dmApServiceTipItem.setTitle("DMAP脚本名");
		dmApServiceTipItem.setWidth("*");
		dmApServiceTipItem.setValue(StyleUtil.colorString("DmAPService_+", " #684547"));
		dmApServiceTipItem.setWrap(false);
		dmApServiceTipItem.setWrapTitle(false);

		dmApServiceItem = new TextItem();
		dmApServiceItem.setShowTitle(false);
		dmApServiceItem.setWidth("*");
		// Unlike the three infix items, this one has no hint; initDialog fills it with the deploy
		// name when no postfix is stored.
		dmApServiceItem.setWrapTitle(false);

		final StaticTextItem dmCssServiceTipItem = new StaticTextItem();
		dmCssServiceTipItem.setTitle("DMCSS脚本名");
		dmCssServiceTipItem.setWidth("*");
		dmCssServiceTipItem.setValue(StyleUtil.colorString("DmCSSService_+", " #684547"));
		dmCssServiceTipItem.setWrap(false);
		dmCssServiceTipItem.setWrapTitle(false);

		dmCssServiceItem = new TextItem();
		dmCssServiceItem.setShowTitle(false);
		dmCssServiceItem.setWidth("*");
		dmCssServiceItem.setWrapTitle(false);
		dmCssServiceItem.setHint(StyleUtil.cutOffString(0, "+_实例名"));

		final StaticTextItem dmAsmServiceTipItem = new StaticTextItem();
		dmAsmServiceTipItem.setTitle("DMASM脚本名");
		dmAsmServiceTipItem.setWidth("*");
		dmAsmServiceTipItem.setValue(StyleUtil.colorString("DmASMSvrService_+", " #684547"));
		dmAsmServiceTipItem.setWrap(false);
		dmAsmServiceTipItem.setWrapTitle(false);

		dmAsmsvrServiceItem = new TextItem();
		dmAsmsvrServiceItem.setShowTitle(false);
		dmAsmsvrServiceItem.setWidth("*");
		dmAsmsvrServiceItem.setWrapTitle(false);
		dmAsmsvrServiceItem.setHint(StyleUtil.cutOffString(0, "+_实例名"));
		
		if(canConfigDmCssMonitorService){
			final StaticTextItem dmCssmServiceTipItem = new StaticTextItem();
			dmCssmServiceTipItem.setTitle("DMCSSM脚本名");
			dmCssmServiceTipItem.setWidth("*");
			dmCssmServiceTipItem.setValue(StyleUtil.colorString("DmCSSMonitorService_+", " #684547"));
			dmCssmServiceTipItem.setWrap(false);
			dmCssmServiceTipItem.setWrapTitle(false);

			dmCssMonitorServiceItem = new TextItem();
			dmCssMonitorServiceItem.setShowTitle(false);
			dmCssMonitorServiceItem.setWidth("*");
			dmCssMonitorServiceItem.setWrapTitle(false);
			// The DMCSSM pair goes last, so the other rows keep the same order with or without it.
			form.setFields(new FormItem[] { dmServerServiceTipItem, dmServerServiceItem, dmApServiceTipItem, dmApServiceItem, dmCssServiceTipItem, dmCssServiceItem, dmAsmServiceTipItem, dmAsmsvrServiceItem, 
					dmCssmServiceTipItem, dmCssMonitorServiceItem });
		}
		else {
			form.setFields(new FormItem[] { dmServerServiceTipItem, dmServerServiceItem, dmApServiceTipItem, dmApServiceItem, dmCssServiceTipItem, dmCssServiceItem, dmAsmServiceTipItem, dmAsmsvrServiceItem });
		}

	}
	

	/**
	 * 对话框初始化
	 */
	protected void initDialog(){
		// The casts below need metaData to be a DeployRacMetaData; any other type throws
		// ClassCastException.
		dmServerServiceItem.setValue(metaData.getDmserverServiceInfixName());
		dmCssServiceItem.setValue(((DeployRacMetaData)metaData).getDmcssServiceInfixName());
		dmAsmsvrServiceItem.setValue(((DeployRacMetaData)metaData).getDmasmSvrServiceInfixName());
		if(dmCssMonitorServiceItem != null){
			// An empty stored postfix is replaced by the deploy name, which gives checkFields a
			// non-empty default unless the deploy name is itself empty.
			if(CStringUtil.isEmpty(((DeployRacMetaData)metaData).getDmcssMonitorServicePostfixName())){
				dmCssMonitorServiceItem.setValue(((DeployRacMetaData)metaData).getDeployName());
			}
			else{
				dmCssMonitorServiceItem.setValue(((DeployRacMetaData)metaData).getDmcssMonitorServicePostfixName());
			}
		}
		
		// Disabled items keep the values loaded above, and okPressed still writes them back.
		if(canEditDmServerService){
			dmServerServiceItem.enable();
			dmApServiceItem.enable();
		}
		else{
			dmServerServiceItem.disable();
			dmApServiceItem.disable();
		}
		
		// The same fallback as for DMCSSM. With no stored postfix and a deploy name of db1, the
		// item shows db1, and okPressed then stores db1 as the postfix even while the item is
		// disabled.
		if(CStringUtil.isEmpty(metaData.getDmapServicePostfixName())){
			dmApServiceItem.setValue(metaData.getDeployName());
		}
		else{
			dmApServiceItem.setValue(metaData.getDmapServicePostfixName());
		}
	}
	
	
	/**
	 * 检查对话框中的参数是否有效
	 */
	protected boolean checkFields() {
		// Checks stop at the first failure, so only one error shows at a time. Empty parts pass
		// here, and a part of 17 characters after trimming fails.
		String dmServerServicePrefix = CStringUtil.trimToEmpty(dmServerServiceItem.getValueAsString());
		if(CStringUtil.isNotEmpty(dmServerServicePrefix) && dmServerServicePrefix.length() > 16){
			SimpleMessageDialog.openError("DMSERVER脚本名可配置部份不能超过16个字符!");
			return false;
		}
		String dmapService = CStringUtil.trimToEmpty(dmApServiceItem.getValueAsString());
		if(CStringUtil.isNotEmpty(dmapService) && dmapService.length() > 16) {
			SimpleMessageDialog.openError("DMAP脚本名可配置部份不能超过16个字符!");
			return false;
		}
		String dmCssServicePrefix = CStringUtil.trimToEmpty(dmCssServiceItem.getValueAsString());
		if(CStringUtil.isNotEmpty(dmCssServicePrefix) && dmCssServicePrefix.length() > 16) {
			SimpleMessageDialog.openError("DMCSS脚本名可配置部份不能超过16个字符!");
			return false;
		}
		String dmAsmSvrServicePrefix = CStringUtil.trimToEmpty(dmAsmsvrServiceItem.getValueAsString());
		if(CStringUtil.isNotEmpty(dmAsmSvrServicePrefix) && dmAsmSvrServicePrefix.length() > 16) {
			SimpleMessageDialog.openError("DMASM脚本名可配置部份不能超过16个字符!");
			return false;
		}
		if(dmCssMonitorServiceItem != null){
			String dmCssMonitorService = CStringUtil.trimToEmpty(dmCssMonitorServiceItem.getValueAsString());
			// DMCSSM is the only part that must not be empty.
			if(CStringUtil.isEmpty(dmCssMonitorService)) {
				SimpleMessageDialog.openError("DMCSSM脚本名可配置部份不能为空!");
				return false;
			}
			if(CStringUtil.isNotEmpty(dmCssMonitorService) && dmCssMonitorService.length() > 16) {
				SimpleMessageDialog.openError("DMCSSM脚本名可配置部份不能超过16个字符!");
				return false;
			}
		}
		return true;
	}


	/**
	 * Does not call super.okPressed; it writes the trimmed texts straight into the caller's
	 * metadata, then closes the dialog with destroy().
	 */
	protected void okPressed() {
		metaData.setDmserverServiceInfixName(CStringUtil.trimToEmpty(dmServerServiceItem.getValueAsString()));
		metaData.setDmapServicePostfixName(CStringUtil.trimToEmpty(dmApServiceItem.getValueAsString()));
		((DeployRacMetaData)metaData).setDmcssServiceInfixName(CStringUtil.trimToEmpty(dmCssServiceItem.getValueAsString()));
		((DeployRacMetaData)metaData).setDmasmSvrServiceInfixName(CStringUtil.trimToEmpty(dmAsmsvrServiceItem.getValueAsString()));
		if(dmCssMonitorServiceItem != null){
			((DeployRacMetaData)metaData).setDmcssMonitorServicePostfixName(CStringUtil.trimToEmpty(dmCssMonitorServiceItem.getValueAsString()));
		}
		destroy();
	}
}
