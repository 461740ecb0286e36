package com.norrolix.common.osservice.os.model;

import java.io.Serializable;

/**
 * 进程的一个启动参数
 */
public class ProcessParam implements Serializable {
    private static final long serialVersionUID = 7702181954836779563L;

    /** 名称=值 */
    public static final int TYPE_KEY_VALUE = 1;
    /** 只有名称(开关参数, 如 mount, -noconsole) */
    public static final int TYPE_KEY = 2;
    /** 名称=值, 值为空时不写入命令行 */
    public static final int TYPE_OPTIONAL_KEY_VALUE = 3;
    /** 只有名称的标记参数 */
    public static final int TYPE_FLAG = 4;
    /** 只有值(位置参数, 如DM7方式的ini路径) */
    public static final int TYPE_VALUE = 5;

    // 参数名
    private String key;
    // 参数值
    private String value;
    // 参数类型
    private int type = TYPE_KEY_VALUE;
    // 值是否为路径(含空格时加引号)
    private boolean path;

    public ProcessParam() {
    }

    public ProcessParam(String key, String value) {
        this(key, value, TYPE_KEY_VALUE, false);
    }

    public ProcessParam(String key, String value, int type) {
        this(key, value, type, false);
    }

    public ProcessParam(String key, String value, boolean path) {
        this(key, value, TYPE_KEY_VALUE, path);
    }

    public ProcessParam(String key, String value, int type, boolean path) {
        this.key = key;
        this.value = value;
        this.type = type;
        this.path = path;
    }

    /**
     * 命令行中的文本; 不写入时为""
     */
    public String getCmdLineStr() {
        String v = value == null ? "" : value;
        if (path && v.indexOf(' ') >= 0) {
            v = "\"" + v + "\"";
        }
        switch (type) {
        case TYPE_KEY:
        case TYPE_FLAG:
            return key;
        case TYPE_OPTIONAL_KEY_VALUE:
            return v.length() == 0 ? "" : key + "=" + v;
        case TYPE_VALUE:
            return v;
        default:
            return key + "=" + v;
        }
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isPath() {
        return path;
    }

    public void setPath(boolean path) {
        this.path = path;
    }
}
