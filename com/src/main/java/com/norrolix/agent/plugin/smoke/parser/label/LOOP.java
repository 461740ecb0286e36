/*
 * Repeats a block of sub labels and publishes the pass number as a placeholder. executeSubLabels
 * evaluates the TIMES and STARTTIMES control labels once, then runs the remaining labels as one
 * block per pass. Each pass writes "@TIMES" and a level-tagged copy into the processor's shared
 * replace map, and a set processor.breakExecute ends the loop early.
 */
package com.norrolix.agent.plugin.smoke.parser.label;

import com.norrolix.agent.plugin.smoke.enums.LabelType;
import com.norrolix.agent.plugin.smoke.exec.ExecProcessor;

import java.util.LinkedList;
import java.util.List;

import org.dom4j.Element;

public class LOOP extends AbstractLabel<Boolean> {

    private LOOP() {
    }

    public int level = 0;
    public LOOP(Element xmlElement, List<AbstractLabel<?>> subLabels, int level, boolean isClear) {
        super(xmlElement, LabelType.LOOP, subLabels, isClear);
        this.level = level;
    }

    /*
     * Runs the remaining sub labels repeatedly; TIMES sets the end (no TIMES means endless),
     * STARTTIMES sets the start (a start below 1 counts down from the end).
     */
    @SuppressWarnings("unchecked")
    @Override
    protected Object executeSubLabels(ExecProcessor processor) throws Exception {
        if (subLabels == null || subLabels.size() == 0) {
            return null;
        }
        int istart = 1;
        int iend = 1;
        boolean endless = true;
        LinkedList<AbstractLabel<?>> loopLabels = new LinkedList<AbstractLabel<?>>();
        for (AbstractLabel<?> label : subLabels) {
            // A TIMES or STARTTIMES label the processor can skip is not evaluated and goes into
            // loopLabels like any other label.
            if (label.type == LabelType.TIMES && !processor.canSkip(label)) {
                iend = processor.execute((TIMES) label).intValue();
                endless = false;
            } else if (label.type == LabelType.STARTTIMES &&  !processor.canSkip(label)) {
                istart = processor.execute((STARTTIMES) label).intValue();
            } else {
                loopLabels.add(label);
            }
        }
        if (istart >= 1) {
            // Example: STARTTIMES 3 with TIMES 5 runs passes 3, 4 and 5. A start above the end
            // runs no passes unless the loop is endless.
            for (int i = istart; i <= iend || endless ; i++) {
                processor.getReplaceMap().put("@TIMES", String.valueOf(i));
                processor.getReplaceMap().put("@TIMES".replaceFirst("@", new StringBuilder("@").append(level).toString()), String.valueOf(i));
                processor.execute(loopLabels);
                if(processor.breakExecute) {
                    break;
                }
            }
        } else {
            // Example: STARTTIMES 0 with TIMES 3 runs passes 3, 2 and 1. Without TIMES the count
            // starts at 1 and keeps falling below zero until breakExecute is set.
            for (int i = iend; i > 0 || endless; i--) {
                processor.getReplaceMap().put("@TIMES", String.valueOf(i));
                processor.getReplaceMap().put("@TIMES".replaceFirst("@", new StringBuilder("@").append(level).toString()), String.valueOf(i));
                processor.execute(loopLabels);
                if(processor.breakExecute) {
                    break;
                }
            }
        }
        // Only the level-0 loop removes the shared "@TIMES" key. After a nested loop ends, that
        // key keeps the inner loop's last pass number until the outer loop writes it again.
        processor.getReplaceMap().remove("@TIMES".replaceFirst("@", new StringBuilder("@").append(level).toString()));
        if (level == 0) {
            processor.getReplaceMap().remove("@TIMES");
        }
        return null;
    }

    @Override
    protected Boolean doExecute(ExecProcessor processor) throws Exception {
        return true;
    }

    @Override
    public LOOP clone() {
        LOOP cloneObj = new LOOP();
        cloneObj.cloneFrom(this);
        return cloneObj;
    }

}
