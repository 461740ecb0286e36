/*
 * Shows a read-only property sheet and the creation DDL for a custom type held as a Type. The
 * constructor casts the database object to Type, getPropertyItems turns that object into six
 * labelled rows, and buildDDL asks the custom type service for the create statement
 * asynchronously, passing the text to setDDL on success or opening an error dialog on failure.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.SimpleMessageDialog;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.dbtool.manager.ICustomTypeService;
import com.norrolix.dem.client.service.dbtool.manager.ICustomTypeServiceAsync;
import com.norrolix.manager.model.DatabaseObject;
import com.norrolix.manager.model.Type;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.ArrayList;
import java.util.List;

public class CustomTypePropertyDialog extends DatabaseObjectPropertyDialog {
    /**
     * Remote service proxy made through GWT.create for each dialog instance; buildDDL is its only
     * caller here.
     */
    ICustomTypeServiceAsync customTypeService = GWT.create(ICustomTypeService.class);
    private Type customType = null;

    public CustomTypePropertyDialog(HttpSession httpSession, DatabaseObject dbObject) {
        super(httpSession, dbObject);
        // The cast means this dialog accepts only a Type; any other DatabaseObject subclass throws
        // ClassCastException when the dialog is constructed.
        customType = (Type) dbObject;
    }

    @Override
    protected String getDialogImg() {
        return Images.CUSTOM_TYPE;
    }

    @Override
    protected String getDatabaseObjectTypeName() {
        return "自定义类型";
    }

    @Override
    protected PropertyItem[] getPropertyItems() {
        List<PropertyItem> items = new ArrayList<PropertyItem>();

        items.add(new PropertyItem("模式名", customType.getSchemaName(), "该自定义类型所属的模式名"));
        items.add(new PropertyItem("自定义类型名", customType.getName(), "该自定义类型的名称"));

        // Each boolean flag in this sheet is shown as strYN[0] when true and strYN[1] when false.
        items.add(new PropertyItem("自定义类型头加密", customType.isHeadEncrypted() ? CStringUtil.strYN[0] : CStringUtil.strYN[1], "该自定义类型的头定义是否加密"));
        items.add(new PropertyItem("自定义类型体加密", customType.isBodyEncrypted() ? CStringUtil.strYN[0] : CStringUtil.strYN[1], "该自定义类型的体定义是否加密"));

        // Only an auth option value of 2 is shown as CURRENT_USER; every other value, including 0
        // or 1, is shown as DEFINER.
        items.add(new PropertyItem("调用权限", customType.getAuthIDOption() == 2 ? "CURRENT_USER" : "DEFINER", "权限调用的类型"));
        items.add(new PropertyItem("是否可编译", customType.isValid() ? CStringUtil.strYN[0] : CStringUtil.strYN[1], "是否可编译（依赖及头体是否一致）"));

        // The array keeps the rows in the order they were added above.
        return items.toArray(new PropertyItem[0]);
    }

    @Override
    protected void buildDDL() {
        // The DDL arrives later through the callback, so setDDL runs only after the server replies
        // and never runs if the call fails.
        customTypeService.getCustomTypeCreateDDL(httpSession, customType, new AsyncCallback<String>() {
            public void onSuccess(String result) {
                setDDL(result);
            }

            public void onFailure(Throwable caught) {
                SimpleMessageDialog.openError("获取自定义类型DDL失败!", caught);
            }
        });
    }

}
