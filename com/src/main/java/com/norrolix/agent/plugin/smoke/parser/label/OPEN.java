/*
 * Label that does nothing itself but sets the shared "@FETCHNEXT" placeholder to "0" each time it
 * runs. This happens before its sub labels execute, so nested labels that substitute that key
 * start from zero. The inherited handler then runs the sub labels.
 */
package com.norrolix.agent.plugin.smoke.parser.label;

import com.norrolix.agent.plugin.smoke.enums.LabelType;
import com.norrolix.agent.plugin.smoke.exec.ExecProcessor;

import java.util.List;

import org.dom4j.Element;

public class OPEN extends AbstractLabel<Void> {

    private OPEN(){}

    public OPEN(Element xmlElement, List<AbstractLabel<?>> subLabels, boolean isClear) {
        super(xmlElement, LabelType.OPEN, subLabels, isClear);
    }

    @Override
    protected Object executeSubLabels(ExecProcessor processor) throws Exception {
        processor.getReplaceMap().put("@FETCHNEXT", "0");
        return super.executeSubLabels(processor);
    }

    @Override
    protected Void doExecute(ExecProcessor processor) throws Exception {
        // do nothing
        return null;
    }

    @Override
    public OPEN clone() {
        OPEN cloneObj = new OPEN();
        cloneObj.cloneFrom(this);
        return cloneObj;
    }

}
