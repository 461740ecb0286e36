/*
 * Label that yields null and does no work of its own. It keeps the inherited sub-label handling,
 * so its nested labels run as AbstractLabel runs them, and clone copies state through cloneFrom.
 */
package com.norrolix.agent.plugin.smoke.parser.label;

import com.norrolix.agent.plugin.smoke.enums.LabelType;
import com.norrolix.agent.plugin.smoke.exec.ExecProcessor;

import java.util.List;

import org.dom4j.Element;

public class LINUX extends AbstractLabel<Void> {

    private LINUX(){}

    public LINUX(Element xmlElement, List<AbstractLabel<?>> subLabels, boolean isClear) {
        super(xmlElement, LabelType.LINUX, subLabels, isClear);
    }

    @Override
    protected Void doExecute(ExecProcessor processor) throws Exception {
        return null;
    }

    @Override
    public LINUX clone() {
        LINUX cloneObj = new LINUX();
        cloneObj.cloneFrom(this);
        return cloneObj;
    }

}
