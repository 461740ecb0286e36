/*
 * Shows a dialog for setting statement audit conditions, either for a single user (objType 7) or
 * for a group of users (objType 6), where the group can be specific users picked with a chooser or
 * all users. initDialog builds one flat array of conditions from the four type maps, in the order
 * DDL, DML, MAC, other. It copies the all/succ/fail flags onto that array from the original list
 * by name, then hands it to a ConditionFormItem, which splits it into one slice per category. For
 * specific users, picking a user fetches that user's conditions with an async call and caches the
 * edited and original arrays by full name. checkFields drops cache entries for users no longer
 * chosen, and buildDDL and okPressed send both the current and the original arrays to the audit
 * service.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonItemChoose;
import com.norrolix.common.gwt.util.StyleUtil;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.service.dbtool.manager.IAuditService;
import com.norrolix.dem.client.service.dbtool.manager.IAuditServiceAsync;
import com.norrolix.manager.model.AuditCondition;
import com.norrolix.manager.model.User;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.Overflow;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.CanvasItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.RadioGroupItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * 语句审计设置对话框
 */
public class AuditSettingDialogStmt extends DatabaseObjectDialog {
    /**
     * Created only by createUserForm (objType 7); a disabled field that initDialog fills with the
     * user's name.
     */
    private TextItem userNameTextItem;

    /**
     * Used only for objType 6; its value is compared with USER_TYPE entries to switch between
     * specific users and all users.
     */
    private RadioGroupItem auditUserRadioGroupItem;// 审计用户
    private CommonItemChoose chooser;
    private CanvasItem chooseCanvasItem;
    /**
     * The left table is filled in initDialog with every user in userList; the right table holds
     * the users moved across in the chooser, and filtObjAuditCondsMap reads it.
     */
    private UserRoleTable leftUrTable, rightUrTable;

    /**
     * Shows the conditions of one user picked from the right table; it exists only for objType 6.
     */
    private ConditionFormItem ucFormItem; // 用户条件
    /**
     * Shows curAuditConds: the single user's conditions for objType 7, or the all-users conditions
     * for objType 6.
     */
    private ConditionFormItem cFormItem;  // 全部用户条件

    /**
     * Keyed by UserRole full name and filled lazily in resetAuditConds; cur holds the merged
     * arrays the form edits, org holds the conditions the server returned for that user.
     */
    private HashMap<String, AuditCondition[]> curAuditConditionMap;
    private HashMap<String, AuditCondition[]> orgAuditConditionMap;
    /**
     * Built in initDialog: curAuditConds is a fresh merged array; orgAuditConds holds the objects
     * of orgAuditConditionList itself.
     */
    private AuditCondition[] curAuditConds;
    private AuditCondition[] orgAuditConds;
    private List<AuditCondition> orgAuditConditionList;

    private List<User> userList;
    /**
     * Map type codes to statement type names; the map sizes also set the slice lengths in
     * ConditionFormItem, so they must not change after construction.
     */
    private HashMap<Integer, String> ddlAuditTypeMap = null;
    private HashMap<Integer, String> dmlAuditTypeMap = null;
    private HashMap<Integer, String> macAuditTypeMap = null;
    private HashMap<Integer, String> otherAuditTypeMap = null;

    /**
     * Index 0 selects specific users, index 1 selects all users; index 0 is the radio's default.
     */
    private final static String[] USER_TYPE = {"指定用户", "所有用户"};

    /**
     * 6 means the group entry and 7 means a single user; any other value leaves image, objName and
     * the general page without fields.
     */
    private int objType;
    private Object obj;

    private String image;
    private String objName;

    /**
     * GWT deferred-binding proxy used for every server call in this dialog.
     */
    private IAuditServiceAsync auditService = GWT.create(IAuditService.class);

    /**
     * 构造器
     *
     * @param objType 数据库对象类型
     */
    public AuditSettingDialogStmt(int actionType, ToolTreeNode dbObjectTreeNode, int objType,
                                  HashMap<Integer, String> ddlAuditTypeMap,
                                  HashMap<Integer, String> dmlAuditTypeMap, HashMap<Integer, String> macAuditTypeMap,
                                  HashMap<Integer, String> otherAuditTypeMap, List<AuditCondition> orgAuditConditionList, List<User> userList) {
        super(actionType, dbObjectTreeNode);

        // For objType 7 this object is later cast to User, so the node must hold a User in that
        // case.
        this.obj = dbObjectTreeNode.getNodeObject();
        this.objType = objType;

        this.ddlAuditTypeMap = ddlAuditTypeMap;
        this.dmlAuditTypeMap = dmlAuditTypeMap;
        this.macAuditTypeMap = macAuditTypeMap;
        this.otherAuditTypeMap = otherAuditTypeMap;

        this.orgAuditConditionList = orgAuditConditionList;

        this.userList = userList;

        // Sets the title icon and name; for 7 the name is the user's full name, while initDialog
        // shows getName in the text field.
        switch (objType) {
            case 6:
                image = Images.USERS;
                objName = "用户";
                break;
            case 7:
                image = Images.USER;
                objName = ((User) obj).getFullName();
                break;
        }

    }

    /**
     * 构造器
     *
     * @param objType 数据库对象类型
     */
    public AuditSettingDialogStmt(int actionType, ToolTreeNode dbObjectTreeNode, int objType,
                                  HashMap<Integer, String> ddlAuditTypeMap,
                                  HashMap<Integer, String> dmlAuditTypeMap, HashMap<Integer, String> macAuditTypeMap,
                                  HashMap<Integer, String> otherAuditTypeMap, List<AuditCondition> orgAuditConditionList) {
        // Passes a null userList; userList is read only on objType 6 paths.
        this(actionType, dbObjectTreeNode, objType, ddlAuditTypeMap, dmlAuditTypeMap, macAuditTypeMap,
                otherAuditTypeMap, orgAuditConditionList, null);
    }

    @Override
    protected void createDialog() {
        StringBuilder title = new StringBuilder();
        // With objName "用户" the text becomes 设置审计 - "用户", and the icon HTML is prefixed on the
        // next line.
        title.append("设置审计 - \"").append(objName).append("\"");

        setTitle(StyleUtil.imgHTML(image, 1) + title.toString());

        // 常规
        addGeneralPage();

        addDDLPage();
    }

    /**
     * 添加常规页面
     */
    private void addGeneralPage() {
        DynamicForm form = newPage("常规");
        form.setOverflow(Overflow.HIDDEN);

        // Only types 6 and 7 get fields on the general page.
        switch (objType) {
            case 6: // 用户
                createUsersForm(form);
                break;
            case 7: // 用户入口
                createUserForm(form);
                break;
        }
    }

    /**
     * 添加用户页面
     */
    private void createUserForm(final DynamicForm form) {
        userNameTextItem = new TextItem();
        userNameTextItem.setWidth("*");
        userNameTextItem.setTitle("用户名");
        userNameTextItem.setWrapTitle(false);
        userNameTextItem.setDisabled(true);

        // true gives the condition table a fixed height of 430 instead of filling the form.
        cFormItem = new ConditionFormItem(true);
        form.setFields(userNameTextItem, cFormItem);
    }

    /**
     * 添加用户页面
     */
    private void createUsersForm(final DynamicForm form) {
        auditUserRadioGroupItem = new RadioGroupItem();
        auditUserRadioGroupItem.setWidth("*");
        auditUserRadioGroupItem.setVertical(false);
        auditUserRadioGroupItem.setTitle("审计用户");
        auditUserRadioGroupItem.setWrapTitle(false);
        auditUserRadioGroupItem.setValueMap(USER_TYPE);
        // The default of specific users matches initDialog, which calls updateItemStatus(false)
        // for this type.
        auditUserRadioGroupItem.setValue(USER_TYPE[0]);

        leftUrTable = new UserRoleTable(true);
        rightUrTable = new UserRoleTable(true);

        // The chooser's two tables show no up/down or move-all buttons; its click overrides
        // refresh ucFormItem after the base class has moved the elements.
        chooser = new CommonItemChoose() {
            @Override
            protected CommonTable getLeftTable() {
                return leftUrTable;
            }

            @Override
            protected CommonTable getRightTable() {
                return rightUrTable;
            }

            @Override
            protected boolean showUpAndDownButton() {
                return false;
            }

            @Override
            protected boolean showLeftAndRightAllButton() {
                return false;
            }

            @Override
            protected void processLeftClick(Object[] leftAddElements, Object[] rightDeleteElements) {
                super.processLeftClick(leftAddElements, rightDeleteElements);

                // If every user is back on the left, nobody is chosen, so the condition table is
                // cleared; e.g. with 5 users and 5 on the left it clears, otherwise it shows the
                // first right-hand user.
                if (leftUrTable.getElementCount() == userList.size()) {
                    ucFormItem.clearConds();
                } else {
                    getAuditConds((UserRole) rightUrTable.getElement(0));
                }
            }

            @Override
            protected void processRightClick(Object[] leftDeleteElements, Object[] rightAddElements) {
                super.processRightClick(leftDeleteElements, rightAddElements);

                // After moving users right, it shows the conditions of the first selected
                // right-hand element, or clears the table when nothing is selected.
                Object[] elements = rightUrTable.getSelectElements();
                if (elements == null || elements.length == 0) {
                    ucFormItem.clearConds();
                } else {
                    getAuditConds((UserRole) elements[0]);
                }
            }
        };
        chooser.setWidth100();
        chooser.setHeight100();

        chooseCanvasItem = new CanvasItem();
        chooseCanvasItem.setShowTitle(false);
        chooseCanvasItem.setColSpan(2);
        chooseCanvasItem.setWidth("*");
        chooseCanvasItem.setCanvas(chooser);

        ucFormItem = new ConditionFormItem(false);
        cFormItem = new ConditionFormItem(true);

        auditUserRadioGroupItem.addChangedHandler(new ChangedHandler() {
            @Override
            public void onChanged(ChangedEvent event) {
                // The comparison ignores case; any value other than the first entry is treated as
                // all users.
                if (CStringUtil.equalsIgnoreCase(auditUserRadioGroupItem.getValueAsString(), USER_TYPE[0])) {
                    updateItemStatus(false);
                } else {
                    updateItemStatus(true);
                }

            }
        });

        // All four items are added here; updateItemStatus then decides which of them are visible.
        form.setFields(auditUserRadioGroupItem, chooseCanvasItem, ucFormItem, cFormItem);
    }

    /**
     * 更新表单元素状态
     *
     * @param isALLUser 是否所有用户
     */
    private void updateItemStatus(boolean isALLUser) {
        // Shows either the chooser with the per-user table or the all-users table, never both.
        if (isALLUser) {
            chooseCanvasItem.hide();
            ucFormItem.hide();
            cFormItem.show();
        } else {
            chooseCanvasItem.show();
            ucFormItem.show();
            cFormItem.hide();
        }
    }

    @Override
    protected void initDialog() {
        // Each call returns new AuditCondition objects, so the array shares no elements with
        // orgAuditConditionList.
        AuditCondition[] conds = getAllStmtAuditConds();

        switch (objType) {
            case 6: // 用户
                updateItemStatus(false);

                // Each user becomes a UserRole element of the left table, in userList order.
                UserRole[] elements = new UserRole[userList.size()];
                for (int i = 0; i < elements.length; i++) {
                    elements[i] = new UserRole(1, userList.get(i), null);
                }
                leftUrTable.setElements(elements);

                // These maps exist only for objType 6; getAuditConds, resetAuditConds and
                // filtObjAuditCondsMap rely on them not being null.
                curAuditConditionMap = new HashMap<String, AuditCondition[]>();
                orgAuditConditionMap = new HashMap<String, AuditCondition[]>();

                // Copies the flags onto each generated condition from every original entry with
                // the same name; if several entries match, the last one wins, and names with no
                // match keep their defaults.
                for (int i = 0; i < conds.length; i++) {
                    for (AuditCondition cond : orgAuditConditionList) {
                        if (CStringUtil.equals(conds[i].getName(), cond.getName())) {
                            conds[i].setAll(cond.isAll());
                            conds[i].setSucc(cond.isSucc());
                            conds[i].setFail(cond.isFail());
                        }
                    }
                }

                // orgAuditConds keeps the original objects, so changes to curAuditConds elements
                // do not reach it.
                orgAuditConds = convert(orgAuditConditionList.toArray());
                curAuditConds = conds;

                // Here cFormItem shows the conditions that apply when all users is selected.
                cFormItem.setConds(curAuditConds);

                break;
            case 7: // 用户入口
                userNameTextItem.setValue(((User) obj).getName());

                // Same merge by name as for objType 6, applied to the single user's original
                // conditions.
                for (int i = 0; i < conds.length; i++) {
                    for (AuditCondition cond : orgAuditConditionList) {
                        if (CStringUtil.equals(conds[i].getName(), cond.getName())) {
                            conds[i].setAll(cond.isAll());
                            conds[i].setSucc(cond.isSucc());
                            conds[i].setFail(cond.isFail());
                        }
                    }
                }

                orgAuditConds = convert(orgAuditConditionList.toArray());
                curAuditConds = conds;

                cFormItem.setConds(curAuditConds);
                break;
        }
    }

    /**
     * A user shown before reuses its cached array, so edits carry over when switching users;
     * otherwise a new array is built and filled from the server.
     */
    private void getAuditConds(UserRole ur) {
        AuditCondition[] conds = null;
        String userFullName = "";
        if (ur != null) {
            userFullName = ur.getFullName();
            conds = curAuditConditionMap.get(userFullName);
        }
        if (conds == null) {
            conds = getAllStmtAuditConds();
            resetAuditConds(conds, ur);
        } else {
            ucFormItem.setConds(conds);
        }
    }

    private void resetAuditConds(final AuditCondition[] conds, final UserRole ur) {
        String urId = ur.getUser().getId();
        // The user's id selects the conditions; the reply arrives later, so the form updates only
        // in onSuccess.
        auditService.getAuditConditions(httpSession, urId, null, 1,
                new AsyncCallback<List<AuditCondition>>() {
                    public void onFailure(Throwable caught) {
                        SimpleMessageDialog.openError("获取设计条件失败!", caught);
                    }

                    public void onSuccess(List<AuditCondition> result) {
                        // Merges the server's flags into the fresh array by name, using the same
                        // rule as initDialog.
                        for (int i = 0; i < conds.length; i++) {
                            for (AuditCondition cond : result) {
                                if (CStringUtil.equals(conds[i].getName(), cond.getName())) {
                                    conds[i].setAll(cond.isAll());
                                    conds[i].setSucc(cond.isSucc());
                                    conds[i].setFail(cond.isFail());
                                }
                            }
                        }
                        // Both maps are keyed by the same full name that getAuditConds and
                        // filtObjAuditCondsMap look up.
                        orgAuditConditionMap.put(ur.getFullName(), convert(result.toArray()));
                        curAuditConditionMap.put(ur.getFullName(), conds);
                        // The table is refreshed only when there are conditions to show.
                        if (conds != null && conds.length > 0) {
                            ucFormItem.setConds(conds);
                        }
                    }

                });
    }


    /**
     * The order DDL, DML, MAC, other must match the slicing in ConditionFormItem.getConds; e.g. 3
     * DDL and 2 DML types put DDL at indices 0–2 and DML at 3–4.
     */
    private AuditCondition[] getAllStmtAuditConds() {
        List<String> types = new ArrayList<String>();
        for (int key : ddlAuditTypeMap.keySet()) {
            types.add(ddlAuditTypeMap.get(key));
        }
        for (int key : dmlAuditTypeMap.keySet()) {
            types.add(dmlAuditTypeMap.get(key));
        }
        for (int key : macAuditTypeMap.keySet()) {
            types.add(macAuditTypeMap.get(key));
        }
        for (int key : otherAuditTypeMap.keySet()) {
            types.add(otherAuditTypeMap.get(key));
        }

        AuditCondition[] conds = new AuditCondition[types.size()];
        for (int i = 0; i < conds.length; i++) {
            conds[i] = new AuditCondition(types.get(i));
        }
        return conds;
    }

    protected AuditCondition[] convert(Object[] objs) {
        // Null or empty input gives a zero-length array rather than null.
        if (objs == null || objs.length == 0) {
            return new AuditCondition[0];
        }

        AuditCondition[] conds = new AuditCondition[objs.length];
        for (int i = 0; i < conds.length; i++) {
            // Each element is cast, so any non-AuditCondition element throws ClassCastException.
            conds[i] = (AuditCondition) objs[i];
        }

        return conds;
    }

    @Override
    protected void buildDDL() {
        // The group case sends no user but both per-user maps; the single-user case sends the User
        // and null maps. Both send the current and original arrays.
        switch (objType) {
            case 6: // 用户
                auditService.buildStmtAuditSetting(httpSession, null, curAuditConditionMap, orgAuditConditionMap,
                        curAuditConds, orgAuditConds, new AsyncCallback<List<String>>() {

                            public void onFailure(Throwable caught) {
                                SimpleMessageDialog.openError("获取DDL失败!", caught);
                            }

                            public void onSuccess(List<String> result) {
                                StringBuilder sql = new StringBuilder();
                                for (String s : result) {
                                    // Each statement is followed by a blank line; ["A", "B"]
                                    // becomes "A\n\nB\n\n".
                                    sql.append(s).append("\n").append("\n");
                                }
                                setDDL(sql.toString());
                            }
                        });
                break;
            case 7: // 用户入口
                auditService.buildStmtAuditSetting(httpSession, (User) obj, null, null, curAuditConds, orgAuditConds,
                        new AsyncCallback<List<String>>() {

                            public void onFailure(Throwable caught) {
                                SimpleMessageDialog.openError("获取DDL失败!", caught);
                            }

                            public void onSuccess(List<String> result) {
                                StringBuilder sql = new StringBuilder();
                                for (String s : result) {
                                    sql.append(s).append("\n").append("\n");
                                }
                                setDDL(sql.toString());
                            }
                        });
                break;
        }
    }

    @Override
    protected void okPressed() {
        switch (objType) {
            case 6: // 用户
                // On failure the dialog is re-enabled so the user can retry; on success it is
                // destroyed.
                auditService.stmtAuditSetting(httpSession, null, curAuditConditionMap, orgAuditConditionMap,
                        curAuditConds, orgAuditConds, new AsyncCallback<Void>() {

                            public void onFailure(Throwable caught) {
                                SimpleMessageDialog.openError("设置审计失败!", caught);
                                enableDialog();
                            }

                            public void onSuccess(Void result) {
                                destroy();
                            }
                        });
                break;
            case 7: // 用户入口
                // Same call as the group case but scoped to one User, with no per-user maps.
                auditService.stmtAuditSetting(httpSession, (User) obj, null, null, curAuditConds, orgAuditConds,
                        new AsyncCallback<Void>() {

                            public void onFailure(Throwable caught) {
                                SimpleMessageDialog.openError("设置审计失败!", caught);
                                enableDialog();
                            }

                            public void onSuccess(Void result) {
                                destroy();
                            }

                        });
                break;
        }
    }

    /**
     * Keeps cached conditions only for users still in the right table and removes the others from
     * the original map too; e.g. a cache holding A and B with only A on the right leaves cur as
     * {A} and removes B from org.
     */
    private void filtObjAuditCondsMap() {
        HashMap<String, AuditCondition[]> tempUrObjCondsMap = new HashMap<String, AuditCondition[]>();
        Object[] elements = rightUrTable.getElements();
        boolean isContains;
        Set<String> urNames = curAuditConditionMap.keySet();

        for (String urName : urNames) {
            isContains = contains(urName, elements);
            if (isContains) {
                tempUrObjCondsMap.put(urName, curAuditConditionMap.get(urName));
            } else {
                orgAuditConditionMap.remove(urName);
            }
        }
        curAuditConditionMap = tempUrObjCondsMap;
    }

    /**
     * Linear scan comparing full names; each element must be a UserRole.
     */
    private boolean contains(String urName, Object[] elements) {
        for (Object element : elements) {
            if (CStringUtil.equals(urName, ((UserRole) element).getFullName())) {
                return true;
            }
        }

        return false;
    }

    @Override
    protected boolean checkFields(boolean check) {
        // Filtering is the only effect; the check itself always passes.
        if (objType == 6) {
            filtObjAuditCondsMap();
        }
        return true;
    }


    /**
     * Combines a category radio group with a table; setConds splits a flat array into four slices,
     * each starting with its own new "ALL" entry.
     */
    class ConditionFormItem extends CanvasItem {
        private RadioGroupItem auditConditionRadioGroupItem;
        private DynamicForm auditConditionForm;
        private AuditCondition[] conds, ddlConds, dmlConds, macConds, othConds;
        private AuditConditionTable auditConditionTable;
        private int ddlCount, dmlCount, macCount, othCount;
        private final String[] AUDIT_CONDITION = {"DDL语句审计", "DML语句审计", "MAC语句审计", "其他"};
        /**
         * true gives the table a fixed height; false makes the table and form fill the space.
         */
        private boolean noChoose = false;

        public ConditionFormItem(boolean noChoose) {
            this.noChoose = noChoose;
            setWidth("*");
            setShowTitle(false);
            setColSpan(2);

            fillItem();

            // These counts come from the outer maps at construction and must equal the slice sizes
            // in the array passed to setConds.
            this.ddlCount = ddlAuditTypeMap.size();
            this.dmlCount = dmlAuditTypeMap.size();
            this.macCount = macAuditTypeMap.size();
            this.othCount = otherAuditTypeMap.size();

        }

        private void fillItem() {
            auditConditionRadioGroupItem = new RadioGroupItem();
            auditConditionRadioGroupItem.setWidth("*");
            auditConditionRadioGroupItem.setVertical(false);
            auditConditionRadioGroupItem.setTitle("审计条件");
            auditConditionRadioGroupItem.setWrap(false);
            auditConditionRadioGroupItem.setWrapTitle(false);
            auditConditionRadioGroupItem.setValueMap(AUDIT_CONDITION);
            auditConditionRadioGroupItem.setValue(AUDIT_CONDITION[0]);
            auditConditionRadioGroupItem.addChangedHandler(new ChangedHandler() {

                public void onChanged(ChangedEvent event) {
                    // Swaps the table contents to the chosen category's slice; before setConds
                    // runs the slices are null.
                    String value = auditConditionRadioGroupItem.getValueAsString();
                    if (CStringUtil.equals(value, AUDIT_CONDITION[0])) {
                        auditConditionTable.removeElements();
                        auditConditionTable.addElements(ddlConds);
                    } else if (CStringUtil.equals(value, AUDIT_CONDITION[1])) {
                        auditConditionTable.removeElements();
                        auditConditionTable.addElements(dmlConds);
                    } else if (CStringUtil.equals(value, AUDIT_CONDITION[2])) {
                        auditConditionTable.removeElements();
                        auditConditionTable.addElements(macConds);
                    } else if (CStringUtil.equals(value, AUDIT_CONDITION[3])) {
                        auditConditionTable.removeElements();
                        auditConditionTable.addElements(othConds);
                    }
                }
            });

            auditConditionTable = new AuditConditionTable();
            auditConditionTable.setWidth100();
            CanvasItem tableItem = new CanvasItem();
            tableItem.setWidth("*");
            tableItem.setShowTitle(false);
            tableItem.setColSpan(2);

            auditConditionForm = new DynamicForm();

            if (noChoose) {
                auditConditionTable.setHeight("430");
                auditConditionForm.setHeight("*");
            } else {
                auditConditionTable.setHeight100();
                auditConditionForm.setHeight100();
            }

            tableItem.setCanvas(auditConditionTable);

            auditConditionForm.setTitleAlign(Alignment.LEFT);
            auditConditionForm.setFields(auditConditionRadioGroupItem, tableItem);

            setCanvas(auditConditionForm);

        }

        /**
         * Empties the table and resets the radio, but the slices from the last setConds call
         * remain.
         */
        public void clearConds() {
            auditConditionTable.removeElements();
            auditConditionRadioGroupItem.setValue(AUDIT_CONDITION[0]);
        }

        /**
         * The slices hold the same element objects as the passed array, so a change to a displayed
         * element is a change to that array's element.
         */
        public void setConds(AuditCondition[] conds) {
            this.conds = conds;

            auditConditionTable.removeElements();
            // Resetting to DDL keeps the radio in step with the DDL slice added below.
            auditConditionRadioGroupItem.setValue(AUDIT_CONDITION[0]);

            ddlConds = getConds(0);
            dmlConds = getConds(1);
            macConds = getConds(2);
            othConds = getConds(3);
            auditConditionTable.addElements(ddlConds);
        }

        /**
         * Slice id starts at the sum of the earlier counts; e.g. ddlCount 3 and dmlCount 2 make id
         * 1 use idx 3, giving [ALL, conds[3], conds[4]].
         */
        private AuditCondition[] getConds(int id) {
            int idx = 0;
            AuditCondition[] tconds = null;
            switch (id) {
                case 0:
                    tconds = new AuditCondition[ddlCount + 1];
                    // The "ALL" entry is new on every call and is not part of conds.
                    tconds[0] = new AuditCondition("ALL");
                    for (int i = 1; i < tconds.length; i++) {
                        tconds[i] = conds[idx + i - 1];
                    }
                    break;
                case 1:
                    idx = ddlCount;
                    tconds = new AuditCondition[dmlCount + 1];
                    tconds[0] = new AuditCondition("ALL");

                    for (int i = 1; i < tconds.length; i++) {
                        tconds[i] = conds[idx + i - 1];
                    }
                    break;
                case 2:
                    idx = ddlCount + dmlCount;
                    tconds = new AuditCondition[macCount + 1];
                    tconds[0] = new AuditCondition("ALL");
                    for (int i = 1; i < tconds.length; i++) {
                        tconds[i] = conds[idx + i - 1];
                    }
                    break;
                case 3:
                    idx = ddlCount + dmlCount + macCount;
                    tconds = new AuditCondition[othCount + 1];
                    tconds[0] = new AuditCondition("ALL");
                    for (int i = 1; i < tconds.length; i++) {
                        tconds[i] = conds[idx + i - 1];
                    }
                    break;
            }
            return tconds;
        }
    }
}
