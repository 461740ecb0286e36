/*
 * Summarizes a resource's alerts from two delimited strings: per-level counts and a short list of
 * recent alerts. Rows are split on ROW_SEP and columns on COLUMN_SEP. String.split treats both as
 * regular expressions, and these separators contain no special characters, so they match
 * literally.
 */
package com.norrolix.dem.client.model.dma;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ResourceAlert implements Serializable {
    private static final long serialVersionUID = 3217389151042634159L;
    public static final String COLUMN_SEP = "&!&";
    public static final String ROW_SEP = "&-&";
    public static final int TOPS = 3;

    public String name;
    public int count;
    public int level1;
    public int level2;
    public int level3;
    public int level4;
    public int levelRecover;
    public List<AlertHistory> alertHistoryList;

    public ResourceAlert() {
    }

    public ResourceAlert(String resName) {
        this.name = resName;
    }

    /**
     * Each row holds a level label and a number. Example: rows for the fatal level with 2 and the
     * severe level with 3 set level1 to 2, level2 to 3 and count to 5. The recovered level is also
     * added to count. Unknown labels are skipped, and count is added to on each call rather than
     * reset. A row missing its number, or holding non-numeric text there, throws.
     */
    public void fillAlertCounts(String alertCounts) {
        if (alertCounts == null) {
            return;
        }

        String[] rows = alertCounts.split(ROW_SEP);
        for(String row: rows) {
            String[] columns = row.split(COLUMN_SEP);
            switch (columns[0]) {
                case "致命":
                    level1 = Integer.valueOf(columns[1]);
                    count += level1;
                    break;
                case "严重":
                    level2 = Integer.valueOf(columns[1]);
                    count += level2;
                    break;
                case "一般":
                    level3 = Integer.valueOf(columns[1]);
                    count += level3;
                    break;
                case "轻微":
                    level4 = Integer.valueOf(columns[1]);
                    count += level4;
                    break;
                case "恢复":
                    levelRecover = Integer.valueOf(columns[1]);
                    count += levelRecover;
                    break;
            }
        }
    }

    public void fillTopAlerts(String topAlerts) {
        if (topAlerts == null) {
            return;
        }

        List<AlertHistory> alertHistoryList = new ArrayList<>();
        String[] rows = topAlerts.split(ROW_SEP);
        for(String row: rows) {
            // The limit of 3 leaves any further separators inside the message column. A row with
            // fewer than three columns, including an empty input string, throws
            // ArrayIndexOutOfBoundsException.
            String[] columns = row.split(COLUMN_SEP, 3);
            AlertHistory history = new AlertHistory();
            history.setResName(this.name);
            history.setGmtCreate(columns[0]);
            history.setLevel(columns[1]);
            history.setMessage(columns[2]);
            alertHistoryList.add(history);
        }

        // Replaces any earlier list instead of appending to it.
        this.alertHistoryList = alertHistoryList;
    }
}
