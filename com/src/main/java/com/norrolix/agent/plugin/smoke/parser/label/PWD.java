/*
 * Label that settles the password for the connection. Empty text or "@PWD" in any letter case
 * falls back to SmokeConfig's default, and other text is used as written. The value is stored
 * through processor.setPWD and also returned.
 */
package com.norrolix.agent.plugin.smoke.parser.label;

import com.norrolix.agent.plugin.smoke.SmokeConfig;
import com.norrolix.agent.plugin.smoke.enums.LabelType;
import com.norrolix.agent.plugin.smoke.exec.ExecProcessor;

import java.util.List;

import org.dom4j.Element;

public class PWD extends AbstractLabel<String> {

    private PWD(){}

    public PWD(Element xmlElement, List<AbstractLabel<?>> subLabels, boolean isClear) {
        super(xmlElement, LabelType.PWD, subLabels, isClear);

    }

    @Override
    protected String doExecute(ExecProcessor processor) throws Exception {
        String pwd = null;
        if (rawText.length() == 0 || rawText.equalsIgnoreCase("@PWD") ) {
            pwd = SmokeConfig.getDefaultPWD(); //Default
        }else {
            pwd = rawText;
        }
        processor.setPWD(pwd);
        return pwd;
    }

    @Override
    public PWD clone() {
        PWD cloneObj = new PWD();
        cloneObj.cloneFrom(this);
        return cloneObj;
    }

}
