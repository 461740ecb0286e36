/*
 * Outcome of one test file, with a fixed integer code per constant; FileProcessor treats any code
 * above SUCC's 0 as a non-success for logging.
 */
package com.norrolix.agent.plugin.smoke.enums;

public enum ExecResult {
    /** 成功 */
    SUCC(0),
    /** 失败 */
    FAIL(1),
    /** 超时 */
    TIMEOUT(2),
    /** 终止*/
    TERMINATE(3),
    ;

    private int value;

    ExecResult(int value) {
        this.value = value;
    }

    /**
     * Codes 0 to 3 map back to their constants, and any other code falls back to SUCC, so
     * valueOf(7) returns SUCC rather than throwing.
     */
    public static ExecResult valueOf(int value) {
        switch (value) {
            case 0:return SUCC;
            case 1:return FAIL;
            case 2:return TIMEOUT;
            case 3:return TERMINATE;
            default:return SUCC;
        }
    }

    public int intValue() {
        return value;
    }
}
