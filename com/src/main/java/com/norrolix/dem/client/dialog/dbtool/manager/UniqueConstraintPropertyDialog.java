/*
 * Shows a unique constraint's properties in a property dialog as four rows: the owning table, the
 * constraint name, its columns as a parenthesised list, and whether it is enabled. It also shows a
 * DDL text that the table service builds asynchronously. The constraint passed to the constructor
 * is kept in a field, so getPropertyItems and buildDDL both read the same object.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.dbtool.manager.ITableService;
import com.norrolix.dem.client.service.dbtool.manager.ITableServiceAsync;
import com.norrolix.manager.model.UniqueConstraint;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

public class UniqueConstraintPropertyDialog extends DatabaseObjectPropertyDialog {

    private UniqueConstraint uniqueConstraint;

    /**
     * Static, so a single service proxy is created through GWT.create and shared by every instance
     * of this dialog.
     */
    private static final ITableServiceAsync tableService = (ITableServiceAsync) GWT.create(ITableService.class);

    public UniqueConstraintPropertyDialog(HttpSession httpSession, UniqueConstraint uniqueConstraint) {
        super(httpSession, uniqueConstraint);
        this.uniqueConstraint = uniqueConstraint;
    }

    @Override
    protected PropertyItem[] getPropertyItems() {
        PropertyItem[] items = new PropertyItem[4];
        items[0] = new PropertyItem("表名", uniqueConstraint.getTable().getName(), "唯一约束所属的表的名称");
        items[1] = new PropertyItem("唯一约束名", uniqueConstraint.getName(), "唯一约束的名称");

        // 约束列
        items[2] = new PropertyItem();
        items[2].setName("唯一约束列");
        items[2].setDesc("唯一约束的列");
        // With no columns the value is an empty string, and the comma trimming below is skipped.
        // For example, columns ID and CODE build "(ID,CODE,", and removing the last character
        // before appending ")" gives "(ID,CODE)".
        if (uniqueConstraint.getColumns().length != 0) {
            StringBuilder buf = new StringBuilder();
            buf.append("(");
            for (String col : uniqueConstraint.getColumns()) {
                buf.append(col + ",");
            }
            // Drops the comma written after the last column; this only runs when the loop added at
            // least one column.
            buf.deleteCharAt(buf.length() - 1);
            buf.append(")");

            items[2].setValue(buf.toString());
        } else {
            items[2].setValue("");
        }

        // 是否启用
        items[3] = new PropertyItem("是否启用", uniqueConstraint.isEnable() ? CStringUtil.strYN[0] : CStringUtil.strYN[1], "约束是否启用");
        return items;
    }

    @Override
    protected String getDialogImg() {
        return Images.UNIQUE_CONSTRAINT;
    }

    @Override
    protected String getDatabaseObjectTypeName() {
        return "唯一约束";
    }

    @Override
    protected void buildDDL() {
        // The DDL arrives later in the callback. setDDL is called only on success, and a failure
        // just opens an error message, leaving the DDL unset.
        tableService.buildUniqueConstraintCreateDDL(this.httpSession, uniqueConstraint, new AsyncCallback<String>() {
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
