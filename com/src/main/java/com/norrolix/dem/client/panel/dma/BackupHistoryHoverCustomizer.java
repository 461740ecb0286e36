/*
 * Builds the tooltip HTML for the backup name column. It shows the backup type, the backup info
 * text, the escaped backup path and, for failed runs, the escaped error trace in red with line
 * breaks turned into <br/>. The whole text is wrapped in a no-wrap div so long lines are not
 * broken.
 */
package com.norrolix.dem.client.panel.dma;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseBackupStat;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.util.StyleUtil;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.smartgwt.client.widgets.grid.HoverCustomizer;
import com.smartgwt.client.widgets.grid.ListGridRecord;

class BackupHistoryHoverCustomizer implements HoverCustomizer {
    final BackupHistoryTable table;

    BackupHistoryHoverCustomizer(BackupHistoryTable table) {
        this.table = table;
    }

    @Override
    public String hoverHTML(Object value, ListGridRecord record, int rowNum, int colNum) {
        DatabaseBackupStat stat = (DatabaseBackupStat) table.getElement(record);
        String res = "";
        // Type 0 is labelled as a full backup, and any other type as an incremental backup.
        if(stat != null && stat.getBackupOption().getType() == 0){
            res = StyleUtil.boldString("备份类型") + ": 完全备份";
        }else {
            res = StyleUtil.boldString("备份类型") + ": 增量备份";
        }

        if(stat != null && stat.getBackupInfo() != null)
            res += "<br/>" + stat.getBackupInfo().toDisplayString();

        if(stat != null && CStringUtil.isNotEmpty(stat.getBackupOption().getPath()))
            res += "<br/>" + StyleUtil.boldString("备份路径") + ": " + SafeHtmlUtils.htmlEscape(stat.getBackupOption().getPath());

        if(stat != null && stat.isFail()){
            String trace = stat.getTrace();
            // The trace is escaped before newlines become <br/>, so only the inserted breaks act
            // as markup.
            trace = SafeHtmlUtils.htmlEscape(trace).replaceAll("\n", "<br/>");
            res += "<br/>" + StyleUtil.boldString("异常信息") + ": " + StyleUtil.colorString(trace, "#B85450");
        }

        return "<div style=\"white-space:nowrap\">" + res + "</div>";
    }
}
