/*
 * Lets the user edit which users hold a role and whether each may pass it on, then previews or
 * applies the change through the asynchronous role service. The constructor keeps the node's role
 * with the user list and grant rows. createDialog builds the privilege table, initDialog fills it
 * with one entry per user, and checkFields copies the table's entries into curPrivs. buildDDL and
 * okPressed send both the starting state in orgPrivs and the edited state in curPrivs.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.service.dbtool.manager.IRoleService;
import com.norrolix.dem.client.service.dbtool.manager.IRoleServiceAsync;
import com.norrolix.manager.model.DatabaseObject;
import com.norrolix.manager.model.Privilege;
import com.norrolix.manager.model.Role;
import com.norrolix.manager.model.User;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Overflow;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.CanvasItem;
import com.smartgwt.client.widgets.form.fields.FormItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 角色分发对话框
 */
public class RoleDistributeDialog extends DatabaseObjectDialog {

    /**
     * Created in addGeneralPage, so createDialog must run before initDialog or checkFields uses
     * it.
     */
    private PrivilegeTable		privTable;

    private Role				role;
    /**
     * Starting grant state, one entry per user in userList order, sent with curPrivs on each
     * service call.
     */
    private Privilege[]			orgPrivs;
    /**
     * Null until checkFields runs; buildDDL and okPressed pass whatever it holds at that moment.
     */
    private Privilege[]			curPrivs;
    private List<User>          userList = new ArrayList<>();

    /**
     * Each row is read with the user name at index 1 and "Y" at index 2 when that user may grant
     * further.
     */
    private List<String[]> urGrantList;

    private static final IRoleServiceAsync roleServie = (IRoleServiceAsync) GWT.create(IRoleService.class);
    
    /**
     * 构建函数
     * @param dbObjectTreeNode
     */
    public RoleDistributeDialog(ToolTreeNode dbObjectTreeNode, List<User> userList, List<String[]> urGrantList) {
        super(dbObjectTreeNode);
        this.role = (Role)dbObjectTreeNode.getNodeObject();
        this.userList = userList;
        this.urGrantList = urGrantList;
    }

    protected String getDialogImg() {
        return Images.ROLE;
    }

    /**
     * 获取对话框标题
     * @param dbObject
     * @return
     */
    protected String getDialogTitle(DatabaseObject dbObject) {
        return new StringBuilder("角色分发 - ").append(dbObject.getFullName()).toString();
    }

    /**
     * 创建页面
     */
    protected void createDialog() {
        addGeneralPage();
        addDDLPage();
    }

    /**
     * 常规页
     */
    private void addGeneralPage() {
        DynamicForm form = newPage("常规");
        form.setNumCols(2);
        form.setOverflow(Overflow.HIDDEN);

        // 授予权限
        privTable = new PrivilegeTable(5, true);
        privTable.setWidth100();
        privTable.setHeight100();
        CanvasItem privCanvasItem = new CanvasItem();
        privCanvasItem.setShowTitle(false);
        privCanvasItem.setColSpan(2);
        privCanvasItem.setWidth("*");
        privCanvasItem.setHeight("*");
        privCanvasItem.setCanvas(privTable);
        form.setFields(new FormItem[] { privCanvasItem });
    }

    /**
     * 初始化对话框
     */
    protected void initDialog() {
        this.orgPrivs = new Privilege[userList.size()];
        for (int i = 0; i < orgPrivs.length; i++) {
        	orgPrivs[i] = new Privilege();
            orgPrivs[i].setUserName(userList.get(i).getName());
            // Scans every grant row for this user: a name match sets beGrant, and a "Y" also sets
            // canGrant and stops the scan, while a non-"Y" match keeps scanning. Rows for "A" with
            // "N" then "Y" give both flags true.
            for (String[] urGrant : urGrantList) {
    			if (!CStringUtil.equals(orgPrivs[i].getUserName(), urGrant[1])) {
    				continue;
    			}
    			orgPrivs[i].setBeGrant(true);
    			if (CStringUtil.equals("Y", urGrant[2])) {
    				orgPrivs[i].setCanGrant(true);
    				break;
    			}
    		}
		}

        for (Privilege priv : orgPrivs) {
            // The table receives clone() results rather than the orgPrivs elements themselves.
            privTable.addElement(priv.clone());
        }
    }

    /**
     * 创建DDL语句
     */
    protected void buildDDL() {
        roleServie.buildRoleDistributeDDL(httpSession, role, orgPrivs, curPrivs, new AsyncCallback<List<String>>() {
            public void onFailure(Throwable caught) {
                SimpleMessageDialog.openError("获取DDL失败", caught);
            }

            public void onSuccess(List<String> result) {
                // Each statement is followed by a blank line, so ["S1","S2"] becomes
                // "S1\n\nS2\n\n"; an empty list sets an empty DDL.
                StringBuilder sql = new StringBuilder();
                for (String tsql : result) {
                    sql.append(tsql);
                    sql.append("\n");
                    sql.append("\n");
                }
                setDDL(sql.toString());
            }
        });
    }

    protected void okPressed() {
        roleServie.distributeRole(httpSession, role, orgPrivs, curPrivs, new AsyncCallback<Void>() {
            public void onFailure(Throwable caught) {
                SimpleMessageDialog.openError("角色分发失败", caught);
                // Re-enables the dialog after the failure so the user can retry or cancel.
                enableDialog();
            }

            public void onSuccess(Void result) {
                destroy();
            }
        });
    }

    /**
     * 收集表格中的当前权限
     * @param check
     * @return
     */
    protected boolean checkFields(boolean check) {
        // 授予权限
        Object[] objs = privTable.getElements();
        // Always returns true; it only snapshots the table entries into curPrivs, one per row, in
        // table order.
        curPrivs = new Privilege[objs.length];
        for (int i = 0; i < curPrivs.length; i++) {
            curPrivs[i] = (Privilege)objs[i];
        }
        return true;
    }
}
