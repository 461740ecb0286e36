/*
 * Turns a page of backup records from the server into table rows and passes them to the table as
 * an array. Each record's escaped backup name gets an image prefix that links it visually to its
 * neighbours. The image depends on whether the row is full (type 0) or incremental, and on the
 * type of the row above. On failure an error dialog is shown, and the mask is hidden either way.
 */
package com.norrolix.dem.client.panel.dma;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseBackupStat;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.util.StyleUtil;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

class BackupHistoryDataCallback implements AsyncCallback<List<DatabaseBackupStat>> {
    final BackupHistoryTable table;

    BackupHistoryDataCallback(BackupHistoryTable table) {
        this.table = table;
    }

    @Override
    public void onSuccess(List<DatabaseBackupStat> result) {
        String name = "";

        for (int i = 0; i < result.size(); i++) {
            DatabaseBackupStat bt = result.get(i);
            // The name is HTML-escaped before any image markup is added, because the table renders
            // column 0 without escaping.
            name = escapeName(bt.getBackupOption().getName());

            if (CStringUtil.equals(result.get(i).getId(), bt.getId())) {
                // Type 0 is treated as a full backup. A full row gets the plain full image when it
                // is first or follows another full row, and the "up" variant when it follows an
                // incremental row.
                if (bt.getBackupOption().getType() == 0) {
                    if(i == 0){
                        name = StyleUtil.imgHTML(Images.BACKUP_HISTORY_FULL, 16, 28, 1) + name;
                    }else{
                        DatabaseBackupStat btUp = result.get(i - 1);
                        if(btUp.getBackupOption().getType() == 0){
                            name = StyleUtil.imgHTML(Images.BACKUP_HISTORY_FULL, 16, 28, 1) + name;
                        }else{
                            name = StyleUtil.imgHTML(Images.BACKUP_HISTORY_FULL_UP, 16, 28, 1) + name;
                        }
                    }
                } else {
                    // For incremental rows, the first row gets the down image aligned left, and
                    // later rows look at the row above. For example, rows [full, incr, incr] get
                    // FULL, INCR_DOWN and INCR_UP_DOWN.
                    if(i == 0){
                        name = "<img src=\"" + Images.BACKUP_HISTORY_INCR_DOWN + "\" width=\"16\" height=\"28\" align=\"left\"/>" + CStringUtil.getHtmlBlankSpace(1) + name;
                    }else{
                        // After a full row, the last row uses the plain incremental image, where a
                        // middle row would use the down variant.
                        if(i == result.size() - 1){
                            DatabaseBackupStat btUp = result.get(i - 1);
                            if(btUp.getBackupOption().getType() == 0){
                                name = "<img src=\"" + Images.BACKUP_HISTORY_INCR + "\" width=\"16\" height=\"28\" align=\"center\"/>" + CStringUtil.getHtmlBlankSpace(1) + name;
                            }else{
                                name = "<img src=\"" + Images.BACKUP_HISTORY_INCR_UP_DOWN + "\" width=\"16\" height=\"28\" align=\"center\"/>" + CStringUtil.getHtmlBlankSpace(1) + name;
                            }
                        }else {
                            DatabaseBackupStat btUp = result.get(i - 1);
                            if(btUp.getBackupOption().getType() == 0){
                                name = "<img src=\"" + Images.BACKUP_HISTORY_INCR_DOWN + "\" width=\"16\" height=\"28\" align=\"center\"/>" + CStringUtil.getHtmlBlankSpace(1) + name;
                            }else{
                                name = "<img src=\"" + Images.BACKUP_HISTORY_INCR_UP_DOWN + "\" width=\"16\" height=\"28\" align=\"center\"/>" + CStringUtil.getHtmlBlankSpace(1) + name;
                            }
                        }
                    }
                }
                bt.setDisplayName(name);
            }
        }
        // Rows are passed on only after every display name is set, so column 0 reads the finished
        // HTML.
        table.afterReloadData(result.toArray());
        table.hideMask();
    }

    @Override
    public void onFailure(Throwable caught) {
        SimpleMessageDialog.openError("获取备份信息失败!", caught);
        table.hideMask();
    }

    private static String escapeName(String text) {
        return text == null ? null : SafeHtmlUtils.htmlEscape(text);
    }
}
