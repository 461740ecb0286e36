/*
 * Adds a "configure archiving" checkbox above the inherited dmarch.ini editor and keeps the
 * inherited widgets and the metadata flag in step with it. Toggling the box records the flag in
 * metaData and enables or disables the inherited table, editor form and optional global form
 * together. Each time the page is shown, the box is reset from metaData and its change handler is
 * run by hand. On leaving, each table row is applied to metaData only if archiving is on.
 */
package com.norrolix.dem.client.panel.dbtool.deploy.wizard;

import com.norrolix.common.gwt.gui.wizard.IWizardPage;
import com.norrolix.dem.client.model.dbtool.deploy.DeployEp;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMetaData;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.Overflow;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.layout.VLayout;

/**
 * MPP归档配置页面
 */
public class DeployMppDmArchIniConfigPage extends DeployDmArchIniConfigPage {
    private CheckboxItem configArchItem;

    protected DeployMppDmArchIniConfigPage(DeployMetaData metaData) {
        super("page_mpp_dmarch_ini_config", metaData);
        this.setTitle("dmarch.ini配置");
        this.setDescription("配置每个实例的本地归档相关参数");
    }

    @Override
    protected void doCreatePageLayout(VLayout pageLayout) {
        // 是否配置归档
        DynamicForm form = new DynamicForm();
        form.setWidth100();
        form.setHeight(35);
        form.setTitleAlign(Alignment.LEFT);
        form.setNumCols(2);
        form.setPadding(5);
        form.setOverflow(Overflow.HIDDEN);
        pageLayout.addMember(form);

        // Kept as a field so beforeNextPageShow and afterCurrentPageShow can read and reset the
        // same checkbox the handler reacts to.
        configArchItem = new CheckboxItem();
        configArchItem.setTitle("配置归档");
        configArchItem.setColSpan(1);
        configArchItem.setWidth("*");
        configArchItem.setShowTitle(false);
        configArchItem.addChangedHandler(new ChangedHandler() {

            @Override
            public void onChanged(ChangedEvent event) {
                // The flag is saved on every toggle, so the choice survives going back and forth
                // between pages even if beforeNextPageShow is never reached.
                metaData.setConfigArch(configArchItem.getValueAsBoolean());
                if (configArchItem.getValueAsBoolean()) {
                    dmArchiniTable.enable();
                    editorForm.enable();
                    // globalForm is null-checked because the parent layout may not create it; the
                    // table and editor form are used without a check.
                    if (globalForm != null) {
                        globalForm.enable();
                        enableGlobalItems();
                    }
                } else {
                    dmArchiniTable.disable();
                    editorForm.disable();
                    if (globalForm != null) {
                        globalForm.disable();
                        disableGlobalItems();
                    }
                }
            }
        });
        form.setFields(new FormItem[] { configArchItem });
        // The parent layout is built after this form is added, so the checkbox sits above the
        // inherited widgets; swapping the two steps would move it below them.
        super.doCreatePageLayout(pageLayout);
    }

    @Override
    public void beforeNextPageShow(final BooleanCallback callback) {
        // The flag is read again from the checkbox here rather than trusted from the handler, so
        // metaData matches what is on screen when the user moves on.
        this.metaData.setConfigArch(configArchItem.getValueAsBoolean());
        if (this.metaData.isConfigArch()) {
            Object[] elements = this.dmArchiniTable.getElements();
            for (Object element : elements) {
                DeployEp deployEp = (DeployEp) element;
                this.metaData.configDmArchIni(deployEp);
            }
        }
        // The page always lets the wizard continue; with archiving off, per-instance dmarch.ini
        // settings are simply not applied.
        callback.execute(true);
    }

    @Override
    public void afterCurrentPageShow() {
        super.afterCurrentPageShow();
        this.configArchItem.setValue(this.metaData.isConfigArch());
        // The ChangedEvent is fired by hand so the handler above runs for the restored value and
        // the enabled or disabled state of the inherited widgets matches it.
        this.configArchItem.fireEvent(new ChangedEvent(configArchItem.getJsObj()));
    }

    @Override
    public IWizardPage getNextPage() {
        // 上传主机
        return this.getWizard().getPage("page_upload_server");
    }

}
