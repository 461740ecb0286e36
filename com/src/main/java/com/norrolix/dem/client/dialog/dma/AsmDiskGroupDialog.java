/*
 * Builds a dialog that either creates an ASM disk group or adds a disk to an existing one. Which
 * it does depends on whether a disk group was passed to the constructor. createDialogArea builds
 * the name and disk path fields. initDialog then fills them, locking the name when extending and
 * loading the unused disks from the service for the panel's IP and this ASM id. checkFields stores
 * the trimmed inputs in groupName and diskPath, which okPressed sends to addDiskToDiskGroup or
 * createDiskGroup. A failed call re-enables the buttons for another try; a successful one closes
 * the dialog and then calls afterCreateSuccess.
 */
package com.norrolix.dem.client.dialog.dma;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.panel.dma.DmAsmPanel;
import com.norrolix.dem.client.service.dma.IDmAsmService;
import com.norrolix.dem.client.service.dma.IDmAsmServiceAsync;
import com.norrolix.dmasm.ASMDiskGroup;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.TitleOrientation;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.ComboBoxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.List;

/**
 *创建asm磁盘组信息对话框.   
 */
public class AsmDiskGroupDialog extends BaseDialog {
    private TextItem groupNameItem;
    private ComboBoxItem diskPathItem;

    /**
     * Set only by checkFields and read by okPressed, so they hold valid values only after
     * checkFields has returned true.
     */
    private String groupName;
    private String diskPath;

    private IDmAsmServiceAsync dmasmService = GWT.create(IDmAsmService.class);
    /**
     * Selects the mode: null means create a new group, non-null means extend this group, as used
     * by the title, initDialog and okPressed.
     */
    private ASMDiskGroup diskGroup;

    private String asmId;
    
    private DmAsmPanel asmPanel;
    
    public AsmDiskGroupDialog(DmAsmPanel asmPanel, String asmId, ASMDiskGroup diskGroup) {
        super();
        this.asmId = asmId;
        this.diskGroup = diskGroup;
        this.asmPanel = asmPanel;
    }

    @Override
    protected int getDialogSize() {
        return 1;
    }

    @Override
    protected String getDialogTitle() {
        // The title reads "extend disk group" when a group was given and "create disk group"
        // otherwise.
        return diskGroup != null ? "扩展磁盘组" : "创建磁盘组";
    }

    @Override
    protected String getDialogImg() {
        return "";
    }
    
    @Override
    protected void createDialogArea(VLayout layout) {
        DynamicForm form = new DynamicForm();
        form.setTitleOrientation(TitleOrientation.LEFT);
        form.setTitleAlign(Alignment.LEFT);
        form.setNumCols(3);
        form.setPadding(6);
        form.setCellPadding(5);
        form.setColWidths(70, "*", "*");
        layout.addMember(form);
        
        groupNameItem = new TextItem();
        groupNameItem.setTitle("组名");
        groupNameItem.setEndRow(true);
        groupNameItem.setWidth("*");
        groupNameItem.setColSpan(2);
                
        diskPathItem = new ComboBoxItem();
        diskPathItem.setTitle("磁盘路径");
        diskPathItem.setWrapTitle(false);
        diskPathItem.setEndRow(true);
        diskPathItem.setWidth("*");
        diskPathItem.setColSpan(2);
        
        form.setFields(groupNameItem, diskPathItem);
    }
    
    @Override
    protected void initDialog() {
        // When extending, the group name comes from the existing group and is disabled, so
        // checkFields always reads that name back.
        if(diskGroup != null) {
            groupNameItem.setValue(diskGroup.getGroupName());
            groupNameItem.setDisabled(true);
        }
        
        // Offers only disks the service reports as unused for this panel's IP and ASM id; the
        // combo box is filled asynchronously once the reply arrives.
        dmasmService.getNoUsedDisks(asmPanel.getIp(), asmId, new AsyncCallback<List<String>>() {

            @Override
            public void onSuccess(List<String> disks) {
                // Each disk path becomes one option, and the first is preselected so a non-empty
                // list yields a default path without user action.
                diskPathItem.setValueMap(disks.toArray(new String[disks.size()]));  
                diskPathItem.setDefaultToFirstOption(true);   
            }
            
            @Override
            public void onFailure(Throwable t) {
                
                
            }
        });        
    }

    @Override
    protected boolean checkFields() {
        // The trimmed name is stored for okPressed; a name of only spaces trims to empty and is
        // rejected.
        groupName = CStringUtil.trimToEmpty(groupNameItem.getValueAsString());
        if (CStringUtil.isEmpty(groupName)) {
            SimpleMessageDialog.openWarning("组名不能为空!");
            return false;
        }
        
        diskPath = CStringUtil.trimToEmpty(diskPathItem.getValueAsString());
        if (CStringUtil.isEmpty(diskPath)) {
            SimpleMessageDialog.openWarning("磁盘路径不能为空!");
            return false;
        }
                
        // Runs the base class checks only after both fields have passed.
        return super.checkFields();
    }
    
    @Override
    protected void okPressed() {
        // Extending adds diskPath to the existing group; otherwise a new group is created from
        // groupName and diskPath.
        if(diskGroup != null) {
            dmasmService.addDiskToDiskGroup(asmId, groupName,diskPath, new AsyncCallback<Void>() {
                
                @Override
                public void onFailure(Throwable t) {
                    asmPanel.processException("扩展组失败!", t);
                    // Re-enabling the buttons and hiding the wait indicator leaves the dialog
                    // open, so the user can change the input and press OK again.
                    enableButtonsAndHideWaiting();
                    
                }
                
                @Override
                public void onSuccess(Void result) {
                    SimpleMessageDialog.openInformation("扩展组成功!");
                    // The dialog is destroyed before the hook runs, so the hook must not read the
                    // dialog's fields.
                    destroy();
                    afterCreateSuccess();
                }
            });        
        } else {
            dmasmService.createDiskGroup(asmId, groupName,diskPath, new AsyncCallback<Void>() {
                
                @Override
                public void onFailure(Throwable t) {
                    asmPanel.processException("创建组失败!", t);
                    enableButtonsAndHideWaiting();
                    
                }
                
                @Override
                public void onSuccess(Void result) {
                    SimpleMessageDialog.openInformation("创建组成功!");
                    destroy();
                    afterCreateSuccess();
                }
            });         
        }

    }
    
    /**
     * Called after either a successful create or a successful extend; it does nothing here and can
     * be overridden.
     */
    protected void afterCreateSuccess() {
        
    }

}
