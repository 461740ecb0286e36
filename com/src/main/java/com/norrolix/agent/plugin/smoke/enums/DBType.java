/*
 * Names the database environments; FileProcessor passes a constant's name() to SmokeConfig as the
 * key for choosing a database.
 */
package com.norrolix.agent.plugin.smoke.enums;

public enum DBType {
    /**
     * 测试环境
     */
    TEST,

    /**
     * 线上环境
     */
    ONLINE,

    /**
     * ORACLE环境
     */
    ORACLE,
}
