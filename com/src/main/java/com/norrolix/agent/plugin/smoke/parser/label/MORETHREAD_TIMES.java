/*
 * Label whose value is a per-worker repeat count parsed from its raw text. For example, "5" yields
 * 5, while text Integer.valueOf rejects, such as "" or "5x", falls back to 1. MORETHREAD evaluates
 * it once and passes the number to each worker processor it creates.
 */
package com.norrolix.agent.plugin.smoke.parser.label;

import com.norrolix.agent.plugin.smoke.enums.LabelType;
import com.norrolix.agent.plugin.smoke.exec.ExecProcessor;

import java.util.List;

import org.dom4j.Element;

public class MORETHREAD_TIMES extends AbstractLabel<Integer> {

    private MORETHREAD_TIMES(){}

    public MORETHREAD_TIMES(Element xmlElement, List<AbstractLabel<?>> subLabels, boolean isClear) {
        super(xmlElement, LabelType.MORETHREAD_TIMES, subLabels, isClear);
    }


    /**
     * MORETHREAD_TIMES 定义了有多个线程同时执行时，每个线程执行几次.
     * @param processor
     * @return
     * @throws Exception
     */
    @Override
    protected Integer doExecute(ExecProcessor processor) throws Exception {
        Integer times = 1;
        try {
            times = Integer.valueOf(rawText);
        } catch (NumberFormatException ex) {
            //default
        }
        return times;
    }

    @Override
    public MORETHREAD_TIMES clone() {
        MORETHREAD_TIMES cloneObj = new MORETHREAD_TIMES();
        cloneObj.cloneFrom(this);
        return cloneObj;
    }

}
