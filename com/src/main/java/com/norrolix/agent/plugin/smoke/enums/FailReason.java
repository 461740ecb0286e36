/*
 * Reason a test file did not succeed, with a fixed integer code per constant; FileProcessor resets
 * it to NONE before each run and records LOGIN or CLIENT_ERROR when it catches a failure.
 */
package com.norrolix.agent.plugin.smoke.enums;

public enum FailReason {
    NONE(-1),
    UNKNOWN(0),
    EXEC_SQL(1),
    LOGIN(2),
    TIMEOUT_LIMIT(3),
    RESULT_ERROR(4),
    CLIENT_ERROR(5),
    ;

    private int value;

    FailReason(int value) {
        this.value = value;
    }

    /**
     * Both code 0 and any code without a case, such as 9, return UNKNOWN; only -1 yields NONE.
     */
    public static FailReason valueOf(int value) {
        switch (value) {
            case -1:return NONE;
            case 1:return EXEC_SQL;
            case 2:return LOGIN;
            case 3:return TIMEOUT_LIMIT;
            case 4:return RESULT_ERROR;
            case 5:return CLIENT_ERROR;
            default:return UNKNOWN;
        }
    }

    public int intValue() {
        return value;
    }
}
