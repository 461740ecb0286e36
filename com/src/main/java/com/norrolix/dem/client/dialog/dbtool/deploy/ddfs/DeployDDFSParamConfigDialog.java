/*
 * Extends the generic endpoint parameter dialog with four name-prefix settings for DDFS
 * deployments: DSS instance, DCS backend database instance, DRS instance and DRS group. Each
 * setting is a checkbox paired with a text field, and the checkbox's changed handler enables or
 * disables that field. createFormItems builds the rows, adding three MAL port rows when the
 * metadata marks DCS as PS. initDialog fills the texts from the shared DeployDDFSEpInitParam,
 * checkFields validates the checked prefixes, and okPressed writes them back to that object.
 * applyParams renames matching endpoints on every mainframe with a prefix plus a running number.
 */
package com.norrolix.dem.client.dialog.dbtool.deploy.ddfs;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.deploy.DeployEpParamConfigDialog;
import com.norrolix.dem.client.model.dbtool.deploy.BaseDeployDDFSMetaData;
import com.norrolix.dem.client.model.dbtool.deploy.DeployEp;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMainframe;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMetaData;
import com.norrolix.dem.client.model.dbtool.deploy.ddfs.DeployDDFSEp;
import com.norrolix.dem.client.model.dbtool.deploy.ddfs.DeployDDFSEpInitParam;
import com.norrolix.dem.client.model.dbtool.deploy.ddfs.DeployDDFSMetaData;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;

import java.util.ArrayList;
import java.util.List;

public class DeployDDFSParamConfigDialog extends DeployEpParamConfigDialog {

    /**
     * Checkbox and text field for the DSS instance name prefix. Checking the box enables the text
     * field and unchecking disables it, and the three pairs below follow the same pattern.
     */
    protected CheckboxItem dssInstNamePrefixButton;
    protected TextItem dssInstNamePrefixText;
    /**
     * Pair for the DCS backend database instance name prefix, which is stored through
     * setDcsDbInstNamePrefix.
     */
    protected CheckboxItem dcsInstNamePrefixButton;
    protected TextItem dcsInstNamePrefixText;
    /**
     * Pair for the DRS instance name prefix, which applies only to endpoints of type EP_TYPE_DRS.
     */
    protected CheckboxItem drsInstNamePrefixButton;
    protected TextItem drsInstNamePrefixText;
    /**
     * Pair for the DRS group name prefix, which renames each DRS endpoint's group rather than the
     * endpoint itself.
     */
    protected CheckboxItem drsGrpNamePrefixButton;
    protected TextItem drsGrpNamePrefixText;


    public DeployDDFSParamConfigDialog(DeployMetaData metaData) {
        super(metaData);
    }

    /**
     * Returns a freshly built item list in display order. The four prefix rows always appear; the
     * MAL port rows appear only for PS metadata.
     */
    protected List<FormItem> createFormItems(){
        // The list this call returns is discarded. Only the items gathered into the new list below
        // are shown, including inherited fields such as winWorkDirButton and browseLinuxDirButton,
        // which this method does not create.
        super.createFormItems();

        dssInstNamePrefixButton = new CheckboxItem();
        dssInstNamePrefixButton.setTitle("DSS实例名前缀");
        dssInstNamePrefixButton.setShowTitle(false);
        // startRow true with endRow false begins a new row with the checkbox and keeps its text
        // field on the same row. Every checkbox below uses this layout.
        dssInstNamePrefixButton.setStartRow(true);
        dssInstNamePrefixButton.setEndRow(false);
        // Reads the checkbox's current value on each change, so the text field is editable only
        // while its box is checked.
        dssInstNamePrefixButton.addChangedHandler(new ChangedHandler() {
            public void onChanged(ChangedEvent event) {
                if (dssInstNamePrefixButton.getValueAsBoolean()) {
                    dssInstNamePrefixText.enable();
                } else {
                    dssInstNamePrefixText.disable();
                }
            }
        });

        dssInstNamePrefixText = new TextItem();
        dssInstNamePrefixText.setShowTitle(false);
        // A width of "*" lets the text field take the remaining width of its row.
        dssInstNamePrefixText.setWidth("*");
        dssInstNamePrefixText.setColSpan(1);

        dcsInstNamePrefixButton = new CheckboxItem();
        dcsInstNamePrefixButton.setTitle("DCS后台库实例名前缀");
        dcsInstNamePrefixButton.setShowTitle(false);
        dcsInstNamePrefixButton.setStartRow(true);
        dcsInstNamePrefixButton.setEndRow(false);
        dcsInstNamePrefixButton.addChangedHandler(new ChangedHandler() {
            public void onChanged(ChangedEvent event) {
                if (dcsInstNamePrefixButton.getValueAsBoolean()) {
                    dcsInstNamePrefixText.enable();
                } else {
                    dcsInstNamePrefixText.disable();
                }
            }
        });

        dcsInstNamePrefixText = new TextItem();
        dcsInstNamePrefixText.setShowTitle(false);
        dcsInstNamePrefixText.setWidth("*");
        dcsInstNamePrefixText.setColSpan(1);

        drsInstNamePrefixButton = new CheckboxItem();
        drsInstNamePrefixButton.setTitle("DRS实例名前缀");
        drsInstNamePrefixButton.setShowTitle(false);
        drsInstNamePrefixButton.setStartRow(true);
        drsInstNamePrefixButton.setEndRow(false);
        drsInstNamePrefixButton.addChangedHandler(new ChangedHandler() {
            public void onChanged(ChangedEvent event) {
                if (drsInstNamePrefixButton.getValueAsBoolean()) {
                    drsInstNamePrefixText.enable();
                } else {
                    drsInstNamePrefixText.disable();
                }
            }
        });

        drsInstNamePrefixText = new TextItem();
        drsInstNamePrefixText.setShowTitle(false);
        drsInstNamePrefixText.setWidth("*");
        drsInstNamePrefixText.setColSpan(1);

        drsGrpNamePrefixButton = new CheckboxItem();
        drsGrpNamePrefixButton.setTitle("DRS组名前缀");
        drsGrpNamePrefixButton.setShowTitle(false);
        drsGrpNamePrefixButton.setStartRow(true);
        drsGrpNamePrefixButton.setEndRow(false);
        drsGrpNamePrefixButton.addChangedHandler(new ChangedHandler() {
            public void onChanged(ChangedEvent event) {
                if (drsGrpNamePrefixButton.getValueAsBoolean()) {
                    drsGrpNamePrefixText.enable();
                } else {
                    drsGrpNamePrefixText.disable();
                }
            }
        });

        drsGrpNamePrefixText = new TextItem();
        drsGrpNamePrefixText.setShowTitle(false);
        drsGrpNamePrefixText.setWidth("*");
        drsGrpNamePrefixText.setColSpan(1);

        // The inherited base-port pair is assigned here using the same checkbox-plus-text pattern,
        // so the object the dialog uses is the one built in this method.
        dbInitPortButton = new CheckboxItem();
        dbInitPortButton.setTitle("端口初始值");
        dbInitPortButton.setShowTitle(false);
        dbInitPortButton.setStartRow(true);
        dbInitPortButton.setEndRow(false);
        dbInitPortButton.addChangedHandler(new ChangedHandler() {
            public void onChanged(ChangedEvent event) {
                if (dbInitPortButton.getValueAsBoolean()) {
                    dbInitPortText.enable();
                } else {
                    dbInitPortText.disable();
                }
            }
        });

        dbInitPortText = new TextItem();
        dbInitPortText.setShowTitle(false);
        dbInitPortText.setWidth("*");
        dbInitPortText.setColSpan(1);

        // Insertion order is the on-screen row order: work directories with their browse buttons,
        // the four prefixes, the base port, then any MAL ports.
        List<FormItem> items = new ArrayList<FormItem>();
        items.add(winWorkDirButton);
        items.add(winWorkDirText);
        items.add(browseWinDirButton);
        items.add(linuxWorkDirButton);
        items.add(linuxWorkDirText);
        items.add(browseLinuxDirButton);
        items.add(dssInstNamePrefixButton);
        items.add(dssInstNamePrefixText);
        items.add(dcsInstNamePrefixButton);
        items.add(dcsInstNamePrefixText);
        items.add(drsInstNamePrefixButton);
        items.add(drsInstNamePrefixText);
        items.add(drsGrpNamePrefixButton);
        items.add(drsGrpNamePrefixText);
        items.add(dbInitPortButton);
        items.add(dbInitPortText);


        // The PS flag is accepted from either kind of metadata: directly from DeployDDFSMetaData,
        // or through getDdfsMetaData on BaseDeployDDFSMetaData. Other metadata never gets the MAL
        // rows, and these fields are not assigned in this method.
        if ((metaData instanceof DeployDDFSMetaData && ((DeployDDFSMetaData) metaData).isDcsIsPs())
                || (metaData instanceof BaseDeployDDFSMetaData &&
                ((BaseDeployDDFSMetaData) metaData).getDdfsMetaData().isDcsIsPs())) {
            malInitPortButton = new CheckboxItem();
            malInitPortButton.setTitle("MAL_PORT初始值");
            malInitPortButton.setShowTitle(false);
            malInitPortButton.setStartRow(true);
            malInitPortButton.setEndRow(false);
            malInitPortButton.addChangedHandler(new ChangedHandler() {
                public void onChanged(ChangedEvent event) {
                    if (malInitPortButton.getValueAsBoolean()) {
                        malInitPortText.enable();
                    } else {
                        malInitPortText.disable();
                    }
                }
            });

            malInitPortText = new TextItem();
            malInitPortText.setShowTitle(false);
            malInitPortText.setWidth("*");
            malInitPortText.setColSpan(1);

            dwInitPortButton = new CheckboxItem();
            dwInitPortButton.setTitle("MAL_INST_DW_PORT初始值");
            dwInitPortButton.setShowTitle(false);
            dwInitPortButton.setStartRow(true);
            dwInitPortButton.setEndRow(false);
            dwInitPortButton.addChangedHandler(new ChangedHandler() {
                public void onChanged(ChangedEvent event) {
                    if (dwInitPortButton.getValueAsBoolean()) {
                        dwInitPortText.enable();
                    } else {
                        dwInitPortText.disable();
                    }
                }
            });

            dwInitPortText = new TextItem();
            dwInitPortText.setShowTitle(false);
            dwInitPortText.setWidth("*");
            dwInitPortText.setColSpan(1);

            malDwInitPortButton = new CheckboxItem();
            malDwInitPortButton.setTitle("MAL_DW_PORT初始值");
            malDwInitPortButton.setShowTitle(false);
            malDwInitPortButton.setStartRow(true);
            malDwInitPortButton.setEndRow(false);
            malDwInitPortButton.addChangedHandler(new ChangedHandler() {
                public void onChanged(ChangedEvent event) {
                    if (malDwInitPortButton.getValueAsBoolean()) {
                        malDwInitPortText.enable();
                    } else {
                        malDwInitPortText.disable();
                    }
                }
            });

            malDwInitPortText = new TextItem();
            malDwInitPortText.setShowTitle(false);
            malDwInitPortText.setWidth("*");
            malDwInitPortText.setColSpan(1);
            
            // The three MAL pairs are appended after the base port, so they appear as the last
            // rows.
            items.add(malInitPortButton);
            items.add(malInitPortText);
            items.add(dwInitPortButton);
            items.add(dwInitPortText);
            items.add(malDwInitPortButton);
            items.add(malDwInitPortText);
        }
        return items;
    }

    /**
     * Casts the metadata straight to DeployDDFSMetaData. Unlike createFormItems, it does not
     * accept BaseDeployDDFSMetaData through getDdfsMetaData.
     */
    protected boolean isPs(){
        return ((DeployDDFSMetaData)metaData).isDcsIsPs();
    }

    /**
     * Fills only the prefix texts from the init parameters. The checkboxes keep their current
     * state, so the text fields stay in whatever enabled state they already have.
     */
    protected void initDialog() {
        super.initDialog();
        DeployDDFSEpInitParam epInitParam = (DeployDDFSEpInitParam) getDeployEpInitParam();
        // The null checks let this run even if createFormItems has not yet created the fields; in
        // that case the values are skipped.
        if (dssInstNamePrefixText != null) {
            dssInstNamePrefixText.setValue(epInitParam.getDssInstNamePrefix());
        }

        if (dcsInstNamePrefixText != null) {
            dcsInstNamePrefixText.setValue(epInitParam.getDcsDbInstNamePrefix());
        }

        if (drsInstNamePrefixText != null) {
            drsInstNamePrefixText.setValue(epInitParam.getDrsInstNamePrefix());
        }

        if (drsGrpNamePrefixText != null) {
            drsGrpNamePrefixText.setValue(epInitParam.getDrsGrpNamePrefix());
        }
    }

    /**
     * Sets all four prefix checkboxes to the same value after the superclass has set its own
     * items.
     */
    protected void allSelect(boolean allSelect) {
        super.allSelect(allSelect);
        if (dssInstNamePrefixButton != null) {
            dssInstNamePrefixButton.setValue(allSelect);
            // Fires ChangedEvent by hand after setValue, so the changed handler runs and the text
            // field's enabled state follows the new checkbox value.
            dssInstNamePrefixButton.fireEvent(new ChangedEvent(dssInstNamePrefixButton.getJsObj()));
        }

        if (dcsInstNamePrefixButton != null) {
            dcsInstNamePrefixButton.setValue(allSelect);
            dcsInstNamePrefixButton.fireEvent(new ChangedEvent(dcsInstNamePrefixButton.getJsObj()));
        }

        if (drsInstNamePrefixButton != null) {
            drsInstNamePrefixButton.setValue(allSelect);
            drsInstNamePrefixButton.fireEvent(new ChangedEvent(drsInstNamePrefixButton.getJsObj()));
        }

        if (drsGrpNamePrefixButton != null) {
            drsGrpNamePrefixButton.setValue(allSelect);
            drsGrpNamePrefixButton.fireEvent(new ChangedEvent(drsGrpNamePrefixButton.getJsObj()));
        }
    }

    /**
     * Returns true only when the superclass reports nothing selected and all four prefix
     * checkboxes exist and are unchecked. A single checked prefix, or a null checkbox, makes it
     * false.
     */
    protected boolean checkNoSelect() {
        if (super.checkNoSelect() && dssInstNamePrefixButton != null && !dssInstNamePrefixButton.getValueAsBoolean() && dcsInstNamePrefixButton != null && !dcsInstNamePrefixButton.getValueAsBoolean()
                && drsInstNamePrefixButton != null && !drsInstNamePrefixButton.getValueAsBoolean() && drsGrpNamePrefixButton != null && !drsGrpNamePrefixButton.getValueAsBoolean()) {
            return true;
        }
        return false;
    }

    /**
     * Validates only prefixes whose checkbox is checked; unchecked text fields are ignored
     * whatever they contain. Stops at the first failure, shows an error built from the checkbox
     * title, and returns false.
     */
    protected boolean checkFields() {
        if (!super.checkFields()) {
            return false;
        }
        String value = null;
        if (dssInstNamePrefixButton != null && dssInstNamePrefixButton.getValueAsBoolean()) {
            // Trims before both checks, so a value of only spaces counts as empty. For example, "
            // ab  " becomes "ab" with length 2 and passes.
            value = CStringUtil.trimToEmpty(dssInstNamePrefixText.getValueAsString());
            if (CStringUtil.isEmpty(value)) {
                SimpleMessageDialog.openError(dssInstNamePrefixButton.getTitle() + "不能为空!");
                return false;
            }
            // The limit applies to the trimmed length: 128 characters pass and 129 are rejected.
            if (value.length() > 128) {
                SimpleMessageDialog.openError(dssInstNamePrefixButton.getTitle() + "长度不能超过128!");
                return false;
            }
        }

        if (dcsInstNamePrefixButton != null && dcsInstNamePrefixButton.getValueAsBoolean()) {
            value = CStringUtil.trimToEmpty(dcsInstNamePrefixText.getValueAsString());
            if (CStringUtil.isEmpty(value)) {
                SimpleMessageDialog.openError(dcsInstNamePrefixButton.getTitle() + "不能为空!");
                return false;
            }
            if (value.length() > 128) {
                SimpleMessageDialog.openError(dcsInstNamePrefixButton.getTitle() + "长度不能超过128!");
                return false;
            }
        }

        if (drsInstNamePrefixButton != null && drsInstNamePrefixButton.getValueAsBoolean()) {
            value = CStringUtil.trimToEmpty(drsInstNamePrefixText.getValueAsString());
            if (CStringUtil.isEmpty(value)) {
                SimpleMessageDialog.openError(drsInstNamePrefixButton.getTitle() + "不能为空!");
                return false;
            }
            if (value.length() > 128) {
                SimpleMessageDialog.openError(drsInstNamePrefixButton.getTitle() + "长度不能超过128");
                return false;
            }
        }

        if (drsGrpNamePrefixButton != null && drsGrpNamePrefixButton.getValueAsBoolean()) {
            value = CStringUtil.trimToEmpty(drsGrpNamePrefixText.getValueAsString());
            if (CStringUtil.isEmpty(value)) {
                SimpleMessageDialog.openError(drsGrpNamePrefixButton.getTitle() + "不能为空!");
                return false;
            }
            if (value.length() > 128) {
                SimpleMessageDialog.openError(drsGrpNamePrefixButton.getTitle() + "长度不能超过128");
                return false;
            }
        }
        return true;
    }


    /**
     * Copies each checked prefix, trimmed the same way checkFields checked it, into the shared
     * init-param object. For unchecked boxes the object keeps its earlier values.
     */
    protected void okPressed() {
        DeployDDFSEpInitParam epInitParam = (DeployDDFSEpInitParam) getDeployEpInitParam();
        if (dssInstNamePrefixButton != null && dssInstNamePrefixButton.getValueAsBoolean()) {
            epInitParam.setDssInstNamePrefix(CStringUtil.trimToEmpty(dssInstNamePrefixText.getValueAsString()));
        }
        if (dcsInstNamePrefixButton != null && dcsInstNamePrefixButton.getValueAsBoolean()) {
            epInitParam.setDcsDbInstNamePrefix(CStringUtil.trimToEmpty(dcsInstNamePrefixText.getValueAsString()));
        }
        if (drsInstNamePrefixButton != null && drsInstNamePrefixButton.getValueAsBoolean()) {
            epInitParam.setDrsInstNamePrefix(CStringUtil.trimToEmpty(drsInstNamePrefixText.getValueAsString()));
        }
        if (drsGrpNamePrefixButton != null && drsGrpNamePrefixButton.getValueAsBoolean()) {
            epInitParam.setDrsGrpNamePrefix(CStringUtil.trimToEmpty(drsGrpNamePrefixText.getValueAsString()));
        }
        // The superclass runs last, after the DDFS prefixes have been stored in the init
        // parameters.
        super.okPressed();
    }

    /**
     * Renames endpoints using the prefixes stored by okPressed. The counters run across all
     * mainframes in list order, so numbering continues from one mainframe to the next instead of
     * restarting.
     */
    protected void applyParams() {
        // Each endpoint type has its own counter starting at 1. For example, two DSS endpoints on
        // the first mainframe and one on the second receive numbers 1, 2 and 3.
        int dssCount = 1;
        int drsCount = 1;
        int dcsDbCount = 1;
        List<DeployMainframe> mainframeList = metaData.getDeployMainframes();
        DeployDDFSEpInitParam dmEpInitParams = (DeployDDFSEpInitParam) getDeployEpInitParam();
        for (DeployMainframe mainframe : mainframeList) {
            List<DeployEp> epList = mainframe.getEpList();
            for (int i = 0; i < epList.size(); i++) {
                DeployEp deployEp = epList.get(i);
                // ep type 6: DSS, 8: DCS backend database, 9: DRS
                if (deployEp.getEpType() == DeployDDFSEp.EP_TYPE_DSS && dssInstNamePrefixButton != null && dssInstNamePrefixButton.getValueAsBoolean()) {
                    // The prefix is joined to the count, formatted by
                    // CStringUtil.getAlignNumString with 99 as its second argument. The same name
                    // is set as both the instance name and the native instance name.
                    String newInstName = dmEpInitParams.getDssInstNamePrefix() + CStringUtil.getAlignNumString(dssCount, 99);
                    deployEp.setInstName(newInstName);
                    deployEp.setNativeInstName(newInstName);
                    dssCount++;
                } else if (deployEp.getEpType() == DeployDDFSEp.EP_TYPE_DCS_DB && dcsInstNamePrefixButton != null && dcsInstNamePrefixButton.getValueAsBoolean()) {
                    String newInstName = dmEpInitParams.getDcsDbInstNamePrefix() + CStringUtil.getAlignNumString(dcsDbCount, 99);
                    deployEp.setInstName(newInstName);
                    deployEp.setNativeInstName(newInstName);
                    dcsDbCount++;
                } else if (deployEp.getEpType() == DeployDDFSEp.EP_TYPE_DRS) {
                    if(drsInstNamePrefixButton != null && drsInstNamePrefixButton.getValueAsBoolean()){
                        String newInstName = dmEpInitParams.getDrsInstNamePrefix() + CStringUtil.getAlignNumString(drsCount, 99);
                        deployEp.setInstName(newInstName);
                        deployEp.setNativeInstName(newInstName);
                    }

                    if(drsGrpNamePrefixButton != null && drsGrpNamePrefixButton.getValueAsBoolean()){
                        // Uses the same drsCount as the instance name above, so the third DRS
                        // endpoint gets number 3 in both its instance name and its group name. The
                        // endpoint's DRS group must exist when this box is checked.
                        String newGrpName = dmEpInitParams.getDrsGrpNamePrefix() + CStringUtil.getAlignNumString(drsCount, 99);
                        deployEp.getDrsGroup().setGrpName(newGrpName);
                    }
                    // Advances for each DRS endpoint even when neither DRS box is checked.
                    drsCount++;
                }
            }
        }
        // The superclass runs after the DDFS renaming has been applied to the endpoints.
        super.applyParams();
    }
}
