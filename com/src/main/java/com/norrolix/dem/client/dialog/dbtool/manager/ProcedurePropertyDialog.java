/*
 * Shows a read-only property sheet and DDL for an existing procedure, function or external
 * function. The constructor picks a display title and icon from the object's runtime type, and
 * getPropertyItems builds a different list of name/value/description rows for each of the three
 * kinds. Boolean flags are shown through CStringUtil.strYN, where index 0 marks true and index 1
 * marks false. The DDL comes from the server unless the object is encrypted, in which case a fixed
 * placeholder is shown without any call.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.dbtool.manager.IProcedureService;
import com.norrolix.dem.client.service.dbtool.manager.IProcedureServiceAsync;
import com.norrolix.manager.model.ExternalFunction;
import com.norrolix.manager.model.Function;
import com.norrolix.manager.model.Procedure;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

public class ProcedurePropertyDialog extends DatabaseObjectPropertyDialog {

    private Procedure procedure;
    private String title = "";
    private String image = null;
    /**
     * One asynchronous service proxy is shared by every instance of this dialog.
     */
    private static final IProcedureServiceAsync procedureService = GWT.create(IProcedureService.class);


    /**
     * 属性窗口
     *
     * @param httpSession
     * @param procedure
     */
    public ProcedurePropertyDialog(HttpSession httpSession, Procedure procedure) {
        super(httpSession, procedure);
        this.procedure = procedure;

        // ExternalFunction is tested first, so an object that is an ExternalFunction always gets
        // the external label and icon whatever else it is.
        if (procedure instanceof ExternalFunction) {
            title = "外部函数";
            image = Images.FUNCTION_EXTERNAL;
        } else if (procedure instanceof Function) {
            title = "函数";
            image = Images.FUNCTION;
        } else {
            title = "存储过程";
            image = Images.PROCEDURE;
        }
    }

    /**
     * Each branch sizes its array to exactly the number of rows it fills: 5 for an external
     * function, 9 for a function, 6 for a procedure. Adding a row means enlarging the matching
     * array size.
     */
    protected PropertyItem[] getPropertyItems() {
        if (procedure instanceof ExternalFunction) {
            PropertyItem[] items = new PropertyItem[5];
            int i = 0;
            items[i++] = new PropertyItem("模式名", procedure.getSchema().getName(),
                    "该" + title + "所属的模式名");
            items[i++] = new PropertyItem(title + "名", procedure.getName(), title + "的名称");
            items[i++] = new PropertyItem("平台类型", ((ExternalFunction) procedure)
                    .getExtTypeName(), "引用的外部函数库的平台类型(C,JAVA,CS)");
            items[i++] = new PropertyItem("库文件路径", ((ExternalFunction) procedure)
                    .getRefDir(), "引用的外部函数库路径");
            items[i++] = new PropertyItem("引用函数名", ((ExternalFunction) procedure).getRefFuncName(), "引用外部动态库中的函数名");
            return items;
        } else if (procedure instanceof Function) {
            PropertyItem[] items = new PropertyItem[9];
            int i = 0;
            items[i++] = new PropertyItem("模式名", procedure.getSchema().getName(),
                    "该" + title + "所属的模式名");
            items[i++] = new PropertyItem(title + "名", procedure.getName(), title
                    + "的名称");
            // A type value of 1 is shown as a system object; every other value is shown as not
            // system.
            items[i++] = new PropertyItem("系统" + title, procedure.getType() == 1 ? CStringUtil.strYN[0] : CStringUtil.strYN[1], "是否为系统" + title);
            items[i++] = new PropertyItem("是否加密", procedure.isEncrypted()
                    ? CStringUtil.strYN[0] : CStringUtil.strYN[1],
                    "是否对定义进行加密");
            items[i++] = new PropertyItem("计算函数", procedure
                    .isCalculate() ? CStringUtil.strYN[0] : CStringUtil.strYN[1],
                    "是否为计算函数");
            items[i++] = new PropertyItem("管道表函数", procedure
                    .isPipelined() ? CStringUtil.strYN[0] : CStringUtil.strYN[1],
                    "是否为管道表函数");
            items[i++] = new PropertyItem("确定性函数", procedure
                    .isDeterministic() ? CStringUtil.strYN[0]
                    : CStringUtil.strYN[1], "是否为确定性函数");
            // Only option 2 displays CURRENT_USER; every other value, including 1 (the default in
            // the edit dialog), displays DEFINER.
            items[i++] = new PropertyItem("调用权限",
                    procedure.getAuthIDOption() == 2
                            ? "CURRENT_USER" : "DEFINER", "调用权限类型");
            items[i++] = new PropertyItem("是否可编译", procedure.isValid()
                    ? CStringUtil.strYN[0] : CStringUtil.strYN[1], "是否可编译（依赖是否存在）");
            return items;
        } else {
            PropertyItem[] items = new PropertyItem[6];
            int i = 0;
            items[i++] = new PropertyItem("模式名", procedure.getSchema().getName(),
                    "该" + title + "所属的模式名");
            items[i++] = new PropertyItem(title + "名", procedure.getName(), title + "的名称");
            items[i++] = new PropertyItem("系统" + title, procedure.getType() == 1
                    ? CStringUtil.strYN[0] : CStringUtil.strYN[1], "是否为系统" + title);
            items[i++] = new PropertyItem("是否加密", procedure.isEncrypted()
                    ? CStringUtil.strYN[0] : CStringUtil.strYN[1], "是否对定义进行加密");
            items[i++] = new PropertyItem("调用权限",
                    procedure.getAuthIDOption() == 2
                            ? "CURRENT_USER" : "DEFINER",
                    "调用权限类型");
            items[i++] = new PropertyItem("是否可编译",
                    procedure.isValid()
                            ? CStringUtil.strYN[0] : CStringUtil.strYN[1],
                    "是否可编译（依赖是否存在）");
            return items;
        }
    }

    protected String getDialogImg() {
        return image;
    }

    protected String getDatabaseObjectTypeName() {
        return title;
    }

    protected void buildDDL() {
        // Encrypted objects get the placeholder text directly, with no server call; otherwise the
        // DDL is fetched asynchronously and an error dialog is shown on failure.
        if (procedure.isEncrypted()) {
            setDDL("/*对象的定义被加密，不可见*/");
        } else {
            procedureService.getDDL(httpSession, procedure, new AsyncCallback<String>() {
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

}
