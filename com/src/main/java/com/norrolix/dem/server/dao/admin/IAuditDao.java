/*
 * Declares audit persistence: batch saving of audit records, plus filtered, paged reads and a
 * count over the same filters.
 */
package com.norrolix.dem.server.dao.admin;

import com.norrolix.dem.client.model.admin.DemAudit;
import com.norrolix.dem.client.model.admin.DemAuditFilter;

import java.util.List;

public interface IAuditDao {
	
	void saveAudits(final List<DemAudit> auditList);

	List<DemAudit> getAudits(List<DemAuditFilter> filters, final long pageNum,long pageSize);

	long getAuditCount(List<DemAuditFilter> filters);

}
