/*
 * Builds a wizard page that edits the notification part of an Inspect configuration: two
 * checkboxes for mail and custom notification, and a table of users to notify. createArea lays out
 * the widgets. initPage then fills them from oldConfig, or starts the table with DEM.currentUser
 * when actionType is 1. checkFields copies the page state into newConfig. The add action opens a
 * user picker given the users already listed, and the delete action removes the selection and
 * reselects a neighbouring row. oldConfig is only read here and newConfig is only written.
 */
package com.norrolix.dem.client.dialog.dma;

import com.norrolix.common.gwt.gui.AbstractAction;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.admin.User;
import com.norrolix.dem.client.model.dma.Inspect;
import com.norrolix.dem.client.service.dma.IInspectService;
import com.norrolix.dem.client.service.dma.IInspectServiceAsync;
import com.norrolix.dem.shared.DEM;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.layout.Layout;

import java.util.ArrayList;
import java.util.List;

public class InspectDialogPage3 extends WizardDialogPage {

    // ---------------------------------输入信息---------------------------------

    // 新建巡检配置
    private Inspect newConfig;

    // 原有巡检配置
    private Inspect oldConfig;

    /**
     * Mail notification flag, checked by default until initPage loads a value from oldConfig.
     */
    private CheckboxItem mailNotifyItem;

    /**
     * Unchecked by default; like the mail flag, it is overwritten by oldConfig when one is given.
     */
    private CheckboxItem customNotifyItem; // 自定义通知

    // ---------------------------------系统控件---------------------------------
    private DynamicForm form;

    /**
     * Holds the users to notify; its contents become newConfig's user list in checkFields and the
     * exclusion list in chooseUser.
     */
    private CommonTable userTable;

    // ---------------------------------构造函数---------------------------------

    public InspectDialogPage3(int actionType, Inspect oldConfig, Inspect newConfig) {
        super(actionType);
        this.oldConfig = oldConfig;
        this.newConfig = newConfig;
    }

    @Override
    protected String getDialogTitle() {
        return "巡检配置";
    }

    @Override
    protected void createArea() {
        // Members are stacked vertically, form first, so the checkboxes sit above the user table.
        setVertical(true);
        setMembersMargin(5);

        // ---------------------------------巡检配置---------------------------------

        // form
        form = new DynamicForm();
        form.setWidth100();
        form.setNumCols(2);
        addMember(form);

        // 邮件通知
        mailNotifyItem = new CheckboxItem();
        mailNotifyItem.setShowTitle(false);
        mailNotifyItem.setTitle("邮件通知");
        mailNotifyItem.setWidth("*");
        mailNotifyItem.setValue(true);
        mailNotifyItem.setAlign(Alignment.LEFT);

        // 自定义通知
        customNotifyItem = new CheckboxItem();
        customNotifyItem.setShowTitle(false);
        customNotifyItem.setTitle("自定义通知");
        customNotifyItem.setWidth("*");
        customNotifyItem.setValue(false);
        customNotifyItem.setAlign(Alignment.LEFT);

        // 设置输入项
        form.setItems(new FormItem[] { mailNotifyItem, customNotifyItem });

        // ---------------------------------通知用户---------------------------------

        userTable = new CommonTable() {
            protected String[] getColumnHeaders() {
                return new String[] { "用户" };
            }

            protected boolean showRowNumber() {
                return true;
            }

            protected Object getColumnWidthCommon(int i) {
                return "*";
            }

            // Elements are cast to User, so only User objects may be put in this table; column 0
            // shows the login name with a disabled marker appended when isForbidden() is true.
            protected Object getColumnText(Object element, int index) {
                User user = (User) element;

                switch (index) {
                case 0:
                    if (user.isForbidden()) {
                        return user.getLoginName() + "(已禁用)";
                    }

                    return user.getLoginName();

                case 1:
                    return user.getEmail();

                default:
                    return super.getColumnText(element, index);
                }
            }
        };

        // The table is wrapped in a layout carrying the add and delete actions, and that layout,
        // not the bare table, is what the page adds as a member.
        Layout userTableLayout = userTable.getLayout(false, false, false, true, "*通知用户", getUserActions());
        userTableLayout.setWidth100();
        userTableLayout.setHeight100();
        addMember(userTableLayout);
    }

    @Override
    protected void initPage() {
        // 新增时，默认为当前用户
        if (actionType == 1) {
            // The current user is only a starting value; if oldConfig carries a user list, the
            // setElements call below replaces it.
            userTable.setElements(new User[] { DEM.currentUser });
        }

        // 已输入信息
        if (oldConfig != null) {
            mailNotifyItem.setValue(oldConfig.isMailNotify());
            customNotifyItem.setValue(oldConfig.isCustomNotify());

            if (oldConfig.getUserList() != null) {
                // A null user list leaves the table as it is, for example still holding the
                // current user placed there when actionType is 1.
                userTable.setElements(oldConfig.getUserList().toArray());
            }
        }

        // 查看模式不能修改
        if (actionType == 3) {
            // With actionType 3 the checkboxes and both table actions are disabled, so nothing can
            // change; checkFields still writes the loaded values into newConfig.
            form.setDisabled(true);
            userTable.setActionDisabled(true);
        }
    }

    @Override
    protected boolean checkFields() {
        // 通知方式
        {
            // The flags are stored before the user check, so they reach newConfig even when the
            // page is then rejected for an empty user list.
            newConfig.setMailNotify(mailNotifyItem.getValueAsBoolean());
            newConfig.setCustomNotify(customNotifyItem.getValueAsBoolean());
        }

        // 通知用户
        {
            Object[] objs = userTable.getElements();

            // An empty table blocks leaving the page with an error, and newConfig keeps whatever
            // user list it had before.
            if (objs != null && objs.length != 0) {
                List<User> userList = new ArrayList<User>();

                for (Object obj : objs) {
                    userList.add((User) obj);
                }

                newConfig.setUserList(userList);
            } else {
                SimpleMessageDialog.openError("请至少保留一位通知用户!");
                return false;
            }
        }

        return true;
    }

    /**
     * Supplies the add and delete actions handed to the table layout in createArea.
     */
    private AbstractAction[] getUserActions() {
        // 添加通知用户
        AbstractAction addUserAction = new AbstractAction() {
            @Override
            public String getActionImage() {
                return Images.ADD;
            }

            @Override
            public String getActionImageDisabled() {
                return Images.ADD_DISABLED;
            }

            @Override
            public String getActionName() {
                return "添加";
            }

            @Override
            public void run() {
                chooseUser();
            }
        };

        // 删除通知用户
        AbstractAction delUserAction = new AbstractAction() {
            @Override
            public String getActionImage() {
                return Images.DELETE;
            }

            @Override
            public String getActionImageDisabled() {
                return Images.DELETE_DISABLED;
            }

            @Override
            public String getActionName() {
                return "删除";
            }

            @Override
            public void run() {
                Object[] selectedObjs = userTable.getSelectElements();

                // The new selection is the row just above the first selected one: selecting
                // indexes 3 and 4 of five gives 2, which is still valid after removal; deleting
                // index 0 gives -1, raised to 0 below.
                int newSelectedIndex = 0;

                if (selectedObjs != null && selectedObjs.length > 0) {
                    newSelectedIndex = userTable.getElementIndex(selectedObjs[0]) - 1;
                }

                userTable.removeElements(userTable.getSelectElements());

                if (newSelectedIndex < 0) {
                    newSelectedIndex = 0;
                }

                // Clamps to the last remaining row when the remembered index is past the end of
                // the shortened table.
                if (newSelectedIndex > userTable.getElementCount() - 1) {
                    newSelectedIndex = userTable.getElementCount() - 1;
                }

                userTable.selectElement(newSelectedIndex);
            }
        };

        return new AbstractAction[] { addUserAction, delUserAction };
    }

    /**
     * 选择用户
     */
    protected void chooseUser() {
        // Users already in the table are collected and passed to UserSelectDialog as its exclusion
        // list.
        List<User> excludeList = new ArrayList<User>();

        Object[] objs = userTable.getElements();

        if (objs != null && objs.length > 0) {
            for (Object obj : objs) {
                excludeList.add((User) obj);
            }
        }

        UserSelectDialog dialog = new UserSelectDialog(excludeList) {
            @Override
            protected void initUsers(AsyncCallback<List<User>> callback) {
                // The candidate users are fetched asynchronously through the inspect service, and
                // the dialog's callback receives the list.
                IInspectServiceAsync service = GWT.create(IInspectService.class);
                service.getUsers(-1L, -1L, null, callback);
            }

            @Override
            protected void doChoose(Object[] objs) {
                // Chosen users are only appended to the table; newConfig is not touched until
                // checkFields runs.
                userTable.addElements(objs);
            }
        };

        dialog.draw();
    }
}
