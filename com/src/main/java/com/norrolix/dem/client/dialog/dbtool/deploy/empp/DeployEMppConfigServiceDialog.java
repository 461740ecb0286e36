/*
 * Edits the configurable middle part of the MP, SP and BP service script names held in the deploy
 * metadata. Each name has a read-only tip showing the fixed colored prefix and a text field whose
 * hint marks the instance-name suffix. initDialog loads the three values from the metadata.
 * checkFields limits each trimmed value to 16 characters. okPressed writes the trimmed values back
 * and closes the dialog.
 */
package com.norrolix.dem.client.dialog.dbtool.deploy.empp;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.util.StyleUtil;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.deploy.DeployConfigServiceDialog;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMetaData;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.StaticTextItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.layout.VLayout;

/**
 * EMPP部署服务配置
 */
public class DeployEMppConfigServiceDialog extends DeployConfigServiceDialog {
    /**
     * Each of these three fields holds only the editable infix; the prefix and suffix around it
     * are shown as display text only.
     */
    private TextItem mpServiceItem;
    private TextItem spServiceItem;
    private TextItem bpServiceItem;
    
    public DeployEMppConfigServiceDialog(DeployMetaData metaData) {
        super(metaData);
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
        form.setNumCols(4);
        form.setCellPadding(10);
        form.setColWidths(new Object[]{"20%", "20%", "*", "20%"});

        layout.addMember(form); 
        
        // Display-only items show the fixed part of each name beside its editable field.
        StaticTextItem mpServiceTipItem = new StaticTextItem();
        mpServiceTipItem.setTitle("MP脚本名");
        mpServiceTipItem.setWidth("*");
        mpServiceTipItem.setValue(StyleUtil.colorString("DmService_+", " #684547"));
        mpServiceTipItem.setWrap(false);
        mpServiceTipItem.setWrapTitle(false);
        
        mpServiceItem = new TextItem();
        mpServiceItem.setShowTitle(false);
        mpServiceItem.setWidth("*");
        mpServiceItem.setWrapTitle(false);
        // The hint tells the user that the instance name follows the typed part.
        mpServiceItem.setHint(StyleUtil.cutOffString(0, "+_实例名"));
        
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
        spServiceItem.setHint(StyleUtil.cutOffString(0, "+_实例名"));
        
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
        bpServiceItem.setHint(StyleUtil.cutOffString(0, "+_实例名"));
        
        
        form.setFields(new FormItem[]{
                mpServiceTipItem, mpServiceItem, 
                spServiceTipItem, spServiceItem, 
                bpServiceTipItem, bpServiceItem
        });
    }
    
    @Override
    protected void initDialog() {
        // Does not call super.initDialog; the fields are filled directly from the metadata
        // infixes.
        mpServiceItem.setValue(metaData.getMpServiceInfixName());
        spServiceItem.setValue(metaData.getSpServiceInfixName());
        bpServiceItem.setValue(metaData.getBpServiceInfixName());
    }
    
    @Override
    protected boolean checkFields() {
        // An empty value is accepted; a trimmed value of 17 or more characters is rejected. The
        // checks run in MP, SP, BP order, and the first failure shows its error and stops.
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
        // Blank input is saved as an empty string, not null. The dialog closes with destroy()
        // instead of a superclass okPressed call.
        metaData.setMpServiceInfixName(CStringUtil.trimToEmpty(mpServiceItem.getValueAsString()));
        metaData.setSpServiceInfixName(CStringUtil.trimToEmpty(spServiceItem.getValueAsString()));
        metaData.setBpServiceInfixName(CStringUtil.trimToEmpty(bpServiceItem.getValueAsString()));
        destroy();
    }
}
