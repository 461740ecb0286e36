/*
 * Enumerates what a test step may expect: several kinds of direct statement execution, including
 * select comparisons by result, full result or row count, plus login success or failure.
 */
package com.norrolix.agent.plugin.smoke.enums;

public enum ExecExpect {
    DIRECT_EXECUTE_SUCCESS,
    DIRECT_EXECUTE_FAIL,
    DIRECT_EXECUTE_IGNORE,
    DIRECT_EXECUTE_SELECT_COMPARE_RESULT,
    DIRECT_EXECUTE_SELECT_COMPARE_RESULT_FULL,
    DIRECT_EXECUTE_SELECT_WITH_RESULT,
    DIRECT_EXECUTE_SELECT_COMPARE_ROW_COUNT,
    DIRECT_EXECUTE_SELECT_OPEN,

    LOGIN_FAIL,
    LOGIN_SUCCESS,
}
