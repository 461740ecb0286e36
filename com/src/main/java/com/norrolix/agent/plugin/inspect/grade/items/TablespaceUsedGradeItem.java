/*
 * Grades usage of tablespaces that do not autoextend, scoring 10 at 0.9 and above and 5 above 0.8,
 * and returns whether a score was given.
 */
package com.norrolix.agent.plugin.inspect.grade.items;

import com.norrolix.agent.plugin.inspect.grade.Grade;

public class TablespaceUsedGradeItem extends Grade.GradeItem<Double> {
    private static final long serialVersionUID = 4255820532304783483L;

    public TablespaceUsedGradeItem() {
    }

    public TablespaceUsedGradeItem(double per) {
        super("datafile", per);
    }

    @Override
    public boolean check() {
        double per = value;
        if (per >= 0.9) {
            score = 10;
            desc = "非自动扩展表空间使用率超过90%";
            suggest = "建议检查表空间";
        } else if (per > 0.8) {
            score = 5;
            desc = "非自动扩展表空间使用率超过80%";
            suggest = "建议检查表空间";
        } else {
            desc = "非自动扩展表空间使用率正常";
        }
        if (score > 0) {
            return true;
        }
        return false;
    }

}
