/*
 * Shows a database user's properties in a tabbed dialog. A general page has eight rows built from
 * the User and its optional UserInfo, and a privilege page lists the user's grants. A DDL page,
 * added when showDDLPage allows it, shows text from the user service. Grants and DDL are both
 * fetched asynchronously, so those pages fill in when their callbacks return, and a failure only
 * opens an error message. When UserInfo is null, the policy, encryption, space-limit and
 * tablespace rows fall back to fixed texts. getPrivilegeTable is public and static, so the same
 * five-column grant table can be built without this dialog.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.common.util.CSQLUtil;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.dbtool.manager.IRoleService;
import com.norrolix.dem.client.service.dbtool.manager.IRoleServiceAsync;
import com.norrolix.dem.client.service.dbtool.manager.IUserService;
import com.norrolix.dem.client.service.dbtool.manager.IUserServiceAsync;
import com.norrolix.manager.model.Grant;
import com.norrolix.manager.model.User;
import com.norrolix.manager.model.UserInfo;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.Overflow;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.List;

/**
 * 用户属性对话框
 */
public class UserPropertyDialog extends DatabaseObjectPropertyDialog {

    /** 用户 */
    private User user = null;
    /**
     * May be null; every read of it in getPropertyItems is guarded by a null check.
     */
    private UserInfo userInfo = null;

    /** 权限表格 */
    private CommonTable privilegeTable;

    /** 接口对象 */
    protected IUserServiceAsync userService = (IUserServiceAsync) GWT.create(IUserService.class);
    protected IRoleServiceAsync roleService = (IRoleServiceAsync) GWT.create(IRoleService.class);

    public UserPropertyDialog(HttpSession httpSession, User user, UserInfo userInfo) {
        super(httpSession, user);
        this.user = user;
        this.userInfo = userInfo;
    }

    @Override
    protected void createDialog() {
        // Pages are added in a fixed order: general, privileges, and then DDL if showDDLPage
        // allows it.
        addGeneralPage();
        addPrivilegePage();
        if (showDDLPage()) {
            addDDLPage();
        }
    }

    @Override
    protected void buildDDL() {
        // Sends both the user and its UserInfo, which may be null, to the service that builds the
        // creation statement.
        this.userService.getUserCreateSql(this.httpSession, user, userInfo, new AsyncCallback<String>() {
            @Override
            public void onFailure(Throwable caught) {
                SimpleMessageDialog.openError("获取用户创建DDL失败", caught);
            }

            @Override
            public void onSuccess(String result) {
                setDDL(result);
            }
        });
    }

    @Override
    protected PropertyItem[] getPropertyItems() {
        PropertyItem[] items = new PropertyItem[8];
        items[0] = new PropertyItem("用户名", user.getName(), "该用户的名称");
        // The user type is used directly as an index into CSQLUtil.userTypeName, so it must lie
        // within that array's bounds.
        items[1] = new PropertyItem("类型", CSQLUtil.userTypeName[user.getUserType()], "该用户的类型");
        // Index 0 of strYN is used for a locked user and index 1 for an unlocked one, the same
        // mapping used for the other yes/no rows.
        items[2] = new PropertyItem("是否锁定", CStringUtil.strYN[user.isLocked() ? 0 : 1], "用户是否被锁定");

        StringBuilder policyStr = new StringBuilder(32);
        int policy;
        if (userInfo != null) {
            policy = userInfo.getPasswordPolicy();
            // Each of the five low bits adds one policy name, with bit 1 mapping to index 1 and
            // bit 16 to index 5, each followed by "&". For example, policy 5 has bits 1 and 4 set,
            // giving passwordPolicys[1] and passwordPolicys[3] joined by "&". Index 0 of
            // passwordPolicys is not read here.
            if ((policy & 1) != 0) {
                policyStr.append(CSQLUtil.passwordPolicys[1]);
                policyStr.append("&");
            }
            if ((policy & 2) != 0) {
                policyStr.append(CSQLUtil.passwordPolicys[2]);
                policyStr.append("&");
            }
            if ((policy & 4) != 0) {
                policyStr.append(CSQLUtil.passwordPolicys[3]);
                policyStr.append("&");
            }
            if ((policy & 8) != 0) {
                policyStr.append(CSQLUtil.passwordPolicys[4]);
                policyStr.append("&");
            }
            if ((policy & 16) != 0) {
                policyStr.append(CSQLUtil.passwordPolicys[5]);
                policyStr.append("&");
            }
        }

        // If no bit was set, or UserInfo is null, the row reads "默认". Otherwise the trailing "&"
        // is removed.
        if (policyStr.length() == 0) {
            policyStr.append("默认");
        } else {
            policyStr.deleteCharAt(policyStr.length() - 1);
        }
        items[3] = new PropertyItem("密码策略", policyStr.toString(), "用户口令所采用的密码策略");
        if (userInfo != null) {
            // Shown as yes when the user's encrypted password string is not empty.
            items[4] = new PropertyItem("存储加密", CStringUtil.strYN[CStringUtil.isNotEmpty(userInfo.getUserEncryptPassword()) ? 0 : 1], "是否启用存储加密");
        } else {
            items[4] = new PropertyItem("存储加密", CStringUtil.strYN[0], "是否启用存储加密");
        }

        if (userInfo != null) {
            // An empty space limit shows "默认". Any other value gets "M" appended, so "100" becomes
            // "100M".
            items[5] = new PropertyItem("空间限制", CStringUtil.equals(userInfo.getSpaceLimit(), "") ? "默认" : (userInfo.getSpaceLimit() + "M"),
                    "空间限制大小");
        } else {
            items[5] = new PropertyItem("空间限制", "默认", "空间限制大小");
        }

        // Without UserInfo, both tablespace rows show an empty string.
        items[6] = new PropertyItem("所属表空间", userInfo != null ? userInfo.getTableSpace() : "", "存储用户数据的表空间");
        items[7] = new PropertyItem("所属索引表空间", userInfo != null ? userInfo.getTableSpace() : "", "存储用户数据的索引表空间");

        return items;
    }

    /**
     * 添加权限页面
     */
    private void addPrivilegePage() {
        DynamicForm form = newPage("权限");
        // The table is created and laid out before the grants request, so the callback only has to
        // fill an existing table.
        privilegeTable = getPrivilegeTable();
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

        // The returned list is copied into a Grant array for the table. On failure the table stays
        // empty and an error message is shown.
        roleService.getGrants(httpSession, null, user, 0, new AsyncCallback<List<Grant>>() {
            @Override
            public void onFailure(Throwable caught) {
                SimpleMessageDialog.openError("获取用户授权失败", caught);
            }

            @Override
            public void onSuccess(List<Grant> result) {
                privilegeTable.setElements(result.toArray(new Grant[result.size()]));
            }
        });
    }

    /**
     * Every element placed in the returned table must be a Grant, because getColumnText casts each
     * element to that type.
     */
    public static CommonTable getPrivilegeTable() {
        return new CommonTable() {

            @Override
            protected String[] getColumnHeaders() {
                return new String[] { "对象名", "对象类型", "权限名", "授权者", "是否可转授" };
            }

            @Override
            protected Object getColumnWidthCommon(int columnIndex) {
                return "*";
            }

            @Override
            protected Alignment getColumnAlign(int columnIndex) {
                // Only the grantable column, index 4, is centred; all other columns are
                // left-aligned.
                if (columnIndex == 4) {
                    return Alignment.CENTER;
                }
                return Alignment.LEFT;
            }

            @Override
            protected Object getColumnText(Object element, int columnIndex) {
                Grant grant = (Grant) element;

                switch (columnIndex) {
                    case 0:
                        return grant.getObjName();
                    case 1:
                        return grant.getObjType();
                    case 2:
                        return grant.getPrivName();
                    case 3:
                        return grant.getGrantor();
                    case 4:
                        return grant.isGrantable() ? CStringUtil.strYN[0] : CStringUtil.strYN[1];
                    // Any column index outside 0 to 4 shows an empty cell.
                    default:
                        return "";
                }
            }

        };
    }

    @Override
    protected String getDialogImg() {
        return Images.USER;
    }

    @Override
    protected String getDatabaseObjectTypeName() {
        return "用户";
    }
}
