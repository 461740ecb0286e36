/*
 * Label that builds a timestamp-suffixed value from its text. It publishes the value as "@RDM" in
 * the processor's shared replace map, so later labels can substitute the same value.
 */
package com.norrolix.agent.plugin.smoke.parser.label;

import com.norrolix.agent.plugin.smoke.enums.LabelType;
import com.norrolix.agent.plugin.smoke.exec.ExecProcessor;

import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import org.dom4j.Element;

public class RDM extends AbstractLabel<String> {

    private RDM(){}

    public RDM(Element xmlElement, List<AbstractLabel<?>> subLabels, boolean isClear) {
        super(xmlElement, LabelType.RDM, subLabels, isClear);
    }

    @Override
    protected String doExecute(ExecProcessor processor) throws Exception {
        AtomicLong next = new AtomicLong(1);
        String prefix = replace(rawText, processor);
        // The prefix is rawText after replacement, and the counter is new on each call, so the
        // suffix is current milliseconds plus 1. For example, prefix "T" at 1000 ms gives
        // "T_1001".
        String value = new StringBuilder(String.valueOf(prefix)).append("_").append(System.currentTimeMillis() + next.getAndIncrement()).toString();
        processor.getReplaceMap().put("@RDM", value);
        return value;
    }

    @Override
    public RDM clone() {
        RDM cloneObj = new RDM();
        cloneObj.cloneFrom(this);
        return cloneObj;
    }

}
