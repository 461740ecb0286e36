/*
 * Builds a SmartGWT dialog that creates or modifies a database role, with pages for granted roles,
 * system privileges, object privileges and the generated DDL. createDialog lays out the pages, and
 * initDialog then fills them through asynchronous role and user service calls. In modify mode each
 * load also keeps the role's current grants (orgRolePrivs, orgSysPrivs, orgObjPrivsMap) as a
 * baseline that is sent to the server next to the edited state. Object privilege rows are built
 * lazily for each clicked tree node and cached in objPrivsMap under the object's full name.
 * Clicking a folder node stores a fresh per-type set in objTypePrivsMap. checkFields copies the
 * table rows into rolePrivileges and sysPrivileges and reads the cascade choice, so buildDDL and
 * okPressed send only what it last captured.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonCaseTextItem;
import com.norrolix.common.gwt.gui.CommonTree;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.common.util.CSQLUtil;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.navigate.dbtool.node.manager.ClassNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.ClassesNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.ColumnNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.ColumnsNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.DomainNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.DomainsNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.FunctionNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.FunctionsNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.PackageNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.PackagesNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.ProcedureNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.ProceduresNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.ProfileNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.RoleNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.SchemasNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.SequenceNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.SequencesNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.TableNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.TablesNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.UserNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.ViewNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.ViewsNode;
import com.norrolix.dem.client.service.dbtool.manager.IRoleService;
import com.norrolix.dem.client.service.dbtool.manager.IRoleServiceAsync;
import com.norrolix.dem.client.service.dbtool.manager.IUserService;
import com.norrolix.dem.client.service.dbtool.manager.IUserServiceAsync;
import com.norrolix.dem.shared.DEM;
import com.norrolix.manager.model.Column;
import com.norrolix.manager.model.DatabaseObject;
import com.norrolix.manager.model.Domain;
import com.norrolix.manager.model.Privilege;
import com.norrolix.manager.model.Procedure;
import com.norrolix.manager.model.Role;
import com.norrolix.manager.model.Schemas;
import com.norrolix.manager.model.Sequence;
import com.norrolix.manager.model.Table;
import com.norrolix.manager.model.User;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.Overflow;
import com.smartgwt.client.types.SelectionStyle;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.RadioGroupItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.StaticTextItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.grid.events.RecordClickEvent;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public class RoleDialog extends DatabaseObjectDialog {
    protected CommonCaseTextItem nameTextItem;
    protected CommonTable roleTable;
    /**
     * One row per role offered for granting, built in initGeneralPage; in modify mode the edited
     * role itself is left out.
     */
    protected Privilege[] roleModels;
    /**
     * Snapshot of every row in roleTable, checked or not, taken by checkFields; until then it is
     * null, and convert turns that into an empty array.
     */
    protected Object[] rolePrivileges;
    /**
     * Roles already granted to the edited role as loaded from the server; it is the baseline
     * handed to modifyRole and buildRoleModifyDDL.
     */
    protected List<Privilege> orgRolePrivs;
    protected CommonTable sysTable;
    /**
     * Row 0 is a synthetic "ALL" entry with no id, and the rows after it follow the server's
     * system privilege list shifted by one.
     */
    protected Privilege[] sysModels;
    protected Object[] sysPrivileges;
    /**
     * System privileges the edited role already holds, loaded only in modify mode and used as the
     * baseline for the modify calls.
     */
    protected List<Privilege> orgSysPrivs;
    protected CommonTree objTree;
    protected PrivilegeTable objTable;
    protected SelectItem revokeActionSelectItem;
    protected LinkedHashMap<String, String> revokeActionValueMap;
    /**
     * Starts true and is overwritten in modify mode by checkFields, where the revoke option "0"
     * gives true and "1" gives false.
     */
    protected boolean cascade = true;
    /**
     * Cache of object privilege rows keyed by object full name, so a table or column clicked twice
     * shows the same array with its earlier marks. In modify mode the whole map is sent; in create
     * mode it is filtered first.
     */
    protected HashMap<String, Privilege[]> objPrivsMap = new HashMap<String, Privilege[]>();
    /**
     * Server-side grants per object full name, filled asynchronously by
     * resetObjPrivilegesForModify only for objects clicked in modify mode.
     */
    protected HashMap<String, Privilege[]> orgObjPrivsMap = new HashMap<String, Privilege[]>();
    protected User curUser;
    private Role role;
    private Role tempRole;
    protected IRoleServiceAsync roleService = (IRoleServiceAsync) GWT.create(IRoleService.class);
    protected IUserServiceAsync userService = (IUserServiceAsync) GWT.create(IUserService.class);
    /**
     * False only when modifying one of the built-in roles checked in isPrivilegeTableEnable; each
     * PrivilegeTable receives it at construction.
     */
    protected boolean enable = true;
    /**
     * Per-type privilege sets keyed by the folder node's DatabaseObject; every click on a folder
     * node replaces the entry with a new, unchecked set.
     */
    protected HashMap<DatabaseObject, Privilege[]> objTypePrivsMap = new HashMap<DatabaseObject, Privilege[]>();
    /**
     * Only created in modify mode, so it stays null when creating, and onSingleClick skips all
     * action-type handling in that case.
     */
    protected RadioGroupItem privActionItem; // 权限操作

    /**
     * With this constructor, and with the ProfileNode one below, role and tempRole stay null.
     */
    public RoleDialog(int actionType, UserNode userNode, User curUser) {
        super(actionType, userNode);
        this.curUser = curUser;
    }

    public RoleDialog(int actionType, ProfileNode profileNode) {
        super(actionType, profileNode);
    }

    /**
     * In create mode (1) tempRole is the node's own Role object, so edits land on it directly.
     * Otherwise tempRole is a separate copy of id, name and user type, and the node's role changes
     * only through resetRole after the server succeeds.
     */
    public RoleDialog(int actionType, RoleNode roleNode, User curUser) {
        super(actionType, roleNode);
        this.role = (Role) roleNode.getNodeObject();
        this.curUser = curUser;
        if (actionType == 1) {
            tempRole = role;
        } else {
            tempRole = new Role();
            tempRole.setId(role.getId());
            tempRole.setName(role.getName());
            tempRole.setUserType(role.getUserType());
        }
    }

    @Override
    protected String getDialogImg() {
        return Images.ROLE;
    }

    @Override
    protected String getDatabaseObjectTypeName() {
        return "角色";
    }

    protected boolean isPrivilegeTableEnable() {
        // Disables the privilege tables only in modify mode and only for roles named DBA,
        // DB_POLICY_ADMIN or DB_AUDIT_ADMIN; creating a role with one of these names is not
        // affected.
        boolean disable = (this.actionType == 2 && (CStringUtil.equals(role.getName(), "DBA")
                || CStringUtil.equals(role.getName(), "DB_POLICY_ADMIN") || CStringUtil.equals(role.getName(), "DB_AUDIT_ADMIN")));

        return !disable;
    }

    @Override
    protected void createDialog() {
        // Must be set before the pages are built, because each add*Page method passes enable into
        // its PrivilegeTable constructor.
        this.enable = isPrivilegeTableEnable();
        addGeneralPage();
        addSysPrivPage();
        addObjPrivPage();
        addDDLPage();
    }

    /**
     * 新建角色信息页
     */
    private void addGeneralPage() {
        // General page: the role name field, a static "所属角色" label, and below them the table of
        // roles that can be granted to this role.
        DynamicForm generalForm = newPage("常规");
        generalForm.setNumCols(2);
        VLayout mainVLayout = new VLayout();
        mainVLayout.setWidth100();
        mainVLayout.setHeight100();
        mainVLayout.setPadding(6);
        mainVLayout.setOverflow(Overflow.HIDDEN);

        DynamicForm form1 = new DynamicForm();
        form1.setWidth100();
        form1.setCellPadding(4);
        form1.setTitleAlign(Alignment.LEFT);
        // The argument is 1 when the manager preference for adding double quotes is off, and 0
        // when it is on.
        nameTextItem = new CommonCaseTextItem(!DEM.preference.getManagerPreference().isAddDoubleQuote() ? 1 : 0);
        nameTextItem.setColSpan(2);
        nameTextItem.setTitle("角色名");
        nameTextItem.setWrapTitle(false);
        nameTextItem.setWidth("100%");
        StaticTextItem infoStaticTextItem = new StaticTextItem();
        infoStaticTextItem.setColSpan(2);
        infoStaticTextItem.setTitle("所属角色");
        infoStaticTextItem.setWrapTitle(false);
        infoStaticTextItem.setWidth("100%");
        form1.setFields(new FormItem[]{nameTextItem, infoStaticTextItem});
        roleTable = new PrivilegeTable(1, enable);
        roleTable.setWidth100();
        roleTable.setHeight100();
        roleTable.setBorder("1px solid var(--theme_border_color_default)");
        mainVLayout.addMember(form1);
        mainVLayout.addMember(roleTable);
        generalForm.addChild(mainVLayout);
    }

    /**
     * 新建系统权限信息页
     */
    protected void addSysPrivPage() {
        DynamicForm generalForm = newPage("系统权限");
        generalForm.setNumCols(2);
        VLayout mainVLayout = new VLayout();
        mainVLayout.setWidth100();
        mainVLayout.setHeight100();
        mainVLayout.setPadding(6);
        mainVLayout.setOverflow(Overflow.HIDDEN);
        sysTable = new PrivilegeTable(2, enable);
        sysTable.setWidth100();
        sysTable.setHeight100();
        sysTable.setBorder("1px solid var(--theme_border_color_default)");
        mainVLayout.addMember(sysTable);
        generalForm.addChild(mainVLayout);
    }

    /**
     * 新建对象权限信息页
     */
    protected void addObjPrivPage() {
        DynamicForm generalForm = newPage("对象权限");
        generalForm.setNumCols(2);
        HLayout mainLayout = new HLayout();
        mainLayout.setWidth100();
        mainLayout.setHeight100();
        mainLayout.setPadding(6);
        mainLayout.setOverflow(Overflow.HIDDEN);
        // The tree is rooted at a SchemasNode hung under a synthetic parent holding an empty
        // DatabaseObject; the schemas node gets the dialog's httpSession.
        objTree = getObjPrivilegeTree();
        objTree.setBorder("1px solid var(--theme_border_color_default)");
        CommonTreeNode parentNode = new CommonTreeNode(objTree, null, new DatabaseObject());
        SchemasNode schemasNode = new SchemasNode(parentNode, new Schemas());
        schemasNode.setHttpSession(httpSession);
        objTree.setRoot(schemasNode);
        objTree.setWidth100();
        objTree.setHeight100();
        objTree.setShowResizeBar(true);
        VLayout tableLayout = new VLayout();
        tableLayout.setWidth(250);
        tableLayout.setHeight100();
        tableLayout.setOverflow(Overflow.HIDDEN);
        tableLayout.setMembersMargin(2);
        objTable = new PrivilegeTable(3, enable);
        objTable.setWidth100();
        objTable.setHeight100();
        objTable.setBorder("1px solid var(--theme_border_color_default)");

        // 创建时不做权限操作选择
        if (actionType == 2) {
            DynamicForm form1 = new DynamicForm();
            form1.setWidth100();
            form1.setPadding(3);
            form1.setCellPadding(3);
            form1.setBorder("1px solid var(--theme_border_color_default)");
            form1.setTitleAlign(Alignment.LEFT);
            privActionItem = new RadioGroupItem();
            privActionItem.setTitle("权限操作");
            privActionItem.setVertical(false);
            LinkedHashMap<String, String> valueMap = new LinkedHashMap<String, String>();
            valueMap.put("1", "授权");
            valueMap.put("2", "回收");
            privActionItem.setValueMap(valueMap);
            // The default selection is grant ("1"), so the revoke options start out matching the
            // grant headers until the user switches.
            privActionItem.setValue(1);
            privActionItem.addChangedHandler(new ChangedHandler() {
                @Override
                public void onChanged(ChangedEvent event) {
                    // Switching between grant and revoke swaps objTable's column headers, toggles
                    // the revoke-method select and stamps the new action type onto the rows shown
                    // now. Cached rows for other objects keep the type they had.
                    // revokeActionSelectItem is assigned just below, but this handler only runs on
                    // a later user change.
                    Object[] elements = objTable.getElements();
                    if (1 == Integer.valueOf(privActionItem.getValueAsString())) { // 授权
                        objTable.resetColumnHeaders(PrivilegeTable.columnNamesObj, null, null, null, null, null);
                        revokeActionSelectItem.disable();
                    } else { // 回收
                        objTable
                                .resetColumnHeaders(PrivilegeTable.columnNamesObj2, null, null, null, null, null);
                        revokeActionSelectItem.enable();
                    }
                    // 1 for grant, 2 for revoke; PrivilegeTable and each visible Privilege use the
                    // same code.
                    int privActionType = 1 == Integer.valueOf(privActionItem.getValueAsString()) ? 1 : 2;
                    objTable.setPrivActionType(privActionType);
                    if (elements != null) {
                        for (Object element : elements) {
                            ((Privilege) element).setPrivActionType(privActionType);
                        }
                    }
                }
            });
            // Its options are filled later by initObjPrivPage, and it is enabled only while revoke
            // applies.
            revokeActionSelectItem = new SelectItem();
            revokeActionSelectItem.setColSpan(2);
            revokeActionSelectItem.setTitle("权限回收方式");
            revokeActionSelectItem.setWrapTitle(false);
            revokeActionSelectItem.setWidth("100%");
            form1.setFields(new FormItem[]{this.privActionItem, this.revokeActionSelectItem});
            tableLayout.addMember(form1);
        }
        tableLayout.addMember(objTable);
        mainLayout.addMember(objTree);
        mainLayout.addMember(tableLayout);
        generalForm.addChild(mainLayout);
    }

    private CommonTree getObjPrivilegeTree() {
        // The tree has single selection, no header, no border and no popup menu; all privilege
        // behaviour hangs on onSingleClick.
        CommonTree cTree = new CommonTree() {

            @Override
            protected boolean showColumnHeader() {
                return false;
            }

            @Override
            protected SelectionStyle getRecordSelectionStyle() {
                return SelectionStyle.SINGLE;
            }

            @Override
            protected boolean showTreeBorder() {
                return false;
            }

            @Override
            protected boolean showPopupMenu() {
                return false;
            }

            @Override
            protected void onSingleClick(RecordClickEvent event) {
                // The table is emptied first, so a node with no privilege set (for example the
                // schemas root) leaves it blank.
                objTable.removeElements();
                CommonTreeNode sNode = (CommonTreeNode) event.getRecord();
                boolean isObjeNodes = isObjNodes(sNode);
                // In modify mode folder nodes show the grant/revoke choice and the matching
                // headers. Any other node hides the choice and always shows grant headers.
                if (privActionItem != null) {
                    if (isObjeNodes) {
                        privActionItem.show();
                        if (1 == Integer.valueOf(privActionItem.getValueAsString())) { // 授权
                            objTable.resetColumnHeaders(PrivilegeTable.columnNamesObj, null, null, null, null, null);
                            revokeActionSelectItem.disable();
                        } else { // 回收
                            objTable.resetColumnHeaders(PrivilegeTable.columnNamesObj2, null, null, null, null, null);
                            revokeActionSelectItem.enable();
                        }
                    } else {
                        objTable.resetColumnHeaders(PrivilegeTable.columnNamesObj, null, null, null, null, null);
                        privActionItem.hide();
                    }
                }
                Privilege[] models = getObjPrivileges(sNode);
                if (models != null) {
                    if (privActionItem != null) {
                        for (Privilege model : models) {
                            // Rows get action type 1 only for a folder node while grant is
                            // selected; single-object rows always get 2 here.
                            model.setPrivActionType(isObjeNodes
                                    && 1 == Integer.valueOf(privActionItem.getValueAsString()) ? 1 : 2);
                        }
                        // The revoke-method select stays disabled only for a folder node in grant
                        // mode; for single objects it is enabled even though the radio is hidden.
                        if (isObjeNodes && Integer.valueOf(privActionItem.getValueAsString()) != 2) {
                            revokeActionSelectItem.disable();
                        } else {
                            revokeActionSelectItem.enable();
                        }
                    }
                    objTable.setElements(models);
                }
            }

        };
        return cTree;
    }

    /**
     * True for the nine folder node kinds (tables, views, columns, procedures, functions,
     * sequences, packages, classes, domains), whose clicks yield per-type privilege sets rather
     * than per-object ones.
     */
    private boolean isObjNodes(CommonTreeNode tn) {
        if (tn instanceof TablesNode || tn instanceof ViewsNode || tn instanceof ColumnsNode
                || tn instanceof ProceduresNode || tn instanceof FunctionsNode || tn instanceof SequencesNode
                || tn instanceof PackagesNode || tn instanceof ClassesNode || tn instanceof DomainsNode) {
            return true;
        }
        return false;
    }

    /**
     * Works in two stages. Single-object nodes take a cached array from objPrivsMap, or on a miss
     * build one unchecked Privilege per name in the CSQLUtil list for their kind, start the server
     * lookup in modify mode, and cache the result. Folder nodes always get a new unchecked set
     * stored in objTypePrivsMap. Nodes of any other kind return null.
     */
    private Privilege[] getObjPrivileges(CommonTreeNode tn) {
        // objId stays "" for a column in create mode, since it is read only by the modify-mode
        // lookup.
        String objId = "";
        String objFullName = "";
        Privilege[] privs = null;
        // Tables and views share one Table model and one privilege-name list, as do procedures and
        // functions, and packages and classes, further down.
        if (tn instanceof TableNode || tn instanceof ViewNode) {
            objId = ((Table) tn.getNodeObject()).getId();
            objFullName = ((Table) tn.getNodeObject()).getFullName();
            privs = this.objPrivsMap.get(objFullName);
            if (privs == null) {
                privs = new Privilege[CSQLUtil.PRIV_TABLE_VIEW.length];
                for (int i = 0; i < privs.length; ++i) {
                    privs[i] = new Privilege();
                    privs[i].setPrivName(CSQLUtil.PRIV_TABLE_VIEW[i]);
                }
                // The array is cached right after the asynchronous lookup starts, so a second
                // click before the reply returns the same array without a second request.
                if (actionType == 2) {
                    resetObjPrivilegesForModify(privs, objFullName, objId, null);
                }
                this.objPrivsMap.put(objFullName, privs);
            }
        } else if (tn instanceof ColumnNode) {
            objFullName = ((Column) tn.getNodeObject()).getFullName();
            privs = this.objPrivsMap.get(objFullName);
            if (privs == null) {
                privs = new Privilege[CSQLUtil.PRIV_COLUMN.length];
                for (int i = 0; i < privs.length; ++i) {
                    privs[i] = new Privilege();
                    privs[i].setPrivName(CSQLUtil.PRIV_COLUMN[i]);
                }
                if (actionType == 2) {
                    // A column node sits under a columns folder under its table or view, so the
                    // grandparent supplies the table id while the column's own id goes in as
                    // colId.
                    CommonTreeNode tvNode = tn.getParentNode().getParentNode();
                    objId = ((Table) tvNode.getNodeObject()).getId();
                    resetObjPrivilegesForModify(privs, objFullName, objId, ((Column) tn.getNodeObject()).getId());
                }
                this.objPrivsMap.put(objFullName, privs);
            }
        } else if (tn instanceof ProcedureNode || tn instanceof FunctionNode) {
            objId = ((Procedure) tn.getNodeObject()).getId();
            objFullName = ((Procedure) tn.getNodeObject()).getFullName();
            privs = this.objPrivsMap.get(objFullName);
            if (privs == null) {
                privs = new Privilege[CSQLUtil.PRIV_PF.length];
                for (int i = 0; i < privs.length; ++i) {
                    privs[i] = new Privilege();
                    privs[i].setPrivName(CSQLUtil.PRIV_PF[i]);
                }
                if (actionType == 2) {
                    resetObjPrivilegesForModify(privs, objFullName, objId, null);
                }
                this.objPrivsMap.put(objFullName, privs);
            }
        } else if (tn instanceof SequenceNode) {
            objId = ((Sequence) tn.getNodeObject()).getId();
            objFullName = ((Sequence) tn.getNodeObject()).getFullName();
            privs = this.objPrivsMap.get(objFullName);
            if (privs == null) {
                privs = new Privilege[CSQLUtil.PRIV_SEQ.length];
                for (int i = 0; i < privs.length; ++i) {
                    privs[i] = new Privilege();
                    privs[i].setPrivName(CSQLUtil.PRIV_SEQ[i]);
                }
                if (actionType == 2) {
                    resetObjPrivilegesForModify(privs, objFullName, objId, null);
                }
                this.objPrivsMap.put(objFullName, privs);
            }
        } else if (tn instanceof PackageNode || tn instanceof ClassNode) {
            // Class nodes are read through the same Package model as packages.
            objId = ((com.norrolix.manager.model.Package) tn.getNodeObject()).getId();
            objFullName = ((com.norrolix.manager.model.Package) tn.getNodeObject()).getFullName();
            privs = this.objPrivsMap.get(objFullName);
            if (privs == null) {
                privs = new Privilege[CSQLUtil.PRIV_PC.length];
                for (int i = 0; i < privs.length; ++i) {
                    privs[i] = new Privilege();
                    privs[i].setPrivName(CSQLUtil.PRIV_PC[i]);
                }
                if (actionType == 2) {
                    resetObjPrivilegesForModify(privs, objFullName, objId, null);
                }
                this.objPrivsMap.put(objFullName, privs);
            }
        } else if (tn instanceof DomainNode) {
            objId = ((Domain) tn.getNodeObject()).getId();
            objFullName = ((Domain) tn.getNodeObject()).getFullName();
            privs = this.objPrivsMap.get(objFullName);
            if (privs == null) {
                privs = new Privilege[CSQLUtil.PRIV_DOMAIN.length];
                for (int i = 0; i < privs.length; ++i) {
                    privs[i] = new Privilege();
                    privs[i].setPrivName(CSQLUtil.PRIV_DOMAIN[i]);
                }
                if (actionType == 2) {
                    resetObjPrivilegesForModify(privs, objFullName, objId, null);
                }
                this.objPrivsMap.put(objFullName, privs);
            }
        }
        // Folder nodes land here rather than in the chain above, so their set is rebuilt on every
        // click and any earlier checks on it are dropped.
        if (tn instanceof TablesNode || tn instanceof ViewsNode) {
            privs = new Privilege[CSQLUtil.PRIV_TABLE_VIEW.length];
            for (int i = 0; i < privs.length; ++i) {
                privs[i] = new Privilege();
                privs[i].setPrivName(CSQLUtil.PRIV_TABLE_VIEW[i]);
            }
            this.objTypePrivsMap.put((DatabaseObject) tn.getNodeObject(), privs);
        } else if (tn instanceof ColumnsNode) {
            privs = new Privilege[CSQLUtil.PRIV_COLUMN.length];
            for (int i = 0; i < privs.length; ++i) {
                privs[i] = new Privilege();
                privs[i].setPrivName(CSQLUtil.PRIV_COLUMN[i]);
            }
            this.objTypePrivsMap.put((DatabaseObject) tn.getNodeObject(), privs);
        } else if (tn instanceof ProceduresNode || tn instanceof FunctionsNode) {
            privs = new Privilege[CSQLUtil.PRIV_PF.length];
            for (int i = 0; i < privs.length; ++i) {
                privs[i] = new Privilege();
                privs[i].setPrivName(CSQLUtil.PRIV_PF[i]);
            }
            this.objTypePrivsMap.put((DatabaseObject) tn.getNodeObject(), privs);
        } else if (tn instanceof SequencesNode) {
            privs = new Privilege[CSQLUtil.PRIV_SEQ.length];
            for (int i = 0; i < privs.length; ++i) {
                privs[i] = new Privilege();
                privs[i].setPrivName(CSQLUtil.PRIV_SEQ[i]);
            }
            this.objTypePrivsMap.put((DatabaseObject) tn.getNodeObject(), privs);
        } else if (tn instanceof PackagesNode || tn instanceof ClassesNode) {
            privs = new Privilege[CSQLUtil.PRIV_PC.length];
            for (int i = 0; i < privs.length; ++i) {
                privs[i] = new Privilege();
                privs[i].setPrivName(CSQLUtil.PRIV_PC[i]);
            }
            this.objTypePrivsMap.put((DatabaseObject) tn.getNodeObject(), privs);
        } else if (tn instanceof DomainsNode) {
            privs = new Privilege[CSQLUtil.PRIV_DOMAIN.length];
            for (int i = 0; i < privs.length; ++i) {
                privs[i] = new Privilege();
                privs[i].setPrivName(CSQLUtil.PRIV_DOMAIN[i]);
            }
            this.objTypePrivsMap.put((DatabaseObject) tn.getNodeObject(), privs);
        }
        return privs;
    }

    /**
     * Asks the server which privileges the role holds on objId, with colId or "-1" when the object
     * is not a column. privs is already cached and may already be displayed, so the reply marks it
     * in place and then redraws objTable.
     */
    protected void resetObjPrivilegesForModify(final Privilege[] privs, final String objFullName, final String objId,
            final String colId) {
        roleService.getObjPrivileges(httpSession, this.role, null, objId, colId != null ? colId : "-1",
                new AsyncCallback<List<Privilege>>() {
                    @Override
                    public void onFailure(Throwable caught) {
                        SimpleMessageDialog.openError("获取角色对象权限失败", caught);
                    }

                    @Override
                    public void onSuccess(List<Privilege> result) {
                        // Each local row takes the first server row whose name matches ignoring
                        // case: it becomes granted and copies that row's grant option. Rows with
                        // no match stay unchecked.
                        for (int i = 0; i < privs.length; ++i) {
                            for (Privilege priv : result) {
                                if (CStringUtil.equalsIgnoreCase(privs[i].getPrivName(), priv.getPrivName())) {
                                    privs[i].setBeGrant(true);
                                    privs[i].setCanGrant(priv.isCanGrant());
                                    break;
                                }
                            }
                        }
                        // The raw server list, not the marked local array, is kept as the baseline
                        // for diffing on modify.
                        orgObjPrivsMap.put(objFullName, convert(result.toArray()));
                        objTable.refreshElements(privs);
                    }
                });
    }

    @Override
    protected void initDialog() {
        // The three loads are independent; page two's and page one's service callbacks may
        // complete in any order.
        initGeneralPage();
        initSysPrivPage();
        initObjPrivPage();
    }

    /**
     * 初始化常规信息页
     */
    protected void initGeneralPage() {
        // Lists the roles available to curUser's user type. If the list is null or empty, nothing
        // is filled and the role table stays empty.
        roleService.getRoles(httpSession, curUser.getUserType(), new AsyncCallback<List<Role>>() {
            @Override
            public void onFailure(Throwable caught) {
                SimpleMessageDialog.openError("获取角色失败", caught);
            }

            @Override
            public void onSuccess(final List<Role> roles) {
                if (roles != null && roles.size() > 0) {
                    if (actionType == 1) {
                        // Create mode: one unchecked row per role, carrying the role's name and
                        // id.
                        roleModels = new Privilege[roles.size()];
                        for (int i = 0; i < roleModels.length; ++i) {
                            roleModels[i] = new Privilege();
                            roleModels[i].setRoleName(roles.get(i).getName());
                            roleModels[i].setId(roles.get(i).getId());
                        }
                        roleTable.setElements(roleModels);
                    } else {
                        // Modify mode: the name is shown read-only, and the role's current grants
                        // are fetched before the rows are built.
                        nameTextItem.setValue(role.getName());
                        nameTextItem.setDisabled(true);
                        roleService.getRolePrivileges(httpSession, role, null, new AsyncCallback<List<Privilege>>() {
                            @Override
                            public void onFailure(Throwable caught) {
                                SimpleMessageDialog.openError("获取角色权限失败", caught);
                            }

                            @Override
                            public void onSuccess(List<Privilege> result) {
                                orgRolePrivs = result;
                                // Sized on the basis that the edited role appears exactly once in
                                // roles. For example, roles A, B, C while editing B give rows A
                                // and C.
                                roleModels = new Privilege[roles.size() - 1];
                                int i = 0;
                                for (Role rol : roles) {
                                    String roleName = rol.getName();
                                    if (CStringUtil.equals(roleName, role.getName())) {
                                        continue;
                                    }
                                    roleModels[i] = new Privilege();
                                    roleModels[i].setRoleName(roleName);
                                    roleModels[i].setId(rol.getId());
                                    // Grants are matched by id, not name; a row matching any
                                    // loaded grant is checked and takes that grant's grant option.
                                    for (Privilege priv : orgRolePrivs) {
                                        if (CStringUtil.equals(roleModels[i].getId(), priv.getId())) {
                                            roleModels[i].setBeGrant(true);
                                            roleModels[i].setCanGrant(priv.isCanGrant());
                                        }
                                    }
                                    ++i;
                                }
                                roleTable.setElements(roleModels);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * 初始化系统权限页
     */
    protected void initSysPrivPage() {
        // Builds the system privilege rows from every privilege reported for curUser. If that list
        // is null or empty, sysModels stays null and the table stays empty.
        userService.getAllSysPrivileges(httpSession, curUser, new AsyncCallback<List<Privilege>>() {
            @Override
            public void onFailure(Throwable caught) {
                SimpleMessageDialog.openError("获取用户所属角色的系统权限失败", caught);
            }

            @Override
            public void onSuccess(List<Privilege> sysPrivs) {
                if (sysPrivs != null && sysPrivs.size() > 0) {
                    // One extra slot for the leading "ALL" row, so 3 server privileges give 4 rows
                    // and server item i-1 fills row i.
                    sysModels = new Privilege[sysPrivs.size() + 1];
                    sysModels[0] = new Privilege();
                    sysModels[0].setPrivName("ALL");
                    if (actionType == 1) {
                        for (int i = 1; i < sysModels.length; ++i) {
                            sysModels[i] = new Privilege();
                            sysModels[i].setPrivName(sysPrivs.get(i - 1).getPrivName());
                            sysModels[i].setId(sysPrivs.get(i - 1).getId());
                        }
                        sysTable.setElements(sysModels);
                    } else { // 修改
                        // In modify mode the remaining rows are filled in getOrgSysPrivilegesSelf,
                        // which writes into the sysModels array allocated just above.
                        getOrgSysPrivilegesSelf(sysPrivs);
                    }
                }
            }
        });
    }

    /**
     * 获取角色自身系统权限
     * 
     * @param sysPrivs
     */
    protected void getOrgSysPrivilegesSelf(final List<Privilege> sysPrivs) {
        roleService.getSysPrivileges(httpSession, this.role, null, new AsyncCallback<List<Privilege>>() {
            @Override
            public void onFailure(Throwable caught) {
                SimpleMessageDialog.openError("获取角色系统权限失败", caught);
            }

            @Override
            public void onSuccess(List<Privilege> result) {
                orgSysPrivs = result;
                // Starts at 1 so the "ALL" row set up by initSysPrivPage is kept; rows are checked
                // when their id matches a privilege the role already holds.
                for (int i = 1; i < sysModels.length; ++i) {
                    sysModels[i] = new Privilege();
                    sysModels[i].setPrivName(sysPrivs.get(i - 1).getPrivName());
                    sysModels[i].setId(sysPrivs.get(i - 1).getId());
                    for (Privilege priv : orgSysPrivs) {
                        if (CStringUtil.equals(sysModels[i].getId(), priv.getId())) {
                            sysModels[i].setBeGrant(true);
                            sysModels[i].setCanGrant(priv.isCanGrant());
                        }
                    }
                }
                sysTable.setElements(sysModels);
            }
        });
    }

    /**
     * 初始化对象权限页
     */
    protected void initObjPrivPage() {
        // Only modify mode has the revoke-method select. "0" (级联, cascade) is the default and
        // matches cascade's initial true; "1" is 受限 (restricted).
        if (this.actionType == 2) {
            revokeActionValueMap = new LinkedHashMap<String, String>();
            revokeActionValueMap.put("0", "级联");
            revokeActionValueMap.put("1", "受限");
            revokeActionSelectItem.setValueMap(revokeActionValueMap);
            revokeActionSelectItem.setDefaultValue("0");
        }
    }

    @Override
    protected void buildDDL() {
        // Create mode sends only objects with at least one checked privilege (via
        // filtObjPrivileges) plus the folder-level sets. Modify mode sends the full object cache,
        // every baseline and the cascade flag.
        if (this.actionType == 1) {
            tempRole.setAddDoubleQuote(DEM.preference.getManagerPreference().isAddDoubleQuote());
            roleService.buildRoleCreateDDL(httpSession, tempRole, convert(rolePrivileges), convert(sysPrivileges),
                    filtObjPrivileges(), objTypePrivsMap, new AsyncCallback<List<String>>() {
                        @Override
                        public void onFailure(Throwable caught) {
                            SimpleMessageDialog.openError("DDL获取失败!", caught);
                        }

                        @Override
                        public void onSuccess(List<String> result) {
                            // Statements are joined with a blank line after each, so "A" and "B"
                            // become "A\n\nB\n\n".
                            StringBuilder sqlStr = new StringBuilder();
                            for (String sql : result) {
                                sqlStr.append(sql).append("\n").append("\n");
                            }
                            setDDL(sqlStr.toString());
                        }
                    });
        } else {
            roleService.buildRoleModifyDDL(httpSession, tempRole, convert(rolePrivileges), convert(orgRolePrivs),
                    convert(sysPrivileges), convert(orgSysPrivs), this.objPrivsMap, this.orgObjPrivsMap, this.cascade,
                    objTypePrivsMap, new AsyncCallback<List<String>>() {
                        @Override
                        public void onFailure(Throwable caught) {
                            SimpleMessageDialog.openError("DDL获取失败!", caught);
                        }

                        @Override
                        public void onSuccess(List<String> result) {
                            StringBuilder sqlStr = new StringBuilder();
                            for (String sql : result) {
                                sqlStr.append(sql).append("\n").append("\n");
                            }
                            setDDL(sqlStr.toString());
                        }
                    });
        }
    }

    /**
     * On create or modify failure the dialog is enabled again for another try.
     * On success the node's role takes the server's values, the
     * tree is updated, and the dialog closes.
     */
    @Override
    protected void okPressed() {
        if (this.actionType == 1) {
            // The quote preference is copied onto tempRole before sending, the same way buildDDL
            // does, so the DDL preview and the executed statements follow one setting.
            tempRole.setAddDoubleQuote(DEM.preference.getManagerPreference().isAddDoubleQuote());
            roleService.createRole(httpSession, tempRole, convert(rolePrivileges), convert(sysPrivileges),
                    filtObjPrivileges(), objTypePrivsMap, new AsyncCallback<Role>() {

                        @Override
                        public void onFailure(Throwable caught) {
                            SimpleMessageDialog.openError("创建角色失败!", caught);
                            enableDialog();
                        }

                        @Override
                        public void onSuccess(Role result) {
                            // In create mode the server's role is copied into role and a new tree
                            // node is added; the modify path below refreshes the existing node
                            // instead.
                            resetRole(result);
                            addNewNode();
                            destroy();
                        }
                    });
        } else {
            roleService.modifyRole(httpSession, tempRole, convert(rolePrivileges), convert(orgRolePrivs),
                    convert(sysPrivileges), convert(orgSysPrivs), this.objPrivsMap, this.orgObjPrivsMap, this.cascade,
                    objTypePrivsMap, new AsyncCallback<Role>() {
                        @Override
                        public void onFailure(Throwable caught) {
                            SimpleMessageDialog.openError("修改角色失败!", caught);
                            enableDialog();
                        }

                        @Override
                        public void onSuccess(Role result) {
                            resetRole(result);
                            dbObjectTreeNode.refresh();
                            destroy();
                        }
                    });
        }
    }

    @Override
    protected boolean checkFields(boolean validate) {
        // Only create mode reads the name. It is trimmed, rejected when empty if validate is set,
        // and otherwise stored even when empty.
        if (this.actionType == 1) {
            String roleName = CStringUtil.trimToEmpty(nameTextItem.getValueAsString());
            if (validate && CStringUtil.isEmpty(roleName)) {
                com.norrolix.common.gwt.gui.SimpleMessageDialog.openWarning("角色名不能为空!");
                // On an empty name, the general page is selected and the name field focused before
                // returning false.
                this.selectPage(0);
                nameTextItem.focusInItem();
                return false;
            }
            tempRole.setName(roleName);
            tempRole.setUserType(curUser.getUserType());
        }
        // Both snapshots take every row from the tables, checked or not, so the service receives
        // the full list and the baselines to compare against.
        rolePrivileges = roleTable.elementList.toArray(new Object[roleTable.elementList.size()]);
        sysPrivileges = sysTable.elementList.toArray(new Object[sysTable.elementList.size()]);
        if (this.actionType == 2) {
            // Reads the revoke-method select; "0" gives cascade true and "1" gives false. Parsing
            // relies on the default value set in initObjPrivPage.
            cascade = (Integer.parseInt(revokeActionSelectItem.getValueAsString()) == 0);
        }
        return true;
    }

    /**
     * Copies id, name, create date, user type, valid and enable from the server's role onto the
     * dialog's role object in place.
     */
    private void resetRole(Role tempRole) {
        role.setId(tempRole.getId());
        role.setName(tempRole.getName());
        role.setCreateDate(tempRole.getCreateDate());
        role.setUserType(tempRole.getUserType());
        role.setValid(tempRole.isValid());
        role.setEnable(tempRole.isEnable());
    }

    protected Privilege[] convert(Object[] objs) {
        // Null or empty input gives a zero-length array, never null, so the service calls always
        // receive an array; each element is cast to Privilege.
        if (objs == null || objs.length == 0) {
            return new Privilege[0];
        }
        Privilege[] privs = new Privilege[objs.length];
        for (int i = 0; i < privs.length; ++i) {
            privs[i] = (Privilege) objs[i];
        }
        return privs;
    }

    protected Privilege[] convert(List<Privilege> privsList) {
        // Same contract as the array version: null or empty gives a zero-length array, and list
        // order is kept.
        if (privsList == null || privsList.size() == 0) {
            return new Privilege[0];
        }
        Privilege[] privs = new Privilege[privsList.size()];
        for (int i = 0; i < privs.length; ++i) {
            privs[i] = privsList.get(i);
        }
        return privs;
    }

    /**
     * Keeps only objects with at least one granted row; the arrays are shared with objPrivsMap,
     * not copied.
     */
    protected HashMap<String, Privilege[]> filtObjPrivileges() {
        HashMap<String, Privilege[]> privsMap = new HashMap<String, Privilege[]>();
        Set<String> nodeNames = objPrivsMap.keySet();
        Iterator<String> it = nodeNames.iterator();
        while (it.hasNext()) {
            String nodeName = it.next();
            Privilege[] privs = objPrivsMap.get(nodeName);
            int i = 0;
            // i stops at the first granted row, so it reaches privs.length only when none is
            // granted. For example [false, true, false] stops at 1 and is kept, while all false
            // reaches 3 and is dropped.
            while (i < privs.length) {
                if (privs[i].isBeGrant()) {
                    break;
                }
                ++i;
            }
            if (i != privs.length) {
                privsMap.put(nodeName, privs);
            }
        }
        return privsMap;
    }

}
