package com.norrolix.common.osservice.tools.script.model;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 交互输入的一个值及其校验规则
 */
public class InputValueCheckModel {

    /** 不校验 */
    public static final int CHECK_NONE = 0;
    /** 校验: 有可选值时须为其中之一(忽略大小写), 否则须为存在的文件或目录 */
    public static final int CHECK_VALUE = 1;

    // 名称(提示用)
    private String fieldName;
    // 可选值, 没有时为空列表
    private List<String> selectValueList;
    // 默认值
    private String defaultValue;
    // 校验方式
    private int checkType;
    // 是否允许为空
    private boolean canEmpty;

    public InputValueCheckModel(String fieldName, List<String> selectValueList, String defaultValue, int checkType,
            boolean canEmpty) {
        this.fieldName = fieldName;
        this.selectValueList = selectValueList == null ? new ArrayList<String>() : selectValueList;
        this.defaultValue = defaultValue;
        this.checkType = checkType;
        this.canEmpty = canEmpty;
    }

    /**
     * 校验输入的值
     * 
     * @return 通过校验的值(有可选值时为可选值中的写法)
     * @throws Exception 不通过时, 信息可直接显示
     */
    public String checkInputValue(String value) throws Exception {
        if (checkType != CHECK_VALUE) {
            return value;
        }
        if (!selectValueList.isEmpty()) {
            for (String selectValue : selectValueList) {
                if (selectValue.equalsIgnoreCase(value)) {
                    return selectValue;
                }
            }
            throw new Exception("the " + fieldName + " is illegal!");
        }
        if (!new File(value).exists()) {
            throw new Exception("the " + fieldName + " does not exist!");
        }
        return value;
    }

    public String getFieldName() {
        return fieldName;
    }

    public List<String> getSelectValueList() {
        return selectValueList;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public int getCheckType() {
        return checkType;
    }

    public boolean isCanEmpty() {
        return canEmpty;
    }
}
