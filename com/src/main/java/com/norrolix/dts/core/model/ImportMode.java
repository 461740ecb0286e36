/*
 * Selects between field-mapped import and running an existing SQL text file.
 */
package com.norrolix.dts.core.model;

public enum ImportMode {

    /**
     * 设定格式, 根据源表字段集映射到目标表
     */
    SET_FORMAT,
    /**
     * 导入已有SQL文本文件
     */
    INPUT_SQL
}
