/*
 * Grades the size of temporary tablespace: check turns value into a score of 5 or 3 with a
 * description and a suggestion, and returns whether a score was given.
 */
package com.norrolix.agent.plugin.inspect.grade.items;

import com.norrolix.agent.plugin.inspect.grade.Grade;

public class TablespaceTmpGradeItem extends Grade.GradeItem<Double> {
    private static final long serialVersionUID = 3701667417324828942L;

    /**
     * Passes nothing to the superclass, so value must hold a number before check unboxes it.
     */
    public TablespaceTmpGradeItem() {
    }

    public TablespaceTmpGradeItem(double size) {
        super("datafile", size);
    }

    @Override
    public boolean check() {
        double size = value;
        if (size >= 10) {
            score = 5;
            desc = "临时表空间超过10G";
            suggest = "建议清理临时表空间";
        } else if (size >= 5) {
            score = 3;
            desc = "临时表空间超过5G";
            suggest = "建议清理临时表空间";
        } else {
            desc = "临时表空间存储正常";
        }
        if (score > 0) {
            return true;
        }
        return false;
    }

}
