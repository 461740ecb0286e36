/*
 * Label whose doExecute always yields true. It keeps the inherited AbstractLabel sub-label
 * handling, so nested labels run as the base class runs them, and clone copies state into a bare
 * instance through cloneFrom.
 */
package com.norrolix.agent.plugin.smoke.parser.label;

import com.norrolix.agent.plugin.smoke.enums.LabelType;
import com.norrolix.agent.plugin.smoke.exec.ExecProcessor;

import java.util.List;

import org.dom4j.Element;

public class IF extends AbstractLabel<Boolean> {

    private IF(){}

    public IF(Element xmlElement, List<AbstractLabel<?>> subLabels, boolean isClear) {
        super(xmlElement, LabelType.IF, subLabels, isClear);
    }

    @Override
    protected Boolean doExecute(ExecProcessor processor) throws Exception {
        return true;
    }

    @Override
    public IF clone() {
        IF cloneObj = new IF();
        cloneObj.cloneFrom(this);
        return cloneObj;
    }

}
