/*
 * Transaction isolation levels, each with an integer code equal to the matching
 * java.sql.Connection TRANSACTION_ constant.
 */
package com.norrolix.agent.plugin.smoke.enums;

public enum TransactionIsolation {
    READCOMMITTED(2), READUNCOMMITTED(1), REPEATABLEREAD(4), SERIALIZABLE(8),
    ;

    private int value;

    TransactionIsolation(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }
}
