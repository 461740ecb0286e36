/*
 * Provides the deploy parameter dialog for database instances on DDFS, adding an optional
 * instance-name prefix to the inherited work-directory and port settings. A checkbox decides
 * whether the prefix applies: its change handler enables or disables the text field, and
 * checkFields, okPressed and applyParams act on the prefix only while it is checked. okPressed
 * stores the trimmed prefix in the init parameters before delegating. applyParams then renames
 * every DB-on-DDFS endpoint as prefix plus a running number before the superclass applies the
 * rest.
 */
package com.norrolix.dem.client.dialog.dbtool.deploy.ddfs.db;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.deploy.ddfs.DeployDDFSParamConfigDialog;
import com.norrolix.dem.client.model.dbtool.deploy.DeployEp;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMainframe;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMetaData;
import com.norrolix.dem.client.model.dbtool.deploy.ddfs.DeployDDFSEp;
import com.norrolix.dem.client.model.dbtool.deploy.ddfs.db.DeployDbOnDDFSInitParam;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;

import java.util.ArrayList;
import java.util.List;

public class DeployDbOnDDFSParamConfigDialog extends DeployDDFSParamConfigDialog {
    
    /**
     * Turns the prefix setting on and off; every method that reads it checks for null first, so
     * this dialog still works if createFormItems has not built the item.
     */
    protected CheckboxItem dbOnDDFSInstNamePrefixButton;
    /**
     * Holds the raw prefix, which is stored and used only while the checkbox is ticked.
     */
    protected TextItem dbOnDDFSInstNamePrefixText;
    
    public DeployDbOnDDFSParamConfigDialog(DeployMetaData metaData) {
        super(metaData);
    }
    
    @Override
    protected List<FormItem> createFormItems() {
        dbOnDDFSInstNamePrefixText = new TextItem();
        dbOnDDFSInstNamePrefixText.setShowTitle(false);
        dbOnDDFSInstNamePrefixText.setWidth("*");
        dbOnDDFSInstNamePrefixText.setColSpan(1);
        
        dbOnDDFSInstNamePrefixButton = new CheckboxItem();
        dbOnDDFSInstNamePrefixButton.setTitle("前端库实例名");
        dbOnDDFSInstNamePrefixButton.setShowTitle(false);
        dbOnDDFSInstNamePrefixButton.setStartRow(true);
        dbOnDDFSInstNamePrefixButton.setEndRow(false);
        
        // Keeps the text field editable only while the box is ticked; allSelect fires this handler
        // by hand after setting the value.
        dbOnDDFSInstNamePrefixButton.addChangedHandler(new ChangedHandler() {
            public void onChanged(ChangedEvent event) {
                if (dbOnDDFSInstNamePrefixButton.getValueAsBoolean())
                    dbOnDDFSInstNamePrefixText.enable();
                else
                    dbOnDDFSInstNamePrefixText.disable();
            }
        });
        
        // The list the superclass returns is discarded, and the form gets exactly the order below:
        // Windows dir, Linux dir, name prefix, then init port.
        super.createFormItems();
        List<FormItem> items = new ArrayList<FormItem>();
        items.add(winWorkDirButton);
        items.add(winWorkDirText);
        items.add(browseWinDirButton);
        
        items.add(linuxWorkDirButton);
        items.add(linuxWorkDirText);
        items.add(browseLinuxDirButton);

        items.add(dbOnDDFSInstNamePrefixButton);
        items.add(dbOnDDFSInstNamePrefixText);
        
        items.add(dbInitPortButton);
        items.add(dbInitPortText);
        
        return items;
    }
    
    @Override
    protected boolean isPs() {
        return false;
    }
    
    @Override
    protected void initDialog() {
        super.initDialog();
        
        // The cast requires the init parameters to be a DeployDbOnDDFSInitParam, or it throws
        // ClassCastException.
        DeployDbOnDDFSInitParam epInitParam = (DeployDbOnDDFSInitParam) getDeployEpInitParam();
        
        if (this.dbOnDDFSInstNamePrefixText != null) {
            this.dbOnDDFSInstNamePrefixText.setValue(epInitParam.getDbOnDDFSInstNamePrefix());
        }
    }
    
    @Override
    protected void allSelect(boolean allSelect) {
        super.allSelect(allSelect);
        
        if (dbOnDDFSInstNamePrefixButton != null) {
            dbOnDDFSInstNamePrefixButton.setValue(allSelect);
            // Setting the value in code does not trigger the changed handler, so the event is
            // fired here to bring the text field's enabled state in line with the new tick.
            dbOnDDFSInstNamePrefixButton.fireEvent(new ChangedEvent(dbOnDDFSInstNamePrefixButton.getJsObj()));
        }
    }
    
    @Override
    protected boolean checkNoSelect() {
        // Reports "nothing selected" only when the superclass finds nothing selected and the
        // prefix box exists and is unticked; with no prefix box it returns false.
        if (super.checkNoSelect() && dbOnDDFSInstNamePrefixButton != null && !dbOnDDFSInstNamePrefixButton.getValueAsBoolean())
            return true;
        
        return false;
    }
    
    
    @Override
    protected boolean checkFields() {
        if (!super.checkFields()) return false;
        
        String value = null;
        // When unticked, the prefix is not checked at all; when ticked, the trimmed value must be
        // non-empty and at most 128 characters, so "  db1 " passes as "db1".
        if (dbOnDDFSInstNamePrefixButton != null && dbOnDDFSInstNamePrefixButton.getValueAsBoolean()) {
            value = CStringUtil.trimToEmpty(dbOnDDFSInstNamePrefixText.getValueAsString());
            if (CStringUtil.isEmpty(value)) {
                SimpleMessageDialog.openError(dbOnDDFSInstNamePrefixText.getTitle() + "不能为空!");
                return false;
            }
            
            if (value.length() > 128) {
                SimpleMessageDialog.openError(dbOnDDFSInstNamePrefixText.getTitle() + "长度不能超过128");
                return false;
            }
        }
        
        return true;
    }
    
    @Override
    protected void okPressed() {
        DeployDbOnDDFSInitParam epInitParam = (DeployDbOnDDFSInitParam) getDeployEpInitParam();
        // The prefix is written before super.okPressed so that whatever the superclass does next
        // reads the new value; when unticked, the stored prefix is left as it was.
        if (dbOnDDFSInstNamePrefixButton != null && dbOnDDFSInstNamePrefixButton.getValueAsBoolean())
            epInitParam.setDbOnDDFSInstNamePrefix(CStringUtil.trimToEmpty(dbOnDDFSInstNamePrefixText.getValueAsString()));
        
        super.okPressed();
    }
    
    @Override
    protected void applyParams() {
        // The counter is shared across all mainframes, so with two DB-on-DDFS endpoints on one
        // host and one on another they are numbered 1, 2 and 3 in list order; other endpoint types
        // leave it unchanged.
        int dbCount = 1;
        List<DeployMainframe> mainframeList = metaData.getDeployMainframes();
        DeployDbOnDDFSInitParam dmEpInitParams = (DeployDbOnDDFSInitParam) this.getDeployEpInitParam();
        // 按前缀加序号重命名各DB实例
        for (DeployMainframe mainframe : mainframeList) {
            List<DeployEp> epList = mainframe.getEpList(); 
            for (int i=0; i<epList.size();i++) {
                DeployEp deployEp = epList.get(i);
                if (deployEp.getEpType() == DeployDDFSEp.EP_TYPE_DB_ON_DDFS) {
                    if (this.dbOnDDFSInstNamePrefixButton != null && this.dbOnDDFSInstNamePrefixButton.getValueAsBoolean()) {
                        String newInstName = dmEpInitParams.getDbOnDDFSInstNamePrefix() + CStringUtil.getAlignNumString(dbCount, 99);
                        // Both the instance name and the native instance name get the same
                        // generated name.
                        deployEp.setInstName(newInstName);
                        deployEp.setNativeInstName(newInstName);
                        dbCount++;
                    }
                }
            }
        }

        super.applyParams();
    }
    
}
