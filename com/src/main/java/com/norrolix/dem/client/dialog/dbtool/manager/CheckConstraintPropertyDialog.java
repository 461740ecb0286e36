/*
 * Shows a check constraint read-only as four rows: table name, constraint name, expression and
 * enabled flag. It also fetches the constraint's DDL asynchronously from the table service for
 * display.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.dbtool.manager.ITableService;
import com.norrolix.dem.client.service.dbtool.manager.ITableServiceAsync;
import com.norrolix.manager.model.CheckConstraint;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

public class CheckConstraintPropertyDialog extends DatabaseObjectPropertyDialog {
    private final static ITableServiceAsync tableService = GWT.create(ITableService.class);
    private CheckConstraint checkConstraint;

    public CheckConstraintPropertyDialog(HttpSession httpSession, CheckConstraint checkConstraint) {
        super(httpSession, checkConstraint);
        this.checkConstraint = checkConstraint;
    }

    @Override
    protected PropertyItem[] getPropertyItems() {
        // The row order here is the order the property rows appear in.
        PropertyItem[] items = new PropertyItem[4];
        items[0] = new PropertyItem("表名", checkConstraint.getTable().getName(), "检验约束所属的表的名称");
        items[1] = new PropertyItem("检验约束名", checkConstraint.getName(), "检验约束的名称");
        items[2] = new PropertyItem("表达式", checkConstraint.getConstraintExpr(), "检验约束的表达式");
        // Index 0 of strYN is used for an enabled constraint and index 1 otherwise.
        items[3] = new PropertyItem("是否启用", checkConstraint.isEnable() ? CStringUtil.strYN[0] : CStringUtil.strYN[1], "约束是否启用");
        return items;
    }

    @Override
    protected String getDialogImg() {
        return Images.CHECK_CONSTRAINT;
    }

    @Override
    protected String getDatabaseObjectTypeName() {
        return "检验约束";
    }

    @Override
    protected void buildDDL() {
        // Even for an existing constraint, the create DDL is what gets shown.
        tableService.buildCheckConstraintCreateDDL(httpSession, checkConstraint, new AsyncCallback<String>() {
            @Override
            public void onSuccess(String result) {
                setDDL(result);
            }

            @Override
            public void onFailure(Throwable caught) {
                SimpleMessageDialog.openError("获取DDL失败", caught);
            }
        });
    }
}
