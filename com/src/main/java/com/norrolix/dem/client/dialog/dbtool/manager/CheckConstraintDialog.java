package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.common.cutil.CIDGenerator;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonCaseTextItem;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.codemirror.CodeMirror;
import com.norrolix.dem.client.common.util.CSQLUtil;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.model.dbtool.manager.ConstraintModel;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.CheckConstraintNode;
import com.norrolix.dem.client.service.dbtool.manager.ITableService;
import com.norrolix.dem.client.service.dbtool.manager.ITableServiceAsync;
import com.norrolix.dem.shared.DEM;
import com.norrolix.manager.model.CheckConstraint;
import com.norrolix.manager.model.DatabaseObject;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Overflow;
import com.smartgwt.client.types.TitleOrientation;
import com.smartgwt.client.widgets.events.DrawEvent;
import com.smartgwt.client.widgets.events.DrawHandler;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.validator.Validator;

/**
 * Creates or modifies a check constraint. It runs in one of two modes. In tree mode (the node
 * constructor), DDL preview, create and modify go through the table service, and the result is
 * copied back into the node's constraint. In internal mode (the model constructor), only a
 * ConstraintTable is updated and no server call is made. An actionType of 1 means create and any
 * other value means modify. checkFields copies the name and expression into tempCheck, which
 * buildDDL and okPressed then send.
 */
public class CheckConstraintDialog extends DatabaseObjectDialog {

    private TextItem schemaNameTextItem;
    private TextItem tableNameTextItem;
    private CommonCaseTextItem consNameTextItem;
    private CodeMirror expCodeMirror;

    /**
     * One async service proxy is shared by every instance of this dialog.
     */
    private final static ITableServiceAsync tableService = GWT.create(ITableService.class);
    /**
     * check is the constraint being edited. tempCheck holds the edited values that are sent to the
     * service.
     */
    private CheckConstraint check;
    private CheckConstraint tempCheck;

    /**
     * Set only by the model constructor. It selects the internal mode in the title, the pages,
     * initDialog and okPressed.
     */
    private boolean internal = false;
    private String tableName;
    private ConstraintModel consModel;
    private ConstraintTable consTable;

    public CheckConstraintDialog(int actionType, CheckConstraintNode checkNode) {
        super(actionType, checkNode);
        check = (CheckConstraint) dbObjectTreeNode.getNodeObject();
        // When creating, tempCheck is the node's own object, so edits go straight into it. When
        // modifying, a fresh copy carries only the table, name and id, so the service receives the
        // new values (tempCheck) and the original (check) separately.
        if (actionType == 1) {
            tempCheck = check;
        } else {
            tempCheck = new CheckConstraint();
            tempCheck.setTable(check.getTable());
            tempCheck.setName(check.getName());
            tempCheck.setId(check.getId());
        }
    }

    public CheckConstraintDialog(HttpSession httpSession, int actionType, ConstraintModel consModel, String tableName, ConstraintTable consTable) {
        // The model's check is wrapped in a new ToolTreeNode so the superclass receives a node in
        // this mode too.
        super(actionType, new ToolTreeNode(null, consModel.getCheck(), httpSession));
        internal = true;
        this.consModel = consModel;
        this.consTable = consTable;
        this.tableName = tableName;
        this.actionType = actionType;
        check = consModel.getCheck();
        // Internal mode edits the model's constraint in place whatever the actionType, so check
        // and tempCheck are the same object.
        tempCheck = check;
    }

    @Override
    protected String getDialogImg() {
        return Images.CHECK_CONSTRAINT;
    }

    @Override
    protected String getDialogTitle(DatabaseObject dbObject) {
        if (internal) {
            return "配置检查约束";
        }
        return super.getDialogTitle(dbObject);
    }

    @Override
    protected String getDatabaseObjectTypeName() {
        return "检查约束";
    }

    @Override
    protected void createDialog() {
        addGeneralPage();
        // Internal mode has no DDL page, because its result goes to a ConstraintTable rather than
        // to the database.
        if (!internal) {
            addDDLPage();
        }
    }

    private void addGeneralPage() {
        DynamicForm generalForm = newPage("常规");
        generalForm.setOverflow(Overflow.HIDDEN);
        generalForm.setNumCols(2);

        schemaNameTextItem = new TextItem();
        schemaNameTextItem.setTitle("模式名");
        schemaNameTextItem.setColSpan(1);
        schemaNameTextItem.setWidth("100%");
        schemaNameTextItem.setDisabled(true);

        tableNameTextItem = new TextItem();
        tableNameTextItem.setTitle("表名");
        tableNameTextItem.setColSpan(1);
        tableNameTextItem.setWidth("100%");
        tableNameTextItem.setDisabled(true);

        consNameTextItem = new CommonCaseTextItem(!DEM.preference.getManagerPreference().isAddDoubleQuote() ? 1 : 0);
        consNameTextItem.setTitle("约束名");
        consNameTextItem.setColSpan(1);
        consNameTextItem.setWidth("100%");
        consNameTextItem.setValidators(new Validator[] { CSQLUtil.getRegExpValidator() });

        expCodeMirror = new CodeMirror(CIDGenerator.generate());
        expCodeMirror.setTitle("表达式");
        expCodeMirror.setColSpan(2);
        expCodeMirror.setWidth("100%");
        expCodeMirror.setHeight("100%");
        expCodeMirror.setTitleOrientation(TitleOrientation.TOP);
        putFormAndCodeMirror(generalForm, expCodeMirror);
        generalForm.setFields(new FormItem[] { schemaNameTextItem, tableNameTextItem, consNameTextItem, expCodeMirror });

        // The expression editor is initialized only once the form is drawn. In modify mode it is
        // then filled with the existing expression.
        generalForm.addDrawHandler(new DrawHandler() {
            @Override
            public void onDraw(DrawEvent event) {
                if (expCodeMirror != null) {
                    expCodeMirror.onLoad();
                    if (actionType == 2) {
                        expCodeMirror.setText(check.getConstraintExpr());
                    }
                }
            }
        });
    }

    @Override
    protected void initDialog() {
        if (internal) {
            // Internal mode takes the table name from the constructor argument, not from the
            // constraint's table. Its name field stays editable when modifying.
            schemaNameTextItem.setValue(check.getTable().getSchema().getName());
            tableNameTextItem.setValue(tableName);
            if (actionType == 2) {
                consNameTextItem.setValue(check.getName());
            }
        } else {
            schemaNameTextItem.setValue(check.getTable().getSchema().getName());
            tableNameTextItem.setValue(check.getTable().getName());
            // In tree mode, an existing constraint's name is shown but disabled, so it cannot be
            // edited.
            if (actionType == 2) {
                consNameTextItem.setValue(check.getName());
                consNameTextItem.setDisabled(true);
            }
        }
    }

    @Override
    protected void buildDDL() {
        if (actionType == 1) {
            // The current double-quote preference is stamped onto the constraint before the create
            // DDL is requested.
            tempCheck.setAddDoubleQuote(DEM.preference.getManagerPreference().isAddDoubleQuote());
            tableService.buildCheckConstraintCreateDDL(httpSession, tempCheck, new AsyncCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    setDDL(result);
                }

                @Override
                public void onFailure(Throwable caught) {
                    SimpleMessageDialog.openError("获取DDL失败", caught);
                }
            });
        } else {
            // Modify DDL is built from both the edited tempCheck and the original check.
            tableService.buildCheckConstraintModifyDDL(httpSession, tempCheck, check, new AsyncCallback<String>() {
                @Override
                public void onFailure(Throwable caught) {
                    SimpleMessageDialog.openError("获取DDL失败", caught);
                }

                @Override
                public void onSuccess(String result) {
                    setDDL(result);
                }
            });
        }
    }

    @Override
    protected void okPressed() {
        if (internal) {
            // Adds the model when creating or refreshes its row when modifying. It then selects
            // the row and refreshes the property table before closing.
            if (actionType == 1) {
                consTable.addElement(consModel);
            } else {
                consTable.refreshElement(consModel);
            }
            consTable.selectElement(consModel);
            consTable.refreshPropertyTable();
            destroy();
            return;
        }
        if (actionType == 1) {
            tempCheck.setAddDoubleQuote(DEM.preference.getManagerPreference().isAddDoubleQuote());
            tableService.createCheckConstraint(httpSession, tempCheck, new AsyncCallback<CheckConstraint>() {
                @Override
                public void onFailure(Throwable caught) {
                    SimpleMessageDialog.openError("新建检验约束失败", caught);
                    // On failure the dialog is re-enabled and stays open, keeping the user's
                    // input.
                    enableDialog();
                }

                @Override
                public void onSuccess(CheckConstraint result) {
                    // The server's returned name and expression are copied into the node's
                    // constraint before the new node is added.
                    resetCheckConstraint(result);
                    addNewNode();
                    destroy();
                }
            });
        } else {
            tableService.modifyCheckConstraint(httpSession, tempCheck, check, new AsyncCallback<CheckConstraint>() {
                @Override
                public void onFailure(Throwable caught) {
                    SimpleMessageDialog.openError("修改检验约束失败", caught);
                    enableDialog();
                }

                @Override
                public void onSuccess(CheckConstraint result) {
                    resetCheckConstraint(result);
                    destroy();
                }
            });
        }
    }

    @Override
    protected boolean checkFields(boolean check) {
        String constraintName = CStringUtil.trimToEmpty(consNameTextItem.getValueAsString());
        if (check && (CStringUtil.isEmpty(constraintName) || !consNameTextItem.validate())) {
            com.norrolix.common.gwt.gui.SimpleMessageDialog.openWarning("无效的检查约束名!");
            // Page 0 is the general page, the first one added in createDialog, so the invalid
            // field is visible before it gets focus.
            selectPage(0);
            consNameTextItem.focusInItem();
            return false;
        }
        tempCheck.setName(constraintName);
        tempCheck.setConstraintExpr(CStringUtil.trimToEmpty(expCodeMirror.getText()));
        return true;
    }

    /**
     * The parameter shadows the tempCheck field. Only the name and expression are copied into
     * check.
     */
    private void resetCheckConstraint(CheckConstraint tempCheck) {
        check.setName(tempCheck.getName());
        check.setConstraintExpr(tempCheck.getConstraintExpr());
    }
}
