/*
 * Shows a role's properties: general items, the privileges the role holds, the users or roles it
 * is granted to, and an optional DDL page. The constructor stores the grant and user rows and
 * prebuilds the DDL text. createDialog builds the pages and their tables, and initDialog then
 * loads the stored lists into those tables, so it depends on createDialog running first.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.common.util.CSQLUtil;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.manager.model.Grant;
import com.norrolix.manager.model.Role;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.Overflow;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.List;

/**
 * “角色属性”对话框。
 */
public class RolePropertyDialog extends DatabaseObjectPropertyDialog {

    private Role				role;
    private String				roleDDL;
    private CommonTable privilegeTable;
    private CommonTable			userTable;
    
    private List<Grant>         grantList;
    /**
     * Rows read by the user table: index 1 name, index 2 "Y" if grantable, index 3 type; each row
     * needs at least four entries.
     */
    private List<String[]>      userList;

    public RolePropertyDialog(HttpSession httpSession, Role role,List<Grant> grantList, List<String[]> userList) {
        super(httpSession, role);
        this.role = role;

        // Built once from the full name, so a role named R1 gives "create role R1".
        roleDDL = new StringBuilder("create role ").append(role.getFullName()).toString();
        this.grantList = grantList;
        this.userList = userList;
    }

    @Override
    protected void initDialog() {
        privilegeTable.setElements(grantList.toArray());
        // The typed array keeps each element a String[], which getColumnText casts back.
        userTable.setElements(userList.toArray(new String[0][]));
    }

    @Override
    protected void createDialog() {
        addGeneralPage();
        addPrivilegePage();
        addObjectPage();
        // The DDL page is added only when the inherited showDDLPage check allows it.
        if (showDDLPage()) {
            addDDLPage();
        }
    }

    @Override
    protected PropertyItem[] getPropertyItems() {
        PropertyItem[] items = new PropertyItem[2];
        items[0] = new PropertyItem("连接用户名", role.getName(), "该用户的名称");
        // getUserType() is used as an index into CSQLUtil.userTypeName, so it must fall inside
        // that array.
        items[1] = new PropertyItem("角色名", CSQLUtil.userTypeName[role.getUserType()], "该角色的名称");
        return items;
    }

    /**
     * 权限页
     */
    private void addPrivilegePage() {
        DynamicForm form = newPage("权限");
        // Reuses the privilege table definition from UserPropertyDialog, so its columns match that
        // dialog's.
        privilegeTable = UserPropertyDialog.getPrivilegeTable();
        privilegeTable.setWidth100();
        privilegeTable.setHeight100();
        privilegeTable.setBorder("1px solid var(--theme_border_color_default)");
        privilegeTable.setCanHover(true);
        VLayout mainVLayout = new VLayout();
        mainVLayout.setWidth100();
        mainVLayout.setHeight100();
        mainVLayout.setPadding(6);
        mainVLayout.setOverflow(Overflow.HIDDEN);
        mainVLayout.addMember(privilegeTable);
        form.addChild(mainVLayout);
    }

    /**
     * 授权对象页
     */
    private void addObjectPage() {
        DynamicForm form = newPage("授权对象");
        userTable = getUserTable();
        userTable.setWidth100();
        userTable.setHeight100();
        userTable.setBorder("1px solid var(--theme_border_color_default)");
        userTable.setCanHover(true);
        VLayout mainVLayout = new VLayout();
        mainVLayout.setWidth100();
        mainVLayout.setHeight100();
        mainVLayout.setPadding(6);
        mainVLayout.setOverflow(Overflow.HIDDEN);
        mainVLayout.addMember(userTable);
        form.addChild(mainVLayout);
    }

    /**
     * @return 授权对象table
     */
    private CommonTable getUserTable() {
        return new CommonTable() {
            @Override
            protected String[] getColumnHeaders() {
                // Three columns, which getColumnText fills from row indices 1, 2 and 3.
                return new String[] { "对象名", "是否可转授", "类型" };
            }

            @Override
            protected Object getColumnWidthCommon(int columnIndex) {
                // Every column takes an equal share of the available width.
                return "*";
            }

            @Override
            protected Alignment getColumnAlign(int columnIndex) {
                if (columnIndex == 1)
                    return Alignment.CENTER;
                return Alignment.LEFT;
            }

            @Override
            protected Object getColumnText(Object element, int columnIndex) {
                String text = "";
                String[] urGrant = (String[]) element;

                switch (columnIndex) {
                case 0:
                    text = urGrant[1];
                	break;
                case 1:
                    // Shows strYN[0] when the row holds "Y" and strYN[1] for any other value.
                    text = CStringUtil.strYN[CStringUtil.equals(urGrant[2], "Y")?0:1];
                	break;
                case 2:
                    text = urGrant[3];
                	break;
                // Any other column index yields an empty string.
                default:
                	break;
                }
                return text;
            }
        };
    }

    /**
     * 拼接DDL
     */
    protected void buildDDL() {
        // No service call is made; the text built in the constructor is shown as is.
        setDDL(roleDDL);
    }

    @Override
    protected String getDialogImg() {
        return Images.ROLE;
    }

    @Override
    protected String getDatabaseObjectTypeName() {
        return "角色";
    }

}
