/*
 * Label whose execution yields its own raw text unchanged, with no placeholder replacement applied
 * here. Sub-label handling is inherited from AbstractLabel, and clone fills a bare instance
 * through cloneFrom.
 */
package com.norrolix.agent.plugin.smoke.parser.label;

import com.norrolix.agent.plugin.smoke.enums.LabelType;
import com.norrolix.agent.plugin.smoke.exec.ExecProcessor;

import java.util.List;

import org.dom4j.Element;

public class FMES extends AbstractLabel<String> {

    private FMES(){}

    public FMES(Element xmlElement, List<AbstractLabel<?>> subLabels, boolean isClear) {
        super(xmlElement, LabelType.FMES, subLabels, isClear);
    }

    @Override
    protected String doExecute(ExecProcessor processor) throws Exception {
        return rawText;
    }

    @Override
    public FMES clone() {
        FMES cloneObj = new FMES();
        cloneObj.cloneFrom(this);
        return cloneObj;
    }

}
