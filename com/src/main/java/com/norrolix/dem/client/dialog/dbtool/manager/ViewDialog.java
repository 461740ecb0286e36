/*
 * Drives a dialog that creates a view (actionType 1) or modifies an existing one (other action
 * types), with a General page and a DDL page. The original view is taken from the tree node, and
 * tempView holds the edited values. checkFields copies the name, comment and body from the form
 * into tempView. buildDDL and okPressed send tempView to the view service as it stands, so they
 * use whatever checkFields last copied in. In modify mode the original view is sent along with it.
 * On success, okPressed resets the node's view from the server result, adds or refreshes the tree
 * node and closes the dialog.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.common.cutil.CIDGenerator;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonCaseTextItem;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.codemirror.CodeMirror;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.service.dbtool.manager.IViewService;
import com.norrolix.dem.client.service.dbtool.manager.IViewServiceAsync;
import com.norrolix.dem.shared.DEM;
import com.norrolix.manager.model.View;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.Button;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.events.DrawEvent;
import com.smartgwt.client.widgets.events.DrawHandler;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.CanvasItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextItem;

import java.util.List;

/**
 * @brief 视图新建/修改窗口
 */
public class ViewDialog extends DatabaseObjectDialog {

    /**
     * @brief 模式名编辑框
     */
    private TextItem schemaNameItem;

    /**
     * @brief 视图名编辑框
     */
    private CommonCaseTextItem viewNameItem;

    /**
     * @brief 注释编辑框
     */
    private TextItem commentItem;

    /**
     * @brief 查询设计器按钮
     */
    private Button viewBodyButton;

    /**
     * @brief 视图体内容
     */
    private CodeMirror viewBodyCodeMirror;

    /**
     * The view object owned by the tree node. reset calls on it after a successful create or
     * modify update the object the node holds.
     */
    private View view;

    /**
     * Holds the edited values that are sent to the service. In create mode it is the same object
     * as view, and in modify mode it is a separate copy.
     */
    private View tempView;

    private IViewServiceAsync viewService = GWT.create(IViewService.class);

    /**
     *
     * @param actionType 动作类型
     * @param viewNode 当前打开视图属性窗口的树节点
     */
    public ViewDialog(int actionType, ToolTreeNode viewNode) {
        super(actionType, viewNode);
        // This cast assumes the node wraps a View. A node holding any other object type throws
        // ClassCastException here.
        this.view = (View) this.dbObjectTreeNode.getNodeObject();

        // In create mode, tempView is the node's own view object, so any setter called on tempView
        // also changes view.
        if (actionType == 1) {
            tempView = view;
        }
        else {
            // In modify mode, only the id, name and schema are copied. The comment and body start
            // empty until checkFields fills them from the form, so the service gets the edited
            // copy and the untouched original as separate objects.
            tempView = new View();
            tempView.setId(view.getId());
            tempView.setName(view.getName());
            tempView.setSchema(view.getSchema());
        }
    }

    /**
     * @return 获取对话框图标
     */
    @Override
    protected String getDialogImg() {
        return Images.VIEW;
    }

    /**
     *
     * @return 获取数据库对象类型的名字
     * @see com.norrolix.dem.client.dialog.dbtool.manager.DatabaseObjectDialog#getDatabaseObjectTypeName()
     */
    @Override
    protected String getDatabaseObjectTypeName() {
        return "视图";
    }

    /**
     *
     * @brief 创建对话框
     * @see com.norrolix.dem.client.dialog.dbtool.manager.DatabaseObjectDialog#createDialog()
     */
    @Override
    protected void createDialog() {
        addGeneralPage();
        addDDLPage();
    }

    /**
     * @brief 增加常规页
     */
    private void addGeneralPage() {
        DynamicForm generalForm = newPage("常规");
        generalForm.setNumCols(2);
        // 模式名
        schemaNameItem = new TextItem();
        schemaNameItem.setColSpan(1);
        schemaNameItem.setTitle("模式名");
        schemaNameItem.setWrapTitle(false);
        schemaNameItem.setWidth("*");
        schemaNameItem.setDisabled(true);
        // 视图名
        viewNameItem = new CommonCaseTextItem(!DEM.preference.getManagerPreference()
                .isAddDoubleQuote() ? 1 : 0);
        viewNameItem.setColSpan(1);
        viewNameItem.setTitle("视图名");
        viewNameItem.setWrapTitle(false);
        viewNameItem.setWidth("*");

        // 注释
        commentItem = new TextItem();
        commentItem.setColSpan(1);
        commentItem.setTitle("注释");
        commentItem.setWrapTitle(false);
        commentItem.setWidth("*");

        // 创建查询设计器的按钮
        viewBodyButton = new Button("查询设计器");
        viewBodyButton.setWidth(100);

        CanvasItem viewBodyItem = new CanvasItem();
        viewBodyItem.setWidth("*");
        viewBodyItem.setHeight(25);
        viewBodyItem.setTitle("视图体");
        viewBodyItem.setColSpan(1);
        viewBodyItem.setCanvas(viewBodyButton);
        viewBodyButton.addClickHandler(new ClickHandler() {
            public void onClick(ClickEvent event) {
                // The query designer gets the body editor itself, which lets it work directly on
                // the view body text.
                QueryDialog dialog = new QueryDialog(httpSession, 1,
                        viewBodyCodeMirror);
                dialog.draw();
            }
        });

        viewBodyCodeMirror = new CodeMirror(CIDGenerator.generate());
        viewBodyCodeMirror.setShowTitle(false);
        viewBodyCodeMirror.setColSpan(2);
        viewBodyCodeMirror.setWidth("100%");
        viewBodyCodeMirror.setHeight("100%");
        putFormAndCodeMirror(generalForm, viewBodyCodeMirror);
        // 把以上组件统一设置到表单中去
        generalForm.setFields(schemaNameItem, viewNameItem, commentItem, viewBodyItem,
                viewBodyCodeMirror);

        // The editor is loaded and filled only when the form is drawn. onLoad runs before setText,
        // and in create mode the body is a template. In modify mode the body is the view's stored
        // body, which initDialog does not fill.
        generalForm.addDrawHandler(new DrawHandler() {
            public void onDraw(DrawEvent event) {
                if (viewBodyCodeMirror != null) {
                    viewBodyCodeMirror.onLoad();
                    if (actionType == 1) {
                        viewBodyCodeMirror
                                .setText("/*视图的列名, 格式为(<列名>{, <列名>}),此处为可选*/\n(v_col1, v_col2)\nAS\n"
                                        + "/*<查询说明>*/\n"
                                        + "SELECT\n"
                                        + "    t_col1,\n"
                                        + "    t_col2\n"
                                        + "FROM\n"
                                        + "    base_table\n"
                                        + "/*插入或删除行是否必须满足<查询说明>所指定的条件, 此处为可选*/\n"
                                        + "    WITH CHECK OPTION;");
                    }
                    else {
                        viewBodyCodeMirror.setText(view.getBody());
                    }
                }
            }
        });
    }

    /**
     * @brief 初始化对话框中的数据信息
     */
    @Override
    protected void initDialog() {
        // Always shows the schema name. The name and comment are filled only when actionType is 2,
        // and the name field is then disabled, so a view cannot be renamed while it is being
        // modified.
        schemaNameItem.setValue(view.getSchema().getName());
        if (this.actionType == 2) {
            viewNameItem.setValue(view.getName());
            viewNameItem.setDisabled(true);
            commentItem.setValue(view.getComment());
        }
    }

    /**
     *
     * @brief 创建/修改视图 获取创建视图的DDL
     * @see com.norrolix.dem.client.dialog.dbtool.manager.DatabaseObjectDialog#buildDDL()
     */
    @Override
    protected void buildDDL() {
        if (1 == actionType) {
            // Before the create DDL is built, copies the current double-quote preference onto the
            // view so the service sees it.
            tempView.setAddDoubleQuote(DEM.preference.getManagerPreference().isAddDoubleQuote());
            viewService.buildViewCreateDDL(httpSession, tempView, new AsyncCallback<List<String>>() {
                public void onSuccess(List<String> result) {
                    StringBuilder ddlSql = new StringBuilder();
                    for (String sql : result) {
                        // Each statement is followed by a blank line. For example, ["A", "B"]
                        // becomes "A\n\nB\n\n" in the DDL page.
                        ddlSql.append(sql + "\n" + "\n");
                    }
                    setDDL(ddlSql.toString());
                }

                @Override
                public void onFailure(Throwable caught) {
                    SimpleMessageDialog.openError("获取DDL失败", caught);
                }
            });
        }
        else {
            // Passes the edited tempView together with the original view, so the service receives
            // both the new and the old state of the view.
            viewService.buildViewModifyDDL(httpSession, tempView, view,
                    new AsyncCallback<List<String>>() {
                        @Override
                        public void onFailure(Throwable caught) {
                            SimpleMessageDialog.openError("获取DDL失败", caught);
                        }

                        @Override
                        public void onSuccess(List<String> result) {
                            StringBuilder ddlSql = new StringBuilder();
                            for (String sql : result) {
                                ddlSql.append(sql + "\n" + "\n");
                            }
                            setDDL(ddlSql.toString());
                        }
                    });
        }
    }

    /**
     *
     * @brief ViewDialog的okPressed方法 在此方法中创建/修改视图
     *
     * @see com.norrolix.dem.client.dialog.dbtool.manager.DatabaseObjectDialog#okPressed()
     */
    @Override
    protected void okPressed() {
        if (1 == actionType) {
            tempView.setAddDoubleQuote(DEM.preference.getManagerPreference().isAddDoubleQuote());
            viewService.createView(httpSession, tempView, new AsyncCallback<View>() {
                @Override
                public void onFailure(Throwable caught) {
                    SimpleMessageDialog.openError("新建视图失败", caught);
                    // Re-enables the dialog on failure, so the user can correct the input and
                    // press OK again.
                    enableDialog();
                }

                @Override
                public void onSuccess(View result) {
                    // result is copied into the node's view before addNewNode runs, so the new
                    // node is built from the object as the server returned it.
                    view.reset(result);
                    addNewNode();
                    destroy();
                }
            });
        }
        else {
            viewService.modifyView(httpSession, tempView, view, new AsyncCallback<View>() {
                @Override
                public void onFailure(Throwable caught) {
                    SimpleMessageDialog.openError("修改视图失败", caught);
                    enableDialog();
                }

                @Override
                public void onSuccess(View result) {
                    view.reset(result);
                    // Because reset has already updated the object held by this node, refresh
                    // shows the server's view of the modified object.
                    dbObjectTreeNode.refresh();
                    destroy();
                }
            });
        }
    }

    /**
     *
     * @brief 创建/修改视图时的校验
     * @param validate 是否需要做校验
     * @see com.norrolix.dem.client.dialog.dbtool.manager.DatabaseObjectDialog#checkFields(boolean)
     */
    @Override
    protected boolean checkFields(boolean validate) {

        // When validate is false, the name and body are copied into tempView without any checks,
        // even if they are empty or too long.
        String viewName = CStringUtil.trimToEmpty(viewNameItem.getValueAsString());
        if (validate) {
            if (CStringUtil.isEmpty(viewName)) {
                com.norrolix.common.gwt.gui.SimpleMessageDialog.openWarning("视图名不能为空");
                selectPage(0);
                viewNameItem.focusInItem();
                return false;
            }
            else if (viewName.getBytes().length > 128) {
                com.norrolix.common.gwt.gui.SimpleMessageDialog.openWarning("视图名过长");
                selectPage(0);
                viewNameItem.focusInItem();
                return false;
            }
        }
        // 设置View名字
        tempView.setName(viewName);

        tempView.setComment(CStringUtil.trimToEmpty(commentItem.getValueAsString()));

        // Whitespace-only editor text trims to empty, so it is reported as an empty view body.
        String viewBody = CStringUtil.trimToEmpty(viewBodyCodeMirror.getText());
        if (validate && CStringUtil.isEmpty(viewBody)) {
            com.norrolix.common.gwt.gui.SimpleMessageDialog.openWarning("视图体不能为空");
            selectPage(0);
            viewBodyCodeMirror.focusInItem();
            return false;
        }
        tempView.setBody(viewBody);

        return true;
    }

}
