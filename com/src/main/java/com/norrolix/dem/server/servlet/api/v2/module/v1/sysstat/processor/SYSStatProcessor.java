/*
 * Abstract base for the sysstat chapter's processors: it passes each subclass's request object to
 * AbstractProcessor and fixes the module to SYSSTAT and the operation to GET for all of them.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.sysstat.processor;

import com.norrolix.dem.server.servlet.api.v2.AbstractProcessor;
import com.norrolix.dem.server.servlet.api.v2.BaseRequest;
import com.norrolix.dem.server.servlet.api.v2.doc.Chapter;
import com.norrolix.dem.shared.DemModule;
import com.norrolix.dem.shared.ServiceAnnotation;

@Chapter(
        name = "sysstat",
        title = "系统状态")
public abstract class SYSStatProcessor extends AbstractProcessor {

    /**
     * Subclasses pass their own request type here, as GetSYSStatus does with GetSYSStatusRequest.
     */
    public SYSStatProcessor(BaseRequest baseRequest) {
        super(baseRequest);
    }

    @Override
    public DemModule getModule() {
        return DemModule.SYSSTAT;
    }

    @Override
    public ServiceAnnotation.Operation getOperation() {
        return ServiceAnnotation.Operation.GET;
    }

}
