/*
 * Shows and edits the working directories of the Backups object held by a tree node: the backup
 * file directory always, plus the mapping file directory when the object is a DatabaseBackups. The
 * constructor reads the node object and sizes the dialog, and createDialogArea builds a form with
 * one or two text fields. checkFields trims and validates the input into bakDir and paraDir.
 * okPressed reads those two fields, so it depends on checkFields having filled them first.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.navigate.dbtool.node.manager.BackupsNode;
import com.norrolix.manager.model.Backups;
import com.norrolix.manager.model.DatabaseBackups;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.layout.VLayout;

/**
 * 显示和设置备份工作目录
 */
public class BackupWorkDirectoryDialog extends BaseDialog {

    private TextItem bakDirText;
    private TextItem paraDirText;
    private Backups backups;
    private BackupsNode treeNode;
    private String bakDir;
    private String paraDir;

    public BackupWorkDirectoryDialog(BackupsNode treeNode) {
        super(0);
        this.treeNode = treeNode;
        // The node object is cast without a check, so a node holding anything other than a Backups
        // fails here with a ClassCastException.
        backups = (Backups) treeNode.getNodeObject();
        setWidth(400);
        // A DatabaseBackups gets the second, mapping-directory field, so it needs the taller
        // dialog.
        if (backups instanceof DatabaseBackups) {
            setHeight(160);
        } else {
            setHeight(120);
        }
    }

    @Override
    protected String getDialogTitle() {
        return "工作目录";
    }

    @Override
    protected int getDialogSize() {
        return 1;
    }

    @Override
    protected int getDialogMMCButton() {
        return 4;
    }

    @Override
    protected void createDialogArea(VLayout parent) {
        DynamicForm generalForm = new DynamicForm();
        generalForm.setWidth100();
        generalForm.setHeight100();
        generalForm.setPadding(6);
        generalForm.setCellPadding(4);
        generalForm.setTitleAlign(Alignment.LEFT);
        generalForm.setNumCols(2);
        parent.addMember(generalForm);

        bakDirText = new TextItem();
        bakDirText.setTitle("备份文件目录");
        bakDirText.setWidth("100%");
        bakDirText.setValue(backups.getBakDir());
        // paraDirText stays null for plain backups, and checkFields uses that null to skip the
        // mapping-directory check.
        if (backups instanceof DatabaseBackups) {
            paraDirText = new TextItem();
            paraDirText.setTitle("映射文件目录");
            paraDirText.setWidth("100%");
            paraDirText.setValue(backups.getParaDir());
            generalForm.setItems(new FormItem[] { bakDirText, paraDirText });
        } else {
            generalForm.setItems(new FormItem[] { bakDirText });
        }
    }

    @Override
    protected boolean checkFields() {
        // The value is trimmed before the emptiness test, so input of only spaces is rejected as
        // missing.
        bakDir = CStringUtil.trimToEmpty(bakDirText.getValueAsString());
        if (CStringUtil.isEmpty(bakDir)) {
            SimpleMessageDialog.openError("没有指定备份文件目录");
            bakDirText.focusInItem();
            return false;
        }
        // The current mapping directory is the default, so a plain backup keeps its existing value
        // and okPressed sees no change in that part.
        paraDir = backups.getParaDir();
        if (paraDirText != null) {
            paraDir = CStringUtil.trimToEmpty(paraDirText.getValueAsString());
            if (CStringUtil.isEmpty(paraDir)) {
                SimpleMessageDialog.openError("没有指定并行映射文件目录");
                paraDirText.focusInItem();
                return false;
            }
        }
        return true;
    }

    @Override
    protected void okPressed() {
        // Comparison ignores case, so editing "/Bak" to "/bak" counts as unchanged: nothing is
        // written and no message appears, but the dialog still closes.
        if (!CStringUtil.equalsIgnoreCase(backups.getBakDir(), bakDir)
                || !CStringUtil.equalsIgnoreCase(backups.getParaDir(), paraDir)) {
            backups.setBakDir(bakDir);
            backups.setParaDir(paraDir);
            treeNode.refresh();
            SimpleMessageDialog.openInformation("工作目录转换成功");
        }
        destroy();
    }

}
