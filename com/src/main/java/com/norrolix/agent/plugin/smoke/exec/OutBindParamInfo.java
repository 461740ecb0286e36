/*
 * Holds the out-bind parameters of a statement: each String[] pairs a parameter name with its data
 * type, for example out_param_1 with INTERGER.
 */
package com.norrolix.agent.plugin.smoke.exec;

import java.util.List;

public class OutBindParamInfo {
    // 结果： {<index, dataType>, <out_param_1, INTERGER>, <out_param_2, VARCHAR>}
    private List<String[]> actualBindParam;
    public List<String[]> getActualBindParam() {
        return actualBindParam;
    }
    public void setActualBindParam(List<String[]> actualBindParam) {
        this.actualBindParam = actualBindParam;
    }
    
    

}
