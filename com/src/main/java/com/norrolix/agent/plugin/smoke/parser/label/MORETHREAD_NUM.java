/*
 * Label whose value is a thread count parsed from its raw text. Text that Integer.valueOf rejects,
 * such as "four" or " 4" with a space, leaves the default of 1. MORETHREAD evaluates it once to
 * decide how many workers to start.
 */
package com.norrolix.agent.plugin.smoke.parser.label;

import com.norrolix.agent.plugin.smoke.enums.LabelType;
import com.norrolix.agent.plugin.smoke.exec.ExecProcessor;

import java.util.List;

import org.dom4j.Element;

public class MORETHREAD_NUM extends AbstractLabel<Integer> {

    private MORETHREAD_NUM(){}

    public MORETHREAD_NUM(Element xmlElement, List<AbstractLabel<?>> subLabels, boolean isClear) {
        super(xmlElement, LabelType.MORETHREAD_NUM, subLabels, isClear);
    }


    /**
     * MORETHREAD_NUM 定义了有多个线程同时执行时，开多少条线程
     * @param processor
     * @return
     * @throws Exception
     */
    @Override
    protected Integer doExecute(ExecProcessor processor) throws Exception {
        Integer num = 1;
        try {
            num = Integer.valueOf(rawText);
        } catch (NumberFormatException ex) {
            //default
        }
        return num;
    }

    @Override
    public MORETHREAD_NUM clone() {
        MORETHREAD_NUM cloneObj = new MORETHREAD_NUM();
        cloneObj.cloneFrom(this);
        return cloneObj;
    }

}
