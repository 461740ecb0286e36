/*
 * Lets a user edit the name parts of the service scripts of a DSC deployment and writes them back
 * into the metadata passed to the constructor. createDialogArea builds a four-column form of
 * read-only tips next to text inputs, and adds the monitor pair only when the constructor flag
 * allows it. initDialog fills those inputs from the metadata, so it must run after the form
 * exists. checkFields limits each trimmed value to 16 characters, and okPressed stores the trimmed
 * values and destroys the dialog. The metadata must be a DeployDscMetaData, because most reads and
 * writes cast to that type.
 */
package com.norrolix.dem.client.dialog.dbtool.deploy2.dsc;

import com.norrolix.agent.plugin.deploy.model.DeployMetaData;
import com.norrolix.agent.plugin.deploy.model.dsc.DeployDscMetaData;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.util.StyleUtil;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.deploy2.DeployConfigServiceDialog;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.StaticTextItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.layout.VLayout;

public class DeployDscConfigServiceDialog extends DeployConfigServiceDialog {
    private TextItem dmServerServiceItem;
    private TextItem dmApServiceItem;
    private TextItem dmCssServiceItem;
    private TextItem dmAsmsvrServiceItem;
    /**
     * Stays null unless canConfigDmCssMonitorService is true, so initDialog, checkFields and
     * okPressed use a null check on this field in place of the flag.
     */
    private TextItem dmCssMonitorServiceItem;
    /**
     * When false, initDialog disables the server and AP inputs so the user cannot change their
     * loaded values.
     */
    private boolean canEditDmServerService;
    private boolean canConfigDmCssMonitorService;

    public DeployDscConfigServiceDialog(DeployMetaData metaData,boolean canEditDmServerService,boolean canConfigDmCssMonitorService){
        super(metaData);
        this.canEditDmServerService=canEditDmServerService;
        this.canConfigDmCssMonitorService=canConfigDmCssMonitorService;
    }
    @Override
    protected int getDialogSize() {
        return 2;
    }

    @Override
    protected void createDialogArea(VLayout layout) {
        DynamicForm form = new DynamicForm();
        form.setWidth100();
        form.setHeight("*");
        form.setTitleAlign(Alignment.LEFT);
        // Each read-only tip shares a row with its input, so the fields passed to setFields must
        // keep that tip-then-input order.
        form.setNumCols(4);
        form.setCellPadding(10);
        form.setColWidths("20%", "20%", "*", "20%");
        layout.addMember(form);

        StaticTextItem dmServerServiceTipItem = new StaticTextItem();
        dmServerServiceTipItem.setTitle("DMSERVER脚本名");
        dmServerServiceTipItem.setWidth("*");
        // The tip shows fixed text in a set color beside the input it describes, and
        // setWrap(false) keeps it on one line.
        dmServerServiceTipItem.setValue(StyleUtil.colorString("DmService_+", " #684547"));
        dmServerServiceTipItem.setWrap(false);
        dmServerServiceTipItem.setWrapTitle(false);
        dmServerServiceItem = new TextItem();
        dmServerServiceItem.setShowTitle(false);
        dmServerServiceItem.setWidth("*");
        dmServerServiceItem.setWrapTitle(false);
        // The hint is built by StyleUtil.cutOffString from the same text used for the CSS and ASM
        // inputs; the AP input gets no hint.
        dmServerServiceItem.setHint(StyleUtil.cutOffString( 0, "+" + "_" + "实例名"));


        StaticTextItem dmApServiceTipItem = new StaticTextItem();
        dmApServiceTipItem.setTitle("DMAP脚本名");
        dmApServiceTipItem.setWidth("*");
        dmApServiceTipItem.setValue(StyleUtil.colorString("DmAPService_+", " #684547"));
        dmApServiceTipItem.setWrap(false);
        dmApServiceTipItem.setWrapTitle(false);
        dmApServiceItem = new TextItem();
        dmApServiceItem.setShowTitle(false);
        dmApServiceItem.setWidth("*");
        dmApServiceItem.setWrapTitle(false);

        StaticTextItem dmCssServiceTipItem = new StaticTextItem();
        dmCssServiceTipItem.setTitle("DMCSS脚本名");
        dmCssServiceTipItem.setWidth("*");
        dmCssServiceTipItem.setValue(StyleUtil.colorString("DmCSSService_+", " #684547"));
        dmCssServiceTipItem.setWrap(false);
        dmCssServiceTipItem.setWrapTitle(false);
        dmCssServiceItem = new TextItem();
        dmCssServiceItem.setShowTitle(false);
        dmCssServiceItem.setWidth("*");
        dmCssServiceItem.setWrapTitle(false);
        dmCssServiceItem.setHint(StyleUtil.cutOffString(0, "+" + "_" + "实例名"));

        StaticTextItem dmAsmServiceTipItem = new StaticTextItem();
        dmAsmServiceTipItem.setTitle("DMASM脚本名");
        dmAsmServiceTipItem.setWidth("*");
        dmAsmServiceTipItem.setValue(StyleUtil.colorString("DmASMSvrService_+", " #684547"));
        dmAsmServiceTipItem.setWrap(false);
        dmAsmServiceTipItem.setWrapTitle(false);
        dmAsmsvrServiceItem = new TextItem();
        dmAsmsvrServiceItem.setShowTitle(false);
        dmAsmsvrServiceItem.setWidth("*");
        dmAsmsvrServiceItem.setWrapTitle(false);
        dmAsmsvrServiceItem.setHint(StyleUtil.cutOffString(0, "+" + "_" + "实例名"));

        // The monitor pair is created only in this branch; otherwise its field stays null and the
        // form gets eight items instead of ten.
        if (canConfigDmCssMonitorService) {
            StaticTextItem dmCssmServiceTipItem = new StaticTextItem();
            dmCssmServiceTipItem.setTitle("DMCSSM脚本名");
            dmCssmServiceTipItem.setWidth("*");
            dmCssmServiceTipItem.setValue(StyleUtil.colorString("DmCSSMonitorService_+", " #684547"));
            dmCssmServiceTipItem.setWrap(false);
            dmCssmServiceTipItem.setWrapTitle(false);
            dmCssMonitorServiceItem = new TextItem();
            dmCssMonitorServiceItem.setShowTitle(false);
            dmCssMonitorServiceItem.setWidth("*");
            dmCssMonitorServiceItem.setWrapTitle(false);
            form.setFields(dmServerServiceTipItem, dmServerServiceItem, dmApServiceTipItem, dmApServiceItem, dmCssServiceTipItem,
                    dmCssServiceItem, dmAsmServiceTipItem, dmAsmsvrServiceItem,dmCssmServiceTipItem,dmCssMonitorServiceItem);
        }else {
            form.setFields(dmServerServiceTipItem, dmServerServiceItem, dmApServiceTipItem, dmApServiceItem, dmCssServiceTipItem,
                    dmCssServiceItem, dmAsmServiceTipItem,dmAsmsvrServiceItem);
        }
    }

    @Override
    protected void initDialog() {
        // The server name is read from the base metadata type, while the CSS and ASM names need
        // the cast to the DSC subtype.
        dmServerServiceItem.setValue(metaData.getDmserverServiceInfixName());
        dmCssServiceItem.setValue(((DeployDscMetaData) metaData).getDmcssServiceInfixName());
        dmAsmsvrServiceItem.setValue(((DeployDscMetaData) metaData).getDmasmSvrServiceInfixName());
        if (dmCssMonitorServiceItem != null) {
            // An empty stored monitor name falls back to the deploy name, so the required check in
            // checkFields passes unless the user clears the field.
            if (CStringUtil.isEmpty(((DeployDscMetaData) metaData).getDmcssMonitorServicePostfixName())) {
                dmCssMonitorServiceItem.setValue(((DeployDscMetaData)metaData).getDeployName());
            } else {
                dmCssMonitorServiceItem.setValue(((DeployDscMetaData) metaData).getDmcssMonitorServicePostfixName());
            }
        }
        // Disabled inputs still hold their loaded values, and okPressed writes those values back
        // trimmed.
        if (canEditDmServerService) {
            dmServerServiceItem.enable();
            dmApServiceItem.enable();
        }else{
            dmServerServiceItem.disable();
            dmApServiceItem.disable();
        }
        // This is the same fallback as for the monitor name: an empty stored AP postfix shows the
        // deploy name instead.
        if (CStringUtil.isEmpty(metaData.getDmapServicePostfixName())) {
            dmApServiceItem.setValue(metaData.getDeployName());
        } else {
            dmApServiceItem.setValue(metaData.getDmapServicePostfixName());
        }
    }

    @Override
    protected boolean checkFields() {
        // Each value is trimmed first, so surrounding spaces do not count toward the 16-character
        // limit. Empty values pass, and the checks run in field order and stop at the first
        // failure. For example, a 17-character server name opens the error, and the AP, CSS, ASM
        // and monitor values are not checked.
        String dmServerServicePrefix = CStringUtil.trimToEmpty(this.dmServerServiceItem.getValueAsString());
        if (CStringUtil.isNotEmpty(dmServerServicePrefix)&& dmServerServicePrefix.length() > 16) {
            SimpleMessageDialog.openError("DMSERVER脚本名可配置部份不能超过16个字符!");
            return false;
        }
        String dmapService = CStringUtil.trimToEmpty(this.dmApServiceItem.getValueAsString());
        if (CStringUtil.isNotEmpty(dmapService) && dmapService.length() > 16) {
            SimpleMessageDialog.openError("DMAP脚本名可配置部份不能超过16个字符!");
            return false;
        }
        String dmCssServicePrefix = CStringUtil.trimToEmpty(this.dmCssServiceItem.getValueAsString());
        if (CStringUtil.isNotEmpty(dmCssServicePrefix) && dmCssServicePrefix.length() > 16) {
            SimpleMessageDialog.openError("DMCSS脚本名可配置部份不能超过16个字符!");
            return false;
        }
        String dmAsmSvrServicePrefix = CStringUtil.trimToEmpty(this.dmAsmsvrServiceItem.getValueAsString());
        if (CStringUtil.isNotEmpty(dmAsmSvrServicePrefix) && dmAsmSvrServicePrefix.length() > 16) {
            SimpleMessageDialog.openError("DMASM脚本名可配置部份不能超过16个字符!");
            return false;
        }
        // Only the monitor name is required. An empty value fails before the length check, so the
        // isNotEmpty guard on the length check always holds when it is reached.
        if (dmCssMonitorServiceItem !=null){
            String dmCssMonitorService = CStringUtil.trimToEmpty(this.dmCssMonitorServiceItem.getValueAsString());
            if (CStringUtil.isEmpty(dmCssMonitorService)) {
                SimpleMessageDialog.openError("DMCSSM脚本名可配置部份不能为空!");
                return false;
            }
            if (CStringUtil.isNotEmpty(dmCssMonitorService) &&dmCssMonitorService.length() > 16) {
                SimpleMessageDialog.openError("DMCSSM脚本名可配置部份不能超过16个字符!");
                return false;
            }
        }
        return true;
    }

    @Override
    protected void okPressed() {
        // These lines write back the same trimmed values that checkFields tested, overwriting
        // fields of the metadata object shared with the caller.
        this.metaData.setDmserverServiceInfixName(CStringUtil.trimToEmpty(this.dmServerServiceItem.getValueAsString()));
        this.metaData.setDmapServicePostfixName(CStringUtil.trimToEmpty(this.dmApServiceItem.getValueAsString()));
        ((DeployDscMetaData)this.metaData).setDmcssServiceInfixName(CStringUtil.trimToEmpty(this.dmCssServiceItem.getValueAsString()));
        ((DeployDscMetaData)this.metaData).setDmasmSvrServiceInfixName(CStringUtil.trimToEmpty(this.dmAsmsvrServiceItem.getValueAsString()));
        // Without the monitor input, the stored monitor postfix is left as it was.
        if (dmCssMonitorServiceItem!=null){
            ((DeployDscMetaData)this.metaData).setDmcssMonitorServicePostfixName(CStringUtil.trimToEmpty(this.dmCssMonitorServiceItem.getValueAsString()));
        }
        // The dialog closes only after every value has been stored in metaData.
        this.destroy();
    }
}
