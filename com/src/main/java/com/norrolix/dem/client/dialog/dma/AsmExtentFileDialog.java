/*
 * Builds a dialog that enlarges an ASM file by a size the user enters in megabytes. initDialog
 * shows the file's name and current size in read-only fields. checkFields parses the entered size,
 * converts it to bytes and stores it in extendFileSize. okPressed sends the ASM id, the file name,
 * the file's id and size, and that byte count to the service's extendFile call. On failure the
 * buttons are re-enabled. On success the dialog is destroyed and afterCreateSuccess is called.
 */
package com.norrolix.dem.client.dialog.dma;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dma.AsmObj;
import com.norrolix.dem.client.panel.dma.DmAsmPanel;
import com.norrolix.dem.client.service.dma.IDmAsmService;
import com.norrolix.dem.client.service.dma.IDmAsmServiceAsync;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.TitleOrientation;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.layout.VLayout;

/**
 *扩展ASM文件信息对话框.   
 */
public class AsmExtentFileDialog extends BaseDialog {
    private TextItem fileNameItem;
    private TextItem oldfileSizeItem;
    private TextItem extentfileSizeItem;
   
    /**
     * Holds the extension size in bytes, set by checkFields and read by okPressed.
     */
    private long extendFileSize;

    private IDmAsmServiceAsync dmasmService = GWT.create(IDmAsmService.class);
    /**
     * Supplies the name and size shown in the form, and through getAsmFile() the id and size sent
     * with the request.
     */
    private AsmObj asmfile;

    private String asmId;
    
    private DmAsmPanel asmPanel;
    
    public AsmExtentFileDialog(DmAsmPanel asmPanel, String asmId, AsmObj asmfile) {
        super();
        this.asmId = asmId;
        this.asmfile = asmfile;
        this.asmPanel = asmPanel;
    }

    @Override
    protected int getDialogSize() {
        return 1;
    }

    @Override
    protected String getDialogTitle() {
        return "扩展ASM文件";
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
        form.setColWidths(100, "*", "*");
        layout.addMember(form);
        
        fileNameItem = new TextItem();
        fileNameItem.setTitle("文件名");
        fileNameItem.setDisabled(true);
        fileNameItem.setEndRow(true);
        fileNameItem.setWidth("*");
        fileNameItem.setColSpan(2);
        
        oldfileSizeItem = new TextItem();
        oldfileSizeItem.setTitle("文件原始大小");
        oldfileSizeItem.setDisabled(true);
        oldfileSizeItem.setEndRow(true);
        oldfileSizeItem.setWidth("*");
        oldfileSizeItem.setColSpan(2);
                
        extentfileSizeItem = new TextItem();
        extentfileSizeItem.setTitle("文件扩展大小");
        extentfileSizeItem.setWrapTitle(false);
        extentfileSizeItem.setDisabled(false);
        extentfileSizeItem.setEndRow(true);
        extentfileSizeItem.setWidth("*");
        extentfileSizeItem.setColSpan(2);
        // The "M" hint marks the entered value as megabytes, which checkFields scales to bytes.
        extentfileSizeItem.setHint("M");
        
        form.setFields(fileNameItem, oldfileSizeItem,extentfileSizeItem);
    }
    
    @Override
    protected void initDialog() {
        fileNameItem.setValue(asmfile.getName());
        
        // The displayed size comes from AsmObj.getSize(), while okPressed sends the size of the
        // nested file returned by getAsmFile().
        oldfileSizeItem.setValue( asmfile.getSize());      
    }

    @Override
    protected boolean checkFields() {

        String fileSizeStr = CStringUtil.trimToEmpty(extentfileSizeItem.getValueAsString());
        if (CStringUtil.isEmpty(fileSizeStr)) {
            SimpleMessageDialog.openWarning("文件扩展大小不能为空!");
            return false;
        }

        try {
            // Only whole numbers parse: inputs such as "1.5" or "10M" throw and are reported as
            // invalid.
            extendFileSize = Long.parseLong(fileSizeStr);
        } catch (Exception e) {
            SimpleMessageDialog.openWarning("文件扩展大小无效!");
            return false;
        }
        
        // Converts megabytes to bytes, for example 5 becomes 5 * 1024 * 1024 = 5242880.
        extendFileSize = extendFileSize*1024*1024;
               
        // Rejects values that are negative after scaling, for example -1 becomes -1048576; zero
        // passes this check.
        if (extendFileSize < 0) {
            SimpleMessageDialog.openWarning("文件扩展大小无效!");
            return false;
        } 

        return super.checkFields();
    }
    
    @Override
    protected void okPressed() {
        // Requires checkFields to have succeeded first, because extendFileSize is only set there.
        dmasmService.extendFile(asmId, asmfile.getName(), asmfile.getAsmFile().getId(), asmfile.getAsmFile().getSize(), extendFileSize,  new AsyncCallback<Void>() {
            
            @Override
            public void onFailure(Throwable t) {
                // The panel reports the error, and the dialog stays open with its buttons enabled
                // so the size can be corrected.
                asmPanel.processException("扩展ASM文件失败!", t);
                enableButtonsAndHideWaiting();

            }
            
            @Override
            public void onSuccess(Void v) {
                SimpleMessageDialog.openInformation("扩展ASM文件成功!");
                destroy();
                afterCreateSuccess();
            }
        });

    }
    
    /**
     * Runs after a successful extension, once the dialog is destroyed; it does nothing here and
     * can be overridden.
     */
    protected void afterCreateSuccess() {
        
    }

}
