/*
 * Dialog that asks for a variable name, pre-filled from the given Variable. checkFields stores the
 * trimmed input in inputVarName and rejects it when empty, so a subclass or caller reads the
 * accepted name from that protected field.
 */
package com.norrolix.dem.client.dialog.dbtool.manager.debug;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.manager.model.Variable;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.layout.VLayout;

public class VariableNameInputDialog extends BaseDialog {

    private TextItem varNameTextItem;

    /**
     * Holds the variable's original name until checkFields replaces it with the trimmed text from
     * the field.
     */
    protected String inputVarName;    
    protected Variable selectedVariable;

    public VariableNameInputDialog(int actionType, Variable selectedVariable) {
        // 变量名输入对话框
        super(2);
        this.selectedVariable = selectedVariable;
        // selectedVariable must be non-null, since its name is read here to pre-fill the field.
        this.inputVarName = selectedVariable.getName();
    }

    protected String getDialogTitle() {
        return "变量名";
    }

    protected void initDialog() {
        // Size and centering are set in initDialog rather than through a size override.
        setWidth(550);
        setHeight(150);
        centerInPage();
    }

    protected void createDialogArea(VLayout layout) {
        DynamicForm form = new DynamicForm();
        form.setPadding(6);
        form.setCellPadding(4);
        form.setHeight100();
        form.setWidth100();
        form.setColWidths("80", "*");

        varNameTextItem = new TextItem();
        varNameTextItem.setTitle("变量名");
        varNameTextItem.setWrapTitle(false);
        varNameTextItem.setWidth("*");
        // trimToEmpty shows a null or blank-padded name as trimmed text.
        varNameTextItem.setValue(CStringUtil.trimToEmpty(inputVarName));

        form.setFields(varNameTextItem);
        layout.addMember(form);
    }

    protected boolean checkFields() {
        // The trimmed value is stored before the empty check, so inputVarName is also updated, to
        // an empty string, when validation fails.
        inputVarName = CStringUtil.trimToEmpty(varNameTextItem.getValueAsString());
        if (CStringUtil.isEmpty(inputVarName)) {
            SimpleMessageDialog.openWarning("请输入变量名!");
            varNameTextItem.focusInItem();
            return false;
        }

        return true;
    }
}
