/*
 * Label that shuts off everything nested in it. executeSubLabels is overridden to return null
 * without touching the processor, and doExecute does nothing, so its children never run and it
 * yields null.
 */
package com.norrolix.agent.plugin.smoke.parser.label;

import com.norrolix.agent.plugin.smoke.enums.LabelType;
import com.norrolix.agent.plugin.smoke.exec.ExecProcessor;

import java.util.List;

import org.dom4j.Element;

public class IGNORE extends AbstractLabel<Void> {

    private IGNORE(){}

    public IGNORE(Element xmlElement, List<AbstractLabel<?>> subLabels, boolean isClear) {
        super(xmlElement, LabelType.IGNORE, subLabels, isClear);
    }

    // sub labels of IGNORE are never executed
    @Override
    protected Object executeSubLabels(ExecProcessor processor) throws Exception {
        return null;
    }

    @Override
    protected Void doExecute(ExecProcessor processor) throws Exception {
        // do nothing
        return null;
    }

    @Override
    public IGNORE clone() {
        // The private no-arg constructor builds an empty instance, and cloneFrom then copies this
        // label's state into it.
        IGNORE cloneObj = new IGNORE();
        cloneObj.cloneFrom(this);
        return cloneObj;
    }

}
