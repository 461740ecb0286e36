package com.norrolix.dts.core.service;

import com.norrolix.common.service.ServiceException;

/**
 * Error of a transfer service call; carries the SQL statement that failed, if any.
 */
public class TransformServiceException extends ServiceException {
    private static final long serialVersionUID = 1L;

    private String sql;

    public TransformServiceException(String message) {
        super(message);
    }

    public TransformServiceException(Throwable cause, String sql) {
        super(cause == null ? null : cause.getMessage(), cause);
        this.sql = sql;
    }

    public String getSql() {
        return sql;
    }
}
