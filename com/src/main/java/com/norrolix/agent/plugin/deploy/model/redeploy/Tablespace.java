/*
 * Holds one tablespace entry for a redeploy. The name and the source and target paths come from
 * XML attributes through the @XmlSet setters. The access mode and the handling type are set only
 * in code, and the type can also be set through the constructor. Mode.parseMode turns free text
 * into a Mode value.
 */
package com.norrolix.agent.plugin.deploy.model.redeploy;

import com.norrolix.agent.plugin.XmlSet;
import com.norrolix.common.cutil.CStringUtil;

import java.io.Serializable;

/**
 * 表空间对象
 */
public class Tablespace implements Serializable {
    private static final long serialVersionUID = -1046359312163420434L;

    public enum Mode {
        /**
         * 只读
         */
        READ_ONLY("READ ONLY"),
        /**
         * 可读可写
         */
        NOT_READ_ONLY("NOT READ ONLY");

        private String val;

        Mode(String val) {
            this.val = val;
        }

        /**
         * Returns the spaced form, such as "READ ONLY", which parseMode accepts and maps back to
         * the same constant.
         */
        public String toShowString(){
            return val;
        }

        /**
         * Trims and upper-cases the input, then accepts exactly three spellings: " read_only "
         * gives READ_ONLY, while "RO" or any other text gives NOT_READ_ONLY.
         */
        public static Mode parseMode(String val){
            val = CStringUtil.trimToEmpty(val).toUpperCase();
            return val.equals("READONLY") || val.equals("READ_ONLY") || val.equals("READ ONLY") ? READ_ONLY : NOT_READ_ONLY;
        }
    }

    public enum Type {
        /**
         * 移除之后表空间脱机，需要先删除目标表空间详情信息，然后再移动表空间文件
         */
        MOVE_BEFORE_DELETE,
        /**
         * 移除表空间之前，先让表空间脱机，并移动表空间文件到新的路径，再添加表空间到目标数据库
         */
        MOVE_AFTER_ADD
    }

    //支持的信息
    private String name;
    private String from;
    private String to;
    /**
     * Stays NOT_READ_ONLY unless setMode is called, because no XML attribute feeds this field.
     */
    private Mode mode = Mode.NOT_READ_ONLY;
    //类型单独处理
    private Type type;

    public Tablespace() {
    }

    public Tablespace(Type type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    @XmlSet("name")
    public void setName(String name) {
        this.name = name;
    }

    public String getFrom() {
        return from;
    }

    @XmlSet("from")
    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    @XmlSet("to")
    public void setTo(String to) {
        this.to = to;
    }

    public Mode getMode() {
        return mode;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }
}
