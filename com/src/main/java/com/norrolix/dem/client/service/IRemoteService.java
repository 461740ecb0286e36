package com.norrolix.dem.client.service;

import com.norrolix.dem.client.model.Dummy;
import com.norrolix.dem.shared.DemModule;
import com.norrolix.dem.shared.ServiceAnnotation;
import com.google.gwt.user.client.rpc.RemoteService;

/**
 * Base of the console's GWT-RPC services; the server side is BaseService.
 */
public interface IRemoteService extends RemoteService {

    @ServiceAnnotation(module = DemModule.BASE, operation = ServiceAnnotation.Operation.GET, checkPrivilege = false, audit = false, session = ServiceAnnotation.Session.NONE)
    Dummy dummy(Dummy dummy);

    @ServiceAnnotation(module = DemModule.BASE, operation = ServiceAnnotation.Operation.GET, audit = false, session = ServiceAnnotation.Session.NONE)
    long currentTimeMillis();
}
