/*
 * Editable grid for the inspection target list, with one InspectDatabase per row across nine
 * columns. Column index is the shared key: the header array, getColumnText, width, alignment,
 * formatter, editor and modify all switch on the same 0–8 order, so any column change must be made
 * in each of them. Column 2 is masked for display and edited through a password field. modify
 * validates the edited text per column and writes it straight into the row's object, leaving the
 * object unchanged when a check fails.
 */
package com.norrolix.dem.client.panel.dbtool.inspect;

import com.norrolix.agent.plugin.inspect.model.InspectDatabase;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonPasswordItem;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.CellFormatter;
import com.smartgwt.client.widgets.grid.ListGridEditorContext;
import com.smartgwt.client.widgets.grid.ListGridRecord;

class InspectDbTable extends CommonTable {

    @Override
    protected String[] getColumnHeaders() {
        // Also used by modify to name the column in its empty-value error, so its order must match
        // the indices used below.
        return new String[] { "JDBC连接串", "用户名", "密码", "备份路径", "归档查看天数", "备份查看天数", "死锁查看天数", "运行日志查看天数",
                "Agent RPC Service URL" };
    }

    @Override
    protected Object getColumnText(Object element, int columnIndex) {
        // Values come straight from the row object; the day/count columns return the stored number
        // as is.
        InspectDatabase db = (InspectDatabase) element;
        switch (columnIndex) {
            case 0:
                return db.getUrl();
            case 1:
                return db.getUserName();
            case 2:
                return db.getPassword();
            case 3:
                return db.getBackupSearchPath();
            case 4:
                return db.getArchDays();
            case 5:
                return db.getBackupDays();
            case 6:
                return db.getDeadlockDays();
            case 7:
                return db.getLogDays();
            case 8:
                return db.getAgentServiceUrl();
            default:
                return super.getColumnText(element, columnIndex);
        }
    }

    @Override
    protected CellFormatter getCellFormatter(int colNum) {
        switch (colNum) {
            case 2:
                return new CellFormatter() {
                    public String format(Object value, ListGridRecord record, int rowNum, int colNum) {
                        // Shows one dot per character of the value's text; for example, "abc"
                        // becomes three dots. A null value prints as the text "null" and so shows
                        // four dots.
                        return CStringUtil.repeat("●", String.valueOf(value).length());
                    }
                };
            default:
                return super.getCellFormatter(colNum);
        }
    }

    @Override
    protected boolean canCustomizerEditor() {
        return true;
    }

    @Override
    protected FormItem getColumnEditor(Object element, int columnIndex, int rowNum, ListGridEditorContext editContext) {
        switch (columnIndex) {
            case 2:
                // Title is hidden and the item spans one column so it sits inside the grid cell.
                CommonPasswordItem passwordItem = new CommonPasswordItem();
                passwordItem.setShowTitle(false);
                passwordItem.setWrapTitle(false);
                passwordItem.setColSpan(1);
                return passwordItem;
            default:
                return super.getColumnEditor(element, columnIndex, rowNum, editContext);
        }
    }

    @Override
    protected Object getColumnWidthCommon(int columnIndex) {
        switch (columnIndex) {
            case 0:
                return 200;
            case 1:
            case 2:
                return 100;
            case 3:
                // "*" lets the backup path column take the remaining width.
                return "*";
            case 4:
            case 5:
            case 6:
            case 7:
                return 130;
            case 8:
                return 250;
            default:
                return super.getColumnWidthCommon(columnIndex);
        }
    }

    @Override
    protected Alignment getColumnAlign(int columnIndex) {
        // Day/count columns align right like numbers; the text columns align left.
        switch (columnIndex) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 8:
                return Alignment.LEFT;
            case 4:
            case 5:
            case 6:
            case 7:
                return Alignment.RIGHT;
            default:
                return super.getColumnAlign(columnIndex);
        }
    }

    @Override
    protected boolean canModify(Object element, int columnIndex) {
        // Every cell is editable; all checks happen in modify.
        return true;
    }

    @Override
    protected void modify(Object element, int columnIndex, Object newValue) {
        // Only the backup path column may be cleared. A null in any other column shows an error
        // naming that column and leaves the row as it was.
        if (newValue == null && columnIndex != 3) {
            SimpleMessageDialog.openError(new StringBuilder().append(getColumnHeaders()[columnIndex]).append("不能为空!").toString());
            return;
        }

        InspectDatabase db = (InspectDatabase) element;
        // the backup path column may be cleared to null
        String value = newValue == null ? null : newValue.toString();
        switch (columnIndex) {
            case 0:
                db.setUrl(value);
                break;
            case 1:
                db.setUserName(value);
                break;
            case 2:
                db.setPassword(value);
                break;
            case 3:
                db.setBackupSearchPath(CStringUtil.trimToEmpty(value));
                break;
            case 4:
                // Each day/count column runs the same two checks: the text must pass isInteger,
                // and then a value below 0 is refused. For example, "7" is stored as 7 and "0" is
                // accepted. On either failure, the error is shown and the old value is kept.
                if (!CStringUtil.isInteger(value)) {
                    SimpleMessageDialog.openError("请输入正确的归档日志查看天数!");
                    return;
                }
                if (Integer.valueOf(value).intValue() < 0) {
                    SimpleMessageDialog.openError("归档日志查看天数不能小于0!");
                    return;
                }
                db.setArchDays(Integer.valueOf(value));
                break;
            case 5:
                if (!CStringUtil.isInteger(value)) {
                    SimpleMessageDialog.openError("请输入正确的备份查看天数!");
                    return;
                }
                if (Integer.valueOf(value).intValue() < 0) {
                    SimpleMessageDialog.openError("备份查看天数不能小于0!");
                    return;
                }
                db.setBackupDays(Integer.valueOf(value));
                break;
            case 6:
                if (!CStringUtil.isInteger(value)) {
                    SimpleMessageDialog.openError("请输入正确的死锁查看天数!");
                    return;
                }
                if (Integer.valueOf(value).intValue() < 0) {
                    SimpleMessageDialog.openError("死锁查看天数不能小于0!");
                    return;
                }
                db.setDeadlockDays(Integer.valueOf(value));
                break;
            case 7:
                if (!CStringUtil.isInteger(value)) {
                    SimpleMessageDialog.openError("请输入正确的运行日志查看条数!");
                    return;
                }
                if (Integer.valueOf(value).intValue() < 0) {
                    SimpleMessageDialog.openError("运行日志查看条数不能小于0!");
                    return;
                }
                db.setLogDays(Integer.valueOf(value));
                break;
            case 8:
                if (!newValue.toString().toLowerCase().startsWith("rpc://")) {
                    SimpleMessageDialog.openError("RPC url必须以'rpc://'开头!");
                    return;
                }
                db.setAgentServiceUrl(newValue.toString());
                break;
        }
    }
}
