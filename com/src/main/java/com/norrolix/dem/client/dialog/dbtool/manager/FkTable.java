/*
 * Shows foreign-key column names in a single table column with no header; each element is the name
 * string itself.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.dem.client.common.gui.CommonTable;

/**
 * 外键列表。
 * 
 */
class FkTable extends CommonTable{
    @Override
    protected Object getColumnWidthCommon(int columnIndex) {
        return "*";
    }
    
    @Override
    protected boolean showColumnHeader() {
        return false;
    }
    
    @SuppressWarnings("unused")
    @Override
    protected Object getColumnText(Object element, int columnIndex) {
        // Elements must be Strings; column 0 shows the name and any other column shows empty text.
        String columnName = (String)element;
        switch(columnIndex) {
        case 0: 		// 列名。
            return columnName;
        default:
            return "";
        }
    }
    @Override
    protected void onDoubleClick(Object element, int rowNum, int columnNum) {
    }
}
