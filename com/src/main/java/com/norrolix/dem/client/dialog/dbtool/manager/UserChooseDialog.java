/*
 * Lets the user pick one or more user names from a checkbox table, narrowed by a filter text box.
 * On confirmation it writes the choice into the supplied text item as a comma-separated list of
 * double-quoted names. The full name array given to the constructor is never changed, and every
 * filter change rebuilds the table's contents from it. Names passed as preselected are checked
 * when the dialog area is built. checkFields refuses an empty selection, and onOkPressed formats
 * the checked rows through getUsers and getUserStr, then destroys the dialog.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.SimpleMessageDialog;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.common.util.CSQLUtil;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.SelectionAppearance;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.layout.VLayout;

/**
 * 用户选择对话框
 */
public class UserChooseDialog extends BaseDialog {
    /** 选择表格 */
    private CommonTable userTable;

    /** 所有用户名称 */
    private String[] allUserNames;
    /** 选中的用户名称 */
    private String[] selectUserNames;
    /** 确定后写入所选用户的文本对象，若无需则为null */
    private TextItem textItem;

    public UserChooseDialog(String[] allUserNames, String[] selectUserNames, TextItem textItem) {
        super(1);
        this.allUserNames = allUserNames;
        this.selectUserNames = selectUserNames;
        this.textItem = textItem;
    }

    @Override
    protected String getDialogImg() {
        return Images.USER;
    }

    @Override
    protected String getDialogTitle() {
        return "用户选择";
    }

    @Override
    protected int getDialogSize() {
        return 2;
    }

    @Override
    protected int getDialogMMCButton() {
        return 4;
    }

    @Override
    protected void createDialogArea(VLayout layout) {
        // 过滤定义
        final DynamicForm filterForm = new DynamicForm();
        filterForm.setPadding(0);
        filterForm.setWidth100();
        filterForm.setHeight(20);
        filterForm.setColWidths(50, "*");
        filterForm.setTitleAlign(Alignment.LEFT);
        layout.addMember(filterForm);

        // 过滤文本框
        final TextItem filterText = new TextItem();
        filterText.setTitle("过滤");
        filterText.setWidth("*");
        filterForm.setItems(filterText);

        // A single-column table whose elements are the plain user-name strings, so getColumnText
        // returns each element unchanged.
        userTable = new CommonTable() {
            @Override
            protected String[] getColumnHeaders() {
                return new String[] { "用户名" };
            }

            @Override
            protected Object getColumnWidthCommon(int columnIndex) {
                return "100%";
            }

            @Override
            protected Object getColumnText(Object element, int columnIndex) {
                String user = (String) element;
                return user;
            }
        };
        userTable.setWidth100();
        userTable.setHeight100();
        userTable.setSelectionAppearance(SelectionAppearance.CHECKBOX);
        userTable.setElements(allUserNames);
        // A null preselection means nothing starts checked.
        if (selectUserNames != null) {
            userTable.selectElements(selectUserNames);
        }
        layout.addMember(userTable);

        filterText.addChangedHandler(new ChangedHandler() {
            @Override
            public void onChanged(ChangedEvent event) {
                // Clearing first makes each change rebuild from the full list rather than
                // narrowing the previous result.
                userTable.removeElements();
                // Matching is a case-insensitive substring test on the trimmed filter. For
                // example, " ad " becomes "AD", which matches both "admin" and "LOADER". A blank
                // filter restores every name.
                String value = CStringUtil.trimToEmpty(filterText.getValueAsString()).toUpperCase();
                if (!CStringUtil.isEmpty(value)) {
                    for (String userName : allUserNames) {
                        if (userName.toUpperCase().contains(value)) {
                            userTable.addElement(userName);
                        }
                    }
                } else {
                    userTable.setElements(allUserNames);
                }
            }
        });
    }

    @Override
    protected void okPressed() {
        // Delegates to onOkPressed, which subclasses can override to change what confirmation
        // does.
        onOkPressed();
    }

    /**
     * 点击【确定】按钮
     */
    protected void onOkPressed() {
        String columnStr = getUserStr();
        // When no text item was given, confirming only closes the dialog.
        if (textItem != null) {
            textItem.setValue(columnStr);
        }
        destroy();
    }

    /**
     * 获取用户字符串
     * 
     * @return 用户字符串
     */
    protected String getUserStr() {
        String[] users = getUsers();
        StringBuilder userStr = new StringBuilder(32);
        for (String user : users) {
            userStr.append("\"");
            // Each name passes through CSQLUtil.processDoubleQuoteOfName before it is wrapped in
            // double quotes.
            userStr.append(CSQLUtil.processDoubleQuoteOfName(user));
            userStr.append("\"");
            userStr.append(",");
        }
        // Removes the comma after the last name. For example, selecting a and b builds "a","b",
        // and trimming gives "a","b" without a trailing comma. At least one selected user is
        // needed for there to be a character to remove.
        userStr.deleteCharAt(userStr.length() - 1);
        return userStr.toString();
    }

    /**
     * 获取用户
     * 
     * @return 用户
     */
    protected String[] getUsers() {
        // The String cast holds because only entries of allUserNames are ever put into this table.
        Object[] selectElements = userTable.getSelectElements();
        String[] users = new String[selectElements.length];
        for (int i = 0; i < users.length; i++) {
            users[i] = (String) selectElements[i];
        }
        return users;
    }

    @Override
    protected boolean checkFields() {
        Object[] selectElements = userTable.getSelectElements();
        // A null or empty selection shows an error and returns false, so the dialog stays open.
        if (selectElements == null || selectElements.length == 0) {
            SimpleMessageDialog.openError("没有选择用户！");
            return false;
        }
        return true;
    }
}
