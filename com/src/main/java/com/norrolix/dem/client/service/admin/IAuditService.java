/*
 * Declares the GWT RPC contract for reading audit records, served under the relative path
 * admin_audit. Both methods are read-only GET operations in the AUDIT module, both need a DEM
 * session, and both take the same DemAuditFilter list.
 */
package com.norrolix.dem.client.service.admin;

import com.norrolix.dem.client.model.admin.DemAudit;
import com.norrolix.dem.client.model.admin.DemAuditFilter;
import com.norrolix.dem.client.service.IRemoteService;
import com.norrolix.dem.shared.DemModule;
import com.norrolix.dem.shared.ServiceAnnotation;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;

import java.util.List;

@RemoteServiceRelativePath("admin_audit")
public interface IAuditService extends IRemoteService {

    /**
     * Parameter order is filters, offset, max, while the role, user and smoke lookups put the
     * filter list last.
     */
    @ServiceAnnotation(module = DemModule.AUDIT, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DEM_SESSION)
    List<DemAudit> getAudits(List<DemAuditFilter> filters, long offset, long max);

    @ServiceAnnotation(module = DemModule.AUDIT, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DEM_SESSION)
    long getAuditCount(List<DemAuditFilter> filters);

}
