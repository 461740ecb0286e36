/*
 * Lets the user create or edit a stored procedure or function in a two-page dialog: a general form
 * (schema, name, encryption flag, parameter table, invoker-rights option, body editor) plus a DDL
 * page. The calls run in this order: createDialog builds the widgets, initDialog fills them from
 * the tree node's object, checkFields copies the edited values into tempProcedure, and buildDDL or
 * okPressed sends tempProcedure to the asynchronous procedure service. actionType 1 takes the
 * create path in okPressed, and actionType 2 loads the existing definition in initDialog. In
 * create mode tempProcedure and procedure are the same object, so edits land directly on the
 * node's object.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.common.cutil.CIDGenerator;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.AbstractAction;
import com.norrolix.common.gwt.gui.CommonCaseTextItem;
import com.norrolix.common.gwt.gui.SimpleMessageDialog;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.codemirror.CodeMirror;
import com.norrolix.dem.client.navigate.dbtool.node.manager.ProcedureNode;
import com.norrolix.dem.client.service.dbtool.manager.IProcedureService;
import com.norrolix.dem.client.service.dbtool.manager.IProcedureServiceAsync;
import com.norrolix.dem.shared.DEM;
import com.norrolix.manager.model.Function;
import com.norrolix.manager.model.Parameter;
import com.norrolix.manager.model.Procedure;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.TitleOrientation;
import com.smartgwt.client.widgets.events.DrawEvent;
import com.smartgwt.client.widgets.events.DrawHandler;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.CanvasItem;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.EditorEnterEvent;
import com.smartgwt.client.widgets.form.fields.events.EditorEnterHandler;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class ProcedureDialog extends DatabaseObjectDialog {

    /**
     * Body template shown for a new object; checkFields compares against its trimmed form, so
     * leaving the template untouched counts as an empty body.
     */
    public static final String PROC_BODY_DEFAULT = "AS\n" +
            "    /*变量说明部分*/\n" +
            "    VARNAME INT;\n" +
            "BEGIN\n" +
            "    /*执行体*/\n" +
            "\n" +
            "END;\n";

    private TextItem schNameText;
    private CommonCaseTextItem procNameText;
    private CheckboxItem encryptCheckBox;
    private ParameterTable paramTable;
    private SelectItem authSelectItem;
    private CodeMirror procBodyCodeMirror;

    /**
     * 过程定义
     */
    private Procedure procedure;

    /**
     * 用户所编辑的过程，提交到服务器
     */
    private Procedure tempProcedure;

    final IProcedureServiceAsync procedureService = GWT.create(IProcedureService.class);

    /**
     * With actionType 1 the dialog edits the node object in place. Otherwise it edits a fresh
     * copy, so the node keeps its old values until the server accepts the change.
     */
    public ProcedureDialog(int actionType, ProcedureNode procedureNode) {
        super(actionType, procedureNode);
        this.procedure = (Procedure) procedureNode.getNodeObject();
        if (actionType == 1) {
            tempProcedure = procedure;
        } else {
            // The copy keeps the Function/Procedure subclass of the original and carries over only
            // id, name and schema; checkFields fills in every other edited field before the copy
            // is sent.
            tempProcedure = procedure instanceof Function ? new Function() : new Procedure();

            tempProcedure.setId(procedure.getId());
            tempProcedure.setName(procedure.getName());
            tempProcedure.setSchema(procedure.getSchema());
        }
    }

    protected String getDialogImg() {
        if (procedure instanceof Function) {
            return Images.FUNCTION;
        }
        return Images.PROCEDURE;
    }

    protected String getDatabaseObjectTypeName() {
        if (procedure instanceof Function) {
            return "函数";
        }
        return "存储过程";
    }

    @Override
    protected void createDialog() {
        DynamicForm generalForm = newPage("常规");
        generalForm.setNumCols(2);

        // 模式名
        schNameText = new TextItem("模式名");
        schNameText.setDisabled(true);
        schNameText.setColSpan(2);
        schNameText.setWidth("100%");

        // 过程名
        procNameText = new CommonCaseTextItem(DEM.preference.getManagerPreference().isAddDoubleQuote() ? 0 : 1);
        procNameText.setTitle(getDatabaseObjectTypeName() + "名");
        procNameText.setWidth("100%");
        procNameText.setColSpan(2);

        // 加密定义
        encryptCheckBox = new CheckboxItem("加密定义");
        encryptCheckBox.setShowTitle(false);
        encryptCheckBox.setWidth("100%");
        encryptCheckBox.setColSpan(2);

        // 参数列表
        paramTable = new ParameterTable();
        // Only the add action is defined here; delete, up and down come ready-made from the
        // parameter table.
        AbstractAction addParamAction = new AbstractAction() {
            public void run() {
                paramTable.add();
            }

            public String getActionName() {
                return "添加";
            }

            public String getActionImage() {
                return Images.ADD;
            }
        };
        VLayout paramTableLayout = paramTable.getActionLayout("参数列表", addParamAction, paramTable.deleteElementAction,
                paramTable.upElementAction, paramTable.downElementAction);
        CanvasItem paramTableItem = new CanvasItem();
        paramTableItem.setShowTitle(false);
        paramTableItem.setColSpan(2);
        paramTableItem.setHeight("100%");
        paramTableItem.setWidth("100%");
        paramTableItem.setCanvas(paramTableLayout);

        // 权限选择
        authSelectItem = new SelectItem();
        authSelectItem.setTitle("调用权限");
        authSelectItem.setWidth("100%");
        authSelectItem.setColSpan(2);

        // 过程体
        procBodyCodeMirror = new CodeMirror(CIDGenerator.generate());
        procBodyCodeMirror.setTitle(getDatabaseObjectTypeName() + "体");
        procBodyCodeMirror.setWidth("100%");
        procBodyCodeMirror.setHeight("100%");
        procBodyCodeMirror.setColSpan(2);
        procBodyCodeMirror.setTitleOrientation(TitleOrientation.TOP);
        procBodyCodeMirror.setShowLineNum(true);
        procBodyCodeMirror.setShowBorder(true);

        generalForm.setItems(schNameText, procNameText, encryptCheckBox, paramTableItem, authSelectItem, procBodyCodeMirror);
        // The code editor is loaded only once the form has been drawn, and for an encrypted object
        // a focus handler is attached at the same time.
        generalForm.addDrawHandler(new DrawHandler() {
            @Override
            public void onDraw(DrawEvent event) {
                if (procBodyCodeMirror != null) {
                    procBodyCodeMirror.onLoad();
                }

                if (procedure.isEncrypted()) {
                    // In edit mode, focusing an editor that still shows the encrypted-definition
                    // placeholder clears it, so the user types a new body instead of editing the
                    // placeholder text.
                    procBodyCodeMirror.addFocusHandler(new EditorEnterHandler() {
                        public void onEditorEnter(EditorEnterEvent event) {
                            if (actionType == 2 && "/*对象的定义被加密，不可见*/".equals(procBodyCodeMirror.getText())) {
                                procBodyCodeMirror.setText("");
                            }
                        }
                    });
                }
            }
        });
        putFormAndCodeMirror(generalForm, procBodyCodeMirror);

        addDDLPage();
    }

    @Override
    protected void initDialog() {
        // Runs after createDialog because it writes into the widgets created there; the schema
        // name is trimmed to empty so a null name shows as a blank field.
        schNameText.setValue(CStringUtil.trimToEmpty(procedure.getSchema().getName()));
        schNameText.setDisabled(true);

        // 调用权限
        LinkedHashMap<String, String> valueMap = new LinkedHashMap<String, String>();
        valueMap.put(String.valueOf(1), "<默认>");
        valueMap.put(String.valueOf(2), "CURRENT_USER");
        valueMap.put(String.valueOf(3), "DEFINER");
        authSelectItem.setValueMap(valueMap);
        authSelectItem.setDefaultToFirstOption(true);

        // Clears the parameter table before either branch adds rows.
        paramTable.setElements(new Object[0]);

        if (2 == actionType) {
            procNameText.setValue(procedure.getName());
            procNameText.setDisabled(true);

            // An encrypted body is not shown: the box is ticked and the editor shows a
            // placeholder, which checkFields later treats as an empty body.
            if (procedure.isEncrypted()) {
                encryptCheckBox.setValue(true);
                procBodyCodeMirror.setText("/*对象的定义被加密，不可见*/");
            } else {
                procBodyCodeMirror.setText(CStringUtil.trimToEmpty(procedure.getBody()));
            }
            authSelectItem.setValue(procedure.getAuthIDOption());
            tempProcedure.setId(procedure.getId());

            List<Parameter> parameterList = procedure.getParameters();
            // The list is converted to an array because the table takes its rows as an Object
            // array.
            Parameter[] parameters = parameterList.toArray(new Parameter[parameterList.size()]);
            paramTable.setElements((Object[]) parameters);

        } else {
            // A new function starts with one pre-filled parameter row: INT with precision 10,
            // scale 0 and type code 3.
            if (procedure instanceof Function) {
                Parameter newParam = new Parameter();
                newParam.setDataType("INT");
                newParam.setPrecision(10);
                newParam.setScale(0);
                newParam.setType(3);

                paramTable.addElement(newParam);
            }

            procBodyCodeMirror.setText(PROC_BODY_DEFAULT);
        }
    }

    @Override
    protected boolean checkFields(boolean validate) {
        String procedureName = CStringUtil.trimToEmpty(procNameText.getValueAsString());
        int authValue = Integer.parseInt(authSelectItem.getValueAsString());

        // 仅在需要校验时提示错误并中止
        if (validate) {
            // 检查名字是否为空
            if (CStringUtil.isEmpty(procedureName)) {
                SimpleMessageDialog.openError(getDatabaseObjectTypeName() + "名不能为空！");
                selectPage(0);
                procNameText.focusInItem();
                return false;
            }
            // The limit counts bytes, not characters, so a name of multi-byte characters can fail
            // with fewer than 128 characters.
            if (procedureName.getBytes().length > 128) {
                SimpleMessageDialog.openError(getDatabaseObjectTypeName() + "名长度不能超过128！");
                selectPage(0);
                procNameText.focusInItem();
                return false;
            }
        }

        // 记录编辑值
        tempProcedure.setName(procedureName);
        tempProcedure.setEncrypted(encryptCheckBox.getValueAsBoolean());
        tempProcedure.setAuthIDOption(authValue);

        String body = CStringUtil.trimToEmpty(procBodyCodeMirror.getText());
        // Three body values count as empty: blank text, the encrypted placeholder, and the trimmed
        // default template. Example: opening a new procedure and submitting without editing
        // matches the template and is rejected.
        if (CStringUtil.isEmpty(body) || "/*对象的定义被加密，不可见*/".equals(body) || CStringUtil.trimToEmpty(PROC_BODY_DEFAULT).equals(body)) {
            if (validate) {
                SimpleMessageDialog.openError(getDatabaseObjectTypeName() + "体不能为空！");
                selectPage(0);
                procBodyCodeMirror.focusInItem();
                return false;
            }
            // When not validating, an empty-looking body is stored as "" rather than as the
            // placeholder or template text.
            body = "";
        }
        tempProcedure.setBody(body);

        // Table rows are cast back to Parameter, relying on the table holding only the Parameter
        // objects that initDialog and the add action put there.
        List<Object> elements = paramTable.getElementList();
        List<Parameter> parameters = new ArrayList<Parameter>(elements.size());
        for (Object element : elements) {
            parameters.add((Parameter) element);
        }
        tempProcedure.setParameters(parameters);

        return true;
    }

    @Override
    protected void buildDDL() {
        tempProcedure.setAddDoubleQuote(DEM.preference.getManagerPreference().isAddDoubleQuote());

        procedureService.buildDDL(httpSession, tempProcedure, actionType, new AsyncCallback<String>() {
            public void onSuccess(String result) {
                setDDL(result);
            }

            public void onFailure(Throwable caught) {
                com.norrolix.dem.client.dialog.SimpleMessageDialog.openError("获取DDL失败!", caught);
            }
        });
    }

    @Override
    protected void okPressed() {
        if (1 == actionType) {
            tempProcedure.setAddDoubleQuote(DEM.preference.getManagerPreference().isAddDoubleQuote());

            procedureService.createProcedure(httpSession, tempProcedure, new AsyncCallback<Procedure>() {
                public void onFailure(Throwable caught) {
                    com.norrolix.dem.client.dialog.SimpleMessageDialog.openError("创建" + getDatabaseObjectTypeName()
                            + "失败!", caught);
                    enableDialog();
                }

                public void onSuccess(Procedure result) {
                    resetProcedure(result);
                    addNewNode();
                    destroy();
                }
            });
        } else {
            procedureService.modifyProcedure(httpSession, tempProcedure, new AsyncCallback<Procedure>() {
                public void onFailure(Throwable caught) {
                    com.norrolix.dem.client.dialog.SimpleMessageDialog.openError("修改" + getDatabaseObjectTypeName()
                            + "失败!", caught);
                    enableDialog();
                }

                public void onSuccess(Procedure result) {
                    resetProcedure(result);
                    // An edit refreshes the existing tree node instead of adding a new one.
                    dbObjectTreeNode.refresh();
                    destroy();
                }
            });
        }
    }

    /**
     * Only the server-assigned id is copied back onto the node's object; the other edited fields
     * travel on tempProcedure.
     */
    private void resetProcedure(Procedure tempProc) {
        procedure.setId(tempProc.getId());
    }

}
