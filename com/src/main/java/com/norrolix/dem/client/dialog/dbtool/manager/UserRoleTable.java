/*
 * Lists users and roles together in a three-column table showing an icon, a name and a type label.
 * Each element is a UserRole whose type 1 means a user and 2 means a role. The type decides
 * whether the user or the role object supplies the name, and which icon and label appear. The
 * constructor flag chooses between a fixed user label and the user's own subtype name from
 * CSQLUtil.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.common.util.CSQLUtil;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.ListGridFieldType;

/**
 * 用户角色表格
 */
class UserRoleTable extends CommonTable {

    /**
     * The first header is a single space because column 0 holds only the icon.
     */
    private String[] columnNames = { " ", "名称", "类型" };

    // 是否显示用户的子类型
    private boolean showSubType = false;

    public UserRoleTable(boolean showSubType) {
        this.showSubType = showSubType;
    }

    @Override
    protected String[] getColumnHeaders() {
        return columnNames;
    }

    @Override
    protected Object getColumnWidthCommon(int columnIndex) {
        // The icon column has a fixed width of 20, and the other two columns share the remaining
        // width.
        if (columnIndex == 0) {
            return 20;
        }
        return "*";
    }

    @Override
    protected Alignment getColumnAlign(int columnIndex) {
        switch (columnIndex) {
            case 0:
                return Alignment.RIGHT;
            case 1:
                return Alignment.LEFT;
            case 2:
                return Alignment.CENTER;
            default:
                return Alignment.CENTER;
        }
    }

    @Override
    protected ListGridFieldType getColumnType(int columnIndex) {
        // Column 0 is an image column, so getColumnText returns an image path from Images for it.
        if (columnIndex == 0) {
            return ListGridFieldType.IMAGE;
        }
        return ListGridFieldType.TEXT;
    }

    @Override
    protected Object getColumnText(Object element, int columnIndex) {
        // Starts as an empty string, so a type other than 1 or 2 in the name or type column, or a
        // column index past 2, leaves the cell empty.
        String text = "";
        UserRole ur = (UserRole) element;
        // 类型 1 为用户，2 为角色
        switch (columnIndex) {
        case 0:
            // Any type other than 1 gets the role icon, including values that are neither 1 nor 2.
            if (ur.getType() == 1) {
                return Images.USER;
            } else {
                return Images.ROLE;
            }
        case 1:
            switch (ur.getType()) {
            case 1:
                text = ur.getUser().getName();
                break;
            case 2:
                text = ur.getRole().getName();
                break;
            }
            break;
        case 2:
            switch (ur.getType()) {
            case 1:
                if (showSubType) {
                    // With showSubType on, a user row shows the name of its user subtype instead
                    // of the fixed user label.
                    text = CSQLUtil.getUserTypeName(ur.getUser().getUserType());
                } else {
                    text = "用户";
                }
                break;
            case 2:
                text = "角色";
                break;
            }
            break;
        }
        return text;
    }

    /**
     * Left empty, so double-clicking a row triggers no action from this table.
     */
    @Override
    protected void onDoubleClick(Object element, int rowNum, int columnNum) {
    }

}
