/*
 * Grades swap usage: check maps the rate held in value to a score, a description and a suggestion,
 * and reports whether any score was given.
 */
package com.norrolix.agent.plugin.inspect.grade.items;

import com.norrolix.agent.plugin.inspect.grade.Grade;

public class SwapUsedGradeItem extends Grade.GradeItem<Double> {
    private static final long serialVersionUID = 6636943818588670450L;

    public SwapUsedGradeItem() {
        this(0d);
    }

    public SwapUsedGradeItem(double per) {
        super("perf", per);
    }

    @Override
    public boolean check() {
        // A rate of 0.85 fails the first test, passes the second and scores 2, while exactly 0.9
        // scores 5.
        double per = value;
        if (per >= 0.9) {
            score = 5;
            desc = "交换区使用率超过90%";
            suggest = "建议观察系统交换区";
        } else if (per >= 0.8) {
            score = 2;
            desc = "交换区使用率超过80%";
            suggest = "建议观察系统交换区";
        } else {
            desc = "交换区使用率正常";
        }
        if (score > 0) {
            return true;
        }
        return false;
    }

}
