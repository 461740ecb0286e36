/*
 * Label that resolves a port number from its raw text, records it through processor.setPORT and
 * returns it. Text without "@" is parsed directly, and unparseable text leaves 0. Text containing
 * "@" picks an entry from SmokeConfig.GLOBAL's port array.
 */
package com.norrolix.agent.plugin.smoke.parser.label;

import com.norrolix.agent.plugin.smoke.SmokeConfig;
import com.norrolix.agent.plugin.smoke.enums.LabelType;
import com.norrolix.agent.plugin.smoke.exec.ExecProcessor;

import java.util.List;

import org.dom4j.Element;

public class PORT extends AbstractLabel<Integer> {
    private PORT(){}

    public PORT(Element xmlElement, List<AbstractLabel<?>> subLabels, boolean isClear) {
        super(xmlElement, LabelType.PORT, subLabels, isClear);
    }

    @Override
    protected Integer doExecute(ExecProcessor processor) throws Exception {
        int port = 0;
        //1.标签文本不包括@符号，代表是指定的参数端口
        if (rawText.indexOf("@") == -1) {
            try {
                port = Integer.valueOf(rawText);
            } catch (NumberFormatException ex) {
            }
        } else {
            //2.表示端口是多对一时的，如@PORT1之类的
            int i = 0;
            try {
                // Only the last character serves as the index. For example, "@PORT2" and "@PORT12"
                // both select entry 2, and a non-digit last character leaves index 0.
                i = Integer.valueOf(rawText.substring(rawText.length() - 1));
            } catch (NumberFormatException ex) {
            }
            port = SmokeConfig.GLOBAL.getPorts()[i]; // 注意这里可能抛出数组越界异常
        }
        processor.setPORT(port);
        return port;
    }

    @Override
    public PORT clone() {
        PORT cloneObj = new PORT();
        cloneObj.cloneFrom(this);
        return cloneObj;
    }

}
