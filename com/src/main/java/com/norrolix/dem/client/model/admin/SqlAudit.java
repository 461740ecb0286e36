/*
 * Extends SQL with one extra field, a long HTTP audit id that stays 0 until set.
 */
package com.norrolix.dem.client.model.admin;

import com.norrolix.common.persistence.sql.SQL;

public class SqlAudit extends SQL {

    private long httpAuditId;

    public void setHttpAuditId(long httpAuditId) {
        this.httpAuditId = httpAuditId;
    }

    public long getHttpAuditId() {
        return this.httpAuditId;
    }
}
