/*
 * Names the two ways of ending a transaction: commit or rollback.
 */
package com.norrolix.agent.plugin.smoke.enums;

/**
 * 事务操作类型
 */
public enum TransactionOPT {
    COMMIT, ROLLBACK,
    ;
}
