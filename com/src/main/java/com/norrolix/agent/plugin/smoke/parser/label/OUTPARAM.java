/*
 * Label grouping output-parameter checks. executeSubLabels runs every sub label in order through
 * the processor and returns true, and it first switches RESULT labels into bind-parameter
 * comparison. doExecute also returns true.
 */
package com.norrolix.agent.plugin.smoke.parser.label;

import com.norrolix.agent.plugin.smoke.enums.LabelType;
import com.norrolix.agent.plugin.smoke.exec.ExecProcessor;

import java.util.List;

import org.dom4j.Element;

public class OUTPARAM extends AbstractLabel<Boolean> {

    private OUTPARAM(){}

    public OUTPARAM(Element xmlElement, List<AbstractLabel<?>> subLabels, boolean isClear) {
        super(xmlElement, LabelType.OUTPARAM, subLabels, isClear);

    }

    @Override
    protected Boolean executeSubLabels(ExecProcessor processor) throws Exception {
        if (subLabels == null || subLabels.size() == 0) {
            return true;
        }
        AbstractLabel<?> label = null;
        for (int i = 0; i < subLabels.size(); i++) {
            label = subLabels.get(i);
            // A RESULT the processor reports as skippable is not flagged and goes to
            // processor.execute unchanged, like any other child. Null or empty sub labels return
            // true without running anything.
            if (label.type == LabelType.RESULT && !processor.canSkip(label)) {
                //如果OUTPARAM下是RESULT, 需要做特殊处理，它需要与SQL语句里绑定的参数来比较.
                ((RESULT) label).setBindParamCompare(true);
                processor.execute(label);
            }else {
                processor.execute(label);
            }
        }
        return true;

    }

    @Override
    protected Boolean doExecute(ExecProcessor processor) throws Exception {
        return true;
    }

    @Override
    public OUTPARAM clone() {
        OUTPARAM cloneObj = new OUTPARAM();
        cloneObj.cloneFrom(this);
        return cloneObj;
    }

}
