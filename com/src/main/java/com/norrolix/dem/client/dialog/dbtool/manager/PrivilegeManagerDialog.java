/*
 * Shows a dialog for granting and revoking privileges on one database object, such as a table,
 * view, column, routine, sequence, package, domain, directory or context, to users and roles. The
 * constructor copies the object's names and ids into shared fields by type, and initDialog loads
 * users and roles into the left table of a chooser. Selecting a grantee in the right table builds
 * a privilege template for the object type, marks what the server reports as granted, and caches
 * the edited array and the original list by name. checkFields prunes both caches and reads the
 * revoke style before the role service builds or applies the statements.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonItemChoose;
import com.norrolix.common.gwt.util.StyleUtil;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.common.util.CSQLUtil;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.service.dbtool.manager.IRoleService;
import com.norrolix.dem.client.service.dbtool.manager.IRoleServiceAsync;
import com.norrolix.dem.client.service.dbtool.manager.IUserService;
import com.norrolix.dem.client.service.dbtool.manager.IUserServiceAsync;
import com.norrolix.manager.model.Column;
import com.norrolix.manager.model.Context;
import com.norrolix.manager.model.DatabaseObject;
import com.norrolix.manager.model.Directory;
import com.norrolix.manager.model.Domain;
import com.norrolix.manager.model.Function;
import com.norrolix.manager.model.MView;
import com.norrolix.manager.model.MViewLog;
import com.norrolix.manager.model.MViewTable;
import com.norrolix.manager.model.Privilege;
import com.norrolix.manager.model.Procedure;
import com.norrolix.manager.model.Role;
import com.norrolix.manager.model.Sequence;
import com.norrolix.manager.model.Table;
import com.norrolix.manager.model.Type;
import com.norrolix.manager.model.User;
import com.norrolix.manager.model.View;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.TitleOrientation;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.CanvasItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.grid.events.SelectionChangedHandler;
import com.smartgwt.client.widgets.grid.events.SelectionEvent;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * 权限管理对话框
 */
public class PrivilegeManagerDialog extends DatabaseObjectDialog {
    /**
     * Object type codes passed to the constructor; each picks which typed field, title text and
     * icon are filled there, and which CSQLUtil privilege name list getUrObjPrivliege builds the
     * template from.
     */
    public final static int OBJ_TYPE_TABLE = 1;
    public final static int OBJ_TYPE_VIEW = 2;
    public final static int OBJ_TYPE_COLUMN = 3;
    public final static int OBJ_TYPE_PROC = 4;
    public final static int OBJ_TYPE_FUN = 5;
    public final static int OBJ_TYPE_SEQ = 6;
    public final static int OBJ_TYPE_MVIEW = 7;
    public final static int OBJ_TYPE_MVIEW_LOG = 8;
    public final static int OBJ_TYPE_MVIEW_TABLE = 9;
    public final static int OBJ_TYPE_PKG = 10;
    public final static int OBJ_TYPE_CLS = 11;
    public final static int OBJ_TYPE_DOMAIN = 12;
    public final static int OBJ_TYPE_TABLE_EXTERNAL = 13;
    public final static int OBJ_TYPE_CUSTOM_TYPE = 14;
    public final static int OBJ_TYPE_DIR = 15;
    public final static int OBJ_TYPE_CONTEXT = 16;
    /**
     * The constructor sets only the field matching objType, so the others stay null; column is
     * also read in initDialog to show its table name.
     */
    private Table table;
    private View view;
    private Column column;
    private Procedure procedure;
    private Function function;
    private Sequence sequence;
    private MView mview;
    private MViewLog mviewLog;
    private MViewTable mviewTable;
    private com.norrolix.manager.model.Package pkg;
    private com.norrolix.manager.model.Class cls;
    private Domain domain;
    private Directory dir;
    private Context context;

    /**
     * Overwritten by the constructor; it selects the form layout, the privilege template and the
     * directory prefix used in buildDDL and okPressed.
     */
    private int objType = 1;
    private String objTypeName;
    private String objSchemaName;
    private String objName;
    private String objFullName;
    /**
     * objId and colId go with every privilege query; for a column objId holds the owning table's
     * id and colId the column's own id, while every other type leaves colId at -1.
     */
    private String objId = "";
    private String colId = "-1";
    private String dialogImage;
    /**
     * RPC proxies created once through GWT.create and shared by every instance of this dialog.
     */
    private static final IUserServiceAsync userService = (IUserServiceAsync) GWT.create(IUserService.class);
    private static final IRoleServiceAsync roleService = (IRoleServiceAsync) GWT.create(IRoleService.class);

    private TextItem schemaNameTextItem;
    private TextItem tableNameTextItem;
    private TextItem objNameTextItem;


    /**
     * Users and roles are loaded into leftTable; the entries moved into rightTable are the
     * grantees whose privileges are edited and kept on OK.
     */
    private CommonItemChoose chooser;
    private UserRoleTable leftTable;
    private UserRoleTable rightTable;
    private SelectItem revokeStyleSelectItem;
    /**
     * Set in checkFields from the revoke style selection and passed to both role service calls.
     */
    private boolean cascade;
    private PrivilegeTable privTable;

    /**
     * Editable privilege arrays keyed by grantee name, the same arrays that are added to
     * privTable; orgUrObjPrivsMap holds, under the same keys, the privileges the server reported
     * before editing.
     */
    private HashMap<String, Privilege[]> urObjPrivsMap;
    private HashMap<String, Privilege[]> orgUrObjPrivsMap;
    private Type custemType;
    /**
     * Index 0 is the cascading option; checkFields compares the selection with it, and since the
     * select item defaults to the first option, revoke is cascading unless the second one is
     * picked.
     */
    private final static String[] REVOKE_STYLE = {"级联", "受限"};

    /**
     * Copies the object's schema name, name, full name and id into the shared obj fields so the
     * rest of the class treats every type the same way. Directory and context belong to no schema,
     * so their schema name is set empty, and a view's icon depends on whether it is updatable. A
     * code that matches no case leaves all these fields at their initial values.
     */
    public PrivilegeManagerDialog(int actionType, int objType, ToolTreeNode dbObjectTreeNode) {
        super(actionType, dbObjectTreeNode);
        DatabaseObject dbObject = (DatabaseObject) dbObjectTreeNode
                .getNodeObject();
        this.objType = objType;
        switch (objType) {
            case OBJ_TYPE_TABLE:
                table = (Table) dbObject;
                objTypeName = "表";
                objSchemaName = table.getSchemaName();
                objName = table.getName();
                objFullName = table.getFullName();
                objId = table.getId();
                dialogImage = Images.TABLE;
                break;
            case OBJ_TYPE_VIEW:
                view = (View) dbObject;
                objTypeName = "视图";
                objSchemaName = view.getSchemaName();
                objName = view.getName();
                objFullName = view.getFullName();
                objId = view.getId();
                if (view.isUpdatable()) {
                    dialogImage = Images.VIEW_UPDATABLE;
                } else {
                    dialogImage = Images.VIEW;
                }
                break;
            // Schema and objId come from the owning table, while the column's own id goes to colId
            // so privilege lookups target the column within that table.
            case OBJ_TYPE_COLUMN:
                column = (Column) dbObject;
                objTypeName = "列";
                objSchemaName = column.getTable().getSchemaName();
                objName = column.getName();
                objFullName = column.getFullName();
                objId = column.getTable().getId();
                colId = column.getId();
                dialogImage = Images.COLUMN;
                break;
            case OBJ_TYPE_PROC:
                procedure = (Procedure) dbObject;
                objTypeName = "存储过程";
                objSchemaName = procedure.getSchema().getName();
                objName = procedure.getName();
                objFullName = procedure.getFullName();
                objId = procedure.getId();
                dialogImage = Images.PROCEDURE;
                break;
            case OBJ_TYPE_FUN:
                function = (Function) dbObject;
                objTypeName = "函数";
                objSchemaName = function.getSchema().getName();
                objName = function.getName();
                objFullName = function.getFullName();
                objId = function.getId();
                dialogImage = Images.FUNCTION;
                break;
            case OBJ_TYPE_SEQ:
                sequence = (Sequence) dbObject;
                objTypeName = "序列";
                objSchemaName = sequence.getSchema().getName();
                objName = sequence.getName();
                objFullName = sequence.getFullName();
                objId = sequence.getId();
                dialogImage = Images.SEQUENCE;
                break;
            case OBJ_TYPE_MVIEW:
                mview = (MView) dbObject;
                objTypeName = "物化视图";
                objSchemaName = mview.getSchema().getName();
                objName = mview.getName();
                objFullName = mview.getFullName();
                objId = mview.getId();
                dialogImage = Images.MATERIALIZED_VIEW;
                break;
            case OBJ_TYPE_MVIEW_LOG:
                mviewLog = (MViewLog) dbObject;
                objTypeName = "日志表";
                objSchemaName = mviewLog.getSchema().getName();
                objName = mviewLog.getName();
                objFullName = mviewLog.getFullName();
                objId = mviewLog.getId();
                dialogImage = Images.TABLE;
                break;
            case OBJ_TYPE_MVIEW_TABLE:
                mviewTable = (MViewTable) dbObject;
                objTypeName = "数据表";
                objSchemaName = mviewTable.getSchema().getName();
                objName = mviewTable.getName();
                objFullName = mviewTable.getFullName();
                objId = mviewTable.getId();
                dialogImage = Images.TABLE;
                break;
            case OBJ_TYPE_PKG:
                pkg = (com.norrolix.manager.model.Package) dbObject;
                objTypeName = "包";
                objSchemaName = pkg.getSchema().getName();
                objName = pkg.getName();
                objFullName = pkg.getFullName();
                objId = pkg.getId();
                dialogImage = Images.PACKAGE;
                break;
            case OBJ_TYPE_CLS:
                cls = (com.norrolix.manager.model.Class) dbObject;
                objTypeName = "类";
                objSchemaName = cls.getSchema().getName();
                objName = cls.getName();
                objFullName = cls.getFullName();
                objId = cls.getId();
                dialogImage = Images.CLASS;
                break;
            case OBJ_TYPE_DOMAIN:
                domain = (Domain) dbObject;
                objTypeName = "域";
                objSchemaName = domain.getSchema().getName();
                objName = domain.getName();
                objFullName = domain.getFullName();
                objId = domain.getId();
                dialogImage = Images.DOMAIN;
                break;
            case OBJ_TYPE_CUSTOM_TYPE:
                custemType = (Type) dbObject;
                objTypeName = "自定义类型";
                objSchemaName = custemType.getSchemaName();
                objName = custemType.getName();
                objFullName = custemType.getFullName();
                objId = custemType.getId();
                dialogImage = Images.CUSTOM_TYPE;
                break;
            case OBJ_TYPE_DIR:
                dir = (Directory) dbObject;
                objTypeName = "目录";
                objSchemaName = "";
                objName = dir.getName();
                objFullName = dir.getFullName();
                objId = dir.getId();
                dialogImage = Images.DIRECTORY;
                break;
            case OBJ_TYPE_CONTEXT:
                context = (Context) dbObject;
                objTypeName = "上下文";
                objSchemaName = "";
                objName = context.getName();
                objFullName = context.getFullName();
                objId = context.getId();
                dialogImage = Images.CONTEXT;
                break;
            default:
                break;
        }

    }

    @Override
    protected void createDialog() {
        // The general page is added before the DDL page; the title puts the object's icon before
        // the object's full name.
        addGeneralPage();
        addDDLPage();
        String title = new StringBuilder().append(StyleUtil.imgHTML(dialogImage, 1)).append("权限管理 - ").append(objFullName).toString();
        setTitle(title);
    }

    private void addGeneralPage() {
        DynamicForm form = newPage("常规");

        // Directories and contexts have no schema, so no schema field is created and
        // schemaNameTextItem stays null for them; initDialog checks for that before using it.
        if (objType != OBJ_TYPE_DIR && objType != OBJ_TYPE_CONTEXT) {
            schemaNameTextItem = new TextItem();
            schemaNameTextItem.setTitle("模式名");
            schemaNameTextItem.setWrapTitle(false);
            schemaNameTextItem.setWidth("*");
        }

        // Only columns get a table name field, which initDialog fills from the column's table.
        if (objType == OBJ_TYPE_COLUMN) {
            tableNameTextItem = new TextItem();
            tableNameTextItem.setTitle("表名");
            tableNameTextItem.setWrapTitle(false);
            tableNameTextItem.setWidth("*");
        }

        objNameTextItem = new TextItem();
        // The title is the object type name followed by 名, for example 表名 for a table.
        objNameTextItem.setTitle(new StringBuilder().append(objTypeName).append("名").toString());
        objNameTextItem.setWrapTitle(false);
        objNameTextItem.setWidth("*");
        leftTable = new UserRoleTable(false);
        rightTable = new UserRoleTable(false);
        // The anonymous chooser supplies the two user/role tables and hides the buttons for moving
        // all entries at once and for reordering entries.
        chooser = new CommonItemChoose() {
            @Override
            protected CommonTable getLeftTable() {
                return leftTable;
            }

            @Override
            protected CommonTable getRightTable() {
                return rightTable;
            }

            @Override
            protected boolean showLeftAndRightAllButton() {
                return false;
            }

            @Override
            protected boolean showUpAndDownButton() {
                return false;
            }
        };
        chooser.setWidth100();
        chooser.setHeight100();
        // The chooser is placed in a CanvasItem spanning both form columns, with its title above
        // it and filling the remaining space.
        CanvasItem chooseCanvasItem = new CanvasItem();
        chooseCanvasItem.setTitle("用户或角色");
        chooseCanvasItem.setTitleOrientation(TitleOrientation.TOP);
        chooseCanvasItem.setColSpan(2);
        chooseCanvasItem.setWidth("*");
        chooseCanvasItem.setHeight("*");
        chooseCanvasItem.setCanvas(chooser);

        revokeStyleSelectItem = new SelectItem();
        revokeStyleSelectItem.setTitle("权限回收方式");
        revokeStyleSelectItem.setWrapTitle(false);
        revokeStyleSelectItem.setWidth("*");
        privTable = new PrivilegeTable(3, true);
        privTable.setWidth100();
        privTable.setHeight100();
        CanvasItem privCanvasItem = new CanvasItem();
        privCanvasItem.setShowTitle(false);
        privCanvasItem.setColSpan(2);
        privCanvasItem.setWidth("*");
        privCanvasItem.setHeight("*");
        privCanvasItem.setCanvas(privTable);

        // Layouts differ only by the table name item, which columns show between the schema and
        // object name.
        if (objType == OBJ_TYPE_COLUMN) {
            form.setFields(new FormItem[]{schemaNameTextItem, tableNameTextItem, objNameTextItem, chooseCanvasItem, revokeStyleSelectItem, privCanvasItem});
        } else {
            form.setFields(new FormItem[]{schemaNameTextItem, objNameTextItem, chooseCanvasItem, revokeStyleSelectItem, privCanvasItem});
        }

        // Each selection change in the right table refreshes privTable for the newly selected
        // grantee.
        rightTable.addSelectionChangedHandler(new SelectionChangedHandler() {
            public void onSelectionChanged(SelectionEvent event) {
                updatePrivTable();
            }
        });
    }

    /**
     * Clears the privilege table first, so with nothing selected it stays empty; when several
     * entries are selected only the first one is shown.
     */
    private void updatePrivTable() {
        privTable.removeElements();
        Object[] elements = rightTable.getSelectElements();
        if (elements == null || elements.length == 0) {
            return;
        }
        getUrObjPrivliege((UserRole) elements[0]);
    }

    /**
     * Looks up the cached array by the full name of the user (type 1) or role (type 2); any other
     * type leaves the key empty. On a miss it builds a fresh template with one new Privilege per
     * name in the list for the object type and passes it to resetObjPrivs, which fills and shows
     * it once the server answers. On a hit the cached array is shown again without another server
     * call.
     */
    private void getUrObjPrivliege(UserRole ur) {
        String urName = "";
        switch (ur.getType()) {
            case 1:
                urName = ur.getUser().getFullName();
                break;
            case 2:
                urName = ur.getRole().getFullName();
                break;
        }
        Privilege[] privs = urObjPrivsMap.get(urName);
        if (privs == null) {
            // Tables, views and the three materialized view kinds share one privilege list;
            // procedures and functions share another, and packages, classes and custom types share
            // a third.
            switch (objType) {
                case OBJ_TYPE_TABLE:
                case OBJ_TYPE_VIEW:
                case OBJ_TYPE_MVIEW:
                case OBJ_TYPE_MVIEW_LOG:  //物化视图日志表
                case OBJ_TYPE_MVIEW_TABLE:
                    privs = new Privilege[CSQLUtil.PRIV_TABLE_VIEW.length];
                    for (int i = 0; i < privs.length; i++) {
                        privs[i] = new Privilege();
                        privs[i].setPrivName(CSQLUtil.PRIV_TABLE_VIEW[i]);
                    }
                    break;
                case OBJ_TYPE_COLUMN:
                    privs = new Privilege[CSQLUtil.PRIV_COLUMN.length];
                    for (int i = 0; i < privs.length; i++) {
                        privs[i] = new Privilege();
                        privs[i].setPrivName(CSQLUtil.PRIV_COLUMN[i]);
                    }
                    break;
                case OBJ_TYPE_PROC:
                case OBJ_TYPE_FUN:
                    privs = new Privilege[CSQLUtil.PRIV_PF.length];
                    for (int i = 0; i < privs.length; i++) {
                        privs[i] = new Privilege();
                        privs[i].setPrivName(CSQLUtil.PRIV_PF[i]);
                    }
                    break;
                case OBJ_TYPE_SEQ:
                    privs = new Privilege[CSQLUtil.PRIV_SEQ.length];
                    for (int i = 0; i < privs.length; i++) {
                        privs[i] = new Privilege();
                        privs[i].setPrivName(CSQLUtil.PRIV_SEQ[i]);
                    }
                    break;
                case OBJ_TYPE_PKG:
                case OBJ_TYPE_CLS:
                case OBJ_TYPE_CUSTOM_TYPE:
                    privs = new Privilege[CSQLUtil.PRIV_PC.length];
                    for (int i = 0; i < privs.length; i++) {
                        privs[i] = new Privilege();
                        privs[i].setPrivName(CSQLUtil.PRIV_PC[i]);
                    }
                    break;
                case OBJ_TYPE_DOMAIN:
                    privs = new Privilege[CSQLUtil.PRIV_DOMAIN.length];
                    for (int i = 0; i < privs.length; i++) {
                        privs[i] = new Privilege();
                        privs[i].setPrivName(CSQLUtil.PRIV_DOMAIN[i]);
                    }
                    break;
                case OBJ_TYPE_DIR:
                    privs = new Privilege[CSQLUtil.PRIV_DIR.length];
                    for (int i = 0; i < privs.length; i++) {
                        privs[i] = new Privilege();
                        privs[i].setPrivName(CSQLUtil.PRIV_DIR[i]);
                    }
                    break;
                case OBJ_TYPE_CONTEXT:
                    privs = new Privilege[CSQLUtil.PRIV_CONTEXT.length];
                    for (int i = 0; i < privs.length; i++) {
                        privs[i] = new Privilege();
                        privs[i].setPrivName(CSQLUtil.PRIV_CONTEXT[i]);
                    }
                    break;
            }
            resetObjPrivs(privs, ur);
        } else {
            urObjPrivsMap.put(urName, privs);
            // An empty cached array leaves privTable cleared.
            if (privs == null || privs.length == 0) {
                return;
            }
            this.privTable.addElements(privs);
        }
    }

    /**
     * Queries the privileges the grantee holds on objId, and on colId for a column, passing the
     * user for type 1 and the role otherwise, with the other argument null. The key is taken
     * before the call, so the callback stores the result under this grantee even if the selection
     * changes while the request is pending. A failed request only shows an error, and nothing is
     * cached for that grantee.
     */
    private void resetObjPrivs(final Privilege[] privs, final UserRole ur) {
        final String urName = ur.getFullName();
        if (ur.getType() == 1) {
            roleService.getObjPrivileges(this.httpSession, null, ur.getUser(), objId, colId, new AsyncCallback<List<Privilege>>() {
                public void onSuccess(List<Privilege> result) {
                    setObjPrivs(privs, urName, result);
                }

                public void onFailure(Throwable caught) {
                    SimpleMessageDialog.openError("获取对象权限失败", caught);
                }
            });
        } else {
            roleService.getObjPrivileges(this.httpSession, ur.getRole(), null, objId, colId, new AsyncCallback<List<Privilege>>() {
                public void onFailure(Throwable caught) {
                    SimpleMessageDialog.openError("获取对象权限失败", caught);
                }

                public void onSuccess(List<Privilege> result) {
                    setObjPrivs(privs, urName, result);
                }

            });
        }
    }

    /**
     * Marks each template privilege whose name appears in the server list as granted and copies
     * its grant option; names the server does not return keep the values of a fresh Privilege. For
     * example, with template names A, B and C and a server list holding only B with grant option,
     * privs[1] gets beGrant true and canGrant true, while privs[0] and privs[2] stay unchanged.
     * The server list is then cached as the original state, the template as the editable state,
     * and the template is shown.
     */
    private void setObjPrivs(Privilege[] privs, String urName, List<Privilege> orgObjPrivsList) {

        for (int i = 0; i < privs.length; i++) {
            // The break stops at the first server entry with a matching name, so a later duplicate
            // cannot override its grant option.
            for (Privilege priv : orgObjPrivsList) {
                if (CStringUtil.equals(privs[i].getPrivName(), priv.getPrivName())) {
                    privs[i].setBeGrant(true);
                    privs[i].setCanGrant(priv.isCanGrant());
                    break;
                }
            }
        }

        // The original list goes through convert, so an empty server result is stored as a
        // zero-length array.
        orgUrObjPrivsMap.put(urName, convert(orgObjPrivsList.toArray()));
        urObjPrivsMap.put(urName, privs);
        if (privs == null || privs.length == 0) {
            return;
        }
        this.privTable.addElements(privs);
    }

    /**
     * Casts the elements one by one into a new Privilege array, because List.toArray() is declared
     * to return Object[]; null or empty input gives a zero-length array.
     */
    protected Privilege[] convert(Object[] objs) {
        if (objs == null || objs.length == 0) {
            return new Privilege[0];
        }
        Privilege[] privs = new Privilege[objs.length];
        for (int i = 0; i < privs.length; i++) {
            privs[i] = (Privilege) objs[i];
        }
        return privs;
    }

    @Override
    protected void initDialog() {
        // Both caches are created here, before any server data arrives, because getUrObjPrivliege,
        // setObjPrivs and filtObjPrivsMap read and write them.
        urObjPrivsMap = new HashMap<String, Privilege[]>();
        orgUrObjPrivsMap = new HashMap<String, Privilege[]>();

        // For directory and context types, schemaNameTextItem was never created, so these calls
        // are made only when it exists.
        if (schemaNameTextItem != null) {
            schemaNameTextItem.setValue(objSchemaName);
            schemaNameTextItem.setDisabled(true);
        }
        // column is set only for OBJ_TYPE_COLUMN, the same condition under which tableNameTextItem
        // was created.
        if (objType == OBJ_TYPE_COLUMN) {
            tableNameTextItem.setValue(column.getTable().getName());
            tableNameTextItem.setDisabled(true);
        }
        objNameTextItem.setValue(objName);
        objNameTextItem.setDisabled(true);

        revokeStyleSelectItem.setValueMap(REVOKE_STYLE);
        revokeStyleSelectItem.setDefaultToFirstOption(true);

        // The session's database user is loaded first because its user type filters both the user
        // list and the role list fetched next. The two inner requests run independently and each
        // appends to leftTable when it returns, so users and roles can arrive in either order, and
        // a failure in one does not stop the other.
        userService.getUser(this.httpSession, this.httpSession.getDbSessionUserName(), new AsyncCallback<User>() {
            public void onFailure(Throwable caught) {
                SimpleMessageDialog.openError("获取当前用户失败", caught);
            }

            public void onSuccess(final User result) {
                userService.getUsers(PrivilegeManagerDialog.this.httpSession, result.getUserType(), new AsyncCallback<List<User>>() {
                    public void onFailure(Throwable caught) {
                        SimpleMessageDialog.openError("获取用户失败", caught);
                    }

                    public void onSuccess(List<User> ret) {
                        // Drops the SYSDBA, SYSSSO and SYSAUDITOR accounts. After each removal the
                        // for-each loop is left and the scan restarts from the start, since
                        // continuing to iterate a standard Java list after removing from it throws
                        // ConcurrentModificationException; the do-while ends after a full pass
                        // removes nothing.
                        boolean remove = false;
                        do {
                            remove = false;
                            for (User user : ret) {
                                if (CStringUtil.equals(user.getName(), "SYSDBA")
                                        || CStringUtil.equals(user.getName(), "SYSSSO")
                                        || CStringUtil.equals(user.getName(), "SYSAUDITOR")) {
                                    ret.remove(user);
                                    remove = true;
                                    break;
                                } else {
                                    remove = false;
                                }
                            }
                        } while (remove);

                        // Each remaining user is wrapped as a type 1 UserRole, which
                        // getUrObjPrivliege and resetObjPrivs treat as a user.
                        UserRole[] urs = new UserRole[ret.size()];
                        int i = 0;
                        for (User user : ret) {
                            urs[i++] = new UserRole(1, user, null);
                        }
                        leftTable.addElements(urs);
                    }
                });
                roleService.getRoles(PrivilegeManagerDialog.this.httpSession, result.getUserType(), new AsyncCallback<List<Role>>() {
                    public void onFailure(Throwable caught) {
                        SimpleMessageDialog.openError("获取角色失败", caught);
                    }

                    public void onSuccess(List<Role> ret) {
                        // The same restart-after-removal filter, here dropping the DBA,
                        // DB_POLICY_ADMIN and DB_AUDIT_ADMIN roles.
                        boolean remove = false;
                        do {
                            remove = false;
                            for (Role role : ret) {
                                if (CStringUtil.equals(role.getName(), "DBA")
                                        || CStringUtil.equals(role.getName(), "DB_POLICY_ADMIN")
                                        || CStringUtil.equals(role.getName(), "DB_AUDIT_ADMIN")) {
                                    ret.remove(role);
                                    remove = true;
                                    break;
                                } else {
                                    remove = false;
                                }
                            }
                        } while (remove);

                        // Roles are wrapped as type 2 UserRole entries with a null user.
                        UserRole[] urs = new UserRole[ret.size()];
                        int i = 0;
                        for (Role role : ret) {
                            urs[i++] = new UserRole(2, null, role);
                        }
                        leftTable.addElements(urs);
                    }
                });
            }

        });


    }

    @Override
    protected void buildDDL() {
        String objFullName = this.objFullName;
        // A directory's full name is sent with a directory prefix, so a directory named D is sent
        // as directory D; every other type is sent unchanged.
        if (objType == OBJ_TYPE_DIR) {  //目录名前拼接 directory
            objFullName = new StringBuilder("directory ").append(objFullName).toString();
        }
        roleService.builePrivilegeManageDDL(this.httpSession, objFullName, urObjPrivsMap, orgUrObjPrivsMap, cascade, new AsyncCallback<List<String>>() {
            public void onFailure(Throwable caught) {
                SimpleMessageDialog.openError("获取DDL失败", caught);
            }

            public void onSuccess(List<String> result) {
                StringBuilder sql = new StringBuilder();
                for (String s : result) {
                    sql.append(new StringBuilder(String.valueOf(s)).append("\n").append("\n").toString());
                }
                setDDL(sql.toString());
            }
        });
    }

    @Override
    protected void okPressed() {
        String objFullName = this.objFullName;
        if (objType == OBJ_TYPE_DIR) {  //目录名前拼接 directory
            objFullName = new StringBuilder("directory ").append(objFullName).toString();
        }
        roleService.privilegeManage(this.httpSession, objFullName, urObjPrivsMap, orgUrObjPrivsMap, cascade, new AsyncCallback<Void>() {
            public void onFailure(Throwable caught) {
                SimpleMessageDialog.openError("权限管理失败", caught);
                enableDialog();
            }

            public void onSuccess(Void result) {
                destroy();
            }
        });
    }

    @Override
    protected boolean checkFields(boolean check) {
        filtObjPrivsMap();
        cascade = CStringUtil.equalsIgnoreCase(revokeStyleSelectItem.getValueAsString(), REVOKE_STYLE[0]);
        return true;
    }

    /**
     * Keeps cached privileges only for grantees still in the right table and drops the others from
     * both maps. A new map is built instead of removing entries from urObjPrivsMap while iterating
     * its key set. For example, with A and B cached and only A left in the right table,
     * urObjPrivsMap becomes {A} and B is removed from orgUrObjPrivsMap. Right table entries that
     * were never selected have no cache entry and are not added.
     */
    private void filtObjPrivsMap() {
        HashMap<String, Privilege[]> tempUrObjPrivsMap = new HashMap<String, Privilege[]>();
        Object[] elements = this.rightTable.getElements();
        Set<String> urNames = this.urObjPrivsMap.keySet();
        for (String urName : urNames) {
            if (contains(urName, elements)) {
                tempUrObjPrivsMap.put(urName, this.urObjPrivsMap.get(urName));
            } else {
                orgUrObjPrivsMap.remove(urName);
            }
        }
        urObjPrivsMap = tempUrObjPrivsMap;
    }

    /**
     * Linear scan comparing each right table entry's full name with the key; an empty array gives
     * false.
     */
    private boolean contains(String urName, Object[] elements) {
        for (Object element : elements) {
            if (CStringUtil.equals(urName, ((UserRole) element).getFullName())) {
                return true;
            }
        }
        return false;
    }
}
